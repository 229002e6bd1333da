/*
 * Holds one grade row for a student in a section and marking period, and writes it back to the
 * GRADES table. The ResultSet constructor fills it, with null strings turned into empty ones and
 * the rest trimmed, and keeps the loaded points and mark as originals beside the editable copies.
 * setAdjustedValue parses "points mark" text into those copies and marks the record dirty. commit
 * chooses insert, update or delete from RECNUM and whether the mark is blank, and takes most
 * column values from GradeManager and stStudentRecord rather than from this record's own fields.
 * For record types P or E, an update can also build an email report of the change.
 */
package TalveLio.grades;

import TalveLio.misc.EmailGradesMod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscDateUtils;
import TalveLio.stumaster.stStudentRecord;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

public class grGradeRecord implements Serializable {

// private data members
// ------------------------------------------------------------------

	private GradeManager gm;
	/**
	 * Student whose sidno, names and demographics go into an insert and into the email report;
	 * commit never reads this record's own name fields.
	 */
	private stStudentRecord student;
	/**
	 * Separator between points and mark in the adjusted-value text that getNumericGrade,
	 * getAlphaGrade and getAdjustedValue use.
	 */
	protected String WHITE_SPACE = " ";
	/**
	 * This is declared before the string fields below, so their initializers read "" rather than
	 * null.
	 */
	protected String EMPTY_STRING = "";
    /**
     * Starts true, so blank records count as changed. The ResultSet constructor, reset and commit
     * clear it, and setAdjustedValue sets it again.
     */
    private boolean dirty = true;
    /**
     * Their setters are private, so these are set only by the ResultSet constructor and stay null
     * on the other constructors. RECORD_DATE drives the 73-day check before an email is sent.
     */
    private Date RECORD_DATE, CHANGE_DATE, BIRTH_DATE;
    /**
     * 0 means the record has no GRADES row yet. commit uses this together with the mark to choose
     * insert, update or delete.
     */
    private int RECNUM = 0;
    /**
     * Current points, which setAdjustedValue changes; ORIG_POINTS keeps the loaded value so
     * sendEmailReport can compare the two.
     */
    private int POINTS = 0;
    private int ORIG_POINTS = 0;
    private String DISTRICT = EMPTY_STRING;
    private String SCHOOL = EMPTY_STRING;
    private String YEAR = EMPTY_STRING;
    private String SIDNO = EMPTY_STRING;
    private String LNAME = EMPTY_STRING;
    private String SNAME = EMPTY_STRING;
    private String FNAME = EMPTY_STRING;
    private String MNAME = EMPTY_STRING;
    private String GENDER = EMPTY_STRING;
    private String ETHNIC = EMPTY_STRING;
    private String GRADE = EMPTY_STRING;
    private String SPEC0 = EMPTY_STRING;
    private String SPEC1 = EMPTY_STRING;
    private String SPEC2 = EMPTY_STRING;
    private String TEACHER = EMPTY_STRING;
    private String EMPID = EMPTY_STRING;
    private String SECTION = EMPTY_STRING;
    private String COURSE = EMPTY_STRING;
    private String COURSE_ID = EMPTY_STRING;
    private String COURSE_ST = EMPTY_STRING;
    private String PERIOD = EMPTY_STRING;
    private String ROOM = EMPTY_STRING;
    /**
     * Current mark; a blank mark makes commit skip the insert or delete an existing row.
     */
    private String MARK = EMPTY_STRING;
    private String RECORD_TYPE = EMPTY_STRING;
    private String RECORD_PERIOD = EMPTY_STRING;
    private String GPNY = EMPTY_STRING;
    /**
     * Mark as loaded; only the ResultSet constructor sets it, so later commits still compare
     * against the loaded value.
     */
    private String ORIG_MARK = EMPTY_STRING;
    private String COMM1 = EMPTY_STRING;
    private String COMM2 = EMPTY_STRING;
    private String COMM3 = EMPTY_STRING;
    private String COMM4 = EMPTY_STRING;
    private String COMM5 = EMPTY_STRING;

// constructor methods
// ------------------------------------------------------------------

	/** Default blank constructor
	 */
	public grGradeRecord() {
	}

	/**
	 * Blank record with RECNUM 0 and dirty set, so commit inserts it once a mark is present.
	 */
	public grGradeRecord(GradeManager gm, stStudentRecord student) {
		this.gm = gm;
		this.student = student;
		this.dirty = true;
	}

