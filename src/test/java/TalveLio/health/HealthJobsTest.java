/*
 * Checks the health detail, multi-print, vision loader and 24-hour delete rule jobs, each on its
 * own district and its own connection. Results are PamsData grids whose cells may hold nested
 * grids. cell() digs out the grid at a given column of the first row. The vision case runs load,
 * post and delete in order, each time with a fresh parameter map built from the same keys plus one
 * action flag.
 */
package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class HealthJobsTest
{
	/**
	 * Takes the first row only, so it throws if the grid is empty or if that cell is not a
	 * PamsData.
	 */
	private static PamsData cell(Object pd, int col)
	{
		return (PamsData) ((Vector) ((PamsData) pd).get_ROWS().get(0)).get(col);
	}

	@Test
	void healthDetailShowsScreeningsAndIhp() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con,
					"insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname) values ('H1','H01','001','2025','05','Smith','Ann')",
					"insert into health (hesidno, hedistrict, heasthma) values ('H1','H01','Y')",
					"insert into vision (visidno, vidistrict, viscreendate, vinearright) values ('H1','H01','2025-01-15','20/40')",
					"insert into healthform (hfsidno, hfdistrict, hfihpstartdate, hfhistory) values ('H1','H01','2024-09-01','since 2019')");
			// The detail result is one row of sub-grids: column 2 holds the vision screenings, and
			// column 4 holds a grid whose first cell is the cover form.
			Object r = TestDb.run(con, heHealthDetailDataLogic.class, "heHealthDetailDataLogic", "sidno=H1", "district=H01", "year=2025", "school=001");
			PamsData vision = cell(r, 2);
			assertEquals(1, vision.get_ROWS().size());
			vision.first();
			assertEquals("20/40", vision.getString("vinearright"));
			PamsData cover = cell(cell(r, 4), 0);
			cover.first();
			assertEquals("since 2019", cover.getString("hfhistory"));
		}
	}

	@Test
	void multiPrintBuildsInfoPageFromHealthRecord() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con,
					"insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname) values ('H2','H01','001','2025','04','Jones','Bo')",
					"insert into health (hesidno, hedistrict, heasthma) values ('H2','H01','Y')");
			// PrintInfo1 asks for the info page; each print row is template name, parameters and
			// data grid, at indexes 0 to 2.
			Object r = TestDb.run(con, heHealthMultiPrintLogic.class, "getPrintData", "Sidno=H2", "District=H01", "Year=2025", "School=001", "year=2025", "PrintInfo1=1");
			Vector row = (Vector) ((PamsData) r).get_ROWS().get(0);
			assertEquals("heHistory1WebPrint.jasper", row.get(0));
			PamsData info = (PamsData) row.get(2);
			info.first();
			assertEquals("Y", info.getString("Asthma"));
			// Diabetes is not set in the health row, and it prints as N.
			assertEquals("N", info.getString("Diabetes"));
		}
	}

	@Test
	void deleteRuleAllowsOnlyTheFirst24Hours() throws Exception
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		com.belbetec.PamsDataTypes.Types.secAdd sa = new com.belbetec.PamsDataTypes.Types.secAdd();
		// The connection is null and the secAdd empty. A time of now is inside 24 hours, one 25
		// hours back is outside, and unparsable text is refused.
		assertTrue(webHealthSystemLogic.canDeleteUsing24HrRule(null, "H01", "Medication", f.format(new Date()), sa));
		assertFalse(webHealthSystemLogic.canDeleteUsing24HrRule(null, "H01", "Medication", f.format(new Date(System.currentTimeMillis() - 25L * 3600 * 1000)), sa));
		assertFalse(webHealthSystemLogic.canDeleteUsing24HrRule(null, "H01", "Medication", "not a date", sa));
	}

	@Test
	void visionLoaderPostsAndDeletesScreenings() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname) values ('H3','H03','001','2025','03','Ray','Cy')");
			String[] keys = {"permissions=RW", "Year=2025", "District=H03", "School=001", "ScreeningDate:date=2025-02-03", "Grades=03"};
			HashMap hm = JobStart.params(keys);
			hm.put("loadTable", "1");
			// loadTable returns one editable row per grade 03 student with vision and hearing
			// columns, which is a single row here.
			PamsData table = (PamsData) JobStart.run(con, heVisionLoader.class, "heVisionLoader", hm);
			// Row and header are cloned so that the edits and the added column do not change the
			// loaded table.
			Vector row = (Vector) ((Vector) table.get_ROWS().get(0)).clone();
			Vector head = (Vector) table.get_HEADER().clone();
			row.set(head.indexOf("viacr"), "20/30");
			row.set(head.indexOf("hrr1"), "P");
			row.set(head.indexOf("viscreendate"), "2025-02-03");  // the client's date cells (blank here: no saved defaults)
			row.set(head.indexOf("hrscreendate"), "2025-02-03");
			// The extra modified column marks the row for postRecords to save.
			head.add("modified");
			row.add("modified");
			PamsData post = new PamsData();
			post.set_HEADER(head);
			post.addRow(row);
			hm = JobStart.params(keys);
			hm.put("postRecords", "1");
			hm.put("tableData", post);
			PamsData r = (PamsData) JobStart.run(con, heVisionLoader.class, "heVisionLoader", hm);
			r.first();
			assertEquals("", r.getString("errorMessage"));
			// The cross join pairs H3's vision and hearing rows and also counts H3's health rows.
			// No health row was seeded, so one must have been created by the post.
			ResultSet rs = con.createStatement().executeQuery("select v.recnum, viacr, viscreendate, h.recnum hr, hrr1, (select count(*) from health where hesidno = 'H3') he "
					+ "from vision v, hearing h where visidno = 'H3' and hrsidno = 'H3'");
			assertTrue(rs.next());
			assertEquals("20/30", rs.getString("viacr"));
			assertEquals("2025-02-03", rs.getString("viscreendate"));
			assertEquals("P", rs.getString("hrr1"));
			assertEquals(1, rs.getInt("he"));
			hm = JobStart.params(keys);
			hm.put("deleteRecords", "1");
			// Deletion takes the vision and hearing recnums, and afterwards neither table keeps a
			// row for H3.
			hm.put("visionRecs", rs.getString("recnum"));
			hm.put("hearingRecs", rs.getString("hr"));
			JobStart.run(con, heVisionLoader.class, "heVisionLoader", hm);
			rs = con.createStatement().executeQuery("select (select count(*) from vision where visidno = 'H3') + (select count(*) from hearing where hrsidno = 'H3')");
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	void multiPrintCoverFormShowsTheCheckedFlags() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The plan has the allergy flag and description and the first safety measure set, and
			// student participation false. Its IHP end date lies ahead, so it is the plan printed.
			TestDb.exec(con,
					"insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname) values ('H4','H04','001','2025','04','Kay','Di')",
					"insert into health (hesidno, hedistrict) values ('H4','H04')",
					"insert into healthform (hfsidno, hfdistrict, hfihpstartdate, hfihpenddate, hfallergiesy, hfallergiesdescription, hfsafetymeasure1, hfstuparticipation) "
							+ "values ('H4','H04','2024-09-01','2099-06-01',true,'peanuts',true,false)");
			Object r = TestDb.run(con, heHealthMultiPrintLogic.class, "getPrintData", "Sidno=H4", "District=H04", "Year=2025", "School=001", "year=2025", "PrintIHP=1");
			Vector row = (Vector) ((PamsData) r).get_ROWS().get(0);
			assertEquals("IHPCoverFormWeb_2015.jasper", row.get(0));
			PamsData cover = (PamsData) row.get(2);
			cover.first();
			// Cover fields join the flag and the text: YES plus the description, the safety label
			// with a trailing colon and space, and NO for a false flag.
			assertEquals("YES : peanuts", cover.getString("allergy"));
			assertEquals("Standard Safety Precautions: ", cover.getString("safety"));
			assertEquals("NO", cover.getString("participation"));
		}
	}
}
