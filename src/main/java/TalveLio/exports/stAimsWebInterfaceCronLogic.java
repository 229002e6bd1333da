/*
 * Builds a tab-delimited roster text file for one district from student, schedule, staff,
 * code-store and special-education data, in one of two column layouts chosen by the "plusversion"
 * web option. buildExportAimsWebRecords drives the whole run. It reads options through
 * getWebOptionValues, or falls back to a config file, and names the output file. It fetches
 * students with readStuRecords and gathers school names, staff emails and school levels into maps.
 * It then turns each student row into a Vector of column values aligned to the header from
 * buildHeaderVector. exportData writes the header (via buildHeaderRow) and the tab-joined rows;
 * truncFormatValue caps column widths and convertCodeToDesc turns exceptionality codes into the
 * descriptions that drive the disability flags.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declares no fields, so all working state lives in the locals of buildExportAimsWebRecords and
 * separate calls do not share anything.
 */
public class stAimsWebInterfaceCronLogic {

	public stAimsWebInterfaceCronLogic() throws Exception {

	}

	/**
	 * Entry point for one district. If pcdlink is null, a link is built from conn, and conn is
	 * also handed directly to the year, sped, code-store and 504 helpers. activeOnlyBool adds a
	 * calendar join that keeps only currently enrolled students. indistrictS picks the weboptions
	 * rows and filters students. The method returns without writing anything when no export path
	 * can be found or when no student rows come back.
	 */
	public void buildExportAimsWebRecords(PCLDataLink pcdlink,Connection conn,
			boolean activeOnlyBool, String indistrictS)  throws Exception  {

		//A value of true keeps the code from executing sped calls for each student and
		//diagnosing if they have an IEP of any kind.
		boolean fastRunBool = false;
		System.out.println("in stAimsWebInterfaceCronLogic-->buildExportAimsWebRecords  version:  (09.20.17.1 ABC)     "
		+"fastRunBool IS: (" + fastRunBool + ")");

		// When true, plus-version rows outside districts 001 and 009 log a line each time the
		// course-name rewrite is skipped.
		boolean debugBool=true;
		isInCodeStore inSpec=null;
		isInCodeStore inLunch=null;
		PCLDataLink dlink=pcdlink;

		boolean plusVersionBool=false;

			try { //TRY TO SET DLINK
				// A failure here is only printed, and later calls on a null dlink then throw out
				// of the method.
				if(dlink==null) {
					dlink = new PCLDataLink(conn);
				}//if(dlink==null) {
			} catch(Exception setdl){
				setdl.printStackTrace();
			}//try { //TRY TO SET DLINK


			//*****************************************************
			//GET DATA FOR WEBOPTIONS
			String schoolYearS = "";
			String schoolDistrictS = indistrictS;
			String schoolListS = "";
			String customeridS = "";
			String exportpathS = "";
			String gdlistS = "";
			String teauseremailS = "";
			String stripfromemailS = "";
			String expiredateendS = "";
			// Map of parameter name to value for this district; any key that is absent leaves its
			// variable at the empty default.
			HashMap optsHM = getWebOptionValues(schoolDistrictS, dlink);
			if(optsHM == null) { optsHM = new HashMap(); }
			try { //TRY 
				if(!optsHM.isEmpty()) {
					if(optsHM.containsKey("exportpath")) {
						exportpathS = StringUtil.scrub((String) optsHM.get("exportpath"));
					}
					if(optsHM.containsKey("expiredateend")) {
						expiredateendS = StringUtil.scrub((String) optsHM.get("expiredateend"));
					}
					if(optsHM.containsKey("customerid")) {
						customeridS = StringUtil.scrub((String) optsHM.get("customerid"));
					}
					if(optsHM.containsKey("plusversion")) {
						// Boolean.parseBoolean yields true only for the text "true" in any letter
						// case; anything else selects the original layout.
						plusVersionBool = Boolean.parseBoolean(StringUtil.scrub((String) optsHM.get("plusversion")));
					}
					if(optsHM.containsKey("stugrades")) {
						gdlistS = StringUtil.scrub((String) optsHM.get("stugrades"));
						if(!gdlistS.equals("")) {
							// The formatted grade list is pasted verbatim into the "stgrade in
							// (...)" clause of readStuRecords, so it must already be a valid SQL
							// list.
							gdlistS = StringUtil.formatCSV(gdlistS);
						}
					}//if(optsHM.containsKey("
					if(optsHM.containsKey("schoollist")) {
						schoolListS = StringUtil.scrub((String) optsHM.get("schoollist"));
						if(!schoolListS.equals("")) {
							schoolListS = StringUtil.formatCSV(schoolListS);
						}
					}//if(optsHM.containsKey("
					if(optsHM.containsKey("teauseremail")) {
						teauseremailS = StringUtil.scrub((String) optsHM.get("teauseremail"));
					}
					if(optsHM.containsKey("stripfromemail")) {
						stripfromemailS = StringUtil.scrub((String) optsHM.get("stripfromemail"));
					}

					// Normalises the two values that decide whether the export runs and what
					// customer id is written.
					exportpathS = ((exportpathS == null)?"":exportpathS.trim());
					customeridS = ((customeridS == null)?"":customeridS.trim());
				}//if(!optsHM.isEmpty()) {
			} catch(Exception e) {
				e.printStackTrace();
			}//try
			// The config file is consulted only when the district has no weboptions rows at all;
			// if options exist but lack exportpath, the method returns at the next check.
			if(exportpathS.equals("") && optsHM.isEmpty()) { // START NO WEB OPTIONS, READ CONFIG FILE
				try {
					try {
						// The first line of the file is taken as the export directory and the
						// second as the customer id; readLine returns null at end of file, which
						// the null checks below turn into "".
						FileReader tfr = new FileReader("/usr/local/java/aimsweb.config");
						BufferedReader tbr = new BufferedReader(tfr);
						exportpathS=tbr.readLine();
						customeridS=tbr.readLine();
						tbr=null;
						tfr=null;
					} catch(Exception e) {
						System.out.println("ERROR IN Aims Web Export:  No weboptions were found and not config file export path found");
						e.printStackTrace();
						exportpathS="";
					}

					exportpathS = ((exportpathS == null)?"":exportpathS.trim());
					customeridS = ((customeridS == null)?"":customeridS.trim());

				} catch(Exception e){
					e.printStackTrace();
				}
			} //END NO WEB OPTIONS


			// With no export path, no file can be named, so nothing is written.
			if(exportpathS.equals("")) {
				return;
			}//if(exportpathS.equals("")) {

			// A fixed default customer id is used when neither the options nor the config file
			// supply one.
			if(customeridS.equals("")) {
				customeridS = "999999";
			}//if(customeridS.equals("")) {

			//**************************************************************
			//**************************************************************
			//GET CURR DATE && BUILD FILE NAME
			String fileName = exportpathS;
			// Guarantees a separator between the directory and the file name, so "/out" and
			// "/out/" both give "/out/aimsweb_...".
			if(!fileName.endsWith("/")) {
				fileName = (fileName + "/");
			}//if(!fileName.endsWith("/")) {
			fileName = (fileName + "aimsweb_");
			String tcurrDateS="";
			try {
				Calendar cal = Calendar.getInstance(TimeZone.getDefault());
				// The name takes the pattern aimsweb_MM_dd_yyyy.txt in the default time zone, so a
				// second run on the same day replaces the earlier file.
				SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_yyyy");
				sdf.setTimeZone(TimeZone.getDefault());
				tcurrDateS=sdf.format(cal.getTime());
			} catch(Exception getcurrdateforexport){
				getcurrdateforexport.printStackTrace();
			}//try {
			tcurrDateS = ((tcurrDateS == null)?"":tcurrDateS.trim());
			fileName = (fileName + tcurrDateS);
			fileName = (fileName + ".txt");
			fileName = fileName.trim();

			//**************************************************************
			//GET SCHOOL YEAR
			try { // try {
				// schoolYearS is later cut as two two-digit halves for outyearS and used as the
				// year parameter of every query.
				getCurrYear gy=new getCurrYear(conn);
					schoolYearS=gy.getDate();
				gy=null;
			} catch(Exception getyr){
				getyr.printStackTrace();
			}//try { // try {
			schoolYearS = ((schoolYearS == null)?"":schoolYearS.trim());

			//**************************************************************
			//READ STU0001
			boolean excludespedBool = false;
			boolean spedonlyBool = false;
			// Returns null on a query error or when no rows match; otherwise the cursor has
			// already been moved by first().
			ResultSet stu0001RS =
					readStuRecords(activeOnlyBool, schoolYearS, dlink, gdlistS, plusVersionBool, schoolDistrictS, schoolListS);

			try { //READ ALL STUDENTS, IF NONE RETURN
				if(stu0001RS == null) {
					return;
				}//if(stu0001RS == null) {
				// first() and the later beforeFirst() both need a scrollable result set.
				if(!stu0001RS.first()) {
					return;
				}//if(!stu0001RS.first()) {
			} catch(Exception e){
				e.printStackTrace();
				return;
			}//try { //READ ALL STUDENTS, IF NONE RETURN


			//GET ETHNIC CODES FROM 'MANDATES FILE'
			HashMap ethnicHM = new HashMap();
			try { //TRY 'MAN'
				manReader mr = new manReader();
					// Each non-blank line is split at its first space: a line "X Some Text" maps
					// key "X" to "Some Text". Lines without a space are skipped, and a failure
					// leaves the map empty, so such codes later export as "Unknown".
					Vector tmpV=mr.getVector("ethnic2010"); //LOAD ETHNICITIES
				mr=null;
				if(tmpV == null) { tmpV = new Vector(1,1); }
				for(int tI=0; tI < tmpV.size(); tI++) {
					String lineS = tmpV.elementAt(tI).toString();
					lineS = ((lineS == null)?"":lineS.trim());
					if(!lineS.equals("")) {
						int spclocI = lineS.indexOf(" ",0);
						if(spclocI > -1) {
							String codeS = lineS.substring(0,spclocI);
							String descS = lineS.substring(spclocI);
							codeS = codeS.trim();
							descS = descS.trim();
							ethnicHM.put(codeS,descS);
						} //if(spclocI > -1) {
					} //if(!lineS.equals("")) {
				}//for(int tI=0; tI < tmpV.size(); tI++) {
				tmpV=null;
			} catch(Exception geteth) {
				geteth.printStackTrace();
			}//try { //GET ETHNIC CODES FROM 'MANDATES FILE'

			// Holds school numbers without the district prefix; buildSchoolLevels uses it to build
			// the level map.
			Vector schoolsV = new Vector(1,1);

			//***************************************************************
			//BUILD IEP VECTORS(START)
			Vector jspedcodeselV = new Vector(1,1);
			Vector spedcodeselV = new Vector(1,1);
			int defschNdxI=-1;
			//BUILD IEP VECTORS(END)
			//***************************************************************


			//***************************************************************
			//GET HEADER REC
			Vector stuRptinfoV = buildHeaderVector(plusVersionBool);


			//DEFAULT SPED EXCEPTION CODES TO SKIP
			Vector defskipspedcodesV = new Vector(1,1);
				defskipspedcodesV.addElement("GT");
				defskipspedcodesV.addElement("24");
				defskipspedcodesV.addElement("27");
				defskipspedcodesV.addElement("32");
				defskipspedcodesV.addElement("33");
				defskipspedcodesV.addElement("34");
				defskipspedcodesV.addElement("99");



			// Keys are the three-digit district followed by the three-digit school, for example
			// "009012"; an empty school number asks for every school of the district.
			HashMap schnamesHM = getSchNamesHM(schoolYearS,schoolDistrictS,"",dlink); //GET SCHOOL NAMES

			HashMap emailsHM = new HashMap();
			// Only the original layout looks teachers up by name; the plus layout takes the
			// teacher email from the student query.
			if(!plusVersionBool) {
				emailsHM = getPinfoEmail(dlink,schoolDistrictS);
			}//if(!plusVersionBool) {


			try {
				Iterator sIT = schnamesHM.keySet().iterator();
				while(sIT.hasNext()) {
					// Cuts off as many leading characters as the district string has, leaving the
					// school part of each key.
					String schS = StringUtil.scrub(sIT.next().toString()).substring(schoolDistrictS.length());
					if(!schoolsV.contains(schS)) {
						schoolsV.addElement(schS);
					}//if(!schoolsV
				}//while(sIT.hasNext()) {
			} catch(Exception e){
				e.printStackTrace();
			}//try {
			//***************************************************************
			//BUILD EXPORT DATA
			if(stu0001RS != null) {
				isSped mysped=null;
				String distnameS="";
				String schnameS="";
				String lastdistS="";
				String lastschS="";

				Vector stusV = new Vector(1,1);

				is504 isStu504=null;
				// All three helpers are created once and reused for every student row.
				if(!fastRunBool) {
					mysped=new isSped(new java.util.Date(),conn);
					inSpec=new isInCodeStore(new java.util.Date(),conn,schoolDistrictS,"SPEC","");
					inLunch=new isInCodeStore(new java.util.Date(),conn,schoolDistrictS,"LUNCH","");
				}

				//Get school levels (ELEM, MS, HS)
				HashMap schlevelsHM = new HashMap();
				try {
					// School levels feed the SchoolLevel column, so only the plus layout needs
					// them.
					if(plusVersionBool) {
						schlevelsHM = buildSchoolLevels(dlink,schoolDistrictS,schoolYearS,schoolsV);
					}//if(plusVersionBool) {
				} catch(Exception e){
					e.printStackTrace();
				}//try {

				// The first two and last two digits of the school year each get "20" in front, so
				// "YYZZ" becomes "20YY-20ZZ", nine characters.
				String outyearS = truncFormatValue( ( ("20" + schoolYearS.substring(0,2)) + "-" + ("20" + schoolYearS.substring(2)) ) , 9);

				String defldateS = "";
				// When set, this date replaces every student's exit date in the plus layout.
				if(!expiredateendS.equals("")) {
					defldateS = buildContExpireDate(schoolYearS, expiredateendS);
				}//if(!expiredateendS.equals("")) {

				// Rewinds the cursor, because the checks above and in readStuRecords left it on
				// the first row.
				stu0001RS.beforeFirst();
				while(stu0001RS.next()) { //LOOP STU0001 RECORDS
					String stugdS = StringUtil.scrub(stu0001RS.getString("stgrade"));
					String hroomS = StringUtil.scrub(stu0001RS.getString("sthomeroom"));
					String languageS = StringUtil.scrub(stu0001RS.getString("stlanguagecode"));
					// The query has already formatted the birth date as MM/DD/YYYY, which
					// getStudentAge and the DOB column rely on.
					String dobS = StringUtil.scrub(stu0001RS.getString("stbirthdate")); //MM/DD/YYYY
					String distS = StringUtil.scrub(stu0001RS.getString("stdistrict"));
					String schS = StringUtil.scrub(stu0001RS.getString("stschool"));
					String sidnoS = StringUtil.scrub(stu0001RS.getString("stsidno"));
					String fnameS = StringUtil.scrub(stu0001RS.getString("stfname"));
					String mnameS = StringUtil.scrub(stu0001RS.getString("stmidname"));
					String lnameS = StringUtil.scrub(stu0001RS.getString("stlname"));
					String gendS = StringUtil.scrub(stu0001RS.getString("stgender")); //M,F,
					String femailS = StringUtil.scrub(stu0001RS.getString("stfemail"));
					String memailS = StringUtil.scrub(stu0001RS.getString("stmemail"));
					String gemailS = StringUtil.scrub(stu0001RS.getString("stgemail"));
					String ethnicityS = StringUtil.scrub(stu0001RS.getString("stethnic"));

					String tlnameS = "";
					String tfnameS = "";
					String tmnameS = "";

					String stuemailS = "";

					//DEFAULT THESE VALUES, GET OVER-RIDDEN DEPENDING ON SCHOOL/STU VALUES
					String servicecodeS = "General Ed";
					String gifttalentedS = "No";
					String section504S = "No";
					String eslS = "No";

					// Left-pads to three digits, so "5" becomes "005", matching the keys in
					// schnamesHM and schlevelsHM.
					if((!schS.equals("")) && schS.length() < 3) {
						do {
							schS = "0" + schS;
						} while(schS.length() < 3);
					} //if((!schS.equals("")) && schS.length() < 3) {

					// The original layout pads single-digit grades, so "5" becomes "05"; "0"
					// becomes "00" and is caught by the kindergarten branch below.
					if((!plusVersionBool) && (!stugdS.equals("")) && (stugdS.length() < 2)) {
						stugdS = "0" + stugdS;
					} //if((!plusVersionBool) && (!stugdS.equals("")) && (stugdS.length() < 2)) {
					// Grade -1 is named by age: age 3, 4 or 5 gives a preschool label ("P3" to
					// "P5" in the plus layout), and any other age leaves "-1" unchanged.
					if(stugdS.equals("-1")) {
						String stuageS = getStudentAge(dobS);
						if(stuageS.equals("3")) {
							stugdS = "Preschool Age 3";
							if(plusVersionBool) { stugdS = "P3"; }
						} else if(stuageS.equals("4")) {
							stugdS = "Preschool Age 4";
							if(plusVersionBool) { stugdS = "P4"; }
						} else if(stuageS.equals("5")) {
							stugdS = "Preschool Age 5";
							if(plusVersionBool) { stugdS = "P5"; }
						}//if(stuageS.equals("3")
					} else if(stugdS.equals("00") || stugdS.equals("0") ) {
						stugdS = "Kindergarten";
						if(plusVersionBool) { stugdS = "K"; }
					} else { //ELSE
						// The plus layout drops leading zeros, so "05" becomes "5"; a non-numeric
						// grade is printed and kept as is.
						if(plusVersionBool) {
							try{
								stugdS = String.valueOf(Integer.parseInt(stugdS));
							} catch(Exception e){ e.printStackTrace(); }
						}//if(plusVersionBool) {
					} //if(stugdS.equals("-1")) {


					// Pads the district the same way as the school so that the name-map keys
					// match.
					if((!distS.equals("")) && distS.length() < 3) {
						do {
							distS = "0" + distS;
						} while(distS.length() < 3);
					} //if((!distS.equals("")) && distS.length() < 3) {
					// Rows come ordered by school, so the name maps are consulted only when the
					// district or school changes from the previous row. The entry under school
					// number 700 supplies the district name column.
					if(!distS.equals(lastdistS)) {
						distnameS = getschname(distS,"700" ,schnamesHM);
					} //if(!distS.equals(lastdistS)) {
					lastdistS = distS;
					if(!schS.equals(lastschS)) {
						schnameS = getschname(distS,schS ,schnamesHM);
					} //if(!schS.equals(lastschS)) {
					lastschS = schS;


					// Homeroom text is read as last, first and middle name after commas are
					// removed and the text is uppercased: "LAST, FIRST M" gives tl=LAST, tf=FIRST,
					// tm=M. Tokens after the third are ignored.
					if(!hroomS.equals("")) { //START: hroom
							String hroomdS = hroomS.replaceAll(",","");
							hroomdS = hroomdS.toUpperCase();
							StringTokenizer hroomtok = new StringTokenizer(hroomdS);
							int cI = 0;
							do {
								cI = cI + 1;
								String valS = StringUtil.scrub(hroomtok.nextToken(" "));
								if(cI==1) {
										tlnameS = valS;
									} else if(cI==2) {
										tfnameS = valS;
									} else if(cI==3) {
										tmnameS = valS;
									}
							} while(hroomtok.hasMoreTokens());
						} //if(!hroomS.equals("")) { //START: hroom

					// The original layout keeps only the first character, so an empty gender
					// exports as "U".
					if(gendS.equals(""))
						gendS="Unknown";


					//GET ETHNICITY
						if(ethnicityS.equals("0")) {
							ethnicityS = "White";
						} else if(ethnicityS.equals("1")) {
							ethnicityS = "African American";
						} else if(ethnicityS.equals("2")) {
							ethnicityS = "Hispanic";
						} else if(ethnicityS.equals("3")) {
							ethnicityS = "Asian";
						} else if(ethnicityS.equals("4")) {
							ethnicityS = "American Indian";
						}else if(ethnicityS.equals("5")) {
							ethnicityS = "Pacific Islander";
						}else {
							// Codes 0 to 5 are mapped by the chain above; any other code is looked
							// up in the mandates map, and a code missing from that map becomes
							// "Unknown".
							try {
								if(ethnicHM.containsKey(ethnicityS)) {
									ethnicityS = ethnicHM.get(ethnicityS).toString();
									ethnicityS = ((ethnicityS == null)?"":ethnicityS.trim());
								} else {
									ethnicityS = "Unknown";
								}//if(ethnicHM.containsKey(ethnicityS)) {
							} catch(Exception geteth) {
								geteth.printStackTrace();
							}//
						} //if(ethnicityS.equals("0")) {


					//GET LUNCH STATUS
					String lunchS = "";
					// Without a lunch code store, the code stays empty and the student is exported
					// with lunch status None.
					if(inLunch != null) {
						lunchS = StringUtil.scrub(inLunch.getCode(sidnoS));
					}//if(inLunch != null) {
						if(lunchS.equals("LU1")) {
							lunchS = "Free";
						} else if(lunchS.equals("LU2")) {
							lunchS = "Reduced";
						} else {
							lunchS = "None";
						} //if(lunchS.equals("LU1")

						// The student email column takes the first non-empty of stfemail, stmemail
						// and stgemail, in that order.
						if(!femailS.equals("")) {
							stuemailS = femailS;
						} else if(!memailS.equals("")) {
							stuemailS = memailS;
						} else if(!gemailS.equals("")) {
							stuemailS = gemailS;
						}//if(femailS.equals


						boolean isspededB=false;

						String specS="";

						//GET SPEC CODES FROM IS_IN_CODE
						if(inSpec != null) {
							specS = inSpec.getCodes(sidnoS);
						}//if(inSpec != null) {

						// Special Ed wins over Title I: a student in sped who also has PO1 is
						// reported as Special Ed.
						if(mysped != null && mysped.isSpedStudent(sidnoS)) {
							servicecodeS = "Special Ed";
							isspededB=true;
						} else if(specS.contains("PO1")) {
							servicecodeS = "Title I";
						}//if(mysped != null && mysped.isSpedStudent(sidnoS)) {

						//CHECK SECTION 504
						try {
							// A new is504 is built for each student row on dlink's connection; a
							// failure only prints and leaves the flag at "No".
							isStu504 = new is504(new java.util.Date(),dlink.getConnection(),sidnoS,schoolDistrictS);
							if(isStu504.is504(sidnoS)) {
								section504S = "Yes";
							}//if(isStu504.is504(sidnoS)) {
							isStu504=null;
						} catch(Exception e) {
							e.printStackTrace();
						}
						if(mysped != null) {
							if(mysped.isGiftedTalented(sidnoS)) {
								gifttalentedS = "Yes";
							}//if(mysped.isGiftedTalented
						}//mysped
						// Any language code other than empty or "034" marks the student as ESL.
						if((!languageS.equals("")) && (!languageS.equals("034"))) {
								eslS = "Yes";
							}//if(!languageS.equals("034")) {

						if(eslS.equals("Yes")) {
							//ESL (Y/N)
						} else {
							eslS = "No";
						} //if(eslS.equals("Yes")) {


						//HANDLE SPEC INFO
						boolean oktoprocB = true; //SPED/GEN Ed OPTION
						// Runs only when one of the two filter flags is set. A student counts as
						// sped when the text after the first space of the exceptionality contains
						// an entry of jspedcodeselV, or when specS equals an entry of
						// spedcodeselV. Sped students are then dropped under excludespedBool, and
						// non-sped students under spedonlyBool.
						if((spedonlyBool) || (excludespedBool)) {

							String spedcdS = "" ;
							if(isspededB) {
								String spedcd2S = "";
								if ( mysped != null ) {
									spedcd2S = StringUtil.scrub(mysped.getSpedStudentExcept(sidnoS));
								}//
								// Keeps everything from the first space onward, so "11 LEARN"
								// becomes " LEARN", the text then searched for selected codes.
								if(spedcd2S.indexOf(" ",0) > -1) {
									spedcd2S = spedcd2S.substring(spedcd2S.indexOf(" ",0));
							 	} //if(spedcd2S.indexOf(" ",0) > -1) {

									if(!spedcd2S.equals("")) {
											spedcdS = spedcd2S;
									}//if(!spedcd2S.equals("")) {
							} //if(isspededB) {

							if(isspededB && spedcdS.equals("")) {
								isspededB=false;
							} //if(isspededB && spedcdS.equals("")) {

							if(isspededB) {
								isspededB=false;
								for(int i=0; i < jspedcodeselV.size(); i++) {
									if(spedcdS.indexOf(jspedcodeselV.elementAt(i).toString()) > -1) {
										isspededB=true;
										break;
									}//if(spedcdS.indexOf(jspedcodeselV.elementAt(i).toString()) > -1) {
								}//for(int i=0; i < jspedcodeselV.size(); i++) {
							} //if(isspededB) {

							if((!isspededB) && spedcodeselV.contains(specS)) {
								isspededB=true;
							}//if(spedcodeselV.contains(specS)) {

							oktoprocB=true;
							if(isspededB) {
								if(excludespedBool) {
									oktoprocB=false;
								}//if(excludespedBool) {
							} else {
								if(spedonlyBool) {
									oktoprocB=false;
								}//if(spedonlyBool) {
							} //if(isspededB) {

						} //						if((spedonlyBool) || (excludespedBool)) {

						// Students that fail the sped filter get no row; every other student adds
						// exactly one column vector to stusV.
						if(oktoprocB) { //START: outputs

								String emailS = "";
								Vector colsV = new Vector(1,1);

								if(!plusVersionBool) { //START: if(!plusVersionBool)


									try {
										// The key is the homeroom last name plus first name, both
										// uppercased, so the lookup only hits when the
										// personalinfo names match the homeroom text in case and
										// spelling.
										if(!emailsHM.isEmpty()) {
											if(emailsHM.containsKey(tlnameS + tfnameS)) {
												emailS = StringUtil.scrub(emailsHM.get(tlnameS + tfnameS).toString());
											}//if(emailsHM.containsKey(tlnameS + tfnameS)) {
										}//	if(!emailsHM.isEmpty()) {
									} catch(Exception getmail) {
										getmail.printStackTrace();
									}//try {



										// Twenty-nine columns in header order: CustomerID through
										// SummerSchool, with blanks for teacher title and phone,
										// EnrollmentGrade, IDEA and the last four flags.
										colsV.addElement( truncFormatValue(customeridS,32) );
										colsV.addElement( truncFormatValue(distnameS,60) );
										colsV.addElement( truncFormatValue(schnameS,60) );
										colsV.addElement( truncFormatValue(tfnameS,30) );
										colsV.addElement( truncFormatValue(tmnameS,30) );
										colsV.addElement( truncFormatValue(tlnameS,50) );
										colsV.addElement( truncFormatValue("",30) );
										colsV.addElement( truncFormatValue("",30) );
										colsV.addElement( truncFormatValue(emailS,50) );
										colsV.addElement( truncFormatValue(fnameS,30) );
										colsV.addElement( truncFormatValue(mnameS,30) );
										colsV.addElement( truncFormatValue(lnameS,50) );
										colsV.addElement( truncFormatValue(sidnoS,50) );
										colsV.addElement( truncFormatValue(stuemailS,50) );
										colsV.addElement( truncFormatValue(stugdS,0) );
										colsV.addElement( truncFormatValue("",0) );
										// A width of 1 keeps the first character, so "Unknown"
										// becomes "U" and "M" stays "M".
										colsV.addElement( truncFormatValue(gendS,1) );
										colsV.addElement( truncFormatValue(dobS,10) );
										colsV.addElement( truncFormatValue(lunchS,0) );
										colsV.addElement( truncFormatValue(servicecodeS,0) );
										colsV.addElement( truncFormatValue(ethnicityS,0) );
										colsV.addElement( truncFormatValue("",0) );
										// The width of 1 also turns the "Yes"/"No" values of ESL,
										// 504 and gifted into "Y"/"N".
										colsV.addElement( truncFormatValue(eslS,1) );
										colsV.addElement( truncFormatValue(section504S,1) );
										colsV.addElement( truncFormatValue(gifttalentedS,1) );
										colsV.addElement( truncFormatValue("",1) );
										colsV.addElement( truncFormatValue("",1) );
										colsV.addElement( truncFormatValue("",1) );
										colsV.addElement( truncFormatValue("",1) );


										// Fills the monthly score, GOM and Year headers with
										// blanks: 49 header names minus 29 values gives 20 empty
										// columns.
										int colssizeI = colsV.size();
										for(int cI = 0; cI < stuRptinfoV.size() - colssizeI; cI++) {
											colsV.addElement( truncFormatValue("",0) ); //EMPTY COLUMN
										} //for(int cI = 0; cI < stuRptinfoV.size() - colssizeI; cI++) {
								} else { //END: if(!plusVersionBool)

									//WE HAVE PLUSVERSION SO BUILD OUTPUT
									//GET SCHOOL LEVEL (ELEM, MS, HS)
									String schlevelS = "";
									try {
										// The key is the three-digit school number, which matches
										// the school list derived from schnamesHM when the
										// district code is three characters long.
										if(schlevelsHM.containsKey(schS)) {
											schlevelS = StringUtil.scrub((String)schlevelsHM.get(schS));
										}//if(schlevelsHM.containsKey(schS)
									} catch(Exception e){
										e.printStackTrace();
									}//try {
									String stuedateS = StringUtil.scrub(stu0001RS.getString("stedate"));
									String stuldateS = StringUtil.scrub(stu0001RS.getString("stldate"));

									try{
										// A configured end date replaces the exit date from
										// stu0001 for every student.
										if(!defldateS.equals("")) {
											stuldateS = defldateS;
										}//if(!defldateS.equals("")) {
									}catch(Exception e){
										e.printStackTrace();
									}

									// peemail is the first non-empty email of type 02 on the
									// teacher's personalinfo row, chosen in the SQL.
									emailS = StringUtil.scrub(stu0001RS.getString("peemail"));

									String sectionS = StringUtil.scrub(stu0001RS.getString("scsec"));
									String coursenameS = StringUtil.scrub(stu0001RS.getString("sccor"));
									String teausernameS = StringUtil.scrub(stu0001RS.getString("sctea"));
									String teauseridS = StringUtil.scrub(stu0001RS.getString("scstaffnum"));

									tfnameS = StringUtil.scrub(stu0001RS.getString("pefirstname"));
									tmnameS = StringUtil.scrub(stu0001RS.getString("pemiddlename"));
									tlnameS = StringUtil.scrub(stu0001RS.getString("pelastname"));

									try {
										// With teauseremail set to "true", the username comes from
										// the teacher email, cut before "@" when stripfromemail is
										// "true": "jdoe@host" becomes "jdoe". With no email it is
										// built from initials plus last name: Jane, Q, Doe gives
										// "JQDoe". Otherwise sctea from the schedule is kept.
										if(teauseremailS.equals("true")) {
											teausernameS="";
											if(!emailS.equals("")) {
												if( (stripfromemailS.equals("true")) && (emailS.contains("@")) ) {
													teausernameS = emailS.substring(0,emailS.indexOf("@",0)).trim();
												} else {
													teausernameS = emailS;
												} //if( (stripfromemailS.equals("true")) && (emailS.contains("@")) ) {
											} //if(!emailS.equals("")) {
											if(teausernameS.equals("")) {
												if(!tfnameS.equals("")) {
													teausernameS = teausernameS + tfnameS.substring(0,1);
												} //if(!tfnameS.equals("")) {
												if(!tmnameS.equals("")) {
													teausernameS = teausernameS + tmnameS.substring(0,1);
												} //if(!tmnameS.equals("")) {
												if(!tlnameS.equals("")) {
													teausernameS = teausernameS + tlnameS;
												} //if(!tlnameS.equals("")) {
											}//	if(teausernameS.equals("")) {
										}//if(teauseremailS.equals("true")) {
									} catch(Exception e){e.printStackTrace();}//try {
									try {
										// For districts 001 and 009 the class name becomes
										// username, course without spaces, and section as an
										// integer: "jdoe", "ENG 101", "03" gives "jdoe ENG101 3",
										// and the student email is cleared. A non-numeric section
										// throws before any assignment, so both values stay
										// unchanged.
										if((schoolDistrictS.equals("001")) || (schoolDistrictS.equals("009"))) { //START: if((schoolDistrictS.equals(
											String onameS = coursenameS.replaceAll(" ","");
											String osectionS = String.valueOf(Integer.parseInt(sectionS));
											coursenameS = teausernameS + " " +
																				onameS + " " +
																				osectionS;
											stuemailS = "";
											} else { //END: if((schoolDistrictS.equals(
												if(debugBool) { System.out.println("JUMPED THE COURSE NAME||"); }
											}
										} catch(Exception e) {
											e.printStackTrace();
										}//try {

										// The plus layout uses one-letter codes for service, ESL
										// and lunch; a non-ESL student gets an empty ESL value
										// instead of "N".
										if(servicecodeS.equals("Special Ed")) {
											servicecodeS = "S";
										} else if(servicecodeS.equals("Title I")) {
											servicecodeS = "T";
										} else {
											servicecodeS = "G";
										}//if(servicecodeS.equals("Special Ed")) {

										if(eslS.equals("Yes"))
											eslS = "Y";
										else
											eslS = "";

										if(lunchS.equals("Free")) {
											lunchS = "F";
										} else if(lunchS.equals("Reduced")) {
											lunchS = "R";
										} else {
											lunchS = "N";
										} //if(lunchS.equals("Free")) {

										// Only the six fixed names become two-letter codes;
										// descriptions from the mandates map and "Unknown" all
										// export as "U".
										if(ethnicityS.equals("White")) {
											ethnicityS = "WH";
										} else if(ethnicityS.equals("African American")) {
											ethnicityS = "BL";
										}else if(ethnicityS.equals("Hispanic")) {
											ethnicityS = "HI";
										}else if(ethnicityS.equals("Asian")) {
											ethnicityS = "AS";
										}else if(ethnicityS.equals("American Indian")) {
											ethnicityS = "AM";
										}else if(ethnicityS.equals("Pacific Islander")) {
											ethnicityS = "PI";
										}else {
											ethnicityS = "U";
										}


										//CHECK SECTION 504
										if(section504S.equals("Yes")) {
											section504S = "Y";
										} else {
											section504S = "";
										}
										//CHECK GT
										if(gifttalentedS.equals("Yes")) {
											gifttalentedS = "Y";
										} else {
											gifttalentedS = "";
										}

										//************************************************************************************
										//GET SPECIAL EDUCATION EXCEPTIONALITY
										String exceptS = "";
										String exceptdescS = "";
										try {
											try {
												// The full exceptionality string goes to
												// convertCodeToDesc, which matches only an exact
												// code after trimming, and then the description is
												// compared against the names below.
												if ( mysped!=null && mysped.isSpedStudent(sidnoS) ){
													exceptS = mysped.getSpedStudentExcept(sidnoS);
												} //if(mysped.isSpedStudent(sidnoS)) {
											}catch(Exception spedgd){
												spedgd.printStackTrace();
											}

											exceptdescS = convertCodeToDesc(exceptS); //TRY PRIME EXCEPT
										}catch(Exception getsped){
											getsped.printStackTrace();
										}
										//END: GET SPECIAL EDUCATION EXCEPTIONALITY
										//************************************************************************************

										//AUTISM
										String autismS = "";
										if(exceptdescS.equals("AUTISM")) {
											autismS = "Y";
										}

										//DEAFBLINDNESS
										String deafblindS = "";
										// "VI BLIND" sets both this flag and the visual impairment
										// flag further down.
										if(exceptdescS.equals("VI BLIND") || exceptdescS.equals("DEAF")) {
											deafblindS = "Y";
										}

										//EMOTIONAL DISTURBANCE
										String emotdisturbS = "";
										if(exceptdescS.equals("EMOT DIST")) {
											emotdisturbS = "Y";
										}

										//HEARING IMPAIRMENT
										String hearimpdeafS = "";
										if(exceptdescS.equals("HARD HEARING")) {
											hearimpdeafS = "Y";
										}

										String intelldisabS = "";
										if(exceptdescS.equals("MD MILD") || exceptdescS.equals("MD MODERATE") || exceptdescS.equals("MD SEVERE")) {
											intelldisabS = "Y";
										}

										String multdisordersS = "";
										if(exceptdescS.equals("MULT DISAB")) {
											multdisordersS = "Y";
										}

										String orthopedicimpS = "";
										if(exceptdescS.equals("ORTH IMPAIR")) {
											orthopedicimpS = "Y";
										}

										String othhealthimpS = "";
										if(exceptdescS.equals("OTH HEALTH")) {
											othhealthimpS = "Y";
										}

										String speclearndisabS = "";
										if(exceptdescS.equals("LEARN DISAB")) {
											speclearndisabS = "Y";
										}

										String speechlangimpS = "";
										if(exceptdescS.equals("SP/LANG IMP")) {
											speechlangimpS = "Y";
										}

										String tbraininjS = "";
										if(exceptdescS.equals("TRAUM BRAIN")) {
											tbraininjS = "Y";
										}

										String visimpblindS = "";
										if(exceptdescS.equals("VI BLIND") || exceptdescS.equals("VI PART SEE") ) {
											visimpblindS = "Y";
										}

										String devdelayS = "";
										if(exceptdescS.equals("DEV DELAY")) {
											devdelayS = "Y";
										}

										String mobilityS = "";
										String behavdisordS = "";


										// District 009 drops rows that have no teacher email,
										// clears the entry and exit dates, and removes every
										// non-alphanumeric character from the username, so
										// "j.doe-1" becomes "jdoe1".
										if(schoolDistrictS.equals("009")) { //START IF DISTRICT 009
												if(emailS.equals("")){
													// Skipping here adds no row for this student and
													// section.
													continue;
												}else {
													stuldateS = "";
													stuedateS = "";

													Pattern us = Pattern.compile("[^a-zA-Z0-9]");
													Matcher m1 = us.matcher(teausernameS);
													while(m1.find()) {
														String s = m1.group();
														// Each matched character is escaped with a backslash
														// so replaceAll treats it literally rather than as a
														// regex operator.
														teausernameS = teausernameS.replaceAll("\\"+s,"");
													}

													// Only backticks are removed from the email; other
													// characters are left as they are.
													Pattern pt = Pattern.compile("[`]");
													Matcher m2 = pt.matcher(emailS);
													while(m2.find()) {
														String s = m2.group();
														emailS = emailS.replaceAll("\\"+s, "");
													}
												}//if(emailS.equals("")){
									 }//if(schoolDistrictS.equals("009")) {



										//********************
										//ADD TO VECTOR
colsV.addElement( outyearS );
// Together with outyearS just above, these 62 values line up one for one with the 62 plus-layout
// header names, from SchoolYear to Behavioral_Disorder.
colsV.addElement( truncFormatValue(customeridS,32) );
colsV.addElement( truncFormatValue(distnameS,60) );
colsV.addElement( truncFormatValue("",10) );
colsV.addElement( truncFormatValue("",14) );
colsV.addElement( truncFormatValue(schS,32) );
colsV.addElement( truncFormatValue(schnameS,60) );
colsV.addElement( truncFormatValue(schlevelS,4) );
colsV.addElement( truncFormatValue("",10) );
colsV.addElement( truncFormatValue("",14) );
colsV.addElement( truncFormatValue(sectionS,32) );
colsV.addElement( truncFormatValue(coursenameS,60) );
colsV.addElement( truncFormatValue(teausernameS,50) );
colsV.addElement( truncFormatValue(teauseridS,32) );
colsV.addElement( truncFormatValue(tfnameS,30) );
colsV.addElement( truncFormatValue(tmnameS,30) );
colsV.addElement( truncFormatValue(tlnameS,50) );
colsV.addElement( truncFormatValue(emailS,50) );
colsV.addElement( truncFormatValue("",30) );
colsV.addElement( truncFormatValue(sidnoS,50) );
colsV.addElement( truncFormatValue(fnameS,30) );
colsV.addElement( truncFormatValue(mnameS,30) );
colsV.addElement( truncFormatValue(lnameS,50) );
// Every exported row is marked active with "1".
colsV.addElement( truncFormatValue("1",1) );
colsV.addElement( truncFormatValue(stuedateS,10) );
colsV.addElement( truncFormatValue(stuldateS,10) );
colsV.addElement( truncFormatValue(stuemailS,50) );
colsV.addElement( truncFormatValue(stugdS,0) );
colsV.addElement( truncFormatValue("",0) );
colsV.addElement( truncFormatValue(dobS,10) );
colsV.addElement( truncFormatValue("",0) );
colsV.addElement( truncFormatValue("",0) );
colsV.addElement( truncFormatValue("",0) );
colsV.addElement( truncFormatValue("",0) );
colsV.addElement( truncFormatValue("",0) );
colsV.addElement( truncFormatValue(gendS,1) );
colsV.addElement( truncFormatValue(servicecodeS,0) );
colsV.addElement( truncFormatValue(eslS,1) );
colsV.addElement( truncFormatValue(lunchS,1) );
colsV.addElement( truncFormatValue(ethnicityS,0) );
colsV.addElement( truncFormatValue(section504S,1) );
colsV.addElement( truncFormatValue("",1) );
colsV.addElement( truncFormatValue("",1) );
colsV.addElement( truncFormatValue("",1) );
colsV.addElement( truncFormatValue("",1) );
colsV.addElement( truncFormatValue(gifttalentedS,1) );
colsV.addElement( truncFormatValue(autismS,1) );
colsV.addElement( truncFormatValue(deafblindS,1) );
colsV.addElement( truncFormatValue(emotdisturbS,1) );
colsV.addElement( truncFormatValue(hearimpdeafS,1) );
colsV.addElement( truncFormatValue(intelldisabS,1) );
colsV.addElement( truncFormatValue(multdisordersS,1) );
colsV.addElement( truncFormatValue(orthopedicimpS,1) );
colsV.addElement( truncFormatValue(othhealthimpS,1) );
colsV.addElement( truncFormatValue(speclearndisabS,1) );
colsV.addElement( truncFormatValue(speechlangimpS,1) );
colsV.addElement( truncFormatValue(tbraininjS,1) );
colsV.addElement( truncFormatValue(visimpblindS,1) );
colsV.addElement( truncFormatValue(devdelayS,1) );
// This blank fills the Intervention_Level column.
colsV.addElement( truncFormatValue("",2) );
colsV.addElement( truncFormatValue(mobilityS,1) );
colsV.addElement( truncFormatValue(behavdisordS,1) );

										//PAD REMAINING COLUMNS
										int colssizeI = colsV.size();
										// The plus row already matches the header size, so this
										// loop adds nothing unless the two lists drift apart.
										for(int cI = 0; cI < stuRptinfoV.size() - colssizeI; cI++) {
											colsV.addElement( truncFormatValue("",0) ); //EMPTY COLUMN
										} // for(int cI = 0; cI < stuRptinfoV.size() - colssizeI; cI++) {

								} //if(!plusVersionBool) { //END CODE FOR PLUSVERSION

									//START THIRD COMMON CODE STU OUTPUT
									stusV.addElement( colsV );
									colsV = null;

						} //if(oktoprocB) { //END: outputs
				} //while (stu0001RS.next()) { //LOOP STU0001 RECORDS

				//*******************************************************************************************
				//ADD EMPTY ROW (NO RECS FOUND)
				if((stusV == null) || (stusV.size() < 1)){
					// When every student was filtered or skipped, one all-blank row is written, so
					// the file still holds a data line under the header.
					Vector colsV = new Vector(1,1);
					for(int nI = 0; nI < stuRptinfoV.size(); nI++ ) {
						colsV.addElement("");
					} //for(int nI = 0; nI < stuRptinfoV.size(); nI++ ) {
					stusV.addElement(colsV);
					colsV = null;
				} //if(stusV == null || stusV.size() < 1) {
				//*******************************************************************************************

					//Output data
					exportData(stusV,stuRptinfoV,fileName);

		} //if(stu0001RS != null) {
   //END: BUILD EXPORT DATA
   //***************************************************************

optsHM=null;
 // Clears the code-store references once the file is written.
 inSpec=null; inLunch=null;

}


