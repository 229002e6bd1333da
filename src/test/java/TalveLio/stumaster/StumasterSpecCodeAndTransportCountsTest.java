/*
 * Checks several stumaster list, count, import and editor jobs on district 72b. setUp seeds one
 * sponsor, one address and three students whose team, custody, transport and SSN fields are set
 * for different tests. Results come back as PamsData and are read through rows and cell. The
 * imports receive byte streams placed in a HashMap built by JobStart.params.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static TalveLio.stumaster.StumasterMoreJobsCTest.asDistrict;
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

/** On district 72b: the spec code list with the blank team, the special transport counts past a stop field
 *  without a comma, the start graphs, custody list and new-address street report without an as-of date or order, the state ID and
 *  employee demographics files whose last line has no line feed, and the login editor's inactive flags and read-only mass generate. */
class StumasterSpecCodeAndTransportCountsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// 7201 has team A, custody OCS, transport code WC and address ad72b. 7202 has no team but
		// a stop of DD CS. 7203 is the only grade 10 student and has team B.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','72b','100','Delta High')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stedate,stbirthdate,stteam,"
						+ "stcustodycode,stspecialtranscode,stspecialtransstop,staddressaduuid,stssn) values "
						+ "('2526','72b','100','7201','Abel','Al','09','M','1','2025-08-10','2010-05-01','A','OCS','WC',null,'ad72b','720000001'),"
						+ "('2526','72b','100','7202','Boyd','Bo','09','F','1','2025-08-10','2010-06-01',null,null,null,'DD CS',null,'720000002'),"
						+ "('2526','72b','100','7203','Cole','Cy','10','M','1','2025-08-10','2009-07-01','B',null,null,null,null,null)",
				"insert into addresses (aduuid,adhouseno,adstreetname,adstreetsuffix) values ('ad72b','4','Elm','St')");
	}

	@Test
	void specCodeListWithTheBlankTeamKeepsTheStudentsWithoutTeam() throws Exception
	{
		// team ",A" holds a blank entry and A. 7201 matches A, 7202 matches the blank, and 7203
		// with team B is left out.
		Object pd = TestDb.run(con, stSpecCodeListLogic.class, "getList", "year=2526", "district=72b", "school=100", "grades=", "spec=",
				"gender=", "ethnic=", "printBreak=", "order=Alpha Order", "excSpec=", "team=,A", "incSSN:bool=false", "incActive:bool=true");
		assertEquals(Arrays.asList("7201", "7202"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 1, "stsidno")));
		assertEquals(2, rows(pd).size());
	}

	@Test
	void specialTransportCountsGoOnPastAStopFieldWithoutComma() throws Exception
	{
		PamsData pd = (PamsData) asDistrict("72b", () -> TestDb.run(con, stSpecialEdTransLogic.class, "getData", "year=2526", "district=72b",
				"school=100", "asofdate:date=2025-10-01"));
		// Only 7201 has code WC, so the WC count is 1 even though 7202's stop field, DD CS, holds
		// no comma.
		assertEquals("1", cell(rows(pd).get(0), 0, "transWC"));
	}

	@Test
	void startGraphsCustodyListAndStreetReportRunWithoutAsOfDate() throws Exception
	{
		// Grade 9 has two students, M 7201 and F 7202, giving counts of 1 and 1. Grade 10 has only
		// M 7203, giving 1 and 0.
		assertEquals(Arrays.asList(Arrays.asList("9 (2)", 1, 1), Arrays.asList("10 (1)", 1, 0)),
				rows(TestDb.run(con, stStartGraphs.class, "getData", "year=2526", "district=72b", "school=100")));
		// ocs is the only true flag, and only 7201 has custody code OCS.
		Object pd = TestDb.run(con, stStuCustodyListLogic.class, "getList", "year=2526", "district=72b", "school=100", "grades=", "gender=",
				"ethnic=", "par:bool=false", "oyd:bool=false", "ocs:bool=true", "prc:bool=false", "dps:bool=false", "dss:bool=false",
				"dhh:bool=false", "jud:bool=false");
		assertEquals("7201", cell(pd, 0, "stsidno"));
		// Only 7201 is linked to an address, ad72b at 4 Elm St, so the new-address search for Elm
		// St returns that single row.
		pd = TestDb.run(con, stStreetReportLogic.class, "getList", "main=y", "year=2526", "district=72b", "school=100", "grades=", "gender=",
				"ethnic=", "counselor=", "sports=", "clubs=", "programs=", "mornbus=", "evenbus=", "morstop=", "evestop=", "address=Elm St",
				"city=", "order=Alpha Order", "incSSN:bool=false", "asofdate:date=2025-10-01", "useNewAddress:bool=true");
		assertEquals(1, rows(pd).size());
		assertEquals("7201", cell(pd, 0, "sidno"));
	}

	@Test
	void stateIdAndEmployeeImportsTakeTheLastLineWithoutLineFeed() throws Exception
	{
		// The second line is trimmed, so the file ends without a line feed, and the LA722 check
		// proves that last line was still read.
		String file = StumasterMoreJobsDTest.stateLine("720000001", "7201", "Abel", "LA721") + StumasterMoreJobsDTest.stateLine("720000002",
				"7202", "Boyd", "LA722").trim();
		HashMap hm = JobStart.params(new String[] {"district=72b", "year=2526", "username=admin", "uuid=72b-load"});
		hm.put("bais", new java.io.ByteArrayInputStream(file.getBytes()));
		JobStart.run(con, stStateIDImport.class, "importData", hm);
		assertEquals("LA722", TestDb.one(con, "select ststateid from stu0001 where stdistrict='72b' and stsidno='7202'"));
		TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pesid,pessn) values (72201,'72b','DALE','DI','S72B','720000009')");
		hm = JobStart.params(new String[] {"username=admin", "uuid=72b-emp", "updatedc=false"});
		// The pipe-separated header is followed by one employee whose SSN is written with dashes.
		// It matches the seeded personalinfo SSN 720000009, and this text also ends without a line
		// feed.
		hm.put("bais", new java.io.ByteArrayInputStream(("SSN|LNAME|FNAME|MIDINIT|SUFFIX|EMAIL|GENDER|HIREDATE|DOB|ADDR1|ADDR2|CITY|STATE|ZIP|HOMEPHONE|CELL|"
				+ "PHONE #3|PHONE #4|EMERG PHONE|CODE|SEP DATE|DL STATE|DL #|DL EXPIRE\n720-00-0009|Dale|Di||||F|2001-08-01|1979-04-02|4 Oak||Monroe|LA|"
				+ "71201|3185550100||||||||||").getBytes()));
		JobStart.run(con, TalveLio.personnel.peImportEmployeeDemographics.class, "startImport", hm);
		// getData's first row holds a PamsData of its own, the loaded employee lines.
		PamsData loaded = (PamsData) rows(TestDb.run(con, TalveLio.personnel.peImportEmployeeDemographics.class, "getData", "uuid=72b-emp",
				"district=72b")).get(0);
		assertEquals("720000009", cell(loaded, 0, "ssn"));
	}

	@Test
	void loginEditorSavesEachRowsInactiveFlagAndLeavesReadOnlyMassGenerate() throws Exception
	{
		// The master key row is added only when none exists, so the insert also runs on a database
		// that already has one.
		TestDb.exec(con, "insert into key (type,key) select 'master','k-123' where not exists (select 1 from key where type='master')",
				"insert into stulogin (sldistrict,slsidno,slusername,slpassword,slinactive) values ('72b','7201','abel72','x',false),"
				+ "('72b','7202','boyd72','x',false)");
		PamsData save = new PamsData();
		save.set_HEADER(new Vector(Arrays.asList("sidno", "name", "slusername", "slpassword", "slrecnum", "slinactive")));
		// 7201 is saved active and 7202 inactive, so ordered by ID the flags read "false true".
		save.addRow(new Vector(Arrays.asList("7201", "Abel, Al", "abel72", "pw1",
				TestDb.one(con, "select recnum from stulogin where slusername='abel72'"), false)));
		save.addRow(new Vector(Arrays.asList("7202", "Boyd, Bo", "boyd72", "pw2",
				TestDb.one(con, "select recnum from stulogin where slusername='boyd72'"), true)));
		HashMap hm = JobStart.params(new String[] {"permissions=RW", "SaveLoginRecords=y", "year=2526", "district=72b", "school=100"});
		hm.put("SaveData", save);
		JobStart.run(con, stStuLoginEditorLogic.class, "stStuLoginEditorLogic", hm);
		assertEquals("false true", TestDb.one(con, "select string_agg(slinactive::text, ' ' order by slsidno) from stulogin where sldistrict='72b'"));
		PamsData sel = new PamsData();
		sel.set_HEADER(new Vector(Arrays.asList("studentName", "stsidno", "slrecnum", "slusername", "initials", "slpassword", "slinactive", "rowNum")));
		sel.addRow(new Vector(Arrays.asList("Cole, Cy", "7203", "", "", "ccz7203", "pw3", false, 1)));
		// With permissions RO, the mass generate for 7203 is expected to write nothing, leaving
		// that student without a login row.
		hm = JobStart.params(new String[] {"permissions=RO", "MassGenerate=y", "year=2526", "district=72b", "GenLogin:bool=true",
				"GenPass:bool=false", "GenOnlyNewIds:bool=false", "logininitial:bool=true", "loginname:bool=false", "loginsid:bool=false",
				"logsiddist:bool=false", "logtext="});
		hm.put("SelectedData", sel);
		JobStart.run(con, stStuLoginEditorLogic.class, "stStuLoginEditorLogic", hm);
		assertEquals("0", TestDb.one(con, "select count(*) from stulogin where sldistrict='72b' and slsidno='7203'"));
	}
}
