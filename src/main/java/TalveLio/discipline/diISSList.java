/*
 * Builds discipline listings for one or more schools from PostgreSQL SQL that joins the student
 * table stu0001 to discipline records. getList reads the report parameters into filter strings and
 * asks seven private builders for one SELECT per action category. It joins the chosen SELECTs with
 * UNION and an ORDER BY, then turns the rows into either a per-record detail table, with optional
 * per-student total rows, or a per-school count summary. getJasperData reuses three of the
 * builders for each checked student to count occasions and days, and assembles one letter row of
 * student and parent contact data. Every builder escapes its inputs through escapeList and
 * escapeLiteral and must keep the same column list, so the UNION lines up by position.
 */
package TalveLio.discipline;

import TalveLio.atnd.atExcessAbsLogic;
import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stMfpAuditLogic;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * ISS List for multi school selection.
 * Gathers suspension and expulsion information for Discipline reporting.
 */
public class diISSList {
	/**
	 * Builds the detail or summary list of disciplinary actions from the
	 * report parameters.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		// _EMPTY, a string of two single quotes, means "no filter" for every list parameter. The
		// builders compare against it after escapeList, which maps it back to itself, so a list
		// equal to it adds no IN clause.
		final String _EMPTY = "''";
		// Source tag passed to the log calls made from getList.
		final String _diISSList = "diISSList";

		// Returned as is even after a failure, so callers get an empty or partly filled table
		// rather than an exception.
		PamsData pd = new PamsData();

		try {
			// dlink runs every query in this call. The result sets must be scrollable, because the
			// code below calls last, first, beforeFirst and previous on them.
			PCLDataLink dlink = new PCLDataLink(con);
			Vector headerV = null;

			// Both checkers are built only after the query text is ready, and both use endDate as
			// their reference date.
			isSped spedCheck = null;

			is504 check504 = null;

			String sped = null;

			String s504 = null;

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			// sdf2 gives the MM/dd/yyyy text passed to wasSpedStudent and shown in the create and
			// change date columns.
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

			// fullQuery collects the selected category SELECTs joined by UNION; each of the seven
			// strings below holds one category.
			String fullQuery = "";
			String queryISS = "";
			String queryAltSus = "";
			String queryOSS = "";
			String queryOSE = "";
			String queryISE = "";
			String queryAltExp = "";
			String queryReturntoClass = "";

			// report parameters
			Boolean showRemote = false;
			// incFlag switches every builder to a column list that starts with discipline.recnum
			// and adds description, fromDate and toDate. Without it those columns are left out, so
			// identical rows collapse under DISTINCT and UNION.
			Boolean incFlag = false;
			// multiQuery records whether fullQuery already holds a SELECT, so that the next one is
			// preceded by UNION.
			Boolean multiQuery = false;
			Boolean showCount = false;
			boolean showToD = false;

			String year = "";
			String district = "";
			// Each list arrives as comma-separated text and is turned by StringUtil.formatCSV into
			// a quoted list for SQL IN clauses. A missing or non-string value falls back to _EMPTY
			// through the catch.
			String schoolList = _EMPTY;

			String genderList = _EMPTY;
			String ethnicList = _EMPTY;
			String gradeList = _EMPTY;
			String susList = _EMPTY;
			// count and detail are plain text choices that are compared below with exact string
			// equality.
			String count = "";
			String detail = "";
			String teamList = "";
			// sidnoList is never reassigned in getList, so the single-student clause in the ISS,
			// alternative suspension and OSS builders is not taken here, and the ethnic, gender
			// and grade filters apply instead.
			String sidnoList = _EMPTY;
			// active limits students to those enrolled on the as-of date. exceptFlag replaces the
			// sped marker with the exceptionality code. skipStartisEnd drops records whose start
			// and end dates are equal.
			Boolean active = true;
			Boolean exceptFlag = true;
			Boolean skipStartisEnd = true;

			// A missing key makes toString throw on null, so each catch supplies a default: the
			// session's current year here and the session's district below.
			try {
				year = param.get("year").toString();
			} catch (Exception e) {
				year = sa.getCurrentYear();
			}
			try {
				district = param.get("district").toString();
			} catch (Exception e) {
				district = sa.getDistrict();
			}
			try {
				// The builders have no _EMPTY check for schoolList; it is always placed in an IN
				// clause.
				schoolList = StringUtil.formatCSV((String) param.get("school"));
			} catch (Exception e) {
				schoolList = _EMPTY;
			}

			try {
				genderList = StringUtil
						.formatCSV((String) param.get("gender"));
			} catch (Exception e) {
				genderList = _EMPTY;
			}
			try {
				ethnicList = StringUtil
						.formatCSV((String) param.get("ethnic"));
			} catch (Exception e) {
				ethnicList = _EMPTY;
			}

			try {
				gradeList = StringUtil.formatCSV((String) param.get("grades"));
			} catch (Exception e) {
				gradeList = _EMPTY;
			}

			try {
				susList = StringUtil.formatCSV((String) param.get("susType"));
			} catch (Exception e) {
				susList = _EMPTY;
			}

			try {
				// showCount turns on per-student total rows in the detail listing.
				showCount = (Boolean) param.get("showStuCount");
			} catch (Exception e) {
				showCount = false;
			}

			try {
				// Only the exact text "Incident Count" has an effect, as tested below.
				count = param.get("count").toString();
			} catch (Exception e) {
				count = "";
			}
			try {
				// Only the exact text "Detail" selects the detail listing; any other value,
				// including empty, gives the per-school summary.
				detail = param.get("detail").toString();
			} catch (Exception e) {
				detail = "";
			}

			try {
				// Teams are formatted with the false flag, and a missing parameter leaves an empty
				// string, which the builders treat as no team filter.
				teamList = StringUtil.formatCSV((String) param.get("team"),
						false);
			} catch (Exception e) {
				teamList = "";
			}
			// A leading empty quoted item followed by a comma is removed, e.g. "'','A','B'"
			// becomes "'A','B'". A list that is only "''" has no comma and stays as it is; the
			// builders' startsWith("''") test then skips the team clause.
			if (teamList.startsWith("''")) {
				teamList = teamList.replaceFirst("'',", "");
			}
			try {
				// sped and s504 keep the given text or null. The detail and summary loops compare
				// them with equals against "All" and their only-values, so both are expected to be
				// present.
				sped = (String) param.get("sped");
			} catch (Exception e) {
				sped = null;
			}
			try {
				s504 = (String) param.get("504");
			} catch (Exception e) {
				s504 = null;
			}

			// Only this exact text turns on incident mode; any other count value gives the
			// list-mode columns.
			if (count.equals("Incident Count")) {
				incFlag = true;
			}

			try {
				// With showRemote the builders select students from other schools who attend
				// remote sections of the chosen schools, and the summary counts them under the
				// remote school.
				showRemote = (Boolean) param.get("showRemote");
			} catch (Exception e) {
				showRemote = false;
			}
			try {
				active = (Boolean) param.get("active");
			} catch (Exception e) {
				active = true;
			}

			try {
				// showExcep is unboxed here, so a missing value throws and the catch restores
				// true.
				exceptFlag = ((Boolean) param.get("showExcep")).booleanValue();
			} catch (Exception e) {
				exceptFlag = true;
			}

			try {
				skipStartisEnd = (Boolean) param.get("skipStartisEnd");
			} catch (Exception e) {
				skipStartisEnd = true;
			}

			try {
				// showToD makes every builder drop records whose end date falls exactly on
				// endDate.
				showToD = (Boolean) param.get("showToD");
			} catch (Exception e) {
				showToD = false;
			}

			// startDate and endDate bound the reporting window. Every builder formats both, and
			// endDate also stands in for a missing report date below.
			java.util.Date startDate = (java.util.Date) param.get("startDate");
			java.util.Date endDate = (java.util.Date) param.get("endDate");
			java.util.Date TODAY = null;

			// With active set, TODAY is the asOf parameter used in the enrollment test. Otherwise
			// the current time is stored, though the builders read TODAY only when active is true.
			if (active) {
				TODAY = (java.util.Date) param.get("asOf");
			} else {
				TODAY = new java.util.Date();
			}
			ResultSet schoolRS = null;

			// schoolhp maps trimmed school codes to sponsor names for the summary rows.
			HashMap schoolhp = new HashMap();

			// All seven category queries are built up front with the same filters, including those
			// that the susList selection below leaves out.
			queryReturntoClass = getRTSquery(incFlag, showRemote, year,
					district, schoolList, teamList, startDate, endDate,
					ethnicList, genderList, gradeList, skipStartisEnd, active,
					TODAY, showToD);
			queryISS = getISSquery(incFlag, showRemote, year, district,
					schoolList, teamList, startDate, endDate, ethnicList,
					genderList, gradeList, skipStartisEnd, active, TODAY,
					sidnoList, showToD);
			queryAltSus += getAltSusquery(incFlag, showRemote, year, district,
					schoolList, teamList, startDate, endDate, ethnicList,
					genderList, gradeList, skipStartisEnd, active, TODAY,
					sidnoList, showToD);
			queryOSS = getOSSquery(incFlag, showRemote, year, district,
					schoolList, teamList, startDate, endDate, ethnicList,
					genderList, gradeList, skipStartisEnd, active, TODAY,
					sidnoList, showToD);
			queryOSE = getOSEquery(incFlag, showRemote, year, district,
					schoolList, teamList, startDate, endDate, ethnicList,
					genderList, gradeList, skipStartisEnd, active, TODAY,
					showToD);
			queryISE += getISEquery(incFlag, showRemote, year, district,
					schoolList, teamList, startDate, endDate, ethnicList,
					genderList, gradeList, skipStartisEnd, active, TODAY,
					showToD);
			queryAltExp += getALTEquery(incFlag, showRemote, year, district,
					schoolList, teamList, startDate, endDate, ethnicList,
					genderList, gradeList, skipStartisEnd, active, TODAY,
					showToD);

			// A category joins when its code appears in susList or when susList is _EMPTY.
			// contains is a substring test on the quoted list, so "'2','4'" selects the ISS and
			// OSS parts. The UNION is assembled in the order 1, 4, 6, 2, 3, 5, 7, and the ORDER BY
			// below sets the final row order.
			if (susList.contains("1") || susList.equals(_EMPTY)) {
				fullQuery += queryReturntoClass;
				multiQuery = true;
			}

			if (susList.contains("4") || susList.equals(_EMPTY)) {
				if (multiQuery) {
					fullQuery += " UNION ";
					fullQuery += queryISS;
				} else {
					fullQuery += queryISS;
					multiQuery = true;
				}
			}
			if (susList.contains("6") || susList.equals(_EMPTY)) {
				if (multiQuery) {
					fullQuery += " UNION ";
					fullQuery += queryAltSus;
				} else {
					fullQuery += queryAltSus;
					multiQuery = true;
				}
			}
			if (susList.contains("2") || susList.equals(_EMPTY)) {
				if (multiQuery) {
					fullQuery += " UNION ";
					fullQuery += queryOSS;
				} else {
					fullQuery += queryOSS;
					multiQuery = true;
				}
			}

			if (susList.contains("3") || susList.equals(_EMPTY)) {
				if (multiQuery) {
					fullQuery += " UNION ";
					fullQuery += queryOSE;
				} else {
					fullQuery += queryOSE;
					multiQuery = true;
				}
			}
			if (susList.contains("5") || susList.equals(_EMPTY)) {
				if (multiQuery) {
					fullQuery += " UNION ";
					fullQuery += queryISE;
				} else {
					fullQuery += queryISE;
					multiQuery = true;
				}
			}

			// As the last possible part, this one does not need to set multiQuery.
			if (susList.contains("7") || susList.equals(_EMPTY)) {
				if (multiQuery) {
					fullQuery += " UNION ";
					fullQuery += queryAltExp;
				} else {
					fullQuery += queryAltExp;
				}
			}

			// The ORDER BY applies to the whole UNION. Detail mode sorts by name and then sidno,
			// so all rows of one student are adjacent, which the per-student total logic relies
			// on. Summary mode sorts by site and then sidno, so each student's rows at one site
			// are consecutive for the student bucket.
			if (detail.equals("Detail")) {
				fullQuery += " ORDER BY stlname, stfname, stmidname, sidno ";
			} else {
				fullQuery += " ORDER BY site, sidno ";
			}

			// These helpers answer the per-student sped, exceptionality and 504 lookups made
			// inside both loops.
			spedCheck = new isSped(endDate, con);
			check504 = new is504(endDate, con, district);

			String _All = "All";
			String _site = "site";
			String _504Only = "504 Only";
			if (detail.equals("Detail")) {
				try {
					ResultSet rs = null;

					try {
						// The full SQL text is logged before it runs.
						miscLogFile.log("", _diISSList, fullQuery);
						rs = dlink.executeQuery(fullQuery, false);

						// last returns false on an empty result, so nothing is added to pd, not
						// even the header. Otherwise first moves to row one to seed tempSid with
						// the first student.
						if (rs.last()) {
							rs.first();

							String tempSid = StringUtil.scrub(rs
									.getString("sidno"));
							boolean run = true;

							boolean last = false;

							// stuCount and the three day counters accumulate for the student named
							// by tempSid. They are reset each time a total row is written.
							int stuCount = 0;
							int issCount = 0;
							int ossCount = 0;
							int altCount = 0;
							Vector v;

							// The header fixes the column positions. Every detail row must add its
							// 30 cells in exactly this order, and total rows are padded to the
							// same width.
							headerV = new Vector(1, 1);
							headerV.add("selected");
							headerV.add(_site);
							headerV.add("stlname");
							headerV.add("stsuffix");
							headerV.add("stfname");
							headerV.add("stmidname");

							headerV.add("stschool");

							headerV.add("sidno");
							headerV.add("diadact");
							headerV.add("action");
							headerV.add("grade");
							headerV.add("gender");
							headerV.add("ethnic");
							headerV.add("sped");
							headerV.add("rdate");
							headerV.add("direfno");
							headerV.add("dibus");

							headerV.add("fromdate");
							headerV.add("todate");
							headerV.add("days");
							headerV.add("description");
							headerV.add("incident");
							headerV.add("administrator");

							headerV.add("createwho");
							headerV.add("createdate");
							headerV.add("changewho");
							headerV.add("changedate");
							headerV.add("styear");
							headerV.add("stdistrict");

							headerV.add("strecnum");

							pd.set_HEADER(headerV);

							// Rewinds so the while loop starts at row one. reUse carries across
							// rows: once a row of the current student passes the sped and 504
							// tests, it stays true and lets that student's later rows in, until a
							// total row resets it.
							rs.beforeFirst();
							boolean reUse = false;
							while (rs.next()) {

								String lname = StringUtil.scrub(rs
										.getString("stlname"));
								String suffix = StringUtil.scrub(rs
										.getString("stsuffix"));
								String fname = StringUtil.scrub(rs
										.getString("stfname"));
								String midname = StringUtil.scrub(rs
										.getString("stmidname"));
								String sidno = rs.getString("sidno");
								// A null report date falls back to endDate, so the sped lookup
								// always receives a date.
								java.util.Date RDate = rs.getDate("rdate");
								if (RDate == null) {
									RDate = endDate;
								}

								boolean use = false;

								// does the student have the right line item?
								boolean wasSped = spedCheck.wasSpedStudent(sidno, sdf2
										.format(RDate));
								// sped "All" passes every row, "Sped Only" passes rows whose
								// student was sped on the report date, and any other value passes
								// the remaining rows.
								if (!sped.equals(_All)) {

									if (sped.equals("Sped Only")) {
										use = wasSped;
									} else {
										use = !wasSped;
									}
								} else {
									use = true;
								}
								if (use) { // passing the first test, checking
											// 504
									use = false;
									// The 504 test runs only for rows that passed the sped test.
									// "All" passes them, "504 Only" keeps 504 students, and any
									// other value keeps non-504 students.
									if (!s504.equals(_All)) {
										if (s504.equals(_504Only)) {
											if (check504.is504(sidno)) {
												// just 504 students
												use = true;
												reUse = true;
											}
										} else { // Non 504
											if (check504.is504(sidno)) {
												// looking for non 504 and it
												// is 504
												use = false;
											} else {
												// looking for non 504, and it
												// is non 504
												use = true;
												reUse = true;
											}
										}
									} else {
										// all students, 504 or not
										use = true;
										reUse = true;
									}
								}
								// With showCount the rows are walked student by student, so a
								// total row can be written when sidno changes.
								if (showCount) {
									if (use || reUse) {
										String site = StringUtil.scrub(rs
												.getString(_site));

										try {
											if (site.equals("007")) {
												int i = 0;
											}
										} catch (Exception e) {
										}

										String _diadact1 = "diadact1";
										String _diadact2 = "diadact2";
										String _diadact3 = "diadact3";
										String _diadact4 = "diadact4";

										String diact = "";
										String sStatus = "";
										v = new Vector();

										// On a change of student the cursor steps back to read the
										// previous student's name for the total row, and run is
										// cleared so no detail row is written now. Because the
										// cursor moved back, the loop's next call returns to this
										// same row, which now matches tempSid and is written as
										// the new student's first detail row.
										if (!tempSid.equals(sidno)) {
											// student changed: write the total row for the previous student
											rs.previous();
											String fullname = getStuName(StringUtil
											.scrub(rs.getString("stfname")).toUpperCase(),
											StringUtil.scrub(rs.getString("stmidname")).toUpperCase(),
											StringUtil.scrub(rs.getString("stlname")).toUpperCase(),
											StringUtil.scrub(rs.getString("stsuffix")).toUpperCase());
											run = false;
											// Incident mode shows the ISS, OSS and alternative day
											// totals. Otherwise the total row carries only the row
											// count and three blanks.
											if (count
													.equals("Incident Count")) {
												
												v.add("");
												v.add("");
												v.add("Total for "+ fullname);
												v.add(stuCount);
												v.add("ISS: " + issCount);
												v.add("OSS: " + ossCount);
												v.add("Alt: " + altCount);
											} else {
												v.add("");
												v.add("");
												v.add("Total for "+ fullname);
												v.add(stuCount);
												v.add("");
												v.add("");
												v.add("");
											}
											
											// The padding keeps the total row as wide as the
											// header: 7 cells plus headerV.size() minus 7 blanks,
											// which is 7 + 23 = 30 for the 30-column header.
											for (int i = 4; i < headerV.size() - 3; i++) {
												v.add("");
											}
											
											pd.addRow(v);
											
											// Counters restart for the new student, whose row the
											// loop visits again next.
											tempSid = sidno;
											stuCount = 0;
											issCount = 0;
											ossCount = 0;
											altCount = 0;
											reUse = false;
										} else {
											if (rs.isLast()) {
												last = true;
											}
											// stuCount counts the detail rows written for this
											// student, so the total row reports that number.
											stuCount++;
											run = true;
										}

										if (run) {
											v.add("");
											v.add(rs.getString(_site));
											v.add(lname);
											v.add(suffix);
											v.add(fname);
											v.add(midname);

											v.add(rs.getString("stschool"));

											v.add(sidno);
											// dibus, action and the four diadact codes are
											// scrubbed once, and the counters below compare them
											// as strings.
											String dibus = StringUtil.scrub(rs.getString("dibus"));
											String action = StringUtil.scrub(rs.getString("action"));
											String diadact1 = StringUtil.scrub(rs.getString("diadact1"));
											String diadact2 = StringUtil.scrub(rs.getString("diadact2"));
											String diadact3 = StringUtil.scrub(rs.getString("diadact3"));
											String diadact4 = StringUtil.scrub(rs.getString("diadact4"));

											// diact joins the non-empty diadact codes with commas
											// in slot order, e.g. "10", "", "09", "" gives
											// "10,09".
											if (!(diadact1 == null)) {
												if (!diadact1.equals("")) {
													if (diact.equals("")) {
														diact += diadact1.trim();
													} else {
														diact += "," + diadact1.trim();
													}
												}
											}
											if (!(diadact2 == null)) {
												if (!diadact2.equals("")) {
													if (diact.equals("")) {
														diact += diadact2.trim();
													} else {
														diact += "," + diadact2.trim();
													}
												}
											}
											if (!(diadact3 == null)) {
												if (!diadact3.equals("")) {
													if (diact.equals("")) {
														diact += diadact3.trim();
													} else {
														diact += "," + diadact3.trim();
													}
												}
											}

											if (!(diadact4 == null)) {
												if (!diadact4.equals("")) {
													if (diact.equals("")) {
														diact += diadact4.trim();
													} else {
														diact += "," + diadact4.trim();
													}
												}
											}

											v.add(diact);
											v.add(rs.getString("action"));
											v.add(rs.getString("grade"));
											v.add(rs.getString("gender"));
											v.add(rs.getString("ethnic"));

											// look up Sped Data
											if (wasSped) {
												sStatus = "S";

											}

											// With exceptFlag the exceptionality code replaces the
											// "S" marker. Semicolons are removed and at most two
											// characters are kept, e.g. "AB;C" becomes "ABC" and
											// then "AB"; a shorter result is kept whole.
											if (exceptFlag) {
												sStatus = spedCheck
														.getSpedStudentExcept(sidno);
												sStatus = sStatus.replaceAll(";", "");
												if (sStatus.length() >= 2) {
													sStatus = sStatus.substring(0, 2);
												}

											}

											v.add(sStatus);

											// to reset the string for the
											// next student
											sStatus = null;

											// The report date, reference number and bus flag are
											// copied as text in header order.
											v.add(rs.getString("rdate"));
											v.add(rs.getString("direfno"));
											v.add(dibus);

											// fromdate and todate exist in the result only in
											// incident mode, because the builders add them only
											// when incFlag is set. Otherwise blanks keep the
											// column positions.
											if (incFlag) {
												v.add(rs.getString("fromdate"));
												v.add(rs.getString("todate"));
											} else {
												v.add("");
												v.add("");
											}

											// days is parsed for the counters. Blank or
											// non-numeric text counts as 0, while the cell itself
											// shows the raw text.
											String tempday = StringUtil
													.scrub(rs.getString("days"));

											int tempD = 0;
											try {
												tempD = Integer
														.parseInt(tempday);
											} catch (Exception e) {
												tempD = 0;
											}

											// For action "3" rows in incident mode with a blank
											// day count and both dates present, the shown days are
											// recomputed. The code steps one calendar day at a
											// time from fromdate up to but not including todate,
											// counting days for which checkDay returns 0 for this
											// site, district and year. Seven calendar days with
											// five such days show 5. The counters still use tempD.
											if (StringUtil.scrub(
													rs.getString("action"))
													.equals("3")) {
												if (tempday.equals("") && incFlag && rs.getDate("fromdate") != null && rs.getDate("todate") != null) {
													// count the instructional days of the expulsion
													GregorianCalendar startD = new GregorianCalendar();
													GregorianCalendar endD = new GregorianCalendar();

													startD.setTimeInMillis(rs
															.getDate(
																	"fromdate")
															.getTime());

													endD.setTimeInMillis(rs
															.getDate("todate")
															.getTime());

													int numExpDays = 0;
													// A new checker is created for each such row on the
													// same connection.
													CheckInstructionalDay gid = new CheckInstructionalDay(
															dlink.getConnection());

													while (startD.before(endD)) {

														if (gid.checkDay(startD
																.getTime(), rs
																.getString(_site),
																district, year) == 0) {

															numExpDays++;
														}

														startD
																.add(
																		GregorianCalendar.DATE,
																		1);
													}

													v
															.add(String
																	.valueOf(numExpDays));

												} else {
													v.add(rs.getString("days"));
												}
											} else {
												v.add(rs.getString("days"));
											}

											// ISS rule, matching the ISS builder's WHERE clause:
											// without the bus flag, action 4 or any diadact of 10;
											// with dibus "Y", action 4 or any diadact of 09. A
											// matching row adds tempD to issCount.
											if ((!dibus
													.equals("Y") && (action
													.equals("4")
													|| diadact1.equals("10") || diadact2
													.equals("10")
													|| diadact3.equals("10") || diadact4
													.equals("10")))
													|| (dibus
															.equals("Y") && (action
															.equals("4")
															|| diadact1
																	.equals("09")
															|| diadact2
																	.equals("09")
															|| diadact3
																	.equals("09") || diadact4
															.equals("09")))) {
												// we have ISS
												issCount += tempD;

											}

											// OSS rule, matching the OSS builder: action 2, or
											// diadact 09 without the bus flag and 08 with it. One
											// row can meet several rules; dibus "N", action "2",
											// diadact1 "10" and days "3" adds 3 to both ossCount
											// and issCount.
											if ((!dibus
													.equals("Y") && (action
													.equals("2")
													|| diadact1.equals("09")
													|| diadact2.equals("09")
													|| diadact3.equals("09") || diadact4
													.equals("09")))
													|| (dibus
															.equals("Y") && (action
															.equals("2")
															|| diadact1
																	.equals("08")
															|| diadact2
																	.equals("08")
															|| diadact3
																	.equals("08") || diadact4
															.equals("08")))) {
												// we have OSS
												ossCount += tempD;

											}

											// Alternative rule, matching the alternative
											// suspension builder: action 6 or any diadact of 11,
											// whatever dibus holds.
											if (action.equals("6")
													|| diadact1.equals("11")
													|| diadact2.equals("11")
													|| diadact3.equals("11")
													|| diadact4.equals("11")) {
												// we have ALT
												altCount += tempD;

											}

											if (incFlag) {
												// Incident mode is the only mode that selects
												// description, so other modes keep the column with a
												// blank.
												v.add(rs.getString("description"));
											} else {
												v.add("");
											}

											// The administrator value is the last and first name
											// joined by a comma, produced by the personalinfo
											// subquery in each builder.
											v.add(StringUtil.scrub(rs.getString("diicdesc1"))); // incident
											v.add(StringUtil.scrub(rs.getString("administrator")));

											v
													.add(StringUtil.scrub(rs
															.getString("dicreatewho")));
											// Create and change dates are shown as MM/dd/yyyy.
											// Null dates and formatting failures give an empty
											// cell, so the row keeps its width.
											if (rs.getDate("dicreatedate") != null) {

												try {
													v
															.add(sdf2
																	.format(new java.util.Date(
																			rs
																					.getDate(
																							"dicreatedate")
																					.getTime())));
												} catch (Exception e) {
													v.add("");
													e.printStackTrace();
												}

											} else {
												v.add("");
											}

											v.add(StringUtil.scrub(rs.getString("dichangewho")));
											if (rs.getDate("dichangedate") != null) {

												try {
													v.add(sdf2.format(new java.util.Date(rs.getDate("dichangedate").getTime())));
												} catch (Exception e) {
													v.add("");
													e.printStackTrace();
												}

											} else {
												v.add("");
											}

											// styear, stdistrict and strecnum fill the last three
											// header columns.
											v.add(StringUtil.scrub(rs.getString("styear")));
											v.add(StringUtil.scrub(rs.getString("stdistrict")));
											v.add(StringUtil.scrub(rs.getString("strecnum")));

											pd.addRow(v);

											// The last result row has no following row to trigger
											// a total, so the final student's total row is written
											// here, right after its last detail row.
											if (rs.isLast()) {
												String fullname = getStuName(StringUtil
												.scrub(rs.getString("stfname")).toUpperCase(),
												StringUtil.scrub(rs.getString("stmidname")).toUpperCase(),
												StringUtil.scrub(rs.getString("stlname")).toUpperCase(),
												StringUtil.scrub(rs.getString("stsuffix")).toUpperCase());
												v = new Vector();

												if (count
														.equals("Incident Count")) {
													v.add("");
													v.add("");
													v.add("Total for "+ fullname);
													v.add(stuCount);
													v.add("ISS: " + issCount);
													v.add("OSS: " + ossCount);
													v.add("Alt: " + altCount);

												
												} else {
													v.add("");
													v.add("");
													v.add("Total for "+ fullname);
													v.add(stuCount);
													v.add("");
													v.add("");
													v.add("");
												}
												
												for (int i = 4; i < headerV.size() - 3; i++) {
													v.add("");
												}
												pd.addRow(v);
											}

										}
									} else {
										// check to roll to next student
										if (!rs.isLast()) {
											rs.next();
											tempSid = StringUtil.scrub(rs.getString("sidno"));
											rs.previous();

										}
									}

								} else {
									// Without showCount, each row that passes both tests becomes
									// one detail row; run keeps its initial true value on this
									// path.
									if (use) {

										String site = StringUtil.scrub(rs.getString(_site));

										try {
											if (site.equals("007")) {
												int i = 0;
											}
										} catch (Exception e) {
										}

										String _diadact1 = "diadact1";
										String _diadact2 = "diadact2";
										String _diadact3 = "diadact3";
										String _diadact4 = "diadact4";

										String diact = "";
										String sStatus = "";
										v = new Vector();

										if (run) {
											v.add("");
											v.add(rs.getString(_site));
											v.add(lname);
											v.add(suffix);
											v.add(fname);
											v.add(midname);

											v.add(rs.getString("stschool"));

											v.add(sidno);
											// Same cell layout and code rules as the showCount
											// branch. A change to one branch must be repeated in
											// the other to keep the columns in line with the
											// header.
											String dibus = StringUtil
													.scrub(rs
															.getString("dibus"));

											String action = StringUtil
													.scrub(rs
															.getString("action"));
											String diadact1 = StringUtil
													.scrub(rs
															.getString(_diadact1));
											String diadact2 = StringUtil
													.scrub(rs
															.getString(_diadact2));
											String diadact3 = StringUtil
													.scrub(rs
															.getString(_diadact3));
											String diadact4 = StringUtil
													.scrub(rs
															.getString(_diadact4));

											if (!(diadact1 == null)) {
												if (!diadact1.equals("")) {
													if (diact.equals("")) {
														diact += diadact1
																.trim();
													} else {
														diact += "," + diadact1.trim();
													}
												}
											}
											if (!(diadact2 == null)) {
												if (!diadact2.equals("")) {
													if (diact.equals("")) {
														diact += diadact2
																.trim();
													} else {
														diact += "," + diadact2.trim();
													}
												}
											}
											if (!(diadact3 == null)) {
												if (!diadact3.equals("")) {
													if (diact.equals("")) {
														diact += diadact3
																.trim();
													} else {
														diact += "," + diadact3.trim();
													}
												}
											}

											if (!(diadact4 == null)) {
												if (!diadact4.equals("")) {
													if (diact.equals("")) {
														diact += diadact4
																.trim();
													} else {
														diact += "," + diadact4.trim();
													}
												}
											}

											v.add(diact);
											v.add(rs.getString("action"));
											v.add(rs.getString("grade"));
											v.add(rs.getString("gender"));
											v.add(rs.getString("ethnic"));

											// look up Sped Data
											if (wasSped) {
												sStatus = "S";

											}

											if (exceptFlag) {
												sStatus = spedCheck
														.getSpedStudentExcept(sidno);
												sStatus = sStatus.replaceAll(";", "");
												if (sStatus.length() >= 2) {
													sStatus = sStatus.substring(0, 2);
												}

											}

											v.add(sStatus);

											// to reset the string for the
											// next student
											sStatus = null;

											v.add(rs.getString("rdate"));
											v.add(rs.getString("direfno"));
											v.add(dibus);

											if (incFlag) {
												v.add(rs.getString("fromdate"));
												v.add(rs.getString("todate"));
											} else {
												v.add("");
												v.add("");
											}

											String tempday = StringUtil
													.scrub(rs.getString("days"));

											int tempD = 0;
											try {
												tempD = Integer
														.parseInt(tempday);
											} catch (Exception e) {
												tempD = 0;
											}

											if (StringUtil.scrub(
													rs.getString("action"))
													.equals("3")) {
												// Same instructional-day recount as in the showCount
												// branch, entered here whenever an action "3" row
												// has a blank day count.
												if (tempday.equals("")) {
													// count the instructional days of the expulsion
													GregorianCalendar startD = new GregorianCalendar();
													GregorianCalendar endD = new GregorianCalendar();

													startD.setTimeInMillis(rs
															.getDate(
																	"fromdate")
															.getTime());

													endD.setTimeInMillis(rs
															.getDate("todate")
															.getTime());

													int numExpDays = 0;
													CheckInstructionalDay gid = new CheckInstructionalDay(
															dlink.getConnection());

													while (startD.before(endD)) {

														if (gid.checkDay(startD
																.getTime(), rs
																.getString(_site),
																district, year) == 0) {

															numExpDays++;
														}

														startD
																.add(
																		GregorianCalendar.DATE,
																		1);
													}

													v
															.add(String
																	.valueOf(numExpDays));

												} else {
													v.add(rs.getString("days"));
												}
											} else {
												v.add(rs.getString("days"));
											}

											if ((!dibus
													.equals("Y") && (action
													.equals("4")
													|| diadact1.equals("10") || diadact2
													.equals("10")
													|| diadact3.equals("10") || diadact4
													.equals("10")))
													|| (dibus
															.equals("Y") && (action
															.equals("4")
															|| diadact1
																	.equals("09")
															|| diadact2
																	.equals("09")
															|| diadact3
																	.equals("09") || diadact4
															.equals("09")))) {
												// we have ISS
												issCount += tempD;

											}

											if ((!dibus
													.equals("Y") && (action
													.equals("2")
													|| diadact1.equals("09")
													|| diadact2.equals("09")
													|| diadact3.equals("09") || diadact4
													.equals("09")))
													|| (dibus
															.equals("Y") && (action
															.equals("2")
															|| diadact1
																	.equals("08")
															|| diadact2
																	.equals("08")
															|| diadact3
																	.equals("08") || diadact4
															.equals("08")))) {
												// we have OSS
												ossCount += tempD;

											}

											if (action.equals("6")
													|| diadact1.equals("11")
													|| diadact2.equals("11")
													|| diadact3.equals("11")
													|| diadact4.equals("11")) {
												// we have ALT
												altCount += tempD;

											}

											if (incFlag) {
												v.add(rs.getString("description"));
											} else {
												v.add("");
											}

											v.add(StringUtil.scrub(rs.getString("diicdesc1"))); // incident
											v.add(StringUtil.scrub(rs.getString("administrator")));

											v
													.add(StringUtil
															.scrub(rs
																	.getString("dicreatewho")));
											if (rs.getDate("dicreatedate") != null) {

												try {
													v
															.add(sdf2
																	.format(new java.util.Date(
																			rs
																					.getDate(
																							"dicreatedate")
																					.getTime())));
												} catch (Exception e) {
													v.add("");
													e.printStackTrace();
												}

											} else {
												v.add("");
											}

											v
													.add(StringUtil
															.scrub(rs
																	.getString("dichangewho")));
											if (rs.getDate("dichangedate") != null) {

												try {
													v
															.add(sdf2
																	.format(new java.util.Date(
																			rs
																					.getDate(
																							"dichangedate")
																					.getTime())));
												} catch (Exception e) {
													v.add("");
													e.printStackTrace();
												}

											} else {
												v.add("");
											}

											v.add(StringUtil.scrub(rs.getString("styear")));
											v.add(StringUtil.scrub(rs.getString("stdistrict")));
											v.add(StringUtil.scrub(rs.getString("strecnum")));

											pd.addRow(v);

											if (rs.isLast()) {
												
												String fullname = getStuName(StringUtil
												.scrub(rs.getString("stfname")).toUpperCase(),
												StringUtil.scrub(rs.getString("stmidname")).toUpperCase(),
												StringUtil.scrub(rs.getString("stlname")).toUpperCase(),
												StringUtil.scrub(rs.getString("stsuffix")).toUpperCase());
												
												if (showCount) {
													v = new Vector();

													if (count
															.equals("Incident Count")) {
														v.add("");
														v.add("");
														v.add("Total for "+ fullname);
														v.add(stuCount);
														v.add("ISS: " + issCount);
														v.add("OSS: " + ossCount);
														v.add("Alt: " + altCount);

													} else {
														v.add("");
														v.add("");
														v.add("Total for "+ fullname);
														v.add(stuCount);
														v.add("");
														v.add("");
														v.add("");
													}
													
													for (int i = 3; i < headerV.size() - 3; i++) {
														v.add("");
													}

													pd.addRow(v);
												}

											}

										}

									} else {
										// check to roll to next student
										if (!rs.isLast()) {
											rs.next();
											tempSid = StringUtil.scrub(rs.getString("sidno"));
											rs.previous();

										}
									}
								}

							}
						}
					} catch (Exception e) {
						// A failure during the detail walk is logged with the user name, and any
						// rows already added stay in pd.
						miscLogFile.logStackTrace(sa.getUserName(), _diISSList,
								"", e.getStackTrace());
					}

					rs.close();
				} catch (Exception e) {
					// Logged with a fixed detail label; pd keeps whatever was added before the
					// failure.
					miscLogFile.logStackTrace("", _diISSList, "Error in Detail ", e.getStackTrace());
				}

			} else {

				// Summary mode first maps school codes to sponsor names for the chosen district
				// and year. btrim strips padding, so the keys match the codes split from
				// schoolList below.
				String schoolQuery = "SELECT spname , btrim(spschool) as spschool from sponsor where spschool in ("
						+ escapeList(schoolList)
						+ ") and spdistrict = '"
						+ escapeLiteral(district)
						+ "' and spyear = '" + escapeLiteral(year) + "' order by spschool";
				try {
					schoolRS = dlink.executeQuery(schoolQuery, false);
					// first confirms the result is non-empty before the rewind that lets the loop
					// read every row.
					if (schoolRS.first()) {

						schoolRS.beforeFirst();
						while (schoolRS.next()) {
							schoolhp.put(schoolRS.getString("spschool"),
									schoolRS.getString("spname"));
						}

					}

				} catch (SQLException e) {
					// A failed name lookup is logged and the summary still runs, with school names
					// missing from the map.
					miscLogFile.logStackTrace("", _diISSList,
							"Exception at schoolQuery in getList(): ", e
									.getStackTrace());
				}

				try {
					ResultSet rs = null;

					try {
						// Summary SQL is logged under the user's name with a fixed prefix.
						miscLogFile.log(sa.getUserName(), _diISSList,
								"<SQL ISS/OSS LIST> " + fullQuery);
						rs = dlink.executeQuery(fullQuery, false);

						// The summary header has four columns: site code, school name, incident
						// count and student count.
						headerV = new Vector();
						headerV.add(_site);
						headerV.add("school");
						headerV.add("incCount");
						headerV.add("stuCount");

						pd.set_HEADER(headerV);

						// On an empty result only the header is returned.
						if (rs.first()) {
							rs.last();
							rs.beforeFirst();
							// incidentBucket counts every kept row per site and under "Total".
							// studentBucket counts a site only when sidno differs from the
							// previous kept row. With rows sorted by site and sidno, a student
							// with three rows at one site adds 3 incidents but 1 student.
							PamsBucket incidentBucket = new PamsBucket();
							PamsBucket studentBucket = new PamsBucket();

							String oldSidno = "";

							while (rs.next()) {

								String sidno = rs.getString("sidno");

								java.util.Date RDate = rs.getDate("rdate");
								if (RDate == null) {
									RDate = endDate;
								}

								boolean use = false;

								// does the student have the right line item?
								boolean wasSped = spedCheck.wasSpedStudent(sidno, sdf2.format(RDate));

								// Same sped and 504 tests as the detail walk, but without reUse,
								// so each row is judged on its own.
								if (!sped.equals(_All)) {

									if (sped.equals("Sped Only")) {
										use = wasSped;
									} else {
										use = !wasSped;
									}
								} else {
									use = true;
								}
								if (use) { // passing the first test, checking
											// 504
									use = false;
									if (!s504.equals(_All)) {
										if (s504.equals(_504Only)) {
											if (check504.is504(sidno)) {
												// just 504 students
												use = true;
											}
										} else { // Non 504
											if (check504.is504(sidno)) {
												// looking for non 504 and it
												// is 504
												use = false;
											} else {
												// looking for non 504, and it
												// is non 504
												use = true;
											}
										}
									} else {
										// all students, 504 or not
										use = true;
									}
								}

								// with remote students only the remote school counts
								String remSchool = StringUtil.scrub(rs.getString("stschool"));
								String site = StringUtil.scrub(rs.getString(_site));

								// With showRemote a row is kept only if its dischool site equals
								// the remote school found by the revocschool subquery, so each
								// incident counts under the chosen school that owns the remote
								// section.
								if (showRemote) {
									String rsch = StringUtil.scrub(rs.getString("revocschool"));
									if (use && site.equals(rsch)) {
										use = true;
									} else {
										use = false;
									}
								}

								if (use) {
									// run a bucket based on the site
									incidentBucket.add(site);
									incidentBucket.add("Total");
									if (!sidno.equals(oldSidno)) {
										studentBucket.add(site);
										studentBucket.add("Total");
										oldSidno = sidno;
									}

								}
							} // buckets made

							// Schools are reported in schoolList order, with quotes stripped from
							// each item to match the bucket and name keys. A school appears only
							// when both of its counts are non-zero.
							String[] schools = schoolList.split(",");
							// walking schools
							for (int schoolIdx = 0; schoolIdx < schools.length; schoolIdx++) {
								Vector rowV = new Vector(1, 1);
								String school = schools[schoolIdx];
								school = school.replaceAll("'", "");
								String schoolName = (String) schoolhp
										.get(school);
								int incidentCount = incidentBucket
										.getCount(school);
								int studentCount = studentBucket
										.getCount(school);

								if (incidentCount != 0 && studentCount != 0) {

									rowV.addElement(school);
									rowV.addElement(schoolName);
									rowV.addElement(incidentCount);
									rowV.addElement(studentCount);

									pd.addRow(rowV);
								}

							}

							// do the total
							Vector rowV = new Vector(1, 1);
							// The Total row is always added once the result is non-empty, even if
							// every row was filtered out and both counts are zero.
							String school = "Total";
							String schoolName = (String) schoolhp.get(school);
							int incidentCount = incidentBucket
									.getCount(school);
							int studentCount = studentBucket.getCount(school);

							rowV.addElement(school);
							rowV.addElement(schoolName);
							rowV.addElement(incidentCount);
							rowV.addElement(studentCount);

							pd.addRow(rowV);

						}
					} catch (Exception e) {
						// The summary failure is printed and also logged with the user name.
						e.printStackTrace();
						miscLogFile.logStackTrace(sa.getUserName(), _diISSList, "", e.getStackTrace());

					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _diISSList,	"Error in Summary", e.getStackTrace());
				}

			}

		} catch (Exception e) {
			// A failure in parameter handling or setup is logged, and the empty or partial pd is
			// returned.
			miscLogFile.logStackTrace(sa.getUserName(), _diISSList,	"", e.getStackTrace());
		}

		return pd;
	}

	/**
	 * Builds the SELECT for action 1 records with the shared filters. Its column list matches the
	 * other builders position by position so the parts can be joined with UNION. This category has
	 * no stored day count or dates, so it selects empty strings for days and, in incident mode,
	 * for fromDate and toDate.
	 */
	private static String getRTSquery(boolean incFlag, boolean showRemote,
			String year, String district, String schoolList, String teamList, 
			java.util.Date startDate, java.util.Date endDate, String ethnicList, 
			String genderList, String gradeList, boolean skipStartisEnd,
			boolean active, java.util.Date TODAY, boolean showToD) {
			
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		final String _EMPTY = "''";
		
		// Every value placed in the SQL text is escaped first: escapeLiteral doubles single quotes
		// and escapeList re-quotes each list item. _EMPTY stays _EMPTY, so the filter checks below
		// still work.
		year = escapeLiteral(year);
		district = escapeLiteral(district);
		schoolList = escapeList(schoolList);
		teamList = escapeList(teamList);
		ethnicList = escapeList(ethnicList);
		genderList = escapeList(genderList);
		gradeList = escapeList(gradeList);

		String queryReturntoClass = "";
		// ------------ Return to Class ---------------------------//
        queryReturntoClass = "SELECT DISTINCT discipline.recnum, btrim(dischool) AS site, btrim(stsidno) AS sidno, " +
                              "btrim(stlname) AS stlname, btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, " +
                              "btrim(stmidname) AS stmidname, ";
        
	    // Without incFlag the leading columns are replaced. There are still seven of them, now
	    // starting with stsidno instead of discipline.recnum, so all builders stay aligned within
	    // one mode.
	    if(!incFlag){
	    	queryReturntoClass = "SELECT DISTINCT (stsidno),  btrim(stsidno) AS sidno, btrim(dischool) AS site, btrim(stlname) AS stlname, " +
                                 "btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, ";
	    }
	   
	   // The shared middle columns are the action and add-on codes, district, days, report date,
	   // reference number, bus flag and year; each builder supplies its own days expression.
	   queryReturntoClass += "btrim(disisaction) AS action, btrim(diadact1) AS diadact1, btrim(diadact2) AS diadact2, " +
                              "btrim(diadact3) AS diadact3, btrim(diadact4) AS diadact4, btrim(didistrict) AS didistrict, " +
                              "'' AS days, dirdate AS rdate, direfno, dibus, styear, ";
	   
	   if(incFlag){
	    	queryReturntoClass += "btrim(disisincdesc) AS description, '' AS fromDate, '' AS toDate, ";
	    }
	    
	    // The administrator column comes from a correlated subquery that joins personalinfo on
	    // didissid and district and joins last and first name with a comma.
	    queryReturntoClass += "btrim(stgender) AS gender, btrim(stethnic) AS ethnic, btrim(stgrade) AS grade, diicdesc1, " +
                              "(SELECT CASE WHEN (didissid IS NOT NULL OR btrim(didissid) != '') THEN btrim(pelastname)||','||btrim(pefirstname) " +
                              "ELSE '' END AS administrator FROM personalinfo WHERE pesid=didissid AND pedistrict=didistrict) AS administrator, " +
                              "dicreatewho, dicreatedate, dichangewho, dichangedate, stschool, ";
	    
	    // With showRemote an extra revocschool column is added. It holds the chosen school whose
	    // remote section the student is scheduled in, for students whose own school is outside the
	    // list. Every builder adds it in the same position.
	    if (showRemote) {
	        queryReturntoClass += "(SELECT DISTINCT revocschool FROM schedprd, resource WHERE styear = scyear AND scyear = reyear " +
	                                "AND reyear = '" + year + "' " +
	                                "AND stdistrict = scdistrict AND scdistrict = redistrict " +
	                                "AND redistrict = '" + district + "' AND stschool = scschool " +
	                                "AND scschool = reschool AND revocdistrict = '" + district + "' " +
	                                "AND revocschool IN (" + schoolList + ") AND resection = scsec " +
	                                "AND stsidno = scsidno AND resection IN " +
	                                "(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
	                                   "AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
	                                   "AND reisremote = true) AND stschool NOT IN (" + schoolList + ")) AS revocschool,  ";
	     }
	     // The join ties discipline rows to the student's record for the chosen year and district
	     // by sidno.
	     queryReturntoClass += "stdistrict, stu0001.recnum as strecnum FROM stu0001, discipline WHERE disidno = stsidno " +
	                              "AND styear ='" + year + "' " +
	                              "AND stdistrict = '" + district + "' AND didistrict = stdistrict ";
	     // showRemote swaps the school filter. Instead of the student's school being in the list,
	     // the student must be scheduled into a remote section of a chosen school while attending
	     // a school outside the list.
	     if (showRemote) {
	              queryReturntoClass += "AND ( (styear = '" + year + "' AND stsidno IN " +
	                                    "(SELECT DISTINCT scsidno FROM stu0001, " +
	                                         "schedprd, resource WHERE styear = scyear AND scyear = reyear " +
	                                         "AND reyear = '" + year + "' " +
	                                         "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict='" + district + "' " +
	                                         "AND stschool = scschool AND scschool = reschool AND revocdistrict = '" + district + "' " +
	                                         "AND revocschool IN (" + schoolList + ") AND resection = scsec AND stsidno = scsidno " +
	                                         "AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
	                                              "AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
	                                              "AND reisremote = true)))) AND stschool NOT IN (" + schoolList + ") ";
	     } else {
	        queryReturntoClass += "AND stschool IN (" + schoolList + ") ";
	     }
	     // The window keeps a record if its start lies in [startDate, endDate], its end lies in
	     // [startDate, endDate), or it starts before the window and ends on or after endDate. For
	     // a window of days 10 to 20, a record from day 5 to day 12 matches the second test, and
	     // one from day 5 to day 25 matches the third.
	     queryReturntoClass += "AND (disisaction = '1') " +
	                     		"AND ((difromdate >= '" + sdf.format(startDate) + "' " +
	                                         "AND difromdate<= '" + sdf.format(endDate) + "') " +
	                                "OR (ditodate >='" + sdf.format(startDate) + "' " +
	                                         "AND ditodate < '" + sdf.format(endDate) + "' ) " +
	                                "OR (difromdate < '" + sdf.format(startDate) + "' " +
	                                         "AND ditodate >= '" + sdf.format(endDate) + "')) ";
	     // Demographic filters are added only when the list is not _EMPTY.
	     if (!ethnicList.equals(_EMPTY)) {
	        queryReturntoClass += " AND stethnic IN (" + ethnicList + ") ";
	     }
	     if (!genderList.equals(_EMPTY)) {
	        queryReturntoClass += " AND stgender IN (" + genderList + ") ";
	     }
	     if (!gradeList.equals(_EMPTY)) {
	        queryReturntoClass += " AND stgrade IN (" + gradeList + ") ";
	     }
	     // The team clause is skipped for an empty list and for a list starting with an empty
	     // quoted item.
	     if (!teamList.equals("") && !teamList.startsWith("''")){
	       		queryReturntoClass += " AND stteam IN (" + teamList + ") ";
	     }
	     // skipStartisEnd drops records whose start and end dates fall on the same day.
	     if (skipStartisEnd) {
	    	 	queryReturntoClass += "AND difromdate != ditodate ";
	     }
	     // showToD drops records whose end date is exactly endDate.
	     if (showToD) {
	    	 	queryReturntoClass += "AND ditodate != '" + sdf.format(endDate) + "' ";
	     }
	     
	     // active keeps students who have not left by TODAY and had already entered by TODAY.
	     if (active) {
	          queryReturntoClass += "AND (stldate > '" + sdf.format(TODAY) + "' OR stldate IS NULL) " +
	                                  "AND (stedate IS NULL OR stedate <= '" + sdf.format(TODAY) + "') " ;
	     }
	     // Every category also requires the student's entry and leave dates to bracket the report
	     // date, and excludes imported discipline rows.
	     queryReturntoClass += "AND (stedate <= dirdate OR stedate IS NULL) " +
	    		 			   "AND (stldate >= dirdate OR stldate IS NULL) " +
	    		 			   "AND didistrict = stdistrict " +
	    		 			   "AND diisimport IS NOT TRUE ";
	     return queryReturntoClass;
	}

	
	/**
	 * Builds the SELECT for in-school suspension: action 4 or the diadact codes that getList's ISS
	 * counter checks, with didays as the day count. A sidnoList other than _EMPTY pins the query
	 * to one student and skips the ethnic, gender and grade filters.
	 */
	private static String getISSquery(boolean incFlag, boolean showRemote,
			String year, String district, String schoolList, String teamList, 
			java.util.Date startDate, java.util.Date endDate, String ethnicList, 
			String genderList, String gradeList, boolean skipStartisEnd,
			boolean active, java.util.Date TODAY, String sidnoList, boolean showToD) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final String _EMPTY = "''";
		
