/*
 * Seeds two ninth graders on district B42 who both carry an F* mark in ALG, gives only one of them
 * an st504 row, and runs the failure list's getList with the Non 504 choice to check that only the
 * student without the plan comes back.
 */
package TalveLio.sblc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The non-504 failure list through the start, on district B42. */
public class SblcNon504FailureListTest
{
	@Test
	void non504LeavesOutTheStudentWithA504Plan() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Both students match on school, year, grade, course and F* mark, so the st504 row for
			// B421 is the only thing that tells them apart.
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values "
					+ "('B421','B42','900','2526','09','Oak','Olga','2025-08-11'),('B422','B42','900','2526','09','Pope','Pat','2025-08-11')",
					"insert into grades(grschyear,grdistrict,grschool,grsidno,grgrade,grlname,grfname,grcorlocal,grrectype,grrecperiod,grgpny,grmark,grtotgp,grperiod) values "
							+ "('2526','B42','900','B421','09','Oak','Olga','ALG','P','1','1','F*','55','2'),('2526','B42','900','B422','09','Pope','Pat','ALG','P','1','1','F*','55','2')",
					"insert into st504 (sfdistrict,sfschool,sfsidno,sfrefnum,sfevaldate) values ('B42','900','B421','1','2025-09-01')");
			PamsData pd = (PamsData) TestDb.run(con, sbNonAcFailureLogic.class, "getList", "year=2526", "district=B42", "school=900", "sped=ALL", "five=Non 504",
					"attvio:bool=true", "distvio:bool=false", "examvio:bool=false", "asof:date=2025-12-01");
			assertEquals(1, pd.get_ROWS().size());
			// The name column is found by its header rather than by position and is expected in
			// last, first form.
			assertEquals("Pope, Pat", ((Vector) pd.get_ROWS().get(0)).get(pd.getColumnIndex("name")));
		}
	}
}
