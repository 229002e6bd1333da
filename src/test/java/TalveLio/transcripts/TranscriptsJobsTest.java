/*
 * Runs transcript jobs end to end against the test database: the certificate-number editor, GPA
 * ranking, dual enrollment lists, exit exam scores, cumulative GPA, workstation and print jobs,
 * the Louisiana transcript system and the Thai certificate reports. Each test first deletes and
 * reseeds the rows of its own district code, so tests do not depend on one another's data.
 * district8 and thai seed shared fixtures, while school and thaiRun set the secAdd system
 * properties around one run and clear them in a finally. print drives multiJasperPrint into memory
 * so a test can check that the bytes begin with %PDF.
 */
package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.LongTaskRecord;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import net.sf.jasperreports.engine.util.JRSwapFile;
import org.junit.jupiter.api.Test;
import resource.ResourceManager;

class TranscriptsJobsTest
{
	/** The mainPD of the certificate editor's answer. */
	private static Vector listRows(Object pd)
	{
		// Row 1 of the editor's answer holds the list in its second cell; the list always begins
		// with the blank new-entry row, so a size of 1 means no saved entry matched.
		return ((PamsData) ((Vector) ((PamsData) pd).get_ROWS().get(1)).get(1)).get_ROWS();
	}


	/**
	 * Wraps one editor call: pairs become the parameter map, mode picks the action, and the
	 * location is fixed to country TH, an empty state and district T4, the district the test
	 * clears and counts.
	 */
	private static Object editor(Connection con, String mode, HashMap certificate, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		hm.put("mode", mode);
		hm.put("country", "TH");
		hm.put("state", "");
		hm.put("district", "T4");
		// Load calls pass null, since they only filter by their pairs; the other modes act on
		// certificateMap.
		if (certificate != null) hm.put("certificateMap", certificate);
		return JobStart.run(con, thaiTWTranscriptCertificateEditorLogic.class, "getData", hm);
	}

	@Test
	void certificateNumbersInsertedListedUpdatedDeleted() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Starting from an empty T4 makes the single-row select and the final count of 0
			// exact.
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
			// Only one T4 row exists at this point, so the single-value select finds the new
			// entry's key.
			String recnum = TestDb.one(con, "select recnum from thtransnumbers where tndistrict = 'T4'");
			assertEquals("12", TestDb.one(con, "select tntranscript from thtransnumbers where recnum = " + recnum));
			// The job fills tncreatewho itself with the running user, which is admin in tests.
			assertEquals("admin", TestDb.one(con, "select tncreatewho from thtransnumbers where recnum = " + recnum));

			// Setting recnum points the update and the later delete at the saved row instead of
			// adding another.
			cert.put("recnum", recnum);
			cert.put("tncertificate", "7");
			cert.put("tnset", "2");
			// tnset falls to 2 here, which the set filter checks below rely on.
			editor(con, "update", cert);
			assertEquals("7", TestDb.one(con, "select tncertificate from thtransnumbers where recnum = " + recnum));

			// the set filter is a number: sets from 3 on leave out set 2
			assertEquals(1, listRows(editor(con, "load", null, "tnset=3")).size());
			// Set 2 with the student id and an early start date matches the saved row, giving the
			// blank row plus one.
			assertEquals(2, listRows(editor(con, "load", null, "tnset=2", "sidno=5001", "datefrom=2000-01-01")).size());

