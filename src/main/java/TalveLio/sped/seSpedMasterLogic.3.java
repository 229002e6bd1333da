package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class gathers the Special Ed information for a student.
 */
public class seSpedMasterLogic {

	private static PamsData gatherIEPHistoryData(PCLDataLink dlink, HashMap params, secAdd sa)
	{
		PamsData recordList= new PamsData();
		Vector header = new Vector(); 
		//Headers for the 'get' calls.
		header.addElement("delete"); 
		header.addElement("plantype");
		header.addElement("typecode");
		header.addElement("SortByDateCompleted");
		header.addElement("DateCompleted");
		header.addElement("PlacementCode"); 
		header.addElement("IEPTeacherName"); 
		header.addElement("ComBasedServ"); 
		header.addElement("CurrentGrade"); 
		header.addElement("EnrollStatus"); 
		header.addElement("AssessProgram"); 
		header.addElement("MathGrade"); 
		header.addElement("ReadingGrade"); 
		header.addElement("ParentDecision"); 
		
		try{
			String recordtype="";
			String plantypeS="";
			String DistrictS=StringUtil.scrub((String)params.get("District"));
			String seSidno=StringUtil.scrub((String)params.get("sesidno"));
			//escape quotes before the values go into the SQL text
			String districtSql=String.valueOf(DistrictS).replace("'", "''");
			String sidnoSql=String.valueOf(seSidno).replace("'", "''");
			String query="Select * from specialediep where sesidno = '"+sidnoSql+"'";
			if (getEnforceDistrictSite())
					query="select * FROM specialediep where sidistrict = '"+districtSql+"' and sesidno = '"+sidnoSql+"'";
			ResultSet rs=dlink.executeQuery(query);
			ResultSetMetaData rsmd=rs.getMetaData();
			//Gather the appropriate fields from the specialediep table.
			for(int i=1; i<=rsmd.getColumnCount(); i++)
				header.add(rsmd.getColumnName(i));
			//Populate the table model headers.
			recordList.set_HEADER(header);
			if (rs.first()){
				HashMap StaffMap=new HashMap();
				manReader manReadObj = new manReader(dlink);
				HashMap IEPTypeMap=manReadObj.getHashMap("ieptype");
				HashMap EnrollStatusMap=manReadObj.getHashMap("enrollmentstatus");
				HashMap PlacementMap=manReadObj.getHashMap("placement");
				HashMap AssessProgMap=manReadObj.getHashMap("assessmentprogram");
				HashMap MathReadGradeMap=manReadObj.getHashMap("currentgrade");
				HashMap ParentDecisionMap=manReadObj.getHashMap("parentdecplacement");
				rs.beforeFirst();
				while(rs.next()){
					String StaffName="";
					Vector rowV=new Vector(1,1);
					recordtype=StringUtil.scrub(rs.getString("serecordtype"));
					String SortByDateCompleted="";
					String typecode="";
					String PlacementCode="";
					if (recordtype.equals("IEP")){
						plantypeS="IEP";
						typecode=StringUtil.scrub(rs.getString("seieptypecode"));
					}else{
						plantypeS="SP";
						typecode=StringUtil.scrub(rs.getString("seservplantype"));
					}
					if (typecode==null)
						typecode="";
					if (IEPTypeMap.containsKey(typecode)&&(!typecode.equals("")))
						typecode=typecode+" "+StringUtil.scrub((String)IEPTypeMap.get(typecode));
					
					rowV.add("");//the first column is used for 'deletion operations'
					rowV.add(plantypeS);
					rowV.add(typecode);
					if (plantypeS.equals("IEP")){
						//set the sort by date column
						SortByDateCompleted=StringUtil.scrub(rs.getString("seiepplccommeetdate"));
						rowV.addElement(SortByDateCompleted);
						rowV.add(rs.getDate("seiepplccommeetdate"));
						PlacementCode=StringUtil.scrub(rs.getString("seplacesrvdetermcode"));
						if (PlacementMap.containsKey(PlacementCode)&&(!PlacementCode.equals("")))
							PlacementCode=PlacementCode+" "+StringUtil.scrub((String)PlacementMap.get(PlacementCode));
						rowV.add(PlacementCode);
					}else{
						//set the sort by date column
						SortByDateCompleted=StringUtil.scrub(rs.getString("seservplandate"));
						rowV.addElement(SortByDateCompleted);
						rowV.add(rs.getDate("seservplandate"));
						PlacementCode=StringUtil.scrub(rs.getString("seservplanplace"));
						if (PlacementMap.containsKey(PlacementCode)&&(!PlacementCode.equals("")))
							PlacementCode=PlacementCode+" "+StringUtil.scrub((String)PlacementMap.get(PlacementCode));
						rowV.add(PlacementCode);
						
					}
					String StaffSSN=StringUtil.scrub(rs.getString("seiepteacher"));
					//does the map contain this teacher?
					if (StaffMap.containsKey(StaffSSN))
						StaffName=StringUtil.scrub((String)StaffMap.get(StaffSSN));
					else{
						//look up the teacher's name
						HashMap data=getStaffMemberName(dlink, DistrictS, StaffSSN, sa);
						StaffName= StringUtil.scrub((String)data.get("Name"));
						StaffMap.put(StaffSSN, StaffName);
					}
					//set a default so that the name is not blank
					if (StaffName.equals("")){
						StaffName=FormatHiddenSSN(StaffSSN);
						StaffMap.put(StaffSSN, StaffName);
					}
					rowV.add(StaffName);
					String ComBasedServ=StringUtil.scrub(rs.getString("secombasedsrv"));
					//set the community based services value to be more readable...
					if (ComBasedServ.startsWith("Y"))
						ComBasedServ="Yes";
					
					String CurrentGrade=StringUtil.scrub(rs.getString("securgrade"));
					if (MathReadGradeMap.containsKey(CurrentGrade)&&(!CurrentGrade.equals("")))
						CurrentGrade=CurrentGrade+" "+StringUtil.scrub((String)MathReadGradeMap.get(CurrentGrade));	
					
					String EnrollStatus=StringUtil.scrub(rs.getString("seenrollstatcode"));
					if (EnrollStatusMap.containsKey(EnrollStatus)&&(!EnrollStatus.equals("")))
						EnrollStatus=EnrollStatus+" "+StringUtil.scrub((String)EnrollStatusMap.get(EnrollStatus));
					
					String AssessProgram=StringUtil.scrub(rs.getString("seassesscode"));
					if (AssessProgMap.containsKey(AssessProgram)&&(!AssessProgram.equals("")))
						AssessProgram=AssessProgram+" "+StringUtil.scrub((String)AssessProgMap.get(AssessProgram));
					
					String MathGrade=StringUtil.scrub(rs.getString("seassessgradem"));
					if (MathReadGradeMap.containsKey(MathGrade)&&(!MathGrade.equals("")))
						MathGrade=MathGrade+" "+StringUtil.scrub((String)MathReadGradeMap.get(MathGrade));	
					
					String ReadingGrade=StringUtil.scrub(rs.getString("seassessgrader"));
					if (MathReadGradeMap.containsKey(ReadingGrade)&&(!ReadingGrade.equals("")))
						ReadingGrade=ReadingGrade+" "+StringUtil.scrub((String)MathReadGradeMap.get(ReadingGrade));	
					
					String ParentDecision=StringUtil.scrub(rs.getString("separdeciepplccode"));
					if (ParentDecisionMap.containsKey(ParentDecision)&&(!ParentDecision.equals("")))
						ParentDecision=ParentDecision+" "+StringUtil.scrub((String)ParentDecisionMap.get(ParentDecision));	
					
					rowV.add(ComBasedServ);
					rowV.add(CurrentGrade);
					rowV.add(EnrollStatus);
					rowV.add(AssessProgram);
					rowV.add(MathGrade);
					rowV.add(ReadingGrade);
					rowV.add(ParentDecision);
					
					// Append the raw columns from the query to the row.
						Vector testRow=miscRS2PD.processRecordConvert(rs, rsmd); 
						for(int i=0; i<testRow.size(); i++){
							rowV.add(testRow.get(i)); 
						}
					
					recordList.addRow(rowV);		    
				}
			}
			recordList.reverseSortData(3);
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherIEPHistoryData()", " Error gathering the specialediep records: "+e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(),e.getMessage(),e.getStackTrace());
		}
		return recordList;
	}
	
