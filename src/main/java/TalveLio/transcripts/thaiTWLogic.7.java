package TalveLio.transcripts;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Builds transcript summary totals for the Thai and English transcript layouts. Only primary level
 * ("01") is scored per course group; other levels are totalled per year.
 */
public class thaiTWLogic{

	/**
	 * Keys of orderedRecs must carry the year before "$", course type between "%" and "+", group
	 * between "+" and "*", grade level between "#" and "=", and the group number after "=".
	 * headerrec must list CP, CE, FinalN, S1n, S2n, FinalA, S1a and S2a, because a missing name
	 * gives index -1 and elementAt then throws. The returned keys differ between primary and other
	 * levels.
	 */
	private static HashMap summaryTotals(TreeMap orderedRecs, Vector headerrec, HashMap param, secAdd sa) {

		HashMap returnData = new HashMap();

		String langType = "";
		// A missing or non-String entry, or any failure while reading it, leaves langType empty,
		// which selects the Thai prefixes below.
		try {
			langType = StringUtil.scrub((String)param.get("langType"));
		} catch (Exception e) {
			langType = "";
		}
		String transType = "";
		try {
			transType = StringUtil.scrub((String)param.get("transType"));
		} catch (Exception e) {
			transType = "";
		}

		String gradescaleline1a = "";
		String gradescaleline1b = "";
		String gradescaleline1c = "";
		String gradescaleline2a = "";
		String gradescaleline2b = "";
		String gradescaleline2c = "";
		String gradescaleline3a = "";
		String gradescaleline3b = "";
		String gradescaleline3c = "";
		String gradescaleline4a = "";
		String gradescaleline4b = "";
		String gradescaleline4c = "";
		String summaryline7 = "";
		String measurementline1 = "";
		String measurementline2 = "";

		String pfx = "";

		// The prefix chooses which set of parameters is read: for example, Thai plus "01" reads
		// "tpgradescaleline1a". An unrecognised level falls back to "en" or "th".
		if (langType.equals("English")) {
			pfx = "en";
			if (transType.contains("01 Primary") || transType.equals("01")) {
				pfx = "ep";
			} else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
				pfx = "el";
			} else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
				pfx = "eu";
			}
		} else {
			pfx = "th";
			if (transType.contains("01 Primary") || transType.equals("01")) {
				pfx = "tp";
			} else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
				pfx = "tl";
			} else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
				pfx = "tu";
			}
		}

		// Scrub parameters
		if (param.containsKey(pfx + "gradescaleline1a")) {
			gradescaleline1a = StringUtil.scrub((String)param.get(pfx + "gradescaleline1a"));
		} else {
			gradescaleline1a = "";
		}
		if (param.containsKey(pfx + "gradescaleline1b")) {
			gradescaleline1b = StringUtil.scrub((String)param.get(pfx + "gradescaleline1b"));
		} else {
			gradescaleline1b = "";
		}
		if (param.containsKey(pfx + "gradescaleline1c")) {
			gradescaleline1c = StringUtil.scrub((String)param.get(pfx + "gradescaleline1c"));
		} else {
			gradescaleline1c = "";
		}
		if (param.containsKey(pfx + "gradescaleline2a")) {
			gradescaleline2a = StringUtil.scrub((String)param.get(pfx + "gradescaleline2a"));
		} else {
			gradescaleline2a = "";
		}
		if (param.containsKey(pfx + "gradescaleline2b")) {
			gradescaleline2b = StringUtil.scrub((String)param.get(pfx + "gradescaleline2b"));
		} else {
			gradescaleline2b = "";
		}
		if (param.containsKey(pfx + "gradescaleline2c")) {
			gradescaleline2c = StringUtil.scrub((String)param.get(pfx + "gradescaleline2c"));
		} else {
			gradescaleline2c = "";
		}
		if (param.containsKey(pfx + "gradescaleline3a")) {
			gradescaleline3a = StringUtil.scrub((String)param.get(pfx + "gradescaleline3a"));
		} else {
			gradescaleline3a = "";
		}
		if (param.containsKey(pfx + "gradescaleline3b")) {
			gradescaleline3b = StringUtil.scrub((String)param.get(pfx + "gradescaleline3b"));
		} else {
			gradescaleline3b = "";
		}
		if (param.containsKey(pfx + "gradescaleline3c")) {
			gradescaleline3c = StringUtil.scrub((String)param.get(pfx + "gradescaleline3c"));
		} else {
			gradescaleline3c = "";
		}
		if (param.containsKey(pfx + "gradescaleline4a")) {
			gradescaleline4a = StringUtil.scrub((String)param.get(pfx + "gradescaleline4a"));
		} else {
			gradescaleline4a = "";
		}
		if (param.containsKey(pfx + "gradescaleline4b")) {
			gradescaleline4b = StringUtil.scrub((String)param.get(pfx + "gradescaleline4b"));
		} else {
			gradescaleline4b = "";
		}
		if (param.containsKey(pfx + "gradescaleline4c")) {
			gradescaleline4c = StringUtil.scrub((String)param.get(pfx + "gradescaleline4c"));
		} else {
			gradescaleline4c = "";
		}
		if (param.containsKey(pfx + "summaryline7")) {
			summaryline7 = StringUtil.scrub((String)param.get(pfx + "summaryline7"));
		} else {
			summaryline7 = "";
		}
		if (param.containsKey(pfx + "measurementline1")) {
			measurementline1 = StringUtil.scrub((String)param.get(pfx + "measurementline1"));
		} else {
			measurementline1 = "";
		}
		if (param.containsKey(pfx + "measurementline2")) {
			measurementline2 = StringUtil.scrub((String)param.get(pfx + "measurementline2"));
		} else {
			measurementline2 = "";
		}

		String[] measuretext = new String[6];
		String[] measureval = new String[6];
		for (int x = 0; x < 6; x++) {
			measuretext[x] ="";
			measureval[x] ="";
		}
		int measureIdx = 0;

		// each measurement line holds up to three "value=text" pairs separated by spaces
		if (!measurementline1.equals("")) {
			int tempndx;
			int tempndxlast = 0;
			String tempstr = "";

			try {
				measureval[measureIdx] = StringUtil.scrub(measurementline1.substring(0, measurementline1.indexOf("=")));
			} catch (Exception e) {
				measuretext[measureIdx] = StringUtil.scrub(measurementline1);
			}
			tempndx = measurementline1.indexOf("=") + 1;
			tempstr = StringUtil.scrub(measurementline1.substring(tempndx));
			try {
				measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
			} catch (Exception e) {
				measuretext[measureIdx] = StringUtil.scrub(tempstr);
			}
			measureIdx++;
			tempndx = tempstr.indexOf(" ") + 1;
			tempndxlast = tempstr.lastIndexOf(" ");
			// The next pair is read only when the remaining text's last space lies after its first
			// space. This means at least two spaces must follow the current pair's text. Two lines
			// of up to three pairs fill the six slots.
			if (tempndxlast > tempndx) {
				tempstr = StringUtil.scrub(tempstr.substring(tempndx));
				if (!StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("="))).equals("")) {
					try {
						measureval[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("=")));
					} catch (Exception e) {
						measuretext[measureIdx] = StringUtil.scrub(tempstr);
					}
					tempndx = tempstr.indexOf("=") + 1;
					tempstr = StringUtil.scrub(tempstr.substring(tempndx));
					try {
						measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
					} catch (Exception e) {
						measuretext[measureIdx] = StringUtil.scrub(tempstr);
					}
					measureIdx++;
					tempndx = tempstr.indexOf(" ") + 1;
					tempndxlast = tempstr.lastIndexOf(" ");
					if (tempndxlast > tempndx) {
						tempstr = StringUtil.scrub(tempstr.substring(tempndx));
						if (!StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("="))).equals("")) {
							try {
								measureval[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("=")));
							} catch (Exception e) {
								measuretext[measureIdx] = StringUtil.scrub(tempstr);
							}
							tempndx = tempstr.indexOf("=") + 1;
							tempstr = StringUtil.scrub(tempstr.substring(tempndx));
							try {
								measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
							} catch (Exception e) {
								measuretext[measureIdx] = StringUtil.scrub(tempstr);
							}
							measureIdx++;
						}
					}
				}
			}
		}
		if (!measurementline2.equals("")) {
			int tempndx;
			int tempndxlast = 0;
			String tempstr = "";

			try {
				measureval[measureIdx] = StringUtil.scrub(measurementline2.substring(0, measurementline2.indexOf("=")));
			} catch (Exception e) {
				measuretext[measureIdx] = StringUtil.scrub(measurementline2);
			}
			tempndx = measurementline2.indexOf("=") + 1;
			tempstr = StringUtil.scrub(measurementline2.substring(tempndx));
			try {
				measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
			} catch (Exception e) {
				measuretext[measureIdx] = StringUtil.scrub(tempstr);
			}
			measureIdx++;
			tempndx = tempstr.indexOf(" ") + 1;
			tempndxlast = tempstr.lastIndexOf(" ");
			if (tempndxlast > tempndx) {
				tempstr = StringUtil.scrub(tempstr.substring(tempndx));
				if (!StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("="))).equals("")) {
					try {
						measureval[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("=")));
					} catch (Exception e) {
						measuretext[measureIdx] = StringUtil.scrub(tempstr);
					}
					tempndx = tempstr.indexOf("=") + 1;
					tempstr = StringUtil.scrub(tempstr.substring(tempndx));
					try {
						measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
					} catch (Exception e) {
						measuretext[measureIdx] = StringUtil.scrub(tempstr);
					}
					measureIdx++;
					tempndx = tempstr.indexOf(" ") + 1;
					tempndxlast = tempstr.lastIndexOf(" ");
					if (tempndxlast > tempndx) {
						tempstr = StringUtil.scrub(tempstr.substring(tempndx));
						if (!StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("="))).equals("")) {
							try {
								measureval[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf("=")));
							} catch (Exception e) {
								measuretext[measureIdx] = StringUtil.scrub(tempstr);
							}
							tempndx = tempstr.indexOf("=") + 1;
							tempstr = StringUtil.scrub(tempstr.substring(tempndx));
							try {
								measuretext[measureIdx] = StringUtil.scrub(tempstr.substring(0, tempstr.indexOf(" ")));
							} catch (Exception e) {
								measuretext[measureIdx] = StringUtil.scrub(tempstr);
							}
							measureIdx++;
						}
					}
				}
			}
		}
		
		// each grade scale line is "minimum score=result text"
		double[] scaleval = new double[12];
		String[] scaletext = new String[12];
		for (int x = 0; x < 12; x++) {
			scaletext[x] ="";
			scaleval[x] = 0;
		}
		int scaleIdx = 0;

		// A line with no "=" keeps its whole text and, because substring(0, -1) throws, gets
		// minimum 0.
		if (!gradescaleline1a.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline1a.substring(gradescaleline1a.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline1a.substring(0, gradescaleline1a.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline1b.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline1b.substring(gradescaleline1b.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline1b.substring(0, gradescaleline1b.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline1c.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline1c.substring(gradescaleline1c.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline1c.substring(0, gradescaleline1c.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline2a.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline2a.substring(gradescaleline2a.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline2a.substring(0, gradescaleline2a.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline2b.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline2b.substring(gradescaleline2b.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline2b.substring(0, gradescaleline2b.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline2c.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline2c.substring(gradescaleline2c.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline2c.substring(0, gradescaleline2c.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline3a.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline3a.substring(gradescaleline3a.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline3a.substring(0, gradescaleline3a.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline3b.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline3b.substring(gradescaleline3b.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline3b.substring(0, gradescaleline3b.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline3c.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline3c.substring(gradescaleline3c.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline3c.substring(0, gradescaleline3c.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline4a.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline4a.substring(gradescaleline4a.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline4a.substring(0, gradescaleline4a.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline4b.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline4b.substring(gradescaleline4b.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline4b.substring(0, gradescaleline4b.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}
		if (!gradescaleline4c.equals("")) {
			scaletext[scaleIdx] = StringUtil.scrub(gradescaleline4c.substring(gradescaleline4c.indexOf("=") + 1));
			try {
				scaleval[scaleIdx] = Double.parseDouble(StringUtil.scrub(gradescaleline4c.substring(0, gradescaleline4c.indexOf("="))));
			} catch (Exception epd) {
				scaleval[scaleIdx] = 0;
			}
			scaleIdx++;
		}

		// Column names looked up in headerrec; a change here must match the header row.
		String cpStr = "CP";
		String ceStr = "CE";
		String f1nStr = "FinalN";
		String s1nStr = "S1n";
		String s2nStr = "S2n";
		String groupStr = "group";
		String s1aStr = "S1a";
		String s2aStr = "S2a";
		String f1aStr = "FinalA";


		// per-year enroll and pass totals; index 3 holds the overall total
		String[] smyear  = new String[4];
		double[] ccenroll = new double[4];
		double[] ccpass = new double[4];
		double[] scenroll = new double[4];
		double[] scpass = new double[4];

		for (int x = 0; x < 4; x++) {
			smyear[x] ="";
			ccenroll[x] = 0;
			ccpass[x] = 0;
			scenroll[x] = 0;
			scpass[x] = 0;
		}
		// Slot 3 is the overall column, so its label comes from the parameters rather than from a
		// year.
		smyear[3] = summaryline7;

		double totalCreditsEnrolled = 0; 
		double totalCreditsEarned = 0;
		double coreCoursesScore = 0;
		double coreCoursesCredits = 0;
		double readingCoursesScore = 0;
		double readingCoursesCredits = 0;
		double activityCourses = 0;
		double selectiveCoursesScore = 0;
		double selectiveCoursesCredits = 0;
		String selectiveCourses = "";
		String readingCourses = "";
		double communityService = 0;
		String desiredCharcteristics = "";
		int coreCourseCnt = 0;
		int selectiveCourseCnt = 0;
		int activityCourseCnt = 0;
		double gpa = 0;
		boolean Nplus = false;
		boolean s2plus = false;
		String finalA = "";
		String s1a = "";
		String s2a = "";
		String finalN = "";
		String s1n = "";
		String s2n = "";
		String cp = "";
		String ce = "";

		String key = "";
		String tranyear = "";
		String rectype = "";
		String recprd = "";
		String crstype = "";
		String crsgroup = "";
		String trgradelvl = "";
		String trgroup = "";

		// Slots 1 to 9 hold per-group sums of score times credit. Slot 10 receives the overall
		// weighted average. Group numbers must fall in 0 to 10 or the indexing throws. An
		// unparsable group becomes 0, and group 0 is excluded from the averages.
		Double[] trgrpresult = new Double[11];
		Double[] trgrpcredit = new Double[11];
		for (int k = 0; k < 11; k++) {
			trgrpresult[k] = 0D;
			trgrpcredit[k] = 0D;
		}

		int trgrp = 0;

		// loop through filtered data and add to totals
		if (!orderedRecs.isEmpty()) {
			Iterator it = orderedRecs.keySet().iterator();
			String prevtranyear = "";
			String prevrectype = "";
			String prevrecprd = "";
			String prevcrstype = "";
			int k = -1;
			double cpN = 0;
			double ceN = 0;
			double finN = 0;
			double s1N = 0;
			double s2N = 0;
			while(it.hasNext()){
				key = it.next().toString();
				// Each slice depends on the delimiters being present in this order; a missing one
				// makes substring throw.
				tranyear = StringUtil.scrub(key.substring(0,key.indexOf("$"))); 
				crstype = StringUtil.scrub(key.substring(key.indexOf("%") + 1,key.indexOf("+")));
				crsgroup = StringUtil.scrub(key.substring(key.indexOf("+") + 1,key.indexOf("*")));
				trgradelvl = StringUtil.scrub(key.substring(key.indexOf("#") + 1,key.indexOf("=")));
				trgroup = StringUtil.scrub(key.substring(key.indexOf("=") + 1));
				try {
					trgrp = Integer.parseInt(trgroup);
				} catch (Exception etg) {
					trgrp = 0;
				}
				Vector trrec = (Vector)orderedRecs.get(key);

				cp = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(cpStr)));
				ce = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(ceStr)));
				try {
					cpN = Double.parseDouble(cp);
				} catch (Exception e) {
					cpN = 0D;
				}
				try {
					ceN = Double.parseDouble(ce);
				} catch (Exception e) {
					ceN = 0D;
				}

				finalN = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(f1nStr))); 
				s1n = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(s1nStr))); 
				s2n = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(s2nStr))); 
				try {
					finN = Double.parseDouble(finalN);
				} catch (Exception e) {
					finN = 0D;
				}
				try {
					s1N = Double.parseDouble(s1n);
				} catch (Exception e) {
					s1N = 0D;
				}
				try {
					s2N = Double.parseDouble(s2n);
				} catch (Exception e) {
					s2N = 0D;
				}

				finalA = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(f1aStr))); 
				s1a = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(s1aStr))); 
				s2a = StringUtil.scrub((String)trrec.elementAt(headerrec.indexOf(s2aStr))); 

				// A year counts as new only when it differs from the previous key's year. This
				// relies on the map's ordering keeping one year's keys together. An empty year
				// never starts a new slot.
				if (!tranyear.equals("") && prevtranyear.equals(tranyear)== false) {
					// Only exactly "Primary Level" or "01" skip the year slots. Other values,
					// including ones that contain "01 Primary", still fill smyear.
					if (!transType.equals("Primary Level") && !transType.equals("01")) {
						// k stops at 2, so a fourth and any later year are added into the third
						// slot. Slot 3 stays reserved for totals.
						if (k < 2) {
							k = k + 1;
						}
						smyear[k] = "" + convertYear(tranyear);
					}
					prevtranyear = tranyear;
					prevrectype = "";
					prevrecprd = "";
					prevcrstype = "";
				}

				Nplus = false;
				s2plus = false;

				if (transType.contains("01 Primary") || transType.equals("01")) {
					// At primary level only grade levels 141, 142 and 143 contribute. Other grades
					// are read but ignored.
					if (trgradelvl.equals("141") || trgradelvl.equals("142") || trgradelvl.equals("143")) {
						if (crstype.equals("01")) {
							totalCreditsEnrolled += cpN;
							coreCoursesCredits += cpN;
							// A final score alone counts once. Both semester scores count as two
							// entries, so enrolled credits, course count and group credit each go
							// up twice. For example, CP 1, CE 1, S1n 3 and S2n 2 give +2 enrolled,
							// +2 earned, +5 score and +2 count.
							if (!finalN.equals("") && s1n.equals("") && s2n.equals("")) {
								if (finN > 0) {
									coreCoursesScore += finN;
									Nplus = true;
								}
								trgrpresult[trgrp] += (finN * cpN);
								trgrpcredit[trgrp] += cpN;
							} else {
								if (!s1n.equals("") && !s2n.equals("")) {
									if (s1N > 0) {
										coreCoursesScore += s1N;
										Nplus = true;
									}
									trgrpresult[trgrp] += (s1N * cpN);
									trgrpcredit[trgrp] += cpN;
									totalCreditsEnrolled += cpN;
									if (s2N > 0) {
										coreCoursesScore += s2N;
										s2plus = true;
									}
									trgrpresult[trgrp] += (s2N * cpN);
									trgrpcredit[trgrp] += cpN;
									coreCourseCnt += 1;
								} else {
									if (!s1n.equals("")) {
										if (s1N > 0) {
											coreCoursesScore += s1N;
											Nplus = true;
										}
										trgrpresult[trgrp] += (s1N * cpN);
										trgrpcredit[trgrp] += cpN;
									} else {
										if (!s2n.equals("")) {
											if (s2N > 0) {
												coreCoursesScore += s2N;
												Nplus = true;
											}
											trgrpresult[trgrp] += (s2N * cpN);
											trgrpcredit[trgrp] += cpN;
										}
									}
								}
							}
							// Earned credit is added once for a positive first score and again for
							// a positive second semester score. A score of 0 earns nothing but
							// still counts in coreCourseCnt.
							if (Nplus == true) {
								if (ceN > 0) {
									coreCoursesCredits += ceN;
									totalCreditsEarned += ceN;
								}
							}
							coreCourseCnt += 1;
							if (s2plus == true) {
								if (ceN > 0) {
									coreCoursesCredits += ceN;
									totalCreditsEarned += ceN;
								}
							}
						} else if (crstype.equals("02")) {
							// Selective courses follow the same counting as core courses but feed
							// no course group.
							totalCreditsEnrolled += cpN;
							if (!finalN.equals("") && s1n.equals("") && s2n.equals("")) {
								if (finN > 0) {
									selectiveCoursesScore += finN;
									Nplus = true;
								}
							} else {
								if (!s1n.equals("") && !s2n.equals("")) {
									if (s1N > 0) {
										selectiveCoursesScore += s1N;
										Nplus = true;
									}
									totalCreditsEnrolled += cpN;
									if (s2N > 0) {
										selectiveCoursesScore += s2N;
										s2plus = true;
									}
									selectiveCourseCnt += 1;
								} else {
									if (!s1n.equals("")) {
										if (s1N > 0) {
											selectiveCoursesScore += s1N;
											Nplus = true;
										}
									} else {
										if (!s2n.equals("")) {
											if (s2N > 0) {
												selectiveCoursesScore += s2N;
												Nplus = true;
											}
										}
									}
								}	
							}
							if (Nplus == true) {
								if (ceN > 0) {
									selectiveCoursesCredits += ceN;
									totalCreditsEarned += ceN;
								}
							}
							selectiveCourseCnt += 1;
							if (s2plus == true) {
								if (ceN > 0) {
									selectiveCoursesCredits += ceN;
									totalCreditsEarned += ceN;
								}
							}
						} else if (crstype.equals("03")) {
							// Each activity entry adds 1 for a pass and subtracts 1 otherwise.
							// FinalA takes precedence, then S1a when FinalA is empty, then S2a
							// when both are empty. An entry with both semesters filled is judged a
							// second time from FinalA or S2a.
							if (finalA.equalsIgnoreCase("P")) {
								activityCourses += 1;
							} else if (s1a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("")) {
								activityCourses += 1;
							} else if (s2a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("") && s1a.equalsIgnoreCase("")) {
								activityCourses += 1;
							} else {
								activityCourses -= 1;
							}
							activityCourseCnt += 1;
							if (!s1a.equals("") && !s2a.equals("")) {
								if (finalA.equalsIgnoreCase("P")) {
									activityCourses += 1;
								} else if (s2a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("")) {
									activityCourses += 1;
								} else {
									activityCourses -= 1;
								}
								activityCourseCnt += 1;
							}
						}
					}
				} else {
					// Records before the first non-empty year leave k at -1 and are skipped
					// entirely.
					if (k >=0) {
						if (crstype.equals("01")) {
							if (cpN > 0) {
								ccenroll[k] += cpN;
								ccenroll[3] += cpN;
							}
							if (finN > 0) {
								coreCoursesScore += finN;
							}
							if (ceN > 0) {
								ccpass[k] += ceN;
								ccpass[3] += ceN;
							}
							coreCourseCnt += 1;
							// With both semester scores present the final score, enrolled and
							// earned credit are counted a second time. The individual semester
							// scores are not used at these levels.
							if (!s1n.equals("") && !s2n.equals("")) {
								if (finN > 0) {
									coreCoursesScore += finN;
								}
								if (ceN > 0) {
									ccpass[k] += ceN;
									ccpass[3] += ceN;
								}
								if (cpN > 0) {
									ccenroll[k] += cpN;
									ccenroll[3] += cpN;
								}
								coreCourseCnt += 1;
							}
						} else if (crstype.equals("02")) {
							if (cpN > 0) {
								scenroll[k] += cpN;
								scenroll[3] += cpN;
							}
							if (finN > 0) {
								selectiveCoursesScore += finN;
							}
							if (ceN > 0) {
								scpass[k] += ceN;
								scpass[3] += ceN;
							}
							selectiveCourseCnt += 1;
							if (!s1n.equals("") && !s2n.equals("")) {
								if (finN > 0) {
									selectiveCoursesScore += finN;
								}
								if (ceN > 0) {
									scpass[k] += ceN;
									scpass[3] += ceN;
								}
								if (cpN > 0) {
									scenroll[k] += cpN;
									scenroll[3] += cpN;
								}
								selectiveCourseCnt += 1;
							}
						} else if (crstype.equals("03")) {
							if (finalA.equalsIgnoreCase("P")) {
								activityCourses += 1;
							} else if (s1a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("")) {
								activityCourses += 1;
							} else if (s2a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("") && s1a.equalsIgnoreCase("")) {
								activityCourses += 1;
							} else {
								activityCourses -= 1;
							}
							activityCourseCnt += 1;
							if (!s1a.equals("") && !s2a.equals("")) {
								if (finalA.equalsIgnoreCase("P")) {
									activityCourses += 1;
								} else if (s2a.equalsIgnoreCase("P") && finalA.equalsIgnoreCase("")) {
									activityCourses += 1;
								} else {
									activityCourses -= 1;
								}
								activityCourseCnt += 1;
							}
						}
					}
				}
			}
		}
	
		//calculate weighted average
		for (int k = 1; k < 10; k++) {
			// These slots hold boxed Double values, so NaN is cleared explicitly. A group with no
			// credit reports 0 rather than a division result.
			if (trgrpcredit[k].isNaN()) {
				trgrpcredit[k] = 0D;
			}
			if (trgrpresult[k].isNaN()) {
				trgrpresult[k] = 0D;
			}
			try {
				if (trgrpcredit[k] == 0) {
					trgrpresult[k] = 0D;
				} else {
					trgrpresult[k] = trgrpresult[k]/trgrpcredit[k];
				}
				if (trgrpresult[k].isNaN()) {
					trgrpresult[k] = 0D;
				}
			} catch (Exception edb1) {
				trgrpresult[k] = 0D;
			}
			try{trgrpresult[10] = trgrpresult[10] + (trgrpresult[k]*trgrpcredit[k]);}catch(Exception e){}
			try{trgrpcredit[10] = trgrpcredit[10] + trgrpcredit[k];}catch(Exception e){}
		}
	
		if (trgrpcredit[10].isNaN()) {
			trgrpcredit[10] = 0D;
		}
		if (trgrpresult[10].isNaN()) {
			trgrpresult[10] = 0D;
		}
		try {
			if (trgrpcredit[10] == 0) {
				trgrpresult[10] = 0D;
			} else {
				trgrpresult[10] = trgrpresult[10]/trgrpcredit[10];
			}
		} catch (Exception edb1) {
			trgrpresult[10] = 0D;
		}

		//calculate GPA
		gpa = (coreCoursesScore + selectiveCoursesScore)/(coreCourseCnt + selectiveCourseCnt);

		// Populate result

		// the net pass/fail count of activity courses decides the activity result
		if (activityCourses == 0) {
			returnData.put("activityCourses", "");
		} else if (activityCourses < 0) {
			if (langType.equals("English")) {
				returnData.put("activityCourses", "Fail");
			} else {
				// Non-English fail label.
				returnData.put("activityCourses", "\u0e21\u0e1c");
			}
		} else if (langType.equals("English")) {
			returnData.put("activityCourses", "Pass");
		} else {
			// Non-English pass label.
			returnData.put("activityCourses", "\u0e1c\u0e48\u0e32\u0e19");
		}
		returnData.put("communityService", communityService);
		returnData.put("readingCourses", readingCourses);
		returnData.put("desiredCharcteristics", desiredCharcteristics);

		if (transType.contains("01 Primary") || transType.equals("01")) {
			double coregpa = (coreCoursesScore)/(coreCourseCnt);
			String coreResult = "";
			// The first scale entry whose minimum is at or below the average wins, so scale lines
			// must run from highest minimum to lowest. Unused entries have minimum 0 and empty
			// text, so an average at or above 0 that passes every configured minimum yields "". A
			// NaN average matches nothing and also yields "".
			for (int x = 0; x < 12; x++) {
				if (scaleval[x] <= coregpa) {
					coreResult = scaletext[x];
					// Setting x to 12 ends the search at the first match.
					x = 12;
				}
			}

			double selectivegpa = (selectiveCoursesScore)/(selectiveCourseCnt);
			String selectiveResult = "";
			for (int x = 0; x < 12; x++) {
				if (scaleval[x] <= selectivegpa) {
					selectiveResult = scaletext[x];
					x = 12;
				}
			}

			// Only the non-English layout reports a combined core and selective result.
			if (!langType.equals("English")) {
				String coreselectResult = "";
				double coreselectgpa = (coreCoursesScore + selectiveCoursesScore)/(coreCourseCnt + selectiveCourseCnt);
				for (int x = 0; x < 12; x++) {
					if (scaleval[x] <= coreselectgpa) {
						coreselectResult = scaletext[x];
						x = 12;
					}
				}
				returnData.put("coreselectCourses", coreselectResult);
			}

			returnData.put("coreCourses", coreResult);
			returnData.put("selectiveCourses", selectiveResult);

			returnData.put("coreCourseCnt", coreCourseCnt);
			returnData.put("selectiveCourseCnt", selectiveCourseCnt);
			returnData.put("activityCourseCnt", activityCourseCnt);
			returnData.put("totalCreditsEnrolled", totalCreditsEnrolled);
			returnData.put("totalCreditsEarned", totalCreditsEarned);
			returnData.put("gpa", gpa);
			returnData.put("trgrpresult", trgrpresult);
			returnData.put("trgrpcredit", trgrpcredit);

		} else {
			returnData.put("smyear", smyear);
			returnData.put("ccenroll", ccenroll);
			returnData.put("ccpass", ccpass);
			returnData.put("scenroll", scenroll);
			returnData.put("scpass", scpass);
			// The totals come from slot 3 of the per-year arrays, not from the primary-level
			// totals.
			double enrolled = ccenroll[3] + scenroll[3];
			double earned = ccpass[3] + scpass[3];
			returnData.put("totalCreditsEnrolled", enrolled);
			returnData.put("totalCreditsEarned", earned);
			returnData.put("gpa", gpa);
			returnData.put("trgrpresult", trgrpresult);
			returnData.put("trgrpcredit", trgrpcredit);
		}
		return returnData;
	}
	
}
