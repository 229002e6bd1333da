/*
 * Serves as the per-section context for grade work. setSection or setSectionByGrade loads the
 * RESOURCE row, the course through scCourseRecord and the siSwitches of the grade level. The
 * getters, the credit and average calculations and the posting methods all read those fields
 * afterwards. siSwitches objects are cached by school and grade and reused across sections until
 * setEnvironment changes the district or the year. Lookup and write errors collect in one vector,
 * which is reset for each section and reported together with the switches' own errors.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import TalveLio.sis.siSwitches;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentGradeRecord;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Holds one class section (a RESOURCE row) with its course and the switches of its grade level,
 * and posts the section's term and assignment grades. Callers build one with the user, program
 * title and version that go into the audit columns, then point it at a section with setSection.
 */
public class GradeManager {

	private static final String EMPTY_STRING = "";

	/**
	 * The instance's own reads use this connection, while processTermGrades, commitGradeRecord and
	 * processAssignmentGrades write through the connection passed to them.
	 */
	private Connection con;
	/**
	 * Wraps the same connection; only the siSwitches constructor receives it.
	 */
	private PCLDataLink dLink;
	private String district = EMPTY_STRING;
	private String school = EMPTY_STRING;
	private String year = EMPTY_STRING;
	private String user = EMPTY_STRING;
	private String program = EMPTY_STRING;
	private String version = EMPTY_STRING;
	/**
	 * The address of the machine running this code, taken from InetAddress.getLocalHost and
	 * written to grcreateip and grchangeip; it is blank if the host lookup fails.
	 */
	private String userIP = EMPTY_STRING;

	// section (RESOURCE)
	private String section = EMPTY_STRING;
	private String courseName = EMPTY_STRING;
	private String teacherName = EMPTY_STRING;
	private String teacherID = EMPTY_STRING;
	private String classPeriod = EMPTY_STRING;
	private String roomNumber = EMPTY_STRING;
	private String gradeLevel = EMPTY_STRING;
	private String vocSchool = EMPTY_STRING;
	/**
	 * The section's regradetype. With custom grade scales it takes precedence over the course's
	 * grade type in getGradePostType.
	 */
	private String sectionGradeType = EMPTY_STRING;
	private boolean remote = false;
	/**
	 * Holds resemester through resemester4, read by getResourceSemester(1..4); each is "N" until a
	 * section is loaded.
	 */
	private String[] resourceSemester = new String[]{"N", "N", "N", "N"};
	/**
	 * Maps "P1".."P8" and "E1".."E4" to Boolean lock flags. A key that is absent counts as
	 * unlocked in isTermLocked.
	 */
	private HashMap lockedTerms = new HashMap();

	// course (COURSES) and switches of the grade level
	private scCourseRecord course = null;
	private siSwitches switches = null;
	/**
	 * Caches siSwitches under "school|grade". It is cleared only when setEnvironment changes the
	 * district or the year, because the school is already part of the key.
	 */
	private HashMap switchesMap = new HashMap();
	/**
	 * A null value means no override, and displayCredits then reads report card setting 5 of the
	 * switches.
	 */
	private Boolean displayCredits = null;

	/**
	 * Holds the credit pursued as set by the last getCUEarned call, so getCUPursued is meaningful
	 * only right after that call.
	 */
	private String cup = EMPTY_STRING;
	/**
	 * Holds the error texts of the current section as "method: message"; setSection replaces it
	 * with a new vector.
	 */
	private Vector errors = new Vector();

	public GradeManager(Connection con, String district, String school, String year, String user, String program, String version) {
		this.con = con;
		this.dLink = new PCLDataLink(con);
		this.district = StringUtil.scrub(district);
		this.school = StringUtil.scrub(school);
		this.year = StringUtil.scrub(year);
		this.user = StringUtil.scrub(user);
		this.program = StringUtil.scrub(program);
		this.version = StringUtil.scrub(version);
		try {
			this.userIP = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			this.userIP = EMPTY_STRING;
		}
	}

	/**
	 * Only the switches cache depends on district and year, so it is dropped just when one of them
	 * changes. switches is always cleared, so the next sw() call loads the switches of the new
	 * school.
	 */
	public void setEnvironment(String district, String school, String year) {
		if (!this.district.equals(StringUtil.scrub(district)) || !this.year.equals(StringUtil.scrub(year))) {
			switchesMap = new HashMap();
		}
		this.district = StringUtil.scrub(district);
		this.school = StringUtil.scrub(school);
		this.year = StringUtil.scrub(year);
		this.switches = null;
	}

