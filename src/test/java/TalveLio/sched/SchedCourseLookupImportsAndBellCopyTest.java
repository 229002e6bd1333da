/*
 * Checks four sched jobs on districts 66b and 66B; each test inserts its own rows through the
 * connection opened in setUp. Jobs run either through TestDb.run with key=value strings or through
 * JobStart.run with a HashMap built by hm. Results are checked as PamsData rows or by querying the
 * tables. The bell test depends on the two district codes differing only in case: wiping 66b must
 * leave the 66B rows in place.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On districts 66b and 66B: a grade 10 course lookup, a remote section missing from the selection, the bell copy's wipe, the itinerant import's short school code. */
class SchedCourseLookupImportsAndBellCopyTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	/**
	 * Pairs alternating arguments into a raw HashMap, keeping each value's type. An odd number of
	 * arguments throws ArrayIndexOutOfBoundsException when it reaches the last key.
	 */
	static HashMap hm(Object... kv)
	{
		HashMap h = new HashMap();
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		return h;
	}

	@Test
	void aGradeTenCourseLoadsFromItsSchoolsRow() throws Exception
	{
		// The only BIO1 row starts at grade 10 (cogdfrom 10), so constructing a Course with
		// grade=10 must find it. The result has no error and takes its state name from cocorstate.
		TestDb.exec(con, "insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocorstate) values ('66b','100','BIO1',10,'','BIOLOGY I')");
		Course c = (Course) TestDb.run(con, Course.class, "new", "district=66b", "school=100", "grade=10", "course=BIO1");
		assertEquals("false BIOLOGY I", c.hasError() + " " + c.getStateName());
	}

	@Test
	void aSectionMissingFromTheSelectionIsNotImported() throws Exception
	{
		// School 200 has only section R1; the import below asks for R2, which is not in the
		// selection.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,reperiod,remax,reremotemax,revocdistrict,revocschool,reisremote)"
				+ " values ('2627','66b','200','R1','WELD','11','Ward','04',20,5,'66b','200',true)");
		// Builds the remote section map for school 200. It is keyed by district followed by school
		// (66b200), and that entry is passed as selectedVec.
		HashMap remote = new reRemoteSiteSelectionsLogic().buildRemoteSchoolsHashMap(hm("year", "2627", "district", "66b", "schoollist", "200"),
				"resource", new TalveLio.misc.PCLDataLink(con));
		PamsData r = (PamsData) JobStart.run(con, reRemoteSiteSelectionsLogic.class, "insertRemoteSectionPD", hm("permissions", "RW", "importdist", "66b",
				"importschool", "100", "rowsection", "R2", "rowdist", "66b", "rowsch", "200", "year", "2627", "usedbasename", "resource", "logname", "admin",
				"logip", "", "progversion", "t", "selectedVec", remote.get("66b200")));
		// The first reply row is false plus the message for a section that is not selected, and no
		// R section is written at school 100.
		assertEquals("[false, Unable to find the selected section for processing.]", r.get_ROWS().get(0).toString());
		assertEquals("0", TestDb.one(con, "select count(*) from resource where redistrict='66b' and reschool='100' and resection like 'R%'"));
	}

	@Test
	void wipingTheTargetYearKeepsOtherDistrictsBells() throws Exception
	{
		// Seeds the 2526 REGULAR bell to copy, a 2627 66b bell that the wipe must remove, and a
		// 2627 66B bell that must survive.
		TestDb.exec(con, "insert into bell (bedistrict,beschool,beyear,bebellname,bedatefrom,bedatethru) values ('66b','100','2526','REGULAR','2025-08-11','2026-05-22'),"
				+ "('66b','100','2627','OLD','2026-08-11','2027-05-22'),('66B','100','2627','OTHER','2026-08-11','2027-05-22')");
		TestDb.run(con, scBellSchedLogic.class, "copyToYear", "district=66b", "fromYear=2526", "toYear=2627", "WipeOutExisting=Y");
		// After the copy with WipeOutExisting=Y, 66B's OTHER is the only 2627 non-REGULAR bell in
		// either district, and 66b holds exactly one REGULAR copy.
		assertEquals("66B OTHER", TestDb.one(con, "select string_agg(bedistrict || ' ' || bebellname, ',' order by bedistrict) from bell where beyear='2627' and bedistrict in ('66b','66B') and bebellname <> 'REGULAR'"));
		assertEquals("1", TestDb.one(con, "select count(*) from bell where beyear='2627' and bedistrict='66b' and bebellname='REGULAR'"));
	}

	@Test
	void anItinerantRowWithATwoDigitSchoolIsRead() throws Exception
	{
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,pessn) values ('66b','T7','Ito','Ida','111223333')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocorcode) values ('66b','012','ITIN',9,'999998')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2627','66b','012','Elm Middle')");
		// The CSV gives school 12 as two digits and the SSN with dashes. The expected row carries
		// school 012, the SSN without dashes, staff id T7 from personalinfo and course ITIN for
		// grade 09.
		java.io.File csv = java.io.File.createTempFile("itin", ".csv");
		java.nio.file.Files.writeString(csv.toPath(), "sch,last,first,ssn,objf\n12,Ito,Ida,111-22-3333,1100\n");
		// Both import classes, spelled as they stand, read the same file and must produce the same
		// second row. The class's simple name is used as the assertion message.
		for (Class<?> c : new Class<?>[] { reImportItenerateTeachersLogic.class, reImportItenernateTeachersLogic.class }) {
			PamsData pd = (PamsData) TestDb.run(con, c, "makeCalls", "makecall=createTableVector", "schoolyear=2627", "district=66b", "classperiod=05",
					"semesters=1,2", "importpath=" + csv.getPath());
			Vector r = (Vector) pd.get_ROWS().get(1);
			assertEquals("[[true, 66b, 012, Ito Ida, 111223333, T7, 1100, ITIN, 09, NA, 05, Y, Y, , , ]]", r.toString(), c.getSimpleName());
		}
	}
}