		year = escapeLiteral(year);
		district = escapeLiteral(district);
		schoolList = escapeList(schoolList);
		teamList = escapeList(teamList);
		ethnicList = escapeList(ethnicList);
		genderList = escapeList(genderList);
		gradeList = escapeList(gradeList);

	    String queryISS = "";
	    queryISS = "SELECT DISTINCT discipline.recnum, btrim(dischool) AS site, btrim(stsidno) AS sidno, btrim(stlname) AS stlname, " +
	    		   "btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, ";

	    if(!incFlag){
	    	queryISS = "SELECT DISTINCT (stsidno),  btrim(stsidno) AS sidno, btrim(dischool) AS site,  " +
	    			   "btrim(stlname) AS stlname, btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, ";
	    }

	    queryISS += "btrim(disisaction) AS action, btrim(diadact1) AS diadact1, btrim(diadact2) AS diadact2, btrim(diadact3) AS diadact3, " +
	    		    "btrim(diadact4) AS diadact4, btrim(didistrict) AS didistrict, didays::text AS days, dirdate AS rdate, direfno, dibus, styear, ";
	    
	    if(incFlag){
	    	// In incident mode the regular from and to dates are shown as text.
	    	queryISS += "btrim(disisincdesc) AS description, difromdate::text AS fromDate, ditodate::text AS toDate, ";
	    }
	    queryISS += "btrim(stgender) AS gender, btrim(stethnic) AS ethnic, btrim(stgrade) AS grade, diicdesc1, " +
	    		    "(SELECT CASE WHEN (didissid IS NOT NULL OR btrim(didissid) != '') THEN btrim(pelastname)||','||btrim(pefirstname) " +
	    		    "ELSE '' END AS administrator FROM personalinfo WHERE pesid = didissid AND pedistrict = didistrict) AS administrator, " +
	    		    "dicreatewho, dicreatedate, dichangewho, dichangedate, stschool, ";
	    
