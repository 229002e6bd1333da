/*
 * Runs three scheduling operations against one connection that is seeded once with two grade-09
 * students, two sections of the same course (A1 and B1), and schedule rows placing both students
 * in A1. The rows are shared by all three tests, so each test asserts only on data the others
 * leave alone. The empty move changes nothing, the roster only reads, and the rollover writes to
 * year 5152, which no other test queries.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 66e: a move with no student chosen, the rosters of both remote and own sections, a rollover of a teacher named O'Neil. */
class SchedMoveRosterAndRolloverTest
{
	static Connection con;

	/**
	 * Casts a logic call's result to PamsData and returns its rows vector. A result of any other
	 * type fails with ClassCastException.
	 */
	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// The doubled quote in 'O''Neil' is SQL escaping, so the stored teacher name is O'Neil.
		// All rows share year 5051, district 66e and school 100, so the calls below find them with
		// the same arguments.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values "
						+ "('5051','66e','100','6601','Adams','Ann','09'),('5051','66e','100','6602','Brown','Bob','09')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,regp1,"
						+ "resemester,renumperiods,reisremote,revocdistrict,revocschool) values "
						+ "('5051','66e','100','A1','ALG1','09','O''Neil','T1','01','101',25,2,'Y','1',false,'66e','100'),"
						+ "('5051','66e','100','B1','ALG1','09','Jones','T2','02','102',25,0,'Y','1',false,'66e','100')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scstaffnum,scclsprd,scgrdprd,scclsrm,sclname,scfsname) values "
						+ "('5051','66e','100','6601','ALG1','09','A1','O''Neil','T1','01','1','101','Adams','Ann'),"
						+ "('5051','66e','100','6602','ALG1','09','A1','O''Neil','T1','01','1','101','Brown','Bob')");
	}

	@Test
	void aMoveWithNoStudentChosenLeavesTheSectionAsItWas() throws Exception
	{
		// Both semester flags are set, but sidnosVector is empty, so the move has no student to
		// act on.
		TestDb.run(con, scMoveScheduledStusLogic.class, "makeCalls", "makecall=scheduleTheStudents", "permissions=RW", "year=5051", "district=66e",
				"school=100", "fromsection=A1", "tosection=B1", "holderSectionNumber=H1", "logname=admin", "startdate=09/01/2050",
				"semestersHM:HashMap={\"s1FromSel\":true,\"s1ToSel\":true,\"copymovetype\":\"move\",\"mergemovetype\":\"copy\"}", "sidnosVector:Vector=[]");
		// string_agg ordered by scsidno gives "6601 A1,6602 A1". Both rows are still in A1, with
		// none in B1 or the holder section H1.
		assertEquals("6601 A1,6602 A1", TestDb.one(con, "select string_agg(scsidno||' '||scsec, ',' order by scsidno) from schedprd where scdistrict='66e'"));
	}

	@Test
	void theRosterTeachersByDefaultIncludeTheSchoolsOwnSections() throws Exception
	{
		Object pd = TestDb.run(con, scPrintClassRostersLogic.class, "makeCalls", "buildTeaRosterGridData=", "headers:Vector=[\"tea\"]",
				"showemptytable:bool=false", "printcoteasBool:bool=false", "year=5051", "district=66e", "school=100");
		// The first row of the result is an empty string.
		assertEquals("", rows(pd).get(0));
		// The second row is itself a PamsData with two rows, one each for A1 and B1, both of which
		// have reisremote false.
		assertEquals(2, rows(rows(pd).get(1)).size());
	}

	@Test
	void aSectionWhoseTeacherHasAnApostropheIsRolledOver() throws Exception
	{
		Object pd = TestDb.run(con, scNewMastSchedLogic.class, "makeCalls", "copyMasterSchedule=", "permissions=RW", "logname=admin", "logip=127.0.0.1",
				"curryear=5051", "newyear=5152", "district=66e", "school=100", "cat=SM", "auditrunprogname=newmast", "progversion=1");
		assertEquals("copyok", rows(pd).get(0));
		// Reading the new year's rows by resection gives "A1 O'Neil,B1 Jones", which shows the
		// apostrophe survived the copy.
		assertEquals("A1 O'Neil,B1 Jones", TestDb.one(con, "select string_agg(resection||' '||reteacher, ',' order by resection) from resource where reyear='5152' and redistrict='66e'"));
	}
}
