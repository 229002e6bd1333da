/*
 * Builds an attendance analysis report as a PamsData table with one header row and one data row
 * per attendance record. getList first normalises the request map, falling back to the caller's
 * year and district and to today's date, then queries matching student attendance records. For
 * each record it runs follow-up queries: one finds the teacher, one maps the check-out time to a
 * bell period, one finds the room, and for Thailand one finds the home room teacher's name. The
 * teacher, room and class filters can drop a record before its row is added. getHeaders and
 * getTHHeaders supply the column keys, and those keys must stay in the same order as the row
 * values.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * <p>Title: atAttndAnalysisLogic</p>
 * <p>Description: logic to get the data for the attendance analysis report.</p>
 * 
 */
public class atAttndAnalysisLogic {

	/**
	 * Reads filters from param and falls back to values from sa. Any query failure is logged
	 * rather than thrown, so the caller always gets a PamsData, possibly with only headers or with
	 * the rows built before the failure.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Sentinel for an unset list filter; the later filter steps compare each list against it
		// to decide whether to add an IN clause.
		String _EMPTY = "''";

		//
		// scrub params passed in
		//
		String year = "", district = "", schoolList = _EMPTY, 
				gradeList = _EMPTY, teacherList = _EMPTY, 
				incCds = _EMPTY, classList = _EMPTY, stuList = _EMPTY;
		boolean activeOnly = true;
		Date fromD = new Date(), toD = new Date();

		try {
			// Each string filter has its single quotes doubled because the values are pasted
			// directly into SQL text; a missing key raises an exception and selects the fallback.
			year = param.get("year").toString().replace("'", "''");
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		try {
			district = param.get("district").toString().replace("'", "''");
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		try {
			schoolList = StringUtil.formatCSV(((String)param.get("school")).replace("'", "''"));
		} catch (Exception e) {
			schoolList = "";
		}
		try {
			// List parameters go through StringUtil.formatCSV to become IN-clause contents; a
			// missing or non-String value leaves the sentinel, so that filter is skipped.
			gradeList = StringUtil.formatCSV(((String)param.get("grades")).replace("'", "''"));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		try {
			teacherList = StringUtil.formatCSV(((String) param.get("teacher")).replace("'", "''"));
		} catch (Exception e) {
			teacherList = _EMPTY;
		}
		try {
			incCds = StringUtil.formatCSV(((String) param.get("incCds")).replace("'", "''"));
		} catch (Exception e) {
			incCds = _EMPTY;
		}
		try {
			classList = StringUtil.formatCSV(((String) param.get("class")).replace("'", "''"));
		} catch (Exception e) {
			classList = _EMPTY;
		}
		try {
			stuList = StringUtil.formatCSV(((String) param.get("student")).replace("'", "''"));
		} catch (Exception e) {
			stuList = _EMPTY;
		}
		try {
			// A missing key makes the unboxing throw, so activeOnly defaults to true.
			activeOnly = (Boolean) param.get("activeonly");
		} catch (Exception e) {
			activeOnly = true;
		}
		try {
			// Both ends of the date range default to today, so with no dates only today's records
			// are reported.
			fromD = (Date) param.get("fromdate");
			if (fromD == null) {
				fromD = new Date();
			}
		} catch (Exception e) {
			fromD = new Date();
		}
		try {
			toD = (Date) param.get("todate");
			if (toD == null) {
				toD = new Date();
			}
		} catch (Exception e) {
			toD = new Date();
		}
		// country "TH" switches the headers, the name order, the grade text and the last column;
		// userlang then chooses alias or legal names.
		String country = StringUtil.scrub((String)param.get("country"));
		String userlang = StringUtil.scrub((String)param.get("userlang"));
		manReader mrGrade = new manReader(dlink);

 		/**
		 * LOGIC:
		 * 1) Loop through students based on provided params.
		 * 2) Get any attendance records for date range provided.
		 *		- IF Valid Attendance Codes provided loop only through those.
		 * 3) Get attendance period based on check out time.
		 *		- If none found report blank.
		 * 4) If Class provided, check the period of the teacher's room.
		 * 5) If Teacher provided, check for data related to that teacher.
		 */

