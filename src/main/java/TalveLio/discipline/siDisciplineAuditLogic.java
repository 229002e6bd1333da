/*
 * Audits discipline records for one district and school year and returns the suspect ones as a
 * table with a header and rows. The entry method dispatches on keys in params: CurYear runs the
 * audit and ErrorCodes returns the fixed list of codes and descriptions. The audit reads setup
 * values, then runs one joined query over discipline and student rows for the chosen schools and
 * date window. For each record it runs follow-up queries for enrollment spans and, in some cases,
 * for a leave-code-60 student row; any record that fails a check becomes a row carrying a
 * comma-separated list of codes. A second pass adds a row with code 20 for each leave-code-60
 * student who has no matching expulsion record. Dates are compared either as compact yyyyMMdd
 * strings or after parsing with yyyy-MM-dd.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls; each audit builds its own vectors,
 * flags and counters.
 */
public class siDisciplineAuditLogic {
	
  /**
   * CurYear wins when both keys are present. With neither key, the freshly constructed PamsData is
   * returned unchanged.
   */
  public static PamsData siDisciplineAuditLogic(Connection con, HashMap params, secAdd add) {
    PamsData result = new PamsData();
    if (params.containsKey("CurYear")) {
      result = buildPossibleDisciplineErrorsV(con, params, add);
    } else if (params.containsKey("ErrorCodes")) {
      result = getErrorCodesList();
    }
    return result;
  }
	/**
	 * The returned SQL has three placeholders, which the caller binds in the order sidno, year,
	 * district to match stsidno, styear, stdistrict.
	 */
	public static String makegetStu0001(String sidno, String year, String district) {
  	String getStu0001 = "";
	  getStu0001 = "SELECT stfname, stmidname, stlname, stsuffix FROM stu0001 WHERE stsidno = ? AND styear = ?"
	    + " AND stdistrict = ?";
	  return getStu0001;
	  
    
  }
	/**
	 * The placeholders are bound in the order sidno, year, leave date, district. A row comes back
	 * only when the student left with code 60 on exactly that date.
	 */
	public static String makegetStu000160ldates(String sidno, String year, String ldate, String district) {
    String getStu000160ldates = "";
    getStu000160ldates = "SELECT stldate FROM stu0001 WHERE stsidno = ? "
      + "AND styear = ? " + "AND stlcode = '60' " + "AND stldate = ? AND stdistrict = ?";
    return getStu000160ldates;
   
	}
	
	/**
	 * Finds at most one non-imported discipline record with action 3 whose diexphdate equals a
	 * given date. Unlike the other builders, the placeholders are bound district first, then
	 * sidno, then the date.
	 */
	public static String makegetDiscipline(String sidno, String ldate, String district) {
		String getDiscipline = "";
		getDiscipline = "SELECT disidno FROM discipline WHERE didistrict = ? " + "AND disidno = ? AND diexphdate= ?"
	      + " AND disisaction IN ('3') " + "AND diisimport IS NOT TRUE LIMIT 1";
		return getDiscipline;
	}
	/**
	 * This method builds a vector of vectors ( rows ( containing vectors of
	 * columns)) holding the discipline records that fail one or more audit checks.
	 * 
	 * @param conn the database connection
	 * @param params the setup values (CurYear, CurDistrict, SchoolRange, startDate, endDate)
	 * @param add the security data
	 * @return the header and rows as a PamsData object
	 */
	public static PamsData buildPossibleDisciplineErrorsV(Connection conn, HashMap params, secAdd add) {
	  // Only debug is on, so each run prints the primary query text; the three narrower flags
	  // control printing of the follow-up SQL.
	  boolean debug = true;
    boolean debugStu0001 = false;
    boolean debugStu000160ldates = false;
    boolean debugDiscipline = false;
    
    // Sizes the errors and errCodes arrays and bounds every loop over them, so changing it
    // requires both arrays to change length with it.
    int numberOfErrors = 20;
    // These "Setup" values remain only when reading params throws before the field is assigned;
    // they are then used in the queries as they stand.
    String year = "Setup";
    String district = "Setup";
		String fromDate = "Setup";
		String inschlistS = "";
		Vector schools = new Vector();
		String toDate = "Setup";
	    String stsidno;
	    String stdistrict;
	    String stschool;
	    String direfno = "";
	    String name = "";
	    String exprdate = "";
	    String exphdate = "";
	    String otodate = "";
	    String ofromdate = "";
	    String todate = "";
	    String fromdate = "";
	    String ondate = "";
	    String rdate = "";
	    String dibus = "";
	    String diexptransf = "";
	    String diexprdate = "";
	    String diexphdate = "";
	    String dischool = "";
	    String didistrict = "";
	    String diotodate = "";
	    String diofromdate = "";
	    String diwtype = "";
	    String disisincident = "";
	    String disisaction = "";
	    String diexpsystem = "";
	    String ditodate = "";
	    String difromdate = "";
	    String diondate = "";
	    String diadact1 = "";
	    String diadact2 = "";
	    String diadact3 = "";
	    String diadact4 = "";
	    String dirdate = "";
	    String disidno = "";
	    String recnum = "";
	    
    // One flag per audit check, cleared at the start of each record; a set flag at index i is
    // reported as errCodes[i].
    boolean[] errors = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    String errCodeString;
    // Indexes 0 to 18 map to codes 01 to 19, and index 19 maps to 21. Code 20 is not in this
    // array; the leave-date pass writes it directly as text.
    String[] errCodes = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "21"};

    ResultSet rs;
    Vector colsV;
						
	//will use these to start off the individual total vectors.
    int[] oneRow = {1};
    // Marks an empty date in compact yyyyMMdd form. It sorts below any real compact date, and the
    // ordering checks further down depend on that.
    String _00000000 = "00000000";


