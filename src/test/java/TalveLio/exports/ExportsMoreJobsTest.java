package TalveLio.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import TalveLio.misc.getCurrYear;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ExportsMoreJobsTest
{
	static Connection con;

	@BeforeAll
	static void setup() throws Exception
	{
		con = TestDb.connect();
		String y = new getCurrYear(con).getYear();
		// district z08: a fifth grader with a reading class in the first semester (grading periods 1-2 around today)
		TestDb.exec(con,
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('z08','100','" + y + "','Zed School')",
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stsidno,stssn,stedate) values "
						+ "('z08','100','" + y + "','05','Doe','Jane','Q','800001','123456789',current_date - 30)",
				"insert into switches (swrectype,swdistrict,swyear,swschool,swgpschedtype,swgpgdfrom,swgpgdthru,swgp1fromdate,swgp2thrudate,swgp3fromdate,swgp4thrudate) values "
						+ "('03','z08','" + y + "','100','9','01','12',current_date - 30,current_date + 30,current_date + 31,current_date + 200)",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sctea,sccor,scgrdprd) values "
						+ "('" + y + "','z08','100','800001','0101','Reed, R','READING 5','1'),('" + y + "','z08','100','800001','0102','Page, P','READING 5','2')");
	}

	@Test
	void zacharyAccountsFromNameGradeAndARandomPassword() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, zacharyEduExportLogic.class, "makeCalls", "methodCall=startCron", "district=z08");
		assertEquals(1, pd.get_ROWS().size());
		int grad = 2000 + Integer.parseInt(new getCurrYear(con).getYear().substring(2)) + 7;
		// username first.last and the graduation year of a fifth grader; password the initials and 4 random letters or digits, not the SSN's last four
		Vector row = (Vector) pd.get_ROWS().get(0);
		String password = (String) row.set(5, "");
		assertTrue(password.matches("jd[A-Za-z0-9]{4}") && !password.equals("jd6789"), password);
		assertEquals(Arrays.asList("Zed School", "Jane", "Q", "Doe", "jane.doe" + grad, "", "800001", "5", "Y", "Reed R"), row);
	}
}
