/*
 * Sends a two-factor code for one person through se2FA, reads the stored code back from verify2fa,
 * and checks that verify2FA gives one row for a different code and no rows for the stored one.
 */
package TalveLio.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** Two-factor codes checked against the table that send2FA makes on first use. */
class SecurityTwoFactorCodeTest
{
	@Test
	void onlyTheSentCodeVerifies() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.run(con, se2FA.class, "execute", "mode=send2FA", "district=66a", "first=Al", "last=Mends66a");
			String code = TestDb.one(con, "select vecode from verify2fa where velname = 'Mends66a'");
			// A fixed wrong code is picked that can never equal the stored one: 111111 when the
			// stored code happens to be 000000.
			String wrong = code.equals("000000") ? "111111" : "000000";
			assertEquals(1, ((PamsData) TestDb.run(con, se2FA.class, "execute", "mode=verify2FA", "first=Al", "last=Mends66a", "code=" + wrong)).get_ROWS().size());
			assertEquals(0, ((PamsData) TestDb.run(con, se2FA.class, "execute", "mode=verify2FA", "first=Al", "last=Mends66a", "code=" + code)).get_ROWS().size());
		}
	}
}
