/*
 * Builds two tab-delimited export files of current-year students and their contacts for one
 * district and writes them to a folder configured per district. makeCalls dispatches a request to
 * startCron, which reads the district's options from the weboptions table, the school year from
 * getCurrYear, and a relationship code table from manReader. It then walks one student query once,
 * turning each row into one student row and one contact row. exportData writes each list with its
 * header to its own file. Errors are printed or logged and swallowed throughout, so callers get a
 * PamsData back instead of an exception.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class usComputingExportLogic {

	/**
	 * Entry point that picks a method by the scrubbed "methodCall" value in param. Any exception
	 * is printed, logged when sa is present, and not rethrown, so the caller always receives a
	 * PamsData, empty unless startCron ran.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd sa) throws Exception {

		PamsData pd = new PamsData();
		try {
			// The link wraps the caller's connection and is the only database handle passed on to
			// startCron and its helpers.
			PCLDataLink dlink = new PCLDataLink(con);
			System.out.println("INSIDE OF usComputingExportLogic - version:  " + getVersion());
			String methodCallS = "";
			if (param.containsKey("methodCall")) {
				methodCallS = StringUtil.scrub((String) param.get("methodCall"));
			}

			// "startCron" is the only recognised call; any other or missing value falls through
			// and the empty PamsData created above is returned.
			if (methodCallS.equals("startCron")) {
				pd = startCron(param, dlink, sa);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (sa != null) {
				miscLogFile.logStackTrace(sa.getUserName(), "usComputingExportLogic.startCron", (e.getMessage() + "  Problem making the logic method call"), e.getStackTrace());
			}
		}
		return pd;
	}

	/**
	 * Runs the whole export: options, year, relationship codes, one student query, two row lists,
	 * then two files. The returned PamsData is the one created at the top, with nothing added to
	 * it, so the real output is the files on disk. Each stage has its own try block, so a failure
	 * is printed or logged and later stages still run where they can.
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA) {

		PamsData uscomPD = new PamsData();
		try {
			String defstufilenameS = "Students.txt";
			String defcontactfilenameS = "Contacts.txt";
			// The district selects both the weboptions rows and the students, so a missing or
			// blank district reaches both queries.
			String districtS = StringUtil.scrub((String) inHM.get("district"));
			String yearS = "";
			// If the year lookup fails, yearS stays empty and is still bound into the student
			// query below.
			try {
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = StringUtil.scrub(gy.getDate());
				gy = null;
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "usComputingExportLogic.startCron",
							(e.getMessage() + "  Problem getting the year"), e.getStackTrace());
				}
			}

			boolean isSummerBool = false;
			try {
				// Summer mode is set when the first two characters of the year value, trimmed,
				// equal the rest trimmed; for example "2424" gives "24" and "24". A value shorter
				// than two characters throws, is caught, and leaves the flag false.
				if (yearS.substring(0, 2).trim().equals(yearS.substring(2).trim())) {
					isSummerBool = true;
				}
			} catch (Exception e) { e.printStackTrace(); }
			
			String schoollistS = "";
			String stugradesS = "";
			String exportlocationS = "";
			String exportstufilenameS = defstufilenameS;
			String exportcontactfilenameS = defcontactfilenameS;

			// getWebOptionValues never returns null, so the containsKey checks below are safe even
			// when the options query fails and the map is empty.
			HashMap weboptsHM = getWebOptionValues(districtS, dlink, SA);
			if (weboptsHM.containsKey("schools")) {
				schoollistS = (String) weboptsHM.get("schools");
				schoollistS = (schoollistS == null ? "" : schoollistS.trim());
				if (!schoollistS.equals("")) {
					schoollistS = StringUtil.formatCSV(schoollistS);
				}
			}

			if (weboptsHM.containsKey("stugrades")) {
				stugradesS = (String) weboptsHM.get("stugrades");
				stugradesS = (stugradesS == null ? "" : stugradesS.trim());
				if (!stugradesS.equals("")) {
					stugradesS = StringUtil.formatCSV(stugradesS);
				}
			}

			if (weboptsHM.containsKey("exportlocation")) {
				exportlocationS = StringUtil.scrub((String) weboptsHM.get("exportlocation"));
			}

			// Without an export folder no query is run and no files are written; the method
			// returns a fresh empty PamsData at once.
			if (exportlocationS.equals("")) {
				return new PamsData();
			}

			// A blank configured file name falls back to the default, so both exports always have
			// a non-empty file name.
			if (weboptsHM.containsKey("exportstufilename")) {
				exportstufilenameS = StringUtil.scrub((String) weboptsHM.get("exportstufilename"));
			}
			if (exportstufilenameS.equals("")) {
				exportstufilenameS = defstufilenameS;
			}

			if (weboptsHM.containsKey("exportcontactfilename")) {
				exportcontactfilenameS = StringUtil.scrub((String) weboptsHM.get("exportcontactfilename"));
			}
			if (exportcontactfilenameS.equals("")) {
				exportcontactfilenameS = defcontactfilenameS;
			}

			weboptsHM = null;

			manReader manualLoader = new manReader();
			HashMap relationHM = new HashMap();
			try {
				// Loads the relationship code list used to turn guardian and emergency
				// relationship codes into text. A null list is replaced by an empty one, so the
				// map simply stays empty.
				Vector relateV = manualLoader.getVector("jcmbbxParentRelation");
				if (relateV == null) {
					relateV = new Vector(1, 1);
				}
				for (int l = 0; l < relateV.size(); l++) {
					String lineS = StringUtil.scrub(relateV.elementAt(l).toString());
					// Each line is split at its first space into code and text; a line "03
					// Example" gives key "03" and value "Example". Lines with no space are
					// skipped, and a later line with the same code overwrites the earlier one.
					int spclocI = lineS.indexOf(" ", 0);
					if (spclocI > -1) {
						String codeS = lineS.substring(0, spclocI).trim();
						String rshipS = lineS.substring(spclocI + 1).trim();
						relationHM.put(codeS, rshipS);
						codeS = null;
						rshipS = null;
					}
					lineS = null;
				}
				relateV = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			manualLoader = null;

			try {

				// The special-ed helper is built once for the current date and reused for every
				// student in the loop below.
				isSped sped = new isSped(new java.util.Date(), dlink.getConnection());

				// Selects every current-year student in the district whose stldate is null,
				// ordered by school and name, so both files follow that order. The birth date is
				// rebuilt as month/day/year text, with a leading 0 added to a month or day below
				// 10.
				String sqlS = "select distinct stschool,stsidno,stlname,stfname,stmidname,stgrade,stgender,stethnic,stsethnic,(case when date_part('month',stbirthdate) < 10 then '0' else '' end  || date_part('month',stbirthdate))  || '/' ||  (case when date_part('day',stbirthdate) < 10 then '0' else '' end ||  date_part('day',stbirthdate)) || '/' || date_part('year',stbirthdate) as stbirthdate, " +
						"staddress1911,staddress2911,stcity911,ststate911,stzip911,staddress1,staddress2,stcity,ststate,stzip,stgaddress1,stgaddress1911,stgcity911,stgstate911,stgzip911,stfaddress1,stmaddress1,steaddress1," +
						"ststuemail,stspecialtranscode,stmorningbus,steveningbus," +
						"stghomeph,stghomeph1,stgemp,stgworkph,stgworkph1,stfworkph,stfworkph1,stmworkph,stmworkph1,steworkph,steworkph1,stfemp," +
						"stfhomeph,stfhomeph1,stmhomeph,stmhomeph1,sthphone,sthphone1,stflname,stffname,stfmidname,stmlname,stmfname,stmmidname,stmemp," +
						"stglname,stgfname,stgmidname,stgemail,stfemail,stmemail,stgrelationship,sterelationship,stelname,stefname,stemidname,stehomeph,stehomeph1,steemp " +
						"from stu0001 where styear=? and stdistrict=? and stldate is null " +
						"order by stschool,stlname,stfname,stmidname ";
				PreparedStatement sPS = dlink.prepareStatement(sqlS);
				sPS.setString(1, yearS);
				sPS.setString(2, districtS);
				ResultSet stuRS = sPS.executeQuery();
				sqlS = null;

				// studataV and contactdataV collect one Vector per student; each row's element
				// order must match the matching header vector built next, since exportData writes
				// them as columns by position.
				Vector studataV = new Vector(1, 1);
				Vector contactdataV = new Vector(1, 1);
				
				// student data vector header
				Vector stuheadV = new Vector(1, 1);
				stuheadV.addElement("Attending School Code");
				stuheadV.addElement("Zoned School Code");
				stuheadV.addElement("Enrolled School");
				stuheadV.addElement("Summer School Code");
				stuheadV.addElement("Student ID");
				stuheadV.addElement("Last Name");
				stuheadV.addElement("First Name");
				stuheadV.addElement("Middle Name");
				stuheadV.addElement("Grade Code");
				stuheadV.addElement("Gender");
				stuheadV.addElement("Ethnicity Code");
				stuheadV.addElement("Date of Birth");
				stuheadV.addElement("Street");
				stuheadV.addElement("City");
				stuheadV.addElement("State");
				stuheadV.addElement("Zip");
				stuheadV.addElement("Email");
				stuheadV.addElement("Special Ed");
				stuheadV.addElement("Wheel Chair");
				stuheadV.addElement("Safety Vest");
				stuheadV.addElement("Seatbelt");
				stuheadV.addElement("Car Seat");
				stuheadV.addElement("Booster Seat");
				stuheadV.addElement("Walker");
				stuheadV.addElement("Tinted Windows");
				stuheadV.addElement("Air Cond");
				stuheadV.addElement("Aide Req");
				stuheadV.addElement("Nurse");
				stuheadV.addElement("Oxygen");
				stuheadV.addElement("Service Animal");
				stuheadV.addElement("Transportation Required");
				
				//contact data vector header
				Vector contactheadV = new Vector(1, 1);
				contactheadV.addElement("Student ID");
				contactheadV.addElement("Contact Name");
				contactheadV.addElement("Relationship");
				contactheadV.addElement("Phone");
				contactheadV.addElement("Alt Phone");
				contactheadV.addElement("Email");
				contactheadV.addElement("Address");
				contactheadV.addElement("Emergency");
				contactheadV.addElement("Employer");
				contactheadV.addElement("Notes");
				
				if (stuRS != null) {

					// Rows are read once from the start; an exception inside a single row is
					// printed and the loop moves on to the next student.
					stuRS.beforeFirst();

					while (stuRS.next()) {

						try {

							String schS = getValue(stuRS, "stschool", 0);

							try {
								// Parsing as an integer drops leading zeros, so "0012" becomes
								// "12"; a non-numeric school code throws, is printed, and is kept
								// as read.
								schS = StringUtil.scrub(String.valueOf(Integer.parseInt(schS)));
								if (!schS.equals("")) {
									if (schS.length() > 10) {
										schS = schS.substring(0, 10);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The attending, zoned and enrolled school columns all carry the same
							// school value.
							String attendschS = schS;
							String zoneschS = schS;
							String enrollschS = schS;

							// Summer school is the same as the Attending
							// School if it is the summer season in PAMS:
							String summschS = "";
							if (isSummerBool) {
								summschS = schS;
							}

							// The third argument to getValue is the maximum length kept; 0 means
							// no limit.
							String sidnoS = getValue(stuRS, "stsidno", 50);
							String lnameS = getValue(stuRS, "stlname", 255);
							String fnameS = getValue(stuRS, "stfname", 255);
							String midnameS = getValue(stuRS, "stmidname", 255);
							String genderS = getValue(stuRS, "stgender", 1);
							String bdateS = getValue(stuRS, "stbirthdate", 10);
							String stuemailS = getValue(stuRS, "ststuemail", 255);
							String stmorningbusS = getValue(stuRS, "stmorningbus", 0);
							String steveningbusS = getValue(stuRS, "steveningbus", 0);

							String gdS = getValue(stuRS, "stgrade", 0);
							String spedtranscodeS = getValue(stuRS, "stspecialtranscode", 0);

							// Grade "-1" becomes "Pre-K" and "00" becomes "K"; other numeric
							// grades lose leading zeros, so "05" becomes "5". Only the exact text
							// "00" maps to "K", and a non-numeric grade is kept as read. The
							// result is then cut to 10 characters.
							if (!gdS.equals("")) {
								if (gdS.equals("-1")) {
									gdS = "Pre-K";
								} else if (gdS.equals("00")) {
									gdS = "K";
								} else {
									try {
										gdS = String.valueOf(Integer.parseInt(gdS));
									} catch (Exception e) { e.printStackTrace(); }
								}
							}
							try {
								if (gdS.length() > 10) {
									gdS = gdS.substring(0, 10);
								}
							} catch (Exception e) { e.printStackTrace(); }

							// Every equipment flag starts as "N"; only the transport codes matched
							// below switch a flag to "Y".
							String wheelchairS = "N";
							String safetyharnessS = "N";
							String seatbeltS = "N";
							String carseatS = "N";
							String boosterseatS = "N";
							String walkerS = "N";
							String tintedwindowsS = "N";
							String aircondS = "N";
							String aidereqS = "N";
							String nursereqS = "N";
							String oxygenreqS = "N";
							String serviceaniS = "N";

							// Yields "AM", "PM", "AMPM" or an empty string depending on which bus
							// fields are non-empty.
							String transpreqS = "";
							if (!stmorningbusS.equals("")) {
								transpreqS = "AM";
							}
							if (!steveningbusS.equals("")) {
								transpreqS = transpreqS + "PM";
							}

							try {
								if (!spedtranscodeS.equals("")) {
									String delimiterS = ",";
									// The code list is split on commas unless it contains a space,
									// in which case spaces are the delimiter; "02 07" and "02,07"
									// both set the wheelchair and seatbelt flags.
									if (spedtranscodeS.contains(" ")) {
										delimiterS = " ";
									}
									PCLPamsTokenizer stok = new PCLPamsTokenizer(spedtranscodeS, delimiterS);
									while (stok.hasMoreTokens()) {
										String transcodeS = stok.nextToken();
										if (transcodeS.equals("02")) {
											wheelchairS = "Y";
										} else if (transcodeS.equals("06")) {
											safetyharnessS = "Y";
										} else if (transcodeS.equals("07")) {
											seatbeltS = "Y";
										} else if (transcodeS.equals("05")) {
											carseatS = "Y";
										} else if (transcodeS.equals("12")) {
											walkerS = "Y";
										} else if (transcodeS.equals("11")) {
											aircondS = "Y";
										} else if (transcodeS.equals("04")) {
											aidereqS = "Y";
										} else if (transcodeS.equals("10")) {
											nursereqS = "Y";
										}
									}
								}
							} catch (Exception e) { e.printStackTrace(); }

							// A student is marked "Y" only when the helper reports special ed and
							// not gifted and talented; a null helper leaves "N".
							String spedS = "N";
							if (sped != null) {
								if (sped.isSpedStudent(sidnoS)) {
									if (!sped.isGiftedTalented(sidnoS)) {
										spedS = "Y";
									}
								}
							}

							// The primary ethnicity is used when present; otherwise the secondary
							// one, then the value is cut to 10 characters.
							String ethnicS = getValue(stuRS, "stethnic", 0);
							String secondaryethnicS = getValue(stuRS, "stsethnic", 0);
							if (ethnicS.equals("")) {
								ethnicS = secondaryethnicS;
							}
							try {
								if (ethnicS.length() > 10) {
									ethnicS = ethnicS.substring(0, 10);
								}
							} catch (Exception e) { e.printStackTrace(); }

							String streetS = "";
							String cityS = "";
							String stateS = "";
							String zipS = "";
							// The address comes from the first non-empty source in order: the 911
							// address, the mailing address, then the guardian's 911 address. If
							// all three streets are empty, street, city, state and zip all stay
							// blank.
							if ((getValue(stuRS, "staddress1911", 255) != null) && (!getValue(stuRS, "staddress1911", 255).equals(""))) {
								streetS = getValue(stuRS, "staddress1911", 255);
								cityS = getValue(stuRS, "stcity911", 50);
								stateS = getValue(stuRS, "ststate911", 2);
								zipS = getValue(stuRS, "stzip911", 10);
							} else if ((getValue(stuRS, "staddress1", 255) != null) && (!getValue(stuRS, "staddress1", 255).equals(""))) {
								streetS = getValue(stuRS, "staddress1", 255);
								cityS = getValue(stuRS, "stcity", 50);
								stateS = getValue(stuRS, "ststate", 2);
								zipS = getValue(stuRS, "stzip", 10);
							} else if ((getValue(stuRS, "stgaddress1911", 255) != null) && (!getValue(stuRS, "stgaddress1911", 255).equals(""))) {
								streetS = getValue(stuRS, "stgaddress1911", 255);
								cityS = getValue(stuRS, "stgcity911", 50);
								stateS = getValue(stuRS, "stgstate911", 2);
								zipS = getValue(stuRS, "stgzip911", 10);
							}

							// The 31 values are added in the same order as the 31 headers in
							// stuheadV.
							Vector rowV = new Vector(1, 1);
							rowV.addElement(attendschS);
							rowV.addElement(zoneschS);
							rowV.addElement(enrollschS);
							rowV.addElement(summschS);
							rowV.addElement(sidnoS);
							rowV.addElement(lnameS);
							rowV.addElement(fnameS);
							rowV.addElement(midnameS);
							rowV.addElement(gdS);
							rowV.addElement(genderS);
							rowV.addElement(ethnicS);
							rowV.addElement(bdateS);
							rowV.addElement(streetS);
							rowV.addElement(cityS);
							rowV.addElement(stateS);
							rowV.addElement(zipS);
							rowV.addElement(stuemailS);
							rowV.addElement(spedS);
							rowV.addElement(wheelchairS);
							rowV.addElement(safetyharnessS);
							rowV.addElement(seatbeltS);
							rowV.addElement(carseatS);
							rowV.addElement(boosterseatS);
							rowV.addElement(walkerS);
							rowV.addElement(tintedwindowsS);
							rowV.addElement(aircondS);
							rowV.addElement(aidereqS);
							rowV.addElement(nursereqS);
							rowV.addElement(oxygenreqS);
							rowV.addElement(serviceaniS);
							rowV.addElement(transpreqS);
							// A copy of the row is stored, and the local reference is then
							// cleared.
							studataV.addElement((Vector) rowV.clone());
							rowV = null;

							// Start Contacts builder:

							String contnameS = "";
							String contrelationshipS = "";
							String contphoneS = "";
							String contaltphoneS = "";
							String contemailS = "";
							String contaddressS = "";
							String isemergencycontS = "N";
							String contemployerS = "";
							String notesS = "";

							// The contact section picks one contact per student, trying guardian,
							// father, mother and emergency contact in that order. Each later
							// source is used only while the contact name is still empty after
							// trimming.
							String flnameS = getValue(stuRS, "stflname", 0);
							String ffnameS = getValue(stuRS, "stffname", 0);
							String fmnameS = getValue(stuRS, "stfmidname", 0);
							String femployerS = getValue(stuRS, "stfemp", 50);

							String mlnameS = getValue(stuRS, "stmlname", 0);
							String mfnameS = getValue(stuRS, "stmfname", 0);
							String mmnameS = getValue(stuRS, "stmmidname", 0);
							String memployerS = getValue(stuRS, "stmemp", 50);

							String glnameS = getValue(stuRS, "stglname", 0);
							String gfnameS = getValue(stuRS, "stgfname", 0);
							String gmnameS = getValue(stuRS, "stgmidname", 0);
							String stgrelationshipS = getValue(stuRS, "stgrelationship", 0);
							String gemployerS = getValue(stuRS, "stgemp", 50);

							String stgworkphS = getValue(stuRS, "stgworkph", 0);
							String stgworkph1S = getValue(stuRS, "stgworkph1", 0);
							String stghomephS = getValue(stuRS, "stghomeph", 0);
							String stghomeph1S = getValue(stuRS, "stghomeph1", 0);

							String stfworkphS = getValue(stuRS, "stfworkph", 0);
							String stfworkph1S = getValue(stuRS, "stfworkph1", 0);
							String stfhomephS = getValue(stuRS, "stfhomeph", 0);
							String stfhomeph1S = getValue(stuRS, "stfhomeph1", 0);

							String stmworkphS = getValue(stuRS, "stmworkph", 0);
							String stmworkph1S = getValue(stuRS, "stmworkph1", 0);
							String stmhomephS = getValue(stuRS, "stmhomeph", 0);
							String stmhomeph1S = getValue(stuRS, "stmhomeph1", 0);

							String steworkphS = getValue(stuRS, "steworkph", 0);
							String steworkph1S = getValue(stuRS, "steworkph1", 0);
							String stehomephS = getValue(stuRS, "stehomeph", 0);
							String stehomeph1S = getValue(stuRS, "stehomeph1", 0);

							String stgemailS = getValue(stuRS, "stgemail", 255);
							String stfemailS = getValue(stuRS, "stfemail", 255);
							String stmemailS = getValue(stuRS, "stmemail", 255);

							String elnameS = getValue(stuRS, "stelname", 0);
							String efnameS = getValue(stuRS, "stefname", 0);
							String emnameS = getValue(stuRS, "stemidname", 0);
							String eemployerS = getValue(stuRS, "steemp", 50);
							String eemailS = getValue(stuRS, "ststuemail", 255);
							String sterelationshipS = getValue(stuRS, "sterelationship", 0);

							String sthphoneS = getValue(stuRS, "sthphone", 0);
							String sthphone1S = getValue(stuRS, "sthphone1", 0);

							// The guardian is used when a guardian last name exists; the address
							// falls back from the 911 field to stgaddress1 when the first is
							// empty.
							if (!glnameS.equals("")) {
								contnameS = glnameS + " " + gfnameS + " " + gmnameS;
								contaddressS = getValue(stuRS, "stgaddress1911", 255);
								if (contaddressS.equals("")) {
									contaddressS = getValue(stuRS, "stgaddress1", 255);
								}
								contemployerS = gemployerS;
								// A phone is built as area part, a dash, then number part; "555"
								// and "1234567" give "555-1234567", while an empty area part gives
								// just the number.
								if (!stgworkphS.equals("")) {
									contphoneS = stgworkphS + "-";
								}
								contphoneS += stgworkph1S;
								if (!stghomephS.equals("")) {
									contaltphoneS = stghomephS + "-";
								}
								contaltphoneS += stghomeph1S;
								// When no work phone was built, the home phone is used as the main
								// phone as well as the alternate.
								if (contphoneS.equals("")) {
									contphoneS = contaltphoneS;
								}
								contemailS = stgemailS;
								// A one-character code is padded to two, so "3" looks up "03"; a
								// code missing from the relation map leaves the relationship
								// blank.
								if (!stgrelationshipS.equals("")) {
									if (stgrelationshipS.length() < 2) {
										stgrelationshipS = "0" + stgrelationshipS;
									}
									if (relationHM.containsKey(stgrelationshipS)) {
										contrelationshipS = StringUtil.scrub((String) relationHM.get(stgrelationshipS));
									}
								}
							}
							// Names are joined with spaces, so empty parts leave only spaces;
							// trimming turns that into "" so the next source can be tried.
							contnameS = contnameS.trim();
							// The father block runs only when no guardian name was set, and its
							// relationship is always the text "Father".
							if (contnameS.equals("") && (!flnameS.equals(""))) {
								contnameS = flnameS + " " + ffnameS + " " + fmnameS;
								contaddressS = getValue(stuRS, "stfaddress1", 255);
								contemployerS = femployerS;
								if (!stfworkphS.equals("")) {
									contphoneS = stfworkphS + "-";
								}
								contphoneS += stfworkph1S;
								if (!stfhomephS.equals("")) {
									contaltphoneS = stfhomephS + "-";
								}
								contaltphoneS += stfhomeph1S;
								if (contphoneS.equals("")) {
									contphoneS = contaltphoneS;
								}
								contemailS = stfemailS;
								contrelationshipS = "Father";
							}
							contnameS = contnameS.trim();
							// The mother block follows the same pattern with a fixed "Mother"
							// relationship.
							if (contnameS.equals("") && (!mlnameS.equals(""))) {
								contnameS = mlnameS + " " + mfnameS + " " + mmnameS;
								contaddressS = getValue(stuRS, "stmaddress1", 255);
								contemployerS = memployerS;
								if (!stmworkphS.equals("")) {
									contphoneS = stmworkphS + "-";
								}
								contphoneS += stmworkph1S;
								if (!stmhomephS.equals("")) {
									contaltphoneS = stmhomephS + "-";
								}
								contaltphoneS += stmhomeph1S;
								if (contphoneS.equals("")) {
									contphoneS = contaltphoneS;
								}
								contemailS = stmemailS;
								contrelationshipS = "Mother";
							}
							contnameS = contnameS.trim();
							// Only a contact taken from the emergency fields is flagged "Y" as
							// emergency; its relationship uses the same code padding and lookup as
							// the guardian.
							if (contnameS.equals("") && (!elnameS.equals(""))) {
								isemergencycontS = "Y";
								contnameS = elnameS + " " + efnameS + " " + emnameS;
								contaddressS = getValue(stuRS, "steaddress1", 255);
								contemployerS = eemployerS;
								if (!steworkphS.equals("")) {
									contphoneS = steworkphS + "-";
								}
								contphoneS += steworkph1S;
								if (!stehomephS.equals("")) {
									contaltphoneS = stehomephS + "-";
								}
								contaltphoneS += stehomeph1S;
								if (contphoneS.equals("")) {
									contphoneS = contaltphoneS;
								}
								contemailS = eemailS;
								if (!sterelationshipS.equals("")) {
									if (sterelationshipS.length() < 2) {
										sterelationshipS = "0" + sterelationshipS;
									}
									if (relationHM.containsKey(sterelationshipS)) {
										contrelationshipS = StringUtil.scrub((String) relationHM.get(sterelationshipS));
									}
								}
							}

							// if contphoneS is still empty then set it to
							// student's home phone
							if (contphoneS.equals("")) {
								// This fallback applies even when no contact was found, so a
								// student with no contacts can still get a phone from the home
								// phone fields.
								if (!sthphoneS.equals("")) {
									contphoneS = sthphoneS + "-";
								}
								contphoneS += sthphone1S;
							}

							// Caps each field at a fixed width: name at 255, relationship at 50,
							// and both phones at 20 characters.
							if (contnameS.length() > 255) {
								contnameS = contnameS.substring(0, 255);
							}
							if (contrelationshipS.length() > 50) {
								contrelationshipS = contrelationshipS.substring(0, 50);
							}
							if (contphoneS.length() > 20) {
								contphoneS = contphoneS.substring(0, 20);
							}
							if (contaltphoneS.length() > 20) {
								contaltphoneS = contaltphoneS.substring(0, 20);
							}

							// A contact row is always added, even when every source was empty, so
							// each student row has a matching contact row keyed by student ID. The
							// last column, Notes, is always empty.
							rowV = new Vector(1, 1);
							rowV.addElement(sidnoS);
							rowV.addElement(contnameS);
							rowV.addElement(contrelationshipS);
							rowV.addElement(contphoneS);
							rowV.addElement(contaltphoneS);
							rowV.addElement(contemailS);
							rowV.addElement(contaddressS);
							rowV.addElement(isemergencycontS);
							rowV.addElement(contemployerS);
							rowV.addElement("");
							contactdataV.addElement((Vector) rowV.clone());
							rowV = null;

						} catch (Exception e) {
							e.printStackTrace();
						}

					} // END WHILE STUDENTS LOOP

				}

				// The result set is closed before its statement; each close has its own try so one
				// failure does not skip the other.
				if (stuRS != null) {
					try {
						stuRS.close();
						stuRS = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (sPS != null) {
					try {
						sPS.close();
						sPS = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				sped = null;

				relationHM = null;

				
				// STEP 1  --  CREATE THE US-COMPUTING STUDENT FILE:
				exportData(studataV, stuheadV, exportlocationS, exportstufilenameS);
				// The contact file is written after the student file; if the first call throws,
				// the outer catch skips the second file.
				studataV = null;
				stuheadV = null;
				
				// STEP 2  --  CREATE THE US-COMPUTING CONTACT FILE:
				exportData(contactdataV, contactheadV, exportlocationS, exportcontactfilenameS);
				contactdataV = null;
				contactheadV = null;
				
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "usComputingExportLogic.startCron", (e.getMessage() + "  Problem bulding the US COMPUTING STUDDENT file"), e.getStackTrace());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "usComputingExportLogic.startCron", (e.getMessage() + "  Problem bulding the US COMPUTING files"), e.getStackTrace());
			}

		}

		return uscomPD;
	}

	/**
	 * Writes a header line and one line per non-empty row, with values joined by tabs. Any
	 * exception is printed and swallowed, so a failed write leaves at most a partial file and no
	 * error reaches the caller.
	 */
	public void exportData(Vector edataV, Vector inheadV, String exportpathS, String fileName) throws Exception {

		try {

			// A null list is treated as empty.
			if (edataV == null) {
				edataV = new Vector(1, 1);
			}

			// An empty list writes nothing at all, not even the header, and any old file at that
			// path is left as it is.
			if (edataV.size() > 0) {

				// An empty path falls back to "/tmp/"; startCron never reaches this case because
				// it stops earlier on an empty export location. A trailing "/" is added when
				// missing, so "exp" plus "Students.txt" gives "exp/Students.txt".
				if (exportpathS.equals("")) {
					exportpathS = "/tmp/";
				}
				if (!exportpathS.endsWith("/")) {
					exportpathS = exportpathS + "/";
				}

				// Opening the FileWriter already creates or truncates the file, so createNewFile
				// normally returns false and the isFile check confirms the path is a regular file.
				FileWriter myFile = new FileWriter(exportpathS + fileName);
				File outPut = new File(exportpathS + fileName);
				outPut.createNewFile();
				if (!outPut.isFile()) {
					System.out.println("**************************************************");
					System.out.println("UNABLE TO EXPORT THE US COMPUTING DATA, UNABLE TO CREATE OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + exportpathS + fileName);
					System.out.println("**************************************************");
					return;
				}

				PrintWriter pw;
				try {
					pw = new PrintWriter(myFile);
				} catch (Exception printWREx) {
					System.out.println("**************************************************");
					System.out.println("UNABLE TO EXPORT THE US COMPUTING DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + exportpathS + fileName);
					System.out.println("**************************************************");
					return;
				}

				// The count is the number of headers plus one and serves only as the starting
				// capacity of each line buffer; StringBuffer grows past it as needed.
				int ttllenI = 0;

				for (int col = 0; col < inheadV.size(); col++) {
					ttllenI++;
				}
				ttllenI++;

				final String TAB = "\t";

				// EXPORT THE HEADER
				StringBuffer outS = new StringBuffer(ttllenI);
				// Header values are trimmed and joined with tabs; the first column gets no leading
				// tab.
				for (int col = 0; col < inheadV.size(); col++) {
					String headS = inheadV.elementAt(col).toString();
					headS = (headS == null ? "" : headS.trim());

					if (col > 0) {
						outS.append(TAB + headS);
					} else {
						outS.append(headS);
					}
				}
				// Each line gets a carriage return and then println adds the platform line
				// separator, so on Linux every line ends in "\r\n".
				outS.append("\r");
				pw.println(outS);
				outS = null;

				boolean emptyBool = true;
				// Row values are trimmed and tab-joined the same way. getValue has already removed
				// tabs from database text, so a value cannot add an extra column.
				for (int eI = 0; eI < edataV.size(); eI++) {

					Vector tV = (Vector) edataV.elementAt(eI);
					if (tV == null) {
						tV = new Vector(1, 1);
					}

					// Empty row vectors are skipped, so they produce no blank lines.
					if (tV.size() > 0) {

						outS = new StringBuffer(ttllenI);
						// emptyBool is reset for each row and marks whether the next value is the
						// row's first, which is written without a leading tab.
						emptyBool = true;

						for (int tI = 0; tI < tV.size(); tI++) {
							String valS = tV.elementAt(tI).toString();
							valS = (valS == null ? "" : valS.trim());
							if (!emptyBool) {
								outS.append(TAB + valS);
							} else {
								emptyBool = false;
								outS.append(valS);
							}
						}

						outS.append("\r");
						pw.println(outS);
						outS = null;

					}
				}

				// The PrintWriter is flushed and closed before the FileWriter it wraps; each close
				// is guarded separately.
				try {
					pw.flush();
					pw.close();
					pw = null;
				} catch (Exception closeoldpw) {
					System.out.println("in method 'exportData()', exception closeoldpw is:  " + closeoldpw.toString());
					closeoldpw.printStackTrace();
				}

				try {
					myFile.close();
					myFile = null;
				} catch (Exception closeoldmyFile) {
					closeoldmyFile.printStackTrace();
					System.out.println("in method 'exportData()', exception closeoldmyFile is:  " + closeoldmyFile.toString());
				}
				outPut = null;

				System.out.println("***********************************************************");
				System.out.println("JUST PROCESSED THE US COMPUTING OUTPUT FILE WITH FOLLOWING NAME:");
				System.out.println("FILENAME WAS:  " + exportpathS + fileName);
				System.out.println("***********************************************************");

			}// END IF DATA VECTOR IS NOT EMPTY

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ALWAYS RETURN AN HASHMAP OBJECT THAT NEVER EQUALS NULL
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) {

		// Reads every parameter and value pair configured for the "uscomputeexport" application
		// and the given district. On a failure, whatever was read so far is returned, and the
		// result is never null. When several rows share a parameter name, the one read last wins.
		HashMap iHM = new HashMap();
		try {
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='uscomputeexport' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();

			if (sRS != null) {
				sRS.beforeFirst();
				while (sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "usComputingExportLogic.startCron", (e.getMessage() + "  Problem getting the weboptions "), e.getStackTrace());
			}
		}

		return iHM;
	}

	private String getDistNums(String distnameS) {
		String distnumS = "";
		if (distnameS.equals("grant")) {
			distnumS = "022";
		}
		return distnumS;
	}

	/**
	 * Reads a column as scrubbed text, deletes tabs and double quotes and turns commas into
	 * spaces, so "Smith, Jr." becomes "Smith  Jr.". If the read throws, the empty string is
	 * returned.
	 */
	private String getValue(ResultSet genRs, String colName, int maxlenI) {
		String tmp = "";
		try {
			tmp = StringUtil.scrub(genRs.getString(colName));
			tmp = tmp.replaceAll("\t", "");
			tmp = tmp.replaceAll(",", " ");
			tmp = tmp.replaceAll("\"", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A positive maxlenI cuts the text to that length and trims the cut end; a value of 0
			// or less means no limit.
			if (maxlenI > 0 && tmp.length() > maxlenI) {
				tmp = tmp.substring(0, maxlenI);
				tmp = tmp.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * Returns a fixed version label that makeCalls prints on each call.
	 */
	public String getVersion() {
		return "12.15.14.1 jdq";
	}
}