	/**
	 * Writes the header line, then one tab-joined line per row vector, to fileName. Nothing is
	 * written when edataV is empty. Rows with no columns are skipped without a line.
	 */
	private void exportData(Vector edataV, Vector inheadV, String fileName) throws Exception {

		//Check for valid data vector to export
		if (edataV == null) {
			edataV = new Vector(1,1);
		}//if (edataV == null) {

		if (edataV.size() > 0) { //START: build txt output

				//create a new output file in the specified directory
				FileWriter myFile = null;
				// FileWriter creates the file or truncates an existing one, so createNewFile below
				// finds it present and isFile confirms it is a regular file.
				myFile = new FileWriter(fileName);
				File outPut = new File(fileName);
				outPut.createNewFile(); //create a new file for output
				if(!outPut.isFile()){
					return;
				}//if(!outPut.isFile())

				//create a new print writer for the new file
				PrintWriter pw = null;
				try {
						pw = new PrintWriter(myFile);
				} catch(Exception e) {
					e.printStackTrace();
					return;
				}

				//*****************************************************
				//GET TBL HEADINGS
				StringBuffer headerSBuff = buildHeaderRow(fileName,"\t",inheadV); //CALL METHOD	BUILDHEADERROW(...)
				//*****************************************************
				if (headerSBuff.length() > 0) { //START: header pw
					// The header comes out empty, and is not printed, when fileName is blank.
					pw.println(headerSBuff); //PRINT TO OUTPUT
				} //if(headerSBuff.length() > 0) { //END: header pw

				//LOOP TO ADD DATA
				boolean emptyBool = true;
				// emptyBool is reset for each row so the first value gets no leading tab.
				for(int eI = 0; eI < edataV.size(); eI++) {
					Vector tV = (Vector)edataV.elementAt(eI);
					if(tV == null) {
		 				tV = new Vector(1,1);
		 			}//if(tV == null) {
		 			emptyBool = true;

					if(tV.size() > 0) {
			 			StringBuffer outS = new StringBuffer();
			 			for(int tI = 0; tI < tV.size(); tI++) {
			 				String valS = StringUtil.scrub(tV.elementAt(tI).toString());

			 				//HERE WE DO SOME MORE FORMATTING
			 				if(valS.indexOf("\t", 0) > -1) { //STRIP TABS FROM VALUE
			 					// Removes every tab inside a value so it cannot shift the columns:
			 					// "a\tb\tc" becomes "abc".
			 					String e1S = "";
								String e2S = "";
								do {
			 					e1S = valS.substring(0, valS.indexOf("\t",0) );
			 					e2S = valS.substring(valS.indexOf("\t",0) + 1, valS.length()  );
			 					valS = e1S + e2S;
								e1S = null;
								e2S = null;
								} while(valS.indexOf("\t", 0) > -1);
							}//if(valS.indexOf("\t"

			 				if(!emptyBool) {
			 					outS.append("\t" + valS );
			 				}else { //if(!emptyBool) {
			 					emptyBool = false;
			 					outS.append(valS);
			 				}//if(!emptyBool) {
			 			}//for(int tI = 0; tI < tV.size(); tI++) {
			 			pw.println(outS);
			 			outS = null;

					}//if(tV.size() > 0) {
				}//for(int eI = 0; eI < edataV.size(); eI++) {


			 		//write out new pw to the end of the file
					try {
					 // Closing the PrintWriter flushes the buffered lines into the file.
					 pw.flush();
					 pw.close(); pw=null;
				 } catch(Exception closeoldpw) { closeoldpw.printStackTrace(); }
				 try {
					myFile.close(); myFile=null;
				} catch(Exception closeoldmyFile) { closeoldmyFile.printStackTrace(); }
				outPut=null;

			 System.out.println("***********************************************************");
				System.out.println("SUCCESSFULY CREATED EDULOG OUTPUT FILE WITH FOLLOWING NAME:");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("***********************************************************");


				fileName = null;

		} //if (edataV.size() > 0) { //END: build txt output
	}

