/*
 * Builds a table of per-term grades for the students of one school section, one row per student,
 * and supplies the column labels a report uses to print it. Every constructor ends in init, which
 * builds all rows at once. With a secAdd, it walks a student roster and reads each student's
 * records through grAllStudentGrades. Without one, it finds the section's students by SQL, reads
 * the grades table directly and groups the rows by student. Both paths fill the shared gradesArray
 * slot by slot, with the schedule code choosing each term's slot, then copy it into a row through
 * getDataRow, padded to the 44 header fields.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds the query context and a reusable row buffer; the rows are complete once any constructor
 * returns, so callers only read them through getDataVector, getParameters and getHeaderVector.
 */
public class SectionTermGrades
{
   private final boolean DEBUG = false;

   private static final String SOURCE = "SectionTermGrades";
   /**
    * Passed to the GradeManager that init creates and shown in the VERSION report parameter.
    */
   private static final String VERSION = "01.09.16";
	
	/**
	 * Wraps the constructor's connection; every SQL statement here is prepared through it, and
	 * getGradeDescriptions hands it to manReader.
	 */
	private PCLDataLink dLink;
    private String EMPTY_STRING = "";
	/**
	 * Data slots per row: 0 name, 1 sidno, 2 to 19 term grades, 20 grade level, 21 phone or roster
	 * id, 22 section, 23 period, 24 course, 25 teacher, 26 left empty.
	 */
	private int grArraySize = 27;
	/**
	 * Index of the last data slot, returned by getSchoolNameIndex; getDataRow declares a local of
	 * the same name holding the full row width instead.
	 */
	private int SchoolNameIndex = 26;
    /**
     * Number of label columns that follow the data slots; 27 + 17 = 44, the same count as the
     * header vector.
     */
    private int ColumnFieldCount = 17;
	/**
	 * Vector of row Vectors; each data path replaces it with a new Vector before adding rows.
	 */
	private Vector rows = new Vector();
	/**
	 * Filled by setErrorMessage and drained by getErrorMessage.
	 */
	private Vector errors = new Vector();
	private Map parameters; 
	/**
	 * Maps a trimmed sidno to a two-element Vector, grade level at 0 and phone at 1, filled by
	 * getSidnos and read by setDataVector when it closes out a student's row.
	 */
	private HashMap StuInfo;
	private String district;
    private String school;
    private String year;
    private String section;
    private String schedule;
	/**
	 * When not null, setDataVector queries this sidno instead of the section's list, and
	 * setDataVector2 skips every other roster student.
	 */
	private String sidno;
	private String TeacherName = "";
	private String ClassPeriod = "";
	private String CourseName = "";
	/**
	 * True only for the constructors that take teacher data; it decides whether slots 23 to 25
	 * carry period, course and teacher or stay empty.
	 */
	private boolean MassPrint = false;
	/**
	 * When false the name slot is left empty and setDataVector orders its rows by sidno instead of
	 * by name.
	 */
	private boolean display;
	/**
	 * One buffer reused for every student; getDataRow copies it into a new Vector, so the row must
	 * be added before the buffer is cleared for the next student.
	 */
	private String[] gradesArray = new String[grArraySize];    
	private GradeManager gradeManager;

	/**
	 * Roster path because sa is given; sidno may narrow it to one student, and with no teacher
	 * data MassPrint stays false.
	 */
	public SectionTermGrades(Connection conn, secAdd sa, Map parameters, String district,
	        String school, String year, String section, String schedule, boolean display, 
	        String sidno )
	{
		init( conn, sa, parameters, district, school, year, section, schedule, display, sidno, null );
	}

	/**
	 * SQL path because sa is null; sidno may narrow it to one student.
	 */
	public SectionTermGrades(Connection conn, Map parameters, String district,
	        String school, String year, String section, String schedule, boolean display, 
	        String sidno)
	{
		init( conn, null, parameters, district, school, year, section, schedule, display, sidno, null );
	}

	/**
	 * SQL path for the whole section, with sidno null so getSidnos supplies the student list.
	 */
	public SectionTermGrades(Connection conn, Map parameters, String district,
	        String school, String year, String section, String schedule, boolean display)
	{
		init( conn, null, parameters, district, school, year, section, schedule, display, null, null );
	}

    /**
     * The teacher, period and course fields are assigned before init because init builds every row
     * immediately and reads MassPrint, TeacherName, ClassPeriod and CourseName while doing so.
     */
    public SectionTermGrades( Connection conn, secAdd sa, Map parameters, String district,
            String school, String year, String section, String schedule, boolean display, 
            String sidno, String Teacher, String ClassPeriod, String CourseName )
    {
        TeacherName = Teacher;
        this.ClassPeriod = ClassPeriod;
        this.CourseName = CourseName;
        this.MassPrint = true;
        init( conn, sa, parameters, district, school, year, section, schedule, display, null, null );
    }

    /**
     * District, school, year, section, schedule and period all come from gm, which is reused
     * rather than replaced; a CourseName that scrubs to empty falls back to gm's course name.
     */
    public SectionTermGrades( Connection conn, secAdd sa, Map parameters, GradeManager gm, String TeacherName, String CourseName, boolean display  )
    {
        this.TeacherName = TeacherName;
        this.ClassPeriod = gm.getClassPeriod();
        this.CourseName = StringUtil.scrub( CourseName ).isEmpty() ? gm.getCourseName() : CourseName;
        this.MassPrint = true;
        init( conn, sa, parameters, gm.getDistrictNumber(), gm.getSchoolNumber(), gm.getYear(), gm.getSection(), gm.getScheduleType(), display, null, gm );
    }
	
	/**
	 * SQL path with teacher and period; slot 24 in that path is filled from the resource lookup,
	 * not from CourseName, which keeps its empty default here.
	 */
	public SectionTermGrades(Connection conn, Map parameters, String district,
            String school, String year, String section, String schedule, boolean display, 
            String sidno, String Teacher, String ClassPeriod)
    {
        TeacherName = Teacher;
        this.ClassPeriod = ClassPeriod;
        MassPrint = true;
        init( conn, null, parameters, district, school, year, section, schedule, display, null, null );
    }

	/**
	 * Stores the context and then builds the rows, so every field a data path reads must be set
	 * before this is called.
	 */
	private void init( Connection conn, secAdd sa, Map parameters, String district, String school, String year, String section, String schedule, boolean display, String sidno, GradeManager gm )
	{
		dLink = new PCLDataLink(conn);
		this.parameters = parameters;
		this.district = district;
		this.school = school;
		this.year = year;
		this.section = section;
		this.schedule = schedule;
		this.display = display;
		this.sidno = sidno;
		
		// A given GradeManager is reused; otherwise a new one is built from TeacherName, which the
		// constructors set before calling init for that reason.
		if ( gm != null ) {
		    gradeManager = gm;
		} else {
    		gradeManager = new GradeManager( conn, district, school, year, TeacherName, "(WSTG)", getVersion() );
    		gradeManager.setSection( section );
		}
		
		// Created before the data path runs because getSidnos fills it during setDataVector.
		StuInfo = new HashMap();
		
		    // A secAdd selects the roster path; without one the SQL path runs.
		    if ( sa != null ) {
		        setDataVector2( conn, sa );
		    } else {
		        setDataVector();
		    }
	}
	
	/**
	 * 27 Field.N names for the data slots, then Field.C3 to Field.C19 for the 17 label columns, 44
	 * in all; getDataRow pads every row to this width.
	 */
	public Vector getHeaderVector()
	{
		return new Vector(Arrays.asList(new String[]{
				"Field.0",
				"Field.1",
				"Field.2",
				"Field.3",
				"Field.4",
				"Field.5",
				"Field.6",
				"Field.7",
				"Field.8",
				"Field.9",
				"Field.10",
				"Field.11",
				"Field.12",
				"Field.13",
				"Field.14",
				"Field.15",
				"Field.16",
				"Field.17",
				"Field.18",
				"Field.19",
				"Field.20",
				"Field.21",
				"Field.22",
				"Field.23",
				"Field.24",
				"Field.25",
				"Field.26",
				"Field.C3",
				"Field.C4",
				"Field.C5",
				"Field.C6",
				"Field.C7",
				"Field.C8",
				"Field.C9",
				"Field.C10",
				"Field.C11",
				"Field.C12",
                "Field.C13",
                "Field.C14",
                "Field.C15",
                "Field.C16",
                "Field.C17",
                "Field.C18",
                "Field.C19",
				}));
	}

	/**
	 * Returns the live rows Vector, not a copy, so changes by the caller affect this object.
	 */
	public Vector getDataVector()
	{
		return rows;
	}

	public String getSource()
	{
		return SOURCE;
	}
	
	public String getVersion()
	{
		return VERSION;
	}

