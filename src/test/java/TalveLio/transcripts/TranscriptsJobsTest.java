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
}