	/**
	 * Joins the header names with delimS; it returns an empty buffer when fileselectedS is blank,
	 * or part of a row if the loop throws.
	 */
	private StringBuffer buildHeaderRow(String fileselectedS, String delimS, Vector headerV) {

		StringBuffer rheadSBuff = new StringBuffer();


		try {

		fileselectedS = ((fileselectedS == null)?"":fileselectedS.trim());
		if(!fileselectedS.equals("")) {
				boolean emptyBool = true;
				for(int col=0; col < headerV.size(); col++) {
					String hvalS = StringUtil.scrub(headerV.elementAt(col).toString());

					if(!emptyBool) {
 					rheadSBuff.append(delimS + hvalS);
 				} else { //if(!emptyBool) {
 					emptyBool = false;
 					rheadSBuff.append(hvalS);

					}//if(!emptyBool) {
				} //for(int col=0; col < headerV.size(); col++) {
		} //if(!fileselectedS.equals("")) {
		} catch(Exception buildheadererr) {
			buildheadererr.printStackTrace();
		} //try {

		return rheadSBuff; //return headrow


	}


	/**
	 * Builds and runs the student query for one of the two layouts and returns null on any error
	 * or when no row matches. The district and year are bound as parameters, while the school and
	 * grade lists are spliced into the text.
	 */
	private ResultSet readStuRecords(boolean activeOnlyBool, String schoolYearS, PCLDataLink dlink,
			String gdlistS, boolean plusVersionBool, String districtS, String schoolListS) {


		ResultSet retRS = null;


		try { // start: void
			try { //INNER MECHANIC
				String selS = "";
				if(plusVersionBool==false) {
					// Original layout: one row per distinct student and homeroom, with the birth
					// date formatted in SQL as zero-padded MM/DD/YYYY.
					selS = "select distinct sthomeroom, stschool, stsidno, stfname, stmidname, stlname, " +
					"stgender, stgrade, stdistrict, " +
					"(case when date_part('month',stbirthdate) < 10 then '0' else '' end || date_part('month',stbirthdate)) "  +
					"|| '/' ||  (case when date_part('day',stbirthdate) < 10 then '0' else '' end ||  " +
					"date_part('day',stbirthdate)) || '/' || date_part('year',stbirthdate) as  stbirthdate, " +
					"stlanguagecode, stfemail, stmemail, stgemail, stethnic ";
					selS += "FROM stu0001 ";

					// Limits students to schools with a calendar row of type 10 for the year; the
					// date test below uses that calendar's clstart.
					if(activeOnlyBool) {
						selS += "join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool " +
						"and cltype = '10' ";
					}//if(activeOnlyBool) {

						selS += "WHERE styear = ? and stdistrict=? ";
						if(!schoolListS.equals("")) {
							selS += "and stschool in ("+schoolListS+") ";
						}//if(!schoolListS.equals("")) {

						if(!gdlistS.equals("")) {
							selS+="and stgrade in ("+gdlistS +") ";
						}//if(!gdlistS.equals("")) {
						// Uses the later of today and the calendar start as the check date: entry
						// on or before it and exit after it, with null dates counting as open.
						if(activeOnlyBool) {
							selS += " and ((stedate is null or stedate<=(case when current_date<clstart then clstart else " +
									"current_date end)) and (stldate is null or stldate>(case when current_date<clstart then " +
									"clstart else current_date end))) ";
						}//if(activeOnlyBool) {
						// Ordering by school keeps the per-school name caching in the caller down
						// to one lookup per school.
						selS+="ORDER BY stschool,sthomeroom,stlname,stfname";

				} else { //if(plusVersionBool==false) {
					// Plus layout: one row per student and scheduled section, also carrying the
					// teacher's schedule fields, personalinfo names, entry and exit dates, and the
					// first non-empty type-02 email as peemail.
					selS = "select distinct sthomeroom, stschool, stsidno, stfname, stmidname, stlname, " +
					"stgender, stgrade, stdistrict, " +
					"(case when date_part('month',stedate) < 10 then '0' else '' end || date_part('month',stedate)) "  +
					"|| '/' ||  (case when date_part('day',stedate) < 10 then '0' else '' end ||  " +
					"date_part('day',stedate)) || '/' || date_part('year',stedate) as  stedate, " +
					"(case when date_part('month',stldate) < 10 then '0' else '' end || date_part('month',stldate)) "  +
					"|| '/' ||  (case when date_part('day',stldate) < 10 then '0' else '' end ||  " +
					"date_part('day',stldate)) || '/' || date_part('year',stldate) as  stldate, " +
					"scsec,sccor,sctea,scstaffnum,pelastname,pefirstname,pemiddlename,"+
					"case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "+
					"when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) when "+
					"peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail, "+
					"(case when date_part('month',stbirthdate) < 10 then '0' else '' end || date_part('month',stbirthdate)) "  +
					"|| '/' ||  (case when date_part('day',stbirthdate) < 10 then '0' else '' end ||  " +
					"date_part('day',stbirthdate)) || '/' || date_part('year',stbirthdate) as  stbirthdate, "+
					"stlanguagecode, stfemail, stmemail, stgemail, stethnic ";
					selS += "FROM stu0001 ";
					if(activeOnlyBool) {
						selS += "join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' ";
					}//if(activeOnlyBool) {
						// The inner join drops students with no non-empty section, while the left
						// join keeps sections whose teacher has no personalinfo row.
						selS += "join schedprd on (scyear=? and scdistrict=? " +
						"and scschool=stschool and scsidno=stsidno and (scsec is not null and scsec<>'')) " +
						"left outer join personalinfo on (pedistrict=?  and pesid=scstaffnum) " +
						"WHERE " +
						"styear = ? and stdistrict=? ";
						if(!schoolListS.equals("")) {
							selS += "and stschool in ("+schoolListS+") ";
						}//if(!schoolListS.equals("")) {
						if(!gdlistS.equals("")) {
							selS+="and stgrade in ("+gdlistS +") ";
						}//if(!gdlistS.equals("")) {
						if(activeOnlyBool) {
							selS += " and ((stedate is null or stedate<=(case when current_date<clstart then clstart else " +
							"current_date end)) and (stldate is null or stldate>(case when current_date<clstart " +
							"then clstart else current_date end))) ";
						}//if(activeOnlyBool) {
						// Orders by school, then student, then latest entry and exit dates first.
						selS+="ORDER BY stschool,stsidno, stedate desc, stldate desc";

				}//if(plusVersionBool==false) {

				PreparedStatement sPS = dlink.prepareStatement(selS,false);
				int ndxI = 1;
				// Placeholders are numbered in text order, so the plus layout first binds the
				// schedprd year and district and the personalinfo district, before the styear and
				// stdistrict shared by both layouts.
				if(plusVersionBool) {
					sPS.setString(ndxI++, schoolYearS);
					sPS.setString(ndxI++, districtS);
					sPS.setString(ndxI++, districtS);
				}//if(plusVersionBool) {
				sPS.setString(ndxI++, schoolYearS);
				sPS.setString(ndxI++, districtS);
				retRS = sPS.executeQuery();

			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}


		// first() also moves the cursor, so the caller must rewind before reading.
		if((retRS == null) || (!retRS.first()) ) {
			System.out.println(
			"AIMS WEB CRON:  No student records were found for:\n\n" +
			"Year:  " + schoolYearS + "\n" +
			"District:  " + "ALL DISTRICTS" + "\n" +
			"School(s):  " + "ALL SCHOOLS" + "\n" +
			"Grades List:  (" + gdlistS + ")");
				return null;
		} // if((retRS == null) || (!retRS.first()) ) {


			} catch(Exception e) { e.printStackTrace(); return null; } //OUTER MECHANIC


    return retRS;


	}


