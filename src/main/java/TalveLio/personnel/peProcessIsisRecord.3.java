package TalveLio.personnel;
import TalveLio.misc.manReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each lookup table is read through manReader on first use and then kept for the life of this
 * instance, so a table edited afterwards is not seen until a new instance is created.
 */
@SuppressWarnings("unchecked")
public class peProcessIsisRecord {
	Vector raceV = new Vector(1, 1);
	Vector eduLvlV = new Vector(1, 1);
	Vector countryV = new Vector(1, 1);
	Vector retirementV = new Vector(1, 1);
	Vector ethnicV = new Vector(1, 1);
	Vector militarydutyV = new Vector(1, 1);
	Vector schoolnumnamesV = new Vector(1, 1);
	Vector leaveReasonV = new Vector(1, 1);
	/**
	 * Collects each school name that convertSchoolNumber could not translate, one entry per
	 * distinct name.
	 */
	public Vector invalidschoolsV = new Vector(1, 1);
	HashMap countryHM = new HashMap();
	HashMap leaveReasonHM = new HashMap();
	HashMap schoolsHM = new HashMap();

	/* CONVERT LEAVE REASON CODE **********************************************/
	// Convert isis leave reason code to jpams using isis_jpams_separation_reasons
	public String convertLeaveReason(String leavereasonS) {
		String newcodeS = "";
		try {
			if (leavereasonS == null) {
				leavereasonS = "";
			}
			leavereasonS = leavereasonS.trim();
			if (!leavereasonS.equals("")) {
				leavereasonS = leavereasonS.toUpperCase();
				// The map is built only once. Input is upper-cased but table keys are stored as
				// written, so keys must be upper case to ever match.
				if ((leaveReasonHM == null) || (leaveReasonHM.size() < 1)) {
					if ((leaveReasonV == null) || (leaveReasonV.size() < 1)) {
						leaveReasonV = new manReader()
								.getVector("isis_jpams_separation_reasons");
					}
					if ((leaveReasonV != null) && (leaveReasonV.size() > 0)) {
						String lineS;
						for (int cI = 0; cI < leaveReasonV.size(); cI++) {
							lineS = leaveReasonV.elementAt(cI).toString();
							if (lineS == null) {
								lineS = "";
							}
							lineS = lineS.trim();
							if (!lineS.equals("")) {
								StringTokenizer ltok = new StringTokenizer(
										lineS, " ");
								// Only the first two space-separated tokens are used. A line with
								// a single token is skipped.
								if (ltok.countTokens() > 1) {
									String icodeS = ltok.nextToken();
									String jcodeS = ltok.nextToken();
									if (icodeS == null) {
										icodeS = "";
									}
									icodeS = icodeS.trim();
									if (jcodeS == null) {
										jcodeS = "";
									}
									jcodeS = jcodeS.trim();
									if ((!icodeS.equals("")) && (!jcodeS.equals(""))) {
										leaveReasonHM.put(icodeS, jcodeS);
									}
								}
							}
						}
					}
				}
				// An unknown code makes get() return null, so toString() throws; the catch below
				// turns this into an empty result.
				newcodeS = leaveReasonHM.get(leavereasonS).toString();
				if (newcodeS == null) {
					newcodeS = "";
				}
				newcodeS = newcodeS.trim();
			}
		} catch (Exception convcountry) {
			convcountry.printStackTrace();
		}
		if (newcodeS == null) {
			newcodeS = "";
		}
		newcodeS = newcodeS.trim();
		return newcodeS;
	}

