package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static TalveLio.stumaster.StumasterMoreJobsCTest.asDistrict;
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

/** More of the part's jobs, on the rows of district d2d: Amy Lane (09, mother Kim) and Ben Lane (10, a login of his own), school 100. */
public class StumasterMoreJobsDTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = StumasterJobsTest.con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,stecode,staddress1,stcity,ststate,stzip,sthphone,sthphone1,sthomeroom,stspec0,stmlname,stmfname,stmssn) values "
				+ "('9001','d2d','100','2324','09','Lane','Amy','A','F','W','2009-05-02','2023-08-10','E1','4 Elm St','Ruston','LA','71270',"
				+ "'318','5553333','101','GT','Lane','Kim','222'),('9002','d2d','100','2324','10','Lane','Ben','B','M','W','2008-06-03',"
				+ "'2023-08-10','E1','4 Elm St','Ruston','LA','71270','318','5554444','102','','','','')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','d2d','100','Elm High')");
	}

	@Test
	void spcLoginReportListsWhoLoggedIn() throws Exception
	{
		TestDb.exec(con, "insert into webparent (username,wblname,wbfname,wbrelationship,wbssn) values ('kim9','Lane','Kim','MOTHER','222')",
				"insert into stulogin (sldistrict,slschool,slsidno,slusername,slinactive) values ('d2d','100','9002','ben9',true)",
				"insert into audit (audate,audistrict,aulogin,auprog_cat,auprog_name) values ('2024-01-20 10:00:00','d2d','KIM9','Web','JPWeb'),"
						+ "('2024-01-21 11:00:00','d2d','ben9','Web','JPWeb')");
		Object pd = TestDb.run(con, stSPCStuLoginReportLogic.class, "getList", "year=2324", "district=d2d", "school=100", "grades=",
				"relationship=", "datefrom:date=2024-01-01", "dateto:date=2024-01-31");
		assertEquals(2, rows(pd).size());
		assertEquals(Arrays.asList("100", "Lane Amy", "9001", "09", "KIM9", "Lane Kim", "MOTHER", "2024-01-20 10:00:0", "Allowed"),
				((Vector) rows(pd).get(0)).subList(0, 9));
		assertEquals(Arrays.asList("BEN9", "Lane Ben", "STUDENT", "Denied"), Arrays.asList(cell(pd, 1, "username"), cell(pd, 1, "pname"),
				cell(pd, 1, "relationship"), cell(pd, 1, "access")));
	}
	static String recnum(String sidno) throws Exception
	{
		ResultSet rs = con.createStatement().executeQuery("select recnum from stu0001 where stdistrict='d2d' and stsidno='" + sidno + "'");
		rs.next();
		return rs.getString(1);
	}

	@Test
	void shortFormListsTheStudentsAndPrintsTheirForms() throws Exception
	{
		Object pd = TestDb.run(con, stShortFormListLogic.class, "getList", "year=2324", "district=d2d", "school=100", "grade=10",
				"sped=All", "permissions=RO", "asOfDate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("9002", cell(pd, 0, "stsidno"));
		String rec = recnum("9001");
		HashMap hm = JobStart.params(new String[] {"printRecnums=" + rec, "sidnos=9001", "district=d2d", "year=2324"});
		hm.put("recnumOrder", new HashMap(java.util.Map.of(rec, 0)));
		pd = JobStart.run(con, stShortFormListLogic.class, "printMultiple", hm);
		assertEquals("Lane Amy A", cell(pd, 0, "stuName"));
		assertEquals("Elm High", cell(pd, 0, "stuSchool"));
	}
	@Test
	void specCodePriorYearListsLastYearsCodes() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stspec0,stspec1,stedate) values "
				+ "('9101','d2e','100','2223','08','Wade','Al','LEP','GT','2022-08-10'),('9102','d2e','100','2223','08','Wade','Bo','GT','','2022-08-10')",
				"insert into calendar (clyear,cldistrict,clschool,cltype,clstart,clend) values ('2223','d2e','100','10','2022-08-10','2023-05-25')");
		Object pd = TestDb.run(con, stSpecCodePriorYearReportLogic.class, "getList", "year=2324", "district=d2e", "school=100",
				"grades=", "spec=LEP");
		assertEquals(1, rows(pd).size());
		assertEquals("9101", cell(pd, 0, "stsidno"));
		assertEquals("LEP", cell(pd, 0, "speccodes"));
	}
	@Test
	void specLoaderListsAndSavesTheCodes() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, stSpecLoader.class, "getList", "year=2324", "district=d2d", "school=100", "grades=10",
				"activeOnly:bool=true", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("Lane,Ben B", cell(pd, 0, "name"));
		((Vector) rows(pd).get(0)).set(pd.getColumnIndex("stspec3"), "AR");
		HashMap hm = new HashMap();
		hm.put("updatedata", pd);
		JobStart.run(con, stSpecLoader.class, "updateList", hm);
		ResultSet rs = con.createStatement().executeQuery("select stspec3, stchangeuser from stu0001 where stdistrict='d2d' and stsidno='9002'");
		rs.next();
		assertEquals("AR", rs.getString(1));
		assertEquals("admin", rs.getString(2));
	}
}