	/**
	 * Writes labels into the caller's own map and returns that same map. userLang defaults to "en"
	 * and courseLang to userLang; courseLang only chooses between escaped-Unicode and English
	 * labels for TH schedules 6 and 2.
	 */
	public Map getParameters()
	{
	    String userLang = StringUtil.scrub((String)parameters.get("userLang"));
        if(userLang.isEmpty()){
            userLang = "en";
        }
        String courseLang = StringUtil.scrub((String)parameters.get("courseLang"));
        if(courseLang.isEmpty()){
            courseLang = userLang;
        }

		// Column_0 to Column_2 are set first for every schedule; later branches may overwrite
		// them.
		parameters.put("Column_0",
                display ? "STUDENT" : EMPTY_STRING);
        parameters.put("Column_1", "SIDNO");
        parameters.put("Column_2", "P1");    
        
        // Branches are tried in the order 6 non-TH, 6 TH, 9, 4, 8, 2 TH, 2; any other schedule
        // code gets only Column_0 to 2 and Column_20 to 22.
        if (this.schedule.equals("6") &&
                !this.gradeManager.getCountry().equalsIgnoreCase("TH")){
            parameters.put("Column_3", "P2");
            parameters.put("Column_4", "P3");
            parameters.put("Column_5", "E1");
            parameters.put("Column_6", "S1");
            parameters.put("Column_7", "P4");
            parameters.put("Column_8", "P5");
            parameters.put("Column_9", "P6");
            parameters.put("Column_10", "E2");        
            parameters.put("Column_11", "S2");
            parameters.put("Column_12", "F1");
        }else if (this.schedule.equals("6") &&
                this.gradeManager.getCountry().equalsIgnoreCase("TH")){
            // With a TH course language, columns 0 to 12 all get escaped-Unicode labels; otherwise
            // English labels replace columns 2 to 12, and columns 0 and 1 keep STUDENT and SIDNO.
            if(courseLang.equalsIgnoreCase("TH")){
                parameters.put("Column_0",
                        display ? "\u0e0a\u0e37\u0e48\u0e2d-\u0e0a\u0e37\u0e48\u0e2d\u0e2a\u0e01\u0e38\u0e25 " : EMPTY_STRING);
                parameters.put("Column_1", "\u0e40\u0e25\u0e02\u0e1b\u0e23\u0e30\u0e08\u0e33\u0e15\u0e31\u0e27");
                parameters.put("Column_2", "\u0e01\u0e48\u0e2d\u0e191");
                parameters.put("Column_3", "\u0e01\u0e25\u0e32\u0e071");    
                parameters.put("Column_4", "\u0e2b\u0e25\u0e31\u0e071");
                parameters.put("Column_5", "\u0e1b\u0e25\u0e32\u0e221");
                parameters.put("Column_6", "\u0e23\u0e27\u0e211");
                parameters.put("Column_7", "\u0e01\u0e48\u0e2d\u0e192");
                parameters.put("Column_8", "\u0e01\u0e25\u0e32\u0e072");
                parameters.put("Column_9", "\u0e2b\u0e25\u0e31\u0e072");
                parameters.put("Column_10", "\u0e1b\u0e25\u0e32\u0e222");        
                parameters.put("Column_11", "\u0e23\u0e27\u0e212");
                parameters.put("Column_12", "\u0e40\u0e01\u0e23\u0e14");
            }else{
                parameters.put("Column_2", "Pre");
                parameters.put("Column_3", "Mid");
                parameters.put("Column_4", "Post");
                parameters.put("Column_5", "Exam");    
                parameters.put("Column_6", "Total");
                parameters.put("Column_7", "Pre2");
                parameters.put("Column_8", "Mid2");
                parameters.put("Column_9", "Post2");
                parameters.put("Column_10", "Exam2");        
                parameters.put("Column_11", "Total2"); 
                parameters.put("Column_12", "Grade");
            }
        }
        else if (this.schedule.equals("9")){
			parameters.put("Column_3", "P2");    
			parameters.put("Column_4", "E1");
			parameters.put("Column_5", "S1");
			parameters.put("Column_6", "P3");
			parameters.put("Column_7", "P4");
			parameters.put("Column_8", "E2");        
			parameters.put("Column_9", "S2");
			parameters.put("Column_10", "F1"); 
		}
		else if (this.schedule.equals("4")){
			parameters.put("Column_3", "E1");    
			parameters.put("Column_4", "S1");
			parameters.put("Column_5", "P2");
			parameters.put("Column_6", "E2");
			parameters.put("Column_7", "S2");
			parameters.put("Column_8", "F1");        
			parameters.put("Column_9", "P3");
			parameters.put("Column_10", "E3"); 
			parameters.put("Column_11", "S3");
			parameters.put("Column_12", "P4");    
			parameters.put("Column_13", "E4");
			parameters.put("Column_14", "S4");
			parameters.put("Column_15", "F2");        
		}
		else if (this.schedule.equals("8")){
			parameters.put("Column_3", "P2");    
			parameters.put("Column_4", "E1");
			parameters.put("Column_5", "S1");
			parameters.put("Column_6", "P3");
			parameters.put("Column_7", "P4");
			parameters.put("Column_8", "E2");        
			parameters.put("Column_9", "S2");
			parameters.put("Column_10", "F1"); 
			parameters.put("Column_11", "P5");
			parameters.put("Column_12", "P6");    
			parameters.put("Column_13", "E3");
			parameters.put("Column_14", "S3");
			parameters.put("Column_15", "P7");
			parameters.put("Column_16", "P8");        
			parameters.put("Column_17", "E4"); 
			parameters.put("Column_18", "S4");
			parameters.put("Column_19", "F2");        
		}
		else if (this.schedule.equals("2") &&
                 this.gradeManager.getCountry().equalsIgnoreCase("TH")){
           // Same split as schedule 6 TH, with two more columns, so labels run to Column_14.
           if(courseLang.equalsIgnoreCase("TH")){
               parameters.put("Column_0",
                     display ? "\u0e0a\u0e37\u0e48\u0e2d-\u0e0a\u0e37\u0e48\u0e2d\u0e2a\u0e01\u0e38\u0e25 " : EMPTY_STRING);
               parameters.put("Column_1", "\u0e40\u0e25\u0e02\u0e1b\u0e23\u0e30\u0e08\u0e33\u0e15\u0e31\u0e27");
               parameters.put("Column_2", "\u0e01\u0e48\u0e2d\u0e191");
               parameters.put("Column_3", "\u0e01\u0e25\u0e32\u0e071");    
               parameters.put("Column_4", "\u0e2b\u0e25\u0e31\u0e071");
               parameters.put("Column_5", "\u0e04\u0e38\u0e13\u0e2f1");
               parameters.put("Column_6", "\u0e1b\u0e25\u0e32\u0e221");
               parameters.put("Column_7", "\u0e23\u0e27\u0e211");
               parameters.put("Column_8", "\u0e01\u0e48\u0e2d\u0e192");
               parameters.put("Column_9", "\u0e01\u0e25\u0e32\u0e072");
               parameters.put("Column_10", "\u0e2b\u0e25\u0e31\u0e072");
               parameters.put("Column_11", "\u0e04\u0e38\u0e13\u0e2f2");        
               parameters.put("Column_12", "\u0e1b\u0e25\u0e32\u0e222");
               parameters.put("Column_13", "\u0e23\u0e27\u0e212");
               parameters.put("Column_14", "\u0e40\u0e01\u0e23\u0e14");
           }else{
               parameters.put("Column_2", "Pre");
               parameters.put("Column_3", "Mid");
               parameters.put("Column_4", "Post");
               parameters.put("Column_5", "SP");    
               parameters.put("Column_6", "Exam");
               parameters.put("Column_7", "Total");
               parameters.put("Column_8", "Pre2");
               parameters.put("Column_9", "Mid2");
               parameters.put("Column_10", "Post2");
               parameters.put("Column_11", "SP2");        
               parameters.put("Column_12", "Exam2");
               parameters.put("Column_13", "Total2");
               parameters.put("Column_14", "Grade");
           }
		}
        else if (this.schedule.equals("2")){
            // Column_2 is set again to the same P1 label, then P2 to F1 fill columns 3 to 14.
            parameters.put("Column_2", "P1");
        	parameters.put("Column_3", "P2");    
        	parameters.put("Column_4", "P3");
			parameters.put("Column_5", "P4");    
			parameters.put("Column_6", "E1");
			parameters.put("Column_7", "S1");
			parameters.put("Column_8", "P5");
			parameters.put("Column_9", "P6");        
			parameters.put("Column_10", "P7"); 
			parameters.put("Column_11", "P8");
			parameters.put("Column_12", "E2");    
			parameters.put("Column_13", "S2");
			parameters.put("Column_14", "F1");        
		}

		// Set after the schedule branch, so no branch can change these three labels or VERSION,
		// which joins the source name, " v" and VERSION.
		parameters.put("Column_20", "GD" );        
        parameters.put("Column_21", "PHONE" );        
		parameters.put("Column_22", "SECTION");
		parameters.put("VERSION",getSource() + " v" + getVersion());

	    return parameters;
	}