	/**  
	 * @param rs - ResultSet containing all required fields
	 */
	public grGradeRecord(GradeManager gm, stStudentRecord student, ResultSet rs) {
		this.gm = gm;
		this.student = student;
		try {
			// Set before the reads, so a record whose load fails partway still reports as not
			// dirty.
			this.dirty = false;
			setRecnum(rs.getInt("RECNUM"));
			setDistrict(rs.getString("GRDISTRICT"));
			setSchool(rs.getString("GRSCHOOL"));
			setYear(rs.getString("GRSCHYEAR"));
			setSidno(rs.getString("GRSIDNO"));
			setLastName(rs.getString("GRLNAME"));
			setSuffixName(rs.getString("GRSUFFIX"));
			setFirstName(rs.getString("GRFNAME"));
			setMiddleName(rs.getString("GRMIDNAME"));
			setBirthDate(rs.getDate("GRBIRTHDATE"));
			setGender(rs.getString("GRGENDER"));
			setEthnic(rs.getString("GRETHNIC"));
			setGrade(rs.getString("GRGRADE"));
			setSpec0(rs.getString("GRSPEC0"));
			setSpec1(rs.getString("GRSPEC1"));
			setSpec2(rs.getString("GRSPEC2"));
			setTeacherName(rs.getString("GRTEACHER"));
			setTeacherId(rs.getString("GREMPID"));
			setSectionId(rs.getString("GRSECTION"));
			setCourseName(rs.getString("GRCORLOCAL"));
			setStateCourseName(rs.getString("GRCORSTATE"));
			setStateCourseId(rs.getString("GRCORCODE"));
			setClassRoom(rs.getString("GRROOM"));
			setClassPeriod(rs.getString("GRPERIOD"));
			setRecordDate(rs.getDate("GRRECDATE"));
			setChangeDate(rs.getDate("GRCHANGEDATE"));
			setRecordType(rs.getString("GRRECTYPE"));
			setRecordPeriod(rs.getString("GRRECPERIOD"));
			setGPNY(rs.getString("GRGPNY"));
			// Also copies the value into POINTS, so current equals original until an edit.
			setOrigPoints(rs.getInt("GRTOTGP"));
			// Also copies the mark into MARK, so an unedited record has nothing to report.
			setOrigMark(rs.getString("GRMARK"));
			setComment1(rs.getString("GRCOMM1"));
			setComment2(rs.getString("GRCOMM2"));
			setComment3(rs.getString("GRCOMM3"));
			setComment4(rs.getString("GRCOMM4"));
			setComment5(rs.getString("GRCOMM5"));
		}
		catch (SQLException e) {
			// The error is only printed. The caller gets a record with the fields read so far, and
			// the rest keep their defaults.
			e.printStackTrace();
		}
	}

// public methods for class
// --------------------------------------------------------------------

	public boolean isDirty() {
		return dirty;
	}
	
	public void reset() {
		// Clears the flag without writing anything to the database.
		dirty = false;
	}
	
	public void setRecnum(int value) {
		RECNUM = value;
	}

	public int getRecnum() {
		return RECNUM;
	}

