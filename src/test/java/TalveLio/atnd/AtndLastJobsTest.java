/*
 * Runs atAbsByHealthCodeLogic for district cx on rows dated from the logic's own idea of today, so
 * the result does not hang on the run date. The test takes the logic's today string and day map
 * first, then seeds a calendar, students and health rows relative to that day. It then runs
 * processAttendanceRecords with that map and reads both the school's totals record and the per-day
 * counts back out of it.
 */
package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.misc.getCurrYear;
import java.sql.Connection;
import java.time.LocalDate;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

/** The atnd job that the other atnd tests leave out, on rows of district cx dated from today. */
public class AtndLastJobsTest
{
	/**
	 * Builds a day-map key from the first two letters of the weekday name plus a week marker; for
	 * example MONDAY with "2" gives MO2.
	 */
	static String dow(LocalDate d, String week)
	{
		return d.getDayOfWeek().name().substring(0, 2) + week;
	}

	@Test
	void absencesByHealthCodeCountTodayTheTwoWeeksAndTheYear() throws Exception
	{
		Connection con = TestDb.connect();
		atAbsByHealthCodeLogic logic = new atAbsByHealthCodeLogic(con, "cx");
		// the code's today: the database's date, or the weekday before it when run before 09:00
		String today = logic.getTodayString();
		LocalDate t = LocalDate.parse(today);
		String year = new getCurrYear(con).getYear();
		String d = "date '" + today + "'";
		// d is an SQL date literal, so d − 60 and d + 100 are date arithmetic in days. 9903 left
		// ten days ago, which leaves an enrollment of two.
		TestDb.exec(con,
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('cx','700','" + year + "','10'," + d + " - 60," + d + " + 100)",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stldate) values ('9901','" + year + "','cx','100','Ash','Al',null),"
						+ "('9902','" + year + "','cx','100','Birch','Bo',null),('9903','" + year + "','cx','100','Cedar','Cy'," + d + " - 10)",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,athealth,atsevere) values "
						+ "('cx','100','9901'," + d + ",'460','MO'),('cx','100','9902'," + d + " - 5,'4871','SE'),"
						+ "('cx','100','9901'," + d + " - 10,'999','MI'),('cx','100','9902'," + d + " - 30,'460',''),"
						+ "('cx','100','9901'," + d + " + 1,'460','MI'),('cx','100','9902'," + d + " - 70,'460','MI'),"
						+ "('cx','100','9902'," + d + " - 2,'','MI')");
		// the start hands the one map in as both the day map and the rows map: it holds the days too
		HashMap hm = logic.createDowHashMap();
		hm.put("district", "cx");
		hm.put("yearS", year);
		hm.put("distS", "cx");
		hm.put("schnumS", "100");
		JobStart.run(con, atAbsByHealthCodeLogic.class, "processAttendanceRecords", hm);
		// The totals record is stored under the district followed by the school.
		atAbsByHealthReaColdFluOthRecord r = (atAbsByHealthReaColdFluOthRecord) hm.get("cx100");
		assertEquals(2, r.getEnrollment());
		// Seven rows are seeded but the year total is 4; the rows after today, before the calendar
		// start or without a code give the rest.
		assertEquals("1 1 1 1 1 1 4", r.gettodColdMo() + " " + r.gettodTot() + " " + r.getytdColdMo() + " " + r.getytdColdMi()
				+ " " + r.getytdFluSe() + " " + r.getytdOthMi() + " " + r.getytdTot());
		assertEquals("1", ((HashMap) hm.get(dow(t, "2"))).get("COLD"));
		assertEquals("1", ((HashMap) hm.get(dow(t.minusDays(5), "2"))).get("FLU"));
		assertEquals("1", ((HashMap) hm.get(dow(t.minusDays(10), "1"))).get("OTHER"));
	}
}
