/*
 * Builds the row data and report parameters for a JasperReports student progress report, one
 * student at a time. The caller constructs it with a connection, a setup map of report options and
 * a security object, calls addData for each school and student ID, then getHeaderVector,
 * getDataVector and getParameters. addData loads the student and runs an assignment query for the
 * chosen term or date range. It then turns each result row into a 50-column vector that repeats
 * the student header, grade scales, attendance totals, per-category running totals and conduct
 * comments. Principal names, school names, grading scales and switch objects are cached per school
 * or school and grade across students, and getDataVector releases those caches.
 */
package TalveLio.grades;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.atnd.atByPDLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.siSwitches;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.fill.JRFileVirtualizer;

public class grJasperProgressReport {
	private secAdd mySA;
	private PCLDataLink dLink;
	/**
	 * Report options read through the typed getters below; init replaces it with the caller's map,
	 * so values written here (ADF and ADT) are visible to the caller.
	 */
	private Map setupMap = new HashMap();
	/**
	 * Principal name per school number, filled by getPrincipal; a school missing here triggers a
	 * sponsor query.
	 */
	private Map principals = new HashMap();
	private Map schoolNames = new HashMap();
	/**
	 * Twelve-string scale arrays keyed by school number followed by grade, so each school and
	 * grade pair is built once.
	 */
	private Map gradingScales = new HashMap();
	/**
	 * siSwitches objects keyed like gradingScales, shared by the scale, attendance and
	 * section-average code.
	 */
	private Map switchesMap = new HashMap();
	/**
	 * Output rows, each a 50-element Vector whose positions match the names returned by
	 * getHeaderVector.
	 */
	private Vector rows = new Vector();
	private Vector defaultrows = new Vector();
	private PamsData commPD;
	/**
	 * Positional parameters collected by bindValue while the assignment SQL is built; entry n is
	 * bound to placeholder n+1.
	 */
	private List<String> assignmentParams = new Vector<String>();
	private final String _TRUE = "true";
	private final String _FALSE = "false";
	/**
	 * Suffixes added to a category name to form catDataMap keys, such as "Quiz" + "Earn" for
	 * earned points.
	 */
	private final String _EARN = "Earn";
	private final String _POSS = "Poss";
	private final String _WGT = "Wgt";
	private final String _CODE = "Code";
	private final String _COMMENT = "Comment";

	/**
	 * Delegates to init; the HashMap is kept by reference rather than copied.
	 */
	public grJasperProgressReport(Connection conn, HashMap hm, secAdd sa) {
		init(conn, hm, sa);
	}

	private void init(Connection conn, HashMap hm, secAdd sa) {
		setupMap = hm;
		mySA = sa;
		dLink = new PCLDataLink(conn);
		// Conduct comment codes are loaded only when show_conduct is set; otherwise an empty
		// PamsData makes the code lookup in getSectionAverage find nothing.
		commPD = showConduct() ? ConductUpdate.getComments(getDistrict(), sa, conn) : new PamsData();
	}

	/**
	 * Returns false, so every log call guarded by DEBUG() is skipped.
	 */
	private boolean DEBUG() {
		return false;
	}

	public String getSource() {
		return "grJasperProgressReport";
	}

	public String getVersion() {
		return "05.23.16";
	}

	/**
	 * Adds rows for one student; when no stu0001 record matches the school, district, year and ID,
	 * nothing is added and no error is raised.
	 */
	public void addData(String school, String sidno) {
		stStudentRecord student = getStudent(school, sidno);
		
		if (DEBUG())
			miscLogFile.log(mySA.getUserName(), getSource(), 
					"addData(" + school + ", " + sidno + ")");
		
		if (student == null)
			return;
		
		if (DEBUG())
			miscLogFile.log(mySA.getUserName(), getSource(), 
					"student = " + student.getFullName());
		
		addDataToRows(student);
	}

	/**
	 * Must be called before getDataVector, which sets rows to null. With rows it returns the 50
	 * column names for the layout written by addDataToRows; with none it returns the two columns
	 * filled by getNoStudentVector.
	 */
	public Vector getHeaderVector() {
		return (rows.size() > 0) ? 
			new Vector(Arrays.asList(new String[] {"Sidno", "School_Number", "School_Name", "Principal_Name", "Student_Name", 
					"Student_Add1", "Student_Add2", "Student_Grade", "Homeroom", "Counselor", "Subject", "Teacher", 
					"Term_Grade", "assigned", "due", "assignment", "category", "points", "possible", "grade", 
					"leftScale_0", "leftScale_1", "leftScale_2", "leftScale_3", "leftScale_4", "leftScale_5", 
					"rightScale_0", "rightScale_1", "rightScale_2", "rightScale_3", "rightScale_4", "rightScale_5", 
					"ATTFULL", "ATTHALF", "ATTOTHER", "ATTUEX", "ATTSUSP", "ATTEX", "ATTEXT", "ATTPRES", "cat_1", 
					"cat_2", "cat_3", "cat_4", "cat_5", "conduct_1", "conduct_2", "conduct_3", "Last_Record", "CABS"})) :
			new Vector(Arrays.asList(new String[] {"TITLE", "MESSAGE"}));
	}

	/**
	 * Meant as the final call: it clears and drops the caches and the row vectors, so later
	 * addData or getHeaderVector calls would hit null fields. The returned Vector is a shallow
	 * clone of rows, or the single message row when no student produced data.
	 */
	public Vector getDataVector() {
		principals.clear();
		principals = null;
		schoolNames.clear();
		schoolNames = null;
		gradingScales.clear();
		gradingScales = null;
		switchesMap.clear();
		switchesMap = null;
		commPD = null;
		Vector clonedV = (rows.size() > 0) ? (Vector)rows.clone() : getNoStudentVector();
		
		rows = null;
		defaultrows = null;
		
		return clonedV;
	}
	
	/**
	 * Single row whose two strings fill the TITLE and MESSAGE columns of the fallback header.
	 */
	private Vector getNoStudentVector() {
		Vector vec = new Vector(1, 1);
		vec.addElement(new Vector(Arrays.asList(new String[] {"No students to report", 
				"No students were located matching the setup criteria.\nPlease check your setup criteria and try again."})));
		return vec;
	}

