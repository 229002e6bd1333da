/*
 * Runs three export paths. The Accelify cron job and ALEKS exportData each write an xlsx into a
 * temp directory through JobStart.runAll. The sheet helper then opens the workbook as a zip and
 * returns the first worksheet's XML for substring checks. The third test calls ALEKS getData
 * directly to check that a login password stored encoded comes back as plain text. Each test opens
 * and closes its own connection.
 */
package TalveLio.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.misc.PCLDataLink;
import TalveLio.security.seEncodeUtil;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;

class ExportsStartFormsTest
{
	/**
	 * An xlsx is a zip archive, so this returns the raw XML of the first sheet. Assertions
	 * therefore match cell text anywhere in the sheet, not cell positions.
	 */
	static String sheet(Path xlsx) throws Exception
	{
		try (ZipFile z = new ZipFile(xlsx.toFile())) {
			return new String(z.getInputStream(z.getEntry("xl/worksheets/sheet1.xml")).readAllBytes());
		}
	}

	@Test
	void accelifyStudentsSheet() throws Exception
	{
		Path dir = Files.createTempDirectory("accelify");
		try (Connection con = TestDb.connect()) {
			// buildSecAdd supplies the current year code that the student row is stamped with.
			String year = JobStart.buildSecAdd(con).getCurrentYear();
			// Both settings are keyed on district h8x and application accelifyexport, the same
			// district passed to the job.
			TestDb.exec(con, "insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values "
					+ "('h8x','accelifyexport','exportpath','" + dir + "'),('h8x','accelifyexport','stulayout','1')",
					"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgender,stbirthdate,stgrade) values "
					+ "('" + year + "','h8x','100','8801','Smith','Anna','F','2012-03-07','8')");
			// The array holds the class name under the package, then the method or mode name, then
			// key=value parameters whose key carries a type suffix.
			JobStart.runAll(con, new String[] {"exports.AccelifyExportCronLogic", "new", "indistrictS=h8x"});
		}
		String s = sheet(dir.resolve("accelify.xlsx"));
		// The birth date stored as 2012-03-07 must appear as 03/07/2012. GEN-ED is not in the
		// seeded row, so the export itself must produce it.
		assertTrue(s.contains("Student DOB") && s.contains("Anna") && s.contains("03/07/2012") && s.contains("GEN-ED"), s);
	}

	@Test
	void aleksRowsSheet() throws Exception
	{
		Path dir = Files.createTempDirectory("aleks");
		try (Connection con = TestDb.connect()) {
			// The :Vector suffix marks bracketed list values: one data row of twelve cells, twelve
			// matching detail headers and three report headers.
			JobStart.runAll(con, new String[] {"exports.ALEKSExportLogic", "exportData", "infilenameS=aleks.xlsx", "exportpathS=" + dir,
					"edataV:Vector=[[\"Oak High\",\"ALG1\",\"2\",\"Ann\",\"Lee\",\"lee@oak.example\",\"Anna\",\"Smith\",\"8801\",\"\",\"\",\"\"]]",
					"detailheadersV:Vector=[\"schoolname\",\"abbrvname\",\"classperiod\",\"teafirstname\",\"tealastname\",\"teaemail\","
							+ "\"firstname\",\"lastname\",\"sidno\",\"stupword\",\"guardemail1\",\"guardemail2\"]",
					"reportheadersV:Vector=[\"School Name\",\"Course\",\"Class Period\"]"});
		}
		String s = sheet(dir.resolve("aleks.xlsx"));
		assertTrue(s.contains("School Name") && s.contains("ALG1") && s.contains("lee@oak.example") && s.contains("8801"), s);
	}

	@Test
	void aleksStudentPasswordFromTheStudentsLogin() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The key table is emptied and given a single master key before encoding, so the
			// stored password is produced under one known key.
			TestDb.exec(con, "delete from key", "insert into key(type,key) values('master','k-82')");
			// The password is stored as the ENCODE output of seEncodeUtil.transString, not as pw1.
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('A821','a8k','100','2526','08','Hale','Owen')",
					"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sccor,scclsprd) values ('2526','a8k','100','A821','501','ALG1','02')",
					"insert into stulogin (sldistrict,slsidno,slusername,slpassword,slinactive) values ('a8k','A821','owenh','"
							+ seEncodeUtil.transString(new PCLDataLink(con), "pw1", seEncodeUtil.ENCODE) + "',false)");
			// In the detail header list used by the previous test, index 9 is stupword, so cell
			// (9, 0) is expected to hold the decoded pw1.
			PamsData pd = (PamsData) TestDb.run(con, ALEKSExportLogic.class, "getData", "schyear=2526", "district=a8k", "abbrvcoursemappings=ALG1P,ALG1", "usespcstuloginforstus=true");
			assertEquals("pw1", pd.getCell(9, 0));
		}
	}
}
