package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.optionsRecord;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class stOptionsReportLogic
{
	/**
	*@return PamsData containing Vector names of required input values to run the routine and Vector containing types of the required values. 
	*/
	public PamsData getRequiredInputValueNames() throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		return new PamsData(headV,dataV);
	}
	
	/**
	*@param saveHM HashMap containing the information to be saved
	*@return PamsData containing Vector names of output elements and Vector containing information to be returned
	*/
	public PamsData saveOptionRecord(HashMap saveHM,PCLDataLink pclink) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("saveinfo");
		
		boolean saveokBool = false;
		String errmsgS = "";
		
		if(saveHM == null) {saveHM = new HashMap();}
		if(saveHM.size() < 1)
		{
			dataV.addElement(false);
			dataV.addElement("No school found to save");	//this will trigger an error on the corresponding client
			return new PamsData(headV,dataV);
		}
		
		String saveschlistS = (String)saveHM.get("saveschool");		//extract the school list, e.g., 0101,0202,TOT
		try
		{
			StringTokenizer stok = new StringTokenizer(saveschlistS,",");
			if(stok.countTokens() < 1)
			{
				
			}
			else
			{
				do
				{
					String schnumS = stok.nextElement().toString();
					if(schnumS == null) {schnumS = "";}
					schnumS = schnumS.trim();
					if(schnumS.equals("")) {}
					else
					{
						if(schnumS.equals("TOT")) {schnumS = "ALL";}		//change the ttl to the ALL the database recognizes
						
						saveHM.put("schoolnumbersaving",schnumS);
						stOptionsDatabaseUtility sutil = new stOptionsDatabaseUtility();	//this class contains database utility functions
						PamsData savePD = sutil.saveNewRecord(saveHM,pclink);		//save the information using the HashMap
						
						
						//check the return values for woist case of a problem, avoid throwing an exception
						try
						{
							if(savePD != null)
							{
								Vector tV = savePD.get_ROWS();
								if(tV == null) {tV = new Vector(1,1);}
								if(tV.size() > 1)
								{
									boolean savekBOOL = Boolean.parseBoolean(tV.elementAt(0).toString());
									if(savekBOOL) {}
									else
									{
										return savePD;
									}
								}
							}
							
						}
						catch(Exception saveerr) {saveerr.printStackTrace();System.out.println("Problem occurred while attempting to test fora valid save");}
						
						sutil = null;
						
					}
				} while(stok.hasMoreTokens());
			}
			
			saveokBool = true;
			errmsgS = "";
			
		} catch(Exception saverec) {saverec.printStackTrace();saveokBool = false;errmsgS=saverec.toString();}
		
		dataV.addElement(saveokBool);
		dataV.addElement(errmsgS);
		
		
		return new PamsData(headV,dataV);
	}
	
	/**
	*@param saveHM HashMap containing the information to be saved
	*@return PamsData containing Vector names of output elements and Vector containing information to be returned
	*/
	public PamsData updateOptionRecord(HashMap saveHM,PCLDataLink pclink) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("updateinfo");
		
		boolean saveokBool = false;
		String errmsgS = "";
		
		if(saveHM == null) {saveHM = new HashMap();}
		if(saveHM.size() < 1)
		{
			dataV.addElement(false);
			dataV.addElement("No school found in memory to udpate");	//this will trigger an error on the corresponding client
			return new PamsData(headV,dataV);
		}
		
		
		try
		{
			//get the things we need for the database update statement
			String yearS = (String)saveHM.get("year");		
			String districtS = (String)saveHM.get("district");		
			String schnumS = (String)saveHM.get("saveschool");
			String lognameS = (String)saveHM.get("logname");
			String logipS = (String)saveHM.get("logip");
			String createdbyprogS = (String)saveHM.get("createbyprogram");
			String updaterecnumS = (String)saveHM.get("updaterecnum");	//record number of the record we are updating
			
			if(schnumS == null) {schnumS = "";}
			schnumS = schnumS.trim();
			if(schnumS.equals("")) {}
			else
			{
				Vector loadedDataV = (Vector)saveHM.get("pagesinfovector");	//this is the vector containing page info
			
				if(loadedDataV == null) {loadedDataV = new Vector(1,1);}
				if(loadedDataV.size() < 1)
				{
					dataV.addElement(false);
					dataV.addElement("Problem generating the information for the update");	//this will trigger an error on the corresponding client
					return new PamsData(headV,dataV);								//here in the return
				}
				
				if(schnumS.equals("TOT")) {schnumS = "ALL";}		//change the ttl to the ALL the database recognizes
				saveHM.put("schoolnumbersaving",schnumS);
				
				//add the change information into the vector before generating the setvalues string
				loadedDataV = appendChangeInfoToChangeData(loadedDataV,lognameS,logipS,createdbyprogS);
				
				//now create the string of information to setthe values
				String setvaluesS = generateSetValuesForUpdate(loadedDataV);
				
				//now create the filter for the update
				StringUtil strutil = new StringUtil();
				String filterS = " recnum='"+(updaterecnumS == null ? updaterecnumS : strutil.scrub(updaterecnumS))+"' ";
				
				saveHM.put("setvalues",setvaluesS);
				saveHM.put("updatefilter",filterS);
				
				stOptionsDatabaseUtility sutil = new stOptionsDatabaseUtility();	//this class contains database utility functions
				PamsData savePD = sutil.updateRecord(saveHM,pclink);
				sutil = null;
				return savePD;
			}
			
			saveokBool = false;
			errmsgS = "Unable to find the school number for updating";
			
		} catch(Exception saverec) {saverec.printStackTrace();saveokBool = false;errmsgS=saverec.toString();}
		
		dataV.addElement(saveokBool);
		dataV.addElement(errmsgS);
		
		
		return new PamsData(headV,dataV);
	}
	
	/**
	*@param loadedDataV Vector of values obtained for update
	*@param lognameS lognameS value
	*@param logipS ip value
	*@param createdbyprogS created by program
	*@return Vector of information updated with update information also included
	*/
	public Vector appendChangeInfoToChangeData(Vector loadedDataV,String lognameS,String logipS,String createdbyprogS) throws Exception
	{
		Vector retV = (Vector)loadedDataV.clone();
		if(retV == null) {retV = new Vector(1,1);}
		
		//get the current date in mm/dd/yyyy format
		String currdateS = "";	
		try
		{
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");		//formatted in database friendly way
			sdf.setTimeZone(TimeZone.getDefault());
			currdateS = sdf.format(cal.getTime());
		}
		catch(Exception e) {}
		
		if(currdateS == null) {currdateS = "";}
		currdateS = currdateS.trim();
		
		Vector tmpV = new Vector(1,1);		//last change date
		tmpV.addElement(currdateS);
		tmpV.addElement("date");
		retV.addElement((Vector)tmpV.clone());
		tmpV = null;
		
		tmpV = new Vector(1,1);		//lastchangelogname
		tmpV.addElement(lognameS);
		tmpV.addElement("string");
		retV.addElement((Vector)tmpV.clone());
		tmpV = null;
		
		tmpV = new Vector(1,1);		//lastchangeip
		tmpV.addElement(logipS);
		tmpV.addElement("string");
		retV.addElement((Vector)tmpV.clone());
		tmpV = null;
		
		tmpV = new Vector(1,1);		//lastchangecreatedbyprog
		tmpV.addElement(createdbyprogS);
		tmpV.addElement("string");
		retV.addElement((Vector)tmpV.clone());
		tmpV = null;
		
		if(retV == null) {retV = new Vector(1,1);}
		
		return retV;
	}
	/**
	*@param loadedDataV Vectir of information in the update
	*@return String of set values information to use in update statement maintenance layer
	*/
	public String generateSetValuesForUpdate(Vector loadedDataV) throws Exception
	{
		if(loadedDataV == null) {loadedDataV = new Vector(1,1);}
		if(loadedDataV.size() < 1) {return "";}
		
		StringUtil strutil = new StringUtil();
		
		
		//get the columns, the first 3 columns are skipped as they are not updated
		stOptionsDatabaseUtility sutil = new stOptionsDatabaseUtility();
		String upelementsS = sutil.getCommaSepDBaseElementsForMaintenance("update");
		upelementsS = upelementsS.trim();
		StringTokenizer stok = new StringTokenizer(upelementsS,",");
		int tokI = 0;
		
		String setS = "";		//to return the set value string
		 
		while(stok.hasMoreTokens())
		{
			String elementnameS = stok.nextToken();
			++tokI;
			if(tokI > 3)	//use the token count to match the number of elements in the vector
			{
				elementnameS = elementnameS.trim();
				//at this point we have a column name so get the corresponding value and type from data
				Vector tV = (Vector)loadedDataV.elementAt(tokI-4);
				if(tV == null) {tV = new Vector(1,1);}
				
				if(tV.size() != 2) {}
				else
				{
					String valueS = tV.elementAt(0).toString();
					String typeS = tV.elementAt(1).toString();
					
					if(valueS == null) {valueS = "";}
					valueS = valueS.trim();
					
					if(typeS == null) {typeS = "";}
					typeS = typeS.trim();
					
					valueS = strutil.scrub(valueS);
					
					String insvalueS = "'" + valueS + "'";
					if(typeS.equals("int")) 
					{
						if(valueS.equals("")) {insvalueS = "null";}
						else
						{
							insvalueS = valueS;
						}
					}
					else if(typeS.equals("date")) 
					{
						if(valueS.equals("")) {insvalueS = "null";}
						else
						{
							insvalueS = "'" + valueS + "'";
						}
					}					
					else if(typeS.equals("boolean")) 
					{
						insvalueS = "true";
						if(!valueS.startsWith("t")) {insvalueS = "false";}
					}					
					
					
					if(!setS.equals("")) {setS += ","+elementnameS+"="+insvalueS;}
					else
					{
						setS = elementnameS+"="+insvalueS;
					}					
				}								
			}
			
		}
		
		return setS;
	}
	
	/**
	*This will place the pages info Vector into the corresponding HashMap buckets and then store each bucket into a higher level Hash Map
	*@param optioninfoHM HashMap that is used to store all the different school system option information
	*@param pageinfoV Vector of information that is taken from the screen pages data
	*@param pagecontrolsSizeHM HashMap of the size of the different pages' vectors
	*@return optioninfoHM updated HashMap with the information being set
	*/
	public HashMap updateHashMapsFromPages(HashMap optioninfoHM,Vector pageinfoV,HashMap pagecontrolsSizeHM,String schnumS) throws Exception
	{
		HashMap retHM = optioninfoHM;
		if(pageinfoV == null) {pageinfoV = new Vector(1,1);}
		if(pageinfoV.size() < 1) {return retHM;}
		
		//get all the buckets
		HashMap infoHM = (HashMap)retHM.get(schnumS);
		HashMap enrollHM = (HashMap)infoHM.get("enrollpage");
		HashMap acadHM = (HashMap)infoHM.get("acadlevelspage");
		HashMap stuPopHM = (HashMap)infoHM.get("populationpage");
	
		//title page vector we have to access the PamsData element and then store values back in there
		int numtitlecontrolsI = Integer.parseInt(pagecontrolsSizeHM.get("titlepage").toString());
		int numenrollcontrolsI = Integer.parseInt(pagecontrolsSizeHM.get("enrollpage").toString());
		int numacadcontrolsI = Integer.parseInt(pagecontrolsSizeHM.get("acadpage").toString());
		int numpopcontrolsI = Integer.parseInt(pagecontrolsSizeHM.get("populationpage").toString());
		
		int startndxI = 0;										//update a position in each position so we know what index to pull from
		
		//now go through and store the values from the title page into the remaining data vector in the PamsData element
		PamsData tPD = (PamsData)infoHM.get("titlepage");
		if(tPD != null)
		{
			try		//wrap in its own try block so others can still be started if there is a problem storing the title info
			{
				Vector titleV = tPD.get_ROWS();
				
				for(int pI=startndxI;pI<numtitlecontrolsI;pI++)
				{
					Vector tV = (Vector)pageinfoV.elementAt(pI);
					String valueS = tV.elementAt(0).toString();			//should only have one part for the title page
					if(valueS == null) {valueS = "";}
					valueS = valueS.trim();
					
					titleV.setElementAt(valueS,pI);		//store it
					
					startndxI = pI+1;
				}
				tPD.set_ROWS((Vector)titleV.clone());
				infoHM.put("titlepage",tPD);
			}
			catch(Exception storetitle){storetitle.printStackTrace();startndxI=numtitlecontrolsI;}
		}
		
		
		//make a series of calls to set each bucket size
		try
		{
			Vector bucketidsV = getProgEnrollBucketIds();
			if(bucketidsV == null) {bucketidsV = new Vector(1,1);}
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(0).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(1).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(2).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(3).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(4).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(5).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(6).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(7).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(8).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(9).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(10).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(11).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(12).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(13).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(14).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(15).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(16).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(17).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(18).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(19).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(20).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(21).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(22).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(23).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(24).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(25).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(26).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(27).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(28).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(29).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(30).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(31).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(32).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(33).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(34).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(35).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			
			infoHM.put("enrollpage",enrollHM);		//set the program enrollment info in hashmap
			
		}
		catch(Exception storeprog) {storeprog.printStackTrace();}
		
		//make a series of calls to set each bucket size
		try
		{
			Vector bucketidsV = getAcademicBucketIds();
			if(bucketidsV == null) {bucketidsV = new Vector(1,1);}
		
			for(int sI=0;sI<bucketidsV.size();++sI)
			{
				acadHM = setBucketValue(acadHM,bucketidsV.elementAt(sI).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			}
			
			acadHM.remove("avggdcompletedwhitestucnt");		//remove these to hide from app
			acadHM.remove("avggdcompletedblackstucnt");		//remove these to hide from app
			acadHM.remove("avggdcompletedotherstucnt");		//remove these to hide from app
			
			infoHM.put("acadlevelspage",acadHM);		//set the academic levels info in hashmap
			
		}
		catch(Exception storeacad) {storeacad.printStackTrace();}
		
		//population page info
		try
		{
			stuPopHM = setBucketValue(stuPopHM,"stupardecision",getIntValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM = setBucketValue(stuPopHM,"iepteamdecision",getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			stuPopHM.put("chosenskill",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("stuparcapacity",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("stuparmeetsmin",getStringValueFromPageInfo(pageinfoV,startndxI++));
			
			stuPopHM.put("stupardeemed",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("meets741",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("availskill",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("iepcapacity",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("iepmeetsmin",getStringValueFromPageInfo(pageinfoV,startndxI++));
			
			stuPopHM = setBucketValue(stuPopHM,"lvl1",getIntValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM = setBucketValue(stuPopHM,"lvl2",getIntValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM = setBucketValue(stuPopHM,"lvl3",getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			stuPopHM = setBucketValue(stuPopHM,"lvl4",getIntValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM = setBucketValue(stuPopHM,"lvl5",getIntValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM = setBucketValue(stuPopHM,"lvl6",getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			infoHM.put("populationpage",stuPopHM);		//set the population info in hashmap
		}
		catch(Exception storeacad) {storeacad.printStackTrace();}		
		
		try
		{
			retHM.put(schnumS,infoHM);
		}catch(Exception uphmap) {uphmap.printStackTrace();}
				
		return retHM;
	}
	
	/**
	*@param inretHM HashMap to store the bucket in
	*@param keyS String of bucket id
	*@param buckamtI int of amount in the bucket
	*@return HashMap including the new bucket set
	*/
	public HashMap setBucketValue(HashMap inretHM,String keyS,int buckamtI) throws Exception
	{
		HashMap retHM = inretHM;
		
		PamsBucket pbuck = new PamsBucket();
		pbuck.setCount(keyS,buckamtI);
		retHM.put(keyS,pbuck);
		pbuck = null;
		
		return retHM;
	}
	
	int getIntValueFromPageInfo(Vector pageinfoV,int ndxI)
	{
		int retI = 0;
		try
		{
			String valS = ((Vector)pageinfoV.elementAt(ndxI)).elementAt(0).toString();
			if(valS == null) {valS = "";}
			valS = valS.trim();
			if(valS.equals("")) {valS = "0";}
			
			retI = Integer.parseInt(valS);
		}catch(Exception getint) {getint.printStackTrace();}
		
		return retI;
	}
	
	String getStringValueFromPageInfo(Vector pageinfoV,int ndxI)
	{
		String retS = "";
		try
		{
			retS = ((Vector)pageinfoV.elementAt(ndxI)).elementAt(0).toString();
			if(retS == null) {retS = "";}
			retS = retS.trim();
			
		}catch(Exception getint) {getint.printStackTrace();}
		
		return retS;
	}
	
	/**
	*@param optioninfoHM HashMap to hold the loaded information
	*@param yearS String containing the year to filter on
	*@param districtS String containing the distric to filter on
	*@param loadschnumS String containing the school to filter on
	*@param lognameS String containing the logname information for the query (security index check)
	*@param  dlink PCLDataLink to the database
	*@return HashMap containing updated information
	*/
	public HashMap loadOptionRecordToOptionHashMap(HashMap optioninfoHM,String yearS,String districtS,String loadschnumS,String lognameS,PCLDataLink dlink) throws Exception
	{
		HashMap retHM = optioninfoHM;
		
		try
		{
			if(yearS == null) {yearS = "";}
			yearS = yearS.trim();
		
			if(districtS == null) {districtS = "";}
			districtS = districtS.trim();
		
			if(loadschnumS == null) {loadschnumS = "";}
			loadschnumS = loadschnumS.trim();
		
			if(lognameS == null) {lognameS = "";}
			lognameS = lognameS.trim();
		
		
			//now load the info from the database
			optionsRecord orec = buildOptionalRecordForASchool(yearS,districtS,loadschnumS,lognameS,"*","",dlink);
		
		
			if(retHM.containsKey(loadschnumS)) {retHM.remove(loadschnumS);}		//clear the old copy, if not previously uploaded, no harm
			retHM = addToSchoolHashMapFromOptionRecord(retHM,orec,loadschnumS);
		
		}catch(Exception loadopt) {loadopt.printStackTrace();}
		
		return retHM;
	}
	
}
