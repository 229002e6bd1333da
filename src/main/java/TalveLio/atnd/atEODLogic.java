/*
 * Builds the table data for an end-of-day attendance report and returns it as PamsData: a header
 * vector plus a vector of row vectors. The public dispatcher picks the job from which keys are
 * present in the params map. BuildTable runs one SQL query that joins student rows with attendance
 * rows for a chosen date. For each row it then works out a marking period and semester, caching
 * them per school and grade, optionally loads a padded schedule text, chooses a phone number and
 * formats the call time, code and reason. GetMarkingPeriod returns a one-cell table holding the
 * current marking period, and escapeQuotes is applied to values placed inside SQL string literals.
 */
package TalveLio.atnd;

import TalveLio.grades.grGpaUtility;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscCalDate;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.siSwitches;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Declares no fields, so calls share no state; the per-run caches live as locals inside
 * BuildTable.
 */
public class atEODLogic {
    /**
     * Declared with a void return type, so Java treats this as an ordinary method that does
     * nothing rather than as a constructor; instances come from the default constructor.
     */
    public void atEODLogic() {
    }

    /**
     * Only the presence of a key matters, never its value. BuildTableData is checked first, so it
     * wins when both keys are present. When neither key is present, the freshly created, empty
     * PamsData is returned.
     */
    public PamsData atEODLogic(Connection Con, HashMap params, secAdd sa) {
	PamsData result = new PamsData();

	if (params.containsKey("BuildTableData")) {
	    result = BuildTable(Con, params, sa);
	} else if (params.containsKey("GetMarkingPeriod")) {
	    result = GetMarkingPeriod(Con, params, sa);
	}

	return result;
    }

    /**
     * Result has header CurMP and exactly one row with one cell. The date is read from
     * uiAttenDate. If that value is not a Date the cast throws, and if the key is missing format
     * receives null and throws; in both cases the inner catch falls back to today.
     */
    private PamsData GetMarkingPeriod(Connection Con, HashMap params, secAdd sa) {

	PamsData table = new PamsData();
	Vector row = new Vector();
	Vector data = new Vector();
	Vector head = new Vector();
	head.addElement("CurMP");
	grGpaUtility gpaUtil = new grGpaUtility();
	SimpleDateFormat sdf;
	sdf = new SimpleDateFormat("MM/dd/yyyy");
	String tempDate = "";
	Date curDate = new Date();
	try {
	    // // try and get the user selected date. if it's not there,
	    // // then set date to the current day
	    try {
		curDate = (Date) params.get("uiAttenDate");
		tempDate = sdf.format(curDate);

	    } catch (Exception e) {
		curDate = new Date();
		tempDate = sdf.format(curDate);
	    }
	    // Concatenating with "" turns whatever getMarkingPeriod returns into its text form before
	    // it is stored in the row.
	    String CurMP = gpaUtil.getMarkingPeriod(tempDate, false) + "";
	    row.addElement(CurMP);
	} catch (Exception exception) {
	    // Any failure in the outer block still yields one row, holding "1" as the marking period,
	    // so the caller always gets a cell to read.
	    row.addElement("1");
	    //
	    // log error message
	    //
	    miscLogFile.logStackTrace(sa.getUserName(), "atEODLogic", exception.getMessage(), exception.getStackTrace());
	}
	miscLogFile.log(sa.getUserName(), "atEODLogic", "CurMP: " + row);
	data.addElement(row);
	table.set_HEADER(head);
	table.set_ROWS(data);
	return table;
    }

