/*
 * Reads and writes course catalog data in a relational database: the courses table plus the lookup
 * tables datatab, transcpt, schedprd, resource and sponsor. Every statement goes through one
 * PCLDataLink that is built from the connection given to the constructor. Most query methods trim
 * their text arguments and return null without querying when a required value is blank, and
 * otherwise hand the caller an open ResultSet to read and close. Writes to courses pass through
 * column-length limits held in elemHM, either fixed per column in copyRecords or looked up by
 * column name in updateCourseByRecnum.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscReadSponsorRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Each instance holds its own data link and length map, so one object serves the connection it was
 * built with.
 */
public class scCorCatalogRecords {

	/**
	 * Every query, update and DDL statement in this class is sent through this link.
	 */
	PCLDataLink dlink;
	/**
	 * Maps a lower-case courses column name to its maximum text length; truncstringByElement reads
	 * it and the constructor fills it.
	 */
	HashMap elemHM = new HashMap();

	public scCorCatalogRecords(Connection inconn) throws Exception {
		this.dlink = new PCLDataLink(inconn);
		// setElemNamesLengths already assigns the field itself, so this assignment stores the same
		// map again.
		elemHM = this.setElemNamesLengths();
	}

	/**
	 * Probes whether a column exists by selecting it from one row; returns null for a blank
	 * element or for any failed query, so on a missing column the caller gets null even after the
	 * column has been added and must call again to read it.
	 */
	public ResultSet getCoursesLimit1(String elementS, boolean useBool, boolean altercolBool, String coltypeS) throws Exception {
		ResultSet rs = null;
		if (elementS == null) {
			elementS = "";
		}
		elementS = elementS.trim();
		if (!elementS.equals("")) {
			String sqlS = "select " + elementS + " from courses limit 1";
			PreparedStatement ps = this.dlink.prepareStatement(sqlS, useBool);
			try {
				rs = ps.executeQuery();
			} catch (Exception excp) {
				// The missing-column case is recognised only by the text of the exception message;
				// any other failure is silently dropped and yields null.
				if (excp.toString().indexOf("does not exist", 0) > -1) {
					if (altercolBool) {
						try {
							this.alterCoursesTable(elementS, coltypeS);
						} catch (Exception createcovocationalex) {
							createcovocationalex.printStackTrace();
						}
					}
				}
			}
		}
		return rs;
	} //public ResultSet getCoursesLimit1

	/**
	 * Adds a column to courses; nothing happens unless both the name and the type are non-blank
	 * after trimming.
	 */
	public void alterCoursesTable(String columnnameS, String coltypeS) throws Exception {
		if (columnnameS == null) {
			columnnameS = "";
		}
		columnnameS = columnnameS.trim();
		if (coltypeS == null) {
			coltypeS = "";
		}
		coltypeS = coltypeS.trim();
		if ((columnnameS.equals("") |
				(coltypeS.equals("")))) {
			return;
		}
		this.dlink.executeUpdate("alter table courses add column " + columnnameS + " " + coltypeS, false);
	}

	public void reindexCoursesTable() throws Exception {
		this.dlink.execute("reindex table courses;", false);
	}

	/**
	 * Returns at most one row; the element is bound as a parameter and a blank element gives null.
	 */
	public ResultSet datatabselByElement(String elementS) throws Exception {
		ResultSet rs = null;
		if (elementS == null) {
			elementS = "";
		}
		elementS = elementS.trim();
		if (!elementS.equals("")) {
			String selS = "select element from datatab where element = ? limit 1";
			PreparedStatement ps = this.dlink.prepareStatement(selS, false);
			ps.setString(1, elementS);
			rs = ps.executeQuery();
		}
		return rs;
	}

	/**
	 * Both arguments are placed into the SQL text as given, so the caller supplies a
	 * comma-separated column list and matching, already quoted value literals in the same order.
	 */
	public void datatabins(String inselemsS, String insvaluesS) throws Exception {
		if (inselemsS == null) {
			inselemsS = "";
		}
		inselemsS = inselemsS.trim();
		if (insvaluesS == null) {
			insvaluesS = "";
		}
		insvaluesS = insvaluesS.trim();
		if ((inselemsS.equals("") |
				(insvaluesS.equals("")))) {
			return;
		}
		String tabinsS = "insert into datatab(" + inselemsS + ") values " + "(" + insvaluesS + ")";
		this.dlink.createStatement().executeUpdate(tabinsS);
	}

	/**
	 * The school value "ALL" drops the school filter; any other value matches rows for that school
	 * or shared rows whose coschool is '700', null or empty. Parameter 2 is bound only when that
	 * clause was appended, so the two checks must stay in step.
	 */
	public ResultSet checkNameRepetitionCrsGdCred(String coursenameS, String schS) throws Exception {
		ResultSet rs = null;
		if (coursenameS == null) {
			coursenameS = "";
		}
		coursenameS = coursenameS.trim();
		if (schS == null) {
			schS = "";
		}
		schS = schS.trim();
		if (coursenameS.equals("")) {
			return null;
		}
		String query = "SELECT cogdfrom, cocredit FROM courses WHERE cocorlocal = ? ";
		if (!schS.equals("ALL")) {
			query = query + " and (coschool = ? or coschool = '700' or " + "coschool is null or coschool='') ";
		}
		PreparedStatement ps = this.dlink.prepareStatement(query, false);
		ps.setString(1, coursenameS);
		if (!schS.equals("ALL")) {
			ps.setString(2, schS);
		}
		rs = ps.executeQuery();
		return rs;
	} //checkNameRepetitionCrsGdCred

