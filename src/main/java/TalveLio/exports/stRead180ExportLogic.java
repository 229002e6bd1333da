/*
 * Builds comma-separated export files of students and staff for one district and school year.
 * buildExportRead180Records reads students from stu0001, derives a username and Y/blank
 * demographic flags for each, and routes each row into up to three per-file row lists chosen by
 * school lists in /usr/local/java/read180.config. It then reads staff at sites where students were
 * found and collects them for one teacher file. exportData writes each list as a header line plus
 * rows into the directory named on the config file's first line. getSchNamesHM supplies school
 * names keyed by padded district plus school, buildFileHMap turns each config school list into a
 * per-district map, and removeInvalidCharsFixLen strips commas and truncates every field before it
 * is written.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the database link between the constructor and buildExportRead180Records; the export method
 * does all the work in one call, so no other call order is needed.
 */
public class stRead180ExportLogic {
	
	/**
	 * Used for every prepared statement and for the connection handed to isSped, so the export
	 * needs it to be non-null.
	 */
	PCLDataLink pcldlink = null;
	/**
	 * Passed to the isInCodeStore lookups, and used to build pcldlink when none is supplied.
	 */
	Connection con = null;

	/**
	 * Set by the constructor; buildExportRead180Records takes its own activeOnlyBool argument, and
	 * that argument is the one its student query uses.
	 */
	boolean activeOnlyBool = true;
	boolean spedReadBool = false;
	ResultSet spedRS = null;
	
	/**
	 * Compared with the zero-padded district code; when they match, students get initials plus a
	 * 7-digit id as username and teachers get first.last, otherwise other formats apply.
	 */
	String calcasieuDistS = "010";
	
	public stRead180ExportLogic(PCLDataLink pcdlink, Connection conn, boolean activeOnlyB) throws Exception {

		this.pcldlink = pcdlink;
		this.con = conn;
	    this.activeOnlyBool = activeOnlyB;
	    
	    // When no link is supplied, one is built from the connection; a failure here is only
	    // printed, so pcldlink can stay null and the first prepareStatement call in the export
	    // would then fail.
	    try {
			if (pcldlink == null) {
	        this.pcldlink = new PCLDataLink(this.con);
		    }
		} catch (Exception setdl) {
			setdl.printStackTrace();
		}
	    
	    System.out.println();
	    System.out.println("IN stRead180ExportLogic - version is:  08.17.16.1");
	    System.out.println();
	    
	}
	
