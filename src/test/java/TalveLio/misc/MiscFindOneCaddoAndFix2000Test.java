/*
 * Tests FindOne's staff and course lookups, CaddoSchTranslate and Fix2000 against rows seeded once
 * for district 6ma. setUp shares one static connection. The seeded staff are two personalinfo rows
 * with 2025 positions at site 6ma100, and the four courses are split over schools 100 and 200.
 */
package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 6ma: FindOne's staff of all schools and years without substitutes, the transcript courses of one school, Caddo's maps of a year without schools, Fix2000's cutoff year 50. */
class MiscFindOneCaddoAndFix2000Test
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// The two positions differ only in obj and func, and with substitutes excluded only 64601
		// is returned.
		TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pesid,pessn) values (64601,'6ma','Ray','Ann','S61','660000001'),(64602,'6ma','Lee','Bo','S62','660000002')",
				"insert into pesitpos (ref,schoolyr,site,obj,func) values (64601,'2025','6ma100','112','1000'),(64602,'2025','6ma100','123','0000')",
				"insert into courses (codistrict,coschool,cocorlocal,cocomm,cogdfrom) values ('6ma','100','ENGF','F',6),('6ma','200','MTHF','F',6),('6ma','200','SCI9',null,9),('6ma','100','ART9',null,9)");
	}

	@Test
	void staffOfAllSchoolsAndYearsWithoutSubsListsTheStaff() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, FindOne.class, "getStaffData", "district=6ma", "school=ALL", "year=ALL", "homeBased:bool=false",
				"includeSubs:bool=false", "includeDuplicates:bool=true");
		assertEquals(1, pd.get_ROWS().size());
		// The personalinfo recnum is the last element of the returned row.
		assertEquals("64601", pd.getRow(0).lastElement().toString());
	}

	@Test
	void transcriptCoursesBySchoolKeepTheSchoolsOwnCourses() throws Exception
	{
		// hm is a nested HashMap parsed from JSON. With programName transcripts and
		// coursesBySchool true, only school 100's ART9 and ENGF come back.
		PamsData pd = (PamsData) TestDb.run(con, FindOne.class, "getSchoolCourses", "district=6ma", "school=100", "coursesBySchool=true",
				"hm:HashMap={\"programName\":\"transcripts\"}");
		Vector courses = new Vector();
		for (Object row : pd.get_ROWS()) courses.add(((Vector) row).get(0));
		assertEquals("[ART9, ENGF]", courses.toString());
	}

	@Test
	void caddoMapsOfAYearWithoutSchoolsAreEmpty() throws Exception
	{
		// No schools are seeded for year 2526, so the first row is an empty map.
		PamsData pd = (PamsData) TestDb.run(con, CaddoSchTranslate.class, "CaddoSchTranslate", "Year=2526", "District=6ma", "StateToLocal=1");
		assertEquals(new HashMap(), pd.get_ROWS().get(0));
	}

	@Test
	void cutoffYearFiftyTakesItsCentury() throws Exception
	{
		// yearPart 50 with dateType 3 gives 2050, placing 50 in the 2000s.
		assertEquals("2050", TestDb.run(con, Fix2000.class, "centuryReturn", "yearPart=50", "dateType:int=3"));
	}
}
