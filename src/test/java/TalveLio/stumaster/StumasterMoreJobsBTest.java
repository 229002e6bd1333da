package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.fees;
import static TalveLio.stumaster.StumasterJobsTest.recnum;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static TalveLio.stumaster.StumasterJobsTest.student;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** More stumaster jobs (list B); district codes c2b..., rows of their own. */
public class StumasterMoreJobsBTest
{
	static Connection con;

	@BeforeAll
	static void connect() throws Exception
	{
		Locale.setDefault(Locale.US);
		StumasterJobsTest.con = con = TestDb.connect();
	}

	static String one(String sql) throws Exception
	{
		ResultSet rs = con.createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	static PamsData table(Object... headerThenRows) throws Exception
	{
		PamsData pd = new PamsData();
		int n = (Integer) headerThenRows[0];
		pd.set_HEADER(new Vector(Arrays.asList(headerThenRows).subList(1, 1 + n)));
		for (int i = 1 + n; i < headerThenRows.length; i += n)
			pd.addRow(new Vector(Arrays.asList(headerThenRows).subList(i, i + n)));
		return pd;
	}

	/** A student of school 100 in 2324 (grade 09, born 2009-03-20), then the given columns set; the district's sponsor row once. */
	static void stu(String d, String sidno, String set) throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate) values ('" + sidno + "','" + d + "','100','2324','09','Lane','S" + sidno + "','Q','F','B','2009-03-20')",
				"update stu0001 set " + (set.isEmpty() ? "stsidno=stsidno" : set) + " where stsidno='" + sidno + "' and stdistrict='" + d + "'",
				"insert into sponsor (spyear,spdistrict,spschool,spname) select '2324','" + d + "','100','Lake High' where not exists "
						+ "(select 1 from sponsor where spdistrict='" + d + "')");
	}

	/** A student of district d with BAND 25 (5 paid) and LAB 8 in the student record's fee slots. */
	static void slotFees(String sidno, String d) throws Exception
	{
		student(sidno, d);
		TestDb.exec(con, "update stu0001 set stfee0='BAND', stfeeamount0='25', stfeetotalpayment0='5', stfee1='LAB', "
				+ "stfeeamount1='8' where stsidno='" + sidno + "'");
	}

	@Test
	void feeListSumsTheOpenBalancePerFee() throws Exception
	{
		slotFees("5001", "c2b1");
		Object pd = TestDb.run(con, stFeeListLogic.class, "getList", "year=2324", "district=c2b1", "school=100",
				"asofdate:date=2024-02-01", "order=", "useNewAddress:bool=false");
		assertEquals(1, rows(pd).size());
		assertEquals("20.00", cell(pd, 0, "BAND"));
		assertEquals("8.00", cell(pd, 0, "LAB"));
		assertEquals("28.00", cell(pd, 0, "Total"));
	}

	@Test
	void feeLoaderListsAndUpdatesTheSlots() throws Exception
	{
		slotFees("5002", "c2b2");
		Object pd = TestDb.run(con, stFeesLoaderLogic.class, "getList", "year=2324", "district=c2b2", "school=100");
		assertEquals("25.00", cell(pd, 0, "BAND"));
		assertEquals("33.00", cell(pd, 0, "Total"));
		PamsData upd = table(5, "BAND", "LAB", "BOOK", "Total", "recnum", "25", "9", "12", "", recnum("5002"));
		HashMap hm = new HashMap();
		hm.put("updatedata", upd);
		hm.put("updateC", upd.get_HEADER());
		JobStart.run(con, stFeesLoaderLogic.class, "updateList", hm);
		assertEquals("9", one("select stfeeamount1 from stu0001 where stsidno='5002'"));
		assertEquals("BOOK12", one("select stfee2||stfeeamount2 from stu0001 where stsidno='5002'"));
	}

	@Test
	void payEditorPostsAPaymentToTheListedFees() throws Exception
	{
		student("5003", "c2b3");
		fees("addfee", "sidno=5003", "dist=c2b3", "school=100", "feename=BAND Band Fee", "feeamount=25.50", "ardate:date=2024-01-10",
				"comment=uniform", "duedate:date=2024-03-01");
		String[] list = {"mode=getList", "year=2324", "district=c2b3", "school=100", "sped=ALL", "s504=All", "sLEP=",
				"fee2Post=BAND Band Fee", "date2Post:date=2024-02-01"};
		Object pd = TestDb.run(con, stFeesManagePayEditorLogic.class, "getData", list);
		assertEquals(1, rows(pd).size());
		assertEquals("$25.50", cell(pd, 0, "due"));
		HashMap hm = JobStart.params(new String[] {"mode=post", "amt2Post=10", "payType=CA - Cash", "district=c2b3",
				"fee2Post=BAND Band Fee", "date2Post:date=2024-02-02"});
		hm.put("feeids", table(2, "stsidno", "feeid", "5003", cell(pd, 0, "feeid")));
		assertEquals("success", cell(JobStart.run(con, stFeesManagePayEditorLogic.class, "getData", hm), 0, "type"));
		assertEquals("$15.50", cell(TestDb.run(con, stFeesManagePayEditorLogic.class, "getData", list), 0, "due"));
		Object tr = TestDb.run(con, stFeesTransactionLogic.class, "getList", "year=2324", "district=c2b3", "school=100",
				"fromDate:date=2024-01-01", "toDate:date=2024-05-30", "asofDate:date=2024-02-01", "fees=BA");
		assertEquals(2, rows(tr).size());
		assertEquals("$25.50", cell(tr, 0, "debit"));
		assertEquals("$10.00", cell(tr, 1, "credit"));
	}

	@Test
	void firstPeriodReportListsTheScheduledStudents() throws Exception
	{
		student("5004", "c2b4");
		TestDb.exec(con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,scclsprd,sctea,sccor,scgrdprd,scclsrm) values "
				+ "('2324','c2b4','100','5004','1','T9','ENG1','S1','R5'),('2324','c2b4','100','5004','2','T8','ALG1','S1','R6')");
		Object pd = TestDb.run(con, stFirstPdStuRptLogic.class, "getList", "year=2324", "district=c2b4", "school=100", "class=1");
		assertEquals(1, rows(pd).size());
		assertEquals("Reed,Cy D", cell(pd, 0, "name"));
		assertEquals("ENG1", cell(pd, 0, "sccor"));
		assertEquals("R5", cell(pd, 0, "scclsrm"));
	}

	@Test
	void gainLossMsCountsTheGainsAndLossesInTheWindow() throws Exception
	{
		stu("c2b5", "5051", "stedate='2023-09-05', stecode='E4'");
		stu("c2b5", "5052", "stldate='2024-01-15', stlcode='T5'");
		Object pd = TestDb.run(con, stGainLossMSWeb.class, "getList", "year=2324", "district=c2b5", "school=100",
				"fromDate:date=2023-08-01", "toDate:date=2024-05-30");
		assertEquals(3, rows(pd).size());
		assertEquals("1", cell(pd, 0, "gis"));
		assertEquals("1", cell(pd, 1, "los"));
		assertEquals("ZZ TOTALS", cell(pd, 2, "name"));
		assertEquals("1", cell(pd, 2, "total"));
	}

	@Test
	void gradeVsAgeCountsAndListsTheOverAge() throws Exception
	{
		stu("c2b6", "5061", "");
		stu("c2b6", "5062", "stbirthdate='2010-06-01'");
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=c2b6", "school=100", "grade=", "activeC:bool=true",
				"asOf:date=2024-02-01", "birthDateAsOf:date=2023-09-30", "show=", "stschool=100", "totals=Lake High"});
		hm.put("grades", new Vector(Arrays.asList("99", "99", "99", "99", "99", "99", "99", "99", "99", "99", "13", "99", "99", "99")));
		hm.put("tabs", new Vector(Arrays.asList("Over Age")));
		PamsData table = (PamsData) rows(JobStart.run(con, stGradeVSAgeCount.class, "getCount", hm)).get(0);
		assertEquals("1", cell(table, 0, "09"));
		assertEquals("1", cell(table, 1, "Total"));
		Object list = JobStart.run(con, stGradeVSAgeCount.class, "getList", hm);
		assertEquals(1, rows(list).size());
		assertEquals("5061", cell(list, 0, "sidno"));
		assertEquals("14", cell(list, 0, "age"));
	}

	@Test
	void homeroomSignatureSheetCountsTheGrades() throws Exception
	{
		stu("c2b7", "5071", "sthomeroom='H1'");
		stu("c2b7", "5072", "sthomeroom='H1'");
		stu("c2b7", "5073", "sthomeroom='H2', stgrade='10'");
		String[] p = {"year=2324", "district=c2b7", "school=100", "grades=", "asofdate:date=2024-02-01", "double:bool=false"};
		assertEquals(2, rows(TestDb.run(con, stHmrmSignaturesListLogic.class, "getList", p)).size());
		Object pd = TestDb.run(con, stHmrmSignaturesListLogic.class, "getPrintList", p);
		assertEquals(3, rows(pd).size());
		assertEquals("2", cell(pd, 1, "grade09"));
		assertEquals("1", cell(pd, 2, "grade10"));
	}

	@Test
	void homelessListTakesTheHomelessPrograms() throws Exception
	{
		stu("c2b8", "5081", "stlunch='F'");
		stu("c2b8", "5082", "");
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values "
				+ "('c2b8','700','2324','10','2023-08-10','2024-05-30')",
				"insert into programs (pryear,prdistrict,prschool,prsidno,prprograms0,prprogrambegdate0) values "
						+ "('2324','c2b8','100','5081','16','2023-09-01'),('2324','c2b8','100','5082','GT','2023-09-01')");
		Object pd = TestDb.run(con, stHomelessLogic.class, "getList", "year=2324", "district=c2b8", "school=100", "grades=09",
				"active:bool=true", "skip:bool=false", "showSSN:bool=false", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("5081", cell(pd, 0, "sidno"));
		assertEquals("16", cell(pd, 0, "hcode"));
		assertEquals("F", cell(pd, 0, "stlunch"));
	}
}
