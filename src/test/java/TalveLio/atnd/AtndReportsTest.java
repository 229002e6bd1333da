package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import TalveLio.discipline.DisciplineReportsTest;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

class AtndReportsTest
{
	@Test
	void finsChecklistShowsTheStudentAndItsDisciplineSubreport() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','H3A','100','Lake High')",
					"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stbirthdate) values ('3301','H3A','100','2526','09','Smith','Ann','2025-08-10','2010-05-01')",
					"insert into discipline (disidno,didistrict,dischool,direfno,dirdate,diicode1,diicdesc1,diadact1) values ('3301','H3A','100',1,'2025-09-15','01','Fighting','05')");
			PamsData pd = (PamsData) TestDb.run(con, atFINSReferralChecklist.class, "getPD", "year=2526", "district=H3A", "school=100", "stsidno=3301",
					"rec:disciplineRecord={\"sidno\":\"3301\",\"refNum\":\"1\",\"refDate\":\"09/15/2025\",\"district\":\"H3A\",\"school\":\"100\",\"contactDate\":\"09/16/2025\"}");
			String text = DisciplineReportsTest.pdfText("atFINSReferralChecklist_2017.jasper", DisciplineReportsTest.rows(pd), new HashMap());
			assertTrue(text.contains("Smith, Ann") && text.contains("Fighting") && text.contains("Discipline, all years"), text);
		}
	}
}
