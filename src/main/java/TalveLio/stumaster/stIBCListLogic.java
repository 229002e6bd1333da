/*
 * Builds a report of students' industry-based certificate (IBC) records for one district and
 * school year, returned as a PamsData table under a fixed 24-column header. Request parameters are
 * turned into SQL filter fragments, with the district and year defaulting to the session's values.
 * Two queries then run with the same filters: one joins student rows to vocational rows, and one
 * joins students to document-archive files in IBC categories. Rows from both result sets pass the
 * same special education, 504, program and specialty checks, which use helper objects built once
 * before the loops. Vocational rows are added first and indexed by year plus student id, so
 * archive rows for the same year update those rows instead of adding new ones.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stIBCListLogic {

	/**
	 * Prints a line tagged with the class and method name to standard output; it is used here to
	 * log the generated student query.
	 */
	private static void DEBUG(String method, String value) {
		System.out.println("stIBCListLogic." + method + ": " + value);
	}

	/**
	 * Never throws: any exception is printed by the outer catch and the PamsData is returned with
	 * the header and whichever rows were added before the failure. Values read from param include
	 * year, district, school, cohort, grade, spec, program, gender, ethnic, ibc, asOfDate,
	 * checkSped, check504, checkLEP, ibcdesc and remoteCB.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		isSped sped = null;
		is504 my504 = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore inSpecDP = null;
		PamsData pd = new PamsData();
		// Both row-building loops add values in exactly this order. Later code relies on positions
		// by number: 14 is voyear, 16 is dasibc, and 0, 1 and 2 are the name columns, so inserting
		// a column means updating those indexes.
		Vector headerV = new Vector();
		headerV.add("stlname");
		headerV.add("stfname");
		headerV.add("stmidname");
		headerV.add("stsuffix");
		headerV.add("stsidno");
		headerV.add("stethnic");
		headerV.add("stgender");
		headerV.add("stgrade");
		headerV.add("stschool");
		headerV.add("stsisschool");
		headerV.add("stecode");
		headerV.add("stedate");
		headerV.add("stlcode");
		headerV.add("stldate");
		headerV.add("voyear");
		headerV.add("voibc");
		headerV.add("dasibc");
		headerV.add("diplomapath");
		headerV.add("stu_name");
		headerV.add("stu_district");
		headerV.add("stu_year");
		headerV.add("stu_recnum");
		headerV.add("careeroption");
		headerV.add("endorsement");
		pd.set_HEADER(headerV);
		try {
			PCLDataLink dlink = new PCLDataLink(con);

			manReader mr = new manReader(sa, dlink);

			// The two-character SQL literal '' acts as a "no filter" sentinel. Comparisons against
			// it decide whether an IN clause, a code-store lookup or a date parse takes place.
			String _EMPTY = "''";
			boolean asOfDate = true;
			boolean checkSped = true;
			boolean check504 = true;
			boolean spec = true;
			boolean program = true;
			String year = "";
			String cohort = "";
			String district = "";
			String school = _EMPTY;
			String ibc = _EMPTY;
			String grade = _EMPTY;
			String ethnic = _EMPTY;
			String gender = _EMPTY;
			String asOfDateS = _EMPTY;
			String checkSpedS = "";
			String check504S = "";
			String checkLEP = "";
			String specList = _EMPTY;
			String progList = _EMPTY;
			boolean ibcDesc = false;
			boolean remoteCB = false;
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			// When the year key is missing, formatData falls back to the session's current year.
			// The catch covers a value that is not a String, because the cast then throws.
			try {
				year = formatData((String) param.get("year"),
						sa.getCurrentYear());
			} catch (Exception e) {
				year = sa.getCurrentYear();
			}
			try {
				district = formatData((String) param.get("district"),
						sa.getDistrict());
			} catch (Exception e) {
				district = sa.getDistrict();
			}
			try {
				// Single quotes are doubled before the value goes into the CSV list. On failure
				// school becomes an empty string rather than the sentinel, and it is inserted into
				// "IN (...)" without any check.
				school = StringUtil.formatCSV(escapeSql((String) param.get("school")));
			} catch (Exception e) {
				school = "";
			}
			try {
				cohort = formatData((String) param.get("cohort"), "");
			} catch (Exception e) {
				cohort = "";
			}
			try {
				grade = StringUtil.formatCSV(escapeSql((String) param.get("grade")));
			} catch (Exception e) {
				grade = _EMPTY;
			}
			try {
				// A missing key makes toString throw NullPointerException, which switches the
				// specialty filter off instead of failing the report.
				specList = StringUtil.formatCSV(param.get("spec").toString());
			} catch (Exception e) {
				spec = false;
			}
			try {
				progList = StringUtil.formatCSV(param.get("program").toString());
			} catch (Exception e) {
				program = false;
			}
			try {
				gender = StringUtil.formatCSV((String) param.get("gender"));
			} catch (Exception e) {
				gender = _EMPTY;
			}
			try {
				ethnic = StringUtil.formatCSV((String) param.get("ethnic"));
			} catch (Exception e) {
				ethnic = _EMPTY;
			}
			try {
				ibc = formatData((String) param.get("ibc"), "");
			} catch (Exception e) {
				ibc = "";
			}
			try {
				// A missing asOfDate throws here and switches off every date condition below.
				asOfDateS = param.get("asOfDate").toString();
			} catch (Exception e) {
				asOfDate = false;
				asOfDateS = _EMPTY;
			}
			// Only a full MM/dd/yyyy or yyyy-MM-dd string gets past this point. For example,
			// "2020-01-05x" throws, and the outer catch then returns a table that holds only the
			// header.
			if (asOfDate && !isDate(asOfDateS)) {
				throw new IllegalArgumentException("Unparseable date: "
						+ asOfDateS);
			}
			try {
				// "All" is both the default and the value that switches the check off. The loops
				// act on "exclude" and "only".
				checkSpedS = formatData((String) param.get("checkSped"), "All");
				if (checkSpedS.equals("All")) {
					checkSped = false;
				}
			} catch (Exception e) {
				checkSped = false;
			}
			try {
				check504S = formatData((String) param.get("check504"), "All");
				if (check504S.equals("All")) {
					check504 = false;
				}
			} catch (Exception e) {
				check504 = false;
			}
			try {
				// Compared case-insensitively later against "LEP Only" and "Non LEP". Any other
				// value adds no clause.
				if (param.get("checkLEP") != null) {
					checkLEP = (String) param.get("checkLEP");
				} else {
					checkLEP = "";
				}
			} catch (Exception e) {
				checkLEP = "";
			}
			try {
				// The value must be a Boolean. A null value throws while unboxing, and the catch
				// then sets the flag to false.
				ibcDesc = (Boolean) param.get("ibcdesc");
			} catch (Exception e) {
				ibcDesc = false;
			}
			try {
				remoteCB = (Boolean) param.get("remoteCB");
			} catch (Exception e) {
				remoteCB = false;
			}

			// Get Document Archive uuids of the IBC categories
			String dauuid = "";
			boolean hasDA = false;
			// Collects the document-archive categories marked as IBC for the district into a
			// quoted list. For example, the rows u1 and u2 give 'u1','u2' once the trailing comma
			// is cut. hasDA becomes true only when a row exists, and a failed query leaves it
			// false.
			String docSql = "SELECT dauuid FROM docarchive WHERE daisibc = 't' AND dadistrict = '"
					+ district + "'";
			try {
				ResultSet docRS = dlink.executeQuery(docSql);
				// first() tests for an empty result, and beforeFirst() rewinds so the while loop
				// also reads the first row.
				if (docRS.first()) {
					docRS.beforeFirst();
					while (docRS.next()) {
						hasDA = true;
						String temp = StringUtil.scrub(docRS.getString("dauuid"));
						dauuid += "'" + temp + "',";
					}
					dauuid = dauuid.substring(0, dauuid.length() - 1);
				}
			} catch (Exception e) {
			}

			// PostgreSQL DISTINCT ON keeps the first row of each name group in ORDER BY order.
			// Because voyear is sorted descending, each student name keeps only its latest
			// vocational year.
			String sql = "SELECT distinct on (stlname, stfname, stmidname) stlname, stfname, stmidname, stsuffix, stsidno, stgender, stethnic, ";
			sql += "stsethnic, stschool, stsisschool, stgrade, stecode, stedate, stlcode, ";
			// The subquery returns the endorsement from the latest vocational year that has one.
			// Its column comes back named vodiploma_end2, and the row loops read it under that
			// name.
			sql += "stldate, voibc, voyear, styear, stdistrict, vocareeroption, (select vodiploma_end2 from vocational where vodistrict = stdistrict AND stsidno = vosidno AND vodiploma_end2 is not null order by voyear desc limit 1 ), stu0001.recnum AS recno FROM stu0001, vocational ";
			sql += "WHERE stdistrict = '" + district + "' ";
			sql += "AND vodistrict = stdistrict AND styear = '" + year + "' ";
			sql += "AND voyear <= styear ";
			sql += "AND stschool IN (" + school + ") AND stsidno = vosidno ";
			// Limits the list to students scheduled in sections that resource flags with
			// reisremote for the selected schools. The as-of window is repeated inside this
			// subquery when a date was given.
			if (remoteCB) {
				sql += "AND (( styear = '"
						+ year
						+ "' AND stsidno IN "
						+ "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource "
						+ "WHERE styear = scyear AND scyear=reyear AND reyear = '"
						+ year
						+ "' "
						+ "AND stdistrict = scdistrict AND scdistrict = redistrict "
						+ "AND (redistrict IN ('"
						+ district
						+ "')) AND stschool = scschool "
						+ "AND scschool = reschool AND (revocdistrict IN ('"
						+ district
						+ "')) "
						+ "AND (revocschool IN ("
						+ school
						+ ")) AND resection = scsec "
						+ "AND stsidno = scsidno AND resection IN "
						+ "(select distinct resection FROM resource WHERE reyear = '"
						+ year
						+ "' "
						+ "AND (redistrict IN ('"
						+ district
						+ "')) AND (reschool IN ("
						+ school
						+ ")) "
						+ "AND reisremote = true)"
						+ (asOfDate ? "AND (stedate <= '"
						+ asOfDateS
						+ "' OR stedate IS NULL ) "
						+ "AND (stldate >= '"
						+ asOfDateS
						+ "' OR stldate IS NULL ) " : "")
						+ " ))) ";
			}
			// Each optional filter is appended only when its value differs from the sentinel, so a
			// missing parameter leaves the query unfiltered on that column.
			if (!gender.equals(_EMPTY)) {
				sql += "AND stgender IN (" + gender + ") ";
			}
			if (!ethnic.equals(_EMPTY)) {
				sql += "AND stethnic IN (" + ethnic + ") ";
			}
			if (!grade.equals(_EMPTY)) {
				sql += "AND stgrade IN (" + grade + ") ";
			}
			if (!cohort.isEmpty()) {
				sql += "AND stcohortyear = '" + cohort + "' ";
			}
			// Keeps students who had entered on or before the date and had not left before it. A
			// null entry or leave date counts as an open end.
			if (asOfDate && !asOfDateS.equals(_EMPTY)) {
				sql += "AND (stedate <= '" + asOfDateS + "' OR stedate IS NULL ) ";
				sql += "AND (stldate >= '" + asOfDateS + "' OR stldate IS NULL ) ";
			}
			if (checkLEP.equalsIgnoreCase("LEP Only")) {
				sql += "AND stenglishprof = '02' ";
			}
			if (checkLEP.equalsIgnoreCase("Non LEP")) {
				sql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
			}

			// PostgreSQL requires the ORDER BY to begin with the DISTINCT ON columns, and voyear
			// desc chooses which row each group keeps.
			sql += "ORDER BY stlname, stfname, stmidname, voyear desc";
			DEBUG("getList()", sql);
			ResultSet rs = dlink.executeQuery(sql);

			// Get information from DocArchive
			String dfSql = "";
			// The archive query returns one row per student per archive year, with a blank voibc
			// column. Its filters mirror the first query so that both sets cover the same
			// students.
			dfSql += "SELECT distinct stlname, stfname, stmidname, stsuffix, stsidno, stgender, stethnic, ";
			dfSql += "stsethnic, stschool, stsisschool, stgrade, stecode, stedate, stlcode, ";
			dfSql += "stldate, '' AS voibc, dfyear, styear, stdistrict, stu0001.recnum AS recno, (select vodiploma_end2 from vocational where vodistrict = stdistrict AND stsidno = vosidno AND vodiploma_end2 is not null order by voyear desc limit 1 )";
			dfSql += " from stu0001,docarchivefs where stsidno = dfidno AND ";
			dfSql += "stschool in (" + school + ") ";
			dfSql += "AND styear = '" + year + "' ";
			dfSql += "AND stdistrict = '" + district + "' ";
			dfSql += "AND dfyear <= '" + year + "' AND dfdistrict = '" + district
					+ "'";
			// An empty dauuid would produce "IN ()". The query therefore runs only when hasDA is
			// true.
			dfSql += "AND dfcatuuid IN (" + dauuid + ") ";
			if (remoteCB) {
				dfSql += "AND (( styear = '"
						+ year
						+ "' AND stsidno IN "
						+ "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource "
						+ "WHERE styear = scyear AND scyear=reyear AND reyear = '"
						+ year
						+ "' "
						+ "AND stdistrict = scdistrict AND scdistrict = redistrict "
						+ "AND (redistrict IN ('"
						+ district
						+ "')) AND stschool = scschool "
						+ "AND scschool = reschool AND (revocdistrict IN ('"
						+ district
						+ "')) "
						+ "AND (revocschool IN ("
						+ school
						+ ")) AND resection = scsec "
						+ "AND stsidno = scsidno AND resection IN "
						+ "(select distinct resection FROM resource WHERE reyear = '"
						+ year
						+ "' "
						+ "AND (redistrict IN ('"
						+ district
						+ "')) AND (reschool IN ("
						+ school
						+ ")) "
						+ "AND reisremote = true)"
						+ (asOfDate ? "AND (stedate <= '"
						+ asOfDateS
						+ "' OR stedate IS NULL ) "
						+ "AND (stldate >= '"
						+ asOfDateS
						+ "' OR stldate IS NULL ) " : "")
						+ " ))) ";
			}
			if (!gender.equals(_EMPTY)) {
				dfSql += "AND stgender IN (" + gender + ") ";
			}
			if (!ethnic.equals(_EMPTY)) {
				dfSql += "AND stethnic IN (" + ethnic + ") ";
			}
			if (!grade.equals(_EMPTY)) {
				dfSql += "AND stgrade IN (" + grade + ") ";
			}
			if (!cohort.isEmpty()) {
				dfSql += "AND stcohortyear = '" + cohort + "' ";
			}
			if (asOfDate && !asOfDateS.equals(_EMPTY)) {
				dfSql += "AND (stedate <= '" + asOfDateS + "' OR stedate IS NULL ) ";
				dfSql += "AND (stldate >= '" + asOfDateS + "' OR stldate IS NULL ) ";
			}
			if (checkLEP.equalsIgnoreCase("LEP Only")) {
				dfSql += "AND stenglishprof = '02' ";
			}
			if (checkLEP.equalsIgnoreCase("Non LEP")) {
				dfSql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
			}

			dfSql += "ORDER BY stlname, stfname, stmidname, dfyear";
			ResultSet rs2 = null;
			// If execution fails, rs2 stays null.
			if (hasDA) {
				try {
					rs2 = dlink.executeQuery(dfSql);
				} catch (Exception e) {
				}
			}

			// Check specialty category
			Date checkDate = new Date();
			// checkDate defaults to the current time. A given date is parsed with the same two
			// patterns isDate accepts, trying MM/dd/yyyy first and then yyyy-MM-dd.
			if (!asOfDateS.equals(_EMPTY)) {
				dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				try {
					checkDate = dateFormat.parse(asOfDateS);
				} catch (Exception e) {
					dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					checkDate = dateFormat.parse(asOfDateS);
				}
			}
			// Each code store is built only when its list was supplied. The skip conditions below
			// check the same flags before calling it, so a null store is never called.
			if (!specList.equals(_EMPTY) && spec) {
				inSpec = new isInCodeStore(checkDate, con, district, "SPEC",
						specList);
			}
			if (!progList.equals(_EMPTY) && program) {
				inPrograms = new isInCodeStore(checkDate, con, district,
						"PROGRAMS", progList);
			}

			// sped and my504 stay null unless their check is active. The skip condition reaches
			// them only after checkSped or check504 is true.
			if (checkSped) {
				Date spedDate = new Date();
				if (!asOfDateS.equals(_EMPTY)) {
					dateFormat = new SimpleDateFormat("MM/dd/yyyy");
					try {
						spedDate = dateFormat.parse(asOfDateS);
					} catch (Exception e) {
						dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						spedDate = dateFormat.parse(asOfDateS);
					}
				}
				sped = new isSped(spedDate, district, con);
			}
			if (check504) {
				Date s504Date = new Date();
				if (!asOfDateS.equals(_EMPTY)) {
					dateFormat = new SimpleDateFormat("MM/dd/yyyy");
					try {
						s504Date = dateFormat.parse(asOfDateS);
					} catch (Exception e) {
						dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						s504Date = dateFormat.parse(asOfDateS);
					}
				}
				my504 = new is504(s504Date, con, district);
			}
			// Gathers student ids from both result sets into a comma-separated list. An id is
			// appended when the list does not already contain it as text.
			String sidnos = "";
			// maps voyear + sidno to the row index in pd
			HashMap rsHM = new HashMap();
			int count = 0;
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
					if (!sidnos.contains(sidno)) {
						sidnos += sidno + ",";
					}
				}
			}

			// Get sidnos from RS2
			if (hasDA) {
				if (rs2.first()) {
					rs2.beforeFirst();
					while (rs2.next()) {
						String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs2.getString("stsidno"));
						if (!sidnos.contains(sidno)) {
							sidnos += sidno + ",";
						}
					}
				}
			}

			if (sidnos.length() > 0) {
				// Cuts the trailing comma. The diploma-path code store is then built only for
				// these students, with the fixed list of codes below.
				sidnos = sidnos.substring(0, sidnos.length() - 1);
				// Diploma codes for specialty population
				String diplomaList = "'CO4','COB','COD','COJ','CND','CJA','CT4','CCA','CTU'";

				inSpecDP = new isInCodeStore(checkDate, con, district, "SPEC",
						diplomaList, sidnos);
			}

			// First put in Stu0001/vocational data to Vector pd
			rs.beforeFirst();
			while (rs.next()) {

				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				String voyear = StringUtil.scrub(rs.getString("voyear"));
				// Because && binds tighter than ||, the row is skipped as soon as any active check
				// rejects it. For example, with checkSped "only", a student who is not special
				// education is skipped. The single & evaluates both sides, so is504 or
				// isSpedStudent is called whichever mode is set.
				if (checkSped
						&& (checkSpedS.equals("exclude") & sped
								.isSpedStudent(sidno) || checkSpedS
								.equals("only") & !sped.isSpedStudent(sidno))
						|| check504
						&& (check504S.equals("exclude") & my504.is504(sidno) || check504S
								.equals("only") & !my504.is504(sidno))
						|| program
						&& !progList.equals(_EMPTY)
						&& !inPrograms.isInCodeStore(sidno)
						|| spec && !specList.equals(_EMPTY)
						&& !inSpec.isInCodeStore(sidno)) {
					// Skip record
					continue;
				}
				boolean use = true;
				String voibc = StringUtil.scrub(rs.getString("voibc"));
				// With an ibc filter, the row's comma-separated codes must share at least one
				// exact code with the filter. For example, filter "A,B" keeps voibc "C,B" and
				// skips "C" or an empty voibc.
				if (!ibc.equals("")) {
					if (voibc.equals("")) {
						// No IBC, don't use
						continue;
					}
					String voibcA[] = voibc.split(",");
					use = false;
					String array[] = ibc.split(",");
					for (int a = 0; a < array.length; a++) {
						for (int i = 0; i < voibcA.length; i++) {
							if (array[a].equals(voibcA[i])) {
								/** value exists return true **/
								use = true;
							}
						}
					}
					if (!use) {
						continue;
					}
				}
				if (use) {
					voyear = StringUtil.scrub(rs.getString("voyear"));
					String ofibc = "";
					if (!voibc.equals("")) {
						PCLPamsTokenizer pt = new PCLPamsTokenizer(voibc, ",");
						while (pt.hasMoreTokens()) {
							String temp = pt.nextToken();
							// The year chooses the description table. Below 1500 uses ibc_cert,
							// 1501–1599 uses ibc_cert_2015, 1601–1699 uses ibc_cert_2016, and
							// anything else, including exactly 1500 or 1600, uses ibc_cert_2017.
							// For example, "1617" uses ibc_cert_2016. A blank year counts as 2017,
							// and a non-numeric year throws to the outer catch.
							int voyearI = 2017;
							if (!voyear.equals("")) {
								voyearI = Integer.parseInt(voyear);
							}

							if (voyearI < 1500) {
								try {
									if (ibcDesc) {
										ofibc += mr
												.getDescription("ibc_cert", temp)
												+ ", ";
									} else {
										ofibc += temp + ", ";
									}
								} catch (Exception e) {
								}
							} else if (voyearI > 1500 && voyearI < 1600) {
								if (ibcDesc) {
									ofibc += mr.getDescription("ibc_cert_2015",
											temp) + ", ";
								} else {
									ofibc += temp + ", ";
								}
							} else if (voyearI > 1600 && voyearI < 1700) {
								if (ibcDesc) {
									ofibc += mr.getDescription("ibc_cert_2016",
											temp) + ", ";
								} else {
									ofibc += temp + ", ";
								}

							} else {
								if (ibcDesc) {
									ofibc += mr.getDescription("ibc_cert_2017",
											temp) + ", ";
								} else {
									ofibc += temp + ", ";
								}
							}
						}
						pt = null;
						try {
							// Removes the trailing ", " left by the token loop.
							ofibc = ofibc.substring(0, ofibc.length() - 2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					voibc = ofibc;
					// Records the row index under year plus student id. For example, "1617" +
					// "000123" gives "1617000123", which lets an archive row for the same student
					// and year fill column 16 of this row.
					String temp = voyear + sidno;
					rsHM.put(temp, count);
					count++;

					Vector rowV = new Vector();
					rowV.add(StringUtil.scrub(rs.getString("stlname")));
					rowV.add(StringUtil.scrub(rs.getString("stfname")));
					rowV.add(StringUtil.scrub(rs.getString("stmidname")));
					rowV.add(StringUtil.scrub(rs.getString("stsuffix")));
					rowV.add(sidno);
					rowV.add(StringUtil.scrub(rs.getString("stethnic")));
					rowV.add(StringUtil.scrub(rs.getString("stgender")));
					rowV.add(StringUtil.scrub(rs.getString("stgrade")));
					rowV.add(StringUtil.scrub(rs.getString("stschool")));
					rowV.add(StringUtil.scrub(rs.getString("stsisschool")));
					rowV.add(StringUtil.scrub(rs.getString("stecode")));
					rowV.add(StringUtil.scrub(rs.getString("stedate")));
					rowV.add(StringUtil.scrub(rs.getString("stlcode")));
					rowV.add(StringUtil.scrub(rs.getString("stldate")));
					rowV.add(StringUtil.scrub(rs.getString("voyear")));
					rowV.add(voibc);
					// Column 16, dasibc, is left blank here and is filled only by the archive
					// merge below.
					rowV.add("");
					// Diploma path code data
					if (inSpecDP.isInCodeStore(sidno)) {
						String ofSpecDP = "";
						String codes = inSpecDP.getCodes(sidno);
						PCLPamsTokenizer pt = new PCLPamsTokenizer(voibc, ",");
						pt = new PCLPamsTokenizer(codes, ",");
						while (pt.hasMoreTokens()) {
							String tempPT = pt.nextToken();
							if (ibcDesc) {
								ofSpecDP += mr.getDescription("sped1", tempPT)
										+ ", ";
							} else {
								ofSpecDP += tempPT + ", ";
							}
						}
						ofSpecDP = ofSpecDP.substring(0, ofSpecDP.length() - 2);
						rowV.add(ofSpecDP);
					} else {
						rowV.add("");
					}

					// Student last, first name
					rowV.add(StringUtil.scrub(rs.getString("stlname")) + ", "
							+ StringUtil.scrub(rs.getString("stfname")));
					rowV.add(StringUtil.scrub(rs.getString("stdistrict")));
					rowV.add(StringUtil.scrub(rs.getString("styear")));
					rowV.add(StringUtil.scrub(rs.getString("recno")));
					// Career Option
					String dispvalueS = "";
					String entry = "career_option_codes";
					dispvalueS = StringUtil.scrub(rs.getString("vocareeroption"));
					dispvalueS = getCodesDescriptions(dispvalueS, entry,
							new HashMap(), mr);
					rowV.add(StringUtil.scrub(dispvalueS));
					// Endorsement
					rowV.add(StringUtil.scrub(rs.getString("vodiploma_end2")));

					pd.addRow(rowV);
				}
			}

			// Now add information from DocArchive
			if (hasDA) {
				// Archive rows pass the same skip checks as vocational rows before their
				// certificate codes are looked up.
				if (rs2.first()) {
					rs2.beforeFirst();
					while (rs2.next()) {
						String dfcode = "";
						String sidno = StringUtil.scrub(rs2.getString("stsidno"));

						if (checkSped
								&& (checkSpedS.equals("exclude") & sped
										.isSpedStudent(sidno) || checkSpedS
										.equals("only")
										& !sped.isSpedStudent(sidno))
								|| check504
								&& (check504S.equals("exclude")
										& my504.is504(sidno) || check504S
										.equals("only") & !my504.is504(sidno))
								|| program
								&& !progList.equals(_EMPTY)
								&& !inPrograms.isInCodeStore(sidno)
								|| spec && !specList.equals(_EMPTY)
								&& !inSpec.isInCodeStore(sidno)) {
							// Skip record
							continue;
						}

						// Fetches the archived certificate codes for this student, year and IBC
						// categories. With ibcdesc set, the year string picks the table: for
						// example, "1516" uses ibc_cert_2015, and any year not listed uses
						// ibc_cert. A failed lookup or query leaves dfcode partial or empty, and
						// the row is still added.
						String dfyear = StringUtil.scrub(rs2.getString("dfyear"));
						// Get IBC Certificate information
						String df2Sql = "SELECT dfcode FROM docarchivefs WHERE dfidno = '"
								+ sidno
								+ "' "
								+ "AND dfyear = '"
								+ dfyear
								+ "' AND dfdistrict = '"
								+ district
								+ "' "
								+ "AND dfcatuuid IN ("
								+ dauuid
								+ ") GROUP BY dfyear, dfcode "
								+ "ORDER BY dfyear, dfcode";
						try {
							ResultSet dfRS = dlink.executeQuery(df2Sql);
							if (dfRS.first()) {
								dfRS.beforeFirst();
								while (dfRS.next()) {
									String temp = StringUtil.scrub(dfRS
											.getString("dfcode"));
									try {

										if (ibcDesc) {
											String entry = "ibc_cert_2017";
											if (dfyear.equals("1718")) {
												entry = "ibc_cert_2017";
											} else if (dfyear.equals("1617")) {
												entry = "ibc_cert_2016";
											} else if (dfyear.equals("1415")
													|| dfyear.equals("1516")) {
												entry = "ibc_cert_2015";
											} else {
												entry = "ibc_cert";
											}

											dfcode += mr.getDescription(entry,
													temp) + ", ";
										} else {
											dfcode += temp + ", ";
										}
									} catch (Exception e) {

									}
								}
								if (dfcode.length() > 0) {

									dfcode = dfcode.substring(0,
											dfcode.length() - 2);
								}
							}
						} catch (Exception e) {

						}

						String temp = dfyear + sidno;
						// When a vocational row exists for the same year and student, only its
						// dasibc column is replaced. This keeps one row per student-year.
						if (rsHM.containsKey(temp)) {
							// Item already exists, get row and update
							int row = (Integer) rsHM.get(temp);
							Vector pdrow = pd.getRow(row);
							pdrow.setElementAt(dfcode, 16);
						} else {
							Vector rowV = new Vector();
							rowV.add(StringUtil.scrub(rs2.getString("stlname")));
							rowV.add(StringUtil.scrub(rs2.getString("stfname")));
							rowV.add(StringUtil.scrub(rs2
									.getString("stmidname")));
							rowV.add(StringUtil
									.scrub(rs2.getString("stsuffix")));
							rowV.add(sidno);
							rowV.add(StringUtil.scrub(rs2.getString("stethnic")));
							rowV.add(StringUtil
									.scrub(rs2.getString("stgender")));
							rowV.add(StringUtil.scrub(rs2.getString("stgrade")));
							rowV.add(StringUtil
									.scrub(rs2.getString("stschool")));
							rowV.add(StringUtil.scrub(rs2
									.getString("stsisschool")));
							rowV.add(StringUtil.scrub(rs2.getString("stecode")));
							rowV.add(StringUtil.scrub(rs2.getString("stedate")));
							rowV.add(StringUtil.scrub(rs2.getString("stlcode")));
							rowV.add(StringUtil.scrub(rs2.getString("stldate")));
							rowV.add(dfyear);
							// Archive-only rows have a blank voibc. Their career option is also
							// blank because this query does not select it.
							rowV.add("");
							rowV.add(dfcode);

							// Diploma path code data
							if (inSpecDP.isInCodeStore(sidno)) {
								String ofSpecDP = "";
								String codes = inSpecDP.getCodes(sidno);
								PCLPamsTokenizer pt = new PCLPamsTokenizer(codes,
										",");
								while (pt.hasMoreTokens()) {
									String tempPT = pt.nextToken();
									if (ibcDesc) {
										ofSpecDP += mr.getDescription("sped1",
												tempPT) + ", ";
									} else {
										ofSpecDP += tempPT + ", ";
									}
								}
								ofSpecDP = ofSpecDP.substring(0,
										ofSpecDP.length() - 2);
								rowV.add(ofSpecDP);
							} else {
								rowV.add("");
							}

							// Student last, first name
							rowV.add(StringUtil.scrub(rs2.getString("stlname"))
									+ ", "
									+ StringUtil.scrub(rs2.getString("stfname")));
							rowV.add(StringUtil.scrub(rs2
									.getString("stdistrict")));
							rowV.add(StringUtil.scrub(rs2.getString("styear")));
							rowV.add(StringUtil.scrub(rs2.getString("recno")));
							rowV.add("");
							rowV.add(StringUtil.scrub(rs2
									.getString("vodiploma_end2")));
							pd.addRow(rowV);
						}

					}
				}
				// Sorts run from the least significant key (year) to the most significant (last
				// name). If sortData keeps the order of equal rows, the result is ordered by last,
				// first and middle name, then year. Without archive data, no sort runs and the SQL
				// order stands.
				pd.sortData(14);
				pd.sortData(2);
				pd.sortData(1);
				pd.sortData(0);
			}

		} catch (Exception e) {
			// The exception is only printed. The caller gets the partly filled table.
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal; for example, O'Neil
	 * becomes O''Neil. Null is returned unchanged.
	 */
	private static String escapeSql(String value) {
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * The ParsePosition check requires the whole string to be consumed, which rejects trailing
	 * text. SimpleDateFormat is lenient by default, so an out-of-range value such as "13/40/2020"
	 * still passes.
	 */
	private static boolean isDate(String value) {
		String[] patterns = { "MM/dd/yyyy", "yyyy-MM-dd" };
		for (int i = 0; i < patterns.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat(patterns[i]);
			ParsePosition pos = new ParsePosition(0);
			if (format.parse(value, pos) != null
					&& pos.getIndex() == value.length()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the trimmed input, or the trimmed default when the input is null. The default must be
	 * non-null, or trim throws.
	 */
	private static String formatData(String str, String def) {
		String value = (str != null) ? str.trim() : def.trim();
		return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(value);
	}

	/**
	 * Loads the code-to-description map from manReader when the given map is null or empty. Each
	 * code becomes "code description", with commas in a description replaced by spaces so the
	 * output stays comma-separated. For example, "A, B" where only A maps to "Alpha, x" gives "A
	 * Alpha  x". Any error is printed and the pairs built so far are returned.
	 */
	private static String getCodesDescriptions(String incodesS, String manindexS,
			HashMap cddescHM, manReader manRead) {
		String codesdescsS = "";
		try {
			if ((cddescHM == null || cddescHM.isEmpty()) && !manindexS.equals("")
					&& manRead != null) {
				cddescHM = manRead.getHashMap(manindexS);
			}
			String alltypesS = "";
			String codesS[] = incodesS.split(",");
			for (int t = 0; t < codesS.length; t++) {
				String codeS = codesS[t].trim();
				if (cddescHM.containsKey(codeS)) {
					String descS = (String) cddescHM.get(codeS);
					descS = (descS == null) ? "" : descS.trim();
					descS = descS.replaceAll(",", " ");
					if (!codesdescsS.equals("")) {
						codesdescsS += ", ";
					}
					codesdescsS += codeS + " " + descS;
				}
			}
			codesS = null;
			alltypesS = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codesdescsS;
	}

}
