/*
 * Deletes the scheduled students of chosen class sections for chosen semesters, for a caller that
 * passes a parameter map. makeCalls sends the request to deleteSchedulesBySection, which checks
 * permission and works out which semesters to remove. For each section it first copies the
 * matching schedprd rows to the change table through copyToScheduleChangeBySection. It then
 * deletes those rows, writes a delete-log entry and zeroes the matching regp counts in resource.
 * Errors are mostly printed and swallowed, so the caller gets an empty PamsData unless a
 * permission or semester error record is returned.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class scDeleteScheduledStusBySectionLogic {
	
	/**
	 * Returns an empty PamsData unless the map holds the "deleteSchedulesBySection" key; the key's
	 * value is never read, only its presence.
	 */
	public PamsData makeCalls(Connection con, HashMap param, secAdd sa) throws Exception {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink( con );
			
		//run the logic
		if (param.containsKey("deleteSchedulesBySection") )
		{
			pd = deleteSchedulesBySection(param, dlink, sa);
		} 
		
		return pd;
	}
	
	
	/**
	 * Copies each schedprd row of one section, limited to the given semesters, into the change
	 * table before the rows are deleted. Every exception, including one per row, is printed and
	 * swallowed, so a failed copy never stops the delete that follows.
	 */
	public void copyToScheduleChangeBySection(String inyrS, String indistS, String inschS, String insectionS, Vector gpsV, PCLDataLink dlink, String lognameS) throws Exception {
		try
		{
			if (inyrS == null) { inyrS = ""; } inyrS = inyrS.trim();
			if (indistS == null) { indistS = ""; } indistS = indistS.trim();
			if (inschS == null) { inschS = ""; } inschS = inschS.trim();
			if (insectionS == null) { insectionS = ""; } insectionS = insectionS.trim();
			
			//sectionS will be '' in most cases, in which case return since
			//the entire section of students will not be deleted
			if ( inyrS.equals("") || indistS.equals("") || inschS.equals("") || insectionS.equals("") ) { return; }
			
			// Defaults to true, so when isAfterFirstSchoolDayPD returns null the copy still runs.
			boolean isafterFirstDayBool = true;
			reMastEditorLogic reml = new reMastEditorLogic();
				   PamsData tpd = reml.isAfterFirstSchoolDayPD(inyrS, indistS, inschS, dlink);
				   if (tpd != null) {
					   // Reads the first cell of the first row; Boolean.parseBoolean yields true
					   // only for the text "true" in any case, so any other value skips the copy.
					   isafterFirstDayBool = Boolean.parseBoolean(String.valueOf(tpd.getRow(0).elementAt(0).toString()));
				   }
				   tpd = null;
		

			// Before the first school day no change history is kept, so nothing is copied.
			if (isafterFirstDayBool == false) { return; }	
		
		    //semestersS will be a CSV of placeholders for the semesters
		    //it will be '' or like ?,?,?,?
		    String semestersS = "";
		    Vector semValuesV = new Vector(1,1);
		    
		    //build the CSV
		    if (gpsV != null && gpsV.size() > 0)
		    {
		    	// Blank or whitespace-only entries are dropped, so the placeholder count always
		    	// matches semValuesV. For example, gpsV ["1", "", "3"] gives "?,?" and values 1
		    	// and 3.
		    	for (int gI=0; gI < gpsV.size(); gI++)
		    	{
		    		String tsemS = gpsV.elementAt(gI).toString();
		    		if (tsemS == null) { tsemS = ""; }
					tsemS = tsemS.trim();
					if (tsemS.equals("") == false)
					{		    	
				    	if (semestersS.equals("") == false) {
				    		semestersS = semestersS +",?";
				    	} else {
				    		semestersS = semestersS +"?";
				    	}
				    	semValuesV.addElement(tsemS);
					}
		    	}
		    }
		    

		    
		    // With no semesters the scgrdprd filter is left off, so every row of the section is
		    // copied.
		    String selS = "select recnum from schedprd where scyear=? and scdistrict=? and scschool=? and scsec=? ";
		    if (semestersS.equals("") == false) {
		    	selS = selS + "and scgrdprd in ("+semestersS+") ";
		    }
		    selS = selS + "order by scsidno";
		    
		    PreparedStatement sPS = null;
			ResultSet sRS = null;
			
			sPS = dlink.prepareStatement( selS, false );
			
			sPS.setString(1, inyrS);
			sPS.setString(2, indistS);
			sPS.setString(3, inschS);
			sPS.setString(4, insectionS);
			// The four fixed parameters take indexes 1 to 4, so semester values start at 5. With
			// semesters 1 and 3 they bind to indexes 5 and 6.
			for (int vI=0; vI < semValuesV.size(); vI++) {
				sPS.setString(5 + vI, semValuesV.elementAt(vI).toString());
			}
			
			sRS = sPS.executeQuery();
		    if (sRS != null) {
		    	
		    	// first() returns false on an empty result, which skips the loop; otherwise
		    	// do/while visits the first row and then every following one.
		    	if ( sRS.first() )
		    	{
		    		scSchedprdRecordUtility scRecUtil = new scSchedprdRecordUtility();
		    		do
		    		{
		    			try {
				    		//get the next record of students to add to the change table
				    		String recnumS = sRS.getString("recnum");
				    		recnumS = StringUtil.scrub(recnumS);
				    		
				    		//copy the schedprd record from the std table to the changes table
				    		scRecUtil.copyRecord2( dlink, recnumS, lognameS, null, "" );
		    			} catch (Exception copy) { copy.printStackTrace(); }
		    		} while ( sRS.next() );
		    	}
		    }
		} catch (Exception copytochange) {copytochange.printStackTrace(); }
	}
	
	
	/**
	 * Runs the permission check and parameter parsing, then handles each selected section in
	 * order: copy, delete, log, then reset the counts. The returned PamsData is empty on success
	 * and on any swallowed failure; only the permission and no-semester cases return a filled
	 * record.
	 */
	private PamsData deleteSchedulesBySection(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
		PamsData pd = new PamsData();
		
		try
		{
			//1. check for permissions
			String permS = "RW";
			// A missing "permissions" key counts as "RW", so only an explicit other value is
			// refused.
			if ( inHM.containsKey("permissions") )
			{
				permS = (String)inHM.get("permissions");

			}
			if ( permS.equals("RW") == false )
			{
				Vector headV = new Vector(1,1);
				Vector dataV = new Vector(1,1);
				headV.addElement("permerr"); headV.addElement("newperm");
				dataV.addElement("You do not have permission to delete this record."); dataV.addElement(permS);
				// Returns a one-row record with the refusal message and the permission value that
				// was received.
				return new PamsData(headV, dataV);
			}
			
		    //2. build the data strings we need
		    
			//required param(s):  year
			String useYearS = "";
			try {
				if ( inHM.containsKey("year") ) {
					useYearS = (String)inHM.get("year");
				}
			} catch (Exception gyr) { gyr.printStackTrace(); }
			useYearS = StringUtil.scrub(useYearS);
			
			//required param(s):  logname
			String lognameS = "";
			try {
				if ( inHM.containsKey("logname") ) {
					lognameS = (String)inHM.get("logname");
				}
			} catch (Exception gval) { gval.printStackTrace(); }
			lognameS = StringUtil.scrub(lognameS);
			
			//required param(s):  semestersToDelete
			String semestersToDelS = "";
			if ( inHM.containsKey("semestersToDelete") ) {
				semestersToDelS = (String)inHM.get("semestersToDelete");
			}
			
			// A missing key and an empty string are both refused here; a non-empty value of commas
			// only passes this check.
			if ( semestersToDelS.equals("") ) {
				Vector headV = new Vector(1,1);
				Vector dataV = new Vector(1,1);
				headV.addElement("semselerr"); headV.addElement("");
				dataV.addElement("No semesters were found for deletion."); dataV.addElement(permS);
				return new PamsData(headV, dataV);
			}
			
			//fix/strip possible end commas
			try {
				// Trims one leading and one trailing comma and merges doubled commas. For example
				// ",1,,3," becomes "1,3".
				if (semestersToDelS.startsWith(",") == true) { semestersToDelS = semestersToDelS.substring(1); }
				if (semestersToDelS.endsWith(",") == true) { semestersToDelS = semestersToDelS.substring( 0, (semestersToDelS.length() - 1) ); }
				if (semestersToDelS.contains(",,") == true) { semestersToDelS = semestersToDelS.replace(",,", ","); }
			} catch (Exception e) { e.printStackTrace(); }
		 
			
		    String semes1S = ""; String semes2S = ""; String semes3S = ""; String semes4S = "";
		    // Flags come from a substring test on the cleaned CSV. "1,3" sets semes1S and semes3S
		    // to "Y"; these flags drive both the copy filter and the regp columns reset later.
		    if (semestersToDelS.contains("1") == true) { semes1S = "Y"; }
		    if (semestersToDelS.contains("2") == true) { semes2S = "Y"; }
		    if (semestersToDelS.contains("3") == true) { semes3S = "Y"; }
		    if (semestersToDelS.contains("4") == true) { semes4S = "Y"; }

			
		    //3. Loop through the selected sections and delete selected semesters
			//selectedSectionsVector will be made up of Vectors
			//The inner Vectors hold: district, school, section, teacher, course, semesters 1-4,
			//class period, room and grade.
			Vector sectsToDeleteV = new Vector(1,1);
			if ( inHM.containsKey("selectedSectionsVector") ) {
				sectsToDeleteV = (Vector)inHM.get("selectedSectionsVector");
			}
			// A null stored under the key is treated as no sections, so nothing is deleted.
			if (sectsToDeleteV == null) { sectsToDeleteV = new Vector(1,1); }
			
			if (sectsToDeleteV.size() > 0)
			{
				try {
					// This try surrounds the whole loop. An exception while reading one section's
					// twelve elements, such as a short inner Vector, stops every remaining
					// section.
					for ( int s=0; s < sectsToDeleteV.size(); s++ )
					{	
						Vector tV = (Vector)sectsToDeleteV.elementAt(s);
						
						String useDistS = tV.elementAt(0).toString();
						String useSchS = tV.elementAt(1).toString();
						String sectS = tV.elementAt(2).toString();
						String teaS = tV.elementAt(3).toString();
						String crsS = tV.elementAt(4).toString();
						String s1S = tV.elementAt(5).toString();
						String s2S = tV.elementAt(6).toString();
						String s3S = tV.elementAt(7).toString();
						String s4S = tV.elementAt(8).toString();
						String cpS = tV.elementAt(9).toString();
						String roomS = tV.elementAt(10).toString();
						String gdS = tV.elementAt(11).toString();
						
						useDistS = StringUtil.scrub(useDistS); useSchS = StringUtil.scrub(useSchS);
						sectS = StringUtil.scrub(sectS); teaS = StringUtil.scrub(teaS); crsS = StringUtil.scrub(crsS);
						s1S = StringUtil.scrub(s1S); s2S = StringUtil.scrub(s2S); s3S = StringUtil.scrub(s3S); s4S = StringUtil.scrub(s4S);
						cpS = StringUtil.scrub(cpS);
						roomS = StringUtil.scrub(roomS); gdS = StringUtil.scrub(gdS);

						
						//a. copy the records to schedchange table
						Vector changeGpsV = new Vector(1,1);
						if (semes1S.equals("") == false) { changeGpsV.addElement("1"); }
						if (semes2S.equals("") == false) { changeGpsV.addElement("2"); }
						if (semes3S.equals("") == false) { changeGpsV.addElement("3"); }
						if (semes4S.equals("") == false) { changeGpsV.addElement("4"); }
						
						// Runs before the completeness check below, so rows are captured before
						// any delete. Inside, it returns early when the section is blank.
						copyToScheduleChangeBySection(useYearS, useDistS, useSchS, sectS, changeGpsV, dlink, lognameS);
						
						
						// Every key field except room must be non-empty and at least one semester
						// flagged; otherwise the section is skipped after the copy step.
						if (sectS.equals("") == false && teaS.equals("") == false && crsS.equals("") == false && cpS.equals("") == false && gdS.equals("") == false && (semes1S.equals("") == false || semes2S.equals("") == false || semes3S.equals("") == false || semes4S.equals("") == false) && useYearS.equals("") == false && useDistS.equals("") == false && useSchS.equals("") == false)
						{
							//remove quotes for the sql
							Vector delSemV = new Vector(1,1);
							if (semestersToDelS.equals("") == false)
							{
								// Backticks and apostrophes are stripped on every pass. The split
								// therefore yields bare values even after the formatCSV call below
								// has rewritten the string for an earlier section, and that
								// rewritten form is what goes into the delete log.
								semestersToDelS = semestersToDelS.replaceAll("`",""); semestersToDelS = semestersToDelS.replaceAll("'","");
								String[] semPartsA = semestersToDelS.split(",");
								for (int sp=0; sp < semPartsA.length; sp++) {
									String semPartS = semPartsA[sp].trim();
									if (semPartS.equals("") == false) { delSemV.addElement(semPartS); }
								}
								//add apostrophes to the CSV
								semestersToDelS = StringUtil.formatCSV(semestersToDelS);
							}
							
							//b. delete the records from schedprd table
						    String delqueryS = "delete from schedprd where scyear = ? and scdistrict = ? and scschool = ? and scsec = ? and sctea = ? and sccor = ? " +
						    					"and scclsprd = ? and scgrade = ? ";
						    
						    // A blank room matches rows whose room is null or empty and binds no
						    // parameter; a room value adds one more bound parameter.
						    if (roomS.equals("")) {
						    	delqueryS = delqueryS + "and (scclsrm is null or scclsrm = '') ";
						    } else {
						    	delqueryS = delqueryS + "and scclsrm=? " ;
						    }
						    
						    delqueryS = delqueryS + "and scgrdprd in ("+placeholders(delSemV.size())+")";
						    
						    PreparedStatement ps = null;
						    int delI = 0;
						    try {

						    	ps = dlink.prepareStatement( delqueryS, false );
						    	ps.setString(1, useYearS);
						    	ps.setString(2, useDistS);
						    	ps.setString(3, useSchS);
						    	ps.setString(4, sectS);
						    	ps.setString(5, teaS);
						    	ps.setString(6, crsS);
						    	ps.setString(7, cpS);
						    	ps.setString(8, gdS);
						    	if (roomS.equals("") == false) { ps.setString(9, roomS); }
						    	// Semester values follow the eight fixed parameters, plus the room
						    	// if there is one. With no room and semesters 1 and 3 they bind at
						    	// 9 and 10; with a room they bind at 10 and 11.
						    	int semIdxI = roomS.equals("") ? 9 : 10;
						    	for (int dv=0; dv < delSemV.size(); dv++) {
						    		ps.setString(semIdxI + dv, delSemV.elementAt(dv).toString());
						    	}
						    	
						    	delI = ps.executeUpdate();
						    	
						    	try {
						    		//write the deletion to the delete log
						    		if (delI > 0)
						    		{
						    			scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
						    			srec.writeToDeleteLog(dlink, srec.buildDelHashMap("Master sched editor - delete scheduled students by section", useDistS, useSchS, "All", "schedprd", "Master Schedule Editor", useYearS, sectS, teaS, cpS, semestersToDelS, crsS, ""), SA);
	
						    			srec = null;
						    		}
						    	} catch (Exception e) { e.printStackTrace(); } 
						    	
						    	
						    	//c. delete/update the upload counts
						    	try {
							    	//reset the regp values to 0 for this semester(s) (only)
							    	String uploadcntS = "update resource set ";
							    	// Builds the SET list from the flags. A comma goes before each
							    	// later column once an assignment already exists, so semesters
							    	// 1 and 3 give "regp1 = 0 ,regp3 = 0 ".
							    	if (semes1S.equals("Y") == true) { uploadcntS = uploadcntS + "regp1 = 0 "; }
							    	if (semes2S.equals("Y") == true) { if (uploadcntS.contains("=") == true) { uploadcntS = uploadcntS + ","; } uploadcntS = uploadcntS + "regp2 = 0 "; }
							    	if (semes3S.equals("Y") == true) { if (uploadcntS.contains("=") == true) { uploadcntS = uploadcntS + ","; } uploadcntS = uploadcntS + "regp3 = 0 "; }
							    	if (semes4S.equals("Y") == true) { if (uploadcntS.contains("=") == true) { uploadcntS = uploadcntS + ","; } uploadcntS = uploadcntS + "regp4 = 0 "; }
							    	
							    	// The WHERE clause repeats the delete's key fields and room
							    	// rule with the same parameter order. It has no semester
							    	// filter, because the flagged semesters are chosen by which
							    	// regp columns are set.
							    	uploadcntS = uploadcntS + "where reyear = ? and redistrict = ? and reschool = ? and resection = ? and reteacher = ? and recourse = ? and reperiod = ? and regrade = ? ";
							    	if (roomS.equals("")) {
							    		uploadcntS = uploadcntS + "and (reroom is null or reroom = '') ";
							    	} else {
							    		uploadcntS = uploadcntS + "and reroom=? ";
							    	}

							    	ps = dlink.prepareStatement( uploadcntS, false );
							    	ps.setString(1, useYearS);
							    	ps.setString(2, useDistS);
							    	ps.setString(3, useSchS);
							    	ps.setString(4, sectS);
							    	ps.setString(5, teaS);
							    	ps.setString(6, crsS);
							    	ps.setString(7, cpS);
							    	ps.setString(8, gdS);
							    	if (roomS.equals("") == false) { ps.setString(9, roomS); }

							    	// Reuses delI; the update count is not checked or returned.
							    	delI = ps.executeUpdate();
						    	} catch (Exception delschedrecsex) { delschedrecsex.printStackTrace(); }
					    	} catch (Exception delschedrecsex) { delschedrecsex.printStackTrace(); }					    	
						}
					}
				} catch (Exception writesched) { writesched.printStackTrace(); }		
			}
					    
		} catch (Exception delsects) { delsects.printStackTrace(); }
		
		return pd;
	}
	
	/**
	 * Returns count comma-separated "?" marks, for example 3 gives "?,?,?" and 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i < count; i++) {
			if (i > 0) { sb.append(","); }
			sb.append("?");
		}
		return sb.toString();
	}


}
