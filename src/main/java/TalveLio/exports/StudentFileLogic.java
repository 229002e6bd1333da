/*
 * Builds a student roster export for one district. getStuData selects students enrolled on the
 * current date for a school year. It can narrow them by the school, homeroom-staff and class-staff
 * lists stored through the setters, so those setters must run before the query is built. It
 * returns a PamsData whose header and row columns line up one to one. Name and room values go
 * through removeDelimiter and validateData so no field holds the delimiter. writeOutFile joins a
 * header vector and row vectors with that same delimiter. getWebOptionValues and
 * getDistSchoolsHMap read district settings and district-to-school lists, and getTermDate and
 * getSchoolYear reformat dates and year codes.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class StudentFileLogic {
private String yearS = "";
/**
 * Separator that writeOutFile places between fields and that removeDelimiter strips out of values.
 * Both read this one field, so a cleaned value can never split into two columns.
 */
private String delimiterS = ",";
private PCLDataLink dlink = null;
private secAdd secadd = null;
/**
 * Bound as the second parameter of the getStuData query.
 */
private String district = "";

private Vector useTeachersV = new Vector(1,1);
private Vector useStudentsV = new Vector(1,1);

private String zacharyS = "067";

/**
 * These three lists are comma-separated strings, and an empty string means no filter. Items may be
 * single-quoted, and addListParams strips the quotes before binding.
 */
private String schoollistS = "";
private String HRstaffnumS = "";
private String staffnumS = "";
/**
 * Only the exact lowercase string "true" adds the site-id column. It adds it to both the header
 * and every row.
 */
private String addsiteIdelemS = "false";
private String siteidHeaderS = "SiteID";
private String statusHeaderS = "Status";

/**
 * Keeps only the district and year. Each query method receives the data link it should use as an
 * argument.
 */
public StudentFileLogic(PCLDataLink pDL, String schoolyearS, String pDistrict) {
	try {
		System.out.println("INSIDE StudentFileLogic version:  "+getVersion());
		}
	catch(Exception e) { e.printStackTrace(); }
	district = pDistrict;
	try {
		yearS = schoolyearS;
		}
	catch(Exception e) { e.printStackTrace(); }
	}

/**
 * The header order built here must match the order in which each row vector is filled further
 * down. writeOutFile pairs them by position only.
 */
