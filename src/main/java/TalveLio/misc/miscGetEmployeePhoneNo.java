/*
 * Finds an employee's phone number of a requested type. It first scans the eight type/number pairs
 * on the employee's personalinfo row for the first type equal to numbertypeS. If none matches and
 * usesponsorBool is set, it falls back to the sponsor row for the year, district and school,
 * joining spphone1 in front of spphone2. Each stage has its own catch, so a failed first lookup
 * still lets the fallback run, and the result is always a trimmed, non-null string.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class miscGetEmployeePhoneNo
{
PCLDataLink dl = null;
public String getEmployeePhoneNumber(Connection inconn, String yearS, String districtS, String schoolS, String empidnoS, String numbertypeS, boolean usesponsorBool)
{
	String phonenoS = "";


	try
	{

	dl = new PCLDataLink(inconn);

	if(yearS == null){yearS = "";}
	yearS = yearS.trim();

	if(districtS == null){districtS = "";}
	districtS = districtS.trim();

	if(schoolS == null){schoolS = "";}
	schoolS = schoolS.trim();

	if(empidnoS == null){empidnoS = "";}
	empidnoS = empidnoS.trim();

	if(numbertypeS == null){numbertypeS = "";}
	numbertypeS = numbertypeS.trim();

	try
	{
		String sqlS = "select pecommunicationnotype1,pecommunicationno1,";
		sqlS += "pecommunicationnotype2,pecommunicationno2,";
		sqlS += "pecommunicationnotype3,pecommunicationno3,";
		sqlS += "pecommunicationnotype4,pecommunicationno4,";
		sqlS += "pecommunicationnotype5,pecommunicationno5,";
		sqlS += "pecommunicationnotype6,pecommunicationno6,";
		sqlS += "pecommunicationnotype7,pecommunicationno7,";
		sqlS += "pecommunicationnotype8,pecommunicationno8 ";
		sqlS += "from personalinfo where pesid=? ";
		// The district filter is optional; when it is blank only one placeholder exists and only
		// index 1 is bound.
		if(!districtS.equals(""))
		{sqlS += "and pedistrict=? ";}
		PreparedStatement mPS = dl.prepareStatement(sqlS,true);
		mPS.setString(1,empidnoS);
		if(!districtS.equals(""))
		{mPS.setString(2,districtS);}

		ResultSet rs = mPS.executeQuery();

		if(rs != null)
		{
		if(rs.first())
		{
		for(int noI=1; noI<9; noI++)
		{
			String ptypeS = "pecommunicationnotype"+String.valueOf(noI);
			String pnoS = "pecommunicationno"+String.valueOf(noI);

			String typeS = rs.getString(ptypeS);
			String noS = rs.getString(pnoS);

			if(typeS == null){typeS = "";}
			typeS = typeS.trim();

			// The comparison is exact after trimming, so a blank numbertypeS matches the first
			// blank type slot.
			if(typeS.equals(numbertypeS))
			{
				phonenoS = noS;
				if(phonenoS == null){phonenoS = "";}
				phonenoS = phonenoS.trim();
				break;
			}
		}//next phone no.
		}//rs has a record
	}//rs!=null
	}catch(Exception getphonenohr)
	{
		getphonenohr.printStackTrace();
		System.out.println("in class 'getEmployeePhoneNumber', exception 'getphonenohr' is:  "+getphonenohr.toString());
	}

	try
	{
	if(phonenoS.equals("") && usesponsorBool)
	{
		// Each filter is added only when its value is non-blank, and the first one added opens the
		// where clause. The binding below follows the same order with ndxI, so a call with only
		// district and school binds them at 1 and 2.
		String sqlS = "select spphone1,spphone2 from sponsor ";
		if(!yearS.equals(""))
		{sqlS += "where spyear=? ";}

		if(!districtS.equals(""))
		{
			if(sqlS.indexOf("where") > -1)
			{sqlS += "and spdistrict=? ";}
			else
			{sqlS += "where spdistrict=? ";}
		}

		if(!schoolS.equals(""))
		{
			if(sqlS.indexOf("where") > -1)
			{sqlS += "and spschool=? ";}
			else
			{sqlS += "where spschool=? ";}
		}

		PreparedStatement mPS = dl.prepareStatement(sqlS,false);
		int ndxI = 1;
		if(!yearS.equals(""))
		{
		mPS.setString(ndxI, yearS);
		ndxI++;
		}

		if(!districtS.equals(""))
		{
		mPS.setString(ndxI, districtS);
		ndxI++;
		}

		if(!schoolS.equals(""))
		{mPS.setString(ndxI, schoolS);}

		ResultSet rs = mPS.executeQuery();
		if(rs != null)
		{
		if(rs.first())
		{
		String p1S = rs.getString("spphone1");
		String p2S = rs.getString("spphone2");

		if(p1S == null){p1S = "";}
		p1S = p1S.trim();

		if(p2S == null){p2S = "";}
		p2S = p2S.trim();

		// spphone2 decides whether anything is returned: with spphone1 = 12 and spphone2 = 3456
		// the result is 123456, while a blank spphone2 leaves the result empty even when spphone1
		// is set.
		if(!p2S.equals(""))
		{phonenoS = p2S;}

		//if either of these are not blank, add the city code to
		//the local number, if there is local number
		if(!phonenoS.equals(""))
		{
			if(!p1S.equals(""))
			{phonenoS = p1S+phonenoS;}
			//else we are returning the local number
		}//if we have a local number
		}//rs has a record
		}//rs!=null
	}//getting from sponsor
	}catch(Exception getcophonno)
	{
		getcophonno.printStackTrace();
		System.out.println("in class 'getEmployeePhoneNumber', exception 'getcophonno' is:  "+getcophonno.toString());
	}

	}catch(Exception getphoneno)
	{
		getphoneno.printStackTrace();
		System.out.println("in method 'getEmployeePhoneNumber' of class getEmployeePhoneNumber, exception 'getphoneno' is:  "+getphoneno.toString());
	}


	if(phonenoS == null){phonenoS = "";}
	phonenoS = phonenoS.trim();
	return phonenoS;
}

}//end of class.
