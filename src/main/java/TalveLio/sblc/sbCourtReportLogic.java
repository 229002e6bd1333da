package TalveLio.sblc;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.discipline.diPrintStats;
import TalveLio.grades.grCurrentGradesLogic;
import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscMsIntLogDbaseProcessing;
import TalveLio.sched.scPrintStudentSchedules;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stDemoPrint;
import TalveLio.stumaster.stParentContactLogLogic;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Gathers everything the court report needs for one student into a single parameter map:
 * demographics, discipline, attendance, comments, grades, letters, referrals, schedule, parent
 * contacts and the compiled jasper streams.
 */
public class sbCourtReportLogic 
{
	public static void sbCourtReportLogic() 
	{
	}
	
	/**
	 * Returns the report map. Missing or unreadable string params become "", and missing flags
	 * become false.
	 */
	public static HashMap print(Connection con, HashMap param) 
	{
		    //********PARAMETER SECTION*****************
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
				PCLDataLink dlink = new PCLDataLink(con);
			    
			    //options
			    String _true = "true";
			    String _false = "false";
			    String _1 = "1";
			    String _0 = "0";
			    
			    //filter
			    String _sidno = ""; 
			    String _district = ""; 
			    String _school = ""; 
			    String _year = "year";
			    String picUrl = "";

			    //boolean (set default, then override if param set)
			    boolean showAtnd = true;
			    boolean showDemo = true;
			    boolean showDisc = true;
			    boolean showDisc1 = false;
			    boolean showDisc2 = false;
			    boolean showCond = true;
			    boolean showHist = false;
			    boolean showSched = false;
			    boolean showLog = false;
			    boolean showCallS = false;
			    boolean showCallD = false;
			    boolean showSBLC = false;
			    boolean showRTI = false;
			    boolean showSSN = false;			    
			    boolean showLetLog = false;
			    boolean showParentLog = false;
			    boolean majorsOnly = false; //majors only
			    
			    Date fromD = new Date();
				Date thruD = new Date();
		    
			    boolean is5041 = false;

			    secAdd sa = null;
			    studentRecord sr = null;
			    
			    isInCodeStore mnSPEC = null;
			    
			    HashMap tranDataMap = null; 
			    PamsData transcriptPD = null;
			    
			    ResourceManager rm = new ResourceManager();	
		    
			    String fullName = "";

			    isSped mij = new isSped(new java.util.Date(), con); //NOTE: NULL DATE WILL NOT BE ACCEPTED

			    //********END OF PARAMETER SECTION********
			    
			    //*****Get parameters
				try {
					sa = (secAdd) param.get("secAdd");
				} catch (Exception e) {
					sa = null;
				}
				try {
					sr = (studentRecord) param.get("studentRecord");
				} catch (Exception e) {
					sr = null;
				}
				try {
					_sidno = param.get("sidno").toString();
				} catch (Exception e) {
					_sidno = "";
				}
				try {
					_district = param.get("district").toString();
				} catch (Exception e) {
					_district = "";
				}
				try {
					_school = param.get("school").toString();
				} catch (Exception e) {
					_school = "";
				}
				try {
					// _year starts as the key name "year". After this line it holds the year value
					// itself, and every later use of _year is that value.
					_year = param.get(_year).toString();
				} catch (Exception e) {
					_year = "";
				}
				try {
					picUrl = param.get("url").toString();
				} catch (Exception e) {
					picUrl = "";
				}
				try {
					// A flag is true only when the param's string is exactly "true",
					// case-sensitive. An absent key throws on toString and lands in the catch as
					// false, so the true defaults declared above never survive this block.
					showAtnd = param.get("attend").toString().equals(_true);
				} catch (Exception e) {
					showAtnd = false;
				}
				try {
					showDemo = param.get("demo").toString().equals(_true);
				} catch (Exception e) {
					showDemo = false;
				}
				try {
					showDisc = param.get("disc").toString().equals(_true);
				} catch (Exception e) {
					showDisc = false;
				}
				try {
					showDisc1 = param.get("disc1").toString().equals(_true); 
				} catch (Exception e) {
					showDisc1 = false;
				}
				try {
					showDisc2 = param.get("disc2").toString().equals(_true); //shown detailed
				} catch (Exception e) {
					showDisc2 = false;
				}
				try {
					showCond = param.get("cond").toString().equals(_true);//detailed shows comments from grades table
				} catch (Exception e) {
					showCond = false;
				}
				try {
					showHist = param.get("hist").toString().equals(_true);
				} catch (Exception e) {
					showHist = false;
				}
				
				try {
					showSched = param.get("schedule").toString().equals(_true);
				} catch (Exception e) {
					showSched = false;
				}
				
				try {
					// The log is shown only when hasLogSec passes and the "log" param is "true". A
					// null secAdd gives false.
					boolean secCheck = hasLogSec(sa);//the log is only shown for users with log security
					showLog = secCheck && param.get("log").toString().equals(_true);
				} catch (Exception e) {
					showLog = false;
				}
				try {
					showCallS = param.get("callS").toString().equals(_true);
				} catch (Exception e) {
					showCallS = false;
				}
				try {
					showCallD = param.get("callD").toString().equals(_true);
				} catch (Exception e) {
					showCallD = false;
				}
				try {
					showSBLC = param.get("sblc").toString().equals(_true);
				} catch (Exception e) {
					showSBLC = false;
				}
				try {
					showRTI = param.get("rti").toString().equals(_true);
				} catch (Exception e) {
					showRTI = false;
				}
				try {
					showSSN = param.get("showssn").toString().equals(_true);
				} catch (Exception e) {
					showSSN = false;
				}
				try {
					showLetLog = param.get("letterlog").toString().equals(_true);
				} catch (Exception e) {
					showLetLog = false;
				}
				try {
					showParentLog = param.get("parentlog").toString().equals(_true);
				} catch (Exception e) {
					showParentLog = false;
				}
				try {
					majorsOnly = param.get("majors").toString().equals(_true);				
				} catch (Exception e) {
					majorsOnly = false;
				}
				try {
					fromD = (Date) param.get("dateF");
					if (fromD == null) fromD = new Date();
				} catch (Exception e) {
					fromD = new Date();
				}
				try {
					thruD = (Date) param.get("dateT");
					if (thruD == null) thruD = new Date();
				} catch (Exception e) {
					thruD = new Date();
				}
				
				//get spec codes
				mnSPEC = new isInCodeStore(thruD, con, _district, "SPEC", "");
				//make sure the call log database exists before the call attempts are printed
				try {
				if(showCallS || showCallD){
		   			miscMsIntLogDbaseProcessing dbase = new miscMsIntLogDbaseProcessing();
		   			dbase.createMsIntLogDBase(con);
		   			dbase = null;
				}
	   			} catch (Exception cmsintlog) {
	   			cmsintlog.printStackTrace();
	   			}
				
			    if (sr == null){
				sr = getStudentRecord(dlink, _year, _district, _school, _sidno, sa);	    	
			    }
				try {
					tranDataMap = (HashMap) param.get("tranDataMap");
				} catch (Exception e) {
					//nothing
				}
				
				try {
					transcriptPD = (PamsData) param.get("tranPD");
				} catch (Exception e) {
					//nothing
				}
				
				PCLCheckParam checkParam = new PCLCheckParam(dlink);

				boolean useNewAddress = false;
				try {
					// Boolean.valueOf is true only for "true" in any case. A null or other value
					// selects the old address columns.
					useNewAddress = Boolean.valueOf(checkParam.checkParam(_district, "stuMaster", "syaddress"));
				} catch (Exception e) {
					useNewAddress = false;
				}
			    

			    AddressRecord addrM = new AddressRecord();			    
			    
			    //set explicitly via showX booleans
				boolean[] show  = {showAtnd, //0, attendance
								   true, //1, enrollment
								   showDisc, //2, discipline notes
								   showDisc1, //3, discipline basic
								   showCond,  //4, conduct
								   showLog,  //5, log
								   showHist,  //6, transcript
								   showDisc2,  //7, discipline detail
								   true, //8, fail history
								   showCallS, //9, call attempts summary
								   showCallD,  //10, call attempts detail
								   showSBLC, //11
								   showRTI, //12
								   showLetLog, //13
								   showSched, //14
								   showParentLog, //15
								   majorsOnly //16
								  };

					// Only one discipline section is printed. Detail (7) beats basic (3), which
					// beats notes (2). Setting both disc1 and disc2 leaves only index 7 on.
					if(show[7]) //if Disc2 we should turn off Discp and Disc1
					{ 
						show[2] = false;
						show[3] = false;
					}
					if(show[3]) //if Disc1 we should turn off Discp
					{
						show[2] = false;
					}

					String sShowAtten = (show[0] ? _1 : _0);
					String sEnrollment = (show[1] ? _1 : _0);
					String sDiscNotes = (show[2] ? _1 : _0);
					String sDiscBasic = (show[3] ? _1 : _0);
					String sConduct = (show[4] ? _1 : _0);
					String sLog = (show[5] ? _1 : _0);	
					String sTranscript = (show[6] ? _1 : _0);
					String sDiscDetail = (show[7] ? _1 : _0);
					String sFailHist = (show[8] ? _1 : _0);
					String sCallAttempts = (show[9] ? _1 : _0);
					String sCallAttemptsDetail = (show[10] ? _1 : _0);
					String sRefInt = (show[11] ? _1 : _0);
					String sRTIRefInt = (show[12] ? _1 : _0);
					String sLetLog = (show[13] ? _1 : _0);
					String sSched = (show[14] ? _1 : _0);
					String sParent = (show[15] ? _1 : _0);
					String sMajors = (show[16] ? _1 : _0);
					
					// This reads the raw flags, not show[], so the summary is on whenever any
					// discipline option was requested, even after the precedence above.
					String sDiscSummary = (!showDisc && !showDisc1 && !showDisc2 ? _0 : _1); //we won't show the disc summary if no discipline option is selected
					
					//**************Discipline summary data
					disciplineRecord dr = new disciplineRecord();
					String totalRef = "";
					String isSusp = "";
					String osSusp = "";
					String isExp = "";
					String osExp = "";
					String totalDays = "";
					
					String isSuspTotal = "";
					String osSuspTotal = "";
					String isExpTotal = "";
					String osExpTotal = "";
					
					HashMap discHM = new HashMap();
					
					//retrieve only if we use this...
					if(showDisc || showDisc1 || showDisc2){
						String startD = sdf.format(fromD);
						String thruDate = sdf.format(thruD);
						manReader _manR = new manReader(sa, dlink);
						try {
							dr = new disciplineRecord();
							dr.setSidno(_sidno);
							dr.setDistrict(_district);
							dr.setSchool(_school);
							boolean isSpedSR = getIsSped(sr);
							boolean is504SR = getIs504(sr);
							diPrintStats stats = new diPrintStats(con, dr, _year, startD, isSpedSR, is504SR, _district);
							discHM = stats.getParameters();
							
							totalRef = StringUtil.scrub((String) discHM.get("totalRef"));
							isSusp = StringUtil.scrub((String) discHM.get("isSusp"));
							osSusp = StringUtil.scrub((String) discHM.get("osSusp"));
							isExp = StringUtil.scrub((String) discHM.get("isExp"));
							osExp = StringUtil.scrub((String) discHM.get("osExp"));
							totalDays = StringUtil.scrub((String) discHM.get("totalDays"));
							
							isSuspTotal = StringUtil.scrub((String) discHM.get("isSuspTotal"));
							osSuspTotal = StringUtil.scrub((String) discHM.get("osSuspTotal"));
							isExpTotal = StringUtil.scrub((String) discHM.get("isExpTotal"));
							osExpTotal = StringUtil.scrub((String) discHM.get("osExpTotal"));
						}catch(Exception e){
							
						}
					}
					//*****************end discipline summary data
					
					String majorQuery = " ";
				
					// The fragment starts and ends with a space so it can be appended to another
					// WHERE clause. Otherwise MAJORSQUERY is a single space.
					if(sMajors.equals(_1)){
						majorQuery = " AND ((ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06') OR ((diadact1 IS NOT NULL AND btrim(diadact1) != '') OR (diadact2 IS NOT NULL AND btrim(diadact2) != '') OR (diadact3 IS NOT NULL AND btrim(diadact3) != '') OR (diadact4 IS NOT NULL AND btrim(diadact4) != ''))) ";
					}
					
					// ADF and ADT come from the MM/dd/yyyy formatter, so they hold only digits and
					// slashes. An empty result turns off sections 0 to 5.
					String ADF = StringUtil.scrub(sdf2.format(fromD));
					if (ADF.equalsIgnoreCase("")){
						for (int i = 0; i < 6 ; i++){
						show[i] = false;
						}
					}
					String ADT = StringUtil.scrub(sdf2.format(thruD));
					if (ADT.equalsIgnoreCase("")){
						for (int i = 0; i < 6 ; i++){
							show[i] = false;
						}
					}
					// The thru date gets " 2359" appended so call attempts are bounded at the end
					// of that day, giving "MM/dd/yyyy 2359".
					String ADTCALL = ADT + " 2359";
					
					// Rows are sorted by stldate and rsAdd.last() takes the final one. In
					// PostgreSQL ascending order puts NULLs last, so a row with a null stldate
					// wins over dated rows. With no rows, getString throws and every field below
					// stays null.
					String sAddQ = "SELECT * FROM stu0001 " + 
					"WHERE stsidno = '" + sqlText(_sidno) + "' " +
					"AND stdistrict = '" + sqlText(_district) + "' " +
					"AND stschool = '" + sqlText(_school) + "' " +
					"AND styear = '" + sqlText(_year) + "' ORDER BY stldate";
					
					ResultSet rsAdd = null;
					String ethnic = null;
					String add1 = null;
					String add2 = null;
					String city = null;
					String state = null;
					String zip = null;
					String add1P = null;
					String add2P = null;
					String cityP = null;
					String stateP = null;
					String zipP = null;
					String grade = null;
					String homeroom = null;
					String district = null;
					String school = null;
					String fcode = null;
					String sex = null;
					String ssn = null;
					String birth = null;
					String area = null;
					String number = null;
					String ext = null;
					String hmPH = null;
					String emPH = null;

					String pgrelation = null;
					String pgname = null;
					String spec = "";
					String sageS = null;
					String stAddUUID = "";
					String stAdd911UUID = "";
					
					manReader manualSPED = new manReader();
					
					try {
							rsAdd = dlink.executeQuery(sAddQ, false);
							rsAdd.last();
							//Check for SPED using isSped Class.
							boolean sped = mij.isSpedStudent(_sidno); 
							if (sped){
								String initials = mij.getExceptInit(_sidno);
								spec = spec + "[" + initials + "]";
							}
							//Format Name
							fullName = StringUtil.formatName(rsAdd.getString("stfname"), rsAdd.getString("stlname"), rsAdd.getString("stmidname"), rsAdd.getString("stsuffix"));
							miscLogFile.log("","<FULLNAME> ", fullName);
							//Get address data
							add1 = StringUtil.scrub(rsAdd.getString("staddress1"));
							add2 = StringUtil.scrub(rsAdd.getString("staddress2"));
							city = StringUtil.scrub(rsAdd.getString("stcity")); 
							state = StringUtil.scrub(rsAdd.getString("ststate")); 
							zip = StringUtil.scrub(rsAdd.getString("stzip")); 
							add1P = StringUtil.scrub(rsAdd.getString("staddress1911")); 
							add2P = StringUtil.scrub(rsAdd.getString("staddress2911")); 
							cityP = StringUtil.scrub(rsAdd.getString("stcity911")); 
							stateP= StringUtil.scrub(rsAdd.getString("ststate911")); 
							zipP = StringUtil.scrub(rsAdd.getString("stzip911")); 
							grade = StringUtil.scrub(rsAdd.getString("stgrade")); 
							homeroom= StringUtil.scrub(rsAdd.getString("sthomeroom")); 
							fcode = StringUtil.scrub(rsAdd.getString("stfcode"));
							sex = StringUtil.scrub(rsAdd.getString("stgender"));
							ethnic = StringUtil.scrub(rsAdd.getString("stethnic"));
							stAddUUID = StringUtil.scrub(rsAdd.getString("staddressaduuid"));
							stAdd911UUID = StringUtil.scrub(rsAdd.getString("staddressad911uuid"));
							// The SSN is read only when showssn is "true". Otherwise a fixed mask
							// is printed.
							if (showSSN) {ssn = StringUtil.scrub(rsAdd.getString("stssn"));
							}else{ssn = "XXX-XXX-XXXX";} 
							birth = StringUtil.scrub(rsAdd.getString("stbirthdate"));
							
							//Calculate student's age
							String sDOB = "";
								// Only a 10-character yyyy-MM-dd birth date is rearranged to
								// MM/dd/yyyy, using substrings 5-7, 8-10 and 0-4. Any other length
								// passes "" to PCLAgeCalc.
								if (birth.length() == 10){
						        	sDOB = birth.substring(5,7) + "/" + birth.substring(8,10) +"/"+ birth.substring(0,4); //turn date into proper form
							}
								PCLAgeCalc macBirth = new PCLAgeCalc(sDOB);				 
							sageS = StringUtil.scrub(Integer.toString(macBirth.getAge()));//turn age into String
							
							//Format phone numbers							 
							area = StringUtil.scrub(rsAdd.getString("sthphone")); 
							number= StringUtil.scrub(rsAdd.getString("sthphone1")); 
							ext = StringUtil.scrub(rsAdd.getString("sthphoneext")); 
							// The home phone has no extension. The emergency phone always gets "
							// x" plus the extension, even when the extension is empty.
							hmPH = StringUtil.formatPhone(area + number);//home phone without extension
							area = StringUtil.scrub(rsAdd.getString("stehomeph")); 
							number= StringUtil.scrub(rsAdd.getString("stehomeph1")); 
							ext = StringUtil.scrub(rsAdd.getString("stehomephext")); 
							emPH = StringUtil.formatPhone(area + number) + " x" + ext; 
		    				
		    				//Get parent info
		    				pgrelation = StringUtil.scrub(rsAdd.getString("stgrelationship"));
							// The contact name falls back from guardian to father to mother to
							// emergency contact. The first non-blank name is kept. The father and
							// mother branches set the relation to "01 ", and the emergency branch
							// uses its own relationship column.
							pgname = StringUtil.formatName(StringUtil.scrub(rsAdd.getString("stgfname")), StringUtil.scrub(rsAdd.getString("stglname")), StringUtil.scrub(rsAdd.getString("stgmidname")), StringUtil.scrub(rsAdd.getString("stgsuffix"))).trim(); 
							if(pgname.equals("") || pgname==null){
								pgrelation = "01 ";
								pgname = StringUtil.formatName(StringUtil.scrub(rsAdd.getString("stffname")),StringUtil.scrub(rsAdd.getString("stflname")), StringUtil.scrub(rsAdd.getString("stfmidname")),StringUtil.scrub(rsAdd.getString("stfsuffix"))).trim();
								if(pgname.equals("") || pgname==null){
									pgrelation = "01 ";
									pgname = StringUtil.formatName(StringUtil.scrub(rsAdd.getString("stmfname")),StringUtil.scrub(rsAdd.getString("stmlname")), StringUtil.scrub(rsAdd.getString("stmmidname")), StringUtil.scrub(rsAdd.getString("stmsuffix"))).trim(); 
		    				//Emergency
									if(pgname.equals("") || pgname==null){
										pgrelation = StringUtil.scrub(rsAdd.getString("sterelationship"));
										pgname = StringUtil.formatName(StringUtil.scrub(rsAdd.getString("stefname")),StringUtil.scrub(rsAdd.getString("stelname")), StringUtil.scrub(rsAdd.getString("stemidname")), StringUtil.scrub(rsAdd.getString("stesuffix"))).trim(); 
									}
								}
							}
							
							//Format parents relationship to student.  "Mother" instead of "01", etc.
							Vector vRelation = manualSPED.getVector("jcmbbxParentRelation");
							for(int x =0; x < vRelation.size(); x++){
								String sTemp = StringUtil.scrub(vRelation.elementAt(x).toString());
								String sTemp1 = sTemp.substring(0, 2);
								if (pgrelation.equalsIgnoreCase(sTemp1)){
									pgrelation = sTemp.substring(3, sTemp.length());
								 }
								}
								if (pgrelation.length() < 2){	
								pgrelation = "UNKNOWN";
								}
							//end parent info
							
							//code to put the sped exception and other codes in "spec" variable.
		    	    		Vector vSPED = manualSPED.getVector("sped1");
		    	    		String specC = mnSPEC.getCodes(_sidno);
		    	    		String[] specA = specC.split(",");
		    	    		for (int i = 0; i < specA.length; i++){
		    	    			String stemp = specA[i];
		    	    			if(!stemp.equals("")){
		    	    				if(stemp.startsWith("AD")){
		    	    					is5041 = true;
		    	    				}
		    	    				for(int w = 0; w < vSPED.size(); w++){
		    	    					String sElement = StringUtil.scrub(((String)vSPED.elementAt(w)).substring(0,3));
		    	    					if(sElement.equals(stemp)){
		    	    						spec = spec + "[" + vSPED.elementAt(w) + "] ";
		    	    						break;
		    	    					}
		    	    				}
		    	    			}
		    	    		}
		    	    		// is504 is consulted only when no AD code was found.
		    	    		if(!is5041){
		    	    			is504 check504 = new is504(new java.util.Date(), dlink.getConnection(), _sidno, _district);
		    	    			is5041=check504.is504(_sidno);
		    	    		}
					} catch (SQLException ex) {
						ex.printStackTrace();
					}	finally{
						try {
							if (rsAdd != null)
								rsAdd.close();
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
		
		            district = StringUtil.scrub(district);
					school = StringUtil.scrub(school);					
					//need to get the description for the ETHNIC.	
					GetEthnic getEthnic = new GetEthnic();
					// Ethnic entries are a one-character code, a separator, and the description
					// from index 2.
					Vector vEthnic = getEthnic.getEthnic(con,_year);				
					ethnic = StringUtil.scrub(ethnic);
					for(int x =0; x < vEthnic.size(); x++){
						String sTemp = vEthnic.elementAt(x).toString();
						String sTemp1 = sTemp.substring(0,1);
						if (ethnic.equalsIgnoreCase(sTemp1)){
							ethnic = sTemp.substring(2, sTemp.length());
						}
					}
					String sAddMail = "";
					String sAddDoma = "";
					// The new format resolves the mailing and 911 addresses through their UUIDs.
					// The old format puts street on one line and city, state and zip on the next.
					if(useNewAddress){//if true, we'll get new address info
						sAddMail = getAddressData.getAddressFormat(sa, dlink, stAddUUID);
						sAddDoma = getAddressData.getAddressFormat(sa, dlink, stAdd911UUID);
					}
					else{
						sAddMail = add1 + " " + add2 + "\n" + city + ", " + state +  " " +  zip;
						sAddDoma = add1P + " " + add2P + "\n" +  cityP + ", " + stateP + " " +  zipP;
					}
					
					String principalName = "";
					String schoolStreet = "";
					String schoolCity = "";
					String schadd1 = "";
					String schadd2 = "";
					String schcity = "";
					String schzip = "";
					String schstate = "";
					String schoolName = "";
					ResultSet rsPrincipal = null; 
					try{
						String sqlPrincipal = "SELECT spprincfname," +
											  "spprinclname," +
											  " spname," +
											  " sppaddress1," +
											  " sppaddress2," +
											  " sppcity," +
											  " spstate," +
											  " sppzip" +
											  " FROM sponsor " +
											  "WHERE spdistrict = '" + sqlText(_district) + "' " +
											  "AND spschool = '" + sqlText(_school) + "' " +
											  "AND spyear = '" + sqlText(_year) + "'";
						//get row set from sql query
						rsPrincipal = dlink.executeQuery(sqlPrincipal, false);
						
						// Only the last sponsor row is used. With no row the exception is printed
						// and all school fields stay "".
						rsPrincipal.last();
						
						String tempfname = (StringUtil.scrub(rsPrincipal.getString("spprincfname")));
						String templname = (StringUtil.scrub(rsPrincipal.getString("spprinclname")));
						
						principalName =  tempfname;
						if(!templname.equals("")){
							principalName = principalName + " " +  templname;	
						}
						// The last name is added only when present, and the whole name is
						// uppercased.
						principalName = principalName.toUpperCase().trim();
						schoolName = StringUtil.scrub(rsPrincipal.getString("spname"));
						schadd1 = StringUtil.scrub(rsPrincipal.getString("sppaddress1"));
						schadd2 = StringUtil.scrub(rsPrincipal.getString("sppaddress2"));
						schcity = StringUtil.scrub(rsPrincipal.getString("sppcity"));
						schstate = StringUtil.scrub(rsPrincipal.getString("spstate"));
						schzip = StringUtil.scrub(rsPrincipal.getString("sppzip"));
						schoolStreet =  schadd1 + " " + schadd2;
						schoolCity = schcity + ", " + schstate + " " + schzip;
					}catch(Exception ex){
						ex.printStackTrace();
					}finally{
						if (rsPrincipal != null)
							try {
								rsPrincipal.close();
							} catch (SQLException ex) {
								ex.printStackTrace();
							}
					}
					//get codes to skip

					Vector skipCds = csvToVector(TalveLio.misc.StringUtil.formatCSV((String)param.get("skipCodes")),sa);
					String tmpADF = StringUtil.formatServerDate(ADF);
					String tmpADT = StringUtil.formatServerDate(ADT);
					
					//get attendance exceptions
					AttendanceByDay apgb = new AttendanceByDay(con, _district, _school, _year, _sidno, tmpADF, tmpADT , skipCds, true);
					Vector vAtten = new Vector(1, 1);
					String sAttFull = _0;
					String sAttHalf = _0;
					String sAttOther = _0;
					String sAttUEx = _0;
					String sAttSusp = _0;
					String sAttEx = _0;
					String sAttExt = _0;
					String sAttPres = _0;
					try{ 
						// The summary row is read by fixed positions 2 to 9. Any failure,
						// including a shorter row, resets every count to "0".
						vAtten = apgb.getSummaryDataRows();
						sAttFull =  vAtten.get(2).toString();
						sAttHalf =  vAtten.get(3).toString();
						sAttOther =  vAtten.get(4).toString();
						sAttUEx =  vAtten.get(5).toString();
						sAttSusp =  vAtten.get(6).toString();
						sAttEx =  vAtten.get(7).toString();
						sAttExt =  vAtten.get(8).toString();
						sAttPres =  vAtten.get(9).toString();				
					}catch(Exception io){
						sAttFull = _0;
						sAttHalf = _0;
						sAttOther = _0;
						sAttUEx = _0;
						sAttSusp = _0;
						sAttExt = _0;
						sAttEx = _0;
						sAttPres = _0;
					}
		    		//End attendance exceptions code.
		            
					/********************COMMENTS SECTION**************************/ //COURSE and five comment columns
					String conductSql = "SELECT grcomm1, grcomm2, grcomm3, grcomm4, grcomm5, grcorlocal,grrecdate " +
					"FROM GRADES WHERE grsidno = '" + sqlText(_sidno) + "' " +
					"AND grrecdate >= '" + ADF + "' " +
					"AND grrecdate <= '" + ADT + "' " +
					"AND grschyear = '" + sqlText(_year) + "' " +
					"AND grrectype = 'P' " + 
					"AND (grcomm1 IS NOT NULL AND grcomm1 <> '')" + //must have a comment in order to make a row in table
					"ORDER BY grcorlocal,grrecdate";
					
					//Comment data to vector/pamsdata
					Vector vHead1 = new Vector();
					vHead1.add("COURSE");
					vHead1.add("comm1");
					vHead1.add("comm2");
					vHead1.add("comm3");
					vHead1.add("comm4");
					vHead1.add("comm5");
					Vector vData1 = new Vector();
					Vector vRow1 = new Vector(); //this is the row to be added to vector
					//create pamsdata
					PamsData tblComments = new PamsData();
					tblComments.set_HEADER(vHead1);
					boolean isEmpty = true;
					
					ResultSet conductRs = null;
					try{
						conductRs = dlink.executeQuery(conductSql);
						conductRs.last();
						if(conductRs.getRow() > 0){
							conductRs.beforeFirst();
							while(conductRs.next()){
								String COURSE = StringUtil.scrub(conductRs.getString("grcorlocal"));
								String comm1 = StringUtil.scrub(conductRs.getString("grcomm1"));
								String comm2 = StringUtil.scrub(conductRs.getString("grcomm2"));
								String comm3 = StringUtil.scrub(conductRs.getString("grcomm3"));								
								String comm4 = StringUtil.scrub(conductRs.getString("grcomm4"));
								String comm5 = StringUtil.scrub(conductRs.getString("grcomm5"));
								//translate the comment codes
								comm1 = processComm(_district, comm1);
								comm2 = processComm(_district, comm2);
								comm3 = processComm(_district, comm3);
								comm4 = processComm(_district, comm4);
								comm5 = processComm(_district, comm5);
								//set values to row
								vRow1.clear();
								vRow1.add(COURSE);
								vRow1.add(comm1);
								vRow1.add(comm2);
								vRow1.add(comm3);
								vRow1.add(comm4);
								vRow1.add(comm5);
								
								//log the row
								String sTest = "";
								for(int i = 0; i < 6; i++){
									sTest += vRow1.elementAt(i) + "/";
								}
								miscLogFile.log("","Comments Row: ", sTest);
								
								//add rows to main comments vector
								vData1.add(vRow1.clone());
								
								//add rows to comments table
								try{
									tblComments.addRow(vRow1);							
								}catch(Exception e){
									miscLogFile.logStackTrace("", getTitle(), "Error setting tblComments data", e.getStackTrace());
								}
								
							}
							if(vData1.size()>0)
								isEmpty = false;
						}
						else{
							miscLogFile.log("","NO CONDUCT RECORDS FOUND in Conduct Comments Prep...","");
						}
					}catch(SQLException ex){
						ex.printStackTrace();
					}finally{
						if (conductRs != null)
							try {
								conductRs.close();
							} catch (SQLException ex) {
								ex.printStackTrace();
							}
					}
					
		        //****************End Conduct Comments Preparation********************
		        
		        //******************************Grades***********************************
				param.put("recnum", StringUtil.scrub(sr.getRecnum()));
				param.put(_year, _year);
				
				PamsData tblGrade = new PamsData();
				try{
					tblGrade = grCurrentGradesLogic.getGradesForStudent(con, param, sa);
				}catch(Exception e){
					e.printStackTrace();
					miscLogFile.logStackTrace("", getTitle(), "THERE WAS A PROBLEM GETTING GRADES FOR THE COURT REPORT", e.getStackTrace());
				}
				boolean isEmpty2 = false;
				if(tblGrade.get_ROWS().size()>0)
				{
					isEmpty2 = false;
				}
				
				//*******************Letter Log data********************
				PamsData letterLog = new PamsData();
					// The student row matches by district and school, or by a null stldate with
					// the sidno enrolled in a section marked reisremote at this school. The letter
					// is then joined on district, school, year and sidno. lldatetime is cast to
					// date, so a letter on the ADT day is included.
					String lettersql = "SELECT llschool, lllettername, (lldatetime::date) AS lldatetime , llarena, lllettersch, llcreatewho, llcreatetime " +
									   "FROM letterlog, stu0001 " +
									   "WHERE styear = '" + sqlText(_year) + "' " +
									   "AND (stdistrict = '" + sqlText(_district) + "' AND stschool = '" + sqlText(_school) + "' " +
									   "OR (stldate IS NULL AND styear = '" + sqlText(_year) + "' AND stsidno " +
									   		"IN (SELECT DISTINCT scsidno FROM schedprd, resource WHERE " +
									   			"scyear = reyear AND reyear = '" + sqlText(_year) + "' " +
									   			"AND scdistrict = redistrict " +
									   			"AND redistrict = '" + sqlText(_district) + "' " +
									   			"AND scschool = reschool " +
									   			"AND revocdistrict = '" + sqlText(_district) + "' " +
									   			"AND revocschool IN ('" + sqlText(_school) + "' ) " +
									   			"AND resection = scsec " +
									   			"AND resection IN " +
									   				"(SELECT DISTINCT resection FROM resource WHERE " +
									   					"reyear = '" + sqlText(_year) + "' AND redistrict = '" + sqlText(_district) + "' " +
									   					"AND reschool IN ('" + sqlText(_school) + "' ) " +
									   					"AND reisremote = true))) " +
									   ") " +
									   "AND stsidno IN ('" + sqlText(_sidno) + "' ) " +
									   "AND ((lldatetime >= '" + ADF + "'::date) AND (lldatetime <='" + ADT +"'::date)) " +
									   "AND stdistrict = lldistrict AND stschool = llschool AND styear = llyear AND stsidno = llsidno ORDER BY lldatetime";
					
					//add resultset data to pamsdata
					Vector letHeadV = new Vector();
					letHeadV.add("llschool");
					letHeadV.add("lllettername");
					letHeadV.add("lldatetime");
					letHeadV.add("llarena");
					letHeadV.add("lllettersch");
					letHeadV.add("llcreatewho");
					letHeadV.add("llcreatetime");
					letterLog.set_HEADER(letHeadV);
					//add data

					Vector letDataV = new Vector();
					boolean letEmpty = true;	
					//create result set for letter log data
					ResultSet letRS = null;
			        try{
			        	letRS = dlink.executeQuery(lettersql);
						letRS.last();
						if(letRS.getRow() > 0){
							letRS.beforeFirst();
							while(letRS.next()){
								String llschool = StringUtil.scrub(letRS.getString("llschool"));
								String llettername = StringUtil.scrub(letRS.getString("lllettername"));
								String ldatetime = StringUtil.scrub(letRS.getString("lldatetime"));
								String larena = StringUtil.scrub(letRS.getString("llarena"));
								String llettersch = StringUtil.scrub(letRS.getString("lllettersch"));
								String lcreatewho = StringUtil.scrub(letRS.getString("llcreatewho"));
								String lcreatetime = StringUtil.scrub(letRS.getString("llcreatetime"));
								
								//set values to row
								Vector lRow = new Vector();
								lRow.add(llschool);
								lRow.add(llettername);
								lRow.add(ldatetime);
								lRow.add(larena);
								lRow.add(llettersch);
								lRow.add(lcreatewho);
								lRow.add(lcreatetime);
								
								//add values to main vector
								letDataV.add(lRow.clone());
								//add row to pamsdata
								letterLog.addRow(lRow);
							}
						if(letDataV.size() > 0)
						letEmpty = false;
						}
						else{
							miscLogFile.log("","NO LETTER LOG RECORDS FOUND in Letter Log Prep...","");
						}
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
			        finally{
						if (letRS != null)
							try {
								letRS.close();
							} catch (SQLException ex) {
								ex.printStackTrace();
							}
					}
					
					/*****Prepare Demographic Data*****/
					PamsData demoTable = new PamsData();
					try{	
						HashMap demoParam = new HashMap();
						demoParam.put("secadd", sa);
						demoParam.put("recnum", sr.getRecnum());
						demoParam.put("showssn", showSSN);
						demoParam.put("showalarms", _false);
						// "JPAMS" means the picture is resolved by setPic using the piclocal
						// param. Any other value is used as the base URL for PictureServlet. A
						// missing piclocal throws, and the demographic table stays empty.
						if(picUrl.equals("JPAMS")){
							boolean local = (Boolean)param.get("piclocal");
							picUrl = setPic(_sidno,_district,_year, local, con);
							demoParam.put("URL", picUrl);
						}
						else{
							demoParam.put("URL", picUrl + "PictureServlet?district=" + sr.getStdistrict() + "&year="+_year+"&sidno="+sr.getStsidno()+"");
						}
						
						stDemoPrint sdp = new stDemoPrint(con, demoParam);
						demoTable = sdp.getData();	
					
					}catch(Exception e){
						e.printStackTrace();
					}
					
					/**Prepare Transcript Data****/
				    PamsData trPD = null;
				    try{
				    	// The table is taken out so TRANMAP only carries the remaining transcript
				    	// parameters. A null map is logged and leaves trPD null.
				    	trPD = (PamsData) tranDataMap.get("table");
				    	tranDataMap.remove("table"); //remove the table once we've made the pamsdata out of it
				    }catch(Exception e){
				    	miscLogFile.logStackTrace("", "sbCourtReportLogic", "Cannot create TransMap", e.getStackTrace());
				    }
				    // With no transcript rows the section is switched off whatever the option
				    // said.
				    if(trPD == null || trPD.getRowCount() <= 0){//if no transcript data, don't print transcript
						sTranscript = _0;
				    }
				    
				    boolean isSPED = false;//determine if student on an IEP for transcripts data
					try{
						isSPED = mij.isSpedStudent(_sidno); 
					}catch(Exception e){
						isSPED = false;
					}
				    	
					/********* SBLC Referral *********/
					PamsData sRefIntPD = new PamsData();
					
					// Reason entries start with a two-character code. The whole entry, code plus
					// description, is printed.
					manReader mr = new manReader();  //For comparing the reason code from the refer table to the reason code and description from manuals db.
					Vector vManual = mr.getVector("sblcreferrea");
					
					Vector sbRefHead = new Vector(1, 1);//create header just once...
					sbRefHead.add("sbschool");
					sbRefHead.add("sbrefernum");
					sbRefHead.add("sbrefbyname");
					sbRefHead.add("sbrefdate");
					sbRefHead.add("sbrefcompletedate");					
					sbRefHead.add("stlunch");
					sbRefHead.add("sbrefreas1");
					sbRefHead.add("sbrefreas2");
					sbRefHead.add("sbrefreas3");
					sbRefHead.add("sbrefintcodes");
					//set header
					sRefIntPD.set_HEADER(sbRefHead);
					
					String sbRefIntsql = "SELECT sbrefernum, sbrefdate, sbschool, sbrefintcodes, sbrefbyname, sbrefcompletedate, sbrefreas1, sbrefreas2, sbrefreas3, stlunch " +
							"FROM sblcmast, stu0001 " +
							"WHERE styear = '" + sqlText(_year) + "' " +
								"AND stdistrict = '" + sqlText(_district) + "' " +
								"AND stsidno = '" + sqlText(_sidno) + "' " +
								"AND sbdistrict = '" + sqlText(_district) + "' "+
								"AND sbsidno = '" + sqlText(_sidno) + "' "+
								"AND (sbcreatedate>=to_date('" + ADF + "','MM/DD/YYYY') " +
									"AND date_trunc('day', sbcreatedate)<=to_date('" + ADT + "','MM/DD/YYYY')) "+
								"AND sbreftype = 'SBLC Referral' "+
							"ORDER BY sbrefernum";
					ResultSet sbRS = null;
					
			        try{
			        	sbRS = dlink.executeQuery(sbRefIntsql);
			        	// last() is false on an empty result, so no rows are added and REFINV is
			        	// cleared below.
			        	if(sbRS.last()){
							sbRS.beforeFirst();
							while(sbRS.next()){
								Vector sbRefV = new Vector(1, 1);
								sbRefV.add(StringUtil.scrub(sbRS.getString("sbschool")));
								sbRefV.add(StringUtil.scrub(sbRS.getString("sbrefernum")));
								sbRefV.add(StringUtil.scrub(sbRS.getString("sbrefbyname")));
								sbRefV.add(StringUtil.scrub(sbRS.getString("sbrefdate")));
								sbRefV.add(StringUtil.scrub(sbRS.getString("sbrefcompletedate")));
								// The first of 1 to 4 found anywhere in the value wins, so "12"
								// prints Free. Any other value is passed through unchanged.
								String lunch = StringUtil.scrub(sbRS.getString("stlunch"));//translate the lunch codes
								if(lunch.contains("1")){
									lunch = "Free";
								}	
								else if(lunch.contains("2")){
									lunch = "Reduced";
								}
								else if(lunch.contains("3")){
									lunch = "Paid";
								}
								else if(lunch.contains("4")){
									lunch = "Rejected";
								}
								sbRefV.add(lunch);
								
								String reas1 = StringUtil.scrub(sbRS.getString("sbrefreas1"));
								String temp1 = "";
								String reas2 = StringUtil.scrub(sbRS.getString("sbrefreas2"));
								String temp2 = "";
								String reas3 = StringUtil.scrub(sbRS.getString("sbrefreas3"));
								String temp3 = "";
								
								if (!reas1.equals("")){  //If the reason code has a value we will compare it to the list from manuals db.
									for (int i = 0; i < vManual.size(); i++){
										String temp = (String)vManual.elementAt(i);
										temp1 = temp.substring(0,2);
										if (reas1.equals(temp1)){ 	//If the reason code from manuals equals the ReasCode from the refer table we will continue logging.
												sbRefV.add(temp);
												break;		
										}
									}
									if (!reas1.equals(temp1)) sbRefV.add(reas1);	//no entry matches: write the code alone
								}
								else{
									//write only the code!
									sbRefV.add(reas1);
								}
								
								if (!reas2.equals("")){  //If the reason code has a value we will compare it to the list from manuals db.
									for (int i = 0; i < vManual.size(); i++){
										String temp = (String)vManual.elementAt(i);
										temp2 = temp.substring(0,2);
										if (reas2.equals(temp2)){ 	//If the reason code from manuals equals the ReasCode from the refer table we will continue logging.
												sbRefV.add(temp);
												break;		
										}
									}
									if (!reas2.equals(temp2)) sbRefV.add(reas2);	//no entry matches: write the code alone
								}
								else{
									//write the code only
									sbRefV.add(reas2);
								}
								
								if (!reas3.equals("")){  //If the reason code has a value we will compare it to the list from manuals db.
									for (int i = 0; i < vManual.size(); i++){
										String temp = (String)vManual.elementAt(i);
										temp3 = temp.substring(0,2);
										if (reas3.equals(temp3)){ 	//If the reason code from manuals equals the ReasCode from the refer table we will continue logging.
												sbRefV.add(temp);
												break;		
										}
									}
									if (!reas3.equals(temp3)) sbRefV.add(reas3);	//no entry matches: write the code alone
								}
								else{
									sbRefV.add(reas3);
								}
								sbRefV.add(StringUtil.scrub(sbRS.getString("sbrefintcodes")));
								//add Vector object to vector
								sRefIntPD.addRow(sbRefV);
							}
			        	}
			        }catch(Exception e){
			        	//stack trace deliberately not printed
			        }
			       
			        // Referral section is turned off when no rows were collected.
			        if(sRefIntPD == null || sRefIntPD.getRowCount() <= 0)
			        {//if no SBLC Referral data, don't print info
			       	 sRefInt = _0;
			        }
			    //End SBLC Referral
			    
		        /*********   SBLC RTI Referral   *********/ 
		        PamsData sRTIPD = new PamsData();
		        
		        mr = new manReader();//For comparing the reason code from the refer table to the reason code and description from manuals db.
				// Each manual matches on a different prefix length: two characters for reasons,
				// three for categories and four for interventions.
				Vector rtiVMan = mr.getVector("sblcrtireferrea");
				Vector rtiCat = mr.getVector("rti_intervention_category");
				Vector rtiInt = mr.getVector("rti_intervention");
				
				
				Vector sbRTIead = new Vector(1, 1);//create header just once...
				sbRTIead.add("sbschool");
				sbRTIead.add("sbrefernum");
				sbRTIead.add("sbrefbyname");
				sbRTIead.add("sbrefdate");
				sbRTIead.add("sbrefreas4");  //This field holds comma delimited reason codes.
				sbRTIead.add("sbtier");
				sbRTIead.add("sbcat");
				sbRTIead.add("sbinterv");
				//set header
				sRTIPD.set_HEADER(sbRTIead);
				String sbRTIsql = "";
				sbRTIsql = "SELECT sbrefernum, sbrefdate, sbschool, sbrefbyname, sbrefreas4 " +
			    	"FROM sblcmast, stu0001 " +
			    	"WHERE styear = '" + sqlText(_year) + "' " +
			    		"AND stdistrict = '" + sqlText(_district) + "' " +
			    		"AND sbdistrict = stdistrict " +
			    		"AND stsidno = '" + sqlText(_sidno) + "' " +
			    		"AND sbsidno = stsidno " +
			    		"AND (sbcreatedate>=to_date('" + ADF + "','MM/DD/YYYY') AND date_trunc('day', sbcreatedate)<=to_date('" + ADT + "','MM/DD/YYYY')) " +
			    		"AND sbreftype = 'RTI Referral' " +
			    	"ORDER BY sbrefernum";				

				ResultSet rtiRS = null;
		        try{
		        	rtiRS = dlink.executeQuery(sbRTIsql);
		        	if(rtiRS.last()){
		        		rtiRS.beforeFirst();
						while(rtiRS.next()){							
							String reasS = "";
							Vector sbRtiV = new Vector(1, 1);
							String sbrnum = StringUtil.scrub(rtiRS.getString("sbrefernum"));
							sbRtiV.add(StringUtil.scrub(rtiRS.getString("sbschool")));
							sbRtiV.add(sbrnum);
							sbRtiV.add(StringUtil.scrub(rtiRS.getString("sbrefbyname")));
							sbRtiV.add(StringUtil.scrub(rtiRS.getString("sbrefdate")));
							
							// sbrefreas4 holds one code or a comma list. A single code is replaced
							// by its full manual entry. For a list, each matched entry is appended
							// after ", " and the leading ", " is cut off. For example, codes
							// "01,03" become "<entry 01>, <entry 03>".
							String reas4 = StringUtil.scrub(rtiRS.getString("sbrefreas4"));
							StringTokenizer tokenizer = null;
							if (!reas4.equals("")){  //If the reason code has a value we will compare it to the list from manuals db.
								//tokenize the multiple values in sbrefreas4 if they are there
								if(!reas4.contains(",")){
									String temp1 = "";
									for (int i = 0; i < rtiVMan.size(); i++){
										String temp = (String)rtiVMan.elementAt(i);
										temp1 = temp.substring(0,2);										
										if (reas4.equals(temp1)){ 	//If the reason code from manuals equals the ReasCode from the refer table we will continue logging.
												reasS = temp;
												
												sbRtiV.add(reasS);
												break;		
										}
									}
									if (!reas4.equals(temp1)) sbRtiV.add(reas4);	//no entry matches: write the code alone
								}
								else{
									tokenizer = new StringTokenizer(reas4, ",");
									
									while (tokenizer.hasMoreTokens()){	//begin of token processing
										String tempReas = tokenizer.nextToken();
										String temp1 = "";
										for (int i = 0; i < rtiVMan.size(); i++){
											String temp = (String)rtiVMan.elementAt(i);
											temp1 = temp.substring(0,2);
											if (tempReas.equals(temp1)){ 	//If the reason code from manuals equals the ReasCode from the refer table we will continue logging.
													reasS += ", " + temp;													
													break;		
											}
										}
										if (!tempReas.equals(temp1)) reasS += ", " + tempReas;	//no entry matches: write the code alone
									}
									
									//drop the leading ", "
									reasS = reasS.substring(2);
									sbRtiV.add(reasS);
								}
							}
							else{
								sbRtiV.add(reas4);
							}
							
							//get tiers, cat, inter, data
							String tier = "";
							String cat = "";
							String intv = "";
					        // Interventions are limited to the same referral number and the same
					        // creation-date window as the referral, in sbsdate order.
					        String intSql = "SELECT sbtier, sbcat, sbinterv " +
					        		   		"FROM sblcint " +
					        		   		"WHERE sbsidno = '" + sqlText(_sidno) + "' " +
					        		   			"AND sbrefernum = '" + sqlText(sbrnum) + "' " +
					        		   			"AND (sbcreatedate>=to_date('" + ADF + "','MM/DD/YYYY') " +
					        		   			"AND date_trunc('day', sbcreatedate)<=to_date('" + ADT + "','MM/DD/YYYY')) " +
					        		   			"ORDER BY sbsdate";
					        try{
					        	ResultSet intRS = dlink.executeQuery(intSql);
					        	if(intRS.last()){
					        		intRS.beforeFirst();
					        		int count = 1;
					        		while(intRS.next()){	
					        				// One output row is written per intervention. The
					        				// first reuses the vector that already holds the
					        				// referral columns. Each later one rebuilds those
					        				// columns from the current referral row and reasS. A
					        				// referral with three interventions therefore yields
					        				// three rows that repeat its school, number, referrer,
					        				// date and reasons.
					        				if(count != 1){//If count = 1, we only need to add the data for the header already created, otherwise we need to create a new vector with old info like the ref # and add reason
					        					sbRtiV = new Vector(1, 1);
												sbRtiV.add(StringUtil.scrub(rtiRS.getString("sbschool")));
												sbRtiV.add(sbrnum);
												sbRtiV.add(StringUtil.scrub(rtiRS.getString("sbrefbyname")));
												sbRtiV.add(StringUtil.scrub(rtiRS.getString("sbrefdate")));
												sbRtiV.add(reasS);
					        				}
					        				
					        				sbRtiV.add(StringUtil.scrub(intRS.getString("sbtier"))); //tier
											
											//cat
					        				cat = StringUtil.scrub(intRS.getString("sbcat"));
											if (!cat.equals("")){  //If the reason code has a value we will compare it to the list from manuals db.
												String temp1 = "";
												for (int j = 0; j < rtiCat.size(); j++){
													String temp = (String)rtiCat.elementAt(j);
													temp1 = temp.substring(0,3);
													
													if (cat.equals(temp1)){ 	//If the reason code from manuals equals the ReasCode from the refer table we will continue logging.
															sbRtiV.add(temp);
															break;		
													}
												}
												if (!cat.equals(temp1)) sbRtiV.add(cat);	//no entry matches: write the code alone
											}
											else{
												//add blank
												sbRtiV.add(cat);
											}
											
											//inter
											intv = StringUtil.scrub(intRS.getString("sbinterv"));
											if (!intv.equals("")){  //If the reason code has a value we will compare it to the list from manuals db.
												String temp1 = "";
												for (int j = 0; j < rtiInt.size(); j++){													
													String temp = (String)rtiInt.elementAt(j);
													temp1 = temp.substring(0, 4);
													
													if (intv.equals(temp1)){ 	//If the reason code from manuals equals the ReasCode from the refer table we will continue logging.
															sbRtiV.add(temp);
															break;		
													}
												}
												if (!intv.equals(temp1)) sbRtiV.add(intv);	//no entry matches: write the code alone
											}
											else{
												//add blank
												sbRtiV.add(intv);
											}
											
											//add Vector object to vector
											sRTIPD.addRow(sbRtiV);
											
											count++;
					        		}
					        	}
					        	else{//if there is no SBLC data, add the info so row can be added!
					        		sbRtiV.add(tier);
									sbRtiV.add(cat);
									sbRtiV.add(intv);
					        		
									//add Vector object to vector
									sRTIPD.addRow(sbRtiV);
					        	}
					        }catch(Exception e){
							}
						}
		        	}
		        }catch(Exception e){
		        }	        
		        // RTI section is turned off when no rows were collected.
		        if(sRTIPD == null || sRTIPD.getRowCount() <= 0)
			        {//if no RTI Referral data, don't print info
			       	 sRTIRefInt = _0;
			        } 
		    //End RTI Referral
			        
		    /* ******************************************************************
		     *            SCHEDULE INFORMATION 
		     * *****************************************************************/
			PamsData schedPd = null;
			// One student per page, blank schedules included, as of the thru date. School and
			// sidno come from the student record, not from the params.
			HashMap schedHash = new HashMap();
			schedHash.put("printStuSched", "");
			schedHash.put("year", _year);
			schedHash.put("district", _district);
			schedHash.put("school", sr.getStschool());//get school from studentRecord (sr)
			schedHash.put("sidno", sr.getStsidno());
			schedHash.put("asofdateD", thruD);
			schedHash.put("userstate", "");
			schedHash.put("sortorder", " stldate desc ");
			schedHash.put("printBlankSchedsBool", true); //always show blank scheds
			schedHash.put("stusPerPage", String.valueOf(1));//always 1, there's only one student

			//make calls to get PD
			scPrintStudentSchedules cr = new scPrintStudentSchedules();
			PamsData prtPD = new PamsData();
			try{
			prtPD = cr.makeCalls(schedHash, con);
			//now grab from vector
			schedPd = (PamsData) prtPD.get_ROWS().elementAt(0);

			HashMap schedHM = new HashMap();
			schedHM.put("perPage", "1");
			schedHM.put("YEAR", _year);
			schedHM.put("UNSCHEDULED", String.valueOf(true));//always true
			schedHM.put("INCLUDELOCKER", String.valueOf(true));//always true
			schedHM.put("INCLUDEDOWTITLE", String.valueOf(true));//always true
			schedHM.put("MESSAGETOSTU", "");
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			// These options go to the report as SCMAP.
			HashMap schedHM = new HashMap();
			schedHM.put("perPage", "1");
			schedHM.put("YEAR", _year);
			schedHM.put("UNSCHEDULED", String.valueOf(true));//always true
			schedHM.put("INCLUDELOCKER", String.valueOf(true));//always true
			schedHM.put("INCLUDEDOWTITLE", String.valueOf(true));//always true
			schedHM.put("MESSAGETOSTU", "");
			//*********END PROCESS SCHEDULE AND SAVE DATA*******************************************
		    
			
			/* ******************************************************************
		     *            PARENT CONTACT LOG (PLL) Data 
		     * *****************************************************************/
			
			PamsData parentLog = new PamsData();
			boolean parentEmpty = true;
			
			Vector parDataV = new Vector();
			Vector parentHead = new Vector(1, 1);//create header just once...
			parentHead.add("district");
			parentHead.add("school");
			parentHead.add("contbyname");
			parentHead.add("conttype");
			parentHead.add("contrel");
			parentHead.add("contdate");
			parentHead.add("contdesc");
			
			//set header
			parentLog.set_HEADER(parentHead);
			// ******Prepare parent data********
			PamsData parReturnPD = new PamsData();
			HashMap parHM = new HashMap();
			parHM.put("year", _year);
			parHM.put("district", _district);
			parHM.put("school", _school);
			parHM.put("sidno", _sidno);
			parHM.put("contbyid", "");
			parHM.put("temode", _false);
			parHM.put("type", "getData");
			
				//add parent contact log data						
				try{
					parReturnPD = stParentContactLogLogic.getData(con, parHM, sa);
					int rowCount = parReturnPD.getRowCount();
					if(rowCount > 0){
						try{
							parReturnPD.beforeFirst();
						while(parReturnPD.next()){
							Vector row = new Vector(1, 1);
							row.add(StringUtil.scrub(parReturnPD.getString("district")));
							row.add(StringUtil.scrub(parReturnPD.getString("school")));
							row.add(StringUtil.scrub(parReturnPD.getString("contbyname")));
							row.add(StringUtil.scrub(parReturnPD.getString("conttype")));
							row.add(StringUtil.scrub(parReturnPD.getString("contrel")));
							row.add(StringUtil.scrub(parReturnPD.getString("contdate")));
							//remove html characters in description (contdesc)
							String desc = StringUtil.scrub(parReturnPD.getString("contdesc"));
							// Tags are removed non-greedily, then &nbsp; becomes a space.
							// "<b>Called</b>&nbsp;home" becomes "Called home". Other entities are
							// left as they are.
							String stripped = desc.replaceAll("\\<.*?\\>", "");
							if (stripped.contains("&nbsp;"))
							 stripped = stripped.replaceAll("&nbsp;", " ");
							row.add(stripped);
							
							//now add Vector object to vector
							parDataV.add(row.clone());
							//add the data to the pamsdata
							parentLog.addRow(row);
						}
						}catch(Exception e){
							miscLogFile.logStackTrace("", getTitle(), "Error getting parent contact data", e.getStackTrace());
						}
					}
					if(parDataV.size() > 0){
						parentEmpty = false;
					}
				}catch(Exception e){
					miscLogFile.logStackTrace("", getTitle(), "Error getting parent contact data 2", e.getStackTrace());
				}
			/**************Load Jasper Reports*****************/
			InputStream sblcCourtReport1 = rm.getClass().getResourceAsStream("/jasper/sblcCourtReport1.jasper");

			InputStream sblcCourtReport2 = rm.getClass().getResourceAsStream("/jasper/sblcCourtReport2.jasper");
		 	
			InputStream sblcCourtReport3 = rm.getClass().getResourceAsStream("/jasper/sblcCourtReport3.jasper");
		    
			InputStream sblcCourtReport4 = rm.getClass().getResourceAsStream("/jasper/sblcCourtReport4_2017_2.jasper");
			
			InputStream sblcCourtReport5 = rm.getClass().getResourceAsStream("/jasper/sblcCourtReport5_2017_1.jasper");
			
			InputStream sblcCourtReport6 = rm.getClass().getResourceAsStream("/jasper/sblcCourtReport6_2017_1.jasper");
			
			InputStream sblcCourtReport7 = rm.getClass().getResourceAsStream("/jasper/sblcCourtReport7.jasper");
			
			InputStream sblcCourtReport8 = rm.getClass().getResourceAsStream("/jasper/sblcCourtReport8.jasper");
			
			InputStream sblcCourtReport9 = rm.getClass().getResourceAsStream("/jasper/sblcCourtReport9.jasper");
			
			InputStream sblcCourtReport10 = rm.getClass().getResourceAsStream("/jasper/trTranscriptOfficial.jasper");
			
			InputStream sblcCourtReportLetLog = rm.getClass().getResourceAsStream("/jasper/sblcCourtReportLetLog.jasper");
			
			InputStream sblcCourtReportCallAttempts = rm.getClass().getResourceAsStream("/jasper/sblcCourtReportCallAttempts.jasper");
			
			InputStream sblcCourtReportCallAttemptsDetail = rm.getClass().getResourceAsStream("/jasper/sblcCourtReportCallAttemptsDetail.jasper");
			
			//parent contact log
			InputStream sblcCourtReportParentLog = rm.getClass().getResourceAsStream("/jasper/sblcCourtReportParentLog.jasper");
			//disc summary
			InputStream sblcCourtReportDiscSummary = rm.getClass().getResourceAsStream("/jasper/sblcCourtReportDiscSummary.jasper");
					
		/*Load the report parameter hash map*/
			HashMap hm = new HashMap();
			
			//The hashmap includes the jasperFile and its parameters		
			hm.put("sblcCourtReport1", sblcCourtReport1); //Key is the name of the jasper file and value is the InputStream of the jasper file
			hm.put("sblcCourtReport2", sblcCourtReport2);
			hm.put("sblcCourtReport3", sblcCourtReport3);
			hm.put("sblcCourtReport4", sblcCourtReport4);
			hm.put("sblcCourtReport5", sblcCourtReport5);
			hm.put("sblcCourtReport6", sblcCourtReport6);
			hm.put("sblcCourtReport7", sblcCourtReport7);
			hm.put("sblcCourtReport8", sblcCourtReport8);
			hm.put("sblcCourtReport9", sblcCourtReport9);
			hm.put("sblcCourtReport10", sblcCourtReport10);
			hm.put("sblcCourtReportLetLog", sblcCourtReportLetLog);
			hm.put("sblcCourtReportParentLog", sblcCourtReportParentLog);
			hm.put("sblcCourtReportDiscSummary", sblcCourtReportDiscSummary);
			hm.put("SIDNO", _sidno);
			hm.put("SCHOOL", _school);
			hm.put("YEAR", _year);
			hm.put("DISTRICT", _district);
			hm.put("FULLNAME", fullName);
			hm.put("GRADE", grade);	
			hm.put("SHOWATTEN",sShowAtten);//name of checkbox from  dialog panel
			// PRINTDEMO and SHOWSCHED are Booleans, while the other section flags are the strings
			// "1" or "0".
			hm.put("PRINTDEMO", showDemo);//name of checkbox from JDialogPanel
			hm.put("ENROLLMENT", sEnrollment);//name of checkbox from  dialog panel
			hm.put("DISCNOTES",sDiscNotes);//name of checkbox from JDialogPanel
			hm.put("DISCBASIC",sDiscBasic);//name of checkbox from JDialogPanel
			hm.put("DISCSUMMARY",sDiscSummary);//name of checkbox from JDialogPanel
			hm.put("CONDUCT",sConduct);//name of checkbox from JDialogPanel
			hm.put("LOG",sLog);//name of checkbox from JDialogPanel
			hm.put("LETTERLOG",sLetLog);//name of checkbox from JDialogPanel
			hm.put("PARENTLOG",sParent);//name of checkbox from JDialogPanel
			hm.put("TRANSCRIPT",sTranscript);//name of checkbox from JDialogPanel
			hm.put("DISCDETAIL",sDiscDetail);//name of checkbox from JDialogPanel
			hm.put("FAILHIST",sFailHist);//name of checkbox from JDialogPanel - hist
			hm.put("SCHOOLNAME", schoolName);
			hm.put("SCHOOLSTREET", schoolStreet);
			hm.put("SCHOOLCITY", schoolCity);
			hm.put("PRINCIPAL", principalName);
			hm.put("PGNAME", pgname);
			hm.put("PGRELATION", pgrelation);
			hm.put("SSN", ssn);
			hm.put("HOMEPHONE", hmPH);
			hm.put("EMERGENCYPHONE", emPH);		
			hm.put("BIRTHDATE", birth);
			hm.put("AGE", sageS);
			hm.put("SEX", sex);
			hm.put("ETHNIC",ethnic);
			hm.put("ADDMAIL", sAddMail);
			hm.put("MAJORS",sMajors);
			hm.put("MAJORSQUERY",majorQuery);
			hm.put("ADDDOMA", sAddDoma);
			hm.put("SPEC", spec);	
			hm.put("ADF",ADF);
			hm.put("ADT",ADT);
			hm.put("ADTCALL",ADTCALL);
			hm.put("SHOWATTEN",sShowAtten);//name of checkbox from  dialog panel
			hm.put("PRINTDEMO", showDemo);//name of checkbox from JDialogPanel
			hm.put("ENROLLMENT", sEnrollment);//name of checkbox from  dialog panel
			hm.put("CONDUCT",sConduct);//name of checkbox from JDialogPanel
			hm.put("LOG",sLog);//name of checkbox from JDialogPanel	
			hm.put("LETTERLOG",sLetLog);//name of checkbox from JDialogPanel	
			hm.put("TRANSCRIPT",sTranscript);//name of checkbox from JDialogPanel
			hm.put("DISCDETAIL",sDiscDetail);//name of checkbox from JDialogPanel
			hm.put("FAILHIST",sFailHist);//name of checkbox from JDialogPanel - name of hist
			hm.put("ATTFULL", sAttFull);
			hm.put("ATTHALF", sAttHalf);
			hm.put("ATTOTHER", sAttOther);
			hm.put("ATTUEX", sAttUEx);
			hm.put("ATTSUSP", sAttSusp);
			hm.put("ATTEX", sAttEx);
			hm.put("ATTEXT", sAttExt);
			hm.put("ATTPRES", sAttPres);
			// The isSPED flag is the one looked up for the transcript, separate from the
			// discipline statistics' own check.
			hm.put("isSPED", new Boolean(isSPED));

			hm.put("is504", new Boolean(is5041));
			hm.put("jtmds-DEMOTABLE", demoTable);//pamsdata object of demographic data
			hm.put("showalarms", _false);//always false
			hm.put("jtmds-TRANTABLE", trPD);//pamsdata object of transcript data
			hm.put("TRANMAP", tranDataMap);//transcript parameter map
			
			// Each table key is added only when the table has rows, so the report sees an absent
			// key for an empty section.
			if(!letEmpty)
			hm.put("jtmds-TBLLETTER", letterLog);
			
			if(!parentEmpty)
			hm.put("jtmds-TBLPARENT", parentLog);
			
			if(!isEmpty)
			hm.put("jtmds-TBLCOMMENTS", tblComments);
			
			if(!isEmpty2)
			hm.put("jtmds-TBLGRADE", tblGrade);//pamsdata object of grade data
		    
			//Call Attempts
			hm.put("CALLATTEMPTS",sCallAttempts);//name of checkbox from JDialogPanel
			hm.put("sblcCourtReportCallAttempts", sblcCourtReportCallAttempts); //call attempts summary jasper from the /jasper folder in the JAR
			
			hm.put("CALLATTEMPTSDETAIL",sCallAttemptsDetail);//name of checkbox from JDialogPanel
			hm.put("sblcCourtReportCallAttemptsDetail", sblcCourtReportCallAttemptsDetail); //call attempts detail jasper from the /jasper folder in the JAR
		    
			//End Call Attempts
			hm.put("REFINV",sRefInt);
			hm.put("jtmds-SBREFTABLE", sRefIntPD);//pamsdata object
			
			hm.put("RTIREFINV",sRTIRefInt);
			hm.put("jtmds-SBRTIREFTABLE", sRTIPD);//pamsdata object
			
			hm.put("SHOWSCHED",showSched);
			hm.put("jtmds-SCHEDTABLE",schedPd);//pamsdata object of schedule data
			hm.put("SCMAP", schedHM);//schedule parameter map
			
			//discipline summary
			hm.put("totalRef", totalRef);
			hm.put("isSusp", isSusp);
			hm.put("osSusp", osSusp);
			hm.put("isExp", isExp);
			hm.put("osExp", osExp);
			hm.put("totalDays", totalDays);
			hm.put("isSuspTotal", isSuspTotal);
			hm.put("osSuspTotal", osSuspTotal);
			hm.put("isExpTotal", isExpTotal);
			hm.put("osExpTotal", osExpTotal);
			
			miscLogFile.log("", "sbCourtReportLogic", "Finished .print");
			return hm;
		}

		/**
		 * Translates one comment code into text. The manual is chosen by district. A leading P or
		 * N adds an improvement prefix. Each entry ends in a space and a two-character code. An
		 * entry "Text AB" matches "AB" case-sensitively and contributes "Text". Every matching
		 * entry is appended, and an empty code returns "".
		 */
		private static String processComm(String district, String sComm){
			boolean bDo = false;
			String sReturn = "";
			manReader mr = new manReader();
			Vector vManual = mr.getVector(district.equals("026") ? "grade_comments_026" : "grade_comments2");
			//NOTE: This method checks the current value of the report card comment and assigns it something ie. "B" to "05 Aesthetic"
			if (sComm.equals("")){
				bDo = false;
			}
			else{
				bDo = true;
			}
			if (bDo){
				if (sComm.substring(0,1).equalsIgnoreCase("P"))
				{
					sReturn = "Shown Improvement - ";
				}
				else if (sComm.substring(0,1).equalsIgnoreCase("N"))
				{
					sReturn = "Improvement Needed - ";
				}
				else
				{
					sReturn = "";
				}
				for (int i = 0; i < vManual.size(); i++){
					String sTemp = (String)vManual.elementAt(i);
					int nTemp = sTemp.length();
					String sTemp2 = "";
					sTemp2 = sTemp.equalsIgnoreCase("") ? "ERROR" : sTemp.substring(nTemp-2,nTemp);
					if (sTemp.equalsIgnoreCase(""))
					{
						sTemp2 = "ERROR";
					}
					if(sTemp2.equals(sComm)){
						sReturn = sReturn + sTemp.substring(0, nTemp-3);//minus 3, because there is 2 for letter code plus space
					}
				}
			}
			return sReturn;
		}
		
		//loads the student record from stu0001
	    public static studentRecord getStudentRecord(PCLDataLink dlink, String year, String district, String school, String sidno, secAdd sa){
	    	studentRecord sr = null;
	    	try{
	        String sql = "SELECT * FROM stu0001 WHERE styear = '" + sqlText(year) + "' " +  "AND stdistrict = '" +  sqlText(district) + "' " + "AND stsidno = '" + sqlText(sidno) + "' " + "ORDER BY stedate DESC LIMIT 1";
	        miscLogFile.log("","<STUMASTER FIND SQL = ", sql);
	        ResultSet rs = dlink.executeQuery(sql, false);
        	rs.beforeFirst();
        	
			PamsData stuPD = new PamsData();
	    	if(rs.last()){
		    	   Vector headerV = new Vector(1,1);
		    	         // column names from the result set meta data
		    	        for( int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
		    	        {
		    	            String col = rs.getMetaData().getColumnName(c);
		    	              col = ((col==null)?"":col.trim());
		    	              headerV.addElement(col);
		    	         }
		    	             stuPD.set_HEADER( headerV);
		    	      rs.beforeFirst();
		    	      int numCol = rs.getMetaData().getColumnCount();
		    	      
		    	      while(rs.next())
		    	      {
		    	          //Grab each row of columns
		    	          Vector v = new Vector();
		    	          for (int i=0; i < numCol; i++) {
		    	        	  String st =  rs.getString(i+1);
		    	              st =	((st==null)?"":st.trim());
		    	              v.add(st);
		    	          }
		    	           //Add entire row to PamsData
		    	           stuPD.addRow(v);
		    	  	  }
	    	  }
	    	//make a studentUtility object...
	    	studentUtility su = new studentUtility();
	    	su.setPamsData(stuPD);
	    	sr = su.getStudentRecord();
	    	
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	return sr;
	    }
	    
	    //helper for deciding if they have sec to show log
	    private static boolean hasLogSec(secAdd sa){
	    	try{
	    		if(sa==null){
	    			return false;
	    		}
		    	String profile = sa.getUserProfile();
		    	boolean is700 = sa.getSchool().equals("700"); //district headquarters
		    	Vector non700users = new Vector(Arrays.asList(new String[]{"PR","SU","CW","AP","CO"}));
		    	if(profile.equals("AD")&&is700||non700users.contains(profile)){
		    		return true;
		    	}
		    	return false;
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		return false;
	    	}
	    }
	    
	    /**
	     * Column names for the printed parameter table.
	     */
	    public static Vector getPrintHeader() {
		    Vector v = new Vector();
		    v.add("param");
		    v.add("data");
		    return v;

	  }
		    
		    
		    /**
		     * The local mode looks for images/<sidno>.jpg relative to the working directory and
		     * returns null when it is absent. Otherwise the URL comes from the picture server for
		     * that district and year.
		     */
		    public static String setPic(String sidno,String dist,String year, boolean _PICLOCAL, Connection con)
			{
			    String pic = null;
			    
			    if(_PICLOCAL)
			    {
				try
			      {
			    File testFile= new File("images/" + sidno + ".jpg");
			      if (testFile.exists()){
			      pic = "images/" + sidno + ".jpg";
			      }
			      if (!testFile.exists()){
			    	  pic=null;
			      }


			}catch(Exception e){
				pic=null;
			}
			    }
			    else//picture server
			    {
			    	HashMap param = new HashMap();
			    	param.put("district", dist);
			    	param.put("year", year);
			    	
			    	PictureTest pc = new PictureTest(param, null);
			    	//Change server if needed
			    	pc.changeServer(dist, year, con);
			    	//Get student picture
			    	pc.getStudentImage(sidno, 1200);
			    	pic= pc.getUrlString();		    	
			    }
				return pic;
			}
			
			
			/**
			 * Quotes are stripped, blank items dropped and items added unscrubbed, so "'A', B"
			 * gives "A" and " B". An empty list becomes the single entry "*".
			 */
			private static Vector csvToVector(String csv, secAdd sa){
				Vector retV = new Vector();
				try{
					String tmpCSV = csv.replaceAll("'", "");
					
					if(tmpCSV.equals("")){
						retV.add("*");
					}
					else{
						String[] tmpValues = tmpCSV.split(",");
						for(int v = 0; v < tmpValues.length;v++){
							if(!TalveLio.misc.StringUtil.scrub(tmpValues[v]).equals("")){
								retV.add(tmpValues[v]);
							}
						}
					}				
					
				}catch(Exception e){
					miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
				}
				return retV;
			}
			
			/****************HELPERS*******************/
		    //Check to see if student is a SPED student
			private static boolean getIsSped(studentRecord sr){
				// True only for the two sped types checked here.
				if((sr.getSpedType()==sr._SPEDSTU||sr.getSpedType()==sr._SPEDSPEECH)){
					return true;
				}
				return false;
			}
			private static boolean getIs504(studentRecord sr){
				return sr.is504();
			}
			
			//doubles single quotes so a value cannot end its SQL string literal
			private static String sqlText(String value){
				return value == null ? null : value.replace("'", "''");
			}
			
			private static String getTitle(){
				String title = "<sbCourtReportLogic>";
				return title;
			}
}
