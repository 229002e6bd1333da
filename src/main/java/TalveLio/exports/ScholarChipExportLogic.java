/*
 * Runs a scheduled export that writes tab-delimited text files of one district's students, staff,
 * class schedules, class rosters, class-teacher links and contacts into a folder named in the
 * district's web options. makeCalls sends the "startCron" request to startCron, which reads the
 * options (an export path is required, a school list is optional and otherwise built from the
 * sponsor table) and then runs the export passes in a fixed order. The student/staff pass returns
 * "id^school" keys and a staff name map that later passes use as filters, and the class schedule
 * pass returns "staff^school^section" keys that only the class-teacher pass reads, so that order
 * must be kept. Every pass builds rows against a column list from getHeader and hands them to
 * exportVector; failures are printed and the next pass still runs.
 */
package TalveLio.exports;

import TalveLio.auto.Switches;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Declares no fields, so nothing carries over between calls; every method works only on its
 * arguments and the data link passed in.
 */
public class ScholarChipExportLogic {

	/**
	 * Dispatches on the "methodCall" entry; a missing, null or unknown value returns a new data
	 * object without touching the database. A non-String value under that key fails the cast and
	 * the exception propagates to the caller.
	 */
	public PamsData makeCalls(HashMap param, PCLDataLink dlink) throws Exception {

		PamsData pd = new PamsData();
		System.out.println("INSIDE OF ScholarChipExportLogic - version:  08.02.16.1");
		String methodCallS = "";
		if (param.containsKey("methodCall")) {
			methodCallS = (String) param.get("methodCall");
		}
		if (methodCallS == null) {
			methodCallS = "";
		}
		// Trimming lets a padded value such as " startCron " still match the dispatch test below.
		methodCallS = methodCallS.trim();

		if (methodCallS.equals("startCron")) {
			pd = startCron(param, dlink);
		}

		return pd;
	}// end of makeCalls method

