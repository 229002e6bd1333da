/*
 * Loads one row of the COURSES table into an object, looking it up by local course name, district,
 * school and grade, and exposes its columns through getters and setters. Both constructors create
 * the error list and then call init. init runs a fixed series of queries until one returns a row
 * and copies that row through the setters. When nothing matches or SQL fails, init records a
 * message rather than throwing. Callers are expected to check hasError after construction;
 * getErrorMessage both reports and empties that list.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class Course {
	
	private final boolean DEBUG=false;
	
	private PCLDataLink dLink;
	/**
	 * Holds one "title: message" string per problem; setErrorMessage adds to it and only
	 * getErrorMessage empties it.
	 */
	private Vector errors;
        
	private int recnum;
        private int cogdfrom;
	private String cocorlocal="";
        private String cocorlocalnum="";
        private String cocorstate="";
	/**
	 * Unlike the other string columns, cocredit has no initial value, so it stays null (as does
	 * copdfdate) when init finds no row.
	 */
	private String cocredit;
        private String cocomm="";
        private String costd="";
        private String cogroup="";
        private String cocorcode="";
	private String cosemesters="";
	private String coperiods="";
	private int coprereq1;
	private int coprereq2;
	private String coschool="";
	private String codistrict="";
        private String covocational="";
        private String coobjfunct="";
        private String copdf="";
        private Date copdfdate;

    /**
     * Grade arrives as text. If it does not parse, an error is recorded and the lookup still runs
     * with -1; that counts as a grade below 9, so the queries search for cogdfrom = -1.
     */
    public Course(Connection conn, String district, String school, String grade, String course) {
        errors = new Vector();
        int grd = -1;
        try {
            grd = Integer.parseInt(grade.trim());
        } catch (NumberFormatException nfe) {
            setErrorMessage("TalveLio.sched.Course()", nfe.getMessage()+ "\nGrade Level '" + grade + "' is not valid.");
            nfe.printStackTrace();
        }
        init(conn, district, school, grd, course);
    }
    
    public Course(Connection conn, String district, String school, int grade, String course) {
        errors = new Vector();
        init(conn, district, school, grade, course);
    }
	
    /**
     * Within each of the four stages below, a grade of 9 or more matches any cogdfrom >= 9, and a
     * lower grade needs an exact cogdfrom match. Grade 8 alone retries with cogdfrom >= 9 when the
     * exact match fails. District-wide means coschool is '700', empty or null. Example: a grade 8
     * request for a course stored only for grade 10 at the school is found by stage one's retry.
     */
    private void init(Connection conn, String district, String school, int grade, String course) {
        dLink = new PCLDataLink(conn);

        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
            /*
             * Search through the courses table, first for a school course and then for a district-wide
             * course, first excluding courses with an 'O' comment and then including them.
             */
            pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                    + "AND cogdfrom >= 9 " + "AND codistrict = ? and coschool = ? and (cocomm NOT LIKE '%O%')", false);
            pstmt.setString(1, course);
            pstmt.setString(2, district);
            pstmt.setString(3, school);
            // For grades below 9, the statement prepared above is discarded and replaced by one
            // that pins cogdfrom to the exact grade, so its parameters are bound again from index
            // 1.
            if (grade < 9) {
                pstmt.close();
                pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                        + "AND cogdfrom = ? " + "AND codistrict = ? and coschool = ? and (cocomm NOT LIKE '%O%')", false);
                pstmt.setString(1, course);
                pstmt.setInt(2, grade);
                pstmt.setString(3, district);
                pstmt.setString(4, school);
            }
            rs = pstmt.executeQuery();
            // rs.first() both tests for a row and moves the cursor onto it, which the copy step
            // relies on; this needs a scrollable result set from dLink.
            if (!rs.first() && grade == 8) {
                // Closing a statement also closes its result set under JDBC, so only the final rs
                // and pstmt need closing in finally.
                pstmt.close();
                pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                        + "AND cogdfrom >= 9 " + "AND codistrict = ? and coschool = ? and (cocomm NOT LIKE '%O%')", false);
                pstmt.setString(1, course);
                pstmt.setString(2, district);
                pstmt.setString(3, school);
                rs = pstmt.executeQuery();
            }

            // Each later stage runs only while every earlier query has come back empty, because rs
            // always holds the last query's result.
            if (!rs.first()) {
                pstmt.close();
                pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                        + "AND cogdfrom >= 09 " + "AND codistrict = ? and (coschool = '700' OR coschool = '' OR coschool is null)"
                        + " and (cocomm NOT LIKE '%O%')", false);
                pstmt.setString(1, course);
                pstmt.setString(2, district);
                if (grade < 9) {
                    pstmt.close();
                    pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                            + "AND cogdfrom = ? " + "AND codistrict = ? and (coschool = '700' OR coschool = '' OR coschool is null)"
                            + " and (cocomm NOT LIKE '%O%')", false);
                    pstmt.setString(1, course);
                    pstmt.setInt(2, grade);
                    pstmt.setString(3, district);
                }
                rs = pstmt.executeQuery();
                if (!rs.first() && grade == 8) {
                    pstmt.close();
                    pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                            + "AND cogdfrom >= 9 " + "AND codistrict = ? and (coschool = '700' OR coschool = '' "
                            + "OR coschool is null) and (cocomm NOT LIKE '%O%')", false);
                    pstmt.setString(1, course);
                    pstmt.setString(2, district);
                    rs = pstmt.executeQuery();
                }
            }

            // From here on, rows whose cocomm contains 'O' are allowed.
            if (!rs.first()) {
                pstmt.close();
                pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                        + "AND cogdfrom >= 9 " + "AND codistrict = ? and coschool = ? ", false);
                pstmt.setString(1, course);
                pstmt.setString(2, district);
                pstmt.setString(3, school);
                if (grade < 9) {
                    pstmt.close();
                    pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                            + "AND cogdfrom = ? " + "AND codistrict = ? and coschool = ? ", false);
                    pstmt.setString(1, course);
                    pstmt.setInt(2, grade);
                    pstmt.setString(3, district);
                    pstmt.setString(4, school);
                }
                rs = pstmt.executeQuery();
                if (!rs.first() && grade == 8) {
                    pstmt.close();
                    pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                            + "AND cogdfrom >= 9 " + "AND codistrict = ? and coschool = ? ", false);
                    pstmt.setString(1, course);
                    pstmt.setString(2, district);
                    pstmt.setString(3, school);
                    rs = pstmt.executeQuery();
                }
            }

            if (!rs.first()) {
                pstmt.close();
                pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                        + "AND cogdfrom >= 09 " + "AND codistrict = ? and (coschool = '700' OR coschool = ''"
                        + " OR coschool is null)", false);
                pstmt.setString(1, course);
                pstmt.setString(2, district);
                if (grade < 9) {
                    pstmt.close();
                    pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                            + "AND cogdfrom = ? " + "AND codistrict = ? and (coschool = '700' OR coschool = '' "
                            + "OR coschool is null)", false);
                    pstmt.setString(1, course);
                    pstmt.setInt(2, grade);
                    pstmt.setString(3, district);
                }
                rs = pstmt.executeQuery();
                if (!rs.first() && grade == 8) {
                    pstmt.close();
                    pstmt = dLink.prepareStatement("SELECT * FROM COURSES WHERE cocorlocal = ? "
                            + "AND cogdfrom >= 9 " + "AND codistrict = ? and (coschool = '700' OR coschool = ''"
                            + " OR coschool is null)", false);
                    pstmt.setString(1, course);
                    pstmt.setString(2, district);
                    rs = pstmt.executeQuery();
                }
            }

            /*
             * If we found the course, assign all fields to this course object
             */

            if (rs.first()) {
                // Only the first matching row is used; with no ORDER BY, the database decides
                // which of several matches comes first. cogdfrom is copied from the row, so after
                // a grade 8 fallback getGrade reports the stored grade, e.g. 10, not 8.
                setRecnum(rs.getInt("recnum"));
                setGrade(rs.getInt("cogdfrom"));
                setLocalName(rs.getString("cocorlocal"));
                setLocalNumber(rs.getString("cocorlocalnum"));
                setStateName(rs.getString("cocorstate"));
                setCredit(rs.getString("cocredit"));
                setComments(rs.getString("cocomm"));
                setStandard(rs.getString("costd"));
                setGroup(rs.getString("cogroup"));
                setCourseCode(rs.getString("cocorcode"));
                setSemesters(rs.getString("cosemesters"));
                setPeriods(rs.getString("coperiods"));
                setPriority(rs.getInt("coprereq1"));
                setSequence(rs.getInt("coprereq2"));
                setSchool(rs.getString("coschool"));
                setDistrict(rs.getString("codistrict"));
                setVocational(rs.getString("covocational"));
                setObjectFunction(rs.getString("coobjfunct"));
                setCurriculumFile(rs.getString("copdf"));
                setCurriculumDate(rs.getDate("copdfdate"));
            } else {
                // A miss is not an exception: the fields keep their initial values and the caller
                // sees it only through hasError.
                setErrorMessage("TalveLio.sched.Course.init()", course + " for grade '" + grade + "' was not found in courses table.");
            }

        } catch (SQLException sqle) {
            // SQL failures are likewise turned into an error entry rather than passed on to the
            // caller.
            setErrorMessage("TalveLio.sched.Course.init()", sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            // Close failures are ignored and add nothing to the error list.
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (SQLException ignore) { }
            }
        }
        
    }


	
	//
	// SETTERS
	//
	
	private void setRecnum (int value) {
		recnum = value;
	}
        /**
         * setGrade and the other public setters change only this object; nothing in this class
         * writes them back to COURSES.
         */
        public void setGrade (int value) {
                cogdfrom = value;
	}
	public void setLocalName( String  value ){
		 // Each string setter trims its value and turns null into an empty string, so a column
		 // copied by init never reads back as null.
		 cocorlocal = (value!=null)?value.trim():""; 
	}
	public void setLocalNumber( String value ){
		cocorlocalnum = (value != null) ? value.trim() : "";
	}
        public void setStateName( String value ){
		cocorstate = (value != null) ? value.trim() : "";
	}
	public void setCredit( String value ){
		cocredit = (value != null) ? value.trim() : "";
	}
	public void setComments( String value ){
		cocomm = (value != null) ? value.trim() : "";
	}
	public void setStandard( String value ){
		costd = (value != null) ? value.trim() : "";
	}
	public void setGroup( String value ){
		cogroup = (value != null) ? value.trim() : "";
	}
	public void setCourseCode( String value ){
		cocorcode = (value != null) ? value.trim() : "";
	}
	public void setSemesters( String  value  ){
		// Unlike the other setters, a null semester value becomes "2" rather than an empty string.
		cosemesters = (value != null) ? value.trim() : "2";
	}
	public void setPeriods( String  value  ){
		 coperiods = (value != null) ? value.trim() : "";
	}
	public void setPriority(  int  value  ){
		 coprereq1 = value;
	}
	public void setSequence(  int  value  ){
		 coprereq2 = value;
	}
	public void setSchool( String value ){
		 coschool = (value != null) ? value.trim() : "";
	}
	public void setDistrict( String value ){
		 codistrict = (value != null) ? value.trim() : "";
	}
        public void setVocational( String value ){
		 covocational = (value != null) ? value.trim() : "";
	}
        public void setObjectFunction( String value ){
		 coobjfunct = (value != null) ? value.trim() : "";
	}
        public void setCurriculumFile( String value ){
		 copdf = (value != null) ? value.trim() : "";
	}
        public void setCurriculumDate( Date  value  ){
		 copdfdate = value;
	}
	
	//
	// GETTERS
	//
	
	public int getRecnum(){
		return recnum;
	}
        public int getGrade() {
		return cogdfrom;
	}
	public String getLocalName(){
		return cocorlocal;
	}
	public String getLocalNumber(){
		return cocorlocalnum;
	}
        public String getStateName(){
		return cocorstate;
	}
	public String getCredit(){
		return cocredit;
	}
	public String getComments(){
		return cocomm;
	}
	public String getStandard(){
		return costd;
	}
	public String getGroup(){
		return cogroup;
	}
	public String getCourseCode(){
		return cocorcode;
	}
	public String getSemesters(){
		return cosemesters;
	}
	public String getPeriods(){
		return coperiods;
	}
	public int getPriority(){
		return coprereq1;
	}
	public int getSequence(){
		return coprereq2;
	}
	public String getSchool(){
		return coschool;
	}
	public String getDistrict(){
		return codistrict;
	}
        public String getVocational(){
		return covocational;
	}
	public String getObjectFunction(){
		return coobjfunct;
	}
	public String getCurriculumFile(){
		return copdf;
	}
	public Date getCurriculumDate(){
		return copdfdate;
	}
	
	//
	// ERROR HANDLING
	//
	private void setErrorMessage(String title, String message) {
		// The title names the method, giving e.g. "TalveLio.sched.Course.init(): 101 for grade '8'
		// was not found in courses table."
		errors.addElement(title + ": " + message);
	}
	
	public boolean hasError() {
		return (! errors.isEmpty() );
	}
	
	public String getErrorMessage() {
		// Adds a newline after each stored message and then clears the list. A second call
		// therefore returns an empty string, and hasError stays false until a new error is
		// recorded.
		StringBuffer msg = new StringBuffer();
		for(int i = 0; i < errors.size(); i++) {
			msg.append( errors.elementAt(i).toString() + "\n");
		}
		errors.clear();
		return msg.toString();
	}

}
