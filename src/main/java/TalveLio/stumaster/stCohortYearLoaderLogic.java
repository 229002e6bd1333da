/*
 * Loads students for one school year, district and school list, so that each student's cohort year
 * can be viewed and saved, and it also builds a drop-down list of year values. getList either
 * fills a single-column year list or runs a filtered student query. For the student query it adds
 * a computed "ninthgrade" column to each row by calling set9thYear, which in turn uses convertYear
 * and getCodes. updateList writes the edited cohort years back to stu0001 one row at a time,
 * matched by recnum.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stCohortYearLoaderLogic	{
	
	/**
	 * Shared by every caller because it is static; getList sets it again on each year-list
	 * request, and getList is synchronized.
	 */
	private static PCLDataLink Rdlink = null;

	/**
	 * Constant false, so the SQL and trace printing guarded by it never runs.
	 */
	private static boolean getDebug(){
		return false;
	}
	
	/**
	 * Returns null when year, district or school is missing or cannot be read. When the map has a
	 * "right" key it returns the year list; otherwise it returns the student rows, or a PamsData
	 * with no header if the query finds no rows.
	 */
	public static synchronized PamsData getList(Connection con, HashMap param, secAdd sa)	{
		//---------------------------------------------------
		// returns all active students for a school and year
		//---------------------------------------------------

		PamsData pd = new PamsData();
		PamsData yearsPD = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		String sql;
		// This is the SQL literal of two single quotes. It marks an optional list as unset, and a
		// list that starts with it has an empty first entry.
		String _EMPTY = "''";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		//--------------------------------------------------------
		// Parse the parameters
		//--------------------------------------------------------

		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String coYear = _EMPTY;
		String teamList;
		String specList;
		isInCodeStore inSpec = null;
		boolean show = false;
		Date asofDate = null;
		asofDate = (Date)param.get("asOf");
		boolean active = true;
		try{
			// Defaults to true when "active" is absent or is not a Boolean.
			active = ((Boolean)param.get("active")).booleanValue();
		}	catch (Exception e) {
			active = true;
		}
		Date TODAY;
		// Active mode filters on the "asOf" date; inactive mode stores the current time, but in
		// that case no date filter is added to the SQL.
		if(active){
			TODAY = (Date)param.get("asOf");
		}
		else {
			TODAY = new Date();
		}

		try	{
			year = StringUtil.scrub((String)param.get("year"));
		}	catch (Exception e) {
			System.out.println("stCohortYearLoaderLogic.getList() Error: no year");
			return null; // year required
		}
		try	{
			district = StringUtil.scrub((String)param.get("district"));
		}	catch (Exception e) {
			System.out.println("stCohortYearLoaderLogic.getList() Error: no district");
			return null; // district required
		}
		try	{
			schoolList = StringUtil.formatCSV(StringUtil.scrub(param.get("school").toString()));
		}	catch (Exception e)	{
			System.out.println("stCohortYearLoaderLogic.getList() Error: no school");
			return null; // school required
		}
		// A missing grade list only prints a warning, and gradeList stays unset, so no grade
		// filter is applied.
		try	{
			gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades")));
		}	catch (Exception e)	{
			// possible error
			System.out.println("stCohortYearLoaderLogic.getList() Warning: no grades");
		}
		try	{
			coYear = StringUtil.formatCSV(StringUtil.scrub((String)param.get("coyear")));
		}	catch (Exception e)	{
			coYear = _EMPTY;
		}

		try	{
			// Unlike the other lists, this one is formatted with the extra false argument.
			teamList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("team")), false);
		}	catch (Exception e) {
			teamList = _EMPTY;
		}
		try	{
			specList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("spec")));
		}	catch (Exception e)	{
			specList = _EMPTY;
		}
		try	{
			show = ((Boolean)param.get("show")).booleanValue();

		}	catch (Exception e)	{
			show = false;
		}
		//--------------------------------------------------------
		// Generate the year list
		//--------------------------------------------------------
		if(param.containsKey("right")){
			// The years fetched here are not read anywhere later in this method.
			Rdlink = new PCLDataLink(con);
			yearsPD = SetupValue.getYears(Rdlink);
			Vector headerV = new Vector(1,1);
			headerV.add("value");
			pd.set_HEADER(headerV);
			int yearInt = Integer.parseInt(year);
			// Adds six steps of 101 so the list starts above the given year. For example, year
			// "1213" becomes 1819.
			for(int i =0; i<=5; i++){
				yearInt+=101;
			}
			try	{
				 //inserts the first blank row into the data (for dropdown)
				 Vector blankRow = new Vector();
				 blankRow.add("");
				 pd.addRow(blankRow);
                 // loop through year values inserting them into the pamsdata
                 for(int i =0; i<=17;i++){
					// Writes 18 values, each 101 lower than the one before, after a blank first
					// row. Starting from 1819, the list runs 1819, 1718 and so on down to 102, and
					// 102 is padded to "0102".
					String tempS = String.valueOf(yearInt);
					if (tempS.length() < 4){
						while (tempS.length() < 4){
							tempS = "0"+ tempS;
						}
					}
					Vector rowV = new Vector();
                    rowV.add(tempS);
                    pd.addRow(rowV);
                    yearInt-=101;

                    String yearI = String.valueOf(yearInt);
                    // Keeps four characters starting from the second one when the decremented
                    // value prints longer than four characters.
                    if(yearI.length()>4){
                    	yearI = yearI.substring(1,5);
                    	yearInt = Integer.parseInt(yearI);
                    }
                 }
			}	catch (Exception ex)	{
				System.out.println("<ERROR> Could not insert year into pamsdata "+ex.getMessage());
			}
		}

		//--------------------------------------------------------
		// Otherwise structure and run the query data to load
		//--------------------------------------------------------
		else {
			// The first and last names are joined with a comma and the middle name follows a
			// space; COALESCE turns a null name part into a space.
			sql = "SELECT COALESCE(c.stlname,' ') || ',' || COALESCE(c.stfname,' ') || ' ' || COALESCE(c.stmidname,' ') AS name, c.stsidno, c.ststateid," +
					"c.stgrade, c.stcohortyear, c.recnum,c.stdistrict, c.styear, c.stschool " +
					"FROM stu0001 as c " +
					"WHERE c.styear = '" + year + "' AND c.stdistrict = '" + district + "' " +
					"AND c.stschool IN (" + schoolList + ") ";

			if (!gradeList.equals(_EMPTY))
				sql += "AND c.stgrade IN (" + gradeList + ") ";

			if (!coYear.equals(_EMPTY))
				sql += "AND c.stcohortyear IN (" + coYear + ") ";

			// Adds a filter to the cohort-year list rather than replacing it. When both are set,
			// rows must match the list and also have an empty or null cohort year.
			if (show)
				sql += "AND (c.stcohortyear = '' OR c.stcohortyear IS NULL) ";

			// A team list whose first entry is empty also matches students with a null team.
			if ((!teamList.equals(_EMPTY)) && teamList.startsWith(_EMPTY))
				sql += " AND (c.stteam IN (" + teamList + ")  OR c.stteam IS NULL) ";
			else if(!teamList.equals(_EMPTY))
				sql += " AND c.stteam IN (" + teamList+") ";
			// A student counts as active when the leave date is after the as-of day or null, and
			// the entry date is null or on or before that day.
			if(active){
					sql += "AND (c.stldate > '" + sdf.format(TODAY) + "' OR c.stldate IS NULL) " +
							"AND (c.stedate IS NULL OR c.stedate <= '" + sdf.format(TODAY) + "') ";
			}
			Date date = null;
			try{
				// Formatting and then parsing drops the time of day, giving midnight of the as-of
				// day; if that fails, it falls back to the current time.
				date = sdf.parse(sdf.format(TODAY));
			} catch (Exception e) {
				date = new Date();
			}
			// The spec filter is checked per student after the query runs, not in SQL. A list with
			// an empty first entry uses the link's connection and the district as given; any other
			// list uses the raw connection and the district with its quotes removed.
			if ( (!specList.equals(_EMPTY)) && specList.startsWith(_EMPTY))
				inSpec = new isInCodeStore(date, dlink.getConnection(), district, "SPEC", specList);
			else if (!specList.equals(_EMPTY))
				inSpec = new isInCodeStore(date, con, district.replaceAll("'", ""), "SPEC", specList);

			sql += "ORDER BY stgrade, name";

			//-----------------------------------------------------------------------------
			// Perform the query, store the data in the pamsdata and return to the servlet
			//-----------------------------------------------------------------------------
			try	{
				ResultSet rs = null;
				try	{
					if(getDebug()){
						System.out.println("<SQL cohortYearLoader> " + sql);
					}
					rs = dlink.executeQuery(sql, false);
					// Moving to the last row tests that the result is not empty before the header
					// is built; beforeFirst then rewinds so the while loop starts at row one.
					if (rs.last()) {
						Vector headerV = new Vector(1,1);
						for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
							String col = rs.getMetaData().getColumnName(colIndex);
							col = (col == null)?"":col.trim();
							headerV.addElement(col);
						}
						// The computed column goes after all query columns, so its index equals
						// the query's column count.
						headerV.addElement("ninthgrade");
						pd.set_HEADER(headerV);
						rs.beforeFirst();
						int numCol = rs.getMetaData().getColumnCount();
						boolean use = true;

						while (rs.next())	{

							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							String school = StringUtil.scrub(rs.getString("stschool"));
							try{
								// Students not found in the spec code store are skipped. If the
								// check throws, the stack trace is printed and the student is
								// kept.
								if(inSpec != null && !inSpec.isInCodeStore(sidno)){
									continue;
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
							String ninthgrade = ""; //calculates this field for each of the students

							try	{
								// Runs two or more further queries for each student; if it fails,
								// the cell is left empty.
								ninthgrade = set9thYear(sa, dlink, param, sidno, district, school, year);
							}	catch (Exception e)	{
								ninthgrade = "";
							}
							Vector v = new Vector();
							for (int i = 0; i < numCol; i++) {
								String st = rs.getString(i + 1);
								st = (st == null)?"":st.trim();
								v.add(st);
							}
							v.add(headerV.indexOf("ninthgrade"), ninthgrade);
							pd.addRow(v);
						}
					}
				}	catch (Exception e) {
					e.printStackTrace();
				}
				rs.close();
			}	catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pd;
	}

	// saves the cohort year of each student in the database
	public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
		
		if(getDebug()){
			System.out.println("---------------updateList---------------");
		}

		PamsData updateRows = null;
		int startPos = 3;
		String stcohortyear = "";
		String recnum = "";
		PCLDataLink dlink = new PCLDataLink(con);

		try	{
			// updateList expects "updatedata" to hold a PamsData with "recnum" and "stcohortyear"
			// columns.
			updateRows = (PamsData)param.get("updatedata");
		} catch (Exception e) {
			System.out.println("<ERROR> Could not get the data to update:" + e.getMessage());
			e.printStackTrace();
		}
		try {
				updateRows.beforeFirst();
				while (updateRows.next()){
					int pomValue = updateRows.getRow().size();

					recnum = StringUtil.scrub(updateRows.getString("recnum"));

					stcohortyear = StringUtil.scrub(updateRows.getString("stcohortyear"));
					// Each row is updated on its own. An exception stops the loop, and rows
					// already updated stay written.
					String sql = "UPDATE stu0001 SET stcohortyear='" + stcohortyear + "' " +
							"WHERE recnum ='" + recnum + "'";
					if (getDebug())
						System.out.println(sql);
					dlink.executeUpdate(sql, true);
				}
		} catch (Exception e){
				e.printStackTrace();
		}
		if(getDebug()){
			System.out.println("---------------updateList---------------");
		}
		// Always returns null, including after a successful update.
		return null;
	}

	/**
	 * Works out the ninth-grade year in this order. First, the stored entry year from the latest
	 * enrolment row is used if one exists. Next, a ninth grader with a TRA code at the user's
	 * school gets the school year plus one. Then the earliest qualifying transcript year is used,
	 * plus one if the student has any TRA spec code. Finally, if nothing was found, the school
	 * year itself is used.
	 */
	private static String set9thYear(secAdd sa, PCLDataLink dlink, HashMap param, String sidno, String district, String school, String year) {
		String entryYear = "";
		String stgrade = "";
		String val;
		String lowestYear = "4950";

		ResultSet rs = null;
		String sql = "SELECT stentryyear, stgrade, stedate, stldate FROM stu0001 WHERE stdistrict='" + district + "'";
		// For school "700" the school filter is left out, so the enrolment can come from any
		// school in the district.
		if(!school.equals("700"))
			sql += " AND stschool='" + school + "'";
		sql += " AND styear='" + year + "' AND stsidno='" + sidno + "' ORDER BY STEDATE DESC, STLDATE DESC";

		try {
			rs = dlink.executeQuery(sql, false);
			// Because of the ORDER BY, the first row is the one with the latest entry date, and
			// then the latest leave date.
			if (rs.first()) {
				try	{
					entryYear = StringUtil.scrub(rs.getString("stentryyear"));
					stgrade = StringUtil.scrub(rs.getString("stgrade"));
				}	catch (NullPointerException e)	{
					// The marker "----" makes the check below fall through to the transcript
					// lookup, the same as an empty entry year.
					entryYear = "----";
				}
			}
		}	catch (SQLException e) {
			System.out.println("SQL Exception: " + e);
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: set9thYear()", e.getStackTrace());
		}	finally	{
			try	{
				rs.close();
			}	catch (SQLException e)	{
				e.printStackTrace();
			}
		}
		boolean b1 = !entryYear.equals(""), b2 = !entryYear.equals("----");
		if (b1 & b2)
			return entryYear; // has an entryYear

		isInCodeStore inSpec = null;
		try {
			// This isInCodeStore is read from the parameter map under "inSpec"; it is not the spec
			// filter built inside getList.
			inSpec = (isInCodeStore)param.get("inSpec");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(inSpec != null && stgrade.contains("9") && inSpec.isInCodeStore(sidno)) { //if student is 9th grader check for TRA spcodes
			String specialcodes = getCodes(sa,inSpec,sidno);
			if(specialcodes.contains("TRA")){
				// For example, school year "1213" gives 2012 + 1 = 2013.
				entryYear = ""+(convertYear(year)+1);
				return entryYear;
			}
		}
			
		val = "";
		// This is the starting minimum; convertYear turns "4950" into 2049, so any readable
		// transcript year below 2049 replaces it.
		lowestYear =  "4950";
		rs = null;
		sql = "SELECT trschyear FROM transcpt WHERE trdistrict='"+district+"'";
		sql += " AND trsidno='"+sidno+"' ";
		// Counts only transcript rows in grades 9 to 12, or with no grade, whose comment contains
		// neither F nor P.
		sql += " AND ((to_number(trgrade,'99') >='09' AND to_number(trgrade,'99') <='12')";
		sql += " OR (trgrade is null))";
		// Get all valid credits

		sql += " AND ((trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) OR (trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) AND trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE trcorlocal = cocorlocal AND cogdfrom >= 9 AND (cocomm IS NULL OR (cocomm NOT LIKE '%F%' AND cocomm NOT LIKE '%P%')) AND (codistrict='"+district+"' OR codistrict is null or codistrict='')))";
		sql += " ORDER BY trschyear";

		// For country "TH", the grade range 151 to 163 replaces 9 to 12, and course grades start
		// at 151 instead of 9.
		if (sa.getCountry().equalsIgnoreCase("TH")) {
			sql = "SELECT trschyear" +
			" FROM transcpt" +
			" WHERE trdistrict='" + district + "'" +
			" AND trsidno='" + sidno + "'" +
			" AND ((to_number(trgrade,'999') >='151' AND to_number(trgrade,'999') <='163')" +
			" OR (trgrade IS NULL))" +
			" AND ((trcomm IS NULL OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%'))" +
			" OR (trcomm IS NULL OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) AND trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES" +
			" WHERE trcorlocal = cocorlocal" +
			" AND cogdfrom >= 151 AND (cocomm IS NULL OR (cocomm NOT LIKE '%F%' AND cocomm NOT LIKE '%P%'))" +
			" AND (codistrict='" + district + "' OR codistrict IS NULL OR codistrict='')))" +
			" ORDER BY trschyear";
		}

		try	{
			rs = dlink.executeQuery(sql, false);
			if (rs.first()){
				rs.beforeFirst();
				while (rs.next()) {
					val = rs.getString("trschyear").trim();
					// Keeps the raw string of the earliest year. For example, "1112" converts to
					// 2011, which is below 2049, so "1112" is kept.
					if (convertYear(val) < convertYear(lowestYear))
						lowestYear = val;
				}
			}
		}	catch (SQLException e) {
			System.out.println("SQL Exception: " + e);
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: set9thYear()", e.getStackTrace());
		}	finally	{
			try	{
				rs.close();
			}	catch (SQLException e)	{
				e.printStackTrace();
			}
		}
		entryYear = "" + convertYear("" + lowestYear);

		if(inSpec != null) {

			boolean hasTRA = false;
			String cscode;
			// Unlike getCodes, this looks at every spec code of the student, not only the codes at
			// the user's school.
			PamsData traPD = inSpec.getAllSpecCodesSingle(dlink, district, sidno);
			try	{
				if (traPD.last()) {
					traPD.beforeFirst();
					while (traPD.next()) {
						cscode = traPD.getString("cscode");
						if (cscode.contains("TRA")) {
							hasTRA = true;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(hasTRA){
				// This returns before the 2049 check below, so a student with no transcript rows
				// and a TRA code gets 2050.
				entryYear = "" + (convertYear(lowestYear)+1);
				return entryYear;
			}
		}

		/*
		 * if entry year is reading "3000", then just set it to the year
		 */

		// Or if entry year is reading "2049" (no transcript year found), then just set it to the year

		if (entryYear.equals("3000") || entryYear.equals("2049")) {
			// When no transcript year was found, 2049 is replaced by the school year. For example,
			// "1213" gives 2012.
			entryYear = "" + convertYear(year);
		}
		return entryYear;
	}
	/**
	 * Reads the first two characters as a two-digit year: below 50 maps to the 2000s and the rest
	 * to the 1900s. So "1213" gives 2012 and "9899" gives 1998. Input with fewer than two
	 * characters gives 3000, and non-digit characters count as 0, giving 2000.
	 */
	private static int convertYear(String year) {
		if (year.equals("")) return 3000; // sentinel value for an unknown year
		String firstHalf = "";
		int result = 0, firstHalfValue = 0;
		try	{
			firstHalf = year.substring(0, 2);
		}	catch (StringIndexOutOfBoundsException e)	{
			return 3000;
		}
		try	{
			firstHalfValue = Integer.parseInt(firstHalf);
		}	catch (NumberFormatException e)	{
			firstHalfValue = 0;
		}
		result = (firstHalfValue < 50 ? 2000 + firstHalfValue : 1900 + firstHalfValue);
		return result;
	}
	private static String _Class() {
		return("stCohortYearLoaderLogic");
	}
	/**
	 * Joins, with commas, the codes of the student's records whose school matches the user's
	 * school. On an error it logs the error and returns whatever was gathered up to that point.
	 */
	private static String getCodes(secAdd sa, isInCodeStore inSpec, String sidno)	{
		StringBuffer codes = new StringBuffer();
		PamsData codesPD;
		try	{
			codesPD = inSpec.getRecords(sidno);
			if (codesPD.first()) {
				codesPD.beforeFirst();
				while (codesPD.next()) {
					codeStoreRecord csr = (codeStoreRecord)codesPD.getObject("data");
					if (csr.getCsschool().equals(sa.getSchool())) {
						if (codes.length() > 0)
							codes.append(",");
						codes.append(csr.getCscode());
					}
				}
			}
		}	catch (Exception e)	{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCodes()", e.getStackTrace());
		}
		return(codes.toString());
	}
}