		//This section retrieves the setup values from the passed in params
	try {
		// Each get assumes its key is present. A missing key throws; the exception is caught below
		// and every later setup field keeps its default.
		year = params.get("CurYear").toString().trim();
		district = params.get("CurDistrict").toString().trim();
		// inschlistS is only tested for emptiness, to decide whether a school filter is added. The
		// values actually bound come from schools: the SchoolRange text with spaces removed, split
		// on commas, with empty pieces kept because of the -1 limit.
		inschlistS = StringUtil.formatCSV((String) params.get("SchoolRange"));
		schools.addAll(Arrays.asList(((String) params.get("SchoolRange")).replaceAll(" ", "").split(",", -1)));
		// Takes yyyy-MM-dd input and re-renders it as MM/dd/yyyy, and that text is concatenated
		// into the primary query. An unparsable date becomes the current date through
		// UnformatDate.
		fromDate = formatDate(UnformatDate(params.get("startDate").toString().trim()));
		toDate = formatDate(UnformatDate(params.get("endDate").toString().trim()));
	}
	catch (Exception e) {
		System.out.println("Error trying to retrieve setup data.");
		e.printStackTrace();
	}
    
    // Every query below, including the per-record follow-ups, asks this link for its connection.
    PCLDataLink dlink = new PCLDataLink(conn);

    
    
	// Rows of the result. Each row is a 28-element Vector in the column order of makeHeaders, and
	// both passes append to it.
	Vector possDisciplineErrsV = new Vector(1, 1);
    // Counts added rows per school, keyed by school code; the value is a one-element int array
    // that is incremented in place.
    HashMap schHMP = new HashMap();
	
    if (debug)
    System.out.println("in buildPossibleDisciplineErrorsV()");

    
    rs = null;
			
		//Primary Query	
		String rsDates = "SELECT styear, stu0001.recnum AS strecnum, discipline.recnum AS direcnum, disidno, "
			+ "direfno, dirdate, diadact1, diadact2, diadact3, diadact4, diondate, difromdate, ditodate, "
			+ "diexpsystem, disisaction, disisincident, diwtype, diofromdate, diotodate, didistrict, "
			+ "dischool, diexphdate, diexprdate, diexptransf, dibus, stdistrict, stschool, stsidno "
			+ "FROM discipline, stu0001 WHERE disidno = stsidno "
			+ "AND stdistrict = didistrict AND stschool = dischool " + "AND styear = ? "
			+ "AND didistrict = ? "
			+ "AND (diadact1 IN ('08', '09', '10', '11', '15') "
			+ "OR diadact2 IN ('08', '09', '10', '11', '15') "
			+ "OR diadact3 IN ('08', '09', '10', '11', '15') "
			+ "OR diadact4 IN ('08', '09', '10', '11', '15') ) " + "AND ( (diondate >= '" + fromDate
			+ "' AND diondate <= '" + toDate + "') "
			+ "OR (dirdate >= '" + fromDate + "' AND dirdate <= '" + toDate + "') ) " + "AND diisimport IS NOT TRUE ";
		  
		// The primary query pairs each non-imported discipline record with the student row of the
		// same id, district and school for the chosen year. It keeps records where at least one
		// admin code is among 08, 09, 10, 11 and 15 and whose on date or referral date lies in the
		// window, inclusive. This line adds one placeholder per school entry, but only when a
		// school list was given.
		if (!inschlistS.equals("")) rsDates += " and dischool in (" + String.join(",", Collections.nCopies(schools.size(), "?")) + ")";
		// The bind order follows the placeholders: year for styear, district for didistrict, then
		// each school for the IN list.
		Vector values = new Vector(Arrays.asList(year, district));
		values.addAll(schools);
		
		if (debug) System.out.println("rsDates query: " + rsDates);
		
