package TalveLio.sched;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds per grade lookup maps of term or semester dates and schedule type from the switches
 * grading period rows, and finds which semester a date falls in from such a map.
 */
public class scGetSemDatesSchedTypeByGd {

	/**
	 * Gets the Term Dates AND Schedule Type by Grade 
	 * 
	 *  RETURN DATA HASH MAP (calling program needs to cast into a HashMap)
	 *  HEADER "semstersHMap"  ROW 1:  DATA HASHMAP WITH KEYS:  F1<year><school><grade> with value being the 
	 *  date string of the first day of term 1
	 *                             T1<year><school><grade> with value being the date string of the last day of term 1
	 *                             F2/T2 likewise for term 2, SCHEDTYPE<year><school><grade> with the schedule type
	 *  @return PamsData
	 *  @param yearlistS             the list of years to select
	 *  @param districtS             the district to select
	 *  @param dlink                 the open connection to the data
	 *  @param incalEndDatesHM       a hashmap keyed by START or END followed by year, district, school
	 *                               containing the start and end date for the school.  if this parameter 
	 *                               is populated then the program will NOT go out to the calendar file 
	 *                               to get the calendar dates
	 *  @param debugBool             boolean sys dbug keeper
	 *  @exception Exception is thrown to the caller
	 */
	public PamsData getTermDatesAndTypeHM(String yearlistS, String districtS, PCLDataLink dlink,
										   HashMap incalEndDatesHM, boolean debugBool) 
		throws Exception {
		
		PamsData rPD = new PamsData();
		HashMap semHM = new HashMap();
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		try {
			// fill header
			headV.addElement("semstersHMap");
			rPD.set_HEADER((Vector)headV.clone());
			headV = null;
			
			// the caller may pass in the calendar dates from an earlier call so the calendar file
			// is only read once for the year, district and school
			HashMap calEndDatesHM = incalEndDatesHM;
			
			// only go to the calendar type 10 when no calendar dates were passed in
			if (calEndDatesHM == null || calEndDatesHM.isEmpty()) {
				
				// need to get the schools for the year and district
				HashMap semSchoolsListHM = getSchoolList(dlink, yearlistS, districtS);
				if (semSchoolsListHM == null) {
					semSchoolsListHM = new HashMap();
				}
				
				// A null or empty incoming map means the calendar is read here. Any non-empty map
				// is used as it stands, even when it lacks some schools.
				calEndDatesHM = getCalDates(dlink, yearlistS, districtS, semSchoolsListHM);
			}
			
			try {
				if (yearlistS == null) {
					yearlistS = "";
				} 
				yearlistS = yearlistS.trim();
				
				if (districtS == null) {
					districtS = "";
				} 
				districtS = districtS.trim();
				
				if (!yearlistS.equals("") && !districtS.equals("")) {
					Vector yearsV = splitYearList(yearlistS);
					
					String selS = "select distinct swyear,swschool,swgpschedtype," +
										  "swgpgdfrom,swgpgdthru," +
										  "swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate," +
										  "swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate," +
										  "swgp5fromdate,swgp5thrudate,swgp6fromdate,swgp6thrudate," +
										  "swgp7fromdate,swgp7thrudate,swgp8fromdate,swgp8thrudate " +
										  "from switches where swrectype='03' and swdistrict=? " +
										  "and swyear in ("+buildPlaceholders(yearsV.size())+") ";
					
					// Parameter 1 is the district. The years follow from parameter 2 on, in the
					// order splitYearList returned them.
					PreparedStatement gPD = dlink.prepareStatement(selS,false);
					try {
					gPD.setString(1, districtS);
					for (int y = 0; y < yearsV.size(); y++) {
						gPD.setString(y+2, yearsV.elementAt(y).toString());
					}
					ResultSet sRS = gPD.executeQuery();
					if (sRS != null) {
						sRS.beforeFirst();
						while (sRS.next()) {
							String syrS = sRS.getString("swyear");
							String sschS = sRS.getString("swschool");
							String typeS = sRS.getString("swgpschedtype");
							
							if (syrS == null) {
								syrS = "";
							}
							syrS = syrS.trim();
							
							if (sschS == null) {
								sschS = "";
							}
							sschS = sschS.trim();
							
							String term1StartDateS = "";
							String term1EndDateS   = "";
							String term2StartDateS = "";
							String term2EndDateS   = "";
							
							// The defaults come from the four character year, whose first two
							// digits are the start year and last two the end year. For "2324" they
							// are 2023-08-01 to 2023-12-30 and 2023-12-31 to 2024-06-01. A year
							// shorter than two characters throws here and leaves the defaults
							// empty.
							try {
								// default dates used when neither the switches nor the calendar have a date
								term1StartDateS = "20"+syrS.substring(0,2)+"-08-01";
								term1EndDateS = "20"+syrS.substring(0,2)+"-12-30";
								term2StartDateS = "20"+syrS.substring(0,2)+"-12-31";
								term2EndDateS = "20"+syrS.substring(2)+"-06-01";
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							
							if (typeS == null) {
								typeS = "";
							}
							typeS = typeS.trim();
							
							// Rows without a year, school or type are dropped before any key is
							// written.
							if (syrS.equals("") || sschS.equals("") || typeS.equals("")) {
								continue;
							}
							
							String gdfromS = sRS.getString("swgpgdfrom");
							String gdtoS = sRS.getString("swgpgdthru");
							
							String fromTerm1DateS = "";
							String toTerm1DateS = "";
							String fromTerm2DateS = "";
							String toTerm2DateS = "";
							
							if (gdfromS == null) {
								gdfromS = "";
							}
							gdfromS = gdfromS.trim();

							if (gdtoS == null) {
								gdtoS = "";
							}
							gdtoS = gdtoS.trim();

							// A row needs both grade bounds. Single digit grades are padded to two
							// characters, so "9" becomes "09".
							if (gdfromS.equals("") || gdtoS.equals("")) {
								continue;
							}
							if (gdfromS.length() < 2) { gdfromS = "0"+gdfromS; }
							if (gdtoS.length() < 2) { gdtoS = "0"+gdtoS; }
							
							// figure out the from and to date columns to access by the schedule type
							try {
								// Each term spans several grading periods. Type 6 takes periods
								// 1-3 and 4-6, types 9 and 4 take 1-2 and 3-4, and type 8 takes
								// 1-4 and 5-8. Any other type leaves the column names empty and
								// the row is skipped below.
								if (typeS.equals("6")) {
									fromTerm1DateS = "swgp1fromdate"; toTerm1DateS = "swgp3thrudate";
									fromTerm2DateS = "swgp4fromdate"; toTerm2DateS = "swgp6thrudate"; 
								}
								else if (typeS.equals("9")) {
									fromTerm1DateS = "swgp1fromdate"; toTerm1DateS = "swgp2thrudate";
									fromTerm2DateS = "swgp3fromdate"; toTerm2DateS = "swgp4thrudate"; 
								}
								else if (typeS.equals("4")) {
									fromTerm1DateS = "swgp1fromdate"; toTerm1DateS = "swgp2thrudate";
									fromTerm2DateS = "swgp3fromdate"; toTerm2DateS = "swgp4thrudate"; 
								}
								else if (typeS.equals("8")) {
									fromTerm1DateS = "swgp1fromdate"; toTerm1DateS = "swgp4thrudate";
									fromTerm2DateS = "swgp5fromdate"; toTerm2DateS = "swgp8thrudate"; 
								}
								else {
									if (debugBool) {
										System.out.println();
										System.out.println("UNKNOWN SCHEDULE TYPE FOR YEAR:  "+syrS+" AND SCHOOL:  "+sschS);
										System.out.println();
									}
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							
							if (fromTerm1DateS.equals("") || 
							    toTerm1DateS.equals("") || 
							    fromTerm2DateS.equals("") || 
							    toTerm2DateS.equals("")   ) {
								continue;
							}
							
							String term1fromdateS = sRS.getString(fromTerm1DateS);
							String term1todateS = sRS.getString(toTerm1DateS);
							String term2fromdateS = sRS.getString(fromTerm2DateS);
							String term2todateS = sRS.getString(toTerm2DateS);
							
							if (term1fromdateS == null) {
								term1fromdateS = "";
							}
							term1fromdateS = term1fromdateS.trim();
							
							if (term1todateS == null) {
								term1todateS = "";
							}
							term1todateS = term1todateS.trim();
							
							if (term2fromdateS == null) {
								term2fromdateS = "";
							}
							term2fromdateS = term2fromdateS.trim();
							
							if (term2todateS == null) {
								term2todateS = "";
							}
							term2todateS = term2todateS.trim();
							
							boolean t1FROMdatefoundBool = true;
							boolean t2FROMdatefoundBool = true;
							boolean t1TOdatefoundBool = true;
							boolean t2TOdatefoundBool = true;
							
							// if any of the four dates are not populated then go to the calendar dates,
							// if not there either then default to the default dates setup above
							try {
								
								if (term1fromdateS.equals("")) {
									if (debugBool) {
										System.out.println("DID NOT FIND SWITCHES SEM 1 START DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
									}
									
									// The calendar map is keyed by year, district and school as
									// getCalDates builds them, with the school padded to three
									// digits. A switches school number in another form finds
									// nothing here and falls to the defaults.
									if (calEndDatesHM.containsKey("START"+syrS+districtS+sschS)) {
										term1fromdateS = (String)calEndDatesHM.get("START"+syrS+districtS+sschS);
										if (term1fromdateS == null) {
											term1fromdateS = "";
										}
										term1fromdateS = term1fromdateS.trim();
									}
									
									// not found in either the Switches or the Calendar...flag it for the default date
									if (term1fromdateS.equals("")) {
										t1FROMdatefoundBool = false;
									}
								}
								if (term2fromdateS.equals("")) {
									if (debugBool) {
										System.out.println("DID NOT FIND SWITCHES SEM 2 START DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
									}
									
									if (calEndDatesHM.containsKey("START"+syrS+districtS+sschS)) {
										term2fromdateS = (String)calEndDatesHM.get("START"+syrS+districtS+sschS);
										if (term2fromdateS == null) {
											term2fromdateS = "";
										}
										term2fromdateS = term2fromdateS.trim();
									}
									
									// not found in either the Switches or the Calendar...flag it for the default date
									if (term2fromdateS.equals("")) {
										t2FROMdatefoundBool = false;
									}
								}
								if (term1todateS.equals("")) {
									if (debugBool) {
										System.out.println("DID NOT FIND SWITCHES SEM 1 END DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
									}
									
									if (calEndDatesHM.containsKey("END"+syrS+districtS+sschS)) {
										term1todateS = (String)calEndDatesHM.get("END"+syrS+districtS+sschS);
										if (term1todateS == null) {
											term1todateS = "";
										}
										term1todateS = term1todateS.trim();
									}
									
									// not found in either the Switches or the Calendar...flag it for the default date
									if (term1todateS.equals("")) {
										t1TOdatefoundBool = false;
									}
								}
								if (term2todateS.equals("")) {
									if (debugBool) {
										System.out.println("DID NOT FIND SWITCHES SEM 2 END DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
									}
									
									if (calEndDatesHM.containsKey("END"+syrS+districtS+sschS)) {
										term2todateS = (String)calEndDatesHM.get("END"+syrS+districtS+sschS);
										if (term2todateS == null) {
											term2todateS = "";
										}
										term2todateS = term2todateS.trim();
									}
									
									// not found in either the Switches or the Calendar...flag it for the default date
									if (term2todateS.equals("")) {
										t2TOdatefoundBool = false;
									}
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							
							// Fallback order is the switches date, then the school's calendar
							// start or end, then the defaults built from the year.
							if (term1fromdateS.equals("") || !t1FROMdatefoundBool)  {
								if (debugBool) {
									System.out.println("DID NOT FIND A START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'SEM 1' START DATE...defaulting to:  "+term1StartDateS);
								}
								term1fromdateS = term1StartDateS;
							}
							if (term2fromdateS.equals("") || !t2FROMdatefoundBool)  {
								if (debugBool) {
									System.out.println("DID NOT FIND AN START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'SEM 2' START DATE...defaulting to:  "+term2StartDateS);
								}
								term2fromdateS = term2StartDateS;
							}
							if (term1todateS.equals("") || !t1TOdatefoundBool) {
								if (debugBool) {
									System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'SEM 1' END DATE...defaulting to:  "+term1EndDateS);
								}
								term1todateS = term1EndDateS;
							}
							if (term2todateS.equals("") || !t2TOdatefoundBool) {
								if (debugBool) {
									System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'SEM 2' END DATE...defaulting to:  "+term2EndDateS);
								}
								term2todateS = term2EndDateS;
							}
													
							// loop through the grades
							for (int g = Integer.parseInt(gdfromS); g < Integer.parseInt(gdtoS)+1; g++) {
								// The grade loop is inclusive at both ends, so 09 through 12
								// writes grades 09, 10, 11 and 12. A grade bound that is not a
								// whole number throws, and that is caught outside the row loop, so
								// no further rows are read; entries already put stay in the map.
								String tgdS = String.valueOf(g);
								if (tgdS.length() < 2) {
									tgdS = "0"+tgdS;
								}
								
								// Keys are prefix, year, school and two digit grade joined with
								// nothing between, so year 2324, school 005, grade 9 give
								// "F1232400509". getSemHMapDate and getScheduleTypeFromMap must
								// build the same strings. A later row for the same year, school
								// and grade overwrites an earlier one.
								semHM.put("F1"+syrS+sschS+tgdS,term1fromdateS);
								semHM.put("T1"+syrS+sschS+tgdS,term1todateS);
								semHM.put("F2"+syrS+sschS+tgdS,term2fromdateS);
								semHM.put("T2"+syrS+sschS+tgdS,term2todateS);
								semHM.put("SCHEDTYPE"+syrS+sschS+tgdS,typeS);
							}
						}
					}
					}
					finally {
						gPD.close();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}				
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The result always has the one header and exactly one row holding the map. The map is
			// empty when the inputs were blank or reading failed, since errors above are printed
			// rather than thrown.
			dataV.addElement(semHM);
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return rPD;
	}
	
	/**
	 * This method will get the semester dates and the schedule type
	 * 
	 *  RETURN DATA HASH MAP (calling program needs to cast into a HashMap)
	 *  HEADER "semstersHMap"  ROW 1:  DATA HASHMAP WITH KEYS:  F1<year><school><grade> with value being the 
	 *  date string of the first day of semester 1
	 *                             T1<year><school><grade> with value being the date string of the last day of semester 1
	 *                             F2-F4/T2-T4 likewise for semesters 2 to 4, SCHEDTYPE<year><school><grade> with the schedule type
	 *  @return PamsData
	 *  @param yearlistS             the list of years to select
	 *  @param districtS             the district to select
	 *  @param dlink                 the open connection to the data
	 *  @param incalEndDatesHM       a hashmap keyed by START or END followed by year, district, school
	 *                               containing the start and end date for the school.  if this parameter 
	 *                               is populated then the program will NOT go out to the calendar file 
	 *                               to get the calendar dates
	 *  @param debugBool             boolean sys dbug keeper
	 *  @exception Exception is thrown to the caller
	 */
	public PamsData getSemesterDatesAndTypeHM(String yearlistS, String districtS, PCLDataLink dlink,
										   HashMap incalEndDatesHM, boolean debugBool) 
		throws Exception {
		
		PamsData rPD = new PamsData();
		HashMap semHM = new HashMap();
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		try {
			// fill header
			headV.addElement("semstersHMap");
			rPD.set_HEADER((Vector)headV.clone());
			headV = null;
			
			// the caller may pass in the calendar dates from an earlier call so the calendar file
			// is only read once for the year, district and school
			HashMap calEndDatesHM = incalEndDatesHM;
			
			// only go to the calendar type 10 when no calendar dates were passed in
			if (calEndDatesHM == null || calEndDatesHM.isEmpty()) {
				
				// need to get the schools for the year and district
				HashMap semSchoolsListHM = getSchoolList(dlink, yearlistS, districtS);
				if (semSchoolsListHM == null) {
					semSchoolsListHM = new HashMap();
				}
				
				calEndDatesHM = getCalDates(dlink, yearlistS, districtS, semSchoolsListHM);
			}
			
			try {
				if (yearlistS == null) {
					yearlistS = "";
				} 
				yearlistS = yearlistS.trim();
				
				if (districtS == null) {
					districtS = "";
				} 
				districtS = districtS.trim();
				
				if (!yearlistS.equals("") && !districtS.equals("")) {
					// the year list needs to be CSV for this query
					if (!yearlistS.contains("'")) {
						// splitYearList strips quotes, so quoted and unquoted lists bind the same
						// years.
						yearlistS = StringUtil.formatCSV(yearlistS);
					}
					Vector yearsV = splitYearList(yearlistS);
					
					String selS = "select distinct swyear,swschool,swgpschedtype," +
										  "swgpgdfrom,swgpgdthru," +
										  "swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate," +
										  "swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate," +
										  "swgp5fromdate,swgp5thrudate,swgp6fromdate,swgp6thrudate," +
										  "swgp7fromdate,swgp7thrudate,swgp8fromdate,swgp8thrudate " +
										  "from switches where swrectype='03' and swdistrict=? " +
										  "and swyear in ("+buildPlaceholders(yearsV.size())+") ";
					
					PreparedStatement gPD = dlink.prepareStatement(selS,false);
					try {
					gPD.setString(1, districtS);
					for (int y = 0; y < yearsV.size(); y++) {
						gPD.setString(y+2, yearsV.elementAt(y).toString());
					}
					ResultSet sRS = gPD.executeQuery();
					if (sRS != null) {
						sRS.beforeFirst();
						while (sRS.next()) {
							String syrS = sRS.getString("swyear");
							String sschS = sRS.getString("swschool");
							String typeS = sRS.getString("swgpschedtype");
							
							if (syrS == null) {
								syrS = "";
							}
							syrS = syrS.trim();
							
							if (sschS == null) {
								sschS = "";
							}
							sschS = sschS.trim();
							
							if (typeS == null) {
								typeS = "";
							}
							typeS = typeS.trim();
							
							if (syrS.equals("") || sschS.equals("") || typeS.equals("")) {
								continue;
							}
							
							String gdfromS = sRS.getString("swgpgdfrom");
							String gdtoS = sRS.getString("swgpgdthru");
							
							String fromsem1DateS = "";
							String tosem1DateS = "";
							String fromsem2DateS = "";
							String tosem2DateS = "";
							String fromsem3DateS = "";
							String tosem3DateS = "";
							String fromsem4DateS = "";
							String tosem4DateS = "";
							
							if (gdfromS == null) {
								gdfromS = "";
							}
							gdfromS = gdfromS.trim();

							if (gdtoS == null) {
								gdtoS = "";
							}
							gdtoS = gdtoS.trim();

							if (gdfromS.equals("") || gdtoS.equals("")) {
								continue;
							}
							if (gdfromS.length() < 2) { gdfromS = "0"+gdfromS; }
							if (gdtoS.length() < 2) { gdtoS = "0"+gdtoS; }
							
							// there are 4 terms when the schedule type is a 4 or 8
							// figure out the from and to date columns to access by the schedule type
							try {
								// Types 6 and 9 give two semesters and leave semesters 3 and 4
								// empty. Type 4 uses one grading period per semester and type 8
								// uses two. Any other type leaves every column name empty, yet the
								// row is still written with empty dates and its type.
								if (typeS.equals("6")) {
									fromsem1DateS = "swgp1fromdate"; tosem1DateS = "swgp3thrudate";
									fromsem2DateS = "swgp4fromdate"; tosem2DateS = "swgp6thrudate"; 
								}
								else if (typeS.equals("9")) {
									fromsem1DateS = "swgp1fromdate"; tosem1DateS = "swgp2thrudate";
									fromsem2DateS = "swgp3fromdate"; tosem2DateS = "swgp4thrudate"; 
								}
								else if (typeS.equals("4")) {
									fromsem1DateS = "swgp1fromdate"; tosem1DateS = "swgp1thrudate";
									fromsem2DateS = "swgp2fromdate"; tosem2DateS = "swgp2thrudate"; 
									fromsem3DateS = "swgp3fromdate"; tosem3DateS = "swgp3thrudate";
									fromsem4DateS = "swgp4fromdate"; tosem4DateS = "swgp4thrudate"; 
								}
								else if (typeS.equals("8")) {
									fromsem1DateS = "swgp1fromdate"; tosem1DateS = "swgp2thrudate";
									fromsem2DateS = "swgp3fromdate"; tosem2DateS = "swgp4thrudate"; 
									fromsem3DateS = "swgp5fromdate"; tosem3DateS = "swgp6thrudate";
									fromsem4DateS = "swgp7fromdate"; tosem4DateS = "swgp8thrudate"; 
								}
								else {
									if (debugBool) {
										System.out.println();
										System.out.println("UNKNOWN SCHEDULE TYPE FOR YEAR:  "+syrS+" AND SCHOOL:  "+sschS);
										System.out.println();
									}
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							
							String sem1fromdateS = "";
							String sem1todateS = "";
							String sem2fromdateS = "";
							String sem2todateS = "";
							String sem3fromdateS = "";
							String sem3todateS = "";
							String sem4fromdateS = "";
							String sem4todateS = "";
							
							// Only the columns chosen by the schedule type are read. Unread
							// semesters stay empty strings, so every written grade gets all eight
							// date keys.
							if (!fromsem1DateS.equals("")) {
								sem1fromdateS = StringUtil.scrub(sRS.getString(fromsem1DateS));
							}
							if (!tosem1DateS.equals("")) {
								sem1todateS = StringUtil.scrub(sRS.getString(tosem1DateS));
							}
							if (!fromsem2DateS.equals("")) {
								sem2fromdateS = StringUtil.scrub(sRS.getString(fromsem2DateS));
							}
							if (!tosem2DateS.equals("")) {
								sem2todateS = StringUtil.scrub(sRS.getString(tosem2DateS));
							}
							if (!fromsem3DateS.equals("")) {
								sem3fromdateS = StringUtil.scrub(sRS.getString(fromsem3DateS));
							}
							if (!tosem3DateS.equals("")) {
								sem3todateS = StringUtil.scrub(sRS.getString(tosem3DateS));
							}
							if (!fromsem4DateS.equals("")) {
								sem4fromdateS = StringUtil.scrub(sRS.getString(fromsem4DateS));
							}
							if (!tosem4DateS.equals("")) {
								sem4todateS = StringUtil.scrub(sRS.getString(tosem4DateS));
							}
							
							// loop through the grades
							for (int g = Integer.parseInt(gdfromS); g < Integer.parseInt(gdtoS)+1; g++) {
								String tgdS = String.valueOf(g);
								if (tgdS.length() < 2) {
									tgdS = "0"+tgdS;
								}
								
								semHM.put("F1"+syrS+sschS+tgdS,sem1fromdateS);
								semHM.put("T1"+syrS+sschS+tgdS,sem1todateS);
								semHM.put("F2"+syrS+sschS+tgdS,sem2fromdateS);
								semHM.put("T2"+syrS+sschS+tgdS,sem2todateS);
								semHM.put("F3"+syrS+sschS+tgdS,sem3fromdateS);
								semHM.put("T3"+syrS+sschS+tgdS,sem3todateS);
								semHM.put("F4"+syrS+sschS+tgdS,sem4fromdateS);
								semHM.put("T4"+syrS+sschS+tgdS,sem4todateS);
								semHM.put("SCHEDTYPE"+syrS+sschS+tgdS,typeS);
							}
						}
					}
					}
					finally {
						gPD.close();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}				
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			dataV.addElement(semHM);
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return rPD;
	}
	
	/**
	 * Splits a comma separated year list, quoted or not, into the individual years
	 * @param yearlistS
	 * @return
	 */
	private static Vector splitYearList(String yearlistS) {
		Vector yearsV = new Vector(1,1);
		// Tokens are trimmed, stripped of single quotes and dropped when empty, so "'2324',
		// 2425,," gives 2324 and 2425.
		StringTokenizer ytok = new StringTokenizer(yearlistS,",");
		while (ytok.hasMoreTokens()) {
			String yrS = ytok.nextToken().trim().replaceAll("'","").trim();
			if (!yrS.equals("")) {
				yearsV.addElement(yrS);
			}
		}
		return yearsV;
	}
	
	/**
	 * Builds a comma separated list of statement parameter markers
	 * @param count
	 * @return
	 */
	private static String buildPlaceholders(int count) {
		// Writes one marker per bound year, comma separated: 3 gives "?,?,?" and 0 gives an empty
		// string.
		StringBuffer markS = new StringBuffer();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				markS.append(",");
			}
			markS.append("?");
		}
		return markS.toString();
	}
	
	/**
	 * This method gets the start and end dates for the school and year in the calendar type 10 
	 * @param dlink
	 * @param inyearlistS
	 * @param indistrictS
	 * @param semSchoolsListHM
	 * @return
	 */
	public HashMap getCalDates(PCLDataLink dlink, String inyearlistS, String indistrictS, HashMap semSchoolsListHM) {
		HashMap calStartEndDatesHM = new HashMap();
		
		try {
    		// create the type 10 record object once for all years
    		PCLCalendarType10Record cal10 = new PCLCalendarType10Record(dlink.getConnection());
    		StringTokenizer ytok = new StringTokenizer(inyearlistS,",");
    		HashMap calHM = new HashMap();
    		
    		// The calendar is read once per year, and the schools of that year are then picked
    		// from it by the year, district and school key.
    		while (ytok.hasMoreTokens()) {
    			String cyearS = ytok.nextToken().toString();
    			if (cyearS == null) {
    				cyearS = "";
    			}
    			cyearS = cyearS.trim();
    			cyearS = cyearS.replaceAll("'","");
    			
    			calHM = cal10.getCalendarDates(cyearS,indistrictS,"");
    			if (calHM == null) {
    				calHM = new HashMap();
    			}
    			
    			String schlistS = "";
				try {
					if (semSchoolsListHM.containsKey(cyearS)) {
						schlistS = (String)semSchoolsListHM.get(cyearS);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
    			StringTokenizer stok = new StringTokenizer(schlistS,",");
    			while (stok.hasMoreTokens()) {
    				String spschoolS = stok.nextToken();
    				if (spschoolS == null) {
    					spschoolS = "";
    				}
    				spschoolS = spschoolS.trim();
    				spschoolS = spschoolS.replaceAll("'","");
    				
    				if (!spschoolS.equals("") && calHM.containsKey(cyearS+indistrictS+spschoolS)) {

						Vector  dV = (Vector)calHM.get(cyearS+indistrictS+spschoolS);
						if (dV == null) {
							dV = new Vector(1,1);
						}
						// The vector is expected to hold the start date at index 0 and the end
						// date at index 1. They are stored under START and END plus year, district
						// and school, the keys the date methods look up.
						if (dV.size() > 0) {
							String sdateS = dV.elementAt(0).toString();
							sdateS = StringUtil.scrub(sdateS);
							String edateS = dV.elementAt(1).toString();
							edateS = StringUtil.scrub(edateS);
							
							calStartEndDatesHM.put("START"+cyearS+indistrictS+spschoolS, sdateS);
							calStartEndDatesHM.put("END"+cyearS+indistrictS+spschoolS, edateS);
							edateS = null;
						}
    				}
    			}
    		}
    		
    		calHM = null;
    	}
		catch (Exception e) {
    		e.printStackTrace();
    	} 
		return calStartEndDatesHM;
	}
	
	/**
	 * This method builds a map keyed by year holding a comma separated list of the quoted sponsor 
	 * school numbers for the year and district
	 * @param dlink
	 * @param yearlistS
	 * @param districtS
	 * @return
	 */
	public HashMap getSchoolList(PCLDataLink dlink, String yearlistS, String districtS) {
		HashMap semSchoolsListHM = new HashMap();
		
		try {
			StringTokenizer stok = new StringTokenizer(yearlistS,",");
			
			while (stok.hasMoreTokens()) {
				String tyrS = stok.nextToken();
				if (tyrS == null) {
					tyrS = "";
				}
				tyrS = tyrS.trim();
				
				if (tyrS.equals(""))
					continue;
				
				// get the sponsor schools in the district for the year
				Vector sponsorSchsV = getSponsorSchools(dlink, tyrS, districtS);
				if (sponsorSchsV == null) {
					sponsorSchsV = new Vector(1,1);
				}
				
				String tschlistS = "";
				for (int t = 0; t < sponsorSchsV.size(); t++) {
					String spschS = sponsorSchsV.elementAt(t).toString();
					spschS = StringUtil.scrub(spschS);
					
					if (spschS.equals("")) {
						continue;
					}
					
					if (spschS.length() < 3) {
						// Pads on the left to three characters, so "5" becomes "005"; longer
						// numbers are kept as they are. Each school is then quoted and joined with
						// commas, e.g. "'001','005'".
						for (; spschS.length() < 3; spschS = "0"+spschS);
					}
					
					if (!tschlistS.equals("")) {
						tschlistS = tschlistS+",";
					}
					tschlistS = tschlistS+"'"+spschS+"'";
				}
				sponsorSchsV = null;
				
				// Every non-empty year gets an entry, an empty string when the district has no
				// schools that year.
				semSchoolsListHM.put(tyrS, tschlistS);
			}
		}
		catch (Exception e) {
    		e.printStackTrace();
    	}		
		
		return semSchoolsListHM;
	}
	
	/**
	 *  This method gets all the schools for the year and district, padded to 3 digits
	 *  @param dlink                the open connection to the data
	 *  @param yearS                the academic year to process
	 *  @param districtS            the district to process
	 */
	private static Vector getSponsorSchools(PCLDataLink dlink, String yearS, String districtS) {
		Vector sponsorSchsV = new Vector(1,1);		
		
		try {
			SetupValue sval = new SetupValue();
			PamsData schPD = SetupValue.getAllSchools(dlink, null, yearS, districtS, "", false);
			if (schPD != null && schPD.getRowCount() > 0) {
				Vector schsV = schPD.get_ROWS();
				for (int v = 0; v < schsV.size(); v++) {
					Vector siV = (Vector)schsV.elementAt(v);
					if (siV == null) {
						siV = new Vector(1,1);
					}
					
					if (siV.isEmpty()) {
						continue;
					}
					
					// if here then do the work
					String schnumS = siV.elementAt(0).toString();
					// The first column of each school row is the school number.
					schnumS = StringUtil.scrub(schnumS);
					
					if (schnumS == null ){
						schnumS = "";
					}
					schnumS = schnumS.trim();
					
					if (schnumS.equals("")) {
						continue;
					}
					
					// pad the school number to 3
					if (schnumS.length() < 3) {
						for (; schnumS.length() < 3; schnumS = "0"+schnumS);
					}
					sponsorSchsV.addElement(schnumS);
				}
				schsV = null;
			}
			
			sval = null; 
			schPD = null; 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return sponsorSchsV;
	}

	/**
	 * Returns the semester (1, 2, 3 or 4) active on the current date passed in, based on the sem dates and 
	 * schedule type hash map built above for the year, school and grade
	 * @param semDatesTypeHM
	 * @param yearS
	 * @param distS
	 * @param schnumS
	 * @param crsgdS
	 * @param currdateS
	 * @return
	 */
	public String getCurrSemester(HashMap semDatesTypeHM, String yearS, String distS, String schnumS, String crsgdS, String currdateS) {
		// Returns "1" to "4", or an empty string when the date is blank, does not parse, or falls
		// outside every semester of the schedule type. The grade must be in the two digit form
		// used in the map keys.
		String semS = "";
		
		try {
			String schedtypeS = getScheduleTypeFromMap(semDatesTypeHM, yearS, schnumS, crsgdS);
			if (schedtypeS == null) {
				schedtypeS = "";
			}
			schedtypeS = schedtypeS.trim();
			
			// A blank type falls back to 6, so two semesters are searched.
			if (schedtypeS.equals("")) {
				schedtypeS = "6";
			}
			
			String sem1FdateS = getSemHMapDate(semDatesTypeHM,"F1",yearS,schnumS,crsgdS);
			String sem1TdateS = getSemHMapDate(semDatesTypeHM,"T1",yearS,schnumS,crsgdS);
			String sem2FdateS = getSemHMapDate(semDatesTypeHM,"F2",yearS,schnumS,crsgdS);
			String sem2TdateS = getSemHMapDate(semDatesTypeHM,"T2",yearS,schnumS,crsgdS);
			String sem3FdateS = getSemHMapDate(semDatesTypeHM,"F3",yearS,schnumS,crsgdS);
			String sem3TdateS = getSemHMapDate(semDatesTypeHM,"T3",yearS,schnumS,crsgdS);
			String sem4FdateS = getSemHMapDate(semDatesTypeHM,"F4",yearS,schnumS,crsgdS);
			String sem4TdateS = getSemHMapDate(semDatesTypeHM,"T4",yearS,schnumS,crsgdS);
			
			if (sem1FdateS == null) {
				sem1FdateS = "";
			}
			sem1FdateS = sem1FdateS.trim();
			
			if (sem2FdateS == null) {
				sem2FdateS = "";
			}
			sem2FdateS = sem2FdateS.trim();
			
			if (sem3FdateS == null) {
				sem3FdateS = "";
			}
			sem3FdateS = sem3FdateS.trim();
			
			if (sem4FdateS == null) {
				sem4FdateS = "";
			}
			sem4FdateS = sem4FdateS.trim();
			
			if (sem1TdateS == null) {
				sem1TdateS = "";
			}
			sem1TdateS = sem1TdateS.trim();
			
			if (sem2TdateS == null) {
				sem2TdateS = "";
			}
			sem2TdateS = sem2TdateS.trim();
			
			if (sem3TdateS == null) {
				sem3TdateS = "";
			}
			sem3TdateS = sem3TdateS.trim();
			
			if (sem4TdateS == null) {
				sem4TdateS = "";
			}
			sem4TdateS = sem4TdateS.trim();
			
			// first figure out how many semesters the schedule has and base our search on it
			Vector semsV = new Vector(1,1);
			
			// Semesters are tried in order and the first whose range holds the date wins. An
			// unknown type searches none and the result stays empty.
			if (schedtypeS.equals("6") || schedtypeS.equals("9")) {
				semsV.addElement("1");
				semsV.addElement("2");
			}
			else if (schedtypeS.equals("4") || schedtypeS.equals("8")) {
				semsV.addElement("1");
				semsV.addElement("2");
				semsV.addElement("3");
				semsV.addElement("4");
			}
			else {
				System.out.println("SLOOPY EXPORT - DID NOT FIND A MATCHING SCHEDULE TYPE FOR year:  "+yearS+", school:  "+schnumS+", and grade:  "+crsgdS);
			}
			
			GregorianCalendar currdateG = null;
			GregorianCalendar sem1fdateG = null;
			GregorianCalendar sem1tdateG = null;
			GregorianCalendar sem2fdateG = null;
			GregorianCalendar sem2tdateG = null;
			GregorianCalendar sem3fdateG = null;
			GregorianCalendar sem3tdateG = null;
			GregorianCalendar sem4fdateG = null;
			GregorianCalendar sem4tdateG = null;
			
			try {
				// turn the dates from yyyy-mm-dd to GregorianCalendar objects for comparison purposes
				currdateG = createGregorianDate(currdateS);
				sem1fdateG = createGregorianDate(sem1FdateS);
				sem2fdateG = createGregorianDate(sem2FdateS);
				sem3fdateG = createGregorianDate(sem3FdateS);
				sem4fdateG = createGregorianDate(sem4FdateS);
				sem1tdateG = createGregorianDate(sem1TdateS);
				sem2tdateG = createGregorianDate(sem2TdateS);
				sem3tdateG = createGregorianDate(sem3TdateS);
				sem4tdateG = createGregorianDate(sem4TdateS);
			}
			catch (Exception dateerr) {
				dateerr.printStackTrace();
				currdateG = null;
			}
			
			for (int t = 0; t < semsV.size(); t++) {
				String semtestS = semsV.elementAt(t).toString();
				semtestS = semtestS.trim();
				if (semtestS.equals("1")) {
					if (activeSemester(currdateG,sem1fdateG,sem1tdateG)) {
						semS = "1";
						break;
					}
				}
				else if (semtestS.equals("2")) {
					if (activeSemester(currdateG,sem2fdateG,sem2tdateG)) {
						semS = "2";
						break;
					}
				}
				else if (semtestS.equals("3")) {
					if (activeSemester(currdateG,sem3fdateG,sem3tdateG)) {
						semS = "3";
						break;
					}
				}
				else if (semtestS.equals("4")) {
					if (activeSemester(currdateG,sem4fdateG,sem4tdateG)) {
						semS = "4";
						break;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return semS;
	}

	/**
	 * Checks whether the current date falls on or between the semester from date and to date
	 * @param currdateG
	 * @param semfdateG
	 * @param semtdateG
	 * @return
	 */
	public boolean activeSemester(GregorianCalendar currdateG, GregorianCalendar semfdateG, GregorianCalendar semtdateG) {
		boolean isActiveBool = false;
		
		try {
			// Any missing date means not active. Both ends count, so a date equal to the from or
			// thru date is inside.
			if (currdateG != null && semfdateG != null && semtdateG != null) {
				if (currdateG.equals(semfdateG) || currdateG.after(semfdateG)) {
					if (currdateG.before(semtdateG) || currdateG.equals(semtdateG)) {
						isActiveBool = true;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return isActiveBool;
	}
	
	/**
	 * Returns the schedule type stored for the year, school and two digit grade, or "6" when no
	 * entry exists. An entry holding null gives an empty string.
	 */
	public String getScheduleTypeFromMap(HashMap semDatesTypeHM, String inyearS, String inschS, String tgdS) {
		String schedtypeS = "6";
		
		try {
			if (semDatesTypeHM.containsKey("SCHEDTYPE"+inyearS+inschS+tgdS)) {
				schedtypeS = (String)semDatesTypeHM.get("SCHEDTYPE"+inyearS+inschS+tgdS);
				if (schedtypeS == null) {
					schedtypeS = "";
				}
				schedtypeS = schedtypeS.trim();
			}
			else {
				System.out.println("scGetSemDatesSchedTypeByGd --> getScheduleTypeFromMap - DID NOT FIND A SCHEDULE TYPE FOR YR:  "+inyearS+", SCH:  "+inschS+", AND GRADE:  "+tgdS+" IN THE HASH MAP 'semDatesTypeHM'...defaulted to type ("+schedtypeS+")");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return schedtypeS;
	}
	
	/**
	 * Returns the date under the prefix (F1 to F4, T1 to T4) for the year, school and grade, or an
	 * empty string when the key is absent.
	 */
	public String getSemHMapDate(HashMap semDatesTypeHM, String semkeyS, String yearS, String schnumS, String crsgdS) {
		String semdateS = "";
		
		try {
			if (semDatesTypeHM.containsKey(semkeyS+yearS+schnumS+crsgdS)) {
				semdateS = (String)semDatesTypeHM.get(semkeyS+yearS+schnumS+crsgdS);
				if (semdateS == null) {
					semdateS = "";
				}
				semdateS = semdateS.trim();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage()+".  ERROR IN scGetSemDatesSchedTypeByGd --> getSemHMapDate :::"+" tried to get semester date for semkey:  "+semkeyS+", year:  "+yearS+", school:  "+schnumS+", grade:  "+crsgdS);
		}
		
		return semdateS;
	}
	
	/**
	 * Converts a yyyy-mm-dd passed in as a string and returns back a GregorianCalendar date object
	 * @param dateS
	 * @return
	 */
	public GregorianCalendar createGregorianDate(String dateS) {
		GregorianCalendar rGreg = null;
		
		try {
			if (dateS == null) {
				dateS = "";
			}
			dateS = dateS.trim();
			
			if (!dateS.equals("")) {
				// Expects yyyy-mm-dd and reads it by position. "2024-03-15" gives year 2024, month
				// index 2 (calendar months count from 0) and day 15. Anything that does not parse
				// gives null, which activeSemester treats as no match.
				rGreg = new GregorianCalendar(
						Integer.parseInt(dateS.trim().substring(0,4)),
						Integer.parseInt(dateS.trim().substring(5,7))-1,
						Integer.parseInt(dateS.trim().substring(8))
				);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			rGreg = null;
		}
		
		return rGreg;
	}
	
}
