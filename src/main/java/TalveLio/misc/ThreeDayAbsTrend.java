/*
 * Builds a table of absence-trend PDF reports found in /jsuper/reports for one district, or for
 * every district when the code is "900". The constructor passes the code through scrub and loads a
 * district list. getDistrictFileList lists the directory through a filter that both picks matching
 * files and appends a GREEN or PUMPKIN status for each file it accepts. Rows then pair the i-th
 * accepted name with the i-th status, so the filter and the row loop must stay in step.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class ThreeDayAbsTrend 
{
	private String district = "";
	
	/**
	 * Each entry is matched on its leading three-character district number, and the rest of the
	 * entry is used as the district name.
	 */
	private Vector distList = new Vector(1,1);
	/**
	 * Holds statuses in the order the filter accepts names. It is cleared before each listing so
	 * its indexes match the current children array.
	 */
	private Vector dateModified = new Vector(1,1);
	
	public ThreeDayAbsTrend(String district)
	{
		this.district = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(district);
		
		manReader manualLoader = new manReader();
		distList = manualLoader.getVector("districts");
	}
	
	public PamsData getDistrictFileList()
	{
		PamsData pd = null;
		File dir = new File("/jsuper/reports");
		
		/* statuses are collected per listing, one per accepted file */
		dateModified.removeAllElements();
		
		FilenameFilter filter = new FilenameFilter() 
		{
			public boolean accept(File dir, String name) 
			{
				// A file modified between 00:00:01 today and 00:00:01 tomorrow is GREEN. Anything
				// older or newer is PUMPKIN.
				final GregorianCalendar tomorrow = new GregorianCalendar();
				tomorrow.add(GregorianCalendar.DATE, 1);
				tomorrow.set(GregorianCalendar.HOUR_OF_DAY, 0);
				tomorrow.set(GregorianCalendar.MINUTE, 0);
				tomorrow.set(GregorianCalendar.SECOND, 1);
				
				final GregorianCalendar today = new GregorianCalendar();
				today.set(GregorianCalendar.HOUR_OF_DAY, 0);
				today.set(GregorianCalendar.MINUTE, 0);
				today.set(GregorianCalendar.SECOND, 1);
				
				File file = new File("/jsuper/reports/" + name);
				
				if (district.equals("900")) // general
				{
					if (name.endsWith("AbsTrnd.pdf"))
					{
						/* determine status indicator by date/time modified */
						Date lastModified = new Date(file.lastModified());
						
						if ((lastModified.after(today.getTime()) || lastModified.equals(today.getTime())) && lastModified.before(tomorrow.getTime()))
						{
							dateModified.addElement("GREEN");
						}
						else
						{
							dateModified.addElement("PUMPKIN");
						}
					}
					
					return name.endsWith("AbsTrnd.pdf");
				}
				else
				{
					// Only this district's exact file is accepted; for example, district "123"
					// matches "123AbsTrnd.pdf".
					if (name.equals(district + "AbsTrnd.pdf"))
					{
						/* determine status indicator by date/time modified */
						Date lastModified = new Date(file.lastModified());
						
						if ((lastModified.after(today.getTime()) || lastModified.equals(today.getTime())) && lastModified.before(tomorrow.getTime()))
						{
							dateModified.addElement("GREEN");
						}
						else
						{
							dateModified.addElement("PUMPKIN");
						}
					}
					
					return name.equals(district + "AbsTrnd.pdf");
				}
			}
		};
		
		String[] children = dir.list(filter);
		
		// File.list gives null when the directory is missing or unreadable, and then the method
		// returns null rather than an empty table.
		if (children != null)
		{
			Vector headers = new Vector(1,1);
			headers.addElement("STATUS");
			headers.addElement("DISTNUM");
			headers.addElement("DISTNAME");
			headers.addElement("FILENAME");
			
			Vector data = new Vector(1,1);
			Vector rowV = new Vector(1,1);
			
			for (int i = 0; i < children.length; i++)
			{
				try
				{
					// For example, "123AbsTrnd.pdf" gives the number "123" and the FILENAME value
					// "123AbsTrnd".
					String distNum = children[i].replaceAll(".pdf", "").substring(0, 3);
					String distName = "";
					
					for (int j = 0; j < distList.size(); j++)
					{
						if (((String) distList.elementAt(j)).startsWith(distNum))
						{
							distName = ((String) distList.elementAt(j)).substring(3);
							break;
						}
					}
					
					rowV = new Vector(1,1);
					// Index i lines up with the status the filter added for this same name.
					rowV.addElement(((String) dateModified.elementAt(i)));
					rowV.addElement(distNum);
					rowV.addElement(distName);
					rowV.addElement(children[i].replaceAll(".pdf", ""));
					
					data.addElement(rowV);
				}
				catch (Exception e)
				{
					// A row that fails, such as one for a name shorter than three characters, is
					// skipped and the other rows still load.
					e.printStackTrace();
				}
			}
			
			pd = new PamsData(headers, data);
		}
		
		return pd;
	}
}
