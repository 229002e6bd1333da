/*
 * Runs two grades jobs on district 48G: the seating chart printout, which must supply a teacher
 * picture when the client sends none, and the report card, which prints the student's team when
 * asked. Each test opens its own connection.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

/** On district 48G: the seating chart's teacher desk picture, the team on the report card. */
public class GradesSeatingChartAndReportCardTeamTest
{
	@Test
	void seatingChartIsBuiltWithoutAPictureFromTheClient() throws Exception
	{
		Connection con = TestDb.connect();
		// The chart's single teacher entry arrives with an empty Picture. getPrintChart returns a
		// map whose ChartData row must then hold a java.awt.Image in column 1, the Picture column.
		HashMap hm = (HashMap) TestDb.run(con, grSeatingChartLogic.class, "getPrintChart", "district=48G",
				"ChartData:PamsData={\"header\":[\"Type\",\"Picture\",\"Title\",\"Sidno\",\"Width\",\"Height\",\"XCord\",\"YCord\"],\"rows\":[[\"Teacher\",\"\",\"Mr Hall\",\"\",100,60,10,10]]}");
		assertTrue(((PamsData) hm.get("ChartData")).getRow(0).get(1) instanceof java.awt.Image);
	}

	@Test
	void showTeamPrintsTheTeam() throws Exception
	{
		Connection con = TestDb.connect();
		// Student 4851 gets team T7 in stteam. The other rows give the same section, schedule,
		// course, period dates and 88 B grade as the h5 seeding, so the card has a row to print.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stteam) values ('4851','48G','100','2526','Avery','Ana','09','2025-08-11','T7')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester) values ('48G','100','100','2526','S1','ENG','SMITH, JO','500','1','09','Y')",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd) values ('48G','100','2526','4851','S1','500','ENG','1')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters) values ('48G','100','ENG',1.0,9,'2')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate) values ('48G','100','2526','03','09','12','4','2025-08-11','2025-10-10')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grisimport) values ('48G','100','2526','4851','S1','P','1','1',88,'B','ENG','09',false)",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('48G','700','2526','G DISTRICT'),('48G','100','2526','HIGH SCHOOL')");
		// showteam:bool=true passes a Boolean that asks for the team on the card.
		HashMap hm = JobStart.params(new String[] {"district=48G", "school=100", "year=2526", "stulist=4851", "type=Report Card", "showteam:bool=true",
				"datefrom:date=2025-08-11", "datethru:date=2025-10-10", "RC_STUDENTPARAM:HashMap={\"district\":\"48G\",\"school\":\"100\",\"year\":\"2526\"}"});
		System.setProperty("talvelio.district", "48G");
		System.setProperty("talvelio.school", "100");
		// The finally block clears both properties even when the job or the assertion fails, so no
		// other test runs under district 48G.
		try {
			grJasperReportCard rc = (grJasperReportCard) JobStart.run(con, grReportCardLogic.class, "getRCData", hm);
			// The team is checked in the card's data vector as TEAM: T7, on its string form,
			// without printing a PDF.
			assertTrue(rc.getRCDataVector().toString().contains("TEAM: T7"), rc.getRCDataVector().toString());
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}
}
