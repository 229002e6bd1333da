/*
 * Renders the bullying form from diLettersLogic.getData and checks that the incident type, its
 * group and the motive appear as text in the PDF. The test seeds a sponsor and a discipline row,
 * builds job parameters with JobStart.params and runs the job. It then turns the returned row into
 * report parameters and passes them to DisciplineReportsTest.pdfText.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

public class BullySectionsTest
{
	@Test
	void bullyFormPrintsTheIncidentTypeAndMotive() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','B3Y','100','Bay High')",
					"insert into discipline (disidno,didistrict,dischool,direfno,dirdate,diicode1) values ('3371','B3Y','100',1,'2025-09-15','11')");
			// Keys with a rec: or stuRec: prefix carry JSON for the record types. The bully
			// incident is 101 with motivation 06, and bullyReport=true asks for the bully form.
			HashMap hm = JobStart.params(new String[] {"rec:disciplineRecord={\"sidno\":\"3371\",\"refNum\":\"1\",\"refDate\":\"09/15/2025\",\"school\":\"100\",\"district\":\"B3Y\","
					+ "\"dicreatedate\":\"2025-09-15\",\"dibully_incident\":\"101\",\"dibully_motivation\":\"06\"}",
					"stuRec:studentRecord={\"stsidno\":\"3371\"}", "year=2526", "district=B3Y", "school=100", "stsidno=3371", "bullyReport=true"});
			PamsData pd = (PamsData) JobStart.run(con, diLettersLogic.class, "getData", hm);
			Vector head = pd.get_HEADER(), row = (Vector) pd.get_ROWS().get(0);
			HashMap params = new HashMap();
			// From column 46 onward each header, without its jtmds- prefix, becomes a parameter
			// name. Columns 46 to 48 are passed as they are, and later columns are turned into row
			// lists by DisciplineReportsTest.rows.
			for (int c = 46; c < row.size(); c++) params.put(head.get(c).toString().replace("jtmds-", ""), c < 49 ? row.get(c) : DisciplineReportsTest.rows(row.get(c)));
			// The Bullyjasper column holds the report design, and the jtmds-BULLYTABLE column
			// supplies its data rows.
			String text = DisciplineReportsTest.pdfText((String) row.get(head.indexOf("Bullyjasper")), DisciplineReportsTest.rows(row.get(head.indexOf("jtmds-BULLYTABLE"))), params);
			// the incident's type under its group, and its motive, each described from the manual
			assertTrue(text.contains("Name calling, teasing or threats") && text.contains("Verbal") && text.contains("06 Race"), text);
		}
	}
}
