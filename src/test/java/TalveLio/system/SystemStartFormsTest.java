/*
 * Drives sponsor print, sponsor save and long-task cancel through JobStart.runAll. Each call
 * passes the class, then the method or mode, then key=value strings. A :type suffix such as bool,
 * SponsorRecord, AddressRecord, PamsData or LongTaskRecord carries a value written as that type,
 * in JSON for the records. Each test opens its own connection in try-with-resources, so the
 * connection closes even when an assertion fails.
 */
package TalveLio.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SystemStartFormsTest
{

	@Test
	void sponsorSheetOfTheRecord() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"system.sponsorEdLogic", "print", "district=h8y Oak Parish", "inst=Public",
					"newgradelevel:bool=true", "rec:SponsorRecord={\"spschool\":\"100\",\"spname\":\"Oak High\",\"spprincfname\":\"Pat\",\"spgrades\":\"09-12\",\"spfacilitytype\":\"01\"}"});
			// The print result wraps the sheet: row 0, cell 0 holds the sheet's own PamsData, and
			// first() must run before getString reads its fields.
			PamsData sheet = (PamsData) ((Vector) pd.get_ROWS().get(0)).get(0);
			sheet.first();
			// The facility joins the school number and name, the district and institution pass
			// through unchanged, the grades come from spgrades, and sFACILITY01 is Y for facility
			// type 01.
			assertEquals("100 Oak High|h8y Oak Parish|09-12|Public|Y", sheet.getString("sFACILITY") + "|" + sheet.getString("sDISTRICT") + "|"
					+ sheet.getString("sGradelevel") + "|" + sheet.getString("sINSTTYPE") + "|" + sheet.getString("sFACILITY01"));
		}
	}

	@Test
	void sponsorSavedWithItsNewAddress() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			JobStart.runAll(con, new String[] {"system.sponsorEdLogic", "saveSponsorData", "recnum=0", "year=2627", "district=h8y", "school=200",
					"facility=01", "programs=05", "newaddress:bool=true",
					"spdata:PamsData={\"header\":[\"element\",\"item\"],\"rows\":[[\"spyear\",\"2627\"],[\"spdistrict\",\"h8y\"],[\"spschool\",\"200\"],[\"spname\",\"Elm Middle\"],[\"spmaddrUUID\",\"\"]]}",
					"mailAddressData:AddressRecord={\"adhouseno\":\"12\",\"adstreetname\":\"H8 Elm\",\"adtype\":\"M\"}",
					"physAddressData:AddressRecord={\"adhouseno\":\"12\",\"adstreetname\":\"H8 Elm\",\"adtype\":\"P\"}"});
			// The join on aduuid = spmaddruuid finds a row only if the save created the mailing
			// address and wrote its uuid where spmaddrUUID was empty.
			assertEquals("Elm Middle 01 05 H8 Elm", TestDb.one(con, "select spname || ' ' || spfacilitytype || ' ' || spprograms || ' ' || adstreetname"
					+ " from sponsor join addresses on aduuid = spmaddruuid where spdistrict = 'h8y'"));
		}
	}

	@Test
	void longTaskCancelled() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into longtask (ltuuid,ltstatus,ltuserid) values ('h8-task','RUNNING','')");
			JobStart.runAll(con, new String[] {"system.LongTaskRunLogic", "mode=cancel", "record:LongTaskRecord={\"uuid\":\"h8-task\"}"});
			// Cancelling must change the RUNNING status to CANCEL and also set ltcancel to true.
			assertEquals("CANCEL true", TestDb.one(con, "select ltstatus || ' ' || ltcancel from longtask where ltuuid = 'h8-task'"));
		}
	}
}
