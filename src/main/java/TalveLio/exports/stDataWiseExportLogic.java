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
import TalveLio.sched.reMastEditorLogic;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import java.io.File;
import java.sql.ResultSet;
import TalveLio.sped.isSped;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.Date;
import TalveLio.misc.isInCodeStore;
import java.sql.PreparedStatement;
import java.io.FileWriter;
import java.io.PrintWriter;
import TalveLio.misc.manReader;
import java.sql.SQLException;
import TalveLio.misc.SetupValue;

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
	

    /**
     * Returns header "masterScheduleRecords" with one row per kept record. Each row is a
     * one-element Vector holding an scMastSchedRecord with staff number, teacher and school. If
     * the outer block throws, the returned PamsData is the empty one.
     */
    private PamsData getMasterScheduleRecords(String yearS, String districtS, String schoollistS, secAdd SA, PCLDataLink dlink, boolean runByTermBool, int proctermI, HashMap semDatesTypeHM, boolean limitCurrTermBool, Vector schedTypesV, stScantronLogic slogic, String currdate) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("masterScheduleRecords");
        try {
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            if( schoollistS == null ) {
                schoollistS = "";
            }
            schoollistS = schoollistS.trim();
            if( !schoollistS.equals("") ) {
                // A list that already contains quotes is treated as formatted and passed through
                // unchanged. Only a raw list goes through formatCSV.
                if( !schoollistS.contains("'") ) {
                    schoollistS = StringUtil.formatCSV(schoollistS);
                }
            }
            reMastEditorLogic rlogic = new reMastEditorLogic();
            HashMap extrasHM = new HashMap();
            // The school-then-grade order is what lets the loop detect a change of school or grade
            // by comparing against the previous row.
            extrasHM.put("orderby", "reschool,regrade");
            ResultSet mschedRS = null;
            String errorS = "";
            try {
                PamsData readPD = rlogic.rereadResourceRecords(false, "resource", schoollistS, true, yearS, districtS, "-1", "99", "01", "99", false, "restaffnum,reteacher,reschool,regrade,revocdistrict,revocschool,resemester,resemester2,resemester3,resemester4", true, dlink, "", extrasHM);
                // Row 0 of the read result is the ResultSet and row 1 is an error string. A blank
                // error string means the read succeeded.
                mschedRS = (ResultSet)readPD.get_ROWS().elementAt(0);
                errorS = (String)readPD.get_ROWS().elementAt(1);
                errorS = errorS == null ? "" : errorS.trim(); 
            } catch( Exception e ) {
                e.printStackTrace();
            }
            if( !errorS.equals("") ) {
                System.out.println("Datawise Export Logic: an error was returned from call to read the master schedule records:  " + errorS);
            }
            if( mschedRS != null && mschedRS.first() ) {
                int numrowsI = 0;
                // Moving to the last row gives the row count used to size the array. beforeFirst()
                // then rewinds so the loop starts at row one, which needs a scrollable result set.
                // Filtered rows leave unused trailing slots in the array.
                mschedRS.last();
                numrowsI = mschedRS.getRow();
                mschedRS.beforeFirst();
                scMastSchedRecord[] ms = new scMastSchedRecord[numrowsI];
                int ndxI = -1;
                String currsemeS = "";
                String lastschS = "";
                String lastgdS = "";
                while( mschedRS.next() ) {
                    try {
                        String schS = StringUtil.scrub(mschedRS.getString("reschool"));
                        String vdistS = StringUtil.scrub(mschedRS.getString("revocdistrict"));
                        String vschS = StringUtil.scrub(mschedRS.getString("revocschool"));
                        schS = StringUtil.scrub(schS);
                        vdistS = StringUtil.scrub(vdistS);
                        vschS = StringUtil.scrub(vschS);
                        // A blank vocational district means the row belongs to the requested
                        // district and to its own school. A blank vocational school alone falls
                        // back to the row's own school.
                        if( vdistS.equals("") ) {
                            vdistS = districtS;
                            vschS = schS;
                        }
                        if( vschS.equals("") ) {
                            vschS = schS;
                        }
                        // Only rows whose effective district and school both match the request are
                        // exported.
                        if( !vschS.equals(schS) || !vdistS.equals(districtS) ) {
                            //record belongs to another district/school
                            continue;
                        }
                        if( limitCurrTermBool ) {
                            // The current semester is looked up again only when the school or
                            // grade differs from the previous kept row. This relies on the read
                            // being ordered by reschool,regrade. A blank semester counts as "1".
                            if( !schS.equals(lastschS) || !lastgdS.equals(StringUtil.scrub(mschedRS.getString("regrade"))) ) {
                                try {
                                    currsemeS = slogic.getCurrentSemester(yearS, schS, mschedRS.getString("regrade"), districtS, schedTypesV, dlink, currdate);
                                    currsemeS = currsemeS == null ? "" : currsemeS.trim();
                                    if( currsemeS.equals("") ) {
                                        currsemeS = "1";
                                    }
                                    // In current-term mode this replaces the term passed in by the
                                    // caller. If the lookup throws, proctermI keeps the value from
                                    // the previous school/grade.
                                    proctermI = convertSemToTerm(semDatesTypeHM, currsemeS, StringUtil.scrub(mschedRS.getString("regrade")), yearS, schS);
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Set after the district/school filter, so rows from other schools do not
                        // reset the change detection on line 84.
                        lastschS = schS;
                        lastgdS = StringUtil.scrub(mschedRS.getString("regrade"));
                        // Semester filtering applies only in by-term runs. Other runs keep every
                        // matching row regardless of its semester flags.
                        if( runByTermBool && testSemesterValue(semDatesTypeHM, schS, mschedRS, proctermI, yearS, districtS, limitCurrTermBool) ) {
                            //record is not scheduled in a semester of the term being processed
                            continue;
                        }
                    } catch( Exception e ) {
                        e.printStackTrace();
                    }
                    ndxI++;
                    ms[ndxI] = new scMastSchedRecord();
                    ms[ndxI].setStaffnum(StringUtil.scrub(mschedRS.getString("restaffnum")));
                    ms[ndxI].setTeacher(StringUtil.scrub(mschedRS.getString("reteacher")));
                    ms[ndxI].setSchool(StringUtil.scrub(mschedRS.getString("reschool")));
                    Vector rowV = new Vector();
                    rowV.add(ms[ndxI]);
                    dataV.add((Vector)rowV.clone());
                    rowV = null;
                }
                ms = null;
                rPD = new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
            } else {
                scMastSchedRecord[] ms = new scMastSchedRecord[1];
                ms[0].setStaffnum(StringUtil.scrub(mschedRS.getString("restaffnum")));
                ms[0].setTeacher(StringUtil.scrub(mschedRS.getString("reteacher")));
                ms[0].setSchool(StringUtil.scrub(mschedRS.getString("reschool")));
                Vector rowV = new Vector();
                rowV.add(ms[0]);
                dataV.add((Vector)rowV.clone());
                rowV = null;
                rPD = new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
                ms = null;
            }
            // Runs whether or not rows were found, so the result set is closed after either
            // branch.
            try {
                mschedRS.close();
                mschedRS = null;
            } catch( Exception e ) {
                e.printStackTrace();
            }
            rlogic = null;
        } catch( Exception e ) {
            e.printStackTrace();
            if( SA != null ) {
                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getMasterScheduleRecords", e.getMessage()+"  Problem building the master schedule records", e.getStackTrace());
            }
        }
        return rPD;
    }

    /**
     * Returns true when the row should be skipped, meaning none of its semester flags falls in the
     * semesters open to proctermI. It also returns true when reading the row throws, so such rows
     * are dropped.
     */
    private boolean testSemesterValue(HashMap semDatesTypeHM, String schS, ResultSet mschedRS, int proctermI, String yearS, String districtS, boolean limitCurrTermBool) {
        boolean skipB = true;
        try {
            String availSemsS = "1,2,3,4";
            String gradeS = mschedRS.getString("regrade");
            if( gradeS == null ) {
                gradeS = "";
            }
            gradeS = gradeS.trim();
            // Grades are padded to two digits before the map lookup, e.g. "5" becomes "05". A
            // blank grade stays blank.
            if( !gradeS.equals("") ) {
                if( gradeS.length() < 2 ) {
                    gradeS = "0"+gradeS;
                }
            }
            String schedtypeS = "";
            schedtypeS = getScheduleTypeFromMap(semDatesTypeHM, yearS, schS, gradeS);
            // When no type is found for the year, school and grade, the row is treated as a
            // two-semester type 6.
            if( schedtypeS.equals("") ) {
                System.out.println("DID NOT FIND A SCHEDULE TYPE FOR YR:  " + yearS + ", SCH:  " + schS + ", AND GRADE:  " + gradeS + ", and term:  (" + proctermI + ")...defaulted to type 6 (2 semesters)");
                schedtypeS = "6";
            }
            // Types 6 and 9 have two semesters, so each term maps to one semester: term 1 to
            // semester 1, any other term to semester 2. Every other type maps term 1 to semesters
            // 1 and 2, and any other term to semesters 3 and 4.
            if( schedtypeS.equals("6") || schedtypeS.equals("9") ) {//both of these are 2 semester schools
                if( proctermI == 1 ) {
                    availSemsS = "1";
                } else {
                    availSemsS = "2";
                }
            } else {
                if( !limitCurrTermBool ) {
                    if( proctermI == 1 ) {
                        availSemsS = "1,2";
                    } else {
                        availSemsS = "3,4";
                    }
                } else {
                    if( proctermI == 1 ) {
                        availSemsS = "1,2";
                    } else {
                        availSemsS = "3,4";
                    }
                }
            }
            String s1S = StringUtil.scrub(mschedRS.getString("resemester"));
            String s2S = StringUtil.scrub(mschedRS.getString("resemester2"));
            String s3S = StringUtil.scrub(mschedRS.getString("resemester3"));
            String s4S = StringUtil.scrub(mschedRS.getString("resemester4"));
            // The contains() checks on availSemsS work only because the semester numbers are
            // single digits. A row is kept if any of its four flags is "Y" for an open semester.
            if( s1S.equals("Y") && availSemsS.contains("1") ) {
                skipB = false;
            }
            if( s2S.equals("Y") && availSemsS.contains("2") ) {
                skipB = false;
            }
            if( s3S.equals("Y") && availSemsS.contains("3") ) {
                skipB = false;
            }
            if( s4S.equals("Y") && availSemsS.contains("4") ) {
                skipB = false;
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return skipB;
    }

    /**
     * Writes one teacher file per year and term. Returns header "buildokBool" and a row holding
     * the Boolean outcome, which is false when the export path could not be prepared.
     */
    private PamsData buildTeacherDataFile(String yearS, String districtS, String schoollistS, secAdd SA, PCLDataLink dlink, String outfilenameS, String exportpathS, boolean runByTermBool, HashMap semSchoolsListHM, String yearsListS, HashMap semDatesTypeHM, stScantronLogic slogic, String currdate, boolean limitToCurrentTermBool, String curryrS) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("buildokBool");
        
        boolean buildokBool = false;
        boolean success = false;
        try {
            // A blank export path skips directory creation.
            if( !exportpathS.equals("") ) {
                System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  " + exportpathS);
                success = (new File(exportpathS)).mkdirs();
                success = true;
            }
        } catch( Exception e ) {
            e.printStackTrace();
            if( SA != null ) {
                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem creating the 'folder' to export the DataWise data to", e.getStackTrace());
            }
            try {
                dataV.addElement(buildokBool);
                rPD.set_HEADER((Vector)headV.clone());
                rPD.set_ROWS((Vector)dataV.clone());
            } catch( Exception e2 ) {
                e2.printStackTrace();
                System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem building the error to return for the 'teacher file' export location creation process.");
                if( SA != null ) {
                    miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e2.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process.", e2.getStackTrace());
                }
            }
            return rPD;
        }
        
        if( !success ) {
            try {
                System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Program did NOT successfully build the export path:  (" + exportpathS + ")");
                dataV.addElement(buildokBool);
                rPD.set_HEADER((Vector)headV.clone());
                rPD.set_ROWS((Vector)dataV.clone());
            } catch( Exception e ) {
                e.printStackTrace();
                System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem building the error to return for the 'teacher file' export location creation process result.");
                if( SA != null ) {
                    miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process result.", e.getStackTrace());
                }
            }
            return rPD;
        }
        
        try {
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            outfilenameS = StringUtil.scrub(outfilenameS);
            exportpathS = StringUtil.scrub(exportpathS);
            if( schoollistS == null ) {
                schoollistS = "";
            }
            schoollistS = schoollistS.trim();
            // When not running by term, only yearS is processed and yearsListS is ignored.
            if( !runByTermBool ) {
                yearsListS = yearS;
            }
            StringTokenizer ytok = new StringTokenizer(yearsListS, ",");
            
            System.out.println();
            System.out.println("*** DataWise EXPORT ::: PROCESSING MASTER SCHEDULE FOR NUMBER OF YEARS 'ytok':  (" + ytok.countTokens() + ")" + ", yearsListS is:  (" + yearsListS + "), runByTermBool is:  " + runByTermBool);
            System.out.println();
            while( ytok.hasMoreTokens() ) {
                String eyearS = ytok.nextToken();
                if( eyearS == null ) {
                    eyearS = "";
                }
                eyearS = eyearS.trim();

                // Two passes, one each for term 1 and term 2, when running by term. Current-term
                // mode needs only one pass because the term is worked out per school and grade
                // inside getMasterScheduleRecords.
                int numTermsLoopsI = 2;
                if( !runByTermBool ) {//if not running for term 1 and 2 (only running to get the current term/semester) then just set the loops to 1 
                    numTermsLoopsI = 1;
                }

                Vector schedTypesV = new Vector(1,1);
                if( limitToCurrentTermBool ) {
                    schedTypesV = getSchedTypes(eyearS, districtS, dlink);
                    if( schedTypesV == null ) {
                        schedTypesV = new Vector(1,1);
                    }
                    numTermsLoopsI = 1;
                }
                
                String tschlistS = schoollistS;
                try {
                    // A per-year school list, when present, replaces the caller's list for that
                    // year only.
                    if( runByTermBool && semSchoolsListHM.containsKey(eyearS) ) {
                        tschlistS = (String)semSchoolsListHM.get(eyearS);
                    }
                } catch( Exception e ) {
                    e.printStackTrace();
                }
                System.out.println();
                System.out.println("*** DataWise EXPORT ::: PROCESSING MASTER SCHEDULE FOR 'numTermsLoopsI':  (" + numTermsLoopsI + ")");
                System.out.println();
                for( int termI=1;termI<=numTermsLoopsI;termI++ ) {
                    PamsData mpd = getMasterScheduleRecords(eyearS, districtS, tschlistS, SA, dlink, runByTermBool, termI, semDatesTypeHM, limitToCurrentTermBool, schedTypesV, slogic, currdate);
                    if( mpd == null ) {
                        mpd = new PamsData();
                    }
                    Vector sectRowsV = new Vector(1,1);
                    try {
                        if( mpd.getRowCount() > 0 ) {
                            sectRowsV = mpd.get_ROWS();
                        } else {
                            System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: No master schedule data was found to process for the input criteria");
                        }
                    } catch( Exception e ) {
                        e.printStackTrace();
                        System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem getting the master schedule records");
                        if( SA != null ) {
                            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem getting the master schedule records", e.getStackTrace());
                        }
                    }
                    mpd = null;
                    if( sectRowsV == null ) {
                        sectRowsV = new Vector(1,1);
                    }
                    try {
                        String idS = "";
                        String nameS = "";
                        String schoolS = "";
                        scMastSchedRecord msr = null;
                        Vector existsV = new Vector(1,1);
                        Vector exportdataV = new Vector(1,1);
                        for( int sI=0;sI<sectRowsV.size();sI++ ) {
                            Vector mtmpV = (Vector)sectRowsV.elementAt(sI);
                            if( mtmpV == null ) {
                                mtmpV = new Vector(1,1);
                            }
                            if( !mtmpV.isEmpty() ) {
                                msr = (scMastSchedRecord)mtmpV.elementAt(0);
                                idS = msr.getStaffnum();
                                nameS = msr.getTeacher();
                                schoolS = msr.getSchool();
                                idS = StringUtil.scrub(idS);
                                nameS = StringUtil.scrub(nameS);
                                schoolS = StringUtil.scrub(schoolS);
                                if( !schoolS.equals("") ) {
                                    // School numbers are left-padded to three digits, e.g. "7"
                                    // becomes "007". A blank school stays blank.
                                    while( schoolS.length() < 3 ) {
                                        schoolS = "0"+schoolS;
                                    }
                                }
                                String fnameS = "";
                                String lnameS = "";
                                try {
                                    // The name is split as last name first. Text before the first
                                    // space becomes the last name and the next word becomes the
                                    // first name. For example, "DOE JANE Q" gives last "DOE" and
                                    // first "JANE", and the rest is dropped. A name with no space
                                    // goes entirely into the last name.
                                    if( !nameS.equals("") ) {
                                        lnameS = nameS;
                                        if( nameS.indexOf(" ", 0) > -1 ) {
                                            lnameS = nameS.substring(0, nameS.indexOf(" ", 0));
                                            fnameS = nameS.substring(nameS.indexOf(" ", 0));
                                            fnameS = fnameS.trim();
                                            if( fnameS.indexOf(" ", 0) > -1 ) {
                                                fnameS = fnameS.substring(0, fnameS.indexOf(" ", 0));
                                            }
                                            lnameS = lnameS.trim();
                                            fnameS = fnameS.trim();
                                        }
                                    }
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                    System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem building the first and last name for the teacher data");
                                    if( SA != null ) {
                                        miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem building the first and last name for the teacher data", e.getStackTrace());
                                    }
                                }
                                try {
                                    // Duplicates are detected by staff number joined to the padded
                                    // school. existsV is rebuilt for each term loop, so one
                                    // teacher may appear in the file of each term.
                                    if( existsV.contains(idS+""+schoolS) ) {
                                        continue;
                                    }
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                }
                                existsV.addElement((idS+""+schoolS));
                                try {
                                    Vector tV = new Vector(1,1);
                                    tV.addElement(idS);//0
                                    tV.addElement(fnameS);//1
                                    tV.addElement(lnameS);//2
                                    tV.addElement(schoolS);//3
                                    tV.addElement("");//4
                                    exportdataV.addElement((Vector)tV.clone());
                                    tV = null;
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                    System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem storing the master schedule values for export to");
                                    if( SA != null ) {
                                        miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem storing the master schedule values for export to " + exportpathS + "/" + outfilenameS, e.getStackTrace());
                                    }
                                }
                            }
                        }
                        existsV = null;
                        msr = null;
                        Vector theadersV = new Vector(1,1);
                        // The header order must match the column order built into tV on lines
                        // 388-392. Alternate ID is always written blank.
                        theadersV.addElement("id");//0, idS
                        theadersV.addElement("First Name");//1, fnameS
                        theadersV.addElement("Last Name");//2, lnameS
                        theadersV.addElement("School");//3, schoolS
                        theadersV.addElement("Alternate ID");//4, ""
                        if( exportdataV == null ) {
                            exportdataV = new Vector(1,1);
                        }
                        String errorS = "";
                        // An empty export still goes to exportVector, and its result decides the
                        // flag.
                        if( exportdataV.size() < 1 ) {
                            buildokBool = false;
                        }
                        
                        // By-term runs add year and term to the name, e.g. "teach.txt" for year X,
                        // term 2 becomes "teach_X_2.txt". The current year in current-term mode
                        // keeps the plain name. If the name has no ".txt", substring throws and
                        // the plain name is used.
                        String expoutfilenameS = outfilenameS;
                        //IF RUNNING TERM 1 AND TERM 2 DATAWISE EXPORT THEN APPEND THE YEAR AND THE TERM TO THE OUTPUT FILENAME
                        if( runByTermBool ) {
                            //ONLY WHEN THE YEAR BEING PROCESSED IS NOT THE CURRENT YEAR OR THE EXPORT IS NOT LIMITED TO THE CURRENT TERM
                            if( !eyearS.equals(curryrS) || !limitToCurrentTermBool ) {
                                try {
                                    expoutfilenameS = outfilenameS.substring(0, outfilenameS.indexOf(".txt"));
                                    expoutfilenameS = expoutfilenameS+"_"+eyearS+"_"+termI+".txt";
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        System.out.println();
                        System.out.println("ABOUT TO EXPORT THE TEACHER DATA TO:  (" + exportpathS + expoutfilenameS + ")");
                        System.out.println();
                        PamsData ePD = exportVector(expoutfilenameS, exportdataV, theadersV, exportpathS, SA);
                        exportdataV = null;
                        theadersV = null;
                        if( ePD == null ) {
                            ePD = new PamsData();
                        }
                        try {
                            // A non-blank first row in the export result is an error and records
                            // false. An empty result or a blank first row counts as success.
                            if( ePD.getRowCount() > 0 ) {
                                Vector eV = ePD.get_ROWS();
                                if( eV == null ) {
                                    eV = new Vector(1,1);
                                }
                                if( eV.size() > 0 ) {
                                    errorS = eV.elementAt(0).toString();
                                    if( errorS == null ) {
                                        errorS = "";
                                    }
                                    errorS = errorS.trim();
                                    if( !errorS.equals("") ) {
                                        try {
                                            dataV.addElement(false);
                                            rPD.set_HEADER((Vector)headV.clone());
                                            rPD.set_ROWS((Vector)dataV.clone());
                                        } catch( Exception e ) {
                                            e.printStackTrace();
                                            System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem getting the error returned from call to export the teacher file data");
                                            if( SA != null ) {
                                                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem getting the error returned from call to export the teacher file data", e.getStackTrace());
                                            }
                                        }
                                    } else {
                                        buildokBool = true;
                                    }
                                } else {
                                    buildokBool = true;
                                }
                            } else {
                                buildokBool = true;
                            }
                        } catch( Exception e ) {
                            e.printStackTrace();
                            System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem processing the master schedule records");
                            if( SA != null ) {
                                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem processing the master schedule records", e.getStackTrace());
                            }
                        }
                        ePD = null;
                    } catch( Exception e ) {
                        e.printStackTrace();
                        System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem processing the master schedule records");
                        if( SA != null ) {
                            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem processing the master schedule records", e.getStackTrace());
                        }
                    }
                }
            }
        } catch( Exception e ) {
            e.printStackTrace();
            System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem building the master schedule records");
            if( SA != null ) {
                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem building the master schedule records", e.getStackTrace());
            }
        }
        
        // The flag appended here reflects the outcome of the last export attempted.
        try {
            dataV.addElement(buildokBool);
            rPD.set_HEADER((Vector)headV.clone());
            rPD.set_ROWS((Vector)dataV.clone());
        } catch( Exception e ) {
            e.printStackTrace();
            System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem storing the master schedule 'built ok' flag");
            if( SA != null ) {
                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem storing the master schedule 'built ok' flag", e.getStackTrace());
            }
        }
        
        dataV = null;
        headV = null;
        
        return rPD;
    }

    /**
     * Builds and writes the student export for each year in the list, each term pass and each
     * school. The return value is never null: its header is "sidnoschoolsV" and its single row
     * holds the Vector of keys. Problems are logged and printed, not thrown, and processing
     * continues wherever a step can be skipped.
     */
    private PamsData buildStudentData (String yearS, String districtS, String schoolS, 
                                        secAdd SA, PCLDataLink dlink, String datawiseStuFileNameS, 
                                        String exportpathS, boolean currYrRunBool, boolean runByTermBool,
                                        HashMap semEnrollsHM,String yearsListS, String curryrS,
										HashMap semDatesTypeHM, HashMap calStartEndDatesHM, stScantronLogic slogic,
										String processingDateS, boolean limitToCurrentTermBool, String gradelevelsS,
                                        String procschoolsS)
    {
    
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        Vector sidnoschoolsV = new Vector(1,1);
        
        // The header name and the single-row layout are what callers read to get the exported
        // keys.
        headV.addElement("sidnoschoolsV");

        boolean buildokBool = false;
        
        boolean success = false;
        
        // Create the path to export the files that are needed.
        try
        {
            // An empty export path leaves success false, so the method returns the empty key list
            // below without exporting anything. A null path throws and takes the catch branch with
            // the same result.
            if (!exportpathS.equals(""))
            {
                System.out.println("stDataWiseExportLogic->buildStudentData ::: GOING TO TRY TO CREATE new File(exportpathS) "+
                                   "where exportpathS is:  " + exportpathS);
                success = new File(exportpathS).mkdirs();
                success = true;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (SA!=null)
            {
                miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
                                              e.getMessage()+"  Problem creating the 'folder' to export the DataWise data to",e.getStackTrace());
            }
            
            // Put the sidnos and schools into the pams data object.
            try
            {
                // Even on failure the result keeps the normal shape, one header and one row
                // holding the key Vector, so callers can always read row 0.
                dataV.addElement((Vector)sidnoschoolsV.clone());

                rPD.set_HEADER((Vector)headV.clone());
                rPD.set_ROWS((Vector)dataV.clone());
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                
                if (SA!=null)
                {
                    miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
                                              e2.getMessage()+"  Problem building the error to return for the 'student file' export "+
                                              "location creation process.",e2.getStackTrace());
                }
                
            }
            return rPD;
        }
        
        if (!success)
        {
    		// Put the sidnos and schools into the pams data object.
            try
            {
            	System.out.println("stDataWiseExportLogic->buildStudentData ::: Program did NOT successfully build the export path:  ("+exportpathS+")");
            	
                dataV.addElement((Vector)sidnoschoolsV.clone());
                
                rPD.set_HEADER((Vector)headV.clone());
                rPD.set_ROWS((Vector)dataV.clone());

            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem building the error to return for the "+
                                   "'student file' export location creation process result.");
                
                if (SA!=null)
                {
                    miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
                                                  e.getMessage()+"  Problem building the error to return for the 'student file' export "+
                                                  "location creation process result.",e.getStackTrace());
                }
                
            }
            return rPD;
        }
        
        // The header order must match the order of values added to tV below: 71 columns, starting
        // with "Internal ID" and "SIS ID", which both carry the sidno.
        Vector theadersV = new Vector(1,1);

        // Build the headers for the student file.
        theadersV.addElement("Internal ID");
        theadersV.addElement("SIS ID");
        theadersV.addElement("first name");
        theadersV.addElement("last name");
        theadersV.addElement("birth date");
        theadersV.addElement("primary school ID");
        theadersV.addElement("grade");
        theadersV.addElement("enrollment status");
        theadersV.addElement("state ID");
        theadersV.addElement("middle name");
        theadersV.addElement("address");
        theadersV.addElement("city");
        theadersV.addElement("state");
        theadersV.addElement("zip code");
        theadersV.addElement("phone number");
        theadersV.addElement("gender");
        theadersV.addElement("ethnic code");
        theadersV.addElement("asian/pacific islander code");
        theadersV.addElement("home language code");
        theadersV.addElement("primary language code");
        theadersV.addElement("country of origin");
        theadersV.addElement("ELD");
        theadersV.addElement("ELL");
        theadersV.addElement("acad subjs prim lang");
        theadersV.addElement("ELD pls");
        theadersV.addElement("RFEP");
        theadersV.addElement("SDAIE");
        theadersV.addElement("EL");
        theadersV.addElement("lunch code");
        theadersV.addElement("at risk");
        theadersV.addElement("gifted");
        theadersV.addElement("healthy start");
        theadersV.addElement("indian ed");
        theadersV.addElement("migrant");
        theadersV.addElement("migrant end elig end date");
        theadersV.addElement("RSP");
        theadersV.addElement("class size reduction");
        theadersV.addElement("mentored");
        theadersV.addElement("state comp education");
        theadersV.addElement("title I");
        theadersV.addElement("title VII");
        theadersV.addElement("parent name");
        theadersV.addElement("parent ed lev code");
        theadersV.addElement("homeroom tea ID");
        theadersV.addElement("school entry date");
        theadersV.addElement("district entry date");
        theadersV.addElement("school mobility");
        theadersV.addElement("district mobility");
        theadersV.addElement("school years enrolled");
        theadersV.addElement("district years enrolled");
        theadersV.addElement("entry US schools date");
        theadersV.addElement("leave date");
        theadersV.addElement("retained");
        theadersV.addElement("matriculation");
        theadersV.addElement("gpa cal grant");
        theadersV.addElement("gpa 4 cumu");
        theadersV.addElement("gpa 4 curr");
        theadersV.addElement("gpa 5 cumu");
        theadersV.addElement("gpa 5 curr");
        theadersV.addElement("HS credits att");
        theadersV.addElement("HS credits ea");
        theadersV.addElement("preschool ID");
        theadersV.addElement("disability code");
        theadersV.addElement("alternate assessment");
        theadersV.addElement("designated instr serv cd 1");
        theadersV.addElement("designated instr serv cd 2");
        theadersV.addElement("designated instr serv cd 3");
        theadersV.addElement("designated instr serv cd 4");
        theadersV.addElement("IEP");
        theadersV.addElement("SDC");
        theadersV.addElement("504");

        // Build the student export data.
        try
        {
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            datawiseStuFileNameS = StringUtil.scrub(datawiseStuFileNameS);
            exportpathS = StringUtil.scrub(exportpathS);
            
            if(schoolS==null)
            {
            	schoolS = "";
            }
            
            schoolS = schoolS.trim();

			// When not running by term, only the single year yearS is processed.
			if (!runByTermBool)
			{
				yearsListS = yearS;
			}
			
			if (semDatesTypeHM==null)
			{
				semDatesTypeHM = new HashMap();
			}
			
			// Get the RETAINED identifiers.
			Vector retainedCodesV = readRetainedCodes(SA);
			
			if (retainedCodesV==null)
			{
				retainedCodesV = new Vector(1,1);
			}
	
			// The list of 'at risk' students.
			Vector atRiskSidnosV = new Vector();
			
			// This uses the caller's currYrRunBool before the year loop reassigns it. The at-risk
			// list is therefore loaded once for the whole run or not at all, and stays empty for
			// every year when the caller passes false.
			if (currYrRunBool)
			{
				atRiskSidnosV = getAtRiskStudents(districtS, dlink, SA);

				if (atRiskSidnosV==null)
				{
					atRiskSidnosV = new Vector(1,1);
				}
			}
			
			String titleVIIvalueS = "";
			
			try
			{
				titleVIIvalueS = this.getTitleVIIValue(SA);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				
				if (SA!=null)
				{
					miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
												  e.getMessage()+"  Problem getting the Title VII value",e.getStackTrace());
				}
				
			}
			
			if (titleVIIvalueS.equals(""))
			{
				System.out.println("DID NOT FIND THE CODE FOR TITLE VII IN THE MANUAL");
			}
			else
			{
				System.out.println("FOUND THE CODE FOR TITLE VII IN THE MANUAL...IT IS:  "+titleVIIvalueS);
			}
			
			// Get RIGHT NOW's date.
			GregorianCalendar currdateG = null;
			
	        try
	        {
				SimpleDateFormat dateform = new SimpleDateFormat();
				dateform.applyPattern("MM/dd/yyyy");
				GregorianCalendar realDate = new GregorianCalendar();
	
				String currdateS = dateform.format(realDate.getTime());
				
				if (currdateS==null)
				{
					currdateS = "";
				}
				
				currdateS = currdateS.trim();
				
				if (!currdateS.equals(""))
				{			
					// Today's date is formatted as MM/dd/yyyy and read back so the calendar has no
					// time of day: characters 6 onward give the year, 0-1 the month, and 3-4 the
					// day. The month is reduced by one because GregorianCalendar months start at
					// zero, so "03" becomes 2. This date is the inactive-status cutoff for
					// current-year runs that are not by term.
					currdateG = new GregorianCalendar(Integer.parseInt(currdateS.trim().substring(6)),
													  Integer.parseInt(currdateS.trim().substring(0,2))-1,
													  Integer.parseInt(currdateS.trim().substring(3,5)));
				}

				currdateS = null;
				realDate = null;
				dateform = null;
			}
			catch (Exception dateerr)
			{
				dateerr.printStackTrace();
				currdateG = null;
			}
	        		
	    	// yearsListS is comma-separated. Each token is trimmed and processed as one year.
	    	StringTokenizer ytok = new StringTokenizer(yearsListS,",");
	        
	    	System.out.println();
	    	System.out.println("*** DataWise EXPORT ::: PROCESSING MASTER SCHEDULE FOR NUMBER OF YEARS 'ytok':  ("+ytok.countTokens()+")"+
							   ", yearsListS is:  ("+yearsListS+")"+
							   ", runByTermBool is:  "+String.valueOf(runByTermBool));
	    	System.out.println();
	    	
	    	String eyearS = "";

			// Get the personnel information.
			HashMap personnelInfoHM = this.getHRRecords(districtS, dlink, SA);

			// Holds the special education students; the list is built for each year.
			Date spedDate = new Date();
	    	isSped isSpedstu = null;
	    	
	    	HashMap migHM = new HashMap();
	    	
	    	Vector indianEdV = new Vector(1,1);
	    	
	    	Vector schedTypesV = null;
			
			// Declare the HashMap to hold all of the student's effective dates in the district.
			HashMap edatesHM = null;
			
			// Declare the HashMap to hold the number of years in each school by student sidno.
			HashMap yrsinschHM = null;
			
			// Declare the HashMap to hold the number of years in the district by student sidno.
			HashMap yrsindistHM = null;
			
			// Declare the HashMap of active student sidnos by school.
			HashMap activeSchsSidsHM = null;
			
			// Declare the HashMap of GPA values by student.
			HashMap gpaHM = null;
			
	    	while (ytok.hasMoreTokens())
	    	{
	    		eyearS = ytok.nextToken();
	    		
	    		if (eyearS == null) 
	    		{
	    			eyearS = "";
	    		}
	    		
	    		eyearS = eyearS.trim();
	    		
	    		/**
	    		 * 	If NOT running by term, then only one run will be made by student.
	    		 * 	If running by terms, the variable 'currYrRunBool' is set only for the current year.
	    		 */
	    		int numTermsLoopsI = 2;
	    		
	    		if (runByTermBool)
	    		{
	    			// In runs by term, currYrRunBool is recomputed for every year and is true only
	    			// for the year equal to curryrS. Current-year lookups and the choice of cutoff
	    			// date follow that value.
	    			currYrRunBool = false;
	    			
	    			if (eyearS.equals(curryrS))
	    			{
	    				currYrRunBool = true;	
	    			}
	    		}
	    		else
	    		{
	    			numTermsLoopsI = 1;
	    		}
	    		
	    		schedTypesV = new Vector(1,1);
	    		
	    		if (limitToCurrentTermBool)
	    		{
		    		// Create a Vector of the types of schedules where the student master records will be gathered so they can be processed.
		    		schedTypesV = getSchedTypes(eyearS, districtS, dlink);
		    		
		    		if (schedTypesV==null)
		    		{
		    			schedTypesV = new Vector(1,1);
		    		}
	    		
	    			// Only one term is processed.
					numTermsLoopsI = 1;
	    		}
	    		
	    		// Get either the list of all schools, or individual pieces of the list of schools.
	    		String tschlistS = schoolS;
	    		
	    		try
	    		{
	    		
		    		// Use the school list for the year when running by term.
		    		if (runByTermBool && semEnrollsHM.containsKey(eyearS))
		    		{
		    			tschlistS = (String)semEnrollsHM.get(eyearS);
		    		}
	    		
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    		
	    		spedDate = new Date();
		    	isSpedstu = null;

		    	// Get these values for only for the CURRENT year.
		    	if (currYrRunBool)
		    	{
					try
					{
						// Get the identifiers for the schools listed.
						String sschoolS = tschlistS;
						
						try
						{
							// The school list is turned into quoted CSV form for isSped unless it
							// is empty or already holds a quote. This current-year isSped covers
							// every listed school at once and uses today's date.
							if (!sschoolS.equals("") && !sschoolS.contains("'"))
							{
								sschoolS = StringUtil.formatCSV(sschoolS, false);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						isSpedstu = new isSped ( spedDate, dlink.getConnection(), eyearS, sschoolS, false);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
		    	}
		    	
				edatesHM = new HashMap();
				yrsinschHM = new HashMap();
				yrsindistHM = new HashMap();
				activeSchsSidsHM = new HashMap();
		
				// Load the list of student dates and number of years in the school and district.
				PamsData stuDistPD = this.getStudentDistHistoryDates(districtS, eyearS, dlink, SA, true, false, true,
							  										 edatesHM, yrsinschHM, yrsindistHM, "", true, 
							  										 activeSchsSidsHM, gradelevelsS, procschoolsS);

				if (stuDistPD==null)
				{
					stuDistPD = new PamsData();
				}
				
				try
				{
					
					if (stuDistPD.getRowCount() > 0)
					{
						Vector sV = stuDistPD.get_ROWS();
						
						if (sV == null)
						{
							sV = new Vector(1,1);
						}
						
						// Rows 0-3 of the history result must be, in order: entry dates by sidno,
						// years in school, years in district, and active sidnos by school. If
						// there are fewer rows, elementAt throws and is logged, and the maps
						// already replaced stay replaced.
						edatesHM = (HashMap)sV.elementAt(0);
						yrsinschHM = (HashMap)sV.elementAt(1);
						yrsindistHM = (HashMap)sV.elementAt(2);
						activeSchsSidsHM = (HashMap)sV.elementAt(3);
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
					if (SA!=null)
					{
						miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
									e.getMessage()+"  Problem getting the student history dates from "+
									"the PD returned",e.getStackTrace());
					}
					
				}
				
				// Initialize the HashMaps and Vector if need be.
				if (edatesHM==null)
				{
					edatesHM = new HashMap();
				}
				
				if (yrsinschHM==null)
				{
					yrsinschHM = new HashMap();
				}
				
				if (yrsindistHM==null)
				{
					yrsindistHM = new HashMap();
				}
				
				if (activeSchsSidsHM==null)
				{
					activeSchsSidsHM = new HashMap();
				}
				
				// Load the migrant status and the list of Indian Education students.
				migHM = new HashMap();
				indianEdV = new Vector(1,1);
				
				try
				{
					// Row 0 is the migrant map keyed by school + sidno, and row 1 is the Indian
					// Education sidno list.
					PamsData miPD = getMigrantAndIndiaEdInfo(eyearS, districtS, dlink, SA);
					
					if (miPD==null)
					{
						miPD = new PamsData();
					}
					
					if (miPD.getRowCount() > 0)
					{
						Vector tV = miPD.get_ROWS();
						
						if (tV==null)
						{
							tV = new Vector(1,1);
						}
						
						if (tV.size() > 0)
						{
							migHM = (HashMap)tV.elementAt(0);
							indianEdV = (Vector)tV.elementAt(1);
						}
					}
					
					miPD = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
					if (SA!=null)
					{
						miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
													e.getMessage()+"  Problem getting the migrant and indian information",
													e.getStackTrace());
					}
					
				}
				
				if (migHM==null)
				{
					migHM = new HashMap();
				}
				
				if (indianEdV==null)
				{
					indianEdV = new Vector(1,1);
				}
			
		    	// Declare the term loop variable.
		    	int termI = 0;
		    	
				gpaHM = new HashMap();

		    	System.out.println();
		    	System.out.println("*** DataWise EXPORT ::: PROCESSING STUDENT RECORDS FOR 'numTermsLoopsI':  ("+numTermsLoopsI+")");
		    	System.out.println();
		    	
		    	for (termI = 1; termI <= numTermsLoopsI; termI++)
		    	{
	
		    		// Process a set of school records into the student records Vector!!
	        		StringTokenizer schtok = new StringTokenizer(tschlistS,",");
	        		
	        		String primschoolS = "";
	        		
	        		String lastschS = "";
	        		
					// Holds the effective end date of the last school processed.
					String lastEndschoolDateS = "";

					// Use an expandable Vector to hold these values in case there are two schools being processed.
	        		Vector exportdataV = new Vector(1,1);

					while(schtok.hasMoreTokens())
	        		{

						primschoolS = schtok.nextToken();
						
						if (primschoolS==null)
						{
							primschoolS = "";
						}
						
						primschoolS = primschoolS.trim();

						// Go to the top of the loop to avoid unnecessary processing.
						if (primschoolS.equals(""))
						{
							continue;
						}
						
				    	try
				    	{
				    		// Quotes are removed so an id given as '5' still pads to "005".
				    		primschoolS = primschoolS.replaceAll("'", "");
				    	}
				    	catch (Exception e)
				    	{
				    		e.printStackTrace();
				    	}

				    	// Pad the school id with leading zeros to three characters.
						if (primschoolS.length()<3)
						{
							for (;primschoolS.length()<3;)
							{
								primschoolS = "0" + primschoolS;
							}
						}
						
						// If the school has no entry in the active map this list stays empty, and
						// every student at that school is dropped below.
						Vector activeSchSidnosV = new Vector(1,1);
						
	    				try
	    				{

	    					if (activeSchsSidsHM.containsKey(primschoolS))
	    					{
	    						activeSchSidnosV = (Vector)activeSchsSidsHM.get(primschoolS);

	    						if (activeSchSidnosV==null)
	    						{
	    							activeSchSidnosV = new Vector(1,1);
	    						}

	    					}
	    					
	    				}
	    				catch (Exception e)
	    				{
	    					e.printStackTrace();
	    				}
	    				
	    				String endschoolDateS = "";

						// Reload the school's data when the school changes.
						if (!primschoolS.equals(lastschS))
						{
							gpaHM = new HashMap();

							// Get the hash map of grade point averages for the student.
							try
							{
								PamsData gPD = getStuGPAInformation(dlink, eyearS, districtS, primschoolS, SA);

								Vector tV = gPD.get_ROWS();
								
								if (tV==null)
								{
									tV = new Vector(1,1);
								}
								
								if (!tV.isEmpty())
								{
									gpaHM = (HashMap)tV.elementAt(0);
								}

								gPD = null;
								tV = null;
							}
							catch (Exception e)
							{
								e.printStackTrace();
								
								if (SA!=null)
								{
									miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
															 	  e.getMessage()+"  Problem getting the gpa information from "+
															 	  "the pams data object returned",e.getStackTrace());
								}
								
							}

							if (gpaHM==null)
							{
								gpaHM = new HashMap();
							}
							
							// Load the list of student dates and number of years in the school and district.
							yrsinschHM = new HashMap();
							
							stuDistPD = null;

							try
							{
								// This second history call is made per school with the school id
								// and different flags. yrsinschHM is emptied first so
								// years-in-school values come only from this school's load.
								stuDistPD = this.getStudentDistHistoryDates(districtS, eyearS, dlink, SA, false, true, false,
				  										 					edatesHM, yrsinschHM, yrsindistHM, primschoolS, false,
				  										 					activeSchsSidsHM, gradelevelsS, procschoolsS);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							if (stuDistPD==null)
							{
								stuDistPD = new PamsData();
							}
							
							try
							{
								
								if (stuDistPD.getRowCount() > 0)
								{
									Vector sV = stuDistPD.get_ROWS();
									
									if (sV == null)
									{
										sV = new Vector(1,1);
									}
									
									edatesHM = (HashMap)sV.elementAt(0);
									yrsinschHM = (HashMap)sV.elementAt(1);
									yrsindistHM = (HashMap)sV.elementAt(2);
									activeSchsSidsHM = (HashMap)sV.elementAt(3);
								}
								
							}
							catch (Exception e)
							{
								e.printStackTrace();
								
								if (SA!=null)
								{
									miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
																  e.getMessage()+"  Problem getting the student history dates from "+
																  "the PD returned",e.getStackTrace());
								}
								
							}

							// Initialize the HashMaps and Vector if need be.
							if (edatesHM==null)
							{
								edatesHM = new HashMap();
							}
							
							if (yrsinschHM==null)
							{
								yrsinschHM = new HashMap();
							}
							
							if (yrsindistHM==null)
							{
								yrsindistHM = new HashMap();
							}
							
							if (activeSchsSidsHM==null)
							{
								activeSchsSidsHM = new HashMap();
							}

							stuDistPD = null;
			    			
			    			// Use the end date of the school year for the special education processing.
							if (!currYrRunBool || (currYrRunBool && runByTermBool))
							{
								try
								{
									// Use the school's calendar END date when there is one.
									if (calStartEndDatesHM.containsKey("END"+eyearS+districtS+primschoolS))
									{
										endschoolDateS = (String)calStartEndDatesHM.get("END"+eyearS+districtS+primschoolS);
									}

									if (endschoolDateS==null)
									{
										endschoolDateS = "";
									}
									
									endschoolDateS = endschoolDateS.trim();
		
									// The isSped object is rebuilt when the calendar end date is
									// blank or differs from the last school's end date.
									if (endschoolDateS.equals("") || !endschoolDateS.equals(lastEndschoolDateS))
									{
										isSpedstu = null;
										
										try
										{
										
											// With no calendar end date, special education status
											// is taken as of today.
											spedDate =  new Date();
											
											// Parse the school's END date for special education status processing.
											if (!endschoolDateS.equals(""))
											{
												SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
												spedDate = dateFormat.parse(endschoolDateS);
		
												dateFormat = null;
											}
											
											// Create a special education student identification routine...one pass.
											if (spedDate!=null)
											{
												isSpedstu = new isSped (spedDate,
                                										dlink.getConnection(),
                                										eyearS,
                                										"'"+primschoolS+"'", false);
											}
											
											spedDate = null;
											
										}
										catch (Exception e)
										{
											e.printStackTrace();
											
											if (SA!=null)
											{
												miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
																		  e.getMessage()+"  Problem creating the 'isSped' object for "+
																		  "a 'non current year run",e.getStackTrace());
											}
											
										}
										
									}

								}
								catch (Exception e)
								{
									e.printStackTrace();
									
									if (SA!=null)
									{
										miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
												  					  e.getMessage()+"  Problem creating calendar dates "+
												  					  "and sped processing",e.getStackTrace());
									}
									
								}
	
							}
							
						}
	
						// These are set after the reload block so the next school token is
						// compared with this one.
						lastschS = primschoolS;
						lastEndschoolDateS = endschoolDateS;
				    	
						// Get the records from the student master file.
						PamsData sPD = getStudentRecords(eyearS, districtS, primschoolS, SA, dlink, " order by stschool,stsidno,stedate desc,stldate desc,stgrade", runByTermBool, semDatesTypeHM, 
														 termI, limitToCurrentTermBool, slogic, schedTypesV, processingDateS, gradelevelsS);

	    				if (sPD==null)
	    				{
	    					sPD = new PamsData();
	    				}
	    				
	    				Vector stuRowsV = new Vector(1,1);
	    				
	        			try
	        			{

	        				if (sPD.getRowCount() > 0)
	        				{
								// Load the student data.
								stuRowsV = sPD.get_ROWS();
	        				}
	        				else
	        				{
	        					System.out.println("stDataWiseExportLogic->buildStudentData ::: No student data was found to process for the input criteria eyearS:  "+
	 											   eyearS+", districtS:  "+districtS+", primschoolS:  "+primschoolS+", termI:  "+termI);
	        				}
	        			}
	        			catch (Exception e)
	        			{
	        				e.printStackTrace();
	        				
							System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem getting the student master records");
							
	        				if (SA!=null)
	        				{
	        					miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
	 													  e.getMessage()+"  Problem getting the student records",e.getStackTrace());
	        				}
	        				
	        			}
	        			
	        			sPD = null;
	    				
	    				if (stuRowsV==null)
	    				{
	    					stuRowsV = new Vector(1,1);
	    				}
	
		    			// Remove duplicate and inactive students while collecting the year, sidno and school keys.
		    			try
		    			{
		    				Vector addedV = new Vector(1,1);
		    				Vector newV = new Vector(1,1);
		    				
		    				// This pass drops rows with a blank sidno, repeat rows for the same
		    				// sidno, and students missing from this school's active list. It also
		    				// records one key per kept student. The key is eyearS, then the sidno,
		    				// then the school padded to three digits; for sidno 1234 at school 5
		    				// it is eyearS followed by "1234005". Keys add up across years, terms
		    				// and schools, so a run by term adds them once per term pass.
		    				for (int i=0; i < stuRowsV.size(); i++)
		    				{
		    					stStudentRecordExt tstuRec = (stStudentRecordExt)stuRowsV.elementAt(i);
		    					
		    					String sidnoS = tstuRec.getSidno();
		    					
		    					if (sidnoS==null)
		    					{
		    						sidnoS = "";
		    					}
		    					
		    					sidnoS = sidnoS.trim();

		    					if (!sidnoS.equals(""))
		    					{
		    						if (!addedV.contains(sidnoS))
		    						{
		    							
		    	    					// Only keep the student if they are active at the school.
		    							if (!activeSchSidnosV.contains(sidnoS))
		    							{
		    								
		    								tstuRec = null;
		    								
		    								continue;
		    							}
		    							
		    							newV.addElement(tstuRec);
		    							
		    							addedV.addElement(sidnoS);
		    							
		    	    					String tschS = tstuRec.getSchool();
		    	    					
		    	    					if (tschS==null)
		    	    					{
		    	    						tschS = "";
		    	    					}
		    	    					
		    	    					tschS = tschS.trim();
		    	    					
		    	    					if (!tschS.equals(""))
		    	    					{
		    	    						if (tschS.length()<3)
		    	    						{
		    	    							for (;tschS.length()<3;)
		    	    							{
		    	    								tschS = "0" + tschS;
		    	    							}

		    	    						}
		    	    						
		    	    						sidnoschoolsV.addElement(eyearS+sidnoS+tschS);
		    	    					}
		    							
		    						}
		    						
		    					}
		    
		    					tstuRec = null;
		    					
		    				}

		    				addedV = null;
		    				stuRowsV = null;
		    				stuRowsV = (Vector)newV.clone();
		    				newV = null;
		    				
		    			}
		    			catch (Exception e)
		    			{
		    				e.printStackTrace();
		    				
							if (SA!=null)
							{
								miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
														  e.getMessage()+"  Problem sorting the student information by school",e.getStackTrace());
							}
								
		    			}

		    			try
		    			{	
		    				
		    				stStudentRecordExt srecExt = null;
		    				
		    				studentRecord sturec = null;
		    				
		    				// Put the student demographic data into the export Vectors.
		    				for (int sI=0; sI < stuRowsV.size(); sI++)
		    				{
		    					sturec = new studentRecord();
		    					
		    					srecExt = (stStudentRecordExt)stuRowsV.elementAt(sI);
		    					
		    					String idS = StringUtil.scrub(srecExt.getSidno());
		    					String fnameS = StringUtil.scrub(srecExt.getFirstName());
		    					String lnameS = StringUtil.scrub(srecExt.getLastName());
		    					String bdateS = StringUtil.scrub(srecExt.getBirthdate());
		    					String gdS = StringUtil.scrub(srecExt.getGrade());
		    					String lcodeS = StringUtil.scrub(srecExt.getLcode());
		    					String stateidS = StringUtil.scrub(srecExt.getStateid());
		    					String mnameS = StringUtil.scrub(srecExt.getMiddleName());
		    					String addrS = StringUtil.scrub(srecExt.getAddress());
		    					String cityS = StringUtil.scrub(srecExt.getCity());
		    					String stateS = StringUtil.scrub(srecExt.getState());
		    					String zipS = StringUtil.scrub(srecExt.getZip());
		    					String phoneareaS = StringUtil.scrub(srecExt.gethArea());
		    					String phoneS = StringUtil.scrub(srecExt.getHphone());
		    					String genderS = StringUtil.scrub(srecExt.getGender());
		    					String ethnicS = StringUtil.scrub(srecExt.getEthnic());
		    					String asianislanderCdS = "";
		    					String homelangCdS = StringUtil.scrub(srecExt.getHomelangcode());
		    					String primlangCdS = StringUtil.scrub(srecExt.getPrimlangCd());
		    					String countryorigS = StringUtil.scrub(srecExt.getCountryorig());
		    					String eldS = StringUtil.scrub(srecExt.getEnglishProf());
		    					String ellS = "";
		    					String acadSubjPrimLangS = "false";
		    					String eldWithPrimLangS = "false";
		    					String rfepDateS = "";
		    					String sdaieS = "false";
		    					String elcaDateS = "";
		    					String lunchcdS = StringUtil.scrub(srecExt.getLunch());
		    					String atriskS = "false";
		    					String giftedS = "false";
		    					String healthyStartS = "false";
		    					String indianEdS = indianEdV.contains(primschoolS+idS) ? "true" : "false";
		    					String migrantS = "false";
		    					String migrantEndEligEndDateS = "";
		    					String rspS = "false";
		    					String classSizeReductS = "";
		    					String mentoredS = "false";
		    					String stateCompEduS = "false";
		    					String titleIS = "false";
		    					String titleVIIS = "false";
		    					String guardiannameS = StringUtil.scrub(srecExt.getGuardianName());
		    					String fathernameS = StringUtil.scrub(srecExt.getFatherName());
		    					String mothernameS = StringUtil.scrub(srecExt.getMotherName());
		    					String parentEduLvlCdS = StringUtil.scrub(srecExt.getGuardEdLevel());
		    					String fatherEduLvlCdS = StringUtil.scrub(srecExt.getFatherEdLevel());
		    					String motherEduLvlCdS = StringUtil.scrub(srecExt.getMotherEdLevel());
		    					String homeroomIdS = StringUtil.scrub(srecExt.getHomeroomsid());
		    					String counselorIdS = "";
		    					String counselorNameS = StringUtil.scrub(srecExt.getCounselor());
		    					String schoolEdateS = StringUtil.scrub(srecExt.getEdate());
		    					String districtEdateS = "";
		    					String schoolMobilityS = "";
		    					String districtMobilityS = "";
		    					String schoolYrsEnrolledS = "";
		    					String districtYrsEnrolledS = "";
		    					String entryIntoUsSchoolsDateS = StringUtil.scrub(srecExt.getUsEntryDate());
		    					String ldateS = StringUtil.scrub(srecExt.getLdate());
		    					String retainedS = StringUtil.scrub(srecExt.getSBLC());
		    					String matriculationS = "";
		    					String gpaCalGrantS = "";
		    					String gpa4CummS = "";
		    					String gpa4CurrS = "";
		    					String gpa5CummS = "";
		    					String gpa5CurrS = "";
		    					String hsCredsAttemptS = "";
		    					String hsCredsEarnedS = "";
		    					String preschidS = "";
		    					String disabilityCdS = "";
		    					String altAssessmentS = "false";
		    					String servcode1S = "";
		    					String servcode2S = "";
		    					String servcode3S = "";
		    					String servcode4S = "";
		    					String iepS = "false";
		    					String sdcS = "";
		    					String is504S = "";

		    					// Use the father's name if the guardian is missing.
		    					if (guardiannameS.equals(""))
		    					{
		    						guardiannameS = fathernameS;
		    						parentEduLvlCdS = fatherEduLvlCdS;
		    					}
		    					
		    					// Use the mother's name if the guardian and father is missing.
		    					if (guardiannameS.equals(""))
		    					{
		    						guardiannameS = mothernameS;
		    						parentEduLvlCdS = motherEduLvlCdS;
		    					}
		    					
				    			try
				    			{
				    				
			    					// gpaHM is keyed by sidno and holds the data loaded for the
			    					// current school only.
			    					if (gpaHM.containsKey(idS))
			    					{
			    						Vector gpaV = (Vector)gpaHM.get(idS);
			    						
			    						if (gpaV==null)
			    						{
			    							gpaV = new Vector(1,1);
			    						}

			    						if (gpaV.size() > 0)
			    						{
			    							// A GPA vector holds, in order: credits attempted,
			    							// credits earned, 4-point cumulative, 4-point current,
			    							// 5-point cumulative and 5-point current. A shorter
			    							// non-empty vector throws partway through, and the
			    							// values already read are kept.
			    							hsCredsAttemptS = (String)gpaV.elementAt(0);
			    							hsCredsEarnedS = (String)gpaV.elementAt(1);

			    							gpa4CummS = (String)gpaV.elementAt(2);
			    							gpa4CurrS = (String)gpaV.elementAt(3);

			    							gpa5CummS = (String)gpaV.elementAt(4);
			    							gpa5CurrS = (String)gpaV.elementAt(5);
			    						}
			    						
			    						gpaV = null;
			    					}
			    					
				    			}
				    			catch (Exception e)
				    			{
				    				e.printStackTrace();
				    				
				    				if (SA!=null)
				    				{
				    					miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
				    											  e.getMessage()+"  Problem getting the gpa information for a student"+
				    											  " id:  ("+idS+") at school:  ("+primschoolS+") ",e.getStackTrace());
				    				}
				    				
				    			}
		    					
		    					// Scrub the GPA values.
		    					hsCredsAttemptS = StringUtil.scrub(hsCredsAttemptS);
		    					hsCredsEarnedS = StringUtil.scrub(hsCredsEarnedS);
		    					
		    					gpa4CummS = StringUtil.scrub(gpa4CummS);
		    					gpa4CurrS = StringUtil.scrub(gpa4CurrS);
		    					
		    					gpa5CummS = StringUtil.scrub(gpa5CummS);
		    					gpa5CurrS = StringUtil.scrub(gpa5CurrS);
		    					
		    					// Special education values.
		    					if (isSpedstu!=null)
		    					{

		    							boolean isSped = isSpedstu.isSpedStudent(idS);
		    							
		    							if (isSped)
		    							{
		    								
		    								// Get the services code.
		    								try
		    								{

		    									String servcodeS = isSpedstu.getSpedStudentServices(idS);
		    									servcodeS = StringUtil.scrub(servcodeS);
		    									
		    									// Only the first four comma-separated service codes
		    									// are exported. "A,B,C,D,E" fills codes 1-4 with A-D
		    									// and ignores E.
		    									StringTokenizer stok = new StringTokenizer(servcodeS,",");
		    									
		    									int tokcntrI = 0;
		    									
		    									while (stok.hasMoreTokens())
		    									{
		    										tokcntrI++;

		    										if (tokcntrI < 5)
		    										{
			    										switch(tokcntrI)
			    										{
			    											case 1:
			    												servcode1S = stok.nextToken();
			    												break;
				    										case 2:
				    											servcode2S = stok.nextToken();
				    											break;
				    										case 3:
				    											servcode3S = stok.nextToken();
				    											break;
				    										case 4:
				    											servcode4S = stok.nextToken();
				    											break;
				    										default:
				    											break;
			    												
			    										}
		    											
		    										}
		    										else
		    										{
		    											break;
		    										}

		    									}
		    									
		    								}
		    								catch (Exception e)
		    								{
		    									e.printStackTrace();
		    									
		    									if (SA!=null)
		    									{
		    										miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    												  					  e.getMessage()+"  Problem getting the instructional service code",
		    												  					  e.getStackTrace());
		    									}
		    									
		    								}
		    								
		    								servcode1S = StringUtil.scrub(servcode1S);
		    								servcode2S = StringUtil.scrub(servcode2S);
		    								servcode3S = StringUtil.scrub(servcode3S);
		    								servcode4S = StringUtil.scrub(servcode4S);
		    								
		    								// Get the Alternative Assessment code.
		    								try
		    								{
		    									altAssessmentS = isSpedstu.getAssessCode(idS);
		    									altAssessmentS = StringUtil.scrub(altAssessmentS);
		    									
		    									// Any non-empty assessment code is exported as
		    									// "true"; anything else, including a failed lookup,
		    									// becomes "false".
		    									if (!altAssessmentS.equals(""))
		    									{
		    										altAssessmentS = "true";
		    									}
		    								}
		    								catch (Exception e)
		    								{
		    									e.printStackTrace();
		    									
		    									if (SA!=null)
		    									{
		    										miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    												  					  e.getMessage()+"  Problem getting the alternate assessment code",
		    												  					  e.getStackTrace());
		    									}
		    									
		    								}
		    								
		    								if (!altAssessmentS.equals("true"))
		    								{
		    									altAssessmentS = "false";
		    								}

		    								// Get the IEP information.
		    								try
		    								{
		    									iepS = String.valueOf(isSpedstu.hasIEP(idS));
		    								}
		    								catch (Exception e)
		    								{
		    									e.printStackTrace();
		    									
		    									if (SA!=null)
		    									{
		    										miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    												  					  e.getMessage()+"  Problem getting the IEP code",
		    												  					  e.getStackTrace());
		    									}
		    									
		    								}
		    								
		    								// Get the disabilities code.
		    								try
		    								{
		    									disabilityCdS = this.getDisabilityCode(idS, isSpedstu, SA);
		    								}
		    								catch (Exception e)
		    								{
		    									e.printStackTrace();
		    									
		    									if (SA!=null)
		    									{
		    										miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    												  					  e.getMessage()+"  Problem getting the disability code",
		    												  					  e.getStackTrace());
		    									}
		    									
		    								}
		    								
		    							}
		    							
		    					}

		    					// Scrub the special ed values.
		    					iepS = StringUtil.scrub(iepS);

		    					if (!iepS.equals("true"))
		    					{
		    						iepS = "false";
		    					}
		    					
		    					disabilityCdS = StringUtil.scrub(disabilityCdS);
		    					
		    					try
		    					{
		    						
									if (edatesHM.containsKey(idS))
									{
			
										Vector iV = (Vector)edatesHM.get(idS);
										
										if (iV==null)
										{
											iV = new Vector(1,1);
										}

										// Only a three-element entry is used. Element 2 is the
										// district entry date that is exported.
										if (iV.size()==3)
										{
											// Set the information into the 'group' values.
											String distentryYrS = (String)iV.elementAt(0);
			
											distentryYrS = StringUtil.scrub(distentryYrS);
			
											String distentrySchS = (String)iV.elementAt(1);
			
											distentrySchS = StringUtil.scrub(distentrySchS);
											
											districtEdateS = (String)iV.elementAt(2);
			
											districtEdateS = StringUtil.scrub(districtEdateS);
									
										}
										
										iV = null;
										
									}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the 'entry' dates",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					try
		    					{
		    						
									// Years in school are stored per sidno as a map from padded
									// school id to count.
									if (yrsinschHM.containsKey(idS))
									{
			
										HashMap tyrsschHM = (HashMap)yrsinschHM.get(idS); 
										
										if (tyrsschHM.containsKey(primschoolS))
										{
											try
											{
												// Integer.valueOf normalizes the stored count, so
												// "03" is exported as "3". A value that is not a
												// number leaves the column empty and is logged.
												schoolYrsEnrolledS = String.valueOf(Integer.valueOf(tyrsschHM.get(primschoolS).toString()));
												
												schoolYrsEnrolledS = schoolYrsEnrolledS.trim();
											}
											catch (Exception e)
											{
												e.printStackTrace();
												
												if (SA!=null)
												{
													miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
																				  e.getMessage()+"  "+
																				  "Problem converting the number of years in the school",
																				  e.getStackTrace());
												}
												
											}
											
										}
										
										tyrsschHM = null;
									}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting school years enrolled",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					try
		    					{
		    						
									if (yrsindistHM.containsKey(idS))
									{
	
										try
										{
											districtYrsEnrolledS = String.valueOf(Integer.valueOf(yrsindistHM.get(idS).toString()));
											
											if (districtYrsEnrolledS==null)
											{
												districtYrsEnrolledS = "";
											}
											
											districtYrsEnrolledS = districtYrsEnrolledS.trim();
											
										}
										catch (Exception e)
										{
											e.printStackTrace();
											
											if (SA!=null)
											{
												miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
																			  e.getMessage()+"  "+
																			  "Problem converting the number of years in the district",
																			  e.getStackTrace());
											}
											
										}
										
									}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting district years enrolled",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					// Single-character grades get a leading zero, so "9" becomes "09".
		    					// The padded form is used in the term end date key "T" + termI +
		    					// eyearS + school + grade, for example "T1" + eyearS + "005" +
		    					// "09".
		    					if (!gdS.equals(""))
		    					{
		    						if (gdS.length() < 2)
		    						{
		    							gdS = "0" + gdS;
		    						}
		    					}

		    					try
		    					{
		    						// Get counselor id from the Master Vector of all of the 'personnel' information.
		    						if (!gdS.equals(""))
		    						{
		    							// A grade that is not a number throws here and is logged,
		    							// which leaves the counselor id empty. Only grades 9 and
		    							// up (after padding, "09" and above) look up a counselor.
		    							int gdI = Integer.parseInt(gdS);

		    							// If student is 'secondary', then use the counselor's id instead of the homeroom teacher's id.
		    							if (gdI > 8)
		    							{
		    								
		    								if (personnelInfoHM.size() > 0)
		    								{
		    									try
		    									{
		    										String tcounselorNameS = counselorNameS;
		    										
		    										// Counselor names without a comma are changed to
		    										// "first word, second word" so they can be looked up
		    										// in personnelInfoHM. "X Y" becomes "X, Y" and "X Y
		    										// Z" becomes "X, Y", dropping the third word. A
		    										// single word, or a name that already has a comma,
		    										// is left unchanged.
		    										if (!tcounselorNameS.contains(","))
		    										{
		    		    								// Find the first space.
		    		    								int spcposI = tcounselorNameS.indexOf(" ", 0);
		    		    								
		    		    								if (spcposI > -1)
		    		    								{
		    		    									int spcpos2I = tcounselorNameS.indexOf(" ", spcposI+1);
		    		    									
		    		    									if (spcpos2I > -1)
		    		    									{
		    		    										tcounselorNameS = tcounselorNameS.substring(0,spcposI) + ", " + 
		    		    												tcounselorNameS.substring(spcposI + 1,spcpos2I);
		    		    									}
		    		    									else
		    		    									{
			    		    		    						// Put a comma after the first 'space'.
			    		    		    						tcounselorNameS = tcounselorNameS.substring(0,spcposI) + ", " + 
			    		    		    										  tcounselorNameS.substring(spcposI+1);
		    		    									}

				    		    		    				tcounselorNameS = tcounselorNameS.trim();
				    		    		    				
				    		    		    				counselorNameS = tcounselorNameS;
		    		    								}
		    											
		    										}
		    		    							
		    									}
		    									catch (Exception e)
		    									{
		    										e.printStackTrace();
		    									}
		    									
		    									if (personnelInfoHM.containsKey(counselorNameS))
		    									{
		    										counselorIdS = (String)personnelInfoHM.get(counselorNameS);
		    										
		    										counselorIdS = StringUtil.scrub(counselorIdS);
		    									}

		    								}
		    								
		    							}

		    						}
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting counselor id",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					// Swap the HR teacher id for the counselor id.
		    					if (!counselorIdS.equals(""))
		    					{
		    						homeroomIdS = counselorIdS;
		    					}
		    					
		    					if (homeroomIdS.equals("") && !counselorIdS.equals(""))
		    					{
		    						homeroomIdS = counselorIdS;
		    					}
		    					
		    					if (atRiskSidnosV.contains(idS))
		    					{
		    						atriskS = "true";
		    					}
		    					
		    					// An empty ELD code or the code "01" is exported as "false"; any
		    					// other code is exported as "true".
		    					if (!eldS.equals("") && !eldS.equals("01"))
		    					{
		    						eldS = "true";
		    					}
		    					else
		    					{
		    						eldS = "false";
		    					}

		    					// Fill in the migrant status and eligibility end date.
		    					try
		    					{	    						
		    						// Migrant entries are keyed by the padded school id followed
		    						// by the sidno, for example "005" + "1234". The eligibility
		    						// end date is taken only from a two-element vector, at index
		    						// 1.
		    						if (migHM.containsKey(primschoolS+idS))
		    						{
		    							migrantS = "true";
		    							
		    							Vector datesV = (Vector)migHM.get(primschoolS+idS);
		    							
		    							if (datesV==null)
		    							{
		    								datesV = new Vector(1,1);
		    							}
		    								
		    							if (datesV.size()==2)
		    							{
		    								migrantEndEligEndDateS = (String)datesV.elementAt(1);
		    								
		    								if (migrantEndEligEndDateS==null)
		    								{
		    									migrantEndEligEndDateS = "";
		    								}
		    								
		    								migrantEndEligEndDateS = migrantEndEligEndDateS.trim();
		    							}
		    							
		    							datesV = null;
		    						}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the migrant end date",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					try
		    					{
		    						/*
		    						 * 	Create a 'student record' so the 'special programs code' information can
		    						 * 	be easily gathered.
		    						 */									
		    						sturec.setStspec0(StringUtil.scrub(srecExt.getSpec0()));
		    						sturec.setStspec1(StringUtil.scrub(srecExt.getSpec1()));
		    						sturec.setStspec2(StringUtil.scrub(srecExt.getSpec2()));
		    						sturec.setStspec3(StringUtil.scrub(srecExt.getSpec3()));
		    						sturec.setStspec4(StringUtil.scrub(srecExt.getSpec4()));
		    						sturec.setStspec5(StringUtil.scrub(srecExt.getSpec5()));
		    						sturec.setStspec6(StringUtil.scrub(srecExt.getSpec6()));
		    						sturec.setStspec7(StringUtil.scrub(srecExt.getSpec7()));
		    						sturec.setStspec8(StringUtil.scrub(srecExt.getSpec8()));
		    						sturec.setStspec9(StringUtil.scrub(srecExt.getSpec9()));
		    						
		    						if (sturec.is504())
		    						{
		    							is504S = "true";
		    						}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting 504 value",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					if (!is504S.equals("true"))
		    					{
		    						is504S = "false";
		    					}
		    					 
		    					try
		    					{
		    						if (sturec.getStspec0().equals("P01") || sturec.getStspec1().equals("P01") || 
		    							sturec.getStspec2().equals("P01") || sturec.getStspec3().equals("P01") || 
		    							sturec.getStspec4().equals("P01") || sturec.getStspec5().equals("P01") || 
		    							sturec.getStspec6().equals("P01") || sturec.getStspec7().equals("P01") || 
		    							sturec.getStspec8().equals("P01") || sturec.getStspec9().equals("P01"))
		    						{
		    							titleIS = "true";
		    						}
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the Title I value",
		    														  e.getStackTrace());
		    						}
		    						
		    					}

		    					if (!titleIS.equals("true"))
		    					{
		    						titleIS = "false";
		    					}
		    					
		    					try
		    					{
		    						String lepsourceS = srecExt.getLepSource();
		    						
		    						lepsourceS = StringUtil.scrub(lepsourceS);
		    						
		    						if (lepsourceS.equals(titleVIIvalueS))
		    						{
		    							titleVIIS = "true";
		    						}
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the title VII value",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					if (!titleVIIS.equals("true"))
		    					{
		    						titleVIIS = "false";
		    					}
		    					
		    					try
		    					{
		    						if (srecExt.isGiftedTalented())
		    						{
		    							giftedS = "true";
		    						}
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the gifted value",
		    														  e.getStackTrace());
		    						}
		    						
		    					}

		    					if (!giftedS.equals("true"))
		    					{
		    						giftedS = "false";
		    					}
		    					
		    					// Work with the retained value and the list of retained codes.
		    					try
		    					{
		    						// retainedS starts as the student's SBLC code and becomes
		    						// "true" only when that code is in the retained code list.
		    						if (retainedCodesV.indexOf(retainedS) > -1)
		    						{
		    							retainedS = "true";
		    						}
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the retained value from the vector",
		    														  e.getStackTrace());
		    						}
		    						
		    					}

		    					if (!retainedS.equals("true"))
		    					{
		    						retainedS = "false";
		    					}
		    					
		    					String statusS = "A";
		    					
		    					// Mark the student inactive if the leave date is before the end date.
		    					String tendschoolDateS = endschoolDateS;
		    					
		    					try
		    					{
		    						
		    						if (!currYrRunBool || (currYrRunBool && runByTermBool))
		    						{
	    								// The cutoff is cleared here and rebuilt from an end date.
	    								// A term end date for this term, year, school and grade
	    								// takes priority; otherwise the school calendar end date
	    								// is used. If neither exists the cutoff stays null and the
	    								// student stays "A". Current-year runs not by term skip
	    								// this block and keep today's date from the start of the
	    								// method.
	    								currdateG = null;
	    								
	    								try
	    								{
	    									try
	    									{
		    									// Use semester dates instead of the general calendar dates for the end date when this is set for the school.
		    									if (runByTermBool && semDatesTypeHM.containsKey("T"+termI+eyearS+primschoolS+gdS))
		    									{
		    										String semEnddateS = (String)semDatesTypeHM.get("T"+termI+eyearS+primschoolS+gdS);
		    										
		    										if (semEnddateS == null)
		    										{
		    											semEnddateS = "";
		    										}
		    										
		    										semEnddateS = semEnddateS.trim();
		    										
		    										if (!semEnddateS.equals(""))
		    										{
		    											tendschoolDateS = semEnddateS;
		    										}
		    										
		    									}
	    									}
	    									catch (Exception e)
	    									{
	    										e.printStackTrace();
	    									}
	    									
			    							if (!tendschoolDateS.equals(""))
			    							{
			    								// The end date is read as yyyy-MM-dd: characters 0-3
			    								// give the year, 5-6 the month, and 8 onward the
			    								// day. GregorianCalendar months start at zero, so
			    								// "06" becomes 5.
			    								currdateG = new GregorianCalendar(Integer.parseInt(tendschoolDateS.trim().substring(0, 4)),
			    																  Integer.parseInt(tendschoolDateS.trim().substring(5, 7))-1,
			    																  Integer.parseInt(tendschoolDateS.trim().substring(8)));
			    							}
	    								}
	    								catch (Exception e)
	    								{
	    									e.printStackTrace();
	    								}
		    							
		    						}
		    						
		    						if (currdateG != null)
		    						{
		    							if (!ldateS.equals(""))
		    							{
		    								GregorianCalendar leavedateG = null;

		    								try
		    								{
		    									leavedateG = new GregorianCalendar(Integer.parseInt(ldateS.substring(0, 4)),
		    															   		   Integer.parseInt(ldateS.substring(5, 7))-1,
		    															   		   Integer.parseInt(ldateS.substring(8)));
		    								}
		    								catch(Exception userdateerr)
		    								{
		    									userdateerr.printStackTrace();
		    									leavedateG = null;
		    								}

		    								try
		    								{
		    									if (leavedateG != null)
		    									{
		    										// before() is strict, so a student whose leave date
		    										// falls on the cutoff day stays "A". Only a leave
		    										// date earlier than the cutoff marks the student
		    										// "I".
		    										if (leavedateG.before(currdateG))
		    										{
		    									    	statusS = "I";
		    										}
		    									}
		    								}
		    								catch(Exception activeflagerr)
		    								{
		    									activeflagerr.printStackTrace();
		    								}
		    								
		    							}
		    							
		    						}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    					}				
			    	    		 
			    	    		try
			    	    		{
			    	    		
				    	    		Vector tV = new Vector(1,1);

				    	    		// The values must stay in the same order as theadersV; the
				    	    		// sidno fills both of the first two columns.
				    	    		tV.addElement(idS);
				    				tV.addElement(idS);
						    		tV.addElement(fnameS); 
						    		tV.addElement(lnameS); // "last name"
						    		tV.addElement(bdateS); // "birth date"
						    		tV.addElement(primschoolS); // "primary school ID"
				    				tV.addElement(gdS); // "grade"
				    				tV.addElement(statusS); // "enrollment status" 
						    		tV.addElement(stateidS); // "state ID"
						    		tV.addElement(mnameS); // "middle name"
						    		tV.addElement(addrS); // "address"
						    		tV.addElement(cityS); // "city"
						    		tV.addElement(stateS); // "state"
						    		tV.addElement(zipS); // "zip code"
						    		tV.addElement(phoneareaS+phoneS); // "phone number"
						    		tV.addElement(genderS); // "gender"
						    		tV.addElement(ethnicS); // "ethnic code"
						    		// Columns with no source data are exported as empty strings.
						    		tV.addElement(""); // "asian/pacific islander code"
						    		tV.addElement(homelangCdS); // "home language code"
						    		tV.addElement(primlangCdS); // "primary language code"
						    		tV.addElement(countryorigS); // "country of origin"
						    		tV.addElement(eldS); // "ELD"
						    		tV.addElement(""); // "ELL"
						    		tV.addElement(""); // "acad subjs prim lang"
						    		tV.addElement(""); // "ELD pls"
						    		tV.addElement(""); // "RFEP"
						    		tV.addElement(""); // "SDAIE"
						    		tV.addElement(""); // "EL"
						    		tV.addElement(lunchcdS); // "lunch code"
						    		tV.addElement(atriskS); // "at risk"
						    		tV.addElement(giftedS); // "gifted"
						    		tV.addElement(""); // "healthy start"
						    		tV.addElement(indianEdS); // "indian ed"
						    		tV.addElement(migrantS); // "migrant"
						    		tV.addElement(migrantEndEligEndDateS); // "migrant end elig end date"
						    		tV.addElement(""); // "RSP"
						    		tV.addElement(""); // "class size reduction"
						    		tV.addElement(""); // "mentored"
						    		tV.addElement(""); // "state comp education"
						    		tV.addElement(titleIS); // "title I"
						    		tV.addElement(titleVIIS); // "title VII"
						    		tV.addElement(guardiannameS); // "parent name"
						    		tV.addElement(parentEduLvlCdS); // "parent ed lev code"
						    		tV.addElement(homeroomIdS); // "homeroom tea ID"
						    		tV.addElement(schoolEdateS); // "school entry date"
						    		tV.addElement(districtEdateS); // "district entry date"
						    		tV.addElement(""); // "school mobility"
						    		tV.addElement(""); // "district mobility"
						    		tV.addElement(schoolYrsEnrolledS); // "school years enrolled"
						    		tV.addElement(districtYrsEnrolledS); // "district years enrolled"
						    		tV.addElement(entryIntoUsSchoolsDateS); // "entry US schools date"
						    		tV.addElement(ldateS); // "leave date"
						    		tV.addElement(retainedS); // "retained"
						    		tV.addElement(matriculationS); // "matriculation"
						    		tV.addElement(gpaCalGrantS); // "gpa cal grant"
						    		tV.addElement(gpa4CummS); // "gpa 4 cumu"
						    		tV.addElement(gpa4CurrS); // "gpa 4 curr"
						    		tV.addElement(gpa5CummS); // "gpa 5 cumu"
						    		tV.addElement(gpa5CurrS); // "gpa 5 curr"
						    		tV.addElement(hsCredsAttemptS); // "HS credits att"
						    		tV.addElement(hsCredsEarnedS); // "HS credits ea"
						    		tV.addElement(preschidS); // "preschool ID"
						    		tV.addElement(disabilityCdS); // "disability code"
						    		tV.addElement(altAssessmentS); // "alternate assessment"
						    		tV.addElement(servcode1S); // "designated instr serv cd 1"
						    		tV.addElement(servcode2S); // "designated instr serv cd 2"
						    		tV.addElement(servcode3S); // "designated instr serv cd 3"
						    		tV.addElement(servcode4S); // "designated instr serv cd 4"
						    		tV.addElement(iepS); // "IEP"
						    		tV.addElement(sdcS); // "SDC"
						    		tV.addElement(is504S); // "504"
			    					
			    					exportdataV.addElement((Vector)tV.clone());
			
			    					tV = null;
			    					
			    	    		}
			    	    		catch (Exception e)
			    	    		{
			    	    			e.printStackTrace();

			    	    			System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem storing the student values for export "+
			    	    					           "to "+exportpathS+"/"+datawiseStuFileNameS);
			    	    			
			    	    			if (SA!=null)
			    	    			{
			    						miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
			    												  e.getMessage()+"  Problem storing the student master values "+
			    												  "for export to "+exportpathS+"/"+datawiseStuFileNameS,
			    												  e.getStackTrace());
			    	    			}
			    	    			
			    	    		}
		
		    				}

		    			}
		    			catch (Exception e)
		    			{
		    				e.printStackTrace();
		    				
		    				System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem processing the master schedule records");

		    				if (SA!=null)
		    				{
		    					miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
														  e.getMessage()+"  Problem processing the master schedule records",
														  e.getStackTrace());
		    				}
		    				
		    			}
	
					}
	
					// Make sure the data Vector is not null.
		    		if (exportdataV==null)
		    		{
		    			exportdataV = new Vector(1,1);
		    		}
		    		
		    		if (exportdataV.size() < 1)
		    		{
		    			buildokBool = false;
		    		}
		    		
		    		// Append the year and term to the file name when running by term.
		    		String expoutfilenameS = datawiseStuFileNameS;
		    		
		    		// The year and term are appended to the file name for runs by term, except the
		    		// current year when limited to the current term. For example, "students.txt"
		    		// becomes "students_" + eyearS + "_1.txt" for term 1. A name without ".txt"
		    		// makes substring throw at index -1, and the unchanged name is used.
		    		if (runByTermBool && (!eyearS.equals(curryrS) || !limitToCurrentTermBool))
		    		{
		    			try
		    			{
		    				expoutfilenameS = datawiseStuFileNameS.substring(0,datawiseStuFileNameS.indexOf(".txt"));
		    				
		    				expoutfilenameS = expoutfilenameS + "_" + eyearS + "_" + termI + ".txt";
		    			}
		    			catch (Exception e)
		    			{
		    				e.printStackTrace();
		    			}
		    			
		    		}
		    		
		    		System.out.println();
		    		// The path and the name are joined here only for the message; exportVector
		    		// receives them separately.
		    		System.out.println("ABOUT TO EXPORT THE STUDENT DATA TO:  ("+exportpathS+expoutfilenameS+")");
		    		System.out.println();
	    			
		    		PamsData ePD = this.exportVector (expoutfilenameS, exportdataV, theadersV, exportpathS, SA);
		    		
		    		exportdataV = null;
					
		    		if (ePD==null)
		    		{
		    			ePD = new PamsData();
		    		}
		    		
		    		try
		    		{

						// exportVector reports a problem as text in row 0. An empty row, or no
						// rows, means the file was written.
						if (ePD.getRowCount() > 0)
						{
							Vector eV = ePD.get_ROWS();
							
							if (eV == null)
							{
								eV = new Vector(1,1);
							}
							
							if (eV.size() > 0)
							{
								
								String errorS = eV.elementAt(0).toString();
								
								if (errorS==null)
								{
									errorS = "";
								}
								
								errorS = errorS.trim();
								
								if (!errorS.equals(""))
								{
									System.out.println("ERROR FOUND IN THE DataWise export from the 'exportData' method ::: " +
											           errorS);
								}
								else
								{
									buildokBool = true;
								}
							}
							else
							{
								buildokBool = true;
							}
						}
						else
						{
							buildokBool = true;
						}
		        					
	    			}
	    			catch (Exception e)
	    			{
	    				e.printStackTrace();

	    				System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem processing the master schedule records");
	    				
	    				if (SA!=null)
	    				{
	    					miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
														e.getMessage()+"  Problem processing the master schedule records",
														e.getStackTrace());
	    				}

	    			}
	    			
	    			ePD = null;
	    	
		    	}

				// Clear these variables to save memory.
	        	spedDate = null;
		    	isSpedstu = null;
		    	migHM = null;

	    		edatesHM = null;
				yrsinschHM = null;
	    		yrsindistHM = null;

	    		indianEdV = null;
	    		stuDistPD = null;
	    	}
			
			// Clear these variables to save memory.
        	spedDate = null;
	    	isSpedstu = null;
	    	personnelInfoHM = null;
	    	migHM = null;
		
			retainedCodesV = null;
			atRiskSidnosV = null;

    		indianEdV = null;
        	
    		currdateG = null;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();

			System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem building the master schedule records");
			
			if (SA!=null)
			{
				miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
											  e.getMessage()+"  Problem building the master schedule records",e.getStackTrace());
			}
			
		}

        // Put the sidnos and schools into the pams data object.
        try
        {
        	
            // This is the same single-row result shape as the early returns, now holding every key
            // gathered.
            dataV.addElement((Vector)sidnoschoolsV.clone());
            
            rPD.set_HEADER((Vector)headV.clone());
            rPD.set_ROWS((Vector)dataV.clone());

        }
        catch (Exception e)
        {
        	e.printStackTrace();
			
			System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem storing the student's 'built ok' flag");
			
			if (SA!=null)
			{
				miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
										  e.getMessage()+"  Problem storing the student's 'built ok' flag",e.getStackTrace());
			}
        	
        }
        
    	dataV = null;
    	headV = null;

        return rPD; 
	
    }	

    /** Reads the student records for each school in the comma delimited school list. */
    private PamsData getStudentRecords(String yearS, String districtS, String schoollistS,
            secAdd SA, PCLDataLink dlink, String orderbyS, boolean runByTermBool,
            HashMap semDatesTypeHM, int termI, boolean limitCurrTermBool, stScantronLogic slogic,
            Vector schedTypesV, String currdate, String gradelevelsS) {
        isInCodeStore inLunch = null;
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("studentRecords");
        rPD.set_HEADER((Vector)headV.clone());
        try {
            StringTokenizer stok = new StringTokenizer(schoollistS,",");
            while (stok.hasMoreTokens()) {
                String currschS = stok.nextToken();
                if (currschS == null) { currschS = ""; }
                currschS = currschS.trim();
                currschS = currschS.replaceAll("'","");
                currschS = StringUtil.scrub(currschS);
                if (!currschS.equals("") && currschS.length() < 3) {
                    while (currschS.length() < 3) { currschS = "0"+currschS; }
                }
                
                String selS = "select distinct stfname,stmidname,stlname,staddress1,stbirthdate,"+
                "stcounselor,stdistrict,stecode,stedate,stethnic,stfcode,stftitle,stffname,stflname,"+
                "stfmidname,stfsuffix,stgtitle,stgender,"+
                "stgfname,stglname,stgmidname,stgrade,stgsuffix,sthphone,sthphone1,"+
                "sthomeroom,sthomeroomsid,stlcode,stldate,stmtitle,stmfname,stmlname,"+
                "stmmidname,stmsuffix,stschool,stsidno,stssn,stsuffix,styear,stfcode,"+
                "stspec0,stspec1,stspec2,stspec3,stspec4,stspec5,stspec6,stspec7,"+
                "stspec8,stspec9,stcity,ststate,stzip,stzip4,sthomelangcode,"+
                "stlanguagecode,stcitzncountry,stenglishprof,stlepsource,stgedlevel,"+
                "stfedlevel,stmedlevel,stusentrydate"+
                " from stu0001 where styear=? and stdistrict=? and stschool=? ";
                
                Vector gradeParamsV = new Vector(1,1);
                if (!gradelevelsS.equals("")) {
                    StringTokenizer gtok = new StringTokenizer(gradelevelsS,",");
                    StringBuffer gradePlaceholders = new StringBuffer();
                    while (gtok.hasMoreTokens()) {
                        String gradeS = gtok.nextToken().trim();
                        if (gradeS.length() >= 2 && gradeS.startsWith("'") && gradeS.endsWith("'")) {
                            gradeS = gradeS.substring(1, gradeS.length() - 1);
                        }
                        if (gradePlaceholders.length() > 0) { gradePlaceholders.append(","); }
                        gradePlaceholders.append("?");
                        gradeParamsV.addElement(gradeS);
                    }
                    selS = selS + " and stgrade in ("+gradePlaceholders.toString()+") ";
                }
                
                //map the current term by grade to use when building WHERE criteria
                HashMap currTermByGdHM = new HashMap();
                
                //when limited to the current term, determine the current semester (by calendar for
                //year/school/grade) and map that value to the current term
                if (limitCurrTermBool) {
                    try {
                        for (int gd=-1;gd<13;gd++) {
                            String gdS = String.valueOf(gd);
                            String currsemeS = slogic.getCurrentSemester(yearS,
                                    currschS, gdS, districtS, schedTypesV, dlink, currdate);
                            currsemeS = (currsemeS == null) ? "" : currsemeS.trim();
                            if (currsemeS.equals("")) {
                                currsemeS = "1";
                            }
                            if (gdS.length() < 2) { gdS = "0" + gdS; }

                            //now convert the returned semester to the proper term
                            termI = convertSemToTerm(semDatesTypeHM,currsemeS,gdS,yearS,currschS);

                            currTermByGdHM.put(gdS,termI);
                        }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                }
                
                //filter the students by the term dates
                if (runByTermBool) {
                    selS = selS + " AND ( "+buildSemDatesHMap(semDatesTypeHM,termI,yearS,currschS,
                        limitCurrTermBool, currTermByGdHM, districtS, schedTypesV, dlink, currdate, slogic) + " )";
                }
                
                if (!orderbyS.equals("")) {
                    selS = selS + orderbyS;
                }

                PreparedStatement sPS = dlink.prepareStatement(selS,false);
                sPS.setString(1,yearS);
                sPS.setString(2,districtS);
                sPS.setString(3,currschS);
                for (int gp=0;gp<gradeParamsV.size();gp++) {
                    sPS.setString(4+gp,(String)gradeParamsV.elementAt(gp));
                }
            
                System.out.println("IN stDataWiseExportLogic...A QUERY TO GET STUDENTS:  "+sPS.toString());

                Date asofDate = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofDate = sdf.parse(currdate);
                }
                catch (Exception e) { asofDate = new java.util.Date(); }
                inLunch = new isInCodeStore(asofDate,dlink.getConnection(),districtS,"LUNCH","");
            
                ResultSet sRS = null;
                try { sRS = sPS.executeQuery(); }
                catch (Exception e) { e.printStackTrace();
                try { System.out.println("IN stDataWiseExportLogic...sPS is:  "+sPS.toString()); } catch (Exception e2) { e2.printStackTrace(); }
                }
            
                if (sRS != null) {
                    sRS.beforeFirst();
                    stStudentRecordExt srecExt = null;
                    while (sRS.next()) {
                        srecExt = new stStudentRecordExt(sRS,dlink,SA,inLunch);
                        dataV.addElement(srecExt);
                        srecExt = null;
                    }
                    sRS = null; sPS = null;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(),
                    "stDataWiseExportLogic.getStudentRecords",
                    e.getMessage()+"  Problem creating the student record data.",
                    e.getStackTrace());
            }
        }

        try {
            rPD.set_ROWS((Vector)dataV.clone());
        }
        catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(),
                    "stDataWiseExportLogic.getStudentRecords",
                    e.getMessage()+
                    "  Problem setting the student data in the return pams data object",
                    e.getStackTrace());
            }
        }
        headV = null; dataV = null;
        return rPD;
    }

    /** Builds the SQL case expression that filters students by the term dates of their grade. */
    private String buildSemDatesHMap(HashMap semDatesTypeHM, int termI, String yearS,
            String currschS, boolean limitCurrTermBool, HashMap currTermByGdHM, 
            String districtS, Vector schedTypesV, PCLDataLink dlink, String currdate, stScantronLogic slogic) {
        String retS = "";
        try {
            retS = " ( case";

            for (int g=-1;g<13;g++) {
                String tgdS = String.valueOf(g);
                if (tgdS.length() < 2) { tgdS = "0" + tgdS; }

                if (!limitCurrTermBool) {
                    if (semDatesTypeHM.containsKey("T"+termI+yearS+currschS+tgdS) &&
                        !((String)semDatesTypeHM.get("T"+termI+yearS+currschS+tgdS)).equals("")) {
                        retS = retS + " when stgrade='"+tgdS+"' "+
                            "then ((stedate is null or "+
                            "stedate<=to_date('"+
                            (String)semDatesTypeHM.get("T"+termI+yearS+currschS+tgdS)+"','yyyy-MM-dd')) "+
                            "and (stldate is null or "+
                            "stldate>to_date('"+
                            (String)semDatesTypeHM.get("T"+termI+yearS+currschS+tgdS)+"','yyyy-MM-dd'))) ";
                    }
                }
                else {
                    //use the current term of each grade rather than one term for all grades,
                    //so calculate the current term for the grade
                    int ctermI = 0;

                    try {
                        String currsemeS = slogic.getCurrentSemester(yearS,
                                currschS, tgdS, districtS, schedTypesV, dlink, currdate);

                        ctermI = convertSemToTerm(semDatesTypeHM,currsemeS,tgdS,yearS,currschS);
                    }
                    catch (Exception e) { e.printStackTrace(); }
                    
                    if (semDatesTypeHM.containsKey("T"+ctermI+yearS+currschS+tgdS) &&
                        !((String)semDatesTypeHM.get("T"+ctermI+yearS+currschS+tgdS)).equals("")) {
                        retS = retS + " when stgrade='"+tgdS+"' "+
                            "then ((stedate is null or "+
                            "stedate<=to_date('"+
                            (String)semDatesTypeHM.get("T"+ctermI+yearS+currschS+tgdS)+"','yyyy-MM-dd')) "+
                            "and (stldate is null or "+
                            "stldate>=to_date('"+
                            (String)semDatesTypeHM.get("F"+ctermI+yearS+currschS+tgdS)+"','yyyy-MM-dd'))) ";
                    }
                }
            }
            retS = retS + " end ) ";
        }
        catch (Exception e) { e.printStackTrace(); }
        
        return retS;
    }

    /** Gathers the schedule data per year (and term) and exports it to files under the export path. */
    private PamsData buildScheduleData(String yearS,String districtS,String schoollistS,secAdd SA,
        PCLDataLink dlink, String outfilenameS, String exportpathS, boolean currYrRunBool, 
        Vector sidnoschoolsV, boolean runByTermBool, HashMap semSchoolsListHM, String yearsListS, 
        HashMap semDatesTypeHM, HashMap calStartEndDatesHM, stScantronLogic slogic, String currdate,
        boolean limitToCurrentTermBool, String curryrS, String gradelevelsS) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("buildokBool");
        boolean buildokBool = false;
        try {
            try {
                //check path and create as necessary
                boolean success = false;
                try {
                    if (!exportpathS.equals("")) {
                        System.out.println("stDataWiseExportLogic->buildScheduleData ::: GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  "+exportpathS);
                        success = (new File(exportpathS)).mkdirs();
                        success = true;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (SA != null) {
                        miscLogFile.logStackTrace(SA.getUserName(),
                            "stDataWiseExportLogic.buildScheduleData",
                            e.getMessage()+
                            "  Problem creating the 'folder' to export the DataWise data to",
                            e.getStackTrace());
                    }
                    try {
                        dataV.addElement(buildokBool); /* should be false */
                        rPD.set_HEADER((Vector)headV.clone());
                        rPD.set_ROWS((Vector)dataV.clone());
                    }
                    catch (Exception e2) {
                        e2.printStackTrace();
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(),
                                "stDataWiseExportLogic.buildScheduleData",
                                e2.getMessage()+
                                "  Problem building the error to return for the 'schedule file' export "+
                                "location creation process.",
                                e2.getStackTrace());
                        }
                    }
                    return rPD;
                }

                if (!success) {
                    try {
                        System.out.println("stDataWiseExportLogic->buildScheduleData ::: Program did NOT successfully build the export path:  ("+exportpathS+")");
                        dataV.addElement(buildokBool); /* should be false */
                        rPD.set_HEADER((Vector)headV.clone());
                        rPD.set_ROWS((Vector)dataV.clone());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("stDataWiseExportLogic->buildScheduleData ::: Problem building the error to return for the 'schedule file' export location creation process result.");
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(),
                                "stDataWiseExportLogic.buildScheduleData",
                                e.getMessage()+
                                "  Problem building the error to return for "+
                                "the 'schedule file' export "+
                                "location creation process result.",
                                e.getStackTrace());
                        }
                    }
                    return rPD;
                }

                yearS = StringUtil.scrub(yearS);
                districtS = StringUtil.scrub(districtS);
                outfilenameS = StringUtil.scrub(outfilenameS);
                exportpathS = StringUtil.scrub(exportpathS);
                
                //set up school list for data gather process
                if (schoollistS == null) { schoollistS = ""; }
                schoollistS = schoollistS.trim();
                
                //set up year list, comma delimited string for data gather process
                if (!runByTermBool) {
                    yearsListS = yearS;
                }
                StringTokenizer ytok = new StringTokenizer(yearsListS,",");
                System.out.println();
                System.out.println("*** DataWise EXPORT ::: PROCESSING MASTER SCHEDULE FOR NUMBER OF YEARS 'ytok':  ("+
                    ytok.countTokens()+")"+", yearsListS is:  ("+yearsListS+"), runByTermBool is:  "+String.valueOf(runByTermBool));
                System.out.println();
                while (ytok.hasMoreTokens()) {
                    String eyearS = ytok.nextToken(); //extract year for data gather process
                    if (eyearS == null) { eyearS = ""; }
                    eyearS = eyearS.trim();

                    int numTermsLoopsI = 2;
                    if (!runByTermBool) {
                        numTermsLoopsI = 1;
                    }
                    
                    //schedule types are needed to get the current semester
                    Vector schedTypesV = new Vector(1,1);
                    if (limitToCurrentTermBool) {
                        schedTypesV = getSchedTypes(eyearS,districtS,dlink);
                        if (schedTypesV == null) {
                            schedTypesV = new Vector(1,1);
                        }
                        numTermsLoopsI = 1; //override term looping, just run for current term
                    }

                    System.out.println("IN 'buildScheduleData'...limitToCurrentTermBool:  ("+String.valueOf(limitToCurrentTermBool)+"), "+
                        "numTermsLoopsI:  ("+numTermsLoopsI+")"+
                        ", schedTypesV size:  ("+schedTypesV.size()+")");
                    

                    //build one output file for each year and loop this if doing
                    //schedules by term
                    for (int termI=1;termI<=numTermsLoopsI;termI++) {
                    String tschlistS = schoollistS;
                    
                    try {
                      //when running by term, use the school list mapped to the year
                      if (runByTermBool && semSchoolsListHM.containsKey(eyearS)) {
                          tschlistS = (String)semSchoolsListHM.get(eyearS);
                      }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                    
                    PamsData schedPD = getScheduleRecords(eyearS,districtS,tschlistS,SA,
                        dlink,currYrRunBool,sidnoschoolsV,runByTermBool,
                        semDatesTypeHM,calStartEndDatesHM,termI,slogic,currdate,
                        limitToCurrentTermBool,curryrS,schedTypesV,gradelevelsS);

                    if (schedPD == null) { schedPD = new PamsData(); }
                    Vector exportdataV = new Vector(1,1);
                    try {
                        if (schedPD.getRowCount() > 0) {
                            exportdataV = schedPD.get_ROWS();
                        }
                        else {
                            System.out.println("stDataWiseExportLogic->buildScheduleData ::: No schedule data was found to process for the input criteria");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(),
                                "stDataWiseExportLogic.buildScheduleData",
                                e.getMessage()+
                                "  Problem getting the student schedule records from the "+
                                "pams data object",
                                e.getStackTrace());
                        }
                    }
                    schedPD = null;

                    //set up the Vector of headers
                    Vector theadersV = new Vector(1,1);
                    theadersV.addElement("Course Number");
                    theadersV.addElement("Course Name");
                    theadersV.addElement("School ID");
                    theadersV.addElement("Department Code");
                    theadersV.addElement("Course Number");
                    theadersV.addElement("School ID");
                    theadersV.addElement("Teacher ID");
                    theadersV.addElement("Period");
                    theadersV.addElement("Cycle ID");
                    theadersV.addElement("Class Link Number");
                    theadersV.addElement("Internal Student ID");
                    theadersV.addElement("Entry Date");
                    theadersV.addElement("Exit Date");
                    theadersV.addElement("Course ID");
                    theadersV.addElement("Alt Course ID");
                    if (exportdataV == null) { exportdataV = new Vector(1,1); }
                    if (exportdataV.size() < 1) { buildokBool = false; }
                    System.out.println("BUILD SCHEDULE DATA ... exportdataV.size() is:  ("+exportdataV.size()+")");
                
                    String expoutfilenameS = outfilenameS;
                    if (runByTermBool && (!eyearS.equals(curryrS) || !limitToCurrentTermBool)) {
                        //name the file by year and term, without overwriting outfilenameS
                        try {
                            expoutfilenameS = outfilenameS.substring(0,outfilenameS.indexOf(".txt"));
                            expoutfilenameS = expoutfilenameS + "_" + eyearS + "_" + termI + ".txt";
                        }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                    
                    System.out.println();
                    System.out.println("ABOUT TO EXPORT THE SCHEDULE DATA TO:  ("+
                        exportpathS+expoutfilenameS+")");
                    System.out.println();
                    
                    PamsData ePD = exportVector(expoutfilenameS,exportdataV,theadersV,exportpathS,SA);
                    exportdataV = null;
                    theadersV = null;

                    if (ePD == null) { ePD = new PamsData(); }
                    try {
                        if (ePD.getRowCount() > 0) {
                            Vector eV = ePD.get_ROWS();
                            if (eV == null) { eV = new Vector(1,1); }
                            if (eV.size() > 0) {
                                String errorS = eV.elementAt(0).toString();
                                if (errorS == null) { errorS = ""; }
                                errorS = errorS.trim();
                                if (!errorS.equals("")) {
                                    //a non-empty 'errorS' means the export returned an error
                                    try {
                                        dataV.addElement(false);
                                        rPD.set_HEADER((Vector)headV.clone());
                                        rPD.set_ROWS((Vector)dataV.clone());
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        System.out.println("stDataWiseExportLogic->buildScheduleData ::: Problem getting the error returned from call to export the schedule file data");
                                        if (SA != null) {
                                            miscLogFile.logStackTrace(SA.getUserName(),
                                                "stDataWiseExportLogic.buildScheduleData",
                                                e.getMessage()+
                                                "  Problem getting the error returned from call to export "+
                                                "the schedule file data",
                                                e.getStackTrace());
                                        }
                                    }
                                }
                                else {
                                    //schedule data appeared to process ok, since the error
                                    //string is empty...
                                    buildokBool = true;
                                }
                            }
                            else {
                                //no error rows returned, so the export is taken as ok
                                buildokBool = true;
                            }
                        }
                        else {
                            //no rows returned, so the export is taken as ok
                            buildokBool = true;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("stDataWiseExportLogic->buildScheduleData ::: Problem processing the student schedule records");
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(),
                                "stDataWiseExportLogic.buildScheduleData",
                                e.getMessage()+
                                "  Problem processing the student schedule records",
                                e.getStackTrace());
                        }
                    }
                    ePD = null;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                    miscLogFile.logStackTrace(SA.getUserName(),
                        "stDataWiseExportLogic.buildScheduleData",
                        e.getMessage()+
                        "  Problem reading the schedule data",
                        e.getStackTrace());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(),
                    "stDataWiseExportLogic.buildScheduleData",
                    e.getMessage()+
                    "  Problem building the schedule data",
                    e.getStackTrace());
            }
        }

        try {
            dataV.addElement(buildokBool);
            rPD.set_HEADER((Vector)headV.clone());
            rPD.set_ROWS((Vector)dataV.clone());
        }
        catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(),
                    "stDataWiseExportLogic.buildScheduleData",
                    e.getMessage()+
                    "  Problem setting the schedule data in the return pams data object",
                    e.getStackTrace());
            }
        }
        headV = null; dataV = null;
        return rPD;
    }

	/**
	 * Builds one export row per student and section for every school in the comma list, under the
	 * header "scheduleRecords". Each row holds 15 values in fixed order: state code, course,
	 * school, term group, state code, school, teacher, class period, cycle id, section, student
	 * id, start date, end date, course id, school+section. Readers depend on these positions.
	 */
	private PamsData getScheduleRecords(String yearS, String districtS, String schoollistS, secAdd SA, PCLDataLink dlink, boolean isCurrentYearBool, Vector sidnoschoolsV, boolean runByTermBool, HashMap semDatesTypeHM, HashMap calStartEndDatesHM, int termI, stScantronLogic slogic, String currdate, boolean limitCurrTermBool, String curryrS, Vector schedTypesV, String gradelevelsS) {

		//*** DataObject to return
		PamsData rPD = new PamsData();

		//*** Header for the data
		Vector headV = new Vector(1, 1);

		//*** Data to process
		Vector dataV = new Vector(1, 1);

		//*** Setup the Header
		headV.addElement("scheduleRecords");

		// Any failure below is logged, and the rows gathered so far are still returned.
		try{

			//*** scrub the data
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);

			//*** check the school and format that
			if( !schoollistS.equals("") && !schoollistS.contains("'")) {
				// A list that already holds quotes is left as it is. Quotes are stripped from each
				// token when the schools are walked.
				schoollistS = StringUtil.formatCSV(schoollistS);
				schoollistS = schoollistS.trim();
			}

			//**** Should inactive data be included: NO for curr year and YES for previous years
			boolean includeObsBool = false;
			// Only past years include inactive courses. The flag is passed both to the course load
			// and to the course lookup.
			if( isCurrentYearBool == false) {
				includeObsBool = true;
			}

			//*** HashMaps for holding important course info
			HashMap coursesActiveBySchNameGdHM = new HashMap();
			HashMap coursesActiveByNameGdHM = new HashMap();
			HashMap coursesActiveByNameHM = new HashMap();

			HashMap coursesInActiveBySchNameGdHM = new HashMap();
			HashMap coursesInActiveByNameGdHM = new HashMap();
			HashMap coursesInActiveByNameHM = new HashMap();

			//**** Get all the existing courses into hash collections
			PamsData cPD = getCourseInfo(dlink, districtS, SA, includeObsBool);

			//*** check the result
			if(cPD != null){
				try{

					//*** get the data
					Vector coursesV = cPD.get_ROWS();
					if( coursesV == null) coursesV = new Vector(1, 1);
					if( coursesV.isEmpty() == false){
						// The course rows are read by position: three active maps, then three
						// inactive maps. If a cast fails partway, the maps not yet assigned stay
						// empty.
						coursesActiveBySchNameGdHM = (HashMap) coursesV.elementAt(0);
						coursesActiveByNameGdHM = (HashMap) coursesV.elementAt(1);
						coursesActiveByNameHM = (HashMap) coursesV.elementAt(2);

						coursesInActiveBySchNameGdHM = (HashMap) coursesV.elementAt(3);
						coursesInActiveByNameGdHM = (HashMap) coursesV.elementAt(4);
						coursesInActiveByNameHM = (HashMap) coursesV.elementAt(5);
					}
					coursesV = null;

				}catch(Exception e){
					e.printStackTrace();
					if(SA != null) miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getScheduleRecords", e.getMessage()+"  Problem parsing the course data for processing", e.getStackTrace());
				}
			}
			cPD = null;

			//*** scrub the data stuctures
			if(coursesActiveBySchNameGdHM == null) coursesActiveBySchNameGdHM = new HashMap();
			if(coursesActiveByNameGdHM == null) coursesActiveByNameGdHM = new HashMap();
			if(coursesActiveByNameHM == null) coursesActiveByNameHM = new HashMap();

			if(coursesInActiveBySchNameGdHM == null) coursesInActiveBySchNameGdHM = new HashMap();
			if(coursesInActiveByNameGdHM == null) coursesInActiveByNameGdHM = new HashMap();
			if(coursesInActiveByNameHM == null) coursesInActiveByNameHM = new HashMap();

			//*** value exists vector
			Vector existsV = new Vector(1, 1);

			//*** tokenize the school list
			StringTokenizer stok = new StringTokenizer(schoollistS, ",");

			//*** grade levels to restrict the query to
			Vector gradelevelsV = new Vector(1, 1);
			// Quotes and blanks are dropped. Each remaining grade becomes one bind value, starting
			// at parameter 7.
			StringTokenizer gtok = new StringTokenizer(gradelevelsS, ",");
			while(gtok.hasMoreTokens()){
				String gradeS = gtok.nextToken();
				if(gradeS == null) gradeS = "";
				gradeS = gradeS.trim().replaceAll("'", "").trim();
				if( !gradeS.equals("")) gradelevelsV.addElement(gradeS);
			}

			//*** build the query
			String selS = "";
			PreparedStatement sPS = null;
			ResultSet sRS = null;

			//*** data elements
			String teaidS = "";
			String sidnoS = "";
			String courseS = "";
			String cgdS = "";
			String sectionS = "";
			String sdateS = "";
			String statecodeS = "";
			String tgroupS = "";
			String classpdS = "";
			String courseidS = "";
			String cycleidS = "";
			String enddateS = "";
			String semS = "";

			//*** HashMap that contains info on the resources assigned to students
			HashMap resoHM = null;

			//*** only compute this once
			GregorianCalendar currdateG = null;
			try {

				//*** Date formatter
				SimpleDateFormat dateform = new SimpleDateFormat();
				dateform.applyPattern("MM/dd/yyyy");

				//*** The date processors
				GregorianCalendar realDate = new GregorianCalendar();
				// The current date is read as MM/dd/yyyy: year from index 6, month from 0-1, day
				// from 3-4. The month is reduced by one because GregorianCalendar months start at
				// zero, so "09" becomes 8. Any parse failure leaves the date null.
				if( !currdate.equals("")) currdateG = new GregorianCalendar(Integer.parseInt(currdate.trim().substring(6)),Integer.parseInt(currdate.trim().substring(0,2))-1,Integer.parseInt(currdate.trim().substring(3,5)));

				//*** scrub vars
				realDate = null;
				dateform = null;

			}catch(Exception dateerr) {
				dateerr.printStackTrace();
				currdateG = null;
			}

			// Shared across all schools, so each missing school+grade term is reported only once.
			Vector termsdgerrorV = new Vector(1,1);

			//**** process each school
			while(stok.hasMoreTokens()){

				//*** get current school
				String spschoolS = stok.nextToken();
				if(spschoolS == null) spschoolS = "";
				spschoolS = spschoolS.trim();
				spschoolS = spschoolS.replaceAll("'", "");

				System.out.println();
				System.out.println("****************** BUILD SCHED DATA FOR SCHOOL 'spschoolS':  ("+spschoolS+")");
				System.out.println();

				//**** reset the course resource hash map and load for this school
				resoHM = null;
				// Resources are reloaded for each school and looked up by school+section.
				resoHM = getResource(dlink, yearS, districtS, spschoolS, SA);
				if(resoHM == null) resoHM = new HashMap();

				System.out.println();
				System.out.println("****************** resoHM size for school:  ("+spschoolS+") is:  "+resoHM.size());
				System.out.println();

				//*** build the table query
				selS = "select distinct scschool,scsidno,sccor,scgrade,scsec,scchangestartdate,scstaffnum,sccorcode,scclsprd,stgrade,stedate,stldate,scgrdprd from schedprd,stu0001 where scyear=? and scdistrict=? and scschool=? and styear=? and stdistrict=? and stschool=? and stsidno=scsidno ";

				//*** check the grade levels
				if( !gradelevelsV.isEmpty()) {
					// The number of placeholders must equal the number of grades bound in the loop
					// after the six fixed values.
					selS+=" and stgrade in (";
					for(int g = 0; g < gradelevelsV.size(); g++) {
						if(g > 0) selS+=",";
						selS+="?";
					}
					selS+=") ";
				}

				//**** hash of terms organized by grade level
				HashMap termsHM = new HashMap();

				//**** Either run by term or run by next div
				if(runByTermBool){

					//*** query restriction for the term
					String restselS = "";

					try {

						//*** This method will return the term for the grade level
						PamsData tPD = buildSemList(semDatesTypeHM, termI, yearS, spschoolS, currdateG, districtS, schedTypesV, dlink, currdate, slogic, limitCurrTermBool);
						// Row 0 is an SQL restriction appended to the query as written, and row 1
						// maps grade to term number. The restriction must add no placeholders,
						// because binding stops after the grades.
						if(tPD != null && tPD.getRowCount() > 0) {

							//*** Get whats important
							restselS = tPD.get_ROWS().elementAt(0).toString();

							termsHM = (HashMap) tPD.get_ROWS().elementAt(1);

						}
						if(restselS == null) restselS = "";
						restselS = restselS.trim();

						if(termsHM == null) termsHM = new HashMap();


						System.out.println();
						System.out.println("************FROM 'buildSemList', restselS for school:  ("+spschoolS+") is:  "+restselS);
						System.out.println();

					}catch(Exception e) {
						e.printStackTrace();
					}

					//*** restriction exists
					if( !restselS.equals("")) {
						selS+=restselS;
					}
					else {
						System.out.println("**** UNABLE TO FIND THE 'TERM' FOR THE SCHEDULE EXPORT FILE FOR SCHOOL: ("+spschoolS+") QUERY (RUNNING BY TERM SO THIS IS REQUIRED !!!)");
						// When running by term, a school with no term restriction or no term map
						// produces no rows at all.
						continue;
					}

					//*** check whether I found the terms
					if( termsHM == null || termsHM.isEmpty()) {
						System.out.println("**** UNABLE TO FIND THE 'TERM' FOR THE SCHEDULE EXPORT FILE FOR SCHOOL: ("+spschoolS+") HASH MAP (RUNNING BY TERM SO THIS IS REQUIRED !!!)");
						continue;
					}
				}
				else {
					// Without a term, only schedule rows that have a section are read.
					selS+="and (scsec is not null and scsec <> '') ";
				}

				//*** order by
				selS+=" order by scsidno, stedate desc, stldate desc";


				//*** get prepared statement
				sPS = dlink.prepareStatement(selS, false);

				//*** set to null
				sRS = null;

				//*** set the values
				sPS.setString(1, yearS);
				// Parameters 1-3 filter schedprd and 4-6 filter stu0001 by year, district and
				// school.
				sPS.setString(2, districtS);
				sPS.setString(3, spschoolS);
				sPS.setString(4, yearS);
				sPS.setString(5, districtS);
				sPS.setString(6, spschoolS);
				for(int g = 0; g < gradelevelsV.size(); g++) {
					sPS.setString(7 + g, gradelevelsV.elementAt(g).toString());
				}

				System.out.println("QUERY TO GET SET OF SCHEDULES:  "+sPS.toString());

				//*** execute
				sRS = sPS.executeQuery();

				//**** format the data
				if( sRS != null ){

					//*** scroll to beginning
					sRS.beforeFirst();


					//**** sched info vector
					Vector schedinfoV = new Vector(1, 1);

					//**** establish data contained in the vector
					existsV = new Vector(1, 1);


					//**** process the result set
					while ( sRS.next()){

						try {

							//*** get the data
							teaidS = sRS.getString("scstaffnum");
							sidnoS = sRS.getString("scsidno");
							courseS = sRS.getString("sccor");
							cgdS = sRS.getString("scgrade");
							sectionS = sRS.getString("scsec");
							sdateS = sRS.getString("scchangestartdate");

							enddateS = sRS.getString("stldate");

							statecodeS = sRS.getString("sccorcode");
							tgroupS = "";
							classpdS = sRS.getString("scclsprd");
							cycleidS = "";

							//*** grading period
							semS = sRS.getString("scgrdprd");

							//*** scrub the values
							semS = StringUtil.scrub(semS);
							teaidS = StringUtil.scrub(teaidS);
							sidnoS = StringUtil.scrub(sidnoS);
							courseS = StringUtil.scrub(courseS);
							cgdS = StringUtil.scrub(cgdS);
							sectionS = StringUtil.scrub(sectionS);
							sdateS = StringUtil.scrub(sdateS);

							enddateS = StringUtil.scrub(enddateS);

							statecodeS = StringUtil.scrub(statecodeS);


							//**** Is the student in the sidnoschoolsV
							if( runByTermBool ) {

								//***  don't check terms if not needed
								if(!sidnoschoolsV.contains(yearS+sidnoS+spschoolS)) {
									continue;
								}
							}
							else {
								if(!sidnoschoolsV.contains(yearS+sidnoS+spschoolS)) {
									continue;
								}
							}


							//*** Classperiod correction
							if( !classpdS.equals("") && classpdS.length()<2) {
								// Single-character periods and grades are zero-padded, so "3"
								// becomes "03". This matches the grade keys used for terms and
								// dates. Resource values assigned below replace these without
								// padding.
								classpdS = "0"+classpdS;
							}

							//*** grade level correction
							if( !cgdS.equals("") && cgdS.length()<2) {
								cgdS = "0"+cgdS;
							}

							//*** Assume, that value in SCHEDPRD is correct
							//*** check whether a resource was assigned to this section, if so then prefer this data over that in SCHEDPRD
							try {

								//*** check if this school/section exists in hash map and if so then get the value and set
								if( resoHM.containsKey(spschoolS+sectionS)) {


									//*** get the vector
									Vector rV = (Vector) resoHM.get(spschoolS+sectionS);
									if(rV == null) rV = new Vector(1, 1);
									if( rV.size() > 0 ) {
										String tcourseS = rV.elementAt(0).toString();
										String tgdS = rV.elementAt(1).toString();
										String tcpS = rV.elementAt(2).toString();
										String tteaidS = rV.elementAt(3).toString();
										cycleidS = rV.elementAt(4).toString();

										//*** blank check
										if(cycleidS == null) cycleidS = "";
										cycleidS = cycleidS.trim();

										//*** assign values if they exist
										if( tcourseS != null && !tcourseS.equals("")) courseS = tcourseS;
										if( tgdS != null && !tgdS.equals("")) cgdS = tgdS;
										if( tcpS != null && !tcpS.equals("")) classpdS = tcpS;
										if( tteaidS != null && !tteaidS.equals("")) teaidS = tteaidS;
									}
									rV = null;

								}

							}catch(Exception e) {
								e.printStackTrace();
								if(SA != null) miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getScheduleRecords", e.getMessage()+"  Problem getting the information from resource", e.getStackTrace());
							}


							//*** only process rows with a course and a grade
							if(!courseS.equals("") && !cgdS.equals("") ) {
								//*********** Course Info ***********
								//*** used to determine the StateCode and Termgroup
								Vector courseinfoV = getStateCodeTGrpFromCourses(coursesActiveBySchNameGdHM, coursesActiveByNameGdHM, coursesActiveByNameHM,
																				 coursesInActiveBySchNameGdHM, coursesInActiveByNameGdHM, coursesInActiveByNameHM,
																				 spschoolS, courseS, cgdS, SA, includeObsBool);
								// A non-blank state code from the course maps replaces the one
								// from the schedule. The term group is taken as it comes.
								if( courseinfoV == null ) courseinfoV = new Vector(1, 1);
								if( courseinfoV.size() > 0 ) {
									String stcodeS = (String) courseinfoV.elementAt(0);
									tgroupS = (String) courseinfoV.elementAt(1);

									stcodeS = StringUtil.scrub(stcodeS);
									tgroupS = StringUtil.scrub(tgroupS);

									if( !stcodeS.equals("")) statecodeS = stcodeS;
								}
								courseinfoV = null;
								//*** end of course info ***


								//*************************
								//*** see whether this data exists
								//*************************
								if(existsV.contains(sectionS+sidnoS) ) {
									continue;
								}
								existsV.addElement(sectionS+sidnoS);


								//*** clear info
								schedinfoV = new Vector(1, 1);


								//*** TERMGROUP OR STATECODE
								schedinfoV.addElement(statecodeS);

								//*** SPS_ and PL_
								schedinfoV.addElement(courseS);

								//*** SITE
								schedinfoV.addElement(spschoolS);

								//*** TERM
								schedinfoV.addElement(tgroupS);

								//*** STATECODE
								schedinfoV.addElement(statecodeS);

								//*** DISTRICTCODE
								schedinfoV.addElement(spschoolS);

								//*** TEA
								schedinfoV.addElement(teaidS);

								//*** class period
								schedinfoV.addElement(classpdS);

								//*** CYCLE IDENTIFIER
								schedinfoV.addElement(cycleidS);

								//*** LocalInfo
								schedinfoV.addElement(sectionS);

								//*** student id
								schedinfoV.addElement(sidnoS);

								//**** term for the current grade
								int datetermI = 0;

								//*** determine the term for the current grade
								try {

									//*** does this grade and it's associated terms exist
									if(termsHM.containsKey(cgdS)) datetermI =Integer.parseInt(String.valueOf(termsHM.get(cgdS)));
									else {
										// The term stays 0 when the grade has no entry, so the
										// term date lookups below use term 0.
										if( !termsdgerrorV.contains(spschoolS+" "+cgdS)) {
											termsdgerrorV.addElement(spschoolS+" "+cgdS);
											System.out.println("**** DID NOT FIND A 'TERM' IN termsHM for grade (spschoolS+' '+cgdS):  ("+spschoolS+" "+cgdS+")");
										}
									}

								}catch(Exception e) {
									e.printStackTrace();
								}


								//*** get the course start/end and school start/end dates as dates
								GregorianCalendar startdateG = null;
								if( !sdateS.equals("")) {

									try {

										//*** Date formatter
										SimpleDateFormat dateform = new SimpleDateFormat();
										dateform.applyPattern("yyyy-MM-dd");

										//*** The date processors
										GregorianCalendar realDate = new GregorianCalendar();
										// Dates are read as yyyy-MM-dd: year 0-3, month 5-6 minus
										// one, day from 8 on. A parse failure leaves the date
										// null, which skips the comparisons that use it.
										startdateG = new GregorianCalendar(Integer.parseInt(sdateS.trim().substring(0,4)),Integer.parseInt(sdateS.trim().substring(5,7))-1,Integer.parseInt(sdateS.trim().substring(8)));

										//*** scrub vars
										realDate = null;
										dateform = null;

									}catch(Exception dateerr) {
										dateerr.printStackTrace();
										startdateG = null;
									}
								}

								//*** course end date
								GregorianCalendar enddateG = null;
								if( !enddateS.equals("")) {

									try {

										//*** Date formatter
										SimpleDateFormat dateform = new SimpleDateFormat();
										dateform.applyPattern("yyyy-MM-dd");

										//*** The date processors
										GregorianCalendar realDate = new GregorianCalendar();
										enddateG = new GregorianCalendar(Integer.parseInt(enddateS.trim().substring(0,4)),Integer.parseInt(enddateS.trim().substring(5,7))-1,Integer.parseInt(enddateS.trim().substring(8)));

										//*** scrub vars
										realDate = null;
										dateform = null;

									}catch(Exception dateerr) {
										dateerr.printStackTrace();
										enddateG = null;
									}
								}



								//*** school dates dates
								String sectsdateS = "";
								String sectedateS = "";

								//*** if it is not a run by term, get the dates from the calendar table
								//******** First is it or is it not a run by term
								if( !runByTermBool ){

									// Calendar keys are "START"/"END" + year + district + school.
									if( calStartEndDatesHM.containsKey("START"+yearS+districtS+spschoolS)) sectsdateS = (String) calStartEndDatesHM.get("START"+yearS+districtS+spschoolS);
									if( calStartEndDatesHM.containsKey("END"+yearS+districtS+spschoolS)) sectedateS = (String) calStartEndDatesHM.get("END"+yearS+districtS+spschoolS);

								}
								else {

									//*** get start date of the current term
									if( semDatesTypeHM.containsKey("F"+datetermI+yearS+spschoolS+cgdS)) sectsdateS = (String) semDatesTypeHM.get("F"+datetermI+yearS+spschoolS+cgdS);
									// Term dates are keyed "F"/"T" + term + year + school + grade.
									// The school calendar is used when the term has no entry.
									if(sectsdateS.equals("")) {
										if( calStartEndDatesHM.containsKey("START"+yearS+districtS+spschoolS)) sectsdateS = (String) calStartEndDatesHM.get("START"+yearS+districtS+spschoolS);
									}

									//*** get end date of the current term
									if( semDatesTypeHM.containsKey("T"+datetermI+yearS+spschoolS+cgdS)) sectedateS = (String) semDatesTypeHM.get("T"+datetermI+yearS+spschoolS+cgdS);
									if(sectedateS.equals("")) {
										if( calStartEndDatesHM.containsKey("END"+yearS+districtS+spschoolS)) sectedateS = (String) calStartEndDatesHM.get("END"+yearS+districtS+spschoolS);
									}

								}

								sectsdateS = StringUtil.scrub(sectsdateS);
								sectedateS = StringUtil.scrub(sectedateS);



								GregorianCalendar sectsdateG = null;
								GregorianCalendar sectedateG = null;
								if( !sectsdateS.equals("")) {
									try {

										//*** Date formatter
										SimpleDateFormat dateform = new SimpleDateFormat();
										dateform.applyPattern("yyyy-MM-dd");

										//*** The date processors
										GregorianCalendar realDate = new GregorianCalendar();
										sectsdateG = new GregorianCalendar(Integer.parseInt(sectsdateS.trim().substring(0,4)),Integer.parseInt(sectsdateS.trim().substring(5,7))-1,Integer.parseInt(sectsdateS.trim().substring(8)));

										//*** scrub vars
										realDate = null;
										dateform = null;

									}catch(Exception dateerr) {
										dateerr.printStackTrace();
										sectsdateG = null;
									}
								}

								if( !sectedateS.equals("")) {
									try {

										//*** Date formatter
										SimpleDateFormat dateform = new SimpleDateFormat();
										dateform.applyPattern("yyyy-MM-dd");

										//*** The date processors
										GregorianCalendar realDate = new GregorianCalendar();
										sectedateG = new GregorianCalendar(Integer.parseInt(sectedateS.trim().substring(0,4)),Integer.parseInt(sectedateS.trim().substring(5,7))-1,Integer.parseInt(sectedateS.trim().substring(8)));

										//*** scrub vars
										realDate = null;
										dateform = null;

									}catch(Exception dateerr) {
										dateerr.printStackTrace();
										sectedateG = null;
									}
								}


								//*** NOW HANDLE START DATE
								//*** START_DATE
								//*** use school start date if course.sdate is blank
								if(sdateS.equals("")) {
									try {

										// A blank schedule start takes the term or calendar start,
										// and may stay blank.
										sdateS = sectsdateS;

										//*** scrub the value
										sdateS = StringUtil.scrub(sdateS);

									}catch(Exception e) {
										e.printStackTrace();

										if(SA != null) miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getScheduleRecords", e.getMessage()+"  Problem getting the school start date", e.getStackTrace());
									}
								}
								//*** if the student schedule start date is before the school start date, then set the student schedule date = school start date
								else {
									try {

										if(startdateG != null && sectsdateG != null) {

											// A start before the term start is moved up to the
											// term start.
											if(startdateG.before(sectsdateG)) {
												if( !sectsdateS.equals("")) sdateS = sectsdateS;
											}

										}

									}catch(Exception e) {
										e.printStackTrace();
									}

								}

								schedinfoV.addElement(sdateS);


								//*** NOW HANDLE END DATE
								//*** END_DATE
								//*** if the end date is after the term end date, send the term end date
								if(!enddateS.equals("")){
									try {

										//****  exclude if the end date is before the semester start
										boolean contBool = false;
										if(enddateG != null && sectsdateG != null) {
											if(enddateG.before(sectsdateG)) {
												contBool = true;
											}
										}
										// Rows that ended before the term started are dropped. The
										// pair is already recorded as seen, so later rows for the
										// same section and student are skipped too.
										if(contBool) continue;

										//**** if end date is after the semester end date then set to the semester end date
										if(enddateG != null && sectedateG != null) {
											// An end date after the term end is cut back to the
											// term end.
											if(enddateG.after(sectedateG)) {
												enddateS = sectedateS;
											}
										}

										//*** scrub the value
										enddateS = StringUtil.scrub(enddateS);

									}catch(Exception e) {
										e.printStackTrace();
									}
								}
								else {
									// A blank end date takes the term or calendar end.
									enddateS = sectedateS;
								}

								//*** scrub the value
								try {
									enddateS = StringUtil.scrub(enddateS);

								}catch(Exception e) {
									e.printStackTrace();
								}

								schedinfoV.addElement(enddateS);


								//*** SIS_IDENTIFIER / LEARNING STANDARD ID
								courseidS = "";
								if( !statecodeS.equals("") && !courseS.equals("") ){

									try {

										//**** the course id is the state code followed by the course (at most its last 8 characters)

										//*** set the prefix
										courseidS = statecodeS;

										//*** set the last digits to be the same as course
										if( courseS.length() > 7 ) courseidS+=courseS.substring(courseS.length()-8);
										else courseidS+=courseS;

									}catch(Exception e) {
										e.printStackTrace();
									}

								}
								schedinfoV.addElement(courseidS);


								//*** LOCAL_IDENTIFIER
								schedinfoV.addElement(spschoolS+sectionS);


								//**** add the record to the data vector
								dataV.addElement((Vector) schedinfoV.clone());
								schedinfoV = null;
							}


						}catch(Exception e) {
							e.printStackTrace();
						}



					}

					schedinfoV = null;

				}
				// Result set and statement are closed for each school. A failure to close the
				// result set is ignored.
				try {
					sRS.close();
					sRS = null;
				}catch(Exception e) { }
				try {
					sPS.close();
					sPS = null;
				}catch(Exception e) {
					e.printStackTrace();
				}
			}


			//** scrub vars
			termsdgerrorV = null;
			resoHM = null;

			teaidS = "";
			sidnoS = "";
			courseS = "";
			cgdS = "";
			sectionS = "";
			sdateS = "";

			statecodeS = "";
			tgroupS = "";
			classpdS = "";
			cycleidS = "";

			courseidS = "";

			existsV = null;

		}catch(Exception e){
			e.printStackTrace();

			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getScheduleRecords", e.getMessage()+"  Problem processing the student schedule data", e.getStackTrace());
		}

		//*** set the data in the return object
		try{

			// Copies are stored so the return object does not share the working vectors.
			rPD.set_HEADER((Vector) headV.clone());
			rPD.set_ROWS((Vector) dataV.clone());

		}catch(Exception e){
			e.printStackTrace();

			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getScheduleRecords", e.getMessage()+"  Problem setting the schedule data in the return pams data object", e.getStackTrace());
		}

		return rPD;
	}

	/**
	 * Returns the master schedule keyed by padded school + section, each entry holding course,
	 * grade, period, staff number and day letters in that order. If an error occurs, the entries
	 * read so far are returned; the result is never null.
	 */
	private HashMap getResource( PCLDataLink dlink , String yearS , String districtS , String schoollistS , secAdd SA )
	{
		HashMap rHM = new HashMap();
		
		String schS = "";
		String sectionS = "";
		String courseS = "";
		String gradeS = "";
		String cpS = "";
		String teaidS = "";
		String monS = "";
		String tueS = "";
		String wedS = "";
		String thuS = "";
		String friS = "";
		String satS = "";
		String dowS = "";

		Vector tV = new Vector( 1 , 1 );
		String selS = "";

		try
		{
			selS = "select distinct reschool,resection,recourse,regrade,reperiod,restaffnum,remon,retue,rewed,rethu,refri,resat from resource where reyear=? and redistrict=? ";
			Vector schoolV = new Vector( 1 , 1 );
			if ( !schoollistS.equals( "" ) )
			{
				//	the list may come in plain or with each school already quoted
				String[] schoolA = schoollistS.split( "," );
				StringBuffer inS = new StringBuffer();
				for ( int s = 0 ; s < schoolA.length ; s++ )
				{
					String oneS = schoolA[ s ].trim();
					// An already-quoted entry is unquoted and its doubled quotes collapsed, e.g.
					// "'A''B'" becomes "A'B". The values are bound as parameters, so they need no
					// quoting.
					if ( oneS.length() > 1 && oneS.startsWith( "'" ) && oneS.endsWith( "'" ) ) oneS = oneS.substring( 1 , oneS.length() - 1 ).replace( "''" , "'" );
					if ( inS.length() > 0 ) inS.append( "," );
					inS.append( "?" );
					schoolV.addElement( oneS );
				}//end for
				// The IN clause is added only when at least one placeholder exists. A list such as
				// "," splits to no entries, so no school filter is applied.
				if ( inS.length() > 0 ) selS += " and reschool in (" + inS + ") ";
			}//end if
			PreparedStatement rPS = dlink.prepareStatement( selS , false );
	
			rPS.setString( 1 , yearS );
			rPS.setString( 2 , districtS );
			// Placeholders 1 and 2 are year and district, so the schools start at index 3.
			for ( int s = 0 ; s < schoolV.size() ; s++ ) rPS.setString( 3 + s , ( String ) schoolV.elementAt( s ) );
	
			ResultSet rRS = rPS.executeQuery();
			
			if ( rRS != null )
			{
				rRS.beforeFirst();

				while ( rRS.next() )
				{
					schS =		StringUtil.scrub( rRS.getString( "reschool" ) );
					sectionS =	StringUtil.scrub( rRS.getString( "resection" ) );
					courseS =	StringUtil.scrub( rRS.getString( "recourse" ) );
					gradeS =	StringUtil.scrub( rRS.getString( "regrade" ) );
					cpS =		StringUtil.scrub( rRS.getString( "reperiod" ) );
					teaidS =	StringUtil.scrub( rRS.getString( "restaffnum" ) );
					monS =		StringUtil.scrub( rRS.getString( "remon" ) );
					tueS =		StringUtil.scrub( rRS.getString( "retue" ) );
					wedS =		StringUtil.scrub( rRS.getString( "rewed" ) );
					thuS =		StringUtil.scrub( rRS.getString( "rethu" ) );
					friS =		StringUtil.scrub( rRS.getString( "refri" ) );
					satS =		StringUtil.scrub( rRS.getString( "resat" ) );
					// dowS builds up with +=, so it must start empty for each row.
					dowS = "";
					
					//	create the day of week value
					if ( monS.equalsIgnoreCase( "Y" ) )  dowS += "M";
					// Thursday is R so each day has its own letter. Monday, Wednesday and Friday
					// flagged "Y" give "MWF".
					if ( tueS.equalsIgnoreCase( "Y" ) )  dowS += "T";
					if ( wedS.equalsIgnoreCase( "Y" ) )  dowS += "W";
					if ( thuS.equalsIgnoreCase( "Y" ) )  dowS += "R";
					if ( friS.equalsIgnoreCase( "Y" ) )  dowS += "F";
					if ( satS.equalsIgnoreCase( "Y" ) )  dowS += "S";
					
					
					if ( !schS.equals( "" ) )
					{
						// School ids are left-padded to three digits, e.g. "7" becomes "007", the
						// same way getCourseInfo pads coschool, so keys built from both match.
						if ( schS.length() < 3 )
						{
							while ( schS.length() < 3 ) schS = "0" + schS;
						}
					}//end if
					
					if ( !gradeS.equals( "" ) )
					{
						// Only one zero is added, so "9" becomes "09". An empty grade stays empty.
						if ( gradeS.length() < 2 ) gradeS = "0" + gradeS;
					}//end if
					
					tV = new Vector( 1 , 1 );
					tV.addElement( courseS );
					tV.addElement( gradeS );
					tV.addElement( cpS );
					tV.addElement( teaidS );
					tV.addElement( dowS );

					// The key is school and section joined with no separator. DISTINCT covers
					// every selected column, so one school and section can come back in several
					// rows, and the last row read overwrites the earlier ones.
					rHM.put( schS + sectionS , ( Vector ) tV.clone() );
					
					tV = null;

				}//end while
			}//end if

			try
			{
				rPS.close();
				rPS = null;
				rRS.close();
				rRS = null;
			}
			catch (Exception ignored) {}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.getResource" , e.getMessage() + "  Problem getting the master schedule records" , e.getStackTrace() );
		}

		if ( rHM == null ) rHM = new HashMap();
		
		return rHM;
	}