public PamsData getStuData(String schoolyearS, String currentdateS, PCLDataLink pDL) throws Exception {
	PamsData infoPD = new PamsData();
		Vector headV = new Vector(1,1);
		headV.addElement("STUDENTID");
		headV.addElement("SCHOOLNUMBER");
		headV.addElement("FIRSTNAME");
		headV.addElement("MIDDLE");
		headV.addElement("LASTNAME");
		headV.addElement("SUFFIX");
		headV.addElement("GRADELEVEL");
		headV.addElement("HOMEROOM_NUMBER");
		headV.addElement("HOMEROOM_TEACHERNAME");
		if (addsiteIdelemS.equals("true")) {
			headV.addElement(siteidHeaderS);
			}
		infoPD.set_HEADER((Vector)headV.clone());
		headV = null;
		try {
			new Date();
			Vector dataV = new Vector(1,1);
			// Left joins pull the period-one class ('01') with its section room and staff number,
			// then that teacher's name. The homeroom name is split from sthomeroom on a space,
			// first part as last name and second as first name. For example, "SMITH JOHN" gives
			// last SMITH and first JOHN. A student counts as enrolled when the entry date is null
			// or not after today and the leave date is null or after today.
			String selS = "select distinct stdistrict,stschool,stsidno,stlname,stfname,stmidname,stsuffix,stgrade, "+
				"scclsrm AS troom, pelastname AS tlastname, pefirstname AS tfirstname, "+
				"SPLIT_PART(sthomeroom, ' ', 1) AS hrtlastname, SPLIT_PART(sthomeroom,' ', 2) AS hrtfirstname, reroom AS  hrRoom, restaffnum "+
				"from stu0001 LEFT OUTER JOIN schedprd ON (scyear=styear and scsidno=stsidno and "+
				 "scschool = stschool and scdistrict = stdistrict and scclsprd='01') "+
				"LEFT OUTER JOIN resource ON (redistrict = scdistrict and reschool = scschool "+
				"and reyear = scyear and resection = scsec) "+
				"LEFT OUTER JOIN personalinfo ON (stdistrict = pedistrict and restaffnum=pesid) "+
				"where styear=? and stdistrict = ? "+
				"and (stedate is null or stedate<=(current_date)) and (stldate is null or stldate>(current_date)) ";
			// Bind values are collected in the same order the placeholders are appended. The three
			// filter blocks below must therefore keep their order relative to the binding loop.
			Vector listParamsV = new Vector(1,1);
			if (!schoollistS.equals("")) {
				selS += "and stschool in ("+addListParams(schoollistS, listParamsV)+") ";
				}
			if (!HRstaffnumS.equals("")) {
				selS += "and restaffnum in ("+addListParams(HRstaffnumS, listParamsV)+") ";
				}
			if (!staffnumS.equals("")) {
				selS += "and scstaffnum in ("+addListParams(staffnumS, listParamsV)+") ";
				}
			selS += " order by tlastname asc";

			System.out.println("SQL ==> \n"+selS);
			PreparedStatement sPS = pDL.prepareStatement(selS,false);
			sPS.setString(1, schoolyearS);
			sPS.setString(2, district);
			// Indexes start at 3 because parameters 1 and 2 are year and district. For example, a
			// school list "'001','002'" adds two placeholders and binds 001 at index 3 and 002 at
			// index 4.
			for (int pI=0; pI < listParamsV.size(); pI++) {
				sPS.setString(pI+3, (String)listParamsV.elementAt(pI));
				}
			ResultSet pRS = sPS.executeQuery();

			if (pRS != null) {
				// The joins can return several rows for one student, such as one per matching
				// section. Only the first row seen for each id is exported, so which homeroom data
				// wins depends on row order.
				Vector usedV = new Vector(1,1);
				pRS.beforeFirst();
				boolean use = true;
				while (pRS.next()) {
					String idS = removeDelimiter(StringUtil.scrub(pRS.getString("stsidno")));

					if (usedV.contains(idS)) {
						use = false;
						}
					else {//not a duplicate
						usedV.addElement(idS);
						use = true;
						}

					if (use) {
						String schoolS = StringUtil.scrub(pRS.getString("stschool"));
						removeDelimiter(StringUtil.scrub(pRS.getString("stdistrict")));
						String fnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stfname"))));
						String midnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stmidname"))));
						String lnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stlname"))));
						String suffix = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stsuffix"))));
						String homeroom = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("hrRoom"))));
						String hrtfirstname = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("hrtfirstname"))));
						String hrtlastname = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("hrtlastname"))));
						String prd1room = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("troom"))));
						String prd1tfirstname = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("tfirstname"))));
						String prd1tlastname = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("tlastname"))));

						// Grade is padded and then parsed to strip leading zeros. "5" becomes "05"
						// and then "5", and "08" becomes "8". A non-numeric grade such as "KG"
						// fails the parse, is logged, and is kept as read. A single letter "K" is
						// kept as "0K".
						String sgdS = StringUtil.scrub(pRS.getString("stgrade"));
						if (!sgdS.equals("")) {
							if (sgdS.length() < 2) {
								sgdS = "0"+sgdS;
								}
							try {
								sgdS = String.valueOf(Integer.parseInt(sgdS)); //drop the leading zero
								}
							catch(Exception e) { e.printStackTrace(); }
							}
						/*Use the homeroom teacher info; if it is not available, grab the
						teacher and room from period one*/
						String HomeRoomTeacher = StringUtil.scrub(hrtfirstname + " " + hrtlastname);
						// When the homeroom name parts are empty, the teacher name and room both
						// come from the period-one class instead, so they always describe the same
						// source.
						if (HomeRoomTeacher.equals("")){
							HomeRoomTeacher = prd1tfirstname +" "+ prd1tlastname;
							homeroom = prd1room;
							}

						// Column order here mirrors headV above: id, school, first, middle, last,
						// suffix, grade, room, teacher, then the optional site id.
						Vector tmpV = new Vector(1,1);
						tmpV.addElement((Object)idS);
						tmpV.addElement((Object)schoolS);
						tmpV.addElement((Object)fnameS);
						tmpV.addElement((Object)midnameS);
						tmpV.addElement((Object)lnameS);
						tmpV.addElement((Object)suffix);
						tmpV.addElement((Object)sgdS);
						tmpV.addElement((Object)homeroom);
						tmpV.addElement((Object)HomeRoomTeacher);
						if (addsiteIdelemS.equals("true")) {
							tmpV.addElement((Object)schoolS);
							}

						dataV.add((Vector)tmpV.clone());

						tmpV = null;

						}//end of use
					}//end of result set
				}//end if rs not null

			// Errors while closing are ignored so the rows already collected are still returned.
			try {
				pRS.close();
				pRS = null;
				}
			catch(Exception e) { }

			infoPD.set_ROWS((Vector)dataV.clone());
			headV = null;
			dataV = null;
			}
		catch(Exception e) { e.printStackTrace(); }

	return infoPD;
	}

