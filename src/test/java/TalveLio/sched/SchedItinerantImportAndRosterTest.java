/*
 * Checks the itinerant teacher import and the homeroom roster print on district 48C; each test
 * opens its own connection. The roster test sets the talvelio.district and talvelio.school system
 * properties and clears them in finally, so later tests in the same JVM do not see them.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 48C: the itinerant import finds the section already there, each school's own name on the homeroom roster. */
public class SchedItinerantImportAndRosterTest
{
	@Test
	void sameItinerantRowImportedTwiceInsertsOnce() throws Exception
	{
		Connection con = TestDb.connect();
		// The same infoVector is imported twice, and a single resource row for staff number 1234
		// must result.
		for (int i = 0; i < 2; i++)
			TestDb.run(con, reImportItenerateTeachersLogic.class, "makeCalls", "makecall=insertRecords", "schoolyear=2526", "district=48C",
					"infoVector:Vector=[[\"48C\",\"100\",\"HALL, TOM\",\"\",\"1234\",\"0100\",\"ENG\",\"09\",\"101\",\"1\",\"Y\",\"Y\",\"Y\",\"Y\"]]");
		assertEquals("1", TestDb.one(con, "select count(*) from resource where redistrict = '48C' and restaffnum = '1234'"));
	}

	@Test
	void rosterPrintsEachSchoolsOwnNameOrNone() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','48C','200','Valley High')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,sthomeroom) values ('4891','48C','200','2526','10','Bell','Cody','H1'),('4892','48C','201','2526','10','Dunn','Eli','H2')");
		// The properties name school 700, which is neither of the two printed schools.
		System.setProperty("talvelio.district", "48C");
		System.setProperty("talvelio.school", "700");
		try {
			// School 200 has a sponsor row, so its name prints after the number. School 201 has
			// none, so only its number and a trailing space print.
			PamsData pd = (PamsData) TestDb.run(con, scHomeroomRosterPrintLogic.class, "getList", "year=2526", "district=48C", "school=200,201", "print:bool=true",
					"adv:bool=false", "pd:PamsData={\"header\":[\"sthomeroom\"],\"rows\":[[\"H1\"],[\"H2\"]]}");
			assertEquals("200 Valley High|201 ", pd.getRow(0).get(0) + "|" + pd.getRow(1).get(0));
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}
}
