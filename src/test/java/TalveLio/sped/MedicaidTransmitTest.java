/*
 * Seeds two students, their Medicaid defaults and one service claim each, then runs the 5010
 * transmission through JobStart.runAll. One test reads the stored X12 file back from the jdrive
 * tables, the other the error table that the chain returns last.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

/** The Medicaid 5010 transmission: `new` with District, Year and BillingGroup, then a method on that object. */
class MedicaidTransmitTest
{
	/** Two students of billing group 1 in the district, and its defaults (the NPI number as given). */
	private static Connection rows(String district, String npi) throws Exception
	{
		// The connection is returned open so the test can run jobs and queries on the same rows.
		Connection con = TestDb.connect();
		String d = "'" + district + "'";
		TestDb.exec(con, "insert into stu0001 (styear, stdistrict, stschool, stsidno, stlname, stfname, stgender, stbirthdate, staddress1, stcity, ststate, stzip, stssn) values "
				+ "('2526'," + d + ",'100','M1','DOE','JANE','F','2015-03-04','12 OAK ST','BATON ROUGE','LA','70801','111223333'),"
				+ "('2526'," + d + ",'100','M2','ROE','JOHN','M','2014-07-09','34 ELM ST','BATON ROUGE','LA','70802','444556666')",
				"insert into medicaiddefaults (mddistrict, mdsuborgname, mdsubidnum, mdsubconname, mdsubcontelarea, mdsubcontelprefix, mdsubcontelephone, mdsubrecorgname, mdsubreccode, "
				+ "mdprovbilladd1, mdprovbillcity, mdprovbillstate, mdprovbillzip, mdempid, mdprovidnum, mdnpinumber, mdvhsitecode) values "
				+ "(" + d + ",'PARISH SCHOOLS','SUB123','MARY SMITH','225','555','1234','LA MEDICAID','RCV01','100 MAIN ST','BATON ROUGE','LA','70801','721234567','PROV01','" + npi + "','SITE1')");
		// Each string fills sidno, last and first name, claim id, service date, procedure code,
		// amount and quantity; both claims then get total charges of 50.00 and the same fixed
		// codes.
		for (String s : new String[] {"'M1','DOE','JANE','CLM1','2025-09-15','92507','50.00','2'", "'M2','ROE','JOHN','CLM2','2025-09-16','97110','25.00','1'"})
			TestDb.exec(con, "insert into medicaidservice (mcservdistrict, mcservbillno, mcservsidno, mcservlname, mcservfname, mcclaimsubid, mcservdate, mcservprodid, mcservamount, mcservquantity, "
					+ "mcclaimtotalcharges, mcclaimfacility, mcclaimprovsign, mcclaimbenefits, mcclaimrelease, mcservprodqual, mcservunit, mcclaimhealthcarecode, mcclaimepsdt, mcclaimcond, mcservdiagnosisref) "
					+ "values (" + d + ",'1'," + s + ",'50.00','03','Y','Y','Y','HC','UN','F800','N','NU','1')");
		return con;
	}

	private static Object run(Connection con, String district, String method) throws Exception
	{
		String c = "sped.seInputMedicaidTransmit5010";
		// T:result keeps the object made by new for the calls after each +, so the named method
		// and getErrorData both run on that transmission; runAll returns getErrorData's result.
		return JobStart.runAll(con, new String[] {c, "new", "District=" + district, "Year=2526", "BillingGroup=1", "T:result", "+", c, method, "+", c, "getErrorData"});
	}

	@Test
	void newTransmitPutsBothClaimsInTheJdrive() throws Exception
	{
		Connection con = rows("MT1", "1234567893");
		run(con, "MT1", "beginNewTransmit");
		// The file is found as a jdrive entry whose parent folder is titled Home, with its bytes
		// read back as UTF-8 text.
		ResultSet rs = con.createStatement().executeQuery("select f.fstitle, convert_from(j.jddata, 'UTF8') from jdrivefs f join jdrive j on j.jduuid = f.fsuuid "
				+ "join jdrivefs h on h.fsuuid = f.fsparentuuid and h.fstitle = 'Home' where f.fsdistrict = 'MT1'");
		assertTrue(rs.next());
		assertTrue(rs.getString(1).startsWith("MedicaidBilling_1_"));
		String file = rs.getString(2);
		// ISA comes first, GS names submitter SUB123 and receiver RCV01, and the file ends in the
		// segment mark ~.
		assertTrue(file.startsWith("ISA*00*") && file.contains("GS*HC*SUB123*RCV01*") && file.endsWith("~"), file);
		assertTrue(file.contains("NM1*IL*1*DOE*JANE") && file.contains("CLM*CLM1*50***03:B:1") && file.contains("SV1*HC:92507*50*UN*2***1~DTP*472*D8*20250915~"), file);
		// ROE's CLM total is 50, from mcclaimtotalcharges, while its one SV1 line is 25, so the
		// claim total and the line amount come from different columns.
		assertTrue(file.contains("NM1*IL*1*ROE*JOHN") && file.contains("CLM*CLM2*50***03:B:1") && file.contains("SV1*HC:97110*25*UN*1***1~DTP*472*D8*20250916~"), file);
	}

	@Test
	void missingDefaultAnswersCheckDefaults() throws Exception
	{
		// With an empty NPI number, checkDefaults reports it.
		PamsData errors = (PamsData) run(rows("MT2", ""), "MT2", "checkDefaults");
		// first moves to the first error row, so getString reads that row.
		assertTrue(errors.first());
		assertEquals("Empty Required Field on Default NPI number!", errors.getString("errorMessage"));
	}
}