 /**
  * Lists the distinct sponsor districts for a year. A query error returns an empty vector, and a
  * year with no rows returns one blank entry.
  */
 private Vector getDists(String schoolYearS, PCLDataLink dlink) {
	 Vector distV = new Vector(1,1);
	try {
		String queryS = "SELECT DISTINCT spdistrict FROM sponsor WHERE spyear = ? ORDER BY spdistrict";

		ResultSet sponsordistRS = null;
			try { //TRY TO RUN QUERY
				PreparedStatement sPS = dlink.prepareStatement(queryS,false);
				sPS.setString(1, schoolYearS);
				sponsordistRS = sPS.executeQuery();
			} catch(Exception rsEx) {
				rsEx.printStackTrace();
				return distV;

			}//try { //TRY TO RUN QUERY

			try { //TRY TO PROCESS RS
				// An empty or missing result yields one blank district rather than none.
				if( (sponsordistRS == null) || (!sponsordistRS.first()) ) {
					//NO DISTRICTS FOUND, RETURN ONE BLANK VALUE
					distV = new Vector(1,1);
					distV.addElement("");
					return distV;
				}//if( (sponsordistRS == null) || (!sponsordistRS.first()) ) {
				String mDistS="";
				do {
					mDistS = StringUtil.scrub(sponsordistRS.getString("spdistrict"));
					distV.addElement(mDistS);
				}while(sponsordistRS.next());
			} catch(Exception processRSEx) {
				processRSEx.printStackTrace();
			}//try { //TRY TO PROCESS RS

	} catch(Exception e) { e.printStackTrace(); }
	 return distV;
 }//private Vector getDists(String schoolYearS, PCLDataLink dlink) {

