/*
 * Runs health-module jobs against the test database and checks what they return. Each test opens
 * its own connection and seeds the rows a job reads with TestDb.exec. It then calls the job either
 * through JobStart.run with a map built by JobStart.params, or through TestDb.run with
 * "name=value" strings, and reads the PamsData rows back. Every test uses its own district code,
 * so one test's seeded rows never show up in another's report. The letter test instead reads back
 * the table the job writes.
 */
package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

class HealthReportsTest
{
	/**
	 * Shared prefix for the student inserts. Each test appends its own value tuples, which must
	 * keep this column order: id, district, school, year, grade, last name, first name, entry
	 * date.
	 */
	private static final String STU = "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stedate) values ";

	@Test
	void nurseLogListsTheHealthLogEntries() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into healthlog (helogsidno, helogdistrict, helogschool, helogdate, helogtext) values ('L1','P71','001','2025-03-01','Headache, rested')");
			studentRecord st = new studentRecord();
			st.setStsidno("L1");
			// The raw HashMap from JobStart.params is used so the test can add the studentRecord
			// object under stuRecord, a value the plain string pairs of TestDb.run cannot carry.
			HashMap hm = JobStart.params(new String[] {"type=getAllData", "sidno=L1", "district=P71", "year=2425"});
			hm.put("stuRecord", st);
			PamsData pd = (PamsData) JobStart.run(con, HealthLogLogic.class, "getData", hm);
			assertEquals(2, pd.get_ROWS().size());  // the blank placeholder, then the entry
			// The entry is read from the last row because the placeholder row comes first, so
			// first() would land on the blank row.
			pd.last();
			assertEquals("Headache, rested", pd.getString("logentry"));
			assertEquals("2025-03-01", pd.getString("datetime"));
			assertEquals("001", pd.getString("school"));
		}
	}

	@Test
	void visionReportTakesScreeningsInTheDateRange() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Two screenings for the same student. Only the 2025-01-15 one lies inside the
			// 2024-08-01 to 2025-06-30 range, and the two rows also differ in virf, so the single
			// expected row is the 2025 screening.
			TestDb.exec(con, STU + "('V1','P72','001','2425','05','Smith','Ann','2024-08-10')",
					"insert into vision (visidno, vidistrict, viscreendate, vinearright, virf) values ('V1','P72','2025-01-15','20/40','Y'), ('V1','P72','2023-01-15','20/20','N')");
			PamsData pd = (PamsData) TestDb.run(con, heVisionReport.class, "LoadTableData", "year=2425", "district=P72", "school=001",
					"fromdate:date=2024-08-01", "todate:date=2025-06-30", "Referral=REFERRED");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			assertEquals("20/40", pd.getString("vinearright"));
			// The stssn column comes back as this fixed masked string even though the seeded
			// student row sets no SSN column at all.
			assertEquals("XXX-XX-XXXX", pd.getString("stssn"));
		}
	}

	@Test
	void administrationLogNamesTheStatusFromTheManual() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The log row stores plstatus as the code R and the report is expected to return the
			// word Refused, so the report maps the stored code to a status name.
			TestDb.exec(con, STU + "('A1','P73','001','2425','05','Smith','Ann','2024-08-10')",
					"insert into prescription (prsidno, prdistrict, prname, prscriptuuid, prbegindate) values ('A1','P73','Ritalin','UA1','2024-08-15')",
					"insert into prescriptionlog (plsidno, pldistrict, plscriptuuid, pladministered, pladministeredtime, plstatus, pldosage, pltype) values ('A1','P73','UA1','2025-01-20','08:30','R',10,'S')");
			// StartDate and EndDate are written month/day/year, and the 2025-01-20 administration
			// falls inside that January range.
			PamsData pd = (PamsData) TestDb.run(con, heAdminLogReportLogic.class, "heAdminLogReportLogic", "year=2425", "district=P73", "school=001",
					"StartDate=01/01/2025", "EndDate=01/31/2025", "permissions=RO", "BuildTableData=1");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			assertEquals("Ritalin", pd.getString("prname"));
			assertEquals("Refused", pd.getString("plstatus"));
			// without read permission only the failure row comes back
			pd = (PamsData) TestDb.run(con, heAdminLogReportLogic.class, "heAdminLogReportLogic", "permissions=NA", "BuildTableData=1");
			// This second call passes no year, district or school, yet it still returns a first
			// row whose result column reads failed.
			pd.first();
			assertEquals("failed", pd.getString("result"));
		}
	}

	@Test
	void dailyMarCountsWhatIsLeftOfThePrescription() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The prescription records 30 received with a dosage of 10, and one administration of
			// 10 is logged on 2025-01-13, before the report date. The expected Quantity of 20.0 is
			// 30 minus 10, returned as a decimal string.
			TestDb.exec(con, STU + "('M1','P74','001','2425','05','Smith','Ann','2024-08-10')",
					"insert into prescription (prsidno, prdistrict, prname, prscriptuuid, prprescriptionid, prbegindate, prexpirationdate, prstatus, prmonday, prscheduled, prtimes, prqtyreceived, prdosage) "
							+ "values ('M1','P74','Ritalin','UM1','PM1','2024-08-15','2025-06-01','Active','Y',false,'08:30',30,'10')",
					"insert into prescriptionlog (plsidno, pldistrict, plscriptuuid, plprescriptionid, pladministered, pladministeredtime, plstatus, pldosage, pltype) values ('M1','P74','UM1','PM1','2025-01-13','08:30','0',10,'0')");
			// 01/20/2025 falls on a Monday, the one weekday flagged on the prescription, and
			// prtimes 08:30 comes back as the schedTime of the single row.
			PamsData pd = (PamsData) TestDb.run(con, heDailyMarReportLogic.class, "heDailyMarReportLogic", "BuildTableData=1", "permissions=RW", "WebPams=1",
					"year=2425", "district=P74", "school=001", "LocationType=ALL", "ShowNonA=Y", "Date=01/20/2025");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			assertEquals("08:30", pd.getString("schedTime"));
			assertEquals("20.0", pd.getString("Quantity"));
		}
	}

	@Test
	void ihpReportListsActiveCoverForms() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Two students with IHP forms over the same period: I1's history reads asthma, while
			// I2's history is empty and every check flag is false.
			TestDb.exec(con, STU + "('I1','P75','001','2425','05','Smith','Ann','2024-08-10'), ('I2','P75','001','2425','05','Jones','Bo','2024-08-10')",
					"insert into healthform (hfsidno, hfdistrict, hfihpstartdate, hfihpenddate, hfhistory, hfcheckiep, hfcheck504, hfallergiesy, hfstuparticipation, hfsafetymeasure1, hfsafetymeasure2, hfsafetymeasure3) "
							+ "values ('I1','P75','2024-09-01','2025-06-01','asthma',false,false,false,false,false,false,false), ('I2','P75','2024-09-01','2025-06-01','',false,false,false,false,false,false,false)");
			// AsOfDate 2025-01-20 lies between the IHP start 2024-09-01 and end 2025-06-01, so by
			// date both forms are current and only their content tells them apart.
			PamsData pd = (PamsData) TestDb.run(con, heIHPReport.class, "heIHPReport", "BuildTableData=1", "year=2425", "district=P75", "school=001",
					"AsOfDate:date=2025-01-20", "FormSelection=Cover Form", "ActiveSelection=CURRENT", "MedicaidEligible=ALL", "showsped=ALL", "show504=ALL");
			assertEquals(1, pd.get_ROWS().size());  // an empty cover form does not count
			pd.first();
			assertEquals("I1", pd.getString("stsidno"));
			// enddate carries the hfihpenddate of the remaining form.
			assertEquals("2025-06-01", pd.getString("enddate"));
		}
	}

	@Test
	void printedLetterIsLogged() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The student row is seeded first because the logged letter is expected to carry the
			// student's last name from stu0001.
			TestDb.exec(con, STU + "('E1','P76','001','2425','05','Smith','Ann','2024-08-10')");
			TestDb.run(con, heLetterSystem.class, "process", "mode=saveLetterPrintDate", "print=yes", "year=2425", "district=P76", "school=001", "sidno=E1", "recnum=0", "LetterType=VISION");
			try (ResultSet rs = con.createStatement().executeQuery("select helettertype, helname, hedateprinted from healletters where hesidno = 'E1'")) {
				rs.next();
				assertEquals("VISION", rs.getString(1));
				assertEquals("Smith", rs.getString(2));
				// hedateprinted is expected to equal today's date, and no date is passed in the
				// parameters, so the job stamps the print date itself.
				assertEquals(java.time.LocalDate.now().toString(), rs.getString(3));
			}
		}
	}
}
