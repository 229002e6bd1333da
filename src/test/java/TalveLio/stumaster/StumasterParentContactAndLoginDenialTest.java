/*
 * Seeds four grade-10 students at school 100 of district 70h for year 2526; 7002 and 7003 share
 * the name Cole Cy. Each test then adds the rows it needs, such as log, login, points or
 * attendance rows, and runs one logic class through TestDb.run. The delete test identifies the
 * current user through the talvelio.lastname, talvelio.firstname and talvelio.staffid system
 * properties. It clears those properties in a finally block, so no later test runs as that user.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 70h: the parent contact log's delete right, the student login's parent-denial flag, the permission list without a school, the points list and perfect attendance, the program list without a date or a show. */
class StumasterParentContactAndLoginDenialTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values "
				+ "('2526','70h','100','7001','Ames','Al','10'),('2526','70h','100','7002','Cole','Cy','10'),"
				+ "('2526','70h','100','7003','Cole','Cy','10'),('2526','70h','100','7004','Dunn','Di','10')");
	}

	@Test
	void parentContactDeleteIsForTheUserWhoMadeTheRecord() throws Exception
	{
		// The record's owner is the one named in pccreatewho, not in pccontbyname: "other" was
		// created by Lee Ann - S2, while "own" was created by Pratt Ray - S1. Pratt Ray - S1
		// matches the last name, first name and staff id set below, even though its contact name
		// is Lee Ann.
		String other = TestDb.one(con, "insert into pclog (pcdistrict,pcschool,pcsidno,pccontbyname,pcconttype,pccontdate,pccreatewho) "
				+ "values ('70h','100','7001','Pratt Ray','Phone','2025-09-10','Lee Ann - S2') returning recnum");
		String own = TestDb.one(con, "insert into pclog (pcdistrict,pcschool,pcsidno,pccontbyname,pcconttype,pccontdate,pccreatewho) "
				+ "values ('70h','100','7001','Lee Ann','Phone','2025-09-11','Pratt Ray - S1') returning recnum");
		System.setProperty("talvelio.lastname", "Pratt");
		System.setProperty("talvelio.firstname", "Ray");
		System.setProperty("talvelio.staffid", "S1");
		// The properties are cleared in finally, so a failed assertion cannot leave the user set
		// for other tests.
		try {
			Object denied = TestDb.run(con, stParentContactLogLogic.class, "getData", "type=delete", "recnum=" + other);
			Object deleted = TestDb.run(con, stParentContactLogLogic.class, "getData", "type=delete", "recnum=" + own);
			assertEquals("Permission to delete denied.  You are not the user that created this record.", cell(denied, 0, "message"));
			assertEquals("Log Record Deleted", cell(deleted, 0, "message"));
			// Only the denied record is left, so the count for 70h is 1.
			assertEquals("1", TestDb.one(con, "select count(*) from pclog where pcdistrict = '70h'"));
		} finally {
			System.clearProperty("talvelio.lastname");
			System.clearProperty("talvelio.firstname");
			System.clearProperty("talvelio.staffid");
		}
	}

	@Test
	void studentLoginIsDeniedByTheParentFlagWithoutParentRows() throws Exception
	{
		// The parent-denial flag sasecparperm is Y, the studentLogin web option is true, and the
		// stulogin row is active; no parent rows are inserted.
		TestDb.exec(con, "insert into stuadd (sayear,sadistrict,saschool,sasidno,sasecparperm) values ('2526','70h','100','7001','Y')",
				"insert into weboptions (wodistrict,wologin,woapplication,woparameter,wovalue) values ('70h','spc','spc','studentLogin','true')",
				"insert into stulogin (sldistrict,slschool,slsidno,slusername,slinactive) values ('70h','100','7001','al7001',false)");
		Object pd = TestDb.run(con, stParentLoginInfoLogic.class, "getList", "year=2526", "district=70h", "sidno=7001", "school=100",
				"name=Ames, Al");
		String access = null;
		// The row whose column 2 holds the username al7001 is picked out, and its column 7 is read
		// as the access value.
		for (Object row : rows(pd))
			if ("al7001".equals(((Vector) row).get(2)))
				access = (String) ((Vector) row).get(7);
		assertEquals("DENIED", access);
	}

	@Test
	void permListWithoutASchoolListsTheDistrictsStudents() throws Exception
	{
		// No school parameter is passed; 7004 must still appear somewhere in the list.
		Object pd = TestDb.run(con, stPermListLogic.class, "getList", "year=2526", "district=70h", "grades=", "gender=", "ethnic=");
		boolean found = false;
		for (int i = 0; i < rows(pd).size(); i++)
			found |= "7004".equals(cell(pd, i, "stsidno"));
		assertTrue(found);
	}

	@Test
	void pointsListKeepsAllThePointsOfTwoStudentsOfOneName() throws Exception
	{
		// 7002 has points of 30 and 10 and 7003 has 20. Because both students are named Cole Cy,
		// the expected totals of 40 and 20 show that each sum stays with its own sidno.
		TestDb.exec(con, "insert into pbspoints (pprectype,ppdistrict,ppschool,ppyear,ppsidno,ppweekpos,ppcreatedate) values "
				+ "('10','70h','100','2526','7002','30','2025-09-19'),('10','70h','100','2526','7003','20','2025-09-12'),"
				+ "('10','70h','100','2526','7002','10','2025-09-05')");
		Object pd = TestDb.run(con, stPointsLogic.class, "getListTable", "year=2526", "district=70h", "school=100", "grades=",
				"homeroom=", "advisor=", "asofdate:date=2025-10-01");
		String pos7002 = null, pos7003 = null;
		for (int i = 0; i < rows(pd).size(); i++) {
			if ("7002".equals(cell(pd, i, "ppsidno"))) pos7002 = String.valueOf(cell(pd, i, "ppaccumulatedpos"));
			if ("7003".equals(cell(pd, i, "ppsidno"))) pos7003 = String.valueOf(cell(pd, i, "ppaccumulatedpos"));
		}
		assertEquals("40", pos7002);
		assertEquals("20", pos7003);
	}

	@Test
	void perfectAttendanceLooksOnlyUpToTheMarkingPeriodEnd() throws Exception
	{
		// an absence the week after the marking period ended
		TestDb.exec(con, "insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd) values ('70h','100','7004','2025-10-06','A')");
		// The only absence, on 2025-10-06, falls after endD of 2025-10-03, so the full perfAtPts
		// of 5 is returned.
		Object pts = TestDb.run(con, stPointsLogic.class, "getPerfAtnd", "year=2526", "dist=70h", "school=100", "sidno=7004",
				"startD=2025-08-11", "endD=2025-10-03", "perfAtPts=5");
		assertEquals("5", pts);
	}

	@Test
	void programListWithoutAnActiveDateOrAShowListsTheStudents() throws Exception
	{
		// Neither an active date nor a show parameter is passed, and all four seeded students must
		// be listed.
		Object pd = TestDb.run(con, stProgramUpdateLoader.class, "getList", "year=2526", "district=70h", "school=100", "grades=",
				"ActiveOnly=false");
		assertEquals(4, rows(pd).size());
	}
}
