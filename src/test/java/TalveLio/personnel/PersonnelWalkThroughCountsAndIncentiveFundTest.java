/*
 * Seeds district 45P once with two staff, a walk-through form with components A and B, four
 * published results across schools 001 and 003, and three English sections of one teacher. It then
 * runs three report logic classes through TestDb.run and checks their rows. Every test uses the
 * one static connection opened in setUp.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 45P: the walk-through counts' detail and last school, the incentive fund's section count. */
class PersonnelWalkThroughCountsAndIncentiveFundTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// The last result is dated 14:00 on the range's last day, so the reports below list it
		// only if toDate covers that whole day.
		TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pesid,pessn) values (4501,'45P','Ray','Ann','P451','451000001'),(4502,'45P','Stone','Eve','P452','451000002')",
				"insert into walkthru (wtuuid, wtlabel, wttype, wtformuuid) values ('f45p','Form45P','1','f45p'),('c45a','A','3','f45p'),('c45b','B','3','f45p')",
				"insert into walkresults (wrdistrict, wrschool, wryear, wrrating, wrcontentuuid, wrcreatedate, wrevalid, wrstaffid, wrpublish) values "
						+ "('45P','001','2425','3','c45a','2024-10-01 09:00','P452','P451',true),('45P','001','2425','4','c45a','2024-10-02 09:00','P452','P451',true),"
						+ "('45P','001','2425','2','c45b','2024-10-03 09:00','P452','P451',true),('45P','003','2425','1','c45a','2024-10-31 14:00','P452','P451',true)",
				"insert into pesitpos (ref,schoolyr,site,obj,func) values (4501,'2025','45P002','111','2410')",
				"insert into resource (reyear,redistrict,reschool,restaffnum,reteacher,recourse,regrade,recourseuuid,resection,reperiod) values "
						+ "('2526','45P','002','P451','Ray A','ENG1','10','cu45p','0101','01'),('2526','45P','002','P451','Ray A','ENG1','10','cu45p','0102','02'),"
						+ "('2526','45P','002','P451','Ray A','ENG1','10','cu45p','0103','00')",
				"insert into courses (codistrict,coschool,cocorlocal,cocorcode,cogdfrom,couuid,cogroup,cofinalweight) values ('45P','002','ENG1','451001',9,'cu45p',3,20)",
				"insert into coursestate (cocode) values ('451001')");
	}

	@Test
	void evaluatorDetailListsTheWalkThroughOfTheLastDay() throws Exception
	{
		// Evaluator P452 made all four results, so UPDATE mode should list each of them, including
		// the late one on toDate. UPDATE mode takes fromDate and toDate in camel case, while GET
		// mode below takes fromdate and todate.
		PamsData pd = (PamsData) TestDb.run(con, peWalkThruCountsEvalLogic.class, "getData", "mode=UPDATE", "year=2425", "district=45P", "evalid=P452",
				"fromDate:date=2024-10-01", "toDate:date=2024-10-31");
		assertEquals(4, pd.getRowCount());
	}

	@Test
	void componentCountsTakeTheLastSchoolsOneRowAndTotalIt() throws Exception
	{
		PamsData main = (PamsData) ((PamsData) TestDb.run(con, peWalkThruCountsCompLogic.class, "getData", "mode=GET", "year=2425", "district=45P",
				"fromdate:date=2024-10-01", "todate:date=2024-10-31")).get_ROWS().get(0);
		Vector avg = new Vector();
		// Each entry joins column 0 (school), column 2 (component label) and column 8 (average
		// rating).
		for (int i = 0; i < main.getRowCount(); i++) avg.add(main.getRow(i).get(0) + "/" + main.getRow(i).get(2) + "/" + main.getRow(i).get(8));
		// Worked example: school 001 component A has ratings 3 and 4, giving 3.50. B has 2. School
		// 003 A has 1. The closing row, with blank school and label, averages all four: 10 / 4 =
		// 2.50.
		assertEquals(List.of("001/A/3.50", "001/B/2.00", "003/A/1.00", "//2.50"), avg);
		// Drilling into school 003 and component c45a should find only the afternoon result on the
		// last day.
		PamsData list = (PamsData) TestDb.run(con, peWalkThruCountsCompLogic.class, "getData", "mode=UPDATE", "year=2425", "district=45P", "school=003",
				"contuuid=c45a", "formuuid=f45p", "fromDate:date=2024-10-01", "toDate:date=2024-10-31");
		assertEquals(1, list.getRowCount());
	}

	@Test
	void incentiveFundCountsTheSectionsTheListShows() throws Exception
	{
		// The course is seeded with cogroup 3, the group named in transgroupList, and
		// statecourseList is left empty.
		PamsData pd = (PamsData) TestDb.run(con, peTeacherIncentiveFundLogic.class, null, "year=2526", "district=45P", "schoolList=002", "transgroupList=3 English",
				"statecourseList=", "finalweight:bool=true");
		// Column 4 is the local course and column 6 the section count. Three sections are seeded
		// for ENG1, but the expected count is 2.
		assertEquals("ENG1/2", pd.getRow(0).get(4) + "/" + pd.getRow(0).get(6));
	}
}