//end getResource



	/**
	 * Returns the [state code, transcript group] vector stored by getCourseInfo, trying the most
	 * specific key first. It returns an empty vector when nothing matches. The vector returned is
	 * the one held in the map.
	 */
	private Vector getStateCodeTGrpFromCourses( HashMap coursesActiveBySchNameGdHM , HashMap coursesActiveByNameGdHM , HashMap coursesActiveByNameHM , HashMap coursesInActiveBySchNameGdHM , HashMap coursesInActiveByNameGdHM , HashMap coursesInActiveByNameHM , String schS, String courseS , String cgdS , secAdd SA , boolean testObsBool )
	{
		Vector rV = new Vector( 1 , 1 );
		
		try
		{
			//	look up by "school id + course name + grade"
			if ( coursesActiveBySchNameGdHM.containsKey( schS + courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesActiveBySchNameGdHM.get( schS + courseS + cgdS );
			}
			else if ( testObsBool && coursesInActiveBySchNameGdHM.containsKey( schS + courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesInActiveBySchNameGdHM.get( schS + courseS + cgdS );
			}
			//	check with the "700" school id
			else if ( coursesActiveBySchNameGdHM.containsKey( "700" + courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesActiveBySchNameGdHM.get( "700" + courseS + cgdS );
			}
			else if ( coursesInActiveBySchNameGdHM.containsKey( "700" + courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesInActiveBySchNameGdHM.get( "700" + courseS + cgdS );
			}
			//	look up by course name with the grade
			else if ( coursesActiveByNameGdHM.containsKey( courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesActiveByNameGdHM.get( courseS + cgdS );
			}
			else if ( testObsBool && coursesInActiveByNameGdHM.containsKey( courseS + cgdS ) )
			{
				rV  = ( Vector ) coursesInActiveByNameGdHM.get( courseS + cgdS );
			}
			//	look up by course name only
			else if ( coursesActiveByNameHM.containsKey( courseS ) )
			{
				rV  = ( Vector ) coursesActiveByNameHM.get( courseS );
			}
			else if ( testObsBool && coursesInActiveByNameHM.containsKey( courseS ) )
			{
				rV  = ( Vector ) coursesInActiveByNameHM.get( courseS );
			}//end if
		}//end try
		catch ( Exception e )
		{
			e.printStackTrace();
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.getStateCodeTGrpFromCourses" , e.getMessage() + "  Problem getting the state code and transcipt group" , e.getStackTrace() );
		}
		
		if ( rV == null ) rV = new Vector( 1 , 1 );
		
		return rV;
	}

//end getStateCodeTGrpFromCourses

	

	/**
	 * Builds six lookup maps from the course master. The header names and the map order in the
	 * rows match, and callers read them by position.
	 */
	private PamsData getCourseInfo( PCLDataLink dlink , String districtS , secAdd SA , boolean includeObsBool )
	{
		PamsData rPD = new PamsData();
		Vector headV = new Vector( 1 , 1 );
		Vector dataV = new Vector( 1 , 1 );
		
		headV.addElement( "coursesActiveBySchNameGdHM" );
		headV.addElement( "coursesActiveByNameGdHM" );
		headV.addElement( "coursesActiveByNameHM" );
		headV.addElement( "coursesInActiveBySchNameGdHM" );
		headV.addElement( "coursesInActiveByNameGdHM" );
		headV.addElement( "coursesInActiveByNameHM" );

		HashMap coursesActiveBySchNameGdHM = new HashMap();
		HashMap coursesActiveByNameGdHM = new HashMap();
		HashMap coursesActiveByNameHM = new HashMap();
		HashMap coursesInActiveBySchNameGdHM = new HashMap();
		HashMap coursesInActiveByNameGdHM = new HashMap();
		HashMap coursesInActiveByNameHM = new HashMap();

		String courseS = "";

		ResultSet coursesRS = null;
		PreparedStatement coursePS = null;

		try
		{
			// Courses with a null or empty district are shared by every district. Obsolete courses
			// are those whose cocomm contains "O".
			courseS = "select distinct cogdfrom,cocorlocal,coschool,cocorcode,cocomm,cogroup from courses where (codistrict=? or codistrict is null or codistrict='') ";
			//	leave out obsolete courses unless asked for
			if ( !includeObsBool ) courseS += " and (cocomm is null or cocomm not like '%O%') ";
			coursePS = dlink.prepareStatement( courseS , false );
					
			coursePS.setString( 1 , districtS );
					
			coursesRS = coursePS.executeQuery();
		}//end try
		catch ( Exception readcourseserr )
		{
			System.out.println( "exception readcourseserr is:  " + readcourseserr.toString() );
		}//end catch

		try
		{
			String schS = "";
			String nameS = "";
			String gdS = "";
			String honorS = "";
			String stcodeS = "";
			String tgroupS = "";
			
			// If the query failed, coursesRS is null and six empty maps are returned.
			if ( coursesRS != null )
			{
				coursesRS.beforeFirst();
	
				while ( coursesRS.next() )
				{
					schS = coursesRS.getString( "coschool" );
					nameS = coursesRS.getString( "cocorlocal" );
					gdS = coursesRS.getString( "cogdfrom" );
					honorS = coursesRS.getString( "cocomm" );
					stcodeS = coursesRS.getString( "cocorcode" );
					tgroupS = coursesRS.getString( "cogroup" );
					
					schS = StringUtil.scrub( schS );
					nameS = StringUtil.scrub( nameS );
					gdS = StringUtil.scrub( gdS );
					honorS = StringUtil.scrub( honorS );
					stcodeS = StringUtil.scrub( stcodeS );
					tgroupS = StringUtil.scrub( tgroupS );
					
					if ( !schS.equals( "" ) )
					{
						if ( schS.length() < 3 )
						{
							while ( schS.length() < 3 ) schS = "0" + schS;
						}
					}//end if
					
					if ( !gdS.equals( "" ) )
					{
						if ( gdS.length() < 2 ) gdS = "0" + gdS;
					}//end if

					// The order here, state code then transcript group, is what
					// getStateCodeTGrpFromCourses hands back.
					Vector infoV = new Vector( 1 , 1 );
					infoV.addElement( stcodeS );
					infoV.addElement( tgroupS );
					
					// The test is case-sensitive: only an upper-case "O" anywhere in cocomm marks
					// the course as inactive.
					if ( !honorS.contains( "O" ) )
					{
						coursesActiveBySchNameGdHM.put( schS + nameS + gdS , ( Vector ) infoV.clone() );
						coursesActiveByNameGdHM.put( nameS + gdS , ( Vector ) infoV.clone() );
						// The name-only key ignores school and grade, so the last matching row
						// read wins. The query has no ORDER BY, so which row that is can differ
						// from run to run.
						coursesActiveByNameHM.put( nameS , ( Vector ) infoV.clone() );
					}//end if
					else
					{
						coursesInActiveBySchNameGdHM.put( schS + nameS + gdS , ( Vector ) infoV.clone() );
						coursesInActiveByNameGdHM.put( nameS + gdS , ( Vector ) infoV.clone() );
						coursesInActiveByNameHM.put( nameS , ( Vector ) infoV.clone() );
					}//end else
					
					infoV = null;
				}//end while
				
				schS = null;
				nameS = null;
				gdS = null;
				honorS = null;
				stcodeS = null;
				tgroupS = null;
			}//end if
		}//end try
		catch ( Exception e )
		{
			e.printStackTrace();
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.getCourseInfo" , e.getMessage() + "  Problem testing for course master records" , e.getStackTrace() );
		}//end catch
		
		try
		{
			coursePS.close();
			coursePS = null;
			
			coursesRS.close();
			coursesRS = null;
		}
		catch ( Exception ex )
		{
		}
		
		//	set the return value
		try
		{
			rPD.set_HEADER( ( Vector ) headV.clone() );
			
			// This order must match headV above.
			dataV.addElement( coursesActiveBySchNameGdHM );
			dataV.addElement( coursesActiveByNameGdHM );
			dataV.addElement( coursesActiveByNameHM );
			dataV.addElement( coursesInActiveBySchNameGdHM );
			dataV.addElement( coursesInActiveByNameGdHM );
			dataV.addElement( coursesInActiveByNameHM );
			
			rPD.set_ROWS( ( Vector ) dataV.clone() );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.getCourseInfo" , e.getMessage() + "  Problem setting the course data in the return pams data object" , e.getStackTrace() );
		}
		
		coursesActiveBySchNameGdHM = null;
		coursesActiveByNameGdHM = null;
		coursesActiveByNameHM = null;
		coursesInActiveBySchNameGdHM = null;
		coursesInActiveByNameGdHM = null;
		coursesInActiveByNameHM = null;

		return rPD;
	}

//end getCourseInfo

	

	/**
	 * Writes a tab-delimited file with one header line and then one line per row of indataV. Empty
	 * name, empty path and missing headers each return an error result before any file is opened.
	 */
	private PamsData exportVector( String fileName , Vector indataV , Vector inheadV , String exportpathS , secAdd SA )
	{
		Vector headV = new Vector( 1 , 1 );
		Vector dataV = new Vector( 1 , 1 );
		
		try
		{
			fileName = StringUtil.scrub(  fileName );
			exportpathS = StringUtil.scrub(  exportpathS );
			
			if ( fileName.equals( "" ) )
			{
				System.out.println( "stDataWiseExportLogic->exportVector ::: No 'file name' was found...can not continue to export data" );
				headV.addElement( "error" );
				dataV.addElement( "Unable to export the data.  Export filename is missing." );
				return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
			}//end if
			
			if ( exportpathS.equals( "" ) )
			{
				System.out.println( "stDataWiseExportLogic->exportVector ::: No export path was found...can not continue to export data to (" + fileName + ")" );
				headV.addElement( "error" );
				dataV.addElement( "No export path was found for the export file (" + fileName + ")" );
				return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
			}//end if
			
			if ( inheadV == null || inheadV.size() < 1 )
			{
				System.out.println( "stDataWiseExportLogic->exportVector ::: Unable to export the data to:  (" + exportpathS + fileName + ").  No valid 'headers' found." );
				headV.addElement( "error" );
				dataV.addElement( "Unable to export the data to:  (" + exportpathS + fileName + ").  No valid 'headers' found." );
				return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
			}//end if
			
			//	preprend the path to the filename
			fileName = exportpathS + fileName;

			if ( fileName == null ) fileName = "";
			fileName = fileName.trim();
			
			//	open the writer for the export file
			FileWriter myFile = null;
			
			try
			{
				myFile = new FileWriter( fileName );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem creating the file to export to" , e.getStackTrace() );
				
				//	check for no directory error
				if ( e.toString().contains( "No such file or directory" ) )
				{
					//	create directory
					try
					{
						boolean success = ( new File( exportpathS ) ).mkdirs();
						if ( !success )
						{
							System.out.println( "stDataWiseExportLogic->exportVector ::: NO SUCCESS - Problem creating export file location 'exportpathS':  " + exportpathS );
							headV.addElement( "error" );
							dataV.addElement( "NO SUCCESS - Problem creating export file location 'exportpathS':  " + exportpathS );
							return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
						}//end if
					}//end try
					catch ( Exception cdir )
					{
						cdir.printStackTrace();
						if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem creating export file location 'exportpathS':  " + exportpathS , e.getStackTrace() );
						System.out.println( cdir.getMessage() + "  stDataWiseExportLogic->exportVector ::: " + "Problem creating export file location 'exportpathS':  " + exportpathS );
						headV.addElement( "error" );
						dataV.addElement( "  Problem creating export file location 'exportpathS':  " + exportpathS );
						return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
					}
				}
				else
				{
					System.out.println( e.toString() + "  stDataWiseExportLogic->exportVector :::  " + " Problem creating export file location 'fileName':  " + fileName );
					headV.addElement( "error" );
					dataV.addElement( e.getLocalizedMessage() + " Problem creating export file location 'fileName':  " + fileName );
					return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
				}//end else
				
				//	try file name again now that the directory exists
				myFile = new FileWriter( fileName );
			}//end catch
			
			
			File outPut = new File( fileName );
			// FileWriter has already created or truncated the file, so createNewFile usually
			// returns false; its result is ignored and isFile below is the real test.
			outPut.createNewFile();

			if ( !outPut.isFile() )
			{
				System.out.println( "stDataWiseExportLogic->exportVector ::: Unable to export the data.  Unable to create outputfile (" + fileName + ")" );
				headV.addElement( "error" );
				dataV.addElement( "Unable to export the data.  Unable to create outputfile (" + fileName + ")" );
				return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
			}//end if
			
			//	CREATE the print writer for output
			PrintWriter pw;
			String TAB;
			try
			{
				pw = new PrintWriter( myFile );
				TAB = "\t";
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Unable to export the data.  Unable to write to outputfile " + fileName , e.getStackTrace() );
				System.out.println( "stDataWiseExportLogic->exportVector ::: Unable to export the data.  Unable to write to outputfile " + fileName );
				headV.addElement( "error" );
				dataV.addElement( "Unable to export the data.  Unable to write to outputfile " + fileName );
				return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
			}//end catch
			
			//	write out the header information
			try
			{
				StringBuffer outS = new StringBuffer();
				String headS = "";
				
				for ( int col = 0 ; col < inheadV.size() ; col++ )
				{
					//	get header 'col' value
					headS = "";
					try
					{
						headS = inheadV.elementAt( col ).toString();
					}//end try
					catch ( Exception e )
					{
						e.printStackTrace();
						if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem getting the header value at col (" + col + ") " , e.getStackTrace() );
					}//end catch
					
					if ( headS == null ) headS = "";
					headS = headS.trim();
					
					//	build the output
					if ( col > 0 )
					{
						//	'n' columns after first column
						outS.append( TAB + headS );
					}//end if
					else
					{
						//	first column
						outS.append( headS );
					}//end else
				}//end for ( col )
				// Each line ends in "\r" and then the line separator added by println, so where
				// that separator is "\n" every line ends in CRLF.
				outS.append( "\r" );
				pw.println( outS );
				outS = null;
			}//end try
			catch ( Exception e )
			{
				e.printStackTrace();
				System.out.println( "Problem writing out the header for file:  " + fileName );				
				if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem writing out the header for file:  " + fileName , e.getStackTrace() );
			}//end catch
			
			// A null indataV fails here and goes to the outer catch, which returns an error
			// result.
			int rowcntI = indataV.size();
			String valS = "";		
			Vector tV = new Vector( 1 , 1 );
			boolean emptyBool = true;
			StringBuffer outS = new StringBuffer();
			
			for ( int i = 0 ; i < rowcntI ; i++ )
			{
				//	prepare to start to write out data row
				outS = new StringBuffer();
				// This marks the first cell so no tab goes before it. An empty value still counts
				// as a cell, so the values a, "", c are written as "a\t\tc".
				emptyBool = true;
				
				//	get the vector
				tV = new Vector( 1 , 1 );
				try
				{
					// If the row is not a Vector, tV stays the empty vector above. If it is null,
					// every cell read fails. Either way the row is written as header-count empty
					// fields.
					tV = ( Vector ) indataV.elementAt( i );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
					if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem getting the vector from the data passed in" , e.getStackTrace() );
				}

				//	write out each column
				for ( int col = 0 ; col < inheadV.size() ; col++ )
				{
					//	get value
					valS = "";
					try
					{
						valS = tV.elementAt( col ).toString();
					}
					catch ( Exception e )
					{
						e.printStackTrace();
						if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Problem getting the value from the vector at 'col':  (" + col + ") " , e.getStackTrace() );
					}//end catch

					//	scrub data
					if ( valS == null ) valS = "";
					valS = valS.trim();
					// Line breaks and tabs inside a value would split the row or shift the
					// columns, so they become spaces. Single quotes become backticks, e.g.
					// "it's\tok" becomes "it`s ok".
					valS = removereplaceCharacters( valS , SA );
					//	check again
					if ( valS == null ) valS = "";
					valS = valS.trim();
					
					//	write out value
					if ( !emptyBool )
					{
						outS.append( TAB + valS );
					}//end if
					else
					{
					//	first column
						emptyBool = false;
						outS.append( valS );
					}//end else
					
				}//end for ( col )
				outS.append( "\r" );
				
				pw.println( outS );
				outS = null;
				
			}//end for ( i )
			
			//	clean up
			outS = null;
			
			//	handle pw
			try
			{
				pw.flush();
				pw.close();
				pw = null;
			}//end try
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}//end catch
			
			//	handle myFile
			try
			{
				myFile.close();
				myFile = null;
			}//end try
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}//end catch
			
			//	clean up
			try
			{
				outPut = null;
			}//end try
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}//end catch
			
			System.out.println( "stDataWiseExportLogic->exportVector ::: FINISHED EXPORTING DATA TO 'fileName':  (" + fileName + ")" );

			System.out.println("stDataWiseExportLogic ->  JUST RAN VERSION "+getVersion());
		}//end try
		catch ( Exception e )
		{
			e.printStackTrace();
			System.out.println( "stDataWiseExportLogic->exportVector ::: Unable to create the export file:  " + fileName );
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.exportVector" , e.getMessage() + "  Unable to create the export file:  " + fileName , e.getStackTrace() );
			headV.addElement( "error" );
			dataV.addElement( e.getLocalizedMessage() + "  Problem creating export file " + fileName );
			return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
		}//end catch
		
		// Success is reported the same way as failure, under an "error" header; an empty message
		// means the file was written.
		headV.addElement( "error" );
		dataV.addElement( "" );
		
		return new PamsData( ( Vector ) headV.clone() , ( Vector ) dataV.clone() );
	}

//end exportVector

	

	/**
	* removes characters from a string and replaces them wit a new character (possible not to be replaced)
	*
	*@param changevalS - The string from wich the characters are beeing removed and replaced
	*@return - String Representation that has the chars removed and replaced
	*/
	private String removereplaceCharacters( String changevalS , secAdd SA )
	{
		// Null or blank input returns "", so callers always get a non-null string.
		if ( changevalS == null ) changevalS = "";
		changevalS = changevalS.trim();
		if ( changevalS.equals( "" ) ) return "";

		String newstrS = changevalS;
	
		try
		{
			//	remomving unwanted pieces of the string
			newstrS = newstrS.replace('\n', ' ');
			newstrS = newstrS.replace('\r', ' ');
			newstrS = newstrS.replace('\t', ' ');
			
			//	removing quotes
			newstrS = newstrS.replace( '\'' , '`' );
		}//end try
		catch ( Exception e )
		{
			e.printStackTrace();
			if ( SA != null ) miscLogFile.logStackTrace( SA.getUserName() , "stDataWiseExportLogic.removereplaceCharacters" , e.getMessage() + "  Problem replacing the values " , e.getStackTrace() );
			System.out.println( "in method 'removereplaceCharacters', exception 'replacechar' is:  " + e.toString() );
		}//end catch

		return newstrS;
	}

   /**
    *
    * This method reads an weboption value for the passed parameter for the district passed
    * from the WebOptions table, from the passed connection.
    *
 * @param indistS - the district to read the weboption for
    * @param readparamS - the weboption parameter to read
    * @param dlink - the DB connection
 * @param SA - the user's security details
    * @return the value from the weboption - blank is returned if no record is found
   */
   private String readWeboptionsValue(String indistS, String readparamS, PCLDataLink dlink, secAdd SA)
   {
      String optionS = "";
      try
      {
         // Only the parameter name goes through scrub before it is bound. The district is bound
         // exactly as passed.
         readparamS = StringUtil.scrub(readparamS);

         // School '700' and the application name are fixed, so only the district and the parameter
         // choose the row.
         String sqlS = "select wovalue from weboptions where wodistrict=? and woschool='700' and "
                     + "woapplication='stDataWiseExportjpcron' and woparameter=? ";

         PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
         mPS.setString(1, indistS);
         mPS.setString(2, readparamS);
         System.out.println("IN 'readWeboptionsValue' of "
                          + "stDataWiseExportLogic...query to read a weboption is:  " + mPS.toString());

         // This needs both binds above. A statement left without a value for either placeholder
         // fails here, and the catch below returns "".
         ResultSet mRS = mPS.executeQuery();
         // Only the first matching row is read. If several rows match, the rest are ignored.
         if ((mRS != null) && mRS.first())
         {
            optionS = mRS.getString("wovalue");
            // A stored NULL is returned as "", and any other value is trimmed. For example, " Y "
            // becomes "Y".
            optionS = (optionS == null ? "" : optionS.trim());
         }
         else
         {
            System.out.println("NO RECORD WAS FOUND IN WEBOPTIONS FOR THE woapplication 'stDataWiseExportjpcron' FOR THE "
                             + "'woparameter' value:  (" + readparamS + ") "
                             + "PLEASE SETUP THE REQUIRED RECORD IN "
                             + "WEBOPTIONS FOR THIS DISTRICT:  " + indistS + "AND SCHOOL '700'");
         }

         // Close failures are swallowed so that a value already read is still returned.
         try
         {
            mPS.close();
            mPS = null;
            mRS.close();
            mRS = null;
         }
         catch (Exception e) {}
      }
      catch (Exception e)
      {
         e.printStackTrace();
         System.out.println("Problem found reading weboptions");

         // With no SA, the failure goes only to the console and is not written to the log file.
         if (SA != null)
         {
            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.readWeboptionsValue",
                                      e.getMessage() + "  Problem reading the weboption value for "
                                    + "'woparameter':  " + readparamS, e.getStackTrace());
         }
      }

      // The result is "" when no row matches, when the column is NULL, or when any exception
      // occurs. Callers cannot tell these cases apart.
      return optionS;
   }

   /**
    *
    * This method reads the retention codes from the manual.
    * Values will be of the form code and an abbreviated description.  '130 Retained'
    * Only the codes that are 'Retained' codes should be returned.
    *
 * @param SA - the user's security configuration
    * @return the retention codes
   */
   private Vector readRetainedCodes(secAdd SA)
   {
      Vector rV = new Vector(1,1); //1 to 1 inc
      try
      {
         manReader mr = new manReader();
         // Entries are read from the "fail_code" list. A null list is treated as empty.
         Vector codesV = mr.getVector("fail_code");
         if (codesV == null)
         {
            codesV = new Vector(1,1); //1 to 1 inc
         }

         if (! codesV.isEmpty())
         {
            StringTokenizer stok = null;
            String lineS = "";
            String codeS = "";
            String descS = "";
            for (int c = 0; c < codesV.size(); c++)
            {
               lineS = codesV.elementAt(c).toString();
               if (lineS == null)
               {
                  lineS = "";
               }
               lineS = lineS.trim();
               if (! lineS.equals(""))
               {
                  // Each line is split on spaces. The first token is the code and the second is
                  // the first word of the description.
                  stok = new StringTokenizer(lineS, " ");
                  codeS = stok.nextToken(); //this is the next token in the sting, make sure there is no leading or trailing empty space
                  // A line holding only a code makes this nextToken throw. The outer catch then
                  // ends the whole scan, but codes collected before that line are still returned.
                  descS = stok.nextToken(); //the description may have a trailing space if they made up the Manual description, which is bad
                  descS = StringUtil.scrub(descS);
                  // Only the first description word is compared, and the match is exact and
                  // case-sensitive. "130 Retained" yields "130", and "131 Retained Twice" also
                  // counts. "132 retained" does not count.
                  if (descS.equals("Retained"))
                  {
                     codeS = StringUtil.scrub(codeS);
                     // The code is added only if it is non-empty after scrubbing. Duplicate codes
                     // are kept as they appear.
                     if (! codeS.equals(""))
                     {
                        rV.addElement(codeS);
                     }
                  }
               }
            }

            lineS = null;
            codeS = null;
            descS = null;
         }

         mr = null;
         codesV = null;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         System.out.println("Problem reading the retention codes from the Manual");

         if (SA != null)
         {
            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.readRetainedCodes",
                                      e.getMessage() + "  Problem reading the retention codes from the Manual ", e.getStackTrace());
         }
      }

      if (rV == null)
      {
         rV = new Vector(1,1); //1 to 1 inc
      }

      // The result is never null. It is empty when the list is missing, empty, or fails before any
      // match.
      return rV;
   }

   /**
    *
    * This method reads the Title VII value for LEP Source Codes from the 'Manual'
    *
 * @param SA - the user's security configuration
    * @return the Title VII code to use (if found)
   */
   private String getTitleVIIValue(secAdd SA)
   {
      String titleVIIS = "";
      try
      {
         manReader mr = new manReader();
         // The search runs over the "lepsource" list. A null list is treated as empty.
         Vector codesV = mr.getVector("lepsource");
         if (codesV == null)
         {
            codesV = new Vector(1,1); //1 to 1 inc
         }

         if (! codesV.isEmpty())
         {
            StringTokenizer stok = null;
            String lineS = "";
            String codeS = "";
            String descS = "";
            for (int c = 0; c < codesV.size(); c++)
            {
               lineS = codesV.elementAt(c).toString();
               if (lineS == null)
               {
                  lineS = "";
               }
               lineS = lineS.trim();
               if (! lineS.equals(""))
               {
                  // The first token is the code. The next two tokens must be "TITLE" and "VII",
                  // both compared case-insensitively.
                  stok = new StringTokenizer(lineS, " ");
                  codeS = stok.nextToken();
                  // This call is outside the inner try. On a line with only a code it throws, and
                  // the outer catch stops the scan with "" returned.
                  descS = stok.nextToken(); //the description will have two words, so
                  try
                  {
                     // hasMoreTokens guards the third token, so a line like "05 Title" is skipped
                     // instead of throwing.
                     if (descS.equalsIgnoreCase("TITLE") && stok.hasMoreTokens())
                     {
                        String desc2S = stok.nextToken(); //the next token should be "VII"
                        desc2S = StringUtil.scrub(desc2S);
                        if (desc2S.equalsIgnoreCase("VII"))
                        {
                           // The first matching line wins. For example, "05 Title VII" returns
                           // "05" and later lines are not read.
                           titleVIIS = codeS;
                           break;
                        }
                     }
                  }
                  catch (Exception e)
                  {
                     if (SA != null)
                     {
                        miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getTitleVIIValue",
                                                  e.getMessage() + "  Problem processing the 'Manual' entries returned for Title VII ", e.getStackTrace());
                     }
                     break;
                  }
               }
            }

            lineS = null;
            codeS = null;
            descS = null;
         }

         mr = null;
         codesV = null;
      }
      catch (Exception e)
      {
         e.printStackTrace();

         if (SA != null)
         {
            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getTitleVIIValue",
                                      e.getMessage() + "  Problem getting the value for Title VII ", e.getStackTrace());
         }
      }

      if (titleVIIS == null)
      {
         titleVIIS = "";
      }
      // The code is only trimmed, never scrubbed. Whatever the list holds before "Title VII" is
      // returned as-is.
      titleVIIS = titleVIIS.trim();

      return titleVIIS;
   }

   /**
    * Holds one student row read from a result set. The DW extras and spec fields start as "". All
    * other fields stay null until setElements assigns them.
    */
   private class stStudentRecordExt
   {
      //PAMS DW additional values
      String city = "";
      String state = "";
      String zip = "";
      String zip4 = "";
      String homelangcode = "";
      String primlangCd = "";
      String countryorig = "";
      String englishProf = "";
      String lepsource = "";
      String guardEdLevel = "";
      String fatherEdLevel = "";
      String motherEdLevel = "";
      String usEntryDate = "";

      //PAMS DW class attributes
      String spec0 = "";
      String spec1 = "";
      String spec2 = "";
      String spec3 = "";
      String spec4 = "";
      String spec5 = "";
      String spec6 = "";
      String spec7 = "";
      String spec8 = "";
      String spec9 = "";

      String sidno;
      String firstName;
      String middleName;
      String lastName;
      String suffixName;
      String grade;
      String gender;
      String ethnic;
      String birthdate;
      String ssan;
      String fcode;
      String hArea;
      String hphone;
      String address;

      String homeroom;
      String homeroomsid;
      String edate;
      String ecode;
      String ldate;
      String lcode;

      String counselor;
      String mTitle;
      String mfName;
      String mmName;
      String mlName;
      String msName;

      String fTitle;
      String ffName;
      String fmName;
      String flName;
      String fsName;

      String gTitle;
      String gfName;
      String gmName;
      String glName;
      String gsName;

      String district;
      String school;
      String year;
      String lunch;

      String stateid;
      String sblc;

      /** Creates a new instance of stStudentRecordExt loaded from the passed result set */
      public stStudentRecordExt(ResultSet sRS, PCLDataLink dlink, secAdd SA, isInCodeStore inLunch)
      {
         // All fields are filled from the current row of sRS. The cursor must already be on a row.
         setElements(sRS, SA, inLunch);
      }


      /**
       * Columns are read in this order. If any read throws, for example on a missing column,
       * fields set earlier keep their values. Fields after that point keep their defaults ("" or
       * null). The error is printed and, with an SA, logged.
       */
      public void setElements(ResultSet stuRS, secAdd SA, isInCodeStore inLunch)
      {
         try
         {
            setFirstName(StringUtil.scrub(stuRS.getString("stfname")));
            setMiddleName(StringUtil.scrub(stuRS.getString("stmidname")));
            setLastName(StringUtil.scrub(stuRS.getString("stlname")));
            setAddress(StringUtil.scrub(stuRS.getString("staddress1")));


            setBirthdate(StringUtil.scrub(stuRS.getString("stbirthdate")));

            setCounselor(StringUtil.scrub(stuRS.getString("stcounselor")));

            setDistrict(StringUtil.scrub(stuRS.getString("stdistrict")));
            setEcode(StringUtil.scrub(stuRS.getString("stecode")));
            setEdate(StringUtil.scrub(stuRS.getString("stedate")));
            setEthnic(StringUtil.scrub(stuRS.getString("stethnic")));

            setFcode(StringUtil.scrub(stuRS.getString("stfcode")));

            setfTitle(StringUtil.scrub(stuRS.getString("stftitle")));
            setFfName(StringUtil.scrub(stuRS.getString("stffname")));
            setFlName(StringUtil.scrub(stuRS.getString("stflname")));
            setFmName(StringUtil.scrub(stuRS.getString("stfmidname")));
            setFsName(StringUtil.scrub(stuRS.getString("stfsuffix")));

            setgTitle(StringUtil.scrub(stuRS.getString("stgtitle")));
            setGender(StringUtil.scrub(stuRS.getString("stgender")));
            setGfName(StringUtil.scrub(stuRS.getString("stgfname")));
            setGlName(StringUtil.scrub(stuRS.getString("stglname")));
            setGmName(StringUtil.scrub(stuRS.getString("stgmidname")));
            setGrade(StringUtil.scrub(stuRS.getString("stgrade")));
            setGsName(StringUtil.scrub(stuRS.getString("stgsuffix")));

            // hArea takes column sthphone and hphone takes sthphone1. Keep this pairing when
            // changing either one.
            sethArea(StringUtil.scrub(stuRS.getString("sthphone")));
            setHphone(StringUtil.scrub(stuRS.getString("sthphone1")));

            setHomeroom(StringUtil.scrub(stuRS.getString("sthomeroom")));
            setHomeroomsid(StringUtil.scrub(stuRS.getString("sthomeroomsid")));

            setLcode(StringUtil.scrub(stuRS.getString("stlcode")));
            setLdate(StringUtil.scrub(stuRS.getString("stldate")));

            //get the LUNCH ELIG value from the SINGLE-CODE table, and not the db table
            String lunch = inLunch.getCode(StringUtil.scrub(stuRS.getString("stsidno")));
            setLunch(lunch);

            setmTitle(StringUtil.scrub(stuRS.getString("stmtitle")));
            setMfName(StringUtil.scrub(stuRS.getString("stmfname")));
            setMlName(StringUtil.scrub(stuRS.getString("stmlname")));
            setMmName(StringUtil.scrub(stuRS.getString("stmmidname")));
            setMsName(StringUtil.scrub(stuRS.getString("stmsuffix")));

            setSchool(StringUtil.scrub(stuRS.getString("stschool")));
            setSidno(StringUtil.scrub(stuRS.getString("stsidno")));
            // stateid is read from column stssn.
            setStateid(StringUtil.scrub(stuRS.getString("stssn")));
            setSuffixName(StringUtil.scrub(stuRS.getString("stsuffix")));
            setYear(StringUtil.scrub(stuRS.getString("styear")));
            // sblc is loaded from the same stfcode column as fcode above, so both always hold the
            // same value after loading.
            setSBLC(StringUtil.scrub(stuRS.getString("stfcode")));

            setSpec0(StringUtil.scrub(stuRS.getString("stspec0")));
            setSpec1(StringUtil.scrub(stuRS.getString("stspec1")));
            setSpec2(StringUtil.scrub(stuRS.getString("stspec2")));
            setSpec3(StringUtil.scrub(stuRS.getString("stspec3")));
            setSpec4(StringUtil.scrub(stuRS.getString("stspec4")));
            setSpec5(StringUtil.scrub(stuRS.getString("stspec5")));
            setSpec6(StringUtil.scrub(stuRS.getString("stspec6")));
            setSpec7(StringUtil.scrub(stuRS.getString("stspec7")));
            setSpec8(StringUtil.scrub(stuRS.getString("stspec8")));
            setSpec9(StringUtil.scrub(stuRS.getString("stspec9")));

            //set the attributes required for the DW project
            setCity(StringUtil.scrub(stuRS.getString("stcity")));
            setState(StringUtil.scrub(stuRS.getString("ststate")));

            setZip(StringUtil.scrub(stuRS.getString("stzip")));
            setZip4(StringUtil.scrub(stuRS.getString("stzip4")));
            setHomelangCode(StringUtil.scrub(stuRS.getString("sthomelangcode")));
            setPrimlangCd(StringUtil.scrub(stuRS.getString("stlanguagecode")));
            setCountryorig(StringUtil.scrub(stuRS.getString("stcitzncountry")));
            setEnglishProf(StringUtil.scrub(stuRS.getString("stenglishprof")));
            setLepSource(StringUtil.scrub(stuRS.getString("stlepsource")));
            setGuardEdLevel(StringUtil.scrub(stuRS.getString("stgedlevel")));
            setFatherEdLevel(StringUtil.scrub(stuRS.getString("stfedlevel")));
            setMotherEdLevel(StringUtil.scrub(stuRS.getString("stmedlevel")));
            setUsEntryDate(StringUtil.scrub(stuRS.getString("stusentrydate")));
         }
         catch (Exception e)
         {
            e.printStackTrace();

            if (SA != null)
            {
               miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.setElements",
                                         e.getMessage() + "  Problem setting one of the values ", e.getStackTrace());
            }
         }
      }

      /**
       * Returns true if any of the ten spec slots equals "GT" exactly, case-sensitively. "gt" or "
       * GT" does not match unless scrub has changed it.
       */
      public boolean isGiftedTalented()
      {
         boolean gifted = false;
         // equals is called on each getter's value. A spec field set to null throws
         // NullPointerException on the way to a later slot.
         if (getSpec0().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec1().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec2().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec3().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec4().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec5().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec6().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec7().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec8().equals("GT") )
         {
            gifted = true;
         }
         else if (getSpec9().equals("GT") )
         {
            gifted = true;
         }

         return gifted;
      }
      public String getCity() {
         return city;
      }

      public void setCity(String incityS) {
         city = incityS;
      }

      public String getCountryorig() {
         return countryorig;
      }

      public void setCountryorig(String incountryorigS) {
         countryorig = incountryorigS;
      }

      public String getHomelangcode() {
         return homelangcode;
      }

      public void setHomelangCode(String inhomelandcodeS) {
         homelangcode = inhomelandcodeS;
      }

      public String getPrimlangCd() {
         return primlangCd;
      }

      public void setPrimlangCd(String inprimlangCdS) {
         primlangCd = inprimlangCdS;
      }

      public String getState() {
         return state;
      }

      public void setState(String instateS) {
         state = instateS;
      }

      public String getZip() {
         return zip;
      }

      public void setZip(String inzipS) {
         zip = inzipS;
      }

      public String getZip4() {
         return zip4;
      }

      public void setZip4(String inzipS) {
         zip4 = inzipS;
      }

      public String getEnglishProf() {
         return englishProf;
      }

      public void setEnglishProf(String inengProfS) {
         englishProf = inengProfS;
      }

      public String getLepSource() {
         return lepsource;
      }

      public void setLepSource(String inslepsourceS) {
         lepsource = inslepsourceS;
      }

      public String getGuardEdLevel() {
         return guardEdLevel;
      }

      public void setGuardEdLevel(String iniguardEdLevelS) {
         guardEdLevel = iniguardEdLevelS;
      }

      public String getFatherEdLevel() {
         return fatherEdLevel;
      }

      public void setFatherEdLevel(String ifatherEdLevelS) {
         fatherEdLevel = ifatherEdLevelS;
      }

      public String getMotherEdLevel() {
         return motherEdLevel;
      }

      public void setMotherEdLevel(String imotherEdLevelS) {
         motherEdLevel = imotherEdLevelS;
      }

      public String getUsEntryDate() {
         return usEntryDate;
      }

      public void setUsEntryDate(String iusEntryDateS) {
         usEntryDate = iusEntryDateS;
      }


      public String getSpec0()
      {
         return spec0;
      }

      public String getSpec1()
      {
         return spec1;
      }

      public String getSpec2()
      {
         return spec2;
      }

      public String getSpec3()
      {
         return spec3;
      }

      public String getSpec4()
      {
         return spec4;
      }

      public String getSpec5()
      {
         return spec5;
      }

      public String getSpec6()
      {
         return spec6;
      }

      public String getSpec7()
      {
         return spec7;
      }

      public String getSpec8()
      {
         return spec8;
      }

      public String getSpec9()
      {
         return spec9;
      }

      public void setSpec0(String inspec0)
      {
         spec0 = inspec0;
      }

      public void setSpec1(String inspec1)
      {
         spec1 = inspec1;
      }

      public void setSpec2(String inspec2)
      {
         spec2 = inspec2;
      }

      public void setSpec3(String inspec3)
      {
         spec3 = inspec3;
      }

      public void setSpec4(String inspec4)
      {
         spec4 = inspec4;
      }

      public void setSpec5(String inspec5)
      {
         spec5 = inspec5;
      }

      public void setSpec6(String inspec6)
      {
         spec6 = inspec6;
      }

      public void setSpec7(String inspec7)
      {
         spec7 = inspec7;
      }

      public void setSpec8(String inspec8)
      {
         spec8 = inspec8;
      }

      public void setSpec9(String inspec9)
      {
         spec9 = inspec9;
      }

      public String getAddress()
      {
         return address;
      }

      public void setAddress(String inaddress)
      {
         address = inaddress;
      }

      public String getBirthdate()
      {
         return birthdate;
      }

      public void setBirthdate(String inbirthdate)
      {
         birthdate = inbirthdate;
      }

      public String getCounselor()
      {
         return counselor;
      }

      public void setCounselor(String incounselor)
      {
         counselor = incounselor;
      }

      public String getDistrict()
      {
         return district;
      }

      public void setDistrict(String indistrict)
      {
         district = indistrict;
      }

      public String getEcode()
      {
         return ecode;
      }

      public void setEcode(String inecode)
      {
         ecode = inecode;
      }

      public String getEdate()
      {
         return edate;
      }

      public void setEdate(String inedate)
      {
         edate = inedate;
      }

      public String getEthnic()
      {
         return ethnic;
      }

      public void setEthnic(String inethnic)
      {
         ethnic = inethnic;
      }

      public String getfTitle()
      {
         return fTitle;
      }

      public void setfTitle(String infTitle)
      {
         fTitle = infTitle;
      }

      public String getFcode()
      {
         return fcode;
      }

      public void setFcode(String infcode)
      {
         fcode = infcode;
      }

      public String getFfName()
      {
         return ffName;
      }

      public void setFfName(String inffName)
      {
         ffName = inffName;
      }

      public String getFirstName()
      {
         return firstName;
      }

      public void setFirstName(String infirstName)
      {
         firstName = infirstName;
      }

      public String getFlName()
      {
         return flName;
      }

      public void setFlName(String inflName)
      {
         flName = inflName;
      }

      public String getFmName()
      {
         return fmName;
      }

      public void setFmName(String infmName)
      {
         fmName = infmName;
      }

      public String getFsName()
      {
         return fsName;
      }

      public void setFsName(String infsName)
      {
         fsName = infsName;
      }

      public String getgTitle()
      {
         return gTitle;
      }

      public void setgTitle(String ingTitle)
      {
         gTitle = ingTitle;
      }

      public String getGender()
      {
         return gender;
      }

      public void setGender(String ingender)
      {
         gender = ingender;
      }

      public String getGfName()
      {
         return gfName;
      }

      public void setGfName(String ingfName)
      {
         gfName = ingfName;
      }

      public String getGlName()
      {
         return glName;
      }

      public void setGlName(String inglName)
      {
         glName = inglName;
      }

      public String getGmName()
      {
         return gmName;
      }

      public void setGmName(String ingmName)
      {
         gmName = ingmName;
      }

      public String getGrade()
      {
         return grade;
      }

      public void setGrade(String ingrade)
      {
         grade = ingrade;
      }

      public String getGsName()
      {
         return gsName;
      }

      public void setGsName(String ingsName)
      {
         gsName = ingsName;
      }

      public String gethArea()
      {
         return hArea;
      }

      public void sethArea(String inhArea)
      {
         hArea = inhArea;
      }

      public String getHomeroom()
      {
         return homeroom;
      }

      public void setHomeroom(String inhomeroom)
      {
         homeroom = inhomeroom;
      }

      public String getHomeroomsid()
      {
         return homeroomsid;
      }

      public void setHomeroomsid(String inhomeroomsid)
      {
         homeroomsid = inhomeroomsid;
      }

      public String getHphone()
      {
         return hphone;
      }

      public void setHphone(String inhphone)
      {
         hphone = inhphone;
      }

      public String getLastName()
      {
         return lastName;
      }

      public void setLastName(String inlastName)
      {
         lastName = inlastName;
      }

      public String getLcode()
      {
         return lcode;
      }

      public void setLcode(String inlcode)
      {
         lcode = inlcode;
      }

      public String getLdate()
      {
         return ldate;
      }

      public void setLdate(String inldate)
      {
         ldate = inldate;
      }

      public String getLunch()
      {
         return lunch;
      }

      public void setLunch(String inlunch)
      {
         lunch = inlunch;
      }

      public String getmTitle()
      {
         return mTitle;
      }

      public void setmTitle(String inmTitle)
      {
         mTitle = inmTitle;
      }

      public String getMfName()
      {
         return mfName;
      }

      public void setMfName(String inmfName)
      {
         mfName = inmfName;
      }

      public String getMiddleName()
      {
         return middleName;
      }

      public void setMiddleName(String inmiddleName)
      {
         middleName = inmiddleName;
      }

      public String getMlName()
      {
         return mlName;
      }

      public void setMlName(String inmlName)
      {
         mlName = inmlName;
      }

      public String getMmName()
      {
         return mmName;
      }

      public void setMmName(String inmmName)
      {
         mmName = inmmName;
      }

      public String getMsName()
      {
         return msName;
      }

      public void setMsName(String inmsName)
      {
         msName = inmsName;
      }

      public String getSchool()
      {
         return school;
      }

      public void setSchool(String inschool)
      {
         school = inschool;
      }

      public String getSidno()
      {
         return sidno;
      }

      public void setSidno(String insidno)
      {
         sidno = insidno;
      }


      public String getStateid()
      {
         return stateid;
      }

      public void setStateid(String instateid)
      {
         stateid = instateid;
      }

      public String getSuffixName()
      {
         return suffixName;
      }

      public void setSuffixName(String insuffixName)
      {
         suffixName = insuffixName;
      }

      public String getYear()
      {
         return year;
      }

      public void setYear(String inyear)
      {
         year = inyear;
      }

      public String getSBLC()
      {
         return sblc;
      }

      public void setSBLC(String insblc)
      {
         sblc = insblc;
      }

      /**
       * Always joins five parts with single spaces, even when parts are empty. A null part prints
       * as "null". For example, "", "Ann", "", "Lee", "" gives " Ann  Lee ".
       */
      public String getGuardianName()
      {
         return gTitle + " " + gfName + " " + gmName + " " + glName + " " + gsName;
      }

      /**
       * Same joining rule as getGuardianName, applied to the father fields.
       */
      public String getFatherName()
      {
         return fTitle + " " + ffName + " " + fmName + " " + flName + " " + fsName;
      }

      /**
       * Same joining rule as getGuardianName, applied to the mother fields.
       */
      public String getMotherName()
      {
         return mTitle + " " + mfName + " " + mmName + " " + mlName + " " + msName;
      }

   }

    /**
     * This method looks up the students listed in the most recent edit results run
     * for a district.
     *
     * This can be used for at-risk indicator, etc.
     *
     * @param districtS The district for which you want the data.
     * @param dlink the data link manager object
     * @param SA the security agent object
     * @return is a Vector of distinct student id's found in the latest edit results run
     */
    private Vector getAtRiskStudents(String districtS, PCLDataLink dlink, secAdd SA) {
      // Returned as is when the query fails, so callers get an empty vector rather than null.
      Vector rV = new Vector(1, 1);
      try {

        districtS = StringUtil.scrub(districtS);

        String selS = "";
        // this gets the students from the district's most recent edit results run
        selS = "select distinct ersidno from editresults where erdistrict=? and errundate = "
                + "(select errundate from editresults where erdistrict=? order by errundate desc limit 1)";

        PreparedStatement ePS = dlink.prepareStatement(selS, false);
        ePS.setString(1, districtS);
        ePS.setString(2, districtS);
        ResultSet eRS = ePS.executeQuery();
        if (eRS != null) {
          eRS.beforeFirst();
          while (eRS.next()) {
            String sidnoS = eRS.getString("ersidno");
            sidnoS = StringUtil.scrub(sidnoS);
            // Empty ids are dropped, and the contains check keeps the vector free of repeats
            // whatever the query returned.
            if (!sidnoS.equals("") && !rV.contains(sidnoS)) {
              rV.addElement(sidnoS);
            }
          }
        }

        // Close failures are ignored because the vector is already complete at this point.
        try {
          ePS.close();
          ePS = null;
          eRS.close();
          eRS = null;
        } catch (Exception e) {
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getAtRiskStudents", e.getMessage() + "  Problem getting the at risk student information ", e.getStackTrace());
        }
      }
      return rV;

    }

