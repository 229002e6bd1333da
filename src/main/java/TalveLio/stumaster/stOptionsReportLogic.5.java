package TalveLio.stumaster;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.miscReadSponsorRecord;
import TalveLio.sched.scSchedprdRecordUtility;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.peContractRecord;
import com.belbetec.PamsDataTypes.Types.personnelinfoRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

public class stOptionsReportLogic {

    
    /**
    
    @param hisRS  ResultSet  This ResultSet needs to contain a row for each certification history record of ALL teachers (and other employees)
                             referenced by the passed in personnel information maintenance records. Needs to contain at least
                             the following fields: ref, certno and validfrom for each record.

    */
    public  PamsData getNumOptionsPersonnel(String yearS,String districtS,String schoolS,HashMap certteasHM,HashMap noncertteasHM,HashMap adminHM,HashMap counselHM,HashMap otherpersHM,
     Vector stuschedidsV,PamsData pinfoPD,PamsData pesitposPD,String asofdateS, HashMap datesHM,ResultSet hisRS) {
   
    	//loop through each teacher id in stuschedidsV (each teacher id from each student schedule of the school)
    	 Vector headV=new Vector(1,1);Vector dataV=new Vector(1,1);headV.addElement("certidcount");headV.addElement("noncertidcount");headV.addElement("admincount");headV.addElement("counselcount");
         headV.addElement("otherperscount");headV.addElement("certidvector");headV.addElement("noncertidvector");headV.addElement("adminvector");headV.addElement("counselorvector");headV.addElement("otherpersvector");
     
         if (stuschedidsV==null) {stuschedidsV = new Vector(1,1);}
         if (certteasHM==null) {certteasHM = new HashMap();}
         if (noncertteasHM==null) {noncertteasHM = new HashMap();}
         
         // With no ids, dataV stays empty while headV still holds ten names.
         if (stuschedidsV.size()>0) {
         int numcertteasI=0,numnoncertteasI=0,numadminI=0,numcounselI=0,numothI=0;
         for (int sI=0;sI<stuschedidsV.size();sI++) {
        	 
    	 String teaidS=stuschedidsV.elementAt(sI).toString();
    	 if (teaidS==null) {teaidS="";} teaidS=teaidS.trim();
    	 
    	 //do we already know if this teacher is certified or not, if yes, skip this id
    	 if (certteasHM.containsKey(teaidS)==false && noncertteasHM.containsKey(teaidS)==false) {
    		 
    	 //is this employee a teacher?		 
    	 String emptypeS="";
    	 try {emptypeS=getEmpType(pinfoPD,pesitposPD,teaidS);} catch (Exception gettype) {gettype.printStackTrace();}
    	 
    	 if (emptypeS==null) {emptypeS="";} emptypeS=emptypeS.trim();
    	 
    	 
    	 // Only teachers are classified. getEmpType answers "teacher" when it finds no personnel
    	 // or contract record, so unknown ids are checked here too. If getEmpType throws, the type
    	 // stays empty and the id is skipped.
    	 if (emptypeS.equals("teacher")) {
    		 boolean teaIsCertBool=false; try {teaIsCertBool=isTeaCertified(pinfoPD,teaidS,asofdateS,yearS,districtS,schoolS,datesHM,hisRS);} catch (Exception getcert) {getcert.printStackTrace();} 
    	 
    		 if (teaIsCertBool==true) {
    			 //teacher is certified, add id to certteas map if it is not already there, increment count by 1
    			 if (certteasHM.containsKey(teaidS)==false) {numcertteasI++;certteasHM.put(teaidS,schoolS);}
    	     } else {
    	     //teacher is not certified, add id to noncertteas map and increment count by 1
    			 numnoncertteasI++;noncertteasHM.put(teaidS,schoolS);
    	     }//end of isTeaCertified
    	 }// end of emptype=teacher
    	 
    	 }//end of we don't know if this teacher is cert or noncert yet
         }//loop thru each teacher id which appears in a student schedule
         
         //set string versions of certteas, non-certteas, admins, counselors, others counts
         // set actual maps of certteas, non-certteas, admins, counselors, others
         
         dataV.addElement(String.valueOf(certteasHM.size()));dataV.addElement(String.valueOf(noncertteasHM.size()));dataV.addElement(String.valueOf(adminHM.size()));dataV.addElement(String.valueOf(counselHM.size()));
         dataV.addElement(String.valueOf(otherpersHM.size()));dataV.addElement(certteasHM);dataV.addElement(noncertteasHM);dataV.addElement(adminHM);dataV.addElement(counselHM);dataV.addElement(otherpersHM);
        
         }//end of stuschedidsV contains at least one teacher id
         
         if (dataV==null) {dataV = new Vector(1,1);}
         return new PamsData(headV,dataV);
    }
   

    
    /**
     * A teacher is certified when the personnel cert number is non-empty and some history row for
     * the record has the same cert number and a valid-from date that is empty or lies from the
     * school start date up to the as-of date, both ends included.
     */
    public  boolean isTeaCertified(PamsData pinfoPD,String teaidS,String asofdateS, String yearS,String districtS,String schoolS,HashMap datesHM, ResultSet hisRS) throws Exception {
    	boolean iscertBool=false;
    	
    	if (asofdateS==null) {asofdateS="";} asofdateS=asofdateS.trim();
    	//if no as-of-date passed in, use today's date as the as-of-date
    	if (asofdateS.equals("")) {try {Calendar cal=Calendar.getInstance(TimeZone.getDefault());SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");sdf.setTimeZone(TimeZone.getDefault());asofdateS=sdf.format(cal.getTime());} catch (Exception e) {}
    	if (asofdateS==null) {asofdateS="";} asofdateS=asofdateS.trim();
    	}
    	
    	String sdateS="";
	// datesHM must not be null. A school with no entry leaves sDate null, which makes any dated
	// history row fail in hasActiveCertRecord.
	if (datesHM.containsKey(schoolS)==true) {
	  //get the school start date
	  try
	  {
		  Vector datesV=(Vector)datesHM.get(schoolS);
		  if (datesV==null) {datesV=new Vector(1,1);}
		  if (datesV.size()>0) {sdateS=datesV.elementAt(0).toString();}
		  datesV=null;
		  
		  
	  } catch (Exception getsdates) {getsdates.printStackTrace();}//end of try-catch block to get s-dates

	}//school has start/end dates
	
	sdateS=sdateS.trim();
	
	// Both formats are lenient by default. An as-of date in any other layout fails to parse and
	// leaves asOfDate null, which means not certified.
	SimpleDateFormat mmddyy=new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat yymmdd=new SimpleDateFormat("yyyy-MM-dd");
    Date sDate=null;
    Date asOfDate=null;
    	
	try {if (asofdateS.equals("")==false) {asOfDate=mmddyy.parse(asofdateS);} }
	catch (Exception parseadate) {parseadate.printStackTrace();asOfDate=null;}
	try {if (sdateS.equals("")==false) {sDate=yymmdd.parse(sdateS);} } 
	catch (Exception parseedate) {parseedate.printStackTrace();sDate=null;}
	
	
	
	personnelinfoRecord pinfo = new personnelinfoRecord();
	if (pinfoPD!=null) {
	Vector pinfoV=pinfoPD.get_ROWS();if (pinfoV==null) {pinfoV = new Vector(1,1);}
	for (int pI=0;pI<pinfoV.size();pI++) {
	pinfo = (personnelinfoRecord)pinfoV.elementAt(pI);
	String idS=pinfo.getPesid();
	if (idS==null) {idS="";} idS=idS.trim();
	
	// Only the first personnel record with this id is used. An empty cert number or no matching
	// record means not certified.
	if (idS.equals(teaidS)) {
	String pcertnoS="";try {pcertnoS=pinfo.getPecertno();} catch (Exception getcert) {getcert.printStackTrace();}	
	if (pcertnoS==null) {pcertnoS="";} pcertnoS=pcertnoS.trim();
	
	//personnel maintenance cert no is empty, you cannot be certified
	if (pcertnoS.equals("")==false) {
	// The record number is what history rows carry in their ref field.
	String recnumS=String.valueOf(pinfo.getRecnum()); 
	if (recnumS==null) {recnumS="";} recnumS=recnumS.trim();
	
	if (recnumS.equals("")==false) {

	try {
               //cert no is non empty, try to find a certification history record which matches this cert no
	iscertBool=hasActiveCertRecord(recnumS,asOfDate,sDate,hisRS,pcertnoS);
	
	
	} catch (Exception testcrec) {testcrec.printStackTrace();}
	}//recid is nonempty
	}//cert no is nonempty
	
	//teacher records found in personnel maintenance, don't need to continue looping through personnel info prt records
	break;
	}//personnel maintenance id and stusched vector id match
	}//loop thru pinfo records, looking for staffnum/sesid match
	
    }//end of personnel info prt exists
    
	
    
    return iscertBool;
    	
	    	
}//end ofisTeaCertified method    
    
    
    
    
 /**
  * Maps each school number to a vector of start and end date. Any failure is printed and a partial
  * or empty map is returned.
  */
 public HashMap getSchoolStartEndDatesForDistrict(String yearS,String districtS,Connection conn) throws Exception {	
 //get the start and end date for each school in the district 	
 HashMap retHM =new HashMap();
 if (yearS==null) {yearS="";}yearS=yearS.trim();
 if (districtS==null) {districtS="";}districtS=districtS.trim();
 
 try {
     PCLCalendarType10Record c10=new PCLCalendarType10Record(conn);
	 HashMap sdatesHM=c10.getCalendarDates(yearS,districtS,"");
     if (sdatesHM!=null && sdatesHM.size()>0) {
     Iterator optIT=sdatesHM.keySet().iterator();
     while (optIT.hasNext()) {
     // the key is year+district+school, first entry of the value is the start date, second is the end date
     String yrdistschS=optIT.next().toString();	if (yrdistschS==null) {yrdistschS="";}yrdistschS=yrdistschS.trim();
     // The school number is whatever follows the year and district prefix. With a 4-character year
     // and a 2-character district, a key of 9 characters gives its last 3 as the school.
     String cschS = "";try {cschS=yrdistschS.substring(yearS.length()+districtS.length());} catch (Exception getsch) {getsch.printStackTrace();}
     cschS=cschS.trim();
     
     Vector datesV=(Vector)sdatesHM.get(yrdistschS);
     if (datesV==null) {datesV=new Vector(1,1);}
     if (datesV.size()>0) {
     String sdateS=datesV.elementAt(0).toString();
     if (sdateS==null) {sdateS="";}sdateS=sdateS.trim();
     // A value vector holding only a start date makes elementAt(1) throw. The outer catch then
     // ends the loop, so schools not yet visited are missing from the returned map.
     String edateS=datesV.elementAt(1).toString();
     if (edateS==null) {edateS="";}edateS=edateS.trim();
             
           
     Vector tV=new Vector(1,1);
     tV.addElement(sdateS);  
     tV.addElement(edateS);
     // Keyed by school alone, because isTeaCertified looks dates up by schoolS and parses element
     // 0 as yyyy-MM-dd.
     retHM.put(cschS,(Vector)tV.clone());
     tV=null;
       
     }//end of datesV is nonempty
     
     }//end of looping through each school in the district
   
 }//end of calendar dates found for the district

 } catch (Exception getsdates) {getsdates.printStackTrace();}//end of try-catch block to get s-dates

return retHM;
 }//end of method


public  boolean hasActiveCertRecord(String recnumS,Date asOfDate,Date schStartDate,ResultSet hisRS,String pcertnoS) throws Exception {
boolean iscertBool=false;	
//personnel maintenance cert no is non-empty

 if (hisRS!=null && hisRS.first()) {
 
 do {
 String refS=hisRS.getString("ref");	if (refS==null) {refS="";}refS=refS.trim();
 if (refS.equals(recnumS)) {
  String certnoS=hisRS.getString("certno"); if (certnoS==null) {certnoS="";} certnoS=certnoS.trim();
  if (certnoS.equals("")==false) {
  if (certnoS.equals(pcertnoS)) {
  Date fromDate=hisRS.getDate("validfrom");
  
  //stop at the first record whose valid-from date is missing or lies between the school start date and the as-of date
  if (asOfDate!=null) {
	
	// && binds tighter than ||, so a history row with no valid-from date counts as active whatever
	// the dates are. If schStartDate is null and fromDate is not, after() throws, and
	// isTeaCertified catches it, so the teacher is treated as not certified.
	if (fromDate==null || (fromDate.equals(schStartDate) || fromDate.after(schStartDate)) && (fromDate.before(asOfDate)||fromDate.equals(asOfDate))) {
	 
	  iscertBool=true; break;
  }
  }//valid from is on or after the school start date and on or before the as-of date
  
  
  
  }//certhistory cert no matches the personnel cert no
  }//certhistory cert no is non empty
  }//certhistory ref matches the personnel record number
  } while (hisRS.next());
  
 
   
}//end of certhistory rs exits and contains at least one record


return iscertBool;
}



/**
 * Returns "teacher", "counselor", "admin" or "other", never an empty string.
 */
public String getEmpType(PamsData pinfoPD,PamsData pesitposPD, String teaidS) throws Exception{
String emptypeS="";
	     if (pinfoPD!=null) {
         Vector pinfoV=pinfoPD.get_ROWS();
         if (pinfoV==null) {pinfoV = new Vector(1,1);}
         
         		personnelinfoRecord pinfo = new personnelinfoRecord();
         
         			for (int pI=0;pI<pinfoV.size();pI++) {
                     pinfo = (personnelinfoRecord)pinfoV.elementAt(pI);
                     String idS=pinfo.getPesid();if (idS==null) {idS="";} idS=idS.trim();
                     //personnel info id is the same as student schedule teacher id
                   
                      if (idS.equals(teaidS)) {
                      String refnumS=String.valueOf(pinfo.getRecnum());if (refnumS==null) {refnumS="";} refnumS=refnumS.trim();
                     
                      
                    //look for the employment type that matches the incoming teacher map id
                   if (pesitposPD!=null) {
                   Vector pcontV = pesitposPD.get_ROWS();
                     if (pcontV==null) {pcontV = new Vector(1,1);}
                   
                     peContractRecord pcont=new peContractRecord();
                     
                     Vector contracttypesV=new Vector(1,1);
                   //loop through personnel contract data, collecting the contract objects of this employee
                      boolean contFoundBool=false;
                      for (int cI=0;cI<pcontV.size();cI++) {
                      pcont=(peContractRecord)pcontV.elementAt(cI);
                      
                      // ref and recnum are compared as strings, so both must print the same way.
                      String refS=String.valueOf(pcont.getRef()); if (refS==null) {refS="";} refS=refS.trim();
                      if (refS.equals(refnumS)) {
                    	 contFoundBool=true;
                    	 String objS=pcont.getObj();if (objS==null) {objS="";}objS=objS.trim();
                      if (contracttypesV.contains(objS)==false) {contracttypesV.addElement(objS);}
                       }//ids match
                      } //continue to loop thru contract records looking for this employee's record number
                      
                    pcont=null;
                    
                      //found this employee's contract types
                      if (contFoundBool==true) {
                      //112=teacher,113=counselor,111=adminst,anything else=other pers
                      
                      if (contracttypesV.contains("112")) {
                            emptypeS="teacher";
                      } else if (contracttypesV.contains("113")) {
                         emptypeS="counselor";
                      } else if (contracttypesV.contains("111")) {
                    	 emptypeS="admin";
                      } else{
                    	 emptypeS="other";
                      }
                      }//cont found for the teacher id
                      
                   }//contract data is present
                   
                   // The first matching personnel record decides, even when it has no contract
                   // rows.
                   break;
                   
                     }//personnel maintenance id and stusched vector id match
                    }//loop thru pinfo records, looking for staffnum/sesid match
                 
	     }//end of personnel info prt exists



// An id with no personnel record, or no contract rows, is assumed to be a teacher.
if (emptypeS.equals("")) {
//did not find, could not figure out employment type, assume teacher
emptypeS="teacher";
}
if (emptypeS==null) {emptypeS="";}
emptypeS=emptypeS.trim();
 
            
return emptypeS;
}



public Vector buildStuSchedsTeaIdVector(String currschyrS,String districtS,String schoolS,String sidnoS,Connection conn) throws Exception{
	Vector returnV= new Vector(1,1);ResultSet stuschedRS=null;
	
	
	try {	
	
     if (sidnoS.equals("0579228") || sidnoS.equals("0672805") ||sidnoS.equals("0569704")) {
     	System.out.println("stopping");
     	}

			
     HashMap shm=new HashMap();
     shm.put("elements","scstaffnum");
     shm.put("dbase","schedprd");
     shm.put("yearlist","'" + currschyrS + "'");
     shm.put("districtlist","'" + districtS + "'");
     shm.put("schoollist","'" + schoolS + "'");
     shm.put("semesterlist","");
     shm.put("classperiodlist","");
     shm.put("coursenamelist","");
     shm.put("gradelist","");
     shm.put("sectionlist","");
     shm.put("sidnolist","'" + sidnoS + "'");
     shm.put("orderby","");
     shm.put("showquery","false");
     shm.put("pulldistinct","true");// distinct
     
     scSchedprdRecordUtility sru=new scSchedprdRecordUtility();
     stuschedRS=sru.readStudentSchedules(shm,conn);
    
        if (stuschedRS!=null && stuschedRS.first()) {
            //collect the distinct teacher ids in the student schedules
        
                 do {
                	 
                 //get the teacher id of this schedule row
                 String idS= stuschedRS.getString("scstaffnum");if (idS==null) {idS="";}idS=idS.trim();
                 if (idS.equals("")==false) {
                 // Keeps first-seen order and drops repeats; blank staff numbers are left out
                 // above.
                 if (returnV.contains(idS)==false) {returnV.addElement(idS);}
                 }
                 
                 } while (stuschedRS.next());
           
                 
        }
	
	} catch (Exception getstusched) {getstusched.printStackTrace();}
	if (returnV==null) {returnV=new Vector(1,1);}
	return returnV;
	
}//end of method


/**
 * Each row whose sid and school match adds a three-string vector of read, math and language
 * scores, with blanks turned into "0". The single header name does not describe these rows.
 */
public PamsData getTabeScores(ResultSet scoresRS,String schoolS,String sidnoS) throws Exception{
Vector headV = new Vector(1,1);
Vector dataV = new Vector(1,1);
headV.addElement("tabescores");

// get sch, sid, test name, then read1, math2, lang3
    if (scoresRS!=null && scoresRS.first()) {

        do {
        String ssidnoS=scoresRS.getString("tssidno");if (ssidnoS==null) {ssidnoS="";}ssidnoS=ssidnoS.trim();
        if (ssidnoS.equals(sidnoS)) {
        		  
        String sschoolS=scoresRS.getString("tsschool");if (sschoolS==null) {sschoolS="";}sschoolS=sschoolS.trim();
        if (sschoolS.equals(schoolS) ) {

        				 String scoretypeS=scoresRS.getString("tstestname");if (scoretypeS==null) {scoretypeS="";}scoretypeS=scoretypeS.trim();
                         String sreadS=scoresRS.getString("tsscore1");
                         String smathS=scoresRS.getString("tsscore2");
                         String slangS="";
                         
                         if (sreadS==null) {sreadS="";}sreadS=sreadS.trim();if (sreadS.equals("")) {sreadS="0";}
                         if (smathS==null) {smathS="";}smathS=smathS.trim();if (smathS.equals("")) {smathS="0";}
                         if (slangS==null) {slangS="";}slangS=slangS.trim();if (slangS.equals("")) {slangS="0";}
                        
                         Vector tV =new Vector(1,1);
                         tV.addElement(sreadS);  
                         tV.addElement(smathS);
                         tV.addElement(slangS);
                         dataV.addElement((Vector)tV.clone());
                         tV=null;
                         }
        }

        } while (scoresRS.next());

    }

return new PamsData(headV,dataV);
}//end of method





/**
 * Changes and returns the map passed in. The first call for a key sets its count to bucketAmtI,
 * and later calls add to it: amounts 1 and 1 give 2. A null map throws.
 */
public HashMap createIncrementBuckets(HashMap inHM,String keyS,int bucketAmtI) throws Exception {
 HashMap retHM= inHM;
 // CREATE_INCREMENT BUCKETS
						if (retHM.containsKey(keyS)==false) {
						PamsBucket pbuck=new PamsBucket();
						
                        pbuck.addTitle(keyS,bucketAmtI);
                        
                        retHM.put(keyS, pbuck);
                        
                        }else{
                        PamsBucket pbuck=(PamsBucket)retHM.get(keyS);
                        
                        int cntI=pbuck.getCount(keyS);
                        cntI+=bucketAmtI;
                        pbuck.addTitle(keyS,cntI);
                        
                        retHM.put(keyS, pbuck);
                                   
                        }
                    
 return retHM;
}



public PamsData getSchoolInfoTitlePage(HashMap params,Connection conn) throws Exception{
String yearS=params.get("year").toString();
String districtS=params.get("district").toString();
String schoolnumS=params.get("school").toString();
String orderbyS=params.get("orderby").toString();
// All five keys must be present or toString() throws, although the activedate value is not used.
params.get("activedate").toString();

if (yearS==null) {yearS="";}yearS=yearS.trim();
if (districtS==null) {districtS="";}districtS=districtS.trim();
if (schoolnumS==null) {schoolnumS="";}schoolnumS=schoolnumS.trim();
if (orderbyS==null) {orderbyS="";}orderbyS=orderbyS.trim();



Vector headV=new Vector(1,1);
Vector dataV=new Vector(1,1);
headV.addElement("schname");
headV.addElement("schaddr1");
headV.addElement("schaddr2");
headV.addElement("schcity");
headV.addElement("schstate");
headV.addElement("schzip");
headV.addElement("schzip4");
headV.addElement("schprincname");
headV.addElement("schcontactname");
headV.addElement("schcontactphoneareacode");
headV.addElement("schcontactphonelocalnum");

// These eleven blanks match headV and are returned when no sponsor record is found or the read
// fails.
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");

miscReadSponsorRecord sponsrec = new miscReadSponsorRecord();
//read school information maintenance data


	try {
	    
		ResultSet sRS=null;

				//for all schools read the sponsor record of school 700
				String readschS=schoolnumS;if (schoolnumS.equals("ALL")) {readschS="700";}
					// For "ALL" the record of school 700 is read. The column list must name every
					// column read below.
					try {	
   			    sRS = sponsrec.fetchSponsorRecord(yearS, districtS, readschS, conn," spname,sppaddress1,sppaddress2,sppcity,sppzip,sppzip4,spprinclname,spprincfname,spstate,spphone1,spphone2 ","");
                                           
					      	
					} catch (Exception getschi) {getschi.printStackTrace();}

			if (sRS!=null && sRS.first()) {

			// The values are added again in the exact order of headV, so the two lists must stay
			// aligned.
			dataV=new Vector(1,1);

                             String snameS = sRS.getString("spname");
                             String addr1S = sRS.getString("sppaddress1");
                             String addr2S = sRS.getString("sppaddress2");
                             String cityS = sRS.getString("sppcity");
                             String stateS = sRS.getString("spstate");
                             String zipS = sRS.getString("sppzip");
                             String zip4S = sRS.getString("sppzip4");
                             String princlnameS = sRS.getString("spprinclname");
                             String princfnameS = sRS.getString("spprincfname");
                             String phone1S = sRS.getString("spphone1");
                             String phone2S = sRS.getString("spphone2");
                             String contactpersonS="";

			     if (snameS==null){snameS="";}snameS=snameS.trim();
                             if (addr1S==null){addr1S="";}addr1S=addr1S.trim();
                             if (addr2S==null){addr2S="";}addr2S=addr2S.trim();
                             if (cityS==null){cityS="";}cityS=cityS.trim();
                             if (stateS==null){stateS="";}stateS=stateS.trim();
                             if (zipS==null){zipS="";}zipS=zipS.trim();
                             if (zip4S==null){zip4S="";}zip4S=zip4S.trim();
                             if (princlnameS==null){princlnameS="";}princlnameS=princlnameS.trim();
                             if (princfnameS==null){princfnameS="";}princfnameS=princfnameS.trim();
                             if (phone1S==null){phone1S="";}phone1S=phone1S.trim();
                             if (phone2S==null){phone2S="";}phone2S=phone2S.trim();
                             // A 7-digit number gets a dash after its third digit: 5551234 becomes
                             // 555-1234.
                             if (phone2S.equals("")==false && phone2S.length()==7) {
                                 if (phone2S.contains("-")==false) {
                                     phone2S=phone2S.substring(0,3) + "-" + phone2S.substring(3);
                                 }
                             }
                             if (contactpersonS==null){contactpersonS="";}contactpersonS=contactpersonS.trim();

			    

                             // Last name first, then the first name after a space when there is
                             // one.
                             String princnameS=princlnameS ;
                             if (princfnameS.equals("")==false) {princnameS+=(" " + princfnameS);}
                             
                             // For "ALL" the name is marked as covering all schools and the
                             // principal is left blank.
                             if (schoolnumS.equals("ALL")) {snameS = snameS + " - (ALL SCHOOLS)"; princnameS = "";}

                            dataV.addElement(snameS); 
                            dataV.addElement(addr1S);
 			    dataV.addElement(addr2S);
                            dataV.addElement(cityS); 
                            dataV.addElement(stateS);

                            
                            dataV.addElement(zipS); 
                            dataV.addElement(zip4S);

                            dataV.addElement(princnameS); 
                            dataV.addElement(contactpersonS);
                            dataV.addElement(phone1S); 
                            dataV.addElement(phone2S);

			
			}

			sRS=null;
			
		
		} catch (Exception getdates) {getdates.printStackTrace();}


return new PamsData(headV,dataV);
}//end of method

    
}