	/**
	 * Runs the whole export: students first, then teachers, because the teacher pass keeps only
	 * schools recorded in studistschsV while students were read. A blank first line in the config
	 * file returns before any file is written, including the teacher file.
	 */
	public void buildExportRead180Records(String inyearS, boolean activeOnlyBool, String indistrictS) throws Exception {
		
		isInCodeStore inLunch = null, inPrograms = null;
		
	    // Collects each distinct padded district+school key that had a student row, for example
	    // "010005", so teachers can later be limited to those schools.
	    Vector studistschsV = new Vector(1,1);
		
		String yearS = inyearS;
		
		if (yearS == null) 
			yearS = "";
		yearS = yearS.trim();
	    
		
	    String districtS = indistrictS;
	    if (districtS == null)
	    	districtS = "";
	    districtS = districtS.trim();
	    // Left-pads the district to three digits, for example "10" becomes "010", so it matches
	    // the padded keys built by getSchNamesHM and the config school lists.
	    if (!districtS.equals("")) {
	    	while (districtS.length() < 3)
	    		districtS = "0" + districtS;
	    }
	    
	    HashMap schnamesHM = getSchNamesHM(yearS, districtS, "");
	    
	    // The to_number range keeps grades -1 through 12, so grade values below -1 or above 12 are
	    // never exported.
	    String selS = "SELECT stsidno, stlname, stfname, stmidname, stgender, stethnic, stgrade, stdistrict, stschool" +
		", stethnic, stenglishprof, stsuffix FROM stu0001 WHERE styear = ? " +
		"AND stdistrict = ? AND (to_number(stgrade,'00') > -2 AND " +
		"to_number(stgrade,'00') < 13) ";
	    
	    // Keeps only students with no leave date or a leave date of today or later.
	    if (activeOnlyBool)
	    	selS += "AND (stldate IS NULL OR stldate >= current_date) ";
	    
	    // Rows come back sorted by grade, then school, and that order carries into each output
	    // file.
	    selS += "ORDER BY stgrade, stschool";
	    
	    PreparedStatement sPS = pcldlink.prepareStatement(selS, false);
	    
	    sPS.setString(1, yearS);
	    sPS.setString(2, districtS);
	    
	    System.out.println("stRead180ExportLogic: query to read students:  " + sPS.toString());
	    
	    ResultSet myRS = sPS.executeQuery();
	    
	    // Today's date as MM/dd/yyyy; it is reparsed below as the as-of date for isSped, and its
	    // last four characters give the staff school year.
	    SimpleDateFormat dateform = new SimpleDateFormat();
		String dateformat = "MM/dd/yyyy";
		GregorianCalendar realDate = new GregorianCalendar();
		dateform.applyPattern(dateformat);
		String currdate = dateform.format(realDate.getTime());
	    
	    if (currdate == null)
	    	currdate = "";
	    currdate = currdate.trim();

	    String twofilenameS = "RSD-Read180-02";
	    String threefilenameS = "RSD-Read180-03";
	    String fastfilenameS = "RSD-Fastmath";

	    
	    // Each maps a padded district code to a Vector of school numbers, and decides which
	    // students go into which of the three output files.
	    HashMap twoHM = new HashMap();
	    HashMap threeHM = new HashMap();
	    HashMap fastHM = new HashMap();
	    
	    String exporttopathS = "/usr/local/java/read180.config";
	    
	    String twoschoolsS = "";
	    String threeschoolsS = "";
	    String fastschoolsS = "";
	    
	    try {
		    
		    FileReader tfr = new FileReader(exporttopathS);
		    BufferedReader tbr = new BufferedReader(tfr);
		    
		    String tmpexportlocS = StringUtil.scrub(tbr.readLine());
		    
		    if (tmpexportlocS.equals(""))
		    	return;
		    
		    twoschoolsS = tbr.readLine();
		    
		    threeschoolsS = tbr.readLine();
		    
		    fastschoolsS = tbr.readLine();
		    
		    tbr = null;
		    tfr = null;
		    
		} catch (Exception readexportpatherr) {
			readexportpatherr.printStackTrace();
		}
	    
	    if (twoschoolsS == null)
	    	twoschoolsS = "";
	    twoschoolsS = twoschoolsS.trim();
	    
	    if (threeschoolsS == null)
	    	threeschoolsS = "";
	    threeschoolsS = threeschoolsS.trim();
	    
	    if (fastschoolsS == null)
	    	fastschoolsS = "";
	    fastschoolsS = fastschoolsS.trim();
	    
	    // The second argument only labels the message printed when a list is blank.
	    twoHM = buildFileHMap(twoschoolsS, "02");
	    threeHM = buildFileHMap(threeschoolsS, "03");
	    fastHM = buildFileHMap(fastschoolsS, "fast");
	    
	    // Lunch codes drive AYP_ECON_DISADVANTAGED, and membership in the PROGRAMS store built
	    // with code '21' drives AYP_MIGRANT.
	    inLunch = new isInCodeStore(new Date(), this.con, districtS, "LUNCH", "");
	    inPrograms = new isInCodeStore(new Date(), this.con, districtS, "PROGRAMS", "'21'");
	    
	    if (myRS != null && myRS.first()) {
	    	
	    	StringUtil su = new StringUtil();
	    	
	    	studentRecord sturec = new studentRecord();
	    	
	    	 // see if this student is special education
	        Date asofdateD = new Date();
	          
	        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

	        asofdateD = df.parse(currdate);
	        
	        df = null;
	        
	        isSped jsped = new isSped(asofdateD, this.pcldlink.getConnection());
	    	
	    	// Maps an output file name to a Vector of row Vectors; each key later becomes
	    	// "<key>.csv".
	    	HashMap gdsHM = new HashMap();
	    	
	    	do {
	    		
	    		// A fresh studentRecord per row is used only to read the LEP flag from
	    		// stenglishprof; if it fails, the student is treated as not limited-English.
	    		try {
	    			sturec = new studentRecord();
	    			sturec.setStenglishprof(myRS.getString("stenglishprof"));
	    		} catch (Exception setlep) {
	    			setlep.printStackTrace();
	    		}
	    		
	    		boolean islimengprofBool = false;
	    		
	    		try {
	    			islimengprofBool = sturec.isLEP();
	    		} catch (Exception getlep) {
	    			getlep.printStackTrace();
	    		}
	    		
	    		sturec = null;
	    		
	    		String idS = myRS.getString("stsidno");
				String lnameS = myRS.getString("stlname");
				String fnameS = myRS.getString("stfname");
				String midnameS = myRS.getString("stmidname");
				String suffixS = myRS.getString("stsuffix");
				String genderS = myRS.getString("stgender");
				String ethnicS = myRS.getString("stethnic");
				String gdS = myRS.getString("stgrade");
				String schS = myRS.getString("stschool");
				String usernameS = "";
				String passwordS = "";
				String schnameS = "";
				
				System.out.println("READ 180:  processing id:  " + idS);
				
				if (idS == null)
					idS = "";
				idS = idS.trim();
				
				String lunchS = inLunch.getCode(idS);
				
				if (lunchS == null)
					lunchS = "";
				lunchS = lunchS.trim();
				
				if (lnameS == null)
					lnameS = "";
				lnameS = lnameS.trim();
				
				if (suffixS == null)
					suffixS = "";
				suffixS = suffixS.trim();
				
				if (fnameS == null)
					fnameS = "";
				fnameS = fnameS.trim();
				
				if (midnameS == null)
					midnameS = "";
				midnameS = midnameS.trim();
				
				if (genderS == null)
					genderS = "";
				genderS = genderS.trim();
				
				if (ethnicS == null)
					ethnicS = "";
				ethnicS = ethnicS.trim();
				
				if (gdS == null)
					gdS = "";
				gdS = gdS.trim();
				
				// Stays -2 when the grade is blank or not a number; otherwise the grade is
				// normalised, so "05" becomes 5 and the text "5". Kindergarten "00" gives 0 and
				// "-1" gives -1, and both fall outside the 1 to 12 test used for routing below.
				int gdI = -2;
				
				try {
					
					if (!gdS.equals("")) {
						gdI = Integer.parseInt(gdS);
						gdS = String.valueOf(gdI);
					}
					
				} catch (Exception pgd) {
					pgd.printStackTrace();
				}
				
				if (gdS == null)
					gdS = "";
				gdS = gdS.trim();
				
				if (schS == null)
					schS = "";
				schS = schS.trim();
				
				try { 
					
					// Outside that district the username is the student id. Inside it, the
					// username is first initial, last initial and the id left-padded to 7 digits,
					// so a student whose names begin with A and B and whose id is 12345 gets
					// "AB0012345".
					if (!districtS.equals(this.calcasieuDistS)) {
						usernameS = idS;
					} else {
						
						if (!fnameS.equals(""))
							usernameS += fnameS.substring(0,1);
						if (!lnameS.equals(""))
							usernameS += lnameS.substring(0,1);
						
						String useridS = idS;
						if (!useridS.equals("")) {
							while (useridS.length() < 7)
								useridS = "0" + useridS;
						}
						usernameS += useridS;
						
					}
					
				} catch (Exception cuser) {
					cuser.printStackTrace();
				}
				
				
				
				// Every student gets the same password; rows placed in the fast file have this
				// column replaced further down.
				passwordS = "read";
				
				schnameS = "";
				
				if (schS == null)
					schS = "";
				schS = schS.trim();
				// Pads the school to three digits so "5" becomes "005", matching the school name
				// keys and the config school lists.
				if (!schS.equals("")) {
					
					while (schS.length() < 3)
						schS = "0" + schS;
					
				}
				
				// track the district/school combinations that have students
				if (!studistschsV.contains(districtS + schS))
					studistschsV.addElement(districtS + schS);
				
				if (schnamesHM.containsKey(districtS + schS))
					schnameS = schnamesHM.get(districtS + schS).toString();
				
				schnameS = schnameS.trim();
					
				String caucS = "", aamerS = "", hispS = "", pacislandS = "", amindS = "", asianS = "", 
					maleS = "", femaleS = "", disadvS = "", lepS = "", giftedtalS = "", migrantstatusS = "",
					isdisabledS = "";
				
				// Ethnic codes 0 to 5 each set exactly one flag; any other value, or a blank one,
				// leaves all six ethnic columns blank.
				if (ethnicS.equals("0"))
					caucS = "Y";
				else if (ethnicS.equals("1"))
					aamerS = "Y";
				else if (ethnicS.equals("2"))
					hispS = "Y";
				else if (ethnicS.equals("3"))
					asianS = "Y";
				else if (ethnicS.equals("4"))
					amindS = "Y";
				else if (ethnicS.equals("5"))
					pacislandS = "Y";
				
				// Any gender other than F, in either case, and a blank gender too, is exported as
				// male.
				maleS = "Y";
				femaleS = "";
				if (genderS.equalsIgnoreCase("F")) {
					maleS = "";
					femaleS = "Y";
				}
				
				disadvS = "";
				if (lunchS.equals("LU1") || lunchS.equals("LU2"))
					disadvS = "Y";
				
				lepS = "";
				if (islimengprofBool)
					lepS = "Y";
				
				giftedtalS = "";
				
				try {
					
					if (jsped.isGiftedTalented(idS))
						giftedtalS = "Y";
				} catch (Exception getsped) {
					getsped.printStackTrace();
				}
				
				migrantstatusS = "";
				
				try {
					
					// A student found in the PROGRAMS store gets Y; a lookup that throws writes N;
					// otherwise the column is blank.
					if (inPrograms.isInCodeStore(idS))
						migrantstatusS = "Y";
					
				} catch (Exception getmigrant) {
					migrantstatusS = "N";
				}
				
				isdisabledS = "";
				
				try {
					
					if (jsped.isDisabled(idS))
						isdisabledS = "Y";
					
				} catch (Exception getdis) {
					getdis.printStackTrace();
				}
				
				// Values are added in the same order as the 24 student headers from
				// getheaders("stu"); CLASS_NAME repeats the grade, and the two score columns are
				// always blank.
				Vector tV = new Vector(1,1);
				tV.addElement(removeInvalidCharsFixLen(usernameS, 20)); // USER_NAME	20 chars max
				tV.addElement(removeInvalidCharsFixLen(passwordS, 20)); // PASSWORD	20 chars max
				tV.addElement(removeInvalidCharsFixLen(idS, 32)); // SIS_ID	32 chars max -- use STS ID # from the database
				tV.addElement(removeInvalidCharsFixLen(fnameS, 40)); // FIRST_NAME	40 chars max
				tV.addElement(removeInvalidCharsFixLen(midnameS, 1)); // MIDDLE_NAME	1 chars max
				tV.addElement(removeInvalidCharsFixLen(lnameS, 40)); // LAST_NAME	40 chars max
				tV.addElement(removeInvalidCharsFixLen(gdS, 2)); // GRADE	2 chars max
				tV.addElement(removeInvalidCharsFixLen(schnameS, 50)); // SCHOOL_NAME	50 chars max
				tV.addElement(removeInvalidCharsFixLen(gdS, 40)); // CLASS_NAME	40 chars max -- the grade
				tV.addElement(removeInvalidCharsFixLen("", 6)); // LEXILE_SCORE	6 chars max
				tV.addElement(removeInvalidCharsFixLen("", 10)); // LEXILE_MOD_DATE	10 chars max
				tV.addElement(removeInvalidCharsFixLen(caucS, 1)); // ETHNIC_CAUCASIAN	1 chars max
				tV.addElement(removeInvalidCharsFixLen(aamerS, 1)); // ETHNIC_AFRICAN_AM	1 chars max
				tV.addElement(removeInvalidCharsFixLen(hispS, 1)); // ETHNIC_HISPANIC	1 chars max
				tV.addElement(removeInvalidCharsFixLen(pacislandS, 1)); // ETHNIC_PACIFIC_ISL	1 chars max
				tV.addElement(removeInvalidCharsFixLen(amindS, 1)); // ETHNIC_AM_IND_AK_NATIVE	1 chars max
				tV.addElement(removeInvalidCharsFixLen(asianS, 1)); // ETHNIC_ASIAN	1 chars max
				tV.addElement(removeInvalidCharsFixLen(maleS, 1)); // GENDER_MALE	1 chars max
				tV.addElement(removeInvalidCharsFixLen(femaleS, 1)); // GENDER_FEMALE	1 chars max
				tV.addElement(removeInvalidCharsFixLen(disadvS, 1)); // AYP_ECON_DISADVANTAGED	1 chars max
				tV.addElement(removeInvalidCharsFixLen(lepS, 1)); // AYP_LTD_ENGLISH_PROFICIENCY	1 chars max
				tV.addElement(removeInvalidCharsFixLen(giftedtalS, 1)); // AYP_GIFTED_TALENTED	1 chars max
				tV.addElement(removeInvalidCharsFixLen(migrantstatusS, 1)); // AYP_MIGRANT	1 chars max
				tV.addElement(removeInvalidCharsFixLen(isdisabledS, 1)); // AYP_WITH_DISABILITIES	1 chars max

				// check which file, etc this belongs to
				try {
					
					Vector outV = new Vector(1,1);
					
					// The 02 and fast files take only grades 1 to 12, while the 03 file takes any
					// grade the query returned, including -1, 0 and a grade that did not parse. In
					// each case the student's padded school must be listed for the district in
					// that file's config line.
					if (gdI > 0 && gdI < 13) {
					
						if (twoHM.containsKey(districtS)) {
							
							Vector schsV = (Vector) twoHM.get(districtS);
							
							if (schsV.contains(schS))
								outV.addElement(twofilenameS);
							
							schsV = null;
							
						}
						
					}
					
					if (threeHM.containsKey(districtS)) {
						
						Vector schsV = (Vector) threeHM.get(districtS);
						
						if (schsV.contains(schS))
							outV.addElement(threefilenameS);
						
						schsV = null;
						
					}
					
					if (gdI > 0 && gdI < 13) {
					
						if (fastHM.containsKey(districtS)) {
							
							Vector schsV = (Vector) fastHM.get(districtS);
							
							if (schsV.contains(schS))
								outV.addElement(fastfilenameS);
							
							schsV = null;
							
						}
						
					}
					
					// outV is filled in the order 02, 03, fast, so the fast file is handled last.
					// Its "math" password is written into tV itself, and each file stores its own
					// clone, which means the earlier files keep "read" only as long as fast stays
					// last.
					for (int oI = 0; oI < outV.size(); oI++) {
						
						String keyS = outV.elementAt(oI).toString();
						
						
						try {
							
							Vector infoV = new Vector(1,1);
							
							if (gdsHM.containsKey(keyS)) {
								
								infoV = (Vector) gdsHM.get(keyS);
								
								try {
									
									if (keyS.trim().equals(fastfilenameS)) {
										tV.setElementAt("math", 1);
									}
									
								} catch (Exception changepword) {
									changepword.printStackTrace();
								}
								
								// Each file gets its own clone of the row, so later changes to tV
								// do not reach rows already stored.
								infoV.add((Vector) tV.clone());
								
								gdsHM.put(keyS, (Vector) infoV.clone());
								
								infoV = null;
								
							} else {
						
								try {
									
									if (keyS.trim().equals(fastfilenameS)) {
										tV.setElementAt("math", 1);
									}
										
								} catch (Exception changepword) {
									changepword.printStackTrace();
								}
								
								infoV.add((Vector) tV.clone());
								
								gdsHM.put(keyS, (Vector) infoV.clone());
								
							}
							
							
						} catch (Exception gethm) {
							gethm.printStackTrace();
						}
						
					}
					
					
					tV = null;
					
					
				} catch(Exception procsch) {
					procsch.printStackTrace();
				}
					
	    	} while (myRS.next());
	    	
	    	jsped = null;
	    	su = null;
	    	sturec = null;

	    	// Writes one CSV per file name that received students, using the 24 student headers.
	    	if (gdsHM != null && gdsHM.size() > 0) {
	    		
	    		Iterator it = gdsHM.keySet().iterator();
	    		
	    		while (it.hasNext()) {
	    			
	    			String schkeyS = (String) it.next();
	    			
	    			if (schkeyS == null)
	    				schkeyS = "";
	    			schkeyS = schkeyS.trim();
	    			
	    			if (!schkeyS.equals("")) {

	    				Vector mschoolsV = (Vector) gdsHM.get(schkeyS);
	    				
	    				if (mschoolsV != null && mschoolsV.size() > 0)
	    					exportData(mschoolsV, schkeyS + ".csv", this.getheaders("stu"));
	    				
	    			}
	    		}
	    		
	    	}
	    
	    }
	    
	    ///////////////////////////////TEACHERS ////////////////////////////////////
	    // get obj's
	    HashMap tmpHM = new HashMap();
	    
	    // Characters 0 to 5 of MM/dd/yyyy are "MM/dd/", so substring(6) gives the four-digit
	    // current year used as the staff school year.
	    String centuryyrS = "";
	    
	    try {

	    	centuryyrS = currdate.substring(6);
	    	
	    } catch (Exception getcentyr) {
	    	getcentyr.printStackTrace();
	    }
	    
	    centuryyrS = centuryyrS.trim();
	    
	    manReader mr = new manReader();
	    
	    // Each line is expected to hold an object code, a space, then its title; objsV is reused
	    // by getObjTitle below.
	    Vector objsV = mr.getVector("pep_object_desc");
	    
	    if (objsV == null)
	    	objsV = new Vector(1,1);
	    
	    String validobjectsS = "";
	    
	    for (int oI = 0; oI < objsV.size(); oI++) {
	    	
	    	String lineS = objsV.elementAt(oI).toString();
	    	
	    	if (lineS == null)
	    		lineS = "";
	    	lineS = lineS.trim();
	    	
	    	if (!lineS.equals("")) {
	    		
	    		// Takes the text before the first space as the code and builds a quoted list, so
	    		// lines "A1 Teacher" and "B2 Aide" give 'A1','B2'; lines without a space are
	    		// skipped.
	    		if (lineS.indexOf(" ", 0) > -1) {
	    			
	    			String cdS = lineS.substring(0,lineS.indexOf(" ", 0));
	    			
	    			cdS = cdS.trim();
	    			
	    			if (!validobjectsS.equals(""))
	    				validobjectsS += ",'" + cdS + "'";
	    			else
	    				validobjectsS = "'" + cdS + "'";
	    			
	    		}	    		
	    		
	    	}
	    	
	    }
	    
	    // Selects staff flagged at a site for the current year whose object code is in the list
	    // and whose staff number appears in resource for the export year. DISTINCT spans site and
	    // obj as well, so one person at two sites or with two codes yields two rows.
	    selS = "SELECT DISTINCT pedistrict, pesid, pelastname, pefirstname, petitle, pegensuffix, peemailtype1, peemail1" +
	    		", peemailtype2, peemail2, peemailtype3, peemail3, site, obj FROM personalinfo, pesitpos " +
				"WHERE pesitpos.schoolyr = '" + centuryyrS + "' AND pesitpos.ref = personalinfo.recnum " + 
				"AND pesitpos.siteflag = 'Y' AND obj IN (" + validobjectsS + ") " +
				"AND pesid IN (SELECT DISTINCT restaffnum FROM resource WHERE reyear = ?) ";
	    
	    sPS = this.pcldlink.prepareStatement(selS, false);
	    
	    sPS.setString(1, yearS);
	    
	    myRS = sPS.executeQuery();
	    
	    if (myRS != null && myRS.first()) {
	    	
	    	Vector dataV = new Vector(1,1);
	    	
	    	do {
	    		
	    		String tidS = myRS.getString("pesid");
				String lnameS = myRS.getString("pelastname");
				String fnameS = myRS.getString("pefirstname");
				String prefixS = myRS.getString("petitle");
				String suffixS = myRS.getString("pegensuffix");
				String emailtype1S = myRS.getString("peemailtype1");
				String email1S = myRS.getString("peemail1");
				String emailtype2S = myRS.getString("peemailtype2");
				String email2S = myRS.getString("peemail2");
				String emailtype3S = myRS.getString("peemailtype3");
				String email3S = myRS.getString("peemail3");
				String siteS = myRS.getString("site");
				String objectcodeS = myRS.getString("obj");
				
				if (tidS == null)
					tidS = "";
				tidS = tidS.trim();
				
				if (lnameS == null)
					lnameS = "";
				lnameS = lnameS.trim();
				
				if (prefixS == null)
					prefixS = "";
				prefixS = prefixS.trim();
				
				if (suffixS == null)
					suffixS = "";
				suffixS = suffixS.trim();
				
				if (fnameS == null)
					fnameS = "";
				fnameS = fnameS.trim();
				
				if (siteS == null)
					siteS = "";
				siteS = siteS.trim();
				
				if (emailtype1S == null)
					emailtype1S = "";
				emailtype1S = emailtype1S.trim();
				
				if (emailtype2S == null)
					emailtype2S = "";
				emailtype2S = emailtype2S.trim();
				
				if (emailtype3S == null)
					emailtype3S = "";
				emailtype3S = emailtype3S.trim();
				
				if (email1S == null)
					email1S = "";
				email1S = email1S.trim();
				
				if (email2S == null)
					email2S = "";
				email2S = email2S.trim();
				
				if (email3S == null)
					email3S = "";
				email3S = email3S.trim();
				
				if (objectcodeS == null)
					objectcodeS = "";
				objectcodeS = objectcodeS.trim();
				
				// get email
				String emailS = getEmail("02", emailtype1S, email1S, emailtype2S, email2S, emailtype3S, email3S);
				
				if (emailS.equals(""))
					emailS = getEmail("01", emailtype1S, email1S, emailtype2S, email2S, emailtype3S, email3S);
				if (emailS.equals(""))
					emailS = getEmail("99", emailtype1S, email1S, emailtype2S, email2S, emailtype3S, email3S);
				
				System.out.println("READ 180:  processing tid:  " + tidS);
				
				String schS = "";
				String usernameS = "";
				String passwordS = "";
				String schnameS = "";
				
				// Only sites that begin with the padded district code are used; the remainder is
				// the school, so site "010012" with district "010" gives "012", and a short
				// remainder such as "5" is padded to "005".
				if (siteS.startsWith(districtS)) {
				
					try {
						
						schS = siteS.substring(districtS.length());
						
					} catch (Exception getsch) {
						getsch.printStackTrace();
					}
					
					schS = schS.trim();
					
					if (schS.length() < 3) {
						
						while (schS.length() < 3)
							schS = "0" + schS;
						
					}
					
					// Keeps only staff at schools where at least one student row was read, even if
					// that school was not listed for any student file.
					if (studistschsV.contains(districtS + schS)) {
						
						usernameS = "";
						
						// Outside that district the username is first initial plus full last name;
						// inside it, first.last. Either form is cut to 20 characters when added to
						// the row.
						if (!districtS.equals(this.calcasieuDistS)) {
							
							if (!fnameS.equals(""))
								usernameS += fnameS.substring(0,1);
							if (!lnameS.equals(""))
								usernameS += lnameS;
							
						} else {
							usernameS = fnameS + "." + lnameS;
						}
							
						passwordS = "read";
						
						schnameS = "";
						if (schnamesHM.containsKey(districtS + schS))
							schnameS = schnamesHM.get(districtS + schS).toString();
						schnameS = schnameS.trim();

						Vector tV = new Vector(1,1);
						
						// Values follow the 12 teacher headers; SPS_ID is always blank and
						// CLASS_NAME holds the padded school number.
						tV.addElement(removeInvalidCharsFixLen(tidS, 300)); // DISTRICT_USER_ID	300 chars max
						tV.addElement(removeInvalidCharsFixLen("", 300)); // SPS_ID	300 chars max
						tV.addElement(removeInvalidCharsFixLen(prefixS, 5)); // PREFIX	5 chars max
						tV.addElement(removeInvalidCharsFixLen(fnameS, 40)); // FIRST_NAME	40 chars max
						tV.addElement(removeInvalidCharsFixLen(lnameS, 40)); // LAST_NAME	40 chars max
						tV.addElement(removeInvalidCharsFixLen(getObjTitle(objectcodeS, objsV), 40)); // TITLE	40 chars max
						tV.addElement(removeInvalidCharsFixLen(suffixS, 5)); // SUFFIX	5 chars max
						tV.addElement(removeInvalidCharsFixLen(emailS, 50)); // EMAIL	50 chars max
						tV.addElement(removeInvalidCharsFixLen(usernameS, 20)); // USER_NAME	20 chars max
						tV.addElement(removeInvalidCharsFixLen(passwordS, 20)); // PASSWORD	20 chars max
						tV.addElement(removeInvalidCharsFixLen(schnameS, 50)); // SCHOOL_NAME	50 chars max
						tV.addElement(removeInvalidCharsFixLen(schS, 40)); // CLASS_NAME	40 chars max
						
						dataV.add((Vector) tV.clone());
						
						tV = null;
						
					}
					
				}
				
	    	} while (myRS.next());
	    	
	    	if (dataV != null && dataV.size() > 0)
	    		exportData(dataV, "TEACHERS.csv", this.getheaders("tea"));

	    	
	    }

	}
	
