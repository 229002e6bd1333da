package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
* This class handles logic behind importing PEP files into the HR System.
*/
public class peImportPEPLogic {

    static PamsData errorsPD = new PamsData(); 
	
	/**
	 * Updates the personal info record with the PEP demographic data where the db value is blank
	 * (or always, when chkDemoBool is set), then adds the HQ data and runs the update.
	 * Employees that could not be updated are added to errorsPD.
	 */
	public static PamsData updatePersonalinfoRec(int hrRecnum, String ssn, String pepLastName, String pepSuffix, String pepFirstName,
	        String pepMiddleName, String pepSex, String pepRace, 
	        String pepCertType, String pepCertNo, String pepCertSuffix, String pepCertExcept, 
	        String pepEduLvl, String pepRetire, String pepRetireeRtn, String pepEmployeeStatusCode, Vector pepHQV, String distS, 
			String pepRace2, String pepRace3, String pepRace4, String pepRace5, 
			String pepEthnicity, String pepHiredate, 
	        PreparedStatement getPersonalinfo, PCLDataLink dlink, 
	                boolean chkDemoBool, boolean chkHQBool,
	                PreparedStatement updateDemographics, PreparedStatement updateDemographicsWithoutEduLvl, 
	        String logdistrictS) throws Exception{

		 
		Vector dataV = new Vector (1,1), headV = new Vector(1,1);
		boolean recChanged = false;

		try{
			
			PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
			miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
			
			if(pePersonnelFunctions.checkCurrentCertificate(dlink.createStatement(), 
					pepCertType, pepCertNo, ssn, distS)){//only update the employee when the certificate check passes
				
			//Setup Result Set
			ResultSet rs = null;
			
			try{
                java.sql.Date dbHiredateD = null;

				getPersonalinfo.setString(1, ssn);
				getPersonalinfo.setString(2, distS);
			
				rs = getPersonalinfo.executeQuery();		
				if (rs.first()) {//get db data & write results...

	                String dbLastName = pePersonnelFunctions.getValue(rs, "pelastname");
	                String dbSuffix = pePersonnelFunctions.getValue(rs, "pegensuffix");
	                String dbFirstName = pePersonnelFunctions.getValue(rs, "pefirstname");
	                String dbMiddleName = pePersonnelFunctions.getValue(rs, "pemiddlename");
	                String dbSex = pePersonnelFunctions.getValue(rs, "pesex");
	                String dbRace = pePersonnelFunctions.getValue(rs, "perace1");
	                String dbCertType = pePersonnelFunctions.getValue(rs, "pecerttype");
	                String dbCertNo = pePersonnelFunctions.getValue(rs, "pecertno");
	                String dbCertSuffix = pePersonnelFunctions.getValue(rs, "pecertsuffix");
	                String dbCertExcept = pePersonnelFunctions.getValue(rs, "pecertexcept");
	                String dbEduLvl = pePersonnelFunctions.getValue(rs, "pehighestedu");
	                String dbRetire = pePersonnelFunctions.getValue(rs, "peretire");
	                String dbRetireeRtn = pePersonnelFunctions.getValue(rs, "peretiree");
	                String dbEmployeeStatusCode = pePersonnelFunctions.getValue(rs, "peemployeestatuscode");
					String dbRace2 = pePersonnelFunctions.getValue(rs, "perace2");
					String dbRace3 = pePersonnelFunctions.getValue(rs, "perace3");
					String dbRace4 = pePersonnelFunctions.getValue(rs, "perace4");
					String dbRace5 = pePersonnelFunctions.getValue(rs, "perace5");
					String dbEthnicity = pePersonnelFunctions.getValue(rs, "peethnicity");
                    String dbHiredate = pePersonnelFunctions.getValue(rs, "pehiredate");

	                if((dbLastName.equals("")||chkDemoBool)&&(!pepLastName.equals("")||chkDemoBool)){
	                    dbLastName = pepLastName; recChanged = true;
	                }
	                if((dbSuffix.equals("")||chkDemoBool)&&(!pepSuffix.equals("")||chkDemoBool)){
	                    dbSuffix = pepSuffix; recChanged = true;
	                } 
	                if((dbFirstName.equals("")||chkDemoBool)&&(!pepFirstName.equals("")||chkDemoBool)){
	                    dbFirstName = pepFirstName; recChanged = true;
	                } 
	                if((dbMiddleName.equals("")||chkDemoBool)&&(!pepMiddleName.equals("")||chkDemoBool)){
	                    dbMiddleName = pepMiddleName; recChanged = true;
	                } 
	                if((dbSex.equals("")||chkDemoBool)&&(!pepSex.equals("")||chkDemoBool)){
	                    dbSex = pepSex; recChanged = true;
	                } 
	                if((dbRace.equals("")||chkDemoBool)&&(!pepRace.equals("")||chkDemoBool)){
	                    dbRace = pepRace; recChanged = true;
	                } 
					if((dbRace2.equals("")||chkDemoBool)&&(!pepRace2.equals("")||chkDemoBool)){
	                    dbRace2 = pepRace2; recChanged = true;
	                } 
					if((dbRace3.equals("")||chkDemoBool)&&(!pepRace3.equals("")||chkDemoBool)){
	                    dbRace3 = pepRace3; recChanged = true;
	                } 
					if((dbRace4.equals("")||chkDemoBool)&&(!pepRace4.equals("")||chkDemoBool)){
	                    dbRace4 = pepRace4; recChanged = true;
	                } 
					if((dbRace5.equals("")||chkDemoBool)&&(!pepRace5.equals("")||chkDemoBool)){
	                    dbRace5 = pepRace5; recChanged = true;
	                } 
					if((dbEthnicity.equals("")||chkDemoBool)&&(!pepEthnicity.equals("")||chkDemoBool)){
	                    dbEthnicity = pepEthnicity; recChanged = true;
	                } 
	                if( (dbCertType.equals("")||dbCertNo.equals("")||chkDemoBool) &&
	                        (!pepCertType.equals("")||!pepCertNo.equals("")||chkDemoBool)){
	                    dbCertType = pepCertType; 
	                    dbCertNo = pepCertNo; 
	                    dbCertSuffix = pepCertSuffix;
	                    dbCertExcept = pepCertExcept; recChanged = true;
	                } 
	                if((dbEduLvl.equals("")||chkDemoBool)&&(!pepEduLvl.equals("")||chkDemoBool)){
	                    dbEduLvl = pepEduLvl; recChanged = true;
	                }           
	                if((dbRetire.equals("")||chkDemoBool)&&(!pepRetire.equals("")||chkDemoBool)){
	                    dbRetire = pepRetire; recChanged = true;
	                }
	                if((dbRetireeRtn.equals("")||chkDemoBool)&&(!pepRetireeRtn.equals("")||chkDemoBool)){
	                    dbRetireeRtn = pepRetireeRtn; recChanged = true;
	                }
	                if((dbEmployeeStatusCode.equals("")||chkDemoBool)&&(!pepEmployeeStatusCode.equals("")||chkDemoBool)){
	                    dbEmployeeStatusCode = pepEmployeeStatusCode; recChanged = true;
	                }
	                
                    dbHiredateD=null;
	                if((!pepHiredate.equals("")&&chkDemoBool)){
	                    try{
		                    dbHiredateD = StringUtil.parseSqlDate(pepHiredate, "yyyy-MM-dd");
	                    }catch(Exception getad){
	                        getad.printStackTrace();
	                    }
                        recChanged = true;
	                }else{
	                    if(!dbHiredate.equals("")){
		                    try{dbHiredateD = StringUtil.parseSqlDate(dbHiredate, "yyyy-MM-dd");}
		                    catch (Exception getad){getad.printStackTrace();}
	                    }
	                }

	                if(chkHQBool) recChanged = true;

                    if (recChanged){//issue record updates if --demographic data changed
                        if(!pepEduLvl.equals("")){//If theres an education level being passed then update 
											      //without the updateDemographicsWithoutEduLvl variable!
                            try{//--this block of code does the update
                                updateDemographics.setString(1, mu.trimData(dbLastName,20));
                                updateDemographics.setString(2, mu.trimData(dbSuffix,3));
                                updateDemographics.setString(3, mu.trimData(dbFirstName,15));
                                updateDemographics.setString(4, mu.trimData(dbMiddleName,15));
                                updateDemographics.setString(5, mu.trimData(dbSex,10));
                                updateDemographics.setString(6, mu.trimData(dbRace,10));
                                updateDemographics.setString(7, mu.trimData(dbCertType,4));
                                updateDemographics.setString(8, mu.trimData(dbCertNo,6));
                                updateDemographics.setString(9, mu.trimData(dbCertSuffix,1));
                                updateDemographics.setString(10, mu.trimData(dbCertExcept,1));
                                updateDemographics.setString(11, mu.trimData(dbEduLvl,10));
                                updateDemographics.setString(12, mu.trimData(dbRetire,2));
                                updateDemographics.setString(13,mu.trimData(dbRetireeRtn,1));
                                updateDemographics.setString(14,mu.trimData(dbEmployeeStatusCode,2));
                                
                                if (dbHiredateD==null)
                                    updateDemographics.setDate(15,null);
                                else
                                    updateDemographics.setDate(15,dbHiredateD);
                                
                                PamsData pPD = peImportPEPLogic.addHQDataToPreparedStatement(16, updateDemographics, 
                                        ssn, pepHQV, dlink, getPersonalinfo, logdistrictS);
                                
                                boolean problemfoundBool = true;
                                if((pPD!=null)&&(pPD.getRowCount()>0)){
	                                try{
	                    
        	                            String ierrS = pPD.get_ROWS().elementAt(0).toString(); 
        	                            if(ierrS==null) ierrS="";
        	                            ierrS = ierrS.trim();
        	                            if(!ierrS.equals("")){
        	                                System.out.println("1 - ERROR updating demographics ; problem 'adding hq to pstmt'..."+ierrS);
        	                            }
        	                            problemfoundBool = Boolean.valueOf(pPD.get_ROWS().elementAt(1).toString()).booleanValue();
        	                            updateDemographics = (PreparedStatement)pPD.get_ROWS().elementAt(2);
                                    }catch(Exception preq){
                                        preq.printStackTrace();
                                    }
                                }
                                
                                if(!problemfoundBool){
                                    updateDemographics.setString(44, mu.trimData(dbRace2,10));
                                    updateDemographics.setString(45, mu.trimData(dbRace3,10));
                                    updateDemographics.setString(46, mu.trimData(dbRace4,10));
                                    updateDemographics.setString(47, mu.trimData(dbRace5,10));
                                    updateDemographics.setString(48, mu.trimData(dbEthnicity,10));
                                    updateDemographics.setString(49, ssn);
                                    updateDemographics.setString(50, logdistrictS);
                                    updateDemographics.executeUpdate();
                                }
                                else{
                                    if(chkHQBool){//HQ Info was to be updated and we got an error back, so do not update
											  	  //the employee in the HR System and put the error in the errorsPD
                                    	recChanged = false;
                                    	System.out.println("Not updating Demographic Information for SSN: '"+ssn+"' due to an error occurred with the HQ Information, With Education Level"+
                                    			" in updatePersonalinfoRec() in peImportPEPLogic!");
                                    	//Lets add this file into the errorsPD so that the user knows they need to check
                            		    //the original files and update them, or take whatever action necessary...because these records
                                  	    //were not updated in the HR System...
                            		
                            		    String olnameS = dbLastName, osuffixS = dbSuffix, 
										       ofnameS = dbFirstName, omnameS = dbMiddleName; //Get the data that we originally tried to insert into the DB
	  				    			
									   if(olnameS==null) olnameS=""; olnameS=olnameS.trim();
	  				    			   if(osuffixS==null) osuffixS=""; osuffixS=osuffixS.trim();
	  				    			   if(ofnameS==null) ofnameS=""; ofnameS=ofnameS.trim();
	  				    			   if(omnameS==null) omnameS=""; omnameS=omnameS.trim();
									
									   if(olnameS.equals("")) olnameS=pepLastName;	    				    				    				    			
	  				    			   if(osuffixS.equals("")) osuffixS=pepSuffix;	    				   
	  				    			   if(ofnameS.equals("")) ofnameS=pepFirstName;	    				        				    				    			
				    			       if(omnameS.equals("")) omnameS=pepMiddleName;
	  				    			
				    			       if(olnameS==null) olnameS=""; olnameS=olnameS.trim();
	  				    			   if(osuffixS==null) osuffixS=""; osuffixS=osuffixS.trim();
	  				    			   if(ofnameS==null) ofnameS=""; ofnameS=ofnameS.trim();
	  				    			   if(omnameS==null) omnameS=""; omnameS=omnameS.trim();
                            		
                            		   Vector colsV = new Vector(1,1);
                    			
	         				    	   colsV.add((olnameS+" "+osuffixS).trim());//last name
	               				       colsV.add(ofnameS);//first name
	               				       colsV.add(omnameS);//middle name
	                    			
	               				       colsV.add(ssn);//ssn
	                    			
	                    			   colsV.add("");//file type
								       colsV.add("");//line where error occurred
	                    			
	                     		       colsV.add("HQ Error Occurred, Employee was not updated in the HR System!");//message
								
							           errorsPD.addRow((Vector)colsV.clone());//and we have to add it to the PamsData variable!
							           colsV = null;
                                    }
                                }
                            }catch(Exception ex){
                                System.out.println("UPDATE QUERY WAS (updateDemographics): "+updateDemographics.toString());
                            	recChanged = false;
                                System.out.println("An error occurred while updating Demographic Information for SSN: '"+ssn+"' in updatePersonalinfoRec() in peImportPEPLogic!");
                                ex.printStackTrace();
                            }
                        }
                        else{//This will not have an Education level, so update "updateDemographicsWithoutEduLvl" as it
							 //has all the pepHQ updates but not the Edu Level!
                            try{//--this block of code does the update without Edu Level
                                updateDemographicsWithoutEduLvl.setString(1, mu.trimData(dbLastName,20));
                                updateDemographicsWithoutEduLvl.setString(2, mu.trimData(dbSuffix,3));
                                updateDemographicsWithoutEduLvl.setString(3, mu.trimData(dbFirstName,15));
                                updateDemographicsWithoutEduLvl.setString(4, mu.trimData(dbMiddleName,15));
                                updateDemographicsWithoutEduLvl.setString(5, mu.trimData(dbSex,10));
                                updateDemographicsWithoutEduLvl.setString(6, mu.trimData(dbRace,10));
                                updateDemographicsWithoutEduLvl.setString(7, mu.trimData(dbCertType,4));
                                updateDemographicsWithoutEduLvl.setString(8, mu.trimData(dbCertNo,6));
                                updateDemographicsWithoutEduLvl.setString(9, mu.trimData(dbCertSuffix,1));
                                updateDemographicsWithoutEduLvl.setString(10, mu.trimData(dbCertExcept,1));
                                updateDemographicsWithoutEduLvl.setString(11, mu.trimData(dbRetire,2));
                                updateDemographicsWithoutEduLvl.setString(12,mu.trimData(dbRetireeRtn,1));
                                updateDemographicsWithoutEduLvl.setString(13,mu.trimData(dbEmployeeStatusCode,2));
                                
                                if (dbHiredateD==null)
                                    updateDemographicsWithoutEduLvl.setDate(14,null);
                                else
                                    updateDemographicsWithoutEduLvl.setDate(14,dbHiredateD);
									
                                PamsData pPD = peImportPEPLogic.addHQDataToPreparedStatement(15, updateDemographicsWithoutEduLvl, 
                                        ssn, pepHQV, dlink, getPersonalinfo, logdistrictS);
                                boolean problemfoundBool = true;
                                if((pPD!=null)&&(pPD.getRowCount()>0)){
	                                try{
	                    
        	                            String ierrS = pPD.get_ROWS().elementAt(0).toString(); 
        	                            if(ierrS==null) ierrS="";
        	                            ierrS = ierrS.trim();
        	                            if(!ierrS.equals("")){
        	                                System.out.println("2 - ERROR updating demographics ; problem 'adding hq to pstmt'..."+ierrS);
        	                            }
        	                            problemfoundBool = Boolean.valueOf(pPD.get_ROWS().elementAt(1).toString()).booleanValue();
        	                            updateDemographicsWithoutEduLvl = (PreparedStatement)pPD.get_ROWS().elementAt(2);
                                    }catch(Exception preq){
                                        preq.printStackTrace();
                                    }
                                }
                                
                                if(!problemfoundBool){
                                    updateDemographicsWithoutEduLvl.setString(43, mu.trimData(dbRace2,10));
                                    updateDemographicsWithoutEduLvl.setString(44, mu.trimData(dbRace3,10));
                                    updateDemographicsWithoutEduLvl.setString(45, mu.trimData(dbRace4,10));
                                    updateDemographicsWithoutEduLvl.setString(46, mu.trimData(dbRace5,10));
                                    updateDemographicsWithoutEduLvl.setString(47, mu.trimData(dbEthnicity,10));
                                    updateDemographicsWithoutEduLvl.setString(48, ssn);
                                    updateDemographicsWithoutEduLvl.setString(49, logdistrictS);
                                    updateDemographicsWithoutEduLvl.executeUpdate();
                                }
                                else{ //We got an error back from the HQ Info, so do not update the employee
					  				  //in the HR System and put the error in the errorsPD
                                	recChanged = false;
                                	System.out.println("Not updating Demographic Information for SSN: '"+ssn+"' due to an error occurred with the HQ Information, Without Education Level"+
                                			" in updatePersonalinfoRec() in peImportPEPLogic!");
                                	//Lets add this file into the errorsPD so that the user knows they need to check
                            		//the original files and update them, or take whatever action necessary...because these records
                          		    //were not updated in the HR System...
                            		
                            		String olnameS = dbLastName, osuffixS = dbSuffix, 
					    			       ofnameS = dbFirstName, omnameS = dbMiddleName; //Get the data that we originally tried to insert into the DB
				    			
			    				       if(olnameS==null) olnameS=""; olnameS=olnameS.trim();
					    			   if(osuffixS==null) osuffixS=""; osuffixS=osuffixS.trim();
					    			   if(ofnameS==null) ofnameS=""; ofnameS=ofnameS.trim();
					    			   if(omnameS==null) omnameS=""; omnameS=omnameS.trim();
							
				    				   if(olnameS.equals("")) olnameS=pepLastName;	    				    				    				    			
				    			       if(osuffixS.equals("")) osuffixS=pepSuffix;	    				   
				    			       if(ofnameS.equals("")) ofnameS=pepFirstName;	    				        				    				    			
				    			       if(omnameS.equals("")) omnameS=pepMiddleName;
				    			
				    			       if(olnameS==null) olnameS=""; olnameS=olnameS.trim();
					    			   if(osuffixS==null) osuffixS=""; osuffixS=osuffixS.trim();
					    			   if(ofnameS==null) ofnameS=""; ofnameS=ofnameS.trim();
					    			   if(omnameS==null) omnameS=""; omnameS=omnameS.trim();
                            		
                            		   Vector colsV = new Vector(1,1);
                    			
		         				       colsV.add((olnameS+" "+osuffixS).trim());//last name
		               			       colsV.add(ofnameS);//first name
		               				   colsV.add(omnameS);//middle name
		                    			
		               				   colsV.add(ssn);//ssn
		                    			
		                    		   colsV.add("");//file type
							           colsV.add("");//line where error occurred
		                    			
		                     		   colsV.add("HQ Error Occurred, Employee was not updated in the HR System!");//message
							
							       errorsPD.addRow((Vector)colsV.clone());//and we have to add it to the PamsData variable!
							       colsV = null;
                                } 
                            }catch(Exception ex){
                            	System.out.println("UPDATE QUERY WAS (updateDemographicsWithoutEduLvl): "+updateDemographicsWithoutEduLvl.toString());
                            	recChanged = false;
                                System.out.println("An error occurred while updating Demographic Information for SSN: '"+ssn+"' in updatePersonalinfoRec() in peImportPEPLogic!");
                                ex.printStackTrace();
                            }
                        }
                    }
				}
			}catch(Exception ex){
            	recChanged = false;
            	System.out.println("An error occurred while retrieving Demographic Information for SSN: '"+ssn+"', in updatePersonalinfoRec() in peImportPEPLogic!");
                ex.printStackTrace();
            }
			PCLPersonnelFunctions.closeResultSet(rs);
            }else{
            	System.out.println("Not updating Demographic Information for SSN: '"+ssn+"' due to an error occurred with the Certificate Information, "+
            			"in updatePersonalinfoRec() in peImportPEPLogic!");
            	
            	//Lets add this file into the errorsPD so that the user knows they need to check
	    		//the original files and update them, or take whatever action necessary...because these records
	  		    //were not updated in the HR System...
	    			
				   Vector colsV = new Vector(1,1);
        			
				   colsV.add((pepLastName+" "+pepSuffix).trim());//last name
       			   colsV.add(pepFirstName);//first name
       			   colsV.add(pepMiddleName);//middle name
        			
       			   colsV.add(ssn);//ssn
        			
        		   colsV.add("");//file type
		           colsV.add("");//line where error occurred
        			
         		   colsV.add("Certificate Error Occurred, Employee was not updated in the HR System!");//message
			
			       errorsPD.addRow((Vector)colsV.clone());//and we have to add it to the PamsData variable!
			       colsV = null;
            }
				pePersonnelFunctions = null;
				mu = null;
		}catch(Exception uprec){
			uprec.printStackTrace();
		}
		
		  headV.addElement("error");
		  headV.addElement("recChanged");
		  dataV.addElement("");
		  dataV.addElement(recChanged);
		  	  
		  return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
	}
}