    /**
     * Reads the year, district, school list, grade list, date and schedule flag from params and
     * builds one query. Every result row becomes a 15-cell row in header order. Failures while
     * reading parameters or running the query are logged, and the table is still returned,
     * possibly with no rows.
     */
    private PamsData BuildTable(Connection con, HashMap params, secAdd sa) {
	PamsData table = new PamsData();

	// Set up database connection
	PCLDataLink dlink = new PCLDataLink(con);

	// sdf will be used to format the date
	SimpleDateFormat sdf;
	// This MM/dd/yyyy form is used for the date shown in each row and for the marking period
	// lookup; the yyyy-MM-dd form below is used inside the SQL text.
	sdf = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat sdf3;
	sdf3 = new SimpleDateFormat("yyyy-MM-dd");

	boolean Debug = false;
	// placeholder string and variables setup
	String Empty = "''";
	String year = "";
	String dist = "";
	String school = "";
	String grade = "";
	int MarkingPeriod = 0;
	// MarkMap and SemMap are keyed by school text followed by grade text. For example, school "12"
	// and grade "9" give key "129". They let siSwitches be built once per combination for this
	// run.
	HashMap MarkMap = new HashMap();
	HashMap SemMap = new HashMap();
	Date attenDate = null;
	String userDate = "";
	String SchedOpt = "";
	boolean printSched = false;

	// check if Debug is set
	if (params.containsKey("Debug")) {
	    Debug = true;
	}

	// load in global parameters
	try {
	    // All of these reads sit in one try block. If a key is missing, toString on null throws
	    // and the reads after it are skipped; those variables keep their defaults and the method
	    // carries on with them. The reads run in this order: year, district, school, grades, date,
	    // PrintSched.
	    year = StringUtil.scrub(params.get("year").toString());
	    dist = StringUtil.scrub(params.get("district").toString());
	    // School and grade values are scrubbed, quote-escaped and then passed through formatCSV.
	    // The result is pasted directly into an IN (...) list.
	    school = StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(params.get("school").toString())));
	    grade = StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(params.get("grades").toString())));
	    try {
		// Same fallback as in GetMarkingPeriod: a missing or non-Date AttenDate makes the report
		// use today.
		attenDate = (Date) params.get("AttenDate");
		userDate = sdf3.format(attenDate);
	    } catch (Exception e) {
		attenDate = new Date();
		userDate = sdf3.format(attenDate);
	    }
	    // Only the exact text "true" turns schedule printing on; any other value, including
	    // "TRUE", leaves it off.
	    SchedOpt = StringUtil.scrub(params.get("PrintSched").toString());
	    if (SchedOpt.equals("true")) {
		printSched = true;
	    } else {
		printSched = false;
	    }
	} catch (Exception e) {
	    miscLogFile.log(sa.getUserName(), "atEODLogic", "Error loading setup parameters");
	    miscLogFile.logStackTrace(sa.getUserName(), "atEODLogic", e.getMessage(), e.getStackTrace());
	}

	// declare data and head vectors
	Vector data = new Vector();
	Vector head = new Vector();
	// apply values to the heading
	head.addElement("name");
	head.addElement("sid");
	head.addElement("homeroom");
	head.addElement("grade");
	head.addElement("phone");
	head.addElement("time");
	head.addElement("code");
	head.addElement("codeType");
	head.addElement("reason");
	head.addElement("school");
	head.addElement("sched");
	head.addElement("absencedate");
	head.addElement("styear");
	head.addElement("stdistrict");
	head.addElement("strecnum");

	// build our query string
	String stuQue = "SELECT DISTINCT stu0001.stlname, stu0001.stfname, stu0001.stmidname, stu0001.stsidno,"
		+ " stu0001.sthomeroom, stu0001.stgrade, stu0001.stdistrict, stu0001.stschool, stu0001.stedate," + " stu0001.stecode, stu0001.stldate, stu0001.styear, stu0001.stlcode, "
		+ "stu0001.stfhomeph, stfhomeph1, stmhomeph, stmhomeph1, stghomeph, stghomeph1, "
		+ "stu0001.sthphone, stu0001.sthphone1, stu0001.ststateid, stu0001.recnum AS strecnum, "
		+ "attendance.atcohr, attendance.atcomin, attendance.atcocd," + " attendance.atcoe, attendance.atcoreason" + " FROM attendance, stu0001 WHERE ";

	// Students marked old with stold = 'Y' are excluded.
	stuQue += "stu0001.stdistrict = " + "'" + escapeQuotes(dist) + "' AND stu0001.styear = '" + escapeQuotes(year) + "' " + "AND stu0001.stold != 'Y' ";
	// contains is a substring test on the formatted list. When 700 appears anywhere in it, no
	// school filter is added and every school in the district is read.
	if (!school.contains("700")) {
	    stuQue += " AND stu0001.stschool IN (" + school + ")";
	}
	// A student is kept if the leave date is on or after the chosen date or there is no leave
	// code, and the entry date is on or before it or null. Both comparisons use the yyyy-MM-dd
	// text.
	stuQue += "AND (stu0001.stldate >= '" + userDate.trim() + "' OR stu0001.stlcode IS NULL) " + "AND (stu0001.stedate <= '" + userDate.trim() + "' OR stu0001.stedate is null) ";
	// specific grade
	if (!grade.equals(Empty)) {
	    stuQue += "AND stu0001.stgrade IN (" + grade + ") ";
	}

	// Attendance rows must match the exact chosen date, student ID and district, and have atcie
	// null. The ORDER BY on homeroom, then last, first and middle name sets the order of the
	// output rows.
	stuQue += "AND attendance.atrecdate = '" + userDate.trim() + "' " + "AND stu0001.stsidno = attendance.atsidno AND stdistrict = atdistrict " + "AND attendance.atcie IS NULL "
		+ "ORDER BY stu0001.sthomeroom, stu0001.stlname, stu0001.stfname, stu0001.stmidname";
	miscLogFile.log(sa.getUserName(), "atEODLogic", "stuQue: " + stuQue);

	try {
	    // rs.first() both tests for rows and positions the cursor, which is why the do/while below
	    // handles the first row before calling next().
	    ResultSet rs = dlink.executeQuery(stuQue);
	    if (rs.first()) {

		// Formatted once per run; it goes into every row and into the marking period lookup.
		String SchedDate = sdf.format(attenDate);
		getSchoolNames(dlink, sa, year, dist, school);
		do {
		    String studentLName = StringUtil.scrub(rs.getString("stlname"));
		    String studentFName = StringUtil.scrub(rs.getString("stfname"));
		    String studentMidName = StringUtil.scrub(rs.getString("stmidname"));
		    String studentName = studentLName + ", " + studentFName + " " + studentMidName;
		    // The name is built as "Last, First Middle" and cut to its first 28 characters. For
		    // example, a 35-character name keeps only its first 28.
		    if (studentName.length() > 28) {
			studentName = studentName.substring(0, 28);
		    }
		    String studentSID = StringUtil.scrub(rs.getString("stsidno"));
		    // String.valueOf turns a null column into the text "null", which the check below
		    // replaces with the local student ID.
		    String stateID = String.valueOf(rs.getString("ststateid")).trim();
		    // // to prevent the "null" for ST Student ID,
		    // // fall back to the student ID
		    if (stateID.equals("null")) {
			stateID = studentSID;
		    }
		    String studentGrade = StringUtil.scrub(rs.getString("stgrade"));
		    String studentDist = StringUtil.scrub(rs.getString("stdistrict"));
		    String studentSchool = StringUtil.scrub(rs.getString("stschool"));
		    String studentYear = StringUtil.scrub(rs.getString("styear"));
		    String studentRecnum = StringUtil.scrub(rs.getString("strecnum"));
		    // // hold the semester info
		    int SEM = 0;
		    // // Only make one call to the database per school/grade combination per report
		    // run.
		    if (MarkMap.containsKey(studentSchool + studentGrade)) {
			// Cached path: a later student with the same school and grade reuses the stored values
			// without touching the database.
			MarkingPeriod = Integer.parseInt(StringUtil.scrub(MarkMap.get(studentSchool + studentGrade).toString()));
			if (SemMap.containsKey(studentSchool + studentGrade)) {
			    SEM = Integer.parseInt(SemMap.get(studentSchool + studentGrade).toString());
			}
		    } else {

			try {

			    // setup our new siswitches object
			    siSwitches Switch = new siSwitches(dlink, dist, studentSchool, year, studentGrade);
			    // set up our markingperiod
			    MarkingPeriod = getSelectedMarkingPeriod(sa, SchedDate, Switch);
			    if (Debug) {
				miscLogFile.log(sa.getUserName(), "atEODLogic", "New Marking Period is: " + MarkingPeriod);
			    }
			    if (MarkingPeriod == 0) {
				MarkingPeriod = 1;
			    }

			    // schedule type "6": marking periods 1-3 are semester 1, the rest semester 2
			    if (Switch.getScheduleType().equals("6")) {
				// For example, under type 6 period 3 gives semester 1 and period 4 gives 2. Under
				// type 9 period 2 gives 1 and period 3 gives 2. Any schedule type not listed
				// leaves SEM at 0, which is then passed to getSched as "0".
				SEM = (MarkingPeriod <= 3 ? 1 : 2);
				// schedule type "9": marking periods 1-2 are semester 1, the rest semester 2
			    } else if (Switch.getScheduleType().equals("9")) {
				SEM = (MarkingPeriod <= 2 ? 1 : 2);
				// else if it's a quarter type schedule
			    } else if (Switch.getScheduleType().equals("4")) {
				SEM = MarkingPeriod;
				// schedule type "8": two marking periods per semester
			    } else if (Switch.getScheduleType().equals("8")) {
				// Type 8 pairs the periods: 1-2 give 1, 3-4 give 2, 5-6 give 3 and 7-8 give 4. For
				// example, period 5 gives semester 3.
				if (MarkingPeriod <= 2) {
				    SEM = 1;
				} else if (MarkingPeriod <= 4) {
				    SEM = 2;
				} else if (MarkingPeriod <= 6) {
				    SEM = 3;
				} else if (MarkingPeriod <= 8) {
				    SEM = 4;
				}
			    }

			    // Store the marking period
			    MarkMap.put(studentSchool + studentGrade, MarkingPeriod);
			    SemMap.put(studentSchool + studentGrade, SEM);
			} catch (Exception e) {
			    miscLogFile.log(sa.getUserName(), "atEODLogic", "Error trying to get the marking period on " + SchedDate + " at sch: " + studentSchool + " for grade: "
				    + studentGrade);
			    miscLogFile.logStackTrace(sa.getUserName(), "atEODLogic", e.getMessage(), e.getStackTrace());
			    // Nothing is cached on failure, so the next student with the same school and grade
			    // tries again. SEM stays 0 for this row.
			    MarkingPeriod = 1;
			}
		    }

		    // now calls the getSched method with formatting to
		    // get the students current schedule
		    String StudentSched = "";
		    try {
			if (printSched) {
			    // The semester number is passed as the grade-period text that getSched matches
			    // against scgrdprd.
			    StudentSched = getSched(dlink, sa, studentSID, studentName, year, studentDist, studentSchool, SEM + "");
			    if (Debug) {
				miscLogFile.log(sa.getUserName(), "atEODLogic", "Schedule for " + studentName + ":  " + StudentSched);
			    }
			}
		    } catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "atEODLogic", "Error trying to get the schedule for " + SchedDate + " at sch: " + studentSchool + " for grade: "
				+ studentGrade);
			miscLogFile.logStackTrace(sa.getUserName(), "atEODLogic", e.getMessage(), e.getStackTrace());
		    }

		    String studentHR = "";
		    studentHR = StringUtil.scrub(rs.getString("sthomeroom"));
		    String starea = rs.getString("sthphone");
		    if (starea != null) {
			// The area code is wrapped in parentheses. A null area code becomes "(   )", so the
			// student's phone text always has an area part.
			starea = "(" + StringUtil.scrub(rs.getString("sthphone")) + ")";
		    } else {
			starea = "(   )";
		    }
		    String stPhone = StringUtil.scrub(rs.getString("sthphone1"));
		    // This student number is kept unless the student's own number is empty, in which case
		    // the parent and guardian numbers below replace it.
		    String stWholePhone = starea + "" + stPhone;
		    // if student phone is empty get father, mother and guardian phones
		    if (stPhone.equals("") || stPhone == null) {
			// now get father
			String farea = rs.getString("stfhomeph");
			if (farea != null) {
			    farea = "(" + StringUtil.scrub(rs.getString("stfhomeph")) + ")";
			} else {
			    farea = "";
			}
			String fphone = StringUtil.scrub(rs.getString("stfhomeph1"));
			String fWholePhone = farea + "" + fphone;
			// get mother
			String marea = rs.getString("stmhomeph");
			if (marea != null) {
			    marea = "(" + StringUtil.scrub(rs.getString("stmhomeph")) + ")";
			} else {
			    marea = "";
			}
			String mphone = StringUtil.scrub(rs.getString("stmhomeph1"));
			String mWholePhone = marea + "" + mphone;
			// get legal guardian
			String garea = rs.getString("stghomeph");
			if (garea != null) {
			    garea = "(" + StringUtil.scrub(rs.getString("stghomeph")) + ")";
			} else {
			    garea = "";
			}
			String gphone = StringUtil.scrub(rs.getString("stghomeph1"));
			String gWholePhone = garea + "" + gphone;

			// If exactly one of father, mother or guardian has a number, that one is used. When
			// two or more exist, the father's wins, otherwise the mother's. For example, mother
			// and guardian both set gives the mother's number.
			if (fWholePhone.equals("") && mWholePhone.equals("") && gWholePhone.equals("")) {
			    stWholePhone = "";
			} else if (!fWholePhone.equals("") && mWholePhone.equals("") && gWholePhone.equals("")) {
			    stWholePhone = fWholePhone;
			} else if (fWholePhone.equals("") && !mWholePhone.equals("") && gWholePhone.equals("")) {
			    stWholePhone = mWholePhone;
			} else if (fWholePhone.equals("") && mWholePhone.equals("") && !gWholePhone.equals("")) {
			    stWholePhone = gWholePhone;
			} else if (!fWholePhone.equals("")) {
			    stWholePhone = fWholePhone;
			} else {
			    stWholePhone = mWholePhone;
			}
		    }
		    // format data for cohr - call hours
		    String displayCOHR = rs.getString("atcohr");
		    if (displayCOHR != null) {
			displayCOHR = displayCOHR.trim();
		    } else {
			displayCOHR = "";
		    }
		    // format data for comin - call minutes
		    String displayCOMIN = rs.getString("atcomin");
		    if (displayCOMIN != null) {
			displayCOMIN = displayCOMIN.trim();
		    } else {
			displayCOMIN = "";
		    }
		    // format the time - cohr + comin
		    String displayCOTime = "";
		    // Time is shown as hour:minute only when an hour exists. For example, hour "9" and
		    // minute "05" give "9:05", while a blank hour blanks the time even if minutes exist.
		    if (displayCOHR.trim().equals("")) {
			displayCOTime = "";
		    } else {
			displayCOTime = displayCOHR + ":" + displayCOMIN;
		    }
		    // format the reason - call reason
		    String displayCOReason = rs.getString("atcoreason");
		    if (displayCOReason != null) {
			displayCOReason = displayCOReason.trim();
		    } else {
			displayCOReason = "";
		    }
		    // format the codeType
		    String displayCOE = rs.getString("atcoe");
		    if (displayCOE != null) {
			displayCOE = displayCOE.trim();
		    } else {
			displayCOE = "";
		    }
		    // format the code - call code
		    String displayCOCode = rs.getString("atcocd");
		    if (displayCOCode != null) {
			displayCOCode = displayCOCode.trim();
		    } else {
			displayCOCode = "";
		    }

		    Vector singleStudent = new Vector();
		    singleStudent.addElement(studentName);
		    // For district 2421 the sid column carries the state ID, which falls back to the local
		    // ID as above; other districts get the local ID.
		    if (dist.equals("2421")) {
			singleStudent.addElement(stateID);
		    } else {
			singleStudent.addElement(studentSID);
		    }
		    singleStudent.addElement(studentHR);
		    singleStudent.addElement(studentGrade);
		    singleStudent.addElement(stWholePhone);
		    singleStudent.addElement(displayCOTime);
		    singleStudent.addElement(displayCOCode);
		    singleStudent.addElement(displayCOE);
		    singleStudent.addElement(displayCOReason);
		    singleStudent.addElement(studentSchool);
		    singleStudent.addElement(StudentSched);
		    singleStudent.addElement(SchedDate);
		    singleStudent.addElement(studentYear);
		    singleStudent.addElement(studentDist);
		    singleStudent.addElement(studentRecnum);

		    // Any exception later in the loop ends it, but rows already added stay in data and are
		    // still returned.
		    data.addElement(singleStudent);
		} while (rs.next());
	    }
	} catch (Exception e) {
	    // Logs and falls through, so the header is still set even when no rows were read.
	    miscLogFile.log(sa.getUserName(), "atEODLogic", "Error loading table data.");
	    miscLogFile.logStackTrace(sa.getUserName(), "atEODLogic", e.getMessage(), e.getStackTrace());
	}

	table.set_HEADER(head);
	table.set_ROWS(data);
	return table;
    }

    /*
     * getSched takes the student ID, schedule year, district, school and grade period and loads the
     * student's schedule (period, classroom, course, teacher), one formatted line per class. It
     * returns staticSched, or a "No Available Schedule" line when nothing is found.
     */
    public String getSched(PCLDataLink dlink, secAdd sa, String StuID, String name, String year, String dist, String school, String userGP) {
	// Filters by student ID, district, grade period and year, and keeps only students with no
	// leave code and no leave date. Unless the school contains 700, both tables' school columns
	// are compared after to_number. Lines come out ordered by class period.
	String schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, schedprd.sctea, schedprd.scclsprd,"
		+ " schedprd.scgrdprd FROM schedprd, stu0001 WHERE stu0001.stsidno = '" + escapeQuotes(StuID) + "' " + "AND stu0001.stsidno = schedprd.scsidno AND stu0001.stdistrict = schedprd.scdistrict ";
	if (!school.contains("700")) {
	    schedQuery += "AND to_number(scschool,'0000') = '" + escapeQuotes(school) + "' ";
	    schedQuery += "AND to_number(stschool,'0000')= '" + escapeQuotes(school) + "' ";
	}
	schedQuery += "AND stu0001.stlcode IS NULL AND stu0001.stldate IS NULL " + "AND schedprd.scgrdprd = '" + escapeQuotes(userGP) + "' AND schedprd.scyear = '" + escapeQuotes(year) + "' "
		+ "AND stu0001.stdistrict = '" + escapeQuotes(dist) + "' " + "ORDER BY schedprd.scclsprd";
	// The full query text also goes to standard output on every call.
	System.out.println(schedQuery);
	Vector printInENTRY = new Vector(1, 1);
	String staticSched = "";
	try {
	    ResultSet rs = dlink.executeQuery(schedQuery, false);
	    // A null result is logged and the empty string is returned instead of the placeholder
	    // line.
	    if (rs == null) {
		miscLogFile.log(sa.getUserName(), "atEODLogic", "Cannot access the schedule file.");
		return staticSched;
	    } else {
		if (!rs.first()) {
		    // An empty result yields one placeholder line instead of an empty string.
		    printInENTRY.addElement("_________________________ No Available Schedule\n");
		} else {
		    if (rs.first()) {
			rs.first();
			do {
			    String classperiod = StringUtil.scrub(rs.getString("scclsprd"));
			    String course = StringUtil.scrub(rs.getString("sccor"));
			    String classroom = StringUtil.scrub(rs.getString("scclsrm"));
			    String classteacher = StringUtil.scrub(rs.getString("sctea"));
			    // Each line is "___ ", then the period padded to 2, the room to 5, and the course
			    // and teacher to 20 each, then a newline. For example, period "3" and room "12"
			    // start the line with "___  3    12 ".
			    printInENTRY.addElement("___ " + trimStringToTwoForNumbers(classperiod) + " " + trimStringToFiveForNumbers(classroom) + " " + trimStringToTwenty(course) + " "
				    + trimStringToTwenty(classteacher) + "\n");
			} while (rs.next());
		    }
		}

		// Lines are joined in query order into one newline-separated string.
		for (int i = 0; i < printInENTRY.size(); i++) {
		    String temp = printInENTRY.elementAt(i).toString();
		    staticSched += temp;
		}

		rs.close();

	    }
	} catch (SQLException ex) {
	    miscLogFile.log(sa.getUserName(), "atEODLogic", "SQL Exception: " + ex.getMessage());
	    miscLogFile.logStackTrace(sa.getUserName(), "atEODLogic", ex.getMessage(), ex.getStackTrace());
	}

	return staticSched;
    }

    // these methods just assist in balancing the format of the schedule
    public String trimStringToTwoForNumbers(String stringToBeUsed) {
	// Right-aligns the value into two characters. "7" becomes " 7", "123" keeps "12", and null or
	// blank gives two spaces.
	if (stringToBeUsed == null || stringToBeUsed.trim().equals("")) {
	    stringToBeUsed = "  ";
	    return stringToBeUsed;
	} else {
	    if (stringToBeUsed.trim().length() >= 2) {
		stringToBeUsed = stringToBeUsed.trim().substring(0, 2);
	    } else if (stringToBeUsed.trim().length() == 1) {
		stringToBeUsed = " " + stringToBeUsed.trim();
	    } else if (stringToBeUsed.trim().length() == 0) {
		stringToBeUsed = "  ";
	    }
	    return stringToBeUsed;
	}
    }

    /**
     * Right-aligns the value into five characters. "12" becomes "   12", "ABCDEFG" keeps "ABCDE",
     * and null or blank gives five spaces.
     */
    public String trimStringToFiveForNumbers(String stringToBeUsed) {
	if (stringToBeUsed == null || stringToBeUsed.trim().equals("")) {
	    stringToBeUsed = "     ";
	    return stringToBeUsed;
	} else {
	    if (stringToBeUsed.trim().length() >= 5) {
		stringToBeUsed = stringToBeUsed.trim().substring(0, 5);
	    } else if (stringToBeUsed.trim().length() == 4) {
		stringToBeUsed = " " + stringToBeUsed.trim();
	    } else if (stringToBeUsed.trim().length() == 3) {
		stringToBeUsed = "  " + stringToBeUsed.trim();
	    } else if (stringToBeUsed.trim().length() == 2) {
		stringToBeUsed = "   " + stringToBeUsed.trim();
	    } else if (stringToBeUsed.trim().length() == 1) {
		stringToBeUsed = "    " + stringToBeUsed.trim();
	    }
	    return stringToBeUsed;
	}
    }

    /**
     * Left-aligns the trimmed value into twenty characters by padding on the right. For example,
     * "Algebra" (7 characters) gets 13 trailing spaces, and a 25-character value keeps its first
     * 20.
     */
    public String trimStringToTwenty(String stringToBeUsed) {
	if (stringToBeUsed == null || stringToBeUsed.trim().equals("")) {
	    stringToBeUsed = "                    ";
	    return stringToBeUsed;
	} else {
	    if (stringToBeUsed.trim().length() >= 20) {
		stringToBeUsed = stringToBeUsed.trim().substring(0, 20);
	    } else if (stringToBeUsed.trim().length() == 19) {
		stringToBeUsed = stringToBeUsed.trim() + " ";
	    } else if (stringToBeUsed.trim().length() == 18) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 17) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 16) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 15) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 14) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 13) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 12) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 11) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 10) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 9) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 8) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 7) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 6) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 5) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 4) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 3) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 2) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    } else if (stringToBeUsed.trim().length() == 1) {
		stringToBeUsed = stringToBeUsed.trim() + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " " + " ";
	    }
	    return stringToBeUsed;
	}
    }

    /**
     * Walks up to eight end dates from switches, indexes 0 to 7, and returns index plus one for
     * the first period whose end is on or after curDate. An empty end date stops the walk at the
     * last non-empty index, so a date past every end gives the last period. If index 0 is empty, 1
     * is returned. For example, a date after the first two ends but not the third stops at i=2 and
     * returns 3.
     */
    private int getSelectedMarkingPeriod(secAdd sa, String curDate, siSwitches switches) {
	int value = 0;
	String EMPTY_STRING = "";
	try {
	    miscCalDate aDate = new miscCalDate(curDate);
	    // loop through the marking periods to see if the user selected date is less than or equal
	    for (int i = 0; i < 8; i++) {
		String endDate = switches.getMPThruDate(i);
		if (endDate.equals(EMPTY_STRING)) {
		    break;
		}
		// Dashes are turned into slashes before the text is handed to miscCalDate.
		endDate = endDate.replace('-', '/');
		miscCalDate bDate = new miscCalDate(endDate);
		value = i;
		if ((aDate.before(bDate)) || aDate.equals(bDate)) {
		    break;
		}
	    }
	} catch (Exception pe) {
	    // On error the index reached so far is kept, so the result is still that index plus one.
	    miscLogFile.logStackTrace(sa.getUserName(), "atEODLogic", pe.getMessage(), pe.getStackTrace());
	}
	return value + 1;
    }

    /**
     * Maps school number to sponsor name, using the number itself when the name is blank. It uses
     * the same 700 rule for its IN filter. Errors are logged, and whatever was filled so far is
     * returned.
     */
    private HashMap getSchoolNames(PCLDataLink dlink, secAdd sa, String year, String district, String school) {
	HashMap map = new HashMap();
	String query = "SELECT spschool, spname FROM sponsor WHERE spyear = '" + escapeQuotes(year) + "' " +
		"AND spdistrict = '" + escapeQuotes(district) + "' ";
	if (!school.contains("700")) {
	    query += "AND spschool IN (" + school + ")";
	}
	try {
	    ResultSet rs = dlink.executeQuery(query);
	    if (rs.first()) {
		// first() only checks that rows exist; beforeFirst rewinds so the while loop's next()
		// lands on the first row.
		rs.beforeFirst();
		while (rs.next()) {
		    String num = StringUtil.scrub(rs.getString("spschool"));
		    String name = StringUtil.scrub(rs.getString("spname"));
		    if (name.equals("")) {
			map.put(num, num);
		    } else {
			map.put(num, name);
		    }
		}
	    }
	} catch (Exception e) {
	    miscLogFile.log(sa.getUserName(), "atEODLogic", "Error loading school name hashmap.");
	    miscLogFile.logStackTrace(sa.getUserName(), "atEODLogic", e.getMessage(), e.getStackTrace());
	}
	return map;
    }

    // doubles single quotes so a value stays inside its SQL string literal
    private static String escapeQuotes(String value) {
	// Null passes through as null. For example, a'b becomes a''b.
	return value == null ? null : value.replace("'", "''");
    }
}
