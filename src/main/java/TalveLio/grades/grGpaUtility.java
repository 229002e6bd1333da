/*
 * Reads a student's stored grade point averages and formats them for report cards and transcripts,
 * along with the messages and rank lines printed beside them. One setStudent call must come first:
 * it fixes the as-of date, loads the student, loads or reuses the settings object for that year,
 * district, school and grade, and copies the student's stugpa row into gpa. The period, semester,
 * final and cumulative getters pick a stored column by report card setting 4 and format it with
 * formatStringGpa. getContentAreaGpa instead recomputes an average from GRADES rows through stats,
 * and the message and rank methods run their own queries.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscCalDate;
import TalveLio.misc.miscDateUtils;
import TalveLio.sis.siSwitches;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.gpaRecord;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class grGpaUtility {

	// Student GPA Utilities

	public grGpaUtility() {}

	public String getVersion() { return "10.24.13"; }
	
	/**
	 * Loads everything from the database. The student is looked up by district, school, year and
	 * ID as of aDate, then the settings and the GPA row are loaded, in that order because both are
	 * keyed on the loaded student. A null aDate falls back to today's date from miscDateUtils. The
	 * student query binds the date with to_date and MM/DD/YYYY, so a supplied date must be in that
	 * form. Each step's failure is rewrapped with the step's name and stops the later steps, so
	 * fields set by earlier steps keep their new values.
	 */
	public void setStudent(PCLDataLink pcldLink, String district, String school, String year, String sidno, String aDate ) throws Exception {

		this.pcldLink   = pcldLink;
		this.asOfDate   = aDate;

		if (asOfDate == null) {
		   miscDateUtils dateUtils = new miscDateUtils(this.pcldLink);
		   asOfDate = dateUtils.getCurrentDateString();
		}
		
		try { setStudent(district, school, year, sidno); }
		catch (Exception e) { throw new Exception("setStudent() Exception", e); }

		try { setSwitches(); }
		catch (Exception e) { throw new Exception("setSwitches() Exception", e); }

		try { setGpaRecord(); }
		catch (Exception e) { throw new Exception("setGpaRecord() Exception", e); }

	}	
	
	/**
	 * Uses a student record the caller has already loaded, so stu0001 is not queried. Settings
	 * still come through the per-instance cache in setSwitches, and the GPA row is loaded for the
	 * record's year, district, school and ID. A null aDate becomes today's date, as in the first
	 * overload.
	 */
	public void setStudent(PCLDataLink pcldLink, stStudentRecord record, String aDate) throws Exception {

		this.pcldLink   = pcldLink;
		this.asOfDate   = aDate;

		if (asOfDate == null) {
		   miscDateUtils dateUtils = new miscDateUtils(this.pcldLink);
		   asOfDate = dateUtils.getCurrentDateString();
		}
		
		try { student = record; }
		catch (Exception e) { throw new Exception("setStudent() Exception", e); }

		try { setSwitches(); }
		catch (Exception e) { throw new Exception("setSwitches() Exception", e); }

		try { setGpaRecord(); }
		catch (Exception e) { throw new Exception("setGpaRecord() Exception", e); }

	}	
	
	/**
	 * Takes both the student record and the settings object from the caller, so there is no
	 * settings query and no cache lookup; only the GPA row is read. The supplied switches object
	 * is not tested with hasError here, unlike on the setSwitches path.
	 */
	public void setStudent(PCLDataLink pcldLink, stStudentRecord record, String aDate, siSwitches switches) throws Exception {

		this.pcldLink   = pcldLink;
		this.asOfDate   = aDate;

		if (asOfDate == null) {
		   miscDateUtils dateUtils = new miscDateUtils(this.pcldLink);
		   asOfDate = dateUtils.getCurrentDateString();
		}
		
		try { student = record; }
		catch (Exception e) { throw new Exception("setStudent() Exception", e); }

		try { this.switches = switches; }
		catch (Exception e) { throw new Exception("setSwitches() Exception", e); }

		try { setGpaRecord(); }
		catch (Exception e) { throw new Exception("setGpaRecord() Exception", e); }

	}	
	
	/**
	 * Finds the marking period that contains asOfDate and steps back one, but never below period
	 * 1, so a date in period 1 returns period 1's GPA again. Example: with asOfDate in period 3,
	 * the GPA of period 2 is returned in the type chosen by setting 4.
	 */
	public String getPreviousMarkingPeriodGpa() throws Exception {

		int MP = 1;
		try { MP = getSelectedMarkingPeriod(asOfDate); }
		catch (Exception e) { throw new Exception ("getMarkingPeriodGpa(" + asOfDate + ") Exception", e); }

		if (MP > 1) { MP--; }

		return getMarkingPeriodGpa(MP);
	}

	/**
	 * Runs the same period lookup for any date and drops the result by one when previous is set,
	 * unless it is already 1. This reads only the period end dates in the settings, so it needs
	 * switches but not the GPA row.
	 */
	public int getMarkingPeriod(String date, boolean previous) throws Exception {

		int MP = 1;
		try { MP = getSelectedMarkingPeriod(date); }
		catch (Exception e) { throw new Exception ("getMarkingPeriod(" + date + ") Exception", e); }

		if (previous && MP > 1) { MP--; }
		return MP;

	}

	/**
	 * Returns the stored GPA of the marking period that contains asOfDate, in the report card's
	 * configured GPA type.
	 */
	public String getMarkingPeriodGpa() throws Exception {

		int MP = 1;
		try { MP = getSelectedMarkingPeriod(asOfDate); }
		catch (Exception e) { throw new Exception ("getMarkingPeriodGpa(" + asOfDate + ") Exception", e); }

		return getMarkingPeriodGpa(MP);
	}

	/**
	 * Dispatches on report card setting 4: AB reads the alpha base columns, AL alpha loaded, NB
	 * numeric base and NL numeric loaded. Any other code gives an empty string instead of a
	 * number. That includes AR, which only the two-argument overload accepts. The hooray and
	 * warning methods turn an empty string into 0 when they parse it.
	 */
	public String getMarkingPeriodGpa(int markingPeriod) {

		String gpaS = "";
		String gpaType = switches.getReportCardSetting(4);

		// Alpha by Base
		if (gpaType.equals("AB")) {
			gpaS = getPeriodAlphaGpa(markingPeriod);
		}
		// Alpha by Loaded
		else if (gpaType.equals("AL")) {
			gpaS = getPeriodAlphaLoadedGpa(markingPeriod);
		}
		// Numeric by Base
		else if (gpaType.equals("NB")) {
			gpaS = getPeriodNumericGpa(markingPeriod);		
		}
		// Numeric by Loaded
		else if (gpaType.equals("NL")) {
			gpaS =  getPeriodNumericLoadedGpa(markingPeriod);
		}

		return gpaS;		

	}
	
	/**
	 * Works like the one-argument form, but the caller picks the GPA type and an empty gpaType
	 * falls back to setting 4. This form also accepts AR, which reads the raw period columns.
	 * gpaType must not be null, because isEmpty is called on it.
	 */
	public String getMarkingPeriodGpa(int markingPeriod, String gpaType) {

		String gpaS = "";

		if (gpaType.isEmpty()) { gpaType = switches.getReportCardSetting(4); }

		// Alpha by Base
		if (gpaType.equals("AB")) {
			gpaS = getPeriodAlphaGpa(markingPeriod);
		}
		// AlphaRaw by Base
		else if (gpaType.equals("AR")) {
			gpaS = getPeriodRawGpa(markingPeriod);
		}
		// Alpha by Loaded
		else if (gpaType.equals("AL")) {
			gpaS = getPeriodAlphaLoadedGpa(markingPeriod);
		}
		// Numeric by Base
		else if (gpaType.equals("NB")) {
			gpaS = getPeriodNumericGpa(markingPeriod);		
		}
		// Numeric by Loaded
		else if (gpaType.equals("NL")) {
			gpaS =  getPeriodNumericLoadedGpa(markingPeriod);
		}

		return gpaS;		

	}

	/**
	 * Finds the semester that holds asOfDate by first finding its marking period, then mapping
	 * that period to a semester by schedule type in getSelectedSemester.
	 */
	public String getSemesterGpa() throws Exception {

		int SEM = 1;
		try { SEM = getSelectedSemester(asOfDate); }
		catch (Exception e) { throw new Exception ("getSemesterGpa(" + asOfDate + ") Exception", e); }

		return getSemesterGpa(SEM);
	}

	/**
	 * Returns the semester before the one that holds asOfDate, floored at semester 1, so a date in
	 * semester 1 returns semester 1's GPA.
	 */
	public String getPreviousSemesterGpa() throws Exception {

		int SEM = 1;
		try { SEM = getSelectedSemester(asOfDate); }
		catch (Exception e) { throw new Exception ("getPreviousSemesterGpa(" + asOfDate + ") Exception", e); }
		
		if (SEM > 1) { SEM--; }

		return getSemesterGpa(SEM);
	}

	/**
	 * Returns the semester number for any date, stepped back by one when previous is set and the
	 * result is above 1. Example: on schedule type 6 with the date in marking period 5, this gives
	 * semester 2, or 1 with previous set.
	 */
	public int getSemester(String date, boolean previous) throws Exception {

		int SEM = 1;		
		try { SEM = getSelectedSemester(date); }
		catch (Exception e) { throw new Exception ("getPreviousSemester(" + date + ") Exception", e); }
		
		if (previous && SEM > 1) { SEM--; }
		return SEM;

	}

	/**
	 * Uses the same four-way dispatch as getMarkingPeriodGpa(int) over the semester columns.
	 * Whether the detail or the plain semester column is read is decided later, inside each
	 * helper, by setting 9. Unknown codes give an empty string.
	 */
	public String getSemesterGpa(int semester) {
		
		String gpaS = "";
		String gpaType = switches.getReportCardSetting(4);

		// Alpha by Base
		if (gpaType.equals("AB")) {
			gpaS = getSemesterAlphaGpa(semester);
		}
		// Alpha by Loaded
		else if (gpaType.equals("AL")) {
			gpaS = getSemesterAlphaLoadedGpa(semester);
		}
		// Numeric by Base
		else if (gpaType.equals("NB")) {
			gpaS = getSemesterNumericGpa(semester);		
		}
		// Numeric by Loaded
		else if (gpaType.equals("NL")) {
			gpaS =  getSemesterNumericLoadedGpa(semester);
		}

		return gpaS;
	}
	
	/**
	 * Returns a semester GPA in a type the caller chooses, with an empty type meaning setting 4;
	 * AR reads the raw semester columns.
	 */
	public String getSemesterGpa(int semester, String gpaType) {

		String gpaS = "";		
		if (gpaType.isEmpty()) { gpaType = switches.getReportCardSetting(4); }

		// Alpha by Base
		if (gpaType.equals("AB")) {
			gpaS = getSemesterAlphaGpa(semester);
		}
		// AlphaRaw by Base
		else if (gpaType.equals("AR")) {
			gpaS = getSemesterRawGpa(semester);
		}
		// Alpha by Loaded
		else if (gpaType.equals("AL")) {
			gpaS = getSemesterAlphaLoadedGpa(semester);
		}
		// Numeric by Base
		else if (gpaType.equals("NB")) {
			gpaS = getSemesterNumericGpa(semester);		
		}
		// Numeric by Loaded
		else if (gpaType.equals("NL")) {
			gpaS =  getSemesterNumericLoadedGpa(semester);
		}

		return gpaS;
	}

	/**
	 * Dispatches the final GPA by setting 4. iFinal 1 or 2 selects the first or second final, and
	 * inside each helper setting 10 decides whether the detail, semester-based or final column is
	 * read.
	 */
	public String getFinalGpa(int iFinal) {

		String gpaS = "";
		String gpaType = switches.getReportCardSetting(4);

		// Alpha by Base
		if (gpaType.equals("AB")) {
			gpaS = getFinalAlphaGpa(iFinal);
		}
		// Alpha by Loaded
		else if (gpaType.equals("AL")) {
			gpaS = getFinalAlphaLoadedGpa(iFinal);
		}
		// Numeric by Base
		else if (gpaType.equals("NB")) {
			gpaS = getFinalNumericGpa(iFinal);		
		}
		// Numeric by Loaded
		else if (gpaType.equals("NL")) {
			gpaS =  getFinalNumericLoadedGpa(iFinal);
		}

		return gpaS;
	}
	
	/**
	 * Returns a final GPA in a type the caller chooses; AR adds the raw final columns, and an
	 * empty type means setting 4.
	 */
	public String getFinalGpa(int iFinal, String gpaType) {

		String gpaS = "";

		if (gpaType.isEmpty()) { gpaType = switches.getReportCardSetting(4); }

		// Alpha by Base
		if (gpaType.equals("AB")) {
			gpaS = getFinalAlphaGpa(iFinal);
		}
		// AlphaRaw by Base
		else if (gpaType.equals("AR")) {
			gpaS = getFinalRawGpa(iFinal);
		}
		// Alpha by Loaded
		else if (gpaType.equals("AL")) {
			gpaS = getFinalAlphaLoadedGpa(iFinal);
		}
		// Numeric by Base
		else if (gpaType.equals("NB")) {
			gpaS = getFinalNumericGpa(iFinal);		
		}
		// Numeric by Loaded
		else if (gpaType.equals("NL")) {
			gpaS =  getFinalNumericLoadedGpa(iFinal);
		}

		return gpaS;
	}

	/**
	 * Returns the cumulative year GPA at level 0, the level getGpaLine uses for the Grading
	 * Periods label.
	 */
	public String getCurYearCumGpa() {

		return getCurYearCumGpa(0);
	}

	/**
	 * Returns the cumulative current-year GPA. Levels 0, 1 and 2 read the CD, CS and CF columns
	 * and match the labels Grading Periods, Semesters and Finals used by getGpaLine and
	 * getGpaArray. Any other level reads the same column as level 0.
	 */
	public String getCurYearCumGpa(int level) {

		String gpaS = "";
		String gpaType = switches.getReportCardSetting(4);

		// Alpha by Base
		if (gpaType.equals("AB")) {
			gpaS = getCurYearCumAlphaGpa(level);
		}
		// Alpha by Loaded
		else if (gpaType.equals("AL")) {
			gpaS = getCurYearCumAlphaLoadedGpa(level);
		}
		// Numeric by Base
		else if (gpaType.equals("NB")) {
			gpaS = getCurYearCumNumericGpa(level);		
		}
		// Numeric by Loaded
		else if (gpaType.equals("NL")) {
			gpaS =  getCurYearCumNumericLoadedGpa(level);
		}

		return gpaS;		
	}
	
	/**
	 * Returns the cumulative year GPA in a type the caller chooses, with an empty type meaning
	 * setting 4; AR reads the raw cumulative columns.
	 */
	public String getCurYearCumGpa(int level, String gpaType) {

		String gpaS = "";

		if (gpaType.isEmpty()) { gpaType = switches.getReportCardSetting(4); }

		// Alpha by Base
		if (gpaType.equals("AB")) {
			gpaS = getCurYearCumAlphaGpa(level);
		}
		// AlphaRaw by Base
		else if (gpaType.equals("AR")) {
			gpaS = getCurYearCumRawGpa(level);
		}
		// Alpha by Loaded
		else if (gpaType.equals("AL")) {
			gpaS = getCurYearCumAlphaLoadedGpa(level);
		}
		// Numeric by Base
		else if (gpaType.equals("NB")) {
			gpaS = getCurYearCumNumericGpa(level);		
		}
		// Numeric by Loaded
		else if (gpaType.equals("NL")) {
			gpaS =  getCurYearCumNumericLoadedGpa(level);
		}

		return gpaS;		
	}

	/**
	 * Averages letter marks over the courses of one course group for the loaded student's year,
	 * recomputed from GRADES rather than read from stugpa. Finals come first, then semester marks
	 * only for courses with no final row, then period marks only for courses seen in neither.
	 * courses carries the quoted course codes from one query to the next. Each counted mark adds
	 * one equal value to stats. Example: finals A and C plus a semester-only B give (4+2+3)/3 =
	 * 3.0, shown as 3.000 outside Thailand.
	 */
	public String getContentAreaGpa(int groupCode) {

		float gpaF = 0F;
		// The seed entry ' ' gives the NOT IN lists below a first member even when no finals are
		// found, so the generated SQL never holds an empty list. Every real course code is then
		// appended after it with a leading comma.
		StringBuffer courses =  new StringBuffer("' '");

		// stats is an instance field, so it must be cleared here; otherwise marks from an earlier
		// call would be averaged in.
		stats.reset();

		getFinalScores(groupCode, courses);
		getSemesterScores(groupCode, courses);
		getPeriodScores(groupCode, courses);

		// A NumberFormatException from the accumulator is ignored, and the GPA then stays 0.
		try { gpaF = (float)stats.getMeanDouble(); }
		catch(NumberFormatException nfe) {}

		return formatStringGpa(gpaF);
	}
	
	/**
	 * Adds the final-record marks (GRRECTYPE F) of courses in the given group to stats. It records
	 * each course code it sees, even when the mark is still blank. The course subquery accepts
	 * course rows for the student's district and rows with no district. SQL errors are printed and
	 * swallowed, so a failed query adds no marks and no course codes.
	 */
	private void getFinalScores(int groupCode, StringBuffer courses) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String qString = "SELECT GRCORLOCAL, UPPER(GRMARK) AS GRMARK, GRGPNY FROM GRADES WHERE GRSIDNO = ? AND GRDISTRICT = ? "
					   + "AND GRSCHYEAR = ? AND GRRECTYPE = 'F' AND GRCORLOCAL IN (SELECT COCORLOCAL FROM COURSES "
					   + "WHERE (CODISTRICT = ? OR CODISTRICT = '' OR CODISTRICT IS NULL) AND COGROUP = ?) ";
		
		try {
        	
        	// first() and beforeFirst() below are JDBC cursor moves that need a scrollable result
        	// set.
        	pstmt = pcldLink.prepareStatement(qString, true);
        	pstmt.setString(1, student.getSidno());
        	pstmt.setString(2, student.getDistrict());
        	pstmt.setString(3, student.getYear());
        	pstmt.setString(4, student.getDistrict());
        	pstmt.setInt(5, groupCode);
        	rs     = pstmt.executeQuery();
        		
        	// An empty result returns here, and the finally block still closes the result set and
        	// statement. beforeFirst rewinds so the while loop starts on the first row instead of
        	// skipping it.
        	if ( !rs.first() ) { return; }
        	rs.beforeFirst();

	        while (rs.next()) {

	        	String tCourse   = "";
		        String aLevel    = "";

		        // Quotes are doubled since the course list is placed in later SQL text
		        tCourse = rs.getString("GRCORLOCAL") != null ? rs.getString("GRCORLOCAL").trim().replace("'", "''") : "";
		        aLevel  = rs.getString("GRMARK") != null ? rs.getString("GRMARK").trim() : "";

		        // Codes are searched in their quoted form, so each course is listed once even when
		        // it has several final rows.
		        if (courses.indexOf("'" + tCourse + "'") < 0) {
		        	courses.append(courses.length() <= 1 ? "'" + tCourse + "'" : ",'" + tCourse + "'");
		        }

		        // Skip if grade not assigned as yet
				if (aLevel.equals("")) { continue; }				

				// The letter checks below run in order and the first letter found wins. "B+"
				// scores 3.0, a mark holding both R and P is excluded, and a non-empty mark that
				// matches no letter still counts, with value 0.
				double value = 0;

		        // A' and A+ = 4.0
				if (aLevel.indexOf("A") > -1) { value = 4.0; }
				// B' and B+ = 3.0
				else if (aLevel.indexOf("B") > -1) { value = 3.0; }
				// C' and C+ = 2.0
				else if (aLevel.indexOf("C") > -1) { value = 2.0; }
				// D' and D+ = 1.0
				else if (aLevel.indexOf("D") > -1) { value = 1.0; }
				// 'R' = Exclude
				else if (aLevel.indexOf("R") > -1) { continue; }
				// 'P' Pass = 2.0
				else if (aLevel.indexOf("P") > -1) { value = 2.0; }
				// 'S' Satisfactory = 2.0
				else if (aLevel.indexOf("S") > -1) { value = 2.0; }
				// 'N' = 1.0
				else if (aLevel.indexOf("N") > -1) { value = 1.0; }
				
				// Every scored mark carries the same weight in the mean, whatever the course.
				stats.addDatum(value);

	        }
	        
	        rs.close();
	        rs  = null;
	        pstmt.close();
	        pstmt = null;
	        
        } catch(SQLException sqle) { sqle.printStackTrace(); }
		finally {
			if (rs != null) {try {rs.close(); rs = null;} catch (Exception e) {};}
			if (pstmt != null) {try {pstmt.close(); pstmt = null;} catch (Exception e) {};}
		}
		
	}
	
	/**
	 * Adds semester marks (GRRECTYPE S) for group courses not already in courses, which at this
	 * point holds the courses that had final rows. Codes seen here are added too, so
	 * getPeriodScores leaves them out. Marks are scored the same way as finals.
	 */
	private void getSemesterScores(int groupCode, StringBuffer courses) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// The course list is joined into the SQL text when this string is built, so only courses
		// added before this call are excluded.
		String qString = "SELECT GRCORLOCAL, UPPER(GRMARK) AS GRMARK, GRGPNY FROM GRADES WHERE GRSIDNO = ? AND GRDISTRICT = ? "
					   + "AND GRSCHYEAR = ? AND GRRECTYPE = 'S' AND GRCORLOCAL IN (SELECT COCORLOCAL FROM COURSES "
					   + "WHERE (CODISTRICT = ? OR CODISTRICT = '' OR CODISTRICT IS NULL) AND COGROUP = ?) AND GRCORLOCAL NOT IN ("
					   + courses.toString() + ")";
		
		try {
        	
        	pstmt = pcldLink.prepareStatement(qString, true);
        	pstmt.setString(1, student.getSidno());
        	pstmt.setString(2, student.getDistrict());
        	pstmt.setString(3, student.getYear());
        	pstmt.setString(4, student.getDistrict());
        	pstmt.setInt(5, groupCode);
        	rs = pstmt.executeQuery();
        		
        	if ( !rs.first() ) { return; }
        	rs.beforeFirst();

	        while (rs.next()) {

	        	String tCourse   = "";
		        String aLevel    = "";

		        // Quotes are doubled since the course list is placed in later SQL text
		        tCourse = rs.getString("GRCORLOCAL") != null ? rs.getString("GRCORLOCAL").trim().replace("'", "''") : "";
		        aLevel  = rs.getString("GRMARK") != null ? rs.getString("GRMARK").trim() : "";

		        // Adds the semester-only course codes so that the period query that follows
		        // excludes them.
		        if (courses.indexOf("'" + tCourse + "'") < 0) {
		        	courses.append(courses.length() <= 1 ? "'" + tCourse + "'" : ",'" + tCourse + "'");
		        }

		        // Skip if grade not assigned as yet
				if (aLevel.equals("")) { continue; }				
				
				double value = 0;

		        // A' and A+ = 4.0
				if (aLevel.indexOf("A") > -1) { value = 4.0; }
				// B' and B+ = 3.0
				else if (aLevel.indexOf("B") > -1) { value = 3.0; }
				// C' and C+ = 2.0
				else if (aLevel.indexOf("C") > -1) { value = 2.0; }
				// D' and D+ = 1.0
				else if (aLevel.indexOf("D") > -1) { value = 1.0; }
				// 'R' = Exclude
				else if (aLevel.indexOf("R") > -1) { continue; }
				// 'P' Pass = 2.0
				else if (aLevel.indexOf("P") > -1) { value = 2.0; }
				// 'S' Satisfactory = 2.0
				else if (aLevel.indexOf("S") > -1) { value = 2.0; }
				// 'N' = 1.0
				else if (aLevel.indexOf("N") > -1) { value = 1.0; }

				stats.addDatum(value);

	        }
	        
	        rs.close();
	        rs  = null;
	        pstmt.close();
	        pstmt = null;
	        
        } catch(SQLException sqle) { sqle.printStackTrace(); }
		finally {
			if (rs != null) {try {rs.close(); rs = null;} catch (Exception e) {};}
			if (pstmt != null) {try {pstmt.close(); pstmt = null;} catch (Exception e) {};}
		}
		
	}
	
	/**
	 * Adds period marks (GRRECTYPE P) for group courses that had neither a final nor a semester
	 * row. Unlike the two earlier passes, course codes here are not added to courses and not
	 * quote-doubled. No later query in getContentAreaGpa reads the list.
	 */
	private void getPeriodScores(int groupCode, StringBuffer courses) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String qString = "SELECT GRCORLOCAL, UPPER(GRMARK) AS GRMARK, GRGPNY FROM GRADES WHERE GRSIDNO = ? AND GRDISTRICT = ? "
					   + "AND GRSCHYEAR = ? AND GRRECTYPE = 'P' AND GRCORLOCAL IN (SELECT COCORLOCAL FROM COURSES "
					   + "WHERE (CODISTRICT = ? OR CODISTRICT = '' OR CODISTRICT IS NULL) AND COGROUP = ?) AND GRCORLOCAL NOT IN ("
					   + courses.toString() + ")";
		
		try {
         	
        	pstmt = pcldLink.prepareStatement(qString, true);
        	pstmt.setString(1, student.getSidno());
        	pstmt.setString(2, student.getDistrict());
        	pstmt.setString(3, student.getYear());
        	pstmt.setString(4, student.getDistrict());
        	pstmt.setInt(5, groupCode);
        	rs = pstmt.executeQuery();
        		
        	if ( !rs.first() ) { return; }
        	rs.beforeFirst();

	        while (rs.next()) {

	        	String tCourse   = "";
		        String aLevel    = "";

		        tCourse = rs.getString("GRCORLOCAL") != null ? rs.getString("GRCORLOCAL").trim() : "";
		        aLevel  = rs.getString("GRMARK") != null ? rs.getString("GRMARK").trim() : "";

		        // Skip if grade not assigned as yet
				if (aLevel.equals("")) { continue; }				

				double value = 0;

		        // A' and A+ = 4.0
				if (aLevel.indexOf("A") > -1) { value = 4.0; }
				// B' and B+ = 3.0
				else if (aLevel.indexOf("B") > -1) { value = 3.0; }
				// C' and C+ = 2.0
				else if (aLevel.indexOf("C") > -1) { value = 2.0; }
				// D' and D+ = 1.0
				else if (aLevel.indexOf("D") > -1) { value = 1.0; }
				// 'R' = Exclude
				else if (aLevel.indexOf("R") > -1) { continue; }
				// 'P' Pass = 2.0
				else if (aLevel.indexOf("P") > -1) { value = 2.0; }
				// 'S' Satisfactory = 2.0
				else if (aLevel.indexOf("S") > -1) { value = 2.0; }
				// 'N' = 1.0
				else if (aLevel.indexOf("N") > -1) { value = 1.0; }
				
				// As in the other two passes, each scored mark becomes one equal-weight datum in
				// the mean computed by getContentAreaGpa.
				stats.addDatum(value);

	        }
	        
	        rs.close();
	        rs  = null;
	        pstmt.close();
	        pstmt = null;
	        
        } catch(SQLException sqle) { sqle.printStackTrace(); }
		finally {
			if (rs != null) {try {rs.close(); rs = null;} catch (Exception e) {};}
			if (pstmt != null) {try {pstmt.close(); pstmt = null;} catch (Exception e) {};}
		}
		
	}

	/**
	 * Builds a congratulation line when the GPA of recordPeriod rose above the previous one by at
	 * least the school's swhogpainc threshold; otherwise it returns an empty string. Schedule type
	 * 4 compares semesters, and all other types compare marking periods. Period 1 has nothing
	 * before it, so any recordPeriod below 2 returns empty at once. Example: current 3.25,
	 * previous 3.00 and threshold 0.20 give a rise of 0.25 and the text GPA Increased 0.250
	 * Points.
	 */
	public String getGpaHooray(int recordPeriod) {

		if (recordPeriod < 2) { return ""; }

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String gpaLine = "";
		String gpaS1 = "";
		String gpaS2 = "";
		float  float1 = 0F;
		float  float2 = 0F;

		// With no schedule type both GPAs stay 0, so the line then appears only when the threshold
		// is 0 or less.
		if (switches.getScheduleType() != null) {
	
		if ( switches.getScheduleType().equals("4") ) { // Semester
	    	gpaS1 = getSemesterGpa(recordPeriod);
	    	gpaS2 = getSemesterGpa(recordPeriod - 1);
			// A GPA string that cannot be parsed, such as the empty result for an unknown GPA
			// type, leaves that value at 0.
			try {
				float1 = Float.parseFloat(gpaS1);
				float2 = Float.parseFloat(gpaS2);
			} catch(NumberFormatException nfe) {}
		} else {
	    	gpaS1 = getMarkingPeriodGpa(recordPeriod);
	    	gpaS2 = getMarkingPeriodGpa(recordPeriod - 1);
			try {
				float1 = Float.parseFloat(gpaS1);
				float2 = Float.parseFloat(gpaS2);
			} catch(NumberFormatException nfe) {}
		}
		}

		try {
			// Reads the switches row of record type 06 for the same year, district and school
			// whose grade range holds the student's grade. Both ends of the range and the grade
			// are compared as numbers through to_number. Only the first row is used, and with no
			// row no line is made.
			pstmt = pcldLink.prepareStatement("SELECT swhogpainc FROM switches WHERE swrectype = '06' AND "
										    + "swyear = ? AND to_number(swhrexsungegdfrom,'00') <= to_number(?,'00') AND to_number(swhrexsungegdthru,'00') >= to_number(?,'00') "
										    + "AND swdistrict = ? AND swschool = ? ", false);
			pstmt.setString(1, student.getYear());
			pstmt.setString(2, student.getGrade());
			pstmt.setString(3, student.getGrade());
			pstmt.setString(4, student.getDistrict());
			pstmt.setString(5, student.getSchool());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				float a = rs.getFloat(1);
				// The difference also goes through formatStringGpa, so the message shows it with
				// three decimals, or two for Thailand.
				gpaLine = (float1 - float2) >= a ? "** HOORAY * GPA Increased " + formatStringGpa(float1 - float2) + " Points For Grading Period " + recordPeriod + " !\n" : "";
			}					

			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch(SQLException sqle) {
            sqle.printStackTrace();
 	    }

		finally {
 	    	if (rs != null) {
		    	try {rs.close(); rs = null;} catch (Exception e) {};
		    }
		    if (pstmt != null) {
		    	try {pstmt.close(); pstmt = null;} catch (Exception e) {};
		    }
		}

		return gpaLine;

	}

	/**
	 * Mirrors getGpaHooray for a drop: the previous GPA minus the current one is compared with
	 * swhogpadec. Example: 2.80 after 3.40 with a threshold of 0.50 gives a drop of 0.60, so the
	 * warning is returned. The schedule type must be set, because equals is called on it directly.
	 */
	public String getGpaWarning(int recordPeriod) {

		if (recordPeriod < 2) { return ""; }

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String gpaLine = "";
		String gpaS1 = "";
		String gpaS2 = "";
		float  float1 = 0F;
		float  float2 = 0F;

		// The choice between semester and period is the same as in getGpaHooray.
		if ( switches.getScheduleType().equals("4") ) { // Semester
	    	gpaS1 = getSemesterGpa(recordPeriod);
	    	gpaS2 = getSemesterGpa(recordPeriod - 1);
			try {
				float1 = Float.parseFloat(gpaS1);
				float2 = Float.parseFloat(gpaS2);
			} catch(NumberFormatException nfe) {}
		} else {
	    	gpaS1 = getMarkingPeriodGpa(recordPeriod);
	    	gpaS2 = getMarkingPeriodGpa(recordPeriod - 1);
			try {
				float1 = Float.parseFloat(gpaS1);
				float2 = Float.parseFloat(gpaS2);
			} catch(NumberFormatException nfe) {}
		}			
		
		try {
			pstmt = pcldLink.prepareStatement("SELECT swhogpadec FROM switches WHERE swrectype = '06' AND "
										    + "swyear = ? AND to_number(swhrexsungegdfrom,'00') <= to_number(?,'00') AND to_number(swhrexsungegdthru,'00') >= to_number(?,'00') "
										    + "AND swdistrict = ? AND swschool = ? ", false);
			pstmt.setString(1, student.getYear());
			pstmt.setString(2, student.getGrade());
			pstmt.setString(3, student.getGrade());
			pstmt.setString(4, student.getDistrict());
			pstmt.setString(5, student.getSchool());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				float a = rs.getFloat(1);
				// float2 holds the earlier period, so a positive difference means the GPA fell.
				gpaLine = (float2 - float1) >= a ? "** WARNING * GPA Decreased " + formatStringGpa(float2 - float1) + " Points For Grading Period " + recordPeriod + " !\n" : "";
			}					

			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch(SQLException sqle) {
            sqle.printStackTrace();
 	    }

		finally { 
			if (rs != null) {
		    	try {rs.close(); rs = null;} catch (Exception e) {};
		    }
		    if (pstmt != null) {
		    	try {pstmt.close(); pstmt = null;} catch (Exception e) {};
		    }
		}

		return gpaLine;

	}

	/**
	 * Warns when the GPA of recordPeriod is at or below the swhogpalow threshold. recordPeriod has
	 * no lower bound here. A GPA that cannot be parsed counts as 0, so it triggers the warning
	 * whenever the threshold is 0 or more.
	 */
	public String getGpaLowWarning(int recordPeriod) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String gpaLine = "";
		String gpaS1 = "";
		float  float1 = 0F;

		if ( switches.getScheduleType().equals("4") ) { // Semester
	    	gpaS1 = getSemesterGpa(recordPeriod);
			try {
				float1 = Float.parseFloat(gpaS1);
			} catch(NumberFormatException nfe) {}
		} else {
	    		gpaS1 = getMarkingPeriodGpa(recordPeriod);
			try {
				float1 = Float.parseFloat(gpaS1);
			} catch(NumberFormatException nfe) {}
		}			
			
		try {
			// Reads the same type-06 switches row as the rise and drop checks, this time for its
			// low-GPA column.
			pstmt = pcldLink.prepareStatement("SELECT swhogpalow FROM switches WHERE swrectype = '06' AND "
										    + "swyear = ? AND to_number(swhrexsungegdfrom,'00') <= to_number(?,'00') AND to_number(swhrexsungegdthru,'00') >= to_number(?,'00') "
										    + "AND swdistrict = ? AND swschool = ? ", false);
			pstmt.setString(1, student.getYear());
			pstmt.setString(2, student.getGrade());
			pstmt.setString(3, student.getGrade());
			pstmt.setString(4, student.getDistrict());
			pstmt.setString(5, student.getSchool());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				float a = rs.getFloat(1);
				gpaLine = float1 <= a ? "** WARNING * GPA Very Low For Grading Period " + recordPeriod + " !\n" : "";
			}					

			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch(SQLException sqle) {
            sqle.printStackTrace();
 	    }

		finally { 
			if (rs != null) {
		    	try {rs.close(); rs = null;} catch (Exception e) {};
		    }
		    if (pstmt != null) {
		    	try {pstmt.close(); pstmt = null;} catch (Exception e) {};
		    }
		}

		return gpaLine;

	}

	/**
	 * Returns a line naming the honor roll the student qualifies for in recordPeriod, or an empty
	 * string. The GPA and the lowest grade are read from gpa and matched against type-05 switches
	 * rows for the student's grade range, year, district and school.
	 */
	public String getHonorRollHooray(int recordPeriod) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String honorRollLine = "";
		String gpaS = "";
		String lowS = "";
		float  gpaF = 0F;

		// Schedule type 4 reports by semester, so its GPA and lowest grade come from the semester
		// columns; every other schedule uses the marking-period columns.
		if ( switches.getScheduleType().equals("4") ) { // Semester
	    	gpaS = getSemesterGpa(recordPeriod);
	    	lowS = getSemesterLowGrade(recordPeriod);
			try { gpaF = Float.parseFloat(gpaS); } catch(NumberFormatException nfe) {}
		} else {
	    	gpaS = getMarkingPeriodGpa(recordPeriod);
	    	lowS = getPeriodLowGrade(recordPeriod);
			try { gpaF = Float.parseFloat(gpaS); } catch(NumberFormatException nfe) {}
		}

		try {

			// A row matches when the GPA lies within swhrgpafrom to swhrgpathru and swhrlowgrade
			// is at or above the student's lowest-grade string. Ordering by swhrgpafrom descending
			// puts the band with the highest lower bound first, and only that first row is used.
			pstmt = pcldLink.prepareStatement("SELECT swhrdiscription FROM switches WHERE swrectype = '05' AND "
										    + "swyear = ? AND to_number(swhrgdfrom,'00') <= to_number(?,'00') AND to_number(swhrgdthru,'00') >= to_number(?,'00') "
										    + "AND swdistrict = ? AND swschool = ? AND swhrgpafrom <= ? AND swhrgpathru >= ? AND swhrlowgrade >= ? "
										    + "order by swhrgpafrom DESC, swhrgpathru DESC, swhrlowgrade" , false);
			pstmt.setString(1, student.getYear());
			pstmt.setString(2, student.getGrade());
			pstmt.setString(3, student.getGrade());
			pstmt.setString(4, student.getDistrict());
			pstmt.setString(5, student.getSchool());
			pstmt.setFloat(6, gpaF);
			pstmt.setFloat(7, gpaF);
			pstmt.setString(8, lowS);

			rs = pstmt.executeQuery();

			if (rs.next()) {

				String honorRoll = rs.getString(1);
				honorRoll = honorRoll != null ? honorRoll.trim() : "";
				// A blank honor roll description counts as no match.
				honorRollLine = honorRoll.isEmpty() ? "" : "** HOORAY * Qualifies For The " + honorRoll + " For Grading Period " + recordPeriod + " !\n";

			}					

			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;	

		} catch(SQLException sqle) {
            sqle.printStackTrace();
 	    }

		finally { 
			if (rs != null) {
		    	try {rs.close(); rs = null;} catch (Exception e) {};
		    }
		    if (pstmt != null) {
		    	try {pstmt.close(); pstmt = null;} catch (Exception e) {};
		    }
		}

		return honorRollLine;

	}

	/**
	 * Builds a class rank line with a Thai label, or returns an empty string when the student does
	 * not appear in the ranking. Ranking uses the first-semester column. It switches to the
	 * second-semester column once recordPeriod reaches 5 on schedule type 2, or 4 on schedule type
	 * 6, in Thailand. Every other combination keeps gpgpaalps1.
	 */
	public String getThaiRankLine(int recordPeriod) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String line = "";
		String gpaField = "gpgpaalps1";

		// The switch to semester 2 happens at the same recordPeriod as in getGpaLine's Thai
		// branches, so the ranked semester matches the one printed there.
		if ( (switches.getScheduleType().equals("2")) && (switches.getCountry().equals("TH")) ) {
			if (recordPeriod >= 5) { gpaField = getRankField(2); }
			else                   { gpaField = getRankField(1); }
		} else if ( (switches.getScheduleType().equals("6")) && (switches.getCountry().equals("TH")) ) {
			if (recordPeriod >= 4) { gpaField = getRankField(2); }
			else                   { gpaField = getRankField(1); }
		}

		// The peer group is every stugpa row for the same district, school and year whose student
		// has the same stfloat8 value, read as an integer from its fourth character on, as the
		// loaded student. rank() orders by the chosen column descending, so ties share a rank, and
		// count(*) over gpyear gives the group size. gpaField is joined into the SQL text; here it
		// comes only from the fixed names in getRankField or the default.
		String sql = "select rank() OVER (order by " + gpaField + " desc) as rank, count(*) over(partition by gpyear) as total, gpsidno, " + gpaField + " " +
				     "from stugpa where gpdistrict = ? and gpschool = ? and gpyear = ? and gpsidno in " +
				     "(select distinct stsidno from stu0001 where stdistrict = ? and stschool = ? and styear = ? " +
				     "and substring(stfloat8::text from 4 for char_length(stfloat8::text))::int = (select substring(stfloat8::text from 4 for char_length(stfloat8::text))::int " +
				     "from stu0001 where stdistrict = ? and stschool = ? and styear = ? and stsidno = ?))";

		try {
			pstmt = pcldLink.prepareStatement(sql, false);
			pstmt.setString(1, student.getDistrict());
			pstmt.setString(2, student.getSchool());
			pstmt.setString(3, student.getYear());
			pstmt.setString(4, student.getDistrict());
			pstmt.setString(5, student.getSchool());
			pstmt.setString(6, student.getYear());
			pstmt.setString(7, student.getDistrict());
			pstmt.setString(8, student.getSchool());
			pstmt.setString(9, student.getYear());
			pstmt.setString(10, student.getSidno());
			rs = pstmt.executeQuery();
			if (rs.first()) {
				rs.beforeFirst();
				// Scans the ranked rows until the loaded student's ID, compared after
				// StringUtil.scrub, turns up. The line then shows the rank over the total, for
				// example 3 / 42.
				while (rs.next()) { 
					String sidno = StringUtil.scrub(rs.getString("gpsidno"));
					if (sidno.equals(student.getSidno())) {
						line = "อันดับที่ในชั้นเรียน = " + rs.getString("rank") + " / " + rs.getString("total");
						break;
					}
				}
			}
			rs.close();
			rs = null;
		} catch(SQLException sqle) { sqle.printStackTrace(); }
		finally {
			if (rs != null) {try {rs.close(); rs = null;} catch (Exception e) {};}
			if (pstmt != null) {try {pstmt.close(); pstmt = null;} catch (Exception e) {};}
		}

		return line;		

	}

	/**
	 * Maps a semester from 1 to 4 to the stugpa column name for that semester in the GPA type from
	 * setting 4. The D-suffixed detail column is used when setting 9 is D. Other semester numbers
	 * fall back to a semester 1 column, and an unknown GPA type returns GPGPANUMS1.
	 */
	private String getRankField(int semester) {

		String rankField = "GPGPANUMS1";		

		boolean onDetail = switches.getReportCardSetting(9).equals("D");
		String gpaType = switches.getReportCardSetting(4);

		if (gpaType.equals("AB")) {
			switch (semester) {
				case 1: rankField = onDetail ? "GPGPAALPS1D" : "GPGPAALPS1"; break;
				case 2: rankField = onDetail ? "GPGPAALPS2D" : "GPGPAALPS2"; break;
				case 3: rankField = onDetail ? "GPGPAALPS3D" : "GPGPAALPS3"; break;
				case 4: rankField = onDetail ? "GPGPAALPS4D" : "GPGPAALPS4"; break;
				default: rankField = onDetail ? "GPGPAALPS1D" : "GPGPAALPS1";
			}
		} else if (gpaType.equals("AL")) {
			switch (semester) {
				case 1: rankField = onDetail ? "GPGPAADJALPS1D" : "GPGPAADJALPS1"; break;
				case 2: rankField = onDetail ? "GPGPAADJALPS2D" : "GPGPAADJALPS2"; break;
				case 3: rankField = onDetail ? "GPGPAADJALPS3D" : "GPGPAADJALPS3"; break;
				case 4: rankField = onDetail ? "GPGPAADJALPS4D" : "GPGPAADJALPS4"; break;
				default: rankField = onDetail ? "GPGPAADJALPS1D" : "GPGPAADJALPS1";
			}
		} else if (gpaType.equals("NB")) {
			switch (semester) {
				case 1: rankField = onDetail ? "GPGPANUMS1D" : "GPGPANUMS1"; break;
				case 2: rankField = onDetail ? "GPGPANUMS2D" : "GPGPANUMS2"; break;
				case 3: rankField = onDetail ? "GPGPANUMS3D" : "GPGPANUMS3"; break;
				case 4: rankField = onDetail ? "GPGPANUMS4D" : "GPGPANUMS4"; break;
				default: rankField = onDetail ? "GPGPANUMS1D" : "GPGPANUMS1";
			}
		} else if (gpaType.equals("NL")) {
			switch (semester) {
				case 1: rankField = onDetail ? "GPGPAADJNUMS1D" : "GPGPAADJNUMS1"; break;
				case 2: rankField = onDetail ? "GPGPAADJNUMS2D" : "GPGPAADJNUMS2"; break;
				case 3: rankField = onDetail ? "GPGPAADJNUMS3D" : "GPGPAADJNUMS3"; break;
				case 4: rankField = onDetail ? "GPGPAADJNUMS4D" : "GPGPAADJNUMS4"; break;
				default: rankField = "GPGPAADJNUMS1";
			}
		}

		return rankField;

	}

	/**
	 * Returns a line with a Thai label and the student's final cumulative value from thaigpax, or
	 * an empty string when no row exists. The row is keyed by country and state from the settings,
	 * the student's district and ID, and a type code. The code is 01 when the grade text occurs in
	 * "141,142,143", 02 when it occurs in "151,152,153", and 03 otherwise.
	 */
	private String getThaiGpax() {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String line = "";
		String gpatype = "03";

		if ("141,142,143".contains(student.getGrade()) ) {
			gpatype = "01";
		} else if ("151,152,153".contains(student.getGrade()) ) {
			gpatype = "02";
		} else if ("161,162,163".contains(student.getGrade()) ) {
			gpatype = "03";
		}

		String sql = "select thgpaxfinal from thaigpax where thcountry = ? and thstate = ? " +
				     "and thdistrict = ? and thgpatype = ? and thsidno = ?";

		try {
			pstmt = pcldLink.prepareStatement(sql, false);
			pstmt.setString(1, switches.getCountry());
			pstmt.setString(2, switches.getState());
			pstmt.setString(3, student.getDistrict());
			pstmt.setString(4, gpatype);
			pstmt.setString(5, student.getSidno());
			rs = pstmt.executeQuery();
			if (rs.first()) {
				rs.beforeFirst();
				// Only the first matching row is read.
				if (rs.next()) {
					String gpaxfinal = StringUtil.scrub(rs.getString("thgpaxfinal"));
					line = "ผลการเรียนเฉลี่ยตลอดหลักสูตร = " + gpaxfinal;
				}
			}
			rs.close();
			rs = null;
		} catch(SQLException sqle) { sqle.printStackTrace(); }
		finally {
			if (rs != null) {try {rs.close(); rs = null;} catch (Exception e) {};}
			if (pstmt != null) {try {pstmt.close(); pstmt = null;} catch (Exception e) {};}
		}

		return line;		

	}
	
	/**
	 * Builds the report card GPA line for schedule types 2, 6, 9, 4 and 8, listing each period or
	 * semester up to recordPeriod. Semester entries are left out when setting 11 is N, and a final
	 * entry is added when setting 12 is Y. Both appear only once the closing period of that half
	 * or year is reached. Example: schedule 9, recordPeriod 2 and setting 11 not N give GPA LINE
	 * followed by P1, P2 and S1. An unknown schedule type returns just GPA LINE.
	 */
	public String getGpaLine(int recordPeriod) {

		String line = "GPA LINE ";
		
		if ( (switches.getScheduleType().equals("2")) && (switches.getCountry().equals("TH")) ) {
			// On Thai schedule 2 the line shows one semester, the second from period 5 on,
			// followed by getThaiGpax.
			if (recordPeriod >= 5) { line = "GPA  SEMESTER 2 =" + getSemesterGpa(2) +  "            " + getThaiGpax(); } 
			else                   { line = "GPA  SEMESTER 1 =" + getSemesterGpa(1) +  "            " + getThaiGpax(); }
		} else if ( (switches.getScheduleType().equals("2")) ) {
			line += recordPeriod >= 1 ? "   P1=" + getMarkingPeriodGpa(1) : "" ;
			line += recordPeriod >= 2 ? "   P2=" + getMarkingPeriodGpa(2) : "" ;
			line += recordPeriod >= 3 ? "   P3=" + getMarkingPeriodGpa(3) : "" ;
			line += recordPeriod >= 4 ? "   P4=" + getMarkingPeriodGpa(4) : "" ;	
			// & evaluates both sides, so setting 11 is read even when the period test fails; the
			// result is the same as with &&.
			line += (recordPeriod >= 4 & !switches.getReportCardSetting(11).equals("N")) ? "   S1=" + getSemesterGpa(1) : "" ;
			line += recordPeriod >= 5 ? "   P5=" + getMarkingPeriodGpa(5) : "" ;
			line += recordPeriod >= 6 ? "   P6=" + getMarkingPeriodGpa(6) : "" ;
			line += recordPeriod >= 7 ? "   P7=" + getMarkingPeriodGpa(7) : "" ;
			line += recordPeriod >= 8 ? "   P8=" + getMarkingPeriodGpa(8) : "" ;	
			line += (recordPeriod >= 8 & !switches.getReportCardSetting(11).equals("N")) ? "   S2=" + getSemesterGpa(2) : "" ;
			line += recordPeriod >= 8 & switches.getReportCardSetting(12).equals("Y") ? "   FIN=" + getFinalGpa(1) : "" ;
		} else if ( (switches.getScheduleType().equals("6")) && (switches.getCountry().equals("TH")) ) {
			// On Thai schedule 6 the line shows semester 1 alone until period 4, and both
			// semesters from then on.
			if (recordPeriod >= 4) { line = "GPA  SEMESTER 1 =" + getSemesterGpa(1) +  "  SEMESTER 2 =" + getSemesterGpa(2) +  "  " + getThaiGpax();	} 
			else                   { line = "GPA  SEMESTER 1 =" + getSemesterGpa(1) +   "   " + getThaiGpax(); }
		} else if ( (switches.getScheduleType().equals("6")) ) {
			line += recordPeriod >= 1 ? "   P1=" + getMarkingPeriodGpa(1) : "" ;
			line += recordPeriod >= 2 ? "   P2=" + getMarkingPeriodGpa(2) : "" ;
			line += recordPeriod >= 3 ? "   P3=" + getMarkingPeriodGpa(3) : "" ;
			line += (recordPeriod >= 3 & !switches.getReportCardSetting(11).equals("N")) ? "   S1=" + getSemesterGpa(1) : "" ;
			line += recordPeriod >= 4 ? "   P4=" + getMarkingPeriodGpa(4) : "" ;
			line += recordPeriod >= 5 ? "   P5=" + getMarkingPeriodGpa(5) : "" ;
			line += recordPeriod >= 6 ? "   P6=" + getMarkingPeriodGpa(6) : "" ;
			line += (recordPeriod >= 6 & !switches.getReportCardSetting(11).equals("N")) ? "   S2=" + getSemesterGpa(2) : "" ;
			line += recordPeriod >= 6 & switches.getReportCardSetting(12).equals("Y") ? "   FIN=" + getFinalGpa(1) : "" ;
		} else if ( (switches.getScheduleType().equals("9")) ) {
			line += recordPeriod >= 1 ? "   P1=" + getMarkingPeriodGpa(1) : "" ;
			line += recordPeriod >= 2 ? "   P2=" + getMarkingPeriodGpa(2) : "" ;
			line += (recordPeriod >= 2 & !switches.getReportCardSetting(11).equals("N")) ? "   S1=" + getSemesterGpa(1) : "" ;
			line += recordPeriod >= 3 ? "   P3=" + getMarkingPeriodGpa(3) : "" ;
			line += recordPeriod >= 4 ? "   P4=" + getMarkingPeriodGpa(4) : "" ;
			line += (recordPeriod >= 4 & !switches.getReportCardSetting(11).equals("N")) ? "   S2=" + getSemesterGpa(2) : "" ;
			line += recordPeriod >= 4 & switches.getReportCardSetting(12).equals("Y") ? "   FIN=" + getFinalGpa(1) : "" ;
		} else if ( (switches.getScheduleType().equals("4")) ) {
			line += recordPeriod >= 1 ? "   S1=" + getSemesterGpa(1) : "" ;
			line += recordPeriod >= 2 ? "   S2=" + getSemesterGpa(2) : "" ;
			// On schedule 4 recordPeriod counts semesters, and FALL and SPR are finals 1 and 2.
			line += recordPeriod >= 2 & switches.getReportCardSetting(12).equals("Y") ? "   FALL=" + getFinalGpa(1) : "" ;
			line += recordPeriod >= 3 ? "   S3=" + getSemesterGpa(3) : "" ;
			line += recordPeriod >= 4 ? "   S4=" + getSemesterGpa(4) : "" ;
			line += recordPeriod >= 4 & switches.getReportCardSetting(12).equals("Y") ? "   SPR=" + getFinalGpa(2) : "" ;
		} else if ( (switches.getScheduleType().equals("8")) ) {
			line = "FALL GPA LINE ";
			line += recordPeriod >= 1 ? "   P1=" + getMarkingPeriodGpa(1) : "" ;
			line += recordPeriod >= 2 ? "   P2=" + getMarkingPeriodGpa(2) : "" ;
			line += (recordPeriod >= 2 & !switches.getReportCardSetting(11).equals("N")) ? "   S1=" + getSemesterGpa(1) : "" ;
			line += recordPeriod >= 3 ? "   P3=" + getMarkingPeriodGpa(3) : "" ;
			line += recordPeriod >= 4 ? "   P4=" + getMarkingPeriodGpa(4) : "" ;
			line += (recordPeriod >= 4 & !switches.getReportCardSetting(11).equals("N")) ? "   S2=" + getSemesterGpa(2) : "" ;
			line += recordPeriod >= 4 & switches.getReportCardSetting(12).equals("Y") ? "   FIN=" + getFinalGpa(1) : "" ;
			// Schedule 8 splits into two lines. The spring line starts at period 5 and numbers its
			// semesters 3 and 4.
			line += recordPeriod >= 5 ? "\nSPR   GPA LINE " : "" ;
			line += recordPeriod >= 5 ? "   P5=" + getMarkingPeriodGpa(5) : "" ;
			line += recordPeriod >= 6 ? "   P6=" + getMarkingPeriodGpa(6) : "" ;
			line += (recordPeriod >= 6 & !switches.getReportCardSetting(11).equals("N")) ? "   S3=" + getSemesterGpa(3) : "" ;
			line += recordPeriod >= 7 ? "   P7=" + getMarkingPeriodGpa(7) : "" ;
			line += recordPeriod >= 8 ? "   P8=" + getMarkingPeriodGpa(8) : "" ;
			line += (recordPeriod >= 8 & !switches.getReportCardSetting(11).equals("N")) ? "   S4=" + getSemesterGpa(4) : "" ;
			line += recordPeriod >= 8 & switches.getReportCardSetting(12).equals("Y") ? "   FIN=" + getFinalGpa(2) : "" ;
		}

		return line;
		
	}
	
	/**
	 * Appends the current-year cumulative GPA to getGpaLine, at level 0, 1 or 2 for the labels
	 * Grading Periods, Semesters and Finals; any other label adds nothing.
	 */
	public String getGpaLine(int recordPeriod, String cumGpaLine) {
		
		String line = getGpaLine(recordPeriod);
		
		if (cumGpaLine.equals("Grading Periods")) {
			line += "   CU YR=" + getCurYearCumGpa(0); 
		} else if (cumGpaLine.equals("Semesters")) {
			line += "   CU YR=" + getCurYearCumGpa(1); 
		} else if (cumGpaLine.equals("Finals")) {
			line += "   CU YR=" + getCurYearCumGpa(2); 
		}

		return line;

	}
	
	/**
	 * Returns the values getGpaLine prints, placed in fixed slots instead of text. Slots 0 to 7
	 * hold marking periods, 12 to 15 semesters, 16 and 17 finals, and 18 the cumulative GPA chosen
	 * by cumGpaLine. Slots not yet reached by recordPeriod, or not filled for the schedule type,
	 * stay null. Slots 8 to 11 are never set, and schedule type 2 fills only slot 18.
	 */
	public String[] getGpaArray(int recordPeriod, String cumGpaLine) {

		final int ARRAY_SIZE = 19;

		String[] gpaArray = new String[ARRAY_SIZE];

		if ( (switches.getScheduleType().equals("6")) ) {
			gpaArray[0] = (recordPeriod >= 1) ? getMarkingPeriodGpa(1) : null;
			gpaArray[1] = (recordPeriod >= 2) ? getMarkingPeriodGpa(2) : null;
			gpaArray[2] = (recordPeriod >= 3) ? getMarkingPeriodGpa(3) : null;
			gpaArray[3] = (recordPeriod >= 4) ? getMarkingPeriodGpa(4) : null;
			gpaArray[4] = (recordPeriod >= 5) ? getMarkingPeriodGpa(5) : null;
			gpaArray[5] = (recordPeriod >= 6) ? getMarkingPeriodGpa(6) : null;
			gpaArray[12] = (recordPeriod >= 3 & !switches.getReportCardSetting(11).equals("N")) ? getSemesterGpa(1) : null;
			gpaArray[13] = (recordPeriod >= 6 & !switches.getReportCardSetting(11).equals("N")) ? getSemesterGpa(2) : null;
			gpaArray[16] = (recordPeriod >= 6 & switches.getReportCardSetting(12).equals("Y")) ? getFinalGpa(1) : null;
		} else if ( (switches.getScheduleType().equals("9")) ) {
			gpaArray[0] = (recordPeriod >= 1) ? getMarkingPeriodGpa(1) : null;
			gpaArray[1] = (recordPeriod >= 2) ? getMarkingPeriodGpa(2) : null;
			gpaArray[2] = (recordPeriod >= 3) ? getMarkingPeriodGpa(3) : null;
			gpaArray[3] = (recordPeriod >= 4) ? getMarkingPeriodGpa(4) : null;
			gpaArray[12] = (recordPeriod >= 2 & !switches.getReportCardSetting(11).equals("N")) ? getSemesterGpa(1) : null;
			gpaArray[13] = (recordPeriod >= 4 & !switches.getReportCardSetting(11).equals("N")) ? getSemesterGpa(2) : null;
			gpaArray[16] = (recordPeriod >= 4 & switches.getReportCardSetting(12).equals("Y")) ? getFinalGpa(1) : null;
		} else if ( (switches.getScheduleType().equals("4")) ) {
			gpaArray[0] = (recordPeriod >= 1) ? getMarkingPeriodGpa(1) : null;
			gpaArray[1] = (recordPeriod >= 2) ? getMarkingPeriodGpa(2) : null;
			gpaArray[2] = (recordPeriod >= 3) ? getMarkingPeriodGpa(3) : null;
			gpaArray[3] = (recordPeriod >= 4) ? getMarkingPeriodGpa(4) : null;
			// Schedule 4 fills both the period slots and the semester slots for the same numbers,
			// and here its semester entries ignore setting 11.
			gpaArray[12] = recordPeriod >= 1 ? getSemesterGpa(1) : null;
			gpaArray[13] = recordPeriod >= 2 ? getSemesterGpa(2) : null;
			gpaArray[14] = recordPeriod >= 3 ? getSemesterGpa(3) : null;
			gpaArray[15] = recordPeriod >= 4 ? getSemesterGpa(4) : null;
			gpaArray[16] = (recordPeriod >= 2 & switches.getReportCardSetting(12).equals("Y")) ? getFinalGpa(1) : null;
			gpaArray[17] = (recordPeriod >= 4 & switches.getReportCardSetting(12).equals("Y")) ? getFinalGpa(2) : null;
		} else if ( (switches.getScheduleType().equals("8")) ) {
			gpaArray[0] = recordPeriod >= 1 ? getMarkingPeriodGpa(1) : null;
			gpaArray[1] = recordPeriod >= 2 ? getMarkingPeriodGpa(2) : null;
			gpaArray[2] = recordPeriod >= 3 ? getMarkingPeriodGpa(3) : null;
			gpaArray[3] = recordPeriod >= 4 ? getMarkingPeriodGpa(4) : null;
			gpaArray[4] = recordPeriod >= 5 ? getMarkingPeriodGpa(5) : null;
			gpaArray[5] = recordPeriod >= 6 ? getMarkingPeriodGpa(6) : null;
			gpaArray[6] = recordPeriod >= 7 ? getMarkingPeriodGpa(7) : null;
			gpaArray[7] = recordPeriod >= 8 ? getMarkingPeriodGpa(8) : null;
			gpaArray[12] = (recordPeriod >= 2 & !switches.getReportCardSetting(11).equals("N")) ? getSemesterGpa(1) : null;
			gpaArray[13] = (recordPeriod >= 4 & !switches.getReportCardSetting(11).equals("N")) ? getSemesterGpa(2) : null;
			gpaArray[14] = (recordPeriod >= 6 & !switches.getReportCardSetting(11).equals("N")) ? getSemesterGpa(3) : null;
			gpaArray[15] = (recordPeriod >= 8 & !switches.getReportCardSetting(11).equals("N")) ? getSemesterGpa(4) : null;
			gpaArray[16] = (recordPeriod >= 4 & switches.getReportCardSetting(12).equals("Y")) ? getFinalGpa(1) : null;
			gpaArray[17] = (recordPeriod >= 8 & switches.getReportCardSetting(12).equals("Y")) ? getFinalGpa(2) : null;
		}

		// Slot 18 stays null when cumGpaLine matches none of the three labels.
		if (cumGpaLine.equals("Grading Periods")) {
			gpaArray[18] = getCurYearCumGpa(0); 
		} else if (cumGpaLine.equals("Semesters")) {
			gpaArray[18] = getCurYearCumGpa(1); 
		} else if (cumGpaLine.equals("Finals")) {
			gpaArray[18] = getCurYearCumGpa(2); 
		}

		return gpaArray;

	}
	
	public String getTranscriptGpa() {

		String rankOn = switches.getTranscriptSetting(3);
		if (rankOn.isEmpty()) { rankOn = "A"; }

		float gpaF = 0F;

		if ( rankOn.equals("A") | rankOn.equals("I") ) { gpaF = gpa.getGPCUMGPAALPUI(); }
		else if ( rankOn.equals("B") | rankOn.equals("J") ) { gpaF = gpa.getGPCUMGPAALPUR(); }
		else if ( rankOn.equals("C") | rankOn.equals("M") ) { gpaF = gpa.getGPCUMGPANUMUI(); }
		else if ( rankOn.equals("D") | rankOn.equals("N") ) { gpaF = gpa.getGPCUMGPANUMUR(); }
		else if ( rankOn.equals("E") | rankOn.equals("K") ) { gpaF = gpa.getGPCUMGPAALPLI(); }
		else if ( rankOn.equals("F") | rankOn.equals("L") ) { gpaF = gpa.getGPCUMGPAALPLR(); }
		else if ( rankOn.equals("G") | rankOn.equals("O") ) { gpaF = gpa.getGPCUMGPANUMLI(); }
		else if ( rankOn.equals("H") | rankOn.equals("P") ) { gpaF = gpa.getGPCUMGPANUMLR(); }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns Carnegie units pursued, shown with one decimal by formatStringCarnegieUnits.
	 */
	public String getCarnegieUnitsPursued() {

		return formatStringCarnegieUnits(gpa.getGPCARNUNITSP());

	}

	/**
	 * Returns Carnegie units earned, in the same one-decimal format.
	 */
	public String getCarnegieUnitsEarned() {

		return formatStringCarnegieUnits(gpa.getGPCARNUNITSE());

	}

	/**
	 * The stored rank is a float, and the int cast drops any fraction, so 12.0 prints as 12.
	 */
	public String getStudentTranscriptRank() {

		return String.valueOf((int) gpa.getGPRANKINCLASS());

	}
	
	/**
	 * The transcript class count is read from the generic GPFLOAT0 column and cast to int the same
	 * way.
	 */
	public String getStudentTranscriptClassCount() {

		return String.valueOf((int) gpa.getGPFLOAT0());

	}
	
	/**
	 * Formats the rank date as MM/dd/yyyy, or returns an empty string when no date was loaded.
	 */
	public String getStudentTranscriptRankDate() {

		if (gpa.getGPRANKDATE() == null) { return ""; }

		SimpleDateFormat dateform = new SimpleDateFormat();
        dateform.applyPattern("MM/dd/yyyy");
        String rDate = dateform.format(gpa.getGPRANKDATE());

        return rDate;

	}
	
	/**
	 * Returns the lowest-grade string for a marking period. On schedule type 9, periods 3 and 4
	 * read the stored P4 and P5 columns and period 5 has no value; the period GPA helpers use the
	 * same shift. Numbers outside 1 to 8 fall back to period 1.
	 */
	private String getPeriodLowGrade(int MP) {
	
		String lowS = "";

		switch(MP) {
	    	case 1: lowS = gpa.getGPLOWP1(); break;
	    	case 2: lowS = gpa.getGPLOWP2(); break;
	    	case 3: lowS = switches.getScheduleType().equals("9") ? gpa.getGPLOWP4() : gpa.getGPLOWP3(); break;
	    	case 4: lowS = switches.getScheduleType().equals("9") ? gpa.getGPLOWP5() : gpa.getGPLOWP4(); break;
    		case 5: lowS = switches.getScheduleType().equals("9") ? "" : gpa.getGPLOWP5(); break;
    		case 6: lowS = gpa.getGPLOWP6(); break;
    		case 7: lowS = gpa.getGPLOWP7(); break;
    		case 8: lowS = gpa.getGPLOWP8(); break;
    		default: lowS = gpa.getGPLOWP1();
	    }

		return lowS;

	}

	/**
	 * Returns the alpha base GPA for a marking period with the schedule-9 column shift described
	 * at getPeriodLowGrade. Period 5 on that schedule reads 0, and numbers outside 1 to 8 read
	 * period 1.
	 */
	private String getPeriodAlphaGpa(int MP) {

		float gpaF = 0F;

		switch(MP) {
		case 1: gpaF = gpa.getGPGPAALPP1(); break;
		case 2: gpaF = gpa.getGPGPAALPP2(); break;
		case 3: gpaF = switches.getScheduleType().equals("9") ? gpa.getGPGPAALPP4() : gpa.getGPGPAALPP3(); break;
		case 4: gpaF = switches.getScheduleType().equals("9") ? gpa.getGPGPAALPP5() : gpa.getGPGPAALPP4(); break;
		case 5: gpaF = switches.getScheduleType().equals("9") ? 0F : gpa.getGPGPAALPP5(); break;
		case 6: gpaF = gpa.getGPGPAALPP6(); break;
		case 7: gpaF = gpa.getGPGPAALPP7(); break;
		case 8: gpaF = gpa.getGPGPAALPP8(); break;
		default: gpaF = gpa.getGPGPAALPP1();
		}

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the raw period GPA, with the same period-to-column mapping and schedule-9 shift as
	 * getPeriodAlphaGpa.
	 */
	private String getPeriodRawGpa(int MP) {

		float gpaF = 0F;

		switch(MP) {
		case 1: gpaF = gpa.getGPGPARAWP1(); break;
		case 2: gpaF = gpa.getGPGPARAWP2(); break;
		case 3: gpaF = switches.getScheduleType().equals("9") ? gpa.getGPGPARAWP4() : gpa.getGPGPARAWP3(); break;
		case 4: gpaF = switches.getScheduleType().equals("9") ? gpa.getGPGPARAWP5() : gpa.getGPGPARAWP4(); break;
		case 5: gpaF = switches.getScheduleType().equals("9") ? 0F : gpa.getGPGPARAWP5(); break;
		case 6: gpaF = gpa.getGPGPARAWP6(); break;
		case 7: gpaF = gpa.getGPGPARAWP7(); break;
		case 8: gpaF = gpa.getGPGPARAWP8(); break;
		default: gpaF = gpa.getGPGPARAWP1();
		}

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the alpha loaded period GPA, with the same column mapping as getPeriodAlphaGpa.
	 */
	private String getPeriodAlphaLoadedGpa(int MP) {

		float gpaF = 0F;

		switch(MP) {
	    	case 1: gpaF = gpa.getGPGPAADJALPP1(); break;
	    	case 2: gpaF = gpa.getGPGPAADJALPP2(); break;
	    	case 3: gpaF = switches.getScheduleType().equals("9") ? gpa.getGPGPAADJALPP4() : gpa.getGPGPAADJALPP3(); break;
	    	case 4: gpaF = switches.getScheduleType().equals("9") ? gpa.getGPGPAADJALPP5() : gpa.getGPGPAADJALPP4(); break;
	    	case 5: gpaF = switches.getScheduleType().equals("9") ? 0F : gpa.getGPGPAADJALPP5(); break;
	    	case 6: gpaF = gpa.getGPGPAADJALPP6(); break;
	    	case 7: gpaF = gpa.getGPGPAADJALPP7(); break;
	    	case 8: gpaF = gpa.getGPGPAADJALPP8(); break;
	    	default: gpaF = gpa.getGPGPAADJALPP1();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the numeric base period GPA, with the same column mapping as getPeriodAlphaGpa.
	 */
	private String getPeriodNumericGpa(int MP) {

		float gpaF = 0F;

		switch(MP) {
	    	case 1: gpaF = gpa.getGPGPANUMP1(); break;
	    	case 2: gpaF = gpa.getGPGPANUMP2(); break;
	    	case 3: gpaF = switches.getScheduleType().equals("9") ? gpa.getGPGPANUMP4() : gpa.getGPGPANUMP3(); break;
	    	case 4: gpaF = switches.getScheduleType().equals("9") ? gpa.getGPGPANUMP5() : gpa.getGPGPANUMP4(); break;
	    	case 5: gpaF = switches.getScheduleType().equals("9") ? 0F : gpa.getGPGPANUMP5(); break;
	    	case 6: gpaF = gpa.getGPGPANUMP6(); break;
	    	case 7: gpaF = gpa.getGPGPANUMP7(); break;
	    	case 8: gpaF = gpa.getGPGPANUMP8(); break;
	    	default: gpaF = gpa.getGPGPANUMP1();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the numeric loaded period GPA, with the same column mapping as getPeriodAlphaGpa.
	 */
	private String getPeriodNumericLoadedGpa(int MP) {

		float gpaF = 0F;

		switch(MP) {
	    	case 1: gpaF = gpa.getGPGPAADJNUMP1(); break;
	    	case 2: gpaF = gpa.getGPGPAADJNUMP2(); break;
	    	case 3: gpaF = switches.getScheduleType().equals("9") ? gpa.getGPGPAADJNUMP4() : gpa.getGPGPAADJNUMP3(); break;
	    	case 4: gpaF = switches.getScheduleType().equals("9") ? gpa.getGPGPAADJNUMP5() : gpa.getGPGPAADJNUMP4(); break;
	    	case 5: gpaF = switches.getScheduleType().equals("9") ? 0F : gpa.getGPGPAADJNUMP5(); break;
	    	case 6: gpaF = gpa.getGPGPAADJNUMP6(); break;
	    	case 7: gpaF = gpa.getGPGPAADJNUMP7(); break;
	    	case 8: gpaF = gpa.getGPGPAADJNUMP8(); break;
	    	default: gpaF = gpa.getGPGPAADJNUMP1();
	    }

		return formatStringGpa(gpaF);

	}

	/**
	 * Returns the lowest grade for a semester, taken from the D-suffixed detail column when
	 * setting 9 is D. The semester GPA helpers apply the same test, so getHonorRollHooray compares
	 * a grade and a GPA from matching columns. Semesters outside 1 to 4 read semester 1.
	 */
	private String getSemesterLowGrade(int SEM) {

		String lowS = "";

		boolean onDetail = switches.getReportCardSetting(9).equals("D");

		switch(SEM) {
	    	case 1: lowS = onDetail ? gpa.getGPLOWS1D() : gpa.getGPLOWS1(); break;
	    	case 2: lowS = onDetail ? gpa.getGPLOWS2D() : gpa.getGPLOWS2(); break;
	    	case 3: lowS = onDetail ? gpa.getGPLOWS3D() : gpa.getGPLOWS3(); break;
	    	case 4: lowS = onDetail ? gpa.getGPLOWS4D() : gpa.getGPLOWS4(); break;
	    	default: lowS = onDetail ? gpa.getGPLOWS1D() : gpa.getGPLOWS1();
	    }

		return lowS;

	}

	/**
	 * Returns the alpha base semester GPA. Setting 9 equal to D selects the detail column and any
	 * other value the plain one; semesters outside 1 to 4 read semester 1.
	 */
	private String getSemesterAlphaGpa(int SEM) {

		float gpaF = 0F;
		boolean onDetail = switches.getReportCardSetting(9).equals("D");

		switch(SEM) {
	    	case 1: gpaF = onDetail ? gpa.getGPGPAALPS1D() : gpa.getGPGPAALPS1(); break;
	    	case 2: gpaF = onDetail ? gpa.getGPGPAALPS2D() : gpa.getGPGPAALPS2(); break;
	    	case 3: gpaF = onDetail ? gpa.getGPGPAALPS3D() : gpa.getGPGPAALPS3(); break;
	    	case 4: gpaF = onDetail ? gpa.getGPGPAALPS4D() : gpa.getGPGPAALPS4(); break;
	    	default: gpaF = onDetail ? gpa.getGPGPAALPS1D() : gpa.getGPGPAALPS1();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the raw semester GPA, with the same setting-9 choice of detail or plain column.
	 */
	private String getSemesterRawGpa(int SEM) {

		float gpaF = 0F;
		boolean onDetail = switches.getReportCardSetting(9).equals("D");

		switch(SEM) {
	    	case 1: gpaF = onDetail ? gpa.getGPGPARAWS1D() : gpa.getGPGPARAWS1(); break;
	    	case 2: gpaF = onDetail ? gpa.getGPGPARAWS2D() : gpa.getGPGPARAWS2(); break;
	    	case 3: gpaF = onDetail ? gpa.getGPGPARAWS3D() : gpa.getGPGPARAWS3(); break;
	    	case 4: gpaF = onDetail ? gpa.getGPGPARAWS4D() : gpa.getGPGPARAWS4(); break;
	    	default: gpaF = onDetail ? gpa.getGPGPARAWS1D() : gpa.getGPGPARAWS1();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the alpha loaded semester GPA, with the same setting-9 choice.
	 */
	private String getSemesterAlphaLoadedGpa(int SEM) {

		float gpaF = 0F;
		boolean onDetail = switches.getReportCardSetting(9).equals("D");

		switch(SEM) {
	    	case 1: gpaF = onDetail ? gpa.getGPGPAADJALPS1D() : gpa.getGPGPAADJALPS1(); break;
	    	case 2: gpaF = onDetail ? gpa.getGPGPAADJALPS2D() : gpa.getGPGPAADJALPS2(); break;
	    	case 3: gpaF = onDetail ? gpa.getGPGPAADJALPS3D() : gpa.getGPGPAADJALPS3(); break;
	    	case 4: gpaF = onDetail ? gpa.getGPGPAADJALPS4D() : gpa.getGPGPAADJALPS4(); break;
	    	default: gpaF = onDetail ? gpa.getGPGPAADJALPS1D() : gpa.getGPGPAADJALPS1();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the numeric base semester GPA, with the same setting-9 choice.
	 */
	private String getSemesterNumericGpa(int SEM) {

		float gpaF = 0F;
		boolean onDetail = switches.getReportCardSetting(9).equals("D");

		switch(SEM) {
	    	case 1: gpaF = onDetail ? gpa.getGPGPANUMS1D() : gpa.getGPGPANUMS1(); break;
	    	case 2: gpaF = onDetail ? gpa.getGPGPANUMS2D() : gpa.getGPGPANUMS2(); break;
	    	case 3: gpaF = onDetail ? gpa.getGPGPANUMS3D() : gpa.getGPGPANUMS3(); break;
	    	case 4: gpaF = onDetail ? gpa.getGPGPANUMS4D() : gpa.getGPGPANUMS4(); break;
	    	default: gpaF = onDetail ? gpa.getGPGPANUMS1D() : gpa.getGPGPANUMS1();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the numeric loaded semester GPA for semesters 1 to 4, with the same setting-9
	 * choice.
	 */
	private String getSemesterNumericLoadedGpa(int SEM) {

		float gpaF = 0F;
		boolean onDetail = switches.getReportCardSetting(9).equals("D");

		switch(SEM) {
	    	case 1: gpaF = onDetail ? gpa.getGPGPAADJNUMS1D() : gpa.getGPGPAADJNUMS1(); break;
	    	case 2: gpaF = onDetail ? gpa.getGPGPAADJNUMS2D() : gpa.getGPGPAADJNUMS2(); break;
	    	case 3: gpaF = onDetail ? gpa.getGPGPAADJNUMS3D() : gpa.getGPGPAADJNUMS3(); break;
	    	case 4: gpaF = onDetail ? gpa.getGPGPAADJNUMS4D() : gpa.getGPGPAADJNUMS4(); break;
	    	default: gpaF = gpa.getGPGPAADJNUMP1();
	    }

		return formatStringGpa(gpaF);

	}

	/**
	 * Returns the alpha base final GPA. Setting 10 equal to D reads the F…D column, S reads the
	 * F…S column, and any other value reads the F…F column. Any FIN other than 2 reads final 1.
	 */
	private String getFinalAlphaGpa(int FIN) {

		float gpaF = 0F;
		boolean onDetail = switches.getReportCardSetting(10).equals("D");
		boolean onSemester = switches.getReportCardSetting(10).equals("S");
		
		switch(FIN) {
	    	case 1: gpaF = onDetail ? gpa.getGPGPAALPF1D() : onSemester ? gpa.getGPGPAALPF1S() : gpa.getGPGPAALPF1F(); break;
	    	case 2: gpaF = onDetail ? gpa.getGPGPAALPF2D() : onSemester ? gpa.getGPGPAALPF2S() : gpa.getGPGPAALPF2F(); break;
	    	default: gpaF = onDetail ? gpa.getGPGPAALPF1D() : onSemester ? gpa.getGPGPAALPF1S() : gpa.getGPGPAALPF1F();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the raw final GPA, with the same setting-10 column choice.
	 */
	private String getFinalRawGpa(int FIN) {

		float gpaF = 0F;
		boolean onDetail = switches.getReportCardSetting(10).equals("D");
		boolean onSemester = switches.getReportCardSetting(10).equals("S");
		
		switch(FIN) {
	    	case 1: gpaF = onDetail ? gpa.getGPGPARAWF1D() : onSemester ? gpa.getGPGPARAWF1S() : gpa.getGPGPARAWF1F(); break;
	    	case 2: gpaF = onDetail ? gpa.getGPGPARAWF2D() : onSemester ? gpa.getGPGPARAWF2S() : gpa.getGPGPARAWF2F(); break;
	    	default: gpaF = onDetail ? gpa.getGPGPARAWF1D() : onSemester ? gpa.getGPGPARAWF1S() : gpa.getGPGPARAWF1F();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the alpha loaded final GPA, with the same setting-10 column choice.
	 */
	private String getFinalAlphaLoadedGpa(int FIN) {

		float gpaF = 0F;
		boolean onDetail = switches.getReportCardSetting(10).equals("D");
		boolean onSemester = switches.getReportCardSetting(10).equals("S");

		switch(FIN) {
	    	case 1: gpaF = onDetail ? gpa.getGPGPAADJALPF1D() : onSemester ? gpa.getGPGPAADJALPF1S() : gpa.getGPGPAADJALPF1F(); break;
	    	case 2: gpaF = onDetail ? gpa.getGPGPAADJALPF2D() : onSemester ? gpa.getGPGPAADJALPF2S() : gpa.getGPGPAADJALPF2F(); break;
	    	default: gpaF = onDetail ? gpa.getGPGPAADJALPF1D() : onSemester ? gpa.getGPGPAADJALPF1S() : gpa.getGPGPAADJALPF1F();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the numeric base final GPA, with the same setting-10 column choice.
	 */
	private String getFinalNumericGpa(int FIN) {

		float gpaF = 0F;
		boolean onDetail = switches.getReportCardSetting(10).equals("D");
		boolean onSemester = switches.getReportCardSetting(10).equals("S");
		
		switch(FIN) {
	    	case 1: gpaF = onDetail ? gpa.getGPGPANUMF1D() : onSemester ? gpa.getGPGPANUMF1S() : gpa.getGPGPANUMF1F(); break;
	    	case 2: gpaF = onDetail ? gpa.getGPGPANUMF2D() : onSemester ? gpa.getGPGPANUMF2S() : gpa.getGPGPANUMF2F(); break;
	    	default: gpaF = onDetail ? gpa.getGPGPANUMF1D() : onSemester ? gpa.getGPGPANUMF1S() : gpa.getGPGPANUMF1F();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the numeric loaded final GPA, with the same setting-10 column choice.
	 */
	private String getFinalNumericLoadedGpa(int FIN) {

		float gpaF = 0F;
		boolean onDetail = switches.getReportCardSetting(10).equals("D");
		boolean onSemester = switches.getReportCardSetting(10).equals("S");

		switch(FIN) {
	    	case 1: gpaF = onDetail ? gpa.getGPGPAADJNUMF1D() : onSemester ? gpa.getGPGPAADJNUMF1S() : gpa.getGPGPAADJNUMF1F(); break;
	    	case 2: gpaF = onDetail ? gpa.getGPGPAADJNUMF2D() : onSemester ? gpa.getGPGPAADJNUMF2S() : gpa.getGPGPAADJNUMF2F(); break;
	    	default: gpaF = onDetail ? gpa.getGPGPAADJNUMF1D() : onSemester ? gpa.getGPGPAADJNUMF1S() : gpa.getGPGPAADJNUMF1F();
	    }

		return formatStringGpa(gpaF);

	}

	/**
	 * Returns the alpha base current-year cumulative GPA; the level meanings are described at
	 * getCurYearCumGpa.
	 */
	private String getCurYearCumAlphaGpa(int LEVEL) {

		float gpaF = 0F;

		switch(LEVEL) {
	    	case 0: gpaF = gpa.getGPGPAALPCD(); break;
	    	case 1: gpaF = gpa.getGPGPAALPCS(); break;
	    	case 2: gpaF = gpa.getGPGPAALPCF(); break;
	    	default: gpaF = gpa.getGPGPAALPCD();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the raw current-year cumulative GPA for level 0, 1 or 2.
	 */
	private String getCurYearCumRawGpa(int LEVEL) {

		float gpaF = 0F;

		switch(LEVEL) {
	    	case 0: gpaF = gpa.getGPGPARAWCD(); break;
	    	case 1: gpaF = gpa.getGPGPARAWCS(); break;
	    	case 2: gpaF = gpa.getGPGPARAWCF(); break;
	    	default: gpaF = gpa.getGPGPARAWCD();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the alpha loaded current-year cumulative GPA for level 0, 1 or 2.
	 */
	private String getCurYearCumAlphaLoadedGpa(int LEVEL) {

		float gpaF = 0F;

		switch(LEVEL) {
	    	case 0: gpaF = gpa.getGPGPAADJALPCD(); break;
	    	case 1: gpaF = gpa.getGPGPAADJALPCS(); break;
	    	case 2: gpaF = gpa.getGPGPAADJALPCF(); break;
	    	default: gpaF = gpa.getGPGPAADJALPCD();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the numeric base current-year cumulative GPA for level 0, 1 or 2.
	 */
	private String getCurYearCumNumericGpa(int LEVEL) {

		float gpaF = 0F;

		switch(LEVEL) {
	    	case 0: gpaF = gpa.getGPGPANUMCD(); break;
	    	case 1: gpaF = gpa.getGPGPANUMCS(); break;
	    	case 2: gpaF = gpa.getGPGPANUMCF(); break;
	    	default: gpaF = gpa.getGPGPANUMCD();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Returns the numeric loaded current-year cumulative GPA for level 0, 1 or 2.
	 */
	private String getCurYearCumNumericLoadedGpa(int LEVEL) {

		float gpaF = 0F;

		switch(LEVEL) {
	    	case 0: gpaF = gpa.getGPGPAADJNUMCD(); break;
	    	case 1: gpaF = gpa.getGPGPAADJNUMCS(); break;
	    	case 2: gpaF = gpa.getGPGPAADJNUMCF(); break;
	    	default: gpaF = gpa.getGPGPAADJNUMCD();
	    }

		return formatStringGpa(gpaF);

	}
	
	/**
	 * Loads the student row into student. It searches first among rows with no leave date or one
	 * after asOfDate, and if that finds nothing, among all rows for the year whatever the leave
	 * date. rs.last both tests for a row and moves to the final one in the ORDER BY, so with
	 * stedate descending the row kept has the earliest entry date. When no row exists at all, the
	 * method throws.
	 */
	private void setStudent(String district, String school, String year, String sidno) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Cleared first so that a failed lookup leaves student null instead of the previous
		// student.
		student = null;
        
	    try {

	    	/* get the student */
	    	pstmt = pcldLink.prepareStatement("SELECT * FROM stu0001 WHERE stsidno = ? AND stdistrict = ? AND stschool = ? AND styear = ? AND " +
	    					"(stldate is null or stldate > to_date(?,'MM/DD/YYYY') ) ORDER BY stedate DESC, stldate DESC", false);
	    	pstmt.setString(1, sidno);
	    	pstmt.setString(2, district);
	    	pstmt.setString(3, school);
	    	pstmt.setString(4, year);
	    	pstmt.setString(5, asOfDate);
	    	rs = pstmt.executeQuery();
	    	
	    	if ( !rs.last() ) {
	    		
	    		pstmt = pcldLink.prepareStatement("SELECT * FROM stu0001 WHERE stsidno = ? AND stdistrict = ? AND stschool = ? AND styear = ? " +
	    					"ORDER BY stedate DESC, stldate DESC", false);
   		    	pstmt.setString(1, sidno);
		    	pstmt.setString(2, district);
		    	pstmt.setString(3, school);
		    	pstmt.setString(4, year);
	    		rs = pstmt.executeQuery();
	    		
	     	}

	    	if ( !rs.last() ) { throw new Exception("Student Master ID #" + sidno + " Could Not Be Located In Year " + year + "."); }

	    	student = new stStudentRecord(rs);
		    rs.close();
		    rs = null;
		    pstmt.close();
		    pstmt = null;

	    } catch(SQLException sqle) { sqle.printStackTrace(); throw new Exception("SQLException", sqle); } 

	    finally { 
	    	if (rs != null) {
		    	try {rs.close(); rs = null;} catch (Exception e) {};
		    }
		    if (pstmt != null) {
		    	try {pstmt.close(); pstmt = null;} catch (Exception e) {};
		    }
		}
		
	}		
	
	/**
	 * Sets switches from switchesMap, keyed by the loaded student's year|district|school|grade,
	 * and builds and stores a new siSwitches only when the key is missing. The map is an instance
	 * field, so reuse happens only across setStudent calls on the same object. A settings object
	 * that reports an error is still stored, and its message is thrown on this lookup and on every
	 * later lookup with that key.
	 */
	private void setSwitches() throws Exception {

		// Retrieve existing switches or create and add to memory map
		Object value = switchesMap.get(student.getYear() + "|" + student.getDistrict() + "|" + student.getSchool() + "|" + student.getGrade());

		if (value == null) {
			// Switches for the current year, district, school and grade
			switches = new siSwitches(pcldLink.getConnection(), student.getDistrict(), student.getSchool(), student.getYear(), student.getGrade());
			// Add to memory map
			switchesMap.put(student.getYear() + "|" + student.getDistrict() + "|" + student.getSchool() + "|" + student.getGrade(), switches);
		} else {
			switches = (siSwitches)value;
		}
		
		if (switches.hasError()) { throw new Exception(switches.getErrorMessage()); }
	
	}
	
	/**
	 * Replaces gpa with a new gpaRecord before querying. A student with no stugpa row therefore
	 * ends up with a freshly constructed record instead of the previous student's values. The
	 * first pass matches year, district, school and ID; the second, run only when the first finds
	 * nothing, drops the school. In either pass the last row returned is copied.
	 */
	private void setGpaRecord() throws Exception {
		
		gpa = new gpaRecord();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

	        // Pass 1 - By Year, District, School, Sidno
			pstmt = pcldLink.prepareStatement("SELECT * FROM stugpa WHERE gpyear = ? AND gpdistrict = ? AND gpschool = ? AND gpsidno = ? ", false);
			pstmt.setString(1, student.getYear());
        	pstmt.setString(2, student.getDistrict());
        	pstmt.setString(3, student.getSchool());
        	pstmt.setString(4, student.getSidno());
        	rs = pstmt.executeQuery();

        	// A return inside the try still runs the finally block, which closes the current
        	// result set and statement.
        	if ( rs.last() ) { createGpaRecord(rs); return; }

        	// Pass 2 - By Year, District, Sidno
        	pstmt = pcldLink.prepareStatement("SELECT * FROM stugpa WHERE gpyear = ? AND gpdistrict = ? AND gpsidno = ? ", false);
			pstmt.setString(1, student.getYear());
        	pstmt.setString(2, student.getDistrict());
        	pstmt.setString(3, student.getSidno());
        	rs = pstmt.executeQuery();

        	if ( !rs.last() ) { return; }
        	createGpaRecord(rs); 

        } catch(SQLException sqle) { sqle.printStackTrace(); throw new Exception("SQLException", sqle); } 
	    
		finally { 
			if (rs != null) {
				try {rs.close(); rs = null;} catch (SQLException sqle) {};
		    }
		    if (pstmt != null) {
		    	try {pstmt.close(); pstmt = null;} catch (SQLException sqle) {};
		    }
		}

	}
	
	/**
	 * Copies each listed stugpa column into gpa by name. A SQLException, such as one from a column
	 * the table lacks, is printed and ends the copy, so every column after it keeps its
	 * constructed value.
	 */
	private void createGpaRecord(ResultSet rs) {
		
		try {
		
			gpa.setGPDISTRICT(rs.getString("GPDISTRICT"));
			gpa.setGPGPAADJALPCD(rs.getFloat("GPGPAADJALPCD"));
			gpa.setGPGPAADJALPCF(rs.getFloat("GPGPAADJALPCF"));
			gpa.setGPGPAADJALPCS(rs.getFloat("GPGPAADJALPCS"));
			gpa.setGPGPAADJNUMCD(rs.getFloat("GPGPAADJNUMCD"));
			gpa.setGPGPAADJNUMCF(rs.getFloat("GPGPAADJNUMCF"));
			gpa.setGPGPAADJNUMCS(rs.getFloat("GPGPAADJNUMCS"));
			gpa.setGPGPAALPCD(rs.getFloat("GPGPAALPCD"));
			gpa.setGPGPAALPCF(rs.getFloat("GPGPAALPCF"));
			gpa.setGPGPAALPCS(rs.getFloat("GPGPAALPCS"));
			gpa.setGPGPANUMCD(rs.getFloat("GPGPANUMCD"));
			gpa.setGPGPANUMCF(rs.getFloat("GPGPANUMCF"));
			gpa.setGPGPANUMCS(rs.getFloat("GPGPANUMCS"));
			gpa.setGPCARNUNITSE(rs.getFloat("GPCARNUNITSE"));
			gpa.setGPCARNUNITSP(rs.getFloat("GPCARNUNITSP"));
			gpa.setGPCHAR0(rs.getString("GPCHAR0"));
			gpa.setGPCHAR1(rs.getString("GPCHAR1"));
			gpa.setGPCHAR2(rs.getString("GPCHAR2"));
			gpa.setGPCHAR3(rs.getString("GPCHAR3"));
			gpa.setGPCHAR4(rs.getString("GPCHAR4"));
			gpa.setGPCHAR5(rs.getString("GPCHAR5"));
			gpa.setGPCHAR6(rs.getString("GPCHAR6"));
			gpa.setGPCHAR7(rs.getString("GPCHAR7"));
			gpa.setGPCHAR8(rs.getString("GPCHAR8"));
			gpa.setGPCHAR9(rs.getString("GPCHAR9"));
			gpa.setGPCUMGPAALPLI(rs.getFloat("GPCUMGPAALPLI"));
			gpa.setGPCUMGPAALPLR(rs.getFloat("GPCUMGPAALPLR"));
			gpa.setGPCUMGPAALPUI(rs.getFloat("GPCUMGPAALPUI"));
			gpa.setGPCUMGPAALPUR(rs.getFloat("GPCUMGPAALPUR"));
			gpa.setGPCUMGPANUMLI(rs.getFloat("GPCUMGPANUMLI"));
			gpa.setGPCUMGPANUMLR(rs.getFloat("GPCUMGPANUMLR"));
			gpa.setGPCUMGPANUMUI(rs.getFloat("GPCUMGPANUMUI"));
			gpa.setGPCUMGPANUMUR(rs.getFloat("GPCUMGPANUMUR"));
			gpa.setGPCUMTOTALNPLI(rs.getFloat("GPCUMTOTALNPLI"));
			gpa.setGPCUMTOTALNPLR(rs.getFloat("GPCUMTOTALNPLR"));
			gpa.setGPCUMTOTALNPUI(rs.getFloat("GPCUMTOTALNPUI"));
			gpa.setGPCUMTOTALNPUR(rs.getFloat("GPCUMTOTALNPUR"));
			gpa.setGPCUMTOTALQPLI(rs.getFloat("GPCUMTOTALQPLI"));
			gpa.setGPCUMTOTALQPLR(rs.getFloat("GPCUMTOTALQPLR"));
			gpa.setGPCUMTOTALQPUI(rs.getFloat("GPCUMTOTALQPUI"));
			gpa.setGPCUMTOTALQPUR(rs.getFloat("GPCUMTOTALQPUR"));
			gpa.setGPCUMWHO(rs.getString("GPCUMWHO"));
			gpa.setGPFLOAT0(rs.getFloat("GPFLOAT0"));
			gpa.setGPFLOAT1(rs.getFloat("GPFLOAT1"));
			gpa.setGPFLOAT2(rs.getFloat("GPFLOAT2"));
			gpa.setGPFLOAT3(rs.getFloat("GPFLOAT3"));
			gpa.setGPFLOAT4(rs.getFloat("GPFLOAT4"));
			gpa.setGPFLOAT5(rs.getFloat("GPFLOAT5"));
			gpa.setGPFLOAT6(rs.getFloat("GPFLOAT6"));
			gpa.setGPFLOAT7(rs.getFloat("GPFLOAT7"));
			gpa.setGPFLOAT8(rs.getFloat("GPFLOAT8"));
			gpa.setGPFLOAT9(rs.getFloat("GPFLOAT9"));
			gpa.setGPGPAADJALPE1(rs.getFloat("GPGPAADJALPE1"));
			gpa.setGPGPAADJALPE2(rs.getFloat("GPGPAADJALPE2"));
			gpa.setGPGPAADJALPE3(rs.getFloat("GPGPAADJALPE3"));
			gpa.setGPGPAADJALPE4(rs.getFloat("GPGPAADJALPE4"));
			gpa.setGPGPAADJALPF1D(rs.getFloat("GPGPAADJALPF1D"));
			gpa.setGPGPAADJALPF1F(rs.getFloat("GPGPAADJALPF1F"));
			gpa.setGPGPAADJALPF1S(rs.getFloat("GPGPAADJALPF1S"));
			gpa.setGPGPAADJALPF2D(rs.getFloat("GPGPAADJALPF2D"));
			gpa.setGPGPAADJALPF2F(rs.getFloat("GPGPAADJALPF2F"));
			gpa.setGPGPAADJALPF2S(rs.getFloat("GPGPAADJALPF2S"));
			gpa.setGPGPAADJALPP1(rs.getFloat("GPGPAADJALPP1"));
			gpa.setGPGPAADJALPP2(rs.getFloat("GPGPAADJALPP2"));
			gpa.setGPGPAADJALPP3(rs.getFloat("GPGPAADJALPP3"));
			gpa.setGPGPAADJALPP4(rs.getFloat("GPGPAADJALPP4"));
			gpa.setGPGPAADJALPP5(rs.getFloat("GPGPAADJALPP5"));
			gpa.setGPGPAADJALPP6(rs.getFloat("GPGPAADJALPP6"));
			gpa.setGPGPAADJALPP7(rs.getFloat("GPGPAADJALPP7"));
			gpa.setGPGPAADJALPP8(rs.getFloat("GPGPAADJALPP8"));
			gpa.setGPGPAADJALPS1(rs.getFloat("GPGPAADJALPS1"));
			gpa.setGPGPAADJALPS1D(rs.getFloat("GPGPAADJALPS1D"));
			gpa.setGPGPAADJALPS2(rs.getFloat("GPGPAADJALPS2"));
			gpa.setGPGPAADJALPS2D(rs.getFloat("GPGPAADJALPS2D"));
			gpa.setGPGPAADJALPS3(rs.getFloat("GPGPAADJALPS3"));
			gpa.setGPGPAADJALPS3D(rs.getFloat("GPGPAADJALPS3D"));
			gpa.setGPGPAADJALPS4(rs.getFloat("GPGPAADJALPS4"));
			gpa.setGPGPAADJALPS4D(rs.getFloat("GPGPAADJALPS4D"));
			gpa.setGPGPAADJNUME1(rs.getFloat("GPGPAADJNUME1"));
			gpa.setGPGPAADJNUME2(rs.getFloat("GPGPAADJNUME2"));
			gpa.setGPGPAADJNUME3(rs.getFloat("GPGPAADJNUME3"));
			gpa.setGPGPAADJNUME4(rs.getFloat("GPGPAADJNUME4"));
			gpa.setGPGPAADJNUMF1D(rs.getFloat("GPGPAADJNUMF1D"));
			gpa.setGPGPAADJNUMF1F(rs.getFloat("GPGPAADJNUMF1F"));
			gpa.setGPGPAADJNUMF1S(rs.getFloat("GPGPAADJNUMF1S"));
			gpa.setGPGPAADJNUMF2D(rs.getFloat("GPGPAADJNUMF2D"));
			gpa.setGPGPAADJNUMF2F(rs.getFloat("GPGPAADJNUMF2F"));
			gpa.setGPGPAADJNUMF2S(rs.getFloat("GPGPAADJNUMF2S"));
			gpa.setGPGPAADJNUMP1(rs.getFloat("GPGPAADJNUMP1"));
			gpa.setGPGPAADJNUMP2(rs.getFloat("GPGPAADJNUMP2"));
			gpa.setGPGPAADJNUMP3(rs.getFloat("GPGPAADJNUMP3"));
			gpa.setGPGPAADJNUMP4(rs.getFloat("GPGPAADJNUMP4"));
			gpa.setGPGPAADJNUMP5(rs.getFloat("GPGPAADJNUMP5"));
			gpa.setGPGPAADJNUMP6(rs.getFloat("GPGPAADJNUMP6"));
			gpa.setGPGPAADJNUMP7(rs.getFloat("GPGPAADJNUMP7"));
			gpa.setGPGPAADJNUMP8(rs.getFloat("GPGPAADJNUMP8"));
			gpa.setGPGPAADJNUMS1(rs.getFloat("GPGPAADJNUMS1"));
			gpa.setGPGPAADJNUMS1D(rs.getFloat("GPGPAADJNUMS1D"));
			gpa.setGPGPAADJNUMS2(rs.getFloat("GPGPAADJNUMS2"));
			gpa.setGPGPAADJNUMS2D(rs.getFloat("GPGPAADJNUMS2D"));
			gpa.setGPGPAADJNUMS3(rs.getFloat("GPGPAADJNUMS3"));
			gpa.setGPGPAADJNUMS3D(rs.getFloat("GPGPAADJNUMS3D"));
			gpa.setGPGPAADJNUMS4(rs.getFloat("GPGPAADJNUMS4"));
			gpa.setGPGPAADJNUMS4D(rs.getFloat("GPGPAADJNUMS4D"));
			gpa.setGPGPARAWP1(rs.getFloat("GPGPARAWP1"));
			gpa.setGPGPARAWP2(rs.getFloat("GPGPARAWP2"));
			gpa.setGPGPARAWP3(rs.getFloat("GPGPARAWP3"));
			gpa.setGPGPARAWP4(rs.getFloat("GPGPARAWP4"));
			gpa.setGPGPARAWP5(rs.getFloat("GPGPARAWP5"));
			gpa.setGPGPARAWP6(rs.getFloat("GPGPARAWP6"));
			gpa.setGPGPARAWP7(rs.getFloat("GPGPARAWP7"));
			gpa.setGPGPARAWP8(rs.getFloat("GPGPARAWP8"));
			gpa.setGPGPARAWE1(rs.getFloat("GPGPARAWE1"));
			gpa.setGPGPARAWE2(rs.getFloat("GPGPARAWE2"));
			gpa.setGPGPARAWE3(rs.getFloat("GPGPARAWE3"));
			gpa.setGPGPARAWE4(rs.getFloat("GPGPARAWE4"));
			gpa.setGPGPARAWS1(rs.getFloat("GPGPARAWS1"));
			gpa.setGPGPARAWS1D(rs.getFloat("GPGPARAWS1D"));
			gpa.setGPGPARAWS2(rs.getFloat("GPGPARAWS2"));
			gpa.setGPGPARAWS2D(rs.getFloat("GPGPARAWS2D"));
			gpa.setGPGPARAWS3(rs.getFloat("GPGPARAWS3"));
			gpa.setGPGPARAWS3D(rs.getFloat("GPGPARAWS3D"));
			gpa.setGPGPARAWS4(rs.getFloat("GPGPARAWS4"));
			gpa.setGPGPARAWS4D(rs.getFloat("GPGPARAWS4D"));
			gpa.setGPGPARAWF1D(rs.getFloat("GPGPARAWF1D"));
			gpa.setGPGPARAWF1F(rs.getFloat("GPGPARAWF1F"));
			gpa.setGPGPARAWF1S(rs.getFloat("GPGPARAWF1S"));
			gpa.setGPGPARAWF2D(rs.getFloat("GPGPARAWF2D"));
			gpa.setGPGPARAWF2F(rs.getFloat("GPGPARAWF2F"));
			gpa.setGPGPARAWF2S(rs.getFloat("GPGPARAWF2S"));
			gpa.setGPGPARAWCD(rs.getFloat("GPGPARAWCD"));
			gpa.setGPGPARAWCF(rs.getFloat("GPGPARAWCF"));
			gpa.setGPGPARAWCS(rs.getFloat("GPGPARAWCS"));
			gpa.setGPGPAALPE1(rs.getFloat("GPGPAALPE1"));
			gpa.setGPGPAALPE2(rs.getFloat("GPGPAALPE2"));
			gpa.setGPGPAALPE3(rs.getFloat("GPGPAALPE3"));
			gpa.setGPGPAALPE4(rs.getFloat("GPGPAALPE4"));
			gpa.setGPGPAALPF1D(rs.getFloat("GPGPAALPF1D"));
			gpa.setGPGPAALPF1F(rs.getFloat("GPGPAALPF1F"));
			gpa.setGPGPAALPF1S(rs.getFloat("GPGPAALPF1S"));
			gpa.setGPGPAALPF2D(rs.getFloat("GPGPAALPF2D"));
			gpa.setGPGPAALPF2F(rs.getFloat("GPGPAALPF2F"));
			gpa.setGPGPAALPF2S(rs.getFloat("GPGPAALPF2S"));
			gpa.setGPGPAALPP1(rs.getFloat("GPGPAALPP1"));
			gpa.setGPGPAALPP2(rs.getFloat("GPGPAALPP2"));
			gpa.setGPGPAALPP3(rs.getFloat("GPGPAALPP3"));
			gpa.setGPGPAALPP4(rs.getFloat("GPGPAALPP4"));
			gpa.setGPGPAALPP5(rs.getFloat("GPGPAALPP5"));
			gpa.setGPGPAALPP6(rs.getFloat("GPGPAALPP6"));
			gpa.setGPGPAALPP7(rs.getFloat("GPGPAALPP7"));
			gpa.setGPGPAALPP8(rs.getFloat("GPGPAALPP8"));
			gpa.setGPGPAALPS1(rs.getFloat("GPGPAALPS1"));
			gpa.setGPGPAALPS1D(rs.getFloat("GPGPAALPS1D"));
			gpa.setGPGPAALPS2(rs.getFloat("GPGPAALPS2"));
			gpa.setGPGPAALPS2D(rs.getFloat("GPGPAALPS2D"));
			gpa.setGPGPAALPS3(rs.getFloat("GPGPAALPS3"));
			gpa.setGPGPAALPS3D(rs.getFloat("GPGPAALPS3D"));
			gpa.setGPGPAALPS4(rs.getFloat("GPGPAALPS4"));
			gpa.setGPGPAALPS4D(rs.getFloat("GPGPAALPS4D"));
			gpa.setGPGPACREDITSI(rs.getFloat("GPGPACREDITSI"));
			gpa.setGPGPACREDITSR(rs.getFloat("GPGPACREDITSR"));
			gpa.setGPGPANUME1(rs.getFloat("GPGPANUME1"));
			gpa.setGPGPANUME2(rs.getFloat("GPGPANUME2"));
			gpa.setGPGPANUME3(rs.getFloat("GPGPANUME3"));
			gpa.setGPGPANUME4(rs.getFloat("GPGPANUME4"));
			gpa.setGPGPANUMF1D(rs.getFloat("GPGPANUMF1D"));
			gpa.setGPGPANUMF1F(rs.getFloat("GPGPANUMF1F"));
			gpa.setGPGPANUMF1S(rs.getFloat("GPGPANUMF1S"));
			gpa.setGPGPANUMF2D(rs.getFloat("GPGPANUMF2D"));
			gpa.setGPGPANUMF2F(rs.getFloat("GPGPANUMF2F"));
			gpa.setGPGPANUMF2S(rs.getFloat("GPGPANUMF2S"));
			gpa.setGPGPANUMP1(rs.getFloat("GPGPANUMP1"));
			gpa.setGPGPANUMP2(rs.getFloat("GPGPANUMP2"));
			gpa.setGPGPANUMP3(rs.getFloat("GPGPANUMP3"));
			gpa.setGPGPANUMP4(rs.getFloat("GPGPANUMP4"));
			gpa.setGPGPANUMP5(rs.getFloat("GPGPANUMP5"));
			gpa.setGPGPANUMP6(rs.getFloat("GPGPANUMP6"));
			gpa.setGPGPANUMP7(rs.getFloat("GPGPANUMP7"));
			gpa.setGPGPANUMP8(rs.getFloat("GPGPANUMP8"));
			gpa.setGPGPANUMS1(rs.getFloat("GPGPANUMS1"));
			gpa.setGPGPANUMS1D(rs.getFloat("GPGPANUMS1D"));
			gpa.setGPGPANUMS2(rs.getFloat("GPGPANUMS2"));
			gpa.setGPGPANUMS2D(rs.getFloat("GPGPANUMS2D"));
			gpa.setGPGPANUMS3(rs.getFloat("GPGPANUMS3"));
			gpa.setGPGPANUMS3D(rs.getFloat("GPGPANUMS3D"));
			gpa.setGPGPANUMS4(rs.getFloat("GPGPANUMS4"));
			gpa.setGPGPANUMS4D(rs.getFloat("GPGPANUMS4D"));
			gpa.setGPGPAUSED(rs.getFloat("GPGPAUSED"));
			gpa.setGPHOMETEA(rs.getString("GPHOMETEA"));
			gpa.setGPLOWE1(rs.getString("GPLOWE1"));
			gpa.setGPLOWE2(rs.getString("GPLOWE2"));
			gpa.setGPLOWE3(rs.getString("GPLOWE3"));
			gpa.setGPLOWE4(rs.getString("GPLOWE4"));
			gpa.setGPLOWF1(rs.getString("GPLOWF1"));
			gpa.setGPLOWF1D(rs.getString("GPLOWF1D"));
			gpa.setGPLOWF1S(rs.getString("GPLOWF1S"));
			gpa.setGPLOWF2(rs.getString("GPLOWF2"));
			gpa.setGPLOWF2D(rs.getString("GPLOWF2D"));
			gpa.setGPLOWF2S(rs.getString("GPLOWF2S"));
			gpa.setGPLOWP1(rs.getString("GPLOWP1"));
			gpa.setGPLOWP2(rs.getString("GPLOWP2"));
			gpa.setGPLOWP3(rs.getString("GPLOWP3"));
			gpa.setGPLOWP4(rs.getString("GPLOWP4"));
			gpa.setGPLOWP5(rs.getString("GPLOWP5"));
			gpa.setGPLOWP6(rs.getString("GPLOWP6"));
			gpa.setGPLOWP7(rs.getString("GPLOWP7"));
			gpa.setGPLOWP8(rs.getString("GPLOWP8"));
			gpa.setGPLOWS1(rs.getString("GPLOWS1"));
			gpa.setGPLOWS1D(rs.getString("GPLOWS1D"));
			gpa.setGPLOWS2(rs.getString("GPLOWS2"));
			gpa.setGPLOWS2D(rs.getString("GPLOWS2D"));
			gpa.setGPLOWS3(rs.getString("GPLOWS3"));
			gpa.setGPLOWS3D(rs.getString("GPLOWS3D"));
			gpa.setGPLOWS4(rs.getString("GPLOWS4"));
			gpa.setGPLOWS4D(rs.getString("GPLOWS4D"));
			gpa.setGPNEGRANK(rs.getFloat("GPNEGRANK"));
			gpa.setGPNUMINCLASS(rs.getFloat("GPNUMINCLASS"));
			gpa.setGPNUMOFGRADES(rs.getFloat("GPNUMOFGRADES"));
			gpa.setGPP1A(rs.getFloat("GPP1A"));
			gpa.setGPP1B(rs.getFloat("GPP1B"));
			gpa.setGPP1C(rs.getFloat("GPP1C"));
			gpa.setGPP1D(rs.getFloat("GPP1D"));
			gpa.setGPP1F(rs.getFloat("GPP1F"));
			gpa.setGPP1I(rs.getFloat("GPP1I"));
			gpa.setGPPROGRAM(rs.getString("GPPROGRAM"));
			gpa.setGPRANKINCLASS(rs.getFloat("GPRANKINCLASS"));
			gpa.setGPSNU(rs.getString("GPSNU"));
			gpa.setGPSTUCOUNT(rs.getFloat("GPSTUCOUNT"));
			gpa.setGPTIEBREAKER(rs.getFloat("GPTIEBREAKER"));
			gpa.setGPTOTGP0(rs.getFloat("GPTOTGP0"));
			gpa.setGPTOTGP1(rs.getFloat("GPTOTGP1"));
			gpa.setGPTOTGP2(rs.getFloat("GPTOTGP2"));
			gpa.setGPTOTGP3(rs.getFloat("GPTOTGP3"));
			gpa.setGPTOTGP4(rs.getFloat("GPTOTGP4"));
			gpa.setGPTOTGP5(rs.getFloat("GPTOTGP5"));
			gpa.setGPTOTGP6(rs.getFloat("GPTOTGP6"));
			gpa.setGPTOTGP7(rs.getFloat("GPTOTGP7"));
			gpa.setGPTOTGP8(rs.getFloat("GPTOTGP8"));
			gpa.setGPTOTGP9(rs.getFloat("GPTOTGP9"));
			gpa.setGPTOPGPAALPUI(rs.getFloat("GPTOPGPAALPUI"));
			gpa.setGPTOPGPAALPUR(rs.getFloat("GPTOPGPAALPUR"));
			gpa.setGPTOPGPANUMUI(rs.getFloat("GPTOPGPANUMUI"));
			gpa.setGPTOPGPANUMUR(rs.getFloat("GPTOPGPANUMUR"));
			gpa.setGPGRADE(rs.getString("GPGRADE"));
			gpa.setRECNUM(rs.getInt("RECNUM")); 
			gpa.setGPSCHOOL(rs.getString("GPSCHOOL"));
			gpa.setGPSIDNO(rs.getString("GPSIDNO"));
			gpa.setGPYEAR(rs.getString("GPYEAR"));
			gpa.setGPCUMRECDATE(rs.getDate("GPCUMRECDATE")); 
			gpa.setGPRANKDATE(rs.getDate("GPRANKDATE")); 
			
		} catch(SQLException sqle) { sqle.printStackTrace(); }
		
	}
	
	/**
	 * Formats a GPA as text. Outside Thailand 0.0005 is added, the value is formatted to four
	 * places, and the text is cut to three decimals, which rounds to the nearest thousandth:
	 * 3.4567 becomes 3.4572 and then 3.457. For Thailand nothing is added and the text is cut to
	 * two decimals, so 3.4567 becomes 3.45. Every call reads the country, so switches must already
	 * be set.
	 */
	private String formatStringGpa(float gpaF) {

		boolean isThai = switches.getCountry().equals("TH");
		
		DecimalFormat dFormat = new DecimalFormat("0.0000");
		String gpaS = "";
		gpaF += isThai ? 0F : 0.0005F; // Floating Point Rounding
		gpaS = dFormat.format(gpaF);
		
		if (isThai) {
			if (gpaS.length() > gpaS.indexOf(".") + 3) { gpaS = gpaS.substring(0, gpaS.indexOf(".") + 3);	}
		} else {
			if (gpaS.length() > gpaS.indexOf(".") + 4) { gpaS = gpaS.substring(0, gpaS.indexOf(".") + 4);	}
		}

		return gpaS;
	}
	
	/**
	 * Formats Carnegie units with two decimals, then cuts the text to one. 2.75 prints as 2.7 and
	 * 3 as 3.0; 2.999 first rounds to 3.00 and so also gives 3.0.
	 */
	private String formatStringCarnegieUnits(float unitF) {

		DecimalFormat dFormat = new DecimalFormat("0.00");
		String unitS = "";
		unitS = dFormat.format(unitF);
		if (unitS.length() > unitS.indexOf(".") + 2) { unitS = unitS.substring(0, unitS.indexOf(".") + 2); }

		return unitS;
	}
	
	/**
	 * Maps the date's marking period to a semester by schedule type. Type 6 puts periods 1 to 3 in
	 * semester 1, type 9 puts periods 1 and 2 there, and type 4 treats each period as its own
	 * semester. Type 8 pairs periods 1-2, 3-4, 5-6 and 7-8 into semesters 1 to 4. Any other
	 * schedule type gives semester 1.
	 */
	private int getSelectedSemester(String dateS) throws Exception {

		int SEM = 1;
		int MP = 1;

		try { MP = getSelectedMarkingPeriod(dateS); }
		catch (Exception e) { throw new Exception ("getMarkingPeriodGpa(" + dateS + ") Exception", e); }

	    if ( switches.getScheduleType().equals("6") ) { SEM = MP <= 3 ? 1 : 2; } 
	    else if ( switches.getScheduleType().equals("9") ) { SEM = MP <= 2 ? 1 : 2; } 
	    else if ( switches.getScheduleType().equals("4") ) { SEM = MP; } 
	    else if ( switches.getScheduleType().equals("8") ) {
	    	     if (MP <= 2) { SEM = 1; } else if (MP <= 4) { SEM = 2; }
		     else if (MP <= 6) { SEM = 3; } else if (MP <= 8) { SEM = 4; }
	    }

	    return SEM;	
	}

	/**
	 * Returns the 1-based number of the first marking period whose end date, from getMPThruDate
	 * for indexes 0 to 7, is on or after curDate. The scan stops at the first empty end date. A
	 * date after every set end date therefore resolves to the last set period, and an empty first
	 * end date gives period 1. Example: with four end dates and curDate after the second but not
	 * after the third, the loop breaks at index 2 and returns 3.
	 */
	private int getSelectedMarkingPeriod(String curDate) throws Exception {
		
	    int value = 0;  

	    try {

	    	miscCalDate aDate = new miscCalDate(curDate);

	    	for(int i = 0; i < 8; i++) {
	    	
	    		String endDate = switches.getMPThruDate(i);
	    		if (endDate.equals("")) { break; }
	    	
	    		endDate = endDate.replace('-', '/');
	    		miscCalDate bDate = new miscCalDate(endDate);
	    	
	    		// value is set before the comparison, so when no end date is on or after curDate
	    		// it keeps the index of the last one tried.
	    		value = i;
	    		if ( aDate.before(bDate) || aDate.equals(bDate) ) { break; }
	    	}
	    	
	    } catch(ParseException pe) { throw new Exception ("ParseException", pe); }

	    return (value + 1);
	    
	}

	/**
	 * Changes the date used by the no-argument period and semester getters; the loaded student,
	 * settings and GPA row are not reloaded.
	 */
	public void setAsOfDate(String asOfDate) {
		
		this.asOfDate = asOfDate;
		
	}

	/**
	 * Mean accumulator shared by the three score passes of getContentAreaGpa and reset at the
	 * start of each call.
	 */
	private Statistics stats = new Statistics();
	
	private final String EMPTY_STRING    = "";

	/**
	 * Database link set by every setStudent overload and used by all queries; it stays null until
	 * one of them runs.
	 */
	private PCLDataLink       pcldLink   = null;
	/**
	 * Loaded student; supplies the ID, district, school, year and grade bound into the queries.
	 */
	private stStudentRecord   student    = null;   
	/**
	 * Settings for the student's year, district, school and grade. They supply the schedule type,
	 * country, report card and transcript settings, and the marking-period end dates.
	 */
	private siSwitches        switches   = null;
	/**
	 * Copy of the student's stugpa row, read by every stored-GPA getter.
	 */
	private gpaRecord         gpa        = null;

    /**
     * As-of date that picks the enrolment row and the current period and semester; the student
     * query parses it with MM/DD/YYYY.
     */
    private String asOfDate = null;

    /**
     * Raw-typed cache of siSwitches for this instance, keyed by year|district|school|grade, so
     * entries are cast back on read.
     */
    private Map switchesMap = new HashMap();
	
}
