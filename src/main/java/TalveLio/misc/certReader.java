/*
 * Opens certificate files bundled on the classpath under /certificate/, using the Specialed
 * subfolder when the section is SPECIALED.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;

import resource.ResourceManager;

public class certReader 
{
	private ResourceManager rm = null;
	
	public static String PACKAGE = "/certificate/";
	public static int SPECIALED = 1;
	
	private secAdd _SA = null;
	private PCLDataLink _dlink = null;
	
	public certReader()
	{
		rm = new ResourceManager();
	}
	
	public certReader(secAdd SA, PCLDataLink dlink)
	{
		rm = new ResourceManager();
		_SA = SA;
		_dlink = dlink;
		
		try 
		{
			// The returned values are discarded; any exception here is printed and construction
			// still completes.
			SA.getState();
			SA.getCountry();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public InputStream getCertificate(int Section, String filename)
	{
		InputStream path = null;
		
		try
		{
			if (Section == SPECIALED)
			{
				// The leading slash resolves from the classpath root. getResourceAsStream returns
				// null when no such resource exists, so callers must check for null.
				path = rm.getClass().getResourceAsStream(PACKAGE + "Specialed/" + filename);
			}
			else
			{
				path = rm.getClass().getResourceAsStream(PACKAGE + filename);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return path;
	}
}
