package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.reMastEditorLogic;
import TalveLio.sched.scCreateAutoResourceDBase;
import TalveLio.sched.scCreateAutoSchedDBase;
import TalveLio.sched.scSchedMaintUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import pams.jp.ac.kobe_u.cs.cream.MyIntDomain;

public class scAutoSchedLogic {

	private final boolean DEBUG = false;
  
  // runs a start to finish auto schedule run for a single school
  private PamsData scheduleTheStudents(HashMap inHM, PCLDataLink dlink) throws Exception { 
    
	  // When set, messages are returned as codes such as "e001103" instead of English text. A
	  // non-Boolean value leaves it false.
	  boolean usingi18nBool = false; 	
  	  try {
  		  if(inHM.containsKey("usingi18nBool")) {
  			  usingi18nBool = ((Boolean)inHM.get("usingi18nBool")).booleanValue();
  		  }
  	  }
  	  catch(Exception e) {
  		  e.printStackTrace();
  	  }
  	  
  	  // If reading or scrubbing the country fails, "US" is kept.
  	  String countryS = "US";
  	  try {
  		  countryS = StringUtil.scrub((String)inHM.get("country"));
  	  }
  	  catch(Exception e) {
  		  countryS = "US";
  		  e.printStackTrace();
  	  }
  	  
  	// this is the count of the students processed
  	  int stusProcessedI = 0;
  	  
  	  PamsData rPD = new PamsData();
  	  PamsData stusPD = new PamsData();
  	  PamsData abandonsPD = new PamsData();
  	  PamsData overloadsPD = new PamsData();
  	  PamsData statspageResultsPD = new PamsData();
  	  try {
  		  // A caller-supplied stats page is reused. A missing value gets a fresh PamsData, and a
  		  // value of another type keeps the one created above.
  		  statspageResultsPD = (PamsData) inHM.get("statspageResultsPD");
  		  if(statspageResultsPD == null) {
  			  statspageResultsPD = new PamsData();
  		  }
  	  }
  	  catch(Exception e) {
  		  e.printStackTrace();
  	  }
  	  
  	  AbandonList abandonList_ = null;
  	  Vector[] allSchedules_ = null;
  	  Stats[] stats = null;
  	  
  	  secAdd SA = null;
  	  Vector headV = new Vector(1,1);
  	  Vector dataV = new Vector(1,1);
  	  
  	  Vector whowhenV = new Vector(1,1);
  	  
  	  String resetResultsS = "";
	  
	  // this is the fixed response header
	  headV.addElement("error");
	  headV.addElement("abandonsPD");
	  headV.addElement("overloadsPD");
	  headV.addElement("resetResultsS");
	  headV.addElement("stuTM");
	  headV.addElement("allSchedules_");
	  headV.addElement("stats");
	  headV.addElement("statspageResultsPD");
	  // this is the addition response header
	  
	  headV.addElement("permissionerror");
	  headV.addElement("newperm");
	  
	  headV.addElement("stusProcessedI");
	  headV.addElement("whowhenV");
	  // The header is cloned so later changes to headV do not reach rPD.
	  rPD.set_HEADER((Vector)headV.clone());
	  
	 LinkedHashMap stuTM = null;
	  
  	  try {
  		scCreateAutoSchedDBase sb = new scCreateAutoSchedDBase();
  		scCreateAutoResourceDBase rb= new scCreateAutoResourceDBase();
  		  
  		String originS = "";
  		try {
  			if(inHM.containsKey("origin")) {
  				originS = (String)inHM.get("origin");
  			}
  			originS = StringUtil.scrub(originS);
  		}
  		catch(Exception e) {
  			e.printStackTrace();
  		}
  		
  		String permS = "NA";
  		if(inHM.containsKey("permissions")) {
  			permS = (String)inHM.get("permissions");
  		}
  		permS = StringUtil.scrub(permS);
  		// Only a permissions value of exactly "RW" after scrubbing may run the scheduler. Anything
  		// else, including a missing key (defaulted to "NA"), returns at once. The error slot stays
  		// blank; the message goes into "permissionerror" and the permission value into "newperm".
  		if(!permS.equals("RW")) {
  			dataV.addElement("");
  	  	    dataV.addElement(abandonsPD);
  	  	    dataV.addElement(overloadsPD);
  	  	    dataV.addElement(resetResultsS);
  	  	    dataV.addElement(stuTM);
  	  	    dataV.addElement(allSchedules_);
  	  	    dataV.addElement(stats);
  	  	    dataV.addElement(statspageResultsPD);
  	  	    
  	  	    if(usingi18nBool) {
  	  	    	dataV.addElement("e001103");
  	  	    }
  	  	    else {
  	  	    	dataV.addElement("You do not have permission to change the schedules");
  	  	    }
  	  	    
  	  	  	dataV.addElement(permS);
  	  	  	
	  	  	dataV.addElement(stusProcessedI);
		  	
	  	  	// 12 - who and when
	  	  	dataV.addElement(whowhenV);
  	  	    
  	  	    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
  		}
  		  
  		// pDEBUG and procResourceAutoBool must be present in inHM. A missing key throws here, and
  		// the outer catch turns that into an error response.
  		boolean pDEBUG = Boolean.parseBoolean((inHM.get("pDEBUG").toString()));
  		boolean procResourceAutoBool = Boolean.parseBoolean((inHM.get("procResourceAutoBool").toString()));
  		
  		// A missing or non-Boolean value turns generated alternates off.
  		boolean schedgenaltsBool = false;
  		try {
  			schedgenaltsBool = ((Boolean)inHM.get("schedgenaltsBool")).booleanValue();
  		}
  		catch(Exception e) {
  			schedgenaltsBool = false;
  		}
  		
 		String yearS = (String)inHM.get("year");
		String districtS = (String)inHM.get("district");
		String schoolS = (String)inHM.get("school");
		String teamlistS = (String)inHM.get("teamlist");
		String sidnolistS = (String)inHM.get("sidnolist");
		String gradelistS = (String)inHM.get("gradelist");
		String lognameS = (String)inHM.get("logname");
		String usernameS = (String)inHM.get("usernameS");
		
		String whoranS = lognameS;
		String timeranS = "";
		
		String gpasidnolistS = "";
		
		yearS = StringUtil.scrub(yearS);
		districtS = StringUtil.scrub(districtS);
		schoolS = StringUtil.scrub(schoolS);
		lognameS = StringUtil.scrub(lognameS);
		usernameS = StringUtil.scrub(usernameS);
		
		
		whoranS = StringUtil.scrub(whoranS);
		
		// The fallback labels change only lognameS. whoranS was copied from the raw logname above,
		// so a blank login still leaves whoranS empty and stops the run at the check below.
		if(lognameS.equals("")) {
			if(schoolS.equals("700")) {
				lognameS = "CENTRAL OFFICE";
			}
			else {
				lognameS = "LOCAL SCHOOL LOGIN";
			}
		}
		// reformat the teams list
		if(!teamlistS.equals("") && !teamlistS.contains("'")) {
			teamlistS = StringUtil.formatCSV(teamlistS, false);
		}
		// reformat the students list		
		if(!sidnolistS.equals("") && !sidnolistS.contains("'")) {
			sidnolistS = StringUtil.formatCSV(sidnolistS, false);
		}
		// reformat the grade list
		if(!gradelistS.equals("") && !gradelistS.contains("'")) {
			gradelistS = StringUtil.formatCSV(gradelistS, false);
		}
		
		// get who ran the scheduler and what time was it run
		try {
			
			int newtimeI = 0;
			timeranS = getCurrDateTime();
			// SA is still null here because it is read from inHM only further down. Each clash
			// with an existing run bumps the last character of the time as a digit; a time ending
			// in 7 becomes one ending in 8. If that character is not a digit, parseInt throws, the
			// loop ends through the catch, and timeranS keeps its current value.
			while(testExistingTime("scwhoran", "sctimeran", whoranS, timeranS, yearS, districtS, schoolS, dlink, SA, pDEBUG, sb, originS)) {
				// found a match so now alter the system time which is appended to "timeran"
				String endS = timeranS.substring(timeranS.length()-1);
				if(endS == null) {
					endS = "";
				}
				endS = endS.trim();
				if(endS.equals("")) {
					endS = "0";
				}
				newtimeI = (Integer.parseInt(endS)) + 1;
				timeranS = (timeranS.substring(0,timeranS.length()-1)) + String.valueOf(newtimeI);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		
		if(pDEBUG) {
		  	System.out.println("NEW 'RUN WHO' GENERATED: whoranS (" + whoranS + ")");
		  	System.out.println("NEW 'RUN TIME' GENERATED: timeranS (" + timeranS + ")");
		  }
		
		// Position 0 carries the error here, and permissionerror and newperm are blank. whowhenV
		// is still empty because it is filled only after the student map and master schedule are
		// built.
		if(whoranS.equals("") || timeranS.equals("")) {
			
			if(usingi18nBool) {
				dataV.addElement("e001114");
			}
			else {
				dataV.addElement("Unable to determine who ran the scheduler or when it was started.");
			}
			
		    dataV.addElement(abandonsPD);
		    dataV.addElement(overloadsPD);
		    dataV.addElement(resetResultsS);	  
		    dataV.addElement(stuTM);
		    dataV.addElement(allSchedules_);
		    dataV.addElement(stats);
		    dataV.addElement(statspageResultsPD);
		    
		    dataV.addElement("");
		    dataV.addElement("");
		    
		    dataV.addElement(stusProcessedI);
		  	
		  	// 12 - who and when
		  	dataV.addElement(whowhenV);
		    
		  	return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
		}
		
    	SA = (secAdd)inHM.get("secAdd");
    	
    	Courses courses_ = null;
		Switches switches_ = null;
		Switches lastYearSwitches_ = null;
	    int iNumLoops_ = 1;		    
	    // These flags are also required keys. Any missing one throws into the outer catch instead
	    // of defaulting to false.
	    boolean allowOverLoadsBool = Boolean.valueOf(inHM.get("allowOverLoadsBool").toString()).booleanValue();			 
		boolean reschedHandSchedBool = Boolean.valueOf(inHM.get("reschedHandSchedBool").toString()).booleanValue();
		boolean initCountsBool = Boolean.valueOf(inHM.get("initCountsBool").toString()).booleanValue();
		boolean schedByTeamBool = Boolean.valueOf(inHM.get("schedByTeamBool").toString()).booleanValue();
		boolean allowTeacherReqBool = Boolean.valueOf(inHM.get("allowTeacherReqBool").toString()).booleanValue();
		boolean setToReqStatOnlyBool = Boolean.valueOf(inHM.get("setToReqStatOnlyBool").toString()).booleanValue();
		boolean inclSpedBool = Boolean.valueOf(inHM.get("inclSpedBool").toString()).booleanValue();
		boolean allowOverForLocksOrSeq_ = Boolean.valueOf(inHM.get("allowOverForLocksOrSeq_").toString()).booleanValue();
		boolean matchOnStuGradeBool = Boolean.valueOf(inHM.get("matchOnStuGradeBool").toString()).booleanValue();	
		
		Vector checkV = new Vector(1,1);
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy hh:mm a");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-mm-dd");
		boolean isModified_ = false;
		boolean teacherSched_ = false;
		boolean[] continueInitializingCounts = { true };
	    boolean schedWritten_ = false;
	    
	    boolean[] DEBUG = { false, false, false, false };
	    boolean DEBUG_CLEAR = false;
	    int currentIndex = 0;
	    
	    Hashtable codeHash = new Hashtable();
	    boolean doExit = false;
	    int amountOver_ = 0;
	    PreparedStatement updateSchedPS_ = null;
	    PreparedStatement insertSchedPS_ = null;
	    PreparedStatement deletePS_ = null;

	    Vector memberV_ = new Vector();

	    abandonList_ = new AbandonList(dlink, yearS, districtS, schoolS);
	    abandonList_.setCountry(countryS);

	    boolean atLeastOneRunDone_ = false;

	    PreparedStatement clearPS_ = null;
	    PreparedStatement loadPS_ = null;

	    String halfYear_ = "";
	    String noClassManually_ = "true";
	    String noClassInSame_ = "";
	    String locks_ = "";
	    String sequences_ = "";
    	String showSolutionDebug_ = "";
    	String showSchedDebug_ = "";
    	String showCodes_ = "";
    	String showManualDebug_ = "";
    	String clearSched_ = "true";
	    
    	PreparedStatement getStateCodeElemPS = null;
		PreparedStatement getStateCodeHSPS = null;
		
		// The default of 9 is kept whenever the country grade mapping cannot be read or yields a
		// blank grade.
		int truelowhsgradeI = 9;
		try {
			scSchedMaintUtility sutil = new scSchedMaintUtility();
			
			HashMap cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);
			String lowgradeS = (String)((Vector) cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
			
			sutil = null;
			cgdsHM =  null;
			if(!lowgradeS.equals("")) {
				truelowhsgradeI = Integer.parseInt(lowgradeS);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The "is null" branch keeps courses with no cocomm value. NOT LIKE on a null is
			// unknown in SQL, so without it those rows would be dropped.
			String sql = "select cocorcode from courses where cocorlocal = ? and cogdfrom = ?  and (cocomm not like '%O%' or cocomm is null) ";
	      	getStateCodeElemPS = dlink.prepareStatement(sql, false);
	      	// The high school low grade is an int, so only a number is concatenated into this SQL
	      	// text.
	      	String sql2 = "select cocorcode from courses where cocorlocal = ? and cogdfrom >= " + truelowhsgradeI + " and (cocomm not like '%O%' or cocomm is null) ";
	      	getStateCodeHSPS = dlink.prepareStatement(sql2, false);
		}
	    catch(SQLException e) {
	    	e.printStackTrace();
	    	if(SA != null) {
	    		miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.autoSchedTheStudents", 
	    				e.toString() + ".  Problem setting up the statements for the sql calls." , e.getStackTrace());
	    	}
	    	
	    	if(usingi18nBool) {
	    		dataV.addElement("e001115 ERROR:  " + e.toString());
	    	}
	    	else {
	    		dataV.addElement(e.toString() + ".  Problem setting up the statements for the sql calls.");
	    	}
		    dataV.addElement(abandonsPD);
		    dataV.addElement(overloadsPD);
		    dataV.addElement(resetResultsS);
		    dataV.addElement(stuTM);
		    dataV.addElement(allSchedules_);
		    dataV.addElement(stats);
		    dataV.addElement(statspageResultsPD);
		    
		    dataV.addElement("");
		    dataV.addElement("");
		    
		    dataV.addElement(stusProcessedI);
		  	
		  	// 12 - who and when
		  	dataV.addElement(whowhenV);
		    
		  	return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
	    }
	    
	    HashMap crsHM = new HashMap();
	    crsHM.put("secAdd", SA); 
	    crsHM.put("debug", pDEBUG);
	    crsHM.put("district", districtS);
	    crsHM.put("school", schoolS);
	    
	    courses_ = new Courses(crsHM, dlink);	
	    courses_.setCountry(countryS);
	    switches_ = new Switches(districtS, schoolS, yearS, dlink, countryS);	
	    String currentYear  = yearS;
	    // Last year's switches come from the year before the one being scheduled.
	    int iLastYear = AbandonList.convertYear(currentYear) - 1;
	    String lastYear = AbandonList.convertYear2(iLastYear);
	    lastYearSwitches_ = new Switches(districtS, schoolS, lastYear, dlink, countryS);
	    
	    // get the list of students
		if(schedByTeamBool && !teamlistS.equals("")) {
			stuTM = getStudentMap(districtS, schoolS, yearS, gradelistS, "", "", false, "sched", teamlistS, false, dlink, SA, inclSpedBool, sidnolistS, pDEBUG);
		}
		else {
			stuTM = getStudentMapSchLimit(districtS, schoolS, yearS, gradelistS, "", "", false, "sched", dlink, SA, inclSpedBool, sidnolistS, pDEBUG);
		}
		
		gpasidnolistS = sidnolistS;
		
		boolean buildgpalistBool = false;
		// An empty sidnolist means every selected student. The GPA list is then built from the
		// stuTM keys, so GPAs are loaded only for students in this run; keys 101 and 102 give
		// "101,102".
		if(gpasidnolistS.equals("")) {
			buildgpalistBool = true;
		}
		
		if(stuTM != null && !stuTM.isEmpty()) {
			if(pDEBUG) {
				System.out.println("stuTM HAS STUDENTS...size is:  (" + stuTM.size() + ")");
			}
			
			try {
				if(pDEBUG || buildgpalistBool) {
					Iterator sIT = stuTM.keySet().iterator();
					while(sIT.hasNext()) {
						
						String tsidnoS = sIT.next().toString();
		  		  		if(tsidnoS == null) {
		  		  			tsidnoS = "";
		  		  		}
		  		  		tsidnoS = tsidnoS.trim();			  		  		
			  		  
			  		  	if(pDEBUG) {
			  		  		System.out.println(tsidnoS);
			  		  	}
			  		  	
			  		// build a string of the students so that we only get the current students gpas
			  		if(buildgpalistBool) {
			  			if(!gpasidnolistS.equals("")) {
			  				gpasidnolistS = gpasidnolistS + ",";
			  			}
			  			gpasidnolistS = gpasidnolistS + tsidnoS;
			  		}
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else {
    	  if(pDEBUG) {
  		  	System.out.println("stuTM is null OR empty");
  		  }
    	}
		
	    // With no students, nothing is copied, reset or counted.
	    if (stuTM == null || stuTM.isEmpty()) {	        
	    	
	    	if(usingi18nBool) {
	    		dataV.addElement("e001116");
	    	}
	    	else {
	    		dataV.addElement("No students were found to schedule using your options.");
	    	}
	    	
			dataV.addElement(abandonsPD);
			dataV.addElement(overloadsPD);
			dataV.addElement(resetResultsS);
			dataV.addElement(stuTM);
			dataV.addElement(allSchedules_);
			dataV.addElement(stats);
			dataV.addElement(statspageResultsPD);
			dataV.addElement("");
			dataV.addElement("");
			dataV.addElement(stusProcessedI);
		  	// 12 - who and when
		  	dataV.addElement(whowhenV);
			return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
		}	
	    
	    HashMap sHM = new HashMap();
	    sHM.put("year", yearS);
	    sHM.put("district", districtS);
	    sHM.put("school", schoolS);
	    sHM.put("stuTM", stuTM);
	    sHM.put("whoranS", whoranS);
	    sHM.put("timeranS", timeranS);
	    sHM.put("allowOverLoadsBool", allowOverLoadsBool);
	    sHM.put("origin", originS);
	    
	    try {
	    	
	    	// copy the schedule records to the auto tables unless only setting schedules back to request status
			if(!setToReqStatOnlyBool) {
					sHM.put("sidnolist", sidnolistS);
					if(pDEBUG) {
						showcurrtime("ABOUT TO CALL copySchedprdToAuto:");
					}
					PamsData cPD = copySchedprdToAuto(sHM, dlink, SA);
					if(pDEBUG) {
						showcurrtime("RETURNED FROM CALL TO copySchedprdToAuto:");
					}
					
					String resultS = cPD.get_ROWS().elementAt(0).toString();
					if(resultS == null) {
						resultS = "";
					}
					resultS = resultS.trim();
					
					if(resultS.equals("copiedok")==false) {
						if(usingi18nBool) {
							dataV.addElement("e001117");
						}
						else {
							dataV.addElement("Unable to copy the schedule records to the auto database");
						}
							
						dataV.addElement(abandonsPD);
						dataV.addElement(overloadsPD);
						dataV.addElement(resetResultsS);
						dataV.addElement(stuTM);
						dataV.addElement(allSchedules_);
						dataV.addElement(stats);
						dataV.addElement(statspageResultsPD);
						   
						dataV.addElement("");
						dataV.addElement("");
						
						dataV.addElement(stusProcessedI);
					  	
					  	// 12 - who and when
					  	dataV.addElement(whowhenV);
						return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
					}
					cPD = null;
					
					// if resourceauto
					if(procResourceAutoBool) {
						if(pDEBUG) {
							showcurrtime("ABOUT TO CALL copyResourceToAuto:");
						}
						cPD = copyResourceToAuto(sHM, dlink, SA);
						if(pDEBUG) {
							showcurrtime("RETURNED FROM CALL TO copyResourceToAuto:");
						}
						
						resultS = cPD.get_ROWS().elementAt(0).toString();
						if(resultS == null) {
							resultS = "";
						}
						resultS = resultS.trim();
						
						if(resultS.equals("copiedok")==false) {
							if(usingi18nBool) {
								dataV.addElement("e001118");
							}
							else {
								dataV.addElement("Unable to copy the master schedule records to the auto database");
							}
							
							dataV.addElement(abandonsPD);
							dataV.addElement(overloadsPD);
							dataV.addElement(resetResultsS);
							dataV.addElement(stuTM);
							dataV.addElement(allSchedules_);
							dataV.addElement(stats);
							dataV.addElement(statspageResultsPD);
							   
							dataV.addElement("");
							dataV.addElement("");
							
							dataV.addElement(stusProcessedI);
						  	
						  	// 12 - who and when
						  	dataV.addElement(whowhenV);
							return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
						}
						cPD = null;
					}
			} 
	    }
	    catch(Exception e) {
	    	e.printStackTrace();
	    }
		
		sHM = null;
		// clearSched_ is fixed at "true", so schedules are always reset before scheduling.
		if (clearSched_.equalsIgnoreCase("true")) {
			if (pDEBUG) {
				System.out.println("Clearing Schedules...");
			}
			
			// misc
			String resetdbaseS = "schedprdauto";
			if(setToReqStatOnlyBool) {
				resetdbaseS = "schedprd";
			}
			
			PamsData resetPD = resetSchedules(stuTM, false, yearS, districtS, dlink, reschedHandSchedBool, courses_, SA, lognameS, pDEBUG, resetdbaseS, whoranS, timeranS, sb, originS, usingi18nBool);
			
			try {
		  		  if(resetPD != null) {
		  			  
		  			resetResultsS = resetPD.get_ROWS().elementAt(0).toString(); 
			  		if(resetResultsS == null) {
			  			resetResultsS = "";
			  		}
			  		resetResultsS = resetResultsS.trim();
			  		  
			  		try {
			  			// Row 1 of the reset result is the number of students set back to request
			  			// status. If it cannot be parsed, the count stays 0.
			  			stusProcessedI = Integer.parseInt(resetPD.get_ROWS().elementAt(1).toString()); 
			  		}
			  		catch(Exception e) {
			  			e.printStackTrace();
			  			if(SA != null) {
			  				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", 
			  						e.toString() + ".  Problem getting the number of students with their ".concat(
			  								"schedules set back to request status."), e.getStackTrace());
			  			}		  			
			  		}
			  		
			  		// A reset error returns with the error text in resetResultsS and position 0
			  		// blank. With i18n, the prefix and a leading colon are removed, so "SCHEDULE
			  		// RESET ERROR: x" becomes "x".
			  		if(resetResultsS.startsWith("SCHEDULE RESET ERROR")) {
			  			try {
			  				if(usingi18nBool) {
			  					resetResultsS = resetResultsS.replaceAll("SCHEDULE RESET ERROR", "");
			  					if(resetResultsS.startsWith(":")) {
			  						resetResultsS = resetResultsS.substring(1);
			  					}
			  					resetResultsS = (resetResultsS==null ? "" : resetResultsS.trim());
			  				}
			  			}
			  			catch(Exception e) {
			  				e.printStackTrace();
			  			}
			  			
			  		    // get posted stats to show student's r/t schedules
		  		  		HashMap pHM = new HashMap();
		  		  		pHM.put("callProgram", "getPostedStats");
			  		    pHM.put("year", yearS);
			  		    pHM.put("district", districtS);			  		    
			  		    pHM.put("school", schoolS);
			  		    pHM.put("exclRunNumBool", Boolean.valueOf(false));
			  		    pHM.put("inclRunNumOnlyBool", Boolean.valueOf(false));
			  		    pHM.put("secAdd", SA);
			  		    pHM.put("logname", lognameS);
			  		    pHM.put("debug", pDEBUG);
			  		  	pHM.put("sortStatsByRunnumBool", Boolean.valueOf(true));	
			  		  	pHM.put("whoran", whoranS);
			  			pHM.put("timeran", timeranS);
			  			pHM.put("usernameS", usernameS);
			  			pHM.put("origin", originS);
			  			
			  		    PamsData gPD = getPostedStats(pHM, dlink, SA, sb);
				  		  
				  		if(gPD != null) { 
				  			try {
				  				statspageResultsPD = (PamsData)gPD.get_ROWS().elementAt(1);		  				  
				  			}
				  			catch(Exception e) {
				  				e.printStackTrace();
				  				if(SA != null) {
				  					miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", 
				  							e.toString() + ".  Problem getting the results after reading the statistics." , e.getStackTrace());
				  				}		  				
				  			}
				  		}
				  		gPD = null;
				  		    
			  		    dataV.addElement("");
						dataV.addElement(abandonsPD);
						dataV.addElement(overloadsPD);
						dataV.addElement(resetResultsS);
						dataV.addElement(stuTM);
						dataV.addElement(allSchedules_);
						dataV.addElement(stats);
						dataV.addElement(statspageResultsPD);
						  
						dataV.addElement("");
						dataV.addElement("");
						
						dataV.addElement(stusProcessedI);
						  	
						// 12 - who and when
						dataV.addElement(whowhenV);		
								
						return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
			  		}
			  		
		  		  }
		  		}
		  	catch (Exception e) {
		  			e.printStackTrace();
		  	}
			resetPD = null;
			// History is written even when the reset threw, since that exception is caught above.
			updateHistory("Schedules reset to request status for run number " + whoranS + " " + timeranS, lognameS, yearS, districtS, schoolS, dlink, SA);
		}
	    
	    String resourcedbaseS = "";
		if(initCountsBool) {			  
			
			// The resource table name handed to initCounts2 follows procResourceAutoBool, so it
			// matches the table copied to earlier.
			resourcedbaseS = "resource";
			if(procResourceAutoBool) {
				resourcedbaseS = "resourceauto";
			}
			if(pDEBUG) {
				System.out.println();
				System.out.println("INSIDE OF scAutoSchedLogic --> ABOUT TO CALL initCounts2");
				System.out.println();
				try {
	  				String outtimeranS = getCurrDateTime();
					System.out.println("TIME NOW IS:  " + outtimeranS);					
					System.out.println();
				}
				catch(Exception e) {
					e.printStackTrace();			
				}						
			}
			
			initCounts2(districtS, schoolS, yearS, gradelistS, dlink, SA, "schedprd", true, whoranS, timeranS, resourcedbaseS, pDEBUG, originS, "");	
			
		  if(pDEBUG) {
			  System.out.println("testing");
		  }
		  
		  if(pDEBUG) {
			  System.out.println();
			  System.out.println("INSIDE OF scAutoSchedLogic --> JUST RETURNED FROM CALL TO initCounts2");
			  System.out.println();
			  try {
	  				String outtimeranS = getCurrDateTime();
					System.out.println("TIME NOW IS:  " + outtimeranS);					
					System.out.println();
				}
				catch(Exception e) {
					e.printStackTrace();			
				}						  
		  }
		  
		}
		
		// if only displaying the current schedule status, then
	    // call the posted statistics program and return the results
		if(setToReqStatOnlyBool) {
			
			// get posted stats to show student's r/t schedules
  		  	HashMap pHM = new HashMap();
  		  	pHM.put("callProgram", "getPostedStats");
    		pHM.put("year", yearS);
    		pHM.put("district", districtS);			  		    
			pHM.put("school", schoolS);
			pHM.put("exclRunNumBool", Boolean.valueOf(false));
			pHM.put("inclRunNumOnlyBool", Boolean.valueOf(false));
			pHM.put("secAdd", SA);
			pHM.put("logname", lognameS);
			pHM.put("debug", pDEBUG);
		  	pHM.put("sortStatsByRunnumBool", Boolean.valueOf(true));
		  	pHM.put("whoran", whoranS);
  			pHM.put("timeran", timeranS);
  			pHM.put("usernameS", usernameS);
  			pHM.put("origin", originS);
			
		    PamsData gPD = getPostedStats(pHM, dlink, SA, sb);
	  		  
	  		if(gPD != null) {
	  			try {
	  				statspageResultsPD = (PamsData)gPD.get_ROWS().elementAt(1);		  				  
	  			}
	  			catch(Exception e) {
	  				e.printStackTrace();
	  				if(SA != null) {
	  					miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", 
	  							e.toString() + ".  Problem getting the results from posting the statistics ".concat(
	  									"method."), e.getStackTrace());
	  				}	  				
	  			}
	  		}
	  		gPD = null;
	  		
		    dataV.addElement("");	  
		    dataV.addElement(abandonsPD);
		    dataV.addElement(overloadsPD);
		    dataV.addElement(resetResultsS);		    
		    dataV.addElement(stuTM);
		    dataV.addElement(allSchedules_);
		    dataV.addElement(stats);
		    dataV.addElement(statspageResultsPD);
		    
		    dataV.addElement("");
		    dataV.addElement("");
		    
		    dataV.addElement(stusProcessedI);
		  	
		  	// 12 - who and when
		  	dataV.addElement(whowhenV);		    
		    
		  	return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
		}
		
		// finally, we get to the meat and potatoes
		stusProcessedI = 0;
		HashMap mHM;
		PamsData mPD;
		try {
		  // These are static fields, so the new bounds apply to every MyIntDomain in the JVM, not
		  // just this run.
		  MyIntDomain.MIN_VALUE = 0;
		  MyIntDomain.MAX_VALUE = (4000000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// iNumLoops_ is 1, so every array holds one entry. Each index gets its own Stats, Vector
		// and Hashtable before the loop reads stats[i].
		Hashtable[] suggestions_ = new Hashtable[iNumLoops_];
		
		allSchedules_ = new Vector[iNumLoops_];
		stats = new Stats[iNumLoops_];
		for (int i = 0; i < iNumLoops_; i++) {
			allSchedules_[i] = new Vector();
			stats[i] = new Stats();
			suggestions_[i] = new Hashtable();
		}
	    
		try {
		  	mHM = new HashMap();
		  	mHM.put("district", districtS);			  		    
			mHM.put("school", schoolS);
			// isModified_ stays false if the modified block test fails or returns nothing.
			mPD = determineIsModifiedBlock(mHM, SA);
			if(mPD != null) {
				isModified_ = Boolean.parseBoolean(mPD.get_ROWS().elementAt(0).toString());
			}
			mPD = null;
			mHM = null;
		}
		catch (Exception e) {
	    	  e.printStackTrace();
	    	  if(SA != null) {
	  				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", 
	  						e.toString() + ".  Problem getting the results of a modified block test." , e.getStackTrace());
	  		  }
	      }
	      
		int size2 = iNumLoops_;		  
		HashMap stuGpasHM = getStuGpas(districtS, schoolS, yearS, dlink, pDEBUG, SA, switches_, lastYearSwitches_, gpasidnolistS, countryS);
		MasterSchedule mast = new MasterSchedule(districtS, schoolS, yearS, true, courses_, switches_, dlink, SA, pDEBUG, isModified_, whoranS, timeranS, rb, originS, countryS);
		
		HashMap pHM = new HashMap();
  		pHM.put("stuTM", stuTM);
  		
  		// whowhenV is filled only here, so every earlier return sends an empty vector.
  		whowhenV.addElement(whoranS);
  		whowhenV.addElement(timeranS);
		
		if(pDEBUG) {
			System.out.println();
			System.out.println("INSIDE OF scAutoSchedLogic --> ABOUT TO START THE SCHEDULE RUN (ONE RUN)");
			System.out.println();
			try {
  				String outtimeranS = getCurrDateTime();
				System.out.println("TIME NOW IS:  " + outtimeranS);					
				System.out.println();
			}
			catch(Exception e) {
				e.printStackTrace();			
			}						
		}
		
		// get the schedule start date, if one was passed in
		
		Date schedsdateD = null;
		// The start date is optional. A value that is not a Date leaves it null.
		try {
			if(inHM.containsKey("schedstartdate")) {
				schedsdateD = (Date)inHM.get("schedstartdate");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		// Schedule types are loaded once for the whole run. On null or failure an empty map is
		// used.
		HashMap schedtypesHM = new HashMap();
		try {
			// get the list of schedule types so we don't have to run a query for every student
			reMastEditorLogic rlogic = new reMastEditorLogic();
			schedtypesHM = rlogic.createSchedTypes(districtS, schoolS, yearS, dlink);
			if(schedtypesHM == null) {
				schedtypesHM = new HashMap();
			}
			rlogic = null;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	      
		for(int i = 0; i < size2; i++) {
			currentIndex = i;
			
			HashMap oHM = new HashMap();
			oHM.put("year", yearS);
	      	oHM.put("district", districtS);
	      	oHM.put("school", schoolS);
	      	oHM.put("allowOverForLocksOrSeq_", allowOverForLocksOrSeq_);
	      	oHM.put("schedByTeamBool", schedByTeamBool);
	      	oHM.put("allowOverLoadsBool", allowOverLoadsBool);
	      	oHM.put("allowTeacherReqBool", allowTeacherReqBool);
	      	oHM.put("reschedHandSchedBool", reschedHandSchedBool);
	      	oHM.put("isModified_", isModified_);
	      	oHM.put("abandonList_", abandonList_);
	      	oHM.put("currentIndex", Integer.valueOf(i));
	      	oHM.put("switches_", switches_);
	      	oHM.put("lastYearSwitches_", lastYearSwitches_);
	      	oHM.put("stats", stats[i]);
	      	oHM.put("allSchedules_", allSchedules_);
	      	oHM.put("courses_", courses_);
	      	oHM.put("stuTM", stuTM);
	      	oHM.put("pDEBUG", Boolean.valueOf(pDEBUG));
	      	oHM.put("mschedMaxOver", (String)inHM.get("mschedMaxOver"));
	      	oHM.put("stusProcessedI", Integer.valueOf(stusProcessedI));
	      	oHM.put("stuGpasHM", stuGpasHM);
	      	oHM.put("MasterSchedule", mast);
	      	
	      	oHM.put("whoran", whoranS);
			oHM.put("timeran", timeranS);
			oHM.put("matchOnStuGradeBool", Boolean.valueOf(matchOnStuGradeBool));
			oHM.put("schedstartdate", schedsdateD);
			oHM.put("country", countryS);
			
			oHM.put("schedgenaltsBool", Boolean.valueOf(schedgenaltsBool));
			
			Vector sectionsProcV = new Vector(1,1);
			
	      	// Result rows are read in the order allSchedules_, abandonList_, stats, abandonsPD,
	      	// overloadsPD, count, master schedule, sections processed. If a cast fails partway,
	      	// the earlier fields are already updated and the later ones keep their previous
	      	// values.
	      	PamsData pPD = performOneScheduleRun(oHM, dlink, SA, sb, originS, rb, schedtypesHM);
	      	if(pPD != null) {
	      		try {
	      			allSchedules_ = (Vector[])pPD.get_ROWS().elementAt(0);
					abandonList_ = (AbandonList)pPD.get_ROWS().elementAt(1);
					stats[i] = (Stats)pPD.get_ROWS().elementAt(2);
					
					abandonsPD = (PamsData)pPD.get_ROWS().elementAt(3);
					overloadsPD = (PamsData)pPD.get_ROWS().elementAt(4);
					
					stusProcessedI = Integer.parseInt(pPD.get_ROWS().elementAt(5).toString());
					
					mast = (MasterSchedule)pPD.get_ROWS().elementAt(6);
					
					sectionsProcV = (Vector)pPD.get_ROWS().elementAt(7);
	      		}
	      		catch(Exception e) {
	      			e.printStackTrace();
	      			if(SA != null) {
	      				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", 
	      						e.toString() + ".  Problem getting the results of an in memory schedule run." , e.getStackTrace());
	      			}	      			
	      		}	      		
	      	}
	      	
	      	pPD = null;
	      	
	      	// "RW" is passed as a fixed value because permission was already checked at the start.
	      	pPD = postStats(i, stats, stusProcessedI, SA, statspageResultsPD, dlink, yearS, districtS, schoolS, "RW", pDEBUG, whoranS, timeranS, 
	      			usernameS, lognameS, gradelistS, sectionsProcV, sb, originS, usingi18nBool);
	      	
	      	try {
	      		// A null result from postStats throws here and is caught below, so the run
	      		// continues without its statistics. Row 0 holds error, permission error and new
	      		// permission; row 1 holds the stats page.
	      		PamsData psErrorsPD = (PamsData)pPD.get_ROWS().elementAt(0);
	      		statspageResultsPD = (PamsData)pPD.get_ROWS().elementAt(1);
	      		if(psErrorsPD != null) {
	      			try {
		      			// if we have errors to return...send back to client
		      	    	if(psErrorsPD.getRowCount() > 0) {
		      	    		String errorS = (String)psErrorsPD.get_ROWS().elementAt(0);
		      	    		String permerrorS = (String)psErrorsPD.get_ROWS().elementAt(1);
		      	    		String newpermS = (String)psErrorsPD.get_ROWS().elementAt(2);
		      	    		
		      	    		errorS = StringUtil.scrub(errorS);
		      	    		permerrorS = StringUtil.scrub(permerrorS);
		      	    		newpermS = StringUtil.scrub(newpermS);
		      	    		
		  	        		// Only a non-empty error or permission error stops the run. In that
		  	        		// case the schedules are not written.
		  	        		if(!errorS.equals("") || !permerrorS.equals("")) {	        			  
		  			    		    dataV.addElement(errorS);
		  					    
		  						dataV.addElement(abandonsPD);
		  						dataV.addElement(overloadsPD);
		  						dataV.addElement(resetResultsS); 
		  						dataV.addElement(stuTM);
		  						dataV.addElement(allSchedules_);
		  						dataV.addElement(stats);
		  						dataV.addElement(statspageResultsPD);
		  						  
		  						dataV.addElement(permerrorS);
		  						dataV.addElement(newpermS);
		  						
		  						dataV.addElement(stusProcessedI);
		  					  	
		  					  	// 12 - who and when
		  					  	dataV.addElement(whowhenV);
		  						
		  						// return the error page
		  				        return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
		  		      	    	}
		      	    	}
	      			}
	      			catch(Exception e) {
	      				e.printStackTrace();
	      				if(SA != null) {
	      					miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", 
	      							e.toString() + "  getting the errors from the statistics from the schedule run." , e.getStackTrace());
	      				}
	      				
	      			}
	      		}			  		
	      	}
	      	catch(Exception e) {
	      		e.printStackTrace();
	      		if(SA != null) {
	  				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", 
	  						e.toString() + "  getting the statistics from the schedule run." , e.getStackTrace());
	  		    }
	      	}			  	
	      	pPD = null;
	      	
	      	HashMap aHM = new HashMap();
	      	aHM.put("currentIndex_", Integer.valueOf(currentIndex));
	  		aHM.put("allSchedules", allSchedules_);
	  		aHM.put("switches_", switches_);
	  		aHM.put("courses_", courses_);
	  		aHM.put("SA", SA);
	  		aHM.put("schedByTeamBool", Boolean.valueOf(schedByTeamBool));
	  		aHM.put("district", districtS);
	  		aHM.put("school", schoolS);
	  		aHM.put("year", yearS);
	  		aHM.put("pDebug", Boolean.valueOf(pDEBUG));
	  		aHM.put("allowTeacherReqBool", Boolean.valueOf(allowTeacherReqBool));
	  		aHM.put("allowOverLoadsBool", Boolean.valueOf(allowOverLoadsBool));
	  		aHM.put("allowOverForLocksOrSeq_", Boolean.valueOf(allowOverForLocksOrSeq_));
	  		aHM.put("abheadersVector", inHM.get("abheadersVector"));	  		
	  		aHM.put("MasterSchedule", mast);
	  		aHM.put("reschedHandSchedBool", Boolean.valueOf(reschedHandSchedBool));
	  		
	  		aHM.put("whoranS", whoranS);
	  		aHM.put("timeranS", timeranS);
	  		aHM.put("matchOnStuGradeBool", Boolean.valueOf(matchOnStuGradeBool));
	  		aHM.put("usingi18nBool", Boolean.valueOf(usingi18nBool));
	  		aHM.put("country", countryS);
	  		
	  		// get all the abandoned students
	  		abandonsPD = abandonList_.showAbandonList(aHM);
	     
	  		aHM = new HashMap();
	  		aHM.put("SA", SA);
	  		aHM.put("pDebug", Boolean.valueOf(pDEBUG));
			
			// Overloads come from this run's own Stats entry.
			overloadsPD = stats[i].overloadList_.showOverloadList(aHM, dlink);
	    }
		
		if(pDEBUG) {
			System.out.println();
			System.out.println("INSIDE OF scAutoSchedLogic --> JUST FINISHED THE SCHEDULE RUN (ONE RUN)");
			System.out.println();
			try {
  				String outtimeranS = getCurrDateTime();
				System.out.println("TIME NOW IS:  " + outtimeranS);					
				System.out.println();
			}
			catch(Exception e) {
				e.printStackTrace();			
			}						
		}
		
		//*****************************
	    // WRITING THE SCHEDULES
	    //*****************************
		
		// write the schedules into the app db
		HashMap wHM = new HashMap();
		wHM.put("stuTM", stuTM);
		wHM.put("year", yearS);
		wHM.put("district", districtS);
		wHM.put("school", schoolS);
		wHM.put("gradelist", gradelistS);
		wHM.put("logname", lognameS);
		wHM.put("initCountsBool", Boolean.valueOf(initCountsBool));
		wHM.put("reschedHandSchedBool", Boolean.valueOf(reschedHandSchedBool));
		wHM.put("allSchedules_", allSchedules_);
		// The index is 0 because only one run is kept.
		wHM.put("masterIndex", Integer.valueOf(0));
		wHM.put("Courses", courses_);
		wHM.put("continueInitializingCounts", continueInitializingCounts);
		wHM.put("pDebug", Boolean.valueOf(pDEBUG));
		wHM.put("codeHash", codeHash);
		wHM.put("getStateCodeElemPS", getStateCodeElemPS);
		wHM.put("getStateCodeHSPS", getStateCodeHSPS);
		wHM.put("reschedHandSchedBool", Boolean.valueOf(reschedHandSchedBool));
		wHM.put("abandonList_", abandonList_);
		wHM.put("switches_", switches_);
		wHM.put("schedByTeamBool", Boolean.valueOf(schedByTeamBool));
		wHM.put("allowTeacherReqBool", Boolean.valueOf(allowTeacherReqBool));
		wHM.put("allowOverLoadsBool", Boolean.valueOf(allowOverLoadsBool));
		wHM.put("allowOverForLocksOrSeq_", Boolean.valueOf(allowOverForLocksOrSeq_));
		wHM.put("statspageResultsPD", statspageResultsPD);
		wHM.put("overloadsPD", overloadsPD);	
		wHM.put("MasterSchedule", mast);
		
		wHM.put("whoranS", whoranS);
  		wHM.put("timeranS", timeranS);
  		wHM.put("origin", originS);
  		wHM.put("schedstartdate", schedsdateD);
  		
  		wHM.put("country", countryS);
		
		if(pDEBUG) {
			System.out.println();
			System.out.println("INSIDE OF scAutoSchedLogic --> ABOUT TO CALL writeAllSchedules");
			System.out.println();
			try {
  				String outtimeranS = getCurrDateTime();
				System.out.println("TIME NOW IS:  " + outtimeranS);					
				System.out.println();
			}
			catch(Exception e) {
				e.printStackTrace();			
			}						
		}
		
		PamsData wPD = null;	
		wPD = writeAllSchedules(wHM, dlink, SA, sb, schedtypesHM);
		if(pDEBUG) {
			System.out.println();
			System.out.println("INSIDE OF scAutoSchedLogic --> RETURNED FROM CALL TO writeAllSchedules");
			System.out.println();
			try {
  				String outtimeranS = getCurrDateTime();
				System.out.println("TIME NOW IS:  " + outtimeranS);					
				System.out.println();
			}
			catch(Exception e) {
				e.printStackTrace();			
			}						
		}
		
		// Row 0 tells whether schedules were written and row 1 whether a run completed. Only the
		// updated schedules in row 2 go into the response.
		if(wPD != null) {
			try {
				schedWritten_ = Boolean.parseBoolean(wPD.get_ROWS().elementAt(0).toString());
				atLeastOneRunDone_ = Boolean.parseBoolean(wPD.get_ROWS().elementAt(1).toString());
				allSchedules_ = (Vector[])wPD.get_ROWS().elementAt(2);
			}
			catch(Exception e) {
				e.printStackTrace();
				if(SA != null) {
	  				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", 
	  						e.toString() + ".  Problem getting the results of an in memory schedule writing run." , e.getStackTrace());
	  		    }
				
			}
		}
  	    
  	  }
  	  catch (Exception e) {
  		  
		// Any exception after the permission check ends up here. The response then carries
		// whatever values were set before the failure.
		e.printStackTrace();
		if(SA != null) {
			miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", 
					e.toString() + ".  Problem while auto scheduling the students." , e.getStackTrace());
		}
		
		if(usingi18nBool) {
			dataV.addElement("e001113 ERROR:  " + e.toString());	  	
		}
		else {
			dataV.addElement(e.toString() + ".  Problem found while auto scheduling the students");
		}
		
		dataV.addElement(abandonsPD);
		dataV.addElement(overloadsPD);
		dataV.addElement(resetResultsS);	  
		dataV.addElement(stuTM); 
		dataV.addElement(allSchedules_);
		dataV.addElement(stats);
		dataV.addElement(statspageResultsPD);
		
		dataV.addElement("");
		dataV.addElement("");
		  
		dataV.addElement(stusProcessedI);
	  	
	  	// 12 - who and when
	  	dataV.addElement(whowhenV);
		
	  	return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
	}
  	
  	// send back the schedules and any other results
	try {
		dataV.addElement("");
		
		dataV.addElement(abandonsPD);	
		dataV.addElement(overloadsPD);
		dataV.addElement(resetResultsS);
	
		dataV.addElement(stuTM);
	    dataV.addElement(allSchedules_);		    		    
	    dataV.addElement(stats);
	    dataV.addElement(statspageResultsPD);
	    
	    dataV.addElement("");
		dataV.addElement("");
		
		dataV.addElement(stusProcessedI);
	  	
	  	// 12 - who and when
	  	dataV.addElement(whowhenV);

	    rPD.set_ROWS((Vector)dataV.clone());
	}
	catch(Exception e) {
		e.printStackTrace();
		if(SA != null) {
			miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", 
					e.toString() + ".  Problem while storing the results of the auto scheduler run." , e.getStackTrace());
		}
		
	}
    
    return rPD;
    
  }
  
}
