/*
 * Regression tests for grade logic against a shared test database. setUp seeds district r2d with
 * three students, three sections, courses, schedules, switches, grades and a GPA row. Each test
 * then runs one logic class on that data, either directly or through JobStart, and checks a few
 * cells of the result. The tests share the static connection and the seeded rows. Rows that tests
 * add themselves (school 200 grades, the ikrc mark, the school 700 scale) are not removed here, so
 * each assert relies on keys the other tests do not touch.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.misc.getCurrYear;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On district r2d: sections MA and MB of teachers 500 and 501 (Ann, Bob), a
 * failing ALG section PF whose schedule drops after the as-of date (Cy), report card and GPA rows.
 */
class GradesReportCardGpaAndQualityPointsTest
{
	/**
	 * Opened once in setUp and used by every test and helper.
	 */
	static Connection con;

	/**
	 * Runs once before all tests, so every seeded row is visible to every test. It must be static
	 * under JUnit's default per-method lifecycle.
	 */
	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Key facts the tests rely on: MAT resources are linked to course uuid r2dmat while ALG
		// has none. Only PF has a revocschool. Cy's PF schedule drops on 2025-10-15. Switch type
		// 03 defines two grading periods and type 04 sets report-card GPA options. Ann alone has a
		// stugpa row.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values "
						+ "('R2D1','r2d','100','2526','Adams','Ann','09','2025-08-11'),('R2D2','r2d','100','2526','Baker','Bob','09','2025-08-11'),"
						+ "('R2D3','r2d','100','2526','Cole','Cy','09','2025-08-11')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('r2d','100','2526','R2D HIGH')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester) values "
						+ "('r2d','100',null,'2526','MA','MAT','SMITH, JO','500','1','09','Y'),('r2d','100',null,'2526','MB','MAT','LEE, AL','501','2','09','Y'),"
						+ "('r2d','100','100','2526','PF','ALG','DUNN, DI','502','3','09','Y')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters,couuid) values ('r2d','100','MAT',1.0,9,'2','r2dmat'),('r2d','100','ALG',1.0,9,'2',null)",
				"update resource set recourseuuid = 'r2dmat' where redistrict = 'r2d' and recourse = 'MAT'",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd,sctea,scchangedropdate) values "
						+ "('r2d','100','2526','R2D1','MA','500','MAT','1','SMITH, JO',null),('r2d','100','2526','R2D2','MB','501','MAT','1','LEE, AL',null),"
						+ "('r2d','100','2526','R2D3','PF','502','ALG','1','DUNN, DI','2025-10-15')",
				"insert into schedulechange (scdistrict,scschool,scyear,scsidno,scsec,sccor,scchangestartdate,scchangedropdate) values "
						+ "('r2d','100','2526','R2D3','PF','ALG','2025-09-01','2025-10-15')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate) "
						+ "values ('r2d','100','2526','03','09','12','4','2025-08-11','2025-10-10','2025-10-13','2025-12-19')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swrcgdfrom,swrcgdthru,swrcgpatype,swrcfinalgpa) values ('r2d','100','2526','04','09','12','AB','S')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grteacher) values "
						+ "('r2d','100','2526','R2D3','PF','P','1','1',50,'F','ALG','09','DUNN, DI'),('r2d','100','2526','R2D1','MA','P','1','1',90,'A','MAT','09','SMITH, JO'),"
						// Bob's report card: a record without a period, then a numeric mark without a letter
						+ "('r2d','100','2526','R2D2','B1','P',null,'1',70,'C','BIO','09','LEE, AL'),('r2d','100','2526','R2D2','C1','P','1','1',85,null,'CHE','09','LEE, AL')",
				"insert into stugpa (gpdistrict,gpschool,gpyear,gpsidno,gpgrade,gpgpaalpcs,gpgpaalpcd) values ('r2d','100','2526','R2D1','09',3.5,2.0)");
	}

	/**
	 * Finds the column index by header name, then reads that cell of the row. A misspelled column
	 * gives index -1 rather than a named error.
	 */
	static Object cell(PamsData pd, int row, String col) throws Exception
	{
		return pd.getRow(row).get(pd.get_HEADER().indexOf(col));
	}

	/**
	 * Every caller gets a context pinned to r2d/100, even the district 913 quality point check.
	 */
	static secAdd school()
	{
		secAdd sa = JobStart.buildSecAdd(con);
		sa.setDistrict("r2d");
		sa.setSchool("100");
		return sa;
	}

	@Test
	void destroyWithOneTermShorterThanFourCharactersDeletesNoGrades() throws Exception
	{
		// School 200 keeps these rows apart from the seeded school 100 data, so the count below
		// sees only them.
		TestDb.exec(con, "insert into grades (grdistrict,grschool,grschyear,grsidno,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade) values "
				+ "('r2d','200','2526','R2D9','P','1','1',90,'a','GYM','09'),('r2d','200','2526','R2D9','P','2','1',80,'b','GYM','09')");
		// "P1" has three characters, so the count of 2 shows that neither row was deleted.
		TestDb.run(con, grPostGradeMasterLogic.class, "getData", "mode=destroyGrades", "district=r2d", "school=200", "year=2526", "term=P1");
		assertEquals("2", TestDb.one(con, "select count(*) from grades where grdistrict = 'r2d' and grschool = '200'"));
	}

	@Test
	void activeCoursesOnlyKeepsASectionWhoseScheduleDropsAfterTheDate() throws Exception
	{
		// With activeOnly and as-of 2025-10-01, PF still counts because its drop date of
		// 2025-10-15 comes later. Cy's F is then the only failing mark, so it must be row 0.
		HashMap hm = JobStart.params(new String[] {"district=r2d", "year=2526", "school=100", "team=", "s504=All", "activeOnly:bool=true", "addBlank:bool=false",
				"sidnoOnly:bool=false", "asOfDate=2025-10-01", "userAlphaFactor=F"});
		PamsData pd = new grPossibleFailuresLogic(con, hm, school()).getPDTable();
		assertEquals(Arrays.asList("R2D3", "ALG", "F"), Arrays.asList(cell(pd, 0, "SID"), cell(pd, 0, "COURSE"), cell(pd, 0, "MARK")));
	}

	@Test
	void userOfAnotherSchoolCannotEditGradesOfSectionsWithoutAVocationalSchool() throws Exception
	{
		studentRecord ann = new studentRecord();
		// Fills the record by reflection: each pair calls set plus the field name with a String
		// value.
		for (String[] f : new String[][] {{"Stdistrict", "r2d"}, {"Stschool", "100"}, {"Styear", "2526"}, {"Stsidno", "R2D1"}, {"Stgrade", "09"}})
			ann.getClass().getMethod("set" + f[0], String.class).invoke(ann, f[1]);
		// Makes the caller a user of school 200, another school than the student's. The finally
		// block clears both properties so later tests run without them.
		System.setProperty("talvelio.district", "r2d");
		System.setProperty("talvelio.school", "200");
		try {
			HashMap hm = JobStart.params(new String[] {"district=r2d", "school=100", "year=2526"});
			hm.put("studentRecord", ann);
			PamsData pd = (PamsData) JobStart.run(con, grPostGradesByStudentLogic.class, "getData", hm);
			PamsData grades = null;
			// The result rows are name and table pairs; this keeps the table paired with "grades".
			for (Object row : pd.get_ROWS())
				if ("grades".equals(((Vector) row).get(0))) grades = (PamsData) ((Vector) row).get(1);
			// MA has a null revocschool, so a user of school 200 gets canEdit "false" for Ann's
			// MAT grade.
			assertEquals(Arrays.asList("MAT", "false"), Arrays.asList(cell(grades, 0, "Course"), cell(grades, 0, "canEdit")));
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void reportCardKeepsANumericMarkWithoutLetterAfterARecordWithoutPeriod() throws Exception
	{
		// Bob's B1 row has no period and is read before his C1 row, whose mark is 85 with no
		// letter.
		Vector rows = new grReportCard(con, "r2d", "100", "2526", "09", "R2D2").getGrades("4");
		List<String> che = new ArrayList<>();
		// Keeps the last row containing "CHE". Both the row count and that row go into the failure
		// message to help diagnosis.
		for (Object row : rows)
			if (Arrays.asList((String[]) row).contains("CHE")) che = Arrays.asList((String[]) row);
		// The numeric mark is expected right-aligned to four characters.
		assertTrue(che.contains("  85"), rows.size() + " " + che);
	}

	@Test
	void gpaOfASchoolWithSemesterFinalsShowsTheSemesterCumulativeGpa() throws Exception
	{
		// Ann's stugpa row holds 3.5 and 2.0, and switch 04 has swrcfinalgpa 'S'. Index 13 must
		// show the 3.5 value formatted with three decimals.
		String[] gpa = new grOneStudentsGradesAndGPA(con, "r2d", "100", "2526", school()).getGPA("R2D1", "09");
		assertEquals("3.500", gpa[13]);
	}

	@Test
	void qualityPointsOfWeightedHonorsAndCustomScales() throws Exception
	{
		// district 913: a course coded both honors and weighted gets its A at the 5.00 maximum
		TalveLio.sched.scCourseRecord course = new TalveLio.sched.scCourseRecord();
		course.setCocomm("HW");
		HashMap hm = JobStart.params(new String[] {"district=913", "school=100", "year=2526", "grade=09", "letter=A"});
		hm.put("course", course);
		// The hm district is 913, while the secAdd from school() still names r2d.
		assertEquals(5.0, new grQualityPoint(con, hm, school()).getAdjustedQualityPoint("A"));
		// a custom scale of 4.1 and 2.3; the district default scale only on the '700' row of the current year
		String year = new getCurrYear(con).getDate().trim();
		TestDb.exec(con, "insert into weboptions (wodistrict,woschool,wologin,woapplication,woparameter,wovalue) values ('r2d','700','System','switches','usecustomscales','2015')",
				"insert into gradescaletype (gtdistrict,gttitle,gtuuid,gtincludeingpa) values ('r2d','R2D SCALE','r2d-scale',false)",
				"insert into gradescale (gsdistrict,gsgradescaletype,gstitle,gsgradesymbol,gsqualitypoint) values ('r2d','r2d-scale','R2D SCALE','A',4.1),('r2d','r2d-scale','R2D SCALE','C+',2.3)",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgsgdfrom,swgsgdthru,swgsstandard) values ('r2d','700','" + year + "','15','09','12','r2d-scale')");
		hm = JobStart.params(new String[] {"district=r2d", "school=100", "year=" + year, "grade=09", "gradetype=r2d-scale", "letter=C+"});
		hm.put("course", new TalveLio.sched.scCourseRecord());
		grQualityPoint qp = new grQualityPoint(con, hm, school());
		// C+ maps to 2.3 on the r2d-scale rows, and the maximum is the larger seeded value, 4.1.
		assertEquals(Arrays.asList(2.3, 4.1), Arrays.asList(qp.getBasicQualityPoint("C+"), qp.getBasicQualityPointMax()));
		hm.put("gradetype", "");
		// With a blank gradetype, the default must come from the year's type 15 switch on school
		// 700. That scale type is stored with gtincludeingpa false, which is why false is
		// expected.
		assertEquals(false, new grQualityPoint(con, hm, school()).isIncludedInGpa());
	}

	@Test
	void missingGradesAuditWithoutTheOptionalFlagsTakesEachTeacherOfTheList() throws Exception
	{
		// The teacher list has a space after the comma, and hm carries none of the optional flags.
		// The audit must still cover teachers 500 and 501.
		HashMap hm = JobStart.params(new String[] {"district=r2d", "school=100", "year=2526", "grades=09", "teacher=500, 501", "MarkList=P211"});
		hm.put("GradeFieldV", new Vector(Arrays.asList("P11", "P21")));
		PamsData pd = (PamsData) JobStart.run(con, grMissGradesAuditLogic.class, "getList", hm);
		// Compared as sets, so the order in which the two students come back does not matter.
		assertEquals(new java.util.TreeSet(Arrays.asList("R2D1", "R2D2")), new java.util.TreeSet(Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 1, "stsidno"))));
	}

	@Test
	void skillsCardsWithoutAnAsOfDatePrintEachStudent() throws Exception
	{
		// A single skills mark M for Ann in grading period 1.
		TestDb.exec(con, "insert into ikrc (ikdistrict,ikschool,ikyear,iksidno,ikchar0,ikgp,ikmark) values ('r2d','100','2526','R2D1','s0x2y0','1','M')");
		// Student list in the two-column form the print logic reads: sidno and school.
		PamsData stu = new PamsData();
		stu.set_HEADER(new Vector(Arrays.asList("sidno", "school")));
		stu.addRow(new Vector(Arrays.asList("R2D1", "100")));
		com.belbetec.PamsDataTypes.Types.FlexCardJasperData card = new com.belbetec.PamsDataTypes.Types.FlexCardJasperData();
		card.getParameters().putAll(java.util.Map.of("Bold", true, "Center", false, "title", "Skills"));
		HashMap hm = JobStart.params(new String[] {"district=r2d", "year=2526", "school=100"});
		// The cardTypes value "One" is appended to the same key prefix to find the card in
		// allParams. No asOfDate is passed.
		hm.putAll(java.util.Map.of("stuSchool", stu, "teamCodes", new HashMap(), "cardTypes", new HashMap(java.util.Map.of("10009cardType", "One")),
				"allParams", new HashMap(java.util.Map.of("10009cardTypeOne", card)), "schedTypes", new HashMap(java.util.Map.of("09", "4"))));
		// Row 0 of the outer result carries, in column 1, the printable table for the first
		// student.
		PamsData one = (PamsData) ((PamsData) JobStart.run(con, grSkillsRCGradePrintLogic.class, "getPrintData", hm)).getRow(0).get(1);
		// The name is expected in first-last order, built from stfname and stlname, and the period
		// 1 mark must appear in the s0x2gp1 column.
		assertEquals(Arrays.asList("Ann Adams", "M"), Arrays.asList(cell(one, 0, "StudentName"), cell(one, 0, "s0x2gp1")));
	}
}
