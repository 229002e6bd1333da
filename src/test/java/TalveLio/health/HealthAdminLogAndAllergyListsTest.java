/*
 * Runs the health administration log, list report and consultation report jobs against rows seeded
 * on district r2h. setUp gives R2H1 food allergy, asthma, fainting, an MMR shot and a
 * consultation. R2H2 gets a scheduled prescription whose medschedule runs from 2025-01-06 to
 * 2025-01-20, with three logged doses. The list() helper starts heListProgram with a fixed
 * parameter set and returns its result grid. The other cases call the job classes by name through
 * TestDb.run.
 */
package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district r2h: a read-only delete of an administration, a dose on its schedule's last day, the allergy and asthma lists' combined fields and vaccine choice, the consultation report asked with Lan and no permission. */
class HealthAdminLogAndAllergyListsTest
{
	static Connection con;

	/** The allergy or asthma list, as heListProgram starts it, with the grid's columns. */
	private static PamsData list(String report, String vaccine) throws Exception
	{
		// orderOfColumns fixes the three grid columns that the list cases compare in order. The
		// empty filters leave every student of school 001 selected.
		heListProgram p = (heListProgram) TestDb.run(con, heListProgram.class, "new", "heListReport=" + report, "mode=Student", "year=2425", "district=r2h",
				"school=001", "activestatus=ALL", "rostertype=ALL", "order=NAME", "vaccine=" + vaccine, "fromdate:date=2024-08-01", "todate:date=2025-06-30",
				"orderOfColumns=stname,heallergiesdescriptionall,hecondition", "race=", "gender=", "failures=", "referred=", "medicaid=", "exempt=", "complete=",
				"pastdue=", "grade=", "homeroom=", "nurse=", "birthmonth=", "screeningDate=", "club=", "sport=");
		return p.result;
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Student rows; R2H1 is inserted first, and with order=NAME the list cases expect its row
		// at index 0.
		TestDb.exec(con, "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stedate) values "
						+ "('R2H1','r2h','001','2425','05','Oak','Amy','2024-08-10'), ('R2H2','r2h','001','2425','05','Elm','Cat','2024-08-10')",
				// food allergy and asthma, no allergy description, faints
				"insert into health (hesidno, hedistrict, heallergiesfoods, heallergiesdescription, heasthma, hefainting) values ('R2H1','r2h','Y',null,'Y','Y')",
				"insert into immunizations (imsidno, imdistrict, imvaccinetype) values ('R2H1','r2h','MMR')",
				"insert into prescription (prsidno, prdistrict, prname, prscriptuuid, prbegindate, prscheduled, prfrequency) values ('R2H2','r2h','Ritalin','UR2H','2025-01-06','t','1')",
				"insert into medschedule (msdistrict, mssidno, msuuid, msstartdate, msenddate, mstime) values ('r2h','R2H2','UR2H','2025-01-06','2025-01-20','08:30')",
				"insert into prescriptionlog (plsidno, pldistrict, plscriptuuid, pladministered, pladministeredtime, plstatus, pldosage, pltype, plnote) values "
						+ "('R2H2','r2h','UR2H','2025-01-13','08:30','0',10,'0','first'), ('R2H2','r2h','UR2H','2025-01-20','08:30','0',10,'0','last day'), "
						+ "('R2H2','r2h','UR2H','2025-02-03','08:30','0',10,'0','kept')",
				"insert into consultation (cosidno, codistrict, coscreendate, cotime, coreason, conurse) values ('R2H1','r2h','2025-01-20','10:15','Headache','Lee, Pat')");
	}

	/**
	 * Tries the delete once without and once with Lan. Both paths carry permissions=RO, and the
	 * log row must still exist after both.
	 */
	@Test
	void readOnlyUserCannotDeleteAnAdministration() throws Exception
	{
		String recnum = TestDb.one(con, "select recnum from prescriptionlog where pldistrict = 'r2h' and plnote = 'kept'");
		TestDb.run(con, heAdminLogReportLogic.class, "heAdminLogReportLogic", "permissions=RO", "DeleteFromLog=1", "recnum=" + recnum, "District=r2h", "Sidno=R2H2");
		TestDb.run(con, heAdminLogReportLogic.class, "heAdminLogReportLogic", "Lan=en", "permissions=RO", "DeleteFromLog=1", "recnum=" + recnum, "District=r2h", "Sidno=R2H2");
		assertEquals(recnum, TestDb.one(con, "select recnum from prescriptionlog where recnum = " + recnum));
	}

	@Test
	void doseGivenOnTheSchedulesLastDayIsScheduled() throws Exception
	{
		// The January range takes the doses of the 13th and the 20th and leaves out the 3 February
		// one, which gives two rows.
		PamsData pd = (PamsData) TestDb.run(con, heAdminLogReportLogic.class, "heAdminLogReportLogic", "year=2425", "district=r2h", "school=001",
				"StartDate=01/01/2025", "EndDate=01/31/2025", "permissions=RO", "BuildTableData=1", "WebPams=1");
		assertEquals(2, pd.get_ROWS().size());
		pd.last();
		// The last row is the dose on 2025-01-20, the schedule's end date. Its frequency shows
		// SCHED, so the end date counts as inside the schedule.
		assertEquals("2025-01-20 SCHED", pd.getString("pladministered") + " " + pd.getString("prfrequency"));
	}

	@Test
	void allergyAndAsthmaListsCombineTheConditionsOfAStudentWithoutAllergyDescription() throws Exception
	{
		for (String report : new String[] {"heAllergiesReport", "heAsthmaReport"}) {
			PamsData pd = list(report, "");
			// The name ends in a space, the allergy column is empty because the description is
			// null, and each condition is followed by a space. The food-allergy flag adds nothing
			// to this column.
			assertEquals(Arrays.asList("Oak, Amy ", "", "ASTHMA FAINTNG "), pd.getRow(0), report);
		}
	}

	@Test
	void allergyAndAsthmaListsOfferTheDistrictsVaccines() throws Exception
	{
		for (String report : new String[] {"heAllergiesReport", "heAsthmaReport"}) {
			// vaccine=getselection makes both reports return the district's vaccine types instead
			// of students; r2h has only MMR.
			PamsData pd = list(report, "getselection");
			assertEquals(1, pd.get_ROWS().size(), report);
			assertEquals("MMR", pd.getRow(0).get(0), report);
		}
	}

	@Test
	void consultationsByDateRangeAskedWithLanNeedAPermission() throws Exception
	{
		// A request with Lan and permissions=NA must come back as a one-column PermDenied grid.
		PamsData pd = (PamsData) TestDb.run(con, heConsultByDateRangeReportLogic.class, "heConsultByDateRangeReportLogic", "Lan=en", "permissions=NA", "year=2425",
				"district=r2h", "school=001", "startDate=01/20/2025", "endDate=01/20/2025", "timeFrom=08:00", "timeTo=12:00");
		assertEquals(Arrays.asList("PermDenied"), pd.get_HEADER());
		// The single cell is a message code, not text.
		assertEquals("m001979", pd.getRow(0).get(0));
	}
}
