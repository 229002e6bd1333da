/*
 * Collects one student's identifying, homeroom, team, grade and locker details, plus report
 * parameters, for printing that student's schedule. The constructors store the trimmed keys and
 * then run init, which reads the sponsor record for the school name and state before reading the
 * student record, because every data row copies the school name and the state decides which ID
 * goes in the last column. After construction, callers read getHeaderVector and getDataVector as
 * column names and index-matched rows. getParameters adds the year, semester count, team, locker
 * flag and message, and errors are drained with getErrorMessage.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Gathers the data and report parameters for printing a single student's schedule.
 */
public class scPrintSingleSchedule {
    /**
     * Debugging flag.
     */
    private final boolean DEBUG = false;
    /**
     * SOURCE and VERSION are only returned by getSource and getVersion.
     */
    private static final String SOURCE = "scPrintSingSchedule";
    private static final String VERSION = "11.08.08JM";
    private PCLDataLink dLink;
    private Connection conn;
    private String EMPTY_STRING = "";
    /**
     * Each element is one row: a Vector of 15 strings in the same order as the names in
     * getHeaderVector; setDataVector replaces it.
     */
    private Vector rows = new Vector();
    /**
     * Holds "title: message" strings built by setErrorMessage; getErrorMessage empties it.
     */
    private Vector errors = new Vector();
    private Map parameters;
    private String district;
    private String school;
    private String year;
    private String semesters;
    private String sidno;
    private String schoolName = "";
    /**
     * Stays "LA" unless a sponsor row gives a state; setDataVector compares it with "MS" to choose
     * the value of the MSSTATEID column.
     */
    private String state = "LA";
    /**
     * Kept as a string because getParameters passes it to the report as INCLUDELOCKER; the shorter
     * constructor leaves it at "true".
     */
    private String includeLockerInfo = "true";
    private String studentMessage = "";
    /**
     * Holds the team of the last student row read, so getParameters can pass it as TEAMNAME; it
     * stays "" when no student row matches.
     */
    private String myteamS = "";

    public scPrintSingleSchedule(Connection conn, String district, String school, String year, String sidno, String semesters) {
        init(conn, district, school, year, sidno, semesters);
    }

    /**
     * Sets the two optional values before init runs; the field initializers have already run, so
     * EMPTY_STRING is available as the trim default here.
     */
    public scPrintSingleSchedule(Connection conn, String district, String school, String year, String sidno, String semesters, String incllockerinfoS, String stumessageS) {
        /**
         * Optional locker information and a message to the student for the printout
         */
        this.includeLockerInfo = StringUtil.trim(incllockerinfoS, EMPTY_STRING);
        this.studentMessage = StringUtil.trim(stumessageS, EMPTY_STRING);

        init(conn, district, school, year, sidno, semesters);
    }

    /**
     * Order matters: the keys must be trimmed before either query binds them, and setSchoolName
     * must run before setDataVector.
     */
    private void init(Connection conn, String district, String school, String year, String sidno, String semesters) {
        this.conn = conn;
        dLink = new PCLDataLink(conn);
        parameters = new HashMap();
        this.district = StringUtil.trim(district, EMPTY_STRING);
        this.school = StringUtil.trim(school, EMPTY_STRING);
        this.year = StringUtil.trim(year, EMPTY_STRING);
        this.sidno = StringUtil.trim(sidno, EMPTY_STRING);
        // Semesters falls back to "2" instead of "", so NUMSEMESTERS always carries the value
        // passed to trim as the default.
        this.semesters = StringUtil.trim(semesters, "2");
        setSchoolName();
        setDataVector();
    }

    private void setSchoolName() {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Looks up the sponsor record by district, school and year, the same three keys later
            // used for the student query.
            pstmt = dLink.prepareStatement("select spname, spstate from sponsor where spdistrict=? and spschool=? and spyear=?", false);
            pstmt.setString(1, district);
            pstmt.setString(2, school);
            pstmt.setString(3, year);
            rs = pstmt.executeQuery();
            // When several sponsor rows match, each overwrites the last, so the final row wins;
            // when none match, schoolName stays "" and state stays "LA".
            while (rs.next()) {
                schoolName = StringUtil.trim(rs.getString("spname"), EMPTY_STRING);
                String spstate = rs.getString("spstate");
                // Uppercases before trimming, so a stored "ms" still matches the "MS" test in
                // setDataVector; a null state falls back to "LA".
                state = StringUtil.trim(spstate != null ? spstate.toUpperCase() : null, "LA");
            }
        } catch (SQLException e) {
            // A query failure is only printed, so construction still finishes with the default
            // school name and state.
            e.printStackTrace();
        } finally {
            /**
             *  We're done.  Close the System resources
             */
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
    }

