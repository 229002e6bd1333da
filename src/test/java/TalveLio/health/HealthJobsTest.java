package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class HealthJobsTest
{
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
			Object r = TestDb.run(con, heHealthMultiPrintLogic.class, "getPrintData", "Sidno=H2", "District=H01", "Year=2025", "School=001", "year=2025", "PrintInfo1=1");
			Vector row = (Vector) ((PamsData) r).get_ROWS().get(0);
			assertEquals("heHistory1WebPrint.jasper", row.get(0));
			PamsData info = (PamsData) row.get(2);
			info.first();
			assertEquals("Y", info.getString("Asthma"));
			assertEquals("N", info.getString("Diabetes"));
		}
	}

	@Test
	void deleteRuleAllowsOnlyTheFirst24Hours() throws Exception
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		com.belbetec.PamsDataTypes.Types.secAdd sa = new com.belbetec.PamsDataTypes.Types.secAdd();
		assertTrue(webHealthSystemLogic.canDeleteUsing24HrRule(null, "H01", "Medication", f.format(new Date()), sa));
		assertFalse(webHealthSystemLogic.canDeleteUsing24HrRule(null, "H01", "Medication", f.format(new Date(System.currentTimeMillis() - 25L * 3600 * 1000)), sa));
		assertFalse(webHealthSystemLogic.canDeleteUsing24HrRule(null, "H01", "Medication", "not a date", sa));
	}
}