	private static PamsData gatherAccommodationData(PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData recordList= new PamsData();
		Vector header=new Vector();
		header.addElement("codes");
		header.addElement("desc");
		recordList.set_HEADER(header);
		try {
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			//escape quotes before the values go into the SQL text
			String districtSql = String.valueOf(DistrictS).replace("'", "''");
			String sidnoSql = String.valueOf(seSidno).replace("'", "''");
			String accSql = "select sacategory, saaccommodation from specialedaccommodations where sadistrict = '"+districtSql+"' and sasidno = '"+sidnoSql+"' and satesting is true order by saaccommodation";
			ResultSet accRs = dlink.executeQuery(accSql);
			StringBuilder accommodationCodesB = new StringBuilder();
			StringBuilder accommodationDescriptionsB = new StringBuilder();
			Vector rowV = new Vector();
			if (accRs.first()) {
				accRs.beforeFirst();
				boolean first = true;
				manReader mr = new manReader(dlink);
				Vector spedDescV = mr.getVector("sped_testing_1415");
				Vector spedCatV = mr.getVector("sped_testing_category");
				while(accRs.next()) {
					String accommodation = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(accRs.getString("saaccommodation"));
					String category = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(accRs.getString("sacategory"));

					accommodationCodesB.append(accommodation).append(", ");
					//get full category title
					for (int i = 0; i<spedCatV.size(); i++) {
						String line = (String)spedCatV.elementAt(i); 
						String code = line.substring(0,2);
						if (category.equals(code))	{
								//parse out the description, right of the first blank space
							String catdescr=com.belbetec.PamsDataTypes.Util.StringUtil.scrub(line.substring(line.indexOf(" "), line.length())); 
							if (first==false)
								accommodationDescriptionsB.append("<br>");
							accommodationDescriptionsB.append(catdescr).append(":");
							first = false;
							break; // exit the loop immediately.
						}
					}
					
					//get full accommodation description
					for (int i = 0; i<spedDescV.size(); i++) {
						String line = (String)spedDescV.elementAt(i); 
						String code = line.substring(0,line.indexOf(" "));
						if (accommodation.equals(code))
						{
								//parse out the description, right of the first blank space
							String descr=com.belbetec.PamsDataTypes.Util.StringUtil.scrub(line.substring(line.indexOf(" "), line.length())); 
							accommodationDescriptionsB.append(descr).append(", ");
						
							break; // exit the loop immediately.
						}
					}

				}
				if (accommodationCodesB.length() > 0)
					accommodationCodesB.deleteCharAt(accommodationCodesB.length()-2);
				if (accommodationDescriptionsB.length() > 0)
					accommodationDescriptionsB.deleteCharAt(accommodationDescriptionsB.length()-2);
				
			}
			rowV.addElement(accommodationCodesB.toString());
			rowV.addElement(accommodationDescriptionsB.toString());
			recordList.addRow(rowV);
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherAccommodationData()", " Error gathering the accommodation records: "+e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(),e.getMessage(),e.getStackTrace());
		}
		return recordList;
	}

