/*
 * Reads and saves the "spc" settings of one district, stored as parameter/value rows in the
 * weboptions table with wologin and woapplication both set to 'spc'. processData picks the path: a
 * mode of "save" goes to saveSPC, and every other mode goes to getSPC. getSPC returns one row that
 * holds the district's option rows and a language/icon lookup built by getLanguages. saveSPC reads
 * which parameter names already exist and inserts default rows for the missing ones. It then
 * overwrites all of them in one multi-row update and finally upserts the message rows keyed by
 * language and by school. Every write goes through executeQuery, and failures are logged or
 * printed rather than thrown, so callers never see an exception from this class.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so the public constructor creates an object with no
 * state and every call works only on the Connection it is given.
 */
public class sySPCLogic {

	public sySPCLogic() {
	}

	/**
	 * Entry point that dispatches on the "mode" entry of param. The read path returns a PamsData
	 * with the options and the languages, while the save path always returns null because saveSPC
	 * ends by nulling its result.
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa) {	
		
		String mode = "";
		
		try {
			// The cast throws ClassCastException if "mode" holds a non-String; the catch logs it
			// and leaves mode as "", which sends the call down the read path.
			mode = StringUtil.scrub((String)param.get("mode"));
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),  "sySPCLogic",  " problem getting mode from hashmap", e.getStackTrace());
		}
		
		PamsData pd;
		
		// Only the exact text "save" writes; an empty, missing or unrecognised mode falls through
		// to getSPC.
		if(mode.equals("save")) {
			
			pd = saveSPC(con, param, sa);
			
		} else {
			
			pd = getSPC(con, param, sa);
			
		}
		
		return pd;
		
	}

	/**
	 * Builds a PamsData with two header columns and a single row whose first cell is the
	 * district's weboptions rows and whose second cell is the result of getLanguages. If the query
	 * or conversion throws, the row is never added and the caller gets the header with no data.
	 */
	private static PamsData getSPC(Connection con, HashMap param, secAdd sa) {
		
		PamsData pd = new PamsData();
		// Header order must match the order in which cells are added to the data Vector below,
		// since the row is positional.
		pd.get_HEADER().add("options");
		pd.get_HEADER().add("languages");
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {

			String district = "";
			
			try {
				// If reading district fails, district stays "" and the query below then selects
				// rows whose wodistrict is empty.
				district = StringUtil.scrub((String)param.get("district"));
			} catch(Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),  "sySPCLogic",  " problem getting district from HashMap", e.getStackTrace());
			}
			
			// Uses the same district/login/application filter as the lookup and the update in
			// saveSPC, so all three must be kept in step or reads and writes will address
			// different rows.
			String sql = "select woparameter, wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "'";
			
			ResultSet rs = dlink.executeQuery(sql, false);
			
