/*
 * Runs sePasswordGenerator's login and password builders through TestDb and reads the first cell
 * of each result; one test seeds a taken login so the generator has to move on.
 */
package TalveLio.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class sePasswordGeneratorTest
{
	/**
	 * Returns the first cell of the first row, so it throws on an empty result.
	 */
	private static Object first(Object pd)
	{
		return ((Vector) ((PamsData) pd).get_ROWS().get(0)).get(0);
	}

	@Test
	void loginSkipsNamesTaken() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// With jdoe@L01 already in stulogin, John Doe's login takes a 1 and comes back as
			// jdoe1@L01.
			TestDb.exec(con, "insert into stulogin(sldistrict,slusername) values('L01','jdoe@L01')");
			assertEquals("jdoe1@L01", first(TestDb.run(con, sePasswordGenerator.class, "generatePDLogin",
					"fname=John", "lname=Doe", "sidno=0000123", "district=L01")));
		}
	}

	@Test
	void passwordFromSidnoOrBirthDate() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			assertEquals("000123", first(TestDb.run(con, sePasswordGenerator.class, "generateSpecificPDPassword",
					"sidno=000123", "passsid:bool=true")));
			// The sidno 000123 comes back unchanged as the password; with passbdate the birth date
			// 2012-03-04 comes back as 03042012, month, day and four-digit year.
			assertEquals("03042012", first(TestDb.run(con, sePasswordGenerator.class, "generateSpecificPDPassword",
					"sidno=000123", "birthdate=2012-03-04", "passbdate:bool=true")));
		}
	}
}
