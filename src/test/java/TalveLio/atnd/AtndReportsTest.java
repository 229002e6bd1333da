/*
 * Runs attendance reports and record saving against a test database and checks what comes out.
 * Each test inserts rows for its own district and calls a logic class method with name=value
 * strings. The report tests fill a compiled Jasper design with the returned rows and search the
 * text extracted from the PDF. The last test reads the attendance table directly after each call.
 * Every connection is opened in try-with-resources, so it closes even when an assertion fails.
 */
package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import TalveLio.discipline.DisciplineReportsTest;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import javax.swing.table.DefaultTableModel;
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
			// The "rec:" entry is a JSON discipline record whose sidno, refNum, district and
			// school match the discipline row inserted above. Its dates are written
			// month/day/year, while the SQL inserts use year-month-day.
			PamsData pd = (PamsData) TestDb.run(con, atFINSReferralChecklist.class, "getPD", "year=2526", "district=H3A", "school=100", "stsidno=3301",
					"rec:disciplineRecord={\"sidno\":\"3301\",\"refNum\":\"1\",\"refDate\":\"09/15/2025\",\"district\":\"H3A\",\"school\":\"100\",\"contactDate\":\"09/16/2025\"}");
			// The rows of the returned PamsData become the report data, and no report parameters
			// are passed. The check needs the student line, the offense description taken from the
			// discipline row, and the heading of the discipline subreport.
			String text = DisciplineReportsTest.pdfText("atFINSReferralChecklist_2017.jasper", DisciplineReportsTest.rows(pd), new HashMap());
			// Passing the text as the message prints the whole extracted PDF when the check fails.
			assertTrue(text.contains("Smith, Ann") && text.contains("Fighting") && text.contains("Discipline, all years"), text);
		}
	}

	@Test
	void historyAndFinsLetterFillTheirDesigns() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// the FINS letter's heading comes from the district's own sponsor row (school 700)
			TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','H3E','100','Lake High'),('2526','H3E','700','Lake Parish Schools')",
					"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stbirthdate) values ('3401','H3E','100','2526','09','Smith','Ann','2025-08-10','2010-05-01')",
					"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe,atcoreason) values ('H3E','100','3401','2025-09-19','01','08','00','U','sick')");
			// Both runs use the same parameters and differ only in the button. The final check
			// shows that the button chooses both the data and the design: the history must print
			// the attendance line, and the letter must print the district sponsor name.
			for (String button : new String[] {"printStuHistory", "finsLetterButton"}) {
				// A ":type" suffix gives a typed value: an empty Vector, a bool, or a PamsData
				// table whose single row marks the student with print set to true.
				HashMap hm = TalveLio.JobStart.params(new String[] {"year=2526", "district=H3E", "school=100", "dateFrom=2025-08-01", "dateTo=2025-12-31", "skipCds:Vector=[]",
						"sidnoPD:PamsData={\"header\":[\"print\",\"sidno\"],\"rows\":[[true,\"3401\"]]}", "button=" + button, "option=x", "baseURL=x", "showDate:bool=true"});
				Vector data = (Vector) TalveLio.JobStart.run(con, atExcessAbsLogic.class, "getJasperData", hm);
				// An eight-character prefix is dropped from the returned location, leaving the
				// design name that pdfText accepts.
				String design = atExcessAbsLogic.getJasperLocation(hm, null).substring(8);
				String text = DisciplineReportsTest.pdfText(design, new JRTableModelDataSource(new DefaultTableModel(data, atExcessAbsLogic.getJasperHeaders(hm, null))),
						new HashMap(atExcessAbsLogic.getJasperHM(con, hm, null)));
				// The history line is built from the inserted attendance row: its date, then hour
				// and minute 08:00, then code 01 and U.
				assertTrue(text.contains("Smith, Ann") && text.contains(button.equals("printStuHistory") ? "09/19/2025  08:00  01 U" : "Lake Parish Schools"), text);
			}
		}
	}

	@Test
	void attendanceRecordIsSavedThenDeletedFromItsJson() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade) values ('3501','2526','H3T','100','Smith','Ann','09')");
			// The four key columns are shared by the saved record and the verification record, so
			// both point at the same student day.
			String where = "\"atdistrict\":\"H3T\",\"atschool\":\"100\",\"atsidno\":\"3501\",\"atrecdate\":\"2025-09-15\"";
			TestDb.run(con, atndUtil.class, "saveAtndRecord", "permissions=RW", "isInsert:bool=true", "year=2526", "who=tea", "useServerTime:bool=false",
					"studentAtndRecord:atndRecord={" + where + ",\"atcohr\":\"10\",\"atcomin\":\"30\",\"atcocd\":\"03\",\"atcoe\":\"E\",\"atchar0\":\"\"}", "verificationAtndRecord:atndRecord={" + where + "}");
			// The recnum is read back so that the delete can name the exact row that was saved.
			ResultSet rs = con.createStatement().executeQuery("select recnum, atcohr || ':' || atcomin || ' ' || atcocd from attendance where atsidno = '3501'");
			assertTrue(rs.next());
			assertEquals("10:30 03", rs.getString(2));
			// The delete gets the same key fields plus the recnum read above. The next line passes
			// only if no attendance row is left for the student.
			TestDb.run(con, atndUtil.class, "deleteAtndRecord", "permissions=RW", "year=2526", "studentAtndRecord:atndRecord={\"recnum\":\"" + rs.getString(1) + "\"," + where + "}");
			assertTrue(!con.createStatement().executeQuery("select 1 from attendance where atsidno = '3501'").next());
		}
	}
}