// end of method

    /**
     * Splits a comma separated list into its values, removing surrounding single quotes.
     */
    private Vector splitSqlList(String listS) {
      Vector rV = new Vector(1, 1);
      // A null or blank list gives an empty vector, so the callers bind nothing.
      if (listS == null || listS.trim().equals("")) {
        return rV;
      }
      // The -1 limit keeps trailing empty entries. "a,," gives "a", "", "", and each of them is
      // still bound as a value.
      String[] partsA = listS.split(",", -1);
      for (int i = 0; i < partsA.length; i++) {
        String valS = partsA[i].trim();
        // Quotes are stripped only when both ends have one. "'05'" becomes "05", "''" becomes "",
        // and a lone "'" is kept as is.
        if (valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'")) {
          valS = valS.substring(1, valS.length() - 1);
        }
        rV.addElement(valS);
      }
      return rV;
    }

    /**
     * Builds a list of statement parameter markers.
     */
    private String sqlPlaceholders(int countI) {
      // The count must equal the number of values later passed to bindSqlList. 3 gives "?,?,?" and
      // 0 gives "".
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < countI; i++) {
        if (i > 0) {
          sb.append(",");
        }
        sb.append("?");
      }
      return sb.toString();
    }

    /**
     * Binds the values starting at the given parameter index and returns the next index.
     */
    private int bindSqlList(PreparedStatement ps, int startI, Vector valuesV) throws SQLException {
      // Binding starts at startI and the next free index is returned. Start 3 with two values
      // binds 3 and 4 and returns 5, so callers must bind lists in the same order their markers
      // were appended.
      int idxI = startI;
      for (int i = 0; i < valuesV.size(); i++) {
        ps.setString(idxI++, valuesV.elementAt(i).toString());
      }
      return idxI;
    }

    /**
     * This method is used to get the Migrant (program 21) and Indian Ed (program 53)
     * information for each student.
     * Header "migrantHM": HashMap, keys -- sch+sid  data -- Vector of program begin date, end date
     * Header "indianEdV": Vector of sch+sid
     *
     * @param yearS year
     * @param districtS district to be used
     * @param dlink the data link manager object
     * @param SA the security agent object
     * @return PamsData object
     */
    private PamsData getMigrantAndIndiaEdInfo(String yearS, String districtS, PCLDataLink dlink, secAdd SA) {
      PamsData rPD = new PamsData();
      Vector headV = new Vector( 1,1 );
      Vector dataV = new Vector( 1,1 );
      Vector indianEdV = new Vector(1, 1);

      headV.addElement("migrantHM");
      headV.addElement("indianEdV");
      HashMap migrantHM = new HashMap();

      try {

        yearS = StringUtil.scrub(yearS);
        districtS = StringUtil.scrub(districtS);

        // This does a lookup for the program columns that hold code 21 or 53
        // Put the date values in a vector and store that in the HashMap
        String programsS = "";
        String begdatesS = "";
        String enddatesS = "";
        // There are 14 program slots, 0 through 13. The select list built here and the where
        // clause below must cover the same slots, because the row loop reads each slot back by
        // column name.
        for (int d = 0; d < 14; d++) {

          if( !begdatesS.equals( "" )) begdatesS += ",";
          begdatesS += "prprogrambegdate" + String.valueOf(d);
          if( !enddatesS.equals( "" )) enddatesS += ",";
          enddatesS += "prprogramenddate" + String.valueOf(d);
          if( !programsS.equals( "" )) programsS += ",";
          programsS += "prprograms" + String.valueOf(d);
        }

        String sqlS = "select prschool,prsidno," + begdatesS + "," + enddatesS + "," + programsS + " from programs where "
                     + "pryear=? and prdistrict=? ";
                  // The program codes are literals in the text. Only year (1) and district (2) are
                  // bound.
                  sqlS += " and (prprograms0  in ('21','53')";
                  sqlS += " or   prprograms1  in ('21','53')";
                  sqlS += " or   prprograms2  in ('21','53')";
                  sqlS += " or   prprograms3  in ('21','53')";
                  sqlS += " or   prprograms4  in ('21','53')";
                  sqlS += " or   prprograms5  in ('21','53')";
                  sqlS += " or   prprograms6  in ('21','53')";
                  sqlS += " or   prprograms7  in ('21','53')";
                  sqlS += " or   prprograms8  in ('21','53')";
                  sqlS += " or   prprograms9  in ('21','53')";
                  sqlS += " or   prprograms10 in ('21','53')";
                  sqlS += " or   prprograms11 in ('21','53')";
                  sqlS += " or   prprograms12 in ('21','53')";
                  sqlS += " or   prprograms13 in ('21','53'))";

        try {
          PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
          mPS.setString(1, yearS);
          mPS.setString(2, districtS);
          ResultSet rs = mPS.executeQuery();
          if (rs != null) {
            rs.beforeFirst();
            while (rs.next()) {
              String schS = rs.getString("prschool");
              String sidnoS = rs.getString("prsidno");
              schS = StringUtil.scrub(schS);
              if (!schS.equals("")) {
                // pad the school to 3 digits
                if (schS.length() < 3) {
                  while (schS.length() < 3) {
                    schS = "0" + schS;
                  }
                }
                sidnoS = StringUtil.scrub(sidnoS);
                if (!sidnoS.equals("")) {
                  String prsdateS = "";
                  String predateS = "";
                  boolean migrantfoundBool = false;
                  boolean indianEdFoundBool = false;
                  // loop through the possible program column entries
                  for (int m = 0; m < 14; m++) {
                    String telemS = rs.getString("prprograms" + String.valueOf(m));
                    telemS = StringUtil.scrub(telemS);
                    // Code 21 stores that slot's begin and end dates. A later 21 slot, or a later
                    // row with the same school and sid, replaces the earlier dates.
                    if (telemS.equals("21")) {
                      try {
                        prsdateS = rs.getString("prprogrambegdate" + String.valueOf(m));
                        predateS = rs.getString("prprogramenddate" + String.valueOf(m));
                        prsdateS = StringUtil.scrub(prsdateS);
                        predateS = StringUtil.scrub(predateS);
                        Vector dV = new Vector(1, 1);
                        dV.addElement(prsdateS);
                        dV.addElement(predateS);
                        migrantHM.put(schS + sidnoS, dV.clone());
                        dV = null;
                        migrantfoundBool = true;

                        // The slot scan stops early only once both codes have been seen for this
                        // row.
                        if( indianEdFoundBool ) break;
                      }
                      catch (Exception e) {
                        e.printStackTrace();
                        if (SA != null) {
                          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getMigrantAndIndiaEdInfo", e.getMessage() + "  Problem getting the program dates information ", e.getStackTrace());
                        }
                      }
                    }
                    
                    else if (telemS.equals("53")) {
                      try {
                        // The contains check keeps each school+sid in the Indian Ed list only once
                        // across all rows.
                        if( !indianEdV.contains( schS + sidnoS )) {
                          indianEdV.addElement( schS + sidnoS );
                        }
                        indianEdFoundBool = true;
                        if (migrantfoundBool) break;
                      }
                      catch (Exception e) {
                        e.printStackTrace();
                        if (SA != null) {
                          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getMigrantAndIndiaEdInfo", e.getMessage() + "  Problem getting the indian ed information from the vector ", e.getStackTrace());
                        }
                      }
                    }
                  } // end of for
                }
              }
            } // end of while
          }
          try {
            mPS.close();
            mPS = null;
            rs.close();
            rs = null;
          } catch (Exception e) {
          }
        } // end of try
        catch (Exception e) {
          e.printStackTrace();
          System.out.println("in class 'miscGetStuMigrantStatus', exception 'getmigratory' is:  " + e.toString());
          if (SA != null) {
            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getMigrantAndIndiaEdInfo", e.getMessage() + "  Problem getting the student 'program' information ", e.getStackTrace());
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getMigrantAndIndiaEdInfo", e.getMessage() + "  Problem processing the student 'program' information ", e.getStackTrace());
        }
      }

      // The result is built even when the query failed. Rows hold two objects, not table rows:
      // index 0 is migrantHM and index 1 is indianEdV, matching the header order.
      try {
        rPD.set_HEADER( ( Vector )headV.clone() );
        dataV.addElement( migrantHM );
        dataV.addElement( ( Vector )indianEdV.clone() );
        rPD.set_ROWS( ( Vector ) dataV.clone() );
        dataV = null;
      }
      catch( Exception f ) {
        f.printStackTrace();
        if( SA != null )
            miscLogFile.logStackTrace( SA.getUserName(),"stDataWiseExportLogic class stStudentRecordExt.getMigrantAndIndiaEdInfo", f.getMessage() + "  Problem storing the student 'program' information ", f.getStackTrace() );
      }

      return rPD;
    }

    /**
     * This method returns Human Resource record sids and names
     * Keys are Lastname, Firstname (cut to 25 characters), Data is pesid
     * @param districtS is district for which you want
     * @param dlink the data link manager object
     * @param SA the security agent object
     * @return HashMap of records
     */
    private HashMap getHRRecords(String districtS, PCLDataLink dlink, secAdd SA) {
      HashMap rHM = new HashMap();
      try {
        String selS = "select distinct pelastname,pefirstname,pesid from personalinfo where pedistrict=?";

        PreparedStatement pPS = dlink.prepareStatement(selS, false);
        // The district is bound without scrubbing here.
        pPS.setString(1, districtS);
        ResultSet pRS = pPS.executeQuery();

      if (pRS != null) {
        pRS.beforeFirst();
        while (pRS.next()) {
          String lnameS = pRS.getString("pelastname");
          String fnameS = pRS.getString("pefirstname");
          String idS = pRS.getString("pesid");

          lnameS = StringUtil.scrub(lnameS);
          fnameS = StringUtil.scrub(fnameS);
          idS = StringUtil.scrub(idS);

          // Rows with an empty id are skipped. With an empty first name the key is just the last
          // name.
          if (!idS.equals("")) {
            String keyS = lnameS;
            if (!fnameS.equals("")) {
              keyS += ", " + fnameS;
            }
            // Keys are cut to 25 characters, e.g. "Smith, John". Names that match after the cut,
            // or repeat, keep the id of the last row read.
            if (keyS.length() > 25) {
              keyS = keyS.substring(0, 25);
            }
            rHM.put(keyS, idS);
          }
        }
      }
          try {
            pPS.close();
            pPS = null;
            pRS.close();
            pRS = null;
          } catch (Exception e) {
          }
      }
      catch (Exception e) {
        e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getHRRecords", e.getMessage() + "  Problem getting the Human Resource information ", e.getStackTrace());
        }
      }

      if (rHM == null) {
        rHM = new HashMap();
      }
      return rHM;
    }

    /**
     * This method performs a lookup of some of the student
     * history information:
     *   1. student enrollment entry dates in schools and district
     *   2. students years in school
     *   3. students years in district
     *   4. students active schools and sids for that year, grade, etc.
     *
     * These are stored in HashMaps
     *   key=sid, data=Vector of year, school, entry date
     *   key=sid, data=HashMap of school to years in school
     *   key=sid, data=years in district
     *   key=school, data=Vector of active sids
     *
     * @param districtS The district for which you want the data.
     * @param yearS The selected year.
     * @param dlink the data link manager object
     * @param SA the security agent object
     * @param procEDatesBool boolean to process student entry dates
     * @param procYrsInSchBool boolean to process years in school
     * @param procYrsInDistBool boolean to process years in district
     * @param inedatesHM previous allocated HashMap to store student entry dates
     * @param inyrsinschHM previous allocated HashMap to store years in school
     * @param inyrsindistHM previous allocated HashMap to store years in district
     * @param procSchoolForYearS the school whose students are counted for years in school
     * @param getActiveSchoolsBool boolean to process the active schools and sids
     * @param inActiveSchsSidsHM previous allocated HashMap to store active schools and sids
     * @param gradelevelsS is the list of grades to process
     * @param procschoolsS is the list of schools to process
     * @return PamsData object to be used
     */
    private PamsData getStudentDistHistoryDates(String districtS, String yearS, PCLDataLink dlink, secAdd SA,
            boolean procEDatesBool, boolean procYrsInSchBool, boolean procYrsInDistBool,
            HashMap inedatesHM, HashMap inyrsinschHM, HashMap inyrsindistHM, String procSchoolForYearS,
            boolean getActiveSchoolsBool, HashMap inActiveSchsSidsHM, String gradelevelsS, String procschoolsS) {

      PamsData rPD = new PamsData();
      Vector headV = new Vector(1, 1);
      Vector dataV = new Vector(1, 1);

      headV.addElement("stuDistEntryDateHM");
      headV.addElement("yearsInSchoolHM");
      headV.addElement("yearsInDistrictHM");
      headV.addElement("activeSchsSidsHM");

      // The header order must match the order of the maps added to the rows at the end of the
      // method.
      rPD.set_HEADER((Vector)headV.clone());

      // The caller's maps are used directly, not copied. They are filled in place and also
      // returned, so each one must be non-null when its flag is set.
      HashMap edatesHM = inedatesHM;
      HashMap yrsinschHM = inyrsinschHM;
      HashMap yrsindistHM = inyrsindistHM;
      HashMap activeSchsSidsHM = inActiveSchsSidsHM;

      try {

        // get list of years that we will try to process
        Vector procyearsV = buildYearsToProc("0910",yearS,SA);
        // A null year list is treated as empty. Every year filter below is then left out, except
        // the one in the years-in-district subquery.
        if( procyearsV == null ) procyearsV = new Vector( 1,1 );

        // Years are joined with commas and blanks are skipped. The joined string is then split
        // again so each year can be bound as its own parameter.
        String yearlistS = "";
        try {
          for (int p = 0; p < procyearsV.size(); p++) {
            String yrS = procyearsV.elementAt(p).toString();
            if (yrS == null) {
              yrS = "";
            }
            yrS = yrS.trim();
            if (!yrS.equals("")) {
              if (!yearlistS.equals("")) {
                yearlistS += ",";
              }
              yearlistS += yrS;
            }
          } // end of for
        } catch (Exception e) {
          e.printStackTrace();
          if (SA != null) {
            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getStudentDistHistoryDates", e.getMessage() + "  Problem building the 'year' list ", e.getStackTrace());
          }
        }

        Vector yearsV = splitSqlList(yearlistS);

        districtS = StringUtil.scrub(districtS);
        yearS = StringUtil.scrub(yearS);

        Vector schoolsV = splitSqlList(procschoolsS);
        Vector gradesV = splitSqlList(gradelevelsS);

        String selS = "";
        PreparedStatement sPS = null;
        ResultSet sRS = null;

        if (getActiveSchoolsBool) {
          // first get the active schools for the evaluation year
          selS = "select distinct stschool,stsidno,stedate,stldate from stu0001 where styear=? and stdistrict=? ";

          // allow the caller to limit the grade levels to process AND THE SCHOOL
          if (!procschoolsS.equals("")) {
            selS += " and stschool in (" + sqlPlaceholders(schoolsV.size()) + ") ";
          }
          if (!gradelevelsS.equals("")) {
            selS += " and stgrade in (" + sqlPlaceholders(gradesV.size()) + ") ";
          }
          // Sorting by sid and then by newest entry date puts each student's most recent
          // enrollment first. The lastsidnoS check relies on rows for one sid being adjacent.
          selS += "order by stsidno,stedate desc,stldate desc";

          sPS = dlink.prepareStatement(selS, false);
          // Parameters go year, district, schools, grades, in the same order the markers were
          // appended above.
          sPS.setString(1, yearS);
          sPS.setString(2, districtS);
          int paramI = 3;
          if (!procschoolsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, schoolsV);
          }
          if (!gradelevelsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, gradesV);
          }
          sRS = sPS.executeQuery();

          if (sRS != null) {
            sRS.beforeFirst();
            String lastsidnoS = "";
            while (sRS.next()) {
              // Unlike the other sections, school keys in this map are not zero padded.
              String schS = sRS.getString("stschool");
              String sidnoS = sRS.getString("stsidno");
              schS = StringUtil.scrub(schS);
              sidnoS = StringUtil.scrub(sidnoS);
              // the sid should only appear once, since the most recent entry date appears first
              if (!sidnoS.equals(lastsidnoS)) {
                Vector activeSchSidnosV = new Vector(1, 1);
                if (activeSchsSidsHM.containsKey(schS)) {
                  activeSchSidnosV = (Vector) activeSchsSidsHM.get(schS);
                }
                if (!activeSchSidnosV.contains(sidnoS)) {
                  activeSchSidnosV.addElement(sidnoS);
                  // A copy of the sid list is stored each time a sid is added.
                  activeSchsSidsHM.put(schS, (Vector)activeSchSidnosV.clone() );
                }
                activeSchSidnosV = null;
              }
              lastsidnoS = sidnoS;
            } // end of while
            lastsidnoS = null;
          }
          try {
            sPS.close();
            sPS = null;
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            sRS.close();
            sRS = null;
          } catch (Exception e) {
            e.printStackTrace();
          }
        } // end of if


        // second get the entry dates for all years processed
        if( procEDatesBool ) {
          // When the entry date is null, the calendar start date with cltype '10' for that year,
          // district and school is used instead, under the same column name.
          selS = "select distinct styear,stschool,case when stedate is null then (select clstart from calendar where clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' limit 1) else stedate end as stedate,stsidno from stu0001 where stdistrict=? ";

          // The year filter is added only when the year list is non-empty. The binding below
          // checks the same condition so the parameter indexes stay aligned.
          if( !yearlistS.equals( "" ) ) selS += "and styear in (" + sqlPlaceholders(yearsV.size()) + ") ";
          // allow the caller to limit the grade levels to process AND THE SCHOOL
          if (!procschoolsS.equals("")) {
            selS += " and stschool in (" + sqlPlaceholders(schoolsV.size()) + ") ";
          }

          if (!gradelevelsS.equals("")) {
            selS += " and stgrade in (" + sqlPlaceholders(gradesV.size()) + ") ";
          }
          selS += "order by stsidno,stedate,styear";

          sPS = dlink.prepareStatement(selS, false);
          sPS.setString(1, districtS);
          int paramI = 2;
          if( !yearlistS.equals( "" ) ) paramI = bindSqlList(sPS, paramI, yearsV);
          if (!procschoolsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, schoolsV);
          }
          if (!gradelevelsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, gradesV);
          }
          sRS = sPS.executeQuery();

            if (sRS != null) {
              sRS.beforeFirst();
              while (sRS.next()) {
                String yrS = sRS.getString("styear");
                String schS = sRS.getString("stschool");
                String edateS = sRS.getString("stedate");
                String sidnoS = sRS.getString("stsidno");
                yrS = StringUtil.scrub(yrS);
                schS = StringUtil.scrub(schS);
                if (!schS.equals("")) {
                  while (schS.length() < 3) {
                    schS = "0" + schS;
                  }
                }
                edateS = StringUtil.scrub(edateS);
                sidnoS = StringUtil.scrub(sidnoS);
                // rows are ordered by entry date, so only the earliest entry per student is kept
                if (!edatesHM.containsKey(sidnoS)) {
                  Vector iV = new Vector(1, 1);
                  iV.addElement(yrS);
                  iV.addElement(schS);
                  iV.addElement(edateS);
                  edatesHM.put(sidnoS, iV.clone());
                  iV = null;
                }
              } // end of while
            }

            try {
              selS = null;
              sPS.close();
              sPS = null;
              sRS.close();
              sRS = null;
            }
            catch (Exception e) {
              e.printStackTrace();
            }
        }

        //****************** now the students years in the school for the selected school and year
        if( procYrsInSchBool ) {
          // count(1) counts rows per school and sid, not distinct years. A student with rows for
          // three years at school 005 ends up as {"005" -> 3}.
          selS = "select count(1) as cnt,stschool,stsidno from stu0001 where stdistrict=? ";
          if( !yearlistS.equals( "" ) ) selS += "and styear in (" + sqlPlaceholders(yearsV.size()) + ") ";

          // allow the caller to limit the grade levels to process AND THE SCHOOL
          if (!procschoolsS.equals("")) {
            selS += " and stschool in (" + sqlPlaceholders(schoolsV.size()) + ") ";
          }

          if (!gradelevelsS.equals("")) {
            selS += " and stgrade in (" + sqlPlaceholders(gradesV.size()) + ") ";
          }

          // get students existing in the selected school for the year processing
          selS += " and stsidno in (select distinct stsidno from stu0001 where stdistrict=? and stschool=? ";
          if( !yearlistS.equals( "" ) ) selS += "and styear in (" + sqlPlaceholders(yearsV.size()) + ") ";
          selS += ") ";

          selS += " group by stschool,stsidno order by stsidno,stschool ";

          sPS = dlink.prepareStatement(selS, false);
          int paramI = 1;
          sPS.setString(paramI++, districtS);
          if( !yearlistS.equals( "" ) ) paramI = bindSqlList(sPS, paramI, yearsV);
          if (!procschoolsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, schoolsV);
          }
          if (!gradelevelsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, gradesV);
          }
          // The subquery's district, school and years are bound after the outer filters, matching
          // the order of the text.
          sPS.setString(paramI++, districtS);
          sPS.setString(paramI++, procSchoolForYearS);
          if( !yearlistS.equals( "" ) ) paramI = bindSqlList(sPS, paramI, yearsV);

          sRS = sPS.executeQuery();
          if (sRS != null) {
            sRS.beforeFirst();
            while (sRS.next()) {
              String sidnoS = sRS.getString("stsidno");
              String schS = sRS.getString("stschool");
              String cntS = sRS.getString("cnt");
              sidnoS = StringUtil.scrub(sidnoS);
              schS = StringUtil.scrub(schS);
              cntS = StringUtil.scrub(cntS);
              if (!schS.equals("")) {
                while (schS.length() < 3) {
                  schS = "0" + schS;
                }
              }

              try {
                HashMap tyrsschHM = new HashMap();
                if (yrsinschHM.containsKey(sidnoS)) {
                  tyrsschHM = (HashMap) yrsinschHM.get(sidnoS);
                }
                int cntI = 0;
                try {
                  // A count that cannot be parsed is stored as 0.
                  cntI = Integer.parseInt(cntS);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // The student's existing school map is updated in place, so a repeated school
                // replaces the earlier count.
                tyrsschHM.put(schS, cntI);
                yrsinschHM.put(sidnoS, tyrsschHM);
                tyrsschHM = null;
              }
              catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                  miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getStudentDistHistoryDates", e.getMessage() + "  Problem storing information for the years in the schools", e.getStackTrace());
                }
              }
            }
          }
          try {
            selS = null;
            sPS.close();
            sPS = null;
            sRS.close();
            sRS = null;
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }


        //****************** now the students years in the district for the selected school and year
        if( procYrsInDistBool ) {
          // This counts distinct years per student within the district and year list, e.g. rows in
          // 0910 and 1011 give 2.
          selS = "select count(distinct styear) as cnt,stsidno from stu0001 where stdistrict=? ";
          if( !yearlistS.equals( "" ) ) selS += "and styear in (" + sqlPlaceholders(yearsV.size()) + ") ";

          // get students existing in this district for the year processing
          selS += "and stsidno in (select distinct stsidno from stu0001 where styear in (" + sqlPlaceholders(yearsV.size()) + ") ";
          // allow the caller to limit the grade levels to process AND THE SCHOOL
          if (!procschoolsS.equals("")) {
            selS += " and stschool in (" + sqlPlaceholders(schoolsV.size()) + ") ";
          }
          if (!gradelevelsS.equals("")) {
            selS += " and stgrade in (" + sqlPlaceholders(gradesV.size()) + ") ";
          }
          selS += ") ";
          
          selS += "group by stsidno order by stsidno";
          sPS = dlink.prepareStatement(selS, false);
          sPS.setString(1, districtS);
          int paramI = 2;
          // Binding order is district, the outer years when present, the subquery years, then
          // schools and grades.
          if( !yearlistS.equals( "" ) ) paramI = bindSqlList(sPS, paramI, yearsV);
          paramI = bindSqlList(sPS, paramI, yearsV);
          if (!procschoolsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, schoolsV);
          }
          if (!gradelevelsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, gradesV);
          }

          sRS = sPS.executeQuery();
          if (sRS != null) {
            sRS.beforeFirst();
            while (sRS.next()) {
              try {
                String sidnoS = sRS.getString("stsidno");
                String cntS = sRS.getString("cnt");
                sidnoS = StringUtil.scrub(sidnoS);
                cntS = StringUtil.scrub(cntS);
                int cntI = 0;
                try {
                  cntI = Integer.parseInt(cntS);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                yrsindistHM.put(sidnoS, cntI);
              }
              catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                  miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getStudentDistHistoryDates", e.getMessage() + "  Problem storing information for the years in the district", e.getStackTrace());
                }
              }
            }
          }
          try {
            selS = null;
            sPS.close();
            sPS = null;
            sRS.close();
            sRS = null;
          }
          catch (Exception e) {
            e.printStackTrace();
          }

        }

        procyearsV = null;
      } // end of try
      catch (Exception e) {
          e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getStudentDistHistoryDates", e.getMessage() + "  Problem storing information for the history dates", e.getStackTrace());
        }
      }
      
      // The rows are built even after a failure above, so callers receive the maps with whatever
      // was filled before the error.
      try {
        Vector iV = new Vector(1, 1);
        iV.addElement(edatesHM);
        iV.addElement(yrsinschHM);
        iV.addElement(yrsindistHM);
        iV.addElement(activeSchsSidsHM);
        rPD.set_ROWS((Vector)iV.clone());
        iV = null;
      } catch (Exception e) {
        e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getStudentDistHistoryDates", e.getMessage() + "  Problem storing information pams data object returned", e.getStackTrace());
        }
      }
      
      return rPD;
    }

	/**
	 * Expands a start and end year code into every school year code between them, inclusive.
	 * Errors are logged and the entries added so far are returned.
	 */
	private Vector buildYearsToProc( String startyrS ,
									 String endyrS ,
									 secAdd SA )
  {	Vector rV = new Vector( 1 ,
							1 );

  	try
	  {
	  	startyrS = StringUtil.scrub( startyrS );
	  	endyrS = StringUtil.scrub( endyrS );

	    if ( startyrS.equals( "" ) )
	    {
	      startyrS = "0910";
	    }
	    
	    /** if the start and end are the same then there is only one year
	    	to return
	    */
	    if ( startyrS.equals( endyrS ) )
	    {
	    	rV.addElement( endyrS );
	    }
	    else
	    {
    	  // An end code shorter than two characters, including an empty one, throws here. The
    	  // catch logs it and an empty vector is returned. With both codes blank the start becomes
    	  // "0910" and the end stays "", so this case applies too.
    	  String syrS     = startyrS.substring( 0 ,
		                                        2 );
		      String eyrS     = endyrS.substring( 0 ,
                                              2 );
		          
		      // A reversed range is swapped, both the two-digit prefixes and the full codes, so
		      // the list always runs from the earlier year to the later one.
		      if ( Integer.parseInt( syrS ) > Integer.parseInt( eyrS ) )
		      {
		        String tyrS = eyrS;
		        eyrS = syrS;
		        syrS = tyrS;
		            
		        tyrS = endyrS;
		        endyrS = startyrS;
		        startyrS = tyrS;
		            
		        tyrS = null;
		      }
		          
		      // Year codes are two two-digit years, start then end. For "0910" to "1213": syrS 09,
		      // eyrS 12, ydiffI 3, giving "0910", "1011", "1112", "1213".
		      int ydiffI = ( Integer.parseInt( eyrS ) - Integer.parseInt( syrS ) );
		          
		      // The first entry is the start code exactly as passed. Only the later entries are
		      // rebuilt from the two-digit prefix.
		      String yrStr = startyrS;
		      rV.addElement( yrStr );
		          
		     for ( int y = 1 ; y <= ydiffI ; y ++ )
		     {
		     	String nyrS = String.valueOf( Integer.parseInt( syrS ) + y );
		        // nyrS is the first half and n2yrS the year after it, each padded to two digits.
		        // With syrS "08" and y 1 this gives "09" + "10" = "0910".
		        String n2yrS = String.valueOf( Integer.parseInt( syrS ) + ( y + 1 ) );
		        if ( nyrS.length() < 2 )
		        {
		       	  nyrS = ( "0" + nyrS );
		        }
		        if ( n2yrS.length() < 2 )
		        {
		          n2yrS = ( "0" + n2yrS );
		        }
		        nyrS = ( nyrS + n2yrS );
		            
		        rV.addElement( nyrS );
		        nyrS = null;
		        n2yrS = null;
		     }
	    }
	  }
	  catch( Exception e )
    {
    	e.printStackTrace();
    	if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic class stStudentRecordExt.buildYearsToProc" ,
      							   e.getMessage() + "  Problem building the year to process" ,
      							   e.getStackTrace() );
      }
    }
    
    return rV;
  }

  /**
   * Returns the first two characters of the student's sped exceptionality value. It returns ""
   * when the id is blank, no isSped object is given, the student is not disabled, or the value is
   * shorter than two characters.
   */
  private String getDisabilityCode( String sidnoS ,
  									isSped tisSpedstu ,
  									secAdd SA )
  {
  	String discodeS = "";

  	try
  	{
  		sidnoS = StringUtil.scrub( sidnoS );

  		if ( sidnoS.equals( "" ) )
  		{
  			return "";
  		}

  		/** if there is a 'sped' object then use it now to get
  			the disability code for the student
  		*/
  		if ( ( tisSpedstu != null ) && ( tisSpedstu.isDisabled( sidnoS ) ) )
  		{
  			String exceptS = tisSpedstu.getSpedStudentExcept( sidnoS );
  			exceptS = StringUtil.scrub( exceptS );

  			if ( exceptS.length() >= 2 )
        {
          discodeS = exceptS.substring( 0 ,
                                        2 );
        }
      }
    }
    catch( Exception e )
    {
    	e.printStackTrace();
    	if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic class stStudentRecordExt.getDisabilityCode" ,
      							   e.getMessage() + "  Problem getting the disability code" ,
      							   e.getStackTrace() );
      }
    }

    return discodeS;
  }

  /**
   * Loads per-student GPA values for one year, district and school from stugpa. The cumulative
   * columns are chosen by the school's rank type from switches. Errors are logged, not thrown, and
   * the returned object holds whatever rows were built.
   */
  private PamsData getStuGPAInformation( PCLDataLink dlink ,
  										  String yearS ,
  										  String districtS  ,
  										  String schoolS  ,
  										  secAdd SA )
  {
  	PamsData rPD = new PamsData();
  	HashMap gHM = new HashMap();
  	Vector headV = new Vector( 1 ,
  							   1 );
  	Vector dataV = new Vector( 1 ,
  							   1 );
    
    headV.addElement( "stugpaPD" ); 	

  	try
  	{
  		yearS = StringUtil.scrub( yearS );
  		districtS = StringUtil.scrub( districtS );
  		schoolS = StringUtil.scrub( schoolS );

  		// School numbers are left-padded with zeros to three characters, so "5" becomes "005".
  		// This matches the padding used for the switches and sponsor school lists, so the contains
  		// checks on those vectors compare like with like.
  		if ( !schoolS.equals( "" ) )
  		{
  			if ( schoolS.length() < 3 )
        {
        	while ( schoolS.length() < 3 )
          {
            schoolS = ( "0" + schoolS );
          }
        }
      }

      /** build the lists here ONCE to be used each time a student
      	record is processed...
      
      	1) from the 'manual' code table grab the 'included in GPA' rank types and
      	the 'replaced' by rank types
      
      	2) from the 'switches' records build the list of INCLUDED schools and
      	the list of REPLACED schools
    	   */
  		String includedListS = "";
      String replacedListS = "";

    	try
    	{
    		PamsData rankPD = this.getRankingTypesFromManual( SA );
    		if ( rankPD != null )
        {
          Vector rV = rankPD.get_ROWS();
          
          if ( rV == null )
          {
          	rV = new Vector( 1 ,
                             1 );
          }

          // Rows from getRankingTypesFromManual are [included list, replaced list] in that order.
          // An empty rows vector makes elementAt(0) throw; the inner catch swallows it and both
          // lists stay empty.
          includedListS = ( ( String )rV.elementAt( 0 ) );
          replacedListS = ( ( String )rV.elementAt( 1 ) );
          rV = null;
        }

        rankPD = null;
      }
      catch( Exception e )
      {
      	e.printStackTrace();
      }

      includedListS = StringUtil.scrub( includedListS );
      replacedListS = StringUtil.scrub( replacedListS );

      PamsData swPD = this.getRankTypesBySchoolFromSwitches( yearS ,
      														   districtS ,
      														   dlink ,
                                                               SA ,
                                                               includedListS ,
                                                               replacedListS );

      /** split the schools by their switches:swtrrankon rank type into the
      	schools whose cumulative 4.0 and 5.0 gpas are the "included" ones and
      	the schools where they are the "replaced" ones
    	   */
      Vector includedSchoolsV = new Vector( 1 ,
      										1 );
      Vector replacedSchoolsV = new Vector( 1 ,
											                  1 );

      try
      {
        if ( swPD != null )
        {
          Vector iV = swPD.get_ROWS();
                          
          if ( iV == null )
          {
            iV = new Vector( 1 ,
                             1 );
          }
                          
          if ( iV.size() > 0 )
          {
            // Rows from getRankTypesBySchoolFromSwitches are [included schools, replaced schools].
            // Index 1 is read without a size check because that method always stores both vectors.
            includedSchoolsV = ( ( Vector )iV.elementAt( 0 ) );
            replacedSchoolsV = ( ( Vector )iV.elementAt( 1 ) );
          }
        }
      }
      catch( Exception e )
      {
      	e.printStackTrace();
      }
      swPD = null;

      String sql = "select distinct gpsidno,gpcarnunitsp,gpcarnunitse,gpgpaalpcd," +
      			   "gpgpaadjalpcd,gpcumgpaalpui,gpcumgpaalpur,gpcumgpaalpli,gpcumgpaalplr " +
      			   "from stugpa where gpyear=? and gpdistrict=? and gpschool=? ";
    		
    		PreparedStatement gPS = dlink.prepareStatement( sql ,
                                        					false );
    		gPS.setString( 1 , yearS );
    		gPS.setString( 2 , districtS );
    		gPS.setString( 3 , schoolS );
    		ResultSet gRS = gPS.executeQuery();

    		if ( gRS != null )
    		{
      		gRS.beforeFirst();
      
      		while ( gRS.next() )
      		{
            String gsidnoS 				 = gRS.getString( "gpsidno" );
            String gunitsPersS 			 = gRS.getString( "gpcarnunitsp" );
            String gunitsEarnS 			 = gRS.getString( "gpcarnunitse" );
            String gpgpaalpcdS 			 = gRS.getString( "gpgpaalpcd" );
            String gpgpaadjalpcdS 		 = gRS.getString( "gpgpaadjalpcd" );
 
            String gpcumgpaalpuiS = gRS.getString( "gpcumgpaalpui" );
            String gpcumgpaalpurS = gRS.getString( "gpcumgpaalpur" );
            String gpcumgpaalpliS = gRS.getString( "gpcumgpaalpli" );
            String gpcumgpaalplrS = gRS.getString( "gpcumgpaalplr" );
            
            /** 	scrub all of the values here so they can simply be set
            	in the row later on...
            	*/
            gsidnoS = StringUtil.scrub( gsidnoS );
            gunitsPersS = StringUtil.scrub( gunitsPersS );
            gunitsEarnS = StringUtil.scrub( gunitsEarnS );
            gpgpaalpcdS = StringUtil.scrub( gpgpaalpcdS );
            gpgpaadjalpcdS = StringUtil.scrub( gpgpaadjalpcdS );
            gpcumgpaalpuiS = StringUtil.scrub( gpcumgpaalpuiS );
            gpcumgpaalpurS = StringUtil.scrub( gpcumgpaalpurS );
            gpcumgpaalpliS = StringUtil.scrub( gpcumgpaalpliS );    				
            gpcumgpaalplrS = StringUtil.scrub( gpcumgpaalplrS );
            
            String gpa4CummulativeS = "";
            String gpa4CurrentS = "";
            String gpa5CummulativeS = "";
            String gpa5CurrentS = "";
            
            try
            {
              gpa4CurrentS = gpgpaalpcdS;
              gpa5CurrentS = gpgpaadjalpcdS;
            }
            catch( Exception e )
            {
            	e.printStackTrace();
            	if ( SA != null )
              {
              	miscLogFile.logStackTrace( SA.getUserName() ,
              							   "stDataWiseExportLogic class stStudentRecordExt.getStuGPAInformation" ,
              							   e.getMessage() + "  Problem getting the 'current' 4.0 and 5.0 values" ,
              							   e.getStackTrace() );
              }
            }
            
            gpa4CurrentS = StringUtil.scrub( gpa4CurrentS );
            gpa5CurrentS = StringUtil.scrub( gpa5CurrentS );

            // A GPA of "0" is exported blank, so a missing GPA gives an empty field rather than
            // zero.
            if ( gpa4CurrentS.equals( "0" ) )
            {
            	gpa4CurrentS = "";
            }
            
            if ( gpa5CurrentS.equals( "0" ) )
            {
            	gpa5CurrentS = "";
            }

            try
            {
            	// The choice follows the school of this request, not the student, so every row
            	// uses the same column pair. Included is tested first, so a school in both lists
            	// takes the "i" columns. A school in neither list leaves both cumulative values
            	// empty.
            	if ( includedSchoolsV.contains( schoolS ) )
              {
                gpa4CummulativeS = gRS.getString( "gpcumgpaalpui" );
              }
              else if ( replacedSchoolsV.contains( schoolS ) )
              {
                gpa4CummulativeS = gRS.getString( "gpcumgpaalpur" );
              }

              /** the school's switches:swtrrankon rank type decides which
              	cumulative 5.0 value is used
            	   */
              if ( includedSchoolsV.contains( schoolS ) )
              {
                gpa5CummulativeS = gRS.getString( "gpcumgpaalpli" );
              }
              else if ( replacedSchoolsV.contains( schoolS ) )
              {
                gpa5CummulativeS = gRS.getString( "gpcumgpaalplr" );
              }
            }
            catch( Exception e )
            {
            	e.printStackTrace();
            	if ( SA != null )
              {
              	miscLogFile.logStackTrace( SA.getUserName() ,
              							   "stDataWiseExportLogic class stStudentRecordExt.getStuGPAInformation" ,
              							   e.getMessage() + "  Problem getting the 'current' 4.0 and 5.0 values" ,
              							   e.getStackTrace() );
              }
            }
            
            gpa4CummulativeS = StringUtil.scrub( gpa4CummulativeS );
            gpa5CummulativeS = StringUtil.scrub( gpa5CummulativeS );

            if ( gpa4CummulativeS.equals( "0" ) )
            {
            	gpa4CummulativeS = "";
            }
            
            if ( gpa5CummulativeS.equals( "0" ) )
            {
            	gpa5CummulativeS = "";
            }

            // The order of the six values is fixed: gpcarnunitsp, gpcarnunitse, cumulative 4.0,
            // current 4.0, cumulative 5.0, current 5.0. Readers of the map depend on this order.
            Vector gV = new Vector( 1 ,
            						1 );
            gV.addElement( gunitsPersS );
            gV.addElement( gunitsEarnS );
            gV.addElement( gpa4CummulativeS );
            gV.addElement( gpa4CurrentS );
            gV.addElement( gpa5CummulativeS );
            gV.addElement( gpa5CurrentS );
            
            // Keyed by the scrubbed student id, so a repeated id overwrites the earlier entry. The
            // clone gives each key its own vector.
            gHM.put( gsidnoS ,
            		 ( Vector )gV.clone() );
            gV = null;
            dataV.addElement( gHM );
          }
        }

        try
        {
          gPS.close();
          gPS = null;
          gRS.close();
          gRS = null;
        }
        catch( Exception e )
        {}
      }
      catch( Exception e )
    	{
        e.printStackTrace();
        if ( SA != null )
        {
        	miscLogFile.logStackTrace( SA.getUserName() ,
        							   "stDataWiseExportLogic class stStudentRecordExt.getStuGPAInformation" ,
        							   e.getMessage() + "  Problem getting the student gpa information" ,
        							   e.getStackTrace() );
        }
    	}

    	try
    	{
        rPD.set_ROWS( ( Vector )dataV.clone() );
    	}
    	catch( Exception e )
    	{
        e.printStackTrace();
        if ( SA != null )
        {
          miscLogFile.logStackTrace( SA.getUserName() ,
          							 "stDataWiseExportLogic class stStudentRecordExt.getStuGPAInformation" ,
                                     e.getMessage() + "  Problem storing the student gpa information in the pams data object " +
                                                      "returned." ,
                                     e.getStackTrace() );
        }
    	}
    
    	return rPD;
    }

  /**
   * Groups the district's schools for the year by the rank type in switches records of type 13.
   * The rows are always [included schools, replaced schools], even when the query fails, so
   * callers can read index 0 and 1.
   */
  private PamsData getRankTypesBySchoolFromSwitches( String yearS ,
  													 String districtS ,
  													 PCLDataLink dlink ,
  													 secAdd SA ,
  													 String includedListS ,
  													 String replacedListS )
  {
    PamsData rPD = new PamsData();
    Vector headV = new Vector( 1 ,
                               1 );
    Vector dataV = new Vector( 1 ,
                               1 );

    Vector includedSchoolsV = new Vector( 1 ,
                                          1 );
    Vector replacedSchoolsV = new Vector( 1 ,
                                          1 );

    headV.addElement( "includedSchoolV" );
    headV.addElement( "replacedSchoolV" );

    try
    {
      String selS = "select distinct swschool,swtrrankon from switches where " +
                    "swyear=? and swdistrict=? and swrectype = '13'";

      PreparedStatement rPS = dlink.prepareStatement( selS ,
                                                      false );
      rPS.setString( 1 , yearS );
      rPS.setString( 2 , districtS );

      ResultSet rRS = rPS.executeQuery();

      if ( rRS != null )
      {
        rRS.beforeFirst();

        while ( rRS.next() )
        {
          String schS = rRS.getString( "swschool" );
          String ranktypeS = rRS.getString( "swtrrankon" );
              
          schS = StringUtil.scrub( schS );
          ranktypeS = StringUtil.scrub( ranktypeS );

          if ( !schS.equals( "" ) )
          {
            if ( schS.length() < 3 )
            {
              while ( schS.length() < 3 )
              {
                schS = ( "0" + schS );
              }
            }
                
            // The included list is checked first. A rank type found in neither list leaves the
            // school out of both vectors. Repeated rows for the same school add it only once.
            if ( includedListS.contains( ranktypeS ) )
            {
              if ( !includedSchoolsV.contains( schS ) )
              {
                includedSchoolsV.addElement( schS );
              }
            }
            else if ( replacedListS.contains( ranktypeS ) )
            {
              if ( !replacedSchoolsV.contains( schS ) )
              {
                replacedSchoolsV.addElement( schS );
              }
            }
          }
        }
      }

      try
      {
        rPS.close();
        rPS = null;

        rRS.close();
        rRS = null;
      }
      catch( Exception e )
      {}
    }
    catch( Exception e )
    {
      e.printStackTrace();
      if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic class stStudentRecordExt.getRankTypesBySchoolFromSwitches" ,
      							   e.getMessage() + "  Problem processing the 'switches' rank type elements" ,
      							   e.getStackTrace() );
      }
    }

    try
    {
      dataV.addElement( ( Vector )includedSchoolsV.clone() );
      dataV.addElement( ( Vector )replacedSchoolsV.clone() );
      
      rPD.set_HEADER( ( Vector )headV.clone() );
      rPD.set_ROWS( ( Vector )dataV.clone() );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic class stStudentRecordExt.getRankTypesBySchoolFromSwitches" ,
      							   e.getMessage() + "  Problem storing the student ranking types from switches" ,
      							   e.getStackTrace() );
      }
    }

    return rPD;
  }

  /**
   * Reads the "spranking" code table from the manual and splits the codes into two comma lists.
   * Lines containing "Inc" go to the included list and all other lines go to the replaced list.
   * The rows returned are [included string, replaced string].
   */
  private PamsData getRankingTypesFromManual( secAdd SA )
  {
    PamsData rPD = new PamsData();
    Vector headV = new Vector( 1 ,
                               1 );
    Vector dataV = new Vector( 1 ,
                               1 );

    headV.addElement( "includedListStr" );
    headV.addElement( "replacedListStr" );

    String includedListS = "";
    String replacedListS = "";

    try
    {
      manReader mr = new manReader();
      Vector codesV = mr.getVector( "spranking" );
      
      if ( codesV == null )
      {
        codesV = new Vector( 1 ,
                             1 );
      }
          
      if ( !codesV.isEmpty() )
      {
        StringTokenizer stok = null;
        
        String lineS = "";
        String codeS = "";
        
        for ( int c = 0 ; c < codesV.size() ; c ++ )
        {
          lineS = ( codesV.elementAt( c ) ).toString();
          
          if ( lineS == null )
          {
            lineS = "";
          }
          
          lineS = lineS.trim();
          
          if ( !lineS.equals( "" ) )
          {
            stok = new StringTokenizer( lineS ,
                                        " " );
            // The code is the first space-separated token. The line was trimmed and checked
            // non-empty, so a token always exists.
            codeS = stok.nextToken();

            try
            {
              // This is a case-sensitive substring test on the whole line, including the code
              // token itself.
              if ( lineS.contains( "Inc" ) )
              {
                if ( !includedListS.equals( "" ) )
                {
                  includedListS = ( includedListS + "," );
                }
                
                if ( !includedListS.contains( codeS ) )
                {
                  includedListS = ( includedListS + codeS );
                }
              }
              else
              {
                if ( !replacedListS.equals( "" ) )
                {
                  replacedListS = ( replacedListS + "," );
                }
                
                if ( !replacedListS.contains( codeS ) )
                {
                  replacedListS = ( replacedListS + codeS );
                }
              }
            }
            catch( Exception e )
            {
            	if ( SA != null )
              {
              	miscLogFile.logStackTrace( SA.getUserName() ,
              							   "stDataWiseExportLogic.getRankingTypesFromManual" ,
              							   e.getMessage() + "  Problem processing the 'Manual' entries returned for Title VII " ,
              							   e.getStackTrace() );
              }
            }
          }
        }
        
        lineS = null;
        codeS = null;
      }
      
      codesV = null;
      mr = null;
    }
    catch( Exception e )
    {
      e.printStackTrace();
      if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic.getTitleVIIValue" ,
                                   e.getMessage() + "  Problem getting the value for Title VII " ,
                                   e.getStackTrace() );
      }
    }

    try
    {
      // formatCSV runs only on non-empty lists; an empty list is stored as "".
      if ( !includedListS.equals( "" ) )
      {
        includedListS = StringUtil.formatCSV( includedListS ,
                                              false );
      }
            
      if ( !replacedListS.equals( "" ) )
      {
        replacedListS = StringUtil.formatCSV( replacedListS ,
                                              false );
      }
          
      dataV.addElement( includedListS );
      dataV.addElement( replacedListS );
    
      rPD.set_HEADER( ( Vector )headV.clone() );
      rPD.set_ROWS( ( Vector )dataV.clone() );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      if ( SA != null )
      {
        miscLogFile.logStackTrace( SA.getUserName() ,
        						   "stDataWiseExportLogic class stStudentRecordExt.getRankingTypesFromManual" ,
                                   e.getMessage() + "  Problem storing the student ranking types in the pams data object " +
                                           		    "returned." ,
                                   e.getStackTrace() );
      }
    }

    return rPD;
  }

  /**
   * Returns the school numbers from the first column of each row SetupValue.getAllSchools gives
   * for the year and district, zero-padded to three characters. Blank numbers are skipped, and a
   * failure returns the list built so far.
   */
  private Vector getSponsorSchools( PCLDataLink dlink ,
                                    secAdd SA ,
                                    String yearS ,
                                    String districtS )
  {
    Vector sponsorSchsV = new Vector( 1 ,
                                      1 );

    try
    {
      SetupValue sval = new SetupValue();
      PamsData schPD = SetupValue.getAllSchools( dlink ,
                                                 null ,
                                                 yearS ,
                                                 districtS ,
                                                 "" ,
                                                 false );
    
      if ( ( schPD != null ) && ( schPD.getRowCount() > 0 ) )
      {
        Vector schsV = schPD.get_ROWS();
        
        for ( int v = 0 ; v < schsV.size() ; v ++ )
        {
          Vector siV = ( Vector )schsV.elementAt( v );
          
          if ( siV == null )
          {
            siV = new Vector( 1 ,
                              1 );
          }
          
          if ( !siV.isEmpty() )
          {
            String schnumS = siV.elementAt( 0 ).toString();
            schnumS = StringUtil.scrub( schnumS );

            if ( schnumS == null )
            {
              schnumS = "";
            }
            
            schnumS = schnumS.trim();

            if ( !schnumS.equals( "" ) )
            {
              if ( schnumS.length() < 3 )
              {
                while ( schnumS.length() < 3 )
                {
                  schnumS = ( "0" + schnumS );
                }
              }
              
              sponsorSchsV.addElement( schnumS );
            }
          }
        }
        
        schsV = null;
      }

      sval = null;
      schPD = null;
    }
    catch( Exception e )
    {
      e.printStackTrace();
      if ( SA != null )
      {
      	miscLogFile.logStackTrace( SA.getUserName() ,
      							   "stDataWiseExportLogic.getSponsorSchools" ,
                                   e.getMessage() + "  Problem getting the schools from 'SetupValue'" ,
                                   e.getStackTrace() );
      }
    }

    return sponsorSchsV;
  }

  /** reads the number of semesters of each school from the calendar for
   * every year listed in param "runByTermYearsS" and the district in
   * param "district"
   * 
   * @return year -> ( school -> number of semesters )
   **/
  private HashMap getSchoolsSchedTypes( HashMap param ,
                                        PCLDataLink dlink )
  {
    HashMap rHM = new HashMap();
    
    try
    {
      String runByTermYearsS = ( String )param.get( "runByTermYearsS" );
      String districtS = ( String )param.get( "district" );
      
      if ( runByTermYearsS == null )
      {
        runByTermYearsS = "";
      }
      
      runByTermYearsS = runByTermYearsS.trim();
      
      if ( districtS == null )
      {
        districtS = "";
      }
      
      districtS = districtS.trim();
      
      StringTokenizer stok = new StringTokenizer( runByTermYearsS ,
                                                  "," );
      while ( stok.hasMoreTokens() )
      {
        // Blank entries in the comma list are skipped, and each remaining year runs its own query.
        String tyrS = stok.nextToken();
        
        if ( tyrS == null )
        {
          tyrS = "";
        }
        
        tyrS = tyrS.trim();
        
        if ( !tyrS.equals( "" ) )
        {
          String selS = "select distinct clschool,clsemesters from calendar where cltype='10' and " +
                        "clyear=? " +
                        "and cldistrict=? ";
          
          PreparedStatement cPS = dlink.prepareStatement( selS ,
                                                          false );
          cPS.setString( 1 , tyrS );
          cPS.setString( 2 , districtS );
          ResultSet cRS = cPS.executeQuery();
          if ( cRS != null )
          {
            cRS.beforeFirst();
            HashMap schtypesHM = new HashMap();
            
            while ( cRS.next() )
            {
              String schS = cRS.getString( "clschool" );
              String numsemsS = cRS.getString( "clsemesters" );

              if ( schS == null )
              {
                schS = "";
              }
              
              schS = schS.trim();
              
              if ( numsemsS == null )
              {
                numsemsS = "";
              }
              
              numsemsS = numsemsS.trim();
              
              // These keys are trimmed only, not zero-padded like the other school lists. A school
              // read twice keeps the last semester count.
              schtypesHM.put( schS ,
                              numsemsS );
            }
            
            // A year whose calendar query returns no rows still gets an empty map.
            rHM.put( tyrS ,
                     schtypesHM );
          }
          
          try
          {
            cPS.close();
          }
          catch( Exception e )
          {}
          cPS = null;
          cRS = null;
        }
      }
    }
    catch( Exception e )
    {
      // Any failure stops the loop, and years already read stay in the returned map.
      e.printStackTrace();
    }
    
    return rHM;
  }

