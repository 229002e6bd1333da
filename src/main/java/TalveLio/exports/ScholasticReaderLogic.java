/*
 * Builds two comma-separated export files, staff.csv and student.csv, for one district and school
 * year. buildExportRecords drives the whole run: it reads the district's 'scholreader' web options
 * (export path, grade list, year override), loads a map from school number to school name, and
 * then queries staff rows and student rows. Each row becomes a Vector of cleaned strings in the
 * same order as the header list that getheaders returns for that file. Student rows also get
 * ethnicity flags from getEthnic and, when procCStoreSpedBool is set, lunch, special-education and
 * program flags. exportData writes each row set to disk, and the link and connection passed to the
 * constructor must still be open when buildExportRecords runs.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.security.sePasswordGenerator;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.File;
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
import java.util.Vector;

/**
 * Holds the data link and connection that every query method uses; all per-run data lives in
 * locals of buildExportRecords.
 */
public class ScholasticReaderLogic {

	/**
	 * When true, the student pass builds the special-education, lunch and program lookups; it is
	 * only set here, so those lookups always run.
	 */
	private boolean procCStoreSpedBool = true;
	private PCLDataLink dlink = null;
	private Connection con = null;
	private boolean spedReadBool = false;
	private ResultSet spedRS = null;
	private String apexdistnumS = "W35";
	/* constructor */
	public ScholasticReaderLogic(PCLDataLink pcdlink, Connection conn) throws Exception {

		// Only stores the two handles; any failure here is printed and the object is still
		// created.
		try {
			dlink = pcdlink;
			con = conn;

			System.out.println();
			System.out.println("IN ScholasticReaderLogic - version is:  " + this.getVersion());
			System.out.println();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Without option rows for the district, or without an export path, this returns before any
	 * query runs, so no file is written or overwritten.
	 */
	public void buildExportRecords(String districtS) throws Exception {

		// do we want to process the cstore or not for spec and prof?
		System.out.println("ScholasticReader ... procCStoreSpedBool IS (" + procCStoreSpedBool + ")");

		String usesecurityStaffUserS = "true";

		// get the current year
		String yearS = "";
		String stugradelevelsS = "";
		try {

			// If this fails, yearS stays empty and both queries filter on an empty year unless the
			// useyear option supplies one.
			getCurrYear gy = new getCurrYear(con);
			yearS = gy.getDate();
			{gy=null;}
		} catch (Exception getyr) {
			getyr.printStackTrace();
		}

		// pad the district with leading zeros
		if (!districtS.equals("") && districtS.length() < 3) {
			// Left-pads to three digits, e.g. "7" becomes "007" and "42" becomes "042"; values of
			// three or more digits are kept, and the empty check keeps an empty district from
			// becoming "000".
			do {
				districtS = "0" + districtS;
			} while (districtS.length() < 3);

		}

		// set the as of date now
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		GregorianCalendar realDate = new GregorianCalendar();
		String currdate = df.format(realDate.getTime());
		currdate = currdate == null ? "" : currdate.trim();
		// clean up the calendar object
		{realDate=null;}
		Date asofdateD = new Date();
		// Parsing the formatted text back drops the time of day, so asofdateD is today at
		// midnight; the lookup classes get this as their as-of date.
		asofdateD = df.parse(currdate);
		// clean up
		currdate = null;
		df = null;

		// set the export path
		String expfolderpathS = "";

		// get the WebOptions information for 'scholreader' application
		HashMap optsHM = null;
		// An empty map, from no option rows or from a failed query, skips the whole export below.
		optsHM = getWebOptionValues(districtS, dlink, null);

		// if the optsHM is empty we will just leave
		if (optsHM != null && !optsHM.isEmpty()) {

			if (optsHM.containsKey("exportpath")) {
				expfolderpathS = StringUtil.scrub((String)optsHM.get("exportpath"));
			}

			// VERIFY THE export path information, if not found then there is no sense continuing
			if (expfolderpathS.equals("")) {
				return;
			}

			// get the thru grade levels we want to process
			if (optsHM.containsKey("stugradelevels")) {
				// A comma-separated list such as "09, 10,11"; it is split and trimmed when the
				// student query is built.
				stugradelevelsS = StringUtil.scrub((String)optsHM.get("stugradelevels"));
			}
			
			// getting the year for which we process data
			try {
				
				// A non-empty useyear value replaces the current year for both queries and the
				// school-name lookup.
				if (optsHM.containsKey("useyear")) {
					String useyearS = StringUtil.scrub((String)optsHM.get("useyear"));
					
					if (!useyearS.equals("")) {
						yearS = useyearS;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("ScholasticReader EXPORT:  Exporting records for year:  (" + yearS + ")");


			try {

				if (optsHM.containsKey("usesecuritystaffuser")) {
					usesecurityStaffUserS = StringUtil.scrub((String)optsHM.get("usesecuritystaffuser"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// get the building names
			HashMap schnamesHM = getschnames(dlink, yearS, districtS);
			// The same statement and result-set variables are reused by the staff and student
			// passes, so each pass closes them before the next one starts.
			ResultSet myRS = null;
			PreparedStatement selPS = null;

			String selS = null;
			// Collects one Vector per output row; it is replaced with a fresh Vector before the
			// student pass so the two files never share rows.
			Vector outV = new Vector(1,1);

			// STAFF //
			try {

				// The email is the first of the three slots whose type is '02' and whose value is
				// not blank; otherwise it is null. Only resource rows with a positive period sum
				// and a teacher value not starting with 'STAFF' qualify. A staff member must be
				// hired on or before and leave after the reference date, which is today or the
				// school's type '10' calendar start if that is later. DISTINCT works on the whole
				// row, so one person appears once per school, section and course.
				selS = "SELECT distinct pesid, pesex," +
						"pefirstname,pemiddlename,pelastname,pegensuffix,petitle," +
						"case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) " +
						"when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) " +
						"when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) " +
						"end as peemail," +
						"reschool,resection,recourse " +
						"FROM personalinfo " +
						"join resource on (reyear=? and redistrict=? and restaffnum=pesid " +
						"and (regp1+regp2+regp3+regp4>0) " +
						"and reteacher not like 'STAFF%') " +
						"join calendar on (clyear=reyear and cldistrict=redistrict and clschool=reschool and cltype = '10') " +
						" and (pehiredate is null or pehiredate<=(case when current_date<clstart " +
						"then clstart else current_date end)) " +
						"and (peleavedate is null or peleavedate>(case when current_date<clstart " +
						"then clstart else current_date end)) ";

				// Placeholders are bound in the order they appear in the text: year first, then
				// district.
				selPS = dlink.prepareStatement(selS, false);
				selPS.setString(1, yearS);
				selPS.setString(2, districtS);
				myRS = selPS.executeQuery();

				if (myRS != null) {

					// Moves the cursor before the first row so the loop below visits every row
					// from the start.
					myRS.beforeFirst();

					while (myRS.next()) {

						String idS = StringUtil.scrub(myRS.getString("pesid"));
						String schS = StringUtil.scrub(myRS.getString("reschool"));
						String schoolnameS = "";
						// Padded like the district, e.g. "5" to "005", before the name lookup; a
						// school number with no entry in the map leaves the school name empty.
						if (!schS.equals("") && schS.length() < 3) {
							do {
								schS = "0" + schS;
							} while (schS.length() < 3);

						}
						try {
							if (schnamesHM.containsKey(schS)) {
								schoolnameS = (String)schnamesHM.get(schS);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}


						String fnameS = StringUtil.scrub(myRS.getString("pefirstname"));
						String lnameS = StringUtil.scrub(myRS.getString("pelastname"));

						// staff last col
						String lastcolS = "Y";

						// need to append to the master array
						Vector tV = new Vector(1,1);
						// Thirteen values, written by position under the thirteen names getheaders
						// returns for "staff"; adding or moving a value here needs the same change
						// there.
						tV.addElement(this.removeInvalidCharsFixLen(idS, 0));  // sis id
						tV.addElement(this.removeInvalidCharsFixLen(StringUtil.scrub(myRS.getString("resection")),0)); //class name
						tV.addElement(this.removeInvalidCharsFixLen("",0));  // prefix
						tV.addElement(this.removeInvalidCharsFixLen(fnameS,0));  // first name
						tV.addElement(this.removeInvalidCharsFixLen(lnameS,0));  // last name
						tV.addElement(this.removeInvalidCharsFixLen(StringUtil.scrub(myRS.getString("petitle")),0));  // title
						tV.addElement(this.removeInvalidCharsFixLen(StringUtil.scrub(myRS.getString("pegensuffix")),0));  // suffix
						tV.addElement(this.removeInvalidCharsFixLen(StringUtil.scrub(myRS.getString("peemail")),0));  // email
						// Built as first name plus last name in upper case, e.g. "Ann" and "Lee"
						// give "ANNLEE"; two people with the same names get the same user name.
						tV.addElement(this.removeInvalidCharsFixLen((fnameS+lnameS).toUpperCase(),0)); // user name

						// password - a random one for each account, in the apex district as in any other
						if (districtS.equals(apexdistnumS)) {
							// An eight-character password is generated for every row, so a person
							// listed on several rows gets a different password on each.
							tV.addElement(this.removeInvalidCharsFixLen(sePasswordGenerator.generatePassword(8),0)); // password
						} else {
							tV.addElement(this.removeInvalidCharsFixLen(sePasswordGenerator.generatePassword(8),0)); // password
						}

						tV.addElement(this.removeInvalidCharsFixLen(schoolnameS,0));  // school
						tV.addElement(this.removeInvalidCharsFixLen(StringUtil.scrub(myRS.getString("recourse")),0));  // class
						tV.addElement(this.removeInvalidCharsFixLen(lastcolS,0));  // last col

						// The row is added as a copy, and the local reference is then dropped.
						outV.addElement((Vector)tV.clone());
						{tV=null;}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Closing here frees the statement before the student query reuses the same variables;
			// close errors are ignored.
			try {
				if (myRS!=null) {
					myRS.close();
					myRS=null;
				}
			} catch (Exception e) {}
			try {
				if (selPS!=null) {
					selPS.close();
					selPS=null;
				}
			} catch (Exception e) {}


			// export the staff
			try {
				// exportData writes nothing when outV is empty, so a district with no qualifying
				// staff gets no staff.csv from this run.
				this.exportData(outV, this.getheaders("staff"), "staff.csv", expfolderpathS);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// STUDENT //
			outV = new Vector(1,1);
			try {

				// The grade filter and the enrollment and calendar conditions are appended below
				// in a fixed order, because the placeholders must line up with the binding loop
				// further down.
				selS = "SELECT distinct stsidno, stgender, stethnic,stsethnic," +
						"stschool, stenglishprof,stfname,stmidname,stlname,stgrade,stedate,stldate " +
						"FROM stu0001,calendar " +
						"WHERE styear=? and stdistrict=? ";

				Vector gradesV = new Vector(1,1);
				// Entries are trimmed and empty ones dropped, e.g. "09, 10,,11" gives 09, 10 and
				// 11.
				if (!stugradelevelsS.equals("")) {
					String[] gradesA = stugradelevelsS.split(",");
					for (int g = 0; g < gradesA.length; g++) {
						String gradeValS = gradesA[g].trim();
						if (!gradeValS.equals("")) {
							gradesV.addElement(gradeValS);
						}
					}
				}

				if (gradesV.size() > 0) {
					// One placeholder per grade, e.g. three grades give "?,?,?"; with no grades
					// the filter is left out and all grades are exported.
					StringBuilder placeholdersSB = new StringBuilder();
					for (int g = 0; g < gradesV.size(); g++) {
						if (g > 0) {
							placeholdersSB.append(",");
						}
						placeholdersSB.append("?");
					}
					selS += "and stgrade in (" + placeholdersSB.toString() + ") ";
				}

				// A student must have entered on or before, and left after, the same reference
				// date the staff query uses; the calendar is joined through the student's school.
				// Sorting by id and then by newest entry date puts each student's latest
				// enrollment first.
				selS += " and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) " +
						"and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)) " +
						"and clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' " +
						" order by stsidno,stedate desc, stldate desc ";

				selPS = dlink.prepareStatement(selS, false);
				// Binds year, district and then each grade in list order, matching the
				// placeholders added above.
				int paramI = 1;
				selPS.setString(paramI++, yearS);
				selPS.setString(paramI++, districtS);
				for (int g = 0; g < gradesV.size(); g++) {
					selPS.setString(paramI++, (String)gradesV.elementAt(g));
				}
				myRS = selPS.executeQuery();

				if (myRS != null) {

					studentRecord sturec = new studentRecord();

					// C-STORE process
					isSped jsped = null;
					isInCodeStore inLunch = null;
					isInCodeStore inPrograms = null;
					// Each lookup is built once per run with the midnight as-of date; if its
					// constructor fails it stays null and its column is left empty for every
					// student.
					if (procCStoreSpedBool) {

						// special education lookups for gifted/talented and disabilities
						try {
							jsped = new isSped(asofdateD, dlink.getConnection());
						} catch (Exception e) {
							e.printStackTrace();
						}

						// check if the student is current in the free or reduced lunch program
						inLunch = null;
						try {
							inLunch = new isInCodeStore(asofdateD, con, districtS, "LUNCH", "");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// check if the student is in program '21' (migrant status)
						inPrograms = null;
						try {
							// The program code is passed already quoted, as the lookup expects a
							// list of codes.
							inPrograms = new isInCodeStore(asofdateD, con, districtS, "PROGRAMS", "'21'");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					try {

						myRS.beforeFirst();

						// Keeps only the first row seen for each student id; because of the sort
						// order, that row is the most recent enrollment.
						Vector usedstusV = new Vector(1,1);

						while (myRS.next()) {

							String idS = StringUtil.scrub(myRS.getString("stsidno"));
							if (usedstusV.contains(idS)) {
								continue;
							} else {
								usedstusV.addElement(idS);
							}
							String genderS = StringUtil.scrub(myRS.getString("stgender"));
							String ethnicS = StringUtil.scrub(myRS.getString("stethnic"));
							String secethnicS = StringUtil.scrub(myRS.getString("stsethnic"));

							String schS = StringUtil.scrub(myRS.getString("stschool"));
							String schoolnameS = "";
							String classnameS = "";
							String lexilescoreS = "";
							String lexilemoddateS = "";
							String hispanicS = "N";
							String fnameS = StringUtil.scrub(myRS.getString("stfname"));
							String midnameS = StringUtil.scrub(myRS.getString("stmidname"));
							String lnameS = StringUtil.scrub(myRS.getString("stlname"));
							String gradeS = StringUtil.scrub(myRS.getString("stgrade"));

							// ethnicity flags
							String ethwhiteS = "";
							String ethblackS = "";
							String ethhispanicS = "";
							String ethpacificS = "";
							String ethamindianS = "";
							String ethasianS = "";
							String eth2moreS = "";

							String maleS = "";
							String femaleS = "";

							String econstatusS = "";
							String giftedtalS = "";
							String migrantstatusS = "";
							String disabilitiesS = "";
							String englprofS = "";

							String lastcolS = "Y";

							// Same three-digit padding as in the staff pass, so both files resolve
							// school names the same way.
							if (!schS.equals("") && schS.length() < 3) {
								do {
									schS = "0" + schS;
								} while (schS.length() < 3);

							}
							try {
								if (schnamesHM.containsKey(schS)) {
									schoolnameS = (String)schnamesHM.get(schS);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// English proficiency: 'Y' when the code is empty or '01', otherwise 'N'
							englprofS = "";

							try {
								// get the english prof value for the student
								sturec = new studentRecord();
								sturec.setStenglishprof(StringUtil.scrub(myRS.getString("stenglishprof")));
								englprofS = StringUtil.scrub(sturec.getStenglishprof());
								{sturec=null;}
							} catch (Exception setlep) {
								setlep.printStackTrace();
							}

							// now compute the 'Y/N' yes or no value to be exported
							try{
								// An empty code or "01" gives "Y"; any other code, e.g. "02",
								// gives "N".
								if (englprofS.equals("") || englprofS.equals("01")) {
									englprofS = "Y";
								} else {
									englprofS = "N";
								}
							} catch (Exception e) {
								e.printStackTrace();
							}


							// multiethnic
							// 0: Caucasian	: ETHNIC_CAUCASIAN
							// 1: African American	: ETHNIC_AFRICAN_AM
							// 2: Hispanic: ETHNIC_HISPANIC
							// 3: Asian:  ETHNIC_ASIAN
							// 4: American Indian/Alaskan Native : ETHNIC_AM_IND_AK_NATIVE
							// 5: Pacific Islander	: ETHNIC_PACIFIC_ISL
							try {
								// The map always holds all seven keys, each either "Y" or empty.
								HashMap ethHM = getEthnic(ethnicS, secethnicS);

								ethwhiteS = (String)ethHM.get("white");
								ethblackS = (String)ethHM.get("black");
								ethhispanicS = (String)ethHM.get("hispanic");
								ethpacificS = (String)ethHM.get("pacific");
								ethamindianS = (String)ethHM.get("natamer");
								ethasianS = (String)ethHM.get("asian");
								eth2moreS = (String)ethHM.get("multi");

								{ethHM = null;}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// gender
							if (genderS.toUpperCase().equals("F")) {
								femaleS = "Y";
							} else {
								maleS = "Y";
							}

							// econ status - LU1 - LUNCH_FREE,  LU2 - LUNCH_REDUCED = Y
							try {

								if (inLunch != null) {

									// Only codes LU1 and LU2 set the flag; any other code leaves
									// it empty.
									String lunchS = inLunch.getCode(idS);

									if (lunchS.equals("LU1") || lunchS.equals("LU2")) {
										econstatusS = "Y";
									}

									{lunchS=null;}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							// sped info
							try {

								// The gifted and disability checks have their own try blocks, so
								// an error in one still lets the other set its flag.
								if (jsped != null) {

									// gifted/talented
									try {

										if (jsped.isGiftedTalented(idS)) {
											giftedtalS = "Y";
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

									// disabilities
									try {

										if (jsped.isDisabled(idS)) {
											disabilitiesS = "Y";
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							} catch (Exception getsped) {
								getsped.printStackTrace();
							}


							// migrant status
							try {

								if (inPrograms != null) {
									if (inPrograms.isInCodeStore(idS)) {
										migrantstatusS = "Y";
									}
								}

							} catch (Exception e) {
								// Any error in the program lookup leaves the migrant flag empty
								// for this student.
								migrantstatusS = "";
							}

							// need to append to the master array
							Vector tV = new Vector(1,1);
							// Twenty-six values, written by position under the twenty-six names
							// getheaders returns for "student"; both lists must change together.
							tV.addElement(this.removeInvalidCharsFixLen((fnameS+lnameS).toUpperCase(), 0));  // user name
							// password - a random one for each account, in the apex district as in any other
							if (districtS.equals(apexdistnumS)) {
								tV.addElement(this.removeInvalidCharsFixLen(sePasswordGenerator.generatePassword(8),0)); // password
							} else {
								tV.addElement(this.removeInvalidCharsFixLen(sePasswordGenerator.generatePassword(8), 0)); // password
							}

							tV.addElement(this.removeInvalidCharsFixLen(idS,0));  // sis id
							tV.addElement(this.removeInvalidCharsFixLen(fnameS,0));  // first name
							tV.addElement(this.removeInvalidCharsFixLen(midnameS,0));  // mid name
							tV.addElement(this.removeInvalidCharsFixLen(lnameS,0));  // last name
							tV.addElement(this.removeInvalidCharsFixLen(gradeS,0));  // grade level
							tV.addElement(this.removeInvalidCharsFixLen(schoolnameS,0));  // school name
							// Class name, Lexile score and Lexile date are never filled in this
							// pass, so those columns are always written empty.
							tV.addElement(this.removeInvalidCharsFixLen(classnameS,0));  // class name
							tV.addElement(this.removeInvalidCharsFixLen(lexilescoreS,0));  // Lexile Score
							tV.addElement(this.removeInvalidCharsFixLen(lexilemoddateS,0));  // Lexile Modification Date

							tV.addElement(this.removeInvalidCharsFixLen(ethwhiteS,0));  // caucasian
							tV.addElement(this.removeInvalidCharsFixLen(ethblackS,0));  // aa
							tV.addElement(this.removeInvalidCharsFixLen(ethhispanicS,0));  // hispanic
							tV.addElement(this.removeInvalidCharsFixLen(ethpacificS,0));  // PACIFIC_ISL
							tV.addElement(this.removeInvalidCharsFixLen(ethamindianS,0));  // natamer
							tV.addElement(this.removeInvalidCharsFixLen(ethasianS,0));  // asian
							tV.addElement(this.removeInvalidCharsFixLen(eth2moreS,0));  // two or more races

							tV.addElement(this.removeInvalidCharsFixLen(maleS,0));  // Gender Male
							tV.addElement(this.removeInvalidCharsFixLen(femaleS,0));  // Gender Female
							tV.addElement(this.removeInvalidCharsFixLen(econstatusS,0));  // Economically Disadvantaged, LUNCH_FREE, LUNCH_REDUCED
							tV.addElement(this.removeInvalidCharsFixLen(englprofS,0));  // English proficiency status
							tV.addElement(this.removeInvalidCharsFixLen(giftedtalS,0));  // gifted/talented
							tV.addElement(this.removeInvalidCharsFixLen(migrantstatusS,0));  // migrant status
							tV.addElement(this.removeInvalidCharsFixLen(disabilitiesS,0));  // disabilities
							tV.addElement(this.removeInvalidCharsFixLen(lastcolS,0));  // last col


							outV.addElement((Vector)tV.clone());
							{tV=null;}
						}


					} catch (Exception e) {
						e.printStackTrace();
					}

					// clean up
					{sturec=null;}
					// The lookups are built per run, so they are released once every student row
					// has been read.
					jsped=null;
					inLunch=null;

					inPrograms=null;
				}




			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (myRS!=null) {
					myRS.close();
					myRS=null;
				}
			} catch (Exception e) {}
			try {
				if (selPS!=null) {
					selPS.close();
					selPS=null;
				}
			} catch (Exception e) {}

			// export the students
			try {
				// As with staff, an empty student list means student.csv is not written.
				this.exportData(outV, this.getheaders("student"), "student.csv", expfolderpathS);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// clean up
			{outV=null;
			selS=null;
			{asofdateD = null;}
			optsHM=null;
			schnamesHM=null;}
			
		}  // end of IF the optsHM<>empty
	}


	/**
	 * Each character of the primary code string, and then of the secondary one, is read as one
	 * code: "0" white, "1" black, "2" hispanic, "3" asian, "4" native american, "5" pacific; any
	 * other character is ignored. For example "03" sets white and asian, and because two flags are
	 * "Y", multi is also set. A primary "2" with a secondary "2" sets only hispanic, and multi
	 * stays empty.
	 */
	private HashMap getEthnic(String primethcodesS, String secethcodesS) {
		HashMap ethHM = new HashMap();
		// white
		ethHM.put("white", "");
		// black
		ethHM.put("black", "");
		// hispanic
		ethHM.put("hispanic", "");
		// pacific island
		ethHM.put("pacific", "");
		// native american
		ethHM.put("natamer", "");
		// asian
		ethHM.put("asian", "");
		// multi-cultural
		ethHM.put("multi", "");
		try {

			for (int l = 0; l < 2; l++) {

				String ethcodesS = primethcodesS;

				if (l == 1) {
					ethcodesS = secethcodesS;
				}

				if (!ethcodesS.equals("")) {
					for (int e = 0; e < ethcodesS.length(); e++) {
						String ethcdS = ethcodesS.substring(e,(e+1)).trim();

						if (ethcdS.equals("0")) {
							ethHM.put("white", "Y");
						} else if (ethcdS.equals("1")) {
							ethHM.put("black", "Y");
						} else if (ethcdS.equals("2")) {
							ethHM.put("hispanic", "Y");
						} else if (ethcdS.equals("3")) {
							ethHM.put("asian", "Y");
						} else if (ethcdS.equals("4")) {
							ethHM.put("natamer", "Y");
						} else if (ethcdS.equals("5")) {
							ethHM.put("pacific", "Y");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// multicultural
		try {
			// Counts the keys whose value is "Y"; multi is still empty at this point, so it is
			// never counted, and the loop stops once a second flag is found.
			Iterator ethIT = ethHM.keySet().iterator();
			int racecntI = 0;
			while (ethIT.hasNext()) {

				String valS = (String)ethHM.get((ethIT.next().toString().trim()));

				if (valS.equals("Y")) {
					racecntI++;
					if (racecntI > 1) {
						ethHM.put("multi", "Y");
						break;
					}
				}
			}
			
			{ethIT=null;}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ethHM;
	}


	// removes commas from a value and truncates it to maxlenI characters when maxlenI > 0
	private String removeInvalidCharsFixLen(String inelemS, int maxlenI) throws Exception {

		// A null value becomes an empty string, and so does a value that trims to nothing.
		String retS = inelemS;
		retS = retS == null ? "" : retS.trim();

		// if we have a null string, we don't need to process further
		if (retS.equals("")) {
			return "";
		}

		try {
			if (retS.contains(",")) {
				// Commas are removed because exportData joins fields with commas and adds no
				// quoting, e.g. "Smith, Jr." becomes "Smith Jr.". The pattern "," has no special
				// regex meaning.
				retS = retS.replaceAll(",", "");
			}

		} catch (Exception changeapos) {
			changeapos.printStackTrace();
		}

		// max length verification
		try {
			// Truncation only applies when maxlenI is positive, e.g. 5 turns "ABCDEFG" into
			// "ABCDE"; every call in this class passes 0, so values are never cut.
			if (maxlenI>0) {
				if (retS.length() > maxlenI) {
					retS = retS.substring(0, maxlenI);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retS;

	}

	// get the headers
	private Vector getheaders(String headtypeS) {
		Vector headV = new Vector(1,1);
		try {

			String[] info = null;

			// Any type other than "staff" or "student" leaves info null; the loop then throws, the
			// error is printed, and an empty header list is returned.
			if (headtypeS.equals("staff")) {

				info = new String[] { "DISTRICT_USER_ID","SPS_ID","PREFIX","FIRST_NAME","LAST_NAME","TITLE","SUFFIX","EMAIL","USER_NAME","PASSWORD","SCHOOL_NAME","CLASS_NAME","LAST_COL"};

			} else if (headtypeS.equals("student")) {

				info = new String[] { "USER_NAME","PASSWORD","SIS_ID","FIRST_NAME","MIDDLE_NAME","LAST_NAME","GRADE",
						"SCHOOL_NAME","CLASS_NAME","LEXILE_SCORE","LEXILE_MOD_DATE",
						"ETHNIC_CAUCASIAN","ETHNIC_AFRICAN_AM","ETHNIC_HISPANIC","ETHNIC_PACIFIC_ISL","ETHNIC_AM_IND_AK_NATIVE","ETHNIC_ASIAN","ETHNIC_TWO_OR_MORE_RACES",
						"GENDER_MALE","GENDER_FEMALE",
						"AYP_ECON_DISADVANTAGED","AYP_LTD_ENGLISH_PROFICIENCY",
						"AYP_GIFTED_TALENTED","AYP_MIGRANT","AYP_WITH_DISABILITIES",
						"LAST_COL"
				};

			}

			for (int j=0; j<info.length; j++) {
				headV.addElement(info[j]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return headV;
	}

	/**
	 * Writes nothing when there are no rows or no export path. Otherwise it opens the file in
	 * overwrite mode, writes the header names joined by commas on the first line, and then writes
	 * one comma-joined line per non-empty row, trimming each value. Values are not quoted, so
	 * fields must already be free of commas. Errors are printed, not thrown, so the caller goes on
	 * to the next file.
	 */
	private void exportData(Vector edataV, Vector headersV, String infilenameS, String inexportpathS) throws Exception {

		// process the info now
		try {

			if (edataV == null) {
				edataV = new Vector(1,1);
			}

			if (edataV.size() > 0) {

				// need to fix the export path if we don't have a / on the end
				String exportpathS = inexportpathS;

				// verify the export path
				if (exportpathS.equals("")) {
					// no export path found
					System.out.println("ScholasticReader ... NO EXPORT FOLDER WAS FOUND TO EXPORT THE FILES TO");
					return;
				} else {
					String fileName = exportpathS;

					// fix end of path if needed
					if (!fileName.endsWith("/")) {
						// Adds a separator when it is missing, e.g. "/data/exp" plus "staff.csv"
						// gives "/data/exp/staff.csv".
						fileName += "/";	
					}

					fileName += infilenameS;

					// strip off any leading and trailing spaces
					fileName = fileName == null ? "" : fileName.trim();

					//objects for file writing
					FileWriter  myFile = new FileWriter(fileName);

					// The FileWriter above has already created or emptied the file, so
					// createNewFile normally does nothing; the isFile check confirms that the path
					// names a regular file before anything is written.
					File outPut = new File(fileName);
					outPut.createNewFile();

					if (!outPut.isFile()) {

						//was not able to create the exportfile, we must exit
						System.out.println("**************************************************");
						System.out.println("UNABLE TO EXPORT THE ScholasticReader DATA, UNABLE TO CREATE OUTPUTFILE");
						System.out.println("FILENAME WAS:  " + fileName);
						System.out.println("**************************************************");
						return;
					}

					PrintWriter pw = null;

					// open the writer for the labels/header and data
					try {

						pw = new PrintWriter(myFile);

					} catch (Exception printWREx) {
						//was not able to create the exportfile, we must exit
						System.out.println("**************************************************");
						System.out.println("UNABLE TO EXPORT THE ScholasticReader DATA, UNABLE TO WRITE TO OUTPUTFILE");
						System.out.println("FILENAME WAS:  " + fileName);
						System.out.println("**************************************************");
						return;
					}

					// write the headers
					for (int hI=0; hI<headersV.size(); hI++) {

						// Header and data lines use the same join rule: a comma before every value
						// except the first.
						String valS = headersV.elementAt(hI).toString().trim();

						// prepend a comma
						if (hI>0) {
							pw.print(",");
						}
						pw.print(valS);

					}
					// we want to print a new line now
					pw.println();

					// now iterate through the master vector and build the lines to be exported
					for (int eI=0; eI<edataV.size(); eI++) {

						Vector tV = (Vector)edataV.elementAt(eI);

						// skip missing or empty rows
						if (tV!=null && (tV.size()> 0)) {

							for (int tI=0; tI<tV.size(); tI++) {

								String valS = tV.elementAt(tI).toString().trim();

								// prepend a comma
								if (tI>0) {
									pw.print(",");
								}
								pw.print(valS);

							}
							// we want to print a new line now
							pw.println();
						}
					}

					// Closing the PrintWriter also closes the FileWriter under it, so the second
					// close below has no further effect.
					try {
						pw.flush();
						pw.close();
						pw = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						myFile.close();
						myFile = null;
					} catch (Exception e) {
						e.printStackTrace();
					}

					outPut = null;

					System.out.println("***********************************************************");
					System.out.println("SUCCESSFULY CREATED READ 180 OUTPUT FILE WITH FOLLOWING NAME:");
					System.out.println("FILENAME WAS:  " + fileName);
					System.out.println("***********************************************************");

					{fileName=null;}
				}


			}

		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	/**
	 * Returns a map from option name to option value for one district; on any query error it
	 * returns what was read so far, possibly an empty map, and logs to the misc log file only when
	 * SA is not null. The only call here passes null, so errors are just printed. Neither the
	 * statement nor the result set is closed here.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) {

		HashMap iHM = new HashMap();

		try {

			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='scholreader' and wodistrict=?";

			PreparedStatement sPS = dlink.prepareStatement(selS, false);

			sPS.setString(1, indistS);

			ResultSet sRS = sPS.executeQuery();

			if (sRS != null) {

				sRS.beforeFirst();

				while (sRS.next()) {

					// Both names and values are scrubbed; if a parameter appears on more than one
					// row, the last row read wins.
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			if (SA!=null) {
				miscLogFile.logStackTrace(SA.getUserName(), "ScholasticReaderLogic.startCron", e.getMessage() + "  Problem getting the weboptions ", e.getStackTrace());
			}

		}

		return iHM;
	}

	// returns a hash map of the building names
	private HashMap getschnames(PCLDataLink dlink, String yearS, String districtS) {
		// Keys are school numbers exactly as scrubbed from the table, with no padding, while
		// callers look up three-digit padded numbers.
		HashMap namesHM = new HashMap();

		try {

			String selS = "select distinct spname,spschool from sponsor where spyear=? and spdistrict=?";

			PreparedStatement nPS = dlink.prepareStatement(selS, false);
			nPS.setString(1, yearS);
			nPS.setString(2, districtS);

			ResultSet nRS = nPS.executeQuery();

			if (nRS != null) {
				nRS.beforeFirst();

				while(nRS.next()) {
					// A school number with more than one name keeps whichever row is read last.
					namesHM.put(StringUtil.scrub(nRS.getString("spschool")), StringUtil.scrub(nRS.getString("spname")));
				}

			}

			// Each close has its own try, so a failure closing the result set still lets the
			// statement close.
			try {nRS.close(); nRS=null;} catch (Exception e) {}
			try {nPS.close(); nPS=null;} catch (Exception e) {}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return namesHM;

	}
	// will return a string for the version
	public String getVersion() {
		// Printed by the constructor when the object is created.
		return "08.17.16.1 MLM";
	}


}