	public void setDistrict(String value) {
		// Same pattern as the other string setters: null becomes "", and anything else is trimmed.
		DISTRICT = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getDistrict() {
		return DISTRICT;
	}

	public void setSchool(String value) {
		SCHOOL = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getSchool() {
		return SCHOOL;
	}
	
	public void setYear(String value) {
		YEAR = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getYear() {
		return YEAR;
	}

	public void setSidno(String value) {
		SIDNO = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getSidno() {
		return SIDNO;
	}

	public void setLastName(String value) {
		LNAME = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getLastName() {
		return LNAME;
	}

	public void setSuffixName(String value) {
		SNAME = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getSuffixName() {
		return SNAME;
	}

	public void setFirstName(String value) {
		FNAME = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getFirstName() {
		return FNAME;
	}

	public void setMiddleName(String value) {
		MNAME = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getMiddleName() {
		return MNAME;
	}
	
	/**
	 * Private, so the birth date can't be changed after loading; commit writes the student's
	 * birthdate instead.
	 */
	private void setBirthDate(Date value) {
		BIRTH_DATE = value;
	}

	public Date getBirthDate() {
		return BIRTH_DATE;
	}
	
	public void setGender(String value) {
		GENDER = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getGender() {
		return GENDER;
	}

	public void setEthnic(String value) {
		ETHNIC = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getEthnic() {
		return ETHNIC;
	}

	public void setGrade(String value) {
		GRADE = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getGrade() {
		return GRADE;
	}

	public void setSpec0(String value) {
		SPEC0 = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getSpec0() {
		return SPEC0;
	}

	public void setSpec1(String value) {
		SPEC1 = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getSpec1() {
		return SPEC1;
	}

	public void setSpec2(String value) {
		SPEC2 = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getSpec2() {
		return SPEC2;
	}

	public void setTeacherName(String value) {
		TEACHER = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getTeacherName() {
		return TEACHER;
	}

	public void setTeacherId(String value) {
		EMPID = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getTeacherId() {
		return EMPID;
	}
	
	/**
	 * Private and set only from the row; commit writes gm.getSection() rather than this value.
	 */
	private void setSectionId(String value) {
		SECTION = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getSectionId() {
		return SECTION;
	}
	
	public void setCourseName(String value) {
		COURSE = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getCourseName() {
		return COURSE;
	}

	public void setStateCourseName(String value) {
		COURSE_ST = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getStateCourseName() {
		return COURSE_ST;
	}

	public void setStateCourseId(String value) {
		COURSE_ID = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getStateCourseId() {
		return COURSE_ID;
	}

	public void setClassRoom(String value) {
		ROOM = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getClassRoom() {
		return ROOM;
	}
	
	public void setClassPeriod(String value) {
		PERIOD = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getClassPeriod() {
		return PERIOD;
	}
	
	private void setRecordDate(Date value) {
		RECORD_DATE = value;
	}

	public Date getRecordDate() {
		return RECORD_DATE;
	}

	private void setChangeDate(Date value) {
		CHANGE_DATE = value;
	}

	public Date getChangeDate() {
		return CHANGE_DATE;
	}

	public void setRecordType(String value) {
		RECORD_TYPE = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getRecordType() {
		return RECORD_TYPE;
	}

	public void setRecordPeriod(String value) {
		RECORD_PERIOD = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getRecordPeriod() {
		return RECORD_PERIOD;
	}

	public void setGPNY(String value) {
		GPNY = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getGPNY() {
		return GPNY;
	}
	
	private void setOrigPoints(int value) {
		ORIG_POINTS = value;
		// Keeps current points in step with the original when a row is loaded.
		setPoints(value);
	}
	
	private int getOrigPoints() {
		return ORIG_POINTS;
	}
	
	public void setPoints(int value) {
		POINTS = value;
	}
	
	public int getPoints() {
		return POINTS;
	}

	public void setMark(String value) {
		MARK = (value != null) ? value.trim() : EMPTY_STRING;
	}

	public String getMark() {
		return (MARK != null) ? MARK : EMPTY_STRING;
	}
	
	private void setOrigMark(String value) {
		ORIG_MARK = (value != null) ? value.trim() : EMPTY_STRING;
		// Passes the raw value, since setMark does its own null check and trim.
		setMark(value);
	}
	
	private String getOrigMark() {
		return (ORIG_MARK != null) ? ORIG_MARK : EMPTY_STRING;
	}

	/**
	 * Parses the text before the first space. For "85 B", the substring is "85", which gives 85.
	 * With no space, indexOf returns -1 and substring throws, so "85" alone gives 0. Null also
	 * gives 0. Text that isn't a number, such as "A B" or " 85 B" (empty prefix), gives 0 through
	 * the NumberFormatException.
	 */
	public int getNumericGrade(String value) {
		int intValue = 0;
		try {
			value = value.substring(0, value.indexOf(WHITE_SPACE));
		}
		catch (Exception e) {
			value = "0";
		}

		try {
			intValue = (Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			intValue = 0;
		}

		return intValue;
	}

	public String getAlphaGrade(String value) {
		try {
			// For "85 B+", this takes everything after the first space, trimmed, giving "B+". With
			// no space, indexOf+1 is 0, so the whole trimmed string comes back: "B" gives "B", and
			// "85" gives "85".
			value = value.substring(value.indexOf(WHITE_SPACE) + 1, value.length()).trim();
		}
		catch (Exception e) {
			// Reached for null input, which then yields an empty mark.
			value = EMPTY_STRING;
		}
		return value;
	}
	
	public void setAdjustedValue(String value) {
		// Writes the fields directly, so "B" alone gives 0 points and mark "B", and null clears
		// both. Either way the record becomes dirty.
		POINTS = (value != null) ? getNumericGrade(value) : 0;
		MARK = (value != null) ? getAlphaGrade(value) : EMPTY_STRING;
		dirty = true;
	}

	public String getAdjustedValue() {
		// Inverse of setAdjustedValue: 85 and "B" give "85 B". A blank mark gives "" even when
		// points are non-zero.
		return (getMark().isEmpty()) ? EMPTY_STRING : (getPoints() + WHITE_SPACE + getMark());
	}

	public void setComment1(String value) {
		// Each comment keeps at most two characters. These fields are never written by commit: an
		// insert stores empty comments and an update leaves them as they are.
		COMM1 = StringUtil.truncate(value, 2);
	}

	public String getComment1() {
		return COMM1;
	}

	public void setComment2(String value) {
		COMM2 = StringUtil.truncate(value, 2);
	}

	public String getComment2() {
		return COMM2;
	}

	public void setComment3(String value) {
		COMM3 = StringUtil.truncate(value, 2);
	}

	public String getComment3() {
		return COMM3;
	}

	public void setComment4(String value) {
		COMM4 = StringUtil.truncate(value, 2);
	}

	public String getComment4() {
		return COMM4;
	}

	public void setComment5(String value) {
		COMM5 = StringUtil.truncate(value, 2);
	}

	public String getComment5() {
		return COMM5;
	}
	
	public GradeManager getGradeManager() {
		return this.gm;
	}
	
	@Override
	public String toString() {
		// Lists and other displays show the same "points mark" text that setAdjustedValue accepts.
		return getAdjustedValue();
	}
	
	// Save the grade record to the database
	
	public void commit(PCLDataLink pcldLink) {

		// If the student does not have a valid recnum and the mark is non-blank...then we perform an insert
		
		if (this.getRecnum() == 0 && this.getMark().length() > 0) {

			// main chunk of sql code
			// ----------------------------------------------------------------------
			PreparedStatement pstmt = null;
			// Insert branch, taken for RECNUM 0 with a non-blank mark. It deletes any rows with
			// the same eight key values, inserts a new row, then reads back its RECNUM.
			ResultSet rs = null;
			// Supplies the current SQL date and timestamp for the date and IP columns.
			miscDateUtils du = new miscDateUtils(pcldLink);

			// remove any existing records for the same student, section and marking period first
			try {
				// The key uses GradeManager's district, school, year and section and the student's
				// sidno, so the insert below should leave a single row for this student, section,
				// type, period and GPNY.
				pstmt = pcldLink.prepareStatement(
						"SELECT RECNUM FROM GRADES WHERE GRDISTRICT = ? AND GRSCHOOL = ? AND GRSCHYEAR = ? AND GRSIDNO = ? " +
						"AND GRSECTION = ? AND GRRECTYPE = ? AND GRRECPERIOD = ? AND GRGPNY = ?", false);
				pstmt.setString(1, gm.getDistrictNumber());
				pstmt.setString(2, gm.getSchoolNumber());
				pstmt.setString(3, gm.getYear());
				pstmt.setString(4, student.getSidno());
				pstmt.setString(5, gm.getSection());
				pstmt.setString(6, getRecordType());
				pstmt.setString(7, getRecordPeriod());
				pstmt.setString(8, getGPNY());
				rs = pstmt.executeQuery();
				// first() returns false when there are no rows. beforeFirst() rewinds so the while
				// loop also visits the first row.
				if (rs.first()) {
					rs.beforeFirst();
					while (rs.next()) {
						try {
							int recnum = rs.getInt("recnum");
							String deleteString = "DELETE FROM GRADES WHERE RECNUM = ? ";
							// Each delete gets its own statement, closed in finally. An error on
							// one delete is caught, and the loop moves on to the next RECNUM.
							PreparedStatement dstmt = pcldLink.prepareStatement(deleteString, false);
							try {
								dstmt.setInt(1, recnum);
								dstmt.executeUpdate();
							} finally {
								dstmt.close();
							}
						}
						catch (SQLException e) {
							e.getStackTrace();
						}
						catch (Exception ex) {
							ex.getStackTrace();
						}
					}
				}
			} catch (SQLException e) {
				// A failed lookup is only printed; the insert still runs.
				e.printStackTrace();
			}
			finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException ex) {
					}
				}
				if (pstmt != null) {
					try {
						pstmt.close();
						pstmt = null;
					} catch (SQLException ex) {
					}
				}
			}
			
			try {
				// 39 columns and 39 placeholders. The parameter indexes below must stay in the
				// same order as the column list.
				pstmt = pcldLink.prepareStatement(
						"INSERT INTO GRADES (" +
							"GRDISTRICT, " +
							"GRSCHOOL, " +
							"GRRECTYPE, " +
							"GRRECPERIOD, " +
							"GRRECDATE, " +
							"GRSIDNO, " +
							"GRLNAME, " +
							"GRFNAME, " +
							"GRMIDNAME, " +
							"GRSUFFIX, " +
							"GRGRADE, " +
							"GRGENDER, " +
							"GRETHNIC, " +
							"GRSPEC0, " +
							"GRSPEC1, " +
							"GRSPEC2, " +
							"GRBIRTHDATE, " +
							"GRPERIOD, " +
							"GRROOM, " +
							"GRTEACHER, " +
							"GREMPID, " +
							"GRCORLOCAL, " +
							"GRSCHYEAR, " +
							"GRTOTGP, " +
							"GRMARK, " + 
							"GRGPNY, " +
							"GRCOMM1, " +
							"GRCOMM2, " +
							"GRCOMM3, " +
							"GRCOMM4, " +
							"GRCOMM5, " +
							"GRWHO, " +
							"GRSECTION, " +
							"GRCHANGEDATE, " +
							"GRCHANGEWHO, " +
							"GRCHAR0," +
							"GRCHAR1," +
							"GRCREATEIP," + 
							"GRCHANGEIP" +
						")  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", false);
				pstmt.setString(1, gm.getDistrictNumber());      	// GRADES.GRDISTRICT
				pstmt.setString(2, gm.getSchoolNumber());          	// GRADES.GRSCHOOL
				pstmt.setString(3, getRecordType()); 	         	// GRADES.GRRECTYPE
				pstmt.setString(4, getRecordPeriod());            	// GRADES.GRRECPERIOD
				// GRRECDATE and GRCHANGEDATE (parameter 34) both get today's date on creation.
				pstmt.setDate(5, du.getSQLDate());                	// GRADES.GRRECDATE
				pstmt.setString(6, student.getSidno());             // GRADES.GRSIDNO
				pstmt.setString(7, student.getLastName());        	// GRADES.GRLNAME
				pstmt.setString(8, student.getFirstName());       	// GRADES.GRFNAME
				pstmt.setString(9, student.getMiddleName());      	// GRADES.GRMIDNAME
				// Suffix cut to 5 characters. User names are cut to 25 and the version to 10
				// further down.
				pstmt.setString(10, StringUtil.truncate(student.getSuffixName(), 5));     	// GRADES.GRSUFFIX
				pstmt.setString(11, student.getGrade());            // GRADES.GRGRADE
				pstmt.setString(12, student.getGender());           // GRADES.GRGENDER
				pstmt.setString(13, student.getEthnic());           // GRADES.GRETHNIC
				pstmt.setString(14, student.getSpec0()); 	     	// GRADES.GRSPEC0
				pstmt.setString(15, student.getSpec1());         	// GRADES.GRSPEC1
				pstmt.setString(16, student.getSpec2());          	// GRADES.GRSPEC2
				// The student's birthdate is a string parsed with pattern MM/dd/yyyy.
				pstmt.setDate(17, du.parseSqlDate(student.getBirthdate(), "MM/dd/yyyy"));            	// GRADES.GRBIRTHDATE
				pstmt.setString(18, gm.getClassPeriod());           // GRADES.GRPERIOD
				pstmt.setString(19, gm.getRoomNumber());            // GRADES.GRROOM
				pstmt.setString(20, gm.getTeacherName());	      	// GRADES.GRTEACHER
				pstmt.setString(21, gm.getTeacherID());             // GRADES.GREMPID
				pstmt.setString(22, gm.getCourseName()); 	      	// GRADES.GRCORLOCAL
				pstmt.setString(23, gm.getYear());                 	// GRADES.GRSCHYEAR
				pstmt.setInt(24, getPoints());                	  	// GRADES.GRTOTGP
				pstmt.setString(25, getMark());           	    	// GRADES.GRMARK
				pstmt.setString(26, getGPNY());          	    	// GRADES.GRGPNY
				// Comment columns always start empty on insert.
				pstmt.setString(27, EMPTY_STRING);             	 	// GRADES.GRCOMM1
				pstmt.setString(28, EMPTY_STRING);              	// GRADES.GRCOMM2
				pstmt.setString(29, EMPTY_STRING);              	// GRADES.GRCOMM3
				pstmt.setString(30, EMPTY_STRING);              	// GRADES.GRCOMM4
				pstmt.setString(31, EMPTY_STRING);              	// GRADES.GRCOMM5
				pstmt.setString(32, StringUtil.truncate(gm.getUser(), 25));     	// GRADES.GRWHO
				pstmt.setString(33, gm.getSection());           	// GRADES.GRSECTION
				pstmt.setDate(34, du.getSQLDate());          	 	// GRADES.GRCHANGEDATE
				pstmt.setString(35, StringUtil.truncate(gm.getUser(), 25));     	// GRADES.GRCHANGEWHO
				// Both version columns get the same value here; the update rewrites only GRCHAR1,
				// so GRCHAR0 keeps the creating version.
				pstmt.setString(36, StringUtil.truncate(gm.getVersion(), 10));     	// GRADES.GRCHAR0 - written only on creation
				pstmt.setString(37, StringUtil.truncate(gm.getVersion(), 10));     	// GRADES.GRCHAR1
				// the user's IP followed by the current timestamp
				pstmt.setString(38, gm.getUserIP() + du.getTimestamp());			// GRADES.GRCREATEIP
				// Plain concatenation with no separator between the IP and the timestamp.
				pstmt.setString(39, gm.getUserIP() + du.getTimestamp());			// GRADES.GRCHANGEIP
				pstmt.executeUpdate();
			}
			catch (SQLException e) {
				e.printStackTrace();
				// Returns before the RECNUM lookup and before dirty is cleared. The record stays
				// dirty with RECNUM 0, so the next commit repeats the delete and insert.
				return;
			}
			finally {
				if (pstmt != null) {
					try {
						pstmt.close();
						pstmt = null;
					} catch (SQLException ex) {
					}
				}
			}
			// ----------------------------------------------------------------------
			// end of sql code section

			// code block here to grab back the recnum field and set it
			// ----------------------------------------------------------------------
			try {
				// Same key as the earlier delete. If several rows match, the loop keeps the last
				// RECNUM; if none match, RECNUM stays 0.
				pstmt = pcldLink.prepareStatement(
						"SELECT RECNUM FROM GRADES WHERE GRDISTRICT = ? AND GRSCHOOL = ? AND GRSCHYEAR = ? AND GRSIDNO = ? " +
						"AND GRSECTION = ? AND GRRECTYPE = ? AND GRRECPERIOD = ? AND GRGPNY = ?", false);
				pstmt.setString(1, gm.getDistrictNumber());
				pstmt.setString(2, gm.getSchoolNumber());
				pstmt.setString(3, gm.getYear());
				pstmt.setString(4, student.getSidno());
				pstmt.setString(5, gm.getSection());
				pstmt.setString(6, getRecordType());
				pstmt.setString(7, getRecordPeriod());
				pstmt.setString(8, getGPNY());
				rs = pstmt.executeQuery();
				while (rs.next()) {
					this.setRecnum(rs.getInt("RECNUM"));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException ex) {
					}
				}
				if (pstmt != null) {
					try {
						pstmt.close();
						pstmt = null;
					} catch (SQLException ex) {
					}
				}
			}

		}
		// else if a valid recnum exists and the mark is non-blank, then we perform an update
		else if (this.getRecnum() > 0 && this.getMark().length() > 0) {
			
			// main chunk of sql code
			// ----------------------------------------------------------------------
			PreparedStatement pstmt = null;
			// Update branch, taken for a positive RECNUM with a non-blank mark.
			miscDateUtils du = new miscDateUtils(pcldLink);
			
			// if we have a adjusted grade type of "E" or "P", then we send an email report of the change
			if (this.getRecordType().equals("P") | this.getRecordType().equals("E")) {
				// Runs before the UPDATE and compares in-memory values with the loaded originals.
				// The record type match is case-sensitive.
				sendEmailReport(pcldLink);
			}
			// then proceed on with the actual update to the database
			
			try {
				// Rewrites the points, the mark, the change audit columns and the class context
				// from GradeManager, and resets GRISIMPORT. Record type, period, GPNY and the
				// comments are left unchanged.
				pstmt = pcldLink.prepareStatement(
						"UPDATE GRADES SET " +
							"GRTOTGP = ?, " +
							"GRMARK = ?, " +
							"GRCHANGEDATE = ?, " +
							"GRCHANGEWHO = ?, " +
							"GRSCHOOL = ?, " +
							"GRSECTION = ?, " +
							"GRCORLOCAL = ?, " +
							"GRTEACHER = ?, " +
							"GREMPID = ?, " +
							"GRPERIOD = ?, " +
							"GRROOM = ?, " +
							"GRCHANGEIP = ?, " +
							"GRCHAR1 = ?, " +
							"GRISIMPORT = false " +						
						"WHERE RECNUM = ?", false);

				pstmt.setInt(1, getPoints());                		// GRADES.GRTOTGP
				pstmt.setString(2, getMark());           	    	// GRADES.GRMARK
				pstmt.setDate(3, du.getSQLDate());          	 	// GRADES.GRCHANGEDATE
				pstmt.setString(4, StringUtil.truncate(gm.getUser(), 25));     	// GRADES.GRCHANGEWHO
				pstmt.setString(5, gm.getSchoolNumber());           // GRADES.GRSCHOOL
				pstmt.setString(6, gm.getSection());           	// GRADES.GRSECTION
				pstmt.setString(7, gm.getCourseName()); 	      	// GRADES.GRCORLOCAL
				pstmt.setString(8, gm.getTeacherName());	      	// GRADES.GRTEACHER
				pstmt.setString(9, gm.getTeacherID());              // GRADES.GREMPID
				pstmt.setString(10, gm.getClassPeriod());           // GRADES.GRPERIOD
				pstmt.setString(11, gm.getRoomNumber());            // GRADES.GRROOM
				// the user's IP followed by the current timestamp
				pstmt.setString(12, gm.getUserIP() + du.getTimestamp());			// GRADES.GRCHANGEIP
				pstmt.setString(13, StringUtil.truncate(gm.getVersion(), 10));     	// GRADES.GRCHAR1
				// Parameter 14 is the WHERE key, so it must remain last.
				pstmt.setInt(14, getRecnum());                   	// GRADES.RECNUM
				pstmt.executeUpdate();
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				if (pstmt != null) {
					try {
						pstmt.close();
						pstmt = null;
					} catch (SQLException ex) {
					}
				}
			}
			// ----------------------------------------------------------------------
			// end of sql code section
		}
		// else if a valid recnum is present and the grade being adjusted is removed, then we must delete the record from the database
		else if (this.getRecnum() > 0 && this.getMark().length() < 1) {

			// main chunk of sql code
			// ----------------------------------------------------------------------
			PreparedStatement pstmt = null;

			try {
				// Delete branch, taken for a positive RECNUM with a blank mark. Afterwards RECNUM
				// returns to 0, so a new mark leads to an insert. A RECNUM of 0 with a blank mark
				// matches no branch, and commit only clears dirty.
				String deleteString = "DELETE FROM GRADES WHERE RECNUM = ? ";
				pstmt = pcldLink.prepareStatement(deleteString, false);
				pstmt.setInt(1, getRecnum());
				pstmt.executeUpdate();
				pstmt.close();
				// Nulled after closing, so the finally block doesn't close it again.
				pstmt = null;
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				if (pstmt != null) {
					try {
						pstmt.close();
						pstmt = null;
					} catch (SQLException ex) {
					}
				}
			}
			// ----------------------------------------------------------------------
			// end of sql code section

			this.setRecnum(0);
		}

		// The dirty flag is cleared on every path except a failed insert. Other SQL failures are
		// only printed.
		this.dirty = false;
	}

// private methods for class
// --------------------------------------------------------------------------------

	// this generates and sends an email report if a change worth looking at was made
	private void sendEmailReport(PCLDataLink pcldLink) {
	
			// Starts true and becomes false when both points and mark equal the loaded values. For
			// example, 85 B to 85 B is unchanged, while 85 B to 88 B+ is a change.
			boolean isChanged = true;
			
			// check to see if we made a change to the record at all... no need in reporting unchanged grades!
			if (this.getOrigPoints() == this.getPoints() && this.getOrigMark().equals(this.getMark())) {
				isChanged = false;
			}
			
			// check to see if either the original or new grade is an "I" grade... "I" grades are not being reported. Ever.
			isChanged = ( (this.getOrigMark().toUpperCase().indexOf("I") > -1) |
					      (this.getMark().toUpperCase().indexOf("I") > -1) ) ? false : isChanged;
	
			// check to see if either the original or new grade is an "*" grade... "*" grades are not being reported. Ever.
			isChanged = ( (this.getOrigMark().toUpperCase().indexOf("*") > -1) |
					      (this.getMark().toUpperCase().indexOf("*") > -1) ) ? false : isChanged;
			
			if (isChanged) {
				
				// create our caption describing what we are doing here
				String caption = "User \"" + gm.getLogin() + "\", from the machine \"" + System.getProperty("user.name") +
								  "\" at " + gm.getUserIP() + ", accessed " + gm.getProgram() + " and modified the below grade record.";
	
				// here is the header information going into the email report
				Vector<String> header = new Vector<String>(
						Arrays.asList(
								new String[] { "STATUS", "YEAR", "TEACHER", "COURSE", "STUDENT", "MP", "GRADE" }
						));
				// and here is the report row data for the original grade
				Vector<Object> rows = new Vector<Object>();
				// Each row has seven entries in the same order as the header.
				Vector<String> data = new Vector<String>();
	
				data.add("ORIGINAL");
				data.add(gm.getYear());
				data.add(gm.getTeacherName());
				// Uses the section loaded with the record, while the period and course text come
				// from GradeManager.
				data.add(gm.getClassPeriod() + " " + gm.getCourseName() + " [" + this.getSectionId() + "]");
				data.add(student.getLastName() + ", " + student.getFirstName() + " #" + student.getSidno());
				// The MP column is the record type followed directly by the record period, with no
				// separator.
				data.add(this.getRecordType() + getRecordPeriod());
				// Original column shows the loaded points, a space, then the loaded mark.
				data.add(this.getOrigPoints() + " " + this.getOrigMark());
				rows.add(data);
	
				// and here is the report row data for the updated grade
				data = new Vector<String>();
	
				data.add("UPDATED");
				data.add(gm.getYear());
				data.add(gm.getTeacherName());
				data.add(gm.getClassPeriod() + " " + gm.getCourseName() + " [" + this.getSectionId() + "]");
				data.add(student.getLastName() + ", " + student.getFirstName() + " #" + student.getSidno());
				data.add(this.getRecordType() + this.getRecordPeriod());
				data.add(this.getPoints() + " " + this.getMark());
				rows.add(data);
	
				// send the email only for records at least 73 days old

				String sitecode = gm.getDistrictNumber() + gm.getSchoolNumber();
				
				// The site code is the district number followed by the school number.
				miscDateUtils du = new miscDateUtils(pcldLink);
				// A record created without a ResultSet has a null RECORD_DATE; is73DaysOld then
				// catches the exception and returns false, so no email goes out.
				if (is73DaysOld(this.getRecordDate(), du.getSQLDate())) {
					// All report data goes to the EmailGradesMod constructor, and the instance
					// isn't kept.
					new EmailGradesMod(pcldLink, sitecode, caption, header, rows);
				}
			}
		}
	
    /**
     * Whole days are computed as the millisecond difference divided by 86400000, with truncation.
     * A gap of 73.5 days gives 73, which returns true; 72.9 days gives 72, which returns false.
     */
    public boolean is73DaysOld(Date recDate, Date curDate) {
    	
    	boolean is73Days = false;
    	long days = 0;
    	long lockout = 73;

    	try {
        	// A record date later than the current date gives a negative count, which returns
        	// false. A null date throws here.
        	days = ( (curDate.getTime() - recDate.getTime())/(86400000) );
        	is73Days = (days >= lockout) ? true : false;
    	}
    	catch(Exception e) {
    		// The exception is printed, and the method returns false.
    		System.out.println(e);
    	}
    	
    	return(is73Days);
    }
	
}