	/**
	 * Here the value that drops the school filter is "700" rather than "ALL"; for example schS
	 * "700" matches on course name and grade only, while "12" also needs coschool to be 12, '700',
	 * null or empty.
	 */
	public ResultSet testExistingCourse(String schS, String crsS, int mygdI) throws Exception {
		ResultSet rs = null;
		if (schS == null) {
			schS = "";
		}
		schS = schS.trim();
		if (crsS == null) {
			crsS = "";
		}
		crsS = crsS.trim();
		if (crsS.equals("")) {
			return null;
		}
		String query = "SELECT cogdfrom FROM courses WHERE cocorlocal = ? and cogdfrom = ? ";
		if (!schS.equals("700")) {
			query = query + " and (coschool=? or coschool = '700' or coschool is null or coschool='') ";
		}
		PreparedStatement ps = this.dlink.prepareStatement(query, false);
		ps.setString(1, crsS);
		// cogdfrom is bound as an integer while the course name is bound as a string.
		ps.setInt(2, mygdI);
		if (!schS.equals("700")) {
			ps.setString(3, schS);
		}
		rs = ps.executeQuery();
		return rs;
	} //testExistingCourse

	/**
	 * Returns the element and its two description columns for one datatab row, or null for a blank
	 * name.
	 */
	public ResultSet assignToolTipByElement(String elementname) throws Exception {
		ResultSet rs = null;
		if (elementname == null) {
			elementname = "";
		}
		elementname = elementname.trim();
		if (elementname.equals("")) {
			return null;
		}
		String query = "select element,desc1,desc2 from datatab where element = ? limit 1";
		PreparedStatement ps = this.dlink.prepareStatement(query, false);
		ps.setString(1, elementname);
		rs = ps.executeQuery();
		return rs;
	} //assignToolTipByElement

	/**
	 * Grades below 9 must match trgrade exactly as the text of gdI, so gdI 5 is bound as "5"
	 * rather than "05"; gdI 9 or above ignores the exact grade and matches any row whose trgrade
	 * converts to a number above 8.
	 */
	public ResultSet isInTscripts(String mydistS, String mycorS, int gdI) throws Exception {
		ResultSet rs = null;
		if (mydistS == null) {
			mydistS = "";
		}
		mydistS = mydistS.trim();
		if (mycorS == null) {
			mycorS = "";
		}
		mycorS = mycorS.trim();
		if (mycorS.equals("")) {
			return null;
		}
		String tscriptS = "select recnum from transcpt where trdistrict = ? " + "and trcorlocal = ? ";
		if (gdI < 9) {
			tscriptS = tscriptS + " and trgrade = ? ";
		} else {
			tscriptS = tscriptS + " and to_number(trgrade,'00') > 8 ";
		}
		PreparedStatement ps = this.dlink.prepareStatement(tscriptS, false);
		ps.setString(1, mydistS);
		ps.setString(2, mycorS);
		if (gdI < 9) {
			ps.setString(3, String.valueOf(gdI));
		}
		rs = ps.executeQuery();
		return rs;
	} //isInTscripts

