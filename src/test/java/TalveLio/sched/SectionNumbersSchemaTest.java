/*
 * Checks that a district-wide section renumbering keeps one section number in step across the
 * resource, schedprd and assign tables. The test seeds section 05 in all three for district s71,
 * runs the change with only the district given, and then compares the three values.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

public class SectionNumbersSchemaTest
{
	@Test
	void sectionChangesInResourceAndSchedprd() throws Exception
	{
		Connection con = TestDb.connect();
		// The rows are inserted under the current year from getCurrYear, so the change call, which
		// gets only the district, acts on them.
		String y = new TalveLio.misc.getCurrYear(con).getDate();
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,revocschool,revocdistrict,reisremote) values ('" + y + "','s71','100','05','100','s71',false)",
				"insert into schedprd (scyear,scdistrict,scschool,scsec,scsidno) values ('" + y + "','s71','100','05','1')",
				"insert into assign (year,district,school,section) values ('" + y + "','s71','100','05')");
		TestDb.run(con, scChangeSectionNumbersLogic.class, "makeCalls", "makeCall=startSectionChange", "district=s71");
		ResultSet rs = con.createStatement().executeQuery("select resection, (select scsec from schedprd where scdistrict='s71'), (select section from assign where district='s71') from resource where redistrict='s71'");
		rs.next();
		// schedprd and assign must both carry the same new number as resource.
		assertEquals(rs.getString(1), rs.getString(2));
		assertEquals(rs.getString(1), rs.getString(3));
		// The new number starts with the school number 100.
		assertEquals("100", rs.getString(1).substring(0, 3));
	}
}
