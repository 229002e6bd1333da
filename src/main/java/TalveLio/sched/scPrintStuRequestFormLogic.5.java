package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class scPrintStuRequestFormLogic {
	/**
	 * Builds one display line from the alternates for inoldyrS. The sections and half-year maps
	 * are keyed by year + course + grade.
	 */
	private String getalternateline(HashMap inaltHM, String inoldyrS, HashMap insectionsHM, HashMap inhalfyearHM, HashMap coursesHM, String schoolS) {
		String retlineS = ""; String altlineS = ""; 
		try {
			Vector alternatelinesV = new Vector(1,1);
			if (inoldyrS == null) {
				inoldyrS = "";
			}
			inoldyrS = inoldyrS.trim();
			
			Vector alterV = (Vector)inaltHM.get(inoldyrS);
			if (alterV == null) {
				alterV = new Vector(1,1);
			}
			// This sorts the vector held in the map in place, so entries print in string order.
			Collections.sort(alterV);
			for (int aI = 0; aI < alterV.size(); aI++) {
				String alineS = alterV.elementAt(aI).toString();
				if (alineS == null) {
					alineS = "";
				}
				alineS = alineS.trim();
				if (alineS.equals("")) { continue; }
				
				// each entry is "course$$$grade"
				StringTokenizer atok = new StringTokenizer(alineS, "$$$");
				String acrsnameS = TalveLio.misc.StringUtil.scrub(atok.nextToken());
				String acrsgdS = TalveLio.misc.StringUtil.scrub(atok.nextToken());
				
				String tsectionS = ""; 
				try {
					tsectionS = (String)insectionsHM.get(inoldyrS+acrsnameS+acrsgdS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String thalfyearS = "";
				try {
					thalfyearS = (String)inhalfyearHM.get(inoldyrS+acrsnameS+acrsgdS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				float acoCreditF = 0; String acreditS = "0.00";
				try {
					acoCreditF = computecrscreditfloatval(acrsnameS, acrsgdS, tsectionS, thalfyearS, coursesHM, schoolS);
				} catch(Exception chkconvcrfltexprt) {
					System.out.println("in method 'printReports', exception chkconvcrfltexprt is:  " + chkconvcrfltexprt.toString());chkconvcrfltexprt.printStackTrace();
					acoCreditF = 0;
				}
				acreditS = "";
				acreditS = formatFloatForOutput(acoCreditF);
				if (acreditS == null) { acreditS = ""; }
				acreditS = acreditS.trim();
				
				if (!thalfyearS.equals("")) {
					acrsnameS = acrsnameS + " (H" + thalfyearS + ")";
				}
				altlineS = acrsnameS + " (" + acreditS + " cr)";
				// alternatelinesV only ever holds one element. Each entry is appended to it with
				// "xyz" between, e.g. "ART (H1) (0.50 cr)xyzBIO (1.00 cr)".
				try {
					retlineS = TalveLio.misc.StringUtil.scrub(alternatelinesV.elementAt(alternatelinesV.size() - 1).toString());
				} catch(Exception e) {}
				if (retlineS.equals("")) {
					retlineS = altlineS;	
				}
				else {
					retlineS = retlineS + "xyz" + altlineS;
				}
				try {
					if (alternatelinesV.size() > 0) {
						alternatelinesV.setElementAt(retlineS, (alternatelinesV.size() - 1));
					}
					else {
						alternatelinesV.addElement(retlineS);
					}
				} catch(Exception setaline) {
					setaline.printStackTrace();
				}
			}
		} catch (Exception getaline) {
			getaline.printStackTrace();
		}
		retlineS = (retlineS == null ? "" : retlineS.trim());
		return retlineS;
	}

	/**
	 * Returns a map from year to the student's alternate entries as "course$$$grade". With
	 * inclScheduledReqBool false, only rows without a section are read. Errors are printed, and an
	 * empty or partial map is returned.
	 */
	private HashMap getAlternates(String sidnoS, String yearlistS, String distS, String schS, boolean inclScheduledReqBool, TalveLio.misc.PCLDataLink dlink) throws Exception {
		HashMap returnHM = new HashMap();
		try {
			sidnoS = TalveLio.misc.StringUtil.scrub(sidnoS); distS = TalveLio.misc.StringUtil.scrub(distS);	schS = TalveLio.misc.StringUtil.scrub(schS); 
			Vector yearsV = splitYearList(yearlistS);
			String queryS = "select sccor,scgrade,scyear,scchar5 from schedprd where scyear in (" + yearPlaceholders(yearsV.size()) + ") and scdistrict=? and scschool=? ";
			queryS += "and scsidno=? and (scchar5 is not null and scchar5 <> '') ";
			if (!(inclScheduledReqBool)) {	queryS += "and (scsec is null or scsec='') ";	}
			queryS += "order by scyear, scchar5";
			PreparedStatement ps = null;
			try {
				ps = dlink.prepareStatement(queryS, false);
				// Parameters are bound in query order: one per year, then district, school and
				// student id. Any change to the query text must keep this order.
				int pI = 1;
				for (int yI = 0; yI < yearsV.size(); yI++) {
					ps.setString(pI++, (String)yearsV.elementAt(yI));
				}
				ps.setString(pI++, distS); 
				ps.setString(pI++, schS); 
				ps.setString(pI++, sidnoS);
				ResultSet sRS = ps.executeQuery();
				String lastyrS = ""; String lastaltcodeS = "";
				// first() serves only as a non-empty check. Moving back with beforeFirst needs a
				// scrollable result set.
				if (sRS != null && sRS.first()) {
					sRS.beforeFirst();
					while (sRS.next()) {
						String crsS = TalveLio.misc.StringUtil.scrub(sRS.getString("sccor"));										String gdS = TalveLio.misc.StringUtil.scrub(sRS.getString("scgrade"));
						String altcdS = TalveLio.misc.StringUtil.scrub(sRS.getString("scchar5")); String syrS = TalveLio.misc.StringUtil.scrub(sRS.getString("scyear"));
						// Rows arrive ordered by year, then by code. "GA" rows are always
						// collected. Any other row is collected only when the last non-GA code
						// shares its first character and its year, so the first row of a group is
						// left out. For example, codes A1 and A2 in one year collect only A2.
						if (altcdS.equals("GA") || !(lastaltcodeS.equals("GA")) && !(lastaltcodeS.equals("")) && !(lastyrS.equals(""))) {
							try {
								if (altcdS.equals("GA") || (!(altcdS.equals("GA")) && (altcdS.substring(0,1)).equals(lastaltcodeS.substring(0,1)) && lastyrS.equals(syrS))) {
									if (returnHM.size() > 0 && returnHM.containsKey(syrS)) {
										Vector altV = (Vector)returnHM.get(syrS);
										if (altV == null) {
											altV = new Vector(1,1);
										}
										altV.addElement(crsS+"$$$"+gdS);
										returnHM.put(syrS, altV);
									}
									else {
										Vector altV = new Vector(1,1);
										altV.addElement(crsS+"$$$"+gdS);
										returnHM.put(syrS, altV);
									}
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
						// GA rows never become the previous code, so a GA row between A1 and A2
						// does not break their group.
						if (!(altcdS.equals("GA"))) {
							lastaltcodeS = altcdS;	lastyrS = syrS;
						}
					}
				}
				try {	sRS.close(); sRS = null; } catch(Exception e) {	e.printStackTrace();	}
			} catch(Exception e) {
				e.printStackTrace();
			}
			try {
				ps.close();
				ps = null;
			} catch(Exception e) {	e.printStackTrace();	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (returnHM == null) {
			returnHM = new HashMap();
		}
		return returnHM;
	}

	
	/**
	 * Returns a map from year to a vector of "course$$$grade" requests, ordered by course within
	 * each year. On any error the map built so far is returned.
	 */
	private HashMap getParentRequests(	TalveLio.misc.PCLDataLink dlink,	String year, 	String dist, 	String sch, 	String sidno) {
	    HashMap returnHM = new HashMap();
	    try {
	    	dist = TalveLio.misc.StringUtil.scrub(dist);	sch = TalveLio.misc.StringUtil.scrub(sch);	sidno = TalveLio.misc.StringUtil.scrub(sidno);
	    	Vector yearsV = splitYearList(year);
	    	String query = "SELECT sryear, srcor, srgrade FROM schedreq WHERE sryear in (" + yearPlaceholders(yearsV.size()) + ") ";
	    	query += "AND srdistrict = ? "; query += "AND srschool = ? ";
	    	query += "AND srsidno = ? ORDER BY sryear, srcor";
	    	ResultSet rs	= null;
	    	PreparedStatement ps = null;
	    	try {
	    		ps = dlink.prepareStatement(query, false);
	    		int pI = 1;
	    		for (int yI = 0; yI < yearsV.size(); yI++) {
	    			ps.setString(pI++, (String)yearsV.elementAt(yI));
	    		}
	    		ps.setString(pI++, dist);
	    		ps.setString(pI++, sch);
	    		ps.setString(pI++, sidno);
	    		rs	= ps.executeQuery();
	    		if ((rs != null) && (rs.last())) {
	    			rs.beforeFirst();
	    			while (rs.next()) {
	    				String yr = TalveLio.misc.StringUtil.scrub(rs.getString("sryear"));	String cor = TalveLio.misc.StringUtil.scrub(rs.getString("srcor"));
	    				String grd = TalveLio.misc.StringUtil.scrub(rs.getString("srgrade"));
						if (returnHM.size() > 0 && returnHM.containsKey(yr)) {
							Vector altV = (Vector)returnHM.get(yr);
							if (altV == null) {
								altV = new Vector(1,1);
							}
							altV.addElement(cor+"$$$"+grd);
							returnHM.put(yr, altV);
						}
						else {
							Vector altV = new Vector(1,1);
							altV.addElement(cor+"$$$"+grd);
							returnHM.put(yr, altV);
						}
	    			}
	    		}
	    		try {	rs.close(); rs = null; } catch(Exception e) {	e.printStackTrace();	}
	    	} 
			catch(Exception e) {	TalveLio.misc.miscLogFile.logStackTrace("", "<getParentRequests> ", "Error in ResultSet", e.getStackTrace());	}
	    	try {	if (ps != null) { ps.close(); ps = null; } } catch(Exception e) {	e.printStackTrace();	}
	    } 
	    catch(Exception e) {	TalveLio.misc.miscLogFile.logStackTrace("", "<getParentRequests> ", "Error in method", e.getStackTrace());	}
	    return returnHM;
	}
	
	Vector addtotalcredits(ResultSet myschedsRS, HashMap inalternatesHM, Vector allowedyearsV, HashMap coursesHM, boolean includeAltCredsB) throws Exception {
		Vector creditsV = new Vector(1,1);
		try {
			String lastYrS = ""; 
			String creditS = ""; 
			boolean firstBool = true;
			float lastcoCreditF = 0, coCreditF = 0, savecoCreditF = 0;
			int curryrcntrI = 0;
			if (myschedsRS != null) {
				// This rewinds the cursor, so the caller's position is lost. Moving backwards
				// needs a scrollable result set.
				myschedsRS.beforeFirst();
				while (myschedsRS.next()) {
					String yrS = TalveLio.misc.StringUtil.scrub(myschedsRS.getString("scyear"));
					if (yrS.equals("")) { lastYrS = yrS; lastcoCreditF = savecoCreditF; continue; }
					// A null allowedyearsV throws inside this try, and the row is kept.
					try {	if (!(allowedyearsV.contains(yrS))) { continue;}  } catch (Exception e) { }
					String courseS = TalveLio.misc.StringUtil.scrub(myschedsRS.getString("sccor"));
					if (!(courseS.equals(""))) {
						String sectionS = TalveLio.misc.StringUtil.scrub(myschedsRS.getString("scsec"));
						String gradeS = TalveLio.misc.StringUtil.scrub(myschedsRS.getString("scgrade"));
						String halfYrS = TalveLio.misc.StringUtil.scrub(myschedsRS.getString("schalfyear"));
						// When alternates are excluded, a course listed as an alternate for the
						// same year adds no credit and does not update lastYrS.
						if (!(includeAltCredsB)) {
							String altkeyS = courseS + "$$$" + gradeS;
							altkeyS = altkeyS.trim();
							Vector altV = (Vector)inalternatesHM.get(yrS);
							if (altV == null) {
								altV = new Vector(1,1);
							}
							try {
								if (altV != null && altV.size() > 0) {
									if (altV.contains(altkeyS)) {	continue;	}
								}
							} catch(Exception testalternate) {
								testalternate.printStackTrace();
								System.out.println("exception 'testalternate' is:  " + testalternate.toString());
							}
						}
						
						coCreditF = 0; creditS = "0.00";
						try {
							coCreditF = computecrscreditfloatval(courseS, gradeS, sectionS, halfYrS, coursesHM, TalveLio.misc.StringUtil.scrub(myschedsRS.getString("scschool")));
							
						} catch(Exception chkconvcrfltex) {
							System.out.println("in method 'addtotalcredits', exception chkconvcrfltex is:  " + chkconvcrfltex.toString());
							chkconvcrfltex.printStackTrace();
							coCreditF = 0.0F; creditS = "0.00";
						}
						
						savecoCreditF = coCreditF;
						Vector colsV = new Vector(1,1);
						// Each year gets one [year, credit] row. The credit is a Float.toString
						// value such as "1.5", which later rows parse back and add to. Rows must
						// arrive grouped by year, because a year that returns after another year
						// starts a second row.
						if (!(firstBool)) {
							if (yrS.equals(lastYrS)) { 
								curryrcntrI += 1;
								int tmprowI = 0;
								while (tmprowI < creditsV.size()) {
									colsV = new Vector(1,1); colsV = (Vector)creditsV.elementAt(tmprowI);
									String tmpyrS = colsV.elementAt(0).toString();
									if (tmpyrS == null) { tmpyrS = ""; } 
									tmpyrS = tmpyrS.trim();
									String tmpcrS = colsV.elementAt(1).toString();
									if (tmpcrS == null) { tmpcrS = ""; } 
									tmpcrS = tmpcrS.trim();
									float tmpcrF = Float.parseFloat(tmpcrS);
									if (!(tmpyrS.equals("")) && tmpyrS.equals(yrS)) {
										coCreditF += tmpcrF;
										try {
											creditS = Float.toString(coCreditF);
										} catch(Exception convfltex1) { System.out.println("exception convfltex1 is:  " + convfltex1); creditS = ""; }
										if (creditS == null) { creditS = ""; } 
										creditS = creditS.trim();
										if (creditS.equals("")) {
											creditS = "0.00";
										}
										colsV = new Vector (1,1);
										colsV.addElement(yrS);
										colsV.addElement(creditS);
										creditsV.setElementAt(colsV, tmprowI);
										break;
									}
									tmprowI += 1;
								}
							}
							else {
								curryrcntrI = 1;
								try {
									creditS = Float.toString(coCreditF);
								} catch(Exception convfltex2) { System.out.println("exception convfltex2 is:  " + convfltex2); creditS = ""; }
								if (creditS == null) { creditS = ""; } 
								creditS = creditS.trim();
								if (creditS.equals("")) {
									creditS = "0.00";
								}
								colsV.addElement(yrS);
								colsV.addElement(creditS);
								creditsV.addElement(colsV);
							}
						}
						else {
							firstBool = false; curryrcntrI += 1; 
							try {
								creditS = Float.toString(coCreditF);
							} catch(Exception convfltex1) { System.out.println("exception convfltex1 is:  " + convfltex1); creditS = ""; }
							if (creditS == null) { creditS = ""; } 
							creditS = creditS.trim();
							if (creditS.equals("")) {
								creditS = "0.00";
							}
							colsV.addElement(yrS);
							colsV.addElement(creditS);
							creditsV.addElement(colsV);
						}
					}
					lastYrS = yrS; lastcoCreditF = savecoCreditF;
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return creditsV;
	}
	private float computecrscreditfloatval(String schedCourseNameS, String schedGdS, String sectionS, String halfYrS, HashMap coursesHM, String schoolS) {
		float newtmpcrF = 0;
		try {
			schedCourseNameS = (schedCourseNameS == null ? "" : schedCourseNameS.trim());
			schedGdS = (schedGdS == null ? "" : schedGdS.trim());
			sectionS = (sectionS == null ? "" : sectionS.trim());
			halfYrS = (halfYrS == null ? "" : halfYrS.trim());
			schoolS = (schoolS == null ? "" : schoolS.trim());
			
			if (schedCourseNameS.equals("") || schedGdS.equals("")) {
				return newtmpcrF;
			}
			
			// course info holds credit and number of semesters; fall back to school "700"
			String outcrS = ""; String numsemeS = "";
			try {
				Vector infoV = new Vector(1,1);
				// The key is grade + course + school. School "700" is the fallback when the school
				// has no entry.
				if (coursesHM.containsKey(schedGdS+schedCourseNameS+schoolS)) {
					infoV = (Vector)coursesHM.get(schedGdS+schedCourseNameS+schoolS);
				}
				else if (coursesHM.containsKey(schedGdS+schedCourseNameS+"700")) {
					infoV = (Vector)coursesHM.get(schedGdS+schedCourseNameS+"700");
				}
				if (infoV == null) {
					infoV = new Vector(1,1);
				}
				if (infoV.size() > 0) {
					outcrS = TalveLio.misc.StringUtil.scrub((String)infoV.elementAt(0));
					// If the vector holds only a credit, this line throws after outcrS is set. The
					// credit then stands, and the semester count falls back to the default below.
					numsemeS = TalveLio.misc.StringUtil.scrub((String)infoV.elementAt(1));
				}
			}
			catch(Exception gethminfo) {				gethminfo.printStackTrace();			}
			
			if (outcrS.equals("")) {
				outcrS = "0.00";
			}
			float tmpcrF = 0;
			try {
				tmpcrF = Float.valueOf(outcrS);
			} catch(Exception chkconvcrfltex2) {
				chkconvcrfltex2.printStackTrace();
				tmpcrF = 0;
			}
			// A missing, unparsable or non-positive credit yields 0.
			if (tmpcrF <= 0) {
				return 0;
			}
			try {
				newtmpcrF = tmpcrF;
				// A scheduled section earns one term's share, so 1.00 credit over 2 semesters
				// gives 0.50. With no semester count, a credit of 1 or more counts as 2 semesters
				// and less counts as 1. Without a section, a half-year course earns half.
				if (!(sectionS.equals(""))) {
					int numsemI = 0;
					if (!(numsemeS.equals(""))) {
						numsemI = Integer.parseInt(numsemeS);
					}
					else 	if (tmpcrF >= 1) { numsemI = 2; } else { numsemI = 1; }
					newtmpcrF = tmpcrF/numsemI; 
				} else if (!halfYrS.equals("")) {
					newtmpcrF = tmpcrF * 0.5F;
				}
			} catch(Exception computesemehalfyrcr) {
				System.out.println("in method 'computecrscreditfloatval', exception computesemehalfyrcr is:  " + computesemehalfyrcr.toString());
				computesemehalfyrcr.printStackTrace();
			}
		} catch(Exception computehlfyrcr) {
			System.out.println("in method 'computecrscreditfloatval', exception computehlfyrcr is:  " + computehlfyrcr.toString());
			computehlfyrcr.printStackTrace();
		}
		return newtmpcrF;	 
	}

	/**
	 * Pads or cuts the trimmed value to exactly lenI characters. With right true the padding goes
	 * on the right, so ("AB", 4, true) gives "AB  ".
	 */
	private String fixFieldLen(String valS, int lenI, boolean right) throws Exception {
		String returnStrS = "";
		try  {
			valS = (valS == null ? "" : valS.trim());
			returnStrS = valS;
			if (returnStrS.length() != lenI) {
				if (returnStrS.length() < lenI) {
					do {
						if (right) {
							returnStrS = returnStrS + " ";
						}
						else {
							returnStrS = " " + returnStrS;
						}
					} while (returnStrS.length() < lenI);
				}
				else {
					try {
						returnStrS = returnStrS.substring(0,lenI);
					} catch(Exception extValEx) {
						System.out.println("in 'fixFieldLen', exception extValEx is:  " + extValEx);
						System.out.println("valS was:  " + valS + ", lenI was:  " + lenI);
						returnStrS = "";
						// The do-while always adds at least one space, so this path never returns
						// an empty string.
						do {
							returnStrS = returnStrS + " ";
						} while (returnStrS.length() < lenI);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			do {
				returnStrS = returnStrS + " ";
			} while (returnStrS.length() < lenI);
		}
		return returnStrS;
	}

	private String formatFloatForOutput(float myFloatF) throws Exception {
		String outAmtS = "";
		try {
			outAmtS += myFloatF;
		} catch(Exception e) {	e.printStackTrace();	return "0.00";	}
		try {
			int decLocI = outAmtS.indexOf(".");
			if (decLocI < 0) {
				outAmtS += ".00";
			}
			else {
				String remS = "";
				try {
					// Two decimals are kept by cutting, not rounding: 1.666 gives "1.66" and 0.5
					// gives "0.50".
					remS = outAmtS.substring((decLocI+1), (decLocI+3));
				}
				catch(Exception rEx) {
					try {
						remS = outAmtS.substring((decLocI+1), (decLocI+2));
					}
					catch(Exception rEx2) {
						remS = "00";
					}
				}
				remS = (remS == null ? "" : remS.trim());
				if (remS.length() < 2) {
					do {
						remS += "0";
					} while (remS.length() < 2);
				}
				outAmtS = outAmtS.substring(0,(decLocI+1)) + remS;
			}
		} catch(Exception formatDayAllEx) { return "0.00"; }
		if (outAmtS == null) { outAmtS = "0.00"; } outAmtS = outAmtS.trim();
		// The result is left-padded with zeros to at least four characters.
		if (outAmtS.length() < 4) {
			do {
				outAmtS = "0" + outAmtS;
			} while (outAmtS.length() < 4);
		}
		return outAmtS;
	}
	
	/**
	 * The vector is filled with empty strings so cells can be set by column index.
	 */
	private Vector initreqinsVector(int vectorsizeI) {
		Vector retV = new Vector(vectorsizeI,1);
		try {
			for (int vI=0; vI < vectorsizeI; vI++) {
				retV.addElement("");
			}
		} catch(Exception initvec) {
			initvec.printStackTrace();
		}
		return retV;
	}
	/**
	 * Returns [new-group flag "true"/"false", ecoursesV, counter, current row]. ecoursesV is
	 * changed in place.
	 */
	private Vector testelectrow(String grpS, String lastTgroupS, 
				int crscredCntrI, Vector incoursesV, int loopcntrI, Vector insV, Vector ecoursesV, Vector eHeadsV)
	{
		Vector returnV = new Vector(1,1);
		returnV.addElement("false");
		returnV.addElement(ecoursesV);
		returnV.addElement((int)crscredCntrI);
		returnV.addElement(insV);
		boolean showgrpBool = false;
		try {
			if (!(grpS.equals(lastTgroupS)) || crscredCntrI > 4 || loopcntrI == (incoursesV.size() - 1)) {
				// The current row is added to ecoursesV when the group changes after the first
				// course, or when the counter passes 4.
				if (! (grpS.equals(lastTgroupS)) && loopcntrI > 0 || crscredCntrI > 4) {
					ecoursesV.add(insV);
					returnV.setElementAt(ecoursesV, 1);
				}
				// A fresh blank row, one cell per heading, starts with the counter at 1. This does
				// not happen on the last course unless the counter has passed 4.
				if (loopcntrI < (incoursesV.size() - 1) || crscredCntrI > 4) {
					insV = initreqinsVector(eHeadsV.size());
					returnV.setElementAt(1, 2);
				}
				returnV.setElementAt(insV, 3);
				if (! (grpS.equals(lastTgroupS))) {
					returnV.setElementAt("true", 0);
				}
			}
		} catch(Exception trow) {
			trow.printStackTrace();
		}
		return returnV;
	}
	
	/**
	 * Accepts a comma list of bare or quoted years. Matching outer quotes are dropped and doubled
	 * single quotes become one, so "'A','B'" and "A,B" give the same list.
	 */
	private Vector splitYearList(String yearlistS) {
		Vector yearsV = new Vector(1,1);
		if (yearlistS == null) { return yearsV; }
		StringTokenizer ytok = new StringTokenizer(yearlistS, ",");
		while (ytok.hasMoreTokens()) {
			String yS = ytok.nextToken().trim();
			if (yS.length() >= 2 && ((yS.startsWith("'") && yS.endsWith("'")) || (yS.startsWith("\"") && yS.endsWith("\"")))) {
				yS = yS.substring(1, yS.length() - 1).replace("''", "'");
			}
			yearsV.addElement(yS);
		}
		return yearsV;
	}

	/**
	 * Gives one marker per year, e.g. 3 gives "?,?,?".
	 */
	private String yearPlaceholders(int countI) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < countI; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}
	
	/**
	 * A null value is returned unchanged.
	 */
	private String truncate(String valueS, int maxlenI) {
		String retvalS = valueS;
			try {
				if (retvalS != null && retvalS.length() > maxlenI) {
					retvalS = retvalS.substring(0, maxlenI);
				}
			} catch (Exception e) {	e.printStackTrace();	}
		return retvalS;
	}
	
	/**
	 * Reads the number after the first "(" up to "cr", as in "BIO (1.00 cr)". No "(" or an
	 * unparsable number gives "0.00".
	 */
	private String getAltCredit(String inaltcrsS) {
		String oaltcredS = "0";
		try {
			if (inaltcrsS.contains("(")) {
				oaltcredS = inaltcrsS.substring(inaltcrsS.indexOf("(") + 1);
				if (oaltcredS.contains("cr"))
				{
					oaltcredS = oaltcredS.substring(0, oaltcredS.indexOf("cr"));
				}
				oaltcredS = (oaltcredS == null ? "" : oaltcredS.trim());
			}
			float coCreditF = 0;
			try {
				coCreditF = Float.parseFloat(oaltcredS);
			} catch (Exception e) {}
			oaltcredS = formatFloatForOutput(coCreditF);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		oaltcredS = (oaltcredS == null ? "" : oaltcredS.trim());
		return oaltcredS;
	}
}
