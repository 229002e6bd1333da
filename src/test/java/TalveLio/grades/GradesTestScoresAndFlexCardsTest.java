/*
 * Runs the grades jobs against rows seeded on district r2e. The pipe-delimited score import, the
 * accountability tracker, the test score editor, the section roster, the multi-template flex card
 * printer and the web score chart are each checked through their public entry points. setUp
 * inserts students and one test record shared by every case, and several cases add their own rows.
 * Data reaches the jobs as parameter maps built by JobStart.params or as a secAdd from school().
 * Results come back as PamsData grids, whose cells are read by column name with cell().
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.FlexCardJasperData;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import net.sf.jasperreports.engine.util.JRSwapFile;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import resource.ResourceManager;

/**
 * On district r2e: a pipe-delimited score import, the accountability tracker, the test score
 * editor's LEAP 2016 and high-score rows and its saved test type, an end-of-course roster's dropped students, flex report
 * cards and a student's score chart.
 */
class GradesTestScoresAndFlexCardsTest
{
	/**
	 * One connection, opened in setUp and shared by every test, so rows inserted by one case stay
	 * visible to the others.
	 */
	static Connection con;

	/**
	 * Seeds eight students across schools 100, 200 and 300 in two years, plus one test row for
	 * R2E01 with test type '26' that the editor cases read back. R2E06 has a leave date, and R2E07
	 * is the school 200 kindergartner.
	 */
	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stldate) values "
						+ "('R2E01','r2e','100','2962','Avery','Ana','04','2025-08-11',null),('R2E02','r2e','100','2962','Bell','Bo','11','2025-08-11',null),"
						+ "('R2E03','r2e','100','2526','Cole','Cy','09','2025-08-11',null),('R2E04','r2e','100','2526','Dunn','Di','09','2025-08-11',null),"
						+ "('R2E05','r2e','300','2526','Eads','Ed','10','2025-08-11',null),('R2E06','r2e','300','2526','Fay','Flo','10','2025-08-11','2026-01-20'),"
						+ "('R2E07','r2e','200','2526','Ames','Al','KG','2025-08-11',null),('R2E08','r2e','200','2526','Boyd','Bea','11','2025-08-11',null)",
				"insert into test (tssidno,tsdistrict,tstesttype,tstestmonth,tstestyear,tstestgrade,tsgeemla,tselascalescore,tsmathstrand1) values "
						+ "('R2E01','r2e','26','04','2026','04','M',750,'5')");
	}

	/**
	 * Builds a fresh secAdd on each call, scoped to district r2e and school 100, for the jobs that
	 * take the user's security context as an argument.
	 */
	static secAdd school()
	{
		secAdd sa = JobStart.buildSecAdd(con);
		sa.setDistrict("r2e");
		sa.setSchool("100");
		return sa;
	}

	/**
	 * Finds the column by its header name, so a missing header gives index -1 and the get fails
	 * instead of returning a wrong cell.
	 */
	static Object cell(PamsData pd, int row, String col) throws Exception
	{
		return pd.getRow(row).get(pd.get_HEADER().indexOf(col));
	}

	@Test
	void pipeDelimitedImportStoresEveryRecordUpToALastLineWithoutLineFeed() throws Exception
	{
		// Describes the layout: a root row labelled Quiz, then three field rows at column
		// positions 0, 1 and 2. The date field is parsed with MM/dd/yyyy, and the score field
		// carries the translation M=Mastery.
		TestDb.exec(con, "insert into testimportlayout (tiuuid,ticountry,tistate,tidistrict,titypeuuid,tiparentuuid,tidefinitionuuid,tilabel,tifiletype,tidelimiter,"
				+ "tistartrow,tistartpos,tiendpos,ticolumnpos,tifieldorder,tifieldtype,tifieldtypeformat,tistudentlink,titranslation) values "
				+ "('r2el0','US','LA','r2e','r2ei','r2ei','','Quiz','delimited','pipe',1,0,0,null,0,'','','r2el1=Sidno',''),"
				+ "('r2el1','US','LA','r2e','r2ei','r2ei','r2ed1','Sidno','delimited','pipe',1,1,4,0,1,'text','','r2el1=Sidno',''),"
				+ "('r2el2','US','LA','r2e','r2ei','r2ei','r2ed2','Date','delimited','pipe',1,5,14,1,2,'testdate','MM/dd/yyyy','r2el1=Sidno',''),"
				+ "('r2el3','US','LA','r2e','r2ei','r2ei','r2ed3','Score','delimited','pipe',1,15,15,2,3,'text','','r2el1=Sidno','M=Mastery')");
		// testUUID r2ei ties the import to the layout rows above through their titypeuuid.
		HashMap hm = JobStart.params(new String[] {"district=r2e", "year=2526", "testName=Quiz", "testUUID=r2ei", "testType=Local", "uuid=r2eimp", "testDate=2025-09-01"});
		// The first line is a header, and the second record has no trailing line feed, so the
		// parser must flush its last buffered record at end of input.
		hm.put("bais", new java.io.ByteArrayInputStream("sidno|date|score\nR2E03|09/15/2025|M\nR2E04|09/16/2025|M".getBytes()));
		JobStart.run(con, grTestScoreImportLogic.class, "importData", hm);
		// Each stored value shows the parsing step: 09/15/2025 becomes 2025-09-15, and the raw M
		// is replaced by its translation. The header line produces no record.
		assertEquals("R2E03 2025-09-15 Mastery,R2E04 2025-09-16 Mastery", TestDb.one(con, "select string_agg(tssidno || ' ' || tstestdate || ' ' || tsvalue, ',' order by tssidno) "
				+ "from testscore where tstypeuuid = 'r2ei' and tsdefinitionuuid = 'r2ed3'"));
	}

	@Test
	void accountabilityTrackerGoesOnPastAKindergartnerAndTakesTheHighestActComposite() throws Exception
	{
		// Inserts two ACT sittings for R2E08: composite 30 with English 31 in 2025, and composite
		// 9 with English 8 in 2024.
		TestDb.exec(con, "insert into testtype (ttuuid,ttcountry,ttstate,ttdistrict,ttlabel,tttesttype) values ('r2eact','US','LA','r2e','ACT','ACT')",
				"insert into testdefinition (tduuid,tdcountry,tdstate,tddistrict,tdtypeuuid,tdparentuuid,tdlabel) values "
						+ "('r2ecomp','US','LA','r2e','r2eact','r2eact','Composite'),('r2eeng','US','LA','r2e','r2eact','r2eact','English')",
				"insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tsvalue) values "
						+ "('US','LA','r2e','R2E08','r2eact','r2ecomp','2025-06-14','30'),('US','LA','r2e','R2E08','r2eact','r2eeng','2025-06-14','31'),"
						+ "('US','LA','r2e','R2E08','r2eact','r2ecomp','2024-06-08','9'),('US','LA','r2e','R2E08','r2eact','r2eeng','2024-06-08','8')");
		// School 200 holds only R2E07 (grade KG) and R2E08, so both must appear even though the
		// first row is a kindergartner.
		PamsData pd = (PamsData) TestDb.run(con, grStudentAccountabilitytrackerLogic.class, "getData", "district=r2e", "year=2526", "school=200", "asofdate:date=2025-10-01");
		assertEquals(2, pd.getRowCount());
		// The English score 31 comes from the same sitting as the top composite 30, not from the
		// 2024 sitting.
		assertEquals(Arrays.asList("R2E07", "KG", "R2E08", "30", "31"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "stgrade"), cell(pd, 1, "stsidno"),
				cell(pd, 1, "actcomp"), cell(pd, 1, "acte")));
	}

	@Test
	void testScoreEditorShowsALeap2016RecordsScoresUnderTheirHeaders() throws Exception
	{
		// Empty filter values leave the selection open to every student in grade 04, which in this
		// school and year is only R2E01.
		HashMap hm = JobStart.params(new String[] {"mode=single", "district=2", "school=100", "year=2962", "grades=04", "gender=", "ethnic=", "homeroom=", "counselor=",
				"club=", "sport=", "lunch=", "order=", "testType=LEAP Rev 2016", "testHigh:bool=false"});
		// The ELA level stored as M is shown as MAS, and the numeric columns come back as doubles,
		// which gives 750.0 and 5.0.
		PamsData pd = grTestScoreEditorLogic.testScoreEditorProcess(con, hm, school());
		assertEquals("R2E01", cell(pd, 0, "Sidno"));
		// The row must be as wide as the header; otherwise a name lookup in cell() would land on
		// the wrong value.
		assertEquals(pd.get_HEADER().size(), pd.getRow(0).size());
		assertEquals("MAS 750.0 5.0", cell(pd, 0, "ELA Level") + " " + cell(pd, 0, "ELA Score") + " " + cell(pd, 0, "M1"));
	}

	@Test
	void highScoreRowOfAStudentWithoutTestsKeepsItsPassFlagUnderPassGee() throws Exception
	{
		// Runs the same check in both editor modes; the mode string is passed as the assertion
		// message so a failure names the mode.
		for (String mode : new String[] {"single", "load"}) {
			// R2E02 is the only grade 11 student at school 100 in that year and has no test rows,
			// so its high-score row is built from defaults.
			HashMap hm = JobStart.params(new String[] {"mode=" + mode, "district=" + (mode.equals("single") ? "2" : "r2e"), "school=100", "year=2962", "grades=11", "grade=11",
					"gender=", "ethnic=", "homeroom=", "counselor=", "club=", "sport=", "lunch=", "order=", "testType=GEE 21", "testHigh:bool=true", "showSSN:bool=false",
					"showSASID:bool=false"});
			PamsData pd = grTestScoreEditorLogic.testScoreEditorProcess(con, hm, school());
			assertEquals("R2E02", cell(pd, 0, "Sidno"), mode);
			assertEquals("NO", cell(pd, 0, "Pass GEE"), mode);
		}
	}

	@Test
	void savingALeap2016RecordKeepsItsTestType() throws Exception
	{
		// The commit row identifies the student by stu0001 recnum, so the recnum is looked up
		// rather than hard-coded.
		String recnum = TestDb.one(con, "select recnum from stu0001 where stsidno = 'R2E02'");
		// An empty Record cell makes this a new test row. The Test column gives the label under
		// which the editor shows type '26' records in the earlier case.
		HashMap hm = JobStart.params(new String[] {"mode=load", "district=r2e", "school=100", "year=2962", "commit:PamsData={\"header\":[\"Record\",\"Recnum\",\"Test\",\"MO\",\"Year\","
				+ "\"ELA Score\"],\"rows\":[[\"\",\"" + recnum + "\",\"LEAP Rev 2016\",\"04\",\"2026\",\"755\"]]}"});
		grTestScoreEditorLogic.testScoreEditorProcess(con, hm, school());
		// The saved row must carry the same type code '26' as the seeded LEAP row, so the label
		// has been mapped back to its code.
		assertEquals("26", TestDb.one(con, "select tstesttype from test where tssidno = 'R2E02' and tselascalescore = 755"));
	}

	@Test
	void endOfCourseRosterOfTheSecondTermListsAStudentDroppedInPeriodThree() throws Exception
	{
		// Section E4S at school 300 runs in semesters 3 and 4. R2E05 is scheduled in grading
		// period 4, and R2E06 appears only in schedulechange with period 3.
		TestDb.exec(con, "insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester3,resemester4) values "
						+ "('r2e','300','300','2526','E4S','BIO','LEE, AL','600','2','10','Y','Y')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters,cofinalweight) values ('r2e','300','BIO',1.0,9,'1',1)",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd,sclname,scfsname) values ('r2e','300','2526','R2E05','E4S','600','BIO','4','Eads','Ed')",
				"insert into schedulechange (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd,sclname,scfsname) values ('r2e','300','2526','R2E06','E4S','600','BIO','3','Fay','Flo')");
		// Term E444 asks for the second-term roster, which must include the student removed
		// earlier in that term as well as the current one.
		PamsData pd = (PamsData) TestDb.run(con, grStudentRoster.class, "getStudentRoster", "district=r2e", "school=300", "year=2526", "section=E4S", "term=E444");
		assertEquals(2, pd.getRowCount());
		// Each roster row holds a studentRecord in column 0 and a status string in column 1.
		assertEquals(Arrays.asList("R2E05", "ACTIVE", "R2E06", "DROPPED"), Arrays.asList(((studentRecord) pd.getRow(0).get(0)).getStsidno(), pd.getRow(0).get(1),
				((studentRecord) pd.getRow(1).get(0)).getStsidno(), pd.getRow(1).get(1)));
	}

	@Test
	void flexCardsPrintTheMatchedRowsWhenARowHasNoScheduleTypeAndTheLastHasNoTemplate() throws Exception
	{
		// Templates are keyed as school + year + grade + "cardType" + card type; for example,
		// school 100, year 2526, grade 04 and type One give 100252604cardTypeOne. Only grades 04
		// and 05 get one.
		HashMap templates = new HashMap();
		for (String grade : new String[] {"04", "05"}) {
			FlexCardJasperData card = new FlexCardJasperData();
			card.setParameters(new HashMap(Map.of("p1", "1", "p2", "2", "p3", "3")));
			templates.put("1002526" + grade + "cardTypeOne", card);
		}
		PamsData one = new PamsData();
		// The one-page grid has the columns the card template fills; rows differ only in grade and
		// student name.
		one.set_HEADER(new Vector(Arrays.asList("school", "grade", "team", "cardType", "SchoolName", "StudentName", "StudentID", "HomeroomTeacher", "Principal", "Placement",
				"F", "H", "O", "U", "S", "E", "ND", "OP", "comment1", "commentF")));
		// grade 05 has no schedule type; grade 03, the last row, has no template
		for (String[] s : new String[][] {{"05", "Ames, Al"}, {"04", "Boyd, Bea"}, {"03", "Cole, Cy"}})
			one.addRow(new Vector(Arrays.asList("100", s[0], "", "One", "Oak Elementary", s[1], "R2E", "Lee, Al", "Poe, Pat", "", "", "", "", "", "", "", "", "", "", "")));
		PamsData none = new PamsData();
		none.set_HEADER(new Vector(Arrays.asList("cardType")));
		// schedTypes covers grades 04 and 03, but not 05. The two- and three-page grids share one
		// header-only PamsData with no rows, so only the one-page cards print.
		HashMap hm = new HashMap(Map.of("templateFound", "yes", "year", "2526", "district", "r2e", "SchoolYear", "2025-2026", "allParams", templates, "onePagePD", one,
				"twoPagePD", none, "altPagePD", none, "schedTypes", new HashMap(Map.of("04", "4", "03", "4"))));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The swap file in the temp directory holds report pages during filling, with 1024-byte
		// blocks that grow by 100.
		new multiJasperPrint(new ResourceManager(), hm, out, new JRSwapFile(System.getProperty("java.io.tmpdir"), 1024, 100));
		assertTrue(out.size() > 0);
		// The bytes are written to a file because pdfText reads from a path.
		File pdf = File.createTempFile("r2ecards", ".pdf");
		Files.write(pdf.toPath(), out.toByteArray());
		String text = TestDb.pdfText(pdf.toString());
		// The grade 05 row is printed without a schedule type, and the grade 03 row without a
		// template is skipped rather than ending the run. The text is passed as the message to
		// show what was printed.
		assertTrue(text.contains("Boyd, Bea") && text.contains("Ames, Al") && !text.contains("Cole"), text);
	}

	@Test
	void scoreChartAveragesEveryOtherCourseOfAYearAndAnUnknownAreaGivesNoRows() throws Exception
	{
		// Both English courses share cogroup 1. R2E08 has a final A in ENG1 and a B in ENG2 in
		// 2425, and a C in ENG1 in 2526. Its one LEAP test row has level MAS.
		TestDb.exec(con, "insert into courses (codistrict,coschool,cocorlocal,cogroup) values ('r2e','200','ENG1',1),('r2e','200','ENG2',1)",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grmark,grcorlocal) values "
						+ "('r2e','200','2425','R2E08','S1','F','1','A','ENG1'),('r2e','200','2526','R2E08','S2','S','1','C','ENG1'),('r2e','200','2425','R2E08','S3','S','1','B','ENG2')",
				"insert into testtype (ttuuid,ttcountry,ttstate,ttdistrict,ttlabel,tttesttype) values ('r2eleap','US','LA','r2e','LEAP','US-LA-LEAP')",
				"insert into testdefinition (tduuid,tdcountry,tdstate,tddistrict,tdtypeuuid,tdparentuuid,tdlabel) values ('r2eela','US','LA','r2e','r2eleap','r2eleap','ELA Level')",
				"insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tsvalue) values ('US','LA','r2e','R2E08','r2eleap','r2eela','2025-04-10','MAS')");
		String recnum = TestDb.one(con, "select recnum from stu0001 where stsidno = 'R2E08'");
		// The chart is driven by the student's recnum and a content area name. The rows are value,
		// source and school year, ordered by year.
		PamsData pd = grWebStudentTestScores.getScoreDataSetPD(con, school(), JobStart.params(new String[] {"recnum=" + recnum, "content_area=English"}));
		// the final A of ENG1 in 2425 leaves out that course in that year only
		assertEquals("[[3.5, GRADES, 2425], [3.0, TESTING, 2425], [2.0, GRADES, 2526]]", pd.get_ROWS().toString());
		// An area name that matches nothing returns an empty grid instead of failing.
		assertEquals(0, grWebStudentTestScores.getScoreDataSetPD(con, school(), JobStart.params(new String[] {"recnum=" + recnum, "content_area=Art"})).getRowCount());
	}
}