	/**
	 * Returns the column names in the same order the row Vectors are built: 24 student columns for
	 * "stu", and the 12 teacher columns for any other value.
	 */
	Vector getheaders(String headtypeS) {
		
		Vector headV = new Vector(1,1);
		
		try {
			
			if (headtypeS.equals("stu")) {
			
				String [] info = {"USER_NAME","PASSWORD","SIS_ID","FIRST_NAME","MIDDLE_NAME","LAST_NAME",
						"GRADE","SCHOOL_NAME","CLASS_NAME","LEXILE_SCORE","LEXILE_MOD_DATE","ETHNIC_CAUCASIAN",
						"ETHNIC_AFRICAN_AM","ETHNIC_HISPANIC","ETHNIC_PACIFIC_ISL","ETHNIC_AM_IND_AK_NATIVE",
						"ETHNIC_ASIAN","GENDER_MALE","GENDER_FEMALE","AYP_ECON_DISADVANTAGED",
						"AYP_LTD_ENGLISH_PROFICIENCY","AYP_GIFTED_TALENTED","AYP_MIGRANT",
						"AYP_WITH_DISABILITIES"};
			
				for (int j = 0; j < info.length; j++) {
					headV.addElement(info[j]);
				}
				
			} else {
 
				String [] info = {"DISTRICT_USER_ID","SPS_ID","PREFIX","FIRST_NAME","LAST_NAME","TITLE",
						"SUFFIX","EMAIL","USER_NAME","PASSWORD","SCHOOL_NAME","CLASS_NAME"};
				
				for (int j = 0; j < info.length; j++) {
					headV.addElement(info[j]);
				}
				
			}
			
		} catch (Exception getheads) {
			getheads.printStackTrace();
		}
		
		return headV;
	}
	
