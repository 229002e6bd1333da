/*
 * Runs many stumaster list, count, loader and save jobs against one test database and checks what
 * each returns. setUp seeds two students of district c2c, school 100, plus sponsor names for
 * schools 100 and 200 and one code store row for 8001. Each test calls a job through TestDb.run
 * (key=value strings) or JobStart.run (a HashMap). It then reads the returned PamsData through the
 * rows and cell helpers borrowed from StumasterJobsTest. Tests that need other student mixes seed
 * their own districts (c2d to c2h), so the c2c counts stay fixed. Loader tests list rows, edit one
 * row in place, pass it back as updatedata, then read the column straight from the table.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** More of the part's jobs, on the rows of district c2c: Eve Hall (E5, out of zone) and Gus Hall (E2), school 100. */
public class StumasterMoreJobsCTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		// Both static fields get the same connection, so StumasterJobsTest's field and this one
		// refer to one database.
		con = StumasterJobsTest.con = TestDb.connect();
		// Eve (8001) is grade 09 with homeroom 101, spec GT and a religion. Gus (8002) is grade 10
		// with homeroom 102, phone 318 5552222, and empty spec and religion. Both live at 3 Pine
		// St, Ruston, which the same-address test relies on. The sponsor rows give the school
		// names the P3 and SIS tests expect. The one codestore row, for 8001 with ref site 200, is
		// what the out-of-zone tests find.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,stecode,stold,staddress1,stcity,ststate,stzip,sthphone,sthphone1,sthomeroom,stspec0,streligion) values "
				+ "('8001','c2c','100','2324','09','Hall','Eve','A','F','W','2009-05-02','2023-08-10','E5','N','3 Pine St','Ruston','LA',"
				+ "'71270','318','5551111','101','GT','BAP'),('8002','c2c','100','2324','10','Hall','Gus','B','M','B','2008-06-03','2023-08-10','E2',"
				+ "'N','3 Pine St','Ruston','LA','71270','318','5552222','102','','')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','c2c','100','Hill High'),('2324','c2c','200','Vale High')",
				"insert into codestore (csdistrict,csschool,csyear,cssidno,cstype,cscode,csbegindate,csrefsite) values "
						+ "('c2c','100','2324','8001','OOZ','Z1','2023-08-10','200')");
	}

	/** A job run as a user of the whole district c2c (school 700), as jobs that take the user's schools need. */
	static Object asDistrict(java.util.concurrent.Callable<Object> job) throws Exception
	{
		// Shorthand for the shared district c2c.
		return asDistrict("c2c", job);
	}

	static Object asDistrict(String district, java.util.concurrent.Callable<Object> job) throws Exception
	{
		// These are JVM-wide system properties. They stay set for the whole call, so the job, and
		// any code it reaches, sees district and school 700 while it runs.
		System.setProperty("talvelio.district", district);
		System.setProperty("talvelio.school", "700");
		try {
			return job.call();
		} finally {
			// Cleared in finally, so a job that throws doesn't leave later tests running as this
			// user. clearProperty removes the key; it does not restore any value set before the
			// call.
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void outOfDistrictListsTheE5AndE7Students() throws Exception
	{
		// The range 2023-08-01 to 2024-05-30 covers both students' entry date of 2023-08-10, so
		// the dates alone exclude neither.
		Object pd = TestDb.run(con, stOutOfDistrictLogic.class, "getList", "year=2324", "district=c2c", "school=100", "grades=",
				"fromdate:date=2023-08-01", "todate:date=2024-05-30");
		// Only Eve comes back; Gus, with the same dates, is left out.
		assertEquals(1, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "sidno"));
	}

	@Test
	void outOfZoneCountsAndListsTheCodeStore() throws Exception
	{
		// The same array feeds both calls below. school and schools both name 100 and 200, so the
		// code store's ref site 200 falls inside the chosen schools.
		String[] p = {"year=2324", "district=c2c", "school=100,200", "schools=100,200", "grades=", "genders=", "ethnics=", "oozcodes=",
				"startdate:date=2023-08-01", "enddate:date=2024-05-30", "active:bool=false", "asofdate:date=2024-02-01", "prog=ooz"};
		// The count result is nested: row 0 of the outer PamsData is itself a PamsData, the grid
		// checked below.
		PamsData pd = (PamsData) asDistrict(() -> TestDb.run(con, stOutOfZoneCountLogic.class, "getCounts", p));
		PamsData to = (PamsData) rows(pd).get(0);
		// Rows 0 and 3 of that grid each show a tototal of 1 for the single coded student.
		assertEquals("1", cell(to, 0, "tototal"));
		assertEquals("1", cell(to, 3, "tototal"));
		// putAll overwrites keys already present, so "school=" replaces "school=100,200" from p.
		// The result is p plus the column and grid of the chosen cell.
		HashMap hm = JobStart.params(p);
		hm.putAll(JobStart.params(new String[] {"column=tototal", "grid=To School", "school="}));
		// The list drill-down also runs as the district user, like the count.
		Object list = asDistrict(() -> JobStart.run(con, stOutOfZoneCountLogic.class, "getList", hm));
		assertEquals(1, rows(list).size());
		// This list names the id column stsidno, where most other lists here use sidno.
		assertEquals("8001", cell(list, 0, "stsidno"));
	}

	@Test
	void outOfZoneListShowsTheStudentsWithACode() throws Exception
	{
		// Every filter is left empty, so only the code-store match and the as-of date decide which
		// students are kept.
		Object pd = TestDb.run(con, stOutOfZoneList.class, "getList", "year=2324", "district=c2c", "school=100", "grades=", "gender=",
				"ethnic=", "oozcodes=", "order=", "club=", "sport=", "asofdate:date=2024-02-01", "showall:bool=false",
				"matchOnYear:bool=true", "show=ALL", "dmsooz:bool=false", "useNewAddress:bool=false");
		assertEquals(1, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "sidno"));
	}

	@Test
	void outOfZoneLoadListsEveryStudentWithItsCode() throws Exception
	{
		// Load mode returns both students, not only the one with a code. The coded student, 8001,
		// comes first and carries Z1.
		Object pd = TestDb.run(con, stOutOfZoneLoadLogic.class, "outOfZoneProcess", "mode=load", "year=2324", "district=c2c",
				"school=100", "grade=", "gender=", "ethnic=", "oozcodes=", "matchOnYear:bool=true");
		assertEquals(2, rows(pd).size());
		assertEquals("Z1", cell(pd, 0, "OOZ Code"));
	}

	@Test
	void p3ReportGathersTheStudentsOfTheSchool() throws Exception
	{
		// getData returns a single row whose cells are nested PamsData: demoPD, creditPD and
		// schoolPD.
		PamsData pd = (PamsData) TestDb.run(con, stP3ReportLogic.class, "getList", "mode=getData", "year=2324", "district=c2c",
				"school=100", "specCode=");
		PamsData demo = (PamsData) cell(pd, 0, "demoPD");
		assertEquals(2, rows(demo).size());
		assertEquals("E5", cell(demo, 0, "ECode"));
		// Row 1 of creditPD shows 0.0 cumulative credits, since no credit rows were seeded.
		assertEquals("0.0", cell(cell(pd, 0, "creditPD"), 1, "CumCredits"));
		// The school name comes from the sponsor row for school 100.
		assertEquals("Hill High", cell(cell(pd, 0, "schoolPD"), 0, "SchoolName"));
	}

	@Test
	void religionListKeepsTheStudentsWithAReligion() throws Exception
	{
		// This job returns a Vector of Vector rows instead of a PamsData. Only Eve is kept,
		// because Gus's streligion is empty.
		Object v = TestDb.run(con, stPCLReligion.class, "stPCLReligion", "BuildTableData=y", "Year=2324", "District=c2c", "School=100",
				"AsOf=2024-02-01");
		assertEquals(1, ((Vector) v).size());
		// The first three entries are "last, first", the id and the religion code.
		assertEquals(Arrays.asList("Hall, Eve", "8001", "BAP"), ((Vector) ((Vector) v).get(0)).subList(0, 3));
	}

	@Test
	void parentContactCountsTakeTheLogsInTheRange() throws Exception
	{
		// Both logs are for 8001 by teacher T1 and dated inside the January range. One has type P
		// and one has type Email.
		TestDb.exec(con, "insert into pclog (pcdistrict,pcschool,pcsidno,pccontbyname,pccontbyid,pcconttype,pccontdate,pccontdesc) "
				+ "values ('c2c','100','8001','Mr T','T1','P','2024-01-20','called'),('c2c','100','8001','Mr T','T1','Email','2024-01-21','')");
		Object pd = TestDb.run(con, stParentContactCountsLogic.class, "process", "year=2324", "district=c2c", "school=100", "grade=",
				"gender=", "ethnic=", "active:bool=false", "asofdate:date=2024-02-01", "fromdate:date=2024-01-01", "todate:date=2024-01-31");
		// The result holds two nested grids: row 0 per teacher, row 1 per student.
		PamsData tea = (PamsData) rows(pd).get(0), stu = (PamsData) rows(pd).get(1);
		assertEquals("Mr T", cell(tea, 0, "teaname"));
		// teaemail counts only the Email log, giving 1; stutot below counts both, giving 2.
		assertEquals("1", cell(tea, 0, "teaemail"));
		assertEquals("2", cell(stu, 0, "stutot"));
	}

	@Test
	void parentLoginInfoShowsTheParentAndTheirAccess() throws Exception
	{
		// The mother's name and SSN set on the student match the webparent row's name and wbssn.
		// That shared value is what links parent ida to Eve.
		TestDb.exec(con, "update stu0001 set stmlname='Hall', stmfname='Ida', stmssn='111' where stdistrict='c2c' and stsidno='8001'",
				"insert into webparent (username,wblname,wbfname,wbrelationship,wbssn) values ('ida','Hall','Ida','MOTHER','111')");
		Object pd = TestDb.run(con, stParentLoginInfoLogic.class, "getList", "year=2324", "district=c2c", "sidno=8001", "school=100",
				"name=Hall, Eve");
		// The whole row is compared. No login data was seeded, so the status reads "Has Not Logged
		// In".
		assertEquals(Arrays.asList("Hall, Eve", "8001", "ida", "Hall Ida", "MOTHER", "Has Not Logged In", "111", "ALLOWED"), rows(pd).get(0));
	}

	@Test
	void permListShowsThePermissionsAsYesOrNo() throws Exception
	{
		// The two flags are stored as 'Y' and 't'; the list is expected to show both as Y.
		TestDb.exec(con, "insert into stuadd (sadistrict,saschool,sayear,sasidno,saperm_photo_vt,saotcpermission) values ('c2c','100','2324','8001','Y','t')");
		Object pd = TestDb.run(con, stPermListLogic.class, "getList", "year=2324", "district=c2c", "school=100", "grades=", "gender=",
				"ethnic=", "club=", "sport=", "programs=", "asofdate:date=2024-02-01");
		// The list is searched instead of read at a fixed row, so the check does not depend on row
		// order.
		boolean found = false;
		for (int i = 0; i < rows(pd).size(); i++)
			found |= "8001".equals(cell(pd, i, "stsidno")) && "Y".equals(cell(pd, i, "saperm_photo_vt")) && "Y".equals(cell(pd, i, "saotcpermission"));
		assertTrue(found);
	}

	@Test
	void permLoaderListsAndSavesThePermissions() throws Exception
	{
		// grades=10 narrows to Gus. His photo flag reads N because only Eve was given a stuadd
		// row, in another test.
		PamsData pd = (PamsData) TestDb.run(con, stPermLoader.class, "getList", "year=2324", "district=c2c", "school=100", "grades=10",
				"gender=", "ethnic=", "asofdate:date=2024-02-01", "choice=All", "homeroom=");
		assertEquals(1, rows(pd).size());
		assertEquals("N", cell(pd, 0, "saperm_photo_vt"));
		((Vector) rows(pd).get(0)).set(pd.getColumnIndex("saperm_photo_vt"), "Y");
		// The save call gets just year, district and the edited PamsData. The edit above set the
		// photo flag to Y through getColumnIndex on the same row Vector.
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=c2c"});
		hm.put("updatedata", pd);
		JobStart.run(con, stPermLoader.class, "updateList", hm);
		// Reading stuadd for 8002 shows that the save wrote the changed flag back to the table.
		ResultSet rs = con.createStatement().executeQuery("select saperm_photo_vt from stuadd where sadistrict='c2c' and sasidno='8002'");
		rs.next();
		assertEquals("Y", rs.getString(1));
	}

	@Test
	void permissionsAreSavedAndListedForTheStudent() throws Exception
	{
		// A blank recnum and pspermuuid make the single row in recordPD a new permission for
		// student 8002.
		studentRecord sr = new studentRecord();
		sr.setStsidno("8002");
		sr.setStdistrict("c2c");
		sr.setStschool("100");
		PamsData rec = new PamsData();
		rec.set_HEADER(new Vector(Arrays.asList("recnum", "psname", "pstype", "psyes", "pscomment", "pspermuuid", "psyear")));
		rec.addRow(new Vector(Arrays.asList("", "Field trip", "TRIP", "true", "zoo", "", "2324")));
		HashMap hm = new HashMap();
		hm.put("studentRecord", sr);
		hm.put("recordPD", rec);
		assertEquals("success", cell(JobStart.run(con, stPermissionsLogic.class, "savePermissionsData", hm), 0, "result"));
		// The same map is reused with type TRIP added, so the read uses the student and type just
		// saved.
		hm.put("type", "TRIP");
		Object pd = JobStart.run(con, stPermissionsLogic.class, "getPermissions", hm);
		assertEquals(2, rows(pd).size()); // a blank row for a new one, then the saved one
		assertEquals("Field trip", cell(pd, 1, "psname"));
		// psyes was sent as the string "true" but comes back as a Boolean.
		assertEquals(true, cell(pd, 1, "psyes"));
		assertEquals("zoo", cell(pd, 1, "pscomment"));
	}

	@Test
	void phoneContactListFindsTheStudentByPhone() throws Exception
	{
		// 5552222 matches only Gus's sthphone1. shome joins it with the 318 area code as "(318)
		// 555-2222".
		Object pd = TestDb.run(con, stPhoneContactListLogic.class, "getList", "year=2324", "district=c2c", "school=100", "grade=",
				"homeroom=", "sport=", "club=", "asOf:date=2024-02-01", "phone=5552222");
		assertEquals(1, rows(pd).size());
		assertEquals("8002", cell(pd, 0, "sidno"));
		assertEquals("(318) 555-2222", cell(pd, 0, "shome"));
	}

	@Test
	void photoFileListsTheEnrolledStudents() throws Exception
	{
		// grade=10 narrows to Gus. Row 0 of the result is a nested list whose rows start with
		// school, id, last name, first name, homeroom and grade.
		Object pd = TestDb.run(con, stPhotoFileLogic.class, "getList", "year=2324", "district=c2c", "school=100", "grade=10",
				"asOf:date=2024-02-01", "specCode=", "sem=", "group=", "grouped:bool=false");
		PamsData list = (PamsData) rows(pd).get(0);
		assertEquals(1, rows(list).size());
		assertEquals(Arrays.asList("100", "8002", "Hall", "Gus", "102", "10"), ((Vector) rows(list).get(0)).subList(0, 6));
	}

	@Test
	void pictureMasterLoadsTheStudents() throws Exception
	{
		// gender=F leaves only Eve.
		Object pd = TestDb.run(con, stPictureMasterLogic.class, "stPictureMasterLogic", "LoadList=y", "year=2324", "district=c2c",
				"school=100", "grade=", "teacher=", "gender=F", "ethnic=", "club=", "sport=", "program=", "class=", "UpdateSelection=true",
				"noPics=false", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "stsidno"));
		// The name is "last, first", then two spaces and the middle initial.
		assertEquals("Hall, Eve  A", cell(pd, 0, "name"));
	}

	@Test
	void diplomaListTakesThePromotedAndLeavesOutTheRetained() throws Exception
	{
		// District c2d holds three twelfth graders: Ann with fcode P, Ben with R, and Cal with an
		// empty fcode. All three have May graduation dates.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stfcode,stgraduationdate) values "
				+ "('8101','c2d','100','2324','12','Moss','Ann','C','P','2024-05-20'),('8102','c2d','100','2324','12','Moss','Ben','D','R','2024-05-20'),"
				+ "('8103','c2d','100','2324','12','Moss','Cal','E','','2024-05-21')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','c2d','100','Hill High')");
		// Runs as a c2d user so that the user's district matches the students'.
		Object pd = asDistrict("c2d", () -> TestDb.run(con, stPrintDiplomasLogic.class, "index", "mode=getstudents", "year=2324",
				"district=c2d", "school=100", "grade=12", "spec="));
		// Ann and Cal are kept and Ben, with R, is left out, giving 2.
		assertEquals(2, rows(pd).size());
		assertEquals("8101", cell(pd, 0, "sidno"));
		// The month name comes from the graduation date 2024-05-20.
		assertEquals("May", cell(pd, 0, "graduationmonth"));
		assertEquals("Hill", cell(pd, 0, "schoolname")); // " High" is taken off
		// The diploma name is first, middle and last, each joined by two spaces.
		assertEquals("Cal  E  Moss", cell(pd, 1, "sname"));
	}

	@Test
	void prospectiveGraduatesAreTheTwelfthGraders() throws Exception
	{
		// District c2e holds one twelfth grader (Amy) and one eleventh grader (Bo).
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stedate) values "
				+ "('8201','c2e','100','2324','12','Nash','Amy','F','W','2023-08-10'),('8202','c2e','100','2324','11','Nash','Bo','M','W','2023-08-10')");
		Object pd = TestDb.run(con, stProspectiveGradListLogic.class, "MakeProspectiveGradList", "Sped=false", "NonSped=false",
				"Male=false", "Female=false", "includeOption=true", "acheiveFlag=true", "jspedInstall=false", "CurYear=2324",
				"DistrictRange=c2e", "SchoolRange=100", "AsOf=2024-02-01", "Date:date=2024-02-01", "EthnicRange=", "specCodes=", "sblcCodes=");
		assertEquals(1, rows(pd).size());
		assertEquals("8201", cell(pd, 0, "sidno"));
		// Amy has no middle name seeded, and the name still reads first and last joined by two
		// spaces.
		assertEquals("Amy  Nash", cell(pd, 0, "name"));
	}

	@Test
	void recruitListShowsTheStudents() throws Exception
	{
		// grades=10 leaves Gus as the one row.
		Object pd = TestDb.run(con, stRecruitList.class, "getList", "year=2324", "district=c2c", "school=100", "gender=", "ethnic=",
				"ethnic2=", "grades=10", "team=", "specCode=", "programs=", "excSpec=", "excProg=", "club=", "sport=", "homeroom=",
				"counselor=", "show=ALL", "s504=All", "sLEP=All", "military=All", "order=", "asofdate:date=2024-02-01",
				"showSSN:bool=false", "showPSN:bool=false", "skipOpt:bool=false", "showRemote:bool=false", "nr:bool=false",
				"activeonly:bool=true", "showtrans:bool=false", "newaddress:bool=false", "exceptionality=");
		assertEquals(1, rows(pd).size());
		assertEquals("8002", cell(pd, 0, "sidno"));
		// The phone is shown with dashes. With showSSN false, the SSN column is masked as
		// XXX-XX-XXXX.
		assertEquals("318-555-2222", cell(pd, 0, "stphone"));
		assertEquals("XXX-XX-XXXX", cell(pd, 0, "stssn"));
	}

	@Test
	void retainedCountsAndListsByEthnicAndGender() throws Exception
	{
		// District c2f has two fifth graders of the same ethnic code: Al with fcode R and Bea with
		// P.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stfcode,stedate) values "
				+ "('8301','c2f','100','2324','05','Ortiz','Al','M','W','R','2023-08-10'),('8302','c2f','100','2324','05','Ortiz','Bea','F','W','P','2023-08-10')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','c2f','100','Elm Elementary')");
		Object pd = TestDb.run(con, stRetainedCountByEthnicGenderLogic.class, "getData", "mode=getcount", "year=2324", "district=c2f",
				"school=100", "grade=");
		// The count row reads district, school, name, total 2, retained 1 and 50%, which is 1 of
		// 2.
		assertEquals(Arrays.asList("c2f", "100", "Elm Elementary", "2", "1", "50%"), ((Vector) rows(pd).get(0)).subList(0, 6));
		// The getlist drill-down for the retain column of school 100 returns only Al.
		pd = TestDb.run(con, stRetainedCountByEthnicGenderLogic.class, "getData", "mode=getlist", "year=2324", "district=c2f",
				"school=100", "grade=", "cellschool=100", "column=retain");
		assertEquals(1, rows(pd).size());
		assertEquals("8301", cell(pd, 0, "sidno"));
		pd = TestDb.run(con, stRetainedPromotedListLogic.class, "getList", "year=2324", "district=c2f", "school=100", "ethnic=",
				"grades=", "order=Alpha Order", "gender=", "asofdate:date=2024-02-01", "show=All", "show2=All", "specCode=", "programs=", "team=");
		// Each fcode is shown with a label added, and the rows follow Alpha Order (Al, then Bea).
		// Row 2 is a summary row, not a student.
		assertEquals("R Retained", cell(pd, 0, "stfcode"));
		assertEquals("P Promoted", cell(pd, 1, "stfcode"));
		assertTrue(rows(pd).get(2).toString().contains("Retained: 1 Promoted: 1"));
	}

	@Test
	void rewardsReviewListsTheStudentsWithTheirCounts() throws Exception
	{
		// All the No, Have and Skip flags are false, so no discipline or attendance condition
		// drops either student.
		Object pd = TestDb.run(con, stRewardsReviewLogic.class, "stRewardsReviewLogic", "CreateData=y", "Year=2324", "District=c2c",
				"SchoolRange=100", "GradeRange=", "useAtndSkipCodes=", "OrderBy=", "useActive=true", "ActiveOn=2024-02-01",
				"StartDate=2023-08-01", "EndDate=2024-05-30", "GrdAbove=", "GrdBelow=", "NoMinorRef=false", "NoMajorRef=false", "NoOSS=false",
				"NoISS=false", "NoLateSchRec=false", "NoTardyRec=false", "NoOtherAbs=false", "HaveMinorRef=false", "HaveMajorRef=false",
				"HaveOSS=false", "HaveISS=false", "HaveLateSchRec=false", "HaveTardyRec=false", "HaveOtherAbs=false", "SkipMinorRef=false",
				"SkipMajorRef=false", "SkipOSS=false", "SkipISS=false", "SkipLateSchRec=false", "SkipTardyRec=false", "SkipOtherAbs=false",
				"DisplayLowGrd=true");
		assertEquals(2, rows(pd).size());
		// This name has one space before the middle initial; the picture master's name has two.
		assertEquals("Hall, Eve A", cell(pd, 0, "name"));
		assertEquals("09", cell(pd, 0, "stgrade"));
	}

	@Test
	void sblcLoaderListsAndSavesTheFailCode() throws Exception
	{
		// grades=10 narrows to Gus. The next step sets his stfcode to R, and the save is checked
		// against stu0001.
		PamsData pd = (PamsData) TestDb.run(con, stSBLCLoader.class, "getList", "year=2324", "district=c2c", "school=100", "grades=10",
				"asofdate:date=2024-02-01", "specCode=");
		assertEquals(1, rows(pd).size());
		((Vector) rows(pd).get(0)).set(pd.getColumnIndex("stfcode"), "R");
		HashMap hm = new HashMap();
		hm.put("updatedata", pd);
		JobStart.run(con, stSBLCLoader.class, "updateList", hm);
		ResultSet rs = con.createStatement().executeQuery("select stfcode from stu0001 where stdistrict='c2c' and stsidno='8002'");
		rs.next();
		assertEquals("R", rs.getString(1));
	}

	@Test
	void scpAuditListsTheDeniedAccess() throws Exception
	{
		// District c2g has two seventh graders with the same mother. Only Al has stminetacc set to
		// Y.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmlname,stmfname,stminetacc) values "
				+ "('8401','c2g','100','2324','07','Pike','Al','Pike','Di','Y'),('8402','c2g','100','2324','07','Pike','Bo','Pike','Di','')");
		String[] p = {"year=2324", "district=c2g", "school=100", "grade=", "gender=", "ethnic=", "asofdate:date=2024-02-01", "audit:bool=true"};
		// Both audit job classes get the same parameters and must return the same single row.
		for (Class<?> job : Arrays.asList(stSCPAuditLogic.class, stSPCAuditLogic.class)) {
			Object pd = TestDb.run(con, job, "getList", p);
			assertEquals(1, rows(pd).size());
			// The row reads name, id, school, mother's name and the access flag.
			assertEquals(Arrays.asList("Pike, Al", "8401", "100", "Pike, Di", "Y"), ((Vector) rows(pd).get(0)).subList(0, 5));
		}
	}

	@Test
	void sisSchoolIsSavedAndItsStudentsListed() throws Exception
	{
		// grades=10 narrows to Gus.
		PamsData pd = (PamsData) TestDb.run(con, stSISSchoolLoaderLogic.class, "getList", "year=2324", "district=c2c", "school=100",
				"grades=10", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		// With right=y the job returns a school list; its row 2 description is Vale High, from the
		// sponsor row for school 200.
		assertEquals("Vale High", cell(TestDb.run(con, stSISSchoolLoaderLogic.class, "getList", "right=y", "year=2324", "district=c2c",
				"school=100"), 2, "description"));
		((Vector) rows(pd).get(0)).set(pd.getColumnIndex("stsisschool"), "2001");
		// The row above now holds stsisschool 2001 and is saved through updateList.
		HashMap hm = new HashMap();
		hm.put("updatedata", pd);
		JobStart.run(con, stSISSchoolLoaderLogic.class, "updateList", hm);
		// Gus is listed under school=200 after the save of 2001, matching the three-character
		// value checked below.
		Object list = TestDb.run(con, stSISstudentsLogic.class, "getList", "year=2324", "district=c2c", "school=200", "gender=", "ethnic=",
				"grades=", "showsped=All", "show504=All");
		assertEquals(1, rows(list).size());
		assertEquals("8002", cell(list, 0, "stsidno"));
		assertEquals("200", cell(list, 0, "stsisschool")); // cut to three characters
	}

	@Test
	void sameAddressSearchFindsTheHousehold() throws Exception
	{
		// The partial city "Rus" still matches Ruston. Both students share the address, and Gus is
		// row 1.
		Object pd = TestDb.run(con, stSameAddressSearch.class, "sameAddressSearch", "address=3 Pine St", "city=Rus", "year=2324",
				"district=c2c", "school=100", "avs:bool=false");
		assertEquals(2, rows(pd).size());
		assertEquals("8002", cell(pd, 1, "stsidno"));
	}

	@Test
	void specCodeListShowsTheStudentsWithTheCode() throws Exception
	{
		// spec=GT matches only Eve's stspec0.
		Object pd = TestDb.run(con, stSpecCodeListLogic.class, "getList", "year=2324", "district=c2c", "school=100", "grades=",
				"spec=GT", "gender=", "ethnic=", "printBreak=", "order=", "excSpec=", "team=", "incSSN:bool=false", "incActive:bool=true",
				"asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "stsidno"));
		assertEquals("GT", cell(pd, 0, "stspec"));
	}

	@Test
	void sportsAreListedAndSaved() throws Exception
	{
		// grades=09 narrows to Eve. The next step sets stsport1 to FB before the save.
		PamsData pd = (PamsData) TestDb.run(con, stSportLoader.class, "getList", "year=2324", "district=c2c", "school=100", "grades=09",
				"sport=", "asofdate:date=2024-02-01", "ethnic=", "gender=", "programs=", "team=");
		assertEquals(1, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "stsidno"));
		((Vector) rows(pd).get(0)).set(pd.getColumnIndex("stsport1"), "FB");
		HashMap hm = new HashMap();
		hm.put("updatedata", pd);
		JobStart.run(con, stSportLoader.class, "updateList", hm);
		ResultSet rs = con.createStatement().executeQuery("select stsport1 from stu0001 where stdistrict='c2c' and stsidno='8001'");
		rs.next();
		assertEquals("FB", rs.getString(1));
	}

	@Test
	void custodyListTakesTheChosenCodes() throws Exception
	{
		// District c2h has custody code OCS for Al and PAR for Bo. Only the ocs flag is true
		// below, so only Al is listed.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stbirthdate,stcustodycode) values "
				+ "('8501','c2h','100','2324','07','Ray','Al','2011-03-01','OCS'),('8502','c2h','100','2324','07','Ray','Bo','2011-03-01','PAR')");
		Object pd = TestDb.run(con, stStuCustodyListLogic.class, "getList", "year=2324", "district=c2h", "school=100", "grades=",
				"gender=", "ethnic=", "asofdate:date=2024-02-01", "par:bool=false", "oyd:bool=false", "ocs:bool=true", "prc:bool=false",
				"dps:bool=false", "dss:bool=false", "dhh:bool=false", "jud:bool=false", "order=");
		assertEquals(1, rows(pd).size());
		assertEquals("8501", cell(pd, 0, "stsidno"));
		// Born 2011-03-01 and measured as of 2024-02-01, Al is 12; he turns 13 only in March 2024.
		assertEquals("12", cell(pd, 0, "stage"));
	}

	@Test
	void transferFromIsListedAndSaved() throws Exception
	{
		// grades=10 narrows to Gus. His sttransfrom is set to "Oak School", saved, and then read
		// back from stu0001.
		PamsData pd = (PamsData) TestDb.run(con, stTransferFromLoaderLogic.class, "getList", "year=2324", "district=c2c", "school=100",
				"grades=10", "asofdate:date=2024-02-01", "hurricane:bool=false");
		assertEquals(1, rows(pd).size());
		((Vector) rows(pd).get(0)).set(pd.getColumnIndex("sttransfrom"), "Oak School");
		HashMap hm = new HashMap();
		hm.put("updatedata", pd);
		JobStart.run(con, stTransferFromLoaderLogic.class, "updateList", hm);
		ResultSet rs = con.createStatement().executeQuery("select sttransfrom from stu0001 where stdistrict='c2c' and stsidno='8002'");
		rs.next();
		assertEquals("Oak School", rs.getString(1));
	}
}
