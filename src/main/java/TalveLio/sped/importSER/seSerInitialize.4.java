package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;

public class seSerInitialize {

	private PCLDataLink _DLINK = null;

	private String DistrictS = "";
	private String evalDateS = null;
	private String saveSsn			= "";
	private String	LAST			= "";
	private String FIRST			= "";
	private String	MI				= "";
	private String	SUFFIX			= "";
	private String SIDNO			= "";
	private String	ENTRYDATE = null;
	private String LASTMODDATE = null;
	private String SSN = "";
	private String StateID			= "";
	private String	USER			= "seSerInitialize";
	private String  partS			= "";



	//builds and runs the SQL that stores each re-evaluation found in [infoS]
	private void createReEval(String infoS){
		partS				= "";
		String SpedEvalPartS="";
		evalDateS			= null;
		int reevalupdates = 0;
		String ParticipantCode = "";
		String PermissionRequestDate = "";
		String ReportDisseminatedDate = "";
		String EligibilityDeterminationDate = "";
		String CoordinatorTitleCode = "";
		String EvalCoorNum = "";
		String DecisionDate = "";
		String DecisionCode = "";
		String ImpairmentCode = "";
		String ExtensionCode = "";
		String tempS = "";
		String Waiver = "";
		StringBuffer insertSB = new StringBuffer("");
		StringBuffer valueSB = new StringBuffer("");

		int startREInt = infoS.indexOf("REval");
		if( startREInt < 0 ) return;//RE-Eval section item is not there, so no re-eval to add.

		String DistrictCode =  DistrictS;

		boolean removeAll = true;
		if(DistrictCode.equals("029")) removeAll = false;

		String DateCheck = "";
		String ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);

