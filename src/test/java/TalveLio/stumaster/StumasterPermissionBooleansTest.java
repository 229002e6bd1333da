/*
 * Saves two students' permission rows through stPermLoader.updateList, then checks that getList
 * with choice "Yes Only" and with "No Only" each return just the one matching student.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** Through the start, on district 41P: stuadd's OTC, bus-to-clinic and acceptable-use permissions are booleans, as stPermLoader saves and tests them. */
public class StumasterPermissionBooleansTest
{
	@Test
	void yesOnlyAndNoOnlyFindWhatTheEditorSaved() throws Exception
	{
		// The students must exist in stu0001 before the save, because each saved row carries its
		// strecnum read back from that table.
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('P101','41P','100','2627','09','Park','Pia'),('P102','41P','100','2627','09','Quinn','Quy')");
		// The header lists school, ID and two record numbers, then the twelve columns that no
		// fills, then the OTC, bus-to-clinic and acceptable-use columns in that order.
		String head = "\"stschool\",\"stsidno\",\"sarecnum\",\"strecnum\",\"saperm_photo_vt\",\"saperm_test_eva\",\"saperm_lv_w\",\"sanon_invasive_r\",\"saperm_acces_in\",\"stoptout\","
				+ "\"saperm_emer_r\",\"saperm_dorm_med\",\"saperm_vision_ex\",\"saperm_dental_e\",\"saperm_tb_test\",\"sasecparperm\",\"saotcpermission\",\"sabustransclinic\",\"saacceptableuse\"";
		String no = "\"N\",\"N\",\"N\",\"N\",\"N\",\"N\",\"N\",\"N\",\"N\",\"N\",\"N\",\"N\"";
		String row1 = "[\"100\",\"P101\",\"\",\"" + TestDb.one(con, "select recnum from stu0001 where stsidno = 'P101'") + "\"," + no + ",\"N\",\"N\",\"N\"]";
		// P102 differs from P101 only in the OTC column, Y instead of N, so that column alone
		// splits the two students between the Yes Only and No Only lists.
		String row2 = "[\"100\",\"P102\",\"\",\"" + TestDb.one(con, "select recnum from stu0001 where stsidno = 'P102'") + "\"," + no + ",\"Y\",\"N\",\"N\"]";
		TestDb.run(con, stPermLoader.class, "updateList", "year=2627", "district=41P", "updatedata:PamsData={\"header\":[" + head + "],\"rows\":[" + row1 + "," + row2 + "]}");
		Object yes = TestDb.run(con, stPermLoader.class, "getList", "year=2627", "district=41P", "school=100", "choice=Yes Only");
		assertEquals(1, rows(yes).size());
		assertEquals("P102", cell(yes, 0, "stsidno"));
		Object none = TestDb.run(con, stPermLoader.class, "getList", "year=2627", "district=41P", "school=100", "choice=No Only");
		assertEquals(1, rows(none).size());
		assertEquals("P101", cell(none, 0, "stsidno"));
	}
}
