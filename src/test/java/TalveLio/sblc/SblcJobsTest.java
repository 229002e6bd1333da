package TalveLio.sblc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SblcJobsTest
{
	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	private static Object cell(Object pd, int row, int col)
	{
		return ((Vector) rows(pd).get(row)).get(col);
	}

	private static String one(Connection con, String sql) throws Exception
	{
		ResultSet rs = con.createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	/** A student of district S4 with one SBLC and one RTI referral dated today, and an intervention. */
	private static void student(Connection con, String sidno) throws Exception
	{
		TestDb.exec(con, "delete from stu0001 where stdistrict = 'S4'", "delete from sblcmast where sbdistrict = 'S4'",
				"delete from sblcint where sbdistrict = 'S4'", "delete from sblcmeet where sbdistrict = 'S4'",
				"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic)"
						+ " values ('" + sidno + "','S4','100','2627','09','Smith','Ann','F','W')",
				"insert into sblcmast(sbdistrict,sbschool,sbsidno,sbrefernum,sbreftype,sbrefdate,sbrefbyname,sbrefreas4)"
						+ " values ('S4','100','" + sidno + "',1,'SBLC Referral',current_date,'Mr T','Late'),"
						+ " ('S4','100','" + sidno + "',2,'RTI Referral',current_date,'Ms R','Reading'),"
						+ " ('S4','100','" + sidno + "',3,'SBLC Referral',current_date - 400,'Old','Old')",
				"insert into sblcint(sbdistrict,sbschool,sbsidno,sblname,sbfname,sbrefernum,sbtier,sbdays,sbminutes)"
						+ " values ('S4','100','" + sidno + "','Smith','Ann',1,'2','5','30')");
	}

	@Test
	void referralListsByTypeAndDate() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "4001");
			// no school given: every school of the district
			Object sblc = TestDb.run(con, sbReferralListLogic.class, "getData", "year=2627", "district=S4");
			assertEquals(1, rows(sblc).size());
			assertEquals("Mr T", cell(sblc, 0, 10));
			Object rti = TestDb.run(con, rtiReferralListLogic.class, "getData", "year=2627", "district=S4", "school=100",
					"fromDate=today", "toDate=today");
			assertEquals(1, rows(rti).size());
			assertEquals("Reading", cell(rti, 0, 9));
		}
	}

	@Test
	void interventionList() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "4002");
			Object pd = TestDb.run(con, sbInterventionListLogic.class, "getList", "year=2627", "district=S4", "school=100");
			assertEquals(1, rows(pd).size());
			assertEquals("4002", cell(pd, 0, 3));
			assertEquals("2", cell(pd, 0, 8));
		}
	}

	@Test
	void referralSavedUpdatedAndDeleted() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "4003");
			Object pd = TestDb.run(con, webSblcEd.class, "saveReferral", "district=S4", "school=100", "sidno=4003",
					"lname=Smith", "fname=Ann", "reftype=SBLC Referral", "refByName=Coach", "rdate=2026-09-01", "refNum:int=4");
			PamsData ref = (PamsData) cell(pd, 0, 0);
			assertEquals(4, ref.get_ROWS().size());
			String recnum = one(con, "select recnum from sblcmast where sbdistrict = 'S4' and sbrefernum = 4");
			assertEquals("admin/Server", one(con, "select sbcreatewho from sblcmast where recnum = " + recnum));

			TestDb.run(con, webSblcEd.class, "saveReferral", "district=S4", "school=100", "sidno=4003", "update:bool=true",
					"recnum=" + recnum, "reftype=SBLC Referral", "refByName=Principal", "rdate=2026-09-02");
			assertEquals("Principal", one(con, "select sbrefbyname from sblcmast where recnum = " + recnum));
			assertEquals("2026-09-02", one(con, "select sbrefdate from sblcmast where recnum = " + recnum));

			// deleting referral 1 takes its interventions with it
			String first = one(con, "select recnum from sblcmast where sbdistrict = 'S4' and sbrefernum = 1");
			TestDb.run(con, webSblcEd.class, "deleteRef", "recnum=" + first, "refnum=1", "sidno=4003", "district=S4",
					"school=100", "ref:bool=true");
			assertEquals("3", one(con, "select count(*) from sblcmast where sbdistrict = 'S4'"));
			assertEquals("0", one(con, "select count(*) from sblcint where sbdistrict = 'S4'"));
		}
	}

	@Test
	void meetingSavedAndReadBack() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "4004");
			PamsData studata = new PamsData(new Vector(Arrays.asList("element", "item")), new Vector(Arrays.asList(
					new Vector(Arrays.asList("sbmeetnum", "1")), new Vector(Arrays.asList("sbmeetdate", "2026-10-05")),
					new Vector(Arrays.asList("nosuchcolumn", "x")))));
			HashMap hm = JobStart.params(new String[] {"district=S4", "school=100", "sidno=4004", "refernum=1", "meetnum=1",
					"recnum=0", "lname=Smith", "fname=Ann"});
			hm.put("studata", studata);
			Object pd = JobStart.run(con, webSblcEd.class, "saveData", hm);
			assertEquals("succeeded", cell(pd, 0, 0));
			assertEquals(one(con, "select recnum from sblcmeet where sbdistrict = 'S4'"), cell(pd, 0, 2));
			assertEquals("2026-10-05", one(con, "select sbmeetdate from sblcmeet where sbdistrict = 'S4'"));
			Object meet = TestDb.run(con, webSblcEd.class, "getMeeting", "district=S4", "sidno=4004", "refNum=1");
			assertEquals(1, rows(meet).size());

			Object none = TestDb.run(con, webSblcEd.class, "saveData", "district=S4", "sidno=4004", "recnum=0");
			assertEquals("failed", cell(none, 0, 0));
		}
	}

	@Test
	void rtiInterventionSavedReadAndDeleted() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "4005");
			HashMap hm = JobStart.params(new String[] {"newRecord:bool=true", "sidno=4005", "district=S4", "school=100",
					"lname=Smith", "fname=Ann", "refNum=Referral 2", "sbtier=3", "sbcat=MATH", "sbinterv=Drill"});
			hm.put("sbsdate", new Date(0));
			JobStart.run(con, sbRTIFormLogic.class, "saveData", hm);
			String recnum = one(con, "select recnum from sblcint where sbdistrict = 'S4' and sbtier = '3'");
			assertEquals("2", one(con, "select sbrefernum from sblcint where recnum = " + recnum));
			Object rec = TestDb.run(con, sbRTIFormLogic.class, "getRecord", "Recnum=" + recnum);
			assertEquals("MATH", cell(rec, 0, 2));
			assertEquals("01/01/1970", cell(rec, 0, 7));
			TestDb.run(con, sbRTIFormLogic.class, "deleteData", "Recnum=" + recnum);
			assertEquals("0", one(con, "select count(*) from sblcint where recnum = " + recnum));
		}
	}

	@Test
	void teacherStudentDataLinkList() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "4006");
			TestDb.exec(con, "insert into schedprd(scyear,scschool,scdistrict,scsec,scsidno,sccorcode,sccor) values ('2627','100','S4','S1','4006','C100','ALG1')",
					"insert into resource(reyear,reschool,redistrict,resection,restaffnum,recourse,regrade) values ('2627','100','S4','S1','T9','ALG','09')",
					"insert into personalinfo(pesid,pelastname,pefirstname) values ('T9','Teach','Tom')",
					"insert into courses(cocorlocal,cogdfrom,cocorcode) values ('ALG','9','C100')",
					"insert into coursestate(cocode,cocorlocal) values ('C100','ST-ALG')");
			Object pd = TestDb.run(con, sbTSDLLogic.class, "getList", "year=2627", "district=S4", "school=100");
			assertEquals(1, rows(pd).size());
			assertEquals("ST-ALG", cell(pd, 0, 0));
			assertEquals("Teach, Tom", cell(pd, 0, 11));
			assertEquals("2026", cell(pd, 0, 16));
		}
	}
}
