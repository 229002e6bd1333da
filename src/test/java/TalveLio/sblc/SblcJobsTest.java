/*
 * Tests the student-support jobs: referrals, interventions, meetings, at-risk and trend counts,
 * early-warning lists, graduation-charge counts, placement, court reports and referral mail. Each
 * test opens its own connection in try-with-resources and seeds its data through student or
 * district5. Both of those delete the district's rows first, so the counts do not depend on the
 * order of the tests or on earlier runs. Results are read as PamsData with the rows and cell
 * helpers. The office helper runs a job under system properties that name district S5's school 700
 * and clears them afterwards. One mail test has no mail server set up; the other sends to a
 * GreenMail server on a free local port.
 */
package TalveLio.sblc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.net.ServerSocket;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import org.junit.jupiter.api.Test;

/**
 * Every test connects on its own, so the class keeps no shared state apart from the system
 * properties that office sets and clears.
 */
class SblcJobsTest
{
	private static Vector rows(Object pd)
	{
		// Casts the job result to PamsData; a result of any other type throws ClassCastException.
		return ((PamsData) pd).get_ROWS();
	}

	private static Object cell(Object pd, int row, int col)
	{
		// Looks up a cell by row and column, both zero-based.
		return ((Vector) rows(pd).get(row)).get(col);
	}