/**
 * Reads switches rows of type '03' for one district and the given years, and builds a map of term
 * 1 and term 2 start and end dates plus schedule type per year, school and grade. Dates missing
 * from the row come from incalEndDatesHM under "START"/"END" + year + district + school, and then
 * from defaults built from the year code. The result always has one row holding the map under the
 * header "semstersHMap". The map is empty when the inputs are blank or the query fails.
 */
private PamsData getSemStartEndDatesSchedType(String yearlistS,
                                               String districtS,
                                               PCLDataLink dlink,
                                               HashMap incalEndDatesHM
                                               )
{
PamsData rPD = new PamsData();
 Vector headV = new Vector(1, 1);
 Vector dataV = new Vector(1, 1);
   headV.addElement("semstersHMap");
rPD.set_HEADER((Vector)headV.clone());
   headV = null;

HashMap semHM = new HashMap();
HashMap calHM = incalEndDatesHM;
   try
   {
   if (yearlistS == null)
   {
   yearlistS = "";
   } // end if (yearlistS == null)
   yearlistS = yearlistS.trim();

   if (districtS == null)
   {
   districtS = "";
   } // end if (districtS == null)
   districtS = districtS.trim();

   // A blank year list or district skips the query and returns an empty map.
   if (yearlistS.equals("") ||
       districtS.equals(""))
   {
   } // end if (yearlistS.equals("") || districtS.equals(""))
   else
     {
     // One placeholder is built per year so each year is bound as a parameter and not pasted into
     // the SQL.
     Vector yearsV = splitYearList(yearlistS);
     StringBuffer yearMarksSB = new StringBuffer();
       for (int y = 0; y < yearsV.size(); y++)
       {
         if (y > 0)
         {
         yearMarksSB.append(",");
         } // end if (y > 0)
       yearMarksSB.append("?");
       } // end for (int y = 0; y < yearsV.size(); y++)
     String selS = "select distinct swyear,swschool,swgpschedtype,"+
                    "swgpgdfrom,swgpgdthru,"+
                    "swgp1fromdate,swgp1thrudate,"+
                    "swgp2fromdate,swgp2thrudate,"+
                    "swgp3fromdate,swgp3thrudate,"+
                    "swgp4fromdate,swgp4thrudate,"+
                    "swgp5fromdate,swgp5thrudate,"+
                    "swgp6fromdate,swgp6thrudate,"+
                    "swgp7fromdate,swgp7thrudate,"+
                    "swgp8fromdate,swgp8thrudate "+
                    "from switches where swrectype='03' "+
                    "and swdistrict=? "+
                    "and swyear in ("+yearMarksSB.toString()+") ";
          PreparedStatement gPD = dlink.prepareStatement(selS, false);
                            gPD.setString(1, districtS);
            for (int y = 0; y < yearsV.size(); y++)
            {
            // Parameter 1 is the district, so the years take indexes 2 onward in the order
            // splitYearList returned them.
            gPD.setString(y + 2, (String)yearsV.elementAt(y));
            } // end for (int y = 0; y < yearsV.size(); y++)
          System.out.println("QUERY TO GET SWITCHES FOR TERM DATES:  " +
                             gPD.toString()                               );

           ResultSet sRS = gPD.executeQuery();
            if (sRS != null)
            {
            // beforeFirst needs a result set that is not forward-only. If it throws, the outer
            // catch returns an empty map.
            sRS.beforeFirst();
            while (sRS.next())
            {
            String syrS = sRS.getString("swyear");
            String sschS = sRS.getString("swschool");
            String typeS = sRS.getString("swgpschedtype");

              if (syrS == null)
              {
              syrS = "";
              } // end if (syrS == null)
              syrS = syrS.trim();

              if (sschS == null)
              {
              sschS = "";
              } // end if (sschS == null)
              sschS = sschS.trim();
              
              String term1StartDateS = "";
              String term1EndDateS = "";
              String term2StartDateS = "";
              String term2EndDateS = "";
              
              // default term dates built from the school year code (e.g. "1516")
              try
              {
              // The year code's first two digits give the fall year and the last two give the
              // spring year. "1516" gives 2015-08-01, 2015-12-30, 2015-12-31 and 2016-06-01. A
              // code shorter than two characters throws on the first line and leaves all four
              // defaults empty.
              term1StartDateS = "20"+syrS.substring(0, 2)+"-08-01";
              term1EndDateS = "20"+syrS.substring(0, 2)+"-12-30";
              term2StartDateS = "20"+syrS.substring(0, 2)+"-12-31";
              term2EndDateS = "20"+syrS.substring(2)+"-06-01";
              } // end try
              catch(Exception e)
              {
              e.printStackTrace();
              } // end catch(Exception e)
              
              if (typeS == null)
              {
              typeS = "";
              } // end if (typeS == null)
              typeS = typeS.trim();

              // Rows without a year, school or schedule type add nothing. The default dates above
              // are still computed before this check.
              if (syrS.equals("") ||
                  sschS.equals("") ||
                  typeS.equals(""))
              {
              } // end if (syrS.equals("") || sschS.equals("") || typeS.equals(""))
              else
                {
                String gdfromS = sRS.getString("swgpgdfrom");
                String gdtoS = sRS.getString("swgpgdthru");
                String fromTerm1DateS = "";
                String toTerm1DateS = "";
                String fromTerm2DateS = "";
                String toTerm2DateS = "";

                  if (gdfromS == null)
                  {
                  gdfromS = "";
                  } // end if (gdfromS == null)
                  gdfromS = gdfromS.trim();

                  if (gdtoS == null)
                  {
                  gdtoS = "";
                  } // end if (gdtoS == null)
                  gdtoS = gdtoS.trim();

                  if (gdfromS.equals("") || gdtoS.equals(""))
                  {
                  } // end if (gdfromS.equals("") || gdtoS.equals(""))
                  else
                    {
                      // Grades are padded to two digits so the keys match the codes buildSemList
                      // builds, "00" to "12". "-1" is already two characters and stays as is.
                      if (gdfromS.length() < 2)
                      {
                      gdfromS = "0"+gdfromS;
                      } // end if (gdfromS.length() < 2)

                      if (gdtoS.length() < 2)
                      {
                      gdtoS = "0"+gdtoS;
                      } // end if (gdtoS.length() < 2)
                    try
                    {
                      // Each schedule type maps its grading periods onto two terms. Type 6 uses
                      // periods 1-3 and 4-6, types 9 and 4 use 1-2 and 3-4, and type 8 uses 1-4
                      // and 5-8. The strings set here are column names read from the same row.
                      if (typeS.equals("6"))
                      {
                      fromTerm1DateS = "swgp1fromdate";
                      toTerm1DateS = "swgp3thrudate";
                      fromTerm2DateS = "swgp4fromdate";
                      toTerm2DateS = "swgp6thrudate";
                      } // end if (typeS.equals("6"))
                      else
                        {
                        if (typeS.equals("9"))
                        {
                        fromTerm1DateS = "swgp1fromdate";
                        toTerm1DateS = "swgp2thrudate";
                        fromTerm2DateS = "swgp3fromdate";
                        toTerm2DateS = "swgp4thrudate";
                        } // end if (typeS.equals("9"))
                        else
                          {
                          if (typeS.equals("4"))
                          {
                          fromTerm1DateS = "swgp1fromdate";
                          toTerm1DateS = "swgp2thrudate";
                          fromTerm2DateS = "swgp3fromdate";
                          toTerm2DateS = "swgp4thrudate";
                          } // end if (typeS.equals("4"))
                          else
                            {
                            if (typeS.equals("8"))
                            {
                            fromTerm1DateS = "swgp1fromdate";
                            toTerm1DateS = "swgp4thrudate";
                            fromTerm2DateS = "swgp5fromdate";
                            toTerm2DateS = "swgp8thrudate";
                            } // end if (typeS.equals("8"))
                            else
                              {
                              // An unknown type leaves all four column names empty, so this row
                              // adds no entries to semHM. buildSemList then falls back to type 6
                              // for those grades.
                              System.out.println();
                              System.out.println("UNKNOWN SCHEDULE TYPE FOR YEAR:  "+
                                                 syrS+" AND SCHOOL:  "+sschS           );
                              System.out.println();
                              } // end else
                              
                            } // end else
                          
                          } // end else
                        
                        } // end else
                      
                      } // end try
                      catch(Exception e)
                      {
                      e.printStackTrace();
                      } // end catch(Exception e)

                      // If no mapping was found for the type, the row is skipped, because
                      // getString on an empty column name would fail.
                      if (fromTerm1DateS.equals("")         ||
                          toTerm1DateS.equals("")           ||
                          fromTerm2DateS.equals("")         ||
                          toTerm2DateS.equals("")             )
                      {
                      } // end if (fromTerm1DateS.equals("") || ... || toTerm2DateS.equals(""))
                      else
                        {
                        String term1fromdateS = sRS.getString(fromTerm1DateS);
                        String term1todateS = sRS.getString(toTerm1DateS);
                        String term2fromdateS = sRS.getString(fromTerm2DateS);
                        String term2todateS = sRS.getString(toTerm2DateS);
                        
                          if (term1fromdateS == null)
                          {
                          term1fromdateS = "";
                          } // end if (term1fromdateS == null)
                          term1fromdateS = term1fromdateS.trim();

                          if (term1todateS == null)
                          {
                          term1todateS = "";
                          } // end if (term1todateS == null)
                          term1todateS = term1todateS.trim();

                          if (term2fromdateS == null)
                          {
                          term2fromdateS = "";
                          } // end if (term2fromdateS == null)
                          term2fromdateS = term2fromdateS.trim();

                          if (term2todateS == null)
                          {
                          term2todateS = "";
                          } // end if (term2todateS == null)
                          term2todateS = term2todateS.trim();
                          
                        boolean t1FROMdatefoundBool = true;
                        boolean t2FROMdatefoundBool = true;
                        
                        boolean t1TOdatefoundBool = true;
                        boolean t2TOdatefoundBool = true;

                        // If calHM is null, containsKey throws and the catch below leaves the
                        // dates empty while the found flags stay true. That is why the checks
                        // after this block test for an empty string as well as the flags.
                        try
                        {
                          if (term1fromdateS.equals(""))
                          {
                          System.out.println("DID NOT FIND SWITCHES TERM 1 START DATE...FOR YR: "+syrS+
                                             ", DIST:  "+districtS+", SCH:  "+sschS+
                                             "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                            if (calHM.containsKey("START"+syrS+districtS+sschS))
                            {
                            term1fromdateS = (String)calHM.get("START"+syrS+districtS+sschS);
                              if (term1fromdateS == null)
                              {
                              term1fromdateS = "";
                              } // end if (term1fromdateS == null)
                              term1fromdateS = term1fromdateS.trim();
                            
                            } // end if (calHM.containsKey("START"+syrS+districtS+sschS))

                              if (term1fromdateS.equals(""))
                              {
                              t1FROMdatefoundBool = false;
                              } // end if (term1fromdateS.equals(""))

                          } // end if (term1fromdateS.equals(""))

                          if (term2fromdateS.equals(""))
                          {
                          System.out.println("DID NOT FIND SWITCHES TERM 2 START DATE...FOR YR: "+syrS+
                                             ", DIST:  "+districtS+", SCH:  "+sschS+
                                             "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                            if (calHM.containsKey("START"+syrS+districtS+sschS))
                            {
                            term2fromdateS = (String)calHM.get("START"+syrS+districtS+sschS);
                              if (term2fromdateS == null)
                              {
                              term2fromdateS = "";
                              } // end if (term2fromdateS == null)
                              term2fromdateS = term2fromdateS.trim();
                            
                            } // end if (calHM.containsKey("START"+syrS+districtS+sschS))

                              if (term2fromdateS.equals(""))
                              {
                              t2FROMdatefoundBool = false;
                              } // end if (term2fromdateS.equals(""))

                          } // end if (term2fromdateS.equals(""))
                          

                          if (term1todateS.equals(""))
                          {
                          System.out.println("DID NOT FIND SWITCHES TERM 1 END DATE...FOR YR: "+syrS+
                                             ", DIST:  "+districtS+", SCH:  "+sschS+
                                             "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                            if (calHM.containsKey("END"+syrS+districtS+sschS))
                            {
                            term1todateS = (String)calHM.get("END"+syrS+districtS+sschS);
                              if (term1todateS == null)
                              {
                              term1todateS = "";
                              } // end if (term1todateS == null)
                              term1todateS = term1todateS.trim();
                            } // end if (calHM.containsKey("END"+syrS+districtS+sschS))

                              if (term1todateS.equals(""))
                              {
                              t1TOdatefoundBool = false;
                              } // end if (term1todateS.equals(""))

                          } // end if (term1todateS.equals(""))

                          if (term2todateS.equals(""))
                          {
                          System.out.println("DID NOT FIND SWITCHES TERM 2 END DATE...FOR YR: "+syrS+
                                             ", DIST:  "+districtS+", SCH:  "+sschS+
                                             "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                            if (calHM.containsKey("END"+syrS+districtS+sschS))
                            {
                            term2todateS = (String)calHM.get("END"+syrS+districtS+sschS);
                              if (term2todateS == null)
                              {
                              term2todateS = "";
                              } // end if (term2todateS == null)
                              term2todateS = term2todateS.trim();
                            } // end if (calHM.containsKey("END"+syrS+districtS+sschS))

                              if (term2todateS.equals(""))
                              {
                              t2TOdatefoundBool = false;
                              } // end if (term2todateS.equals(""))

                          } // end if (term2todateS.equals(""))
                          
                        } // end try
                        catch(Exception e)
                        {
                        e.printStackTrace();
                        } // end catch(Exception e)
                        
                          // Any date still empty after the switches row and the calendar map falls
                          // back to the default built from the year code.
                          if (term1fromdateS.equals("") || !t1FROMdatefoundBool)
                          {
                          System.out.println("DID NOT FIND A START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+
                                             syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+
                                             " TO GET THE 'TERM 1' START DATE...defaulting to:  "+term1StartDateS);
                          term1fromdateS = term1StartDateS;
                          } // end if (term1fromdateS.equals("") || !t1FROMdatefoundBool)
                          
                          if (term2fromdateS.equals("") || !t2FROMdatefoundBool)
                          {
                          System.out.println("DID NOT FIND AN START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+
                                             syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+
                                             " TO GET THE 'TERM 2' START DATE...defaulting to:  "+term2StartDateS);
                          term2fromdateS = term2StartDateS;
                          } // end if (term2fromdateS.equals("") || !t2FROMdatefoundBool)
                          
                          if (term1todateS.equals("") || !t1TOdatefoundBool)
                          {
                          System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+
                                             syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+
                                             " TO GET THE 'TERM 1' END DATE...defaulting to:  "+term1EndDateS);
                          term1todateS = term1EndDateS;
                          } // end if (term1todateS.equals("") || !t1TOdatefoundBool)

                          if (term2todateS.equals("") || !t2TOdatefoundBool)
                          {
                          System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+
                                             syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+
                                             " TO GET THE 'TERM 2' END DATE...defaulting to:  "+term2EndDateS);
                          term2todateS = term2EndDateS;
                          } // end if (term2todateS.equals("") || !t2TOdatefoundBool)

                          
                            // Grades run from gdfromS to gdtoS inclusive, so "1" to "5" writes
                            // grades 01..05. A grade value that is not numeric throws here and
                            // ends the whole row loop through the outer catch. Rows already stored
                            // stay in semHM, and later rows are not read.
                            for (int g = Integer.parseInt(gdfromS); g < (Integer.parseInt(gdtoS)+1); g++)
                            {
                            String tgdS = String.valueOf(g);

                            if (tgdS.length() < 2)
                            {
                            tgdS = "0"+tgdS;
                            } // end if (tgdS.length() < 2)
                            
                            // Keys are prefix + year + school + two-digit grade, for example "F1"
                            // + "1516" + "101" + "03". District is not part of the key. If two
                            // rows give the same year, school and grade, the later row overwrites
                            // the earlier one, and the query sets no row order.
                            semHM.put("F1"+syrS+sschS+tgdS, term1fromdateS);
                            semHM.put("T1"+syrS+sschS+tgdS, term1todateS);
                            semHM.put("F2"+syrS+sschS+tgdS, term2fromdateS);
                            semHM.put("T2"+syrS+sschS+tgdS, term2todateS);
                            semHM.put("SCHEDTYPE"+syrS+sschS+tgdS, typeS);
                            } // end for (int g = Integer.parseInt(gdfromS); g < (Integer.parseInt(gdtoS)+1); g++)
                          
                        } // end else

                    } // end else

                } // end else
              
            } // end while (sRS.next())
              
            } // end if (sRS != null)
            
     } // end else
      
    } // end try
    catch(Exception e)
    {
    e.printStackTrace();
    } // end catch(Exception e)
    
    try
    {
    // The map is added even when the query failed, so callers always find row 0.
    dataV.addElement(semHM);
    rPD.set_ROWS((Vector)dataV.clone());
    dataV = null;
    } // end try
    catch(Exception e)
    {
    e.printStackTrace();
    } // end catch(Exception e)
          
return rPD;
}

// end getSemStartEndDatesSchedType(String yearlistS, String districtS, PCLDataLink dlink, HashMap incalEndDatesHM)


/**
 * Works out the current term for each grade of one year and school, and returns a SQL fragment
 * that limits scgrdprd per stgrade. The fragment is under the header "sql", with the grade-to-term
 * Integer map under "termsHM". retS stays "" if building it fails.
 */
private PamsData buildSemList(HashMap semDatesTypeHM,
                               int termI,
                               String inyearS,
                               String inschS,
                               GregorianCalendar currdateG,
                               String districtS,
                               Vector schedTypesV,
                               PCLDataLink dlink,
                               String currdate,
                               stScantronLogic slogic,
                               boolean limitCurrTermBool
                               )
{
 HashMap termsHM = new HashMap();
 PamsData retPD = new PamsData();
 String retS = "";
  
   try
   {
   HashMap semHM = new HashMap();
   String casestmtS = "";
   String activefilterS = "";
     // Grade codes run from -1 to 12, giving "-1", "00", "01" .. "12". They must match the
     // two-digit grade suffix used in the semDatesTypeHM keys.
     for (int g = -1; g < 13; g++)
     {
     String tgdS = String.valueOf(g);
     
       if (tgdS.length() < 2)
       {
       tgdS = "0"+tgdS;
       } // end if (tgdS.length() < 2)

     String currtermS = "";
     try
     {
     String t1fdateS = "";
     String t1tdateS = "";
     String t2fdateS = "";
     String t2tdateS = "";

       if (semDatesTypeHM.containsKey("F1"+inyearS+inschS+tgdS))
       {
       t1fdateS = (String)semDatesTypeHM.get("F1"+inyearS+inschS+tgdS);
       } // end if (semDatesTypeHM.containsKey("F1"+inyearS+inschS+tgdS))

       if (semDatesTypeHM.containsKey("T1"+inyearS+inschS+tgdS))
       {
       t1tdateS = (String)semDatesTypeHM.get("T1"+inyearS+inschS+tgdS);
       } // end if (semDatesTypeHM.containsKey("T1"+inyearS+inschS+tgdS))

       if (semDatesTypeHM.containsKey("F2"+inyearS+inschS+tgdS))
       {
       t2fdateS = (String)semDatesTypeHM.get("F2"+inyearS+inschS+tgdS);
       } // end if (semDatesTypeHM.containsKey("F2"+inyearS+inschS+tgdS))

       if (semDatesTypeHM.containsKey("T2"+inyearS+inschS+tgdS))
       {
       t2tdateS = (String)semDatesTypeHM.get("T2"+inyearS+inschS+tgdS);
       } // end if (semDatesTypeHM.containsKey("T2"+inyearS+inschS+tgdS))
       
       if (t1fdateS.equals("") || t1tdateS.equals(""))
       {
       } // end if (t1fdateS.equals("") || t1tdateS.equals(""))
       else
         {
           try
           {
           GregorianCalendar tfdateG = null;
           GregorianCalendar ttdateG = null;

             try
             {
             SimpleDateFormat dateform = new SimpleDateFormat();
                              dateform.applyPattern("yyyy-MM-dd");
                              GregorianCalendar realDate = new GregorianCalendar();

                              // Dates must be in yyyy-MM-dd form, with the day taken from index 8
                              // to the end. GregorianCalendar months start at 0, hence the -1, so
                              // "2015-08-01" becomes year 2015, month 7, day 1. A date in any
                              // other form throws, and that term is then never matched.
                              tfdateG = new GregorianCalendar(Integer.parseInt(t1fdateS.trim().substring(0, 4)),
                                                              (Integer.parseInt(t1fdateS.trim().substring(5, 7))-1),
                                                              Integer.parseInt(t1fdateS.trim().substring(8))
                                                              );

                              realDate = null;
                              dateform = null;
             } // end try
             catch(Exception dateerr)
             {
             dateerr.printStackTrace();
             tfdateG = null;
             } // end catch(Exception dateerr)

             try
             {
             SimpleDateFormat dateform = new SimpleDateFormat();
                              dateform.applyPattern("yyyy-MM-dd");
                              GregorianCalendar realDate = new GregorianCalendar();

                              ttdateG = new GregorianCalendar(Integer.parseInt(t1tdateS.trim().substring(0, 4)),
                                                              (Integer.parseInt(t1tdateS.trim().substring(5, 7))-1),
                                                              Integer.parseInt(t1tdateS.trim().substring(8))
                                                              );

                              realDate = null;
                              dateform = null;
             } // end try
             catch(Exception dateerr)
             {
             dateerr.printStackTrace();
             ttdateG = null;
             } // end catch(Exception dateerr)
             
               if (currdateG != null
                   &&
                   (tfdateG != null && ttdateG != null)
                   )
               {
               // Both ends are inclusive, but the comparison uses the full instant. The bounds are
               // midnight of each date, so a currdateG at midnight on the end date is inside the
               // term, and any later time that day is after it.
               if ((currdateG.after(tfdateG) || currdateG.equals(tfdateG))
                   &&
                   (currdateG.before(ttdateG) || currdateG.equals(ttdateG))
                   )
               {
               currtermS = "1";
               } // end if ((currdateG.after(tfdateG) || currdateG.equals(tfdateG)) && ...)
               
               } // end if (currdateG != null && (tfdateG != null && ttdateG != null))

           } // end try
           catch(Exception e)
           {
           e.printStackTrace();
           } // end catch(Exception e)

         } // end else

     // Term 2 is tested only when term 1 did not match. If the date ranges overlap, term 1 wins.
     if (currtermS.equals(""))
     {
       if (!t2fdateS.equals("") && !t2tdateS.equals(""))
       {
         try
         {
         GregorianCalendar tfdateG = null;
         GregorianCalendar ttdateG = null;

           try
           {
           SimpleDateFormat dateform = new SimpleDateFormat();
                            dateform.applyPattern("yyyy-MM-dd");
                            GregorianCalendar realDate = new GregorianCalendar();

                            tfdateG = new GregorianCalendar(Integer.parseInt(t2fdateS.trim().substring(0, 4)),
                                                            (Integer.parseInt(t2fdateS.trim().substring(5, 7))-1),
                                                            Integer.parseInt(t2fdateS.trim().substring(8))
                                                            );

                            realDate = null;
                            dateform = null;
           } // end try
           catch(Exception dateerr)
           {
           dateerr.printStackTrace();
           tfdateG = null;
           } // end catch(Exception dateerr)
           
            try
            {
            SimpleDateFormat dateform = new SimpleDateFormat();
                             dateform.applyPattern("yyyy-MM-dd");
                             GregorianCalendar realDate = new GregorianCalendar();

                             ttdateG = new GregorianCalendar(Integer.parseInt(t2tdateS.trim().substring(0, 4)),
                                                             (Integer.parseInt(t2tdateS.trim().substring(5, 7))-1),
                                                             Integer.parseInt(t2tdateS.trim().substring(8))
                                                             );

                             realDate = null;
                             dateform = null;
            } // end try
            catch(Exception dateerr)
            {
            dateerr.printStackTrace();
            ttdateG = null;
            } // end catch(Exception dateerr)

           if (currdateG != null
               &&
               (tfdateG != null && ttdateG != null)
               )
           {
           if ((currdateG.after(tfdateG) || currdateG.equals(tfdateG))
               &&
               (currdateG.before(ttdateG) || currdateG.equals(ttdateG))
               )
           {
           currtermS = "2";
           } // end if ((currdateG.after(tfdateG) || currdateG.equals(tfdateG)) && ...)
           
           } // end if (currdateG != null && (tfdateG != null && ttdateG != null))

         } // end try
         catch(Exception e)
         {
         e.printStackTrace();
         } // end catch(Exception e)

       } // end if (!t2fdateS.equals("") && !t2tdateS.equals(""))

     } // end if (currtermS.equals(""))

     } // end try
     catch(Exception e)
     {
     e.printStackTrace();
     } // end catch(Exception e)
     
       // termI is never reset inside the loop, so a grade whose dates do not contain currdateG
       // keeps the term found for the previous grade, or the caller's value for the first grades.
       // Reordering the grades would change results.
       if (!currtermS.equals(""))
       {
       termI = Integer.parseInt(currtermS);
       } // end if (!currtermS.equals(""))
     
     String schedtypeS = getScheduleTypeFromMap(semDatesTypeHM, inyearS, inschS, tgdS);
     
       // getScheduleTypeFromMap returns "" when the key exists but holds null or blanks. An absent
       // key already comes back as "6".
       if (schedtypeS.equals(""))
       {
       System.out.println("DID NOT FIND A SCHEDULE TYPE FOR YR:  "+inyearS+
                          ", SCH:  "+inschS+", AND GRADE:  "+tgdS+
                          "...defaulted to type 6 (2 semesters)");
       schedtypeS = "6";
       } // end if (schedtypeS.equals(""))

       // Types 6 and 9 give one grading period per term. Every other type, including 4, 8 and
       // unknown ones, gives two periods per term. Any termI other than 1 is treated as term 2.
       if (!schedtypeS.equals("6") && !schedtypeS.equals("9"))
       {
         if (termI == 1)
         {
         semHM.put(tgdS, "'1','2'");
         } //if (termI == 1)
         else
         {
         semHM.put(tgdS, "'3','4'");
         } // end else
         
       } // end if (!schedtypeS.equals("6") && !schedtypeS.equals("9"))
       else
       {
         if (termI == 1)
         {
         semHM.put(tgdS, "'1'");
         } // end if (termI == 1)
         else
         {
         semHM.put(tgdS, "'2'");
         } // end else

       } // end else

       // Each grade adds one WHEN branch, for example grade "00", type 6, term 1 gives " when
       // stgrade='00' then scgrdprd in ('1') ". The CASE has no ELSE, so a stgrade outside -1..12
       // yields NULL.
       casestmtS = casestmtS+
                   " when stgrade='"+tgdS+"' "+
                   "then scgrdprd in ("+
                   (String)semHM.get(tgdS)+
                   ") ";

      // This records the term actually used for this grade, which may be carried over from an
      // earlier grade.
      termsHM.put(tgdS, Integer.valueOf(termI));
     } // end for (int g = -1; g < 13; g++)

       // The loop always adds 14 branches, so this stays empty only when an exception stopped it
       // early.
       if (!casestmtS.equals(""))
       {
       retS = "and CASE "+
              casestmtS+
              " end ";
       } // end if (!casestmtS.equals(""))

   } // end try
   catch(Exception e)
   {
   e.printStackTrace();
   } // end catch(Exception e)

   try
   {
    Vector hV = new Vector(1, 1);
           hV.addElement("sql");
           hV.addElement("termsHM");

    Vector dataV = new Vector(1, 1);     
          dataV.addElement(retS);
          dataV.addElement(termsHM);

          retPD = new PamsData((Vector)hV.clone(), (Vector)dataV.clone());
          
    hV = null;
    dataV = null;
   } // end try
   catch(Exception e)
   {
   e.printStackTrace();
   } // end catch(Exception e)
   
return retPD;
}

// end buildSemList(HashMap semDatesTypeHM, int termI, String inyearS, String inschS, ...)


/**
 * Splits a comma list and strips a surrounding pair of single quotes from each part. For example
 * "'1516', '1617'" gives "1516" and "1617". Empty parts are dropped, so the result can be empty.
 */
private Vector splitYearList(String yearlistS)
{
Vector yearsV = new Vector(1, 1);
String[] partsA = yearlistS.split(",");
  for (int i = 0; i < partsA.length; i++)
  {
  String partS = partsA[i].trim();
    // The length test keeps a lone "'" from being treated as both the opening and the closing
    // quote.
    if (partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'"))
    {
    partS = partS.substring(1, partS.length() - 1).trim();
    } // end if (partS.length() >= 2 && ...)
    if (!partS.equals(""))
    {
    yearsV.addElement(partS);
    } // end if (!partS.equals(""))
  } // end for (int i = 0; i < partsA.length; i++)
return yearsV;
}

// end splitYearList(String yearlistS)


/**
 * Returns the schedule type stored for year, school and grade. It returns "6" when the key is
 * absent and "" when the stored value is null or blank, and never returns null.
 */
private String getScheduleTypeFromMap(HashMap semDatesTypeHM, String inyearS, String inschS, String tgdS)
{
String schedtypeS = "6";
  
  try
  {
    if (semDatesTypeHM.containsKey("SCHEDTYPE"+inyearS+inschS+tgdS))
    {
    schedtypeS = (String)semDatesTypeHM.get("SCHEDTYPE"+inyearS+inschS+tgdS);
    
      if (schedtypeS == null)
      {
      schedtypeS = "";
      } // end if (schedtypeS == null)
      schedtypeS = schedtypeS.trim();

    } // end if (semDatesTypeHM.containsKey("SCHEDTYPE"+inyearS+inschS+tgdS))
    else
    {
    System.out.println("SCHEDULES - DID NOT FIND A SCHEDULE TYPE FOR YR:  "+inyearS+
                       ", SCH:  "+inschS+", AND GRADE:  "+tgdS+
                       " IN THE HASH MAP "+
                       "'semDatesTypeHM'...defaulted to type ("+
                       schedtypeS+")");
    } // end else
    
  } // end try
  catch(Exception e)
  {
  e.printStackTrace();
  } // end catch(Exception e)
  
return schedtypeS;
}

    /**
     * Returns one row vector per result row, in the order school, grade-from, grade-thru, schedule
     * type, district. That order differs from the SELECT order, and callers read the values by
     * position. An empty vector is returned when nothing matches or the query fails.
     */
    private Vector getSchedTypes(String inyrS, String erdistrictS, PCLDataLink dpccon) {
	Vector stypesV = new Vector(1,1);
	try {
	    if (inyrS == null) {
		inyrS = "";
	    }
	    inyrS = inyrS.trim();
	    if (erdistrictS == null) {
		erdistrictS = "";
	    }
	    erdistrictS = erdistrictS.trim();

	    String schedtypesqlS = "";
	    PreparedStatement sPS = null;		
	    schedtypesqlS = "SELECT distinct swdistrict, swschool, swgpschedtype, swgpgdfrom, swgpgdthru FROM SWITCHES WHERE swyear=? and swdistrict=? AND swrectype='03' order by swdistrict, swschool,swgpgdfrom, swgpgdthru";
	    sPS = dpccon.prepareStatement(schedtypesqlS);
	    sPS.setString(1,inyrS);
	    sPS.setString(2,erdistrictS);
	    System.out.println("IN METHOD 'getSchedTypes'...QUERY TO GET SCHED TYPE:  " + sPS.toString());
 
	    ResultSet sRS = sPS.executeQuery();
	    // When first() is false the loop is skipped, so no rows are added.
	    if ((sRS != null) && (sRS.first())) {
		Vector addedV = new Vector(1,1);
		do {
		    String sdistS = sRS.getString("swdistrict");
		    if (sdistS == null) {
			sdistS = "";
		    }
		    sdistS = sdistS.trim();
		    String swschS = sRS.getString("swschool");
		    if (swschS == null) {
			swschS = "";
		    }
		    swschS = swschS.trim();
		    String gfromS = sRS.getString("swgpgdfrom");
		    if (gfromS == null) {
			gfromS = "";
		    }
		    gfromS = gfromS.trim();
		    String gtoS = sRS.getString("swgpgdthru");
		    if (gtoS == null) {
			gtoS = "";
		    }
		    gtoS = gtoS.trim();
		    String typeS = sRS.getString("swgpschedtype");
		    if (typeS == null) {
			typeS = "";
		    }
		    typeS = typeS.trim();

		    // addedV only blocks repeat keys within itself. stypesV below still receives every
		    // row.
		    if (!(addedV.contains(swschS + gfromS + gtoS + typeS + sdistS))) {
			addedV.addElement(swschS + gfromS + gtoS + typeS + sdistS);
		    }
		    Vector colsV = new Vector(1,1);
		    colsV.addElement(swschS);
		    colsV.addElement(gfromS);
		    colsV.addElement(gtoS);
		    colsV.addElement(typeS);
		    colsV.addElement(sdistS);

		    stypesV.addElement(colsV);
		    colsV = null;
		    System.out.println("IN 'getSchedTypes...JUST ADDED TO stypesV:  swschS:  " + swschS + ", gfromS:  " + gfromS + ", gtoS:  " + gtoS + ", typeS:  " + typeS + ", sdistS:  " + sdistS);
		} while (sRS.next());
	    }

	    try {
		sRS.close();
		sRS = null;
	    }
	    catch (Exception e) {
	    }
	}
	catch (Exception getschedtypes) {
	    System.out.println("in method 'getSchedTypes', exception getschedtypes is:  " + getschedtypes.toString());
	}

	if (stypesV == null) {
	    stypesV = new Vector(1,1);
	}
	System.out.println("");
	System.out.println("sched types vector in 'getSchedTypes' is:  " + stypesV);
	System.out.println("");
	return stypesV;
    }

    /**
     * Returns 0 when the map or any of semester, grade or school is empty, when no schedule type
     * is found, or when the type or semester is not listed below. An empty year does not stop the
     * lookup.
     */
    private int convertSemToTerm(HashMap semDatesTypeHM, String currsemeS, String gradeS, String yearS, String schS) {
	int rtermI = 0;
	//maps the current semester to term 1 or 2, based on the schedule type for the grade
	try {
	    if (semDatesTypeHM == null) {
		semDatesTypeHM = new HashMap();
	    }

	    currsemeS = (currsemeS == null) ? "" : currsemeS.trim();
	    gradeS = (gradeS == null) ? "" : gradeS.trim();
	    yearS = (yearS == null) ? "" : yearS.trim();
	    schS = (schS == null) ? "" : schS.trim();

	    if ((!semDatesTypeHM.isEmpty()) && (!currsemeS.equals("")) && (!gradeS.equals("")) && (!schS.equals(""))) {
		//get sched type from map
		String schedtypeS = getScheduleTypeFromMap(semDatesTypeHM,yearS,schS,gradeS);
		schedtypeS = (schedtypeS == null) ? "" : schedtypeS.trim();

		if (!schedtypeS.equals("")) {
		    // For types 6 and 9, semesters 1 and 2 map directly to terms 1 and 2.
		    if (schedtypeS.equals("6") || schedtypeS.equals("9")) {
			if (currsemeS.equals("1")) {
			    rtermI = 1;
			}
			else if (currsemeS.equals("2")) {
			    rtermI = 2;
			}
		    }
		    else if (schedtypeS.equals("4") || schedtypeS.equals("8")) {
			if (currsemeS.equals("1") || currsemeS.equals("2")) {
			    rtermI = 1;
			}
			else if (currsemeS.equals("3") || currsemeS.equals("4")) {
			    rtermI = 2;
			}
		    }
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}

	return rtermI;
    }

    private String buildSchList(Vector sponsorSchsV,String procschoolsS) {
	// only include the process schools
        //this method builds the schoolList string
	String schoollistS = "";
	try {
	    for (int t=0; t < sponsorSchsV.size(); t++) {
		String spschS = sponsorSchsV.elementAt(t).toString();
		spschS = StringUtil.scrub(spschS);
		if (!spschS.equals("")) {
		    // Left-pad school codes to three digits, so "7" becomes "007".
		    if (spschS.length() < 3) {
			while (spschS.length() < 3) {
			    spschS = "0" + spschS;
			}
		    }
		    // An empty procschoolsS includes every sponsor school. Otherwise this is a substring
		    // test on the raw string.
		    if (procschoolsS.equals("") || (!procschoolsS.equals("") && procschoolsS.contains(spschS))) {
			if (!schoollistS.equals("")) {
			    schoollistS += ",";
			}
			schoollistS += spschS;	
		    }
		}
	    }
	    if (!schoollistS.equals("")) {
		// If formatting fails, the unformatted comma list is returned.
		try {
		    schoollistS = StringUtil.formatCSV(schoollistS);
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	return schoollistS;
    }

    public String getVersion() {
	return "08.15.14.1 MLM";
    }
}