		// Execute Primary query
		try {
			// If this throws, rs stays null. The rewind below then fails and is printed, and the
			// first rs.next() throws into the outer catch, so the table comes back with headers
			// and no rows.
			rs = diEventLogic.executeBound(dlink.getConnection(), rsDates, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// Jumping to the last row and back leaves the cursor before the first row, so next()
			// starts at row one. This requires a scrollable result set; on any other kind the
			// exception is only printed.
			rs.last();
			rs.beforeFirst();
		} catch (Exception ex) {
			System.out.println("Error testing the first result set for data.");
			ex.printStackTrace();
		}
						
		colsV = new Vector(1, 1);
		Vector allErrorsAllRows = new Vector(1, 1);
		// Outer While loop
		try {
			// Every column is read null-safe and trimmed. The date columns are also copied into
			// compact yyyyMMdd form, or into the empty-date marker when blank.
			while (rs.next()) {
				stsidno = rs.getString("stsidno");
								if (stsidno == null)
									stsidno = "";
								stsidno = stsidno.trim();
								stdistrict = rs.getString("stdistrict");
								if (stdistrict == null)
									stdistrict = "";
								stdistrict = stdistrict.trim();
								stschool = rs.getString("stschool");
								if (stschool == null)
									stschool = "";
								stschool = stschool.trim();
								recnum = rs.getString("direcnum");
								if (recnum == null)
									recnum = "";
								recnum = recnum.trim();

				// The join makes disidno equal to stsidno, and didistrict and dischool equal to
				// stdistrict and stschool. Both sets are kept because they fill separate output
				// columns.
				disidno = rs.getString("disidno");
				if (disidno == null)
					disidno = "";
				disidno = disidno.trim();
				
				direfno = rs.getString("direfno");
				if (direfno == null)
					direfno = "";
				direfno = direfno.trim();
				
				dirdate = rs.getString("dirdate");
				if (dirdate == null)
					dirdate = "";
				dirdate = dirdate.trim();
                // The slices 0-4, 5-7 and 8-10 assume yyyy-MM-dd text of at least ten characters
                // and drop the separators, giving eight digits that order correctly under
                // String.compareTo. A shorter non-empty value throws and ends the loop through the
                // outer catch.
                rdate = dirdate.trim();
                if (rdate.equals(""))
                    rdate = _00000000;
                else
                    rdate = dirdate.substring(0, 4) + dirdate.substring(5, 7) + dirdate.substring(8, 10);
				
				diadact1 = rs.getString("diadact1");
				if (diadact1 == null)
					diadact1 = "";
				diadact1 = diadact1.trim();
				
				diadact2 = rs.getString("diadact2");
				if (diadact2 == null)
					diadact2 = "";
				diadact2 = diadact2.trim();
				
				diadact3 = rs.getString("diadact3");
				if (diadact3 == null)
					diadact3 = "";
				diadact3 = diadact3.trim();
				
				diadact4 = rs.getString("diadact4");
				if (diadact4 == null)
					diadact4 = "";
				diadact4 = diadact4.trim();
				
				diondate = rs.getString("diondate");
				if (diondate == null)
					diondate = "";
				diondate = diondate.trim();
                // The same compaction is applied to the on, from, to, o-from, o-to, exph and expr
                // dates.
                ondate = diondate.trim();
                if (ondate.equals(""))
                    ondate = _00000000;
                else
                    ondate = diondate.substring(0, 4) + diondate.substring(5, 7) + diondate.substring(8, 10);
				
				difromdate = rs.getString("difromdate");
				if (difromdate == null)
					difromdate = "";
				difromdate = difromdate.trim();
                fromdate = difromdate.trim();
                if (fromdate.equals(""))
                    fromdate = _00000000;
                else
                    fromdate = difromdate.substring(0, 4) + difromdate.substring(5, 7) + difromdate.substring(8, 10);
				
				ditodate = rs.getString("ditodate");
				if (ditodate == null)
					ditodate = "";
				ditodate = ditodate.trim();
                todate = ditodate.trim();
                if (todate.equals(""))
                    todate = _00000000;
                else
                    todate = ditodate.substring(0, 4) + ditodate.substring(5, 7) + ditodate.substring(8, 10);
				
				diexpsystem = rs.getString("diexpsystem");
				if (diexpsystem == null)
					diexpsystem = "";
				diexpsystem = diexpsystem.trim();
				
				disisaction = rs.getString("disisaction");
				if (disisaction == null)
					disisaction = "";
				disisaction = disisaction.trim();
				
				disisincident = rs.getString("disisincident");
				if (disisincident == null)
					disisincident = "";
				disisincident = disisincident.trim();
				
				diwtype = rs.getString("diwtype");
				if (diwtype == null)
					diwtype = "";
				diwtype = diwtype.trim();
				
				diofromdate = rs.getString("diofromdate");
				if (diofromdate == null)
					diofromdate = "";
				diofromdate = diofromdate.trim();
                ofromdate = diofromdate.trim();
                if (ofromdate.equals(""))
                    ofromdate = _00000000;
                else
                    ofromdate = diofromdate.substring(0, 4) + diofromdate.substring(5, 7) + diofromdate.substring(8, 10);
				
				diotodate = rs.getString("diotodate");
				if (diotodate == null)
					diotodate = "";
				diotodate = diotodate.trim();
                otodate = diotodate.trim();
                if (otodate.equals(""))
                    otodate = _00000000;
                else
                    otodate = diotodate.substring(0, 4) + diotodate.substring(5, 7) + diotodate.substring(8, 10);
				
				didistrict = rs.getString("didistrict");
				if (didistrict == null)
					didistrict = "";
				didistrict = didistrict.trim();
				
				dischool = rs.getString("dischool");
				if (dischool == null)
					dischool = "";
				dischool = dischool.trim();
				
				diexphdate = rs.getString("diexphdate");
				if (diexphdate == null)
					diexphdate = "";
				diexphdate = diexphdate.trim();
                exphdate = diexphdate.trim();
                if (exphdate.equals(""))
                    exphdate = _00000000;
                else
                    exphdate = diexphdate.substring(0, 4) + diexphdate.substring(5, 7) + diexphdate.substring(8, 10);
				
				diexprdate = rs.getString("diexprdate");
				if (diexprdate == null)
					diexprdate = "";
				diexprdate = diexprdate.trim();
                exprdate = diexprdate.trim();
                if (exprdate.equals(""))
                    exprdate = _00000000;
                else
                    exprdate = diexprdate.substring(0, 4) + diexprdate.substring(5, 7) + diexprdate.substring(8, 10);
				
				diexptransf = rs.getString("diexptransf");
				if (diexptransf == null)
					diexptransf = "";
				diexptransf = diexptransf.trim();
				
				dibus = rs.getString("dibus");
				if (dibus == null)
					dibus = "";
				dibus = dibus.trim();
				
				//Sub Query & result set
				ResultSet temprs = null;
				Vector enrollVector = new Vector();
				// Lists the student's enrollment spans at the record's school in the setup
				// district, with no year filter, so spans from every year count. It is bound as
				// disidno, dischool, district.
				String rsstDates = "SELECT stedate, stldate FROM stu0001 WHERE stsidno = ? "
					+ "AND stschool = ? AND stdistrict = ?";

				// Sub execute query
				try {
					temprs = diEventLogic.executeBound(dlink.getConnection(), rsstDates, new Vector(Arrays.asList(disidno, dischool, district)));
				} catch (Exception ex) {
					System.out.println("Error executing the rsstDates query.");
					ex.printStackTrace();
				}

				String tempstedate = "";
				String tempstldate = "";

				//Sub While Loop
				try {
					// first() both tests for at least one row and positions on it, so the do-while
					// reads every row. A null result from a failed query leaves enrollVector
					// empty.
					if (temprs != null && temprs.first()) {
						do {
							Vector rowV = new Vector();
							
							tempstedate = temprs.getString("stedate");
							if (tempstedate == null)
								tempstedate = "";
							
							tempstldate = temprs.getString("stldate");
							if (tempstldate == null)
								tempstldate = "";
							
							rowV.add(tempstedate);
							rowV.add(tempstldate);
							enrollVector.add(rowV);
						} while (temprs.next());
					}
				} catch (Exception e) {
					System.out.println("Error retrieving the dates from the rsstDates result set.");
					e.printStackTrace();
				}
				// Sub While loop end

				boolean error = false;
				// The same array is reused for every record, so flags left over from the previous
				// record must be cleared here.
				for (int i = 0; i < numberOfErrors; i++)
					errors[i] = false;

				// Code 01 is raised when the referral date is blank.
				if (rdate.equals(_00000000)) {
					errors[0] = true;
					error = true;
				}
				
				// Codes 02 and 03 flag a from/to pair in which only one side is filled.
				if (fromdate.equals(_00000000) && !todate.equals(_00000000)) {
					errors[1] = true;
					error = true;
				}
				
				if (!fromdate.equals(_00000000) && todate.equals(_00000000)) {
					errors[2] = true;
					error = true;
				}
				
				// Code 04 is raised when the from date sorts after the to date. Because the
				// empty-date marker sorts lowest, a filled from date with an empty to date also
				// trips this check (any real yyyyMMdd > 00000000), so codes 03 and 04 appear
				// together. An empty from date with a filled to date gives 02 alone.
				if ((fromdate.compareTo(todate)) > 0) {
					errors[3] = true;
					error = true;
				}
				
				// Codes 05 to 07 repeat the same three checks for the o-from/o-to pair, with the
				// same overlap when only the to side is empty.
				if (ofromdate.equals(_00000000) && !otodate.equals(_00000000)) {
					errors[4] = true;
					error = true;
				}
				
				if (!ofromdate.equals(_00000000) && otodate.equals(_00000000)) {
					errors[5] = true;
					error = true;
				}
				
				if ((ofromdate.compareTo(otodate)) > 0) {
					errors[6] = true;
					error = true;
				}
				
				// Code 08 is raised when diexphdate is empty while diexprdate is filled.
				if (exphdate.equals(_00000000) && !exprdate.equals(_00000000)) {
					errors[7] = true;
					error = true;
				}
				
				// These checks are skipped for action "1". Because of the else-if, an empty
				// diexprdate with a filled diexphdate reports 09 without also reporting 10, unlike
				// the from/to pairs above.
				if (!disisaction.equals("1")) {
                    if (!exphdate.equals(_00000000) && exprdate.equals(_00000000)) {
                        errors[8] = true;
                        error = true;
                    }
                    else if ((exphdate.compareTo(exprdate)) > 0) {
                        errors[9] = true;
                        error = true;
                    }
				}
				
				// Codes 11 and 12 depend on dibus. With "Y", admin code 08 requires both o-dates;
				// otherwise admin code 09 does. A match in any of the four diadact slots counts.
				if (dibus.equals("Y")) {
					if ((diadact1.equals("08") || diadact2.equals("08") || diadact3.equals("08") || diadact4.equals("08"))
						&& (ofromdate.equals(_00000000) || otodate.equals(_00000000))) {
						errors[10] = true;
						error = true;
					}
				}
				
				else {
					if ((diadact1.equals("09") || diadact2.equals("09") || diadact3.equals("09") || diadact4.equals("09")) 
						&& (ofromdate.equals(_00000000) || otodate.equals(_00000000))) {
							errors[11] = true;
							error = true;
					}
				}
				
				// Codes 13 and 14 apply the same test to the from/to pair: admin codes 09 or 10
				// when dibus is "Y", otherwise 10 or 11.
				if (dibus.equals("Y")) {					
					if ((diadact1.equals("09") || diadact2.equals("09") || diadact3.equals("09") || diadact4.equals("09")
						|| diadact1.equals("10") || diadact2.equals("10") || diadact3.equals("10") || diadact4.equals("10")) 
						&& (fromdate.equals(_00000000) || todate.equals(_00000000))) {
							errors[12] = true;
							error = true;
					}
				}
				
				else {
					if ((diadact1.equals("10") || diadact2.equals("10") || diadact3.equals("10") || diadact4.equals("10")
						|| diadact1.equals("11") || diadact2.equals("11") || diadact3.equals("11") || diadact4.equals("11")) 
						&& (fromdate.equals(_00000000) || todate.equals(_00000000))) {
							errors[13] = true;
							error = true;
					}
				}
				
				// Code 15 is raised for admin code 15 with no bus flag and an action other than
				// "1" when either expulsion date field is empty.
				if ((diadact1.equals("15") || diadact2.equals("15") || diadact3.equals("15") || diadact4.equals("15"))
					&& !dibus.equals("Y") && !disisaction.equals("1") && 
					(exphdate.equals(_00000000) || exprdate.equals(_00000000))) {
						errors[14] = true;
						error = true;
				}
				
				// This check reports code 17. A blank incident code is flagged when any slot holds
				// 08, 09 or 10 with bus flag Y, or 09, 10, 11 or 15 without it.
				if (disisincident.trim().equals("")) {
					if (dibus.equals("Y")) {
						if (diadact1.equals("08") || diadact2.equals("08") || diadact3.equals("08") || diadact4.equals("08")
							|| diadact1.equals("09") || diadact2.equals("09") || diadact3.equals("09") || diadact4.equals("09")
							|| diadact1.equals("10") || diadact2.equals("10") || diadact3.equals("10") || diadact4.equals("10")) {
								errors[16] = true;
								error = true;
						}
					} else if (diadact1.equals("09") || diadact2.equals("09") || diadact3.equals("09") || diadact4.equals("09") 
						|| diadact1.equals("10") || diadact2.equals("10") || diadact3.equals("10") || diadact4.equals("10")
						|| diadact1.equals("11") || diadact2.equals("11") || diadact3.equals("11") || diadact4.equals("11")
						|| diadact1.equals("15") || diadact2.equals("15") || diadact3.equals("15") || diadact4.equals("15")) {
							errors[16] = true;
							error = true;
					}
				}
				
				// This check reports code 18: incident 13 with a blank diwtype.
				if (disisincident.trim().equals("13")) {
					if (diwtype.trim().equals("")) {
						errors[17] = true;
						error = true;
					}
				}
				
				// This check reports code 19. For admin code 15, no bus flag and action "3", a
				// student row with leave code 60 dated on diexphdate must exist; a missing row or
				// any failure of the query sets the flag.
				if ((diadact1.equals("15") || diadact2.equals("15") || diadact3.equals("15") || diadact4.equals("15")) && !dibus.equals("Y") 
					&& disisaction.equals("3")) {
						try {
						    String getStu000160ldates = makegetStu000160ldates(disidno, year, diexphdate, district);
							if (debugStu000160ldates)
					            System.out.println("\n" + getStu000160ldates);
							// The trimmed diexphdate text is bound, not its compact yyyyMMdd form.
							ResultSet getStu0001RS = diEventLogic.executeBound(dlink.getConnection(), getStu000160ldates, new Vector(Arrays.asList(disidno, year, diexphdate, district)));
							if (!getStu0001RS.first()) {
							    errors[18] = true;
							    error = true;
							}
						} catch (Exception ex) {
				            errors[18] = true;
				            error = true;
				        }
				}
				
				boolean withinDateRange1 = false;
				boolean withinDateRange2 = false;
				boolean withinDateRange3 = false;
				boolean withinDateRange4 = false;
				boolean withinDateRange5 = false;
				boolean withinDateRange6 = false;
			    // This starts true, so an exception in the loop below leaves the record unflagged
			    // for code 21.
			    boolean finalWithinRange = true;
			    try {
			        // Each range flag turns true once any span contains its date, so different
			        // dates can be covered by different spans. With no spans at all every flag
			        // stays false and code 21 follows. Through dateCompare, an empty checked date
			        // counts as inside, and an empty enter or leave date leaves that side open.
			        for (int k = 0; k < enrollVector.size(); k++) {
			            Vector tempEnroll = new Vector();
			            tempEnroll = (Vector) enrollVector.elementAt(k);
			            String enterDate  = (String) tempEnroll.elementAt(0);
			            String leaveDate = (String) tempEnroll.elementAt(1);
			            withinDateRange1 = withinDateRange1 || falls_within_dates(difromdate, enterDate, leaveDate); 
			            withinDateRange2 = withinDateRange2 || falls_within_dates(ditodate, enterDate, leaveDate); 
			            withinDateRange3 = withinDateRange3 || falls_within_dates(diofromdate, enterDate, leaveDate); 
			            withinDateRange4 = withinDateRange4 || falls_within_dates(diotodate, enterDate, leaveDate); 
			            withinDateRange5 = withinDateRange5 || falls_within_dates(diexphdate, enterDate, leaveDate); 
			            withinDateRange6 = withinDateRange6 || falls_within_dates(diexprdate, enterDate, leaveDate); 
			        } 
			        // Each of the from, to, o-from, o-to and exph dates must fall in some span. A
			        // miss on any of them sets index 19, which is reported as code 21.
			        finalWithinRange = withinDateRange1 && withinDateRange2 && withinDateRange3 && withinDateRange4 && withinDateRange5;
			    }
			    catch (Exception e) {
			        System.out.println("Error checking the 'in Range' dates.");
			        e.printStackTrace();
			    }
			    if (!finalWithinRange) {
		            errors[19] = true;
		            error = true;
			    }
                
				// The name lookup and row building happen only for flagged records, so records
				// that pass every check cost no extra query.
				if (error) {
					
					// Student Name Sub Query & result set
					String getStu0001 = makegetStu0001(disidno, year, district);
					if (debugStu0001)
					  System.out.println("\n" + getStu0001);
					// Sub execute query
					ResultSet getStu0001RS = diEventLogic.executeBound(dlink.getConnection(), getStu0001, new Vector(Arrays.asList(disidno, year, district)));
					// The name is built as "last suffix, first middle", with suffix and middle
					// added only when non-blank. When no student row matches, a fixed message
					// replaces the name.
					if (getStu0001RS.first()) {
					  name = getStu0001RS.getString("stlname").trim();
					  if (getStu0001RS.getString("stsuffix") != null && !getStu0001RS.getString("stsuffix").trim().equals("")) {
					    name += " " + getStu0001RS.getString("stsuffix").trim();
					  }
					  name += ", " + getStu0001RS.getString("stfname").trim();
					  if (getStu0001RS.getString("stmidname") != null && !getStu0001RS.getString("stmidname").trim().equals("")) {
					    name += " " + getStu0001RS.getString("stmidname").trim();
					  }
					} else {
					  name = "Student Master not found";
					}
					// For example, flags at indexes 2 and 3 give "03, 04".
					errCodeString = setErrCodeString(numberOfErrors, errors, errCodes);

          			colsV = new Vector(1, 1);
					colsV.addElement(dischool);
					colsV.addElement(name);
					colsV.addElement(stsidno);
					colsV.addElement(stdistrict);
					colsV.addElement(stschool);
					colsV.addElement(direfno);
			        // From here on, a field gets a trailing "*" when a reported code concerns it.
			        // Since codes are two digits joined by ", ", a substring match cannot span two
			        // codes, because any such span contains the separator.
			        if (errCodeString.indexOf("01") > -1) {
                        colsV.addElement(dirdate + "*");
                    }
                    else {
                        colsV.addElement(dirdate);
                    }
					colsV.addElement(diondate);
					// difromdate is starred for codes 02, 04, 13 and 14, and ditodate for 03, 04,
					// 13 and 14.
					if (errCodeString.indexOf("02") > -1 || errCodeString.indexOf("04") > -1 || errCodeString.indexOf("13") > -1 || errCodeString.indexOf("14") > -1) {
						colsV.addElement(difromdate + "*");
					}
					else {
					    colsV.addElement(difromdate);
					}
                    if (errCodeString.indexOf("03") > -1 || errCodeString.indexOf("04") > -1 || errCodeString.indexOf("13") > -1 || errCodeString.indexOf("14") > -1) {
                        colsV.addElement(ditodate + "*");
                    }
                    else {
                        colsV.addElement(ditodate);
                    }
                    if (disisaction.equals("3") && errCodeString.indexOf("19") > -1) {
                        colsV.addElement(disisaction);
                    }
                    else {
                        colsV.addElement(disisaction);
                    }
					// Each admin-code slot is starred only when its own value ties to a reported
					// code: 08 with 11, 09 with 12 or 13, 10 with 13 or 14, 11 with 14, and 15
					// with 15, 16 or 19. The same rule is repeated for the other three slots.
					if ((diadact1.equals("08") && errCodeString.indexOf("11") > -1) ||
							(diadact1.equals("09") && errCodeString.indexOf("12") > -1) ||
							((diadact1.equals("09") || diadact1.equals("10")) && errCodeString.indexOf("13") > -1) ||
							((diadact1.equals("10")  || diadact1.equals("11")) && errCodeString.indexOf("14") > -1) ||
							(diadact1.equals("15") && (errCodeString.indexOf("15") > -1 || errCodeString.indexOf("16") > -1 || errCodeString.indexOf("19") > -1))) {
						colsV.addElement(diadact1 + "*");
					}
					else {
						colsV.addElement(diadact1);
					}

					if ((diadact2.equals("08") && errCodeString.indexOf("11") > -1) ||
							(diadact2.equals("09") && errCodeString.indexOf("12") > -1) ||
							((diadact2.equals("09") || diadact2.equals("10")) && errCodeString.indexOf("13") > -1) ||
							((diadact2.equals("10")  || diadact2.equals("11")) && errCodeString.indexOf("14") > -1) ||
							(diadact2.equals("15") && (errCodeString.indexOf("15") > -1 || errCodeString.indexOf("16") > -1 || errCodeString.indexOf("19") > -1))) {
						colsV.addElement(diadact2 + "*");
					}
					else {
						colsV.addElement(diadact2);
					}

					if ((diadact3.equals("08") && errCodeString.indexOf("11") > -1) ||
							(diadact3.equals("09") && errCodeString.indexOf("12") > -1) ||
							((diadact3.equals("09") || diadact3.equals("10")) && errCodeString.indexOf("13") > -1) ||
							((diadact3.equals("10")  || diadact3.equals("11")) && errCodeString.indexOf("14") > -1) ||
							(diadact3.equals("15") && (errCodeString.indexOf("15") > -1 || errCodeString.indexOf("16") > -1 || errCodeString.indexOf("19") > -1))) {
						colsV.addElement(diadact3 + "*");
					}
					else {
						colsV.addElement(diadact3);
					}

					if ((diadact4.equals("08") && errCodeString.indexOf("11") > -1) ||
							(diadact4.equals("09") && errCodeString.indexOf("12") > -1) ||
							((diadact4.equals("09") || diadact4.equals("10")) && errCodeString.indexOf("13") > -1) ||
							((diadact4.equals("10")  || diadact4.equals("11")) && errCodeString.indexOf("14") > -1) ||
							(diadact4.equals("15") && (errCodeString.indexOf("15") > -1 || errCodeString.indexOf("16") > -1 || errCodeString.indexOf("19") > -1))) {
						colsV.addElement(diadact4 + "*");
					}
					else {
						colsV.addElement(diadact4);
					}
                    // diofromdate is starred for 05, 07, 11 and 12, and diotodate for 06, 07, 11
                    // and 12.
                    if (errCodeString.indexOf("05") > -1 || errCodeString.indexOf("07") > -1 || errCodeString.indexOf("11") > -1 || errCodeString.indexOf("12") > -1) {
                        colsV.addElement(diofromdate + "*");
                    }
                    else {
                        colsV.addElement(diofromdate);
                    }
                    if (errCodeString.indexOf("06") > -1 || errCodeString.indexOf("07") > -1 || errCodeString.indexOf("11") > -1 || errCodeString.indexOf("12") > -1) {
                        colsV.addElement(diotodate + "*");
                    }
                    else {
                        colsV.addElement(diotodate);
                    }
					// Both diexpsystem and diexptransf are starred for code 16.
					if (errCodeString.indexOf("16") > -1) {
						colsV.addElement(diexpsystem + "*");
					}
					else {
						colsV.addElement(diexpsystem);
					}
					if (errCodeString.indexOf("16") > -1) {
						colsV.addElement(diexptransf + "*");
					}
					else {
						colsV.addElement(diexptransf);
					}
                    // diexphdate is starred for 08, 10 and 15, and diexprdate below for 09, 10 and
                    // 15.
                    if (errCodeString.indexOf("08") > -1 || errCodeString.indexOf("10") > -1 || errCodeString.indexOf("15") > -1) {
                        colsV.addElement(diexphdate + "*");
                    }
                    else {
                        colsV.addElement(diexphdate);
                    }
					if (errCodeString.indexOf("09") > -1 || errCodeString.indexOf("10") > -1 || errCodeString.indexOf("15") > -1) {
						colsV.addElement(diexprdate + "*");
					}
					else {
						colsV.addElement(diexprdate);
					}
					// disisincident is starred for 17 or 18, and diwtype only for 18.
					if (errCodeString.indexOf("17") > -1 || errCodeString.indexOf("18") > -1) {
						colsV.addElement(disisincident + "*");
					}
					else {
						colsV.addElement(disisincident);
					}
					if (errCodeString.indexOf("18") > -1) {
						colsV.addElement(diwtype + "*");
					}
					else {
						colsV.addElement(diwtype);
					}
					colsV.addElement(dibus);
					colsV.addElement(errCodeString);
					colsV.addElement(recnum);
		            // These two cells are read straight from the current primary row, without the
		            // null handling or trimming used above.
		            colsV.addElement(rs.getString("styear"));
		            colsV.addElement(rs.getString("strecnum"));
					
					//put the vector in the row vector;
					possDisciplineErrsV.addElement(colsV);
					
					//set up the schHMP with the number of errors per school.
                    if (schHMP.containsKey(dischool)) {
              			((int[])schHMP.get(dischool))[0]++;
                    }
                    else {
                        schHMP.put(dischool, oneRow);
                    }

					//set up the allErrorsAllRows vector.
					colsV = new Vector(1, 1);
					// One "true"/"false" string per check, in errors order, so allErrorsAllRows
					// stays aligned one-to-one with the rows added to possDisciplineErrsV.
					for (int i = 0; i < numberOfErrors; i++)
						if (errors[i]) {
							colsV.addElement("true");
						} else {
							colsV.addElement("false");
						}
					allErrorsAllRows.addElement(colsV);
				}			
			}		

			// Outer While Loop end
			
			rs.close();
			
			// The second pass finds students of the year, district and, when given, the selected
			// schools who left with code 60. Each one whose leave date has no non-imported
			// action-3 discipline record with that diexphdate gets a code-20 row. A failure
			// anywhere in this pass is printed and stops the pass, but rows already added are
			// kept.
			try {
				Vector stuValues = new Vector(Arrays.asList(year));
				stuValues.addAll(schools);
				// The order follows the placeholders: year, then the schools for the IN list, then
				// district last.
				stuValues.add(district);
				ResultSet StuRS = diEventLogic.executeBound(dlink.getConnection(), "SELECT DISTINCT stsidno, stldate, stdistrict, stschool, recnum AS strecnum FROM stu0001 "
						+ "WHERE styear = ? " + (inschlistS.equals("") ? "" : "AND stschool IN (" + String.join(",", Collections.nCopies(schools.size(), "?")) + ") ") + "AND stdistrict = ? "
						+ "AND stldate IS NOT NULL AND stlcode IN ('60') ", stuValues);
				if (StuRS.first()) {
					do {
						// The query excludes null stldate, so ldate always has a value here; a
						// null in another column throws and ends the pass.
						String sidno = StuRS.getString("stsidno").trim();
						String ldate = StuRS.getString("stldate").trim();
						String district2 = StuRS.getString("stdistrict").trim();
						String school = StuRS.getString("stschool").trim();
						// Matching and the name lookup use the setup district, not the row's
						// district2.
						String getDiscipline = makegetDiscipline(sidno, ldate, district);
						if (debugDiscipline) System.out.println("\n" + getDiscipline);
						ResultSet tmpRS = diEventLogic.executeBound(dlink.getConnection(), getDiscipline, new Vector(Arrays.asList(district, sidno, ldate)));
						if (!tmpRS.first()) {
							// Student Name Sub Query & result set
							String getStu0001 = makegetStu0001(sidno, year, district);
							if (debugStu0001)
							System.out.println("\n" + getStu0001);
							// Sub execute query
							ResultSet getStu0001RS = diEventLogic.executeBound(dlink.getConnection(), getStu0001, new Vector(Arrays.asList(sidno, year, district)));
							if (getStu0001RS.first()) {
							  name = getStu0001RS.getString("stlname").trim();
							  if (getStu0001RS.getString("stsuffix") != null && !getStu0001RS.getString("stsuffix").trim().equals("")) {
							    name += " " + getStu0001RS.getString("stsuffix").trim();
							  }
							  name += ", " + getStu0001RS.getString("stfname").trim();
							  if (getStu0001RS.getString("stmidname") != null && !getStu0001RS.getString("stmidname").trim().equals("")) {
							    name += " " + getStu0001RS.getString("stmidname").trim();
							  }
							} else {
							  name = "Student Master not found";
							}
							
							
							// The row keeps the 28-column layout. school fills both the dischool
							// and stschool cells, and the fourteen cells from direfno to
							// diexptransf are blank. The leave date goes, starred, into the
							// diexphdate cell, code "20" into errCodeString, and direcnum is
							// blank, with styear and strecnum taken from this student.
							colsV = new Vector(1, 1);
							colsV.addElement(school);
							colsV.addElement(name);
							colsV.addElement(sidno);
							colsV.addElement(district2);
							colsV.addElement(school);
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement(ldate + "*");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("");
				            colsV.addElement("20");
				            colsV.addElement("");
				            colsV.addElement(year);
				            colsV.addElement(StuRS.getString("strecnum"));
				            
							possDisciplineErrsV.addElement(colsV);
							
							if (schHMP.containsKey(dischool)) {
	              				((int[])schHMP.get(dischool))[0]++;
	                        }
	                        else {
	                            schHMP.put(dischool, oneRow);
	                        }
																		
							colsV = new Vector(1, 1);
							// Keeps allErrorsAllRows aligned with the row just added; only index
							// 19 is marked.
							for (int i = 0; i < numberOfErrors; i++)
								if (i == 19) {
									colsV.addElement("true");
								} else {
									colsV.addElement("false");
								}
							allErrorsAllRows.addElement(colsV);
						}
					} while (StuRS.next());
				}
			} catch (Exception e) {
				System.out.println("Error adding empty/default row.");
				e.printStackTrace();
			}
        
        }
        catch (Exception ex) {
            System.out.println("error populating the notCounted Hashtable: " + ex);
            ex.printStackTrace();
        }
        // Build the result PamsData object and return it.
        PamsData TableData = new PamsData();
        // The header order must match the order cells are added in both passes. The table is
        // returned even when every query failed.
        TableData.set_HEADER(makeHeaders());

        TableData.set_ROWS(possDisciplineErrsV);
        return TableData;
	}
	
