/*
 * Lists distinct sponsor schools, filtered by optional spyear and spdistrict and ordered by an
 * optional raw clause. Each row is either a vector of district, school number and name, or just
 * the school number, depending on the justSchoolBool field.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class miscGetSponsorSchools
{
PCLDataLink dl = null;
/**
 * Set only by the five-argument overload and kept on the instance, so a later call to the
 * four-argument overload on the same object still uses the last value given; a fresh instance
 * starts with full rows.
 */
boolean justSchoolBool = false;

public Vector readSponsorSchoolNumbers(Connection inconn, String yearS, String districtS, String orderbyS, boolean returnjustschBool)
{
	justSchoolBool = returnjustschBool;
	return readSponsorSchoolNumbers(inconn, yearS, districtS, orderbyS);
}


public Vector readSponsorSchoolNumbers(Connection inconn, String yearS, String districtS, String orderbyS)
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

			if(districtS == null){districtS = "";}
			districtS = districtS.trim();

			if(orderbyS == null){orderbyS = "";}
			orderbyS = orderbyS.trim();

			String selS = "select distinct spdistrict,spschool,spname from sponsor";
			if(!yearS.equals(""))
			{selS += " where spyear=?";}

			if(!districtS.equals(""))
			{
				if(selS.indexOf("where") < 0)
				{selS += " where spdistrict=?";}
				else
				{selS += " and spdistrict=?";}
			}



			if(!orderbyS.equals(""))
			{selS += " "+orderbyS;}

		PreparedStatement dPS = dl.prepareStatement(selS,false);
		int ndxI = 1;

		if(!yearS.equals(""))
		{
			dPS.setString(ndxI, yearS);
			ndxI++;
		}//if year

		// With no year the district placeholder is the first one, so ndxI is 1 here; with a year
		// it is 2.
		if(!districtS.equals(""))
		{
			dPS.setString(ndxI, districtS);
		}//if district

		ResultSet dRS = dPS.executeQuery();
		if(dRS != null)
		{
			if(dRS.first())
			{
				do
				{
					String sdistS = dRS.getString("spdistrict");
					String snumS = dRS.getString("spschool");
					String snameS = dRS.getString("spname");

					if(sdistS == null){sdistS = "";}
					sdistS = sdistS.trim();

					if(snumS == null){snumS = "";}
					snumS = snumS.trim();

					if(snameS == null){snameS = "";}
					snameS = snameS.trim();

					// In school-only mode returnV holds strings instead of vectors, so callers
					// must know which mode they asked for.
					if(!justSchoolBool)
					{
						Vector cV = new Vector(1,1);
						cV.addElement(sdistS);
						cV.addElement(snumS);
						cV.addElement(snameS);
						returnV.addElement(cV);
						cV = null;
					}
					else
					{returnV.addElement(snumS);}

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
