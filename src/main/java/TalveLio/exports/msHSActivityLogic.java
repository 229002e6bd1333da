/*
 * Builds a comma-separated export of the students enrolled in one district, with one output row
 * for each transcript or grades record they have, and writes it to a file named miss_template.csv.
 * makeCalls hands off to startCron, which first loads the district's web options, six course
 * lookup maps and a map of school-year start dates. It then walks the student query and, for each
 * student, reads transcript or grades rows, deriving term dates, credits and subject names through
 * the private helpers. All rows are held in memory and passed to exportFile only after the student
 * loop ends. The class keeps no fields, so all shared state lives in startCron's locals and is
 * passed to the helpers as arguments.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * No instance state is kept, so one object can run successive exports; each helper depends only on
 * its arguments and the database link it is given.
 */
public class msHSActivityLogic {
	
	/*
	 * Generate the export 
	 */
	public PamsData makeCalls(HashMap param,Connection con,secAdd sa) throws Exception 
	{
		PamsData pd 			= new PamsData(); 
		PCLDataLink dlink 		= new PCLDataLink(con);
		
		System.out.println("INSIDE OF msHSActivityLogic - version:  "+ msHSActivityLogic.this.getVersion());
		
		String methodCallS = "";
		if (param.containsKey("methodCall")) {
			methodCallS = StringUtil.scrub((String) param.get("methodCall"));
		}
		
		// Only the exact scrubbed value "startCron" does any work; a missing or different
		// methodCall returns the empty PamsData created above.
		if (methodCallS.equals("startCron"))
			pd = startCron(param, dlink, sa);
		
		return pd;
		
	}
	
	
	/*
	 * Takes the district from the arguments and starts the process for the athletic export 
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA) {
		// Handed to exportFile, where true swaps the configured directory for a fixed development
		// directory; nothing here changes it from false.
		boolean testingBool	 		= false;
		PamsData cronPD				= new PamsData();
		Vector headV 				= new Vector(1, 1);
		Vector elemHeadV 			= new Vector(1, 1);
		
		// The returned PamsData only ever carries this single "error" header and no rows, whether
		// or not the export succeeded; problems are reported only on standard output and through
		// printed stack traces.
		headV.addElement("error");
		
		try {
			
			String exportpathS 		= "";
			String districtS 		= StringUtil.scrub((String) inHM.get("district"));
			String schoolListS 		= "";
			String stugradesListS 	= "";
			
			String yearS = "";
			try {
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = gy.getDate();
				gy = null;
			} catch (Exception getyr) {
				getyr.printStackTrace();
			}
			// The rest of the method treats this value as two two-digit years side by side, for
			// example "2324", and takes its last two digits as the ending year of the school year.
			yearS = (yearS == null ? "" : yearS.trim());
			
			/* Get the web options */
			HashMap optsHM	= getWebOptionValues(districtS, dlink);
			// Keeps the containsKey checks below from throwing on a null map.
			if (optsHM == null)
				optsHM = new HashMap();
			