	/**
	 * Returns 28 column names, one per cell of each audit row and in the same order.
	 */
	private static Vector makeHeaders() {
		Vector head = new Vector();
		head.addElement("dischool");
		head.addElement("name");
		head.addElement("stsidno");
		head.addElement("stdistrict");
		head.addElement("stschool");
		head.addElement("direfno");
		head.addElement("dirdate");
		head.addElement("diondate");
		head.addElement("difromdate");
		head.addElement("ditodate");
		head.addElement("disisaction");
		head.addElement("diadact1");
		head.addElement("diadact2");
		head.addElement("diadact3");
		head.addElement("diadact4");
		head.addElement("diofromdate");
		head.addElement("diotodate");
		head.addElement("diexpsystem");
		head.addElement("diexptransf");
		head.addElement("diexphdate");
		head.addElement("diexprdate");
		head.addElement("disisincident");
		head.addElement("diwtype");
		head.addElement("dibus");
		head.addElement("errCodeString");
		head.addElement("direcnum");

		head.addElement("styear");
		head.addElement("strecnum");
		return head;
	}
		
	private static boolean falls_within_dates(String date, String begin, String end) {
      // Both ends are inclusive, so a date equal to begin or end counts as inside. Because
      // dateCompare treats an empty string as equal, an empty date is always inside, and an empty
      // begin or end removes that bound.
      return dateCompare(date, begin) > -1 && dateCompare(date, end) < 1;
	}
	
