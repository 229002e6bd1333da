package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;

public class seSerInitialize
{
	
	private PCLDataLink _DLINK = null;

    private String DistrictS = "";
    private String LAST = "";
    private String FIRST = "";
    private String MI = "";
    private String SUFFIX = "";
    private String SIDNO = "";

    private String ENTRYDATE = null;
    private String LASTMODDATE = null;
    private String SSN = "";
    private String StateID = "";

    private String USER = "seSerInitialize";

    private int endI = 0;
    

    private String partS = "";
	
	/*
	 * Builds and runs the SQL statements that insert or update special-education IFSP
	 * development ("IfspD") and service ("IfspS") rows parsed from the information string.
	 */
	private void createIFSP(String infoS)
	{
		partS = "";
		String ifspPartS = "";
		int updateLatestRec = 0;

		/* ifsp development parts */
		String IFSPDevelopmentActivityDate = "";
		String IFSPTypeCode = "";
		String FamilyServiceCoordinationCode = "";

		/* ifsp service parts */
		String IFSPServiceCode = "";
		String IFSPStartDate = "";
		String IFSPEndDate = ""; 
		String IFSPProviderCode = "";
		String IFSPTerminationCode = "";
		
		/* for building insert statements */
		StringBuffer insertSB = new StringBuffer("");
		StringBuffer valueSB = new StringBuffer("");
		String tempS = "";
		
		String DistrictCode = DistrictS;
        String ReferralDate = "";
        String DateCheck = "";
        
        boolean removeAll = true;
        
        if (DistrictCode.equals("029"))
        	removeAll = false;
        
		ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);
			
		if (!removeAll)
        	DateCheck = ReferralDate;
        else
        	DateCheck = "and serefernum = 1";
		
		int startD = infoS.indexOf("IfspD");

		    if ( startD < 0 )
		        return;

