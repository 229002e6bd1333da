/*
 * Builds delimited export tables of students, faculty, schools, course sections and section
 * enrollments for one district and school year, and writes them to disk. Each get...Data method
 * runs a parameterized query, strips the delimiter from values, and returns a PamsData holding a
 * header vector and a vector of row vectors whose columns match that header. Call order matters:
 * getStuData fills useStudentsV and getCourseData fills useTeachersV, and the enrollment and
 * faculty methods drop rows whose person is not in those vectors. The setters change the SQL
 * filters and the column layout, so they must run before the data methods. writeOutFile then joins
 * a header and its rows with delimiterS, one line per row.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;
import TalveLio.stumaster.stScantronLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds per-export state: option strings set through setters, plus lookup vectors and maps that
 * earlier data calls fill and later calls read. One instance serves one district and one school
 * year.
 */
public class dyKnowExportLogic {
	private String yearS = "";
	/**
	 * Used in two places. writeOutFile joins columns with it, and removeDelimiter replaces it
	 * inside values. Changing it changes both the output format and the scrubbing.
	 */
	private String delimiterS = ",";
	/**
	 * Maps a district code to a Vector of its school codes. The constructor fills it from the
	 * sponsor schools for the year.
	 */
	private HashMap distschsHM = new HashMap();
	private HashMap teaUserIdsHM = new HashMap();
	/**
	 * Keyed by district plus student id; each value is the generated "stu-" id built in
	 * getStuData.
	 */
	private HashMap stuUserIdsHM = new HashMap();
	/**
	 * Keyed "district^school^section"; each value is a two-element Vector holding the MM/dd/yyyy
	 * start and end dates that getCourseData computed.
	 */
	private HashMap sectiondatesHM = new HashMap();
	
	private PCLDataLink dlink = null;
	private secAdd secadd = null;
	
	private String district = "";

	/**
	 * Holds "staffnum^school^district" strings that getCourseData adds. getEnrollData and
	 * getFacultyData skip any staff member whose key is missing, so the course export has to run
	 * first.
	 */
	private Vector useTeachersV = new Vector(1,1);
	/**
	 * Holds "studentid^school^district" strings that getStuData adds. getEnrollStudentData skips
	 * students that are not in it.
	 */
	private Vector useStudentsV = new Vector(1,1);
	
	/**
	 * Compared with district in getStuData. When they are equal, the email column is replaced by
	 * the username at a fixed domain.
	 */
	private String zacharyS = "067";
	
	/**
	 * Comma-separated school codes; single quotes are allowed because addListParams strips them.
	 * An empty string means no school filter. getEnrollStudentData also reads it to choose which
	 * schools get calendar fallback dates.
	 */
	private String schoollistS = "";
	/**
	 * Unless this is exactly "true", getEnrollStudentData also emits status "I" rows for sections
	 * dropped this term.
	 */
	private String activeEnrollS = "";
	
	/**
	 * When exactly "true", an extra column repeating the school code is appended to the student,
	 * course, instructor-enrollment and faculty tables. Its header is siteidHeaderS.
	 */
	private String addsiteIdelemS = "false";
	
	private String siteidHeaderS = "SiteID";
	private String statusHeaderS = "Status";
	/**
	 * When exactly "true", getStuData joins stulogin and uses its username as stored, instead of
	 * building one from the student's names.
	 */
	private String usestuloginusernamesS = "false";
	
