package TalveLio.sched;

import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Standalone program that rewrites course UUIDs in resource, schedprd and transcpt using the
 * old-to-new pairs in copyuuids.
 */
public class scUpdateCourseUUIDS
	{
	private boolean resourceOnlyBool 	= false;
	private String resourceyearS		= "";
	private PCLConvUtils _CU			= new PCLConvUtils();
	private Connection _CON				= null;

	private PCLDataLink dlink;

	public static void main(String[] args)
		{

		new scUpdateCourseUUIDS();

		}//end of main method



	public scUpdateCourseUUIDS()
		{

		try
			{
			System.out.println("MAY HAVE TO CREATE THE INDEXES TO SPEED UP THE UPDATES !!!");

			get_Connection();

			ResultSet uuRS = dlink.executeQuery("select * from copyuuids");

			try
				{

				if (uuRS != null)
					{
					int ttlcntI = 0;

					// Counting needs a scrollable result set. If last() fails, the count stays 0
					// and no table is updated.
					try
						{
						uuRS.last();
						ttlcntI = uuRS.getRow();
						}// end of TRY
					catch (Exception e)
						{
						e.printStackTrace();
						}// end of catch

					uuRS.beforeFirst();

					int currcntI = 0;

					// No update runs unless copyuuids has at least one row.
					if (ttlcntI > 0)
						{

						//replace each old course uuid that has a mapping with its new uuid

						dlink.executeUpdate("update resource set recourseuuid = (select copytouuid from copyuuids where copyolduuid=recourseuuid) where recourseuuid in (select copyolduuid from copyuuids)");

						// In each update, the IN filter leaves rows without a mapping untouched
						// instead of setting them to null. Each copyolduuid must appear once:
						// otherwise the scalar subquery returns several rows, the database rejects
						// it, and the catch below skips the remaining updates.
						dlink.executeUpdate("update schedprd set sccourseuuid = (select copytouuid from copyuuids where copyolduuid=sccourseuuid) where sccourseuuid in (select copyolduuid from copyuuids)");

						dlink.executeUpdate("update transcpt set trcourseuuid = (select copytouuid from copyuuids where copyolduuid=trcourseuuid) where trcourseuuid in (select copyolduuid from copyuuids)");

						}// end of if

					}// end of if

				}// end of TRY
			catch (Exception e)
				{
				e.printStackTrace();
				}// end of catch

			try {uuRS.close(); uuRS = null;} catch (Exception e){e.printStackTrace();}

			}// end of TRY

		catch (Exception e)
			{
			// If no connection was obtained, dlink is null and the query throws. The close calls
			// below then fail and print as well, and FINISHED is still printed.
			e.printStackTrace();
			}// end of catch

		try
			{
			dlink.getConnection().close();
			dlink = null;
			} 
		catch (Exception e)
			{
			e.printStackTrace();
			}

		try
			{
			_CON.close();
			_CON = null;
			} 
		catch(Exception e)
			{
			e.printStackTrace();
			}

		System.out.println("FINISHED UPDATING THE UUIDS");

		}// end of constructor method

	private void get_Connection()
		{

		try
			{
			_CU.setConnection(System.getProperty("talvelio.districtdb.host", "192.168.1.252:5432"), System.getProperty("talvelio.districtdb.name", "districtdb"));
			_CON = _CU.getConnection();
			dlink = new PCLDataLink(_CON);
			}// end of TRY
		catch (Exception e)
			{
			e.printStackTrace();
			System.out.println("ERROR getting a connection.  ERROR  " + e.toString());
			}// end of catch
		
		}// end of get_Connection method

	}// end of class
