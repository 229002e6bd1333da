/*
 * Hands the batch schedule print one student row, built from a column list, and checks that the
 * PDF shows both a scheduled class and the nested unscheduled table.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** Designs that show the rows their loading code hands them. */
class DesignRowsBTest
{
	@Test
	void theBatchOfSchedulesListsAStudentsUnscheduledClasses() throws Exception
	{
		String cols = "SCHOOLNAME DISTRICT SCHOOLNUMBER SIDNO LNAME FNAME MIDNAME HOMEROOM ADVISOR COUNSELOR TEAM GRADE LOCKERNUM LOCKERCOMBO MSSTATEID "
				+ "cp room coursename tea section dow sem abtitle numsemesters hasunscheduled break term scTable SISSCHOOLNUMBER SISSCHOOLNAME stcode STULUNCHID";
		String header = "", row = "", unsched = "";
		for (String c : cols.split(" ")) {
			header += (header.isEmpty() ? "\"" : ",\"") + c + "\"";
			// The unscheduled row has the same columns as the header, all blank except course name
			// and teacher. It is built in the same loop as the header, so both follow cols.
			unsched += (unsched.isEmpty() ? "" : ",") + ("coursename".equals(c) ? "\"BAND\"" : "tea".equals(c) ? "\"Lee\"" : "\"\"");
		}
		for (String c : cols.split(" "))
			row += (row.isEmpty() ? "" : ",") + ("SIDNO".equals(c) ? "\"3b702\"" : "coursename".equals(c) ? "\"ALGEBRA I\"" : "scTable".equals(c) ? "[[" + unsched + "]]" : "\"\"");
		File pdf = File.createTempFile("batch", ".pdf");
		try (Connection con = TestDb.connect()) {
			JobStart.runAll(con, new String[] {"sched.scMultiJasperPrint", "new", "reportrunS=printStuSchedule", "schoolname=Ruston High",
					"table:PamsData={\"header\":[" + header + "],\"rows\":[[" + row + "]]}", "pdf:out=" + pdf});
		}
		String text = TestDb.pdfText(pdf.getPath());
		// The failure message is the whole PDF text, so a miss shows what the page did hold.
		assertTrue(text.contains("coursename: ALGEBRA I") && text.contains("scTable (unscheduled):") && text.contains("BAND") && text.contains("Lee"), text);
	}
}
