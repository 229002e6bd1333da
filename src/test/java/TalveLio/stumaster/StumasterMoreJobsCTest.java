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
import java.util.Arrays;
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
				+ "stbirthdate,stedate,stecode,stold,staddress1,stcity,ststate,stzip,sthphone,sthphone1,sthomeroom,stspec0,streligion) values "
				+ "('8001','c2c','100','2324','09','Hall','Eve','A','F','W','2009-05-02','2023-08-10','E5','N','3 Pine St','Ruston','LA',"
				+ "'71270','318','5551111','101','GT','BAP'),('8002','c2c','100','2324','10','Hall','Gus','B','M','B','2008-06-03','2023-08-10','E2',"
				+ "'N','3 Pine St','Ruston','LA','71270','318','5552222','102','','')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','c2c','100','Hill High'),('2324','c2c','200','Vale High')",
				"insert into codestore (csdistrict,csschool,csyear,cssidno,cstype,cscode,csbegindate,csrefsite) values "
						+ "('c2c','100','2324','8001','OOZ','Z1','2023-08-10','200')");
	}

	static void show(Object o) throws Exception
	{
		JobStart.print(o, System.out, "SHOW ");
	}

	/** A job run as a user of the whole district c2c (school 700), as jobs that take the user's schools need. */
	static Object asDistrict(java.util.concurrent.Callable<Object> job) throws Exception
	{
		System.setProperty("talvelio.district", "c2c");
		System.setProperty("talvelio.school", "700");
		try {
			return job.call();
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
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
		PamsData pd = (PamsData) asDistrict(() -> TestDb.run(con, stOutOfZoneCountLogic.class, "getCounts", p));
		PamsData to = (PamsData) rows(pd).get(0);
		assertEquals("1", cell(to, 0, "tototal"));
		assertEquals("1", cell(to, 3, "tototal"));
		HashMap hm = JobStart.params(p);
		hm.putAll(JobStart.params(new String[] {"column=tototal", "grid=To School", "school="}));
		Object list = asDistrict(() -> JobStart.run(con, stOutOfZoneCountLogic.class, "getList", hm));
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

	@Test
	void outOfZoneLoadListsEveryStudentWithItsCode() throws Exception
	{
		Object pd = TestDb.run(con, stOutOfZoneLoadLogic.class, "outOfZoneProcess", "mode=load", "year=2324", "district=c2c",
				"school=100", "grade=", "gender=", "ethnic=", "oozcodes=", "matchOnYear:bool=true");
		assertEquals(2, rows(pd).size());
		assertEquals("Z1", cell(pd, 0, "OOZ Code"));
	}

	@Test
	void p3ReportGathersTheStudentsOfTheSchool() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, stP3ReportLogic.class, "getList", "mode=getData", "year=2324", "district=c2c",
				"school=100", "specCode=");
		PamsData demo = (PamsData) cell(pd, 0, "demoPD");
		assertEquals(2, rows(demo).size());
		assertEquals("E5", cell(demo, 0, "ECode"));
		assertEquals("0.0", cell(cell(pd, 0, "creditPD"), 1, "CumCredits"));
		assertEquals("Hill High", cell(cell(pd, 0, "schoolPD"), 0, "SchoolName"));
	}

	@Test
	void religionListKeepsTheStudentsWithAReligion() throws Exception
	{
		Object v = TestDb.run(con, stPCLReligion.class, "stPCLReligion", "BuildTableData=y", "Year=2324", "District=c2c", "School=100",
				"AsOf=2024-02-01");
		assertEquals(1, ((Vector) v).size());
		assertEquals(Arrays.asList("Hall, Eve", "8001", "BAP"), ((Vector) ((Vector) v).get(0)).subList(0, 3));
	}

	@Test
	void parentContactCountsTakeTheLogsInTheRange() throws Exception
	{
		TestDb.exec(con, "insert into pclog (pcdistrict,pcschool,pcsidno,pccontbyname,pccontbyid,pcconttype,pccontdate,pccontdesc) "
				+ "values ('c2c','100','8001','Mr T','T1','P','2024-01-20','called'),('c2c','100','8001','Mr T','T1','Email','2024-01-21','')");
		Object pd = TestDb.run(con, stParentContactCountsLogic.class, "process", "year=2324", "district=c2c", "school=100", "grade=",
				"gender=", "ethnic=", "active:bool=false", "asofdate:date=2024-02-01", "fromdate:date=2024-01-01", "todate:date=2024-01-31");
		PamsData tea = (PamsData) rows(pd).get(0), stu = (PamsData) rows(pd).get(1);
		assertEquals("Mr T", cell(tea, 0, "teaname"));
		assertEquals("1", cell(tea, 0, "teaemail"));
		assertEquals("2", cell(stu, 0, "stutot"));
	}
}