		    do
		    {
		    	    startD = startD + 5;
		            int endI = startD + 8;

		            if ( infoS.length() >= endI )
		            {
		                IFSPDevelopmentActivityDate = makeString( infoS.substring( startD, endI ) );

		                tempS = getPart(IFSPDevelopmentActivityDate, "d", "seifspactdate");
		                	
		                if (partS.equals(""))
		                {
		                	partS = tempS;
		                	insertSB.append("seifspactdate");
		                	valueSB.append(getValue(IFSPDevelopmentActivityDate, "d", "seifspactdate"));
		                }
		                else
		                {
		                	partS += ", " + tempS;
		                	insertSB.append(", seifspactdate");
		                	valueSB.append(", " + getValue(IFSPDevelopmentActivityDate, "d", "seifspactdate"));
		                }
		            }

		            startD = endI;
		            endI = startD + 2;

		            if ( infoS.length() >= endI )
		            {
		                IFSPTypeCode = makeString( infoS.substring( startD, endI ) );

		                tempS = getPart(IFSPTypeCode, "a", "seifsptypecode");

		                if (partS.equals(""))
			                {
			                	partS = tempS;
			                	insertSB.append("seifsptypecode");
			                	valueSB.append(getValue(IFSPTypeCode, "a", "seifsptypecode"));
			                }
			            else
				            {
				            	partS += ", " + tempS;
				            	insertSB.append(", seifsptypecode");
				            	valueSB.append(", " + getValue(IFSPTypeCode, "a", "seifsptypecode"));
			                }
		            }

		            startD = endI;
		            endI = startD + 2;

		            if ( infoS.length() >= endI )
		            {
		                FamilyServiceCoordinationCode = makeString( infoS.substring( startD, endI ) );

		                tempS = getPart(FamilyServiceCoordinationCode, "a", "seifspfamsrvcode");

		                if (partS.equals(""))
			                {
			                	partS = tempS;
			                	insertSB.append("seifspfamsrvcode");
			                	valueSB.append(getValue(FamilyServiceCoordinationCode, "a", "seifspfamsrvcode"));
			                }
			            else
			            {
			            	partS += ", " + tempS;
			            	insertSB.append(", seifspfamsrvcode");
			            	valueSB.append(", " + getValue(FamilyServiceCoordinationCode, "a", "seifspfamsrvcode"));
		                }
		            }
                    
                    ifspPartS = partS;
						                                      
		            try
		            {
	                    IFSPDevelopmentActivityDate = FormatDate(IFSPDevelopmentActivityDate);
		                String insertS = "";
		                
	                    if (removeAll)
	                    {
		                	insertS = "INSERT into specialedifsp( selname, sefname, semidname," +
		                			  "sesuffix,sedatecreated,sedateofchange, seuserlogin, " +
		                			  "sesidno,sestateidnum, sfstateuid, " + insertSB.toString() +
                                      ", sfdistrict ) " +
                    				  "VALUES ( '" + LAST + "', '" + FIRST + "','" + MI + "','" + SUFFIX +"','" + ENTRYDATE + "','" + LASTMODDATE + "','" + USER + "','" + SIDNO + "', '" + SSN + "', '" + StateID + "', " +
                                      valueSB.toString() + ", '" + DistrictCode + "')";
	                    	
	                    	_DLINK.executeUpdate(insertS);
	                    }
	                    else
	                    {
		                	String updateS = "";
	                    	
		                	IFSPStartDate = FormatDate(IFSPStartDate);
		                	if (!ifspPartS.equals(""))
		                	{
			                	if (DoesThisIFSPDevelopmentExist(DistrictCode, StateID, SSN, IFSPDevelopmentActivityDate))
			                	{
				                	//Actually perform an update
				                	if (ifspPartS.equals(""))
				                		ifspPartS = "sfstateuid = '" + StateID + "'";
				                	else
				                		ifspPartS += ", sfstateuid = '" + StateID + "'";
				                		
				                	if (!IFSPStartDate.equals("") && !IFSPStartDate.equals("null"))
				                		updateS =	"update specialedifsp set " + ifspPartS + " where " +
				                				"((sfstateuid = '" + StateID + "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO + "' " +
				                				"AND sfdistrict = '" + DistrictCode + "' and seifspstartdate = '" + IFSPStartDate + "';";
				                	else
				                		updateS =	"update specialedifsp set " + ifspPartS + " where " +
			                					"((sfstateuid = '" + StateID + "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO + "' " +
			                					"AND sfdistrict = '" + DistrictCode + "' and seifspstartdate = null;";
			                	}
			                	else
			                	{
		                			//Do an insert
				                	updateS = "INSERT into specialedifsp( selname, sefname, semidname," +
		                			  "sesuffix,sedatecreated,sedateofchange, seuserlogin, " +
		                			  "sesidno,sestateidnum, sfstateuid, " + insertSB.toString() +
		                              ", sfdistrict ) " +
		            				  "VALUES ( '" + LAST + "', '" + FIRST + "','" + MI + "','" + SUFFIX +"','" + ENTRYDATE + "','" + LASTMODDATE + "','" + USER + "','" + SIDNO + "', '" + SSN + "', '" + StateID + "', " +
		                              valueSB.toString() + ", '" + DistrictCode + "')";  
			                	}
				                
			                	_DLINK.executeUpdate(updateS);
		                	}
	                    }
		            }
		            catch ( Exception ee )
		            {
		            	ee.printStackTrace();
		                System.out.println( "Exception in ifsp development insert record section: " + ee );
		            }
		            startD = infoS.indexOf("IfspD", startD + 1);
		            
		            tempS = "";
		    		partS = ""; 
		    		ifspPartS = "";
		    		insertSB = new StringBuffer("");
		    		valueSB = new StringBuffer("");
		    }
		    while ( startD >= 0 );

		    String infoSS = infoS;
		    
		    /* ifsp service parts */
			int startS = infoSS.indexOf("IfspS");

