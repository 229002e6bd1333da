/*
 * Checks teacher load, vocational counts, the summary of students without schedules, and the
 * teacher grid for district 66h and year 2526, using data seeded once. The seed places two
 * scheduled students in school 300's S1, one WELD student each in schools 400 and 500, and two
 * unscheduled students with no entry date in schools 100 and 200. School 600 gets thirteen ART
 * sections, all in period 01. The tests only read, so they can run in any order.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 66h: the teacher load and the vocational counts without an as-of date, the vocational section totals of two schools, the summary of students without schedules for no school, a teacher's full period in the grid. */
class SchedTeacherLoadVocationalAndGridTest
{
	/**
	 * Shared by every test and set once in setUp.
	 */
	static Connection con;

	/**
	 * Casts a result to PamsData and returns its rows. Nested results are unwrapped by calling it
	 * twice.
	 */
	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','66h','100','North High'),('2526','66h','200','South High'),"
						+ "('2526','66h','400','East Tech'),('2526','66h','500','West Tech')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stedate) values ('2526','66h','100','6601','Ash','Al','09',null),"
						+ "('2526','66h','200','6602','Birch','Bo','10',null),('2526','66h','300','6611','Cole','Cy','09','2020-08-10'),('2526','66h','300','6612','Dunn','Di','09','2020-08-10'),"
						+ "('2526','66h','400','6621','Ford','Fay','11','2020-08-10'),('2526','66h','500','6622','Gray','Gus','11','2020-08-10')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,regp1,regp2,resemester,resemester2,"
						+ "renumperiods,revocdistrict,revocschool) values ('2526','66h','300','S1','ALG1','09','Smith','T1','01','101',25,2,0,'Y','','1','66h','300'),"
						+ "('2526','66h','400','V1','WELD','11','Kim','K1','01','101',20,1,0,'Y','','1','66h','400'),('2526','66h','500','V2','WELD','11','Lee','L1','02','101',20,1,0,'Y','','1','66h','500')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,reperiod,reroom,remax,regp1,regp2,resemester,resemester2,revocdistrict,revocschool) "
						+ "select '2526','66h','600','G'||g,'ART'||g,'09','Kim','01','101',20,1,0,'Y','','66h','600' from generate_series(1,13) g",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scstaffnum,scclsprd,scgrdprd) values "
						+ "('2526','66h','300','6611','ALG1','09','S1','Smith','T1','01','1'),('2526','66h','300','6612','ALG1','09','S1','Smith','T1','01','1'),"
						+ "('2526','66h','400','6621','WELD','11','V1','Kim','K1','01','1'),('2526','66h','500','6622','WELD','11','V2','Lee','L1','02','1')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocredit,cocorcode,cocorstate) values "
						+ "('66h','400','WELD',11,'',1.0,'230101','Welding I'),('66h','500','WELD',11,'',1.0,'230101','Welding I')");
	}

	@Test
	void teacherLoadOfActiveStudentsWithoutAnAsOfDateCountsThem() throws Exception
	{
		// No as-of date argument is given. activeonlyBool is true, and school 300 has two students
		// with entry dates.
		Object pd = TestDb.run(con, scTeacherLoadLogic.class, "getList", "year=2526", "district=66h", "school=300", "semesters=2", "rpttype=Teacher",
				"activeonlyBool:bool=true", "grades=", "remoteoption=All", "remoteoptionall=All", "remoteoptionnon=Non", "remoteoptiononly=Only",
				"showcountsoption=All", "allcounts=All", "withcountsonly=W", "withoutcountsonly=WO");
		Vector smith = (Vector) rows(rows(pd).get(0)).get(0);
		// Smith's row comes first in the first table, and its second cell is "h2".
		assertEquals("[Smith, h2]", smith.subList(0, 2).toString());
	}

	/**
	 * Only the as-of date changes between callers. Schools 400 and 500 and grade 11 are fixed.
	 */
	private static PamsData vocationalCounts(String asofdate) throws Exception
	{
		return (PamsData) TestDb.run(con, scVocationalEducationMFPCountsLogic.class, "makeCalls", "callMethod=getAllGridData", "year=2526",
				"schoolDistrict=66h", "schoollist=400,500", "gradelist=11", "asofdate=" + asofdate, "spedOnlyBool:bool=false",
				"nonSpedOnlyBool:bool=false", "allstusBool:bool=true");
	}

	@Test
	void vocationalCountsWithoutAnAsOfDateCountTheStudents() throws Exception
	{
		// With an empty as-of date, the first table still has one detail row per section, V1 and
		// V2. Column 6 of V1's row is 1.
		Vector detail = rows(rows(vocationalCounts("")).get(0));
		assertEquals(2, detail.size());
		assertEquals("[V1, 1]", "[" + ((Vector) detail.get(0)).get(0) + ", " + ((Vector) detail.get(0)).get(6) + "]");
	}

	@Test
	void vocationalSectionsOfTwoSchoolsAddUpForTheDistrict() throws Exception
	{
		// The third table groups by course code. Both WELD courses share cocorcode 230101, so one
		// row collects both schools' sections, giving 2 in each total column.
		Vector bycode = rows(rows(vocationalCounts("2025-10-01")).get(2));
		// TtlSections, TtlSectionsLea
		assertEquals("[2, 2]", ((Vector) bycode.get(0)).subList(6, 8).toString());
	}

	@Test
	void summaryWithoutASchoolCountsEachSponsorSchool() throws Exception
	{
		// An empty school argument makes the summary cover each sponsor school.
		PamsData pd = (PamsData) TestDb.run(con, scStudentsWithoutSchedulesLogic.class, "getList", "district=66h", "year=2526", "school=", "grades=",
				"type=Summary", "asOfDate:date=2025-10-01");
		Vector north = pd.getRow(0);
		// The column is found by the header label "09", not by position. School 100's row counts
		// Ash, its one grade-09 student, who has no schedule rows.
		assertEquals("100 1", north.get(0) + " " + north.get(pd.get_HEADER().indexOf("09")));
	}

	@Test
	void teacherGridShowsEverySectionOfAFullPeriod() throws Exception
	{
		// thirteen first-semester sections in period 01, twelve to a cell
		Object pd = TestDb.run(con, scTeaGridWithSquaresLogic.class, "makeCalls", "teagridlist=", "year=2526", "district=66h", "school=600",
				"gradelist=", "logname=x", "selectedsemesters=", "maxclassperiods=8", "maxcolsperRowI=8", "schedtype=6", "oncampselected=false",
				"offcampusselected=false", "showcourses=true", "printcoteasBool=false");
		// Splitting on "Sem 1" gives one more piece than there are matches, because Vector's
		// toString ends with "]" and so no trailing empty pieces are dropped. Thirteen matches
		// give 14 pieces.
		assertEquals(13, rows(pd).toString().split("Sem 1").length - 1, rows(pd).toString());
	}
}