	/**
	 * Loads the section's RESOURCE row of this district, school (or vocational school) and year,
	 * its course and the switches of the course's grade level. A section that is not found
	 * leaves the fields blank and records an error.
	 */
	public void setSection(String value) {
		section = StringUtil.scrub(value);
		// All section fields are reset before the query, so a section that is not found cannot
		// keep values of the previously loaded section.
		courseName = teacherName = teacherID = classPeriod = roomNumber = gradeLevel = vocSchool = sectionGradeType = EMPTY_STRING;
		remote = false;
		resourceSemester = new String[]{"N", "N", "N", "N"};
		lockedTerms = new HashMap();
		course = null;
		// Errors are kept per section, so anything recorded for an earlier section is discarded
		// here.
		errors = new Vector();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// A section can match through reschool or revocschool. ORDER BY reschool = ? DESC puts
			// a row of the school itself before a vocational-school match, and only the first row
			// is read.
			pstmt = con.prepareStatement("SELECT * FROM resource WHERE redistrict = ? AND (reschool = ? OR revocschool = ?) " +
					"AND reyear = ? AND resection = ? ORDER BY reschool = ? DESC");
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, school);
			pstmt.setString(4, year);
			pstmt.setString(5, section);
			pstmt.setString(6, school);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				courseName = col(rs, "recourse");
				teacherName = col(rs, "reteacher");
				teacherID = col(rs, "restaffnum");
				classPeriod = col(rs, "reperiod");
				roomNumber = col(rs, "reroom");
				gradeLevel = col(rs, "regrade");
				vocSchool = col(rs, "revocschool");
				sectionGradeType = col(rs, "regradetype");
				// reisremote, like the lock columns, counts as true when its text starts with "t".
				remote = col(rs, "reisremote").startsWith("t");
				resourceSemester = new String[]{col(rs, "resemester"), col(rs, "resemester2"), col(rs, "resemester3"), col(rs, "resemester4")};
				readLocks(rs);
			} else {
				setErrorMessage("GradeManager.setSection()", "Section '" + section + "' was not found.");
			}
		} catch (SQLException e) {
			setErrorMessage("GradeManager.setSection()", e.getMessage());
		} finally {
			close(rs, pstmt);
		}
		// loadCourse runs even after a failed lookup, but it returns at once because courseName is
		// then blank.
		loadCourse();
		if (!gradeLevel.isEmpty()) {
			// Called for its side effect of setting switches; the schedule type it returns is
			// discarded.
			getScheduleType(gradeLevel);
		}
	}

	/**
	 * Uses the section of a grade row; when the section is not in RESOURCE, the class fields come
	 * from the grade row itself.
	 */
	public void setSectionByGrade(gradeRecord grade) {
		setSection(grade.getSectionId());
		// A blank course name after setSection means the RESOURCE row was missing. The "not found"
		// error is then dropped, and the class fields are taken from the grade row.
		if (courseName.isEmpty()) {
			errors = new Vector();
			courseName = StringUtil.scrub(grade.getCourseName());
			teacherName = StringUtil.scrub(grade.getTeacherName());
			teacherID = StringUtil.scrub(grade.getTeacherId());
			classPeriod = StringUtil.scrub(grade.getClassPeriod());
			gradeLevel = StringUtil.scrub(grade.getGrade());
			loadCourse();
			if (gradeLevel.isEmpty()) {
				setErrorMessage("GradeManager.setSectionByGrade()", "Section '" + section + "' has no grade level.");
			} else {
				getScheduleType(gradeLevel);
			}
		}
	}

	private void loadCourse() {
		if (courseName.isEmpty()) {
			return;
		}
		// Without a section grade level, the course is looked up with grade "09". The course's own
		// grade, if above 0, then becomes the level, formatted to two digits, so 7 becomes "07".
		course = new scCourseRecord(con, district, school, gradeLevel.isEmpty() ? "09" : gradeLevel, courseName);
		if (gradeLevel.isEmpty() && course.getGrade() > 0) {
			gradeLevel = new DecimalFormat("00").format(course.getGrade());
		}
	}

	/**
	 * Loads (or takes from the ones already loaded) the switches of the grade level and returns
	 * its schedule type.
	 */
	public String getScheduleType(String grade) {
		grade = StringUtil.scrub(grade);
		// The key holds school and grade but not district or year; setEnvironment covers those by
		// clearing the map.
		String key = school + "|" + grade;
		siSwitches sw = (siSwitches) switchesMap.get(key);
		if (sw == null) {
			sw = new siSwitches(dLink, district, school, year, grade);
			// The siSwitches constructor does the loading, so it runs only once per key.
			switchesMap.put(key, sw);
		}
		switches = sw;
		return switches.getScheduleType();
	}

	/**
	 * getScheduleType looks entries up as school + "|" + grade, so it finds an entry stored here
	 * only if the key has that form.
	 */
	public void setSwitches(String key, siSwitches value) {
		switchesMap.put(key, value);
		switches = value;
	}

	/**
	 * Every switches getter goes through this. If nothing has set switches yet, they are loaded
	 * for the section's grade level, or for grade "09" when there is none.
	 */
	private siSwitches sw() {
		if (switches == null) {
			getScheduleType(gradeLevel.isEmpty() ? "09" : gradeLevel);
		}
		return switches;
	}

	// ---------------------------------------------------------------- environment

	public String getDistrictNumber() { return district; }
	public String getSchoolNumber() { return school; }
	public String getSchool() { return school; }
	public String getYear() { return year; }
	public String getUser() { return user; }
	public String getLogin() { return user; }
	public String getProgram() { return program; }
	public String getVersion() { return version; }
	public String getUserIP() { return userIP; }
	/**
	 * School name and country come from the switches, which are loaded on first use.
	 */
	public String getSchoolName() { return sw().getSchoolName(); }
	public String getCountry() { return sw().getCountry(); }

	// ---------------------------------------------------------------- section

	public String getSection() { return section; }
	public String getCourseName() { return courseName; }
	public String getCourseLocal() { return courseName; }
	public String getTeacherName() { return teacherName; }
	public String getTeacherID() { return teacherID; }
	public String getClassPeriod() { return classPeriod; }
	public String getClassPeriodDescription() { return "Period " + classPeriod; }
	public String getRoomNumber() { return roomNumber; }
	public String getGradeLevel() { return gradeLevel; }
	public String getVocSchoolNumber() { return vocSchool; }
	public boolean isRemoteCall() { return remote; }

	/** value 1 to 4: the resemester flag of that quarter of the year. */
	public String getResourceSemester(int value) {
		// Values outside 1 to 4 throw ArrayIndexOutOfBoundsException.
		return StringUtil.scrub(resourceSemester[value - 1]);
	}

	// ---------------------------------------------------------------- course

	public String getCourseCode() { return course == null ? EMPTY_STRING : StringUtil.scrub(course.getCourseCode()); }
	public String getComments() { return course == null ? EMPTY_STRING : StringUtil.scrub(course.getComments()); }
	public String getCurriculumFile() { return course == null ? EMPTY_STRING : StringUtil.scrub(course.getCurriculumFile()); }
	public boolean isEOC() { return course != null && course.isEOC(); }
	public boolean isWeightedCourse() { return course != null && course.isHonorCourse(); }
	/**
	 * Courses of grade 9 and above count as high school; without a course the result is false.
	 */
	public boolean isHighSchoolCourse() { return course != null && course.getGrade() > 8; }
	/** cosemesters 1: a half-year course. */
	public boolean isOneSemester() { return course != null && StringUtil.scrub(course.getSemesters()).equals("1"); }
	/** cosemesters 4: a course taught in both terms. */
	public boolean isBothTerms() { return course != null && StringUtil.scrub(course.getSemesters()).equals("4"); }

	private float getCredit() {
		try {
			// A missing course, or a credit that does not parse, gives 0, which getCUEarned
			// reports as "NC".
			return course == null ? 0f : Float.parseFloat(StringUtil.scrub(course.getCredit()));
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	// ---------------------------------------------------------------- switches

	public gradeScaleUtility getGradeScaleUtility() { return sw().getGradeScaleUtility(); }
	public String getScheduleType() { return sw().getScheduleType(); }
	/**
	 * getMarkingPeriodAverage divides this code by two to get the periods per semester, and
	 * termCode picks its term list by it.
	 */
	public boolean isTwo() { return getScheduleType().equals("2"); }
	public boolean isFour() { return getScheduleType().equals("4"); }
	public boolean isSix() { return getScheduleType().equals("6"); }
	public boolean isEight() { return getScheduleType().equals("8"); }
	public boolean isNine() { return getScheduleType().equals("9"); }
	public String getGradeDecimalFormat() { return sw().getGradeDecimalFormat(); }
	public String getDistrictPolicy(int value) { return sw().getDistrictPolicy(value); }
	public double[] getWeights() { return sw().getWeights(); }
	public float getHighNumeric(int value) { return sw().getHighNumeric(value); }
	public float getLowNumeric(int value) { return sw().getLowNumeric(value); }
	public float getHighAlpha(int value) { return sw().getHighAlpha(value); }
	public float getLowAlpha(int value) { return sw().getLowAlpha(value); }
	public float getHighNumericSNU(int value) { return sw().getHighNumericSNU(value); }
	public float getLowNumericSNU(int value) { return sw().getLowNumericSNU(value); }
	public float getHighAlphaSNU(int value) { return sw().getHighAlphaSNU(value); }
	public float getLowAlphaSNU(int value) { return sw().getLowAlphaSNU(value); }

	/**
	 * With custom scales the section's (or else the course's) grade scale uuid; otherwise the
	 * switches post type (A, N or W).
	 */
	public String getGradePostType() {
		if (getGradeScaleUtility().useCustomScale()) {
			if (!sectionGradeType.isEmpty()) {
				return sectionGradeType;
			}
			// Without a course and without a section grade type, the result is blank.
			return course == null ? EMPTY_STRING : StringUtil.scrub(course.getGradeType());
		}
		return sw().getGradePosting(0);
	}

	/**
	 * Index 0 of getGradePosting is the post type and index 1 the calculation type. The other
	 * indexes used below are flags compared with "Y", or with "N" for exams.
	 */
	public boolean isPostAlpha() { return sw().getGradePosting(0).equalsIgnoreCase("A"); }
	public boolean isPostNumeric() { return sw().getGradePosting(0).equalsIgnoreCase("N"); }
	public boolean isPostWeighted() { return sw().getGradePosting(0).equalsIgnoreCase("W"); }
	public boolean isCalcAlpha() { return sw().getGradePosting(1).equalsIgnoreCase("A"); }
	public boolean displayExams() { return !sw().getGradePosting(2).equalsIgnoreCase("N"); }
	public boolean allowNegative() { return sw().getGradePosting(16).equalsIgnoreCase("Y"); }
	public boolean generateSemester() { return sw().getGradePosting(19).equalsIgnoreCase("Y"); }
	public String getSBLCDisplayFormat() { return sw().getReportCardSetting(1); }
	public String getGradeDisplayFormat() { return sw().getReportCardSetting(2); }
	public boolean displaySemesters() { return sw().getReportCardSetting(11).equalsIgnoreCase("Y"); }
	public boolean displayFinals() { return sw().getReportCardSetting(12).equalsIgnoreCase("Y"); }
	public boolean showHSCreditOnly() { return sw().getReportCardSetting(13).equalsIgnoreCase("Y"); }

	public boolean displayCredits() {
		return displayCredits != null ? displayCredits.booleanValue() : sw().getReportCardSetting(5).equalsIgnoreCase("Y");
	}

	public void setDisplayCredits(boolean value) {
		displayCredits = Boolean.valueOf(value);
	}

	public String getDisplayGrade(double value) {
		// The pattern from the switches decides the decimals and the rounding; a new DecimalFormat
		// is built on each call.
		return new DecimalFormat(getGradeDecimalFormat()).format(value);
	}

	public String getDisplayGradeThai(double value) {
		// Always one decimal, whatever the switches say, so 3.46 gives "3.5".
		return new DecimalFormat("0.0").format(value);
	}

	// ---------------------------------------------------------------- errors

	public boolean hasError() {
		// Also true when the cached switches report an error, even if this section recorded none.
		return errors.size() > 0 || (switches != null && switches.hasError());
	}

	public String getErrorMessage() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < errors.size(); i++) {
			sb.append(errors.elementAt(i)).append("\n");
		}
		if (switches != null && switches.hasError()) {
			sb.append(switches.getErrorMessage());
		}
		return sb.toString();
	}

	private void setErrorMessage(String title, String message) {
		errors.addElement(title + ": " + message);
	}

	// ---------------------------------------------------------------- marking periods

	/** P1..P8 whose switches dates hold the date, or "" outside every period. */
	public String getMarkingPeriodByDate(Date date) {
		// Switches dates are parsed as MM-dd-yyyy. A period whose dates are blank or do not parse
		// throws, and the catch below skips it.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		for (int i = 0; i < 8; i++) {
			try {
				Date from = sdf.parse(sw().getMPFromDate(i));
				Date thru = sdf.parse(sw().getMPThruDate(i));
				// 86399999 ms is one day less a millisecond, so the whole thru day counts. The
				// first period in order that holds the date wins.
				if (!date.before(from) && !date.after(new Date(thru.getTime() + 86399999L))) {
					return termCode(i);
				}
			} catch (Exception e) {
				// blank dates
			}
		}
		return EMPTY_STRING;
	}

	/** The term of the i-th grading period in the school's schedule type, as grMarkingPeriod names them (P111, P212 ...). */
	private String termCode(int i) {
		String type = sw().getScheduleType();
		// Any schedule type other than "4", "8" and "9" uses the six-term list.
		String[] terms = type.equals("4") ? new String[] {"P111", "P222", "P333", "P444"}
				: type.equals("8") ? new String[] {"P111", "P212", "P323", "P424", "P535", "P636", "P747", "P848"}
				: type.equals("9") ? new String[] {"P111", "P212", "P424", "P525"}
				: new String[] {"P111", "P212", "P313", "P424", "P525", "P626"};
		// An index past the list gives a bare code, so with type "4", index 5 becomes "P6".
		return i < terms.length ? terms[i] : "P" + (i + 1);
	}

	public String getMarkingPeriodFromDate(String term) {
		int index = periodIndex(term);
		return index < 0 ? EMPTY_STRING : sw().getMPFromDate(index);
	}

	public String getMarkingPeriodThruDate(String term) {
		int index = periodIndex(term);
		return index < 0 ? EMPTY_STRING : sw().getMPThruDate(index);
	}

	private int periodIndex(String term) {
		try {
			// The second character is the period digit, so "P3" and "S3" give index 2 and "E2"
			// gives 1. A one-character term such as "F" fails substring and gives -1, as does a
			// digit outside 1 to 8.
			int index = Integer.parseInt(StringUtil.scrub(term).substring(1, 2)) - 1;
			return (index >= 0 && index < 8) ? index : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	// ---------------------------------------------------------------- locks

	private void readLocks(ResultSet rs) {
		for (int i = 1; i <= 8; i++) {
			// Lock columns are read by name, so a missing column reads as "" through col and
			// counts as unlocked.
			lockedTerms.put("P" + i, Boolean.valueOf(col(rs, "relockmp" + i).startsWith("t")));
		}
		for (int i = 1; i <= 4; i++) {
			lockedTerms.put("E" + i, Boolean.valueOf(col(rs, "relocke" + i).startsWith("t")));
		}
	}

	/** Reloads the section's lock flags (relockmp1-8, relocke1-4). */
	public void getLockedTerms() {
		// The map is emptied first, so if the row is gone or the query fails, every term reads as
		// unlocked.
		lockedTerms = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement("SELECT * FROM resource WHERE redistrict = ? AND (reschool = ? OR revocschool = ?) AND reyear = ? AND resection = ?");
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, school);
			pstmt.setString(4, year);
			pstmt.setString(5, section);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				readLocks(rs);
			}
		} catch (SQLException e) {
			setErrorMessage("GradeManager.getLockedTerms()", e.getMessage());
		} finally {
			close(rs, pstmt);
		}
	}

	public boolean isTermLocked(String term) {
		// Only the first two characters form the key, so "P111" looks up "P1"; shorter terms are
		// used whole.
		Boolean locked = (Boolean) lockedTerms.get(StringUtil.scrub(term).length() > 2 ? StringUtil.scrub(term).substring(0, 2) : StringUtil.scrub(term));
		return locked != null && locked.booleanValue();
	}

	/**
	 * True when the grade type is "D" or a grade scale type marked gtnogrades (no grades are
	 * posted for it).
	 */
	public boolean noGradePostingAllowed(secAdd sa, PCLDataLink dlink, String gradeType) {
		gradeType = StringUtil.scrub(gradeType);
		if (gradeType.equals("D")) {
			return true;
		}
		// A blank type skips the query and allows posting.
		if (gradeType.isEmpty()) {
			return false;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// gtuuid is compared as text, so a grade type that is not a uuid finds no row instead
			// of raising a cast error.
			pstmt = dlink.getConnection().prepareStatement("SELECT gtuuid FROM gradescaletype WHERE gtuuid::text = ? AND gtnogrades = true");
			pstmt.setString(1, gradeType);
			rs = pstmt.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), "GradeManager", e.getMessage(), e.getStackTrace());
			// A query failure is logged and reported as posting allowed.
			return false;
		} finally {
			close(rs, pstmt);
		}
	}

	// ---------------------------------------------------------------- credits

	/**
	 * The credit the student earned in this section: the course credit when the final (or, with
	 * no final, every semester grade posted) passes; half of it when only one semester passes and
	 * the switches allow partial credit; "" without grades. getCUPursued then gives the credit
	 * tried.
	 */
	public String getCUEarned(String sidno) {
		// cup is cleared first, so a call that finds no grades or fails leaves getCUPursued blank.
		cup = EMPTY_STRING;
		float credit = getCredit();
		// A positive credit is kept as its float text, so 1 becomes "1.0"; zero or an unparseable
		// credit gives "NC".
		String full = credit <= 0 ? "NC" : "" + credit;
		int semesters = 0, passedSemesters = 0;
		Boolean finalPassed = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement("SELECT grrectype, grmark FROM grades WHERE grdistrict = ? AND grschyear = ? AND grsidno = ? AND grsection = ?");
			pstmt.setString(1, district);
			pstmt.setString(2, year);
			pstmt.setString(3, sidno);
			pstmt.setString(4, section);
			rs = pstmt.executeQuery();
			boolean any = false;
			while (rs.next()) {
				any = true;
				String type = col(rs, "grrectype");
				boolean pass = isPassing(col(rs, "grmark"));
				if (type.equals("F")) {
					// The flag starts null and is ANDed with every "F" row, so a single failing
					// final row makes it false.
					finalPassed = Boolean.valueOf(pass && (finalPassed == null || finalPassed.booleanValue()));
				} else if (type.equals("S")) {
					semesters++;
					if (pass) passedSemesters++;
				}
			}
			// Rows of other types such as "P" still count as grades, so the result is not blank
			// even when none of the rows is a semester or a final.
			if (!any) {
				return EMPTY_STRING;
			}
		} catch (SQLException e) {
			setErrorMessage("GradeManager.getCUEarned()", e.getMessage());
			return EMPTY_STRING;
		} finally {
			close(rs, pstmt);
		}
		// From here on, the credit pursued is the full course credit (or "NC") whatever is earned.
		cup = full;
		if (full.equals("NC")) {
			return full;
		}
		// A final, when present, decides alone, and semester grades are then ignored.
		if (finalPassed != null) {
			return finalPassed.booleanValue() ? full : "0";
		}
		if (semesters > 0 && passedSemesters == semesters) {
			return full;
		}
		// Report card setting 3 allows partial credit. With credit 1.0, semester marks "B" and "F"
		// and no final, 1 of 2 semesters passes, so the result is "0.5" when the setting is "Y"
		// and "0" otherwise.
		if (passedSemesters > 0 && sw().getReportCardSetting(3).equalsIgnoreCase("Y")) {
			return "" + (credit / 2f);
		}
		return "0";
	}

	public String getCUPursued() {
		return cup;
	}

	private boolean isPassing(String mark) {
		mark = StringUtil.scrub(mark).toUpperCase();
		// Everything else passes, numbers included, so "55" counts as passing.
		return !mark.isEmpty() && !mark.startsWith("F") && !mark.startsWith("U") && !mark.startsWith("I") && !mark.startsWith("W");
	}

	// ---------------------------------------------------------------- term grades

	/**
	 * The average of the student's marking period grades (GRTOTGP) in this section that make up
	 * the semester or final term; any other term keeps the value given.
	 */
	public String getMarkingPeriodAverage(String sidno, String term, String s1, String s2, String s3, String value, String createId, Vector v, boolean predicted) {
		term = StringUtil.scrub(term);
		int perTerm;
		try {
			// Half the schedule type is the number of marking periods per semester, so type "6"
			// gives 3; a non-numeric type is treated as 3.
			perTerm = Integer.parseInt(getScheduleType()) / 2;
		} catch (NumberFormatException e) {
			perTerm = 3;
		}
		int from, thru;
		if (term.startsWith("S")) {
			int semester = periodIndex(term);
			// A semester term whose second character is not a digit from 1 to 8 also keeps the
			// given value.
			if (semester < 0) return value;
			// With type "6", "S2" gives semester index 1, so periods 4 to 6 are averaged; an "F"
			// term averages periods 1 to 6.
			from = semester * perTerm + 1;
			thru = from + perTerm - 1;
		} else if (term.startsWith("F")) {
			from = 1;
			thru = perTerm * 2;
		} else {
			return value;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement("SELECT avg(grtotgp) AS average, count(*) AS n FROM grades WHERE grdistrict = ? AND grschyear = ? AND grsidno = ? " +
					"AND grsection = ? AND grrectype = 'P' AND grrecperiod ~ '^[0-9]+$' AND grrecperiod::int BETWEEN ? AND ?");
			pstmt.setString(1, district);
			pstmt.setString(2, year);
			pstmt.setString(3, sidno);
			pstmt.setString(4, section);
			pstmt.setInt(5, from);
			pstmt.setInt(6, thru);
			rs = pstmt.executeQuery();
			// The count guards the case of no matching periods, where avg is NULL. In that case,
			// and on any SQL error, the value given is returned.
			if (rs.next() && rs.getInt("n") > 0) {
				return getDisplayGrade(rs.getDouble("average"));
			}
		} catch (SQLException e) {
			setErrorMessage("GradeManager.getMarkingPeriodAverage()", e.getMessage());
		} finally {
			close(rs, pstmt);
		}
		return value;
	}

	/**
	 * Posts the gradeRecords of param "gradeMap". With "deleteOnly" true the section's rows are
	 * only removed; with "predicted" the semester and final values are worked out from the
	 * marking periods and nothing is written. Returns one message row.
	 */
	public PamsData processTermGrades(Connection con, HashMap param, secAdd sa) {
		PamsData msg = new PamsData();
		Map gradeMap = (Map) param.get("gradeMap");
		// String.valueOf accepts both Boolean TRUE and the string "true".
		boolean deleteOnly = "true".equals(String.valueOf(param.get("deleteOnly")));
		// Predicted mode is also switched on by reportmode "Report Card Mode".
		boolean predicted = Boolean.TRUE.equals(param.get("predicted")) || "Report Card Mode".equals(param.get("reportmode"));
		int count = 0;
		if (gradeMap != null) {
			Iterator it = gradeMap.values().iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (!(o instanceof gradeRecord)) continue;
				gradeRecord grade = (gradeRecord) o;
				if (predicted) {
					// The term is record type plus period, so "S" and "1" give "S1". Predicted
					// rows are only updated in memory and are not counted.
					grade.setAdjustedValue(getMarkingPeriodAverage(grade.getSidno(), grade.getRecordType() + grade.getRecordPeriod(),
							"", "", "", grade.getAdjustedValue(), grade.getCreateId(), new Vector(), true));
					continue;
				}
				if (deleteOnly) {
					// A blank value makes commitGradeRecord delete the row without inserting one.
					grade.setAdjustedValue(EMPTY_STRING);
				}
				commitGradeRecord(con, param, sa, grade);
				count++;
			}
		}
		try {
			Vector row = new Vector();
			row.addElement("message");
			// The message shows every error of the section, including errors recorded before this
			// call, such as by setSection.
			row.addElement(hasError() ? getErrorMessage() : count + " grade(s) posted.");
			msg.addRow(row);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "GradeManager", e.getMessage(), e.getStackTrace());
		}
		return msg;
	}

	/**
	 * Writes one term grade to GRADES: a blank value deletes the row, a numeric value sets
	 * GRTOTGP and the letter of the switches scale, any other value is the mark itself.
	 */
	public void commitGradeRecord(Connection con, HashMap param, secAdd sa, gradeRecord grade) {
		String value = StringUtil.scrub(grade.getAdjustedValue());
		String sidno = StringUtil.scrub(grade.getSidno());
		String type = StringUtil.scrub(grade.getRecordType());
		String period = StringUtil.scrub(grade.getRecordPeriod());
		String gpny = StringUtil.scrub(grade.getGPNY());
		PreparedStatement pstmt = null;
		try {
			// Deleting first makes the insert below replace any existing row with the same key;
			// coalesce lets a blank GPNY match a NULL grgpny.
			pstmt = con.prepareStatement("DELETE FROM grades WHERE grdistrict = ? AND grschool = ? AND grschyear = ? AND grsidno = ? " +
					"AND grsection = ? AND grrectype = ? AND grrecperiod = ? AND coalesce(grgpny,'') = ?");
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, sidno);
			pstmt.setString(5, section);
			pstmt.setString(6, type);
			pstmt.setString(7, period);
			pstmt.setString(8, gpny);
			pstmt.executeUpdate();
			// Closed here because pstmt is reused for the insert; the finally block closes
			// whichever statement is current.
			pstmt.close();
			if (value.isEmpty()) {
				return;
			}
			Double points = null;
			try {
				// A non-numeric value is stored as the mark with grtotgp 0.
				points = Double.valueOf(value);
			} catch (NumberFormatException e) {
				points = null;
			}
			String mark = points == null ? value : grGradesDistributionLogic.getNumericGrade(this, points.doubleValue());
			// The audit user is the secAdd user when one is given and otherwise the constructor's
			// user, cut to 25 characters.
			String who = StringUtil.truncate(sa != null ? sa.getUserName() : user, 25);
			pstmt = con.prepareStatement("INSERT INTO grades (grdistrict, grschool, grschyear, grsidno, grsection, grrectype, grrecperiod, grgpny, " +
					"grtotgp, grmark, grcorlocal, grteacher, grempid, grperiod, grroom, grgrade, grrecdate, grwho, grchangedate, grchangewho, " +
					"grchar0, grchar1, grcreateip, grchangeip, grisimport) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,current_date,?,current_date,?,?,?,?,?,false)");
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, sidno);
			pstmt.setString(5, section);
			pstmt.setString(6, type);
			pstmt.setString(7, period);
			pstmt.setString(8, gpny);
			pstmt.setDouble(9, points == null ? 0 : points.doubleValue());
			pstmt.setString(10, mark);
			pstmt.setString(11, courseName);
			pstmt.setString(12, teacherName);
			pstmt.setString(13, teacherID);
			pstmt.setString(14, classPeriod);
			pstmt.setString(15, roomNumber);
			pstmt.setString(16, StringUtil.scrub(grade.getGrade()));
			pstmt.setString(17, who);
			pstmt.setString(18, who);
			// grchar0 and grchar1 both receive the version cut to 10 characters, and grcreateip
			// and grchangeip both get userIP.
			pstmt.setString(19, StringUtil.truncate(version, 10));
			pstmt.setString(20, StringUtil.truncate(version, 10));
			pstmt.setString(21, userIP);
			pstmt.setString(22, userIP);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// Errors are recorded on the manager and logged, not thrown, so processTermGrades
			// carries on with the next grade.
			setErrorMessage("GradeManager.commitGradeRecord()", e.getMessage());
			miscLogFile.logStackTrace(user, "GradeManager", e.getMessage(), e.getStackTrace());
		} finally {
			close(null, pstmt);
		}
	}

	// ---------------------------------------------------------------- assignment grades

	/**
	 * The assignment grades of the section (param "section") in the term (param "term"), one
	 * assignmentGradeRecord a row; with "activeOnly" dropped grades are left out.
	 */
	public static PamsData getAssignmentGradesPD(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		// District, school and year fall back to the secAdd values when the map lacks them.
		String district = param.get("district") != null ? StringUtil.scrub((String) param.get("district")) : sa.getDistrict();
		String school = param.get("school") != null ? StringUtil.scrub((String) param.get("school")) : sa.getSchool();
		String year = param.get("year") != null ? StringUtil.scrub((String) param.get("year")) : sa.getCurrentYear();
		String section = StringUtil.scrub((String) param.get("section"));
		String term = StringUtil.scrub((String) param.get("term"));
		boolean activeOnly = Boolean.TRUE.equals(param.get("activeOnly"));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement("SELECT * FROM assign_grade WHERE agdistrict = ? AND agschool = ? AND agyear = ? AND section = ? " +
					"AND (? = '' OR marking_period = ?)" + (activeOnly ? " AND coalesce(dropped,'') != 'D'" : "") + " ORDER BY sidno, agassignname");
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, section);
			pstmt.setString(5, term);
			pstmt.setString(6, term);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				assignmentGradeRecord record = new assignmentGradeRecord();
				record.setAgdistrict(col(rs, "agdistrict"));
				record.setAgschool(col(rs, "agschool"));
				record.setAgyear(col(rs, "agyear"));
				record.setSection(col(rs, "section"));
				record.setMarking_period(col(rs, "marking_period"));
				record.setSidno(col(rs, "sidno"));
				record.setAgassignname(col(rs, "agassignname"));
				record.setAgassignuuid(col(rs, "agassignuuid"));
				record.setAssign_recnum(col(rs, "assign_recnum"));
				record.setBase_value(col(rs, "base_value"));
				record.setAdjusted_value(col(rs, "adjusted_value"));
				record.setDropped(col(rs, "dropped"));
				record.setAgwho(col(rs, "agwho"));
				record.setAgrecdate(col(rs, "agrecdate"));
				record.setAgchangewho(col(rs, "agchangewho"));
				record.setAgchangedate(col(rs, "agchangedate"));
				// Records are marked clean, so processAssignmentGrades writes only those changed
				// afterwards.
				record.isDirty(false);
				Vector row = new Vector();
				row.addElement(record);
				pd.addRow(row);
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "GradeManager", e.getMessage(), e.getStackTrace());
		} finally {
			close(rs, pstmt);
		}
		return pd;
	}

	/** Writes the dropped flag of param "assignmentGradeRecord". */
	public static void updateDroppedAssignmentGrade(Connection con, HashMap param, secAdd sa, boolean commit) {
		assignmentGradeRecord record = (assignmentGradeRecord) param.get("assignmentGradeRecord");
		if (record == null) {
			return;
		}
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement("UPDATE assign_grade SET dropped = ?, agchangewho = ?, agchangedate = current_date " +
					"WHERE agassignuuid::text = ? AND sidno = ?");
			pstmt.setString(1, StringUtil.scrub(record.getDropped()));
			pstmt.setString(2, StringUtil.truncate(sa.getUserName(), 25));
			pstmt.setString(3, StringUtil.scrub(record.getAgassignuuid()));
			pstmt.setString(4, StringUtil.scrub(record.getSidno()));
			pstmt.executeUpdate();
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), "GradeManager", e.getMessage(), e.getStackTrace());
		} finally {
			close(null, pstmt);
		}
	}

	/**
	 * Saves the changed assignment grades of param "assignGradeMap" to ASSIGN_GRADE (an update of
	 * the student's row for the assignment, or an insert). Returns one message row.
	 */
	public PamsData processAssignmentGrades(Connection con, HashMap param, secAdd sa) {
		PamsData msg = new PamsData();
		Map map = (Map) param.get("assignGradeMap");
		int count = 0;
		if (map != null) {
			Iterator it = map.values().iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (!(o instanceof assignmentGradeRecord)) continue;
				assignmentGradeRecord record = (assignmentGradeRecord) o;
				// Records that are still clean, as getAssignmentGradesPD leaves them, are skipped.
				if (!record.isDirty()) continue;
				PreparedStatement pstmt = null;
				try {
					pstmt = con.prepareStatement("UPDATE assign_grade SET base_value = ?, adjusted_value = ?, dropped = ?, agchangewho = ?, agchangedate = current_date " +
							"WHERE agassignuuid::text = ? AND sidno = ?");
					pstmt.setString(1, StringUtil.scrub(record.getBase_value()));
					pstmt.setString(2, StringUtil.scrub(record.getAdjusted_value()));
					pstmt.setString(3, StringUtil.scrub(record.getDropped()));
					pstmt.setString(4, StringUtil.truncate(sa.getUserName(), 25));
					pstmt.setString(5, StringUtil.scrub(record.getAgassignuuid()));
					pstmt.setString(6, StringUtil.scrub(record.getSidno()));
					// Zero updated rows means the student has no row for that assignment yet. One
					// is then inserted with this manager's district, school, year and section
					// rather than the record's.
					if (pstmt.executeUpdate() == 0) {
						pstmt.close();
						pstmt = con.prepareStatement("INSERT INTO assign_grade (agdistrict, agschool, agyear, section, marking_period, sidno, agassignname, " +
								"agassignuuid, assign_recnum, base_value, adjusted_value, dropped, agwho, agrecdate, agchangewho, agchangedate) " +
								"VALUES (?,?,?,?,?,?,?,?::uuid,?,?,?,?,?,current_date,?,current_date)");
						pstmt.setString(1, district);
						pstmt.setString(2, school);
						pstmt.setString(3, year);
						pstmt.setString(4, section);
						pstmt.setString(5, StringUtil.scrub(record.getMarking_period()));
						pstmt.setString(6, StringUtil.scrub(record.getSidno()));
						pstmt.setString(7, StringUtil.scrub(record.getAgassignname()));
						pstmt.setString(8, StringUtil.scrub(record.getAgassignuuid()));
						// A non-numeric recnum is stored as 0.
						pstmt.setInt(9, toInt(record.getAssign_recnum()));
						pstmt.setString(10, StringUtil.scrub(record.getBase_value()));
						pstmt.setString(11, StringUtil.scrub(record.getAdjusted_value()));
						pstmt.setString(12, StringUtil.scrub(record.getDropped()));
						pstmt.setString(13, StringUtil.truncate(sa.getUserName(), 25));
						pstmt.setString(14, StringUtil.truncate(sa.getUserName(), 25));
						pstmt.executeUpdate();
					}
					// Only a successful write clears the dirty flag and counts, so a failed record
					// stays dirty.
					record.isDirty(false);
					count++;
				} catch (SQLException e) {
					setErrorMessage("GradeManager.processAssignmentGrades()", e.getMessage());
					miscLogFile.logStackTrace(sa.getUserName(), "GradeManager", e.getMessage(), e.getStackTrace());
				} finally {
					close(null, pstmt);
				}
			}
		}
		try {
			Vector row = new Vector();
			row.addElement("message");
			row.addElement(hasError() ? getErrorMessage() : count + " assignment grade(s) saved.");
			msg.addRow(row);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "GradeManager", e.getMessage(), e.getStackTrace());
		}
		return msg;
	}

	/**
	 * "earned,possible": the student's numeric assignment grades of the term in this section and
	 * the assignments' maximum points, dropped grades left out.
	 */
	public String getPoints(String sidno, String term) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement("SELECT coalesce(sum(adjusted_value::numeric),0) AS earned, coalesce(sum(max_value::numeric),0) AS possible " +
					"FROM assign_grade, assign WHERE agassignuuid = assignuuid AND agdistrict = ? AND agschool = ? AND agyear = ? " +
					"AND assign_grade.section = ? AND assign_grade.marking_period = ? AND assign_grade.sidno = ? " +
					"AND coalesce(dropped,'') != 'D' AND adjusted_value ~ '^-?[0-9]+(\\.[0-9]+)?$' AND max_value::text ~ '^[0-9]+(\\.[0-9]+)?$'");
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, section);
			pstmt.setString(5, StringUtil.scrub(term));
			pstmt.setString(6, StringUtil.scrub(sidno));
			rs = pstmt.executeQuery();
			if (rs.next()) {
				return rs.getDouble("earned") + "," + rs.getDouble("possible");
			}
		} catch (SQLException e) {
			setErrorMessage("GradeManager.getPoints()", e.getMessage());
		} finally {
			close(rs, pstmt);
		}
		// Reached only after an SQL error, which is recorded, so callers get null rather than a
		// pair.
		return null;
	}

	// ---------------------------------------------------------------- helpers

	private static String col(ResultSet rs, String name) {
		try {
			// A missing column or any other SQLException reads as an empty string.
			return StringUtil.scrub(rs.getString(name));
		} catch (SQLException e) {
			return EMPTY_STRING;
		}
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(StringUtil.scrub(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void close(ResultSet rs, PreparedStatement pstmt) {
		// Close errors are ignored. Each close is tried on its own, so a failing ResultSet close
		// still lets the statement close.
		try { if (rs != null) rs.close(); } catch (SQLException e) { }
		try { if (pstmt != null) pstmt.close(); } catch (SQLException e) { }
	}
}