			    while ( startS >= 0 )
			    {
			    	IFSPStartDate = "";
					IFSPServiceCode = "";
					IFSPProviderCode = "";
					IFSPEndDate = "";
					String TempIFSPParts = "", TempInsertFields = "", TempValuesData = "";
					
		    		ifspPartS = TempIFSPParts;
		    		insertSB = new StringBuffer("");
		    		insertSB.append(TempInsertFields);
		    		valueSB = new StringBuffer("");
		    		valueSB.append(TempValuesData);
		    		String code = "";
			    	if ( startS >= 0 )
			            {
			                startS = startS + 5;
			                int StartIndex = startS;
			                startS = startS + 2;

			                int endIS = startS + 8;

			                if ( infoSS.length() >= endIS )
			                {
			                	startS = StartIndex;
				                endIS = startS + 2;
				                IFSPServiceCode = makeString( infoSS.substring( startS, endIS ) );

				                tempS = getPart(IFSPServiceCode, "a", "seifspsrvcode");

				                if (partS.equals(""))
					                {
					                	partS = tempS;
					                	ifspPartS = partS;
					                	insertSB.append("seifspsrvcode");
					                	valueSB.append(getValue(IFSPServiceCode, "a", "seifspsrvcode"));
					                }
					            else
					            {
					            	partS += ", " + tempS;
					            	ifspPartS = partS;
					            	insertSB.append(", seifspsrvcode");
					            	valueSB.append(", " + getValue(IFSPServiceCode, "a", "seifspsrvcode"));
				                }
			                	
				                startS = endIS;
				                endIS = startS + 8;
			                	
				                if (infoSS.length() >= endIS)
				                {
				                	IFSPStartDate = makeString( infoSS.substring( startS, endIS ) );

				                	tempS = getPart(IFSPStartDate, "d", "seifspstartdate");
				                		
				                	if (partS.equals(""))
					                {
					                	partS = tempS;
					                	ifspPartS = partS;
					                	insertSB.append("seifspstartdate");
					                	valueSB.append(getValue(IFSPStartDate, "d", "seifspstartdate"));
					                }
					                else
					                {
					                	partS += ", " + tempS;
					                	ifspPartS = partS;
					                	insertSB.append(", seifspstartdate");
					                	valueSB.append(", " + getValue(IFSPStartDate, "d", "seifspstartdate"));
					                }
				                }
					                
				                startS = endIS;
				                endIS = startS + 2;
				                
				                if (infoSS.length() >= endIS)
				                {
					                IFSPProviderCode = makeString(infoSS.substring( startS, endIS));
					                
					                tempS = getPart(IFSPProviderCode, "a", "seifspprovcode");
					                
					                if (partS.equals(""))
					                {
					                	partS = tempS;
					                	ifspPartS = partS;
					                	insertSB.append("seifspprovcode");
					                	valueSB.append(getValue(IFSPProviderCode, "a", "seifspprovcode"));
					                }
					                else
					                {
					                	partS += ", " + tempS;
					                	ifspPartS = partS;
					                	insertSB.append(", seifspprovcode");
					                	valueSB.append(", " + getValue(IFSPProviderCode, "a", "seifspprovcode"));
					                }
				                }
				                	
				                startS = endIS;
				                endIS = startS + 8;
				                if (infoSS.length() >= endIS)
					            {					                
					                IFSPEndDate = makeString(infoSS.substring(startS, endIS));
					                tempS = getPart(IFSPEndDate, "d", "seifsptermdate");
					                //partS gets the end date as seifspenddate, ifspPartS as seifsptermdate
					                String tempS3 = getPart(IFSPEndDate, "d", "seifspenddate");
					                String tempS4 = getPart(IFSPEndDate, "d", "seifsptermdate");
					                
					                if (partS.equals(""))
					                {
					                	partS = tempS3;
					                	ifspPartS = tempS4;
					                	insertSB.append("seifsptermdate");
					                	valueSB.append(getValue(IFSPEndDate, "d", "seifsptermdate"));
					                }
					                else
					                {
					                	partS = partS + ", " + tempS3;
					                	ifspPartS = ifspPartS + ", " + tempS4;
					                	insertSB.append(", seifsptermdate");
					                	valueSB.append(", " + getValue(IFSPEndDate, "d", "seifsptermdate"));
					                }
					            }
				                
				                startS = startS - 1; 
		                        startS = infoSS.indexOf( "IfspS", startS );

							    try
							    {
							        String insertS = "";
							        if (removeAll)
							        {
						            	insertS = "INSERT into specialedifsp( selname, sefname, semidname," +
					                			  "sesuffix,sedatecreated,sedateofchange, seuserlogin, " +
					                			  "sesidno,sestateidnum, sfstateuid, " + insertSB.toString() +
			                                      ", sfdistrict ) " +
			                    				  "VALUES ( '" + LAST + "', '" + FIRST + "','" + MI + "','" + SUFFIX +"','" + ENTRYDATE + "','" + LASTMODDATE + "','" + USER + "','" + SIDNO + "', '" + SSN + "', '" + StateID + "', " +
			                                      valueSB.toString() + ", '" + DistrictCode + "')";					        
						            	_DLINK.executeUpdate(insertS);
							        }
							        else
							        {
							        		String updateS = "";
							        		
							        		IFSPStartDate = FormatDate(IFSPStartDate);
							        		
							        		if (!ifspPartS.equals(""))
							        		{
							        			if (DoesThisIFSPServiceExist(DistrictCode, StateID, SSN, IFSPServiceCode, IFSPStartDate, ""))
							        			{
							        				//do an update
							        				
							        				String codeCheck = "";
							        				if (IFSPServiceCode.equals(""))
							        					codeCheck = "and (seifspsrvcode = '' or seifspsrvcode is null)";
							        				else
							        					codeCheck = "and seifspsrvcode = '" + IFSPServiceCode + "'";
							        				
							        				if (ifspPartS.equals(""))
							        					ifspPartS = "sfstateuid = '" + StateID + "'";
							        				else
							        					ifspPartS += ", sfstateuid = '" + StateID + "'";
							        				
							        				if (!IFSPStartDate.equals("") && !IFSPStartDate.equals("null"))
							        					updateS = "update specialedifsp set " + ifspPartS + " where " +
							        						"((sfstateuid = '" + StateID + "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO + "' " +
							        						"AND sfdistrict = '" + DistrictCode + "' and seifspstartdate = '" + IFSPStartDate + "' " + codeCheck;
							        				else
							        					updateS = "update specialedifsp set " + ifspPartS + " where " +
						        							"((sfstateuid = '" + StateID + "' AND sfstateuid is not null AND sfstateuid != '' AND sfstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO + "' " +
						        							"AND sfdistrict = '" + DistrictCode + "' and seifspstartdate = null " + codeCheck;
							        			}
							        			else
							        			{
							        			//do an insert
							                	updateS = "INSERT into specialedifsp( selname, sefname, semidname," +
					                			  "sesuffix,sedatecreated,sedateofchange, seuserlogin, " +
					                			  "sesidno,sestateidnum, sfstateuid, " + insertSB.toString() +
					                              ", sfdistrict ) " +
					            				  "VALUES ( '" + LAST + "', '" + FIRST + "','" + MI + "','" + SUFFIX +"','" + ENTRYDATE + "','" + LASTMODDATE + "','" + USER + "','" + SIDNO + "', '" + SSN + "', '" + StateID + "', " +
					                              valueSB.toString() + ", '" + DistrictCode + "')";
							        			}
							                	_DLINK.executeUpdate(updateS);
							        		}
							        }
							    }
							    catch ( Exception ee )
							    {
							    	ee.printStackTrace();
							        System.out.println( "Exception in ifsp service insert record section: " + ee );
							    }
								tempS = "";
					    		
					    		partS = ""; 
					    		ifspPartS = "";
			                }
			                else
			                {
			                	//the record is truncated, no complete service record can follow
			                	startS = -1;
			                }
		    	}
			}
		}
    
}