	/**
	 * Maps last name plus first name to one email for each personalinfo row. The query selects
	 * rows of every district; districtS only controls the 009 domain rewrite.
	 */
	private HashMap getPinfoEmail(PCLDataLink dlink,String districtS){
		HashMap rHM = new HashMap();
		try {
			String mail1S="";
			String mail2S="";
			String mail3S="";
			String mtype1S="";
			String mtype2S="";
			String mtype3S="";
			String emailS="";
			String lnameS="";
			String fnameS="";

			// The first type-02 email with a value among slots 1 to 3 wins; failing that, the
			// first non-empty slot in order. For example, type 01 "a@x" in slot 1 and type 02
			// "b@y" in slot 2 gives "b@y".
			String selS = "SELECT DISTINCT pelastname, pefirstname, peemailtype1, peemail1, peemailtype2, " +
			"peemail2, peemailtype3, peemail3, pedistrict FROM personalinfo ";

			ResultSet pRS = dlink.executeQuery(selS,true);

			if(pRS!=null) {
				if(pRS.first()) {
					do {
						lnameS = StringUtil.scrub(pRS.getString("pelastname"));
						fnameS = StringUtil.scrub(pRS.getString("pefirstname"));

						mtype1S = StringUtil.scrub(pRS.getString("peemailtype1"));
						mail1S = StringUtil.scrub(pRS.getString("peemail1"));

						mtype2S = StringUtil.scrub(pRS.getString("peemailtype2"));
						mail2S = StringUtil.scrub(pRS.getString("peemail2"));

						mtype3S = StringUtil.scrub(pRS.getString("peemailtype3"));
						mail3S = StringUtil.scrub(pRS.getString("peemail3"));

						emailS="";
						boolean isWorkEmailB = false;
						try {
							//Preferences: first work email type (02) found in email 1, 2 or 3.
							//If none, the first non-empty of email 1, 2 or 3.
							if(mtype1S.equals("02")) {
									emailS=mail1S;
									if(!emailS.equals("")) {
										isWorkEmailB=true;
									}//if(!emailS.equals("")) {
							}//if(mtype1S.equals("02")) {

							emailS = ((emailS == null)?"":emailS.trim());

							if(emailS.equals("")) {
								if(mtype2S.equals("02")) {
										emailS=mail2S;
										if(!emailS.equals("")) {
											isWorkEmailB=true;
										}//if(!emailS.equals("")) {
								}//if(mtype2S.equals("02")) {
								emailS = ((emailS == null)?"":emailS.trim());
								if(emailS.equals("")) {
									if(mtype3S.equals("02")) {
											emailS=mail3S;
											if(!emailS.equals("")) {
												isWorkEmailB=true;
											}//if(!emailS.equals("")) {
									}//if(mtype3S.equals("02")) {
									emailS = ((emailS == null)?"":emailS.trim());
								}//if(emailS.equals("")) {
							}//if(emailS.equals("")) {

							if(emailS.equals("")) {

								if(!mail1S.equals("")) {
										emailS=mail1S;
								}//if(!mail1S.equals("")) {
								emailS = ((emailS == null)?"":emailS.trim());

								if(emailS.equals("")) {
										emailS=mail2S;
										emailS = ((emailS == null)?"":emailS.trim());
										if(emailS.equals("")) {
													emailS=mail3S;
										}//if(emailS.equals("")) {
								}//if(emailS.equals("")) {
								emailS = ((emailS == null)?"":emailS.trim());
							}//if(emailS.equals("")) {


						} catch(Exception getmail) {
							getmail.printStackTrace();
						}

						// For district 009, a chosen type-02 address keeps its part up to "@" and
						// gets a fixed domain appended.
						if(isWorkEmailB && districtS.equals("009")) {
							try {
								if(emailS.indexOf("@") > -1) {
									emailS =
									emailS.substring(0,emailS.indexOf("@")+1)+"school-district.example";
								}//if(emailS.indexOf("@") > -1) {
							} catch(Exception e) {
								e.printStackTrace();
							}//try {
						} //if(isWorkEmailB && districtS.equals("009")) {

						// Staff with the same last and first name share a key, so the row read
						// last replaces earlier ones.
						rHM.put(lnameS + fnameS, emailS);
					}while(pRS.next());
				}//if(pRS.first()) {
			}//if(pRS!=null) {

		}catch(Exception getempemails) {
			getempemails.printStackTrace();
		}

		return rHM;
	}