	/**
	 * Keeps the district and the year, then builds distschsHM. The connection is used only here;
	 * every data method takes its own connection argument. A failure is printed, not thrown, so
	 * the map can end up empty.
	 */
	public dyKnowExportLogic(PCLDataLink dlink, String schoolYearS, String district) {

		try {
			System.out.println("INSIDE dyKnowExportLogic" + "   version:  " + getVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.district = district;
		
	    try {
		yearS = schoolYearS;
		distschsHM = getDistSchoolsHMap(yearS,dlink);
	    } catch(Exception dkerr){ dkerr.printStackTrace(); }
		
	}
	
	/**
	 * Builds one student row per enrolled student, with a generated username. As a side effect it
	 * fills stuUserIdsHM and useStudentsV for the later enrollment export. The currentdateS
	 * parameter plays no part in the query.
	 */
	public PamsData getStuData(String yearS, String currentdateS, PCLDataLink dlink)
			throws Exception {
		PamsData infoPD = new PamsData();

		Vector headV = new Vector(1,1);

		headV.addElement("EXTERNAL_PERSON_KEY");
		headV.addElement("USERSNAME");
		headV.addElement("FIRSTNAME");
		headV.addElement("LASTNAME");
		headV.addElement("INSTITUTION_ROLE");
		headV.addElement("EMAIL");
		headV.addElement("SCHOOL_CODE");
		// Must stay in step with the optional column added to each row below, or headers and
		// values would misalign.
		if (addsiteIdelemS.equals("true")) { headV.addElement(siteidHeaderS); }

		infoPD.set_HEADER((Vector) headV.clone());
		headV = null;

		try {

			Vector dataV = new Vector(1,1);

			// slusername is selected only when login usernames are enabled. Reading that column
			// otherwise would fail, which is why the read further down is guarded by the same
			// flag.
			String selS = "select distinct stdistrict,stschool,stsidno,stlname,stfname,stmidname,ststuemail,stgraduationdate,stgrade, stssn ";
			if (usestuloginusernamesS.equals("true")) { selS += ",slusername "; }
			selS += "from stu0001 join calendar on (clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10') ";
			// The left outer join keeps students that have no active, non-blank login row; for
			// them slusername comes back null.
			if (usestuloginusernamesS.equals("true")) { selS += " left outer JOIN stulogin ON (sldistrict = stu0001.stdistrict AND slsidno = stu0001.stsidno and slinactive is false and (slusername is not null and trim(slusername)<>'')) "; }
			Vector paramsV = new Vector(1,1);
			// The cutoff date is the later of today and the calendar start. For example, before
			// the term begins, a student whose entry date equals the start date is already
			// counted, and one who leaves on that date is not.
			selS += "where styear=? and stdistrict = ? " 
					+ "and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) "
					+ "and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))  ";
			// Bind values must follow placeholder order: year, district, then any school codes
			// that addListParams appends.
			paramsV.addElement(yearS);
			paramsV.addElement(district);

			if (!schoollistS.equals("")) {
				// addListParams appends one "?" and one bind value per school in the list, so it
				// has to run after year and district are added.
				selS += "and stschool in (" + addListParams(schoollistS, paramsV) + ") ";
			}

			ResultSet pRS = executeBound(dlink, selS, paramsV);
			if (pRS != null) {
				pRS.beforeFirst();
				while (pRS.next()) {
					String schoolS = StringUtil.scrub(pRS.getString("stschool"));

					String distS = removeDelimiter(StringUtil.scrub(pRS.getString("stdistrict")));
					String idS = removeDelimiter(StringUtil.scrub(pRS.getString("stsidno")));
					// Names go through removeDelimiter first and then validateData, which keeps
					// only the characters its ASCII test accepts, plus '.' and '@'.
					String lnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stlname"))));
					String fnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stfname"))));
					String midnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stmidname"))));
					String emailS = removeDelimiter(StringUtil.scrub(pRS.getString("ststuemail")));
					String graddateS = removeDelimiter(StringUtil.scrub(pRS.getString("stgraduationdate")));
					String stssn = removeDelimiter(StringUtil.scrub(pRS.getString("stssn")));
					
					String usernameS = "";
					
					String sgdS = StringUtil.scrub(pRS.getString("stgrade"));
					// The grade is padded to two digits and then parsed back to an int to drop a
					// leading zero: "9" becomes "09" and then "9". A non-numeric grade such as
					// "KG" fails the parse, the error is printed, and the value is kept unchanged.
					if (!sgdS.equals("")) {
						if (sgdS.length() < 2) {
							sgdS = "0" + sgdS;
						}
						try {
							sgdS = String.valueOf(Integer.parseInt(sgdS));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (!midnameS.equals("")) {
						midnameS = midnameS.substring(0, 1);
					}

					// The id is "stu-", then the first letters of the last and first names, then
					// the last three characters of the student id. For example, last name Lee,
					// first name Ann and id 123456 give "stu-LA456". Ids of three characters or
					// fewer are used whole.
					String useridS = "stu-";

					try {
						if (lnameS.length() > 0) {
							useridS += lnameS.substring(0, 1);
						}
						if (fnameS.length() > 0) {
							useridS += fnameS.substring(0, 1);
						}
						if (idS.length() > 3) {
							useridS += idS.substring(idS.length() - 3);
						} else {
							useridS += idS;
						}
					} catch (Exception genid) {
						genid.printStackTrace();
					}
					useridS = removeDelimiter(useridS);
					
					 stuUserIdsHM.put(distS+idS,useridS);
					 
					 // The key format must match the one getEnrollStudentData builds, or that
					 // student's enrollments are skipped. The contains check keeps each key to a
					 // single entry.
					 if (!useStudentsV.contains(idS+"^"+schoolS+"^"+district)) { useStudentsV.addElement(idS+"^"+schoolS+"^"+district); }
					 
					 try {
						 // For this district the username is the lowercase first initial, then the
						 // lowercase last name, then characters 5 through 8 of stssn. If stssn is
						 // shorter than nine characters, the substring call throws; the outer
						 // catch then leaves the initial-plus-surname part.
						 if (district.equals("069")) {
							 
							 if (!fnameS.equals("")) {
								 String firstinitial = fnameS.substring(0,1);
								 usernameS = firstinitial.toLowerCase();
							 }
							 usernameS = usernameS.trim();
							 
							 if (!lnameS.equals("")) {
								 usernameS += lnameS.toLowerCase();
							 }
							 usernameS = usernameS.trim();
							 
							 if (!stssn.equals("")) {
								 String lastssn = stssn.substring(5,9);
								 usernameS += lastssn;
							 }
							 usernameS = usernameS.trim();
						 }
						 else {
						
							 if (usestuloginusernamesS.equals("true")) {
								 try {
									 // The stulogin value is used as stored. When a student has no
									 // login row, this yields an empty or null-derived value,
									 // depending on StringUtil.scrub.
									 usernameS = StringUtil.scrub(pRS.getString("slusername"));
								 }
								 catch(Exception e) { e.printStackTrace(); }
							 }
							 else {
					 
								 // Default pattern: "first.last" in lowercase, followed by a
								 // four-digit graduation year taken from the first four characters
								 // of stgraduationdate.
								 if (!fnameS.equals("")) {
									 usernameS = fnameS.toLowerCase();
								 }
								 usernameS = usernameS.trim();
								 if (!lnameS.equals("")) {
									 usernameS += "." + lnameS.toLowerCase();
								 }
								 usernameS = usernameS.trim();
						 
								 if (!graddateS.equals("")) {
									 if (graddateS.length() > 3) {
										 graddateS = graddateS.substring(0,4).trim();
										 if (graddateS.length() == 4) {
											 usernameS += graddateS;
										 }
									 }
								 }
								 else {
									 // With no graduation date, the year is derived from the
									 // grade: the two-digit start year plus the years left until
									 // grade 12, prefixed with "20". For yearS "1718" and grade 9:
									 // 17 + (12 - 9) = 20, giving "2020". A non-numeric grade
									 // throws, and no year is appended.
									 try {
										 int stgradeI = Integer.parseInt(sgdS);
										 int startyrI = Integer.parseInt(yearS.substring(2));
										 startyrI +=  (12-stgradeI);
										 graddateS = "20"+String.valueOf(startyrI);
				
										 if (graddateS.length() > 3) {
											 graddateS = graddateS.substring(0,4).trim();
											 if (graddateS.length() == 4) {
												 usernameS += graddateS;
											 }
										 }
										 
									 } catch(Exception e) { e.printStackTrace(); }
								 }
							 }
						 }
					 }
					 catch (Exception e) { e.printStackTrace(); }
					 
					 try {
						 // Spaces inside compound names are removed, so "mary ann.lee" becomes
						 // "maryann.lee".
						 usernameS = usernameS.replaceAll(" ","").trim();
					 }
					 catch(Exception e) { e.printStackTrace(); }
					 
					 
					 try {
						 // In this district the username is validated and cut to at most 20
						 // characters. Elsewhere it is validated only when it was built here, so
						 // stulogin names pass through unchanged.
						 if (district.equals("067")) { 
							 usernameS = validateData(usernameS); 
							 if (usernameS.length() > 20) { 
								 usernameS = usernameS.substring(0,20);
							 }
						 }
						 else { if (!usestuloginusernamesS.equals("true")) { usernameS = validateData(usernameS); } }
					 }
					 catch (Exception e) { e.printStackTrace(); }
					 
					 String oemailS = emailS;
					 
					 // zacharyS holds the same code tested above, so this email override applies
					 // only to the district whose usernames were already cut to 20 characters.
					 if (district.equals(zacharyS)) {
						 oemailS = usernameS + "@students.example";
					 }
					 
					 
					 // Column order must match the header: id, username, first name, last name,
					 // the role "student", email, school, and the optional site id.
					 Vector tmpV = new Vector(1,1);
					 
					 tmpV.addElement(idS);
					 tmpV.addElement(usernameS);
					 tmpV.addElement(fnameS);
					 tmpV.addElement(lnameS);
					 tmpV.addElement("student");
					 tmpV.addElement(oemailS);
					 tmpV.addElement(schoolS);
					 if (addsiteIdelemS.equals("true")) { tmpV.addElement(schoolS); }

					 dataV.add((Vector)tmpV.clone());
					 
					 tmpV = null;

				}
			}
			// The close is in its own try block. If pRS is null, the resulting exception is
			// swallowed.
			try { pRS.close(); pRS = null; } catch(Exception e) { }
			
			infoPD.set_ROWS((Vector)dataV.clone());

			headV = null;
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infoPD;
	}

	
	/**
	 * Lists the distinct student school codes for the year, each with its sponsor name, ordered by
	 * code. Codes that are not exactly three characters long are dropped.
	 */
	public PamsData getSchoolInfoData(String yearS, PCLDataLink dlink) throws Exception {
		PamsData infoPD = new PamsData();

		Vector headV = new Vector(1,1);

		headV.addElement("SCHOOL_CODE");
		headV.addElement("SCHOOL_NAME");

		infoPD.set_HEADER((Vector) headV.clone());

		try {
			
			String schyrS = getSchoolYear(yearS);
			
			Vector dataV = new Vector(1,1);

			Vector paramsV = new Vector(1,1);
			// The left outer join keeps schools that have no sponsor row for the year; for those
			// the name is empty. Bind order is year, district, then school codes.
			String selS = "select distinct stschool,spname from stu0001 left outer join sponsor on (spschool = stschool and spyear = styear and stdistrict = spdistrict)  where styear = ? and stdistrict = ? ";
			paramsV.addElement(yearS);
			paramsV.addElement(district);

			if (!schoollistS.equals("")) {
				selS += "and stschool in (" + addListParams(schoollistS, paramsV) + ") ";
			}
			
			selS += " order by stschool ";
			
			HashMap schoolnameHM = new HashMap();
			
			ResultSet pRS = executeBound(dlink, selS, paramsV);
			if (pRS != null) {
				pRS.beforeFirst();
				while (pRS.next()) {
					String schoolS = removeDelimiter(StringUtil.scrub(pRS.getString("stschool")));
					String schoolnameS = removeDelimiter(StringUtil.scrub(pRS.getString("spname")));
					
					// Drops codes of any length other than three, for example a blank school or a
					// longer sub-school code.
					if (schoolS.length() != 3) { continue; }
					
					Vector tmpV = new Vector(1,1);
					
					tmpV.addElement(schoolS);
					tmpV.addElement(schoolnameS);
					tmpV.addElement("");
					
					
					dataV.add((Vector)tmpV.clone());
					
					tmpV = null;
					
					
				}
			}
			selS = null;
			
			try { pRS.close(); pRS = null; } catch(Exception e) { }
			
			
			infoPD.set_ROWS((Vector)dataV.clone());
			
			headV = null;
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infoPD;
	}

	
	/**
	 * Emits one row per distinct section in resource for the year, leaving out sections whose
	 * reteacher starts with "STAFF". Start and end dates come from the section's semester flags
	 * through getTermDate. As side effects it fills useTeachersV and sectiondatesHM.
	 */
	public PamsData getCourseData(String yearS, PCLDataLink dlink) throws Exception {
		PamsData infoPD = new PamsData();

		Vector headV = new Vector(1,1);

		headV.addElement("SCHOOLYEAR");
		headV.addElement("SCHOOL_CODE");
		headV.addElement("SISID");
		headV.addElement("COURSENAME");
		headV.addElement("COURSE_SECTION");
		headV.addElement("STARTDATE");
		headV.addElement("ENDDATE");
		headV.addElement("PERIOD");
		headV.addElement("STAFF_NUMBER");
		headV.addElement("SEM1");
		headV.addElement("SEM2");
		headV.addElement("SEM3");
		headV.addElement("SEM4");
		if (addsiteIdelemS.equals("true")) { headV.addElement(siteidHeaderS); }

		infoPD.set_HEADER((Vector) headV.clone());

		try {
			
			// Turns "1718" into "17-18". This value fills the SCHOOLYEAR column.
			String schyrS = getSchoolYear(yearS);
			
			HashMap semDatesTypeHM = new HashMap();
			
			scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();

			try {
				// The service returns a single row whose first element is the F/T/SCHEDTYPE date
				// map. If the call fails, the map stays empty, and getTermDate then takes every
				// date from the calendar table.
				PamsData semPD = dsched.getSemesterDatesAndTypeHM(yearS,district,dlink,new HashMap(),false);
				if (semPD != null) {
					semDatesTypeHM = (HashMap) semPD.get_ROWS().elementAt(0);
				}
				semPD = null;
			}
			catch(Exception e) { e.printStackTrace(); }			
			
			Vector dataV = new Vector(1,1);

			Vector paramsV = new Vector(1,1);
			String selS = "select distinct resection,reschool,recourse,reperiod,regrade,resemester,resemester2,resemester3,resemester4,restaffnum from resource where reyear=? and redistrict = ? " 
					+ "and reteacher not like 'STAFF%' ";
			paramsV.addElement(yearS);
			paramsV.addElement(district);

			if (!schoollistS.equals("")) {
				selS += "and reschool in (" + addListParams(schoollistS, paramsV) + ") ";
			}

			ResultSet pRS = executeBound(dlink, selS, paramsV);
			if (pRS != null) {
				pRS.beforeFirst();
				while (pRS.next()) {
					String schoolS = removeDelimiter(StringUtil.scrub(pRS.getString("reschool")));
					String courseS = removeDelimiter(StringUtil.scrub(pRS.getString("recourse")));
					String cpS = removeDelimiter(StringUtil.scrub(pRS.getString("reperiod")));
					// Section and grade are not passed through removeDelimiter here; the section
					// value still goes into the SISID and COURSE_SECTION columns.
					String sectionS = StringUtil.scrub(pRS.getString("resection"));
					String gdS = StringUtil.scrub(pRS.getString("regrade"));

					String sem1S = StringUtil.scrub(pRS.getString("resemester"));
					String sem2S = StringUtil.scrub(pRS.getString("resemester2"));
					String sem3S = StringUtil.scrub(pRS.getString("resemester3"));
					String sem4S = StringUtil.scrub(pRS.getString("resemester4"));
					
					String staffidS = StringUtil.scrub(pRS.getString("restaffnum"));
					
					String classstartdateS = "";
					String classenddateS = "";
					
					try {
						
						// The first flagged semester is the start. The end is widened to 4, or to
						// 2, when those flags are also set, and sem4 is checked before sem2. For
						// example, flags Y,Y,N,Y give start 1 and end 4. With no flags set, both
						// stay at the default 1.
						String semstartS = "1";
						String semendS = "1";
						
						if (sem1S.equals("Y")) {
							semstartS = "1";
							semendS = "1";
							if (sem4S.equals("Y")) { semendS = "4"; } else if (sem2S.equals("Y")) { semendS = "2"; }
						}
						else if (sem2S.equals("Y")) { semstartS = "2"; semendS = "2"; }
						else if (sem3S.equals("Y")) { semstartS = "3"; semendS = "3"; if (sem4S.equals("Y")) { semendS = "4"; } }
						else if (sem4S.equals("Y")) { semstartS = "4"; semendS = "4"; }

						try {
							// getTermDate returns MM/dd/yyyy, or "" when neither the map nor the
							// calendar has the date. A failure leaves the column empty.
							classstartdateS = getTermDate(semstartS,"start",semDatesTypeHM,schoolS,gdS,dsched,yearS,dlink,district);
						}
						catch(Exception e) { e.printStackTrace(); }
						try {
							classenddateS = getTermDate(semendS,"end",semDatesTypeHM,schoolS,gdS,dsched,yearS,dlink,district);
						}
						catch(Exception e) { e.printStackTrace(); }
						
					}
					catch(Exception e) { e.printStackTrace(); }

					// Registers the section's staff member. getEnrollData and getFacultyData
					// export only staff registered here.
					if (!useTeachersV.contains(staffidS+"^"+schoolS+"^"+district)) { useTeachersV.addElement(staffidS+"^"+schoolS+"^"+district); }
					
					 Vector tmpV = new Vector(1,1);
					 
					 tmpV.addElement(schyrS);
					 tmpV.addElement(schoolS);
					 // SISID joins district, school and section, for example "001" + "010" +
					 // "1234" = "0010101234". getEnrollData and getEnrollStudentData build
					 // CLASSSISID the same way, so the files link on this value.
					 tmpV.addElement(district+schoolS+sectionS);
					 tmpV.addElement(courseS);
					 tmpV.addElement(sectionS);
					 tmpV.addElement(classstartdateS);
					 tmpV.addElement(classenddateS);
					 tmpV.addElement(cpS);
					 tmpV.addElement(staffidS);
					 tmpV.addElement(sem1S);
					 tmpV.addElement(sem2S);
					 tmpV.addElement(sem3S);
					 tmpV.addElement(sem4S);
					 if (addsiteIdelemS.equals("true")) { tmpV.addElement(schoolS); }

					 dataV.add((Vector)tmpV.clone());
					 
					 tmpV = null;

					 try {
						 Vector datesV = new Vector(1,1);
						 datesV.addElement(classstartdateS);
						 datesV.addElement(classenddateS);
						 
						 // A later row for the same district^school^section replaces the earlier
						 // dates.
						 sectiondatesHM.put(district+"^"+schoolS+"^"+sectionS,(Vector)datesV.clone());
						 
						 datesV = null;
					 }
					 catch(Exception e) { e.printStackTrace(); }
				}
			}
			try { pRS.close(); pRS = null; } catch(Exception e) { }
			
			infoPD.set_ROWS((Vector)dataV.clone());
			headV = null;
			dataV = null;
			dsched = null;
			semDatesTypeHM = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infoPD;
	}

	
	/**
	 * Emits one INSTRUCTOR row per distinct resource section whose staff member getCourseData
	 * registered on this instance. If getCourseData was not called first, no rows are produced.
	 * The status column is always blank.
	 */
	public PamsData getEnrollData(String yearS, PCLDataLink dlink) throws Exception {
		PamsData infoPD = new PamsData();

		Vector headV = new Vector(1,1);

		headV.addElement("ACADEMIC_YEAR");
		headV.addElement("SCHOOL_CODE");
		headV.addElement("SISID");
		headV.addElement("CLASSSISID");
		headV.addElement("COURSE_SECTION");
		headV.addElement("INSTITUTION_ROLE");
		headV.addElement("SEM1");
		headV.addElement("SEM2");
		headV.addElement("SEM3");
		headV.addElement("SEM4");
		if (addsiteIdelemS.equals("true")) { headV.addElement(siteidHeaderS); }
		// The status header comes after the optional site-id header. The row below adds its values
		// in the same order.
		headV.addElement(statusHeaderS);

		infoPD.set_HEADER((Vector) headV.clone());

		try {
			
			String schyrS = getSchoolYear(yearS);
			
			Vector dataV = new Vector(1,1);

			Vector paramsV = new Vector(1,1);
			String selS = "select distinct reschool,restaffnum,resection,regrade, resemester,resemester2,resemester3,resemester4 from resource where reyear=? and redistrict = ? " 
					+ "and reteacher not like 'STAFF%' ";
			paramsV.addElement(yearS);
			paramsV.addElement(district);

			if (!schoollistS.equals("")) {
				selS += "and reschool in (" + addListParams(schoollistS, paramsV) + ") ";
			}
			
			
			Vector includesectsV = new Vector(1,1);
			
			HashMap resosemHM = new HashMap();
			
			ResultSet pRS = executeBound(dlink, selS, paramsV);
			if (pRS != null) {
				pRS.beforeFirst();
				while (pRS.next()) {
					String schoolS = removeDelimiter(StringUtil.scrub(pRS.getString("reschool")));
					String idS = removeDelimiter(StringUtil.scrub(pRS.getString("restaffnum")));
					String sectionS = removeDelimiter(StringUtil.scrub(pRS.getString("resection")));
					String gradeS = removeDelimiter(StringUtil.scrub(pRS.getString("regrade")));
					
					String s1availS = removeDelimiter(StringUtil.scrub(pRS.getString("resemester")));
 					String s2availS = removeDelimiter(StringUtil.scrub(pRS.getString("resemester2")));
 					String s3availS = removeDelimiter(StringUtil.scrub(pRS.getString("resemester3")));
					String s4availS = removeDelimiter(StringUtil.scrub(pRS.getString("resemester4")));
					
					Vector infoV = new Vector(1,1);
					infoV.addElement(gradeS);
					infoV.addElement(s1availS);
					infoV.addElement(s2availS);
					infoV.addElement(s3availS);
					infoV.addElement(s4availS);
					
					// Records grade and semester flags per school^section. When several rows share
					// that key, later rows overwrite earlier ones.
					resosemHM.put(schoolS+"^"+sectionS,(Vector)infoV.clone());
					
					infoV = null;
					
					// This filter runs after the map entry is written, so sections of unregistered
					// staff still appear in resosemHM.
					if (!useTeachersV.contains(idS+"^"+schoolS+"^"+district)) {  continue; }
					
					includesectsV.addElement(district+"^"+schoolS+"^"+sectionS);
					
					 Vector tmpV = new Vector(1,1);
					 
					 tmpV.addElement(schyrS);
					 tmpV.addElement(schoolS);
					 tmpV.addElement(idS);
					 tmpV.addElement(district+schoolS+sectionS);
					 tmpV.addElement(sectionS);
					 tmpV.addElement("INSTRUCTOR");
					 tmpV.addElement(s1availS);
					 tmpV.addElement(s2availS);
					 tmpV.addElement(s3availS);
					 tmpV.addElement(s4availS);
					 if (addsiteIdelemS.equals("true")) { tmpV.addElement(schoolS); }
					 tmpV.addElement("");

					 dataV.add((Vector)tmpV.clone());
					 
					 tmpV = null;
				}
			}
			selS = null;
			try { pRS.close(); pRS = null; } catch(Exception e) { }
			
			infoPD.set_ROWS((Vector)dataV.clone());

			headV = null;
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infoPD;

	}
	
	/**
	 * Emits student-to-section rows for the current term only, status "A". Unless activeEnrollS is
	 * "true", it first emits status "I" rows for sections the student dropped. Rows are handled in
	 * groups of school and grade: for each group it finds the current semester, converts it to a
	 * term number, and loads the group's drop history.
	 */
	public PamsData getEnrollStudentData(String yearS, PCLDataLink dlink) throws Exception {
		PamsData infoPD = new PamsData();

		Vector headV = new Vector(1,1);

		headV.addElement("SISID");
		headV.addElement("CLASSSISID");
		headV.addElement("INSTITUTION_ROLE");
		headV.addElement("ACADEMIC_YEAR");
		headV.addElement("SCHOOL_CODE");
		headV.addElement(statusHeaderS);

		infoPD.set_HEADER((Vector) headV.clone());

		try {
			
			String schyrS = getSchoolYear(yearS);
			
			scGetSemDatesSchedTypeByGd dsched = null;
			GregorianCalendar currdateG = null;
			
			try {
				dsched = new scGetSemDatesSchedTypeByGd();
				SimpleDateFormat dateform = new SimpleDateFormat();
				dateform.applyPattern("yyyy-MM-dd");
				GregorianCalendar realDate = new GregorianCalendar();
				
				String currdateS = dateform.format(realDate.getTime());
				currdateS = (currdateS==null)?"":currdateS.trim();
				currdateG = dsched.createGregorianDate(currdateS);
			}
			catch(Exception e) { e.printStackTrace(); }
			
			String currdate = "";
			
			// Today as MM/dd/yyyy; this is the format passed to getCurrentSemester.
			try {
				SimpleDateFormat dateform = new SimpleDateFormat();
				String dateformat = "MM/dd/yyyy";
				GregorianCalendar realDate = new GregorianCalendar();
				dateform.applyPattern(dateformat);
				currdate = dateform.format(realDate.getTime());
				currdate = (currdate==null)?"":currdate.trim();
			}
			catch(Exception e) { e.printStackTrace(); }

			Vector dataV = new Vector(1,1);

			Vector paramsV = new Vector(1,1);
			// Rows with a null or blank section are excluded, because a section is needed to build
			// CLASSSISID.
			String selS = "select distinct scschool,scsidno,scsec,scgrdprd,scgrade from schedprd where scyear=? and scdistrict = ? " 
					+ "and (scsec is not null and trim(scsec)<>'') ";
			paramsV.addElement(yearS);
			paramsV.addElement(district);

			if (!schoollistS.equals("")) {
				selS += "and scschool in (" + addListParams(schoollistS, paramsV) + ") ";
			}
			

			// get students that are enrolled in those classes
			
			selS += " order by scschool, scgrade ";
			 
			ResultSet pRS = executeBound(dlink, selS, paramsV);
			if (pRS != null) {
				
				String lastschS = "";
				String lastgdS = "";
				
				stScantronLogic slogic = null;
				
				try {
					slogic = new stScantronLogic();
				}
				catch(Exception e) { e.printStackTrace(); }
				
				Vector schedTypesV = getSchedTypes(yearS,district,dlink);
				if (schedTypesV == null) { schedTypesV = new Vector(1,1); }
				
				HashMap semDatesTypeHM = new HashMap();
				HashMap calStartEndDatesHM = new HashMap();
				
				try {
					
					// The calendar map is keyed year+district+school, with start and end in
					// elements 0 and 1. Only schools named in schoollistS are copied under
					// "START"/"END" keys, so an empty school list leaves no calendar fallback
					// dates.
					PCLCalendarType10Record cal10 = new PCLCalendarType10Record(dlink.getConnection());
					
					HashMap calHM = new HashMap();
					
					calHM = cal10.getCalendarDates(yearS,district,"");
					if (calHM == null) { calHM = new HashMap(); }
					
					StringTokenizer stok = new StringTokenizer(schoollistS,",");
					while(stok.hasMoreTokens()) {
						String spschoolS = stok.nextToken();

						if (spschoolS == null) spschoolS = "";
						spschoolS = spschoolS.trim();
						spschoolS = spschoolS.replaceAll("'", "");
						if (spschoolS.equals("")) {
							continue;
						}
						
						if (calHM.containsKey(yearS+district+spschoolS)) {
							Vector dV = (Vector) calHM.get(yearS+district+spschoolS);
							if (dV == null) dV = new Vector(1,1);
							
							if (dV.size() > 0) {
								String sdateS = dV.elementAt(0).toString();
								sdateS = StringUtil.scrub(sdateS);
								
								String edateS = dV.elementAt(1).toString();
								edateS = StringUtil.scrub(edateS);
								
								calStartEndDatesHM.put("START"+yearS+district+spschoolS,sdateS);
								calStartEndDatesHM.put("END"+yearS+district+spschoolS,edateS);
								
								edateS = null;
							}
						}
						
					} 
					calHM = null; 
					
				} catch (Exception e) { e.printStackTrace(); }
				
				try {
					// The year is wrapped in quotes because the method treats it as a list for
					// addListParams, which strips the quotes again.
					PamsData semPD = getSemStartEndDatesSchedType("'"+yearS+"'",district,dlink,calStartEndDatesHM);
					if (semPD != null) {
						semDatesTypeHM = (HashMap) semPD.get_ROWS().elementAt(0);
					}
					semPD = null;
				}
				catch(Exception e) { e.printStackTrace(); }
				
				// Carries the term number for the current group. 0 means no term matched, and then
				// only rows whose scgrdprd is "0" pass the term filter below.
				int proctermI = 0;

 				// Holds schools for which no current semester was found. Every later row from such
 				// a school is skipped without another lookup.
 				Vector nosemefoundV = new Vector(1,1);
				
				// Rebuilt for each school/grade group. It maps "school^student" to a Vector of
				// [section, drop date, grade] entries.
				HashMap droppedsectionsHM = new HashMap();
				// Holds "school^student" keys whose dropped rows have already been written. This
				// keeps them from being written again in a later grade group of the same school.
				Vector removedhistV = new Vector(1,1);
				
				pRS.beforeFirst();
				while (pRS.next()) {
					String schS = removeDelimiter(StringUtil.scrub(pRS.getString("scschool")));
					String idS = removeDelimiter(StringUtil.scrub(pRS.getString("scsidno")));
					String sectionS = removeDelimiter(StringUtil.scrub(pRS.getString("scsec")));
					String grdS = removeDelimiter(StringUtil.scrub(pRS.getString("scgrade")));
					String semesterS = StringUtil.scrub(pRS.getString("scgrdprd"));
					
					String crsgradeS = StringUtil.scrub(pRS.getString("scgrade"));
					
					String statusS = "A";
					
					schS = removeDelimiter(schS);
					
					if (nosemefoundV.contains(schS)) {
						lastschS = "";
						lastgdS = "";
						continue;
					}
					
					// A new school or grade starts a new group. The drop history is cleared first,
					// so a failed semester lookup leaves no stale drops behind.
					if (!schS.equals(lastschS) || !lastgdS.equals(crsgradeS)) {
						droppedsectionsHM = new HashMap();
						try {
							String currsemeS = slogic.getCurrentSemester(yearS,schS,crsgradeS,district,schedTypesV,dlink,currdate);
							currsemeS = (currsemeS==null)?"":currsemeS.trim();
							if (currsemeS.equals("")) {
								System.out.println("DYKNOW EXPORT ::: unable to get the current semester for school:  ("+schS+") ::: skipping to next school");
								lastschS = schS;
								lastgdS = crsgradeS;
								nosemefoundV.addElement(schS);
								continue;
							}
							
							// The term number depends on the schedule type. For example, a type-4
							// school whose current semester is "3" gives term 2.
							proctermI = convertSemToTerm(semDatesTypeHM,currsemeS,crsgradeS,yearS,schS);
							
							try {
								if (!activeEnrollS.equals("true")) { 
									// Finds sections dropped this term after the calendar start,
									// up to today, that the student no longer has in schedprd for
									// the same school, section and term. A section dropped and
									// then re-added is therefore not reported.
									String histschS = "select distinct scsidno,scsec,scchangedropdate,scgrade from schedulechange join calendar on (clyear=scyear and cldistrict=scdistrict and clschool=scschool and cltype = '10') where scyear=? and scdistrict=? "
									+ "and scschool=? and scgrdprd=? "
									+ "and (scsec is not null and trim(scsec)<>'') "
									+ "and scchangedropdate <= current_date "
									+ "and scchangedropdate >  clstart "
									+ "and (scschool || '^' || scsidno || '^' || scsec || '^' || scgrdprd not in "
									+ "(select distinct scschool || '^' || scsidno || '^' || scsec || '^' || scgrdprd from "
									+ "schedprd where scyear=? and scdistrict=? "
									+ "and scschool=? and scgrdprd=? "
									+ "and (scsec is not null and trim(scsec)<>'') )) ";
									
									// The eight bind values repeat year, district, school and term
									// twice: once for the outer query and once for the NOT IN
									// subquery.
									Vector histparamsV = new Vector(1,1);
									histparamsV.addElement(yearS);
									histparamsV.addElement(district);
									histparamsV.addElement(schS);
									histparamsV.addElement(String.valueOf(proctermI));
									histparamsV.addElement(yearS);
									histparamsV.addElement(district);
									histparamsV.addElement(schS);
									histparamsV.addElement(String.valueOf(proctermI));
									
								   ResultSet histRS = executeBound(dlink, histschS, histparamsV);
								   if (histRS != null) {
									   while(histRS.next()) {
										   String dsidnoS = StringUtil.scrub(histRS.getString("scsidno"));
										   String dsectionS = StringUtil.scrub(histRS.getString("scsec"));
										   String dropdateS = StringUtil.scrub(histRS.getString("scchangedropdate"));
										   String dcrsgradeS = StringUtil.scrub(histRS.getString("scgrade"));
										   
										   Vector alldroppedsectsV = new Vector(1,1);
										   
										   // When a student has several dropped sections, they are
										   // accumulated under one key.
										   if (droppedsectionsHM.containsKey(schS+"^"+dsidnoS)) {
											   alldroppedsectsV = (Vector) droppedsectionsHM.get(schS+"^"+dsidnoS);
										   }
										   
										   Vector infoV = new Vector(1,1);
										   infoV.addElement(dsectionS);
										   infoV.addElement(dropdateS);
										   infoV.addElement(dcrsgradeS);
										   
										   alldroppedsectsV.addElement((Vector)infoV.clone());
										   
										   infoV = null;
										   
										   droppedsectionsHM.put(schS+"^"+dsidnoS,(Vector)alldroppedsectsV.clone());
										   
										   alldroppedsectsV = null;
									   }
									   try { if (histRS != null) { histRS.close(); histRS = null; } } catch(Exception re1) { re1.printStackTrace(); }
								   }
								   
								}
							}
							catch(Exception e) { e.printStackTrace(); }
						}
						catch(Exception e) { e.printStackTrace(); }
					}
					
					lastschS = schS;
					lastgdS = crsgradeS;
					
					idS = removeDelimiter(idS);
					sectionS = removeDelimiter(sectionS);
					
					if (!useStudentsV.contains(idS+"^"+schS+"^"+district)) { continue; }
					
					try {
						// Both values are compared as strings, so the term number 1 matches
						// scgrdprd "1" but not "01".
						if (!semesterS.equals(String.valueOf(proctermI))) { continue; }
					}
					catch(Exception e) { e.printStackTrace(); }
					
					Vector tmpV = new Vector(1,1);
					
					String schParent = schS.substring(0,Math.max(0,schS.length()-3));
					
					tmpV.addElement(idS);
					// Uses the same district+school+section formula as the course export.
					tmpV.addElement(district+schS+sectionS);
					tmpV.addElement("STUDENT");
					tmpV.addElement(schyrS);
					tmpV.addElement(schS);
				
					try {
						if (!activeEnrollS.equals("true")) {
							// Dropped sections are written only while handling one of the
							// student's active rows in this term. A student who dropped everything
							// and has no remaining active row gets no "I" rows.
							if (!removedhistV.contains(schS+"^"+idS)) {
								if (droppedsectionsHM.containsKey(schS+"^"+idS)) {
									Vector alldroppedsectsV = (Vector)droppedsectionsHM.get(schS+"^"+idS);
									for(int d=0;d<alldroppedsectsV.size();d++) {
										Vector infoV = (Vector)alldroppedsectsV.elementAt(d);
										String dsectionS = infoV.elementAt(0).toString();
										
										Vector dtmpV = new Vector(1,1);
										
										dtmpV.addElement(idS);
										dtmpV.addElement(district+schS+dsectionS);
										dtmpV.addElement("STUDENT");
										dtmpV.addElement(schyrS);
										dtmpV.addElement(schS);
										dtmpV.addElement("I");
										 
										dataV.add((Vector)dtmpV.clone());
										 
										dtmpV = null;
										
									}
									 
									// Removing the entry and recording the key together make sure
									// each student's dropped rows are written once.
									droppedsectionsHM.remove(schS+"^"+idS);
									 
									removedhistV.addElement(schS+"^"+idS);
									 
								} 							
							}
						}
					}
					catch(Exception e) { e.printStackTrace(); }
					
					tmpV.addElement("A");
					
					dataV.add((Vector)tmpV.clone());
					 
					tmpV = null;
					
				}
				
				nosemefoundV = null;
				schedTypesV = null;
				slogic = null;
				
				lastschS = null;
				lastgdS = null;

			}
			
			selS = null;
			
			try { pRS.close(); pRS = null; } catch(Exception e) { }
			
			infoPD.set_ROWS((Vector)dataV.clone());

			headV = null;
			dataV = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return infoPD;

	}

	
	 /**
	  * Reads schedule-type rows (rectype '03') from SWITCHES for the year and district. Each row
	  * becomes a Vector of [school, grade from, grade thru, type, district]. The result is passed
	  * to getCurrentSemester. On failure the vector returned is empty, not null.
	  */
	 private Vector getSchedTypes(String inyrS, String schoolDistrictS, PCLDataLink dlink) {
		
		 Vector stypesV = new Vector(1,1);
		 
		 try {
			 if (inyrS == null) inyrS = "";
			 inyrS = inyrS.trim();
			 
			 if (schoolDistrictS == null) schoolDistrictS = "";
			 schoolDistrictS = schoolDistrictS.trim();
			 
			 String schedtypesqlS = "SELECT distinct swdistrict, swschool, swgpschedtype, swgpgdfrom, swgpgdthru FROM SWITCHES WHERE swyear=? and swdistrict=? AND swrectype='03' order by swdistrict, swschool,swgpgdfrom, swgpgdthru";
			 PreparedStatement sPS = dlink.prepareStatement(schedtypesqlS);
			 sPS.setString(1,inyrS);
			 sPS.setString(2,schoolDistrictS);
			 
			 ResultSet sRS = sPS.executeQuery();
			   
			 if (sRS != null) {
				 // first() followed by do/while skips an empty result and processes each row
				 // exactly once.
				 if (sRS.first()) {
					 Vector addedV = new Vector(1,1);
					 
					 do {
						 	String sdistS = sRS.getString("swdistrict");
						 	if (sdistS == null) sdistS = ""; sdistS = sdistS.trim();
						 	
						 	String swschS = sRS.getString("swschool");
						 	if (swschS == null) swschS = ""; swschS = swschS.trim();
						 	String gfromS = sRS.getString("swgpgdfrom");
						 	if (gfromS == null) gfromS = ""; gfromS = gfromS.trim();
						 	String gtoS = sRS.getString("swgpgdthru");
						 	if (gtoS == null) gtoS = ""; gtoS = gtoS.trim();
						 	String typeS = sRS.getString("swgpschedtype");
						 	if (typeS == null) typeS = ""; typeS = typeS.trim();
						 	
						 	if (!addedV.contains(swschS+gfromS+gtoS+typeS+sdistS)) { addedV.addElement(swschS+gfromS+gtoS+typeS+sdistS); }
						 	
						 	Vector colsV = new Vector(1,1);
						 	colsV.addElement(swschS); colsV.addElement(gfromS); colsV.addElement(gtoS); 
						 	colsV.addElement(typeS); colsV.addElement(sdistS);
						 	
						 	stypesV.addElement(colsV);
						 	
						 	colsV = null;
						 	
					 } while(sRS.next());		 
				 }
			 }
			 try { sRS.close(); sRS = null; } catch(Exception e) { }
			 
		 }
		 catch(Exception getschedtypes) { getschedtypes.printStackTrace(); }

		 if (stypesV == null) { stypesV = new Vector(1,1); }
		 
		 return stypesV;
	 }
	 
	 
	/**
	 * Rearranges MM/dd/yyyy into yyyy-MM-dd using fixed substring positions. Input shorter than
	 * ten characters throws, and the trimmed input is returned as it was.
	 */
	private String formatExt(String dateS) {
		String formdateS = dateS;

		try {
			formdateS = (formdateS == null) ? "" : formdateS.trim();
			if (!formdateS.equals("")) {
				formdateS = formdateS.substring(6) + "-" + formdateS.substring(0, 2)
						+ "-" + formdateS.substring(3,5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formdateS;
	}

	
	/**
	 * Emits one faculty row per distinct school and staff member registered by getCourseData. The
	 * username is the part of the chosen email before '@', with spaces removed, validated and cut
	 * to 20 characters.
	 */
	public PamsData getFacultyData(String yearS, PCLDataLink dlink) throws Exception {
		PamsData infoPD = new PamsData();

		Vector headV = new Vector(1,1);

		headV.addElement("SISID");
		headV.addElement("USERSNAME");
		headV.addElement("FIRSTNAME");
		headV.addElement("LASTNAME");
		headV.addElement("INSTITUTION_ROLE");
		headV.addElement("EMAIL");
		headV.addElement("SCHOOL_CODE");
		if (addsiteIdelemS.equals("true")) { headV.addElement(siteidHeaderS); }

		infoPD.set_HEADER((Vector) headV.clone());

		try {

			Vector dataV = new Vector(1,1);

			Vector paramsV = new Vector(1,1);
			// The email is the first of the three personal-info slots whose type is '02' and whose
			// value is not empty. With none, it is null. The district is bound first because it
			// appears in the join, before year and district in the where clause.
			String selS = "select distinct reschool,restaffnum, pefirstname,pelastname,case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail from resource left outer join personalinfo on (pedistrict=? and " 
					+ "pesid=restaffnum) "
					+ "where reyear=? and redistrict = ? " 
					+ "and reteacher not like 'STAFF%' ";
			paramsV.addElement(district);
			paramsV.addElement(yearS);
			paramsV.addElement(district);

			if (!schoollistS.equals("")) {
				selS += "and reschool in (" + addListParams(schoollistS, paramsV) + ") ";
			}

			ResultSet pRS = executeBound(dlink, selS, paramsV);
			if (pRS != null) {
				pRS.beforeFirst();
				while (pRS.next()) {
					String schoolS = removeDelimiter(StringUtil.scrub(pRS.getString("reschool")));
					
					String idS = removeDelimiter(StringUtil.scrub(pRS.getString("restaffnum")));
					String fnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("pefirstname"))));
					String lnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("pelastname"))));
					String emailS = removeDelimiter(StringUtil.scrub(pRS.getString("peemail")));
					
					String usernameS = "";
					
					try {
						// An email without '@' is used whole as the username.
						if (!emailS.equals("")) {
							usernameS = emailS;
							
							if (emailS.indexOf("@",0) > -1) {
								usernameS = emailS.substring(0,emailS.indexOf("@",0)).trim();
							}
						}
					}
					catch(Exception e) { e.printStackTrace(); }
				
					// Staff not seen by getCourseData are skipped; this check applies only after
					// the username work above.
					if (!useTeachersV.contains(idS+"^"+schoolS+"^"+district)) { continue; }
					
					try {
						usernameS = usernameS.replaceAll(" ","").trim();
					}
					catch(Exception e) { e.printStackTrace(); }
					
					try {
						usernameS = validateData(usernameS);
					}
					catch(Exception e) { e.printStackTrace(); }
					
					try {
						if (usernameS.length() > 20) { usernameS = usernameS.substring(0,20).trim(); }
					}
					catch(Exception e) { e.printStackTrace(); }
					
					Vector tmpV = new Vector(1,1);
					
					tmpV.addElement(idS);
					tmpV.addElement(usernameS);
					tmpV.addElement(fnameS);
					tmpV.addElement(lnameS);
					tmpV.addElement("faculty");
					tmpV.addElement(emailS);
					tmpV.addElement(schoolS);
					if (addsiteIdelemS.equals("true")) { tmpV.addElement(schoolS); }
					
					dataV.add((Vector)tmpV.clone());
					
					tmpV = null;
				}
			}
			
			selS = null;
			
			try { pRS.close(); pRS = null; } catch(Exception e) { }
			
			infoPD.set_ROWS((Vector)dataV.clone());

			headV = null;
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return infoPD;
	}

	
	/**
	 * Returns a term start or end date in MM/dd/yyyy, or "". termsS may be a single semester or a
	 * comma list, written as "1" or "S1". The date comes from the map keys F1..F4 (start) and
	 * T1..T4 (end) for the school and two-digit grade. If the map has none, the date is taken from
	 * the calendar's clstart or clend.
	 */
	private String getTermDate(String termsS, String datetypeS,
			HashMap semDatesTypeHM, String schoolS, String gradeS, scGetSemDatesSchedTypeByGd semDates,
			String yearS, PCLDataLink dlink, String districtS) {
		String dateS = "";

		try {
			
			schoolS = (schoolS==null)?"":schoolS.trim();
			gradeS = (gradeS==null)?"":gradeS.trim();
			
			// Map keys use two-digit grades, so "8" must become "08" to match.
			if (!gradeS.equals("") && gradeS.length() < 2) { gradeS = "0"+gradeS; }
			
			String sem1FdateS = "";
			String sem1TdateS = "";
			String sem2FdateS = "";
			String sem2TdateS = "";
			String sem3FdateS = "";
			String sem3TdateS = "";
			String sem4FdateS = "";
			String sem4TdateS = "";
			
			if (semDates == null) { semDates = new scGetSemDatesSchedTypeByGd(); }
			
			// With an empty map, all eight dates stay "", and every lookup ends up at the calendar
			// fallback.
			if (semDates != null && !semDatesTypeHM.isEmpty()) { 
					
				sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F1",yearS,schoolS,gradeS); 
				sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T1",yearS,schoolS,gradeS); 
				sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F2",yearS,schoolS,gradeS); 
				sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T2",yearS,schoolS,gradeS); 
				sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F3",yearS,schoolS,gradeS); 
				sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T3",yearS,schoolS,gradeS); 
				sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F4",yearS,schoolS,gradeS); 
				sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T4",yearS,schoolS,gradeS); 
				
					try {
						// Grade 8 entries missing from the map are filled from grade 09 entries
						// for the same school.
						if (sem1FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) { sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F1",yearS,schoolS,"09"); } 
						if (sem1TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) { sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T1",yearS,schoolS,"09"); } 
					 	if (sem2FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) { sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F2",yearS,schoolS,"09"); } 
					 	if (sem2TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) { sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T2",yearS,schoolS,"09"); } 
					 	if (sem3FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) { sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F3",yearS,schoolS,"09"); } 
					 	if (sem3TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) { sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T3",yearS,schoolS,"09"); } 
					 	if (sem4FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) { sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F4",yearS,schoolS,"09"); } 
					 	if (sem4TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS) == 8) { sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T4",yearS,schoolS,"09"); }
					}
					catch(Exception e) { e.printStackTrace(); }
			} 
			
			if (!termsS.equals("")) {
				
				if (datetypeS.equals("start")) {
					String semS = termsS;
					// For a start date the first listed semester counts: "2,3" gives "2".
					if (semS.contains(",")) {
						semS = semS.substring(0,semS.indexOf(",",0));
						semS = semS.trim();
					}
					
					if (semS.equals("S1") || semS.equals("1")) { dateS = sem1FdateS; } 
					else if (semS.equals("S2") || semS.equals("2")) { dateS = sem2FdateS; } 
					else if (semS.equals("S3") || semS.equals("3")) { dateS = sem3FdateS; } 
					else if (semS.equals("S4") || semS.equals("4")) { dateS = sem4FdateS; } 
					
					dateS = StringUtil.scrub(dateS);
					
					if (dateS.equals("")) {
						try {
							districtS = (districtS==null)?"":districtS.trim();
							
							System.out.println("SCHOOLDOCS TERM START DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("+yearS+"), districtS:  ("+districtS+"), school:  ("+schoolS+"), grade:  ("+gradeS+"), termsS:  ("+termsS+")");
							
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							
							dateS = cal.getCalendarType10Element(yearS,districtS,schoolS,"clstart",false);
							
							cal = null;
						}
						catch(Exception e) { e.printStackTrace(); }
					}
					
				} 
				else if (datetypeS.equals("end")) {
					
					String semS = termsS;
					// For an end date the last token counts: "2,3" gives "3".
					if (semS.contains(",")) {
						PCLPamsTokenizer tok = new PCLPamsTokenizer(semS,",");
						while(tok.hasMoreTokens()) {
							semS = tok.nextToken();
						}
						tok = null;
						semS = StringUtil.scrub(semS);
					}
					
					if (semS.equals("S1") || semS.equals("1")) { dateS = sem1TdateS; } 
					else if (semS.equals("S2") || semS.equals("2")) { dateS = sem2TdateS; } 
					else if (semS.equals("S3") || semS.equals("3")) { dateS = sem3TdateS; } 
					else if (semS.equals("S4") || semS.equals("4")) { dateS = sem4TdateS; } 

					dateS = StringUtil.scrub(dateS);
					
					if (dateS.equals("")) {
						try {
							districtS = (districtS==null)?"":districtS.trim();
							
							System.out.println("SCHOOLDOCS EXPORT TERM END DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("+yearS+"), districtS:  ("+districtS+"), school:  ("+schoolS+"), grade:  ("+gradeS+"), termsS:  ("+termsS+")");
							
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());

							dateS = cal.getCalendarType10Element(yearS,districtS,schoolS,"clend",false);
							
							cal = null;
						}
						catch(Exception e) { e.printStackTrace(); }
					}
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (!dateS.equals("")) {
				// Rearranges yyyy-MM-dd into MM/dd/yyyy with fixed substring positions. A shorter
				// value throws, and is returned unchanged after the printed error.
				dateS = dateS.substring(5,7)+"/"+dateS.substring(8) + "/"+ dateS.substring(0,4);
			}
		}
		catch(Exception e) { e.printStackTrace(); }
		
		return dateS;
	}

	/**
	 * Groups the year's sponsor school numbers by district. Blank codes are skipped and duplicates
	 * are removed. Rows that fail to parse are printed and skipped, so the map holds whatever
	 * parsed.
	 */
	public HashMap getDistSchoolsHMap(String schoolYearS, PCLDataLink dlink) throws Exception {
		HashMap dsHM = new HashMap();

		try {
			
			if (schoolYearS == null) schoolYearS = "";
			schoolYearS = schoolYearS.trim();
			
			miscGetSponsorSchools sps = new miscGetSponsorSchools();
			Vector distsschsV = sps.readSponsorSchoolNumbers(dlink.getConnection(),schoolYearS,"",
			" order by spdistrict,spschool ");
			sps = null;
			if (distsschsV == null) { distsschsV = new Vector(1,1); }
			
			if (distsschsV.isEmpty() == false) {
				for (int dI = 0; dI < distsschsV.size(); dI++) {
					Vector infoV = (Vector) distsschsV.elementAt(dI);
					if (infoV == null) { infoV = new Vector(1,1); }
					
					try {
						String distS = infoV.elementAt(0).toString();
						String schS = infoV.elementAt(1).toString();
						
						if (distS == null) distS = "";
						distS = distS.trim();
						
						if (schS == null) schS = "";
						schS = schS.trim();
						
						if (distS.equals("") || schS.equals("")) { continue; }
						
						if (!dsHM.containsKey(distS)) {
							Vector schsV = new Vector(1,1);
							schsV.addElement(schS);
							// The first school is stored as a clone. Later schools are appended to
							// that stored vector in place.
							dsHM.put(distS, (Vector) schsV.clone());
							schsV = null;
						} else {
							Vector schsV = (Vector) dsHM.get(distS);
							if (!schsV.contains(schS)) {
								schsV.addElement(schS);
								dsHM.put(distS, schsV);
							}
						}
					}
					catch(Exception parseinfo) { parseinfo.printStackTrace(); }
					
				}
			}
		} catch (Exception disschmap) {
			disschmap.printStackTrace();
		}
		
		return dsHM;
	}

	
	/**
	 * Returns a shallow copy of the class-user rows with a three-column header inserted at index
	 * 0. The input vector is not changed. null is treated as empty, which yields just the header.
	 */
	public Vector insertClassUserHeader(Vector classusersV) throws Exception {
		
		if (classusersV == null) { classusersV = new Vector(1,1); }
		
		Vector headV = new Vector(1,1);
		headV.addElement("EXTERNAL_COURSE_KEY");
		headV.addElement("EXTERNAL_PERSON_KEY");
		headV.addElement("ROLE");

		Vector retV = (Vector)classusersV.clone();
		
		if (retV.size() < 1) {
			retV.add((Vector) headV.clone());
		} else {
			retV.insertElementAt((Vector) headV.clone(), 0);
		}
		
		return retV;
	}

	
	/**
	 * Replaces every occurrence of delimiterS with a space and trims the ends; null or blank input
	 * gives "". For example, "Lee, Ann" becomes "Lee  Ann" with two spaces. Values are never
	 * quoted in the output, so this is what keeps column counts intact.
	 */
	public String removeDelimiter(String changevalS) throws Exception {
		String newstrS = changevalS;

		try {
			changevalS = (changevalS == null) ? "" : changevalS.trim();
			if (changevalS.equals("")) {
				return "";
			}
			// The skip length is 1, so only a single-character delimiter is replaced whole.
			int remcharlenI = 1;
			try {
				if (changevalS.indexOf(delimiterS, 0) > -1) {
					do {
						String fpartS = "";
						String lpartS = "";
						fpartS = changevalS.substring(0, changevalS.indexOf(
								delimiterS, 0));
						lpartS = changevalS.substring(changevalS.indexOf(delimiterS,
								0)
								+ remcharlenI, changevalS.length());
						changevalS = fpartS + " " + lpartS;
					} while (changevalS.indexOf(delimiterS, 0) > -1);

					newstrS = changevalS;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			newstrS = (newstrS == null) ? "" : newstrS.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newstrS;
	}

	
	/**
	 * Writes the header line and then each row, joining values with delimiterS and ending each
	 * line with "\r" only. The path is exportpathS concatenated directly with the file name, so
	 * exportpathS must end with a separator. Errors are printed, not thrown.
	 */
	public void writeOutFile(Vector infoV, Vector headV, String outfilenameS,
			String exportpathS, String filetypeS) throws Exception {
		try {

			String fileName = exportpathS + outfilenameS;

			fileName = (fileName == null) ? "" : fileName.trim();

			// Constructing the FileWriter already creates or truncates the file. createNewFile
			// therefore returns false harmlessly, and the isFile check mostly catches a path that
			// names a directory.
			FileWriter myFile = new FileWriter(fileName);

			File outPut = new File(fileName);

			outPut.createNewFile();

			if (!outPut.isFile()) {
				System.out
						.println("*************************************************************");
				System.out.println("DYKNOW EXPORT 1 UNABLE TO EXPORT THE " +filetypeS+" DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out
						.println("*************************************************************");
			} else {
				try {
					PrintWriter pw = new PrintWriter(myFile);
					
					try {
					StringBuffer houtS = new StringBuffer();
					for (int uI = 0; uI < headV.size(); uI++) {
						String headS = headV.elementAt(uI).toString();
						headS = (headS == null) ? "" : headS.trim();
						
						if (uI < (headV.size() - 1)) {
							headS += delimiterS;
						}
						houtS.append(headS);
					}
					houtS.append("\r");
					pw.print(houtS);
					houtS = null;
					}
					catch(Exception e) { e.printStackTrace(); }
					
					try {
					for (int eI = 0; eI < infoV.size(); eI++) {
					  StringBuffer outS = new StringBuffer();
					  Vector rowV = (Vector)infoV.elementAt(eI);
					  for (int uI = 0; uI < rowV.size(); uI++) {
						  // A null element in a row throws here. The catch ends the row loop, so
						  // later rows are not written.
						  String valS = rowV.elementAt(uI).toString();
						  valS = (valS == null) ? "" : valS.trim();
						  
						  if (uI < (rowV.size() - 1)) {
							  valS += delimiterS;
						  }
						  outS.append(valS);
					  }
					  outS.append("\r");
					  pw.print(outS);
					  outS = null;
					}
					}
					catch(Exception e) { e.printStackTrace(); }
					
					try {
						pw.flush();
						pw.close();
						pw = null;
						System.out.println();
						System.out.println("JUST EXPORTED " +filetypeS+" DATA TO:  " + fileName);	 
					}
					catch(Exception closeoldpw) { closeoldpw.printStackTrace(); }
					
				} catch (Exception printWREx) {
					System.out
							.println("***************************************************************");
					System.out.println("DYKNOW EXPORT 2 UNABLE TO EXPORT THE " + filetypeS +" DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + fileName);
					System.out
							.println("***************************************************************");
				}
			}

			try{ myFile.close(); myFile = null; } catch(Exception closeoldmyFile) { closeoldmyFile.printStackTrace(); }
			try{ outPut = null; } catch(Exception closeoldoutPut) { closeoldoutPut.printStackTrace(); }
			
		} catch (Exception writetofile) {
			writetofile.printStackTrace();
		}

	}

	
	/**
	 * Returns parameter-to-value pairs from weboptions for this application and the given
	 * district. When names repeat, the last row read wins. On failure it logs through miscLogFile
	 * when SA is given and returns whatever was read.
	 */
	public HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) {
		HashMap iHM = new HashMap();

		try {
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='dyknow' and wodistrict=?";

			PreparedStatement sPS = dlink.prepareStatement(selS,false);

			sPS.setString(1,indistS);
			
			ResultSet sRS = sPS.executeQuery();

			if (sRS != null) {
				sRS.beforeFirst();
				while (sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),
							StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
 	    	if (SA != null) { 
         	 miscLogFile.logStackTrace(SA.getUserName(), "dyKnowExportLogic.startCron", e.getMessage() + "  Problem getting the weboptions ", e.getStackTrace()); 
 	    	}
 	    
		}

		return iHM;
	}

	/**
	 * "1718" becomes "17-18". Input shorter than two characters throws, and "" is returned.
	 */
	private String getSchoolYear(String yearS) {
		String schyrS = "";

		try {
			schyrS = yearS.substring(0, 2) + "-" + yearS.substring(2);
			schyrS = schyrS.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return schyrS;
	}

	/**
	 * Accepts either "010,020" or "'010','020'", because quotes are stripped when the list is
	 * bound.
	 */
	public void setschoollist(String inschoollistS) {
		schoollistS = inschoollistS;
	}
	
	/**
	 * Turns a comma list into a placeholder string and appends the values to paramsV in the same
	 * order. For example, "'010', '020'" gives "?,?" with binds "010" and "020". An empty list
	 * gives one "?" bound to "", which keeps the IN clause valid while matching only blank codes.
	 */
	private String addListParams(String listS, Vector paramsV) {
		StringBuffer marksS = new StringBuffer();
		StringTokenizer stok = new StringTokenizer((listS == null) ? "" : listS, ",");
		while (stok.hasMoreTokens()) {
			String valS = stok.nextToken().replaceAll("'", "").trim();
			if (valS.equals("")) { continue; }
			if (marksS.length() > 0) { marksS.append(","); }
			marksS.append("?");
			paramsV.addElement(valS);
		}
		if (marksS.length() == 0) {
			marksS.append("?");
			paramsV.addElement("");
		}
		return marksS.toString();
	}
	
	/**
	 * Binds every value as a string at positions 1, 2, 3 and so on, following paramsV order. A
	 * null element is bound as SQL null.
	 */
	private ResultSet executeBound(PCLDataLink dlink, String sqlS, Vector paramsV) throws Exception {
		PreparedStatement ps = dlink.prepareStatement(sqlS);
		for (int p = 0; p < paramsV.size(); p++) {
			Object valO = paramsV.elementAt(p);
			ps.setString(p + 1, (valO == null) ? null : valO.toString());
		}
		return ps.executeQuery();
	}
	
	/**
	 * Must be set before getEnrollStudentData; only the exact string "true" counts.
	 */
	public void activeenroll(String activeEnroll) { activeEnrollS = activeEnroll; }
	
	/**
	 * Must be set before the data methods, because it changes both their headers and their rows.
	 */
	public void setAddSiteidElem(String fileperS) { addsiteIdelemS = fileperS; }
	public String getAddSiteidElem() { return addsiteIdelemS; }
	
	/**
	 * Keeps each character that the ASCII test accepts (numbers allowed), plus '.' and '@'; the
	 * rest are dropped. null or blank input gives "".
	 */
	private String validateData(String stringValS) {
		String newValS = stringValS;
		
		try {
			newValS = (newValS == null)?"":newValS.trim();
			if (newValS.equals("")) {
				return newValS;
			}

			try {
				
				boolean allownumsBool = true;
				
				String newnameS = "";
				
				PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
				char nchar;
				for (int c = 0; c < newValS.length(); c++) {
					nchar = newValS.charAt(c);
					if (atest.testForAsciiValue(nchar, false, allownumsBool, true) || (nchar == '.') || (nchar == '@')) { newnameS += String.valueOf(nchar); }
				}
				atest = null;
				
				newValS = newnameS;
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return newValS;
	}
	
	/**
	 * Looks up "SCHEDTYPE" + year + school + two-digit grade. When the key is missing, it prints a
	 * message and returns "6".
	 */
	private String getScheduleTypeFromMap(HashMap semDatesTypeHM, String inyearS, String inschS, String tgdS) {
		String schedtypeS = "6";
		
		try {
			if (!tgdS.equals("") && tgdS.length() < 2) { tgdS = "0"+tgdS; }
			
			if (semDatesTypeHM.containsKey("SCHEDTYPE"+inyearS+inschS+tgdS)) { 
					schedtypeS =(String)semDatesTypeHM.get("SCHEDTYPE"+inyearS+inschS+tgdS);
					schedtypeS = (schedtypeS==null)?"":schedtypeS.trim();
			}
			else { System.out.println("SCHEDULES - DID NOT FIND A SCHEDULE TYPE FOR YR:  "+inyearS+", SCH:  "+inschS+", AND GRADE:  "+tgdS+" IN THE HASH MAP 'semDatesTypeHM'...defaulted to type ("+schedtypeS+")"); }
			
		}
		catch(Exception e) { e.printStackTrace(); }
		
		return schedtypeS;
	}
	
	/**
	 * Pads each sponsor school code to three digits ("7" becomes "007"). When procschoolsS is not
	 * empty, it keeps only codes contained in it, then joins them with commas and passes the
	 * result to StringUtil.formatCSV. The containment test is a substring match on procschoolsS.
	 */
	private String buildSchList(Vector sponsorSchsV, String procschoolsS) {
		String schoollistS = "";
		
		try {
			
			for (int t = 0; t < sponsorSchsV.size(); t++) {
				String spschS = sponsorSchsV.elementAt(t).toString();
				spschS = StringUtil.scrub(spschS);
				
				if (!spschS.equals("")) {
					
					if (spschS.length() < 3) { for( ; spschS.length() < 3; ) { spschS = "0"+spschS; } }
					
					if (!procschoolsS.equals("") && !procschoolsS.equals("") && !procschoolsS.contains(spschS)) { continue; }
					
					if (!schoollistS.equals("")) { schoollistS += ","; }
					
					schoollistS += spschS;
				}
			}
			
			if (!schoollistS.equals("")) {
				try {
					schoollistS = StringUtil.formatCSV(schoollistS);
				}
				catch(Exception e) { e.printStackTrace(); }
			}
		}
		catch(Exception e) { e.printStackTrace(); }
		
		return schoollistS;
	}

	/**
	 * Builds the date map described below from SWITCHES rectype '03' rows for the quoted year list
	 * and the district. It returns the map as the single row element, which is why callers read
	 * get_ROWS().elementAt(0).
	 */
	private PamsData getSemStartEndDatesSchedType(String yearlistS, String districtS, PCLDataLink dlink, HashMap incalEndDatesHM) {

		PamsData rPD = new PamsData();
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("semstersHMap");
		rPD.set_HEADER((Vector)headV.clone());
		headV = null;
		
		HashMap semHM = new HashMap();
		HashMap calHM =	incalEndDatesHM;
		
		/********************************************
		** KEYS FOR SEMHM:
		** F1<SCHOOL YEAR><SCHOOL><GRADE>  -  term 1 start date
		** F2<SCHOOL YEAR><SCHOOL><GRADE>  - term 2 start date
		** T1<SCHOOL YEAR><SCHOOL><GRADE>  - term 1 end date
		** T2<SCHOOL YEAR><SCHOOL><GRADE>  -  term 2 end date
		** SCHEDTYPE<SCHOOL YEAR><SCHOOL><GRADE>  - schedule type
		** NOTE: schedule type is the one found in switches
		*********************************************/
			
		try {
			if (yearlistS == null) yearlistS = "";
			yearlistS = yearlistS.trim();
			
			if (districtS == null) districtS = "";
			districtS = districtS.trim();
			
			if (!yearlistS.equals("") && !districtS.equals("")) {
				
				Vector yearsV = new Vector(1,1);
				String selS = "select distinct swyear,swschool,swgpschedtype,swgpgdfrom,swgpgdthru,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate,swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate,swgp5fromdate,swgp5thrudate,swgp6fromdate,swgp6thrudate,swgp7fromdate,swgp7thrudate,swgp8fromdate,swgp8thrudate from switches where swrectype='03' and swdistrict=? and swyear in ("+addListParams(yearlistS, yearsV)+") ";
				
				PreparedStatement gPD = dlink.prepareStatement(selS,false);
				
				gPD.setString(1,districtS);
				for (int y = 0; y < yearsV.size(); y++) {
					// Year values are bound from position 2 on, after the district at position 1.
					gPD.setString(y + 2, yearsV.elementAt(y).toString());
				}
				
				System.out.println("QUERY TO GET SWITCHES FOR TERM DATES:  "+gPD.toString());
				
				ResultSet sRS = gPD.executeQuery();
				if (sRS != null) {
					sRS.beforeFirst();
					while(sRS.next()) {
						String syrS = sRS.getString("swyear");
						String sschS = sRS.getString("swschool");
						String typeS = sRS.getString("swgpschedtype");
						
						if (syrS == null) syrS = ""; syrS = syrS.trim();
						if (sschS == null) sschS = ""; sschS = sschS.trim();
						
						String term1StartDateS = "";
						String term1EndDateS = "";
						String term2StartDateS = "";
						String term2EndDateS	= "";
						
						try {
							// Fixed fallback dates use "20" plus the first two year digits for
							// term 1 and the term 2 start, and the last two digits for the term 2
							// end. A year shorter than two characters leaves them "".
							term1StartDateS = "20"+syrS.substring(0,2)+"-08-01";
							term1EndDateS = "20"+syrS.substring(0,2)+"-12-30";

							term2StartDateS = "20"+syrS.substring(0,2)+"-12-31";
							term2EndDateS = "20"+syrS.substring(2)+"-06-01";
							
						}
						catch(Exception e) { e.printStackTrace(); }
						
						if (typeS == null) typeS = ""; typeS = typeS.trim();
						
						if (syrS.equals("") || sschS.equals("") || typeS.equals("")) { continue; }
						
						String gdfromS = sRS.getString("swgpgdfrom");
						String gdtoS = sRS.getString("swgpgdthru");
						
						String fromTerm1DateS = "";
						String toTerm1DateS = "";
						String fromTerm2DateS = "";
						String toTerm2DateS = "";
						
						if (gdfromS == null) gdfromS = ""; gdfromS = gdfromS.trim();
						if (gdtoS == null) gdtoS = ""; gdtoS = gdtoS.trim();
						
						if (gdfromS.equals("") || gdtoS.equals("")) { continue; }
					
						if (gdfromS.length() < 2) { gdfromS = "0"+gdfromS; }
						if (gdtoS.length() < 2) { gdtoS = "0"+gdtoS; }
						
						try {
							// The type decides which period columns bound each term. Type 6 uses
							// periods 1-3 and 4-6; types 9 and 4 use 1-2 and 3-4; type 8 uses 1-4
							// and 5-8. Any other type leaves the names empty, and the row is
							// skipped below.
							if (typeS.equals("6")) {								
								fromTerm1DateS = "swgp1fromdate";
								toTerm1DateS = "swgp3thrudate";
								
								fromTerm2DateS = "swgp4fromdate";
								toTerm2DateS = "swgp6thrudate";
							}
							else if (typeS.equals("9")) {
								fromTerm1DateS = "swgp1fromdate";
								toTerm1DateS = "swgp2thrudate";
								
								fromTerm2DateS = "swgp3fromdate";
								toTerm2DateS = "swgp4thrudate";			
							}								
							else if (typeS.equals("4")) {
								fromTerm1DateS = "swgp1fromdate";
								toTerm1DateS = "swgp2thrudate";
								
								fromTerm2DateS = "swgp3fromdate";
								toTerm2DateS = "swgp4thrudate";			
							}
							else if (typeS.equals("8")) {
								fromTerm1DateS = "swgp1fromdate";
								toTerm1DateS = "swgp4thrudate";
								
								fromTerm2DateS = "swgp5fromdate";
								toTerm2DateS = "swgp8thrudate";			
							}
							else {
								System.out.println();
								System.out.println("UNKNOWN SCHEDULE TYPE FOR YEAR:  "+syrS+" AND SCHOOL:  "+sschS);
								System.out.println();
								
							}
						}
						catch(Exception e) { e.printStackTrace(); }
						
						if (fromTerm1DateS.equals("") || toTerm1DateS.equals("") || fromTerm2DateS.equals("") || toTerm2DateS.equals("")) { continue; }
						
						String term1fromdateS = sRS.getString(fromTerm1DateS);
						String term1todateS = sRS.getString(toTerm1DateS);
						String term2fromdateS = sRS.getString(fromTerm2DateS);
						String term2todateS = sRS.getString(toTerm2DateS);	
						
						if (term1fromdateS == null) term1fromdateS = ""; term1fromdateS = term1fromdateS.trim();
						if (term1todateS == null) term1todateS = ""; term1todateS = term1todateS.trim();
						if (term2fromdateS == null) term2fromdateS = ""; term2fromdateS = term2fromdateS.trim();
						if (term2todateS == null) term2todateS = ""; term2todateS = term2todateS.trim();
							
						boolean t1FROMdatefoundBool = true;
						boolean t2FROMdatefoundBool = true;
						boolean t1TOdatefoundBool = true;
						boolean t2TOdatefoundBool = true;
							
						try {
								// try to get the date from the calendar table if it is not present in the switches
								
								if (term1fromdateS.equals("")) {
									System.out.println("DID NOT FIND SWITCHES TERM 1 START DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
									// When the switch row has no date, the calendar start or end
									// is used. Both term starts fall back to the same calendar
									// start, and both term ends to the same calendar end.
									if (calHM.containsKey("START"+syrS+districtS+sschS)) { term1fromdateS = (String)calHM.get("START"+syrS+districtS+sschS); term1fromdateS = (term1fromdateS==null)?"":term1fromdateS.trim(); }
							
									if (term1fromdateS.equals("")) { t1FROMdatefoundBool = false; }
								}
					
								if (term2fromdateS.equals("")) {
									System.out.println("DID NOT FIND SWITCHES TERM 2 START DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
									if (calHM.containsKey("START"+syrS+districtS+sschS)) { term2fromdateS = (String)calHM.get("START"+syrS+districtS+sschS); term2fromdateS = (term2fromdateS==null)?"":term2fromdateS.trim(); }
								
									if (term2fromdateS.equals("")) { t2FROMdatefoundBool = false; }
								}
							
								if (term1todateS.equals("")) {
									System.out.println("DID NOT FIND SWITCHES TERM 1 END DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
									if (calHM.containsKey("END"+syrS+districtS+sschS)) { term1todateS = (String)calHM.get("END"+syrS+districtS+sschS); term1todateS = (term1todateS==null)?"":term1todateS.trim(); }
								
									if (term1todateS.equals("")) { t1TOdatefoundBool = false; }
								}
							
								if (term2todateS.equals("")) {
									System.out.println("DID NOT FIND SWITCHES TERM 2 END DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
									if (calHM.containsKey("END"+syrS+districtS+sschS)) { term2todateS = (String)calHM.get("END"+syrS+districtS+sschS); term2todateS = (term2todateS==null)?"":term2todateS.trim(); }
								
									if (term2todateS.equals("")) { t2TOdatefoundBool = false; }
								}
						}
						catch(Exception e) { e.printStackTrace(); }						
						
						// If neither the switches nor the calendar supplied a date, the fixed
						// defaults built from the year are used.
						if (term1fromdateS.equals("") || !t1FROMdatefoundBool) {
								System.out.println("DID NOT FIND A START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'TERM 1' START DATE...defaulting to:  "+term1StartDateS);
								term1fromdateS = term1StartDateS;
						}
							
						if (term2fromdateS.equals("") || !t2FROMdatefoundBool) {
								System.out.println("DID NOT FIND AN START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'TERM 2' START DATE...defaulting to:  "+term2StartDateS);
								term2fromdateS = term2StartDateS;
						}
							
						if (term1todateS.equals("") || !t1TOdatefoundBool) {
								System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'TERM 1' END DATE...defaulting to:  "+term1EndDateS);
								term1todateS =term1EndDateS;
						}
							
						if (term2todateS.equals("") || !t2TOdatefoundBool) {
								System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'TERM 2' END DATE...defaulting to:  "+term2EndDateS);
								term2todateS =term2EndDateS;
						}
						
						// Writes entries for every grade in the inclusive range with two-digit
						// keys. For example, grades 9 through 12 give keys ending in 09, 10, 11
						// and 12. A non-numeric grade bound throws out to the outer catch and ends
						// processing of the remaining rows.
						for(int g=Integer.parseInt(gdfromS);g < (Integer.parseInt(gdtoS)+1);g++) {
							String tgdS = String.valueOf(g);
							
							if (tgdS.length() < 2) { tgdS = "0"+tgdS; }
																				
							semHM.put("F1"+syrS+sschS+tgdS,term1fromdateS);
							semHM.put("T1"+syrS+sschS+tgdS,term1todateS);
							
							semHM.put("F2"+syrS+sschS+tgdS,term2fromdateS);
							semHM.put("T2"+syrS+sschS+tgdS,term2todateS);
							
							semHM.put("SCHEDTYPE"+syrS+sschS+tgdS,typeS);
						}
					}
				}
			}
		}
		catch(Exception e) { e.printStackTrace(); }
		
		try {
			dataV.addElement(semHM);
			rPD.set_ROWS((Vector)dataV.clone());
			
			dataV = null;
		} catch(Exception e){ e.printStackTrace(); }
		
		return rPD;
	}	
	
	
	  /**
	   * Maps a current semester to a term number: types 6 and 9 map semester 1 to term 1 and 2 to
	   * term 2; types 4 and 8 map semesters 1-2 to term 1 and 3-4 to term 2. Empty inputs, an
	   * empty map, or an unmatched value give 0. A missing type defaults to "6".
	   */
	  private int convertSemToTerm(HashMap semDatesTypeHM, String currsemeS, String gradeS, String yearS, String schS) {
			
		  	int rtermI = 0;
		  
		  	try {
		  		if (semDatesTypeHM == null) { semDatesTypeHM = new HashMap(); }
		  		currsemeS = (currsemeS==null)?"":currsemeS.trim();
		  		gradeS = (gradeS==null)?"":gradeS.trim();
		  		yearS = (yearS==null)?"":yearS.trim();
		  		schS = (schS==null)?"":schS.trim();
		  		if (!semDatesTypeHM.isEmpty() && !currsemeS.equals("") && !gradeS.equals("") && !schS.equals("")) {
		  			
		  			String schedtypeS = getScheduleTypeFromMap(semDatesTypeHM,yearS,schS,gradeS);
		  			schedtypeS = (schedtypeS==null)?"":schedtypeS.trim();
		  			if (!schedtypeS.equals("")) {
		  				
		  				if (schedtypeS.equals("6") || schedtypeS.equals("9")) {
		  					if (currsemeS.equals("1")) { rtermI = 1; }
		  					else if (currsemeS.equals("2")) { rtermI = 2; }
		  				}
		  				else if (schedtypeS.equals("4") || schedtypeS.equals("8")) {
		  					if (currsemeS.equals("1") || currsemeS.equals("2")) { rtermI = 1; }
		  					else if (currsemeS.equals("3") || currsemeS.equals("4")) { rtermI = 2; }
		  				}
		  				
		  			}
		  		}
		  	}
		  	catch(Exception e) { e.printStackTrace(); }
		  	
		  	return rtermI;
		}


	  /**
	   * Returns true (skip) unless the section's flags include a semester allowed for the term.
	   * Types 6 and 9 allow "1" for term 1 and "2" otherwise; other types allow "1,2" or "3,4".
	   * For example, type 8, term 2, flags N,N,Y,N gives false. A section absent from resoHM has
	   * no flags and is skipped.
	   */
	  private boolean testSemesterValue(HashMap semDatesTypeHM, String schS, HashMap resoHM, int proctermI, String yearS, String districtS, boolean limitCurrTermBool, String sectionS) {
		  
		  	boolean skipB = true;
		  
		  	try {
		  		
		  		String availSemsS = "1,2,3,4";
		  		
		  		String gradeS = "";
		  		String s1S = "";
		  		String s2S = "";
		  		String s3S = "";
		  		String s4S = "";
		  		
		  		try {
		  			if (resoHM.containsKey(schS+"^"+sectionS)) {
		  					Vector infoV = (Vector)resoHM.get(schS+"^"+sectionS);
		  					gradeS = infoV.elementAt(0).toString();
		  					s1S = infoV.elementAt(1).toString();
		  					s2S = infoV.elementAt(2).toString();
		  					s3S = infoV.elementAt(3).toString();
		  					s4S = infoV.elementAt(4).toString();
		  			}
		  		}
		  		catch(Exception e) { e.printStackTrace(); }
		  		
		  		if (!gradeS.equals("") && gradeS.length() < 2) { gradeS = "0"+gradeS; }
		  		
		  		String schedtypeS = getScheduleTypeFromMap(semDatesTypeHM,yearS,schS,gradeS);
	
		  		if (schedtypeS.equals("")) { schedtypeS = "6"; }
		  		
		  		if (schedtypeS.equals("6") || schedtypeS.equals("9")) {
		  			if (proctermI == 1) { availSemsS = "1"; } else { availSemsS="2"; }
		  		}
		  		else {
		  			if (!limitCurrTermBool) {
		  				if (proctermI == 1) { availSemsS = "1,2"; } else { availSemsS="3,4"; }
		  			}
		  			else {
		  				if (proctermI == 1) { availSemsS = "1,2"; } else { availSemsS="3,4"; }
		  			}
		  		}
		  	
		  		if (s1S.equals("Y")  && availSemsS.contains("1")) { skipB = false; }
		  		if (s2S.equals("Y")  && availSemsS.contains("2")) { skipB = false; }
		  		if (s3S.equals("Y")  && availSemsS.contains("3")) { skipB = false; }
		  		if (s4S.equals("Y")  && availSemsS.contains("4")) { skipB = false; }
		  	
		  		
		  	}
		  	catch(Exception e) { e.printStackTrace(); }
		  	
		  	return skipB;
	  }
	  
	  /**
	   * Only the exact string "true" switches getStuData to stulogin usernames; it must be set
	   * before that call.
	   */
	  public void setUserStuLoginForUserName(String inusestuloginusernamesS) { usestuloginusernamesS = inusestuloginusernamesS; }
	  
	  
	  /**
	   * The fixed version string that the constructor prints.
	   */
	  public String getVersion() {
		  return "v11.30.17.1 SV";
	  }
}