	    if(showRemote){
	      queryISS += "(SELECT DISTINCT revocschool FROM schedprd, resource WHERE styear = scyear AND scyear = reyear " +
	                     "AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
	                        "AND redistrict = '" + district + "' AND stschool = scschool " +
	                        "AND scschool = reschool AND revocdistrict = '" + district + "' " +
	                        "AND revocschool IN (" + schoolList + ") AND resection = scsec " +
	                        "AND stsidno = scsidno AND resection IN (SELECT DISTINCT resection FROM resource " +
	                           "WHERE reyear = '" + year + "' AND redistrict = '" + district + "' " +
	                           "AND reschool IN (" + schoolList + ") AND reisremote = true) " +
	                           "AND stschool NOT IN (" + schoolList + ")) AS revocschool,  ";
	    }
	    queryISS += "stdistrict, stu0001.recnum as strecnum FROM stu0001, discipline WHERE disidno = stsidno AND styear ='" + year + "' " +
	    		       "AND stdistrict = '" + district + "' AND didistrict = stdistrict ";
	    if(showRemote){
	      queryISS += "AND ( (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
	          						"schedprd, resource WHERE styear = scyear AND scyear = reyear " +
	          				    	"AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
	          				    	"AND redistrict='" + district + "' AND stschool = scschool AND scschool = reschool " +
	          				    	"AND revocdistrict = '" + district + "' AND revocschool IN (" + schoolList + ") " +
	          				    	"AND resection = scsec AND stsidno = scsidno AND resection IN " +
	          				    	"(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " + 
	          				    	   "AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
	          				    	   "AND reisremote = true)))) AND stschool NOT IN (" + schoolList + ") ";
	    }else{
	       queryISS += "AND stschool IN (" + schoolList + ") ";
	    }
	    // This category test must stay in step with the ISS counter in getList, or the totals will
	    // disagree with the rows listed.
	    queryISS += "AND ((dibus <> 'Y' AND (disisaction = '4' OR diadact1 = '10' OR diadact2 = '10' OR diadact3 = '10' OR diadact4 = '10')) " +
	    		                                     "OR (dibus = 'Y' AND (disisaction = '4' OR diadact1 = '09' OR diadact2 = '09' " +
	    		                                          "OR diadact3 = '09' OR diadact4 = '09'))) " +
	                "AND ((difromdate >= '" + sdf.format(startDate) + "' AND difromdate<= '" + sdf.format(endDate) + "') " +
	                          "OR (ditodate >='" + sdf.format(startDate) + "' AND ditodate < '" + sdf.format(endDate) + "' ) " +
	                          "OR (difromdate < '" + sdf.format(startDate) + "' AND ditodate >= '" + sdf.format(endDate) + "')) ";
	    // getJasperData passes a single sidno here. escapeLiteral is applied because the value
	    // goes straight inside quotes, not through escapeList.
	    if (!sidnoList.equals(_EMPTY)) {
	           queryISS += "AND stsidno = '" + escapeLiteral(sidnoList) + "' AND stsidno = disidno ";
	    } else {
	         if (!ethnicList.equals(_EMPTY)) {
	            queryISS += "AND stethnic IN (" + ethnicList + ") ";
	         }
	         if (!genderList.equals(_EMPTY)) {
	            queryISS += "AND stgender IN (" + genderList + ") ";
	         }
	         if (!gradeList.equals(_EMPTY)) {
	            queryISS += "AND stgrade IN (" + gradeList + ") ";
	         }
	    }
	     if (skipStartisEnd) {
	            queryISS += "AND difromdate != ditodate ";
	     }
	     if (showToD) {
	            queryISS += "AND ditodate != '" + sdf.format(endDate) + "' ";
	     }
	     // Same enrollment-as-of test as the other builders; here it is followed by the team
	     // clause.
	     if (active) {
	           queryISS += "AND (stldate > '" + sdf.format(TODAY) + "' OR stldate IS NULL) " +
	                       "AND (stedate IS NULL OR stedate <= '" + sdf.format(TODAY) + "') ";
	     }
	     if (!teamList.equals("") && !teamList.startsWith("''")){
	        	queryISS += " AND stteam IN (" + teamList + ") ";
	     }
	     queryISS += "AND (stedate <= dirdate OR stedate IS NULL) " +
	    		     "AND (stldate >= dirdate OR stldate IS NULL) " +
	    		     "AND didistrict = stdistrict " +
	    		     "AND diisimport IS NOT TRUE ";
	     return queryISS;
	}

	
	/**
	 * Builds the SELECT for alternative suspension: action 6 or diadact 11. These records may
	 * carry expulsion dates. Incident mode shows those dates when present and otherwise the
	 * regular from and to dates, and the window test accepts a match on either pair.
	 */
	private static String getAltSusquery(boolean incFlag, boolean showRemote,
			String year, String district, String schoolList, String teamList, 
			java.util.Date startDate, java.util.Date endDate, String ethnicList, 
			String genderList, String gradeList, boolean skipStartisEnd,
			boolean active, java.util.Date TODAY, String sidnoList, boolean showToD) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final String _EMPTY = "''";
		
		year = escapeLiteral(year);
		district = escapeLiteral(district);
		schoolList = escapeList(schoolList);
		teamList = escapeList(teamList);
		ethnicList = escapeList(ethnicList);
		genderList = escapeList(genderList);
		gradeList = escapeList(gradeList);

		String queryAltSus = "";
		queryAltSus = "SELECT DISTINCT discipline.recnum, btrim(dischool) AS site, btrim(stsidno) AS sidno, btrim(stlname) AS stlname, " +
        			  "btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, ";
		if(!incFlag){
		   queryAltSus = "SELECT DISTINCT (stsidno), btrim(stsidno) AS sidno, btrim(dischool) AS site, " +
		   				 "btrim(stlname) AS stlname, btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, ";
		}
		queryAltSus += "btrim(disisaction) AS action, btrim(diadact1) AS diadact1, btrim(diadact2) AS diadact2, " +
					   "btrim(diadact3) AS diadact3, btrim(diadact4) AS diadact4, btrim(didistrict) AS didistrict, " + 
					   "didays::text AS days, dirdate AS rdate, direfno, dibus, styear, ";
		if(incFlag){
		   // The CASE expressions fall back to the regular dates when the expulsion dates are
		   // null.
		   queryAltSus += "btrim(disisincdesc) AS description, CASE WHEN diexphdate IS NULL THEN difromdate::text " +
		   				  "ELSE diexphdate::text END AS fromDate, CASE WHEN diexprdate IS NULL THEN ditodate::text " +
		   				  "ELSE diexprdate::text END AS toDate, ";
		}
		queryAltSus += "btrim(stgender) AS gender, btrim(stethnic) AS ethnic, btrim(stgrade) AS grade, diicdesc1, " +
					   "(SELECT CASE WHEN (didissid IS NOT NULL OR btrim(didissid)!='') THEN btrim(pelastname)||','||btrim(pefirstname) " +
					   "ELSE '' END AS administrator FROM personalinfo WHERE pesid = didissid AND pedistrict = didistrict) AS administrator, " +
					   "dicreatewho, dicreatedate, dichangewho, dichangedate, stschool, ";
		
		if(showRemote) { 
			queryAltSus += "(SELECT DISTINCT revocschool FROM schedprd, resource WHERE styear = scyear AND scyear = reyear " +
						   "AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
						   "AND redistrict = '" + district + "' AND stschool = scschool AND scschool = reschool " +
						   "AND revocdistrict = '" + district + "' AND revocschool IN (" + schoolList + ") " +
						   "AND resection = scsec AND stsidno = scsidno AND resection IN (SELECT DISTINCT resection FROM resource " +
						   "WHERE reyear = '" + year + "' AND redistrict = '" + district + "' " +
						   "AND reschool IN (" + schoolList + ") AND reisremote = true) " +
						   "AND stschool NOT IN (" + schoolList + ")) AS revocschool,  ";
		}
		queryAltSus += "stdistrict, stu0001.recnum as strecnum FROM stu0001, discipline WHERE disidno = stsidno " +
				   	   "AND styear ='" + year + "' " +
				   	   "AND stdistrict = '" + district + "' AND didistrict = stdistrict ";
		// Unlike the other builders, the team clause is added before the school filter; the
		// position has no effect on the result, since the clauses are ANDed.
		if (!teamList.equals("") && !teamList.startsWith("''")){
		  	queryAltSus += " AND stteam IN (" + teamList + ") ";
		}
		if(showRemote){
		  queryAltSus += "AND ( (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
		  				 	 "schedprd, resource WHERE styear = scyear AND scyear = reyear " +
		  				 	 "AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
		  				 	 "AND redistrict='" + district + "' AND stschool = scschool AND scschool = reschool " +
		  				 	 "AND revocdistrict = '" + district + "' AND revocschool IN (" + schoolList + ") " +
		  				 	 "AND resection = scsec AND stsidno = scsidno AND resection IN " +
		  				 	 "(SELECT DISTINCT resection FROM resource " +
		  				 	 "WHERE reyear = '" + year + "' AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
		  				 	 "AND reisremote = true)))) AND stschool NOT IN (" + schoolList + ") ";
		}else{
		   queryAltSus += "AND stschool IN (" + schoolList + ") ";
		}
		// The same three-way window test is applied to the expulsion pair and to the regular pair,
		// and passing either one is enough.
		queryAltSus += "AND (disisaction = '6' OR diadact1 = '11' OR diadact2 = '11' OR diadact3 = '11' OR diadact4 = '11') " +
					   "AND (( ((diexphdate >= '" + sdf.format(startDate) + "' " +
					   "AND diexphdate <= '" + sdf.format(endDate) + "') " +
					   "OR (diexprdate >='" + sdf.format(startDate) +"' " +
					   "AND diexprdate < '" + sdf.format(endDate) + "' ) " +
					   "OR (diexphdate < '" + sdf.format(startDate) + "' " +
					   "AND diexprdate >= '" + sdf.format(endDate) + "')) ) " +
					   "OR  ((difromdate >= '" + sdf.format(startDate) + "' " +
					   "AND difromdate<= '" + sdf.format(endDate) + "') " +
					   "OR (ditodate >='" + sdf.format(startDate) + "' " +
					   "AND ditodate < '" + sdf.format(endDate) + "' ) " +
					   "OR (difromdate < '" + sdf.format(startDate) + "' " +
					   "AND ditodate >= '" + sdf.format(endDate) +"'))) ";
		if (!sidnoList.equals(_EMPTY)) {
		   queryAltSus += "AND stsidno = '" + escapeLiteral(sidnoList) + "' AND stsidno = disidno ";
		}else {
		   if (!ethnicList.equals(_EMPTY)) {
		       queryAltSus += "AND stethnic IN (" + ethnicList + ") ";
		   }
		   if (!genderList.equals(_EMPTY)) {
		       queryAltSus += "AND stgender IN (" + genderList + ") ";
		   }
		   if (!gradeList.equals(_EMPTY)) {
		       queryAltSus += "AND stgrade IN (" + gradeList + ") ";
		   }
		}
	    // skipStartisEnd here requires distinct regular dates and, where expulsion dates exist,
	    // distinct expulsion dates as well.
	    if(skipStartisEnd) {
	        queryAltSus += "AND (difromdate != ditodate AND (diexphdate IS NULL OR diexphdate != diexprdate)) ";
	    }
	    // showToD keeps a record if either end date differs from endDate.
	    if (showToD) {
	        queryAltSus +=  "AND (ditodate != '" + sdf.format(endDate) + "' " +
	        				"OR diexprdate != '" + sdf.format(endDate) + "') ";
	    }
	    if(active) {
	        queryAltSus +=  "AND (stldate > '" + sdf.format(TODAY) + "' " + 
	        				"OR stldate IS NULL) AND (stedate IS NULL " +
	        				"OR stedate <= '" + sdf.format(TODAY) + "') ";
	    }
	    // The leave-date test here is strict (stldate > dirdate), while the other builders accept
	    // a leave date on the report date.
	    queryAltSus += "AND (stedate <= dirdate OR stedate IS NULL) " +
	    			   "AND (stldate > dirdate OR stldate IS NULL) " +
	    			   "AND didistrict = stdistrict " +
	    			   "AND diisimport IS NOT TRUE ";
	    return queryAltSus;
	}

	
	/**
	 * Builds the SELECT for out-of-school suspension. It uses the diofromdate and diotodate pair
	 * both for the window and for the incident-mode dates, with didays as the day count.
	 */
	private static String getOSSquery(boolean incFlag, boolean showRemote,
			String year, String district, String schoolList, String teamList,
			java.util.Date startDate, java.util.Date endDate, String ethnicList, 
			String genderList, String gradeList, boolean skipStartisEnd,
			boolean active, java.util.Date TODAY, String sidnoList, boolean showToD) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final String _EMPTY = "''";
		
		year = escapeLiteral(year);
		district = escapeLiteral(district);
		schoolList = escapeList(schoolList);
		teamList = escapeList(teamList);
		ethnicList = escapeList(ethnicList);
		genderList = escapeList(genderList);
		gradeList = escapeList(gradeList);

		String queryOSS = "";
		queryOSS = "SELECT DISTINCT discipline.recnum, btrim(dischool) AS site, btrim(stsidno) AS sidno, btrim(stlname) AS stlname, " +
				   "btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, ";
		if(!incFlag){
		  queryOSS = "SELECT DISTINCT (stsidno), btrim(stsidno) AS sidno, btrim(dischool) AS site,  " +
		  			 "btrim(stlname) AS stlname, btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, " +
		  			 "btrim(stmidname) AS stmidname, ";
		}
		queryOSS += "btrim(disisaction) AS action, btrim(diadact1) AS diadact1, btrim(diadact2) AS diadact2, " +
					"btrim(diadact3) AS diadact3, btrim(diadact4) AS diadact4, btrim(didistrict) AS didistrict, " +
					"didays::text AS days, dirdate AS rdate, direfno, dibus, styear, ";
		if(incFlag){
		  queryOSS += "btrim(disisincdesc) AS description, diofromdate::text AS fromDate, diotodate::text AS toDate, ";
		}
		queryOSS += "btrim(stgender) AS gender, btrim(stethnic) AS ethnic, btrim(stgrade) AS grade, diicdesc1, " +
					"(SELECT CASE WHEN (didissid IS NOT NULL OR btrim(didissid)!='') THEN btrim(pelastname)||','||btrim(pefirstname) " +
					"ELSE '' END AS administrator FROM personalinfo WHERE pesid = didissid AND pedistrict = didistrict) AS administrator, " +
					"dicreatewho, dicreatedate, dichangewho, dichangedate, stschool, ";
		if(showRemote) {
			queryOSS += "(SELECT DISTINCT revocschool FROM schedprd, resource WHERE styear = scyear AND scyear = reyear " +
						"AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
						"AND redistrict = '" + district + "' AND stschool = scschool AND scschool = reschool " +
						"AND revocdistrict = '" + district + "' AND revocschool IN (" + schoolList + ") AND resection = scsec " +
						"AND stsidno = scsidno AND resection IN (SELECT DISTINCT resection FROM resource " +
						"WHERE reyear = '" + year + "' AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
						"AND reisremote = true) AND stschool NOT IN (" + schoolList + ")) AS revocschool,  ";
		}
		queryOSS += "stdistrict, stu0001.recnum as strecnum FROM stu0001, discipline WHERE disidno = stsidno AND styear ='" + year + "' " +
					"AND stdistrict = '" + district + "' AND didistrict = stdistrict ";
		if(showRemote) {
			queryOSS += "AND ( (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
					"schedprd, resource WHERE styear = scyear AND scyear = reyear " +
					"AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict='" + district + "' " +
					"AND stschool = scschool AND scschool = reschool AND revocdistrict = '" + district + "' " +
					"AND revocschool IN (" + schoolList + ") AND resection = scsec AND stsidno = scsidno " +
					"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
					"AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
					"AND reisremote = true)))) AND stschool NOT IN (" + schoolList + ") ";
		}else{
		   queryOSS += "AND stschool IN (" + schoolList + ") ";
		}
		// Category test matching getList's OSS counter: action 2, or diadact 09 for records
		// without the bus flag and 08 for bus records.
		queryOSS += "AND ((dibus <> 'Y' AND (disisaction = '2' OR diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09')) " +
				    "OR (dibus = 'Y' AND (disisaction = '2' OR diadact1 = '08' OR diadact2 = '08' OR diadact3 = '08' OR diadact4 = '08'))) ";
		// Same three-way window test, applied to the diofromdate and diotodate pair.
		queryOSS += "AND ((diofromdate >= '" + sdf.format(startDate) + "' AND diofromdate <= '" + sdf.format(endDate) + "') " +
					"OR (diotodate >='" + sdf.format(startDate) + "' AND diotodate < '" + sdf.format(endDate) + "') " +
					"OR (diofromdate < '" + sdf.format(startDate) + "' AND diotodate >= '" + sdf.format(endDate) + "')) ";
		if (!sidnoList.equals(_EMPTY)) {
		   queryOSS += "AND stsidno = '" + escapeLiteral(sidnoList) + "' AND stsidno = disidno ";
		}else {
		   if (!ethnicList.equals(_EMPTY)) {
		       queryOSS += "AND stethnic IN (" + ethnicList + ") ";
		   }
		   if (!genderList.equals(_EMPTY)) {
		       queryOSS += "AND stgender IN (" + genderList + ") ";
		   }
		   if (!gradeList.equals(_EMPTY)) {
		       queryOSS += "AND stgrade IN (" + gradeList + ") ";
		   }
		   // Here skipStartisEnd applies only in the branch without a single student, so a
		   // getJasperData call with a sidno keeps same-day records.
		   if(skipStartisEnd) {
		         queryOSS += "AND diofromdate != diotodate ";
		   }
		}
		if (!teamList.equals("") && !teamList.startsWith("''")){
		   	queryOSS += " AND stteam IN (" + teamList + ") ";
		}
		if (showToD) {
	        queryOSS += "AND diotodate != '" + sdf.format(endDate) + "' ";
	    }
	    if (active) {
	    	queryOSS += "AND (stldate > '" + sdf.format(TODAY) + "' OR stldate IS NULL) " +
	    				"AND (stedate IS NULL OR stedate <= '" + sdf.format(TODAY) + "') ";
	    }
	    queryOSS += "AND (stedate <= dirdate OR stedate IS NULL) " +
	    			"AND (stldate >= dirdate OR stldate IS NULL) " +
	    			"AND didistrict = stdistrict " +
	    			"AND diisimport IS NOT TRUE ";
		return queryOSS;
	}

	
	/**
	 * Builds the SELECT for action 3 records, windowed and dated by diexphdate and diexprdate,
	 * with diexpdays as the day count. A blank count is what triggers the instructional-day
	 * recount in getList's detail loop.
	 */
	private static String getOSEquery(boolean incFlag, boolean showRemote,
			String year, String district, String schoolList, String teamList, 
			java.util.Date startDate, java.util.Date endDate, String ethnicList, 
			String genderList, String gradeList, boolean skipStartisEnd,
			boolean active, java.util.Date TODAY, boolean showToD) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final String _EMPTY = "''";
		
		year = escapeLiteral(year);
		district = escapeLiteral(district);
		schoolList = escapeList(schoolList);
		teamList = escapeList(teamList);
		ethnicList = escapeList(ethnicList);
		genderList = escapeList(genderList);
		gradeList = escapeList(gradeList);

		String queryOSE = "";
		queryOSE = "SELECT DISTINCT discipline.recnum, btrim(dischool) AS site, btrim(stsidno) AS sidno, " +
				   "btrim(stlname) AS stlname, btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, ";
		
		if(!incFlag){
			queryOSE = "SELECT DISTINCT (stsidno), btrim(stsidno) AS sidno, btrim(dischool) AS site, " +
					   "btrim(stlname) AS stlname, btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, ";
	    }
		queryOSE += "btrim(disisaction) AS action, btrim(diadact1) AS diadact1, btrim(diadact2) AS diadact2, " +
					"btrim(diadact3) AS diadact3, btrim(diadact4) AS diadact4, btrim(didistrict) AS didistrict, " +
					"diexpdays::text AS days, dirdate AS rdate, direfno, dibus, styear,  ";
		if(incFlag){
		  queryOSE += "btrim(disisincdesc) AS description, diexphdate::text AS fromDate, diexprdate::text AS toDate, ";
		}
		queryOSE += "btrim(stgender) AS gender, btrim(stethnic) AS ethnic, btrim(stgrade) AS grade, diicdesc1, " +
					"(SELECT CASE WHEN (didissid IS NOT NULL OR btrim(didissid) != '') THEN btrim(pelastname)||','||btrim(pefirstname) " +
					"ELSE '' END AS administrator FROM personalinfo WHERE pesid = didissid AND pedistrict = didistrict) AS administrator, " +
					"dicreatewho, dicreatedate, dichangewho, dichangedate, stschool, ";
		if(showRemote) {
			queryOSE += "(SELECT DISTINCT revocschool FROM schedprd, resource WHERE styear = scyear AND scyear = reyear " +
						"AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
						"AND redistrict = '" + district + "' AND stschool = scschool AND scschool = reschool " +
						"AND revocdistrict = '" + district + "' AND revocschool IN (" + schoolList + ") AND resection = scsec " +
						"AND stsidno = scsidno AND resection IN (SELECT DISTINCT resection FROM resource " +
						"WHERE reyear = '" + year + "' AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
						"AND reisremote = true) AND stschool NOT IN (" + schoolList + ")) AS revocschool,  ";
		}
		queryOSE += "stdistrict, stu0001.recnum as strecnum FROM stu0001, discipline WHERE disidno = stsidno AND styear ='" + year + "' " +
					"AND stdistrict = '" + district + "' AND didistrict = stdistrict ";
		if(showRemote) {
			queryOSE += "AND ( (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
					"schedprd, resource WHERE styear = scyear AND scyear = reyear " +
					"AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict='" + district + "' " +
					"AND stschool = scschool AND scschool = reschool AND revocdistrict = '" + district + "' " +
					"AND revocschool IN (" + schoolList + ") AND resection = scsec AND stsidno = scsidno " +
					"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
					"AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
					"AND reisremote = true)))) AND stschool NOT IN (" + schoolList + ") ";
		}else{
		    queryOSE += "AND stschool IN (" + schoolList + ") ";
		}
		// Window test on the expulsion date pair, using the same three conditions as the other
		// builders.
		queryOSE += "AND disisaction in ('3') AND ((diexphdate >= '" + sdf.format(startDate) + "' " +
					"AND diexphdate<= '" + sdf.format(endDate) + "') " +
					"OR (diexprdate >='" + sdf.format(startDate) + "' " +
					"AND diexprdate < '" + sdf.format(endDate) + "') " +
					"OR (diexphdate < '" + sdf.format(startDate) + "' " +
					"AND diexprdate >= '" + sdf.format(endDate) + "')) ";
		if (!ethnicList.equals(_EMPTY)) {
			queryOSE += "AND stethnic IN (" + ethnicList + ") ";
		}
		if (!genderList.equals(_EMPTY)) {
			queryOSE += "AND stgender IN (" + genderList + ") ";
		}
		if (!gradeList.equals(_EMPTY)) {
		    queryOSE += "AND stgrade IN (" + gradeList + ") ";
		}
		// skipStartisEnd and showToD act on the expulsion dates for this category.
		if(skipStartisEnd) {
		    queryOSE += "AND diexphdate != diexprdate ";
		}
		if (showToD) {
	        queryOSE += "AND diexprdate != '" + sdf.format(endDate) + "' ";
	    }
		if(active) {
		    queryOSE += "AND (stldate > '" + sdf.format(TODAY) + "' " + 
		    			"OR stldate IS NULL) AND (stedate IS NULL " +
		    			"OR stedate <= '" + sdf.format(TODAY) + "') ";
		} 
		if (!teamList.equals("") && !teamList.startsWith("''")){
		   	queryOSE += " AND stteam IN (" + teamList + ") ";
		}
		queryOSE += "AND (stedate <= dirdate OR stedate IS NULL) " +
	    			"AND (stldate >= dirdate OR stldate IS NULL) " +
	    			"AND didistrict = stdistrict " +
	    			"AND diisimport IS NOT TRUE ";
		return queryOSE;
	}

	
	/**
	 * Builds the SELECT for action 5 records. They are windowed and dated by the expulsion date
	 * pair but take their day count from didays.
	 */
	private static String getISEquery(boolean incFlag, boolean showRemote,
			String year, String district, String schoolList, String teamList,
			java.util.Date startDate, java.util.Date endDate, String ethnicList, 
			String genderList, String gradeList, boolean skipStartisEnd,
			boolean active, java.util.Date TODAY, boolean showToD) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final String _EMPTY = "''";
		
		year = escapeLiteral(year);
		district = escapeLiteral(district);
		schoolList = escapeList(schoolList);
		teamList = escapeList(teamList);
		ethnicList = escapeList(ethnicList);
		genderList = escapeList(genderList);
		gradeList = escapeList(gradeList);

		String queryISE = "";
		queryISE += "SELECT DISTINCT discipline.recnum, btrim(dischool) AS site, btrim(stsidno) AS sidno, " +
					"btrim(stlname) AS stlname, btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, ";
		
		if(!incFlag){
			queryISE = "SELECT DISTINCT (stsidno), btrim(stsidno) AS sidno, btrim(dischool) AS site,  " +
					   "btrim(stlname) AS stlname, btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, ";
	    }
		queryISE += "btrim(disisaction) AS action, btrim(diadact1) AS diadact1, btrim(diadact2) AS diadact2, " +
					"btrim(diadact3) AS diadact3, btrim(diadact4) AS diadact4, btrim(didistrict) AS didistrict, " +
					"didays::text AS days, dirdate AS rdate, direfno, dibus, styear, ";
		if(incFlag){
		  queryISE += "btrim(disisincdesc) AS description, diexphdate::text AS fromDate, diexprdate::text AS toDate, ";
		}
		queryISE += "btrim(stgender) AS gender, btrim(stethnic) AS ethnic, btrim(stgrade) AS grade, diicdesc1, " +
					"(SELECT CASE WHEN (didissid IS NOT NULL OR btrim(didissid) != '') THEN btrim(pelastname)||','||btrim(pefirstname) " +
					"ELSE '' END AS administrator FROM personalinfo WHERE pesid = didissid AND pedistrict = didistrict) AS administrator, " +
					"dicreatewho, dicreatedate, dichangewho, dichangedate, stschool, ";
		if(showRemote) {
			queryISE += "(SELECT DISTINCT revocschool FROM schedprd, resource WHERE styear = scyear AND scyear = reyear " +
						"AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
						"AND redistrict = '" + district + "' AND stschool = scschool AND scschool = reschool " +
						"AND revocdistrict = '" + district + "' AND revocschool IN (" + schoolList + ") AND resection = scsec " +
						"AND stsidno = scsidno AND resection IN (SELECT DISTINCT resection FROM resource " +
						"WHERE reyear = '" + year + "' AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
						"AND reisremote = true) AND stschool NOT IN (" + schoolList + ")) AS revocschool,  ";
		}
		queryISE += "stdistrict, stu0001.recnum as strecnum FROM stu0001, discipline WHERE disidno = stsidno AND styear ='" + year + "' " +
					"AND stdistrict = '" + district + "' AND didistrict = stdistrict ";
		if(showRemote) {
			queryISE += "AND ( (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
					"schedprd, resource WHERE styear = scyear AND scyear = reyear " +
					"AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
					"AND redistrict='" + district + "' AND stschool = scschool AND scschool = reschool " +
					"AND revocdistrict = '" + district + "' AND revocschool IN (" + schoolList + ") " +
					"AND resection = scsec AND stsidno = scsidno AND resection IN " +
					"(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
					"AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
					"AND reisremote = true)))) AND stschool NOT IN (" + schoolList + ") ";
		}else{
			queryISE += "AND stschool IN (" + schoolList + ") ";
		}
		// Only action 5 rows pass; the window uses diexphdate and diexprdate.
		queryISE += "AND disisaction in ('5') AND ((diexphdate >= '" + sdf.format(startDate) + "' " +
					"AND diexphdate <= '" + sdf.format(endDate) + "') " +
					"OR (diexprdate >='" + sdf.format(startDate) + "' " +
					"AND diexprdate < '" + sdf.format(endDate) + "') " +
					"OR (diexphdate < '" + sdf.format(startDate) + "' " +
					"AND diexprdate >= '" + sdf.format(endDate) + "')) ";
		if (!ethnicList.equals(_EMPTY)) {
		    queryISE += "AND stethnic IN (" + ethnicList + ") ";
		}
		if (!genderList.equals(_EMPTY)) {
		    queryISE += "AND stgender IN (" + genderList + ") ";
		}
		if (!gradeList.equals(_EMPTY)) {
		    queryISE += "AND stgrade IN (" + gradeList + ") ";
		}
		if(skipStartisEnd) {
		    queryISE += "AND diexphdate != diexprdate ";
		}
		if (showToD) {
	        queryISE += "AND diexprdate != '" + sdf.format(endDate) + "' ";
	    }
		if (!teamList.equals("") && !teamList.startsWith("''")){
		   	queryISE += " AND stteam IN (" + teamList + ") ";
		}
		if(active) {
			queryISE += "AND (stldate > '" + sdf.format(TODAY) + "' " + 
						"OR stldate IS NULL) AND (stedate IS NULL " +
						"OR stedate <= '" + sdf.format(TODAY) + "') ";
		}
		queryISE += "AND (stedate <= dirdate OR stedate IS NULL) " +
	    			"AND (stldate >= dirdate OR stldate IS NULL) " +
	    			"AND didistrict = stdistrict " +
	    			"AND diisimport IS NOT TRUE ";
		return queryISE;
	}

	
	/**
	 * Builds the SELECT for action 7 records, windowed and dated by the expulsion date pair, with
	 * didays as the day count.
	 */
	private static String getALTEquery(boolean incFlag, boolean showRemote,
			String year, String district, String schoolList, String teamList, 
			java.util.Date startDate, java.util.Date endDate, String ethnicList, 
			String genderList, String gradeList, boolean skipStartisEnd,
			boolean active, java.util.Date TODAY, boolean showToD) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final String _EMPTY = "''";
		
		year = escapeLiteral(year);
		district = escapeLiteral(district);
		schoolList = escapeList(schoolList);
		teamList = escapeList(teamList);
		ethnicList = escapeList(ethnicList);
		genderList = escapeList(genderList);
		gradeList = escapeList(gradeList);

		String queryAltExp = "";
		queryAltExp = "SELECT DISTINCT discipline.recnum, btrim(dischool) AS site, btrim(stsidno) AS sidno, " +
					  "btrim(stlname) AS stlname, btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname,  " +
					  "btrim(stmidname) AS stmidname, ";
		
		if(!incFlag){
		  queryAltExp = "SELECT DISTINCT (stsidno), btrim(stsidno) AS sidno, btrim(dischool) AS site,  " +
		  				"btrim(stlname) AS stlname, btrim(stsuffix) as stsuffix, btrim(stfname) AS stfname, " +
		  				"btrim(stmidname) AS stmidname, ";
		}
		queryAltExp += "btrim(disisaction) AS action, btrim(diadact1) AS diadact1, btrim(diadact2) AS diadact2, " +
			           "btrim(diadact3) AS diadact3, btrim(diadact4) AS diadact4, btrim(didistrict) AS didistrict, " +
			           "didays::text AS days, dirdate AS rdate, direfno, dibus, styear, ";
		if(incFlag){
		  queryAltExp += "btrim(disisincdesc) AS description,diexphdate::text AS fromDate, diexprdate::text AS toDate, ";
		}
		queryAltExp += "btrim(stgender) AS gender, btrim(stethnic) AS ethnic, btrim(stgrade) AS grade, diicdesc1, " +
	    		       "(SELECT CASE WHEN (didissid IS NOT NULL OR btrim(didissid) = '') THEN btrim(pelastname)||','||btrim(pefirstname) " +
	    		       "ELSE '' END AS administrator FROM personalinfo WHERE pesid = didissid AND pedistrict = didistrict) AS administrator, " +
	    		       "dicreatewho, dicreatedate, dichangewho, dichangedate, stschool, ";
		if(showRemote) { 
			queryAltExp += "(SELECT DISTINCT revocschool FROM schedprd, resource WHERE styear = scyear AND scyear = reyear " +
						   "AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
						   "AND redistrict = '" + district + "' AND stschool = scschool AND scschool = reschool " +
						   "AND revocdistrict = '" + district + "' AND revocschool IN (" + schoolList + ") " +
						   "AND resection = scsec AND stsidno = scsidno AND resection IN (SELECT DISTINCT resection FROM resource " +
						   "WHERE reyear = '" + year + "' AND redistrict = '" + district + "' " +
						   "AND reschool IN (" + schoolList + ") AND reisremote = true) " +
						   "AND stschool NOT IN (" + schoolList + ")) AS revocschool,  ";
		}
		queryAltExp += "stdistrict, stu0001.recnum as strecnum FROM stu0001, discipline WHERE disidno = stsidno " +
				   	   "AND styear ='" + year + "' " +
				   	   "AND stdistrict = '" + district + "' AND didistrict = stdistrict ";
		if(showRemote){
	      queryAltExp += "AND ( (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
	  				 	     "schedprd, resource WHERE styear = scyear AND scyear = reyear " +
	  				 	     "AND reyear = '" + year + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
	  				 	     "AND redistrict='" + district + "' AND stschool = scschool AND scschool = reschool " +
	  				 	     "AND revocdistrict = '" + district + "' AND revocschool IN (" + schoolList + ") " +
	  				 	     "AND resection = scsec AND stsidno = scsidno AND resection IN " +
	  				 	     "(SELECT DISTINCT resection FROM resource " +
	  				 	     "WHERE reyear = '" + year + "' AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
	  				 	     "AND reisremote = true)))) AND stschool NOT IN (" + schoolList + ") ";
	    }else{
		       queryAltExp += "AND stschool IN (" + schoolList + ") ";
		}
		// Only action 7 rows pass; the window uses diexphdate and diexprdate.
		queryAltExp += "AND disisaction IN ('7') AND ((diexphdate >= '" + sdf.format(startDate) + "' " +
					   "AND diexphdate <= '" + sdf.format(endDate) + "') " +
					   "OR (diexprdate >='" + sdf.format(startDate) + "' " +
					   "AND diexprdate < '" + sdf.format(endDate) + "') " +
					   "OR (diexphdate < '" + sdf.format(startDate) + "' " +
					   "AND diexprdate >= '" + sdf.format(endDate) + "')) ";
		if (!ethnicList.equals(_EMPTY)) {
		    queryAltExp += "AND stethnic IN (" + ethnicList + ") ";
		}
		if (!genderList.equals(_EMPTY)) {
		    queryAltExp += "AND stgender IN (" + genderList + ") ";
		}
		if (!gradeList.equals(_EMPTY)) {
		     queryAltExp += "AND stgrade IN (" + gradeList + ") ";
		}
		if(showToD) {
			queryAltExp += "AND diexprdate != '" + sdf.format(endDate) + "' ";
		} 
		if(skipStartisEnd) {
             queryAltExp += "AND diexphdate != diexprdate ";
	    }
		if (!teamList.equals("") && !teamList.startsWith("''")){
		   	queryAltExp += " AND stteam IN (" + teamList + ") ";
		}
		if (active) {
			queryAltExp += "AND (stldate > '" + sdf.format(TODAY) + "' " +
						   "OR stldate IS NULL) AND (stedate IS NULL " +
						   "OR stedate <= '" + sdf.format(TODAY) + "') ";
		}
		queryAltExp += "AND (stedate <= dirdate OR stedate IS NULL) " +
	    			   "AND (stldate >= dirdate OR stldate IS NULL) " +
	    			   "AND didistrict = stdistrict " +
	    			   "AND diisimport IS NOT TRUE ";
		return queryAltExp;
	}
	
	
	/**
	 * Returns one Vector per checked, distinct student in sidnoPD. Each holds the fields of a
	 * suspension letter in the fixed order the report reads by position. button, option, district,
	 * school, year, baseURL, sidnoPD and showDate are read without defaults, so a missing one
	 * throws before any row is built; the outer catch logs it and an empty Vector is returned.
	 */
	public static Vector getJasperData(Connection con, HashMap param, secAdd sa) {
		Vector data = new Vector();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			
			final String _EMPTY = "''";
		
			String button = param.get("button").toString();
			String option = param.get("option").toString();
			String district = param.get("district").toString();
			String school = param.get("school").toString();
			// school is used raw for the student and name lookups and as a quoted list for the
			// queries.
			String qSch = StringUtil.formatCSV((String) param.get("school"));
			// team falls back to "''", which the builders treat as no team filter.
			String team = "''";
			try {
				team = StringUtil.formatCSV((String) param.get("team"), false);
			} catch (Exception e) {
				
			}
			String year = param.get("year").toString();
            String pic = param.get("baseURL").toString();
            
			Date startDate = (Date) param.get("startDate");
			Date endDate = (Date) param.get("endDate");
			Date asofDate = (Date) param.get("asOf");

			boolean active = true;
			boolean showRemote = false;
			boolean skipStartisEnd = true;
			
			boolean showToD = false;

			// active, showRemote, skipStartisEnd, useNewAddress and showToD fall back to defaults
			// when missing, in the same way as in getList.
			try {
				active = (Boolean) param.get("active");
			} catch (Exception exc) {
				active = true;
			}
			
			java.util.Date TODAY = null;
			if (active) {
				TODAY = (java.util.Date) param.get("asOf");
			} else {
				TODAY = new java.util.Date();
			}
			
			try {
				showRemote = (Boolean) param.get("showRemote");
			} catch (Exception exc) {
				showRemote = false;
			}

			try {
				skipStartisEnd = (Boolean) param.get("skipStartisEnd");
			} catch (Exception e) {
				skipStartisEnd = true;
			}
			
			// GET CHECKED SIDNO
			PamsData sidnoPD = (PamsData) param.get("sidnoPD");
			
			boolean showDate = (Boolean) param.get("showDate");
			
			boolean useNewAddress = false;
			try {
				useNewAddress = (Boolean) param.get("useNewAddress");
				
			} catch (Exception e) {
				useNewAddress = false;
			}
			
			try {
				showToD = (Boolean) param.get("showToD");
			} catch (Exception e) {
				showToD = false;
			}
			
			// sponsorV supplies the first four letter columns; index 0 is also used to look up a
			// county description.
			Vector sponsorV = atExcessAbsLogic.getDistrictSponsor(dlink, year, district, sa);
            // sidnoHM keeps each student to one letter even if sidnoPD lists that student on
            // several rows.
            HashMap sidnoHM = new HashMap();
            
            String sidno = "";
            
			for (int r = 0; r < sidnoPD.getRowCount(); r++) {
				
			   // Column 0 of sidnoPD holds the check mark, and unchecked rows are skipped. A cell
			   // that cannot be read as a Boolean lets its row through.
			   try { // Find out what's checked
				
				try {
					if (!(Boolean) sidnoPD.getCellObject(0, r)) {
						continue;
					}
				} catch (Exception e) {
					e.getMessage();
				}
				
				// sidno is read from the column named sidno in sidnoPD's header, wherever it sits.
				sidno = sidnoPD.getCell(sidnoPD.get_HEADER().indexOf("sidno"), r);
				if(!sidnoHM.containsKey(sidno)) {
					String fullQuery = "";
					sidnoHM.put(sidno, sidno);
				    String days = "";
				    String suspend = "";
					int count = 0;
					int totalDays = 0;
					// Counts come from the ISS, alternative suspension and OSS builders in list
					// mode, with incFlag false and no demographic filters, and asofDate for the
					// active test. UNION removes rows that are identical within or across the
					// parts.
					fullQuery += getISSquery(false, showRemote, year, district,
							qSch, team, startDate, endDate, _EMPTY, _EMPTY, _EMPTY,
							skipStartisEnd, active, asofDate, sidno, showToD);
					fullQuery += " UNION ";
					fullQuery += getAltSusquery(false, showRemote, year, district,
							qSch, team, startDate, endDate, _EMPTY, _EMPTY, _EMPTY,
							skipStartisEnd, active, asofDate, sidno, showToD);
					fullQuery += " UNION ";
					fullQuery += getOSSquery(false, showRemote, year, district,
							qSch, team, startDate, endDate, _EMPTY, _EMPTY, _EMPTY,
							skipStartisEnd, active, asofDate, sidno, showToD);
					
					ResultSet rs = null;
					try {
						// count is the number of result rows and totalDays the sum of their day
						// values; blank or non-numeric days add 0. Rows with 2, 3 and blank days
						// give count 3 and totalDays 5. A query failure is logged and leaves both
						// at 0, so the letter row is still built.
						rs = dlink.executeQuery(fullQuery, false);
						if(rs.last()){ 
							rs.beforeFirst();
							while(rs.next()){
								count++;
								String tempday = StringUtil.scrub(rs.getString("days"));
								try {
								    totalDays += Integer.parseInt(tempday);
								} catch (Exception e) {
									totalDays += 0;
								}
							}
						}
					} catch (Exception e) {
						miscLogFile.log("", getTitle(), "Error in ResultSet()");
					}					
					// pic is replaced for each student by the value from setPic, so the baseURL
					// value is only a starting value.
					pic = stMfpAuditLogic.setPic(sidno, district, year, false, con);
				    // sr carries all the student and parent fields used below.
				    studentRecord sr = atExcessAbsLogic.getStudentRecord(dlink, year, district, school, sidno, sa);
				    
				    String addressUUID = "";
				    String maddressUUID = "";
				    String faddressUUID = "";
				    String eaddressUUID = "";
				    String gaddressUUID = "";
				    String add911UUID = "";
				    
				    Vector addDataV = new Vector();
				    Vector mDataV = new Vector();
				    Vector fDataV = new Vector();
				    Vector eDataV = new Vector();
				    Vector gMDataV = new Vector();
				    Vector a911V = new Vector();

				    // With useNewAddress, each address UUID is read from the student record and
				    // its data fetched. Any failure leaves an empty string or Vector for that
				    // address instead of stopping the row.
				    if (useNewAddress) {
				    	try {
				    	   addressUUID = sr.getStaddressaduuid();
				    	} catch (Exception e) {
				    		addressUUID = "";
				    	}
				    	try {
			    		   maddressUUID = sr.getStmaddressaduuid();
				    	} catch (Exception e) {
				    		maddressUUID = "";
				    	}
				    	try {
				    		faddressUUID = sr.getStfaddressaduuid();
				    	} catch (Exception e) {
				    		faddressUUID = "";
				    	}
				    	try {
				    		eaddressUUID = sr.getSteaddressaduuid();
				    	} catch (Exception e) {
				    		eaddressUUID = "";
				    	}
				    	try {
				    		gaddressUUID = sr.getStgaddressaduuid();
				    	} catch (Exception e) {
				    		gaddressUUID = "";
				    	}
				    	try {
				    		add911UUID = sr.getStaddress911aduuid();
				    	} catch (Exception e) {
				    		add911UUID = "";
				    	}
				    	try {
				    		addDataV = getAddressData.getAddressDataVector(dlink, addressUUID, sa);
				    	} catch (Exception e) {
				    		addDataV = new Vector();
				    	}
				    	try {
				    		mDataV = getAddressData.getAddressDataVector(dlink, maddressUUID, sa);
				    	} catch (Exception e) {
				    		mDataV = new Vector();
				    	}
				    	try {
				    		fDataV = getAddressData.getAddressDataVector(dlink, faddressUUID, sa);
				    	} catch (Exception e) {
				    		fDataV = new Vector();
				    	}
				    	try {
				    		eDataV = getAddressData.getAddressDataVector(dlink, eaddressUUID, sa);
				    	} catch (Exception e) {
				    		eDataV = new Vector();
				    	}
				    	try {
				    		gMDataV = getAddressData.getAddressDataVector(dlink, gaddressUUID, sa);
				    	} catch (Exception e) {
				    		gMDataV = new Vector();
				    	}
				    	try {
				    		a911V = getAddressData.getAddressDataVector(dlink, add911UUID, sa);
				    	} catch (Exception e) {
				    		a911V = new Vector();
				    	}
				    }
				    // Parent fields start empty and are filled from whichever of mother, father
				    // and guardian have a name.
				    String parent1Name = "";
				    String parent2Name = "";
				    String parent1Add = "";
				    String parent2Add = "";
				    String parent1Phone = "";
				    String parent2Phone = "";
				    String stCellPhone = "";
				    String stHomePhone = "";
				    String parent1WorkPhone = "";
				    String parent2WorkPhone = "";
				    String parent1CellPhone = "";
				    String parent2CellPhone = "";
				    String parent1Emp = "";
				    String parent2Emp = "";
				    
					// cityStZip adds "-" and zip4 only when zip4 is non-empty.
					String cityStZip = sr.getStcity() + ", " + sr.getStstate() + " " + sr.getStzip();
					cityStZip += sr.getStzip4().equals("") ? "" : "-" + sr.getStzip4();
					
					// The phone strings start empty, so these tests take the formatted number
					// built from the record's two phone fields joined together.
					stCellPhone = stCellPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStcellph() + sr.getStcellph1()) : stCellPhone;
					stHomePhone = stHomePhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getSthphone() + sr.getSthphone1()) : stHomePhone;
					
					// Parent slots are filled in the order mother, father, guardian. The first
					// name found goes to slot 1, and a later father or guardian goes to slot 2, so
					// with all three present, slot 2 ends up holding the guardian.
					if (!com.belbetec.PamsDataTypes.Util.StringUtil.scrub(sr.getMotherFullName()).equals("")) {
						parent1WorkPhone = parent1WorkPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStmworkph() + sr.getStmworkph1()) : parent1WorkPhone;
						parent1CellPhone = parent1CellPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStmcellph() + sr.getStmcellph1()) : parent1CellPhone;
					    parent1Name = sr.getMotherFullName();
					    // New-style addresses come from the mother's UUID; otherwise the record's
					    // own address fields are formatted.
					    if (useNewAddress) {
					    	parent1Add = getAddressData.getAddressFormat(sa, dlink, maddressUUID);
					    } else {
					    	parent1Add = atExcessAbsLogic.formatAddress(sr.getStmaddress1(), sr.getStmaddress2(), sr.getStmcity(), sr.getStmstate(), sr.getStmzip(), sr.getStmzip4(), false);
					    }
					    parent1Phone = parent1Phone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStmhomeph() + sr.getStmhomeph1()) : parent1Phone;
					    parent1Emp = sr.getStmemp();
					}
					if (!com.belbetec.PamsDataTypes.Util.StringUtil.scrub(sr.getFatherFullName()).equals("")) {
						if (parent1Name.equals("")) {
						   parent1Name = sr.getFatherFullName();
						   if (useNewAddress) {
							   parent1Add = getAddressData.getAddressFormat(sa, dlink, faddressUUID);
						   } else {
						       parent1Add = atExcessAbsLogic.formatAddress(sr.getStfaddress1(), sr.getStfaddress2(), sr.getStfcity(), sr.getStfstate(), sr.getStfzip(), sr.getStfzip4(), false);
						   }
						   parent1Phone = parent1Phone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStfhomeph() + sr.getStfhomeph1()) : parent1Phone;
						   parent1WorkPhone = parent1WorkPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStfworkph() + sr.getStfworkph1()) : parent1WorkPhone;
						   parent1CellPhone = parent1CellPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStfcellph() + sr.getStfcellph1()) : parent1CellPhone;
						   parent1Emp = sr.getStfemp();
						} else {
							parent2Name = sr.getFatherFullName();
							if (useNewAddress) {
							    parent2Add = getAddressData.getAddressFormat(sa, dlink, faddressUUID);
							} else {
							    parent2Add = atExcessAbsLogic.formatAddress(sr.getStfaddress1(), sr.getStfaddress2(), sr.getStfcity(), sr.getStfstate(), sr.getStfzip(), sr.getStfzip4(), false);
							}
							parent2Phone = parent2Phone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStfhomeph() + sr.getStfhomeph1()) : parent2Phone;
							parent2WorkPhone = parent2WorkPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStfworkph() + sr.getStfworkph1()) : parent2WorkPhone;
							parent2CellPhone = parent2CellPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStfcellph() + sr.getStfcellph1()) : parent2CellPhone;
						    parent2Emp = sr.getStfemp();
						}
					}
					if (!com.belbetec.PamsDataTypes.Util.StringUtil.scrub(sr.getGuardianFullName()).equals("")) {
						if (parent1Name.equals("")) {
						   parent1Name = sr.getGuardianFullName();
						   if (useNewAddress) {
							   parent1Add = getAddressData.getAddressFormat(sa, dlink, gaddressUUID);
						   } else {
						       parent1Add = atExcessAbsLogic.formatAddress(sr.getStgaddress1(), sr.getStgaddress2(), sr.getStgcity(), sr.getStgstate(), sr.getStgzip(), sr.getStgzip4(), false);
						   }
						   parent1Phone = parent1Phone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStghomeph() + sr.getStghomeph1()) : parent1Phone;
						   parent1WorkPhone = parent1WorkPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStgworkph() + sr.getStgworkph1()) : parent1WorkPhone;
						   parent1CellPhone = parent1CellPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStgcellph() + sr.getStgcellph1()) : parent1CellPhone;
						   parent1Emp = sr.getStgemp();
						} else {
							parent2Name = sr.getGuardianFullName();
							if (useNewAddress) {
							    parent2Add = getAddressData.getAddressFormat(sa, dlink, gaddressUUID);
							} else {
							    parent2Add = atExcessAbsLogic.formatAddress(sr.getStgaddress1(), sr.getStgaddress2(), sr.getStgcity(), sr.getStgstate(), sr.getStgzip(), sr.getStgzip4(), false);
							}
							parent2Phone = parent2Phone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStghomeph() + sr.getStghomeph1()) : parent2Phone;
							parent2WorkPhone = parent2WorkPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStgworkph() + sr.getStgworkph1()) : parent2WorkPhone;
							parent2CellPhone = parent2CellPhone.equals("") ? com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(sr.getStgcellph() + sr.getStgcellph1()) : parent2CellPhone;
						    parent2Emp = sr.getStgemp();
						}
					}
					Vector row = new Vector();
					//county 
					try {
					    // Drops the first three characters of the county_parish description. Any
					    // failure, including a description shorter than that, leaves an empty
					    // cell.
					    row.addElement(new manReader().getDescription("county_parish", sponsorV.get(0).toString()).substring(3));
					} catch (Exception e) {
						row.addElement("");
					}
					// These sponsor values follow in index order. A sponsorV with fewer than four
					// entries throws, and the student's row is skipped after the inner catch logs
					// it.
					row.addElement(sponsorV.get(1).toString());
					row.addElement(sponsorV.get(2).toString());
					row.addElement(sponsorV.get(3).toString());
					// student's home address
					if (useNewAddress) {
						// The student's home address comes from the UUID lookup or from the
						// record's address lines plus cityStZip.
						row.addElement(getAddressData.getAddressFormat(sa, dlink, addressUUID));
					} else {
						row.addElement(sr.getStaddress1() + " " + sr.getStaddress2() + "\n" + cityStZip);
					}
					
					// student name
					if(StringUtil.scrub(sr.getStsuffix()).equals("")){
					   // The name reads "Last, First Middle", with the suffix placed after the
					   // last name when present.
					   row.addElement(sr.getStlname() + ", " + sr.getStfname() + " " + sr.getStmidname());
					} else {
					   row.addElement(sr.getStlname() + " " + sr.getStsuffix() + ", " + sr.getStfname() + " " + sr.getStmidname());
					}							
					// student id
					row.addElement(sr.getStsidno());
					// student birthday
					row.addElement(sr.getStbirthdate());
					// student birthcity
					row.addElement(sr.getStbirthcity());
					// student ethnic
					row.addElement(new GetEthnic().get_race(sr.getStethnic(), year));
					// student age
					row.addElement(String.valueOf(new PCLAgeCalc(sr.getStbirthdate()).getAge()));
					// gender
					row.addElement(sr.getStgender());
					// articles
					row.addElement(atExcessAbsLogic.getArticles());
					// reason for the letter
					suspend = String.valueOf(count);
					// The reason text uses the row count as the number of occasions and the day
					// sum as the days.
					days = String.valueOf(totalDays);
					row.addElement(getReasonForLetter(sr, suspend, days, option));
					
					
					row.addElement(parent1Name);
				    row.addElement(parent2Name);
				    
					// addresses
				    if (useNewAddress && !parent1Add.equals("")) {
				    	// A formatted address of just ", " counts as empty; otherwise line breaks
				    	// are flattened to spaces for the single-line letter field.
				    	if (parent1Add.equals(", ")){
				    		parent1Add = "";	
				    	}else {
				    		parent1Add = parent1Add.replaceAll("\n", " ");
				    	}
				    }
				    
				    row.addElement(parent1Add);
				    
				    if (useNewAddress && !parent2Add.equals("")) {
				    	if (parent2Add.equals(", ")){
				    		parent2Add = "";	
				    	}else {
				    		parent2Add = parent2Add.replaceAll("\n", " ");
				    	}
				    }
				    
				    row.addElement(parent2Add);
				    
					// phones
				    row.addElement(parent1Phone);
				    row.addElement(parent2Phone);
				    row.addElement(parent1WorkPhone);
				    row.addElement(parent2WorkPhone);
				    row.addElement(parent1CellPhone);
				    row.addElement(parent2CellPhone);
					// employers
				    row.addElement(parent1Emp);
				    row.addElement(parent2Emp);
				    
				    // The remaining cells are the student phones, school name, grade, the letter
				    // option, the fixed complaint text, the picture and the showDate flag, in the
				    // order the report expects.
				    row.addElement(stCellPhone);
				    row.addElement(stHomePhone);
				    row.addElement(atExcessAbsLogic.getSchoolName(dlink, null, year, district, sr.getStschool()));
				    row.addElement(sr.getStgrade());
				    row.addElement(option);
				    row.addElement("     I, the below signed complaint, do by this act make allegations of facts that " +
					    "the above named child/children and family is a Family in Need of Services " +
					    "as set forth in the Louisiana Children's Code.");
				    row.addElement(pic);
				   
				    row.addElement(showDate);
				    data.add(row);
				}	
			    } catch (Exception e) {
			    	// A failure for one student is logged, and the loop goes on with the next
			    	// sidnoPD row.
			    	miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getJasperData()", e.getStackTrace());
				}
			}
		} catch (Exception e) {
			// Failures before the loop are logged, and whatever rows were already built are
			// returned.
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getJasperData() 2", e.getStackTrace());
		}
		return data;
	}
	
	// option = Court Referral Letter or Mandatory Conference Letter
	private static String getReasonForLetter(studentRecord sr, String suspend, String days, String option) {
		// Only the two option values named above produce text; any other option gives an empty
		// reason. styear must have at least four characters: its first and second pairs are each
		// prefixed with "20", so "XXYY" reads "20XX-20YY".
		String reason = "";
		if (option.equals("Court Referral Letter")) {
			reason = atExcessAbsLogic.getBoldStyle("WRITTEN BASIS FOR COMPLAINT") + " <U>" + sr.getStfname()
					+ " has been suspendend " + "from school on " + suspend
					+ " occasions for a total of " + days + " day(s) in school year " + "20" 
					+ sr.getStyear().substring(0, 2) + "-20" + sr.getStyear().substring(2, 4) + ". "
					+ atExcessAbsLogic.getBoldStyle("<i>Court Referral Requested</i>") + ".</U>";
		} else if (option.equals("Mandatory Conference Letter")) {
			reason = atExcessAbsLogic.getBoldStyle("WRITTEN BASIS FOR COMPLAINT") + " <U>" + sr.getStfname()
					+ " has been suspendend " + "from school on " + suspend
					+ " occasions for a total of " + days + " day(s) in school year " + "20" 
					+ sr.getStyear().substring(0, 2) + "-20" + sr.getStyear().substring(2, 4) + ". "
					+ atExcessAbsLogic.getBoldStyle("<i>Mandatory Conference Requested</i>") + ".</U>";
		}
		return reason;
	}
	
	/**
	 * Returns "LAST, FIRST MIDDLE" in upper case. Each step trims and then appends, so an empty
	 * middle name leaves a trailing space, e.g. ("First", "", "Last", "") gives "LAST, FIRST ".
	 */
	public static String getStuName(String firstname, String middlename, String lastname, String suffix) {
		String name = "";
		try {
		      name = lastname;
		      name = name.trim() + ", ";
		      name = name.trim() + " " + firstname;
		      name = name.trim() + " " + middlename;

		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in getStuName() 2", e.getStackTrace());
		}
		return name.toUpperCase();
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b becomes
	 * a''b. Null is returned unchanged.
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * Rebuilds a comma-separated list so that each item is single-quoted with its inner quotes
	 * doubled. Quotes already around an item are removed first, so "'001', '002'" becomes
	 * "'001','002'" and _EMPTY maps to itself, while an unquoted a'b becomes 'a''b'. Null and ""
	 * are returned as given, which the team checks rely on.
	 */
	private static String escapeList(String list) {
		if (list == null || list.equals("")) {
			return list;
		}
		StringBuilder sb = new StringBuilder();
		String[] items = list.split(",", -1);
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			if (i > 0) {
				sb.append(",");
			}
			sb.append("'").append(escapeLiteral(item)).append("'");
		}
		return sb.toString();
	}

	/**
	 * Label used as the source tag in this class's log calls outside getList.
	 */
	private static String getTitle() {
		String title = "<diISSList>";
		return title;
	}
}
