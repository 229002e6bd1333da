/*
 * IBC, GEAR UP, loader, leave, label and letter jobs are run against three students of district
 * 70e made once in setUp. Two of them are active at school 100 with IBC lists, and one has left
 * school 200. The concat helper adds the parameters that vary to a shared base array, so one test
 * can run a job several ways. Tests that act as a district user set the talvelio.district and
 * talvelio.school system properties and always clear them in finally, so later tests run without
 * them.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 70e: the IBC student list, the GEAR UP spring discipline counts, lists run without their optional parameters, household labels, and a district user's 700-only letter. */
class StumasterIbcListAndGearUpCountsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// 7001 and 7002 differ in grade, advisor and special code; 7003 is at school 200 and left
		// on 2026-03-02 with code T1. Their vocational rows list IBC codes joined by commas in one
		// field.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','70e','100','Oak High')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stssn,stlname,stfname,stgrade,stedate,stteam,stcounselor,stadvisor,staddress1,stcity,ststate,stzip,stspec0) values "
						+ "('2526','70e','100','7001','700000001','Ames','Al','11','2025-08-11','T1','CN1','ADV1','1 Elm St','Ruston','LA','71270','P09'),"
						+ "('2526','70e','100','7002','700000002','Bell','Bo','12','2025-08-11','T1','CN1','ADV2','2 Oak St','Ruston','LA','71270',null)",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stedate,stldate,stlcode) values "
						+ "('2526','70e','200','7003','Cole','Cy','10','2025-08-11','2026-03-02','T1')",
				"insert into vocational (voyear,vodistrict,vosidno,voibc) values ('2526','70e','7001','A01,B02'),('2526','70e','7002','B02')");
	}

	@Test
	void ibcStudentListKeepsToTheClickedIbcWithoutGradesAndWithSpecCodes() throws Exception
	{
		// The base parameters for the list mode; each call adds its column, its picked IBC and any
		// filters through concat.
		String[] p = {"mode=LIST", "hasDAS:bool=false", "year=2526", "district=70e", "show=school", "gridsch=100", "sped=All", "s504=All",
				"asofdate:date=2026-01-15"};
		// the total column with no grades picked; Ames holds A01 and B02 in one record
		Object pd = TestDb.run(con, stIBCCredentialsbyGradeLogic.class, "getData", concat(p, "column=total", "ibc=A01 Welding"));
		assertEquals(1, rows(pd).size());
		assertEquals(Arrays.asList("7001", "A01"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "ibc")));
		// a grade column with a special code filter
		pd = TestDb.run(con, stIBCCredentialsbyGradeLogic.class, "getData", concat(p, "column=11", "ibc=B02 Welding", "specCode=P09"));
		assertEquals(1, rows(pd).size());
		assertEquals(Arrays.asList("7001", "B02"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "ibc")));
	}

	@Test
	void gearUpSpringCountsTheSuspensionsAndExpulsions() throws Exception
	{
		// Three discipline rows for 7001: one with the dio dates, one with the di from/to dates,
		// and one with an expulsion date, action 3 and a Fight description. Each is expected to
		// land once in its own column.
		TestDb.exec(con, "insert into discipline (didistrict,dischool,disidno,digrade,dirdate,diofromdate,diotodate,difromdate,ditodate,dibus,diadact1,diexphdate,disisaction,disisincdesc) values "
				+ "('70e','100','7001','11','2025-10-01','2025-10-01','2025-10-03',null,null,'N','09',null,null,null),"
				+ "('70e','100','7001','11','2025-11-01',null,null,'2025-11-01','2025-11-02','N','10',null,null,null),"
				+ "('70e','100','7001','11','2025-12-01',null,null,null,null,'N','','2025-12-01','3','Fight')");
		// ttlheadsV is passed as a JSON array and typed as a Vector; the first row of the result
		// holds the student list table.
		PamsData tabs = (PamsData) TestDb.run(con, stLagearUpLogic.class, "getList", "type=SPRING", "year=2526", "district=70e", "school=100", "grade=",
				"from:date=2025-08-01", "to:date=2026-05-30", "useNewAddress:bool=false", "useNewGrades:bool=false", "ttlheadsV:Vector=[\"Item\",\"Year 1\",\"Year 2\"]");
		PamsData list = (PamsData) rows(tabs).get(0);
		assertEquals("Ames Al", cell(list, 0, "stu"));
		// The expulsion column joins the count with the incident description, giving "1 : Fight;
		// ".
		assertEquals(Arrays.asList("1", "1", "1 : Fight; "), Arrays.asList(cell(list, 0, "iss"), cell(list, 0, "oss"), cell(list, 0, "exp")));
	}

	@Test
	void listsRunWithoutTheirOptionalParameters() throws Exception
	{
		// remote students without an as-of date
		assertEquals(2, rows(TestDb.run(con, stIBCLoaderLogic.class, "getList", "year=2526", "district=70e", "school=100", "grades=", "showRemote:bool=true")).size());
		// no show and no LEP filter
		assertEquals(2, rows(TestDb.run(con, stLEPLanguageFastLoaderLogic.class, "getList", "year=2526", "district=70e", "school=100", "grades=", "s504=All")).size());
		// no as-of date
		assertEquals(2, rows(TestDb.run(con, stLeaveCodeFastLoaderLogic.class, "getList", "year=2526", "district=70e", "school=100", "checkSped=ALL", "check504=All")).size());
		// no LEP filter, and a period without an as-of date with a sped filter
		Object pd = TestDb.run(con, stLeaveReportLogic.class, "getList", "year=2526", "district=70e", "school=200", "grades=", "sped=ALL", "leavecode=", "teams=",
				"asofdate:date=2025-12-01");
		assertEquals("7003", cell(pd, 0, "sidno"));
		pd = TestDb.run(con, stLeaveReportLogic.class, "getList", "year=2526", "district=70e", "school=200", "grades=", "sped=Non Sped", "leavecode=", "teams=",
				"sLEP=All", "fromDate:date=2026-03-01", "toDate:date=2026-03-31");
		assertEquals("7003", cell(pd, 0, "sidno"));
	}

	@Test
	void householdLabelsFilterByTeamAndOrderByAdvisor() throws Exception
	{
		// The shared label parameters; hlimit is a boolean typed through :bool.
		String[] p = {"permissions=RW", "seladcn=Counselor", "year=2526", "district=70e", "school=100", "asOfDate:date=2026-02-01", "sped=All", "504=All",
				"ShowMedicaidEligible=All", "exceptCodes=", "sidnotype=sidno", "hlimit:bool=true"};
		assertEquals(2, rows(TestDb.run(con, stLabel8160Logic.class, "getList", concat(p, "orderby=", "team=T1"))).size());
		// Advisor order puts ADV1 before ADV2, so 7001 comes first.
		Object pd = TestDb.run(con, stLabel8160Logic.class, "getList", concat(p, "orderby=Advisor Order"));
		assertEquals(2, rows(pd).size());
		assertEquals("7001", cell(pd, 0, "stsidno"));
	}

	@Test
	void districtUserOpensA700OnlyLetterOfASchool() throws Exception
	{
		// The letter is stored under school 700 with le700only set, and then requested for school
		// 100.
		TestDb.exec(con, "insert into letters (ledistrict,leschool,lename,letext,le700only) values ('70e','700','Truancy','Dear parent.',true)");
		// These properties make the job run as a district-level user at school 700.
		System.setProperty("talvelio.district", "70e");
		System.setProperty("talvelio.school", "700");
		try {
			Object pd = TestDb.run(con, stLetterProcess.class, "processData", "mode=one", "ledistrict=70e", "leschool=100", "lename=Truancy");
			assertEquals(1, rows(pd).size());
			assertEquals("Dear parent.", cell(pd, 0, "letext"));
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	/**
	 * Arrays.copyOf pads the copy with nulls up to the joint length, and arraycopy then fills that
	 * tail with b. For example, 9 base entries plus 2 extras give an array of 11.
	 */
	static String[] concat(String[] a, String... b)
	{
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
