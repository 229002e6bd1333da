/*
 * Builds a curriculum checklist for one class section. Either constructor runs populateResources,
 * which reads the section's resource row and school name, builds the course record and then calls
 * populateDataVector. That method loads the assignments tagged with standard or GLE codes and
 * hands the same result set to getStandards and then getGLEs. Those two turn each distinct code
 * into one row of description, letter average and due dates in the shared rows vector, using
 * getStandard, getGLE, getLetterAvg and formatedDate. Database failures are not thrown; they are
 * kept in errors, which hasError reports and getErrorMessage drains.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sched.scCourseRecord;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class CurriculumChecklist  {
	
	private final boolean DEBUG = false;
	private static final String SOURCE = "CurriculumChecklist";
	private static final String VERSION = "07.24.17";
	/**
	 * Messages gathered during construction and lookups, each formatted as a source title, a colon
	 * and the message text.
	 */
	private Vector<String> errors = new Vector<String>();
	private scCourseRecord course;

	private PCLDataLink dLink;
	private Connection conn;

	/**
	 * These start as empty strings, so the getters and the emptiness checks in populateResources
	 * still work when a query returns no rows or fails.
	 */
	private String school_name = "";
	private String district = ""; 
	private String school = "";
	private String year = "";
	private String section = "";
	private String resource_course = "";
	private String resource_grade = "";
	private String resource_teacher = "";
	private String resource_period = "";
	private String resource_room = "";
	private String resource_teacher_id = "";
	/**
	 * Table body. Each inner vector holds three cells in the order of getHeaderVector:
	 * description, average and dates.
	 */
	private Vector<Vector<String>> rows = new Vector<Vector<String>>();
	/**
	 * Supplies the country and state that getStandard passes to its queries.
	 */
	private secAdd sa;

	/**
	 * Inputs are scrubbed before they are used as query parameters. All database work happens
	 * inside this call, so the object is fully populated when construction returns.
	 */
	public CurriculumChecklist(Connection conn, String district, String school, String year, String section) {
		this.conn = conn;
		this.dLink = new PCLDataLink(conn);
		this.sa = new secAdd();
		sa.setCountry("US");
		sa.setState("LA");
		this.district = StringUtil.scrub(district);
		this.school = StringUtil.scrub(school);
		this.year = StringUtil.scrub(year);
		this.section = StringUtil.scrub(section);
		populateResources();
	}

	/**
	 * Works like the other constructor but uses the given sa as is. If sa is null, getStandard
	 * falls back to country US and an empty state.
	 */
	public CurriculumChecklist(secAdd sa,Connection conn, String district, String school, String year, String section) {
		this.sa = sa;
		this.conn = conn;
		this.dLink = new PCLDataLink(conn);
		this.district = StringUtil.scrub(district);
		this.school = StringUtil.scrub(school);
		this.year = StringUtil.scrub(year);
		this.section = StringUtil.scrub(section);
		populateResources();
	}

	/**
	 * The order of steps matters: scCourseRecord needs the grade and course found here, and
	 * getTitle later needs that course record.
	 */
	private void populateResources() {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			pstmt = dLink.prepareStatement("SELECT regrade, "
			                               			+ "recourse, "
			                               			+ "reteacher, "
			                               			+ "restaffnum, "
			                               			+ "reperiod, "
			                               			+ "reroom "
										+ "FROM RESOURCE "
										+ "WHERE "
										+ "redistrict = ? "
										+ "AND "
										+ "reschool = ? "
										+ "AND "
										+ "reyear = ? "
										+ "AND "
										+ "resection = ?",false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, section);
			rs = pstmt.executeQuery();
			// If several resource rows match, each one overwrites the last, so the final row
			// returned wins. Every field is passed through truncate with its own length limit, for
			// example 16 for the course.
			while(rs.next()) {
				resource_grade = StringUtil.truncate(rs.getString(1), 2);
				resource_course = StringUtil.truncate(rs.getString(2), 16);
				resource_teacher = StringUtil.truncate(rs.getString(3), 25);
				resource_teacher_id = StringUtil.truncate(rs.getString(4), 9);
				resource_period = StringUtil.truncate(rs.getString(5), 2);
				resource_room = StringUtil.truncate(rs.getString(6), 6);
			}
			
			// The first statement is closed before the variables are reused, because the finally
			// block only closes the last ones assigned.
			rs.close();
			pstmt.close();
			pstmt = dLink.prepareStatement("SELECT spname FROM SPONSOR WHERE spdistrict = ? AND spschool = ? AND spyear = ? ",false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			rs = pstmt.executeQuery();

			// As with the resource rows, the last sponsor row returned sets the school name.
			while(rs.next()) {
				school_name = StringUtil.truncate(rs.getString(1), 46);
			}
			
		} catch(SQLException sqle) {   
			setErrorMessage("TalveLio.grades.CurriculumChecklist.populateResources()",sqle.getMessage());
			sqle.printStackTrace();
		} finally {
			if(rs != null ) try { rs.close(); rs = null; } catch(SQLException e) {}
			if(pstmt != null ) try { pstmt.close(); pstmt = null; } catch(SQLException e) {}
		}
		
		// At most one of these messages is recorded, so a missing grade hides a missing course.
		// Construction carries on either way.
		if(resource_grade.isEmpty()){
			setErrorMessage("TalveLio.grades.CurriculumChecklist.populateResources()","No grade found in resource for section [" + section + "]");
		} else if(resource_course.isEmpty()) {
			setErrorMessage("TalveLio.grades.CurriculumChecklist.populateResources()","No course found in resource for section [" + section + "]");
		}

		 
		// Built even when the grade or course is empty. Any error it reports is copied into this
		// object's errors.
		course = new scCourseRecord(conn, district, school, resource_grade, resource_course);
		
		if(course.hasError()) {
			errors.addElement(course.getErrorMessage());
		}
		
		populateDataVector();
	}
	
	public String getDistrict() {
		return district;
	}
	
	public String getSchool() {
		return school;
	}

	public String getSchoolName() {
		return school_name;
	}

	public String getYear() {
		return year;
	}

	public String getTeacherName() {
		return resource_teacher;
	}

	public String getCourseName() {
		return resource_course;
	}


	public String getCoursePeriod() {
		return resource_period;
	}
	
	public String getSection() {
		return section;
	}
	
	public String getSource() {
		return SOURCE;
	}
	
	public String getVersion() {
		return VERSION;
	}
	
	/**
	 * Maps the course group to a subject title. Grade -1 is shown as Pre-K, 00 as Kindergarten,
	 * and any other grade is trimmed. For example, group 3 with grade 05 gives "Mathematics -
	 * Grade 05 Checklist". Unlisted groups keep the not-available title, which ends with the
	 * course name.
	 */
	public String getTitle() {
		String title = "Checklist Not Available For " + getCourseName();
		
		String grade = resource_grade.equals("-1") ? "Pre-K" : resource_grade;
		grade = grade.equals("00") ? "Kindergarten" : grade.trim();
		
		String group = course.getGroup();
		if(group.equals("1")) { 
			title = "English Language Arts - Grade " + grade  + " Checklist";
		} else if(group.equals("3")) {
			title = "Mathematics - Grade " + grade + " Checklist";
		} else if(group.equals("4")) {
			title = "Social Studies - Grade " + grade + " Checklist";
		} else if(group.equals("5")) {
			title = "Science - Grade " + grade + " Checklist";
		} else if(group.equals("6")) {
			title = "Health & PE - Grade " + grade + " Checklist";
		} else if(group.equals("7")) {
			title = "Foreign Languages - Grade " + grade + " Checklist";
		} else if(group.equals("9")) {
			title = "Regular Ed Electives - Grade " + grade + " Checklist";
		}
		return title;
	}
	
	/**
	 * Returns a new vector on each call.
	 */
	public Vector<String> getHeaderVector() {
		return new Vector<String>(Arrays.asList("Description", "Average", "Dates"));
	}
	
	
	
	/**
	 * Returns the internal vector itself, so changes made by a caller affect this object.
	 */
	public Vector<Vector<String>> getDataVector() {
		return rows;
	}

	/**
	 * Used when the section has no tagged assignments, so the table still gets one row of three
	 * empty cells.
	 */
	private void populateDummyVector() {
		rows = new Vector<Vector<String>>();
		Vector<String> data1 = new Vector<String>();
		data1.add("");
		data1.add("");
		data1.add("");
		rows.add(data1);
	}

	/**
	 * Replaces rows, then fills it with all standard rows first and all GLE rows after them.
	 */
	private void populateDataVector() {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		rows = new Vector<Vector<String>>();

		try {

			// Only assignments with a nonblank cgles or standards value are read. Ordering by due
			// date makes each code's list of dates run from the earliest.
			pstmt = dLink.prepareStatement("SELECT * "
					+ "FROM ASSIGN "
					+ "WHERE DISTRICT = ? "
					+ "AND SCHOOL = ? "
					+ "AND YEAR = ? "
					+ "AND SECTION = ? "
					+ "and ((cgles is not null and cgles != '') "
					+ "or (standards is not null and standards != '')) "
					+ "ORDER BY DATE_DUE, ORDER_INDEX, NAME",false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, section);
			System.out.println(pstmt.toString());
			rs = pstmt.executeQuery();
			// last() checks whether any row exists, and it and the beforeFirst calls in the
			// helpers need a result set that can move backwards.
			if(rs.last()) {
				getStandards(rs);
				getGLEs(rs);
			} else {
				populateDummyVector();
			}
		} catch(SQLException e) {   
				setErrorMessage("TalveLio.grades.CurriculumChecklist.populateDataVector()",e.getMessage());
				e.printStackTrace();
		} finally {
			if(rs != null ) try { rs.close(); rs = null; } catch(Exception e) {}
			if(pstmt != null ) try { pstmt.close(); pstmt = null; } catch(Exception e) {}
		}
	}

	/**
	 * Splits each assignment's standards text on commas, without trimming the pieces. The first
	 * time a code appears, getStandard fills its description and average. Every assignment
	 * carrying that code appends its formatted due date followed by ", "; for example, two such
	 * assignments give "d1, d2, ". A null due date adds nothing.
	 */
	private void getStandards(ResultSet rs) {
		TreeMap<String,String[]> standards = new TreeMap<String,String[]>();
		
		try {
			rs.beforeFirst();
			while(rs.next()) {
				String tmp = StringUtil.scrub(rs.getString("standards"));
				if(!tmp.isEmpty()) {
					String[] dotnotArray = tmp.split(",");
					for(String dotnot:dotnotArray) {
						if(standards.containsKey(dotnot)) {
							String[] standard = standards.get(dotnot);
							standard[2] += rs.getString("date_due") != null ? formatedDate(StringUtil.scrub(rs.getString("date_due"))) + ", " : "";
						} else {
							String[] standard = {dotnot,"",""};
							getStandard(dotnot,standard);
							standard[2] += rs.getString("date_due") != null ? formatedDate(StringUtil.scrub(rs.getString("date_due"))) + ", " : "";
							standards.put(dotnot, standard);
						}
					}
				}
			}
			
			// TreeMap iteration follows ascending key order, so rows are appended sorted by the
			// code's text.
			Set<String> keySet = standards.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()) {
			  String nextKey = iterator.next().toString();
			  String[] standard = standards.get(nextKey);
			  Vector<String> data = new Vector<String>();
			  data.add(standard[0]);
			  data.add(standard[1]);
			  data.add(standard[2]);
			  rows.add(data);
			}
		 } catch(Exception e) {
			 // Any exception, including a runtime one, is recorded and ends this pass. Rows are
			 // only appended after the scan, so a failure during the scan adds none of them.
			 setErrorMessage("TalveLio.grades.CurriculumChecklist.getStandards()",e.getMessage());
		 } 
	}

	/**
	 * Uses the same grouping as getStandards but over the cgles codes, with getGLE doing the
	 * lookup.
	 */
	private void getGLEs(ResultSet rs) {
		TreeMap<String,String[]> gles = new TreeMap<String,String[]>();
		
		try {
			rs.beforeFirst();
			while(rs.next()) {
				String tmp = StringUtil.scrub(rs.getString("cgles"));
				if(!tmp.isEmpty()) {
					String[] dotnotArray = tmp.split(",");
					for(String dotnot:dotnotArray) {
						if(gles.containsKey(dotnot)) {
							String[] gle = gles.get(dotnot);
							gle[2] += rs.getString("date_due") != null ? formatedDate(StringUtil.scrub(rs.getString("date_due"))) + ", " : "";
						} else {
							String[] gle = {dotnot,"",""};
							getGLE(dotnot,gle);
							gle[2] += rs.getString("date_due") != null ? formatedDate(StringUtil.scrub(rs.getString("date_due"))) + ", " : "";
							gles.put(dotnot, gle);
						}
					}
				}
			}
			
			Set<String> keySet = gles.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()) {
			  String nextKey = iterator.next().toString();
			  String[] gle = gles.get(nextKey);
			  Vector<String> data = new Vector<String>();
			  data.add(gle[0]);
			  data.add(gle[1]);
			  data.add(gle[2]);
			  rows.add(data);
			}
		} catch(Exception e) {
			 setErrorMessage("TalveLio.grades.CurriculumChecklist.getGLEs()",e.getMessage());
		}
		
	}

	/**
	 * Fills standard[0] with a multi-line description and standard[1] with the letter average. If
	 * neither query finds the code, the entry keeps the code as its description and an empty
	 * average.
	 */
	private void getStandard(String dotnot, String[] standard) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String country = sa != null ? sa.getCountry() : "US";
		String state   = sa != null ? sa.getState()   : "";
		try {

			// The left join attaches district rows for the same code when they exist, but only the
			// first row returned is read.
			pstmt = dLink.prepareStatement("select cscontent, "
					+ "csdomain, "
					+ "cscluster, "
					+ "csstandard, "
					+ "csdescription , "
					+ "dsdistrict, "
					+ "dsaddtext from corestandards "
					+ "LEFT OUTER JOIN DISTRICTSTANDARDS "
					+ "ON (DSCOUNTRY = ? and DSSTATE = ? and DSDISTRICT = ? and CSDOTNOT = DSDOTNOT) "
					+ "where cscountry = ? "
					+ "and csstate = ? "
					+ "and csdotnot = ?",false);
			pstmt.setString(1,country);
			pstmt.setString(2,state);
			pstmt.setString(3, district);
			pstmt.setString(4,country);
			pstmt.setString(5,state);
			pstmt.setString(6, dotnot);
			rs = pstmt.executeQuery();
			// Fall back to country-wide standards that have no state set
			if(!rs.first()) {
				// The first statement is closed here because pstmt is reassigned just below.
				rs.close();
				pstmt.close();
				pstmt = dLink.prepareStatement("select cscontent, "
						+ "csdomain, "
						+ "cscluster, "
						+ "csstandard, "
						+ "csdescription , "
						+ "dsdistrict, "
						+ "dsaddtext from corestandards "
						+ "LEFT OUTER JOIN DISTRICTSTANDARDS "
						+ "ON (DSCOUNTRY = ? and DSSTATE = ? and DSDISTRICT = ? and CSDOTNOT = DSDOTNOT) "
						+ "where cscountry = ? "
						+ "and (csstate = '' or csstate is null) "
						+ "and csdotnot = ?",false);
				pstmt.setString(1,country);
				pstmt.setString(2,state);
				pstmt.setString(3, district);
				pstmt.setString(4,country);
				pstmt.setString(5, dotnot);
				rs = pstmt.executeQuery();
			}
			// The row comes from whichever query ran last.
			if(rs.first()) {
				String cscontent = StringUtil.scrub(rs.getString("cscontent"));
				String csdomain = StringUtil.scrub(rs.getString("csdomain"));
				String cscluster = StringUtil.scrub(rs.getString("cscluster"));
				String csstandard = StringUtil.scrub(rs.getString("csstandard"));
				String csdescription = StringUtil.scrub(rs.getString("csdescription"));
				
				// The text puts content, domain, cluster and "Standard" with its number on
				// separate lines, then a blank line, then the code and its description.
				standard[0] = cscontent + "\n" + csdomain + "\n" + cscluster + "\nStandard " + csstandard + "\n\n" + dotnot + " " + csdescription; 
				standard[1] = getLetterAvg(dotnot);
			}

		} catch(SQLException e) {   
			setErrorMessage("TalveLio.grades.CurriculumChecklist.getStandard()",e.getMessage());
			e.printStackTrace();
		} finally {
			if(rs != null ) try { rs.close(); rs = null; } catch(Exception e) {}
			if(pstmt != null ) try { pstmt.close(); pstmt = null; } catch(Exception e) {}
		}
		
	 }

	/**
	 * Expects a file and a GLE joined by a hyphen: "A-12" gives file A and GLE 12, and any further
	 * pieces are ignored. A code without a hyphen throws on dotnotArray[1]; that exception is not
	 * an SQLException, so getGLEs catches it and ends its pass.
	 */
	private void getGLE(String dotnot, String[] gle) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String[] dotnotArray = dotnot.split("-");
		try {

			// distinct on keeps one row per key, and the ordering puts the newest publication year
			// first within each key. Only the first row overall is read.
			pstmt = dLink.prepareStatement("select distinct on (ccarea,ccname,ccfile,ccstrandids,ccgle,ccpubyear) ccarea, "
					+ "ccfile, "
					+ "ccname, "
					+ "ccgle, "
					+ "ccgledesc, "
					+ "ccgrade, "
					+ "(case when (ccpubyear is null) then '0' else ccpubyear end)::int4 as ccpubyear, "
					+ "case when (ccstrandids is null or trim(ccstrandids) = '') then 'Other' else trim(ccstrandids) end as ccstrandids "
					+ "from ccmanual where ccfile = ? and ccgle = ? "
					+ "order by ccarea,ccname,ccfile,ccpubyear desc,ccstrandids,ccgle asc",false);
			pstmt.setString(1, dotnotArray[0]);
			pstmt.setString(2, dotnotArray[1]);
			rs = pstmt.executeQuery();
			if(rs.first()) {
				String cscontent = StringUtil.scrub(rs.getString("ccarea"));
				
				// Area codes map to subject names the same way as in getTitle; any other value is
				// shown as given.
				if(cscontent.equals("1")) {
					cscontent = "English Language Arts";
				} else if(cscontent.equals("3")) {
					cscontent = "Mathematics";
				} else if(cscontent.equals("4")) {
					cscontent = "Social Studies";
				} else if(cscontent.equals("5")) {
					cscontent = "Science";
				} else if(cscontent.equals("6")) {
					cscontent = "Health & PE";
				} else if(cscontent.equals("7")) {
					cscontent = "Foreign Languages";
				} else if(cscontent.equals("9")) {
					cscontent = "Regular Ed Electives";
				} 
				
				String ccname = StringUtil.scrub(rs.getString("ccname"));
				String ccgle = StringUtil.scrub(rs.getString("ccgle"));
				String ccstrandids = StringUtil.scrub(rs.getString("ccstrandids"));
				String ccgledesc = StringUtil.scrub(rs.getString("ccgledesc"));
				
				// Laid out like a standard's text, with "GLE" and its number in place of
				// "Standard".
				gle[0] = cscontent + "\n" + ccname + "\n" + ccstrandids + "\nGLE " + ccgle + "\n\n" + dotnot + " " + ccgledesc; 
				gle[1] = getLetterAvg(dotnot);
			}

		} catch(SQLException e) {   
			setErrorMessage("TalveLio.grades.CurriculumChecklist.getGLE()",e.getMessage());
			e.printStackTrace();
		} finally {
			if(rs != null ) try { rs.close(); rs = null; } catch(Exception e) {}
			if(pstmt != null ) try { pstmt.close(); pstmt = null; } catch(Exception e) {}
			
		}
	}

	private String getLetterAvg(String dotnot) {
		String letter = "";

		PreparedStatement pstmt = null;
		ResultSet rs = null;


		try {

			// dotnot must equal one whole entry of the comma-separated cgles or standards text.
			pstmt = dLink.prepareStatement("select adjusted_value from assign, assign_grade where DISTRICT = ? AND AGDISTRICT = DISTRICT AND SCHOOL = ? AND AGSCHOOL = SCHOOL AND YEAR = ? AND AGYEAR = YEAR AND ASSIGN.SECTION = ? and ASSIGN_GRADE.SECTION = ASSIGN.SECTION and assignuuid = agassignuuid and (? = ANY(string_to_array(trim(cgles), ',')) or ? = ANY(string_to_array(trim(standards), ',')))",false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, section);
			pstmt.setString(5, dotnot);
			pstmt.setString(6, dotnot);
			rs = pstmt.executeQuery();
			// first() tests whether any row exists, and beforeFirst then rewinds so the loop sees
			// every row.
			if(rs.first()) {
				rs.beforeFirst();

				boolean hasAlpha = false;
				boolean hasOSNU= false;
				int count = 0;
				int qualityPoints = 0;

				while(rs.next()) {
					String adjusted_value = StringUtil.scrub(rs.getString("adjusted_value"));
					if(!adjusted_value.isEmpty()) {
						if(adjusted_value.contains("A")) {
							hasAlpha = true;
							count++;
							qualityPoints += 4;
						} else if(adjusted_value.contains("B")) {
							hasAlpha = true;
							count++;
							qualityPoints += 3;
						} else if(adjusted_value.contains("C")) {
							hasAlpha = true;
							count++;
							qualityPoints += 2;
						} else if(adjusted_value.contains("D")) {
							hasAlpha = true;
							count++;
							qualityPoints += 1;
						} else if(adjusted_value.contains("F")) {
							hasAlpha = true;
							count++;
							qualityPoints += 0;
						} else if(adjusted_value.contains("O")) {
							hasOSNU = true;
							count++;
							qualityPoints += 3;
						} else if(adjusted_value.contains("S")) {
							hasOSNU = true;
							count++;
							qualityPoints += 2;
						} else if(adjusted_value.contains("N")) {
							hasOSNU = true;
							count++;
							qualityPoints += 1;
						} else if(adjusted_value.contains("U")) {
							hasOSNU = true;
							count++;
							qualityPoints += 0;
						} else if(adjusted_value.contains("X") || adjusted_value.contains("I")) {
							count++;
							qualityPoints += 0;
						}
					}
				}

				// doDivision gives 0 when count is 0.
				double avg = doDivision(qualityPoints,count);

				// The A to F scale wins when both kinds of letter appear. Example: A, B and C give
				// 9/3 = 3.0, which is at least 2.5 but below 3.5, so the result is B.
				if(hasAlpha) {
					if(avg >= 3.5) {
						letter = "A";
					} else if(avg >= 2.5) {
						letter = "B";
					} else if(avg >= 1.5) {
						letter = "C";
					} else if(avg >= 0.5) {
						letter = "D";
					} else {
						letter = "F";
					}
				} else if(hasOSNU) {
					if(avg >= 2.5) {
						letter = "O";
					} else if(avg >= 1.5) {
						letter = "S";
					} else if(avg >= 0.5) {
						letter = "N";
					} else {
						letter = "U";
					}
				}
			}
		} catch(SQLException e) {   
			setErrorMessage("TalveLio.grades.CurriculumChecklist.getLetterAvg()",e.getMessage());
			e.printStackTrace();
		} finally {
			if(rs != null ) try { rs.close(); rs = null; } catch(Exception e) {}
			if(pstmt != null ) try { pstmt.close(); pstmt = null; } catch(Exception e) {}
		
		}
		
		
		return letter;
	}

	/**
	 * Returns 0 when the divisor is 0 instead of dividing.
	 */
	private double doDivision(double dividend, double divisor) {
		double quotient = 0;
	  
		if(divisor != 0) {
			quotient = dividend/divisor;
		} 
	  
		return quotient;
	  
	}
	
	
	/**
	 * Reads the text by position as yyyy-MM-dd and rearranges it to MM/DD/YYYY. If the text is
	 * shorter than ten characters, substring throws, the message is printed and an empty string is
	 * returned.
	 */
	private String formatedDate(String value) {
		String dateString = "";
		String MM = "";
		String DD = "";
		String YYYY = "";
		
		if(value != null) {
			try {
				value.trim();
				
				MM = value.substring(5, 7);
				if(MM.length() < 2) MM = "0" + MM;
				
				DD = value.substring(8, 10);
				if(DD.length() < 2) DD = "0" + DD;
				
				YYYY = value.substring(0, 4);
				
				dateString = MM + "/" + DD + "/" + YYYY;
			} catch(Exception e) {
				System.out.println(e.getMessage());
		    }
		}
		return dateString;
	}

	private void setErrorMessage(String title, String message) {
		// Each entry is the title, a colon and a space, then the message.
		errors.addElement( title + ": " + message);
	}

	/**
	 * True until getErrorMessage empties the list.
	 */
	public boolean hasError() {
		return !errors.isEmpty();
	}

	/**
	 * Joins the messages one per line and then clears them, so a second call returns only errors
	 * added since the first.
	 */
	public String getErrorMessage() {

		StringBuffer msg = new StringBuffer();

		for(int i = 0; i < errors.size(); i++) {
			msg.append(errors.elementAt(i).toString() + "\n");
		}

		errors.clear();

		return msg.toString();
	}
}
