package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** More of the part's jobs, on the rows of district c2c: Eve Hall (E5, out of zone) and Gus Hall (E2), school 100. */
public class StumasterMoreJobsCTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = StumasterJobsTest.con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,stecode,stold,staddress1,stcity,ststate,stzip,sthphone,sthphone1,sthomeroom,stspec0) values "
				+ "('8001','c2c','100','2324','09','Hall','Eve','A','F','W','2009-05-02','2023-08-10','E5','N','3 Pine St','Ruston','LA',"
				+ "'71270','318','5551111','101','GT'),('8002','c2c','100','2324','10','Hall','Gus','B','M','B','2008-06-03','2023-08-10','E2',"
				+ "'N','3 Pine St','Ruston','LA','71270','318','5552222','102','')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','c2c','100','Hill High'),('2324','c2c','200','Vale High')",
				"insert into codestore (csdistrict,csschool,csyear,cssidno,cstype,cscode,csbegindate,csrefsite) values "
						+ "('c2c','100','2324','8001','OOZ','Z1','2023-08-10','200')");
	}

	@Test
	void outOfDistrictListsTheE5AndE7Students() throws Exception
	{
		Object pd = TestDb.run(con, stOutOfDistrictLogic.class, "getList", "year=2324", "district=c2c", "school=100", "grades=",
				"fromdate:date=2023-08-01", "todate:date=2024-05-30");
		assertEquals(1, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "sidno"));
	}

	@Test
	void outOfZoneCountsAndListsTheCodeStore() throws Exception
	{
		String[] p = {"year=2324", "district=c2c", "school=100,200", "schools=100,200", "grades=", "genders=", "ethnics=", "oozcodes=",
				"startdate:date=2023-08-01", "enddate:date=2024-05-30", "active:bool=false", "asofdate:date=2024-02-01", "prog=ooz"};
		PamsData pd = (PamsData) TestDb.run(con, stOutOfZoneCountLogic.class, "getCounts", p);
		PamsData to = (PamsData) rows(pd).get(0);
		System.out.println(to.get_HEADER() + " " + to.get_ROWS());
		HashMap hm = JobStart.params(p);
		hm.putAll(JobStart.params(new String[] {"column=tototal", "grid=To School", "school="}));
		Object list = JobStart.run(con, stOutOfZoneCountLogic.class, "getList", hm);
		assertEquals(1, rows(list).size());
		assertEquals("8001", cell(list, 0, "stsidno"));
	}

	@Test
	void outOfZoneListShowsTheStudentsWithACode() throws Exception
	{
		Object pd = TestDb.run(con, stOutOfZoneList.class, "getList", "year=2324", "district=c2c", "school=100", "grades=", "gender=",
				"ethnic=", "oozcodes=", "order=", "club=", "sport=", "asofdate:date=2024-02-01", "showall:bool=false",
				"matchOnYear:bool=true", "show=ALL", "dmsooz:bool=false", "useNewAddress:bool=false");
		assertEquals(1, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "sidno"));
	}
}
