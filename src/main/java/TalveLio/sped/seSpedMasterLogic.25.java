package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic {
	
	// delete a service record and return the refreshed service list
	private static PamsData DeleteServiceRecord(PCLDataLink dlink, HashMap params,
	secAdd sa)
	{
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("ServiceList");
		resultHeader.addElement("Message");
		result.set_HEADER(resultHeader);
		
		
		String ErrorMessage = "";
		String seSidno = "";
		
		try
		{
	        StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));		
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date ASOFDATE = (Date) params.get("AsOfDate");
			if (ASOFDATE == null)
			{
				ASOFDATE = new Date();
			}
			sdf.format(ASOFDATE);
			
			seSidno = StringUtil.scrub((String) params.get("sesidno"));
			
			String ServiceRecnum = StringUtil.scrub((String) params.get("ServiceRecnum"));

			// now delete records related to service
			if (!seSidno.equals("") && !DistrictS.equals(""))
			{

				if (getEnforceDistrictSite())
				{
					String updS = "delete from specialedservices where "
							+ "ssdistrict = '" + DistrictS + "' and "
							+ "recnum = '" + ServiceRecnum + "'";
					dlink.execute(updS);
				}
				else
				{
					String updS = "delete from specialedservices where "
							+ "recnum = '" + ServiceRecnum + "'";
					dlink.execute(updS);
				}
	
			}
			else if (seSidno.equals(""))
			{
				ErrorMessage = "Unable to delete the Service record for student`s Special Ed record missing the Sidno.";
			}
			else
			{
				ErrorMessage = "Unable to delete the Service record for student "
						+ seSidno + " due to missing district data.";
			}
			
		}
		catch (Exception e)
		{
			ErrorMessage = "An error occurred while trying to delete the Service for student " + seSidno + ": " 
				+ " " + e.getMessage();
    		miscLogFile.log(sa.getUserName(), get_Class() + ".DeleteServiceRecord()", " Error trying to delete the student's Service record: " + e.getLocalizedMessage());
    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		}
		
		try
		{		
			// now fill in actual data
			Vector row = new Vector();
			row.addElement(gatherServiceHistoryData(dlink, params, sa));
			row.addElement(ErrorMessage);
			result.addRow(row);
		}
		catch (Exception e)
		{
    		miscLogFile.log(sa.getUserName(), get_Class() + ".DeleteServiceRecord()", " Error trying to gather the list of Service records: " + e.getLocalizedMessage());
    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		
    	}
	
		return result;
		
	}

	// delete an IFSP service record and return the refreshed IFSP service list
	private static PamsData DeleteIFSPServiceRecord(PCLDataLink dlink, HashMap params,
				secAdd sa) 
	{
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("IFSPServiceList");
		resultHeader.addElement("Message");
		result.set_HEADER(resultHeader);
		
		
		String ErrorMessage = "";
		String seSidno = "";

		try
		{
			
	        StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));		
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date ASOFDATE = (Date) params.get("AsOfDate");
			if (ASOFDATE == null)
			{
				ASOFDATE = new Date();
			}
			sdf.format(ASOFDATE);
			
			seSidno = StringUtil.scrub((String) params.get("sesidno"));
			
			String ServiceRecnum = StringUtil.scrub((String) params.get("ServiceRecnum"));
	
			// now delete records related to service
			if (!seSidno.equals("") && !DistrictS.equals(""))
			{
				if (getEnforceDistrictSite())
				{
					String updS = "delete from specialedifsp where "
						+ "sfdistrict = '" + DistrictS + "' and "
						+ "recnum = '" + ServiceRecnum + "'";
					dlink.execute(updS);
				}
				else
				{
					String updS = "delete from specialedifsp where "
						+ "recnum = '" + ServiceRecnum + "'";
					dlink.execute(updS);
				}
	
			}
			else if (seSidno.equals(""))
			{
				ErrorMessage = "Unable to delete the IFSP Service record for student`s Special Ed record missing the Sidno.";
			}
			else
			{
				ErrorMessage = "Unable to delete the IFSP Service record for student "
						+ seSidno + " due to missing district data.";
			}
			
		}
		catch (Exception e)
		{
			ErrorMessage = "An error occurred while trying to delete the IFSP Service for student " + seSidno + ": " 
					+ " " + e.getMessage();
    		miscLogFile.log(sa.getUserName(), get_Class() + ".DeleteIFSPServiceRecord()", " Error trying to delete the student's IFSP Service record: " + e.getLocalizedMessage());
    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		
    	}
		
		try
		{		
			// now fill in actual data
			Vector row = new Vector();
			row.addElement(gatherIFSPServiceHistoryData(dlink, params, sa));
			row.addElement(ErrorMessage);
			result.addRow(row);
		}
		catch (Exception e)
		{
    		miscLogFile.log(sa.getUserName(), get_Class() + ".DeleteIFSPServiceRecord()", " Error trying to gather the list of IFSP Service records: " + e.getLocalizedMessage());
    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		
    	}
	
		return result;
		
	}
	
	// clear out the transmission errors for the student
	private static PamsData ClearTransmissionErrors(PCLDataLink dlink,
			   HashMap params, secAdd sa) 
	{
			PamsData result = new PamsData();
			Vector header = new Vector();
			header.addElement("ChangeHistoryList");
			header.addElement("Message");
			result.set_HEADER(header);
			
			
			String ErrorMessage = "";
			String seSidno = "";
			
			try
			{
		        StringUtil.scrub((String) params.get("Year"));
				String DistrictS = StringUtil.scrub((String) params.get("District"));		
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
				Date ASOFDATE = (Date) params.get("AsOfDate");
				if (ASOFDATE == null)
				{
					ASOFDATE = new Date();
				}
				sdf.format(ASOFDATE);
				
				seSidno = StringUtil.scrub((String) params.get("sesidno"));
				
			
				String updS = "";
				
				if (getEnforceDistrictSite())
				{
					updS = "delete from specialedhistory where "
						+ "shdistrict = '" + DistrictS + "' and "
						+ "sesidno = '" + seSidno + "' and "
						+ "seacknowledgestatus = 'E'";
				}
				else
				{
					updS = "delete from specialedhistory where "
						+ "sesidno = '" + seSidno + "' and "
						+ "seacknowledgestatus = 'E'";
				}
				dlink.execute(updS);
			}
			catch (Exception e)
			{
				ErrorMessage = "An error occurred while trying to delete the transmission errors for student " + seSidno + ": " 
					+ " " + e.getMessage();
	    		miscLogFile.log(sa.getUserName(), get_Class() + ".ClearTransmissionErrors()", " Error trying to delete the student's transmission errors: " + e.getLocalizedMessage());
	    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		
	    	}
			
			try
			{		
				// now fill in actual data
				Vector row = new Vector();
				row.addElement(gatherChangeHistoryData(dlink, params, sa));
				row.addElement(ErrorMessage);
				result.addRow(row);
			}
			catch (Exception e)
			{
	    		miscLogFile.log(sa.getUserName(), get_Class() + ".ClearTransmissionErrors()", " Error trying to gather the specialedhistory records: " + e.getLocalizedMessage());
	    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		
	    	}
			
			return result;
			
		}

	private static void updateStateUID(PCLDataLink dlink, String stuStateID, String spedStateID, String SSNStateID)
	{
		try
        {

	    	if (!spedStateID.equals(stuStateID) && !stuStateID.equals(""))
	    	{
	    		// change the state id number
	    		dlink.executeUpdate("update specialedhistory set shstateuid = '" + stuStateID + 
	    				"' where sestateidnum = '" + SSNStateID + "'", false);
	    		dlink.executeUpdate("update specialedifsp set sfstateuid = '" + stuStateID + 
	     				"' where sestateidnum = '" + SSNStateID + "'", false);
	    		dlink.executeUpdate("update specialedservices set ssstateuid = '" + stuStateID + 
	     				"' where sestateidnum = '" + SSNStateID + "'", false);
	    		dlink.executeUpdate("update specialediep set sistateuid = '" + stuStateID + 
	     				"' where sestateidnum = '" + SSNStateID + "'", false);
	    		dlink.executeUpdate("update specialedeval set svstateuid = '" + stuStateID + 
	     				"' where sestateidnum = '" + SSNStateID + "'", false);

	    		dlink.executeUpdate("update specialed set sestateuid = '" + stuStateID + 
	     				"' where sestateidnum = '" + SSNStateID + "'", false);
	    	}

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
		
	}
	
	private static String prepareSave(String data, int length)
	{
		if (data == null)
			data = "";
	
		// clear blanks	
		data = data.trim();
	
		// trim to length if length greater than 0
		if (length > 0 && data.length() > length)
			data = data.substring(0,length);
		
		// prepare it for sql statement
		if (data.equals(""))
			data = "null";
		else
			data = "'" + data + "'";
		
		return data;
	}
	
	private static String prepareDateForSave(Date testDate, SimpleDateFormat sdf)
	{

		String value = "";
		if (testDate == null)
		{
			value = "null";
		}
		else
		{
			value = "'" + sdf.format(testDate) + "'";
		}
		
		return value;
	}

	public static String convertEthnicCodes(String origcode)
	{
		HashMap ethnicconvert = new HashMap();
		
		ethnicconvert.put("0", "5"); 
		ethnicconvert.put("1", "3"); 
		ethnicconvert.put("2", "4"); 
		ethnicconvert.put("3", "2"); 
		ethnicconvert.put("4", "1"); 
		ethnicconvert.put("5", "6"); 
		
		if (ethnicconvert.containsKey(origcode))
			return StringUtil.scrub((String) ethnicconvert.get(origcode));
		else
			return "";
		
	}

	
	// builds a Y/N flag string, one flag per ethnic code in a fixed order
	private static String convertjSpedEthnicCodes(String origCodes)
	{
		origCodes = StringUtil.scrub(origCodes);
		String newCodes = "";

		if (origCodes.contains("4"))
			newCodes += "Y";
		else
			newCodes += "N";
			
		if (origCodes.contains("1"))
			newCodes += "Y";
		else
			newCodes += "N";
			
		if (origCodes.contains("2"))
			newCodes += "Y";
		else
			newCodes += "N";
			
		if (origCodes.contains("3"))
			newCodes += "Y";
		else
			newCodes += "N";
			
		if (origCodes.contains("6"))
			newCodes += "Y";
		else
			newCodes += "N";
			
		if (origCodes.contains("5"))
			newCodes += "Y";
		else
			newCodes += "N";

		return newCodes;
	}
	

	private static String convertLangCodeToSpedCode(String stlangcode)
	{
		try
		{
			stlangcode = StringUtil.scrub(stlangcode);

			// keep only the code before any description
			if (stlangcode.contains(" "))
				stlangcode = StringUtil.scrub(stlangcode.substring(0,stlangcode.indexOf(" ")));
			if (stlangcode == null || stlangcode.trim().equals(""))
				return "01";
	
			if (stlangcode.equals("034"))
				return "01";
			else if (stlangcode.equals("041"))
				return "02";
			else if (stlangcode.equals("045"))
				return "03";
			else if (stlangcode.equals("060"))
				return "04";
			else if (stlangcode.equals("097"))
				return "05";
			else if (stlangcode.equals("113"))
				return "06";
			else if (stlangcode.equals("026"))
				return "07";
			else if (stlangcode.equals("061"))
				return "08";
			else if (stlangcode.equals("069"))
				return "09";
			else if (stlangcode.equals("133"))
				return "10";
			else if (stlangcode.equals("051"))
				return "13";
			else if (stlangcode.equals("007"))
				return "14";
			else
				return "99";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "01";
		}
		
	}

	// get the group id for a service element
	private static String getServiceSERGroupID(String fieldname, boolean isNewService, String ChangeType, secAdd sa)
	{
		String GroupID = "";
		
		if (isNewService)
		{
			if (fieldname.equals("seservicecode") ||
			 	fieldname.equals("seservstartdate") ||
			 	fieldname.equals("seservterminationdate") ||
				fieldname.equals("seservterminationcode") ||
				fieldname.equals("seservprovnum") ||
				fieldname.equals("seservdetailcode") ||
				fieldname.equals("seservloccode")
			)
			{
				GroupID = "Service";
			}
		}
		else
		{
			// service change
			if (ChangeType.equals("ServiceChange") || ChangeType.equals("ServiceAndProviderChange"))
			{
				if (fieldname.equals("seservicecode") || 
				fieldname.equals("seservstartdate") ||
				fieldname.equals("seservterminationdate") ||
				fieldname.equals("seservterminationcode")
				)
					GroupID = "Service";
			}
			if (ChangeType.equals("ProviderChange") || ChangeType.equals("ServiceAndProviderChange"))
			{
				if (fieldname.equals("seservprovnum") || 
				fieldname.equals("seservdetailcode") ||
				fieldname.equals("seservloccode"))
					GroupID = "ServiceProvider";
			}
		}
		
		return GroupID;
	}

	// get the ServiceElement
	private static String getServiceSERElement(String fieldname, boolean isNewService, String ChangeType, secAdd sa)
	{
		String serElement = "";
		
		if (isNewService)
		{

			if (fieldname.equals("seservicecode")) 
				serElement = "ServiceCode"; 
			if (fieldname.equals("seservstartdate")) 
				serElement =  "StartDate"; 
			if (fieldname.equals("seservterminationdate")) 
				serElement = "TerminationDate"; 
			if (fieldname.equals("seservterminationcode")) 
				serElement = "TerminationCode"; 

			if (fieldname.trim().equals("seservprovnum")) 
				serElement = "InitialProviderSsn"; 
			if (fieldname.trim().equals("seservdetailcode")) 
				serElement = "InitialServiceDetailCode"; 
			if (fieldname.trim().equals("seservloccode")) 
				serElement = "InitialServiceLocationCode"; 

		}
		else
		{
			if (ChangeType.equals("ServiceChange") 
					|| ChangeType.equals("ServiceAndProviderChange"))
			{
				if (fieldname.equals("seservicecode")) 
					serElement = "ServiceCode"; 
				if (fieldname.equals("seservstartdate")) 
					serElement =  "StartDate"; 
				if (fieldname.equals("seservterminationdate")) 
					serElement = "TerminationDate"; 
				if (fieldname.equals("seservterminationcode")) 
					serElement = "TerminationCode"; 
			}
			if (ChangeType.equals("ProviderChange") 
					|| ChangeType.equals("ServiceAndProviderChange"))
			{
				if (fieldname.equals("seservprovnum")) 
					serElement = "ProviderSsn"; 
				if (fieldname.equals("seservdetailcode")) 
					serElement = "ServiceDetailCode"; 
				if (fieldname.equals("seservloccode")) 
					serElement = "ServiceLocationCode"; 
			}

		}
			
			
		return serElement;
	}
	
	//  get the PAMS Group element for request to PAMS
	private static String getPamsGroup(PCLDataLink dlink, String fieldname, String group, String EvaluationType , boolean isNewService, secAdd sa)
	{
		try
		{
			if (fieldname.equals(""))
			{
				return "Unknown";
			}
			else if (fieldname.trim().equals("seextendedprimeexcept"))
			{
				if (EvaluationType.equals("1"))
					return "InitialEvaluationPrimaryExceptionality";
				else if (EvaluationType.equals("2"))
					return "ReevaluationPrimaryExceptionality";
						
			}
			else if (fieldname.trim().equals("seextendedsecexcept"))
			{
				if (EvaluationType.equals("1"))
					return "InitialEvaluationSecondaryExceptionality";
				else if (EvaluationType.equals("2"))
					return "ReevaluationSecondaryExceptionality";
						
			}
			
			
			if (fieldname.trim().equals("seeligdetermdate"))
			{
				if (EvaluationType.length() > 0)
					EvaluationType = EvaluationType.substring(0,1);
				if (EvaluationType.equals("1"))
					return "InitialEvaluation";
						
			}
			
			if (fieldname.equals("seservplantype")) 
			{
				fieldname = "seservtypecode";
			}
	
			if (fieldname.equals("seifsptermdate"))
			{
				return "IfspService";
			}
			
			if (fieldname.equals("seesypservprovdcode1") || fieldname.equals("seesypservprovrssn1") || fieldname.equals("seesypservset1"))
			{
				return "EsypEligibility";
			}
			else if (fieldname.startsWith("seesypservprovdcode") && !fieldname.equals("seesypservprovdcode1"))
			{
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			}
			else if (fieldname.startsWith("seesypservprovrssn") && !fieldname.equals("seesypservprovrssn1"))
			{
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			}
			else if (fieldname.startsWith("seesypservset") && !fieldname.equals("seesypservset1"))
			{
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			}
	        else if (fieldname.startsWith("sereasonreqcode"))
	        {
	        	return "PreReferralActivity";
	        }
	        
			if (isNewService)
			{
				if (fieldname.equals("seservprovnum") || fieldname.startsWith("seservprovnum"))
					fieldname =  "seservstartdate"; 
				if (fieldname.equals("seservdetailcode") || fieldname.startsWith("seservdetailcode"))
					fieldname =  "seservstartdate"; 
				if (fieldname.equals("seservloccode") || fieldname.startsWith("seservloccode"))
					fieldname =  "seservstartdate"; 
				if (fieldname.equals("sesupservprovnum") || fieldname.startsWith("sesupservprovnum"))
					fieldname =  "sesupservstartdate"; 
				if (fieldname.equals("sesupservdetailcode") || fieldname.startsWith("sesupservdetailcode"))
					fieldname =  "sesupservstartdate"; 
				if (fieldname.equals("sesupservloccode") || fieldname.startsWith("sesupservloccode"))
					fieldname =  "sesupservstartdate"; 
				if (fieldname.equals("sesupservloccode") || fieldname.startsWith("sesupservloccode"))
					fieldname =  "sesupservstartdate"; 
				if (fieldname.equals("seservterminationdate") || fieldname.startsWith("seservterminationdate"))
					fieldname =  "sesupservtermdate"; 
				if (fieldname.equals("seservterminationcode") || fieldname.startsWith("seservterminationcode"))
					fieldname =  "sesupservtermcode"; 
					
			}
			
				String groupquery = "SELECT sifpamsgroup " +
					   "FROM datatab_test WHERE element like '" + fieldname + "%' and siftable='" + group + "' and tablename='specialed'";
		        miscLogFile.log(sa.getUserName(), get_Class() + ".getPamsGroup()", " groupquery: " + groupquery);
		        ResultSet groupRS = dlink.executeQuery(groupquery,true);
	                        
			String pamsgroupid = "";
			if (groupRS.first())
			{
				pamsgroupid = StringUtil.scrub( groupRS.getString( "sifpamsgroup" ) );
	
			}
	
			return pamsgroupid;
		}catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	
	}

}
