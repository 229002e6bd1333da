package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

public class scPatternBoardLogic {

    
    /**
     * Restores a student's schedule by passing each scSchedRecord in restorePD to insertCourse.
     * Every return gives one row under the headers "error" and "newperm"; an empty error string
     * means all records went through.
     */
    public PamsData restoreStuScheduleFromPD(HashMap inHM, PCLDataLink dlink, secAdd secadd)
    throws Exception
	{
        //inHM comes in with:
		//permissions, restorePD, mschedRemoteHM, mschedHM, year, district, school, sidno, logname, country, delreasonS
        //numsemesters, numperiods
    	Vector headV = new Vector( 1, 1 );
    	Vector dataV = new Vector( 1, 1 );
    	headV.addElement( "error" );
    	headV.addElement( "newperm" );
    	String errorS = "";
    	
        try {

        	String permS = "NA";
    		if( inHM.containsKey("permissions") )
    			permS = (String) inHM.get("permissions");
    		
    		permS = StringUtil.scrub(permS);
            // Only a scrubbed value of exactly "RW" may restore. A missing key is treated as "NA",
            // and the rejected value is echoed in the newperm column.
            if( !permS.equals("RW") ) {
            	dataV.addElement( "e001031" );
            	dataV.addElement( permS );
                return new PamsData(headV, dataV);
            }
    		
    		PamsData restorePD = null;
    		if( inHM.containsKey("restorePD") )
    			restorePD = (PamsData) inHM.get("restorePD");
    		
    		// A null or row-less restorePD is refused before any lookup or insert runs.
    		if( restorePD == null || restorePD.getRowCount() < 1 ) {
            	dataV.addElement( "e001074" );
            	dataV.addElement(""); //not new perms
                return new PamsData(headV, dataV);
    		}
    		
    		HashMap mschedRemoteHM = new HashMap();
    		if( inHM.containsKey("mschedRemoteHM") )
    			mschedRemoteHM = (HashMap) inHM.get("mschedRemoteHM");
    		
    		if( mschedRemoteHM == null )
    			mschedRemoteHM = new HashMap();
    		
    		HashMap mschedHM = new HashMap();
    		if( inHM.containsKey("mschedHM") )
    			mschedHM = (HashMap) inHM.get("mschedHM");
    		
    		if( mschedHM == null )
    			mschedHM = new HashMap();
    		
    		String yearS = (String) inHM.get("year");
    		String districtS = (String) inHM.get("district");
    		String schoolS = (String) inHM.get("school");
    		String sidnoS = (String) inHM.get("sidno");
    		String lognameS = (String) inHM.get("logname");
    		String numsemestersS = (String) inHM.get("numsemesters");
    		String numperiodsS = (String) inHM.get("numperiods");
    		String countryS = "US";
    		try { countryS = (String) inHM.get("country");} catch(Exception e){countryS = "US";}
    		
    		yearS = StringUtil.scrub(yearS);
    		districtS = StringUtil.scrub(districtS);
    		schoolS = StringUtil.scrub(schoolS);
    		sidnoS = StringUtil.scrub(sidnoS);
    		lognameS = StringUtil.scrub(lognameS);
    		numsemestersS = StringUtil.scrub(numsemestersS);
    		numperiodsS = StringUtil.scrub(numperiodsS);
    		
	   		//CHECK SEMESTERS
			if( numsemestersS.equals("") ) numsemestersS = "0";
			
			//CHECK PERIODS
			if( numperiodsS.equals("") ) numperiodsS = "0";

    		int numsemsI = 0;
    		int numpdsI = 0;
    		
    		// A count that does not parse stays 0 and the restore carries on.
    		try {
    			numsemsI = Integer.parseInt(numsemestersS);
    		} catch(Exception ssem) { ssem.printStackTrace(); }
    		try {
    			numpdsI = Integer.parseInt(numperiodsS);
    		} catch(Exception spds) { spds.printStackTrace(); }
    		
    		Vector pV = restorePD.get_ROWS();
    		if( pV == null )
    			pV = new Vector(1,1);
    		
    		if( pV.size() < 1 ) {
            	dataV.addElement( "e001075" );
            	dataV.addElement(""); //not new perms
                return new PamsData(headV, dataV);
    		}
    		
    			    		
    		//IS AFTER FIRST DAY  - CALL ONCE
		    boolean isafterfirstdayBool = true;
		    
			//GET IF AFTER 1ST DAY OF CLASSES
			reMastEditorLogic rlogic = new reMastEditorLogic();
			// When this lookup returns null, the restore runs as if classes have already started.
			PamsData tpd = rlogic.isAfterFirstSchoolDayPD(yearS, districtS, schoolS, dlink);
			if(tpd != null )
			{
				isafterfirstdayBool = Boolean.parseBoolean(String.valueOf(tpd.getRow(0).elementAt(0).toString()));
			}
			tpd = null;
			
			SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" );
    	    sdf.setTimeZone(TimeZone.getDefault()); 
    	    // DATE2 carries over between records. If reading a start date throws, the previous
    	    // record's date is used, or the current time for the first record.
    	    Date DATE2 = new Date();

    	    com.belbetec.PamsDataTypes.Types.scSchedRecord srec = null;
    	    com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec = null;
    	    try {
				// Records are inserted one by one. The first exception stops the loop, and records
				// already inserted are not undone.
				for( int p = 0; p < pV.size() ; p++ )
				{
					srec = (com.belbetec.PamsDataTypes.Types.scSchedRecord) pV.elementAt(p);
					
					// Null entries are skipped without raising an error.
					if( srec != null )
					{
						String cnameS = StringUtil.scrub(srec.getCourse());
			    		String sectS = StringUtil.scrub(srec.getSection());
			    		String teaS = StringUtil.scrub(srec.getTeacher());
			    		String roomS = StringUtil.scrub(srec.getClsrm());
			    		String semS = StringUtil.scrub(srec.getGrdprd());
			    		String cpS = StringUtil.scrub(srec.getClsprd());
			    		String dowS = StringUtil.scrub(srec.getDow());
			    		String tidS = StringUtil.scrub(srec.getStaffnum());
			    		String schedtypeS = StringUtil.scrub(srec.getSchtype());
			    		String gdS = StringUtil.scrub(srec.getGrade());
			    		String lnameS = StringUtil.scrub(srec.getLname());
			    		String fnameS = StringUtil.scrub(srec.getFsname());
			    		String mnameS = StringUtil.scrub(srec.getMidname());
			    		String courseuuidS = StringUtil.scrub(srec.getlongnameUUID());
			    		String alternatecodeS =  StringUtil.scrub(srec.getChar5());
			    		float manschedFlt = 0;
			    		// If the float cannot be read, it is passed on as 0.
			    		try { manschedFlt = srec.getFloat6(); } catch(Exception e){e.printStackTrace();}
			    		
			    		try {
			    			DATE2 = srec.getChstartdate();
			    		} catch(Exception e){ e.printStackTrace(); }
			    				    		
			    		insertCourse(
			    				cnameS, 
			    				sectS, 
			    				teaS, 
			    				roomS, 
			    				semS, 
			    				cpS, 
				    			dowS, 
				    			tidS,
				    			schedtypeS,
				    			gdS,
				    			new Vector(1,1),
				    			yearS, 
				    			districtS,
				    			schoolS,
				    			dlink,
				    			secadd,
				    			lnameS, 
							    fnameS,
							    mnameS,
							    sidnoS,
							    lognameS,
							    DATE2,
							    mschedRemoteHM,
							    mschedHM,
							    isafterfirstdayBool,
							    courseuuidS,
							    countryS,
							    alternatecodeS,
							    manschedFlt,
							    StringUtil.scrub( (String) inHM.get("delreasonS") ),
							    secadd
		    				);
					}
				} //end for each p in pV
    	    } catch(Exception e) { 
    	    	e.printStackTrace();
    	    	// This path reports e001077 with the exception text.
    	    	dataV.addElement("e001077 ERROR:  "+e.toString()); //ERROR MSG
    	    	dataV.addElement("");
                return new PamsData(headV, dataV);
    	    }
    	    srec = null;
    	    msrec = null;
    	} catch(Exception e) { 
    		e.printStackTrace();
    		// Failures outside the record loop do not return here. They fall through to the normal
    		// result row with e001078 as the error.
    		errorS = "e001078" + " ERROR:  " + e.toString();
    	}
    	
    	dataV.addElement( errorS );
    	dataV.addElement(""); //not new perms
    	
    	return new PamsData((Vector) headV.clone(), (Vector) dataV.clone() );
	}
    

}