	/**
	 * Returns the record for this student, school, district and year, or null when none is found
	 * or a SQL error is printed.
	 */
	private stStudentRecord getStudent(String school, String sidno) {
		stStudentRecord studentRecord = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// The first query keeps only records with no leave date or one after the as-of date,
			// given as MM/DD/YYYY text.
			pstmt = dLink
					.prepareStatement(
							"SELECT * FROM stu0001 "
									+ "WHERE stsidno = ? AND stdistrict = ? AND stschool = ? AND styear = ? AND (stldate is null or stldate > to_date(?,'MM/DD/YYYY') ) ",
							false);
			pstmt.setString(1, sidno);
			pstmt.setString(2, getDistrict());
			pstmt.setString(3, school);
			pstmt.setString(4, getYear());
			pstmt.setString(5, getAsOfDate());
			
			if (DEBUG())
				miscLogFile.log(mySA.getUserName(), getSource(), 
						"getStudent():  " + pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// When no record passes the leave-date filter, the query is repeated without it, so a
			// student who has left is still found.
			if (!rs.first()) {
				pstmt = dLink
						.prepareStatement(
								"SELECT * FROM stu0001 "
										+ "WHERE stsidno = ? AND stdistrict = ? AND stschool = ? AND styear = ? ",
								false);
				pstmt.setString(1, sidno);
				pstmt.setString(2, getDistrict());
				pstmt.setString(3, school);
				pstmt.setString(4, getYear());
				if (DEBUG())
					miscLogFile.log(mySA.getUserName(), getSource(), 
							"getStudent():  " + pstmt.toString());
				rs = pstmt.executeQuery();
			} else {
				// rs.first() moved the cursor onto the first row; rewinding lets the loop below
				// read from that row.
				rs.beforeFirst();
			}

			// With several matching records, each overwrites the last, so the final row returned
			// wins.
			while (rs.next()) {
				studentRecord = new stStudentRecord(rs);
			}

			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception ignore) {
					rs = null;
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception ignore) {
					pstmt = null;
				}
			}
		}

		return studentRecord;
	}

	/**
	 * Turns one student's assignment rows into report rows. A student with no assignments gets one
	 * header-only row. Otherwise each assignment becomes a row carrying running category totals
	 * for its course. Rows hidden by the show_assignment or show_missing options are either
	 * dropped or kept only as the last row of their course, so the totals still print.
	 */
	private void addDataToRows(stStudentRecord student) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int vCapacity = 50;
		// Attendance, scale and course-absence data are loaded once per student and copied into
		// every row built below.
		Vector atndSumV = getAttendanceSummary(student);
		String[] scale = getGradingScales(student);
		HashMap courseAtnd = null; 
		if (showCABS()){
			courseAtnd = getCourseAttendance(student,(HashMap)setupMap); 
		}
		String tmpCourse = " ";
		String tmpAverage = " ";
		Hashtable catNameTable = new Hashtable();
		HashMap catDataMap = new HashMap();
		boolean showAssignment = showAssignment();
		boolean showMissing = showMissing();
		boolean removeRecord = false;
		StringBuffer subjectBuffer = new StringBuffer("");
		StringBuffer assessmentBuffer = new StringBuffer("");
		StringBuffer commentBuffer = new StringBuffer("");
		StringBuffer categoryBuffer = new StringBuffer("");
		StringBuffer countBuffer = new StringBuffer("");
		StringBuffer earnedBuffer = new StringBuffer("");
		StringBuffer possibleBuffer = new StringBuffer("");
		StringBuffer weightBuffer = new StringBuffer("");
		String principal = getPrincipal(student);
		String schoolName = getSchoolName(student);
		
		String homeroom = getHomeroom(student);
		String counselor = getCounselor(student);
		String year = getYear();
		// Assignment reports select by date range and carry no term average, so an empty PamsData
		// is used and tmpAverage stays blank.
		PamsData averagePD = (isAssignmentReport()) ? new PamsData() : getSectionAverage(student, getTerm());
		int total = 0, counter = 0;

		try {
			// getAssignmentQuery refills assignmentParams while building the SQL, so it must run
			// before the parameters are bound here.
			pstmt = dLink.prepareStatement(getAssignmentQuery(student), false);
			for (int p = 0; p < assignmentParams.size(); p++) {
				pstmt.setString(p + 1, assignmentParams.get(p));
			}
			rs = pstmt.executeQuery();
	
			// rs.last() returns false only for an empty result; then a single row with the student
			// header, scales and attendance is added and marked as the last record.
			if (!rs.last()) {
				Vector dataV = new Vector(vCapacity);
				
				for (int x = 0; x < vCapacity; x++) {
					dataV.addElement(null);
				}
				
				dataV.setElementAt(student.getSidno(), 0);
				dataV.setElementAt(student.getSchool(), 1);
				dataV.setElementAt(principal, 3);
				dataV.setElementAt(schoolName, 2);
				dataV.setElementAt(student.getFullName(), 4);
				dataV.setElementAt(student.getAddress(), 5);
				dataV.setElementAt(student.getAddress2(), 6);
				dataV.setElementAt("GRADE: " + student.getGrade() + "  YEAR: " + year, 7);
				dataV.setElementAt(homeroom, 8);
				dataV.setElementAt(counselor, 9);
				dataV.setElementAt(" ", 10);
				dataV.setElementAt(" ", 11);
				dataV.setElementAt(" ", 12);
				
				// Scale strings occupy columns 20 to 31, twelve entries from getGradingScales.
				for (int index = 0; index < scale.length; index++) {
					dataV.setElementAt(scale[index], (index + 20));
				}
	
				// Columns 32 to 39 (ATTFULL to ATTPRES) take the eight attendance summary values
				// in order.
				for (int x = 32; x < 40; x++) {
					String value = (String)atndSumV.elementAt(x - 32);
					dataV.setElementAt(value, x);
				}
	
				dataV.setElementAt(" ", 40);
				dataV.setElementAt(" ", 41);
				dataV.setElementAt(" ", 42);
				dataV.setElementAt(" ", 43);
				dataV.setElementAt(" ", 44);
				dataV.setElementAt(" ", 45);
				dataV.setElementAt(" ", 46);
				dataV.setElementAt(" ", 47);
				dataV.setElementAt(_TRUE, 48);
				rows.addElement(dataV);
			} 
			else if (rs.last()) {
				// total is the row count, used to flag the final row in column 48; the cursor is
				// then rewound for the loop.
				total = rs.getRow();
				rs.beforeFirst();
				
				while (rs.next()) {
					counter++;
					String pd = formatData(rs.getString("reperiod"), "");
					String course = formatData(rs.getString("recourse"), "");
					String teacher = formatData(rs.getString("reteacher"), "");
					// Keeps the teacher name up to the first character after its first space and
					// adds a period, so "ABC DEF" becomes "ABC D.".
					teacher = (teacher.indexOf(" ") > -1) ? 
							teacher.substring(0, (teacher.indexOf(" ") + 2)) + "." : teacher;
					String date_assigned = formatedDate(rs.getString("date_assigned"));
	
					String date_due = formatedDate((rs.getString("date_due") != null) ? rs.getString("date_due").trim() : null);
					String assign_name = formatData(rs.getString("name"), "");
					String assign_type_name = formatData(rs.getString("assign_type_name"), "Other");
					String adj_value = formatData(rs.getString("adjusted_value"), "");
					String max_value = formatData(rs.getString("max_value"), "");
					String wgt_value = formatData(rs.getString("weight_value"), "");
	
					// points is adjusted_value with its trailing mark removed: two characters when
					// it contains *, + or -, otherwise one. For example "85%" gives "85" and "90
					// *" gives "90".
					String points = adj_value;
					if (points.length() > 0) {
						try {
							if (points.indexOf("*") > -1 || 
									points.indexOf("+") > -1 || points.indexOf("-") > -1) {
								points = points.substring(0, (points.length() - 2)).trim();
							} else {
								points = points.substring(0, (points.length() - 1)).trim();
							}
						} catch (StringIndexOutOfBoundsException si) {
							points = " ";
						}
						
						// When nothing is left, such as "A" or "B+", a letter grade is mapped to
						// 4, 3, 2, 1 or 0 for A to F, checking letters in that order. "B+" becomes
						// "3"; text with none of those letters keeps its original value.
						if (points.trim().isEmpty()) {
							points = adj_value;
							if (points.toUpperCase().contains("A"))
								points = "4";
							else if (points.toUpperCase().contains("B"))
								points = "3";
							else if (points.toUpperCase().contains("C"))
								points = "2";
							else if (points.toUpperCase().contains("D"))
								points = "1";
							else if (points.toUpperCase().contains("F"))
								points = "0";
						}
						
					}
	
					// Rows are ordered by period and course, so a change of course starts a new
					// group: category counts are reset and the course's average and comment
					// buffers are looked up.
					if (!course.equals(tmpCourse)) {
						tmpCourse = course;
						catNameTable.clear();
						catDataMap.clear();
						try {
							String tCourse;
							// Rewinds the shared average data so each course is searched from the
							// start; a course with no match keeps a blank average and empty
							// buffers.
							averagePD.beforeFirst();
							tmpAverage = " ";
							subjectBuffer = new StringBuffer();
							commentBuffer = new StringBuffer();
							assessmentBuffer = new StringBuffer();
							
							while (averagePD.next()) {
								tCourse = averagePD.getString("course");
								if (course.equals(tCourse)) {
									tmpAverage = averagePD.getString("average");
									subjectBuffer = (StringBuffer)averagePD.getObject("subject");
									commentBuffer = (StringBuffer)averagePD.getObject("comment");
									assessmentBuffer = (StringBuffer)averagePD.getObject("assessment");
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Resetting here, before the removal step below, keeps the previous
						// course's last hidden row, which then serves as that course's summary
						// row.
						removeRecord = false;
					}
	
					// The previous row of this course was hidden, so it is replaced by the current
					// one, whose category totals include it.
					if (removeRecord) {
						int remove = rows.size() - 1;
						rows.removeElementAt(remove);
						removeRecord = false;
					}
	
					// count records by category name
	
					if (!adj_value.contains("E") && !adj_value.isEmpty()) {
						Object num = catNameTable.get(assign_type_name);
	
						if (num == null) {
							catNameTable.put(assign_type_name, new Integer(1));
						} else {
							catNameTable.put(assign_type_name, new Integer(((Integer)num).intValue() + 1));
						}
	
						float tmpF = 0, pnts = 0;
	
						try {
							// A missing key returns null, and unboxing it throws, so the catch
							// starts a category at zero.
							tmpF = (Float)catDataMap.get(assign_type_name + _EARN);
						} catch (Exception e) {
							tmpF = 0;
						}
	
						try {
							pnts = Float.parseFloat(points);
						} catch (NumberFormatException nfe) {
							pnts = 0;
						}
	
						try {
							catDataMap.remove(assign_type_name + _EARN);
							catDataMap.put(assign_type_name + _EARN, (tmpF + pnts));
						} catch (Exception e) {
							catDataMap.put(assign_type_name + _EARN, (tmpF + pnts));
						}
	
						tmpF = 0;
						try {
							tmpF = (Float)catDataMap.get(assign_type_name + _POSS);
						} catch (Exception e) {
							tmpF = 0;
						}
	
						pnts = 0;
						try {
							pnts = Float.parseFloat(max_value);
						} catch (NumberFormatException nfe) {
							pnts = 0;
						}
	
						try {
							catDataMap.remove(assign_type_name + _POSS);
							catDataMap.put(assign_type_name + _POSS, (tmpF + pnts));
						} catch (Exception e) {
							catDataMap.put(assign_type_name + _POSS, (tmpF + pnts));
						}
	
						pnts = 0;
	
						try {
							pnts = Float.parseFloat(wgt_value);
						} catch (NumberFormatException nfe) {
							pnts = 0;
						}
	
						// Weight is not summed: each counted assignment overwrites the category
						// weight with its own value, or 0 when it does not parse.
						try {
							catDataMap.remove(assign_type_name + _WGT);
							catDataMap.put(assign_type_name + _WGT, pnts);
						} catch (Exception e) {
							catDataMap.put(assign_type_name + _WGT, pnts);
						}
	
					}
					
					// Each row is pre-filled with 50 nulls so setElementAt can write any column by
					// index.
					Vector dataV = new Vector(vCapacity);
					
					for (int x = 0; x < vCapacity; x++) {
						dataV.addElement(null);
					}
		
					dataV.setElementAt(student.getSidno(), 0);
					dataV.setElementAt(student.getSchool(), 1);
					dataV.setElementAt(principal, 3);
					dataV.setElementAt(schoolName, 2);
					
					dataV.setElementAt(student.getFullName(), 4);
					dataV.setElementAt(student.getAddress(), 5);
					dataV.setElementAt(student.getAddress2(), 6);
					dataV.setElementAt("GRADE: " + student.getGrade() + "  YEAR: " + year, 7);
					dataV.setElementAt(homeroom, 8);
					dataV.setElementAt(counselor, 9);
					dataV.setElementAt((pd + " " + course), 10);
					dataV.setElementAt(teacher, 11);
					dataV.setElementAt(tmpAverage, 12);
		
					// An assignment is hidden when it has no value and missing work is off, or has
					// a value and assignments are off. Its detail columns 13 to 19 are cleared and
					// removeRecord is set.
					if ((!showMissing && adj_value.isEmpty()) || (!showAssignment && !adj_value.isEmpty())) {
						dataV.setElementAt(null, 13);
						dataV.setElementAt(null, 14);
						dataV.setElementAt(null, 15);
						dataV.setElementAt(null, 16);
						dataV.setElementAt(null, 17);
						dataV.setElementAt(null, 18);
						dataV.setElementAt(null, 19);
						
						removeRecord = true;
					} 
					else {
						dataV.setElementAt(date_assigned, 13);
						dataV.setElementAt(date_due, 14);
						dataV.setElementAt(assign_name, 15);
						dataV.setElementAt(assign_type_name, 16);
						dataV.setElementAt(points, 17);
						dataV.setElementAt(max_value, 18);
						dataV.setElementAt(adj_value, 19);
					}
		
					// Scales and attendance are copied into every row because each row feeds the
					// report on its own.
					for (int index = 0; index < scale.length; index++) {
						dataV.setElementAt(scale[index], (index + 20));
					}
					
					for (int x = 32; x < 40; x++) {
						String value = (String)atndSumV.elementAt(x - 32);
						dataV.setElementAt(value, x);
					}
		
					// The shared category buffers are emptied so each row gets a fresh listing of
					// the totals so far.
					categoryBuffer.delete(0, categoryBuffer.length());
					countBuffer.delete(0, countBuffer.length());
					earnedBuffer.delete(0, earnedBuffer.length());
					possibleBuffer.delete(0, possibleBuffer.length());
					weightBuffer.delete(0, weightBuffer.length());
		
					// Categories print in sorted name order, one per line, with matching lines in
					// the count, earned, possible and weight columns.
					if (showCategory()) {
						List<String> tmp = Collections.list(catNameTable.keys());
						Collections.sort(tmp);
						Iterator<String> it = tmp.iterator();
		
						int nums;
						int totalNums = 0;
						String catElement;
						float tmpF,totalEARN = 0, totalPOSS = 0, totalWGT = 0;
		
						while (it.hasNext()) {
							catElement = it.next();
							nums = ((Integer)catNameTable.get(catElement)).intValue();
							// An empty category name is listed as "None"; assign_type_name itself
							// defaults to "Other" only when the column is null.
							categoryBuffer.append((catElement.isEmpty()) ? "None\n" : (catElement + "\n"));
							countBuffer.append((nums + "\n"));
							totalNums += nums;
							
							tmpF = 0;
							try {
								tmpF = (Float)catDataMap.get(catElement + _EARN);
							} catch (Exception e) {
								tmpF = 0;
							}
							
							totalEARN += tmpF;
							earnedBuffer.append((tmpF + "\n"));
		
							tmpF = 0;
							
							try {
								tmpF = (Float)catDataMap.get(catElement + _POSS);
							} catch (Exception e) {
								tmpF = 0;
							}
		
							totalPOSS += tmpF;
							possibleBuffer.append((tmpF + "\n"));
		
							tmpF = 0;
							try {
								tmpF = (Float)catDataMap.get(catElement + _WGT);
							} catch (Exception e) {
								tmpF = 0;
							}
		
							// A weight of zero or one that did not parse prints as "n/a" and is
							// left out of the total weight.
							if (tmpF > 0) {
								totalWGT += tmpF;
							}
		
							weightBuffer.append((tmpF > 0) ? (tmpF + "\n") : "n/a\n");
						}
		
						// Each column ends with an underscore rule and a total line; the category
						// rule is 38 characters wide and the numeric ones 7.
						categoryBuffer.append(drawLine(38));
						categoryBuffer.append(("Total\n"));
						countBuffer.append(drawLine(7));
						countBuffer.append((totalNums + "\n"));
						earnedBuffer.append(drawLine(7));
						earnedBuffer.append((totalEARN + "\n"));
						possibleBuffer.append(drawLine(7));
						possibleBuffer.append((totalPOSS + "\n"));
						weightBuffer.append(drawLine(7));
						weightBuffer.append((totalWGT > 0) ? (totalWGT + "\n") : "n/a\n");
		
					}
		
					dataV.setElementAt(categoryBuffer.toString(), 40);
					dataV.setElementAt(countBuffer.toString(), 41);
					dataV.setElementAt(earnedBuffer.toString(), 42);
					dataV.setElementAt(possibleBuffer.toString(), 43);
					dataV.setElementAt(weightBuffer.toString(), 44);
					dataV.setElementAt(subjectBuffer.toString(), 45);
					dataV.setElementAt(commentBuffer.toString(), 46);
					dataV.setElementAt(assessmentBuffer.toString(), 47);
					// Column 48 is "true" only on the last row of the result set.
					dataV.setElementAt((counter == total) ? _TRUE : _FALSE, 48);
					
					// Column 49 holds the course's absence count from getCourseAttendance, or "0"
					// when that course has no entry.
					if (showCABS()){
						String abs = (String)courseAtnd.get(course);
						String cAbs = StringUtil.scrub(abs).equals("")? "0" : StringUtil.scrub(abs);
						dataV.setElementAt(cAbs,49);
					}
					else{
						dataV.setElementAt("",49);
					}
		
					// With missing work shown, a hidden graded row is dropped at once rather than
					// kept for later removal, and the flag is cleared.
					if (showMissing && removeRecord) {
						removeRecord = false;
					} else {
						rows.addElement(dataV);
					}
				}
			}

		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if (rs != null) { try { if (rs != null) { rs.close(); rs = null; } } catch (Exception ignore) { rs = null; } }
			if (pstmt != null) { try { if (pstmt != null) { pstmt.close(); pstmt = null; } } catch (Exception ignore) { pstmt = null; } }
		}
		courseAtnd = null; 
	}

	/**
	 * Returns count underscores followed by a newline, such as "_______\n" for 7.
	 */
	private String drawLine(int count) {
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < count; i++) {
			line.append("_");
		}
		return (line.toString() + "\n");
	}

	@SuppressWarnings({ "deprecation" })
	private HashMap getCourseAttendance(stStudentRecord student, HashMap param){
		HashMap result = new HashMap();
		HashMap hm = null;
		PamsData summary = null;
		if (param.containsKey("secAdd")){
			secAdd sa = (secAdd)param.get("secAdd");
			PamsData pd = new PamsData();
			siSwitches switches = getSwitches(student);
			int term = getTermInt();
			String mpFromDate = switches.getMPFromDate(term).replaceAll("-", "/");
			String mpThruDate = switches.getMPThruDate(term).replaceAll("-", "/");
			// Dashes become slashes so both MM-DD-YYYY and MM/DD/YYYY inputs can be sliced at the
			// same positions below.
			String absencefromdate = StringUtil.scrub(getAbsenceFromDate()).replaceAll("-", "/");
			String absencetodate = StringUtil.scrub(getAbsenceToDate()).replaceAll("-", "/");
			String RC_SKIPCODES = "01,02,03,04,06,07,10,11,15,16,17,18,21,22,23,24,25,26,29,31,32,34,36,37,38,39,40,42,44,45,46,47,48,49,50,52";
			try{
				RC_SKIPCODES = getAbsenceSkipCodes();
			}
			catch(Exception e){
				RC_SKIPCODES = "01,02,03,04,06,07,10,11,15,16,17,18,21,22,23,24,25,26,29,31,32,34,36,37,38,39,40,42,44,45,46,47,48,49,50,52";
			}
			try{
				String ATF = "";
				String ATT = "";
				
				if (!absencefromdate.equals("") && !absencetodate.equals("")) {
					// Rearranges MM/DD/YYYY into YYYY-MM-DD by taking characters 6 onward, then 0
					// to 1, then 3 to 4, for the yyyy-MM-dd parser below.
					ATF = absencefromdate.substring(6,absencefromdate.length()) + "-" + absencefromdate.substring(0,2) + "-" + absencefromdate.substring(3,5);
					ATT = absencetodate.substring(6,absencetodate.length()) + "-" + absencetodate.substring(0,2) + "-" + absencetodate.substring(3,5);
				}
				else{
					ATF = mpFromDate.substring(6,mpFromDate.length()) + "-" + mpFromDate.substring(0,2) + "-" + mpFromDate.substring(3,5);
					ATT = mpThruDate.substring(6,mpThruDate.length()) + "-" + mpThruDate.substring(0,2) + "-" + mpThruDate.substring(3,5);
				}
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				Vector skipV = new Vector(); 
				skipV.addElement("P"); 
				hm = new HashMap(); 
				hm.put( "permissions", "RW" ); 
				hm.put( "strecnum", student.getRecnum() );
				hm.put( "year", student.getYear() );
				hm.put( "school", student.getSchool() );
				hm.put( "district", student.getDistrict() );
				hm.put( "grade", "" ); 
			    hm.put( "skipCodes", RC_SKIPCODES );
			    hm.put( "sidno", student.getSidno() ); 
			    hm.put( "strecnum", student.getRecnum() + "" ); 
			    hm.put( "numSem", "-1" ); 
			    hm.put( "fromDate", sdf.parse(ATF) ); 
			    hm.put( "toDate", sdf.parse(ATT) ); 
			    hm.put( "showSped", "ALL" ); 
			    hm.put( "showRemote", false ); 
			    hm.put( "schedSiteOnly", false ); 
			    hm.put( "skipHistory", true ); 
			    hm.put( "showHistTotals", false ); 
			    hm.put( "onlySchool", true ); 
			    hm.put( "activeOnly", true ); 
			    hm.put( "alphaFilter", false ); 
			    hm.put( "alphaValue", "F" ); 
			    hm.put( "numValue", "-1"); 
			    hm.put( "gradingPeriods", "P1,P2,P3,P4,P5,P6,P7,P8" ); 
			    hm.put( "countFilter1", "0" ); 
			    hm.put( "countFilter2", "0" ); 
				hm.put( "mode", "GET" ); 
			    hm.put( "cat", "Attendance" ); 
			    hm.put( "prog", "Attendance By Course And History" ); 
			    hm.put( "runGrades", false );
				// The map above is the option set passed to atByPDLogic.getData; the first row's
				// object holds the per-course summary read below.
				pd = atByPDLogic.getData(dLink.getConnection(), hm, sa); 
				if (pd != null){
					pd.first();
					summary = (PamsData) pd.getObjectRow();
					summary.beforeFirst();
					while(summary.next()){
						// "(*)" is removed from course names so keys match the recourse values
						// compared in addDataToRows; a blank total is stored as "0".
						String course = summary.getString("course").replace("(*)","").trim();
						String count = StringUtil.scrub(summary.getObject("total")+"").equals("")? "0" : StringUtil.scrub(summary.getObject("total")+"");
						result.put(course,count);
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			pd = null;
		}
		else{
			miscLogFile.log(mySA.getUserName(),getSource(),"Cannot run atndbyPD - No secAdd for grJasperProgressReport - please pass in the param \"secAdd\"");
		}
		return result; 
	}

	/**
	 * Returns one row per graded section for the term, with course, average text and three buffers
	 * that list comment codes: subject name, comment text and assessment wording, one line per
	 * non-blank comment column. Rows follow GRCORLOCAL order. On a SQL or other error the rows
	 * gathered so far are returned.
	 */
	private PamsData getSectionAverage(stStudentRecord student, String term) {
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(new String[] { "course", "average", "subject", "comment", "assessment" })));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		siSwitches switches = getSwitches(student);
		String avg = "";
		try {
			// Term codes are four characters: record type, period, an unused third character and
			// the GPNY value. "P212" binds P, 2 and 2; a null or short term falls back to "P111".
			term = formatData(term, "P111");
			if (term.length() < 4) {
				term = "P111";
			}
			String recType = String.valueOf(term.charAt(0));
			String recPeriod = String.valueOf(term.charAt(1));
			String recGpny = String.valueOf(term.charAt(3));
			boolean bindPeriod = true;
			String markingPeriod = "AND GRRECTYPE = ? " + "AND GRRECPERIOD = ? " + "AND GRGPNY = ? ";
			// P333 and P444 inline period conditions that depend on RESEMESTER, so nothing is
			// bound for them and only the first three placeholders are set.
			if (term.equals("P333")) {
				markingPeriod = "AND GRRECTYPE = 'P' " 
				+ "AND (" 
				+ "((RESEMESTER IS NULL OR RESEMESTER <> 'Y') AND GRRECPERIOD = '3' AND GRGPNY = '3') " 
				+ "OR (RESEMESTER = 'Y' AND GRRECPERIOD = '4' AND GRGPNY = '4')) ";
				bindPeriod = false;
			} else if (term.equals("P444")) {
				markingPeriod = "AND GRRECTYPE = 'P' " 
				+ "AND (" 
				+ "((RESEMESTER IS NULL OR RESEMESTER <> 'Y') AND GRRECPERIOD = '4' AND GRGPNY = '4') " 
				+ "OR (RESEMESTER = 'Y' AND GRRECPERIOD = '5' AND GRGPNY = '5')) ";
				bindPeriod = false;
			}
			
			pstmt = dLink.prepareStatement("SELECT GRTOTGP, GRMARK, GRCOMM1, GRCOMM2, GRCOMM3, " 
				+ "GRCOMM4, GRCOMM5, GRCOMM6, GRCOMM7, GRCOMM8, " 
				+ "GRCOMM9, GRCOMM10, GRCOMM11, GRCOMM12, GRCORLOCAL " 
				+ "FROM GRADES, RESOURCE " 
				+ "WHERE REDISTRICT = ? AND GRDISTRICT = REDISTRICT " 
				+ "AND REYEAR = ? AND GRSCHYEAR = REYEAR AND RESECTION = GRSECTION and GRSIDNO = ? " 
				+ markingPeriod + "ORDER BY GRCORLOCAL", false);
			
			pstmt.setString(1, student.getDistrict());
			pstmt.setString(2, student.getYear());
			pstmt.setString(3, student.getSidno());
			if (bindPeriod) {
				pstmt.setString(4, recType);
				pstmt.setString(5, recPeriod);
				pstmt.setString(6, recGpny);
			}
			if (DEBUG())
				miscLogFile.log(mySA.getUserName(), getSource(), "getSectionAverage():  " + pstmt.toString());
			
			rs = pstmt.executeQuery();
			// rs.last() is false for an empty result, which leaves the returned data with its
			// header only.
			rs.last();
			if (rs.last()) {
				rs.beforeFirst();
				while (rs.next()) {
					String course = (rs.getString("grcorlocal") != null) ? rs.getString("grcorlocal").trim() : "";
					
					StringBuffer subjectBuffer = new StringBuffer("");
					StringBuffer assessmentBuffer = new StringBuffer("");
					StringBuffer commentBuffer = new StringBuffer("");
					
					int pnts = rs.getInt(1);
					String mark = (rs.getString(2) != null) ? rs.getString(2).toUpperCase().trim() : "";
					
					// A mark that occurs within "OSNUWR" with fewer than 4 total points shows the
					// raw mark alone; otherwise points and mark are joined, such as "85 B". An
					// empty mark also matches, because indexOf("") is 0.
					avg = ("OSNUWR".indexOf(mark) > -1 && pnts < 4) ? 
						rs.getString(2) : (rs.getString(1) + " " + rs.getString(2));
				
					// When report-card setting 2 is "A", the average is always the raw mark
					// column.
					if (switches.getReportCardSetting(2).equals("A")) {
						avg = rs.getString(2);
					}
					
					// Columns 3 to 14 are GRCOMM1 to GRCOMM12; each non-blank code adds one line
					// to all three buffers, keeping them aligned.
					for (int index = 3; index < 15; index++) {
						String comm = (rs.getString(index) != null) ? rs.getString(index).trim() : "";
						if (!comm.isEmpty()) {
							String com1 = "";
							try {
								// Searches the conduct comments for a row whose Code equals this
								// comment code and takes its Comment text.
								if (commPD.beforeFirst()) {
									while (commPD.next()) {
										com1 = (commPD.getString(_CODE) != null) ? commPD.getString(_CODE).trim() : "";
										if (com1.equals(comm)) {
											com1 = (commPD.getString(_COMMENT) != null) ? commPD.getString(_COMMENT).trim() : "";
											break;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							subjectBuffer.append((course + "\n"));
							commentBuffer.append((com1 + "\n"));
							// The assessment wording is chosen by the code's first character: P,
							// N, C and M have fixed phrases, and any other character gives
							// "TEACHER COMMENT".
							assessmentBuffer.append((comm.charAt(0) == 'P') ? "SHOWN IMPROVEMENT\n" : (comm.charAt(0) == 'N') ? "IMPROVEMENT NEEDED\n" : ((comm.charAt(0) == 'C') ? "\u2713 Comparable to Teacher Expectations\n" : ((comm.charAt(0) == 'M') ? "- Below Teacher Expectations\n" : "TEACHER COMMENT\n")));
						}
					}
					try {
						Vector data = new Vector();
						data.addElement(course);
						data.addElement(avg);
						data.addElement(subjectBuffer);
						data.addElement(commentBuffer);
						data.addElement(assessmentBuffer);
						pd.addRow(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception fex) {
			avg = "";
			fex.printStackTrace();
		} finally {
			if (rs != null) { try { if (rs != null) { rs.close(); rs = null; } } catch (Exception ignore) { rs = null; } }
			if (pstmt != null) { try { if (pstmt != null) { pstmt.close(); pstmt = null; } } catch (Exception ignore) { pstmt = null; } }
		}
		return pd;
	}

	/**
	 * Rearranges a string starting with YYYY-MM-DD into MM/DD/YYYY; null gives "", and a string
	 * too short to slice prints the exception and also gives "".
	 */
	private String formatedDate(String value) {
		String dateString = "";
		String MM = "";
		String DD = "";
		String YYYY = "";
	
		if (value != null) {
			try {
				value.trim();
	
				MM = value.substring(5, 7);
				if (MM.length() < 2) {
					MM = "0" + MM;
				}
	
				DD = value.substring(8, 10);
				if (DD.length() < 2) {
					DD = "0" + DD;
				}
	
				YYYY = value.substring(0, 4);
	
				dateString = MM + "/" + DD + "/" + YYYY;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dateString;
	}

	/**
	 * Returns the SQL filter that limits assignments to the report period, binding any values
	 * through bindValue. Assignment reports filter on date_assigned between the setup's from and
	 * thru dates. Other reports map the term code to one or more marking_period values. With
	 * activeOnly set, it also limits the schedule's scgrdprd, which is a column of the schedprd
	 * join.
	 */
	private String getMarkingPeriodCriteria(boolean activeOnly) {
		String criteria = "";
		if (isAssignmentReport()) {
			// Each Date is bound as MM/DD/YYYY text and converted with to_date.
			criteria = "and assign.date_assigned >= to_date(" + bindValue(new SimpleDateFormat("MM/dd/yyyy").format(getDateFrom())) + ",'MM/DD/YYYY')"
					+ " and assign.date_assigned <= to_date(" + bindValue(new SimpleDateFormat("MM/dd/yyyy").format(getDateThru())) + ",'MM/DD/YYYY') ";
		} else {
			// grdPrd is the third character of a four-character term, such as "1" for "P313", and
			// is used by the activeOnly filter.
			String grdPrd = (getTerm().length() == 4) ? getTerm().substring(2, 3) : "";
	
			if (DEBUG())
				miscLogFile.log(mySA.getUserName(), getSource(), getTerm() + " " + getTermName() + " Sem = " + grdPrd);
			
			// Branch order matters: "P424" is tested before the general "P4" case, and "P313"
			// skips the P3 branch and falls through to an exact match on the term.
			if (getTerm().indexOf("P2") > -1) {
				criteria = "and assign.marking_period in ('P212','P222')";
			} else if (getTerm().indexOf("P3") > -1 & !getTerm().equals("P313")) {
				criteria = "and (assign.marking_period in ('P323','P333') or (assign.marking_period = 'P424' and resemester = 'Y' and resemester2 = 'Y' and resemester3 = 'Y' and resemester4 = 'Y'))";
			} else if (getTerm().indexOf("P424") > -1) {
				criteria = "and assign.marking_period in ('P444','P424')";
			} else if (getTerm().indexOf("P4") > -1) {
				criteria = "and (assign.marking_period = 'P444' or (assign.marking_period = 'P525' and resemester = 'Y' and resemester2 = 'Y' and resemester3 = 'Y' and resemester4 = 'Y'))";
			} else if (getTerm().indexOf("P5") > -1) {
				criteria = "and assign.marking_period in ('P535','P525')";
			} else if (getTerm().indexOf("P6") > -1) {
				criteria = "and assign.marking_period in ('P636','P626')";
			} else if (getTerm().indexOf("E1") > -1) {
				criteria = "and assign.marking_period in ('E111','E113')";
			} else if (getTerm().indexOf("E2") > -1) {
				criteria = "and assign.marking_period in ('E222','E226')";
			} else {
				// Any other term is matched exactly, with the term bound as a parameter.
				criteria = "and assign.marking_period = " + bindValue(getTerm());
			}
	
			// P424 and P525 accept grade periods 2 and 3; every other term uses its own third
			// character.
			if (activeOnly) {
				if (getTerm().indexOf("P424") > -1 || getTerm().indexOf("P525") > -1) {
					criteria += " and (scgrdprd = '2' or scgrdprd = '3')";
				} else {
					criteria += " and scgrdprd = " + bindValue(grdPrd);
				}
			}
		}
	
		return criteria;
	}

	/**
	 * Builds the assignment SQL and rebuilds assignmentParams to match. Concatenation runs left to
	 * right, so each bindValue call adds its value in the same order as its "?" appears. The
	 * active-courses branch joins the schedule table so only scheduled sections are included; the
	 * other matches assign_grade rows by sidno. Dropped grades are excluded unless they have a
	 * base value other than "E".
	 */
	private String getAssignmentQuery(stStudentRecord student) {
		assignmentParams.clear();
		String queryS = (showActiveCoursesOnly()) ?
			"select reperiod, recourse, date_assigned, date_due,name,assign_type_name,adjusted_value,max_value, weight_value, reteacher, assign.section,scsidno,assign.marking_period "
				+ "from resource,schedprd,assign LEFT OUTER JOIN assign_grade ON assign.recnum = assign_recnum and district = agdistrict and school = agschool and year = agyear and assign.section = assign_grade.section and assign.marking_period = assign_grade.marking_period "
				+ "where redistrict = " + bindValue(getDistrict()) + " "
				+ "and scdistrict = redistrict " 
				+ "and district = redistrict "
				+ "and (reschool = " + bindValue(student.getSchool()) + " or revocschool = " + bindValue(student.getSchool()) + ") "
				+ "and (school = reschool or school = revocschool) "
				+ "and scschool = " + bindValue(student.getSchool()) + " "
				+ "and reyear = " + bindValue(getYear()) + " " 
				+ "and scyear = reyear " 
				+ "and year = reyear "
				
				+ getSectionQueryString()
				
				+ "and scsec = resection " 
				+ "and resection = assign.section " 
				+ "and recourse = sccor "
				
				+ getMarkingPeriodCriteria(true)
				
				+ " and (display != 'Y' or display is null) "
				
				+ "and scsidno = " + bindValue(student.getSidno()) + " "
				+ "and scsidno = sidno "
				+ "and (assign_grade.dropped != 'D' OR (assign_grade.dropped = 'D' and base_value != '' AND base_value != 'E')) ":
			
			"select reperiod, recourse, date_assigned, date_due,name,assign_type_name,adjusted_value,max_value, weight_value, reteacher, assign.section, sidno,assign.marking_period "
				+ "from resource, assign LEFT OUTER JOIN assign_grade ON assign.recnum = assign_recnum and district = agdistrict and school = agschool and year = agyear and assign.section = assign_grade.section and assign.marking_period = assign_grade.marking_period "
				+ "where redistrict = " + bindValue(getDistrict()) + " "
				+ "and district = redistrict "
				+ "and (reschool = " + bindValue(student.getSchool()) + " or revocschool = " + bindValue(student.getSchool()) + ") "
				+ "and (school = reschool or school = revocschool) "
				+ "and reyear = " + bindValue(getYear()) + " " 
				+ "and year = reyear "
				+ getSectionQueryString()
				+ "and resection = assign.section "  
				
				+ getMarkingPeriodCriteria(false)
				
				+ " and (display != 'Y' or display is null) "
				
				+ "and sidno = " + bindValue(student.getSidno()) + " "
				+ "and (assign_grade.dropped != 'D' OR (assign_grade.dropped = 'D' and base_value != '' AND base_value != 'E')) ";

		// The union adds assignments that have no assign_grade row for the student, with an empty
		// adjusted value, so addDataToRows treats them as missing work.
		queryS += "UNION "
				+ "select reperiod, recourse, date_assigned, date_due,name,assign_type_name,'',max_value, weight_value, reteacher, assign.section,scsidno,assign.marking_period "
				+ "from resource,schedprd,assign LEFT OUTER JOIN assign_grade ON assign.recnum = assign_recnum and district = agdistrict and school = agschool and year = agyear and assign.section = assign_grade.section and assign.marking_period = assign_grade.marking_period "
				+ "where redistrict = " + bindValue(getDistrict()) + " "
				+ "and scdistrict = redistrict "
				+ "and district = redistrict "
				+ "and (reschool = " + bindValue(student.getSchool()) + " or revocschool = " + bindValue(student.getSchool()) + ") "
				+ "AND scschool = " + bindValue(student.getSchool()) + " "
				+ "and (school = reschool or school = revocschool) "
				+ "and reyear = " + bindValue(getYear()) + " "
				+ "and scyear = reyear "
				+ "and year = reyear "
				+ getSectionQueryString() 
				+ "and scsec = resection " 
				+ "and resection = assign.section " 
				+ "and recourse = sccor "
				
				+ getMarkingPeriodCriteria(true)
				
				+ " and (display != 'Y' or display is null) "
				
				+ "and scsidno = " + bindValue(student.getSidno()) + " "
				+ "and scsidno not in(select distinct sidno from assign_grade where assign.recnum = assign_recnum) ";

		// The ordering keeps each course's rows together, which the course-change grouping in
		// addDataToRows relies on; category grouping sorts by category within a course.
		if (groupCategory()) {
			queryS += "order by reperiod, recourse, assign_type_name, date_assigned, date_due, name";
		} else {
			queryS += "order by reperiod, recourse, date_assigned, date_due, name";
		}
		if (DEBUG())
			miscLogFile.log(mySA.getUserName(), getSource(), "getAssignmentQuery(): " + queryS);	
		return queryS;
	}
	
	/**
	 * Staff who can print all classes get no extra filter; otherwise a non-empty teacher ID limits
	 * staff numbers and an optional section list narrows sections. With no teacher ID there is no
	 * filter.
	 */
	private String getSectionQueryString(){
		String tmpS = "";
		if (canPrintAllClasses()){
			tmpS = "";
		}
		else {
			if (!getTeacherId().isEmpty()){  
				tmpS = "and restaffnum in(" + bindList(getTeacherId()) + ") ";
				tmpS += ((!getSectionId().isEmpty())? "and resection in (" + bindList(getSectionId()) + ") " : "");
			} 
		}
		return tmpS; 
	}

	/**
	 * Records the value for the next placeholder and returns "?"; the parameter order therefore
	 * follows the order in which the SQL text is assembled.
	 */
	private String bindValue(Object value) {
		assignmentParams.add(String.valueOf(value));
		return "?";
	}

	/**
	 * Turns a comma list into one placeholder per non-blank value, such as "?,?" for two values.
	 * When no values remain, the whole original string is bound as one value.
	 */
	private String bindList(String csv) {
		StringBuffer marks = new StringBuffer();
		Vector values = csvToVector(StringUtil.formatCSV(csv));
		for (int i = 0; i < values.size(); i++) {
			marks.append((i > 0) ? "," : "").append(bindValue(values.elementAt(i).toString().trim()));
		}
		if (marks.length() == 0) {
			marks.append(bindValue(csv));
		}
		return marks.toString();
	}

	/**
	 * Returns the upper-cased principal name for the student's school and caches it and the school
	 * name text. When the sponsor table has no row, nothing is cached, the name stays blank, and
	 * the query runs again for the next student of that school.
	 */
	private String getPrincipal(stStudentRecord student) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String principal = " ";
		String schoolName = " ";
		

		Object value = principals.get(student.getSchool());

		if (value == null) {
			try {
				pstmt = dLink.prepareStatement(
						"SELECT spprinctitle,spprincfname,spprinclname, " 
						+ "spname, spmaddress1,spmaddress2,spmcity,spstate,spmzip,spphone1,spphone2 "
						+ "FROM sponsor "
						+ "WHERE spdistrict = ? AND spschool = ? AND spyear = ? ", false);
				pstmt.setString(1, getDistrict());
				pstmt.setString(2, student.getSchool());
				pstmt.setString(3, getYear());
				
				if (DEBUG())
					miscLogFile.log(mySA.getUserName(), getSource(), 
							"getPrincipal():  " + pstmt.toString());
				
				rs = pstmt.executeQuery();
				
				while (rs.next()) {
					// Joins the non-null values of the first three columns (title, first name,
					// last name) with single spaces.
					for (int ii = 1; ii < 4; ii++) {
						if (rs.getObject(ii) != null) {
							principal = principal + rs.getObject(ii);
							principal = principal.trim();
							principal += " ";
						}
					}
					
					principal = principal.toUpperCase().trim();
					
					// With the school name shown, temp is the name, street and city-state-zip, and
					// the formatted phone on three lines; it is used only when the school address
					// option is on.
					String temp = showSchoolName() ? 
						(StringUtil.scrub(rs.getString("spname")) + "\n" 
							+ StringUtil.scrub(rs.getString("spmaddress1")) + " " 
							+ StringUtil.scrub(rs.getString("spmcity")) + "," 
							+ StringUtil.scrub(rs.getString("spstate")) + " " 
							+ StringUtil.scrub(rs.getString("spmzip")) + "\n" 
							+ 
							com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone((StringUtil.scrub(rs.getString("spphone1"))) + 
							(StringUtil.scrub(rs.getString("spphone2")))))
						: " ";
					
					if (showSchoolAddr()) {
						schoolName = (schoolName != null) ? temp : " ";
					} else {
						schoolName = showSchoolName() ? 
							StringUtil.scrub(rs.getString("spname")) : " ";
					}
					
					principals.put(student.getSchool(), principal);
					schoolNames.put(student.getSchool(), schoolName);
				}
	
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			} catch (SQLException pe) {
				pe.printStackTrace();
			} finally {
				if (rs != null) { try { if (rs != null) { rs.close(); rs = null; } } catch (Exception ignore) { rs = null; } }
				if (pstmt != null) { try { if (pstmt != null) { pstmt.close(); pstmt = null; } } catch (Exception ignore) { pstmt = null; } }
			}
		} else {
			
			// The cached principal is reused and the query skipped.
			principal = value.toString();
			schoolName = showSchoolName() ? schoolNames.get(student.getSchool()).toString() : " ";
		}
		
		return principal;
	}

	/**
	 * Reads only the cache filled by getPrincipal, so it must run after it; an uncached school
	 * gives a blank.
	 */
	private String getSchoolName(stStudentRecord student) {
		Object cached = schoolNames.get(student.getSchool());
		String schoolName = (showSchoolName() && cached != null) ? 
			cached.toString() : " ";
		return schoolName;
	}

	/**
	 * Combines the homeroom and team, each only when its option is on and non-empty, such as "HOME
	 * ROOM: 12  TEAM: B"; if neither applies, it returns a single space.
	 */
	private String getHomeroom(stStudentRecord student) {
		String homeTeacher = " ";
		
		String homeroom = (showHomeroom() ? student.getHomeroom() : "");
		String team = (showTeam() ? student.getTeam() : "");
		
		if (((homeroom.length() > 0) & (team.length() > 0))) {
			homeTeacher = "HOME ROOM: " + homeroom.toUpperCase().trim() + "  TEAM: " + team.toUpperCase().trim();
		} else if ((homeroom.length() > 0)) {
			homeTeacher = "HOME ROOM: " + homeroom.toUpperCase().trim();
		} else if ((team.length() > 0)) {
			homeTeacher = "TEAM: " + team.toUpperCase().trim();
		}
		
		return homeTeacher;
	}

	/**
	 * Same pattern as getHomeroom for the counselor and advisor, returning a single space when
	 * neither is shown.
	 */
	private String getCounselor(stStudentRecord student) {
		String counsel = " ";
		
		String counselor = (showCounselor() ? student.getCounselor() : "");
		String advisor = (showAdvisor() ? student.getAdvisor() : "");
		
		if (counselor.length() > 0 & advisor.length() > 0) {
			counsel = "COUNSELOR: " + counselor.toUpperCase().trim() 
				+ "  ADVISOR: " + advisor.toUpperCase().trim();
		} else if ((counselor.length() > 0)) {
			counsel = "COUNSELOR: " + counselor.toUpperCase().trim();
		} else if ((advisor.length() > 0)) {
			counsel = "ADVISOR: " + advisor.toUpperCase().trim();
		}
		
		return counsel;
	}

	/**
	 * Returns eight attendance totals for columns 32 to 39, or eight blanks when the summary is
	 * off or loading fails. It also stores the date range used in ADF and ADT of the setup map,
	 * with blanks when the summary is off.
	 */
	private Vector getAttendanceSummary(stStudentRecord student) {
		Vector sumVec = new Vector(Arrays.asList(new String[] { "", "", "", "", "", "", "", "" }));
	
		if (showAbsenceSummary()) {
			siSwitches switches = getSwitches(student);
			int term = getTermInt();
			String absencefromdate = StringUtil.scrub(getAbsenceFromDate()).replaceAll("-", "/");
			String absencetodate = StringUtil.scrub(getAbsenceToDate()).replaceAll("-", "/");
			String mpFromDate = switches.getMPFromDate(term).replaceAll("-", "/");
			String mpThruDate = switches.getMPThruDate(term).replaceAll("-", "/");
	
			try {
				String ATF = "";
				String ATT = "";
	
				// The absence dates are used only when both are given; otherwise the marking
				// period from getTermInt supplies the range. Both are rearranged from MM/DD/YYYY
				// to YYYY-MM-DD.
				if (!absencefromdate.equals("") && !absencetodate.equals("")) {
					ATF = absencefromdate.substring(6, absencefromdate.length()) 
						+ "-" + absencefromdate.substring(0, 2) + "-" + absencefromdate.substring(3, 5);
					ATT = absencetodate.substring(6, absencetodate.length()) + "-" 
						+ absencetodate.substring(0, 2) + "-" + absencetodate.substring(3, 5);
				} else {
					ATF = mpFromDate.substring(6, mpFromDate.length()) + "-" 
						+ mpFromDate.substring(0, 2) + "-" + mpFromDate.substring(3, 5);
					ATT = mpThruDate.substring(6, mpThruDate.length()) + "-" 
						+ mpThruDate.substring(0, 2) + "-" + mpThruDate.substring(3, 5);
				}
				
				// Without configured skip codes, only "P" is skipped; otherwise the list is split
				// by csvToVector.
				Vector skipV = null;
				if (StringUtil.scrub(getAbsenceSkipCodes()).equals("") ){
					skipV = new Vector();
					skipV.addElement("P");
				}
				else{
					skipV = csvToVector(StringUtil.formatCSV(getAbsenceSkipCodes()));
				}
				AttendanceByDay abd = new AttendanceByDay(dLink.getConnection(), getDistrict(), student.getSchool(), getYear(), student.getSidno(), ATF, ATT, skipV);
				sumVec = abd.getSummaryDataRows();
				// Removes entries 11, 10, 1 and 0 from the summary, highest first so that each
				// index still refers to the original entry when removed.
				sumVec.removeElementAt(11);
				sumVec.removeElementAt(10);
				sumVec.removeElementAt(1);
				sumVec.removeElementAt(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			if (!absencefromdate.equals("") && !absencetodate.equals("")) {
				setupMap.put("ADF", absencefromdate);
				setupMap.put("ADT", absencetodate);
			} else {
				setupMap.put("ADF", mpFromDate);
				setupMap.put("ADT", mpThruDate);
			}
	
		} else {
			setupMap.put("ADF", "");
			setupMap.put("ADT", "");
		}
	
		return sumVec;
	}

	/**
	 * Removes single quotes, splits on commas and keeps entries that are not blank, unscrubbed, so
	 * "'01','02'" gives 01 and 02.
	 */
	private static Vector csvToVector(String csv) {
		Vector retV = new Vector();
		try {
			String tmpCSV = csv.replaceAll("'", "");
			String[] tmpValues = tmpCSV.split(",");
			for (int v = 0; v < tmpValues.length; v++) {
				if (! StringUtil.scrub(tmpValues[v]).equals("")) {
					retV.add(tmpValues[v]);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", "grJasperProgressReport", "", e.getStackTrace());
		}
		return retV;
	}

	/**
	 * The twelve strings are cached per school and grade; with scales off, twelve blanks are
	 * cached so the columns stay filled.
	 */
	private String[] getGradingScales(stStudentRecord student) {
		Object value = gradingScales.get(student.getSchool() + student.getGrade());
		String[] scales;
		if (value == null) {
			scales = (showScales() ? buildScales(student) :	new String[] { "", "", "", "", "", "", "", "", "", "", "", "" } );
			gradingScales.put(student.getSchool() + student.getGrade(), scales);
		} else {
			scales = (String[])value;
		}
		return scales;
	}

	/**
	 * Creates one siSwitches per school and grade for the district and year and reuses it for
	 * later students.
	 */
	private siSwitches getSwitches(stStudentRecord student) {
		Object value = switchesMap.get(student.getSchool() + student.getGrade());
		siSwitches switches;
		if (value == null) {
			switches = new siSwitches(dLink.getConnection(), getDistrict(),
					student.getSchool(), getYear(), student.getGrade());
			switchesMap.put(student.getSchool() + student.getGrade(), switches);
		} else {
			switches = (siSwitches)value;
		}

		return switches;
	}

	/**
	 * Fills twelve scale lines for two side-by-side columns: entries 0 and 6 are headings, 1 to 5
	 * give A to F for the left column, and 7 to 11 give A to F for the right.
	 */
	private String[] buildScales(stStudentRecord student) {
		String[] scales = new String[12];
		String[] letter = { "A", "B", "C", "D", "F" };
		String SPACE = " ";
		siSwitches switches = getSwitches(student);

		gradeScaleUtility scaleUtil = switches.getGradeScaleUtility();

		// A custom scale is used when the grade scale utility reports one. It shows the letter and
		// numeric ranges of the standard scale when standard and alternate match; otherwise it
		// shows both ranges for each scale side by side.
		if (scaleUtil.useCustomScale()) {
			String standard = scaleUtil.getDefaultStandardScale();
			String alternate = scaleUtil.getDefaultAlternateScale();

			if (standard.equals(alternate)) {
				for (int index = 0; index < 12; index++) {
					if (index == 0) {
						scales[index] = "GPA Scale";
					} else if (index == 6) {
						scales[index] = "Numeric Scale";
					} else if (index < 6) {
						scales[index] = letter[(index - 1)] 
							+ "=" + dFormat((float)scaleUtil.getLowHighAlphaForSymbol(standard, 
							letter[(index - 1)], true), 5) + "-" 
								+ dFormat((float)scaleUtil.getLowHighAlphaForSymbol(standard, 
								letter[(index - 1)], false), 5);
					} else {
						scales[index] = letter[(index - 7)] 
							+ "=" + dFormat((float)scaleUtil.getLowHighNumericForSymbol(standard, 
							letter[(index - 7)], true), 6) + "-" 
								+ dFormat((float)scaleUtil.getLowHighNumericForSymbol(standard, 
								letter[(index - 7)], false), 7);
					}
				}
			} else {
				for (int index = 0; index < 12; index++) {
					if (index == 0) {
						scales[index] = "Standard Scale";
					} else if (index == 6) {
						scales[index] = "Alternate Scale";
					} else if (index < 6) {
						scales[index] = letter[(index - 1)] 
							+ "=" + dFormat((float)scaleUtil.getLowHighAlphaForSymbol(standard, 
							letter[(index - 1)], true), 5) + "-" 
								+ dFormat((float)scaleUtil.getLowHighAlphaForSymbol(standard, 
								letter[(index - 1)], false), 5) + SPACE + letter[(index - 1)] + "=" 
									+ dFormat((float) scaleUtil.getLowHighNumericForSymbol(standard, 
									letter[(index - 1)], true), 6) + "-" + dFormat((float) scaleUtil.getLowHighNumericForSymbol(standard, letter[(index - 1)], false), 7);
					} else {
						scales[index] = letter[(index - 7)] + "=" 
							+ dFormat((float)scaleUtil.getLowHighAlphaForSymbol(alternate, 
							letter[(index - 7)], true), 5) + "-" 
								+ dFormat((float)scaleUtil.getLowHighAlphaForSymbol(alternate, 
								letter[(index - 7)], false), 5) + SPACE + letter[(index - 7)] + "=" 
									+ dFormat((float) scaleUtil.getLowHighNumericForSymbol(alternate, 
									letter[(index - 7)], true), 6) + "-" + dFormat((float) scaleUtil.getLowHighNumericForSymbol(alternate, letter[(index - 7)], false), 7);
					}
				}
			}
		} else if (switches.hasAlternateScale()) {
			// Without a custom scale but with an alternate scale, the left column pairs the
			// standard letter and numeric ranges and the right column pairs the alternate ones.
			for (int index = 0; index < 12; index++) {
				if (index == 0) {
					scales[index] = "Standard Scale";
				} else if (index == 6) {
					scales[index] = "Alternate Scale";
				} else if (index < 6) {
					scales[index] = letter[(index - 1)] 
							+ dFormat(switches.getLowAlpha(index - 1), 5) + "-" 
							+ dFormat(switches.getHighAlpha(index - 1), 5) + SPACE 
							+ letter[(index - 1)] + "=" + dFormat(switches.getLowNumeric(index - 1), 6) + "-" + dFormat(switches.getHighNumeric(index - 1), 7);
				} else {
					scales[index] = letter[(index - 7)]
							+ dFormat(switches.getLowAltAlpha(index - 7), 5) + "-" 
							+ dFormat(switches.getHighAltAlpha(index - 7), 5) + SPACE 
							+ letter[(index - 7)] + "=" + dFormat(switches.getLowAltNumeric(index - 7), 6) + "-" + dFormat(switches.getHighAltNumeric(index - 7), 7);
				}
			}
		} else {
			// Otherwise the left column lists letter-grade ranges and the right lists numeric
			// ranges from the standard settings.
			for (int index = 0; index < 12; index++) {
				if (index == 0) {
					scales[index] = "GPA Scale";
				} else if (index == 6) {
					scales[index] = "Numeric Scale";
				} else if (index < 6) {
					scales[index] = letter[(index - 1)]
							+ "=" + dFormat(switches.getLowAlpha(index - 1), 5) + "-" 
							+ dFormat(switches.getHighAlpha(index - 1), 5);
				} else {
					scales[index] = letter[(index - 7)]
							+ "=" + dFormat(switches.getLowNumeric(index - 7), 6) + "-" 
							+ dFormat(switches.getHighNumeric(index - 7), 7);
				}
			}
		}

		return scales;
	}

	/**
	 * Formats with three decimals and pads on the left to size characters, so 90 with size 7 gives
	 * " 90.000" and 3.5 with size 5 gives "3.500"; longer values are not cut.
	 */
	private String dFormat(float value, int size) {
		DecimalFormat df = new DecimalFormat("0.000");
		String fString = df.format(value);

		while (fString.length() < size) {
			fString = " " + fString;
		}

		return fString;
	}

	/**
	 * Report parameters for the fill; boolean options are passed as the strings "true" or "false".
	 */
	public Map getParameters() {
		Map parameters = new HashMap();
		// A file virtualizer keeping at most two pages in memory, so large reports spill to disk
		// during filling.
		parameters.put("REPORT_VIRTUALIZER", new JRFileVirtualizer(2));
		parameters.put("REPORT_CONNECTION", this.dLink.getConnection());
		parameters.put("REPORT_TYPE", getReportTitle().toUpperCase());
		parameters.put("REPORT_DATE", getReportDate());
		parameters.put("REPORT_TERM_NAME", getTermName());
		parameters.put("SHOW_ABS_SUM",(showAbsenceSummary() ? "true" : "false"));
		parameters.put("SHOW_ASSIGNMENTS", (showAssignment() ? "true" : "false"));
		parameters.put("SHOW_MISSING", (showMissing() ? "true" : "false"));
		parameters.put("SHOW_CATEGORIES", (showCategory() ? "true" : "false"));
		parameters.put("SHOW_COMMENTS", (showConduct() ? "true" : "false"));
		parameters.put("District_Number", getDistrict());
		parameters.put("School_Year", getYear());
		parameters.put("TOP_MESSAGE", getStaffMessage());
		parameters.put("SHOW_ADDRESS", (showAddress() ? "true" : "false"));
		parameters.put("SHOW_GUARDIAN", getSignature());
		parameters.put("SHOW_HIGHLIGHT", (showHighlight() ? "true" : "false"));
		return parameters;
	}

	/**
	 * The title decides the selection mode: "Assignment Report", in any case, selects by date
	 * range instead of by term.
	 */
	private boolean isAssignmentReport() {
		return getReportTitle().equalsIgnoreCase("Assignment Report");
	}

	/**
	 * Without a "fromD" entry, the current time is used.
	 */
	private Date getDateFrom() {
		return (setupMap.get("fromD") != null ? 
				(Date)setupMap.get("fromD") : new Date());
	}

	private Date getDateThru() {
		return (setupMap.get("toD") != null ? 
				(Date)setupMap.get("toD") : new Date());
	}

	private String getReportTitle() {
		return (setupMap.get("title") != null ? 
				setupMap.get("title").toString() : "");
	}

	private String getTerm() {
		return (setupMap.get("term") != null ? setupMap.get("term").toString() : "");
	}

	/**
	 * Turns the term's second character into a marking-period index for siSwitches: minus 2 when
	 * the term name is a 3rd or 4th nine weeks or grading period, otherwise minus 1. "P323" with
	 * "3rd Nine Weeks" gives 1; a non-numeric character gives 0.
	 */
	private int getTermInt() {
		int term = 0;
		String termS = getTerm();
		termS = termS.length() < 2 ? "" : termS.substring(1, 2);

		try {
			term = ((getTermName().indexOf("3rd Nine Weeks") > -1) | 
					(getTermName().indexOf("4th Nine Weeks") > -1) | 
					(getTermName().indexOf("3rd Grading Period") > -1) | 
					(getTermName().indexOf("4th Grading Period") > -1)) ? 
					(Integer.parseInt(termS) - 2) : (Integer.parseInt(termS) - 1);
		} catch (NumberFormatException nfe) {
			term = 0;
		}

		return term;
	}

	private String getTermName() {
		return (setupMap.get("term_name") != null ? 
				setupMap.get("term_name").toString() : "");
	}

	private String getDistrict() {
		return (setupMap.get("district") != null ? 
				setupMap.get("district").toString() : "");
	}

	private String getYear() {
		return (setupMap.get("year") != null ? 
				setupMap.get("year").toString() : "");
	}

	private String getStaffMessage() {
		return (setupMap.get("message") != null ? 
				setupMap.get("message").toString() : "");
	}

	private boolean showScales() {
		return (setupMap.get("show_scales") != null ? 
				((Boolean)setupMap.get("show_scales")).booleanValue() : false);
	}

	private boolean showSchoolName() {
		return (setupMap.get("show_school") != null ? 
				((Boolean)setupMap.get("show_school")).booleanValue() : false);
	}

	private String getAsOfDate() {
		return (setupMap.get("asofdate") != null ? 
				setupMap.get("asofdate").toString() : "");
	}

	private String getReportDate() {
		return (setupMap.get("reportdate") != null ? 
				setupMap.get("reportdate").toString() : "");
	}

	private boolean showHighlight() {
		return (setupMap.get("show_highlight") != null ? 
				((Boolean)setupMap.get("show_highlight")).booleanValue() : false);
	}

	private boolean showAddress() {
		return (setupMap.get("show_address") != null ? 
				((Boolean)setupMap.get("show_address")).booleanValue() : false);
	}

	private boolean showHomeroom() {
		return (setupMap.get("show_homeroom") != null ? 
				((Boolean)setupMap.get("show_homeroom")).booleanValue() : false);
	}

	private boolean showCounselor() {
		return (setupMap.get("show_counselor") != null ? 
				((Boolean)setupMap.get("show_counselor")).booleanValue() : false);
	}

	private boolean showAdvisor() {
		return (setupMap.get("show_advisor") != null ? 
				((Boolean)setupMap.get("show_advisor")).booleanValue() : false);
	}

	private boolean showTeam() {
		return (setupMap.get("show_team") != null ? 
				((Boolean)setupMap.get("show_team")).booleanValue() : false);
	}

	private boolean showConduct() {
		return (setupMap.get("show_conduct") != null ? 
				((Boolean)setupMap.get("show_conduct")).booleanValue() : false);
	}

	private boolean showAssignment() {
		return (setupMap.get("show_assignment") != null ? 
				((Boolean)setupMap.get("show_assignment")).booleanValue() : false);
	}

	private boolean showCategory() {
		return (setupMap.get("show_category") != null ? 
				((Boolean)setupMap.get("show_category")).booleanValue() : false);
	}

	private boolean groupCategory() {
		return (setupMap.get("group_category") != null ? 
				((Boolean)setupMap.get("group_category")).booleanValue() : false);
	}

	private boolean showMissing() {
		return (setupMap.get("show_missing") != null ? 
				((Boolean)setupMap.get("show_missing")).booleanValue() : false);
	}

	private boolean showAbsenceSummary() {
		return (setupMap.get("show_absenceSummary") != null ? 
				((Boolean)setupMap.get("show_absenceSummary")).booleanValue() : false);
	}

	private String getAbsenceFromDate() {
		return (setupMap.get("absencefromdate") != null ? 
				setupMap.get("absencefromdate").toString() : "");
	}

	private String getAbsenceToDate() {
		return (setupMap.get("absencetodate") != null ? 
				setupMap.get("absencetodate").toString() : "");
	}

	/**
	 * Absent skip codes give an empty string, which the attendance code treats as "skip only P".
	 */
	private String getAbsenceSkipCodes() {
		return (setupMap.get("skipCodes") != null ? 
				StringUtil.scrub((String)setupMap.get("skipCodes")) : "");
	}

	private String getSignature() {
		return (setupMap.get("signature") != null ? 
				setupMap.get("signature").toString() : "");
	}
	
	private boolean canPrintAllClasses() {
		return (setupMap.get("canPrintAllClasses") != null ? 
				((Boolean)setupMap.get("canPrintAllClasses")).booleanValue() : false);
	}
	
	private String getTeacherId() {
		return (setupMap.get("teacherid") != null ? 
				setupMap.get("teacherid").toString() : "");
	}

	private String getSectionId() {
		return (setupMap.get("sectionid") != null ? 
				setupMap.get("sectionid").toString() : "");
	}
	
	private boolean showSchoolAddr() {
		return (setupMap.get("show_schooladdress") != null ? 
				((Boolean)setupMap.get("show_schooladdress")).booleanValue() : false);
	}

	private boolean showActiveCoursesOnly() {
		return (setupMap.get("showactivecourseonly") != null ? 
				((Boolean)setupMap.get("showactivecourseonly")).booleanValue() : false);
	}
	private boolean showCABS() {
		return (setupMap.get("show_cabs") != null ? 
				((Boolean)setupMap.get("show_cabs")).booleanValue() : false);
	}
	/**
	 * Returns the trimmed and scrubbed text of object, or of sub when object is null; sub must not
	 * be null.
	 */
	private static String formatData(Object object, Object sub) {
		String value = (object != null ? object.toString().trim() : sub.toString().trim());
		return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(value);
	}
}
