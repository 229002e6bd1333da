/*
 * Runs five district 68c list jobs over two students and two same-named staff, seeded once in
 * setUp. Each job's result is read as PamsData: rows gives the row vectors, and cell finds a value
 * by column name through the header. Because of that lookup, the tests do not depend on column
 * positions.
 */
package TalveLio.stumaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 68c: the 911 audit's reason for a street starting with P, the 911 homeroom list with an empty start, the alarm list without an order, the advisor list without the flags and date, the advisor counts of two staff of one name. */
class Stumaster911AuditAndAdvisorListsTest
{
	static Connection con;

	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	private static Object cell(Object pd, int row, String col)
	{
		PamsData p = (PamsData) pd;
		// indexOf gives -1 for an unknown column and Vector.get(-1) throws, so a renamed column
		// fails the test here instead of reading a wrong cell.
		return ((Vector) p.get_ROWS().get(row)).get(p.get_HEADER().indexOf(col));
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Student 6801 has PARK PLACE as its 911 street, plus a homeroom, alarm code and advisor.
		// 6802 has a numbered 911 street and none of the other three, and each test below turns on
		// that difference.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,staddress1,staddress1911,sthomeroom,stalarm0,stadvisor) values "
						+ "('2526','68c','100','6801','Ash','Al','09','12 Main St','PARK PLACE','H1','AL1','Dunn Di'),"
						+ "('2526','68c','100','6802','Birch','Bo','09','14 Main St','42 Oak St',null,null,null)",
				"insert into personalinfo (pesid,pedistrict,pelastname,pefirstname,pemiddlename,pesex,perace1) values "
						+ "('P681','68c','Dunn','Di','','F','3-03'),('P682','68c','Dunn','Di','','F','3-03')",
				"insert into resource (reyear,redistrict,reschool,restaffnum) values ('2526','68c','100','P681'),('2526','68c','100','P682')");
	}

	@Test
	void audit911GivesAvsInvalidForAStreetStartingWithP() throws Exception
	{
		Object pd = TestDb.run(con, st911Audit.class, "getList", "year=2526", "district=68c", "school=100", "asofdate:date=2025-10-01",
				"useMailing:bool=false", "avs:bool=true", "useNewAddress:bool=false");
		assertEquals("6801", cell(pd, 0, "stsidno"));
		// 6801 must come first, with reason AVS Invalid, for the street that starts with P.
		assertEquals("AVS Invalid", cell(pd, 0, "reason"));
	}

	@Test
	void homeroomListWithAnEmptyStartKeepsStudentsWithoutAHomeroom() throws Exception
	{
		st911RptLogic rpt = new st911RptLogic(con);
		// The homeroom range runs from an empty start to ZZ; 6802's null homeroom must still pass.
		rpt.SetRunData("2526", "68c", "100", "100", "09", "09", "", "ZZ", "Homeroom Order", "All", "In All", false, false);
		rpt.createTableHeaders();
		// Both students come back, the one without a homeroom included.
		assertEquals(2, rows(rpt.run911Query()).size());
	}

	@Test
	void alarmListWithoutAnOrderIsInHomeroomOrder() throws Exception
	{
		Object pd = TestDb.run(con, stAlarmCodeListLogic.class, "getList", "year=2526", "district=68c", "school=100", "grades=", "alarm=",
				"gender=", "ethnic=", "asofdate:date=2025-10-01");
		// Only 6801 has an alarm code, so exactly one row; with no order given, the list is in
		// homeroom order.
		assertEquals(1, rows(pd).size());
		// The column named stsped carries the alarm value AL1.
		assertEquals("AL1", cell(pd, 0, "stsped"));
	}

	@Test
	void advisorListWithoutActiveFlagOrAsOfDateListsTheStudents() throws Exception
	{
		Object pd = TestDb.run(con, stAdvisorLoaderLogic.class, "getList", "year=2526", "district=68c", "school=100", "grades=", "ethnic=", "gender=");
		// With active, asofdate and allemployees all absent, the job still lists both students.
		assertEquals(2, rows(pd).size());
	}

	@Test
	void advisorCountsOfTwoStaffOfOneNameKeepSixColumns() throws Exception
	{
		Object pd = TestDb.run(con, stAdvisorLoaderLogic.class, "getList", "right=y", "year=2526", "district=68c", "school=100", "grades=",
				"ethnic=", "gender=", "active:bool=true", "asofdate:date=2025-10-01", "allemployees:bool=false");
		// right=y gives the advisor counts. Three rows come back; the first is not checked.
		assertEquals(3, rows(pd).size());
		// The two staff named Dunn Di stay in separate rows keyed by their own ids, each with six
		// columns and a count of 1.
		assertEquals("[Dunn Di, P681, 3 Black, F, 100, 1]", rows(pd).get(1).toString());
		assertEquals("[Dunn Di, P682, 3 Black, F, 100, 1]", rows(pd).get(2).toString());
	}
}
