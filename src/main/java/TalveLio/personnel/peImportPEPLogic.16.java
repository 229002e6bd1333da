package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.BufferedWriter;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Vector;

public class peImportPEPLogic {

	/**
	 * These are static, so rows from every call and every caller collect in the same two
	 * instances.
	 */
	static PamsData actionsPD = new PamsData();
	static PamsData systemerrorsPD = new PamsData();

	/**
	 * This handles one fixed-width PEP line, dispatching on its first six characters. Every
	 * exception is printed and swallowed, so the caller never sees a failure.
	 */
	private static void processPEPLine(PCLDataLink dlink, StringBuffer lineBuffer, PCLPersonnelFunctions pePersonnelFunctions,
			HashMap ethnicHM, HashMap otherHM, Boolean chkSalaryBool, BufferedWriter PEP300bw, boolean tenureonlyBool, boolean dontimportTenureBool) {
		try {

			// -------------------------------------------------------------------------------
			// Get Initialization Information from the Hashmap
			// -------------------------------------------------------------------------------

			PreparedStatement updatePEPHeader = (PreparedStatement) otherHM.get("updatePEPHeader");
			PreparedStatement insertIntoPepheader = (PreparedStatement) otherHM.get("insertIntoPepheader");
			PreparedStatement getPersonalinfo = (PreparedStatement) otherHM.get("getPersonalinfo");
			PreparedStatement getPestaff = (PreparedStatement) otherHM.get("getPestaff");
			PreparedStatement updatePestaff = (PreparedStatement) otherHM.get("updatePestaff");
			PreparedStatement insertIntoPestaff = (PreparedStatement) otherHM.get("insertIntoPestaff");
			PreparedStatement updateDemographics2 = (PreparedStatement) otherHM.get("updateDemographics2");
			PreparedStatement updateDemographics2WithoutEduLvl = (PreparedStatement) otherHM.get("updateDemographics2WithoutEduLvl");
			PreparedStatement updateDemographics = (PreparedStatement) otherHM.get("updateDemographics");
			PreparedStatement updateDemographicsWithoutEduLvl = (PreparedStatement) otherHM.get("updateDemographicsWithoutEduLvl");
			PreparedStatement insertIntoPersonalinfo = (PreparedStatement) otherHM.get("insertIntoPersonalinfo");
			PreparedStatement insertIntoPeptopameoy = (PreparedStatement) otherHM.get("insertIntoPeptopameoy");
			PreparedStatement updatePestaffTenureonly = (PreparedStatement) otherHM.get("updatePestaffTenureonly");
						
			Vector eduLvlV = (Vector) otherHM.get("eduLvlV");
			Vector ssnAddedToHRV = (Vector) otherHM.get("ssnAddedToHRV");

			// A missing chkDemoBool or chkHQBool entry throws while unboxing. The outer catch
			// swallows that, so every line would then be dropped.
			boolean chkDemoBool = ((Boolean) otherHM.get("chkDemoBool")).booleanValue();
			boolean chkHQBool = ((Boolean) otherHM.get("chkHQBool")).booleanValue();
			((Boolean) otherHM.get("chkHQBool")).booleanValue();
			boolean process300recordsBool = false;

			String contYearS = (String) otherHM.get("contYear");
            String logdistrictS = (String) otherHM.get("logdistrict");
            
			String ishispanicS = (String) otherHM.get("ishispanic");
			String nonhispanicS = (String) otherHM.get("nonhispanic");

			String hispanicS = (String) otherHM.get("hispanic");
			String indianS = (String) otherHM.get("indian");
			String asianpacificS = (String) otherHM.get("asianpacific");
			String blackS = (String) otherHM.get("black");
			String whiteS = (String) otherHM.get("white");

			// end Get Initialization Info
			// -------------------------------------------------------------------------------

			/****************************************** Start Variable Initialization *******************************/

			String linelastname = "";
			String linegensuffix = "";
			String linefirstname = "";
			String linemiddlename = "";

			/****************************************** End Variable Initialization *********************************/

			// Process line if it's not the file trailer or other junk
			if (lineBuffer.length() > 22 && lineBuffer.substring(19, 22).equals("999")) {
				return;
			}

			// ***************************************************************
			// Process PEPHEADER Record
			// ***************************************************************
			else if (lineBuffer.length() > 6 && lineBuffer.substring(0, 6).equals("PEP001")) {
				// The header is not written in tenure-only mode, but the line is still treated as
				// handled.
				if(!tenureonlyBool)
				   updatePEPHeaderRec(lineBuffer, dlink, updatePEPHeader, insertIntoPepheader);
				return;
			}
			// ***************************************************************
			// Process PEPLINE Record
			// ***************************************************************
			else if (lineBuffer.length() > 6 && lineBuffer.substring(0, 6).equals("PEP100")) {

				// Fields below are read by fixed column. Any substring up to column 126 that runs
				// past a short line throws. The outer catch then drops the whole line silently.
				String lineschoolyr = lineBuffer.substring(6, 10).trim();
				// The SSN is kept untrimmed, exactly as its nine columns read.
				String lineSSN = lineBuffer.substring(19, 28);
				// Names are upper-cased, apostrophes become backticks, and double quote, * and &
				// are removed. The suffix also loses ".".
				linelastname = PCLPersonnelFunctions
						.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions
								.removeAllUnwantedCharacters(lineBuffer.substring(28, 48).toUpperCase().replace('\'', '`'), "\""), "*"), "&");
				linegensuffix = PCLPersonnelFunctions
						.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions
								.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(lineBuffer.substring(48, 51).toUpperCase()
										.replace('\'', '`'), "\""), "*"), "&"), ".");
				linefirstname = PCLPersonnelFunctions
						.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions
								.removeAllUnwantedCharacters(lineBuffer.substring(51, 66).toUpperCase().replace('\'', '`'), "\""), "*"), "&");
				linemiddlename = PCLPersonnelFunctions
						.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions
								.removeAllUnwantedCharacters(lineBuffer.substring(66, 81).toUpperCase().replace('\'', '`'), "\""), "*"), "&");
				String linesex = lineBuffer.substring(81, 82).trim();

				String linerace1 = lineBuffer.substring(82, 83).trim();
				int oldRace = 0;

				// A non-numeric race digit leaves oldRace at 0.
				try {
					if (!linerace1.equals(""))
						oldRace = Integer.parseInt(linerace1);
				} catch (Exception R) {
				}

				String linecerttype = lineBuffer.substring(83, 87).toUpperCase().trim();
				String linecertno = lineBuffer.substring(87, 93).trim();
				String linecertsuffix = lineBuffer.substring(93, 94).trim();
				String linecertexcept = lineBuffer.substring(94, 95).trim();
				String linehighestedu = lineBuffer.substring(95, 97).trim();

				String lineexpyr = lineBuffer.substring(97, 99).trim();

				// Blank numeric fields become "0" here, as do the pip, salary and minute fields
				// below.
				if (lineexpyr.equals(""))
					lineexpyr = "0";

				String lineretire = lineBuffer.substring(99, 101).trim();
				String lineretiree = lineBuffer.substring(101, 102).trim();
				String linesabbatical = lineBuffer.substring(102, 103).trim();
				String linepip = lineBuffer.substring(103, 109).trim();

				if (linepip.equals(""))
					linepip = "0";

				String linetotalsalary = lineBuffer.substring(109, 115).trim();

				if (linetotalsalary.equals(""))
					linetotalsalary = "0";

				String linesalaryreductcode = lineBuffer.substring(115, 117).trim();
				String lineemptype = lineBuffer.substring(117, 118).trim();
				String linecontractday = lineBuffer.substring(118, 123).trim();
				String lineminute = lineBuffer.substring(123, 126).trim();

				if (lineminute.equals(""))
					lineminute = "0";

				String lineemployeestatuscode;

				// A line that ends at column 126 gets status "01".
				if (lineBuffer.length() > 126) {
					lineemployeestatuscode = lineBuffer.substring(126, 128).trim();
				} else {
					lineemployeestatuscode = "01";
				}

				// "000000" is kept when the line ends before the field is complete. It is also
				// used when the field is blank.
				String linepsdemandsaS = "000000";
				String linepsperformancesaS = "000000";

				try {
					if (lineBuffer.length() > 176) {
						linepsdemandsaS = lineBuffer.substring(176, 182).trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (lineBuffer.length() > 182) {
						linepsperformancesaS = lineBuffer.substring(182, 188).trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				linepsdemandsaS = (linepsdemandsaS == null ? "" : linepsdemandsaS.trim());
				linepsperformancesaS = (linepsperformancesaS == null ? "" : linepsperformancesaS.trim());

				if (linepsdemandsaS.equals(""))
					linepsdemandsaS = "000000";
				if (linepsperformancesaS.equals(""))
					linepsperformancesaS = "000000";

				Vector pephqV = new Vector(1, 1);
				Vector hqCodeV = new Vector(1, 1);

				// HQ Codes
				hqCodeV.add(0, "EL");
				hqCodeV.add(1, "EFL");
				hqCodeV.add(2, "ME");
				hqCodeV.add(3, "MM");
				hqCodeV.add(4, "MSC");
				hqCodeV.add(5, "MSS");
				hqCodeV.add(6, "MFL");
				hqCodeV.add(7, "HE");
				hqCodeV.add(8, "HM");
				hqCodeV.add(9, "HSC");
				hqCodeV.add(10, "HSS");
				hqCodeV.add(11, "HFL");
				hqCodeV.add(12, "HA");
				hqCodeV.add(13, "PAR");

				// Each flag has its own try, so a line ending inside columns 128-141 keeps the
				// flags read so far.
				try {
					if (lineBuffer.substring(128, 129).equals("Y"))
						pephqV.add(hqCodeV.get(0).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(129, 130).equals("Y"))
						pephqV.add(hqCodeV.get(1).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(130, 131).equals("Y"))
						pephqV.add(hqCodeV.get(2).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(131, 132).equals("Y")){
						pephqV.add(hqCodeV.get(3).toString().trim());
					}
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(132, 133).equals("Y"))
						pephqV.add(hqCodeV.get(4).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(133, 134).equals("Y"))
						pephqV.add(hqCodeV.get(5).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(134, 135).equals("Y"))
						pephqV.add(hqCodeV.get(6).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(135, 136).equals("Y"))
						pephqV.add(hqCodeV.get(7).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(136, 137).equals("Y"))
						pephqV.add(hqCodeV.get(8).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(137, 138).equals("Y"))
						pephqV.add(hqCodeV.get(9).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(138, 139).equals("Y"))
						pephqV.add(hqCodeV.get(10).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(139, 140).equals("Y"))
						pephqV.add(hqCodeV.get(11).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(140, 141).equals("Y"))
						pephqV.add(hqCodeV.get(12).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(141, 142).equals("Y"))
						pephqV.add(hqCodeV.get(13).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}

				// Get Pams Ethnicity and added race codes.

				String race1S = "N";
				String race2S = "N";
				String race3S = "N";
				String race4S = "N";
				String race5S = "N";
				String race6S = "N";

				try {
					race1S = lineBuffer.substring(142, 143).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}
				try {
					race2S = lineBuffer.substring(143, 144).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}
				try {
					race3S = lineBuffer.substring(144, 145).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}
				try {
					race4S = lineBuffer.substring(145, 146).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}
				try {
					race5S = lineBuffer.substring(146, 147).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}
				try {
					race6S = lineBuffer.substring(147, 148).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}

				String hiredateS = "";
				try {
					hiredateS = PCLPersonnelFunctions
							.removeAllUnwantedCharacters(
									PCLPersonnelFunctions
											.removeAllUnwantedCharacters(
													PCLPersonnelFunctions.removeAllUnwantedCharacters(lineBuffer.substring(148, 156).replace('\'', '`'), "\""),
													"*"), "&");

					hiredateS = hiredateS.trim();
					// The hire date is converted the same way as the tenure dates, from MMDDYYYY
					// to YYYY-MM-DD. Anything not exactly 8 characters after trimming becomes "".
					if (hiredateS.length() == 8) {
						hiredateS = hiredateS.substring(4) + "-" + hiredateS.substring(0, 2) + "-" + hiredateS.substring(2, 4);
					} else
						hiredateS = "";

				} catch (Exception hdate) {
					hiredateS = "";
				}

				String ethnicityS = "";
				String primaryraceS = "";
				String linerace2 = "";
				String linerace3 = "";
				String linerace4 = "";
				String linerace5 = "";

				// ----------------------------------------------------------------------------
				// There are two record types, those given with new Ethnic and race codes
				// otherwise they should be translated.
				// ----------------------------------------------------------------------------

				if (race1S.equals("N") && race2S.equals("N") && race3S.equals("N") && race4S.equals("N") && race5S.equals("N") && race6S.equals("N")) {

					// The old one-digit race code is translated only when all six flags read "N".
					// This also covers a line too short to hold them, since the defaults stay "N".
					// A blank flag trims to "" and sends the line to the else branch instead. The
					// digit maps 1→2, 2→3, 3→4, 4→1 and 5→5; anything else leaves primaryraceS
					// empty.
					switch (oldRace) {
					case 1:
						primaryraceS = getJPamsEthnic(2, ethnicHM);
						break;
					case 2:
						primaryraceS = getJPamsEthnic(3, ethnicHM);
						break;
					case 3:
						primaryraceS = getJPamsEthnic(4, ethnicHM);
						break;
					case 4:
						primaryraceS = getJPamsEthnic(1, ethnicHM);
						break;
					case 5:
						primaryraceS = getJPamsEthnic(5, ethnicHM);
						break;
					}

				} // end if

				else { // begin if

					// Column 144 falls back to column 146 when it is blank or N, and column 147
					// then replaces column 146. Example: flags N,N,N,N,Y,Y give race3=Y and
					// race5=Y, so the primary race is asianpacificS with whiteS as the only extra
					// race.
					if (race3S.equals("") || race3S.equals("N"))
						race3S = race5S;
					race5S = race6S;

					if (race1S.equals("Y"))
						ethnicityS = ishispanicS;
					else
						ethnicityS = nonhispanicS;

					try {

						// The first Y, in the order hispanic, indian, asianpacific, black, white,
						// becomes the primary race. Later Y flags land in fixed slots, so
						// linerace2..5 can have gaps until they are compacted below.
						if (race1S.equals("Y")) {
							primaryraceS = hispanicS;
							linerace2 = (race2S.equals("Y") ? indianS : "");
							linerace3 = (race3S.equals("Y") ? asianpacificS : "");
							linerace4 = (race4S.equals("Y") ? blackS : "");
							linerace5 = (race5S.equals("Y") ? whiteS : "");
						} else if (race2S.equals("Y")) {
							primaryraceS = indianS;
							linerace2 = (race3S.equals("Y") ? asianpacificS : "");
							linerace3 = (race4S.equals("Y") ? blackS : "");
							linerace4 = (race5S.equals("Y") ? whiteS : "");
						} else if (race3S.equals("Y")) {
							primaryraceS = asianpacificS;
							linerace2 = (race4S.equals("Y") ? blackS : "");
							linerace3 = (race5S.equals("Y") ? whiteS : "");
						} else if (race4S.equals("Y")) {
							primaryraceS = blackS;
							linerace2 = (race5S.equals("Y") ? whiteS : "");
						} else if (race5S.equals("Y")) {
							primaryraceS = whiteS;
						}

					} catch (Exception prace) {
						prace.printStackTrace();
					}

					Vector racesV = new Vector(1, 1);

					if (!linerace2.equals(""))
						racesV.addElement(linerace2);
					if (!linerace3.equals(""))
						racesV.addElement(linerace3);
					if (!linerace4.equals(""))
						racesV.addElement(linerace4);
					if (!linerace5.equals(""))
						racesV.addElement(linerace5);

					// The slots are cleared and refilled from racesV so that extra races come out
					// gap-free, starting at linerace2. Example: a primary hispanic with only white
					// gives linerace2=whiteS rather than linerace5.
					linerace5 = "";
					linerace4 = "";
					linerace3 = "";
					linerace2 = "";

					if (racesV.size() > 0) {
						linerace2 = racesV.elementAt(0).toString();
						if (racesV.size() > 1) {
							linerace3 = racesV.elementAt(1).toString();
							if (racesV.size() > 2) {
								linerace4 = racesV.elementAt(2).toString();
								if (racesV.size() > 3) {
									linerace5 = racesV.elementAt(3).toString();
								}
							}
						}
					}
				}
				int tenurelocI = 0;
				int statuslenI = 0;
				int dateaddlenI = 0;
				int datelostlenI = 0;
				int reasonlenI = 0;
				int psdemandsalenI = 0;
				int psperformancesalenI = 0;

				String tstatusS;
				String taddeddateS;
				String tlostdateS;
				String treasonS;
				String demandSalAmtS;
				String psperformancesaS;

				HashMap tenureHM = new HashMap();
				boolean hastenureBool = false;

				try {

					// The tenure block follows the hire date: status 156-157, added date 158-165,
					// lost date 166-173, reason 174-175, demand 176-181 and performance 182-187.
					// Each field sits in its own try, so a line that ends partway leaves the
					// remaining fields as "".
					if (lineBuffer.length() > 156) {
						tenurelocI = 156;
						hastenureBool = true;
						statuslenI = 2;
						dateaddlenI = 8;
						datelostlenI = 8;
						reasonlenI = 2;
						psdemandsalenI = 6;
						psperformancesalenI = 6;
						tstatusS = "";

						// With dontimportTenureBool set, tenureHM stays empty and is passed on
						// that way.
						if (!dontimportTenureBool) {

							try {
								tstatusS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + statuslenI))));
							} catch (Exception s) {
							}
							tenurelocI += statuslenI;
							taddeddateS = "";
							try {
								taddeddateS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + dateaddlenI))));
							} catch (Exception s) {
							}
							tenurelocI += dateaddlenI;
							tlostdateS = "";
							try {
								tlostdateS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + datelostlenI))));
							} catch (Exception s) {
							}
							tenurelocI += datelostlenI;
							treasonS = "";
							try {
								treasonS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + reasonlenI))));
							} catch (Exception s) {
							}
							tenurelocI += reasonlenI;
							demandSalAmtS = "";
							try {
								demandSalAmtS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + psdemandsalenI))));
							} catch (Exception s) {
							}
							tenurelocI += psdemandsalenI;
							psperformancesaS = "";
							try {
								psperformancesaS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + psperformancesalenI))));
							} catch (Exception s) {
							}
							tenurelocI += psperformancesalenI;

							tstatusS = (tstatusS == null ? "" : tstatusS.trim());
							treasonS = (treasonS == null ? "" : treasonS.trim());
							taddeddateS = (taddeddateS == null ? "" : taddeddateS.trim());
							tlostdateS = (tlostdateS == null ? "" : tlostdateS.trim());
							demandSalAmtS = (demandSalAmtS == null ? "" : demandSalAmtS.trim());
							psperformancesaS = (psperformancesaS == null ? "" : psperformancesaS.trim());

							if (demandSalAmtS.equals(""))
								demandSalAmtS = "000000";
							if (psperformancesaS.equals(""))
								psperformancesaS = "000000";

							// A one-digit status is left-padded to two, so "5" becomes "05"; the
							// reason below is padded the same way.
							if (!tstatusS.equals("")) {
								if (tstatusS.length() < 2) {
									tstatusS = "0" + tstatusS;
								}
							}

							if (!treasonS.equals("")) {
								if (treasonS.length() < 2) {
									treasonS = "0" + treasonS;
								}
							}

							try {
								// Dates arrive as MMDDYYYY and are stored as YYYY-MM-DD, so
								// "07151998" becomes "1998-07-15". Any other length becomes "".
								if (taddeddateS.length() == dateaddlenI) {
									taddeddateS = (taddeddateS.substring(4) + "-" + taddeddateS.substring(0, 2) + "-" + taddeddateS.substring(2, 4)).trim();
								} else {
									taddeddateS = "";
								}
							} catch (Exception taddate) {
								taddeddateS = "";
								taddate.printStackTrace();
							}

							try {
								if (tlostdateS.length() == datelostlenI) {
									tlostdateS = (tlostdateS.substring(4) + "-" + tlostdateS.substring(0, 2) + "-" + tlostdateS.substring(2, 4)).trim();
								} else {
									tlostdateS = "";
								}

							} catch (Exception taddate) {
								tlostdateS = "";
								taddate.printStackTrace();
							}

							tenureHM.put("status", tstatusS);
							tenureHM.put("reason", treasonS);
							tenureHM.put("addeddate", taddeddateS);
							tenureHM.put("lostdate", tlostdateS);
						}

					} // end if on PEP lines with TENURE

				} // end tenure parsing

				catch (Exception e) {
					e.printStackTrace();
				}

				// Pad the HQ vector to 14 entries, needed by the code below.
				int needed = 14 - pephqV.size();
				for (int i = 0; i < needed; i++) {
					pephqV.add("");
				}

				// ---------------------------------------------------------------------------
				// Does this record exist already in the Database?
				// ---------------------------------------------------------------------------
				String linedistrict = lineBuffer.substring(10, 13).trim();

				int hrRecnum = 0;
				String firstname = "";
				String middlename = "";
				String lastname = "";
				String gensuffix = "";

				// The lookup is by SSN plus district; hrRecnum stays 0 when nothing is found,
				// which selects the insert path. The names read here come from HR. They are used
				// in the demographic action rows, while the pestaff rows use the names from the
				// line.
				try {
					PamsData tPD = getRecnumAndIdFromHR(lineSSN, linedistrict, getPersonalinfo, dlink);
					if (tPD != null && tPD.getRowCount() > 0) {
						hrRecnum = Integer.parseInt(tPD.get_ROWS().elementAt(0).toString());
						firstname = tPD.get_ROWS().elementAt(3).toString();
						middlename = tPD.get_ROWS().elementAt(4).toString();
						lastname = tPD.get_ROWS().elementAt(5).toString();
						gensuffix = tPD.get_ROWS().elementAt(6).toString();

						firstname = (firstname == null ? "" : firstname.trim());
						middlename = (middlename == null ? "" : middlename.trim());
						lastname = (lastname == null ? "" : lastname.trim());
						gensuffix = (gensuffix == null ? "" : gensuffix.trim());
					}
				} catch (Exception gvals) {
					gvals.printStackTrace();
				}

				// Did we find a record with hrRecnum ... if so update, otherwise insert into
				// HR.
				// ---------------------------------------------------------------------------
				if (hrRecnum != 0) {

					// ******Update HR-->pestaff
					// Update pestaff
					boolean upOkBool = false;
					// This runs even in tenure-only mode; only the personalinfo writes are skipped
					// then. The update passes the line's school year, while insertPestaffRec below
					// uses contYear from the map.
					PamsData iPD = updatePestaffRec(hrRecnum, lineSSN, lineschoolyr, lineexpyr, linesabbatical, linepip, linetotalsalary,
							linesalaryreductcode, lineemptype, linecontractday, lineminute, getPestaff, updatePestaff, insertIntoPestaff, dlink,
							chkSalaryBool, linelastname, linefirstname, linemiddlename, linegensuffix, new Vector(1, 1), tenureHM, tenureonlyBool,
							updatePestaffTenureonly, linepsdemandsaS, linepsperformancesaS, dontimportTenureBool);

					try {
						// Because systemerrorsPD is static, once any call has added an error row,
						// every later matched line returns here. That happens after its pestaff
						// update but before the personalinfo update and before any action row is
						// added.
						if (systemerrorsPD.getRowCount() > 0)
							return;
						else if (iPD != null && iPD.getRowCount() > 0) {
							// For updates, element 0 of the result row is the success flag. For
							// inserts, element 0 is error text and element 1 is the flag.
							// Boolean.valueOf gives false for anything other than "true".
							upOkBool = Boolean.valueOf(iPD.get_ROWS().elementAt(0).toString()).booleanValue();
						}
					} catch (Exception istaff) {
						istaff.printStackTrace();
					}

					// *****
					// Add a result row to actionsPD
					// *****
					if (upOkBool && (chkSalaryBool || tenureonlyBool)) {
						// Every action row has seven columns: name with suffix, first, middle,
						// SSN, two blanks, then the message.
						Vector colsV = new Vector(1, 1);
						colsV.add((linelastname + " " + linegensuffix).trim());
						colsV.add(linefirstname);
						colsV.add(linemiddlename);
						colsV.add(lineSSN);
						colsV.add("");
						colsV.add("");
						colsV.add("Confidental Staff Record was updated!");
						actionsPD.addRow((Vector) colsV.clone());
						colsV = null;
					}

					// ******IS the personaldata certificated or classified?

					if (linecerttype.equals("")) {
						// ****** update personalinfo as classifed
						// Update PersonalinfoRec2

						linedistrict = lineBuffer.substring(10, 13).trim();
						boolean recChanged = false;

						// In tenure-only mode recChanged stays false, so no demographic or HQ row
						// is added.
						if (!tenureonlyBool) {
							PamsData i2PD = updatePersonalinfoRec2(hrRecnum, lineSSN, linelastname, linegensuffix, linefirstname, linemiddlename, linesex,
									primaryraceS, convertEduLvl(linehighestedu, eduLvlV), lineretire, lineretiree, lineemployeestatuscode, pephqV,
									linecertexcept, linedistrict, linerace2, linerace3, linerace4, linerace5, ethnicityS, hiredateS, getPersonalinfo,
									dlink, new Vector(1, 1), chkDemoBool, chkHQBool, updateDemographics2, updateDemographics2WithoutEduLvl, logdistrictS);
							try {

								if (i2PD != null && i2PD.getRowCount() > 0)
									recChanged = Boolean.valueOf(i2PD.get_ROWS().elementAt(0).toString()).booleanValue();

							} catch (Exception istaff) {
								istaff.printStackTrace();
							}

						}
						// *****

						// Add a result row to actionsPD
						// *****
						if (recChanged && (chkDemoBool || chkHQBool)) {
							Vector colsV = new Vector(1, 1);

							colsV.add((lastname + " " + gensuffix).trim());
							colsV.add(firstname);
							colsV.add(middlename);
							colsV.add(lineSSN);
							colsV.add("");
							colsV.add("");

							// pephqV holds only the flagged codes, packed to the front and padded
							// with "" at the end. An empty element 0 therefore means no HQ flag
							// was set. With chkHQBool alone and no flags, no action row is added.
							if (chkDemoBool && !pephqV.elementAt(0).toString().equals("")) {
								colsV.add("Demographic Information and HQ data updated w/o Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							} else if (chkDemoBool && pephqV.elementAt(0).toString().equals("")) {
								colsV.add("Demographic Information updated w/o Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							} else if (!pephqV.elementAt(0).toString().equals("")) {
								colsV.add("HQ data updated w/o Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							}
							colsV = null;

						}
						return;

					} else {
						// ****** update personalinfo as certificated
						// Update PersonalinfoRec
						linedistrict = lineBuffer.substring(10, 13).trim();
						boolean recChanged = false;

						if (!tenureonlyBool) {
							PamsData i2PD = updatePersonalinfoRec(hrRecnum, lineSSN, linelastname, linegensuffix, linefirstname, linemiddlename, linesex,
									primaryraceS, linecerttype, linecertno, linecertsuffix, linecertexcept, convertEduLvl(linehighestedu, eduLvlV),
									lineretire, lineretiree, lineemployeestatuscode, pephqV, linedistrict, linerace2, linerace3, linerace4, linerace5,
									ethnicityS, hiredateS, getPersonalinfo, dlink, chkDemoBool, chkHQBool, updateDemographics,
									updateDemographicsWithoutEduLvl, logdistrictS);
							try {

								if (i2PD != null && i2PD.getRowCount() > 0) {
									String ierrS = i2PD.get_ROWS().elementAt(0).toString();
									ierrS = (ierrS == null ? "" : ierrS.trim());
									if (!ierrS.equals("")) {
										System.out.println("ERROR Processing the pepfile...");
										System.out.println(ierrS);
									}

									recChanged = Boolean.valueOf(i2PD.get_ROWS().elementAt(1).toString()).booleanValue();
								}

							} catch (Exception istaff) {
								istaff.printStackTrace();
							}

						}
						// *****

						// Add a result row to actionsPD
						// *****
						if (recChanged && (chkDemoBool || chkHQBool)) {
							Vector colsV = new Vector(1, 1);

							colsV.add((lastname + " " + gensuffix).trim());
							colsV.add(firstname);
							colsV.add(middlename);
							colsV.add(lineSSN);
							colsV.add("");
							colsV.add("");

							if (chkDemoBool && !pephqV.elementAt(0).toString().equals("")) {
								colsV.add("Demographic Information and HQ data updated w/ Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							} else if (chkDemoBool && pephqV.elementAt(0).toString().equals("")) {
								colsV.add("Demographic Information updated w/ Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							} else if (!pephqV.elementAt(0).toString().equals("")) {
								colsV.add("HQ data updated w/ Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							}
							colsV = null;

						}
						return;
					}

				} else {
					// ******Insert into HR
					// Insert personaldata as classified or certificated
					linedistrict = lineBuffer.substring(10, 13).trim();
					boolean hrRecordInserted = false;

					// In tenure-only mode nothing is inserted, so an SSN not yet in HR produces no
					// change and no action row.
					if (!tenureonlyBool) {
						PamsData i2PD = insertPersonalinfoRec(lineSSN, linedistrict, linelastname, linegensuffix, linefirstname, linemiddlename, linesex,
								primaryraceS, linecerttype, linecertno, linecertsuffix, linecertexcept, convertEduLvl(linehighestedu, eduLvlV), lineretire,
								lineretiree, lineemployeestatuscode, pephqV, linerace2, linerace3, linerace4, linerace5, ethnicityS, hiredateS, dlink,
								insertIntoPersonalinfo);
						try {

							if (i2PD != null && i2PD.getRowCount() > 0) {
								String ierrS = i2PD.get_ROWS().elementAt(0).toString();
								if (ierrS == null)
									ierrS = "";
								ierrS = ierrS.trim();
								if (!ierrS.equals("")) {
									System.out.println("ERROR Inserting new HR record...");
									System.out.println(ierrS);
								}

								hrRecordInserted = Boolean.valueOf(i2PD.get_ROWS().elementAt(1).toString()).booleanValue();
							}

						} catch (Exception istaff) {
							istaff.printStackTrace();
						}
					}

					// if we inserted the employee record, continue
					// ....Insert into pestaff (below)
					if (hrRecordInserted) {
						// ******Insert into ssnAddedToHRV
						ssnAddedToHRV.add(lineSSN);

						// *****
						// get hrrecnum for insert into pestaff
						// *****
						int hrRecnum2 = 0;
						// The new record number is looked up again by SSN and district. If that
						// lookup fails, hrRecnum2 stays 0 and is still passed to insertPestaffRec.
						try {
							PamsData tPD = getRecnumAndIdFromHR(lineSSN, linedistrict, getPersonalinfo, dlink);
							if (tPD != null && tPD.getRowCount() > 0) {
								hrRecnum2 = Integer.parseInt(tPD.get_ROWS().elementAt(0).toString());
							}
						} catch (Exception gvals) {
							gvals.printStackTrace();
						}

						// *****
						// insert employee record into pestaff
						// *****
						PamsData iPD = insertPestaffRec(hrRecnum2, lineSSN, contYearS, lineexpyr, linesabbatical, linepip, linetotalsalary,
								linesalaryreductcode, lineemptype, linecontractday, lineminute, insertIntoPestaff, dlink, tenureHM, dontimportTenureBool,
								linepsdemandsaS, linepsperformancesaS);

						boolean insOkBool = false;
						try {

							if (iPD != null && iPD.getRowCount() > 0) {
								String ierrS = iPD.get_ROWS().elementAt(0).toString();
								ierrS = (ierrS == null ? "" : ierrS.trim());
								if (!ierrS.equals("")) {
									System.out.println("ERROR Processing the pepfile...");
									System.out.println(ierrS);
								}

								insOkBool = Boolean.valueOf(iPD.get_ROWS().elementAt(1).toString()).booleanValue();
							}

						} catch (Exception istaff) {
							istaff.printStackTrace();
						}

						// *****
						// Add a result row to actionsPD
						// *****
						if (insOkBool) {
							Vector colsV = new Vector(1, 1);
							colsV.add((linelastname + " " + linegensuffix).trim());
							colsV.add(linefirstname);
							colsV.add(linemiddlename);
							colsV.add(lineSSN);
							colsV.add("");
							colsV.add("");
							colsV.add("Employee was added to HR!");
							actionsPD.addRow((Vector) colsV.clone());
							colsV = null;

						} else {

							// The HR row exists at this point even though the pestaff insert did
							// not succeed, and the SSN is already in ssnAddedToHRV.
							Vector colsV = new Vector(1, 1);
							colsV.add((linelastname + " " + linegensuffix).trim());
							colsV.add(linefirstname);
							colsV.add(linemiddlename);
							colsV.add(lineSSN);
							colsV.add("");
							colsV.add("");
							colsV.add("Employee was added to HR, but Confidental Staff Record was not inserted!");
							actionsPD.addRow((Vector) colsV.clone());
							colsV = null;

						}
						return;

					}

				}

			}

			// ***************************************************************
			// END Process PEPLINE Record
			// ***************************************************************

			// ***************************************************************
			// Process PEP200 Record
			// ***************************************************************
			else if ((lineBuffer.length() > 6 && lineBuffer.substring(0, 6).equals("PEP200"))) {

				// The name variables are always "" at this point, because they are assigned only
				// in the PEP100 branch of this same call.
				if (!tenureonlyBool)
				   insertIntoPeptopameoy(lineBuffer, linelastname, linegensuffix, linefirstname, linemiddlename, dlink, insertIntoPeptopameoy);
			}

		}

		// try ends
		catch (Exception e) {
			// A failure anywhere, including a short line or a missing map entry, drops the rest of
			// this line only.
			e.printStackTrace();

		}

	} // end method process PEP Line

}