	/**
	 * Writes one CSV file whose directory comes from the config file's first line; a blank or
	 * unreadable config returns without writing. Empty or null data writes nothing at all.
	 */
	public void exportData(Vector edataV, String infilenameS, Vector headersV) throws Exception {
		
		if (edataV == null)
			edataV = new Vector(1,1);
		
		if (edataV.size() > 0) {
		
			String exporttopathS = "/usr/local/java/read180.config";
			
			String exportpathS = "";
			
			try {
			    
			    FileReader tfr = new FileReader(exporttopathS);
			    BufferedReader tbr = new BufferedReader(tfr);
			    
			    exportpathS = StringUtil.scrub(tbr.readLine());
			    
			    tbr = null;
			    tfr = null;
			    
			} catch (Exception readexportpatherr) {
				readexportpatherr.printStackTrace();
				System.out.println("path to read in output path (exporttopathS) is:  " + exporttopathS);
				exporttopathS = "";
			}
			
			if (exportpathS.equals(""))
				return;
			
			// build the full output path from exportpathS plus infilenameS
			String fileName = exportpathS;

			// Adds a trailing slash when needed, so "/out" plus "TEACHERS.csv" becomes
			// "/out/TEACHERS.csv".
			if (!fileName.endsWith("/"))
				fileName += "/";

			fileName += infilenameS;
			
			if (fileName == null)
				fileName = "";
			fileName = fileName.trim();
			
			// FileWriter creates or truncates the file; createNewFile then does nothing for an
			// existing file, and isFile confirms a regular file is there before writing begins.
			FileWriter myFile = new FileWriter(fileName);
					
			File outPut = new File(fileName);
			outPut.createNewFile();

			if (!outPut.isFile()) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE READ 180 DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				return;
			}

			PrintWriter pw;

			try {
				pw = new PrintWriter(myFile);
			}
			catch (Exception printWREx) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE READ 180 DATA, UNABLE TO WRITE TO OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				return;
			}
			