	/**
	 * Returns a map of padded district plus padded school to sponsor name for a year. Empty
	 * district or school arguments widen the query, and any SQL error propagates to the caller.
	 */
	private HashMap getSchNamesHM(String yearS,String districtS,String schnumS,
			PCLDataLink pcldlink) throws Exception {
		HashMap schHM = new HashMap();
		//		A SCHOOL NAME CAN BE RETURNED IF ALL PARAMS ARE USED.

		yearS = ((yearS == null)?"":yearS.trim());
		districtS = ((districtS == null)?"":districtS.trim());
		schnumS = ((schnumS == null)?"":schnumS.trim());


		String selS = "SELECT DISTINCT spdistrict, spschool, spname FROM sponsor WHERE spyear = ? ";
		if(!districtS.equals("")) { selS+=("AND spdistrict = ? "); }
		if(!schnumS.equals("")) { selS+=("AND spschool = ? "); }
		PreparedStatement sPS = pcldlink.prepareStatement(selS,false);
		sPS.setString(1,yearS);
		// Placeholder numbering follows whichever optional conditions were appended, starting at 2
		// after the year.
		int ndxI = 2;
		if(!districtS.equals("")) { sPS.setString(ndxI, districtS); ndxI++; }
		if(!schnumS.equals("")) { sPS.setString(ndxI,schnumS); ndxI++; }
			ResultSet sRS = sPS.executeQuery();

			if((sRS != null) && (sRS.first())) {
					String distS="";
					String schS="";
					String nameS="";
					do {
						distS=StringUtil.scrub(sRS.getString("spdistrict"));
					schS=StringUtil.scrub(sRS.getString("spschool"));
					nameS=StringUtil.scrub(sRS.getString("spname"));
					// Both parts are padded to three digits: district "9" and school "12" give the
					// key "009012".
					if((!distS.equals("")) && distS.length() < 3) {
						do {
							distS = "0" + distS;
						} while(distS.length() < 3);
					} //if((!distS.equals("")) && distS.length() < 3) {
					if((!schS.equals("")) && schS.length() < 3) {
						do {
							schS = "0" + schS;
						} while(schS.length() < 3);
					} //if((!schS.equals("")) && schS.length() < 3) {
					schHM.put(distS+schS,nameS);
					}while(sRS.next());
			}
		return schHM;
	}


