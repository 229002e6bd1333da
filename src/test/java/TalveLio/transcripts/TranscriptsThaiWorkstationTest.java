/*
 * Checks the Thai transcript workstation job, thaiTWLogic, for US school 100 and Thai school 300,
 * on rows inserted once for all tests. firstRow sets the given system properties and calls
 * getData. It then checks that the listing has exactly three rows and returns the course and error
 * code of the one course row, clearing the properties in finally. The second test first grades a
 * mark, then inserts a new transcript row and reads it back with TestDb.one.
 */
package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 72t: the Thai transcript workstation's error flags, default grading scale and new rows. */
class TranscriptsThaiWorkstationTest
{
	/**
	 * Shared by both tests, so the BIO row the second test saves is still there for any test that
	 * runs after it.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// 7201 at US school 100 has an AAA row with trtotxtrpts 0 beside ALG. 7231 at Thai school
		// 300 has the same pairing with TH31101, and its switches row lists grades 161 to 163 for
		// record type 03.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stbirthdate,stedate) values "
						+ "('7201','72t','100','2627','10','Ames','Al','M','W','2010-03-04','2026-08-10'),('7231','72t','300','2627','163','Somchai','Dee','M','T',null,'2026-05-16')",
				"insert into sponsor (spyear,spdistrict,spschool,spname,spstate,spcountry,spphone1,spphone2) values ('2627','72t','100','Oak High','LA','US','',''),"
						+ "('2627','72t','700','Parish Office','LA','US','',''),('2627','72t','300','Bangkok School','','TH','022','345678')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('72t','100','ALG',9,1,'2'),('72t','300','TH31101',9,1,'2')",
				"insert into calendar (clyear,cldistrict,clschool,cltype,clstart,clend,clgr9) values ('2627','72t','100','10','2026-08-10','2027-05-28','Y')",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swgpschedtype,swgrades,swgp1fromdate,swgp2thrudate,swgp3fromdate,swgp4thrudate) "
						+ "values ('2627','72t','300','03','9','161,162,163','2026-05-16','2026-10-10','2026-11-01','2027-03-31')",
				"insert into transcpt (trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trcomm2,trcomm,trrecdate) values "
						+ "('72t','100','2526','7201','09','AAA','F','1','B',85,'1',0,'','','2026-05-20'),('72t','100','2526','7201','09','ALG','F','1','A',93,'1',1,'','','2026-05-20'),"
						+ "('72t','300','2526','7231','162','AAA','F','1','3',75,'1',0,'','','2026-03-20'),('72t','300','2526','7231','162','TH31101','F','1','4',85,'1',1.5,'','','2026-03-21')");
	}

	/** Course and error code (column 22) of the first listed row, with the secAdd's settings given. */
	private static String firstRow(String[] settings, String... pairs) throws Exception
	{
		// settings alternates property name and value, so its length must be even; each property
		// is cleared in finally, even when an assertion fails.
		for (int i = 0; i < settings.length; i += 2) System.setProperty(settings[i], settings[i + 1]);
		try {
			// Column 0 of the first row holds the listed rows.
			PamsData rows = (PamsData) ((PamsData) TestDb.run(con, thaiTWLogic.class, "getData", pairs)).getRow(0).get(0);
			// the blank row, one course and the totals
			assertEquals(3, rows.get_ROWS().size());
			// Row 1 is the one course; an empty column 22 gives, for example, ALG [].
			return rows.getRow(1).get(1) + " [" + rows.getRow(1).get(22) + "]";
		} finally {
			for (int i = 0; i < settings.length; i += 2) System.clearProperty(settings[i]);
		}
	}

	@Test
	void workstationFlagsOnlyTheRowsItLists() throws Exception
	{
		// AAA has no course record and no earned credit, so it is hidden; the listed course has no error
		assertEquals("ALG []", firstRow(new String[] {"talvelio.district", "72t", "talvelio.school", "100"},
				"year=2627", "district=72t", "school=100", "stuSchool=100", "sidno=7201", "hideZeroCred=true"));
		// The Thai run adds grades=163 and transType=03, which match the switches row of school
		// 300.
		assertEquals("TH31101 []", firstRow(new String[] {"talvelio.country", "TH", "talvelio.state", "", "talvelio.district", "72t", "talvelio.school", "300"},
				"year=2627", "district=72t", "school=300", "stuSchool=300", "sidno=7231", "grades=163", "transType=03", "hideZeroCred=true"));
	}

	@Test
	void workstationGradesOnTheDefaultScaleAndSavesANewRowWithoutAYear() throws Exception
	{
		// The student record goes in as JSON through the :studentRecord suffix.
		String stu = "stuRecord:studentRecord={\"stsidno\":\"7201\",\"stdistrict\":\"72t\",\"stschool\":\"100\",\"stgrade\":\"10\",\"stlname\":\"Ames\",\"stfname\":\"Al\"}";
		// no grading-scale row for the district
		PamsData pd = (PamsData) TestDb.run(con, thaiTWLogic.class, "getData", "mode=edit", "mode1=row1AutoGen", "col:int=3", "changeVal=85",
				"year=2627", "district=72t", "school=100", "stuSchool=100", "sidno=7201", stu);
		// With no scale row, the mark 85 must come out as C on the default scale.
		assertEquals("C", pd.getRow(0).get(0));
		// a new row whose year and replaced flag the client left empty
		TestDb.run(con, thaiTWLogic.class, "getData", "mode=insertNew", "permissions=RW", "year=2627", "district=72t", "school=100", "stuSchool=100",
				"sidno=7201", stu, "newRowHM:HashMap={\"course\":\"BIO\",\"courseuuid\":\"\",\"group\":\"1\",\"S1a\":\"B\",\"S1n\":\"85\",\"S1year\":\"\",\"S1Replaced\":null}");
		// The row saved from S1a B and S1n 85 must have a null school year, because S1year was
		// sent empty.
		assertEquals("B 85", TestDb.one(con, "select trmark||' '||trtotgp from transcpt where trdistrict = '72t' and trcorlocal = 'BIO' and trschyear is null"));
	}
}
