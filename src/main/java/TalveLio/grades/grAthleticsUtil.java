/*
 * Builds a table of students for one sport, filtered by district, school, year, grade, gender,
 * ethnicity and an optional sped or non-sped filter, with demographic fields, last year's credits
 * and GPA, and this year's term GPAs. A setParameters overload stores the data link and calls
 * init, which parses the parameters, derives the grade range, the prior year's last school day,
 * the state and the schedule type, and then runs getStudentList. That method queries stu0001 and
 * passes each kept student to buildRow, which fills the shared columnArray and appends a row to
 * dataV through getDataRow. getHeaderVector, getHeaderTooltips and getDataVector read the flags
 * and rows that init sets, so they give meaningful output only after a setParameters call.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sis.siSwitches;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import resource.ResourceManager;

public class grAthleticsUtil {

    private final boolean DEBUG = false;
	private static final String SOURCE = "grAthleticsUtil";
	private static final String VERSION = "10.24.13JM";

    private String EMPTY_STRING = "";

	/**
	 * Source of every connection and prepared statement in this class; set by whichever
	 * setParameters overload is called.
	 */
	private PCLDataLink dLink = null;
	private ResourceManager rm = null;
	/**
	 * Passed to SetupValue.getGradesOffered; only the three-argument setParameters overload
	 * assigns it, so after the other overloads it holds whatever it held before (null on a fresh
	 * instance).
	 */
	private secAdd _SA;
    private siSwitches switches;
	/**
	 * Built in init for the prior school year; getLastYearGPA reads its displayFinals setting and
	 * getLastYearPassCount repoints it at each course's district, school and section.
	 */
	private GradeManager gradeManager;
	/**
	 * Set in init only when sped is installed and a sped or non-sped filter is checked; otherwise
	 * null, and is_sped falls back to the flags on the student record.
	 */
	private isSped myJsped;
	/**
	 * Four-decimal pattern used by the GPA formatting in buildRow and getLastYearGPA, which then
	 * cut the result to three decimals.
	 */
	private DecimalFormat dFormat = new DecimalFormat("0.0000");

	/**
	 * Scratch row for the current student, 27 slots: 0-3 id, record, grade and gender; 4-11 eight
	 * period GPAs; 12-15 four semester GPAs; 16-18 two finals and a cumulative chosen by report
	 * card setting; 19 the gpgpaalpcd value; 20-26 ethnicity, age, new flag, last year's credits,
	 * last year's GPA, birth certificate and SSN digits. It is overwritten for every student, so
	 * getDataRow must copy it before the next student.
	 */
	private Object[] columnArray = new Object[9*2+9];
	/**
	 * Rebuilt on each getHeaderVector call; getEmptyDataVector sizes its blank row from this, so
	 * before the first getHeaderVector call that blank row has no cells.
	 */
	private Vector headerV = new Vector();
	/**
	 * One Vector per student kept by getStudentList; init replaces it so a second init does not
	 * append to the first run's rows.
	 */
	private Vector dataV = new Vector();
    /**
     * At most one of these is true after init; they choose the header, tooltip and row layouts.
     * When none is true, the header and tooltips use the six-period layout but getDataRow adds no
     * cells.
     */
    private boolean isSix = false, isNine = false, isFour = false, isEight = false;
	private String state = EMPTY_STRING;
	private String district = EMPTY_STRING, school = EMPTY_STRING, year = EMPTY_STRING;
	private String gradeFrom = EMPTY_STRING, gradeThru = EMPTY_STRING, gradeRange=EMPTY_STRING, gender = EMPTY_STRING, ethnic = EMPTY_STRING;
	private String selectedSport = EMPTY_STRING, asofDateSetup = EMPTY_STRING;
	private boolean chkSpedInstalled = false, chkSped = false, chkNonsped = false;
	/**
	 * Adds the SSN column to headers, tooltips and rows; defaults to true when the parameter is
	 * absent or not a Boolean.
	 */
	private boolean showSSN = true;
	/**
	 * Last day of the prior school year, parsed from that year's calendar in init;
	 * isNewStudentToSchool compares entry dates against it and answers "No" for everyone while it
	 * is null.
	 */
	private Date lastDayPriorYear;

	/**
	 * Wraps a raw JDBC connection in a new PCLDataLink before running init, so the whole student
	 * query and row build happens inside this call.
	 */
	public void setParameters(Connection conn, HashMap parameters) {

		dLink = new PCLDataLink(conn);
		init(parameters);

	}

	/**
	 * Same as the connection overload but reuses a data link the caller already has.
	 */
	public void setParameters(PCLDataLink pcldLink, HashMap parameters) {
		dLink = pcldLink;
		init(parameters);
	}
	
	/**
	 * Also stores the secAdd handed to SetupValue.getGradesOffered; the returned PamsData is a
	 * new, unfilled object and carries none of the results, which are read through getDataVector.
	 */
	public PamsData setParameters (Connection conn, HashMap parameters, secAdd sa) {
		PamsData results = new PamsData();
		dLink = new PCLDataLink(conn);
		_SA = sa;
		init(parameters);
		return results;
	}

	/**
	 * Must run before any getter: it resets the rows and schedule flags, derives every filter
	 * value, and then loads all rows by calling getStudentList. The keys district, school, year,
	 * gender, ethnic, asofDateSetup, selectedSport, chkSpedInstalled, chkSped and chkNonsped must
	 * be present, because toString is called on each value before scrub can replace a null.
	 */
	public void init(HashMap parameters) {

		dataV = new Vector();

		// Cleared first so a schedule type left over from a previous init cannot survive when the
		// new type matches none of the four.
		isEight = false;
		isFour = false;
        isNine = false;
        isSix = false;

		district = scrub(parameters.get("district").toString());
		school = scrub(parameters.get("school").toString());
		year = scrub(parameters.get("year").toString());

        try {
            // Unboxing a missing value throws a NullPointerException and a non-Boolean throws a
            // ClassCastException; both land in the catch and leave showSSN true.
            showSSN = (Boolean) parameters.get("showSSN");
        } catch (Exception e) {
            showSSN = true;
        }

        gradeRange = StringUtil.formatCSV( (String) parameters.get("gradeRange"));
        // When the formatted grade range comes back as two quote marks, no grades were chosen, so
        // the grades offered at the school for the year are loaded instead.
        if (gradeRange.equals("''")) {
            PamsData grdPD = SetupValue.getGradesOffered(dLink, _SA, year, district, school);
            try {
                grdPD.beforeFirst(); String temp=EMPTY_STRING;
                gradeFrom = EMPTY_STRING;
                while (grdPD.next()) {
                    // Only the first row's grades value is used; later rows are read but skipped
                    // because gradeFrom is no longer empty.
                    if (gradeFrom.equals(EMPTY_STRING)) {
                        gradeFrom = StringUtil.scrub(grdPD.getString("grades"));
                        // PK is replaced before K so the K inside PK is not turned into P00.
                        // Example: "PK,K,01" becomes "-1,00,01" and gradeFrom becomes "-1".
                        gradeFrom = gradeFrom.replace("PK", "-1");
                        gradeFrom = gradeFrom.replace("K", "00");
                        gradeRange = StringUtil.scrub(gradeFrom);
                    }
                }
                // gradeFrom keeps only the first comma-separated grade; it feeds the school
                // calendar, siSwitches and the empty-setup check further down.
                temp = gradeFrom;
                if (temp.contains(",")) {
                    int stop = temp.indexOf(",");
                    gradeFrom = temp.substring(0,stop);} //end if
                else { gradeFrom = temp.substring(0); }
                // Reformats the converted list into the quoted CSV that splitQuotedList later
                // turns back into query parameters.
                gradeRange = StringUtil.formatCSV(gradeRange);
            } //end try
            catch (Exception e) { e.printStackTrace(); }
        }//end if
        else {
            // Explicit grades: gradeFrom and gradeThru bound the numeric range used only when
            // gradeRange is empty, but if a gradeRange key exists its first item replaces
            // gradeFrom.
            gradeFrom = StringUtil.scrub( (String) parameters.get("gradeFrom"));
            gradeThru = StringUtil.scrub( (String) parameters.get("gradeThru"));
            if (parameters.containsKey("gradeRange")) {
                String temp = scrub(parameters.get("gradeRange").toString());
                if (temp.contains(",")) {
                    int stop = temp.indexOf(",");
                    gradeFrom = temp.substring(0,stop); }//end if
                else { gradeFrom = temp.substring(0); }
            }
        }

		gender = scrub(parameters.get("gender").toString());
		ethnic = scrub(parameters.get("ethnic").toString());
        // An empty ethnicity filter is widened to every value listed for the year, joined with
        // commas. If the list is empty, substring(0, -1) throws, the catch ignores it, and ethnic
        // stays empty.
        if (ethnic.isEmpty()) {
            PamsData ethPD = SetupValue.getEthnic(year);
            String temp = "";
            try {
                ethPD.beforeFirst();
                while (ethPD.next()) {
                    temp = (temp+ethPD.getString("value")+",");

                }

                int len = temp.length();
                ethnic = temp.substring(0, len - 1);
            } catch (Exception e) { }
        } //end if

		asofDateSetup = scrub(parameters.get("asofDateSetup").toString());
		selectedSport = scrub(parameters.get("selectedSport").toString());
		// Each flag is true only when its value, after trimming, is exactly the lowercase text
		// true.
		chkSpedInstalled = scrub(parameters.get("chkSpedInstalled").toString()).equals("true");
		chkSped = scrub(parameters.get("chkSped").toString()).equals("true");
		chkNonsped = scrub(parameters.get("chkNonsped").toString()).equals("true");

        // compute last day prior year
        SimpleDateFormat mmddyyyy = new SimpleDateFormat("MM/dd/yyyy");
        // The prior year's calendar is built for the first selected grade; if its end date does
        // not parse, lastDayPriorYear keeps its earlier value (null on a fresh instance).
        String lastYear = getLastSchoolYear(year);
        SchoolCalendar cal = new SchoolCalendar(dLink.getConnection(), district, school, lastYear, gradeFrom);
		try {
            lastDayPriorYear = mmddyyyy.parse(cal.getSchoolEndDate("MM/dd/yyyy"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // gradeManager is bound to last school year because both of its users in this class report
        // on that year.
        gradeManager = new GradeManager(dLink.getConnection(), district, school, getLastSchoolYear(year), EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
        miscJPAMSUtils jpamsUtils = new miscJPAMSUtils( dLink.getConnection() );
        // The state code decides the age column: for LA, buildRow computes age as of September 1
        // with getAge instead of reading it from the record.
        state = jpamsUtils.getState(district);
        myJsped = null;
        // The as-of date is parsed only for the isSped lookup; a bad date prints a trace and
        // passes null to isSped.
        if (chkSpedInstalled && (chkSped | chkNonsped)) {
            SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
            Date newdate=null;
            try{newdate=sdf.parse(asofDateSetup);}catch(Exception ef){ef.printStackTrace();}
            myJsped = new isSped(newdate, dLink.getConnection()); 
        }

        // Without a first grade or a sport, no schedule type is read and getStudentList is not
        // called, so dataV stays empty and getDataVector returns one blank row.
        if (gradeFrom.isEmpty() || selectedSport.isEmpty()) {
            System.out.println(" wronge setup data, logic will not execute");
            System.out.println(" grade from: "+gradeFrom);
            System.out.println(" selected Sport: "+selectedSport); }
        else {
            // The schedule type is read for the first grade; siSwitches is also kept for the
            // report card settings that buildRow reads.
            switches = new siSwitches(dLink, district, school, year, gradeFrom);
            String scheduleType = switches.getScheduleType();
            if (scheduleType.equals("6")) isSix = true;
            else if (scheduleType.equals("9")) isNine = true;
            else if (scheduleType.equals("4")) isFour = true;
            else if (scheduleType.equals("8")) isEight = true;

			// Loads every row now, so the flags above must already be set because getDataRow reads
			// them for each student.
			getStudentList();
		} //end else

	}

	/**
	 * Trims and maps null to an empty string, so later equals and isEmpty checks never see null.
	 */
	private String scrub(String value) {
		return value != null ? value.trim() : EMPTY_STRING;
	}

	/**
	 * Turns a quoted CSV into bare values for parameter binding: each item is trimmed, one outer
	 * pair of single quotes is stripped, and doubled quotes are collapsed. Example: "'09', 'O''X'"
	 * gives 09 and O'X. Items without both outer quotes keep any quotes they have.
	 */
	private List<String> splitQuotedList(String list) {
		List<String> values = new ArrayList<String>();
		for (String item : list.split(",")) {
			String v = item.trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) v = v.substring(1, v.length() - 1);
			values.add(v.replace("''", "'"));
		}
		return values;
	}

	/**
	 * Builds the bind markers for an IN list, such as "?,?,?" for 3; a count of 0 gives an empty
	 * string and so "IN ()".
	 */
	private String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) sb.append(i == 0 ? "?" : ",?");
		return sb.toString();
	}

	/**
	 * Column titles for the current schedule flag, with SSN after BC only when showSSN is set;
	 * each list has the same length as the row getDataRow builds for that flag. The rebuilt
	 * headerV is also what getEmptyDataVector sizes its blank row from.
	 */
	public Vector getHeaderVector() {
        if (showSSN) {

            if (isSix) {
                headerV = new Vector(Arrays.asList(new String[]{"Sidno", "Student Name", "Grd", "Gen", "Eth", "Age", "New", "Cue", "GPA", "BC", "SSN", "P1", "P2", "P3", "S1", "P4", "P5", "P6", "S2", "F1", "Cumm"}));
            } else if (isNine) {
            headerV = new Vector(Arrays.asList(new String[]{"Sidno", "Student Name", "Grd", "Gen", "Eth", "Age", "New", "Cue", "GPA", "BC", "SSN", "P1", "P2", "S1", "P3", "P4", "S2", "F1", "Cumm"}));
            }
            else if(isFour) {
                headerV = new Vector(Arrays.asList(new String[]{"Sidno", "Student Name", "Grd", "Gen", "Eth", "Age", "New", "Cue", "GPA", "BC", "SSN", "P1", "S1", "P2", "S2", "F1", "P3", "S3", "P4", "S4", "F2", "Cumm"}));
            } else if (isEight) {
                headerV = new Vector(Arrays.asList(new String[]{"Sidno", "Student Name", "Grd", "Gen", "Eth", "Age", "New", "Cue", "GPA", "BC", "SSN", "P1", "P2", "S1", "P3", "P4", "S2", "F1", "P5", "P6", "S3", "P7", "P8", "S4", "F2", "Cumm"}));
            } else {
                headerV = new Vector(Arrays.asList(new String[]{"Sidno", "Student Name", "Grd", "Gen", "Eth", "Age", "New", "Cue", "GPA", "BC", "SSN", "P1", "P2", "P3", "S1", "P4", "P5", "P6", "S2", "F1", "Cumm"}));
            }

        } else {
            if (isSix) {
                headerV = new Vector(Arrays.asList(new String[]{"Sidno", "Student Name", "Grd", "Gen", "Eth", "Age", "New", "Cue", "GPA", "BC", "P1", "P2", "P3", "S1", "P4", "P5", "P6", "S2", "F1", "Cumm"}));
            } else if (isNine) {
                headerV = new Vector(Arrays.asList(new String[]{"Sidno", "Student Name", "Grd", "Gen", "Eth", "Age", "New", "Cue", "GPA", "BC", "P1", "P2", "S1", "P3", "P4", "S2", "F1", "Cumm"}));
            } else if (isFour) {
                headerV = new Vector(Arrays.asList(new String[]{"Sidno", "Student Name", "Grd", "Gen", "Eth", "Age", "New", "Cue", "GPA", "BC", "P1", "S1", "P2", "S2", "F1", "P3", "S3", "P4", "S4", "F2", "Cumm"}));
            } else if (isEight) {
                headerV = new Vector(Arrays.asList(new String[]{"Sidno", "Student Name", "Grd", "Gen", "Eth", "Age", "New", "Cue", "GPA", "BC", "P1", "P2", "S1", "P3", "P4", "S2", "F1", "P5", "P6", "S3", "P7", "P8", "S4", "F2", "Cumm"}));
            } else {
                headerV = new Vector(Arrays.asList(new String[]{"Sidno", "Student Name", "Grd", "Gen", "Eth", "Age", "New", "Cue", "GPA", "BC", "P1", "P2", "P3", "S1", "P4", "P5", "P6", "S2", "F1", "Cumm"}));
            }
        }

		return headerV;

	}
    
    /**
     * HTML tooltips chosen by showSSN and the schedule flag, with an age tooltip that mentions
     * September 1 when state is LA. The first array in each branch serves the six-period case and
     * the case with no flag, since only the four, eight and nine branches replace it.
     */
    public String[] getHeaderTooltips(){
		
		String[] tmp = null;
		
		if(showSSN) {
            tmp = new String[]{"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's ID</em></html>",
                     "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Name</em></html>",
                     "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Grade Level</em></html>",
                     "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Gender</em></html>",
                     "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Ethnicity</em></html>",
                     state.equals("LA") ? "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age As Of September 1</em></html>" : "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age</em></html>",
					 "<html><em><b><FONT SIZE='+2'>N</FONT></b>ew Student To This School</em></html>",
					 "<html><em><b><FONT SIZE='+2'>C</FONT></b>ue - Units Earned Last Year</em></html>",
					 "<html><em><b><FONT SIZE='+2'>G</FONT></b>PA Last Year GPA</em></html>",
                     "<html><em><b><FONT SIZE='+2'>B</FONT></b>irth Certificate Posted</em></html>",
					 "<html><em><b><FONT SIZE='+2'>L</FONT>ast Four Digits of SSAN</b></em></html>",
					 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P1 GPA</em></html>",
					 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P2 GPA</em></html>",
					 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P3 GPA</em></html>",
					 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S1 GPA</em></html>",
					 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P4 GPA</em></html>",
					 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P5 GPA</em></html>",
					 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P6 GPA</em></html>",
					 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S2 GPA</em></html>",
					 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F1 GPA</em></html>",
					 "<html><em><b><FONT SIZE='+2'>C</FONT></b>umulative GPA</em></html>"};

			if(isFour){
                tmp = new String[]{"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's ID</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Name</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Grade Level</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Gender</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Ethnicity</em></html>",
                        state.equals("LA") ? "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age As Of September 1</em></html>" : "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age</em></html>",
						"<html><em><b><FONT SIZE='+2'>N</FONT></b>ew Student To This School</em></html>",
						"<html><em><b><FONT SIZE='+2'>C</FONT></b>ue - Units Earned Last Year</em></html>",
						"<html><em><b><FONT SIZE='+2'>G</FONT></b>PA Last Year GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>B</FONT></b>irth Certificate Posted</em></html>",
						"<html><em><b><FONT SIZE='+2'>L</FONT>ast Four Digits of SSAN</b></em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P1 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S1 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P2 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S2 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F1 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P3 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S3 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P4 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S4 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F2 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>C</FONT></b>umulative GPA</em></html>" };
			} else if(isEight){
                tmp = new String[]{"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's ID</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Name</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Grade Level</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Gender</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Ethnicity</em></html>",
                        state.equals("LA") ? "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age As Of September 1</em></html>" : "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age</em></html>",
						"<html><em><b><FONT SIZE='+2'>N</FONT></b>ew Student To This School</em></html>",
						"<html><em><b><FONT SIZE='+2'>C</FONT></b>ue - Units Earned Last Year</em></html>",
						"<html><em><b><FONT SIZE='+2'>G</FONT></b>PA Last Year GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>B</FONT></b>irth Certificate Posted</em></html>",
						"<html><em><b><FONT SIZE='+2'>L</FONT>ast Four Digits of SSAN</b></em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P1 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P2 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S1 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P3 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P4 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S2 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F1 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P5 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P6 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S3 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P7 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P8 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S4 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F2 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>C</FONT></b>umulative GPA</em></html>"};
			} else if(isNine){
                tmp = new String[]{"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's ID</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Name</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Grade Level</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Gender</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Ethnicity</em></html>",
                        state.equals("LA") ? "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age As Of September 1</em></html>" : "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age</em></html>",
						"<html><em><b><FONT SIZE='+2'>N</FONT></b>ew Student To This School</em></html>",
						"<html><em><b><FONT SIZE='+2'>C</FONT></b>ue - Units Earned Last Year</em></html>",
						"<html><em><b><FONT SIZE='+2'>G</FONT></b>PA Last Year GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>B</FONT></b>irth Certificate Posted</em></html>",
						"<html><em><b><FONT SIZE='+2'>L</FONT>ast Four Digits of SSAN</b></em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P1 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P2 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S1 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P3 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P4 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S2 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F1 GPA</em></html>",
						"<html><em><b><FONT SIZE='+2'>C</FONT></b>umulative GPA</em></html>"};
			}
		} else {
            // Without SSN, this default array has no tooltip for the GPA column, so from that
            // column on its entries sit one place earlier than the header titles.
            tmp = new String[]{"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's ID</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Name</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Grade Level</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Gender</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Ethnicity</em></html>",
                        state.equals("LA") ? "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age As Of September 1</em></html>" : "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age</em></html>",
                         "<html><em><b><FONT SIZE='+2'>N</FONT></b>ew Student To This School</em></html>",
						 "<html><em><b><FONT SIZE='+2'>C</FONT></b>ue - Units Earned Last Year</em></html>",
                         "<html><em><b><FONT SIZE='+2'>B</FONT></b>irth Certificate Posted</em></html>",
                         "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P1 GPA</em></html>",
                         "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P2 GPA</em></html>",
					     "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P3 GPA</em></html>",
                         "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S1 GPA</em></html>",
					     "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P4 GPA</em></html>",
					     "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P5 GPA</em></html>",
					     "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P6 GPA</em></html>",
					     "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S2 GPA</em></html>",
					     "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F1 GPA</em></html>",
					     "<html><em><b><FONT SIZE='+2'>C</FONT></b>umulative GPA</em></html>"  };

			if(isFour){
                tmp = new String[]{"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's ID</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Name</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Grade Level</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Gender</em></html>",
                        "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Ethnicity</em></html>",
                         state.equals("LA") ? "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age As Of September 1</em></html>" : "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age</em></html>",
						 "<html><em><b><FONT SIZE='+2'>N</FONT></b>ew Student To This School</em></html>",
						 "<html><em><b><FONT SIZE='+2'>C</FONT></b>ue - Units Earned Last Year</em></html>",
						 "<html><em><b><FONT SIZE='+2'>G</FONT></b>PA Last Year GPA</em></html>",
                         "<html><em><b><FONT SIZE='+2'>B</FONT></b>irth Certificate Posted</em></html>",
						 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P1 GPA</em></html>",
						 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S1 GPA</em></html>",
						 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P2 GPA</em></html>",
						 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S2 GPA</em></html>",
						 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F1 GPA</em></html>",
						 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P3 GPA</em></html>",
						 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S3 GPA</em></html>",
						 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P4 GPA</em></html>",
						 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S4 GPA</em></html>",
						 "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F2 GPA</em></html>",
						 "<html><em><b><FONT SIZE='+2'>C</FONT></b>umulative GPA</em></html>" };
			} else if(isEight){
				 tmp =new String[]{"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's ID</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Name</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Grade Level</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Gender</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Ethnicity</em></html>",
                          state.equals("LA") ? "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age As Of September 1</em></html>" : "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age</em></html>",
						  "<html><em><b><FONT SIZE='+2'>N</FONT></b>ew Student To This School</em></html>",
						  "<html><em><b><FONT SIZE='+2'>C</FONT></b>ue - Units Earned Last Year</em></html>",
						  "<html><em><b><FONT SIZE='+2'>G</FONT></b>PA Last Year GPA</em></html>",
                          "<html><em><b><FONT SIZE='+2'>B</FONT></b>irth Certificate Posted</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P1 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P2 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S1 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P3 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P4 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S2 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F1 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P5 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P6 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S3 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P7 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P8 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S4 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F2 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>C</FONT></b>umulative GPA</em></html>"  };
			} else if(isNine){
				 tmp = new String[]{"<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's ID</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Name</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Grade Level</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Gender</em></html>",
                         "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Ethnicity</em></html>",
                          state.equals("LA") ? "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age As Of September 1</em></html>" : "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age</em></html>",
					      "<html><em><b><FONT SIZE='+2'>N</FONT></b>ew Student To This School</em></html>",
						  "<html><em><b><FONT SIZE='+2'>C</FONT></b>ue - Units Earned Last Year</em></html>",
						  "<html><em><b><FONT SIZE='+2'>G</FONT></b>PA Last Year GPA</em></html>",
                          "<html><em><b><FONT SIZE='+2'>B</FONT></b>irth Certificate Posted</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P1 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P2 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S1 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P3 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm P4 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm S2 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>T</FONT></b>erm F1 GPA</em></html>",
						  "<html><em><b><FONT SIZE='+2'>C</FONT></b>umulative GPA</em></html>"  };
			}

		}

		return tmp;
	}

	/**
	 * Returns the built rows, or a single blank row when init found no students or did not run the
	 * query.
	 */
	public Vector getDataVector() {
		return dataV.size() > 0 ? dataV : getEmptyDataVector();
	}

	// just in case nothing is selected somehow
	private Vector getEmptyDataVector() {
		Vector rows = new Vector();
		Vector data = new Vector();

		// Width follows headerV as last built by getHeaderVector.
		for(int i=0; i<headerV.size(); i++){			
			data.addElement(EMPTY_STRING);
		}
		
		rows.addElement(data);
		return rows;
	}


	/**
	 * Selects the year's students at the district and school who had not left by the as-of date,
	 * excluding some entry codes, filtered by grade, gender and ethnicity and sorted by name.
	 * Values go into params in the same order as their markers appear in the SQL, which the bind
	 * loop relies on.
	 */
	public void getStudentList() {
        isInCodeStore inSports = null;
        List<String> params = new ArrayList<String>();
        String studsidsSQL =
                "SELECT * FROM stu0001 WHERE styear = ? " +
                "AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' OR stecode IS NULL) " +
                "AND (STLDATE > ? OR STLDATE IS NULL) " +
                "AND to_number(stdistrict, '000000') = CAST(? AS numeric) " +
                "AND to_number(stschool, '000000') = CAST(? AS numeric) ";
        // The district and school columns are compared as numbers, so a value such as 001 matches
        // 1.
        params.add(year);
        params.add(asofDateSetup);
        params.add(district);
        params.add(school);
        // An explicit grade list becomes an IN list; the numeric from/through range is used only
        // when gradeRange is empty.
        if(!gradeRange.isEmpty()) {
            List<String> grades = splitQuotedList(gradeRange);
            studsidsSQL += "AND stgrade IN (" + placeholders(grades.size()) + ") ";
            params.addAll(grades);
        } else {
            studsidsSQL += "AND to_number(stgrade,'00') >= CAST(? AS numeric) AND to_number(stgrade,'00') <= CAST(? AS numeric) ";
            params.add(gradeFrom);
            params.add(gradeThru);
        }
		// Gender accepts a long label or a one-letter code; any other value, including empty, adds
		// no gender filter.
		if (gender.equals("Female Only") || gender.equals("F")) {
			studsidsSQL+= "AND stgender = 'F' ";
		} else if (gender.equals("Male Only") || gender.equals("M")) {
			studsidsSQL+= "AND stgender = 'M' ";
        }
        // A single ethnicity filters on its first two characters, trimmed, unless those are In, in
        // which case no filter is added. A comma list becomes an IN list, and a value shorter than
        // two characters, including empty, is bound as it is in an equality test.
        if (ethnic.length()>=2 && !ethnic.contains(",")) {
            String sub = ethnic.substring(0, 2);
            sub=sub.trim();
            if (!sub.equals("In")) { studsidsSQL+= "AND stethnic = ? "; params.add(sub); }
        }
        else if (ethnic.contains(",")) {
            List<String> ethnics = splitQuotedList(StringUtil.formatCSV(ethnic));
            studsidsSQL+= "AND stethnic IN ("+placeholders(ethnics.size())+") ";
            params.addAll(ethnics);
        }
        else { studsidsSQL+= "AND stethnic = ? "; params.add(ethnic); }
        // Name order here is the row order of the final table, since rows are appended as students
        // are read.
        studsidsSQL+= "ORDER BY stlname, stfname, stmidname";
        // The sport code is the first three characters of selectedSport, so selectedSport must
        // have at least three characters or substring throws out of init.
        String sport=selectedSport.substring(0,3); sport=sport.trim(); sport=StringUtil.formatCSV(sport);
        Date newdate=new java.util.Date();
        // When the as-of date does not parse, the sports lookup uses the current date and time
        // instead.
        try { SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy"); newdate=sdf.parse(asofDateSetup); } catch (Exception e) {}
        Connection con = dLink.getConnection();
        // Sport membership is looked up as of that date for the district; each student is checked
        // against it below.
        inSports = new isInCodeStore(newdate,con,district,"SPORTS",sport);
		PreparedStatement stuStmt = null;
		try {
			stuStmt = dLink.prepareStatement(studsidsSQL, false);
			for (int p = 0; p < params.size(); p++) {
				// The second parameter is the as-of date text; binding it as Types.OTHER rather
				// than as a string lets the database choose its type against STLDATE.
				if (p == 1) stuStmt.setObject(p + 1, params.get(p), Types.OTHER);
				else stuStmt.setString(p + 1, params.get(p));
			}
			ResultSet stulist = stuStmt.executeQuery();
			// last() is true only when at least one row came back; beforeFirst then rewinds so the
			// loop starts at the first student.
			if (stulist.last()) {
				stulist.beforeFirst();
				while (stulist.next()) {
					boolean use = true;
					// When both the sped and non-sped boxes are checked, the condition on the next
					// line skips every student, since each is either sped or not.
					stStudentRecord student = new stStudentRecord(stulist);
					// skip students excluded by the sped / non-sped filter
					if( (chkSped && !is_sped(student)) || (chkNonsped && is_sped(student)) ) continue;
                    // Students not in the sport's code store are dropped after the sped filter;
                    // any exception here or in buildRow ends the whole loop through the catch
                    // below.
                    if (!inSports.isInCodeStore(student.getSidno())) use = false;
					if(use) buildRow(student);
				} // end while
			}
		} catch (Exception e) {
            System.out.println ("getting stulist "+e.getMessage() );
            e.printStackTrace();
        } // end catch
		finally {
			if (stuStmt != null) { try { stuStmt.close(); } catch (Exception e) {} }
		}

	}

	/**
	 * A student counts as sped only when flagged sped and not gifted and talented; the isSped
	 * lookup is used when init built one, otherwise the flags on the student record.
	 */
	private boolean is_sped(stStudentRecord student) {
		boolean sped = false;
		if(myJsped != null) {
			if(myJsped.isSpedStudent(student.getSidno()) && !myJsped.isGiftedTalented(student.getSidno()) ) sped = true;
		} else {
			if(student.isSped() && !student.isGiftedTalented()) sped = true;
		}
		return sped;
	}
	
	/**
	 * Returns the student's entry code when the entry date falls after the prior year's last
	 * school day, otherwise "No". An empty entry date, a null lastDayPriorYear, or an unparseable
	 * date (which prints a trace) all give "No".
	 */
	private String isNewStudentToSchool(stStudentRecord student) {
		Date entryDate = null;
		SimpleDateFormat mmddyyyy = new SimpleDateFormat("MM/dd/yyyy");
		String newStudent = "No";
		if(lastDayPriorYear!=null) {
			try {
				if(! student.getEntryDate().isEmpty()) {
					entryDate = mmddyyyy.parse(student.getEntryDate());
					if(entryDate.after(lastDayPriorYear)) newStudent=student.getEntryCode();
				}
			} catch(Exception pe) {
				pe.printStackTrace();
			}
		}
		return newStudent;
	}
	
	/**
	 * Keeps the last four characters of the stored SSN, e.g. "ABCDEFG" gives "DEFG"; four or fewer
	 * characters are kept whole and null becomes empty.
	 */
	private String getSSAN(stStudentRecord student) {
		String ssan = student.getSSAN();
		ssan = ssan != null ? ssan.trim() : EMPTY_STRING;
		ssan = ssan.length() > 4 ? ssan.substring(ssan.length()-4, ssan.length()) : ssan;
		return ssan;
	}
	
	/**
	 * Fills columnArray for one student from the record, last year's lookups and this year's
	 * stugpa row, formats the sixteen GPA cells, and appends the ordered row to dataV.
	 */
	private void buildRow(stStudentRecord student) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Slot 1 holds the record itself, so the name column carries the stStudentRecord object
		// rather than a string.
		columnArray[0]  = student.getSidno();
		columnArray[1]  = student;
		columnArray[2]  = student.getGrade();
        columnArray[3]  = student.getGender();
		columnArray[20] = student.getEthnic();
		// For LA the age is worked out from the birth date as of September 1 of the school year;
		// otherwise the record's age is used.
		columnArray[21] = state.equals("LA") ? getAge(student.getBirthdate()) : student.getAge();
		columnArray[22] = isNewStudentToSchool(student);
		columnArray[23] = getLastYearPassCount(student);
		columnArray[24] = getLastYearGPA(student);
        columnArray[25] = student.getBirthCertificate().isEmpty() ? "No" : "Yes";
		// Slot 26 is written only with SSN shown; otherwise it keeps an old value, which
		// getDataRow then leaves out.
		if(showSSN) columnArray[26] = getSSAN(student);

		// Clears the GPA slots so a student without a stugpa row gets -1 formatting instead of the
		// previous student's values.
		for(int i=4; i<20; i++) columnArray[i] = null;

		try {

			pstmt = dLink.prepareStatement("SELECT * FROM stugpa WHERE gpyear = ? AND gpdistrict = ? AND gpschool = ? AND gpsidno = ?", false);
			pstmt.setString(1, year);
			pstmt.setString(2, district);
			pstmt.setString(3, school);
			pstmt.setString(4, student.getSidno());
			rs = pstmt.executeQuery();
			// If several rows match, last() makes the last one supply the values.
			if (rs.last()) {

				columnArray[4] = rs.getString("gpgpaalpp1");
				columnArray[5] = rs.getString("gpgpaalpp2");
				columnArray[6] = rs.getString("gpgpaalpp3");
				columnArray[7] = rs.getString("gpgpaalpp4");
				columnArray[8] = rs.getString("gpgpaalpp5");
				columnArray[9] = rs.getString("gpgpaalpp6");
				columnArray[10]= rs.getString("gpgpaalpp7");
				columnArray[11]= rs.getString("gpgpaalpp8");

				// Report card setting 9 equal to D selects the d-suffixed semester columns; any
				// other value selects the plain ones.
				if(switches.getReportCardSetting(9).equals("D")) {
					columnArray[12] = rs.getString("gpgpaalps1d");
					columnArray[13] = rs.getString("gpgpaalps2d");
					columnArray[14] = rs.getString("gpgpaalps3d");
					columnArray[15] = rs.getString("gpgpaalps4d");
				} else {
					columnArray[12] = rs.getString("gpgpaalps1");
					columnArray[13] = rs.getString("gpgpaalps2");
					columnArray[14] = rs.getString("gpgpaalps3");
					columnArray[15] = rs.getString("gpgpaalps4");
				}

				// Report card setting 10 picks the finals and cumulative set: D and S each choose
				// their suffix, and anything else falls to the f-suffixed columns.
				if(switches.getReportCardSetting(10).equals("D")) {
					columnArray[16] = rs.getString("gpgpaalpf1d");
					columnArray[17] = rs.getString("gpgpaalpf2d");
					columnArray[18] = rs.getString("gpgpaalpcd");
				} else if(switches.getReportCardSetting(10).equals("S")) {
					columnArray[16] = rs.getString("gpgpaalpf1s");
					columnArray[17] = rs.getString("gpgpaalpf2s");
					columnArray[18] = rs.getString("gpgpaalpcs");
				} else {
					columnArray[16] = rs.getString("gpgpaalpf1f");
					columnArray[17] = rs.getString("gpgpaalpf2f");
					columnArray[18] = rs.getString("gpgpaalpcf");
				}

				// Slot 19 always takes gpgpaalpcd whatever setting 10 is; the six and nine period
				// layouts show it as Cumm, while the four and eight period layouts use slot 18.
				columnArray[19] = rs.getString("gpgpaalpcd");

			}

		} catch (SQLException gpaException) {
			gpaException.printStackTrace();
		} finally {
			if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) {} }
			if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) {} }
		}

		for(int i=4; i<20; i++) {
			// A missing GPA becomes -1 before formatting, and a non-numeric value makes parseFloat
			// throw out of buildRow, so the row is not added.
			columnArray[i] = columnArray[i] != null ? columnArray[i].toString().trim() : "-1";
			// Adds 0.0005, formats to four decimals and keeps three. Example: 3.4567 becomes
			// 3.4572, shown as 3.457; -1 becomes -0.9995, shown as -0.999.
			float gpa = Float.parseFloat(columnArray[i].toString());
			gpa += 0.0005F;
			columnArray[i] = dFormat.format(gpa);
			if( columnArray[i].toString().length() > (columnArray[i].toString().indexOf(".")+4) ) {
				columnArray[i] = columnArray[i].toString().substring(0, (columnArray[i].toString().indexOf(".")+4));
			}
			// A GPA of zero formats to 0.000 and is shown as blank spaces.
			if(columnArray[i].toString().equals("0.000"))columnArray[i] = "          ";
		}


		// getDataRow copies the values into a new Vector, so reusing columnArray for the next
		// student leaves this row unchanged.
		dataV.addElement(getDataRow());

	}

	/**
	 * Age on September 1 of the school year's first calendar year; the birth date must be
	 * month/day/year with slashes, and null gives "0". Inside this method, year refers to the
	 * local September year, not the field.
	 */
	private String getAge(String birth){

		if(birth==null) return "0";

		// get september
		String september = "20" + this.year.substring(0,2) + "-09-01";
		// The September date is built as 20 followed by the first two digits of the school year,
		// so school year 1314 gives 2013-09-01.
		StringTokenizer septTokens = new StringTokenizer(september, "-");
		String year = septTokens.nextToken();
		String mon = septTokens.nextToken();
		String day = septTokens.nextToken();

		//get birth date
		StringTokenizer birthTokens = new StringTokenizer(birth, "/");
		String bmon = birthTokens.nextToken();
		String bday = birthTokens.nextToken();
		String byear = birthTokens.nextToken();

		int age;

		// A birthday after September 1 has not yet come, so one year is taken off. Example: born
		// 10/15/2000 gives 2013 - 2000 - 1 = 12, and born 09/01/2000 gives 13.
		if( (Integer.parseInt(bmon)) > (Integer.parseInt(mon)) ){
			age = (Integer.parseInt(year)) - (Integer.parseInt(byear)) - 1;
		}	else if( (Integer.parseInt(bmon)) == (Integer.parseInt(mon)) ){
			if( (Integer.parseInt(bday)) > (Integer.parseInt(day)) ){
				age = (Integer.parseInt(year)) - (Integer.parseInt(byear)) - 1;
			} else {
				age = (Integer.parseInt(year)) - (Integer.parseInt(byear));
			}
		} else {
			age = (Integer.parseInt(year)) - (Integer.parseInt(byear));
		}

		String ageS = String.valueOf(age);
		return ageS;

	}

	/**
	 * Returns last year's cumulative GPA as three-decimal text, read at this school first and then
	 * anywhere in the district.
	 */
	private String getLastYearGPA(stStudentRecord student) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays "0.0" when no row is found in either lookup, which formats to "0.000".
		String gpaString = "0.0";
		// Reads the finals-display setting from gradeManager, which init bound to the prior year;
		// it picks the cumulative column, gpgpaalpcf when true and gpgpaalpcs otherwise.
		boolean displayFinals = gradeManager.displayFinals();
		
		try {

			pstmt = dLink.prepareStatement("SELECT * FROM stugpa WHERE gpyear = ? AND gpdistrict = ? AND gpschool = ? AND gpsidno = ?", false);
			pstmt.setString(1, getLastSchoolYear(year));
			pstmt.setString(2, district);
			pstmt.setString(3, school);
			pstmt.setString(4, student.getSidno());
			rs = pstmt.executeQuery();
			// A row present with a null column gives "-1", shown as -0.999.
			if (rs.last()) {
				
				if(displayFinals) {
					gpaString = rs.getString("gpgpaalpcf") != null ? rs.getString("gpgpaalpcf").trim() : "-1";
				} else {
					gpaString = rs.getString("gpgpaalpcs") != null ? rs.getString("gpgpaalpcs").trim() : "-1";
				}
				
			} else {

				// if not found at this school, look for last year's gpa at any school in the district
				rs.close();
				pstmt.close();
				// The fallback drops the school condition, so the last matching row from any
				// school in the district is used.
				pstmt = dLink.prepareStatement("SELECT * FROM stugpa WHERE gpyear = ? AND gpdistrict = ? AND gpsidno = ?", false);
				pstmt.setString(1, getLastSchoolYear(year));
				pstmt.setString(2, district);
				pstmt.setString(3, student.getSidno());
				rs = pstmt.executeQuery();

				if (rs.last()) {
					
					if(displayFinals) {
						gpaString = rs.getString("gpgpaalpcf") != null ? rs.getString("gpgpaalpcf").trim() : "-1";
					} else {
						gpaString = rs.getString("gpgpaalpcs") != null ? rs.getString("gpgpaalpcs").trim() : "-1";
					}
					
				}

			}

		} catch (SQLException gpaException) {
			gpaException.printStackTrace();
		} finally {
			if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) {} }
			if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) {} }
		}
		
		// Same rounding as buildRow: 2.8 becomes 2.8005, formatted 2.8005, kept as 2.800. A
		// non-numeric value throws out of this method.
		float gpa = Float.parseFloat(gpaString);
		gpa += 0.0005F;
		gpaString = dFormat.format(gpa);
		if( gpaString.length() > (gpaString.indexOf(".")+4) ) {
			gpaString = gpaString.substring(0, (gpaString.indexOf(".")+4));
		}
		
		return gpaString;
	}

	/**
	 * Sums last year's credits earned over each of the student's courses in the district, as text;
	 * no courses gives "0.0" and 0.5 plus 1.0 gives "1.5".
	 */
	private String getLastYearPassCount(stStudentRecord student) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		float passFloat = 0;
		String lastYear = getLastSchoolYear(year);

		try {

			// DISTINCT ON gives one row per grcorlocal value, so each course is counted once even
			// when it appears in several grades rows.
			pstmt = dLink.prepareStatement("SELECT DISTINCT on(grcorlocal) grdistrict,grschool,grsection FROM grades WHERE grschyear = ? AND grdistrict = ? AND grsidno = ?", false);
			pstmt.setString(1, lastYear);
			pstmt.setString(2, district);
			pstmt.setString(3, student.getSidno());
			rs = pstmt.executeQuery();
			if (rs.last()) {
				rs.beforeFirst();
				while (rs.next()) {

					String tmpDistrict = rs.getString("grdistrict") != null ? rs.getString("grdistrict").trim() : EMPTY_STRING;
					String tmpSchool = rs.getString("grschool") != null ? rs.getString("grschool").trim() : EMPTY_STRING;
					String tmpSection = rs.getString("grsection") != null ? rs.getString("grsection").trim() : EMPTY_STRING;
					// gradeManager is repointed at each course's district, school and section
					// before asking for that section's credits, so it is left set to the last
					// course read.
					gradeManager.setEnvironment(tmpDistrict, tmpSchool, lastYear);
					gradeManager.setSection(tmpSection);
					String cue = gradeManager.getCUEarned(student.getSidno());
					
					float cueF = 0;
					// Credits that do not parse as a number count as zero.
					try{ cueF = Float.parseFloat(cue); } catch(NumberFormatException nfe){ }
					passFloat += cueF;

				}
			}

		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) {} }
			if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) {} }
		}

		return String.valueOf(passFloat);
	}

	/**
	 * Orders columnArray into a row that matches the header list for the current schedule flag,
	 * with the SSN slot included only when showSSN is set. The four blocks are separate ifs, but
	 * init sets at most one flag, so only one block runs; with no flag the row has no cells.
	 */
	private Vector getDataRow() {
		//combine array into vector
		Vector data = new Vector(1,1);

		// Four-period layout: each pair of periods is followed by its semester, then finals 1
		// after the second semester and finals 2 before the cumulative in slot 18.
		if(isFour) {
			data.addElement(columnArray[0]);
			data.addElement(columnArray[1]);
			data.addElement(columnArray[2]);
			data.addElement(columnArray[3]);
			data.addElement(columnArray[20]);
			data.addElement(columnArray[21]);
			data.addElement(columnArray[22]);
			data.addElement(columnArray[23]);
			data.addElement(columnArray[24]);
			data.addElement(columnArray[25]);

			if(showSSN) {
				data.addElement(columnArray[26]);
			}

			data.addElement(columnArray[4]);
			data.addElement(columnArray[12]);
			data.addElement(columnArray[5]);
			data.addElement(columnArray[13]);
			data.addElement(columnArray[16]);
			data.addElement(columnArray[6]);
			data.addElement(columnArray[14]);
			data.addElement(columnArray[7]);
			data.addElement(columnArray[15]);
			data.addElement(columnArray[17]);
			data.addElement(columnArray[18]);
		}
		// Eight-period layout: periods 1-8 use slots 4-11, semesters 1-4 use 12-15, and finals 1
		// and 2 are slots 16 and 17.
		if(isEight) {
			data.addElement(columnArray[0]);
			data.addElement(columnArray[1]);
			data.addElement(columnArray[2]);
			data.addElement(columnArray[3]);
			data.addElement(columnArray[20]);
			data.addElement(columnArray[21]);
			data.addElement(columnArray[22]);
			data.addElement(columnArray[23]);
			data.addElement(columnArray[24]);
			data.addElement(columnArray[25]);

			if(showSSN) {
				data.addElement(columnArray[26]);
			}

			data.addElement(columnArray[4]);
			data.addElement(columnArray[5]);
			data.addElement(columnArray[12]);
			data.addElement(columnArray[6]);
			data.addElement(columnArray[7]);
			data.addElement(columnArray[13]);
			data.addElement(columnArray[16]);
			data.addElement(columnArray[8]);
			data.addElement(columnArray[9]);
			data.addElement(columnArray[14]);
			data.addElement(columnArray[10]);
			data.addElement(columnArray[11]);
			data.addElement(columnArray[15]);
			data.addElement(columnArray[17]);
			data.addElement(columnArray[18]);
		}
		// Six-period layout: slots 4-9 for the periods, 12 and 13 for the semesters, 16 for
		// finals, and slot 19 for Cumm.
		if (isSix) {
            data.addElement(columnArray[0]);
            data.addElement(columnArray[1]);
            data.addElement(columnArray[2]);
            data.addElement(columnArray[3]);
            data.addElement(columnArray[20]);
            data.addElement(columnArray[21]);
            data.addElement(columnArray[22]);
            data.addElement(columnArray[23]);
            data.addElement(columnArray[24]);
            data.addElement(columnArray[25]);
            if (showSSN) {
                data.addElement(columnArray[26]);
            }
            data.addElement(columnArray[4]);
            data.addElement(columnArray[5]);
            data.addElement(columnArray[6]);
            data.addElement(columnArray[12]);
            data.addElement(columnArray[7]);
            data.addElement(columnArray[8]);
            data.addElement(columnArray[9]);
            data.addElement(columnArray[13]);
            data.addElement(columnArray[16]);

            data.addElement(columnArray[19]); 
        }
        // Nine-period layout: its four period columns come from slots 4, 5, 7 and 8, with
        // semesters in 12 and 13, finals in 16, and Cumm in 19.
        if (isNine) {
            data.addElement(columnArray[0]);
            data.addElement(columnArray[1]);
            data.addElement(columnArray[2]);
            data.addElement(columnArray[3]);
            data.addElement(columnArray[20]);
            data.addElement(columnArray[21]);
            data.addElement(columnArray[22]);
            data.addElement(columnArray[23]);
            data.addElement(columnArray[24]);
            data.addElement(columnArray[25]);
            
            if (showSSN) {
                data.addElement(columnArray[26]);
            }

			data.addElement(columnArray[4]);
			data.addElement(columnArray[5]);
			data.addElement(columnArray[12]);
			data.addElement(columnArray[7]);
			data.addElement(columnArray[8]);
			data.addElement(columnArray[13]);
            data.addElement(columnArray[16]);
            data.addElement(columnArray[19]);


		}

		return data;

	}

	/**
	 * Returns the school year before a four-character year code, built from its first two digits.
	 * Example: 1314 gives 1213, 0102 gives 0001, and 0001 gives 9900 because 00 wraps to 99.
	 */
	private String getLastSchoolYear(String year) {

		// previous year's two digits, wrapping from 00 to 99
		int lastyr = Integer.parseInt(year.substring(0, 2));
		// Adding 100 and then subtracting it again leaves any value from 0 to 99 unchanged.
		lastyr = (lastyr + 100);
		if(lastyr>=100) lastyr -= 100;
		// Zero wraps to 99; otherwise one is subtracted, and a single digit is padded to two
		// below.
		String stuyear = Integer.toString(lastyr > 0 ? lastyr-1 : 99);

        int yearLen = stuyear.length();
        for (int b = yearLen; b < 2; b++)
            stuyear = "0" + stuyear;

		// following year's two digits are the first two of the given school year
        int nextyr = lastyr;
        if(nextyr>=100) nextyr -= 100;
        String stunyear = Integer.toString(nextyr);

        yearLen = stunyear.length();
        for (int b = yearLen; b < 2; b++)
            stunyear = "0" + stunyear;

        // Joins the two halves into the same four-character form the school year uses.
        stuyear = stuyear + stunyear;

		return stuyear;

	}

}
