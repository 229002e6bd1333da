package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class scPatternBoardLogic
{   
  /**
   * Lookup the state course code for a local course code and grade.
   * Returns a vector holding the code and the (updated) cache map.
   */
	private Vector getCode(String localcodeS,
		String gdS,
		HashMap courseCodeHM,
		PCLDataLink pcldl,
		String districtS,
		String schoolS,
		String countryS
		)
	{
		Vector courseCodesV = new Vector(1,1);
		String ccoderesultS = "";
		HashMap hm = courseCodeHM;
		try
		{//The hm is to cache the results for later reuse
			countryS = StringUtil.scrub(countryS);
			if (countryS.equals("")) countryS = "US";
			if (localcodeS == null) localcodeS = "";
			localcodeS = localcodeS.trim();
			if (gdS == null) gdS = "";
			gdS = gdS.trim();
			Object o = null;
			// Results are cached under the local code followed by the grade, so code "MATH1" with
			// grade "9" is stored as "MATH19".
			if (hm.containsKey(localcodeS+gdS)) o =  hm.get(localcodeS+gdS);
			if (o==null)
			{
				String stateS = "";	
				try
				{
					int gradelevel = -1;
					try
					{
						if (!gdS.equals("")) gradelevel = Integer.parseInt(gdS);
					}
					catch (Exception cgd)
					{
						cgd.printStackTrace();
					}
					PreparedStatement rps = null;
					String s = "select cocorcode from courses "+
										"where cocorlocal=? and cogdfrom=? and not cocorcode is null "+
										"and (codistrict=? or codistrict is null or codistrict='') "+
										"and (coschool=? or coschool='700' or coschool is null or coschool='') ";//First check if elem course
					PreparedStatement getStateCodeElemPS = pcldl.prepareStatement(s,false);
					// Used when the country's high-school low grade cannot be read or is blank.
					int truelowhsgradeI=9;
					try
					{
		        scSchedMaintUtility u = new scSchedMaintUtility();
		        HashMap hs = (HashMap) u.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);
		        String lowgradeS = (String) ((Vector) hs.get(
		        	u.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())
		        	).elementAt(0);
		        u = null; hs = null;
		        if (!lowgradeS.equals("")) truelowhsgradeI = Integer.parseInt(lowgradeS);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}					
					// The grade is written into the text here, so this query has three parameters
					// where the elementary query has four.
					s = "select cocorcode from courses "+//Now check if HS couse
										"where cocorlocal=? and cogdfrom >= "+truelowhsgradeI+" and "+
										"not cocorcode is null "+
										"and (codistrict=? or codistrict is null or codistrict='') "+
										"and (coschool=? or coschool='700' or coschool is null or coschool='') ";
					PreparedStatement getStateCodeHSPS = pcldl.prepareStatement(s,false);
					if (!gdS.equals("") && gradelevel<truelowhsgradeI) 
					{
						rps = getStateCodeElemPS;
						// A non-numeric grade leaves gradelevel at -1 and selects this branch, so
						// parseInt here throws outside the SQLException catch; nothing is cached
						// and "" is returned.
						rps.setInt(2,Integer.parseInt(gdS));
						rps.setString(3,districtS);
						rps.setString(4,schoolS);
					}
					else
					{
						rps = getStateCodeHSPS;
						rps.setString(2,districtS);
						rps.setString(3,schoolS);
					}
					rps.setString(1,localcodeS);
					ResultSet rs = null;
					try
					{
						rs = rps.executeQuery();
					}
					catch (Exception getcoders)
					{
						getcoders.printStackTrace();
					}
					if (rs != null)//Query present
					{
						rs.beforeFirst();
						// If several rows match, the last row's code wins.
						while (rs.next())
						{
							stateS = rs.getString("cocorcode");
							if (stateS == null) stateS = "";
							stateS = stateS.trim();
						}
						rs.close();
					}
				}
				catch (SQLException sqle)
				{
					sqle.printStackTrace();
				}
				// Empty results are cached too, so a lookup that found nothing or failed on SQL is
				// not retried for this key.
				hm.put(localcodeS+gdS,stateS);
				ccoderesultS = stateS;
			}
			else ccoderesultS = (String) o;
		}
		catch (Exception getstatecode)
		{
			getstatecode.printStackTrace();
		}
		// Element 0 is the code and element 1 is the same map that was passed in, now holding any
		// new entry.
		courseCodesV.addElement(ccoderesultS);
		courseCodesV.addElement(hm);
		return courseCodesV;
	}
	
  /**
   * Delete scheduled records by record number
   */
	private boolean deleteSchedRecByRecordNumber(Vector schedrecsV,
		PCLDataLink pcldl, String useridS, HashMap courseCodeHM, secAdd SA)
	{
		boolean did_some_deletes = false;
		try
		{
			if (schedrecsV != null && schedrecsV.size()>=1)//Need to delete these records
			{//First copy the schedule record. We are going to be deleting them all
				new scSchedprdRecordUtility();
				for (int i=0; i<schedrecsV.size(); i++)
				{	String origsectS = "";
					String recnumS = "";
					try
					{
						String[] s = (String[]) schedrecsV.elementAt(i);
						recnumS = StringUtil.scrub(s[0]);
						origsectS = s[3];
					}
					catch (Exception getrecnum)
					{
						getrecnum.printStackTrace();
						return false;
					}
					// A blank record number stops processing at once and returns false, even after
					// earlier records were deleted.
					if (recnumS.equals("")) return false;
					//Copy the schedule to history BEFORE deleting the record
					String[] s = (String[]) schedrecsV.elementAt(i);
					String stuvalidS = StringUtil.scrub(s[1]);
					// History is copied only when both s[1] and s[3] are non-blank; a failed copy
					// does not prevent the delete.
					if (!stuvalidS.equals(""))
					{
						String sectS = s[3];
						if (sectS == null) sectS = "";
						sectS = sectS.trim();
						if (!sectS.equals("")) 
						{
							try
							{
						  	scSchedprdRecordUtility.copyRecord2(pcldl,recnumS,useridS,null,"");
							}
							catch (Exception schedchgerr)
							{
								schedchgerr.printStackTrace();
							}
						}
					}
					deleteRecnum(recnumS,pcldl,courseCodeHM,SA);//Now, go and delete the record
					did_some_deletes = true;
				}				
				return did_some_deletes;
			}
			else return false;
		} 
		catch (Exception e)
	  {
	  	e.printStackTrace();
	  }
		return did_some_deletes;
	}
}
