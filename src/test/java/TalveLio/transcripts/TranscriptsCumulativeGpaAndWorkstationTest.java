/*
 * Checks district 72g transcript jobs against one seeded set of five students, each used for its
 * own case. Students 7201 and 7205 are at school 100, 7202 at school 200 with a replaced A and an
 * honors C, 7203 at school 300 having left, and 7204 at school 400 for ranking. All tests share
 * the static connection and the rows from setUp. Rows a test adds, such as the switches row, stay
 * for the rest of the class. school() sets the district and school properties around a single run
 * and always clears them afterwards.
 */
package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 72g: the cumulative GPA with replaced grades and add-on points, the elementary transcript of a student who left, the GPA ranking's ages, and the transcript workstation's error flags, default grading scale and saves. */
class TranscriptsCumulativeGpaAndWorkstationTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stbirthdate,stedate,stldate) values "
						+ "('7201','72g','100','2627','10','Ames','Al','M','W','2010-03-04','2026-08-10',null),"
						+ "('7202','72g','200','2627','10','Bell','Bo','F','W','2010-05-01','2026-08-10',null),"
						+ "('7203','72g','300','2627','09','Cruz','Cy','M','W','2011-05-01','2026-08-10','2026-10-01'),"
						+ "('7204','72g','400','2627','10','Dunn','Di','F','W','2010-10-01','2026-08-10',null),"
						+ "('7205','72g','100','2627','10','O''Neil','Ed','M','W','2010-03-04','2026-08-10',null)",
				"insert into sponsor (spyear,spdistrict,spschool,spname,spstate) values ('2627','72g','100','Oak High','LA'),('2627','72g','300','Pine High','LA'),"
						+ "('2627','72g','700','Parish Office','LA')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('72g','100','ALG',9,1,'2'),('72g','200','ALG',9,1,'2'),"
						+ "('72g','200','ENG',9,1,'2'),('72g','300','ALG',9,1,'2')",
				"insert into calendar (clyear,cldistrict,clschool,cltype,clstart,clend,clgr9) values ('2627','72g','100','10','2026-08-10','2027-05-28','Y'),"
						+ "('2627','72g','300','10','2026-08-10','2027-05-28','Y')",
				"insert into transcpt (trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trqpoint,trcomm2,trcomm,trrecdate) values "
						+ "('72g','100','2526','7201','09','AAA','F','1','B',85,'1',0,null,'','','2026-05-20'),"
						+ "('72g','100','2526','7201','09','ALG','F','1','A',93,'1',1,null,'','','2026-05-20'),"
						+ "('72g','100','2526','7205','09','ALG','F','1','A',93,'1',1,4,'','','2026-05-20'),"
						+ "('72g','200','2526','7202','09','ALG','F','1','A',93,'1',1,null,'R','','2026-05-20'),"
						+ "('72g','200','2526','7202','09','ENG','F','1','C',75,'1',1,null,'','H','2026-05-20'),"
						+ "('72g','300','2526','7203','09','ALG','F','1','A',93,'1',1,null,'','','2026-05-20')");
	}

	/** A job run with the secAdd of the given school of district 72g. */
	private static Object school(String school, Class<?> job, String method, String... pairs) throws Exception
	{
		System.setProperty("talvelio.district", "72g");
		System.setProperty("talvelio.school", school);
		try {
			return TestDb.run(con, job, method, pairs);
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void cumulativeGpaCountsAReplacedFinalAndKeepsAnHonorsCourseWithoutPointRows() throws Exception
	{
		// replaced grades included: the replaced A counts its points as well as its unit
		PamsData pd = (PamsData) school("200", trCumulativeGpaReportLogic.class, "getData", "year=2627", "district=72g", "grade=10",
				"gpaType=Alpha Loaded", "incRepGrades:bool=true");
		// Student 7202's two one-unit finals are the replaced ALG A and the ENG C; with the
		// replaced grade counted, they average to 3.0000.
		assertEquals("3.0000", pd.getRow(0).get(14));
		// add-on points (calc type C) with no point rows set up: the honors course adds nothing
		TestDb.exec(con, "insert into switches (swrectype,swyear,swschool,swdistrict,swtrgdfrom,swtrgdthru,swtralphonor,swtrnumhonor,swtrpartcredit) "
				+ "values ('13','2627','200','72g','09','12','B','C','Y')");
		// Without incRepGrades the replaced ALG drops out, which leaves only ENG's numeric 75.
		// With no point rows set up, the honors calc type C adds nothing to it.
		pd = (PamsData) school("200", trCumulativeGpaReportLogic.class, "getData", "year=2627", "district=72g", "grade=10", "gpaType=Numeric Loaded");
		assertEquals(1, pd.get_ROWS().size());
		assertEquals("75.0000", pd.getRow(0).get(14));
	}

	@Test
	void elementaryTranscriptListsAStudentWhoLeftBeforeTheAsOfDate() throws Exception
	{
		// Only 7203 is at school 300 in grade 09. Leaving during the year must not drop the
		// student, whose ALG final shows 93 and A.
		PamsData pd = (PamsData) school("300", trElementaryTranscriptLogic.class, "getData", "year=2627", "district=72g", "school=300", "grade=09",
				"mode=printMultiple", "showSSN:bool=false", "disciplineCheckS:bool=false", "session=2526", "reportSource=Transcript");
		assertEquals(1, pd.get_ROWS().size());
		assertEquals("ALG 93 A 7203", pd.getRow(0).get(1) + " " + pd.getRow(0).get(15) + " " + pd.getRow(0).get(20));
	}

	@Test
	void gpaRankingGivesTheAgeOnTheAsOfDate() throws Exception
	{
		TestDb.exec(con, "insert into stugpa (gpyear,gpdistrict,gpschool,gpgrade,gpsidno,gpcumgpaalpur,gpcarnunitse,gpcarnunitsp,gprankinclass) "
				+ "values ('2627','72g','400','10','7204',3.25,6,7,'1')");
		PamsData pd = (PamsData) TestDb.run(con, trGPARankingReportWeb.class, "getMainPD", "year=2627", "district=72g", "school=400", "grades=10",
				"asof:date=2026-09-01");
		// 7204 was born a month after the as-of day of the calendar year, so on the as-of date the
		// age is still 15, not 16.
		assertEquals("7204 15", pd.getRow(0).get(0) + " " + pd.getRow(0).get(2));
	}

	@Test
	void workstationFlagsOnlyTheRowsItLists() throws Exception
	{
		// the course without a course record has no earned credit and is hidden; the listed ALG row has no error
		PamsData pd = (PamsData) TestDb.run(con, trTranscriptWorkstationLogic.class, "getData", "year=2627", "district=72g", "school=100",
				"stuSchool=100", "sidno=7201", "hideZeroCred=true");
		// The workstation returns its course rows as a PamsData nested in row 0, cell 0.
		PamsData rows = (PamsData) pd.getRow(0).get(0);
		// the blank row, ALG and the totals
		assertEquals(3, rows.get_ROWS().size());
		// Cell 22 holds the row's error flag.
		assertEquals("ALG []", rows.getRow(1).get(1) + " [" + rows.getRow(1).get(22) + "]");
	}

	@Test
	void workstationGradesAnEnteredNumberOnTheDefaultScale() throws Exception
	{
		// No grade scale is seeded for 72g, so an 85 entered in column 3 is graded on the default
		// scale, where it comes out as C.
		PamsData pd = (PamsData) TestDb.run(con, trTranscriptWorkstationLogic.class, "getData", "mode=edit", "mode1=row1AutoGen", "col:int=3",
				"changeVal=85", "year=2627", "district=72g", "school=100", "stuSchool=100", "sidno=7201", "stuRecord:studentRecord={\"stgrade\":\"10\"}");
		assertEquals("C", pd.getRow(0).get(0));
	}

	@Test
	void workstationSavesAMissingSemesterAndANewRow() throws Exception
	{
		// The student record is passed as JSON, with the apostrophe in stlname, to both
		// workstation calls.
		String stu = "stuRecord:studentRecord={\"stsidno\":\"7205\",\"stdistrict\":\"72g\",\"stschool\":\"100\",\"stgrade\":\"10\",\"stlname\":\"O'Neil\",\"stfname\":\"Ed\"}";
		// rec3 is the record number of 7205's ALG final, which the edit passes as the third record
		// alongside two blank ones.
		String rec3 = TestDb.one(con, "select recnum from transcpt where trdistrict = '72g' and trsidno = '7205' and trcorlocal = 'ALG'");
		// a first semester grade on a course with only a final, for a student whose name has an apostrophe
		TestDb.run(con, trTranscriptWorkstationLogic.class, "getData", "mode=edit", "permissions=RW", "col:int=3", "row:int=1", "rec1=", "rec2=",
				"rec3=" + rec3, "changeVal=90", "year=2627", "district=72g", "school=100", "stuSchool=100", "sidno=7205", stu);
		// The edit must create a semester row with trrectype S that holds 90 and the last name
		// O'Neil, so the apostrophe must reach the database intact.
		assertEquals("O'Neil 90", TestDb.one(con, "select trlname||' '||trtotgp from transcpt where trdistrict = '72g' and trsidno = '7205' and trrectype = 'S'"));
		// a new row whose replaced flag the client left unset
		TestDb.run(con, trTranscriptWorkstationLogic.class, "getData", "mode=insertNew", "permissions=RW", "year=2627", "district=72g", "school=100",
				"stuSchool=100", "sidno=7205", stu, "newRowHM:HashMap={\"course\":\"BIO\",\"courseuuid\":\"\",\"group\":\"1\",\"S1a\":\"B\",\"S1n\":\"85\",\"S1year\":\"26\",\"S1Replaced\":null}");
		// The two-digit S1year 26 is stored as school year 2526, and the B from S1a lands in
		// trmark even though S1Replaced is null.
		assertEquals("2526 B", TestDb.one(con, "select trschyear||' '||trmark from transcpt where trdistrict = '72g' and trcorlocal = 'BIO'"));
	}
}
