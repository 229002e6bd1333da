/*
 * Runs two special-education jobs on district 68d over one shared connection. The transition list
 * gets an as-of date written with a one-digit month and day. seFixJuris gets a fixed-width
 * jurisdiction line whose SSN field is blank. setUp flags the seeded student for transition and
 * adds a sponsor row once, for both tests.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.sped.importSER.seFixJuris;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 68d: the transition list with a one-digit as-of date, a jurisdiction line with a blank SSN. */
class SpedTransitionListAndJurisdictionFixTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		SpedReportsTest.student(con, "68D1", "68d");
		TestDb.exec(con, "update specialed set seprereftranspartcflag = 'Y' where sesidno = '68D1'",
				"insert into sponsor (spyear, spdistrict, spschool, spname) values ('2425','68d','001','Oak Grove')");
	}

	private static Vector transition(String asOf) throws Exception
	{
		// JobStart.params turns the key=value strings into the job's map; the empty supplemental
		// and Provider entries are passed as blanks rather than left out.
		HashMap hm = JobStart.params(new String[] {"asOf=" + asOf, "supplemental=", "Database=CURRENT", "district=68d", "Provider=", "Year=2425"});
		// The job is given six false option flags and an empty vector for each filter key, so no
		// school, grade, race, sex, exceptionality or placement filter narrows the list.
		hm.put("optionSettings", new boolean[6]);
		for (String k : new String[] {"optSchV", "optGradeV", "optRaceV", "optSexV", "optExceptV", "optPlaceV"}) hm.put(k, new Vector());
		return (Vector) JobStart.run(con, PCLseTransitionC.class, "Work", hm);
	}

	@Test
	void transitionListTakesAnAsOfDateWithOneDigitMonthAndDay() throws Exception
	{
		Vector rows = transition("1/5/2025");
		assertEquals(1, rows.size());
		// The first cell of each returned row is the student's name as last, first.
		assertEquals("Smith, Ann", ((Vector) rows.get(0)).get(0));
	}

	@Test
	void fixJurisWithABlankSsnUpdatesOnlyTheStudentOfTheStateId() throws Exception
	{
		// Neither student has a usable sestateidnum (68D4 null, 68D5 empty), so with the line's
		// SSN blank, only the state uid in the line tells them apart.
		TestDb.exec(con, "insert into specialed (sesidno, sestateuid, sestateidnum, sedistrict, seschool, serefernum) values "
				+ "('68D4','A68D000004',null,'68d','100',1), ('68D5','A68D000005','','68d','100',999999)");
		File file = File.createTempFile("juris68d", ".txt");
		file.deleteOnExit();
		// The line carries 68D4's state uid A68D000004, and the expected school 000200 for 68D4
		// comes from this line.
		Files.writeString(file.toPath(), "SprofA68D000004         Juris68d20250106        068000001000200\n");
		TestDb.run(con, seFixJuris.class, "new", "filename=" + file.getPath(), "district=68d");
		ResultSet rs = con.createStatement().executeQuery("select sesidno, seschool from specialed where sesidno in ('68D4','68D5') order by sesidno");
		rs.next();
		assertEquals("68D4/000200", rs.getString(1) + "/" + rs.getString(2));
		rs.next();
		// 68D5 keeps school 100, so a blank SSN must not match every student whose state id number
		// is also blank.
		assertEquals("68D5/100", rs.getString(1) + "/" + rs.getString(2));
	}
}
