/*
 * Builds the data for printed student schedules and for the student list used to pick them.
 * makeCalls sends a request map to buildStuPrintData or readStudentRecordsForDisplay.
 * buildStuPrintData reads its options from the map and can split students into groups by the
 * teachers of one class period. It then queries the students of each group and turns each
 * student's schedule rows into row vectors whose element order must match headersV. The private
 * helpers load lookup maps once (resource day and period data, long course names, state codes,
 * school names, schedule types by grade), and the per-row code reads them by joined keys. Nearly
 * every step catches and prints its own exceptions, so callers get partial or empty data plus an
 * error string rather than an exception.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscReadSchedprdRecord;
import TalveLio.misc.miscReadSponsorRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Declares no fields, so each request builds its own working state inside the method it calls and
 * one instance can serve repeated calls.
 */
public class scPrintStudentSchedules {
	/**
	 * used by the program to access methods that read or modify the data
	 * @param inmap HashMap containing necessary values
	 * @param con database connection parameter
	 * @return PamsData object containing the data response
	 */
	public PamsData makeCalls(HashMap inmap, Connection con) throws Exception {
		// Passes null as the third argument, so any short-form calls made while printing receive
		// null for it.
		return makeCalls(inmap, con, null);
	}

	/**
	 * used by the program to access methods that read or modify the data
	 * @param inmap HashMap containing necessary values
	 * @param con database connection parameter
	 * @param SA Object containing session data
	 * @return PamsData object containing the data response
	 */
	public PamsData makeCalls(HashMap inmap, Connection con, secAdd SA) throws Exception {
		// Starts as an empty PamsData, so the method returns an empty object rather than null in
		// two cases: the map holds neither request key, or a failure happens before a branch
		// assigns a result.
		PamsData pd = new PamsData();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			Connection conn = con;
			// printStuSched is tested first, so a map holding both keys only builds print data.
			if (inmap.containsKey("printStuSched")) {
				pd = buildStuPrintData(inmap, dlink, SA);
			}else if (inmap.containsKey("readStuRecords")) {
				pd = readStudentRecordsForDisplay(inmap, dlink);
			}
		} catch (Exception e) {
			// The exception is printed and swallowed, and the caller receives whatever pd held at
			// that point.
			e.printStackTrace();
		}
		return (pd);
	}
	
	/**
	 * Returns a PamsData whose header names six slots. Its rows vector holds six items in the same
	 * order: a nested PamsData of print rows with headersV as its header, the error text, the
	 * short-form header list, the per-student short-form rows, a map of short-form rows keyed by
	 * student id, and the report info map. Outside single-student mode, a student is printed only
	 * when its id is in the comma-separated sidno input, so an empty sidno input prints nobody.
	 */
	public PamsData buildStuPrintData(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
		PamsData buildPD = new PamsData();
		//do the header
		Vector shortformheadersV = new Vector(1,1);
		Vector shortinfoV = new Vector(1,1);
		Vector usSchV = new Vector(1,1);
		HashMap shortformHM = new HashMap();
		try {
			//prep the headers
			Vector prtheadV = new Vector(1,1);
			// These names must stay in the same order as the six items added to rowsV at the end
			// of this method, because the name at each index describes the item at that index.
			prtheadV.addElement("mainPrintdataPD");
			prtheadV.addElement("errormsg");
			prtheadV.addElement("shortformheadersV");
			prtheadV.addElement("shortinfodataV");
			prtheadV.addElement("shortformHM");
			prtheadV.addElement("rptinfoHM");
			//set the header
			buildPD.set_HEADER((Vector) prtheadV.clone());
			prtheadV = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		HashMap rptinfoHM = new HashMap();

		// A missing key or an unparsable value leaves short-form output off, because
		// Boolean.parseBoolean returns false for anything but a case-insensitive true.
		boolean printShortFormBool = false;
		try {
			if (inHM.containsKey("printShortForm")) {
				printShortFormBool = Boolean.parseBoolean(inHM.get("printShortForm").toString());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Holds only the last message set by a lookup or by one of the catches below, so a later
		// error text replaces an earlier one.
		String errorS = "";
		// Column names for every print row. Each row built below, including those from
		// createDefaultSchedVector, adds its values in exactly this order. Later code finds
		// columns with headersV.indexOf, but the two sort comparators read positions 15 (cp) and
		// 21 (sem) directly. Inserting a name before those positions therefore shifts every row
		// builder and both comparators.
		Vector headersV = new Vector(1,1);
		// Collects the print rows of every student and group in print order. Rows are added either
		// directly in sorted order or, when more than one student fits a page, interleaved by
		// semester pairs.
		Vector prtdataV = new Vector(1,1);
		
		//setup the headers
		headersV.addElement("SCHOOLNAME");
		headersV.addElement("DISTRICT");
		headersV.addElement("SCHOOLNUMBER");
		headersV.addElement("SIDNO");
		headersV.addElement("LNAME");
		headersV.addElement("FNAME");
		headersV.addElement("MIDNAME");
		headersV.addElement("HOMEROOM");
		headersV.addElement("ADVISOR");
		headersV.addElement("COUNSELOR");
		headersV.addElement("TEAM");
		headersV.addElement("GRADE");
		headersV.addElement("LOCKERNUM");
		headersV.addElement("LOCKERCOMBO");
		headersV.addElement("MSSTATEID");
		headersV.addElement("cp");
		headersV.addElement("room");
		headersV.addElement("coursename");
		headersV.addElement("tea");
		headersV.addElement("section");
		headersV.addElement("dow");
		headersV.addElement("sem");
		headersV.addElement("abtitle");
		headersV.addElement("numsemesters");
		headersV.addElement("hasunscheduled");
		// The break column receives the alternating page-group counter (0 or 1) computed in the
		// student loop.
		headersV.addElement("break");
		headersV.addElement("term");
		// scTable is null in each row until a student with unscheduled courses is printed several
		// per page. Then every row carrying that student's printed id gets a copy of the
		// unscheduled rows in this column.
		headersV.addElement("scTable");
		headersV.addElement("SISSCHOOLNUMBER");
		headersV.addElement("SISSCHOOLNAME");
		headersV.addElement("stcode");
		headersV.addElement("STULUNCHID");

		//add shortformtable column if needed
		if (printShortFormBool) {
			// Added last, so with short-form output on every row gets one extra empty value at the
			// end before the short-form append call replaces the row.
			headersV.addElement("shortformtable");
		}

		// Template with one default value per header: empty strings, except numsemesters "02",
		// hasunscheduled "false" and scTable null. With 32 headers and short form off it holds 32
		// values. It is handed to the per-semester padding calls.
		Vector defV = new Vector(1,1);

		for (int dI=0; dI<headersV.size(); dI++) {
			if (dI != headersV.indexOf("numsemesters")) {
				if (dI != headersV.indexOf("hasunscheduled") && dI != headersV.indexOf("scTable")) {
					defV.addElement("");
				}else {
					if (dI == headersV.indexOf("scTable")) {
						defV.addElement(null);
					}else {
						defV.addElement("false");
					}
				}
			}else {
				defV.addElement("02");
			}
		}

		try {
			if (printShortFormBool) {
				// With short form on, two calls to scPrintStuRequestFormLogic.makeCalls run in
				// order. The first fetches the short-form header names, and the second merges them
				// into headersV through appendShortFormData. headersV is replaced by the returned
				// appendedVector, so rows built later must go through the same append call to line
				// up with it.
				scPrintStuRequestFormLogic prtsch = new scPrintStuRequestFormLogic();
				//create the headers for the short report
				try {
					HashMap shortHM = new HashMap();
					shortHM.put("callMethod", "getshortformheaders");
					PamsData shortheadersPD = prtsch.makeCalls(shortHM, dlink.getConnection(), SA);
					shortHM = null;
					// getRow is indexed by the position of shortformheaders in the returned
					// header. A null result is replaced with an empty vector so the clone calls
					// below and at the end of the method still have a vector to copy.
					shortformheadersV = shortheadersPD.getRow(shortheadersPD.get_HEADER().indexOf("shortformheaders"));
					shortheadersPD = null;
					if (shortformheadersV == null) {
						shortformheadersV = new Vector(1,1);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				try {
					HashMap shortHM = new HashMap();
					shortHM.put("existheadersV", (Vector) headersV.clone());
					shortHM.put("shortheadersV", (Vector) shortformheadersV.clone());
					shortHM.put("callMethod", "appendShortFormData");
					PamsData shortheadersPD = prtsch.makeCalls(shortHM, dlink.getConnection(), SA);
					shortHM = null;
					// If the append call throws, the catch skips this assignment and headersV
					// keeps the base columns.
					headersV = shortheadersPD.getRow(shortheadersPD.get_HEADER().indexOf("appendedVector"));
					shortheadersPD = null;
					if (headersV == null) {
						headersV = new Vector(1,1);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				prtsch = null;
			}

			boolean printLongNameBool = false;
			if (inHM.containsKey("printLongNameBool")) {
				printLongNameBool = Boolean.parseBoolean(inHM.get("printLongNameBool").toString());
			}

			boolean printStateidBool = false;
			if (inHM.containsKey("printStateidBool")) {
				printStateidBool = Boolean.parseBoolean(inHM.get("printStateidBool").toString());
			}

			boolean printStatecodeBool = false;
			if (inHM.containsKey("printStatecodeBool")) {
				printStatecodeBool = Boolean.parseBoolean(inHM.get("printStatecodeBool").toString());
			}

			boolean printStuLunchidBool = false;
			if (inHM.containsKey("printStuLunchidBool")) {
				printStuLunchidBool = Boolean.parseBoolean(inHM.get("printStuLunchidBool").toString());
			}

			String languagecodeS = "";
			if (inHM.containsKey("languagecode")) {
				languagecodeS = StringUtil.scrub((String) inHM.get("languagecode"));
			}

			boolean printMSCommentsBool = false;
			
			if (inHM.containsKey("printMSCommentsBool")) {
				printMSCommentsBool = Boolean.parseBoolean(inHM.get("printMSCommentsBool").toString());
			}

			boolean printAlternateSchedBool = false;
			if (inHM.containsKey("printAlternateSchedBool")) {
				printAlternateSchedBool = Boolean.parseBoolean(inHM.get("printAlternateSchedBool").toString());
			}

			// These two flags default to true, unlike the others. Either one being true clears the
			// semester list passed to the schedule query later.
			boolean printUnscheduledBool = true;
			if (inHM.containsKey("printUnscheduledBool")) {
				printUnscheduledBool = Boolean.parseBoolean(inHM.get("printUnscheduledBool").toString());
			}

			boolean printBlankSchedsBool = true;
			if (inHM.containsKey("printBlankSchedsBool")) {
				printBlankSchedsBool = Boolean.parseBoolean(inHM.get("printBlankSchedsBool").toString());
			}

			boolean printOnlyUnscheduledBool = false;
			if (inHM.containsKey("printOnlyUnscheduledBool")) {
				printOnlyUnscheduledBool = Boolean.parseBoolean(inHM.get("printOnlyUnscheduledBool").toString());
			}

			// Asking for only unscheduled students forces unscheduled rows on, because a student
			// is dropped after its schedule loop unless at least one unscheduled row was found.
			if (printOnlyUnscheduledBool) {
				printUnscheduledBool = true;
			}

			boolean printCPeriodOrderBool = false;
			if (inHM.containsKey("printCPeriodOrderBool")) {
				printCPeriodOrderBool = Boolean.parseBoolean(inHM.get("printCPeriodOrderBool").toString());
			}
			
			// When true, every student and schedule query below gains an OR branch that also
			// admits students scheduled into resource sections marked reisremote at the selected
			// schools.
			boolean showremote = false;
			if (inHM.containsKey("showremote")) {
				showremote = Boolean.parseBoolean(inHM.get("showremote").toString());
		    }

			//get the year
			String yearS = StringUtil.scrub(inHM.get("year").toString());

			//get the district
			String districtS = StringUtil.scrub(inHM.get("district").toString());

			//get the school
			String schoolS = StringUtil.scrub(inHM.get("school").toString());

			//get sidno
			String sidnoS = StringUtil.scrub(inHM.get("sidno").toString());

			//get state
			String userstateS = StringUtil.scrub(inHM.get("userstate").toString());

			//get the log file name
			String lognameS = "";

			//get the date
			String asofdateS = "";

			//get the number of students per page
			String perpageS = "1";

			//get the semesters
			String semestersS = "";

			//get the class periods
			String classpdsS = "";

			//get country
			String countryS = "";

			//get state
			String stateS = "";

			//get sturecnum
			String sturecnumS = "";
			
			// year, district, school, sidno and userstate are read with toString without a
			// containsKey check. A missing one throws a NullPointerException, which the outermost
			// catch turns into an error text starting e000001:<buildStuPrintData>2, with no print
			// rows.
			String classpdorderS = "";

			if (inHM.containsKey("sturecnum")) {
				sturecnumS = StringUtil.scrub(inHM.get("sturecnum").toString());
			}

			if (inHM.containsKey("country")) {
				countryS = StringUtil.scrub(inHM.get("country").toString());
			}

			if (inHM.containsKey("state")) {
				stateS = StringUtil.scrub(inHM.get("state").toString());
			}

			if (inHM.containsKey("stusPerPage")) {
				perpageS = StringUtil.scrub(inHM.get("stusPerPage").toString());
			}

			// An empty stusPerPage value falls back to one student per page. A non-numeric value
			// also ends as 1, through the parse catch below.
			if (perpageS.equals("")) {
				perpageS = "1";
			}

			try {
				if (inHM.containsKey("classperiods")) {
					classpdsS = inHM.get("classperiods").toString();
					classpdsS = classpdsS == null ? "":classpdsS.trim();
					// A leading comma is dropped and quotes and backticks are removed before
					// StringUtil.formatCSV. The schedule loop later tests membership with
					// classpdsS.contains("'"+cpS+"'") against a zero-padded period. The filter
					// therefore relies on formatCSV wrapping each item in single quotes, and on
					// periods being entered as two digits.
					if (!classpdsS.equals("")) {
						if (classpdsS.startsWith(",") ) {
							classpdsS = classpdsS.substring(1);
						}
						classpdsS = classpdsS.replaceAll("'","");
						classpdsS = classpdsS.replaceAll("`","");
						classpdsS = StringUtil.formatCSV(classpdsS);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (inHM.containsKey("classpdorder")) {
					classpdorderS = StringUtil.scrub(inHM.get("classpdorder").toString());
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

			// check the students per page
			int perpageI = 1;
			try {
				perpageI = Integer.parseInt(perpageS);
			}catch (Exception ppage) {
				ppage.printStackTrace();
				perpageI = 1;
			}

			// get the asof date
			Date asofdateD = null;
			if (inHM.containsKey("asofdateD")) {
				asofdateD = (Date) inHM.get("asofdateD");
			}

			// have they selected the active only checkbox
			boolean activeOnlyB = true;
			try {
				if (inHM.containsKey("activeOnlyB")) {
					// The value must be a Boolean. Any other type throws a ClassCastException, and
					// the catch restores the default of true.
					activeOnlyB = (Boolean) inHM.get("activeOnlyB");
				}
			}catch (Exception e) {
				e.printStackTrace();
				activeOnlyB = true;
			}
			
			//if they want all students but have selected an as of date, clear the date
			if (!activeOnlyB) {
				// Turning off active-only drops the as-of date, which removes every stldate and
				// stedate condition from the queries below.
				asofdateD = null;
			}
			
			//convert the date to a string
			if (asofdateD != null) {
				try {
					// The MM/dd/yyyy pattern matches the 'MM/DD/YYYY' mask passed to to_date in
					// every date condition built below.
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					asofdateS = sdf.format(asofdateD);
					if (asofdateS == null) {
						asofdateS = "";
					}
					asofdateS = asofdateS.trim();
					sdf = null;
				}catch (Exception gdate) {
					gdate.printStackTrace();
					// lognameS is always empty in this method, so this call gets an empty log
					// name.
					miscLogFile.logStackTrace(lognameS, "Print Student Schedules " + "(problem parsing the DATE value for the 'as of date')", gdate.getMessage(), gdate.getStackTrace());
					asofdateS = "";
				}
			}

			//get the semester choice
			if (inHM.containsKey("semesters")) {
				// The semester list is only trimmed, not reformatted. The schedule loop matches
				// rows with semestersS.contains(semS), a substring test, so "1,2" admits semesters
				// 1 and 2.
				semestersS = inHM.get("semesters").toString();
				semestersS = semestersS == null ? "":semestersS.trim();
			}

			//clean up the state if present
			if (!userstateS.equals("")) {
				// Only the exact value MS is used later, where it swaps the printed student id for
				// the state id. An empty userstate falls back to the state key.
				userstateS = userstateS.toUpperCase();
			}else{
				userstateS = stateS;
			}

			//clean the school list
			if (!schoolS.equals("")) {
				try {
					// Quotes and backticks are removed before StringUtil.formatCSV, because the
					// result goes into IN (...) clauses below. Both "" and "''" are treated later
					// as no school filter.
					schoolS = schoolS.replaceAll("`","");
					schoolS = schoolS.replaceAll("'","");
					schoolS = StringUtil.formatCSV(schoolS);
				}catch (Exception psch) {
					psch.printStackTrace();
				}
			}

			//setup the sidnos to process
			Vector sidnosV = new Vector(1,1);
			// sidnosV is filled only outside single-student mode. Blank tokens are dropped and
			// duplicates kept. The vector serves the membership test in the student loop and
			// decides when the one-student equality clause is used.
			if (sturecnumS.equals("")) {
				if (!sidnoS.equals("")) {
					try {
						sidnoS = sidnoS.replaceAll("`","");
						sidnoS = sidnoS.replaceAll("'","");
						StringTokenizer ptok = new StringTokenizer(sidnoS,",");
						if (ptok.countTokens() > 0) {
							while (ptok.hasMoreTokens()) {
								String sidS = StringUtil.scrub(ptok.nextToken());
								if (!sidS.equals("")) {
									sidnosV.addElement(sidS);
								}
							}
						}
					}catch (Exception psid) {
						psid.printStackTrace();
					}
				}
			}

			//store the school names
			HashMap schnamesHM = getSchNamesHM(yearS, districtS, "", dlink);
			if (schnamesHM == null) {
				schnamesHM = new HashMap();
			}

			String myteamS = "";
			String lunchidS = "";

			HashMap resoHM = new HashMap();

			PamsData resoPD = new PamsData();
			try {
				// In whole-selection mode the resource map is loaded once for all selected
				// schools; in single-student mode it is loaded per school inside the student loop.
				// Row 0 of the result holds the map at element 0 and an error text at element 1.
				if (sturecnumS.equals("")) {
					//populate the list of resource information for MSched
					resoPD = getMSchedInfo(yearS, districtS, schoolS, dlink);
					resoHM = (HashMap) (((Vector) resoPD.get_ROWS().elementAt(0)).elementAt(0));
					errorS = StringUtil.scrub((String) ((Vector) resoPD.get_ROWS().elementAt(0)).elementAt(1));
					if (resoHM == null) {
						resoHM = new HashMap();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			resoPD = null; //clear

			//get the state code information
			HashMap activestcodeHM = new HashMap();
			HashMap inactivestcodeHM = new HashMap();
			PamsData stcodePD = new PamsData();
			try {
				// Loaded only when state codes are printed. Row 0 holds the active map, the
				// inactive map and an error text, in that order.
				if (printStatecodeBool) {
					//populate the list of state code information
					stcodePD = getStateCodes(yearS, districtS, schoolS, dlink);
					activestcodeHM = (HashMap) (((Vector) stcodePD.get_ROWS().elementAt(0)).elementAt(0));
					inactivestcodeHM = (HashMap) (((Vector) stcodePD.get_ROWS().elementAt(0)).elementAt(1));
					errorS = StringUtil.scrub((String) ((Vector) stcodePD.get_ROWS().elementAt(0)).elementAt(2));
					if (activestcodeHM == null) {
						activestcodeHM = new HashMap();
					}
					if (inactivestcodeHM == null) {
						inactivestcodeHM = new HashMap();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			stcodePD = null;
			
			// sidnolistNocpS collects students who are in no teacher group for the chosen period.
			// cpprocessokB becomes true once the teacher-group query has run. sidnosbyteaHM maps
			// each teacher to a comma list of student ids, and as a TreeMap it yields teachers in
			// sorted order.
			String sidnolistNocpS = "";
			boolean cpprocessokB = false;
			TreeMap sidnosbyteaHM = new TreeMap();
			
			try {
				// Class-period order mode needs both the option and a period. It turns off
				// single-student mode. If the resource table lists teachers for that period, it
				// replaces the single pass with one pass per teacher, plus one pass for the
				// remaining students.
				if (printCPeriodOrderBool && !classpdorderS.equals("")) {
					//use sql query to get sidnolist
					//get teacher names for the selected class period
					String tealistS = "";
					sturecnumS = "";//make sure the user selected option is not set
					ResultSet teaRS = dlink.executeQuery("select distinct reteacher from resource where reyear='"+yearS+"' and redistrict='"+districtS+"' and reschool in ("+schoolS+") " + 
							"and reperiod = '"+classpdorderS+"' order by reteacher");
					if (teaRS != null) {
						teaRS.beforeFirst();
						while (teaRS.next()) {
							// Commas inside a teacher name become spaces, because the names are
							// joined into a comma list and reformatted with StringUtil.formatCSV.
							String teaS = StringUtil.scrub(teaRS.getString("reteacher"));
							teaS = teaS.replaceAll(","," ");
							if (!tealistS.equals("")) {
								tealistS += ",";
							}
							tealistS += teaS;
						}
					}
					try {
						if (teaRS != null) {
							teaRS.close();
							teaRS = null;
						}
					}catch (Exception e ) {
						e.printStackTrace();
					}
					// If no teacher is listed for the period, cpprocessokB stays false and
					// processing falls back to the normal single pass.
					if (!tealistS.isEmpty()) {
						String tealistcsvS = StringUtil.formatCSV(tealistS,false);
						//get list of student sidnos
						String selS = "select distinct sctea,scsidno,sclname,scfsname from schedprd,stu0001 where scyear='"+yearS+"' and scdistrict='"+districtS+"' ";
						// The school filter and the remote branch mirror those in the student
						// query below. With showremote, a schedule row passes when its school is
						// selected, or when its student is scheduled into a remote resource
						// section of a selected school with revocdistrict and revocschool matching
						// the resource district and school. Each remote variant closes exactly the
						// parentheses it opens, so its pieces must be changed together.
						if (!schoolS.equals("") && !schoolS.equals("''")) {
							if (showremote) {
								  selS += "AND ((scschool IN (" + schoolS + ") OR ";
								  selS += " (styear = '" + yearS+ "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, ";
								  selS += "schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + yearS + "' ";
								  selS += "AND stdistrict = scdistrict AND scdistrict=redistrict AND redistrict = '" + districtS + "' ";
								  selS += "AND revocdistrict = redistrict and stschool=scschool ";
								  selS += " AND revocschool = reschool AND revocschool IN (" + schoolS + ") ";
								  selS += "AND stsidno = scsidno AND resection = scsec ";
								  selS += "AND resection IN (SELECT DISTINCT resection ";
								  selS += "FROM resource WHERE reyear = '" + yearS + "' ";
								  selS += "AND redistrict='" + districtS + "' AND reschool IN (" + schoolS + ") ";
								  selS += "AND reisremote = true) ";
								  if (!asofdateS.equals("")) {
									  selS += "AND ((stldate IS NULL OR stldate >= to_date('" + asofdateS + "','MM/DD/YYYY')) ";
									  selS += "AND (stedate IS NULL OR stedate <= to_date('" + asofdateS + "','MM/DD/YYYY'))) ";
								  }
								  selS += ")))) ";
							} else {
								selS += " and scschool in (" + schoolS + ") ";
							}
						}else if (showremote) {
							selS += "AND ";
							selS += " (styear = '" + yearS+ "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, ";
							selS += "schedprd,resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + yearS + "' ";
							selS += "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict='" + districtS + "' ";
							selS += "AND redistrict = revocdistrict and stschool=scschool ";
							selS += " AND revocschool = reschool ";
							selS += "AND stsidno = scsidno AND resection = scsec ";
							selS += "AND resection IN (SELECT DISTINCT resection ";
							selS += "FROM resource WHERE reyear = '" + yearS + "' ";
							selS += "AND reisremote = true) ";
							if (!asofdateS.equals("")) {
								selS += "AND ((stldate IS NULL OR stldate >= to_date('" + asofdateS + "','MM/DD/YYYY')) ";
								selS += "AND (stedate IS NULL OR stedate <= to_date('" + asofdateS + "','MM/DD/YYYY'))) ";
							}
							selS += ")) ";
						}
						// Every fragment here starts with and/AND, because the base where clause
						// already holds the year and district conditions. Students are joined to
						// schedule rows on year, district, school and id.
						selS += "and sctea in ("+tealistcsvS+") and scclsprd = '"+classpdorderS+"' " + 
								"and styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno ";
						//account for the as of date
						if (!asofdateS.equals("")) {
							// Students whose leave date is on or before the as-of date are
							// excluded; a null leave date counts as still enrolled. The remote
							// subquery also checks the entry date, and it uses >= where this line
							// uses >.
							selS += " AND (stldate is null or stldate > to_date('"+asofdateS+"','MM/DD/YYYY')) ";
						}
						//if they filtered the sidno list
						if (!sidnoS.equals("")) {
							String selsidnosS = StringUtil.formatCSV(sidnoS,false);
							selS += " and scsidno in ("+selsidnosS+") ";
						}
						//add the semester section of sql
						if (!semestersS.equals("")) {
							String selSemestersS = StringUtil.formatCSV(semestersS,false);
							selS += " AND scgrdprd IN ("+selSemestersS+") ";
						}
						//add the order by to the string
						selS += "order by sctea,sclname,scfsname";
						// Rows come back ordered by teacher, then last and first name, so each
						// teacher's id list is built in name order as rows are added below.
						ResultSet stuRS = dlink.executeQuery(selS);
						String cpsidnolistS = "";
						if (stuRS != null) {
							stuRS.beforeFirst();
							Vector usedsidnosV = new Vector(1,1);
							while (stuRS.next()) {
								String teaS = StringUtil.scrub(stuRS.getString("sctea"));
								String stusidnoS = StringUtil.scrub(stuRS.getString("scsidno"));
								String stusidnolistS = "";
								// Builds each teacher's id list and one distinct list of all ids.
								// Example: rows (T1,100), (T1,101), (T2,100) give T1 -> "100,101",
								// T2 -> "100" and cpsidnolistS "100,101". Student 100 stays in
								// both teacher lists.
								if (sidnosbyteaHM.containsKey(teaS)) {
									stusidnolistS = ((String) sidnosbyteaHM.get(teaS)).trim();
								}
								if (!stusidnolistS.equals("")) {
									stusidnolistS +=",";
								}
								stusidnolistS += stusidnoS;
								sidnosbyteaHM.put(teaS, stusidnolistS);
								//check to see if the student has been already used
								if (!usedsidnosV.contains(stusidnoS)) {
									//not used so..  lets create a distinct list
									usedsidnosV.addElement(stusidnoS);
									if (!cpsidnolistS.equals("")) {
										cpsidnolistS += ",";
									}
									cpsidnolistS+=stusidnoS;
								}
							}
							usedsidnosV = null;
						}
						try {
							if (stuRS != null) {
								stuRS.close();
								stuRS = null;
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						// Set even when the query returned no rows. If both the teacher map and
						// the remaining list are empty, the group loop runs once, finds an empty
						// list and prints nothing.
						cpprocessokB = true;
						//now get the list of students that are in the students selection list that are not assigned to the selected class period/teacher
						//first deal with the scschedprd data table
						try {
							// Finds students who match the same year, district, school, date and
							// id filters but are in no teacher group. This query filters on
							// stschool, where the first one used scschool.
							selS = "select distinct scsidno,sclname,scfsname from schedprd,stu0001 where scyear='"+yearS+"' and scdistrict='"+districtS+"' ";
							if (!schoolS.equals("") && !schoolS.equals("''")) {
								if (showremote) {
									   selS += "AND ((stschool IN (" + schoolS + ") OR ";
									   selS += " (styear = '" + yearS+ "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, ";
									   selS += "schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + yearS + "' ";
									   selS += "AND stdistrict = scdistrict AND scdistrict=redistrict AND redistrict = '" + districtS + "' ";
									   selS += "AND revocdistrict = redistrict and stschool=scschool ";
									   selS += " AND revocschool = reschool AND revocschool IN (" + schoolS + ") ";
									   selS += "AND stsidno = scsidno AND resection = scsec ";
									   selS += "AND resection IN (SELECT DISTINCT resection ";
									   selS += "FROM resource WHERE reyear = '" + yearS + "' ";
									   selS += "AND redistrict='" + districtS + "' AND reschool IN (" + schoolS + ") ";
									   selS += "AND reisremote = true) ";
									   if (!asofdateS.equals("")) {
										   selS += "AND ((stldate IS NULL OR stldate >= to_date('" + asofdateS + "','MM/DD/YYYY')) ";
										   selS += "AND (stedate IS NULL OR stedate <= to_date('" + asofdateS + "','MM/DD/YYYY'))) ";
									   }
									   selS += ")))) ";
								} else {
									selS += " and stschool in (" + schoolS + ") ";
								}
							}else if (showremote) {
								selS += "AND ";
								   selS += " (styear = '" + yearS+ "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, ";
								   selS += "schedprd,resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + yearS + "' ";
								   selS += "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict='" + districtS + "' ";
								   selS += "AND redistrict = revocdistrict and stschool=scschool ";
								   selS += " AND revocschool = reschool ";
								   selS += "AND stsidno = scsidno AND resection = scsec ";
								   selS += "AND resection IN (SELECT DISTINCT resection ";
								   selS += "FROM resource WHERE reyear = '" + yearS + "' ";
								   selS += "AND reisremote = true) ";
								   if (!asofdateS.equals("")) {
									   selS += "AND ((stldate IS NULL OR stldate >= to_date('" + asofdateS + "','MM/DD/YYYY')) ";
									   selS += "AND (stedate IS NULL OR stedate <= to_date('" + asofdateS + "','MM/DD/YYYY'))) ";
								   }
								   selS += ")) ";
							}
							//continue with the rest of the where clause
							selS += "and styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno ";
							//account for the as of date
							if (!asofdateS.equals("")) {
								selS += " AND (stldate is null or stldate > to_date('"+asofdateS+"','MM/DD/YYYY')) ";
							}
							//don't get any sidnos that are already in the list...
							if (!cpsidnolistS.equals("")) {
								// Ids already placed under a teacher are excluded, so a student in
								// a teacher group never reappears in the remaining list.
								cpsidnolistS = StringUtil.formatCSV(cpsidnolistS);
								selS += "and scsidno not in ("+cpsidnolistS+") ";
							}
							//if they filtered the sidno list
							if (!sidnoS.equals("")) {
								String selsidnosS = StringUtil.formatCSV(sidnoS,false);
								selS += " and scsidno in ("+selsidnosS+") ";
							}
							//add the order by to the string
							selS += "order by sclname,scfsname";
							stuRS = dlink.executeQuery(selS);
							if (stuRS != null) {
								stuRS.beforeFirst();
								while (stuRS.next()) {
									if (!sidnolistNocpS.equals("")) {
										sidnolistNocpS += ",";
									}
									sidnolistNocpS += StringUtil.scrub(stuRS.getString("scsidno"));
								}
							}
							try {
								if (stuRS != null) {
									stuRS.close();
									stuRS = null;
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}//!classpdorderS
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
			
				/****begin handle class period order***/
				String[] cpteachersS = {};
				// Example: three teachers plus a non-empty remaining list give numloopsI 4. Passes
				// 0 to 2 use the teachers in TreeMap order, and pass 3 uses the remaining list.
				// Outside class-period mode it stays 1 and sidnolistS stays empty.
				int numloopsI = 1;  //defaults to 1 for regular processing
				// Cleared again so every group pass queries by year and district rather than by
				// record number.
				if (cpprocessokB) {
					sturecnumS = "";
				}			
				try {
					if (cpprocessokB && !sidnosbyteaHM.isEmpty()) {
						Iterator teasIT = sidnosbyteaHM.keySet().iterator();
						cpteachersS = new String[sidnosbyteaHM.size()];
						int t = -1;
						while (teasIT.hasNext()) {
							String teaS = teasIT.next().toString().trim();
							t++;
							cpteachersS[t] = teaS;
						}
						numloopsI = cpteachersS.length;
						if (numloopsI == 0) {  //just in case
							if (!sidnolistNocpS.isEmpty()) {
								numloopsI = 1;
							}
						}else {									
							//they have some not in cplists
							if (!sidnolistNocpS.isEmpty()) {
								numloopsI += 1;
							}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				
				for (int n = 0; n < numloopsI; n++) {
				
				/****end handle class period order***/

					String sidnolistS = "";
					// A pass whose id list is empty, or that throws while reading it, is skipped
					// with continue.
					try {
						if (cpprocessokB) {
							if (!sidnosbyteaHM.isEmpty()) {
								if (n < cpteachersS.length) {
									sidnolistS = (String) sidnosbyteaHM.get(cpteachersS[n].trim());
								}else {
									sidnolistS = sidnolistNocpS;
								}
							}else {
								sidnolistS = sidnolistNocpS;
							}
							if (sidnolistS.isEmpty()) {
								continue;
							}
							sidnolistS = StringUtil.formatCSV(sidnolistS,false);
						}
					}catch (Exception e) {
						e.printStackTrace();
						continue; //don't report error continue processing...
					}
					
					//build the student query
					String tselS = "select ";
					// Nulls in name, homeroom, advisor, counselor and team become empty strings,
					// and the grade is converted with to_number. The left join adds the homeroom
					// teacher's room from a resource row with period 00 and a non-blank room. A
					// student matching more than one such row comes back more than once, and the
					// psidV check below absorbs the repeats.
					tselS += "stsidno,stschool,case when stlname is null then '' else stlname end as stlname,case when stfname is null then '' else stfname end as stfname,case when stmidname is null then '' else stmidname end as stmidname,case when sthomeroom is null then '' else sthomeroom end as sthomeroom,case when stadvisor is null then '' else stadvisor end as stadvisor,case when stcounselor is null then '' else stcounselor end as stcounselor,case when stteam is null then '' else stteam end as stteam,to_number(stgrade,'00') as stgrade,stlockernum,stlockercombo,ststateid,stsisschool,reroom,stlunchid from stu0001 " +
					"left outer join resource on (reyear=styear and redistrict=stdistrict and reschool=stschool and restaffnum=sthomeroomsid and trim(reperiod)='00' and (reroom is not null and trim(reroom)<>'')) " +
					"where ";
					// Whole-selection mode binds year and district as parameters 1 and 2.
					// Single-student mode binds only the record number as parameter 1, and the
					// binding code below must follow the same branch.
					if (sturecnumS.equals("")) {
						tselS += "styear=? and stdistrict=? ";
						//if they entered a school filter
						if (!schoolS.equals("") && !schoolS.equals("''")) {
							if (showremote) {
								   tselS += "AND ((stschool IN (" + schoolS + ") OR ";
								   tselS += " (styear = '" + yearS+ "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, ";
								   tselS += "schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + yearS + "' ";
								   tselS += "AND stdistrict = scdistrict AND scdistrict=redistrict AND redistrict = '" + districtS + "' ";
								   tselS += "AND revocdistrict = redistrict and stschool=scschool ";
								   tselS += " AND revocschool = reschool AND revocschool IN (" + schoolS + ") ";
								   tselS += "AND stsidno = scsidno AND resection = scsec ";
								   tselS += "AND resection IN (SELECT DISTINCT resection ";
								   tselS += "FROM resource WHERE reyear = '" + yearS + "' ";
								   tselS += "AND redistrict='" + districtS + "' AND reschool IN (" + schoolS + ") ";
								   tselS += "AND reisremote = true) ";
								   if (!asofdateS.equals("")) {
									   tselS += "AND ((stldate IS NULL OR stldate >= to_date('" + asofdateS + "','MM/DD/YYYY')) ";
									   tselS += "AND (stedate IS NULL OR stedate <= to_date('" + asofdateS + "','MM/DD/YYYY'))) ";
								   }
								   tselS += ")))) ";
							} else {
								tselS += " and stschool in (" + schoolS + ") ";
							}
						}else if (showremote) {
							tselS += "AND ";
							tselS += " (styear = '" + yearS+ "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, ";
							tselS += "schedprd,resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + yearS + "' ";
							tselS += "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict='" + districtS + "' ";
							tselS += "AND redistrict = revocdistrict and stschool=scschool ";
							tselS += " AND revocschool = reschool ";
							tselS += "AND stsidno = scsidno AND resection = scsec ";
							tselS += "AND resection IN (SELECT DISTINCT resection ";
							tselS += "FROM resource WHERE reyear = '" + yearS + "' ";
							tselS += "AND reisremote = true) ";
							if (!asofdateS.equals("")) {
								tselS += "AND ((stldate IS NULL OR stldate >= to_date('" + asofdateS + "','MM/DD/YYYY')) ";
								tselS += "AND (stedate IS NULL OR stedate <= to_date('" + asofdateS + "','MM/DD/YYYY'))) ";
							}
							tselS += ")) ";
						}
						// A single entered id is matched with equality and takes precedence over
						// any teacher-group list, so in class-period mode every pass then selects
						// that same student.
						if (sidnosV.size() == 1) { //only one studentid present
							tselS += "and stsidno='"+sidnoS+"' ";
						}else {
							if (!sidnolistS.equals("")) {
								tselS += "and stsidno in ("+sidnolistS+") ";
							}else if (!cpprocessokB && sidnosV.size() > 1) {  //we don't want to use this data if cp order mode
								String selsidnosS = StringUtil.formatCSV(sidnoS,false);
								tselS += "and stsidno in ("+selsidnosS+") ";
							}
						}
						//account for the as of date
						if (!asofdateS.equals("")) {
							tselS += " AND (stldate is null or stldate > to_date('"+asofdateS+"','MM/DD/YYYY')) ";
						}
					}else {
						//running for just one student
						tselS += "stu0001.recnum=? ";
					}

					//set the order by sql
					String orderbyS = "";
					// Characters other than letters, digits, underscore, comma, dot and space are
					// stripped from sortorder before it is appended. In class-period mode it is
					// discarded and rows are ordered by last, first and middle name, so each group
					// prints alphabetically.
					if (inHM.containsKey("sortorder")) {
						orderbyS = inHM.get("sortorder").toString();
					}
					orderbyS = StringUtil.scrub(orderbyS);
					//keep only column names, commas and sort direction words
					orderbyS = orderbyS.replaceAll("[^A-Za-z0-9_,. ]","");
					if (cpprocessokB) { //skip this
						orderbyS = "";
					}
					if (!orderbyS.equals("")) {
						tselS += "order by "+orderbyS;
					}
					if (cpprocessokB) {
						//reset to maintain the order of times
						tselS += " order by stlname,stfname,stmidname";
					}
					// The number and order of the set calls must match the ? markers added above:
					// two strings for year and district, or one integer record number. A
					// non-numeric sturecnum throws here, and the catch after the group loop then
					// discards every row gathered so far.
					PreparedStatement myPS = dlink.prepareStatement(tselS, false);
					int ndxI = 1;
					if (sturecnumS.equals("")) {
						myPS.setString(ndxI, yearS);
						ndxI++;
						myPS.setString(ndxI, districtS);
						ndxI++;
					}else {
						//running for specific student.. lookup by the sturecnum value
						myPS.setInt(ndxI, Integer.parseInt(sturecnumS));
						ndxI++;
					}
					miscLogFile.log("", "scPrintStudentSchedules", "scPrintStudentSchedules.buildStuPrintData() myPS.sql: "+myPS.toString());
					ResultSet myRS = null;
					try {
						// A failed query leaves myRS null, and the group is skipped without
						// setting an error text.
						myRS = myPS.executeQuery();
					}catch (Exception e) {
						e.printStackTrace();
					}
					// The first() and beforeFirst() calls below need a scrollable result set. An
					// empty result skips the group.
					if (myRS != null && myRS.first()) {
						HashMap longnamesActiveHM = new HashMap();
						HashMap longnamesInActiveHM = new HashMap();
						//populate the hashmap of long course names if running by whole selection
						if (sturecnumS.equals("")) {
							if (printLongNameBool) {
								try {
									PamsData lnamesPD = getLongNamesHashMap(dlink, countryS, stateS, districtS, languagecodeS, schoolS);
									longnamesActiveHM = (HashMap) lnamesPD.get_ROWS().elementAt(0);
									longnamesInActiveHM = (HashMap) lnamesPD.get_ROWS().elementAt(1);
									lnamesPD = null;
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						ResultSet sRS = null;
						String lastschS = "";
						String numsemeS = "02";
						// psidV is created anew for each group pass. It removes repeats within a
						// pass, but a student listed under two teachers prints once in each group.
						Vector psidV = new Vector(1,1);
						boolean hasunschedBool = false;
						reMastEditorLogic rl = new reMastEditorLogic(dlink.getConnection());
						// Maps a two-digit grade to the school's schedule type. It is rebuilt
						// whenever the student's school differs from the previous student's.
						HashMap schedTypesHM = new HashMap();
						//counters
						int stucntrI = 0;
						// stucntrI counts students on the current page. grpcntrI alternates
						// between 0 and 1 each time a page fills and is written into the break
						// column. Example with 2 per page: students 1 and 2 get 0, students 3 and
						// 4 get 1, students 5 and 6 get 0 again.
						int grpcntrI = 0;
						//vars for school information
						String schaddrS = "";
						String schcityS = "";
						String schstateS = "";
						String schzipS = "";
						String schphoneS = "";
						String schoolNameS = "";
						//get the school information if creating short form
						if (printShortFormBool) {
							try {
								String readschS = schoolS.replaceAll("'","");
								miscReadSponsorRecord ms = new miscReadSponsorRecord();
								ResultSet tmpRS = ms.fetchSponsorRecord(yearS, districtS, readschS, dlink.getConnection(),"spname,sppaddress1,sppaddress2,sppcity,sppzip,sppzip4,spstate,spphone1,spphone2","");
								ms = null;
								if (tmpRS != null && tmpRS.first()) {
									//get the school name
									schoolNameS = StringUtil.scrub(tmpRS.getString("spname"));
									String addr1S = StringUtil.scrub(tmpRS.getString("sppaddress1"));
									String addr2S = StringUtil.scrub(tmpRS.getString("sppaddress2"));
									String zipS = StringUtil.scrub(tmpRS.getString("sppzip"));
									String zip4S = StringUtil.scrub(tmpRS.getString("sppzip4"));
									String phone1S = StringUtil.scrub(tmpRS.getString("spphone1"));
									String phone2S = StringUtil.scrub(tmpRS.getString("spphone2"));
									schcityS = StringUtil.scrub(tmpRS.getString("sppcity"));
									schstateS = StringUtil.scrub(tmpRS.getString("spstate"));
									//create address
									schaddrS = addr1S;
									if (!addr2S.equals("")) {
										schaddrS += " " + addr2S;
									}
									//create zip
									schzipS = zipS;
									// The four-digit extension is appended without a separator, so
									// 39201 and 1234 give 392011234.
									if (!zip4S.equals("")) {
										schzipS += zip4S;
									}
									//create schphoneS
									schphoneS = phone1S;
									if (!phone2S.equals("")) {
										//fix phone if needed
										if (phone2S.length() == 7) {
											// A seven-character second phone part gets a hyphen
											// after its third character, and is joined to the
											// first part with another hyphen: 601 and 5551234 give
											// 601-555-1234.
											try {
												phone2S = phone2S.substring(0, 3) + "-" + phone2S.substring(3);
											}catch (Exception parsephone) {
												parsephone.printStackTrace();
											}
										}
										if (!schphoneS.equals("")) {
											schphoneS += "-"+phone2S;
										}else {
											schphoneS = phone2S;
										}
									}
								}
								tmpRS = null;
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Always filled, even when short form is off. In that case citystzip holds
						// only the comma and space separators.
						rptinfoHM.put("schoolname", schoolNameS);
						rptinfoHM.put("schooladdr", schaddrS);
						rptinfoHM.put("citystzip",  schcityS + ", " + schstateS + " " + schzipS);
						rptinfoHM.put("phone",  schphoneS);
						//open the scPrintStuRequestFormLogic method
						scPrintStuRequestFormLogic prtsch = new scPrintStuRequestFormLogic();
						//create append hashmap
						HashMap appendHM = new HashMap();
						// One scPrintStuRequestFormLogic instance and one request map serve every
						// append call. existheadersV and shortheadersV are overwritten before each
						// call.
						appendHM.put("callMethod","appendShortFormData");
						//process the student records
						myRS.beforeFirst();
						// Each pass handles one student row. It filters the student, reloads
						// per-school data when the school changes, reads the student's schedule,
						// and adds that student's rows to prtdataV.
						while (myRS.next()) {
							// Reset for each student, because both values are raised by the
							// student's own schedule rows.
							numsemeS = "02";
							hasunschedBool = false;
							String stuschS = StringUtil.scrub(myRS.getString("stschool"));
							String mysidnoS = StringUtil.scrub(myRS.getString("stsidno"));
							String mylnameS = StringUtil.scrub(myRS.getString("stlname"));
							String myfnameS = StringUtil.scrub(myRS.getString("stfname"));
							String mymidnameS = StringUtil.scrub(myRS.getString("stmidname"));
							String myhomeroomS = StringUtil.scrub(myRS.getString("sthomeroom"));
							String myadvisorS = StringUtil.scrub(myRS.getString("stadvisor"));
							String mycounselorS = StringUtil.scrub(myRS.getString("stcounselor"));
							String mygdS = StringUtil.scrub(myRS.getString("stgrade"));
							String mylockernumS = StringUtil.scrub(myRS.getString("stlockernum"));
							String mylockercomboS = StringUtil.scrub(myRS.getString("stlockercombo"));
							String myMSstateidS = StringUtil.scrub(myRS.getString("ststateid"));
							String sisschoolS = StringUtil.scrub(myRS.getString("stsisschool"));
							String homeroomnumS = StringUtil.scrub(myRS.getString("reroom"));
							// The homeroom text gains the room only when both are present: H12 and
							// 104 give "H12   Room:  104".
							if (!myhomeroomS.equals("") && !homeroomnumS.equals("")) {
								myhomeroomS += "   Room:  "+homeroomnumS;
							}
							//get the short form if we are creating one
							Vector stushortV = new Vector(1,1);
							// Short-form data is fetched before the id and repeat checks below, so
							// students skipped there still add an entry to shortinfoV and
							// shortformHM. The call passes a null connection and supplies dlink
							// inside the map instead.
							if (printShortFormBool) {
								HashMap getdHM = new HashMap();
								getdHM.put("dlink", dlink);
								getdHM.put("year", yearS);
								getdHM.put("district", districtS);
								getdHM.put("school", schoolS);
								getdHM.put("sidno", mysidnoS);
								getdHM.put("schoolname", schoolNameS);
								getdHM.put("secadd", SA);
								getdHM.put("callMethod", "create_data_for_jasper");
								PamsData stushortPD = prtsch.makeCalls(getdHM, null, SA);
								getdHM = null;
								//get values for this column... overwrite short info column
								stushortV = (Vector) stushortPD.get_ROWS().elementAt(stushortPD.get_HEADER().indexOf("shortformdata"));
								Vector stushortinfoV = (Vector) stushortV.clone();
								stushortPD = null;
								//add the vector to the list
								shortinfoV.addElement((Vector) stushortinfoV.clone());
								shortformHM.put(mysidnoS, (Vector) stushortinfoV.clone());
								//clean up
								stushortinfoV = null;
							}
							// In single-student mode the selected record is processed as is.
							// Otherwise a student is printed only if its id appeared in the
							// entered id list.
							if (!sturecnumS.equals("")) {
								//process only the student selected
							}else {
								//check to see if the student is part of the sidnosV
								if (!sidnosV.contains(mysidnoS)) {
									continue; //this student is not part of the student ids to process so skip it
								}
							}
							//check if sidno is already processed - could happen if they do a scheduled request and then print all schedules
							if (psidV.contains(mysidnoS)) {
								continue;
							}
							//flag to process only once
							psidV.addElement(mysidnoS);
							myteamS = StringUtil.scrub(myRS.getString("stteam"));
							lunchidS = StringUtil.scrub(myRS.getString("stlunchid"));
							//pad the grade with 0's if needed
							try {
								// One-digit grades are zero-padded so 9 becomes 09, the form used
								// for schedTypesHM keys.
								if (!mygdS.equals("") && mygdS.length() < 2) {
									mygdS = "0" + mygdS;
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
							//bump the counter
							stucntrI++;
							//reset if needed
							if (stucntrI > perpageI) {
								stucntrI = 1; //reset to the first one
								grpcntrI++;
								if (grpcntrI > 1) {
									grpcntrI = 0;
								}
							}
							//fetch the school data when the school changes
							if (!lastschS.equals(stuschS)) {
								// A school change always reloads the schedule types. In
								// single-student mode only, it also reloads state codes, resource
								// data and long names. State codes use the selected school list,
								// while resource data and long names use the student's school.
								try {
									//only do this if we are running for a single student
									if (!sturecnumS.equals("")) {
										//get state code hashmap
										stcodePD = new PamsData();
										try {
											if (printStatecodeBool) {
												//populate the list of state code information
												stcodePD = getStateCodes(yearS, districtS, schoolS, dlink);
												activestcodeHM = (HashMap) (((Vector) stcodePD.get_ROWS().elementAt(0)).elementAt(0));
												inactivestcodeHM = (HashMap) (((Vector) stcodePD.get_ROWS().elementAt(0)).elementAt(1));
												errorS = StringUtil.scrub((String) ((Vector) stcodePD.get_ROWS().elementAt(0)).elementAt(2));
												if (activestcodeHM == null) {
													activestcodeHM = new HashMap();
												}
												if (inactivestcodeHM == null) {
													inactivestcodeHM = new HashMap();
												}
											}
										}catch (Exception e) {
											e.printStackTrace();
										}
										stcodePD = null;
										resoPD = new PamsData();
										try {
											//populate the list of resource information for MSched
											resoPD = getMSchedInfo(yearS, districtS, stuschS, dlink);
											resoHM = (HashMap) (((Vector) resoPD.get_ROWS().elementAt(0)).elementAt(0));
											errorS = StringUtil.scrub((String) ((Vector) resoPD.get_ROWS().elementAt(0)).elementAt(1));
											if (resoHM == null) {
												resoHM = new HashMap();
											}
										}catch (Exception e) {
											e.printStackTrace();
										}
										resoPD = null; //clear
										//populate the hashmap of long course names for the single student's school
										if (printLongNameBool) {
											try {
												PamsData lnamesPD = getLongNamesHashMap(dlink, countryS, stateS, districtS, languagecodeS, stuschS);
												longnamesActiveHM = (HashMap) lnamesPD.get_ROWS().elementAt(0);
												longnamesInActiveHM = (HashMap) lnamesPD.get_ROWS().elementAt(1);
												lnamesPD = null;
											}catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
									//get the school schedule types
									schedTypesHM = new HashMap();
									// Each returned row is a vector of [type, low grade, high
									// grade] vectors, and every grade in the inclusive range maps
									// to that type. Example: type 4 with grades 9 to 12 adds keys
									// 09, 10, 11 and 12. A range that fails to parse is skipped.
									PamsData schedPD = rl.getScheduleTypesForSchool(districtS, stuschS, yearS, dlink);
									Vector schedtypesV = new Vector(1,1);
									if (schedPD != null) {
										schedtypesV = schedPD.get_ROWS();
										for (int tI=0; tI<schedtypesV.size(); tI++) {
											Vector tmpV = (Vector) schedtypesV.elementAt(tI);
											for (int t2I=0; t2I<tmpV.size(); t2I++) {
												Vector tmp2V = (Vector) tmpV.elementAt(t2I);
												//get the schedule type
												String typeS = StringUtil.scrub(tmp2V.elementAt(0).toString());
												String lowgdS = StringUtil.scrub(tmp2V.elementAt(1).toString());
												String highgdS = StringUtil.scrub(tmp2V.elementAt(2).toString());
												//add the schedule type to the list of types
												try {
													int lowI = Integer.parseInt(lowgdS);
													int highI = Integer.parseInt(highgdS);
													for  (int gI=lowI; gI<=highI; gI++) {
														String tgdS = String.valueOf(gI);
														tgdS = tgdS.trim();
														if (tgdS.length() < 2) {
															tgdS= "0" + tgdS;
														}
														schedTypesHM.put(tgdS, typeS);
													}
												}catch (Exception sethm) {
													sethm.printStackTrace();
												}
											}
										}
									}
									schedPD = null;
									schedtypesV = null;
								}catch (Exception getscheds) {
									getscheds.printStackTrace();
								}
							}
							//get the student schedule data for the students
							try {
								String selsemesterS = semestersS;
								// With the defaults, the unscheduled and blank-schedule flags are
								// both true. The query then normally reads all semesters, and the
								// loop below applies semestersS itself. The semester list reaches
								// the query only when all three flags are false.
								if (printOnlyUnscheduledBool || printUnscheduledBool || printBlankSchedsBool) {
									selsemesterS = ""; //they have entered a print unscheduled or blank schedules
								}
								if (printAlternateSchedBool) {
									// The alternate option reads altschedprd with the same columns
									// and order as the regular schedule read.
									sRS = getAltStuSchedules(districtS, stuschS, mysidnoS, yearS, dlink, selsemesterS);
								}else {
									sRS = getStuSchedules(districtS, stuschS, mysidnoS, yearS, dlink, selsemesterS);
								}
							}catch (Exception getscheds) {
								getscheds.printStackTrace();
							}
							// Recorded even when the read failed, so the per-school data is not
							// reloaded for the next student of the same school.
							lastschS = stuschS;

							//get the school name from the hashmap
							String spnameS = "";
							String sisschnameS = "";
							String statecodeS = "";
							try {
								// The lookup key is districtS and stuschS joined as they stand. A
								// key that is not found leaves the school name empty.
								if (schnamesHM.containsKey(districtS + stuschS)) {
									spnameS = StringUtil.scrub((String) schnamesHM.get(districtS + stuschS));
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
							//get the sis school name
							try {
								if (schnamesHM.containsKey(districtS + sisschoolS)) {
									sisschnameS = StringUtil.scrub((String) schnamesHM.get(districtS + sisschoolS));
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
							//process student schedule using last sRS
							Vector laststuV = new Vector(1,1);
							String prtsidnoS = mysidnoS;
							// When the state is MS, the state id replaces the student id in the
							// SIDNO column. That is also the id the scTable matching compares
							// against.
							if (userstateS.equals("MS")) {
								prtsidnoS = myMSstateidS;
							}
							// A student with at least one schedule row goes through the do-while
							// below. A student with none goes to the blank-schedule branch at the
							// end.
							if (sRS != null && sRS.first()) {
								com.belbetec.PamsDataTypes.Types.scMastSchedRecord smsr = null;
								boolean processedStuBool = false;
								boolean stuHasSchedBool = false;

								//keep track of the maximum class period used by semester - so we don't end up with a blank space in the printout spot
								HashMap semMaxpdHM = new HashMap();  //use to make sure we don't get a blank space in the print - either before or after a period....
								// Filled only when more than one student fits a page. semMaxpdHM
								// keeps the highest period per semester, and sempdsCntHM counts
								// rows per semester-plus-period key. Example: semester 1 rows at
								// periods 01, 02, 02 give 1 -> 2 and counts 101 -> 1, 102 -> 2.
								HashMap sempdsCntHM = new HashMap();  //use to make sure we don't get a blank space in the print (if they are printing 2 schedules per page report) 
								// The highest semester number among printed scheduled rows.
								// Unscheduled rows do not raise it.
								int maxsemI = 0;
								boolean stuHashUnschedB = false;
								do {
									String stusidnoS = StringUtil.scrub(sRS.getString("scsidno"));
									stuHasSchedBool = true;
									String secS = StringUtil.scrub(sRS.getString("scsec"));
									String courseS = StringUtil.scrub(sRS.getString("sccor"));
									String crsgradeS = StringUtil.scrub(sRS.getString("scgrade"));
									String semS = StringUtil.scrub(sRS.getString("scgrdprd"));
									//pad grade as needed
									if (!crsgradeS.equals("") && crsgradeS.length() < 2) {
										// Course grades are zero-padded so they match the
										// two-digit grades in the long-name and state-code keys.
										crsgradeS = "0" + crsgradeS;
									}
									// Any row in semester 3 or 4 marks the student as
									// four-semester, even if that row is later filtered out.
									if (semS.equals("3") || semS.equals("4")) {
										numsemeS = "04";
									}
									//they have a schedule line
									if (!secS.equals("")) {
										//only handle the semesters we really want to process
										if (semestersS.equals("") || (semestersS.contains(semS))) {
											// Long names are tried in this order: active for the
											// student's school, active under school 700, inactive
											// for the student's school, inactive under 700. Keys
											// join school, two-digit grade and course, for example
											// 012 + 09 + ENG1. With no match, the course number is
											// printed.
											String longnameS = courseS;
											if (printLongNameBool) {
												try {
													if (longnamesActiveHM.containsKey(stuschS + crsgradeS + courseS)) {
														longnameS = StringUtil.scrub((String) longnamesActiveHM.get(stuschS + crsgradeS + courseS));
													}else if (longnamesActiveHM.containsKey("700" + crsgradeS + courseS)) {
														longnameS = StringUtil.scrub((String) longnamesActiveHM.get("700" + crsgradeS + courseS));
													}else if (longnamesInActiveHM.containsKey(stuschS + crsgradeS + courseS)) {
														longnameS = StringUtil.scrub((String) longnamesInActiveHM.get(stuschS + crsgradeS + courseS));
													}else if (longnamesInActiveHM.containsKey("700" + crsgradeS + courseS)) {
														longnameS = StringUtil.scrub((String) longnamesInActiveHM.get("700" + crsgradeS + courseS));
													}
												}catch (Exception e){
													e.printStackTrace();
												}
											}
											//set the statecode if we are printing it
											if (printStatecodeBool) {
												statecodeS = getStateCodeFromHM(activestcodeHM, inactivestcodeHM, districtS, stuschS, courseS, crsgradeS);
											}
											//flag we processed something
											processedStuBool = true;
											String cpS = StringUtil.scrub(sRS.getString("scclsprd"));
											// A row whose zero-padded period is not in the entered
											// list is skipped. Inside a do-while, continue jumps
											// to the sRS.next() condition, so processing moves to
											// the next schedule row.
											if (!classpdsS.equals("")) { //they have entered a class period filter
												if (!cpS.equals("") && cpS.length() < 2) {
													cpS = "0"+cpS;
												}
												if (!classpdsS.contains("'"+cpS+"'")) {
													//not present in the class period list so remove them
													continue;
												}
											}
											//set the room
											String roomS = StringUtil.scrub(sRS.getString("scclsrm"));
											//set the teacher
											String teaS = StringUtil.scrub(sRS.getString("sctea"));
											String dowS = "";
											String abtitleS = "";

											// With comments requested, the dow column shows the
											// resource comments and abtitle stays empty. Otherwise
											// the day letters and title come from getDowInfo, and
											// the day letters default to MTWRF when no day is
											// flagged.
											if (printMSCommentsBool) {
												try {
													dowS = StringUtil.scrub(getMSComments(resoHM, districtS, stuschS, secS));
												}catch (Exception e) {
													e.printStackTrace();
												}
											}else {
												try {
													//get dow
													Vector dowV = getDowInfo(resoHM, districtS, stuschS, secS);
													//assign dow and abtitle
													if (dowV == null) {
														dowV = new Vector(1,1);
													}
													if (dowV.size() == 2) {
														dowS = StringUtil.scrub(dowV.elementAt(0).toString());
														abtitleS = StringUtil.scrub(dowV.elementAt(1).toString());
													}
													dowV = null;
												}catch (Exception getdow) {
													getdow.printStackTrace();
												}
												//default to full week if none present
												if (dowS.equals("")) {
													dowS = "MTWRF";
												}
											}
											//adjust the class period for any specified 'number of periods' for MSched entry
											String numpdS = StringUtil.scrub(getNumberClassPeriods(districtS, stuschS, secS, resoHM));
											int numpdsI = 1;
											if (!numpdS.equals("")) {
												try {
													numpdsI = Integer.parseInt(numpdS);
												}catch (Exception pds) {
													pds.printStackTrace();
												}
											}
											if (numpdsI < 1) {
												numpdsI = 1;
											}

											for (int pI=0; pI<numpdsI; pI++) {
												//adjust the class period if it is > 1
												if (pI > 0) {
													if (!cpS.equals("")) {
														try {
															int cpI = Integer.parseInt(cpS);
															cpI++;
															cpS = String.valueOf(cpI);
															cpS = cpS.trim();
														}catch (Exception getncp) {
															getncp.printStackTrace();
														}
													}
												}
												//add the class period to the list
												if (!cpS.equals("")) {
													if (cpS.length() < 2) {
														cpS = "0" + cpS;
													}
													//check to see if we need to set the maximum class period for the semester
													if (perpageI > 1) {
														try {
															//get the current maximum semester period for the specific semester
															int semMaxpdI = 0;
															if (semMaxpdHM.containsKey(semS)) {
																semMaxpdI = Integer.parseInt(semMaxpdHM.get(semS).toString());
															}
															//see if we need to update the maximum class period for this semester
															if (Integer.parseInt(cpS) > semMaxpdI) {
																semMaxpdI = Integer.parseInt(cpS);
															}
															//update the max number of class periods for the specific semester
															semMaxpdHM.put(semS, semMaxpdI);
															//keep track of the number of class periods per semester per semester
															if (sempdsCntHM.containsKey(semS+cpS)) {
																sempdsCntHM.put(semS+cpS, (Integer.parseInt(sempdsCntHM.get(semS+cpS).toString()) + 1));
															}else {
																sempdsCntHM.put(semS+cpS, 1);
															}
														}catch (Exception smaxpd) {
															smaxpd.printStackTrace();
														}
													}
												}
												//make sure we only print the course number if we don't have a long course name
												if (longnameS.equals("")) {
													longnameS = courseS;
												}
												// Values are added in headersV order. numsemesters,
												// hasunscheduled and term start with initial values
												// that are overwritten for every row after sorting.
												Vector cV = new Vector(1,1);
												cV.addElement(spnameS);
												cV.addElement(districtS);
												cV.addElement(stuschS);
												cV.addElement(prtsidnoS);
												cV.addElement(mylnameS);
												cV.addElement(myfnameS);
												cV.addElement(mymidnameS);
												cV.addElement(myhomeroomS);
												cV.addElement(myadvisorS);
												cV.addElement(mycounselorS);
												cV.addElement(myteamS);
												cV.addElement(mygdS);
												cV.addElement(mylockernumS);
												cV.addElement(mylockercomboS);
												cV.addElement(myMSstateidS);
												cV.addElement(cpS);
												cV.addElement(roomS);
												cV.addElement(longnameS);
												cV.addElement(teaS);
												cV.addElement(secS);
												cV.addElement(dowS);
												cV.addElement(semS);
												cV.addElement(abtitleS);
												cV.addElement("02"); //assume 2 semesters - update later on to 4 if needed
												cV.addElement("false"); //assume no unscheduled class
												// The current page-group counter goes into the break
												// column.
												cV.addElement(String.valueOf(grpcntrI));
												cV.addElement("");  //set in sem processing section of this method
												cV.addElement(null); //placeholder for scTable value
												cV.addElement(sisschoolS); //SISSCHOOLNUMBER
												cV.addElement(sisschnameS); //SISSCHOOLNAME
												cV.addElement(statecodeS);  //state code
												cV.addElement(lunchidS); //STULUNCHID
												// The extra empty value fills the shortformtable
												// column. The row is then replaced by the appended
												// vector from the short-form logic, so it lines up
												// with the merged headersV.
												if (printShortFormBool) {
													cV.addElement(""); //add shortformtable to vector
													appendHM.put("existheadersV", (Vector) cV.clone());
													appendHM.put("shortheadersV", (Vector) stushortV.clone());
													PamsData appendPD = prtsch.makeCalls(appendHM, dlink.getConnection(), SA);
													cV = appendPD.getRow(appendPD.get_HEADER().indexOf("appendedVector"));
													appendPD = null;
												}
												laststuV.addElement((Vector) cV.clone());
												cV = null;

												try {
													// maxsemI decides how many empty semester lines are
													// added after the loop. A non-numeric semester is
													// ignored.
													if (Integer.parseInt(semS) > maxsemI) {
														maxsemI = Integer.parseInt(semS);
													}
												}catch (Exception msem) {
													msem.printStackTrace();
												}
											}
										}
									}else {
										//they have an unscheduled class
										String longnameS = courseS;
										//handle any long names...
										try {
											// Unscheduled rows try long names even when long-name
											// printing is off. The maps are only filled when long
											// names are requested, so otherwise the course number
											// is kept.
											if (longnamesActiveHM.containsKey(stuschS + crsgradeS + courseS)) {
												longnameS = StringUtil.scrub((String) longnamesActiveHM.get(stuschS + crsgradeS + courseS));
											}else if (longnamesActiveHM.containsKey("700" + crsgradeS + courseS)) {
												longnameS = StringUtil.scrub((String) longnamesActiveHM.get("700" + crsgradeS + courseS));
											}else if (longnamesInActiveHM.containsKey(stuschS + crsgradeS + courseS)) {
												longnameS = StringUtil.scrub((String) longnamesInActiveHM.get(stuschS + crsgradeS + courseS));
											}else if (longnamesInActiveHM.containsKey("700" + crsgradeS + courseS)) {
												longnameS = StringUtil.scrub((String) longnamesInActiveHM.get("700"+ crsgradeS + courseS));
											}
										}catch (Exception e){
											e.printStackTrace();
										}
										//make sure we only print the course number if we don't have a long name
										if (longnameS.equals("")) {
											longnameS = courseS;
										}
										// An unscheduled row has empty period, room, teacher,
										// section and day values, and semester 99. It bypasses the
										// semester and class-period filters applied to scheduled
										// rows.
										Vector cV = new Vector(1,1);
										cV.addElement(spnameS);
										cV.addElement(districtS);
										cV.addElement(stuschS);
										cV.addElement(prtsidnoS);
										cV.addElement(mylnameS);
										cV.addElement(myfnameS);
										cV.addElement(mymidnameS);
										cV.addElement(myhomeroomS);
										cV.addElement(myadvisorS);
										cV.addElement(mycounselorS);
										cV.addElement(myteamS);
										cV.addElement(mygdS);
										cV.addElement(mylockernumS);
										cV.addElement(mylockercomboS);
										cV.addElement(myMSstateidS);
										cV.addElement("");
										cV.addElement("");
										cV.addElement(longnameS);
										cV.addElement("");
										cV.addElement("");
										cV.addElement("");
										cV.addElement("99"); //assume no assigned semester
										cV.addElement("");
										cV.addElement("02"); //assume 2 semesters - update later on to 4 if needed
										cV.addElement("true"); //flag that it is unscheduled
										cV.addElement(String.valueOf(grpcntrI));
										cV.addElement(""); //set in sem processing section of this method
										cV.addElement(null); //placeholder for scTable value
										cV.addElement(sisschoolS); //SISSCHOOLNUMBER
										cV.addElement(sisschnameS); //SISSCHOOLNAME
										cV.addElement(statecodeS);  //state code
										cV.addElement(lunchidS);  //STULUNCHID
										if (printShortFormBool) {
											cV.addElement(""); //add shortformtable to vector
											appendHM.put("existheadersV", (Vector) cV.clone());
											appendHM.put("shortheadersV", (Vector) stushortV.clone());
											PamsData appendPD = prtsch.makeCalls(appendHM, dlink.getConnection(), SA);
											cV = appendPD.getRow(appendPD.get_HEADER().indexOf("appendedVector"));
											appendPD = null;
										}
										laststuV.addElement((Vector) cV.clone());
										cV = null;
										// hasunschedBool later marks every row of this student as
										// having unscheduled courses. stuHashUnschedB decides
										// whether an only-unscheduled run keeps the student.
										hasunschedBool = true;
										stuHashUnschedB = true;
									}
								} while (sRS.next());
								//skip printing this schedule
								if (!stuHashUnschedB && printOnlyUnscheduledBool) {
									//this student does not have any unscheduled classes - skip them
									continue;
								}
								//handle any empty semester lines for this individual
								try {
									// Adds empty lines for semesters above the highest one used,
									// only when no semester filter was given. The count comes from
									// the grade's schedule type, falling back to numsemeS.
									// Example: maxsemI 1 with 04 adds rows for semesters 2, 3 and
									// 4.
									String schnumsemeS = numsemeS;
									try {
										schnumsemeS = getNumberSemesters(schedTypesHM, mygdS);
									}catch (Exception gseme) {
										gseme.printStackTrace();
									}
									if (schnumsemeS == null) {
										schnumsemeS = "";
									}
									schnumsemeS = schnumsemeS.trim();
									if (schnumsemeS.equals("")) {
										schnumsemeS = numsemeS;
									}
									//add in any empty semester lines if needed
									if (semestersS.equals("")) {
										//they didn't specify any semesters so we need to make sure we account for any numsemeS entries
										if (maxsemI < Integer.parseInt(schnumsemeS)) {
											//they have some unassigned entries
											for (int s=(maxsemI+1); s<=Integer.parseInt(schnumsemeS); s++) {
												Vector cV = createDefaultSchedVector(numsemeS, spnameS, districtS, stuschS, prtsidnoS, mylnameS, myfnameS, mymidnameS, myhomeroomS, myadvisorS, mycounselorS, myteamS, mygdS, mylockernumS, mylockercomboS, myMSstateidS, grpcntrI, String.valueOf(s), hasunschedBool, "", sisschoolS, sisschnameS, statecodeS, lunchidS);
												if (printShortFormBool) {
													appendHM.put("existheadersV", (Vector) cV.clone());
													appendHM.put("shortheadersV", (Vector) stushortV.clone());
													PamsData appendPD = prtsch.makeCalls(appendHM, dlink.getConnection(), SA);
													cV = appendPD.getRow(appendPD.get_HEADER().indexOf("appendedVector"));
													appendPD = null;
												}
												laststuV.addElement((Vector) cV.clone());
												cV = null;
											}
										}
									}
								}catch (Exception frows) {
									frows.printStackTrace();
								}
								//add this stuV info to the prtdataV
								//if they are running only students with schedules:
								if (stuHasSchedBool) {
									// Two sorts run in sequence, first by period and then by
									// semester. Collections.sort is stable, so rows end up ordered
									// by semester, with period order kept inside each semester.
									// Both comparators compare strings, so 99 sorts after 1 to 4
									// and an empty period sorts first.
									try {
										//sort the vector by class period
										Collections.sort(laststuV, new Comparator() {
											public int compare(Object o1, Object o2){
												Vector v1 = (Vector) o1;
												Vector v2 = (Vector) o2;
												String val1S = v1.elementAt(15).toString();
												String val2S = v2.elementAt(15).toString();
												if (val1S == null) {
													val1S = "";
												}
												val1S = val1S.trim();
												if (val2S == null) {
													val2S = "";
												}
												val2S = val2S.trim();
												return val1S.compareTo(val2S);
											}
										});
									}catch (Exception sortv) {
										sortv.printStackTrace();
									}
									//sort the vector by semester
									try {
										Collections.sort(laststuV, new Comparator() {
											public int compare(Object o1, Object o2){
												Vector v1 = (Vector) o1;
												Vector v2 = (Vector) o2;
												String val1S = v1.elementAt(21).toString();
												String val2S = v2.elementAt(21).toString();
												if (val1S == null) {
													val1S = "";
												}
												val1S = val1S.trim();
												if (val2S == null) {
													val2S = "";
												}
												val2S = val2S.trim();
												return val1S.compareTo(val2S);
											}
										});
									}catch (Exception sortv) {
										sortv.printStackTrace();
									}

									//we have to run through the data one more time to set the numsemester value based on its underlying schedule type
									try {
										// Only 02 is reconsidered, so a student already marked 04
										// by its own rows stays 04. A grade whose schedule type is
										// 4 or 8 also yields 04.
										if (numsemeS.equals("02")) {
											//we can set it to another value if needed
											numsemeS = getNumberSemesters(schedTypesHM, mygdS);
										}
										//run the rows and set the 'unscheduled' student values
										for (int lI=0; lI<laststuV.size(); lI++) {
											// Columns are found by name in headersV, so these
											// updates still land on the right elements after
											// short-form columns are appended.
											Vector tV = (Vector) laststuV.elementAt(lI);
											//handle semester value
											String tsemS = tV.elementAt(headersV.indexOf("sem")).toString();
											if (tsemS == null) {
												tsemS = "";
											}
											tsemS = tsemS.trim();
											// getTerm gives 1 or 2 from the semester and semester
											// count, or an empty term for unscheduled rows.
											// numsemesters and hasunscheduled are then set from
											// the student-level values, so every row of a student
											// with any unscheduled course reads true.
											String termS = getTerm(numsemeS, tsemS);
											//udpate the proper element with the term value
											tV.setElementAt(termS, headersV.indexOf("term"));
											//set the numsemesters
											tV.setElementAt(numsemeS, headersV.indexOf("numsemesters"));
											if (hasunschedBool) {
												tV.setElementAt("true", headersV.indexOf("hasunscheduled"));
											}else {
												tV.setElementAt("false", headersV.indexOf("hasunscheduled"));
											}
											//set the element we just processed
											laststuV.setElementAt((Vector) tV.clone(), lI);
											tV = null;
											
											//check if we need to add the data to the prtdataV - if they are only printing one schedule per page
											if (perpageI < 2) {
												// With one student per page, rows go to prtdataV
												// here in sorted order, and the same row objects
												// stay in laststuV.
												prtdataV.addElement((Vector) laststuV.elementAt(lI));
											}
										}
									}catch (Exception psem) {
										psem.printStackTrace();
									}

									//check to see if we need to handle printing two schedules per page - reformat the laststuV
									//then add laststuV to the prtdataV
									if (perpageI > 1) {
										// With several students per page, the rows are split by
										// semester. Rows with an empty or 99 semester go to
										// unschedV, and any other semester value is left out of
										// the output.
										Vector sem1V = new Vector(1,1);
										Vector sem2V = new Vector(1,1);
										Vector sem3V = new Vector(1,1);
										Vector sem4V = new Vector(1,1);
										Vector unschedV = new Vector(1,1);

										try {
											int semcolI = headersV.indexOf("sem");
											int cpcolI = headersV.indexOf("cp");
											for (int lI=0; lI<laststuV.size(); lI++) {
												Vector tV = (Vector) laststuV.elementAt(lI);
												String semS = StringUtil.scrub(tV.elementAt(semcolI).toString());
												if (semS.equals("1")) {
													sem1V.addElement((Vector) tV.clone());
												}else if (semS.equals("2")) {
													sem2V.addElement((Vector) tV.clone());
												}else if (semS.equals("3")) {
													sem3V.addElement((Vector) tV.clone());
												}else if (semS.equals("4")) {
													sem4V.addElement((Vector) tV.clone());
												}else if (semS == null || semS.equals("") || semS.equals("99")) {
													unschedV.addElement((Vector) tV.clone());
												}
												tV = null;
											}

											//add in any empty class periods here
											try {
												int semMaxS1pdI = 0;
												int semMaxS2pdI = 0;
												int semMaxS3pdI = 0;
												int semMaxS4pdI = 0;

												if (semMaxpdHM.containsKey("1")) {
													semMaxS1pdI = Integer.parseInt(semMaxpdHM.get("1").toString());
												}

												if (semMaxpdHM.containsKey("2")) {
													semMaxS2pdI = Integer.parseInt(semMaxpdHM.get("2").toString());
												}

												if (semMaxpdHM.containsKey("3")) {
													semMaxS3pdI = Integer.parseInt(semMaxpdHM.get("3").toString());
												}

												if (semMaxpdHM.containsKey("4")) {
													semMaxS4pdI = Integer.parseInt(semMaxpdHM.get("4").toString());
												}

												// Semesters 1 and 2, and semesters 3 and 4, are
												// padded with default rows to equal length. Example:
												// five semester 1 rows and three semester 2 rows add
												// two empty semester 2 rows. Each pair is then
												// interleaved as 1,2,1,2,... and 3,4,3,4,... in
												// prtdataV.
												Vector tsem1V = new Vector(1,1);
												Vector tsem2V = new Vector(1,1);
												Vector tsem3V = new Vector(1,1);
												Vector tsem4V = new Vector(1,1);

												//setup the temp vector for semester 1 calc
												tsem1V = fixClassPeriodList("1", "2", sempdsCntHM, headersV, numsemeS, spnameS, districtS, stuschS, prtsidnoS, mylnameS, myfnameS, mymidnameS, myhomeroomS, myadvisorS, mycounselorS, myteamS, mygdS, mylockernumS, mylockercomboS, myMSstateidS, grpcntrI, "1", hasunschedBool, sem1V, sem2V, defV, sisschoolS, sisschnameS, statecodeS, lunchidS);

												//setup the temp vector for semester 2 calc
												tsem2V = fixClassPeriodList("1", "2", sempdsCntHM, headersV, numsemeS, spnameS, districtS, stuschS, prtsidnoS, mylnameS, myfnameS, mymidnameS, myhomeroomS, myadvisorS, mycounselorS, myteamS, mygdS, mylockernumS, mylockercomboS, myMSstateidS, grpcntrI, "2", hasunschedBool, sem2V, sem1V, defV, sisschoolS, sisschnameS, statecodeS, lunchidS);

												//setup the temp vector for semester 3 calc
												tsem3V = fixClassPeriodList("3", "4", sempdsCntHM, headersV, numsemeS, spnameS, districtS, stuschS, prtsidnoS, mylnameS, myfnameS, mymidnameS, myhomeroomS, myadvisorS, mycounselorS, myteamS, mygdS, mylockernumS, mylockercomboS, myMSstateidS, grpcntrI, "3", hasunschedBool, sem3V, sem4V, defV, sisschoolS, sisschnameS, statecodeS, lunchidS);

												//setup the temp vector for semester 4 calc
												tsem4V = fixClassPeriodList("3", "4", sempdsCntHM, headersV, numsemeS, spnameS, districtS, stuschS, prtsidnoS, mylnameS, myfnameS, mymidnameS, myhomeroomS, myadvisorS, mycounselorS, myteamS, mygdS, mylockernumS, mylockercomboS, myMSstateidS, grpcntrI, "4", hasunschedBool, sem4V, sem3V, defV, sisschoolS, sisschnameS, statecodeS, lunchidS); 

												//reset the vectors...
												sem1V = (Vector) tsem1V.clone();
												sem2V = (Vector) tsem2V.clone();
												sem3V = (Vector) tsem3V.clone();
												sem4V = (Vector) tsem4V.clone();

												//cleanup
												tsem1V = null;
												tsem2V = null;
												tsem3V = null;
												tsem4V = null;

												int max2semsizeI = sem1V.size();
												int max4semsizeI = sem3V.size();

												if (sem2V.size() > max2semsizeI) {
													max2semsizeI = sem2V.size();
												}
												if (sem4V.size() > max4semsizeI) {
													max4semsizeI = sem4V.size();
												}

												//now add all the data to the prtdataV
												try {
													// Indexing both lists by sem1V.size() works only
													// because the padding made each pair equal in
													// length.
													for (int s2I=0; s2I<sem1V.size(); s2I++) {
														prtdataV.addElement((Vector) sem1V.elementAt(s2I));
														prtdataV.addElement((Vector) sem2V.elementAt(s2I));
													}
												}catch (Exception fix12) {
													fix12.printStackTrace();
												}
												try {
													for (int s4I=0; s4I<sem3V.size(); s4I++) {
														prtdataV.addElement((Vector) sem3V.elementAt(s4I));
														prtdataV.addElement((Vector) sem4V.elementAt(s4I));
													}
												}catch (Exception fix34) {
													fix34.printStackTrace();
												}
												//add any unscheduled
												for (int uI=0; uI < unschedV.size(); uI++) {
													// Unscheduled rows follow both semester pairs.
													prtdataV.addElement((Vector) unschedV.elementAt(uI));
												}
												try {
													//check if we need to add a 'scTable' vector of 'unscheduled' classes
													if (unschedV.size() > 0) {
														int sidnocolI = headersV.indexOf("SIDNO");
														int scTablecolI = headersV.indexOf("scTable");
														//get the students records we just added in prtdataV
														for (int sI=0; sI<prtdataV.size(); sI++) {
															try {
																Vector schedV = (Vector) prtdataV.elementAt(sI);
																if (schedV == null) {
																	schedV = new Vector(1,1);
																}
																// A row whose SIDNO element cannot be read is
																// skipped by the inner catch, and the scan
																// continues.
																String tmpsidnoS = StringUtil.scrub(schedV.elementAt(sidnocolI).toString());
																if (tmpsidnoS.equals(prtsidnoS)) {
																	//make sure the sidno for the row matches the currently processing sidno
																	schedV.setElementAt((Vector) unschedV.clone(), scTablecolI);
																}
															}catch (Exception precs) {
																precs.printStackTrace();
															}
														}//<end for looping prtdataV records to set the 'scTable'>
													}
												}catch (Exception sinfo) {
													sinfo.printStackTrace();
												}
											}catch (Exception setv) {
												setv.printStackTrace();
											}

										}catch (Exception reord) {
											reord.printStackTrace();
										}
										//cleanup
										sem1V = null;
										sem2V = null;
										sem3V = null;
										sem4V = null;
										unschedV = new Vector(1,1);
									}
								}else {
									if (printBlankSchedsBool) {
										//they have selected the option to print blank schedules
										prtdataV = addEmptySchedule(schedTypesHM, spnameS, districtS, stuschS, prtsidnoS, mylnameS, myfnameS, mymidnameS, myhomeroomS, myadvisorS, mycounselorS, myteamS, mygdS, mylockernumS, mylockercomboS, myMSstateidS, prtdataV, grpcntrI, sisschoolS, sisschnameS, statecodeS, lunchidS);
									}else {
										//reset the counter
										stucntrI--;
										if (stucntrI < 0) {
											stucntrI = 0;
										}
									}

								}
								semMaxpdHM = null; //clear any memory space
								sempdsCntHM = null; //clear any memory space
								smsr = null; //clear any memory space
							}else {
								//they have student records with no schedules
								if (printBlankSchedsBool) {
									//they have selected the option to print blank schedules
									prtdataV = addEmptySchedule(schedTypesHM, spnameS, districtS, stuschS, prtsidnoS, mylnameS, myfnameS, mymidnameS, myhomeroomS, myadvisorS, mycounselorS, myteamS, mygdS, mylockernumS, mylockercomboS, myMSstateidS, prtdataV, grpcntrI, sisschoolS, sisschnameS, statecodeS, lunchidS);
								}else {
									//reset the counter
									stucntrI--;
									// A student with no schedule rows either gets blank lines for
									// each semester or gives back the page slot it took. The
									// counter is floored at 0.
									if (stucntrI < 0) {
										stucntrI = 0;
									}
								}
							}
							laststuV = null;//clear memory space
						}//<end while looping records of myRS>
						appendHM = null;
						prtsch = null;
						schedTypesHM = null; //clear
						rl = null; //clear
						sRS = null; //clear
						myRS = null; //clear
						longnamesActiveHM = null; //clear
						longnamesInActiveHM = null; //clear
					}
				} //<--end numloops
			}catch (Exception e) {
				// A failure anywhere in the group passes discards every row gathered so far and
				// reports the message with the <buildStuPrintData>1 prefix.
				errorS = "e000001:<buildStuPrintData>1  " + e.getMessage();
				e.printStackTrace();
				prtdataV = new Vector(1,1);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// This outer catch keeps any rows already gathered and reports the
			// <buildStuPrintData>2 prefix.
			errorS  = "e000001:<buildStuPrintData>2  " + e.getMessage();
		}
		//add the data to the PamsData object
		try {
			// Vector.clone is shallow, so the returned structure gets its own outer vectors but
			// shares the row vectors and maps built above.
			PamsData prtPD = new PamsData();
			//add the header and data fields first
			prtPD.set_ROWS((Vector) prtdataV.clone());
			prtPD.set_HEADER((Vector) headersV.clone());
			//add the information to build_PD
			Vector rowsV = new Vector(1,1);
			rowsV.addElement(prtPD);
			rowsV.addElement(errorS);
			rowsV.addElement((Vector) shortformheadersV.clone());
			rowsV.addElement((Vector) shortinfoV.clone());
			rowsV.addElement(shortformHM);
			rowsV.addElement(rptinfoHM);

			buildPD.set_ROWS((Vector) rowsV.clone());
			rowsV = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return buildPD;
	}
	
	/**
	 * Returns a copy of tsemV with default rows for semester inssemS added until it is as long as
	 * oppsemV. A list already as long or longer keeps its length. Added rows carry an empty
	 * period, the given unscheduled flag and the student's identifying values.
	 */
	public Vector fixClassPeriodList(String leftsemS, String rightsemS, HashMap sempdsCntHM, Vector headersV, String numsemeS, String spnameS, String districtS, String stuschS, String prtsidnoS, String mylnameS, String myfnameS, String mymidnameS, String myhomeroomS, String myadvisorS, String mycounselorS, String myteamS, String mygdS, String mylockernumS, String mylockercomboS, String myMSstateidS, int grpcntrI, String inssemS, boolean hasunschedBool, Vector tsemV, Vector oppsemV, Vector defV, String sisschoolS, String sisschnameS, String statecodeS, String lunchidS) {
		Vector retV = (Vector) tsemV.clone();
		int procSemRowcntI = tsemV.size();
		int oppSemRowcntI = oppsemV.size();
		if (procSemRowcntI < oppSemRowcntI) {
			//pad the current list up to the size of the opposite semester
			for (int s=0; s < (oppSemRowcntI - procSemRowcntI); s++) {
				Vector cV = createDefaultSchedVector(numsemeS, spnameS, districtS, stuschS, prtsidnoS, mylnameS, myfnameS, mymidnameS, myhomeroomS, myadvisorS, mycounselorS, myteamS, mygdS, mylockernumS, mylockercomboS, myMSstateidS, grpcntrI, inssemS, hasunschedBool, "", sisschoolS, sisschnameS, statecodeS, lunchidS);
				retV.addElement((Vector) cV.clone());
			}
		}

		if (retV == null) {
			retV = new Vector(1,1);
		}
		return retV;
	}
	
	/**
	 * The term defaults to 1. Semester empty or 99 gives an empty term. With 2 semesters, semester
	 * 2 is term 2; with 4 semesters, semesters 3 and 4 are term 2. Examples: (02,2) -> 2, (04,2)
	 * -> 1, (04,4) -> 2. A non-numeric count throws inside the try and leaves 1.
	 */
	public String getTerm(String numsemeS, String semS) {
		String termS = "1";
		try {
			if (semS == null) {
				semS = "";
			}
			semS = semS.trim();
			if (semS.equals("") || semS.equals("99")) {
				termS = "";
			}else {
				if (numsemeS == null) {
					numsemeS = "";
				}
				numsemeS = numsemeS.trim();
				int numsemI = Integer.parseInt(numsemeS);
				if (numsemI == 2 && semS.equals("2")) {
					termS = "2";
				}else if (numsemI == 4 && (semS.equals("3") || semS.equals("4"))) {
					termS = "2";
				}
			}
		}catch (Exception gterm) {
			gterm.printStackTrace();
		}
		return termS;
	}

	/**
	 * Returns a copy of inprtdataV plus one empty row per semester, counted from the grade's
	 * schedule type: 02 gives semesters 1 and 2, and 04 gives 1 to 4. Rows carry an empty period
	 * and unscheduled false. The input vector is not changed, so the caller must use the returned
	 * one.
	 */
	private Vector addEmptySchedule(HashMap schedTypesHM, String spnameS, String districtS, String stuschS, String prtsidnoS, String mylnameS, String myfnameS, String mymidnameS, String myhomeroomS, String myadvisorS, String mycounselorS, String myteamS, String mygdS, String mylockernumS, String mylockercomboS, String myMSstateidS, Vector inprtdataV, int ingrpcntrI, String sisschoolS, String sisschnameS, String statecodeS, String lunchidS) {
		Vector prtdataV = (Vector) inprtdataV.clone();
		String schnumsemeS = getNumberSemesters(schedTypesHM, mygdS);
		for (int sI=1; sI<=Integer.parseInt(schnumsemeS); sI++) {
			Vector cV = createDefaultSchedVector(schnumsemeS, spnameS, districtS, stuschS, prtsidnoS, mylnameS, myfnameS, mymidnameS, myhomeroomS, myadvisorS, mycounselorS, myteamS, mygdS, mylockernumS, mylockercomboS, myMSstateidS, ingrpcntrI, String.valueOf(sI), false, "", sisschoolS, sisschnameS, statecodeS, lunchidS);
			prtdataV.addElement((Vector) cV.clone());
			cV  = null; //clear
		}
		return prtdataV;
	}
	

	/**
	 * Returns 04 only when the grade's schedule type is 4 or 8. An empty grade, a grade missing
	 * from the map or any other type gives 02. Keys must be two-digit grades, as built in the
	 * school-change block.
	 */
	private String getNumberSemesters(HashMap schedTypesHM, String stugdS) {
		String schnumsemeS = "02";
		try {
			if (stugdS == null) {
				stugdS = "";
			}
			stugdS = stugdS.trim();
			if (!stugdS.equals("")) {
				String schedtypeS = "";
				if (schedTypesHM.containsKey(stugdS)) {
					schedtypeS = schedTypesHM.get(stugdS).toString();
					if (schedtypeS == null) {
						schedtypeS = "";
					}
					schedtypeS = schedtypeS.trim();
				}
				if (schedtypeS.equals("4") || schedtypeS.equals("8")) {
					schnumsemeS = "04";
				}
			}
		}catch (Exception semyr) {
			semyr.printStackTrace();
		}
		if (schnumsemeS == null) {
			schnumsemeS = "";
		}
		schnumsemeS = schnumsemeS.trim();
		if (schnumsemeS.equals("")) {
			schnumsemeS = "02";
		}
		return schnumsemeS;
	}

	/**
	 * Builds a row in headersV order with empty course data. The period is zero-padded (3 becomes
	 * 03), the term comes from getTerm, and scTable is null. The row holds the 32 base columns
	 * only.
	 */
	private Vector createDefaultSchedVector(String schnumsemeS, String spnameS, String districtS, String stuschS, String prtsidnoS, String mylnameS, String myfnameS, String mymidnameS, String myhomeroomS, String myadvisorS, String mycounselorS, String myteamS, String mygdS, String mylockernumS, String mylockercomboS, String myMSstateidS, int ingrpcntrI, String semS, boolean unscheduledBool, String cpS, String sisschoolS, String sisschnameS, String statecodeS, String lunchidS) {
		Vector cV = new Vector(1,1);
		try {
			if (cpS == null) {
				cpS = "";
			}
			cpS = cpS.trim();
			if (!cpS.equals("") && cpS.length() < 2) {
				cpS = "0" + cpS;
			}
			//get the proper term
			String termS = getTerm(schnumsemeS, semS);
			cV.addElement(spnameS);
			cV.addElement(districtS);
			cV.addElement(stuschS);
			cV.addElement(prtsidnoS);
			cV.addElement(mylnameS);
			cV.addElement(myfnameS);
			cV.addElement(mymidnameS);
			cV.addElement(myhomeroomS);
			cV.addElement(myadvisorS);
			cV.addElement(mycounselorS);
			cV.addElement(myteamS);
			cV.addElement(mygdS);
			cV.addElement(mylockernumS);
			cV.addElement(mylockercomboS);
			cV.addElement(myMSstateidS);
			cV.addElement(cpS);
			cV.addElement("");
			cV.addElement("");
			cV.addElement("");
			cV.addElement("");
			cV.addElement("");
			cV.addElement(semS);
			cV.addElement("");
			cV.addElement(schnumsemeS);
			cV.addElement(String.valueOf(unscheduledBool));
			cV.addElement(String.valueOf(ingrpcntrI));
			cV.addElement(termS);
			cV.addElement(null);  //default for scTable
			cV.addElement(sisschoolS); //SISSCHOOLNUMBER
			cV.addElement(sisschnameS); //SISSCHOOLNAME
			cV.addElement(statecodeS); //STATECODE
			cV.addElement(lunchidS); //STULUNCHID
		}catch (Exception cdef) {
			cdef.printStackTrace();
		}
		return cV;
	}

	/**
	 * Returns a PamsData whose one row holds a map and an error text. Map keys join redistrict,
	 * reschool and resection. Each value holds nine strings: the Monday to Saturday flags, the day
	 * title, the period count and the comments. getDowInfo reads indexes 0 to 6,
	 * getNumberClassPeriods index 7 and getMSComments index 8. With no resource rows, the map
	 * holds one entry under the empty key.
	 */
	private PamsData getMSchedInfo(String yrS, String distlistS, String schlistS, PCLDataLink dlink) {
		PamsData mschedPD = new PamsData();
		String errorS = "";
		HashMap rHM = new HashMap();
		try {
			//get the schedule room data
			reMastEditorLogic rlogic = new reMastEditorLogic(dlink.getConnection());

			//set the element list and resource table list
			String elementsS = " redistrict,reschool,resection,remon,retue,rewed,rethu,refri,resat,redowtitle,renumperiods,recomments ";
			//get the resource information
			//prep the school list
			try {
				if (!schlistS.equals("")) {
					// Backticks become quotes. A list with no quote at all is passed through
					// StringUtil.formatCSV before it reaches the resource reader.
					schlistS = schlistS.replaceAll("`","'");
					if (!schlistS.contains("'")) {
						schlistS = StringUtil.formatCSV(schlistS);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			// The reader's result carries the ResultSet at row element 0 and its error text at
			// element 1. If either cast fails, rRS stays null and only the empty-key entry is
			// stored.
			PamsData readPD = rlogic.rereadResourceRecords(false, "resource", schlistS, true, yrS, distlistS, "-1", "999", "01", "99", true, elementsS, false, dlink, "", new HashMap(), true);
			ResultSet rRS = null;
			try {
				rRS = (ResultSet) readPD.get_ROWS().elementAt(0);
				errorS = (String) readPD.get_ROWS().elementAt(1);
				errorS = errorS == null ? "":errorS.trim();
			}catch (Exception e) {
				e.printStackTrace();
			}
			rlogic = null; //clear
			//build data list
			Vector rowsV = new Vector();
			//setup header
			Vector headers = new Vector();
			headers.add("MSched Record");
			//setup data
			if (rRS != null && rRS.first()) {
				rRS.last();
				rowsV = new Vector(rRS.getRow());
				rRS.first();
				int ndxI = -1;
				do {
					String rdistS = StringUtil.scrub(rRS.getString("redistrict"));
					String rschS = StringUtil.scrub(rRS.getString("reschool"));
					String rsectS = StringUtil.scrub(rRS.getString("resection"));
					String monS = StringUtil.scrub(rRS.getString("remon"));
					String tueS = StringUtil.scrub(rRS.getString("retue"));
					String wedS = StringUtil.scrub(rRS.getString("rewed"));
					String thuS = StringUtil.scrub(rRS.getString("rethu"));
					String friS = StringUtil.scrub(rRS.getString("refri"));
					String satS = StringUtil.scrub(rRS.getString("resat"));
					String titleS = StringUtil.scrub(rRS.getString("redowtitle"));
					String numpdsS = StringUtil.scrub(rRS.getString("renumperiods"));
					String commentsS = StringUtil.scrub(rRS.getString("recomments"));
					Vector tV = new Vector(1,1);
					tV.addElement(monS);
					tV.addElement(tueS);
					tV.addElement(wedS);
					tV.addElement(thuS);
					tV.addElement(friS);
					tV.addElement(satS);
					tV.addElement(titleS);
					tV.addElement(numpdsS);
					tV.addElement(commentsS);
					// A section listed twice for the same district and school keeps the values of
					// the last row read.
					rHM.put(rdistS + rschS + rsectS, (Vector) tV.clone());
					tV = null;
				}while (rRS.next());
			}else {
				Vector tV = new Vector(1,1);
				tV.addElement("");
				tV.addElement("");
				tV.addElement("");
				tV.addElement("");
				tV.addElement("");
				tV.addElement("");
				tV.addElement("");
				tV.addElement("");
				tV.addElement("");
				rHM.put("", (Vector) tV.clone());
			}

		}catch (Exception getreso) {
			getreso.printStackTrace();
		}

		try {
			Vector rowsV = new Vector(1,1);
			rowsV.addElement(rHM);
			rowsV.addElement(errorS);
			mschedPD.addRow((Vector) rowsV.clone());
			rowsV = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return mschedPD;
	}

	/**
	 * Reads one student's schedule rows for the given school through miscReadSchedprdRecord. Null
	 * semester and period become empty strings in SQL, and rows come ordered by school, student,
	 * semester, period and course. The student loop reads scsidno, scsec, sccor, scgrade,
	 * scgrdprd, scclsprd, scclsrm and sctea from them. Returns null when the read throws.
	 */
	private ResultSet getStuSchedules(String studistS, String stuschS, String mysidnoS, String schoolYear, PCLDataLink dlink, String semestersS) {
		ResultSet sRS = null;
		try {
			//get the student schedule information
			miscReadSchedprdRecord mr = new miscReadSchedprdRecord();
			sRS = mr.fetchSchedprdRecord(schoolYear, studistS, stuschS, dlink.getConnection(), "scschool,scsidno,case when scgrdprd is null then '' else scgrdprd end as scgrdprd,  case when scclsprd is null then '' else scclsprd end as scclsprd,scclsrm,sccor,scgrade,sctea,scsec,scdow", "", " scschool,scsidno,scgrdprd,scclsprd,sccor", false, semestersS, mysidnoS);
			mr = null;
		}catch (Exception getschedrs) {
			getschedrs.printStackTrace();
		}
		return sRS;
	}

	/**
	 * Reads the same columns from altschedprd. School, student and semester values are stripped of
	 * quotes and backticks and turned into IN lists with StringUtil.formatCSV, while year and
	 * district are bound as parameters 1 and 2. An empty value drops its condition, and any
	 * failure returns null.
	 */
	private ResultSet getAltStuSchedules(String studistS, String stuschS, String mysidnoS, String schoolYear, PCLDataLink dlink, String semestersS) {
		ResultSet sRS = null;
		try {
			//get the student schedule information from the alternate schedule table
			schoolYear = StringUtil.scrub(schoolYear);
			studistS = StringUtil.scrub(studistS);
			mysidnoS = mysidnoS == null ? "":mysidnoS.trim();
			stuschS = stuschS == null ? "":stuschS.trim();
			semestersS = semestersS == null ? "":semestersS.trim();
			//clean and prep the school list
			if (!stuschS.equals("")) {
				try {
					stuschS = stuschS.replaceAll("`","");
					stuschS = stuschS.replaceAll("'","");
					stuschS = StringUtil.formatCSV(stuschS);
				}catch (Exception psch) {
					psch.printStackTrace();
				}
			}
			//clean and prep the sidno list
			if (!mysidnoS.equals("")) {
				try {
					mysidnoS = mysidnoS.replaceAll("`","");
					mysidnoS = mysidnoS.replaceAll("'","");
					mysidnoS = StringUtil.formatCSV(mysidnoS);
				}catch (Exception psid) {
					psid.printStackTrace();
				}
			}
			//clean and prep the semester list
			if (!semestersS.equals("")) {
				try {
					semestersS = semestersS.replaceAll("`","");
					semestersS = semestersS.replaceAll("'","");
					semestersS = StringUtil.formatCSV(semestersS);
				}catch (Exception psid) {
					psid.printStackTrace();
				}
			}

			String selS = "select scschool,scsidno,case when scgrdprd is null then '' else scgrdprd end as scgrdprd,  case when scclsprd is null then '' else scclsprd end as scclsprd,scclsrm,sccor,scgrade,sctea,scsec,scdow from altschedprd where scyear=? and scdistrict=? ";
			if (!stuschS.equals("")) {
				selS += "and scschool in ("+stuschS+") ";
			}
			if (!mysidnoS.equals("")) {
				selS += "and scsidno in ("+mysidnoS+") ";
			}
			if (!semestersS.equals("")) {
				selS += "and scgrdprd in ("+semestersS+") ";
			}
			selS += " order by scschool,scsidno,scgrdprd,scclsprd,sccor";
			PreparedStatement sPS = dlink.prepareStatement(selS, true);
			sPS.setString(1, schoolYear);
			sPS.setString(2, studistS);
			sRS = sPS.executeQuery();
		}catch (Exception getschedrs) {
			getschedrs.printStackTrace();
		}
		return sRS;
	}

	/**
	 * Returns two values, the day letters and the title. Each of the first six stored values equal
	 * to Y, in any case, adds M, T, W, R, F or S in that order: Y,N,Y,N,Y,N gives MWF. A missing
	 * section gives two empty strings, which the caller turns into MTWRF; an exception sets MTWRF
	 * here.
	 */
	private Vector getDowInfo(HashMap inresoHM, String studistS, String stuschS, String secS) {
		Vector rV = new Vector(1,1);//dowS and abtitleS
		String abtitleS = "";
		String dowS = "";
		try {
			if (inresoHM.containsKey(studistS + stuschS + secS)) {
				Vector tV = (Vector) inresoHM.get(studistS + stuschS + secS);
				if (tV == null) {
					tV = new Vector(1,1);
				}
				if (tV.size() > 0) {
					String monS = tV.elementAt(0).toString();
					String tueS = tV.elementAt(1).toString();
					String wedS = tV.elementAt(2).toString();
					String thuS = tV.elementAt(3).toString();
					String friS = tV.elementAt(4).toString();
					String satS = tV.elementAt(5).toString();
					abtitleS = tV.elementAt(6).toString();
					if (abtitleS == null) {
						abtitleS = "";
					}
					abtitleS = abtitleS.trim();
					if (monS == null) {
						monS = "";
					}
					monS = monS.trim();
					if (tueS == null) {
						tueS = "";
					}
					tueS = tueS.trim();
					if (wedS == null) {
						wedS = "";
					}
					wedS = wedS.trim();
					if (thuS == null) {
						thuS = "";
					}
					thuS = thuS.trim();
					if (friS == null) {
						friS = "";
					}
					friS = friS.trim();
					if (satS == null) {
						satS = "";
					}
					satS = satS.trim();
					if (monS.equalsIgnoreCase("Y")) {
						dowS = "M";
					}
					if (tueS.equalsIgnoreCase("Y")) {
						if (!dowS.equals("")) {
							dowS += "T";
						}else {
							dowS = "T";
						}
					}
					if (wedS.equalsIgnoreCase("Y")) {
						if (!dowS.equals("")) {
							dowS += "W";
						}else {
							dowS = "W";
						}
					}
					if (thuS.equalsIgnoreCase("Y")) {
						if (!dowS.equals("")) {
							dowS += "R";
						}else {
							dowS = "R";
						}
					}
					if (friS.equalsIgnoreCase("Y")) {
						if (!dowS.equals("")) {
							dowS += "F";
						}else {
							dowS = "F";
						}
					}
					if (satS.equalsIgnoreCase("Y")) {
						if (!dowS.equals("")) {
							dowS += "S";
						}else {
							dowS = "S";
						}
					}
				}
			}
		}catch (Exception getdow) {
			getdow.printStackTrace();
			dowS = "MTWRF";
		}
		rV.addElement(dowS);
		rV.addElement(abtitleS);
		return rV;
	}

	/**
	 * Returns 1 when the section is absent, and otherwise the stored period count, which may be
	 * empty. Quotes and backticks are removed from the school so a quoted school value still forms
	 * the map key.
	 */
	private String getNumberClassPeriods(String districtS, String schoolS, String sectionS, HashMap resoinfoHM) {
		String nperiodsS = "1";
		try {
			schoolS = schoolS.replaceAll("'","");//get rid of single quotes if present
			schoolS = schoolS.replaceAll("`","");
			if (resoinfoHM.containsKey(districtS + schoolS + sectionS)) {
				Vector tV = (Vector) resoinfoHM.get(districtS + schoolS + sectionS);
				if (tV == null) {
					tV = new Vector(1,1);
				}
				if (tV.size() > 0 ) {
					nperiodsS = StringUtil.scrub(tV.elementAt(7).toString());
				}
			}
		}catch (Exception getpds) {
			getpds.printStackTrace();
		}
		return nperiodsS;
	}

	/**
	 * Turns request options into a filter map for scPrintStuSelSchedulesRecords.getStudents and
	 * returns its rows under the caller's headersV. Several keys must be present, including
	 * logname, homeroomtealist, year, district, school, studentgradelist, procHomeroomBool,
	 * skipSpedBool, skip504Bool, userclubs, usersports, userprograms, includeSpedOnlyBool,
	 * incl504OnlyBool, skipExcludeSpedBool and includeTeamBool. A missing one ends in a caught
	 * exception and an empty row list.
	 */
	public PamsData readStudentRecordsForDisplay(HashMap param, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV  = new Vector(1,1);

		//set the header
		headV = (Vector) param.get("headersV");

		String lognameS = "";
		try {
			boolean overrideNohroomteaB = false;
			if (param.containsKey("overrideNoHRoomtea")) {
				overrideNohroomteaB = (Boolean) param.get("overrideNoHRoomtea");
			}
			
			lognameS = param.get("logname").toString();
			String hteainlistS = param.get("homeroomtealist").toString();
			String specialSelCodesS = (String) param.get("specialSelCodesList");
			String exspecialSelCodesS = (String) param.get("ExpSpec");

			// get the asof date
			String asofdateS = "";
			Date asofdateD = null;
			if (param.containsKey("activeDate")) {
				asofdateD = (Date) param.get("activeDate");
			}

			// have they selected the active only checkbox
			boolean activeOnlyB = true;
			try {
				if (param.containsKey("activeOnlyB")){
					activeOnlyB = (Boolean) param.get("activeOnlyB");
					// Copies activeOnlyB into the caller's map as skipInactive, which is later
					// passed on as skipLCodes. The caller's map is therefore changed by this call.
					param.put("skipInactive", activeOnlyB);
				}
			}catch (Exception e) {
				e.printStackTrace();
				activeOnlyB = true;
			}
			
			//if they want all students but have selected an as of date, clear the date
			if (!activeOnlyB) {
				asofdateD = null;
			}
			//get the show remote checkbox - start
			boolean remotescheduledB = false;
			try {
				if (param.containsKey("showremote")) {
					remotescheduledB = (Boolean) param.get("showremote");
				}
			}catch (Exception e) {
				remotescheduledB = false;
				e.printStackTrace();
			}
			//get the show remote checkbox - end
			
			//convert the date to a string
			if (asofdateD != null) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					asofdateS = sdf.format(asofdateD);
					if (asofdateS == null) {
						asofdateS = "";
					}
					asofdateS = asofdateS.trim();
					sdf = null;
				}catch (Exception gdate) {
					gdate.printStackTrace();
					miscLogFile.logStackTrace(lognameS, "Print Student Schedules " + "(problem parsing the DATE value for the 'as of date')", gdate.getMessage(), gdate.getStackTrace());
					asofdateS = "";
				}
			}

			lognameS = StringUtil.scrub(lognameS);
			hteainlistS = hteainlistS == null ? "":hteainlistS.trim();
			specialSelCodesS = StringUtil.scrub(specialSelCodesS);
			exspecialSelCodesS = StringUtil.scrub(exspecialSelCodesS);

			//do the homeroom teacher list
			boolean usenotassignedBool = true;
			// Each filter list goes through getAssignedLists. It returns whether unassigned
			// students are included and the list with stray commas removed, and the pair is copied
			// only when the result has values.
			PamsData gPD = getAssignedLists(hteainlistS, lognameS, "homeroom");
			if (gPD != null) {
				try {
					Vector tV = gPD.get_ROWS();
					if (tV == null) {
						tV = new Vector(1,1);
					}
					if (tV.size() > 0) {
						usenotassignedBool = Boolean.parseBoolean(tV.elementAt(0).toString());
						hteainlistS = tV.elementAt(1).toString();
					}
				}catch (Exception gvals) {
					gvals.printStackTrace();
				}
			}

			// overrideNoHRoomtea overrides whatever the homeroom list implied and sets the flag to
			// false.
			if(overrideNohroomteaB){
				usenotassignedBool = false;
			}
   
			//do the gender list
			String genderS = StringUtil.scrub((String) param.get("gender"));
			boolean inclNoGenderBool = true;
			gPD = getAssignedLists(genderS, lognameS, "gender");
			if (gPD != null) {
				try {
					Vector tV = gPD.get_ROWS();
					if (tV == null) {
						tV = new Vector(1,1);
					}
					if (tV.size() > 0) {
						inclNoGenderBool = Boolean.parseBoolean(tV.elementAt(0).toString());
						genderS = tV.elementAt(1).toString();
					}
				}catch (Exception gvals) {
					gvals.printStackTrace();
				}
			}

			//do the team list
			boolean inclNoTeamBool = true;
			String teamListS = StringUtil.scrub((String) param.get("teamlist"));
			gPD = getAssignedLists(teamListS, lognameS, "team");
			if (gPD != null) {
				try {
					Vector tV = gPD.get_ROWS();
					if (tV == null) {
						tV = new Vector(1,1);
					}
					if (tV.size() > 0) {
						inclNoTeamBool = Boolean.parseBoolean(tV.elementAt(0).toString());
						teamListS = tV.elementAt(1).toString();
					}
				}catch (Exception gvals) {
					gvals.printStackTrace();
				}
			}

			//do the counselor list
			boolean inclNoCounselorBool = true;
			String counselorsS = StringUtil.scrub((String) param.get("counselorlist"));
			gPD = getAssignedLists(counselorsS, lognameS, "counselor");
			if (gPD != null) {
				try {
					Vector tV = gPD.get_ROWS();
					if (tV == null) {
						tV = new Vector(1,1);
					}
					if (tV.size() > 0) {
						inclNoCounselorBool = Boolean.parseBoolean(tV.elementAt(0).toString());
						counselorsS = tV.elementAt(1).toString();
					}
				}catch (Exception gvals) {
					gvals.printStackTrace();
				}
			}

			//do the advisor list
			boolean inclNoAdvisorBool = true;
			String advisorListS = StringUtil.scrub((String) param.get("advisorlist"));
			gPD = getAssignedLists(advisorListS, lognameS, "advisor");
			if (gPD != null) {
				try {
					Vector tV = gPD.get_ROWS();
					if (tV == null) {
						tV = new Vector(1,1);
					}
					if (tV.size() > 0) {
						inclNoAdvisorBool = Boolean.parseBoolean(tV.elementAt(0).toString());
						advisorListS = tV.elementAt(1).toString();
					}
				}catch (Exception gvals) {
					gvals.printStackTrace();
				}
			}

			//make the NEW student selection vector
			try {
				scPrintStuSelSchedulesRecords sr = new scPrintStuSelSchedulesRecords();//get the instance of the scPrintStuSelSchedulesRecords class

				//setup the proper special education filters and inclusion lists...
				String speclistS = "";
				String exspeclistS = "";

				// Quotes and backticks are removed before the codes are split on commas into the
				// inclusion and exclusion vectors.
				if (!specialSelCodesS.equals("")) {
					try {
						specialSelCodesS = specialSelCodesS.replaceAll("`","");
						specialSelCodesS = specialSelCodesS.replaceAll("'","");
					}catch (Exception pcodes) {
						pcodes.printStackTrace();
					}
				}

				if (!exspecialSelCodesS.equals("")) {
					try {
						exspecialSelCodesS = exspecialSelCodesS.replaceAll("`","");
						exspecialSelCodesS = exspecialSelCodesS.replaceAll("'","");
					}catch (Exception pcodes) {
						pcodes.printStackTrace();
					}
				}

				Vector spedCodesV = new Vector(1,1);
				if (!specialSelCodesS.isEmpty()) {
					//prep the codes vector
					PCLPamsTokenizer stok = new PCLPamsTokenizer(specialSelCodesS, ",");
					while (stok.hasMoreTokens()) {
						String codeS = stok.nextToken();
						spedCodesV.addElement(codeS);
					}
					stok = null;
				}

				Vector spedCodesV2 = new Vector(1,1);
				if (!exspecialSelCodesS.isEmpty()) {
					//prep the codes vector
					PCLPamsTokenizer stok = new PCLPamsTokenizer(exspecialSelCodesS, ",");
					while (stok.hasMoreTokens()) {
						String codeS = stok.nextToken();
						spedCodesV2.addElement(codeS);
					}
					stok = null;
				}

				HashMap gstusHM = new HashMap();
				gstusHM.put("logname", lognameS);
				gstusHM.put("currdate", asofdateS);
				gstusHM.put("year", StringUtil.scrub(param.get("year").toString()));
				gstusHM.put("district", StringUtil.scrub(param.get("district").toString()));
				gstusHM.put("school", StringUtil.scrub(param.get("school").toString()));
				gstusHM.put("grades", StringUtil.scrub(param.get("studentgradelist").toString()));
				// skipInactive is read here, so when activeOnlyB was absent the caller must supply
				// it; when activeOnlyB was present, it was set above.
				gstusHM.put("skipLCodes", Boolean.parseBoolean(param.get("skipInactive").toString()));
				gstusHM.put("procByHomeroom", Boolean.parseBoolean(param.get("procHomeroomBool").toString()));
				gstusHM.put("homeroomList", hteainlistS);
				gstusHM.put("usenotassignedBool", usenotassignedBool); //special case
				gstusHM.put("skipSpedBool", Boolean.parseBoolean(param.get("skipSpedBool").toString()));
				gstusHM.put("skip504Bool", Boolean.parseBoolean(param.get("skip504Bool").toString()));
				try {
					// The LEP keys are optional. A missing value throws on toString, and the catch
					// stores false.
					gstusHM.put("skipLEPBool", Boolean.parseBoolean(param.get("skipLEPBool").toString()));
				}catch (Exception e) {
					gstusHM.put("skipLEPBool", false);
				}
				gstusHM.put("spedCodesV", spedCodesV);
				gstusHM.put("spedCodesV2", spedCodesV2);
				gstusHM.put("userclub", StringUtil.scrub(param.get("userclubs").toString()));
				gstusHM.put("usersport", StringUtil.scrub(param.get("usersports").toString()));
				gstusHM.put("userprogram", StringUtil.scrub(param.get("userprograms").toString()));
				gstusHM.put("includeRecnumBool", true);
				// sortorder gets the same character filter here as in buildStuPrintData before it
				// is passed on.
				gstusHM.put("sortorder", StringUtil.scrub((String)param.get("sortorder")).replaceAll("[^A-Za-z0-9_,. ]",""));
				gstusHM.put("gender", genderS); //special case
				gstusHM.put("ethnic", StringUtil.scrub((String) param.get("ethnic")));
				gstusHM.put("teams", teamListS); //special case
				gstusHM.put("counselors", counselorsS); //special case
				gstusHM.put("advisors", advisorListS); //special case
				gstusHM.put("spedOnlyBool", Boolean.parseBoolean(param.get("includeSpedOnlyBool").toString()));
				gstusHM.put("s504OnlyBool", Boolean.parseBoolean(param.get("incl504OnlyBool").toString()));
				try {
					gstusHM.put("sLEPOnlyBool", Boolean.parseBoolean(param.get("inclLEPOnlyBool").toString()));
				}catch (Exception e) {
					gstusHM.put("sLEPOnlyBool", false);
				}
				gstusHM.put("inclNoGenderBool", inclNoGenderBool); //special case
				gstusHM.put("inclNoTeamBool", inclNoTeamBool); //special case
				gstusHM.put("inclNoCounselorBool", inclNoCounselorBool); //special case
				gstusHM.put("inclNoAdvisorBool", inclNoAdvisorBool); //special case
				gstusHM.put("skipExcludeSpedBool", Boolean.parseBoolean(param.get("skipExcludeSpedBool").toString()));
				gstusHM.put("headers", headV); //send the constructed headers vector
				gstusHM.put("includeTeamBool", Boolean.parseBoolean(param.get("includeTeamBool").toString()));
				gstusHM.put("showSelectionColumn", "false");
				gstusHM.put("showremote", remotescheduledB); //add show remote option
				// Any failure inside getStudents is logged under the request's log name and leaves
				// dataV empty.
				dataV = sr.getStudents(gstusHM, dlink);
				sr = null; //clear
			}catch (Exception getstuv) {
				getstuv.printStackTrace();
				miscLogFile.logStackTrace(lognameS, "Print Student Schedules " + "(problem building the student vector for the selection display)", getstuv.getMessage(), getstuv.getStackTrace());
			}
			//fix the dataV if null
			if (dataV == null) {
				dataV = new Vector(1,1);
			}
		}catch (Exception readstus) {
			readstus.printStackTrace();
		}
		// The header is the caller's headersV as given, which is null when that key was absent.
		return new PamsData(headV, dataV);
	}

	/**
	 * Method to retrieve school names for the entered fiscal year
	 * @param yearS value fiscal year to check
	 * @param districtS String containing the district number for the year, or empty string if we want all district records
	 * @param schlistS String containing the list of schools to process, or empty string to process all schools
	 * @param dlink database connection routing object PCLDataLink
	 * @return HashMap of school names keyed by district and school number
	 * @exception Exception handle any processing errors
	 */
	public HashMap getSchNamesHM(String yearS, String districtS, String schlistS, PCLDataLink dlink) throws Exception {
		// District and school numbers are left-padded with zeros to three characters to form the
		// key: district 5 and school 12 give 005012. An empty district reads every district for
		// the year, and an empty school list reads every school. schlistS goes into the IN clause
		// as written. A later row with the same key overwrites an earlier one.
		HashMap schHM = new HashMap();
		//clean the fields
		if (yearS == null) {
			yearS = "";
		}
		yearS = yearS.trim();
		if (districtS == null) {
			districtS = "";
		}
		districtS = districtS.trim();
		if (schlistS == null) {
			schlistS = "";
		}
		schlistS = schlistS.trim();
		//create sql for query
		String selS = "select distinct spdistrict,spschool,spname from sponsor where spyear=? ";
		//if a district was passed, handle it here
		if (!districtS.equals("")) {
			selS += " and spdistrict=? ";
		}
		//if a school list was passed, handle it here
		if (!schlistS.equals("")) {
			selS += " and spschool in (" + schlistS + ") ";
		}
		// Parameter 1 is the year. The district, when given, is parameter 2, in the order the
		// clauses were added.
		PreparedStatement sPS = dlink.prepareStatement(selS, false);
		sPS.setString(1, yearS);
		int ndxI = 2;
		if (!districtS.equals("")) {
			sPS.setString(ndxI, districtS);
			ndxI++;
		}
		ResultSet sRS = sPS.executeQuery();
		if (sRS != null && sRS.first()) {
			do {
				String distS = StringUtil.scrub(sRS.getString("spdistrict"));
				String schS = StringUtil.scrub(sRS.getString("spschool"));
				String nameS = StringUtil.scrub(sRS.getString("spname"));
				if (!distS.equals("")) {
					if (distS.length() < 3) {
						for (;;) {
							distS = "0"+distS;
							if (distS.length() >= 3) {
								break;
							}
						}
					}
				}
				if (!schS.equals("")) {
					if (schS.length() < 3) {
						for (;;) {
							schS = "0"+schS;
							if (schS.length() >= 3) {
								break;
							}
						}
					}
				}
				schHM.put((distS + schS), nameS);
			}while (sRS.next());
		}
		return schHM;
	}

	/**
	 * A leading or trailing comma, or ",," or ", ," inside the list, means unassigned students are
	 * included. Any other non-empty list clears that flag, and an empty list keeps it true.
	 * Doubled commas collapse and one leading and one trailing comma are removed. Example: ",A,,B"
	 * gives true and "A,B", while "A,B" gives false and "A,B".
	 */
	public PamsData getAssignedLists(String inlistS, String lognameS, String listnameS) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("usenotassigned");
		headV.addElement("newlist");
		//setup teh defaults
		boolean usenotassignedBool = true;
		//set the init ids
		if (!inlistS.equals("")) {
			//check for the not set option
			try {
				if (!(inlistS.startsWith(",") == true || inlistS.contains(",,") == true || inlistS.contains(", ,") == true || inlistS.endsWith(",") == true)){
					usenotassignedBool = false;
				}
				//fix the string
				if (inlistS.contains(",,")) {
					inlistS = inlistS.replaceAll(",,", ",");
				}
				try {
					if (inlistS.startsWith(",")) {
						inlistS = inlistS.substring(1);
					}
				}catch (Exception tlist) {
					tlist.printStackTrace();
				}
				try {
					if (inlistS.endsWith(",")) {
						inlistS = inlistS.substring(0, (inlistS.length() - 1));
					}
				}catch (Exception tlist) {
					tlist.printStackTrace();
				}
			}catch (Exception setno) {
				setno.printStackTrace();
				miscLogFile.logStackTrace(lognameS, "Print Student Schedules " + "(problem parsing list for " + listnameS + ")", setno.getMessage(), setno.getStackTrace());
			}
		}
		dataV.addElement((Boolean) usenotassignedBool);
		dataV.addElement(inlistS);
		return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
	}

	/**
	 * Method to validate, and attempt to set a default value if not valid for, the semester value
	 * @param numsemeS String containing the proposed value
	 * @param schoolYear value containing the fiscal year for the school in which the grade was processed
	 * @param distS value containing the district code of school in which the grade was processed
	 * @param schS value containing the school id of the school in which the grade was processed
	 * @param showerrmsgBool boolean value representing whether or not an error should be displayed if valid semester value is invalid
	 * @param setdefaultBool if false, won't attempt to set default value based on switch file
	 * @param mainGrade value containing the studnet's current homeroom/grade information
	 * @param dlink database connection object PCLDataLink
	 * @return String value containing the validated, or default set value
	 * @exception Exception handle any processing errors
	 */
	public String validSemesterValue(String numsemeS, String schoolYear, String distS, String schS, boolean showerrmsgBool, boolean setdefaultBool, String mainGrade, PCLDataLink dlink) throws Exception {
		// A one-digit value is zero-padded. Anything except 04 is replaced by the padded type from
		// getdefaultgpaType: 2 becomes 02, and a type of 4 becomes 04. If no type is found and
		// defaults are off, the result is empty; if the lookup throws, the padded input is kept.
		if (!numsemeS.equals("") && (numsemeS.length() < 2)) {
			numsemeS = "0" + numsemeS;
		}
		//if the value isn't 04, look up the schedule type for the school and grade
		if (!numsemeS.equals("04")) {
			//set the number of semesters based on the type of gpa the school uses - default to 2 though
			try {
				String tsemS = getdefaultgpaType(schoolYear, distS, schS, showerrmsgBool, setdefaultBool, mainGrade, dlink);
				if (tsemS == null) {
					tsemS = "";
				}
				tsemS = tsemS.trim();
				if (!tsemS.equals("") && tsemS.length() < 2) {
					tsemS = "0" + tsemS;
				}
				numsemeS = tsemS;
			}catch (Exception gsem) {
				gsem.printStackTrace();
			}
		}
		return numsemeS;
	}

	/**
	 * Reads swgpschedtype from the switches row of type 03 whose grade range covers the grade.
	 * Types 6 and 9 give 2, and any other non-empty type gives 4. With no row, the result is 2
	 * when setdefaultBool is true and empty otherwise. A non-numeric grade makes parseInt throw
	 * inside the query block, which is logged and treated as no row.
	 */
	public String getdefaultgpaType(String inyrS, String indistS, String inschS, boolean showerrmsgBool, boolean setdefaultBool, String ingdS, PCLDataLink dlink) throws Exception {
		String typeS = "";

		//build the error message if any
		String msgS = "Unable to get the schedule type from the switches file.";
		try {
			if (inyrS == null) {
				inyrS = "";
			}
			inyrS = inyrS.trim();
			if (indistS == null) {
				indistS = "";
			}
			indistS = indistS.trim();
			if (inschS == null) {
				inschS = "";
			}
			inschS = inschS.trim();
			if (ingdS == null) {
				ingdS = "";
			}
			ingdS = ingdS.trim();

			String sqlS = "select swgpschedtype from switches where swyear=? and swdistrict=? and swschool=? and (to_number(swgpgdfrom, '00') <= ? and to_number(swgpgdthru, '00') >= ?) and swrectype = '03'";

			ResultSet swrs = null;
			try {
				//create database connection statement and query
				PreparedStatement sps = dlink.prepareStatement(sqlS, false);
				sps.setString(1, inyrS);
				sps.setString(2, indistS);
				sps.setString(3, inschS);
				// Both range bounds go through to_number in SQL and are compared with the same
				// integer grade, so grade 10 matches a row covering 09 to 12.
				sps.setInt(4, Integer.parseInt(ingdS));
				sps.setInt(5, Integer.parseInt(ingdS));
				swrs = sps.executeQuery();
			}catch (Exception e) {
				miscLogFile.log("", "scPrintStudentSchedules", "scPrintStudentSchedules.getdefaultgpaType() Error Running Query: " + e.getMessage());
				e.printStackTrace();
			}

			//process the records
			try {
				if (swrs != null && swrs.first()) {
					typeS = swrs.getString("swgpschedtype");
					if (typeS == null) {
						typeS = "";
					}
					typeS = typeS.trim();
				}
				swrs = null; //clear the result set
			}catch (Exception gettypeswitchEx) {
				miscLogFile.log("", "scPrintStudentSchedules", "scPrintStudentSchedules.getdefaultgpaType() " + "exception " + "gettypeswitchEx" + " is: " + gettypeswitchEx.getMessage());
				gettypeswitchEx.printStackTrace();
				typeS = "";
			}
		}catch (Exception gettypevalsEx) {
			miscLogFile.log("", "scPrintStudentSchedules", "scPrintStudentSchedules.getdefaultgpaType() possible problem accessing 'switches' file");
			miscLogFile.log("", "scPrintStudentSchedules", "scPrintStudentSchedules.getdefaultgpaType() exception " + "gettypevalsEx" + " is: " + gettypevalsEx.getMessage());
			gettypevalsEx.printStackTrace();
			typeS = ""; //just in case - clear it at the catch
		}
		if (typeS == null) {
			typeS = "";
		}
		if (typeS.equals("")) {
			if (showerrmsgBool) {
				msgS = "Unable to get the schedule type from the switches file.";
				if (setdefaultBool) {  //if they don't want the default set, then we don't want to add it to the messge
					msgS += "\n\nDefaulting to 2 semesters.";
				}
			}
			if (setdefaultBool) {
				typeS = "2"; //set it to 2 if they want it that way
			}
		} else {
			if (typeS.equals("6") || typeS.equals("9")) {
				typeS = "2";
			} else {
				typeS = "4"; //default to 4 semester if they are not 6,9 schedule type
			}
		}
		return typeS;
	}

	/**
	 * Returns the ninth stored resource value, the comments, for the section, or empty when the
	 * section is absent. The school is stripped of quotes and backticks to match the map key.
	 */
	private String getMSComments(HashMap resoinfoHM, String districtS, String schoolS, String sectionS) {
		String commentsS = "";
		try {
			schoolS = schoolS.replaceAll("'","");//get rid of single quotes if present
			schoolS = schoolS.replaceAll("`","");
			if (resoinfoHM.containsKey(districtS + schoolS + sectionS)) {
				Vector tV = (Vector) resoinfoHM.get(districtS + schoolS + sectionS);
				if (tV == null) {
					tV = new Vector(1,1);
				}
				if (tV.size() > 0) {
					commentsS = StringUtil.scrub(tV.elementAt(8).toString());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return commentsS;
	}

	/**
	 * Returns a PamsData whose rows vector holds two maps, active then inactive; callers read them
	 * directly with get_ROWS().elementAt(0) and elementAt(1). Keys join coschool, the two-digit
	 * grade and the local course number. Rows with an empty grade are skipped, and a cocomm
	 * containing an uppercase O goes to the inactive map. Names come from coursename in the given
	 * language code, and a repeated key keeps the last row read.
	 */
	private PamsData getLongNamesHashMap(PCLDataLink dlink, String countryS, String stateS, String districtS, String languagecodeS, String schoolS) {
		PamsData lnamesPD = new PamsData();
		//populate the hashmap of long course names
		HashMap longnamesActiveHM = new HashMap();
		HashMap longnamesInActiveHM = new HashMap();
		try {
			String selS = "select distinct cogdfrom,cocorlocal,cocomm,coschool,cnname from courses left outer join coursename on (couuid=cnrefid and cndistrict=codistrict and cnlang='"+languagecodeS+"') ";
			//append the filters
			String filterS = "";
			try {
				scLongNameUtility sutil = new scLongNameUtility();
				// The filter text from scLongNameUtility.getFilters is placed between the join and
				// the where clause, so it must fit at that point in the statement.
				PamsData filtPD = scLongNameUtility.getFilters(countryS, stateS, schoolS); //get the filters
				filterS = (String) filtPD.get_ROWS().elementAt(0);
				sutil = null; //clear
				filtPD = null; //clear
			}catch (Exception e) {
				e.printStackTrace();
			}
			selS += filterS;
			// Courses with no district are included along with the requested district.
			selS += "where (codistrict='" + districtS + "' or codistrict is null or codistrict='') ";
			ResultSet cRS = dlink.executeQuery(selS);
			if (cRS != null) {
				cRS.beforeFirst();
				while (cRS.next()) {
					String gradeS = StringUtil.scrub(cRS.getString("cogdfrom"));
					if (!gradeS.equals("")) {
						if (gradeS.length() < 2) {
							gradeS = "0" + gradeS;
						}
						String courseS = StringUtil.scrub(cRS.getString("cocorlocal"));
						String honorS = StringUtil.scrub(cRS.getString("cocomm"));
						String schS = StringUtil.scrub(cRS.getString("coschool"));
						String longnameS = StringUtil.scrub(cRS.getString("cnname"));
						if (!honorS.contains("O")) {
							longnamesActiveHM.put(schS + gradeS + courseS, longnameS);
						}else {
							longnamesInActiveHM.put(schS + gradeS + courseS, longnameS);
						}
					}
				}
			}
			try {
				if (cRS != null) {
					cRS.close();
					cRS = null;
				}
			}catch (Exception e) {}
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Vector rowV = new Vector(1,1);
			rowV.addElement(longnamesActiveHM);
			rowV.addElement(longnamesInActiveHM);
			lnamesPD.set_ROWS((Vector) rowV.clone());
			rowV = null; //clear
		}catch (Exception e) {
			e.printStackTrace();
		}
		return lnamesPD;
	}

	/**
	 * Returns a PamsData with one row: the active map, the inactive map and an error text. Keys
	 * join district, school, course and two-digit grade in that order, unlike the long-name keys
	 * where grade comes before course. Here cocomm is uppercased before the O test, which the
	 * long-name read does not do.
	 */
	private PamsData getStateCodes(String yrS, String distlistS, String schlistS, PCLDataLink dlink) {
		//get the course state code information
		PamsData stcodePD = new PamsData();
		String errorS = "";
		HashMap actHM = new HashMap();
		HashMap inactHM = new HashMap();
		try {
			//prep the district list
			try {
				if (!distlistS.equals("")) {
					distlistS = distlistS.replaceAll("`","'");
					distlistS = distlistS.replaceAll("'","'");
					if (!distlistS.contains("'")) {
						distlistS = StringUtil.formatCSV(distlistS);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			//prep the school list
			try {
				if (!schlistS.equals("")) {
					schlistS = schlistS.replaceAll("`","'");
					schlistS = schlistS.replaceAll("'","'");
					if (!schlistS.contains("'")) {
						schlistS = StringUtil.formatCSV(schlistS);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			//get the hashmaps
			String selS = "select distinct codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocorcode from courses  ";
			if (!distlistS.equals("")) {
				selS += "where codistrict in (" + distlistS + ")  ";
			}
			if (!schlistS.equals("")) {
				//include the 700 school as well
				if (!schlistS.contains("700")) {
					// '700' is added when absent so the fallback lookups in getStateCodeFromHM
					// find codes stored under that school. Courses with no school are also
					// admitted.
					schlistS += ",'700'";
				}
				// The where keyword is added only once; if a district filter already started the
				// clause, the school filter joins with and.
				if (!selS.contains("where")) {
					selS += " where ";
				}else {
					selS += " and ";
				}
				selS += " (coschool in (" + schlistS + ") or coschool is null or coschool='') ";
			}
			ResultSet rRS = dlink.executeQuery(selS);
			Vector rowsV = new Vector();
			Vector headers = new Vector();
			headers.add("Stcode Record");
			if (rRS != null && rRS.first()) {
				rRS.last();
				rowsV = new Vector(rRS.getRow());
				rRS.beforeFirst();
				int ndxI = -1;
				while (rRS.next()) {
					String cdistS = StringUtil.scrub(rRS.getString("codistrict"));
					String cschS = StringUtil.scrub(rRS.getString("coschool"));
					String courseS = StringUtil.scrub(rRS.getString("cocorlocal"));
					String gdS = StringUtil.scrub(rRS.getString("cogdfrom"));
					String commS = StringUtil.scrub(rRS.getString("cocomm"));
					String stcode = StringUtil.scrub(rRS.getString("cocorcode"));
					//pad the grade portion if needed
					if (!gdS.equals("")) {
						if (gdS.length() < 2) {
							gdS = "0" + gdS;
						}
					}
					if (!commS.toUpperCase().contains("O")) {
						actHM.put(cdistS + cschS + courseS + gdS, stcode);
					}else {
						inactHM.put(cdistS + cschS + courseS + gdS, stcode);
					}
				}
			}
			try {
				if (rRS != null) {
					rRS.close();
					rRS = null;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Vector rowsV = new Vector(1,1);
			rowsV.addElement(actHM);
			rowsV.addElement(inactHM);
			rowsV.addElement(errorS);
			stcodePD.addRow((Vector) rowsV.clone());
			rowsV = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return stcodePD;
	}

	/**
	 * Tries four keys in order: active under the student's school, active under 700, inactive
	 * under the student's school, inactive under 700. Returns empty when none match. Example:
	 * district 001, school 012, course ENG1 and grade 09 look for 001012ENG109 first.
	 */
	private String getStateCodeFromHM(HashMap actstcodeHM, HashMap inactstcodeHM, String districtS, String schoolS, String courseS, String crsgradeS) {
		String stcodeS = "";
		try {
			schoolS = schoolS.replaceAll("'","");//get rid of single quotes if present
			schoolS = schoolS.replaceAll("`","");
			if (actstcodeHM.containsKey(districtS + schoolS + courseS + crsgradeS)) {
				stcodeS = StringUtil.scrub((String) actstcodeHM.get(districtS + schoolS + courseS + crsgradeS));
			} else if (actstcodeHM.containsKey(districtS + "700" + courseS + crsgradeS)) {
				stcodeS = StringUtil.scrub((String) actstcodeHM.get(districtS + "700" + courseS + crsgradeS));
			} else if (inactstcodeHM.containsKey(districtS + schoolS + courseS + crsgradeS)) {
				stcodeS = StringUtil.scrub((String) inactstcodeHM.get(districtS + schoolS + courseS + crsgradeS));
			} else if (inactstcodeHM.containsKey(districtS + "700" + courseS + crsgradeS)) {
				stcodeS = StringUtil.scrub((String) inactstcodeHM.get(districtS + "700" + courseS + crsgradeS));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return stcodeS;
	}

	private String getVersion() {
		return "v03.21.17";
	}
}
