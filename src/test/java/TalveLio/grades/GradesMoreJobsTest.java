/*
 * Runs many grades jobs against a shared test database, mostly under district c3: report
 * generators, editors, loaders, closeout, GPA and test score imports. rows() seeds two grade 09
 * students in section 3001 with one quiz and P1 term grades of 95/A and 55/F, plus GPA rows, a
 * grade scale, schedule and report card switches, a sponsor and a calendar. Some tests seed their
 * own districts (3303, c3o, c3e, c3t) instead. Most jobs start through run(), which merges the c3
 * defaults with a test's own parameters and passes them to JobStart. Results are read by header
 * name through cell() and by part name through part(). Several tests update the seeded rows in
 * place, and nothing restores them.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** District c3: section 3001 (ENG3, teacher 530) with students 7301 and 7302, an assignment and their term grades. */
public class GradesMoreJobsTest
{
	/**
	 * Opened in rows() and shared by every test and helper.
	 */
	static Connection con;
	/**
	 * Default pairs that run() applies before each test's own parameters, so a later district= or
	 * school= replaces them.
	 */
	static final String[] AT = {"district=c3", "school=100", "year=2526"};

	/**
	 * Runs once before all tests. Later tests update some of these rows (stold, grempid, grcomm,
	 * change fields) without restoring them.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		// Key seed values: the rectype 01 scale maps 90–100 to A and 0–59 to F, which puts 95 at A
		// and 55 at F. stugpa gives 7301 the P1/P2 alpha GPAs 3.8/3.0 and 7302 1.2/1.5. The
		// calendar runs from 2025-08-11 to 2026-05-22, which spans 205 weekdays.
		TestDb.exec(con,
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values "
						+ "('7301','c3','100','2526','Adams','Ann','09','2025-08-11'),('7302','c3','100','2526','Baker','Bob','09','2025-08-11')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,reisremote,reroom) "
						+ "values ('c3','100','100','2526','3001','ENG3','SMITH, JO','530','1','09','Y',false,'12')",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd,sctea,scclsprd,scclsrm) values "
						+ "('c3','100','2526','7301','3001','530','ENG3','1','SMITH, JO','1','12'),('c3','100','2526','7302','3001','530','ENG3','1','SMITH, JO','1','12')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters,couuid) values ('c3','100','ENG3',1.0,9,'2','c3eng')",
				"update resource set recourseuuid = 'c3eng' where redistrict = 'c3'",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate) "
						+ "values ('c3','100','2526','03','09','12','4','2025-08-11','2025-10-10','2025-10-13','2025-12-19')",
				"insert into assign (district,school,year,marking_period,section,name,max_value,order_index,display,assignuuid,assign_type_name) values "
						+ "('c3','100','2526','P111','3001','Quiz 1','100',0,'N','c3000000-0000-0000-0000-000000000001','Tests')",
				"insert into assign_grade (agdistrict,agschool,agyear,section,marking_period,sidno,assign_recnum,agassignname,agassignuuid,base_value,adjusted_value) values "
						+ "('c3','100','2526','3001','P111','7301',1,'Quiz 1','c3000000-0000-0000-0000-000000000001','95','95'),"
						+ "('c3','100','2526','3001','P111','7302',1,'Quiz 1','c3000000-0000-0000-0000-000000000001','55','55')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grteacher,grisimport) values "
						+ "('c3','100','2526','7301','3001','P','1','1',95,'A','ENG3','09','SMITH, JO',false),('c3','100','2526','7302','3001','P','1','1',55,'F','ENG3','09','SMITH, JO',false)",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spstate) values ('c3','100','2526','C3 HIGH','LA')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swrcgdfrom,swrcgdthru,swpggdfrom,swpggdthru,swwggdfrom,swwggdthru,swrcshowpromoted,swrcgpatype) values "
						+ "('c3','100','2526','04','09','12',null,null,null,null,'N','AB'),('c3','100','2526','07',null,null,'09','12',null,null,null,null),('c3','100','2526','08',null,null,null,null,'09','12',null,null)",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swmpgdfrom,swmpgdthru,swmpgpyear,swmpgpsem1,swmpgpsem2,swmplastgporexam1,swmplastgporexam2,swmpp1,swmpp2,swmpp3,swmpp4,swmpp5,swmpp6,"
						+ "swmpp7,swmpp8,swmpe1,swmpe2,swmpc1,swmpminqpa,swmpminqpyr,swmpminqps1,swmpminqps2,swpgeocpassfailingclass,swusegrade9ppp,swlocksectionsoncreation) values "
						+ "('c3','100','2526','09','09','12','4','4','4','N','N','Y','Y','Y','Y','N','N','N','N','N','N','N','0','0','0','0','N','N','N')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgsgdfrom,swgsgdthru,swgsaltscale,swgsnumafrom,swgsnumathru,swgsalpafrom,swgsalpathru,swgsnumbfrom,swgsnumbthru,swgsalpbfrom,swgsalpbthru,"
						+ "swgsnumcfrom,swgsnumcthru,swgsalpcfrom,swgsalpcthru,swgsnumdfrom,swgsnumdthru,swgsalpdfrom,swgsalpdthru,swgsnumffrom,swgsnumfthru,swgsalpffrom,swgsalpfthru) values "
						+ "('c3','100','2526','01','09','12','N','90','100','3.5','4.0','80','89','2.5','3.49','70','79','1.5','2.49','60','69','1.0','1.49','0','59','0','0.99')",
				"insert into stugpa (gpdistrict,gpschool,gpyear,gpsidno,gpgrade,gpgpaadjalpcd,gplowp1,gpgpaalpp1,gpgpaalpp2) values "
						+ "('c3','100','2526','7301','09',3.8,'A',3.8,3.0),('c3','100','2526','7302','09',1.2,'F',1.2,1.5)",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('c3','100','2526','10','2025-08-11','2026-05-22','360')");
	}

	/** A job through the start with the district's key=value pairs, the given ones (also as String[]) and objects given as key, value. */
	static PamsData run(Class<?> job, String method, Object... pairs) throws Exception
	{
		// Defaults go in first, so any pair given by the test overwrites the same key.
		HashMap hm = JobStart.params(AT);
		// A String[] is parsed as a group of pairs, and a String containing = as one pair.
		// Anything else is a key whose value is the next argument, taken by ++i. For example,
		// ("showDrops", false) puts Boolean false under showDrops. A trailing key with no value
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i] instanceof String[]) hm.putAll(JobStart.params((String[]) pairs[i]));
			else if (pairs[i] instanceof String && ((String) pairs[i]).contains("=")) hm.putAll(JobStart.params(new String[]{(String) pairs[i]}));
			else hm.put(pairs[i], pairs[++i]);
		}
		// The result is cast to PamsData, so a job method returning another type fails here with
		// ClassCastException.
		return (PamsData) JobStart.run(con, job, method, hm);
	}

	/**
	 * Returns a secAdd for district c3, school 100, built by JobStart. Tests using another
	 * district set it on the returned object, as the web GPA test does.
	 */
	static secAdd school()
	{
		secAdd sa = JobStart.buildSecAdd(con);
		sa.setDistrict("c3");
		sa.setSchool("100");
		return sa;
	}

	/**
	 * Returns the first column of the first row, or null when the query finds no rows. The seeding
	 * helpers use that null as an existence check.
	 */
	static Object one(String sql) throws Exception
	{
		try (ResultSet rs = con.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/**
	 * Finds the column by header name. An unknown name gives index -1, so the get fails instead of
	 * picking some other column.
	 */
	static Object cell(PamsData pd, int row, String col) throws Exception
	{
		return pd.getRow(row).get(pd.get_HEADER().indexOf(col));
	}

	/**
	 * Turns every cell into text with String.valueOf, so numbers, strings and null ("null")
	 * compare against one list of strings.
	 */
	static List<String> strings(List<?> l)
	{
		return l.stream().map(String::valueOf).collect(Collectors.toList());
	}

	/**
	 * 7301's 2425 import has points 88 and mark b. The listing must show them as "88 B" under F1
	 * and reformat the teacher name to surname and initial.
	 */
	@Test
	void importedGradesListEachImportedCourseByYear() throws Exception
	{
		TestDb.exec(con, "insert into grades (grdistrict,grschool,grschyear,grsidno,grrectype,grrecperiod,grtotgp,grmark,grcorlocal,grgrade,grteacher,grisimport) values "
				+ "('c3','100','2425','7301','F','1',88,'b','ALG1','08','JONES MARY',true)");
		studentRecord ann = new studentRecord();
		ann.setStdistrict("c3");
		ann.setStsidno("7301");
		// Only district and sidno are set on the record. The student's recnum is looked up from
		// stu0001 and passed alongside, with run as Boolean false.
		PamsData pd = run(grAllStudentGrades.class, "getImportedGrades", "run", false, "student", ann, "recnum", one("select recnum from stu0001 where stsidno = '7301'"));
		assertEquals(Arrays.asList("2425", "08", "ALG1", "88 B", "JONES, M."), Arrays.asList(cell(pd, 0, "Year"), cell(pd, 0, "Grd"), cell(pd, 0, "Course"), cell(pd, 0, "F1"), cell(pd, 0, "Teacher")));
	}

	@Test
	void assignmentsOfTheSectionAndTerm() throws Exception
	{
		// Section 3001 in term P111 has one assignment in the seed. It comes back as an
		// assignmentRecord in the row's first cell.
		PamsData pd = run(grAssignmentManager.class, "getAssignmentsPD", "section=3001", "term=P111");
		assertEquals(1, pd.getRowCount());
		assertEquals("Quiz 1", ((com.belbetec.PamsDataTypes.Types.assignmentRecord) pd.getRow(0).get(0)).getName());
	}

	/** District 3303 (athletics compare districts as numbers): football player 7311 with a P1 GPA. */
	static HashMap athletes() throws Exception
	{
		// Seeds district 3303 only on the first call, so both athletics tests can call this helper
		// without inserting the student twice.
		if (one("select 1 from stu0001 where stdistrict = '3303'") == null)
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stbirthdate,stsport0) values ('7311','3303','100','2526','Cole','Cy','09','2025-08-11','2010-03-01','FBL')",
					"insert into stugpa (gpdistrict,gpschool,gpyear,gpsidno,gpgrade,gpgpaalpp1,gpgpanump1) values ('3303','100','2526','7311','09',3.5,88)",
					"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype) values ('3303','100','2526','03','09','12','4')");
		// A fresh map is built on each call, so one test can replace asofDateSetup without
		// affecting the other.
		HashMap hm = JobStart.params(new String[]{"BuildMainTable=", "district=3303", "school=100", "year=2526", "gradeRange=09", "gender=", "ethnic=Include all",
				"asofDateSetup:date=2025-10-01", "selectedSport=FBL Football", "chkSpedInstalled=false", "chkSped=false", "chkNonsped=false", "showSSN:bool=false"});
		return hm;
	}

	@Test
	void athleticEligibilityListsTheSportsStudentsWithTheirGpa() throws Exception
	{
		// The eligibility table is the third cell of the first row of ProccessData's result.
		// Student 7311 is its only row, with the stugpa P1 alpha GPA 3.5 shown as 3.500.
		PamsData table = (PamsData) ((PamsData) JobStart.run(con, grAthleticEligibilityLogic.class, "ProccessData", athletes())).getRow(0).get(2);
		assertEquals(1, table.getRowCount());
		assertEquals(Arrays.asList("7311", "r0.0", "3.500"), Arrays.asList(cell(table, 0, "Sidno"), cell(table, 0, "Cue"), cell(table, 0, "P1")));
	}

	@Test
	void athleticsGridHoldsTheStudentRecordAndGpa() throws Exception
	{
		HashMap hm = athletes();
		// Replaces the date value from athletes() with a plain string before setParameters reads
		// the map.
		hm.put("asofDateSetup", "10/01/2025");
		grAthleticsUtil util = new grAthleticsUtil();
		util.setParameters(con, hm);
		// Each data row starts with the sidno and a stStudentRecord. The P1 GPA is found at the
		// header's P1 index.
		Vector row = (Vector) util.getDataVector().get(0);
		assertEquals(Arrays.asList("7311", "Cy"), Arrays.asList(row.get(0), ((TalveLio.stumaster.stStudentRecord) row.get(1)).getFirstName()));
		assertEquals("3.500", row.get(util.getHeaderVector().indexOf("P1")));
	}

	/**
	 * Builds a PamsData with the given header and one row per list, copying each list into a new
	 * Vector.
	 */
	static PamsData table(List<String> header, List<?>... rows) throws Exception
	{
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(header));
		for (List<?> r : rows) pd.addRow(new Vector(r));
		return pd;
	}

	@Test
	void awardsGoToStudentsWhoseCumulativeGpaIsInTheAwardsRange() throws Exception
	{
		// One award is selected: Gold, for grades 09–12 and alpha GPA 3.5 to 4.0.
		PamsData awards = table(Arrays.asList("description", "gradefrom", "gradethru", "gpafrom", "gpathru", "lowgrade", "lowexam", "gpatype", "courseminimum", "honorminimum", "exclusion", "selected"),
				Arrays.asList("Gold", "09", "12", "3.5", "4.0", "C", "F", "ALPHA", "", "", "", "true"));
		HashMap hm = JobStart.params(new String[]{"district=c3", "school=100", "year=2526", "asOfDate=2025-10-01", "order=Name"});
		hm.put("awardsTable", awards);
		// Only 7301, whose stugpa value is 3.8, lands in Gold's 3.5–4.0 range. 7302, at 1.2, is
		// left out, so there is one row.
		PamsData pd = grAwardsReportLogic.getData(con, hm, school());
		assertEquals(1, pd.getRowCount());
		assertEquals(Arrays.asList("7301", "3.800", "Gold"), Arrays.asList(cell(pd, 0, "sidno"), cell(pd, 0, "gpa"), cell(pd, 0, "award")));
	}

	@Test
	void categoryAveragesPerMarkingPeriod() throws Exception
	{
		// The P1-Tests column holds each student's Tests average for P1. With only one quiz, it
		// equals the quiz scores 95 and 55.
		PamsData pd = run(grCategoryAvgOverMarkingPeriodsLogic.class, "index", "mode=LoadTableData", "teacherid=530", "section=3001", "term=P111", "term2=P1", "categorylist=Tests");
		PamsData data = (PamsData) pd.getRow(0).get(1);
		assertEquals(Arrays.asList("7301", "95", "7302", "55"), strings(Arrays.asList(cell(data, 0, "sidno"), cell(data, 0, "P1-Tests"), cell(data, 1, "sidno"), cell(data, 1, "P1-Tests"))));
	}

	/**
	 * Some jobs return rows of name and value. This finds the value for the given name, or null
	 * when no row has it.
	 */
	static Object part(PamsData pd, String name) throws Exception
	{
		for (Object row : pd.get_ROWS())
			if (name.equals(((Vector) row).get(0))) return ((Vector) row).get(1);
		return null;
	}

	@Test
	void categoryEditorLoadsTheDistrictsCategoryGroups() throws Exception
	{
		// Of the two groups, only g1 is active.
		TestDb.exec(con, "insert into categorytype (ctcountry,ctstate,ctdistrict,ctgrouptitle,ctuuid,ctactive) values ('US','LA','c3','High school','g1',true),('US','LA','c3','Old','g2',false)");
		// With activeOnly true, the groupPD part holds only the active group.
		PamsData groups = (PamsData) part(run(grCategoryEditorLogic.class, "getData", "mode=loadCategoryType", "activeOnly", true), "groupPD");
		assertEquals(1, groups.getRowCount());
		assertEquals("High school", cell(groups, 0, "ctgrouptitle"));
	}

	@Test
	void categoryLoaderGivesTheSectionsTeacherTheGroupsCategories() throws Exception
	{
		TestDb.exec(con, "insert into category (cacountry,castate,cadistrict,cagroupuuid,cacategory,cauuid,cadefaultpoint,caweight,cacolor) values ('US','LA','c3','g3','Homework','c3000000-0000-0000-0000-0000000000a3','50','20','#00ff00;')");
		Object record = one("select recnum from resource where redistrict = 'c3' and resection = '3001'");
		// The update row links the section's resource record to group g3 with the title Middle.
		PamsData update = table(Arrays.asList("ctgrouptitle", "recategorytype", "record"), Arrays.asList("Middle", "g3", record.toString()));
		PamsData pd = run(grCategoryLoaderLogic.class, "getData", "mode=UPDATE", "updatedata", update);
		// the section's assignment already has a category of the teacher's own: a warning, and the group is given all the same
		PamsData warnings = (PamsData) pd.getRow(0).get(0);
		assertEquals(Arrays.asList("3001", "Middle", "USER DEFINED", "Pre-existing user defined categories are linked to assignments."), warnings.getRow(0).subList(4, 8));
		// After the update, the category is copied into assign_type under the section's teacher
		// 530 with default points 50 and weight 20. The color #00ff00; is stored as ff00ff00, and
		// the resource row carries group g3.
		assertEquals(Arrays.asList("530", "50", "20", "ff00ff00", "g3"), strings(Arrays.asList(one("select teacher_id from assign_type where cauuid = 'c3000000-0000-0000-0000-0000000000a3'"), one("select max_default from assign_type where cauuid = 'c3000000-0000-0000-0000-0000000000a3'"),
				one("select weight_default from assign_type where cauuid = 'c3000000-0000-0000-0000-0000000000a3'"), one("select column_color from assign_type where cauuid = 'c3000000-0000-0000-0000-0000000000a3'"), one("select recategorytype from resource where recnum = " + record))));
	}

	@Test
	void conductCodesAreListedAndSavedOnTheTermGrade() throws Exception
	{
		// semester 0 and period 1 with showDrops false list both enrolled students, 7301 then
		// 7302.
		PamsData pd = run(grConductLoader.class, "getList", "section=3001", "semester=0", "period=1", "showDrops", false);
		assertEquals(Arrays.asList("7301", "7302"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 1, "stsidno")));
		// the client's grid holds one column ahead of the listed ones: the comments start at column 4
		Vector row = new Vector(pd.getRow(0));
		row.add(0, "1");
		// The header index is one short of the shifted row's layout, hence the + 1 to land on the
		// grcomm1 cell.
		row.set(pd.get_HEADER().indexOf("grcomm1") + 1, "05");
		PamsData update = table(Arrays.asList("#"), row);
		run(grConductLoader.class, "updateList", "permissions=RW", "updatedata", update);
		// The saved code is read back by the recnum listed for 7301.
		assertEquals("05", one("select grcomm1 from grades where recnum = " + cell(pd, 0, "recnum")));
	}

	/** Ann's final grade in ENG3. */
	static void finalGrade() throws Exception
	{
		// Inserts 7301's final ENG3 grade of 93/A, dated 2026-05-20, unless any c3 grade of type F
		// is already present.
		if (one("select 1 from grades where grdistrict = 'c3' and grrectype = 'F'") == null)
			TestDb.exec(con, "insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grteacher,grperiod,grrecdate) values "
					+ "('c3','100','2526','7301','3001','F','1','1',93,'A','ENG3','09','SMITH, JO','1','2026-05-20')");
	}

	@Test
	void cumeLabelsListTheActiveStudentsWithTheirAttendance() throws Exception
	{
		finalGrade();
		// The method name passed is the class name itself. 7301's row shows 205 days present and 0
		// absent, and 205 is the number of weekdays between the calendar's start and end dates.
		PamsData pd = run(grCumeLabelAvery8164Logic.class, "grCumeLabelAvery8164Logic", "BuildMainTable=", "grade=09", "asof:date=2025-10-01", "OrderBy=Student");
		assertEquals(Arrays.asList("7301", 205.0, 0.0), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "daysPresent"), cell(pd, 0, "daysAbsent")));
		// buildPrintData takes the table built above. The print row holds the sponsor name, the
		// credit 1.0 from the course, and a grade table with course, mark and credit.
		PamsData print = run(grCumeLabelAvery8164Logic.class, "buildPrintData", "asof:date=2025-10-01", "table", pd);
		assertEquals(Arrays.asList("C3 HIGH", "1.0"), Arrays.asList(cell(print, 0, "stschool"), cell(print, 0, "curCredit")));
		assertEquals(Arrays.asList("ENG3", "A", "1.0"), ((PamsData) cell(print, 0, "jtmds-GradeTableLeft")).getRow(0));
	}

	@Test
	void gpaAuditListsStudentsWhoseGpaDroppedByThePoints() throws Exception
	{
		// Sets stold to N on both c3 students before the audit reads them.
		TestDb.exec(con, "update stu0001 set stold = 'N' where stdistrict = 'c3'");
		PamsData pd = run(grCurGpaAuditLogic.class, "getList", "school=100", "grades=09", "inactive:date=2025-10-01", "order=Alpha Order", "sped=ALL", "five=ALL",
				"terma=P1[0]", "termb=P2[1]", "points=0.5", "comp=>=");
		assertEquals(1, pd.getRowCount());
		assertEquals(Arrays.asList("7301", "3.800", "3.000", "0.800"), strings(Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "terma"), cell(pd, 0, "termb"), cell(pd, 0, "gpaDiff"))));
	}

	@Test
	void curriculumMonitorListsTheAreasManualsAndTheManualsUnits() throws Exception
	{
		TestDb.exec(con, "insert into ccmanual (ccarea,ccname,ccfile,ccunit,ccgle) values ('3','C3 Algebra','c3alg.pdf','1','1'),('3','C3 Algebra','c3alg.pdf','2','2')");
		// The manuals table is the first cell of the result's first row. It must contain this
		// manual paired with its file name.
		PamsData manuals = (PamsData) run(grCurriculumMonitorLogic.class, "ProcessData", "LoadCurriculumManual=", "ContentArea=Mathematics").getRow(0).get(0);
		assertTrue(manuals.get_ROWS().contains(new Vector(Arrays.asList("C3 Algebra", "c3alg.pdf"))));
		PamsData units = (PamsData) run(grCurriculumMonitorLogic.class, "ProcessData", "LoadCurriculumUnit=", "ContentArea=Mathematics", "CurriculumManual=C3 Algebra").getRow(0).get(0);
		// The unit list starts with Unit 0, followed by the two inserted units in order.
		assertEquals(Arrays.asList("Unit 0", "Unit 1", "Unit 2"), units.get_ROWS().stream().map(r -> ((Vector) r).get(0)).collect(Collectors.toList()));
	}

	@Test
	void eoyLabelsCarryTheStudentsFinalGrades() throws Exception
	{
		finalGrade();
		// The same setup pairs go to both calls: the first builds the student list, the second the
		// label data for that list.
		String[] setup = {"grade=09", "asof:date=2025-10-01", "Select=Student", "homeroom=", "student=7301", "labelB=false", "post=Alphas", "finalsCE=no"};
		PamsData pd = run(grEOYLabels5264Logic.class, "grEOYLabels5264Logic", "BuildTableData=", "permissions=RW", setup);
		PamsData list = (PamsData) cell(pd, 0, "table");
		assertEquals(Arrays.asList("7301", "Adams, Ann"), Arrays.asList(cell(list, 0, "stsidno"), cell(list, 0, "name")));
		PamsData labels = run(grEOYLabels5264Logic.class, "grEOYLabels5264Logic", "CreateLabelData=", "table", list, setup);
		// Labels show the sponsor name, the entry date 2025-08-11 as 08/11/2025, and 205, the
		// weekday count of the calendar span.
		assertEquals(Arrays.asList("C3 HIGH", "08/11/2025", "205"), strings(Arrays.asList(cell(labels, 0, "schoolname"), cell(labels, 0, "entrydate"), cell(labels, 0, "instructdays"))));
		// Blank cells among the first six of the grade table row are dropped, leaving course,
		// teacher, mark and credit.
		assertEquals(Arrays.asList("ENG3", "SMITH, JO", "A", "1.0"), strings(((PamsData) cell(labels, 0, "jtmds-GradeTable")).getRow(0)).subList(0, 6).stream().filter(c -> !c.isEmpty()).collect(Collectors.toList()));
	}

	@Test
	void gradebookUserCountsCountTheTeachersPostingGrades() throws Exception
	{
		// Marks both P grades as posted by staff 530 before the count is taken.
		TestDb.exec(con, "update grades set grempid = '530', grwho = '(JG)jo' where grdistrict = 'c3' and grrectype = 'P'");
		PamsData pd = run(grGradeBookUserCountAuditLogic.class, "getData");
		assertEquals(Arrays.asList("c3", "100", "C3 HIGH", "", "1", "1", "100", "1", "0", "0"), pd.getRow(0));
	}

	@Test
	void changedGradesAuditListsGradesChangedAfterPosting() throws Exception
	{
		// Only 7302's P grade gets a change user and date, so it is the one row listed, with mark
		// F and those change details.
		TestDb.exec(con, "update grades set grchangewho = '(JG)jo', grchangedate = '2025-10-02' where grdistrict = 'c3' and grsidno = '7302' and grrectype = 'P'");
		PamsData pd = run(grGradesChangedAuditReportLogic.class, "getData", "grades=09", "term=P1", "termValue=P1");
		assertEquals(1, pd.getRowCount());
		assertEquals(Arrays.asList("7302", "F", "P1", "2025-10-02", "(JG)jo", "ENG3"), Arrays.asList(cell(pd, 0, "sidno"), cell(pd, 0, "mark"), cell(pd, 0, "markingperiod"),
				cell(pd, 0, "datechanged"), cell(pd, 0, "userchanged"), cell(pd, 0, "corlocal")));
	}

	@Test
	void closeoutCopiesTheFinalGradesToTheTranscript() throws Exception
	{
		finalGrade();
		// The report's second row counts one final record and none for S1 or S2. The transcript
		// row then holds ENG3, mark A, quality points 4 and the grade's date.
		PamsData pd = run(grWebGradesCloseoutEOY.class, "getData", "permissions=RW", "mode=closeout", "grade=09", "uuid=c3close");
		assertEquals("Records Created: S1: 0 / S2: 0 / Final: 1", cell((PamsData) part(pd, "reportPD"), 1, "message"));
		assertEquals(Arrays.asList("ENG3", "A", "4", "2026-05-20"), strings(Arrays.asList(one("select trcorlocal from transcpt where trdistrict = 'c3' and trsidno = '7301' and trrectype = 'F'"),
				one("select trmark from transcpt where trdistrict = 'c3' and trsidno = '7301'"), one("select trqpoint from transcpt where trdistrict = 'c3' and trsidno = '7301'"),
				one("select trrecdate from transcpt where trdistrict = 'c3' and trsidno = '7301'"))));
		// The same mode with only R permission ends with a message containing Read Only.
		PamsData readOnly = run(grGradesCloseoutEOYLogic.class, "getData", "permissions=R", "mode=closeout");
		assertTrue(((PamsData) part(readOnly, "messagePD")).getRow(0).get(0).toString().contains("Read Only"));
	}

	@Test
	void commentReportListsTheGradesCarryingTheComment() throws Exception
	{
		// Comment code 12 goes on 7302's P grade only.
		TestDb.exec(con, "update grades set grcomm2 = '12' where grdistrict = 'c3' and grsidno = '7302' and grrectype = 'P'");
		// The report for P111 lists that one grade, showing the term by the display text passed
		// in.
		PamsData pd = run(grGradesCommentReportLogic.class, "getData", "code=12", "term=1st Period", "termvalue=P111", "grade=09", "asofdate=10/01/2025");
		assertEquals(1, pd.getRowCount());
		assertEquals(Arrays.asList("7302", "1st Period", "ENG3", "12"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "term"), cell(pd, 0, "course"), cell(pd, 0, "code")));
	}

	@Test
	void gradeDistributionCountsEachTeachersMarks() throws Exception
	{
		// The count table is the first row of getCounts' result.
		PamsData main = (PamsData) run(grGradesDistributionLogic.class, "getCounts", "grade=09", "term=P111", "asofdate:date=2025-10-01", "country=US").get_ROWS().get(0);
		// The row for school 100 is chosen by its first cell.
		Vector row = (Vector) main.get_ROWS().stream().filter(r -> "100".equals(((Vector) r).get(0))).findFirst().get();
		Vector head = main.get_HEADER();
		// Two grades, one A and one F. Their average (95 + 55) / 2 is 75.00, which the scale maps
		// to C.
		assertEquals(Arrays.asList("SMITH, JO", "O1 ENG3", "02", "01", "01", "75.00", "C"), Arrays.asList(row.get(1), row.get(2), row.get(head.indexOf("TGR")), row.get(head.indexOf("A")),
				row.get(head.indexOf("F")), row.get(head.indexOf("NUM")), row.get(head.indexOf("Grade"))));
	}

	@Test
	void gradesExportGivesEachStudentsGradesUnderTheScheduleTypesColumns() throws Exception
	{
		// students names both ids. showssn and activeOnly are passed as Booleans, not parsed
		// pairs.
		PamsData pd = run(grGradesExportLogic.class, "getList", "grade=09", "students=7301,7302", "asOfDate:date=2025-10-01", "show=All", "club=", "sport=", "showssn", false, "activeOnly", true);
		PamsData grades = (PamsData) pd.getRow(0).get(0);
		// Grades appear under the four-term schedule's column names, with points to two decimals
		// before the mark, such as 95.00 A under 1st Pd.
		assertEquals(Arrays.asList("7301", "ENG3", "95.00 A", "7302", "55.00 F"), Arrays.asList(cell(grades, 0, "Student ID"), cell(grades, 0, "Course"), cell(grades, 0, "1st Pd"),
				cell(grades, 1, "Student ID"), cell(grades, 1, "1st Pd")));
		// The second row carries schedule type 4 and the grade range 09 to 12 from the rectype 03
		// switches row.
		assertEquals(Arrays.asList("4", "09", "12"), pd.getRow(1));
	}

	@Test
	void honorRollPointsAreSavedAndListedByGpaRange() throws Exception
	{
		// The range is saved with an empty recnum.
		PamsData record = table(Arrays.asList("highGPA", "lowGPA", "points", "recnum"), Arrays.asList("4.0", "3.5", "10", ""));
		PamsData saved = run(grHonorRollPointsLogic.class, "getData", "mode=save", "record", record);
		assertEquals("success", saved.getRow(0).get(0));
		PamsData pd = run(grHonorRollPointsLogic.class, "getData", "mode=getData");
		// Read back, the GPA bounds are formatted to three decimals: 4.000 and 3.500.
		assertEquals(Arrays.asList("4.000", "3.500", "10"), pd.getRow(0).subList(1, 4));
	}

	@Test
	void kindergartenAttendanceListsTheActiveStudentsWithBirthdates() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stbirthdate,sthphone) values ('7305','c3','200','2526','Kim','Kay','K','2025-08-11','2020-04-03','3375550101')");
		// school=200 overrides run's default school 100, so only the kindergarten student is
		// listed.
		PamsData pd = run(grKAttendLogic.class, "getData", "school=200", "grades=K", "asof:date=2025-10-01");
		assertEquals(1, pd.getRowCount());
		// The name is last then first, and the birthdate 2020-04-03 comes back as 04/03/2020.
		assertEquals(Arrays.asList("7305", "Kim Kay", "04/03/2020"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "name"), cell(pd, 0, "stbirthdate")));
		assertEquals("(337) 555-0101", cell(pd, 0, "stphone"));
	}

	@Test
	void lessonSharingReportShowsWhoImportedTheSharedLesson() throws Exception
	{
		// The shared lesson is in 3001. The copy in 3002 points back through lp_colname to the
		// shared lesson's uuid and gets createdate 2025-09-14.
		TestDb.exec(con, "insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade) values ('c3','100','100','2526','3002','ENG3','LEE, AL','531','2','09')",
				"insert into assign (district,school,year,marking_period,section,name,assignuuid,islesson,shared,sharedid,sharedby,shareddate,date_assigned,date_due,lp_staffid) values "
						+ "('c3','100','2526','P212','3001','Shared poem','c3000000-0000-0000-0000-000000000010',true,true,'530','SMITH, JO','2025-09-10','2025-09-10','2025-09-12','530'),"
						+ "('c3','100','2526','P212','3002','Shared poem','c3000000-0000-0000-0000-000000000011',true,false,'530','SMITH, JO',null,'2025-09-15','2025-09-16','531')",
				"update assign set lp_colname = 'c3000000-0000-0000-0000-000000000010', lp_othersec = '3002', createdate = '2025-09-14' where assignuuid = 'c3000000-0000-0000-0000-000000000011'");
		PamsData pd = run(grLessonBookSharingReportLogic.class, "getData", "schools=100", "firstCalDay:date=2025-09-01", "lastCalDay:date=2025-09-30");
		assertEquals(1, pd.getRowCount());
		// The row pairs the source section, course and lesson with the importing teacher, section
		// and course, then the import date and the copy's assigned date.
		assertEquals(Arrays.asList("3001", "ENG3", "Shared poem", "LEE, AL", "3002", "ENG3", "2025-09-14", "2025-09-15"), pd.getRow(0).subList(2, 10));
	}

	@Test
	void lessonPlanReviewNavigatesTheGradedSectionsAndTheirWeek() throws Exception
	{
		// Sets the section's regp1 and the course group to 1, then adds a lesson in the week read
		// below.
		TestDb.exec(con, "update resource set regp1 = 1 where redistrict = 'c3' and resection = '3001'", "update courses set cogroup = 1 where codistrict = 'c3'",
				"insert into assign (district,school,year,marking_period,section,name,assignuuid,islesson,date_assigned,date_due) values "
						+ "('c3','100','2526','P212','3001','Odes','c3000000-0000-0000-0000-000000000020',true,'2025-09-22','2025-09-24')");
		// contentArea is passed as the Integer 0.
		PamsData nav = run(grLessonPlanReviewLogic.class, "getNavData", "grade=09", "contentArea", 0);
		assertEquals(Arrays.asList("c3", "100", "SMITH, JO", "ENG3", "1", "09", "3001", "1"), nav.getRow(0));
		PamsData plan = run(grLessonPlanReviewLogic.class, "getLessonPlan", "section=3001", "fromdate:date=2025-09-22", "thrudate:date=2025-09-26");
		// the rows are the days' tables in the header's order, then the school and the dates
		assertEquals("Odes", cell((PamsData) plan.get_ROWS().get(2), 0, "name"));
		// The table after the Odes day holds no lessons.
		assertEquals(0, ((PamsData) plan.get_ROWS().get(3)).getRowCount());
		// Row 9 holds the sponsor name and the from and thru dates of the requested week.
		assertEquals(Arrays.asList("C3 HIGH", "2025-09-22", "2025-09-26"), strings((Vector) plan.get_ROWS().get(9)));
	}

	@Test
	void lessonStandardsOfferTheContentAreasOfTheGrade() throws Exception
	{
		TestDb.exec(con, "insert into corestandards (cscountry,csstate,csdotnot,cscontent,csgrade,csstandard) values ('US','LA','C3.11.1','C3 Poetry','11','1'),('US','LA','C3.05.1','C3 Prose','05','1')");
		// blank is passed as Boolean true.
		PamsData pd = run(grLessonStandardsListLogic.class, "index", "mode=LoadStandardsContent", "grade=11", "blank", true);
		// With blank true, the first row is an empty choice. After it, only the grade 11 content
		// appears, not the grade 05 one.
		assertEquals(Arrays.asList("", ""), pd.getRow(0));
		assertTrue(pd.get_ROWS().contains(new Vector(Arrays.asList("C3 Poetry", "C3 Poetry"))));
		assertTrue(!pd.get_ROWS().contains(new Vector(Arrays.asList("C3 Prose", "C3 Prose"))));
	}

	@Test
	void rosterListsTheSectionsStudentsAndTheLogRosterPrintsThem() throws Exception
	{
		// The roster lists 7301 first, with the status ACTIVE, then 7302.
		PamsData roster = run(grStudentRoster.class, "getStudentRoster", "section=3001", "term=P111", "activeOnly", true);
		assertEquals(Arrays.asList("7301", "ACTIVE", "7302"), Arrays.asList(((studentRecord) roster.getRow(0).get(0)).getStsidno(), roster.getRow(0).get(1),
				((studentRecord) roster.getRow(1).get(0)).getStsidno()));
		PamsData log = run(grLogRosterLogic.class, "getLogRoster", "section=3001", "term=P111", "termDisplay=1st", "showAllPeriods=All Sections in Period", "logdate:date=2025-09-22");
		// A log date of 2025-09-22 gives weeks starting 09/22 and 09/29 and days 22 and 23. The
		// School cell joins district, school code and sponsor name.
		assertEquals(Arrays.asList("c3100 C3 HIGH", "SMITH, JO", "1", "Adams, Ann", "7301", "09/22/2025", "09/29/2025", "22", "23"), Arrays.asList(cell(log, 0, "School"), cell(log, 0, "TeacherName"),
				cell(log, 0, "Period"), cell(log, 0, "StudentName"), cell(log, 0, "Sidno"), cell(log, 0, "Week1"), cell(log, 0, "Week2"), cell(log, 0, "Day1"), cell(log, 0, "Day2")));
	}

	@Test
	void massTestScoreCardsListTheStudentsAndPrintTheirCards() throws Exception
	{
		PamsData pd = run(grMassTestScoreCardsLogic.class, "getList", "grade=09", "sped=ALL", "s504=ALL", "slep=ALL", "order=Name Order", "asOfDate:date=2025-10-01");
		assertEquals(Arrays.asList("7301", "7302"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 1, "stsidno")));
		// printMultiple takes recnums from the list just built.
		PamsData print = run(grMassTestScoreCardsLogic.class, "printMultiple", "printRecnums=" + cell(pd, 0, "recnum"));
		assertEquals(Arrays.asList("7301", "Adams, Ann", "c3", "2526", "09"), Arrays.asList(cell(print, 0, "SIDNO"), cell(print, 0, "STUDENT_NAME"), cell(print, 0, "DISTRICT"),
				cell(print, 0, "YEAR"), cell(print, 0, "GRADE")));
	}

	@Test
	void mathletesAreTheStudentsWhoseMathMarkImproved() throws Exception
	{
		// ALG3 in group 3 with P1 and P2 marks: 7301 goes from B to A, and 7302 from C to D.
		TestDb.exec(con, "insert into courses (codistrict,coschool,cocorlocal,cocorcode,cogroup,cogdfrom) values ('c3','100','ALG3','c3alg',3,9)",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grmark,grcorlocal,grteacher) values "
						+ "('c3','100','2526','7301','3005','P','1','B','ALG3','CRUZ, AL'),('c3','100','2526','7301','3005','P','2','A','ALG3','CRUZ, AL'),"
						+ "('c3','100','2526','7302','3005','P','1','C','ALG3','CRUZ, AL'),('c3','100','2526','7302','3005','P','2','D','ALG3','CRUZ, AL')");
		PamsData pd = run(grMathletesLogic.class, "getData", "grade=09", "termA=1st Six Weeks", "termB=2nd Six Weeks", "checkSped=All", "check504=All", "order=ALPHA ORDER");
		assertEquals(1, pd.getRowCount());
		// Only the student whose mark went up, 7301, is listed, with both term marks.
		assertEquals(Arrays.asList("7301", "ALG3", "B", "A"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "course_a"), cell(pd, 0, "grterm_a"), cell(pd, 0, "grterm_b")));
	}

	@Test
	void possibleFailuresListTheFailingStudentsCourse() throws Exception
	{
		HashMap hm = JobStart.params(new String[]{"district=c3", "year=2526", "school=100", "team=", "s504=All", "activeOnly:bool=true", "addBlank:bool=false",
				"sidnoOnly:bool=false", "asOfDate=2025-10-01", "userAlphaFactor=F"});
		// The job is built directly from the map and the c3 secAdd. getPDTable gives its table.
		grPossibleFailuresLogic logic = new grPossibleFailuresLogic(con, hm, school());
		PamsData pd = logic.getPDTable();
		// Only 7302 is failing: ENG3 with F at 55 in P1.
		assertEquals(Arrays.asList("7302", "ENG3", "F", "55", "P1"), strings(Arrays.asList(cell(pd, 0, "SID"), cell(pd, 0, "COURSE"), cell(pd, 0, "MARK"), cell(pd, 0, "%"), cell(pd, 0, "GRADINGPERIOD"))));
		// A total row follows the student rows and counts one student.
		assertEquals(Arrays.asList("Total Students", "1"), strings(pd.getRow(1).subList(1, 3)));
	}

	@Test
	void postGradesByStudentShowsTheStudentsTermGrades() throws Exception
	{
		studentRecord ann = new studentRecord();
		// Fills the studentRecord through its setters reflectively, one property and value at a
		// time.
		for (String[] f : new String[][]{{"Stdistrict", "c3"}, {"Stschool", "100"}, {"Styear", "2526"}, {"Stsidno", "7301"}, {"Stgrade", "09"}})
			ann.getClass().getMethod("set" + f[0], String.class).invoke(ann, f[1]);
		PamsData pd = run(grPostGradesByStudentLogic.class, "getData", "studentRecord", ann);
		PamsData grades = (PamsData) part(pd, "grades");
		assertEquals(Arrays.asList("ENG3", "3001", "SMITH, JO"), Arrays.asList(cell(grades, 0, "Course"), cell(grades, 0, "Section"), cell(grades, 0, "Teacher")));
		// gradeMap is keyed by section and term, as in 3001-P1.
		com.belbetec.PamsDataTypes.Types.gradeRecord p1 = (com.belbetec.PamsDataTypes.Types.gradeRecord) ((HashMap) part(pd, "gradeMap")).get("3001-P1");
		assertEquals(Arrays.asList("A", "95", "7301"), Arrays.asList(p1.getMark(), p1.getPoints(), p1.getSidno()));
	}

	/** A skills report card template for grade 01 of school 100 with one skill, and Ann's mark on it. */
	static void skillsCard() throws Exception
	{
		// Inserts only when no c3 template exists yet. The mark is stored with the same location
		// string, s0x1y1, that the template test expects for the skill.
		if (one("select 1 from skillsrctemplate where district = 'c3'") == null)
			TestDb.exec(con, "insert into skillsrctemplate (district,school,year,grade,sectiontype,gridx,gridy,description,includegp1) values ('c3','100','2526','09',0,1,1,'Reads fluently',true)",
					"insert into ikrc (ikdistrict,ikschool,ikyear,iksidno,ikgrade,ikchar0,ikgp,ikmark) values ('c3','100','2526','7301','09','s0x1y1','1','M')");
	}

	@Test
	void skillsTemplateEditorGivesTheGradesScheduleType() throws Exception
	{
		PamsData pd = run(grSkillsTemplateEditorLogic.class, "methodSelector", "mode=getSchedType", "grade=09");
		// Grade 09 gives schedule type 4 and the range 09 to 12 from the rectype 03 switches row.
		assertEquals(Arrays.asList("4", "09", "12"), pd.getRow(0).subList(0, 3));
	}

	@Test
	void skillsReportCardTemplateHoldsTheSkillsBySection() throws Exception
	{
		skillsCard();
		PamsData pd = run(grSkillsReportCardManager.class, "getTemplate", "grade=09", "team=");
		// The first row's first cell is section 0's table, holding the one skill and its location.
		PamsData section0 = (PamsData) pd.getRow(0).get(0);
		assertEquals(Arrays.asList("Reads fluently", "s0x1y1"), Arrays.asList(cell(section0, 0, "description"), cell(section0, 0, "location")));
		// The second section's table is empty.
		assertEquals(0, ((PamsData) pd.getRow(0).get(1)).getRowCount());
	}

	@Test
	void skillsGradeEntryGivesTheStudentsMarksBySection() throws Exception
	{
		skillsCard();
		// showTransfer and allData are passed as Booleans.
		PamsData pd = run(grSkillsRCGradeEntryLogic.class, "methodSelector", "mode=getStudentData", "sidno=7301", "grade=09", "showTransfer", false, "allData", false);
		assertEquals("7301", ((studentRecord) ((PamsData) pd.getRow(0).get(0)).getRow(0).get(0)).getStsidno());
		// The second cell is a table whose S0 column holds a Vector of skillsGradeRecord, here
		// 7301's mark M for grading period 1.
		com.belbetec.PamsDataTypes.Types.skillsGradeRecord mark = (com.belbetec.PamsDataTypes.Types.skillsGradeRecord) ((Vector) cell((PamsData) pd.getRow(0).get(1), 0, "S0")).get(0);
		assertEquals(Arrays.asList("s0x1y1", "1", "M"), Arrays.asList(mark.getLocation(), mark.getGP(), mark.getMark()));
	}

	@Test
	void accountabilityTrackerListsTheStudentsOfTheGrade() throws Exception
	{
		// 7302 gets a 2425 transcript row with trcomm D.
		TestDb.exec(con, "insert into transcpt (trdistrict,trsidno,trschyear,trgrade,trrectype,trcomm,trcorlocal) values ('c3','7302','2425','09','F','D','ENGD')");
		PamsData pd = run(grStudentAccountabilitytrackerLogic.class, "getData", "grade=09", "asofdate:date=2025-10-01");
		// The two students come in name order. 7302's numdualenroll is 1 and 7301's is 0.
		assertEquals(Arrays.asList("Adams, Ann", "7301", "0", "Baker, Bob", "7302", "1"), Arrays.asList(cell(pd, 0, "name"), cell(pd, 0, "stsidno"), cell(pd, 0, "numdualenroll"),
				cell(pd, 1, "name"), cell(pd, 1, "stsidno"), cell(pd, 1, "numdualenroll")));
	}

	@Test
	void studentPermissionsOfTheSectionsStudents() throws Exception
	{
		// Only 7301 gets a stuadd row.
		TestDb.exec(con, "insert into stuadd (sadistrict,sasidno,saperm_photo_vt,saperm_acces_in,saacceptableuse) values ('c3','7301','Y','N',true)");
		PamsData pd = run(grStudentPermissionLogic.class, "getList", "section=3001", "semester=1");
		// 7301's flags appear as Yes/No text.
		assertEquals(Arrays.asList("7301", "Adams,Ann", "09", "Yes", "No", "No", "Yes"), pd.getRow(0).subList(0, 7));
		// 7302 has no stuadd row, and its columns show No.
		assertEquals(Arrays.asList("7302", "No", "No"), Arrays.asList(cell(pd, 1, "sidno"), cell(pd, 1, "video"), cell(pd, 1, "acceptableuse")));
	}

	@Test
	void studentPermissionsOfASectionInASchoolWithAnApostrophe() throws Exception
	{
		// The school code contains an apostrophe, doubled inside these SQL literals.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values ('7341','c3o','O''Neil','2526','Cole','Cy','09','2025-08-11')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,reisremote,reroom) "
						+ "values ('c3o','O''Neil','O''Neil','2526','3001','ENG3','LEE, AL','531','1','09','Y',false,'14')",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd,sctea,scclsprd,scclsrm) values ('c3o','O''Neil','2526','7341','3001','531','ENG3','1','LEE, AL','1','14')",
				"insert into stuadd (sadistrict,sasidno,saperm_photo_vt,saperm_acces_in,saacceptableuse) values ('c3o','7341','Y','Y',false)");
		// The same code is passed raw as school=O'Neil, overriding the default, and the one
		// student of that school must still be found.
		PamsData pd = run(grStudentPermissionLogic.class, "getList", "district=c3o", "school=O'Neil", "section=3001", "semester=1");
		assertEquals(1, pd.getRowCount());
		assertEquals(Arrays.asList("7341", "Cole,Cy", "09", "Yes", "Yes", "No", "No"), pd.getRow(0).subList(0, 7));
	}

	@Test
	void testScoreEditorLoadsTheStudentsActScores() throws Exception
	{
		TestDb.exec(con, "insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tsvalue) values "
				+ "('US','LA','c3','7301','6e1fbae5-ac2e-4bcf-937e-500921464dd0','25c55474-1771-44b7-ab5b-fa98f2ea175b','2025-09-13','24')");
		// The map is built here rather than through run(), because the editor is called statically
		// with a secAdd.
		HashMap hm = JobStart.params(new String[]{"district=c3", "school=100", "year=2526", "mode=load", "testType=ACT", "testHigh:bool=false", "grade=09", "showSSN:bool=false",
				"showSASID:bool=false", "checkSped=All"});
		// the editor's loader (grTestScoreEditorLoaderLogic) lists the students through its getStuList
		PamsData pd = grTestScoreEditorLogic.testScoreEditorProcess(con, hm, school());
		// a blank row for a new score, then each student's scores
		assertEquals(Arrays.asList("7301", "09", "2025", "24"), Arrays.asList(cell(pd, 1, "Sidno"), cell(pd, 1, "MO"), cell(pd, 1, "Year"), cell(pd, 1, "ACT ENG")));
		// 7302 has no ACT score, so its ACT ENG cell is empty.
		assertEquals(Arrays.asList("7302", ""), Arrays.asList(cell(pd, 2, "Sidno"), cell(pd, 2, "ACT ENG")));
	}

	@Test
	void eocRecordStoresTheStateScoreForTheStudentWithThatStateId() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,ststateid) values ('7321','c3e','100','2526','Diaz','Di','09','2025-08-11','5550007321')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,regp1) values ('c3e','100','100','2526','4001','ALG1','SMITH, JO','530','2','09','Y',1)",
				"insert into courses (codistrict,coschool,cocorlocal,cocorcode,cofinalweight,cogdfrom) values ('c3e','100','ALG1','160321',1,9)",
				"insert into eocscales (eodistrict,eoschool,eoyear,eolow,eohigh,eopercent,eograde,eocorcode,eocourse,eotesttype) values ('c3e','700','2526',700,800,92,'A','160321','ALGEBRA I','US-LA-EOC')");
		// Dates are given as MM/dd/yyyy strings.
		HashMap hm = JobStart.params(new String[]{"district=c3e", "year=2526", "today=12/10/2025", "skipgradebook=true", "usevalidsection=false", "adjustschedule=false"});
		// stateCourses maps the state course code 160321 to its course name.
		hm.put("stateCourses", new HashMap(java.util.Map.of("160321", "ALGEBRA I")));
		hm.put("assignmentMap", new HashMap());
		// The line is split with limit -1, so empty fields, including trailing ones, keep their
		// positions.
		Object[][] records = new grTestScoreImportEocLogic().processCsvRecord(new TalveLio.misc.PCLDataLink(con), school(), "c3eoc", "admin", "12/10/2025", "c3parent", hm, 1,
				",,100,,5550007321,,,,1,ALGEBRA I,4001,,,,,,760,160321".split(",", -1));
		// The student is matched by the state id 5550007321, which belongs to 7321.
		assertEquals("7321", ((studentRecord) records[0][0]).getStsidno());
		// the scale score with its percent and letter from the EOC scale, the section and its course
		List<String> master = Arrays.asList((String[]) records[0][1]);
		// Scale score 760 falls in the eocscales row for 700–800, which supplies percent 92 and
		// letter A, alongside section 4001.
		assertEquals(Arrays.asList("ALGEBRA I", "760", "160321", "92", "A", "4001"), master.subList(1, 7));
		// Cell 24 holds the local course ALG1 of section 4001.
		assertEquals("ALG1", master.get(24));
	}

	@Test
	void webGpaSavesTheLowestTermMarks() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values ('7331','c3t','100','2526','Ek','Ed','09','2025-08-11')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade) values ('2526','c3t','100','S1','ALG','09')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('c3t','100','ALG',9,1,'2')",
				"insert into calendar (clyear,cldistrict,clschool,cltype,clstart,clend,clgr9) values ('2526','c3t','100','10','2025-08-11','2026-05-22','Y')",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swcalcgdfrom,swcalcgdthru,swcalcmethod) values ('2526','c3t','100','10','09','12','A')",
				"insert into grades (grschyear,grdistrict,grschool,grsidno,grgrade,grcorlocal,grsection,grrectype,grrecperiod,grgpny,grmark,grtotgp) values "
						+ "('2526','c3t','100','7331','09','ALG','S1','P','1','1','C','75'),('2526','c3t','100','7331','09','ALG','S1','P','2','2','A','95')");
		secAdd sa = school();
		// Switches the secAdd from school() to district c3t.
		sa.setDistrict("c3t");
		// With mode Grades, each term's mark is stored in its gplow column: C from term 1 and A
		// from term 2.
		grWebGpaLogic.getData(con, JobStart.params(new String[]{"year=2526", "district=c3t", "school=100", "grade=09", "mode=Grades"}), sa);
		assertEquals("C A", one("select gplowp1 || ' ' || gplowp2 from stugpa where gpdistrict = 'c3t' and gpsidno = '7331'"));
	}

	@Test
	void studentTestScoresListTheDistrictsTestTypesWithTheStudentsScores() throws Exception
	{
		TestDb.exec(con, "insert into testtype (ttuuid,ttcountry,ttstate,ttdistrict,ttlabel,tttesttype,ttdisplaysta) values ('c3tt','US','LA','c3','C3 Benchmark','Local','true')",
				"insert into testdefinition (tduuid,tdcountry,tdstate,tddistrict,tdtypeuuid,tdparentuuid,tdlabel,tdlabelwidth,tdfieldorder,tddisplaysta) values ('c3td','US','LA','c3','c3tt','c3tt','Score',60,1,true)",
				"insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tsvalue) values ('US','LA','c3','7301','c3tt','c3td','2025-09-15','81')");
		// The student is named by recnum, with program STA.
		HashMap hm = JobStart.params(new String[]{"recnum=" + one("select recnum from stu0001 where stsidno = '7301'"), "program=STA"});
		PamsData pd = grWebStudentTestScores.getTestScoresForStudent(con, school(), hm);
		assertEquals("7301", ((studentRecord) part(pd, "student")).getStsidno());
		// The part named after the type label, C3 Benchmark, holds a table whose data cell is a
		// further table.
		PamsData data = (PamsData) cell((PamsData) part(pd, "C3 Benchmark"), 0, "data");
		// Each cell of the data row is itself a table read at its value column. A cell that cannot
		// be read that way becomes the exception object, which then appears as text in the
		// compared list.
		List<Object> values = ((Vector<?>) data.getRow(0)).stream().map(c -> { try { return cell((PamsData) c, 0, "value"); } catch (Exception e) { return e; } }).collect(Collectors.toList());
		assertEquals(Arrays.asList("C3 Benchmark", "2025-09-15", "Local", "", "", "81"), strings(values));
	}
}
