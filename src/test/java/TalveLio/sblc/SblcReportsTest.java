/*
 * Runs two end-to-end checks on district H3S, each with its own connection. The first prints a
 * court package PDF through JobStart for one student who has a section, a schedule row and a
 * graded period, then checks the extracted text for its sections. The second saves a meeting
 * through webSblcEd from an element/item table and reads sblcmeet directly to confirm what was
 * stored.
 */
package TalveLio.sblc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

class SblcReportsTest
{
	@Test
	void courtPackageShowsTheGradesTable() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The grade row names section 1001 and course ENG1 to match the resource and schedprd
			// rows, so the report has a grade to list.
			TestDb.exec(con, "insert into sponsor (spdistrict,spschool,spyear,spname) values ('H3S','700','2526','H3S DISTRICT'),('H3S','100','2526','Lake High')",
					"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values ('3201','H3S','100','2526','09','Smith','Ann','2025-08-10')",
					"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,reisremote) "
							+ "values ('H3S','100','100','2526','1001','ENG1','SMITH, JO','500','1','09','Y',false)",
					"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd) values ('H3S','100','2526','3201','1001','500','ENG1','1')",
					"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate,swrcgdfrom,swrcgdthru) "
							+ "values ('H3S','100','2526','03','09','12','4','2025-08-11','2025-10-10',null,null),('H3S','100','2526','04',null,null,null,null,null,'09','12')",
					"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grisimport) "
							+ "values ('H3S','100','2526','3201','1001','P','1','1',88,'B','ENG1','09',false)");
			String recnum;
			// The inserts do not set recnum, so it is read back; this assumes H3S has exactly one
			// student.
			try (ResultSet rs = con.createStatement().executeQuery("select recnum from stu0001 where stdistrict = 'H3S'")) {
				rs.next();
				recnum = rs.getString(1);
			}
			// The PDF is written to the JVM temp directory and then read back as text.
			String pdf = System.getProperty("java.io.tmpdir") + "/h3-court.pdf";
			// The student is named both by recnum and by sidno. Because demo and schedule are
			// true, the assertion expects the Demographics and Schedule sections in the output.
			JobStart.runAll(con, new String[] {"stumaster.stMassPrintCourtReportLogic", "printMultiple", "printRecnums=" + recnum, "sidnos=3201", "school=100",
					"year=2526", "district=H3S", "dateF:date=2025-08-01", "dateT:date=2025-12-31", "url=http://127.0.0.1/", "skipCodes=", "demo=true", "cond=true", "schedule=true",
					"jasperReportMCP:jasper=sblcCourtPackage_2017_2", "oStream:out=" + pdf});
			// Passing the extracted text as the failure message shows the whole report when a
			// section is missing.
			String text = TestDb.pdfText(pdf);
			// the grades table fills now that the session is in the map
			assertTrue(text.contains("Court Report") && text.contains("Grades:") && text.contains("SMITH, J")
					&& text.contains("SSN: XXX-") && text.contains("Demographics:") && text.contains("sidno: 3201") && text.contains("Schedule:"), text);
		}
	}

	@Test
	void meetingIsSavedFromItsElementsTable() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// studata gives each sblcmeet column as an element/item pair. Student 3202 has no
			// stu0001 row here, and the save is still expected to store the meeting.
			TestDb.run(con, webSblcEd.class, "saveData", "recnum=0", "year=2526", "district=H3S", "school=100", "sidno=3202", "refernum=1", "meetnum=1", "lname=Smith", "fname=Ann",
					"studata:PamsData={\"header\":[\"element\",\"item\"],\"rows\":[[\"sbmeetnum\",\"1\"],[\"sbmeetdate\",\"2025-09-20\"],[\"sbmeetlocation\",\"Room 5\"]]}");
			// Date and location are joined in SQL, so a single string compare checks both values.
			ResultSet rs = con.createStatement().executeQuery("select sbmeetdate || ' ' || sbmeetlocation from sblcmeet where sbsidno = '3202' and sbrefernum = 1");
			assertTrue(rs.next());
			assertEquals("2025-09-20 Room 5", rs.getString(1));
		}
	}
}
