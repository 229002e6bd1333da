/*
 * Runs stLetterProcess.processData in "one" mode twice for the Welcome letter of district 52L,
 * school 100. The first run adds sponsorInfo=1 and checks that each signature UUID and the school
 * name land in their own named columns. The second run leaves sponsorInfo out and checks that the
 * first row is as wide as the header. Both runs rely on sponsor rows seeded for the year
 * buildSecAdd reports as current.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** On district 52L: stLetterProcess getOneLetter puts each value under its own name. */
public class StumasterOneLetterSignatureNamesTest
{
	@Test
	void oneLetterKeepsTheSignaturesAndTheSponsorUnderTheirNames() throws Exception
	{
		Connection con = TestDb.connect();
		// The sponsor year is read at run time rather than fixed, so the seeded rows always carry
		// whatever year buildSecAdd reports as current.
		String year = JobStart.buildSecAdd(con).getCurrentYear();
		// School 100's row holds only the principal UUID; school 700's row holds the
		// superintendent, board-president and attorney UUIDs.
		TestDb.exec(con, "insert into letters (ledistrict,leschool,lename,letext) values ('52L','100','Welcome','Dear parent.')",
				"insert into sponsor (spyear,spdistrict,spschool,spname,spprincipaluuid,sppresidentuuid,attorneyuuid) values ('" + year + "','52L','100','Elm School','P-UUID',null,null),"
						+ "('" + year + "','52L','700','District 52','SU-UUID','SB-UUID','DA-UUID')");
		Object pd = TestDb.run(con, stLetterProcess.class, "processData", "mode=one", "ledistrict=52L", "leschool=100", "lename=Welcome", "sponsorInfo=1");
		// Expected values in cell order: principalsig P-UUID from school 100, then sbpresidentsig
		// SB-UUID, superintendentsig SU-UUID and districtattorneysig DA-UUID from school 700, and
		// spname Elm School.
		assertEquals(Arrays.asList("P-UUID", "SB-UUID", "SU-UUID", "DA-UUID", "Elm School"), Arrays.asList(cell(pd, 0, "principalsig"), cell(pd, 0, "sbpresidentsig"),
				cell(pd, 0, "superintendentsig"), cell(pd, 0, "districtattorneysig"), cell(pd, 0, "spname")));
		pd = TestDb.run(con, stLetterProcess.class, "processData", "mode=one", "ledistrict=52L", "leschool=100", "lename=Welcome");
		// Without sponsorInfo the row must still have one cell per header name, so no column is
		// added or dropped when the sponsor lookup is skipped.
		assertEquals(((PamsData) pd).get_HEADER().size(), ((Vector) rows(pd).get(0)).size());
	}
}