	/**
	 * This method gathers the special education service history data.
	 * 
	 * @param dlink PCLDataLink, the DB connection
	 * @param params HashMap, the parameters
	 * @param sa secAdd, the user's security data
	 * @return PamsData, the data structure that models
	 * 		the special education service history records.
	 */
	private static PamsData gatherServiceHistoryData(PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData recordList= new PamsData();
		Vector header = new Vector();
		//Headers/columns for the 'get' calls.
		header.addElement("ServiceCode");
		header.addElement("Supervisor");
		header.addElement("ProviderName");
		header.addElement("ProviderCategory");
		header.addElement("EndReason");
		header.addElement("ServCategory");
		header.addElement("DeliveryOpt");
		header.addElement("AgencyCode");
		header.addElement("ServDetail");
		header.addElement("ServLoc");
		
		try
		{
			//Get the District and sesidno of the Student.
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			//escape quotes before the values go into the SQL text
			String districtSql = String.valueOf(DistrictS).replace("'", "''");
			String sidnoSql = String.valueOf(seSidno).replace("'", "''");
			String query="select * FROM specialedservices where sesidno = '"+sidnoSql+"' ORDER BY seservstartdate DESC";
			if (getEnforceDistrictSite())
				query="select * FROM specialedservices where ssdistrict = '"+districtSql+"' and sesidno = '"+sidnoSql+"' ORDER BY seservstartdate DESC";
			//Run the query above.
			ResultSet rs = dlink.executeQuery(query);
			ResultSetMetaData rsmd = rs.getMetaData();
			//Gather the appropriate fields from the specialedservices table.
			for(int i=1; i <= rsmd.getColumnCount(); i++)
				header.add(rsmd.getColumnName(i));
			//Populate the table model headers.
			recordList.set_HEADER(header);
			//If the result set has at least one row...
			if (rs.first()){
                HashMap StaffMap = new HashMap();
				manReader manReadObj = new manReader(dlink);
				HashMap ServiceCodeMap=manReadObj.getHashMap("iepservices");
				HashMap ProviderCategoryMap=manReadObj.getHashMap("supservprovidercat");
				HashMap EndReasonMap = manReadObj.getHashMap("supservendreason");
				HashMap ServCategoryMap = manReadObj.getHashMap("supservcat");
				HashMap DeliveryOptMap = manReadObj.getHashMap("supservdeliveryopt");
				HashMap AgencyCodeMap = manReadObj.getHashMap("supservagency");
				HashMap ServDetailMap = manReadObj.getHashMap("servicedetailcodes");
				HashMap ServLocMap = manReadObj.getHashMap("servicelocationcodes");
				//Start at the beginnning of the result set.
				rs.beforeFirst();
				//If there is another row in the result set...
				while(rs.next()) {
					String StaffName="";
					Vector rowV=new Vector(1,1); //This is a Vector of records.
					//Get the service code for the current row in the result set.
					String ServiceCode = StringUtil.scrub(rs.getString("seservicecode"));
					//If the map contains the current service code then append its description.
					if (ServiceCodeMap.containsKey(ServiceCode) && (!ServiceCode.equals("")))
						ServiceCode=ServiceCode+" "+StringUtil.scrub((String)ServiceCodeMap.get(ServiceCode));
					//Populate the first column of the current row with the service code.
					rowV.add(ServiceCode);
					//Set the default supervisor name to blank.
					String SupervisorName="";
					String SupervisorID="";
					//Get the identifier of the service provider for the current row.
					String StaffSSN=StringUtil.scrub(rs.getString("seservprovnum"));
					String HRSupervisorID="";
					//Is the service provider already in the staff map?
					if (StaffMap.containsKey(StaffSSN)){
						StaffName=StringUtil.scrub((String)StaffMap.get(StaffSSN));
						HRSupervisorID=StringUtil.scrub((String)StaffMap.get(StaffSSN+"HRSupervisorID"));
					}else{
						//Otherwise look up the staff member's name and supervisor.
						HashMap data=getStaffMemberName(dlink, DistrictS, StaffSSN, sa);
						StaffName=StringUtil.scrub((String)data.get("Name"));
						HRSupervisorID=StringUtil.scrub((String)data.get("Supervisor"));
						StaffMap.put(StaffSSN, StaffName);
						StaffMap.put(StaffSSN+"HRSupervisorID", HRSupervisorID);
					}
					//If no service provider name was found, set the service provider name to a default.
					if (StaffName.equals("")){
						StaffName=FormatHiddenSSN(StaffSSN);
						StaffMap.put(StaffSSN, StaffName);
					}
					if (SupervisorID.equals(""))
						SupervisorID=HRSupervisorID;
					//Is the supervisor already in the staff map?
					if (StaffMap.containsKey(SupervisorID))
						SupervisorName=StringUtil.scrub((String)StaffMap.get(SupervisorID));
					else{
						HashMap data=getStaffMemberName(dlink, DistrictS, SupervisorID, sa);
						SupervisorName=StringUtil.scrub((String)data.get("Name"));
						StaffMap.put(SupervisorID, SupervisorName);
					}
					//If no supervisor name was found, set the supervisor name to a default.
					if (SupervisorName.equals("")){
						SupervisorName=FormatHiddenSSN(SupervisorID);
						StaffMap.put(SupervisorID, SupervisorName);
					}
					//Add the supervisor name to the second column of the current row.
					rowV.add(SupervisorName);
					//Add the provider name to the third column of the current row.
					rowV.add(StaffName);
					//Get the category of the service provider.
					String ProviderCategory = StringUtil.scrub(rs.getString("seservprovcatcode"));
                    //If the map contains the category of the service provider then append its description.
					if ((ProviderCategoryMap.containsKey(ProviderCategory)) && (!ProviderCategory.equals("")))
						ProviderCategory = ProviderCategory+" "+StringUtil.scrub((String)ProviderCategoryMap.get(ProviderCategory));
					//Get the end reason for the current row in the result set.
					String EndReason = StringUtil.scrub(rs.getString("seservterminationcode"));
					//If the map contains the end reason then append its description.
					if (EndReasonMap.containsKey(EndReason) && (!EndReason.equals("")))
						EndReason = EndReason+" "+StringUtil.scrub((String)EndReasonMap.get(EndReason));
					//Get the category code for the current row in the result set.
					String ServCategory = StringUtil.scrub(rs.getString("seservcatcode"));
					//If the map contains the service category then append its description.
					if (ServCategoryMap.containsKey(ServCategory) && (!ServCategory.equals("")))
						ServCategory = ServCategory+" "+StringUtil.scrub((String)ServCategoryMap.get(ServCategory));
					//get the delivery option code for the current row in the result set.
					String DeliveryOpt = StringUtil.scrub(rs.getString("seservdelvopt"));
					//If the map contains the delivery option then append its description.
					if (DeliveryOptMap.containsKey(DeliveryOpt) && (!DeliveryOpt.equals("")))
						DeliveryOpt = DeliveryOpt+" "+StringUtil.scrub((String)DeliveryOptMap.get(DeliveryOpt));
					//Get the service agency code for the current row in the result set.
					String AgencyCode = StringUtil.scrub(rs.getString("seservagency"));
					//If the map contains the service agency code then append its description.
					if (AgencyCodeMap.containsKey(AgencyCode) && (!AgencyCode.equals("")))
						AgencyCode = AgencyCode+" "+StringUtil.scrub((String)AgencyCodeMap.get(AgencyCode));
					//Get the service detail code for the current row in the result set.
					String ServDetail = StringUtil.scrub(rs.getString("seservdetailcode"));
					//If the map contains the service detail code then append its description.
					if (ServDetailMap.containsKey(ServDetail) && (!ServDetail.equals("")))
						ServDetail = ServDetail+" "+StringUtil.scrub((String)ServDetailMap.get(ServDetail));
					//Get the service location code for the current row in the result set.
					String ServLoc = StringUtil.scrub(rs.getString("seservloccode"));
					//If the map contains the service location code then append its description.
					if (ServLocMap.containsKey(ServLoc) && (!ServLoc.equals("")))
						ServLoc = ServLoc+" "+StringUtil.scrub((String)ServLocMap.get(ServLoc));
					//Add the provider category to the fourth column of the current row.
					rowV.add(ProviderCategory);
					//Add the end reason to the fifth column of the current row.
					rowV.add(EndReason);
					//Add the service category to the sixth column of the current row.
					rowV.add(ServCategory);
					//Add the delivery option to the seventh column of the current row.
					rowV.add(DeliveryOpt);
					//Add the agency code to the eighth column of the current row.
					rowV.add(AgencyCode);
					//Add the service detail to the ninth column of the current row.
					rowV.add(ServDetail);
					//Add the service location to the tenth column of the current row.
					rowV.add(ServLoc);
					
					// Append the raw columns from the query to the row.
						Vector testRow=miscRS2PD.processRecordConvert(rs, rsmd); 
						for(int i=0; i<testRow.size(); i++){
							rowV.add(testRow.get(i)); 
						}
					
					//Add the current row of type of Vector to the Vector of type of PamsData.
					recordList.addRow(rowV);   
				}
			}
		} catch(Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherServiceHistoryData()", " Error gathering the specialedservice records: "+e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(),e.getMessage(),e.getStackTrace());
		}
		return recordList;
	}

}
