package TalveLio.stumaster;

import TalveLio.sped.isSped;
import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stOptionsReportLogic
{
	/**
	 * Builds the optional student roster for the report display, filtering students
	 * by the options in the parameter map.
	 */
	public PamsData getOptionalStudentRosterForDisplay(HashMap paramsHM, Connection conn, ResultSet stusRS, ResultSet iowaRS, ResultSet testscoresRS) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		// The header row sets the width of the blank filler row built next to it.
		Vector headersV = (Vector) paramsHM.get("headersv");
		Vector tmpV = new Vector(1,1);
		for (int hI = 0; hI < headersV.size(); hI++) {
			headV.addElement(headersV.elementAt(hI).toString().trim());
			tmpV.addElement("");
		}
		// add a filler element for another line of data...
		dataV.addElement((Vector) tmpV.clone());
		tmpV = null;

		HashMap vocationalResultSetsHM = (HashMap) paramsHM.get("vocationalresultsethm");

		// Every key read from paramsHM must be present, since toString on a missing value throws
		// NullPointerException.
		String yearS = paramsHM.get("year").toString();
		String districtS = paramsHM.get("district").toString();
		String asofdateS = paramsHM.get("asofdate").toString();
		String defIowaYearS = paramsHM.get("adminyear").toString();
		String currschnumS = paramsHM.get("school").toString();
		String genderS = paramsHM.get("gender").toString();

		if (yearS == null) { yearS = ""; } yearS = yearS.trim();
		if (districtS == null) { districtS = ""; } districtS = districtS.trim();
		if (asofdateS == null) { asofdateS = ""; } asofdateS = asofdateS.trim();
		if (defIowaYearS == null) { defIowaYearS = ""; } defIowaYearS = defIowaYearS.trim();
		if (currschnumS == null) { currschnumS = ""; } currschnumS = currschnumS.trim();
		if (genderS == null) { genderS = ""; } genderS = genderS.trim();

		Date asofdateD = new Date();
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			// The as-of date must be MM/dd/yyyy, or the ParseException leaves the method.
			// SimpleDateFormat is lenient by default, so "02/30/2023" rolls over to March 2.
			asofdateD = df.parse(asofdateS);
			df = null;

		isSped isSpecEd = new isSped(asofdateD, conn);

		// These are parsed even when their filters are off, so a non-integer value throws before
		// any student is read.
		int gradeI = Integer.parseInt(paramsHM.get("grade").toString());
		int ageI = Integer.parseInt(paramsHM.get("age").toString());
		int ethI = Integer.parseInt(paramsHM.get("ethnicity").toString());

		// parseBoolean is true only for "true" in any case. Any other text reads as false.
		boolean activeOnlyBool = Boolean.parseBoolean(paramsHM.get("activeonly").toString());
		boolean inactiveOnlyBool = Boolean.parseBoolean(paramsHM.get("inactiveonly").toString());
		boolean filterAgeBool = Boolean.parseBoolean(paramsHM.get("filterage").toString());
		boolean filterEthBool = Boolean.parseBoolean(paramsHM.get("filterethnic").toString());
		boolean filterSpedOnlyBool = Boolean.parseBoolean(paramsHM.get("filterspedonly").toString());
		boolean gedExitOnlyBool = Boolean.parseBoolean(paramsHM.get("gedexitonly").toString());
		boolean filterGradeBool = Boolean.parseBoolean(paramsHM.get("filtergrade").toString());
		boolean filterGenderBool = Boolean.parseBoolean(paramsHM.get("filtergender").toString());
		boolean improvedTabeOnlyBool = Boolean.parseBoolean(paramsHM.get("improvetabeonly").toString());
		boolean tookGedTestBool = Boolean.parseBoolean(paramsHM.get("tookgedtest").toString());
		boolean jagcertificateBool = Boolean.parseBoolean(paramsHM.get("jagcertificate").toString());
		boolean earnedWkReadyCertBool = Boolean.parseBoolean(paramsHM.get("earnedwkreadycert").toString());
		boolean iowascoreimpBool = Boolean.parseBoolean(paramsHM.get("impiowascore").toString());
		boolean passGedtestBool = Boolean.parseBoolean(paramsHM.get("passgedtest").toString());
		boolean earnedskillIBCBool = Boolean.parseBoolean(paramsHM.get("earnedskillsibc").toString());
		boolean avggdcompletedwhiteBool = Boolean.parseBoolean(paramsHM.get("avggdcompletedwhite").toString());
		boolean avggdcompletedblackBool = Boolean.parseBoolean(paramsHM.get("avggdcompletedblack").toString());
		boolean avggdcompletedotherBool = Boolean.parseBoolean(paramsHM.get("avggdcompletedother").toString());
		boolean testindcertclassenrollBool = Boolean.parseBoolean(paramsHM.get("testindcertclassenroll").toString());
		boolean testdualenrollBool = Boolean.parseBoolean(paramsHM.get("testindcertdualenroll").toString());
		boolean testlocdeswkcertenvBool = Boolean.parseBoolean(paramsHM.get("testindcertwkenv").toString());
		boolean testlocdeswkcomplareaBool = Boolean.parseBoolean(paramsHM.get("testindcertwkcomplarea").toString());
		boolean testskillregedBool = Boolean.parseBoolean(paramsHM.get("testskillreged").toString());
		boolean testskillwhiteBool = Boolean.parseBoolean(paramsHM.get("testskillwhite").toString());
		boolean testskillblackBool = Boolean.parseBoolean(paramsHM.get("testskillblack").toString());
		boolean totalwhiteBool = Boolean.parseBoolean(paramsHM.get("totalwhite").toString());
		boolean totalblackBool = Boolean.parseBoolean(paramsHM.get("totalblack").toString());
		boolean totalotherBool = Boolean.parseBoolean(paramsHM.get("totalother").toString());
		boolean stusExitedByDiplomaCertTypeBool = Boolean.parseBoolean(paramsHM.get("stuexitbydiplcerttype").toString());

			boolean testforGedTakenBool = Boolean.parseBoolean(paramsHM.get("testforgedtaken").toString());
			boolean testforGedPassedBool = Boolean.parseBoolean(paramsHM.get("testforgedpassed").toString());
			boolean testforComplIndBasedCertBool = Boolean.parseBoolean(paramsHM.get("testforcomplindbasedcert").toString());
			Boolean.parseBoolean(paramsHM.get("testforspecifprogibc").toString());
			boolean testexitedwhiteBool = Boolean.parseBoolean(paramsHM.get("testexitedwhite").toString());
			boolean testexitedblackBool = Boolean.parseBoolean(paramsHM.get("testexitedblack").toString());
		boolean studentPopulationBool = Boolean.parseBoolean(paramsHM.get("studentpopulation").toString());

			boolean stupardesc = Boolean.parseBoolean(paramsHM.get("studentpardesc").toString());
			boolean iepteamdesc = Boolean.parseBoolean(paramsHM.get("iepteamdesc").toString());
			boolean lvl1year = Boolean.parseBoolean(paramsHM.get("lvl1year").toString());
			boolean lvl2year = Boolean.parseBoolean(paramsHM.get("lvl2year").toString());
			boolean lvl3year = Boolean.parseBoolean(paramsHM.get("lvl3year").toString());
			boolean lvl4year = Boolean.parseBoolean(paramsHM.get("lvl4year").toString());
			boolean lvl5year = Boolean.parseBoolean(paramsHM.get("lvl5year").toString());
			boolean lvl6year = Boolean.parseBoolean(paramsHM.get("lvl6year").toString());

		boolean processingLevelPageBool = Boolean.parseBoolean(paramsHM.get("processingLevelPage").toString());

		// Defaulting to an empty PamsData means the previous-year grade lookup never receives
		// null.
		PamsData avgallrecsPD = (PamsData) paramsHM.get("avgallrecsPD");
		if (avgallrecsPD == null) {
			avgallrecsPD = new PamsData(new Vector(1,1), new Vector(1,1));
		}

		// first() needs a scrollable result set, and it returns false when there are no rows.
		if ((stusRS != null) && (stusRS.first())) {
			// This drops the blank filler row built above, so the filler row only comes back when
			// stusRS is null or has no rows.
			dataV = new Vector(1,1);

			stBDateListLogic bdlogic = new stBDateListLogic(conn);

			String prevyearS = getPrevYear(yearS);
			if (prevyearS == null) { prevyearS = ""; } prevyearS = prevyearS.trim();

		do {
			stStudentRecord sr = new stStudentRecord(stusRS);

				String schS = sr.getSchool();
				if (schS == null) { schS = ""; } schS = schS.trim();
				// only show check the current sch num iff it's not ALL...
					if ((currschnumS.equals("ALL")) || (schS.equals(currschnumS))) {
						// look to see if active iff the test is true
						String sidnoS = "";
						String lnameS = "";
						String fnameS = "";
						String edateS = "";
						String ldateS = "";
						String lcodeS = "";
						String gradeS = "";
						String ethnicS = "";
						String stugenderS = "";

						String spec0S = "";
						String spec1S = "";
						String spec2S = "";
						String spec3S = "";
						String spec4S = "";
						String spec5S = "";
						String spec6S = "";
						String spec7S = "";
						String spec8S = "";
						String spec9S = "";

						String ssnS = "";

						if (sr.getSidno() != null) { sidnoS = sr.getSidno(); }
						if (sr.getLastName() != null) { lnameS = sr.getLastName(); }
						if (sr.getFirstName() != null) { fnameS = sr.getFirstName(); }
						if (sr.getEntryDate() != null) { edateS = sr.getEntryDate(); }
						if (sr.getLeaveDate() != null) { ldateS = sr.getLeaveDate(); }
						if (sr.getLeaveCode() != null) { lcodeS = sr.getLeaveCode(); }
						if (sr.getGrade() != null) { gradeS = sr.getGrade(); }
						if (sr.getEthnic() != null) { ethnicS = sr.getEthnic(); }
						if (sr.getGender() != null) { stugenderS = sr.getGender(); }

						if (sr.getSpec0() != null) { spec0S = sr.getSpec0(); }
						if (sr.getSpec1() != null) { spec1S = sr.getSpec1(); }
						if (sr.getSpec2() != null) { spec2S = sr.getSpec2(); }
						if (sr.getSpec3() != null) { spec3S = sr.getSpec3(); }
						if (sr.getSpec4() != null) { spec4S = sr.getSpec4(); }
						if (sr.getSpec5() != null) { spec5S = sr.getSpec5(); }
						if (sr.getSpec6() != null) { spec6S = sr.getSpec6(); }
						if (sr.getSpec7() != null) { spec7S = sr.getSpec7(); }
						if (sr.getSpec8() != null) { spec8S = sr.getSpec8(); }
						if (sr.getSpec9() != null) { spec9S = sr.getSpec9(); }

						if (sr.getSSAN() != null) { ssnS = sr.getSSAN(); }

						if (ssnS == null) { ssnS = ""; } ssnS = ssnS.trim();
						if (stugenderS == null) { stugenderS = ""; } stugenderS = stugenderS.trim();

						// A failure for one student is printed and that student is skipped. The
						// loop goes on with the next row.
						try {
							// Every student starts included, and each filter below can only clear
							// this flag, never set it back. A filter that throws and is caught
							// leaves the flag as it was.
							boolean addStuBool = true;

							// check for active and inactive here...
							if (activeOnlyBool) {
								try {
									// If the activity check throws, the student stays included.
									if (!isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy")) {
										addStuBool = false;
									}
								} catch (Exception testactive) {
									testactive.printStackTrace();
								}
							}
							// not active only...
							else {
								try {
									// inactiveOnly is checked only when activeOnly is false, so
									// activeOnly wins if both are set.
									if (inactiveOnlyBool) {
										if (isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy")) {
											addStuBool = false;
										}
									}
								} catch (Exception testactive) {
									testactive.printStackTrace();
								}
							}

							// filter gender
							if (addStuBool && filterGenderBool) {
								// When the gender filter is on, a blank gender is dropped.
								// Otherwise the match is exact and case-sensitive against the
								// trimmed genderS.
								if (!stugenderS.equals("")) {
									if (!stugenderS.equals(genderS)) {
										addStuBool = false;
									}
								}
								else {
									addStuBool = false;
								}
							}

							if (addStuBool && filterGradeBool) {
								if (!gradeS.equals("")) {
									try {
										// A grade that is not an integer throws here and is
										// caught, so the student stays in. A blank grade is
										// dropped below.
										if (!processingLevelPageBool) {
											// check on the calc grade level
											if (gradeI != Integer.parseInt(gradeS)) {
												addStuBool = false;
											}
										}
										else {
											// check on the grade level from the previous selected year
											String prevyrgdS = "";
											// On the level page the filter uses last year's grade
											// from avgallrecsPD. A blank or non-numeric result
											// throws, and the student stays in.
											try {
												String prevyrGdS = "";
												try {
													prevyrGdS = getPreviousYearGradeLevelFromPD(sidnoS, prevyearS, avgallrecsPD, asofdateS, gradeS);
													if (prevyrGdS == null) { prevyrGdS = ""; } prevyrGdS = prevyrGdS.trim();
														if (gradeI != Integer.parseInt(prevyrGdS)) {
															addStuBool = false;
														}
												} catch (Exception getgdlastyr) { getgdlastyr.printStackTrace(); }
											} catch (Exception prevgd) { prevgd.printStackTrace(); }
										}
									} catch (Exception convgd) { convgd.printStackTrace(); }
								}
								else {
									addStuBool = false;
								}
							}

							String stuageS = "";

							if (addStuBool) {
							// get the birth date from the student record iff set.
								try {
									String birthdateS = "";
									if (sr.getBirthdate() != null) { birthdateS = sr.getBirthdate(); }
									if (birthdateS == null) { birthdateS = ""; } birthdateS = birthdateS.trim();
									if (!birthdateS.equals("")) {
										// assume date sep is "/"
										String obdateS = birthdateS;
										try {
											// "05/14/2007" is handed to getAge as "05-14-2007".
											obdateS = obdateS.replace("/", "-");
										} catch (Exception convbdate) { convbdate.printStackTrace(); }
										stuageS = bdlogic.getAge(obdateS);
										bdlogic = null;
										if (stuageS == null) { stuageS = ""; } stuageS = stuageS.trim();
									}

									if (filterAgeBool) {
										if (!birthdateS.equals("")) {
											if (!stuageS.equals("")) {
												// Any ageI other than 16 to 19 keeps every student
												// whose age was computed. With ageI 16, ages 14, 15
												// and 16 pass.
												int stuageI = Integer.parseInt(stuageS);
												// 16 = 16 and under
												// 17 =  17
												// 18 = 18
												// 19 = 19 and up...
												if ((ageI == 16) && (stuageI > 16)) { addStuBool = false; }
												else if ((ageI == 17) && (stuageI != 17)) { addStuBool = false; }
												else if ((ageI == 18) && (stuageI != 18)) { addStuBool = false; }
												else if ((ageI == 19) && (stuageI < 19)) { addStuBool = false; }
											} else { addStuBool = false; }
										} else { addStuBool = false; }
									}
								} catch (Exception compage) { compage.printStackTrace(); }
							}

							// A blank ethnic code skips this filter, so those students pass. A
							// code that is not numeric throws in parseInt, and the outer catch
							// drops the student. With ethI 5, codes "5" and "7" are kept.
							if (addStuBool && filterEthBool && !ethnicS.equals("")) {
								// check the ethnicity...
								// get the ethnic
								int stuethI = Integer.parseInt(ethnicS);
								// 0 to 4 match their own code, 5 = codes 5 and up
								if ((ethI == 0) && (!ethnicS.equals("0"))) { addStuBool = false; }
								else if ((ethI == 1) && (!ethnicS.equals("1"))) { addStuBool = false; }
								else if ((ethI == 2) && (!ethnicS.equals("2"))) { addStuBool = false; }
								else if ((ethI == 3) && (!ethnicS.equals("3"))) { addStuBool = false; }
								else if ((ethI == 4) && (!ethnicS.equals("4"))) { addStuBool = false; }
								else if ((ethI == 5) && (stuethI < 5)) { addStuBool = false; }
							}

							String isspedS = "";
							// isspedS is worked out for every student, even one already dropped,
							// because it is written to the row. It is "Y" only for sped students
							// who are not gifted and talented.
							if (isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, schS, districtS, gradeS, yearS, asofdateS)) {
								// check for gifted and talented...
								if (!isSpecEd.isGiftedTalented(sidnoS)) {
									isspedS = "Y";
								}
							}

							if (addStuBool && filterSpedOnlyBool) {
								if (!isspedS.equals("Y")) { addStuBool = false; }
							}

							if (addStuBool && gedExitOnlyBool) {
								// 80 is ged leave code...
								if (!lcodeS.equals("80")) { addStuBool = false; }
							}

							if (addStuBool && earnedWkReadyCertBool) {
								// 83 is wkreadyCertEarned leave code...
								if (!lcodeS.equals("83")) { addStuBool = false; }
							}


							if (addStuBool && improvedTabeOnlyBool) {
								if (!improvedTabeScore(testscoresRS, schS, sidnoS)) { addStuBool = false; }
							}

							if (addStuBool && tookGedTestBool) {
								if (!tookGedTest(testscoresRS, schS, sidnoS)) { addStuBool = false; }
							}

							if (addStuBool && jagcertificateBool) {
								// must be in at least one of the club 0-9 slots in order to bring the student in...
								if ((!sr.getClub0().equals("JAG")) &&
										 (!sr.getClub1().equals("JAG")) &&
										 (!sr.getClub2().equals("JAG")) &&
										 (!sr.getClub3().equals("JAG")) &&
										 (!sr.getClub4().equals("JAG")) &&
										 (!sr.getClub5().equals("JAG")) &&
										 (!sr.getClub6().equals("JAG")) &&
										 (!sr.getClub7().equals("JAG")) &&
										 (!sr.getClub8().equals("JAG")) &&
										 (!sr.getClub9().equals("JAG")))
								{
									addStuBool = false;
								}
							}

							if (addStuBool && iowascoreimpBool) {
								// A blank admin year skips the Iowa check, so the student stays
								// in. The comparison is keyed on the trimmed SSN, not the sidno.
								if (!defIowaYearS.equals("")) {
									try {
										if (!iowaScoreImproved(schS, defIowaYearS, ssnS, iowaRS)) {
											addStuBool = false;
										}
									} catch (Exception testimp) { testimp.printStackTrace(); }
								}
							}

							if (addStuBool && passGedtestBool) {
								// Leave codes 81 and 82 both count as passing the GED.
								if ((!lcodeS.equals("81")) && (!lcodeS.equals("82"))) { addStuBool = false; }
							}

							if (addStuBool && earnedskillIBCBool) {
								if (!stuHasEarnedSkillIBC(vocationalResultSetsHM, sidnoS)) { addStuBool = false; }
							}

							if (addStuBool && avggdcompletedwhiteBool) {
								if (!ethnicS.equals("0")) { addStuBool = false; }
							}

							if (addStuBool && avggdcompletedblackBool) {
								if (!ethnicS.equals("1")) { addStuBool = false; }
							}

							if (addStuBool && avggdcompletedotherBool) {
								// "Other" means any ethnic code except 0 and 1, including a blank
								// one.
								if ((ethnicS.equals("0")) || (ethnicS.equals("1"))) { addStuBool = false; }
							}

							// If passed...replace the grade with the one from before the option entry
							if (addStuBool && ((avggdcompletedwhiteBool) || (avggdcompletedblackBool) || (avggdcompletedotherBool))) {
								PamsData avgPD = null;
								if (paramsHM.containsKey("averagegradespd")) {
									avgPD = (PamsData) paramsHM.get("averagegradespd");
								}

								if (avgPD != null) {
									PamsData prevPD = callgetGdBeforeOptEntryPD(avgPD, sidnoS, sr);
									if (prevPD != null) {
										// set the grade to the one returned, as two digits.
										try {
											// This replaces only the grade shown in the row, after
											// the grade filter has already used the original. For
											// example, a previous grade of "9" becomes "09", and
											// "11" stays "11".
											gradeS = String.valueOf(Integer.parseInt(prevPD.get_ROWS().elementAt(0).toString()));
											gradeS = gradeS.trim();
											if (gradeS.length() < 2) { gradeS = "0" + gradeS; }
										} catch (Exception resetgd) { resetgd.printStackTrace(); }
									}
									prevPD = null;
								}
							}

							if (addStuBool
								&& ((testindcertclassenrollBool)
									|| (testdualenrollBool)
									|| (testlocdeswkcertenvBool)
									|| (testlocdeswkcomplareaBool)
								))
							{
								// All four flags start false, so a null skillPD drops the student
								// for whichever cert type is tested.
								boolean industryCertClassEnrolled = false;
								boolean dualEnrolledBool = false;
								boolean locdesWorkCertClassEnvironmentBool = false;
								boolean locdesWorkComplAreaCertClassEnrollBool = false;

								PamsData skillPD = getSkillClassEnrollmentByCertType(vocationalResultSetsHM, sidnoS);
								if (skillPD != null) {
									// Rows 0 to 3 of skillPD are read by position. A missing row
									// ends the reads there and leaves the remaining flags false,
									// which drops the student for that type.
									try {
										// 0
										locdesWorkComplAreaCertClassEnrollBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(0).toString());
										// 1
										industryCertClassEnrolled = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(1).toString());
										// 2
										locdesWorkCertClassEnvironmentBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(2).toString());
										// 3
										dualEnrolledBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(3).toString());
									} catch (Exception e) { }
								}

								// Only the first chosen cert type in this order is tested:
								// completion area, then industry cert, then work environment, then
								// dual enrollment.
								if (testlocdeswkcomplareaBool) {
									if (!locdesWorkComplAreaCertClassEnrollBool) {
										addStuBool = false;
									}
								}
								else if (testindcertclassenrollBool) {
									if (!industryCertClassEnrolled) {
										addStuBool = false;
									}
								}
								else if (testlocdeswkcertenvBool) {
									if (!locdesWorkCertClassEnvironmentBool) {
										addStuBool = false;
									}
								}
								else if (testdualenrollBool) {
									if (!dualEnrolledBool) {
										addStuBool = false;
									}
								}

								// found match on cert type...check the others.
								if (addStuBool) {
									// regular education students
									if (testskillregedBool) {
										// Every cert-type path keeps only one group. With
										// testskillreged the student must not be sped; without it
										// the student must be sped.
										if (isspedS.equals("Y")) {
											addStuBool = false;
										}
									}
									// special education students
									else {
										if (!isspedS.equals("Y")) {
											addStuBool = false;
										}
									}

									if (addStuBool) {
										// If neither the white nor the black flag is set, only
										// students whose ethnic code is neither 0 nor 1 are kept,
										// including a blank code.
										if (testskillwhiteBool) {
											if (!ethnicS.equals("0")) { addStuBool = false; }
										}
										else if (testskillblackBool) {
											if (!ethnicS.equals("1")) { addStuBool = false; }
										}
										else if ((ethnicS.equals("0")) || (ethnicS.equals("1"))) { addStuBool = false; }
									}
								}
							} // end if skillenrollment type

							if (addStuBool && totalwhiteBool) {
								if (!ethnicS.equals("0")) { addStuBool = false; }
							}

							if (addStuBool && totalblackBool) {
								if (!ethnicS.equals("1")) { addStuBool = false; }
							}

							if (addStuBool && totalotherBool) {
								if ((ethnicS.equals("0")) || (ethnicS.equals("1"))) { addStuBool = false; }
							}

							// If none of the three exit tests is set, the leave code is not
							// checked, and only the ethnicity split below applies.
							if (addStuBool && stusExitedByDiplomaCertTypeBool) {
								// test for taking ged, passing ged, complIndBased Cert...
								if (testforGedTakenBool) {
									if (!tookGedTest(testscoresRS, schS, sidnoS)) { addStuBool = false; }
								} else if (testforGedPassedBool) {
									if ((!sr.getLeaveCode().equals("81")) &&
										(!sr.getLeaveCode().equals("82")))
									{
										addStuBool = false;
									}
								} else if (testforComplIndBasedCertBool) {
									if (!sr.getLeaveCode().equals("83")) { addStuBool = false; }
								}

								if (addStuBool) {
									if (testexitedwhiteBool) {
										if (!ethnicS.equals("0")) { addStuBool = false; }
									}
									else if (testexitedblackBool) {
										if (!ethnicS.equals("1")) { addStuBool = false; }
									}
									else if ((ethnicS.equals("0")) || (ethnicS.equals("1"))) { addStuBool = false; }
								}
							}

							// gradeS here may already be the replaced grade from the averages
							// block, and it is passed to wasSpedStudent.
							if (addStuBool && studentPopulationBool) {
								// StuPar;IEPTeamDesc;LevelyrNExt

								if (stupardesc) {
									// drops Special Education students who are not Gift&Talent students
									if (isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, schS, districtS, gradeS, yearS, asofdateS)) {
										// check for gifted and talented...
										if (!isSpecEd.isGiftedTalented(sidnoS)) {
											addStuBool = false;
										}
									}
								}
								else if (iepteamdesc) {
									// IEP-team data provided for Special Education students only,
									// EXCLUDING Gift&Talent students
									if (!isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, schS, districtS, gradeS, yearS, asofdateS)) {
										addStuBool = false;
									}
									else {
										// check for gifted and talented...
										if (isSpecEd.isGiftedTalented(sidnoS)) {
											addStuBool = false;
										}
									}
								}
								else
								{
									// match on the student's level key
									String lvlkeyS = getlevelKey(sr);
									if (lvlkeyS == null) { lvlkeyS = ""; } lvlkeyS = lvlkeyS.trim();

									// The level flags are checked in three separate pairs (1/2,
									// 3/4, 5/6). Within a pair the first set flag is tested; flags
									// from different pairs must all match the one key.
									if ((lvl1year) && (!lvlkeyS.equals("lvl1"))) {
										addStuBool = false;
									}
									else if ((lvl2year) && (!lvlkeyS.equals("lvl2"))) {
										addStuBool = false;
									}

									if ((lvl3year) && (!lvlkeyS.equals("lvl3"))) {
										addStuBool = false;
									}
									else if ((lvl4year) && (!lvlkeyS.equals("lvl4"))) {
										addStuBool = false;
									}

									if ((lvl5year) && (!lvlkeyS.equals("lvl5"))) {
										addStuBool = false;
									}
									else if ((lvl6year) && (!lvlkeyS.equals("lvl6"))) {
										addStuBool = false;
									}
								}
							}

							// The column order here must match headersv. There are 24 columns:
							// twelve student fields, spec0 to spec9, the sped flag and the age.
							if (addStuBool) {
								tmpV = new Vector(1,1);

								tmpV.addElement(yearS);
								tmpV.addElement(districtS);
								tmpV.addElement(schS);
								tmpV.addElement(sidnoS);
								tmpV.addElement(lnameS);
								tmpV.addElement(fnameS);
								tmpV.addElement(edateS);
								tmpV.addElement(ldateS);
								tmpV.addElement(lcodeS);
								tmpV.addElement(gradeS);
								tmpV.addElement(ethnicS);
								tmpV.addElement(stugenderS);
								tmpV.addElement(spec0S);
								tmpV.addElement(spec1S);
								tmpV.addElement(spec2S);
								tmpV.addElement(spec3S);
								tmpV.addElement(spec4S);
								tmpV.addElement(spec5S);
								tmpV.addElement(spec6S);
								tmpV.addElement(spec7S);
								tmpV.addElement(spec8S);
								tmpV.addElement(spec9S);
								tmpV.addElement(isspedS);
								tmpV.addElement(stuageS);

								// tmpV is rebuilt for each student, so each row added is its own
								// Vector.
								dataV.addElement((Vector) tmpV.clone());
								tmpV = null;
							}
						} catch (Exception addstu) { addstu.printStackTrace(); }
					} // end if all sch's or just the one...
			} while (stusRS.next()); // end of for each stu in stusRS...
		} // end if stumstr
		// Only students that passed every enabled filter are in dataV, each as one row under
		// headV.
		return (new PamsData(headV,dataV));
	}
}
