package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A section 1001 of district g03 with two students, one test and their term grades. */
public class GradesJobsTest
{
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con,
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values "
						+ "('7101','g03','100','2526','Adams','Ann','09','2025-08-11'),('7102','g03','100','2526','Baker','Bob','09','2025-08-11')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,reisremote,relockmp2) "
						+ "values ('g03','100','100','2526','1001','ENG1','SMITH, JO','500','1','09','Y',false,true)",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd) values "
						+ "('g03','100','2526','7101','1001','500','ENG1','1'),('g03','100','2526','7102','1001','500','ENG1','1')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters) values ('g03','100','ENG1',1.0,9,'2')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate) "
						+ "values ('g03','100','2526','03','09','12','4','2025-08-11','2025-10-10')",
				"insert into assign (district,school,year,marking_period,section,name,max_value,order_index,display,assignuuid) values "
						+ "('g03','100','2526','P111','1001','Unit test 1','100',0,'N','a1000000-0000-0000-0000-000000000001')",
				"insert into assign_grade (agdistrict,agschool,agyear,section,marking_period,sidno,assign_recnum,agassignname,agassignuuid,base_value,adjusted_value) values "
						+ "('g03','100','2526','1001','P111','7101',1,'Unit test 1','a1000000-0000-0000-0000-000000000001','90','90'),"
						+ "('g03','100','2526','1001','P111','7102',1,'Unit test 1','a1000000-0000-0000-0000-000000000001','70','70')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grisimport) values "
						+ "('g03','100','2526','7101','1001','P','1','1',90,'A','ENG1','09',false),('g03','100','2526','7102','1001','P','1','1',70,'C','ENG1','09',false)");
	}

	static Object part(Object pd, String name) throws Exception
	{
		for (Object row : ((PamsData) pd).get_ROWS())
			if (name.equals(((Vector) row).get(0))) return ((Vector) row).get(1);
		return null;
	}

	@Test
	void gradebookRosterShowsEachStudentsTermGradeAndTestScore() throws Exception
	{
		Object pd = TestDb.run(con, grGradebookLogic.class, "getData", "mode=roster", "district=g03", "school=100",
				"year=2526", "section=1001", "term=P111", "grade=09");
		Vector rows = ((PamsData) part(pd, "mainPD")).get_ROWS();
		assertEquals(2, rows.size());
		assertEquals(Arrays.asList("7101", "Adams, Ann", "09", "90 A", "90"), ((Vector) rows.get(0)).subList(0, 5));
		assertEquals("70", ((Vector) rows.get(1)).get(4));
	}

	@Test
	void termDatesComeFromTheGradingPeriodSwitches() throws Exception
	{
		Vector row = (Vector) ((PamsData) TestDb.run(con, grGradebookLogic.class, "getTermDates", "district=g03",
				"school=100", "year=2526", "section=1001", "grade=09", "termcode=P1")).get_ROWS().get(0);
		assertEquals(Arrays.asList("08-11-2025", "10-10-2025"), row);
	}

	@Test
	void sectionLocksAreReadPerMarkingPeriod() throws Exception
	{
		GradeManager gm = new GradeManager(con, "g03", "100", "2526", "t", "(T)", "1");
		gm.setSection("1001");
		assertTrue(gm.isTermLocked("P212"));
		assertFalse(gm.isTermLocked("P111"));
		assertEquals("P1", gm.getMarkingPeriodByDate(java.sql.Date.valueOf("2025-09-01")));
	}

	@Test
	void seatingChartStoresAndReadsDeskLocations() throws Exception
	{
		PamsData desks = new PamsData();
		desks.set_HEADER(new Vector(Arrays.asList("SIDNO", "XPOS", "YPOS", "RECNUM")));
		desks.addRow(new Vector(Arrays.asList("7101", 3, 4, 0)));
		studentRecord ann = new studentRecord();
		ann.setStsidno("7101");
		HashMap active = new HashMap();
		active.put("7101", ann);
		HashMap hm = JobStart.params(new String[]{"district=g03", "school=100", "year=2526", "section=1001", "term=P111"});
		hm.put("deskLocationsPD", desks);
		hm.put("studentActiveMap", active);
		Object pd = JobStart.run(con, grSeatingChartLogic.class, "setDeskLocations", hm);
		Vector row = (Vector) ((PamsData) part(pd, "deskLocationsPD")).get_ROWS().get(0);
		assertEquals(Arrays.asList("7101", "3", "4"), row.subList(0, 3));
		try (ResultSet rs = con.createStatement().executeQuery("select xpos, ypos from grjgradebook where rectype = '04' and sidno = '7101'")) {
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
		}
	}
}
