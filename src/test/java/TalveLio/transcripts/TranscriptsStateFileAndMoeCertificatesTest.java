/*
 * These tests cover transcript reports on district 72f: GPA ranking, the Louisiana state
 * transcript file and its audit, and the Thai MOE2 and MOE3 reports. A single @BeforeAll seeds
 * students, GPA rows, sponsors, a course, a calendar, one transcript line and one Thai certificate
 * row. Every test reads or writes these shared rows, so a test that changes a row, as the MOE2
 * test does, can affect later tests that read it. Thai jobs go through the thai helper, which sets
 * the country and state system properties only while its call runs.
 */
package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.misc.PCLDataLink;
import TalveLio.transcripts.louisiana.trLASTSLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On district 72f: the GPA ranking's fractional minimum units, the state transcript file's rank and
 * class size and its one-student audit under a special education filter, MOE2's certificate numbers
 * without a start number, and MOE3 for all schools.
 * Louisiana school 100: 7201 (0.25 units earned), 7202 and the graduate 7211 (ranked 3 of 40); Thai school 300: 7231.
 */
class TranscriptsStateFileAndMoeCertificatesTest
{
	/**
	 * This connection is shared by all tests and holds the data seeded once in setUp.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stold,stgender,stethnic) values "
						+ "('7201','72f','100','2627','Ames','Al','10','2026-08-11','N','M','1'),('7202','72f','100','2627','Bell','Bo','10','2026-08-11','N','F','1'),"
						+ "('7211','72f','100','2627','Smith','Ann','12','2026-08-10','N','F','1'),('7231','72f','300','2627','Somchai','Dee','163','2026-05-16','N','M','T')",
				"insert into stugpa (gpdistrict,gpschool,gpyear,gpsidno,gpgrade,gpcarnunitse,gpcarnunitsp,gpcumgpaalpui,gpcumgpaalpur,gprankinclass,gpfloat0) values "
						+ "('72f','100','2627','7201','10',0.25,0.25,3.9,3.9,null,null),('72f','100','2627','7202','10',4,4,3.5,3.5,null,null),"
						+ "('72f','100','2627','7211','12',8,8,3.5,3.5,'3',40)",
				"insert into sponsor (spyear,spdistrict,spschool,spname,spstate,spcountry) values ('2627','72f','100','North High','LA','US'),"
						+ "('2627','72f','700','Parish Office','LA','US'),('2627','72f','300','Bangkok School','','TH')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('72f','100','ALG',9,1,'2')",
				"insert into calendar (clyear,cldistrict,clschool,cltype,clstart,clend,clgraduation,clgr12) values ('2627','72f','100','10','2026-08-10','2027-05-28','2027-05-20','Y')",
				"insert into transcpt (trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trcorcode,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trrecdate)"
						+ " values ('72f','100','2526','7211','11','ALG','160301','F','1','A',93,'1',1,'2026-05-20')",
				"insert into thtransnumbers (tncountry,tnstate,tndistrict,tnsidno,tntype,tnlevel,tncertificate,tnset,tntranscript) values ('TH','','72f','7231','T','03','77','1','12')");
	}

	/** A Thai job, with the secAdd of school 300. */
	static Object thai(Class<?> job, String method, String... pairs) throws Exception
	{
		// The properties are set before the job runs so that it behaves as a Thai job. Clearing
		// them in finally keeps a failing Thai test from leaving other tests running as Thai.
		System.setProperty("talvelio.country", "TH");
		System.setProperty("talvelio.state", "");
		try {
			return TestDb.run(con, job, method, pairs);
		} finally {
			System.clearProperty("talvelio.country");
			System.clearProperty("talvelio.state");
		}
	}

	@Test
	void gpaRankingLeavesOutAStudentBelowAHalfUnitMinimum() throws Exception
	{
		// Only grade 10 is ranked, and minUnits=0.5 is above the 0.25 units earned by student
		// 7201.
		PamsData pd = (PamsData) TestDb.run(con, grGPARankingReportWeb.class, "getMainPD", "district=72f", "school=100", "year=2627",
				"grades=10", "minUnits=0.5", "permissions=RW", "asof:date=2026-10-01");
		int sidno = pd.get_HEADER().indexOf("SIDNO"), rank = pd.get_HEADER().indexOf("RANK");
		for (Object r : pd.get_ROWS()) {
			Vector row = (Vector) r;
			// The first four characters of each row's rank are trimmed and compared. Student 7201
			// must show "2222" and every other row must show "1", which is right because 7202 is
			// the only grade 10 student left to rank.
			assertEquals(row.get(sidno).equals("7201") ? "2222" : "1", row.get(rank).toString().substring(0, 4).trim(), row.toString());
		}
	}

