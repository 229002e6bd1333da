/*
 * Covers two import edge cases: a login CSV whose second line is empty, and a FireFly row whose
 * last name ends in "Jr.". The login test seeds a single master key before importing. The FireFly
 * test deletes its inserted student before asserting, so even a failed assertion leaves district
 * 026 as stFireFlyImportTest expects it.
 */
package TalveLio.imports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** A login file with a blank line (district 6sx), a FireFly row whose last name carries the JR suffix. */
class ImportsLoginBlankLineAndJrSuffixTest
{
	@Test
	void loginImportGoesOnPastABlankLine() throws Exception
	{
		File csv = File.createTempFile("logins64", ".csv");
		Files.writeString(csv.toPath(), "6403,aoak,pw1\n\n6404,belm,pw2\n");
		try (Connection con = TestDb.connect()) {
			// Clearing the key table first leaves exactly one master key for the import to find.
			TestDb.exec(con, "delete from key", "insert into key(type,key) values('master','k-64')");
			TestDb.run(con, stStuLoginImportLogic.class, "new", "filename=" + csv.getPath(), "district=6sx");
			// The ids are left-padded with zeros to seven digits, so 6403 becomes 0006403. The
			// rows on both sides of the blank line are stored.
			assertEquals("0006403 aoak,0006404 belm", TestDb.one(con,
					"select string_agg(slsidno || ' ' || slusername, ',' order by slsidno) from stulogin where sldistrict = '6sx'"));
		} finally {
			csv.delete();
		}
	}

	@Test
	void fireFlyImportStoresTheLastNameWithoutItsJrSuffix() throws Exception
	{
		File f = File.createTempFile("firefly64", ".txt");
		Files.writeString(f.toPath(), String.join("\t", "Ty", "M", "Lee Jr.", "M", "05/20/2021", "Y", "2", "N", "x", "12", "Main St", "Apt 3", "Gretna", "LA", "70053",
				"x", "x", "x", "x", "x", "x", "Mary", "Lee", "Mother", "x", "5045551234", "5551111", "x", "m@x.org", "x",
				"Joe", "Lee", "Father", "x", "5045552222", "5045553333", "x", "j@x.org", "x", "x", "5", "F6401") + "\n");
		try (Connection con = TestDb.connect()) {
			TestDb.run(con, stFireFlyImport.class, "new", "filename=" + f.getPath(), "district=026");
			// The brackets show that stlname keeps no trailing space once the suffix is split off.
			// The suffix itself is stored as JR, without the period.
			String got = TestDb.one(con, "select '[' || stlname || '] ' || stsuffix from stu0001 where stdistrict='026' and stinterfaceid='F6401'");
			TestDb.exec(con, "delete from stu0001 where stdistrict='026' and stinterfaceid='F6401'"); // stFireFlyImportTest counts the district's rows
			assertEquals("[LEE] JR", got);
		} finally {
			f.delete();
		}
	}
}
