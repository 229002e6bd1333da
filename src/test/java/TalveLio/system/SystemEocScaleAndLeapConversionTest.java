/*
 * Seeds district 72e once, then runs one job per test against those rows. The seed holds a custom
 * scale setting, a numerical switches row, an existing EOC scale, a test row, one staff login at
 * two schools and a test definition node. Tests whose jobs run under talvelio.district or
 * talvelio.school set those properties first and clear them in finally, so other tests in the same
 * JVM start without them.
 */
package TalveLio.system;

import static TalveLio.system.SystemJobsTest.cell;
import static TalveLio.system.SystemJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 72e: a new EOC scale over a numerical scale, math strand 6 of a LEAP 2014 row, one school's inactive flag, the SPC settings without registration dates and the group of a node's copies. */
class SystemEocScaleAndLeapConversionTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		// The rows are inserted once for the whole class, so each test sees the seed plus whatever
		// earlier tests wrote.
		con = TestDb.connect();
		TestDb.exec(con, "insert into weboptions (wodistrict,woschool,wologin,woapplication,woparameter,wovalue) values ('72e','700','System','switches','usecustomscales','0920')",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swgsgdfrom,swgsgdthru,swgsstandard,swgsalternate) values ('2024','72e','700','15','09','12','Numerical Grade','Numerical Grade')",
				"insert into eocscales (eodistrict,eoschool,eoyear,eolow,eohigh,eopercent,eograde,eocorcode,eocourse,eotesttype) values ('72e','700','2024',0,800,100,'A','160390','Geometry','US-LA-EOC')",
				"insert into test (tsdistrict,tssidno,tstesttype,tstestyear,tstestmonth,tsmathstrand5,tsmathstrand6) values ('72e','7201','22','2015','03','5','6')",
				"insert into adminpass (aduser,adid,adprofile,addistrict,adschool,adtea) values ('ann','A72','TEA','72e','100','Ames, Ann'),('ann','A72','TEA','72e','200','Ames, Ann')",
				"insert into personalinfo (pedistrict,pesid,peleavedate) values ('72e','A72','2025-06-30')",
				"insert into testdefinition (tduuid,tdcountry,tdstate,tddistrict,tdtypeuuid,tdlabel,tdfieldorder,tdgroup) values ('n-72e','US','LA','72e','t-72e','Score',1,'G1')");
	}

	@Test
	void eocNewScaleOverANumericalScaleKeepsTheOldScale() throws Exception
	{
		// The switches row already uses Numerical Grade and a 72e scale exists, so newScale
		// returns the value checked in cell 0,0 and the existing scale row stays the only one.
		Object pd = TestDb.run(con, syEOCScalesLogic.class, null, "mode=newScale", "district=72e", "year=2024", "permissions=RW", "course=Geometry", "code=160390");
		assertEquals("e0017462024", cell(pd, 0, 0));
		assertEquals("1", TestDb.one(con, "select count(*) from eocscales where eodistrict = '72e'"));
	}

	@Test
	void leap2014ConversionKeepsMathStrand6() throws Exception
	{
		// Converts the district's test rows. The seeded tsmathstrand6 value '6' must arrive in
		// testscore under the definition uuid queried below.
		TestDb.run(con, syTestScoreConv.class, "new", "district=72e");
		assertEquals("6", TestDb.one(con, "select tsvalue from testscore where tsdistrict = '72e' and tssidno = '7201' and tsdefinitionuuid = 'ee02fb78-bb35-49e8-9fe9-5b9e0635a443'"));
	}

	@Test
	void inactiveFlagOfOneSchoolLeavesTheOtherSchool() throws Exception
	{
		// The job runs as district 72e from school 700, and the finally block clears both
		// properties even when an assert fails.
		System.setProperty("talvelio.district", "72e");
		System.setProperty("talvelio.school", "700");
		try {
			// The same adid has adminpass rows at schools 100 and 200; asking for school 100
			// returns just one row.
			Object pd = TestDb.run(con, syInactiveFastLoaderLogic.class, "getList", "district=72e", "school=100", "profile=TEA");
			assertEquals(1, rows(pd).size());
			((Vector) rows(pd).get(0)).set(5, "True");
			HashMap hm = new HashMap();
			hm.put("updatedata", pd);
			// Column 5 of the returned row is set to True, and the grid goes back as updatedata
			// for updateList to apply.
			JobStart.run(con, syInactiveFastLoaderLogic.class, "updateList", hm);
			// Only the school 100 row changes: adinactive reads back as t there and stays null at
			// school 200.
			assertEquals("t", TestDb.one(con, "select adinactive from adminpass where addistrict = '72e' and adschool = '100'"));
			assertEquals(null, TestDb.one(con, "select adinactive from adminpass where addistrict = '72e' and adschool = '200'"));
		} finally {
			System.clearProperty("talvelio.school");
			System.clearProperty("talvelio.district");
		}
	}

	@Test
	void spcSettingsSavedWithoutRegistrationDates() throws Exception
	{
		// No regStartDate or regEndDate is given, and the save must still write turnOffSPC.
		HashMap hm = JobStart.params(new String[] { "mode=save", "district=72e", "turnOffSPC:bool=true" });
		// The three message maps are added empty, so each key is present even though there are no
		// messages.
		for (String m : new String[] { "offlineMessageHM", "loginMessageHM", "assignmentAMessageBySchoolHM" }) hm.put(m, new HashMap());
		JobStart.run(con, sySPCLogic.class, "processData", hm);
		assertEquals("true", TestDb.one(con, "select wovalue from weboptions where wodistrict = '72e' and woparameter = 'turnOffSPC'"));
	}

	@Test
	void testDefinitionNodeCopiesKeepTheGroup() throws Exception
	{
		// copies=1 asks updateNode for one copy of node n-72e. The copy is labeled Score(1) and
		// must keep group G1.
		HashMap hm = JobStart.params(new String[] { "mode=updateNode", "country=US", "state=LA", "typeuuid=t-72e", "uuid=n-72e", "label=Score", "order=1", "group=G1", "copies=1" });
		System.setProperty("talvelio.district", "72e");
		try {
			JobStart.run(con, syTestDefinitionLogic.class, null, hm);
		} finally {
			System.clearProperty("talvelio.district");
		}
		assertEquals("G1", TestDb.one(con, "select tdgroup from testdefinition where tddistrict = '72e' and tdlabel = 'Score(1)'"));
	}
}