			/* Get the export path from the web options */
			try {
				// Option names are looked up with the lowercase keys used here, against the
				// scrubbed woparameter values read by getWebOptionValues.
				if (optsHM.containsKey("exportpath")) 				{
					exportpathS = StringUtil.scrub((String) optsHM.get("exportpath"));
					System.out.println("ATHLETIC EXPORT...FOUND weboption msHSActivity export 'exportpath': (" + exportpathS + ")");
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
				
			// default export path if it was not found in the web options
			if (exportpathS.equals("")) {
				// exportFile joins the directory and the file name with no separator, so both this
				// default and any configured path need a trailing slash.
				exportpathS = "/tmp/";
			}
			
			// schoolList
			try 
			{
				if (optsHM.containsKey("schoollist")) {
					schoolListS = StringUtil.scrub((String) optsHM.get("schoollist"));
					// A list that already holds a single quote is used as written; otherwise
					// StringUtil.formatCSV reshapes it before it is pasted into the IN clause of
					// the student query.
					if (!schoolListS.equals("") && !schoolListS.contains("'"))
						schoolListS = StringUtil.formatCSV(schoolListS);
					System.out.println("ATHLETIC EXPORT...FOUND weboption msHSActivity export 'schoollist': (" + schoolListS + ")");
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// stugradesList
			try 
			{
				if (optsHM.containsKey("stugdlist")) 
				{
					stugradesListS = StringUtil.scrub((String) optsHM.get("stugdlist"));
					// Same handling as the school list, except that an empty value is also passed
					// through formatCSV.
					if (!stugradesListS.contains("'"))
						stugradesListS = StringUtil.formatCSV(stugradesListS);
					System.out.println("ATHLETIC EXPORT...FOUND weboption msHSActivity export 'stugdlist': (" + stugradesListS + ")");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// should the exporter check previous year's records first?
			String procprevyearS = "true";
			try 
			{
				// Only the exact string "true" turns on the previous-year lookup later; any other
				// value, such as "false" or "TRUE", sends every student to the current-year grades
				// query.
				if (optsHM.containsKey("procprevyr")) 
				{
					procprevyearS = StringUtil.scrub((String) optsHM.get("procprevyr"));
					System.out.println("ATHLETIC EXPORT...FOUND weboption msHSActivity export 'procprevyear': (" + procprevyearS + ")");
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			optsHM 	= null;
			
			// get course records used in export
			HashMap coursesActiveBySchNameGdHM 	= new HashMap();
			HashMap coursesActiveByNameGdHM 	= new HashMap();
			HashMap coursesActiveByNameHM 		= new HashMap();
			HashMap coursesInActiveBySchNameGdHM = new HashMap();
			HashMap coursesInActiveByNameGdHM 	= new HashMap();
			HashMap coursesInActiveByNameHM 	= new HashMap();
			
			// getCourseInfo stores its six maps in a fixed row order, and the casts below depend
			// on that order; reordering either side would swap the maps without any error.
			PamsData cPD = getCourseInfo(dlink, districtS, SA,true);
			if (cPD != null) {
				try {
					Vector coursesV = cPD.get_ROWS();
					if (coursesV == null)
						coursesV = new Vector(1, 1);
					
					if (coursesV.isEmpty() == false) {
						coursesActiveBySchNameGdHM 	= (HashMap) coursesV.elementAt(0);
						coursesActiveByNameGdHM 	= (HashMap) coursesV.elementAt(1);
						coursesActiveByNameHM 		= (HashMap) coursesV.elementAt(2);
						coursesInActiveBySchNameGdHM= (HashMap) coursesV.elementAt(3);
						coursesInActiveByNameGdHM 	= (HashMap) coursesV.elementAt(4);
						coursesInActiveByNameHM 	= (HashMap) coursesV.elementAt(5);
					}
					coursesV = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cPD = null;
			
			// These guards keep getCourseRecordData's containsKey calls from throwing when the
			// course read failed or a row slot was null.
			if (coursesActiveBySchNameGdHM == null)
				coursesActiveBySchNameGdHM = new HashMap();
			
			if (coursesActiveByNameGdHM == null)
				coursesActiveByNameGdHM = new HashMap();
			
			if (coursesActiveByNameHM== null)
				coursesActiveByNameHM = new HashMap();
			
			if (coursesInActiveBySchNameGdHM == null)
				coursesInActiveBySchNameGdHM = new HashMap();
			
			if (coursesInActiveByNameGdHM== null)
				coursesInActiveByNameGdHM = new HashMap();
			
			if (coursesInActiveByNameHM== null)
				coursesInActiveByNameHM = new HashMap();
			
			// fill in the headers for the csv file
			String headersS					= "SCHOOL ID,STUDENT ID,FIRST NAME, MIDDLE NAME, LAST NAME,COMMON NAME, NAME PREFIX,NAME SUFFIX,BIRTHDATE, GENDER,RACE, GRADUATION YEAR,DE9,DE7, PHYSICAL ADDRESS,PHYSICAL ADDRESS 2,PHYSICAL CITY,PHYSICAL STATE,PHYSICAL ZIP,MAILING ADDRESS,MAILING ADDRESS 2,MAILING CITY,MAILING STATE,MAILING ZIP,HOME PHONE,ACADEMIC YEAR,CLASS ID,COURSE NAME,COURSE SUBJECT,COURSE TYPE NAME,IS CORE CLASS,GRADING PERIOD NAME,START DATE,END DATE,NUMERIC GRADE,LETTER GRADE,ATTEMPTED CREDIT,GPA CREDIT,GRADUATION CREDIT,EMAIL,HEIGHT,WEIGHT";
			Vector headersV 				= new Vector(1, 1);
			int elemcntI 					= 0;
			try 
			{
				PCLPamsTokenizer htok = new PCLPamsTokenizer(headersS, ",");
				// elemcntI sizes every row vector. If tokenising fails it stays 0, each row's
				// first setElementAt throws, and no data rows are written.
				elemcntI = htok.countTokens();
				while (htok.hasMoreTokens()) {
					headersV.addElement(htok.nextToken().trim());
				}
				htok = null;
			} catch (Exception e) 
			{
				e.printStackTrace();
			}

			// Selects the year's and district's students whose entry date is on or before, and
			// whose leave date is after, a reference date. That date is today, or the school's
			// type 10 calendar start (clstart) when today is earlier. Run before clstart, a
			// student entering on clstart still qualifies. With no calendar row clstart is null,
			// the CASE falls to its else branch, and today is used. The weight and calendar joins
			// are outer, so a missing row only leaves those columns null.
			String selS 			= "select distinct stschool,stsidno,stlname,stfname,stmidname,stsuffix,stgraduationdate," +
										"ststuemail,stentryyear,staliasfname,staliaslname,staliasmidname,stbirthdate,stgender," +
										"staddress1911,staddress2911,stcity911,ststate911,stzip911," +
										"stgrade,weheight,weweight,stethnic," +
										"staddress1,staddress2,stcity,ststate,stzip," +
										"sthphone1,sthphone," +
										"stghomeph1,stghomeph,stfhomeph1,stfhomeph,stmhomeph1,stmhomeph," +
										"stgcellph1,stgcellph,stfcellph1,stfcellph,stmcellph1,stmcellph," +
										"clstart,clend " +
															"from stu0001 AS A " +
															"left outer join weight AS W on " +
															"(W.weyear=A.styear and W.wedistrict=A.stdistrict and W.weschool=A.stschool and W.wesidno=A.stsidno) " +
															"left outer join calendar AS C on " +
															"C.clyear=A.styear and C.cldistrict=A.stdistrict and C.clschool=A.stschool and C.cltype = '10' " +
										"where A.styear=? and A.stdistrict=? " +
										" and (A.stedate is null or A.stedate<=(case when current_date<clstart then clstart else current_date end)) " +
										"and (A.stldate is null or A.stldate>(case when current_date<clstart then clstart else current_date end)) ";
			
			// add school list to the select statement if it was specified in the weboptions
			if (!schoolListS.equals("")) {
				// The list text goes into the SQL as written, not as a bound parameter, so it must
				// already be a valid quoted list.
				selS += "and A.stschool in (" + schoolListS + ") ";
			}
			
			// add the grade level list to the select statement if it was specified in the weboptions
			if (!stugradesListS.equals("")) {
				selS += "and A.stgrade in (" + stugradesListS + ") ";
			}
			
			// Ordering by school, then student id, fixes the row order of the output file.
			selS 				+= "order by stschool,stsidno";
			
			
			PreparedStatement readPS = dlink.prepareStatement(selS, true);
			// Parameter 1 is the four-digit year and parameter 2 the district; the optional IN
			// lists carry no placeholders, so these indexes do not shift.
			readPS.setString(1,yearS);
			readPS.setString(2,districtS);
			ResultSet rRS = readPS.executeQuery();
			
			if (rRS != null) {
				scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();
				Vector exportdataV = new Vector(1, 1);
				
				// previous school year in the same yyyy form as the current one
				String prevyrS = "";
				try {
					// Subtracting 101 lowers both two-digit halves by one: "2324" becomes 2223,
					// and "0910" becomes 809, which is padded back to "0809". A non-numeric year
					// leaves prevyrS empty.
					prevyrS = String.valueOf(Integer.parseInt(yearS) - 101);
					if (prevyrS.length() < 4) {
						while (prevyrS.length() < 4) {
							prevyrS = "0" + prevyrS;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// look for previous year's data in the transcript file
				String tscriptselS 	= "select distinct trtotgpmis,trtotxtrpts,trtotgp,trschyear,trcorlocal,trgrade,trrecdate,trrecperiod,trrectype," +
										"trmark,trgpny,trsection,trschool " +
										"from transcpt " +
										"where trschyear=? and trdistrict=? and trsidno=? and trrectype in ('S','F') and (trtotgp is not null and trtotgp>0) " +
										"order by trschyear,trcorlocal,trrectype desc";
				// Prepared once and re-bound for each student; it is closed only after the student
				// loop.
				PreparedStatement tscriptPS = dlink.prepareStatement(tscriptselS);
				
				// gathering calendar dates for the beginning of the school year, used for the entry year dates
				HashMap calendarHM =		getSixCalendarYearsSDatesSch700(yearS,districtS,dlink);
				
				int reccntrI =0;
				// The cursor is repositioned explicitly, which JDBC allows only on a scrollable
				// result set; the transcript, grades and calendar result sets below are moved the
				// same way.
				rRS.beforeFirst();
				while(rRS.next()) {
					reccntrI++;
					
					// Reset for each student and overwritten for each grade record by the
					// getTermDate calls below.
					String semstartdateS = "";
					String semenddateS = "";
					String schS 			= StringUtil.scrub(rRS.getString("stschool"));
					String stuidS 			= StringUtil.scrub(rRS.getString("stsidno"));
					String currstugradeS 	= StringUtil.scrub(rRS.getString("stgrade"));
					String lnameS 			= StringUtil.scrub(rRS.getString("stlname"));
					String fnameS 			= StringUtil.scrub(rRS.getString("stfname"));
					String midnameS 		= StringUtil.scrub(rRS.getString("stmidname"));
					String suffixS 			= StringUtil.scrub(rRS.getString("stsuffix"));
					String graddateS 		= "";
					String ststuemailS		= StringUtil.scrub(rRS.getString("ststuemail"));
					
					String birthdateS 		= StringUtil.scrub(rRS.getString("stbirthdate"));
					// Reformats by fixed character positions, so a value shaped like yyyy-mm-dd
					// comes out as mm/dd/yyyy; an empty birth date stays empty.
					birthdateS 				= getOutputDate(birthdateS);
					
					String stgenderS 		= StringUtil.scrub(rRS.getString("stgender"));
					
					// 911 addresses
					String paddr1S 			= StringUtil.scrub(rRS.getString("staddress1911"));
					String paddr2S 			= StringUtil.scrub(rRS.getString("staddress2911"));
					String pcityS 			= StringUtil.scrub(rRS.getString("stcity911"));
					String pstateS 			= StringUtil.scrub(rRS.getString("ststate911"));
					String pzipS			= StringUtil.scrub(rRS.getString("stzip911"));
					// mailing addresses
					String maddr1S 			= StringUtil.scrub(rRS.getString("staddress1"));
					String maddr2S 			= StringUtil.scrub(rRS.getString("staddress2"));
					String mcityS 			= StringUtil.scrub(rRS.getString("stcity"));
					String mstateS 			= StringUtil.scrub(rRS.getString("ststate"));
					String mzipS 			= StringUtil.scrub(rRS.getString("stzip"));
					// Takes the first non-empty number among seven column pairs; getPhone sets the
					// order.
					String homephoneS 			= getPhone(rRS);
					String heightS 			= "";
					
					try {
						String inchesS 			= StringUtil.scrub(rRS.getString("weheight"));
						// Stored inches become feet and inches, for example 70 gives 5'10"; a
						// failure leaves the height empty.
						heightS 			= convertHeight(inchesS);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String weightS 			= StringUtil.scrub(rRS.getString("weweight"));
					String stethnicS 		= StringUtil.scrub(rRS.getString("stethnic"));
					
					try 
					{
						stethnicS 				= convertRace(stethnicS);
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
					int stgradeI 			= 0;
					
					try 
					{
						// The graduation year is the ending year plus the grades left before 12:
						// with "2324" and grade 10, 24 + 2 = 26, giving "2026". A non-numeric
						// grade leaves stgradeI at 0, so both entry-year blocks below are skipped.
						stgradeI 		= Integer.parseInt(currstugradeS);
						int startyrI	= Integer.parseInt(yearS.substring(2));
						startyrI 	= startyrI + (12 - stgradeI);
						graddateS = "20" + String.valueOf(startyrI);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String stentryyr9S 		= "";
					// Above grade 9 the stored stentryyear is used unless it is blank or "----".
					// In that case it is counted back: with "2324" and grade 11, 24 - (11 - 9) =
					// 22, giving "2022".
					if (stgradeI > 9) {
						try {
							stentryyr9S 	= StringUtil.scrub(rRS.getString("stentryyear"));
							if (stentryyr9S.equals("") || stentryyr9S.equals("----")) {
								stentryyr9S = calcEntryYear("9", yearS, currstugradeS);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (stgradeI == 9) {
						// A current ninth grader entered this year: "2324" gives "2024".
						stentryyr9S = "20" + yearS.substring(2);
					}
					
					try 
					{
						// A full year such as "2022" is turned into the key "2122" inside
						// getCalStartDateForYear, so the column holds that school year's start
						// date, not the bare year.
						if (!stentryyr9S.equals("")) {
						// get start date of school year stentryyr9S is in format of yyyy and needs to be yy-yy
							stentryyr9S = getCalStartDateForYear(stentryyr9S, calendarHM);
						}
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					String stentryyr7S 		= "";
					// Unlike grade 9, the seventh-grade entry year is always computed from the
					// current grade and is never read from the student record.
					if (stgradeI > 7) {
						try {
							stentryyr7S= calcEntryYear("7", yearS, currstugradeS);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (stgradeI == 7) {
						stentryyr7S 	= "20" + yearS.substring(2);
					}
					
					try 
					{
						if (!stentryyr7S.equals("")) 
						{
							// gets start date of school year stentryyr7S is in format of yyyy and needs to be yy-yy
							stentryyr7S = getCalStartDateForYear(stentryyr7S, calendarHM);
							
						}
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					// look for previous year's records
					ResultSet tsRS = null;
					// The transcript is queried only when the option is on and the student is
					// above grade 7. Otherwise tsRS stays null and the grades file is used below.
					if (procprevyearS.equals("true")) {
						tscriptPS.setString(1, prevyrS);
						tscriptPS.setString(2, districtS);
						tscriptPS.setString(3, stuidS);
						if (stgradeI > 7)
							tsRS = tscriptPS.executeQuery();
					}
					
					// default the elements in the search results not found in the transcript file
					String trecdateS= "";
					String trecperiodS= "";
					String trectypeS= "";
					String trmarkS= "";
					String trgpnyS= "";
					String trsectionS= "";
					String tschoolS= "";
					String tcoursenameS= "";
					String tcoursegdS= "";
					String trecyearS= "";
					String acadyearS = "";
					String trtotgpS = "";
					
					// loopRS starts as the transcript result and is replaced by a grades result
					// when that is null or empty; whichever one ends up here is closed after the
					// record loop.
					ResultSet loopRS = tsRS;
					boolean usedtscriptBool = true;
					PreparedStatement gradesPS = null;
					
					// Column names are held in variables so that one reading loop serves both
					// tables; they are switched to their gr counterparts when the grades file is
					// used.
					String	schyearelemS 	= "trschyear";
					String	recdateelemS 	= "trrecdate";
					String	recperiodelemS 	= "trrecperiod";
					String	rectypeelemS 	= "trrectype";
					String	markelemS 		= "trmark";
					String	gpnyelemS 		= "trgpny";
					String	sectionelemS 	= "trsection";
					String	schoolelemS 	= "trschool";
					String	corlocalelemS 	= "trcorlocal";
					String	gradeelemS 		= "trgrade";
					String 	totgpelemS 		= "trtotgp";
					
					// first() both tests for an empty result and moves the cursor, which is why
					// the reading loop rewinds before it iterates.
					if (loopRS == null || loopRS.first() == false) {
						usedtscriptBool = false;
						
						schyearelemS 	= "grschyear";
						recdateelemS 	= "grrecdate";
						recperiodelemS 	= "grrecperiod";
						rectypeelemS 	= "grrectype";
						markelemS 		= "grmark";
						gpnyelemS 		= "grgpny";
						sectionelemS 	= "grsection";
						schoolelemS 	= "grschool";
						corlocalelemS 	= "grcorlocal";
						gradeelemS = "grgrade";
						totgpelemS = "grtotgp";
						// no transcript records, fall back to the grades file
						String gradesselS	= "select distinct grtotgp,grschyear,grcorlocal,grgrade,grrecdate,grrecperiod,grrectype,grmark,grgpny,grsection,grschool from grades where grschyear=? and grdistrict=? and grsidno=? and grrectype in ('S','F')  and (grtotgp is not null and grtotgp>0) order by grschyear,grcorlocal,grrectype desc";
						// Same shape as the transcript query but without trtotgpmis and
						// trtotxtrpts, so those two columns are read only when usedtscriptBool is
						// true.
						gradesPS = dlink.prepareStatement(gradesselS);
						
						// With the previous-year option on, the grades fallback reads the previous
						// year, as the transcript query does; otherwise it reads the current year.
						String useyearS	= yearS;
						if (procprevyearS.equals("true")) {
							useyearS = prevyrS;
						}
						
						gradesPS.setString(1,useyearS);
						gradesPS.setString(2,districtS);
						gradesPS.setString(3,stuidS);
						
						try {
							loopRS = gradesPS.executeQuery();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					try {
						if (loopRS != null) {
							int gdcntrI = 0;
							loopRS.last();
							loopRS.getRow();
							// Rewinds to before the first row, undoing the cursor moves made
							// above, so the loop does not skip a record.
							loopRS.beforeFirst();
							while(loopRS.next()) {
								gdcntrI++;
								trecyearS 		= StringUtil.scrub(loopRS.getString(schyearelemS));
								trecdateS 		= StringUtil.scrub(loopRS.getString(recdateelemS));
							// use the transcpt term field to get the correct term date from the scheduledates
								trecperiodS 	= StringUtil.scrub(loopRS.getString(recperiodelemS));
								// Record type and mark are upper-cased so that the "S" and "F"
								// comparisons below match whatever case is stored.
								trectypeS 		= StringUtil.scrub(loopRS.getString(rectypeelemS)).toUpperCase();
								trmarkS 		= StringUtil.scrub(loopRS.getString(markelemS)).toUpperCase();
								trgpnyS 		= StringUtil.scrub(loopRS.getString(gpnyelemS));
								trsectionS 		= StringUtil.scrub(loopRS.getString(sectionelemS));
								tschoolS 		= StringUtil.scrub(loopRS.getString(schoolelemS));
								tcoursenameS 	= StringUtil.scrub(loopRS.getString(corlocalelemS));
								tcoursegdS 		= StringUtil.scrub(loopRS.getString(gradeelemS));
								trtotgpS		= StringUtil.scrub(loopRS.getString(totgpelemS));
								
								try 
								{
									// The academic year is "20" plus the ending half of the
									// record's school year: "2223" becomes "2023".
									acadyearS = "20" + trecyearS.substring(2);
								} catch (Exception e) 
								{
									e.printStackTrace();
								}
								
								String attemptcredS	= "0.00";
								String gpacredS 	= "0.00";
								String gradcredS 	= "0.00";
								
								HashMap semDatesTypeHM 	= new HashMap();
								try {
									// Semester dates and schedule types are reloaded for every
									// grade record, using that record's school year; if the map
									// stays empty, getTermDate falls back to the calendar.
									PamsData semPD = dsched.getSemesterDatesAndTypeHM(trecyearS, districtS, dlink, new HashMap(), false);
									if (semPD != null) {
										semDatesTypeHM 		= (HashMap) semPD.get_ROWS().elementAt(0);
									}
									semPD = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// approximate the grade the student was in when the record was taken
								String approxstugdS		= currstugradeS;
								// adjust for rollover
								try {
									// Estimates the grade held when the record was made by
									// subtracting the year gap. With current grade 11, current
									// year "2324" and record year "2223", 11 - (24 - 23) = 10.
									// Single digits are zero-padded, so 9 becomes "09".
									int startyrI	= Integer.parseInt(yearS.substring(2));
									int endyrI		= Integer.parseInt(trecyearS.substring(2));
									approxstugdS =String.valueOf(Integer.parseInt(currstugradeS) - (startyrI - endyrI));
									if (approxstugdS.length() < 2) {
										approxstugdS = "0" + approxstugdS;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// try to use the term from the transcpt file to populate the semester field
								String outsemesterS	= getGradingPeriodDesc(trecperiodS, trectypeS);
								
								// The schedule type for the record's year, school and estimated
								// grade decides below whether a period spans two terms or one.
								String semtypeS = dsched.getScheduleTypeFromMap(semDatesTypeHM, trecyearS, tschoolS, approxstugdS);
								
								// period 1 spans terms 1-2 and later periods terms 3-4;
								// schedule types 6 and 9 use term 1 or term 2 alone
								if (trecperiodS.equals("1"))
								{
									if (!semtypeS.equals("6") && !semtypeS.equals("9")) 
									{
										try {
											semstartdateS = getTermDate("1","start",semDatesTypeHM,tschoolS,approxstugdS,dsched,trecyearS,dlink,districtS);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											semenddateS = getTermDate("2","end",semDatesTypeHM,tschoolS,approxstugdS,dsched,trecyearS,dlink,districtS);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										try {
											semstartdateS = getTermDate("1","start",semDatesTypeHM,tschoolS,approxstugdS,dsched,trecyearS,dlink,districtS);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											semenddateS = getTermDate("1","end",semDatesTypeHM,tschoolS,approxstugdS,dsched,trecyearS,dlink,districtS);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									// Any period other than "1", including an empty one, lands in
									// this branch.
									if (!semtypeS.equals("6") && !semtypeS.equals("9")) {
										// use 3 & 4
										try {
											semstartdateS = getTermDate("3","start",semDatesTypeHM,tschoolS,approxstugdS,dsched,trecyearS,dlink,districtS);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											semenddateS = getTermDate("4","end",semDatesTypeHM,tschoolS,approxstugdS,dsched,trecyearS,dlink,districtS);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										try {
											semstartdateS = getTermDate("2","start",semDatesTypeHM,tschoolS,approxstugdS,dsched,trecyearS,dlink,districtS);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											semenddateS = getTermDate("2","end",semDatesTypeHM,tschoolS,approxstugdS,dsched,trecyearS,dlink,districtS);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
											
								String tgroupS = "";
							// get the course information and grab the tgroupS in the courses file for the subject
								Vector courseinfoV = getCourseRecordData(coursesActiveBySchNameGdHM,coursesActiveByNameGdHM,coursesActiveByNameHM
																	,coursesInActiveBySchNameGdHM,coursesInActiveByNameGdHM,coursesInActiveByNameHM
																	,tschoolS,tcoursenameS,tcoursegdS,SA,true);
								if (courseinfoV == null) {
									courseinfoV = new Vector(1, 1);
								}
								if (courseinfoV.size() > 0) {
									tgroupS = (String) courseinfoV.elementAt(1);
									attemptcredS = (String) courseinfoV.elementAt(2);
									tgroupS = StringUtil.scrub(tgroupS);
								}
								courseinfoV = null;
								
								// for records from the grades file the gpa credit is the course credit, halved for semester records
								try 
								{
									// For grades-file records without an F, the GPA credit is the
									// course credit, halved for semester records: a credit of
									// "1.00" on an "S" record gives 1.0 / 2 = "0.5". A non-numeric
									// credit throws here and leaves the GPA credit equal to the
									// unhalved course credit.
									if (!trmarkS.equals("F") && !usedtscriptBool) 
									{
										gpacredS = attemptcredS;
										if (trectypeS.equals("S")) 
										{
											gpacredS = String.valueOf(Float.valueOf(gpacredS).floatValue()/2);
										}
									} 
									
								} catch (Exception e) 
								{
									e.printStackTrace();
								}
								
								// Transcript rows carry their own credits, which replace both the
								// course-file credit and the GPA credit set above.
								if (usedtscriptBool) {
									try 
									{
										attemptcredS = StringUtil.scrub(loopRS.getString("trtotgpmis"));
									} catch (Exception e) 
									{
										e.printStackTrace();
									}
									try {
										gpacredS = StringUtil.scrub(loopRS.getString("trtotxtrpts"));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
							// graduation credit is only given for non-failing marks
								try 
								{
									// Semester records take the GPA credit as graduation credit,
									// and other records take the attempted credit; an F mark keeps
									// it at "0.00". For example, a grades-file "S" record with
									// credit "1.00" and mark "B" gives attempted "1.00", GPA "0.5"
									// and graduation "0.5".
									if (!trmarkS.equals("F")) {
										if (trectypeS.equals("S")) {
											gradcredS = gpacredS;
										} else {
											gradcredS = attemptcredS;
										}
									}								
								} catch (Exception e) 
								{
									e.printStackTrace();
								}
								
								if (!tgroupS.equals("")) {
									// Numeric group codes 1 to 9 become subject names; any other
									// code gives an empty subject.
									tgroupS = getTGroupDesc(tgroupS);
								}
								
								// make sure credits are all in the correct format
								attemptcredS = formatCredit(attemptcredS);
								gpacredS = formatCredit(gpacredS);
								gradcredS = formatCredit(gradcredS);
								
							// put the data in the vector to be written to the file   
									try {
										Vector stuV = new Vector(1, 1);
										// setSize reserves one slot beyond the header count. That
										// slot is never filled here and is written as an empty
										// field at the end of each line.
										stuV.setSize(elemcntI+1);
										// Each position comes from the header list, so the order
										// of these set calls does not matter; only the header
										// string decides column order.
										stuV.setElementAt(schS,headersV.indexOf("SCHOOL ID"));							// SCHOOL ID
										stuV.setElementAt(stuidS,headersV.indexOf("STUDENT ID"));							// STUDENT ID
										stuV.setElementAt(graddateS,headersV.indexOf("GRADUATION YEAR"));							// GRADUATION YEAR
										stuV.setElementAt(fnameS,headersV.indexOf("FIRST NAME"));							// FIRST NAME
										stuV.setElementAt(midnameS,headersV.indexOf("MIDDLE NAME"));							// MIDDLE NAME
										stuV.setElementAt(lnameS,headersV.indexOf("LAST NAME"));							// LAST NAME
										stuV.setElementAt("",headersV.indexOf("NAME PREFIX"));							// NAME PREFIX
										stuV.setElementAt(suffixS,headersV.indexOf("NAME SUFFIX"));							// NAME SUFFIX
										stuV.setElementAt("",headersV.indexOf("COMMON NAME"));							// COMMON NAME
										stuV.setElementAt(stgenderS,headersV.indexOf("GENDER"));							// GENDER
										stuV.setElementAt(stethnicS,headersV.indexOf("RACE"));							// RACE
										stuV.setElementAt(birthdateS,headersV.indexOf("BIRTHDATE"));						// BIRTHDATE
										stuV.setElementAt(maddr1S,headersV.indexOf("MAILING ADDRESS"));						// MAILING ADDRESS
										stuV.setElementAt(maddr2S,headersV.indexOf("MAILING ADDRESS 2"));					// MAILING ADDRESS 2
										stuV.setElementAt(mcityS,headersV.indexOf("MAILING CITY"));							// MAILING CITY
										stuV.setElementAt(mstateS,headersV.indexOf("MAILING STATE"));						// MAILING STATE
										stuV.setElementAt(mzipS,headersV.indexOf("MAILING ZIP"));							// MAILING ZIP
										stuV.setElementAt(paddr1S,headersV.indexOf("PHYSICAL ADDRESS"));					// PHYSICAL ADDRESS
										stuV.setElementAt(paddr2S,headersV.indexOf("PHYSICAL ADDRESS 2"));					// PHYSICAL ADDRESS 2
										stuV.setElementAt(pcityS,headersV.indexOf("PHYSICAL CITY"));						// PHYSICAL CITY
										stuV.setElementAt(pstateS,headersV.indexOf("PHYSICAL STATE"));						// PHYSICAL STATE
										stuV.setElementAt(pzipS,headersV.indexOf("PHYSICAL ZIP"));							// PHYSICAL ZIP
										stuV.setElementAt(homephoneS,headersV.indexOf("HOME PHONE"));									// HOME PHONE
										stuV.setElementAt(acadyearS,headersV.indexOf("ACADEMIC YEAR"));										// ACADEMIC YEAR
											stuV.setElementAt(ststuemailS,headersV.indexOf("EMAIL"));
										stuV.setElementAt(heightS,headersV.indexOf("HEIGHT"));											// HEIGHT
										stuV.setElementAt(weightS,headersV.indexOf("WEIGHT"));
								// CLASS ID
										stuV.setElementAt(trsectionS,headersV.indexOf("CLASS ID"));
								// COURSE NAME - Local Name of Course
										stuV.setElementAt(tcoursenameS,headersV.indexOf("COURSE NAME"));
								// IS CORE CLASS
										stuV.setElementAt("",headersV.indexOf("IS CORE CLASS"));
								// GRADING PERIOD NAME - TERM Name
										stuV.setElementAt(outsemesterS,headersV.indexOf("GRADING PERIOD NAME"));
								// NUMERIC GRADE
										stuV.setElementAt(trtotgpS,headersV.indexOf("NUMERIC GRADE"));
								// LETTER GRADE -
										stuV.setElementAt(trmarkS,headersV.indexOf("LETTER GRADE"));
								// ATTEMPTED CREDIT
										stuV.setElementAt(attemptcredS,headersV.indexOf("ATTEMPTED CREDIT"));
								// GPA CREDIT
										stuV.setElementAt(gpacredS,headersV.indexOf("GPA CREDIT"));
								// GRADUATION CREDIT
										stuV.setElementAt(gradcredS,headersV.indexOf("GRADUATION CREDIT"));
								// COURSE SUBJECT
										stuV.setElementAt(tgroupS,headersV.indexOf("COURSE SUBJECT"));
								// COURSE TYPE NAME
										stuV.setElementAt("",headersV.indexOf("COURSE TYPE NAME"));
									
								// semester dates
										stuV.setElementAt(semstartdateS,headersV.indexOf("START DATE"));
										stuV.setElementAt(semenddateS,headersV.indexOf("END DATE"));
								// DE9 -- Entry Year 9th Grade
										stuV.setElementAt(stentryyr9S,headersV.indexOf("DE9"));
								// DE7
										stuV.setElementAt(stentryyr7S,headersV.indexOf("DE7"));
								// add the row to the export data
										exportdataV.addElement((Vector) stuV.clone());
										stuV = null;
									} catch (Exception e) 
									{	
										e.printStackTrace();
									}
								semDatesTypeHM = null;
							} // END loopRS next
						}
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				
					// close all DB resources in the loop to get fresh resources for each record
					// close the transcpt search RS
					try {
						if (tsRS != null) {
							tsRS.close();
							tsRS = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// close the RS used in the loop records are pulled from grades or transcpt based on previous year flag 
					try {
						if (loopRS != null) {
							loopRS.close();
							loopRS = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// close the PS used in the loop for grades
					try {
						if (gradesPS != null) {
							gradesPS.close();
							gradesPS = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} // end REC READ LOOP

				// close transcpt PS
				try {
					// tscriptPS serves every student, so it is closed only once the loop has
					// finished.
					if (tscriptPS != null) {
						tscriptPS.close();
						tscriptPS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// close the class instantiation
				dsched		= null;
				
				/* write the export file */
				exportFile(exportpathS,headersV,exportdataV,testingBool);
			}
				try {
					rRS.close();
					rRS = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					readPS.close();
					readPS = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				exportpathS = null;
				districtS 		= null;
				schoolListS 	= null;
				stugradesListS 	= null;
				yearS = null;
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		cronPD.set_HEADER((Vector) headV.clone());
		
		return cronPD;
	}
	
	
	// get the web options
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) 
	{
		// Reads every weboptions row for the mshsactivity application and the district into a
		// parameter-to-value map. A failure returns whatever was read before it, which may be
		// nothing.
		HashMap iHM 			= new HashMap();
		
		try {
			String selS 	= "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'mshsactivity' AND wodistrict = ?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1,indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null) {
				sRS.beforeFirst();
				while (sRS.next()) {
					// If the same parameter appears twice with different values, the row read last
					// wins.
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
			sRS.close();
					sRS = null;
					sPS.close();
					sPS = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return iHM;
	}
	
	
	// write the data to the file
	private void exportFile(String exportpathS,Vector headersV, Vector exportdataV,boolean testingBool) 
	{
		try 
		{		
			// The file name is fixed, so each run replaces the previous export in the same
			// directory.
			String fileName = "miss_template.csv";
			
			exportpathS = StringUtil.scrub(exportpathS);
			
			if (testingBool) 
			{
				exportpathS ="/home/devuser/Projects/";
			}
			
			if (exportpathS.equals("")) 
			{
				exportpathS = "/tmp/";			
				System.out.println("msHSActivityLogic->exportData ::: No export path was found...can not continue to export data to ("+fileName+")...exporting to /tmp/");
			}
			
			FileWriter myFile = null;

			try 
			{
				// Opening the FileWriter creates or truncates the file; if that fails, the same
				// name is tried under /tmp/.
				myFile = new FileWriter(exportpathS+fileName);
			} catch (Exception e) 
			{
				e.printStackTrace();
				
				try {
					System.out.println("Unable to write to exportpathS: ("+ exportpathS + ")...fileName: ("+ fileName + ")..."+
								"going to try to export to the temporary directory /tmp/");
					exportpathS = "/tmp/";
					myFile = new FileWriter(exportpathS+fileName);
				} catch (Exception e2) 
				{
					e2.printStackTrace();
					// Directory creation is attempted only when the /tmp/ attempt fails with a "No
					// such file or directory" message; any other failure ends the export.
					if (!e2.toString().contains("No such file or directory")) 
					{
						System.out.println(e2.toString()+"  msHSActivityLogic->exportData :::  "+ 
								" Problem creating export file location 'fileName':  " + fileName);
						return;
					} else 
					{
						try 
						{
							// mkdirs also creates missing parent directories; if it reports
							// failure, the export stops without writing.
							boolean success = (new File(exportpathS)).mkdirs();
							if (!success) 
							{
								System.out.println("msHSActivityLogic->exportData ::: NO SUCCESS - Problem creating export file location 'exportpathS':  "+ exportpathS);
								return;
							}						
						} catch (Exception cdir) 
						{
							cdir.printStackTrace();
							System.out.println(cdir.getMessage()+"  msHSActivityLogic->exportData ::: "+
												"Problem creating export file location 'exportpathS':  " + exportpathS);
							return;
						}
					}
				}
			}
			
			File outPut = new File(exportpathS+fileName);
			// The FileWriter has normally created the file already, so createNewFile usually
			// returns false; the isFile test below is what decides whether to continue.
			outPut.createNewFile();
			
			if (!outPut.isFile()) {
				System.out.println("msHSActivityLogic->exportData ::: Unable to export the data.  Unable to create outputfile ("+fileName+")");
				return;
			}
			
			PrintWriter pw;
			try {
				pw = new PrintWriter(myFile);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("msHSActivityLogic->exportData ::: Unable to export the data.  Unable to write to outputfile "+ fileName);
				return;
			}
			
			StringBuffer outS = new StringBuffer();
			
			try {
				// put a quotation mark around each header
				for (int col=0;col<headersV.size();col++)
				{
					// Header names are wrapped in quotes but, unlike data values, are not escaped.
					String headS = StringUtil.scrub(headersV.elementAt(col).toString());
					if (col > 0) {
						outS.append(",");
					}
					outS.append("\""+headS+"\"");
				}
				
				// add carriage return and write the header line to the output
				outS.append("\r");
				pw.println(outS);
				outS = null;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("ATHLETIC EXPORT Problem writing out the header for file:  " +fileName);
			}
			outS = null;
			
			for (int recI=0;recI<exportdataV.size();recI++)
			{
				
				Vector exportrowsV = (Vector) exportdataV.elementAt(recI);
				
				outS = null;
				outS = new StringBuffer();
				
				for (int i=0; i<exportrowsV.size(); i++)
				{
					String valS = "";
					
					// check if the vector position is set
					try {
						// A slot left null throws here, is caught, and becomes an empty field.
						valS = exportrowsV.elementAt(i).toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					valS = (valS == null ? "" : valS.trim());
					
					// validateChars also trims the value and turns null into an empty string.
					valS = validateChars(valS);
					
					if (i > 0) {
						outS.append(",");
					}
					// Every field is wrapped in double quotes. validateChars has already turned
					// line breaks and tabs into spaces, so a field cannot split a line.
					// Embedded double quotes are doubled.
					outS.append("\""+valS.replace("\"", "\"\"")+"\"");
				}
				
				// add carriage return and write to the output buffer
				outS.append("\r");
				pw.println(outS);
				outS = null;
			} // end rec loop
				
			outS = null;
			
			try 
			{
				pw.flush();
				pw.close();
				pw = null;
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			try 
			{
				myFile.close();
				myFile = null;
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			try 
			{
				outPut = null;
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
											
			System.out.println("msHSActivityLogic->exportData ::: FINISHED EXPORTING DATA TO 'fileName':  ("+fileName+")");					
			System.out.println("msHSActivityLogic ->  JUST RAN VERSION " + getVersion() );
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	// replace new line, carriage return and tab chars with spaces
	private String validateChars(String changevalS) 
	{
		// Trimming happens before replacement, so line breaks inside the value become spaces while
		// leading and trailing ones are dropped.
		changevalS = (changevalS == null ? "" : changevalS.trim());
		if (changevalS.equals("")) 
		{
			return "";
		}
		
		String newstrS = changevalS;
		
		try 
		{
			newstrS = newstrS.replace('\n',' ');
			newstrS = newstrS.replace('\r',' ');
			newstrS = newstrS.replace('\t',' ');
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return newstrS;
	}
	
	private String getPhone(ResultSet recRS) 
	{
		// Tries seven number columns in this order: sthphone1, stghomeph1, stfhomeph1, stmhomeph1,
		// stgcellph1, stfcellph1, stmcellph1. The first non-empty one is used, preceded by its
		// companion column named without the trailing 1. If all are empty, the result is "".
		String phone = "";

		try {
			if (getValue("sthphone1",recRS) != null && !getValue("sthphone1",recRS).equals("")) 
			{
				// The companion value and the number are joined with no separator.
				phone = getValue("sthphone",recRS) + getValue("sthphone1",recRS);
			}
			else 
				if (getValue("stghomeph1",recRS) != null && !getValue("stghomeph1",recRS).equals(""))
				{
					phone = getValue("stghomeph",recRS) + getValue("stghomeph1",recRS);
				}		
				else
					if (getValue("stfhomeph1",recRS) != null && !getValue("stfhomeph1",recRS).equals(""))
					{
						phone = getValue("stfhomeph",recRS) + getValue("stfhomeph1",recRS);
					}					
				else
					if (getValue("stmhomeph1",recRS) != null && !getValue("stmhomeph1",recRS).equals(""))
					{
						phone = getValue("stmhomeph",recRS) + getValue("stmhomeph1",recRS);
					}							
				else
					if (getValue("stgcellph1",recRS) != null && !getValue("stgcellph1",recRS).equals(""))
					{
						phone = getValue("stgcellph",recRS) + getValue("stgcellph1",recRS);
					}							
				else
					if (getValue("stfcellph1",recRS) != null && !getValue("stfcellph1",recRS).equals(""))
					{
						phone = getValue("stfcellph",recRS) + getValue("stfcellph1",recRS);
					}							
				else
					if (getValue("stmcellph1",recRS) != null && !getValue("stmcellph1",recRS).equals(""))
					{
						phone = getValue("stmcellph",recRS) + getValue("stmcellph1",recRS);
					}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		return phone;
	}
	
	private  String getValue(String str, ResultSet genRs) {
		String tmp = "";
		try {
			// Uses the library's StringUtil rather than the TalveLio one imported above; any
			// failure, such as a missing column, prints a message and returns "".
			tmp = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(genRs.getString(str));
			tmp.replaceAll(",", " ");
		} catch (Exception e) {
			System.out.println("ATHLETIC EXPORT [ERROR] Unable to get : " + str);
		}
		return tmp;
	}
	
	// get the TGroup Desc from the course group #
	private String getTGroupDesc(String ingroupcdS) 
	{
		String tgroupS = "";
		
		try 
		{
			if (!ingroupcdS.equals("")) 
			{
				// A non-numeric code throws, is caught, and yields an empty subject.
				int grpI = Integer.parseInt(ingroupcdS);
				switch (grpI) 
				{
				case 1:
					tgroupS = "ENGLISH";
					break;
				case 2:
					tgroupS = "COMPUTER";
					break;
				case 3:
					tgroupS = "MATH";
					break;
				case 4:
					tgroupS = "SOCIAL STUDIES";
					break;
				case 5:
					tgroupS = "SCIENCE";
					break;
				case 6:
					tgroupS = "HEALTH PE";
					break;
				case 7:
					tgroupS = "FOREIGN LANG";
					break;
				case 8:
					tgroupS = "VOCATION CLASSES";
					break;
				case 9:
					tgroupS = "REGULAR CLASSES";
					break;
				// Codes outside 1 to 9 leave the subject empty.
				default:
					break;
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return tgroupS;
	}
	
	private String getGradingPeriodDesc(String semS, String trectypeS) 
	{
		// Final ("F") records are labelled "AY". Every other type, including an empty one, gets
		// "S" plus the period: period "2" gives "S2", and an empty period gives just "S".
		String descS = "AY";
		
		try {
			trectypeS  = (trectypeS == null ? "" : trectypeS.trim());
			
			if (!trectypeS.equals("F")) {
				
				descS = "S" + semS;
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return descS;
	}
	
	/*
	 * Converts the 0 - 5 number reference for ethnic into a letter, "U" when unknown
	 */
	private String convertRace(String raceS) 
	{
		// Codes are compared as scrubbed strings, so "00" or any other spelling falls through to
		// "U".
		String descS = "U";
		
		raceS = StringUtil.scrub(raceS);
		
		if (raceS.equals("0")) 
		{
			descS = "W";
		} else 
		if (raceS.equals("1")) 
		{
			descS = "B";
		} else 
		if (raceS.equals("2")) 
		{
			descS = "M";
		} else 
		if (raceS.equals("3")) 
		{
			descS = "A";
		} else 
		if (raceS.equals("4")) 
		{
			descS = "I";
		} else 
		if (raceS.equals("5")) 
		{
			descS = "A";
		}
		return descS;
	}
	
	private String convertHeight(String inchesS) 
	{
		String heightS = "";
		
		try 
		{
			if (!inchesS.equals("")) 
			{
				// Integer division makes feetF a whole number, so its text carries a decimal
				// point, for example "5.0"; the whole feet are taken from before that point and
				// the leftover inches recomputed. For 70: 70 / 12 = 5, giving "5.0", then 5 feet
				// and 70 - 60 = 10 inches, so 5'10". Non-numeric input leaves the result empty.
				int inchesI 	= Integer.parseInt(inchesS);
				float feetF 	= inchesI/12;
				String feetS 	= StringUtil.scrub(String.valueOf(feetF));
				int declocI 	= feetS.indexOf(".");
				if (declocI > -1) 
				{
					int feetI = Integer.parseInt(feetS.substring(0, declocI));
					int leftoverI = Integer.parseInt(inchesS) - (feetI * 12);
					heightS = String.valueOf(feetI) + "'" + String.valueOf(leftoverI) + '"';
				} else 
				{
					heightS = feetS + "'0\"";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return heightS;
	}
	
	/**
	 * Public. Slices by fixed positions, so "2021-08-16" gives "08/16/2021". Input shorter than
	 * eight characters throws, is caught, and yields "".
	 */
	public String getOutputDate(String convdateS) {
		String newdateS = "";
		
		try {
			if (!convdateS.equals("")) {
				String year = convdateS.substring(0,4);
				String month = convdateS.substring(5,7);
				String day = convdateS.substring(8);
				
				newdateS = month + "/" + day + "/" + year;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return newdateS;
	}
	
	private String calcEntryYear(String gdtocalcS, String curryrS, String stugdS) {
		String eyearS 	= "";
		
		try {
			int stugdI 	= Integer.parseInt(stugdS);
			
			// entry year must show as yyyy
			int startyrI = Integer.parseInt(curryrS.substring(2));
			// Counts back from the ending year: with "2324", grade "11" and target "7", 24 - (11 -
			// 7) = 20, giving "2020".
			startyrI = (startyrI - (stugdI - Integer.parseInt(gdtocalcS)));
			eyearS = "20" + String.valueOf(startyrI);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return eyearS;
	}

	// put course info into hash maps and return them in a PamsData
	private PamsData getCourseInfo(PCLDataLink dlink, String districtS, secAdd SA,boolean includeObsBool) 
	{
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		
		headV.addElement("coursesActiveBySchNameGdHM");
		headV.addElement("coursesActiveByNameGdHM");
		headV.addElement("coursesActiveByNameHM");
		headV.addElement("coursesInActiveBySchNameGdHM");
		headV.addElement("coursesInActiveByNameGdHM");
		headV.addElement("coursesInActiveByNameHM");
		
		HashMap coursesActiveBySchNameGdHM 		= new HashMap();
		HashMap coursesActiveByNameGdHM 	= new HashMap();
		HashMap coursesActiveByNameHM 				= new HashMap();
		HashMap coursesInActiveBySchNameGdHM 	= new HashMap();
		HashMap coursesInActiveByNameGdHM 	= new HashMap();
		HashMap coursesInActiveByNameHM 				= new HashMap();
		
		ResultSet coursesRS 							= null;
		PreparedStatement coursePS 						= null;
		 
		try 
		{
			// Courses with an empty or null district are read along with the district's own.
			String courseS = "select distinct cogdfrom,cocorlocal,cocredit,coschool,cocorcode,cocomm,cogroup from courses where (codistrict=? or codistrict is null or codistrict='') ";
			// startCron passes true, so obsolete-marked courses are read and then filed in the
			// inactive maps below.
			if (!includeObsBool) 
				courseS += " and (cocomm is null or cocomm not like '%O%') ";
			
			coursePS = dlink.prepareStatement(courseS,false);
			coursePS.setString(1,districtS);
			
			coursesRS = coursePS.executeQuery();
		} catch (Exception readcourseserr) 
		{
			System.out.println("ATHLETIC EXPORT exception readcourseserr is:  "+readcourseserr.toString());
		}
		try 
		{
			if (coursesRS != null) 
			{
				coursesRS.beforeFirst();
				
				String schS = "";
				String nameS = "";
				String gdS = "";
				String honorS = "";
				String stcodeS = "";
				String tgroupS = "";
				String creditS = "";
				
				// read the course records
				while(coursesRS.next()) 
				{
					// The credit is kept as stored, without scrubbing, and is normalised later by
					// formatCredit.
					creditS = coursesRS.getString("cocredit");
					schS = StringUtil.scrub(coursesRS.getString("coschool"));
					nameS = StringUtil.scrub(coursesRS.getString("cocorlocal"));
					gdS = StringUtil.scrub(coursesRS.getString("cogdfrom"));
					honorS = StringUtil.scrub(coursesRS.getString("cocomm"));
					stcodeS = StringUtil.scrub(coursesRS.getString("cocorcode"));
					tgroupS = StringUtil.scrub(coursesRS.getString("cogroup"));
					
					// A course without a group is filed under group "9", which getTGroupDesc turns
					// into "REGULAR CLASSES".
					if (tgroupS.equals("")) {
						tgroupS = "9";
					}
					if (!schS.equals("")) {
						// School and grade are zero-padded so the keys have a fixed shape: school
						// "5", course "ALG1" and grade "9" give the key "005ALG109".
						if (schS.length() < 3) {
							while (schS.length() < 3) {
								schS = "0" + schS;
							}
						}
					}
					if (!gdS.equals("")) {
						if (gdS.length() < 2) {
							gdS = "0" + gdS;
						}
					}
					
					Vector infoV = new Vector(1,1);
					infoV.addElement(stcodeS);
					infoV.addElement(tgroupS);
					infoV.addElement(creditS);
					
					// courses with an "O" in cocomm are inactive
					if (!honorS.contains("O")) {
						// Each course is filed under three keys, from most to least specific; when
						// several courses share a key, the one read last wins.
						coursesActiveBySchNameGdHM.put(schS + nameS + gdS,(Vector) infoV.clone());
						coursesActiveByNameGdHM.put(nameS + gdS,(Vector) infoV.clone());
						coursesActiveByNameHM.put(nameS,(Vector) infoV.clone());
					} else {
						coursesInActiveBySchNameGdHM.put(schS + nameS + gdS,(Vector) infoV.clone());
						coursesInActiveByNameGdHM.put(nameS + gdS,(Vector) infoV.clone());
						coursesInActiveByNameHM.put(nameS,(Vector) infoV.clone());
					}
					infoV = null;
				} // END while loop for records
				
				schS = null;
				nameS = null;
				gdS = null;
				honorS = null;
				stcodeS = null;
				tgroupS = null;
			}
		}catch (Exception e) 
		{  
			e.printStackTrace();				
		} // END remaining exceptions
		
		try {
			coursePS.close();
			coursePS = null;
			coursesRS.close();
			coursesRS = null;
		} catch (Exception e) {}
		
		try
		{
			rPD.set_HEADER((Vector) headV.clone());
			dataV.addElement(coursesActiveBySchNameGdHM);
			dataV.addElement(coursesActiveByNameGdHM);
			dataV.addElement(coursesActiveByNameHM);
			dataV.addElement(coursesInActiveBySchNameGdHM);
			dataV.addElement(coursesInActiveByNameGdHM);
			dataV.addElement(coursesInActiveByNameHM);
			// This row order must match the six casts in startCron.
			rPD.set_ROWS((Vector) dataV.clone());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		coursesActiveBySchNameGdHM = null;
		coursesActiveByNameGdHM = null;
		coursesActiveByNameHM = null;
		coursesInActiveBySchNameGdHM = null;
		coursesInActiveByNameGdHM = null;
		coursesInActiveByNameHM = null;
		
		return rPD;
	}
	
	private Vector getCourseRecordData(HashMap coursesActiveBySchNameGdHM, HashMap coursesActiveByNameGdHM, HashMap coursesActiveByNameHM,
									HashMap coursesInActiveBySchNameGdHM, HashMap coursesInActiveByNameGdHM, HashMap coursesInActiveByNameHM,
									String schS, String courseS, String cgdS, secAdd SA, boolean testObsBool) {
		Vector rV = new Vector(1,1);
		try {
			
			// Lookups go from most to least specific: school, name and grade; then school 700 with
			// name and grade; then name and grade; then name alone. At each level the active map
			// is tried before the inactive one. testObsBool gates the inactive maps at every level
			// except school 700. With no match, an empty vector is returned.
			if (coursesActiveBySchNameGdHM.containsKey(schS + courseS + cgdS)) {
				rV = (Vector) coursesActiveBySchNameGdHM.get(schS + courseS + cgdS);
			} else if (testObsBool && coursesInActiveBySchNameGdHM.containsKey(schS + courseS + cgdS)) {
				rV = (Vector) coursesInActiveBySchNameGdHM.get(schS + courseS + cgdS);
			} else if (coursesActiveBySchNameGdHM.containsKey("700" + courseS + cgdS)) {
				rV = (Vector) coursesActiveBySchNameGdHM.get("700" + courseS + cgdS);
			} else if (coursesInActiveBySchNameGdHM.containsKey("700" + courseS + cgdS)) {
				rV = (Vector) coursesInActiveBySchNameGdHM.get("700" + courseS + cgdS);
			} else if (coursesActiveByNameGdHM.containsKey(courseS + cgdS)) {
				rV = (Vector) coursesActiveByNameGdHM.get(courseS + cgdS);
			} else if (testObsBool && coursesInActiveByNameGdHM.containsKey(courseS + cgdS)) {
				rV = (Vector) coursesInActiveByNameGdHM.get(courseS + cgdS);
			} else if (coursesActiveByNameHM.containsKey(courseS)) {
				rV = (Vector) coursesActiveByNameHM.get(courseS);
			} else if (testObsBool && coursesInActiveByNameHM.containsKey(courseS)) {
				rV = (Vector) coursesInActiveByNameHM.get(courseS);
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (rV == null) {
			rV = new Vector(1,1);
		}
		
		return rV;
	}
	
	/*
	 * Ensure the credit is formatted correctly
	 */
	private String formatCredit(String increditS) {
		// "2" becomes "2.00", "" becomes "0.00", and "1.5" and "1.25" stay as given; with more
		// than two decimals the value is cut after the first one, so "0.3333" becomes "0.3".
		String formcredS = increditS;
		
		try {
			// get the amount to the right of the decimal
			if (!increditS.equals("")) {
				if (increditS.indexOf(".") > -1) {
					String leftovS = increditS.substring(increditS.indexOf(".")+1);
					if (leftovS.length() > 2) {
						formcredS = increditS.substring(0,increditS.indexOf(".")+2);
					}
				} else {
					formcredS = formcredS + ".00";
				}
			} else {
				formcredS = "0.00";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return formcredS;
	}
	
	/* 
	 * Get the school start date for the entry year passed in from the calendar dates
	 */
	private  String getCalStartDateForYear(String entryyrS, HashMap calendarHM) {
		String startdateS = "";
		
		try {
			// Turns a full entry year into a school-year key: "2022" gives "2122", whose stored
			// start date is reformatted. If the key is missing, the date defaults to August 1 of
			// the starting year, "08/01/2021".
			String secondyrpartS = entryyrS.substring(2);
			String firstyrpartS = String.valueOf(Integer.parseInt(secondyrpartS) - 1);
			if (firstyrpartS.length() < 2) {
				firstyrpartS = "0" + firstyrpartS;
			}
			
			String calyrS = firstyrpartS + secondyrpartS;
			if (calendarHM.containsKey(calyrS)) {
				String schoolbegindateS = (String) calendarHM.get(calyrS);
				
				if (!schoolbegindateS.equals("")) {
					startdateS = getOutputDate(schoolbegindateS);
				}
			} else {
				// default to August 1st
				startdateS = "08/01/20" + firstyrpartS;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return startdateS;
	}

/*
 * Gather and return the start of the school year for the current and 5 previous school years
 */
	private HashMap getSixCalendarYearsSDatesSch700(String startyearS,String distS, PCLDataLink dlink) 
	{
		HashMap datesHM = new HashMap();
		
		try 
		{
			// Only school 700's type 10 calendar is consulted, whatever school the student
			// attends, and only the first row for each year is used.
			String sqlS = "select distinct clschool,clstart from calendar where clyear=? and cldistrict=? and clschool='700' and cltype = '10'";
			PreparedStatement cPS = dlink.prepareStatement(sqlS,true);
			// The district is bound once; JDBC keeps parameter values across executions, so only
			// the year is re-bound on each pass.
			cPS.setString(2,distS);

			String secondyrpartS = startyearS.substring(2);
			
		// check the current and 5 previous years
			ResultSet cRS = null;
			// For "2324", pass 1 uses "2324" itself, pass 2 builds 22 and 23 into "2223", and so
			// on until pass 6 gives "1819". Years with no row, or with an empty start date, are
			// left out of the map.
			for (int yrI=1;yrI<7;yrI++) 
			{
				String calyrS = startyearS;
				if (yrI > 1) {
					String firstyrpartS = String.valueOf(Integer.parseInt(secondyrpartS) - yrI);
					if (firstyrpartS.length() < 2) {
						firstyrpartS = "0" + firstyrpartS;
					}
					
					String newsecondyrpartS = String.valueOf(Integer.parseInt(firstyrpartS) + 1);
					if (newsecondyrpartS.length() < 2) {
						newsecondyrpartS = "0" + newsecondyrpartS;
					}
					
					calyrS = firstyrpartS + newsecondyrpartS;
				}
				
				cPS.setString(1,calyrS);
				try {
					cRS = cPS.executeQuery();
					if (cRS != null) {
						if (cRS.first()) {
							String begindateS = StringUtil.scrub(cRS.getString("clstart")); 
							if (!begindateS.equals("")) {
								datesHM.put(calyrS,begindateS);
							}
						}
						
						cRS.close();
						cRS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			cPS.close();
			cPS = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return datesHM;
	}

	/*
	 * get the start & end dates based on the scheduleDate and/or scheduleType
	 */
	private String getTermDate(String termsS, String datetypeS, HashMap semDatesTypeHM, String schoolS, String gradeS, scGetSemDatesSchedTypeByGd semDates, 
										String yearS, PCLDataLink dlink, String districtS) 
	{
		// Reads from and to dates (F1 to F4, T1 to T4) for terms 1 to 4 out of the preloaded map.
		// A start request uses the first term of a comma list and an end request the last. Empty
		// results fall back to the school's calendar clstart or clend, and any date found is
		// reformatted to mm/dd/yyyy.
		String dateS = "";
		
		try 
		{
			schoolS 	= (schoolS == null ? "" : schoolS.trim());
			gradeS 		= (gradeS == null ? "" : gradeS.trim());
			// Pads the grade so that "8" becomes "08", the form compared with 8 below and replaced
			// by "09" in the fallback lookups.
			if (!gradeS.equals("")) 
			{
				if (gradeS.length() < 2) 
					gradeS = "0" + gradeS;
			}
			
			String sem1FdateS = "";
			String sem1TdateS = "";
			String sem2FdateS = "";
			String sem2TdateS = "";
			String sem3FdateS = "";
			String sem3TdateS = "";
			String sem4FdateS = "";
			String sem4TdateS = "";
			
			if (semDates == null) 
			{
				semDates	= new scGetSemDatesSchedTypeByGd();
			}
			// With an empty map all eight dates stay empty, so every request goes to the calendar
			// fallback.
			if (semDates != null && !semDatesTypeHM.isEmpty()) 
			{
				sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F1",yearS,schoolS,gradeS);
				sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T1",yearS,schoolS,gradeS);
				sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F2",yearS,schoolS,gradeS);
				sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T2",yearS,schoolS,gradeS);
				sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F3",yearS,schoolS,gradeS);
				sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T3",yearS,schoolS,gradeS);
				sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F4",yearS,schoolS,gradeS);
				sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T4",yearS,schoolS,gradeS);
				
				// grade 8 falls back to the grade 9 dates when none were found
				try 
				{
					if (sem1FdateS.equals("") && !gradeS.equals("") && (Integer.parseInt(gradeS) == 8)) 
					{
						sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F1",yearS,schoolS,"09");
					}
					if (sem1TdateS.equals("") && !gradeS.equals("") && (Integer.parseInt(gradeS) == 8)) 
					{
						sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T1", yearS, schoolS, "09");
					}
					
					if (sem2FdateS.equals("") && !gradeS.equals("") && (Integer.parseInt(gradeS) == 8)) 
					{
						sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F2",yearS,schoolS,"09");
					}
					if (sem2TdateS.equals("") && !gradeS.equals("") && (Integer.parseInt(gradeS) == 8)) 
					{
						sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T2",yearS,schoolS,"09");
					}
					
					
					if (sem3FdateS.equals("") && !gradeS.equals("") && (Integer.parseInt(gradeS) == 8)) 
					{
						sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F3",yearS,schoolS,"09");
					}
					if (sem3TdateS.equals("") && !gradeS.equals("") && (Integer.parseInt(gradeS) == 8)) 
					{
						sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T3",yearS,schoolS,"09");
					}
					
					
					if (sem4FdateS.equals("") && !gradeS.equals("") && (Integer.parseInt(gradeS) == 8)) 
					{
						sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F4",yearS,schoolS,"09");
					}
					if (sem4TdateS.equals("") && !gradeS.equals("") && (Integer.parseInt(gradeS) == 8)) 
					{
						sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T4",yearS,schoolS,"09");
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			// term may have a , in the field check both positions
			if (!termsS.equals(""))
			{
				// For "S1,S2" the start request reads the S1 from date; both the "S1" and "1"
				// spellings are accepted. Any other term text leaves the date empty and triggers
				// the calendar fallback.
				if (datetypeS.equals("start")) 
				{
					String semS = termsS;
					if (semS.contains(",")) 
					{
						semS = semS.substring(0,semS.indexOf(",",0));
						semS = semS.trim();
					}
					
					if (semS.equals("S1") || semS.equals("1")) 
					{
						dateS = sem1FdateS;
					} else 
					if (semS.equals("S2") || semS.equals("2")) 
					{
						dateS = sem2FdateS;
					} else 
					if (semS.equals("S3") || semS.equals("3")) 
					{
						dateS = sem3FdateS;
					} else 
					if (semS.equals("S4") || semS.equals("4")) 
					{
						dateS = sem4FdateS;
					}
					dateS = StringUtil.scrub(dateS);
					if (dateS.equals("")) 
					{
						try {
							districtS 	= (districtS == null ? "" : districtS.trim());
							System.out.println("MS HS ACTIVITY TERM START DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  (" + yearS + "), districtS:  ("+ districtS + "), school:  (" + schoolS + "), grade:  ("+ gradeS + "), termsS:  ("+ termsS + ")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							// The calendar fallback uses only year, district and school, so the
							// date returned here does not depend on the grade.
							dateS = cal.getCalendarType10Element(yearS, districtS, schoolS, "clstart", false);
							cal = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (datetypeS.equals("end")) 
				{
					String semS = termsS;
					
					// use the last term of a comma separated list
					if (semS.contains(",")) 
					{
						// For "S1,S2" the end request uses "S2", the last token.
						PCLPamsTokenizer tok = new PCLPamsTokenizer(semS, ",");
						
						while (tok.hasMoreTokens())
						{
							semS = tok.nextToken();
						}
						tok = null;
						
						semS = StringUtil.scrub(semS);
					}
					
					if (semS.equals("S1") || semS.equals("1")) 
					{
						dateS = sem1TdateS;
					} else 
					if (semS.equals("S2") || semS.equals("2")) 
					{
						dateS = sem2TdateS;
					} else 
					if (semS.equals("S3") || semS.equals("3")) 
					{
						dateS = sem3TdateS;
					} else 
					if (semS.equals("S4") || semS.equals("4")) 
					{
						dateS = sem4TdateS;
					}
					dateS = StringUtil.scrub(dateS);
					if (dateS.equals("")) 
					{
						try 
						{
							districtS 	= (districtS == null ? "" : districtS.trim());
							System.out.println("ATHLETIC EXPORT EXPORT TERM END DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  (" + yearS + "), districtS:  ("+ districtS + "), school:  (" + schoolS + "), grade:  ("+ gradeS + "), termsS:  ("+ termsS + ")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							dateS = cal.getCalendarType10Element(yearS, districtS, schoolS, "clend", false);
							cal = null;
						} catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			if (!dateS.equals("")) 
			{
				// Reformats by position, so "2023-01-13" becomes "01/13/2023"; map and calendar
				// dates both pass through here, so both need the yyyy-mm-dd layout.
				dateS = dateS.substring(5,7) + "/" + dateS.substring(8) + "/" + dateS.substring(0,4);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return dateS;
	}
	
	/**
	 * Printed at the start of makeCalls and again when exportFile finishes.
	 */
	public String getVersion() {
		return "02.26.16.1 dev";
	}
	
}
