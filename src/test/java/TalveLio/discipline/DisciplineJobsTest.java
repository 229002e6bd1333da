/*
 * Calls the discipline jobs and the discUtil helpers against rows set up once, checking lists,
 * histories, counts, letters and a mail notice. District d06 holds three students; 6001 has an OSS
 * referral and a later one, and 6002 has a referral with a Monday detention. District e06 holds
 * two students with incident and action codes, ethnicity, gender and reporting staff, and feeds
 * the summary, teacher, matrix and unsafe-school counts.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DisciplineJobsTest
{
	static Connection con;

	/**
	 * Runs once, so each test reads these rows. 6001's second referral is the only d06 row with
	 * ditacode1 set, and 6002's is the only one with detention days and times.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con,
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stbirthdate) values "
						+ "('6001','2526','d06','100','Smith','Ann','09','2010-03-04'),('6002','2526','d06','100','Jones','Bob','10','2009-05-06'),"
						+ "('6003','2526','d06','100','Ames','Cy','09','2010-01-02')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','d06','100','Central High')",
				"insert into personalinfo (pesid,pedistrict,pefirstname,pelastname) values ('S9','d06','Carl','Dean')",
				"insert into discipline (didistrict,dischool,disidno,difname,dilname,direfno,dirdate,diicode1,dimotives,dieventid,difromdate,ditodate,diissoss,didays) values "
						+ "('d06','100','6001','Ann','Smith','1','2025-10-01','05','M1','7','2025-10-02','2025-10-04','OSS',3),"
						+ "('d06','100','6001','Ann','Smith','2','2025-11-05','07','','',null,null,null,null),"
						+ "('d06','100','6002','Bob','Jones','1','2025-10-15','05','','12',null,null,null,null)",
				"update discipline set dicreatedate='2025-10-01' where didistrict='d06'",
				"update discipline set ditacode1='06' where didistrict='d06' and disidno='6001' and direfno='2'",
				"update discipline set didetendfrom='2025-10-19', didetendto='2025-10-21', didows='M', dimonstart='15:00', dimonend='16:00'"
						+ " where didistrict='d06' and disidno='6002'",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('d06','100','2526','10','2025-08-10','2026-05-29'),"
						+ "('e06','100','2526','10','2025-08-10','2026-05-29')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stethnic,stgender,stbirthdate) values "
						+ "('6201','2526','e06','100','Hill','Dee','09','1','F','2010-02-03'),('6202','2526','e06','100','Lane','Eli','10','0','M','2009-04-05')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','e06','100','North High')",
				"insert into discipline (didistrict,dischool,disidno,difname,dilname,direfno,dirdate,diicode1,diadact1,diadact2,digrade,direpbystaffid,direpbylname,direpbyfname,disisincident) values "
						+ "('e06','100','6201','Dee','Hill','1','2025-10-01','04','05','11','09','T1','Teach','Tom','3'),"
						+ "('e06','100','6201','Dee','Hill','2','2025-10-08','04','03',null,'09','T1','Teach','Tom',null),"
						+ "('e06','100','6202','Eli','Lane','1','2025-10-02','05','03',null,'10','T2','Bell','Sue',null)",
				"update discipline set diadact3='', diadact4='', ditcontype='', diconfer='', diexpel='', dimidname='' where didistrict='e06'",
				"update stu0001 set stedate='2025-08-10' where stdistrict='e06'");
	}

	/**
	 * Splits a bar-joined parameter string for TestDb.run on the shared connection.
	 */
	static Object run(Class<?> job, String method, String pairs) throws Exception
	{
		return TestDb.run(con, job, method, pairs.split("\\|"));
	}

	@Test
	void referralListKeepsTheReferralsOfTheDates() throws Exception
	{
		// The window from 08-01 to 10-31 keeps 6001's 10/01 and 6002's 10/15 referrals and drops
		// 6001's 11/05 one. Alpha order sorts by last name, which puts 6002 first.
		Vector r = rows(run(diReferralLogic.class, "getList", "year=2526|district=d06|school=100|type=All|order=Alpha"
				+ "|remote=All|sped=All|show504=All|dateFrom:date=2025-08-01|dateTo:date=2025-10-31|showStuCount:bool=false"
				+ "|showSingle:bool=false|activeRefs:bool=false|todaysReferrals:bool=false|import:bool=false|oozonly:bool=false"));
		assertEquals(2, r.size());
		assertEquals("Jones, Bob", ((Vector) r.get(0)).get(2));
		assertEquals("6001", ((Vector) r.get(1)).get(4));
	}

	@Test
	void adminPendingListHoldsReferralsSentToTheOfficeWithoutAction() throws Exception
	{
		// Only 6001's referral 2, the single d06 row with ditacode1 set, is listed; column 6 holds
		// its reference number.
		Vector r = rows(run(diPrintListsLogic.class, "getData", "type=ADMIN ACTIONS|year=2526|district=d06|school=100"
				+ "|dateFrom=2025-08-01|dateTo=2026-06-30"));
		assertEquals(1, r.size());
		assertEquals("2", ((Vector) r.get(0)).get(6));
	}

	@Test
	void historyMarksOfficeReferralsMajor() throws Exception
	{
		// Both of 6001's referrals come back, each tagged in column 0, the first MI and the second
		// MA.
		Vector r = rows(run(diStuHistLogic.class, "getHistory", "year=2526|district=d06|sidno=6001"));
		assertEquals(2, r.size());
		assertEquals("MI", ((Vector) r.get(0)).get(0));
		assertEquals("MA", ((Vector) r.get(1)).get(0));
	}

	/**
	 * Casts a job result to PamsData and returns its row vector.
	 */
	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@Test
	void eventDataGivesTheStudentsReferralsInTheRange() throws Exception
	{
		// Only 6001's first referral falls by 10/31. The record carries its motives and the birth
		// date from stu0001.
		Vector r = rows(TestDb.run(con, diEventLogic.class, "getEventData", "getDisciplineRecords=1", "sidno=6001",
				"year=2526", "startD=2025-08-01", "endD=2025-10-31", "district=d06"));
		assertEquals(1, r.size());
		disciplineRecord rec = (disciplineRecord) ((Vector) r.get(0)).get(0);
		assertEquals("1", rec.getRefNum());
		assertEquals("M1", rec.getDimotives());
		assertEquals("2010-03-04", rec.getBirthdate());
	}

	@Test
	void eventStudentListTakesASchoolWhoseCodeHoldsAnApostrophe() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade) values "
						+ "('6091','2526','f06','100','Kemp','Kay','09'),('6092','2526','f06','O''K','O''Neil','Lou','09')",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate) values ('f06','100','6091','1','2025-10-01'),('f06','O''K','6092','1','2025-10-02')");
		// The school list passes the raw apostrophe, and the result has one row per student: id,
		// last name and first name.
		Vector r = rows(TestDb.run(con, diEventLogic.class, "getEventData", "loadSidnos=1", "year=2526", "district=f06", "school=100,O'K",
				"startD=2025-08-01", "endD=2025-10-31"));
		assertEquals("[[6091, Kemp, Kay], [6092, O'Neil, Lou]]", r.toString());
	}

	@Test
	void suspendCountListsOnlySuspensions() throws Exception
	{
		// Of d06's referrals only 6001's first carries OSS and suspension days, so it is the only
		// one counted.
		Vector r = rows(TestDb.run(con, diSuspendCountLogic.class, "diSuspendCountLogic", "Year=2526", "District=d06",
				"School=100", "Start:date=2025-08-01", "End:date=2026-06-30", "show=ALL"));
		assertEquals(1, r.size());
		assertEquals("6001", ((Vector) r.get(0)).get(3));
	}

	@Test
	void staffNameInEitherOrder() throws Exception
	{
		// The staff id S9 matches the personalinfo row. Order FL gives the first name then the
		// last; LF gives the last name, a comma and the first. An unknown id gives the empty
		// string.
		HashMap hm = new HashMap();
		hm.put("staffid", "S9");
		hm.put("district", "d06");
		hm.put("order", "FL");
		assertEquals("Carl Dean", discUtil.getStaffFullName(con, hm, null));
		hm.put("order", "LF");
		assertEquals("Dean, Carl", discUtil.getStaffFullName(con, hm, null));
		hm.put("staffid", "none");
		assertEquals("", discUtil.getStaffFullName(con, hm, null));
	}

	@Test
	void nextEventFollowsTheDistrictsHighest() throws Exception
	{
		// Event ids are stored as text ('7' and '12'), yet the next one is 13, so they are
		// compared as numbers. A district with no events starts at 1.
		assertEquals("13", discUtil.getNextEvent(new TalveLio.misc.PCLDataLink(con), "d06", null));
		assertEquals("1", discUtil.getNextEvent(new TalveLio.misc.PCLDataLink(con), "zz", null));
	}

	@Test
	void noReferralsListsOnlyStudentsWithoutAReferral() throws Exception
	{
		Vector r = rows(run(diNoReferralsLogic.class, "getList", "year=2526|district=d06|school=100|grade=|team="
				+ "|from:date=2025-08-01|to:date=2026-06-30|excludeminor:bool=false|order="));
		// 6003 is the only d06 student without a referral in the range.
		assertEquals(1, r.size());
		assertEquals("6003", ((Vector) r.get(0)).get(2));
	}

	@Test
	void suspensionHistoryGivesTheDaysOut() throws Exception
	{
		Vector r = rows(run(diSuspHistLogic.class, "getSuspension", "year=2526|district=d06|school=100|sidno=6001"));
		// Dates come back as MM/dd/yyyy: 10/02 to 10/04 for 6001's suspension.
		assertEquals(1, r.size());
		assertEquals("10/02/2025", ((Vector) r.get(0)).get(6));
		assertEquals("10/04/2025", ((Vector) r.get(0)).get(7));
	}

	@Test
	void detentionListGivesTheDetentionDaysOfTheWeek() throws Exception
	{
		// 6002's detention spans 10/19 to 10/21 with the days set to M. Of Sunday, Monday and
		// Tuesday only Monday 10/20 qualifies, and it is shown with the Monday times of 15:00 to
		// 16:00.
		Vector r = rows(run(diDetenListLogic.class, "diDetenListLogic", "CurYear=2526|CurDistrict=d06|SchoolRange=100"
				+ "|startDate=2025-10-01|endDate=2025-10-31|startTime=07:00|endTime=18:00"));
		assertEquals(1, r.size());
		assertEquals("6002", ((Vector) r.get(0)).get(3));
		assertEquals("Monday, 10/20 from 15:00 to 16:00", ((Vector) r.get(0)).get(8));
	}

	@Test
	void summaryCountsEachActionByGradeEthnicityAndGender() throws Exception
	{
		// header names the action tables to build and eth lists the ethnicity labels. The first
		// row of the result is the detention table.
		HashMap hm = JobStart.params("year=2526|district=e06|school=100|from:date=2025-08-01|to:date=2026-06-01|inc:bool=true|disttotal:bool=false".split("\\|"));
		hm.put("header", new Vector(Arrays.asList("03 Detention", "05 Out-of-school suspension")));
		hm.put("eth", new Vector(Arrays.asList("00 White", "01 Black")));
		PamsData detention = (PamsData) rows(JobStart.run(con, diSummaryLogic.class, "getList", hm)).get(0);
		// rows from grade -1: grade 09 is row 10, grade 10 row 11
		assertEquals("1", detention.getRow(10).get(6));
		assertEquals("1", detention.getRow(11).get(3));
		assertEquals("ALL", detention.getRow(14).get(2));
	}

	@Test
	void teacherReportCountsEachTeachersIncidents() throws Exception
	{
		HashMap hm = JobStart.params("Year=2526|District=e06|School=100|datefrom:date=2025-08-01|dateto:date=2026-06-01|reftype=Teacher|spedRGI=All|remote:bool=false".split("\\|"));
		// fields lists the incident codes to count for each teacher.
		hm.put("fields", new Vector(Arrays.asList("04 Fighting", "05 Disrupting class")));
		PamsData pd = (PamsData) rows(JobStart.run(con, diReportByTeaGradeLogic.class, "getList", hm)).get(0);
		// T1 reported both of 6201's code-04 incidents and none under 05. The total row adds
		// 6202's single code-05 incident, reported by T2.
		assertEquals("[2, , T1, Teach,Tom]", pd.getRow(0).toString());
		assertEquals("[2, 1, , Total]", pd.getRow(2).toString());
	}

	@Test
	void lettersBuildTheCorporalPunishmentFormAndTheFinsChecklist() throws Exception
	{
		// The window ending 10/05 returns only 6201's first referral, which is passed in as rec.
		Object rec = ((PamsData) TestDb.run(con, diEventLogic.class, "getEventData", "getDisciplineRecords=1", "sidno=6201",
				"year=2526", "startD=2025-08-01", "endD=2025-10-05", "district=e06")).getRow(0).get(0);
		HashMap hm = JobStart.params("year=2526|district=e06|school=100|stsidno=6201|corpPunish=true|finscheck=true".split("\\|"));
		hm.put("rec", rec);
		Vector v = (Vector) JobStart.run(con, diLettersLogic.class, "getStuData", hm);
		// Cells 12 to 14 of the result vector hold true, false, true. Cell 43 holds the corporal
		// punishment form and cell 45 the FINS checklist.
		assertEquals("[true, false, true]", v.subList(12, 15).toString());
		PamsData cp = (PamsData) v.get(43), fins = (PamsData) v.get(45);
		assertEquals("Hill, Dee 10/01/2025", cp.getRow(0).get(cp.get_HEADER().indexOf("stuName")) + " " + cp.getRow(0).get(9));
		assertEquals("Hill, Dee", fins.getRow(0).get(0));
		PamsData disc = (PamsData) fins.getRow(0).get(fins.get_HEADER().indexOf("jtmds-DISCTable"));
		// The checklist's discipline table lists both of 6201's referrals, not only the one passed
		// in.
		assertEquals(2, disc.getRowCount());
	}

	@Test
	void matrixCountsIncidentsByActionAndEthnicity() throws Exception
	{
		PamsData pd = (PamsData) rows(run(diIncActMatrixLogic.class, "getList", "year=2526|district=e06|school=100"
				+ "|from:date=2025-08-01|to:date=2026-06-01|num:bool=false|active:bool=false|showRemote:bool=false|codes=04,05")).get(0);
		Vector h = pd.get_HEADER();
		// Each column key joins an action code and an ethnicity code. 6201 (ethnic 1) has incident
		// 04 with actions 05 and 03, which fill 051 and 031 on the 04 row. 6202 (ethnic 0) has
		// incident 05 with action 03, which fills 030 on the 05 row.
		assertEquals("04 Fighting 1 1", pd.getRow(0).get(0) + " " + pd.getRow(0).get(h.indexOf("031")) + " " + pd.getRow(0).get(h.indexOf("051")));
		assertEquals("1", pd.getRow(1).get(h.indexOf("030")));
		assertEquals("Total", pd.getRow(2).get(0));
	}

	@Test
	void unsafeSchoolsCountsInSchoolSuspensionsBySisIncident() throws Exception
	{
		PamsData pd = (PamsData) rows(run(diUnsafeSchoolsLogic.class, "getList", "year=2526|district=e06|school=100|active:bool=true"
				+ "|asofdate:date=2026-05-01|sped=All|504=All|enroll=Total Enrollment")).get(0);
		// Row 3 matches the disisincident value 3 on 6201's first referral. CellClick with c=3 and
		// action ISS opens that cell and returns 6201. Note that CellClick reads asOf, while
		// getList reads asofdate.
		assertEquals("03 B Fighting 1/1", pd.getRow(3).get(0) + " " + pd.getRow(3).get(1) + " " + pd.getRow(3).get(2) + " " + pd.getRow(3).get(3));
		Vector r = rows(run(diUnsafeSchoolsLogic.class, "CellClick", "year=2526|district=e06|school=100|active:bool=true"
				+ "|asOf:date=2026-05-01|sped=All|504=All|c=3|action=ISS"));
		assertEquals("6201", ((Vector) r.get(0)).get(2));
	}

	@Test
	void deletingAnEarlierReferralMailsTheDistrictContact() throws Exception
	{
		// Port 3926 keeps this server apart from the 3927 used by the attendance mail test.
		GreenMail mail = new GreenMail(new ServerSetup(3926, "127.0.0.1", "smtp"));
		mail.start();
		try {
			System.setProperty("mail.smtp.port", "3926");
			TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname,spprincemail,spwwwurl) values ('2526','e06','700','Office','td@e06.test','127.0.0.1')");
			Object rec = ((PamsData) TestDb.run(con, diEventLogic.class, "getEventData", "getDisciplineRecords=1", "sidno=6201",
					"year=2526", "startD=2025-08-01", "endD=2025-10-05", "district=e06")).getRow(0).get(0);
			// Reflection sets the record's dicreatedate field to 2025-10-01; setAccessible lets
			// this work even when the field is not public.
			java.lang.reflect.Field created = rec.getClass().getDeclaredField("dicreatedate");
			created.setAccessible(true);
			created.set(rec, java.sql.Date.valueOf("2025-10-01"));
			HashMap hm = JobStart.params("commType:int=11|year=2526|district=e06|school=100".split("\\|"));
			hm.put("direcord", rec);
			// An empty first cell means the mail was sent. Exactly one message must reach the
			// contact address on the school-700 Office row.
			assertEquals("", ((PamsData) JobStart.run(con, diMessages.class, "sendDiscEmails", hm)).getRow(0).get(0));
			assertEquals(1, mail.getReceivedMessages().length);
			assertEquals("td@e06.test", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			mail.stop();
		}
	}
}
