/*
 * Checks the exceptionality stats, IEP evaluation, entry and leave reports, each in a district of
 * its own (41A to 41E). Each test opens a fresh connection through students(), which builds the
 * SpedReportsTest rows, marks them, and then runs the test's own SQL. The connection closes in
 * try-with-resources once the test's assertions are done. column() and emotional() read the result
 * tables back.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The exceptionality stats, the IEP evaluation list and the entry and leave lists through the start, on the SpedReportsTest student rows of districts 41A-41E. */
class SpedExceptionalityStatsAndStudentListsTest
{
	/** The reports' keys for the district: 2425, school 001, as of 2025-01-20. */
	private static String[] keys(String district, String... more)
	{
		// A Vector is used so the caller's extra keys can be added after the base set.
		Vector<String> k = new Vector<>(List.of("year=2425", "district=" + district, "school=001", "asofDate:date=2025-01-20", "CanSeeSASID=true", "buildList=1"));
		k.addAll(List.of(more));
		// toArray(new String[0]) gives the String[] that TestDb.run takes as its varargs.
		return k.toArray(new String[0]);
	}

	/** The district's sped students (stold N), with sql run on the rows afterwards. */
	private static Connection students(String district, String[] sidnos, String... sql) throws Exception
	{
		Connection con = TestDb.connect();
		for (String sidno : sidnos) SpedReportsTest.student(con, sidno, district);
		// Every student of the district gets stold N and one ethnic code, so all of them fall into
		// the same ethnic column.
		TestDb.exec(con, "update stu0001 set stold = 'N', stethnic = '1' where stdistrict = '" + district + "'");
		// This runs last, so the test's SQL can override anything set above.
		TestDb.exec(con, sql);
		return con;
	}

	/** The named column of every row. */
	private static List<String> column(Object pd, String col)
	{
		PamsData p = (PamsData) pd;
		Vector<String> out = new Vector<>();
		// beforeFirst resets the cursor, so a result read earlier is still read from its first
		// row.
		p.beforeFirst();
		while (p.next()) out.add(p.getString(col));
		return out;
	}

	/** The result's table of the given tab, set on row 3 (04 Emotional Disturbance). */
	private static PamsData emotional(PamsData pd, String tab)
	{
		// The header lists the tab names in the same order as the tables in get_ROWS, so the index
		// of a name picks its table.
		PamsData t = (PamsData) pd.get_ROWS().get(pd.get_HEADER().indexOf(tab));
		t.setRow(3);
		return t;
	}

	@Test
	void exceptionalityStatsLeaveOutTheStudentWhoExitedBeforeTheAsOfDate() throws Exception
	{
		// Both students get code 0401. 41A2's program exit on 2025-01-10 falls before the as-of
		// date, so tot is 1, not 2.
		try (Connection con = students("41A", new String[] {"41A1", "41A2"}, "update specialedeval set seextendedprimeexcept = '0401' where sesidno like '41A%'",
				"update specialed set seprogexitdate = '2025-01-10' where sesidno = '41A2'")) {
			PamsData pd = (PamsData) TestDb.run(con, seExceptionalityStatsLogic.class, "buildData", keys("41A"));
			assertEquals("1", emotional(pd, "Ethnic-Both").getString("tot"));
		}
	}

	@Test
	void placementTableHasThirteenCodesSoTotIsUnderTot() throws Exception
	{
		try (Connection con = students("41B", new String[] {"41B1"}, "update specialedeval set seextendedprimeexcept = '0401' where sesidno = '41B1'")) {
			PamsData place = emotional((PamsData) TestDb.run(con, seExceptionalityStatsLogic.class, "buildData", keys("41B")), "Place-Both");
			// The row width is pinned at 16, so a change in the placement columns fails here
			// before the tot check.
			assertEquals(16, place.getRow().size());
			assertEquals("1", place.getString("tot"));
		}
	}

	@Test
	void iepEvaluationListGroupsByTeacherAndExcludesStudentWithoutIepTeacher() throws Exception
	{
		// Clearing 41C2's IEP teacher makes it the student that excludeStuWithoutIEPTeacher drops.
		try (Connection con = students("41C", new String[] {"41C1", "41C2"}, "update specialediep set seiepteacher = null where sesidno = '41C2'")) {
			Object pd = TestDb.run(con, seIepEvaluationListLogic.class, "buildData", keys("41C", "sortByIEPTeacherSchool:bool=true", "excludeStuWithoutIEPTeacher:bool=true"));
			Vector<Vector> rows = ((PamsData) pd).get_ROWS();
			// Two rows: 41C1's own row and the teacher span row after it. Nothing for 41C2.
			assertEquals(2, rows.size());
			// Index 1 of a row holds the state id, ST followed by the sidno.
			assertEquals("ST41C1", rows.get(0).get(1));
			assertEquals("0 YEARS 0 MONTHS 0 DAYS", rows.get(1).lastElement());  // the teacher's span row
		}
	}

	@Test
	void entryListKeepsToTheSelectedSchool() throws Exception
	{
		// Both students get entry code 01; 41D2 then moves to school 002, outside the school=001
		// key.
		try (Connection con = students("41D", new String[] {"41D1", "41D2"}, "update stu0001 set stecode = '01' where stdistrict = '41D'",
				"update stu0001 set stschool = '002' where stsidno = '41D2'")) {
			// Both values of ShowReturningStu must give the same single-student list.
			for (String returning : new String[] {"ShowReturningStu:bool=false", "ShowReturningStu:bool=true"}) {
				Object pd = TestDb.run(con, seStudentEntryListLogic.class, "buildData", "year=2425", "district=41D", "school=001", "asofDate:date=2024-08-01", "CanSeeSASID=true",
						"buildList=1", returning);
				assertEquals(List.of("41D1"), column(pd, "stsidno"));
			}
		}
	}

	@Test
	void leaveListListsEveryLeaverWithThePrimaryOnlyOne() throws Exception
	{
		// All five leave on 2025-01-10. Only 41E5 has no supplementary service start date.
		try (Connection con = students("41E", new String[] {"41E1", "41E2", "41E3", "41E4", "41E5"}, "update stu0001 set stldate = '2025-01-10', stlcode = 'W1' where stdistrict = '41E'",
				"update specialed set sesupservstartdate1 = '2024-09-01' where sedistrict = '41E' and sesidno != '41E5'")) {
			List<String> sidnos = column(TestDb.run(con, seStudentLeaveListLogic.class, "buildData", keys("41E")), "stsidno");
			// The report's own order is not asserted, so the list is sorted before comparing.
			Collections.sort(sidnos);
			assertEquals(List.of("41E1", "41E2", "41E3", "41E4", "41E5"), sidnos);
		}
	}
}
