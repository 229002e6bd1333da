package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds one comma-separated roster file from student and teacher course rows for the current
 * year, driven by the district's 'achieve3000' web options. The whole export runs inside the
 * constructor.
 */
public class achieve3000Logic {

	private PCLDataLink dlink = null;
	private Connection con = null;

	/**
	 * Exceptions from the export are printed and not passed to the caller. A missing option or an
	 * empty roster only means no file is written.
	 */
	public achieve3000Logic(PCLDataLink pcdlink, Connection conn, String ppdistrictS) throws Exception {
		try {
			System.out.println();
			System.out.println("IN achieve3000Logic - version is:  08.20.15.1");
			System.out.println();

			dlink = pcdlink;
			con = conn;
			try {
				// When no data link is passed in, one is built on conn. Every query below goes
				// through dlink.
				if(dlink == null) { dlink = new PCLDataLink(con); }
			} catch (Exception e) { e.printStackTrace(); }
			buildRecords(ppdistrictS);
		} catch (Exception e) { e.printStackTrace(); }
	}

	private void buildRecords(String indistrictS) throws Exception {
		try {
			String districtS = StringUtil.scrub(indistrictS);

			HashMap optsHM = getWebOptionValues(districtS, dlink);
			if(optsHM == null) { optsHM = new HashMap(); }
			// A district with no 'achieve3000' web option rows exports nothing.
			if(optsHM.isEmpty()) { return; }

			// GET THE DIRECTORY NAME WHERE THE OUTPUT FILE WILL BE TO EXIST, AND MAKE SURE THAT THE INFO WAS ENTERED IN THE WEB OPTIONS
			String exportpathS = "";
			try {
				if(optsHM.containsKey("exportlocation")) {
					exportpathS = StringUtil.scrub( (String) optsHM.get("exportlocation"));
				}
			} catch (Exception e) { e.printStackTrace(); }
			// Without an export location there is nowhere to write, so the run stops before any
			// query.
			if(exportpathS.equals("")) {
				return;
			}
			// Output is written to path plus file name, so the path must end in a slash. For
			// example, "/exports" becomes "/exports/".
			if(!exportpathS.endsWith("/")) {
				exportpathS += "/";
			}

			// GET THE FILE NAME THAT THE OUTPUT FILE WILL BE NAMED, IF NOT PROVIDED, DEFAULT TO 'achieve3000.csv'
			String exportfilenameS = "achieve3000.csv";
			try {
				if(optsHM.containsKey("exportfilename")) {
					exportfilenameS = StringUtil.scrub( (String) optsHM.get("exportfilename"));
				}
			} catch (Exception e) { e.printStackTrace(); }
			// An option that is present but blank falls back to the default name as well.
			if(exportfilenameS.equals("")) { exportfilenameS = "achieve3000.csv"; }

			//GET THE SCHOOL NUMBERS THAT ARE TO BE SKIPPED.
			String skipSchoolListS = "";
			try {
				if(optsHM.containsKey("skipschools")) {
					skipSchoolListS = StringUtil.scrub( (String) optsHM.get("skipschools"));
				}
			} catch (Exception e) { e.printStackTrace(); }

			// GET THE CURRENT SCHOOL YEAR
			String yearS = "";
			// If the year lookup fails, yearS stays "" and both queries bind that empty year.
			try {
				getCurrYear gy = new getCurrYear(con);
				yearS = StringUtil.scrub(gy.getDate());
				gy = null;
			} catch (Exception e) { e.printStackTrace(); }

			// SETUP MAIN VECTOR
			Vector dataV = new Vector(1,1);

			// GET THE STUDENT DATA FOR THE STUDENT ROSTER
			String selS = "select distinct stsidno,stlname,stfname,stgrade,stgender,stschool,sccor,stethnic,stenglishprof,stlanguagecode,stnativelangcode,sthomelangcode,stcorresplangcode,stoproflang0,stoproflang1,stoproflang2,stoproflang3,stoproflang4 "
					+ "from stu0001 join schedprd on (scyear=styear and scdistrict=stdistrict and scschool=stschool and scsidno=stsidno and (scsec is not null and scsec<>'')) "
					+ "where styear=? and stdistrict=? and stldate is null ";
			// Schools listed in the 'skipschools' option are left out of the roster.
			if(!skipSchoolListS.equals("")) {
				skipSchoolListS = StringUtil.formatCSV(skipSchoolListS);
				selS += "and stschool not in (" + skipSchoolListS + ") ";
			}
			// This ordering is the row order of the student part of the file.
			selS += " order by stschool,stsidno,sccor";

			PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, yearS);
			sPS.setString(2, districtS);
			ResultSet stuRS = sPS.executeQuery();
			if(stuRS != null) {
				// SETUP TOOLS
				isSped jsped = null;
				try {
					jsped = new isSped(new java.util.Date(), dlink.getConnection());
				} catch (Exception e) { e.printStackTrace(); }

				isInCodeStore inLunch = null;
				try {
					inLunch = new isInCodeStore(new java.util.Date(), dlink.getConnection(), districtS, "LUNCH", "");
				} catch (Exception e) { e.printStackTrace(); }

				// BUILD VARIABLES
				String idS = "";
				String lnameS = "";
				String fnameS = "";
				String gdS = "";
				String schS = "";
				String genderS = "";
				String lunchS = "";
				String typeS = "S";
				String coursenameS = "";
				String econstatusS = "";
				String englishlearnerS = "";
				String ethnicS = "";
				String hispanicS = "";
				String programlangS = "E";
				String spedstatusS = "N";
				String firstnativelangS = "";
				String specialclassificationS = "";
				String specialclassdescS = "";
				String solutionS = "";
				String duallangS = "";
				String usernameS = "";
				String passwdS = "";

				int count = 0;

				// GET THE STUDENT SPECIAL EDUCATION (EXCEPTIONALITY) CODE
				HashMap spedServDateExceptHM = getSpedServDateAndExceptionality(districtS);

				// ID AND COURSE COMBINATIONS ALREADY USED - AS TO NOT DUPLICATE THESE RECORDS
				Vector usedV = new Vector(1,1);

				// BUILD DATA
				stuRS.beforeFirst();
				// count includes rows that are skipped below. A dot is printed every 100 rows and
				// the count every 1000.
				while(stuRS.next()) {
					count++;

					// OUTPUT SOME FEEDBACK TO THE USER INDICATING DATA IS BEING BUILT
					try {
						if((count % 100) == 0) { System.out.print("."); }
						if((count % 1000) == 0) { System.out.println(count); }
					} catch (Exception e) { e.printStackTrace(); }

					// CHECK THE COURSE NAME - IF NO NAME, DON'T BOTHER BUILDING THIS RECORD
					coursenameS = StringUtil.scrub( stuRS.getString("sccor") );
					if(coursenameS.equals("")) {
						continue;
					}

					// CHECK IF USED ALREADY, DO NOT WRITE IT IF HAVE A DUPLICATE RECORD
					idS = StringUtil.scrub( stuRS.getString("stsidno") );
					// One record per student and course. The key is the id followed by the course
					// name, so repeated rows, such as those that differ only in section, are
					// dropped after the first.
					if(usedV.contains(idS + coursenameS)) {
						continue;
					}
					usedV.addElement(idS + coursenameS);

					// LAST AND FIRST NAME
					lnameS = StringUtil.scrub( stuRS.getString("stlname") );
					fnameS = StringUtil.scrub( stuRS.getString("stfname") );

					// SCHOOL NUMBER
					schS = StringUtil.scrub( stuRS.getString("stschool") );

					// SOCIOECONOMIC STATUS (FREE/REDUCED LUNCH AND EXMS)
					econstatusS = "26"; // NO FREE/REDUCED/EXMS
					// Reset for each row, so a failed or missing lookup yields "26" and not the
					// previous student's status.
					lunchS = "";
					try {
						if(inLunch != null) { lunchS = StringUtil.scrub( inLunch.getCode(idS) ); }
					} catch (Exception e) { e.printStackTrace(); }
					if(lunchS.equals("LU1")) {
						econstatusS = "24"; // FREE LUNCH
					} else if(lunchS.equals("LU2")) {
						econstatusS = "25"; // REDUCED LUNCH
					}

					// PAD SCHOOL NUMBER TO BE 3 DIGITS DEEP
					if(!schS.equals("") && schS.length() < 3) {
						do {
							schS = "0" + schS;
						} while(schS.length() < 3);
					}

					// GENDER (M OR F)
					genderS = StringUtil.scrub( stuRS.getString("stgender") );

					// GRADE
					gdS = "";
					try { gdS = String.valueOf( Integer.parseInt( StringUtil.scrub( stuRS.getString("stgrade")) ) ); } catch (Exception e) { e.printStackTrace(); }

					// ETHNICITY AND HISPANIC - CONVERT PAMS' CODES TO STI CODES

					//  STI CODES
					//	1 – American Indian/Alaskan Native
					//	2 – Black, Not of Hispanic Origin
					//	3 – Asian or Pacific Islander
					//	4 – Hispanic
					//	5 – White, Not of Hispanic Origin
					//	6 – Multiracial
					//	7 – IEP
					//	8 – Decline

					//	PAMS CODES
					//	0 = Unknown
					//	1 = American Indian or Alaskan Native
					//	2 = Asian or Pacific Islander
					//	3 = Black Non-Hispanic
					//	4 = Hispanic
					//	5 = White Non-Hispanic
					//	6 = Multiracial

					ethnicS = StringUtil.scrub( stuRS.getString("stethnic") );
					// Hispanic is "2" unless the code is "4". Any code outside "0" to "5", blank
					// included, goes to "8".
					hispanicS = "2"; // non hispanic
					if(ethnicS.equals("0")) {
						ethnicS = "7"; // unknown (IEP)
					} else if(ethnicS.equals("1")) {
						ethnicS = "5"; // native american
					} else if(ethnicS.equals("2")) {
						ethnicS = "8"; // Asian (DECLINE)
					} else if(ethnicS.equals("3")) {
						ethnicS = "4"; // black
					} else if(ethnicS.equals("4")) {
						ethnicS = "3"; // hispanic
						hispanicS = "1";
					} else if(ethnicS.equals("5")) {
						ethnicS = "6"; // white
					} else {
						ethnicS = "8"; // multiracial (DECLINE)
					}

					// ENGLISH PROFICIENCY
					englishlearnerS = "N";
					try {
						// Blank or "01" means not an English learner. Any other proficiency code
						// means "Y".
						if(!StringUtil.scrub( stuRS.getString("stenglishprof") ).equals("") &&
								!StringUtil.scrub( stuRS.getString("stenglishprof") ).equals("01")) {
							englishlearnerS = "Y";
						}
					} catch (Exception e) { e.printStackTrace(); }

					// GET THE SPED STATUS, AND EXCEPTIONALITY (AND DESCRIPTION) -- GIFTED AND TALENTED STUDENTS ARE NOT INCLUDED IN A SPED TYPE.
					spedstatusS = "N";
					specialclassificationS = "N";
					specialclassdescS = "";
					if(jsped != null) {
						try {
							// Gifted and talented students get sped status "N" even when isSped
							// also flags them. Classification is "Y" only when a non-blank
							// exceptionality is found for the id.
							if(jsped.isSpedStudent(idS) && !jsped.isGiftedTalented(idS)) {
								spedstatusS = "Y";

								// GET THE EXCEPTIONALITY
								if(spedServDateExceptHM.containsKey(idS)) {
									try {
										// The vector comes from getSpedServDateAndExceptionality.
										// Element 0 is the service date and element 1 is the
										// exceptionality code, which is why element 1 is read.
										Vector tV = (Vector) spedServDateExceptHM.get(idS);
										if(tV == null) { tV = new Vector(1,1); }
										String exceptS = "";
										if(tV.size() > 0) { exceptS = StringUtil.scrub( (String) tV.elementAt(1)); }
										tV = null;
										if(!exceptS.equals("")) {
											specialclassificationS = "Y";
											specialclassdescS = convertCodeToDesc(exceptS);
										}
										exceptS = null;
									} catch (Exception e) { e.printStackTrace(); }
								}
							}
						} catch (Exception e) { e.printStackTrace(); }
					}

					// FIRST NATIVE LANGUAGE
					firstnativelangS = "E";
					try {
						String nlcodeS = StringUtil.scrub(stuRS.getString("stnativelangcode"));
						// Blank or "034" keeps "E". Any code not listed here becomes "O".
						if(nlcodeS.equals("041")) { firstnativelangS = "F"; }  // French
						else if(nlcodeS.equals("092")) { firstnativelangS = "P"; } // Portuguese
						else if(nlcodeS.equals("113")) { firstnativelangS = "S"; } // Spanish
						else if(!nlcodeS.equals("034") && !nlcodeS.equals("")) { firstnativelangS = "O"; } // Other Language
					} catch (Exception e) { e.printStackTrace(); }


					/*
					  SPECIAL CLASSIFCIATION
					      N = Standard
							P = Section 504
							R= Regular English Learners, RFEP
							S= Special Education
							Y = Enhanced ESL Learners
					 */

					// SOLUTION
					solutionS = "";
					duallangS = "N";

					// LOOK IF USING DUAL LANGUAGE
					try {
						String langcodeS = StringUtil.scrub(stuRS.getString("stlanguagecode"));
						String natlangcodeS = StringUtil.scrub(stuRS.getString("stnativelangcode"));
						String homelangcodeS = StringUtil.scrub(stuRS.getString("sthomelangcode"));
						String corrlangcodeS = StringUtil.scrub(stuRS.getString("stcorresplangcode"));
						String prof0langcodeS = StringUtil.scrub( stuRS.getString("stoproflang0") );
						String prof1langcodeS = StringUtil.scrub( stuRS.getString("stoproflang1") );
						String prof2langcodeS = StringUtil.scrub( stuRS.getString("stoproflang2") );
						String prof3langcodeS = StringUtil.scrub( stuRS.getString("stoproflang3") );
						String prof4langcodeS = StringUtil.scrub( stuRS.getString("stoproflang4") );

						String codesS[] = new String[] { langcodeS, natlangcodeS, homelangcodeS, corrlangcodeS,
								prof0langcodeS, prof1langcodeS, prof2langcodeS, prof3langcodeS, prof4langcodeS };
						// Dual language is "Y" as soon as any two of the nine codes differ, with
						// blanks counted as "034". All blank, or all "034" and blank, gives "N". A
						// native code "113" with every other code blank gives "Y".
						for(int outter = 0; outter < codesS.length; outter++) {
							String outercodeS = StringUtil.scrub(codesS[outter]);
							if(outercodeS.equals("")) { outercodeS = "034"; }    // translate null to english="034"
							for(int inner = 0; inner < codesS.length; inner++) {
								if(inner != outter) {
									String innercodeS = StringUtil.scrub(codesS[inner]);
									if(innercodeS.equals("")) { innercodeS = "034"; }  // translate null to english="034"
									if(!innercodeS.equals(outercodeS)) {
										duallangS = "Y";
										break;
									}
								}
							}
							if(duallangS.equals("Y")) { break; }
						}
					} catch (Exception e) { e.printStackTrace(); }

					// LOGIN AND PASSWORD
					usernameS = "";
					passwdS = "";

					// ADD RECORD TO VECTOR
					Vector tV = new Vector(1,1);
					// The order of these values must match the header order in exportData. Both
					// lists have 21 columns, with School last.
					tV = addDataToVector(tV, idS);
					tV = addDataToVector(tV, lnameS);
					tV = addDataToVector(tV, fnameS);
					tV = addDataToVector(tV, typeS);
					tV = addDataToVector(tV, coursenameS);
					tV = addDataToVector(tV, gdS);
					tV = addDataToVector(tV, genderS);
					tV = addDataToVector(tV, hispanicS);
					tV = addDataToVector(tV, ethnicS);
					tV = addDataToVector(tV, englishlearnerS);
					tV = addDataToVector(tV, programlangS);
					tV = addDataToVector(tV, econstatusS);
					tV = addDataToVector(tV, spedstatusS);
					tV = addDataToVector(tV, firstnativelangS);
					tV = addDataToVector(tV, specialclassificationS);
					tV = addDataToVector(tV, specialclassdescS);
					tV = addDataToVector(tV, solutionS);
					tV = addDataToVector(tV, duallangS);
					tV = addDataToVector(tV, usernameS);
					tV = addDataToVector(tV, passwdS);
					tV = addDataToVector(tV, schS);

					dataV.add( (Vector) tV.clone() );
					tV = null;
				} // end of while stuRS
				jsped = null;
				inLunch = null;
				spedServDateExceptHM = null;
				usedV = null;
			}

			// DO SOME MEMORY MANAGEMENT
			try {
				// The roster result set and statement are closed here because sPS is reused for
				// the teacher query.
				if(stuRS != null) { stuRS.close(); stuRS = null; }
			} catch (Exception e) { e.printStackTrace(); }
			try {
				if(sPS != null) { sPS.close(); sPS = null; }
			} catch (Exception e) { e.printStackTrace(); }


			// GET THE TEACHER DATA AND ADD TO THE VECTOR
			selS = "select distinct restaffnum,recourse,pelastname,pefirstname,recourse,regrade,pesex,reschool,pesid "
					+ "from resource join personalinfo on (pedistrict=redistrict and pesid=restaffnum) "
					+ "where reyear=? and redistrict=? and (recourse is not null and recourse<>'') and (resection is not null and resection<>'') ";
			if(!skipSchoolListS.equals("")) {
				skipSchoolListS = StringUtil.formatCSV(skipSchoolListS);
				selS += "and reschool not in (" + skipSchoolListS + ") ";
			}
			selS += " order by reschool,pesid,recourse";

			sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, yearS);
			sPS.setString(2, districtS);
			ResultSet teaRS = sPS.executeQuery();
			if(teaRS != null) {
				// BUILD VARIABLES
				String idS = "";
				String lnameS = "";
				String fnameS = "";
				String gdS = "";
				String schS = "";
				String genderS = "";
				String lunchS = "";
				// Teacher rows fill only id, names, type "T", course, grade, gender and school.
				// All student-only columns stay blank.
				String typeS = "T";
				String coursenameS = "";
				String econstatusS = "";
				String englishlearnerS = "";
				String ethnicS = "";
				String hispanicS = "";
				String programlangS = "";
				String spedstatusS = "";
				String firstnativelangS = "";
				String specialclassificationS = "";
				String specialclassdescS = "";
				String solutionS = "";
				String duallangS = "";
				String usernameS = "";
				String passwdS = "";

				int count = 0;

				// ID AND COURSE COMBINATIONS ALREADY USED - AS TO NOT DUPLICATE THESE RECORDS
				Vector usedV = new Vector(1,1);

				// BUILD DATA
				teaRS.beforeFirst();
				// The same progress output and the same id-plus-course deduplication as the
				// student loop, with a separate usedV.
				while(teaRS.next()) {
					count++;

					// OUTPUT SOME FEEDBACK TO THE USER INDICATING DATA IS BEING BUILT
					try {
						if((count % 100) == 0) { System.out.print("."); }
						if((count % 1000) == 0) { System.out.println(count); }
					} catch (Exception e) { e.printStackTrace(); }

					// CHECK THE COURSE NAME - IF NO NAME, DON'T BOTHER BUILDING THIS RECORD
					coursenameS = StringUtil.scrub( teaRS.getString("recourse") );
					if(coursenameS.equals("")) {
						continue;
					}

					// CHECK IF USED ALREADY, DO NOT WRITE IT IF HAVE A DUPLICATE RECORD
					idS = StringUtil.scrub( teaRS.getString("pesid") );
					if(usedV.contains(idS + coursenameS)) {
						continue;
					}
					usedV.addElement(idS + coursenameS);

					// LAST AND FIRST NAME
					lnameS = StringUtil.scrub( teaRS.getString("pelastname") );
					fnameS = StringUtil.scrub( teaRS.getString("pefirstname") );

					// SCHOOL NUMBER
					schS = StringUtil.scrub( teaRS.getString("reschool") );

					// GENDER (M OR F)
					genderS = StringUtil.scrub( teaRS.getString("pesex") );

					// GRADE
					try { gdS = String.valueOf( Integer.parseInt( StringUtil.scrub( teaRS.getString("regrade")) ) ); } catch (Exception e) { e.printStackTrace(); }

					// LOGIN AND PASSWORD
					usernameS = "";
					passwdS = "";

					// ADD RECORD TO VECTOR
					Vector tV = new Vector(1,1);
					tV = addDataToVector(tV, idS);
					tV = addDataToVector(tV, lnameS);
					tV = addDataToVector(tV, fnameS);
					tV = addDataToVector(tV, typeS);
					tV = addDataToVector(tV, coursenameS);
					tV = addDataToVector(tV, gdS);
					tV = addDataToVector(tV, genderS);
					tV = addDataToVector(tV, hispanicS);
					tV = addDataToVector(tV, ethnicS);
					tV = addDataToVector(tV, englishlearnerS);
					tV = addDataToVector(tV, programlangS);
					tV = addDataToVector(tV, econstatusS);
					tV = addDataToVector(tV, spedstatusS);
					tV = addDataToVector(tV, firstnativelangS);
					tV = addDataToVector(tV, specialclassificationS);
					tV = addDataToVector(tV, specialclassdescS);
					tV = addDataToVector(tV, solutionS);
					tV = addDataToVector(tV, duallangS);
					tV = addDataToVector(tV, usernameS);
					tV = addDataToVector(tV, passwdS);
					tV = addDataToVector(tV, schS);

					dataV.add( (Vector) tV.clone() );
					tV = null;
				} // end of while teaRS
				usedV = null;
			}