			// Headers and values are joined with commas and not quoted, so this relies on
			// removeInvalidCharsFixLen having already removed commas from each value.
			for (int hI = 0; hI < headersV.size(); hI++) {

				String valS = headersV.elementAt(hI).toString();
				
				valS = valS.trim();

				if (hI > 0)
					pw.print(",");

				pw.print(valS);

			}
			
			// Each line ends with CRLF; a row Vector that is null or empty produces no line.
			pw.print("\r\n");
			
			for (int eI = 0; eI < edataV.size(); eI++) {

				Vector tV = (Vector) edataV.elementAt(eI);

				if (tV == null)
					tV = new Vector(1, 1);
				
				if (tV.size() > 0) {

					for (int tI = 0; tI < tV.size(); tI++) {

						String valS = tV.elementAt(tI).toString();
						
						valS = valS.trim();

						if (tI > 0)
							pw.print(",");

						pw.print(valS);

					}
					
					pw.print("\r\n");
					
				}

			}

			try {
				pw.flush();
				pw.close();
				pw = null;
			} catch (Exception closeoldpw) {
				System.out
						.println("in method 'exportData()', exception closeoldpw is:  "
								+ closeoldpw.toString());
				closeoldpw.printStackTrace();
			}

			try {
				myFile.close();
				myFile = null;
			} catch (Exception closeoldmyFile) {
				closeoldmyFile.printStackTrace();
				System.out
						.println("in method 'exportData()', exception closeoldmyFile is:  "
								+ closeoldmyFile.toString());
			}

