/*
 * Checks remote-section reporting, remote-site counts, section counts by ethnicity and gender, and
 * request reverting, all in district 66f. Each test inserts its own rows under a different year
 * (6651 to 6654), so no test sees another's data even though they share one connection. setUp only
 * connects.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 66f: the remote sections of two schools, the remote site's count without a school, the sections' counts without a vocational district, the revert of a one-digit grade's parent request. */
class SchedRemoteCountsAndRequestRevertTest
{
	static Connection con;

	/**
	 * Casts a logic result to PamsData and returns its rows. Any other result type throws
	 * ClassCastException.
	 */
	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	@Test
	void remoteSectionsOfTwoSchoolsWithOneNumberKeepTheirOwnLocalRows() throws Exception
	{
		// Two remote sections in schools 100 and 200 both use section R1. Each has a local row, in
		// schools 300 and 400, that points back to it through revocschool.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,reisremote,revocdistrict,revocschool,regp1) values "
				+ "('6651','66f','100','R1','WELD',true,'66f','100',2),('6651','66f','200','R1','AUTO',true,'66f','200',3),"
				+ "('6651','66f','300','R1','WELD',false,'66f','100',1),('6651','66f','400','R1','AUTO',false,'66f','200',4)");
		Vector r = rows(TestDb.run(con, scRemoteSectionsReportLogic.class, "buildReportData", "year=6651", "district=66f", "schoollist=100,200"));
		// Each remote row is paired with the local row whose revocschool matches its school, not
		// just its section number. WELD at 100 with count 2 pairs with 300's count 1, and AUTO at
		// 200 with count 3 pairs with 400's count 4.
		assertEquals("[[WELD, , R1, 100, 2, , , , 300, 1, , , ], [AUTO, , R1, 200, 3, , , , 400, 4, , , ]]", r.toString());
	}

	@Test
	void remoteSiteCountsWithoutASchoolCountEverySite() throws Exception
	{
		// Only site 900 gets a sponsor row. Site 950 has none.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('6652','66f','900','Tech Center')",
				"insert into resource (reyear,redistrict,reschool,resection,reisremote,revocschool,revocdistrict) values "
						+ "('6652','66f','003','M1',true,'900','66f'),('6652','66f','003','M2',true,'950','66f')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values "
						+ "('6691','66f','003','6652','10','Ames','Ann','2025-08-11'),('6692','66f','003','6652','11','Bond','Bo','2025-08-11')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scclsprd,sccor,scsec,scgrdprd) values "
						+ "('6652','66f','003','6691','1','WLD1','M1','1'),('6652','66f','003','6692','1','AUT1','M2','1')");
		// No school argument is passed, so every site in the district and year is counted. The
		// first row of the result holds the main table.
		PamsData main = (PamsData) rows(TestDb.run(con, scRemoteStuSiteGradeLogic.class, "getData", "year=6652", "district=66f", "sped=All", "s504=All",
				"fromDate:date=2025-08-01", "toDate:date=2026-05-30")).get(0);
		// 950 has no sponsor row: its student is counted under Other
		Vector site = (Vector) main.get_ROWS().get(0);
		Vector other = (Vector) main.get_ROWS().get(1);
		// Site 900's row ends with its one student, and the Other row ends with the one student
		// from 950.
		assertEquals("900 1 Other 1", site.get(0) + " " + site.lastElement() + " " + other.get(0) + " " + other.lastElement());
	}

	@Test
	void sectionCountsByEthnicityCountASectionWithoutAVocationalDistrict() throws Exception
	{
		// The section is inserted with revocdistrict explicitly null.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stedate) values "
						+ "('6653','66f','100','6681','Adams','Ann','09','F','0','2020-08-10')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,revocdistrict) values "
						+ "('6653','66f','100','E1','ENG1','09','Jones','T2','02',null)",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scstaffnum,scclsprd,scgrdprd) values "
						+ "('6653','66f','100','6681','ENG1','09','E1','Jones','T2','02','1')");
		Vector r = rows(TestDb.run(con, scResoEthGendCountLogic.class, "getData", "mode=GET", "permissions=RO", "tabs:Vector=[\"x\"]", "year=6653",
				"district=66f", "school=100", "grades=", "ethTM:TreeMap={\"0F\":\"\",\"1M\":\"\"}", "active:bool=false", "remote:bool=false",
				"showssn:bool=false"));
		// The first six columns still show the section, with its counts, district, school and
		// teacher Jones, even though its vocational district is null.
		assertEquals("[1, , 1, 66f, 100, Jones]", ((Vector) rows(r.get(0)).get(0)).subList(0, 6).toString());
	}

	@Test
	void revertingTheParentRequestOfAOneDigitGradeRestoresTheOriginalCourse() throws Exception
	{
		// The request stores grade '9' as one digit, while the schedule row stores '09'.
		// srcounselorcourse holds the course to restore, BIO1.
		TestDb.exec(con, "insert into schedreq (sryear,srdistrict,srschool,srsidno,srlname,srfsname,srcor,srgrade,srcounselorcourse) values "
						+ "('6654','66f','100','6671','Cole','Cy','BIO2','9','BIO1')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade) values ('6654','66f','100','6671','BIO2','09')");
		// parcoursegd is given with two digits, matching the schedule row rather than the request.
		Object pd = TestDb.run(con, scRequestAuditLogic.class, "makeCalls", "revertParentRequest=", "permissions=RW", "parcourse=BIO2",
				"parcoursegd=09", "origcourse=BIO1", "year=6654", "district=66f", "school=100", "sidno=6671");
		assertEquals("[true]", rows(pd).toString());
		// Only one schedule row remains for the student, and its course is BIO1.
		assertEquals("BIO1", TestDb.one(con, "select string_agg(sccor,',') from schedprd where scsidno='6671' and scdistrict='66f'"));
	}
}
