/*
 * Runs the auto scheduler for one year, district and school, and manages what it produces.
 * makeCalls routes a callProgram name to entry points that check for RW permission. A scheduling
 * run stamps a unique who-ran and time-ran pair, copies the selected students' live schedprd rows
 * (and optionally resource rows) into the auto tables, resets them to request status, solves each
 * student in memory, posts run statistics and writes the schedules back to schedprdauto.
 * commitSchedules later copies one run back to the live tables and re-initializes counts. Results
 * travel as PamsData objects whose header names fix row positions, so values must be added in
 * header order.
 */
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
import java.util.Date;
import pams.jp.ac.kobe_u.cs.cream.IntegerFactory;
import TalveLio.sched.scSchedMaintUtility;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import TalveLio.sched.scSchedprdRecordUtility;
import java.text.SimpleDateFormat;
import TalveLio.sched.scResetStudentSchedule;
import pams.jp.ac.kobe_u.cs.cream.MyIntDomain;
import TalveLio.sped.isSped;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.sql.ResultSetMetaData;
import TalveLio.misc.PCLPamsTokenizer;
import java.util.Collections;
import java.util.Comparator;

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
		// The raw Connection is wrapped once per call in a PCLDataLink. The dispatched routines
		// that touch the database use that link for their statements and updates, so a caller only
		// supplies the Connection.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		// When callProgram is absent or matches none of the names below, the empty PamsData
		// created above is returned untouched, with no header and no rows. The name is passed
		// through StringUtil.scrub before the exact, case-sensitive comparisons.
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
				// The result of createLogTable is not kept, so a call routed here returns the
				// empty PamsData above even when createLogTable built a permission error row.
				createLogTable(param, dlink, sa);
			} else if (methodS.equals("determineIsModifiedBlock")) {
				pd = determineIsModifiedBlock(param, sa);
			} else if (methodS.equals("getStuList")) {
				pd = getStuList(dlink, param, sa);
			} else if (methodS.equals("getPostedStats")) {
				// A null auto-schedule helper is passed. getPostedStats builds its own
				// scCreateAutoSchedDBase when it receives null, so this entry point needs no
				// helper from the caller.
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
		// Success is signalled by this empty object with no header. Only the permission and
		// exception paths return the three columns error, permerr and newperm, which lets a caller
		// tell the cases apart.
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		headV.addElement("permerr");
		headV.addElement("newperm");
		try {
			// A missing permissions key defaults to NA. NA fails the RW test below, so the caller
			// gets the permission error row with NA echoed back in newperm.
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
				// gradeslist is read without a null check, so a missing key makes this comparison
				// throw, and the outer catch turns that into an error row. A non-empty list is
				// reformatted by formatCSV before being handed on; an empty one is passed on
				// unchanged.
				if (!gradeslistS.equals("")) {
					gradeslistS = StringUtil.formatCSV(gradeslistS, false);
				}
				try {
					reMastEditorLogic rlog = new reMastEditorLogic();
					// The empty section and the four zeros are the fixed values this clear passes
					// to setLoadCountsSectionGrades. An exception from that call is printed and
					// swallowed here, so the caller still receives the empty success object.
					rlog.setLoadCountsSectionGrades("", 0, 0, 0, 0, dlink, yearS, districtS, schoolS, gradeslistS);
					rlog = null;
				} catch(Exception ucnts) {
					ucnts.printStackTrace();
				}
			} else {
				dataV.addElement("");
				dataV.addElement("You do not have permission to change the load counts");
				dataV.addElement(permS);
				// Clones are handed to the new PamsData so the local header and data vectors are
				// not shared with the returned object.
				return new PamsData((Vector) headV.clone(), (Vector)dataV.clone());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null) {
				// Writing to the log file needs a user name, so the log entry is skipped when no
				// secAdd is supplied; the stack trace is still printed to the console.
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
		// Handles one auto-schedule request: ask for the auto tables to be created, delegate the
		// work to scheduleTheStudents, then repackage its twelve positional values into this
		// method's ten-column row.
		PamsData rPD = new PamsData();
		PamsData statspageResultsPD = new PamsData();
		PamsData abandonsPD = new PamsData();
		PamsData overloadsPD = new PamsData();
		Vector whowhenV = new Vector(1,1);
		Vector[] allSchedules_ = null;
		Stats[] stats = null;
		LinkedHashMap stuTM = null;
		int stusProcessedI = 0;
		// debug and procResourceAutoBool are required keys. A missing one throws
		// NullPointerException from toString here, before any try block, so the exception leaves
		// this method to the caller.
		boolean pDEBUG = Boolean.parseBoolean(inHM.get("debug").toString());
		boolean procResourceAutoBool = Boolean.parseBoolean(inHM.get("procResourceAutoBool").toString());
		String countryS = "US";
		try {
			// A missing country keeps US, and any exception while reading or scrubbing the value
			// also resets it to US.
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
				// The value must already be a Boolean object. A String such as true fails the
				// cast, is printed, and leaves the flag false, so English messages are returned
				// rather than message codes.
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
		// The ten header names fix the row layout returned to the caller. Each return below adds
		// exactly ten values in the same order so index-based readers stay aligned.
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
			// Only the exact value RW, after scrub, runs the scheduler; any other value, including
			// the NA default, builds the permission-error row in the else branch.
			if (permS.equals("RW")) { 
				/* BEGIN create the auto scheduler database for this year-district-school to store the log. */
				PamsData cPD = null;
				HashMap asHM = new HashMap();
				asHM.put("usingi18nBool", usingi18nBool);
				// createAutoSchedDBase returns one flat row whose element 0 is error text, empty
				// on success. A non-empty text stops the request before any student is touched,
				// with the text placed in the error column and the other columns at their
				// defaults.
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
					// The resourceauto table is only prepared when resource auto processing is
					// requested; scheduleTheStudents copies the master schedule into resourceauto
					// under the same flag.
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
				// scheduleTheStudents answers with twelve values in its own order, which differs
				// from this method's header, so they are unpacked by index and reassembled below.
				PamsData sPD = scheduleTheStudents(inHM, dlink);
				try {
					// Indices follow scheduleTheStudents' header: 0 error, 1 abandons, 2
					// overloads, 3 reset result, 4 student map, 5 schedules, 6 stats array, 7
					// stats page, 8 permission error, 9 new permission, 10 students processed, 11
					// who-ran and time-ran.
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
					// The count arrives as an Integer object; toString and parseInt convert it, so
					// a null in that slot throws and lands in the catch below with the error text
					// set.
					stusProcessedI = Integer.parseInt(sPD.get_ROWS().elementAt(10).toString());
					whowhenV = (Vector)sPD.get_ROWS().elementAt(11);
					if (pDEBUG) {
						String twhoS = "";
						String twhenS = "";
						try {
							// whowhenV holds two elements only when scheduleTheStudents reached
							// its solving stage, and is empty on its earlier returns, so the size
							// test guards the two reads.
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
					// If unpacking fails part way, the values read so far are kept, the rest keep
					// their defaults, and this error text replaces any error the scheduler
					// returned.
					retErrorS = e.toString() + ".  Problem getting the results of the auto schedule run for display from the scheduler.";
					e.printStackTrace();
					if (SA != null) {
						miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.autoSchedTheStudents", e.toString() + ".  Problem storing the results of 'scheduleTheStudents'.", e.getStackTrace());
					}
				}
			} else {
				dataV.addElement("");
				// With i18n on, a message code goes in the permission column in place of the
				// English text.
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
			// Any other failure, including one thrown out of scheduleTheStudents, is reported
			// through the error column; the remaining columns keep whatever values were set before
			// the failure.
			retErrorS = e.toString() + ".  Problem found while attempting to schedule the students";
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.autoSchedTheStudents", e.toString() + ".  Problem clearing the master schedule counts.", e.getStackTrace());
			}
		}
		//-------------------------------------------------------
		try {
			// The final row is assembled in header order after both success and caught errors, so
			// the caller can read ten values at fixed positions.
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
		// Walks the student map in its insertion order. scheduleTheStudents fills that map with
		// students sorted by grade descending, so students of one grade are contiguous and the
		// period and semester lookup below runs once per grade rather than once per student.
		PamsData rPD = new PamsData();
		PamsData abandonsPD = new PamsData();
		PamsData overloadsPD = new PamsData();
		int maxOver = 0;
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector sectionsProcV = new Vector(1,1);
		// Eight header names; the rows at the end are added in the same order, and
		// scheduleTheStudents reads them back by index 0 to 7.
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
		// stusProcessedI is a required key read outside the try, so a missing value throws to the
		// caller. The value read here is returned unchanged only when the loop does not run,
		// because the loop overwrites it.
		int stusProcessedI = Integer.parseInt(inHM.get("stusProcessedI").toString());
		/* END localizing the inHM. */
		try {
			// These objects are shared by reference with the caller. processOneStudent receives
			// them in its map and hands them back, and they are reassigned after each student so
			// the next student sees the updated state.
			mast = (MasterSchedule)inHM.get("MasterSchedule");
			abandonList_ = (AbandonList)inHM.get("abandonList_");
			allSchedules_ = (Vector[])inHM.get("allSchedules_");
			HashMap stuGpasHM = (HashMap)inHM.get("stuGpasHM");
			// A missing GPA map is replaced by an empty one, so the Schedule built for each
			// student receives a map rather than null.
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
			// These flags are required keys. A missing one throws inside the try, the catch at the
			// end logs it, and the run returns with no student processed.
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
				// A missing or non-numeric currentIndex is printed and treated as 0, the first
				// slot of allSchedules_; scheduleTheStudents uses one slot.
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
			// Defaults that stand whenever the lookup below fails: eight periods and two
			// semesters, the same values setNumSemestersAndPeriods starts from.
			int numPeriods_ = 8;
			int numSems_ = 2;
			// pHM carries the district, school and Switches that setNumSemestersAndPeriods reads;
			// it is built once and reused at each grade change.
			HashMap pHM = new HashMap();
			pHM.put("district", districtS);
			pHM.put("school", schoolS);
			pHM.put("Switches", switches_);
			boolean abandonCurrent_ = false;
			try {
				// mschedMaxOver must be a String. A null, a non-numeric text such as abc, or a
				// value of another type is printed and leaves maxOver at 0.
				maxOver = Integer.parseInt((String)inHM.get("mschedMaxOver"));
				if (pDEBUG) {
					System.out.println("maxOver is:  " + maxOver);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The maximum overload is set on the master schedule before any student is solved. A
			// null MasterSchedule throws here, and the outer catch ends the run before the loop
			// starts.
			mast.setMAX_OVER(maxOver);
			//-------------------------------------------------------
			/* BEGIN process one student at a time. */
			while (sIT.hasNext()) {
				// i counts students from 1, so after a full loop stusProcessedI equals the number
				// of map entries visited; an exception that escapes the loop leaves it at the
				// student being processed.
				i++;
			  	stusProcessedI = i;
			  	abandonCurrent_ = false;
			  	sidno = sIT.next().toString();
			  	sidno = StringUtil.scrub(sidno);
			  	stuRec = (studentRecord)stuTM.get(sidno);
				// The comparison is trimmed and case-insensitive, so a grade with trailing spaces
				// counts as the same grade as its trimmed form. A null record or grade throws and
				// ends the run through the outer catch.
				if (!oldGrade.equalsIgnoreCase(stuRec.getStgrade().trim())) {
					oldGrade = stuRec.getStgrade().trim();
					// Get numPeriods_ and numSems_, in that order
					try {
						// Row 0 of the result is the period count and row 1 the semester count. On
						// failure the values from the previous grade are kept for this student.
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
				// A fresh map per student. Most entries repeat run-wide settings, while
				// MasterSchedule, AbandonList, stats and sectionsProcV carry the state handed back
				// by the previous student.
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
				// The raw String is forwarded; processOneStudent parses it again with its own
				// default of 0.
				oHM.put("mschedMaxOver", (String)inHM.get("mschedMaxOver"));
				oHM.put("stuGpasHM", stuGpasHM);
				//-----------------------------------------------------------
				oHM.put("MasterSchedule", mast);
				oHM.put("whoran", whoranS);
				oHM.put("timeran", whenranS);
				// The vector returned by the previous student is put back here, so the sections
				// processed accumulate across the whole run.
				oHM.put("sectionsProcV", sectionsProcV);
				//-----------------------------------------------------------
				oHM.put("matchOnStuGradeBool", matchOnStuGradeBool);
				//-----------------------------------------------------------
				oHM.put("country", countryS);
				try {
					// schedgenaltsBool must be a Boolean; a missing key or a value of another type
					// falls back to false. Both paths put a value, which processOneStudent relies
					// on when it casts the entry.
					oHM.put("schedgenaltsBool", ((Boolean)inHM.get("schedgenaltsBool")).booleanValue());
				} catch (Exception e) {
					oHM.put("schedgenaltsBool", false);
				}
				//-----------------------------------------------------------
				try {
					// The start date is forwarded only when present; processOneStudent leaves its
					// date null otherwise.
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
						// Rows 0 to 6 are the schedules array, abandon list, stats, abandons,
						// overloads, master schedule and sections vector. A missing row throws, is
						// logged, and the values from the previous student are kept.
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
		// Returned even after an error, with whatever values were reached; callers read the rows
		// by the header positions above.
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
	

		/**
		 * Sleeps for (100 - val) * 50 milliseconds: val 80 waits 1000 ms and val 100 does not
		 * wait. An interrupt is printed and the method returns.
		 */
		public void delay(int val) throws Exception{
		int temp=100-val;
		try{Thread.sleep(temp*50);}catch(InterruptedException e){e.printStackTrace();}
	}

	/**
	 * Schedules one student. A Schedule is built from the request map and ScheduleSolver.schedule
	 * is tried, then tried again when it failed, overrides for locks or sequences are allowed and
	 * the schedule has locks. A result that is not complete goes to schedLeftOver, abandons are
	 * counted in Stats, and the Schedule is appended to allSchedules_[currentIndex].
	 */
	private PamsData processOneStudent(studentRecord stuRec, int currentIndex,
			HashMap inHM,PCLDataLink dlink,secAdd SA,Vector[] inallSchedules_,scCreateAutoSchedDBase sb,String originS,scCreateAutoResourceDBase rb) throws Exception{

		String countryS="US";
		try{countryS=StringUtil.scrub((String) inHM.get("country"));}catch(Exception e){countryS="US";e.printStackTrace();}

		PamsData rPD=new PamsData(); // return data
		PamsData abandonsPD=new PamsData();
		PamsData overloadsPD=new PamsData();
		// A new solver is created for this student and set to the run's country before use.
		ScheduleSolver mySchedSolver=new ScheduleSolver();
		mySchedSolver.setCountry(countryS);

		Vector [] allSchedules_=inallSchedules_;
		AbandonList abandonList_=null;
		Stats stats=null;
		Vector headV=new Vector(1,1);
		Vector dataV=new Vector(1,1);
		// sectionsProcV is the run-wide vector; the solver may hand back a replacement, which is
		// returned at the end for the next student.
		Vector sectionsProcV=(Vector) inHM.get("sectionsProcV");
		if( sectionsProcV==null){sectionsProcV=new Vector(1,1);}

		headV.addElement("allSchedules_");
		headV.addElement("abandonList_");
		headV.addElement("stats");
		headV.addElement("abandonsPD");
		headV.addElement("overloadsPD");
		headV.addElement("MasterSchedule");
		// Seven header names; the rows added at the end follow this order, with row 6 holding the
		// sections-processed vector that performOneScheduleRun reads at index 6.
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

			// A missing or invalid max-overload value becomes 0; the parsed value is passed to
			// Schedule as an Integer.
			int maxOverI=0;try{maxOverI=Integer.parseInt(inHM.get("mschedMaxOver").toString());}catch(Exception e){maxOverI=0;}

			boolean allowTeacherReqBool=Boolean.parseBoolean(inHM.get("allowTeacherReqBool").toString());
			boolean schedByTeam_=Boolean.parseBoolean(inHM.get("schedByTeam").toString());
			boolean allowOverForLocksOrSeq_=Boolean.parseBoolean(inHM.get("allowOverForLocksOrSeq_").toString());
			boolean allowOverLoadsBool=Boolean.parseBoolean(inHM.get("allowOverLoadsBool").toString());
			boolean reschedHandSchedBool=Boolean.parseBoolean(inHM.get("reschedHandSchedBool").toString());
			boolean pDEBUG=Boolean.parseBoolean(inHM.get("pDEBUG").toString());
			boolean matchOnStuGradeBool=Boolean.parseBoolean(inHM.get("matchOnStuGradeBool").toString());
			isModified_=Boolean.parseBoolean(inHM.get("isModified_").toString());
			// numPeriods_ and numSems_ come from performOneScheduleRun's per-grade lookup and are
			// required. A missing one ends this student through the outer catch without adding a
			// schedule, though the shared objects are still returned.
			int numPeriods_=Integer.parseInt(inHM.get("numPeriods_").toString());
			int numSems_=Integer.parseInt(inHM.get("numSems_").toString());

			Date startdateD=null;
			// The start date is optional. A value that is not a Date fails the cast, is printed,
			// and leaves the date null.
			try{if (inHM.containsKey("schedstartdate")) {startdateD=(Date) inHM.get("schedstartdate"); }
			}catch(Exception e){e.printStackTrace();}

			boolean success=false;
			boolean complete=false;
			// MAX is 1, so the loop body runs once with i equal to 0; the success check at the top
			// and the i == 0 test below only matter if MAX is raised.
			int MAX=1;
			Schedule sched=null;
			HashMap schedHM=new HashMap();
			// schedHM is the input map for the Schedule constructor; run-wide values are set once
			// and requestNumber is added on each loop pass.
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
			// schedgenaltsBool must be present as a Boolean here; a missing value throws and the
			// outer catch skips this student. performOneScheduleRun puts true or false in both of
			// its paths.
			schedHM.put("schedgenaltsBool",((Boolean) inHM.get("schedgenaltsBool")).booleanValue()); //true or false

			// stucourses_ starts as the shared catalogue and is replaced by the Schedule's courses
			// after each construction.
			Courses stucourses_=courses_;

			for(i=0;i < MAX;i++) {
				if(success==true) { break; }

				schedHM.put("requestNumber",new Integer(i));

				abandonCurrent_=false;

				sched=new Schedule(schedHM,dlink,SA,sb,originS,rb,countryS); 
				stucourses_=sched.getCourses();	// after looking for matched courses, stucourses_ may have been augmented

				abandonCurrent_=sched.getabandonCurrent_();
				// A student with no requests skips both solver calls; the abandon checks after the
				// loop still run.
				if(sched.requestSize() != 0) {

					PamsData sPD=null;

					// The solver result holds success at row 0, the updated Schedule at 1, Stats
					// at 2 and the sections vector at 3. A null result leaves success false and
					// the Schedule as constructed.
					sPD=mySchedSolver.schedule(stuRec,stucourses_,sched,switches_,schedByTeam_,numPeriods_,numSems_,SA,reschedHandSchedBool,stats,allowOverLoadsBool,allowOverForLocksOrSeq_,allowTeacherReqBool,whoranS,whenranS,mast,sectionsProcV,matchOnStuGradeBool,abandonList_,startdateD);
					if (sPD!=null)
						try{success=Boolean.parseBoolean(sPD.get_ROWS().elementAt(0).toString()); 
							sched=(Schedule) sPD.get_ROWS().elementAt(1);
							stats=(Stats) sPD.get_ROWS().elementAt(2);
							sectionsProcV=(Vector) sPD.get_ROWS().elementAt(3);
						}catch(Exception e){ e.printStackTrace();
						if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.processOneStudent",e.toString()+".  Problem getting the results from call to ScheduleSolver.schedule.",e.getStackTrace()); 
					}
					sPD=null;

					try{abandonCurrent_=sched.getabandonCurrent_();}catch (Exception e){e.printStackTrace();}

					// A second attempt with the same inputs is made only when the first failed,
					// overrides for locks or sequences are allowed, and the schedule has locks;
					// other failures go straight to the leftover step.
					if( (!success) && (allowOverForLocksOrSeq_) && (sched.hasLocks()) ){
						sPD=mySchedSolver.schedule(stuRec,stucourses_,sched,switches_,schedByTeam_,numPeriods_,numSems_,SA,reschedHandSchedBool,stats,allowOverLoadsBool,allowOverForLocksOrSeq_,allowTeacherReqBool,whoranS,whenranS,mast,sectionsProcV,matchOnStuGradeBool,abandonList_,startdateD);
						if (sPD!=null)
							try{success=Boolean.parseBoolean(sPD.get_ROWS().elementAt(0).toString()); 
								sched=(Schedule) sPD.get_ROWS().elementAt(1);
								stats=(Stats) sPD.get_ROWS().elementAt(2);
								sectionsProcV=(Vector) sPD.get_ROWS().elementAt(3);
							}catch(Exception e){ e.printStackTrace();
							if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.processOneStudent",e.toString()+".  Problem getting the results from call to ScheduleSolver.schedule.",e.getStackTrace());  
						}
						sPD=null;
						try{abandonCurrent_=sched.getabandonCurrent_();}catch (Exception e){e.printStackTrace();}
					}
				} //end this requestSize != 0
				try{abandonCurrent_=sched.getabandonCurrent_();}catch (Exception e){e.printStackTrace();}
				// complete needs all three: success, the first request pass (i == 0) and no
				// abandon flag. A successful solve that flagged an abandon is therefore still
				// incomplete and is sent to schedLeftOver.
				complete=( (success==true) && (i==0) && (abandonCurrent_==false) );
			} // end this student's i

			try{abandonCurrent_=sched.getabandonCurrent_();}catch (Exception e){e.printStackTrace();}

			// Incomplete schedules that have requests are handed to schedLeftOver, which returns
			// the Schedule at row 0, Stats at 1 and the sections vector at 2.
			if( (!complete) && (sched.requestSize() != 0)) {
				PamsData oPD=null;
				HashMap solvHM=new HashMap();
				solvHM.put("schedgenaltsBool",((Boolean) inHM.get("schedgenaltsBool")).booleanValue());

				oPD=mySchedSolver.schedLeftOver(stucourses_,stuRec,sched,allowTeacherReqBool,schedByTeam_,allowOverLoadsBool,allowOverForLocksOrSeq_,SA,stats,whoranS,whenranS,mast,sectionsProcV,matchOnStuGradeBool,numSems_,reschedHandSchedBool,startdateD,solvHM);
				solvHM=null;

				try{
					// A null leftover result throws here and is printed; the Schedule and Stats
					// from the solver step are kept.
					sched=(Schedule) oPD.get_ROWS().elementAt(0);
					stats=(Stats) oPD.get_ROWS().elementAt(1);
					sectionsProcV=(Vector) oPD.get_ROWS().elementAt(2);
				}catch(Exception e){e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.processOneStudent",e.toString()+".  Problem getting the statistics from 'scheduling leftover' classes.",e.getStackTrace()); }
				oPD=null;

				try{abandonCurrent_=sched.getabandonCurrent_();}catch (Exception e){e.printStackTrace();}
				// After the leftover pass, a course whose first record still has no section makes
				// the schedule incomplete and counts one abandon for this student.
				if(isComplete(sched) == false) {
					stats=this.incrementAbandons(stuRec.getStsidno(),stats,currentIndex);
				}
			} else if( abandonCurrent_) {
				stats=this.incrementAbandons(stuRec.getStsidno(),stats,currentIndex);
			} else if (( sched.gethasRequestsBool()) && (sched.getRecords().size() < 1)) {
				// had requests but no assigned records
				stats=this.incrementAbandons(stuRec.getStsidno(),stats,currentIndex);
			}
			// allSchedules_[currentIndex] must already hold a Vector; scheduleTheStudents creates
			// one per run slot before the run starts. A failure here leaves the student out of the
			// schedules.
			allSchedules_[currentIndex].add(sched);
		}catch(Exception proconestu){ proconestu.printStackTrace();}  //end of big try

		//prepare then return data
		try{
			// abandonsPD and overloadsPD are returned as the empty objects created above;
			// scheduleTheStudents replaces them after the run with lists built from AbandonList
			// and Stats.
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
		// A null value stays null; for example A'B becomes A''B.
		if (valS==null){ return null; }
		return valS.replace("'","''");
	}

	/**
	 * Builds the stats row for run slot index, records the run's grade list in weboptions, then
	 * merges that row with earlier runs through getPostedStats and sorts the result. Returns
	 * errorsPD at row 0 and statsPD at row 1.
	 */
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

		// stats[index] must exist; an index out of range throws before the try and leaves this
		// method.
		Stats s=stats[index];
		Integer Iover=IntegerFactory.getInstance(s.overloads_);
		Integer Iaban=IntegerFactory.getInstance(s.abandons_);
		Integer Itot=IntegerFactory.getInstance(s.total_);
		// Percent complete is 100 minus abandons as a percent of students processed, truncated. 3
		// abandons of 40 give 7.5, truncated to 7, so 93. With no students processed, 0 abandons
		// give 100 and any abandons give a negative value that is clamped to 0.
		per=100-(int)(((float)s.abandons_/(float)stusProcessedI)*100);
		if(per < 0) {per=0;}
		per=new Integer(per).intValue();

		try{

			String ogdlistS=gradelistS;
			if(ogdlistS == null) {ogdlistS="";}
			ogdlistS=ogdlistS.trim();

			// Quotes are stripped so the stored grade list reads 09,10 rather than '09','10';
			// getPostedStats later shows this text as the run's grade levels.
			ogdlistS=ogdlistS.replaceAll("'","");

			try{
				// The parameter is runinfogdlist, who ran and time ran joined by ^, the shape
				// getRunWebOptions splits apart; the grade list is the value and the log name is
				// the login. A failed insert is logged and the stats are still built.
				String insS="insert into weboptions (wodistrict,woschool,wologin,woapplication,woparameter,wovalue) values ('"+escapeSqlQuotes(districtS)+"','"+escapeSqlQuotes(schoolS)+"','"+escapeSqlQuotes(lognameS)+"','autoSchedRunInfo',"+"'runinfogdlist"+"^"+escapeSqlQuotes(whoranS)+"^"+escapeSqlQuotes(timeranS)+"','"+ogdlistS+"')";
				if(debugBool==true){ System.out.println("QUERY TO SAVE THE GRADE LIST IS:  "+insS); }
				dlink.executeUpdate(insS,false);
			}catch(Exception e){
				e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.postStats",e.toString()+".  Problem storing the grade level(s) processed in weboptions",e.getStackTrace());
			}

			// Counts resourceauto rows stored for this run; the count is shown as the master
			// schedule count.
			String sectcntS=getResourceAutoCount(dlink,yearS,districtS,schoolS,timeranS,whoranS);

			// Ten values in getStatisticsHeaders order. Positions six and seven fall under the
			// whocommit and timecommit headers and are stored empty.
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

			// The row is added before getPostedStats runs, because statsPD is passed in as
			// existingStatsPD and the database rows are appended after it.
			statsPD.addRow((Vector) tV.clone()); 
			tV=null;
			if (debugBool){System.out.println("JUST ADDED THE CURRENT RUN VECTOR TO statsPD !!!");}

			try{
				HashMap pHM=new HashMap();
				pHM.put("year",yearS);
				pHM.put("district",districtS);
				pHM.put("school",schoolS);

				// Excluding this run's time from the database query keeps the run from appearing
				// twice, since its row was just added to statsPD and is passed in as
				// existingStatsPD.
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

				// getPostedStats appends the database rows to the passed statsPD and returns
				// errorsPD at row 0 and the combined statsPD at row 1.
				PamsData gPD=getPostedStats(pHM,dlink,SA,sb);

				if(gPD!=null){
					try{
						errorsPD=(PamsData) gPD.get_ROWS().elementAt(0);
					}catch (Exception e){e.printStackTrace();
					if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.postStats",e.toString()+".  Problem getting the error results from posting the statistics "+"method.",e.getStackTrace());
					Vector erowsV=new Vector(1,1);
					// Each failure replaces errorsPD's row with a three-value error row; with i18n
					// on, the text starts with a message code.
					if (usingi18nBool){erowsV.addElement("e001110 ERROR:  "+e.toString()); }else{erowsV.addElement(e.toString()+".  Problem getting the error results from posting the statistics.");}
					erowsV.addElement("");
					erowsV.addElement("");
					errorsPD.set_ROWS((Vector) erowsV.clone());
					erowsV=null;
					}

					try{
						if (debugBool){System.out.println("ABOUT TO GET statsPD from gPD ");}
						statsPD=(PamsData) gPD.get_ROWS().elementAt(1);

						// The merged rows are sorted by sortStatsData, which leaves them ordered
						// by timeran and then whoran.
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

		try{
			Vector allV=new Vector(1,1);
			allV.addElement(errorsPD);
			allV.addElement(statsPD);

			rPD.set_ROWS((Vector) allV.clone());
			allV=null;
		}catch (Exception e){e.printStackTrace();}

		return rPD;
	}

	/**
	 * Lenient parse: null, blank or non-numeric text yields 0, and surrounding spaces are trimmed
	 * first, so " 09 " gives 9.
	 */
	public int parseInt(String sint) throws Exception{
		int i=0;
		try{
			if (sint==null){ sint="";}
			sint=sint.trim();
			i=Integer.parseInt(sint);
		}catch (NumberFormatException e){
			i=0;
		}
			return i;
		}

    /**
     *Creates the 'autolog' table/tableview if it does not exist yet.
     */
    public PamsData createLogTable(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        boolean DEBUG = false;
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("error");  //'' (blank string) means no error
        headV.addElement("permerr");
        headV.addElement("newperm");

        // Returns the empty PamsData when the table exists or was created. Only the permission
        // check returns a filled error row; creation failures are logged rather than returned.
        try {
            if (DEBUG)
                System.out.println("INSIDE createLogTable");
            String permS = "NA";
            if (inHM.containsKey("permissions"))
                permS = (String)inHM.get("permissions");
            permS = StringUtil.scrub(permS);
            if (!permS.equals("RW")) {
                dataV.addElement("");
                dataV.addElement("You do not have permission to change student schedules");
                dataV.addElement(permS);
                return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
            }//end if not 'rw' write permissions
            try {
                //See if the table already exists. . .
                String seqS = "select * from autolog limit 1";
                // Only whether the probe throws matters; its result set is not read.
                dlink.executeQuery(seqS, false);
            }//end try to see if table exists
            catch (Exception testalog) {
                testalog.printStackTrace();
                // The table is created only when the error text contains does not exist; other
                // query failures leave the table untouched.
                if (testalog.toString().indexOf("does not exist",0)>-1) {
                    //autolog table does NOT exist. . .so create it
                    try {
                        // Column widths 6, 6, 4, 30 and 90 match the limits updateHistory trims
                        // its values to before inserting.
                        String sql =
                            "create table autolog ( "
                                + "district char(6), "
                                + " school   char(6), "
                                + " year     char(4), "
                                + " username char(30), "
                                + "theDate  timestamp ,"
                                + "action   char(90) "
                                + ") ";
                        dlink.executeUpdate(sql, false);
                    }//end try for creating the 'autolog' table
                    catch (Exception e) {
                        e.printStackTrace();
                        if (SA!=null)
                            miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.createLogTable",e.toString()+".  Problem executing the 'autolog' database creation sql.",e.getStackTrace());
                    }//end catch
                }//end if it does NOT exist. . . then create the table
            }//end catch
        }//end try
        catch (Exception e) {
            e.printStackTrace();
            if (SA!=null)
                miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.createLogTable",e.toString()+".  Problem creating the 'autolog' database.",e.getStackTrace());
        }//end catch
        return rPD;
    }

//end 'createLogTable' method

    /**
     *Method to set the number of periods and semesters
     *for the current student.
     */
    public PamsData setNumSemestersAndPeriods(String gd,HashMap inHM,secAdd SA,HashMap schedtypesHM) throws Exception {
        // Returns one row, period count at 0 and semester count at 1, defaulting to 8 and 2 when
        // anything fails.
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("numPeriods");
        headV.addElement("numSems");
        int numSems_ = 2;  //default to semesters
        int numPeriods_ = 8;
        try {
            String districtS = StringUtil.scrub((String)(inHM.get("district")));
            String schoolS = StringUtil.scrub((String)(inHM.get("school")));
            rPD.set_HEADER((Vector)headV.clone());
            Switches switches_ = (Switches)inHM.get("Switches");
            // The grade is parsed leniently, so a blank or non-numeric grade is treated as 0 in
            // the Switches lookup.
            int grade = parseInt(gd);
            // A null Switches throws here, and the outer catch returns the defaults.
            numPeriods_ = switches_.getNumberPeriods(grade,switches_.getnumberPeriods());
            // Four or five periods mean four semesters, any other count two; for example seven
            // periods give two.
            numSems_ = ((numPeriods_==4) || (numPeriods_==5)) ? 4 : 2;
            try {
                //Adjust number of semesters based on individual grade-level schedtype. . .
                if (!schedtypesHM.isEmpty()) {
                    // The grade is padded to two digits before the lookup, so grade 9 is looked up
                    // as 09 and 12 stays 12.
                    String tgradeS = String.valueOf(grade);
                    if (!tgradeS.equals("")) {
                        if (tgradeS.length()<2)
                            tgradeS = "0" + tgradeS;
                        if (schedtypesHM.containsKey(tgradeS)) {
                            String schedtypeS = StringUtil.scrub((String)schedtypesHM.get(tgradeS));
                            // A grade-level schedule type of 4 or 8 can raise the semester count
                            // to 4 but does not lower it.
                            if (schedtypeS.equals("4") || schedtypeS.equals("8")) {
                                numSems_ = 4;
                            }//end if grade-level flag is '4' or '8'
                        }//end if schedtypes table cntains this grade-level key
                    }//end if grade not blank
                }//end if schedtypes table is NOT empty
            }
            catch (Exception e) {
                e.printStackTrace();
            }//end catch
            // This check runs after the schedule-type step, so it overrides whatever that step
            // chose.
            if (districtS.equals("006") && schoolS.equalsIgnoreCase("010"))
                numSems_ = 4;  //district 006, school 010 always uses 4
        }//end try
        catch (Exception e) {
            e.printStackTrace();
        }//end catch
        try {
            dataV.addElement(numPeriods_);
            dataV.addElement(numSems_);
            rPD.set_ROWS((Vector)dataV.clone());
            dataV = null;
        }//end try
        catch (Exception e) {
            e.printStackTrace();
        }//end catch
        return rPD;
    }

//end 'setNumSemestersAndPeriods' method

    /**
     *Returns the state/province code (in string format) for the
     *local course description and grade level.
     */
    private String getCode(String localDesc, String gd,Hashtable codeHash,HashMap inHM) throws Exception {
        // Results are cached in codeHash under the course text followed by the grade, so repeated
        // lookups for the same pair skip the query.
        String s = "";
        Object o = codeHash.get(localDesc+gd);
        if (o == null) {
            try {
                int n = parseInt(gd);
                PreparedStatement ps = null;
                String countryS = "US";
                try {
                    if (inHM.containsKey("country"))
                        countryS = StringUtil.scrub((String)inHM.get("country"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }//end catch
                // Grades below the country's lowest high-school grade use the elementary
                // statement; 9 is used when the mapping lookup below fails.
                int truelowhsgradeI = 9;
                try {
                    scSchedMaintUtility sutil = new scSchedMaintUtility();
                    HashMap cgdsHM = (HashMap)(sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0));
                    String lowgradeS = (String)((Vector)cgdsHM.get(((sutil.getCountryHSlowgrade(countryS)).get_ROWS().elementAt(0)).toString().trim())).elementAt(0);
                    sutil = null;
                    cgdsHM = null;
                    if (!lowgradeS.equals(""))
                        truelowhsgradeI = Integer.parseInt(lowgradeS);
                }//end try
                catch (Exception e) {
                    e.printStackTrace();
                }//end catch
                if (n < truelowhsgradeI) {
                    //ELEM
                    ps = (PreparedStatement)inHM.get("getStateCodeElemPS");
                    // The elementary statement filters on an exact grade, bound as parameter 2.
                    // The high-school statement has its lower grade written into its SQL, so only
                    // the course is bound.
                    ps.setInt(2,Integer.parseInt(gd));
                } else {
                    ps = (PreparedStatement)inHM.get("getStateCodeHSPS");
                }//end if elementary grade
                ps.setString(1,localDesc);
                ResultSet rs = ps.executeQuery();
                // If several rows match, the last one read wins.
                while (rs.next()) {
                    s = rs.getString("cocorcode");
                    if (s==null)
                        s = "";
                    s = s.trim();
                }//end while there are records
                rs.close();
            }//end try
            catch (SQLException e) {
                e.printStackTrace();
            }//end catch
            try {
                // The result is cached even when empty, so a course with no code, or a query that
                // failed, is not looked up again for the same grade.
                codeHash.put(localDesc+gd,s);
            }//end try
            catch (NullPointerException e) {
                System.out.println("Main:" + e.toString());
            }//end catch
        } else {
            s = (String) o;
        }//end if course tranlsation code is not in Hashtable
        return s;
    }

//end 'getCode' method

    public Stats incrementAbandons( String sidno,
        Stats stats,int currentIndex)
        throws Exception {
        // Updates the Stats object in place and returns the same object, so callers can reassign
        // their reference in one statement.
        stats.incrementAbandons();
        return stats;
    }

//end 'incrementAbandons' method

    public Stats incrementOverloads(Stats stats) throws Exception  {
        stats.incrementOverloads();
        return stats;
    }

//end 'incrementOverloads' method

    /**
     *Resets the schedule of each student in 'stuTM'.
     *returns rPD with the result and the number of students processed
     */
    private PamsData resetSchedules (
         LinkedHashMap stuTM,
         boolean DEBUG_CLEAR,
         String yearS,
         String districtS,
         PCLDataLink dlink,
         boolean reschedHandSchedBool,
         Courses courses_,
         secAdd SA,
         String lognameS,
         boolean debugBool,
         String dbasetouseS,
         String whoranS,
         String whenranS,
         scCreateAutoSchedDBase sb,
         String originS,
         boolean usingi18nBool)
         throws Exception {
        // Resets each student in map order through resetSched and counts the successes. The first
        // error result stops the loop and is returned as is, with a stusprocessed column added.
        int stusProcessedI = 0;
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("result");
        headV.addElement("stusProcessedI");
        rPD.set_HEADER((Vector)headV.clone());
        headV = null;
        String resultS = "";
        try {
            if (DEBUG_CLEAR) System.out.println("<DEBUG>Using path 1");  //first option
            stuTM.size();
            Iterator sIT = stuTM.keySet().iterator();
            while (sIT.hasNext()) {
                String sidnoS = (sIT.next()).toString();
                sidnoS = StringUtil.scrub(sidnoS);
                studentRecord rec = (studentRecord)stuTM.get(sidnoS);
                // The sidno and school are taken from the record, not from the map key.
                String sidno = StringUtil.scrub(rec.getStsidno());
                String district = districtS;
                String school = StringUtil.scrub(rec.getStschool());
                String year = yearS;
                //Reset that student's schedule. . .
                if (debugBool)
                    System.out.println("ABOUT TO reset the schedule for sidno:  "
                        + sidno);
                PamsData resPD = resetSched(sidno,
                                           district,
                                           school,
                                           year,
                                           dlink,
                                           reschedHandSchedBool,
                                           courses_,
                                           SA,
                                           DEBUG_CLEAR,
                                           lognameS,
                                           debugBool,
                                           dbasetouseS,
                                           whoranS,
                                           whenranS,
                                           sb,
                                           originS,
                                           usingi18nBool);
                try {
                    if (resPD!=null) {
                        // On success resultS keeps the last student's result text, which becomes
                        // the result column of the return.
                        resultS = (resPD.get_ROWS().elementAt(0)).toString();
                        if (resultS==null) resultS = "";
                        resultS = resultS.trim();
                        if (resultS.startsWith("SCHEDULE RESET ERROR")) {
                            //An error result was returned so add the number of
                            //students processed to it and return it
                            try {
                                // The count added is the number of students reset before the
                                // failing one; the column is appended to the object resetSched
                                // returned.
                                resPD.get_HEADER().addElement("stusprocessed");
                                resPD.get_ROWS().addElement(stusProcessedI);
                                return resPD;
                            }//end try
                            catch (Exception e) {
                                e.printStackTrace();
                                if (SA!=null)
                                    miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.resetSchedules",e.toString()+".  Problem adding number of students processed to the reset schedules 'results'.",e.getStackTrace());
                            }//end catch
                                return resPD;
                        }//end if result IS a BAD 'SCHEDULE RESET ERROR' occurred
                        // A student counts only when resetSched returned a result that was not an
                        // error.
                        stusProcessedI++;
                    }//end if resPD object is NOT null
                }//end try
                catch (Exception e) {
                    e.printStackTrace();
                }//end catch
                resPD = null;
            }//end for each 'key/sidno'
      }//end try
      catch (Exception e) {
          e.printStackTrace();
	        // Both forms keep the SCHEDULE RESET ERROR prefix, which scheduleTheStudents tests
	        // for.
	        if (usingi18nBool)
              resultS = "SCHEDULE RESET ERROR:  e001125"+"ERROR:  " + e.toString();
	        else
	            resultS = "SCHEDULE RESET ERROR:  " + e.toString();
      }//end catch
      try {
          dataV.addElement(resultS);
          dataV.addElement(stusProcessedI);
          rPD.set_ROWS((Vector)dataV.clone());
          dataV = null;
      }//end try
      catch (Exception e) {
          e.printStackTrace();
      }//end catch
      return rPD;
    }

//end resetSchedules method

    /**
     *Writing the schedules means to write all of the schedules
     *in 'allSchedules_' to the sections (if needed) and scheduled
     *records in the database.
     **/
    private PamsData writeAllSchedules(
                HashMap inHM,PCLDataLink dlink,secAdd sa,scCreateAutoSchedDBase sb,HashMap schedtypesHM)
                throws Exception {
        // Writes each non-null Schedule in allSchedules_[masterIndex] whose student is in the map
        // to schedprdauto through writeSchedule, then stamps the run's stats text on rows whose
        // scstats is still empty. Returns the written flag, the run-done flag and the schedules
        // array.
        PamsData rPD = new PamsData();
        Vector[] allSchedules_ = null;
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("schedWritten_Bool");
        headV.addElement("atLeastOneRunDone_Bool");
        headV.addElement("allSchedules_");
        rPD.set_HEADER((Vector)headV.clone());

        //defaults
        boolean schedWritten_ = false;   //default Bool is FALSE
        boolean atLeastOneRunDone_ = false;  //default Bool is FALSE
        boolean statsUpdatedBool = false;

        try {
            MasterSchedule mast = (MasterSchedule)inHM.get("MasterSchedule");
            String yearS     = StringUtil.scrub((String)(inHM.get("year")));
            String districtS = StringUtil.scrub((String)(inHM.get("district")));
            String schoolS   = StringUtil.scrub((String)(inHM.get("school")));
            String lognameS  = StringUtil.scrub((String)(inHM.get("logname")));
            // The run identity is read under whoranS and timeranS here; writeSchedule receives the
            // time under whenranS.
            String whoranS   = StringUtil.scrub((String)(inHM.get("whoranS")));
            String whenranS   = StringUtil.scrub((String)(inHM.get("timeranS")));
            String originS   = StringUtil.scrub((String)(inHM.get("origin")));
            AbandonList abandonList_ = (AbandonList)(inHM.get("abandonList_"));
            Switches switches_ = (Switches)(inHM.get("switches_"));
            boolean schedByTeamBool  = Boolean.parseBoolean(inHM.get("schedByTeamBool").toString());
            boolean allowTeacherReqBool =  Boolean.parseBoolean(inHM.get("allowTeacherReqBool").toString());
            boolean allowOverLoadsBool =  Boolean.parseBoolean(inHM.get("allowOverLoadsBool").toString());
            boolean allowOverForLocksOrSeq_=  Boolean.parseBoolean(inHM.get("allowOverForLocksOrSeq_").toString());
            /*
             *These are for getting the state code for periods
             *that have been scheduled.
             */
            Hashtable codeHash = (Hashtable)(inHM.get("codeHash"));
            PreparedStatement getStateCodeElemPS = (PreparedStatement)(inHM.get("getStateCodeElemPS"));
            PreparedStatement getStateCodeHSPS = (PreparedStatement)(inHM.get("getStateCodeHSPS"));
            boolean pDebug  = Boolean.parseBoolean(inHM.get("pDebug").toString());
            boolean[] continueInitializingCounts = (boolean[])inHM.get("continueInitializingCounts");
            int numSems_ = 2;  //number of semesters (defaulted to 2)
            LinkedHashMap stuTM  = (LinkedHashMap)(inHM.get("stuTM"));
            boolean initCountsBool  = Boolean.parseBoolean((inHM.get("initCountsBool")).toString());
            boolean reschedHandSchedBool  = Boolean.parseBoolean((inHM.get("reschedHandSchedBool")).toString());
             /*******************************************************
              *NOW WRITE the 'sections' and 'schedules' to the database
              *******************************************************/
            allSchedules_ = (Vector[])(inHM.get("allSchedules_"));
            // masterIndex selects the run slot; scheduleTheStudents passes 0, its one slot.
            int masterIndex = Integer.parseInt(inHM.get("masterIndex").toString());
            //Update the history file so user can see this step
                int size = allSchedules_[masterIndex].size();
                String rlogmsgS = "Generated schedules written to database.";
                // The history entry is written before any schedule is written.
                updateHistory(rlogmsgS,lognameS,yearS,districtS,schoolS,dlink,sa);
                Courses courses_ = (Courses)(inHM.get("Courses"));
                String lastgdS = "";
                Vector srowsV = new Vector(1,1);
                String statsinfoS = "";
                try {
                    //Now get the stats to write to the autorecs dbase. . .
                    PamsData statsPD = (PamsData)inHM.get("statspageResultsPD");
                    srowsV = statsPD.get_ROWS();
                    if (srowsV==null) srowsV = new Vector(1,1);
                    // Finds the stats row for this run, matched on who ran at column 3 and time
                    // ran at column 4, and joins abandons, overloads and percent into one comma
                    // list.
                    if (srowsV.size()>0) {
                        for (int s=0;s< srowsV.size();s++) {
                            Vector rowV = (Vector)srowsV.elementAt(s);
                            if (rowV==null) rowV = new Vector(1,1);
                            if (rowV.size()>0) {
                                String swhoranS = StringUtil.scrub(rowV.elementAt(3).toString());
                                String stimeranS = StringUtil.scrub(rowV.elementAt(4).toString());
                                if (!swhoranS.equals("") && (!stimeranS.equals("") && (swhoranS.equals(whoranS) && stimeranS.equals(whenranS)))) {
                                    String abandcntS = StringUtil.scrub(rowV.elementAt(0).toString());
                                    String overloadS = StringUtil.scrub(rowV.elementAt(1).toString());
                                    String succpercS = StringUtil.scrub(rowV.elementAt(2).toString());
                                    //Need to strip off the ","
                                    abandcntS = abandcntS.replaceAll(",","");
                                    overloadS = overloadS.replaceAll(",","");
                                    succpercS = succpercS.replaceAll(",","");
                                    statsinfoS = abandcntS + "," + overloadS + "," + succpercS;
                                    statsinfoS = statsinfoS.trim();
                                    break;  //the stats info string has been created, no need to continue looping
                                }//end if not a blank row and record for this 'whoran' exists
                            }//end if rowV is not null
                        }//end for each element of 'statsPD' rows
                    }//end if array contains rows
                }//end try
                catch (Exception e) {
                    e.printStackTrace();
                }//end catch
                boolean recordWrittenBool = false;
                //now write the schedule records in turn
                for (int i=0;i<size;i++) {
                    Schedule sched = (Schedule)(allSchedules_[masterIndex]).get(i);
                    if (sched!=null) {
                        // Students missing from the map are skipped without writing.
                        studentRecord stuRec = getRecFromMemory(sched.getSidno(),stuTM,sa);
                        if (stuRec!=null) {
                            //Next, if the record's grade level is NOT equal to the
                            //grade level last processed (kept in 'lastgdS') then
                            //get the number of semesters for it again.
                            String tgdS = "";
                            try {
                                tgdS = StringUtil.scrub(stuRec.getStgrade());
                            }//end try for getting the grade level
                            catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    if (sa!=null)
                                        miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem getting the grade level for sidno:  "+stuRec.getStsidno().trim(),e.getStackTrace());
                                }//end try
                                catch (Exception ew) {
                                    ew.printStackTrace();
                                }//end catch
                            }//end catch
                            //Call method that writes the schedule
                            PamsData wPD = new PamsData();
                              try {
                                //Now set the local variable to this 'new' (next) grade level. . .
                                if (!tgdS.equals(lastgdS)) {
                                    lastgdS = tgdS;
                                    try {
                                        //Get the number of semesters for the current grade level. . .
                                        HashMap pHM = new HashMap();
                                        pHM.put("district",districtS);
                                        pHM.put("school",schoolS);
                                        pHM.put("Switches",switches_);
                                        PamsData pPD = setNumSemestersAndPeriods(stuRec.getStgrade(),pHM,sa,schedtypesHM);
                                        if (pPD!=null)
                                            numSems_ = Integer.parseInt(pPD.get_ROWS().elementAt(1).toString());
                                        pPD = null;
                                        pHM = null;
                                    }//end try
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        if (sa!=null)
                                            miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem getting the number of semesters for sidno:  "+stuRec.getStsidno().trim(),e.getStackTrace());
                                    }//end catch
                                }//end if grade is NOT equal to last grade
                                HashMap sHM = new HashMap();
                                sHM.put("studentRecord",stuRec);
                                sHM.put("sched",sched);
                                // The key is spelled reschedHandSchedulBool, and writeSchedule
                                // reads the same spelling.
                                sHM.put("reschedHandSchedulBool",reschedHandSchedBool);
                                sHM.put("pDebug",pDebug);
                                sHM.put("schedByTeamBool",schedByTeamBool);
                                sHM.put("allowTeacherReqBool",allowTeacherReqBool);
                                sHM.put("allowOverLoadsBool",allowOverLoadsBool);
                                sHM.put("allowOverForLocksOrSeq_",allowOverForLocksOrSeq_);
                                sHM.put("courses",sched.getCourses());
                                sHM.put("year",yearS);
                                sHM.put("district",districtS);
                                sHM.put("school",schoolS);
                                sHM.put("sidnoS",sched.getSidno());
                                sHM.put("logname",lognameS);
                                sHM.put("codeHash",codeHash);
                                sHM.put("getStateCodeElemPS",getStateCodeElemPS);
                                sHM.put("getStateCodeHSPS",getStateCodeHSPS);
                                sHM.put("masterIndex",masterIndex);
                                sHM.put("numSems_",numSems_);
                                sHM.put("abandonList",abandonList_);
                                sHM.put("masterSchedules",mast);
                                sHM.put("switches_",switches_);
                                sHM.put("statsinfoS",statsinfoS);
                                PamsData overloadsPD = (PamsData)inHM.get("overloadsPD");
                                sHM.put("overloadsPD",overloadsPD);
                                sHM.put("whoranS",whoranS);
                                sHM.put("whenranS",whenranS);
                                sHM.put("origin",originS);
                                try {
                                    if (inHM.containsKey("schedstartdate")) {
                                        sHM.put("schedstartdate",inHM.get("schedstartdate"));
                                    }//end if the startdate exists
                                }//end try
                                catch (Exception e) {
                                    e.printStackTrace();
                                }//end catch
                                try {
                                     if (inHM.containsKey("country"))
                                         sHM.put("country",StringUtil.scrub((String)inHM.get("country")));
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }//end catch
                                wPD = writeSchedule(sHM,dlink,sa,sb);
                                sHM = null;
                              }
                              catch (Exception e) {
                                  e.printStackTrace();
                                  if (sa!=null) {
                                      try {
                                          miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem 'writing' the schedule for sidno:  "+stuRec.getStsidno().trim(),e.getStackTrace());
                                      }
                                      catch (Exception e2) {
                                          e2.printStackTrace();
                                      }//end catch
                                  }//end if an 'sa' session/object exists
                              }//end catch
                            try {
                                if (wPD!=null) {
                                    try {
                                        recordWrittenBool = Boolean.parseBoolean(((wPD.get_ROWS()).elementAt(0)).toString());
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        if (sa!=null) {
                                            try {
                                                miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem getting the 'recordWrittenBool' boolean value from method 'writeSchedule'",e.getStackTrace());
                                            }
                                            catch (Exception e2) {
                                                e2.printStackTrace();
                                            }//end catch
                                        }//end if an 'sa' session/object exists
                                    }//end catch
                                }//end if wPD object exists
                            }//end try
                            catch (Exception e) {
                                e.printStackTrace();
                            }//end catch
                            wPD = null;
                        }//end if the student record was able to be retrieved from memory
                    }//end if sched is not null
                }//end for each schedule (in order to write the records)
                //IF NEEDED, update stats on schedprdauto table/tableview records
                //so users can see some results in real-time. . .
                if (!statsinfoS.equals("")) {
                    try {
                        statsUpdatedBool = updateAutoRecsStats(yearS,districtS,schoolS,statsinfoS,dlink,sa,pDebug,whoranS,whenranS,sb,originS);
                    }//end try
                    catch (Exception e) {
                        e.printStackTrace();
                        if (sa!=null)
                            miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem found while attempting to write the stats to all schedprdauto records.",e.getStackTrace());
                    }//end catch
                }//end if there are stats to add to each sed
                if (pDebug)
                    System.out.println("Scheduling complete.");
                schedWritten_ = true;
                atLeastOneRunDone_ = true;
        }//end try
        catch (Exception e) {
            e.printStackTrace();
            if (sa!=null)
                miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem writing out the schedules.",e.getStackTrace());
        }//end catch
        try {
            dataV.addElement(schedWritten_);
            dataV.addElement(atLeastOneRunDone_);
            dataV.addElement(allSchedules_);
            rPD.set_ROWS((Vector)dataV.clone());
            dataV = null;
        }//end try
        catch (Exception e) {
            e.printStackTrace();
            if (sa!=null)
                miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem storing the results of writing out the schedules.",e.getStackTrace());
        }//end catch
        return rPD;
    }

//end writeAllSchedules method

    /**
     *This method returns the memory-based student record for the passed in 'sidno'.
     **/
    private studentRecord getRecFromMemory(String sidno,LinkedHashMap stuTM,secAdd SA) throws Exception {
        // Returns null when the sidno is not a key of the map; the lookup is exact, with no
        // trimming.
        studentRecord stuRec = null;
        try {
            stuRec = (studentRecord)stuTM.get(sidno);
        }//end try
        catch (Exception e) {
            e.printStackTrace();
            if (SA!=null)
                miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getRecFromMemory",e.toString()+".  Problem getting the student record from memory for sidno:  " + sidno + ".",e.getStackTrace());
        }//end catch
        return stuRec;
    }

	/**
	 * Writes one student's Schedule to schedprdauto. Each request either updates rows found by
	 * getRecnumsForCourse or inserts new ones, so the course ends with one row per grade period it
	 * spans; afterwards the student's rows without a section get the run-level statistics. Returns
	 * recordWrittenBool as the single row value.
	 */
	private PamsData writeSchedule( HashMap inHM
			, PCLDataLink dlink
			, secAdd SA
			, scCreateAutoSchedDBase sb
	)
	throws Exception
	{
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("recordWrittenBool");
		rPD.set_ROWS((Vector)headV.clone());
		headV = null;
		boolean recordWrittenBool = false;
		try
		{
			String countryS = "";
			try
			{
				if(inHM.containsKey("country")==true)
				{countryS = StringUtil.scrub((String)inHM.get("country"));}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			PamsData overloadsPD = (PamsData)inHM.get("overloadsPD");
			studentRecord stu = (studentRecord)inHM.get("studentRecord");
			Schedule sched = (Schedule)inHM.get("sched");
			boolean reschedHandSchedBool =
				Boolean.parseBoolean(inHM.get("reschedHandSchedulBool").toString());
			boolean pDebug = Boolean.parseBoolean(inHM.get("pDebug").toString());
			boolean lockSchedBool = Boolean.parseBoolean(inHM.get("schedByTeamBool").toString());
			boolean allowTeacherReqBool =
				Boolean.parseBoolean(inHM.get("allowTeacherReqBool").toString());
			boolean allowOverLoadsBool =
				Boolean.parseBoolean(inHM.get("allowOverLoadsBool").toString());
			boolean allowOverForLocksOrSeq_ =
				Boolean.parseBoolean(inHM.get("allowOverForLocksOrSeq_").toString());
			Courses courses_ = (Courses)inHM.get("courses");
			String yearS = StringUtil.scrub((String)inHM.get("year"));
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			String schoolS = StringUtil.scrub((String)inHM.get("school"));
			String sidnoS = StringUtil.scrub((String)inHM.get("sidnoS"));
			String lognameS = StringUtil.scrub((String)inHM.get("logname"));
			String statsinfoS = StringUtil.scrub((String)inHM.get("statsinfoS"));
			String whoranS = StringUtil.scrub((String)inHM.get("whoranS"));
			String whenranS = StringUtil.scrub((String)inHM.get("whenranS"));
			String originS = StringUtil.scrub((String)inHM.get("origin"));
			Date startdateD = null;
			try
			{
				if(inHM.containsKey("schedstartdate")==true)
				{startdateD = (Date)inHM.get("schedstartdate");}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			Hashtable codeHash = (Hashtable)inHM.get("codeHash");
			PreparedStatement getStateCodeElemPS = (PreparedStatement)inHM.get("getStateCodeElemPS");
			PreparedStatement getStateCodeHSPS = (PreparedStatement)inHM.get("getStateCodeHSPS");
			int masterIndex = Integer.parseInt(inHM.get("masterIndex").toString());
			int numSems_ = Integer.parseInt(inHM.get("numSems_").toString());
			AbandonList abandonList_ = (AbandonList)inHM.get("abandonList");
			MasterSchedule masterSchedules = (MasterSchedule)inHM.get("masterSchedules");
			Switches switches_ = (Switches)inHM.get("switches_");

			// The loop walks requests, not records; one request can produce several rows below.
			int size = sched.requestSize();
			// The table is fixed to schedprdauto, so the update and insert helpers include the
			// auto-only columns.
			String dbasetouseS = "schedprdauto";
			// upHM feeds updateSchedRecInDB. Run-level values are set once here; request-level
			// keys are overwritten at the top of each loop pass, and recnum and grdprd again
			// inside the period branches.
			HashMap upHM = new HashMap();
			upHM.put("gd", sched.getGrade());
			upHM.put("lognameS", lognameS);
			upHM.put("dbasetouseS", dbasetouseS);
			upHM.put("statsinfoS", statsinfoS);
			upHM.put("curryrgpaS", sched.getSchedGPA());
			upHM.put("prevyrgpaS", sched.getSchedLastYearGPA());

			upHM.put("mostabanreasS", abandonList_.mostCommonReason);
			upHM.put("mostabanS", abandonList_.mostAbandoned);

			upHM.put("getStateCodeElemPS", getStateCodeElemPS);
			upHM.put("getStateCodeHSPS", getStateCodeHSPS);
			upHM.put("codeHash", codeHash);

			upHM.put("ttlabanconflictsI", abandonList_.uniqueCount_);
			upHM.put("ttlsstusnoschedI", abandonList_.countWithOutSched);
			upHM.put("ttlstusschedI", abandonList_.countWithSched);
			upHM.put("ttlrequnotschedI", abandonList_.ttlReqNotScheduled);

			upHM.put("whoranS", whoranS);
			upHM.put("whenranS", whenranS);
			upHM.put("schedstartdate", startdateD);
			upHM.put("country", countryS);
			//Build the insert map once, outside the request loop
			HashMap insHM = new HashMap();
			insHM.put("sched", sched);
			insHM.put("studentRecord", stu);
			insHM.put("lognameS", lognameS);
			insHM.put("dbasetouseS", dbasetouseS);
			insHM.put("statsinfoS", statsinfoS);
			insHM.put("curryrgpaS", sched.getSchedGPA());
			insHM.put("prevyrgpaS", sched.getSchedLastYearGPA());

			insHM.put("mostabanreasS", abandonList_.mostCommonReason);
			insHM.put("mostabanS", abandonList_.mostAbandoned);

			insHM.put("getStateCodeElemPS", getStateCodeElemPS);
			insHM.put("getStateCodeHSPS", getStateCodeHSPS);
			insHM.put("codeHash", codeHash);

			insHM.put("ttlabanconflictsI", abandonList_.uniqueCount_);
			insHM.put("ttlsstusnoschedI", abandonList_.countWithOutSched);
			insHM.put("ttlstusschedI", abandonList_.countWithSched);
			insHM.put("ttlrequnotschedI", abandonList_.ttlReqNotScheduled);

			insHM.put("pDEBUG", pDebug);
			insHM.put("whoranS", whoranS);
			insHM.put("whenranS", whenranS);
			insHM.put("origin", originS);

			insHM.put("schedstartdate", startdateD);
			insHM.put("country", countryS);

			//Sections that are overloaded, keyed by section
			HashMap ovloadsHM = new HashMap();
			try
			{
				if(overloadsPD!=null)
				{
					Vector oV = overloadsPD.get_ROWS();
					if(oV==null){oV = new Vector(1,1);}
					if(oV.size()>0)
					{
						for(int o=0; o<oV.size(); o++)
						{
							Vector rowV = (Vector)oV.elementAt(o);
							if(rowV==null){rowV = new Vector(1,1);}
							if(rowV.size()>0)
							{
								String sectS = StringUtil.scrub((rowV.elementAt(2)).toString());
								if(!sectS.equals("")){ovloadsHM.put(sectS,(Vector)rowV.clone());}
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			for(int i=0; i<size; i++)
			{//loop through each request
				try
				{
					Schedule.SchedprdRecord rec = sched.getRequest(i);
					String sectionS = StringUtil.scrub(rec.getSection());
					upHM.put("sec",sectionS);
					upHM.put("grdprd",StringUtil.scrub(rec.getGrdprd()));
					upHM.put("clsprd",StringUtil.scrub(rec.getClsprd()));
					upHM.put("tea",StringUtil.scrub(rec.getTeacher()));
					upHM.put("room",StringUtil.scrub(rec.getClsrm()));
					upHM.put("staffnum",StringUtil.scrub(rec.getStaffnum()));
					upHM.put("cor",StringUtil.scrub(rec.getCourse()));

					String abandonreasS = "";
					try
					{
						abandonreasS = StringUtil.scrub(rec.getAbandonReason());

						//Append the generated alternate's parent course so it stays
						//with the request's abandon reason
						if(!abandonreasS.equals("")){
							// For example a reason Conflict with parent course M1 is stored as
							// Conflict^GALT_COURSEM1.
							String genaltcourseS = StringUtil.scrub(rec.getGenAltParentCourse());
							if(!genaltcourseS.equals("")){
								abandonreasS += "^GALT_COURSE"+genaltcourseS;
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					upHM.put("abandonS", abandonreasS);
					upHM.put("firstholeS",StringUtil.scrub(rec.getFirstHole()));
					upHM.put("stugradeS",StringUtil.scrub(rec.get_stuGrade()));
					upHM.put("stuteamS",StringUtil.scrub(rec.getTeam()));
					upHM.put("recnum",rec.getRecnum());
					insHM.put("grdprd",StringUtil.scrub(rec.getGrdprd()));
					insHM.put("cor", StringUtil.scrub(rec.getCourse()));
					insHM.put("abandonS", abandonreasS);
					insHM.put("firstholeS",StringUtil.scrub(rec.getFirstHole()));
					String courseuuidS = "";
					try
					{
						courseuuidS = StringUtil.scrub(rec.getlongnameUUID());
						//fall back to the course record's uuid when the request has no section
						if(courseuuidS.equals("") && StringUtil.scrub(rec.getSection()).equals("")){
							courseuuidS = StringUtil.scrub(rec.getCourseRecord().getCouuid());
						}
					}
					catch(Exception e)
					{
						// When the uuid lookup throws, the empty uuid is kept, and the update and
						// insert helpers store it as SQL NULL.
						String cnameS = "";
						try
						{
							cnameS = StringUtil.scrub(rec.getCourse());
						}
						catch(Exception ee)
						{
							ee.printStackTrace();
						}
						System.out.println("Error getting course uuid for course ("+cnameS+"):  "+e.toString());
					}
					upHM.put("couuid", courseuuidS);
					insHM.put("couuid", courseuuidS);
					boolean overloadedBool = false;
					try
					{
						if(ovloadsHM.containsKey(sectionS)==true){overloadedBool=true;}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					upHM.put("overloadedBool",overloadedBool);
					insHM.put("overloadedBool",overloadedBool);

					try{upHM.put("whochange",whoranS); insHM.put("whochange",whoranS);}
					catch(Exception e){e.printStackTrace();}
					//keep the existing timechange value rather than reset it to the current time
					try{upHM.put("timechange",StringUtil.scrub(rec.getTimechange())); insHM.put("timechange",StringUtil.scrub(rec.getTimechange()));}
					catch(Exception e){e.printStackTrace();}

					// recgrdprdS defaults to 0, which the test below treats as no grade period.
					String recgrdprdS = "0";
					String recclsprdS = "";
					String abanreaS = "";
					String firstholeS = "";
					try{recgrdprdS =
							StringUtil.scrub(rec.getGrdprd());}
					catch(Exception e){e.printStackTrace();}
					try{recclsprdS =
							StringUtil.scrub(rec.getClsprd());}
					catch(Exception e){e.printStackTrace();}
					try{abanreaS =
							StringUtil.scrub(rec.getAbandonReason());}
					catch(Exception e){e.printStackTrace();}
					try{firstholeS =
							StringUtil.scrub(rec.getFirstHole());}
					catch(Exception e){e.printStackTrace();}
					if(!reschedHandSchedBool && !rec.get_mutable())
					{//Hand scheduled or locked request that is not being rescheduled;
						//only its abandon reason and first hole info need updating
						if((abanreaS!=null && !abanreaS.equals(""))
							|| (firstholeS != null && !firstholeS.equals("")))
						{
							updateSchedRecInDB(upHM, dlink, SA);
							recordWrittenBool = true;
						}
					}
					else
					{
						// A grade period of blank or 0 means the request was not placed; only
						// abandon or first-hole text is then written.
						if((!recgrdprdS.equals("") && !recgrdprdS.equalsIgnoreCase("0")))
						{ //if there is a grade period to update
							// A class period of blank or 0 means no period was assigned.
							if(!recclsprdS.equalsIgnoreCase("0") && recclsprdS.length()!=0)
							{ //if there is a class period to update
								//a course may already have several records, one per grade period
								int[] recnums = getRecnumsForCourse(
									StringUtil.scrub(rec.getSidno())
									,StringUtil.scrub(rec.getSchool())
									,StringUtil.scrub(rec.getCourse())
									,dlink, yearS, districtS, pDebug, dbasetouseS,
									whoranS, whenranS, sb, originS);
								// A null from getRecnumsForCourse is treated as no existing rows,
								// so the branches below insert rather than update.
								if(recnums==null){recnums = new int[0];}
								int len = recnums.length;
								int grade = parseInt(stu.getStgrade());
								Courses.crsRecord crsRec = rec.getCourseRecord();
								// cosem is the number of grade periods the course spans: 1 by
								// default, and a blank semester value becomes 0, which is raised
								// to 1 below.
								int cosem = 1;
								if(crsRec != null)
								{
									String semS = crsRec.getCosemesters();
									semS = StringUtil.scrub(semS);
									if(semS.equals("")){semS = "0";}
									cosem = parseInt(semS);
								}
								else
								{
									//lookup course
									HashMap cHM = new HashMap();
									// With no course record on the request, the course is looked
									// up by local name and grade in the school's catalogue; a miss
									// keeps cosem at 1.
									cHM.put("secAdd", SA);
									cHM.put("cogdfrom", grade);
									cHM.put("cocorlocal", StringUtil.scrub(rec.getCourse()));
									crsRec = courses_.getCourse(cHM, StringUtil.scrub(rec.getSchool()));
									try
									{
										if(crsRec!=null){
											String semS = crsRec.getCosemesters();
											semS = StringUtil.scrub(semS);
											if(semS.equals("")){semS = "0";}
											cosem = parseInt(semS);
										}
										else
										{
											if(pDebug){System.out.println(
												StringUtil.scrub(rec.getCourse())
												+" not found in Course Catalog.");
											}
										}
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
								
								int half = 0;
								try
								{
									half =
										parseInt(StringUtil.scrub(rec.getHalfyear()));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								// A half-year request halves the span: 4 becomes 2, 2 becomes 1
								// and 1 stays 1.
								if(half!=0)
								{
									//half year courses span half the semesters
									cosem = (cosem>1 ? cosem/2 : 1);
								}
								if(cosem==0){cosem=1;}
								
								// The pair of existing rows (len) and spanned periods (cosem)
								// selects the action. With 4 and 4 the rows are renumbered as
								// periods 1 to 4 in the order getRecnumsForCourse returned them.
								if(len==4 && cosem==4){
									try{
										upHM.put("recnum", recnums[0]);
										upHM.put("grdprd", "1");
										updateSchedRecInDB(upHM, dlink, SA);
										upHM.put("recnum", recnums[1]);
										upHM.put("grdprd", "2");
										updateSchedRecInDB(upHM, dlink, SA);
										upHM.put("recnum", recnums[2]);
										upHM.put("grdprd", "3");
										updateSchedRecInDB(upHM, dlink, SA);
										upHM.put("recnum", recnums[3]);
										upHM.put("grdprd", "4");
										updateSchedRecInDB(upHM, dlink, SA);
										recordWrittenBool = true;
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==2 && cosem==2){
									try{
										// Two rows for a two-period course: the first row takes
										// the request's grade period and the second the next one,
										// so period 3 gives rows for 3 and 4. A period that parses
										// to 0 writes nothing.
										int iGp = parseInt(recgrdprdS);
										if(iGp != 0){
											//update the existing record for this grade period
											upHM.put("recnum", recnums[0]);
											upHM.put("grdprd", ""+iGp);
											updateSchedRecInDB(upHM, dlink, SA);
											//the second record gets the next semester
											upHM.put("recnum", recnums[1]);
											upHM.put("grdprd", ""+(iGp+1));
											updateSchedRecInDB(upHM, dlink, SA);
											recordWrittenBool = true;
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==1 && cosem==2){
									try{
										//update the existing semester and insert the other
										//semester the section is offered in
										int iGp = parseInt(recgrdprdS);
										if(iGp != 0){
											upHM.put("recnum", recnums[0]);
											upHM.put("grdprd", ""+iGp);
											updateSchedRecInDB(upHM, dlink, SA);
											MasterSchedule.mschedRecord myMast =
												masterSchedules.getSections(
													StringUtil.scrub(rec.getSection()),
													StringUtil.scrub(rec.getCourse())
												);
											Vector offering = new Vector();
											if(myMast.getSemester().equals("Y")){offering.add("1");}
											if(myMast.getSemester2().equals("Y")){offering.add("2");}
											if(myMast.getSemester3().equals("Y")){offering.add("3");}
											if(myMast.getSemester4().equals("Y")){offering.add("4");}
											offering.remove(recgrdprdS);
											String leftOver = (String)offering.get(0);
											insHM.put("grdprd", leftOver);
											insertIntoSchedprd(insHM, dlink, SA);
											recordWrittenBool = true;
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==1 && cosem==1){//one record, one semester course
									try{
										upHM.put("recnum", recnums[0]);
										upHM.put("grdprd", recgrdprdS);
										updateSchedRecInDB(upHM, dlink, SA);
										recordWrittenBool = true;
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==1 && cosem==4){
									try{
										// One row for a four-period course: the row becomes period
										// 1 and periods 2 to 4 are inserted, whatever the
										// request's own period.
										upHM.put("recnum", recnums[0]);
										upHM.put("grdprd", "1");
										updateSchedRecInDB(upHM, dlink, SA);
										
										//insert the remaining periods
										insHM.put("grdprd", "2");
										insertIntoSchedprd(insHM, dlink, SA);
										insHM.put("grdprd", "3");
										insertIntoSchedprd(insHM, dlink, SA);
										insHM.put("grdprd", "4");
										insertIntoSchedprd(insHM, dlink, SA);
										recordWrittenBool = true;
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==0 && cosem==1){//nothing saved yet for a one semester course
									try{
										insHM.put("grdprd", recgrdprdS);
										insertIntoSchedprd(insHM, dlink, SA);
										recordWrittenBool = true;
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==0 && cosem==2){//nothing saved so insert both
									try{
										// Period 1 gives inserts for periods 1 and 2.
										int iGp = parseInt(recgrdprdS);
										if(iGp != 0){
											insHM.put("grdprd", ""+iGp);
											insertIntoSchedprd(insHM, dlink, SA);
											//the second one gets the next semester
											insHM.put("grdprd", ""+(iGp+1));
											insertIntoSchedprd(insHM, dlink, SA);
											recordWrittenBool = true;
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==0 && cosem==4){
									try{
										//nothing saved so insert all four periods
										insHM.put("grdprd", "1");
										insertIntoSchedprd(insHM, dlink, SA);
										insHM.put("grdprd", "2");
										insertIntoSchedprd(insHM, dlink, SA);
										insHM.put("grdprd", "3");
										insertIntoSchedprd(insHM, dlink, SA);
										insHM.put("grdprd", "4");
										insertIntoSchedprd(insHM, dlink, SA);
										recordWrittenBool = true;
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len<cosem){
									//update the periods already represented in recnums,
									//insert the rest
									for(int k=1; k<=len; k++){
										try{
											String gp = ""+k;
											upHM.put("recnum", recnums[(k-1)]);
											upHM.put("grdprd", gp);
											updateSchedRecInDB(upHM, dlink, SA);
											recordWrittenBool = true;
										}catch(Exception e){
											e.printStackTrace();
										}
									}
									// For example one row and a three-period course: the row
									// becomes period 1 and periods 2 and 3 are inserted. Pairs
									// that reach no branch, such as 3 and 3, write nothing for the
									// request.
									for(int k=(len+1); k<=cosem; k++){
										try{
											insHM.put("grdprd", ""+k);
											insertIntoSchedprd(insHM, dlink, SA);
											recordWrittenBool = true;
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}
							}
							else if((abanreaS!=null && !abanreaS.equals(""))
								|| (firstholeS != null && !firstholeS.equals("")))
							{
								//no class period, but update with abandon info
								updateSchedRecInDB(upHM, dlink, SA);
								recordWrittenBool = true;
							}
						}
						else if((abanreaS!=null && !abanreaS.equals(""))
							|| (firstholeS != null && !firstholeS.equals("")))
						{//request has not been scheduled but has abandon reason
							//and/or first hole info to update
							updateSchedRecInDB(upHM, dlink, SA);
							recordWrittenBool = true;
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			upHM = null;

			// A one-digit grade is padded to two digits, so 9 is stored as 09.
			String stugradeS = StringUtil.scrub(sched.getStuRecord().getStgrade());
			String stuteamS = StringUtil.scrub(sched.getStuRecord().getStteam());
			if(!stugradeS.equals("") && stugradeS.length()<2){
				stugradeS = "0"+stugradeS;
			}
			HashMap upunsHM = new HashMap();
			upunsHM.put("year", yearS);
			upunsHM.put("district", districtS);
			upunsHM.put("school", schoolS);

			upunsHM.put("sidno", sidnoS);
			upunsHM.put("whoranS", whoranS);
			upunsHM.put("whenranS", whenranS);
			upunsHM.put("stugradeS", stugradeS);
			upunsHM.put("stuteamS", stuteamS);

			upunsHM.put("curryrgpaS", sched.getSchedGPA());
			upunsHM.put("prevyrgpaS", sched.getSchedLastYearGPA());

			upunsHM.put("ttlabanconflictsI", abandonList_.uniqueCount_);
			upunsHM.put("ttlsstusnoschedI", abandonList_.countWithOutSched);
			upunsHM.put("ttlstusschedI", abandonList_.countWithSched);
			upunsHM.put("ttlrequnotschedI", abandonList_.ttlReqNotScheduled);
			upunsHM.put("mostabanreasS", abandonList_.mostCommonReason);
			upunsHM.put("mostabanS", abandonList_.mostAbandoned);

			// Fills the run statistics on this student's rows in this run that still have no
			// section and no student grade.
			updateUnscheduledWithInfo(upunsHM, dlink, SA, pDebug, sb, originS);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(SA!=null)
			{miscLogFile.logStackTrace(SA.getUserName(),
				"scAutoSchedLogic.writeSchedule",
				e.toString()+".  Problem writing the schedules to the temporary scheduling "
				+"system",
				e.getStackTrace()
			);}
		}
		try
		{
			// writeAllSchedules reads this flag at row index 0.
			dataV.addElement(recordWrittenBool);
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(SA!=null)
			{miscLogFile.logStackTrace(SA.getUserName(),
				"scAutoSchedLogic.writeSchedule",
				e.toString()+".  Problem storing the results of writing the schedules.",
				e.getStackTrace()
			);}
		}
		return rPD;
	}

    //============================================================================================
    //  Method returns the record numbers (array pointers) of courses that a student requested
    //
    private int[] getRecnumsForCourse(String sidno, String school, String course, PCLDataLink dlink, String yearS, String districtS, boolean debugBool, String dbasetouseS, String whoranS, String whenranS, scCreateAutoSchedDBase sb, String originS) throws Exception {

        //Returns
        int[] returnVal = null;

        // Delegates to scSchedprdRecordUtility. Any failure, including a Throwable that is not an
        // Exception, leaves the result null, which writeSchedule treats as no rows.
        try {
            try {
                scSchedprdRecordUtility su = new scSchedprdRecordUtility();
                returnVal = su.getRecnumsForCourse(sidno, school, course, dlink, yearS, districtS, debugBool, dbasetouseS,
                whoranS, whenranS, sb, originS);
                su = null;
            } catch (Exception e){
                e.printStackTrace();
                if (debugBool)
                    System.out.println("Main:getRecnumsForCourse():EXCEPTION\n" + e.toString());  }

        } catch (Throwable e) {
            // any other failure falls through to the current result
        }

        return returnVal;

    }

    //============================================================================================
    //  Update Schedule Record in DB
    //
    private void updateSchedRecInDB(HashMap inHM,
                                    PCLDataLink indlink, secAdd SA)
                            throws Exception{

        //NO return

        try{
            // Updates one schedule row, chosen by recnum, in the table named by dbasetouseS; the
            // SQL gains the auto-only columns when that table is schedprdauto. Exceptions are
            // logged here rather than passed to the caller.
            String sec = StringUtil.scrub((String)inHM.get("sec"));
            String grdprd = StringUtil.scrub((String)inHM.get("grdprd"));
            String clsprd = StringUtil.scrub((String)inHM.get("clsprd"));
            String tea = StringUtil.scrub((String)inHM.get("tea"));
            String room = StringUtil.scrub((String)inHM.get("room"));
            String staffnum = StringUtil.scrub((String)inHM.get("staffnum"));
            String cor = StringUtil.scrub((String)inHM.get("cor"));
            String gd = StringUtil.scrub((String)inHM.get("gd"));

            String lognameS = StringUtil.scrub((String)inHM.get("lognameS"));
            String dbasetouseS = StringUtil.scrub((String)inHM.get("dbasetouseS"));
            String abandonS = StringUtil.scrub((String)inHM.get("abandonS"));
            String firstholeS = StringUtil.scrub((String)inHM.get("firstholeS"));
            String statsinfoS = StringUtil.scrub((String)inHM.get("statsinfoS"));
            String stugradeS = StringUtil.scrub((String)inHM.get("stugradeS"));
            String stuteamS = StringUtil.scrub((String)inHM.get("stuteamS"));
            String curryrgpaS = StringUtil.scrub((String)inHM.get("curryrgpaS"));
            String prevyrgpaS = StringUtil.scrub((String)inHM.get("prevyrgpaS"));
            String mostabanreasS = StringUtil.scrub((String)inHM.get("mostabanreasS"));
            String mostabanS = StringUtil.scrub((String)inHM.get("mostabanS"));
            String whoranS = StringUtil.scrub((String)inHM.get("whoranS"));
            String whenranS = StringUtil.scrub((String)inHM.get("whenranS"));
            String countryS = "US";
            try {
            if (inHM.containsKey("country"))
                countryS = StringUtil.scrub((String)inHM.get("country"));
            } catch(Exception e) { e.printStackTrace(); countryS = "US"; }
            String longnameuuidS = "";
            try{
                if (inHM.containsKey("couuid"))
                    longnameuuidS = StringUtil.scrub((String)inHM.get("couuid"));
            }catch(Exception e){e.printStackTrace();}
            // An empty uuid is stored as SQL NULL rather than an empty string.
            if (longnameuuidS.equals(""))
                longnameuuidS=null;
             java.sql.Date sqlchgstartdate = null;
            try {
                // The start date is formatted as yyyy-MM-dd and parsed back into a java.sql.Date;
                // a missing or unparsable date leaves the column NULL.
                if (inHM.containsKey("schedstartdate")){
                    String sdateS = StringUtil.scrub(StringUtil.getDateToString((Date)inHM.get("schedstartdate"), "yyyy-MM-dd"));
                    if (!sdateS.equals("")){
                        sqlchgstartdate = StringUtil.parseSqlDate(sdateS, "yyyy-MM-dd");
                    }
                }
            } catch(Exception e ) {
                e.printStackTrace();
            }

            PreparedStatement getStateCodeElemPS = (PreparedStatement)inHM.get("getStateCodeElemPS");
            PreparedStatement getStateCodeHSPS = (PreparedStatement)inHM.get("getStateCodeHSPS");
            PCLDataLink dlink = indlink;
            Hashtable codeHash = (Hashtable)inHM.get("codeHash");

            int recnum = Integer.parseInt(StringUtil.scrub(inHM.get("recnum").toString()));
            int ttlabanconflictsI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlabanconflictsI").toString()));
            int ttlsstusnoschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlsstusnoschedI").toString()));
            int ttlstusschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlstusschedI").toString()));
            int ttlrequnotschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlrequnotschedI").toString()));
            boolean overloadedBool = Boolean.parseBoolean(inHM.get("overloadedBool").toString());

            Date tdate = new Date();
            // The change time defaults to the current hour and minute in 24-hour form, such as
            // 14:05; a non-empty timechange value in the map replaces it.
            SimpleDateFormat hf = new SimpleDateFormat("HH:mm");
            String changeTime = hf.format(tdate);
            String syschangeTime = changeTime;
            try {
                if (inHM.containsKey("timechange"))
                    changeTime = StringUtil.scrub((String)inHM.get("timechange"));
            }catch(Exception e){e.printStackTrace();}
            if (changeTime.equals(""))
                changeTime=syschangeTime;


            // Markers 1 to 9 are section, grade period, class period, teacher, room, staff number,
            // state course code, user change and time change; days of week and schedule date are
            // written as literals.
            String sql = "update "+ dbasetouseS + " set "+
                    " scsec     = ?,  " +
                    " scgrdprd  = ?, " +
                    " scclsprd  = ?, " +
                    " sctea     = ?, " +
                    " scclsrm    = ?, " +
                    " scdow     = 'MTWRF', " +
                    " scstaffnum = ?, " +
                    " sccorcode = ?, " +
                    " scuserchange = ?," +
                        " scscheddate = current_date,"+
                        "sctimechange=? ";
            // For schedprdauto, sixteen more markers take positions 10 to 25, which pushes the
            // start date, uuid and recnum to 26, 27 and 28; other tables bind them at 10, 11 and
            // 12.
            if (dbasetouseS.equals("schedprdauto")){
                // A request with a section is scheduled, so its abandon reason and first hole are
                // blanked before writing.
                if (sec != null && !sec.trim().equals("")){
                    abandonS = "";
                    firstholeS = "";
                }
                sql += ", scabandon=?,  scfirsthole=?,  scstats=?, scstugrade=?, scgpacuryr=?, scgpaprevyr=?, scstuteam=?,  " +
                    "scoverloaded=?, scabanttlconflicts=?, scabanmostabreas=?, " +
                    "scttlstusnosched=?, scmostaban=?, scttlstussched=?, scttlreqnotsched=?,  scwhoran=?,  sctimeran=? ";
            }
            sql +=
                   ", scchangestartdate=? "+
                    ", sccourseuuid=? "+
                    "where recnum = ? ";


            PreparedStatement updateSchedPS_ = dlink.prepareStatement(sql, false);
            updateSchedPS_.setString(1, sec);
            updateSchedPS_.setString(2, grdprd);
            updateSchedPS_.setString(3, clsprd);
            updateSchedPS_.setString(4, tea);
            updateSchedPS_.setString(5, room);
            updateSchedPS_.setString(6, staffnum);
            HashMap cHM = new HashMap();
            cHM.put("getStateCodeElemPS", getStateCodeElemPS);
            cHM.put("getStateCodeHSPS", getStateCodeHSPS);
            cHM.put("country", countryS);
            // The state course code is looked up from the course and the gd key, which
            // writeSchedule sets to the schedule's grade.
            updateSchedPS_.setString(7, getCode(cor, gd, codeHash, cHM));
            // The user change value is AS- followed by the log name.
            updateSchedPS_.setString(8, "AS-" + String.valueOf(lognameS));
            updateSchedPS_.setString(9, changeTime);
            //scgpacuryr + scgpaprevyr: chop if longer than 5 characters
            try{
                if (curryrgpaS.length() > 5)
                    curryrgpaS = curryrgpaS.substring(0, 5);
            } catch (Exception e){e.printStackTrace();}
            try{
                if (prevyrgpaS.length() > 5)
                    prevyrgpaS = prevyrgpaS.substring(0, 5);
            } catch (Exception e){e.printStackTrace();}
            //scstuteam: chop to 48 characters
            try{
                // The team is trimmed after cutting, so a cut ending in a space does not store a
                // trailing blank.
                if (stuteamS.length() > 48) {
                    stuteamS = stuteamS.substring(0, 48);
                    stuteamS = stuteamS.trim();
                }
            } catch (Exception e){e.printStackTrace();}

            if (dbasetouseS.equals("schedprdauto")){
                updateSchedPS_.setString(10, abandonS);
                updateSchedPS_.setString(11, firstholeS);
                updateSchedPS_.setString(12, statsinfoS);
                updateSchedPS_.setString(13, stugradeS);
                updateSchedPS_.setString(14, curryrgpaS);
                updateSchedPS_.setString(15, prevyrgpaS);
                updateSchedPS_.setString(16, stuteamS);
                updateSchedPS_.setBoolean(17, overloadedBool);
                updateSchedPS_.setInt(18, ttlabanconflictsI);
                updateSchedPS_.setString(19, mostabanreasS);
                updateSchedPS_.setInt(20, ttlsstusnoschedI);
                updateSchedPS_.setString(21, mostabanS);
                updateSchedPS_.setInt(22, ttlstusschedI);
                updateSchedPS_.setInt(23, ttlrequnotschedI);
                updateSchedPS_.setString(24, whoranS);
                updateSchedPS_.setString(25, whenranS);
                updateSchedPS_.setDate(26, sqlchgstartdate);
                updateSchedPS_.setString(27, longnameuuidS);
                updateSchedPS_.setInt(28, recnum);
            } else {
                updateSchedPS_.setDate(10, sqlchgstartdate);
                updateSchedPS_.setString(11, longnameuuidS);
                updateSchedPS_.setInt(12, recnum);
            }

            updateSchedPS_.executeUpdate();

        } catch(Exception e){
            e.printStackTrace();
            if (SA != null)
                miscLogFile.logStackTrace(SA.getUserName(),
                                                            "scAutoSchedLogic.updateSchedRecInDB",
                                                            e.toString() + ".  Problem updating an existing schedule record's data.",
                                                            e.getStackTrace());
        }


    }

    //-------------------------------------------------------------------------------------
    //
    //  Insert a Schedule Record into the Database
    //=================================================================================================================================
    private void insertIntoSchedprd(HashMap inHM,
                                    PCLDataLink indlink, secAdd SA)
                            throws Exception{

        // Inserts one row for the first request in sched whose course matches cor,
        // case-insensitively, using grdprd as its grade period. When no request matches, nothing
        // is inserted and nothing is logged.
        PreparedStatement insertSchedPS_ = null;

        try{

            Schedule sched = (Schedule)inHM.get("sched");
            studentRecord stu = (studentRecord)inHM.get("studentRecord");
            String grdprd = StringUtil.scrub((String)inHM.get("grdprd"));
            String courseName = StringUtil.scrub((String)inHM.get("cor"));

            String lognameS = StringUtil.scrub((String)inHM.get("lognameS"));
            String dbasetouseS = StringUtil.scrub((String)inHM.get("dbasetouseS"));
            String abandonS = StringUtil.scrub((String)inHM.get("abandonS"));
            String firstholeS = StringUtil.scrub((String)inHM.get("firstholeS"));
            String statsinfoS = StringUtil.scrub((String)inHM.get("statsinfoS"));
            String curryrgpaS = StringUtil.scrub((String)inHM.get("curryrgpaS"));
            String prevyrgpaS = StringUtil.scrub((String)inHM.get("prevyrgpaS"));
            String mostabanreasS = StringUtil.scrub((String)inHM.get("mostabanreasS"));
            String mostabanS = StringUtil.scrub((String)inHM.get("mostabanS"));
            StringUtil.scrub((String)inHM.get("whoranS"));
            StringUtil.scrub((String)inHM.get("whenranS"));
            String originS =  StringUtil.scrub((String)inHM.get("origin"));
            String countryS = "US";
            try {
                if (inHM.containsKey("country"))
                    countryS = StringUtil.scrub((String)inHM.get("country"));
            } catch(Exception e) { e.printStackTrace(); countryS = "US"; }
            String longnameuuidS = "";
            try{
                if (inHM.containsKey("couuid"))
                    longnameuuidS = StringUtil.scrub((String)inHM.get("couuid"));
            }catch(Exception e){e.printStackTrace();}
            // An empty uuid is stored as SQL NULL.
            if (longnameuuidS.equals(""))
                longnameuuidS=null;
            //scgpacuryr + scgpaprevyr: chop if longer than 5 characters
           try{
                if (curryrgpaS.length() > 5)
                    curryrgpaS = curryrgpaS.substring(0, 5);
            } catch (Exception e){e.printStackTrace();}
            try{
                if (prevyrgpaS.length() > 5)
                    prevyrgpaS = prevyrgpaS.substring(0, 5);
            } catch (Exception e){e.printStackTrace();}

            PreparedStatement getStateCodeElemPS = (PreparedStatement)inHM.get("getStateCodeElemPS");
            PreparedStatement getStateCodeHSPS = (PreparedStatement)inHM.get("getStateCodeHSPS");
            PCLDataLink dlink = indlink;
            Hashtable codeHash = (Hashtable)inHM.get("codeHash");

        int ttlabanconflictsI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlabanconflictsI").toString()));
            int ttlsstusnoschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlsstusnoschedI").toString()));
            int ttlstusschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlstusschedI").toString()));
            int ttlrequnotschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlrequnotschedI").toString()));


            boolean overloadedBool = Boolean.parseBoolean(inHM.get("overloadedBool").toString());
            Boolean.parseBoolean(inHM.get("pDEBUG").toString());

             java.sql.Date sqlchgstartdate = null;
            try {
                if (inHM.containsKey("schedstartdate")){
                    String sdateS = StringUtil.scrub(StringUtil.getDateToString((Date)inHM.get("schedstartdate"), "yyyy-MM-dd"));
                    if (!sdateS.equals("")){
                        sqlchgstartdate = StringUtil.parseSqlDate(sdateS, "yyyy-MM-dd");
                    }
                }
            } catch(Exception e ) {
                e.printStackTrace();
            }

            if (courseName == null)
            courseName =  "";
            courseName  = courseName.trim();
            // Seventeen markers, then the fixed values 15 for scfloat9 and A for scschtype, then
            // the user change marker (18) and current_date for the schedule date.
            String sql = "insert into " + dbasetouseS + " ( " +
                    "scdistrict, "+
                    "scschool, "+
                    "scyear, "+
                    "scsidno, "+
                    "sclname, "+
                    "scfsname, "+
                    "scmidname, "+
                    "scsec, "+
                    "scgrdprd, "+
                    "scclsprd, "+
                    "scclsrm, "+
                    "sccorcode, "+
                    "sctea, "+
                    "scgrade, "+
                    "scdow, "+
                    "scstaffnum, "+
                    "sccor, "+
                    "scfloat9,"+
                    "scschtype,"+
                    " scuserchange, "+
                    " scscheddate "
                    ;
            // For schedprdauto, seventeen auto columns follow, bound at 19 to 35, which moves the
            // start date and uuid to 36 and 37; other tables bind those two at 19 and 20.
            if (dbasetouseS.equals("schedprdauto"))
                 sql +=    ", scabandon, " +
                    " scfirsthole, " +
                    " scstats, " +
                    " scstugrade, " +
                    " scgpacuryr, scgpaprevyr, scstuteam, scoverloaded, scabanttlconflicts, scabanmostabreas, "+
                    "scttlstusnosched, scmostaban, scttlstussched, scttlreqnotsched,  scwhoran,  sctimeran,  scorigin "
                     ;
            sql +=
                    ",scchangestartdate"+                         ", sccourseuuid "+
                    ") values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '15', 'A', " +
                    "?, " +
                "current_date "
                ;
            if (dbasetouseS.equals("schedprdauto")){
               // An origin of auto is stored as SQL NULL, the same convention copySchedprdToAuto
               // and copyResourceToAuto use.
               if (originS.equals("auto")){
                originS=null;
            }
                 sql += ",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ";
            }
             sql += ",?,?) ";

            // The statement is prepared once per call, after the column list is complete.
            insertSchedPS_ = dlink.prepareStatement(sql, false);

            int size = sched.requestSize();
            int found = -1;

            for (int i = 0; i < size; i++){ // find our schedule record
			    Schedule.SchedprdRecord rec = sched.getRequest(i);
                String cor  = StringUtil.scrub(rec.getCourse());

                if (courseName.equalsIgnoreCase(cor)){
                    found = i;
                    break;
                }
            }

            if (found != -1){ // found sched record
                Schedule.SchedprdRecord rec = sched.getRequest(found);

                insertSchedPS_.setString(1, StringUtil.scrub(rec.getDistrict()));
                insertSchedPS_.setString(2, StringUtil.scrub(rec.getSchool()));
                insertSchedPS_.setString(3, StringUtil.scrub(rec.getYear()));
                insertSchedPS_.setString(4, StringUtil.scrub(rec.getSidno()));
                insertSchedPS_.setString(5, StringUtil.scrub(rec.getLname()));
                insertSchedPS_.setString(6, StringUtil.scrub(rec.getFsname()));
                insertSchedPS_.setString(7, StringUtil.scrub(rec.getMidname()));
                insertSchedPS_.setString(8, StringUtil.scrub(rec.getSection()));
                insertSchedPS_.setString(9, grdprd);
                insertSchedPS_.setString(10, StringUtil.scrub(rec.getClsprd()));

                insertSchedPS_.setString(11, StringUtil.scrub(rec.getClsrm()));

                HashMap cHM = new HashMap();
                cHM.put("getStateCodeElemPS", getStateCodeElemPS);
                cHM.put("getStateCodeHSPS", getStateCodeHSPS);

                cHM.put("country", countryS);
                // The state code uses the schedule's grade, while scgrade below comes from the
                // request record.
                insertSchedPS_.setString(12, getCode(StringUtil.scrub(rec.getCourse()), StringUtil.scrub(sched.getGrade()), codeHash, cHM));
                insertSchedPS_.setString(13, StringUtil.scrub(rec.getTeacher()));

                insertSchedPS_.setString(14, StringUtil.scrub(rec.getGrade()));
                insertSchedPS_.setString(15, StringUtil.scrub(rec.getDow()));
                insertSchedPS_.setString(16, StringUtil.scrub(rec.getStaffnum()));
                insertSchedPS_.setString(17, StringUtil.scrub(rec.getCourse()));
                insertSchedPS_.setString(18, "AS-" + String.valueOf(lognameS));

                if (dbasetouseS.equals("schedprdauto")){
                    // A request with a section gets blank abandon and first-hole values, as in
                    // updateSchedRecInDB.
                    if (StringUtil.scrub(rec.getSection()) != null &&
                            !StringUtil.scrub(rec.getSection()).equals("")){
                        insertSchedPS_.setString(19, "");
                        insertSchedPS_.setString(20, "");
                    } else {
                        insertSchedPS_.setString(19, abandonS);
                        insertSchedPS_.setString(20, firstholeS);
                    }
                    insertSchedPS_.setString(21, statsinfoS);
                    insertSchedPS_.setString(22, StringUtil.scrub(rec.get_stuGrade()));
                    insertSchedPS_.setString(23, curryrgpaS);
                    insertSchedPS_.setString(24, prevyrgpaS);
                    //scstuteam: chop to 48 characters
                    String stuteamS="";
                    try{
                        stuteamS = StringUtil.scrub(stu.getStteam());
                        if (stuteamS.length() > 48) {
                            stuteamS = stuteamS.substring(0, 48);
                            stuteamS = stuteamS.trim();
                        }
                    } catch (Exception e){e.printStackTrace();}
                    insertSchedPS_.setString(25, stuteamS);
                    insertSchedPS_.setBoolean(26, overloadedBool);
                    insertSchedPS_.setInt(27, ttlabanconflictsI);
                    insertSchedPS_.setString(28, mostabanreasS);
                    insertSchedPS_.setInt(29, ttlsstusnoschedI);
                    insertSchedPS_.setString(30, mostabanS);
                    insertSchedPS_.setInt(31, ttlstusschedI);
                    insertSchedPS_.setInt(32, ttlrequnotschedI);
                    // Who ran and when ran come from the request record itself, not from the map.
                    insertSchedPS_.setString(33, StringUtil.scrub(rec.getWhoRan()));
                    insertSchedPS_.setString(34, StringUtil.scrub(rec.getWhenRan()));
                    insertSchedPS_.setString(35, originS);
                    insertSchedPS_.setDate(36, sqlchgstartdate);
                    insertSchedPS_.setString(37, longnameuuidS);
                  

                } else {
                    insertSchedPS_.setDate(19, sqlchgstartdate);
                    insertSchedPS_.setString(20, longnameuuidS);
                   }



                insertSchedPS_.executeUpdate();
            }

        } catch(Exception e){
            e.printStackTrace();
            if (SA != null)
                miscLogFile.logStackTrace(SA.getUserName(),
                        "scAutoSchedLogic.insertIntoSchedprd",
                        e.toString() + ".  Problem inserting a new schedule record.",
                        e.getStackTrace());
        }
    }

	/**
	 * Resets one student's schedule in dbasetouseS through scResetStudentSchedule. An error result
	 * from the reset is returned as is; otherwise a one-column result holding the reset's first
	 * row text is built.
	 */
	private PamsData resetSched(
			String sidno, 
			String districtS,
			String schoolS,
			String districtYear,
			PCLDataLink dlink,
			boolean reschedHandSchedBool,
			Courses courses,
			secAdd SA,
			boolean DEBUG_CLEAR,
			String lognameS, 
			boolean debugBool, 
			String dbasetouseS,
			String whoranS,
			String whenranS,
			scCreateAutoSchedDBase sb,
			String originS,
			boolean usingi18nBool) throws Exception{

		String resultS = "";

		PamsData rPD = new PamsData();
			Vector headV = new Vector(1, 1);
			Vector dataV = new Vector(1, 1);
			headV.addElement("result");
			rPD.set_HEADER((Vector) headV.clone());
		headV = null;
		
		//Reset the current schedule for this student.
		try{
			scResetStudentSchedule sr = new scResetStudentSchedule();
			PamsData rsPD = sr.resetSched(
					sidno,
					districtS,
					schoolS,
					districtYear, 
					dlink, 
					reschedHandSchedBool, //<<< This boolean tells PCL whether to reset hand scheduled students or not.
					courses,
					SA,
					debugBool, 
					lognameS, 
					dbasetouseS,
					whoranS,
					whenranS,
					sb,originS,usingi18nBool
					);
			try{
				if(rsPD != null){
					resultS = rsPD.get_ROWS().elementAt(0).toString();
					if(resultS == null){resultS = "";}
					resultS = resultS.trim();
					if(resultS.startsWith("SCHEDULE RESET ERROR")){  //The reset already built its own error result.
						//Return right away.
						return rsPD;
					}
				}
			}catch(Exception e){e.printStackTrace();}
			sr = null; rsPD = null;
		}catch(Exception e){
			// Any exception becomes an error text with the SCHEDULE RESET ERROR prefix that
			// resetSchedules tests for.
			System.out.println("[scAutoSchedLogic.resetSched()] Could not remove sched type 'A':" + e.toString());
			e.printStackTrace();
			resultS = "SCHEDULE RESET ERROR:  " + e.toString();
		}

		try{
			dataV.addElement(resultS);
			rPD.set_ROWS((Vector) dataV.clone());
		
			dataV = null;
		}catch(Exception e){e.printStackTrace();}
		
		return rPD;
	}

	/**
	 * Looks through a student schedule and determines whether the schedule is
	 * complete.
	 * 
	 * @param sched
	 * @return completed schedule?
	 * @throws Exception
	 */
	public boolean isComplete(Schedule sched)
			throws Exception {
		// An empty schedule has no course to fail on and counts as complete. For records A1 with a
		// section, A1 without and B1 without, the first A1 passes, the second A1 is skipped as
		// already seen, and B1 returns false.
		int schedSize = sched.getSize();
		Vector courses = new Vector();
		// Loop through the schedule once and note each unique course number.
		// For the first record of each course, check that the student's section
		// is not blank. If it is, that course has not been scheduled and false
		// is returned right away.
		for (int j = 0; j < schedSize; j++) {
			Schedule.SchedprdRecord rec = sched.get(j);
			if (!courses.contains(StringUtil.scrub(rec.getCourse()))) {
				courses.add(StringUtil.scrub(rec.getCourse()));

				StringUtil.scrub(rec.getSidno());
				String sectionS = StringUtil.scrub(rec.getSection());
				if (sectionS.length() == 0) {
					return false;
				}
			}// end if course is not in the course list already.
		}// end course list
		return true;
	}

// end isComplete()

	/**
	 * Updates the history table that lets users know if the autosched has run
	 * before.
	 * 
	 * @param action
	 * @param lognameS
	 * @param yearS
	 * @param districtS
	 * @param schoolS
	 * @param dlink
	 * @param SA
	 * @throws Exception
	 */
	private void updateHistory(
			String action,
			String lognameS,
			String yearS, 
			String districtS,
			String schoolS,
			PCLDataLink dlink,
			secAdd SA) throws Exception {
		// A blank or null log name is recorded as SECURITY IS OFF.
		String user = lognameS;
		if(user == null || user.trim().length() == 0){
			user = "SECURITY IS OFF";
		}
		Date date = new Date();
		// The time is formatted as month name, day, four-digit year and a 12-hour clock with an AM
		// or PM marker.
		String date2 = new SimpleDateFormat("MMM d, yyyy hh:mm a")
				.format(date);

		String tdistS = districtS;
		String tschnumS = schoolS;
		String tyrS = yearS;
		String tactionS = action;
		String tuserS = user;
		String tdateS = date2;
		try{
			// Values are cut to the autolog column widths set in createLogTable: 6, 6, 4, 30 and
			// 90.
			tdistS = trimData(tdistS, 6, SA);
			tschnumS = trimData(tschnumS, 6, SA);
			tyrS = trimData(tyrS, 4, SA);
			tuserS = trimData(tuserS, 30, SA);
			tactionS = trimData(tactionS, 90, SA);
			
		}catch(Exception truncvals){
			truncvals.printStackTrace();
		}

		// The five supplied values go through escapeSqlLiteral; the date text is built here from a
		// fixed pattern.
		String sql = 
			"insert into autolog (district, school,   " +  //demographic data			
			"year,     action,   " +  //action and year
			"username,     theDate     )" + //username, date
			"values ( " +
			"'" + escapeSqlLiteral(tdistS) + "', " +
			"'" + escapeSqlLiteral(tschnumS) + "', " +
			"'" + escapeSqlLiteral(tyrS) + "', " +
			"'" + escapeSqlLiteral(tactionS) + "'," +
			"'" + escapeSqlLiteral(tuserS) + "', " + 
			"'" + date2 + "')";
		
		try{
			dlink.executeUpdate(sql, false);
		}catch(SQLException e){
			e.printStackTrace();
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.updateHistory",e.toString()
						+ ".  Problem writing out the 'history' information.", e.getStackTrace());
			}
		}
	}

	// Doubles single quotes so a value can be placed inside a SQL string literal.
	private String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

  // runs a start to finish auto schedule run for a single school
  private PamsData scheduleTheStudents(HashMap inHM, PCLDataLink dlink) throws Exception { 
    
	  // Steps in order: check RW, fix a unique who-ran and time-ran pair, load courses, switches
	  // and the student map, copy live schedules (and resources) into the auto tables, reset them
	  // to request status, optionally initialize counts, solve in memory, post stats, build
	  // abandon and overload lists, and write the schedules back. Each early return gives the
	  // twelve-column row with its message in column 0 or 8.
	  boolean usingi18nBool = false; 	
  	  try {
  		  if(inHM.containsKey("usingi18nBool")) {
  			  usingi18nBool = ((Boolean)inHM.get("usingi18nBool")).booleanValue();
  		  }
  	  }
  	  catch(Exception e) {
  		  e.printStackTrace();
  	  }
  	  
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
  		  // statspageResultsPD is optional; without it a new empty object is used.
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
  	  
  	  // SA stays null until it is read from inHM after the who-ran check, so failures before then
  	  // are printed but not written to the user log.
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
  		if(!permS.equals("RW")) {
  			// A permission failure leaves column 0 empty and puts the message in column 8 and the
  			// permission value in column 9.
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
  		  
  		// pDEBUG and procResourceAutoBool are required; without them the exception is caught at
  		// the end and returned as the error text.
  		boolean pDEBUG = Boolean.parseBoolean((inHM.get("pDEBUG").toString()));
  		boolean procResourceAutoBool = Boolean.parseBoolean((inHM.get("procResourceAutoBool").toString()));
  		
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
		// teamlist, sidnolist and gradelist are required; a missing one throws at the reformatting
		// below and is returned through the final catch.
		String teamlistS = (String)inHM.get("teamlist");
		String sidnolistS = (String)inHM.get("sidnolist");
		String gradelistS = (String)inHM.get("gradelist");
		String lognameS = (String)inHM.get("logname");
		String usernameS = (String)inHM.get("usernameS");
		
		// whoranS copies the log name before the defaults are filled in, so a blank log name
		// leaves who-ran blank and the check further down stops the run.
		String whoranS = lognameS;
		String timeranS = "";
		
		String gpasidnolistS = "";
		
		yearS = StringUtil.scrub(yearS);
		districtS = StringUtil.scrub(districtS);
		schoolS = StringUtil.scrub(schoolS);
		lognameS = StringUtil.scrub(lognameS);
		usernameS = StringUtil.scrub(usernameS);
		
		
		whoranS = StringUtil.scrub(whoranS);
		
		if(lognameS.equals("")) {
			// School 700 gets CENTRAL OFFICE as its default log name; other schools get LOCAL
			// SCHOOL LOGIN.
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
			// The run time has the form yyyy-MM-dd HH:mm:ss. While a run with the same who-ran and
			// time exists in schedprdauto, the last character is read as a digit and incremented:
			// a time ending 07 becomes 08, and one ending 59 becomes 510.
			timeranS = getCurrDateTime();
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
		
		// A blank who or time after that loop stops the run, since both identify the run's rows in
		// the auto tables.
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
		
    	// The user session is taken from the secAdd key of the request map.
    	SA = (secAdd)inHM.get("secAdd");
    	
    	Courses courses_ = null;
		Switches switches_ = null;
		Switches lastYearSwitches_ = null;
	    // One loop means one run slot: the schedules, stats and suggestion arrays below are sized
	    // 1.
	    int iNumLoops_ = 1;		    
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
		
		// The lowest high-school grade for the country, 9 when the lookup fails, splits the
		// elementary and high-school state code statements.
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
			// Both statements skip courses whose cocomm contains O. The elementary one binds the
			// grade; the high-school one has its lower grade written into the SQL.
			String sql = "select cocorcode from courses where cocorlocal = ? and cogdfrom = ?  and (cocomm not like '%O%' or cocomm is null) ";
	      	getStateCodeElemPS = dlink.prepareStatement(sql, false);
	      	String sql2 = "select cocorcode from courses where cocorlocal = ? and cogdfrom >= " + truelowhsgradeI + " and (cocomm not like '%O%' or cocomm is null) ";
	      	getStateCodeHSPS = dlink.prepareStatement(sql2, false);
		}
	    catch(SQLException e) {
	    	e.printStackTrace();
	    	if(SA != null) {
	    		miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.autoSchedTheStudents", 
	    				e.toString() + ".  Problem setting up the statements for the sql calls." , e.getStackTrace());
	    	}
	    	
	    	// Statement preparation failures stop the run with the error in column 0.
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
	    
	    // Courses and this year's and last year's Switches are loaded once and shared by the
	    // students; last year is this year converted to a number, minus one, converted back.
	    courses_ = new Courses(crsHM, dlink);	
	    courses_.setCountry(countryS);
	    switches_ = new Switches(districtS, schoolS, yearS, dlink, countryS);	
	    String currentYear  = yearS;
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
		// Without a sidno list, the GPA lookup is limited to the selected students by building an
		// unquoted comma list from the map keys, such as 1001,1002.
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
		
	    // No selected students ends the request with a message in column 0.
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
	    
	    // sHM carries the run identity to the copy helpers, which stamp it on each copied row.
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
					
					// Anything other than copiedok stops the run with a copy error.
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
	    	// An exception during the copy step is printed and the run continues to the reset.
	    	e.printStackTrace();
	    }
		
		sHM = null;
		// clearSched_ is set to true above, so the reset block runs on each request that reaches
		// this point.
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
			  			// The count of students reset replaces stusProcessedI; it is set back to 0
			  			// before solving.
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
			  		
			  		if(resetResultsS.startsWith("SCHEDULE RESET ERROR")) {
			  			try {
			  				if(usingi18nBool) {
			  					// With i18n on, the prefix is removed so the client receives the
			  					// message code text: SCHEDULE RESET ERROR:  e001125ERROR: x
			  					// becomes e001125ERROR: x.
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
		  		  		pHM.put("permissions", permS);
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
			  			
			  		    // On a reset error the posted stats are still fetched so the runs can be
			  		    // shown, then the request ends with the reset text in column 3.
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
			// The history entry names the run by who-ran and time-ran.
			updateHistory("Schedules reset to request status for run number " + whoranS + " " + timeranS, lognameS, yearS, districtS, schoolS, dlink, SA);
		}
	    
	    String resourcedbaseS = "";
		if(initCountsBool) {			  
			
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
			
			// Counts are initialized through initCounts2 with the resource table chosen above:
			// resource, or resourceauto when resource auto processing is on.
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
  		  	pHM.put("permissions", permS);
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
			
		    // Setting schedules back to request status ends here after reading the posted stats,
		    // without solving.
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
		  // MyIntDomain's bounds are static fields, so the range of 0 to 4,000,000 set here is
		  // shared by all code using that class.
		  MyIntDomain.MIN_VALUE = 0;
		  MyIntDomain.MAX_VALUE = (4000000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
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
			// determineIsModifiedBlock returns a single flat row whose element 0 is the flag.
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
		// GPAs are read once for the selected students and shared by each Schedule.
		HashMap stuGpasHM = getStuGpas(districtS, schoolS, yearS, dlink, pDEBUG, SA, switches_, lastYearSwitches_, gpasidnolistS, countryS);
		// One MasterSchedule for the run, tagged with who-ran and time-ran; performOneScheduleRun
		// hands back the updated object.
		MasterSchedule mast = new MasterSchedule(districtS, schoolS, yearS, true, courses_, switches_, dlink, SA, pDEBUG, isModified_, whoranS, timeranS, rb, originS, countryS);
		
		HashMap pHM = new HashMap();
  		pHM.put("stuTM", stuTM);
  		
  		// whowhenV is filled at this point, so earlier returns send an empty vector.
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
		try {
			if(inHM.containsKey("schedstartdate")) {
				schedsdateD = (Date)inHM.get("schedstartdate");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		HashMap schedtypesHM = new HashMap();
		try {
			// get the list of schedule types so we don't have to run a query for every student
			reMastEditorLogic rlogic = new reMastEditorLogic();
			// Schedule types per grade are loaded once here and handed to
			// setNumSemestersAndPeriods, so no query runs per student.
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
			
	      	// The schedules array is shared; performOneScheduleRun adds each student's Schedule to
	      	// slot i and returns the array with the other run state.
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
	      	
	      	// postStats is given the literal RW here, so the permission check inside
	      	// getPostedStats passes.
	      	pPD = postStats(i, stats, stusProcessedI, SA, statspageResultsPD, dlink, yearS, districtS, schoolS, "RW", pDEBUG, whoranS, timeranS, 
	      			usernameS, lognameS, gradelistS, sectionsProcV, sb, originS, usingi18nBool);
	      	
	      	try {
	      		// errorsPD holds a flat row, so elements 0 to 2 are the error, permission error
	      		// and new permission; a non-empty error or permission error ends the request.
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
			
			// Overloads come from the run's Stats object.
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
		// Slot 0 is the one run slot.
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
		// writeAllSchedules stores the solved schedules in schedprdauto; its three result rows are
		// the written flag, the run-done flag and the schedules array.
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
  		  
		// An uncaught failure after the permission check is returned with the error text in column
		// 0 and the values reached so far.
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
		// Success row: column 0 and both permission columns are empty.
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

	public PamsData determineIsModifiedBlock( HashMap inHM, secAdd SA ) throws Exception
	{
		// Returns a single flat row holding true for the three listed district and school pairs
		// and false otherwise.
		PamsData rPD = new PamsData();
		Vector headV = new Vector( 1, 1 );
		Vector dataV = new Vector( 1, 1 );
		headV.addElement( "isModifBlockBool" );

		boolean isModified = false;
		try
		{
			String districtS = (String) inHM.get( "district" );
			String schoolS = (String) inHM.get( "school" );

			// Both values are scrubbed before the exact, case-sensitive comparisons below.
			districtS = StringUtil.scrub( districtS );
			schoolS = StringUtil.scrub( schoolS );
		
			// only these district/school pairs use modified blocks
			isModified = ( ( ( districtS.equals( "006" ) ) && ( schoolS.equals( "004" ) ) )
				|| ( ( districtS.equals( "006" ) ) && ( schoolS.equals( "011" ) ) )
				|| ( ( districtS.equals( "006" ) ) && ( schoolS.equals( "021" ) ) ) );
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName(),
				"reMastEditorLogic.determineIsModifiedBlock",
				e.toString( ) 
				+ ".  Problem for a modified blocks type school.",
				e.getStackTrace( ) );
		}

		try
		{
			dataV.addElement( isModified );
			rPD.set_ROWS( (Vector)dataV.clone( ) );
			dataV = null;
		}
		catch( Exception e )
		{
			e.printStackTrace( );
		}

		return rPD;
	}

	public float parseFloat( String sint ) throws Exception
	{
		// Non-numeric text yields 0; a null argument is not caught, and Float.parseFloat throws
		// NullPointerException to the caller.
		float f = 0;
		try
		{
			f = Float.parseFloat( sint );
		}
		catch( NumberFormatException e )
		{
			f = 0;
		}
		return f;
	}

	public PamsData getStuList( PCLDataLink dlink, HashMap hm, secAdd sa )
		throws Exception
	{

		// Returns rows of sidno, name and school for current students of a year, district and
		// school, optionally filtered by grade and team and optionally without students for whom
		// isDisabled returns true; the first row is a blank placeholder.
		PamsData pd = new PamsData( );
		isSped sped = null;
		secAdd mySA = sa;

		Boolean b = new Boolean(true);

		// order by the supplied column unless none is given
		Boolean orderBy = new Boolean(true); 
	
		//by default sped kids will be included
		Boolean checkSped = new Boolean(false); 

		Vector headerV = new Vector();
		String schoolS = "";
		String gradeList = "";
		// EMPTY, two single quotes, marks a filter or date that was not supplied.
		String EMPTY = "''";
		String yearS = "";
		String districtS = "";
		String teamList = "";
		String asOfDateS = "''";
		String orderByS = "";
		String checkSpedS = "";

		String sql = "";
	
		try { yearS = StringUtil.scrub((hm.get("year")).toString( ));}
		catch(Exception e){ };
		try { districtS = StringUtil.scrub((hm.get("district")).toString());}
		catch(Exception e){ }

		try{teamList = StringUtil.formatCSV(hm.get("team").toString(),false);}
		catch(Exception e){ }
		// NOT ASSIGNED is removed from the quoted team list, leaving an empty quoted entry:
		// 'A','NOT ASSIGNED' becomes 'A','', and that empty entry later adds stteam is null to the
		// filter.
		if( teamList.contains( "NOT ASSIGNED" ) )
			try{teamList = teamList.replaceAll( "NOT ASSIGNED", "" );}
			catch( Exception e )
			{
				e.printStackTrace( );
				if( mySA != null )
					miscLogFile.logStackTrace( mySA.getUserName(),
					"scAutoSchedLogic.getStuList",
					e.toString( ) 
					+ ".  Problem team list for the filter.",
					e.getStackTrace( ) );
			}

		try{schoolS = (hm.get("school")).toString();}
		catch(Exception e){}
		try{gradeList = StringUtil.formatCSV((hm.get("grade")).toString( ));}
		catch(Exception e){ }
		try{ asOfDateS = (hm.get("asOfDate")).toString(); }
		catch(Exception e){ }
		// Without an orderBy key the list is ordered by name.
		try{orderByS = (hm.get("orderBy")).toString();}
		catch(Exception e){orderBy = new Boolean(false); };
		// An orderBy value not made up solely of the columns isStuListColumns allows falls back to
		// ordering by name.
		if( orderBy.booleanValue( ) && !orderByS.equals( EMPTY ) && !isStuListColumns( orderByS ) )
			orderBy = new Boolean(false);
		try
		{
			checkSpedS = (hm.get("checkSped")).toString();
			checkSpedS = StringUtil.scrub(checkSpedS);
			if( checkSpedS.equals("exclude"))
				checkSped = new Boolean(true);
		}
		catch(Exception e){checkSped = new Boolean(false); };

		// PostgreSQL requires DISTINCT ON expressions to match the leading ORDER BY expressions,
		// so the same column drives both; without a chosen column both use name.
		sql = ( orderBy.booleanValue( ) ) ? 
			"SELECT DISTINCT ON (" + orderByS + ") " 
			: "SELECT DISTINCT ON (name) ";

		sql += "btrim(stsidno) as stsidno, ";
		// Name is last, first and middle joined by spaces; NULL parts become empty, and the middle
		// name is not trimmed.
		sql += "COALESCE(btrim(stlname),'')||' '"
			+ "||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, ";
		sql += "stschool, ";
		sql += "stgrade, sthomeroom, stcounselor,stadvisor,stteam, ";
 		sql += "stlname,stfname, stmidname ";
		
		sql += "FROM stu0001 ";
 		sql += " WHERE ";
		
		sql += "styear = ? ";
 		sql += "and stdistrict = ? ";
 		sql += "and stschool = ? ";
		// Students with a leave date are excluded.
		sql += "and stldate is null ";
		
 		if( !gradeList.equals( EMPTY ) && !gradeList.equals( "''" ) )
 			sql += " and stgrade in (" + gradeList + ") ";

 		if( !teamList.equals( EMPTY ) && !teamList.equals( "''" ) )
		{
 			sql += " and (stteam in (" + teamList + ") ";
			if( teamList.contains( "''" ) )
				sql += "or stteam is null";
			sql += ") ";
		}
		
		if( !orderBy.booleanValue( ) )
			sql += " order by name ";
 		else
 		{
 			if( !orderByS.equals( EMPTY ) )
				sql += " order by " + orderByS + " ";
 		}
		 
		
		//create Vector for Header of PamsData Object
		headerV.add("sidno");
		headerV.add("name");
		headerV.add("school");
		pd.set_HEADER(headerV);

		// A blank first row precedes the students.
		try
		{pd.addRow(new Vector(Arrays.asList(new String[]{ "", "", "" })));}
		catch( Exception e )
		{ e.printStackTrace( ); }

		try
		{
			// A scrollable result set is requested so beforeFirst can be called below.
			PreparedStatement ps = dlink.getConnection( ).prepareStatement( sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
			ps.setString( 1, yearS );
			ps.setString( 2, districtS );
			ps.setString( 3, schoolS );
			ResultSet rs = ps.executeQuery( );
	
			if( checkSped )
			{ 
				//first, instantiate a sped class object
				Date spedDate = new Date();
				// The as-of date for the disability check defaults to today. A supplied date must
				// be MM/dd/yyyy; a parse failure is caught below, leaving only the blank row.
				if (asOfDateS.equals(EMPTY)==false)
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
					spedDate = dateFormat.parse(asOfDateS);
				}
				sped = new isSped( spedDate, dlink.getConnection() );
			}
	
			if(rs != null)
			{
				rs.beforeFirst();
				while(rs.next())
				{
					if( checkSped )
					{ 
						try
						{
							// Students found disabled are skipped when checkSped is exclude; a
							// failed check keeps the student.
							if(checkSpedS.equals("exclude") 
									&&
								sped != null
								&& 
								sped.isDisabled(
									StringUtil.scrub(rs.getString("stsidno")) ) )
								continue;
						}
						catch(Exception e)
						{
							e.printStackTrace( );
						}
					}
		
					Vector v = new Vector();
					v.add(rs.getString("stsidno"));
					v.add(rs.getString("name"));
					v.add(rs.getString("stschool"));
					pd.addRow(v);		
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Error scAutoSchedLogic.getStus: "+e.toString());
			e.printStackTrace();
			if( mySA != null )
				miscLogFile.logStackTrace( mySA.getUserName( ), 
					"scAutoSchedLogic.getStuList", 
					e.toString( ) 
					+ ".  Problem building the student listing.",
					e.getStackTrace( ) );
		}

		return pd;
	}

	private boolean isStuListColumns( String colsS )
	{
		// Each comma-separated part, trimmed and lower-cased, must be one of these names: stgrade,
		// STLNAME passes, while stgrade desc or a trailing comma fails.
		java.util.List cols = Arrays.asList( new String[]{ "stsidno", "name", "stschool",
			"stgrade", "sthomeroom", "stcounselor", "stadvisor", "stteam",
			"stlname", "stfname", "stmidname" } );
		String[] parts = colsS.split( ",", -1 );
		for( int i = 0 ; i < parts.length ; i ++ )
			if( !cols.contains( parts[ i ].trim( ).toLowerCase( ) ) )
				return false;
		return true;
	}

	public LinkedHashMap getStudentMap( String district, 
			String school, 
			String year,
			String gradeListS,
			String nmFrom,
			String nmTo,
			boolean includeLeaveCodes,
			String order,
			String teamlistS,
			boolean debug,
			PCLDataLink dlink,
			secAdd SA,
			boolean inclSpedBool,
			String sidnolistS,
			boolean pDEBUG
			)
		throws Exception
	{
	
		// Builds the student map for team scheduling: current year, district and school, optional
		// name range, sidnos and grades, plus a team filter that is added in every case. Values
		// are bound in the order they are added to paramsV.
		LinkedHashMap rHM = new LinkedHashMap( );
		try
		{
			if(debug) System.out.println( "Using teams to get student info : " + teamlistS );
			
			Vector records = new Vector();
			nmFrom = StringUtil.scrub(nmFrom);
			nmTo = StringUtil.scrub(nmTo);
			 
			Vector paramsV = new Vector( 1, 1 );
			String sql = "select * FROM stu0001 ";
			sql += "where stdistrict=? ";
			sql += " and stschool=? ";
			sql += " and styear=? ";
			paramsV.addElement( district );
			paramsV.addElement( school );
			paramsV.addElement( year );

			if(nmFrom.equals("") == false 
				&& nmTo.equals("") == false)
			{
				sql += " and stlname >=? and stlname <=? ";
				paramsV.addElement( nmFrom );
				paramsV.addElement( nmTo );
			}

			if( sidnolistS.equals( "" ) == false )
			{
				Vector sidnoV = splitSidnoList( sidnolistS );
				sql += " and stsidno in (" + sqlPlaceholders( sidnoV.size( ) ) + ") ";
				paramsV.addAll( sidnoV );
			}

			// NOT ASSIGNED is removed: 'A','NOT ASSIGNED' becomes 'A','', which splits into A and
			// an empty value and also adds stteam is null.
			if( teamlistS.contains( "NOT ASSIGNED" ) )
				teamlistS = teamlistS.replaceAll( "NOT ASSIGNED", "" );
			Vector teamV = splitSidnoList( teamlistS );
			sql += " and (stteam in (" + sqlPlaceholders( teamV.size( ) ) + ") ";
			paramsV.addAll( teamV );
			if( teamlistS.contains( "''" ) )
				sql += " or stteam is null";
			sql += ") ";

			if( includeLeaveCodes == false ) 
				sql += " and ( stldate is null ) ";

			if( gradeListS.equals("") == false )
			{
				Vector gradeV = splitSidnoList( gradeListS );
				sql += " and stgrade in (" + sqlPlaceholders( gradeV.size( ) ) + ") ";
				paramsV.addAll( gradeV );
			}

			// The sched order sorts by grade descending, so students of one grade are contiguous
			// for performOneScheduleRun's per-grade lookup.
			if(order.equalsIgnoreCase("by last name"))
					sql += " order by stlname, stfname, stgrade";
			else if(order.equalsIgnoreCase("by homeroom"))
				sql += " order by sthomeroom, stgrade, stlname, stfname";
			else if(order.equalsIgnoreCase("sched"))
				sql += " order by stgrade desc, stsidno, stlname, stfname";
			else sql += "  order by stgrade, stlname, stfname";
			
			try
			{
				ResultSet rs;
				PreparedStatement sPS = dlink.prepareStatement( sql, false );
				for( int p = 0 ; p < paramsV.size( ) ; p ++ )
					sPS.setString( p + 1, (String) paramsV.elementAt( p ) );
				rs = sPS.executeQuery( );
				if(rs != null)
				{
					// buildStuMap returns a LinkedHashMap, so the query order is kept.
					rHM = buildStuMap( 
						rs,
						year,
						school,
						district,
						SA,
						inclSpedBool,
						dlink );
				}
				else if( pDEBUG )
					System.out.println( "NO STUDENTS WERE SELECTED IN METHOD 'getStudentMap'" );
				rs.close( );
			}
			catch(Exception e)
			{ 
				e.printStackTrace( );
				if( SA != null )
					miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.getStudentMap",
					e.toString( ) 
					+ ".  Problem getting the students by team.",
					e.getStackTrace( ) );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
				"scAutoSchedLogic.getStudentMap",
				e.toString( ) 
				+ ".  Problem reading the students by team.",
				e.getStackTrace( ) );
		}

		return rHM;
	}

	public LinkedHashMap getStudentMapSchLimit( String district, 
			String school, 
			String year,
			String gradeListS,
			String nmFrom,
			String nmTo,
			boolean includeLeaveCodes,
			String order,
			PCLDataLink dlink,
			secAdd SA,
			boolean inclSpedBool,
			String sidnolistS,
			boolean pDEBUG )
		throws Exception
	{
		// Same selection as getStudentMap without the team filter.
		LinkedHashMap rHM = new LinkedHashMap( );
	
		Vector records = new Vector();
		nmFrom = StringUtil.scrub(nmFrom);
		nmTo = StringUtil.scrub(nmTo);
		 
		Vector paramsV = new Vector( 1, 1 );
		String sql = "SELECT * FROM stu0001 ";
		sql += "where stdistrict=? ";
		sql += " and stschool=? ";
		sql += " and styear=? ";
		paramsV.addElement( district );
		paramsV.addElement( school );
		paramsV.addElement( year );

		if(nmFrom.equals("") == false 
			&& nmTo.equals("") == false)
		{
			sql += " and stlname >=? and stlname <=? ";
			paramsV.addElement( nmFrom );
			paramsV.addElement( nmTo );
		}

		if( sidnolistS.equals( "" ) == false )
		{
			Vector sidnoV = splitSidnoList( sidnolistS );
			sql += " and stsidno in (" + sqlPlaceholders( sidnoV.size( ) ) + ") ";
			paramsV.addAll( sidnoV );
		}

		if( includeLeaveCodes == false ) 
			sql += " and ( stldate is null ) ";

		if( gradeListS.equals("") == false )
		{
			Vector gradeV = splitSidnoList( gradeListS );
			sql += " and stgrade in (" + sqlPlaceholders( gradeV.size( ) ) + ") ";
			paramsV.addAll( gradeV );
		}

		if(order.equalsIgnoreCase("by last name"))
				sql += " order by stlname, stfname, stgrade";
		else if(order.equalsIgnoreCase("by homeroom"))
			sql += " order by sthomeroom, stgrade, stlname, stfname";
		else if(order.equalsIgnoreCase("sched"))
			sql += " order by stgrade desc, stsidno, stlname, stfname";
		else sql += "  order by stgrade, stlname, stfname";
		
		try
		{
			ResultSet rs;
			PreparedStatement sPS = dlink.prepareStatement( sql, false );
			for( int p = 0 ; p < paramsV.size( ) ; p ++ )
				sPS.setString( p + 1, (String) paramsV.elementAt( p ) );
			rs = sPS.executeQuery( );
			if(rs != null)
			{
				rHM = buildStuMap( 
					rs,
					year,
					school,
					district,
					SA,
					inclSpedBool,
					dlink );
			}
			else if( pDEBUG )
					System.out.println( "NO STUDENTS WERE SELECTED IN METHOD 'getStudentMapSchLimit'" );
			rs.close( );
		}
		catch(Exception e)
		{ 
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.getStudentMapSchLimit",
					e.toString( ) 
					+ ".  Problem reading the students with school limit.",
					e.getStackTrace( ) );
		}

		return rHM;
	}

	private LinkedHashMap buildStuMap( ResultSet rs, 
			String year,
			String school,
			String district,
			secAdd SA,
			boolean inclSpedBool,
			PCLDataLink dlink )
		throws Exception
	{
		// Converts the result set into a LinkedHashMap of studentRecord keyed by sidno, in query
		// order, dropping repeated sidnos and, when inclSpedBool is false, students for whom
		// isDisabled returns true.
		LinkedHashMap rSM = new LinkedHashMap( );
		try
		{
			if( rs != null )
			{
				rs.beforeFirst( );
				isSped isSpedstu = null;
				if( !inclSpedBool )
				{
					try
					{isSpedstu = new isSped( new Date( ), dlink.getConnection( ), year, school, false );}
					catch(Exception e)
					{
						e.printStackTrace( );
						if( SA != null )
							miscLogFile.logStackTrace( SA.getUserName( ), 
							"scAutoSchedLogic.buildStuMap",
							e.toString( ) 
							+ ".  Problem instantiating sped.",
							e.getStackTrace( ) );
					}
				}

				int reccntI = 0;

				Vector headerV = new Vector( 1, 1 );
				Vector existSidnoV = new Vector( 1, 1 );

				PamsData pd = new PamsData( );
				while( rs.next( ) )
				{
					String sidnoS = rs.getString( "stsidno" );
					sidnoS = StringUtil.scrub( sidnoS );

					// The first row for a sidno wins; later duplicates are skipped before the
					// disability check.
					if( existSidnoV.contains( sidnoS ) )
						continue;
					else
						existSidnoV.addElement( sidnoS );

					if( !inclSpedBool )
					{
						try
						{
							// If the disability checker could not be created, this call throws,
							// the error is logged and the student is kept.
							if( isSpedstu.isDisabled( sidnoS ) )
								continue;
						}
						catch( Exception e )
						{
							e.printStackTrace( );
							if( SA != null )
								miscLogFile.logStackTrace( SA.getUserName( ), 
								"scAutoSchedLogic.buildStuMap",
								e.toString( ) 
								+ ".  Problem testing students for sped.",
								e.getStackTrace( ) );
						}
					}

					reccntI ++;
					
					Vector rowV = new Vector( 1, 1 );
					for( int col = 1 ; col <= rs.getMetaData( ).getColumnCount( ) ; col ++ )
					{
						// Column names are taken from the first kept row, so the header matches
						// the row layout.
						if( reccntI == 1 )
							headerV.addElement( rs.getMetaData( ).getColumnName( col ) );
						rowV.addElement( rs.getString( col ) );
					}

					pd.addRow( rowV );
				}
				
				existSidnoV = null;
				isSpedstu = null;
				
				pd.set_HEADER( headerV );
				pd.first( );

				// this method actually pulls the student records from it
				studentRecord[] srecs = setPamsData( pd );
				try
				{
					// Keys are the record's sidno as loaded, and insertion follows the row order.
					for( int s = 0 ; s < srecs.length ; s ++ )
						rSM.put( srecs[ s ].getStsidno( ), srecs[ s ] );
					srecs = null;
				}
				catch( Exception e )
				{
					e.printStackTrace( );
					if( SA != null )
						miscLogFile.logStackTrace( SA.getUserName( ), 
						"scAutoSchedLogic.buildStuMap",
						e.toString( ) 
						+ ".  Problem building the student map.",
						e.getStackTrace( ) );
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
				"scAutoSchedLogic.buildStuMap",
				e.toString( ) + ".  Problem building the student records 'map'.",
				e.getStackTrace( ) );
		}

		return rSM;
	}

	private String trimData( String invalS, int length, secAdd SA )
		throws Exception
	{
		// Null becomes empty, then the value is trimmed and cut to length: "  ABCDEFGH " with
		// length 6 gives ABCDEF.
		String data = invalS;
		try
		{
			if( data == null )
				data = "";
			data = data.trim( );
			if( data.length( ) > length )
				data = data.substring( 0, length );
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.trimData",
					e.toString( ) + ".  Problem 'trimming' data.",
					e.getStackTrace( ) );
		}
		return data;
	}

	public void initCounts2( String district, String school, String year, String gradeListS,
		PCLDataLink dlink, secAdd SA, String dbasetouseS, boolean initializingBool,
			String whoranS, String whenranS, String resodbaseS,
			boolean debugBool, String originS, String upsectionsListS )
		throws Exception
	{
		
		try
		{
			scCreateAutoSchedDBase sb = null;
			scCreateAutoResourceDBase rb = null;
			if( initializingBool )
			{
				try
				{sb = new scCreateAutoSchedDBase();}
				catch(Exception e)
				{e.printStackTrace( );}
	
				try
				{rb = new scCreateAutoResourceDBase();}
				catch(Exception e)
				{e.printStackTrace( );}
			}
		
			// Counting is delegated to reMastEditorLogic.initializeCounts with the parameter map
			// built below.
			reMastEditorLogic rlogic = new reMastEditorLogic( );
			try
			{
				SimpleDateFormat dateform = new SimpleDateFormat( );
		    	String dateformat = "MM/dd/yyyy";
		    	String currdate = null;
				GregorianCalendar realDate = new GregorianCalendar( );
		    	dateform.applyPattern(dateformat);
				currdate = dateform.format( realDate.getTime( ) );
				realDate = null;
				dateform = null;
				dateformat = null;
			
				HashMap initHM = new HashMap( );
				initHM.put( "year", year );
				initHM.put( "district", district );
				initHM.put( "resourceDatabase", resodbaseS );
				initHM.put( "section", "" );
				initHM.put( "activeDate", "" );
				initHM.put( "initAllSchoolsBool", new Boolean( false ) );
				initHM.put( "activeOnlyBool", new Boolean( true ) );
				initHM.put( "testRemoteBool", new Boolean( true ) );
				initHM.put( "school", school );
				initHM.put( "initializingBool", Boolean.valueOf( initializingBool ) );
				initHM.put( "autoSchedBool", new Boolean( true ) );
				initHM.put( "autoschedOrigin", originS );
				initHM.put( "whoran", whoranS );
				initHM.put( "timeran", whenranS );
				// section is put twice; this later put replaces the empty one with
				// upsectionsListS.
				initHM.put( "section", upsectionsListS );
				rlogic.initializeCounts( initHM, dlink );
			}
			catch( Exception e )
			{e.printStackTrace( );}

			sb = null;
			rb = null;
			rlogic = null;
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.initCounts2", 
					e.toString( ) + ".  Problem initializing the counts.",
					e.getStackTrace( ) );
		}
	}

	/**
	 * Creates the auto schedule database and returns the error text
	 * ( empty when none ) as the single row of the result.
	 */
	private PamsData createAutoSchedDBase( PCLDataLink dlink, secAdd SA, boolean pDEBUG, HashMap extrasHM )
		throws Exception
	{
		PamsData rPD = new PamsData( );
		String errorS = "";
		Vector headV = new Vector( 1, 1 );
		Vector dataV = new Vector( 1, 1 );
		headV.addElement( "error" );
		rPD.set_HEADER( (Vector) headV.clone( ) );
		headV = null;

		try
		{
			boolean usingi18nBool = false;
			try
			{
				if( extrasHM.containsKey( "usingi18nBool" ) )
					usingi18nBool = ( (Boolean) extrasHM.get( "usingi18nBool" ) ).booleanValue( );
			}
			catch( Exception e )
			{e.printStackTrace( );}

			scCreateAutoSchedDBase scre = new scCreateAutoSchedDBase( );
			HashMap asHM = new HashMap( );
			asHM.put( "usingi18nBool", new Boolean( usingi18nBool ) );
			// createTheDBase returns a row whose element 0 is error text; that text is passed back
			// unchanged.
			PamsData cPD = scre.createTheDBase( dlink, true, SA, asHM );
			asHM = null;
			scre = null;
			
			if( cPD != null )
			{
				errorS = ( cPD.get_ROWS( ).elementAt( 0 ) ).toString( );
				if( errorS == null ) errorS = "";
				errorS = errorS.trim( );
				if( !errorS.equals( "" ) && pDEBUG )
				{
					System.out.println( "ERROR FOUND CREATING THE 'schedprdauto' database:  " + errorS );
				}
			}		
			cPD = null;
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.createAutoSchedDBase", 
					e.toString( ) + ".  Problem creating the auto schedule database.",
					e.getStackTrace( ) );
		}

		try
		{
			// the error string is passed back as is; the invoking method decides what to display
			dataV.addElement( errorS );
			rPD.set_ROWS( (Vector)dataV.clone( ) );
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.createAutoSchedDBase", 
					e.toString( ) + ".  Problem storing the results of creating the auto schedule database.",
					e.getStackTrace( ) );
		}

		return rPD;
	}

	private PamsData deleteFromSchedDBase(HashMap inHM,
											PCLDataLink dlink,secAdd SA,
											String dbasetouseS,
											scCreateAutoSchedDBase sb)
		throws Exception
	{
		// Deletes schedule rows for a year, district and school from the named table, limited to a
		// sidno list when one is given; for schedprdauto the delete is also limited to one run and
		// origin. Returns deletedok or the error text.
		PamsData rPD = new PamsData();
		String errorS = "";

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		rPD.set_HEADER((Vector) headV.clone());
		headV = null;

		try
		{
			Boolean.parseBoolean(inHM.get("debugBool").toString());

			// debugBool is read above as a required key: a missing one throws inside the try, and
			// the delete is reported as an error.
			String sidnolistS = "";
			Vector<String> sidnoV = new Vector<String>();
			if (inHM.containsKey("sidnolist"))
			{
				sidnolistS = (String) inHM.get("sidnolist");
				if (sidnolistS == null)
					sidnolistS = "";
				sidnolistS = sidnolistS.trim();
				if (!sidnolistS.equals(""))
					sidnoV = splitSidnoList(sidnolistS);
			}

			String yearS = (String) inHM.get("year");
			String districtS = (String) inHM.get("district");
			String schoolS = (String) inHM.get("school");
			String whoranS = (String) inHM.get("whoran");
			// The run time is read under whenran here.
			String whenranS = (String) inHM.get("whenran");

			String originS = "";
			if (dbasetouseS.equals("schedprdauto"))
			{
				try
				{
					if (inHM.containsKey("origin"))
						originS = StringUtil.scrub((String) inHM.get("origin"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			schoolS = StringUtil.scrub(schoolS);
			whoranS = StringUtil.scrub(whoranS);
			whenranS = StringUtil.scrub(whenranS);

			//delete the students' schedules from the chosen table
			String sqlS = "delete from " + dbasetouseS + " where scyear=? and scdistrict=? "
							+ "and scschool=? ";
			if (!sidnolistS.equals(""))
				sqlS = sqlS + " and scsidno in (" + sqlPlaceholders(sidnoV.size()) + ") ";
			if (dbasetouseS.equals("schedprdauto"))
			{
				sqlS = sqlS + " and scwhoran=? and sctimeran=? ";
				// The origin filter is appended after the who and when markers and is given no
				// bound values.
				sqlS = sqlS + sb.addOriginFilter(originS);
			}
			PreparedStatement cPS = dlink.prepareStatement(sqlS, false);
			cPS.setString(1,yearS);
			cPS.setString(2,districtS);
			cPS.setString(3,schoolS);
			// Markers are numbered in order: with three sidnos they take 4 to 6, who-ran 7 and
			// when-ran 8.
			int paramI = 4;
			if (!sidnolistS.equals(""))
			{
				for (int i = 0; i < sidnoV.size(); i++)
					cPS.setString(paramI++, sidnoV.elementAt(i));
			}
			if (dbasetouseS.equals("schedprdauto"))
			{
				cPS.setString(paramI++,whoranS);
				cPS.setString(paramI++,whenranS);
			}
			cPS.executeUpdate();
			// deletedok is set once the statement runs, whatever the number of deleted rows.
			errorS = "deletedok";
			try
				{cPS.close(); cPS = null;} catch (Exception e) {e.printStackTrace();}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(),
											"scAutoSchedLogic.deleteFromSchedDBase",
											e.toString() + ".  Problem deleting the schedules " +
											"from the " + dbasetouseS + " database.",
											e.getStackTrace());
			errorS = e.toString() + ".  Problem deleting the schedules from the " + dbasetouseS + " database.";
		}

		try
		{
			dataV.addElement(errorS);
	 		rPD.set_ROWS((Vector) dataV.clone());
			dataV = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(),
											"scAutoSchedLogic.deleteFromSchedDBase",
											e.toString() + ".  Problem storing the results " +
											"of deleting the schedules from the " + dbasetouseS + " database.",
											e.getStackTrace());
		}

		return rPD;
	}

//## method:  copyAutoToLive
   
   
   /**
   Splits a comma delimited sidno list (quoted or not) into its values.
   @param:  listS - (String) The comma delimited sidno list.
   @return: Vector - The sidno values without the surrounding quotes.
   */
   private static Vector splitSidnoList(String listS)
   {
      // Example: '12','A''B', 34 gives 12, A'B and 34; surrounding quotes are removed and doubled
      // quotes restored, and empty parts are kept.
      Vector rV = new Vector(1,1);
      String[] partsA = listS.split(",");
      for(int j=0;j<partsA.length;j++)
      {
         String partS = partsA[j].trim();
         if(partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'"))
            partS = partS.substring(1, partS.length()-1).replace("''", "'");
         rV.addElement(partS);
      }
      return rV;
   }

	private static String sqlPlaceholders(int countI)
	{
		// Returns countI markers separated by commas: 3 gives ?,?,? and 0 gives an empty string.
		StringBuilder markSB = new StringBuilder();
		for (int i = 0; i < countI; i++)
		{
			if (i > 0)
				markSB.append(",");
			markSB.append("?");
		}
		return markSB.toString();
	}

	/***********************************************************************************
	 * Copies the schedules in the schedprd table to the schedprdauto table.
	 * Keep track of who ran it and what time the schedules were reassigned. Have the
	 * time be the same for all students in this run.
	 ***********************************************************************************/
	private PamsData copySchedprdToAuto(HashMap inHM,
											PCLDataLink dlink,secAdd SA)
		throws Exception
	{
		// Copies the live schedprd rows of the selected students into schedprdauto, stamping each
		// with the run's who-ran, time-ran and origin. Returns copiedok or error text in row 0.
		PamsData rPD = new PamsData();
		String errorS = "";

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		rPD.set_HEADER((Vector) headV.clone());
		headV = null;

		try
		{
			// Only the keys of the student map are used.
			HashMap<String, HashMap<String, Object>> stuHM = (HashMap<String, HashMap<String, Object>>) inHM.get("stuTM");
			String yearS = (String) inHM.get("year");
			String districtS = (String) inHM.get("district");
			String schoolS = (String) inHM.get("school");
			String sidnolistS = (String) inHM.get("sidnolist");

			String whoranS = (String) inHM.get("whoranS");
			String timeranS = (String) inHM.get("timeranS");
			String originS = (String) inHM.get("origin");
			whoranS = StringUtil.scrub(whoranS);
			timeranS = StringUtil.scrub(timeranS);
			originS = StringUtil.scrub(originS);

			Vector<String> sidnoV = new Vector<String>();
			// With no sidno list, the list is built from the map keys: keys 1001 and 1002 give
			// '1001','1002' and the vector 1001, 1002.
			if (!sidnolistS.equals(""))
			{
				sidnoV = splitSidnoList(sidnolistS);
			}
			else
			{
				try
				{
					Iterator<String> sIT = stuHM.keySet().iterator();
					while (sIT.hasNext())
					{
						String tsidnoS = sIT.next().toString();
						if (tsidnoS == null)
							tsidnoS = "";
						tsidnoS = tsidnoS.trim();
						if (!tsidnoS.equals(""))
						{
							if (!sidnolistS.equals(""))
								sidnolistS = sidnolistS + ",";
							sidnolistS = sidnolistS + "'" + tsidnoS + "'";
							sidnoV.addElement(tsidnoS);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			String sqlS = "select * from schedprd where scyear=? and scdistrict=? and scschool=? ";

			if (!sidnolistS.equals(""))
				sqlS = sqlS + " and scsidno in (" + sqlPlaceholders(sidnoV.size()) + ") ";
			PreparedStatement cPS = dlink.prepareStatement(sqlS,false);
			cPS.setString(1,yearS);
			cPS.setString(2,districtS);
			cPS.setString(3,schoolS);
			if (!sidnolistS.equals(""))
			{
				for (int i = 0; i < sidnoV.size(); i++)
					cPS.setString(4 + i, sidnoV.elementAt(i));
			}
			ResultSet cRS = cPS.executeQuery();
			if (cRS != null)
			{
				ResultSetMetaData metaData = cRS.getMetaData();
				String field = null;
				Object val = null;
				String valuesS = "";
				String insertS = "";
				try
				{
					//compose the insert statement
					insertS = "insert into schedprdauto (";
					int len = metaData.getColumnCount();
					for (int i=0;i<len;i++)
					{
						field = metaData.getColumnLabel(i+1);
						if (!field.equals("recnum"))
						{
							insertS = insertS + field + ",";
						}
					}
					insertS = insertS + "scwhoran,sctimeran,scorigin";
					insertS = insertS + ") values (";
				
					while (cRS.next())
					{
						valuesS = "";
						for (int i=0;i<len;i++)
						{
							field = metaData.getColumnLabel(i+1);
							if (!field.equals("recnum"))
							{
								//the change and schedule dates are left empty, except the change start date for pboard origins
								if ((!field.equals("scchangestartdate") || originS.endsWith("pboard")) &&
									!field.equals("scchangedropdate") &&
									!field.equals("sctimechange") &&
									!field.equals("scuserchange") &&
									!field.equals("scscheddate"))
								{
									try
										{val = cRS.getObject(field);}
									catch (Exception e) {}
								}
								else
									val = null;
								// Values are quoted with single quotes doubled; a null becomes the
								// literal null.
								if (val != null)
									valuesS = valuesS + "'" + val.toString().trim().replace("'", "''") + "',";
								else
									valuesS = valuesS + null + ",";
							}
						}
						
						String insoriginS = "";
						try
						{
							// The auto origin is stored as NULL; others are stored as quoted text.
							if (originS.equals("auto"))
								insoriginS = "null";
							else
								insoriginS = "'" + originS + "'";
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						// The run's who and time are appended quoted as they are.
						valuesS = valuesS + "'" + whoranS + "','" + timeranS + "'," + insoriginS + " ";
						valuesS = valuesS + ")";
						dlink.executeUpdate(insertS + valuesS,false);
					}
					// copiedok is set after the loop, even when no rows were found.
					errorS = "copiedok";
					valuesS = null;
				}
				catch (ClassCastException e) 
				{
					// An exception during the inserts is printed and leaves errorS empty, which
					// the caller treats as a failed copy since it is not copiedok.
					e.printStackTrace();
				}
				catch (Exception err) {err.printStackTrace();}
			}
			else
				errorS = "No schedule records were found for year " + yearS + ", district " +
					districtS + ", and school " + schoolS;
			try
				{cPS.close(); cPS = null;} catch (Exception e) {e.printStackTrace();}
			try
				{cRS.close(); cRS = null;} catch (Exception e) {e.printStackTrace();}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.copySchedprdToAuto",
											e.toString() + ".  Problem copying the schedules " +
											"to the auto schedule database.",e.getStackTrace());
			errorS = e.toString() + ".  Problem copying the schedules to the auto schedule database.";
		}

		try
		{
			dataV.addElement(errorS);
	 		rPD.set_ROWS((Vector) dataV.clone());
			dataV = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.copySchedprdToAuto",
											e.toString() + ".  Problem storing the results " +
											"of copying the schedules to the auto schedule database.",
											e.getStackTrace());
		}

		return rPD;
	}

   /**
   Copies the auto schedule (schedprdauto) records for the specified year, 
   district, school, who ran and when ran into the live schedule (schedprd) 
   and stores the commit information.  For the 'auto' origin the live 
   resource records of the affected sections are replaced by the 
   resourceauto records.
   @param:  inHM - (HashMap)  Parameters to drive this function.
   @param:  dlink - PCLDataLink.
   @param:  SA - secAdd.
   @param:  sb - scCreateAutoSchedDBase, created if null.
   @param:  rb - scCreateAutoResourceDBase, created if null.
   @return: PamsData - The error text, the updated sections and the copied okay flag. 
   */
   private PamsData copyAutoToLive(HashMap inHM,
      PCLDataLink dlink,
      secAdd SA,
      scCreateAutoSchedDBase sb,
      scCreateAutoResourceDBase rb)
   throws Exception
   {
      //## local objects used in this method...
      PamsData rPD = new PamsData();
      String errorS = "";
      String upsectionsListS = "";
      
      //## set up the return vector header...
      Vector headV = new Vector(1,1);
      Vector dataV = new Vector(1,1);
      headV.addElement("error");			//## 0
      headV.addElement("upsectionsListS");	//## 1
      rPD.set_HEADER((Vector) headV.clone());
      headV = null;
      
      //## lets the caller know if the copy to live was okay or not...
      boolean copiedOkBool = false;
      
      try
      {	
         // Helpers are created when the caller passes null.
         if(sb == null)
         {
            try
            {
               sb = new scCreateAutoSchedDBase();
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
         }//## if(sb == null)...
         
         if(rb == null)
         {
            try
            {
               rb = new scCreateAutoResourceDBase();
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
         }//## if(rb == null)...
         
         //#############################################################
         //## get the origin...
         String originS = "";
         try
         {
            if(inHM.containsKey("origin"))
               originS = StringUtil.scrub((String) inHM.get("origin"));
         }
         catch(Exception e)
         {
            e.printStackTrace();
         }
         //#############################################################
         
         
         //## show debug...
         boolean debugBool = 
            Boolean.parseBoolean(inHM.get("commitRunDebugBool").toString());
         
         String yearS = (String)inHM.get("year");
         String districtS = (String)inHM.get("district");
         String schoolS = (String)inHM.get("school");
         String sidnolistS = (String)inHM.get("sidnolist");   //## comma delimited...
         String whoranS = (String)inHM.get("whoran");
         String whenranS = (String)inHM.get("whenran");
         String lognameS = (String)inHM.get("logname");
         
         if(sidnolistS == null)
            sidnolistS = "";
         sidnolistS = sidnolistS.trim();
         
         yearS = StringUtil.scrub(yearS);
         districtS = StringUtil.scrub(districtS);
         schoolS = StringUtil.scrub(schoolS);
         whoranS = StringUtil.scrub(whoranS);
         whenranS = StringUtil.scrub(whenranS);
         lognameS = StringUtil.scrub(lognameS);
         
         //## make it into "'1234','4567','89010'" format if they
         //## didn't pass in the sidno(s) already...
         if(!(sidnolistS.equals(""))
         && !(sidnolistS.contains("'")))
            sidnolistS = StringUtil.formatCSV(sidnolistS, false);
         
         
         String sqlS = "select * from schedprdauto "
         +"where scyear=? "
         +"and scdistrict=? "
         +"and scschool=? ";
         
         //## filter by origin...
         sqlS += sb.addOriginFilter(originS);
         
         Vector sidnoV = new Vector(1,1);
         if(!(sidnolistS.equals("")))
         {
            sidnoV = splitSidnoList(sidnolistS);
            StringBuffer markSB = new StringBuffer();
            for(int j=0;j<sidnoV.size();j++)
            {
               if(j > 0)
                  markSB.append(",");
               markSB.append("?");
            }
            sqlS += " and scsidno in ("
            +markSB.toString()+") ";
         }
         sqlS += " and scwhoran=? "
         +"and sctimeran=? ";
         
         
         PreparedStatement cPS = 
            dlink.prepareStatement(sqlS, false);
         // Markers are bound in order: year, district, school, one per sidno, then who-ran and
         // when-ran.
         int paramI = 1;
         cPS.setString(paramI++, yearS);
         cPS.setString(paramI++, districtS);
         cPS.setString(paramI++, schoolS);
         for(int j=0;j<sidnoV.size();j++)
            cPS.setString(paramI++, (String) sidnoV.elementAt(j));
         cPS.setString(paramI++, whoranS);
         cPS.setString(paramI++, whenranS);
         
         if(debugBool)
            showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
            +"ABOUT TO FETCH THE SCHEDPRDAUTO RECORDS FOR COPYING "
            +"cPS:  "+cPS.toString());
         
         ResultSet cRS = cPS.executeQuery();
         
         if(cRS != null)
         {
            String changeTime = "";
            try
            {
               Date tdate = new Date();
               SimpleDateFormat hf = new SimpleDateFormat("HH:mm");
               changeTime = hf.format(tdate);   //## military is automatic...
               String syschangeTime = changeTime;
               
               //## allow the passing in of the 'timechange' value...
               try
               {
                  if(inHM.containsKey("timechange"))
                  {
                     changeTime = 
                        StringUtil.scrub((String)inHM.get("timechange"));
                  }
               }
               catch(Exception e)
               {
                  e.printStackTrace();
               }
               if(changeTime.equals(""))   //## just in case...
                  changeTime = syschangeTime;
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
            // The time change is quoted for direct use in SQL, such as '14:05', or the literal
            // null when empty.
            changeTime = 
               (!(changeTime.equals("")))?
                  ("'"+changeTime.replace("'", "''")+"'"):("null"); 
            
            
            //## allow the user to pass in the schedstartdate...
            String schedstartdateS = "";
            try
            {
               // A supplied start date is formatted as MM/dd/yyyy and replaces each copied row's
               // start date.
               if(inHM.containsKey("schedstartdate"))
               {
                  Date schedD = (Date) inHM.get("schedstartdate");
                  if(schedD != null)
                     schedstartdateS = StringUtil.scrub(
                     StringUtil.getDateToString(schedD, "MM/dd/yyyy"));
               }//## if(inHM.containsKey("schedstartdate"))...
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
            
            
            // Columns that exist only in the auto table are left out of the live insert.
            Vector skipFieldsV = new Vector(1,1);
            skipFieldsV.addElement("recnum");
            skipFieldsV.addElement("scabandon");
            skipFieldsV.addElement("scfirsthole");
            skipFieldsV.addElement("scrunnumber");
            skipFieldsV.addElement("scstats");
            skipFieldsV.addElement("scstugrade");
            skipFieldsV.addElement("scstugrade");
            skipFieldsV.addElement("scgpacuryr");
            skipFieldsV.addElement("scgpaprevyr");
            skipFieldsV.addElement("scstuteam");
            skipFieldsV.addElement("scoverloaded");
            skipFieldsV.addElement("scabanttlconflicts");
            skipFieldsV.addElement("scabanmostabreas");
            skipFieldsV.addElement("scttlstusnosched");
            skipFieldsV.addElement("scmostaban");
            skipFieldsV.addElement("scttlstussched");
            skipFieldsV.addElement("scttlreqnotsched");
            skipFieldsV.addElement("scwhoran");
            skipFieldsV.addElement("sctimeran");
            skipFieldsV.addElement("scwhocommit");
            skipFieldsV.addElement("sctimecommit");
            skipFieldsV.addElement("scorigin");   //## not part of the live tables...
            
            ResultSetMetaData metaData = cRS.getMetaData();
            Object val = null;
            
            try
            {
               String insertS = "insert into schedprd (";
               int len = metaData.getColumnCount();
               
               for(int i=0;i<len;i++)
               {
                  String field = metaData.getColumnLabel(i+1);
                  
                  if(field == null)
                     field = "";
                  field = field.trim();
                  
                  if(skipFieldsV.contains(field))
                     continue;
                  insertS += field+",";
               }
               // The trailing comma is removed before the values clause.
               insertS = insertS.substring(0, insertS.length()-1);
               insertS += ") values (";
               String valuesS = "";
               
               //## now loop thru and do the inserts...to the live table...
               while(cRS.next())
               {
                  try
                  {
                     valuesS = "";
                     for(int i=0;i<len;i++)
                     {
                        String field = metaData.getColumnLabel(i+1);
                        
                        if(skipFieldsV.contains(field))
                           continue;
                        
                        // These five fields are built as SQL fragments: current_date, the quoted
                        // AS- user name, null, the quoted time change and the start date.
                        if(field.equals("scchangedropdate")
                        || field.equals("sctimechange")
                        || field.equals("scuserchange")
                        || field.equals("scscheddate")
                        || field.equals("scchangestartdate"))
                        {
                           try
                           {
                              if(field.equals("scscheddate"))
                                 val = "current_date";
                              else if(field.equals("scuserchange"))
                              {
                                 String usernameS = lognameS;
                                 
                                 try
                                 {
                                    if(!usernameS.equals(""))
                                    {
                                       // The AS- prefix is added once; a name already starting
                                       // with AS- is kept.
                                       if(!usernameS.startsWith("AS-"))
                                          usernameS = "AS-" + usernameS;
                                    }
                                 }
                                 catch(Exception e)
                                 {
                                    e.printStackTrace();
                                 }
                                 
                                 //## get the user name...
                                 val = "'" + String.valueOf(usernameS).replace("'", "''") + "'";
                              }
                              else if(field.equals("scchangedropdate"))
                              {
                                 val = null;
                              }
                              else if(field.equals("sctimechange"))
                              {
                                 val = changeTime;
                              }
                              else if(field.equals("scchangestartdate"))
                              {
                                 try
                                 {
                                    if(!(schedstartdateS.equals("")))
                                    {
                                       //## allow the user to pass in the schedstartdateS...
                                       val = "'"+schedstartdateS+"'";
                                    }
                                    else
                                    {
                                       // Without a supplied date the stored start date is copied;
                                       // a NULL value reads as the text null and is written as SQL
                                       // NULL.
                                       val = 
                                          StringUtil.scrub(
                                          String.valueOf(cRS.getObject(field)));
                                       if(val.equals("null"))
                                          val = "";
                                       if(val.equals(""))
                                          val = null;
                                       else
                                          val = "'" + val + "'";
                                    }//## if(!(schedstartdateS.equals("")))...
                                 }
                                 catch(Exception e)
                                 {
                                    val = null;
                                    e.printStackTrace();
                                 }
                              }//## if(field.equals("scscheddate"))...
                           }
                           catch(Exception e)
                           {
                              System.out.println("ERROR:  Schedule copy auto table to live..."
                              +"field is:  ("+field+")  "+e.toString());
                           }
                        }
                        else
                        {
                           try
                           {
                              val = cRS.getObject(field);
                           }
                           catch(Exception e)
                           {
                           }
                        }
                        if(val != null)
                        {
                           //## the special fields already hold their sql form...
                           if(!field.equals("scchangedropdate")
                           && !field.equals("sctimechange")
                           && !field.equals("scuserchange")
                           && !field.equals("scscheddate")
                           && !field.equals("scchangestartdate"))
                           {
                              // Ordinary values are quoted with single quotes doubled; the special
                              // fields already hold their SQL form.
                              valuesS += ("'"+val.toString().trim().replace("'", "''")+"',");
                           }
                           else
                           {
                              valuesS += (val+",");
                           }
                        }
                        else
                        {
                           if(!(field.equals("scscheddate")))
                           {
                              valuesS += ("null,");
                           }
                           else
                           {
                              valuesS += ("current_date,");
                           }
                        }
                     }	//## for(int i=0;i<len;i++)...
                     valuesS = valuesS.substring(0, valuesS.length()-1)+')';
                     
                     dlink.executeUpdate(
                     insertS+valuesS, false);
                  }	//## try
                  catch(Exception e)
                  {
                     // A failed row insert is printed and the loop goes on; the copy is still
                     // reported as copiedok.
                     e.printStackTrace();
                  }
               }	//## END while(cRS.next())...
               
               errorS = "copiedok";
               valuesS = null;
               
               //## update the commit info...
               if(debugBool)
                  showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
                  +"ABOUT TO UPDATE THE 'COMMIT' INFORMATION IN SCHEDPRDAUTO");
               try
               {
                  // The commit time is made unique as the run time is in scheduleTheStudents, by
                  // bumping the last character while a match exists.
                  String whenS = getCurrDateTime();
                  
                  //## make sure the commit time is not already in use...
                  int newtimeI = 0;
                  
                  while(testExistingTime("scwhocommit", "sctimecommit",
                  whoranS, whenS, yearS, districtS, schoolS, 
                  dlink, SA, debugBool, sb, originS))
                  {
                     //## fetch the last character, check for null, and add a new
                     //## character...
                     String endS = whenS.substring(whenS.length()-1);
                     if(endS == null)
                        endS = "";
                     endS = endS.trim();
                     if(endS.equals(""))
                        endS = "0";
                     newtimeI = Integer.parseInt(endS);
                     newtimeI++;
                     whenS = whenS.substring(0, whenS.length()-1)+String.valueOf(newtimeI);
                  }
                  
                  //## update the source...
                  String upS = "update schedprdauto "
                  +"set scwhocommit=?, sctimecommit=? "
                  +"where scyear=? and scdistrict=? and scschool=? "
                  +"and scwhoran=? and sctimeran=? ";
                  
                  //## filter by origin...
                  upS += sb.addOriginFilter(originS);
                  
                  PreparedStatement dPS = dlink.prepareStatement(
                  upS, false);	//## don't commit, let the transaction do it
                  dPS.setString(1, lognameS);
                  dPS.setString(2, whenS);
                  dPS.setString(3, yearS);
                  dPS.setString(4, districtS);
                  dPS.setString(5, schoolS);
                  dPS.setString(6, whoranS);
                  dPS.setString(7, whenranS);
                  dPS.executeUpdate();
                  
                  if(debugBool)
                     System.out.println("FINISHED UPDATING THE COMMIT "
                     +"INFORMATION IN SCHEDPRDAUTO...");
                  if(debugBool)
                     showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - FINISHED "
                     +"UPDATING THE 'COMMIT' INFORMATION IN SCHEDPRDAUTO, "
                     +"NOW ABOUT TO DELETE THE LIVE RESOURCE RECORDS");
                  
                  
                  try
                  {
                     //## now that we have the auto schedules into the live tables, 
                     //## we need to do the resource tables...
                     //## but first...delete the live records for the sections...
                     
                     if(originS.equals("auto"))
                     {
                        //## delete the resource records by year, district, school and section
                        sqlS = "delete from resource "
                        +"where reyear=? "
                        +"and redistrict=? "
                        +"and reschool=? "
                        +"and resection in "
                        +"(select distinct resection from resourceauto "
                        +"where reyear=? "
                        +"and redistrict=? "
                        +"and reschool=? "
                        +"and rewhoran=? "
                        +"and retimeran=? ";
                        
                        //## filter by origin...
                        try
                        {
                           sqlS += rb.addOriginFilter(originS);
                        }
                        catch(Exception e)
                        {
                           e.printStackTrace();
                        }
                        
                        sqlS += "and resection in "
                        +"(select distinct scsec from schedprdauto "
                        +"where scyear=? "
                        +"and scdistrict=? "
                        +"and scschool=? "
                        +"and scwhoran=? "
                        +"and sctimeran=? ";
                        
                        //## filter by origin...
                        sqlS += sb.addOriginFilter(originS);
                        
                        sqlS += ")"
                        +")";
                        
                        // The delete removes live resource rows whose section appears both in this
                        // run's resourceauto rows and in its schedprdauto rows; the thirteen
                        // markers are year, district, school, then two sets of the run filter.
                        PreparedStatement delPS = 
                           dlink.prepareStatement(
                           sqlS, false);
                        delPS.setString(1, yearS);
                        delPS.setString(2, districtS);
                        delPS.setString(3, schoolS);
                        delPS.setString(4, yearS);
                        delPS.setString(5, districtS);
                        delPS.setString(6, schoolS);
                        delPS.setString(7, whoranS);
                        delPS.setString(8, whenranS);
                        delPS.setString(9, yearS);
                        delPS.setString(10, districtS);
                        delPS.setString(11, schoolS);
                        delPS.setString(12, whoranS);
                        delPS.setString(13, whenranS);
                        
                        if(debugBool)
                           System.out.println("QUERY TO DELETE SECTIONS FOR THE COMMIT:  "
                           +delPS.toString());
                        
                        delPS.executeUpdate();
                        
                        if(debugBool)
                           showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
                           +"FINISHED DELETING THE LIVE RESOURCE RECORDS");
                        
                        // Run and commit columns exist only in resourceauto and are left out of
                        // the live insert.
                        Vector rskipFieldsV = new Vector(1,1);
                        rskipFieldsV.addElement("recnum");
                        rskipFieldsV.addElement("rewhoran");
                        rskipFieldsV.addElement("retimeran");
                        rskipFieldsV.addElement("rewhocommit");
                        rskipFieldsV.addElement("retimecommit");
                        rskipFieldsV.addElement("reorigin");
                        
                        //## these are the results for the master schedule...
                        sqlS = "select * from resourceauto "
                        +"where reyear=? "
                        +"and redistrict=? "
                        +"and reschool=? "
                        +"and rewhoran=? "
                        +"and retimeran=? ";
                        //## filter by origin...
                        try
                        {
                           sqlS += rb.addOriginFilter(originS);
                        }
                        catch(Exception e)
                        {
                           e.printStackTrace();
                        }
                        sqlS += "and resection in "
                        +"(select distinct scsec from schedprdauto "
                        +"where scyear=? "
                        +"and scdistrict=? "
                        +"and scschool=? "
                        +"and scwhoran=? "
                        +"and sctimeran=?  ";
                        
                        //## filter by origin...
                        sqlS += sb.addOriginFilter(originS);
                        
                        sqlS += ") ";
                        //## filter by origin...
                        sqlS += rb.addOriginFilter(originS);
                        
                        // Ten markers: year, district, school, who-ran and when-ran for
                        // resourceauto, then the same five for the schedprdauto subquery.
                        cPS = 
                           dlink.prepareStatement(
                           sqlS, false);
                        cPS.setString(1, yearS);
                        cPS.setString(2, districtS);
                        cPS.setString(3, schoolS);
                        cPS.setString(4, whoranS);
                        cPS.setString(5, whenranS);
                        cPS.setString(6, yearS);
                        cPS.setString(7, districtS);
                        cPS.setString(8, schoolS);
                        cPS.setString(9, whoranS);
                        cPS.setString(10, whenranS);
                        
                        if(debugBool)
                           System.out.println("QUERY TO FETCH THE MASTER SCHEDULE SECTIONS FOR INSERTION:  "
                           +cPS.toString());
                        if(debugBool)
                           showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
                           +"ABOUT TO FETCH THE RESOURCEAUTO RECORDS FOR COPYING:  "
                           +cPS.toString());
                        
                        cRS = cPS.executeQuery();
                        
                        if(debugBool)
                           showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
                           +"FINISHED FETCHING THE RESOURCEAUTO RECORDS FOR COPYING "
                           +":::: ABOUT TO LOOP THE RESULT SET");
                        cRS.beforeFirst();
                        metaData = cRS.getMetaData();
                        val = null;
                        
                        try
                        {
                           insertS = "insert into resource (";
                           len = metaData.getColumnCount();
                           
                           for(int i=0;i<len;i++)
                           {
                              String field = metaData.getColumnLabel(i+1);
                              field = (field == null) ? ("") : (field.trim());
                              if(rskipFieldsV.contains(field))
                                 continue;
                              insertS += field+",";
                           }
                           insertS = insertS.substring(0, insertS.length()-1);
                           insertS += ") values (";
                           valuesS = "";
                           int inscntrI = 0;
                           
                           //## now loop thru and do the inserts...
                           while(cRS.next())
                           {
                              valuesS = "";
                              for(int i=0;i<len;i++)
                              {
                                 String field = metaData.getColumnLabel(i+1);
                                 field = (field == null) ? ("") : (field.trim());
                                 if(rskipFieldsV.contains(field))
                                    continue;
                                 try
                                 {
                                    val = cRS.getObject(field);
                                 }
                                 catch(Exception e)
                                 {
                                 }
                                 
                                 if(val != null)
                                 {
                                    valuesS += ("'"+val.toString().trim().replace("'", "''")+"',");
                                 }
                                 else
                                 {
                                    valuesS += (null+",");
                                 }
                                 
                                 // Sections copied to live are gathered into a comma list, such as
                                 // A1,B2, which commitSchedules receives in row 1.
                                 if(field.equals("resection"))
                                 {
                                    if(!(upsectionsListS.equals("")))
                                       upsectionsListS += ",";
                                    upsectionsListS += val;
                                    upsectionsListS = upsectionsListS.trim();
                                 }
                              }	//## for(int i=0;i<len;i++)...
                              valuesS = valuesS.substring(0, valuesS.length()-1)+')';
                              if(debugBool)
                              {
                                 // Debug output shows the first ten inserts.
                                 if(++inscntrI< 11)   //## only show the first 10
                                    showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' "
                                    +"- (SHOWS JUST THE FIRST 10 INSERTS) ==> "
                                    +"ABOUT TO INSERT RESOURCE:  "
                                    +insertS+valuesS);
                              }
                              dlink.executeUpdate(
                              insertS+valuesS, false);
                           }	//## while(cRS.next())...
                           
                           errorS = "copiedok";
                           valuesS = null;
                           
                           if(debugBool)
                              showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - FINISHED "
                              +"COPYING THE MASTER SCHEDULE TO LIVE");
                           
                           try
                           {
                              //## now update the source sections...
                              upS = "update resourceauto "
                              +"set rewhocommit=?, retimecommit=? "
                              +"where reyear=? and redistrict=? and reschool=? "
                              +"and rewhoran=? and retimeran=? ";
                              
                              //## filter by origin...
                              upS += rb.addOriginFilter(originS);
                              
                              dPS = dlink.prepareStatement(
                              upS, false);	//## don't commit
                              dPS.setString(1, lognameS);
                              dPS.setString(2, whenS);
                              dPS.setString(3, yearS);
                              dPS.setString(4, districtS);
                              dPS.setString(5, schoolS);
                              dPS.setString(6, whoranS);
                              dPS.setString(7, whenranS);
                              
                              if(debugBool)
                              {
                                 showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' "
                                 +"- ABOUT TO UPDATE RESOURCEAUTO WITH COMMIT INFORMATION");
                                 System.out.println("QUERY TO UPDATE RESOURCEAUTO COMMIT INFO:  "
                                 +dPS.toString());
                              }	//## if(debugBool)...
                              
                              dPS.executeUpdate();
                              
                              //## set okay flag...
                              copiedOkBool = true;
                              
                              if(debugBool)
                              {
                                 System.out.println("FINISHED UPDATING THE COMMIT "
                                 +"INFORMATION IN RESOURCEAUTO...");
                                 showcurrtime("COMMITTING:  INSIDE 'copyAutoToLive' - "
                                 +"FINISHED UPDATING RESOURCEAUTO WITH COMMIT INFORMATION");
                              }
                           }
                           catch(Exception e)
                           {
                              e.printStackTrace();
                              if(SA != null)
                              {
                                 miscLogFile.logStackTrace(
                                 SA.getUserName(), "scAutoSchedLogic.copySchedprd"
                                 +"ToAuto", e.toString()+".  "
                                 +"Problem updating the commit information in "
                                 +"the masterschedule auto database.",
                                 e.getStackTrace());
                              }	//## if(SA != null)...
                              if(debugBool)
                                 System.out.println("COULD NOT UPDATE THE COMMIT INFORMATION...");
                           }
                        }
                        catch(java.lang.ClassCastException e)
                        {
                           e.printStackTrace();
                           errorS = e.toString();
                        }
                        catch(Exception err)
                        {
                           err.printStackTrace();
                           errorS = err.toString();
                        }
                     }	//## if(originS.equals("auto"))...
                  }	//## try
                  catch(Exception e)
                  {
                     e.printStackTrace();
                     if(SA != null)
                     {
                        miscLogFile.logStackTrace(SA.getUserName(), 
                        "scAutoSchedLogic.copySchedprdToAuto", 
                        e.toString()
                        +".  Problem copying the resourceauto database to "
                        +"the resource database.", e.getStackTrace());
                     }	//## if(SA != null)...
                  }
               }
               catch(Exception e)
               {
                  e.printStackTrace();
                  if(SA != null)
                  {
                     miscLogFile.logStackTrace(SA.getUserName(),
                     "scAutoSchedLogic.copySchedprdToAuto",
                     e.toString()+".  Problem updating the commit information in "
                     +"the schedule auto database.",
                     e.getStackTrace());
                  }	//## if(SA != null)...
                  
                  if(debugBool)
                     System.out.println("COULD NOT UPDATE THE COMMIT INFORMATION...");
               }
               
            }	//## try
            catch(java.lang.ClassCastException e)
            {
               e.printStackTrace();
               errorS = e.toString();
            }
            catch(Exception err)
            {
               err.printStackTrace();
               errorS = err.toString();
            }
         }	//## END if(cRS != null)...
         else
         {
            errorS = "No schedule (schedprdauto) records were found "
            +"for year "+yearS+", district "+districtS+", and school "
            +schoolS+", who ran:  ("+whoranS
            +"), when ran:  ("+whenranS+")";
            if(!(sidnolistS.equals("")))
               errorS += ", and sidno(s):  "+sidnolistS;
         }	//## END else for 'if(cRS != null)'...
         
         try
         {
            cPS.close();
            cPS = null;
         }
         catch(Exception e)
         {
            //## error handler...
            e.printStackTrace();
         }
         
         try
         {
            cRS.close();
            cRS = null;
         }
         catch(Exception e)
         {
            //## error handler...
            e.printStackTrace();
         }
         
         
      }	//## try
      catch(Exception e)
      {
         e.printStackTrace();
         if(SA != null)
         {
            miscLogFile.logStackTrace(SA.getUserName(),
            "scAutoSchedLogic.copySchedprdToAuto"
            ,e.toString()+".  Problem copying "
            +"the auto schedules to the schedprd database."
            ,e.getStackTrace());
         }	//## if(SA != null)...
         errorS = e.toString()+".  Problem copying "
         +"the auto databases to the live database.";
      }
      
      
      try
      {
         // Row order: error text, sections list, commit-done flag.
         dataV.addElement(errorS);					//## 0
         dataV.addElement(upsectionsListS);			//## 1
         dataV.addElement(copiedOkBool);			//## 2
         rPD.set_ROWS((Vector) dataV.clone());
         dataV = null;
      }
      catch(Exception e)
      {
         e.printStackTrace();
         if(SA != null)
         {
            miscLogFile.logStackTrace(SA.getUserName(),
            "scAutoSchedLogic.copySchedprdToAuto",
            e.toString()+
            ".  Problem storing the results of copying "
            +"the auto databases to the live databases."
            ,e.getStackTrace());
         }	//## if(SA != null)...
      }
      
      return rPD;
   }

/*
 * The commit routine checks permissions, records history, clears the live
 * schedule records, copies the auto schedules to live, and then resets the counts.
 */
public PamsData commitSchedules(HashMap inHM,PCLDataLink dlink,
                                                    secAdd SA)throws Exception{
        String		errorS="";
        PamsData    rPD = new PamsData();
        Vector      headV = new Vector(1,1),
                    dataV = new Vector(1,1);
    // Each returned row carries four values: error, permission error, new permission and the
    // commit-done flag.
    boolean     commitDoneBool=false;
            headV.addElement("error");
            headV.addElement("permerror");
            headV.addElement("newpermission");
            rPD.set_ROWS((Vector)headV.clone());
            // commitRunDebugBool is required and read before the try; a missing key throws to the
            // caller.
            boolean pDebug=Boolean.parseBoolean(inHM.get("commitRunDebugBool").toString());


        try{
            String permS="NA";
            if(inHM.containsKey("permissions"))permS=(String)inHM.get("permissions");
            permS=StringUtil.scrub(permS);
            // Only RW may commit; the row carries the permission value at position 2.
            if(!permS.equals("RW")){
                dataV.addElement("");dataV.addElement("You do not " +
"have permission to change the schedules");
                dataV.addElement(permS);
                dataV.addElement(false);
                return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
            }
         if(pDebug)showcurrtime("STARTING THE COMMIT TIME:");
            String		    whoranS=(String)inHM.get("whoran");
            String		    whenranS=(String)inHM.get("whenran");
            PreparedStatement	sPS;

            whoranS=StringUtil.scrub(whoranS);
            whenranS=StringUtil.scrub(whenranS);

       //Record the action in the history
           String logmessageS="";
            try{
                logmessageS = (String)inHM.get("logmessage");
         if(logmessageS==null)logmessageS="";
                logmessageS=logmessageS.trim();
            }catch(Exception ee1){ee1.printStackTrace();}
            // The history entry is written before anything is deleted.
            updateHistory(logmessageS,(String)inHM.get("logname"),
					(String)inHM.get("year"),
					(String)inHM.get("district"),
					(String)inHM.get("school"),dlink,SA);
            String		sidnolistS = "";
            ResultSet	sRS;
            String		gradelistS ="";
            try{
                gradelistS = (String)inHM.get("gradelist");
                if(gradelistS==null)gradelistS="";
                gradelistS = gradelistS.trim();
            }catch(Exception e){
                e.printStackTrace();
                if(SA!=null){
                    miscLogFile.logStackTrace(SA.getUserName(),
                "scAutoSchedLogic.commitSchedules",
                e.toString()+".  Problem getting the grade list for initializing "+
                "the counts.  This is not critical.  The program will init counts for "+
                "all grade levels",e.getStackTrace());
                }
            }
        if(pDebug){
        showcurrtime("COMMITTING:  GETTING SIDNOS");}
	    	scCreateAutoSchedDBase sb = null;
            try{
				sb = new scCreateAutoSchedDBase();
            }catch(Exception e_e){
                e_e.printStackTrace();
            }

	    	scCreateAutoResourceDBase rb = null;
            try{
				rb = new scCreateAutoResourceDBase();
            }catch(Exception e_e){
                e_e.printStackTrace();
            }
            try{
                String		selS = "";
		    	Vector	 		 sidnosV = new Vector(1,1);
                //Get the unique sidnos
            selS = "select distinct scsidno from schedprdauto where scyear=?"+
                    " and scdistrict=? and scschool=?"+
                    " and scwhoran=?"+
                    " and sctimeran=? ";
			// The origin filter text is appended after the who and when markers.
			selS += sb.addOriginFilter(StringUtil.scrub((String)inHM.get("origin")));
            sPS = dlink.prepareStatement(selS);
            sPS.setString(1,((String)inHM.get("year")).trim());
            sPS.setString(2,((String)inHM.get("district")).trim());
            sPS.setString(3,((String)inHM.get("school")).trim());
            sPS.setString(4,whoranS);
            sPS.setString(5,whenranS);
            sRS=sPS.executeQuery();
            if(sRS==null){
              dataV.addElement("No schedules are available for committing");
	          dataV.addElement("");dataV.addElement("");dataV.addElement(false);
              return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
                }
            else{
                sRS.beforeFirst();
                String sidnoS;
                while(sRS.next()){
                    sidnoS = sRS.getString("scsidno");
                    sidnoS=StringUtil.scrub(sidnoS);
                    if(sidnoS.equals(""))continue;

            //gather the unique sidnos here
                    if(!sidnosV.contains(sidnoS))
                            sidnosV.addElement(sidnoS);else continue;
                    if( !sidnolistS.equals("") ) sidnolistS+=",";
                    sidnolistS+=sidnoS;
                }
            }
            }catch(Exception ai1){
              ai1.printStackTrace();
              if(SA!=null){
              miscLogFile.logStackTrace(SA.getUserName(),
              "scAutoSchedLogic.commitSchedules",ai1.toString()+
              ".  Problem building the information for committing the "+
              "schedules",ai1.getStackTrace());
            }
        dataV.addElement(ai1.toString()+" Problem building the information "+
                    "for committing the schedules");
        dataV.addElement("");dataV.addElement("");dataV.addElement(false);
        return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
            }
            // A run with no students has nothing to commit.
            if(sidnolistS.equals("")){
              dataV.addElement("No schedules are available for committing");
              dataV.addElement("");dataV.addElement("");dataV.addElement(false);
              return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
            }
            // The list is added to the caller's map, which the delete and copy steps read.
            inHM.put("sidnolist",sidnolistS);
        if(pDebug){
        showcurrtime("COMMITTING:  FINISHED GETTING SIDNOS, NOW "+
                                "DELETING SCHEDULES FROM SCHEDPRD");}
	    	try{
				// Live schedprd rows of the run's students are deleted before the copy.
				// deleteFromSchedDBase also reads a debugBool key from this map; without it the
				// delete reports an error and the commit stops.
				PamsData dPD = deleteFromSchedDBase(inHM,dlink,SA,"schedprd",sb);
                String resultS = dPD.get_ROWS().elementAt(0).toString();
		        if(resultS==null)resultS="";
		        resultS = resultS.trim();
                if(!resultS.equals("deletedok")){
                    dataV.addElement("Unable to remove old schedule "+
                                    "records from the schedule database");
                    dataV.addElement("");dataV.addElement("");
                    dataV.addElement(false);
                    return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
                }
                dPD=null;
            }catch(Exception e_e){
                e_e.printStackTrace();
                if(SA!=null){
                    miscLogFile.logStackTrace(SA.getUserName(),
                "scAutoSchedLogic.commitSchedules",e_e.toString()+
                ".  Problem deleting the live schedule records prior to "+
                "committing the schedules.",e_e.getStackTrace());
                }
                dataV.addElement(e_e.toString()+
                ".  Problem deleting the live schedule records prior to "+
                "committing the schedules.");
                dataV.addElement("");dataV.addElement("");
                dataV.addElement(false);
                return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));

            }
        if(pDebug){
        showcurrtime("COMMITTING:  DELETING SCHEDULES FROM SCHEDPRD, CALLING copyAutoToLive");}
	    	String upsectionsListS = "";
	    	try{
				PamsData cPD = copyAutoToLive(inHM,dlink,SA,sb,rb);
				String cerrorS=cPD.get_ROWS().elementAt(0).toString();
                cerrorS=(cerrorS==null)?"":cerrorS.trim();
				// Anything other than copiedok ends the commit with a generic message.
				if(!cerrorS.equals("copiedok")){
                    dataV.addElement("Unable to commit the schedule records");
                dataV.addElement("");dataV.addElement("");dataV.addElement(false);
                    return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
                }
              upsectionsListS = cPD.get_ROWS().elementAt(1).toString();
				upsectionsListS=(upsectionsListS==null)?"":upsectionsListS.trim();
		     try{
                commitDoneBool=Boolean.parseBoolean(cPD.get_ROWS().elementAt(2).toString());
		     }catch(Exception e_e1){e_e1.printStackTrace();}
                cPD=null;
            }catch(Exception e_e){
                e_e.printStackTrace();
                if(SA!=null){
                    miscLogFile.logStackTrace(SA.getUserName(),
                "scAutoSchedLogic.commitSchedules",e_e.toString()+
                ".  Problem found while attempting to create "+
                "the schedule records",e_e.getStackTrace());
                }
	            errorS=e_e.toString()+".  Problem found while attempting to create "+
                "the schedule records";
            }

        if(pDebug){
        showcurrtime("COMMITTING:  FINISHED DELETING SCHEDULES FROM "+
                             "SCHEDPRD, CALLING initCounts2");}
		    try{
		    	// Counts are re-initialized with the live resource table and initializing off.
		    	initCounts2((String)inHM.get("district"),
		    			(String)inHM.get("school"),
		    			(String)inHM.get("year"),
		    			gradelistS,dlink,SA,"schedprd",false,whoranS,whenranS,"resource",pDebug,
						(String)inHM.get("origin"),"");
		    }catch(Exception e_e){
		    	e_e.printStackTrace();
                if(SA!=null){
                    miscLogFile.logStackTrace(SA.getUserName(),
                "scAutoSchedLogic.commitSchedules",e_e.toString()+
                ".  Problem found while initializing the counts",
                e_e.getStackTrace());
                }
		    	errorS=e_e.toString()+".  Problem found while initializing the counts";
		    }

        if(pDebug){System.out.println("Scheduling commits complete.");
        showcurrtime("FINISHED INIT COUNTS ENDING THE COMMIT TIME:");}
        }catch(Exception e){
            errorS=e.toString()+" Problem found while committing the schedules";
            e.printStackTrace();
                if(SA!=null){
                    miscLogFile.logStackTrace(SA.getUserName(),
                "scAutoSchedLogic.commitSchedules",e.toString()+
                ".  Problem found while committing the schedules",
                e.getStackTrace());
            }
        }
        // Errors from the copy or the count initialization are reported here; the commit-done flag
        // comes from copyAutoToLive.
        dataV.addElement(errorS);
        dataV.addElement("");dataV.addElement("");dataV.addElement(commitDoneBool);
        rPD.set_ROWS((Vector)dataV.clone());
        dataV=null;
        return(rPD);
    }

	private PamsData getPostedStats(HashMap inHM,PCLDataLink dlink,secAdd SA,scCreateAutoSchedDBase sb) throws Exception
	{
		// Lists the posted runs of schedprdauto, one stats row per run, optionally appended to
		// rows the caller already built.
		boolean debugBool=false;
		boolean sortByRunnumBool=false;
		boolean usingi18nBool=false;
		try
		{
			if (inHM.containsKey("usingi18nBool"))
				usingi18nBool=(Boolean)inHM.get("usingi18nBool");
		}
		catch (Exception e1) { e1.printStackTrace(); }

		/*
		 * This is the returned PamsData.  It has the following columns:
		 * 
		 * Column 0: a PamsData of the error information
		 * Column 1: a PamsData of the actual statistics
		 * 
		 * For column 0 it has the following
		 * 		Column 0: the error value
		 * 		Column 1: the permission error message
		 * 		Column 2: the user's permission
		 * 
		 * 	For column 1 it has the following
		 * 		Column 0: abandons
		 * 		Column 1: overload
		 * 		Column 2: percent successful schedules
		 * 		Column 3: whoran
		 * 		Column 4: timeran
		 * 		Column 5: whocommitted
		 * 		Column 6: timecommitted
		 * 		Column 7: gradelevels
		 * 		Column 8: # of students available
		 * 		Column 9: # of resources used for scheduling 
		 */
		PamsData rPD=new PamsData();
		PamsData errorsPD=new PamsData();
		PamsData statsPD=new PamsData();
		
		//create the header and data vectors
		Vector headV=new Vector(1,1);
		Vector rdataV=new Vector(1,1);
		Vector errorheadV=new Vector(1,1);
		Vector edataV=new Vector(1,1);
		Vector statheadV=new Vector(1,1);

		//setup the final headers
		headV.addElement("errorsPD");
		headV.addElement("statsPD");
		rPD.set_HEADER((Vector) headV.clone());
		headV=null;
		
		//now setup the headers for the errorsPD object
		errorheadV.addElement("error");
		errorheadV.addElement("permerror");
		errorheadV.addElement("newperm");
		errorsPD.set_HEADER((Vector) errorheadV.clone());
		errorheadV=null;
		
		//now setup the headers for the statsPD object
		statheadV=getStatisticsHeaders();
		statsPD.set_HEADER((Vector) statheadV.clone());
		
		//setup the default data vector for the statistics
		Vector defV=new Vector(1,1);
		// defV is a blank row, one empty string per stats column, used when no row can be
		// produced.
		for(int d=0;d<statheadV.size();d++)
			defV.addElement("");
		statheadV=null;
		
		//okay start doing the real actions
		String errorS="";
		try
		{
			//first get the debugging parameter
			try { debugBool=Boolean.parseBoolean(inHM.get("debug").toString()); }
			catch (Exception e1) { e1.printStackTrace(); }
			if (inHM.containsKey("sortStatsByRunnumBool"))
				sortByRunnumBool=Boolean.parseBoolean(inHM.get("sortStatsByRunnumBool").toString());

			//if we have the statistics data available then use what they have
			if (inHM.containsKey("existingStatsPD"))
			{
				try { statsPD=(PamsData)inHM.get("existingStatsPD"); }
				catch (Exception e) 
				{
					e.printStackTrace();
					if (SA!=null)
						miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getPostedStats",e.toString()+".  Problem getting the existing statistics data.",e.getStackTrace());
				}
			}
			
			//before we do anything else we need to check the permission to see if the person
			//is even allowed to get this data at all
			String permS="NA";
			if (inHM.containsKey("permissions"))
				permS=(String)inHM.get("permissions");
			permS=StringUtil.scrub(permS);
			// Without RW the error row and one blank stats row are returned at once.
			if (!permS.equals("RW"))
			{
				edataV.addElement("");
				if (usingi18nBool) 
					edataV.addElement("e001103"); //message code for:  You do not have permission for the auto scheduler
				else
					edataV.addElement("You do not have permission for the auto scheduler");
				edataV.addElement(permS);
				errorsPD.set_ROWS((Vector) edataV.clone());
				edataV=null;
				rdataV.addElement(errorsPD);
				statsPD.addRow((Vector) defV.clone());
				rdataV.addElement(statsPD);
				rPD.set_ROWS((Vector) rdataV.clone());
				rdataV=null;
				return rPD;
			}
			//they have permissions so lets continue onward as usual here...

			String yearS=(String) inHM.get("year");
			String districtS=(String) inHM.get("district");
			String schoolS=(String) inHM.get("school");
			String whoranS=(String) inHM.get("whoran");
			String timeranS=(String) inHM.get("timeran");
			String usernameS=(String) inHM.get("usernameS");
			String originS=(String) inHM.get("origin");
			String lognameS=(String) inHM.get("logname");
			yearS=StringUtil.scrub(yearS);
			districtS=StringUtil.scrub(districtS);
			schoolS=StringUtil.scrub(schoolS);
			whoranS=StringUtil.scrub(whoranS);
			timeranS=StringUtil.scrub(timeranS);
			usernameS=StringUtil.scrub(usernameS);
			originS=StringUtil.scrub(originS);
			lognameS=StringUtil.scrub(lognameS);
			
			//get the web options for specific runs (used for the grade level lists)
			HashMap runInfoHM=new HashMap();
			try
			{
				HashMap rHM=new HashMap();
				rHM.put("district",districtS);
				rHM.put("school",schoolS);
				rHM.put("logname",lognameS);
				rHM.put("username",usernameS);
				// Run grade lists from weboptions, keyed by the forms getRunWebOptions builds.
				runInfoHM=getRunWebOptions(rHM,dlink,SA);
				rHM=null;
			}
			catch (Exception e) { e.printStackTrace(); }
			
			//now go on with the regular stuff...
			/*
			 * now all of the records we care about have this information in the scstats field!
			 * 			1st piece of data:  number of abandons
			 * 			2nd piece of data:  overload
			 * 			3rd piece of data:  overall percent of successful schedules
			 */
			//either exclude the run number or include only the run number
			boolean exclRunNumBool=Boolean.parseBoolean(inHM.get("exclRunNumBool").toString());
			// Both flags are required keys; with exclRunNumBool the run with timeranS is left out,
			// with inclRunNumOnlyBool only that run is read.
			boolean inclRunNumOnlyBool=Boolean.parseBoolean(inHM.get("inclRunNumOnlyBool").toString());

			String sqlS="select distinct scwhoran, sctimeran, scstats, scwhocommit,"
					+ "sctimecommit from schedprdauto where (scstats is not null and scstats<>'') "
					+ "and (scwhoran is not null and scwhoran <> '') and (sctimeran is not null and sctimeran <> '') "
					+ "and scyear=? and scdistrict=? and scschool=? ";
			if (sb==null)
			{
				try { sb=new scCreateAutoSchedDBase(); } catch (Exception fbe) { fbe.printStackTrace(); }
			}
			// The origin filter text is appended before the optional time marker.
			sqlS+=sb.addOriginFilter(originS);
			if (exclRunNumBool)
				sqlS+="and sctimeran<>? ";
			else if (inclRunNumOnlyBool)
				sqlS+="and sctimeran=? ";
			sqlS+=" order by sctimeran, scwhoran ";
			PreparedStatement sPS=dlink.prepareStatement(sqlS,false);
			sPS.setString(1,yearS);
			sPS.setString(2,districtS);
			sPS.setString(3,schoolS);
			int ndxI=4;
			if ((exclRunNumBool) || (inclRunNumOnlyBool)) 
			{
				sPS.setString(ndxI,timeranS);
				ndxI++;
			}
			ndxI++;
			if (debugBool)
				System.out.println("in scAutoSchedLogic --> getPostedStats ::: Query to get existing run stat information:  "+sPS.toString());

			//run a quick query to get the counts for students and resources per run before we get the actual data
			//and store them in a HashMap keyed by whoran+timeran
			HashMap cntsHM=new HashMap();
			try
			{
				// Counts distinct students with a section per run, and resourceauto rows per run,
				// stored under who-ran followed by time-ran.
				String selS="select count(distinct scsidno) as sidnocnt,sctimeran,scwhoran from schedprdauto where scyear=? and scdistrict=? "
						+ "and scschool=? and (scsec is not null and scsec<>'') ";
				selS+=sb.addOriginFilter(originS);
				selS+="group by sctimeran, scwhoran order by sctimeran, scwhoran";
				PreparedStatement cPS=dlink.prepareStatement(selS,false);
				cPS.setString(1,yearS);
				cPS.setString(2,districtS);
				cPS.setString(3,schoolS);
				ResultSet cRS=cPS.executeQuery();
				if (cRS!=null)
				{
					cRS.beforeFirst();
					while (cRS.next())
					{
						String stucntS=StringUtil.scrub(cRS.getString("sidnocnt"));
						String whoS=StringUtil.scrub(cRS.getString("scwhoran"));
						String timeS=StringUtil.scrub(cRS.getString("sctimeran"));
						// Blank who or time values are replaced by 0 in both the key and the
						// resourceauto count.
						if (whoS.equals("")) whoS="0";
						if (timeS.equals("")) timeS="0";
						String sectcntS=getResourceAutoCount(dlink,yearS,districtS,schoolS,timeS,whoS);
						Vector cV=new Vector(1,1);
						cV.addElement(stucntS);
						cV.addElement(sectcntS);
						cntsHM.put(whoS+timeS,(Vector)cV.clone());
						cV=null;
					}
				}
			}
			catch (Exception e) { e.printStackTrace(); }			
			
			//now run the actual data query to capture the stats information
			ResultSet sRS=sPS.executeQuery();
			// first tests for at least one row; beforeFirst then rewinds so the loop starts with
			// that row.
			if ((sRS!=null) && (sRS.first()))
			{
				sRS.beforeFirst();
				while (sRS.next())
				{
					String statS=sRS.getString("scstats");
					if (statS==null) statS="";
					statS=statS.trim();
					if (!statS.equals(""))
					{
						//setup a vector here to store the array so we can grab the stats using a tokenizer
						//we really should have made scstats a list or something like that...
						try
						{
							//grab the data otherwise it won't match since the first query is different than the second
	
							String swhoranS=sRS.getString("scwhoran");
							String stimeranS=sRS.getString("sctimeran");
							String swhocommitS=sRS.getString("scwhocommit");
							String stimecommitS=sRS.getString("sctimecommit");
							swhoranS=StringUtil.scrub(swhoranS);
							stimeranS=StringUtil.scrub(stimeranS);
							swhocommitS=StringUtil.scrub(swhocommitS);
							stimecommitS=StringUtil.scrub(stimecommitS);
							
							//grab the first three values (will be in parsable CSV format such as:  abandons,overload,succpercS
							PCLPamsTokenizer stok=new PCLPamsTokenizer(statS,",");
							String abandonS=stok.nextToken();
							String overloadS=stok.nextToken();
							String succpercS=stok.nextToken();
							abandonS=StringUtil.scrub(abandonS);
							overloadS=StringUtil.scrub(overloadS);
							succpercS=StringUtil.scrub(succpercS);
							if (!swhoranS.equals(""))
							{
								Vector tV=new Vector(1,1);	//get the fields for the vector here
								tV.addElement(abandonS);
								tV.addElement(overloadS);
								tV.addElement(succpercS);
								tV.addElement(swhoranS);
								tV.addElement(stimeranS);
								tV.addElement(swhocommitS);
								tV.addElement(stimecommitS);
		
								String gradelevelsS="ALL"; //default when no grade list matches
								String stucntS="0";
								String sectcntS="0";
								try
								{
									if (cntsHM.containsKey(swhoranS+stimeranS))
									{
										Vector cV=(Vector)cntsHM.get(swhoranS+stimeranS);
										if (cV==null) cV=new Vector(1,1);
										if (cV.size()>0)
										{
											stucntS=cV.elementAt(0).toString();
											sectcntS=cV.elementAt(1).toString();
											stucntS=StringUtil.scrub(stucntS);
											sectcntS=StringUtil.scrub(sectcntS);
											if (stucntS.equals("")) stucntS="0";
											if (sectcntS.equals("")) sectcntS="0";
										}
									}
									
									//check the web runs options to find the grade list for this run
									String usekeyS="";
									// The grade list is looked up from the most specific key to
									// the least: log name with who and time, who with time, then
									// time alone.
									if (runInfoHM.containsKey("gdlist"+lognameS+swhoranS+stimeranS))
										usekeyS="gdlist"+lognameS+swhoranS+stimeranS;
									else if (runInfoHM.containsKey("gdlist"+swhoranS+stimeranS))
										usekeyS="gdlist"+swhoranS+stimeranS;
									else if (runInfoHM.containsKey("gdlist"+stimeranS))
										usekeyS="gdlist"+stimeranS;
									if (runInfoHM.containsKey(usekeyS))
									{
										gradelevelsS=(String)runInfoHM.get(usekeyS);
										if (gradelevelsS==null) gradelevelsS="";
										gradelevelsS=gradelevelsS.trim();
									}
								}
								catch (Exception e3)
								{
									e3.printStackTrace();
									gradelevelsS="";
								}
								
								//store the data to be used as a graph afterwards
								tV.addElement(gradelevelsS);
								tV.addElement(stucntS);
								tV.addElement(sectcntS);
								statsPD.addRow((Vector) tV.clone());
								tV=null;
							}	//IF	(!swhoranS.equals(""))
						}
						catch (Exception e) { e.printStackTrace(); }
					}
				}	//WHILE	(sRS.next())
			}
			cntsHM=null;
		}	//TRY
		catch (Exception e)
		{
			if (usingi18nBool) 
				errorS="e001104 ERROR:  "+e.toString();
			else
				errorS=e.toString()+".  Problem getting the posted stats for the auto scheduler";
			// A missing schedprdauto table is created, and if creation succeeds no error is
			// reported; the stats get a blank row.
			if (errorS.contains("relation \"schedprdauto\" does not exist"))
			{
				//create the database now
				errorS="";
				try
				{
					HashMap asHM=new HashMap();
					asHM.put("usingi18nBool",usingi18nBool);
					PamsData cPD=createAutoSchedDBase(dlink,SA,debugBool,asHM);
					asHM=null;
					if (cPD!=null)
					{
						try
						{
							errorS=cPD.get_ROWS().elementAt(0).toString();		//retrieve the error data out
							if (errorS==null) errorS="";
							errorS=errorS.trim();
							if (!errorS.equals("") && (debugBool))
								System.out.println("ERROR (2) FOUND CREATING THE 'schedprdauto' database:  "+errorS);
						}
						catch (Exception e3) { e3.printStackTrace(); }
					}
					cPD=null;
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					if (usingi18nBool) 
						errorS="e001109 ERROR: "+e1.toString();
					else
						errorS=e1.toString()+".  Problem getting the posted statistics for the "+"auto scheduler.  Tried to create the temporary schedule database.";
					if (SA!=null)
						miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getPostedStats",e.toString()+".  Problem getting the posted statistics for the "+"auto scheduler.  Tried to create the temporary schedule "+"database.",e.getStackTrace());
				}
			}
			else
			{
				e.printStackTrace();
				if (SA!=null)
					miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getPostedStats",e.toString()+".  Problem reading the posted stats for the auto scheduler.",e.getStackTrace());
			}
			statsPD.addRow((Vector) defV.clone());

		}
		
		//sort the data by the run number
		if (sortByRunnumBool)
		{
			try { statsPD=sortStatsData(statsPD,SA); }
			catch (Exception e) { e.printStackTrace(); }
		}
		
		//make sure the stats have at least one row and build the result
		try
		{
			try
			{
				// At least one row is returned, blank when no run was found.
				if (statsPD.getRowCount()<1)
					statsPD.addRow((Vector) defV.clone());
			}
			catch (Exception e3) { e3.printStackTrace(); }
			edataV.addElement(errorS);
			edataV.addElement("");
			edataV.addElement("");
			errorsPD.set_ROWS((Vector) edataV.clone());
			edataV=null;
			rdataV.addElement(errorsPD);
			rdataV.addElement(statsPD);
			rPD.set_ROWS((Vector) rdataV.clone());
			rdataV=null;
		}
		catch (Exception e9) 
		{ 
			e9.printStackTrace(); 
			if (SA!=null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getPostedStats",e9.toString()+".  Problem storing the statistics information.",e9.getStackTrace());
		}
		return rPD;
	}	

	//sorts the stats by run number
	//NOTE:  this is not perfect because it is sorting using compareTo which is a string compare
	//	so 2 will come after 10
	private PamsData sortStatsData(PamsData instatsPD,secAdd SA)
	{
		// Collections.sort is stable, so sorting by whoran first and timeran second leaves rows
		// ordered by timeran, with equal times kept in whoran order.
		PamsData rPD=instatsPD;
		try
		{
			Vector rowV=rPD.get_ROWS();
			if (rowV==null)
				rowV=new Vector(1,1);

			Vector tstatsheadV=getStatisticsHeaders();
			if (tstatsheadV==null)
				tstatsheadV=new Vector(1,1);
			
			//first sort by the secondary (whoran) then by the (timeran)
			if (rowV.size()>1)
			{
				try
				{
					//setup an comparator to handle the sorting by whoran
					final int sortcol2I=tstatsheadV.indexOf("whoran");
					Collections.sort(rowV,new Comparator()
					{
						@Override
						public int compare(Object o1,Object o2)
						{
							Vector v1 = (Vector)o1;
							Vector v2 = (Vector)o2;
							String val1S="",val2S="";
							try
							{
								val1S=v1.elementAt(sortcol2I).toString();
								val1S=StringUtil.scrub(val1S);
							}
							catch (Exception e1) { e1.printStackTrace(); }
							try
							{
								val2S=v2.elementAt(sortcol2I).toString();
								val2S=StringUtil.scrub(val2S);
							}
							catch (Exception e1) { e1.printStackTrace(); }
							if (val1S==null) val1S="";
							val1S=val1S.trim();
							if (val2S==null) val2S="";
							val2S=val2S.trim();
							return val1S.compareTo(val2S);
						}
					});
					
					//setup an comparator to handle the sorting by timeran
					final int sortcolI=tstatsheadV.indexOf("timeran");
					Collections.sort(rowV,new Comparator()
					{
						@Override
						public int compare(Object o1,Object o2)
						{
							Vector v1 = (Vector)o1;
							Vector v2 = (Vector)o2;
							
							String val1S="",val2S="";
							try
							{
								val1S=v1.elementAt(sortcolI).toString();
								val1S=StringUtil.scrub(val1S);
							}
							catch (Exception e1) { e1.printStackTrace(); }
							try
							{
								val2S=v2.elementAt(sortcolI).toString();
								val2S=StringUtil.scrub(val2S);
							}
							catch (Exception e1) { e1.printStackTrace(); }
							if (val1S==null) val1S="";
							val1S=val1S.trim();
							if (val2S==null) val2S="";
							val2S=val2S.trim();
							return val1S.compareTo(val2S);
						}
					});

				}
				catch (Exception e) { e.printStackTrace(); }
			}
			
			//put the sorted vector back into the pamsdata
			rPD.set_ROWS((Vector) rowV.clone());
			rowV=null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA!=null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.sortStatsData",e.toString()+".  Problem sorting the statistics information.",e.getStackTrace());
		}
		
		return rPD;
	}

	public HashMap getStuGpas(String districtS,String schoolS,String yearS, PCLDataLink dlink, boolean debugBool,secAdd SA,Switches inswitches_,Switches inlastyrswitches_,String sidnolistS,String countryS)
	{
		// Returns a GPA map for the listed students, built by a Schedule's getGpa; missing
		// Switches are loaded, last year's from the year before yearS, and a failure yields an
		// empty map.
		HashMap stugpasHM=new HashMap();
		try
		{
			countryS=StringUtil.scrub(countryS);

			Switches switches_=inswitches_;
			if (switches_==null)
				switches_=new Switches(districtS,schoolS,yearS,dlink,countryS);
	
			String currentYear=yearS;
			Switches lastYearSwitches_=inlastyrswitches_;
			if (lastYearSwitches_==null)
			{
				int iLastYear = AbandonList.convertYear(currentYear) - 1;
				String lastYear = AbandonList.convertYear2(iLastYear);
				lastYearSwitches_ = new Switches(districtS,schoolS,lastYear, dlink,countryS);
			}
			
			HashMap gHM=new HashMap();
			gHM.put("pDEBUG",debugBool);
			gHM.put("year",yearS);
			gHM.put("district",districtS);
			gHM.put("school",schoolS);
			Schedule tsched=new Schedule(dlink,gHM);
			tsched.setCountry(countryS);
			gHM=null;
			stugpasHM=tsched.getGpa(null,switches_,lastYearSwitches_,true,"",debugBool,sidnolistS);
			tsched=null; switches_=null; lastYearSwitches_=null;
		}
		catch (Exception e) 
		{ 
			e.printStackTrace();
			if (SA!=null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getStuGpas",e.toString()+".  Problem getting the gpa information for the students.",e.getStackTrace());
		}
		if (stugpasHM==null)
			stugpasHM=new HashMap();
		return stugpasHM;
	}

	private boolean updateAutoRecsStats(String yearS,String districtS,String schoolS,String statsinfoS,PCLDataLink dlink,secAdd SA,boolean pDebug,String whoranS,String whenranS,scCreateAutoSchedDBase sb,String originS)
	{
		//now all we need to do here is update the schedprdauto table with this stats information for everything that is a) in this district, school, year and
		//		b) is empty
		//now update just the ones that were part of this committed run...
		//	whoran and whenran are not actual full scrubbed yet!!!
		try
		{
			// A blank who or time returns false without updating; otherwise true is returned, even
			// when the update fails and is logged.
			whoranS=StringUtil.scrub(whoranS);
			whenranS=StringUtil.scrub(whenranS);
			if ((whoranS.equals("")) || (whenranS.equals(""))) return false;
			yearS=StringUtil.scrub(yearS);
			districtS=StringUtil.scrub(districtS);
			schoolS=StringUtil.scrub(schoolS);
			statsinfoS=StringUtil.scrub(statsinfoS);
			
			if (pDebug)
				System.out.println("ABOUT TO UPDATE THE stats (scstats)...");
			
			// Only rows still without stats are updated, so the first stats written for a run
			// stay.
			String sql="update schedprdauto set scstats=? "+
					"where scyear=? and scdistrict=? "+
					"and scschool=? "+
					"and scwhoran=? and sctimeran=? "+
					"and (scstats is null or scstats = '') ";
			if (sb==null)
			{
				try { sb=new scCreateAutoSchedDBase(); } catch (Exception e) { e.printStackTrace(); }
			}
			sql+=sb.addOriginFilter(originS);

			PreparedStatement uPS=dlink.prepareStatement(sql,false);
			uPS.setString(1,statsinfoS);
			uPS.setString(2,yearS);
			uPS.setString(3,districtS);
			uPS.setString(4,schoolS);
			uPS.setString(5,whoranS);
			uPS.setString(6,whenranS);
			uPS.executeUpdate();
			if (pDebug)
				System.out.println("FINISHED UPDATING THE stats (scstats)... "+sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA!=null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.updateAutoRecsStats",e.toString()+".  Problem updating the schedprdauto records with the statistics.",e.getStackTrace());
		}
		return true;
	}

	//gets the abandons by run number through the AbandonList class
	private PamsData getAbandonsByRunNumber(HashMap inHM,PCLDataLink dlink,secAdd SA) throws Exception
	{
		// Delegates to AbandonList set to the request's country, defaulting to US; failures are
		// logged and an empty PamsData is returned.
		PamsData rPD=new PamsData();
		try
		{
			String countryS="US";
			try { countryS=StringUtil.scrub((String)inHM.get("country")); } catch (Exception e) { countryS="US"; e.printStackTrace(); }
			AbandonList ablist=new AbandonList();
			ablist.setCountry(countryS);
			rPD=ablist.getAbandonsByRunNumber(inHM,dlink,SA);
			ablist=null;
		}
		catch (Exception e) 
		{ 
			e.printStackTrace(); 
			if (SA!=null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getAbandonsByRunNumber",e.toString()+".  Problem getting the schedprdauto records with abandons.",e.getStackTrace());
		}
		return rPD;
	}

    private PamsData getOverloadsByRunNumber(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        // Delegates to OverloadList; failures are logged and an empty PamsData is returned.
        PamsData rPD = new PamsData();
        try {
            OverloadList ovlist = new OverloadList();
            rPD = ovlist.getOverLoadsByRunNumber(inHM, dlink, SA);
            ovlist = null;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.getOverloadsByRunNumber", e.toString() + ".  Problem getting the schedprdauto records with overloads.", e.getStackTrace());
            }
        }
        return rPD;

    }

    void showcurrtime(String outmsgS) {
        // Prints the message and the current date and time in a banner, used to time the steps of
        // a run.
        try {
            String outtimeS = "";
            try {
                outtimeS = getCurrDateTime();
            } catch (Exception settimeerr) {
                System.out.println(" IN COURSE CAT, EXCEPTION settimeerr is:  " + settimeerr.toString());
            }
            if (outtimeS == null) {
                outtimeS = "";
            }
            outtimeS = outtimeS.trim();
            System.out.println("");
            System.out.println(outmsgS);
            System.out.println("================================================================");
            System.out.println("===== CURRENT TIME: 'outtimeS' IS:  " + outtimeS + "  =======");
            System.out.println("================================================================");
            System.out.println("");
        } catch (Exception showcurrtimeerr) {
            System.out.println("exception showcurrtimeerr is:  " + showcurrtimeerr.toString());
        }
    }

    private PamsData createAutoResourceDBase(PCLDataLink dlink, secAdd SA, boolean pDEBUG) throws Exception {
        // Same pattern as createAutoSchedDBase for resourceauto: row 0 holds the creation error
        // text, empty on success.
        PamsData rPD = new PamsData();
        String errorS = "";
        java.util.Vector headV = new Vector(1, 1);
        java.util.Vector dataV = new Vector(1, 1);

        headV.addElement("error");
        rPD.set_HEADER((Vector) headV.clone());
        headV = null;

        try {
            scCreateAutoResourceDBase scre = new scCreateAutoResourceDBase();
            PamsData cPD = scre.createTheDBase(dlink, true, SA);
            scre = null;
            if (cPD != null) {
                errorS = cPD.get_ROWS().elementAt(0).toString();
                if (errorS == null) {
                    errorS = "";
                }
                errorS = errorS.trim();
                if (!errorS.equals("")) {
                    if (pDEBUG) {
                        System.out.println("ERROR FOUND CREATING THE 'resourceauto' database:  " + errorS);
                    }
                }
            }
            cPD = null;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.createAutoResourceDBase", e.toString() + ".  Problem creating the auto resource database.", e.getStackTrace());
            }
        }
        try {
            dataV.addElement(errorS);
            rPD.set_ROWS((Vector) dataV.clone());
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.createAutoResourceDBase", e.toString() + ".  Problem storing the results of creating the auto resource database.", e.getStackTrace());
            }
        }

        return rPD;
    }

    private PamsData copyResourceToAuto(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        // Copies the school's master schedule rows flagged in at least one semester from resource
        // to resourceauto, stamped with the run's who-ran, time-ran and origin.
        PamsData rPD = new PamsData();
        String errorS = "";
        java.util.Vector headV = new Vector(1, 1);
        java.util.Vector dataV = new Vector(1, 1);

        headV.addElement("error");
        rPD.set_HEADER((Vector) headV.clone());
        headV = null;


        try {
            boolean allowOverLoadsBool = Boolean.valueOf(inHM.get("allowOverLoadsBool").toString()).booleanValue();
            String yearS = (String) inHM.get("year");
            String districtS = (String) inHM.get("district");
            String schoolS = (String) inHM.get("school");
            String whoranS = (String) inHM.get("whoranS");
            String timeranS = (String) inHM.get("timeranS");
            String originS = (String) inHM.get("origin");

            whoranS = StringUtil.scrub(whoranS);
            timeranS = StringUtil.scrub(timeranS);
            originS = StringUtil.scrub(originS);

            String sqlS = "select * from resource where reyear=? and redistrict=? and reschool=? and (resemester='Y' or resemester2='Y' or resemester3='Y' or resemester4='Y') ";

            // Without overloads, sections with remax of 0 or less are not copied.
            if (allowOverLoadsBool == false) {
                sqlS += " and remax>0 ";
            }

            PreparedStatement cPS = dlink.prepareStatement(sqlS, false);
            cPS.setString(1, yearS);
            cPS.setString(2, districtS);
            cPS.setString(3, schoolS);
            ResultSet cRS = cPS.executeQuery();

            if (cRS != null) {
                String insoriginS = "";
                //do this here so that it is only run once.  
                try {
                    // The auto origin is stored as NULL; other origins as given.
                    if (originS.equals("auto")) {
                        insoriginS = null;
                    } else {
                        insoriginS = originS;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                ResultSetMetaData metaData = cRS.getMetaData();
                String field;
                Object val = null;
                                
                try {
                    String insertS = "insert into resourceauto (";
                    String placeholdersS = "";
                    int len = metaData.getColumnCount();
                    for (int i = 0; i < len; i++) {
                        field = metaData.getColumnLabel(i + 1);
                        if (!field.equals("recnum")) {
                            insertS += field + ",";
                            placeholdersS += "?,";
                        }
                    }

                    insertS += "rewhoran,retimeran,reorigin";
                    // Markers follow the copied columns, then three for who, time and origin; the
                    // statement is prepared once and run per row.
                    insertS += ") values (" + placeholdersS + "?,?,?)";

                    PreparedStatement insPS = dlink.prepareStatement(insertS, false);
                    while (cRS.next()) {
                        int paramI = 1;

                        for (int i = 0; i < len; i++) {
                            field = metaData.getColumnLabel(i + 1);
                            if (!field.equals("recnum")) {
                                try {
                                    val = cRS.getObject(field);
                                } catch (Exception e) {
                                }
                                if (val != null) {
                                    // Each copied value is bound as trimmed text; NULL stays NULL.
                                    insPS.setString(paramI++, val.toString().trim());
                                } else {
                                    insPS.setString(paramI++, null);
                                }
                            }
                        }
                        insPS.setString(paramI++, whoranS);
                        insPS.setString(paramI++, timeranS);
                        insPS.setString(paramI, insoriginS);
                        insPS.executeUpdate();
                        
                    }
                    insPS.close();

                    // copiedok is set after the loop, even when no rows were copied.
                    errorS = "copiedok";
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    errorS = "Unable to copy the master schedule records to the auto scheduler master schedule.  ERROR:  " + e.toString();
                } catch (Exception err) {
                    errorS = "Unable to copy the master schedule records to the auto scheduler master schedule.  ERROR:  " + err.toString();
                    err.printStackTrace();
                }
            } else {
                errorS = "No master schedule records were found for year " + yearS + ", district " + districtS + ", and school " + schoolS;
            }
            try {
                cPS.close();
                cPS = null;
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            try {
                cRS.close();
                cRS = null;
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.copyResourceToAuto", e.toString() + ".  Problem copying the schedules to the auto resource database.", e.getStackTrace());
            }
            errorS = e.toString() + ".  Problem copying the master schedule to the auto resource database.";
        }
        try {
            dataV.addElement(errorS);
            rPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.copyResourceToAuto", e.toString() + ".  Problem storing the results of copying the master schedule to the auto resource database.", e.getStackTrace());
            }
        }

        return rPD;
    }

    private Vector getStatisticsHeaders() {
        // The ten stats column names; postStats and getPostedStats build rows in this order, and
        // sortStatsData finds its sort columns here by name.
        Vector rV = new Vector(1, 1);
        rV.addElement("abandons");
        rV.addElement("overloads");
        rV.addElement("successper");
        rV.addElement("whoran");
        rV.addElement("timeran");
        rV.addElement("whocommit");
        rV.addElement("timecommit");
        rV.addElement("stugrades");
        rV.addElement("stucnt");
        rV.addElement("masterschedcnt");
        return rV;
    }

    private String getCurrDateTime() {
        // Builds date and time as yyyy-MM-dd HH:mm:ss, 19 characters. Two runs started in the same
        // second get the same text, which is why callers bump the last character when a time is
        // already taken.
        String rdatetimeS = "";
        try {
            //THIS GETS THE CURRENT TIME
            String timeformat = " HH:mm:ss ";
            SimpleDateFormat dateform = new SimpleDateFormat();
            GregorianCalendar realDate = new GregorianCalendar();
            dateform.applyPattern(timeformat);
            String outtimeS = dateform.format(realDate.getTime());
            if (outtimeS == null) {
                outtimeS = "";
            }
            outtimeS = outtimeS.trim();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String outdateS = dateFormat.format(new Date());
            if (outdateS == null) {
                outdateS = "";
            }
            outdateS = outdateS.trim();
            rdatetimeS = outdateS + " " + outtimeS;
            if (rdatetimeS.length() > 19) {
                rdatetimeS = rdatetimeS.substring(0, 19);
            }

        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return rdatetimeS;
    }

    private HashMap getRunWebOptions(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        // Reads the run grade lists postStats stores. A parameter runinfogdlist^W^T with login L
        // and value V is stored under gdlistLWT, gdlistT and gdlistWT, each mapping to V; the
        // first token is skipped.
        HashMap iHM = new HashMap();
        try {
            String distS = StringUtil.scrub((String) inHM.get("district"));
            String schS = StringUtil.scrub((String) inHM.get("school"));
            StringUtil.scrub((String) inHM.get("logname"));
            // The log name is not part of the filter; rows of any login for the district and
            // school are read.
            String sqlS = "select distinct woparameter, wovalue, wologin from weboptions where wodistrict=? and woschool=? and woapplication = 'autoSchedRunInfo' and woparameter like 'runinfogdlist%'";
            PreparedStatement rPS = dlink.prepareStatement(sqlS, false);
            rPS.setString(1, distS);
            rPS.setString(2, schS);
            ResultSet rRS = rPS.executeQuery();
            if (rRS != null) {
                rRS.beforeFirst();
                while (rRS.next()) {
                    String paramS = StringUtil.scrub(rRS.getString("woparameter"));
                    String valueS = StringUtil.scrub(rRS.getString("wovalue"));
                    String loginS = StringUtil.scrub(rRS.getString("wologin"));
                    paramS.indexOf("^");
                    // woparameter is '^'-separated: a prefix, then who ran and when ran
                    PCLPamsTokenizer ptok = new PCLPamsTokenizer(paramS, "^");
                    if (ptok.countTokens() > 0) {
                        try {
                            ptok.nextToken();
                            String whoranS = StringUtil.scrub(ptok.nextToken());
                            String whenranS = StringUtil.scrub(ptok.nextToken());
                            iHM.put("gdlist" + loginS + whoranS + whenranS, valueS);
                            iHM.put("gdlist" + whenranS, valueS);
                            iHM.put("gdlist" + whoranS + whenranS, valueS);
                        } catch (java.lang.Exception e) {
                            e.printStackTrace();
                            if (SA != null) {
                                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.getRunWebOptions", e.toString() + ".  Problem parsing the run information from weboptions.", e.getStackTrace());
                            }
                        }
                    }
                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.getRunWebOptions", e.toString() + ".  Problem reading the schedule 'run' information.", e.getStackTrace());
            }
        }
        return iHM;
    }

    public PamsData getSidnoListForARun(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        // Returns an unquoted comma list of the distinct sidnos stored for one run, such as
        // 1001,1002, after an RW permission check.
        PamsData rPD = new PamsData();
        java.util.Vector headV = new Vector(1, 1);
        java.util.Vector dataV = new Vector(1, 1);

        headV.addElement("error");
        headV.addElement("permerr");
        headV.addElement("newperm");
        headV.addElement("sidnos");

        rPD.set_HEADER((Vector) headV.clone());
        
        String errorS = "";
        String sidnolistS = "";
        
        try {
            String permS = "NA";
            if (inHM.containsKey("permissions")) {
                permS = (String) inHM.get("permissions");
            }
            permS = StringUtil.scrub(permS);
            if (!permS.equals("RW")) {

                dataV.addElement("");
                dataV.addElement("You do not have permission for this process");
                dataV.addElement(permS);
                dataV.addElement("");
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

            
            boolean debugBool = Boolean.parseBoolean(inHM.get("debug").toString());
            String yearS = (String) inHM.get("year");
            String districtS = (String) inHM.get("district");
            String schoolS = (String) inHM.get("school");
            String orderbyS = (String) inHM.get("orderby");
            String whoranS = (String) inHM.get("whoran");
            String timeranS = (String) inHM.get("timeran");
            String originS = (String) inHM.get("origin");
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schoolS = StringUtil.scrub(schoolS);
            orderbyS = StringUtil.scrub(orderbyS);
            originS = StringUtil.scrub(originS);
            // who-ran and time-ran are only trimmed, not scrubbed, before binding.
            if (whoranS == null) {
                whoranS = "";
            }
            whoranS = whoranS.trim();
            if (timeranS == null) {
                timeranS = "";
            }
            timeranS = timeranS.trim();
            String sqlS = "select distinct scsidno from "
                    + "schedprdauto where scyear=? and scdistrict=? and scschool=? and scwhoran=? and sctimeran=? ";
            scCreateAutoSchedDBase sb = new scCreateAutoSchedDBase();
            sqlS += sb.addOriginFilter(originS);
            sb = null;
            // A caller's order by is appended only when it is a list of plain column names with
            // optional asc or desc.
            if (!orderbyS.equals("") && isOrderByList(orderbyS)) {
                sqlS += " order by " + orderbyS;
            }
            PreparedStatement sPS = null;

            sPS = dlink.prepareStatement(sqlS, false);

            sPS.setString(1, yearS);
            sPS.setString(2, districtS);
            sPS.setString(3, schoolS);
            sPS.setString(4, whoranS);
            sPS.setString(5, timeranS);

            if (debugBool == true) {
                System.out.println("QUERY TO FETCH SIDNOS:  " + sPS.toString());
            }
            ResultSet rRS = sPS.executeQuery();
            String sidnoS = "";
            if (rRS != null) {
                rRS.beforeFirst();
                while (rRS.next()) {

                    sidnoS = rRS.getString("scsidno");
                    sidnoS = StringUtil.scrub(sidnoS);
                    if (!sidnolistS.equals("")) {
                        sidnolistS += ",";
                    }
                    sidnolistS += sidnoS;

                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.getSidnoListForARun", e.toString() + ".  Problem getting the sidnos for a 'run'.", e.getStackTrace());
            }
            errorS = e.toString() + ".  Problem getting the sidnos for a 'run'.";
        }
        try {
            dataV.addElement(errorS);
            dataV.addElement("");
            dataV.addElement("");
            dataV.addElement(sidnolistS);

            rPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.getSidnoListForARun", e.toString() + ".  Problem storing the sidnos for a 'run'.", e.getStackTrace());
            }
            dataV.addElement(e.toString() + ".  Problem storing the sidnos for a 'run'.");
            dataV.addElement("");
            dataV.addElement("");
            dataV.addElement("");
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }
        return rPD;
    }

    private static boolean isOrderByList(String orderbyS) {
        // Accepts comma-separated identifiers, optionally dotted, each optionally followed by asc
        // or desc in any case: scsidno desc, t.sclname passes, lower(scsidno) does not.
        String columnS = "[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?";
        return orderbyS.matches(columnS + "(\\s*,\\s*" + columnS + ")*");
    }

    private void updateUnscheduledWithInfo(HashMap inHM, PCLDataLink dlink, secAdd SA, boolean debugBool, scCreateAutoSchedDBase sb, String originS) {
        debugBool = true;
        try {
            // Writes the run-level statistics and the student's grade, GPAs and team on this
            // student's rows in this run that have no section and no student grade, so rows
            // already filled keep their values.
            String yearS = StringUtil.scrub((String) inHM.get("year"));
            String districtS = StringUtil.scrub((String) inHM.get("district"));
            String schoolS = StringUtil.scrub((String) inHM.get("school"));
            String sidnoS = StringUtil.scrub((String) inHM.get("sidno"));
            String stugradeS = StringUtil.scrub((String) inHM.get("stugradeS"));
            String stuteamS = StringUtil.scrub((String) inHM.get("stuteamS"));
            String curryrgpaS = StringUtil.scrub((String) inHM.get("curryrgpaS"));
            String prevyrgpaS = StringUtil.scrub((String) inHM.get("prevyrgpaS"));
            String mostabanreasS = StringUtil.scrub((String) inHM.get("mostabanreasS"));
            String mostabanS = StringUtil.scrub((String) inHM.get("mostabanS"));
            String whoranS = StringUtil.scrub((String) inHM.get("whoranS"));
            String whenranS = StringUtil.scrub((String) inHM.get("whenranS"));

            int ttlabanconflictsI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlabanconflictsI").toString()));
            int ttlsstusnoschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlsstusnoschedI").toString()));
            int ttlstusschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlstusschedI").toString()));
            int ttlrequnotschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlrequnotschedI").toString()));

            String sqlS = "update schedprdauto set scstugrade=?"
                    + ", scgpacuryr=?,scgpaprevyr=?,scstuteam=?"
                    + ",scabanttlconflicts=?,scabanmostabreas=?,scttlstusnosched=?"
                    + ",scmostaban=?,scttlstussched=?,scttlreqnotsched=? where "
                    + "scyear=? and scdistrict=? and scschool=? "
                    + "and scsidno = ? and scwhoran=? and sctimeran=? and (scsec is null or scsec = '') "
                    + "and (scstugrade is null or scstugrade='') ";

            if (sb == null) {
                try {
                    sb = new scCreateAutoSchedDBase();
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

            sqlS += sb.addOriginFilter(originS);

            // GPAs are cut to five characters and the team to 48, as in updateSchedRecInDB.
            try {
                if (curryrgpaS.length() > 5) {
                    curryrgpaS = curryrgpaS.substring(0, 5);
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

            try {
                if (prevyrgpaS.length() > 5) {
                    prevyrgpaS = prevyrgpaS.substring(0, 5);
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

            try {
                if (stuteamS.length() > 48) {
                    stuteamS = stuteamS.substring(0, 48);

                    stuteamS = stuteamS.trim();
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

            PreparedStatement updateSchedPS_ = dlink.prepareStatement(sqlS, false);

            updateSchedPS_.setString(1, stugradeS);
            updateSchedPS_.setString(2, curryrgpaS);
            updateSchedPS_.setString(3, prevyrgpaS);
            updateSchedPS_.setString(4, stuteamS);
            updateSchedPS_.setInt(5, ttlabanconflictsI);
            updateSchedPS_.setString(6, mostabanreasS);
            updateSchedPS_.setInt(7, ttlsstusnoschedI);
            updateSchedPS_.setString(8, mostabanS);
            updateSchedPS_.setInt(9, ttlstusschedI);
            updateSchedPS_.setInt(10, ttlrequnotschedI);
            updateSchedPS_.setString(11, yearS);
            updateSchedPS_.setString(12, districtS);
            updateSchedPS_.setString(13, schoolS);

            updateSchedPS_.setString(14, sidnoS);
            updateSchedPS_.setString(15, whoranS);
            updateSchedPS_.setString(16, whenranS);

            updateSchedPS_.executeUpdate();

        } catch (java.lang.Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.updateUnscheduledWithInfo", e.toString() + ".  Problem updating the unscheduled records information.", e.getStackTrace());
            }
        }
    }

  /**
   * Test to see if a value has already been given the tested time in the auto schedule records
   * (schedprdauto), limited by the origin filter.
   */
  private boolean testExistingTime(
    String whoelemtestS,                                                                            //Required: column holding who
    String timeelemtotestS,                                                                         //Required: column holding the time
    String whototestS,                                                                              //Required
    String testtimeS,                                                                               //Required
    String yearS,
    String districtS,
    String schS,
    PCLDataLink dlink,
    secAdd SA,
    boolean debugBool,
    scCreateAutoSchedDBase sb,
    String originS
  ) throws Exception {
    // Returns true when schedprdauto already holds a row for the year, district and school with
    // whoelemtestS equal to the who value and timeelemtotestS equal to the time, within the origin
    // filter; blank arguments and errors return false.
    boolean timeexistsBool=false;                                                                   //This assumes the best
    
    try {
      if (sb==null) {
        try {sb=new scCreateAutoSchedDBase(); } catch (Exception e) { e.printStackTrace(); }      //Being sure... initialize the object
      }
      if (debugBool) {
        System.out.println("INSIDE OF testExistingTime...testing '"+timeelemtotestS+"'");
      }
      
      if (whoelemtestS==null) { whoelemtestS=""; }
      whoelemtestS=whoelemtestS.trim();
      if (timeelemtotestS==null) { timeelemtotestS=""; }
      timeelemtotestS=timeelemtotestS.trim();
      if (whototestS==null) { whototestS=""; }
      whototestS=whototestS.trim();
      if (testtimeS==null) { testtimeS=""; }
      testtimeS=testtimeS.trim();
      
      if (whoelemtestS.equals("") || timeelemtotestS.equals("") || whototestS.equals("") || testtimeS.equals("")) {
        return timeexistsBool;
      }
      
      // The column names are written into the SQL text, so callers pass fixed names such as
      // scwhoran and sctimeran; the values are bound.
      String sqlS="Select count(1) as cnt from schedprdauto where scyear=? and scdistrict=? and scschool=? and "+
                  whoelemtestS+"=? "+
                  "and "+timeelemtotestS+"=? "+
                  sb.addOriginFilter(originS);
                  
      PreparedStatement tPS=dlink.prepareStatement(sqlS,false);
      tPS.setString(1,yearS);
      tPS.setString(2,districtS);
      tPS.setString(3,schS);
      tPS.setString(4,whototestS);
      tPS.setString(5,testtimeS);
      
      if (debugBool) {
        System.out.println("QUERY TO TEST EXISTING TIME:  "+tPS.toString());
      }
      
      ResultSet tRS=tPS.executeQuery();
      if (tRS!=null) {
        // A count query returns one row, so first positions on it.
        tRS.first();
        String cntS=tRS.getString("cnt");
        if (cntS==null) { cntS=""; }
        cntS=cntS.trim();
        
        if (!cntS.equals("")) {
          if (Integer.parseInt(cntS)>0) {
            timeexistsBool=true;
          }
        }
      }
      try {
        tRS.close(); tRS=null;
      } catch (Exception e) { e.printStackTrace(); }
      try {
        tPS.close(); tPS=null;
      } catch (Exception e) { e.printStackTrace(); }
    } catch (Exception e) {
      e.printStackTrace();
      if (SA!=null) {
        miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.testExistingTime",e.toString()+".  Problem testing for an existing time.",e.getStackTrace());
      }
    }
    
    return timeexistsBool;
  }

//end function testExistingTime

  // build one student record from each row of the data

  public studentRecord[] setPamsData(PamsData data) {

    // One studentRecord per row, in row order, so the map built from them keeps the query order; a
    // column that cannot be read loads as an empty string.
    studentRecord[] stuRecord = null;
    PamsData result = data;

    try {

      stuRecord = new studentRecord[data.getRowCount()];
      result.beforeFirst();

      for (int rowIndex = 0; rowIndex < result.getRowCount(); rowIndex++) {

        result.setRow(rowIndex);

        stuRecord[rowIndex]= new studentRecord();
        stuRecord[rowIndex].setRecnum(loadData("recnum", result));
        stuRecord[rowIndex].setStlname(loadData("stlname", result));
        stuRecord[rowIndex].setStfname(loadData("stfname", result));
        stuRecord[rowIndex].setStmidname(loadData("stmidname", result));
        stuRecord[rowIndex].setStsuffix(loadData("stsuffix", result));
        stuRecord[rowIndex].setStsidno(loadData("stsidno", result));
        stuRecord[rowIndex].setStschool(loadData("stschool", result));
        stuRecord[rowIndex].setStteam(loadData("stteam", result));
        stuRecord[rowIndex].setStgrade(loadData("stgrade", result));
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
    return stuRecord;
  }

//end setPamsData

  private String loadData(String element, PamsData result) {
    // Any exception while reading the column yields the empty string.
    String data = "";
    try {
      data = result.getString(element);
    } catch(Exception e) {}
    return data;
  }

  private String getResourceAutoCount(PCLDataLink dlink,String yearS,String districtS,String schoolS,String timeranS,String whoranS) {
    // Counts resourceauto rows of one run whose origin is NULL or empty, which is how the auto
    // origin is stored; returns the count as text, or an empty string on failure. The time marker
    // comes before the who marker.
    String sectcntS="";
    try {
      PreparedStatement tmsPS=dlink.prepareStatement("select count(1) as reccnt from resourceauto "+
                                        "where reyear=? and redistrict=? "+
                                        "and reschool=? and retimeran=? "+
                                        "and rewhoran=? and (reorigin is null or reorigin='') ",false);
      tmsPS.setString(1,yearS);
      tmsPS.setString(2,districtS);
      tmsPS.setString(3,schoolS);
      tmsPS.setString(4,timeranS);
      tmsPS.setString(5,whoranS);
      ResultSet tmsRS=tmsPS.executeQuery();
      if (tmsRS!=null) {
        if (tmsRS.first()) {
          sectcntS=StringUtil.scrub(tmsRS.getString("reccnt"));
        }
        
        try {tmsRS.close(); tmsRS=null; } catch (Exception e) { e.printStackTrace(); }
      }
      try {tmsPS.close(); tmsPS=null; } catch (Exception e) { e.printStackTrace(); }
    } catch (Exception e) { e.printStackTrace(); }
    
    return sectcntS;    
  }
}