	/**
	 * Returns 1, -1 or 0, like a comparator.
	 */
	private static int dateCompare(String date1, String date2) {
	  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	  // an empty date compares as equal
	  if (date1.equals("") || date2.equals("")) return 0;
	  Date one = new Date();
	  Date two = new Date();
	  // If parsing fails, the trace is printed and the comparison uses whichever Date the variable
	  // still holds: the current time set at its construction.
	  try {
		one = df.parse(date1);
		two = df.parse(date2);
	  } catch (Exception pe) {
		pe.printStackTrace();
	  }
	  if (one.after(two)) {
        return 1;
	  } else if (one.before(two)) {
		return -1;
	  }
	  return 0;
	}

	/**
	 * Joins the codes of the set flags with ", " in index order; no set flags gives "". For
	 * example, flags at indexes 0 and 19 give "01, 21".
	 */
	private static String setErrCodeString(int numberOfErrors, boolean[] errors, String[] errCodes) {
		String errCodeString = "";
		for (int i = 0; i < numberOfErrors; i++)
			if (errors[i]) {
				if (!errCodeString.equals(""))
					errCodeString = errCodeString + ", ";
				errCodeString = errCodeString + errCodes[i];
			}

		return errCodeString;
	}
	
    /**
     * Formats as MM/dd/yyyy in the default time zone; the result is the text concatenated into the
     * primary query's date comparisons.
     */
    public static String formatDate(Date tmpdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String str = sdf.format(tmpdate);

        return str;
    }
    
