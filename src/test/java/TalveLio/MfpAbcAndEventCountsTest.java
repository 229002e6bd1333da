/*
 * Checks counts made by three jobs over one shared setup in district M6A. The counts are the MFP
 * total of public students, the ABC report's row for a school whose student got an F, and an event
 * list that leaves out a student who had left. setUp inserts every row once before any test, and
 * the tests only read them through the one static connection, so their order does not matter.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Counts through the start, on district M6A: the MFP's public total, the ABC report's discipline of a student with an F, an event's leaver. */
public class MfpAbcAndEventCountsTest
{
	/**
	 * Opened once in setUp and shared by every test of the class.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Two identical special-ed students with exceptionality 04, each with a service, an IEP
		// and an evaluation row; the birth date is set eight years before the day the test runs,
		// so their age does not drift with the run date.
		for (String s : new String[] {"M6A1", "M6A2"})
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stbirthdate,stold) values "
							+ "('" + s + "','M6A','001','2425','05','Smith','Ann','2024-08-10',current_date - interval '8 years','N')",
					"insert into specialed (sesidno,sedistrict,seschool,selname,sefname,sedatabase,seprimexceptcode,seextendedprimeexcept,seservstartdate,secomprptdisspvdate) "
							+ "values ('" + s + "','M6A','001','Smith','Ann','CURRENT','04','04','2024-09-01','2024-10-01')",
					"insert into specialedservices (sesidno,ssdistrict,seservicecode,seservstartdate,seservprovnum) values ('" + s + "','M6A','01','2024-09-01','123456789')",
					"insert into specialediep (sesidno,sidistrict,seiepplccommeetdate,seservplandate,separsignplcdate,seplacesrvdetermcode,seservplanplace) "
							+ "values ('" + s + "','M6A','2024-09-01','2024-09-01','2024-09-01','1','1')",
					"insert into specialedeval (sesidno,secomprptdisspvdate,seextendedprimeexcept) values ('" + s + "','2024-10-01','04')");
		// Student 6201 of school 200 has a referral and an F in ENG7M6A; 6301 left on 2025-09-24
		// and 6302 has no leave date, and both have a referral dated 2025-10-01 at school 100.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','M6A','200','Hill Middle'),('2526','M6A','700','Office')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stldate,stold) values ('6201','M6A','200','2526','07','Fox','Ben',null,null,'N'),"
						+ "('6301','M6A','100','2526','09','Lee','Kim','2025-08-10','2025-09-24','N'),('6302','M6A','100','2526','09','Moss','Dan','2025-08-10',null,'N')",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate,digrade,ditacode1) values ('M6A','200','6201',1,'2025-10-05','07','06'),"
						+ "('M6A','100','6301',2,'2025-10-01','09',null),('M6A','100','6302',3,'2025-10-01','09',null)",
				"insert into courses (codistrict,coschool,coyear,cocorlocal,cogroup) values ('M6A','200','2526','ENG7M6A',1)",
				"insert into grades (grschyear,grdistrict,grschool,grsidno,grgrade,grlname,grfname,grcorlocal,grrectype,grrecperiod,grmark) "
						+ "values ('2526','M6A','200','6201','07','Fox','Ben','ENG7M6A','P','1','F')");
	}


	@Test
	void mfpTotalsTwoPublicStudents() throws Exception
	{
		// The first row of the job's result is the table of counts by disability.
		PamsData counted = (PamsData) ((PamsData) JobStart.runAll(con, new String[] {"sped.seMFPLogic", "buildData", "year=2425", "district=M6A", "school=001",
				"asofDate:date=2025-01-20", "buildList=1"})).get_ROWS().get(0);
		// Moves to the final row, where the totals are.
		counted.last();
		// Both M6A students are expected as public, giving 2 in totalpublic and 2 in total on the
		// TOTAL row.
		assertEquals("TOTAL 2 2", counted.getString("disability") + " " + counted.getString("totalpublic") + " " + counted.getString("total"));
	}

	@Test
	void abcReportCountsTheDisciplineOfAStudentWithAnF() throws Exception
	{
		// Both properties are set only around this job and cleared in finally, so a failing call
		// or assertion does not leave them set for other tests.
		System.setProperty("talvelio.district", "M6A");
		System.setProperty("talvelio.school", "700");
		try {
			PamsData main = (PamsData) ((PamsData) JobStart.runAll(con, new String[] {"sblc.sbABCReportLogic", "getData", "year=2526", "district=M6A", "school=200",
					"sped=All", "abcount=99", "incTI=1", "startdate:date=2025-08-01", "enddate:date=2026-05-31", "active:bool=true"})).get_ROWS().get(0);
			// The first five cells of the main table's first row are expected to be school 200,
			// its sponsor name, a blank, then 1 and 1 from 6201's single referral.
			assertEquals("[200, Hill Middle, , 1, 1]", ((Vector) main.get_ROWS().get(0)).subList(0, 5).toString());
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void eventListLeavesOutTheLeaver() throws Exception
	{
		// The event range is the single day 2025-10-01, the date of both school-100 referrals.
		PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"discipline.diEventLogic", "getEventData", "loadSidnos=1", "year=2526", "district=M6A", "school=100",
				"startD=2025-10-01", "endD=2025-10-01"});
		// Only 6302 is expected, because 6301's leave date of 2025-09-24 comes before the event
		// day.
		assertEquals("[[6302, Moss, Dan]]", pd.get_ROWS().toString());
	}
}
