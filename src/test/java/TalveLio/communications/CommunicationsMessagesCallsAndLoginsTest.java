/*
 * Each test seeds its own district on one connection opened before all tests. It then runs a
 * single communications job with key=value settings and checks the table the job wrote or the rows
 * it returned. Because every test has its own district, no test depends on the order in which they
 * run.
 */
package TalveLio.communications;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs of the communications package; districts 58a to 58f. */
public class CommunicationsMessagesCallsAndLoginsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	/**
	 * Returns the PamsData row Vector itself; each element is a Vector of cells.
	 */
	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@Test
	void coreMessageOfTheDistrictWinsOverTheGenericOne() throws Exception
	{
		// Two coremessage rows share arena Q5 and code 958: one has a null district and the other
		// belongs to 58a.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname) values ('5801','58a','100','2526','Cole','Cy')",
				"insert into coremessage (cmdistrict,cmschool,cmarena,cmcode,cmmessage) values "
				+ "(null,null,'Q5','958',' Generic text.'),('58a',null,'Q5','958',' Call the office.')");
		TestDb.run(con, sendMessageLogic.class, "PostMessage", "year=2526", "district=58a", "school=100", "sidno=5801",
				"arena=Q5", "code=958", "username=admin", "message=Absent today.", "addCmmessage:bool=true");
		// The 58a text follows the posted message directly. Neither its stored leading space nor
		// the generic text appears.
		assertEquals("Absent today.Call the office.", TestDb.one(con, "select smmessage from messenger where smdistrict='58a'"));
	}

	@Test
	void notDeliveredAndNotAnsweredListsLeaveOutPendingCalls() throws Exception
	{
		// 5811 has a FAILED call and 5812 only a PENDING one.
		TestDb.exec(con, "insert into msintlog (msdistrict,msschool,mssidno,msarena,mscode,msdatetime,msstatus,msphonenum) values "
				+ "('58b','100','5811','AT','001','2025-10-06 18:00','FAILED','3185550001'),"
				+ "('58b','100','5812','AT','001','2025-10-06 18:05','PENDING','3185550002')");
		// Both field names go through the same checks; passing field as the assertion message
		// names the one that fails.
		for (String field : new String[] {"notdelivered", "notanswered"}) {
			Object pd = TestDb.run(con, callOverview.class, "processData", "mode=getMsIntlogDetails", "fieldName=" + field,
					"year=2526", "district=58b", "schools=100", "from:date=2025-10-01", "to:date=2025-10-31");
			assertEquals(1, rows(pd).size(), field);
			assertEquals("5811", ((Vector) rows(pd).get(0)).get(2), field);
		}
	}

	@Test
	void badNumberAuditKeepsRowsAfterAContactWithoutComma() throws Exception
	{
		// The stu0001 rows use the year getCurrYear reports for this connection rather than a
		// fixed one.
		String year = new TalveLio.misc.getCurrYear(con).getDate();
		// Both calls are dated the day before the run. The first contact has no comma, and the
		// second matches the stmlname and stmfname of 5822.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stmlname,stmfname) values "
				+ "('5821','58c','100','" + year + "','Adams','Al','Adams','Amy'),('5822','58c','100','" + year + "','Bell','Bo','Bell','Ann')",
				"insert into msintlog (msdistrict,msschool,mssidno,msdatetime,msstatus,msphonenum,mscontactname) values "
						+ "('58c','100','5821',current_date - 1 + time '10:00','INVALID','3185550003','Home'),"
						+ "('58c','100','5822',current_date - 1 + time '10:00','DISCONNECTED','3185550004','Bell,Ann')");
		Object pd = TestDb.run(con, cmBadNumberAuditLogic.class, "getList", "district=58c");
		assertEquals(2, rows(pd).size());
		// The row after the comma-less contact is still listed, and column 5 names its contact
		// MOTHER.
		assertEquals("MOTHER", ((Vector) rows(pd).get(1)).get(5));
	}

	@Test
	void noteForTwoSchoolsGoesToEverySectionOfEach() throws Exception
	{
		// Both school and section hold comma lists, giving two schools by two sections.
		TestDb.run(con, cmSchoolNotesLogic.class, "process", "mode=ADD", "school=101,102",
				"record:noteRecord={\"district\":\"58d\",\"school\":\"101,102\",\"year\":\"2526\",\"title\":\"Trip\",\"body\":\"Monday\","
						+ "\"type\":\"S\",\"section\":\"1,2\",\"assign\":\"\"}");
		// Sections are aggregated per school, so '1,2|1,2' means both sections were written for
		// each school.
		assertEquals("1,2|1,2", TestDb.one(con, "select string_agg(nosection, ',' order by nosection) filter (where noschool='101') || '|' || "
				+ "string_agg(nosection, ',' order by nosection) filter (where noschool='102') from notes where nodistrict='58d'"));
	}

	@Test
	void massDeleteWithoutDaysDeletesNoLogin() throws Exception
	{
		TestDb.exec(con, "insert into webparent (username,wblname,wbfname) values ('p58e','Pike','Pam')",
				"insert into audit (audate,audistrict,aulogin,auprog_name,auprog_cat) values (current_date - 10,'58e','p58e','JPWeb','Web')");
		// No days setting is passed.
		TestDb.run(con, cmManageParentLoginsLogic.class, "processData", "mode=massDelete", "year=2526", "district=58e", "school=100");
		// The login, whose audit row is ten days old, is still present.
		assertEquals("p58e", TestDb.one(con, "select username from webparent where username='p58e'"));
	}

	@Test
	void coreMessageWithTextIsSaved() throws Exception
	{
		TestDb.run(con, cmEvents.class, "processData", "mode=updateCoreMessageNew", "district=58f", "school=100", "arena=Q6",
				"code=959", "desc=Trip", "message=Bring a coat");
		// The cmmessage column takes the message setting, not desc.
		assertEquals("Bring a coat", TestDb.one(con, "select cmmessage from coremessage where cmdistrict='58f'"));
	}
}
