package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoResourceDBase;
import TalveLio.sched.scCreateAutoSchedDBase;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import pams.jp.ac.kobe_u.cs.cream.IntegerFactory;

public class scAutoSchedLogic{	

		/**
		 * Sleeps (100 - val) * 50 ms, so val 80 waits 1000 ms and val 100 does not wait. A val
		 * above 100 gives a negative time, and Thread.sleep rejects that with an
		 * IllegalArgumentException, which the catch here does not handle.
		 */
		public void delay(int val) throws Exception{
		int temp=100-val;
		try{Thread.sleep(temp*50);}catch(InterruptedException e){e.printStackTrace();}
	}

	private PamsData processOneStudent(studentRecord stuRec, int currentIndex,
			HashMap inHM,PCLDataLink dlink,secAdd SA,Vector[] inallSchedules_,scCreateAutoSchedDBase sb,String originS,scCreateAutoResourceDBase rb) throws Exception{

		String countryS="US";
		// Falls back to "US" when the country entry is missing or cannot be scrubbed.
		try{countryS=StringUtil.scrub((String) inHM.get("country"));}catch(Exception e){countryS="US";e.printStackTrace();}

		PamsData rPD=new PamsData(); // return data
		PamsData abandonsPD=new PamsData();
		PamsData overloadsPD=new PamsData();
		ScheduleSolver mySchedSolver=new ScheduleSolver();
		mySchedSolver.setCountry(countryS);

		// This is the caller's array, not a copy. The add further down changes the caller's data,
		// and the same array goes back in the result.
		Vector [] allSchedules_=inallSchedules_;
		AbandonList abandonList_=null;
		Stats stats=null;
		Vector headV=new Vector(1,1);
		Vector dataV=new Vector(1,1);
		Vector sectionsProcV=(Vector) inHM.get("sectionsProcV");
		if( sectionsProcV==null){sectionsProcV=new Vector(1,1);}

		headV.addElement("allSchedules_");
		headV.addElement("abandonList_");
		headV.addElement("stats");
		headV.addElement("abandonsPD");
		headV.addElement("overloadsPD");
		headV.addElement("MasterSchedule");
		headV.addElement("uniqueMSchedCount");

		rPD.set_HEADER((Vector) headV.clone());
		headV=null;

		int i=0;
		boolean isModified_=false;
		boolean abandonCurrent_=false;

		MasterSchedule mast=null;
		try{
			mast=(MasterSchedule) inHM.get("MasterSchedule");
			Courses courses_=(Courses) inHM.get("Courses");
			Switches switches_=(Switches) inHM.get("Switches");
			Switches lastYearswitches_=(Switches) inHM.get("lastYearSwitches_");

			abandonList_=(AbandonList) inHM.get("AbandonList");
			stats=(Stats) inHM.get("stats");
			String yearS=StringUtil.scrub((String) inHM.get("year"));
			String districtS=StringUtil.scrub((String) inHM.get("district"));
			String whoranS=StringUtil.scrub((String) inHM.get("whoran"));
			String whenranS=StringUtil.scrub((String) inHM.get("timeran"));

			// A missing or non-numeric value gives 0.
			int maxOverI=0;try{maxOverI=Integer.parseInt(inHM.get("mschedMaxOver").toString());}catch(Exception e){maxOverI=0;}

			// These keys must be present. A missing one throws a NullPointerException, and the
			// outer catch takes it. The student then gets no schedule in allSchedules_, but the
			// return data is still built.
			boolean allowTeacherReqBool=Boolean.parseBoolean(inHM.get("allowTeacherReqBool").toString());
			boolean schedByTeam_=Boolean.parseBoolean(inHM.get("schedByTeam").toString());
			boolean allowOverForLocksOrSeq_=Boolean.parseBoolean(inHM.get("allowOverForLocksOrSeq_").toString());
			boolean allowOverLoadsBool=Boolean.parseBoolean(inHM.get("allowOverLoadsBool").toString());
			boolean reschedHandSchedBool=Boolean.parseBoolean(inHM.get("reschedHandSchedBool").toString());
			boolean pDEBUG=Boolean.parseBoolean(inHM.get("pDEBUG").toString());
			boolean matchOnStuGradeBool=Boolean.parseBoolean(inHM.get("matchOnStuGradeBool").toString());
			isModified_=Boolean.parseBoolean(inHM.get("isModified_").toString());
			int numPeriods_=Integer.parseInt(inHM.get("numPeriods_").toString());
			int numSems_=Integer.parseInt(inHM.get("numSems_").toString());

			Date startdateD=null;
			try{if (inHM.containsKey("schedstartdate")) {startdateD=(Date) inHM.get("schedstartdate"); }
			}catch(Exception e){e.printStackTrace();}

			boolean success=false;
			boolean complete=false;
			int MAX=1;
			Schedule sched=null;
			HashMap schedHM=new HashMap();
			schedHM.put("district",districtS);
			schedHM.put("school",stuRec.getStschool());
			schedHM.put("year",yearS);
			schedHM.put("sidno",stuRec.getStsidno());
			schedHM.put("Courses",courses_); 
			schedHM.put("studentRecord",stuRec);
			schedHM.put("schedPriSort",Schedule.getPriSort());
			schedHM.put("allowOverLoadsBool",new Boolean(allowOverLoadsBool));
			schedHM.put("AbandonList",abandonList_);
			schedHM.put("allowTeacherReqBool",new Boolean(allowTeacherReqBool));
			schedHM.put("schedByTeamBool",new Boolean(schedByTeam_));
			schedHM.put("reschedHandSchedBool",new Boolean(reschedHandSchedBool));
			schedHM.put("allowOverForLocksOrSeq_",allowOverForLocksOrSeq_);
			schedHM.put("Switches",switches_);
			schedHM.put("lastYearSwitches",lastYearswitches_);
			schedHM.put("isModified_",new Boolean(isModified_));
			schedHM.put("currentIndex",new Integer(currentIndex));
			schedHM.put("pDEBUG",new Boolean(pDEBUG));
			schedHM.put("mschedMaxOver",new Integer(maxOverI));
			schedHM.put("stuGpasHM",(HashMap) inHM.get("stuGpasHM"));
			schedHM.put("MasterSchedule",mast);
			schedHM.put("whoran",whoranS);
			schedHM.put("timeran",whenranS);
			schedHM.put("matchOnStuGradeBool",new Boolean(matchOnStuGradeBool)); //true or false
			// The value must be a Boolean object. A String here fails the cast.
			schedHM.put("schedgenaltsBool",((Boolean) inHM.get("schedgenaltsBool")).booleanValue()); //true or false

			Courses stucourses_=courses_;

			for(i=0;i < MAX;i++) {
				if(success==true) { break; }

				schedHM.put("requestNumber",new Integer(i));

				abandonCurrent_=false;

				sched=new Schedule(schedHM,dlink,SA,sb,originS,rb,countryS); 
				stucourses_=sched.getCourses();	// after looking for matched courses, stucourses_ may have been augmented

				abandonCurrent_=sched.getabandonCurrent_();
				if(sched.requestSize() != 0) {

					PamsData sPD=null;

					sPD=mySchedSolver.schedule(stuRec,stucourses_,sched,switches_,schedByTeam_,numPeriods_,numSems_,SA,reschedHandSchedBool,stats,allowOverLoadsBool,allowOverForLocksOrSeq_,allowTeacherReqBool,whoranS,whenranS,mast,sectionsProcV,matchOnStuGradeBool,abandonList_,startdateD);
					if (sPD!=null)
						try{success=Boolean.parseBoolean(sPD.get_ROWS().elementAt(0).toString()); 
							sched=(Schedule) (Schedule) sPD.get_ROWS().elementAt(1);
							stats=(Stats) (Stats) sPD.get_ROWS().elementAt(2);
							sectionsProcV=(Vector) (Vector) sPD.get_ROWS().elementAt(3);
						}catch(Exception e){ e.printStackTrace();
						if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.processOneStudent",e.toString()+".  Problem getting the results from call to ScheduleSolver.schedule.",e.getStackTrace()); 
					}
					sPD=null;

					try{abandonCurrent_=sched.getabandonCurrent_();}catch (Exception e){e.printStackTrace();}

					// A second pass runs only when the first failed, overs are allowed for locks
					// or sequences, and the schedule has locks. It starts from the Schedule, Stats
					// and sectionsProcV returned by the first pass.
					if( (!success) && (allowOverForLocksOrSeq_) && (sched.hasLocks()) ){
						sPD=mySchedSolver.schedule(stuRec,stucourses_,sched,switches_,schedByTeam_,numPeriods_,numSems_,SA,reschedHandSchedBool,stats,allowOverLoadsBool,allowOverForLocksOrSeq_,allowTeacherReqBool,whoranS,whenranS,mast,sectionsProcV,matchOnStuGradeBool,abandonList_,startdateD);
						if (sPD!=null)
							try{success=Boolean.parseBoolean(sPD.get_ROWS().elementAt(0).toString()); 
								sched=(Schedule) (Schedule) sPD.get_ROWS().elementAt(1);
								stats=(Stats) (Stats) sPD.get_ROWS().elementAt(2);
								sectionsProcV=(Vector) (Vector) sPD.get_ROWS().elementAt(3);
							}catch(Exception e){ e.printStackTrace();
							if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.processOneStudent",e.toString()+".  Problem getting the results from call to ScheduleSolver.schedule.",e.getStackTrace());  
						}
						sPD=null;
						try{abandonCurrent_=sched.getabandonCurrent_();}catch (Exception e){e.printStackTrace();}
					}
				} //end this requestSize != 0
				try{abandonCurrent_=sched.getabandonCurrent_();}catch (Exception e){e.printStackTrace();}
				// Because MAX is 1 the loop body runs once, so i is always 0 here. Complete means
				// the solver succeeded and did not abandon the student.
				complete=( (success==true) && (i==0) && (abandonCurrent_==false) );
			} // end this student's i

			try{abandonCurrent_=sched.getabandonCurrent_();}catch (Exception e){e.printStackTrace();}

			if( (!complete) && (sched.requestSize() != 0)) {
				PamsData oPD=null;
				HashMap solvHM=new HashMap();
				solvHM.put("schedgenaltsBool",((Boolean) inHM.get("schedgenaltsBool")).booleanValue());

				oPD=mySchedSolver.schedLeftOver(stucourses_,stuRec,sched,allowTeacherReqBool,schedByTeam_,allowOverLoadsBool,allowOverForLocksOrSeq_,SA,stats,whoranS,whenranS,mast,sectionsProcV,matchOnStuGradeBool,numSems_,reschedHandSchedBool,startdateD,solvHM);
				solvHM=null;

				try{
					// schedLeftOver returns its rows one position earlier than schedule(): 0
					// Schedule, 1 Stats, 2 sectionsProcV.
					sched=(Schedule) oPD.get_ROWS().elementAt(0);
					stats=(Stats) oPD.get_ROWS().elementAt(1);
					sectionsProcV=(Vector) oPD.get_ROWS().elementAt(2);
				}catch(Exception e){e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.processOneStudent",e.toString()+".  Problem getting the statistics from 'scheduling leftover' classes.",e.getStackTrace()); }
				oPD=null;

				try{abandonCurrent_=sched.getabandonCurrent_();}catch (Exception e){e.printStackTrace();}
				// A student is counted as abandoned on at most one of these three paths: still
				// incomplete after leftovers, flagged abandoned, or had requests but ended with no
				// assigned records.
				if(isComplete(sched) == false) {
					stats=this.incrementAbandons(stuRec.getStsidno(),stats,currentIndex);
				}
			} else if( abandonCurrent_) {
				stats=this.incrementAbandons(stuRec.getStsidno(),stats,currentIndex);
			} else if (( sched.gethasRequestsBool()) && (sched.getRecords().size() < 1)) {
				// had requests but no assigned records
				stats=this.incrementAbandons(stuRec.getStsidno(),stats,currentIndex);
			}
			// currentIndex must be inside the array and its slot must already hold a Vector.
			allSchedules_[currentIndex].add(sched);
		}catch(Exception proconestu){ proconestu.printStackTrace();}  //end of big try

		//prepare then return data
		try{
			// The row order must match the header set above, because callers read by index.
			// sectionsProcV is returned so the next student's call can carry on with the same
			// list.
			dataV.addElement(allSchedules_);
			dataV.addElement(abandonList_);
			dataV.addElement(stats);
			dataV.addElement(abandonsPD);
			dataV.addElement(overloadsPD);
			dataV.addElement(mast);
			dataV.addElement(sectionsProcV);

			rPD.set_ROWS((Vector) dataV.clone());
			dataV=null;
		}catch (Exception e){e.printStackTrace();
		if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.processOneStudent",e.toString()+".  Problem auto scheduling the students.",e.getStackTrace());  }

		return rPD;
	}

	// doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSqlQuotes(String valS){
		// A null value passes through as null.
		if (valS==null){ return null; }
		return valS.replace("'","''");
	}

	public PamsData postStats(int index,Stats [] stats,int stusProcessedI,secAdd SA,PamsData statspageResultsPD, PCLDataLink dlink, String yearS,String districtS,String schoolS,String permissionS,boolean debugBool,String whoranS,String timeranS,String usernameS,String lognameS,String gradelistS,Vector insectionsProcV,scCreateAutoSchedDBase sb,String originS,boolean usingi18nBool) throws Exception{
		/* POST THE FINAL STATISTICS TO THE WEBOPTIONS TABLE */

		PamsData rPD=new PamsData();  //return pd to caller
		PamsData errorsPD=new PamsData();
		PamsData statsPD=new PamsData();

		Vector rheadV=new Vector(1,1);
		Vector statsheadV=new Vector(1,1);
		Vector eheadV=new Vector(1,1);
		Vector sendVect=new Vector(1,1);
		Vector sectionsProcV=insectionsProcV;
		if( sectionsProcV==null){sectionsProcV=new Vector(1,1);}

		int per=0;

		rheadV.addElement("errorsPD");
		rheadV.addElement("statsPD");
		rPD.set_HEADER((Vector) rheadV.clone());
		rheadV=null;

		eheadV.addElement("error");
		eheadV.addElement("permissionerror");
		eheadV.addElement("newpermission");
		errorsPD.set_HEADER((Vector) eheadV.clone());
		eheadV=null;

		statsheadV=getStatisticsHeaders();
		statsPD.set_HEADER((Vector) statsheadV.clone());
		statsheadV=null;

		Stats s=stats[index];
		Integer Iover=IntegerFactory.getInstance(s.overloads_);
		Integer Iaban=IntegerFactory.getInstance(s.abandons_);
		Integer Itot=IntegerFactory.getInstance(s.total_);
		// Truncates to a whole percent: 3 abandons of 40 processed is 7.5, cast to 7, so per is
		// 93. With 0 processed, any abandons give Infinity, which casts to Integer.MAX_VALUE and
		// is clamped to 0. No abandons gives NaN, which casts to 0, so per is 100.
		per=100-(int)(((float)s.abandons_/(float)stusProcessedI)*100);
		if(per < 0) {per=0;}
		per=new Integer(per).intValue();

		try{

			String ogdlistS=gradelistS;
			if(ogdlistS == null) {ogdlistS="";}
			ogdlistS=ogdlistS.trim();

			// Single quotes in the grade list are removed rather than doubled before it goes into
			// the literal.
			ogdlistS=ogdlistS.replaceAll("'","");

			try{
				// The parameter column holds "runinfogdlist^" + whoran + "^" + timeran. A null
				// argument is concatenated as the text null. A failure here is only logged, and
				// the statistics are still built.
				String insS="insert into weboptions (wodistrict,woschool,wologin,woapplication,woparameter,wovalue) values ('"+escapeSqlQuotes(districtS)+"','"+escapeSqlQuotes(schoolS)+"','"+escapeSqlQuotes(lognameS)+"','autoSchedRunInfo',"+"'runinfogdlist"+"^"+escapeSqlQuotes(whoranS)+"^"+escapeSqlQuotes(timeranS)+"','"+ogdlistS+"')";
				if(debugBool==true){ System.out.println("QUERY TO SAVE THE GRADE LIST IS:  "+insS); }
				dlink.executeUpdate(insS,false);
			}catch(Exception e){
				e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.postStats",e.toString()+".  Problem storing the grade level(s) processed in weboptions",e.getStackTrace());
			}

			String sectcntS=getResourceAutoCount(dlink,yearS,districtS,schoolS,timeranS,whoranS);

			Vector tV=new Vector(1,1);

			// 1. abandons COUNT
			tV.addElement(String.valueOf(Iaban)); 
			// 2. overloads COUNT
			tV.addElement(String.valueOf(Iover));
			// 3. % (percent complete)
			tV.addElement(String.valueOf(per)); 
			// 4. WHO RAN 
			tV.addElement(whoranS); 
			// 5. TIME RAN 
			tV.addElement(timeranS); 
			// 6. RUN NUMBER 
			tV.addElement(""); 
			// 7. total scheduled students
			tV.addElement("");
			// 8. GRADE LEVEL LIST PROCESSED
			tV.addElement(ogdlistS);

			// 9. total number of students selected for scheduling
			tV.addElement(String.valueOf(stusProcessedI));
	
			// 10. number of class group scheduling resources
			tV.addElement(sectcntS);

			statsPD.addRow((Vector) tV.clone()); 
			tV=null;
			if (debugBool){System.out.println("JUST ADDED THE CURRENT RUN VECTOR TO statsPD !!!");}

			try{
				HashMap pHM=new HashMap();
				pHM.put("year",yearS);
				pHM.put("district",districtS);
				pHM.put("school",schoolS);

				pHM.put("exclRunNumBool",new Boolean(true));
				pHM.put("inclRunNumOnlyBool",new Boolean(false));

				pHM.put("existingStatsPD",statsPD);
				pHM.put("permissions",permissionS);
				pHM.put("sortStatsByRunnumBool",new Boolean(false));
				pHM.put("debug",debugBool);
				pHM.put("whoran",whoranS);
				pHM.put("timeran",timeranS);
				pHM.put("usernameS",usernameS);
				pHM.put("logname",lognameS);
				pHM.put("origin",originS);
				pHM.put("usingi18nBool",new Boolean(usingi18nBool));

				PamsData gPD=getPostedStats(pHM,dlink,SA,sb);

				if(gPD!=null){
					try{
						// The rows of gPD are read by position: 0 errors, 1 statistics. On failure
						// errorsPD becomes one row matching its three-column header: message,
						// blank, blank.
						errorsPD=(PamsData) gPD.get_ROWS().elementAt(0);
					}catch (Exception e){e.printStackTrace();
					if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.postStats",e.toString()+".  Problem getting the error results from posting the statistics "+"method.",e.getStackTrace());
					Vector erowsV=new Vector(1,1);
					// Each failure point has its own code (e001110, e001111, e001112) so the step
					// can be told apart. With i18n, only the code and the exception text are
					// shown.
					if (usingi18nBool){erowsV.addElement("e001110 ERROR:  "+e.toString()); }else{erowsV.addElement(e.toString()+".  Problem getting the error results from posting the statistics.");}
					erowsV.addElement("");
					erowsV.addElement("");
					errorsPD.set_ROWS((Vector) erowsV.clone());
					erowsV=null;
					}

					try{
						if (debugBool){System.out.println("ABOUT TO GET statsPD from gPD ");}
						// If this read fails, statsPD keeps only the current run's row. If the
						// sort fails, it holds the fetched rows unsorted.
						statsPD=(PamsData) gPD.get_ROWS().elementAt(1);

						statsPD=sortStatsData(statsPD,SA);
					}catch (Exception e){e.printStackTrace();
					if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.postStats",e.toString()+".  Problem getting the results from posting the statistics "+"method.",e.getStackTrace());
					Vector erowsV=new Vector(1,1);
					if (usingi18nBool){erowsV.addElement("e001110 ERROR:  "+e.toString()); }else{erowsV.addElement(e.toString()+".  Problem getting the results from posting the statistics.");}
					erowsV.addElement("");
					erowsV.addElement("");
					errorsPD.set_ROWS((Vector) erowsV.clone());
					erowsV=null;
					}
				}
				gPD=null;
			}catch (Exception e){e.printStackTrace();
			if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.postStats",e.toString()+"  Unable to get the posted statistics",e.getStackTrace()); 
			Vector erowsV=new Vector(1,1);
			if (usingi18nBool){erowsV.addElement("e001111 "+"ERROR:  "+e.toString()); }else{erowsV.addElement(e.toString()+"  Unable to get the posted statistics.");}
			erowsV.addElement("");
			erowsV.addElement("");
			errorsPD.set_ROWS((Vector) erowsV.clone());
			erowsV=null;
			}

		}catch (Exception e){e.printStackTrace();
		if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.postStats",e.toString()+".  Problem storing the results for the statistics page.",e.getStackTrace()); 
		Vector erowsV=new Vector(1,1);
		if (usingi18nBool){erowsV.addElement("e001112 ERROR:  "+e.toString()); }else{erowsV.addElement(e.toString()+".  Problem storing the results for the statistics page.");}
		erowsV.addElement("");
		erowsV.addElement("");
		errorsPD.set_ROWS((Vector) erowsV.clone());
		erowsV=null;
		}

		// A result is always returned: row 0 is errorsPD and row 1 is statsPD, even after
		// failures.
		try{
			Vector allV=new Vector(1,1);
			allV.addElement(errorsPD);
			allV.addElement(statsPD);

			rPD.set_ROWS((Vector) allV.clone());
			allV=null;
		}catch (Exception e){e.printStackTrace();}

		return rPD;
	}

	public int parseInt(String sint) throws Exception{
		int i=0;
		try{
			// Null, blank or non-numeric input gives 0. Surrounding spaces are trimmed, so " 12 "
			// gives 12.
			if (sint==null){ sint="";}
			sint=sint.trim();
			i=Integer.parseInt(sint);
		}catch (NumberFormatException e){
			i=0;
		}
			return i;
		}

	}
