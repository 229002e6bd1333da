/*
 * Runs five discipline jobs on district 40D, each on its own school, so the seeded referrals of
 * one school do not mix into another's result. setUp opens the shared connection and inserts
 * sponsors for 104 and 105, six students and nine referrals once. The cell helper reads a row's
 * value by column name, and the suspension report test sets and then clears system properties
 * around its call.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Discipline jobs through the start, on district 40D, one school a job. */
public class DisciplineListsAndSuspensionCountsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','40D','104','Oak High'),('2526','40D','105','Elm Mid')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stldate,stethnic) values "
						+ "('D401','40D','101','2526','08','Lamb','Lou','2025-08-11',null,'0'),('D402','40D','102','2526','08','Moss','Max','2025-08-11','2025-10-01','0'),"
						+ "('D403','40D','103','2526','08','Pike','Pat','2025-08-11',null,'0'),('D404','40D','103','2526','08','Quinn','Quo','2025-08-11',null,'0'),"
						+ "('D405','40D','104','2526','08','Oday','Olu','2025-08-11',null,'0'),('D406','40D','105','2526','08','Nash','Ned','2025-08-11',null,'0')",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate,diadact1,diact1date,disatstart,disatend,diicode1,ditacode1,dilname,difname,"
						+ "disisaction,diofromdate,diotodate,didays) values "
						+ "('40D','101','D401',1,'2025-10-06','45','2025-10-11','08:00','11:00',null,null,null,null,null,null,null,null),"
						+ "('40D','101','D401',2,'2025-10-13','45','2025-10-18','08:00','11:00',null,null,null,null,null,null,null,null),"
						+ "('40D','102','D402',3,'2025-09-10','09',null,null,null,'16',null,null,null,null,null,null,null),"
						+ "('40D','102','D402',4,'2025-10-10','09',null,null,null,'16',null,null,null,null,null,null,null),"
						+ "('40D','103','D403',5,'2025-09-10',null,null,null,null,null,'06','Pike','Pat',null,null,null,null),"
						+ "('40D','103','D404',6,'2025-09-11',null,null,null,null,null,'','Quinn','Quo',null,null,null,null),"
						+ "('40D','104','D405',7,'2025-10-01',null,null,null,null,null,null,null,null,'2','2025-10-02','2025-10-04','3'),"
						+ "('40D','105','D406',8,'2025-09-10',null,null,null,null,null,'01',null,null,null,null,null,null),"
						+ "('40D','105','D406',9,'2025-09-20',null,null,null,null,null,'06',null,null,null,null,null,null)");
	}

	static Object cell(Object pd, int row, String col) throws Exception
	{
		// Looks up the column index by header name with getColumnIndex, then reads that cell from
		// the given row.
		return ((Vector) ((PamsData) pd).get_ROWS().get(row)).get(((PamsData) pd).getColumnIndex(col));
	}

	@Test
	void detentionListTakesBothSaturdays() throws Exception
	{
		Object pd = TestDb.run(con, diDetenListLogic.class, null, "CurYear=2526", "CurDistrict=40D", "SchoolRange=101", "startDate=2025-10-01", "endDate=2025-10-31",
				"startTime=", "endTime=");
		assertEquals(2, ((PamsData) pd).get_ROWS().size());
		// D401's two action-45 referrals have action dates 10-11 and 10-18, both Saturdays inside
		// October, so two rows are listed.
		assertEquals("Saturday, 10/11 Saturday, 10/18", cell(pd, 0, "dstime") + " " + cell(pd, 1, "dstime"));
	}

	@Test
	void activeMatrixLeavesOutTheReferralAfterLeaving() throws Exception
	{
		Object pd = TestDb.run(con, diIncActMatrixLogic.class, "getList", "year=2526", "district=40D", "school=102", "active:bool=true", "grade=", "from:date=2025-08-01",
				"to:date=2025-12-31", "codes=Stu", "mode=cellClick", "eth=0", "showRemote:bool=false");
		assertEquals(1, ((PamsData) pd).get_ROWS().size());
		// D402 left on 10-01, so active=true keeps referral 3 of 09-10 and drops referral 4 of
		// 10-10.
		assertEquals("3", cell(pd, 0, "direfno"));
	}

	@Test
	void officeReferralOnALaterRowCountsTheStudent() throws Exception
	{
		// The district and school properties are cleared in finally, so other tests never see
		// them.
		System.setProperty("talvelio.district", "40D");
		System.setProperty("talvelio.school", "700");
		try {
			PamsData main = (PamsData) ((PamsData) TestDb.run(con, diSuspExpReportLogic.class, "getData", "year=2526", "district=40D", "school=105", "grades=",
					"startdate:date=2025-08-01", "enddate:date=2025-12-31", "active:bool=true", "asofdate:date=2025-10-01", "show=All")).get_ROWS().get(0);
			// At school 105, D406's second referral has ditacode1 06 and the first has 01, giving
			// one office referral and one student.
			assertEquals("105 1 1", cell(main, 0, "school") + " " + cell(main, 0, "offref") + " " + cell(main, 0, "offrefstu"));
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void outOfSchoolSuspensionShowsItsDates() throws Exception
	{
		Object pd = TestDb.run(con, diSuspendCountLogic.class, null, "Year=2526", "District=40D", "School=104", "Start:date=2025-08-01", "End:date=2025-12-31", "show=ALL",
				"activeonly:bool=true");
		// D405's suspension, disisaction 2, shows its dates 10-02 and 10-04.
		assertEquals("2025-10-02 2025-10-04", cell(pd, 0, "difromdate") + " " + cell(pd, 0, "ditodate"));
	}

	@Test
	void teacherActionListLeavesOutABlankAction() throws Exception
	{
		Object pd = TestDb.run(con, diTeacherActionListLogic.class, null, "year=2526", "district=40D", "school=103", "fromDate:date=2025-08-01", "toDate:date=2025-12-31",
				"asofDate:date=2025-10-01");
		assertEquals(1, ((PamsData) pd).get_ROWS().size());
		// D404's teacher action is an empty string, so only D403 with action 06 is listed.
		assertEquals("D403", cell(pd, 0, "stsidno"));
	}
}
