package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** More stumaster jobs, on rows of district c2a: Al Ames (homeroom H1, grade 09) and Bea Bell (H2, 10) at school 200. */
public class StumasterMoreJobsATest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,sthomeroom,stcounselor) values ('8001','c2a','200','2324','09','Ames','Al','J','M','W','2009-05-01',"
				+ "'2023-08-10','H1','K1'),('8002','c2a','200','2324','10','Bell','Bea',null,'F','B','2008-06-01','2023-08-10','H2','K1')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','c2a','200','Grambling High')");
	}

	static String one(String sql) throws Exception
	{
		ResultSet rs = con.createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	@Test
	void massLoadAddsTheCodeToStudentsWithoutIt() throws Exception
	{
		TestDb.exec(con, "insert into codestore (csdistrict,cssidno,cstype,cscode,csbegindate) values ('c2a','8002','CLUBS','CH','2023-09-01')");
		String[] f = {"year=2324", "district=c2a", "school=200", "asOfDate:date=2024-02-01", "checkSped=", "check504=", "country=US"};
		assertEquals("2", cell(TestDb.run(con, CodeStoreMassLoad.class, "verifyData", f), 0, "studentCount"));
		Object pd = TestDb.run(con, CodeStoreMassLoad.class, "postData", "year=2324", "district=c2a", "school=200",
				"asOfDate:date=2024-02-01", "checkSped=", "check504=", "country=US", "type=Clubs", "code=CH", "dateFrom:date=2024-02-01");
		assertEquals("success", cell(pd, 0, "status"));
		assertEquals("8002", ((Vector) rows(cell(pd, 0, "existsPD")).get(0)).get(0));
		assertEquals("2024-02-01", one("select csbegindate from codestore where csdistrict='c2a' and cssidno='8001' and cscode='CH'"));
	}

	@Test
	void homeroomWeekLogListsTheWeekFromMonday() throws Exception
	{
		assertEquals(2, rows(TestDb.run(con, atHomeRoomWeekLogLogic.class, "getList", "year=2324", "district=c2a", "school=200",
				"asofdate:date=2024-02-01", "ledger:bool=false")).size());
		Object pd = TestDb.run(con, atHomeRoomWeekLogLogic.class, "getPrintList", "year=2324", "district=c2a", "school=200",
				"teacher=H1", "asofdate:date=2024-02-01", "ledger:bool=false");
		assertEquals("1. Ames Al J", cell(pd, 0, "stuName"));
		assertEquals("School: 200 Grambling High", cell(pd, 0, "School"));
		assertEquals("01/29/2024", cell(pd, 0, "MonDate"));
	}

	@Test
	void weekLogListsTheSectionsAndTheirStudents() throws Exception
	{
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,regrade,recourse,reperiod,regp1,remax,reteacher,"
				+ "restaffnum,reroom,resemester) values ('2324','c2a','200','S1','09','ENG1','1',12,25,'Tee','T1','R5','Y')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sctea,scstaffnum,sccor,scclsprd,scgrdprd,scgrade) values "
						+ "('2324','c2a','200','8001','S1','Tee','T1','ENG1','1','1','09')");
		Object pd = TestDb.run(con, atWeekLogListLogic.class, "getList", "year=2324", "district=c2a", "school=200", "semester=1",
				"grades=", "period=");
		assertEquals("ENG1", cell(pd, 0, "COURSE"));
		assertEquals("12", cell(pd, 0, "C1"));
		assertEquals("", cell(pd, 0, "C2"));
		pd = TestDb.run(con, atWeekLogListLogic.class, "getPrintList", "year=2324", "district=c2a", "school=200", "teacher=T1",
				"asofdate:date=2024-02-01", "grades=", "period=", "semester=", "section=");
		assertEquals("Ames, Al", cell(pd, 0, "stuName"));
		assertEquals(30, rows(pd).size());
	}

	@Test
	void workSheetsListTheHomeroomsAndTheirStudents() throws Exception
	{
		Object pd = TestDb.run(con, atWorkSheetsHRListLogic.class, "getList", "year=2324", "district=c2a", "school=200",
				"order=Homeroom Order", "asofdate:date=2024-02-01", "group:bool=false", "grades=", "semester=", "period=");
		assertEquals(2, rows(pd).size());
		pd = TestDb.run(con, atWorkSheetsHRListLogic.class, "getPrintList", "year=2324", "district=c2a", "school=200",
				"order=Homeroom Order", "teacher=H2", "asofdate:date=2024-02-01", "logdate:date=2024-02-01", "group:bool=false",
				"incStudents:bool=true", "useSat:bool=false", "grades=", "semester=", "period=");
		assertEquals("H2", cell(pd, 0, "TeacherName"));
		assertTrue(cell(pd, 0, "StudentName").toString().contains("Bell"));
	}

	@Test
	void list504ShowsTheStudentsWithA504Plan() throws Exception
	{
		TestDb.exec(con, "insert into st504 (sfdistrict,sfschool,sfyear,sfsidno,sfrefnum,sfdisabilities,sfevaldate,sfinitevaldate,sfversion,sfaccomodations) values "
				+ "('c2a','200','2324','8001',1,'5:note','2023-09-01','2023-09-01','2017','B1')");
		Object pd = TestDb.run(con, st504List.class, "st504List", "BuildTableData=y", "year=2324", "district=c2a", "school=200",
				"grades=", "team=", "counselor=", "Date:date=2024-02-01", "show=", "ssn=");
		assertEquals(1, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "stsidno"));
	}
}