	/**
	 * Reads recourse for this district, school, year and section; if several rows match the last
	 * one read wins, and no match or a SQLException yields "".
	 */
	private String getCourse()
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String course = "";

		try
		{
			pstmt = dLink.prepareStatement(
					"SELECT recourse from resource " +
					"WHERE redistrict = ? AND reschool = ? " +
					"AND reyear = ? AND resection = ? ", false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, section);

			System.out.println("A: " + pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next())
			{
				course = rs.getString(1) != null ? rs.getString(1).trim() : "";
			}

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		finally
		{
			// The result set is closed before its statement; failures while closing are ignored.
			if (rs != null) {
                try {rs.close(); rs=null;}
                catch (Exception ignore) {}
            }
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
					pstmt = null;
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return course;
	}

	private String getCourse(secAdd sa)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String course = "";

		try
		{
			pstmt = dLink.prepareStatement(
					"SELECT recourse from resource " +
					"WHERE redistrict = ? AND reschool = ? " +
					"AND reyear = ? AND resection = ? ", false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, section);

			System.out.println("A: " + pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next())
			{
				course = rs.getString(1) != null ? rs.getString(1).trim() : "";
			}

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		finally
		{
			if (rs != null) {
                try {rs.close(); rs=null;}
                catch (Exception ignore) {}
            }
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
					pstmt = null;
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return course;
	}

	/**
	 * Returns the section's student sidnos as one comma-separated string and, as it reads them,
	 * fills StuInfo with each student's grade level and first available phone. Optional filters
	 * come from parameters: studentGrade, asofdate, Display4x4 and Display2x8.
	 */
	private String getSidnos()
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sidnos = new StringBuffer();
		// Four area and number column pairs, tried in this order when choosing a phone.
		String phoneSection = "STU0001.STHPHONE, STU0001.STHPHONE1, STU0001.stmhomeph, STU0001.stmhomeph1, STU0001.stfhomeph, STU0001.stfhomeph1, STU0001.stghomeph, STU0001.stghomeph1";
		String GradesSection = "";
		java.util.Date TestDate = null;
		String DateLogic = "";
		String Display4x4 = "";
		String Display2x8 = "";
		String DisplayType = "";
		String[] gradeValues = null;
		String displayValue = null;

		// When formatCSV's result is not the two-quote string, the raw list is split and one
		// placeholder per grade is added; "9,10" gives gradeValues ["9","10"] and an IN clause of
		// "?,?".
		if( parameters.containsKey("studentGrade") ) {
		    String grades = StringUtil.scrub( (String)parameters.get("studentGrade") );
		    String temp = StringUtil.formatCSV(grades);
		    if(!temp.equals("''")){
		        gradeValues = splitList(grades);
		        GradesSection = " AND STU0001.STGRADE in (" + placeholders(gradeValues.length) + ") ";
		    }
		}

		// Any value other than "All" or empty is cut to its first character, e.g. "3 - Third"
		// gives "3".
		if( parameters.containsKey("Display4x4") ) {
		    String temp = StringUtil.scrub( (String)parameters.get("Display4x4") );
		    if(!temp.equalsIgnoreCase("All") && !temp.equals("")){temp = temp.substring(0,1);Display4x4 = temp; }
		}
		// Same rule as Display4x4, with "Both" meaning no filter.
		if( parameters.containsKey("Display2x8") ) {
		    String temp = StringUtil.scrub( (String)parameters.get("Display2x8") );
		    if(!temp.equalsIgnoreCase("Both") && !temp.equals("")){temp = temp.substring(0,1);Display2x8 = temp; }
		}

		try{
		    // Only with a studentGrade parameter, a Date under asofdate also admits students whose
		    // STLDATE is after it, written into the SQL text through the Date's string form; a
		    // value of another type throws, which is caught and leaves no date clause.
		    if( parameters.containsKey("studentGrade") ) {
		        TestDate = (Date)parameters.get("asofdate");
			if(TestDate!=null){
			    DateLogic = " OR STLDATE > '" + TestDate + "' ";
			}
		    }
		}catch(Exception ex){
		    DateLogic = "";
		}

		if (this.schedule.equals("4")|this.schedule.equals("8") && !Display4x4.equals("")) {
			DisplayType = " AND scgrdprd = ? ";
			displayValue = Display4x4;
		}else if(!Display2x8.equals("")){
			DisplayType = " AND scgrdprd = ? ";
			displayValue = Display2x8;
		}

		// DISTINCT ON, a PostgreSQL form, keeps one row per STSIDNO even when a student has
		// several matching schedule rows; the resource school may match either STSCHOOL or
		// REVOCSCHOOL.
		String queryString = "SELECT DISTINCT ON (STU0001.STSIDNO) STU0001.STSIDNO, STU0001.STGRADE, " + phoneSection +
				" FROM STU0001, SCHEDPRD, RESOURCE " +
				"WHERE REDISTRICT = ?" +
				" AND STDISTRICT = REDISTRICT AND SCDISTRICT = REDISTRICT" +
				" AND RESCHOOL = ?" +
				" AND (STSCHOOL = RESCHOOL OR REVOCSCHOOL = RESCHOOL)" +
				" AND SCSCHOOL = STSCHOOL" +
				" AND REYEAR = ?" +
				" AND STYEAR = REYEAR AND SCYEAR = REYEAR" +
				" AND STSIDNO = SCSIDNO " +
				GradesSection + 
				"AND (STLDATE IS NULL " + DateLogic + ") " + 
				DisplayType +
				"AND RESECTION = ?" +
				" AND SCSEC = RESECTION " +
				"AND RESTAFFNUM = SCSTAFFNUM" ;

		try
		{
			pstmt = dLink.prepareStatement(queryString, false);
			// Binding must follow placeholder order in queryString: district, school, year, each
			// grade value, the optional display value, then section; reorder both together.
			int idx = 1;
			pstmt.setString(idx++, this.district);
			pstmt.setString(idx++, this.school);
			pstmt.setString(idx++, this.year);
			if (gradeValues != null) {
				for (int g = 0; g < gradeValues.length; g++) {
					pstmt.setString(idx++, gradeValues[g]);
				}
			}
			if (displayValue != null) {
				pstmt.setString(idx++, displayValue);
			}
			pstmt.setString(idx++, this.section);
			rs = pstmt.executeQuery();

			while (rs.next())
			{
				// Builds the list with separators only between entries, e.g. "101" then "101,102";
				// a NULL sidno becomes an empty entry.
				String tmpSidno = rs.getString("stsidno") != null ? rs.getString("stsidno").trim() : "";
				if (sidnos.length() < 1)
				{
					sidnos.append(tmpSidno);
				}
				else
				{
					sidnos.append("," + tmpSidno);
				}
				// A phone is area plus number from the first pair whose number is not empty; e.g.
				// an empty sthphone1 and stmhomeph "555", stmhomeph1 "1234567" give "5551234567",
				// and all four empty give "".
				String stgrade = StringUtil.scrub( rs.getString("stgrade") );
				String area = StringUtil.scrub( rs.getString("sthphone") );
				String phone = StringUtil.scrub( rs.getString("sthphone1") );
				if(!phone.equals(""))	phone = area + phone; 
				if(phone.equals(""))
				{
					area = StringUtil.scrub( rs.getString("stmhomeph") );
					phone = StringUtil.scrub( rs.getString("stmhomeph1") );
					if(!phone.equals(""))	phone = area + phone;
				}
				if(phone.equals(""))
				{
					area = StringUtil.scrub( rs.getString("stfhomeph") );
					phone = StringUtil.scrub( rs.getString("stfhomeph1") );
					if(!phone.equals(""))	phone = area + phone; 
				}
				if(phone.equals(""))
				{
					area = StringUtil.scrub( rs.getString("stghomeph") );
					phone = StringUtil.scrub( rs.getString("stghomeph1") );
					if(!phone.equals(""))	phone = area + phone; 
				}
				// Element order must match the reads in setDataVector: grade level first, phone
				// second.
				Vector temp = new Vector();
				temp.addElement(stgrade);
				temp.addElement(phone);
				StuInfo.put(tmpSidno, temp);
			}
		}
		catch (SQLException e)
		{
		    e.printStackTrace();
		}
		finally
		{
		    if (rs != null) {
		        try {rs.close(); rs=null;}
		        catch (Exception ignore) {}
		    }
		    if (pstmt != null)
		    {
		        try
		        {
		            pstmt.close();
		            pstmt = null;
		        }
		        catch (Exception ignore)
			{
			}
		    }
		}

		// No matching students or a SQLException yields an empty string.
		return sidnos.toString();
	}

	/**
	 * SQL path: reads grades rows for the section's students and groups consecutive rows of one
	 * sidno into one output row, closing a student's row when the sidno changes and the last one
	 * after the loop.
	 */
	private void setDataVector()
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		rows = new Vector(1, 1);
		// Bound into the grades query, then reassigned from each row's grcorlocal, so slot 24
		// holds the course read on the most recent row.
		String course = getCourse();

		String fullName = EMPTY_STRING, tmpFullName = EMPTY_STRING;
		String sid = EMPTY_STRING, tmpSid = EMPTY_STRING;
		String grade = EMPTY_STRING;
		String type, period, gpny;
		String totgp;
		String mark;

		// A single given sidno replaces the section lookup, so StuInfo stays empty and closing a
		// row falls back to StuData.
		String tempsidno = sidno != null ? sidno : getSidnos();	// use the given sidno, otherwise look up the section's students

		String SIDNOS = tempsidno;

		// The grouping loop closes a row only when the sidno changes, so each student's rows must
		// arrive together; this ORDER BY supplies that order.
		String ORDERBY = display ? "grlname, grfname, grsuffix, grmidname" : "grsidno";
		
	    // Any value other than "Alpha Only" or "Numeric Only" keeps points followed by mark.
	    String gradeFormat = parameters.get( "GradeFormat" ) != null ? (String) parameters.get( "GradeFormat" ) : "Both";
		
		try
		{
			// Three sidnos give "?,?,?", used in both OR branches; an empty list still splits to
			// one entry, so one placeholder is bound to "".
			String[] sidnoValues = splitList(SIDNOS);
			String sidnoList = placeholders(sidnoValues.length);
			// Matches the course's grades for these students either from sections not listed for
			// the course at this school, or from sections listed for the course anywhere in the
			// district and year.
			String queryStr =
					"select grcorlocal,grrectype,grrecperiod," +
						"grtotgp,grmark,grgpny,grsidno," +
						"grlname, grfname, grsuffix, grmidname, grgrade " +
						"from grades " +
						"where (" +
							"grdistrict = ? and grschyear = ? " +
							"and grsidno in (" + sidnoList + ") " +
							"and grcorlocal = ? and grsection " +
							"not in (" +
								"select resection from resource where redistrict = ? " +
								"and reschool = ? and reyear = ? " +
								"and recourse = ?" +
							")" +
						") OR (" +
							"grdistrict = ? and " +
							"grschyear = ? " +
							"and grsidno in (" + sidnoList + ") " +
							"and grcorlocal = ? and grsection in " +
							"(" +
								"select resection from resource where redistrict = ? " +
								"and reyear = ? " +
								"and recourse = ?" +
							")" +
						") " +
						"ORDER BY " + ORDERBY;
	
			
			System.out.println("C: " + queryStr);
			
			pstmt = dLink.prepareStatement(queryStr, false);
			// Bind order mirrors the placeholders left to right; n sidnos need 2n + 13 values, so
			// three students bind 19.
			int idx = 1;
			pstmt.setString(idx++, district);
			pstmt.setString(idx++, year);
			for (int s = 0; s < sidnoValues.length; s++) {
				pstmt.setString(idx++, sidnoValues[s]);
			}
			pstmt.setString(idx++, course);
			pstmt.setString(idx++, district);
			pstmt.setString(idx++, school);
			pstmt.setString(idx++, year);
			pstmt.setString(idx++, course);
			pstmt.setString(idx++, district);
			pstmt.setString(idx++, year);
			for (int s = 0; s < sidnoValues.length; s++) {
				pstmt.setString(idx++, sidnoValues[s]);
			}
			pstmt.setString(idx++, course);
			pstmt.setString(idx++, district);
			pstmt.setString(idx++, year);
			pstmt.setString(idx++, course);
			rs = pstmt.executeQuery();

			while (rs.next())
			{

				course = StringUtil.scrub(rs.getString("grcorlocal"));
				type = StringUtil.scrub(rs.getString("grrectype"));
				period = StringUtil.scrub(rs.getString("grrecperiod"));
				// getDouble reads a NULL GRTOTGP as 0.0 before gradeManager formats it.
				totgp = gradeManager.getDisplayGrade(rs.getDouble("GRTOTGP"));
				mark = StringUtil.scrub(rs.getString("grmark"));
				gpny = StringUtil.scrub(rs.getString("grgpny"));

				sid = StringUtil.scrub(rs.getString("grsidno"));
				String lname = StringUtil.scrub(rs.getString("grlname"));
				String fname = StringUtil.scrub(rs.getString("grfname"));
				String sname = StringUtil.scrub(rs.getString("grsuffix"));
				String mname = StringUtil.scrub(rs.getString("grmidname"));
				grade = StringUtil.scrub(rs.getString("grgrade"));

				// A middle name becomes its initial plus a dot, e.g. "Mid" gives "M.", and an
				// empty one gives "".
				mname = (mname != null && !mname.equals("")) ? mname.substring(0, 1) + "." : EMPTY_STRING;
				
				// Points then mark, e.g. "87" and "B+" give "87B+"; Alpha Only keeps "B+".
				String value = totgp + mark;
				
				if ( gradeFormat.equals( "Alpha Only" ) ) {
					value = mark; 
				} else if ( gradeFormat.equals( "Numeric Only" ) ) {
					value = totgp;
					// Numeric Only keeps at most one flag character from the mark, checked as *,
					// then #, then @, so a mark with both * and # adds only *.
					if ( mark.indexOf( "*" ) > -1 ) {
						value += "*";						
					} else if ( mark.indexOf( "#" ) > -1 ) {
						value += "#";
					} else if ( mark.indexOf( "@" ) > -1 ) {
						value += "@";
					}					
				}
				
				// Last name and suffix, then first name and initial, e.g. "Lx", "Jr", "Fx", "M."
				// give "Lx Jr, Fx M.".
				fullName = lname + " " + sname;
				fullName = fullName.trim() + ", " + fname + " " + mname;

				// On the first row only, tmpSid is empty: the buffer is cleared and the current
				// student becomes the one being collected.
				if (tmpSid.equalsIgnoreCase(EMPTY_STRING))
				{
					// starting a new student
					// clean the grades array
					for (int x = 0; x < grArraySize; x++)
					{ 
						gradesArray[x] = EMPTY_STRING;
					}
					tmpSid = sid;
					tmpFullName = fullName;
				}
				
				// The current row belongs to a new student, so the previous student's row is
				// finished from tmpSid and tmpFullName before the buffer is cleared and the
				// current grade is placed.
				if (!sid.equalsIgnoreCase(tmpSid))
				{
					// the student has changed
					// store the previous student's row
					gradesArray[0] = display ? tmpFullName : EMPTY_STRING;
					gradesArray[1] = tmpSid;
					
					// StuInfo entries exist only when getSidnos ran; otherwise StuData is queried
					// for slots 20 and 21.
					if (StuInfo.containsKey(tmpSid)){
						Vector temp = (Vector)StuInfo.get(tmpSid);
						gradesArray[20] = StringUtil.scrub( ( (String)temp.elementAt(0) ));
						gradesArray[21] = StringUtil.scrub( ((String)temp.elementAt(1)) );
					}else{
						Vector temp = StuData(sidno,grade);
						gradesArray[20] = StringUtil.scrub( ((String)temp.elementAt(0)) );
						gradesArray[21] = StringUtil.scrub( ((String)temp.elementAt(1)) );
					}
					gradesArray[22] = "Section: " + this.section;
					if(MassPrint){
						gradesArray[23] = "Period: " + this.ClassPeriod;
						gradesArray[24] = course;
						gradesArray[25] = this.TeacherName; 
					}else{
						gradesArray[23] = ""; 
						gradesArray[24] = ""; 
						gradesArray[25] = "";
					}
					gradesArray[26] = "";

					rows.addElement(getDataRow());

					// reset
					for (int x = 0; x < grArraySize; x++)
					{
						gradesArray[x] = EMPTY_STRING;
					}
					tmpSid = sid;
					tmpFullName = fullName;
				}
				// populate columns

				// custom column for each schedule
				if (schedule.equals("6"))
				{
				    if (type.equals("P") & period.equals("1")) {
						gradesArray[2] = value;
					} else if (type.equals("P") & period.equals("2")) {
						gradesArray[3] = value;
					} else if (type.equals("P") & period.equals("3")) {
						gradesArray[4] = value;
					} else if (type.equals("E") & period.equals("1")) {
						gradesArray[5] = value;
					} else if (type.equals("S") & period.equals("1")) {
						gradesArray[6] = value;
					} else if (type.equals("P") & period.equals("4")) {
						gradesArray[7] = value;
					} else if (type.equals("P") & period.equals("5")) {
						gradesArray[8] = value;
					} else if (type.equals("P") & period.equals("6")) {
						gradesArray[9] = value;
					} else if (type.equals("E") & period.equals("2")) {
						gradesArray[10] = value;
					} else if (type.equals("S") & period.equals("2")) {
						gradesArray[11] = value;
					} else if (type.equals("F") & period.equals("1")) {
						gradesArray[12] = value;
					}
				}
				else if (schedule.equals("9"))
				{
					if (type.equals("P") & period.equals("1")) {
						gradesArray[2] = value;
					} else if (type.equals("P") & period.equals("2")) {
						gradesArray[3] = value;
					} else if (type.equals("E") & period.equals("1")) {
						gradesArray[4] = value;
					} else if (type.equals("S") & period.equals("1")) {
						gradesArray[5] = value;
					} else if (type.equals("P") & period.equals("4")) {
						gradesArray[6] = value;
					} else if (type.equals("P") & period.equals("5")) {
						gradesArray[7] = value;
					} else if (type.equals("E") & period.equals("2")) {
						gradesArray[8] = value;
					} else if (type.equals("S") & period.equals("2")) {
						gradesArray[9] = value;
					} else if (type.equals("F") & period.equals("1")) {
						gradesArray[10] = value;
					}
				}
				else if (schedule.equals("4"))
				{
					// In schedule 4, S and F records match on gpny rather than period; F with gpny
					// 1 or 2 both land in slot 8, and with 3 or 4 in slot 15.
					if (type.equals("P") & period.equals("1")) {
						gradesArray[2] = value;
					} else if (type.equals("E") & period.equals("1")) {
						gradesArray[3] = value;
					} else if (type.equals("S") & gpny.equals("1")) {
						gradesArray[4] = value;
					} else if (type.equals("P") & period.equals("2")) {
						gradesArray[5] = value;
					} else if (type.equals("E") & period.equals("2")) {
						gradesArray[6] = value;
					} else if (type.equals("S") & gpny.equals("2")) {
						gradesArray[7] = value;
					} else if (type.equals("F") & gpny.equals("1")) {
						gradesArray[8] = value;
					} else if (type.equals("F") & gpny.equals("2")) {
						gradesArray[8] = value;
					} else if (type.equals("P") & period.equals("3")) {
						gradesArray[9] = value;
					} else if (type.equals("E") & period.equals("3")) {
						gradesArray[10] = value;
					} else if (type.equals("S") & gpny.equals("3")) {
						gradesArray[11] = value;
					} else if (type.equals("P") & period.equals("4")) {
						gradesArray[12] = value;
					} else if (type.equals("E") & period.equals("4")) {
						gradesArray[13] = value;
					} else if (type.equals("S") & gpny.equals("4")) {
						gradesArray[14] = value;
					} else if (type.equals("F") & gpny.equals("3")) {
						gradesArray[15] = value;
					} else if (type.equals("F") & gpny.equals("4")) {
						gradesArray[15] = value;
					}
				}
				else if (schedule.equals("8"))
				{
					// Same gpny rule as schedule 4; F with gpny 1 or 2 land in slot 10, and with 3
					// or 4 in slot 19.
					if (type.equals("P") & period.equals("1")) {
						gradesArray[2] = value;
					} else if (type.equals("P") & period.equals("2")) {
						gradesArray[3] = value;
					} else if (type.equals("E") & period.equals("1")) {
						gradesArray[4] = value;
					} else if (type.equals("S") & gpny.equals("1")) {
						gradesArray[5] = value;
					} else if (type.equals("P") & period.equals("3")) {
						gradesArray[6] = value;
					} else if (type.equals("P") & period.equals("4")) {
						gradesArray[7] = value;
					} else if (type.equals("E") & period.equals("2")) {
						gradesArray[8] = value;
					} else if (type.equals("S") & gpny.equals("2")) {
						gradesArray[9] = value;
					} else if (type.equals("F") & gpny.equals("1")) {
						gradesArray[10] = value;
					} else if (type.equals("F") & gpny.equals("2")) {
						gradesArray[10] = value;
					} else if (type.equals("P") & period.equals("5")) {
						gradesArray[11] = value;
					} else if (type.equals("P") & period.equals("6")) {
						gradesArray[12] = value;
					} else if (type.equals("E") & period.equals("3")) {
						gradesArray[13] = value;
					} else if (type.equals("S") & gpny.equals("3")) {
						gradesArray[14] = value;
					} else if (type.equals("P") & period.equals("7")) {
						gradesArray[15] = value;
					} else if (type.equals("P") & period.equals("8")) {
						gradesArray[16] = value;
					} else if (type.equals("E") & period.equals("4")) {
						gradesArray[17] = value;
					} else if (type.equals("S") & gpny.equals("4")) {
						gradesArray[18] = value;
					} else if (type.equals("F") & gpny.equals("3")) {
						gradesArray[19] = value;
					} else if (type.equals("F") & gpny.equals("4")) {
						gradesArray[19] = value;
					}

					
				}

			}

			// The student whose rows ended the loop was never closed inside it, so the row is
			// finished here from the last values read.
			gradesArray[0] = display ? fullName : EMPTY_STRING;
			gradesArray[1] = sid;
			
			if (StuInfo.containsKey(tmpSid)){
				Vector temp = (Vector)StuInfo.get(tmpSid);
				gradesArray[20] = StringUtil.scrub( ( (String)temp.elementAt(0) ) );
				gradesArray[21] = StringUtil.scrub( ((String)temp.elementAt(1)) );
			}else{
				Vector temp = StuData(sidno,grade);
				gradesArray[20] = StringUtil.scrub( ((String)temp.elementAt(0)) );
				gradesArray[21] = StringUtil.scrub( ((String)temp.elementAt(1)) );
			}
			gradesArray[22] = "Section: " + this.section;
			if(MassPrint){
				gradesArray[23] = "Period: " + this.ClassPeriod;
				gradesArray[24] = course;
				gradesArray[25] = this.TeacherName; 
			}else{
				gradesArray[23] = ""; 
				gradesArray[24] = ""; 
				gradesArray[25] = "";
			}
			gradesArray[26] = "";

			rows.addElement(getDataRow());

			// reset
			for (int x = 0; x < grArraySize; x++)
			{
				gradesArray[x] = EMPTY_STRING;
			}
			
		}
		catch (SQLException e)
		{
			// A SQLException ends the loop; rows added before the failure stay in rows.
			e.printStackTrace();
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
					rs = null;
				}
				catch (Exception ignore)
				{
				}
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
					pstmt = null;
				}
				catch (Exception ignore)
				{
				}
			}
		}
	}

	/**
	 * Roster path: takes each active, non-dropped student from a roster, loads that student's
	 * grade records, places them into term slots by schedule and adds one row per student.
	 */
	private void setDataVector2( Connection con, secAdd sa )
	{
		rows = new Vector(1,1);

    	// One final check for whether to display predicted grades
        boolean predicted = false;
        // A missing or non-Boolean value throws on the cast or unboxing, which is caught and
        // leaves predicted false.
        try {
            predicted = (Boolean) parameters.get("predicted");
        } catch ( Exception e ) { predicted = false; }
		
        String GradeFormat = "Both";
        // A non-String value is caught and keeps "Both"; an empty result is used below to pick the
        // TH display format.
        try {
            GradeFormat = StringUtil.scrub( (String) parameters.get("GradeFormat") );
        } catch ( Exception e ) { GradeFormat = "Both"; }

        String userLang = StringUtil.scrub( (String)parameters.get("userLang") );
        if(userLang.isEmpty()){
            userLang = "en";
        }
        String courseLang = StringUtil.scrub( (String)parameters.get("courseLang") );
        if(courseLang.isEmpty()){
            courseLang = userLang;
        }
		
		String studentGrade = "";
        try { 
            // A scrubbed list of grade levels; if empty, grade filtering is off.
            studentGrade = StringUtil.scrub( (String)parameters.get("studentGrade") );
        } catch ( Exception ex ) { studentGrade = ""; }
    	
		// A caller can pass a prebuilt roster; otherwise one is built for this section with
		// activeOnly true and the caller's isSped and is504 flags.
		PamsData studentPD = (PamsData) parameters.get("studentPD");

        if ( studentPD == null ) {
            // get student list
            HashMap param = new HashMap();
            param.put( "version", "" );
            param.put( "year", year );
            param.put( "district", district );
            param.put( "school", school );
            param.put( "section", section );
            param.put( "term", "" );
            param.put( "gradeManager", gradeManager );
            try { param.put( "isSped", parameters.get("isSped") ); } catch ( Exception ex ) {}
            try { param.put( "is504", parameters.get("is504") ); } catch ( Exception ex ) {}
            param.put( "activeOnly", true );
        
            studentPD = grStudentRoster.getStudentRoster( con, param, sa );
        }
        
        // Loaded once and reused for every student's grade-level description.
        PamsData gradesPD = getGradeDescriptions( sa );

		// A copy of the caller's parameters, so the predicted-mode entries below go to this map
		// only, and each student's gradeMap replaces the previous one.
		HashMap     params  = new HashMap();
		params.putAll( parameters );
		params.put("gradeManager", gradeManager);
		
		try
		{				
		    // Resets the cursor so a caller's roster is read from its first row.
		    studentPD.beforeFirst();
		    while (studentPD.next())
			{
			    // formatData turns a null status into DROPPED, so such students are skipped with
			    // dropped ones; the loop also skips students other than sidno, and those whose
			    // grade is not a substring of studentGrade.
			    String status = formatData( studentPD.getRow().elementAt(1), "DROPPED" );
			    studentRecord student = (studentRecord)
			            studentPD.getRow().elementAt(0);
			    // check if processing a single student
                if ( sidno != null && !sidno.equals( student.getStsidno() ) ) continue;

                // check if processing a single grade
                if ( !studentGrade.isEmpty() && !studentGrade.contains( student.getStgrade() ) ) continue;
			    
			    // check status
			    if ( status.equals( "DROPPED" ) ) continue;
			    
			    // clean the grades array
			    for (int x = 0; x < grArraySize; x++)
			    { 
			        // Cleared per student, so values from the previous student never carry over.
			        gradesArray[x] = EMPTY_STRING;
			    }

			    // build the student's name
		        String lname = student.getStlname();
		        String fname = student.getStfname();
		        String sname = student.getStsuffix();
		        String mname = student.getStmidname();

		        mname = (mname != null && !mname.equals("")) ? mname.substring(0, 1) + "." : EMPTY_STRING;
				
		        // For TH with display on, the name below replaces this one.
		        gradesArray[0] = display ? StringUtil.formatName(lname, fname, mname, sname) : EMPTY_STRING;
		        // Outside TH user language the name is title, first and last with spaces; with TH
		        // it uses each alias part when not empty and joins title to first name with no
		        // space.
		        if(sa.getCountry().equalsIgnoreCase("TH") &&
                        display){
                    String fullname = student.getFullName();
                    if(!userLang.equalsIgnoreCase("TH")){
                        fullname = student.getStstutitle() + " " + student.getStfname() +
                                 " " + student.getStlname();
                    }else{
                        String title = student.getStaliastitle().isEmpty() ? student.getStstutitle() :
                            student.getStaliastitle();
                        fname = student.getStaliasfname().isEmpty() ? student.getStfname() :
                            student.getStaliasfname();
                        lname = student.getStaliaslname().isEmpty() ? student.getStlname() :
                            student.getStaliaslname();
                        fullname = title + fname + " " + lname;
                    }
                    
                    gradesArray[0] = fullname;
                }
		        gradesArray[1] = student.getStsidno();

		        // Each element of its data vector is a gradeRecord for this student.
		        grAllStudentGrades asg = new grAllStudentGrades(con, sa, student, 0, params);
		        Vector gradeData = asg.getDataVector();
		        int gradeCount = gradeData.size();
		        
		        // map the grade records by student and term
                HashMap gradeMap = new HashMap();
                // Key is sidno, dash, type, period and gpny, e.g. "123-S12"; a later record with
                // the same key replaces the earlier one.
                for ( int index = 0; index < gradeCount; index++ ) {
                    gradeRecord record = (gradeRecord) gradeData.elementAt(index);
                    String term = record.getRecordType() + record.getRecordPeriod() + record.getGPNY();
                    gradeMap.put( student.getStsidno() + "-" + term, record );
                }

                // pass the gradeMap to processTermGrades, only needed for predicted grades
                if ( predicted ) {
                    params.put( "gradeMap", gradeMap );
                    params.put( "calcOnPartial", "true" );
		            params.put( "permissions", "RW" );
		            params.put( "reportmode", "Report Card Mode" );
		            gradeManager.processTermGrades( con, params, sa );
                }
				
				// HashMap iteration order is unspecified, so when two keys map to one slot, as P1
				// with different gpny values does in schedule 6, which value remains is not fixed.
				Set keySet = gradeMap.keySet();
				Iterator iterator = keySet.iterator();
				while ( iterator.hasNext() ) {
				    
				    String nextKey = iterator.next().toString();				
				
				    gradeRecord record = (gradeRecord) gradeMap.get( nextKey );
                
					// The term here leaves out gpny, which is kept separately because schedules 4
					// and 8 need it to pick a slot.
					String term = record.getRecordType() + record.getRecordPeriod();
					String gpny = record.getGPNY();
					// Adjusted value by default; Alpha Only takes the mark and Numeric Only the
					// points; with no format set and country TH, gradeManager's display format "A"
					// or "N" chooses, and any other keeps the adjusted value.
					String value = record.getAdjustedValue();
					
					// Check what grade format is selected or get default format 
					if ( GradeFormat.equals( "Alpha Only" ) ){
						value = record.getMark();
					}
					else if ( GradeFormat.equals( "Numeric Only" ) ){
						value = record.getPoints();
					}
					else if ( GradeFormat.isEmpty() &&
                            sa.getCountry().equals("TH") ){
				        String gradeFormat = gradeManager.getGradeDisplayFormat();
				        if(gradeFormat.equals("A")){
				            value = record.getMark();
				        }else if(gradeFormat.equals("N")){
				            value = record.getPoints();
				        }
				        
				    }
					
					
		            // custom column for each schedule
                     if (schedule.equals("6"))
                     {
                         // Schedule 6 matches on term alone; terms without a branch are dropped.
                         if (term.equals("P1"))
                         gradesArray[2] = value;
                         else if (term.equals("P2"))
                         gradesArray[3] = value;
                         else if (term.equals("P3"))
                         gradesArray[4] = value;
                         else if (term.equals("E1"))
                         gradesArray[5] = value;
                         else if (term.equals("S1"))
                         gradesArray[6] = value;
                         else if (term.equals("P4"))
                         gradesArray[7] = value;
                         else if (term.equals("P5"))
                         gradesArray[8] = value;
                         else if (term.equals("P6"))
                         gradesArray[9] = value;
                         else if (term.equals("E2"))
                         gradesArray[10] = value;
                         else if (term.equals("S2"))
                         gradesArray[11] = value;
                         else if (term.equals("F1"))
                         gradesArray[12] = value;
                          
                     }
                     else if (schedule.equals("9"))
                     {
                         if (term.equals("P1"))
                         gradesArray[2] = value;
                         else if (term.equals("P2"))
                         gradesArray[3] = value;
                         else if (term.equals("E1"))
                         gradesArray[4] = value;
                         else if (term.equals("S1"))
                         gradesArray[5] = value;
                         else if (term.equals("P4"))
                         gradesArray[6] = value;
                         else if (term.equals("P5"))
                         gradesArray[7] = value;
                         else if (term.equals("E2"))
                         gradesArray[8] = value;
                         else if (term.equals("S2"))
                         gradesArray[9] = value;
                         else if (term.equals("F1"))
                         gradesArray[10] = value;
                     }
                     else if (schedule.equals("4"))
                     {
                         // S1 with gpny 1 goes to slot 4 and with gpny 3 to slot 11, S2 with gpny
                         // 2 to 7 and with gpny 4 to 14; F1 with gpny 1 or 2 goes to 8 and with 3
                         // or 4 to 15; other pairings are dropped.
                         if (term.equals("P1"))
                         gradesArray[2] = value;
                         else if (term.equals("E1"))
                         gradesArray[3] = value;
                         else if (term.equals("S1") & gpny.equals("1"))
                         gradesArray[4] = value;
                         else if (term.equals("P2"))
                         gradesArray[5] = value;
                         else if (term.equals("E2"))
                         gradesArray[6] = value;
                         else if (term.equals("S2") & gpny.equals("2"))
                         gradesArray[7] = value;
                         else if (term.equals("F1") & gpny.equals("1"))
                         gradesArray[8] = value;
                         else if (term.equals("F1") & gpny.equals("2"))
                         gradesArray[8] = value;
                         else if (term.equals("P3"))
                         gradesArray[9] = value;
                         else if (term.equals("E3"))
                         gradesArray[10] = value;
                         else if (term.equals("S1") & gpny.equals("3"))
                         gradesArray[11] = value;
                         else if (term.equals("P4"))
                         gradesArray[12] = value;
                         else if (term.equals("E4"))
                         gradesArray[13] = value;
                         else if (term.equals("S2") & gpny.equals("4"))
                         gradesArray[14] = value;
                         else if (term.equals("F1") & gpny.equals("3"))
                         gradesArray[15] = value;
                         else if (term.equals("F1") & gpny.equals("4"))
                         gradesArray[15] = value;
                     }
                     else if (schedule.equals("8"))
                     {
                        	// Same term and gpny pairing as schedule 4, spread over slots 2 to 19.
                        	if (term.equals("P1")) {
                        		gradesArray[2] = value;
                        	} else if (term.equals("P2")) {
						gradesArray[3] = value;
                        	} else if (term.equals("E1")) {
						gradesArray[4] = value;
                        	} else if (term.equals("S1") & gpny.equals("1")) {
				        	gradesArray[5] = value;
                        	} else if (term.equals("P3")) {
						gradesArray[6] = value;
                        	} else if (term.equals("P4")) {
						gradesArray[7] = value;
                        	} else if (term.equals("E2")) {
						gradesArray[8] = value;
                        	} else if (term.equals("S2") & gpny.equals("2")) {
						gradesArray[9] = value;
                        	} else if (term.equals("F1") & gpny.equals("1")) {
						gradesArray[10] = value;
                        	} else if (term.equals("F1") & gpny.equals("2")) {
						gradesArray[10] = value;
                        	} else if (term.equals("P5")) {
						gradesArray[11] = value;
                        	} else if (term.equals("P6")) {
						gradesArray[12] = value;
                        	} else if (term.equals("E3")) {
						gradesArray[13] = value;
                        	} else if (term.equals("S1") & gpny.equals("3")) {
						gradesArray[14] = value;
                        	} else if (term.equals("P7")) {
						gradesArray[15] = value;
                        	} else if (term.equals("P8")) {
						gradesArray[16] = value;
                        	} else if (term.equals("E4")) {
						gradesArray[17] = value;
                        	} else if (term.equals("S2") & gpny.equals("4")) {
						gradesArray[18] = value;
                        	} else if (term.equals("F1") & gpny.equals("3")) {
						gradesArray[19] = value;
                        	} else if (term.equals("F1") & gpny.equals("4")) {
						gradesArray[19] = value;
                        	}
                     }
                     else if (schedule.equals("2"))
                     {
                        	// Fourteen terms, P1 to P4, E1, S1, P5 to P8, E2, S2 and F1, fill
                        	// slots 2 to 14 in that order.
                        	if (term.equals("P1")) {
                        		gradesArray[2] = value;
                        	} else if (term.equals("P2")) {
						gradesArray[3] = value;
                        	} else if (term.equals("P3")) {
						gradesArray[4] = value;
                        	} else if (term.equals("P4")) {
				        	gradesArray[5] = value;
                        	} else if (term.equals("E1")) {
						gradesArray[6] = value;
                        	} else if (term.equals("S1")) {
						gradesArray[7] = value;
                        	} else if (term.equals("P5")) {
						gradesArray[8] = value;
                        	} else if (term.equals("P6")) {
						gradesArray[9] = value;
                        	} else if (term.equals("P7")) {
						gradesArray[10] = value;
                        	} else if (term.equals("P8")) {
						gradesArray[11] = value;
                        	} else if (term.equals("E2")) {
						gradesArray[12] = value;
                        	} else if (term.equals("S2")) {
						gradesArray[13] = value;
                        	} else if (term.equals("F1")) {
						gradesArray[14] = value;
                        	}
                     }
				}

		        gradesArray[20] = sa.getCountry().equalsIgnoreCase("TH") ? 
		                getGradeDesc(gradesPD,userLang, student.getStgrade()): student.getStgrade();
		        if(sa.getCountry().equalsIgnoreCase("TH")){
		            gradesArray[20] = student.getStcgrade();
		        }
		        
		        // Same four-pair phone fallback as getSidnos, except that each found number is
		        // passed through formatPhone.
		        String area = student.getSthphone();
		        String phone = student.getSthphone1();
                
		        if( !phone.equals(""))	phone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone( area + phone ); 
                
		        if( phone.equals("") ) {
		            area = student.getStmhomeph();
		            phone = student.getStmhomeph1();
                    
		            if( !phone.equals("")) phone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone( area + phone );
		        }
		        if( phone.equals("") ) {
		            area = student.getStfhomeph();
		            phone = student.getStfhomeph1();
                    
		            if( !phone.equals("")) phone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone( area + phone ); 
		        }
		        if( phone.equals("") ) {
		            area = student.getStghomeph();
		            phone = student.getStghomeph1();
                    
		            if( !phone.equals("")) phone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone( area + phone ); 
		        }
		        
		        // For TH the slot holds the roster id instead of a phone.
		        gradesArray[21] = sa.getCountry().equals("TH")? student.getStrosterid() : phone;
		        // The section and period label texts follow userLang, not courseLang.
		        gradesArray[22] = userLang.equalsIgnoreCase("TH") ?
		                "\u0e0a\u0e31\u0e49\u0e19\u0e40\u0e23\u0e35\u0e22\u0e19 " + this.section : "Section: " + this.section;
				if(MassPrint){
					gradesArray[23] = userLang.equalsIgnoreCase("TH") ?
		                    "\u0e04\u0e32\u0e1a\u0e40\u0e23\u0e35\u0e22\u0e19\u0e17\u0e35\u0e48" + this.ClassPeriod : 
		                            "Period: " + this.ClassPeriod;
					// For TH, gradeManager's course name is placed before CourseName.
					gradesArray[24] = sa.getCountry().equalsIgnoreCase("TH") ?
		                    gradeManager.getCourseName() + " " + this.CourseName :
		                        this.CourseName;
					gradesArray[25] = this.TeacherName; 
				}else{
					gradesArray[23] = ""; 
					gradesArray[24] = ""; 
					gradesArray[25] = "";
				}
				gradesArray[26] = "";

				rows.addElement(getDataRow());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Loads the sponsor_gds data through manReader, names its columns Code and Comment, and
	 * inserts a row with code " " and an empty comment at index 0.
	 */
	private PamsData getGradeDescriptions( secAdd sa ) {
        
        PamsData pd = new PamsData();
        manReader mr = new manReader(sa, dLink);
        pd = mr.getPamsData("sponsor_gds");
        Vector headerV = new Vector(1,1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);
        
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");
        pd.get_ROWS().insertElementAt(r, 0);
        return pd;
        
    }
    
    
	
	/**
	 * Returns the Comment for the row whose Code equals grade, cut at its first "G": with TH the
	 * text before it, otherwise from it to the end, e.g. "abcGrade 7" gives "abc" or "Grade 7". If
	 * rows exist but none matches, the result is "".
	 */
	private String getGradeDesc( PamsData gradesPD, String userLang, String grade ) {
        
        String value = grade;
        try{
            // When beforeFirst returns false, no row is read and grade is returned unchanged.
            if(gradesPD.beforeFirst()){
                while(gradesPD.next()){
                    value = gradesPD.getString("Code") != null ? gradesPD.getString("Code").trim() : "";
                    if(value.equals(grade)){
                        value = gradesPD.getString("Comment") != null ?
                                gradesPD.getString("Comment").trim() : "";
                        int index = userLang.equalsIgnoreCase("TH") ? 0 :
                            value.indexOf("G");
                        int end = userLang.equalsIgnoreCase("TH") ? value.indexOf("G") : value.length();
                        value = value.substring(index, end);
                        break;
                    }else{
                        value = "";
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return value;
    }
	
	
	/**
	 * A null object is replaced by sub, so the setDataVector2 call reads a missing status as
	 * DROPPED; both arguments are cast to String.
	 */
	private String formatData( Object object, Object sub ) {
        
        String value = object != null ? ((String) object).trim() : ((String) sub).trim();
        return StringUtil.scrub(value);    
    }

	
	/**
	 * Copies the 27 data slots, appends the schedule's label strings and pads with nulls to the
	 * header width. For example, schedule 9 gives 27 + 8 = 35 entries, then 9 nulls, 44 in all.
	 */
	private Vector getDataRow()
	{
	    String userLang = StringUtil.scrub( (String)parameters.get("userLang") );
        if(userLang.isEmpty()){
            userLang = "en";
        }
        String courseLang = StringUtil.scrub( (String)parameters.get("courseLang") );
        if(courseLang.isEmpty()){
            courseLang = userLang;
        }
		Vector data = new Vector(1, 1);

		for (int i = 0; i < grArraySize; i++)
		{
			data.addElement(gradesArray[i]);
		}

		// Label lists start after P1, so the first label sits at index 27 under header Field.C3,
		// matching Column_3 in getParameters.
		if (this.schedule.equals("6") &&
                !this.gradeManager.getCountry().equalsIgnoreCase("TH")){
			data.addElement("P2");
			data.addElement("P3");    
			data.addElement("E1");
			data.addElement("S1");
			data.addElement("P4");
			data.addElement("P5");
			data.addElement("P6");        
			data.addElement("E2");
			data.addElement("S2"); 
			data.addElement("F1");
		}
		else if (this.schedule.equals("6") &&
                this.gradeManager.getCountry().equalsIgnoreCase("TH")){
			if(courseLang.equalsIgnoreCase("TH")){
			    data.addElement("\u0e01\u0e25\u0e32\u0e071");
	             data.addElement("\u0e2b\u0e25\u0e31\u0e071");    
	             data.addElement("\u0e1b\u0e25\u0e32\u0e221");
	             data.addElement("\u0e23\u0e27\u0e211");
	             data.addElement("\u0e01\u0e48\u0e2d\u0e192");
	             data.addElement("\u0e01\u0e25\u0e32\u0e072");
	             data.addElement("\u0e2b\u0e25\u0e31\u0e072");        
	             data.addElement("\u0e1b\u0e25\u0e32\u0e222");
	             data.addElement("\u0e23\u0e27\u0e212"); 
	             data.addElement("\u0e40\u0e01\u0e23\u0e14");
			}else{
			    data.addElement("Mid");
	             data.addElement("Post");    
	             data.addElement("Exam");
	             data.addElement("Total");
	             data.addElement("Pre2");
	             data.addElement("Mid2");
	             data.addElement("Post2");        
	             data.addElement("Exam2");
	             data.addElement("Total2"); 
	             data.addElement("Grade");
			}
		}
		else if (this.schedule.equals("9"))
		{
			data.addElement("P2");    
			data.addElement("E1");
			data.addElement("S1");
			data.addElement("P3");
			data.addElement("P4");
			data.addElement("E2"); 
			data.addElement("S2");        
			data.addElement("F1");
		}
		else if (this.schedule.equals("4"))
		{
			data.addElement("E1");    
			data.addElement("S1");
			data.addElement("P2");
			data.addElement("E2");
			data.addElement("S2");
			data.addElement("F1");        
			data.addElement("P3");
			data.addElement("E3"); 
			data.addElement("S3");
			data.addElement("P4");    
			data.addElement("E4");
			data.addElement("S4");
			data.addElement("F2");        
		}
		else if (this.schedule.equals("8"))
		{
			data.addElement("P2");    
			data.addElement("E1");
			data.addElement("S1");
			data.addElement("P3");
			data.addElement("P4");
			data.addElement("E2");        
			data.addElement("S2");
			data.addElement("F1");
			data.addElement("P5");    
			data.addElement("P6");
			data.addElement("E3");
			data.addElement("S3");
			data.addElement("P7");
			data.addElement("P8");        
			data.addElement("E4");
			data.addElement("S4");        
			data.addElement("F2");        
		}
		else if (this.schedule.equals("2") &&
                 this.gradeManager.getCountry().equalsIgnoreCase("TH")){
			if(courseLang.equalsIgnoreCase("TH")){
			    data.addElement("\u0e01\u0e25\u0e32\u0e071");
	             data.addElement("\u0e2b\u0e25\u0e31\u0e071");    
	             data.addElement("\u0e04\u0e38\u0e13\u0e2f1");
	             data.addElement("\u0e1b\u0e25\u0e32\u0e221");
	             data.addElement("\u0e23\u0e27\u0e211");
	             data.addElement("\u0e01\u0e48\u0e2d\u0e192");
	             data.addElement("\u0e01\u0e25\u0e32\u0e072");        
	             data.addElement("\u0e2b\u0e25\u0e31\u0e072");
	             data.addElement("\u0e04\u0e38\u0e13\u0e2f2"); 
	             data.addElement("\u0e1b\u0e25\u0e32\u0e222");
	             data.addElement("\u0e23\u0e27\u0e212");
	             data.addElement("\u0e40\u0e01\u0e23\u0e14");
			}else{
			    data.addElement("Mid");
	             data.addElement("Post");    
	             data.addElement("SP");
	             data.addElement("Exam");
	             data.addElement("Total");
	             data.addElement("Pre2");
	             data.addElement("Mid2");        
	             data.addElement("Post2");
	             data.addElement("SP2"); 
	             data.addElement("Exam2");
	             data.addElement("Total2");
	             data.addElement("Grade");
			}
		}
        else if (this.schedule.equals("2")){
            data.addElement("P2");
			data.addElement("P3");    
            data.addElement("P4");
            data.addElement("E1");
			data.addElement("S1");
			data.addElement("P5");
			data.addElement("P6");
			data.addElement("P7");        
            data.addElement("P8");
			data.addElement("E2"); 
            data.addElement("S2");
			data.addElement("F1");        
        }
		// A local that shadows the field: 17 + 27 = 44, the header width each row is padded to.
		int SchoolNameIndex = this.ColumnFieldCount + this.grArraySize; // number of columns up to the school_name string

		for (int x = data.size(); x < SchoolNameIndex; x++)
		{
			data.addElement(null);
		}
		return data;

	}
	
	/**
	 * Reads one student's stgrade into slot 20 and the first available phone by the same four-pair
	 * rule; the returned Vector holds the passed courseGrade and that phone, with phone "" when no
	 * row matches or the query fails.
	 */
	private Vector StuData(String sidno, String courseGrade){
		String query;
		Vector data = new Vector();
		String grade = courseGrade;
		String area,phone = "";
		PreparedStatement stuStmt = null;
		try {
		query = "select stgrade, sthphone, sthphone1, stmhomeph,stmhomeph1, stfhomeph, stfhomeph1, stghomeph, stghomeph1 from stu0001 where styear = ? and stdistrict = ? and stschool = ? and stsidno = ? and stldate is null";
		stuStmt = dLink.prepareStatement(query, false);
		stuStmt.setString(1, this.year);
		stuStmt.setString(2, this.district);
		stuStmt.setString(3, this.school);
		stuStmt.setString(4, sidno);
		ResultSet StuRs = stuStmt.executeQuery();
		if(StuRs.next()){
			gradesArray[20] = StringUtil.scrub(StuRs.getString("stgrade"));
			area = StringUtil.scrub(StuRs.getString("sthphone"));
			phone = StringUtil.scrub(StuRs.getString("sthphone1"));
			if( !phone.equals(""))	phone = area + phone; 
			if( phone.equals("") ){
				area = StringUtil.scrub(StuRs.getString("stmhomeph"));
				phone = StringUtil.scrub(StuRs.getString("stmhomeph1"));
				if( !phone.equals("")) phone = area + phone;
			}
			if( phone.equals("") ){
				area = StringUtil.scrub(StuRs.getString("stfhomeph"));
				phone = StringUtil.scrub(StuRs.getString("stfhomeph1"));
				if( !phone.equals("")) phone = area + phone; 
			}
			if( phone.equals("") ){
				area = StringUtil.scrub(StuRs.getString("stghomeph"));
				phone = StringUtil.scrub(StuRs.getString("stghomeph1"));
				if( !phone.equals("")) phone = area + phone; 
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stuStmt != null) {
				try { stuStmt.close(); }
				catch (Exception ignore) {}
			}
		}
		data.addElement(grade);
		data.addElement(phone);
		return data;
	}
	
	/**
	 * Returns 26, the index of the last data slot.
	 */
	public int getSchoolNameIndex()
	{
		return this.SchoolNameIndex;
	}

	/**
	 * One question mark per value, comma-separated, e.g. 3 gives "?,?,?" and 0 gives "".
	 */
	private String placeholders(int count)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++)
		{
			if (i > 0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

	private String[] splitList(String list)
	{
		// The -1 limit keeps empty entries: "a, b,,c" gives ["a","b","","c"], and null or "" gives
		// one empty entry.
		String[] items = (list != null ? list : "").split(",", -1);
		for (int i = 0; i < items.length; i++)
		{
			items[i] = items[i].trim();
		}
		return items;
	}
	
	private void setErrorMessage(String title, String message)
	{
		// Stored as "title: message".
		errors.addElement(title + ": " + message);
	}

	public boolean hasError()
	{
		return !errors.isEmpty();
	}

	/**
	 * Joins all stored messages, each followed by a newline, and then clears them, so a second
	 * call returns "" until new errors arrive.
	 */
	public String getErrorMessage()
	{
		StringBuffer msg = new StringBuffer();
		for (int i = 0; i < errors.size(); i++)
		{
			msg.append(errors.elementAt(i).toString() + "\n");
		}
		errors.clear();
		return msg.toString();
	}
	
}
