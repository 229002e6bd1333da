package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
 * Loads one student's transcript and grade rows into courseVector as 65-slot Object arrays, then
 * builds matchedVector from them, adding a matched record for each raw record. transType "01",
 * "02" and "03" each limit the rows to one band of grade codes; any other value, including "",
 * takes the widest band. Problems found while loading are collected in reportV as text lines.
 */
public class trThaiGpaLogic {
	private String year = "";
	private String district = "";
	private String schoolNumber = "";
	private String sidno;
	private String mark;
	private Vector reportV = new Vector(1, 1);
	private String transType = "";
	private Vector courseVector = new Vector();
	protected Vector matchedVector = new Vector();
	private scCourseRecord courseWrapper;
	static final Boolean FALSE_BOOL = new Boolean(false);

	private int loadTranscriptRecords(secAdd sa, PCLDataLink dlink) {
		if (sidno.equals("")) {
			return 0;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String sql = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE  trdistrict=? and trsidno = ? ";

		
		if (transType.equals("01")) {
			sql += "AND trgrade in ('141','142','143') ";
		} else if (transType.equals("02")) {
			sql += "AND trgrade in ('151', '152','153') ";
		} else if (transType.equals("03")) {
			sql += "AND trgrade in ('161','162','163') ";
		} else {
			sql += "AND trgrade in ('131', '132','133','141','142','143','151', '152','153','161','162','163') ";
		}

		// AND binds tighter than OR, so each OR branch must repeat the district and student
		// filters. If one is dropped, that branch matches rows of other students.
		sql += " AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) or trdistrict=?  and trsidno = ? and (trgrade is null or trgrade='' or ";

		if (transType.equals("01")) {
			sql += "to_number(trgrade,'999') >='141' and to_number(trgrade,'999') <='143')";
		} else if (transType.equals("02")) {
			sql += "to_number(trgrade,'999') >='151' and to_number(trgrade,'999') <='153')";
		} else if (transType.equals("03")) {
			sql += "to_number(trgrade,'999') >='161' and to_number(trgrade,'999') <='163')";
		} else {
			sql += "to_number(trgrade,'999') >='131' and to_number(trgrade,'999') <='163')";
		}

		// This third branch also takes rows whose trcomm holds F or P, or whose course has an F or
		// P cocomm and fits the grade band.
		sql += " OR trdistrict =? and trsidno =? and ((trcomm LIKE '%F%' OR trcomm LIKE '%P%') OR trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE ";

		sql += "trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND ";

		if (transType.equals("01")) {
			sql += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 141 and cogdfrom <= 143)) ";
		} else if (transType.equals("02")) {
			sql += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 151 and cogdfrom <= 153)) ";
		} else if (transType.equals("03")) {
			sql += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR (cogdfrom >= 161 and cogdfrom <= 163)) ";
		} else {
			sql += "((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) OR cogdfrom >= 131) ";
		}

		sql += "AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%') and (codistrict = ? or codistrict is null or codistrict = ''))) " + "ORDER BY trcomm2 desc,trcorlocal,trrecdate, trschyear,trrectype desc, trrecperiod,recnum asc";

		courseVector.clear();
		this.matchedVector.clear();
		boolean doAddRecord = true;

		Object[] recObject = null;
		int count = 0;

		try {

			if (debug()) {
				miscLogFile.log(sa.getUserName(), _Class(), "loadTranscriptRecords: " + sql);
			}

			// The seven placeholders are bound in text order: district and sidno for each of the
			// three branches, then district for codistrict. Any change to the SQL text must keep
			// this order.
			pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, district);
			pstmt.setString(2, sidno);
			pstmt.setString(3, district);
			pstmt.setString(4, sidno);
			pstmt.setString(5, district);
			pstmt.setString(6, sidno);
			pstmt.setString(7, district);
			rs = pstmt.executeQuery();

			count = 0;
			// The row count comes from moving to the last row and reading its number, then going
			// back to the first. JDBC throws SQLException here if the result set is forward-only.
			if (!rs.last()) {
				return count;
			}
			count = rs.getRow();

			if (count != 0) {

				rs.first();

				do {
					recObject = new Object[65];

					String columnName;
					for (int j = 0; j < 63; j++) {
						columnName = getColumnName("tr", j);
						switch (j) { // different data types need to retrieved sep.

						case 5: // date
							Date davalue = new Date();
							davalue = rs.getDate(columnName);
							// A NULL date becomes the current date, so slot 5 always holds a Date.
							recObject[j] = davalue == null ? new Date() : davalue;
							break;

						case 27: // mark value
							double dvalue = 0.0;
							try {
								// getDouble returns 0 for SQL NULL, so slot 27 is 0.0 for a
								// missing mark.
								dvalue = rs.getDouble(columnName);
							} catch (NullPointerException e) {
								dvalue = 0.0;
							}
							recObject[j] = dvalue;
							break;

						case 28:
						case 29: // nullable fields
							try {
								recObject[j] = rs.getString(columnName) != null ? rs.getString(columnName).trim() : "";
							} catch (NullPointerException e) {
								recObject[j] = "";
							}
							break;

						case 30: // check for invalid grades
							doAddRecord = true;
							String mark = "";
							try {
								mark = rs.getString(columnName).toUpperCase();

								// marks containing * or # count as F
								if (mark.contains("*") || mark.contains("#")) {
									mark = "F";
								}
								recObject[j] = mark;
							} catch (NullPointerException npe) {
								// Slot 30 stays null here; the null check below turns it into "".
								mark = "";
							}
							break;

						case 34: // check whether Replace or Remove
							String value = "";
							try {
								value = rs.getString(columnName);
							} catch (NullPointerException ne) {
								value = "";
							}
							if (value != null) {
								// Only an exact "R" after trimming sets the replace flag.
								if (value.trim().equals("R")) {
									recObject[j] = new Boolean(true);
								} else {
									recObject[j] = new Boolean(false);
								}
							} else {
								recObject[j] = new Boolean(false);
							}
							break;

						case 41:
							recObject[j] = "";
							break;

						default: // anything else is safe to retrieve as an object
							try {
								recObject[j] = rs.getObject(columnName);
							} catch (NullPointerException e) {
								recObject[j] = "";
							}
							break;

						}

						if (recObject[j] == null) {
							recObject[j] = "";
						}

						// Strings are trimmed in place. Dates, numbers and Booleans throw
						// ClassCastException and are kept as they are.
						try {
							recObject[j] = ((String) recObject[j]).trim();
						} catch (ClassCastException cce) {

						}
					}

					/*
					 ** additional fields not available in the transcpt or grades tables
					 */
					recObject[62] = "N"; // N for no, Y for yes
					recObject[63] = "0"; // 0 marks a transcript record

					try {
						// Slot 26 keeps only characters 2 and 3, so "1234" becomes "34". A value
						// shorter than four characters throws. The record is still kept with its
						// raw value, and a line is added to reportV.
						recObject[26] = ((String) recObject[26]).substring(2, 4);
					} catch (Exception e) {
						reportV.addElement("School: " + schoolNumber + " #" + ((String) recObject[6]).trim() + " " + ((String) recObject[7]).trim() + ", " + ((String) recObject[8]).trim()
						    + " has invalid year of '" + ((String) recObject[26]).trim() + "' for " + ((String) recObject[22]).trim() + " " + ((String) recObject[3]).trim()
						    + ((String) recObject[4]).trim() + " record.");
					}

					if (doAddRecord) {
						courseVector.addElement(recObject);
					}
				} while (rs.next());
				rs.close();
				pstmt.close();
				return count;
			}
			return 0;
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			reportV.addElement("SQL Exception loadTranscriptRecords() for #" + sidno + " encountered an exception: " + e.getMessage());

		} catch (NullPointerException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());

		}
		return count;
	}

	/**
	 * Loads the grade rows for year into courseVector, using the same slot layout as transcript
	 * rows. Slot 63 is set to "1" so later steps can tell grade rows apart.
	 */
	private int loadGradeRecords(secAdd sa, PCLDataLink dlink) {

		if (sidno.equals("")) {
			return 0;
		}

		int count = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "select * from grades where grdistrict = ? and grsidno=? and grschyear=? and ( grrectype='S' or grrectype='F' ) " +
				"and grcorlocal = (select distinct cocorlocal from courses where grcorlocal = cocorlocal ";

		if (transType.equals("01")) {
			sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('141','142','143')) ";
		} else if (transType.equals("02")) {
			sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('151', '152','153')) ";
		} else if (transType.equals("03")) {
			sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('161','162','163')) ";
		} else {
			sql += "and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom in ('131', '132','133','151', '152','153','161','162','163')) ";
		}

		sql += "and (cocomm like '%F%' or cocomm like '%P%') and (codistrict = ? or codistrict is null or codistrict = '')) " + "or grdistrict = ? and grsidno = ? and grschyear =?"
		    + " and (grrectype ='S' or grrectype ='F') " +
		    "and grcorlocal = (select distinct cocorlocal from courses where (codistrict = ? or codistrict is null or codistrict = '') ";

		sql += "and grcorlocal = cocorlocal ";

		if (transType.equals("01")) {
			sql += "and (cogdfrom >='141' and cogdfrom <='143') and to_number(grgrade,'000') >= 141) ";
		} else if (transType.equals("02")) {
			sql += "and (cogdfrom >='151' and cogdfrom <='153') and to_number(grgrade,'000') >= 151) ";
		} else if (transType.equals("03")) {
			sql += "and (cogdfrom >='161' and cogdfrom <='163') and to_number(grgrade,'000') >= 161) ";
		} else {
			sql += "and (cogdfrom >='131' and cogdfrom <='163') and to_number(grgrade,'000') >= 131) ";
		}

		sql += "order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";

		Object[] recObject = null;

		boolean doAddRecord = true;

		try {

			if (debug()) {
				miscLogFile.log(sa.getUserName(), _Class(), "loadGradeRecords: " + sql);
			}

			// The eight placeholders are bound in text order: district, sidno, year and codistrict
			// for the first branch, then district, sidno, year and codistrict for the second.
			pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, district);
			pstmt.setString(2, sidno);
			pstmt.setString(3, year);
			pstmt.setString(4, district);
			pstmt.setString(5, district);
			pstmt.setString(6, sidno);
			pstmt.setString(7, year);
			pstmt.setString(8, district);
			rs = pstmt.executeQuery();
			count = 0;
			if (!rs.last()) {
				return count;
			}
			count = rs.getRow();

			if (count != 0) {
				rs.first(); // Moves the cursor to the first row of this ResultSet object. It returns true if the cursor is on a valid row
							// and false if there are no rows in the result set.

				do {
					recObject = new Object[65];

					String columnName;
					for (int j = 0; j < 63; j++) {
						columnName = getColumnName("gr", j);
						switch (j) { // different data types need to retrieved sep.

						case 5: // date
							Date davalue = new Date();
							davalue = rs.getDate(columnName);
							recObject[j] = davalue == null ? new Date() : davalue;
							break;

						case 27: // mark value
							double dvalue = rs.getDouble(columnName);
							recObject[j] = dvalue;
							break;

						case 28: // nullable fields
						case 29: // nullable fields
							recObject[j] = rs.getString(columnName);
							break;

						case 30: // check for invalid grades
							doAddRecord = true;
							String mark = "";
							try {
								mark = rs.getString(columnName).toUpperCase();

								// marks containing * or # count as F
								if (mark.contains("*") || mark.contains("#")) {
									mark = "F";
								}
								recObject[j] = mark;
							} catch (NullPointerException npe) {
								recObject[j] = "";
							}
							break;

						case 34: // check whether Replace or Remove
							// Slot 34 is only a default here. Case 39 runs later in the same loop
							// and overwrites it.
							recObject[j] = new Boolean(false);
							break;

						case 37:
							recObject[j] = "";
							break;

						// For grade rows, the replace flag comes from an exact "Y" in column 39
						// and is stored in slot 34, the same slot that holds the "R" flag for
						// transcript rows.
						case 39: // stored as the flag five columns earlier
							String value = rs.getString(columnName);
							if (value != null) {
								if (value.trim().equals("Y")) {
									recObject[j - 5] = new Boolean(true);
								} else {
									recObject[j - 5] = new Boolean(false);
								}
							} else {
								recObject[j - 5] = new Boolean(false);
							}
							break;

						case 41:
							recObject[j] = "";
							break;

						default: // anything else is safe to retrieve as an object
							recObject[j] = rs.getObject(columnName);
							break;
						}

						if (recObject[j] == null) {
							recObject[j] = "";
						}

						try {
							recObject[j] = ((String) recObject[j]).trim();
						} catch (ClassCastException cce) {
						}
					}
					// Grade rows have no slot-61 comment, so matchRecords sees it as empty.
					recObject[61] = "";
					recObject[62] = "N"; // N for no, Y for yes
					recObject[63] = "1"; // 1 marks a grades record

					try {
						recObject[26] = ((String) recObject[26]).substring(2, 4);
					} catch (Exception e) {
						reportV.addElement("School: " + schoolNumber + " #" + ((String) recObject[6]).trim() + " " + ((String) recObject[7]).trim() + ", " + ((String) recObject[8]).trim()
						    + " has invalid year of '" + ((String) recObject[26]).trim() + "' for " + ((String) recObject[22]).trim() + " " + ((String) recObject[3]).trim()
						    + ((String) recObject[4]).trim() + " record.");
					}

					if (doAddRecord) {
						courseVector.addElement(recObject);
					}

				} while (rs.next());

				rs.close();
				pstmt.close();
				return count;
			}
			return 0;

		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			reportV.addElement("SQL Exception loadGradeRecords() for #" + sidno + " encountered an exception: " + e.getMessage());
		} catch (NullPointerException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return count;
	}

	/**
	 * Sorts courseVector by course group, year and course name, then builds one matched record for each raw record not yet used
	 * and adds it to matchedVector.
	 */
	private void matchRecords(secAdd sa, PCLDataLink dlink) {
		Object[] matchedRecord = new Object[29];
		Object[] rawRec1 = null;
		Object[] rawRec2 = null;

		// key fields
		int gradeColumn = 3;
		int markColumn = 4;
		int replaceColumn = 6;
		int yearColumn = 5;
		int recColumn = 23;
		int courseColumn = 26;

		// check that we don't loop again
		String alreadyUsed1 = "N";

		// Sort order is course group, then the two-character year, then the long name. Each
		// comparison rebuilds the courseWrapper field, so after the sort it holds the last
		// compared course. The loop below sets courseWrapper again before reading it.
		Collections.sort(courseVector, new Comparator<Object[]> () {

			@Override
			public int compare(Object[] o1, Object[] o2) {

				int value = 0;
				courseWrapper = new scCourseRecord();
				initialize_course_record(((String) o1[22]).trim());
				String year1  = ((String) o1[26]).trim();
				String name1 = courseWrapper.getLongname();
				String gp1 = courseWrapper.getGroup();
				

				courseWrapper = new scCourseRecord();
				initialize_course_record(((String) o2[22]).trim());
				String year2 = ((String) o2[26]).trim();
				String name2 = courseWrapper.getLongname();
				String gp2 = courseWrapper.getGroup();

				
				value = gp1.compareTo(gp2);  // sort by grouping
				if (value == 0) {
					value = year1.compareTo(year2);  // secondly sort by year
				}
				if (value == 0) {
					value = name1.compareTo(name2); // thirdly sort by name
				}
				return value;
			}
		});

		boolean alreadySeen[] = { false, false, false };

		for (int i = 0; i < courseVector.size(); i++) {
			rawRec1 = (Object[]) courseVector.elementAt(i); // single record
			matchedRecord = new Object[29];

			for (int ii = 0; ii < alreadySeen.length; ii++) {

				alreadySeen[ii] = false;
			}

			alreadyUsed1 = rawRec1[62].toString();

			// Slot 62 changes from "N" to "Y" once a raw record has been turned into a matched
			// record.
			if (!alreadyUsed1.equals("Y")) {
				// this rec now accounted for
				rawRec1[62] = "Y";

				String trrectype = rawRec1[3].toString().trim();
				String trrecperiod = rawRec1[4].toString().trim();

				int rec1 = 23; // semesters
				if (trrectype.equals("S") && trrecperiod.equals("1")) {
					alreadySeen[0] = true;
				} else if (trrectype.equals("S") && trrecperiod.equals("2")) {
					alreadySeen[1] = true;
				} else {
					alreadySeen[2] = true;
				}

				// Each period writes into its own slots of the matched record. S period 1 uses
				// slots 3 to 6, 23 and 26; S period 2 uses slots 7 to 10, 24 and 27; F uses slots
				// 11 to 14, 25 and 28.
				if (trrectype.equals("S") && trrecperiod.equals("1")) {
					gradeColumn = 3;
					markColumn = 4;
					replaceColumn = 6;
					yearColumn = 5;
					rec1 = 23; // semesters
					courseColumn = 26;
				} else if (trrectype.equals("S") && trrecperiod.equals("2")) {
					gradeColumn = 7;
					markColumn = 8;
					replaceColumn = 10;
					yearColumn = 9;
					rec1 = 24; // semesters
					courseColumn = 27;
				} else if (trrectype.equals("F")) {
					gradeColumn = 11;
					markColumn = 12;
					replaceColumn = 14;
					yearColumn = 13;
					rec1 = 25; // semesters
					courseColumn = 28;
				}
				matchedRecord[rec1] = rawRec1[0];

				String trcorlocal1 = rawRec1[22].toString().trim();

				rawRec1[26].toString().trim();
				java.util.Date trrecdate1 = (java.util.Date) rawRec1[5];
				rawRec1[3].toString().trim();
				rawRec1[4].toString().trim();
				String gpny1 = rawRec1[31].toString().trim();
				int iGpny1 = 0;
				try {
					iGpny1 = Integer.parseInt(gpny1);
				} catch (NumberFormatException gpnye) {
					iGpny1 = 0;
				}

				courseWrapper = new scCourseRecord();
				initialize_course_record(trcorlocal1);

				// When slot 28 is non-empty, the comment in slot 61 replaces the course's own
				// cocomm, in upper case.
				if (!rawRec1[28].toString().isEmpty()) {
					courseWrapper.setCocomm(((String) rawRec1[61]).toUpperCase());
				}

				if (!rawRec1[24].toString().isEmpty()) {
					courseWrapper.setCocorcode((String) rawRec1[24]);
				}

				Boolean trreplace1 = null;
				try {
					trreplace1 = (Boolean) rawRec1[34];
				} catch (Exception replacex) {
					trreplace1 = FALSE_BOOL;
				}

				String cogroup = courseWrapper.getGroup();

				matchedRecord[0] = " ";
				matchedRecord[1] = rawRec1[33];
				if ((matchedRecord[1].toString()).trim().length() == 0 || matchedRecord[1] == null) {
					matchedRecord[1] = cogroup; // default to the course group
				}
				// Only a single-digit group survives. For example, "3" is kept and "12" becomes
				// "0".
				matchedRecord[1] = parseInt(matchedRecord[1].toString()) > 9 ? "0" : matchedRecord[1];

				matchedRecord[2] = rawRec1[22];

				// initialize fields 3 to 14: replace flags (6, 10, 14) false, the rest blank
				for (int ii = 3; ii < 15; ii++) {
					if ((ii == 6) || (ii == 10) || (ii == 14)) {
						matchedRecord[ii] = FALSE_BOOL;
					} else {
						matchedRecord[ii] = " ";
					}
				}

				try {
					matchedRecord[15] = formatNumber(rawRec1[28].toString());
				} catch (NullPointerException npe) {
					matchedRecord[15] = " ";
				}

				try {
					matchedRecord[16] = formatNumber(rawRec1[29].toString());
				} catch (NullPointerException npe) {
					matchedRecord[16] = " ";
				}

				// An empty value in slot 16 is shown as "0.0".
				if (matchedRecord[16].toString().length() == 0) {
					matchedRecord[16] = "0.0";
				}

				matchedRecord[17] = " ";
				if (rawRec1[61].toString().length() != 0 || rawRec1[28].toString().length() != 0) {
					matchedRecord[17] = rawRec1[61].toString();
				}
				if (rawRec1[63].equals("1")) {
					matchedRecord[18] = "G";// flag during build stage that this is a grade record
				} else {
					matchedRecord[18] = " ";
				}
				matchedRecord[20] = rawRec1[24]; // column 20, field 21 course code

				if (matchedRecord[22] == null) {
					matchedRecord[22] = " ";
				}

				// If the record has no course code, the code from the course record is used.
				if (matchedRecord[20].toString().length() == 0) {
					matchedRecord[20] = courseWrapper.getCourseCode();
				}

				if (matchedRecord[20].toString().length() == 0) {
					matchedRecord[20] = courseWrapper.getCourseCode();
				}

				matchedRecord[21] = matchedRecord[21] == null ? " " : matchedRecord[21];

				if (matchedRecord[21].toString().length() == 0) {
					if (rawRec1[63].equals("1")) {
						matchedRecord[21] = " ";
					} else {
						matchedRecord[21] = rawRec1[38];
					}
					String school = rawRec1[2].toString();
					if (!school.equals(schoolNumber)) {
						matchedRecord[21] = getSchoolName(sa, dlink, school);
					}
				}
				courseWrapper.getComments();
				matchedRecord[gradeColumn] = rawRec1[27];
				matchedRecord[markColumn] = rawRec1[30];
				matchedRecord[replaceColumn] = rawRec1[34];
				matchedRecord[yearColumn] = rawRec1[26];
				matchedRecord[courseColumn] = courseWrapper;

				// set all null values to " ", should not need this but "just in case"
				for (int o = 0; o < 26; o++) {
					if (matchedRecord[o] == null) {
						matchedRecord[o] = " ";
					}
				}
				matchedVector.add(matchedRecord);

			}

		}

	}

}
