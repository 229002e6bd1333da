package TalveLio.sis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.sis.louisiana.siLACalendarLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SisJobsTest
{
	@Test
	void calendarExportKeepsEventsOfKnownCalendars() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into calendar(cldistrict,clschool,clyear,cltype,clstart,clend,clgr1,clgr2,clcode,cldescr,clminutes,clperiods,clsemesters) values"
					+ "('L01','100','2526','10','2025-08-11','2026-05-22','Y','Y','A','Regular','360','7','2'),('L01','100','2526','20','2025-11-27','2025-11-28',null,null,'A','Thanksgiving',null,null,null),"
					+ "('L01','100','2526','20','2025-12-22','2026-01-02',null,null,'B','Winter',null,null,null)");
			PamsData pd = (PamsData) TestDb.run(con, siLACalendarLogic.class, "getData", "district=L01", "year=2526", "mode=getdata",
					"sisschool:bool=false", "sisenroll:bool=false");
			assertEquals(2, pd.get_ROWS().size());
			Vector first = (Vector) pd.get_ROWS().get(0);
			assertEquals("L01100", first.get(3));
			assertEquals("08112025", first.get(6));
			HashMap hm = new HashMap();
			hm.put("data", pd);
			hm.put("district", "L01");
			String out = (String) JobStart.run(con, siLACalendarLogic.class, "export", hm);
			String[] lines = out.split("\r\n");
			assertEquals(2, lines.length);
			assertTrue(lines[1].startsWith("SPC2025L01L01100A2011272025112820"));
			assertEquals(lines[0].length(), lines[1].length());
		}
	}

	@Test
	void stateIdsImportedAndReported() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into stu0001(stdistrict,styear,stsidno,stlname,stfname) values('U01','2526','0000001','Adams','Amy')");
			HashMap hm = JobStart.params(new String[] {"district=U01", "year=2526", "uuid=u-1", "username=admin"});
			String file = "HDR\nID,a,b,Adams,Amy,,,x,x,x,0000001,123,x,1234567890\nID,a,b,Cole,Cy,,,x,x,x,0000009,124,x,12345\n";
			siLAUIDImportLogic.importData(con, hm, new ByteArrayInputStream(file.getBytes()));
			ResultSet rs = con.createStatement().executeQuery("select ststateid from stu0001 where stdistrict='U01'");
			rs.next();
			assertEquals("1234567890", rs.getString(1));
			PamsData pd = (PamsData) TestDb.run(con, siLAUIDImportLogic.class, "getData", "district=U01", "year=2526", "uuid=u-1");
			assertEquals(1, ((PamsData) pd.get_ROWS().get(0)).get_ROWS().size());
			assertEquals("Cole", ((PamsData) pd.get_ROWS().get(1)).getRow(0).get(((PamsData) pd.get_ROWS().get(1)).get_HEADER().indexOf("prlname")));
		}
	}
}