			Vector data = new Vector();
			// The options cell must be added before the languages cell to line up with the
			// "options" and "languages" header order set above.
			data.add(miscRS2PD.miscRS2PD(rs));
			data.add(getLanguages(con));
			pd.addRow(data);
			
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),  "sySPCLogic",  " problem getting data from weboptions", e.getStackTrace());
			
		}	
		
		return pd;
	}

	/**
	 * Saves every submitted setting for one district. Missing parameter rows are inserted first
	 * with default values, and all 45 rows are then updated with the submitted values, so the
	 * defaults survive only if that update fails. Message maps are saved last. The method always
	 * returns null.
	 */
	private static PamsData saveSPC(Connection con, HashMap param, secAdd sa) {
		
		PamsData pd = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		// Each flag turns true once a weboptions row with the matching woparameter is found; a
		// flag that stays false makes the insert step below add a default row for that parameter.
		boolean turnOffSPCB = false;
		boolean useLoginMessageB = false;
		boolean studentLoginB = false;
		boolean staffLoginB = false;
		boolean staffProfilesB = false;
		boolean loginAsS7B =  false;
		boolean psnGenModeB = false;
		boolean displayDiscB = false;
		boolean displayDiscAllYearsB = false;
		boolean displayLessonB = false;
		boolean displayAllHomeworkLessonsB = false;
		boolean allowTeacherEmailB =  false;
		boolean displayGradesB = false;
		boolean allowStuBusB = false;
		boolean allowStuBusAddrB = false;
		boolean displayFeeMessageB = false;
		boolean allowDistrictCompareB = false;
		boolean principalViewAllB = false;
		boolean atndSkipCodesB = false;
		boolean hideBrowseB = false;
		boolean showCurrYearGradesOnTransB = false;
		boolean showTransGPAB = false;
		boolean showJCallMessagesB = false;
		boolean showPrevGraduatesB = false;
		boolean showLongCourseNameB = false;
		boolean showStudentBirthDateB = false;
		boolean displayAssignmentAMessageB = false;
		boolean showHomeroomB = false;
		boolean hideAttendanceTabB = false;
		boolean hideCalendarTabB = false;
		boolean hideCommunicationTabB = false;
		boolean hideDisciplineTabB = false;
		boolean hideGradesTabB = false;
		boolean hideTestTabB = false;
		boolean hideTranscriptTabB = false;
		boolean parentContactB = false;
		boolean parentAddressB = false;
		boolean parentEmailB = false;
		boolean parentPhoneB = false;
		boolean parentPhoneOptoutB = false;
		boolean processAppsB = false;
		boolean regStartDateB = false;
		boolean regEndDateB = false;
		boolean preventUpdateStuInfoB = false;
		boolean forceUpdateB = false;		
		
		try {
			
			// Booleans arrive as Boolean objects and become "true" or "false" through
			// String.valueOf; an absent key gives a null Boolean, which String.valueOf(Object)
			// turns into the text "null", and that text is what gets stored.
			String district = StringUtil.scrub((String)param.get("district"));
			String turnOffSPC = String.valueOf((Boolean)param.get("turnOffSPC"));
			// The three message maps are read as raw HashMaps; if one is absent, the matching save
			// call further down hits a NullPointerException on keySet, which that method catches
			// and prints, and the other saves still run.
			HashMap offlineMessageHM = (HashMap)param.get("offlineMessageHM");
			String useLoginMessage = String.valueOf((Boolean)param.get("useLoginMessage"));
			HashMap loginMessageHM = (HashMap)param.get("loginMessageHM");
			String studentLogin = String.valueOf((Boolean)param.get("studentLogin"));
			String staffLogin = String.valueOf((Boolean)param.get("staffLogin"));
			// staffProfiles, loginAsS7, psnGenMode, displayGrades and atndSkipCodes are expected
			// as Strings; a value of another type throws ClassCastException here, which the outer
			// catch prints, and nothing at all is saved.
			String staffProfiles = StringUtil.scrub((String)param.get("staffProfiles"));
			String loginAsS7 = StringUtil.scrub((String)param.get("loginAsS7"));
			String psnGenMode = StringUtil.scrub((String)param.get("psnGenMode"));
			String displayDisc = String.valueOf((Boolean)param.get("displayDisc"));
			String displayDiscAllYears = String.valueOf((Boolean)param.get("displayDiscAllYears"));
			String displayLesson = String.valueOf((Boolean)param.get("displayLesson"));
			String displayAllHomeworkLessons = String.valueOf((Boolean)param.get("displayAllHomeworkLessons"));
			String allowTeacherEmail = String.valueOf((Boolean)param.get("allowTeacherEmail"));
			String displayGrades = StringUtil.scrub((String)param.get("displayGrades"));
			String allowStuBus = String.valueOf((Boolean)param.get("allowStuBus"));
			String allowStuBusAddr = String.valueOf((Boolean)param.get("allowStuBusAddr"));
			String displayFeeMessage = String.valueOf((Boolean)param.get("displayFeeMessage"));
			String allowDistrictCompare = String.valueOf((Boolean)param.get("allowDistrictCompare"));
			String principalViewAll = String.valueOf((Boolean)param.get("principalViewAll"));			
			String atndSkipCodes = StringUtil.scrub((String)param.get("atndSkipCodes"));
			String hideBrowse = String.valueOf((Boolean)param.get("hideBrowse"));
			String showCurrYearGradesOnTrans = String.valueOf((Boolean)param.get("showCurrYearGradesOnTrans"));
			String showTransGPA = String.valueOf((Boolean)param.get("showTransGPA"));
			String showJCallMessages = String.valueOf((Boolean)param.get("showJCallMessages"));
			String showPrevGraduates = String.valueOf((Boolean)param.get("showPrevGraduates"));
			String showLongCourseName = String.valueOf((Boolean)param.get("showLongCourseName"));
			String showStudentBirthDate = String.valueOf((Boolean)param.get("showStudentBirthDate"));
			String displayAssignmentAMessage = String.valueOf((Boolean)param.get("displayAssignmentAMessage"));
			HashMap assignmentAMessageBySchoolHM = (HashMap)param.get("assignmentAMessageBySchoolHM");
			String showHomeroom = String.valueOf((Boolean)param.get("showHomeroom"));
			String hideAttendanceTab = String.valueOf((Boolean)param.get("hideAttendanceTab"));
			String hideCalendarTab = String.valueOf((Boolean)param.get("hideCalendarTab"));
			String hideCommunicationTab = String.valueOf((Boolean)param.get("hideCommunicationTab"));
			String hideDisciplineTab = String.valueOf((Boolean)param.get("hideDisciplineTab"));
			String hideGradesTab = String.valueOf((Boolean)param.get("hideGradesTab"));
			String hideTestTab = String.valueOf((Boolean)param.get("hideTestTab"));
			String hideTranscriptTab = String.valueOf((Boolean)param.get("hideTranscriptTab"));
			String parentContact = String.valueOf((Boolean)param.get("parentContact"));
			String parentAddress = String.valueOf((Boolean)param.get("parentAddress"));
			String parentEmail = String.valueOf((Boolean)param.get("parentEmail"));
			String parentPhone = String.valueOf((Boolean)param.get("parentPhone"));
			String parentPhoneOptout = String.valueOf((Boolean)param.get("parentPhoneOptout"));
			String processApps = String.valueOf((Boolean)param.get("processApps"));
			// A present date is formatted with the pattern above as two-digit month, two-digit day
			// and four-digit year; an absent date becomes "", which matches the empty default
			// inserted for regStartDate and regEndDate.
			String regStartDate = param.get("regStartDate") == null ? "" : sdf.format((Date)param.get("regStartDate"));
			String regEndDate = param.get("regEndDate") == null ? "" : sdf.format((Date)param.get("regEndDate"));
			String preventUpdateStuInfo = String.valueOf((Boolean)param.get("preventUpdateStuInfo"));
			String forceUpdate = String.valueOf((Boolean)param.get("forceUpdate"));			
			
			try {
				// Fetches the parameter names that already exist, so the insert step adds only the
				// rows that are missing.
				String sql = "select woparameter, wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "'";
				
				ResultSet rs = dlink.executeQuery(sql, false);
				
				try {
					// pd is replaced by the converted result set. If the query or the conversion
					// fails, pd stays the empty PamsData created above, every flag stays false,
					// and the insert below adds all 45 defaults.
					pd = miscRS2PD.miscRS2PD(rs);	
				} catch(Exception e) {	
					miscLogFile.logStackTrace(sa.getUserName(),  "sySPCLogic",  " problem putting rs into pd", e.getStackTrace());
				}
				
			} catch(Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),  "sySPCLogic",  " problem getting data from weboptions", e.getStackTrace());
			}	
			
			// first() is used only to test for an empty result; beforeFirst() then rewinds the
			// cursor so the next() loop starts on the first row instead of skipping it.
			if(pd.first()) {	
				
				pd.beforeFirst();
				
				// Each row is checked against every known name; a repeated name just sets its flag
				// true again, and names not listed here are ignored.
				while(pd.next()) {	
					if(pd.getString("woparameter").equals("turnOffSPC")) {			
						turnOffSPCB = true;
					}
					if(pd.getString("woparameter").equals("useLoginMessage")) {			
						useLoginMessageB = true;
					}
					if(pd.getString("woparameter").equals("studentLogin")) {			
						studentLoginB = true;
					}
					if(pd.getString("woparameter").equals("staffLogin")) {			
						staffLoginB = true;
					}
					if(pd.getString("woparameter").equals("staffProfiles")) {			
						staffProfilesB = true;
					}
					if(pd.getString("woparameter").equals("loginAsS7")) {			
						loginAsS7B = true;
					}
					if(pd.getString("woparameter").equals("psnGenMode")) {			
						psnGenModeB = true;
					}
					if(pd.getString("woparameter").equals("displayDisc")) {			
						displayDiscB = true;
					}
					if(pd.getString("woparameter").equals("displayDiscAllYears")) {			
						displayDiscAllYearsB = true;
					}
					if(pd.getString("woparameter").equals("displayLesson")) {			
						displayLessonB = true;
					}
					if(pd.getString("woparameter").equals("displayAllHomeworkLessons")) {			
						displayAllHomeworkLessonsB = true;
					}
					if(pd.getString("woparameter").equals("allowTeacherEmail")) {			
						allowTeacherEmailB = true;
					}
					if(pd.getString("woparameter").equals("displayGrades")) {			
						displayGradesB = true;
					}
					if(pd.getString("woparameter").equals("allowStuBus")) {			
						allowStuBusB = true;
					}
					if(pd.getString("woparameter").equals("allowStuBusAddr")) {			
						allowStuBusAddrB = true;
					}
					if(pd.getString("woparameter").equals("displayFeeMessage")) {			
						displayFeeMessageB = true;
					}
					if(pd.getString("woparameter").equals("allowDistrictCompare")) {			
						allowDistrictCompareB = true;
					}
					if(pd.getString("woparameter").equals("principalViewAll")) {			
						principalViewAllB = true;
					}
					if(pd.getString("woparameter").equals("atndSkipCodes")) {			
						atndSkipCodesB = true;
					}
					if(pd.getString("woparameter").equals("hideBrowse")) {			
						hideBrowseB = true;
					}
					if(pd.getString("woparameter").equals("showCurrYearGradesOnTrans")) {			
						showCurrYearGradesOnTransB = true;
					}
					if(pd.getString("woparameter").equals("showTransGPA")) {			
						showTransGPAB = true;
					}
					if(pd.getString("woparameter").equals("showJCallMessages")) {			
						showJCallMessagesB = true;
					}
					if(pd.getString("woparameter").equals("showPrevGraduates")) {			
						showPrevGraduatesB = true;
					}
					if(pd.getString("woparameter").equals("showLongCourseName")) {			
						showLongCourseNameB = true;
					}
					if(pd.getString("woparameter").equals("showStudentBirthDate")) {			
						showStudentBirthDateB = true;
					}
					if(pd.getString("woparameter").equals("displayAssignmentAMessage")) {			
						displayAssignmentAMessageB = true;
					}
					if(pd.getString("woparameter").equals("showHomeroom")) {			
						showHomeroomB = true;
					}
					if(pd.getString("woparameter").equals("hideAttendanceTab")) {			
						hideAttendanceTabB = true;
					}
					if(pd.getString("woparameter").equals("hideCalendarTab")) {			
						hideCalendarTabB = true;
					}
					if(pd.getString("woparameter").equals("hideCommunicationTab")) {			
						hideCommunicationTabB = true;
					}
					if(pd.getString("woparameter").equals("hideDisciplineTab")) {			
						hideDisciplineTabB = true;
					}
					if(pd.getString("woparameter").equals("hideGradesTab")) {			
						hideGradesTabB = true;
					}
					if(pd.getString("woparameter").equals("hideTestTab")) {			
						hideTestTabB = true;
					}
					if(pd.getString("woparameter").equals("hideTranscriptTab")) {			
						hideTranscriptTabB = true;
					}
					if(pd.getString("woparameter").equals("parentContact")) {			
						parentContactB = true;
					}
					if(pd.getString("woparameter").equals("parentAddress")) {			
						parentAddressB = true;
					}
					if(pd.getString("woparameter").equals("parentEmail")) {			
						parentEmailB = true;
					}
					if(pd.getString("woparameter").equals("parentPhone")) {			
						parentPhoneB = true;
					}
					if(pd.getString("woparameter").equals("parentPhoneOptout")) {			
						parentPhoneOptoutB = true;
					}
					if(pd.getString("woparameter").equals("processApps")) {			
						processAppsB = true;
					}
					if(pd.getString("woparameter").equals("regStartDate")) {			
						regStartDateB = true;
					}
					if(pd.getString("woparameter").equals("regEndDate")) {			
						regEndDateB = true;
					}
					if(pd.getString("woparameter").equals("preventUpdateStuInfo")) {			
						preventUpdateStuInfoB = true;
					}
					if(pd.getString("woparameter").equals("forceUpdate")) {			
						forceUpdateB = true;
					}
					
				}
			}	
			
			try {
				// The insert is built only when at least one parameter is missing, because a
				// VALUES clause with no tuples would not be a valid statement.
				if(turnOffSPCB == false || useLoginMessageB == false || studentLoginB == false || staffLoginB == false || staffProfilesB == false 
						|| loginAsS7B == false || psnGenModeB == false || displayDiscB == false || displayDiscAllYearsB == false
						|| displayLessonB == false || displayAllHomeworkLessonsB == false || allowTeacherEmailB == false || displayGradesB == false
						|| allowStuBusB == false || allowStuBusAddrB == false || displayFeeMessageB == false || allowDistrictCompareB == false
						|| principalViewAllB == false || atndSkipCodesB == false || hideBrowseB == false || showCurrYearGradesOnTransB == false
						|| showTransGPAB == false || showJCallMessagesB == false || showPrevGraduatesB == false || showLongCourseNameB == false
						|| showStudentBirthDateB == false || displayAssignmentAMessageB == false || showHomeroomB == false || hideAttendanceTabB == false 
						|| hideCalendarTabB == false || hideCommunicationTabB == false || hideDisciplineTabB == false || hideGradesTabB == false
						|| hideTestTabB == false || hideTranscriptTabB == false || parentContactB == false || parentAddressB == false || parentEmailB == false
						|| parentPhoneB == false || parentPhoneOptoutB == false || processAppsB == false || regStartDateB == false || regEndDateB == false
						|| preventUpdateStuInfoB == false || forceUpdateB == false
					) {
					
						// firstRec makes a comma go before every tuple except the first; for
						// example, if only studentLogin and hideBrowse are missing, the statement
						// ends "values (..studentLogin..), (..hideBrowse..)".
						boolean firstRec = true;
						
						// Column order here fixes the order of each tuple: district, school,
						// login, application, parameter, value.
						String spcInsert = "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values ";
						
						//turnOffSPC
						if(turnOffSPCB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							// Every default row uses the district from param, the literal school
							// '700' and 'spc' for both login and application, so that the update
							// and the reads find it with the same filter.
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'turnOffSPC', 'false')";
							firstRec = false;
						}
						
						//useLoginMessage
						if(useLoginMessageB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'useLoginMessage', 'false')";
							firstRec = false;
						}
						
						//studentLogin
						if(studentLoginB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'studentLogin', 'false')";
							firstRec = false;
						}
						
						//staffLogin
						if(staffLoginB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'staffLogin', 'false')";
							firstRec = false;
						}
						
						//staffProfiles
						if(staffProfilesB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							// staffProfiles, loginAsS7, atndSkipCodes and both registration dates
							// default to an empty string rather than 'false', because they hold
							// text rather than a flag.
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'staffProfiles', '')";
							firstRec = false;
						}
						
						//loginAsS7
						if(loginAsS7B == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'loginAsS7', '')";
							firstRec = false;
						}
						
						//psnGenMode
						if(psnGenModeB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							// psnGenMode is the one default holding free text; it is stored
							// exactly as written here.
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'psnGenMode', 'Last 5 of SSN')";
							firstRec = false;
						}
						
						//displayDisc
						if(displayDiscB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'displayDisc', 'true')";
							firstRec = false;
						}
						
						//displayDiscAllYears
						if(displayDiscAllYearsB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'displayDiscAllYears', 'false')";
							firstRec = false;
						}
						
						//displayLesson
						if(displayLessonB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'displayLesson', 'true')";
							firstRec = false;
						}
						
						//displayAllHomeworkLessons
						if(displayAllHomeworkLessonsB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'displayAllHomeworkLessons', 'false')";
							firstRec = false;
						}
						
						//allowTeacherEmail
						if(allowTeacherEmailB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'allowTeacherEmail', 'true')";
							firstRec = false;
						}
						
						//displayGrades
						if(displayGradesB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							// displayGrades defaults to 'firstDay' rather than a boolean, matching
							// its read as a String from param above.
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'displayGrades', 'firstDay')";
							firstRec = false;
						}
						
						//allowStuBus
						if(allowStuBusB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'allowStuBus', 'true')";
							firstRec = false;
						}
						
						//allowStuBusAddr
						if(allowStuBusAddrB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'allowStuBusAddr', 'true')";
							firstRec = false;
						}
						
						//displayFeeMessage
						if(displayFeeMessageB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'displayFeeMessage', 'true')";
							firstRec = false;
						}
						
						//allowDistrictCompare
						if(allowDistrictCompareB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'allowDistrictCompare', 'true')";
							firstRec = false;
						}
						
						//principalViewAll
						if(principalViewAllB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'principalViewAll', 'false')";
							firstRec = false;
						}
						
						//atndSkipCodes
						if(atndSkipCodesB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'atndSkipCodes', '')";
							firstRec = false;
						}
						
						//hideBrowse
						if(hideBrowseB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'hideBrowse', 'false')";
							firstRec = false;
						}
						
						//showCurrYearGradesOnTrans	
						if(showCurrYearGradesOnTransB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'showCurrYearGradesOnTrans', 'false')";
							firstRec = false;
						}	
						
						//showTransGPA
						if(showTransGPAB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'showTransGPA', 'true')";
							firstRec = false;
						}
						
						//showJCallMessages
						if(showJCallMessagesB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'showJCallMessages', 'false')";
							firstRec = false;
						}
						
						//showPrevGraduates
						if(showPrevGraduatesB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'showPrevGraduates', 'false')";
							firstRec = false;
						}
						
						//showLongCourseName
						if(showLongCourseNameB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'showLongCourseName', 'false')";
							firstRec = false;
						}
						
						//showStudentBirthDate
						if(showStudentBirthDateB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'showStudentBirthDate', 'false')";
							firstRec = false;
						}
						
						//displayAssignmentAMessage
						if(displayAssignmentAMessageB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'displayAssignmentAMessage', 'false')";
							firstRec = false;
						}
	
						//showHomeroom
						if(showHomeroomB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'showHomeroom', 'true')";
							firstRec = false;
						}
						
						//hideAttendanceTab
						if(hideAttendanceTabB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'hideAttendanceTab', 'false')";
							firstRec = false;
						}
						
						//hideCalendarTab
						if(hideCalendarTabB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'hideCalendarTab', 'false')";
							firstRec = false;
						}
						
						//hideCommunicationTab
						if(hideCommunicationTabB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'hideCommunicationTab', 'false')";
							firstRec = false;
						}
						
						//hideDisciplineTab
						if(hideDisciplineTabB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'hideDisciplineTab', 'false')";
							firstRec = false;
						}
						
						//hideGradesTab
						if(hideGradesTabB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'hideGradesTab', 'false')";
							firstRec = false;
						}
						
						//hideTestTab
						if(hideTestTabB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'hideTestTab', 'false')";
							firstRec = false;
						}
						
						//hideTranscriptTab
						if(hideTranscriptTabB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'hideTranscriptTab', 'false')";
							firstRec = false;
						}
						
						//parentContact
						if(parentContactB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'parentContact', 'false')";
							firstRec = false;
						}
						
						//parentAddress
						if(parentAddressB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'parentAddress', 'false')";
							firstRec = false;
						}
						
						//parentEmail
						if(parentEmailB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'parentEmail', 'false')";
							firstRec = false;
						}
	
						//parentPhone
						if(parentPhoneB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'parentPhone', 'false')";
							firstRec = false;
						}
	
						//parentPhoneOptout
						if(parentPhoneOptoutB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 			
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'parentPhoneOptout', 'false')";
							firstRec = false;
						}
						
						//processApps
						if(processAppsB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'processApps', 'false')";
							firstRec = false;
						}
	
						//regStartDate
						if(regStartDateB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'regStartDate', '')";
							firstRec = false;
						}	
						
						//regEndDate
						if(regEndDateB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'regEndDate', '')";
							firstRec = false;
						}	
						
						//preventUpdateStuInfo
						if(preventUpdateStuInfoB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'preventUpdateStuInfo', 'false')";
							firstRec = false;
						}
						
						//forceUpdate
						if(forceUpdateB == false) {
							if(firstRec == false) {
								spcInsert += ", ";							
							} 				
							spcInsert += "('" + district + "', '700', 'spc', 'spc', 'forceUpdate', 'false')";
							firstRec = false;
						}
						
						// The missing rows go in as one statement; executeQuery catches its own
						// errors, so a failed insert is printed and the update below still runs.
						executeQuery(con, spcInsert);
				}
			} catch(Exception e) {			
				// Only reached for errors thrown while building the insert text, since
				// executeQuery never rethrows.
				miscLogFile.logStackTrace(sa.getUserName(),  "sySPCLogic",  " error inserting into weboptions", e.getStackTrace());
			}

			try {
				// Uses an UPDATE ... FROM (VALUES ...) AS c(woparameter, wovalue) join: each tuple
				// names a parameter and its new value, and a row is changed only where its
				// woparameter matches a tuple. A tuple with no row changes nothing, which is why
				// the missing rows were inserted first.
				String sql =  "update weboptions as t set wovalue = c.wovalue from (values ";
				
				sql += "('turnOffSPC', '" + turnOffSPC + "'), ";
				sql += "('useLoginMessage', '" + useLoginMessage + "'), ";
				sql += "('studentLogin', '" + studentLogin + "'), ";
				sql += "('staffLogin', '" + staffLogin + "'), ";
				sql += "('staffProfiles', '" + staffProfiles + "'), ";
				sql += "('loginAsS7', '" + loginAsS7 + "'), ";
				sql += "('psnGenMode', '" + psnGenMode + "'), ";
				sql += "('displayDisc', '" + displayDisc + "'), ";
				sql += "('displayDiscAllYears', '" + displayDiscAllYears + "'), ";
				sql += "('displayLesson', '" + displayLesson + "'), ";
				sql += "('displayAllHomeworkLessons', '" + displayAllHomeworkLessons + "'), ";
				sql += "('allowTeacherEmail', '" + allowTeacherEmail + "'), ";
				sql += "('displayGrades', '" + displayGrades + "'), ";
				sql += "('allowStuBus', '" + allowStuBus + "'), ";
				sql += "('allowStuBusAddr', '" + allowStuBusAddr + "'), ";
				sql += "('displayFeeMessage', '" + displayFeeMessage + "'), ";
				sql += "('allowDistrictCompare', '" + allowDistrictCompare + "'), ";
				sql += "('principalViewAll', '" + principalViewAll + "'), ";
				sql += "('atndSkipCodes', '" + atndSkipCodes + "'), ";
				sql += "('hideBrowse', '" + hideBrowse + "'), ";
				sql += "('showCurrYearGradesOnTrans', '" + showCurrYearGradesOnTrans + "'), ";
				sql += "('showTransGPA', '" + showTransGPA + "'), ";
				sql += "('showJCallMessages', '" + showJCallMessages + "'), ";
				sql += "('showPrevGraduates', '" + showPrevGraduates + "'), ";
				sql += "('showLongCourseName', '" + showLongCourseName + "'), ";
				sql += "('showStudentBirthDate', '" + showStudentBirthDate + "'), ";
				sql += "('displayAssignmentAMessage', '" + displayAssignmentAMessage + "'), ";
				sql += "('showHomeroom', '" + showHomeroom + "'), ";
				sql += "('hideAttendanceTab', '" + hideAttendanceTab + "'), ";
				sql += "('hideCalendarTab', '" + hideCalendarTab + "'), ";
				sql += "('hideCommunicationTab', '" + hideCommunicationTab + "'), ";
				sql += "('hideDisciplineTab', '" + hideDisciplineTab + "'), ";
				sql += "('hideGradesTab', '" + hideGradesTab + "'), ";
				sql += "('hideTestTab', '" + hideTestTab + "'), ";
				sql += "('hideTranscriptTab', '" + hideTranscriptTab + "'), ";
				sql += "('parentContact', '" + parentContact + "'), ";
				sql += "('parentAddress', '" + parentAddress + "'), ";
				sql += "('parentEmail', '" + parentEmail + "'), ";
				sql += "('parentPhone', '" + parentPhone + "'), ";
				sql += "('parentPhoneOptout', '" + parentPhoneOptout + "'), ";
				sql += "('processApps', '" + processApps + "'), ";
				sql += "('regStartDate', '" + regStartDate + "'), ";
				sql += "('regEndDate', '" + regEndDate + "'), ";
				sql += "('preventUpdateStuInfo', '" + preventUpdateStuInfo + "'), ";
				// The last tuple has no trailing comma, so any new parameter added after it must
				// also move the comma.
				sql += "('forceUpdate', '" + forceUpdate + "') ";
				
				// wodistrict, wologin and woapplication are unqualified but can only refer to t,
				// since the derived table c has just woparameter and wovalue.
				sql += ") as c(woparameter, wovalue) where c.woparameter = t.woparameter and wodistrict = '" + district + "' and wologin = 'spc' and woapplication = 'spc'";
				
				executeQuery(con, sql);
					
			} catch(Exception e) {
				// A failed update is only printed to the console and is not logged through
				// miscLogFile as the read errors are.
				e.printStackTrace();
			}
			
			//offlineMessage
			saveMessagesByLanguage(con, district, "offlineMessage", offlineMessageHM);
			
			//loginMessage
			saveMessagesByLanguage(con, district, "loginMessage", loginMessageHM);
			
			//assignmentAMessage
			saveMessagesBySchool(con, district, "assignmentAMessage", assignmentAMessageBySchoolHM);
			
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// The result is discarded on every path, so processData returns null for a save whatever
		// happened.
		pd = null;
		
		return pd;
	}

	/**
	 * Runs one write statement on a new PCLDataLink over the shared connection. The full SQL,
	 * values included, is printed to standard output before it runs. Any exception is printed and
	 * swallowed, so callers cannot tell whether the write took effect.
	 */
	private static void executeQuery(Connection con, String sql) {
		PCLDataLink dlink = new PCLDataLink(con);
		
		System.out.println("sySPCLogic = " + sql);
		
		try {
			dlink.executeUpdate(sql, false);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a PamsData with headers "langs" and "icons" and one row of two LinkedHashMaps, each
	 * mapping the "value" column to the "descr" column of a list read through manReader. If
	 * reading fails, the header is returned with no row.
	 */
	private static PamsData getLanguages(Connection con) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		PamsData pd = new PamsData();
		
		//create header
		Vector headers = new Vector();
		headers.add("langs");
		headers.add("icons");
		
		pd.set_HEADER(headers);
		
		try {
			
			manReader mr = new manReader(dlink);
			
			//add languages
			PamsData langs_pd = mr.getPamsData("spc_lang_support");
			
			// LinkedHashMap keeps the order in which rows arrive; a repeated value keeps its first
			// position but takes the descr of its last row.
			LinkedHashMap<String, String> langs = new LinkedHashMap<String, String>();
			
			// Same empty check and rewind pattern as in saveSPC, so the loop covers every row from
			// the first.
			if(langs_pd.first()) {
				langs_pd.beforeFirst();
				
				while(langs_pd.next()) {
					langs.put(langs_pd.getString("value"), langs_pd.getString("descr"));
				}
			}
			
			//add icons
			PamsData icons_pd = mr.getPamsData("spc_lang_support_icons");
			
			LinkedHashMap<String, String> icons = new LinkedHashMap<String, String>();
			
			if(icons_pd.first()) {
				icons_pd.beforeFirst();
				
				while(icons_pd.next()) {
					icons.put(icons_pd.getString("value"), icons_pd.getString("descr"));
				}
			}
			
			// langs must come before icons to match the header order set above.
			Vector data = new Vector();
			data.add(langs);
			data.add(icons);
			
			pd.addRow(data);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}

	/**
	 * Upserts one weboptions row per entry of messageHM. The map key is turned into a parameter
	 * suffix: "US" maps to the bare parameter name, and any other key is appended after a dash, so
	 * parameter loginMessage with key "FR" becomes "loginMessage-FR" and key "US" becomes
	 * "loginMessage".
	 */
	private static void saveMessagesByLanguage(Connection con, String district, String parameter, HashMap messageHM) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			
			Iterator it = messageHM.keySet().iterator();
			
			while(it.hasNext()) {
				
				String key = StringUtil.scrub((String) it.next());
				// The value is looked up with the scrubbed key, not the raw key returned by the
				// iterator.
				String value = StringUtil.scrub((String) messageHM.get(key));
				
				if(key.equals("US")) {
					key = "";
				} else {
					key = "-" + key;
				}
				
				// The count query always returns exactly one row, which decides below between
				// updating an existing row and inserting a new one.
				String sql = "select count(1) from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = '" + parameter + key + "' ";
				
				// Uses the one-argument executeQuery overload, unlike the two-argument calls
				// elsewhere; rs.first() below needs a result set that allows that cursor move.
				ResultSet rs = dlink.executeQuery(sql);
				
				if(rs.first()) {

					// Reads the count by the column label "count", which is the default name the
					// database gives an unaliased count(1); aliasing the expression would break
					// this lookup.
					if(rs.getInt("count") > 0) {

						// When the count is above zero, every matching row is updated, so
						// duplicate rows all receive the new value.
						String updateSQL = "update weboptions set wovalue = '" + value + "' where wologin = 'spc' and woapplication = 'spc' " + 
								"and wodistrict = '" + district + "' and woparameter = '" + parameter + key + "' " ;
						
						executeQuery(con, updateSQL);
						
					} else {
						
						// A new message row uses the same school '700' and 'spc' login/application
						// values as the default rows in saveSPC.
						String insertSQL = "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values " + 
								"('" + district + "', '700', 'spc', 'spc', '" + parameter + key + "', '" + value + "')";
						
						executeQuery(con, insertSQL);
					}
				}				
			}

		} catch(Exception e) {
			// An exception stops the loop, so keys after the failing one are skipped, while keys
			// already written stay written because each statement runs on its own.
			e.printStackTrace();
		}
	}

	/**
	 * Same upsert as saveMessagesByLanguage, but every key gets the dash suffix with no "US"
	 * special case; for example, parameter assignmentAMessage with key "105" becomes
	 * "assignmentAMessage-105".
	 */
	private static void saveMessagesBySchool(Connection con, String district, String parameter, HashMap messageHM) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			
			Iterator it = messageHM.keySet().iterator();
			
			while(it.hasNext()) {
				
				String key = StringUtil.scrub((String) it.next());
				String value = StringUtil.scrub((String) messageHM.get(key));

				// The count decides between update and insert for that one school's row; the
				// parameter plus dash plus key must be built the same way in all three statements.
				String sql = "select count(1) from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = '" + parameter + "-" + key + "' ";
				
				ResultSet rs = dlink.executeQuery(sql);
				
				if(rs.first()) {

					if(rs.getInt("count") > 0) {

						String updateSQL = "update weboptions set wovalue = '" + value + "' where wologin = 'spc' and woapplication = 'spc' " + 
								"and wodistrict = '" + district + "' and woparameter = '" + parameter + "-" + key + "' " ;
						
						executeQuery(con, updateSQL);
						
					} else {
						
						String insertSQL = "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values " + 
								"('" + district + "', '700', 'spc', 'spc', '" + parameter + "-" + key + "', '" + value + "')";
						
						// Like the language version, each key is written by its own statement
						// through executeQuery, which prints and swallows any failure.
						executeQuery(con, insertSQL);
					}
				}				
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