	/**
	 * Each step sits in its own try block, so a failing file is printed and the later files are
	 * still attempted. The returned object is created here and never filled, whether the run exits
	 * early or completes.
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink indlink) {
		PamsData rPD = new PamsData();

		try {
			PCLDataLink dlink = indlink;
			String yearS = "";
			// The scrubbed district is bound as a query parameter in every export query and in the
			// options lookup.
			String districtS = StringUtil.scrub((String) inHM.get("district"));
			String schinlistS = "";
			String exportpathS = "";

			// If the current year can't be read, yearS stays "" and every later query is run with
			// an empty year.
			try {
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = StringUtil.scrub(gy.getDate());
				gy = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns a map of woparameter to wovalue for this district; an empty map stops the
			// run on the next check, so a district with no option rows produces no files.
			HashMap optsHM = getWebOptionValues(districtS, indlink);
			if (optsHM == null) {
				optsHM = new HashMap();
			}
			if (optsHM.isEmpty() || optsHM.size() < 1)
				return rPD;

			try {
				if (optsHM.containsKey("exportpath")) {
					exportpathS = StringUtil.scrub((String) optsHM.get("exportpath"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The export path is required because exportVector prefixes it straight onto each file
			// name by string concatenation. It therefore needs its own trailing separator:
			// "/data/out/" gives "/data/out/student.txt", while "/data/out" gives
			// "/data/outstudent.txt".
			if (exportpathS.equals("")) {
				return rPD;
			}

			// The per-school loops later strip single quotes and backticks from each token, so a
			// configured list of bare or quoted school numbers is accepted.
			try {
				if (optsHM.containsKey("schoollist")) {
					schinlistS = StringUtil.scrub((String) optsHM.get("schoollist"));
					if (!schinlistS.equals("")) {
						schinlistS = StringUtil.formatCSV(schinlistS);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Used when no list is configured or it scrubbed to empty: the sponsor schools are
			// joined with commas and run through formatCSV, the same step applied to a configured
			// list.
			try {
				if (schinlistS.isEmpty()) {
					Vector schsV = getSchools(yearS, districtS, dlink);
					for (int s = 0; s < schsV.size(); s++) {
						if (!schinlistS.equals("")) {
							schinlistS += ",";
						}
						schinlistS += StringUtil.scrub(schsV.elementAt(s).toString());
					}
					schinlistS = StringUtil.formatCSV(schinlistS);
					schsV = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// These defaults are what later passes receive if the first pass throws. An empty
			// sidnoschV makes the roster and contacts passes skip every row, and an empty
			// addedteasV does the same for both schedule passes.
			Vector sidnoschV = new Vector(1, 1);
			HashMap teanamesHM = new HashMap();
			Vector addedteasV = new Vector(1, 1);
			Vector schteasectsV = new Vector(1, 1);

			try {
				// The returned vector is positional: element 0 holds the student "id^school" keys,
				// element 1 the staff name map keyed by staff id, and element 2 the staff
				// "id^school" keys.
				Vector retinfoV = exportStudentTeacherInformation(yearS, districtS, schinlistS, dlink, exportpathS);
				sidnoschV = (Vector) retinfoV.elementAt(0);
				teanamesHM = (HashMap) retinfoV.elementAt(1);
				addedteasV = (Vector) retinfoV.elementAt(2);
				retinfoV = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Writes classschedule.txt and returns the "staff^school^section" keys it wrote,
				// which exportClassTeacher uses as its only filter.
				schteasectsV = exportClassSchedule("classschedule.txt", yearS, districtS, schinlistS, dlink,
						exportpathS, addedteasV);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Needs both the staff keys, to choose which staff get a row, and the name map, to
				// fill the NAME column.
				exportTeacherSchedule("teacherschedule.txt", yearS, districtS, schinlistS, dlink, exportpathS,
						teanamesHM, addedteasV);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Only students recorded by the first pass for that same school get roster rows.
				exportClassStudent("classstudent.txt", yearS, districtS, schinlistS, dlink, exportpathS, sidnoschV);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Must run after exportClassSchedule, because schteasectsV is empty until that
				// pass fills it.
				exportClassTeacher("classteacher.txt", yearS, districtS, schinlistS, dlink, exportpathS, schteasectsV);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Reuses the same student "id^school" keys as the roster pass, so contacts cover
				// exactly the exported students.
				exportContacts("contacts.txt", yearS, districtS, schinlistS, dlink, exportpathS, sidnoschV);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rPD;
	}

	/**
	 * Runs the same loop twice: c == 0 writes student.txt and c == 1 writes staff.txt, each row
	 * built against its own header. The result vector is assembled outside the main try, so it
	 * always has three elements even when the queries fail.
	 */
	private Vector exportStudentTeacherInformation(String yearS, String distS, String schlistS, PCLDataLink dlink,
			String pathS) {
		Vector hminfoV = new Vector(1, 1);
		Vector sidnoschV = new Vector(1, 1);
		HashMap teanamesHM = new HashMap();
		Vector addedteasV = new Vector(1, 1);
		try {
			// The current moment is the as-of date handed to isInCodeStore for the lunch code
			// lookups.
			Date asofDate = new Date();
			HashMap langdescHM = getLanuageDescriptions();
			HashMap foodHM = null;
			isInCodeStore inLunch = null;
			// Shared by both passes. Students are keyed by id alone, so a student found at two
			// listed schools is written only for the first school visited. Staff are keyed as
			// "id^school", so a staff member appears once for each school.
			Vector usedidsV = new Vector(1, 1);

			Vector rowsV = new Vector(1, 1);
			for (int c = 0; c < 2; c++) {
				String idelementS = "stsidno";
				rowsV = new Vector(1, 1);
				Vector headerV = getHeader("student");
				// Only the student pass loads the food allergy map and the lunch code store;
				// inLunch is reset to null at the end of every iteration, so the staff pass never
				// reads lunch codes.
				if (c == 1) {
					headerV = getHeader("teacher");
					idelementS = "restaffnum";
				} else {
					foodHM = getFoodAlergies(dlink, distS);
					inLunch = new isInCodeStore(asofDate, dlink.getConnection(), distS, "LUNCH", "");
				}

				try {
					// The template holds one "" per header column; every row starts as a clone of
					// it, so any column that is never set is written empty.
					Vector defcolsV = new Vector(1, 1);
					defcolsV.setSize(headerV.size());
					for (int d = 0; d < defcolsV.size(); d++) {
						defcolsV.setElementAt("", d);
					}
					// A student is picked when their entry date is on or before an effective date
					// and their leave date is after it. The effective date is the later of today
					// and the start of the school's type '10' calendar, so before the term begins,
					// students enrolled for the first day are included. The ordering puts each
					// id's newest enrollment first, and that is the row the id de-duplication
					// keeps.
					String selS = "SELECT distinct stdistrict, stschool, stsidno, stfname, stmidname, stlname, stsuffix, staddress1,staddress2,stcity,ststate,stzip,stzip4,stbirthdate,sthphone,sthphone1,ststuemail,stgender,stgrade,sthomeroom,stglname,stgfname,stgmidname,stlanguagecode,sthomelangcode,stnativelangcode,stflname, stffname, stmlname, stmfname, stglname, stgfname, stelname, stefname,stedate,stldate, stghomeph,stghomeph1,stfhomeph,stfhomeph1,stmhomeph,stmhomeph1,stehomeph,stehomeph1  FROM stu0001 join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' WHERE styear=? and stdistrict=? and stschool=? and to_number(stschool,'000000')>0 and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)) order by stsidno,stedate desc, stldate desc";
					if (c == 1) {
						// The left join keeps staff who have no personalinfo row; their first and
						// last names come back null and scrub to blanks. Resource rows whose
						// trimmed teacher name starts with "STAFF" are excluded.
						selS = "SELECT distinct reschool, restaffnum, pefirstname, pelastname FROM resource left outer join personalinfo on (pedistrict=redistrict and pesid=restaffnum) WHERE reyear=? and redistrict=? and reschool=? and to_number(reschool,'000000')>0 and trim(reteacher) not like 'STAFF%' order by restaffnum";
					}
					// One prepared statement is reused for every school; all three parameters are
					// set again on each iteration.
					PreparedStatement sPS = dlink.prepareStatement(selS);
					ResultSet rs = null;

					String fillerS = "";
					PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS, ",");
					while (stok.hasMoreTokens()) {
						String schS = stok.nextToken();
						// Each token loses its quotes and is left-padded to three digits to match
						// the stored school numbers, e.g. "7" becomes "007" and "12" becomes
						// "012". Longer tokens are left unchanged, and an empty token is still
						// queried as "".
						schS = schS.replaceAll("'", "");
						schS = schS.replaceAll("`", "");
						if (!schS.equals("") && schS.length() < 3) {
							do {
								schS = "0" + schS;
							} while (schS.length() < 3);
						}

						sPS.setString(1, yearS);
						sPS.setString(2, distS);
						sPS.setString(3, schS);
						rs = sPS.executeQuery();
						if (rs != null) {
							// Under JDBC, beforeFirst throws on a forward-only result set, so this
							// relies on the statement dlink prepares being scrollable.
							rs.beforeFirst();
							while (rs.next()) {

								// idelementS selects the id column for the current pass: stsidno
								// for students, restaffnum for staff.
								String idS = StringUtil.scrub(rs.getString(idelementS));
								if (c == 0) {
									// The first row seen for an id wins, and the query ordering
									// makes that row the newest enrollment.
									if (usedidsV.contains(idS)) {
										continue;
									}
									usedidsV.addElement(idS);
								} else {
									if (usedidsV.contains(idS + "^" + schS)) {
										continue;
									}
									usedidsV.addElement(idS + "^" + schS);
								}

								String foodalergyS = "";
								String stuphoneS = "";
								String guardnameS = "";
								String lunchS = "";
								String stulanguageS = "";

								if (c == 0) {

									try {
										// The allergy map covers the whole district and is keyed
										// by student id only, not by school.
										if (foodHM.containsKey(idS)) {
											foodalergyS = (String) foodHM.get(idS);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										// The two phone parts are joined without a separator, e.g.
										// "555" and "1234" give "5551234". The contacts file joins
										// them with "-" instead.
										String sthphoneS = StringUtil.scrub(rs.getString("sthphone"));
										stuphoneS = sthphoneS;
										String sthphone1S = StringUtil.scrub(rs.getString("sthphone1"));
										if (!sthphone1S.equals("")) {
											stuphoneS += sthphone1S;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {

										// The parent/guardian name is taken from the first of
										// guardian, father, mother and emergency contact that has
										// a last name, written as "first last". For example, with
										// no guardian and a father named only "Smith", " Smith"
										// trims to "Smith".
										String flnameS = StringUtil.scrub(rs.getString("stflname"));
										String ffnameS = StringUtil.scrub(rs.getString("stffname"));
										String mlnameS = StringUtil.scrub(rs.getString("stmlname"));
										String mfnameS = StringUtil.scrub(rs.getString("stmfname"));
										String glnameS = StringUtil.scrub(rs.getString("stglname"));
										String gfnameS = StringUtil.scrub(rs.getString("stgfname"));
										StringUtil.scrub(rs.getString("stghomeph"));
										StringUtil.scrub(rs.getString("stghomeph1"));
										StringUtil.scrub(rs.getString("stfhomeph"));
										StringUtil.scrub(rs.getString("stfhomeph1"));
										StringUtil.scrub(rs.getString("stmhomeph"));
										StringUtil.scrub(rs.getString("stmhomeph1"));
										String elnameS = StringUtil.scrub(rs.getString("stelname"));
										String efnameS = StringUtil.scrub(rs.getString("stefname"));
										StringUtil.scrub(rs.getString("stehomeph"));
										StringUtil.scrub(rs.getString("stehomeph1"));
										if (!glnameS.equals("")) {
											guardnameS = gfnameS + " " + glnameS;
										}
										guardnameS = guardnameS.trim();
										if (guardnameS.equals("") && !flnameS.equals("")) {
											guardnameS = ffnameS + " " + flnameS;
										}
										guardnameS = guardnameS.trim();
										if (guardnameS.equals("") && !mlnameS.equals("")) {
											guardnameS = mfnameS + " " + mlnameS;
										}
										guardnameS = guardnameS.trim();
										if (guardnameS.equals("") && !elnameS.equals("")) {
											guardnameS = efnameS + " " + elnameS;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										if (inLunch != null) {
											// The stored lunch code is mapped LU1 to "F" and LU2
											// to "R"; any other code passes through, and the
											// LUNCH_CODE column later cuts it to one character.
											String stlunchS = inLunch.getCode(idS);
											if (!stlunchS.equals("")) {
												if (stlunchS.equals("LU1")) {
													stlunchS = "F";
												} else if (stlunchS.equals("LU2")) {
													stlunchS = "R";
												}
											}
											lunchS = stlunchS;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										// The language code falls back from stlanguagecode to
										// sthomelangcode to stnativelangcode and finally to "034".
										// The description is then looked up in the language map,
										// and "English" is used when no description is found.
										String stulangS = StringUtil.scrub(rs.getString("stlanguagecode"));
										if (stulangS.equals(""))
											stulangS = StringUtil.scrub(rs.getString("sthomelangcode"));
										if (stulangS.equals(""))
											stulangS = StringUtil.scrub(rs.getString("stnativelangcode"));
										if (stulangS.equals(""))
											stulangS = "034";
										if (langdescHM.containsKey(stulangS))
											stulanguageS = (String) langdescHM.get(stulangS);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (stulanguageS.equals("")) {
										stulanguageS = "English";
									}
								}

								// Cloning the all-blank template keeps rows independent of one
								// another.
								Vector colsV = (Vector) defcolsV.clone(); // each
																			// row
								if (c == 0) {

									// Records "id^school" so that the roster and contacts passes
									// only emit students exported here.
									if (!sidnoschV.contains(idS + "^" + schS)) {
										sidnoschV.addElement(idS + "^" + schS);
									}

									// Each value is cut to its column width. The column names
									// passed to indexOf must match getHeader exactly, because an
									// index of -1 makes setElementAt throw, which aborts the whole
									// pass for this file.
									colsV.setElementAt(truncValue(fillerS, 9), headerV.indexOf("FILLER"));
									colsV.setElementAt(truncValue(idS, 20), headerV.indexOf("SID"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("stfname")), 32),
											headerV.indexOf("FIRST_NAME"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("stlname")), 32),
											headerV.indexOf("LAST_NAME"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("stmidname")), 30),
											headerV.indexOf("MI"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("stsuffix")), 20),
											headerV.indexOf("SUFFIX"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("staddress1")), 64),
											headerV.indexOf("ADDRESS_LINE_1"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("staddress2")), 64),
											headerV.indexOf("ADDRESS_LINE_2"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("stcity")), 32),
											headerV.indexOf("CITY"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("ststate")), 2),
											headerV.indexOf("STATE"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("stzip")), 5),
											headerV.indexOf("ZIP"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("stzip4")), 4),
											headerV.indexOf("ZIP4"));
									// formatDate turns the stored YYYY-MM-DD birth date into
									// MM/DD/YYYY, which is exactly the ten characters allowed
									// here.
									colsV.setElementAt(truncValue(formatDate(StringUtil.scrub(rs.getString("stbirthdate"))), 10),
											headerV.indexOf("DOB"));
									colsV.setElementAt(truncValue(stuphoneS, 16), headerV.indexOf("TELEPHONE"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("ststuemail")), 64),
											headerV.indexOf("EMAIL"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("stgender")), 1),
											headerV.indexOf("GENDER"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("stgrade")), 4),
											headerV.indexOf("GRADUATION_YEAR"));
									colsV.setElementAt(truncValue("S", 1), headerV.indexOf("MEMBER_TYPE"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("sthomeroom")), 6),
											headerV.indexOf("HOMEROOM"));
									colsV.setElementAt(truncValue(guardnameS, 60), headerV.indexOf("PARENT_GUARDIAN"));
									colsV.setElementAt(truncValue(schS, 6), headerV.indexOf("SCHOOLNUM"));
									colsV.setElementAt(truncValue(lunchS, 1), headerV.indexOf("LUNCH_CODE"));
									colsV.setElementAt(truncValue(idS, 44), headerV.indexOf("VENDOR_ID"));
									colsV.setElementAt(truncValue(foodalergyS, 32), headerV.indexOf("FOOD_ALLERGY"));
									colsV.setElementAt(truncValue(stulanguageS, 30), headerV.indexOf("LANGUAGE"));
								} else {

									try {
										// Names are stored as "Last First" and keyed by staff id
										// alone, so a staff member seen at several schools keeps a
										// single entry.
										teanamesHM.put(idS,
												(StringUtil.scrub(rs.getString("pelastname")) + " "
														+ StringUtil.scrub(rs.getString("pefirstname"))).trim());
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Records "staff^school"; both the class schedule and teacher
									// schedule passes skip staff missing from this list.
									if (!addedteasV.contains(idS + "^" + schS)) {
										addedteasV.addElement(idS + "^" + schS);
									}

									colsV.setElementAt(truncValue(idS, 20), headerV.indexOf("SID"));

									colsV.setElementAt(
											truncValue(StringUtil.scrub(rs.getString("pefirstname")), 32),
											headerV.indexOf("FIRST_NAME"));
									colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("pelastname")), 32),
											headerV.indexOf("LAST_NAME"));
									// The member type is "X" for staff rows and "S" for student
									// rows.
									colsV.setElementAt(truncValue("X", 1), headerV.indexOf("MEMBER_TYPE"));
									colsV.setElementAt(truncValue(schS, 6), headerV.indexOf("SCHOOLNUM"));
									colsV.setElementAt(truncValue(idS, 44), headerV.indexOf("VENDOR_ID"));

								}
								rowsV.addElement((Vector) colsV.clone()); // each
																			// row

								colsV = null;
							}
						}
					}

					try {
						// Only the last school's result set is still open at this point. With an
						// empty school list no query runs, rs stays null, and the close throws and
						// is only printed.
						rs.close();
						rs = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						sPS.close();
						sPS = null;
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A run with no rows still writes the header followed by one line of empty
					// columns. rowsV can't be null here, so only the size test matters.
					if (rowsV == null || rowsV.size() < 1) {
						Vector colsV = new Vector(1, 1);
						for (int nI = 0; nI < headerV.size(); nI++) {
							colsV.addElement("");
						}
						rowsV.addElement(colsV);
						colsV = null;
					}

					try {
						// The same method writes student.txt on the first pass and staff.txt on
						// the second.
						String outfileS = "student.txt";
						if (c == 1)
							outfileS = "staff.txt";
						exportVector(outfileS, rowsV, headerV, pathS);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				rowsV = null;
				inLunch = null;
			}

			inLunch = null;
			asofDate = null;
			langdescHM = null;
			foodHM = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Clones are returned for the two key vectors; the name map is passed as the same
			// instance.
			hminfoV.addElement((Vector) sidnoschV.clone());
			hminfoV.addElement(teanamesHM);
			hminfoV.addElement((Vector) addedteasV.clone());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hminfoV;
	}

	/**
	 * Writes one row per staff member, school, section and meeting day, only for staff recorded by
	 * the student/staff pass. Returns the "staff^school^section" keys that were written.
	 */
	private Vector exportClassSchedule(String outfilenameS, String yearS, String distS, String schlistS,
			PCLDataLink dlink, String pathS, Vector addedteasV) {
		Vector schteasectsV = new Vector(1, 1);
		try {
			Vector usedidsV = new Vector(1, 1);
			Vector rowsV = new Vector(1, 1);
			Vector headerV = getHeader("classschedule");
			try {
				Vector defcolsV = new Vector(1, 1);
				defcolsV.setSize(headerV.size());
				for (int d = 0; d < defcolsV.size(); d++) {
					defcolsV.setElementAt("", d);
				}
				// Rows arrive ordered by staff, period and course, so when a section appears more
				// than once, the de-duplication below keeps the earliest period.
				String selS = "SELECT distinct reschool, resemester,resemester2,resemester3,resemester4,reroom,reperiod,remon,retue,rewed,rethu,refri,recourse,resection,restaffnum,regrade FROM resource WHERE reyear=? and redistrict=? and reschool=? and to_number(reschool,'000000')>0 and trim(reteacher) not like 'STAFF%' order by restaffnum,reperiod,recourse";
				PreparedStatement sPS = dlink.prepareStatement(selS);
				ResultSet rs = null;

				PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS, ",");
				while (stok.hasMoreTokens()) {
					String schS = stok.nextToken();
					schS = schS.replaceAll("'", "");
					schS = schS.replaceAll("`", "");
					if (!schS.equals("") && schS.length() < 3) {
						do {
							schS = "0" + schS;
						} while (schS.length() < 3);
					}

					sPS.setString(1, yearS);
					sPS.setString(2, distS);
					sPS.setString(3, schS);
					rs = sPS.executeQuery();
					if (rs != null) {
						rs.beforeFirst();
						// These persist across the rows of one school, so a row with a blank grade
						// reuses the schedule type of the previous row, and a new Switches is
						// built at the school's first qualifying row.
						String schedtypeS = "";
						String lastschS = "";
						Switches switchSI = null;
						while (rs.next()) {

							String idS = StringUtil.scrub(rs.getString("restaffnum"));
							String sectionS = StringUtil.scrub(rs.getString("resection"));
							if (!addedteasV.contains(idS + "^" + schS)) {
								continue;
							}

							// Each staff-school-section combination is emitted once, and the same
							// key is collected for the class-teacher pass.
							if (usedidsV.contains(idS + "^" + schS + "^" + sectionS)) {
								continue;
							}
							usedidsV.addElement(idS + "^" + schS + "^" + sectionS);
							if (!schteasectsV.contains(idS + "^" + schS + "^" + sectionS)) {
								schteasectsV.addElement(idS + "^" + schS + "^" + sectionS);
							}

							try {
								if (!schS.equals(lastschS)) {
									switchSI = null;
									// The schedule type comes from Switches, built for this
									// district, school and year with "US".
									switchSI = new Switches(distS, schS, yearS, dlink, "US");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							lastschS = schS;

							if (switchSI != null) {
								String resogdS = StringUtil.scrub(rs.getString("regrade"));
								if (!resogdS.equals("")) {
									// Grades are padded to two characters, e.g. "5" becomes "05"
									// and parses back to 5, while "-1" marks pre-K. A grade that
									// doesn't parse, such as "K" becoming "0K", is printed; if no
									// type was set yet, it falls back to "9".
									if (resogdS.length() < 2) {
										resogdS = "0" + resogdS;
									}
									boolean isprekBool = false;
									if (resogdS.equals("-1")) {
										isprekBool = true;
									}

									try {
										schedtypeS = switchSI.getSchedtype(Integer.parseInt(resogdS), isprekBool);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (schedtypeS.equals(""))
										schedtypeS = "9";
								}
							}

							String termsS = "";
							try {

								// The semester flags become a comma list, e.g. Y, Y, N, N gives
								// "S1,S2".
								String s1S = StringUtil.scrub(rs.getString("resemester"));
								String s2S = StringUtil.scrub(rs.getString("resemester2"));
								String s3S = StringUtil.scrub(rs.getString("resemester3"));
								String s4S = StringUtil.scrub(rs.getString("resemester4"));

								if (s1S.equals("Y")) {
									termsS = "S1";
								}
								if (s2S.equals("Y")) {
									if (!termsS.equals("")) {
										termsS += ",";
									}
									termsS += "S2";
								}
								if (s3S.equals("Y")) {
									if (!termsS.equals("")) {
										termsS += ",";
									}
									termsS += "S3";
								}
								if (s4S.equals("Y")) {
									if (!termsS.equals("")) {
										termsS += ",";
									}
									termsS += "S4";
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// For schedule types "6" and "9", a single term is used as is and
							// several terms stay "Year". Otherwise a single term is used, all four
							// give "Year", exactly "S1,S2" gives "S1", and any other mix gives
							// "S2" (e.g. "S3,S4"). With no flags set, termsS is "" with no comma,
							// so the quarter is blank.
							String quarterS = "Year";
							try {
								if (schedtypeS.equals("6") || schedtypeS.equals("9")) {
									if (!termsS.contains(",")) {
										quarterS = termsS;
									}

								} else {
									if (!termsS.contains(",")) {
										quarterS = termsS;
									} else {
										if (termsS.equals("S1,S2,S3,S4")) {
											quarterS = "Year";
										} else {
											if (termsS.equals("S1,S2")) {
												quarterS = "S1";
											} else {
												quarterS = "S2";
											}
										}
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							// "Year" is shortened to "YR" so it fits the two-character QUARTER
							// column.
							if (quarterS.equals("Year"))
								quarterS = "YR";

							// Day letters are M, T, W, R, F, with R for Thursday. Each day not
							// flagged "Y" is removed, and if none remain all five are restored;
							// one row is written per remaining letter.
							String dowS = "MTWRF";
							try {
								if (!StringUtil.scrub(rs.getString("remon")).equals("Y"))
									dowS = dowS.replaceAll("M", "");
								if (!StringUtil.scrub(rs.getString("retue")).equals("Y"))
									dowS = dowS.replaceAll("T", "");
								if (!StringUtil.scrub(rs.getString("rewed")).equals("Y"))
									dowS = dowS.replaceAll("W", "");
								if (!StringUtil.scrub(rs.getString("rethu")).equals("Y"))
									dowS = dowS.replaceAll("R", "");
								if (!StringUtil.scrub(rs.getString("refri")).equals("Y"))
									dowS = dowS.replaceAll("F", "");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (dowS.equals(""))
								dowS = "MTWRF";

							for (int day = 0; day < dowS.length(); day++) {
								String dayS = dowS.substring(day, day + 1);

								Vector colsV = (Vector) defcolsV.clone(); // each
																			// row
								colsV.setElementAt(truncValue(schS, 6), headerV.indexOf("SCHOOLID"));
								colsV.setElementAt(truncValue(quarterS, 2), headerV.indexOf("QUARTER"));
								colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("reroom")), 8),
										headerV.indexOf("ROOM"));
								colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("reperiod")), 2),
										headerV.indexOf("PERIOD"));
								colsV.setElementAt(truncValue(dayS, 5), headerV.indexOf("DAY"));
								colsV.setElementAt(truncValue(StringUtil.scrub(rs.getString("recourse")), 30),
										headerV.indexOf("NAME"));
								// The course id is the school number followed by the section, e.g.
								// "007" and "12" give "00712". The roster and class-teacher files
								// build the same value so the files join on it.
								colsV.setElementAt(truncValue(schS + sectionS, 15), headerV.indexOf("COURSEID"));
								colsV.setElementAt(truncValue(idS, 10), headerV.indexOf("TEACHER_CODE"));

								rowsV.addElement((Vector) colsV.clone()); // each
																			// row

								colsV = null;
							}
						}

						switchSI = null;

					}
				}

				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					sPS.close();
					sPS = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rowsV == null || rowsV.size() < 1) {
					Vector colsV = new Vector(1, 1);
					for (int nI = 0; nI < headerV.size(); nI++) {
						colsV.addElement("");
					}
					rowsV.addElement(colsV);
					colsV = null;
				}

				try {
					exportVector(outfilenameS, rowsV, headerV, pathS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			rowsV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return schteasectsV;
	}

	/**
	 * Writes one row per staff member and school, for staff recorded by the student/staff pass,
	 * with the "Last First" name from teanamesHM.
	 */
	private void exportTeacherSchedule(String outfilenameS, String yearS, String distS, String schlistS,
			PCLDataLink dlink, String pathS, HashMap teanamesHM, Vector addedteasV) {
		try {
			Vector usedidsV = new Vector(1, 1);
			Vector rowsV = new Vector(1, 1);
			Vector headerV = getHeader("teacherschedule");
			try {
				Vector defcolsV = new Vector(1, 1);
				defcolsV.setSize(headerV.size());
				for (int d = 0; d < defcolsV.size(); d++) {
					defcolsV.setElementAt("", d);
				}
				String selS = "SELECT distinct reschool, restaffnum FROM resource WHERE reyear=? and redistrict=? and reschool=? and to_number(reschool,'000000')>0 and trim(reteacher) not like 'STAFF%' ";
				PreparedStatement sPS = dlink.prepareStatement(selS);
				ResultSet rs = null;

				PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS, ",");
				while (stok.hasMoreTokens()) {
					String schS = stok.nextToken();
					schS = schS.replaceAll("'", "");
					schS = schS.replaceAll("`", "");
					if (!schS.equals("") && schS.length() < 3) {
						do {
							schS = "0" + schS;
						} while (schS.length() < 3);
					}

					sPS.setString(1, yearS);
					sPS.setString(2, distS);
					sPS.setString(3, schS);
					rs = sPS.executeQuery();
					if (rs != null) {
						rs.beforeFirst();
						while (rs.next()) {

							String idS = StringUtil.scrub(rs.getString("restaffnum"));
							// The addedteasV filter limits rows to staff already written to
							// staff.txt for this school; the usedidsV check then drops repeats.
							if (!addedteasV.contains(idS + "^" + schS)) {
								continue;
							}
							if (usedidsV.contains(idS + "^" + schS)) {
								continue;
							}
							usedidsV.addElement(idS + "^" + schS);

							String nameS = "";

							try {
								if (teanamesHM.containsKey(idS)) {
									nameS = (String) teanamesHM.get(idS);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							Vector colsV = (Vector) defcolsV.clone(); // each
																		// row
							colsV.setElementAt(truncValue(schS, 6), headerV.indexOf("SCHOOLID"));
							// The staff id fills both CODE and EMPL_ID.
							colsV.setElementAt(truncValue(idS, 10), headerV.indexOf("CODE"));
							colsV.setElementAt(truncValue(nameS, 30), headerV.indexOf("NAME"));
							colsV.setElementAt(truncValue(idS, 10), headerV.indexOf("EMPL_ID"));

							rowsV.addElement((Vector) colsV.clone()); // each
																		// row

							colsV = null;

						}
					}
				}

				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					sPS.close();
					sPS = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rowsV == null || rowsV.size() < 1) {
					Vector colsV = new Vector(1, 1);
					for (int nI = 0; nI < headerV.size(); nI++) {
						colsV.addElement("");
					}
					rowsV.addElement(colsV);
					colsV = null;
				}

				try {
					exportVector(outfilenameS, rowsV, headerV, pathS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			rowsV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a roster row for each student, school and section from the schedprd table, limited to
	 * students exported in student.txt for that school.
	 */
	private void exportClassStudent(String outfilenameS, String yearS, String distS, String schlistS, PCLDataLink dlink,
			String pathS, Vector sidnoschV) {
		try {
			Vector usedidsV = new Vector(1, 1);
			Vector rowsV = new Vector(1, 1);
			Vector headerV = getHeader("classstudent");
			try {
				Vector defcolsV = new Vector(1, 1);
				defcolsV.setSize(headerV.size());
				for (int d = 0; d < defcolsV.size(); d++) {
					defcolsV.setElementAt("", d);
				}
				// Rows with a blank section or a teacher name starting with "STAFF" are excluded
				// by the query itself.
				String selS = "SELECT distinct scsidno,scsec FROM schedprd WHERE scyear=? and scdistrict=? and scschool=? and (scsec is not null and trim(scsec)<>'') and trim(sctea) not like 'STAFF%' ";
				PreparedStatement sPS = dlink.prepareStatement(selS);
				ResultSet rs = null;

				PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS, ",");
				while (stok.hasMoreTokens()) {
					String schS = stok.nextToken();
					schS = schS.replaceAll("'", "");
					schS = schS.replaceAll("`", "");
					if (!schS.equals("") && schS.length() < 3) {
						do {
							schS = "0" + schS;
						} while (schS.length() < 3);
					}

					sPS.setString(1, yearS);
					sPS.setString(2, distS);
					sPS.setString(3, schS);
					rs = sPS.executeQuery();
					if (rs != null) {
						rs.beforeFirst();
						while (rs.next()) {

							String idS = StringUtil.scrub(rs.getString("scsidno"));
							// A student who is scheduled but was not picked by the enrollment-date
							// test in the first pass gets no roster rows.
							if (!sidnoschV.contains(idS + "^" + schS)) {
								continue;
							}
							String sectionS = StringUtil.scrub(rs.getString("scsec"));

							if (usedidsV.contains(idS + "^" + schS + "^" + sectionS)) {
								continue;
							}
							usedidsV.addElement(idS + "^" + schS + "^" + sectionS);

							Vector colsV = (Vector) defcolsV.clone(); // each
																		// row
							colsV.setElementAt(truncValue(idS, 20), headerV.indexOf("SID"));
							colsV.setElementAt(truncValue(schS + sectionS, 15), headerV.indexOf("COURSEID"));
							colsV.setElementAt(truncValue(schS, 6), headerV.indexOf("SCHOOLID"));

							rowsV.addElement((Vector) colsV.clone()); // each
																		// row

							colsV = null;

						}
					}
				}

				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					sPS.close();
					sPS = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rowsV == null || rowsV.size() < 1) {
					Vector colsV = new Vector(1, 1);
					for (int nI = 0; nI < headerV.size(); nI++) {
						colsV.addElement("");
					}
					rowsV.addElement(colsV);
					colsV = null;
				}

				try {
					exportVector(outfilenameS, rowsV, headerV, pathS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			rowsV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Links each exported staff-school-section to its course id, always marking the teacher as
	 * primary.
	 */
	private void exportClassTeacher(String outfilenameS, String yearS, String distS, String schlistS,
			PCLDataLink dlink, String pathS, Vector schteasectsV) {
		try {
			Vector usedidsV = new Vector(1, 1);
			Vector rowsV = new Vector(1, 1);
			Vector headerV = getHeader("classteacher");
			try {
				Vector defcolsV = new Vector(1, 1);
				defcolsV.setSize(headerV.size());
				for (int d = 0; d < defcolsV.size(); d++) {
					defcolsV.setElementAt("", d);
				}
				// This query has no test on the school number, but rows only pass the schteasectsV
				// filter when their key came from exportClassSchedule's query, which does have
				// that test.
				String selS = "SELECT distinct restaffnum,resection FROM resource WHERE reyear=? and redistrict=? and reschool=? and trim(reteacher) not like 'STAFF%'";
				PreparedStatement sPS = dlink.prepareStatement(selS);
				ResultSet rs = null;

				PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS, ",");
				while (stok.hasMoreTokens()) {
					String schS = stok.nextToken();
					schS = schS.replaceAll("'", "");
					schS = schS.replaceAll("`", "");
					if (!schS.equals("") && schS.length() < 3) {
						do {
							schS = "0" + schS;
						} while (schS.length() < 3);
					}

					sPS.setString(1, yearS);
					sPS.setString(2, distS);
					sPS.setString(3, schS);
					rs = sPS.executeQuery();
					if (rs != null) {
						rs.beforeFirst();
						while (rs.next()) {

							String idS = StringUtil.scrub(rs.getString("restaffnum"));
							String sectionS = StringUtil.scrub(rs.getString("resection"));
							// Only sections written to classschedule.txt get a link row, so the
							// two files stay consistent.
							if (!schteasectsV.contains(idS + "^" + schS + "^" + sectionS)) {
								continue;
							}

							if (usedidsV.contains(idS + "^" + schS + "^" + sectionS)) {
								continue;
							}
							usedidsV.addElement(idS + "^" + schS + "^" + sectionS);

							Vector colsV = (Vector) defcolsV.clone(); // each
																		// row
							colsV.setElementAt(truncValue(schS, 6), headerV.indexOf("SCHOOLID"));
							colsV.setElementAt(truncValue(idS, 10), headerV.indexOf("TEACHER_CODE"));
							colsV.setElementAt(truncValue(schS + sectionS, 15), headerV.indexOf("COURSEID"));
							colsV.setElementAt(truncValue("Y", 1), headerV.indexOf("PRIMARY_TEACHER"));

							rowsV.addElement((Vector) colsV.clone()); // each
																		// row

							colsV = null;

						}
					}
				}

				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					sPS.close();
					sPS = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rowsV == null || rowsV.size() < 1) {
					Vector colsV = new Vector(1, 1);
					for (int nI = 0; nI < headerV.size(); nI++) {
						colsV.addElement("");
					}
					rowsV.addElement(colsV);
					colsV = null;
				}

				try {
					exportVector(outfilenameS, rowsV, headerV, pathS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			rowsV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one contact row per exported student: a chosen parent or guardian with a relationship
	 * and one phone number.
	 */
	private void exportContacts(String outfilenameS, String yearS, String distS, String schlistS, PCLDataLink dlink,
			String pathS, Vector sidnoschV) {
		try {
			Vector usedidsV = new Vector(1, 1);
			Vector rowsV = new Vector(1, 1);
			Vector headerV = getHeader("contacts");
			try {
				Vector defcolsV = new Vector(1, 1);
				defcolsV.setSize(headerV.size());
				for (int d = 0; d < defcolsV.size(); d++) {
					defcolsV.setElementAt("", d);
				}

				// Uses the same enrollment-date test and ordering as the student query, so the
				// newest enrollment row is read first for each id.
				String selS = "SELECT distinct stdistrict, stsidno,sthphone,sthphone1,stglname,stgfname,stgmidname,stflname, stffname,stfmidname, stmlname, stmfname,stmmidname, stglname, stgfname, stgrelationship, sterelationship, stelname, stefname,stemidname, stghomeph,stghomeph1,stghomephext,stgworkph,stgworkph1,stgworkphext,stgcellph,stgcellph1,stgbeeper,stgbeeper1,stfhomeph,stfhomeph1,stfhomephext,stfworkph,stfworkph1,stfworkphext,stfcellph,stfcellph1,stfbeeper,stfbeeper1,stmhomeph,stmhomeph1,stmhomephext,stmworkph,stmworkph1,stmworkphext,stmcellph,stmcellph1,stmbeeper,stmbeeper1,stehomeph,stehomeph1,stehomephext,steworkph,steworkph1,steworkphext,stecellph,stecellph1,stebeeper,stebeeper1, stedate,stldate FROM stu0001 join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' WHERE styear=? and stdistrict=? and stschool=? and to_number(stschool,'000000')>0 and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)) order by stsidno,stedate desc, stldate desc";
				PreparedStatement sPS = dlink.prepareStatement(selS);
				ResultSet rs = null;

				PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS, ",");

				// The two relationship code maps are loaded once per call and shared by all
				// schools.
				HashMap gRHM = getGuardRelationCodes();
				HashMap emHM = getEmerRelationshipCodes();

				while (stok.hasMoreTokens()) {
					String schS = stok.nextToken();
					schS = schS.replaceAll("'", "");
					schS = schS.replaceAll("`", "");
					if (!schS.equals("") && schS.length() < 3) {
						do {
							schS = "0" + schS;
						} while (schS.length() < 3);
					}

					sPS.setString(1, yearS);
					sPS.setString(2, distS);
					sPS.setString(3, schS);
					rs = sPS.executeQuery();
					if (rs != null) {
						rs.beforeFirst();
						while (rs.next()) {

							String idS = StringUtil.scrub(rs.getString("stsidno"));
							// Students are de-duplicated by id alone, so a student listed at two
							// schools gets one contact row, for the first school visited.
							if (!sidnoschV.contains(idS + "^" + schS))
								continue;
							if (usedidsV.contains(idS))
								continue;
							usedidsV.addElement(idS);

							String Allow_releaseS = "";
							String CommentsS = "";
							String Expiration_date_puS = "";
							String Contact_ValueS = "";
							String Contact_MethodS = "";
							String phonetypeS = "";
							String PermissionToTextS = "";
							String CarrierS = "";
							String Carrier_IDS = "";
							String PrimaryS = "";

							boolean guardUsedBool = false;
							boolean usedGuardB = false;
							boolean usedFatherB = false;
							boolean usedMotherB = false;

							String flnameS = StringUtil.scrub(rs.getString("stflname"));
							String ffnameS = StringUtil.scrub(rs.getString("stffname"));
							String fminameS = StringUtil.scrub(rs.getString("stfmidname"));
							String mlnameS = StringUtil.scrub(rs.getString("stmlname"));
							String mfnameS = StringUtil.scrub(rs.getString("stmfname"));
							String mminameS = StringUtil.scrub(rs.getString("stmmidname"));
							String glnameS = StringUtil.scrub(rs.getString("stglname"));
							String gfnameS = StringUtil.scrub(rs.getString("stgfname"));
							String gminameS = StringUtil.scrub(rs.getString("stgmidname"));
							String elnameS = StringUtil.scrub(rs.getString("stelname"));
							String efnameS = StringUtil.scrub(rs.getString("stefname"));
							String eminameS = StringUtil.scrub(rs.getString("stemidname"));

							String contactphoneS = "";
							String guardlnameS = "";
							String guardfnameS = "";
							String guardmiS = "";

							String sthphoneS = "";
							String sthphone1S = "";

							try {
								sthphoneS = StringUtil.scrub(rs.getString("sthphone"));
								sthphone1S = StringUtil.scrub(rs.getString("sthphone1"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							Vector phoneinfoV = new Vector(1, 1); // { phoneS,
																	// type }

							if (!glnameS.equals("")) {
								// The contact is taken from the first of guardian, father and
								// mother with a non-blank last name; the matching flag records
								// which one, so a relationship can be supplied when no code is
								// mapped.
								guardlnameS = glnameS;
								guardfnameS = gfnameS;
								guardmiS = gminameS;

								// The prefix letter picks the person's phone columns, e.g. "g"
								// reads stghomeph, stgworkph and so on.
								phoneinfoV = buildPhone(rs, "g");

								usedGuardB = true;
							}
							glnameS = glnameS.trim();

							if (guardlnameS.equals("") && !flnameS.equals("")) {
								guardlnameS = flnameS;
								guardfnameS = ffnameS;
								guardmiS = fminameS;

								phoneinfoV = buildPhone(rs, "f");

								usedFatherB = true;
							}
							glnameS = glnameS.trim();

							if (guardlnameS.equals("") && !mlnameS.equals("")) {
								guardlnameS = mlnameS;
								guardfnameS = mfnameS;
								guardmiS = mminameS;

								phoneinfoV = buildPhone(rs, "m");

								usedMotherB = true;
							}
							glnameS = glnameS.trim();

							// The emergency contact is used only when no guardian, father or
							// mother was found. guardUsedBool stays false on that path, which
							// switches the relationship lookup to the emergency code map.
							if (guardlnameS.equals("")) {
								if (!elnameS.equals("")) {

									guardlnameS = elnameS;
									guardfnameS = efnameS;
									guardmiS = eminameS;

									phoneinfoV = buildPhone(rs, "e");
								}
							} else {
								guardUsedBool = true;
							}

							String gcodeS = StringUtil.scrub(rs.getString("stgrelationship"));
							String relationshipS = "";

							// The stgrelationship code is looked up first, even when the father or
							// mother was chosen. When it is unmapped, the relationship is named
							// after the person chosen.
							if (guardUsedBool) {
								if (gRHM.containsKey(gcodeS)) {
									relationshipS = StringUtil.scrub((String) gRHM.get(gcodeS));
								}
								if (relationshipS.equals("")) {
									if (usedGuardB) {
										relationshipS = "Guardian";
									} else if (usedFatherB) {
										relationshipS = "Father";
									} else if (usedMotherB) {
										relationshipS = "Mother";
									} else {
										relationshipS = "Guardian";
									}
								}
							} else {
								try {
									// Emergency contacts take their relationship from
									// sterelationship through the emergency map; an unmapped code,
									// or no contact at all, leaves it blank.
									if (!guardlnameS.equals("")) {
										gcodeS = StringUtil.scrub(rs.getString("sterelationship"));
										if (emHM.containsKey(gcodeS)) {
											relationshipS = StringUtil.scrub((String) emHM.get(gcodeS));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							try {
								// buildPhone always returns a two-element [number, type] vector;
								// phoneinfoV is still empty only when no contact person was found.
								if (!phoneinfoV.isEmpty()) {
									contactphoneS = StringUtil.scrub(phoneinfoV.elementAt(0).toString());
									phonetypeS = StringUtil.scrub(phoneinfoV.elementAt(1).toString());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							contactphoneS = (contactphoneS == null ? "" : contactphoneS.trim());

							// With no contact phone, the student's home phone is used, joined with
							// "-", e.g. "555" and "1234" give "555-1234". The phone type keeps
							// whatever buildPhone returned.
							if (contactphoneS.equals("")) {
								if (!sthphoneS.equals(""))
									contactphoneS = sthphoneS + "-";
								contactphoneS += sthphone1S;
							}

							contactphoneS = (contactphoneS == null ? "" : contactphoneS.trim());
							// A blank phone must not carry a type, so PhoneType is cleared.
							if (contactphoneS.equals(""))
								phonetypeS = "";

							Vector colsV = (Vector) defcolsV.clone(); // each
																		// row
							colsV.setElementAt(truncValue(idS, 20), headerV.indexOf("SID"));
							colsV.setElementAt(truncValue(guardfnameS, 32), headerV.indexOf("First_name"));
							colsV.setElementAt(truncValue(guardlnameS, 32), headerV.indexOf("Last_name"));
							colsV.setElementAt(truncValue(guardmiS, 1), headerV.indexOf("MI"));
							colsV.setElementAt(truncValue(relationshipS, 32), headerV.indexOf("Relationship"));
							colsV.setElementAt(truncValue(contactphoneS, 64), headerV.indexOf("Contact_Value"));
							// Contact_Method is always "P" and Primary is always "Y"; the other
							// columns not set here come out blank from the template.
							colsV.setElementAt(truncValue("P", 1), headerV.indexOf("Contact_Method"));
							colsV.setElementAt(truncValue(phonetypeS, 1), headerV.indexOf("PhoneType"));
							colsV.setElementAt(truncValue("Y", 1), headerV.indexOf("Primary"));

							rowsV.addElement((Vector) colsV.clone()); // each
																		// row

							colsV = null;

						}
					}
				}

				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					sPS.close();
					sPS = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rowsV == null || rowsV.size() < 1) {
					Vector colsV = new Vector(1, 1);
					for (int nI = 0; nI < headerV.size(); nI++) {
						colsV.addElement("");
					}
					rowsV.addElement(colsV);
					colsV = null;
				}

				try {
					exportVector(outfilenameS, rowsV, headerV, pathS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			rowsV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The number is taken from the first complete pair among home, then work, then cell, and each
	 * pair is joined with "-". A cell number sets the type to "T"; otherwise it stays "L". For
	 * example, home "555" with a blank number and work "555"/"9876" give "555-9876", type "L".
	 */
	private Vector buildPhone(ResultSet rs, String guardtypeS) {
		Vector phonesV = new Vector(1, 1);
		String phoneS = "";
		String phonetypeS = "L";

		try {
			String homephS = StringUtil.scrub(rs.getString("st" + guardtypeS + "homeph"));
			String homeph1S = StringUtil.scrub(rs.getString("st" + guardtypeS + "homeph1"));
			String workphS = StringUtil.scrub(rs.getString("st" + guardtypeS + "workph"));
			String workph1S = StringUtil.scrub(rs.getString("st" + guardtypeS + "workph1"));
			String cellphS = StringUtil.scrub(rs.getString("st" + guardtypeS + "cellph"));
			String cellph1S = StringUtil.scrub(rs.getString("st" + guardtypeS + "cellph1"));
			String beeperphS = StringUtil.scrub(rs.getString("st" + guardtypeS + "beeper"));
			String beeperph1S = StringUtil.scrub(rs.getString("st" + guardtypeS + "beeper1"));

			if (!homephS.equals("") && !homeph1S.equals("")) {
				phoneS = homephS + "-";
				phoneS += homeph1S;
			}

			else if (!workphS.equals("") && !workph1S.equals("")) {
				phoneS = workphS + "-";
				phoneS += workph1S;
			}

			else if (!cellphS.equals("") && !cellph1S.equals("")) {
				phoneS = cellphS + "-";
				phoneS += cellph1S;
				phonetypeS = "T";
			}

			if (!beeperphS.equals("") && !beeperph1S.equals("")) {
				phoneS = beeperphS + "-";
				phoneS += beeperph1S;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			phonesV.addElement(phoneS);
			phonesV.addElement(phonetypeS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return phonesV;
	}

	private HashMap getGuardRelationCodes() {
		HashMap stnamesHM = new HashMap();
		try {
			manReader mr = new manReader();
			// Loads the guardian relationship descriptions from manReader under the name
			// "relationship"; on failure an empty map is returned and the relationship falls back
			// to the role name.
			stnamesHM = mr.getHashMap("relationship");
			mr = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stnamesHM;
	}

	private HashMap getEmerRelationshipCodes() {
		HashMap stnamesHM = new HashMap();
		try {
			manReader mr = new manReader();
			// Loads the emergency relationship descriptions under "jcmbbxParentRelation"; on
			// failure an empty map is returned and emergency relationships come out blank.
			stnamesHM = mr.getHashMap("jcmbbxParentRelation");
			mr = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stnamesHM;
	}

	/**
	 * Writes a header line, then one line per row, all tab-separated, replacing any existing file.
	 * Each row must hold at least as many elements as there are headers, and a problem is reported
	 * on standard output rather than thrown.
	 */
	private void exportVector(String fileName, Vector indataV, Vector headersV, String exportpathS) {

		try {

			fileName = (fileName == null ? "" : fileName.trim());
			if (fileName.equals("")) {
				System.out.println("**************************************************");
				System.out.println("SCHOLAR CHIP:  UNABLE TO EXPORT THE DATA, INVALID EXPORT FILE 'NAME'");
				System.out.println("**************************************************");
				return;
			}

			System.out.println("**************************************************");
			System.out.println("SCHOLAR CHIP:  GOING TO EXPORT FILENAME:  " + fileName);
			System.out.println("**************************************************");

			if (headersV == null || headersV.size() < 1) {
				System.out.println("**************************************************");
				System.out.println("SCHOLAR CHIP:  UNABLE TO EXPORT THE DATA, INVALID HEADERS FOUND");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				return;
			}

			// The export path and name are joined without adding a separator.
			fileName = exportpathS + fileName;
			if (fileName == null)
				fileName = "";
			fileName = fileName.trim();

			// FileWriter creates or truncates the file first, so createNewFile usually finds it
			// already there. The isFile test confirms that the path is a regular file.
			FileWriter myFile = new FileWriter(fileName);
			File outPut = new File(fileName);
			outPut.createNewFile();

			if (!outPut.isFile()) {
				System.out.println("**************************************************");
				System.out.println("SCHOLAR CHIP:  UNABLE TO EXPORT THE DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				return;
			}

			PrintWriter pw;
			try {
				pw = new PrintWriter(myFile);
			} catch (Exception printWREx) {
				System.out.println("**************************************************");
				System.out.println("SCHOLAR CHIP:  UNABLE TO EXPORT THE DATA, UNABLE TO WRITE TO OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				return;
			}

			int rowcntI = indataV.size();

			StringBuffer houtS = new StringBuffer();
			// ======= loop through each header
			for (int col = 0; col < headersV.size(); col++) {
				String valS = headersV.elementAt(col).toString();
				// A tab goes before every column except the first, so lines carry no leading or
				// trailing tab.
				if (col > 0 && col < headersV.size()) {
					houtS.append("\t");
				}
				houtS.append(valS);
			}
			pw.println(houtS);
			houtS = null;

			Vector tV = new Vector(1, 1);
			for (int i = 0; i < rowcntI; i++) {

				StringBuffer outS = new StringBuffer();
				tV = new Vector(1, 1);

				try {
					tV = (Vector) indataV.elementAt(i);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// ======= loop through each header
				for (int col = 0; col < headersV.size(); col++) {
					String valS = tV.elementAt(col).toString();
					valS = (valS == null ? "" : valS.trim());
					// Tabs inside values are removed so a value can't shift later columns, e.g.
					// "A\tB" is written as "AB".
					valS = valS.replaceAll("\t", "");
					if (col > 0 && col < headersV.size()) {
						outS.append("\t");
					}
					outS.append(valS);
				}
				pw.println(outS);
				outS = null;
			}

			try {
				// Closing the PrintWriter closes the FileWriter under it as well; the second close
				// has no further effect.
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
			try {
				outPut = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			System.out.println("**************************************************");
			System.out.println("SCHOLAR CHIP:  SUCCESSFULY CREATED OUTPUT FILE WITH FOLLOWING NAME:");
			System.out.println("FILENAME WAS:  " + fileName);
			System.out.println("**************************************************");
			fileName = null;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("**************************************************");
			System.out.println("SCHOLAR CHIP:  PROBLEM CREATING ONE OF THE EXPORT FILES...");
			try {
				System.out.println("FILENAME WAS:  " + fileName);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			System.out.println("**************************************************");
		}
	}

	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) {
		HashMap iHM = new HashMap();
		try {

			// Rows are matched by the fixed application name and the district. If a parameter
			// appears more than once, whichever row is read last overwrites the value in the map.
			String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'scholarchipexport' AND wodistrict = ?";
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
		}
		return iHM;
	}

	/**
	 * Returns the column names for a file type. The student and teacher lists differ only in their
	 * first column (FILLER versus SSN), so both passes share the same indexes. An unknown type
	 * leaves head null; the exception is printed and an empty vector returned, which makes
	 * exportVector refuse to write the file.
	 */
	private Vector getHeader(String filetypeS) {
		Vector headV = new Vector(1, 1);
		try {

			String[] head = null;
			if (filetypeS.equals("student")) {
				head = new String[] { "FILLER", "SID", "FIRST_NAME", "LAST_NAME", "MI", "SUFFIX", "ADDRESS_LINE_1",
						"ADDRESS_LINE_2", "CITY", "STATE", "ZIP", "ZIP4", "DOB", "TELEPHONE", "EMAIL", "GENDER",
						"GRADUATION_YEAR", "MEMBER_TYPE", "HOMEROOM", "PARENT_GUARDIAN", "SCHOOLNUM",
						"SPECIAL_CARD_VALUE", "ACADEMY_CODE", "GROUP", "LUNCH_CODE", "VENDOR_ID", "FOOD_ALLERGY",
						"SPECIAL_CARD_VALUE2", "LOCATION", "CUSTOM_VAR1", "CUSTOM_VAR2", "CUSTOM_VAR3", "CUSTOM_VAR4",
						"CUSTOM_VAR5", "CUSTOM_VAR6", "LANGUAGE" };
			} else if (filetypeS.equals("teacher")) {
				head = new String[] { "SSN", "SID", "FIRST_NAME", "LAST_NAME", "MI", "SUFFIX", "ADDRESS_LINE_1",
						"ADDRESS_LINE_2", "CITY", "STATE", "ZIP", "ZIP4", "DOB", "TELEPHONE", "EMAIL", "GENDER",
						"GRADUATION_YEAR", "MEMBER_TYPE", "HOMEROOM", "PARENT_GUARDIAN", "SCHOOLNUM",
						"SPECIAL_CARD_VALUE", "ACADEMY_CODE", "GROUP", "LUNCH_CODE", "VENDOR_ID", "FOOD_ALLERGY",
						"SPECIAL_CARD_VALUE2", "LOCATION", "CUSTOM_VAR1", "CUSTOM_VAR2", "CUSTOM_VAR3", "CUSTOM_VAR4",
						"CUSTOM_VAR5", "CUSTOM_VAR6", "LANGUAGE" };
			} else if (filetypeS.equals("classschedule")) {
				head = new String[] { "SCHOOLID", "QUARTER", "ROOM", "PERIOD", "DAY", "NAME", "COURSEID",
						"TEACHER_CODE" };
			} else if (filetypeS.equals("teacherschedule")) {
				head = new String[] { "SCHOOLID", "CODE", "NAME", "EMPL_ID" };
			} else if (filetypeS.equals("classstudent")) {
				head = new String[] { "SID", "COURSEID", "SCHOOLID" };
			} else if (filetypeS.equals("classteacher")) {
				head = new String[] { "SCHOOLID", "TEACHER_CODE", "COURSEID", "PRIMARY_TEACHER" };
			} else if (filetypeS.equals("contacts")) {
				head = new String[] { "SID", "First_name", "Last_name", "MI", "Relationship", "Allow_release",
						"Comments", "Expiration_date_pu", "Contact_Value", "Contact_Method", "PhoneType",
						"PermissionToText", "Carrier", "Carrier_ID", "Primary" };
			}

			for (int h = 0; h < head.length; h++) {
				headV.addElement(head[h].trim());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return headV;
	}

	/**
	 * A value longer than the limit is cut and then trimmed, e.g. "Main St  Apt" at 8 becomes
	 * "Main St". Shorter values come back unchanged and untrimmed.
	 */
	private String truncValue(String invalueS, int maxlenI) {
		String newvalS = invalueS;
		try {
			if (!newvalS.equals("") && newvalS.length() > maxlenI) {
				newvalS = newvalS.substring(0, maxlenI).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newvalS;
	}

	/**
	 * Reads the first ten characters as YYYY-MM-DD and returns MM/DD/YYYY, so a longer timestamp
	 * keeps only its date. Null, blank or shorter input returns "".
	 */
	private String formatDate(String indateS) {
		String newdateS = indateS;
		try {
			if (newdateS == null)return "";
			newdateS = newdateS.trim();
			if (newdateS.equals("")) return "";
			if (newdateS.length() < 10) return "";
			newdateS = newdateS.substring(5, 7) + "/" + newdateS.substring(8, 10) + "/" + newdateS.substring(0, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newdateS;
	}

	private HashMap getLanuageDescriptions() {
		HashMap langHM = new HashMap();

		try {
			manReader mr = new manReader();
			// Loads the language code descriptions under "language"; an empty map makes every
			// student's language fall back to "English".
			langHM = mr.getHashMap("language");
			mr = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return langHM;
	}

	/**
	 * Collects food allergy descriptions for the whole district, keyed by student id, for rows
	 * whose food flag trims to "Y" and whose description isn't blank. A later row for the same id
	 * replaces the earlier one.
	 */
	private HashMap getFoodAlergies(PCLDataLink dlink, String districtS) {
		HashMap alergHM = new HashMap();
		try {
			PreparedStatement alPS = dlink.prepareStatement(
					"select distinct hesidno,heallergiesfoods,heallergiesdescription from health where hedistrict=? "
							+ "and (heallergiesfoods is not null "
							+ "and trim(heallergiesfoods)='Y') "
							+ "and (heallergiesdescription is not null and trim(heallergiesdescription)<>'')");
			alPS.setString(1, districtS);
			ResultSet alRS = alPS.executeQuery();
			if (alRS != null) {
				alRS.beforeFirst();
				while (alRS.next()) {
					String sidnoS = StringUtil.scrub(alRS.getString("hesidno"));
					String allergyS = StringUtil.scrub(alRS.getString("heallergiesdescription"));
					alergHM.put(sidnoS, allergyS);
				}
			}

			try {
				if (alRS != null) {
					alRS.close();
					alRS = null;
				}
				alPS.close();
				alPS = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alergHM;
	}

	private Vector getSchools(String schoolYearS, String schoolDistrictS, PCLDataLink dlink) {

		// Will generate a list of schools from sponsor

		Vector schV = new Vector(1, 1);

		try {
			// handle NPE
			schoolYearS = (schoolYearS == null ? "" : schoolYearS.trim());
			schoolDistrictS = (schoolDistrictS == null ? "" : schoolDistrictS.trim());

			// Null, empty and "000" school numbers are excluded; the rest come back in sorted
			// order.
			String queryS = "SELECT DISTINCT spschool FROM sponsor " + "WHERE spyear = ? AND spdistrict = ? "
					+ "AND (spschool IS NOT NULL AND spschool <> '' AND spschool <> '000') " + "ORDER BY spschool";

			ResultSet sRS = null;
			PreparedStatement sPS = dlink.prepareStatement(queryS, false);
			sPS.setString(1, schoolYearS);
			sPS.setString(2, schoolDistrictS);
			try {
				// If the query fails, the cleanup runs and an empty list is returned, which leaves
				// startCron with an empty school list.
				sRS = sPS.executeQuery();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					sRS.close();
					sRS = null;
				} catch (Exception e2) {
				}
				try {
					sPS.close();
					sPS = null;
				} catch (Exception e2) {
				}
				return schV;
			}

			try {
				if (sRS != null) {
					sRS.beforeFirst();
					while (sRS.next()) {
						String schnoS = StringUtil.scrub(sRS.getString("spschool"));
						if (!schnoS.equals("")) {
							// Numbers are padded to three digits to match the padding in the
							// export loops, e.g. "7" becomes "007"; duplicates after padding are
							// kept only once.
							while (schnoS.length() < 3) {
								schnoS = "0" + schnoS;
							}
							if (!schV.contains(schnoS)) {
								schV.addElement(schnoS);
							}
						}
					}
				} else {
					schV = new Vector(1, 1);
				}

			} catch (Exception e) {
				e.printStackTrace();
				schV = new Vector(1, 1);
			}

			try {
				sRS.close();
				sRS = null;
			} catch (Exception e) {
			}
			try {
				sPS.close();
				sPS = null;
			} catch (Exception e) {
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return schV;
	}

}
