/*
 * These tests check the student master web jobs and letter logging against a database shared by
 * all tests in the class, with each test writing only rows for its own district (51S, 51T, 51U or
 * 51V) so that tests do not see each other's data. Each test seeds rows with TestDb.exec, runs one
 * job method through TestDb.run or JobStart.runAll, and checks either the returned PamsData (read
 * through the rows and cell helpers) or the rows the job left in the database.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** webStuMaster.buildStuMasterRecords, saveOOZ and deleteOOZ, stLetterUtil.saveLetterLog, on districts 51S-51V. */
public class StumasterWebRecordsAndLetterLogTest
{
	/**
	 * One connection is opened once in setUp and reused by every test; nothing closes it or cleans
	 * up rows between tests.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	@Test
	void studentListOfASchoolHoldsItsStudentsAndThoseInItsRemoteSections() throws Exception
	{
		// Student 5101 is enrolled at school 100 and 5103 at school 200. Section R1 at school 200
		// names 51S/100 in its revocdistrict and revocschool columns, and 5103 is scheduled in it.
		// Student 5102 is at school 200 with no schedule row.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('5101','51S','100','2526','09','Avery','Ana'),"
						+ "('5102','51S','200','2526','09','Baker','Ben'),('5103','51S','200','2526','09','Cole','Cy')",
				"insert into resource (reyear,redistrict,reschool,resection,reisremote,revocdistrict,revocschool) values ('2526','51S','100','R1',true,null,null),('2526','51S','200','R1',null,'51S','100')",
				"insert into schedprd (scyear,scdistrict,scschool,scsec,scsidno) values ('2526','51S','200','R1','5103')");
		Object pd = TestDb.run(con, webStuMaster.class, "buildStuMasterRecords", "year=2526", "district=51S", "school=100", "twActiveOnly:bool=false");
		String sql = "select recnum from stu0001 where stdistrict = '51S' and stsidno = ";
		// The expected list holds one single-cell row per student, in this order: 5101's recnum,
		// then 5103's. 5102 must not appear, because it is neither at school 100 nor scheduled in
		// a section tied to it.
		assertEquals(Arrays.asList(new Vector(Arrays.asList(TestDb.one(con, sql + "'5101'"))), new Vector(Arrays.asList(TestDb.one(con, sql + "'5103'")))), rows(pd));
	}

	@Test
	void deletedOutOfZoneRecordReturnsSuccess() throws Exception
	{
		TestDb.exec(con, "insert into codestore (csdistrict,csschool,csyear,cssidno,cstype,cscode) values ('51T','100','2526','5111','OOZ','Z1')");
		// Only the recnum is sent in the codeStoreRecord JSON, so the delete must find the row by
		// its key alone.
		Object pd = TestDb.run(con, webStuMaster.class, "stuMasterProcess", "process=deleteooz",
				"codestore:codeStoreRecord={\"recnum\":\"" + TestDb.one(con, "select recnum from codestore where csdistrict = '51T'") + "\"}");
		// The outcome is read from the "error" column of the first row of the nested "errors"
		// PamsData, which holds "success" when the job worked.
		assertEquals("success", cell(cell(pd, 0, "errors"), 0, "error"));
	}

	@Test
	void savedOutOfZoneRecordKeepsACommentWithAnApostrophe() throws Exception
	{
		TestDb.exec(con, "insert into codestore (csdistrict,csschool,csyear,cssidno,cstype,cscode) values ('51V','100','2526','5131','OOZ','Z1')");
		// The comment value contains a single quote, so the save must keep the quote when it
		// writes the row.
		Object pd = TestDb.run(con, webStuMaster.class, "stuMasterProcess", "process=saveooz",
				"codestore:codeStoreRecord={\"recnum\":\"" + TestDb.one(con, "select recnum from codestore where csdistrict = '51V'") + "\",\"csdistrict\":\"51V\","
						+ "\"csschool\":\"100\",\"csyear\":\"2526\",\"cssidno\":\"5131\",\"cscode\":\"Z1\",\"cscomment\":\"Lives at grandmother's house\"}");
		assertEquals("success", cell(cell(pd, 0, "errors"), 0, "error"));
		// Reading the column back proves that the apostrophe was stored as written and not dropped
		// or doubled.
		assertEquals("Lives at grandmother's house", TestDb.one(con, "select cscomment from codestore where csdistrict = '51V'"));
	}

	@Test
	void savedLetterLogHoldsTheLettersText() throws Exception
	{
		// The letter text holds the {$SCHNAME$} token, and the sponsor row supplies "Elm School"
		// for district 51U, school 100.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('5121','51U','100','2526','09','Avery','Ana')",
				"insert into letters (ledistrict,leschool,lename,letext) values ('51U','100','Welcome','Dear parent at {$SCHNAME$}.')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','51U','100','Elm School')");
		// Two stLetterUtil jobs run in one call, split by "+": getJasperTable builds the letters
		// and saveLetterLog logs them. recordsHM is keyed by the student's recnum, and its value
		// picks the "Welcome" letter through a lename column.
		JobStart.runAll(con, new String[] {"stumaster.stLetterUtil", "getJasperTable", "printLetters=true", "skipLog=true", "year=2526", "district=51U", "school=100",
				"recordsHM:HashMap<PamsData>={\"" + TestDb.one(con, "select recnum from stu0001 where stdistrict = '51U'") + "\":{\"header\":[\"lename\"],\"rows\":[[\"Welcome\"]]}}",
				"pd:result", "+", "stumaster.stLetterUtil", "saveLetterLog"});
		String message = TestDb.one(con, "select llmessage from letterlog where lldistrict = '51U'");
		// The log message must hold the merged text, with the token replaced by the sponsor's
		// name.
		assertTrue(message.contains("Dear parent at Elm School."), message);
	}
}
