/*
 * Checks that the transcript error check flags both course rows, not only the later one, when a
 * student has two final records of one course code in one earlier year. It seeds a Louisiana-style
 * student in 48R and a Thai student in 48T, each with such a pair of records. It then runs the
 * workstation job and the Thai job under a secAdd given as system properties, and reads the error
 * code of the two course rows. flags sets those properties, runs the job and clears them in a
 * finally, so each call stands on its own.
 */
package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On districts 48R and 48T: the error check flags the first course row too. */
public class TranscriptsErrorCheckFirstCourseRowTest
{
	/** Error codes (column 22) of the two course rows after the blank row, with the secAdd's settings given. */
	private static String flags(Connection con, Class<?> job, String[] settings, String... pairs) throws Exception
	{
		// settings holds key and value side by side, so its length must be even; {"a", "b"} sets
		// property a to b, and an odd length would throw on the missing value.
		for (int i = 0; i < settings.length; i += 2) System.setProperty(settings[i], settings[i + 1]);
		try {
			// The answer's first row carries the transcript table in its first cell; row 0 of that
			// table is the blank new-entry row, so rows 1 and 2 are the two seeded course records.
			PamsData rows = (PamsData) ((PamsData) TestDb.run(con, job, "getData", pairs)).getRow(0).get(0);
			// Column 22 holds the error code; with both rows flagged with code 2 the result reads
			// "2 2".
			return rows.getRow(1).get(22) + " " + rows.getRow(2).get(22);
		} finally {
			// Clearing in finally keeps a failing run from leaving district and school set for
			// later tests in the same JVM.
			for (int i = 0; i < settings.length; i += 2) System.clearProperty(settings[i]);
		}
	}

	@Test
	void bothCoursesOfOneCodeAndYearAreFlagged() throws Exception
	{
		Connection con = TestDb.connect();
		// Each student gets two final records of one course code, grade and year that differ only
		// in mark, points and record date; this duplicate pair is what the check must flag on both
		// rows.
		TestDb.exec(con, "insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stbirthdate,stedate) values ('4881','48R','100','2627','09','Smith','Ann','F','W','2012-03-04','2026-08-10'),"
						+ "('4882','48T','100','2627','163','Somchai','Dee','M','T',null,'2026-05-16')",
				"insert into sponsor(spyear,spdistrict,spschool,spname,spstate,spcountry,spphone1,spphone2) values ('2627','48R','100','North High','LA','US','',''), ('2627','48R','700','Parish Office','LA','US','',''),"
						+ "('2627','48T','100','Bangkok School','','TH','022','345678'), ('2627','48T','700','Bangkok Office','','TH','022','000000')",
				"insert into courses(codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('48R','100','ALG',9,1,'2')",
				"insert into calendar(clyear,cldistrict,clschool,cltype,clstart,clend,clgr9) values ('2627','48R','100','10','2026-08-10','2027-05-28','Y')",
				"insert into switches(swyear,swdistrict,swschool,swrectype,swgpschedtype,swgrades,swgp1fromdate,swgp2thrudate,swgp3fromdate,swgp4thrudate) values ('2627','48T','100','03','9','161,162,163','2026-05-16','2026-10-10','2026-11-01','2027-03-31')",
				"insert into transcpt(trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trrecdate) values "
						+ "('48R','100','2526','4881','09','ALG','F','1','A',93,'1',1,'2026-05-20'), ('48R','100','2526','4881','09','ALG','F','1','C',75,'1',1,'2026-05-21'),"
						+ "('48T','100','2526','4882','162','TH31101','F','1','4',85,'1',1.5,'2026-03-20'), ('48T','100','2526','4882','162','TH31101','F','1','3',75,'1',1.5,'2026-03-21')");
		// Only district and school are set for the 48R student; the 48T run below adds country and
		// state.
		String[] us = {"talvelio.district", "48R", "talvelio.school", "100"};
		String[] p = {"year=2627", "district=48R", "school=100", "stuSchool=100", "sidno=4881", "sidnos=4881"};
		assertEquals("2 2", flags(con, trTranscriptWorkstationLogic.class, us, p));
		// The same 48R student goes through the Thai job too, which must flag alike.
		assertEquals("2 2", flags(con, thaiTWLogic.class, us, p));
		// The Thai student is read with the grades list and transType that match the 48T switches
		// row.
		assertEquals("2 2", flags(con, thaiTWLogic.class, new String[] {"talvelio.country", "TH", "talvelio.state", "", "talvelio.district", "48T", "talvelio.school", "100"},
				"year=2627", "district=48T", "school=100", "stuSchool=100", "sidno=4882", "grades=163", "transType=03"));
	}
}