	/* CONVERT SCHOOL NUMBER CODE *********************************************/
	// Convert school name and number in ISIS just to school number in JPAMS
	// using isis_jpams_schools_translation
	public String convertSchoolNumber(String schNumNameS, String indistrictS) {
		String newSchNumS = "";
		try {
			if (schNumNameS == null) {
				schNumNameS = "";
			}
			schNumNameS = schNumNameS.trim();
			if (indistrictS == null) {
				indistrictS = "";
			}
			indistrictS = indistrictS.trim();
			if (!schNumNameS.equals("")) {
				// The table is loaded only on the first call. Later calls reuse it even when
				// indistrictS names a different district.
				if ((schoolsHM == null) || (schoolsHM.size() < 1)) {
					if ((schoolnumnamesV == null)
							|| (schoolnumnamesV.size() < 1)) {
						schoolnumnamesV = new manReader()
								.getVector("isis_jpams_schools_translation_"
										+ indistrictS);
					}
					if ((schoolnumnamesV != null)
							&& (schoolnumnamesV.size() > 0)) {
						String lineS;
						String schnameS;
						String schnumberS;
						for (int cI = 0; cI < schoolnumnamesV.size(); cI++) {
							lineS = schoolnumnamesV.elementAt(cI).toString();
							if (lineS == null) {
								lineS = "";
							}
							lineS = lineS.trim();
							if (!lineS.equals("")) {
								// extract last 3 number chars. which is the
								// school number.
								schnameS = lineS.substring(0, lineS.length() - 6);
								schnumberS = lineS.substring(lineS.length() - 3);
								if (schnameS == null) {
									schnameS = "";
								}
								schnameS = schnameS.trim();
								if (schnumberS == null) {
									schnumberS = "";
								}
								schnumberS = schnumberS.trim();
								if ((!schnameS.equals(""))
										&& (!schnumberS.equals(""))) {
									schoolsHM.put(schnameS, schnumberS);
								}
							}
						}
					}
				}
				if (schoolsHM.containsKey(schNumNameS) == true) {
					newSchNumS = schoolsHM.get(schNumNameS).toString();
				} else {
					if (invalidschoolsV.contains(schNumNameS) == false) {
						invalidschoolsV.addElement(schNumNameS);
					}
					// Unknown names return "ZZZ" rather than an empty string, and are recorded in
					// invalidschoolsV.
					newSchNumS = "ZZZ";
				}
				if (newSchNumS == null) {
					newSchNumS = "";
				}
				newSchNumS = newSchNumS.trim();
			}
		} catch (Exception convcountry) {
			convcountry.printStackTrace();
		}
		if (newSchNumS == null) {
			newSchNumS = "";
		}
		newSchNumS = newSchNumS.trim();
		return newSchNumS;
	}