			// Delete reuses the same map, still carrying recnum.
			editor(con, "delete", cert);
			assertEquals("0", TestDb.one(con, "select count(*) from thtransnumbers where tndistrict = 'T4'"));
		}
	}

	@Test
	void gpaRankingListedAndRankChanged() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// One T5 student with a stored cumulative GPA of 3.25 and class rank 1.
			TestDb.exec(con, "delete from stu0001 where stdistrict = 'T5'", "delete from stugpa where gpdistrict = 'T5'",
					"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('5101','T5','100','2627','09','Lee','Kim')",
					"insert into stugpa(gpyear,gpdistrict,gpschool,gpgrade,gpsidno,gpcumgpaalpur,gpcarnunitse,gpcarnunitsp,gprankinclass)"
							+ " values ('2627','T5','100','09','5101',3.25,6,7,'1')");
			String[] p = {"year=2627", "district=T5", "school=100", "grades=09"};
			PamsData pd = (PamsData) TestDb.run(con, trGPARankingReportLogic.class, "getData", p);
			// The tr report shows the GPA to four places, 3.25 giving 3.2500, and the rank as rank
			// "of" class size with fixed padding.
			assertEquals("3.2500", ((Vector) pd.get_ROWS().get(0)).get(8));
			assertEquals("1   of  1", ((Vector) pd.get_ROWS().get(0)).get(12));
			pd = (PamsData) TestDb.run(con, grGPARankingReportLogic.class, "getData", p);
			// The gr report returns the GPA unformatted, so its string is 3.25.
			assertEquals("3.25", ((Vector) pd.get_ROWS().get(0)).get(6).toString());

			// only a user with RW permissions changes a rank
			PamsData no = (PamsData) TestDb.run(con, trGPARankingReportLogic.class, "getData", "year=2627", "district=T5",
					"school=100", "grades=09", "mode=changeRank", "sidno=5101", "newVal=2");
			// Without a permissions pair, changeRank answers with failed in its first cell.
			assertEquals("failed", ((Vector) no.get_ROWS().get(0)).get(0));
			TestDb.run(con, trGPARankingReportLogic.class, "getData", "year=2627", "district=T5", "school=100", "grades=09",
					"mode=changeRank", "permissions=RW", "sidno=5101", "newVal=2");
			// The RW run stores newVal 2 and records the user in gprankwho.
			assertEquals("2", TestDb.one(con, "select gprankinclass from stugpa where gpdistrict = 'T5'"));
			assertEquals("admin", TestDb.one(con, "select gprankwho from stugpa where gpdistrict = 'T5'"));
		}
	}

	@Test
	void dualEnrollmentCoursesOfTranscripts() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// ENG1 carries comment D, 3 college hours and enroll school 900; PE carries none of
			// these.
			TestDb.exec(con, "delete from stu0001 where stdistrict = 'T6'", "delete from transcpt where trdistrict = 'T6'",
					"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stcohortyear)"
							+ " values ('6001','T6','100','2627','09','Lee','Kim','F','W','2030')",
					"insert into transcpt(trdistrict,trschyear,trsidno,trcorlocal,trrectype,trrecperiod,trmark,trcomm,trcollegehour,trenrollschool)"
							+ " values ('T6','2526','6001','ENG1','F','1','a','D',3,'900'), ('T6','2526','6001','PE','F','1','B','',null,'')");
			// only the course marked D (dual enrollment) is listed
			PamsData pd = (PamsData) TestDb.run(con, trDualEnrollmentAuditLogic.class, "getData", "year=2627", "district=T6",
					"school=100", "grades=09", "eth=W", "gen=F");
			assertEquals(1, pd.get_ROWS().size());
			// Column 3 is the course code and column 7 the college hours, read back as the string
			// 3.
			assertEquals("ENG1", pd.getRow(0).get(3));
			assertEquals("3", pd.getRow(0).get(7));
			pd = (PamsData) TestDb.run(con, trCohortDualEnrollmentReportLogic.class, "getData", "year=2627", "district=T6",
					"school=100", "cohort=2030");
			assertEquals(1, pd.get_ROWS().size());
			// The stored lower-case mark a comes back upper-cased as A.
			assertEquals("A", pd.getRow(0).get(6));
			// A cohort year that no student has yields an empty list.
			assertEquals(0, ((PamsData) TestDb.run(con, trCohortDualEnrollmentReportLogic.class, "getData", "year=2627",
					"district=T6", "school=100", "cohort=2031")).get_ROWS().size());
		}
	}

	@Test
	void exitExamActAndEocScores() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// act holds one type UUID shared by both single scores; eoc holds a type and
			// definition pair spliced whole into each end-of-course row.
			String act = "'6e1fbae5-ac2e-4bcf-937e-500921464dd0'", eoc = "'859b5e6b-e93a-42f7-ba0e-314f8af8930d','aef4053a-32c0-4032-a481-491d049d2c44'";
			TestDb.exec(con, "delete from testscore where tsdistrict = 'T7'",
					"insert into testscore(tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tscourse,tsvalue) values"
							+ " ('US','LA','T7','7001'," + act + ",'aa5f594d-b4b6-429e-82a8-b561902b48d3','2026-04-01',null,'24'),"
							+ " ('US','LA','T7','7001'," + act + ",'25c55474-1771-44b7-ab5b-fa98f2ea175b','2026-04-01',null,'22'),"
							+ " ('US','LA','T7','7001'," + eoc + ",'2026-04-01','ALG1','Good'),"
							+ " ('US','LA','T7','7001'," + eoc + ",'2026-04-02','ENG2','Needs Improvement')");
			PamsData pd = (PamsData) TestDb.run(con, trExitExam.class, "trExitExam", "district=T7", "sidno=7001");
			// The row places the 22 and 24 values in columns 0 and 4 and the test date as
			// month/year, followed by a text of EOC Scores that lists each course with its value
			// upper-cased.
			assertEquals("[22, 0, 0, 0, 24, 04/2026, false, EOC Scores,ALG1: GOOD,ENG2: NEEDS IMPROVEMENT;,.;,.]", pd.getRow(0).toString());
			// only passing end-of-course scores
			pd = (PamsData) TestDb.run(con, trExitExam.class, "trExitExam", "district=T7", "sidno=7001", "passingEocOnly=true");
			// With passingEocOnly the Needs Improvement score of ENG2 is dropped, so only ALG1
			// remains.
			assertEquals("EOC Scores,ALG1: GOOD;,.;,.", pd.getRow(0).get(7));
		}
	}

	/** District T8: student 8001 of school 100 with two final transcript records of last year (A 93, C 75, a unit each). */
	private static void district8(Connection con) throws Exception
	{
		// Every T8 table the tests touch is emptied first, so a test that adds longtask, grades or
		// stugpa rows leaves nothing behind for the next one.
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
		// The job builds its secAdd from these properties, so they must be set before the run and
		// cleared after it.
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
			// Columns 11 to 14; 84.0000 is the mean of the two total points, (93 + 75) / 2 = 84.
			assertEquals("[2.0, 2.0, C, 84.0000]", pd.getRow(0).subList(11, 15).toString());
			// no GPA type chosen: no GPA
			pd = (PamsData) school(con, trCumulativeGpaReportLogic.class, "getData", "year=2627", "district=T8", "grade=09");
			// Without a gpaType the GPA column falls back to 0.000.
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
			// Column 1 is the course, 12 the final mark, 13 the session, 15 and 16 the units
			// possible and earned.
			assertEquals("[ALG, A, 2526, 1.0, 1.0]", "[" + alg.get(1) + ", " + alg.get(12) + ", " + alg.get(13) + ", " + alg.get(15) + ", "
					+ alg.get(16) + "]");
			// Multi print returns one row per student named in sidnos, here just 8001.
			pd = (PamsData) school(con, trTranscriptMultiPrintLogic.class, "getTranscripts", p);
			assertEquals(1, pd.get_ROWS().size());

			// printMultiple picks students by their stu0001 recnum, not by student id.
			String recnum = TestDb.one(con, "select recnum from stu0001 where stdistrict = 'T8'");
			pd = (PamsData) school(con, trTranscriptByYearLogic.class, "printMultiple", "year=2627", "district=T8", "recnums=" + recnum);
			// Column 13 reads 2.0, in line with the two one-unit courses, and columns 21 to 25
			// pair each course with its final mark, ALG A then ENG C.
			assertEquals("2.0 3 ALG A ENG C", pd.getRow(0).get(13) + " " + pd.getRow(0).get(14) + " " + pd.getRow(0).get(21) + " "
					+ pd.getRow(0).get(22) + " " + pd.getRow(0).get(24) + " " + pd.getRow(0).get(25));

			// Typed pairs such as showSSN:bool=false pass booleans; session names the year of the
			// seeded records.
			pd = (PamsData) school(con, trElementaryTranscriptLogic.class, "getData", "year=2627", "district=T8", "school=100", "grade=09",
					"mode=printMultiple", "showSSN:bool=false", "disciplineCheckS:bool=false", "session=2526", "reportSource=Transcript");
			assertEquals("ALG 93 A", pd.getRow(0).get(1) + " " + pd.getRow(0).get(15));

			pd = (PamsData) school(con, trCarnUnitsLogic.class, "getData", "year=2627", "district=T8", "school=100", "grade=09",
					"useFinalOnly:bool=false", "showCurrentYearS=earned");
			// The name comes back padded, hence the trim.
			assertEquals("8001 Smith,Ann", pd.getRow(0).get(3) + " " + pd.getRow(0).get(4).toString().trim());
		}
	}

	@Test
	void louisianaStudentTranscriptSystemCountsAndQueues() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district8(con);
			// START answers with a count in its first cell, 1 for the one T8 student.
			PamsData pd = (PamsData) school(con, TalveLio.transcripts.louisiana.trLASTSLogic.class, "getData", "mode=START", "year=2627",
					"district=T8", "school=100");
			assertEquals("1", pd.getRow(0).get(0));
			// the build runs as a long task
			school(con, TalveLio.transcripts.louisiana.trLASTSLogic.class, "getData", "mode=BUILD", "year=2627", "district=T8", "school=100");
			// BUILD does no work inline; it leaves a PENDING longtask row for program 774.
			assertEquals("PENDING 774", TestDb.one(con, "select ltstatus || ' ' || ltprogram from longtask where ltdistrict = 'T8'"));
		}
	}

	@Test
	void thaiGpaOfTheTermsGradesSaved() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district8(con);
			// Two progress marks of ALG, B in period 1 and D in period 2; the resource row ties
			// section S1 to ALG, and the switches row gives the calculation grade range 09 to 12.
			TestDb.exec(con, "delete from resource where redistrict = 'T8'", "delete from switches where swdistrict = 'T8'",
					"insert into resource(reyear,redistrict,reschool,resection,recourse,regrade) values ('2627','T8','100','S1','ALG','09')",
					"insert into switches(swyear,swdistrict,swschool,swrectype,swcalcgdfrom,swcalcgdthru,swcalcmethod) values ('2627','T8','100','10','09','12','A')",
					"insert into grades(grschyear,grdistrict,grschool,grsidno,grgrade,grcorlocal,grsection,grrectype,grrecperiod,grgpny,grmark,grtotgp)"
							+ " values ('2627','T8','100','8001','09','ALG','S1','P','1','1','B','85'), ('2627','T8','100','8001','09','ALG','S1','P','2','2','D','65')");
			school(con, trThaiGpaLogic.class, "getData", "year=2627", "district=T8", "school=100", "grade=09", "mode=Grades");
			// mode=Grades writes the period marks into gplowp1 and gplowp2 of the student's stugpa
			// row and stamps gpcurwho with the user.
			assertEquals("B D admin", TestDb.one(con, "select gplowp1 || ' ' || gplowp2 || ' ' || gpcurwho from stugpa where gpdistrict = 'T8' and gpsidno = '8001'"));
		}
	}

	/** District D5 of Thailand: 5201 (grade 163, upper secondary certificate 77, GPAX 3.456) and 5202 (grade 153). */
	private static void thai(Connection con) throws Exception
	{
		// One address UUID links the addresses row to the school's sponsor row, which gives the
		// school its address district, Khet Bang Rak.
		String uuid = "'0d4c3a52-5f0e-4f7e-9d0b-5a5c2a1e0001'";
		TestDb.exec(con, "delete from stu0001 where stdistrict = 'D5'", "delete from thtransnumbers where tndistrict = 'D5'",
				"delete from sponsor where spdistrict = 'D5'", "delete from switches where swdistrict = 'D5'",
				"delete from thaigpax where thdistrict = 'D5'", "delete from transcpt where trdistrict = 'D5'",
				"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stedate,stgraduationdate,stffname,stmfname)"
						+ " values ('5201','D5','100','2627','163','Somchai','Dee','M','T','2026-05-16','2027-03-20','Somsak','Suda'),"
						+ " ('5202','D5','100','2627','153','Malee','Suk','F','T','2026-05-16',null,null,null)",
				"insert into thtransnumbers(tncountry,tnstate,tndistrict,tnsidno,tntype,tnlevel,tncertificate,tnset,tntranscript) values ('TH','','D5','5201','T','03','77','1','12')",
				"insert into addresses(aduuid,adhouseno,adcity,addistrict,adprovincestate,adcountry) values (" + uuid + ",'12','Bang Rak','Khet Bang Rak','10','TH')",
				"insert into sponsor(spyear,spdistrict,spschool,spname,spcountry,spstate,sppaddruuid,spprinclname,spprincfname,spphone1,spphone2) values"
						+ " ('2627','D5','100','Bangkok School','TH',''," + uuid + ",'Wong','Nok','022','345678'), ('2627','D5','700','Bangkok Office','TH','',null,null,null,'022','000000')",
				// two terms a year for grades 161-163: the second runs from November 1st
				"insert into switches(swyear,swdistrict,swschool,swrectype,swgpschedtype,swgrades,swgp1fromdate,swgp2thrudate,swgp3fromdate,swgp4thrudate)"
						+ " values ('2627','D5','100','03','9','161,162,163','2026-05-16','2026-10-10','2026-11-01','2027-03-31')",
				"insert into thaigpax(thcountry,thstate,thdistrict,thgpatype,thsidno,thgpaxfinal) values ('TH','','D5','03','5201',3.456)",
				"insert into transcpt(trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trrecdate)"
						+ " values ('D5','100','2526','5201','162','TH31101','F','1','4',85,'1',1.5,'2026-03-20')");
	}

	/** A Thai job run with the secAdd of school 100 of district D5. */
	private static Object thaiRun(Connection con, Class<?> job, String method, HashMap hm) throws Exception
	{
		// Thai jobs read country and state as well; state is the empty string, matching the seeded
		// rows.
		System.setProperty("talvelio.country", "TH");
		System.setProperty("talvelio.state", "");
		System.setProperty("talvelio.district", "D5");
		System.setProperty("talvelio.school", "100");
		try {
			return JobStart.run(con, job, method, hm);
		} finally {
			for (String k : new String[] {"talvelio.country", "talvelio.state", "talvelio.district", "talvelio.school"}) System.clearProperty(k);
		}
	}

	/** The report printed from the parameters (a design under /jasper/) as a PDF. */
	private static byte[] print(Connection con, Class<?> job, HashMap hm, String design) throws Exception
	{
		// The printed PDF is collected here through the oStream parameter.
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		hm.put("jasperFile", design);
		hm.put("rm", new ResourceManager());
		// Both keys point to the same ResourceManager.
		hm.put("resourceManager", hm.get("rm"));
		hm.put("oStream", pdf);
		// A swap file in a fresh temporary directory, with 1024-byte blocks and a minimum growth
		// of 10 blocks, for JasperReports to page to.
		hm.put("swapFile", new JRSwapFile(Files.createTempDirectory("p4swap").toString(), 1024, 10));
		// The secadd parameter is built from the connection and passed in for multiJasperPrint.
		hm.put("secadd", JobStart.buildSecAdd(con));
		thaiRun(con, job, "multiJasperPrint", hm);
		return pdf.toByteArray();
	}

	@Test
	void thaiCertificateReportsAndTranscript() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			thai(con);
			// MOE2: the upper secondary roster and its certificate page, in Thai digits, with the school's address district
			HashMap hm = JobStart.params(new String[] {"mode=roster", "year=2627", "district=D5", "school=100", "transType=03", "asofDate:date=2026-12-01"});
			// Roster mode lists certificate students as of the given date; the :date suffix types
			// that pair as a date.
			PamsData pd = (PamsData) thaiRun(con, thaiMOE2ReportLogic.class, "getData", hm);
			// Columns 4 to 6 are the student id, certificate number and level name, and 5202, who
			// has no certificate row, is not listed.
			assertEquals("[5201, 77, Upper Secondary]", pd.getRow(0).subList(4, 7).toString());
			assertEquals(1, pd.get_ROWS().size());
			hm = JobStart.params(new String[] {"year=2627", "district=D5", "school=100", "transType=03", "sidnos=5201", "issueddate=2026-12-01"});
			pd = (PamsData) thaiRun(con, thaiMOE2ReportLogic.class, "getPrintData", hm);
			// Columns 4 to 6 join the certificate number, the school name and the district from
			// the linked addresses row.
			assertEquals("\u0e57\u0e57 Bangkok School Khet Bang Rak", pd.getRow(0).get(4) + " " + pd.getRow(0).get(5) + " " + pd.getRow(0).get(6));
			// Only the first four bytes, the %PDF signature, are checked, not the page content.
			assertEquals("%PDF", new String(print(con, thaiMOE2ReportLogic.class, hm, "thaiMOE2Report.jasper"), 0, 4));

			// MOE3: the GPAX, and the graduation date falls in the second term
			hm = JobStart.params(new String[] {"year=2627", "district=D5", "school=100", "transType=03", "sidno=5201"});
			pd = (PamsData) thaiRun(con, thaiMOE3ReportLogic.class, "getData", hm);
			pd.first();
			// gpax 3.456 rounds to 3.46; the graduation date lies between the switches row's
			// third-from and fourth-thru dates, so it counts as term 2; 2570 is 543 years after
			// the graduation date's year.
			assertEquals("3.46 2 2570", pd.getString("gpax") + " " + pd.getString("graduatedsemester") + " " + pd.getString("budyear"));
			assertEquals("%PDF", new String(print(con, thaiMOE3ReportLogic.class, hm, "thaiMOE3Report.jasper"), 0, 4));

			// the list of certificate students of grade 163, with the school's name from its sponsor row
			hm = JobStart.params(new String[] {"year=2627", "district=D5", "school=100", "transType=03"});
			pd = (PamsData) thaiRun(con, thaiListofCertificateStudentsLogic.class, "getData", hm);
			pd.first();
			// tnlevel is stored as 03 but listed as 6; stuname carries the first name and stulname
			// the last.
			assertEquals("Dee Somchai 77 Bangkok School 6", pd.getString("stuname") + " " + pd.getString("stulname") + " "
					+ pd.getString("certnumber") + " " + pd.getString("schoolname") + " " + pd.getString("tnlevel"));
			assertEquals("%PDF", new String(print(con, thaiListofCertificateStudentsLogic.class, hm, "thaiListofCertificateStudents.jasper"), 0, 4));

			// the Thai transcript: its grading scale in the Thai bands, and the transcript page printed
			hm = JobStart.params(new String[] {"year=2627", "district=D5", "school=100", "stuSchool=100", "sidno=5201", "grades=163", "transType=03"});
			pd = (PamsData) thaiRun(con, thaiTWLogic.class, "getData", hm);
			Vector cells = pd.getRow(0);
			// The next-to-last cell of the answer row is the page table to print; the grading
			// scale sits in another PamsData cell, so it is found by searching every cell.
			PamsData page = (PamsData) cells.get(cells.size() - 2);
			assertEquals(true, cells.stream().anyMatch(c -> c instanceof PamsData && ((PamsData) c).get_ROWS().toString().contains("B+ =   75 -   80")));
			page.first();
			assertEquals("5201 Somchai, Dee", page.getString("Sidno") + " " + page.getString("Student_Name"));
			// The page table goes back in as table, the rows the transcript design prints.
			hm.put("table", page);
			assertEquals("%PDF", new String(print(con, thaiTWLogic.class, hm, "thaiTWTranscript.jasper"), 0, 4));
		}
	}

	@Test
	void louisianaTranscriptSystemReportAndAudit() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			district8(con);
			String task = "9f1c2d3e-0000-4000-8000-0000000000d6";
			TestDb.exec(con, "delete from sisresults where srlongtaskid = '" + task + "'",
					"insert into sisresults(srlongtaskid,srlevel,srschool,srsidno,srname) values ('" + task + "',0,'100','8001','Smith, Ann'),"
							+ " ('" + task + "',1,'100','8002','Jones, Al'), ('" + task + "',1,'100','8003','Brown, Bo')");
			LongTaskRecord record = new LongTaskRecord();
			record.setUuid(task);
			// REPORT finds its rows by the uuid on the record, not by district parameters.
			HashMap hm = JobStart.params(new String[] {"mode=REPORT"});
			hm.put("record", record);
			PamsData pd = (PamsData) JobStart.run(con, TalveLio.transcripts.louisiana.trLASTSLogic.class, "getData", hm);
			// The two tables of the answer split the results by level: one row at level 0, two at
			// level 1.
			assertEquals("1 2", ((PamsData) pd.getRow(0).get(0)).get_ROWS().size() + " " + ((PamsData) pd.getRow(0).get(1)).get_ROWS().size());

			// the audit of one student from the workstation lists the student's errors
			studentRecord stu = new studentRecord();
			stu.setStsidno("8001");
			stu.setStschool("100");
			stu.setStdistrict("T8");
			stu.setStyear("2627");
			stu.setStgrade("09");
			hm = JobStart.params(new String[] {"mode=stsAudit", "district=T8", "year=2627", "school=100", "stuSchool=100", "sidno=8001"});
			hm.put("stuRecord", stu);
			pd = (PamsData) JobStart.run(con, trTranscriptWorkstationLogic.class, "getData", hm);
			// The first cell echoes the audited student's id.
			assertEquals("8001", pd.getRow(0).get(0));
			assertEquals(true, ((PamsData) pd.getRow(0).get(2)).get_ROWS().toString().contains("Invalid Sex Code"));
		}
	}
}
