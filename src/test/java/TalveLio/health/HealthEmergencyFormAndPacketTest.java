/*
 * Checks the health emergency form and packet jobs on district r2j. setUp seeds three students.
 * R2J1 has an SSN and both student and emergency cell phones, R2J2 has an SSN and a weight
 * screening, and R2J3's only health flag is autism. R2J3 also has two cover forms, and an enabled
 * mail control row lists two recipients. Results are read from PamsData grids, and some hold
 * nested grids or printable rows of template name, parameters and data.
 */
package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On district r2j: the emergency information form (SSN mask, the student's own cell,
 * an empty as-of date), a student whose only condition is autism, the latest IHP cover form, a health packet
 * with one report whose template is missing, the consultation e-mail's recipients.
 */
class HealthEmergencyFormAndPacketTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// R2J1's student cell parts are 504 and 5551111, which the cell-phone case looks for. The
		// emergency cell numbers differ, so the form's choice can be told apart.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stssn,ststucellph,ststucellph1,stecellph,stecellph1) values "
						+ "('R2J1','r2j','001','2526','05','Avery','Ana','2025-08-11','123456789','504','5551111','225','5559999'),"
						+ "('R2J2','r2j','001','2526','05','Bell','Cody','2025-08-11','987654321',null,null,null,null),"
						+ "('R2J3','r2j','001','2526','05','Dunn','Dana','2025-08-11',null,null,null,null,null)",
				"insert into health (hesidno,hedistrict,hehospitalofchoice,heautism) values ('R2J1','r2j','Mercy',null),('R2J2','r2j','Mercy',null),('R2J3','r2j','Mercy',true)",
				"insert into weight (wesidno,wedistrict,wescreendate,weheight,weweight) values ('R2J2','r2j','2025-09-10','60','100')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('r2j','700','2526','R DISTRICT'),('r2j','001','2526','ELM SCHOOL')",
				"insert into anscontrol (district,progid,isenabled,manualemail) values ('r2j',1033,true,'nurse@r2j.example,office@r2j.example')",
				"insert into healthform (hfsidno,hfdistrict,hfihpstartdate,hfihpenddate,hfenddate) values "
						+ "('R2J3','r2j','2024-08-01','2025-05-30','2030-01-01'),('R2J3','r2j','2025-08-01','2026-05-30',null)");
	}

	/**
	 * Concatenates the id into the SQL, so it takes only the fixed ids used here.
	 */
	private static String strecnum(String sidno) throws Exception
	{
		return TestDb.one(con, "select recnum from stu0001 where stsidno = '" + sidno + "'");
	}

	@Test
	void emergencyFormOfTheHealthPacketMasksTheSsnByDefault() throws Exception
	{
		// Without a showSSN parameter, the emergency form's nested Table grid masks the SSN.
		PamsData pd = (PamsData) TestDb.run(con, heHealthMultiPrintLogic.class, "getPrintData", "Sidno=R2J1", "District=r2j", "Year=2526", "School=001", "year=2526",
				"PrintEmergencyInfoForm=1");
		pd.first();
		PamsData form = (PamsData) pd.getObject("Table");
		form.first();
		assertEquals("XXX-XXX-XXX", form.getString("stssn"));
	}

	@Test
	void emptyAsOfDateStillSelectsTheOneStudentWithItsSsnAndHeight() throws Exception
	{
		// With AsOfDate empty and showSSN true, the selected student still comes back with its
		// full SSN and the height 60 from its weight row.
		PamsData pd = (PamsData) TestDb.run(con, heEmergencyInformationReportLogic.class, "heEmergencyInformationReportLogic", "BuildTableData=1", "year=2526",
				"district=r2j", "SchoolList=001", "GradeList=", "AsOfDate=", "showSSN=true", "SelectedStudent=" + strecnum("R2J2"));
		assertEquals(1, pd.get_ROWS().size());
		pd.first();
		assertEquals("R2J2/987654321/60", pd.getString("stsidno") + "/" + pd.getString("stssn") + "/" + pd.getString("height"));
	}

	@Test
	void formPrintWithAnEmptyAsOfDateShowsTheStudentsOwnCellPhone() throws Exception
	{
		// Builds the selected table first with a real as-of date; the print call below repeats the
		// request with AsOfDate empty.
		PamsData table = (PamsData) TestDb.run(con, heEmergencyInformationReportLogic.class, "heEmergencyInformationReportLogic", "BuildTableData=1", "year=2526",
				"district=r2j", "SchoolList=001", "GradeList=", "AsOfDate=08/20/2025", "SelectedStudent=" + strecnum("R2J1"));
		HashMap hm = JobStart.params(new String[] {"BuildPrintForms=1", "year=2526", "district=r2j", "AsOfDate=", "URLTemplate="});
		// The print step takes the rows to print from selectedRows, not from a new query.
		hm.put("selectedRows", table);
		PamsData form = (PamsData) JobStart.run(con, heEmergencyInformationReportLogic.class, "heEmergencyInformationReportLogic", hm);
		assertEquals(1, form.get_ROWS().size());
		form.first();
		String cell = form.getString("CellPhone");
		// The form's CellPhone holds the student's own parts rather than the emergency cell
		// numbers. The value is the failure message.
		assertTrue(cell.contains("504") && cell.contains("1111"), cell);
	}

	@Test
	void studentWhoseOnlyConditionIsAutismHasAHealthCondition() throws Exception
	{
		assertEquals(true, TestDb.run(con, heHealthDetailDataLogic.class, "hasHealthCondition", "district=r2j", "sidno=R2J3"));
	}

	@Test
	void latestCoverFormIsTheOneWithTheLatestIhpEndDate() throws Exception
	{
		// The expected recnum is the plan whose IHP ends 2026-05-30.
		String latest = TestDb.one(con, "select recnum from healthform where hfsidno = 'R2J3' and hfihpenddate = '2026-05-30'");
		// heHealthForm and heIHP must both return one record and agree on which plan is latest.
		Vector forms = (Vector) TestDb.run(con, heHealthForm.class, "GetLatestPlanforAStudent", "SidNo=R2J3", "district=r2j");
		assertEquals(1, forms.size());
		assertEquals(latest, ((heHealthForm) forms.get(0)).get("recnum"));
		Vector ihps = (Vector) TestDb.run(con, heIHP.class, "GetLatestIHPforAStudent", "SidNo=R2J3", "district=r2j");
		assertEquals(1, ihps.size());
		assertEquals(latest, ((heIHP) ihps.get(0)).get("recnum"));
	}

	@Test
	void packetWithAMissingReportTemplateStillPrintsTheOthers() throws Exception
	{
		PamsData print = (PamsData) TestDb.run(con, heHealthMultiPrintLogic.class, "getPrintData", "Sidno=R2J1", "District=r2j", "Year=2526", "School=001", "year=2526",
				"PrintEmergencyInfoForm=1");
		// Puts a row naming a template that does not exist ahead of the emergency form, and reuses
		// the form's data from column 2. The printer has to get past the missing file and go on.
		print.get_ROWS().add(0, new Vector(Arrays.asList("heNoSuchReport.jasper", new HashMap(), print.getRow(0).get(2))));
		File pdf = File.createTempFile("health62", ".pdf");
		try (FileOutputStream out = new FileOutputStream(pdf)) {
			HashMap hm = new HashMap();
			hm.put("PrintData", print);
			hm.put("out", out);
			// The stream is closed by the try block only after executePrint returns, so the PDF is
			// complete before it is read.
			JobStart.run(con, heHealthMultiJasperPrint.class, "executePrint", hm);
		}
		assertTrue(TestDb.pdfText(pdf.getPath()).contains("Avery"), "the emergency form is printed");
	}

	@Test
	void consultationEmailGoesToEachAddressOnce() throws Exception
	{
		// Marking ANS active in the secAdd's products lets processEmail reach the send step.
		secAdd sa = JobStart.buildSecAdd(con);
		ProductsRecord ans = new ProductsRecord();
		ans.setPrstatus(ProductsRecord.ACTIVE);
		sa.getProducts().put("ANS", ans);
		HashMap hm = JobStart.params(new String[] {"Year=2526", "District=r2j", "School=001", "emailtype=Consultation", "recnum=1", "StudentName=Ana Avery"});
		// recnum=1 and the student name are carried into the message; the recipients come from the
		// control row's manual list.
		PamsData pd = new heEmailHealth().processEmail(con, hm, sa);
		pd.first();
		// no mail server in the test database, so the send fails and names its recipients
		assertTrue(pd.getString("results").startsWith("Email to nurse@r2j.example,office@r2j.example not sent"), pd.getString("results"));
	}
}
