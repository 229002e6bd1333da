package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscJPAMSUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Merges an incoming personnel record into the matching personalinfo row. The row is keyed by SSN
 * and trimmed district. Only columns whose incoming value is non-empty and differs from the stored
 * value are rewritten.
 */
public class peProcessIsisRecord {

	
	/**
	 * When true, the SSN of every row about to be updated is printed to standard output.
	 */
	boolean debugBool = true;
	miscJPAMSUtils mutil = null;
	PCLDataLink dlink = null;
	PreparedStatement getPersonalinfo = null;
	
	
	/**
	 * Returns true only when at least one column differed and the update statement ran without
	 * throwing. A zero-row update still returns true. Incoming strings must be non-null, except
	 * the four that are defaulted to "" further down. Any other null that reaches an equals() call
	 * throws, and the outer handler turns that into false. Dates must arrive as yyyy-MM-dd text,
	 * because the update converts them with to_date using that pattern.
	 */
	public boolean updatePersonalinfoRec2(
			  					int hrRecnum, String ssn, String pepLastName, 
			                         String pepSuffix, String pepFirstName, 
			                         String pepMiddleName, String pepSex, 
			                         String pepEduLvl, String pepRetire,
			                         String pepRetireeRtn, String pepEmployeeStatusCode, Vector pepHQV,
			                         String pepCertExceptS, String distS, boolean chkDemoBool,
			                         boolean chkHQBool, Connection inconn, String dobS, 
			                         String maritalstatS, 
			                         String addrtype1S, String street11S, 
			                         String street21S, String city1S, String districtname1S,
			                         String state1S, String zip1S, String countrycode1S, 
			                         String phonetype1S, String phone1S, String addrtype2S, String street12S, 
			                         String street22S, String city2S, String districtname2S, 
			                         String state2S, String zip2S, String countrycode21S, String phonetype2S,
			                         String phone2S, 
			                         String contractenddateS, String ethnicityS, String nationalityS, 
			                         String militarydutystatusS, String pecountryofcitizenshipS, 
			                         String pecountryofcitizenshipcodeS, 
			                         String race1S, String race2S, String race3S, 
			                         String race4S, String race5S, String hiredateS, String leavedateS, String leavereasonS) {
		

		  // chkDemoBool overrides all other booleans passed in and tells us whether we 
		  // are going to actually do anything in this method
		  if(!chkDemoBool) {
		    return false;
		  }

		  // Becomes true once any column differs, and is reset to false on any caught exception.
		  // It is the method's return value.
		  boolean recChanged = false;
		  // dlink is bound once per instance, to the first connection seen. Later calls with a
		  // different inconn still prepare the update through that first link.
		  if (dlink == null) setdlink(inconn); 
		  String SQL = null;
		  
		  // miscJPAMSUtils is set up from just a connection to the supporting DB
		  try {
		    // mutil is rebuilt on every call. If that fails, the error is only logged and
		    // processing continues.
		    mutil = new miscJPAMSUtils(inconn);
		  } catch (Exception setupmutil) {
		    setupmutil.printStackTrace();
		    System.out.println("in peProcessIsisRecord, exception 'setupmutil' is:  " + setupmutil.getMessage());
		  }		  

		  ResultSet rs = null;

		  try {
			  // The lookup statement is set up again on every call before its parameters are
			  // bound.
			  setpinfoPStmt(inconn);
		
			  // trim the district before looking the record up
		      if(distS == null) { distS = ""; }
		      distS = distS.trim();
		      
			  // The trimmed district is bound here and again in the update's where clause. The
			  // lookup and the update therefore address the same key. The SSN is used as given,
			  // without trimming.
			  getPersonalinfo.setString(1, ssn);
			  getPersonalinfo.setString(2, distS);

			  rs = getPersonalinfo.executeQuery();
			  // A missing row means no update, and the method returns false. If several rows
			  // match, only the first is compared and updated, although the update's where clause
			  // covers every row with the same SSN and district. JDBC's first() throws on a
			  // forward-only result set, so the lookup statement must produce a scrollable one.
			  if(rs.first()) {
			    String fLastName = rs.getString("pelastname");
			    String fSuffix = rs.getString("pegensuffix");
			    String fFirstName = rs.getString("pefirstname");
			    String fMiddleName = rs.getString("pemiddlename");
			    String fSex = rs.getString("pesex");
			    String fRace1 = rs.getString("perace1");
			    String fRace2 = rs.getString("perace2");
			    String fRace3 = rs.getString("perace3");
			    String fRace4 = rs.getString("perace4");
			    String fRace5 = rs.getString("perace5");
			    String fEduLvl = rs.getString("pehighestedu");
			    String fRetire = rs.getString("peretire");
			    String fRetireeRtn = rs.getString("peretiree");
			    String fEmployeeStatusCode = rs.getString("peemployeestatuscode");
			    String fdobS = rs.getString("pebirthdate");
			    String fmaritalstatS = rs.getString("pemaritalstatus");
			    String faddrtype1S = rs.getString("peaddresstype1");
			    String fstreet11S = rs.getString("pestreet1");
			    String fstreet21S = rs.getString("peaptrmno1");
			    String fcity1S = rs.getString("pecity1");
			    String fdistrictname1S = rs.getString("pecounty1");
			    String fstatecode1S = rs.getString("pestatecode1");
			    String fzip1S = rs.getString("pezipcode1");
			    String fcountrycode1S = rs.getString("pecountrycode1");
			    String fphonetype1S = rs.getString("pecommunicationnotype1");
			    String fphone1S = rs.getString("pecommunicationno1");
			    String faddrtype2S = rs.getString("peaddresstype2");
			    String fstreet12S = rs.getString("pestreet2");
			    String fstreet22S = rs.getString("peaptrmno2");
			    String fcity2S = rs.getString("pecity2");
			    String fdistrictname2S = rs.getString("pecounty2");
			    String fstate2S = rs.getString("pestatecode2");
			    String fzip2S = rs.getString("pezipcode2");
			    String fcountrycode21S = rs.getString("pecountrycode2");
			    String fphonetype2S = rs.getString("pecommunicationnotype2");
			    String fphone2S = rs.getString("pecommunicationno2");
			    String fethnicityS = rs.getString("peethnicity");
			    String fnationalityS = rs.getString("peoriginsubgroup1");
			    String fmilitarydutystatusS = rs.getString("pedutystatus");
			    String fpecountryofcitizenshipS = rs.getString("pecountryofcitizenship");
			    String fpecountryofcitizenshipcodeS = rs.getString("pecountryofcitizenshipcode");
			    String fhiredateS = rs.getString("pehiredate");
			    String fleavedateS = rs.getString("peleavedate");
			    String fleavereasonS = rs.getString("peleavereason");
			    
			    // handle nulls encountered
			    if(fLastName == null) { fLastName = ""; }
		        if(fSuffix == null) { fSuffix = ""; }
		        if(fFirstName == null) { fFirstName = ""; }
		        if(fMiddleName == null) { fMiddleName = ""; }
			    if(fSex == null) { fSex = ""; }
		    	if(fRace1 == null) { fRace1 = ""; }
		        if(fRace2 == null) { fRace2 = ""; }
		        if(fRace3 == null) { fRace3 = ""; }
		        if(fRace4 == null) { fRace4 = ""; }
		        if(fRace5 == null) { fRace5 = ""; }
		        if(fEduLvl == null) { fEduLvl = ""; }
	            if(fRetire == null) { fRetire = ""; }
	            if(fRetireeRtn == null) { fRetireeRtn = ""; }
	            if(fEmployeeStatusCode == null) {  fEmployeeStatusCode = ""; }
	            if(fdobS == null) {  fdobS = ""; }
	            if(fmaritalstatS == null) {  fmaritalstatS = ""; }
	            if(faddrtype1S == null) {  faddrtype1S = ""; }
	            if(fstreet11S == null) {  fstreet11S = ""; }
	            if(fstreet21S == null) {  fstreet21S = ""; }
	            if(fcity1S == null) {  fcity1S = ""; }
	            if(fdistrictname1S == null) {  fdistrictname1S = ""; }
	            if(fstatecode1S == null) {  fstatecode1S = ""; }
	            if(fzip1S == null) {  fzip1S = ""; }
	            if(fcountrycode1S == null) {  fcountrycode1S = ""; }
	            if(fphonetype1S == null) {  fphonetype1S = ""; }
	            if(fphone1S == null) {  fphone1S = ""; }
	            if(faddrtype2S == null) {  faddrtype2S = ""; }
	            if(fstreet12S == null) {  fstreet12S = ""; }
	            if(fstreet22S == null) {  fstreet22S = ""; }
	            if(fcity2S == null) {  fcity2S = ""; }
	            if(fdistrictname2S == null) {  fdistrictname2S = ""; }
	            if(fstate2S == null) {  fstate2S = ""; }
	            if(fzip2S == null) {  fzip2S = ""; }
	            if(fcountrycode21S == null) {  fcountrycode21S = ""; }
	            if(fphonetype2S == null) {  fphonetype2S = ""; }
	            if(fphone2S == null) {  fphone2S = ""; }
	            if(fethnicityS == null) {  fethnicityS = ""; }
	            // These four lines normalise incoming parameters, not stored values. A null
	            // nationality, duty status, citizenship or citizenship code is treated as "" and
	            // so never overwrites anything. Every other incoming parameter has no such guard.
	            if(nationalityS == null) {  nationalityS = ""; }
	            if(militarydutystatusS == null) {  militarydutystatusS = ""; }
	            if(pecountryofcitizenshipS == null) {  pecountryofcitizenshipS = ""; }
	            if(pecountryofcitizenshipcodeS == null) {  pecountryofcitizenshipcodeS = ""; }
	            // From here on, the stored values are again the ones being defaulted.
	            if(fnationalityS == null) {  fnationalityS = ""; }
	            if(fmilitarydutystatusS == null) {  fmilitarydutystatusS = ""; }
	            if(fpecountryofcitizenshipS == null) {  fpecountryofcitizenshipS = ""; }
	            if(fpecountryofcitizenshipcodeS == null) {  fpecountryofcitizenshipcodeS = ""; }
	            if(fhiredateS == null) {  fhiredateS = ""; }
	            if(fleavedateS == null) {  fleavedateS = ""; }
	            if(fleavereasonS == null) {  fleavereasonS = ""; }
			    
		          // Each flag marks one column to be included in the update. The same flags drive
		          // both the SET list and the parameter binding, which keeps the two in step.
		          boolean lnameBool = false;
		          boolean suffixBool = false;
		          boolean fnameBool = false;
		          boolean midnameBool = false;
		          boolean sexBool = false;
		          boolean race1Bool = false;
		          boolean race2Bool = false;
		          boolean race3Bool = false;
		          boolean race4Bool = false;
		          boolean race5Bool = false;
		          boolean edulvlBool = false;
		          boolean retireBool = false;
		          boolean retirertnBool = false;
		          boolean empstatcodeBool = false;
		          boolean dobBool = false;
		          boolean maritalBool = false;
		          boolean addrtype1Bool = false;
		          boolean street11Bool = false;
		          boolean street21Bool = false;
		          boolean city1Bool = false;
		          boolean distname1Bool = false;
		          boolean statecode1Bool = false;
		          boolean zip1Bool = false;
		          boolean countrycode1Bool = false;
		          boolean phonetype1Bool = false;
		          boolean phone1Bool = false;
		          boolean addrtype2Bool = false;
		          boolean street12Bool = false;
		          boolean street22Bool = false;
		          boolean city2Bool = false;
		          boolean distname2Bool = false;
		          boolean statecode2Bool = false;
		          boolean zip2Bool = false;
		          boolean countrycode2Bool = false;
		          boolean phonetype2Bool = false;
		          boolean phone2Bool = false;
		          boolean ethnicBool = false;
		          boolean nationalityBool = false;
		          boolean militaryBool = false;
		          boolean countrycitizenBool = false;
		          boolean countrycitizencodeBool = false;
		          boolean hiredateBool = false;
		          boolean leavedateBool = false;
		          boolean leavereasonBool = false;
			    
			              
			    
		          // The pattern used for every field: trim the stored value, then compare it to
		          // the incoming value as given. An empty incoming value never clears a column;
		          // the empty branch keeps the stored value. Because only the stored side is
		          // trimmed, stored "SMITH " against incoming "SMITH" counts as equal. Incoming
		          // "SMITH " against stored "SMITH" counts as changed and is written with the
		          // trailing space.
		          if (!fLastName.trim().equals(pepLastName)) {
		            if(pepLastName.equals("")) {
		              ;
		            } else {
		              fLastName = pepLastName;
		              recChanged = true;
		              lnameBool = true;
		            }
		          }
			    
		          if (!fSuffix.trim().equals(pepSuffix)) {
		            if(pepSuffix.equals("")) {
		              ;
		            } else {
		              fSuffix = pepSuffix;
		              recChanged = true;
		              suffixBool = true;
		            }
		          }
		          if (!fFirstName.trim().equals(pepFirstName)) {
		            if(pepFirstName.equals("")) {
		              ;
		            } else {
		              fFirstName = pepFirstName;
		              recChanged = true;
		              fnameBool = true;
		            }
		          }
		          if (!fMiddleName.trim().equals(pepMiddleName)) {
		            if(pepMiddleName.equals("")) {
		              ;
		            } else {
		              fMiddleName = pepMiddleName;
		              recChanged = true;
		              midnameBool = true;
		            }
		          }
		          if (!fSex.trim().equals(pepSex)) {
		            if(pepSex.equals("")) {
		              ;
		            } else {
		              fSex = pepSex;
		              recChanged = true;
		              sexBool = true;
		            }
		          }
		        
		          // Race columns 1 to 5 are compared here together. In the SET list, however, race
		          // 1 follows sex, while races 2 to 5 come after citizenship code.
		          if (!fRace1.trim().equals(race1S)) {
		            if(race1S.equals("")) {
		              ;
		            } else {
		              fRace1 = race1S;
		              recChanged = true;
		              race1Bool = true;
		            }
		          }

		          if (!fRace2.trim().equals(race2S)) {
		              if(race2S.equals("")) {
		                ;
		              } else {
		                fRace2 = race2S;
		                recChanged = true;
		                race2Bool = true;
		              }
		            }
		          
		          if (!fRace3.trim().equals(race3S)) {
		              if(race3S.equals("")) {
		                ;
		              } else {
		                fRace3 = race3S;
		                recChanged = true;
		                race3Bool = true;
		              }
		            }
		          
		          if (!fRace4.trim().equals(race4S)) {
		              if(race4S.equals("")) {
		                ;
		              } else {
		                fRace4 = race4S;
		                recChanged = true;
		                race4Bool = true;
		              }
		            }
		          
		          if (!fRace5.trim().equals(race5S)) {
		              if(race5S.equals("")) {
		                ;
		              } else {
		                fRace5 = race5S;
		                recChanged = true;
		                race5Bool = true;
		              }
		            }
		          
		          
		          if (!fEduLvl.trim().equals(pepEduLvl)) {
		            if(pepEduLvl.equals("")) {
		              ;
		            } else {
		              fEduLvl = pepEduLvl;
		              recChanged = true;
		              edulvlBool = true;
		            }
		          }
		          
		          if (!fRetire.trim().equals(pepRetire)) {
		            if(pepRetire.equals("")) {
		              ;
		            } else {
		              fRetire = pepRetire;
		              recChanged = true;
		              retireBool = true;
		            }
		          }
		          
		          if (!fRetireeRtn.trim().equals(pepRetireeRtn)) {
		            if(pepRetireeRtn.equals("")) {
		              ;
		            } else {
		              fRetireeRtn = pepRetireeRtn;
		              recChanged = true;
		              retirertnBool = true;
		            }
		          }

		          if (!fEmployeeStatusCode.trim().equals(pepEmployeeStatusCode)) {
		            if(pepEmployeeStatusCode.equals("")) {
		              ;
		            } else {
		              fEmployeeStatusCode = pepEmployeeStatusCode;
		              recChanged = true;
		              empstatcodeBool = true;
		            }
		          }
		          
		          
		          // The date comparison is textual. The stored value is whatever getString returns
		          // for pebirthdate. An unchanged date only counts as equal if that text matches
		          // dobS exactly, for example "1970-01-31" against "1970-01-31". Otherwise the
		          // date is rewritten on every call.
		          if (!fdobS.trim().equals(dobS)) {
			            if(dobS.equals("")) {
			              ;
			            } else {
			              fdobS = dobS;
			              recChanged = true;
			              dobBool = true;
			            }
			          }
		          
		          if (!fmaritalstatS.trim().equals(maritalstatS)) {
			            if(maritalstatS.equals("")) {
			              ;
			            } else {
			              fmaritalstatS = maritalstatS;
			              recChanged = true;
			              maritalBool = true;
			            }
			          }
		          
		          if (!faddrtype1S.trim().equals(addrtype1S)) {
			            if(addrtype1S.equals("")) {
			              ;
			            } else {
			              faddrtype1S = addrtype1S;
			              recChanged = true;
			              addrtype1Bool = true;
			            }
			          }
		          
		          if (!fstreet11S.trim().equals(street11S)) {
			            if(street11S.equals("")) {
			              ;
			            } else {
			              fstreet11S = street11S;
			              recChanged = true;
			              street11Bool = true;
			            }
			          }
		          
		          if (!fstreet21S.trim().equals(street21S)) {
			            if(street21S.equals("")) {
			              ;
			            } else {
			              fstreet21S = street21S;
			              recChanged = true;
			              street21Bool = true;
			            }
			          }
		          
		          if (!fcity1S.trim().equals(city1S)) {
			            if(city1S.equals("")) {
			              ;
			            } else {
			              fcity1S = city1S;
			              recChanged = true;
			              city1Bool = true;
			            }
			          }
		          
		          if (!fdistrictname1S.trim().equals(districtname1S)) {
			            if(districtname1S.equals("")) {
			              ;
			            } else {
			              fdistrictname1S = districtname1S;
			              recChanged = true;
			              distname1Bool = true;
			            }
			          }
		          
		          if (!fstatecode1S.trim().equals(state1S)) {
			            if(state1S.equals("")) {
			              ;
			            } else {
			              fstatecode1S = state1S;
			              recChanged = true;
			              statecode1Bool = true;
			            }
			          }
		          
		          if (!fzip1S.trim().equals(zip1S)) {
			            if(zip1S.equals("")) {
			              ;
			            } else {
			              fzip1S = zip1S;
			              recChanged = true;
			              zip1Bool = true;
			            }
			          }
		          
		          if (!fcountrycode1S.trim().equals(countrycode1S)) {
			            if(countrycode1S.equals("")) {
			              ;
			            } else {
			              fcountrycode1S = countrycode1S;
			              recChanged = true;
			              countrycode1Bool = true;
			            }
			          }
		          
		          if (!fphonetype1S.trim().equals(phonetype1S)) {
			            if(phonetype1S.equals("")) {
			              ;
			            } else {
			              fphonetype1S = phonetype1S;
			              recChanged = true;
			              phonetype1Bool = true;
			            }
			          }
		          
		          if (!fphone1S.trim().equals(phone1S)) {
			            if(phone1S.equals("")) {
			              ;
			            } else {
			              fphone1S = phone1S;
			              recChanged = true;
			              phone1Bool = true;
			            }
			          }
		          
		          if (!faddrtype2S.trim().equals(addrtype2S)) {
			            if(addrtype2S.equals("")) {
			              ;
			            } else {
			              faddrtype2S = addrtype2S;
			              recChanged = true;
			              addrtype2Bool = true;
			            }
			          }
		          
		          if (!fstreet12S.trim().equals(street12S)) {
			            if(street12S.equals("")) {
			              ;
			            } else {
			              fstreet12S = street12S;
			              recChanged = true;
			              street12Bool = true;
			            }
			          }
		          
		          if (!fstreet22S.trim().equals(street22S)) {
			            if(street22S.equals("")) {
			              ;
			            } else {
			              fstreet22S = street22S;
			              recChanged = true;
			              street22Bool = true;
			            }
			          }
		          
		          if (!fcity2S.trim().equals(city2S)) {
			            if(city2S.equals("")) {
			              ;
			            } else {
			              fcity2S = city2S;
			              recChanged = true;
			              city2Bool = true;
			            }
			          }
		          
		          if (!fdistrictname2S.trim().equals(districtname2S)) {
			            if(districtname2S.equals("")) {
			              ;
			            } else {
			              fdistrictname2S = districtname2S;
			              recChanged = true;
			              distname2Bool = true;
			            }
			          }
		          
		          if (!fstate2S.trim().equals(state2S)) {
			            if(state2S.equals("")) {
			              ;
			            } else {
			              fstate2S = state2S;
			              recChanged = true;
			              statecode2Bool = true;
			            }
			          }
		          
		          if (!fzip2S.trim().equals(zip2S)) {
			            if(zip2S.equals("")) {
			              ;
			            } else {
			              fzip2S = zip2S;
			              recChanged = true;
			              zip2Bool = true;
			            }
			          }
	  
		          if (!fcountrycode21S.trim().equals(countrycode21S)) {
			            if(countrycode21S.equals("")) {
			              ;
			            } else {
			              fcountrycode21S = countrycode21S;
			              recChanged = true; 
			              countrycode2Bool = true;
			            }
			          }
		          
		          if (!fphonetype2S.trim().equals(phonetype2S)) {
			            if(phonetype2S.equals("")) {
			              ;
			            } else {
			              fphonetype2S = phonetype2S;
			              recChanged = true;
			              phonetype2Bool = true;
			            }
			          }
		          
		          if (!fphone2S.trim().equals(phone2S)) {
			            if(phone2S.equals("")) {
			              ;
			            } else {
			              fphone2S = phone2S;
			              recChanged = true;
			              phone2Bool = true;
			            }
			          }
	
		          
		          if (!fethnicityS.trim().equals(ethnicityS)) {
			            if(ethnicityS.equals("")) {
			              ;
			            } else {
			              fethnicityS = ethnicityS;
			              recChanged = true;
			              ethnicBool = true;
			            }
			          }
		          

		          if (!fnationalityS.trim().equals(nationalityS)) {
			            if(nationalityS.equals("")) {
			              ;
			            } else {
			              fnationalityS = nationalityS;
			              recChanged = true;
			              
			              nationalityBool = true;
			            }
			          }		          
		          

		          if (!fmilitarydutystatusS.trim().equals(militarydutystatusS)) {
			            if(militarydutystatusS.equals("")) {
			              ;
			            } else {
			              fmilitarydutystatusS = militarydutystatusS;
			              recChanged = true;
			              militaryBool = true;
			            }
			          }		          
		          
		          
		          if (!fpecountryofcitizenshipS.trim().equals(pecountryofcitizenshipS)) {
			            if(pecountryofcitizenshipS.equals("")) {
			              ;
			            } else {
			              fpecountryofcitizenshipS = pecountryofcitizenshipS;
			              recChanged = true;
			              countrycitizenBool = true;
			            }
			          }		          
		          

		          if (!fpecountryofcitizenshipcodeS.trim().equals(pecountryofcitizenshipcodeS)) {
			            if(pecountryofcitizenshipcodeS.equals("")) {
			              ;
			            } else {
			              fpecountryofcitizenshipcodeS = pecountryofcitizenshipcodeS;
			              recChanged = true;
			              countrycitizencodeBool = true;
			            }
			          }		          
		          
		          
		          // Hire and leave dates follow the same textual comparison. They are written
		          // through to_date with 'yyyy-MM-dd'.
		          if(!fhiredateS.trim().equals(hiredateS)) {
		        	  if(hiredateS.equals("")) {
		        		  ;
		        	  } else {
			        	  fhiredateS = hiredateS;
			        	  recChanged = true;
			        	  hiredateBool = true;
		        	  }
		          }
		          
		          if(!fleavedateS.trim().equals(leavedateS)) {
		        	  if(leavedateS.equals("")) {
		        		  ;
		        	  } else {
			        	  fleavedateS = leavedateS;
			        	  recChanged = true;
			        	  leavedateBool = true;
		        	  }
		          }
		          
		          // only test if leave reason needs to be changed if leave date
		          // is not ""
		          if(!fleavedateS.equals("")) {
			          // fleavedateS has already been replaced by a non-empty incoming leave date,
			          // if there was one. A new leave date therefore makes the leave reason
			          // eligible for update in the same call. A reason arriving while no leave
			          // date is stored or incoming is ignored.
			          if(!fleavereasonS.trim().equals(leavereasonS)) {
			        	  if(leavereasonS.equals("")) {
			        		  ;
			        	  } else {
				        	  fleavereasonS = leavereasonS;
				        	  recChanged = true;
				        	  leavereasonBool = true;
			        	  }
			          }
		          }

			    
			    
			    
		          // Any failure while building, preparing or running the update is caught just
		          // below. That sets the result to false, but the method still returns normally.
		          if (recChanged == true) {
			        // build the update from the changed columns only
			        try {
			          // Example with only last name and birth date changed: "update personalinfo
			          // set pelastname=?,pebirthdate=to_date(?,'yyyy-MM-dd') where pessn=? and
			          // pedistrict=? ". Parameters 1 and 2 are the new values, 3 is the SSN and 4
			          // is the trimmed district.
			          SQL = "update personalinfo set ";
			          // appended tracks whether a column is already in the list. A comma is placed
			          // only between entries, never before the first one or after the last.
			          boolean appended = false;
			          if(lnameBool == true) {
			            SQL = SQL + "pelastname=?"; appended = true;
			          }
					    
			          if(suffixBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "pegensuffix=?"; appended = true;
			          }
					    
			          if(fnameBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "pefirstname=?"; appended = true;				      
			          }
					    
			          if(midnameBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "pemiddlename=?"; appended = true;
			          }
					    
			          if(sexBool == true) {
		    	        if(appended) { SQL = SQL + ","; }
		        	    SQL = SQL + "pesex=?"; appended = true;
			          }
					    
			          // Race 1 sits here in the column order. Races 2 to 5 are appended after
			          // citizenship code. The binding section below must follow this exact order.
			          if(race1Bool == true) {				      
			    	    if(appended) { SQL = SQL + ","; }
			    	    SQL = SQL + "perace1=?"; appended = true;
			          }
		   
					    
			          if(edulvlBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "pehighestedu=?"; appended = true;
			          }
					    
			          if(retireBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "peretire=?"; appended = true;				      
			          }
					    
			          if(retirertnBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "peretiree=?"; appended = true;
			          }
				      
			          if(empstatcodeBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "peemployeestatuscode=?"; appended = true;
			          }
		          
			          if(dobBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            // to_date with this pattern requires the bound text to be yyyy-MM-dd.
				            // Text in another form makes the database reject the update, and the
				            // catch below then returns false.
				            SQL = SQL + "pebirthdate=to_date(?,'yyyy-MM-dd')"; appended = true;
				      }	
			          
			          if(maritalBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pemaritalstatus=?"; appended = true;
				      }	
			          
			          if(addrtype1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peaddresstype1=?"; appended = true;
				      }	
			          
			          if(street11Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pestreet1=?"; appended = true;
				      }	
			          
			          if(street21Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peaptrmno1=?"; appended = true;
				      }	
			          
			          if(city1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecity1=?"; appended = true;
				      }	
			          
			          if(distname1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecounty1=?"; appended = true;
				      }	
			          
			          if(statecode1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pestatecode1=?"; appended = true;
				      }	
			          
			          if(zip1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pezipcode1=?"; appended = true;
				      }	
			          
			          if(countrycode1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecountrycode1=?"; appended = true;
				      }	
			          
			          if(phonetype1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecommunicationnotype1=?"; appended = true;
				      }	
			          
			          if(phone1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecommunicationno1=?"; appended = true;
				      }	
			          
			          if(addrtype2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peaddresstype2=?"; appended = true;
				      }	
			          
			          if(street12Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pestreet2=?"; appended = true;
				      }	
			          
			          if(street22Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peaptrmno2=?"; appended = true;
				      }	
			          
			          if(city2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecity2=?"; appended = true;
				      }	
			          
			          if(distname2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecounty2=?"; appended = true;
				      }	
			          
			          if(statecode2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pestatecode2=?"; appended = true;
				      }	
			          
			          if(zip2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pezipcode2=?"; appended = true;
				      }	
			          
			          if(countrycode2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecountrycode2=?"; appended = true;
				      }	
			          
			          if(phonetype2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecommunicationnotype2=?"; appended = true;
				      }	
			          
			          if(phone2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecommunicationno2=?"; appended = true;
				      }	
			          
			          if(ethnicBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peethnicity=?"; appended = true;
				      }	
			          
			          if(nationalityBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peoriginsubgroup1=?"; appended = true;
				      }	
			          
			          if(militaryBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pedutystatus=?"; appended = true;
				      }	
			          
			          if(countrycitizenBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecountryofcitizenship=?"; appended = true;
				      }	
			          
			          if(countrycitizencodeBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecountryofcitizenshipcode=?"; appended = true;
				      }
			          
			          
			          // Races 2 to 5 are added after citizenship code, not next to race 1. Moving
			          // any of these blocks requires moving the matching setString block to the
			          // same relative position.
			          if(race2Bool == true) {
					        if(appended) { SQL = SQL + ","; }
					        SQL = SQL + "perace2=?"; appended = true;					      
					  }
				          
					  if(race3Bool == true) {
					        if(appended) { SQL = SQL + ","; }
					        SQL = SQL + "perace3=?"; appended = true;
					  }
					      
					  if(race4Bool == true) {
					        if(appended) { SQL = SQL + ","; }
					        SQL = SQL + "perace4=?"; appended = true;					      
					  }
					      
					  if(race5Bool == true) {
					      if(appended) { SQL = SQL + ","; }
						  SQL = SQL + "perace5=?"; appended = true;					      
					  }
		      
		              // The date columns and the leave reason come last in the SET list. They are
		              // followed only by the where clause.
		              if(hiredateBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pehiredate=to_date(?,'yyyy-MM-dd')"; appended = true;
				      }	
		              
		              if(leavedateBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peleavedate=to_date(?,'yyyy-MM-dd')"; appended = true;
				      }	

		              if(leavereasonBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peleavereason=?"; appended = true;
				      }	
			          
			          
					  // The where clause always adds exactly two more parameters after the changed
					  // columns. These are bound last, as SSN and then district.
					  SQL = SQL + " where pessn=? and pedistrict=? ";
			           
			          PreparedStatement updateDemographics2 = null;
				      // If the update cannot be prepared, the method returns false at once. The
				      // values merged so far are discarded.
				      try {
				    	  updateDemographics2 = 
				    	  			dlink.prepareStatement(SQL, true);
			          
				      } catch(Exception ex) {
				    	  System.out.println(
				    			  "An error occurred while creating PreparedStatement: updateDemographics2, " +
				  			  	"in createPreparedStatements() in " +
				  			  	"peProcessIsisRecord!");
				    	  ex.printStackTrace();
				    	  return false;
				      }					  
					  
				      // bind values in the same order the columns were appended
				      int ndxI = 1;
					  // Positions are counted up from 1 as each flagged column is bound, in the
					  // same order the SET list was built. With last name and birth date changed,
					  // fLastName goes to 1, fdobS to 2, the SSN to 3 and the district to 4.
					  // Changing the order here without also changing the SQL assignments writes
					  // values into the wrong columns.
					  if(lnameBool == true) {
					    updateDemographics2.setString(ndxI, fLastName);
					    ndxI++;
					  }
				      
					  if(suffixBool == true) {
						updateDemographics2.setString(ndxI, fSuffix);
						ndxI++;
					  }
					  
					  if(fnameBool == true) {
					    updateDemographics2.setString(ndxI, fFirstName);
					    ndxI++;
					  }
					  
					  if(midnameBool == true) {
						updateDemographics2.setString(ndxI, fMiddleName);
						ndxI++;
					  }
				      
					  if(sexBool == true) {
					    updateDemographics2.setString(ndxI, fSex);
						ndxI++;
					  }
				      
			          if(race1Bool == true) { 
					    updateDemographics2.setString(ndxI, fRace1); 
						ndxI++;
			          }
				      
					  if(edulvlBool == true) {
						updateDemographics2.setString(ndxI, fEduLvl); 
						ndxI++;
					  }
				      
					  if(retireBool == true) {
					    updateDemographics2.setString(ndxI, fRetire); 
						ndxI++;
					  }
				      
					  if(retirertnBool == true) {
						updateDemographics2.setString(ndxI, fRetireeRtn); 
						ndxI++;
					  }
					  
					  if(empstatcodeBool == true) {
					    updateDemographics2.setString(ndxI, fEmployeeStatusCode); 
						ndxI++;
					  }
				      
 

					  // fdobS is the incoming text at this point, because dobBool is only set
					  // after fdobS has been replaced by dobS.
					  if(dobBool == true) {
						  updateDemographics2.setString(ndxI, fdobS); 
						  ndxI++;
					  }
					  
					  if(maritalBool == true) {
						  updateDemographics2.setString(ndxI, fmaritalstatS); 
						  ndxI++;
					  }
					  
					  if(addrtype1Bool == true) {
						  updateDemographics2.setString(ndxI, faddrtype1S); 
						  ndxI++;
					  }
					  
					  if(street11Bool == true) {
						  updateDemographics2.setString(ndxI, fstreet11S); 
						  ndxI++;
					  }
					  
					  if(street21Bool == true) {
						  updateDemographics2.setString(ndxI, fstreet21S); 
						  ndxI++;
					  }
					  
					  if(city1Bool == true) {
						  updateDemographics2.setString(ndxI, fcity1S); 
						  ndxI++;
					  }
					  
					  if(distname1Bool == true) {
						  updateDemographics2.setString(ndxI, fdistrictname1S); 
						  ndxI++;
					  }
					  
					  if(statecode1Bool == true) {
						  updateDemographics2.setString(ndxI, fstatecode1S); 
						  ndxI++;
					  }
					  
					  if(zip1Bool == true) {
						  updateDemographics2.setString(ndxI, fzip1S); 
						  ndxI++;
					  }
					  
					  if(countrycode1Bool == true) {
						  updateDemographics2.setString(ndxI, fcountrycode1S); 
						  ndxI++;
					  }
					  
					  if(phonetype1Bool == true) {
						  updateDemographics2.setString(ndxI, fphonetype1S); 
						  ndxI++;
					  }
					  
					  if(phone1Bool == true) {
						  updateDemographics2.setString(ndxI, fphone1S); 
						  ndxI++;
					  }
					  
					  if(addrtype2Bool == true) {
						  updateDemographics2.setString(ndxI, faddrtype2S); 
						  ndxI++;
					  }
					  
					  if(street12Bool == true) {
						  updateDemographics2.setString(ndxI, fstreet12S); 
						  ndxI++;
					  }
					  
					  if(street22Bool == true) {
						  updateDemographics2.setString(ndxI, fstreet22S); 
						  ndxI++;
					  }
					  
					  if(city2Bool == true) {
						  updateDemographics2.setString(ndxI, fcity2S); 
						  ndxI++;
					  }
					  
					  if(distname2Bool == true) {
						  updateDemographics2.setString(ndxI, fdistrictname2S); 
						  ndxI++;
					  }
					  
					  if(statecode2Bool == true) {
						  updateDemographics2.setString(ndxI, fstate2S); 
						  ndxI++;
					  }
					  
					  if(zip2Bool == true) {
						  updateDemographics2.setString(ndxI, fzip2S); 
						  ndxI++;
					  }
					  
					  if(countrycode2Bool == true) {
						  updateDemographics2.setString(ndxI, fcountrycode21S); 
						  ndxI++;
					  }
					  
					  if(phonetype2Bool == true) {
						  updateDemographics2.setString(ndxI, fphonetype2S); 
						  ndxI++;
					  }
					  
					  if(phone2Bool == true) {
						  updateDemographics2.setString(ndxI, fphone2S); 
						  ndxI++;
					  }
					  
					  if(ethnicBool == true) {
						  updateDemographics2.setString(ndxI, fethnicityS); 
						  ndxI++;
					  }
					  
					  if(nationalityBool == true) {
						  updateDemographics2.setString(ndxI, fnationalityS); 
						  ndxI++;
					  }
					  
					  if(militaryBool == true) {
						  updateDemographics2.setString(ndxI, fmilitarydutystatusS); 
						  ndxI++;
					  }
					  
					  if(countrycitizenBool == true) {
						  updateDemographics2.setString(ndxI, fpecountryofcitizenshipS); 
						  ndxI++;
					  }
					  
					  if(countrycitizencodeBool == true) {
						  updateDemographics2.setString(ndxI, fpecountryofcitizenshipcodeS); 
						  ndxI++;
					  }
					  
					  // Races 2 to 5 are bound here, after the citizenship code, to match their
					  // late position in the SET list.
					  if(race2Bool == true) { 
						    updateDemographics2.setString(ndxI, fRace2); 
							ndxI++;
				      }
					  
					  if(race3Bool == true) { 
						    updateDemographics2.setString(ndxI, fRace3); 
							ndxI++;
				      }
					  
					  if(race4Bool == true) { 
						    updateDemographics2.setString(ndxI, fRace4); 
							ndxI++;
				      }
					  
					  if(race5Bool == true) { 
						    updateDemographics2.setString(ndxI, fRace5); 
							ndxI++;
				      }
					  
					  // fhiredateS holds the incoming text at this point. It is sent as a string
					  // and converted by to_date in the statement.
					  if(hiredateBool == true) {
						 if(fhiredateS.equals("")) {
							 updateDemographics2.setString(ndxI,null);
						 } else {
							 updateDemographics2.setString(ndxI, fhiredateS); 
						 }
						  ndxI++;
					  }
					  
					  if(leavedateBool == true) {
						if(fleavedateS.equals("")) {
							 updateDemographics2.setString(ndxI,null);
						} else {
							 updateDemographics2.setString(ndxI, fleavedateS); 
						}						  
						  ndxI++;
					  }
					  
					  // The leave reason is the last changed column bound. Only the two key
					  // parameters follow it.
					  if(leavereasonBool == true) {
						  updateDemographics2.setString(ndxI, fleavereasonS); 
						  ndxI++;
					  }
					  
					  // The SSN and district take the final two positions, matching "pessn=? and
					  // pedistrict=?". distS is the trimmed value used by the lookup.
					  updateDemographics2.setString(ndxI, ssn);
					  ndxI++;
					  
					  updateDemographics2.setString(ndxI, distS);
					  ndxI++;
					  
					  
					  if(debugBool) {
						  System.out.println("UPDATING A PERSONALINFO RECORD: ssn:  " + ssn);
					  }
					  // The number of rows affected is not checked. A row that vanished between
					  // the lookup and this point still leaves the result true.
					  updateDemographics2.executeUpdate();
					    
			        } catch (Exception ex) {
			        	// The result is reset so the caller does not treat a failed update as a
			        	// change. The error is only logged and is not rethrown.
			        	recChanged = false;
			            System.out.println("An error occurred while updating " +
			                               "Demographic Information for SSN: '" +
			                               ssn + "' in " +
			                               "updatePersonalinfoRec2() in " + 
			            					"peProcessIsisRecord!");
			            ex.printStackTrace();
			        }
		         
		          } 
			  }
		    
		  } catch (Exception ex) {
			  // This catches failures in the lookup and in the comparison, including a null
			  // incoming parameter reaching equals(). In that case no update is attempted and
			  // false is returned.
			  recChanged = false;
			  System.out.println("An error occurred while retrieving " +
			                               "Demographic Information for SSN: '" +
			                               ssn + "', in " +
			                               "updatePersonalinfoRec2() " + 
			            					"in peProcessIsisRecord!");
			  ex.printStackTrace();
		  }
		
		rs = null;
		// The result is true only if a differing column was found and every step through
		// executeUpdate completed without an exception.
		return recChanged;
		  
	}	// updatePersonalinfoRec2
	
}
