package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scBlockSchedFastLoaderLogic {

	/**
	 * Replaces one course's schedprd rows for each student in stuInfoHM, using the course data in
	 * resourceHMap, and raises section counts per semester.
	 */
	public PamsData scheduleSingleCourse(HashMap inHM,PCLDataLink dlink,secAdd SA ) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		String permS = "NA";
		if ( inHM.containsKey("permissions") )
		{
		 permS = inHM.get("permissions").toString();	
		}
		permS = StringUtil.scrub(permS);
		// Scheduling requires exactly "RW" after scrubbing; otherwise the permerr/newperm pair is
		// returned with the permission seen.
		if ( !permS.equals("RW") )
		{
		 headV.addElement("permerr");
		 headV.addElement("newperm");
		 dataV.addElement("m001517");
		 dataV.addElement(permS);
		 return new PamsData(headV,dataV);	
		}
		String countryS = "US";
		if ( inHM.containsKey("country") )
		{
		 countryS = StringUtil.scrub((String)(inHM.get("country")));
		}
		try
		{
			// The secAdd country overrides the map value; "US" or the map value stays only if
			// getCountry throws.
			countryS = StringUtil.scrub( SA.getCountry() );
		}
		catch (Exception e) { e.printStackTrace();};
		String lognameS = "";
		try
		{
		 lognameS = StringUtil.scrub(inHM.get("logname").toString());	
		}
		catch (Exception lnameS){lnameS.printStackTrace();};
		try
		{
		 // all variables that may be used
		 HashMap stuinfoHM = new HashMap();
		 HashMap rHMap = new HashMap();
		 if ( inHM.containsKey("stuInfoHM") )
		 {
		  stuinfoHM = (HashMap)inHM.get("stuInfoHM");	
		 }
		 if ( stuinfoHM == null )
		 {
		  stuinfoHM = new HashMap();	
		 }
		 if ( inHM.containsKey("resourceHMap") )
		 {
		  rHMap = (HashMap)inHM.get("resourceHMap");	
		 }
		 if ( rHMap == null )
		 {
		  rHMap = new HashMap();	
		 }
		 // These keys are required; a missing one makes toString throw, and the outer catch ends
		 // the run with an error message.
		 boolean setAsManSchedBool = Boolean.parseBoolean(inHM.get("setAsManSchedBool").toString());
		 Boolean.parseBoolean(inHM.get("isafterfirstdayBool").toString());
		 String yearS = StringUtil.scrub(inHM.get("year").toString());
		 String rdistrictS = StringUtil.scrub(inHM.get("district").toString());
		 String rschoolS = StringUtil.scrub(inHM.get("school").toString());
		 String startdateS = StringUtil.scrub(inHM.get("startdate").toString());
		 String teaS = StringUtil.scrub(rHMap.get("staffname").toString());
		 String crsS = StringUtil.scrub(rHMap.get("coursename").toString());
		 String s1S = StringUtil.scrub(rHMap.get("sem1").toString());
		 String s2S = StringUtil.scrub(rHMap.get("sem2").toString());
		 String s3S = StringUtil.scrub(rHMap.get("sem3").toString());
		 String s4S = StringUtil.scrub(rHMap.get("sem4").toString());
		 String pdS = StringUtil.scrub(rHMap.get("period").toString());
		 String gdS = StringUtil.scrub(rHMap.get("grade").toString());
		 String sectS = StringUtil.scrub(rHMap.get("section").toString());
		 String dowS = StringUtil.scrub(rHMap.get("doweek").toString());
		 String idS = StringUtil.scrub(rHMap.get("id").toString());
		 String rmS = StringUtil.scrub(rHMap.get("room").toString());
		 StringUtil.scrub(rHMap.get("numpds").toString());
		 String stcodeS = StringUtil.scrub( rHMap.get("stcode").toString() );
		 String stdS = "";
		 // standardize grade (pad it out)
		   try
		   {
			 // A one-character grade is padded, e.g. "9" becomes "09", so the delete and insert
			 // match on the padded form. An empty grade stays empty and gdI stays -2.
			 if ( !gdS.equals("") && gdS.length() < 2 )
			 {
			  gdS = "0" + gdS;	 
			 }
		   }
		   catch (Exception e){e.printStackTrace();};
		   int gdI = -2;
		   try
		   {
			if ( gdS != null && !gdS.equals("") ) 
			{
			 gdI = Integer.parseInt(gdS);	
			}
		   }
		   catch (Exception pgd){pgd.printStackTrace();};
		   // course level info
		   try
		   {
			 scCourseUtility cutil = new scCourseUtility();
		   	 // If the course lookup fails, stdS stays empty and no gender restriction applies.
		   	 scCourseRecord crec = cutil.getCourseIncludeObsOrActiveOnly(crsS,rdistrictS,rschoolS,gdI, false,dlink,false,"");
		   	 stdS = crec.getCostd();
		   	 if ( stdS == null )
		   	 {
		   	  stdS = "";	 
		   	 }
		   	 stdS = stdS.trim();
		   	 cutil = null;
		   	 crec = null;
		   }
		   catch (Exception rcourse){rcourse.printStackTrace();};
		
		 // check semester and insert for each
		 int numsemeI = 0;
		 // Only the exact strings "true" or "Y" count; numsemeI ends between 0 and 4.
		 if ( s1S.equals("true") || s1S.equals("Y") )
		 {
		  numsemeI++;	 
		 }
		 if ( s2S.equals("true") || s2S.equals("Y") )
		 {
		  numsemeI++;	 
		 }
		 if ( s3S.equals("true") || s3S.equals("Y") )
		 {
		  numsemeI++;	 
		 }
		 if ( s4S.equals("true") || s4S.equals("Y") )
		 {
		  numsemeI++;	 
		 }
	     scSchedprdRecordUtility srecUtil = new scSchedprdRecordUtility();
	     scSchedMaintUtility sutil = new scSchedMaintUtility();
	     ResultSet resoRS = getresorecs(dlink,yearS,rdistrictS,rschoolS);
	     // With no resource rows, nothing is scheduled, and a message follows two empty vectors.
	     if ( resoRS == null || !resoRS.first() )
	     {
	     	dataV = new Vector(1,1);
	     	dataV.addElement(new Vector(1,1));
	     	dataV.addElement(new Vector(1,1));
	     	dataV.addElement("m001518" + yearS + "m001519" + rdistrictS + "m001520" + rschoolS + "m001521");
	     	return new PamsData(headV,dataV);
	     }
	     HashMap resoHM = new HashMap();
	     try
	     {
	       scMastSchedUtility scu = new scMastSchedUtility();
	       // do/while because first() has already moved to the first row. Rows with an empty
	       // section are skipped; a later row with the same section replaces the earlier one.
	       do
	       {
	        String tsectionS = StringUtil.scrub(resoRS.getString("resection"));
	     	if ( !tsectionS.equals("") )
	     	{
	     	 try
	     	 {
	     	 	HashMap oHM = new HashMap();
	     	 	oHM.put("resultSet",resoRS);
	     	 	oHM.put("coursesHM",null);
	     	 	PamsData tPD = scu.loadSingleRecord(dlink,oHM);
	     	 	oHM = null;
	     	 	resoHM.put(tsectionS,(com.belbetec.PamsDataTypes.Types.scMastSchedRecord)tPD.get_ROWS().elementAt(0));
	     	 	tPD = null;
	     	 }
	     	 catch (Exception e){e.printStackTrace();};
	     	}
	       }
	       while(resoRS.next());
	     }
	     catch (Exception bmap){bmap.printStackTrace();};
	     String mlastsidnoS = "";
	     String ssidnoS = "";
	     Iterator sIT = stuinfoHM.keySet().iterator();
	     while(sIT.hasNext())
	     {
	      ssidnoS = sIT.next().toString();
	      if ( ssidnoS == null )
	      {
	       ssidnoS = "";	 
	      }
	      ssidnoS = ssidnoS.trim();
	      // A key equal to the previous trimmed id is processed only once.
	      if ( !ssidnoS.equals(mlastsidnoS) )
	      {
	       Vector sinfoV = (Vector)stuinfoHM.get(ssidnoS);
           if ( sinfoV == null )
           {
         	 sinfoV = new Vector(1,1);  
           }
	       if ( sinfoV.size() < 1 )
	       {
	        mlastsidnoS = ssidnoS;
	        continue;	
	       }
		   // Each student vector needs at least six elements; a shorter one throws, and the outer
		   // catch stops the remaining students.
		   StringUtil.scrub((sinfoV.elementAt(0).toString()));
		   String sgenderS = StringUtil.scrub((sinfoV.elementAt(2).toString()));
		   String slnameS = StringUtil.scrub(sinfoV.elementAt(3).toString());
		   String sfnameS = StringUtil.scrub(sinfoV.elementAt(4).toString());
		   String smidnameS = StringUtil.scrub(sinfoV.elementAt(5).toString());
		   boolean genderOkBool = true;
		   // Gender is enforced only when the course standard is "M" or "F", in any case; any
		   // other value admits every student.
		   if ( stdS.toUpperCase().equals("M") || stdS.toUpperCase().equals("F") )
		   {
		    if ( !sgenderS.toUpperCase().equals(stdS.toUpperCase()) )
		    {
		     genderOkBool = false;	
		    }
		   }
	       // first delete any existing course
	       try
	       {
	        // This delete runs for every student before the gender and semester checks, so a
	        // student who fails either check loses the course with nothing inserted back.
	        String delS = "delete from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=? and scgrade=?";
	        PreparedStatement dPS = dlink.prepareStatement(delS,true);
	        dPS.setString(1,yearS);
	        dPS.setString(2,rdistrictS);
	        dPS.setString(3,rschoolS);
	        dPS.setString(4,ssidnoS);
	        dPS.setString(5,crsS);
	        dPS.setString(6,gdS);
	        int dcntI = dPS.executeUpdate();
	        // The delete log is written only when rows were actually removed.
	        if ( dcntI > 0 )
	        {
	      	 try
	      	 {
	      	  scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
	      	  srec.writeToDeleteLog(dlink,srec.buildDelHashMap("Block fast loader - schedule single course",rdistrictS,rschoolS,ssidnoS, "schedprd","Block Fast Loader",yearS,"","","","",crsS,""),SA);
	      	  srec = null;
	      	 }
	      	 catch (Exception e){e.printStackTrace();};	
	        }
	        dPS.close();
	        dPS = null;
	       }
	       catch (Exception e){e.printStackTrace();};
	       if ( numsemeI > 0 && numsemeI < 5 && genderOkBool )
	       {
	       PreparedStatement inschedPS = null;
	       // One schedprd record is inserted per flagged semester, with the semester number 1 to 4
	       // as the block group.
	       for(int nsemeI = 1;nsemeI < 5;nsemeI++)
	       {
	     	if ( ( nsemeI == 1 && (s1S.equals("Y") || s1S.equals("true")) ) || 
	     		 ( nsemeI == 2 && (s2S.equals("Y") || s2S.equals("true")) ) || 
	     		 ( nsemeI == 3 && (s3S.equals("Y") || s3S.equals("true")) ) || 
	     		 ( nsemeI == 4 && (s4S.equals("Y") || s4S.equals("true")) ) )
		     {
	     		// populate schedprd record
	     		try
	     		{
		     	boolean inschedBool = false;
		      	try
		      	{
		       	 // If the check throws, inschedBool stays false.
		       	 inschedBool = srecUtil.checkexisting(false,"","","",true,true,false,dlink,yearS,rdistrictS,rschoolS,ssidnoS,crsS,gdS,false); // very lenient search - many optional parameters 
		      	}
		      	catch (Exception checkexist3){checkexist3.printStackTrace();};
		      	// call method to insert schedprd record for this class and semester and populate insert params
		        String csemeS = "";
		        csemeS += nsemeI;
				HashMap iHM = new HashMap();
				iHM.put("inschedBool", inschedBool);
      	 		iHM.put("setAsManSchedBool", setAsManSchedBool);
      	 		iHM.put("sblknoS","");
      	   		iHM.put("blkgpS",csemeS);
		       	iHM.put("blkcpS", pdS);
				iHM.put("blkroomS", rmS);
      	   		iHM.put("blksectS", sectS);
      	   		iHM.put("blkcorS", crsS);
      	   		iHM.put("blkteaS",teaS);
      	  	 	iHM.put("resogdS", gdS);
      	   		iHM.put("redowS", dowS);
      	 		iHM.put("syearS", yearS);
      	 		iHM.put("sschS", rschoolS);
      			iHM.put("sdistS", rdistrictS);
      			iHM.put("csidnoS", ssidnoS);
      			iHM.put("lnameS", slnameS);
      			iHM.put("fnameS", sfnameS);
      			iHM.put("midnameS", smidnameS);
      			iHM.put("resoidS", idS);
      			iHM.put("stcodeS", stcodeS);
      			iHM.put("logname", lognameS);
      			iHM.put("startdate",startdateS);
		     	insertScheduleRecord(dlink,iHM);

		     	if ( sectS.equals("") )
		     	{
		     		// skip it
		     	}
		     	else // UPDATE COUNTS ONLY if we inserted for this section and semester
		     	{
		     		// csemeS always holds the semester number here, so this branch never runs.
		     		if ( csemeS.equals("") )
		     		{
		     			// do nothing	
		     		}
		     		else
		     		{
		     			  // update resource counts for this section and semester
		     			  String remoteschS = rschoolS;
		     			  String remotedistS = rdistrictS;
		     			  // Without a map entry for the section, the counts update uses the home
		     			  // school and district with record number -1.
		     			  int recnumI = -1;
		     			  // get remote district and school for this section from the map built above
		     			  try
		     			  {
		     			   if ( resoHM != null && resoHM.size() > 0 && resoHM.containsKey(sectS) )
		     			   {
		     			   	com.belbetec.PamsDataTypes.Types.scMastSchedRecord tmrec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)resoHM.get(sectS);
		     			   	remoteschS = tmrec.getVocSchool(); 
		     			   	remotedistS = tmrec.getVocDistrict(); 
		     			   	recnumI = tmrec.getRecnum(); // update only this record
		     			   	tmrec = null; 
		     			   	if (remoteschS == null)remoteschS = "";remoteschS = remoteschS.trim();if(remotedistS == null)remotedistS = "";remotedistS = remotedistS.trim();
		     			   }
		     			  }
		     			  catch (Exception getrem){getrem.printStackTrace();};
	 	     			  try
		    	  		  {
	 	     			 	// The count goes up by one for each semester inserted.
	 	     			 	PamsData uPD = updateresocnts(sectS,csemeS, 1, rdistrictS, rschoolS, remoteschS,remotedistS,yearS,dlink,sutil,recnumI);
	 	     			 	try
	 	     			 	{
	 	     			 		if ( uPD != null && uPD.getRowCount() > 0 )
	 	     			 		{
	 	     			 		 // Row 0 is the error flag and row 1 the message; an error is only
	 	     			 		 // logged and scheduling continues.
	 	     			 		 String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());	
	 	     			 		 String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
	 	     			 		 if ( haserrS.equals("true") && !errmsgS.equals("") )
	 	     			 		 {
	 	     			 		 	Exception e = new Exception(errmsgS);
                                    miscLogFile.logStackTrace(lognameS,"Block Fast Loader (inserting a single course scheduling)",errmsgS,e.getStackTrace());	    	  		  
                                 }
	 	     			 		}
	 	     			 	}
	 	     			 	catch (Exception e){e.printStackTrace();};
	 	     			 	uPD = null;
		    	  		  }
		    	  		  catch (Exception e){e.printStackTrace();miscLogFile.logStackTrace(lognameS,"Block Fast Loader (inserting a single course scheduling) count update error",e.toString(),e.getStackTrace());};	    	  		  
		      		}
		     	}
	     		}
	     		catch (Exception e)
	     		{     		
	     		 e.printStackTrace();
	     		 miscLogFile.logStackTrace(lognameS,"Block Fast Loader (inserting a single course scheduling)",e.toString(),e.getStackTrace());
	     		 // An insert failure returns at once, leaving the remaining students unprocessed;
	     		 // rows already deleted or inserted for earlier students stay.
	     		 dataV.addElement("Problem scheduling the course. " + e.toString());
	     		 dataV.addElement(permS);
	     		 return new PamsData(headV,dataV);	
	     		}
		     }
	       	} // end semester loop
	       } // end if for total number of semester != 0 and < 5
	      } // end if for new student
	      mlastsidnoS = ssidnoS;
	     } // end student loop
	     srecUtil = null;
	     sutil = null;
		}
		catch(Exception e)
		{
			// Errors from the outer block still return normally, with the message and permission
			// appended.
			e.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"Block Fast Loader (single course scheduling)",e.toString(),e.getStackTrace());
			dataV.addElement("Problem scheduling the course. " + e.toString());
			dataV.addElement(permS);
		}
		return new PamsData(headV,dataV);	
	}
	
	// remove student block numbers
	public PamsData removeStuBlockNumbers(HashMap inHM,PCLDataLink dlink)
	{
	 // permissions check
	 Vector headV = new Vector(1,1);
	 Vector dataV = new Vector(1,1);
	 String permS = "NA";
	 if ( inHM.containsKey("permissions") ) 
	 {
	  permS = inHM.get("permissions").toString();
	 }
	 permS = StringUtil.scrub(permS);
	 if ( !permS.equals("RW") )
	 {
	  headV.addElement("permerr"); // marker
	  dataV.addElement("m001556");
	  headV.addElement("newperm");
	  dataV.addElement(permS);
	  return new PamsData(headV,dataV);
	 }
	 headV.addElement("errmsg");
	 try
	 {
	 	HashMap stuinfoHM = new HashMap();
	 	if ( inHM.containsKey("stuinfoHM"))
	 	{
	 	 stuinfoHM = (HashMap)inHM.get("stuinfoHM");	
	 	}
	 	if ( stuinfoHM == null )
	 	{
	 	 stuinfoHM = new HashMap();	
	 	}
	 	String inyrS = "", inschS = "", indistS = "";
	 	if ( inHM.containsKey("year"))
	 	{
	 	 inyrS = (String)inHM.get("year");	
	 	}
	 	if ( inHM.containsKey("district"))
	 	{
	 	 indistS = (String)inHM.get("district");	
	 	}
		if ( inHM.containsKey("school"))
		{
	 	 inschS = (String)inHM.get("school");	
	 	}
	 	inyrS = StringUtil.scrub(inyrS);
	 	indistS = StringUtil.scrub(indistS);
	 	inschS = StringUtil.scrub(inschS);
	 	// Year, district and school are all required; none may be empty.
	 	if ( inyrS.equals("") || indistS.equals("") || inschS.equals("") )
	 	{
	 	 dataV = new Vector(1,1);
		 dataV.addElement("m001557");
		 return new PamsData(headV,dataV);	
	 	}
	 	String upS = "update stu0001 set stfloat8=null where styear=? and stdistrict=? and stschool=? and stsidno=?";
        // One statement is reused for every student, with parameters reset on each pass.
        PreparedStatement upstuPS = dlink.prepareStatement(upS,false);
	 	Iterator sIT = stuinfoHM.keySet().iterator();
	 	while(sIT.hasNext())
	 	{
	 	 String sidnoS = StringUtil.scrub(sIT.next().toString());
	 	 if (sidnoS.equals(""))
	 	 {
	 	  continue;	// skip student with no student id (shouldn't happen)
	 	 }
	 	 try
	 	 {
	 	  // A null map value makes toString throw, and that student is skipped.
	 	  String blknoS = StringUtil.scrub(stuinfoHM.get(sidnoS).toString())	;
	 	  if ( !blknoS.equals("") )
	 	  {
		     try
			 {
			    upstuPS.setString(1,inyrS);
			  	upstuPS.setString(2,indistS);
			  	upstuPS.setString(3,inschS);
			  	upstuPS.setString(4,sidnoS);
			    upstuPS.execute();
			 }
			 catch (Exception e){e.printStackTrace();};
	 	  }
	 	 }
	 	 catch (Exception e){e.printStackTrace();};	
	 	} // end process block numbers
	 }
	 catch(Exception e)
	 {
	 	e.printStackTrace();
	 	dataV = new Vector(1,1);
		dataV.addElement("m001557" + e.toString());
		return new PamsData(headV,dataV);	
	 }
	 // Success returns a single empty error message.
	 dataV = new Vector(1,1);
	 dataV.addElement("");
	 return new PamsData(headV,dataV);
	}
}
