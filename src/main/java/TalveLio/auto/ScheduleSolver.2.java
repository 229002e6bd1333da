package TalveLio.auto;

import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import pams.jp.ac.kobe_u.cs.cream.IntDomain;
import pams.jp.ac.kobe_u.cs.cream.IntVariable;

// Solves the class schedule: builds variable domains for requests, applies lock and
// no-same-slot constraints, and removes anticipated records.
public class ScheduleSolver {

    // If we have an anticipated request that matches up with any requests that we're working
    // on now, we don't want to use those section slots to satisfy that request.
    // This routine removes those slots from the return HashMap rHM.
    // rHM is a HashMap keyed by String cpS+gpS.
    private HashMap removeAnticipatedRecords(HashMap inusedCpsGpsHM,
    		Schedule.SchedprdRecord sRec, Schedule schedule, String csectS) {
    	// obtain members from schedule that match this section,
    	// then remove any entries in rHM of these periods.
    	HashMap rHM = inusedCpsGpsHM;
    	// do this in a try/catch block in case of no data.
    	try {
    		// A null csectS throws here. The catch then returns the map unchanged.
    		if(sRec != null && schedule != null && (!csectS.equals(""))) {
    			int sizeI = schedule.getSize();
    			for(int s = 0; s < sizeI; s++) {
    				Schedule.SchedprdRecord tRec = schedule.get(s);
    				if(tRec != null) {
    					String sectS = StringUtil.scrub(tRec.getSection());
    					if(sectS.equals(csectS)) {
    				    	String cpS = StringUtil.scrub(tRec.getClsprd());
    			        	String gpS = StringUtil.scrub(tRec.getGrdprd());
    			        	// only remove the slot if cpS+gpS is present in the map.
    			        	if(rHM.containsKey(cpS + gpS)) {
    			        		rHM.remove(cpS+gpS);
    			        	}
    					}
    				}
    			}
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	// rHM is the caller's map itself, so removals change inusedCpsGpsHM directly.
    	return rHM;
    }
    
    // First the domains are filled, then the constraints are applied and solved, and the
    // solved constraint values are used to determine the output.
    // Returns returnBool, the domains, the Courses set and the variables.
    private PamsData fillDomains(studentRecord stu, Courses coursesSet, Schedule sched,
    		boolean scheduleByTeam, IntDomain[] domains, IntVariable[] variables, secAdd SA,
    		boolean allowTeacherReqBool, boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq,
    		MasterSchedule mast, boolean reschedHandSchedBool, boolean matchOnStuGradeBool) {
    	PamsData rPD = new PamsData(); // used for creating data for return.
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        headV.addElement("returnBool");
        headV.addElement("IntDomain");
        headV.addElement("Courses");		// the Courses set that maps 1 to 1 with the requests.
        headV.addElement("variables");
    	
       rPD.set_HEADER((Vector) headV.clone());
       headV = null;
       // domains must hold an entry for every request index, since domains[i] is filled in place
       // and the same array is returned.
       int size = sched.requestSize();
       for(int i=0; i<size; i++) {
    	   // get all available sections of this course.
    	   Schedule.SchedprdRecord schedRec = sched.getRequest(i);
          boolean isManualRecBool = false;
          // we don't need to worry about manual sections if we are rescheduling hand scheduled records!
          // just process the request.
          if(!reschedHandSchedBool) {
        	  // If isManual throws, the request is treated as not manual.
        	  try {isManualRecBool = schedRec.isManual();} catch(Exception e) {e.printStackTrace();}
          }
    	   String team;
  		   if(scheduleByTeam) team = stu.getStteam(); else team = "";
  		   team = StringUtil.scrub(team);
  		   // get the halfyear, because that makes a difference.
  		  
  		    String halfYearFlag = StringUtil.scrub(schedRec.getHalfyear());
  		    
  		//halfYearFlag = "0" for Full year Courses
  		//halfYearFlag = "1" for first Semester courses
  		//halfYearFlag = "2" for second semester courses
  		    
  		    halfYearFlag = StringUtil.scrub(halfYearFlag);
  		    boolean isRequestedFor2ndHalfOnly = halfYearFlag.equals("2");
  		
  		    
  		   ResourceSet availableSections = null; //RSet started as null
  		   String stcoidString="";
  		   //If a Request was manually setup
  		   if(StringUtil.scrub(schedRec.getChar3()) != null && StringUtil.scrub(schedRec.getChar3()).trim().equalsIgnoreCase("T")){
  			 stcoidString = StringUtil.scrub(schedRec.getTeacher());
  			 stcoidString = StringUtil.scrub(stcoidString);
  		   }
  		 
  		  // the halfyear of the request decides which halves of the sections are requested.
  		  if(StringUtil.scrub(schedRec.getHalfyear()) != null &&
  				StringUtil.scrub(schedRec.getHalfyear()).equals("2")) {
  			  // need only 2nd half of the grade period sections.
  			  availableSections = mast.getSections2(schedRec, stu.getStgrade(), -1,
  					team, 2, StringUtil.scrub(schedRec.getTeacher()),
  					allowTeacherReqBool, scheduleByTeam, false, allowOverLoadsBool,
  					allowOverForLocksOrSeq, SA, coursesSet, matchOnStuGradeBool);
  		  } else if(StringUtil.scrub(schedRec.getHalfyear()) != null &&
  				StringUtil.scrub(schedRec.getHalfyear()).equals("1")) {
  			// need only 1st half of the grade period sections.
  			  availableSections = mast.getSections2(schedRec, stu.getStgrade(), -1,
  					team, 1, StringUtil.scrub(schedRec.getTeacher()),
  					allowTeacherReqBool, scheduleByTeam, false, allowOverLoadsBool,
  					allowOverForLocksOrSeq, SA, coursesSet, matchOnStuGradeBool);

  		  } else {
  			  // need both halfs of the grade period sections.
  			  String schedgdS = StringUtil.scrub(schedRec.getGrade());
  			  availableSections = mast.getSections(StringUtil.scrub(schedRec.getCourse()), stu.getStgrade(),
  					-1, 
  					team, 
  					false, StringUtil.scrub(schedRec.getTeacher()), false, 
  					allowTeacherReqBool,
  					scheduleByTeam, 
  					allowOverLoadsBool, 
  					allowOverForLocksOrSeq, 
  					SA, matchOnStuGradeBool,
  					schedgdS
  					);

  		  }
  		  // availableSections must not be null here. Neither lookup result is checked before use.
  		  int sectionsSize = availableSections.size(availableSections.getRSetSectionsVector());
          for(int j=0; j<sectionsSize; j++) {
        	  // add domain values for every section found for this request.
        	  MasterSchedule.mschedRecord mastRec =
        			  availableSections.get(j, availableSections.getRSetSectionsVector());
	  		   // If the comparison throws, the continue is not reached, and the section is
	  		   // processed as if it matched.
	  		   try {
	  			   // skip missing sections; if this is a manual rec, only pick this if the section matches.
	  			   if(mastRec == null || isManualRecBool &&
	  				 !(StringUtil.scrub(schedRec.getSection()).equals(StringUtil.scrub(mastRec.getSection())))
	  					  ) {
	  					   continue;
	  			   }
	  		   } catch(Exception e) {
	  			   e.printStackTrace();
	  		   }
	  			   	HashMap cHM = new HashMap();
	  			   	cHM.put("cocorlocal", StringUtil.scrub(mastRec.getCourse()));
	  			   	cHM.put("cogdfrom", StringUtil.scrub(mastRec.getGrade()));
	  			   	cHM.put("secAdd", SA);
	  			   	// Lookup course record for this section record.
	  			   	Courses.crsRecord courseRec = coursesSet.getCourse(cHM,
	  			   			StringUtil.scrub(mastRec.getSchool()));
	  			   	cHM = null;
	  			   	if(courseRec != null) {
	  			   		// what is the duration of this course (in semesters?)
	  			   		String courseLength = courseRec.getCosemesters();
	  			   		courseLength = StringUtil.scrub(courseLength);
	  			   		if(courseLength.equals(""))
	  			   			courseLength = "0";
	  			   		
	  			   		int iCourseLength = parseInt(courseLength);
	  			   		// with no duration set, derive it from the credit.
	  			   		if(iCourseLength == 0) {
	  			   			// Only the stored course record is updated here. iCourseLength stays 0
	  			   			// for the rest of this pass, so the semester 2 and 4 tests below pass
	  			   			// only for second-half requests, while semester 3 still passes. A
	  			   			// credit of "1.0" gives 2 semesters; any other credit gives 1.
	  			   			if(courseRec.getCocredit().equalsIgnoreCase("1.0")) {
	  			   				courseRec.setCosemesters("2");
	  			   			} else if(courseRec.getCocredit().equalsIgnoreCase("0.5")) {
	  			   				courseRec.setCosemesters("1");
	  			   			} else {
	  			   				courseRec.setCosemesters("1");
	  			   			}
	  			   		}	
	  			   		// This section now compares with respect to a semester by semester do I have room
	  			   		int slot = 0;
	  			   		// use the record unless this is a manual record.  Then use the gradeprds.
	  			   		if(!isManualRecBool) {
		  			   		// The capacity test admits counts below max. With overloads it admits
		  			   		// counts below max plus MAX_OVER; for example, max 30 and MAX_OVER 2
		  			   		// admit counts up to 31.
		  			   		if(StringUtil.scrub(mastRec.getSemester()) != null &&
		  			   			StringUtil.scrub(mastRec.getSemester()).equals("Y") &&
		  			   			// should we allow this sched rec into the set?
		  			   			(mastRec.getGp1() < mastRec.getMax() || (allowOverLoadsBool &&
		  			   					mastRec.getGp1() < mastRec.getMax()+mast.getMAX_OVER()))) {
		  			   			// free space in semester 1.
		  			   			slot = mastRec.getHashCode();
		  			   			// Every semester test adds the same value, mastRec.getHashCode().
		  			   			// The semesters only decide whether the section enters the domain,
		  			   			// not which value it gets.
		  			   			domains[i].add(slot);
		  			   		}
		  			   		if(StringUtil.scrub(mastRec.getSemester2()) != null &&
		  			   			StringUtil.scrub(mastRec.getSemester2()).equals("Y") &&
		  			   			// Check if course duration is 1 semester, or only requests 2nd half.
		  			   			// No point in suggesting this period if it's not workable.
		  			   			(iCourseLength == 1 || isRequestedFor2ndHalfOnly) &&
		  			   			// should we allow this sched rec into the set?
		  			   			(mastRec.getGp2() < mastRec.getMax() || (allowOverLoadsBool &&
				  			   		mastRec.getGp2() < mastRec.getMax()+mast.getMAX_OVER()))) {
		  			   				// free space in semester 2.
		  			   				slot = mastRec.getHashCode();
		  			   				domains[i].add(slot);
		  			   		}
		  			   		if(StringUtil.scrub(mastRec.getSemester3()) != null &&
		  			   			StringUtil.scrub(mastRec.getSemester3()).equals("Y") &&
		  			   			// Check that the course duration is not 4.
		  			   			iCourseLength != 4 &&
		  			   			// should we allow this sched rec into the set?
		  			   			(mastRec.getGp3() < mastRec.getMax() || (allowOverLoadsBool &&
				  			   		mastRec.getGp3() < mastRec.getMax()+mast.getMAX_OVER()))) {
		  			   				// free space in semester 3.
		  			   				slot = mastRec.getHashCode();
		  			   				domains[i].add(slot);
		  			   		}
		  		   			if(StringUtil.scrub(mastRec.getSemester4()) != null &&
		  		   							StringUtil.scrub(mastRec.getSemester4()).equals("Y") &&
		  		   							// Check if course duration is 1 semester, or only requests 2nd half.
		  		   							// No point in suggesting this period if it's not workable.
		  		   							(iCourseLength == 1 || isRequestedFor2ndHalfOnly) &&
		  		   			(mastRec.getGp4() < mastRec.getMax() || (allowOverLoadsBool &&
			  			   		mastRec.getGp4() < mastRec.getMax()+mast.getMAX_OVER()))) {
		  		   							// free space in semester 4.
		  		   							slot = mastRec.getHashCode();
		  		   							domains[i].add(slot);
		  		   			}
	  			   		} else {
	  			  			// manual recs use the gp's of the mastRec, but set them according to the gradeprds.
	  			   			try {
	  			   				// Manual records skip the capacity and semester checks. If
	  			   				// deriving their slot throws, that section adds nothing to the
	  			   				// domain.
	  			   				slot = mastRec.getHashCode();
	  			   				slot = setManrecHashGP(slot, schedRec); 
	  			   				domains[i].add(slot);
	  			   			} catch(Exception e) {
	  			   				e.printStackTrace();
	  			   			}
	  			   		} // end if manualRec
	  			   	} // end if courseRec is found!
          } // end for sections
       } // end for requests
       // add data to the return rowdata position for constraints.
       try {
    	   // The row order must match the header order: returnBool, IntDomain, Courses, variables.
    	   // returnBool is always true once this point is reached.
    	   dataV.addElement(true);
    	   dataV.addElement(domains);
    	   dataV.addElement(coursesSet);
    	   dataV.addElement(variables);
    	   // Vector.clone is shallow, so the returned row shares the domains, courses and
    	   // variables objects.
    	   rPD.set_ROWS((Vector) dataV.clone());
       } catch(Exception e) {e.printStackTrace();}
       return rPD;
    } // end of fillDomains method.

    // Apply lock constraints to our variables.  Whenever we have 2 requests with
    // intersecting lock sets, both records are made lock partners and their truncated
    // variables are tied together.  Drops with intersecting lock sets are also made
    // lock partners of the requests.
    private final PamsData applyLockConstraints(Schedule sched, IntVariable[] variables,
    		MasterSchedule mast) {
    	PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        headV.addElement("variables");
    	
        int len = variables.length; // i.e. sched.size
        IntVariable[] lockVars = new IntVariable[len];
        
       // take each one and compare with another, when we find a match, set
       // lockVars[i].equals(lockVars[j]).
       for(int i=0; i<len; i++) {
    	   // Lock constraints are posted on these derived variables, not on the entries of
    	   // variables. The array returned below is the one passed in.
    	   lockVars[i] = variables[i].trunc(2); // setup an IntVariable for this truncated num.
       }
       for(int i=0; i<len; i++) {
    	   // get the lock codes for this course, compare them with the rest of
    	   // the requests.
    	   Schedule.SchedprdRecord rec1 = sched.getRequest(i);
    	   // Only requests whose course record exists and has at least one offering take part in
    	   // locking. The same rule applies to the partner request and to drops.
    	   if((rec1.getCourseRecord() != null) && rec1.getCourseRecord().getOfferings() >= 1) {
    		   String cor1 = StringUtil.scrub(rec1.getCourse());
    		   Vector v1 = mast.getLockCodes(cor1);
    		   for(int j=0; j<len; j++) {
    			   if(i != j) {
    				   Schedule.SchedprdRecord rec2 = sched.getRequest(j);
    				   if((rec2.getCourseRecord() != null) && rec2.getCourseRecord().getOfferings() >= 1) {
	    				   String cor2 = StringUtil.scrub(rec2.getCourse());
	    				   Vector v2 = mast.getLockCodes(cor2);
	    				   // have lock member vectors for these records, do they intersect?
	    				   if(intersect(v1, v2)) {
	    					   // intersecting lock set, establish a constraint!
	    					   rec2.setLockPartner(rec1);
	    					   rec1.setLockPartner(rec2);
	    					   // record 1 is forced equal to record 2!
	    					   lockVars[i].name = cor1 + "cor1_lock";
	    					   lockVars[j].name = cor2 + "cor2_lock";
	    					   // In this constraint library, equals on two variables adds an
	    					   // equality constraint to the network rather than comparing them, so
	    					   // its result is deliberately ignored.
	    					   lockVars[i].equals(lockVars[j]);
	    				   } // end if intersect
    				   } // end if rec2 found
    			   } // end if i != j
    		   } // end for j
    	   } // end if rec1 found.
       } // end for i

       // now check the requests against the drops.
       int dropSize = sched.getDropsVector().size();
       for(int i=0; i<len; i++) {
    	   Schedule.SchedprdRecord rec1 = sched.getRequest(i);
	    	   if((rec1.getCourseRecord() != null) && rec1.getCourseRecord().getOfferings() >= 1) {
	    		   String cor1 = StringUtil.scrub(rec1.getCourse());
	    		   Vector v1 = mast.getLockCodes(cor1);
	    		   for(int j=0; j<dropSize; j++) {
	    			   // The drops vector is expected to hold only SchedprdRecord entries;
	    			   // anything else fails this cast.
	    			   Schedule.SchedprdRecord rec2 = (Schedule.SchedprdRecord)sched.getDropsVector().get(j);
					if((rec2.getCourseRecord() != null) && rec2.getCourseRecord().getOfferings() >= 1) {
						String cor2 = StringUtil.scrub(rec2.getCourse());
						Vector v2 = mast.getLockCodes(cor2);
						// have lock member vectors for these records, do they intersect?
						if(intersect(v1, v2)) {
							// this is just saying that the rec2, the drop course, is a pair to its lock course!
								rec2.setLockPartner(rec1);
								rec1.setLockPartner(rec2);
						} // end if intersect
					} // end if rec2 found.
	    		} // end for j
	    	   } // end if rec1 found
       } // end for i

       dataV.addElement(variables);
       rPD.set_ROWS((Vector) dataV.clone());
       dataV = null;
       
       return rPD;
    } // end method applyLockConstraints
    
// return true upon finding an intersection, false for no intersect.
  private final boolean intersect(List c1, List c2) {
  	boolean common = false;
  	// Either list being empty gives false. A null list or a null first-list element throws.
  	int size = c1.size();
  	for(int i=0; i<size; i++) {
  		Object o1 = c1.get(i);
  		int size2 = c2.size();
  		// do the intersect, but make sure non-locks are not considered!
  		for(int j=0; j<size2; j++) {
  			Object o2 = c2.get(j);
  			// Blank codes and the String "0" never count as a match. For example, ["0","A"]
  			// against ["0"] gives false, while ["A"] against ["B","A"] gives true.
  			if(o1.equals(o2) && (o1.toString().trim().length() != 0) &&
  					// a "0" lock will be from a "null".
  					(!o1.equals("0"))) {
  				common = true;
  				break;
  			}
  		}
  		if(common) {
  			return common;
  		}
  	}
  	return common; // return whatever we have, probably false.
  } // end intersect

    // finish domains, but automatically exclude records from same rounds.
    // set the variables that are covered by similar rounds to notEquals(),
    // including the other periods and semesters a course takes up.
    // Returns the variables.
	private final PamsData applyNoClassInSameSlotConstraints(studentRecord stu,
			Schedule sched, IntVariable[] variables, MasterSchedule mast,
			boolean allowTeacherReqBool, boolean scheduleByTeam,
			boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq,
			secAdd SA, boolean matchOnStuGradeBool) {
		PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        headV.addElement("variables");
		
        int len = variables.length; // i.e. sched.size
        IntVariable[] rounds = new IntVariable[len];
        
        for(int i=0; i<len; i++) {
        	// Every no-same-slot constraint below is built on these rounded variables.
        	rounds[i] = variables[i].round(5); // setup an IntVariable for this rounded num.
        	
        }
        for(int i=0; i<len; i++) {
 		   Schedule.SchedprdRecord rec1 = sched.getRequest(i);
 		   IntVariable round1 = rounds[i];
 		   Courses.crsRecord crsRec1 = rec1.getCourseRecord();
 		   if((crsRec1 != null) && crsRec1.getOfferings() >= 1) {
 			   String pdsS = "";
 			   try {pdsS = crsRec1.getCoperiods();} catch(Exception e) {e.printStackTrace();}
 			   pdsS = StringUtil.scrub(pdsS);
 			   if(pdsS.equals(""))
 				   pdsS = "1";
 			   String semS = "";
 			   try {semS = crsRec1.getCosemesters();} catch(Exception e) {e.printStackTrace();}
 			   semS = StringUtil.scrub(semS);
 			   if(semS.equals(""))
 				   semS = "0";
 			   // Empty semesters default to 0 and empty periods default to 1. A nonzero halfyear
 			   // forces the length to 1 whatever the course record says.
 			   int sem1 = parseInt(semS);
 			   int halfyear1 = parseInt(StringUtil.scrub(rec1.getHalfyear()));
 			   int trueLen1 = sem1;
 			   int periods1 = parseInt(pdsS);
 			   // for a Half year request, the duration is always 1.
 			   if(halfyear1 != 0)
 				   trueLen1 = 1;
 			   // If this lookup throws, the period count from the course record is kept.
 			   try {periods1 = getNumPdsFromMsched(rec1, periods1, mast, stu, allowTeacherReqBool,
 					   scheduleByTeam, allowOverLoadsBool, allowOverForLocksOrSeq, SA,
 					   matchOnStuGradeBool);} catch(Exception e) {e.printStackTrace();}
	 		   for(int j=0; j<len; j++) {
	 			   if(i != j) {
	 				   Schedule.SchedprdRecord rec2 = sched.getRequest(j);
	 				   IntVariable round2 = rounds[j];
	 				   Courses.crsRecord crsRec2 = rec2.getCourseRecord();
	 				   if((crsRec2 != null) && crsRec2.getOfferings() >= 1) {
	 					   String pds2S ="";
	 					   try {pds2S = StringUtil.scrub(crsRec2.getCoperiods());} catch(Exception e) {e.printStackTrace();}
	 					   if(pds2S.equals(""))
	 						   pds2S = "1";
	 					   String sem2S = "";
	 					   try {sem2S = StringUtil.scrub(crsRec2.getCosemesters());} catch(Exception e) {e.printStackTrace();}
	 					   if(sem2S.equals(""))
	 						   sem2S = "0";
	 					   int sem2 = parseInt(sem2S);
	 					   int halfyear2 = parseInt(StringUtil.scrub(rec2.getHalfyear()));
	 					   int trueLen2 = sem2;
	 					   int periods2 = parseInt(pds2S);
	 					   // for a Half year request, the duration is always 1, either 1st semester or 2nd.
	 					   if(halfyear2 != 0)
	 						   trueLen2 = 1;
	 					   try {periods2 = getNumPdsFromMsched(rec2, periods2,
	 							   mast, stu, allowTeacherReqBool, scheduleByTeam,
	 							   allowOverLoadsBool, allowOverForLocksOrSeq,
	 							   SA, matchOnStuGradeBool);} catch(Exception e) {e.printStackTrace();}
	 					   // two requests may not share the same round.
	 					   round1.notEquals(round2);
	 					   // now create plus 1 million variables for the later semesters.
	 					   IntVariable round_i_plus;
	 					   // for cases where either or both courses are not full year,
	 					   // force their 2nd times into the second part of the schedule.
	 					   if((trueLen1 == 2) && (trueLen2 == 1)) {
	 						   // A later semester is modelled as the round plus 1,000,000, so a
	 						   // full-year course i (length 2) also blocks its second-half slot
	 						   // for a one-semester course j.
	 						   round_i_plus = rounds[i].add(1000000);
	 						   rounds[j].notEquals(round_i_plus);
	 					   }
	 					   if(trueLen1 == 4) {
	 						   // A four-semester course blocks offsets of 1,000,000, 2,000,000 and
	 						   // 3,000,000 above its round.
	 						   for(int c=1; c<4; c++) {
	 							   round_i_plus = rounds[i].add(c*1000000);
		 						   rounds[j].notEquals(round_i_plus);
	 						   }
	 					   }
	 					   if((trueLen1 == 1) && (trueLen2 == 2)) {
	 						   // recall that j is our loop var now.
	 						   IntVariable round_j_plus = rounds[j].add(1000000);
	 						   rounds[i].notEquals(round_j_plus);
	 					   }
	 					   // if req #i is for the 2nd half of the year, make sure its
	 					   // section doesn't match up with the sections of req #j.
	 					  if(trueLen2 == 1 && halfyear1 == 2) {
	 						   // req i is 2nd half of year.
							   round_i_plus = rounds[i].add(1000000);
							   rounds[j].notEquals(round_i_plus);
							   round_i_plus.name="round eye plus";
							   rounds[j].name="roundsj";
	 					   }
		 				 // This is the mirror case: request j is second half only, and i is one
		 				 // semester.
		 				 if(trueLen1 == 1 && halfyear2 == 2) {
		 					   IntVariable round_j_plus = rounds[j].add(1000000);
		 					   rounds[i].notEquals(round_j_plus);
		 					   round_j_plus.name="round jay plus";
		     					   rounds[i].name="rounds_i";
	 				   }
	 					   // now create the following periods' plus 100K variables for comparisons.
	 					   if(periods1 > 1) {
	 						   for(int n=1; n<periods1; n++) {
		 						   // Each extra period is modelled as plus 100,000. For example,
		 						   // with periods1 = 3, j is kept off round i + 100,000 and round
		 						   // i + 200,000.
		 						   IntVariable rounds_i_plus = rounds[i].add(100000*n);
		 						   rounds[j].notEquals(rounds_i_plus);
		 						   // trueLen1 ==2 (yr), trueLen2 == 1
		 						   if((trueLen1 == 2) && (trueLen2 == 1)) {
		 							   // For the example with n = 1, this blocks round i +
		 							   // 1,100,000, which is the extra period in the later
		 							   // semester. The next line also keeps j's own extra period
		 							   // off that value.
		 							   rounds[j].notEquals(rounds_i_plus.add(1000000));
		 							   rounds[j].add(100000*n).notEquals(rounds_i_plus.add(1000000));
		 						   }
		 						  if(trueLen1 == 4) {
		 							   for(int c=1; c<4; c++) {
		 								   rounds[j].notEquals(rounds_i_plus.add(c*1000000));
		 								   rounds[j].add(100000*n).notEquals(rounds_i_plus.add(c*1000000));
		 							   }
		 					       }
		 						   // len1 == 1, len2 == 2
		 						   if((trueLen1 == 1) && (trueLen2 == 2)) {
		 							   IntVariable rounds_j_plus = rounds[j].add(1000000);
		 							   rounds[i].notEquals(rounds_j_plus);
		 							   rounds[i].add(100000*n).notEquals(rounds_j_plus);
		 						   }
		 					   }
	 					   }
	 					   if(periods2 > 1) {
	 						   for(int n=1; n<periods2; n++) {
		 						   IntVariable rounds_j_plus2 = rounds[j].add(100000*n);
		 						   rounds[i].notEquals(rounds_j_plus2);
		 						   // trueLen1 ==2, trueLen2 == 1
		 						   if((trueLen1 == 2) && (trueLen2 == 1)) {
		 							   rounds[i].notEquals(rounds_j_plus2.add(1000000));
		 							   rounds[i].add(100000*n).notEquals(rounds_j_plus2.add(1000000));
		 						   }
		 						   if(trueLen2 == 4) {
		 							   for(int c=1; c<4; c++) {
		 								   rounds[i].notEquals(rounds_j_plus2.add(c*1000000));
		 								   rounds[i].add(100000*n).notEquals(rounds_j_plus2.add(c*1000000));
		 							   }
		 					       }
		 						   // len1 == 1, len2 == 2
		 						   if((trueLen1 == 1) && (trueLen2 == 2)) {
		 							   IntVariable rounds_i_plus2 = rounds[i].add(1000000);
		 							   rounds[j].notEquals(rounds_i_plus2);
		 							   rounds[j].add(100000*n).notEquals(rounds_i_plus2);
		 						   }
		 					   }
	 					   }
	 				   } // end if crsRec2 found
	 			   } // end if i != j
	 		   } // end for j
 		   } // end if crsRec1 found.
        } // end for i

        dataV.addElement(variables);
        rPD.set_ROWS((Vector) dataV.clone());
        dataV = null;
        return rPD;	
	} // end method applyNoClassInSameSlotConstraints

}