		/**
		 * COLUMNS:
		 * 1) School ID
		 * 2) Name
		 * 3) STU_ID
		 * 4) Grade
		 * 5) Date
		 * 6) Check In Time
		 * 7) Check In Code
		 * 8) Check In Reason
		 * 9) Check Out Time
		 * 10) Check Out Code
		 * 11) Check Out Reason
		 * 12) Teacher
		 * 13) Room
		 * 14) Period
		 * 
		 * FOR THAILAND
		 * 13) Room
		 * 14) Home Room Teacher
		 * 
		 */

		/**
		 * Add Headers.
		 */
		if (country.equalsIgnoreCase("TH")) {
			pd.set_HEADER(getTHHeaders());
		} else {
			pd.set_HEADER(getHeaders());
		}

		//
		// get data from attendance table
		//
		String sql = "SELECT DISTINCT BTRIM(stlname) AS stlname, BTRIM(stfname) AS stfname, " + 
				"BTRIM(stmidname) AS stmidname, BTRIM(stsuffix) AS stsuffix, stsidno, " +
				"stbellname, BTRIM(staliaslname) as staliaslname, BTRIM(staliasfname) as staliasfname," + 
				"BTRIM(staliasmidname) as staliasmidname, BTRIM(staliassuffix) as staliassuffix, " + 
				"stschool, stgrade, sthomeroomsid, " +
				"atwho, atrecdate, atcicd, atcie, atcireason, atcihr, atcimin, atcocd, " +
				"atcoe, atcoreason, atcohr, atcomin, atdrexcd " +
				"FROM attendance, stu0001 " + 
				"WHERE styear = '" + year + "' " + 
				"AND stdistrict = '" + district + "' " + 
				"AND stdistrict = atdistrict " + 
				"AND stsidno = atsidno ";
		// Each optional filter is appended only when its list differs from the sentinel.
		if (!schoolList.equals(_EMPTY)) {
			sql += "AND stschool IN (" + schoolList + ") ";
		}
		if (!gradeList.equals(_EMPTY)) {
			sql += "AND stgrade IN (" + gradeList + ") ";
		}
		if (!stuList.equals(_EMPTY)) {
			sql += "AND stsidno IN (" + stuList + ") ";
		}
		if (activeOnly) {
			// Active means enrolled on the end date: the leave date is after toD or unset, and the
			// entry date is on or before toD or unset.
			sql += "AND (stldate > '" + sdf.format(toD) + "' OR stldate IS NULL) " +
				   "AND (stedate <= '" + sdf.format(toD) + "' OR stedate IS NULL) ";
		}
		// Both bounds are inclusive and compare yyyy-MM-dd strings, so a range from 2 to 5 covers
		// four whole days.
		sql += "AND (atrecdate >= '" + sdf.format(fromD) + "' " +
			   "AND atrecdate <= '" + sdf.format(toD) + "') ";
		if (!incCds.equals(_EMPTY)) {
			// A record matches if either its check-in code or its check-out code is in the list.
			sql += "AND (atcocd IN (" + incCds + ") OR atcicd IN (" + incCds + ")) ";
		}
		// Thai reports sort by first name and then last name; other reports sort by last name
		// first. Both keep a student's records in date order.
		if (country.equalsIgnoreCase("TH")) {
			sql += "ORDER BY stfname, stlname, stmidname, atrecdate";
		} else {
			sql += "ORDER BY stlname, stfname, stmidname, atrecdate";
		}

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			// last() tests for at least one row, and beforeFirst rewinds so the while loop starts
			// at the first row; this needs a scrollable result set.
			if (rs != null && rs.last()) {
				rs.beforeFirst();
				while (rs.next()) {
					// use becomes false when the teacher or class filters reject this record; the
					// row is only emitted while it stays true.
					boolean use = true;
					String lname = StringUtil.scrub(rs.getString("stlname")); 
					String fname = StringUtil.scrub(rs.getString("stfname")); 
					String mname = StringUtil.scrub(rs.getString("stmidname")); 
					String suffix = StringUtil.scrub(rs.getString("stsuffix")); 
					String alname = StringUtil.scrub(rs.getString("staliaslname"));
					String afname = StringUtil.scrub(rs.getString("staliasfname"));
					String sidno = StringUtil.scrub(rs.getString("stsidno")); 

					String sch = StringUtil.scrub(rs.getString("stschool")); 
					String grade = StringUtil.scrub(rs.getString("stgrade")); 
					String bell = StringUtil.scrub(rs.getString("stbellname")); 

					String who = StringUtil.scrub(rs.getString("atwho")); 
					String recd = StringUtil.scrub(rs.getString("atrecdate")); 
					String cicd = StringUtil.scrub(rs.getString("atcicd")); 
					String cie = StringUtil.scrub(rs.getString("atcie")); 
					String cirea = StringUtil.scrub(rs.getString("atcireason")); 
					String cihr = StringUtil.scrub(rs.getString("atcihr")); 
					String cimin = StringUtil.scrub(rs.getString("atcimin")); 

					String cocd = StringUtil.scrub(rs.getString("atcocd")); 
					String coe = StringUtil.scrub(rs.getString("atcoe")); 
					String corea = StringUtil.scrub(rs.getString("atcoreason")); 
					String cohr = StringUtil.scrub(rs.getString("atcohr")); 
					String comin = StringUtil.scrub(rs.getString("atcomin")); 
					StringUtil.scrub(rs.getString("atdrexcd")); 

					/**
					 * Variables for THAILAND.
					 */
					String staffid = StringUtil.scrub(rs.getString("sthomeroomsid"));
					String hmrmName = "", tName = "", whoTemp = "";
					String fullName = StringUtil.formatName(lname, fname, mname, suffix);

					//
					// get who (trim to person/number)
					//
					if (who.contains("-")) {
						// Keeps the text between ")" and "-". For example "(X)jsmith-3" gives
						// "jsmith", and "(X)jsmith" without a dash gives "jsmith". If "-" comes
						// before ")", substring throws and the outer catch ends the whole loop.
						whoTemp = who.substring(who.indexOf(")") + 1, who.indexOf("-"));
					} else if (who.contains(")")) {
						whoTemp = who.substring(who.indexOf(")") + 1);
					} else {
						whoTemp = who;
					}

					//
					// get teacher name
					//
					String adid = "", aduser = "";
					// With a teacher filter, every listed teacher is fetched and matched against
					// whoTemp in the loop; without one, the query is narrowed to the record's user
					// directly.
					String teaSql = "SELECT DISTINCT aduser, adtea, adid FROM adminpass WHERE ";
					if (!teacherList.equals(_EMPTY)) {
						teaSql += "adid IN (" + teacherList + ")";
					} else {
						teaSql += "aduser = '" + whoTemp + "'";
					}

					ResultSet teaRS = null;
					try {
						teaRS = dlink.executeQuery(teaSql);
						if (teaRS != null && teaRS.last()) {
							teaRS.beforeFirst();
							// adid keeps the value from the last row read, or from the matching
							// row on break; the room lookup later uses it.
							while(teaRS.next()) {
								aduser = StringUtil.scrub(teaRS.getString("aduser"));
								adid = StringUtil.scrub(teaRS.getString("adid"));
								// Under a teacher filter, the record is kept only if some listed
								// teacher's login equals whoTemp; if none match, use stays false
								// after the last row.
								if (!teacherList.equals(_EMPTY)) {	
									if (aduser.equals(whoTemp)) {
										tName = StringUtil.scrub(teaRS.getString("adtea"));
										use = true;
										break;
									} else {
										use = false;
									}
								} else {
									// When no row matches, the teacher column falls back to the
									// raw who value.
									if (aduser.equals(whoTemp)) {
										tName = StringUtil.scrub(teaRS.getString("adtea"));
										break;
									} else {
										/** 
										 * NO teacher name could be determined.
										 * Just use the "who" value.
										 */
										tName = whoTemp;
									}
								}
							}
						} else {
							// An empty teacher query keeps the record, with whoTemp as the teacher
							// name and adid left empty, so no room lookup follows.
							tName = whoTemp;
						}
					} catch (Exception e) {
						// After a lookup error the record is still processed with whatever tName,
						// adid and use were set before the failure.
						miscLogFile.logStackTrace("", getTitle(), "Error getting teacher", e.getStackTrace());
					}

					if (use) {
						// Builds an HH:MM:00 string to compare against the bell period columns,
						// e.g. hour 14 and minute 5 give "14:5:00" if the stored minute is
						// unpadded.
						String cotime = cohr + ":" + comin + ":00";
						String classP = "";

						String tempG = "";
						// Pads one-character grades, e.g. "5" becomes "05", so the string BETWEEN
						// test against the bell's grade range compares like-length values.
						if (grade.length() == 1) {
							tempG = "0" + grade;
						} else {
							tempG = grade;
						}

						if (whoTemp.equals("testuser")) {
							System.out.println("HERE>>");
						}

						/**
						 * Now get the period from the check out time and
						 * the bell table.
						 * 
						 * NOTE: If the student has no bell name, use the bell
						 * for the school, grade and date.
						 */
						String bellSql = "";
						// Without a bell name, the bell row is chosen by school, by a grade range
						// containing tempG and by a date range containing the record date.
						// Otherwise it is chosen by the student's bell name alone.
						if (bell.equals("")) {
							// The CASE returns the first period, 1 through 16, whose inclusive
							// start/end window holds cotime, or an empty string if none does.
							// LIMIT(1) keeps one bell row.
							bellSql = "SELECT (CASE WHEN '" + cotime + "' BETWEEN bepd1start AND bepd1end THEN '1' " +
										"WHEN '" + cotime + "' BETWEEN bepd2start AND bepd2end THEN '2' " +
									    "WHEN '" + cotime + "' BETWEEN bepd3start AND bepd3end THEN '3' " +
										"WHEN '" + cotime + "' BETWEEN bepd4start AND bepd4end THEN '4' " +
									    "WHEN '" + cotime + "' BETWEEN bepd5start AND bepd5end THEN '5' " +
										"WHEN '" + cotime + "' BETWEEN bepd6start AND bepd6end THEN '6' " +
										"WHEN '" + cotime + "' BETWEEN bepd7start AND bepd7end THEN '7' " +
										"WHEN '" + cotime + "' BETWEEN bepd8start AND bepd8end THEN '8' " +
										"WHEN '" + cotime + "' BETWEEN bepd9start AND bepd9end THEN '9' " +
										"WHEN '" + cotime + "' BETWEEN bepd10start AND bepd10end THEN '10' " +
										"WHEN '" + cotime + "' BETWEEN bepd11start AND bepd11end THEN '11' " +
										"WHEN '" + cotime + "' BETWEEN bepd12start AND bepd12end THEN '12' " +
										"WHEN '" + cotime + "' BETWEEN bepd13start AND bepd13end THEN '13' " +
										"WHEN '" + cotime + "' BETWEEN bepd14start AND bepd14end THEN '14' " +
										"WHEN '" + cotime + "' BETWEEN bepd15start AND bepd15end THEN '15' " +
										"WHEN '" + cotime + "' BETWEEN bepd16start AND bepd16end THEN '16' ELSE '' END) " +
									    "AS classP " +
										"FROM bell " +
										"WHERE beyear = '" + year + "' " +
										"AND bedistrict = '" + district + "' " +
									    "AND beschool = '" + sch + "' " +
									    "AND '" + tempG + "' BETWEEN begdfrom AND begdthru " +
									    "AND '" + recd + "' BETWEEN bedatefrom AND bedatethru LIMIT(1)";
						} else {
							bellSql = "SELECT (CASE WHEN '" + cotime + "' BETWEEN bepd1start AND bepd1end THEN '1' " +
									"WHEN '" + cotime + "' BETWEEN bepd2start AND bepd2end THEN '2' " +
								    "WHEN '" + cotime + "' BETWEEN bepd3start AND bepd3end THEN '3' " +
									"WHEN '" + cotime + "' BETWEEN bepd4start AND bepd4end THEN '4' " +
								    "WHEN '" + cotime + "' BETWEEN bepd5start AND bepd5end THEN '5' " +
									"WHEN '" + cotime + "' BETWEEN bepd6start AND bepd6end THEN '6' " +
									"WHEN '" + cotime + "' BETWEEN bepd7start AND bepd7end THEN '7' " +
									"WHEN '" + cotime + "' BETWEEN bepd8start AND bepd8end THEN '8' " +
									"WHEN '" + cotime + "' BETWEEN bepd9start AND bepd9end THEN '9' " +
									"WHEN '" + cotime + "' BETWEEN bepd10start AND bepd10end THEN '10' " +
									"WHEN '" + cotime + "' BETWEEN bepd11start AND bepd11end THEN '11' " +
									"WHEN '" + cotime + "' BETWEEN bepd12start AND bepd12end THEN '12' " +
									"WHEN '" + cotime + "' BETWEEN bepd13start AND bepd13end THEN '13' " +
									"WHEN '" + cotime + "' BETWEEN bepd14start AND bepd14end THEN '14' " +
									"WHEN '" + cotime + "' BETWEEN bepd15start AND bepd15end THEN '15' " +
									"WHEN '" + cotime + "' BETWEEN bepd16start AND bepd16end THEN '16' ELSE '' END) " +
							"AS classP " +
							"FROM bell " +
							"WHERE beyear = '" + year + "' " +
							"AND bedistrict = '" + district + "' " +
							"AND beschool = '" + sch + "' " +
							"AND bebellname = '" + bell + "' LIMIT(1)";
						}

						ResultSet bellRS = null;
						try {
							bellRS = dlink.executeQuery(bellSql);
							// No bell row, or any query error, leaves the period blank.
							if (bellRS.first()) {
								classP = StringUtil.scrub(bellRS.getString("classP"));
							} else {
								classP = "";
							}
						} catch (Exception E) {
							classP = "";
						}

						/**
						 * Change from 1 to 01 for the resource period lookup.
						 */
						String reClass = "";
						if (!classP.equals("")) {
							// classP is only ever "1" to "16" here, so parseInt cannot fail.
							// Single digits are zero-padded, e.g. "3" becomes "03", while "12"
							// stays as it is.
							int temp = Integer.parseInt(classP);
							if (temp <= 9) {
								reClass = "0" + classP;
							} else {
								reClass = classP;
							}
						}

						/**
						 * Now get Room possibly by Teacher and Period.
						 */
						String room = "";
						// A room is looked up only when the teacher lookup produced a staff id. A
						// blank period makes reClass empty, so the query looks for an empty
						// reperiod.
						if (!adid.equals("")) {
							String roomSql = "SELECT DISTINCT reroom, reperiod FROM resource WHERE reyear = '" + year + "' " + 
											 "AND redistrict = '" + district + "' " +
											 "AND reschool = '" + sch + "' " + 
											 "AND restaffnum = '" + adid + "' " + 
											 "AND reperiod = '" + reClass + "'";

							ResultSet roomRS = null;
							try {
								roomRS = dlink.executeQuery(roomSql);
								if (roomRS.first()) {
									room = StringUtil.scrub(roomRS.getString("reroom"));
									if (!classList.equals(_EMPTY)) {
										String tempPeriod = StringUtil.scrub(roomRS.getString("reperiod"));
										// The class filter is a substring test on the formatted
										// list text. A record whose period has no resource row is
										// not filtered out by it.
										if (classList.contains(tempPeriod)) {
											use = true;
										} else {
											use = false;
										}
									}
								} else {
									room = "";
								}
							} catch (Exception e) {
								room = "";
							}
						} else {
							room = "";
						}

						if (use) {
							/**
							 * THAILAND:
							 * - Adjust names to showing thai/english.
							 * - Adjust grade to short text instead of number.
							 * - Get home room teachers name.
							 */
							if (country.equalsIgnoreCase("TH")) {
								/**
								 * Adjust name IF using local language 
								 * OTHERWISE use full name in english.
								 */
								if (userlang.equalsIgnoreCase("TH")) {
									// In Thai, alias names are used only when both alias parts are
									// present; otherwise the form is "first last", without middle
									// name or suffix.
									if (!alname.equals("") && !afname.equals("")) {
										fullName = afname + " " + alname;
									} else {
										fullName = fname + " " + lname;
									}
								} else {
									fullName = fname + " " + lname;
								}

								// Replaces the grade code with its description and keeps the text
								// after the first space, e.g. "Grade M1" gives "M1". A description
								// with no space is kept whole.
								grade = StringUtil.scrub(mrGrade.getDescription("sponsor_gds", grade));
								grade = grade.substring(grade.indexOf(" ") + 1);

								/**
								 * Get home room teachers full name. 
								 */
								if (!staffid.equals("")) {
									String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM " +
											"personalinfo where pesid = '" + staffid + "' " + 
											"AND pedistrict = '" + district + "'";
									ResultSet thaiRS = null;
									try {
										thaiRS = dlink.executeQuery(thaiSql);
										if (thaiRS.first()) {
											String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
											String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
											String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
											String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));

											if (userlang.equalsIgnoreCase("TH")) {
												if (!aLName.equals("") && !aFName.equals("")) {
													hmrmName = aFName + " " + aLName;
												} else {
													hmrmName = pFName + " " + pLName;
												}	
											} else {
												hmrmName = pFName + " " + pLName;
											}	
										}
									} catch (Exception e) {
										miscLogFile.logStackTrace("", getTitle(), "Error in thaiRS ", e.getStackTrace());
									}
								}
							}

							/**
							 * Create order for columns.
							 * 1) School ID
							 * 2) Name
							 * 3) STU_ID
							 * 4) Grade
							 * 5) Date
							 * 6) Check In Time
							 * 7) Check In Code
							 * 8) Check In Reason
							 * 9) Check Out Time
							 * 10) Check Out Code
							 * 11) Check Out Reason
							 * 12) Teacher
							 * 13) Room
							 * 14) Period
							 * 
							 * FOR THAILAND
							 * 13) Room
							 * 14) Home Room Teacher
							 * 
							 */ 
							Vector rowV = new Vector(1,1);
							// 1) School ID
							rowV.add(sch);
							// 2) Name
							rowV.add(fullName);
							// 3) STU_ID
							rowV.add(sidno);
							// 4) Grade
							rowV.add(grade);
							// 5) Date
							rowV.add(recd);
							// 6) Check In Time
							if (cihr.equals("")) {
								rowV.add("");
							} else {
								rowV.add(cihr + ":" + cimin);
							}
							// 7) Check In Code
							rowV.add(cicd + " " + cie);
							// 8) Check In Reason
							rowV.add(cirea);
							// 9) Check Out Time
							if (cohr.equals("")) {
								rowV.add("");
							} else {
								rowV.add(cohr + ":" + comin);
							}
							// 10) Check Out Code
							rowV.add(cocd + " " + coe);
							// 11) Check Out Reason
							rowV.add(corea);
							// 12) Teacher
							rowV.add(tName);
							// 13) Room
							rowV.add(room);
							// 14) Period (Only for Non Thailand)
							// or Home Room Teacher for Thailand.
							if (country.equals("TH")) {
								rowV.add(hmrmName);									
							} else {
								rowV.add(classP);	
							}

							// Each row holds 14 values in the same order as the header keys.
							pd.addRow(rowV);
						}
					}
				}
			}
		} catch (Exception e) {
			// An error here stops the loop, and only rows added before it are returned.
			miscLogFile.logStackTrace("", getTitle(), "Error getting result set", e.getStackTrace());
		}

		return pd;
	}

	/**
	 * Get the ordered Vector of headers.
	 * @return the header names
	 */
	private static Vector getHeaders() {
		// The keys match the column order of the rows built in getList; any change must be made in
		// both places.
		Vector headersV = new Vector(1,1);
		headersV.add("school");
		headersV.add("name");
		headersV.add("sidno");
		headersV.add("grade");
		headersV.add("date");
		headersV.add("citime");
		headersV.add("cicde");
		headersV.add("cireason");
		headersV.add("cotime");
		headersV.add("cocde");
		headersV.add("coreason");
		headersV.add("teacher");
		headersV.add("room");
		headersV.add("class");
		return headersV;
	}

	/**
	 * Get the ordered Vector of headers for Thailand.
	 * @return the header names
	 */
	private static Vector getTHHeaders() {
		// Same as getHeaders except that the last key names the home room teacher column.
		Vector headersV = new Vector(1,1);
		headersV.add("school");
		headersV.add("name");
		headersV.add("sidno");
		headersV.add("grade");
		headersV.add("date");
		headersV.add("citime");
		headersV.add("cicde");
		headersV.add("cireason");
		headersV.add("cotime");
		headersV.add("cocde");
		headersV.add("coreason");
		headersV.add("teacher");
		headersV.add("room");
		headersV.add("homeroom");
		return headersV;
	}

	private static String getTitle() {
		// Label passed to miscLogFile.logStackTrace so that log entries identify this class.
		String title = " <atAttndAnalysisLogic> ";
		return title;
	}
}
