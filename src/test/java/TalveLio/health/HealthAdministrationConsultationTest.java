/*
 * Checks that posting an administration through heMedicationSystemLoad, with a consultation
 * action, writes a consultation row the consultation loader then lists for that year and date.
 * Both jobs run on one connection, so the second sees the first's insert.
 */
package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 48H: the administration's consultation is written with its year and listed by the consultation loader. */
public class HealthAdministrationConsultationTest
{
	@Test
	void updatedLogEntrysConsultationIsListed() throws Exception
	{
		Connection con = TestDb.connect();
		// The log row starts with an empty status, so the update call has a record to fill in by
		// its recnum.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('4841','48H','100','2526','09','Avery','Ana')",
				"insert into prescriptionlog (pldistrict,plsidno,plstatus) values ('48H','4841','')");
		// PostDateLabel sets the date the consultation is written under; it must match
		// ScreeningDate in the loader call below.
		PamsData pd = (PamsData) TestDb.run(con, heMedicationSystemLogic.class, "heMedicationSystemLoad", "permissions=RW", "UpdateAdminLogRecord=1",
				"strecnum=" + TestDb.one(con, "select recnum from stu0001 where stdistrict = '48H'"), "plrecnum=" + TestDb.one(con, "select recnum from prescriptionlog where pldistrict = '48H'"),
				"District=48H", "StudentSchool=100", "StudentSidno=4841", "Year=2526", "AdministeredQty=1", "Action=0 Administered", "AdministeredTime=10:00:00",
				"PostDateLabel=2025-10-01", "ConsultationAction=Medication", "DailogStatus=Admin");
		// An empty first cell means the update reported no error.
		assertEquals("", pd.getRow(0).get(0));
		// Loading by year, school and that date finds the written consultation, and its coaction
		// keeps the action given at posting.
		pd = (PamsData) TestDb.run(con, heConsultationLoaderLogic.class, "heConsultationLoader", "loadTable=1", "Year=2526", "District=48H", "School=100", "ScreeningDate:date=2025-10-01");
		assertEquals("Medication", pd.getRow(0).get(pd.get_HEADER().indexOf("coaction")));
	}
}
