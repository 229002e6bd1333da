/*
 * Runs the health list reports and the daily MAR on district r2i. setUp seeds dental, weight,
 * immunization and health rows for R2I1 and R2I2. It also gives R2I3 a Monday prescription timed
 * 23:00 with one dose logged at 23:15 on 2025-01-20. list() starts heListProgram in list mode; the
 * vaccine case asks it for the selection list, the diet case for student rows.
 */
package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district r2i: the vaccine selection list of the dental, diet and weight reports, the diet report's allergy and condition summaries, a dose scheduled at 23:00 given on time. */
class HealthDietReportAndDailyMarTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stedate) values "
						+ "('R2I1','r2i','001','2425','05','Adams','Ann','2024-08-10'),('R2I2','r2i','001','2425','05','Baker','Bo','2024-08-10'),"
						+ "('R2I3','r2i','001','2425','05','Moss','Cy','2024-08-10')",
				"insert into dental (desidno, dedistrict, descreendate, decaries) values ('R2I1','r2i','2025-01-15','Y')",
				"insert into weight (wesidno, wedistrict, wescreendate, webmi) values ('R2I1','r2i','2025-01-15','18.5')",
				"insert into immunizations (imsidno, imdistrict, imvaccinetype) values ('R2I1','r2i','MMR'),('R2I1','r2i','DTaP')",
				"insert into health (hesidno, hedistrict, hedietsoft, heallergiesdescription, heasthma, hefainting) values "
						+ "('R2I1','r2i','Y','Peanuts','Y','Y'),('R2I2','r2i','Y',null,'Y',null)",
				"insert into prescription (prsidno, prdistrict, prname, prscriptuuid, prprescriptionid, prbegindate, prexpirationdate, prstatus, prmonday, prscheduled, prtimes, prqtyreceived, prdosage, prroute, prdrugtype) "
						+ "values ('R2I3','r2i','Melatonin','UR2I3','PR2I3','2024-08-15','2025-06-01','Active','Y',false,'23:00',30,'1','ORAL','TAB')",
				"insert into prescriptionlog (plsidno, pldistrict, plscriptuuid, plprescriptionid, pladministered, pladministeredtime, plstatus, pldosage, pltype) "
						+ "values ('R2I3','r2i','UR2I3','PR2I3','2025-01-20','23:15','0',1,'0')");
	}

	/**
	 * heListReport and mode are put after the pairs are parsed, so they override any same-named
	 * pair.
	 */
	private static PamsData list(String report, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		hm.put("heListReport", report);
		hm.put("mode", "list");
		return ((heListProgram) JobStart.run(con, heListProgram.class, "new", hm)).result;
	}

	@Test
	void vaccineSelectionListIsKeptByTheDentalDietAndWeightReports() throws Exception
	{
		for (String report : new String[] {"heDentalReport", "heDietReport", "heWeightReport"}) {
			// The same parameters go to all three reports. The BMI bounds 0 to 50 take in the one
			// weight row, and the date range covers the screenings.
			PamsData pd = list(report, "district=r2i", "year=2425", "school=001", "vaccine=getselection", "frombmi=0", "tobmi=50",
					"fromdate:date=2024-08-01", "todate:date=2025-06-30");
			assertEquals("[value, descr]", pd.get_HEADER().toString(), report);
			// Both vaccine types come back sorted, DTaP before MMR, with an empty description.
			assertEquals("[[DTaP, ], [MMR, ]]", pd.get_ROWS().toString(), report);
		}
	}

	@Test
	void dietReportStoresEachStudentsAllergyAndConditionSummary() throws Exception
	{
		// The column order names the three values each row must carry, with the student id first.
		PamsData pd = list("heDietReport", "district=r2i", "year=2425", "school=001", "orderOfColumns=stsidno,heallergiesdescriptionall,hecondition",
				"rostertype=ALL", "order=NAME", "homeroom=ALL", "club=", "sport=", "screeningDate=", "activestatus=ALL");
		// R2I2's null allergy description becomes an empty cell, and its conditions list only
		// ASTHMA, because fainting is null.
		assertEquals("[[R2I1, Peanuts, ASTHMA FAINTNG ], [R2I2, , ASTHMA ]]", pd.get_ROWS().toString());
	}

	@Test
	void dailyMarCountsADoseScheduledAt23AndGivenAt2315AsOnTime() throws Exception
	{
		// 01/20/2025 is a Monday, matching prmonday, so R2I3's 23:00 dose is due that day; it is
		// the only row.
		PamsData pd = (PamsData) TestDb.run(con, heDailyMarReportLogic.class, "heDailyMarReportLogic", "BuildTableData=1", "permissions=RW", "WebPams=1",
				"year=2425", "district=r2i", "school=001", "LocationType=ALL", "ShowNonA=N", "Date=01/20/2025");
		assertEquals(1, pd.get_ROWS().size());
		pd.first();
		// The logged time 23:15:00 is 15 minutes after the 23:00 slot and is still coloured
		// OnTime.
		assertEquals("23:00 23:15:00 OnTime", pd.getString("schedTime") + " " + pd.getString("pladministeredtime") + " " + pd.getString("row_color"));
	}
}
