/*
 * Lists sponsor rows as four-element vectors of spyear, spdistrict, spschool and sppamsisite, each
 * trimmed, with nulls turned into empty strings. Year, district and school filters are added only
 * when non-blank, orderbyS is appended as given, and distinctBool adds distinct to the select.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class miscGetSchoolSponsorIp
{

PCLDataLink dl = null;

/**
 * Declaring a return type makes this an ordinary method that shares the class name, not a
 * constructor, so callers create an instance first and then call it. Returns an empty vector when
 * inconn is null, no rows match, or the query throws.
 */
public Vector miscGetSchoolSponsorIp(Connection inconn, String yearS, String districtS, String schoolS, String orderbyS, boolean distinctBool )
{
Vector returnV = new Vector(1, 1);

	try
	{


		if(inconn != null)
		{
			dl = new PCLDataLink(inconn);

			if(yearS == null){yearS = "";}
			yearS = yearS.trim();

			if(districtS == null){districtS = "";}
			districtS = districtS.trim();

			if(schoolS == null){schoolS = "";}
			schoolS = schoolS.trim();

			if(orderbyS == null){orderbyS = "";}
			orderbyS = orderbyS.trim();

			String selS = "select ";

			if(distinctBool)
			{selS += "distinct ";}

			selS += "spyear,spdistrict,spschool,sppamsisite from sponsor ";

			if(!yearS.equals(""))
			{selS += " where spyear=?";}

			if(!districtS.equals(""))
			{
				if(selS.indexOf("where")<0)
				{selS += " where spdistrict=?";}
				else
				{selS += " and spdistrict=?";}
			}

			if(!schoolS.equals(""))
			{
				if(selS.indexOf("where")<0)
				{selS += " where spschool=?";}
				else
				{selS += " and spschool=?";}
			}

			// The text is appended verbatim after the filters, so it has to be a complete clause
			// such as order by spschool.
			if(!orderbyS.equals(""))
			{selS += " "+orderbyS;}

		PreparedStatement dPS = dl.prepareStatement(selS,false);
		int ndxI = 1;

		// Parameters are bound in the same order the placeholders were appended, with ndxI
		// counting only the filters actually present.
		if(!yearS.equals(""))
		{
			dPS.setString(ndxI,yearS);
			ndxI++;
		}

		if(!districtS.equals(""))
		{
		dPS.setString(ndxI,districtS);
		ndxI++;
		}

		if(!schoolS.equals(""))
		{
		dPS.setString(ndxI,schoolS);
		}

		ResultSet dRS = dPS.executeQuery();
		if(dRS != null)
		{
			if(dRS.first())
			{
				do
				{
					String sipS = dRS.getString("sppamsisite");
					String syrS = dRS.getString("spyear");
					String sdistS = dRS.getString("spdistrict");
					String snumS = dRS.getString("spschool");

					if(sipS == null){sipS = "";}
					sipS = sipS.trim();

					if(syrS == null){syrS = "";}
					syrS = syrS.trim();

					if(sdistS == null){sdistS = "";}
					sdistS = sdistS.trim();

					if(snumS == null){snumS = "";}
					snumS = snumS.trim();

					Vector cV = new Vector(1,1);
					cV.addElement(syrS);
					cV.addElement(sdistS);
					cV.addElement(snumS);
					cV.addElement(sipS);
					returnV.addElement(cV);
					cV = null;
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
