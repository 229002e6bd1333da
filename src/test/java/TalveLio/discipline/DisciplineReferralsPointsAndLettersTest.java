/*
 * Seeds district 5Q8 with two students. Amy has two referrals, on 10-06 and 10-08, and an SK
 * attendance row on 10-08; Ben has a type-20 points row. The tests then run referral, points and
 * letter jobs through TestDb.run. Record and table parameters are passed as JSON after a typed
 * name, such as rec:disciplineRecord. The letter tests flatten the result with text and search it
 * for expected pieces.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Discipline jobs through the start, on district 5Q8. */
public class DisciplineReferralsPointsAndLettersTest
{
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		// stethnic is 1 for Amy and 0 for Ben, and the bully form prints a label for each.
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,sthomeroom,stedate,stethnic,stgender) values "
						+ "('5861','2526','5Q8','100','Able','Amy','','09','H1','2025-08-10','1','F'),('5862','2526','5Q8','100','Baker','Ben','','10','H2','2025-08-10','0','M')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','5Q8','100','Q8 High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('5Q8','100','2526','10','2025-08-10','2026-05-29'),"
						+ "('5Q8','700','2526','10','2025-08-10','2026-05-29')",
				"insert into discipline (didistrict,dischool,disidno,difname,dilname,direfno,dirdate,dicreatedate,diicode1,diadact1,digrade,dipoints,diisimport) values "
						+ "('5Q8','100','5861','Amy','Able',1,'2025-10-06','2025-10-06','04','05','09','3',false),('5Q8','100','5861','Amy','Able',2,'2025-10-08','2025-10-08','04','05','09','2',false)",
				"insert into attendance (atsidno,atschool,atdistrict,atrecdate,atcoreason) values ('5861','100','5Q8','2025-10-08','SK')",
				"insert into pbspoints (pprectype,ppdistrict,ppschool,ppyear,ppsidno,ppdescription,ppother,ppcreatedate) values ('20','5Q8','100','2526','5862','Helping','5','2025-10-05')");
	}

	/** The texts of a table and of the tables in its cells. */
	static String text(Object table)
	{
		// The result is each cell's text followed by a tab, row after row. A nested table is
		// flattened in place, through the recursion below.
		StringBuilder s = new StringBuilder();
		for (Object r : ((PamsData) table).get_ROWS())
			for (Object v : (Vector) r)
				s.append(v instanceof PamsData ? text(v) : String.valueOf(v)).append('\t');
		return s.toString();
	}

	@Test
	void referralTotalsCountTheFirstAndLastDay() throws Exception
	{
		// dateFrom and dateTo are exactly the two referral days, so both ends must be included to
		// reach the totals of 2.
		PamsData pd = (PamsData) TestDb.run(con, diReferralLogic.class, "getList", "year=2526", "district=5Q8", "school=100", "type=All", "order=Alpha", "remote=All",
				"sped=All", "show504=All", "showStuCount:bool=true", "showSingle:bool=false", "activeRefs:bool=false", "todaysReferrals:bool=false", "import:bool=false",
				"oozonly:bool=false", "dateFrom:date=2025-10-06", "dateTo:date=2025-10-08");
		Vector last = pd.getRow(pd.get_ROWS().size() - 1);
		// The last row is Amy's totals row: 2 referrals year to date and 2 for the period.
		assertEquals("Totals for: Able, Amy YTD 2 PTD 2", last.get(2) + " " + last.get(3) + " " + last.get(4) + " " + last.get(5) + " " + last.get(6));
	}

	@Test
	void pointsWeeksShowTheAttendanceOfAWeekday() throws Exception
	{
		// getPopup=1 asks for the week popup for 10-05 to 10-11, which holds the 10-08 attendance
		// row.
		PamsData pd = (PamsData) TestDb.run(con, diPoints.class, "getList", "getPopup=1", "year=2526", "district=5Q8", "selSchool=100", "sidno=5861",
				"from:date=2025-10-05", "to:date=2025-10-11");
		assertEquals("SK", pd.getRow(0).get(pd.get_HEADER().indexOf("atnd")));
	}

	@Test
	void manualPointsWithoutASchoolListAllSchools() throws Exception
	{
		// No school parameter is given, yet school 100's row is returned.
		PamsData pd = (PamsData) TestDb.run(con, diManPointsListLogic.class, "getData", "year=2526", "district=5Q8", "grade=", "gender=", "ethnic=", "manPoints=",
				"fromDate:date=2025-10-01", "toDate:date=2025-10-31", "asofDate:date=2025-10-31");
		assertEquals("[[100, Baker Ben , 5862, 10, M, 0, Helping, 5, 2025-10-05]]", pd.get_ROWS().toString());
	}

	@Test
	void detentionNoticeListsTheDaysAsked() throws Exception
	{
		// The detention runs from 10-06 to 10-10 on any weekday, but detDays is 2.
		String t = text(TestDb.run(con, diLettersLogic.class, "getData", "year=2526", "district=5Q8", "school=100", "stsidno=5861", "detenNot=true",
				"rec:disciplineRecord={\"sidno\":\"5861\",\"refNum\":\"1\",\"refDate\":\"10/06/2025\",\"firstName\":\"Amy\",\"lastName\":\"Able\",\"school\":\"100\","
						+ "\"district\":\"5Q8\",\"didetendfrom\":\"2025-10-06\",\"didetendto\":\"2025-10-10\",\"detDays\":\"2\",\"didows\":\"MTWRF\"}",
				"stuRec:studentRecord={\"stsidno\":\"5861\"}"));
		// The notice must reach Tuesday 10/07 and stop before Wednesday 10/08. The flattened text
		// is the failure message.
		assertTrue(t.contains("Tuesday, 10/07") && !t.contains("Wednesday, 10/08"), t);
	}

	@Test
	void bullyFormTellsTheContactOfEachPerpetrator() throws Exception
	{
		// Two perpetrators share event EV5Q8, and only the first carries adActCode1.
		String t = text(TestDb.run(con, diLettersLogic.class, "getData", "year=2526", "district=5Q8", "school=100", "stsidno=5861", "bullyReport=true",
				"rec:disciplineRecord={\"sidno\":\"5861\",\"refNum\":\"1\",\"refDate\":\"10/06/2025\",\"school\":\"100\",\"district\":\"5Q8\",\"dieventid\":\"EV5Q8\","
						+ "\"adActCode1\":\"02\",\"dicreatedate\":\"2025-10-06\"}",
				"stuRec:studentRecord={\"stsidno\":\"5861\"}",
				"PerpTable:PamsData<disciplineRecord>={\"header\":[\"Discipline Record\"],\"rows\":[[{\"sidno\":\"5861\",\"refNum\":\"1\",\"refDate\":\"10/06/2025\","
						+ "\"dieventid\":\"EV5Q8\",\"adActCode1\":\"02\"}],[{\"sidno\":\"5862\",\"refNum\":\"1\",\"refDate\":\"10/06/2025\",\"dieventid\":\"EV5Q8\"}]]}"));
		// Each perpetrator's line holds the name, id, grade, gender and ethnic label, then YES for
		// Amy and NO for Ben.
		assertTrue(t.contains("Able, Amy\t5861\t\t09\tF\tBlack\tYES") && t.contains("Baker, Ben\t5862\t\t10\tM\tWhite\tNO"), t);
	}
}