		if(!removeAll) DateCheck = ReferralDate;
		else DateCheck = "and serefernum = 1";

//loop until there are no more re-evaluations in this [infoS]
		while(startREInt>=0){

			startREInt += 5;
			int endREInt= startREInt + 8;

			if( infoS.length() >= endREInt ){
				PermissionRequestDate = makeString(infoS.substring(startREInt, endREInt));
				tempS = getPart(PermissionRequestDate, "d", "senoticesentredate");
				if(partS.equals("")){
					partS = tempS; SpedEvalPartS = tempS;
					insertSB.append("senoticesentredate");  valueSB.append( getValue(PermissionRequestDate, "d", "senoticesentredate") );
				} else {
					partS+=", "+tempS; SpedEvalPartS+=", "+tempS;
					insertSB.append(", senoticesentredate"); valueSB.append(", "+getValue(PermissionRequestDate, "d", "senoticesentredate"));
				}
			}
			startREInt = endREInt; endREInt = startREInt+2;

			if( infoS.length() >= endREInt ){
				DecisionCode					= makeString(infoS.substring(startREInt, endREInt));
				tempS = getPart(DecisionCode, "a",  "sereevalreasoncode");

				if(partS.equals("")){
					partS = tempS;SpedEvalPartS = tempS;
					insertSB.append("sereevalreasoncode");
					valueSB.append( getValue(DecisionCode, "a", "sereevalreasoncode") );
				} else {
					partS+=", "+tempS;SpedEvalPartS+=", "+tempS;
					insertSB.append(", sereevalreasoncode");
					valueSB.append(", "+getValue(DecisionCode, "a", "sereevalreasoncode"));
				}
			}

			startREInt = endREInt; endREInt = startREInt+8;//Report disseminated to parent
			if( infoS.length() >= endREInt ){
				ReportDisseminatedDate           = makeString(infoS.substring(startREInt, endREInt));
				tempS = getPart(ReportDisseminatedDate, "d", "secomprptdisspvdate");
				if(partS.equals("")){
					partS = tempS; SpedEvalPartS=tempS;
					insertSB.append("secomprptdisspvdate"); valueSB.append( getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate") );
				} else {
					partS +=", "+tempS; SpedEvalPartS +=", "+tempS;
					insertSB.append(", secomprptdisspvdate"); valueSB.append(", "+getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate"));
				}
				evalDateS = getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate");
			}
			startREInt = endREInt;endREInt = startREInt+2;//Coordinator title
			if( infoS.length() >= endREInt ){
				CoordinatorTitleCode             = makeString(infoS.substring(startREInt, endREInt));
				tempS = getPart(CoordinatorTitleCode, "a", "sereevalcoordtitlecode");
				String temp2 = getPart(CoordinatorTitleCode, "a", "secoordtitlecode");

				if(partS.equals("")){ partS=tempS; SpedEvalPartS = temp2; insertSB.append("secoordtitlecode"); valueSB.append( getValue(CoordinatorTitleCode, "a", "secoordtitlecode") ); }
				else { partS+=", "+tempS; SpedEvalPartS+=", "+temp2; insertSB.append(", secoordtitlecode"); valueSB.append(", "+getValue(CoordinatorTitleCode, "a", "secoordtitlecode")); }
			}
			startREInt = endREInt; endREInt = startREInt+9;//Eval coordinator number
			if( infoS.length() >= endREInt ){
				EvalCoorNum								= makeString(infoS.substring(startREInt, endREInt));
				tempS = getPart(EvalCoorNum, "a", "seevalcoornum");

				if(partS.equals("")){ partS=tempS; SpedEvalPartS=tempS; insertSB.append("seevalcoornum"); valueSB.append( getValue(EvalCoorNum, "a", "seevalcoornum") ); }
				else { partS+=", "+tempS; SpedEvalPartS+=", "+tempS; insertSB.append(", seevalcoornum"); valueSB.append(", "+getValue(EvalCoorNum, "a", "seevalcoornum")); }
			}
			startREInt = endREInt; endREInt = startREInt+1;	//Waiver for re-evaluation (true or false)?
			if( infoS.length() >= endREInt ){
				Waiver = makeString(infoS.substring(startREInt, endREInt));
				if(Waiver.equals("0")) Waiver = "F";
				if(Waiver.equals("1")) Waiver = "T";
				tempS = getPart(Waiver, "a", "sewaivereeval");
				if(partS.equals("")){ partS = tempS; SpedEvalPartS = tempS; insertSB.append("sewaivereeval"); valueSB.append( getValue(Waiver, "a", "sewaivereeval") );  }
				else { partS+=", "+tempS; SpedEvalPartS+=", "+tempS; insertSB.append(", sewaivereeval"); valueSB.append(", "+getValue(Waiver, "a", "sewaivereeval")); }
			}
			String PrimaryExceptionalityCode = "";
			String ExceptionalityDetailCode = "";
			startREInt = endREInt;endREInt = startREInt+2;
			if( infoS.length() >= endREInt ){
				PrimaryExceptionalityCode = makeString(infoS.substring(startREInt, endREInt));
				String infoSX = infoS;
				int startX = infoSX.indexOf("REPED", startREInt);
				if(startX>0) {
					ExceptionalityDetailCode = getDetailCode(startX, infoSX, "",PermissionRequestDate, "REPED");
					if(!ExceptionalityDetailCode.equals(""))  ExceptionalityDetailCode = "("+ExceptionalityDetailCode + ")";
				}
				if(partS.equals("")) {
					partS = "seextendedprimeexcept = '"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'";
					SpedEvalPartS = "seextendedprimeexcept = '"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'";
					insertSB.append("seextendedprimeexcept"); valueSB.append( "'"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'" );
				}
				else {
					partS+=", seextendedprimeexcept = '"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'";
					SpedEvalPartS+=", seextendedprimeexcept = '"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'";
					insertSB.append(", seextendedprimeexcept"); valueSB.append( ", '"+PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'" );
				}
			}
			String infoSX = infoS;
			int testIESExIndex = infoS.indexOf("RESEx", startREInt);
			if(testIESExIndex >0){
				String SecondaryExceptionalityCode = "";
				String SecondaryExceptionalityDetailCode  = "";
				int startRESecExceptInt = testIESExIndex;
				SecondaryExceptionalityCode = getDetailCode(startRESecExceptInt, infoSX, "", PermissionRequestDate, "RESEx");
				int testIESEDIndex =infoS.indexOf("RESED", startRESecExceptInt) ;
				if(testIESEDIndex > 0){
					startRESecExceptInt = testIESEDIndex;
					SecondaryExceptionalityDetailCode = getDetailCode(startRESecExceptInt, infoSX, "",PermissionRequestDate, "RESED");
				}
				if(!SecondaryExceptionalityDetailCode.equals("")) SecondaryExceptionalityDetailCode = "("+SecondaryExceptionalityDetailCode+")";
				if(SecondaryExceptionalityCode.equals("")){
					if(partS.equals("")) { partS = "seextendedsecexcept = ''"; insertSB.append("seextendedsecexcept");valueSB.append("''"); }
					else { partS+=", seextendedsecexcept =''" ; insertSB.append(", seextendedsecexcept");valueSB.append(",''");}
				} else {
					if(partS.equals("")) { partS = "seextendedsecexcept = '"+SecondaryExceptionalityCode + SecondaryExceptionalityDetailCode + ";'";insertSB.append("seextendedsecexcept");valueSB.append("'"+SecondaryExceptionalityCode + SecondaryExceptionalityDetailCode + ";'");}
					else { partS+=", seextendedsecexcept ='"+SecondaryExceptionalityCode + SecondaryExceptionalityDetailCode + ";'"; insertSB.append(", seextendedsecexcept");valueSB.append(",'"+SecondaryExceptionalityCode + SecondaryExceptionalityDetailCode + ";'"); }
				}
			} else { 
				if(partS.equals("")) { partS = "seextendedsecexcept = ''"; }
				else { partS+=", seextendedsecexcept = ''" ; }
			}

			int startX   = infoSX.indexOf("REPar");
			int num = 0;
			String tempDate = null;
			while(startX >= 0){
				startX += 5;
				int endIX = startX+8;
				if( infoSX.length() >= endIX ){
					tempDate = makeString(infoSX.substring( startX, endIX ));
					if(tempDate.equals(PermissionRequestDate) ){
						num++;
						startX= endIX;
						endIX = startX+2;
						ParticipantCode = makeString(infoSX.substring(startX, endIX));
						if(num <= 9){
							tempS = getPart(ParticipantCode, "a", "seindevalpartcode"+num);
							if(partS.equals("")){
								partS = tempS; SpedEvalPartS = tempS;
								insertSB.append("seindevalpartcode"+num); valueSB.append( getValue(ParticipantCode, "a" , "seindevalpartcode"+num) );
							} else {
								partS+=", "+tempS; SpedEvalPartS+=", "+tempS;
								insertSB.append(", seindevalpartcode"+num); valueSB.append(", "+getValue(ParticipantCode, "a" , "seindevalpartcode"+num));
							}
						}
					}
				}
				startX = infoSX.indexOf("REPar", startX + 1);
			}

			startX   = infoSX.indexOf("REMIm");
			num = 0;
			while(startX >= 0){
				startX += 5;
				int endIX = startX+8;
				if( infoSX.length() >= endIX ){
					tempDate = makeString(infoSX.substring( startX, endIX ));
					if(tempDate.equals(PermissionRequestDate) ){
						num++;
						startX= endIX;
						endIX = startX+2;
						if( infoSX.length() >= endIX ){
							ImpairmentCode = makeString(infoSX.substring(startX, endIX));
							tempS = getPart(ImpairmentCode, "a", "semedimpaircode"+num);
							if(partS.equals("")){
								partS = tempS; SpedEvalPartS= tempS;
								insertSB.append("semedimpaircode"+num); valueSB.append( getValue(ImpairmentCode, "a" , "semedimpaircode"+num) );
							}
							else {
								partS+=	", "+tempS;SpedEvalPartS+=", "+tempS;
								insertSB.append(", semedimpaircode"+num); valueSB.append(", "+getValue(ImpairmentCode, "a" , "semedimpaircode"+num));
							}
						}
					}
				}
				startX = infoSX.indexOf("REMIm", startX + 1);
			}

			startX = infoSX.indexOf("REExt");
			num = 0;
			while(startX >= 0){
				startX += 5;
				int endIX = startX+8;
				if( infoSX.length() >= endIX ){
					tempDate = makeString(infoSX.substring( startX, endIX ));
					if(tempDate.equals(PermissionRequestDate) ){
						num++;
						startX= endIX;
						endIX = startX+2;
						if( infoSX.length() >= endIX ){
							ExtensionCode= makeString(infoSX.substring(startX, endIX));
							tempS = getPart(ExtensionCode, "a", "seextenreasoncode"+num);
							if(partS.equals("")){
								partS = tempS; SpedEvalPartS= tempS;
								insertSB.append("seextenreasoncode"+num); valueSB.append( getValue(ExtensionCode, "a" , "seextenreasoncode"+num) );
							}
							else {
								partS+=", "+tempS; SpedEvalPartS+=", "+tempS;
								insertSB.append(", seextenreasoncode"+num); valueSB.append(", "+getValue(ExtensionCode, "a" , "seextenreasoncode"+num));
							}
						}
					}
				}
				startX = infoSX.indexOf("REExt", startX + 1);
			}

			if(partS.equals("")){
				partS = " seevaltypecode = '2'"; SpedEvalPartS=" seevaltypecode = '2'";
				insertSB.append("seevaltypecode");valueSB.append( "'2'" );
			} else {
				partS+=", seevaltypecode = '2'"; SpedEvalPartS +=", seevaltypecode = '2'";
				insertSB.append(", seevaltypecode");valueSB.append( ", '2'" );
			}

			try{//update original specialed record for first re-evaluation
				reevalupdates++;
				if( reevalupdates==1 && (!partS.equals("")) 
						&& ((ReEvalAfterIEval(ReportDisseminatedDate) ) || ReportDisseminatedDate.equals("")) ){
					String updateS = "";
					if(removeAll){
						updateS = "UPDATE specialed set "+partS+" WHERE ((sestateuid = '"+StateID+"' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') " +
							"OR sestateidnum = '"+saveSsn+"') AND sesidno = '"+SIDNO+"' AND serefernum = 1";
						_DLINK.executeUpdate(updateS);
					}
				} 
			} catch(Exception ee){ ee.printStackTrace(); System.out.println("Exception in specialed update in reeval: "+ee);}
			String insertS =""; 
			try{
				if(removeAll)
					insertS = "INSERT into specialedeval ( selname, sefname, semidname,sesuffix,sessn,sedateofentry,sedatelastmodified, seuserlogin, sesidno," +
						"sestateidnum, svstateuid, "+insertSB.toString()+", svdistrict ) VALUES ( '"+LAST+"', '"+FIRST +"','"+MI+"','"+SUFFIX+"'" +
						",'"+SSN+"','"+ENTRYDATE+"','"+LASTMODDATE+"','"+USER+"','"+SIDNO+"', '"+ SSN+"', '"+	StateID+"', "+ valueSB.toString()+", '"+DistrictCode+"')";
				else {
                    if (partS.equals("")) {
                        partS = " svdistrict = '" + DistrictCode + "'";
                        SpedEvalPartS = " svdistrict = '" + DistrictCode + "'";
                        insertSB.append("svdistrict");
                        valueSB.append("'" + DistrictCode + "'");
                    } else {
                        partS += ", svdistrict = '" + DistrictCode + "'";
                        SpedEvalPartS += ", svdistrict = '" + DistrictCode + "'";
                        insertSB.append(", svdistrict");
                        valueSB.append(", '" + DistrictCode + "'");
                    }
                    if (partS.equals("")){ 
                        SpedEvalPartS = " svstateuid = '" + StateID + "'";
                    }
                    else { 
                        SpedEvalPartS += ", svstateuid = '" + StateID + "'";
                    }
                    PermissionRequestDate = FormatDate(PermissionRequestDate);
                    if (DoesThisEvalRecordExist(DistrictCode, StateID, SSN, "2", PermissionRequestDate)) {
                        if (!PermissionRequestDate.equals("null")) {
                            PermissionRequestDate = "'" + PermissionRequestDate + "'";
                        }
                        insertS = "update specialedeval set " + SpedEvalPartS + " where senoticesentredate = " + PermissionRequestDate + " and "
                                + "((svstateuid = '" + StateID + "' AND svstateuid is not null AND "
                                + "svstateuid != '' AND svstateuid != 'NO GUID') "
                                + "OR sestateidnum = '" + SSN + "')";
                    } else {
                        insertS = "INSERT into specialedeval ( selname, sefname, semidname,sesuffix,sessn,sedateofentry,sedatelastmodified, seuserlogin, sesidno, sestateidnum, svstateuid, "
                                + insertSB.toString() + ") VALUES ( '" + LAST + "', '" + FIRST + "','" + MI + "','" + SUFFIX + "'"
                                + ",'" + SSN + "','" + ENTRYDATE + "','" + LASTMODDATE + "','" + USER + "','" + SIDNO + "', '" + SSN + "', '" + StateID + "', " + valueSB.toString() + ")";
                    }
                }
                _DLINK.executeUpdate(insertS);
			} catch(Exception ee){
				if(!ee.getMessage().trim().startsWith("ERROR:  Cannot insert a duplicate key") ) {
					ee.printStackTrace();
					System.out.println("Exception in insert ReEval record: "+insertS);
				}
			}
			startREInt = infoS.indexOf("REval", startREInt + 1);
			tempS = "";  partS = "";SpedEvalPartS="";
			insertSB = new StringBuffer(""); valueSB = new StringBuffer("");
		}
		if(!removeAll) LoadCurrentEval(SSN, DistrictCode, "2");
	}
}
