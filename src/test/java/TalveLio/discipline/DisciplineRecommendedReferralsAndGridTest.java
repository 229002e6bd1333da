/*
 * Seeds district 945 with two grade-9 students who share a referral on 2025-10-01, marked
 * direcexp='Y'. D451 has a leave date and no entry date. The list test runs the
 * recommended-referrals job, then passes its own result back as selectedPD to get the print. The
 * grid test checks that the first school row is as wide as its header.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 945 (the print's query needs a numeric district): the recommended referrals and their print, the grid's row width. */
class DisciplineRecommendedReferralsAndGridTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// D451 has stldate 2025-09-15 and a null stedate, while D452 is enrolled from 2025-08-10,
		// so only D452 should be listed.
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,stold,stedate,stldate,stbirthdate,sthphone,sthphone1,stethnic,stgender) values "
						+ "('D451','2526','945','100','Able','Amy','','09','N',null,'2025-09-15','2010-01-02','318','5550000','1','F'),"
						+ "('D452','2526','945','100','Bond','Bo','','09','N','2025-08-10',null,'2010-01-02','318','5550000','1','F')",
				"insert into sponsor (spyear,spdistrict,spschool,spname,spphone1,spphone2) values ('2526','945','100','Oak High',null,null),('2526','945','700','Board','318','5551234')",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate,diondate,direcexp,diicode1,diadact1,diicdesc1,didays,difromdate) values "
						+ "('945','100','D451','1','2025-10-01','2025-10-01','Y','01','03','Fight','1','2025-10-02'),('945','100','D452','1','2025-10-01','2025-10-01','Y','01','03','Fight','1','2025-10-02')");
	}

	@Test
	void leaverIsNotListedAndThePrintHoldsTheStudentWithTheSchoolName() throws Exception
	{
		// The same map is used again for the print, with the list added to it.
		HashMap hm = TalveLio.JobStart.params(new String[] {"year=2526", "district=945", "schoolList=100", "show=All", "refBox:bool=true", "expBox:bool=false",
				"dateF:date=2025-08-01", "dateT:date=2025-12-31"});
		PamsData list = (PamsData) TalveLio.JobStart.run(con, diRecommendReferralsLogic.class, "getList", hm);
		assertEquals(1, list.getRowCount());
		assertEquals("D452", list.getRow(0).get(3));
		hm.put("selectedPD", list);
		// The print takes the chosen rows from selectedPD, and spname comes out in upper case.
		PamsData print = (PamsData) TalveLio.JobStart.run(con, diRecommendReferralsLogic.class, "getPrintStnt", hm);
		assertEquals("D452/OAK HIGH", print.getRow(0).get(print.get_HEADER().indexOf("sidno")) + "/" + print.getRow(0).get(print.get_HEADER().indexOf("spname")));
	}

	@Test
	void gridSchoolRowIsAsWideAsItsHeader() throws Exception
	{
		// The result's first row holds the admin-action table as a nested PamsData.
		PamsData admin = (PamsData) ((PamsData) TestDb.run(con, diNewGridLogic.class, "diNewGridLogic", "CountTable", "CurYear=2526", "CurDistrict=945", "SchoolRange=100",
				"GradeRange=", "EthnicRange=", "Gender=ALL", "CountType=Incident", "startDate=2025-08-01", "endDate=2025-12-31", "spedRGI=All")).get_ROWS().get(0);
		// The header count must equal the cell count of row 0, so no column is left out of the
		// school's row.
		assertEquals(admin.get_HEADER().size(), admin.getRow(0).size());
	}
}
