/*
 * Runs a set of district export and import jobs against one shared fixture for district q6b and
 * checks the files they write or the rows they change. setUp must run first. It opens the
 * connection, makes a temporary folder with ms, sm and r360 subfolders, and points each job's
 * options at that folder. It also seeds one school with a kindergartner and a tenth grader, last
 * year's grades, a section with two teachers, and the first teacher's employment and staff rows.
 * The tests share this database and folder, and some change them, so one test's writes stay
 * visible to the tests that run after it.
 */
package TalveLio.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import TalveLio.misc.getCurrYear;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district q6b: the high school activity, Alio, SchoolMessenger, Snap, Princeton, tenure and Sungard imports, Review360, OneRoster and Moodle exports. */
class ExportsEmployeeAndStudentFilesTest
{
	/**
	 * Opened once in setUp and shared by every test.
	 */
	static Connection con;
	/**
	 * Temporary root folder. Every path option inserted in setUp points under it, and the tests
	 * read their output files from here.
	 */
	static Path dir;
	/**
	 * School year string from getCurrYear, written into the year column of every seeded row.
	 */
	static String y;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		dir = Files.createTempDirectory("q6b");
		y = new getCurrYear(con).getYear();
		// py is the prior school year: subtracting 101 lowers both two-digit halves by one, so
		// 1213 becomes 1112, and %04d keeps any leading zeros. cy prefixes 20 to the first two
		// digits and is used as the staff row's year.
		String py = String.format("%04d", Integer.parseInt(y) - 101);
		String cy = "20" + y.substring(0, 2);
		// Only these three subfolders are made; nodir is never created, so jobs pointed at it
		// cannot write their files.
		for (String d : new String[] {"ms", "sm", "r360"}) Files.createDirectories(dir.resolve(d));
		// Every option row uses school 700. ten.csv, prdata.txt and none.txt are only written by
		// the tests that run those imports. Q6T2 gets no staff row here, which the tenure test
		// relies on when it later counts exactly one.
		TestDb.exec(con,
				"insert into weboptions (wodistrict,woapplication,woparameter,wovalue,woschool) values ('q6b','mshsactivity','exportpath','" + dir + "/ms/','700'),"
						+ "('q6b','alioexport','outputfolder','" + dir + "/','700'),('q6b','alioexport','filename','alio.txt','700'),"
						+ "('q6b','schoolmessenger','mainpath','" + dir + "/sm/','700'),('q6b','snapexport','exporttopath','" + dir + "/nodir/','700'),"
						+ "('q6b','importemptenure','importpath','" + dir + "/','700'),('q6b','importemptenure','impfilename','ten.csv','700'),"
						+ "('q6b','review360export','exportlocation','" + dir + "/r360/','700'),('q6b','sungardimportcron','importfrompath','" + dir + "/','700'),"
						+ "('q6b','sungardimportcron','prdatafilename','prdata.txt','700'),('q6b','sungardimportcron','pep100filename','none.txt','700'),"
						+ "('q6b','sungardimportcron','pep200filename','none.txt','700'),('q6b','sungardimportcron','teacherfilename','none.txt','700')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('q6b','100','" + y + "','Oak High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('q6b','100','" + y + "','10',current_date - 30,current_date + 200)",
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,stedate,stethnic,stmhomeph,stmhomeph1) values "
						+ "('q6b','100','" + y + "','K','Kay','Kim','Q6B1',current_date - 30,'5','225','5550100'),"
						+ "('q6b','100','" + y + "','10','Tall','Tom','Q6B2',current_date - 30,'0',null,null)",
				"insert into weight (weyear,wedistrict,weschool,wesidno,weheight) values ('" + y + "','q6b','100','Q6B2','70')",
				"insert into grades (grschyear,grdistrict,grsidno,grrectype,grtotgp,grcorlocal,grgrade,grmark,grsection,grschool,grgpny) values "
						+ "('" + py + "','q6b','Q6B1','S',92,'1201','K','A','0101','100',1),('" + py + "','q6b','Q6B2','S',88,'1201','10','B','0101','100',1)",
				// section 0101 has two teachers
				"insert into resource (reyear,redistrict,reschool,recourse,regrade,resection,restaffnum,regp1,regp2,regp3,regp4) values "
						+ "('" + y + "','q6b','100','1201','10','0101','Q6T1',1,0,0,0),('" + y + "','q6b','100','1201','10','0101','Q6T2',1,0,0,0)",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cogroup,cocorcode,colongname) values ('q6b','100','1201',10,3,'120100','Math')",
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,pessn,pesex,peleavedate,peleavereason) values "
						+ "('q6b','Q6T1','Smith','Al','555000001','M',current_date - 5,'03'),('q6b','Q6T2','Jones','Bo','555000002','F',null,null)",
				"insert into peemp (ref,startdate,enddate) select recnum, current_date - 400, current_date + 400 from personalinfo where pedistrict = 'q6b' and pesid = 'Q6T1'",
				"insert into pestaff (personalrec,schoolyr,emptype) select recnum, '" + cy + "', 'F' from personalinfo where pedistrict = 'q6b' and pesid = 'Q6T1'");
	}

	/**
	 * Kim's grade K must not stop the file, so it holds a header, Kim and Tom. Kim's mother's
	 * phone joins area code 225 and number 5550100 into 2255550100. Tom's height 70 is written as
	 * 5'10" (5 times 12 plus 10), with the inch mark doubled inside the quoted field.
	 */
	@Test
	void highSchoolActivityGoesOnPastAKindergartnerWithTheMothersPhoneAndTheHeightQuoted() throws Exception
	{
		TestDb.run(con, msHSActivityLogic.class, "makeCalls", "methodCall=startCron", "district=q6b");
		List<String> l = Files.readAllLines(dir.resolve("ms/miss_template.csv"));
		assertEquals(3, l.size(), l.toString());
		assertTrue(l.get(1).startsWith("\"100\",\"Q6B1\",\"Kim\""), l.get(1));
		assertTrue(l.get(1).contains(",\"2255550100\","), l.get(1));
		assertTrue(l.get(2).contains(",\"5'10\"\"\","), l.get(2));
	}

	/**
	 * Only Q6T1 has an employment period and a staff row. Its line is found by prefix and split
	 * with limit -1, so empty trailing fields keep their positions. If no line matches, the empty
	 * string from orElse has a single field, and indexing column 12 throws, which fails the test.
	 */
	@Test
	void alioEmployeeWithEmploymentIsExportedWithTheCodedStatus() throws Exception
	{
		TestDb.run(con, peAlioEmployeeExportLogic.class, "exportRecords", "indistrictS=q6b");
		String line = Files.readAllLines(dir.resolve("alio.txt")).stream().filter(s -> s.startsWith("EA1,Q6T1,")).findFirst().orElse("");
		assertEquals("21", line.split(",", -1)[12], line);
	}

	/**
	 * The first run has no runproglist argument, so all files are written and the first result row
	 * is empty; user names are the first name, a dot and the last name. The path is then moved to
	 * the uncreated nodir folder. The next run, now with an empty runproglist, must name the file
	 * it could not write. The third job's path has been nodir since setUp, so it must report its
	 * own unwritten file.
	 */
	@Test
	void schoolMessengerRunsAllFilesWithoutARunListAndReportsAFolderItCannotWrite() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, schoolmessengerExportLogic.class, "makeCalls", "methodCall=startCron", "district=q6b");
		assertEquals("", pd.get_ROWS().get(0));
		assertEquals(List.of("SchoolID,StudentID,FirstName,LastName,InitialPassword,UserName", "100,Q6B1,Kim,Kay,,Kim.Kay", "100,Q6B2,Tom,Tall,,Tom.Tall"),
				Files.readAllLines(dir.resolve("sm/Students.csv")));
		// Changes the shared options: any later run of this job in this class writes to nodir.
		TestDb.exec(con, "update weboptions set wovalue = '" + dir + "/nodir/' where wodistrict = 'q6b' and woapplication = 'schoolmessenger'");
		pd = (PamsData) TestDb.run(con, schoolmessengerExportLogic.class, "makeCalls", "methodCall=startCron", "district=q6b", "runproglist=");
		assertTrue(pd.get_ROWS().toString().contains("nodir/Students.csv"), pd.get_ROWS().toString());
		pd = (PamsData) TestDb.run(con, snapExportLogic.class, "makeCalls", "methodCall=startCron", "district=q6b");
		assertTrue(pd.get_ROWS().toString().contains("nodir/snapdemo.csv"), pd.get_ROWS().toString());
	}

	/**
	 * The expected section id 1000101 is school 100 followed by section 0101, and Math is the long
	 * name of course 1201.
	 */
	@Test
	void princetonOrgFileHasTheClassRows() throws Exception
	{
		Vector rows = (Vector) TestDb.run(con, princetonAssessmentDataExport.class, "createOrgFile", "yearS=" + y, "districtS=q6b", "schoolsV:Vector=[\"100\"]");
		assertTrue(rows.toString().contains("[, , , , q6b, 100, 1000101, 1201, Class, Math, 10, , , , , , 1]"), rows.toString());
	}

	/**
	 * ten.csv lists Q6T2's SSN twice, once with dashes and once without, with statuses 1 and 2.
	 * Q6T2 had no staff row before, so a count of 1 shows both lines landed on one row. The value
	 * 02 shows the second status was stored, padded to two digits.
	 */
	@Test
	void tenureFileListingAnEmployeeTwiceAddsOneYearRow() throws Exception
	{
		Files.writeString(dir.resolve("ten.csv"), "A,B,SSN,C,D,Status,Added,Lost,Reason\nx,y,555-00-0002,z,w,1,08/01/2010,,\nx,y,555000002,z,w,2,08/01/2010,,\n");
		TestDb.run(con, peTenureImportUpdateLogic.class, "makeCalls", "methodCall=startCron", "district=q6b");
		assertEquals("1 02", TestDb.one(con, "select count(*) || ' ' || max(pstenurestatus) from pestaff join personalinfo p on p.recnum = personalrec where pedistrict = 'q6b' and pesid = 'Q6T2'"));
	}

	/**
	 * The SSN 555-00-0003 is stored as 555000003. Two identical runs must leave street1 as 1 Main
	 * St and street2 empty. none.txt is written empty so that the three other input files the
	 * options name exist.
	 */
	@Test
	void sungardImportRunTwiceKeepsOneAddress() throws Exception
	{
		Files.writeString(dir.resolve("none.txt"), "");
		Files.writeString(dir.resolve("prdata.txt"), "555-00-0003|Stone|Sam|Q||ss@x.org|M|2015-08-01|1980-02-03|1 Main St||Baton Rouge|LA|70801||2255550100||A\n");
		TestDb.run(con, peImportSungardEmployeesLogic.class, "startCron", "district=q6b");
		TestDb.run(con, peImportSungardEmployeesLogic.class, "startCron", "district=q6b");
		assertEquals("1 Main St|", TestDb.one(con, "select pestreet1 || '|' || coalesce(pestreet2, '') from personalinfo where pedistrict = 'q6b' and pessn = '555000003'"));
	}

	/**
	 * Section 0101 has two teachers, so the file has one row per teacher after its header.
	 */
	@Test
	void review360ListsEveryTeacherOfASection() throws Exception
	{
		TestDb.run(con, review360ExportLogic.class, "makeCalls", "methodCall=startCron", "district=q6b");
		List<String> l = Files.readAllLines(dir.resolve("r360/CourseSectionUser.csv"));
		assertEquals(List.of("\"Q6T1\",\"120100\",\"0101\",\"100\"", "\"Q6T2\",\"120100\",\"0101\",\"100\""), l.subList(1, l.size()));
	}

	/**
	 * Kim's ethnic code 5 must make the first row's Pacific Islander column true. The second job's
	 * user name KKQ6B1 joins both initials of Kim Kay with her id.
	 */
	@Test
	void rosterPacificIslanderAndMoodleUserNameWithBothInitials() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, oneRosterExportLogic.class, "getDemographics", "schyear=" + y, "district=q6b", "paramsHM:HashMap={}");
		assertEquals("true", pd.getRow(0).get(pd.get_HEADER().indexOf("nativeHawaiianOrOtherPacificIslander")));
		pd = (PamsData) TestDb.run(con, moodleExportLogic.class, "getData", "schyear=" + y, "district=q6b", "paramsHM:HashMap={}");
		assertTrue(pd.get_ROWS().toString().contains("[KKQ6B1, Q6B1, Kim, Kay,"), pd.get_ROWS().toString());
	}

	@Test
	void rosterUsersGetRandomPasswordsNotTheirIdsOneATeacherAtTwoSchools() throws Exception
	{
		// Adds two position rows for Q6T2, at sites 100 and 200. They stay in the database for any
		// test that runs later.
		TestDb.exec(con, "insert into pesitpos (ref,site,obj,schoolyr) select recnum, s, '112', '20' || substr('" + y + "',1,2) from personalinfo, (values ('100'), ('200')) as v(s) where pedistrict = 'q6b' and pesid = 'Q6T2'");
		PamsData pd = (PamsData) TestDb.run(con, oneRosterExportLogic.class, "getUsers", "schyear=" + y, "district=q6b", "paramsHM:HashMap={}");
		// Columns are found by header name, so the checks hold whatever the column order is.
		int id = pd.get_HEADER().indexOf("sourcedId"), pw = pd.get_HEADER().indexOf("password");
		List<String> teacher = new ArrayList<>();
		for (int i = 0; i < pd.get_ROWS().size(); i++) {
			Vector row = pd.getRow(i);
			// PASSWORD: 8 random letters or digits, not the user's sourcedId
			assertTrue(((String) row.get(pw)).matches("[A-Za-z0-9]{8}") && !row.get(pw).equals(row.get(id)), row.toString());
			// Q6T2's passwords are collected to check that its two rows, one per site, share one
			// value.
			if (row.get(id).equals("Q6T2")) teacher.add((String) row.get(pw));
		}
		assertTrue(pd.get_ROWS().toString().contains("Q6B1"), pd.get_ROWS().toString());
		assertEquals(2, teacher.size(), pd.get_ROWS().toString());
		assertEquals(teacher.get(0), teacher.get(1));
	}
}
