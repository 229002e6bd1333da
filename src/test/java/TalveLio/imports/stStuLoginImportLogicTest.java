/*
 * Imports a two-line login CSV for district I01, where one student already has a stulogin row,
 * then checks both rows. Id 123 is new and is padded to 0000123. Id 0000456 already exists under
 * the username old and is updated to asmith with a new password. Passwords are read back and
 * decrypted with the k-123 master key seeded beforehand.
 */
package TalveLio.imports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

class stStuLoginImportLogicTest
{
	@Test
	void fileRowsInsertedOrUpdated() throws Exception
	{
		File csv = File.createTempFile("logins", ".csv");
		Files.writeString(csv.toPath(), "123,jdoe,pw1\n0000456,asmith,pw2\n");
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "delete from key", "insert into key(type,key) values('master','k-123')",
					"insert into stulogin(sldistrict,slsidno,slusername,slpassword,slinactive) values('I01','0000456','old','x',false)");
			TestDb.run(con, stStuLoginImportLogic.class, "new", "filename=" + csv.getPath(), "district=I01");
			ResultSet rs = con.createStatement().executeQuery(
					"select slsidno, slusername, slpassword from stulogin where sldistrict = 'I01' order by slsidno");
			rs.next();
			assertEquals("0000123", rs.getString(1));
			assertEquals("jdoe", rs.getString(2));
			rs.next();
			assertEquals("asmith", rs.getString(2));
			// Decrypting with the seeded key gives back the CSV's plaintext pw2, so the stored
			// password was encrypted with the master key from the key table.
			assertEquals("pw2", TalveLio.misc.miscStringCrypt.decrypt(rs.getString(3), "k-123"));
			assertEquals(false, rs.next());
		} finally {
			csv.delete();
		}
	}
}
