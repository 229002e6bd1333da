/*
 * Seeds district 40S with one school per job: 101 for the English list, 102 for households, 103
 * for streets, 104 for advisors, 105 for fees and 106 for vocational. It also adds teacher T40S
 * with a section at 104. Each test runs one report or loader through TestDb.run and checks its
 * rows; the loader tests also send an update and read back what was stored.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import TalveLio.TestDb;
import java.sql.Connection;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The English proficiency, household and street reports and the advisor, fee and vocational loaders through the start, on district 40S, one school a job. */
public class StumasterEnglishHouseholdStreetAndLoadersTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','40S','102','Oak High')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stecode,sthomelangcode,stnativelangcode,staddress1) values "
						+ "('S401','40S','101','2526','09','Abel','Amy','2025-08-11',null,'ENG','SPA',null),"
						+ "('S411','40S','102','2526','09','Cole','Cy','2025-08-11',null,null,null,'1 Elm St'),('S412','40S','102','2526','09','Dunn','Di','2025-08-11',null,null,null,'2 Oak St'),"
						+ "('S413','40S','102','2526','10','Eads','Ed','2025-08-11',null,null,null,'3 Ash St'),"
						+ "('S421','40S','103','2526','09','Ames','Al','2025-08-11','E1',null,null,'1 Elm St'),('S422','40S','103','2526','09','Bell','Bo','2025-08-11','PP',null,null,'2 Elm St'),"
						+ "('S423','40S','103','2526','09','Cruz','Cy','2025-11-01','E1',null,null,'3 Elm St'),('S424','40S','103','2526','09','Dow','Di','2025-08-11',null,null,null,'4 Elm St'),"
						+ "('S431','40S','104','2526','09','Gale','Gus','2025-08-11',null,null,null,null),('S451','40S','106','2526','11','Irby','Ike','2025-08-11',null,null,null,null)",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stfee0,stfeeamount0,stfee1,stfeeamount1) values ('S441','40S','105','2526','09','Hale','Hal','LAB','20.00','BND','15.00')",
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,pesex,perace1) values ('40S','T40S','Dunn','Di','F','5-05')",
				"insert into resource (reyear,redistrict,reschool,restaffnum,resection) values ('2526','40S','104','T40S','S1')");
	}

	/**
	 * Looks up the stu0001 recnum of a 40S student, which the loader updates use to point at the
	 * student.
	 */
	static String recnum(String sidno) throws Exception
	{
		return TestDb.one(con, "select recnum from stu0001 where stdistrict = '40S' and stsidno = '" + sidno + "'");
	}

	@Test
	void englishListFindsTheFirstLanguageAndKeepsHomeAndNativeApart() throws Exception
	{
		// Twelve flags, all passed as false: the replace puts :bool=false after each flag but the
		// last, and the concatenation adds it to the last.
		String flags = "isEntryDate isFundingCode isEngProfCode engProfCodeLimited includeInactive codedLepInLast2Years firstLangNotEng cobIsUs cocitizenIsUs langCodeIsEng fullEngProf noEntryDate";
		Object pd = TestDb.run(con, stEngProfRpt.class, "getList", ("year=2526 district=40S school=101 grades= team= asofdate:date=2025-10-01 "
				+ flags.replace(" ", ":bool=false ") + ":bool=false").split(" "));
		// Each of the home and native codes shows as the code followed by its language name, in
		// its own column.
		assertEquals(Arrays.asList("ENG English", "SPA Spanish"), Arrays.asList(cell(pd, 0, "sthomelangcode"), cell(pd, 0, "stnativelangcode")));
	}

	@Test
	void householdListHoldsTheCountedHouseholds() throws Exception
	{
		// Three students of school 102, each at a different address, give three household rows.
		assertEquals(3, rows(TestDb.run(con, stHouseholdsPerSchoolLogic.class, "getList", "district=40S", "year=2526", "totals=102", "asofDate:date=2025-10-01")).size());
	}

	@Test
	void streetReportLeavesOutPPAndLaterEntrants() throws Exception
	{
		// Split on semicolons because the address list itself uses commas.
		Object pd = TestDb.run(con, stStreetReportLogic.class, "getList", ("main=1;year=2526;district=40S;school=103;grades=;gender=;ethnic=;counselor=;sports=;clubs=;programs=;"
				+ "mornbus=;evenbus=;morstop=;evestop=;city=;order=Name;incSSN:bool=false;asofdate:date=2025-10-01;address=1 Elm St,2 Elm St,3 Elm St,4 Elm St").split(";"));
		assertEquals(2, rows(pd).size());
		// S422 has entry code PP, and S423 entered on 2025-11-01, after the as-of date 2025-10-01,
		// so only S421 and S424 remain, in name order.
		assertEquals(Arrays.asList("S421", "S424"), Arrays.asList(cell(pd, 0, "sidno"), cell(pd, 1, "sidno")));
	}

	@Test
	void advisorCountIncludesTheStudentSavedWithTheListedName() throws Exception
	{
		String[] list = "right=1 year=2526 district=40S school=104 grades= ethnic= gender= active:bool=true allemployees:bool=false asofdate:date=2025-10-01".split(" ");
		// Row 1's value is taken exactly as the list shows it and saved as S431's advisor.
		Object name = cell(TestDb.run(con, stAdvisorLoaderLogic.class, "getList", list), 1, "value");
		TestDb.run(con, stAdvisorLoaderLogic.class, "updateList", "updatedata:PamsData={\"header\":[\"stadvisor\",\"recnum\"],\"rows\":[[\"" + name + "\",\"" + recnum("S431") + "\"]]}");
		// After the save, that entry's count is 1, so the saved name matches the listed one.
		assertEquals("1", cell(TestDb.run(con, stAdvisorLoaderLogic.class, "getList", list), 1, "count"));
	}

	@Test
	void clearedFeeIsSavedNull() throws Exception
	{
		// LAB is sent as an empty string and BND keeps 15.00; updateC names the fee columns to
		// write.
		TestDb.run(con, stFeesLoaderLogic.class, "updateList", "updatedata:PamsData={\"header\":[\"stsidno\",\"name\",\"LAB\",\"BND\",\"Total\",\"recnum\"],"
				+ "\"rows\":[[\"S441\",\"Hale Hal\",\"\",\"15.00\",\"15.00\",\"" + recnum("S441") + "\"]]}", "updateC:Vector=[\"LAB\",\"BND\"]");
		// LAB was in slot 0, so its amount column is expected to be null, not an empty string.
		assertNull(TestDb.one(con, "select stfeeamount0 from stu0001 where stsidno = 'S441'"));
	}

	@Test
	void vocationalListKeepsAStudentWithoutRecordAndHisNewRecordKeepsAreasAndTypes() throws Exception
	{
		// S451 has no vocational row, yet he is listed.
		Object pd = TestDb.run(con, stVocationalLoaderLogic.class, "getList", "year=2526", "district=40S", "school=106", "grades=", "asofdate:date=2025-10-01", "spec=");
		assertEquals("S451", cell(pd, 0, "stsidno"));
		// The empty recnum means no vocational record exists yet, so the update has to create one.
		TestDb.run(con, stVocationalLoaderLogic.class, "updateList", "year=2526", "district=40S", "school=106", "updatedata:PamsData={\"header\":[\"stdistrict\",\"stschool\","
				+ "\"stuname\",\"stsidno\",\"stgrade\",\"vovoarea1\",\"vovoarea2\",\"vovoarea3\",\"vovoarea4\",\"recnum\"],\"rows\":[[\"40S\",\"106\",\"Irby Ike\",\"S451\",\"11\",\"01AB\",\"06XY\",\"\",\"\",\"\"]]}");
		// Areas 01AB and 06XY are stored with types 01 and 06, each being the first two characters
		// of its area.
		assertEquals("01AB 01 06XY 06", TestDb.one(con, "select concat_ws(' ', vovoarea1, vovotype1, vovoarea2, vovotype2) from vocational where vosidno = 'S451'"));
	}
}
