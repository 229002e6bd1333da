package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class AtndJobsTest
{
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con,
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade) values ('6101','2526','a06','100','Smith','Ann','09')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe,atcoreason) values "
						+ "('a06','100','6101','2025-09-10','14','08','15','U','overslept'),"
						+ "('a06','100','6101','2025-09-11','01','08','00','E','sick'),"
						+ "('a06','100','6101','2025-06-01','14','08','20','U','last year')");
	}

	@Test
	void tardyHistoryKeepsTheTardiesOfTheYear() throws Exception
	{
		Vector r = ((PamsData) TestDb.run(con, atndUtil.class, "getTardyHistory", "year=2526", "dist=a06", "sidno=6101",
				"inactive:date=2025-12-01")).get_ROWS();
		assertEquals(1, r.size());
		assertEquals("08:15", ((Vector) r.get(0)).get(1));
		assertEquals("overslept", ((Vector) r.get(0)).get(4));
	}
}
