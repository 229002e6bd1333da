/*
 * Runs three jobs on district 46H through one connection opened in setUp: the itinerant teacher
 * import, the course long name insert, and the course uuid update, started as a main method
 * through JobStart.runAll. The last test sets the district database host and name properties and
 * clears them in finally. The name comes from talvelio.test.db, or talvelio_test when that
 * property is unset.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.sql.Connection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Through the start on district 46H: itinerant teachers' import, the long name's duplicate, a main's default database user. */
public class SchedItinerantLongNameCourseUuidTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	@Test
	void itinerantTeachersRecordIsInsertedOnce() throws Exception
	{
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','46H','100','Oak High')");
		// The same row is imported twice, and one resource row for staff T1 and course ENG2 must
		// result.
		for (int i = 0; i < 2; i++)
			TestDb.run(con, reImportItenernateTeachersLogic.class, "makeCalls", "makecall=insertRecords", "schoolyear=2526", "district=46H", "logname=admin",
					"logip=127.0.0.1", "progVersion=1", "infoVector:Vector=[[\"46H\",\"100\",\"SMITH, JO\",\"\",\"T1\",\"1000\",\"ENG2\",\"10\",\"101\",\"1\",\"Y\",\"Y\",\"\",\"\"]]");
		assertEquals("1 T1 ENG2", TestDb.one(con, "select count(1) || ' ' || max(restaffnum) || ' ' || max(recourse) from resource where redistrict='46H'"));
	}

	@Test
	void secondLongNameInOneLanguageIsRefused() throws Exception
	{
		// Both names share country, state, district, school, language and couuid. Only the first,
		// English One, is stored.
		for (String name : new String[] {"English One", "English I"})
			TestDb.run(con, scLongNameUtility.class, "makeCalls", "method=insertCoursenameRecord", "country=US", "state=LA", "district=46H", "school=100",
					"languagecode=EN", "longname=" + name, "couuid=3f2a9c1e-4b7d-4e2a-9c61-0a1b2c3d4e5f", "readdbasesBool:bool=false");
		assertEquals("1 English One", TestDb.one(con, "select count(1) || ' ' || max(cnname) from coursename where cndistrict='46H'"));
	}

	@Test
	void courseUuidMainConnectsAsTheReadmesUser() throws Exception
	{
		// copyuuids maps old-46h to new-46h. Section S46 holds the old value, which the main must
		// replace.
		TestDb.exec(con, "insert into copyuuids (copyolduuid,copytouuid) values ('old-46h','new-46h')",
				"insert into resource (reyear,redistrict,reschool,resection,recourseuuid) values ('2526','46H','300','S46','old-46h')");
		System.setProperty("talvelio.districtdb.host", "127.0.0.1:5432");
		System.setProperty("talvelio.districtdb.name", System.getProperty("talvelio.test.db", "talvelio_test"));
		try {
			JobStart.runAll(con, new String[] {"sched.scUpdateCourseUUIDS", "main"});
		} finally {
			System.clearProperty("talvelio.districtdb.host");
			System.clearProperty("talvelio.districtdb.name");
		}
		assertEquals("new-46h", TestDb.one(con, "select recourseuuid from resource where redistrict='46H' and resection='S46'"));
	}
}
