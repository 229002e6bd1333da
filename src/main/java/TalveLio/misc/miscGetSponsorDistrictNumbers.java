/*
 * Returns the distinct spdistrict values from the sponsor table as trimmed strings, optionally
 * restricted to one spyear and optionally sorted by district.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class miscGetSponsorDistrictNumbers
{
PCLDataLink dl = null;


/**
 * A null or blank yearS means no year filter; a null connection or a failing query yields an empty
 * vector, with the error printed rather than thrown.
 */
public Vector readSponsorDistrictNumbers(Connection inconn, String yearS, boolean orderbydistBool)
{
	try
	{
	dl = new PCLDataLink(inconn);
	}catch(Exception setdl){setdl.printStackTrace();}

Vector returnV = new Vector(1, 1);

	try
	{


		if(inconn != null)
		{

			if(yearS == null){yearS = "";}
			yearS = yearS.trim();

			String selS = "select distinct spdistrict from sponsor";
			if(!yearS.equals(""))
			{selS += " where spyear=?";}

			if(orderbydistBool)
			{selS += " order by spdistrict";}

		PreparedStatement dPS = dl.prepareStatement(selS,false);
		if(!yearS.equals(""))
		{dPS.setString(1,yearS);}

		ResultSet dRS = dPS.executeQuery();
		// Only the statement reference is dropped here; the result set is still read below.
		dPS = null;
		if(dRS != null)
		{
			if(dRS.first())
			{
				do
				{
					String distS = dRS.getString("spdistrict");
					if(distS == null){distS = "";}
					distS = distS.trim();
					returnV.addElement(distS);
				}while(dRS.next());
			}//dRS has a record
		}//dRS!null
		dRS = null;
	}
	else
	{
		System.out.println("connection is null in readSponsorDistrictNumbers");
	}

	}catch(Exception readdistnums)
	{
		readdistnums.printStackTrace();
		System.out.println("exception readdistnums is:  "+readdistnums.toString());
	}

	if(returnV == null){returnV = new Vector(1, 1);}
return returnV;
}//end of method


}//end of class
