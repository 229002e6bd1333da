/*
 * Builds two discipline suspension reports with SQL over the discipline and stu0001 tables.
 * getCount runs one shared WHERE tail twice. The first pass uses a DISTINCT ON select to create an
 * empty PamsBucket per student row. The second uses a plain DISTINCT select to tally ISS, OSS and
 * alternative flags and their days into those buckets, which then become report rows at or above
 * the suspNum threshold, plus a totals row. getList builds a similar clause narrowed to one report
 * column and optional student ids, and returns the matching records as raw trimmed rows. Both read
 * the same request keys, treat the SQL literal '' as "no filter", and can drop rows through
 * isSped.wasSpedStudent depending on the show value.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Discipline Suspension Occurence Report logic class. Calculates and returns the occurence report
 * data.
 *
 */
public class diSuspOccurReportLogic {

	/**
	 * Main method for getting the discipline suspension occurence report.
	 * 
	 * @param con
	 * @param param
	 * @param sa
	 * @return PamsData holding the tabs header and the report table
	 */
	public static PamsData getCount(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData collabPD = new PamsData();
		PamsData retPD = new PamsData();
		Vector uTabs = new Vector();
		String district = "";
		String year = "";
		String schoolList = "";
		String gradeList = "";
		String show = "";
		Boolean showRemote = false;
		// The two-character SQL literal '' marks a value that was not supplied; later checks
		// compare the district, school and grade lists against it to decide whether to add a
		// filter.
		String _EMPTY = "''";
		isSped is = null;
		// Minimum number of counted records a student row needs to appear in the report; it stays
		// 0 when suspNum is missing or not numeric, so every bucket then passes the threshold.
		int suspNum = 0;
		// sdf gives SQL date literals such as 2024-03-15 for the remote-enrollment window, while
		// sdf2 gives 03/15/2024 for the wasSpedStudent checks.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		// Keyed by school + sidno + "|" + name + "^" + styear + "@" + strecnum; the key carries
		// every display value the final loop extracts, so each bucket only needs to hold counts.
		HashMap bucketMap = new HashMap();
		// The current moment is the as-of date for both the remote enrollment window and the
		// wasSpedStudent checks.
		Date asofDate = new Date();
		// Accumulates grand totals over the rows that pass the suspNum threshold.
		PamsBucket totalBucket = new PamsBucket();
		String _iss = "iss";
		String _oss = "oss";
		String _alt = "alt";
		String _total = "total";
		String _sidno = "stsidno";

		try {
			// A value that is not a Vector leaves the empty Vector in place, while a missing key
			// sets uTabs to null; either way it becomes the header of the returned PamsData.
			uTabs = (Vector) param.get("tabs");
		} catch (Exception e) {
			System.out.println("stHrCountByGrade.getCount() Error: no tabs");
			e.printStackTrace();
		}

		try {
			// Quotes are doubled so the year can sit inside a quoted SQL literal; a missing year
			// makes toString throw and falls back to ''.
			year = escapeSql(param.get("year").toString());
		} catch (Exception e) {
			System.out.println("stHrCountByGrade.getCount() Error: no year");
			e.printStackTrace();
			year = _EMPTY;
		}

		try {
			district = escapeSql(param.get("district").toString());
		} catch (Exception e) {
			System.out.println("stCHrCountByGrade.getCount() Error: no district");
			e.printStackTrace();
			district = _EMPTY;
		}

		try {
			// The formatted school list is pasted directly inside IN (...) clauses below; on any
			// exception the '' marker is used.
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			System.out.println("stHrCountByGrade.getCount() Error: no school");
			e.printStackTrace();
			schoolList = _EMPTY;
		}

		try {
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} catch (Exception e) {
			System.out.println("stHrCountByGrade.getCount() Error: no grade");
			e.printStackTrace();
			gradeList = _EMPTY;
		}

		try {
			// Any show value other than ALL, Sped Only or Non Sped, including the '' default,
			// keeps every row.
			show = (String) param.get("show");
		} catch (Exception e) {
			show = _EMPTY;
		}
		if (show == null) {
			show = _EMPTY;
		}

		try {
			suspNum = Integer.parseInt((String) param.get("suspNum"));
		} catch (Exception e) {
			System.out.println("stHrCountByGrade.getCount() Error: no grade");
		}

		try {
			// Only a Boolean TRUE turns remote mode on; a String such as "true" compares unequal
			// and leaves it off.
			showRemote = Boolean.TRUE.equals(param.get("showRemote"));
		} catch (Exception e) {
			showRemote = false;
		}

		// First-pass select: DISTINCT ON keeps one row per name, sidno, grade and discipline
		// record, which is enough to create each student row's bucket.
		String sqlDistinct = 
				"SELECT DISTINCT on (stu0001.stlname, stu0001.stfname, " +
				"stu0001.stmidname, stsidno, stu0001.stgrade, discipline.recnum) " +
				"stu0001.stlname, stu0001.stfname, stu0001.stsuffix, stu0001.stmidname, " +
				"stedate, stldate, ";
		// Second-pass select: plain DISTINCT over the whole column list, so each discipline record
		// joined to each matching student row is tallied once.
		String sqlCount = 
				"SELECT DISTINCT stu0001.stlname, stu0001.stfname, stu0001.stsuffix, stu0001.stmidname, " +
				"stedate, stldate, ";
		// Shared FROM/WHERE tail for both selects. The OSS, ISS and altiss columns are boolean
		// expressions over disisaction and the diadact1-4 codes, and which code is tested depends
		// on whether dibus is Y or y; records are classified in SQL so Java only reads the flags.
		String sql = 
				"stu0001.stgrade, stu0001.sthomeroom, stu0001.stsidno, stschool, " +
				"didistrict, dischool, diofromdate, diotodate, difromdate, ditodate, styear, " +
				"stdistrict, (stu0001.recnum) AS strecnum, (discipline.recnum) AS direcnum," +
				"(('2' IN (disisaction)) OR (dibus IN ('Y','y') AND ('08' IN (diadact1, diadact2, " +
				"diadact3, diadact4))) OR (((dibus IS NULL OR dibus NOT IN ('Y','y')) AND " +
				"('09' IN (diadact1, diadact2, diadact3, diadact4))))) AS OSS, " +
				"(('4' IN (disisaction)) OR (dibus IN ('Y','y') AND (('09' IN (diadact1, " +
				"diadact2, diadact3, diadact4)))) OR ((dibus IS NULL OR dibus " +
				"NOT IN ('Y', 'y')) AND (('10' IN (diadact1, diadact2, diadact3, " +
				"diadact4))))) AS ISS, (('6' in (disisaction)) OR (dibus IN ('Y','y') AND " +
				"(('10' IN (diadact1, diadact2, diadact3, diadact4)))) OR ((dibus " +
				"IS NULL OR dibus NOT IN ('Y', 'y')) AND (('11' IN " +
				"(diadact1,diadact2,diadact3,diadact4))))) AS altiss, " +
				"didays FROM discipline, stu0001 WHERE styear='" + year + "' " + 
				"AND stsidno=disidno AND stdistrict=didistrict " +
				"AND didistrict = stdistrict ";

		if (!district.equals("''")) {
			sql += "AND didistrict ='" + district + "' ";
		}

		// Without remote mode, students are limited to the selected schools through their own
		// stschool.
		if (!showRemote) {
			sql += "AND stschool IN (" + schoolList + ") ";
		}

		// Remote mode replaces that filter. It keeps students whose stschool is outside the list
		// but who hold a schedprd entry for a resource section flagged reisremote, with entry and
		// leave dates bracketing today. The second branch also pins the district and requires
		// revocschool to be in the list.
		if (showRemote) {
			sql += "AND (";
			if (schoolList.equals("''")) {
				sql += 
						" (styear = '" + year + "' AND stsidno IN " + 
						"(SELECT DISTINCT scsidno FROM stu0001, " +
						"schedprd, resource WHERE styear = scyear " + 
						"AND scyear = reyear AND reyear = '" + year + "' " + 
						"AND stdistrict = scdistrict AND scdistrict = redistrict " + 
						"AND redistrict = revocdistrict AND stschool = scschool " + 
						"AND scschool = reschool AND revocschool = reschool " + 
						"AND stsidno = scsidno AND resection = scsec " + 
						"AND resection IN (SELECT DISTINCT resection FROM resource " +
						"WHERE reyear = '" + year + "' AND reisremote = true) " + 
						"AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " + 
						"AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') " + 
						"AND stschool NOT IN (" + schoolList + ") ";
			} else {
				sql += 
						" (styear = '" + year + "' AND stsidno IN " +
						"(SELECT DISTINCT scsidno FROM stu0001, " +
						"schedprd, resource WHERE styear = scyear " +
						"AND scyear = reyear AND reyear = '" + year + "' " +
						"AND stdistrict = scdistrict AND scdistrict=redistrict " +
						"AND redistrict='" + district + "' AND stschool = scschool " + 
						"AND scschool = reschool AND revocdistrict='" + district + "' " + 
						"AND revocschool IN (" + schoolList + ") AND resection = scsec " + 
						"AND stsidno = scsidno AND resection IN " + 
						"(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
						"AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " + 
						"AND reisremote = true) " + 
						"AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " + 
						"AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') " + 
						"AND stschool NOT IN (" + schoolList + ") ";
			}
			// Closes the subquery, the styear group and the "AND (" opened above.
			sql += "))) ";

		}

		if (!gradeList.equals("''")) {
			sql += " AND stgrade in (" + gradeList + ") ";
		}

		// Date windows come from the four-character year: for 2324 a record qualifies when its OSS
		// dates run from 2023-08-01 to before 2024-08-01, or its ISS dates do, each with its own
		// action-code test. dirdate must also lie inside the student row's enrollment and the
		// styear span, where a leading 9 means 19xx: styear 9900 gives 1999-07-01 through
		// 2000-06-30.
		sql += 
				" AND stu0001.stsidno = discipline.disidno " + 
				"AND ((discipline.diofromdate >= '20" + year.substring(0, 2) + "-08-01' " +
				"AND (discipline.diotodate < '20" + year.substring(2, 4) + "-08-01' " + 
				"AND discipline.diotodate IS NOT NULL) " + 
				"AND (CASE WHEN dibus IN ('Y','y') THEN ('08' IN (diadact1, diadact2, diadact3, diadact4)) " +
				"ELSE ('09' IN (diadact1, diadact2, diadact3, diadact4)) END)) " +
				"OR (discipline.difromdate >= '20" + year.substring(0, 2) + "-08-01' " +
				"AND (discipline.ditodate < '20" + year.substring(2, 4) + "-08-01' " +
				"AND discipline.ditodate IS NOT NULL) " +
				"AND (CASE WHEN dibus IN ('Y','y') THEN (('09' IN (diadact1, diadact2, " +
				"diadact3, diadact4)) " + 
				"OR ('10' IN (diadact1, diadact2, diadact3, diadact4))) " +
				"ELSE (('10' IN (diadact1, diadact2, diadact3, diadact4)) " +
				"OR ('11' IN (diadact1, diadact2, diadact3, diadact4))) END))) " +
				"AND (dirdate >= stedate AND (stldate IS NULL OR dirdate < stldate)) " + 
				"AND (dirdate >= (((CASE WHEN SUBSTRING(styear FROM 1 FOR 1) = '9' THEN '19' || " +
				"SUBSTRING(styear FROM 1 FOR 2) ELSE '20' || SUBSTRING(styear FROM 1 FOR 2) END)" + 
				"||'-07-01')::date) " + 
				"AND dirdate <= (((CASE WHEN SUBSTRING(styear FROM 3 FOR 1) = '9' THEN '19' || " + 
				"SUBSTRING(styear,3,2) ELSE '20' || SUBSTRING(styear FROM 3 FOR 2) END)" +
				"||'-06-30')::date)) " +
				"AND diisimport IS NOT TRUE " +
				"ORDER BY stu0001.stlname, stu0001.stfname, stu0001.stmidname, stsidno, stu0001.stgrade";

		// The lookup is built only when filtering may be needed; with ALL, wasSpedStudent is never
		// called.
		if (!show.equals("ALL")) {
			is = new isSped(asofDate, con);

		}

		//get a bucket for each unique sids
		try {
			ResultSet rs = null;
			rs = dlink.executeQuery(sqlDistinct + sql, false);

			// last() returns false on an empty result, which skips the loop; otherwise beforeFirst
			// rewinds so next() starts at the first row.
			if (rs.last()) {
				rs.beforeFirst();
				boolean use = true;
				while (rs.next()) {
					use = true;
					// Sped Only keeps rows for which wasSpedStudent reports true as of today; Non
					// Sped keeps the rest.
					if (show.equals("Sped Only")) {
						if (!is.wasSpedStudent(rs.getString("stsidno"),
								sdf2.format(asofDate))) {
							use = false;
						}
					} else if (show.equals("Non Sped")) {
						if (is.wasSpedStudent(rs.getString("stsidno"),
								sdf2.format(asofDate))) {
							use = false;
						}
					}
					if (use) {
						PamsBucket bucket = new PamsBucket();
						// Gives "Doe Jr, Jane A" with a suffix or "Doe, Jane A" without one; this
						// must match getFullName character for character, because the second pass
						// rebuilds the key with that method.
						String suffixName = StringUtil.scrub(rs.getString("stsuffix"));
						String name = "";
						if (suffixName.equals("")) {
							name = 
									StringUtil.scrub(rs.getString("stlname")) +
									", " + StringUtil.scrub(rs.getString("stfname")) +
									" " + StringUtil.scrub(rs.getString("stmidname"));
						} else {
							name = 
									StringUtil.scrub(rs.getString("stlname")) +
									" " + suffixName + ", " + 
									StringUtil.scrub(rs.getString("stfname")) +
									" " + StringUtil.scrub(rs.getString("stmidname"));
						}
						String styear = StringUtil.scrub(rs.getString("styear"));
						String strecnum = StringUtil.scrub(rs.getString("strecnum"));
						// Example: school 001, sidno 12345, name Doe, Jane A, styear 2324 and
						// strecnum 77 give 00112345|Doe, Jane A^2324@77. A repeated key just
						// replaces an empty bucket, because no counts exist yet in this pass.
						bucketMap.put(rs.getString("stschool").trim() + 
								rs.getString("stsidno").trim() + "|" + name +
								"^" + styear + "@" + strecnum, bucket);
						name = null;
					}
				}
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		//add to all buckets
		try {
			ResultSet rs = null;
			// Both passes share the WHERE tail and the show filter, so each counted row should
			// find a bucket created in the first pass.
			rs = dlink.executeQuery(sqlCount + sql, false);
			if (rs.last()) {
				rs.beforeFirst();
				boolean use = true;
				while (rs.next()) {
					use = true;
					if (show.equals("Sped Only")) {
						if (!is.wasSpedStudent(rs.getString("stsidno"),
								sdf2.format(asofDate))) {
							use = false;
						}
					} else if (show.equals("Non Sped")) {
						if (is.wasSpedStudent(rs.getString("stsidno"),
								sdf2.format(asofDate))) {
							use = false;
						}
					}
					if (use) {
						String suffixName = StringUtil.scrub(rs.getString("stsuffix"));
						String name = getFullName(rs, suffixName);
						String styear = StringUtil.scrub(rs.getString("styear"));
						String strecnum = StringUtil.scrub(rs.getString("strecnum"));
						int daysI = 0;

						// A missing or non-numeric didays counts as zero days.
						try {
							daysI = Integer.parseInt(rs.getString("didays"));
						} catch (Exception e) {
							daysI = 0;
						}

						// The key is rebuilt with the same trims and separators as in the first
						// pass.
						PamsBucket bucket = 
								(PamsBucket) bucketMap.get(rs.getString("stschool").trim() + 
										rs.getString("stsidno").trim() + "|" + name + "^" +
										styear + "@" + strecnum);

						if (bucket == null) {
							System.out.println("buckets null");
						}

						// The flags are PostgreSQL booleans read as text, so true arrives as t.
						// The checks are exclusive in the order ISS, OSS, alternative, so a record
						// matching several is counted once, under the first one.
						if (StringUtil.scrub(rs.getString("iss")).equals("t")) {
							bucket.add(_iss);
							bucket.add("idays", daysI);
						} else if (StringUtil.scrub(rs.getString("oss")).equals("t")) {
							bucket.add(_oss);
							bucket.add("odays", daysI);
						} else if (StringUtil.scrub(rs.getString("altiss")).equals("t")) {
							bucket.add(_alt);
							bucket.add("adays", daysI);
						}
						// tot counts every record of the student row, including one that matches
						// none of the three flags.
						bucket.add("tot");
						name = null;
					}
				}
			}
		} catch (Exception e) {
			System.out.println("error adding to buckets: " + e.toString());
			e.printStackTrace();
		}

		// Column names of the report table; each row below adds its values in this same order.
		Vector pdHead = new Vector();

		pdHead.add("district");
		pdHead.add("school");
		pdHead.add("sidno");
		pdHead.add("name");
		pdHead.add("iss");
		pdHead.add("issdays");
		pdHead.add("oss");
		pdHead.add("ossdays");
		pdHead.add("alt");
		pdHead.add("altdays");
		pdHead.add("total");
		pdHead.add("styear");
		pdHead.add("strecnum");

		collabPD.set_HEADER(pdHead);

		//size of bucketMap = number of unique sidno's
		Iterator bucketIterator = bucketMap.keySet().iterator();
		while (bucketIterator.hasNext()) {
			String schoolSid = bucketIterator.next().toString();
			PamsBucket bucket = (PamsBucket) bucketMap.get(schoolSid);
			// Example: with suspNum 3, a row whose tot is 2 is left out of both the table and the
			// totals.
			int total = bucket.getCount("tot");

			if (total >= suspNum) {
				int issCount = bucket.getCount("iss");
				int ossCount = bucket.getCount("oss");
				int altCount = bucket.getCount("alt");
				int issDays = 0;
				// Each day read is guarded so that an exception from getCount leaves that figure
				// at 0.
				try {
					issDays = bucket.getCount("idays");
				} catch (Exception e) {
				}
				int ossDays = 0;
				try {
					ossDays = bucket.getCount("odays");
				} catch (Exception e) {
				}
				int altDays = 0;
				try {
					altDays = bucket.getCount("adays");
				} catch (Exception e) {
				}
				// key layout: school(3) + sidno | name ^ styear @ strecnum
				Vector rowV = new Vector();
				// The district column shows the request's escaped district value, not the record's
				// didistrict.
				rowV.add(district);
				// With key 00112345|Doe, Jane A^2324@77 the cuts give 001, 12345, Doe, Jane A,
				// 2324 and 77; the fixed three-character cut assumes three-character school codes.
				rowV.add(schoolSid.substring(0, 3));
				rowV.add(schoolSid.substring(3, schoolSid.indexOf("|")));
				rowV.add(
						schoolSid.substring(schoolSid.indexOf("|") + 1,schoolSid.indexOf("^")));
				// removeZeros blanks every zero, so an empty cell means none.
				rowV.add(removeZeros(String.valueOf(issCount)));
				rowV.add(removeZeros(String.valueOf(issDays)));
				rowV.add(removeZeros(String.valueOf(ossCount)));
				rowV.add(removeZeros(String.valueOf(ossDays)));
				rowV.add(removeZeros(String.valueOf(altCount)));
				rowV.add(removeZeros(String.valueOf(altDays)));
				rowV.add(removeZeros(String.valueOf(total)));
				rowV.add(schoolSid.substring(schoolSid.indexOf
						("^") + 1,schoolSid.indexOf("@")));
				rowV.add(schoolSid.substring(schoolSid.indexOf("@") + 1));

				try {
					collabPD.addRow(rowV);
				} catch (Exception e) {
					System.out.println("cant add row: " + e.toString());
					e.printStackTrace();
				}

				totalBucket.add(_iss, issCount);
				totalBucket.add("idays", issDays);
				totalBucket.add(_oss, ossCount);
				totalBucket.add("odays", ossDays);
				totalBucket.add(_alt, altCount);
				totalBucket.add("adays", altDays);
				// The grand total sums the three category counts only, so records counted solely
				// under tot are left out here, unlike in each row's total column.
				totalBucket.add("total", issCount + ossCount + altCount);
			}
		}

		//End of table totals
		Vector totalV = new Vector();
		// Totals row: blanks keep it aligned with the 13 header columns, with the Total label
		// under sidno.
		totalV.add("");
		totalV.add("");
		totalV.add("Total");
		totalV.add("");
		totalV.add(removeZeros(String.valueOf(totalBucket.getCount(_iss))));
		totalV.add(removeZeros(String.valueOf(totalBucket.getCount("idays"))));
		totalV.add(removeZeros(String.valueOf(totalBucket.getCount(_oss))));
		totalV.add(removeZeros(String.valueOf(totalBucket.getCount("odays"))));
		totalV.add(removeZeros(String.valueOf(totalBucket.getCount(_alt))));
		totalV.add(removeZeros(String.valueOf(totalBucket.getCount("adays"))));
		totalV.add(removeZeros(String.valueOf(totalBucket.getCount(_total))));
		totalV.add("");
		totalV.add("");

		try {
			collabPD.addRow(totalV);
		} catch (Exception e) {
			System.out.println("cant add total line: " + e.toString());
			e.printStackTrace();
		}

		// The result nests the report: its header holds the caller's tabs and its single row is
		// the whole report PamsData.
		retPD.set_HEADER(uTabs);
		retPD.get_ROWS().addElement(collabPD);
		return retPD;
	}

	/**
	 * Null and a trimmed "0" both become empty; any other text is returned unchanged, e.g. "10"
	 * stays "10".
	 */
	private static String removeZeros(String data) {
		if (data == null) {
			data = "";
		}
		if (data.trim().equals("0")) {
			data = "";
		}
		return data;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. O'Neil becomes
	 * O''Neil.
	 */
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Main method for getting a list of discipline records
	 * 
	 * @param con
	 * @param param
	 * @param sa
	 * @return PamsData holding the matching discipline records
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		Boolean showRemote = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String _EMPTY = "''";
		// asofDate starts null and is always set to the current date before any SQL is built.
		Date asofDate = null;

		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String sql = "";
		String col = "";
		String _total = "total";
		String year;

		try {
			year = escapeSql(param.get("year").toString());
		} catch (Exception e) {
			System.out.println("stHrCountByGrade.getCount() Error: no year");
			e.printStackTrace();
			year = _EMPTY;
		}
		String district;
		try {
			district = escapeSql(param.get("district").toString());
		} catch (Exception e) {
			System.out.println("stCHrCountByGrade.getCount() Error: no district");
			e.printStackTrace();
			district = _EMPTY;
		}
		String schoolList;
		try {
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			System.out.println("stHrCountByGrade.getCount() Error: no school");
			e.printStackTrace();
			schoolList = _EMPTY;
		}
		String gradeList;
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} catch (Exception e) {
			System.out.println("stHrCountByGrade.getCount() Error: no grade");
			e.printStackTrace();
			gradeList = _EMPTY;
		}
		String show;
		try {
			show = (String) param.get("show");
		} catch (Exception e) {
			show = _EMPTY;
		}
		if (show == null) {
			show = _EMPTY;
		}

		try {
			// col names the report column and picks the action-code branches added below: oss or
			// ossdays, iss or issdays, alt or altdays, or total for all three joined by OR.
			col = (String) param.get("col");
		} catch (Exception e) {
			col = "";
		}

		String sidno;
		try {
			// Quotes in the id list are doubled before formatCSV builds the IN-list; '' means no
			// student filter.
			sidno = StringUtil.formatCSV(escapeSql(param.get("sidno").toString()));
		} catch (Exception e) {
			System.out.println("stHrCountByGrade.getCount() Error: no year");
			e.printStackTrace();
			sidno = _EMPTY;
		}

		try {
			showRemote = Boolean.TRUE.equals(param.get("showRemote"));
		} catch (Exception e) {
			showRemote = false;
		}

		if (asofDate == null) {
			asofDate = new Date();
		}
		isSped is = null;

		// DISTINCT ON keeps one row per discipline record, and because the ORDER BY sorts each
		// group by stedate and stldate descending, the kept student row is the one with the latest
		// entry date. The name is built in SQL with a space for each null part. For year 2324 the
		// dirdate window is 2023-08-01 to 2024-08-01 inclusive.
		sql = 
				"SELECT DISTINCT ON (disidno, direfno, discipline.recnum) " +
				"coalesce(stlname,' ') ||coalesce(stsuffix,' ')||', '|| " +
				"coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') AS name, " +
				"direfno, disidno, diadact1, diadact2, diadact3, diadact4, dibus, " +
				"didistrict, dischool as dsch, diissoss, dirdate, diicode1," +
				"diofromdate, diotodate, diexphdate, diexprdate, difromdate, ditodate, " +
				"stschool as school " +
				"FROM discipline, stu0001 WHERE dirdate >= '20" + year.substring(0, 2) + "-08-01' " +
				"AND dirdate <= '20" + year.substring(2, 4) + "-08-01' ";

		if (!district.equals("''")) {
			sql += "AND didistrict = '" + district + "' ";
		}
		if (!showRemote) {
			sql += "AND stschool IN (" + schoolList + ") ";
		}

		if (showRemote) {
			sql += "AND (";

			if (schoolList.equals("''")) {
				sql += 
						" (styear = '" + year + "' AND stsidno IN " +
						"(SELECT DISTINCT scsidno FROM stu0001, " +
						"schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " + 
						"AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict " + 
						"AND stschool = scschool AND scschool = reschool AND revocschool = reschool " + 
						"AND stsidno = scsidno AND resection = scsec AND resection IN (SELECT DISTINCT resection " + 
						"FROM resource WHERE reyear = '" + year + "' AND reisremote = true) " +
						"AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " + 
						"AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') " + 
						"AND stschool NOT IN (" + schoolList + ") ";
			} else {
				sql += 
						" (styear = '" + year + "' AND stsidno IN " +
						"(SELECT DISTINCT scsidno FROM stu0001, " +
						"schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
						"AND stdistrict = scdistrict AND scdistrict=redistrict AND redistrict='" + district + "' " + 
						"AND stschool = scschool AND scschool = reschool AND revocdistrict='" + district + "' " + 
						"AND revocschool IN (" + schoolList + ") AND resection = scsec " + 
						"AND stsidno = scsidno AND resection IN (SELECT DISTINCT resection FROM resource " +
						"WHERE reyear = '" + year + "' AND redistrict = '" + district + "' " + 
						"and reschool IN (" + schoolList + ") AND reisremote = true) " + 
						"AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " +
						"AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') " + 
						"AND stschool NOT IN (" + schoolList + ") ";
			}
			sql += "))) ";

		}

		if (!gradeList.equals("''")) {
			sql += "AND stgrade in (" + gradeList + ") ";
		}

		// The condition opened by the trailing AND is supplied by the col branches below.
		sql += "AND stu0001.stsidno = discipline.disidno AND ";
		// With total, the three branches are wrapped in parentheses and joined by OR, so they bind
		// as one condition.
		if (col.equals(_total)) {
			sql += "(";
		}
		// Unlike the WHERE tail in getCount, each branch also accepts a disisaction code ('2', '4'
		// or '6') in place of the diadact test.
		if (col.equals("oss") || col.equals("ossdays") || col.equals(_total)) {
			sql += " (diofromdate >= '20" + year.substring(0, 2) + "-08-01' " + 
					"AND (diotodate < '20" + year.substring(2, 4) + "-08-01' " + 
					"AND diotodate IS NOT NULL) " + 
					"AND ('2' IN (disisaction) OR (CASE WHEN dibus IN ('Y','y') " + 
					"THEN ('08' IN (diadact1, diadact2, diadact3, diadact4)) " + 
					"ELSE ('09' IN (diadact1, diadact2, diadact3, diadact4)) END))) ";
		}
		if (col.equals(_total)) {
			sql += " OR ";
		}
		if (col.equals("iss") || col.equals("issdays") || col.equals(_total)) {
			sql += "(difromdate >= '20" + year.substring(0, 2) + "-08-01' " + 
					"AND (ditodate < '20" + year.substring(2, 4) + "-08-01' " + 
					"AND ditodate IS NOT NULL) " + 
					"AND ('4' IN (disisaction) OR (CASE WHEN dibus IN ('Y','y') " + 
					"THEN ('09' IN (diadact1, diadact2, diadact3, diadact4)) " + 
					"ELSE ('10' IN (diadact1, diadact2, diadact3, diadact4)) END))) ";
		}
		if (col.equals(_total)) {
			sql += " OR ";
		}
		if (col.equals("alt") || col.equals("altdays") || col.equals(_total)) {
			sql += "(difromdate >= '20" + year.substring(0, 2) + "-08-01' " + 
					"AND (ditodate < '20" + year.substring(2, 4) + "-08-01' " + 
					"AND ditodate IS NOT NULL) " + 
					"AND ('6' IN (disisaction) OR (CASE WHEN dibus IN ('Y','y') " + 
					"THEN ('10' IN (diadact1, diadact2, diadact3, diadact4)) " + 
					"ELSE ('11' IN (diadact1, diadact2, diadact3, diadact4)) END))) ";
		}
		if (col.equals(_total)) {
			sql += ") ";
		}

		sql += 
				"AND (dirdate >= stedate AND (stldate IS NULL OR dirdate < stldate)) " + 
				"AND (dirdate >= (((CASE WHEN SUBSTRING(styear FROM 1 FOR 1) = '9' THEN '19' " +
				"|| SUBSTRING(styear FROM 1 FOR 2) ELSE '20' || SUBSTRING(styear FROM 1 FOR 2) END)" +
				"||'-07-01')::DATE) " + 
				"AND dirdate <= (((CASE WHEN SUBSTRING(styear FROM 3 FOR 1) = '9' THEN '19' " +
				"|| SUBSTRING(styear,3,2) ELSE '20' || SUBSTRING(styear FROM 3 FOR 2) END)" +
				"||'-06-30')::DATE)) " + 
				"AND diisimport IS NOT TRUE ";
		if (!sidno.equals("''")) {
			sql += "AND disidno IN (" + sidno + ") ";
		}
		// styear and the district join come after the optional sidno filter, followed by the
		// ordering that DISTINCT ON relies on.
		sql += "AND styear = '" + year + "' " + 
				"AND stsidno = disidno AND stdistrict = didistrict " + 
				"ORDER BY disidno, direfno, discipline.recnum, stedate DESC, stldate DESC";

		if (!show.equals("ALL")) {
			is = new isSped(asofDate, con);
		}

		try {
			ResultSet rs = null;
			rs = dlink.executeQuery(sql, false);

			if (rs.last()) {
				// Header names come from the result metadata, so they follow the select's aliases
				// such as name, dsch and school; no header is set when the result is empty.
				Vector headerV = new Vector(1, 1);

				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
					String headerCol = rs.getMetaData().getColumnName(a);
					headerCol = headerCol == null ? "" : headerCol.trim();
					headerV.addElement(headerCol);
				}
				pd.set_HEADER(headerV);

				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				boolean use = true;
				while (rs.next()) {
					use = true;
					if (show.equals("Sped Only")) {
						if (!is.wasSpedStudent(rs.getString("disidno"),
								sdf2.format(asofDate))) {
							use = false;
						}
					} else if (show.equals("Non Sped")) {
						if (is.wasSpedStudent(rs.getString("disidno"),
								sdf2.format(asofDate))) {
							use = false;
						}
					}

					if (use) {
						Vector v = new Vector();
						// Each kept row holds every column as trimmed text, with null turned into
						// an empty string.
						for (int i = 0; i < numCol; i++) {
							String st = rs.getString(i + 1);
							st = (st == null) ? "" : st.trim();
							v.add(st);
						} //end of colCount loop
						pd.addRow(v);
					}
				}
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}

	//print out the recordset to the command prompt
	private static void printPD(PamsData pd) {
		// Prints each row to standard output; an exception while reading rows is only printed.
		try {
			for (int i = 0; i < pd.getRowCount(); i++) {
				System.out.println(pd.getRow(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the current ResultSet row's name as last [suffix], first middle. If any read throws,
	 * the message is logged and the empty string is returned, because name is assigned only after
	 * all reads in the expression succeed.
	 */
	public static String getFullName(ResultSet rs, String suffixName) {
		String name = "";
		try {
			if (suffixName.equals("")) {
				name = 
						StringUtil.scrub(rs.getString("stlname")) +
						", " + StringUtil.scrub(rs.getString("stfname")) + " " + 
						StringUtil.scrub(rs.getString("stmidname"));
			} else {
				name = 
						StringUtil.scrub(rs.getString("stlname")) +
						" " + suffixName + ", " + 
						StringUtil.scrub(rs.getString("stfname")) + " " + 
						StringUtil.scrub(rs.getString("stmidname"));
			}
		} catch (Exception e) {
			System.out.println("Error obtaining full name: " + e.getMessage());
		}
		
		return name;
	}
}