	@Test
	void stateTranscriptFileGivesAGraduatesRankAndClassSize() throws Exception
	{
		// The student record is built by hand because buildOneStudent takes it as an argument
		// instead of reading it from stu0001.
		studentRecord stu = new studentRecord();
		stu.setStsidno("7211");
		stu.setStschool("100");
		stu.setStdistrict("72f");
		stu.setStyear("2627");
		stu.setStgrade("12");
		stu.setStlname("Smith");
		stu.setStfname("Ann");
		stu.setStbirthdate("03/04/2009");
		stu.setStgender("F");
		stu.setStethnic("1");
		stu.setStsethnic("1");
		stu.setStstateid("1234567890");
		HashMap hm = JobStart.params(new String[] {"district=72f", "year=2627", "school=100", "stuSchool=100", "sidno=7211"});
		hm.put("stuRecord", stu);
		trLASTSLogic sts = new trLASTSLogic();
		PCLDataLink dlink = new PCLDataLink(con);
		// the audit fills the code maps; the file's build then sends the graduation date
		sts.buildOneStudent(hm, dlink, JobStart.buildSecAdd(con));
		hm.put("sendGradDate", "true");
		// This second call uses the other overload, with the same record and no secAdd, and it
		// reads the sendGradDate flag set just above.
		PamsData pd = sts.buildOneStudent(hm, stu, dlink, null);
		// The 020 record is the cell at column 1 of the first row of the nested PamsData found in
		// column 3 of the result's first row.
		String record020 = ((PamsData) pd.getRow(0).get(3)).getRow(0).get(1).toString();
		// The calendar's clgraduation date of 2027-05-20 appears as 05202027, in month, day, year
		// order.
		assertTrue(record020.contains("05202027"), record020);
		// The cumulative GPA of 3.5 is written as 3.5000, followed by rank 3 and class size 40
		// (gprankinclass and gpfloat0), each zero-padded to four digits: 0003 and 0040.
		assertTrue(record020.contains("3.5000  00030040"), record020);
	}

	@Test
	void stateTranscriptAuditWithASpedFilterBuildsTheStudent() throws Exception
	{
		// With checkSped=exclude, the audit must still build student 7211, whose record here holds
		// no special education fields.
		PamsData pd = (PamsData) TestDb.run(con, trTranscriptWorkstationLogic.class, "getData", "mode=stsAudit", "district=72f", "year=2627",
				"stuSchool=100", "sidno=7211", "checkSped=exclude", "stuRecord:studentRecord={\"stsidno\":\"7211\",\"stschool\":\"100\",\"stdistrict\":\"72f\",\"styear\":\"2627\",\"stgrade\":\"12\"}");
		// The first cell of the first row holds the student's sidno.
		assertEquals("7211", pd.getRow(0).get(0));
	}

	@Test
	void moe2NewCertificatesWithoutAStartNumberBeginAtOne() throws Exception
	{
		// useNewCertNo is on, but no start-number parameter is given.
		thai(thaiMOE2ReportLogic.class, "getPrintData", "year=2627", "district=72f", "school=300", "transType=03", "sidnos=7231",
				"useNewCertNo:bool=true", "issueddate=2026-12-01");
		// The seeded certificate 77 for student 7231 must be replaced by 1, so numbering starts at
		// one when no start number is given.
		assertEquals("1", TestDb.one(con, "select tncertificate from thtransnumbers where tndistrict = '72f' and tnsidno = '7231'"));
	}

	@Test
	void moe3ForAllSchoolsListsTheStudent() throws Exception
	{
		// a blank school has no sponsor row
		PamsData pd = (PamsData) thai(thaiMOE3ReportLogic.class, "getData", "year=2627", "district=72f", "school=", "transType=03", "sidno=7231");
		// Exactly one row is expected, for the only student at the Thai school. first() then
		// positions the cursor for getString.
		assertEquals(1, pd.getRowCount());
		pd.first();
		assertEquals("7231", pd.getString("stsidno"));
	}
}
