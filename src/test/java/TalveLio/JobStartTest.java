/*
 * Checks three things: how TestDb.run calls a job class, JobStart's parameter parsing, and
 * JobStart's printing of nested data. With a null method name the job's default runs, a named
 * method is called, and an unknown name is refused.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.*;

import TalveLio.misc.getBellNames;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

public class JobStartTest
{
	@Test
	public void runsAJobThroughTheStartOnItsRows() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into bell (bedistrict, beschool, beyear, bebellname) values "
					+ "('JS1','001','2526','REGULAR'), ('JS1','002','2526','LATE START'), ('JS2','001','2526','OTHER')");
			// Only the two rows of district JS1 come back. School 700 returns both of that
			// district's schools, while school 001 below returns only its own row.
			PamsData pd = (PamsData) TestDb.run(con, getBellNames.class, null, "district=JS1", "year=2526", "school=700");
			assertEquals(2, pd.getRowCount());
			// getCell takes column then row (compare p's getCell(0, 1) giving "2"), so both names
			// are in column 0, in name order.
			assertEquals("LATE START", pd.getCell(0, 0));
			assertEquals("REGULAR", pd.getCell(0, 1));

			pd = (PamsData) TestDb.run(con, getBellNames.class, "getBellNames", "district=JS1", "year=2526", "school=001");
			assertEquals(1, pd.getRowCount());
		}
	}

	@Test
	public void typedParametersAndPrintedRows() throws Exception
	{
		java.io.File f = java.io.File.createTempFile("start", ".txt");
		java.nio.file.Files.writeString(f.toPath(), "abc");
		// Each argument is name=value or name:type=value, and only the first "=" splits, so d
		// keeps "x=y". int and bool give an Integer and a Boolean, file gives the file's bytes,
		// and the JSON forms build a PamsData, a String array and a record.
		HashMap hm = JobStart.params(new String[] {"a=1", "b:int=2", "c:bool=true", "d=x=y", "e:file=" + f,
				"p:PamsData={\"header\":[\"h\"],\"rows\":[[\"1\"],[\"2\"]]}", "s:String[]=[\"x\",\"y\"]",
				"r:codeStoreRecord={\"recnum\":\"7\"}"});
		assertEquals("1", hm.get("a"));
		assertEquals(2, hm.get("b"));
		assertEquals(Boolean.TRUE, hm.get("c"));
		assertEquals("x=y", hm.get("d"));
		assertArrayEquals("abc".getBytes(), (byte[]) hm.get("e"));
		assertEquals("2", ((PamsData) hm.get("p")).getCell(0, 1));
		assertArrayEquals(new String[] {"x", "y"}, (String[]) hm.get("s"));

		PamsData inner = new PamsData();
		inner.set_HEADER(new Vector(java.util.List.of("n")));
		inner.addRow(new Vector(java.util.List.of("1")));
		PamsData outer = new PamsData();
		outer.set_HEADER(new Vector(java.util.List.of("name", "detail")));
		outer.addRow(new Vector(java.util.List.of("A", inner)));
		// This row has three cells under a two-column header; the row above holds an inner
		// PamsData as a cell.
		outer.addRow(new Vector(java.util.List.of("", "", "B")));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JobStart.print(outer, new PrintStream(bytes, true), "");
		// Header cells are joined by tabs. A nested PamsData follows its row's plain cells on its
		// own lines, indented four spaces. Empty cells still take their tab, so B comes after two
		// tabs. Carriage returns are removed so the check holds on any line ending.
		assertEquals("name\tdetail\nA\n    n\n    1\n\t\tB\n", bytes.toString().replace("\r", ""));
		bytes.reset();
		// A Vector prints each element in turn: an inner Vector as one tab-joined line, and a
		// record as "name: value" lines.
		JobStart.print(new Vector(java.util.List.of(new Vector(java.util.List.of("x", "y")), hm.get("r"))), new PrintStream(bytes, true), "");
		assertTrue(bytes.toString().startsWith("x\ty\n"));
		assertTrue(bytes.toString().contains("recnum: 7\n"));
	}

	@Test
	public void anUnknownMethodIsRefused() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// A method name the job class lacks makes run throw IllegalArgumentException.
			assertThrows(IllegalArgumentException.class, () -> TestDb.run(con, getBellNames.class, "nothing"));
		}
	}
}
