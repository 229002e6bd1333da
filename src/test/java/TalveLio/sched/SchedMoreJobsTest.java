/*
 * Runs end-to-end checks of many scheduling jobs, loaders and printed lists against rows of
 * district c5, and supplies the static helpers that SchedMoreJobsCTest imports. hm turns
 * alternating keys and values into a HashMap, and job runs a named method of a job class through
 * JobStart with such a map. rows unwraps a PamsData's rows, v builds a Vector, and q flattens a
 * query result into one string. Every helper uses the static connection con, which the @BeforeAll
 * seeding method assigns. autoTable and school800 add their fixtures only on first use, so the
 * tests that need them can run in any order, and most other tests give their rows a school of
 * their own.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.auto.AbandonList;
import TalveLio.auto.OverloadList;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** More of the part's jobs, on rows of district c5. */
public class SchedMoreJobsTest
{
	static Connection con;

	/**
	 * Seeds school 100 of district c5 once: Adams (09, F, W) and Brown (10, M, B), sections A1 and
	 * E1, and five schedprd rows. Adams is in A1 for semesters 1 and 2 and in E1 for semester 1,
	 * Brown is in A1 for semester 1, and Brown also has an ENG1 request whose section fields are
	 * all blank. The method shares its name with the rows(Object) helper, and the argument count
	 * tells them apart.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		// ALG1 runs two semesters at 1.0 credit and ENG1 one semester at 0.5. Both have a blank
		// cocomm, which the course filters below rely on.
		TestDb.exec(con,
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stedate) values "
						+ "('5051','c5','100','5501','Adams','Ann','09','F','W','2020-08-10'),('5051','c5','100','5502','Brown','Bob','10','M','B','2020-08-10')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,regp1,regp2,"
						+ "resemester,resemester2,resemester3,resemester4,renumperiods,revocdistrict,revocschool) values "
						+ "('5051','c5','100','A1','ALG1','09','Smith','T1','01','101',25,2,1,'Y','Y','','','1','c5','100'),"
						+ "('5051','c5','100','E1','ENG1','09','Jones','T2','02','102',20,1,0,'Y','','','','1','c5','100')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cosemesters,coperiods,cocredit,cocorcode) values "
						+ "('c5','100','ALG1',9,'','2','1',1.0,'160301'),('c5','100','ENG1',9,'','1','1',0.5,'100301')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scstaffnum,scclsprd,scgrdprd,scclsrm,sclname,scfsname) values "
						+ "('5051','c5','100','5501','ALG1','09','A1','Smith','T1','01','1','101','Adams','Ann'),"
						+ "('5051','c5','100','5501','ALG1','09','A1','Smith','T1','01','2','101','Adams','Ann'),"
						+ "('5051','c5','100','5502','ALG1','09','A1','Smith','T1','01','1','101','Brown','Bob'),"
						+ "('5051','c5','100','5501','ENG1','09','E1','Jones','T2','02','1','102','Adams','Ann'),"
						+ "('5051','c5','100','5502','ENG1','09','','','','','','','Brown','Bob')");
	}

	/**
	 * Builds a HashMap from alternating keys and values, so hm("a", 1, "b", 2) gives {a=1, b=2}.
	 * An odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
	 * its last value.
	 */
	static HashMap hm(Object... kv)
	{
		HashMap h = new HashMap();
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		return h;
	}

	/**
	 * Runs the named method of job class c on the shared connection, with the arguments as
	 * alternating keys and values. It returns whatever the job returns, most often a PamsData.
	 */
	static Object job(Class<?> c, String method, Object... kv) throws Exception
	{
		return JobStart.run(con, c, method, hm(kv));
	}

	/**
	 * Casts a job result to PamsData and returns its rows. A result of any other type throws
	 * ClassCastException.
	 */
	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	/**
	 * Wraps the arguments, in order, in a new Vector; v() gives an empty one.
	 */
	static Vector v(Object... s)
	{
		return new Vector(java.util.Arrays.asList(s));
	}

