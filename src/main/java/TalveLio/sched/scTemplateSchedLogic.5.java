package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class scTemplateSchedLogic
{
	/** 
	 *	This method will delete all records for a template schedule Id
	 *	@param	inHM HashMap which will contain the input parameters from the
	 *	servlet
	 *	@param	dlink DataLink object to the dbase
	 *	@param	SA secAdd object for this session
	 *	@return A PamsData with the following format:<BR>
	 *	[1] Error String (empty or "success" when no error, otherwise error message
	 *	id is returned)
	 *	[2] Permission String indicating the security object permission<BR>
	 *	[3] A PamsData object containing the values for each time unit
	 *	for all of the schedule items<BR>
	 *	[4] A PamsData object containing values related to the template id
	 *	@exception	Exception Error on this method
	 */	
	public static PamsData deleteAllRecordsById(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception
	{
		PamsData rPD = new PamsData();
		PamsData schedPD = new PamsData();
		PamsData headPD = new PamsData();
		String errorS = "";
		String templateidS = StringUtil.scrub((String) inHM.get("templateid"));
		String districtS = StringUtil.scrub((String) inHM.get("district"));
		String schoolS = StringUtil.scrub((String) inHM.get("school"));
		String permS = "";
		boolean debugBool = false;
		
		//header
		try
		{
			//Vector of headers names
			Vector hV = new Vector(1,1);
			hV.addElement("error");
			hV.addElement("permission");
			hV.addElement("schedPD");
			hV.addElement("headPD");
			rPD.set_HEADER( (Vector) hV.clone() );
			hV = null;
		}//try
		catch (Exception e)
		{
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}
		
		//check permission and see if we need to bail out, then do the deletes
		try
		{
			if (inHM.containsKey("permissions"))
			{
				permS = StringUtil.scrub( (String) inHM.get("permissions") );
			}
			
			if ( ! permS.equals("RW"))
			{
				Vector rV = new Vector(1,1);
				rV.addElement("m001911");
				rV.addElement(permS);
				rV.addElement(new PamsData());
				rV.addElement(new PamsData());
				try
				{
					rPD.set_ROWS( (Vector) rV.clone() );
					rV = null;
					return rPD;
				}//try
				catch (Exception e)
				{
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
					rV = null;
					return rPD;
				}//catch	
			}//no permission	
		
			try
			{
				if (inHM.containsKey("debugBool"))
				{
					debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
				}//if
			}//try
			catch (Exception e)
			{
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}//catch  
			
			if (debugBool)
			{
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->deleteAllRecordsById...'permS' is:  (" + permS + ")");
			}
			//logic for deleting schedule
			if ( ( ! templateidS.equals("")) )
			{
			    //dbase logic
			    int tempidI = Integer.parseInt(templateidS);
			    if (tempidI > 0)
			    {
			        String delS = "delete from templateid where tmidistrict=? and tmischool=? and tmiid=?";
			        PreparedStatement dPS = dlink.prepareStatement(delS);
			        dPS.setString(1,districtS);
			        dPS.setString(2,schoolS);
			        dPS.setInt(3,tempidI);
			        if (debugBool)
			        {
				        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->deleteAllRecordsById...templateid delete query is:  " + dPS.toString());          
			        }
			        dPS.executeUpdate();
			        
			        delS = "delete from templatesched where tmsdistrict=? and tmsschool=? and tmsid=?";
			        dPS = dlink.prepareStatement(delS);
			        dPS.setString(1,districtS);
			        dPS.setString(2,schoolS);
			        dPS.setInt(3,tempidI);
			        if (debugBool)
			        {
				        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->deleteAllRecordsById...templatesched delete query is:  " + dPS.toString());          
			        }
			        dPS.executeUpdate();
					errorS = "success";	
					try
					{
						dPS.close();
						dPS = null;
					}//try
					catch (Exception e)
					{
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
						miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
					}//catch 		        
        		}//if tempidI
        	}//if templateidS
		}//try
		catch (Exception e)
		{
		  e.printStackTrace();
		  errorS = "m001923";
		  miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
		  miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}//catch
		   
		/////////
		//**now, reuse the getTemplateData method to return the new, current info
		try
		{
			HashMap param = new HashMap();
  			param.put("cat",StringUtil.scrub( (String) inHM.get("cat")));
			param.put("prog",StringUtil.scrub( (String) inHM.get("prog")));
			param.put("debugBool", debugBool);
			param.put("year",StringUtil.scrub( (String) inHM.get("year")));
			param.put("district",StringUtil.scrub( (String) inHM.get("district")));
			param.put("school",StringUtil.scrub( (String) inHM.get("school")));
			//Now, get others			
			param.put("templateid", templateidS);
			param.put("permissions", permS);
			//Now, get others we may or may not have
			if (inHM.containsKey("setupDefRowBool"))
			{
  				param.put("setupDefRowBool",(inHM.get("setupDefRowBool")));
			}//if
			if (inHM.containsKey("setDefValuesBool"))
			{
  				param.put("setDefValuesBool",(inHM.get("setDefValuesBool")));
			}//if
			if (inHM.containsKey("addBlankRowsBool"))
			{
  				param.put("addBlankRowsBool",(inHM.get("addBlankRowsBool")));
			}//if
			if (inHM.containsKey("blankrowcnt"))
			{
  				param.put("blankrowcnt",(inHM.get("blankrowcnt")));
			}//if
			if (inHM.containsKey("maxyrtaken"))
			{
  				param.put("maxyrtaken",(inHM.get("maxyrtaken")));
			}//if
			if (inHM.containsKey("templatename"))
			{
  				param.put("templatename",StringUtil.scrub( (String)inHM.get("templatename")));
			}//if
			if (inHM.containsKey("templateid"))
			{
  				param.put("templateid",StringUtil.scrub( (String)inHM.get("templateid")));
			}//if
						
			PamsData iPD = getTemplateData(param, dlink, SA);
			
			param = null;
			String ierrorS = StringUtil.scrub( (String) iPD.get_ROWS().elementAt(0).toString() );
			String ipermS = StringUtil.scrub( (String) iPD.get_ROWS().elementAt(1).toString());
			schedPD =(PamsData)(PamsData) iPD.get_ROWS().elementAt(2);
			headPD =(PamsData)(PamsData) iPD.get_ROWS().elementAt(3);					
			
			iPD = null;
			if (! ierrorS.equals(""))
			{
				errorS = ierrorS;
				permS = ipermS;
			}//if			
		}//try	
		catch(Exception e)
		{
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}//catch	
	   	
	   //Set data into final object	
		try
		{
			//Do the rows
			Vector rV = new Vector(1,1);
			rV.addElement(errorS);
			rV.addElement(permS);
			rV.addElement(schedPD);
			rV.addElement(headPD);
			rPD.set_ROWS( (Vector) rV.clone());
			rV = null;				
		}//try
		catch (Exception e)
		{
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}//catch
		return rPD;		
	}//deleteAllRecordsById
  	
    private static String truncval(String invalS, int maxlenI)
    {
		String rvalS = invalS;
      	  try
      	  	{
      	  		if (rvalS != null)
      	  		{
      	  			if (rvalS.length() > maxlenI)
      	  			{
      	  				rvalS = rvalS.substring(0, maxlenI);
      	  			}//if needs truncating
				}//if not null
      	  	}//try
      	  catch (Exception e)
      	  {
      	  	e.printStackTrace();
      	  }//catch
		return rvalS;
    }//truncval
    
    //intended for the templateid and templatesched tables, whose district and school
    //column names are chosen below
	public static PamsData generateNextUniqueId(PCLDataLink dlink, secAdd SA, String idnameS, String dbasenameS, String distS, String schS) throws Exception
	{
		PamsData gPD = new PamsData();
		String errorS = "";
		int recidI = 0;
		try
		{
		  //First, get min, but ALSO, do a straight select to see if that rec already exists,
		  	//if so, increment by 1 until we get to an unused record
		  String distelemS = "tmsdistrict";
		  String schelemS =  "tmsschool";
		  if (dbasenameS.equals("templateid"))
		  {
			distelemS = "tmidistrict";
			schelemS =  "tmischool";
		  }//if
		  PreparedStatement mPS = dlink.prepareStatement("select min(" + idnameS + ") as min from " + dbasenameS + " where " + distelemS + "=? and " + schelemS + "=?");
		  mPS.setString(1,distS);
		  mPS.setString(2,schS);
		  ResultSet rRS = mPS.executeQuery();
		  if ( (rRS != null)  && (rRS.next()) )
		  {
			recidI = rRS.getInt("min");		
			recidI++;
		  }//get min
		  try
		  {
			mPS.close();
			mPS = null;
		  }//try
		  catch (Exception e)
		  {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method generateNextUniqueId().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		  }//catch
		  if (recidI  > 0)
		  {
			//0 will be indicator that we could not find anything
			boolean doneBool = false;
			PreparedStatement cPS = dlink.prepareStatement("select count(1) as cnt from " + dbasenameS + " where " + idnameS + "=? and " + distelemS + "=? and " + schelemS + "=?");
			while (! doneBool)
			{
				cPS.setInt(1,recidI);
				cPS.setString(2,distS);
				cPS.setString(3,schS);
				rRS = cPS.executeQuery();
				if ( rRS != null)
				{
					if (rRS.next())
					{	
						String cntS = StringUtil.scrub(rRS.getString("cnt"));
						if (! cntS.equals("0"))
						{
							//already exists, so up one
							recidI++;
						}//if already exists
						else
						{
							//set done
							doneBool = true;
						}//else no exist already
					}//if we have a rec
					else
					{
						//something wrong -- set recidI to 0
						recidI = 0;
						doneBool = true;
					}//else
				}//if !null
				else
				{
					//something wrong -- set recidI to 0
					recidI = 0;
					doneBool = true;
				}//else null
				try
				{
					rRS.close();
					rRS = null;
				}//try
				catch (Exception e)
				{
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method generateNextUniqueId().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
				}//catch 					
			}//while 
			try
			{
				if (rRS != null)
				{
					rRS.close();
					rRS = null;
				}//if
				cPS.close();
				cPS = null;
			}//try
			catch (Exception e)
			{
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method generateNextUniqueId().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}//catch   			 
		  }//if min > 0		
	  	}//try
	  	catch(Exception e)
	  	{ 
		 	e.printStackTrace();
		 	errorS = "m001924" + "  " + e.getMessage();
		 	miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method generateNextUniqueId().");
		 	miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
	  	}//catch
		try
		{
		  Vector gV = new Vector(1,1);
		  gV.addElement(errorS);
		  gV.addElement(recidI);
		  gPD.set_ROWS( (Vector) gV.clone() );
		  gV = null;
	  	}//try to save data so far		  	
	  	catch (Exception e)
	  	{
	  		e.printStackTrace();
	  		miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method generateNextUniqueId().");
	  		miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
	  	}//catch
		return gPD;
	}//generateNextUniqueId	
}//class
