/*
 * Puts one master key in the key table, encodes a map value through massTransString run by TestDb,
 * then decodes it with a direct call on the same connection and expects the starting text back.
 */
package TalveLio.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

class seEncodeUtilTest
{
	@Test
	void encodeThenDecodeWithMasterKey() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The table is emptied first so only this master key is there to be used.
			TestDb.exec(con, "delete from key", "insert into key(type,key) values('master','k-123')");
			HashMap enc = (HashMap) TestDb.run(con, seEncodeUtil.class, "massTransString", "pw=Secret1", "mode=0");
			String coded = (String) enc.get("pw");
			assertNotEquals("Secret1", coded);
			HashMap back = new HashMap();
			back.put("pw", coded);
			seEncodeUtil.massTransString(new TalveLio.misc.PCLDataLink(con), back, seEncodeUtil.DECODE);
			assertEquals("Secret1", back.get("pw"));
		}
	}
}
