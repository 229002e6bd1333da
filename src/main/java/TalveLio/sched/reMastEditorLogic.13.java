package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.HashMap;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class reMastEditorLogic {

	/**
	 * This method updates the resource section.
	 * @param inHM
	 * @param SA
	 * @param indlink
	 * @return
	 * @throws Exception
	 */
	public PamsData updateResourceElementValue( HashMap inHM, PCLDataLink indlink, secAdd SA ) throws Exception
	{
		Vector headV = new Vector( 1, 1 );
		headV.addElement("errormsg");
		headV.addElement("perm");
		headV.addElement("haserror");
		PamsData rPD = new PamsData();
		String Item = "", field = "";
		String permS = "NA";
		boolean use18nBool = false;
		
		try
		{
			
			//get I18N flag
			try
			{
				if( inHM.containsKey("use18nBool"))
					use18nBool = (Boolean)inHM.get("use18nBool");
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			inHM.put("use18nBool", use18nBool);
			
			//  here comes the pams security stuff
			if(inHM.containsKey("permissions"))
				permS=(String) inHM.get("permissions");

			permS = StringUtil.scrub(permS);



			// here is the part that gets stuff from the inHM
			if(inHM.containsKey("field"))
			{
				field = (String) inHM.get("field");
			}

			if(field == null)
				field = "";

			field = field.trim();


			if(inHM.containsKey("item"))
				Item=(String) inHM.get("item");
			if(Item == null)
				Item = "";
			Item = Item.trim();
			
			field = StringUtil.scrub(field);
			Item = StringUtil.scrub(Item);
			
			if (inHM.containsKey("setlist") == false)
			{
				if(!field.equals("recollegehrs"))
					inHM.put("setlist"," SET " + field + " = '" + Item + "' ");
				else
				{
					if(Item.equals(""))
						Item = "null";
					inHM.put("setlist"," SET " + field + " = " + Item + " ");
				}	
			}
			else
			{
				try
				{
					String tsetlistS = (String)inHM.get("setlist");
					if(tsetlistS == null)
						tsetlistS = "";
					tsetlistS = tsetlistS.trim();
					if(tsetlistS.equals(""))
					{
						inHM.put("setlist"," SET " + field + " = '" + Item + "' ");
					}		
	
				}catch(Exception slist)
				{
					slist.printStackTrace();
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			if(SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValue", 
						e.toString() +  "  Problem updating a master schedule element.", e.getStackTrace());
			Vector errV = new Vector(1, 1);
			errV.addElement("Problem updating the master schedule records.  " + e.toString());
			errV.addElement(permS);
			errV.addElement("true");
			rPD = new PamsData(headV, errV);
			
			return rPD;
		}

		try
		{
			rPD = updateResourceElementValueSetList(inHM, indlink, SA );
			if(rPD == null)
				rPD =  new PamsData();
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		
		return rPD;
	}

	
	/**
	 * This method updates the value for a schedule element.
	 * @param inHM
	 * @param indlink
	 * @param SA
	 * @return
	 * @throws Exception
	 */
	public PamsData updateResourceElementValueSetList(HashMap inHM, PCLDataLink indlink, secAdd SA ) throws Exception 
	{
		// here are some local variables
		String permS = "";
		PCLDataLink dlink; 
		String setValuesS = "";
		String sectionS = "";
		String teanameS = "";
		String teaidS = "";
		String coursenameS = "" ;
		String coursegradeS = "";
		String roomS = "";
		String objfunctS = "";
		String record = "";
		String datetimetestS = "";
		String field = "";
		String Item = "";
		String usedbasenameS = "";
		String lognameS = "";
		String logipS = "";
		String versionS = "";
		Vector headV = new Vector( 1, 1);
		headV.addElement("errormsg");
		headV.addElement("perm");
		headV.addElement("haserror");
		PamsData rPD = null;
		boolean updateRemoteSitesBool = false;
		boolean isremoteBool = false;
		boolean isafterFirstDayBool = true;
		boolean delRemoteSectionsBool = false;
		String districtS = "";
		String schoolS = "";
		String yearS = "";
		String changetypeS = "";
		String numperiodsS = "1";
		String courseuuidS = "";
		boolean use18nBool = false;

		try
		{
			
			try
			{
				if( inHM.containsKey("use18nBool"))
					use18nBool = (Boolean)inHM.get("use18nBool");
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			
			
			Vector updateRemoteSitesElemsV = getUpdateRemoteSitesVector();
			Vector remoteOthValsV = getRemoteSiteElements();
			
	
			boolean changeGdtypeBool = false;
			boolean changeWgtsBool = false;  
			boolean changeRptSectBool = false;
			boolean bypassSecurityBool = false;
			
			//either change report sections or re-grading types selected.
			try{
				if(inHM.containsKey("changeGdtypeBool"))
					changeGdtypeBool = Boolean.parseBoolean(inHM.get("changeGdtypeBool").toString());
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			try{
				if(inHM.containsKey("changeWgtsBool"))
					changeWgtsBool = Boolean.parseBoolean(inHM.get("changeWgtsBool").toString());
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			try{
				if(inHM.containsKey("changeRptSectBool"))
					changeRptSectBool = Boolean.parseBoolean(inHM.get("changeRptSectBool").toString());
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			
			if(inHM.containsKey("changetype"))
			{
				changetypeS = (String) inHM.get("changetype");
				changetypeS = StringUtil.scrub(changetypeS);
			}
			//when one of these bulk changes matches the change type, the permission check is skipped.
			if((changeGdtypeBool) && (changetypeS.equals("regradetype")))
				bypassSecurityBool = true;
			if((changeWgtsBool) && (changetypeS.equals("recourseweight")))
				bypassSecurityBool = true;
			if((changeRptSectBool) && (changetypeS.equals("reportsect")))
				bypassSecurityBool = true;
				
				
			//  here comes the pams security stuff
			if(inHM.containsKey("permissions"))
				permS=(String) inHM.get("permissions");
					
			permS = StringUtil.scrub(permS);
			permS = StringUtil.scrub(permS);
			if ((permS.equals("RW") == false) && (bypassSecurityBool == false))
			{
					Vector errV = new Vector(1, 1);
					headV.setElementAt("permerror", 0);
					errV.addElement("You do not have permission to update the records.");
					errV.addElement(permS);
					errV.addElement("true");
					rPD = new PamsData(headV, errV);			
	
					return rPD;
			}

			// here is the part that gets stuff from the inHM

			dlink = indlink;
			
			if(inHM.containsKey("remotedistrict"))
				districtS = (String) inHM.get("remotedistrict");
			if(districtS == null)
				districtS ="";
			districtS = districtS.trim();
			if(inHM.containsKey("remoteschool"))
				schoolS = (String) inHM.get("remoteschool");
			if(schoolS == null)
				schoolS ="";
			schoolS = schoolS.trim();
		
			if(inHM.containsKey("delRemoteSectionsBool"))
				delRemoteSectionsBool = Boolean.parseBoolean(inHM.get("delRemoteSectionsBool").toString());
			if(inHM.containsKey("isremoteBool"))
				isremoteBool = Boolean.parseBoolean(inHM.get("isremoteBool").toString());
			if(inHM.containsKey("updateRemoteSites"))
				updateRemoteSitesBool = Boolean.parseBoolean(inHM.get("updateRemoteSites").toString());
			if(inHM.containsKey("isafterfirstdayBool"))
				isafterFirstDayBool = Boolean.parseBoolean(inHM.get("isafterfirstdayBool").toString());
	
	
			if(inHM.containsKey("year"))
				yearS = (String)inHM.get("year");
			yearS = StringUtil.scrub(yearS);
			if(inHM.containsKey("usedbasename"))
			usedbasenameS = (String)inHM.get("usedbasename");
			usedbasenameS = StringUtil.scrub(usedbasenameS);
		
			// here are the update values
			if(inHM.containsKey("field"))
				field = (String)inHM.get("field");
			field = StringUtil.scrub(field);
	
			if(inHM.containsKey("item"))
				Item=(String) inHM.get("item");
			Item = StringUtil.scrub(Item);
			
			
			if(inHM.containsKey("logname"))
				lognameS=(String)inHM.get("logname");
			lognameS = StringUtil.scrub(lognameS);
			
			
			if(inHM.containsKey("logip"))
				logipS=(String)inHM.get("logip");
			logipS = StringUtil.scrub(logipS);
			
			
			if(inHM.containsKey("section"))
				sectionS=(String)inHM.get("section");
			sectionS = StringUtil.scrub(sectionS);
			
	
	
			if(inHM.containsKey("teaname"))
				teanameS=(String)inHM.get("teaname");
			teanameS = StringUtil.scrub(teanameS);
			

			if(inHM.containsKey("teaid"))
				teaidS=(String)inHM.get("teaid");
			teaidS = StringUtil.scrub(teaidS);
			

			if(inHM.containsKey("coursename"))
				coursenameS=( String) inHM.get("coursename");
			coursenameS = StringUtil.scrub(coursenameS);
			
			if(inHM.containsKey("coursegrade"))
				coursegradeS=( String) inHM.get("coursegrade");
			coursegradeS = StringUtil.scrub(coursegradeS);
						
			if(inHM.containsKey("numperiods"))
				numperiodsS=( String) inHM.get("numperiods");
			if(numperiodsS.equals(""))
				numperiodsS = "1";
	
				
			if(inHM.containsKey("courseuuid"))
				courseuuidS=StringUtil.scrub((String) inHM.get("courseuuid"));
	
	
			try
			{
				datetimetestS = this.getCurrDateTimeStamp();
	
			}catch(Exception e)
			{
				e.printStackTrace();
				if(SA != null)
					miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
						e.getMessage() + "  Problem getting the current time .", e.getStackTrace());
			}
						
			if(datetimetestS == null)
				datetimetestS = "";
			datetimetestS = datetimetestS.trim();
			
			if(inHM.containsKey("recordnum"))
				record=(String) inHM.get("recordnum");
			record = StringUtil.scrub(record);
	
	
			if(inHM.containsKey("setlist"))
				setValuesS=(String) inHM.get("setlist");
	
	
			
			if(inHM.containsKey("version"))
				versionS=(String) inHM.get("version");
			versionS = StringUtil.scrub(versionS);
	
	
			if(inHM.containsKey("room"))
				roomS=(String) inHM.get("room");
			if(inHM.containsKey("objfunction"))
				objfunctS=(String) inHM.get("objfunction");
			objfunctS = StringUtil.scrub(objfunctS);
	
			roomS = StringUtil.scrub(roomS);
			
			
	
			// now here is the part that does the update
		
			usedbasenameS = StringUtil.scrub(usedbasenameS);
			field = StringUtil.scrub(field);
			Item = StringUtil.scrub(Item);
			lognameS = StringUtil.scrub(lognameS);
			logipS = StringUtil.scrub(logipS);
			datetimetestS = StringUtil.scrub(datetimetestS);
			record = StringUtil.scrub(record);
	
	
			versionS = truncstring(versionS,25);
			
			String updateS = "UPDATE " + usedbasenameS + " " + setValuesS + 
						" , rechangeuser='" + lognameS +
						"', rechangeuserip='" + logipS +
						"', " +
						"rechangeprog='" + versionS + "' " + 
						", rechangedate=current_timestamp(0) "  +
						" WHERE recnum = " + record;
			
			dlink.executeUpdate(updateS,false);
			
			//now try to run ANS
			this.runSectionChangeANS(SA, dlink, record);
			
			//update the remote sites.
			if(updateRemoteSitesBool && (updateRemoteSitesElemsV.contains(changetypeS) ||
										remoteOthValsV.contains(changetypeS)))
			{
			
				try
				{
					String newremotevalS = "";
					if(remoteOthValsV.contains(changetypeS))
					{
						 try
						 {
							 if(!setValuesS.equals(""))
							 {
								 newremotevalS = setValuesS.substring(setValuesS.indexOf("=")+1);
								 
								 if(newremotevalS == null)
									 newremotevalS = "";
								 
								 newremotevalS = newremotevalS.trim();
								 
								 if(changetypeS.equals("recollegehrs"))
								 {
									 newremotevalS = newremotevalS.replaceAll("'", "");
									 if(newremotevalS.equals(""))
										 newremotevalS = "null";
								 }
								 
							 }
						 }catch(Exception e)
						 {
							 e.printStackTrace();
							 if(SA != null)
									miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
										e.getMessage() + "  Problem getting the new remote value .", e.getStackTrace());
						 }
					}
					
					HashMap oHM = new HashMap();
					oHM.put("usedbase", usedbasenameS);
					oHM.put("year", yearS);
					oHM.put("isremote", String.valueOf(isremoteBool));
					oHM.put("updateRemoteSites",String.valueOf(updateRemoteSitesBool));
					oHM.put("changetype",changetypeS);
					oHM.put("school",  schoolS);
					oHM.put("district",  districtS);
					oHM.put("section",  sectionS);
					oHM.put("teaname",  teanameS); 
					oHM.put("teaid",  teaidS);
					oHM.put("coursename",  coursenameS);
					oHM.put("coursegrade", coursegradeS);
					
					oHM.put("logname", lognameS);
					oHM.put("logip", logipS);
					oHM.put("version", versionS);
					oHM.put("room", roomS);
					oHM.put("objfunction", objfunctS);
					oHM.put("newremotevalS",newremotevalS);
					
					oHM.put("remoteOthValsV", remoteOthValsV);
					oHM.put("field", field);
					oHM.put("numperiods", numperiodsS);
					oHM.put("courseuuid", courseuuidS);
					oHM.put("use18nBool", use18nBool);
					
					PamsData uPD = this.updateRemoteSiteSections(oHM, dlink, SA);
	
					try
					{
						String successS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
						String errorS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
						
						if((successS.equals("false")) && (!errorS.equals("")))
						{
							//there was an error so return it.
							Vector errV = new Vector( 1, 1 );
							errV.addElement(errorS);
							errV.addElement(permS);
							errV.addElement("true");
							rPD = new PamsData(((Vector)headV.clone()), ((Vector)errV.clone()));
							
							return rPD;
						
						}
					}catch(Exception e)
					{
						e.printStackTrace();
						if(SA != null)
							miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
								e.getMessage() + "  Problem getting error from the update.", e.getStackTrace());
					}
					uPD = null;

				
				}catch(Exception e)
				{
					e.printStackTrace();
					if(SA != null)
						miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
							e.getMessage() + "  Problem processing the remote values for update.", e.getStackTrace());
					Vector errV = new Vector( 1, 1 );
					errV.addElement("Unable to update the remote sites.  " + e.toString());
					errV.addElement(permS);
					errV.addElement("true");
					rPD = new PamsData(((Vector)headV.clone()), ((Vector)errV.clone()));
					
					return rPD;
	
				}
			}
			
			//if there is an unselection of remote then the sections need to get deleted
			try
			{
				if(delRemoteSectionsBool && changetypeS.equals("remoteflag"))
				{
					HashMap oHM = new HashMap();
					oHM.put("usedbase", usedbasenameS);
					oHM.put("year", yearS);
					oHM.put("school",  schoolS);
					oHM.put("district",  districtS);
					oHM.put("section",  sectionS);
					oHM.put("logname", lognameS);
					oHM.put("logip", logipS);
					oHM.put("version", versionS);
					oHM.put("changetype", changetypeS);
					oHM.put("isremote", String.valueOf(isremoteBool));
	
					this.deleteRemoteSection(oHM, dlink);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				if(SA != null)
					miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
						e.getMessage() + "  Problem deleteting a remote section .", e.getStackTrace());
				Vector errV = new Vector( 1, 1 );
				errV.addElement("Unable to remove the remote sites.  " + e.toString());
				errV.addElement(permS);
				errV.addElement("true");
				rPD = new PamsData(((Vector)headV.clone()), ((Vector)errV.clone()));
				
				return rPD;
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			if(SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", 
					e.toString() +  "  Problem updating the master schedule.", e.getStackTrace());
			Vector errV = new Vector( 1, 1 );
			headV.addElement("errormsg");
			headV.addElement("perm");
			headV.addElement("haserror");
			errV.addElement("Unable to update the master schedule.  " + e.toString());
			errV.addElement(permS);
			errV.addElement("true");
			rPD = new PamsData(((Vector)headV.clone()), ((Vector)errV.clone()));
			
			return rPD;
		}
		
		Vector errV = new Vector( 1, 1 );
		try
		{
			errV.addElement("");
			errV.addElement(permS);
			errV.addElement("false");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		rPD = new PamsData(((Vector)headV.clone()), ((Vector)errV.clone()));
		
	
		return rPD;
	}



	/**
	 * This method updates the given elements on the teacher's resource records
	 * for the school year, district and school.
	 */
	public void updateSetResoElements(String usedbasenameS, String oldnameS, String oldidS,  String schoolYearS,
											String rowschS,  String rowdistS, String setelementsS,   
												PCLDataLink dlink, String lognameS, String logipS, String versionS,
														secAdd SA )throws Exception 
	{
		try
		{
			usedbasenameS = StringUtil.scrub(usedbasenameS);
			oldnameS = StringUtil.scrub(oldnameS);
			oldidS = StringUtil.scrub(oldidS);
			schoolYearS = StringUtil.scrub(schoolYearS);
			rowschS = StringUtil.scrub(rowschS);
			rowdistS = StringUtil.scrub(rowdistS);
			lognameS = StringUtil.scrub(lognameS);
			logipS = StringUtil.scrub(logipS);
			versionS = StringUtil.scrub(versionS);
		
			lognameS = truncstring(lognameS, 25);
			logipS = truncstring(logipS, 15);
			versionS = truncstring(versionS, 25);
		
			
			String UpdateS = "UPDATE " + usedbasenameS + " SET " + setelementsS + 
				", rechangeuser='" + lognameS +
					"', rechangeuserip='" + logipS +
					"', " +
			"rechangeprog='" + versionS + "' " + 
			", rechangedate=current_timestamp(0) "  +
			" WHERE reteacher = '" + oldnameS + "' " +
				"and (restaffnum = '" + oldidS + "' ";
				
			if(oldidS.equals(""))
				UpdateS = UpdateS + " or restaffnum is null ";
			
			UpdateS = UpdateS + ") ";
			UpdateS += " and reyear  = '" + schoolYearS + "' " +
							   " and redistrict = '" + rowdistS +  "' " +
								" and reschool = '" + rowschS + "' ";
			
			dlink.executeUpdate(UpdateS,false);
			
		}catch(Exception upreso)
		{
			upreso.printStackTrace();
			if(SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateSetResoElements", 
					upreso.getMessage() +  "  Problem updating the master schedule value.", upreso.getStackTrace());
		}
		
		return;
	}

	/**
	 * This method updates the shared teacher in schedprd.	
	 * @param schoolYearS
	 * @param rowdistS
	 * @param rowschS
	 * @param oldnameS
	 * @param oldidS
	 * @param tmpsect
	 * @param updateAllTeasBool
	 * @param setelementsS
	 * @param dlink
	 * @param upAltSchedsBool
	 * @throws Exception
	 */
	public void updateSchedprdOnStaffSection(String schoolYearS, String rowdistS, String rowschS, String oldnameS,
											 String oldidS, String tmpsect, boolean updateAllTeasBool, 
												String setelementsS,   PCLDataLink dlink, boolean upAltSchedsBool )throws Exception 
	{
		if(setelementsS == null)
			setelementsS = "";
			
		setelementsS = setelementsS.trim();
		
		schoolYearS = StringUtil.scrub(schoolYearS);
		rowdistS = StringUtil.scrub(rowdistS);
		rowschS = StringUtil.scrub(rowschS);
		oldnameS = StringUtil.scrub(oldnameS);
		oldidS = StringUtil.scrub(oldidS);
		tmpsect = StringUtil.scrub(tmpsect);
		
		String dbaseS = "schedprd";
		
		int cntI = 1;
		
		if((upAltSchedsBool) && (!tmpsect.equals("")))
			cntI = 2;
		
		//update schedprd and, when asked, the alternate schedules
		for(int upI = 0; upI < cntI; upI++)
		{

			//change the db used
			if(upI == 1)
				dbaseS = "altschedprd";
			
			String UpdateS = "UPDATE " + dbaseS +" SET " + setelementsS; 
			UpdateS += " WHERE scyear = '" + schoolYearS + "' and " +
					"scdistrict = '" + rowdistS + "' " +
					"and scschool = '" + rowschS + "' "+
					"and (scstaffnum = '" + oldidS + "' ";
			
			
			if(oldidS.equals(""))
				UpdateS = UpdateS + " or scstaffnum is null ";
			
			UpdateS = UpdateS + ") ";
					
			if((!tmpsect.equals("")) && (updateAllTeasBool == false))
				UpdateS = UpdateS + " and scsec = '" + tmpsect + "' ";


			try
			{
				dlink.executeUpdate(UpdateS,false);
			}catch(Exception e)	
			{
				e.printStackTrace();
			}
		}
	
		return;
	}

}
