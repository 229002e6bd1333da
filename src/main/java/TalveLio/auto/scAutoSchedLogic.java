package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.reMastEditorLogic;
import TalveLio.sched.scCreateAutoResourceDBase;
import TalveLio.sched.scCreateAutoSchedDBase;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * This class does Auto Scheduling logic.
 */
public class scAutoSchedLogic {
	/** DEBUG is set to 'true' for System.out messages. */
	private final boolean DEBUG = false;
	
	/** The Auto Scheduler version. */
	private final String VERSION = "06.24.15.1";
	
	/** A method (not a constructor) that does nothing. */
	public void scAutoSchedLogic() {
	}
	
	/**
	 * This method returns the version of the class.
	 * @return java.lang.String - The version of the class.
	 */
	public String getVersion() {
		return VERSION;
	}
	
	/**
	 * It determines which method to run and calls the method with the method's arguments.
	 * @param param - The methods arguments. <br/>
	 * 			HashMap[callProgram]<br/>
	 * Potential values for callProgram<br/>
	 * 			commitSchedules - Calls <code>commitSchedules</code>.<br/>
	 * 			clearMasterScheduleCounts - Zeros out the load counts by calling setLoadCountsSectionGrades in class reMastEditorLogic.<br/>
	 *				autoSched - Schedules the students using the Auto Scheduler.<br/>
	 *				createLogTable - Creates the auto scheduler log table.<br/>
	 *				determineIsModifiedBlock - Calls <code>determineIsModifiedBlock</code>.<br/>
	 *				getStuList - Calls <code>getStuList</code>.<br/>
	 *				getPostedStats - Calls <code>getPostedStats</code>.<br/>
	 *				getAbandonsByRunNumber - Calls <code>getAbandonsByRunNumber</code>.<br/>
	 *				getOverloadsByRunNumber - Calls <code>getOverloadsByRunNumber</code>.<br/>
	 *				getSidnoListForARun - Calls <code>getSidnoListForARun</code>.<br/>
	 * @param con - The database connection as a 'Connection' object.
	 * @param sa - The secadd object as the user login information.
	 * @return pamsdata - See the individual routines called for the return object.
	 * @throws Exception - This can throw an Exception.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd sa) throws Exception {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		if (param.containsKey("callProgram")) {
			String methodS = (String)param.get("callProgram");
			methodS = StringUtil.scrub(methodS);
			if (methodS.equals("commitSchedules")) {
				pd = commitSchedules(param, dlink, sa);
			} else if (methodS.equals("clearMasterScheduleCounts")) {
				pd = clearMasterScheduleCounts(param, dlink, sa);
			} else if (methodS.equals("autoSched")) {
				pd = autoSchedTheStudents(param, dlink, sa);
			} else if (methodS.equals("createLogTable")) {
				createLogTable(param, dlink, sa);
			} else if (methodS.equals("determineIsModifiedBlock")) {
				pd = determineIsModifiedBlock(param, sa);
			} else if (methodS.equals("getStuList")) {
				pd = getStuList(dlink, param, sa);
			} else if (methodS.equals("getPostedStats")) {
				pd = getPostedStats(param, dlink, sa, null);
			} else if (methodS.equals("getAbandonsByRunNumber")) {
				pd = getAbandonsByRunNumber(param, dlink, sa);
			} else if (methodS.equals("getOverloadsByRunNumber")) {
				pd = getOverloadsByRunNumber(param, dlink, sa);
			} else if (methodS.equals("getSidnoListForARun")) {
				pd = getSidnoListForARun(param, dlink, sa);
			}
		}
		return pd;
	}
	
	/**
	 * This method zeros out the load counts in the master section table. <br/>
	 * <p>
	 * To do this it calls <code>setLoadCountsSectionGrades</code> in class reMastEditorLogic to get it done. <br/>
	 * </p>
	 * @param inHM - The methods arguments. <br/>
	 * 			String - permissions<br/>
	 * 			String - district<br/>
	 * 			String - year<br/> 
	 * 			String - school<br/>
	 * 			String - gradeslist<br/>
	 * @param dlink - The database connection and prepared statement dispatcher object.
	 * @param SA - The secadd object.
	 * @return PamsData - An empty object on success, otherwise the columns error, permerr and newperm.
	 * @throws Exception - This can throw an Exception.
	 */
	public PamsData clearMasterScheduleCounts(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		headV.addElement("permerr");
		headV.addElement("newperm");
		try {
			String permS = "NA";
			if (inHM.containsKey("permissions")) {
				permS = (String)inHM.get("permissions");
			}
			permS = StringUtil.scrub(permS);
			if (permS.equals("RW")) {
				String yearS = (String)inHM.get("year");
				String districtS = (String)inHM.get("district");
				String schoolS = (String)inHM.get("school");
				String gradeslistS = (String)inHM.get("gradeslist");
				yearS = StringUtil.scrub(yearS);
				districtS = StringUtil.scrub(districtS);
				schoolS = StringUtil.scrub(schoolS);
				if (!gradeslistS.equals("")) {
					gradeslistS = StringUtil.formatCSV(gradeslistS, false);
				}
				try {
					reMastEditorLogic rlog = new reMastEditorLogic();
					rlog.setLoadCountsSectionGrades("", 0, 0, 0, 0, dlink, yearS, districtS, schoolS, gradeslistS);
					rlog = null;
				} catch(Exception ucnts) {
					ucnts.printStackTrace();
				}
			} else {
				dataV.addElement("");
				dataV.addElement("You do not have permission to change the load counts");
				dataV.addElement(permS);
				return new PamsData((Vector) headV.clone(), (Vector)dataV.clone());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.clearMasterScheduleCounts", e.toString() + ".  Problem clearing the master schedule counts.", e.getStackTrace());
			}
			dataV.addElement("");
			dataV.addElement(e.toString() + ".  Problem clearing the master schedule load counts");
			dataV.addElement("");
			return new PamsData((Vector) headV.clone(), (Vector)dataV.clone());
		}
		return rPD;
	}
	
	
	/**
	 * This method is called to schedule one or more students using the Auto Scheduler.
	 * @param inHM - The methods arguments, also passed on to <code>scheduleTheStudents</code>. <br/>
	 * 			HashMap[debug]<br/>
	 * 			HashMap[procResourceAutoBool] - If true the auto resource database is created as well.<br/>
	 * 			HashMap[country]<br/>
	 * 			HashMap[usingi18nBool]<br/>
	 * 			HashMap[permissions]<br/>
	 * @param dlink - The database connection and prepared statement dispatcher object.
	 * @param SA - The secadd object.
	 * @return PamsData - The columns:<br/>
	 * 		String[error]<br/>
	 * 		String[permerr]<br/>
	 * 		String[newperm]<br/>
	 * 		PamsData[statspageResultsPD]<br/>
	 * 		PamsData[abandonsPD]<br/>
	 * 		PamsData[overloadsPD]<br/>
	 * 		String[resetResultsS]<br/>
	 * 		LinkedHashMap[stuTM]<br/>
	 * 		int[stusProcessedI] - The number of students processed.<br/>
	 * 		Vector[whowhenV] - Who ran at index 0, when it ran at index 1
	 * @throws Exception - This can throw an Exception.
	 */
	public PamsData autoSchedTheStudents(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
		PamsData rPD = new PamsData();
		PamsData statspageResultsPD = new PamsData();
		PamsData abandonsPD = new PamsData();
		PamsData overloadsPD = new PamsData();
		Vector whowhenV = new Vector(1,1);
		Vector[] allSchedules_ = null;
		Stats[] stats = null;
		LinkedHashMap stuTM = null;
		int stusProcessedI = 0;
		boolean pDEBUG = Boolean.parseBoolean(inHM.get("debug").toString());
		boolean procResourceAutoBool = Boolean.parseBoolean(inHM.get("procResourceAutoBool").toString());
		String countryS = "US";
		try {
			if (inHM.containsKey("country")) {
				countryS = (String)inHM.get("country");
				countryS = StringUtil.scrub(countryS);
			}
		} catch (Exception e) {
			e.printStackTrace();
			countryS = "US";
		}
		boolean usingi18nBool = false;
		try {
			if (inHM.containsKey("usingi18nBool")) {
				usingi18nBool = (Boolean)inHM.get("usingi18nBool");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pDEBUG) {
			showcurrtime("STARTING THE AUTO SCHEDULER TIME:");
		}
		//-------------------------------------------------------
		String resetResultsS = "";
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		headV.addElement("permerr");
		headV.addElement("newperm");
		headV.addElement("statspageResultsPD");
		headV.addElement("abandonsPD");
		headV.addElement("overloadsPD");
		headV.addElement("resetResultsS");
		headV.addElement("stuTM");
		headV.addElement("stusProcessedI");
		headV.addElement("whowhenV");
		rPD.set_HEADER((Vector)headV.clone());
		//-------------------------------------------------------
		String retErrorS = "";
		String permerrorS = "";
		String newpermS = "";
		try {
			String permS = "NA";
			if (inHM.containsKey("permissions")) {
				permS = (String)inHM.get("permissions");
			}
			permS = StringUtil.scrub(permS);
			if (permS.equals("RW")) { 
				/* BEGIN create the auto scheduler database for this year-district-school to store the log. */
				PamsData cPD = null;
				HashMap asHM = new HashMap();
				asHM.put("usingi18nBool", usingi18nBool);
				cPD = createAutoSchedDBase(dlink, SA, pDEBUG, asHM);
				asHM = null;
				if (cPD != null) {
					String errorS = cPD.get_ROWS().elementAt(0).toString();
					if (errorS == null) {
						errorS = "";
					}
					errorS = errorS.trim();
					if (!errorS.equals("")) {
						if (pDEBUG) {
							System.out.println("ERROR FOUND CREATING THE 'schedprdauto' database:  " + errorS);
						}
						dataV.addElement(errorS);
						dataV.addElement("");
						dataV.addElement("");
						dataV.addElement(statspageResultsPD);
						dataV.addElement(abandonsPD);
						dataV.addElement(overloadsPD);
						dataV.addElement(resetResultsS);
						dataV.addElement(stuTM);
						dataV.addElement(stusProcessedI);
						dataV.addElement(whowhenV);
						return new PamsData((Vector) headV.clone(), (Vector)dataV.clone());
					}
				}
				cPD = null;
				/* END create the auto scheduler database for this year-district-school to store the log. */
				/* BEGIN if resource auto is on, create the auto Resource database for this year-district-school. */
				if (procResourceAutoBool) {
					cPD = createAutoResourceDBase(dlink, SA, pDEBUG);
					if (cPD != null) {
						String errorS = cPD.get_ROWS().elementAt(0).toString();
						if (errorS == null) {
							errorS = "";
						}
						errorS = errorS.trim();
						if (!errorS.equals("")) {
							if (pDEBUG) {
								System.out.println("ERROR FOUND CREATING THE 'resourceauto' database:  " + errorS);
							}
							dataV.addElement(errorS);
							dataV.addElement("");
							dataV.addElement("");
							dataV.addElement(statspageResultsPD);
							dataV.addElement(abandonsPD);
							dataV.addElement(overloadsPD);
							dataV.addElement(resetResultsS);
							dataV.addElement(stuTM);
							dataV.addElement(stusProcessedI);
							dataV.addElement(whowhenV);
							return new PamsData((Vector) headV.clone(), (Vector)dataV.clone());
						}
					}
					cPD = null;
				}
				/* END if resource auto is on, create the auto Resource database for this year-district-school. */
				inHM.put("pDEBUG", pDEBUG);
				inHM.put("usingi18nBool", usingi18nBool);
				inHM.put("country", countryS);
				PamsData sPD = scheduleTheStudents(inHM, dlink);
				try {
					retErrorS = sPD.get_ROWS().elementAt(0).toString();
					if (retErrorS == null) {
						retErrorS = "";
					}
					retErrorS = retErrorS.trim();
					abandonsPD = (PamsData)sPD.get_ROWS().elementAt(1);
					overloadsPD = (PamsData)sPD.get_ROWS().elementAt(2);
					resetResultsS = sPD.get_ROWS().elementAt(3).toString();
					stuTM = (LinkedHashMap)sPD.get_ROWS().elementAt(4);
					allSchedules_ = (Vector[])sPD.get_ROWS().elementAt(5);
					stats = (Stats[])sPD.get_ROWS().elementAt(6);
					statspageResultsPD = (PamsData)sPD.get_ROWS().elementAt(7);
					permerrorS = sPD.get_ROWS().elementAt(8).toString();
					newpermS = sPD.get_ROWS().elementAt(9).toString();
					stusProcessedI = Integer.parseInt(sPD.get_ROWS().elementAt(10).toString());
					whowhenV = (Vector)sPD.get_ROWS().elementAt(11);
					if (pDEBUG) {
						String twhoS = "";
						String twhenS = "";
						try {
							if (whowhenV.size() > 0) {
								twhoS = whowhenV.elementAt(0).toString();
								twhenS = whowhenV.elementAt(1).toString();
								if (twhoS == null) {
									twhoS = "";
								}
								twhoS = twhoS.trim();
								if (twhenS == null) {
									twhenS = "";
								}
								twhenS = twhenS.trim();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					retErrorS = e.toString() + ".  Problem getting the results of the auto schedule run for display from the scheduler.";
					e.printStackTrace();
					if (SA != null) {
						miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.autoSchedTheStudents", e.toString() + ".  Problem storing the results of 'scheduleTheStudents'.", e.getStackTrace());
					}
				}
			} else {
				dataV.addElement("");
				if (usingi18nBool) {
					dataV.addElement("e001031");
				} else {
					dataV.addElement("You do not have permission to change student schedules");
				}
				dataV.addElement(permS);
				dataV.addElement(statspageResultsPD);
				dataV.addElement(abandonsPD);
				dataV.addElement(overloadsPD);
				dataV.addElement(resetResultsS);
				dataV.addElement(stuTM);
				dataV.addElement(stusProcessedI);
				dataV.addElement(whowhenV);
				return new PamsData((Vector) headV.clone(), (Vector)dataV.clone());
			}
		} catch (Exception e) {
			retErrorS = e.toString() + ".  Problem found while attempting to schedule the students";
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.autoSchedTheStudents", e.toString() + ".  Problem clearing the master schedule counts.", e.getStackTrace());
			}
		}
		//-------------------------------------------------------
		try {
			dataV.addElement(retErrorS);
			dataV.addElement(permerrorS);
			dataV.addElement(newpermS);
			dataV.addElement(statspageResultsPD);
			dataV.addElement(abandonsPD);
			dataV.addElement(overloadsPD);
			dataV.addElement(resetResultsS);
			dataV.addElement(stuTM);
			dataV.addElement(stusProcessedI);
			dataV.addElement(whowhenV);
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pDEBUG) {
			showcurrtime("ENDING AUTO SCHEDULER TIME:");
		}
		return rPD;
	}
	
	
	
	/**
	 * This method performs one complete schedule run, processing one student at a time.<br/>
	 * @param inHM - The methods arguments. <br/>
	 * 			HashMap[courses_]<br/>
	 * 			HashMap[allowOverForLocksOrSeq_]<br/>
	 * 			HashMap[allowOverLoadsBool]<br/>
	 * 			HashMap[allowTeacherReqBool]<br/>
	 * 			HashMap[currentIndex]<br/>
	 * 			HashMap[country]<br/>
	 * 			HashMap[district]<br/>
	 * 			HashMap[isModified_]<br/>
	 * 			HashMap[matchOnStuGradeBool]<br/>
	 * 			HashMap[mschedMaxOver]<br/>
	 * 			HashMap[pDEBUG]<br/>
	 * 			HashMap[reschedHandSchedBool] - Reschedule Hand Scheduled Courses<br/>
	 * 			HashMap[school]<br/>
	 * 			HashMap[schedByTeamBool]<br/>
	 * 			HashMap[schedgenaltsBool]<br/>
	 * 			HashMap[schedstartdate]<br/>
	 * 			HashMap[stuGpasHM]<br/>
	 * 			HashMap[stuTM]<br/>
	 * 			HashMap[stusProcessedI]<br/>
	 * 			HashMap[switches_] - The Switches object for this year-district-school combination.<br/>
	 * 			HashMap[lastYearSwitches_]<br/>
	 * 			HashMap[whoran] - The user who is running autosched<br/>
	 * 			HashMap[timeran] - The time autosched was ran<br/>
	 * 			HashMap[year]<br/> 
	 * 			HashMap[MasterSchedule]<br/>
	 * 			HashMap[abandonList_]<br/>
	 * 			HashMap[stats]<br/>
	 * 			HashMap[allSchedules_] - A container which houses all of the schedules for all of the students.<br/>
	 * @param dlink - The database connection and prepared statement dispatcher object.
	 * @param SA - The secadd object.
	 * @param sb - Passed on to <code>processOneStudent</code>.
	 * @param originS - The origin of the run, passed on to <code>processOneStudent</code>.
	 * @param rb - Passed on to <code>processOneStudent</code>.
	 * @param schedtypesHM - Passed on to <code>setNumSemestersAndPeriods</code>.
	 * @return PamsData - The fully processed schedules and related stats.<br/>
	 * 		Vector[allSchedules_]<br/>
	 * 		AbandonList[abandonList_]<br/>
	 * 		Stats[stats]<br/>
	 * 		PamsData[abandonsPD] - The abandoned courses.<br/>
	 * 		PamsData[overloadsPD] - The overloaded courses.<br/>
	 * 		int[stusProcessedI]<br/>
	 * 		MasterSchedule[MasterSchedule]<br/>
	 * 		Vector[sectionsProcV] - All the sections processed for all the students.
	 * @throws Exception - This can throw an Exception.
	 */
	@SuppressWarnings("unused")
	private PamsData performOneScheduleRun(HashMap inHM, PCLDataLink dlink, secAdd SA, scCreateAutoSchedDBase sb, String originS, scCreateAutoResourceDBase rb, HashMap schedtypesHM) throws Exception {
		PamsData rPD = new PamsData();
		PamsData abandonsPD = new PamsData();
		PamsData overloadsPD = new PamsData();
		int maxOver = 0;
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector sectionsProcV = new Vector(1,1);
		headV.addElement("allSchedules_");
		headV.addElement("abandonList_");
		headV.addElement("stats");
		headV.addElement("abandonsPD");
		headV.addElement("overloadsPD");
		headV.addElement("stusProcessedI");
		headV.addElement("MasterSchedule");
		headV.addElement("sectionsProcV");
		String countryS = "US";
		try {
			if (inHM.containsKey("country")) {
				countryS = (String)inHM.get("country");
				countryS = StringUtil.scrub(countryS);
			}
		} catch (Exception e) {
			e.printStackTrace();
			countryS = "US";
		}
		//-------------------------------------------------------
		rPD.set_HEADER((Vector)headV.clone());
		headV = null;
		/* BEGIN localizing the inHM. */
		Vector[] allSchedules_ = null;
		MasterSchedule mast = null;
		AbandonList abandonList_ = null;
		Stats stats = null;
		int stusProcessedI = Integer.parseInt(inHM.get("stusProcessedI").toString());
		/* END localizing the inHM. */
		try {
			mast = (MasterSchedule)inHM.get("MasterSchedule");
			abandonList_ = (AbandonList)inHM.get("abandonList_");
			allSchedules_ = (Vector[])inHM.get("allSchedules_");
			HashMap stuGpasHM = (HashMap)inHM.get("stuGpasHM");
			if (stuGpasHM == null) {
				stuGpasHM = new HashMap();
			}
			String yearS = (String)inHM.get("year");
			String districtS = (String)inHM.get("district");
			String schoolS = (String)inHM.get("school");
			String whoranS = (String)inHM.get("whoran");
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			schoolS = StringUtil.scrub(schoolS);
			whoranS = StringUtil.scrub(whoranS);
			String whenranS = (String)inHM.get("timeran");
			whenranS = StringUtil.scrub(whenranS);
			boolean allowOverForLocksOrSeq_ = Boolean.parseBoolean(inHM.get("allowOverForLocksOrSeq_").toString());
			boolean schedByTeamBool = Boolean.parseBoolean(inHM.get("schedByTeamBool").toString());
			boolean allowOverLoadsBool = Boolean.parseBoolean(inHM.get("allowOverLoadsBool").toString());
			boolean allowTeacherReqBool = Boolean.parseBoolean(inHM.get("allowTeacherReqBool").toString());
			boolean reschedHandSchedBool = Boolean.parseBoolean(inHM.get("reschedHandSchedBool").toString());
			boolean isModified_ = Boolean.parseBoolean(inHM.get("isModified_").toString());
			boolean pDEBUG = Boolean.parseBoolean(inHM.get("pDEBUG").toString());
			boolean matchOnStuGradeBool = Boolean.parseBoolean(inHM.get("matchOnStuGradeBool").toString());
			new PamsData();
			int currentIndexI = 0;
			try {
				currentIndexI = Integer.parseInt(inHM.get("currentIndex").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Switches switches_ = (Switches)inHM.get("switches_");
			Switches lastYearSwitches_ = (Switches)inHM.get("lastYearSwitches_");
			stats = (Stats)inHM.get("stats");
			Courses courses_ = (Courses)inHM.get("courses_");
			LinkedHashMap instuTM = (LinkedHashMap)inHM.get("stuTM");
			LinkedHashMap stuTM = instuTM;
			stuTM.size();
			String oldGrade = "";
			Iterator sIT = stuTM.keySet().iterator();
			int i = 0;
			studentRecord stuRec = null;
			String sidno = "";
			int numPeriods_ = 8;
			int numSems_ = 2;
			HashMap pHM = new HashMap();
			pHM.put("district", districtS);
			pHM.put("school", schoolS);
			pHM.put("Switches", switches_);
			boolean abandonCurrent_ = false;
			try {
				maxOver = Integer.parseInt((String)inHM.get("mschedMaxOver"));
				if (pDEBUG) {
					System.out.println("maxOver is:  " + maxOver);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mast.setMAX_OVER(maxOver);
			//-------------------------------------------------------
			/* BEGIN process one student at a time. */
			while (sIT.hasNext()) {
				i++;
			  	stusProcessedI = i;
			  	abandonCurrent_ = false;
			  	sidno = sIT.next().toString();
			  	sidno = StringUtil.scrub(sidno);
			  	stuRec = (studentRecord)stuTM.get(sidno);
				if (!oldGrade.equalsIgnoreCase(stuRec.getStgrade().trim())) {
					oldGrade = stuRec.getStgrade().trim();
					// Get numPeriods_ and numSems_, in that order
					try {
						PamsData pPD = setNumSemestersAndPeriods(stuRec.getStgrade(), pHM, SA, schedtypesHM);
						if (pPD != null) {
							numPeriods_ = Integer.parseInt(pPD.get_ROWS().elementAt(0).toString());
							numSems_ = Integer.parseInt(pPD.get_ROWS().elementAt(1).toString());
						}
						pPD = null;
					} catch (Exception e) {
						e.printStackTrace();
						if (SA != null) {
							miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", e.toString() + ".  1 - Problem setting the number of semesters and periods.", e.getStackTrace());
						}
					}
				}
				HashMap oHM = new HashMap();
				oHM.put("year", yearS);
				oHM.put("district", districtS);
				oHM.put("school", schoolS);
				oHM.put("numPeriods_", numPeriods_);
				oHM.put("numSems_", numSems_);
				oHM.put("Courses", courses_);
				oHM.put("Switches", switches_);
				oHM.put("schedByTeam", schedByTeamBool);
				oHM.put("allowOverForLocksOrSeq_", allowOverForLocksOrSeq_);
				oHM.put("allowOverLoadsBool", allowOverLoadsBool);
				oHM.put("AbandonList", abandonList_);
				oHM.put("allowTeacherReqBool", allowTeacherReqBool);
				oHM.put("lastYearSwitches_", lastYearSwitches_);
				oHM.put("reschedHandSchedBool", reschedHandSchedBool);
				oHM.put("stats", stats);
				oHM.put("isModified_", isModified_);
				oHM.put("pDEBUG", pDEBUG);
				oHM.put("mschedMaxOver", (String)inHM.get("mschedMaxOver"));
				oHM.put("stuGpasHM", stuGpasHM);
				//-----------------------------------------------------------
				oHM.put("MasterSchedule", mast);
				oHM.put("whoran", whoranS);
				oHM.put("timeran", whenranS);
				oHM.put("sectionsProcV", sectionsProcV);
				//-----------------------------------------------------------
				oHM.put("matchOnStuGradeBool", matchOnStuGradeBool);
				//-----------------------------------------------------------
				oHM.put("country", countryS);
				try {
					oHM.put("schedgenaltsBool", ((Boolean)inHM.get("schedgenaltsBool")).booleanValue());
				} catch (Exception e) {
					oHM.put("schedgenaltsBool", false);
				}
				//-----------------------------------------------------------
				try {
					if (inHM.containsKey("schedstartdate")) {
						oHM.put("schedstartdate", inHM.get("schedstartdate"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//-----------------------------------------------------------
				PamsData oPD = processOneStudent(stuRec, currentIndexI, oHM, dlink, SA, allSchedules_, sb, originS, rb);
				try {
					if (oPD != null) {
						allSchedules_ = (Vector[])oPD.get_ROWS().elementAt(0);
						abandonList_ = (AbandonList)oPD.get_ROWS().elementAt(1);
						stats = (Stats)oPD.get_ROWS().elementAt(2);
						abandonsPD = (PamsData)oPD.get_ROWS().elementAt(3);
						overloadsPD = (PamsData)oPD.get_ROWS().elementAt(4);
						mast = (MasterSchedule)oPD.get_ROWS().elementAt(5);
						sectionsProcV = (Vector)oPD.get_ROWS().elementAt(6);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (SA != null) {
						miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.scheduleTheStudents", e.toString() + ".  Problem 'processing one student'.", e.getStackTrace());
					}
				}
				oHM = null;
			  	//---------------------------------------------------------------------
			}
			stuRec = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.performOneScheduleRun", e.toString() + ".  Problem performing a schedule run.", e.getStackTrace());
			}
		}
		try {
			dataV.addElement(allSchedules_);
			dataV.addElement(abandonList_);
			dataV.addElement(stats);
			dataV.addElement(abandonsPD);
			dataV.addElement(overloadsPD);
			dataV.addElement(stusProcessedI);
			dataV.addElement(mast);
			dataV.addElement(sectionsProcV);
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.performOneScheduleRun", e.toString() + ".  Problem storing the results for returning from a schedule run.", e.getStackTrace());
			}
		}
		return rPD;
	}
	
}
