/*
 * Runs export jobs for district q6a on rows built to strain them: a student with a blank grade and
 * a three-character id, a student in two classes, a class with no local course code, and
 * current-year students with club, sport and ethnic codes. setUp seeds students, schedules,
 * sections, one teacher tied to site q6a100, two sponsor schools and an export location in a temp
 * directory. Most tests read the returned PamsData through the shared rows helper, and one reads
 * the file a job writes. Jobs needing setters before their data call are chained through
 * JobStart.runAll, with "+" between calls.
 */
package TalveLio.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district q6a: Jane (6001) in two classes, Rick (602) with a blank grade and a short id, teacher T1 at school 100. */
class ExportsBlankGradeAndShortIdRostersTest
{
	static Connection con;
	static Path dir;
	/**
	 * Current year from getCurrYear; the rows and calls that must match it use y, while the rest
	 * use the literal 2526.
	 */
	static String y;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		dir = Files.createTempDirectory("q6a");
		y = new TalveLio.misc.getCurrYear(con).getYear();
		// Order matters here. pesitpos copies recnum from the personalinfo rows inserted just
		// before it, and the last schedprd insert selects the year-y students added by the
		// statement before it.
		TestDb.exec(con, "insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,stecode,stedate) values "
						+ "('q6a','100','2526','05','Doe','Jane','6001','01',current_date - 30),('q6a','100','2526','','Roe','Rick','602','01',current_date - 30)",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('q6a','100','2526','10',current_date - 30,current_date + 200)",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','q6a','100','Oak'),('2526','q6a','200','Elm')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sccor,sccorcode,scgrade,scgrdprd,scclsprd) values "
						+ "('2526','q6a','100','6001','S1','','Q6A100','05','1','3'),('2526','q6a','100','6001','S2','M5','Q6A100','05','1','4'),"
						+ "('2526','q6a','100','602','S1','M5','Q6A100','','1','')",
				"insert into resource (reyear,redistrict,reschool,resection,revocdistrict,recourse,restaffnum,recourseuuid,renumperiods) values "
						+ "('2526','q6a','100','S1','q6a','M5','T1','q6a-u1','1'),('2526','q6a','100','S2','q6a','M5','T1','q6a-u1','2')",
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname) values ('q6a','T1','Smith','Ann')",
				"insert into pesitpos (ref,site) select recnum, 'q6a100' from personalinfo where pedistrict = 'q6a'",
				"insert into courses (codistrict,coschool,cocorlocal,cocorcode,couuid,cogroup) values ('q6a','100','M5','Q6A100','q6a-u1','3')",
				"insert into coursestate (cocode,cocorstate) values ('Q6A100','MATH 5')",
				"insert into switches (swyear,swdistrict,swschool,swrectype) values ('2526','q6a','100','03')",
				// the current year: Hal with clubs and sports (the lists of Manual.txt) after a code that no list has; Hispanic Ana, then Asian Kai with
				// a blank grade, each in a class
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,stclubs0,stclubs1,stsport0,stsport1,stethnic) values "
						+ "('q6a','100','" + y + "','05','Hill','Hal','6003','ZZ','KEY','AA','BB',null),('q6a','100','" + y + "','05','Lim','Ana','6004',null,null,null,null,'4'),"
						+ "('q6a','100','" + y + "','','Lim','Kai','6005',null,null,null,null,'2')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sccor) select styear,'q6a','100',stsidno,'S1','ELA' from stu0001 where stdistrict = 'q6a' and stsidno in ('6004','6005')",
				"insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('q6a','achieve3000','exportlocation','" + dir + "/')");
	}

	static List<String> rows(Object pd)
	{
		// Reuses the joiner of ExportsJobsTest, which joins each row's cells with |.
		return ExportsJobsTest.rows(pd);
	}

	@Test
	void ersEndPeriodIsTheLastPeriodAndABlankStartPeriodKeepsTheOtherRows() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, ERSDataExportLogic.class, "getERSData", "district=q6a", "schyear=2526");
		// Rick sorts first (blank grade); his blank start period used to end the export
		assertEquals(List.of("602|S1||", "6001|S1|3|3", "6001|S2|4|5"), rows(pd).stream().map(r -> {
			// The -1 limit keeps trailing empty fields, so a blank period still yields a column
			// and 602's row reads 602|S1||.
			String[] c = r.split("\\|", -1);
			// Columns 0, 9, 12 and 13 are compared. S2 starts in period 4 and its resource has
			// renumperiods 2, so it ends in 4 + 2 - 1 = 5, while S1 with one period ends where it
			// starts, in 3.
			return c[0] + "|" + c[9] + "|" + c[12] + "|" + c[13];
		}).toList());
	}

	@Test
	void studentWithABlankGradeOrAShortIdKeepsTheOtherStudents() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, SmartChoiceLogic.class, "getStuData", "schoolYearS=2526", "district=q6a", "yearS=2526", "currentdateS=");
		// Both students must come back, the one with a blank grade included.
		assertEquals(2, pd.getRowCount());
		// Rick's id is also shorter than four characters
		pd = (PamsData) TestDb.run(con, EdgenuityexportcronLogic.class, "getStuData", "schoolYearS=2526", "district=q6a", "yearS=2526", "currentdateS=");
		// Only the first four fields are compared, and the sort removes any dependence on query
		// order. Each user name is first name, last name and id in lower case, and the short form
		// is the two initials followed by the id.
		assertEquals(List.of("6001|100|janedoe6001|jd6001", "602|100|rickroe602|rr602"), rows(pd).stream().map(r -> String.join("|", List.of(r.split("\\|")).subList(0, 4))).sorted().toList());
	}

	@Test
	void reportCardRosterOfAClassWithoutCourseNameKeepsItsColumns() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, ReportCardFileExportLogic.class, "getStuGroupData", "schoolYearS=2526", "district=q6a", "yearS=2526");
		// Only 6001's rows are kept. The S1 row has an empty sccor, so its third field is blank
		// while course code Q6A100 and the section stay in place.
		assertEquals(List.of("6001|100|M5|Q6A100|S2", "6001|100||Q6A100|S1"), rows(pd).stream().filter(r -> r.startsWith("6001|")).map(r -> String.join("|", List.of(r.split("\\|", -1)).subList(0, 5))).sorted().toList());
	}

	@Test
	void adultFileWithTheSiteIdHasItInEveryRow() throws Exception
	{
		// The constructor call gets year and district, setAddSiteidElem runs next with
		// fileperS=true, and getAdultData runs last in the listed order.
		PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"exports.MCSAdultExportCronLogic", "new", "schoolYearS=2526", "district=q6a", "o:result", "+", "exports.MCSAdultExportCronLogic", "setAddSiteidElem", "fileperS=true", "+",
				"exports.MCSAdultExportCronLogic", "getAdultData", "yearS=2526", "currentdateS="});
		// Nine header names, and the single row below has nine fields, ending with site 100.
		assertEquals(9, pd.get_HEADER().size());
		assertEquals(List.of("Smith|Ann||100|T1|T1|Adults|1|100"), rows(pd));
	}

	@Test
	void cenageLocationsAreTheListedSchools() throws Exception
	{
		PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"exports.CenageCronLogic", "new", "schoolYearS=2526", "district=q6a", "o:result", "+", "exports.CenageCronLogic", "setschoollist", "inschoollistS=100", "+",
				"exports.CenageCronLogic", "getLocData", "yearS=2526", "currentdateS="});
		// Of sponsor schools 100 and 200, only the listed 100 appears, as district plus school
		// followed by the sponsor name.
		assertEquals(List.of("q6a100|Oak"), rows(pd));
	}

	@Test
	void appleRosterHasEachClassOfAStudent() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, AppleClassroomLogic.class, "getRosterData", "schoolYearS=2526", "district=q6a", "yearS=2526");
		// Keeps 6001's rows, one per section S1 and S2, each paired with teacher T1's name from
		// personalinfo.
		assertEquals(List.of("S1Ann.Smith6001|S1Ann.Smith|6001", "S2Ann.Smith6001|S2Ann.Smith|6001"), rows(pd).stream().filter(r -> r.endsWith("|6001")).sorted().toList());
	}

	@Test
	void alertNowMarksTheClubsAndSportsAfterAnUnknownCode() throws Exception
	{
		// The output file goes into the temp directory, and getPD is called after writeStuInfo to
		// return the rows checked below.
		PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"exports.alertNowStudentFileExport", "new", "curYear=" + y, "dist=q6a", "filename=" + dir + "/an.csv", "o:result", "+",
				"exports.alertNowStudentFileExport", "writeStuInfo", "+", "exports.alertNowStudentFileExport", "getPD"});
		Vector h = pd.get_HEADER();
		// Finds 6003's row through the ID header; get() on an empty Optional throws if that
		// student is missing.
		Vector r = (Vector) pd.get_ROWS().stream().filter(v -> "6003".equals(((Vector) v).get(h.indexOf("ID")))).findFirst().get();
		// Both columns must be Y even though 6003's first club code, ZZ, matches no list.
		assertEquals("Y Y", r.get(h.indexOf("GR: Key Club")) + " " + r.get(h.indexOf("GR: Basketball")));
	}

	@Test
	void achieveFlagsTheHispanicStudentAndGivesNoGradeForABlankOne() throws Exception
	{
		// Only the constructor is called, and it must leave achieve3000.csv in the exportlocation
		// directory set in setUp.
		TestDb.run(con, achieve3000Logic.class, "new", "ppdistrictS=q6a");
		// id, grade, hispanic
		assertEquals(List.of("6004|5|1", "6005||2"), Files.readAllLines(dir.resolve("achieve3000.csv")).stream().skip(1).map(l -> {
			String[] c = l.split(",", -1);
			return c[0] + "|" + c[5] + "|" + c[7];
		}).sorted().toList());
	}
}