			outPut = null;

			System.out.println("***********************************************************");
			System.out.println("SUCCESSFULY CREATED READ 180 OUTPUT FILE WITH FOLLOWING NAME:");
			System.out.println("FILENAME WAS:  " + fileName);
			System.out.println("***********************************************************");
			
			fileName = null;
			
		}
		
	}
	
	/**
	 * Maps padded district+school to school name for the year, so district "10" and school "5"
	 * give key "010005". A blank district or school skips that filter, and when two rows share a
	 * key, the later one wins.
	 */
	public HashMap getSchNamesHM(String inyearS, String indistrictS, String schnumS) throws Exception {

		HashMap schHM = new HashMap();
		
		String syearS = inyearS;
		String sdistrictS = indistrictS;
		
		if (syearS == null)
			syearS = "";
		syearS = syearS.trim();
		
		if (sdistrictS == null)
			sdistrictS = "";
		sdistrictS = sdistrictS.trim();
		
		if (schnumS == null)
			schnumS = "";
		schnumS = schnumS.trim();

		String selS = "SELECT DISTINCT spdistrict, spschool, spname FROM sponsor WHERE spyear = ? ";
		
		if (!sdistrictS.equals(""))
			selS += "AND spdistrict = ? ";
		
		if (!schnumS.equals(""))
			selS += "AND spschool = ? ";
		
		PreparedStatement sPS = this.pcldlink.prepareStatement(selS, false);
		
		sPS.setString(1, syearS);
		
		// The placeholder index only advances for filters that were added, so parameters stay
		// aligned with the optional clauses.
		int ndxI = 2;
		
		if (!sdistrictS.equals("")) {
			sPS.setString(ndxI, sdistrictS);
			ndxI++;
		}
		
		if (!schnumS.equals("")) {
			sPS.setString(ndxI, schnumS);
			ndxI++;
		}
		
		ResultSet sRS = sPS.executeQuery();
		
		if (sRS != null && sRS.first()) {
			
			do {
				
				String distS = sRS.getString("spdistrict");
				String schS = sRS.getString("spschool");
				String nameS = sRS.getString("spname");
				
				if (distS == null)
					distS = "";
				distS = distS.trim();
				
				if (!distS.equals("")) {
					while (distS.length() < 3)
						distS = "0" + distS;
				}
				
				if (schS == null)
					schS = "";
				schS = schS.trim();
				
				if (!schS.equals("")) {
					while (schS.length() < 3)
						schS = "0" + schS;
				}
				
				if (nameS == null)
					nameS = "";
				nameS = nameS.trim();
				
				schHM.put(distS + schS, nameS);
				
			} while (sRS.next());
			
		}
		
		return schHM;
		
	}
	

	/**
	 * Turns null or blank input into "", trims it, removes every comma, then cuts the result to
	 * maxlenI characters. For example, "Smith, Jr" with a limit of 5 becomes "Smith Jr" and then
	 * "Smith".
	 */
	public String removeInvalidCharsFixLen(String inelemS, int maxlenI) throws Exception {
		
		String retS = inelemS;
		
		if (retS == null)
			retS = "";
		retS = retS.trim();
		
		if (retS.equals(""))
			return "";

		try {

			if (retS.contains(","))
				retS = retS.replaceAll(",", "");

		} catch (Exception changeapos) {
			changeapos.printStackTrace();
		}
		
		try {

			if (retS.length() > maxlenI)
				retS = retS.substring(0, maxlenI);

		} catch (Exception trunc) {
			trunc.printStackTrace();
		}
		
		return retS;
		
	}
	
	/**
	 * Returns the first non-blank email whose type equals emailtypeS, checking slots 1, 2 and 3 in
	 * that order, or "" if none match. The caller trims every argument first, so none of them is
	 * null.
	 */
	String getEmail(String emailtypeS, String emailtype1S, String email1S, 
		String emailtype2S, String email2S, String emailtype3S, String email3S) {

		String emailS = "";
		
		if (emailtype1S.equals(emailtypeS)) {
			emailS = email1S;
			emailS = emailS.trim();
		}

		if (emailS.equals("")) {
			
			if (emailtype2S.equals(emailtypeS)) {
				emailS = email2S;
				emailS = emailS.trim();
			}
			
		}

		if (emailS.equals("")) {
			
			if (emailtype3S.equals(emailtypeS)) {
				emailS = email3S;
				emailS = emailS.trim();
			}
		}
		
		if (emailS == null)
			emailS = "";
		emailS = emailS.trim();

		return emailS;
	}
	
	/**
	 * Scans the object lines for the first one that starts with objS and returns the trimmed text
	 * after its first space, so "A1 Teacher" gives "Teacher". A blank code, no matching line, or a
	 * line without a space returns "".
	 */
	String getObjTitle(String objS, Vector objsV){
		
		String titleS = "";
		
		try {
			
			
			if (!objS.equals("")) {

				for (int oI = 0; oI < objsV.size(); oI++) {
					
					String lineS = objsV.elementAt(oI).toString();
					
					if (lineS == null)
						lineS = "";
					lineS = lineS.trim();
					
					if (lineS.startsWith(objS)) {
						
						int spclocI = lineS.indexOf(" ", 0);
						
						if (spclocI > (-1))
							titleS = lineS.substring(spclocI);
						
						break;
						
					}
					
				}
				
			}
			
		} catch (Exception gettitle) {
			gettitle.printStackTrace();
		}
		
		if (titleS == null)
			titleS = "";
		titleS = titleS.trim();
		
		return titleS;
	}
	
	/**
	 * Parses a list such as "010-005,010-012,020-003" into {"010": ["005","012"], "020": ["003"]}.
	 * Tokens without "-" are ignored and duplicate schools are kept once. Entries are compared
	 * with padded codes, so the config must write them as three digits.
	 */
	HashMap buildFileHMap(String schoollistS, String schmsgS) {
		
		HashMap rHM = new HashMap();
		
		try {
			
			if (!schoollistS.equals("")) {
		
				StringTokenizer stok = new StringTokenizer(schoollistS, ",");

				while (stok.hasMoreTokens()) {

					String distschS = stok.nextToken();
					
					if (distschS == null)
						distschS = "";
					distschS = distschS.trim();
					
					if (distschS.contains("-")) {
						
						String distS = distschS.substring(0, distschS.indexOf("-"));
						String schnumS = "";
						
						try {
							
							schnumS = distschS.substring(distschS.indexOf("-") + 1);
							
						} catch (Exception getsch) {
							getsch.printStackTrace();
						}
						
						distS = distS.trim();
						schnumS = schnumS.trim();
						
						Vector tmpV = new Vector(1,1);
						
						if (rHM.containsKey(distS)) {
							
							tmpV = (Vector) rHM.get(distS);
							
							if (!tmpV.contains(schnumS)) {
							
								tmpV.addElement(schnumS);
								
								rHM.put(distS, (Vector) tmpV.clone());
								
							}
							
						} else {
							
							tmpV.addElement(schnumS);
							
							rHM.put(distS, (Vector) tmpV.clone());
							
						}
						
						tmpV = null;
						
					}
					
				}
				
			} else {
				
				System.out.println("NO SCHOOLS FOUND FOR FILE '" + schmsgS + "' SCHOOLS");
				
			}
			
			
		} catch (Exception getf) {
			getf.printStackTrace();
		}
		
		return rHM;
		
	}
	
}
