/*
 * Opens a JDBC connection to the named database under PamsTypes.STATEURL, prints the URL, wraps it
 * in a PCLDataLink, and returns null if connecting fails.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsTypes;

import java.sql.Connection;
import java.sql.DriverManager;

public class PCLGetStateConnection
{
	public static PCLDataLink getStateConnection(String db)
	{
		PCLDataLink dlink = null;
		String url = PamsTypes.STATEURL + db;
		System.out.println("url = " + url);
		try
		{
			Connection cocon = DriverManager.getConnection(url, "postgres", PamsTypes.POSTPW);
			dlink = new PCLDataLink(cocon);
		}
		catch (Exception excp2)
		{
			excp2.printStackTrace();
		}
		return dlink;
	}
}