	/**
	 * Returns the trimmed name stored under district plus school, or "" when the key is absent.
	 */
	private String getschname(String distS, String schnumS, HashMap schNamesHM) {
		String schnameS = "";
		try {
			if(schNamesHM.containsKey(distS+schnumS))
				schnameS = schNamesHM.get(distS+schnumS).toString();
		}catch(Exception e) {
			e.printStackTrace();
		}
			schnameS = ((schnameS == null)?"":schnameS.trim());
		return schnameS;

	}

 	/**
 	 * Returns the age in whole years for a yyyy-MM-dd or MM/DD/YYYY birth date as text, or "" when
 	 * the date cannot be parsed.
 	 */
 	private String getStudentAge(String bdate){
		String value = "";
		try{

			SimpleDateFormat sdf;
			boolean yearFirst = false;

			// A dash after position 2 means the year comes first; otherwise slashes are turned
			// into dashes and the date is read month first.
			if(bdate.indexOf("-") > 2) {
				sdf = new SimpleDateFormat ("yyyy-MM-dd");
				yearFirst = true;
			} else {
				bdate = bdate.replaceAll("/","-");
				sdf = new SimpleDateFormat ("MM-dd-yyyy");
				yearFirst = false;
			}//if(bdate.indexOf("-") > 2) {

			String formattedDate = "";
			try{
				Date newdate = null;
				newdate = sdf.parse(bdate);
				// Parsing and formatting again yields zero-padded fields, so the fixed substring
				// positions below work; on a parse failure the string stays empty and no age is
				// computed.
				formattedDate = sdf.format(newdate);

			} catch(Exception e) {
				e.printStackTrace();
			} //try


			if(formattedDate.length() == 10) { //START: if(formattedDate.length() == 10) {

				int y = 0;
				int m = 0;
				int d = 0;
				if(yearFirst) {
					y = Integer.parseInt(formattedDate.substring(0,4));
					m = Integer.parseInt(formattedDate.substring(5,7));
					d = Integer.parseInt(formattedDate.substring(8,10));
				}
				else {
					y = Integer.parseInt(formattedDate.substring(6,10));
					m = Integer.parseInt(formattedDate.substring(0,2));
					d = Integer.parseInt(formattedDate.substring(3,5));
				}
				// GregorianCalendar months run from 0, so month 1 becomes 0.
				if( m > 0) m = m-1;
				Calendar dateOfBirth = new GregorianCalendar(y,m,d);

				Calendar today = Calendar.getInstance();
				// Subtracts the birth year, then removes one if this year's birthday has not come
				// yet: a child born in month 11 checked in month 9 six years later is 6 minus 1,
				// age 5.
				int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
				dateOfBirth.add(Calendar.YEAR, age);
				if (today.before(dateOfBirth)) age--;
				value=String.valueOf(age);

			} //if(formattedDate.length() == 10) {

		} catch(Exception getageerr) {
			getageerr.printStackTrace();
		}

		value =	((value == null)?"":value.trim());

		return value;

	}


	/**
	 * Returns the column names in output order: 49 for the original layout and 62 for the plus
	 * layout. The row builders in buildExportAimsWebRecords must add values in exactly this order.
	 */
	private Vector buildHeaderVector(boolean plusVersionB) {

		Vector returnV = new Vector(1,1); //return vector

		try {

			if(plusVersionB == false) {
				returnV.addElement("CustomerID");
				returnV.addElement("DistrictName");
				returnV.addElement("SchoolName");
				returnV.addElement("TeacherFirstName");
				returnV.addElement("TeacherMiddleName");
				returnV.addElement("TeacherLastName");
				returnV.addElement("TeacherTitle");
				returnV.addElement("TeacherPhone");
				returnV.addElement("TeacherEmail");
				returnV.addElement("StudentFirstName");
				returnV.addElement("StudentMiddleName");
				returnV.addElement("StudentLastName");
				returnV.addElement("UniqueIdentifier");
				returnV.addElement("StudentEmail");
				returnV.addElement("Grade");
				returnV.addElement("EnrollmentGrade");
				returnV.addElement("Gender");
				returnV.addElement("DOB");
				returnV.addElement("MealStatus");
				returnV.addElement("ServiceCode");
				returnV.addElement("Ethnicity");
				returnV.addElement("IDEA");
				returnV.addElement("ESL");
				returnV.addElement("Section504");
				returnV.addElement("GiftedTalented");
				returnV.addElement("BehavioralDisorder");
				returnV.addElement("Correctional");
				returnV.addElement("AfterSchool");
				returnV.addElement("SummerSchool");
				returnV.addElement("GOM");
				returnV.addElement("Year");
				returnV.addElement("Fall/September");
				returnV.addElement("Fall/September2");
				returnV.addElement("October");
				returnV.addElement("October2");
				returnV.addElement("November");
				returnV.addElement("November2");
				returnV.addElement("December");
				returnV.addElement("December2");
				returnV.addElement("Winter/January");
				returnV.addElement("Winter/January2");
				returnV.addElement("February");
				returnV.addElement("February2");
				returnV.addElement("March");
				returnV.addElement("March2");
				returnV.addElement("April");
				returnV.addElement("April2");
				returnV.addElement("Spring/May");
				returnV.addElement("SpringMay2");
			} else {

				// The plus names come in groups: district, school, class and teacher, student,
				// enrollment, demographics, then one flag per disability.
				returnV.addElement("SchoolYear");
				returnV.addElement("DistrictUID");
				returnV.addElement("DistrictName");
				returnV.addElement("DistrictAbbreviation");
				returnV.addElement("DistrictNCESID");

				returnV.addElement("SchoolUID");
				returnV.addElement("SchoolName");
				returnV.addElement("SchoolLevel");
				returnV.addElement("SchoolAbbreviation");
				returnV.addElement("SchoolNCESID");

				returnV.addElement("ClassUID");
				returnV.addElement("ClassName");
				returnV.addElement("TeacherUsername");
				returnV.addElement("TeacherUID");
				returnV.addElement("TeacherFirstName");
				returnV.addElement("TeacherMiddleName");
				returnV.addElement("TeacherLastName");
				returnV.addElement("TeacherEmail");
				returnV.addElement("TeacherPhone");

				returnV.addElement("StudentID");
				returnV.addElement("StudentFirstName");
				returnV.addElement("StudentMiddleName");
				returnV.addElement("StudentLastName");

				returnV.addElement("Active");
				returnV.addElement("EntryDate");
				returnV.addElement("ExitDate");
				returnV.addElement("StudentEmail");

				returnV.addElement("Grade");
				returnV.addElement("EntryGrade");
				returnV.addElement("DOB");
				returnV.addElement("IEP_Reading");
				returnV.addElement("IEP_LangArts");
				returnV.addElement("IEP_Writing");
				returnV.addElement("IEP_Math");
				returnV.addElement("IEP_Behavior");
				returnV.addElement("Gender");
				returnV.addElement("ServiceCode");
				returnV.addElement("ESL");
				returnV.addElement("MealStatus");
				returnV.addElement("Ethnicity");
				returnV.addElement("Section504");
				returnV.addElement("After_School");
				returnV.addElement("Correctional");
				returnV.addElement("Summer_School");
				returnV.addElement("IDEA");
				returnV.addElement("Gifted_Talented");
				returnV.addElement("Autism");
				returnV.addElement("Deaf_Blindness");
				returnV.addElement("Emotional_Disturbance");
				returnV.addElement("Hearing_Impairment_Deafness");
				returnV.addElement("Intellectual_Disability");
				returnV.addElement("Multiple_Disabilities");
				returnV.addElement("Orthopedic_Impairment");
				returnV.addElement("Other_Health_Impairment");
				returnV.addElement("Specific_Learning_Disability");
				returnV.addElement("Speech_Language_Impairment");
				returnV.addElement("Traumatic_Brain_Injury");
				returnV.addElement("Visual_Impairment_Blindness");
				returnV.addElement("Developmental_Delay");
				returnV.addElement("Intervention_Level");
				returnV.addElement("Mobility");
				returnV.addElement("Behavioral_Disorder");

			} //if(plusVersionB == false) {


		} catch(Exception buildtblvector) {
			buildtblvector.printStackTrace();
			returnV = new Vector(1,1);
		} //try {

		return returnV;

	} //method private Vector buildHeaderVector


	/**
	 * Returns the parameter/value pairs for this export's application and the given district, or
	 * an empty map on any error.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) {
		HashMap iHM = new HashMap();
		try{

			String parameterS = "";
			String valueS = "";

			String selS = "SELECT DISTINCT woparameter, wovalue FROM weboptions " +
					"WHERE woapplication = 'aimswebexport' AND wodistrict = ?";

			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();

			if(sRS != null) {
				sRS.beforeFirst();
				while(sRS.next()){
					parameterS = StringUtil.scrub(sRS.getString("woparameter"));
					valueS = StringUtil.scrub(sRS.getString("wovalue"));

					// If a parameter occurs more than once, the value read last is kept.
					iHM.put(parameterS, valueS);
				}//while(sRS.next()){
			}//	if(sRS != null) {
		} catch(Exception e) {
			e.printStackTrace();
		}

		return iHM;
	}


	 /**
	  * Removes tabs, then cuts the value to maxlenI characters and trims it; a width of 0 or less
	  * means no limit. With width 4, "Jonathan" becomes "Jona".
	  */
	 private String truncFormatValue(String invalS, int maxlenI) {
 		 String newvalS = invalS;
 		 try { //start: try
				newvalS = newvalS.replaceAll("\t","");
 			if(maxlenI > 0) {
 				if(newvalS.length() > maxlenI) {
 					newvalS = newvalS.substring(0,maxlenI).trim();
 				} //if(newvalS.length() > maxlenI) {
 			} //if(maxlenI > 0) {
 		 } catch(Exception e) {
 			 e.printStackTrace();
 		 } //try {
  		return newvalS;
  	}

