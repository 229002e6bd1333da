/*
 * Sets up district 45S once for a compliance register check and two pupil-appraisal checks over a
 * February 1 to March 31 window. S451 carries services, an evaluation and an evaluation
 * coordinator, and its dates all fall before the window. S452 to S454 have IEP dates on the
 * window's first day, a middle day and its last day, all under teacher 222333444. personalinfo
 * maps the staff SSNs to staff ids T1, E1 and T2. The tests only read these rows, so they share
 * one connection.
 */
package TalveLio.sped;

import static TalveLio.sped.SpedMoreJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 45S: the compliance register's coordinator, the pupil appraisal's window edges and IEP detail, the summary's ethnic code. */
class SpedComplianceRegisterAndPupilAppraisalTest
{
	/**
	 * Opened by setUp and shared by every test.
	 */
	static Connection con;
	/**
	 * The keys are space-separated and end in a space, so WINDOW plus one more key splits on " "
	 * into separate arguments.
	 */
	static final String WINDOW = "year=2425 district=45S school=001 changeStartDate:bool=true changeEndDate:bool=true startDate:date=2025-02-01 endDate:date=2025-03-31 ";

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Four students of grade 05 at school 001. S451 has ethnic code 'W' and the others have
		// '3', which the summary test reads back.
		TestDb.exec(con, "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stedate, stbirthdate, stgender, stethnic) values "
						+ "('S451','45S','001','2425','05','Smith','Ann','2024-08-10','2014-03-02','F','W'),('S452','45S','001','2425','05','Ames','Al','2024-08-10','2014-03-02','M','3'),"
						+ "('S453','45S','001','2425','05','Bell','Bo','2024-08-10','2014-03-02','M','3'),('S454','45S','001','2425','05','Cole','Cy','2024-08-10','2014-03-02','M','3')",
				"insert into specialed (sesidno, sedistrict, seschool, selname, sefname, sedatabase, seprimexceptcode, seextendedprimeexcept, seservstartdate, secomprptdisspvdate, seevalcoornum) values "
						+ "('S451','45S','001','Smith','Ann','CURRENT','04','04','2024-09-01','2024-10-01','987654321'),('S452','45S','001','Ames','Al','CURRENT','04','04',null,null,null),"
						+ "('S453','45S','001','Bell','Bo','CURRENT','04','04',null,null,null),('S454','45S','001','Cole','Cy','CURRENT','04','04',null,null,null)",
				"insert into specialedservices (sesidno, ssdistrict, seservicecode, seservstartdate, seservprovnum) values ('S451','45S','01','2024-09-01','123456789')",
				"insert into specialediep (sesidno, selname, sefname, sidistrict, seiepplccommeetdate, seservplandate, separsignplcdate, seiepteacher) values "
						+ "('S451','Smith','Ann','45S','2024-09-01','2024-09-01','2024-09-01','123456789'),('S452','Ames','Al','45S','2025-02-01',null,'2025-02-01','222333444'),"
						+ "('S453','Bell','Bo','45S','2025-02-15',null,'2025-02-15','222333444'),('S454','Cole','Cy','45S','2025-03-31',null,'2025-03-31','222333444')",
				"insert into specialedeval (sesidno, secomprptdisspvdate, seevalcoornum, seextendedprimeexcept) values ('S451','2024-10-01','987654321','04')",
				"insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('T1','123456789','Pat','Lee','45S'),('E1','987654321','Dana','Cole','45S'),"
						+ "('T2','222333444','Kim','Ray','45S')");
	}

	@Test
	void complianceRegisterListsTheCoordinatorsStudentAndTheIepRowAlone() throws Exception
	{
		// coordinator takes a comma-separated list of staff ids, here both E1 and T1.
		Object pd = TestDb.run(con, seComplianceWorkRegLogic.class, "buildData", "year=2425", "district=45S", "school=001", "asofDate:date=2025-01-20", "buildList=1", "coordinator=E1,T1");
		// Five actions, exact in order. IEP Due is tagged T1 because S451's IEP teacher 123456789
		// is T1's SSN. The other four are tagged E1, whose SSN 987654321 is S451's coordinator.
		assertEquals(List.of("1st Srv/E1", "IEP Due/T1", "RE Due/E1", "RE Note/E1", "RE Note - T/E1"), rows(pd, "action", "staffID"));
	}

	@Test
	void pupilAppraisalCountsAndListsTheIepsOnTheWindowsFirstAndLastDay() throws Exception
	{
		// The first table of the result holds the per-staff counts.
		PamsData main = (PamsData) ((PamsData) TestDb.run(con, sePupilAppraisalManagementLogic.class, "buildData", (WINDOW + "buildList=1").split(" "))).get_ROWS().get(0);
		// Both window edges count: the IEPs on 2025-02-01 and 2025-03-31 make 3 along with 02-15.
		// S451's 2024-09-01 IEP adds nothing.
		assertEquals(List.of("222333444/3", "Total/3"), rows(main, "staffSSN", "IEP"));
		// The detail list for the same window, narrowed to one staff SSN and the IEP column.
		Object list = TestDb.run(con, sePupilAppraisalManagementLogic.class, "buildData", (WINDOW + "DetailList=1 selectedStaff=222333444 selectedColumn=IEP").split(" "));
		assertEquals(List.of("S452/2025-02-01", "S453/2025-02-15", "S454/2025-03-31"), rows(list, "stsidno", "startDate"));
	}

	@Test
	void pupilAppraisalSummaryShowsTheEthnicCode() throws Exception
	{
		Object pd = TestDb.run(con, sePupilAppraisalSummaryLogic.class, "buildData", (WINDOW + "buildList=1").split(" "));
		// S451 does not appear, since its dates fall before the window. The other three each show
		// ethnic code 3.
		assertEquals(List.of("S452/3", "S453/3", "S454/3"), rows(pd, "sidno", "stethnic"));
	}
}