    private void setDataVector() {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Replaces any earlier rows, so the data vector reflects only this query.
        rows = new Vector(1, 1);
        try {
            pstmt = dLink.prepareStatement("select stlname,stfname,stmidname,sthomeroom,stadvisor,stcounselor,stteam," +
                    "stgrade,stlockernum,stlockercombo,ststateid from stu0001 where stdistrict=? and stschool=? and " +
                    "styear=? and stsidno=? ", false);
            pstmt.setString(1, district);
            pstmt.setString(2, school);
            pstmt.setString(3, year);
            pstmt.setString(4, sidno);
            rs = pstmt.executeQuery();
            // Each matching student record adds one row; if nothing matches, getDataVector returns
            // an empty vector.
            while (rs.next()) {
                Vector data = new Vector();
                // The first four columns come from the fields rather than the query, matching
                // SCHOOLNAME, DISTRICT, SCHOOLNUMBER and SIDNO in the header.
                data.addElement(schoolName);
                data.addElement(district);
                data.addElement(school);
                data.addElement(sidno);
                data.addElement(StringUtil.trim(rs.getString("stlname"), EMPTY_STRING));
                data.addElement(StringUtil.trim(rs.getString("stfname"), EMPTY_STRING));
                data.addElement(StringUtil.trim(rs.getString("stmidname"), EMPTY_STRING));
                data.addElement(StringUtil.trim(rs.getString("sthomeroom"), EMPTY_STRING));
                data.addElement(StringUtil.trim(rs.getString("stadvisor"), EMPTY_STRING));
                data.addElement(StringUtil.trim(rs.getString("stcounselor"), EMPTY_STRING));
                // The team is also saved in the field so getParameters can report it.
                myteamS = StringUtil.trim(rs.getString("stteam"), EMPTY_STRING);
                data.addElement(myteamS);
                data.addElement(StringUtil.trim(rs.getString("stgrade"), EMPTY_STRING));
                /**
                 * Locker information for the printout
                 */
                data.addElement(StringUtil.trim(rs.getString("stlockernum"), EMPTY_STRING));
                data.addElement(StringUtil.trim(rs.getString("stlockercombo"), EMPTY_STRING));
                // For a school whose state is "MS", ststateid is used, with sidno passed as the
                // trim fallback; for any other state, such as "LA", the column just repeats sidno.
                String tmpStateId = state.equals("MS") ? StringUtil.trim(rs.getString("ststateid"), sidno) : sidno;
                data.addElement(tmpStateId);
                rows.addElement(data);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            /**
             *  We're done.  Close the System resources
             */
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
    }

    /**
     * The 15 names line up by index with the elements added in setDataVector, so their order must
     * change with that method.
     */
    public Vector getHeaderVector() {
        Vector headers = new Vector(Arrays.asList(new String[]{"SCHOOLNAME", "DISTRICT", "SCHOOLNUMBER", "SIDNO", "LNAME",
                "FNAME", "MIDNAME", "HOMEROOM", "ADVISOR", "COUNSELOR",
                "TEAM", "GRADE", "LOCKERNUM", "LOCKERCOMBO", "MSSTATEID"
        }));
        return headers;
    }

    public Vector getDataVector() {
        return rows;
    }

    /**
     * Fills the same map on every call, so repeated calls overwrite the earlier values; the
     * connection given to the constructor is passed along as REPORT_CONNECTION.
     */
    public Map getParameters() {
        parameters.put("REPORT_CONNECTION", conn);
        parameters.put("YEAR", year);
        parameters.put("NUMSEMESTERS", semesters);
        parameters.put("TEAMNAME", myteamS);
        parameters.put("INCLUDELOCKER", includeLockerInfo);
        parameters.put("MESSAGETOSTU", studentMessage);
        // The subreport directory and the UNSCHEDULED flag are fixed strings, not taken from the
        // caller.
        parameters.put("SUBREPORT_DIR", "jasper/");
        parameters.put("UNSCHEDULED", "true");
        return parameters;
    }

    public String getSource() {
        return SOURCE;
    }

    public String getVersion() {
        return VERSION;
    }

    private void setErrorMessage(String title, String message) {
        errors.addElement(title + ": " + message);
    }

    public boolean hasError() {
        return !errors.isEmpty();
    }

    /**
     * Ends every message with a newline and then clears the list, so a second call returns ""
     * until new messages are added.
     */
    public String getErrorMessage() {
        StringBuffer msg = new StringBuffer();
        for (int i = 0; i < errors.size(); i++) {
            msg.append(errors.elementAt(i).toString() + "\n");
        }
        errors.clear();
        return msg.toString();
    }


}