	/** A student of district S4 with one SBLC and one RTI referral dated today, and an intervention. */
	private static void student(Connection con, String sidno) throws Exception
	{
		// Deletes all of district S4 from the four tables before inserting, so each call leaves
		// exactly one student. Referrals 1 (SBLC) and 2 (RTI) are dated today and referral 3
		// (SBLC) 400 days back. The single intervention belongs to referral 1.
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
			// Of the two SBLC referrals, only the one dated today is listed, because the other is
			// 400 days old; column 10 holds the name of the person who referred.
			assertEquals(1, rows(sblc).size());
			assertEquals("Mr T", cell(sblc, 0, 10));
			Object rti = TestDb.run(con, rtiReferralListLogic.class, "getData", "year=2627", "district=S4", "school=100",
					"fromDate=today", "toDate=today");
			assertEquals(1, rows(rti).size());
			// Column 9 holds the reason of the RTI referral.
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
			// Column 3 is the student ID and column 8 the tier of the intervention.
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
			// Cell 0,0 of the save result is a nested table of the student's referrals. It has 4
			// rows: the 3 seeded referrals and the new number 4.
			PamsData ref = (PamsData) cell(pd, 0, 0);
			assertEquals(4, ref.get_ROWS().size());
			String recnum = TestDb.one(con, "select recnum from sblcmast where sbdistrict = 'S4' and sbrefernum = 4");
			// A new referral records who created it as admin/Server.
			assertEquals("admin/Server", TestDb.one(con, "select sbcreatewho from sblcmast where recnum = " + recnum));

			// With update true, the row named by recnum is changed and no new referral is added.
			TestDb.run(con, webSblcEd.class, "saveReferral", "district=S4", "school=100", "sidno=4003", "update:bool=true",
					"recnum=" + recnum, "reftype=SBLC Referral", "refByName=Principal", "rdate=2026-09-02");
			assertEquals("Principal", TestDb.one(con, "select sbrefbyname from sblcmast where recnum = " + recnum));
			assertEquals("2026-09-02", TestDb.one(con, "select sbrefdate from sblcmast where recnum = " + recnum));

			// deleting referral 1 takes its interventions with it
			String first = TestDb.one(con, "select recnum from sblcmast where sbdistrict = 'S4' and sbrefernum = 1");
			// Deleting referral 1 also removes the sblcint row with sbrefernum 1, the only one, so
			// 3 referrals and no interventions are left.
			TestDb.run(con, webSblcEd.class, "deleteRef", "recnum=" + first, "refnum=1", "sidno=4003", "district=S4",
					"school=100", "ref:bool=true");
			assertEquals("3", TestDb.one(con, "select count(*) from sblcmast where sbdistrict = 'S4'"));
			assertEquals("0", TestDb.one(con, "select count(*) from sblcint where sbdistrict = 'S4'"));
		}
	}

	@Test
	void meetingSavedAndReadBack() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "4004");
			// Each row of studata pairs a column name with its value. The unknown column
			// nosuchcolumn is in the list and the save still succeeds.
			PamsData studata = new PamsData(new Vector(Arrays.asList("element", "item")), new Vector(Arrays.asList(
					new Vector(Arrays.asList("sbmeetnum", "1")), new Vector(Arrays.asList("sbmeetdate", "2026-10-05")),
					new Vector(Arrays.asList("nosuchcolumn", "x")))));
			// recnum 0 asks for a new meeting row.
			HashMap hm = JobStart.params(new String[] {"district=S4", "school=100", "sidno=4004", "refernum=1", "meetnum=1",
					"recnum=0", "lname=Smith", "fname=Ann"});
			hm.put("studata", studata);
			Object pd = JobStart.run(con, webSblcEd.class, "saveData", hm);
			assertEquals("succeeded", cell(pd, 0, 0));
			// Column 2 of the result holds the recnum of the new sblcmeet row.
			assertEquals(TestDb.one(con, "select recnum from sblcmeet where sbdistrict = 'S4'"), cell(pd, 0, 2));
			assertEquals("2026-10-05", TestDb.one(con, "select sbmeetdate from sblcmeet where sbdistrict = 'S4'"));
			Object meet = TestDb.run(con, webSblcEd.class, "getMeeting", "district=S4", "sidno=4004", "refNum=1");
			assertEquals(1, rows(meet).size());

			// Without studata the save reports failed.
			Object none = TestDb.run(con, webSblcEd.class, "saveData", "district=S4", "sidno=4004", "recnum=0");
			assertEquals("failed", cell(none, 0, 0));
		}
	}

	@Test
	void rtiInterventionSavedReadAndDeleted() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "4005");
			// refNum is given as text, and the saved sbrefernum is its number, 2.
			HashMap hm = JobStart.params(new String[] {"newRecord:bool=true", "sidno=4005", "district=S4", "school=100",
					"lname=Smith", "fname=Ann", "refNum=Referral 2", "sbtier=3", "sbcat=MATH", "sbinterv=Drill"});
			// Date(0) is the start of the epoch; it comes back from getRecord formatted as
			// 01/01/1970.
			hm.put("sbsdate", new Date(0));
			JobStart.run(con, sbRTIFormLogic.class, "saveData", hm);
			String recnum = TestDb.one(con, "select recnum from sblcint where sbdistrict = 'S4' and sbtier = '3'");
			assertEquals("2", TestDb.one(con, "select sbrefernum from sblcint where recnum = " + recnum));
			Object rec = TestDb.run(con, sbRTIFormLogic.class, "getRecord", "Recnum=" + recnum);
			assertEquals("MATH", cell(rec, 0, 2));
			assertEquals("01/01/1970", cell(rec, 0, 7));
			// The row is deleted by the recnum passed as Recnum.
			TestDb.run(con, sbRTIFormLogic.class, "deleteData", "Recnum=" + recnum);
			assertEquals("0", TestDb.one(con, "select count(*) from sblcint where recnum = " + recnum));
		}
	}

	@Test
	void teacherStudentDataLinkList() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "4006");
			// Links the student's scheduled section S1 to the resource row of teacher T9, whose
			// name comes from personalinfo, and links the course ALG to its state code.
			TestDb.exec(con, "insert into schedprd(scyear,scschool,scdistrict,scsec,scsidno,sccorcode,sccor) values ('2627','100','S4','S1','4006','C100','ALG1')",
					"insert into resource(reyear,reschool,redistrict,resection,restaffnum,recourse,regrade) values ('2627','100','S4','S1','T9','ALG','09')",
					"insert into personalinfo(pesid,pelastname,pefirstname) values ('T9','Teach','Tom')",
					"insert into courses(cocorlocal,cogdfrom,cocorcode) values ('ALG','9','C100')",
					"insert into coursestate(cocode,cocorlocal,cocorstate) values ('C100','ST-ALG','ST ALGEBRA')");
			Object pd = TestDb.run(con, sbTSDLLogic.class, "getList", "year=2627", "district=S4", "school=100");
			assertEquals(1, rows(pd).size());
			// Column 0 is the local state code from coursestate; column 11 is the teacher's name
			// in last, first order.
			assertEquals("ST-ALG", cell(pd, 0, 0));
			assertEquals("Teach, Tom", cell(pd, 0, 11));
			assertEquals("2026", cell(pd, 0, 16));
		}
	}

	/** District S5: student 5001 (grade 09, last year at school 050), school 100, a discipline incident, a failed course. */
	private static void district5(Connection con) throws Exception
	{
		// Deletes district S5 from each table, but deletes all of webparent with no district
		// filter. Student 5001 has a current row at school 100 and a last-year row at school 050,
		// which the feeder test reads. Sponsor row 700 is the central office. The webparent row is
		// linked to the student's mother through the SSN 111.
		TestDb.exec(con, "delete from stu0001 where stdistrict = 'S5'", "delete from sblcmast where sbdistrict = 'S5'",
				"delete from sponsor where spdistrict = 'S5'", "delete from discipline where didistrict = 'S5'",
				"delete from grades where grdistrict = 'S5'", "delete from stugpa where gpdistrict = 'S5'",
				"delete from webparent", "delete from editresults where erdistrict = 'S5'",
				"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stold,stmssn,stmlname,stmfname)"
						+ " values ('5001','S5','100','2627','09','Smith','Ann','F','W','N','111','Smith','Mary'),"
						+ " ('5001','S5','050','2526','08','Smith','Ann','F','W','N','111','Smith','Mary')",
				"insert into sponsor(spyear,spdistrict,spschool,spname) values ('2627','S5','100','North High'),('2627','S5','700','Office')",
				"insert into sblcmast(sbdistrict,sbschool,sbsidno,sbrefernum,sbreftype,sbrefdate,sbcreatedate,sbrefreas1)"
						+ " values ('S5','100','5001',1,'SBLC Referral','2026-10-01','2026-10-01 10:00','02'),"
						+ " ('S5','100','5001',2,'SBLC Referral','2026-10-02','2026-10-02 10:00','01')",
				"insert into discipline(didistrict,dischool,disidno,dirdate,digrade,ditacode1) values ('S5','100','5001','2026-10-05','09','06')",
				"insert into grades(grschyear,grdistrict,grschool,grsidno,grgrade,grlname,grfname,grcorlocal,grrectype,grrecperiod,grgpny,grmark,grtotgp,grperiod)"
						+ " values ('2627','S5','100','5001','09','Smith','Ann','ALG','P','1','1','F*','55','2')",
				"insert into stugpa(gpyear,gpdistrict,gpschool,gpgrade,gpsidno,gpgpaalpcd,gpcumgpaalpur,gpcarnunitse,gpcarnunitsp,gprankinclass)"
						+ " values ('2627','S5','100','09','5001',2.5,3.25,6,7,'1')",
				"insert into webparent(wbrelationship,wbssn) values ('MOTHER','111')",
				"insert into editresults(erdistrict,erschool,ersidno,erstname,ergrade,erage,erdipoints,eratpoints,ergpa,errundate)"
						+ " values ('S5','100','5001','Smith, Ann','09','15','3*','1','2.5','2026-11-30')");
	}

	/** A job run with the secAdd of district S5's central office (school 700), whose schools the reports list. */
	private static Object office(Connection con, Class<?> job, String method, String... pairs) throws Exception
	{
		// The properties are read while the job runs, so they must be set before the call.
		System.setProperty("talvelio.district", "S5");
		System.setProperty("talvelio.school", "700");
		// finally clears both properties even when the job throws, so later tests never see them.
		try {
			return TestDb.run(con, job, method, pairs);
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void atRiskBySblcReferrals() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			// The last element is minPoints, which the test replaces further down.
			String[] p = {"year=2627", "district=S5", "school=100", "stats=100", "includeStu:bool=false", "includeAtnd:bool=false",
					"includeDisc:bool=false", "includeGr:bool=false", "includeSblc:bool=true", "sblcPercent=100",
					"sblcPStart:date=2026-09-01", "sblcPStop:date=2026-12-31", "sblcYStart:date=2026-08-01",
					"sblcYStop:date=2027-05-31", "sblcPTrans=0", "sblcYTrans=1", "showStu:bool=true", "minPoints=10"};
			Object pd = TestDb.run(con, atRiskWeb.class, "getList", p);
			// Row 0 holds the student; column 9 shows the two referrals and column 10 shows 20
			// points.
			assertEquals("2/2*", cell(pd, 0, 9));
			assertEquals("20", cell(pd, 0, 10));
			// Row 2, column 2 gives a count of 1.
			assertEquals("1", cell(pd, 2, 2));
			// a student at or under the minimum points is left out
			p[p.length - 1] = "minPoints=20";
			assertEquals("0", cell(TestDb.run(con, sbAtRiskLogic.class, "getList", p), 1, 2));
		}
	}

	@Test
	void abcReportCountsIncidentsPerSchool() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			String[] p = {"year=2627", "district=S5", "school=100", "sped=All", "abcount=99", "incTI=1",
					"startdate:date=2026-08-01", "enddate:date=2027-05-31", "active:bool=true"};
			PamsData main = (PamsData) rows(office(con, sbABCReportLogic.class, "getData", p)).get(0);
			assertEquals("North High", ((Vector) main.get_ROWS().get(0)).get(1));
			// Row 0 joins school 100 with its sponsor name; with incTI 1, column 3 counts the one
			// discipline incident.
			assertEquals("1", ((Vector) main.get_ROWS().get(0)).get(3));
			p[5] = "incTI=2";
			main = (PamsData) rows(office(con, sbABCReportLogic.class, "getData", p)).get(0);
			// With incTI 2, the same column is empty.
			assertEquals("", ((Vector) main.get_ROWS().get(0)).get(3));
		}
	}

	@Test
	void parentRegistrationsCountedAndListed() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			PamsData main = (PamsData) rows(office(con, sbParentRegCountLogic.class, "getData", "mode=GET", "year=2627",
					"district=S5", "school=100")).get(0);
			// The summary row for school 100 counts the mother's registration.
			assertEquals("[100, North High, 1, 0, 0, 1]", main.get_ROWS().get(0).toString());
			Object list = TestDb.run(con, sbParentRegCountLogic.class, "getData", "mode=UPDATE", "year=2627", "district=S5",
					"school=100", "filter=Mother");
			assertEquals("Smith, Mary", cell(list, 0, 4));
			assertEquals(0, rows(TestDb.run(con, sbParentRegCountLogic.class, "getData", "mode=UPDATE", "year=2627",
					"district=S5", "school=100", "filter=Father")).size());
		}
	}

	@Test
	void feederSchoolOfLastYear() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			Object pd = TestDb.run(con, sbLADOEFeederTrendsLogic.class, "getCount", "year=2627", "district=S5", "school=100",
					"grade=09", "asofDate:date=2026-12-01", "sped=All");
			PamsData students = (PamsData) rows(pd).get(0);
			// Column 11 holds school 050, from the student's row of the year before.
			assertEquals("050", ((Vector) students.get_ROWS().get(0)).get(11));
		}
	}

	@Test
	void nonAcademicFailuresByMarkFlag() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			// p[5] and p[6] are the attvio and distvio flags, which the test switches below.
			String[] p = {"year=2627", "district=S5", "school=100", "sped=ALL", "five=ALL", "attvio:bool=true",
					"distvio:bool=false", "examvio:bool=false", "asof:date=2026-12-01"};
			Object pd = TestDb.run(con, sbNonAcFailureLogic.class, "getList", p);
			assertEquals("F*", cell(pd, 0, 9));
			// Column 9 shows the failing mark F*. Column 44 shows the gpa 2.5 from stugpa with
			// three decimals.
			assertEquals("2.500", cell(pd, 0, 44));
			p[5] = "attvio:bool=false";
			p[6] = "distvio:bool=true";
			// With only distvio set, nothing is listed.
			assertEquals(0, rows(TestDb.run(con, sbNonAcFailureLogic.class, "getList", p)).size());
		}
	}

	@Test
	void nonAcademicFailuresOfASchoolListWithAnApostrophe() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			// The school list holds the code 100 and a code with an apostrophe; the job still
			// returns the student of school 100.
			Object pd = TestDb.run(con, sbNonAcFailureLogic.class, "getList", "year=2627", "district=S5", "school=100,O'K", "grades=09",
					"sped=ALL", "five=ALL", "attvio:bool=true", "distvio:bool=false", "examvio:bool=false", "asof:date=2026-12-01");
			assertEquals(1, rows(pd).size());
			assertEquals("Smith, Ann", cell(pd, 0, 3));
		}
	}

	@Test
	void atRiskAndReferralTrendsOfASchoolListWithAnApostrophe() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			Object pd = TestDb.run(con, sbAtRiskLogic.class, "getList", "year=2627", "district=S5", "school=100,O'K", "grades=09", "stats=100",
					"includeSblc:bool=true", "sblcPercent=100", "sblcPStart:date=2026-09-01", "sblcPStop:date=2026-12-31",
					"sblcYStart:date=2026-08-01", "sblcYStop:date=2027-05-31", "sblcPTrans=0", "sblcYTrans=1", "showStu:bool=true", "minPoints=10");
			assertEquals("2/2*", cell(pd, 0, 9));
			pd = office(con, sbRefIntTrendsLogic.class, "process", "year=2627", "district=S5", "school=100,O'K",
					"grades=09", "show=School", "colName=x", "dateFrom:date=2026-01-01", "dateThru:date=2027-06-01");
			// The trend row equals the one in referralTrendsAndEarlyWarning, where the school list
			// holds only 100.
			assertEquals("[100, 1, , , , , 1, 1, , 2, 2, 2, 2, ]", rows(pd).get(0).toString());
		}
	}

	@Test
	void nonAcademicFailuresKeepAKindergartner() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// District S7 is not cleared first, so the test relies on an empty S7. The grade K is
			// not a number.
			TestDb.exec(con, "insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('7001','S7','100','2627','K','Kidd','Kim')",
					"insert into grades(grschyear,grdistrict,grschool,grsidno,grgrade,grlname,grfname,grcorlocal,grrectype,grrecperiod,grgpny,grmark,grtotgp,grperiod)"
							+ " values ('2627','S7','100','7001','K','Kidd','Kim','RDG','P','1','1','U*','55','1')");
			Object pd = TestDb.run(con, sbNonAcFailureLogic.class, "getList", "year=2627", "district=S7", "school=100", "sped=ALL",
					"five=ALL", "attvio:bool=true", "distvio:bool=false", "examvio:bool=false", "asof:date=2026-12-01");
			// The kindergarten row is kept, with grade K and the U* mark.
			assertEquals(Arrays.asList("100", "K", "1", "Kidd, Kim"), ((Vector) rows(pd).get(0)).subList(0, 4));
			assertEquals("U*", cell(pd, 0, 9));
		}
	}

	@Test
	void referralTrendsAndEarlyWarning() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			Object pd = office(con, sbRefIntTrendsLogic.class, "process", "year=2627", "district=S5", "school=100",
					"grades=09", "show=School", "colName=x", "dateFrom:date=2026-01-01", "dateThru:date=2027-06-01");
			// Row 0 is the trend line of school 100 under show=School.
			assertEquals("[100, 1, , , , , 1, 1, , 2, 2, 2, 2, ]", rows(pd).get(0).toString());
			Object dews = office(con, sbDEWSLogic.class, "getDEWSList", "mode=summary", "district=S5", "schools=100",
					"runDate:date=2026-12-01");
			assertEquals("1", cell(dews, 0, 3));
			// Column 3 of the summary counts the one student. Column 20 holds the run date of
			// editresults, written as two-digit month, day and year.
			assertEquals("11/30/26", cell(dews, 0, 20));
			dews = TestDb.run(con, sbDEWSLogic.class, "getDEWSList", "mode=list", "district=S5", "school=100",
					"column=Disc", "rundate=12/01/26", "grade=09");
			// The Disc column in list mode shows the discipline points of editresults, 3*.
			assertEquals("3*", cell(dews, 0, 5));
		}
	}

	@Test
	void graduationChargeListsDropOuts() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			TestDb.exec(con, "insert into sponsor(spyear,spdistrict,spschool,spname) values ('2526','S5','100','North High')",
					"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stold,stlcode)"
							+ " values ('5002','S5','100','2627','09','Left','Lou','N','30'), ('5003','S5','100','2627','09','Moved','Max','N','40')");
			// leave code 30 is a drop-out, 40 is not
			PamsData list = (PamsData) TestDb.run(con, sbGradChargeDeliveryLogic.class, "getList", "year=2627", "district=S5",
					"school=100", "grade=09", "asofdate:date=2026-12-01", "col=dropped", "stschool=100");
			// Only 5002, with leave code 30, is listed; 5003, with code 40, is not.
			assertEquals(1, list.get_ROWS().size());
			// Column 5 holds the student ID.
			assertEquals("5002", list.getRow(0).get(5));
		}
	}

	@Test
	void referralMailToThePrincipalFailsWithoutMailServer() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			// the principal of site S5100 in the school year of the secAdd
			String schoolyr = "20" + JobStart.buildSecAdd(con).getCurrentYear().substring(0, 2);
			// The new personalinfo row has the highest recnum, and the subquery links the position
			// to it.
			TestDb.exec(con, "delete from pesitpos where site = 'S5100'",
					"insert into personalinfo(pefirstname,pelastname,peemailtype1,peemail1) values ('Pat','Principal','02','pat@example.org')",
					"insert into pesitpos(ref,schoolyr,obj,func,site) values ((select max(recnum) from personalinfo),'" + schoolyr + "','111','2410','S5100')");
			// the sponsor rows name no mail server: the principal's address is tried and reported
			Object pd = TestDb.run(con, sbEmail.class, "processEmail", "district=S5", "school=100", "sidno=5001",
					"reftype=SBLC", "refNum:int=1", "fname=Ann", "lname=Smith");
			assertEquals(true, cell(pd, 0, 0));
			// The job returns true in the first cell and, in the second, a message naming the
			// principal's address and the missing smtp server.
			assertEquals(true, cell(pd, 0, 1).toString().contains("Email to pat@example.org not sent due to : No smtp server defined"));
		}
	}

	@Test
	void graduationChargeCountsPerSchoolInTheTermOfTheDate() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Clears district D4 and the two courses. Student 4101 has a last-year row at school
			// 050; 4102 left with code 30.
			TestDb.exec(con, "delete from stu0001 where stdistrict = 'D4'", "delete from grades where grdistrict = 'D4'",
					"delete from sponsor where spdistrict = 'D4'", "delete from switches where swdistrict = 'D4'",
					"delete from discipline where didistrict = 'D4'", "delete from courses where cocorlocal in ('ALG4','ENG4')",
					"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stold,stlcode) values"
							+ " ('4101','D4','100','2627','09','Smith','Ann','N',null), ('4101','D4','050','2526','08','Smith','Ann','N',null),"
							+ " ('4102','D4','100','2627','09','Left','Lou','N','30')",
					"insert into sponsor(spyear,spdistrict,spschool,spname) values ('2627','D4','100','North High'), ('2526','D4','100','North High')",
					// the second grading period runs from October 12th: its grades are P/2/2
					"insert into switches(swyear,swdistrict,swschool,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate,"
							+ "swgp2fromdate,swgp2thrudate) values ('2627','D4','100','03','09','12','6','2026-08-10','2026-10-09','2026-10-12','2026-12-18')",
					"insert into courses(cocorlocal,cogroup) values ('ALG4','3'), ('ENG4','1')",
					"insert into grades(grschyear,grdistrict,grschool,grsidno,grgrade,grcorlocal,grrectype,grrecperiod,grgpny,grmark) values"
							+ " ('2627','D4','100','4101','09','ALG4','P','2','2','F'), ('2627','D4','100','4101','09','ENG4','P','2','2','D'),"
							+ " ('2627','D4','100','4101','09','ENG4','P','1','1','F')",
					"insert into discipline(didistrict,dischool,disidno,dirdate,digrade,diexpel) values"
							+ " ('D4','100','4101','2026-09-15','09','Y'), ('D4','100','4101','2026-11-15','09','')");
			PamsData grid = (PamsData) rows(TestDb.run(con, sbGradChargeDeliveryLogic.class, "getCount", "year=2627", "district=D4",
					"school=100", "grade=09", "asofdate:date=2026-11-01")).get(0);
			assertEquals("[school, schoolName, expelled, dropped, english, math, referred, missed>3]", grid.get_HEADER().toString());
			// one math failure in the second period, one drop-out, one incident up to the date
			assertEquals("[100, North High, 1, 1,  , 1, 1, ]", grid.getRow(0).subList(0, 8).toString());
		}
	}

	@Test
	void referralMailedToThePrincipal() throws Exception
	{
		int port;
		// Binding port 0 lets the system choose a free port, which is closed again and handed to
		// GreenMail.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		// The account matches the one written into sponsor row 700 below, so the job can log in.
		mail.setUser("office@example.org", "mailer", "secret");
		mail.start();
		try (Connection con = TestDb.connect()) {
			district5(con);
			String schoolyr = "20" + JobStart.buildSecAdd(con).getCurrentYear().substring(0, 2);
			TestDb.exec(con, "delete from pesitpos where site = 'S5100'",
					"insert into personalinfo(pefirstname,pelastname,peemailtype1,peemail1) values ('Pat','Principal','02','pat@example.org')",
					"insert into pesitpos(ref,schoolyr,obj,func,site) values ((select max(recnum) from personalinfo),'" + schoolyr + "','111','2410','S5100')",
					// the central office's sponsor row names the mail server, its port and account
					"update sponsor set spwwwurl = '127.0.0.1', spprincemail = 'office@example.org', spsmtpuser = 'mailer', spsmtppass = 'secret',"
							+ " spsmtpport = '" + port + "' where spdistrict = 'S5' and spschool = '700'");
			Object pd = TestDb.run(con, sbEmail.class, "processEmail", "district=S5", "school=100", "sidno=5001",
					"reftype=SBLC", "refNum:int=1", "fname=Ann", "lname=Smith");
			// The first cell is false when the mail went through, where the test without a server
			// got true.
			assertEquals("[false, Emails to Administration Completed Successfully.]", rows(pd).get(0).toString());
			javax.mail.internet.MimeMessage[] got = mail.getReceivedMessages();
			// Exactly one mail arrives, addressed to the principal and naming the referral and the
			// student.
			assertEquals(1, got.length);
			assertEquals("pat@example.org", got[0].getAllRecipients()[0].toString());
			assertEquals(true, got[0].getContent().toString().contains("SBLC Referral Notification for Ann Smith."));
		} finally {
			// Stops the server even when an assertion fails.
			mail.stop();
		}
	}

	@Test
	void leapPlacementListsStudentsWhoFailedTheSpringTest() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Deletes every test row whose student ID starts with 6.
			TestDb.exec(con, "delete from stu0001 where stdistrict = 'S6'", "delete from test where tssidno like '6%'",
					"insert into sponsor(spyear,spdistrict,spschool,spname) values ('2627','S6','100','South Middle')",
					"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stedate)"
							+ " values ('6001','S6','100','2627','08','Smith','Ann','F','W','2026-08-10'), ('6002','S6','100','2627','08','Pass','Pat','M','W','2026-08-10')",
					// spring (month 03): 6001 unsatisfactory in ELA, 6002 mastery; a summer retest of 6001
					"insert into test(tssidno,tstesttype,tstestmonth,tstestyear,tsgeemla,tselascalescore,tsgeema,tsmathscalescore) values"
							+ " ('6001','02','03','2027','U',280,'AB',310), ('6002','02','03','2027','M',350,'M',360), ('6001','02','06','2027','AB',301,'AB',305)");
			HashMap hm = JobStart.params(new String[] {"district=S6", "school=100", "year=2627", "grade=08", "gender=All", "ethnic=",
					"asofDate=12/01/2026", "excludeSped=false", "onlySped=false"});
			// setParameters runs the query; getPamsData only returns its result, so it must be
			// called afterwards.
			sbLeapPlacementLogic leap = new sbLeapPlacementLogic();
			leap.setParameters(con, hm);
			Vector rows = leap.getPamsData().get_ROWS();
			// Only 6001 fails in spring, since 6002 reached mastery in both subjects.
			assertEquals(1, rows.size());
			Vector row = (Vector) rows.get(0);
			// Column 1 has the school name in upper case and column 3 the student ID.
			assertEquals("SOUTH MIDDLE 6001", row.get(1) + " " + row.get(3));
			// spring levels and scores, then the summer retest
			assertEquals("[U, 280, AB, 310, AB, 301, AB, 305]", row.subList(13, 21).toString());
		}
	}

	@Test
	void courtReportGathersTheStudentAndTheDesigns() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district5(con);
			HashMap hm = JobStart.params(new String[] {"district=S5", "school=100", "year=2627", "sidno=5001", "skipCodes=",
					"demo=true", "attend=true", "disc1=true", "disc2=true", "dateF:date=2026-08-01", "dateT:date=2026-12-31"});
			// print gets the security address directly in the parameter map.
			hm.put("secAdd", JobStart.buildSecAdd(con));
			// Instead of a table, the job returns the report fields as a HashMap.
			HashMap report = (HashMap) JobStart.run(con, sbCourtReportLogic.class, "print", hm);
			assertEquals(true, report.get("FULLNAME").toString().matches(".*Smith.*") && report.get("FULLNAME").toString().matches(".*Ann.*"));
			// ADF is the from date of dateF, written as month/day/year.
			assertEquals("08/01/2026", report.get("ADF"));
			// the detailed discipline section wins over the basic one; the summary follows the flags asked for
			assertEquals("1", report.get("DISCDETAIL"));
			// With both disc1 and disc2 set, the detailed section is on and the basic section is
			// off.
			assertEquals("0", report.get("DISCBASIC"));
			assertEquals("1", report.get("DISCSUMMARY"));
			// Both sub-report entries must be present in the map.
			assertNotNull(report.get("sblcCourtReport1"));
			assertNotNull(report.get("sblcCourtReportDiscSummary"));
		}
	}
}
