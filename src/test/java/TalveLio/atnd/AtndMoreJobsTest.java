package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static TalveLio.atnd.AtndJobsTest.rows;
import static TalveLio.atnd.AtndJobsTest.run;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The atnd jobs that AtndJobsTest leaves out, on rows of district c6. */
public class AtndMoreJobsTest
{
	@BeforeAll
	static void setUp() throws Exception
	{
		AtndJobsTest.con = TestDb.connect();
		TestDb.exec(AtndJobsTest.con,
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,sthomeroom,stold,stedate,stldate,stethnic,stgender) values "
						+ "('6601','2526','c6','100','Able','Amy','','09','H1','N','2025-08-10',null,'1','F'),"
						+ "('6602','2526','c6','100','Baker','Ben','','10','H2','N','2025-08-10',null,'0','M'),"
						+ "('6603','2526','c6','100','Cole','Cy','','09','H1','N','2025-08-10','2025-09-24','1','M')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','c6','100','C6 High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('c6','100','2526','10','2025-08-10','2026-05-29','360')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe,atcoreason,atlname,atfname) values "
						+ "('c6','100','6601','2025-09-10','14','08','15','U','overslept','Able','Amy'),"
						+ "('c6','100','6601','2025-09-11','01','08','00','E','sick','Able','Amy'),"
						+ "('c6','100','6601','2025-09-13','01','08','00','U','','Able','Amy'),"
						+ "('c6','100','6602','2025-09-19','01','08','00','U','','Baker','Ben'),"
						+ "('c6','100','6602','2025-09-22','01','08','00','U','','Baker','Ben'),"
						+ "('c6','100','6603','2025-09-23','01','08','00','U','','Cole','Cy'),"
						+ "('c6','100','6603','2025-09-24','01','08','00','U','','Cole','Cy')",
				"update attendance set atdrposted='2025-09-12', atdrexcd='01', atdrexcuse='E', atdrexreason='doctor note' where atsidno='6601' and atrecdate='2025-09-11'",
				"insert into resource (redistrict,reschool,reyear,reteacher,restaffnum,recourse,resection,reperiod,regp1,regrade) values "
						+ "('c6','100','2526','Teach, Tom','T1','ENGLISH I','101','1',1,'09'),('c6','100','2526','Adams, Al','T2','ALGEBRA I','201','2',1,'10')");
	}

	static final String C6 = "year=2526|district=c6|school=100|permissions=RW";

	static Vector row(Object pd, int i)
	{
		return (Vector) rows(pd).get(i);
	}

	@Test
	void signatureListHoldsTheHomeroomsStudents() throws Exception
	{
		Vector r = rows(run(atSignatureListLogic.class, "processData", C6 + "|mode=loadList|homeroom=H1"));
		// 6603 of H1 has left
		assertEquals("[[Able, Amy , 6601, 09, H1]]", r.toString());
	}

	@Test
	void attendLogAndRollbookListTheClasses() throws Exception
	{
		assertEquals("[100, Teach, Tom, T1, ENGLISH I, 101, 1]", row(run(atAttendLogLogic.class, "getData", C6 + "|staffID=T1"), 0).toString());
		Vector r = rows(run(atAttendRollbookLogic.class, "getData", C6 + "|grade=10|clsprd=|order=Alpha Order"));
		assertEquals("[[Adams, Al, 10, 2, ALGEBRA I, 201]]", r.toString());
	}

	@Test
	void tardyListGivesTheTardiesOfTheStudent() throws Exception
	{
		assertEquals("[[2025-09-10, 08:15, U, overslept, , ]]", rows(run(atTardyListLogic.class, "getData", C6 + "|sidno=6601")).toString());
	}

	@Test
	void nonInstructionalDayAuditFindsTheSaturdayRecord() throws Exception
	{
		Vector r = rows(run(atNIDAuditLogic.class, "atNIDAuditLogic", C6 + "|BuildTableData|StartDate:date=2025-09-01|EndDate:date=2025-09-30"));
		assertEquals(1, r.size());
		assertEquals("2025-09-13 6601", ((Vector) r.get(0)).get(2) + " " + ((Vector) r.get(0)).get(4));
	}

	@Test
	void excuseListHoldsTheExcusesPostedInTheRange() throws Exception
	{
		Vector r = rows(run(atExcuseListLogic.class, "atExcuseListLogic", C6 + "|BuildTableData|StartDate:date=2025-09-01|EndDate:date=2025-09-30"));
		assertEquals(1, r.size());
		assertEquals("2025-09-12 01 E doctor note", ((Vector) r.get(0)).subList(6, 10).toString().replaceAll("[\\[\\],]", ""));
	}

	@Test
	void leaversWithTheirLastDaysAbsent() throws Exception
	{
		String p = C6 + "|BuildTableData|asof:date=2025-12-01|grade=|gender=|ethnic=|minDays=";
		assertEquals("6603", row(run(atLeaversConsAbsLogic.class, "atLeaversConsAbsLogic", p + "2"), 0).get(2));
		assertEquals(0, rows(run(atLeaversConsAbsLogic.class, "atLeaversConsAbsLogic", p + "3")).size());
	}
	@Test
	void duplicateAuditFlagsTheSecondRecordOfADay() throws Exception
	{
		TestDb.exec(AtndJobsTest.con, "insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values ('c6','100','6602','2025-09-19','01','08','00','U')");
		Vector r = rows(run(atDupAuditLogic.class, "atDupAuditLogic", C6 + "|BuildTableData|StartDate:date=2025-09-15|EndDate:date=2025-09-20"));
		assertEquals("6602 DUP", ((Vector) r.get(0)).get(2) + " " + ((Vector) r.get(0)).get(10));
	}

	@Test
	void endOfDayListsWhoIsOutOnTheDate() throws Exception
	{
		Vector r = rows(run(atEODLogic.class, "atEODLogic", C6 + "|BuildTableData|AttenDate:date=2025-09-10|PrintSched=false|grades="));
		assertEquals(1, r.size());
		assertEquals("6601 08:15 14 U overslept", ((Vector) r.get(0)).subList(1, 2) .get(0) + " " + ((Vector) r.get(0)).subList(5, 9).toString().replaceAll("[\\[\\],]", ""));
	}

	@Test
	void tardyCountsTheTardiesOfThePeriod() throws Exception
	{
		HashMap hm = TalveLio.JobStart.params((C6 + "|grades=|greaterThan=|tardy1=1|tardy2=2|tardy3=3|tardy4=4|tardy5=5|tardy6=6|team="
				+ "|startD:date=2025-09-01|endD:date=2025-09-30|skipExcused:bool=false|incUnexcused:bool=false|todaysTardies:bool=false").split("\\|"));
		hm.put("tabs", new Vector(Arrays.asList("Main")));
		PamsData main = (PamsData) rows(TalveLio.JobStart.run(AtndJobsTest.con, atTardyLogic.class, "getCount", hm)).get(0);
		// none today; one this period, one this year, one student with one tardy
		assertEquals("[, 1, 1, 1, , , , , , 1]", main.getRow(0).subList(2, 12).toString());
		hm.put("filter", "ytd");
		PamsData who = (PamsData) TalveLio.JobStart.run(AtndJobsTest.con, atTardyLogic.class, "getCount", hm);
		assertEquals(1, who.getRowCount());
		assertEquals("6601", who.getRow(0).get(2));
	}
}