/*If the term dates are not found, look in the calendar record for the info*/
private String getTermDate(String termsS, String datetypeS, HashMap semDatesTypeHM, String schoolS, String gradeS,
		scGetSemDatesSchedTypeByGd semDates, String yearS, PCLDataLink pDL, String districtS) {
		// Stays empty unless a term date is found. Found dates are expected as YYYY-MM-DD and are
		// rewritten as MM/DD/YYYY at the end.
		String dateS = "";
		try {
			schoolS = (schoolS == null ? "" : schoolS.trim());
			gradeS = (gradeS == null ? "" : gradeS.trim());
			// Single-digit grades are padded to match the two-digit grade keys, so "8" is looked
			// up as "08".
			if (!gradeS.equals("") && gradeS.length() < 2) gradeS = "0"+gradeS;

			String sem1FdateS = "";
			String sem1TdateS = "";
			String sem2FdateS = "";
			String sem2TdateS = "";
			String sem3FdateS = "";
			String sem3TdateS = "";
			String sem4FdateS = "";
			String sem4TdateS = "";

			if (semDates == null) { semDates = new scGetSemDatesSchedTypeByGd(); }
			// semDates is never null at this point, so only the map matters. With an empty map
			// every term date stays empty and the calendar fallback below supplies the date.
			if ((semDates != null) && (!semDatesTypeHM.isEmpty())) {
				sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1", yearS, schoolS, gradeS);
				sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1", yearS, schoolS, gradeS);

				sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2", yearS, schoolS, gradeS);
				sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2", yearS, schoolS, gradeS);

				sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3", yearS, schoolS, gradeS);
				sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3", yearS, schoolS, gradeS);

				sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4", yearS, schoolS, gradeS);
				sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4", yearS, schoolS, gradeS);

				/*grade 8 falls back to the grade 9 dates when its own are missing*/
				try {
					// A non-numeric grade makes Integer.parseInt throw here, which skips the
					// remaining grade-9 lookups. The catch keeps whatever dates were already
					// found.
					if (sem1FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1", yearS, schoolS, "09");
						}
					if (sem1TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1", yearS, schoolS, "09");
						}

					if (sem2FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2", yearS, schoolS, "09");
						}
					if (sem2TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2", yearS, schoolS, "09");
						}

					if (sem3FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3", yearS, schoolS, "09");
						}
					if (sem3TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3", yearS, schoolS, "09");
						}

					if (sem4FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4", yearS, schoolS, "09");
						}
					if (sem4TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
						sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4", yearS, schoolS, "09");
						}
					}
				catch(Exception e) {
					e.printStackTrace();
					}
				}//END IF SEMDATES

			// An empty termsS skips every lookup, so the method returns an empty string.
			if (!termsS.equals("")) {
				if (datetypeS.equals("start")) {
					// A start date uses the first term of a comma list. For example, "S1,S2" uses
					// S1's start. Terms may be written "S1" or just "1".
					String semS = termsS;
					if (semS.contains(",")) {
						semS = semS.substring(0,semS.indexOf(",",0));
						semS = semS.trim();
						}

					if (semS.equals("S1") || semS.equals("1")) {
						dateS = sem1FdateS;
						}
					else if (semS.equals("S2") || semS.equals("2")) {
						dateS = sem2FdateS;
						}
					else if (semS.equals("S3") || semS.equals("3")) {
						dateS = sem3FdateS;
						}
					else if (semS.equals("S4") || semS.equals("4")) {
						dateS = sem4FdateS;
						}
					dateS = StringUtil.scrub(dateS);

					// When no term start is found, the calendar's clstart value for the year,
					// district and school is used instead. Grade plays no part in that lookup.
					if (dateS.equals("")) {
						try {
							districtS = (districtS == null ? "" : districtS.trim());
							System.out.println("SCHOOLDOCS TERM START DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("+yearS+"), districtS:  ("+districtS+"), school:  ("+schoolS+"), grade:  ("+gradeS+"), termsS:  ("+termsS+")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(pDL.getConnection());
							dateS = cal.getCalendarType10Element(yearS, districtS, schoolS, "clstart", false);
							cal = null;
							}
						catch(Exception e) { e.printStackTrace(); }
						}
					}
				else if (datetypeS.equals("end")) {
					// An end date uses the last term of the list. For example, "S1,S2" is
					// tokenized, the final token "S2" is kept, and the result is sem2TdateS.
					String semS = termsS;
					//if comma in termsS...all we want is the last term
					if (semS.contains(",")) {
						PCLPamsTokenizer tok = new PCLPamsTokenizer(semS,",");
						while (tok.hasMoreTokens()) {
							semS = tok.nextToken();
							}
						tok = null;
						semS = StringUtil.scrub(semS);
						}

					if (semS.equals("S1") || semS.equals("1")) {
						dateS = sem1TdateS;
						}
					else if (semS.equals("S2") || semS.equals("2")) {
						dateS = sem2TdateS;
						}
					else if (semS.equals("S3") || semS.equals("3")) {
						dateS = sem3TdateS;
						}
					else if (semS.equals("S4") || semS.equals("4")) {
						dateS = sem4TdateS;
						}
					dateS = StringUtil.scrub(dateS);

					// When no term end is found, the calendar's clend value is used, on the same
					// terms as the start fallback.
					if (dateS.equals("")) {
						try {
							districtS = (districtS == null ? "" : districtS.trim());
							System.out.println("SCHOOLDOCS EXPORT TERM END DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("+yearS+"), districtS:  ("+districtS+"), school:  ("+schoolS+"), grade:  ("+gradeS+"), termsS:  ("+termsS+")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(pDL.getConnection());
							dateS = cal.getCalendarType10Element(yearS, districtS, schoolS, "clend", false);
							cal = null;
							}
						catch(Exception e) { e.printStackTrace(); }
						}
					}
				}//end of if(!termsS.equals(""))
			}
		catch(Exception e) { e.printStackTrace(); }
		/*FORMAT THE DATE*/
		try {
			if (!dateS.equals("")) {
				// Reorders YYYY-MM-DD into MM/DD/YYYY by fixed positions. A string shorter than
				// seven characters throws here and is returned unformatted.
				dateS = dateS.substring(5,7)+"/"+dateS.substring(8)+"/"+dateS.substring(0,4);
				}
			}
		catch(Exception e) { e.printStackTrace(); }

		return dateS;
		}

/**
 * Maps each district to a vector of its distinct school numbers, in the read order of district
 * then school. Each source row is a vector with district at index 0 and school at index 1. Rows
 * with a blank value are skipped, and rows too short to read are logged and skipped.
 */
public HashMap getDistSchoolsHMap(String schoolyearS, PCLDataLink pDL) throws Exception {
	HashMap dsHM = new HashMap();
	try {
		schoolyearS = (schoolyearS == null ? "" : schoolyearS.trim());
		miscGetSponsorSchools sps = new miscGetSponsorSchools();
		Vector distsschsV = sps.readSponsorSchoolNumbers(pDL.getConnection(), schoolyearS, "", " order by spdistrict,spschool ");
		sps = null;

		if (distsschsV == null) { distsschsV = new Vector(1,1); }
		if (!distsschsV.isEmpty()) {
			for (int dI=0; dI < distsschsV.size(); dI++) {
				Vector infoV = (Vector)distsschsV.elementAt(dI);
				if (infoV == null) { infoV = new Vector(1,1); }

				try {
					String distS = infoV.elementAt(0).toString();
					String schS = infoV.elementAt(1).toString();
					distS = (distS == null ? "" : distS.trim());
					schS = (schS == null ? "" : schS.trim());

					/*RECORD IT IN THE HASHMAP*/
					if (!distS.equals("") && !schS.equals("")) {
						if (!dsHM.containsKey(distS)) {
							Vector schsV = new Vector(1,1);
							schsV.addElement(schS);

							// The first school is stored in a cloned vector. Later schools are
							// added to that stored vector in place, so the put below re-stores the
							// same object.
							dsHM.put(distS, schsV.clone());

							schsV = null;
							}
						else {
							Vector schsV = (Vector)dsHM.get(distS);

							if (!schsV.contains(schS)) {
								schsV.addElement(schS);

								dsHM.put(distS, schsV);
								}
							}
						}//end recording in hashmap
					}
				catch(Exception parseinfo) {
					parseinfo.printStackTrace();
					}
				}//end of for distsschsV
			}//end of if distsschsV not empty
		}
	catch(Exception disschmap) { disschmap.printStackTrace(); }

	return dsHM;
	}

/**
 * Replaces every occurrence of the delimiter with a space, then trims. For example, "Smith,Jr"
 * becomes "Smith Jr". Null or blank input returns an empty string.
 */
public String removeDelimiter(String changevalS) throws Exception{
	String newstrS = changevalS;
	try{
		changevalS = (changevalS == null ? "" : changevalS.trim());
		if (changevalS.equals("")) return "";

		// Number of characters cut after each match, matching the one-character default delimiter.
		int remcharlenI=1;

		try{
		String fpartS="",lpartS="";
		if (changevalS.indexOf(delimiterS,0) > -1){ //no delimiters allowed in the values for this export
			do{
				fpartS = changevalS.substring(0,changevalS.indexOf(delimiterS,0));
				lpartS = changevalS.substring(changevalS.indexOf(delimiterS,0) + remcharlenI, changevalS.length());
				changevalS = fpartS + " " + lpartS;
				} while (changevalS.indexOf(delimiterS,0) > -1);
			newstrS = changevalS;	// send newstrS back to calling proc without the delimiter.
			}
		}catch(Exception e){e.printStackTrace();}
	newstrS = (newstrS == null ? "" : newstrS.trim());
	}//end try
	catch(Exception e){e.printStackTrace();}
	return newstrS;
}

 
/**
 * Writes the header line and then one line per row, with values trimmed and joined by delimiterS,
 * no quoting, and each line ended by "\n". The path is plain concatenation, so exportpathS must
 * end with a separator. FileWriter opens and truncates the file before the existence check runs.
 */
public void writeOutFile(Vector infoV, Vector headV, String outfilenameS, String exportpathS, String filetypeS) throws Exception {
	try {
		String fileName = exportpathS + outfilenameS;
			fileName = (fileName == null ? "" : fileName.trim());
			FileWriter myFile = new FileWriter(fileName);

			/* create the outputFile */
			File outPut = new File(fileName);
			outPut.createNewFile();

			if (!outPut.isFile()){
				System.out.println("*************************************************************");
				System.out.println("StudentFileLogic EXPORT 1 UNABLE TO EXPORT THE "+filetypeS+" DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  "+fileName);
				System.out.println("*************************************************************");
				}//endif
			else {
				try{
					PrintWriter pw = new PrintWriter(myFile);
					try{
						 StringBuffer houtS = new StringBuffer();
						 // The header and the rows are written in separate try blocks, so a
						 // failure in the header still lets the rows be written.
						 for (int uI=0;uI<headV.size();uI++){
							String headS = headV.elementAt(uI).toString();
							headS = (headS == null ? "" : headS.trim());
							if (uI < headV.size()-1) headS += delimiterS;
							houtS.append(headS);
							}
						houtS.append("\n");
						pw.print(houtS);
						houtS = null;
						}catch(Exception e){e.printStackTrace();}
					try{
						for (int eI=0;eI<infoV.size();eI++){
							StringBuffer outS = new StringBuffer();
							Vector rowV = (Vector)infoV.elementAt(eI);
							for (int uI=0;uI<rowV.size();uI++){
								// A null element throws here and stops the remaining rows. The
								// catch below logs it, and the lines already printed stay in the
								// file.
								String valS = rowV.elementAt(uI).toString();
							 	valS = (valS == null ? "" : valS.trim());
								if (uI < rowV.size()-1) valS +=delimiterS;
								outS.append(valS);
								}//end inside for

							outS.append("\n");
							pw.print(outS);
							outS = null;
							}//end outside for
						}
					catch(Exception e){e.printStackTrace();}//end try/catch for export data
					try{
						pw.flush();
						pw.close();
						pw = null;
						System.out.println();
						System.out.println("JUST EXPORTED "+filetypeS+" DATA TO:  "+fileName);
						}catch(Exception closeoldpw){closeoldpw.printStackTrace();}
					}//end write to export file data brackets
				catch(Exception printWREx){
					System.out.println("***************************************************************");
					System.out.println("StudentFileLogic EXPORT 2 UNABLE TO EXPORT THE "+filetypeS+" DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  "+fileName);
					System.out.println("***************************************************************");
					}//end write to file exception
				}//end write to export

			try{
				myFile.close();
				myFile = null;
			}catch(Exception closeoldmyFile){closeoldmyFile.printStackTrace();}

			try{
				outPut = null;
			}catch(Exception closeoldoutPut){closeoldoutPut.printStackTrace();}
			}//end write to file brackets
		catch(Exception writetofile){writetofile.printStackTrace();}//endwrite to file exception
	}

/**
 * Reads parameter/value pairs for the studentfile application in one district. A repeated
 * parameter keeps the last value read. On failure the pairs read so far are returned, and the
 * error is logged under the user name when pSA is given.
 */
public HashMap getWebOptionValues(String indistS, PCLDataLink pDL, secAdd pSA) {
		HashMap iHM = new HashMap();

		try {
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='studentfile' and wodistrict=?";
			PreparedStatement sPS = pDL.prepareStatement(selS,false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null) {
				sRS.beforeFirst();
				while (sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
					}//end of while
				}//end of if sRS != null
			}//END OF TRY
		catch(Exception e) {
			e.printStackTrace();
			if (pSA != null) {
				miscLogFile.logStackTrace(pSA.getUserName(), "StudentFileLogic.startCron", e.getMessage()+"  Problem getting the weboptions ", e.getStackTrace());
				}
			}
		return iHM;
		}

/**
 * Inserts a dash after the first two characters, so "1718" becomes "17-18". Null or shorter input
 * is logged, and an empty string is returned.
 */
private String getSchoolYear(String yearS) {
	String schyrS = "";
	try {
		schyrS = yearS.substring(0,2)+"-"+yearS.substring(2);
		schyrS = schyrS.trim();
		}
	catch(Exception e) { e.printStackTrace(); }
	return schyrS;
	}

/*Split a comma separated list into bind values and return the matching placeholders*/
private String addListParams(String listS, Vector paramsV) {
	StringBuffer marksS = new StringBuffer();
	String[] partsA = listS.split(",");
	for (int lI=0; lI < partsA.length; lI++) {
		String valS = partsA[lI].trim();
		if (valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'")) {
			valS = valS.substring(1, valS.length()-1).replace("''", "'");
			}
		if (marksS.length() > 0) marksS.append(",");
		marksS.append("?");
		paramsV.addElement(valS);
		}
	return marksS.toString();
	}

/**
 * The filter setters only store strings. getStuData reads them when it builds its query, so they
 * must be called before it.
 */
public void setschoollist(String inschoollistS) {
	schoollistS = inschoollistS;
	}
public void HRstaffnumlist(String inhrstaffnumS) {
	HRstaffnumS = inhrstaffnumS;
	}
public void staffnumlist(String instaffnumS) {
	staffnumS = instaffnumS;
	}
public void setAddSiteidElem(String fileperS) {
	addsiteIdelemS = fileperS;
	}
public String getAddSiteidElem() {
	return addsiteIdelemS;
	}
/**
 * Keeps only the characters that testForAsciiValue accepts with these flags, plus '.' and '@', and
 * drops the rest. Null becomes an empty string. If the test throws, the trimmed input is returned
 * unchanged.
 */
private String validateData(String stringValS) {
	String newValS = stringValS;
	try {
		newValS = newValS == null ? "" : newValS.trim();
		if (!newValS.equals("")) {

			try {
			boolean allownumsBool = true;
			String newnameS = "";
			PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
			for (int c=0; c < newValS.length(); c++) {
				char nchar = newValS.charAt(c);
				if (atest.testForAsciiValue(nchar, false, allownumsBool, true) || nchar=='.' || nchar=='@') {
					newnameS += String.valueOf(nchar);
					}
				}

			atest = null;
			newValS = newnameS;
			}
			catch(Exception e) { e.printStackTrace(); }
			}
		}
	catch(Exception e) { e.printStackTrace(); }
	return newValS;
	}
/**
 * Printed by the constructor each time an instance is created.
 */
public String getVersion() { return "v09.07.17.1 SV"; }
}