	/* CONVERT COUNTRY CD CODE ************************************************/
	// Convert country code from ISIS to country code in JPAMS
	// using isis_jpams_country_map.
	public String convertcountrycode(String countrycodeS, boolean wholedescBool) {
		// wholedescBool true means they want both code and description, false means code only
		String newcodeS = ""; 
		try {
			if (countrycodeS == null) {
				countrycodeS = "";
			}
			countrycodeS = countrycodeS.trim();
			if (!countrycodeS.equals("")) {
				countrycodeS = countrycodeS.toUpperCase();
				// build hashmap of codes
				if ((countryHM == null) || (countryHM.size() < 1)) {
					if ((countryV == null) || (countryV.size() < 1)) {
						countryV = new manReader()
								.getVector("isis_jpams_country_map");
					}
					if ((countryV != null) && (countryV.size() > 0)) {
						String lineS;
						for (int cI = 0; cI < countryV.size(); cI++) {
							lineS = countryV.elementAt(cI).toString();
							if (lineS == null) {
								lineS = "";
							}
							lineS = lineS.trim();
							if (!lineS.equals("")) {
								StringTokenizer ltok = new StringTokenizer(
										lineS, " ");
								if (ltok.countTokens() > 1) {
									String abbrS = ltok.nextToken();
									String codeS = ltok.nextToken();
									String descS = "";
									try {
										// The description is everything after the first occurrence
										// of the code plus one separator. For example, "US 840
										// United States" stores "US" mapped to "840 United
										// States". A line holding only two tokens throws here and
										// keeps an empty description.
										int codelocI = lineS.indexOf(codeS, 0)
												+ codeS.length();
										descS = lineS
												.substring(lineS.indexOf(codeS,
														0)
														+ (codeS.length() + 1));
									} catch (Exception getdesc) {
										getdesc.printStackTrace();
									}
									if (abbrS == null) {
										abbrS = "";
									}
									abbrS = abbrS.trim();
									if (codeS == null) {
										codeS = "";
									}
									codeS = codeS.trim();
									if (descS == null) {
										descS = "";
									}
									descS = descS.trim();
									if ((!abbrS.equals(""))
											&& (!codeS.equals(""))) {
										abbrS = abbrS.toUpperCase();
										// The value is "code description", and it is cut back to
										// the code alone below when wholedescBool is false.
										countryHM.put(abbrS, codeS + " "
												+ descS);
									}
								}
							}
						}
					}
				}
				// get the jpams country code
				newcodeS = countryHM.get(countrycodeS).toString();
				if (newcodeS == null) {
					newcodeS = "";
				}
				newcodeS = newcodeS.trim();
				if (wholedescBool == false) {
					if (!newcodeS.equals("")) {
						try {
							if (newcodeS.indexOf(" ", 0) > -1) {
								newcodeS = newcodeS.substring(0, newcodeS.indexOf(
										" ", 0));
							}
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception convcountry) {
			convcountry.printStackTrace();
		}
		if (newcodeS == null) {
			newcodeS = "";
		}
		newcodeS = newcodeS.trim();
		return newcodeS;
	}

	/* CONVERT MARITAL STATUS CODE ********************************************/
	// Convert marital status code from ISIS to marital status code in JPAMS
	public String convertmaritalstatus(String maritalstatS) {
		// Anything other than "1" or "3", including null or empty input, maps to "S-03".
		String newstatS = "S-03";
		try {
			if (maritalstatS == null) {
				maritalstatS = "";
			}
			maritalstatS = maritalstatS.trim();
			if (maritalstatS.equals("1")) {
				newstatS = "M-02";
			}
			// DIVORCED
			else if (maritalstatS.equals("3")) {
				newstatS = "D-03";
			}
		} catch (Exception convmar) {
			convmar.printStackTrace();
		}
		return newstatS;
	}

	/* CONVERT RACE ***********************************************************/
	// Get race code from human resource codes using 
	// per_race
	public String convertRace(String raceS) {
		try {

			if (raceS == null) {
				raceS = "";
			}
			raceS = raceS.trim();
			if (!raceS.equals("")) {
				if ((raceV == null) || (raceV.size() < 1)) {
					raceV = new manReader().getVector("per_race");
				}
				if (raceV == null) raceV = new Vector(1,1);
				// Only H and 2 through 6 are translated; every other code returns an empty string.
				// Both "3" and "5" map to race number 2. If per_race is empty, the result is also
				// an empty string.
				if (raceV.size()>0 && (raceS.equals("H") || raceS.equals("2") || raceS.equals("3") || raceS.equals("4") || raceS.equals("5") || raceS.equals("6"))) {
					if(raceS.equals("H")) {
						raceS = "4";
					} else if(raceS.equals("2")) {
						raceS = "1";
					} else if(raceS.equals("3")) {
						raceS = "2";
					} else if(raceS.equals("4")) {
						raceS = "3";
					} else if(raceS.equals("5")) {
						raceS = "2";
					} else if(raceS.equals("6")) {
						raceS = "5";
					}
					for (int ii = 0; ii < raceV.size(); ii++) {
						// Matches the text before the first "-" of a per_race line, and returns
						// the line up to its first space. A line lacking either character throws
						// and ends the search with an empty result.
						if(raceV.get(ii).toString().substring(0,raceV.get(ii).toString().indexOf("-")).equals(raceS)) {
							return raceV.get(ii).toString().substring(0,raceV.get(ii).toString().indexOf(" "));
						}
					}
					return "";
				}
			} else {
				return "";
			}
		} catch (Exception conveth) {
			conveth.printStackTrace();
		}
		return "";
	}

	/* CONVERT MILITARY DUTY STATUS *******************************************/
	// ISIS military duty status code to a JPAMS military duty code
	// using isis_military_duty_translation
	public String convertMilitaryDutyStatus(String militarydutystatusS) {
		try {
			if (militarydutystatusS == null) {
				militarydutystatusS = "";
			}
			militarydutystatusS = militarydutystatusS.trim();
			if (!militarydutystatusS.equals("")) {
				if ((militarydutyV == null) || (militarydutyV.size() < 1)) {
					militarydutyV = new manReader()
							.getVector("isis_military_duty_translation");
				}
				String lineS;
				// Scans the table on every call. The first line whose first token equals the input
				// exactly, case included, supplies the result. If manReader returned null, the
				// call throws and returns an empty string.
				for (int i = 0; i < militarydutyV.size(); i++) {
					lineS = militarydutyV.elementAt(i).toString();
					if (lineS == null) {
						lineS = "";
					}
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						StringTokenizer ltok = new StringTokenizer(lineS, " ");
						if (ltok.countTokens() > 1) {
							String isisCodeS = ltok.nextToken();
							String jpamscodeS = ltok.nextToken();
							if (jpamscodeS == null) {
								jpamscodeS = "";
							}
							jpamscodeS = jpamscodeS.trim();
							if (!jpamscodeS.equals("")) {
								if (isisCodeS == null) {
									isisCodeS = "";
								}
								isisCodeS = isisCodeS.trim();
								if (isisCodeS.equals(militarydutystatusS)) {
									return jpamscodeS;
								}
							}
						}
					}
				}
			} else {
				return "";
			}
		} catch (Exception convmilduty) {
			convmilduty.printStackTrace();
		}
		return "";
	}

	/* CONVERT ETHNICITY ******************************************************/
	// Get ethnicity code and race code from human resource codes using 
	// per_ethnicity
	public Vector convertEthnicity(String ethnicS) {
		// Element 0 is the ethnicity code and element 1 is the race code. Both stay empty unless a
		// rule below sets them.
		Vector returnV = new Vector(1, 1);
		returnV.addElement("");
		returnV.addElement("");
		try {
			if (ethnicS == null) {
				ethnicS = "";
			}
			ethnicS = ethnicS.trim();

			if (ethnicS.equals("")) {
			    return returnV;
			}
			
			if ((ethnicV == null) || (ethnicV.size() < 1)) {
				ethnicV = new manReader().getVector("per_ethnicity");
			}
			String ethcodeS = "";
			try {
			    // The first character is a prefix, E or R, and the rest is the code. A
			    // one-character input leaves no code and returns both elements empty.
			    ethcodeS = ethnicS.substring(1);
			} catch (Exception parsecd) {
			    ethcodeS = "";
			}
			if (ethcodeS == null) {
			    ethcodeS = "";
			}
			ethcodeS = ethcodeS.trim();
			
			if (ethcodeS.equals("")) {
			    return returnV;
			}
			if (ethnicS.toUpperCase().startsWith("E")) {
			    // Code after E maps to the per_ethnicity entry xx-0<code>
			    ethcodeS = "xx-0"+ethcodeS;
			    
			    boolean foundBool = false;
			    for (int i = 0; i < ethnicV.size(); i++) {
			        if (ethnicV.get(i).toString().substring(0,ethnicV.get(i).toString().indexOf(" ")).equals(ethcodeS)) {
			            returnV.setElementAt(ethnicV.get(i).toString().substring(0,ethnicV.get(i).toString().indexOf(" ")), 0);
			            // Only the exact input "E1" also sets the race to "H". A lowercase "e1"
			            // still passes the upper-cased prefix test but sets no race.
			            if (ethnicS.equals("E1")) {
				            returnV.setElementAt("H", 1);
			            }
			            foundBool = true;
			        }
			    }
			    if (foundBool == false) {
			        // doesn't match anything
			        returnV.setElementAt("xx-02", 0);
			        return returnV;
			    }
			} else if (ethnicS.toUpperCase().startsWith("R")) {
			    // Code after R is just a race code
			    returnV.setElementAt(ethcodeS, 1);
			}
		} catch (Exception conveth) {
			conveth.printStackTrace();
		}
		return returnV;
			
	}

	/* CONVERT EDU LEVEL ******************************************************/
	// ISIS education level code to a JPAMS education level code 
	// using isis_jpams_education_translation
	public String convertEduLvl(String eduLvlS) {
		try {
			if (eduLvlS == null) {
				eduLvlS = "";
			}
			eduLvlS = eduLvlS.trim();
			if (!eduLvlS.equals("")) {
				if ((eduLvlV == null) || (eduLvlV.size() < 1)) {
					eduLvlV = new manReader()
							.getVector("isis_jpams_education_translation");
				}
				String lineS;
				// Same first-match, case-sensitive scan as convertMilitaryDutyStatus.
				for (int i = 0; i < eduLvlV.size(); i++) {
					lineS = eduLvlV.elementAt(i).toString();
					if (lineS == null) {
						lineS = "";
					}
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						StringTokenizer ltok = new StringTokenizer(lineS, " ");
						if (ltok.countTokens() > 1) {
							String isisCodeS = ltok.nextToken();
							String jpamscodeS = ltok.nextToken();
							if (jpamscodeS == null) {
								jpamscodeS = "";
							}
							jpamscodeS = jpamscodeS.trim();
							if (!jpamscodeS.equals("")) {
								if (isisCodeS == null) {
									isisCodeS = "";
								}
								isisCodeS = isisCodeS.trim();
								if (isisCodeS.equals(eduLvlS)) {
									return jpamscodeS;
								}
							}
						}
					}
				}
			} else {
				return "";
			}
		} catch (Exception convedulvl) {
			convedulvl.printStackTrace();
		}
		return "";
	}

	/* CONVERT RETIREMENT PLAN ************************************************/
	// ISIS retirement plan code to a JPAMS retirement plan code
	// using isis_jpams_retirementcodes_map
	public String convertRetiremenPlan(String retirecode) {
		try {
			if (retirecode == null) {
				retirecode = "";
			}
			retirecode = retirecode.trim();
			if (!retirecode.equals("")) {
				if ((retirementV == null) || (retirementV.size() < 1)) {
					retirementV = new manReader()
							.getVector("isis_jpams_retirementcodes_map");
				}
				String lineS;
				// Same first-match, case-sensitive scan as convertMilitaryDutyStatus.
				for (int i = 0; i < retirementV.size(); i++) {
					lineS = retirementV.elementAt(i).toString();
					if (lineS == null) {
						lineS = "";
					}
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						StringTokenizer ltok = new StringTokenizer(lineS, " ");
						if (ltok.countTokens() > 1) {
							String abbrS = ltok.nextToken();
							String codeS = ltok.nextToken();
							if (codeS == null) {
								codeS = "";
							}
							codeS = codeS.trim();
							if (!codeS.equals("")) {
								if (abbrS == null) {
									abbrS = "";
								}
								abbrS = abbrS.trim();
								if (abbrS.equals(retirecode)) {
									return codeS;
								}
							}
						}
					}
				}
			} else {
				return "";
			}
		} catch (Exception convedulvl) {
			convedulvl.printStackTrace();
		}
		return "";
	}

	/* CONVERT EMPLOYEE TYPE CODE *********************************************/
	// Employee type code in ISIS to an alpha in PAMS
	public String convertemployeetypecode(String emptypecodeS,
			boolean returnAlphaBool) {
		// if returnAlphabool is false, then a 2-digit numeric is returned
		// instead of alpha
		String newcdS = "F";
		try {

			if (emptypecodeS == null) {
				emptypecodeS = "";
			}
			emptypecodeS = emptypecodeS.trim();
			// Only upper-case "B" or "F" give "P" or "02". Every other value, including null or
			// empty, gives "F" or "01".
			if (emptypecodeS.equals("B") || emptypecodeS.equals("F")) {
				if (returnAlphaBool == true) {
					newcdS = "P";
				} else {
					newcdS = "02";
				}
			} else {
				if (returnAlphaBool == true) {
					newcdS = "F";
				} else {
					newcdS = "01";
				}
			}
		} catch (Exception convempcd) {
			convempcd.printStackTrace();
		}
		return newcdS;
	}

}
