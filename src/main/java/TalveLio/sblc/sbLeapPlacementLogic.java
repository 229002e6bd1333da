/*
 * Builds a report row for each student in one district, grade and year whose spring test row (type
 * '02', month '03') has both levels 'AB' or either level 'U'. Each row carries attendance, GPAs,
 * the spring scores, later same-year scores and four blank columns, in the order of a fixed
 * 25-column header. Calling either setParameters runs the whole load at once: init reads the
 * filters, then getStudentList queries and calls buildRow per kept student, which pulls in the
 * school name, enrollment days, unexcused absences, GPAs and summer scores. Rows gather in dataV
 * for getDataVector and getPamsData to read afterwards. Two maps cache school names and end dates
 * across students.
 */
package TalveLio.sblc;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.grades.grGpaUtility;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class sbLeapPlacementLogic {

    private final boolean DEBUG = true;

    /**
     * Shared by every query in this class; set by setParameters before init runs, so init must not
     * be called first.
     */
    private PCLDataLink dLink;

    /**
     * Stays null unless excludeSped or onlySped is on; is_sped checks it first.
     */
    private isSped myJsped;

    /**
     * One instance is reused for every student: getGPA re-targets it with setStudent before each
     * read.
     */
    private grGpaUtility gpaUtility = new grGpaUtility();

    private miscJPAMSUtils JPAMSUtils;

    private String EMPTY_STRING = "";

    /**
     * Replaced each time a header method runs; getEmptyDataVector takes its width from whatever
     * was built last.
     */
    private Vector headerV = new Vector();

    /**
     * Holds one Vector per student in buildRow column order; cleared at the start of each init.
     */
    private Vector dataV = new Vector();

    private String district = EMPTY_STRING;

    private String school = EMPTY_STRING;

    private String year = EMPTY_STRING;

    private String grade = EMPTY_STRING;

    private String gender = EMPTY_STRING;

    private String ethnic = EMPTY_STRING;

    /**
     * Parsed as MM/dd/yyyy for the sped snapshot and also bound as a plain string against STLDATE
     * in the student query.
     */
    private String asofDate = EMPTY_STRING;

    private boolean excludeSped = false;

    private boolean onlySped = false;

    /**
     * Keyed by district+school+year+grade so the end-date lookup runs once per combination.
     */
    private HashMap schoolEndDate = new HashMap();

    /**
     * Keyed by district+school+year; only non-empty lookups that found a row are stored.
     */
    private HashMap schoolNames = new HashMap();

    /**
     * Wraps the raw connection in a new PCLDataLink, then loads all rows through init.
     */
    public void setParameters(Connection conn, HashMap parameters) {
        dLink = new PCLDataLink(conn);
        init(parameters);
    }

    public void setParameters(PCLDataLink pcldLink, HashMap parameters) {
        dLink = pcldLink;
        init(parameters);
    }

    /**
     * Every key read below must be present in the map, because toString on a missing entry throws
     * NullPointerException. The two flags are on only for the exact lowercase string "true".
     */
    public void init(HashMap parameters) {
        dataV = new Vector();
        district = scrub(parameters.get("district").toString());
        school = scrub(parameters.get("school").toString());
        year = scrub(parameters.get("year").toString());
        grade = scrub(parameters.get("grade").toString());
        gender = scrub(parameters.get("gender").toString());
        ethnic = scrub(parameters.get("ethnic").toString());
        asofDate = scrub(parameters.get("asofDate").toString());
        excludeSped = scrub(parameters.get("excludeSped").toString())
                .equals("true");
        onlySped = scrub(parameters.get("onlySped").toString()).equals("true");

        myJsped = null;
        // Generate isSped JSPED Object
        if (excludeSped |onlySped ) {
            System.out.println("Generating data from JSPED.  Please wait...");
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date newdate = null;
            // If asofDate does not parse, the stack trace is printed and newdate stays null, which
            // is still passed to isSped.
            try {
                newdate = sdf.parse(asofDate);
                System.out.println("newdate >" + newdate + "<");
            } catch (Exception ef) {
                ef.printStackTrace();
            }
            myJsped = new isSped(newdate, dLink.getConnection());
        }

        JPAMSUtils = new miscJPAMSUtils(dLink.getConnection());
        // Runs the whole query here, so data is ready as soon as setParameters returns.
        getStudentList();

    }

    // Loads the students with their spring test results and builds a data row for each
    public void getStudentList() {
        // School and ethnic lists are inlined through formatCSV, while the other values are bound
        // as parameters. The five '?' marks are filled in the order year, asofDate, district,
        // grade, test year, so any clause added before them shifts the binding indexes.
        String studsidsSQL = "SELECT STU0001.*,tsgeemla,tselascalescore,tsgeema,tsmathscalescore " +
                "FROM stu0001, test " +
                "WHERE styear = ? " +
                "AND (stecode != 'PP' AND stecode != 'NR' AND " +
                "stecode != 'EV' or stecode is null) AND (STLDATE > ? OR STLDATE IS NULL) " +
                "AND stschool in (" +
                StringUtil.formatCSV(school) +
                ") AND stdistrict = ? " +
                "AND to_number(stgrade,'00') = ? ";

        // Any other gender value, including empty, adds no gender filter.
        if (gender.equals("Female Only")) {
            studsidsSQL += "AND stgender = 'F' ";
        } else if (gender.equals("Male Only")) {
            studsidsSQL += "AND stgender = 'M' ";
        }
        // An empty ethnic value adds no filter, so every ethnicity is kept.
        if (ethnic.isEmpty()==false) {
        	studsidsSQL+="AND stethnic in (" + StringUtil.formatCSV(ethnic) + ") ";
        }
        // stu0001/test joins
        studsidsSQL += "AND (stsidno = tssidno OR stssn = tsssn) " +
                "AND tstesttype = '02' AND tstestmonth = '03' and tstestyear = ? " +
                // if any of the gela rows are fail, include them
                "AND ((tsgeemla = 'AB' and tsgeema = 'AB') OR tsgeemla = 'U' OR tsgeema = 'U') ";
        
        studsidsSQL += "ORDER BY stschool, stlname, stfname, stmidname";
        // Takes characters 2–3 of the school year as the test year, e.g. year "1314" gives "2014".
        // The year must be at least four characters or substring throws.
        String testYear = "20" + year.substring(2, 4);
        ResultSet stulist;
        try {
            System.out.println("SQL: " + studsidsSQL);
            PreparedStatement pstmt = dLink.prepareStatement(studsidsSQL, false);
            pstmt.setString(1, year);
            pstmt.setString(2, asofDate);
            pstmt.setString(3, district);
            pstmt.setString(4, grade);
            pstmt.setString(5, testYear);
            stulist = pstmt.executeQuery();
            
            // last() tells whether any row exists; beforeFirst then rewinds so the loop sees the
            // first row. This needs a result set that allows moving backwards.
            if (stulist.last()) {
                stulist.beforeFirst();

                while (stulist.next()) {
                    stStudentRecord student = new stStudentRecord(stulist);
                    
                    // See if we are exclude sped from the list
                    if (onlySped && ! is_sped(student) )  continue;
                    if ( excludeSped && is_sped(student) ) continue; 
                    
                    // The level columns are trimmed with null turned to empty; the score columns
                    // are passed on raw and scrubbed in buildRow.
                    String eLevel = stulist.getString("tsgeemla") != null ? stulist.getString("tsgeemla").trim()
                            : EMPTY_STRING;

                    String eScore = stulist.getString("tselascalescore");

                    String mLevel = stulist.getString("tsgeema") != null ? stulist.getString("tsgeema").trim()
                            : EMPTY_STRING;

                    String mScore = stulist.getString("tsmathscalescore");

                    buildRow(student, eLevel, eScore, mLevel, mScore);
                }
            }
        } catch (SQLException e) {
            // A query failure is printed, and dataV keeps whatever rows were built before it.
            System.out.println("getting stulist " + e.getMessage());
        }
    }
    
    /**
     * Gifted/talented students never count as sped here. The JSPED snapshot is used when it
     * exists; otherwise the student record's own flags decide.
     */
    private boolean is_sped(stStudentRecord student) {
        boolean sped = false;

        if (myJsped != null) {
            if (myJsped.isSpedStudent(student.getSidno())) {
                if (!myJsped.isGiftedTalented(student.getSidno())) {
                    sped = true;
                }
            }
        } else {
            if (student.isSped()) {
                if (!student.isGiftedTalented()) {
                    sped = true;
                }
            }
        }

        return sped;
    }

    /**
     * Maps null to "" and trims everything else, so cells never hold null strings.
     */
    private String scrub(String value) {
        return value != null ? value.trim() : EMPTY_STRING;
    }

    // Data row elements
    // SCH SCHOOL_NAME STUDENT SIDNO DOB AGE SEX ETH ATND_ENRL ATND_UABS
    // GPA_ELA GPA_MATH GPA_CUMM
    // SPRING: ELA_PL ELA_SCORE MATH_PL MATH_SCORE
    // SUMMER: ELA_PL ELA_SCORE MATH_PL MATH_SCORE
    // ATND_ELA ATND_MATH GD_PL COMMENTS
    private void buildRow(stStudentRecord student, String eLevel, String eScore, String mLevel, String mScore) {

        System.out.println("buildRow: " + student.getSidno() + " "
                + student.getLegalName());
        // Cells are appended in the exact order of getHeaderVector, 17 here plus 4 from
        // getSummerTest plus 4 blanks, giving 25. Reordering any addElement misaligns every column
        // after it.
        Vector data = new Vector(1, 1);
        data.addElement(scrub(student.getSchool()));
        data.addElement(scrub(getSchoolName(student)));
        // The cell holds the student record itself, not a string, so the STUDENT column renders
        // whatever that object provides.
        data.addElement(student);
        data.addElement(scrub(student.getSidno()));
        data.addElement(scrub(student.getBirthdate()));
        data.addElement(scrub(student.getAge()));
        data.addElement(scrub(student.getGender()));
        data.addElement(scrub(student.getEthnic()));
        // Added as a boxed int rather than a scrubbed string.
        data.addElement(getEnrollmentDays(student));
        data.addElement(scrub(getUnexcused(student)));
        // Index 0 is the ELA GPA, 1 the math GPA and 2 the cumulative GPA, matching the three GPA
        // columns.
        String[] gpas = getGPA(student);
        data.addElement(scrub(gpas[0]));
        data.addElement(scrub(gpas[1]));
        data.addElement(scrub(gpas[2]));
        data.addElement(scrub(eLevel));
        data.addElement(scrub(eScore));
        data.addElement(scrub(mLevel));
        data.addElement(scrub(mScore));
        // Always appends four cells on a normal return, either scores or blanks, so the column
        // count stays fixed.
        getSummerTest(data, student);
        data.addElement(EMPTY_STRING);
        data.addElement(EMPTY_STRING);
        data.addElement(EMPTY_STRING);
        data.addElement(EMPTY_STRING);
        System.out.println("data>>>" + data);
        dataV.addElement(data);

    }
    
    public void getSummerTest(Vector data, stStudentRecord student) {
        // Picks any type '02' test in the same test year whose month is not '03', matched by
        // either ID or SSN.
        String studsidsSQL = "SELECT tsgeemla,tselascalescore,tsgeema,tsmathscalescore " +
                "FROM test " + "WHERE (tssidno = ? " +
                "OR tsssn = ?) " +
                "AND tstesttype = '02' " +
                "AND tstestmonth != '03' and tstestyear = ? ";
        String testYear = "20" + year.substring(2, 4);
        
        ResultSet stulist;
        PreparedStatement pstmt = null;
        try {
            System.out.println("SQL: " + studsidsSQL);
            pstmt = dLink.prepareStatement(studsidsSQL, false);
            pstmt.setString(1, student.getSidno());
            // The SSN is bound as text through String.valueOf, whatever type getSSAN returns.
            pstmt.setString(2, String.valueOf(student.getSSAN()));
            pstmt.setString(3, testYear);
            stulist = pstmt.executeQuery();
            
            // only the last summer test row is used
            if (stulist.last()) {
                    String eLevel = stulist.getString("tsgeemla") != null ? stulist.getString("tsgeemla").trim()
                            : EMPTY_STRING;

                    String eScore = stulist.getString("tselascalescore");

                    String mLevel = stulist.getString("tsgeema") != null ? stulist.getString("tsgeema").trim()
                            : EMPTY_STRING;

                    String mScore = stulist.getString("tsmathscalescore");

                    data.addElement(scrub(eLevel));
                    data.addElement(scrub(eScore));
                    data.addElement(scrub(mLevel));
                    data.addElement(scrub(mScore));
            }
            else {
                
                data.addElement(EMPTY_STRING);
                data.addElement(EMPTY_STRING);
                data.addElement(EMPTY_STRING);
                data.addElement(EMPTY_STRING);
            }
        } catch (SQLException e) {
            // On SQLException no cells are appended here, so that row ends up four cells shorter
            // than the header.
            System.out.println("getting stulist " + e.getMessage());
        } finally {
            if (pstmt != null) {
                try {
                    // Closing the statement also closes its result set under JDBC, so stulist
                    // needs no separate close.
                    pstmt.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private String[] getGPA(stStudentRecord student) {
        // Starts all three as "", so whichever call throws leaves that GPA and any later ones
        // blank. For example, a failure on content area 3 keeps the ELA value and blanks math and
        // cumulative.
        String[] GPA = { EMPTY_STRING, EMPTY_STRING, EMPTY_STRING };
        try {
            gpaUtility.setStudent(dLink, student, asofDate);
            GPA[0] = gpaUtility.getContentAreaGpa(1);
            GPA[1] = gpaUtility.getContentAreaGpa(3);
            GPA[2] = gpaUtility.getFinalGpa(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GPA;
    }

    private String getUnexcused(stStudentRecord student) {
        // The "0" is always replaced by the summary value; if the summary has fewer than six
        // entries, elementAt throws and the exception reaches buildRow.
        String count = "0";
        AttendanceByDay app = new AttendanceByDay(dLink.getConnection(),
                                                  student.getDistrict(),
                                                  student.getSchool(),
                                                  student.getYear(),
                                                  student.getSidno()
                                                  );
        // summary row 5 holds the unexcused absence count
        count = app.getSummaryDataRows().elementAt(5).toString();
        return count;
    }

    /**
     * Counts enrolled days up to the cached school end date for the student's grade.
     */
    private int getEnrollmentDays(stStudentRecord student) {
        return JPAMSUtils
                .getDaysEnrolled(student.getSidno(), student.getYear(),
                        getSchoolEnd(student), student.getDistrict());
    }

    private Date getSchoolEnd(stStudentRecord student) {
        Date endDate = null;
        String myKey = student.getDistrict() + student.getSchool() +
                student.getYear() + student.getGrade();
        endDate = (Date) schoolEndDate.get(myKey);

        // A null result is stored but reads back as null, so such keys are looked up again each
        // time.
        if (endDate == null) {
            endDate = JPAMSUtils.getSchoolEnd(student.getSchool(),
                    student.getDistrict(), student.getGrade(), student.getYear());
            schoolEndDate.put(myKey, endDate);
        }

        return endDate;
    }

    private String getSchoolName(stStudentRecord student) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String schoolName = EMPTY_STRING;

        Object value = schoolNames.get(student.getDistrict() + student.getSchool() +
                student.getYear());
        if (value == null) {
            try {
                pstmt = dLink.prepareStatement("SELECT spname FROM sponsor " +
                        "WHERE spdistrict = ? AND spschool = ? AND spyear = ? ",
                        false);
                pstmt.setString(1, student.getDistrict());
                pstmt.setString(2, student.getSchool());
                pstmt.setString(3, student.getYear());

                System.out.println(pstmt.toString());
                rs = pstmt.executeQuery();
                // If several sponsor rows match, the last one read wins. If none match, the name
                // stays "" and nothing is cached, so the next student with that key queries again.
                while (rs.next()) {
                    schoolName = rs.getString("spname") != null
                            ? rs.getString("spname").toUpperCase().trim()
                            : EMPTY_STRING;
                    schoolNames.put(student.getDistrict() + student.getSchool() +
                            student.getYear(), schoolName);
                }
                // Closed and nulled here on success so the finally block only cleans up after an
                // exception.
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException pe) {
                pe.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            schoolName = value.toString();
        }

        return schoolName;
    }

    /**
     * Turns a four-character school year into the following one from its last two digits. For
     * example, "1314" gives lastyr 14, next part "15" and current part "14", so the result is
     * "1415". Both parts are zero-padded to two digits.
     */
    public String getNextSchoolYear(String year) {
        int lastyr = Integer.parseInt(year.substring(2, 4));
        lastyr += 100;

        if (lastyr >= 100) {
            lastyr -= 100;
        }
        String stuyear = Integer
                .toString(lastyr > 0 ? lastyr + 1 : 99);
        int yearLen = stuyear.length();

        for (int i = yearLen; i < 2; i++) {
            stuyear = "0" + stuyear;
        }

        int nextyr = lastyr;

        if (nextyr >= 100) {
            nextyr -= 100;
        }
        String stunyear = Integer.toString(nextyr);
        yearLen = stunyear.length();

        for (int i = yearLen; i < 2; i++) {
            stunyear = "0" + stunyear;
        }
        stuyear = stunyear + stuyear;
        System.out.println("Current Year: " + year +
                " Next Year: " +
                stuyear);
        return stuyear;
    }

    /**
     * @return Returns the column header vector.
     */
    public Vector getHeaderVector() {

        // Its 25 labels line up index for index with the cells buildRow appends and with
        // getHeaderTooltips.
        headerV = new Vector(Arrays.asList(new String[] {
                                                        "SCH",
                                                        "SCHOOL_NAME",
                                                        "STUDENT",
                                                        "SIDNO",
                                                        "DOB",
                                                        "AGE",
                                                        "SEX",
                                                        "ETH",
                                                        "ATND\nENRL",
                                                        "ATND\nUABS",
                                                        "GPA\nELA",
                                                        "GPA\nMATH",
                                                        "GPA\nCUMM",
                                                        "PL",
                                                        "ELA\nSCORE",
                                                        "PL",
                                                        "MATH\nSCORE",
                                                        "PL",
                                                        "ELA\nSCORE",
                                                        "PL",
                                                        "MATH\nSCORE",
                                                        "ATND\nELA",
                                                        "ATND\nMATH",
                                                        "GD\nPL",
                                                        "COMMENTS" }));

        return headerV;

    }

    public Vector getPrintHeaderVector() {

        // Has the same 25 positions as getHeaderVector, but columns 8–20 carry generic col_N names
        // instead of labels.
        headerV = new Vector(Arrays.asList(new String[] {
                                                        "SCH",       //0
                                                        "SCHOOL_NAME", //1
                                                        "STUDENT",  //2
                                                        "SIDNO",    //3
                                                        "DOB",      //4
                                                        "AGE",      //5
                                                        "SEX",      //6
                                                        "ETH",      //7
                                                        "col_8",    //8
                                                        "col_9",    //9
                                                        "col_10",   //10
                                                        "col_11",   //11
                                                        "col_12",   //12
                                                        "col_13",   //13
                                                        "col_14",   //14
                                                        "col_15",   //15
                                                        "col_16",   //16
                                                        "col_17",   //17
                                                        "col_18",   //18
                                                        "col_19",   //19
                                                        "col_20",   //20
                                                        "ATND_ELA", //21
                                                        "ATND_MATH", //22
                                                        "GD_PL",    //23
                                                        "COMMENTS" }));

        return headerV;

    }
    
    public String[] getHeaderTooltips() {
        // One tooltip per header column in the same order; index 1 (school name) has an empty
        // tooltip.
        String[] tmp = {
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>chool</em></html>",
                "",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Name</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's ID</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Birthdate</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Age</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Gender</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>tudent's Ethnicity</em></html>",
                "<html><em><b><FONT SIZE='+2'>T</FONT></b>otal Days of Enrollment</em></html>",
                "<html><em><b><FONT SIZE='+2'>U</FONT></b>nexcused Absences</em></html>",
                "<html><em><b><FONT SIZE='+2'>E</FONT></b>LA GPA</em></html>",
                "<html><em><b><FONT SIZE='+2'>M</FONT></b>ATH GPA</em></html>",
                "<html><em><b><FONT SIZE='+2'>O</FONT></b>verall GPA</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>pring ELA Placement Level</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>pring ELA Scaled Score</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>pring MATH Placement Level</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>pring MATH Scaled Score</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>ummer ELA Placement Level</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>ummer ELA Scaled Score</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>ummer MATH Placement Level</em></html>",
                "<html><em><b><FONT SIZE='+2'>S</FONT></b>ummer MATH Scaled Score</em></html>",
                "<html><em><b><FONT SIZE='+2'>A</FONT></b>ttendance ELA Hours</em></html>",
                "<html><em><b><FONT SIZE='+2'>A</FONT></b>ttendance MATH Hours</em></html>",
                "<html><em><b><FONT SIZE='+2'>G</FONT></b>rade Placement Level</em></html>",
                "<html><em><b><FONT SIZE='+2'>C</FONT></b>omments</em></html>"
        };
        return tmp;
    }

    /**
     * @return Returns the data rows, or a single empty row when there are none.
     */
    public Vector getDataVector() {
        // Returns the live dataV itself, so callers that change it change this object's rows.
        return dataV.size() > 0 ? dataV : getEmptyDataVector();
    }

    private Vector getEmptyDataVector() {
        Vector rows = new Vector();
        Vector data = new Vector();
        // The blank row's width follows headerV, which holds zero columns until a header method
        // has been called. getPamsData builds the header first, so its blank row has 25 cells.
        for (int i = 0; i < this.headerV.size(); i++) {
            data.addElement(EMPTY_STRING);
        }
        rows.addElement(data);
        return rows;
    }

    public PamsData getPamsData() {
        PamsData pd = new PamsData();
        // The header must be set before the rows, because getDataVector's empty fallback sizes its
        // blank row from headerV.
        pd.set_HEADER(this.getHeaderVector());
        pd.set_ROWS(this.getDataVector());
        return pd;
    }

}