   /**
    * Classifies each school by the highest grade it offers. A school whose grade list fails to
    * parse gets no entry and exports an empty level.
    */
   private HashMap buildSchoolLevels(PCLDataLink dlink, String schoolDistrictS, String schoolYearS, Vector schoolsV ){
	   	HashMap schlevelsHM = new HashMap();
	   	try {
	   		for(int s = 0; s < schoolsV.size(); s++) {
	   			String schS = StringUtil.scrub(schoolsV.elementAt(s).toString());
	   			PamsData gradesOffered = SetupValue.getGradesOfferedBySchool(dlink, null, schoolYearS,
	 				schoolDistrictS, schS);

	   			try {
	   				String typeS = "ELEM";
	   				gradesOffered.beforeFirst();
	   				int highestgdI = -1;
	   				while(gradesOffered.next()) {
	   					// Column 1 of each row is read as a comma-separated grade list.
	   					String allgrades = gradesOffered.getRow().elementAt(1).toString();
	   					String[] gdlistS = allgrades.split(",");
	   					for(int g = 0; g < gdlistS.length; g++) {
	   						String grades = gdlistS[g].trim();
	   						// PK counts as -1 and K as 0, so a preschool or kindergarten-only
	   						// school stays ELEM.
	   						if(grades.equals("PK")) {
	   							grades = "-1";
	   						} else if(grades.equals("K")) {
	   								grades = "00";
	   						}//if(grades.equals("PK")) {
	   						if(!grades.equals("")) {
	   							int gdI = Integer.parseInt(grades);
	   							if(gdI > highestgdI) {
	   								highestgdI = gdI;
	   							}//if(gdI > highestgdI) {
	   						}//if(!grades.equals("")) {
	   					}//for(int g = 0; g < gdlistS.length; g++) {
	   					gdlistS=null; allgrades=null;
	   				}//while(gradesOffered.next()) {

	   				// Highest grade above 8 gives HS and above 5 gives MS, so "K,1,2,3,4,5,6" has
	   				// highest grade 6 and is MS.
	   				if(highestgdI > 8) {
	   					typeS = "HS";
	   				} else if(highestgdI > 5) { //if(highestgdI > 8) {
	   					typeS = "MS";
	   				}//if(highestgdI > 5) {

	   				// The key is the school number as it appears in schoolsV.
	   				schlevelsHM.put(schS,typeS);

	   			} catch(Exception e){
	   				e.printStackTrace();
	   			}//try {

	   			gradesOffered=null;
	   			schS=null;

	   		}// for(int s = 0; s < schoolsV.size(); s++) {
	   	}catch(Exception e){
	   		e.printStackTrace();
	   	}//try {
   	return schlevelsHM;
   }


  /**
   * Maps each sesidno to a vector of service start date and two-character primary exceptionality
   * from current special-education records for the district. A query failure only prints and
   * yields an empty map.
   */
  private HashMap getSpedServDateAndExceptionality(PCLDataLink dlink,String district) {

 		HashMap rHM = new HashMap();
 		try {

 				ResultSet spedRS = null;
 			try {


  			String sidquery = "select distinct specialed.sestateidnum, specialed.serefernum, "
 								+ "specialed.sesidno, specialed.seprimexceptcode,"
 								+ "specialed.seextendedprimeexcept, specialedservices.seservicecode,"
 								+ "specialed.seservstartdate,specialed.sesupservstartdate1,"
 								+ "specialed.sesupservstartdate2,specialed.sesupservstartdate3,"
 								+ "specialed.sesupservstartdate4,specialed.sesupservstartdate5,"
 								+ "specialed.sesupservstartdate6, specialed.seschool"
 								+ " from specialed,specialedservices"
 								+ " where sedatabase='CURRENT' "
 								+ "and (ssdistrict = specialed.sedistrict or"
 								+ " ssdistrict is null or ssdistrict='') "
 								+ "and (specialed.sedistrict=? or specialed.sedistrict"
 								+ " is null or specialed.sedistrict='') "
 								+ " and specialed.sestateidnum = specialedservices.sestateidnum"
 								+ " order by specialed.sestateidnum, specialed.serefernum desc";

  			System.out.println(sidquery);
  				PreparedStatement sPS = dlink.prepareStatement(sidquery,false);
  				sPS.setString(1,district);
  			spedRS =	sPS.executeQuery();


 			} catch(Exception readiepqueryerr) {
 				readiepqueryerr.printStackTrace();
 				System.out.println("in stEdulogExportLogic.java, method 'getSpedServDateAndExceptionality', was trying to read special education records.");
 			} //try {

 					if((spedRS != null) && (spedRS.first()) ) {
 						spedRS.beforeFirst();
 					while(spedRS.next()) {
 							String stusidnoS ="";
 							String primeexceptS ="";
 							String servicecodeS ="";
 							String servdateS ="";
 							String servdate1S ="";
 							String servdate2S ="";
 							String servdate3S ="";
 							String servdate4S ="";
 							String servdate5S ="";
 							String servdate6S ="";

 							stusidnoS = StringUtil.scrub(spedRS.getString("sesidno"));
 							primeexceptS = StringUtil.scrub( spedRS.getString("seextendedprimeexcept"));
 							// Keeps the first two characters, for example "11A" becomes "11";
 							// one-character values stay as they are.
 							if(!primeexceptS.equals("") && (primeexceptS.length() > 1)) {
 								primeexceptS = primeexceptS.substring(0,2);
 							} //if(!primeexceptS.equals("")) {

 							servicecodeS = StringUtil.scrub( spedRS.getString("seservicecode"));
 							servdateS = StringUtil.scrub( spedRS.getString("seservstartdate"));
 							servdate1S = StringUtil.scrub( spedRS.getString("sesupservstartdate1"));
 							servdate2S = StringUtil.scrub( spedRS.getString("sesupservstartdate2"));
 							servdate3S = StringUtil.scrub( spedRS.getString("sesupservstartdate3"));
 							servdate4S = StringUtil.scrub( spedRS.getString("sesupservstartdate4"));
 							servdate5S = StringUtil.scrub( spedRS.getString("sesupservstartdate5"));
 							servdate6S = StringUtil.scrub( spedRS.getString("sesupservstartdate6"));


 							// Except for service code 21, the first non-empty supplemental start
 							// date from 1 to 6 replaces the main service start date.
 							if(!servicecodeS.equals("21")) {
 								if(!(servdate1S.equals(""))) {
 									servdateS = servdate1S;
 								}else if(!(servdate2S.equals(""))) {
 								servdateS = servdate2S;
 								}else if(!(servdate3S.equals(""))) {
 								servdateS = servdate3S;
 								}else if(!(servdate4S.equals(""))) {
 								servdateS = servdate4S;
 								}else if(!(servdate5S.equals(""))) {
 								servdateS = servdate5S;
 								}else if(!(servdate6S.equals(""))) {
 								servdateS = servdate6S;
 								} //if(!(servdate1S.equals(""))) {
 							} //if(!servicecodeS.equals("21")) {

 							Vector infoV = new Vector(1,1);
 							infoV.addElement(servdateS);
 							infoV.addElement(primeexceptS);
 							// Several rows for the same sesidno overwrite one another, so the row
 							// read last is kept.
 							rHM.put(stusidnoS, (Vector)infoV.clone());
 							infoV=null;
 					} //while (spedRS.next()) {
 				} //if spedRS !=null && spedRS.first {
			try {
				if(spedRS	!= null) {
							spedRS.close();
				}//if(spedRS != null) {
				spedRS=null;
			} catch(Exception e) {
				e.printStackTrace();
			} //
 		} catch(Exception getsped) {
 			getsped.printStackTrace();
 		} //try {

 		if(rHM == null) { rHM = new HashMap(); }
 		return rHM;

    } //  private HashMap getSpedServDateAndExceptionality()


    /**
     * Turns an exceptionality code into a short description. It returns "" for null, blank or
     * unknown codes; a single character is padded with a leading zero first.
     */
    public String convertCodeToDesc(String excodeS)  throws Exception {

		if(excodeS == null) { excodeS = ""; }
		excodeS = excodeS.trim();
		if((excodeS.equals("")) ) {	return ""; }

		// A one-digit code such as "1" becomes "01" and returns AUTISM.
		if(excodeS.length() < 2) {
			excodeS = "0" + excodeS;
		}

		if(excodeS.equals("01"))	{
			return "AUTISM";
		}
		if(excodeS.equals("03"))	{
			return "DEAF";
		}
		if(excodeS.equals("07"))	{
			return "DEV DELAY";
		}
		if(excodeS.equals("11"))	{
			return "LEARN DISAB";
		}
		if(excodeS.equals("05"))	{
			return "EMOT DIST";
		}
		if(excodeS.equals("27"))	{
			return "GIFTED";
		}
		if(excodeS.equals("08"))	{
			return "HARD HEARING";
		}
		if(excodeS.equals("11"))	{
			return "LEARN DISAB";
		}
		if(excodeS.equals("12"))	{
			return "MD MILD";
		}
		if(excodeS.equals("13"))	{
			return "MD MODERATE";
		}
		if(excodeS.equals("14"))	{
			return "MD SEVERE";
		}
		if(excodeS.equals("16"))	{
			return "MULT DISAB";
		}

		if(excodeS.equals("24"))	{
			return "NO EXCEPT";
		}

 		if(excodeS.equals("18"))	{
 			return "ORTH IMPAIR";
 		}

 		if(excodeS.equals("19"))	{
 			return "OTH HEALTH";
 		}

		if(excodeS.equals("28"))	{
			return "SP/LANG IMP";
		}

		// Three codes share the TALENTED description.
		if((excodeS.equals("32")) || (excodeS.equals("33")) || (excodeS.equals("34")) )	{
			return "TALENTED";
		}
		if(excodeS.equals("25"))	{
			return "TRAUM BRAIN";
		}
		if(excodeS.equals("99"))	{
			return "UNABLE COMP";
		}
		if(excodeS.equals("02"))	{
			return "VI BLIND";
		}
		if(excodeS.equals("20"))	{
			return "VI PART SEE";
		}


		return "";
	   }


   /**
    * Appends "/20" and the school year from its third character on to the configured month/day, so
    * "MM/DD" with year "YYZZ" gives "MM/DD/20ZZ". It returns "" if the year is shorter than two
    * characters.
    */
   private String buildContExpireDate(String yearS, String mmddS) {
	   	String retdateS = "";
	   	try {
	   		String endyrS = yearS.substring(2).trim();
	   		retdateS = mmddS + "/20"+ endyrS;
	   	}catch(Exception e){
	   		e.printStackTrace();
	   	}
	   	return  retdateS;
	   }


}