    /**
     * 
     * create a Date from String yyyy-MM-dd for the local
     * default Language and TimeZone. No time set.
     *
     * @param tmpdate String format of the Date
     * @return new Date created
     */    
    public static Date UnformatDate(String tmpdate) {
    	// On a parse failure, the trace is printed and this current date and time is returned
    	// instead of the input date.
    	Date newdate = new Date();
    	try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            newdate = sdf.parse(tmpdate);
    	}
    	catch (Exception pars) {
    		pars.printStackTrace();
    	}
        return newdate;
    }	

    /**
     * Returns the fixed list of 21 codes as rows of code and description, under a two-column
     * header.
     */
    private static PamsData getErrorCodesList() {
        PamsData tableData = new PamsData();
  	  System.out.println("inside getErrorCodesList()");
  		
  		// Each entry must start with its code, then a space, then the description, because the
  		// loop below splits on that first space.
  		Vector errorCodeV = new Vector(Arrays.asList(new String[] {
  				"01 Referral Date not entered", 
  				"02 ISS Begin Date not entered when ISS End Date entered",
  				"03 ISS End Date not entered when ISS Begin Date entered",
  				"04 ISS Begin Date should be before ISS End Date",
  				"05 OSS Begin Date not entered when OSS End Date entered",
  				"06 OSS End Date not entered when OSS Begin Date entered",
  				"07 OSS Begin Date should be before OSS End Date",
  				"08 Expulsion Begin (Hearing) Date not entered when Expulsion End (Return) Date entered",
  				"09 Expulsion End (Return) Date not entered when Expulsion Begin (Hearing) Date entered",
  				"10 Expulsion Begin (Hearing) Date should be before Expulsion End (Return) Date",
  				"11 OSS Begin and End Dates must be entered for Admin Code 08 with Bus Flag Y",
  				"12 OSS Begin and End Dates must be entered for Admin Code 09 with no Bus Flag",
  				"13 ISS Begin and End Dates must be entered for Admin Code 09 and/or 10 with Bus Flag Y",
  				"14 ISS Begin and End Dates must be entered for Admin Code 10 and/or 11 with no Bus Flag",
  				"15 Expulsion Begin (Hearing) and Expulsion End (Return) Date must be entered for Admin Code 15",
  				"16 Expulsion or Transfer must be Y for Admin Code 15",
  				"17 Incident Code must be entered for Admin Codes 08, 09, 10, 11, and 15",
  				"18 Weapon Type must be entered for Incident Code 13",
  				"19 Student Master record must have a leavecode of 60 on an Out-of-school Expulsion",
  				"20 Student Master record with a leavecode of 60 must have a corresponding expulsion",
  				"21 Incident outside of enrollment period"
  		}));
  		Vector errorCodeDescV = new Vector();
  		try {
  			int errorCodeVsize = errorCodeV.size();
  			for (int tnI = 0; tnI < errorCodeVsize; tnI++) {
  				String errCdDesc = errorCodeV.elementAt(tnI).toString();
  				if (errCdDesc == null)
  					errCdDesc = "";
  				errCdDesc = errCdDesc.trim();
  				if (!errCdDesc.equals("")) {
  					int slocI = -1;
  					// Splits at the first space, so "01 Referral Date not entered" gives code "01"
  					// and the rest as the description. An entry with no space yields an empty code
  					// and description but still adds a row.
  					slocI = errCdDesc.indexOf(" ", 0);
  					String errCode = "";
  					String errDesc = "";
  					if (slocI > -1) {
  						errCode = errCdDesc.substring(0, slocI);
  						errDesc = errCdDesc.substring(slocI + 1, errCdDesc.length());
  					}
  					if (errCode == null)
  						errCode = "";
  					errCode = errCode.trim();
  					if (errDesc == null)
  						errDesc = "";
  					errDesc = errDesc.trim();
  					// A description that begins with "*" loses it along with any spaces after it;
  					// none of the entries above begin that way.
  					if (errDesc.length() > 0) {
  						if (errDesc.substring(0, 1).equals("*")) {
  							errDesc = errDesc.substring(1, errDesc.length());
  							errDesc = errDesc.trim();
  						}
  					}
  					Vector tcolsV = new Vector(1, 1);
  					tcolsV.addElement(errCode);
  					tcolsV.addElement(errDesc);
  					errorCodeDescV.addElement(tcolsV);
  				}
  			}
  		} catch (Exception splitErrorCode) {
  			System.out.println("exception splitErrorCode is:  " + splitErrorCode);
  			splitErrorCode.printStackTrace();
  		}
    
  	  // The header has two columns, matching the code and description pair added for each entry.
  	  Vector head = new Vector();
  		head.addElement("code");
  		head.addElement("description");
  	  tableData.set_HEADER(head);

  	  tableData.set_ROWS(errorCodeDescV);
  	  return tableData;
  	}

}