	/** The rows of a query, columns joined by '|', rows by ';'. */
	static String q(String sql) throws Exception
	{
		// Two rows (ART2, null) and (PE, 7) give "ART2|null;PE|7;", because string concatenation
		// writes a null column as null. A query with no rows gives the empty string, which tests
		// use to check that nothing matched.
		String s = "";
		try (java.sql.ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					s += (i > 1 ? "|" : "") + rs.getString(i);
				s += ";";
			}
		}
		return s;
	}

	// ---- the auto scheduler's table, its abandons and overloads

	static synchronized void autoTable() throws Exception
	{
		// Builds the auto scheduler's table and its two c5 rows only while no c5 row exists, so
		// each test can call this first. synchronized stops two concurrent callers from both
		// finding it empty.
		if (q("select 1 from schedprdauto where scdistrict='c5'").isEmpty()) {
			// createTheDBase makes the schedprdauto table, whose column types the first test below
			// checks.
			job(scCreateAutoSchedDBase.class, "createTheDBase", "createIndexesBool", true);
			// Both rows belong to one run by admin at the same time. Adams's GEO request is
			// abandoned with a reason, followed after ^ by an alternate course, and her ALG1 is
			// placed in A1 but flagged overloaded. Both rows carry 3 in scttlstussched.
			TestDb.exec(con, "insert into schedprdauto (scyear,scdistrict,scschool,scsidno,sclname,scfsname,sccor,scgrade,scstugrade,scabandon,"
					+ "scwhoran,sctimeran,scoverloaded,scsec,scttlstussched) values "
					+ "('5051','c5','100','5501','Adams','Ann','GEO','09','09','No free period^GALT_COURSE ART','admin','2026-09-01 10:00:00',false,'',3),"
					+ "('5051','c5','100','5501','Adams','Ann','ALG1','09','09','','admin','2026-09-01 10:00:00',true,'A1',3)");
		}
	}

	@Test
	void theAutoSchedulersTableIsMadeFromTheSchedules() throws Exception
	{
		autoTable();
		// Reads the created columns from information_schema: scoverloaded is boolean and sccor is
		// text.
		assertEquals("scoverloaded|boolean;", q("select column_name,data_type from information_schema.columns where table_name='schedprdauto' and column_name='scoverloaded'"));
		assertEquals("sccor|text;", q("select column_name,data_type from information_schema.columns where table_name='schedprdauto' and column_name='sccor'"));
	}

	@Test
	void aRunsAbandonsAndOverloads() throws Exception
	{
		autoTable();
		// Identifies the run by school, who ran it and when. Each later map is built fresh from
		// this array, so the headers added for one list do not reach the next.
		Object[] run = { "permissions", "RO", "year", "5051", "district", "c5", "school", "100", "whoran", "admin", "whenran", "2026-09-01 10:00:00",
				"origin", "auto", "includeLeaveCodes", false };
		HashMap in = hm(run);
		// The abandon list's column headers, eleven names in the order its lines use.
		in.put("abheadersVector", v("name", "grade", "sidno", "gpa", "prevgpa", "course", "suggestion", "hole", "team", "recnum", "alt"));
		Vector r = rows(JobStart.run(con, AbandonList.class, "getAbandonsByRunNumber", in));
		// The fourth element of the rows holds the abandons grid, and GEO is its first line.
		Vector geo = (Vector) rows(r.get(3)).get(0);
		// The abandon text is cut at ^, so 'No free period' appears without the alternate course.
		assertEquals("[09, 5501, , , GEO, No free period]", geo.subList(1, 7).toString());
		// The fifth element is a HashMap of totals; ttlstusschedI holds the run's scttlstussched
		// of 3 as a string.
		assertEquals("3", ((HashMap) r.get(4)).get("ttlstusschedI"));
		in = hm(run);
		in.put("ovheadersVector", v("course", "grade", "section"));
		r = rows(JobStart.run(con, OverloadList.class, "getOverLoadsByRunNumber", in));
		// Only the ALG1 row has scoverloaded set, in section A1.
		assertEquals("[[ALG1, 09, A1]]", rows(r.get(3)).toString());
		// the run's students
		in = hm(run);
		// putAll raises the permission to RW and adds the debug, sort and time keys this job
		// reads.
		in.putAll(hm("permissions", "RW", "debug", false, "orderby", "scsidno", "timeran", "2026-09-01 10:00:00"));
		// Index 3 of the rows holds the run's single student id.
		assertEquals("5501", rows(JobStart.run(con, TalveLio.auto.scAutoSchedLogic.class, "getSidnoListForARun", in)).get(3));
		// With permission NA, the overload list puts its refusal text at index 1.
		in.put("permissions", "NA");
		assertEquals("You do not have permission view the over loads", rows(JobStart.run(con, OverloadList.class, "getOverLoadsByRunNumber", in)).get(1));
	}

	// ---- imports, loaders and utilities

	@Test
	void itinerantTeachersAreReadFromTheImportFile() throws Exception
	{
		// the import pads the district to three characters: c55
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,pessn) values ('c55','T7','Ito','Ida','111223333')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocorcode) values ('c55','100','ITIN',9,'999998')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('5051','c55','100','High')");
		// A temporary CSV with a header and three lines: Ito in school 100 with a numeric object
		// function, an unknown person whose value has a letter in it, and Ito again in school 200.
		java.io.File csv = java.io.File.createTempFile("itin", ".csv");
		java.nio.file.Files.writeString(csv.toPath(), "sch,last,first,ssn,objf\n100,Ito,Ida,111-22-3333,1100\n100,Nobody,X,999-99-9999,11A\n200,Ito,Ida,111-22-3333,1100\n");
		// Two job classes with differently spelled names read the same file and must give the same
		// lines.
		for (Class<?> c : new Class<?>[] { reImportItenerateTeachersLogic.class, reImportItenernateTeachersLogic.class }) {
			// The element at index 1 of the rows holds the parsed lines.
			Vector r = (Vector) rows(job(c, "makeCalls", "makecall", "createTableVector", "schoolyear", "5051", "district", "c55", "classperiod", "05",
					"semesters", "1,2", "importpath", csv.getPath())).get(1);
			// The first line passes. Ito's dashed SSN matches pessn 111223333 once the dashes are
			// dropped, which yields staff id T7, and the class period 05 and both semesters come
			// from the arguments.
			assertEquals("[true, c55, 100, Ito Ida, 111223333, T7, 1100, ITIN, 09, NA, 05, Y, Y, , , ]", r.get(0).toString());
			// The second line carries both of its errors, joined by a comma, at index 15.
			assertEquals("OBJFUNCT MUST BE NUMERIC,SSN NOT IN HR", ((Vector) r.get(1)).get(15));
			assertEquals(2, r.size());		// school 200 has no sponsor row
		}
	}

	@Test
	void theABScheduleTitlesWithTheirDays() throws Exception
	{
		// Two AB titles for school 100; only the Tuesday and Thursday flags are set in the insert.
		TestDb.exec(con, "insert into scabschedule (scabyear,scabdistrict,scabschool,scabtitle,scabtue,scabthu) values "
				+ "('5051','c5','100','A day',true,false),('5051','c5','100','B day',false,true)");
		PamsData r = (PamsData) job(scABScheduleLogic.class, "makeCalls", "readABDOWHeaderRecords", "", "permissions", "RW", "year", "5051",
				"district", "c5", "school", "100");
		// Each row begins with a false flag, the district, the school and the title.
		assertEquals("[false, c5, 100, A day, Y, Y, Y, , Y, ]", r.get_ROWS().get(0).toString());
		assertEquals("[false, c5, 100, B day, Y, , Y, Y, Y, ]", r.get_ROWS().get(1).toString());
	}

	// ---- alternate schedules

	static final java.util.Date ASOF = java.sql.Date.valueOf("2026-09-01");

	@Test
	void theAlternateRosterTeacherListCountsEachSemester() throws Exception
	{
		Vector r = rows(job(scAlternateScheduleRosters.class, "process", "mode", "teaList", "year", "5051", "district", "c5", "schools", "100",
				"periods", "", "semes", "1", "asofdate", ASOF, "original", true));
		// Smith's A1: two students in semester 1, one in 2; Jones's E1: one in semester 1
		assertEquals("[Jones, T2, ENG1, 09, E1, 02, 102, Y, N, N, N, 1, 0, 0, 0, 100, c5, 1]", r.get(0).toString());
		assertEquals("[Smith, T1, ALG1, 09, A1, 01, 101, Y, Y, N, N, 2, 1, 0, 0, 100, c5, 1]", r.get(1).toString());
	}

	@Test
	void theAlternateSchedulersStudentList() throws Exception
	{
		// Grade 09 with activeOnly true leaves out Brown, who is in grade 10.
		Vector r = rows(job(scAlternateSchedulerLogic.class, "process", "mode", "stuList", "year", "5051", "district", "c5", "schools", "100",
				"grades", "09", "activeOnly", true, "asOfDate", ASOF));
		assertEquals(1, r.size());
		assertEquals("Adams", ((Vector) r.get(0)).get(0));
	}

	// ---- bell schedules, homerooms

	@Test
	void theSchoolsBellSchedulesInDateOrder() throws Exception
	{
		// Three bell schedules: two for school 100, inserted Spring before Fall, and one for
		// school 200.
		TestDb.exec(con, "insert into bell (bedistrict,beschool,beyear,bebellname,bedatefrom,bedatethru,beperiods) values "
				+ "('c5','100','5051','Spring','2051-01-05','2051-05-30',7),('c5','100','5051','Fall','2050-08-10','2050-12-20',8),"
				+ "('c5','200','5051','Other','2050-08-10','2050-12-20',6)");
		PamsData r = (PamsData) job(scBellSchedLogic.class, "getList", "year", "5051", "district", "c5", "school", "100");
		// Columns are found by header name, so the test does not depend on their positions.
		int name = r.get_HEADER().indexOf("bebellname"), from = r.get_HEADER().indexOf("bedatefrom");
		// School 200's bell is left out, and Fall, though inserted second, comes first by
		// bedatefrom.
		assertEquals(2, r.getRowCount());
		assertEquals("Fall 2050-08-10", ((Vector) r.get_ROWS().get(0)).get(name) + " " + ((Vector) r.get_ROWS().get(0)).get(from));
		assertEquals("Spring", ((Vector) r.get_ROWS().get(1)).get(name));
	}

	@Test
	void aHomeroomTeacherIsReplacedForTheirStudents() throws Exception
	{
		// Two students of school 300 with different homeroom teachers, both with stold N.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stgrade,sthomeroom,sthomeroomsid,stold) values "
				+ "('5051','c5','300','5531','Ames','09','Smith','T1','N'),('5051','c5','300','5532','Bell','09','Jones','T2','N')");
		// Each update line gives the old teacher and id, the new teacher and id, then the school
		// and district: Smith T1 becomes Lee T3 in school 300 of c5.
		PamsData r = (PamsData) job(scChangeHomeroomTeachersLogic.class, "makeCalls", "callmethod", "updateStudents", "permissions", "RW", "year", "5051",
				"updatedataV", v(v("Smith", "T1", "Lee", "T3", "300", "c5")));
		// Only Ames, Smith's student, changes; Bell keeps Jones.
		assertEquals("5531|Lee|T3;5532|Jones|T2;", q("select stsidno,sthomeroom,sthomeroomsid from stu0001 where stdistrict='c5' and stschool='300' order by 1"));
		// A call with RO rights and no update data is refused, and its single row joins the code
		// and the permission.
		r = (PamsData) job(scChangeHomeroomTeachersLogic.class, "makeCalls", "callmethod", "updateStudents", "permissions", "RO");
		assertEquals("e001295RO", r.get_ROWS().get(0));
	}

	// ---- audits and lists of courses and requests

	@Test
	void theCreditAuditListsCoursesWhoseCreditIsNotTheStates() throws Exception
	{
		// The state caps are 1.0 for MATH and 0.5 for ART. In school 400, MATHC5 has 0.5 against
		// 1.0, ARTC5 matches its cap, and OLDC5 is marked O in cocomm.
		TestDb.exec(con, "insert into coursestate (cocode,cocorstate,comaxcredit) values ('995501','C5 MATH',1.0),('995502','C5 ART',0.5)",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocredit,cocorcode) values "
						+ "('c5','400','MATHC5',9,'',0.5,'995501'),('c5','400','ARTC5',9,'',0.5,'995502'),('c5','400','OLDC5',9,'O',0.5,'995501')");
		// coursegrades is a quoted list, and fieldnames fix each line's column order, ending with
		// statecredit.
		PamsData r = (PamsData) job(scCourseCreditAuditLogic.class, "getList", "district", "c5", "coursegrades", "'9'",
				"fieldnames", v("coschool", "cogdfrom", "cocorlocal", "cocomm", "cocorcode", "cocredit", "statecredit"));
		// Only MATHC5 is listed. ARTC5's credit equals the state's, and OLDC5 is left out even
		// though its credit also differs.
		assertEquals("[[400, 09, MATHC5, , 995501, 0.5, 1]]", r.get_ROWS().toString());
	}

	@Test
	void theRequestListOfTheSchoolsActiveStudents() throws Exception
	{
		// Lists school 100's requests with empty filters; altOnly is passed as a string.
		Vector r = rows(job(scCourseRequestListLogic.class, "getList", "year", "5051", "district", "c5", "school", "100", "grades", "",
				"gender", "", "ethnic", "", "specCodes", "", "altOnly", "false", "asofdate", ASOF));
		// The first name comes with a trailing space, and the line ends with the course followed
		// by an empty field.
		assertEquals("[Adams, Ann , 5501, 09, F, W, , ALG1, ]", r.get(0).toString());
		assertEquals(4, r.size());		// Adams and Brown, ALG1 and ENG1
		// without a school, the students of the district's schools
		r = rows(job(scCourseRequestListLogic.class, "getList", "year", "5051", "district", "c5", "gender", "M", "ethnic", "B", "asofdate", ASOF));
		assertEquals("[[Brown, Bob , 5502, 10, M, B, , ALG1, ], [Brown, Bob , 5502, 10, M, B, , ENG1, ]]", r.toString());
	}

	@Test
	void theCoreCourseBalanceComparesTheTermCounts() throws Exception
	{
		// School 500: Ames has MATH and SCI in period 1 and MATH in period 3, and Bell has MATH in
		// periods 1 and 3. Both courses are of type 01.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender) values "
				+ "('5051','c5','500','5541','Ames','Al','09','M'),('5051','c5','500','5542','Bell','Bea','09','F')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cotype) values ('c5','500','MATH',9,'','01'),('c5','500','SCI',9,'','01')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scgrdprd) values "
						+ "('5051','c5','500','5541','MATH','09','M1','1'),('5051','c5','500','5541','SCI','09','S1','1'),('5051','c5','500','5541','MATH','09','M1','3'),"
						+ "('5051','c5','500','5542','MATH','09','M1','1'),('5051','c5','500','5542','MATH','09','M1','3')");
		// fieldnames set the column order, so subList(2, 8) below reads the id through the
		// inbalance flag.
		PamsData r = (PamsData) job(scCoreCourseBalAuditLogic.class, "getList", "year", "5051", "district", "c5", "school", "500", "stugrades", "",
				"gender", "", "asofdate", ASOF, "fieldnames", v("stschool", "stname", "stsidno", "stgrade", "stgender", "t1cnt", "t2cnt", "inbalance",
						"recnum", "styear", "stdistrict"));
		// without a setup of schedule types the school runs in quarters: 1 and 2 count for the first term, 3 and 4 for the second
		String got = "";
		// Joins each line's id, grade, gender, two term counts and flag, in row order.
		for (Object o : r.get_ROWS())
			got += ((Vector) o).subList(2, 8) + " ";
		// Ames counts 2 in the first term (MATH and SCI in 1) and 1 in the second (MATH in 3), so
		// he is out of balance, N. Bell counts 1 and 1, Y.
		assertEquals("[5541, 09, M, 2, 1, N] [5542, 09, F, 1, 1, Y] ", got);
	}

	@Test
	void theCourseCompareFlagsCoursesWithoutAStateCode() throws Exception
	{
		// A school 600 course whose state code is empty.
		TestDb.exec(con, "insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocredit,cocorcode) values ('c5','600','NOCODEC5',9,'',1.0,'')");
		// Only missingState is turned on as a check, with omitObsolete and omitCourse9 also set.
		PamsData r = (PamsData) job(scCourseCompareLogic.class, "getList", "district", "c5", "missingState", true, "stateCdNotInCourseCat", false,
				"missingCredit", false, "missingGrade", false, "missingGroup", false, "duplicate", false, "omitObsolete", true, "omitCourse9", true,
				"missingSem", false, "halfCred", false, "privateSchStCodes", false);
		// The list holds courses of other schools too, so NOCODEC5 is found by its first column.
		// If it is missing, found stays null and the next assertion throws NullPointerException.
		Vector found = null;
		for (Object o : r.get_ROWS())
			if ("NOCODEC5".equals(((Vector) o).get(0)))
				found = (Vector) o;
		assertEquals("No State Course Code Assigned", found.lastElement());
		// Indices 9 and 10 hold the course's school and district.
		assertEquals("[600, c5]", found.subList(9, 11).toString());
	}

	@Test
	void blocksRollUpIntoTheNewYear() throws Exception
	{
		// Year 5050 blocks for school 100: block 3 over two course groups, each with load 12, and
		// a block 0.
		TestDb.exec(con, "insert into blocks (bldistrict,blschool,blyear,blno,blname,blresec,blcorgp,blload) values "
				+ "('c5','100','5050',3,'Ninth A','A1','1',12),('c5','100','5050',3,'Ninth A','A1','2',12),('c5','100','5050',0,'none','X','1',0)");
		PamsData r = (PamsData) job(scBlocksUtilityYearConversionLogic.class, "rollUpBlocks", "prevyear", "5050", "newyear", "5051", "district", "c5",
				"schools", "100");
		// The first element is the string false, and the third maps each school to the block
		// numbers rolled. Only 3 appears, so block 0 is not carried over.
		assertEquals("false", r.get_ROWS().get(0));
		assertEquals("{100=[3]}", r.get_ROWS().get(2).toString());
		// The copies keep the number, name, section and group, but blload comes back null rather
		// than 12.
		assertEquals("3|Ninth A|A1|1|null;3|Ninth A|A1|2|null;", q("select blno,blname,blresec,blcorgp,blload from blocks where bldistrict='c5' and blyear='5051' order by blcorgp"));
		// a second roll finds the school done
		assertEquals("true", rows(job(scBlocksUtilityYearConversionLogic.class, "rollUpBlocks", "prevyear", "5050", "newyear", "5051", "district", "c5",
				"schools", "100")).get(0));
	}

	@Test
	void aSectionsStudentsAreDroppedForTheChosenSemesters() throws Exception
	{
		// School 700: section D1 runs both semesters with loads 2 and 2. Student 5571 is in
		// semesters 1 and 2 and 5572 in semester 1, and the school has a calendar row with a start
		// date.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,reperiod,reroom,regp1,regp2,resemester,resemester2) "
				+ "values ('5051','c5','700','D1','ALG1','09','Smith','01','101',2,2,'Y','Y')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scclsprd,scgrdprd,scclsrm) values "
						+ "('5051','c5','700','5571','ALG1','09','D1','Smith','01','1','101'),('5051','c5','700','5571','ALG1','09','D1','Smith','01','2','101'),"
						+ "('5051','c5','700','5572','ALG1','09','D1','Smith','01','1','101')",
				"insert into calendar (clyear,cldistrict,clschool,cltype,clstart) values ('5051','c5','700','10','2020-08-10')");
		// Drops semester 1 from D1. The selected line gives district, school, section, teacher and
		// course, then the section's fields in the order the job reads them.
		job(scDeleteScheduledStusBySectionLogic.class, "makeCalls", "deleteSchedulesBySection", "", "permissions", "RW", "year", "5051", "logname", "admin", "semestersToDelete", "1",
				"selectedSectionsVector", v(v("c5", "700", "D1", "Smith", "ALG1", "Y", "Y", "", "", "01", "101", "09")));
		// Only 5571's semester-2 row stays.
		assertEquals("5571|2;", q("select scsidno,scgrdprd from schedprd where scdistrict='c5' and scschool='700'"));
		// Both dropped semester-1 rows are copied to schedulechange.
		assertEquals("5571|1;5572|1;", q("select scsidno,scgrdprd from schedulechange where scdistrict='c5' and scschool='700' order by 1"));
		// regp1 falls from 2 to 0, and regp2 stays at 2.
		assertEquals("0|2;", q("select regp1,regp2 from resource where redistrict='c5' and reschool='700'"));
	}

	// ---- district c5, school 800: distance learning and dual enrollment sections

	static void school800() throws Exception
	{
		// Returns at once if school 800 already has sections, so every test that needs it can call
		// this first.
		if (!q("select 1 from resource where redistrict='c5' and reschool='800'").isEmpty())
			return;
		// Ames (grade 11) is in V1, a distance-learning ENGDE section, for semesters 1 and 2. Bell
		// (grade 12) is in P1, PE, which is not a distance-learning section, and ENGDE's cocomm is
		// D.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic) values "
				+ "('5051','c5','800','5581','Ames','Al','11','M','W'),('5051','c5','800','5582','Bell','Bea','12','F','B')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,revocschool,revocdistrict,"
						+ "redistlearn,recourseuuid) values ('5051','c5','800','V1','ENGDE','11','Hall','T8','03','LAB','800','c5','Y','c5-u1'),"
						+ "('5051','c5','800','P1','PE','11','Ford','T9','04','GYM','800','c5','','c5-u2')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,couuid) values ('c5','800','ENGDE',11,'D','c5-u1'),('c5','800','PE',11,'','c5-u2')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scclsprd,scgrdprd,scclsrm) values "
						+ "('5051','c5','800','5581','ENGDE','11','V1','Hall','03','1','LAB'),('5051','c5','800','5581','ENGDE','11','V1','Hall','03','2','LAB'),"
						+ "('5051','c5','800','5582','PE','11','P1','Ford','04','1','GYM')");
	}

	@Test
	void theDistanceLearningSectionsStudents() throws Exception
	{
		school800();
		// asofdate is a MM/dd/yyyy string here, unlike the Date values other jobs take.
		Vector r = rows(job(scDistanceLearningLogic.class, "makeCalls", "callmethod", "getStudents", "asofdate", "09/01/2050", "year", "5051",
				"district", "c5", "gdlist", "", "schoollist", "800"));
		// only V1 is a distance learning section; its two semesters make one line
		assertEquals("[[800, Ames Al, 5581, 11, W, M, V1, Hall, T8, ENGDE, 11, LAB, 03, 1,2, 800, c5, Y]]", r.toString());
	}

	@Test
	void theDualEnrollmentCoursesStudents() throws Exception
	{
		school800();
		// fieldnames name the output columns, and honors D selects courses by their cocomm value.
		PamsData r = (PamsData) job(scDualEnrollRecords.class, "getList", "fieldnames", v("school", "name", "sidno", "grade", "ethnic", "gender",
				"section", "teacher", "id", "course", "coursegd", "room", "cp", "sems", "vsch", "vdist"), "logname", "admin", "asofdateD", ASOF,
				"year", "5051", "district", "c5", "stugrades", "", "honors", "D", "fromweb", true, "schools", "800");
		// the course with a D in cocomm; the web's table has a selection column first
		assertEquals("[[null, 800, Ames Al, 5581, 11, W, M, V1, Hall, T8, ENGDE, 11, LAB, 03, 1,2, 800, c5]]", r.get_ROWS().toString());
	}

	@Test
	void gradeTypesAreAssignedToTheChosenCourses() throws Exception
	{
		// string_agg joins the school's course record numbers with commas, and q's trailing ';' is
		// removed.
		String recs = q("select string_agg(recnum::text, ',') from courses where codistrict='c5' and coschool='100'").replace(";", "");
		// gradetypeuuids is a quoted list, while updaterecnums is a plain comma list.
		PamsData r = (PamsData) job(scGradeTypeLoaderLogic.class, "makeCalls", "mode", "assignGradeTypeCodes", "permissions", "RW",
				"updatetable", "courses", "gradetypeuuids", "'gt-c5'", "updaterecnums", recs);
		// The third element echoes the permission RW.
		assertEquals("[, , RW]", r.get_ROWS().toString());
		assertEquals("ALG1|gt-c5;ENG1|gt-c5;", q("select cocorlocal,cogradetype from courses where codistrict='c5' and coschool='100' order by 1"));
	}

	@Test
	void theManualRequestListJoinsTheStudentsSchedules() throws Exception
	{
		// Grade 10 with active only leaves Brown's two schedprd rows.
		PamsData r = (PamsData) job(scManualSchedRequestsLogic.class, "getList", "year", "5051", "district", "c5", "school", "100", "grade", "10",
				"active", true, "asof", ASOF);
		assertEquals(2, r.getRowCount());		// Brown: ALG1 and the ENG1 request
		Vector row = (Vector) r.get_ROWS().get(0);
		// The last column joins the last and first names with a comma.
		assertEquals("5502 Brown, Bob", row.get(r.get_HEADER().indexOf("stsidno")) + " " + row.lastElement());
	}

	@Test
	void theManualRequestListTakesASchoolWithAnApostrophe() throws Exception
	{
		// A c5q student and request in school O'Neil, with doubled quotes storing the apostrophe.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values ('5051','c5q','O''Neil','5581','Neal','Ned','10')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec) values ('5051','c5q','O''Neil','5581','ALG1','10','A1')");
		// The school is passed with its bare apostrophe.
		PamsData r = (PamsData) job(scManualSchedRequestsLogic.class, "getList", "year", "5051", "district", "c5q", "school", "O'Neil", "grade", "10",
				"active", false, "asof", ASOF);
		assertEquals(1, r.getRowCount());
		assertEquals("5581", ((Vector) r.get_ROWS().get(0)).get(r.get_HEADER().indexOf("stsidno")));
	}

	@Test
	void theHomeroomLoaderWritesTheSpecialCodes() throws Exception
	{
		// A student of school 900 with no special codes yet.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stgrade) values ('5051','c5','900','5591','Cole','09')");
		// Strips q's ';' to get the bare record number.
		String rec = q("select recnum from stu0001 where stdistrict='c5' and stsidno='5591'").replace(";", "");
		// The update line holds id, name, grade and homeroom, then ten special-code slots (A, B,
		// seven blanks and J), and the record number last.
		Vector row = v("5591", "Cole", "09", "101", "A", "B", "", "", "", "", "", "", "", "J", rec);
		// Built with an empty header and the one row.
		job(scHomeroomLoaderLogic.class, "updateList", "updatedata", new PamsData(new Vector(), v(row)));
		// stspec0 gets A, stspec1 gets B, stspec2 stays blank and stspec9 gets J, so the slots map
		// to the columns in order.
		assertEquals("A|B||J;", q("select stspec0,stspec1,stspec2,stspec9 from stu0001 where recnum=" + rec));
	}

	@Test
	void requestsOfStudentsWithoutAMasterRecordAreListedAndDeleted() throws Exception
	{
		// A request for 5599, who has no stu0001 row.
		TestDb.exec(con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,sclname,scfsname) values ('5051','c5','100','5599','ART','09','Gone','Gus')");
		// An empty type lists the requests, and type delete removes those named in recnums.
		PamsData r = (PamsData) job(scRequestNoStuMastAuditLogic.class, "getList", "type", "", "year", "5051", "district", "c5", "school", "100");
		assertEquals(1, r.getRowCount());
		Vector row = (Vector) r.get_ROWS().get(0);
		// Index 2 holds the id and index 3 the course; the last column is the name.
		assertEquals("5599 ART Gone, Gus", row.get(2) + " " + row.get(3) + " " + row.lastElement());
		// Deletes the listed row by the recnum found through its header.
		job(scRequestNoStuMastAuditLogic.class, "getList", "type", "delete", "recnums", row.get(r.get_HEADER().indexOf("recnum")));
		assertEquals("", q("select 1 from schedprd where scdistrict='c5' and scsidno='5599'"));
	}

	@Test
	void specialEducationStudentsWithoutTheCourse() throws Exception
	{
		// Gives both seeded students service SL.
		TestDb.exec(con, "insert into specialedservices (sesidno,seservicecode,seservstartdate) values ('5501','SL','2020-08-10'),('5502','SL','2020-08-10')");
		PamsData r = (PamsData) job(scSPEDStudentsWithNoSchedulesLogic.class, "getList", "year", "5051", "district", "c5", "school", "100",
				"course", "ENG1", "coursename", "English", "country", "US", "spedservice", "SL");
		// Brown's ENG1 is a request without a section but still a schedule row: both have ENG1
		assertEquals(0, r.getRowCount());
		r = (PamsData) job(scSPEDStudentsWithNoSchedulesLogic.class, "getList", "year", "5051", "district", "c5", "school", "100",
				"course", "BIO", "coursename", "Biology", "country", "US", "spedservice", "SL");
		// For BIO, which neither student has, both are listed in id order.
		assertEquals("[[100, 5501, Adams, Ann, , , W, F, ], [100, 5502, Brown, Bob, , , B, M, ]]", r.get_ROWS().toString());
	}

	@Test
	void theTranscriptAuditShowsEarlierMarksInTheRequestedCourses() throws Exception
	{
		// An F in ALG1 from an earlier year, at grade 08 for period 1.
		TestDb.exec(con, "insert into transcpt (trdistrict,trsidno,trcorlocal,trcorcode,trschyear,trgrade,trmark,trrectype,trrecperiod,trrecdate) values "
				+ "('c5','5501','ALG1','160301','4950','08','F','S','1','2050-01-10')");
		Vector r = rows(job(scRequestTranscriptAuditLogic.class, "getList", "year", "5051", "district", "c5", "school", "100", "gender", "", "grades", "",
				"asofdate", ASOF));
		// Adams's ALG1 request with its section and teacher is followed by the earlier mark: grade
		// 08, F and S1.
		assertEquals("[100, Adams, Ann, , 5501, 09, F, ALG1, A1, Smith, 08, F, S1]", ((Vector) r.get(0)).subList(0, 13).toString());
		// No other request has a prior mark.
		assertEquals(1, r.size());
	}

	// ---- programs of their own (main), pointed at this machine by their settings

	@Test
	void theSiteCodeMergeAddsGradeFlagsAndRoutes() throws Exception
	{
		// A temporary directory holding the three input files the merge reads.
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("sitecode");
		// Two site lines; their third and fifth fields are 7 and 1234, and 12 and 99.
		java.nio.file.Files.writeString(dir.resolve("site4.txt"), "A,Central,7,x,1234\nB,North,12,x,99\n");
		// A header, then two grade lines for 1234, with grades 9 and 12.
		java.nio.file.Files.writeString(dir.resolve("GradeDownload_2.txt"), "h\nx,1234,y,9\nx,1234,y,12\n");
		// After a header, one account line for 001234 with fields f2 to f20 and R7 as field 21.
		String acct = "h\nx,001234";
		for (int i = 2; i <= 21; i++)
			acct += "," + (i == 21 ? "R7" : "f" + i);
		java.nio.file.Files.writeString(dir.resolve("AcctDownload_2.txt"), acct + "\n");
		// The program reads its directory from this property, which must end with a slash.
		System.setProperty("talvelio.sitecode.dir", dir + "/");
		// JobStart.main runs the named class's main method.
		JobStart.main(new String[] { "sched.scSiteCodeMerge", "main" });
		// Splits the output on \r\n or \r\r\n between lines.
		String[] lines = java.nio.file.Files.readString(dir.resolve("site_NEW.txt")).split("\r\r?\n");
		String[] a = lines[0].split(","), b = lines[1].split(",");
		// Site A: 7 is padded to 007 and 1234 to 001234, the account's R7 lands at index 12, the
		// flags at 21 and 24 are 1, and index 13 is N.
		assertEquals("A|007|001234|R7|1|1|N", a[0] + "|" + a[2] + "|" + a[4] + "|" + a[12] + "|" + a[21] + "|" + a[24] + "|" + a[13]);
		// Site B has no account or grade lines: 12 becomes 012 and 99 becomes 000099, both checked
		// flags are N, and the line has 30 fields.
		assertEquals("B|012|000099|N|N|30", b[0] + "|" + b[2] + "|" + b[4] + "|" + b[12] + "|" + b[21] + "|" + b.length);
	}

	@Test
	void theFetExportWritesTheSchoolsCoursesSectionsStudentsAndActivities() throws Exception
	{
		// The export writes its files into the directory this property names.
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("fet");
		System.setProperty("talvelio.fet.dir", dir + "/");
		job(scFETLogic.class, "scFETExport", "year", "5051", "school", "100", "district", "c5");
		String files = "";
		for (String f : new String[] { "fetcourses", "fetsections", "fetstudents", "fetactivity" })
			files += f + ":" + java.nio.file.Files.readString(dir.resolve("admin" + f + ".csv")).replace("\r", "").replace("\n", " ") + "|";
		// Courses, sections and students appear in order, one per line, and the activities follow.
		assertTrue(files.startsWith("fetcourses:ALG1 ENG1 |fetsections:A1 E1 |fetstudents:5501 5502 |fetactivity:"), files);
		// an activity a course: its students (joined by course), its sections and periods
		assertTrue(files.contains("\"5501+5502\",\"ALG1\",\"A1\",\"\",\"1\",\"\",\"\",\"\",\"\""), files);
	}

	@Test
	void homeroomRostersListTheHomeroomsThenPrintTheirStudents() throws Exception
	{
		// Three students of school 310 in homerooms H1 and H2, with advisors.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,sthomeroom,stadvisor) values "
				+ "('5051','c5','310','5561','Ames','Al','09','H1','Ray'),('5051','c5','310','5562','Bell','Bea','10','H2','Kay'),"
				+ "('5051','c5','310','5563','Cole','Cy','09','H1','Ray')");
		// The first call lists each homeroom once, with its school and district.
		PamsData list = (PamsData) job(scHomeroomRosterPrintLogic.class, "getList", "year", "5051", "district", "c5", "school", "310", "asof", ASOF);
		assertEquals("[[H1, 310, c5], [H2, 310, c5]]", list.get_ROWS().toString());
		list.get_ROWS().remove(1);		// print H1 only
		// print true with the edited list prints only H1's students, and adv adds the advisor
		// column.
		PamsData r = (PamsData) job(scHomeroomRosterPrintLogic.class, "getList", "print", true, "pd", list, "year", "5051", "district", "c5",
				"school", "310", "asof", ASOF, "adv", true);
		assertEquals(2, r.getRowCount());
		// Ames's line: id, grade, homeroom and advisor Ray.
		assertEquals("[5561, 09, H1, Ray]", ((Vector) r.get_ROWS().get(0)).subList(2, 6).toString());
		assertEquals("5563", ((Vector) r.get_ROWS().get(1)).get(2));
	}

	@Test
	void theRoomMasterSchedulePrintsEachTeachersPeriods() throws Exception
	{
		// Semester 1 with four periods, covering all remote options.
		PamsData r = (PamsData) job(scMastSchedPrintRoomLogic.class, "getList", "year", "5051", "district", "c5", "school", "100", "grade", "",
				"semester", "1", "numperiods", "4", "remoteoption", "All", "remoteoptionall", "All", "remoteoptionnon", "Non", "remoteoptiononly", "Only");
		// The second element is the grid; the first is the school's schedule type.
		PamsData grid = (PamsData) r.get_ROWS().get(1);
		// a semester school (type 2): each teacher's course under its period
		assertEquals("2 [[100, , Jones, , ENG1, , , 102, 09], [100, , Smith, ALG1, , , , 101, 09]]", r.get_ROWS().get(0) + " " + grid.get_ROWS());
	}

	@Test
	void teachersAreCountedByGrade() throws Exception
	{
		PamsData r = (PamsData) job(scTeacherCountbyGradeLogic.class, "getData", "mode", "getcount", "year", "5051", "district", "c5", "school", "100",
				"grade", "", "group", "", "sped", "ALL", "excludeNostudents", false, "uniqueTeacherCountTotal", false);
		// Smith's ALG1 and Jones's ENG1, both grade 9
		assertEquals("[[100, , , , , , , , , , , 2, , , , 2], [Totals, , , , , , , , , , , 2, , , , 2]]", r.get_ROWS().toString());
	}

	@Test
	void theStudentTeacherRatioByGrade() throws Exception
	{
		// A sponsor row supplies the school name shown in the line.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('5051','c5','100','C5 High')");
		PamsData r = (PamsData) job(scStuGradeRatioLogic.class, "getData", "year", "5051", "district", "c5", "school", "100", "grades", "",
				"asofdate", ASOF, "semester", "1", "sped", "ALL");
		// grade 9: one student to two teachers rounds to 0 and is left out; grade 10: Brown to Smith
		assertEquals("[[100, C5 High, 10, 1]]", r.get_ROWS().toString());
	}

	@Test
	void aLongCourseNameIsSaved() throws Exception
	{
		// Saves an English long name for a course of school 100, without reading other tables
		// first.
		PamsData r = (PamsData) job(scLongNameUtility.class, "makeCalls", "method", "insertCoursenameRecord", "permission", "RW", "country", "US",
				"state", "LA", "district", "c5", "school", "100", "languagecode", "en English", "longname", "Algebra One for Ninth Grade",
				"description", "first year", "readdbasesBool", false);
		// The fourth element is the new row's id.
		String uuid = (String) r.get_ROWS().get(3);
		assertEquals("", r.get_ROWS().get(0));
		assertEquals(36, uuid.length());		// a new id
		// btrim strips padding from the stored text columns, and languagecode 'en English' is
		// stored as en.
		assertEquals("US|LA|c5|100|en|Algebra One for Ninth Grade|first year;", q("select cncountry,cnstate,btrim(cndistrict),btrim(cnschool),cnlang,"
				+ "btrim(cnname),btrim(cndescription) from coursename where cnrefid='" + uuid + "'"));
	}

	@Test
	void theStudentsWithAlternateSchedules() throws Exception
	{
		// An alternate row for Brown, with semester value 1.
		TestDb.exec(con, "insert into altschedprd (scyear,scdistrict,scschool,scsidno,sccor,scsec,scgrdprd) values ('5051','c5','100','5502','ART','R1','1')");
		// Asks for semester 2, yet Brown is still listed.
		PamsData r = (PamsData) job(scPrintAlternateSchedules.class, "process", "mode", "studentList", "year", "5051", "district", "c5", "schools", "100",
				"grades", "", "asofdate", ASOF, "semes", "2", "activeOnly", true, "students", "", "homeroom", false, "spec", "", "clubs", "", "sports", "");
		assertEquals("[[Brown, Bob, 5502, 10, , c5, 100]]", r.get_ROWS().toString());
	}

	@Test
	void theRosterByTranscriptGroup() throws Exception
	{
		// Reuses school 800's rows and adds the school's sponsor name.
		school800();
		// Puts ENGDE in transcript group 4.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('5051','c5','800','C5 Tech')",
				"update courses set cogroup=4 where codistrict='c5' and coschool='800' and cocorlocal='ENGDE'");
		// Selects group 4, with the semester, period and grade filters left empty.
		PamsData r = (PamsData) job(scCreateRosterByTGrpLogic.class, "buildInfoForGrid", "headers", v("sidno", "lname", "fname", "mname", "gender", "dob",
				"teacher", "school", "course", "cp", "sem", "grade", "hroom", "ethnic", "section", "spec", "email"), "asofdateD", ASOF, "showemptytable", "false",
				"spedonlyBool", "false", "nonspedBool", "false", "year", "5051", "district", "c5", "school", "800", "semesters", "", "classperiods", "",
				"grades", "", "tgroups", "4", "spedCodes", "");
		// group 4 is ENGDE only: Ames's two semesters of it, not Bell's PE
		assertEquals("[[5581, Ames, Al, , M, , Hall, C5 Tech, ENGDE, 03, 1, 11, , W, V1, , ], [5581, Ames, Al, , M, , Hall, C5 Tech, ENGDE, 03, 2, 11, , W, V1, , ]]",
				rows(rows(r).get(0)).toString());
	}

	@Test
	void studentsWithoutSchedules() throws Exception
	{
		// Dunn has only a request, Eck a section
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values "
				+ "('5051','c5','110','5509','Dunn','Di','09'),('5051','c5','110','5510','Eck','Ed','09')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec) values ('5051','c5','110','5509','ART','09',''),"
						+ "('5051','c5','110','5510','ART','09','R1')");
		// Dunn's only row has an empty section and Eck's has R1, and only Dunn is listed.
		PamsData r = (PamsData) job(scStudentsWithoutSchedulesLogic.class, "getList", "district", "c5", "school", "110", "grades", "", "year", "5051",
				"activeOnly", true, "asOfDate", ASOF, "type", "");
		assertEquals(1, r.getRowCount());
		assertTrue(r.get_ROWS().get(0).toString().contains("5509"), r.get_ROWS().toString());
	}

	@Test
	void scheduleDatesAreComparedWithTheEnrollmentDate() throws Exception
	{
		// Fox enrolled on 2050-08-15. ART starts before that date, PE after it and MUS on it,
		// while BIO started before it and was dropped.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stedate) values ('5051','c5','120','5521','Fox','Flo','09','2050-08-15')",
				"insert into calendar (clyear,cldistrict,clschool,cltype,clstart) values ('5051','c5','120','10','2050-08-10')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scgrdprd,scchangestartdate) values "
						+ "('5051','c5','120','5521','ART','09','R1','1','2050-08-12'),('5051','c5','120','5521','PE','09','P1','1','2050-08-20'),"
						+ "('5051','c5','120','5521','MUS','09','M1','1','2050-08-15')",
				// a dropped class is read from the schedule changes
				"insert into schedulechange (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scgrdprd,scchangestartdate,scdropdate) values "
						+ "('5051','c5','120','5521','BIO','09','B1','1','2050-08-11','2050-09-01')");
		// asofdate is empty here.
		PamsData r = (PamsData) job(scSchedDateEnrollDateAuditLogic.class, "makeCalls", "callMethod", "getAllGridData", "permissions", "RO",
				"headers", v("dist", "sch", "name", "sidno", "grade", "enroll", "start", "drop", "sec", "tea", "cor", "gd", "cp", "gp", "recnum"),
				"year", "5051", "district", "c5", "schools", "120", "stugrades", "", "asofdate", "");
		// Reads the first three grids and collects each one's course column, index 10, in sorted
		// order.
		String got = "";
		for (int i = 0; i < 3; i++) {
			java.util.TreeSet<String> courses = new java.util.TreeSet<String>();
			for (Object o : rows(rows(r).get(i)))
				courses.add((String) ((Vector) o).get(10));
			got += courses + " ";
		}
		// before, after, and not on the enrollment date; MUS starts on it
		assertEquals("[ART, BIO] [PE] [ART, BIO, PE] ", got);
	}

	@Test
	void theScheduleChangesDroppedInTheDateRange() throws Exception
	{
		// A student of school 130 and two dropped classes, CHEM on 2050-09-05 and ART on
		// 2050-12-01.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic) values ('5051','c5','130','5531','Gray','Gil','10','M','W')",
				"insert into schedulechange (scyear,scdistrict,scschool,scsidno,sclname,scfsname,sccor,scgrade,scsec,sctea,scgrdprd,scclsprd,scchangedropdate) values "
						+ "('5051','c5','130','5531','Gray','Gil','CHEM','10','C1','Ng','1','02','2050-09-05'),"
						+ "('5051','c5','130','5531','Gray','Gil','ART','10','R1','Ott','1','03','2050-12-01')");
		// The September range keeps only CHEM.
		PamsData r = (PamsData) job(scSchedChangeAuditLogic.class, "getList", "year", "5051", "district", "c5", "school", "130", "grade", "", "eth", "",
				"gend", "", "from", java.sql.Date.valueOf("2050-09-01"), "to", java.sql.Date.valueOf("2050-09-30"));
		assertEquals(1, r.getRowCount());
		assertTrue(r.get_ROWS().get(0).toString().contains("CHEM"), r.get_ROWS().toString());
	}
}
