package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class TranscriptsJobsTest
{
	/** The mainPD of the certificate editor's answer. */
	private static Vector listRows(Object pd)
	{
		return ((PamsData) ((Vector) ((PamsData) pd).get_ROWS().get(1)).get(1)).get_ROWS();
	}

	private static String one(Connection con, String sql) throws Exception
	{
		ResultSet rs = con.createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	private static Object editor(Connection con, String mode, HashMap certificate, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		hm.put("mode", mode);
		hm.put("country", "TH");
		hm.put("state", "");
		hm.put("district", "T4");
		if (certificate != null) hm.put("certificateMap", certificate);
		return JobStart.run(con, thaiTWTranscriptCertificateEditorLogic.class, "getData", hm);
	}

	@Test
	void certificateNumbersInsertedListedUpdatedDeleted() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "delete from thtransnumbers where tndistrict = 'T4'");
			HashMap cert = new HashMap();
			cert.put("tnsidno", "5001");
			cert.put("tntype", "T");
			cert.put("tnlevel", "03");
			cert.put("tnset", "5");
			cert.put("tntranscript", "12");
			Object pd = editor(con, "insert", cert);
			// the blank row for a new entry, then the saved one
			assertEquals(2, listRows(pd).size());
			String recnum = one(con, "select recnum from thtransnumbers where tndistrict = 'T4'");
			assertEquals("12", one(con, "select tntranscript from thtransnumbers where recnum = " + recnum));
			assertEquals("admin", one(con, "select tncreatewho from thtransnumbers where recnum = " + recnum));

			cert.put("recnum", recnum);
			cert.put("tncertificate", "7");
			cert.put("tnset", "2");
			editor(con, "update", cert);
			assertEquals("7", one(con, "select tncertificate from thtransnumbers where recnum = " + recnum));

			// the set filter is a number: sets from 3 on leave out set 2
			assertEquals(1, listRows(editor(con, "load", null, "tnset=3")).size());
			assertEquals(2, listRows(editor(con, "load", null, "tnset=2", "sidno=5001", "datefrom=2000-01-01")).size());

			editor(con, "delete", cert);
			assertEquals("0", one(con, "select count(*) from thtransnumbers where tndistrict = 'T4'"));
		}
	}

	@Test
	void gpaRankingListedAndRankChanged() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "delete from stu0001 where stdistrict = 'T5'", "delete from stugpa where gpdistrict = 'T5'",
					"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('5101','T5','100','2627','09','Lee','Kim')",
					"insert into stugpa(gpyear,gpdistrict,gpschool,gpgrade,gpsidno,gpcumgpaalpur,gpcarnunitse,gpcarnunitsp,gprankinclass)"
							+ " values ('2627','T5','100','09','5101',3.25,6,7,'1')");
			String[] p = {"year=2627", "district=T5", "school=100", "grades=09"};
			PamsData pd = (PamsData) TestDb.run(con, trGPARankingReportLogic.class, "getData", p);
			assertEquals("3.2500", ((Vector) pd.get_ROWS().get(0)).get(8));
			assertEquals("1   of  1", ((Vector) pd.get_ROWS().get(0)).get(12));
			pd = (PamsData) TestDb.run(con, grGPARankingReportLogic.class, "getData", p);
			assertEquals("3.25", ((Vector) pd.get_ROWS().get(0)).get(6).toString());

			// only a user with RW permissions changes a rank
			PamsData no = (PamsData) TestDb.run(con, trGPARankingReportLogic.class, "getData", "year=2627", "district=T5",
					"school=100", "grades=09", "mode=changeRank", "sidno=5101", "newVal=2");
			assertEquals("failed", ((Vector) no.get_ROWS().get(0)).get(0));
			TestDb.run(con, trGPARankingReportLogic.class, "getData", "year=2627", "district=T5", "school=100", "grades=09",
					"mode=changeRank", "permissions=RW", "sidno=5101", "newVal=2");
			assertEquals("2", one(con, "select gprankinclass from stugpa where gpdistrict = 'T5'"));
			assertEquals("admin", one(con, "select gprankwho from stugpa where gpdistrict = 'T5'"));
		}
	}

	@Test
	void dualEnrollmentCoursesOfTranscripts() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "delete from stu0001 where stdistrict = 'T6'", "delete from transcpt where trdistrict = 'T6'",
					"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stcohortyear)"
							+ " values ('6001','T6','100','2627','09','Lee','Kim','F','W','2030')",
					"insert into transcpt(trdistrict,trschyear,trsidno,trcorlocal,trrectype,trrecperiod,trmark,trcomm,trcollegehour,trenrollschool)"
							+ " values ('T6','2526','6001','ENG1','F','1','a','D',3,'900'), ('T6','2526','6001','PE','F','1','B','',null,'')");
			// only the course marked D (dual enrollment) is listed
			PamsData pd = (PamsData) TestDb.run(con, trDualEnrollmentAuditLogic.class, "getData", "year=2627", "district=T6",
					"school=100", "grades=09", "eth=W", "gen=F");
			assertEquals(1, pd.get_ROWS().size());
			assertEquals("ENG1", pd.getRow(0).get(3));
			assertEquals("3", pd.getRow(0).get(7));
			pd = (PamsData) TestDb.run(con, trCohortDualEnrollmentReportLogic.class, "getData", "year=2627", "district=T6",
					"school=100", "cohort=2030");
			assertEquals(1, pd.get_ROWS().size());
			assertEquals("A", pd.getRow(0).get(6));
			assertEquals(0, ((PamsData) TestDb.run(con, trCohortDualEnrollmentReportLogic.class, "getData", "year=2627",
					"district=T6", "school=100", "cohort=2031")).get_ROWS().size());
		}
	}

	@Test
	void exitExamActAndEocScores() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			String act = "'6e1fbae5-ac2e-4bcf-937e-500921464dd0'", eoc = "'859b5e6b-e93a-42f7-ba0e-314f8af8930d','aef4053a-32c0-4032-a481-491d049d2c44'";
			TestDb.exec(con, "delete from testscore where tsdistrict = 'T7'",
					"insert into testscore(tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tscourse,tsvalue) values"
							+ " ('US','LA','T7','7001'," + act + ",'aa5f594d-b4b6-429e-82a8-b561902b48d3','2026-04-01',null,'24'),"
							+ " ('US','LA','T7','7001'," + act + ",'25c55474-1771-44b7-ab5b-fa98f2ea175b','2026-04-01',null,'22'),"
							+ " ('US','LA','T7','7001'," + eoc + ",'2026-04-01','ALG1','Good'),"
							+ " ('US','LA','T7','7001'," + eoc + ",'2026-04-02','ENG2','Needs Improvement')");
			PamsData pd = (PamsData) TestDb.run(con, trExitExam.class, "trExitExam", "district=T7", "sidno=7001");
			assertEquals("[22, 0, 0, 0, 24, 04/2026, false, EOC Scores,ALG1: GOOD,ENG2: NEEDS IMPROVEMENT;,.;,.]", pd.getRow(0).toString());
			// only passing end-of-course scores
			pd = (PamsData) TestDb.run(con, trExitExam.class, "trExitExam", "district=T7", "sidno=7001", "passingEocOnly=true");
			assertEquals("EOC Scores,ALG1: GOOD;,.;,.", pd.getRow(0).get(7));
		}
	}

	/** District T8: student 8001 of school 100 with two final transcript records of last year (A 93, C 75, a unit each). */
	private static void district8(Connection con) throws Exception
	{
		TestDb.exec(con, "delete from stu0001 where stdistrict = 'T8'", "delete from transcpt where trdistrict = 'T8'",
				"delete from sponsor where spdistrict = 'T8'", "delete from courses where codistrict = 'T8'", "delete from calendar where cldistrict = 'T8'",
				"delete from longtask where ltdistrict = 'T8'", "delete from grades where grdistrict = 'T8'", "delete from stugpa where gpdistrict = 'T8'",
				"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stbirthdate,stedate)"
						+ " values ('8001','T8','100','2627','09','Smith','Ann','F','W','2012-03-04','2026-08-10')",
				"insert into sponsor(spyear,spdistrict,spschool,spname,spstate) values ('2627','T8','100','North High','LA'), ('2627','T8','700','Parish Office','LA')",
				"insert into courses(codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('T8','100','ALG',9,1,'2'), ('T8','100','ENG',9,1,'2')",
				"insert into calendar(clyear,cldistrict,clschool,cltype,clstart,clend,clgr9) values ('2627','T8','100','10','2026-08-10','2027-05-28','Y')",
				"insert into transcpt(trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trrecdate)"
						+ " values ('T8','100','2526','8001','09','ALG','F','1','A',93,'1',1,'2026-05-20'), ('T8','100','2526','8001','09','ENG','F','1','C',75,'1',1,'2026-05-20')");
	}

	/** A job run with the secAdd of school 100 of district T8, whose students the lists take. */
	private static Object school(Connection con, Class<?> job, String method, String... pairs) throws Exception
	{
		System.setProperty("talvelio.district", "T8");
		System.setProperty("talvelio.school", "100");
		try {
			return TestDb.run(con, job, method, pairs);
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void cumulativeGpaOfTheSchoolsStudents() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district8(con);
			PamsData pd = (PamsData) school(con, trCumulativeGpaReportLogic.class, "getData", "year=2627", "district=T8", "grade=09",
					"gpaType=Numeric Basic");
			assertEquals("[2.0, 2.0, C, 84.0000]", pd.getRow(0).subList(11, 15).toString());
			// no GPA type chosen: no GPA
			pd = (PamsData) school(con, trCumulativeGpaReportLogic.class, "getData", "year=2627", "district=T8", "grade=09");
			assertEquals("0.000", pd.getRow(0).get(14));
		}
	}

	@Test
	void transcriptWorkstationAndPrints() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district8(con);
			String[] p = {"year=2627", "district=T8", "school=100", "stuSchool=100", "sidno=8001", "sidnos=8001"};
			PamsData pd = (PamsData) school(con, trTranscriptWorkstationLogic.class, "getData", p);
			// the blank row for a new entry, then a row a course: its final mark, year, units possible and earned
			Vector alg = ((PamsData) pd.getRow(0).get(0)).getRow(1);
			assertEquals("[ALG, A, 2526, 1.0, 1.0]", "[" + alg.get(1) + ", " + alg.get(12) + ", " + alg.get(13) + ", " + alg.get(15) + ", "
					+ alg.get(16) + "]");
			pd = (PamsData) school(con, trTranscriptMultiPrintLogic.class, "getTranscripts", p);
			assertEquals(1, pd.get_ROWS().size());

			String recnum = one(con, "select recnum from stu0001 where stdistrict = 'T8'");
			pd = (PamsData) school(con, trTranscriptByYearLogic.class, "printMultiple", "year=2627", "district=T8", "recnums=" + recnum);
			assertEquals("2.0 3 ALG A ENG C", pd.getRow(0).get(13) + " " + pd.getRow(0).get(14) + " " + pd.getRow(0).get(21) + " "
					+ pd.getRow(0).get(22) + " " + pd.getRow(0).get(24) + " " + pd.getRow(0).get(25));

			pd = (PamsData) school(con, trElementaryTranscriptLogic.class, "getData", "year=2627", "district=T8", "school=100", "grade=09",
					"mode=printMultiple", "showSSN:bool=false", "disciplineCheckS:bool=false", "session=2526", "reportSource=Transcript");
			assertEquals("ALG 93 A", pd.getRow(0).get(1) + " " + pd.getRow(0).get(15));

			pd = (PamsData) school(con, trCarnUnitsLogic.class, "getData", "year=2627", "district=T8", "school=100", "grade=09",
					"useFinalOnly:bool=false", "showCurrentYearS=earned");
			assertEquals("8001 Smith,Ann", pd.getRow(0).get(3) + " " + pd.getRow(0).get(4).toString().trim());
		}
	}

	@Test
	void louisianaStudentTranscriptSystemCountsAndQueues() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district8(con);
			PamsData pd = (PamsData) school(con, TalveLio.transcripts.louisiana.trLASTSLogic.class, "getData", "mode=START", "year=2627",
					"district=T8", "school=100");
			assertEquals("1", pd.getRow(0).get(0));
			// the build runs as a long task
			school(con, TalveLio.transcripts.louisiana.trLASTSLogic.class, "getData", "mode=BUILD", "year=2627", "district=T8", "school=100");
			assertEquals("PENDING 774", one(con, "select ltstatus || ' ' || ltprogram from longtask where ltdistrict = 'T8'"));
		}
	}

	@Test
	void thaiGpaOfTheTermsGradesSaved() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district8(con);
			TestDb.exec(con, "delete from resource where redistrict = 'T8'", "delete from switches where swdistrict = 'T8'",
					"insert into resource(reyear,redistrict,reschool,resection,recourse,regrade) values ('2627','T8','100','S1','ALG','09')",
					"insert into switches(swyear,swdistrict,swschool,swrectype,swcalcgdfrom,swcalcgdthru,swcalcmethod) values ('2627','T8','100','10','09','12','A')",
					"insert into grades(grschyear,grdistrict,grschool,grsidno,grgrade,grcorlocal,grsection,grrectype,grrecperiod,grgpny,grmark,grtotgp)"
							+ " values ('2627','T8','100','8001','09','ALG','S1','P','1','1','B','85'), ('2627','T8','100','8001','09','ALG','S1','P','2','2','D','65')");
			school(con, trThaiGpaLogic.class, "getData", "year=2627", "district=T8", "school=100", "grade=09", "mode=Grades");
			assertEquals("B D admin", one(con, "select gplowp1 || ' ' || gplowp2 || ' ' || gpcurwho from stugpa where gpdistrict = 'T8' and gpsidno = '8001'"));
		}
	}
}
