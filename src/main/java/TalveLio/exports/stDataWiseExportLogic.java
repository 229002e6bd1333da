package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stScantronLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Drives the DataWise cron export. It reads the district's weboptions settings, resolves the years
 * and schools to process, gathers calendar and semester dates, then writes the teacher, student
 * and schedule files in that order.
 */
public class stDataWiseExportLogic{
	
	/**
	 * Only a methodCall of "startCron" does any work. A missing, null or other value returns an
	 * empty PamsData.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd sa) throws Exception{
		PamsData pd = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		System.out.println("INSIDE OF stDataWiseExportLogic - version:  " + getVersion());
		
		String methodCallS = "";
		if (param.containsKey("methodCall")) methodCallS = (String) param.get("methodCall");
		
		if (methodCallS == null) methodCallS = "";
		methodCallS = methodCallS.trim();
		
		if (methodCallS.equals("startCron")){
			pd = startCron(param, dlink, sa);
		}
		
		return pd;
	}
	
	/**
	 * The result always has the single header "error" and one row. That row is a message when the
	 * run stops early or fails, and an empty string when the end of the method is reached without
	 * an exception reaching the outer catch.
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA){
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		
		headV.addElement("error");
		rPD.set_HEADER( (Vector) headV.clone());
		String errorS = "";
		
		try{
			String yearS = "";
			String runyearS = "";
			String districtS = "";
			String schoollistS = "";
			String teafilenameS = "teacherdata.txt";
			String stufilenameS = "studentdata.txt";
			String schedfilenameS = "scheduledata.txt";
			
			String exportpathS = "";
			String procschoolsS = "";
			String gradelevelsS = "";
			
			String currentYearS = "";
			try{
				// If the current-year lookup fails, currentYearS stays empty, and every later rule
				// that falls back to the current year then falls back to an empty value.
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				currentYearS = gy.getDate();
				gy = null;
			} catch (Exception e){
				e.printStackTrace();
				if (SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.startCron", e.getMessage() + "  Problem getting the current year", e.getStackTrace());
				}
			}
			if (currentYearS == null) currentYearS = "";
			currentYearS = currentYearS.trim();
						
			try{
				districtS = (String) inHM.get("district");
			} catch (Exception e){
				e.printStackTrace();
				if (SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.startCron", e.getMessage() + "  Problem getting the district from the hashmap", e.getStackTrace());
				}
			}
			
			districtS = StringUtil.scrub(districtS);
			// Every weboptions lookup below is keyed by district, so nothing can run without one.
			if (districtS.equals("")){
				System.out.println("stDataWiseExportLogic->startCron ::: No district value was found...can not continue");
				dataV.addElement("stDataWiseExportLogic->startCron ::: No district value was found...can not continue");
				rPD.set_ROWS(  (Vector) dataV.clone() );
				return rPD;
			}
			
			// These defaults only survive when the weboptions read throws. Any value read other
			// than "true" (case-insensitive), including an empty one, turns the flag off.
			boolean currYrRunBool = true;
			boolean runByTermBool = true;
			boolean limitToCurrentTermBool = true;
			
			//for the by term run this stores: <yearS, schoolsS>
			HashMap semSchoolsListHM = new HashMap();
			
			try{
				String lcurrS = readWeboptionsValue(districtS, "limitToCurrentTerm", dlink, SA);
				lcurrS = (lcurrS == null) ? "" : lcurrS.trim();
				if (lcurrS.equalsIgnoreCase("true")) limitToCurrentTermBool = true; else limitToCurrentTermBool = false;
			} catch (Exception e){
				e.printStackTrace();
			}
			
			
			try{
				String runByTermS = readWeboptionsValue(districtS, "limitOnTerm", dlink, SA);
				runByTermS = (runByTermS == null) ? "" : runByTermS.trim();
				if (runByTermS.equalsIgnoreCase("true")) runByTermBool = true; else runByTermBool = false;
			} catch (Exception e){
				e.printStackTrace();
			}
			
			String runYearsS = "";
			try{
				runYearsS = readWeboptionsValue(districtS, "runYears", dlink, SA);
				runYearsS = (runYearsS == null) ? "" : runYearsS.trim();
			} catch (Exception e){
				e.printStackTrace();
			}
			
			//only useful for the runByTerm scheme
			String runByTermYearsS = "";
			
			// With no runYears setting, the current year drives both schemes. With a runYears
			// setting, yearS stays empty until the check below.
			if (runYearsS.equals("")){
				//current year will be used
				yearS = currentYearS;
				runByTermYearsS = yearS;
				runYearsS = yearS;//so that it will have something
			} else{
				runByTermYearsS = runYearsS;
			}
			
			if (yearS.equals("")){
				//give the current year???
				System.out.println("stDataWiseExportLogic - THE 'yearS' value was NOT POPULATED...setting it to the current year:");
				// yearS is set to the current year only when runYearsS is non-empty and has no
				// space in it; a value with a space leaves yearS empty.
				if (runYearsS.equals("") || runYearsS.contains(" ")){
					
				} else{
					yearS = currentYearS;
				}
				
			}
			
			
			try{
				procschoolsS = readWeboptionsValue(districtS, "procschools", dlink, SA);
				procschoolsS = (procschoolsS == null) ? "" : procschoolsS.trim();
			} catch (Exception e){
				e.printStackTrace();
				if (SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.startCron", e.getMessage() + "  Problem getting reading the grade levels from weboptions from the hashmap", e.getStackTrace());
				}
			}
			
			if (!runByTermBool){

				// A non-current year is written to year-suffixed files, so a yearS of 2023 gives
				// teacherdata_2023.txt. The cleared currYrRunBool is passed on to the student and
				// schedule builders.
				if (!yearS.equals(currentYearS)){
					currYrRunBool = false;
					System.out.println("stDataWiseExportLogic->startCron ::: appending the year (" + yearS + ") to the file names");
					teafilenameS = "teacherdata_" + yearS + ".txt";
					stufilenameS = "studentdata_" + yearS + ".txt";
					schedfilenameS = "scheduledata_" + yearS + ".txt";
				}
				
				// The non-term run uses one school list for the single year in yearS.
				Vector sponsorSchsV = getSponsorSchools(dlink, SA, yearS, districtS);
				if (sponsorSchsV == null) sponsorSchsV = new Vector(1, 1);
				//get the schools, seperated by a comma
				schoollistS = buildSchList(sponsorSchsV, procschoolsS);
				
				System.out.println();
				System.out.println("stDataWiseExportLogic->startCron ::: yearS:  (" + yearS + ")" + ", runyearS:  (" + runyearS + ") (ok to be empty)" + ", districtS:  (" + districtS + ") " + ", schoollistS:  (" + schoollistS + ") (ok to be empty)");
				System.out.println();
				System.out.println("WILL USE 'yearS' for the year to process.");
				System.out.println();
			} else{
				try{
					runByTermYearsS = runYearsS;
				} catch (Exception e){
					e.printStackTrace();
				}
				System.out.println("stDataWiseExportLogic->startCron ::: RUNNING BY SEMESTER FOR YEARS:  " + runByTermYearsS);
				
				try{
					// runByTermYearsS is a comma-separated list. Blank entries are skipped, and a
					// repeated year replaces that year's earlier list in semSchoolsListHM.
					StringTokenizer stok = new StringTokenizer(runByTermYearsS, ",");
					while (stok.hasMoreTokens()){
						String tyrS = stok.nextToken();
						if (tyrS == null) tyrS = "";
						tyrS = tyrS.trim();
						
						if (!tyrS.equals("")){
							Vector sponsorSchsV = getSponsorSchools(dlink, SA, tyrS, districtS);
							if (sponsorSchsV == null) sponsorSchsV = new Vector(1, 1);
							//get the schools, seperated by a comma
							String tschlistS = schoollistS = buildSchList(sponsorSchsV, procschoolsS);
							sponsorSchsV = null;
							
							semSchoolsListHM.put(tyrS, tschlistS);
							
							System.out.println();
							System.out.println("stDataWiseExportLogic->startCron (BY SEMESTER) ::: tyrS:  (" + tyrS + ")" + ", districtS:  (" + districtS + ") " + ", schoollistS:  (" + schoollistS + ") (ok to be empty)");
							System.out.println();
						}
					}//end of while for stok parsing
				} catch (Exception e){
					e.printStackTrace();
				}
				
				//if there are no items in this HM then return so no records get generated
				if (semSchoolsListHM.isEmpty()) {
					String msgS = "NO SCHOOLS WERE FOUND FOR ANY YEARS FOR THE 'BY SEMESTER' RUN...NO RECORDS CAN BE GENERATED !!!  STOPPING THE PROGRAM";
					System.out.println("");
					System.out.println(msgS);
					System.out.println("");
					
					dataV.addElement("stDataWiseExportLogic->startCron ::: " + msgS + "..." + "can not continue");
					rPD.set_ROWS(  (Vector) dataV.clone() );
					return rPD;
				}
			} //end of the else for the run by term logic
			

			try{
				exportpathS = readWeboptionsValue(districtS, "exportpath", dlink, SA);
				exportpathS = (exportpathS == null) ? "" : exportpathS.trim();
				
			} catch (Exception e){
				e.printStackTrace();
				if (SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.startCron", e.getMessage() + "  Problem getting reading the export path from weboptions from the hashmap", e.getStackTrace());
				}
			}
			
			if (exportpathS == null) exportpathS = "";
			exportpathS = exportpathS.trim();
			// An empty export path falls back to /tmp/, which is why the log below warns about it.
			if (exportpathS.equals("")) exportpathS = "/tmp/";
			
			
			try{
				gradelevelsS = readWeboptionsValue(districtS, "gradelevels", dlink, SA);
				gradelevelsS = (gradelevelsS == null) ? "" : gradelevelsS.trim();
				
				if (!gradelevelsS.equals("")){
					try{
						gradelevelsS = StringUtil.formatCSV(gradelevelsS);
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
				if (SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.startCron", e.getMessage() + "  Problem getting reading the grade levels from weboptions from the hashmap", e.getStackTrace());
				}
			}
			
			System.out.println("");
			System.out.println("IN DataWise export...exportpathS is:  (" + exportpathS + ")");
			System.out.println("IF THE EXPORT PATH IS 'tmp' THEN NEED TO VERIFY THE WEBOPTIONS ENTRY FOR PARAMETER 'exportpath'");
			System.out.println("");
			
			HashMap semDatesTypeHM = new HashMap();
			HashMap calStartEndDatesHM = new HashMap();
			
			// The term run looks up calendars for every run year, and the non-term run for yearS
			// only.
			String tmpyrlistS = runByTermYearsS;
			if (!runByTermBool) tmpyrlistS = yearS;
			
			tmpyrlistS = StringUtil.scrub(tmpyrlistS);
			try{
				if (!tmpyrlistS.equals("")){
					//these are NOT supposed to have single quotes around them
					if (!tmpyrlistS.contains("'")){
						tmpyrlistS = StringUtil.formatCSV(tmpyrlistS);
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			
			System.out.println("stDataWiseExportLogic - tmpyrlistS:  (" + tmpyrlistS + ")");
			
			//need to get the start and end dates for each school year (or for all the by term years) for the district
			try{
				PCLCalendarType10Record cal10 = new PCLCalendarType10Record(dlink.getConnection());
				StringTokenizer ytok = new StringTokenizer(tmpyrlistS, ",");
				
				System.out.println("*** stDataWiseExportLogic - ABOUT TO PROCESS 'tmpyrlistS':  (" + tmpyrlistS + ") in the tokenizer where ytok count tokens " + "is:  (" + ytok.countTokens() + ")");
				
				HashMap calHM = new HashMap();
				
				while (ytok.hasMoreTokens()){
					String cyearS = ytok.nextToken().toString();
					if (cyearS == null) cyearS = "";
					cyearS = cyearS.trim();
					cyearS = cyearS.replaceAll("'", "");
					
					// Calendar entries are keyed by year + district + school concatenated, so
					// 2024, D1 and S5 give "2024D1S5". The dates are stored under that key
					// prefixed with "START" and "END".
					calHM = cal10.getCalendarDates(cyearS, districtS, "");
					if (calHM == null) calHM = new HashMap();
					
					String schlistS = "";
					try{
						//for term runs schlistS will be the school list for the year being processed
						//for non-term runs, schlistS will be empty
						if (semSchoolsListHM.containsKey(cyearS)){
							schlistS = (String) semSchoolsListHM.get(cyearS);
						}
					} catch (Exception e){
						e.printStackTrace();
					}
					
					// For the non-term run semSchoolsListHM is empty, so this loop adds nothing
					// and calStartEndDatesHM stays empty.
					StringTokenizer stok = new StringTokenizer(schlistS, ",");
					while (stok.hasMoreTokens()){
						String spschoolS = stok.nextToken();
						if (spschoolS == null) spschoolS = "";
						spschoolS = spschoolS.trim();
						spschoolS = spschoolS.replaceAll("'", "");
						
						//if the calendar has a calendar for the year/district/school then pull the start and end dates from it
						if (!spschoolS.equals("") && calHM.containsKey(cyearS + districtS + spschoolS)){
							Vector dV = (Vector) calHM.get(cyearS + districtS + spschoolS);
							if (dV == null) dV = new Vector(1, 1);
							
							if (dV.size() > 0){
								String sdateS = dV.elementAt(0).toString();
								sdateS = StringUtil.scrub(sdateS);
								
								String edateS = dV.elementAt(1).toString();
								edateS = StringUtil.scrub(edateS);
								
								calStartEndDatesHM.put("START" + cyearS + districtS + spschoolS, sdateS);//start date
								calStartEndDatesHM.put("END" + cyearS + districtS + spschoolS, edateS);//end date
								edateS = null;
							}
						} //end if the school is in the calendar hashmap
					}//end of while for parsing all the schools
				}//end of while for parsing all the requested years
				calHM = null;
			} catch (Exception e){
				e.printStackTrace();
				if (SA != null){
					miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.startCron", e.getMessage() + "  Problem getting the calendar end dates", e.getStackTrace());
				}
			}
			
			stScantronLogic slogic = null;
			try{
				slogic = new stScantronLogic();
			} catch (Exception e){
				e.printStackTrace();
			}
			
			String currdate = "";
			try{
				// The run date is formatted as MM/dd/yyyy, with two-digit month and day and a
				// four-digit year, in the JVM's default time zone. It is handed to every builder.
				SimpleDateFormat dateform = new SimpleDateFormat();
				String dateformat = "MM/dd/yyyy";
				GregorianCalendar realDate = new GregorianCalendar();
				dateform.applyPattern(dateformat);
				currdate = dateform.format(realDate.getTime());
				currdate = (currdate == null) ? "" : currdate.trim();
			} catch (Exception e){
				e.printStackTrace();
			}
			
			//get the sem 1 and sem 2 start/end dates
			try{
				// The semester dates are read from the first row of the returned PamsData, which
				// must be a HashMap. On any failure semDatesTypeHM stays an empty map.
				PamsData semPD = getSemStartEndDatesSchedType(tmpyrlistS, districtS, dlink, calStartEndDatesHM);
				if (semPD != null){
					semDatesTypeHM = (HashMap) semPD.get_ROWS().elementAt(0);
				}
				semPD = null;
			} catch (Exception e){
				e.printStackTrace();
			}
			System.out.println("");
			System.out.println("");
			System.out.println("ABOUT TO SHOW CONTENTS OF 'calStartEndDatesHM'...");
			if (calStartEndDatesHM == null){
				System.out.println("calStartEndDatesHM was null...setting it to empty");
			} else{
				try{
					Iterator sIT = calStartEndDatesHM.keySet().iterator();
					while (sIT.hasNext()){
						String keyS = sIT.next().toString();
						keyS = (keyS == null) ? "" : keyS.trim();
						System.out.println("calStartEndDatesHM key:  (" + keyS + ") ::: VALUE:  " + calStartEndDatesHM.get(keyS).toString());
					}//end of while for iterator
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			
			
			System.out.println("");
			System.out.println("");
			System.out.println("RETURNED FROM CALL TO getSemStartEndDatesSchedType...");
			if (semDatesTypeHM == null){
				System.out.println("semDatesTypeHM was null...setting it to empty");
			} else{
				try{
					System.out.println("ABOUT TO SHOW CONTENTS OF semDatesTypeHM");
					Iterator sIT = semDatesTypeHM.keySet().iterator();
					while (sIT.hasNext()){
						String keyS = sIT.next().toString();
						keyS = (keyS == null) ? "" : keyS.trim();
						System.out.println("semDatesTypeHM key:  (" + keyS + ") ::: VALUE:  " + semDatesTypeHM.get(keyS).toString());
					}//end of while for iterator
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			
			
			
			
			// --- TEACHER DATA EXPORT
			//need to get the teacher file created
			try{
				// Each export has its own try block, so a failure in one file does not stop the
				// files after it.
				buildTeacherDataFile(yearS, districtS, schoollistS, SA, dlink, teafilenameS, exportpathS, 
						runByTermBool, semSchoolsListHM, runByTermYearsS, semDatesTypeHM, slogic, 
						currdate, limitToCurrentTermBool, currentYearS);
			} catch (Exception e){
				//keep running
				e.printStackTrace();
			}
			
			
			// --- STUDENT DATA EXPORT
			//and now the student file
			//BUT need to capture the sidnos in a params to use it to limit the records for the schedule data file
			Vector sidnoschoolsV = new Vector(1, 1);
			try{
				PamsData stuPD = buildStudentData(yearS, districtS, schoollistS, SA, dlink, stufilenameS, exportpathS, 
						currYrRunBool, runByTermBool, semSchoolsListHM, runByTermYearsS, currentYearS, 
						semDatesTypeHM, calStartEndDatesHM, slogic, currdate, limitToCurrentTermBool, 
						gradelevelsS, procschoolsS);
				if (stuPD == null) stuPD = new PamsData(new Vector(1,1), new Vector(1,1));
				if (stuPD.getRowCount() > 0){
					try{
						Vector tV = stuPD.get_ROWS();
						if (tV == null) tV = new Vector(1,1);
						if (tV.size() > 0){
							sidnoschoolsV = (Vector) tV.elementAt(0);
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				else{
					System.out.println("stDataWiseExportLogic->startCron ::: No information was returned from the method 'buildStudentData'");
				}
				stuPD = null;
				if (sidnoschoolsV == null) sidnoschoolsV = new Vector(1, 1);
				if (sidnoschoolsV.isEmpty()){
					System.out.println("********************");
					System.out.println("THE VECTOR STORING THE STUDENT'S SIDNOS + SCHOOLS IS EMPTY FOR YEAR:  (" + yearS + ")...NO SCHEDULE DATA CAN BE BUILT");
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			
			
			// --- SCHEDULE DATA EXPORT
			//need to get the schedule file created
			try{
				buildScheduleData(yearS, districtS, schoollistS, SA, dlink, schedfilenameS, exportpathS, currYrRunBool, 
						sidnoschoolsV, runByTermBool, semSchoolsListHM, runByTermYearsS, semDatesTypeHM, 
						calStartEndDatesHM, slogic, currdate, limitToCurrentTermBool, currentYearS, 
						gradelevelsS);
			} catch (Exception e){
				//keep running
				e.printStackTrace();
			}
		} catch (Exception e){
			// Anything not caught by the inner blocks ends the run here, and its message becomes
			// the single result row.
			e.printStackTrace();
			System.out.println("stDataWiseExportLogic->startCron ::: Problem running the 'DataWise' cron");
			errorS = e.getMessage() + "  Problem running the 'DataWise' cron";
			if (SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.startCron", e.getMessage() + "  Problem running the 'DataWise' cron", e.getStackTrace());
			}
		}
		
		
		try{
			// This row is always added, even when errorS is empty, so callers can read row 0
			// without a size check.
			dataV.addElement(errorS);
			rPD.set_ROWS(  (Vector) dataV.clone() );
		} catch (Exception e){
			e.printStackTrace();
			if (SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.startCron", e.getMessage() + "  Problem getting storing the export information in the pams data object", e.getStackTrace());
			}
		}
		
		return rPD;
	}
	
}