	/**
	 * Needs both year and course; the district may be blank and is then bound as an empty string.
	 * The school clause is added unless the school is "700" or blank, and the grade is handled as
	 * in isInTscripts.
	 */
	public ResultSet crsIsInSchedprd(String myschS, int gdI, String myyrS, String mydistS, String mycorS) throws Exception {
		if (myschS == null) {
			myschS = "";
		}
		myschS = myschS.trim();
		if (myyrS == null) {
			myyrS = "";
		}
		myyrS = myyrS.trim();
		if (mydistS == null) {
			mydistS = "";
		}
		mydistS = mydistS.trim();
		if (mycorS == null) {
			mycorS = "";
		}
		mycorS = mycorS.trim();
		if ((myyrS.equals("") |
				(mycorS.equals("")))) {
			return null;
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		String tschedprdS = "select recnum from schedprd where scyear = ? " + "and scdistrict = ? ";
		if (!(myschS.equals("700") |
				(myschS.equals("")))) {
			tschedprdS = tschedprdS + " and scschool = ? ";
		}
		tschedprdS = tschedprdS + " and sccor = ? ";
		if (gdI < 9) {
			tschedprdS = tschedprdS + "and scgrade = ? ";
		} else {
			tschedprdS = tschedprdS + "and to_number(scgrade,'00') > 8 ";
		}
		ps = this.dlink.prepareStatement(tschedprdS, false);
		ps.setString(1, myyrS);
		ps.setString(2, mydistS);
		// nxndxI follows the placeholder position: school "12" with gdI 7 binds year 1, district
		// 2, school 3, course 4 and "7" at 5, while school "700" with gdI 10 binds only year,
		// district and course at 1 to 3.
		int nxndxI = 3;
		if (!(myschS.equals("700") |
				(myschS.equals("")))) {
			ps.setString(nxndxI, myschS);
			nxndxI++;
		}
		ps.setString(nxndxI, mycorS);
		nxndxI++;
		if (gdI < 9) {
			ps.setString(nxndxI, String.valueOf(gdI));
		}
		rs = ps.executeQuery();
		return rs;
	} //crsIsInSchedprd

	/**
	 * No blank checks are made here; blank or null arguments are bound as empty strings, and rows
	 * come back ordered by year.
	 */
	public ResultSet crsIsInMasterSchedule(String schoolDistrictS, String courseS, String gradeS) throws Exception {
		if (schoolDistrictS == null) {
			schoolDistrictS = "";
		}
		schoolDistrictS = schoolDistrictS.trim();
		if (courseS == null) {
			courseS = "";
		}
		courseS = courseS.trim();
		if (gradeS == null) {
			gradeS = "";
		}
		gradeS = gradeS.trim();
		ResultSet rs = null;
		String resoqS = "select distinct reyear,recourse,regrade from resource where "
				+ "redistrict = ? and recourse = ? and regrade = ? order by reyear";
		PreparedStatement resops = this.dlink.prepareStatement(resoqS, false);
		resops.setString(1, schoolDistrictS);
		resops.setString(2, courseS);
		resops.setString(3, gradeS);
		rs = resops.executeQuery();
		return rs;
	} //crsIsInMasterSchedule

	/**
	 * Same filter as testExistingCourse, but returns recnum so the caller can find the matching
	 * course row.
	 */
	public ResultSet checkGdName(String schoolS, String mycorS, int gdI) throws Exception {
		if (schoolS == null) {
			schoolS = "";
		}
		schoolS = schoolS.trim();
		if (mycorS == null) {
			mycorS = "";
		}
		mycorS = mycorS.trim();
		if (mycorS.equals("")) {
			return null;
		}
		ResultSet rs = null;
		String courseqS = "select recnum from courses where cocorlocal = ? and cogdfrom = ? ";
		if (!schoolS.equals("700")) {
			courseqS = courseqS + " and (coschool=? or coschool = '700' or coschool is null or coschool='') ";
		}
		PreparedStatement ps = this.dlink.prepareStatement(courseqS, false);
		ps.setString(1, mycorS);
		ps.setInt(2, gdI);
		if (!schoolS.equals("700")) {
			ps.setString(3, schoolS);
		}
		rs = ps.executeQuery();
		return rs;
	} //checkGdName

	public ResultSet getdistricts() throws Exception {
		ResultSet rs = null;
		String distselS = "SELECT DISTINCT spdistrict FROM sponsor ORDER BY spdistrict";
		rs = this.dlink.executeQuery(distselS, false);
		return rs;
	} //getdistricts

	/**
	 * A blank record number does nothing; recnum is compared as a quoted text literal.
	 */
	public void deleteCourseRecByRecnum(String recnum) throws Exception {
		if (recnum == null) {
			recnum = "";
		}
		recnum = recnum.trim();
		if (recnum.equals("")) {
			return;
		}
		// single quotes are doubled so the value stays inside its SQL literal
		this.dlink.executeUpdate("DELETE FROM courses WHERE recnum = '" + recnum.replace("'", "''") + "'", false);
	}

	/**
	 * Column list and values go into the SQL text as given, in the same form that datatabins
	 * expects.
	 */
	public void insertCourseRecord(String inselemsS, String insvaluesS) throws Exception {
		if (inselemsS == null) {
			inselemsS = "";
		}
		inselemsS = inselemsS.trim();
		if (insvaluesS == null) {
			insvaluesS = "";
		}
		insvaluesS = insvaluesS.trim();
		if ((inselemsS.equals("") |
				(insvaluesS.equals("")))) {
			return;
		}
		String insS = "INSERT INTO courses (" + inselemsS + ") " + "VALUES (" + insvaluesS + ")";
		this.dlink.executeUpdate(insS, false);

	}

	/**
	 * inselemHM maps an Integer parameter position to a Vector of [type tag, value]; it must not
	 * be null, since isEmpty is called on it. Returns the update count, or 0 without executing
	 * when the query is blank or the map is empty.
	 */
	public int insertCourseRecordByPreparedStmt(String insertqueryS, Map inselemHM) throws Exception {
		if (insertqueryS == null) {
			insertqueryS = "";
		}
		insertqueryS = insertqueryS.trim();
		if ((insertqueryS.equals("") |
				inselemHM.isEmpty())) {
			return 0;
		}
		PreparedStatement ps = this.dlink.prepareStatement(insertqueryS, false);
		Set hmSet = inselemHM.keySet();
		Iterator hmIT = hmSet.iterator();
		String keyS = "";
		Vector infoV = new Vector();
		String instypeS = "";
		String insvalueS = "";
		int numinsI = hmSet.size();

		for (int pI = 0; pI < numinsI; pI++) {
			// The key is turned into text and parsed back, so keys must be Integers: key 3 becomes
			// "3", then 3 for both the map lookup and the parameter index. Each index is explicit,
			// so iteration order does not change which value lands where.
			keyS = hmIT.next().toString();

			if (keyS == null) {
				keyS = "";
			}
			keyS = keyS.trim();
			infoV = (Vector) inselemHM.get(Integer.parseInt(keyS));
			// Element 0 is the type tag and element 1 the value; both are read through toString,
			// so a Float value is parsed back from its text form.
			instypeS = infoV.elementAt(0).toString();
			insvalueS = infoV.elementAt(1).toString();
			if (instypeS == null) {
				instypeS = "";
			}
			instypeS = instypeS.trim();
			if (insvalueS == null) {
				insvalueS = "";
			}
			insvalueS = insvalueS.trim();
			// Tags are matched exactly after trimming: "String", "Int" and "Float"; any other tag
			// only prints a message naming the loop position.
			if (instypeS.equals("String")) {
				ps.setString(Integer.parseInt(keyS), insvalueS);
			} else if (instypeS.equals("Int")) {
				// A value that does not parse as a number throws out of this method before the
				// statement runs.
				ps.setInt(Integer.parseInt(keyS), Integer.parseInt(insvalueS));
			} else if (instypeS.equals("Float")) {
				ps.setFloat(Integer.parseInt(keyS), Float.parseFloat(insvalueS));
			} else {
				System.out.println("in method 'insertCourseRecordByPreparedStmt' of TalveLio.sched.scCorCatalogRecords"
						+ ", invalid type:  " + instypeS + " found for element number:  " + pI);
			}
		}
		return ps.executeUpdate();
	}

	/**
	 * Writes one column of one courses row. With insertnullBool set the column becomes SQL null
	 * and value is ignored; otherwise value is trimmed, cut to the column's limit and written as a
	 * quoted literal.
	 */
	public void updateCourseByRecnum(String field, String value, String recordnum, boolean insertnullBool) throws Exception {
		if (field == null) {
			field = "";
		}
		field = field.trim();
		if (value == null) {
			value = "";
		}
		value = value.trim();
		if (recordnum == null) {
			recordnum = "";
		}
		recordnum = recordnum.trim();
		if ((field.equals("") |
				(recordnum.equals("")))) {
			return;
		}
		// The field is swapped for the real column name matched case-insensitively, and an unknown
		// name throws here before any update is built.
		field = this.coursesColumnName(field);
		// A 20-character cocorlocal value is cut to its first 16 characters; a column with no
		// entry in elemHM is not cut.
		value = this.truncstringByElement(field, value);
		String updateS = "update courses SET " + field + " = ";
		// single quotes are doubled so the values stay inside their SQL literals
		if (!insertnullBool) {
			updateS = updateS + " '" + value.replace("'", "''") + "' ";
		} else {
			updateS = updateS + " null ";
		}
		updateS = updateS + "WHERE recnum = '" + recordnum.replace("'", "''") + "'";
		this.dlink.executeUpdate(updateS, false);

	} //updateCourseByRecnum

	/**
	 * Reads the column names from the metadata of a one-row query and returns the name as the
	 * database reports it; the result set is closed on both the found and not-found paths.
	 */
	private String coursesColumnName(String nameS) throws Exception {
		ResultSet colRS = this.dlink.executeQuery("select * from courses limit 1", false);
		try {
			ResultSetMetaData colMD = colRS.getMetaData();
			for (int cI = 1; cI <= colMD.getColumnCount(); cI++) {
				if (colMD.getColumnName(cI).equalsIgnoreCase(nameS)) {
					return colMD.getColumnName(cI);
				}
			}
		} finally {
			colRS.close();
		}
		throw new Exception("column " + nameS + " does not exist in table courses");
	}

	/**
	 * Each index is created in its own try, so a failure of the first still lets the second be
	 * attempted; the table is reindexed only when at least one creation succeeded.
	 */
	public void createCoursesindexes() throws Exception {
		boolean indexitBool = false;
		try {
			this.dlink.executeUpdate("create index corschcorgdhonor "
					+ "on courses (coschool,cocorlocal,cogdfrom,cocomm);", false);
			indexitBool = true;
		} catch (Exception e) {
		}

		try {
			this.dlink.executeUpdate("create index corcorgdhonor " + "on courses (cocorlocal,cogdfrom,cocomm);", false);
			indexitBool = true;
		} catch (Exception e) {
		}

		if (indexitBool) {
			this.reindexCoursesTable();
		} //if indexitBool

	} //createCoursesindexes

	/**
	 * Unlike createCoursesindexes, a failed creation here throws to the caller.
	 */
	public void createTranscptindexes() throws Exception {
		this.dlink.executeUpdate("create index tr_distcrsgd_index " + "on transcpt (trdistrict,trcorlocal,trgrade);", false);
	}

	/**
	 * Covers the same columns that crsIsInSchedprd filters on; a failed creation throws to the
	 * caller.
	 */
	public void createSchedprdindexes() throws Exception {
		this.dlink.executeUpdate("create index sc_yrdistcorgd_index on schedprd (scyear,scdistrict,sccor,scgrade);", false);
	}


	/**
	 * Reads the named column from the current row, so the caller must have positioned the result
	 * set first; a null result set, a null value or any read error all give "".
	 */
	public String getValue(String Field, ResultSet inrs) throws Exception {
		String Value = "";
		try {
			if (inrs == null) {
				return "";
			}
			Value = inrs.getString(Field);
			if (Value == null) {
				Value = "";
			}
			Value = Value.trim();
		} catch (Exception sqle) {
			Value = "";
		}
		return Value;
	}

	/**
	 * Never returns null: a null from manReader is replaced by an empty Vector.
	 */
	public Vector getManVector(String indexS) throws Exception {
		Vector classesV = new Vector(1, 1);
		manReader mr = new manReader();
		classesV = mr.getVector(indexS);
		mr = null;
		if (classesV == null) {
			classesV = new Vector(1, 1);
		}
		return classesV;

	}

	/**
	 * field must not be null. For covocational the item keeps only the text before its second
	 * space, so "12 AB Welding" becomes "12 AB", while "12 AB" with a single space stays whole;
	 * the item must then be non-null.
	 */
	public void saveItem(String Item, String field, String record) throws Exception {
		if (record == null) {
			record = "";
		}
		record = record.trim();
		if (record.equals("")) {
			return;
		}
		String updateS = "";
		if (field.equals("covocational")) {
			if (!Item.equals("")) {
				int spcloc1I = -1;
				int spcloc2I = -1;
				spcloc1I = Item.indexOf(" ", 0);
				if (spcloc1I > -1) {
					spcloc2I = Item.indexOf(" ", spcloc1I + 1);
					if (spcloc2I > -1) {
						String tmpS = Item.substring(0, spcloc2I);
						if (tmpS == null) {
							tmpS = "";
						}
						tmpS = tmpS.trim();
						Item = tmpS;
					}
				}
			}
		}
		// A blank item for either prerequisite column is stored as SQL null; blank items for other
		// columns are stored as empty text.
		if ((field.equals("coprereq1") |
				(field.equals("coprereq2")))) {
			if (Item.equals("")) {
				this.updateCourseByRecnum(field, "", record, true);
			} else {
				this.updateCourseByRecnum(field, Item, record, false);
			}
		} else {
			this.updateCourseByRecnum(field, Item, record, false);
		}
	}

	/**
	 * Each entry is "number name", for example "12 Central"; rows with a blank school number are
	 * skipped.
	 */
	public Vector getSchools(String yrS, String distS,
													 Connection inconn) throws Exception {
		Vector schoolsV = new Vector(1, 1);
		if (yrS == null) {
			yrS = "";
		}
		yrS = yrS.trim();
		if (distS == null) {
			distS = "";
		}
		distS = distS.trim();

		ResultSet spRS = null;
		miscReadSponsorRecord mrsr = new miscReadSponsorRecord();
		spRS = mrsr.fetchSponsorRecord(yrS, distS, "",
				inconn, "spschool,spname",
				"spschool");
		mrsr = null;

		String schnumS = "";
		String schnameS = "";
		// The first row is read before next() is ever called, so the result set must already be
		// positioned on a row when it arrives.
		do {
			schnumS = spRS.getString("spschool");
			if (schnumS == null) {
				schnumS = "";
			}
			schnumS = schnumS.trim();
			schnameS = spRS.getString("spname");
			if (schnameS == null) {
				schnameS = "";
			}
			schnameS = schnameS.trim();
			if (!schnumS.equals("")) {
				schoolsV.addElement(schnumS + " " + schnameS);
			}
		} while (spRS.next());
		spRS.close();
		spRS = null;
		if (schoolsV == null) {
			schoolsV = new Vector(1, 1);
		}
		return schoolsV;
	}

	/**
	 * mid is first reduced by twice the text length, then one space is added on each side per
	 * remaining unit: "AB" with mid 10 leaves 6, giving six spaces on each side and length 14; a
	 * result of zero or less returns the text unchanged.
	 */
	public String CutLineC(String Value, int mid) {
		mid = mid - 2 * Value.length();
		for (int i = 0; i < mid; i++) {
			Value = " " + Value + " ";
		}
		return Value;
	}

	/**
	 * Returns true when testExistingCourse finds a row for the course and grade under origschoolS,
	 * and false for a blank course name.
	 */
	public boolean checkNameRepetition2(String crsS, int mygdI, String schoolDistrictS, String origschoolS)
			throws Exception {
		if (crsS == null) {
			crsS = "";
		}
		crsS = crsS.trim();
		if (schoolDistrictS == null) {
			schoolDistrictS = "";
		}
		schoolDistrictS = schoolDistrictS.trim();
		if (origschoolS == null) {
			origschoolS = "";
		}
		origschoolS = origschoolS.trim();
		if (crsS.equals("")) {
			return false;
		}
		String crsdistS = "";
		if (schoolDistrictS == null) {
			crsdistS = "";
		} else {
			crsdistS = schoolDistrictS;
		}
		crsdistS = crsdistS.trim();


		ResultSet mycrsRS = null;
		mycrsRS = this.testExistingCourse(origschoolS, crsS, mygdI);
		if ((mycrsRS == null |
				(!mycrsRS.first()))) {
			return false;
		}
		return true;
	} //checkNameRepetition2

	/**
	 * ValueS must hold at least 18 non-null entries; positions 1 to 17 are read and position 0 is
	 * not, because the grade comes from insgdI. Returns false when the insert fails or affects no
	 * rows.
	 */
	public boolean copyRecords(int insgdI, String[] ValueS, boolean saveSchAsDefBool, String schoolNumberS,
								String userSchS, String schoolDistrictS, String schoolYearS)
			throws Exception {
		boolean ALLERROBOOL = true;
		String InsertS = "";
		String cgdS = "";
		String ccrsS = "";
		String ccredS = "";
		String chonS = "";
		String cstdS = "";
		String csemS = "";
		String cpdsS = "";
		String cstcdS = "";
		String cstcrsS = "";
		String clocnumS = "";
		String cptyS = "";
		String cseqS = "";
		String cvocS = "";
		String cgrpS = "";
		String cschS = "";
		String cobjS = "";
		String cdistS = "";
		String cpdfS = "";
		cgdS = cgdS + insgdI;
		ccrsS = ValueS[1];
		ccredS = ValueS[2];
		chonS = ValueS[3];
		cstdS = ValueS[4];
		csemS = ValueS[5];
		cpdsS = ValueS[6];
		cstcdS = ValueS[7];
		cstcrsS = ValueS[8];
		clocnumS = ValueS[9];
		cptyS = ValueS[10];
		cseqS = ValueS[11];
		cvocS = ValueS[12];
		cgrpS = ValueS[13];
		cschS = ValueS[14];
		cobjS = ValueS[15];
		cdistS = ValueS[16];
		cpdfS = ValueS[17];
		// Blank fields take defaults before the insert: credit "0.00", semesters "2", periods "1"
		// and group "9". A blank school becomes schoolNumberS or userSchS depending on
		// saveSchAsDefBool, and a blank district becomes schoolDistrictS.
		if (cgdS.equals("")) {
			cgdS = "0";
		}
		cgdS = cgdS.trim();
		ccrsS = ccrsS.trim();
		if (ccredS.equals("")) {
			ccredS = "0.00";
		}
		ccredS = ccredS.trim();
		chonS = chonS.trim();
		cstdS = cstdS.trim();
		if (csemS.equals("")) {
			csemS = "2";
		}
		csemS = csemS.trim();
		if (cpdsS.equals("")) {
			cpdsS = "1";
		}

		cpdsS = cpdsS.trim();
		cstcdS = cstcdS.trim();
		cstcrsS = cstcrsS.trim();
		clocnumS = clocnumS.trim();
		cptyS = cptyS.trim();
		cseqS = cseqS.trim();
		cvocS = cvocS.trim();
		if (cgrpS.equals("")) {
			cgrpS = "9";
		}
		cgrpS = cgrpS.trim();
		cschS = cschS.trim();
		if (cschS.equals("")) {
			if (saveSchAsDefBool) {
				cschS = schoolNumberS;
			} else {
				cschS = userSchS;
			}
		}

		cobjS = cobjS.trim();
		if (cdistS.equals("")) {
			cdistS = schoolDistrictS;
		}
		cdistS = cdistS.trim();

		if (cpdfS == null) {
			cpdfS = "";
		}
		cpdfS = cpdfS.trim();

		// -10 marks an absent prerequisite. These parses sit outside the try below, so a
		// non-numeric value throws to the caller instead of returning false.
		int ptyI = -10;
		if (!cptyS.equals("")) {
			ptyI = Integer.parseInt(cptyS);
		}
		int seqI = -10;
		if (!cseqS.equals("")) {
			seqI = Integer.parseInt(cseqS);
		}

		// The 17 fixed columns match 17 placeholders; each prerequisite column is added to both
		// lists only when its value is positive. With prerequisite 1 set to 3 and prerequisite 2
		// absent, there are 18 columns and coprereq1 is bound at 18.
		InsertS = "INSERT INTO courses (cogdfrom, cocorlocal, cocredit, cocomm, costd, "
				+ "cosemesters, coperiods, cocorcode, cocorstate, cocorlocalnum, "
				+ "covocational, cogroup, coschool, coobjfunct, codistrict, coyear, copdf";
		if (ptyI > 0) {
			InsertS = InsertS + ",coprereq1";
		}

		if (seqI > 0) {
			InsertS = InsertS + ",coprereq2";
		}
		InsertS = InsertS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";
		if (ptyI > 0) {
			InsertS = InsertS + ",?";
		}
		if (seqI > 0) {
			InsertS = InsertS + ",?";
		}
		InsertS = InsertS + ")";

		int entry = -1;
		try {
			int gdI = -10;
			if (!cgdS.equals("")) {
				gdI = Integer.parseInt(cgdS);
			}
			if (gdI == -10) {
				gdI = 0;
			}
			// An unparseable credit falls back to 0, and an unparseable group does the same just
			// below.
			float credFlt = 0;
			if (!ccredS.equals("")) {
				try {
					credFlt = Float.valueOf(ccredS).floatValue();
				} catch (Exception e) {
				}
			}
			float grpFlt = 0.00f;
			if (!cgrpS.equals("")) {
				try {
					grpFlt = Float.valueOf(cgrpS).floatValue();
				} catch (Exception e) {
				}
			} else {
				grpFlt = 9.0f;
			}
			// These lengths repeat the elemHM limits for the same columns, so a change to a column
			// width must be made in both places.
			ccrsS = this.truncstring(ccrsS, 16);
			chonS = this.truncstring(chonS, 12);
			cstdS = this.truncstring(cstdS, 1);
			csemS = this.truncstring(csemS, 1);
			cpdsS = this.truncstring(cpdsS, 2);
			cstcdS = this.truncstring(cstcdS, 12);
			cstcrsS = this.truncstring(cstcrsS, 70);
			clocnumS = this.truncstring(clocnumS, 6);
			cvocS = this.truncstring(cvocS, 12);
			cschS = this.truncstring(cschS, 9);
			cobjS = this.truncstring(cobjS, 8);
			cdistS = this.truncstring(cdistS, 6);
			schoolYearS = this.truncstring(schoolYearS, 4);
			cpdfS = this.truncstring(cpdfS, 6);
			HashMap pstmtHM = new HashMap();
			// Each call returns a new copy of the map, so the result must be reassigned every
			// time.
			pstmtHM = this.addstmtToHM(pstmtHM, 1, "Int", gdI);
			pstmtHM = this.addstmtToHM(pstmtHM, 2, "String", ccrsS);
			pstmtHM = this.addstmtToHM(pstmtHM, 3, "Float", credFlt);
			pstmtHM = this.addstmtToHM(pstmtHM, 4, "String", chonS);
			pstmtHM = this.addstmtToHM(pstmtHM, 5, "String", cstdS);
			pstmtHM = this.addstmtToHM(pstmtHM, 6, "String", csemS);
			pstmtHM = this.addstmtToHM(pstmtHM, 7, "String", cpdsS);
			pstmtHM = this.addstmtToHM(pstmtHM, 8, "String", cstcdS);
			pstmtHM = this.addstmtToHM(pstmtHM, 9, "String", cstcrsS);
			pstmtHM = this.addstmtToHM(pstmtHM, 10, "String", clocnumS);
			pstmtHM = this.addstmtToHM(pstmtHM, 11, "String", cvocS);
			pstmtHM = this.addstmtToHM(pstmtHM, 12, "Float", grpFlt);
			pstmtHM = this.addstmtToHM(pstmtHM, 13, "String", cschS);
			pstmtHM = this.addstmtToHM(pstmtHM, 14, "String", cobjS);
			pstmtHM = this.addstmtToHM(pstmtHM, 15, "String", cdistS);
			pstmtHM = this.addstmtToHM(pstmtHM, 16, "String", schoolYearS);
			pstmtHM = this.addstmtToHM(pstmtHM, 17, "String", cpdfS);

			int nextndxI = 18;
			if (ptyI > 0) {
				pstmtHM = this.addstmtToHM(pstmtHM, nextndxI, "Int", ptyI);
				nextndxI++;
			}
			if (seqI > 0) {
				pstmtHM = this.addstmtToHM(pstmtHM, nextndxI, "Int", seqI);
				nextndxI++;
			}


			// The TreeMap orders the entries by parameter index before they are handed to the
			// insert.
			Map sortedMap = new TreeMap(pstmtHM);
			entry = this.insertCourseRecordByPreparedStmt(InsertS, sortedMap);

		} catch (Exception copyrecex) {
			String ecgdS = "";
			try {
				ecgdS = ecgdS + insgdI;
			} catch (Exception e) {
			}
			entry = 0;
		}

		if (entry == 0) {
			ALLERROBOOL = false;
		}
		return ALLERROBOOL;
	} //copyRecords

	/**
	 * Returns a shallow copy of inHM with one more entry, leaving inHM itself unchanged. The entry
	 * is a Vector of [trimmed type tag, value], with primitives boxed by the call, and an existing
	 * index is overwritten.
	 */
	public HashMap addstmtToHM(HashMap inHM, int ndxI, String typeS, Object obj) {
		HashMap returnHM = (HashMap) inHM.clone();
		try {
			if (typeS == null) {
				typeS = "";
			}
			typeS = typeS.trim();

			Vector typevalV = new Vector(1);
			typevalV.addElement(typeS);
			typevalV.addElement(obj);

			returnHM.put(ndxI, typevalV);

		} catch (Exception addstmttohm) {
			addstmttohm.printStackTrace();
		}
		return returnHM;

	} //addstmtToHM


	/**
	 * Replaces every single quote and then every backslash with replaceCharS; for example
	 * "O'Neil\x" with "" becomes "ONeilx". The text is trimmed after each backslash replacement,
	 * and null or empty input is returned unchanged.
	 */
	public String removeInvalidChars(String invalS, String replaceCharS) {
		try {

			if (replaceCharS == null) {
				replaceCharS = "";
			}

			if ((invalS != null) && (invalS.length() > 0)) {
				invalS = invalS.replaceAll("'", replaceCharS);

				if (invalS.length() > 0) {
					String fpS = "";
					String spS = "";
					int slashlocI = -1;
					do {
						slashlocI = invalS.indexOf("\\", 0);
						if (slashlocI > -1) {
							fpS = invalS.substring(0, slashlocI);
							spS = "";
							if ((slashlocI + 1) < invalS.length()) {
								spS = invalS.substring((slashlocI + 1), invalS.length());
							}
							invalS = fpS + replaceCharS + spS;
							invalS = invalS.trim();
						}
					} while (invalS.indexOf("\\") > -1);

				} //if invalS.length() > 0
			}
		} catch (Exception remosingquote) {
			System.out.println("in method 'removeInvalidChars', exception remosingquote is:  " + remosingquote.toString());
		}
		return invalS;
	} //removeInvalidChars

	/**
	 * Trims first and turns null into "", then keeps at most maxlenI characters: "  Algebra I  "
	 * with 4 gives "Alge".
	 */
	public String truncstring(String invalS, int maxlenI) throws Exception {
		String stringS = invalS;
		if (stringS == null) {
			stringS = "";
		}
		stringS = stringS.trim();
		if (!stringS.equals("")) {
			if (stringS.length() > maxlenI) {
				stringS = stringS.substring(0, maxlenI);
			}
		}
		return stringS;
	}

	/**
	 * The limit is looked up by exact name in elemHM; a missing name prints a stack trace and
	 * gives 0, which means no cut. A banner showing the limit is printed on every call with a
	 * non-blank name and value.
	 */
	public String truncstringByElement(String elemnameS, String invalS) throws Exception {
		String stringS = invalS;
		if (elemnameS == null) {
			elemnameS = "";
		}
		elemnameS = elemnameS.trim();
		if (stringS == null) {
			stringS = "";
		}
		stringS = stringS.trim();
		if (!elemnameS.equals("")) {
			if (!stringS.equals("")) {
				int maxlenI = 0;
				try {
					maxlenI = Integer.parseInt(this.elemHM.get(elemnameS).toString());
				} catch (Exception getlen) {
					getlen.printStackTrace();
					maxlenI = 0;
				}
				System.out.println();
				System.out.println();
				System.out.println("***************************");
				System.out.println("maxlenI for elemnameS:  " + elemnameS + " is:  " + maxlenI);
				System.out.println("***************************");
				System.out.println();
				if (maxlenI > 0) {
					if (stringS.length() > maxlenI) {
						stringS = stringS.substring(0, maxlenI);
					}
				}
			}
		}

		return stringS;

	} //truncstringByElement

	/**
	 * Replaces the field with a freshly built map and also returns it; keys are lower-case and
	 * lookups match case exactly.
	 */
	HashMap setElemNamesLengths() throws Exception {
		this.elemHM = new HashMap();
		this.elemHM.put("cocorlocal", 16);
		this.elemHM.put("cocorlocalnum", 6);
		this.elemHM.put("cocorstate", 70);
		this.elemHM.put("colvl", 1);
		this.elemHM.put("cocomm", 12);
		this.elemHM.put("costd", 1);
		this.elemHM.put("coworknum", 6);
		this.elemHM.put("cocorcode", 12);
		this.elemHM.put("cosemesters", 1);
		this.elemHM.put("coperiods", 2);
		this.elemHM.put("coduelcr", 2);
		this.elemHM.put("couseingpa", 2);
		this.elemHM.put("coyear", 4);
		this.elemHM.put("coschool", 9);
		this.elemHM.put("covoed", 3);
		this.elemHM.put("cocategory", 6);
		this.elemHM.put("cosent", 1);
		this.elemHM.put("cochar0", 10);
		this.elemHM.put("cochar1", 10);
		this.elemHM.put("cochar2", 10);
		this.elemHM.put("cochar3", 10);
		this.elemHM.put("cochar4", 10);
		this.elemHM.put("cochar5", 10);
		this.elemHM.put("cochar6", 10);
		this.elemHM.put("cochar7", 10);
		this.elemHM.put("cochar8", 10);
		this.elemHM.put("cochar9", 10);
		this.elemHM.put("codistrict", 6);
		this.elemHM.put("covocational", 12);
		this.elemHM.put("coobjfunct", 8);
		this.elemHM.put("copdf", 6);
		return this.elemHM;

	} //setElemNamesLengths

}
