/*
 * Checks that the transcript by year prints each semester with the grade level the student had in
 * that year, not the current grade. Student T451 has enrolment rows for three years, in grades 09,
 * 10 and 11, and one final record in each of the two earlier years. printMultiple runs for the
 * current year's row under a secAdd set as system properties and cleared in a finally.
 */
package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 45T: the transcript by year's last semester. */
class TranscriptsLastSemesterGradeLevelTest
{
	@Test
	void lastSemesterShowsItsOwnGradeLevel() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stbirthdate,stedate) values "
						+ "('T451','45T','100','2627','11','Smith','Ann','2010-03-04','2026-08-10'),('T451','45T','100','2526','10','Smith','Ann','2010-03-04','2025-08-10'),"
						+ "('T451','45T','100','2425','09','Smith','Ann','2010-03-04','2024-08-10')",
				"insert into sponsor(spyear,spdistrict,spschool,spname,spstate) values ('2627','45T','100','North High','LA')",
				"insert into courses(codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('45T','100','ALG',9,1,'2'),('45T','100','ENG',9,1,'2')",
				"insert into transcpt(trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trrecdate) values "
						+ "('45T','100','2425','T451','09','ALG','F','1','A',93,'1',1,'2025-05-20'),('45T','100','2526','T451','10','ENG','F','1','C',75,'1',1,'2026-05-20')");
		// printMultiple takes stu0001 recnums, so the current year's row is picked by styear among
		// the student's three.
		String recnum = TestDb.one(con, "select recnum from stu0001 where stdistrict = '45T' and styear = '2627'");
		System.setProperty("talvelio.district", "45T");
		System.setProperty("talvelio.school", "100");
		PamsData pd;
		try {
			pd = (PamsData) TestDb.run(con, trTranscriptByYearLogic.class, "printMultiple", "year=2627", "district=45T", "recnums=" + recnum);
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
		// Columns 16 and 17 give each semester's year and grade: 09 and 10 from the earlier
		// enrolments, though the student is now in 11.
		assertEquals("2425 09", pd.getRow(0).get(16) + " " + pd.getRow(0).get(17));
		assertEquals("2526 10", pd.getRow(1).get(16) + " " + pd.getRow(1).get(17));
	}
}
