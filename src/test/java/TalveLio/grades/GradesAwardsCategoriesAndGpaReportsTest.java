/*
 * Runs several grades jobs against one shared fixture and checks the student IDs, values or
 * messages they return. setUp fills every table once. Each test then calls a job in one of two
 * ways: through TestDb.run with name=value strings, or directly with a HashMap from
 * JobStart.params and a secAdd from JobStart.buildSecAdd. The test then reads one named column
 * with column. Only the EOC import writes rows, into the test table, and no other test reads that
 * table.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district r2a: section R1 (ENG, teacher 500) with Ann (military parent), Bob and Cy (left), their GPAs and term grades. */
class GradesAwardsCategoriesAndGpaReportsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Each row here feeds a particular test. Only R2A1 and R2A2 get stugpa rows. Only R2A1 has
		// stgmilitary 'Y' and the state ID that the wide EOC line uses. R2A3 carries an stlcode.
		// The school 200 section and its 'Quizzes' type give the category list a second school.
		// The 'Homework' category is linked from 'Quiz two', while only 'Essay' gets a grade.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stold,stgmilitary,stlcode,ststateid) values "
						+ "('R2A1','r2a','100','2526','Adams','Ann','09','2025-08-11','N','Y',null,'123456789'),('R2A2','r2a','100','2526','Baker','Bob','09','2025-08-11','N',null,null,null),"
						+ "('R2A3','r2a','100','2526','Cole','Cy','09','2025-08-11','N',null,'W',null)",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,reisremote) values "
						+ "('r2a','100','100','2526','R1','ENG','SMITH, JO','500','1','09','Y',false),('r2a','200','200','2526','R2','ENG','LEE, AL','600','1','09','Y',false)",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd) values "
						+ "('r2a','100','2526','R2A1','R1','500','ENG','1'),('r2a','100','2526','R2A2','R1','500','ENG','1'),('r2a','100','2526','R2A3','R1','500','ENG','1')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters,cocorcode,cofinalweight) values ('r2a','100','ENG',1.0,9,'2','160321',1)",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grisimport) values "
						+ "('r2a','100','2526','R2A1','R1','P','1','1',95,'A','ENG','09',false),('r2a','100','2526','R2A2','R1','P','1','1',85,'B','ENG','09',false),"
						+ "('r2a','100','2526','R2A3','R1','P','1','1',75,'C','ENG','09',false)",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate) values ('r2a','100','2526','03','09','12','4','2025-08-11','2025-10-10')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swmpgdfrom,swmpgdthru,swmpgpyear,swmpgpsem1,swmpgpsem2,swmplastgporexam1,swmplastgporexam2,swmpp1,swmpp2,swmpp3,swmpp4,swmpp5,swmpp6,"
						+ "swmpp7,swmpp8,swmpe1,swmpe2,swmpc1,swmpminqpa,swmpminqpyr,swmpminqps1,swmpminqps2,swpgeocpassfailingclass,swusegrade9ppp,swlocksectionsoncreation) values "
						+ "('r2a','100','2526','09','09','12','4','4','4','N','N','Y','Y','Y','Y','N','N','N','N','N','N','N','0','0','0','0','N','N','N')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgsgdfrom,swgsgdthru,swgsaltscale,swgsnumafrom,swgsnumathru,swgsalpafrom,swgsalpathru,swgsnumbfrom,swgsnumbthru,swgsalpbfrom,swgsalpbthru,"
						+ "swgsnumcfrom,swgsnumcthru,swgsalpcfrom,swgsalpcthru,swgsnumdfrom,swgsnumdthru,swgsalpdfrom,swgsalpdthru,swgsnumffrom,swgsnumfthru,swgsalpffrom,swgsalpfthru) values "
						+ "('r2a','100','2526','01','09','12','N','90','100','3.5','4.0','80','89','2.5','3.49','70','79','1.5','2.49','60','69','1.0','1.49','0','59','0','0.99')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swrcgdfrom,swrcgdthru,swpggdfrom,swpggdthru,swwggdfrom,swwggdthru,swrcgpatype) values "
						+ "('r2a','100','2526','04','09','12',null,null,null,null,'AB'),('r2a','100','2526','07',null,null,'09','12',null,null,null),('r2a','100','2526','08',null,null,null,null,'09','12',null)",
				"insert into stugpa (gpdistrict,gpschool,gpyear,gpsidno,gpgrade,gpgpaadjalpcd,gpgpaalpp1,gpgpaalpp2) values "
						+ "('r2a','100','2526','R2A1','09',3.8,3.8,3.0),('r2a','100','2526','R2A2','09',3.5,3.5,2.9)",
				"insert into assign_type (district,school,year,teacher_id,name) values ('r2a','100','2526','500','Homework'),('r2a','200','2526','600','Quizzes')",
				"insert into category (cacountry,castate,cadistrict,cagroupuuid,cacategory,cauuid) values ('US','LA','r2a','r2ag','Homework','62a00000-0000-0000-0000-0000000000c1')",
				"insert into assign (district,school,year,marking_period,section,name,date_due,max_value,categoryuuid,assignuuid) values "
						+ "('r2a','100','2526','P111','R1','Essay',null,'100',null,'62a00000-0000-0000-0000-000000000001'),"
						+ "('r2a','100','2526','P111','R1','Quiz two','2025-09-10','100','62a00000-0000-0000-0000-0000000000c1','62a00000-0000-0000-0000-000000000002')",
				"insert into assign_grade (agdistrict,agschool,agyear,section,marking_period,sidno,assign_recnum,agassignname,agassignuuid,adjusted_value) "
						+ "select 'r2a','100','2526','R1','P111','R2A1',recnum,name,assignuuid,'90' from assign where district = 'r2a' and name = 'Essay'");
	}

	/**
	 * Collects one column by header name, in row order. An unknown name gives index -1, and
	 * Vector.get then throws ArrayIndexOutOfBoundsException.
	 */
	static List<Object> column(PamsData pd, String name)
	{
		List<Object> values = new ArrayList<>();
		int c = pd.get_HEADER().indexOf(name);
		for (Object row : pd.get_ROWS()) values.add(((Vector) row).get(c));
		return values;
	}

	@Test
	void awardsWithRemoteStudentsKeepTheMilitaryFilterAndTakeAnEmptyAsOfDate() throws Exception
	{
		// The secAdd names school 700 while the parameters name school 100. The expected IDs are
		// all school 100 students.
		secAdd sa = JobStart.buildSecAdd(con);
		sa.setDistrict("r2a");
		sa.setSchool("700");
		String awards = "awardsTable:PamsData={\"header\":[\"description\",\"gradefrom\",\"gradethru\",\"gpafrom\",\"gpathru\",\"lowgrade\",\"lowexam\",\"gpatype\",\"courseminimum\",\"honorminimum\",\"exclusion\",\"selected\"],"
				+ "\"rows\":[[\"Honor Roll\",\"9\",\"12\",\"0\",\"4\",\"F\",\"F\",\"ALPHA\",\"0\",\"0\",\"\",\"true\"]]}";
		// asOfDate is present but empty, and the run must still succeed. R2A3, which has no stugpa
		// row, is not listed.
		HashMap hm = JobStart.params(new String[] {"district=r2a", "school=100", "year=2526", "showRemote:bool=true", "asOfDate=", awards});
		assertEquals(Arrays.asList("R2A1", "R2A2"), column(grAwardsReportLogic.getData(con, hm, sa), "sidno"));
		// Same award row, now with military:bool=true. Only R2A1 has stgmilitary 'Y', so only it
		// remains, and remote students are still shown.
		hm = JobStart.params(new String[] {"district=r2a", "school=100", "year=2526", "showRemote:bool=true", "military:bool=true", awards});
		assertEquals(Arrays.asList("R2A1"), column(grAwardsReportLogic.getData(con, hm, sa), "sidno"));
	}

	@Test
	void categoryAveragesListTheCategoriesOfSeveralSchools() throws Exception
	{
		// school takes a comma list. The value column starts with an empty entry, followed by the
		// type names of both schools: 'Homework' from 100 and 'Quizzes' from 200.
		PamsData pd = (PamsData) TestDb.run(con, grCategoryAvgOverMarkingPeriodsLogic.class, "index", "mode=Categories", "district=r2a", "school=100,200", "year=2526");
		assertEquals(Arrays.asList("", "Homework", "Quizzes"), column(pd, "value"));
	}

	@Test
	void aCategoryInUseByAnAssignmentIsNotDeleted() throws Exception
	{
		// The category is passed as JSON whose cauuid matches the categoryuuid of assignment 'Quiz
		// two'.
		PamsData pd = (PamsData) TestDb.run(con, grCategoryEditorLogic.class, "getData", "mode=deleteCategory",
				"category:category={\"cacountry\":\"US\",\"castate\":\"LA\",\"cadistrict\":\"r2a\",\"cagroupuuid\":\"r2ag\",\"cacategory\":\"Homework\",\"cauuid\":\"62a00000-0000-0000-0000-0000000000c1\"}");
		// There is still one category row for r2a, so the delete was refused rather than carried
		// out.
		assertEquals("1", TestDb.one(con, "select count(*) from category where cadistrict = 'r2a'"));
		// The refusal text sits in a nested PamsData in column 1 of the first row.
		String message = ((PamsData) pd.getRow(0).get(1)).getRow(0).get(0).toString();
		assertTrue(message.contains("Category Type 'Homework' Is Currently Assigned To Assignment 'Quiz two'"), message);
	}

	@Test
	void conductListShowsTheDroppedStudentWhenAsked() throws Exception
	{
		// With showDrops set, R2A3, the student with an stlcode, is listed after the two others.
		PamsData pd = (PamsData) TestDb.run(con, grConductLoader.class, "getList", "district=r2a", "school=100", "year=2526", "section=R1", "semester=0", "period=1", "showDrops:bool=true");
		assertEquals(Arrays.asList("R2A1", "R2A2", "R2A3"), column(pd, "stsidno"));
	}

	@Test
	void gpaReportsAndLabelsRunWithoutTheirOptionalParameters() throws Exception
	{
		// no school, inactive date or order
		PamsData audit = (PamsData) TestDb.run(con, grCurGpaAuditLogic.class, "getList", "district=r2a", "year=2526", "grades=09", "sped=ALL", "five=ALL",
				"terma=P1[0]", "termb=P2[1]", "points=0.5", "comp=>=");
		// terma, termb, points and comp are given. The result lists only R2A1 and R2A2, the two
		// students with stugpa rows.
		assertEquals(Arrays.asList("R2A1", "R2A2"), column(audit, "stsidno"));
		// no order, gpaType or showRemote
		PamsData gpa = (PamsData) TestDb.run(con, grCurrentGPALogic.class, "getList", "district=r2a", "school=100", "year=2526", "grades=09", "gpaPrint=AB");
		// Unlike the audit, this listing includes R2A3 as well.
		assertEquals(Arrays.asList("R2A1", "R2A2", "R2A3"), column(gpa, "sidno"));
		// no as-of date
		PamsData labels = (PamsData) TestDb.run(con, grCumeLabelAvery8164Logic.class, "grCumeLabelAvery8164Logic", "BuildMainTable=", "district=r2a", "year=2526", "grade=09");
		assertEquals(Arrays.asList("R2A1", "R2A2", "R2A3"), column(labels, "stsidno"));
	}

	@Test
	void drilldownListsTheUngradedAssignmentAndTheOneWithoutADueDate() throws Exception
	{
		// called directly: the start may pick the report overload of getGradesForStudent
		HashMap hm = JobStart.params(new String[] {"mode=drilldown", "staffid=500", "section=R1", "term=P1", "schedType=6",
				"record:studentRecord={\"stdistrict\":\"r2a\",\"stschool\":\"100\",\"styear\":\"2526\",\"stsidno\":\"R2A1\"}"});
		// With term P1, both P111 assignments of section R1 come back for R2A1: 'Essay', which has
		// a grade, and 'Quiz two', which has none.
		PamsData pd = grCurrentGradesLogic.getGradesForStudent(con, JobStart.buildSecAdd(con), hm);
		// undated comes last
		assertEquals(Arrays.asList("Quiz two", "Essay"), column(pd, "assignment"));
		// The undated 'Essay' shows an empty due string, while the dated assignment is formatted
		// month/day/year.
		assertEquals(Arrays.asList("09/10/2025", ""), column(pd, "due"));
	}

	@Test
	void eocImportRejectsAZeroStateIdAndKeepsEachCoursesTrailingScores() throws Exception
	{
		// Both records below go through processRecord one at a time, with record numbers 1 and 2
		// and gradebook updates switched off.
		HashMap hm = JobStart.params(new String[] {"testdistrict=r2a", "testmonth=04", "testyear=2026", "skipgradebook:bool=true"});
		// Course names are keyed by the cocorcode '160321', which setUp gives to ENG.
		HashMap courses = new HashMap(java.util.Map.of("160321", "ENGLISH II"));
		secAdd sa = JobStart.buildSecAdd(con);
		// The header and the wide line below both hold 132 fields.
		String[] header = new String[132];
		Arrays.fill(header, "");
		// the one-course layout, with a state ID of zeros
		grEOCImportLogic.processRecord(con, hm, sa, 1, "45,R2A DISTRICT,100,HIGH,0,NOBODY,NED,,9,ENGLISH II,R1,SMITH,JO,,Y,Y,Y,750,GOOD", header, courses);
		// Nothing is stored under nine zeros, so a state ID of '0' is not padded into a test row.
		assertEquals("0", TestDb.one(con, "select count(*) from test where tsssn = '000000000'"));
		// the wide layout: only the English II block is filled, its five numbers from column 49
		String[] line = new String[132];
		Arrays.fill(line, "");
		String[] front = {"04", "2026", "45", "R2A DISTRICT", "100", "HIGH", "123456789", "ADAMS", "ANN", "", "", "9"};
		System.arraycopy(front, 0, line, 0, front.length);
		String[] english = {"ENGLISH II", "R1", "SMITH", "JO", "", "", "PASSED", "750", "GOOD", "11", "12", "13", "14"};
		// The English II block starts at index 40, so its tenth field, '11', lands at 49. The four
		// numbers fill 49 to 52, and 53 stays empty as the fifth.
		System.arraycopy(english, 0, line, 40, english.length);
		grEOCImportLogic.processRecord(con, hm, sa, 2, String.join(",", line), header, courses);
		// The front carries R2A1's state ID, so the row is found by tsssn. Its first four floats
		// must be the trailing scores in order.
		assertEquals("11 12 13 14", TestDb.one(con, "select tsfloat0||' '||tsfloat1||' '||tsfloat2||' '||tsfloat3 from test where tsssn = '123456789'"));
	}
}
