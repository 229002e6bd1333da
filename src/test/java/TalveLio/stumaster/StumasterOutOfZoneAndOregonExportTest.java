/*
 * Seeds district 70g, year 2324, with two students at school 100, sponsor rows for schools 100 and
 * 200, an OOZ codestore entry for 7001 that refers to site 200, and a READ2 schedule row for 7001.
 * Each test runs one report logic with filters left empty, such as no school, no order, no courses
 * or no as-of date, and checks that the report still returns the seeded students. Several results
 * are nested: the rows or cells of a PamsData hold further PamsData tables, which are taken out
 * with rows(...).get(n) or cell(..., "schoolPD").
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 70g: Ivy Kent (7001, out of zone to school 200, reading course) and Jon Kent (7002), school 100. */
class StumasterOutOfZoneAndOregonExportTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// stoldssn differs from stssn for both students, so a report that read the wrong column
		// would show the wrong number.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,stecode,stssn,stoldssn) values "
				+ "('7001','70g','100','2324','02','Kent','Ivy','A','F','0','2016-05-02','2023-08-10','E5','111223333','999887777'),"
				+ "('7002','70g','100','2324','02','Kent','Jon','B','M','1','2016-06-03','2023-08-10','E2','222334444','888776666')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','70g','100','Kent High'),('2324','70g','200','Pine High')",
				"insert into codestore (csdistrict,csschool,csyear,cssidno,cstype,cscode,csbegindate,csrefsite) values "
						+ "('70g','100','2324','7001','OOZ','Z1','2023-08-10','200')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scclsprd,sctea,sccor,scgrade) values "
						+ "('2324','70g','100','7001','1','T7','READ2','02')");
	}

	@Test
	void outOfZoneListAndCountsWithoutASchoolKeepTheStudentsSchool() throws Exception
	{
		// Every filter is empty except year, district and the as-of date; only 7001 has an OOZ
		// codestore row, so exactly one row comes back.
		Object list = TestDb.run(con, stOutOfZoneList.class, "getList", "year=2324", "district=70g", "school=", "grades=", "gender=",
				"ethnic=", "oozcodes=", "order=", "club=", "sport=", "asofdate:date=2024-02-01", "showall:bool=false",
				"matchOnYear:bool=true", "show=ALL", "dmsooz:bool=false", "useNewAddress:bool=false");
		assertEquals(1, rows(list).size());
		assertEquals("7001", cell(list, 0, "sidno"));
		// The counts are run through StumasterMoreJobsCTest.asDistrict with "70g", with school and
		// schools both left empty.
		PamsData pd = (PamsData) StumasterMoreJobsCTest.asDistrict("70g", () -> TestDb.run(con, stOutOfZoneCountLogic.class, "getCounts",
				"year=2324", "district=70g", "school=", "schools=", "grades=", "genders=", "ethnics=", "oozcodes=",
				"startdate:date=2023-08-01", "enddate:date=2024-05-30", "active:bool=false", "asofdate:date=2024-02-01", "prog=ooz"));
		// The first row of the counts result is itself a table, and the existing check reads its
		// first row.
		PamsData to = (PamsData) rows(pd).get(0);
		// school 100 takes the student, not the Other row
		assertEquals(Arrays.asList("100", "1"), Arrays.asList(cell(to, 0, "school"), cell(to, 0, "tototal")));
	}

	@Test
	void p3SchoolsFileWithoutASchoolListsTheDistrictsSchools() throws Exception
	{
		// With school and specCode empty, the schoolPD cell holds one row for each sponsor school
		// of 70g: Kent High (school 100) first, then Pine High.
		PamsData pd = (PamsData) TestDb.run(con, stP3ReportLogic.class, "getList", "mode=getData", "year=2324", "district=70g",
				"school=", "specCode=");
		PamsData schools = (PamsData) cell(pd, 0, "schoolPD");
		assertEquals(2, rows(schools).size());
		assertEquals("Kent High", cell(schools, 0, "SchoolName"));
	}

	@Test
	void oldSsnReportWithoutAnOrderListsTheStudents() throws Exception
	{
		// No order parameter is passed; row 0 carries 999887777, the stoldssn of 7001 Ivy Kent.
		Object pd = TestDb.run(con, stOldSSNReportLogic.class, "getList", "year=2324", "district=70g", "school=100", "grades=",
				"gender=", "ethnic=");
		assertEquals(2, rows(pd).size());
		assertEquals("999887777", cell(pd, 0, "stoldssn"));
	}

	@Test
	void oregonExportAndParentContactCountsWithoutAnAsOfDateStillRun() throws Exception
	{
		// courses is empty; the first tab of the result must still list 7001, the only student
		// with a schedprd row.
		PamsData tabs = (PamsData) TestDb.run(con, stOregonExportLogic.class, "getList", "year=2324", "district=70g", "school=100",
				"courses=");
		PamsData dibels = (PamsData) rows(tabs).get(0);
		assertEquals(1, rows(dibels).size());
		assertEquals("7001", cell(dibels, 0, "sid"));
		// The contact is dated 2024-01-20, which falls inside the fromdate and todate window of
		// January 2024 used below.
		TestDb.exec(con, "insert into pclog (pcdistrict,pcschool,pcsidno,pccontbyname,pccontbyid,pcconttype,pccontdate,pccontdesc) "
				+ "values ('70g','100','7001','Ms U','U1','P','2024-01-20','called')");
		Object pd = TestDb.run(con, stParentContactCountsLogic.class, "process", "year=2324", "district=70g", "school=100", "grade=",
				"gender=", "ethnic=", "active:bool=false", "fromdate:date=2024-01-01", "todate:date=2024-01-31");
		// The second table of the result holds the student totals, and stutot counts the single
		// contact above.
		PamsData stu = (PamsData) rows(pd).get(1);
		assertEquals("1", cell(stu, 0, "stutot"));
	}

	@Test
	void printedApplicationWithAnUnknownEthnicCodeKeepsItsColumns() throws Exception
	{
		// A fixed UUID, so the inserted application can be fetched again by stuUUID.
		String app = "70070000-0000-0000-0000-000000000001";
		// rsethnic ZZ has no codestore or other seeded entry behind it.
		TestDb.exec(con, "insert into registrationstudents (rsstudentuuid,rsyear,rsdistrict,rssource,rslname,rsfname,rsgrade,"
				+ "rsethnic,rssignature,rsmodified) values ('" + app + "','2324','70g','STU','Kent','Ivy','02','ZZ','sig',false)");
		// subList(12, 15) takes positions 12 to 14; if the unknown code dropped or shifted a
		// column, "sig" would no longer sit at position 14.
		Vector row = (Vector) TestDb.run(con, stORSPrintStuApp.class, "getStuData", "stuUUID=" + app, "year=2324", "district=70g");
		// ethnic code, second ethnic codes, signature
		assertEquals(Arrays.asList("ZZ", "", "sig"), row.subList(12, 15));
	}

	@Test
	void optionRecordExistsIsReadByColumnName() throws Exception
	{
		// JobStart.params builds the map from name=value strings, and JobStart.run is then called
		// with that map directly instead of through TestDb.run.
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=70g", "schoolnum=100", "createdbywho=t"});
		Object pd = JobStart.run(con, stOptionsDatabaseUtility.class, "optionRecordExists", hm);
		// The header must be exactly recordexists followed by recnum, in that order.
		assertEquals(Arrays.asList("recordexists", "recnum"), ((PamsData) pd).get_HEADER());
	}
}
