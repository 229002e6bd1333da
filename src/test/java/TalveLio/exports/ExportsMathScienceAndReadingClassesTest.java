/*
 * Builds one district q6c fixture in setUp, then each test runs a different export job against it
 * and checks either the file the job writes under the temporary directory or the PamsData it
 * returns. The weboptions rows point every job's output at dir or at its cl, dw and tc subfolders,
 * so each test reads a known path. setUp fills the static con, dir and y once before any test. The
 * inserted rows are never removed, so all tests share the same data and must not change it.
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
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district q6c: a school with a math class (M5), a science class (S5) and a reading class (READ5), all taught by T61. */
class ExportsMathScienceAndReadingClassesTest
{
	static Connection con;
	/**
	 * Fresh temporary output root, so files left by earlier runs cannot satisfy the assertions.
	 */
	static Path dir;
	/**
	 * Current school year from getCurrYear, used as the year of every inserted row; the arithmetic
	 * below reads it as four digits.
	 */
	static String y;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		dir = Files.createTempDirectory("q6c");
		// These subfolders must exist before the Clever, DataWise and ThinkCentral jobs write to
		// the paths given to them below.
		Files.createDirectories(dir.resolve("cl"));
		Files.createDirectories(dir.resolve("dw"));
		Files.createDirectories(dir.resolve("tc"));
		y = new getCurrYear(con).getYear();
		// Calendar year for pesitpos, built from the first two digits of y: for y 2526 it is 2025.
		String cy = "20" + y.substring(0, 2);
		// remapschs holds three ^-separated pairs, and the Clever test expects school 100 as 201,
		// which only the last pair gives; thinkcentral schoolids likewise lists school 100 last,
		// mapped to P1. runYears is y followed by y minus 101, so for 2526 it is 2526,2425.
		TestDb.exec(con,
				"insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('q6c','mathfactsexport','exportpath','" + dir + "/'),"
						+ "('q6c','wondersexport','exportlocation','" + dir + "/'),('q6c','wondersexport','readingstucodes','5=RD5'),('q6c','wondersexport','readingteacodes','5=RD5T'),"
						+ "('q6c','wondersexport','scistucodes','5=SC5'),('q6c','wondersexport','sciteacodes','5=SC5T'),('q6c','cleverexport','exportpath','" + dir + "/cl/'),"
						+ "('q6c','cleverexport','remapschs','300,301^400,401^100,201'),('q6c','cleverexport','excludecolnames','schools,School_name'),"
						+ "('q6c','versatransexport','exportpath','" + dir + "/'),('q6c','versatransexport','filename','vt.csv'),"
						+ "('q6c','thinkcentral','exporttopath','" + dir + "/tc/'),('q6c','thinkcentral','schoolids','300^P3,100^P1')",
				// a list of years whose last one is not the current year
				"insert into weboptions (wodistrict,woapplication,woparameter,wovalue,woschool) values ('q6c','stDataWiseExportjpcron','exportpath','" + dir + "/dw/','700'),"
						+ "('q6c','stDataWiseExportjpcron','runYears','" + y + "," + String.format("%04d", Integer.parseInt(y) - 101) + "','700')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('q6c','100','" + y + "','Quince School')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('q6c','100','" + y + "','10',current_date - 30,current_date + 200)",
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stsidno,ststateid,stgender,stethnic,stlanguagecode,stenglishprof,stbirthdate,stedate) values "
						+ "('q6c','100','" + y + "','05','Lane','Lia','M','Q6C1','ST61','F','1','034','N','2015-03-04',current_date - 30),"
						+ "('q6c','100','" + y + "','05','Moss','Max','','Q6C2',null,'M',null,'001',null,'2015-01-01',current_date - 30)",
				// Lane has a home phone and an emergency contact with a cell phone; Moss, listed after her, has neither
				"update stu0001 set sthphone1 = '5559876', stelname = 'Lane', stefname = 'Eve', stecellph = '225', stecellph1 = '5551234' where stsidno = 'Q6C1'",
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,pesex,peemail1,peemailtype1) values ('q6c','T61','Tate','Tom','M','tt@x.org','02')",
				"insert into pesitpos (ref,schoolyr,site,siteflag,obj,func) select recnum,'" + cy + "','q6c100','Y','112','1000' from personalinfo where pedistrict = 'q6c'",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sccor,scgrdprd,scstaffnum,scclsprd,scgrade) values ('" + y + "','q6c','100','Q6C1','0601','M5','1','T61','1','05'),"
						+ "('" + y + "','q6c','100','Q6C1','0602','S5','1','T61','1','05'),('" + y + "','q6c','100','Q6C2','0603','READ5','1','T61','1','05')",
				// Lane is in the Indian Education program
				"insert into programs (prsidno,pryear,prdistrict,prschool,prprograms0) values ('Q6C1','" + y + "','q6c','100','53')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,restaffnum,regrade,revocdistrict,resemester,resemester2,regp1,regp2,regp3,regp4) values "
						+ "('" + y + "','q6c','100','0601','M5','T61','05',null,'Y','Y',1,0,0,0),('" + y + "','q6c','100','0602','S5','T61','05','q6c','Y','Y',1,0,0,0),"
						+ "('" + y + "','q6c','100','0603','READ5','T61','05','q6c','Y','Y',1,0,0,0)",
				// the science course (group 5) and the reading course have no state code
				"insert into courses (codistrict,coschool,cocorlocal,cocorcode,cogdfrom,cogroup) values ('q6c','100','M5','Q6CM5',5,'3'),('q6c','100','S5',null,5,'5'),('q6c','100','READ5',null,5,'1')",
				"insert into coursestate (cocode,cocat,cocorstate) values ('Q6CM5','MATH','MATH 5'),('Q6CR5',null,'READING 5')");
	}

	/**
	 * Flattens a PamsData table into |-joined strings; the argument must be a PamsData whose rows
	 * are Vector<String>, or the casts throw.
	 */
	static List<String> rows(Object pd)
	{
		List<String> l = new java.util.ArrayList<>();
		for (Object r : ((PamsData) pd).get_ROWS()) l.add(String.join("|", (Vector<String>) r));
		return l;
	}

	static void starts(String expected, String actual)
	{
		// The actual value is the failure message, so a mismatch shows the whole line; only the
		// prefix is checked, so trailing columns may change.
		assertTrue(actual.startsWith(expected), actual);
	}

	@Test
	void mathFactsRosterStudentColumnsFollowItsHeader() throws Exception
	{
		// The file name carries school 100. Compared with the stu0001 row, the expected line shows
		// grade 05 as 5 and birth date 2015-03-04 as 03/04/2015.
		TestDb.run(con, stMathFactsExportLogic.class, "new", "indistrictS=q6c");
		List<String> l = Files.readAllLines(dir.resolve("ROSTER_100.csv"));
		starts("SID,SSTATEID,SFIRST,SMIDDLE,SLAST,SGRADE,SGENDER,SBIRTHDAY,SRACE,SLANGUAGE,SCHARACTERISTICS,SUSERNAME,SPASSWORD,COURSE,", l.get(0));
		starts("Q6C1,ST61,Lia,M,Lane,5,F,03/04/2015,B,ENG,,LLaneM,,M5,0601,MATH,T61,", l.get(1));
	}

	@Test
	void dscExportsTheTwoDigitLanguageCode() throws Exception
	{
		// The third returned row is itself a table, flattened by rows; orElse yields an empty
		// string, so a missing Moss line fails the prefix check instead of throwing.
		Object pd = TestDb.run(con, stDSCReportLogic.class, "makeCalls", "methodCall=getTablesData", "permissions=RW", "district=q6c", "year=" + y, "stugradesList=05");
		// language 001 maps to 27
		starts("Q6C2|Max|Moss|1|01/01/2015|27|", rows(((PamsData) pd).get_ROWS().get(2)).stream().filter(r -> r.startsWith("Q6C2")).findFirst().orElse(""));
	}

	@Test
	void iSteepCourseGradeListKeepsStudentsWithoutTheBenchmark() throws Exception
	{
		Object pd = TestDb.run(con, stISteepExportLogic.class, "makeCalls", "methodCall=getTablesData", "permissions=RW", "district=q6c", "year=" + y,
				"schoolList=100", "hrstugradesList=", "crsstugradesList=05", "asofdate=2026-12-01", "appendcpBool=false", "limitlocBool=false", "leapyr=2026",
				"speccodes=", "progcodes=", "primaryCrs=", "secondaryCrs=", "exportCourseType=", "exportTeacherType=", "exportUserType=");
		List<String> l = rows(((PamsData) pd).get_ROWS().get(2));
		// Field 1 is the student id; sorting makes row order irrelevant, and Moss, with null state
		// id and proficiency, must still be listed.
		assertEquals(List.of("Q6C1", "Q6C2"), l.stream().map(r -> r.split("\\|")[1]).sorted().toList());
	}

	static String student(List<String> l, String sidno)
	{
		// Matching the id with its quotes keeps Q6C1 from matching a longer id that begins with
		// it; an empty string means no such line.
		return l.stream().filter(r -> r.startsWith("\"Student\"") && r.contains("\"" + sidno + "\"")).findFirst().orElse("");
	}

	@Test
	void wondersGivesTheScienceCourseWithoutCodeTheScienceMasterCode() throws Exception
	{
		// Lane's science course S5 has no course code yet must come out as SC5, the grade 5 value
		// of scistucodes; the school name is expected upper-cased from sponsor.
		TestDb.run(con, wondersExportLogic.class, "makeCalls", "district=q6c", "methodCall=startCron");
		List<String> l = Files.readAllLines(dir.resolve("wonders.csv"));
		starts("\"Student\",\"\",\"\",\"Lane\",\"Lia\",\"M\",\"F\",\"\",\"05\",\"Q6C1\",\"\",\"QUINCE SCHOOL\",\"SC5\",", student(l, "Q6C1"));
		// the reading course without a code stays reading
		starts("\"Student\",\"\",\"\",\"Moss\",\"Max\",\"\",\"M\",\"\",\"05\",\"Q6C2\",\"\",\"QUINCE SCHOOL\",\"RD5\",", student(l, "Q6C2"));
	}

	@Test
	void cleverReadsEveryRemapPairAndDropsTheExcludedColumn() throws Exception
	{
		TestDb.run(con, stCleverExportCronLogic.class, "makeCalls", "district=q6c", "methodCall=startCron");
		// Lines are separated by a bare \r; the section id 1000601 is school 100 followed by
		// section 0601. The schools header must run straight from School_id to State_id, with the
		// excluded School_name absent.
		starts("\"School_id\",\"Section_id\",\"Student_id\"\r\"201\",\"1000601\",\"Q6C1\"", Files.readString(dir.resolve("cl/enrollments.csv")));
		starts("\"School_id\",\"State_id\",", Files.readString(dir.resolve("cl/schools.csv")));
	}

	@Test
	void versatransGivesAStudentWithoutPhonesNoneOfThePreviousStudents() throws Exception
	{
		// Lane is on the first line of vt.csv and Moss on the second, so Moss's empty phones show
		// that nothing carries over from the line before.
		TestDb.run(con, stuVersatransCronLogic.class, "loadAll", "activeOnlyBool:bool=true", "indistrictS=q6c", "schoolYearS=" + y);
		List<String> l = Files.readAllLines(dir.resolve("vt.csv"));
		// Fields are split on plain commas. Lane's cell phone 2255551234 is stecellph 225 followed
		// by stecellph1 5551234.
		assertEquals("\"Q6C1\" \"5559876\" \"2255551234\"", String.join(" ", l.get(0).split(",")[0], l.get(0).split(",")[13], l.get(0).split(",")[43]));
		// Moss: no home phone (column 14) and no contact cell phone (column 44)
		assertEquals("\"Q6C2\" \"\" \"\"", String.join(" ", l.get(1).split(",")[0], l.get(1).split(",")[13], l.get(1).split(",")[43]));
	}

	@Test
	void dataWiseFlagsIndianEdAndWritesTheScheduleOfTheCurrentYear() throws Exception
	{
		TestDb.run(con, stDataWiseExportLogic.class, "makeCalls", "district=q6c", "methodCall=startCron");
		List<String> l = Files.readAllLines(dir.resolve("dw/studentdata.txt"));
		// The indian ed column is found by its header name; Lane must be true through her programs
		// row with code 53.
		int c = List.of(l.get(0).split("\t")).indexOf("indian ed");
		assertEquals(List.of("Q6C1 true", "Q6C2 false"), l.subList(1, l.size()).stream().map(r -> r.split("\t")[0] + " " + r.split("\t")[c]).sorted().toList());
		// All three schedprd rows are in year y, the first entry of runYears, and must appear even
		// though that list ends on another year.
		assertEquals(3, Files.readAllLines(dir.resolve("dw/scheduledata.txt")).stream().filter(r -> r.contains("Q6C")).count());
	}

	@Test
	void thinkCentralMapsTheLastSchoolOfTheList() throws Exception
	{
		TestDb.run(con, stThinkCentralCronLogic.class, "buildExportThinkCentralRecords", "yearS=" + y, "districtS=q6c", "countryS=US");
		List<String> l = Files.readAllLines(dir.resolve("tc/thinkcentral_students.csv"));
		// The first nine characters of a student line hold a flag, the mapped school and the id;
		// both students of school 100 must get P1.
		assertEquals(List.of("A,P1,Q6C1", "A,P1,Q6C2"), l.subList(1, l.size()).stream().map(r -> r.substring(0, 9)).sorted().toList());
	}
}
