/*
 * Seeds four district 68a students and one discipline incident once for the whole class. It then
 * checks the SIS start count, one student's 040 record, the UID export's school and entry-code
 * filtering, and the SIS 99 error list. All tests share the static connection and rows, so none of
 * them may change data the others read.
 */
package TalveLio.sis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sis.louisiana.siLASISLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 68a: the SIS start count without an as-of date, a student without an entry date, the UID export past an unknown entry code and with both NR and HT asked, a bullying incident without victims. */
class SisStartCountUidExportBullyingTest
{
	/**
	 * Opened once in setUp and shared by every test.
	 */
	static Connection con;

	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	/**
	 * Reads a cell by header name; it takes Object so results from TestDb.run need no cast.
	 */
	private static Object cell(Object pd, int row, String col)
	{
		PamsData p = (PamsData) pd;
		return ((Vector) p.get_ROWS().get(row)).get(p.get_HEADER().indexOf(col));
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// 6801 at school 200 has entry code ZZ, 6802 and 6803 at school 100 have E1 and HT, and
		// 6804 at school 300 has E1 but no entry date. The only discipline row is 6802's, and no
		// victim rows are seeded.
		TestDb.exec(con, "insert into stu0001(stdistrict,stschool,styear,stsidno,stlname,stfname,stgrade,stecode,stedate,stbirthdate,stgender,stethnic,ststateid) values"
				+ "('68a','200','2526','6801','Adams','Amy','09','ZZ','2025-08-11','2010-01-02','F','1','6800000001'),"
				+ "('68a','100','2526','6802','Brown','Bo','09','E1','2025-08-11','2010-01-02','M','0','6800000002'),"
				+ "('68a','100','2526','6803','Cole','Cy','09','HT','2025-08-11','2010-01-02','M','0','6800000003'),"
				+ "('68a','300','2526','6804','Dunn','Di','09','E1',null,'2010-01-02','F','1','6800000004')",
				"insert into discipline(didistrict,disidno,dischool,dirdate,diicode1,dieventid,direfno) values('68a','6802','100','2025-10-01','45','EV68A',1)");
	}

	@Test
	void startCountWithoutAnAsOfDateCountsTheStudents() throws Exception
	{
		Object pd = TestDb.run(con, siLASISLogic.class, "getData", "mode=START", "district=68a", "year=2526");
		// With no asofdate, all four students count, whatever their entry code or date.
		assertEquals("4", ((Vector) rows(pd).get(0)).get(0));
	}

	@Test
	void studentWithoutAnEntryDateStartsOnTheCalendarStart() throws Exception
	{
		Date asof = java.sql.Date.valueOf("2025-10-01");
		HashMap hm = JobStart.params(new String[] {"district=68a", "year=2526", "sidno=6804"});
		hm.put("asofdate", asof);
		hm.put("entrycodes", new manReader(new PCLDataLink(con)).getHashMap("entry_codes"));
		HashMap cal = new HashMap();
		// Calendar A covers school 300, grades 09 to 12, from 08112025 to 05222026, so it is the
		// calendar for 6804.
		cal.put("A", new Vector(Arrays.asList("300", "09,10,11,12", "08112025", "05222026")));
		hm.put("calcodes", cal);
		hm.put("calrec", new HashMap());
		hm.put("cep", new HashMap());
		hm.put("traCS", new isInCodeStore(asof, con, "68a", "SPEC", "'TRA'"));
		hm.put("migrant", new isInCodeStore(asof, con, "68a", "PROGRAMS", "'MIG'"));
		hm.put("programs", new isInCodeStore(asof, con, "68a", "PROGRAMS", "'01'"));
		hm.put("sponsorprog", new PamsData());
		hm.put("altschool", new PamsData());
		Object pd = JobStart.run(con, siLASISLogic.class, "buildOneStudent", hm);
		Object record040 = cell(pd, 0, "record040");
		assertEquals(1, rows(record040).size());
		// The missing entry date is replaced by the calendar's start, giving 08112025 next to E1.
		assertTrue(((String) cell(record040, 0, "record040")).contains("08112025E1"));
	}

	@Test
	void uidExportGoesOnPastAnUnknownEntryCode() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, siLAUIDExportLogic.class, "getList", "district=68a", "year=2526", "school=200,100",
				"asofdate:date=2025-10-01");
		// The ZZ code does not stop the export: 6801 comes first, then 6802.
		assertEquals("[6801, 6802]", "[" + cell(pd, 0, "stsidno") + ", " + cell(pd, 1, "stsidno") + "]");
	}

	@Test
	void uidExportWithNrAndHtAskedKeepsTheHomeStudyStudent() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, siLAUIDExportLogic.class, "getList", "district=68a", "year=2526", "school=100",
				"asofdate:date=2025-10-01", "incNR:bool=true", "incHT:bool=true");
		// With both flags, school 100 gives two rows: 6802, then the HT student 6803.
		assertEquals(2, pd.get_ROWS().size());
		assertEquals("6803", cell(pd, 1, "stsidno"));
	}

	@Test
	void bullyingIncidentWithoutVictimsIsReported() throws Exception
	{
		siSIS99Logic logic = new siSIS99Logic();
		// getData collects the district's incidents for 2526 and getErrors lists their errors; the
		// incident EV68A, which has no victim, gives one error.
		PamsData errors = logic.getErrors(logic.getData(new PCLDataLink(con), "68a", "2526"), false);
		assertEquals(1, errors.get_ROWS().size());
	}
}
