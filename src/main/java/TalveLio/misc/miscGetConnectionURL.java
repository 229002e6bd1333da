/*
 * Reads the JDBC URL from the connection's metadata and picks out parts of it by splitting on '/'
 * with PCLPamsTokenizer. getipAddress returns the third token and getDbaseName the fourth, both
 * trimmed. Either returns an empty string when the URL is blank or any step throws.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

public class miscGetConnectionURL
{
	Connection conn = null;
	DatabaseMetaData dmd = null;

	public miscGetConnectionURL(Connection c)
	{
	try
	{
		conn = c;
		dmd = conn.getMetaData();
	}catch(Exception getmd){getmd.printStackTrace();}
	}

	public String getipAddress()
	{
		String ipS = "";

		try
		{
			String mdata = dmd.getURL();
			if(mdata == null){mdata = "";}
			mdata = mdata.trim();
			if(mdata.equals("")){return "";}

			PCLPamsTokenizer tok = new PCLPamsTokenizer(mdata,"/");
			if(tok.countTokens() > 0)
			{
				int cntI = tok.countTokens();
				String tmp = "";
				for(int tI=0;tI<cntI; tI++)
				{
					tmp = tok.nextToken();
					// At tI = 1 two tokens have already been consumed, so this extra nextToken
					// call takes the third one.
					if(tI == 1)
					{
						ipS = tok.nextToken();
						break;
					}
				}
			}
		}catch(Exception getipaddr){getipaddr.printStackTrace();}

		if(ipS == null){ipS = "";}
		ipS = ipS.trim();

		return ipS;
	}


	public String getDbaseName()
	{
		String dbasenameS = "";

		try
		{
			String mdata = dmd.getURL();
			if(mdata == null){mdata = "";}
			mdata = mdata.trim();
			if(mdata.equals("")){return "";}

			PCLPamsTokenizer tok = new PCLPamsTokenizer(mdata,"/");
			if(tok.countTokens() > 0)
			{
				int cntI = tok.countTokens();
				String tmp = "";
				for(int tI=0;tI<cntI; tI++)
				{
					tmp = tok.nextToken();
					// Three tokens are consumed before this call, so the fourth is returned.
					if(tI == 2)
					{
						dbasenameS = tok.nextToken();
						break;
					}
				}
			}
		}catch(Exception getipaddr){getipaddr.printStackTrace();}


		if(dbasenameS == null){dbasenameS = "";}
		dbasenameS = dbasenameS.trim();
		return dbasenameS;
	}

}
