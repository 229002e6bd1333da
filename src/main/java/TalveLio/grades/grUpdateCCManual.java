/*
 * Reloads the ccmanual table from the classpath resource /text/ccmanual.sql, read as one SQL
 * statement per line. updateNow opens a transaction, truncates the table, then passes each line to
 * processRecord. The first line that fails or affects no rows stops the loop and causes a
 * rollback; otherwise the work is committed and the table is vacuumed and analyzed. Progress goes
 * to standard output, and the method returns true only after a commit.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Date;

import resource.ResourceManager;

public class grUpdateCCManual
{

	final String _VERSION ="10.04.14";
	final String _CLASS = "grUpdateCCManual";
	 
	public boolean updateNow(Connection con)
	{
		System.out.println("--------------------");
		System.out.println(_CLASS + " " + _VERSION);
		System.out.println("--------------------");
		System.out.println("Start:" + new Date());
		System.out.println("--------------------");
		boolean success = false;
		ResourceManager rm = new ResourceManager();
		PCLDataLink dlink = null;
		
		try
		{
		 dlink = new PCLDataLink(con);
		 BufferedReader br = null;
		 InputStream path = null;		 
		 String textFile = "/text/ccmanual.sql"; 
		 String record = null;
		 // If the resource is absent, getResourceAsStream returns null, building the reader
		 // throws, and the catch block rolls back and returns false.
		 path = rm.getClass().getResourceAsStream(textFile);
		 br = new BufferedReader(new InputStreamReader(path));
		 dlink.execute("begin");					
		 // The truncate runs inside the transaction, so a rollback restores the old rows.
		 String sql = "truncate table ccmanual";
		 dlink.executeUpdate(sql);			
		 
		 boolean canCommit = true;
		 int count = 0;
		 do
		 {
			record = br.readLine();
			// The final null read is counted too, so a 3-line file ends with count 4 and prints 4
			// processed.
			count++;
			
			if(record !=null)
			{
				canCommit = processRecord(record,dlink);
				if(!canCommit)
				{
					System.out.println("\n["+count+"] error inserting : " + record);
					break;
				}
			}
			else
			{
				System.out.println("\n["+count+"] null record detected");
			}
			
			if(count % 1000 == 0)
			{
				System.out.print(".");
			}
			
			if(count % 10000 == 0)
			{
				System.out.println("");
			}
						
		 } while( record !=null);
		 
		br.close();
		
		if(canCommit)
		{
			 dlink.execute("commit");
			 // VACUUM cannot run inside a transaction block, so it comes after the commit.
			 dlink.execute("vacuum verbose analyze ccmanual");
			 System.out.println(count + " processed");
			 success = true;
		}
		else
		{
			 dlink.execute("rollback");
		}				
		 dlink.execute("end");		
		}
		catch (Exception e)
		{
		 e.printStackTrace();
		 if(dlink != null)
		 {
			 try
			 {
				 dlink.execute("rollback");
			 }
			 catch (Exception ex)
			 {
				 ex.printStackTrace();
			 }
		 }
		}		
		System.out.println("--------------------");
		System.out.println("End:" + new Date());
		System.out.println("--------------------");	
		
		return success;
		
	}
	

	private boolean processRecord(String sql, PCLDataLink dlink)
	{
		boolean good = false;
		try
		{
		 int count = dlink.executeUpdate(sql);
		 // An update count of zero is treated as a failure just like an exception.
		 if(count > 0)
		 {
			 good = true;
		 }
		}
		catch (Exception e)
		{
		 e.printStackTrace();
		}
		return good;
	}
}
