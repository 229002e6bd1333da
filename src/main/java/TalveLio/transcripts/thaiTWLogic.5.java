package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.courseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRow;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.courseRecordUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

public class thaiTWLogic {
	/**
	 * This is kept across calls. Once it is set, the "country" entry of hm is no longer read at
	 * line 101.
	 */
	private static String country = "";
	/**
	 * This is rebuilt at the start of every call.
	 */
	private static TreeMap transOrderedRecs = null;

	// ------------------------------------------------
	// createThaiRow()
	// combines the semester and final transcript records
	// of one course into a single transcript row
	// ------------------------------------------------
	public static PamsData createThaiRow(secAdd sa, PCLDataLink dlink, ArrayList<transcriptRecord> trRecs,
			ArrayList<transcriptRecord> grRecs, HashMap hm) {
		miscLogFile.log(sa.getUserName(), _Class(), "<createThaiRow> hm: " + hm.toString());
		PamsData rowRecords = new PamsData();
		PamsData trRowRecords = new PamsData();
		boolean useLongName = true;
		String courseLang = "th";
		try {
			// A missing key throws and gives false, but TH users always get long names.
			useLongName = Boolean.valueOf(hm.get("useLongName").toString());
		} catch (Exception e) {
			useLongName = false;
		}
		if (sa.getCountry().equalsIgnoreCase("TH")) {
			useLongName = true;
			country = "TH";
		}
		try {
			// A failed cast falls back by country. An empty value is handled by the check below
			// with the same rule.
			courseLang = (String) hm.get("reclangcodeS");
		} catch (Exception e) {
			if (sa.getCountry().equalsIgnoreCase("TH")) {
				courseLang = "th";
			} else {
				courseLang = "en";
			}
		}
		if (StringUtil.scrub(courseLang).equals("")) {
			if (sa.getCountry().equalsIgnoreCase("TH")) {
				courseLang = "th";
			} else {
				courseLang = "en";
			}
		}
		miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> useLongName: " + useLongName);
		miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> courseLang: " + courseLang);
		getCourseTypes(dlink);
		transOrderedRecs = new TreeMap();
		try {
			Vector recs = new Vector();
			Vector transcript = new Vector();
			courseRecordUtil coUtil = new courseRecordUtil();
			String langType = "";
			boolean showCurrentSched = false;
			double totalCuE = 0.0;
			double totalCuP = 0.0;
			boolean disableErrorCH = false;
			boolean hideZeroCred = false;
			boolean stCourseDesc = false;
			boolean chkStar = false;
			// The default true keeps rows without a final. When false, such rows are dropped at
			// line 348.
			boolean noFinal = true;
			boolean finOnly = false;
			boolean showF = true;
			String school;
			try {
				school = StringUtil.scrub((String) hm.get("stuSchool"));
			} catch (Exception e) {
				try {
					school = StringUtil.scrub((String) hm.get("school"));
				} catch (Exception es) {
					school = "";
					es.printStackTrace();
				}
			}
			try {
				langType = StringUtil.scrub((String) hm.get("langType"));
			} catch (Exception e) {
				langType = "";
			}
			// A TH user with langType English gets English course names even when reclangcodeS is
			// set.
			if (sa.getCountry().equalsIgnoreCase("TH") && langType.equals("English")) {
				courseLang = "en";
			}
			try {
				if (country.equals("")) {
					country = StringUtil.scrub((String) hm.get("country"));
					if (country.equals("")) {
						country = "TH";
					}
				}
			} catch (Exception e) {
				country = "US";
			}
			String transType;
			try {
				transType = StringUtil.scrub((String) hm.get("transType"));
			} catch (Exception e) {
				transType = "";
			}
			String district;
			try {
				district = StringUtil.scrub((String) hm.get("district"));
			} catch (Exception e) {
				district = "";
			}
			String grade;
			try {
				// The parse only validates the value, so a non-numeric grade becomes "".
				grade = StringUtil.scrub((String) hm.get("grade"));
				Integer.parseInt(StringUtil.scrub((String) hm.get("grade")));
			} catch (Exception e) {
				int gradelvl = 0;
				grade = "";
			}
			String year;
			try {
				year = StringUtil.scrub((String) hm.get("year"));
			} catch (Exception e) {
				year = "";
			}
			String sidno;
			try {
				sidno = StringUtil.scrub((String) hm.get("sidno"));
			} catch (Exception e) {
				sidno = "";
			}
			try {
				showCurrentSched = Boolean.valueOf(hm.get("showCurYear").toString());
			} catch (Exception e) {
			}
			try {
				disableErrorCH = Boolean.valueOf(hm.get("disableError").toString());
			} catch (Exception e) {
			}
			try {
				stCourseDesc = Boolean.valueOf(hm.get("stCourseDesc").toString());
			} catch (Exception e) {
			}
			try {
				hideZeroCred = Boolean.valueOf(hm.get("hideZeroCred").toString());
			} catch (Exception e) {
			}
			try {
				chkStar = Boolean.valueOf(hm.get("printAst").toString());
			} catch (Exception e) {
			}
			try {
				noFinal = Boolean.valueOf(hm.get("noFinal").toString());
			} catch (Exception e) {
			}
			try {
				finOnly = Boolean.valueOf(hm.get("finOnly").toString());
			} catch (Exception e) {
			}
			try {
				showF = Boolean.valueOf(hm.get("showF").toString());
			} catch (Exception e) {
			}
			HashMap allSchools = getAllSchools(sa, dlink, district, year);
			Vector spinfo = getSchoolName(sa, dlink, district, school, year);
			boolean allowPartial = allowPartial(sa, dlink, year, district, school, grade);
			hm.put("allowPartial", allowPartial);
			recs.addAll(trRecs);
			recs.addAll(grRecs);
			int gradeColumn = 3;
			int markColumn = 4;
			int replaceColumn = 6;
			int yearColumn = 5;
			int recColumn = 23;
			Vector trRecHead = new Vector();
			trRecHead.add("group");
			trRecHead.add("course");
			trRecHead.add("courseuuid");
			trRecHead.add("S1n");
			trRecHead.add("S1a");
			trRecHead.add("S1year");
			trRecHead.add("S1Replaced");
			trRecHead.add("S2n");
			trRecHead.add("S2a");
			trRecHead.add("S2year");
			trRecHead.add("S2Replaced");
			trRecHead.add("FinalN");
			trRecHead.add("FinalA");
			trRecHead.add("FinalYear");
			trRecHead.add("FinalReplaced");
			trRecHead.add("CP");
			trRecHead.add("CE");
			trRecHead.add("honors");
			trRecHead.add("currGrade");
			trRecHead.add("blank");
			trRecHead.add("stateCode");
			trRecHead.add("gradeSource");
			trRecHead.add("posErrors");
			trRecHead.add("S1Recnum");
			trRecHead.add("S2Recnum");
			trRecHead.add("FRecnum");
			rowRecords.set_HEADER(trRecHead);
			Vector blankRow = new Vector();
			for (int n = 0; n < trRecHead.size(); n++) {
				blankRow.add("");
			}
			for (int i = 0; i < recs.size(); i++) {
				boolean s1IsSet = false;
				boolean s2IsSet = false;
				boolean fin1IsSet = false;
				transcriptRecord recOne = null;
				transcriptRecord recTwo = null;
				transcriptRecord recThree = null;
				transcriptRecord currRec = (transcriptRecord) recs.elementAt(i);
				// When showF is false, records with an F mark are skipped here as row starters.
				// The inner loop does not check marks, so F records can still join a row through
				// matching.
				if (showF || !currRec.getTrmark().toUpperCase().contains("F")) {
					if (currRec.isGradeRec() && DEBUG()) {
						System.out.println("isGradeRec: " + currRec.getTrcorlocal());
					}
					if (!currRec.isUsed()) {
						if (currRec.getTrrecperiod().trim().equals("1") && currRec.getTrrectype().trim().equals("S")) {
							recOne = currRec;
							currRec.setUsed(true);
							s1IsSet = true;
						} else if (currRec.getTrrecperiod().trim().equals("2")
								&& currRec.getTrrectype().trim().equals("S")) {
							recTwo = currRec;
							currRec.setUsed(true);
							s2IsSet = true;
						} else if (currRec.getTrrectype().trim().equals("F")) {
							recThree = currRec;
							currRec.setUsed(true);
							fin1IsSet = true;
						}
						// collect the other records of the same course and school year
						for (int j = 0; j < recs.size(); j++) {
							transcriptRecord compareRec = (transcriptRecord) recs.elementAt(j);
							if (compareRec.getTrcorlocal().trim().equals("CIVICS (R)")
									&& currRec.getTrcorlocal().equals("CIVICS (R)")) {
								int i1 = 1;
							}
							// A record joins the current row only if it is still unused, has the
							// same local course name and school year, and is of the same kind
							// (grade record or transcript record). The first match for each slot
							// wins, and later duplicates stay unused for their own rows.
							if (!compareRec.isUsed() && currRec.getTrcorlocal().equals(compareRec.getTrcorlocal())
									&& currRec.getTrschyear().equals(compareRec.getTrschyear())
									&& currRec.isGradeRec() == compareRec.isGradeRec()) {
								if (compareRec.getTrrecperiod().trim().equals("1")
										&& compareRec.getTrrectype().trim().equals("S") && !s1IsSet) {
									recOne = compareRec;
									compareRec.setUsed(true);
									s1IsSet = true;
								} else if (compareRec.getTrrecperiod().trim().equals("2")
										&& compareRec.getTrrectype().trim().equals("S") && !s2IsSet) {
									recTwo = compareRec;
									compareRec.setUsed(true);
									s2IsSet = true;
								} else if (compareRec.getTrrectype().trim().equals("F") && !fin1IsSet) {
									recThree = compareRec;
									compareRec.setUsed(true);
									fin1IsSet = true;
								}
							}
						}
						// Later assignments overwrite earlier ones, so the section comes from
						// semester one if present, else semester two, else the final.
						String section = "";
						if (recThree != null) {
							section = recThree.getTrcorcode().trim();
						}
						if (recTwo != null) {
							section = recTwo.getTrcorcode().trim();
						}
						if (recOne != null) {
							section = recOne.getTrcorcode().trim();
						}
						hm.put("remoteSite", getResourceRemoteSite(dlink, section, hm));
						transcriptRow trRow = null;
						trRow = new transcriptRow(recOne, recTwo, recThree, hm);
						trRow.setSchools(allSchools);
						String courseName = trRow.getCourseName();
						int grdLvl = 0;
						if (trRow != null) {
							try {
								grdLvl = Integer.parseInt(trRow.getGradeLvl());
							} catch (NumberFormatException nfe) {
								grdLvl = 0;
							}
						}
						scCourseRecord scCourseRec = new scCourseRecord(dlink.getConnection(), district, school, grdLvl,
								courseName, true);
						coUtil.getCourseRecords(scCourseRec.getCoRecsPD());
						int CuPIndex = 15;
						int CuEIndex = 16;
						// When no course record is found, a default with 1 credit and 2 semesters
						// is used. The one-semester pruning below then never applies.
						try {
							trRow.setCoRec((courseRecord) coUtil.getCourseRecordArray().get(0));
						} catch (Exception e) {
							// no course record found, use a default one
							courseRecord defaultCourseRec = new courseRecord();
							defaultCourseRec.setCocredit("1");
							defaultCourseRec.setCogroup("0");
							defaultCourseRec.setCocorcode("999999");
							defaultCourseRec.setCosemesters("2");
							trRow.setBlankCoRec(defaultCourseRec);
						}
						if (useLongName) {
							trRow.setCourseLongName(getCourseLongName(sa, dlink, district, school, courseName,
									trRow.getCourseUuid(), courseLang));
						}
						// one semester course: drop the semester that duplicates the final grade
						if (trRow.getCoRec().getCosemesters().equals("1") && trRow.getSemOne() != null
								&& trRow.getSemTwo() != null && trRow.getFinalRec() != null) {
							if (trRow.getFinalRec().getTrgpny().trim().equals(trRow.getSemOne().getTrgpny().trim())) {
								if (!trRow.getFinalRec().getTrgpny().trim().equals("")
										&& !trRow.getSemOne().getTrgpny().trim().equals("")) {
									trRow.getSemTwo().setUsed(false);
									trRow.setSemTwo(null);
								}
							} else if (trRow.getFinalRec().getTrgpny().trim()
									.equals(trRow.getSemTwo().getTrgpny().trim())
									&& !trRow.getFinalRec().getTrgpny().trim().equals("")
									&& !trRow.getSemTwo().getTrgpny().trim().equals("")) {
								trRow.getSemOne().setUsed(false);
								trRow.setSemOne(null);
							}
						}
						trRow.setCredits();
						scCourseRec = null;
						Vector tranRow = null;
						// earned credits may not exceed possible credits
						if ((!trRow.calculateCuE().equals("") ? Double.parseDouble(trRow.calculateCuE()) : 0.0)
								> (!trRow.calculateCuP().equals("") ? Double.parseDouble(trRow.calculateCuP()) : 0.0)) {
							trRow.CuE = trRow.calculateCuP();
						}
						if (finOnly && recThree != null) {
							trRow.setFinOnlyMode();
						}
						transcript.add(trRow);
						try {
							boolean addRow = true;
							// An empty or non-numeric CuE throws here. The outer catch then skips
							// the row and its credit totals, although trRow is already in
							// transcript.
							if (hideZeroCred && !(Float.parseFloat(trRow.getCuE()) > 0.0F)) {
								addRow = false;
							}
							if (!noFinal && trRow.getFinalRec() == null) {
								addRow = false;
							}
							// F marks that arrived through matching are blanked on semester
							// records. A failing final mark drops the whole row below.
							if (!showF && trRow.getSemOne() != null
									&& trRow.getSemOne().getTrmark().toUpperCase().contains("F")) {
								trRow.getSemOne().setTrmark("");
							}
							if (!showF && trRow.getSemTwo() != null
									&& trRow.getSemTwo().getTrmark().toUpperCase().contains("F")) {
								trRow.getSemTwo().setTrmark("");
							}
							if (!showF && trRow.getFinalRec() != null
									&& trRow.getFinalRec().getTrmark().toUpperCase().contains("F")) {
								addRow = false;
							}
							// 99 is the default, so an unparseable grade is never treated as below
							// 9 and is never filtered by the rule below.
							int grLevel = 99;
							try {
								grLevel = Integer.parseInt(currRec.getTrgrade());
							} catch (Exception e) {
							}
							String honorVals = "";
							if (trRow.getSemOne() != null) {
								honorVals = honorVals + trRow.getSemOne().getTrcomm();
							}
							if (trRow.getSemTwo() != null) {
								honorVals = honorVals + trRow.getSemTwo().getTrcomm();
							}
							if (trRow.getFinalRec() != null) {
								honorVals = honorVals + trRow.getFinalRec().getTrcomm();
							}
							if (trRow.getCoRec() != null) {
								honorVals = honorVals + trRow.getCoRec().getCocomm();
							}
							// below grade 9 only courses flagged with P or F are shown
							if (grLevel < 9 && !honorVals.toUpperCase().contains("P")
									&& !honorVals.toUpperCase().contains("F")) {
								addRow = false;
							}
							tranRow = trRow.getTranscriptRow();
							if (tranRow != null && addRow) {
								rowRecords.addRow(tranRow);
								transcriptRecord transrec = null;
								transcriptRecord Semester1rec = null;
								transcriptRecord Semester2rec = null;
								try {
									try {
										Semester1rec = trRow.getSemOne();
										Semester2rec = trRow.getSemTwo();
										transcriptRecord Finalrec = trRow.getFinalRec();
										if (Semester1rec != null) {
											transrec = Semester1rec;
										} else if (Semester2rec != null) {
											transrec = Semester2rec;
										} else {
											transrec = Finalrec;
										}
									} catch (Exception e) {
									}
									String tryear = "";
									String trrectype = "";
									String trrecperiod = "";
									String coursetype = "";
									String trgrade = "";
									String group = "";
									String coursegroup = "";
									if (transrec != null) {
										courseRecord courserec = trRow.getCoRec();
										group = StringUtil.scrub(trRow.getGroup());
										tryear = StringUtil.scrub(transrec.getTrschyear());
										trrectype = StringUtil.scrub(transrec.getTrrectype());
										// The final type F becomes lowercase f in the sort key.
										// TreeMap orders strings by char code, so within one year
										// and period an "S" row (83) sorts before an "f" row
										// (102).
										if (trrectype.contains("F")) {
											trrectype = trrectype.replace("F", "f");
										}
										trrecperiod = StringUtil.scrub(transrec.getTrrecperiod());
										coursetype = StringUtil.scrub(courserec.getCotype());
										coursegroup = StringUtil.scrub(courserec.getCogroup());
										trgrade = StringUtil.scrub(transrec.getTrgrade());
									}
									// The row year is taken from FinalYear (column 13), then
									// S1year (5), then S2year (9), in header order.
									String coursename = StringUtil.scrub((String) tranRow.elementAt(1));
									String trrowyr = StringUtil.scrub((String) tranRow.elementAt(13));
									if (trrowyr.equals("")) {
										trrowyr = StringUtil.scrub((String) tranRow.elementAt(5));
										if (trrowyr.equals("")) {
											trrowyr = StringUtil.scrub((String) tranRow.elementAt(9));
										}
									}
									if (!langType.equals("English")) {
										try {
											// When langType is not English, column 20 (stateCode
											// in the header) is overwritten with the local course
											// name.
											tranRow.setElementAt(StringUtil.scrub(transrec.getTrcorlocal()), 20);
										} catch (Exception e) {
										}
									}
									// sort key: year, record type/period, course type, group and name
									if (!transType.contains("01 Primary") && !transType.equals("01")) {
										// The loop index i is part of the key so that two rows
										// with otherwise equal fields don't overwrite each other
										// in the TreeMap. Primary transcript types leave out
										// record type and period, so semester and final rows order
										// by course type, group and name only.
										transOrderedRecs.put(trrowyr + "$" + trrectype + "-" + trrecperiod + "%"
												+ coursetype + "+" + coursegroup + "*" + coursename + i + "#" + trgrade
												+ "=" + group, tranRow);
									} else {
										transOrderedRecs.put(trrowyr + "$" + "-" + "%" + coursetype + "+" + coursegroup
												+ "*" + coursename + i + "#" + trgrade + "=" + group, tranRow);
									}
									// When a row holds both semesters, the same tranRow is stored
									// a second time under a key built from the semester-two
									// record. That key differs from the first in type, period and
									// grade.
									if (Semester1rec != null && Semester2rec != null) {
										transrec = Semester2rec;
										tryear = StringUtil.scrub(transrec.getTrschyear());
										trrectype = StringUtil.scrub(transrec.getTrrectype());
										trgrade = StringUtil.scrub(transrec.getTrgrade());
										if (trrectype.contains("F")) {
											trrectype = trrectype.replace("F", "f");
										}
										trrecperiod = StringUtil.scrub(transrec.getTrrecperiod());
										courseRecord courserec = trRow.getCoRec();
										coursetype = StringUtil.scrub(courserec.getCotype());
										coursegroup = StringUtil.scrub(courserec.getCogroup());
										if (useLongName) {
											coursename = trRow.getCourseName();
										} else {
											coursename = StringUtil.scrub((String) tranRow.elementAt(1));
										}
										// Unlike the first key, this fallback skips S1year (column
										// 5) and goes straight to S2year (column 9).
										trrowyr = StringUtil.scrub((String) tranRow.elementAt(13));
										if (trrowyr.equals("")) {
											trrowyr = StringUtil.scrub((String) tranRow.elementAt(9));
										}
										if (!langType.equals("English")) {
											try {
												tranRow.setElementAt(StringUtil.scrub(transrec.getTrcorlocal()), 20);
											} catch (Exception e) {
											}
										}
										if (!transType.contains("01 Primary") && !transType.equals("01")) {
											transOrderedRecs.put(trrowyr + "$" + trrectype + "-" + trrecperiod + "%"
													+ coursetype + "+" + coursegroup + "*" + coursename + i + "#"
													+ trgrade + "=" + group, tranRow);
										} else {
											transOrderedRecs.put(trrowyr + "$" + "-" + "%" + coursetype + "+"
													+ coursegroup + "*" + coursename + i + "#" + trgrade + "=" + group,
													tranRow);
										}
									}
								} catch (Exception etr) {
									miscLogFile.log("", _Class(),
											"<createThaiRow>  error: " + etr.getMessage() + "  " + etr.getCause());
									etr.printStackTrace();
								}
							}
							// Totals count only rows that were added. Values that don't parse as
							// numbers add nothing.
							if (tranRow != null && addRow) {
								try {
									totalCuP += Double.parseDouble(tranRow.elementAt(CuPIndex).toString());
								} catch (Exception e) {
								}
							}
							if (tranRow != null && addRow) {
								try {
									totalCuE += Double.parseDouble(tranRow.elementAt(CuEIndex).toString());
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {
							miscLogFile.logStackTrace(sa.getUserName(), _Class(),
									"Error: createThaiRow() " + e.getMessage(), e.getStackTrace());
						}
					}
				}
			}
			// This runs before the blank row is inserted at index 0, and index 0 is skipped.
			if (!disableErrorCH) {
				try {
					for (int i = 1; i < rowRecords.getRowCount(); i++) {
						transcriptRow trRow = (transcriptRow) transcript.elementAt(i);
						if (trRow != null) {
							errorCheck(sa, trRow, transcript, i, rowRecords);
						}
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createThaiRow()", e.getStackTrace());
				}
			}
			// The same blankRow instance is placed at index 0 of both rowRecords and trRowRecords.
			rowRecords.get_ROWS().add(0, blankRow);
			Vector totalCredits = new Vector();
			// The totals row holds possible credits, earned credits and the school info. It is
			// appended after ordering, so it is always the last row.
			totalCredits.add("" + totalCuP);
			totalCredits.add("" + totalCuE);
			totalCredits.add(spinfo);
			trRowRecords.get_ROWS().add(0, blankRow);
			alphaOrder(rowRecords);
			Vector orderedRows = orderRows(rowRecords.get_ROWS());
			if (showCurrentSched) {
				// append the courses of the current schedule
				PreparedStatement schedStmt = null;
				ResultSet rs = null;
				try {
					String sql = "select distinct sccor from schedprd where scdistrict=?";
					// For school "700" the school filter is left out and the query covers every
					// school of the district. paramIndex keeps the placeholders in step with the
					// query.
					if (!school.equals("700")) {
						sql = sql + " and scschool=?";
					}
					sql = sql + " and scyear=? and scsidno=? and  not (scgrdprd is null or scgrdprd='') order by sccor";
					if (schedStmt == null) {
						schedStmt = dlink.prepareStatement(sql, false);
					}
					int paramIndex = 1;
					schedStmt.setString(paramIndex++, district);
					if (!school.equals("700")) {
						schedStmt.setString(paramIndex++, school);
					}
					schedStmt.setString(paramIndex++, year);
					schedStmt.setString(paramIndex, sidno);
					rs = schedStmt.executeQuery();
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					while (rs.next()) {
						Vector v = new Vector();
						v.add("C");
						for (int i = 0; i < numCol; i++) {
							String st = rs.getString(i + 1);
							st = st == null ? "" : st.trim();
							v.add(st);
						}
						// Each schedule row is the "C" marker, one value per column, then header
						// size minus 2 empties. With one column that gives 1 + 1 + 24 = 26
						// entries, the width of the header.
						for (int index = 0; index < trRecHead.size() - 2; index++) {
							v.add("");
						}
						orderedRows.add(v);
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createThaiRow()", e.getStackTrace());
				}
			}
			if (stCourseDesc) {
				getCoursesStateDes(sa, dlink, orderedRows, district);
			}
			// The star check runs only together with state course descriptions.
			if (chkStar && stCourseDesc) {
				checkStar(sa, dlink, orderedRows, district);
			}
			rowRecords.get_ROWS().clear();
			rowRecords.get_ROWS().addAll(orderedRows);
			try {
				rowRecords.addRow(totalCredits);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createThaiRow()", e.getStackTrace());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowRecords;
	}
}