			// WRITE OUT THE FILE
			try {
				// Write failures are printed and do not stop the teacher statement from being
				// closed below.
				exportData(dataV, exportpathS, exportfilenameS);
			} catch (Exception e) { e.printStackTrace(); }

			// DO SOME MEMORY MANAGEMENT
			try {
				if(teaRS != null) { teaRS.close(); teaRS = null; }
			} catch (Exception e) { e.printStackTrace(); }
			try {
				if(sPS != null) { sPS.close(); sPS = null; }
			} catch (Exception e) { e.printStackTrace(); }

		} catch (Exception e) { e.printStackTrace(); }
	}

	// ADD THE TO DATA (WITH SOME ALTERATION), TO A VECTOR, AND RETURN THE VECTOR
	private Vector addDataToVector(Vector tV, String valueS) {
		Vector returnV = new Vector(1,1);
		try {
			returnV = (Vector) tV.clone();
			// Every value is cleaned the same way. Passing -1 means no length limit. The vector
			// passed in is left unchanged.
			returnV.addElement( fixExportElemLengthAndChars(valueS, -1) );
		} catch (Exception e) { e.printStackTrace(); }
		return returnV;
	}

	/**
	 * Maps an exceptionality code to the description number used in the file. A one-character code
	 * is zero-padded first, e.g. "1" becomes "01". Codes not matched below, e.g. "15", are
	 * returned padded but otherwise unchanged, and blank input returns "".
	 */
	private String convertCodeToDesc(String inexcodeS) throws Exception {
		String excodeS = "";
		try {
			excodeS = StringUtil.scrub(inexcodeS);
			if(!excodeS.equals("")) {
				if(excodeS.length() < 2) { excodeS = "0" + excodeS; }

				/*
					SPECIAL CLASSIFCIATION DESCRIPTION VALUES
    				1 – Autism
					2 – Deaf &Blind
					3 – Deafness
					4 – Emotional Disturbance
					5 – Hard of Hearing
					6 – Mental Retardation
					7 – Multiple Disabilities
					8 – Orthopedic Impairment
					9 – Other health impairments
					10 – Other impairments
					11 – SLD –Specific Learning Disability
					12 – Speech & Language Impairment
					13 – Traumatic Brain Injury
					14 – Visual Impairment

					PAMS EXCEPTIONALITY CODE VALUES
					01 - Specific Learning Disabled
					03 - Deaf and Blindness
					04 - Mental Retardation
					05 - Emotionally Disturbed
					07 - Speech or Language Disorder
					08 - Visual Impairment or Deaf/Blind
					11 - Autism with 11
					12 - Traumatic Brain Injury
					13 - Sever Mental Retardation ??
					14 - Profound Mental Retardation ??
					16 - Deaf
					18 - Hard of Hearing
					19 - Orthopedic Impairment
					20 - Other Health Impairment
					25 - Autism
					28 - Multiple Disabilities
					15 - Gifted and Talented
				 */

				if(excodeS.equals("01")) { excodeS = "1"; }
				else if(excodeS.equals("04")) { excodeS = "2"; }
				else if(excodeS.equals("03")) { excodeS = "3"; }
				else if(excodeS.equals("07")) { excodeS = "4"; }
				else if(excodeS.equals("05")) { excodeS = "5"; }
				else if(excodeS.equals("08")) { excodeS = "6"; }
				else if(excodeS.equals("12") || excodeS.equals("13") || excodeS.equals("14")) { excodeS = "7"; }
				else if(excodeS.equals("16")) { excodeS = "8"; }
				else if(excodeS.equals("18")) { excodeS = "9"; }
				else if(excodeS.equals("19")) { excodeS = "10"; }
				else if(excodeS.equals("11")) { excodeS = "11"; }
				else if(excodeS.equals("28")) { excodeS = "12"; }
				else if(excodeS.equals("25")) { excodeS = "13"; }
				else if(excodeS.equals("20")) { excodeS = "14"; }
			}
		} catch (Exception e) { e.printStackTrace(); }
		return excodeS;
	}

	/**
	 * Writes a header row and then one line per non-empty record. Fields are joined with commas
	 * and not quoted.
	 */
	private void exportData(Vector edataV, String exportpathS, String exportfilenameS) throws Exception {
		try {
			Vector headV = new Vector(1,1);
			headV.addElement("Student/Teacher ID#");
			headV.addElement("Last Name");
			headV.addElement("First Name");
			headV.addElement("Type");
			headV.addElement("Class Name");
			headV.addElement("User Grade");
			headV.addElement("Gender");
			headV.addElement("Ethnicity");
			headV.addElement("Race");
			headV.addElement("Engligh Language Learner");
			headV.addElement("Program Language");
			headV.addElement("Socioeconomic Status");
			headV.addElement("Special Education Placement");
			headV.addElement("First (Native) Language");
			headV.addElement("Special Classification");
			headV.addElement("Special Classifciation (specify)");
			headV.addElement("Solution");
			headV.addElement("Dual Language");
			headV.addElement("Login Name");
			headV.addElement("Password");
			headV.addElement("School");

			if(edataV == null) { edataV = new Vector(1,1); }
			// With no records, no file is created, not even a header-only one.
			if(edataV.size() > 0) {

				// GET A FILE STREAM
				FileWriter myFile = new FileWriter(exportpathS + exportfilenameS);
				File outPut = new File(exportpathS + exportfilenameS);
				outPut.createNewFile();

				if (!outPut.isFile()) {
					System.out.println("**************************************************");
					System.out.println("UNABLE TO EXPORT THE ACHIEVE3000 DATA, UNABLE TO CREATE OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + exportpathS + exportfilenameS);
					System.out.println("**************************************************");
					return;
				}

				PrintWriter pw = null;
				try { pw = new PrintWriter(myFile); } catch (Exception printWREx) {
					System.out.println("**************************************************");
					System.out.println("UNABLE TO EXPORT THE ACHIEVE3000 DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + exportpathS + exportfilenameS);
					System.out.println("**************************************************");
					return;
				}

				// WRITE OUT THE HEADER
				try {
					StringBuffer outS = new StringBuffer(headV.size());
					for(int hI = 0; hI < headV.size(); hI++) {
						String headS = StringUtil.scrub(headV.elementAt(hI).toString());
						if(hI > 0) {
							headS = "," + headS;
						}
						outS.append(headS);
					}
					// Lines end with CR LF.
					outS.append("\r\n");
					pw.print(outS);
					outS = null;
				} catch (Exception e) { e.printStackTrace(); }

				// WRITE OUT THE DATA
				try {
					for(int eI = 0; eI < edataV.size(); eI++) {
						Vector tV = (Vector) edataV.elementAt(eI);
						if(tV == null) { tV = new Vector(1,1); }
						if(tV.size() > 0) {
							StringBuffer outS = new StringBuffer(headV.size());
							for(int tI = 0; tI < tV.size(); tI++) {
								String valS = tV.elementAt(tI).toString();
								// Values are trimmed. Commas were already removed when the record
								// was built, so each value stays one column.
								valS = (valS == null) ? ("") : (valS.trim());
								if(tI > 0) {
									valS = "," + valS;
								}
								outS.append(valS);
							}
							outS.append("\r\n");
							pw.print(outS);
							outS = null;
						}
					}
				} catch (Exception e) { e.printStackTrace(); }

				// CLOSE OFF THE FILE STREAM
				try {
					pw.flush();
					pw.close();
					pw = null;
				} catch (Exception e) { e.printStackTrace(); }
				try {
					myFile.close();
					myFile = null;
				} catch (Exception e) { e.printStackTrace(); }
				outPut = null;

				System.out.println("***********************************************************");
				System.out.println("SUCCESSFULY CREATED ACHIEVE3000 OUTPUT FILE WITH FOLLOWING NAME:");
				System.out.println("FILENAME WAS:  " + exportpathS + exportfilenameS);
				System.out.println("***********************************************************");
			}

		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Scrubs a value for the unquoted CSV. Commas are removed and backticks become apostrophes.
	 * When maxlenI is 0 or more, the value is cut to that length, e.g. ("Smith, Jr", 5) gives
	 * "Smith".
	 */
	private String fixExportElemLengthAndChars(String valueS, int maxlenI) throws Exception {
		String retvalS = valueS;
		try {
			retvalS = StringUtil.scrub(retvalS);
			retvalS = retvalS.replaceAll(",", "");
			try {
				retvalS = retvalS.replaceAll("`", "'");
			} catch (Exception e) { e.printStackTrace(); }
			// ADJUST LENGTH
			if(maxlenI > -1 && retvalS.length() > maxlenI) {
				retvalS = retvalS.substring(0, maxlenI);
			}
		} catch (Exception e) { e.printStackTrace(); }
		return retvalS;
	}

	/**
	 * Reads parameter/value pairs for this district and the 'achieve3000' application. If a
	 * parameter repeats, the last row read wins. A query failure gives an empty map, which stops
	 * the export.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) {
		HashMap iHM = new HashMap();
		try {
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication = 'achieve3000' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS != null) {
				sRS.beforeFirst();
				while(sRS.next()) {
					iHM.put( StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")) );
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
		return iHM;
	}


	/**
	 * Maps student id (sesidno) to a two-element vector of service start date and two-character
	 * exceptionality code. Only 'CURRENT' rows count, for this district or for rows with no
	 * district.
	 */
	private java.util.HashMap getSpedServDateAndExceptionality(String district) throws Exception {
		java.util.HashMap rHM = new java.util.HashMap();
		try {
			java.sql.ResultSet spedRS = null;
			try {
				String sidquery = "select specialed.sestateidnum, specialed.sesidno, specialed.seprimexceptcode,specialed.seextendedprimeexcept, specialedservices.seservicecode,specialed.seservstartdate,"
						+"specialed.sesupservstartdate1,specialed.sesupservstartdate2,specialed.sesupservstartdate3,specialed.sesupservstartdate4,specialed.sesupservstartdate5,specialed.sesupservstartdate6, "
						+"specialed.seschool from specialed,specialedservices where sedatabase='CURRENT' and (ssdistrict = specialed.sedistrict or ssdistrict is null or ssdistrict='') "
						+"and (specialed.sedistrict=? or specialed.sedistrict is null or specialed.sedistrict='')  and specialed.sestateidnum = specialedservices.sestateidnum "
						+"order by specialed.sestateidnum, specialed.serefernum desc";
				PreparedStatement sPS = dlink.prepareStatement(sidquery,false);
				sPS.setString(1,district);
				spedRS = sPS.executeQuery();
			} catch (Exception readiepqueryerr) {
				readiepqueryerr.printStackTrace();
				System.out.println("in stEdulogExportLogic.java, method 'getSpedServDateAndExceptionality', was trying to read special education records.");
			}
			// first() positions on row one for the do/while. An empty or failed query leaves the
			// map empty. Each student can appear on several joined rows, and a later row replaces
			// an earlier one for the same id, so the query ordering decides which row is kept.
			if(spedRS != null && spedRS.first()) {
				do {
					String stusidnoS = StringUtil.scrub(spedRS.getString("sesidno"));
					String primeexceptS = StringUtil.scrub(spedRS.getString("seextendedprimeexcept"));
					// Only the leading two characters are kept, e.g. "0123" becomes "01". A
					// one-character code is kept as it is.
					if(!primeexceptS.equals("") && primeexceptS.length() > 1) {
						primeexceptS = primeexceptS.substring(0,2);  // KEEP ONLY THE TWO-CHARACTER EXCEPTIONALITY CODE.
					}
					String servicecodeS = StringUtil.scrub(spedRS.getString("seservicecode"));
					String servdateS = StringUtil.scrub(spedRS.getString("seservstartdate"));
					String servdate1S = StringUtil.scrub(spedRS.getString("sesupservstartdate1"));
					String servdate2S = StringUtil.scrub(spedRS.getString("sesupservstartdate2"));
					String servdate3S = StringUtil.scrub(spedRS.getString("sesupservstartdate3"));
					String servdate4S = StringUtil.scrub(spedRS.getString("sesupservstartdate4"));
					String servdate5S = StringUtil.scrub(spedRS.getString("sesupservstartdate5"));
					String servdate6S = StringUtil.scrub(spedRS.getString("sesupservstartdate6"));

					// KEEP THE DEFAULT SERVICE START DATE IF SERVICE CODE IS 21
					if(!servicecodeS.equals("21")) {
						if(!servdate1S.equals("")) {
							servdateS = servdate1S;
						} else if(!servdate2S.equals("")) {
							servdateS = servdate2S;
						} else if(!servdate3S.equals("")) {
							servdateS = servdate3S;
						} else if(!servdate4S.equals("")) {
							servdateS = servdate4S;
						} else if(!servdate5S.equals("")) {
							servdateS = servdate5S;
						} else if(!servdate6S.equals("")) {
							servdateS = servdate6S;
						}
					}
					// PUT THE DATA INTO A COLLECTIONS OBJECT
					java.util.Vector infoV = new java.util.Vector(1,1);
					// The element order, date then code, is relied on by buildRecords, which reads
					// index 1.
					infoV.addElement(servdateS);
					infoV.addElement(primeexceptS);
					rHM.put(stusidnoS, (java.util.Vector) infoV.clone());
					infoV = null;
				} while(spedRS.next());
			}
			try { if(spedRS != null) { spedRS.close(); } spedRS = null; } catch (Exception e) { e.printStackTrace(); }
		} catch (Exception getsped) { getsped.printStackTrace(); }
		if(rHM == null) { rHM = new java.util.HashMap(); }
		return rHM;
	}



}
