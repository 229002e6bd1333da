/*
 * Reads students, student schedules, class sections and teaching staff for one district and school
 * year, and turns each set into a PamsData record of a header vector and string rows. writeOutFile
 * then writes each record as comma-delimited lines. Each get method binds the district, the given
 * year and an optional school list through runQuery, and passes text through removeDelimiter so no
 * value can split a row. getClassData records each class's teacher in useTeachersV and
 * getFacultyData keeps only those teachers, so classes must be built before faculty on the same
 * instance. Class term dates come from a semester-dates map, or else from the school calendar.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the student, schedule, class and faculty data for the HERO export
 * and writes it out as delimited files
 */

public class HeroLogic {

	// Class variables
	private String yearS = "";

	/**
	 * Field separator for written files. removeDelimiter replaces every occurrence of it inside
	 * values with a space, because writeOutFile joins values with it and adds no quoting.
	 */
	private String delimiterS = ",";
	private PCLDataLink dlink = null;
	private secAdd secadd = null;
	private String district = "";
	/**
	 * Keys of the form staff id^school^district, added by getClassData and checked by
	 * getFacultyData. The shown code only adds to it, so it grows across calls, and a faculty
	 * export on a fresh instance finds no teachers.
	 */
	private Vector<String> useTeachersV = new Vector<String>(1, 1);

	/**
	 * When the district passed to the constructor equals this code, getStuData replaces each
	 * student's email with a generated address built from the username.
	 */
	private String zacharyS = "067";
	/**
	 * Comma-separated school codes set by setschoollist. When not empty, every query gains an in
	 * (...) filter on its school column, with each code bound as its own parameter through
	 * getSchoolListValues and getPlaceholders.
	 */
	private String schoollistS = "";
	/**
	 * Compared with equals("true"), so only that exact lowercase text adds the site id column; any
	 * other value, including TRUE, leaves it out.
	 */
	private String addsiteIdelemS = "false";
	private String siteidHeaderS = "SiteID";
	private String statusHeaderS = "Status";

	/**
	 * Constructor to initialize the HeroLogic
	 * 
	 * @param dlink
	 *            PCLDataLink to connect to PostgreSQL
	 * @param schoolYearS
	 *            the school year
	 * @param district
	 *            the district
	 */

	public HeroLogic(PCLDataLink dlink, String schoolYearS, String district) {
		// print version
		// store the district and school year
		try {
			// The dlink passed here is not stored in the dlink field; each get method is handed
			// its own link instead. Failures here are printed rather than thrown, so construction
			// does not fail on them.
			System.out.println("INSIDE HeroLogic version:  " + getVersion());

			this.district = district;

			// store the schoolyear
			this.yearS = schoolYearS;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************************************************************************
	 * Returns a pamsdata record consisting of student information
	 *
	 **************************************************************************/

	public PamsData getStuData(String yearS, PCLDataLink dlink,
			boolean remleadidszerosBool) throws Exception {
		// Builds one row per distinct student active on the reference date. Header names and row
		// values are appended in the same order, so column N of the header names column N of every
		// row. Text fields go through removeDelimiter, and names and some codes also through
		// validateData.
		PamsData infoPD = new PamsData();

		Vector<String> headV = new Vector<String>(1, 1);
		headV.addElement("HERO SCHOOLID");
		headV.addElement("STUDENTID");
		headV.addElement("USERSNAME");
		headV.addElement("FIRSTNAME");
		headV.addElement("LASTNAME");
		headV.addElement("GRADE");
		headV.addElement("MIDDLE_INITIAL");
		headV.addElement("BIRTHDATE");
		headV.addElement("ADDRESS");
		headV.addElement("CITY");
		headV.addElement("STATE");
		headV.addElement("ZIP");
		headV.addElement("COUNTRY");
		headV.addElement("HOMEROOM TEACHER");
		headV.addElement("HOME PHONE");
		headV.addElement("WORK PHONE");
		headV.addElement("GUARDIAN");
		headV.addElement("EMERGENCY CONTACT");
		headV.addElement("HOMEROOOM ID");
		headV.addElement("INSTITUTION_ROLE");
		headV.addElement("STUDENTEMAIL");
		// The optional site id column sits between STUDENTEMAIL and STUDENT LANGUAGE. The row
		// builder inserts the school code at the same position under the same flag, so header and
		// rows stay aligned.
		if (addsiteIdelemS.equals("true")) {
			headV.addElement(siteidHeaderS);
		}

		headV.addElement("STUDENT LANGUAGE");
		headV.addElement("GUARDIANEMAIL");
		headV.addElement("GENDER");
		headV.addElement("ETHNIC CODE");

		infoPD.set_HEADER((Vector<String>) headV.clone());
		headV = null;

		try {
			Vector<Vector<String>> dataV = new Vector<Vector<String>>(1, 1);
			// Joins each student to the school's type 10 calendar row to get clstart. A student is
			// kept when entered on or before, and not left by, the reference date, which is today,
			// or clstart while the school year has not started. Birth month and day below 10 get a
			// leading zero in SQL, giving mm/dd/yyyy text.
			String selS = "select distinct stdistrict,stschool,stsidno,stlname,stfname,stmidname,ststuemail,"
					+ "stgraduationdate,stgrade,stgemail, "
					+ "staddress1,stcity, ststate, stzip, sthphone, sthphone1, steworkph,"
					+ "steworkph1, stlanguagecode, stehomeph, stehomeph1,stcitzncountry, "
					+ "sthomeroom, sthomeroomsid, stgender, stethnic, btrim(stglname)||','|| btrim(stgfname) AS stguardian, "
					+ "(case when date_part('month',stbirthdate) < 10 then '0' else '' end || date_part('month',stbirthdate))  || '/' || "
					+ " (case when date_part('day',stbirthdate) < 10 then '0' else '' end ||  date_part('day',stbirthdate)) || '/' || date_part('year',stbirthdate) as stbirthdate "
					+ "from stu0001 join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' "
					+ "where styear=? and stdistrict = ? "
					+ "and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) "
					+ "and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))  ";
			Vector<String> paramsV = new Vector<String>(1, 1);
			paramsV.addElement(yearS);
			paramsV.addElement(district);
			// School codes are appended as bind values after year and district, which matches the
			// order of the ? marks because the filter is added at the end of the query.
			if (!schoollistS.equals("")) {
				Vector<String> schoolsV = getSchoolListValues();
				selS += "and stschool in (" + getPlaceholders(schoolsV.size())
						+ ") ";
				paramsV.addAll(schoolsV);
			}

			ResultSet pRS = runQuery(dlink, selS, paramsV);
			if (pRS != null) {
				pRS.beforeFirst();
				while (pRS.next()) {
					String schoolS = StringUtil.scrub(pRS
							.getString("stschool"));

					removeDelimiter(StringUtil.scrub(pRS
							.getString("stdistrict")));

					String idS = removeDelimiter(StringUtil.scrub(pRS
							.getString("stsidno")));
					String lnameS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("stlname"))));
					String fnameS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("stfname"))));
					String midnameS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("stmidname"))));
					String emailS = removeDelimiter(StringUtil.scrub(pRS
							.getString("ststuemail")));
					String graddateS = removeDelimiter(StringUtil.scrub(pRS
							.getString("stgraduationdate")));
					String dobS = removeDelimiter(StringUtil.scrub(pRS
							.getString("stbirthdate")));
					String gemailS = removeDelimiter(StringUtil.scrub(pRS
							.getString("stgemail")));
					String streetS = removeDelimiter(StringUtil.scrub(pRS
							.getString("staddress1")));
					String cityS = removeDelimiter(StringUtil.scrub(pRS
							.getString("stcity")));
					String stateS = removeDelimiter(StringUtil.scrub(pRS
							.getString("ststate")));
					String zipS = removeDelimiter(StringUtil.scrub(pRS
							.getString("stzip")));
					String countryS = removeDelimiter(StringUtil.scrub(pRS
							.getString("stcitzncountry")));
					String homeroomS = removeDelimiter(StringUtil.scrub(pRS
							.getString("sthomeroom")));

					String hphoneExt = removeDelimiter(StringUtil.scrub(pRS
							.getString("sthphone")));

					String hphone = removeDelimiter(StringUtil.scrub(pRS
							.getString("sthphone1")));

					String wphoneExt = removeDelimiter(StringUtil.scrub(pRS
							.getString("steworkph")));
					String wphone = removeDelimiter(StringUtil.scrub(pRS
							.getString("steworkph1")));
					String gender = removeDelimiter(StringUtil.scrub(pRS
							.getString("stgender")));
					String ethnic = removeDelimiter(StringUtil.scrub(pRS
							.getString("stethnic")));

					String ehomephoneareaS = removeDelimiter(StringUtil
							.scrub(pRS.getString("stehomeph")));

					String ehomephoneS = removeDelimiter(StringUtil.scrub(pRS
							.getString("stehomeph1")));
					// The query returns guardian as last name, comma, first name, and
					// removeDelimiter turns that comma into a space, so Lee,Ann is written as Lee
					// Ann. In PostgreSQL the concatenation is null when either name is null.
					String guardian = removeDelimiter(StringUtil.scrub(pRS
							.getString("stguardian")));
					String EPhoneNumber = "";

					String homeroomid = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("sthomeroomsid"))));

					String langcode = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("stlanguagecode"))));

					// remove leading zeros if requested
					String usernameS = "";
					// Integer.parseInt drops leading zeros, so 000123 becomes 123. An id that is
					// not a plain int, such as one with letters or above 2147483647, throws and is
					// kept unchanged.
					if (remleadidszerosBool) {
						try {
							idS = String.valueOf(Integer.parseInt(idS));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// The grade is zero-padded and then parsed back, so 5 and 05 both become 5 and
					// 09 becomes 9. A non-numeric grade such as KG fails the parse and stays as
					// read. This normalized value is the one the username fallback below parses.
					String sgdS = StringUtil.scrub(pRS.getString("stgrade"));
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

					// Only the first character of the middle name is exported.
					if (!midnameS.equals("")) {
						midnameS = midnameS.substring(0, 1);
					}

					try {
						// username is firstname.lastname in lower case
						// followed by the graduation year
						if (!fnameS.equals("")) {
							usernameS = fnameS.toLowerCase();
						}
						usernameS = usernameS.trim();
						if (!lnameS.equals("")) {
							usernameS += ("." + lnameS.toLowerCase());
						}
						usernameS = usernameS.trim();

						// A graduation value is used only when it has four or more characters, and
						// then only its first four. For example, Ann, Lee and a value starting
						// with 2027 give ann.lee2027.
						if (!graddateS.equals("")) {
							if (graddateS.length() > 3) {
								graddateS = graddateS.substring(0, 4).trim();
								if (graddateS.length() == 4) {
									usernameS += (graddateS);
								}
							}
						} else {
							// Trace: when the characters of yearS after the first two are 24 and
							// the grade is 9, 24 + (12 - 9) = 27 and 2027 is appended. A sum below
							// 10 gives a three-character string, so nothing is appended. A
							// non-numeric grade makes parseInt throw, which leaves the username
							// without a year.
							try {
								// no graduation date, work it out from the
								// grade and the school year
								int stgradeI = Integer.parseInt(sgdS);
								// two digit year from the end of yearS
								int startyrI = Integer
										.parseInt(yearS.substring(2));
								startyrI += (12 - stgradeI);
								graddateS = "20" + String.valueOf(startyrI);
								if (graddateS.length() > 3) {
									graddateS = graddateS.substring(0, 4)
											.trim();
									if (graddateS.length() == 4) {
										usernameS += (graddateS);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// remove all spaces
					try {
						usernameS = usernameS.replaceAll(" ", "").trim();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// remove blank and non-alpha
					try {
						// Runs after spaces are removed. validateData keeps '.' explicitly, so the
						// first.last separator survives the character filter.
						usernameS = validateData(usernameS);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// limit to 20 chars
					try {
						// The cut comes after filtering, so the limit counts only kept characters:
						// a 24-character username keeps its first 20.
						if (usernameS.length() > 20) {
							usernameS = usernameS.substring(0, 20);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					String oemailS = emailS;
					// For the matching district the exported email is the username plus a fixed
					// domain, whatever student email is stored.
					if (this.district.equals(this.zacharyS)) {
						oemailS = usernameS + "@district-students.example";
					}

					String HPhoneNumber = "";
					// The prefix column is prepended only when the number column is not empty, so
					// a prefix alone is never exported. The work and emergency phones below follow
					// the same rule.
					if (!hphone.equals("")) {
						HPhoneNumber = (hphoneExt + hphone);
					}

					String WPhoneNumber = "";
					if (!wphone.equals("")) {
						WPhoneNumber = (wphoneExt + wphone);
					}

					if (!ehomephoneS.equals("")) {
						EPhoneNumber = (ehomephoneareaS + ehomephoneS);
					}
					// Values are added in header order. Moving or adding a column here needs the
					// same change in headV above, because writeOutFile writes both by position.
					Vector<String> tmpV = new Vector<String>(1, 1);
					tmpV.addElement(schoolS);
					tmpV.addElement(idS);
					tmpV.addElement(usernameS);
					tmpV.addElement(fnameS);
					tmpV.addElement(lnameS);
					tmpV.addElement(sgdS);
					tmpV.addElement(midnameS);
					tmpV.addElement(dobS);
					tmpV.addElement(streetS);
					tmpV.addElement(cityS);
					tmpV.addElement(stateS);
					tmpV.addElement(zipS);
					tmpV.addElement(countryS);
					tmpV.addElement(homeroomS);
					tmpV.addElement(HPhoneNumber);
					tmpV.addElement(WPhoneNumber);
					tmpV.addElement(guardian);
					tmpV.addElement(EPhoneNumber);
					tmpV.addElement(homeroomid);
					tmpV.addElement("student");
					tmpV.addElement(oemailS);
					if (addsiteIdelemS.equals("true")) {
						tmpV.addElement(schoolS);
					}
					tmpV.addElement(langcode);
					tmpV.addElement(gemailS);
					tmpV.addElement(gender);
					tmpV.addElement(ethnic);

					dataV.add((Vector<String>) tmpV.clone());
					tmpV = null;
				}
			}
			try {
				pRS.close();
				pRS = null;
			} catch (Exception e) {
			}
			// If any step above throws, the catch below prints it and the record is returned with
			// its header but without these rows set.
			infoPD.set_ROWS((Vector<Vector<String>>) dataV.clone());
			headV = null;
			dataV = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoPD;
	}

	/**************************************************************************
	 * Returns a pamsdata record consisting of student schedule information
	 *
	 **************************************************************************/

	public PamsData getStuSchedulesData(String yearS, PCLDataLink dlink,
			boolean remleadidszerosBool) throws Exception {
		// Builds one row per student, section and term from schedprd, with teacher names from
		// personalinfo and a code from courses. The SECTION column holds the same
		// district+school+section key that getClassData writes as SISID, which links schedule rows
		// to classes.
		PamsData infoPD = new PamsData();

		Vector<String> headV = new Vector<String>(1, 1);

		headV.addElement("STUDENTID");
		headV.addElement("TERM");
		headV.addElement("PERIOD");
		headV.addElement("COURSE");
		headV.addElement("INSTRUCTOR_CODE");
		headV.addElement("INSTRUCTOR_LASTNAME");
		headV.addElement("INSTRUCTOR_FIRSTNAME");
		headV.addElement("ROOMNUMBER");
		headV.addElement("COURSENUMBER");
		headV.addElement("SECTION");
		headV.addElement("REFERENCEID");

		infoPD.set_HEADER((Vector<String>) headV.clone());

		try {
			Vector<Vector<String>> dataV = new Vector<Vector<String>>(1, 1);
			// The courses join matches the student's school or school 700, the grade as a number
			// and the local course code, and skips courses whose cocomm contains O. Both outer
			// joins keep a schedule row even when nothing matches. Rows without a section, and
			// teachers starting with STAFF, are dropped.
			String selS = "select distinct scschool,scsidno,scstaffnum,scgrdprd,"
					+ "scclsprd,sccor,scclsrm,cocorcode,scsec,pefirstname, pelastname "
					+ "from schedprd left outer join courses on (codistrict=? "
					+ "and  (coschool=scschool or coschool='700') "
					+ "and cogdfrom=to_number(scgrade,'00') and cocorlocal=sccor "
					+ "and (cocomm is null or cocomm not like '%O%')) "
					+ "left outer join personalinfo on (pedistrict=? and "
					+ "pesid=scstaffnum) "
					+ "where scyear=? and scdistrict = ? "
					+ "and (scsec is not null and scsec<>'') "
					+ "and sctea not like 'STAFF%' ";
			// Bind order follows the ? marks: district for the courses join, district for the
			// personalinfo join, year and district for the where clause, then any school codes.
			Vector<String> paramsV = new Vector<String>(1, 1);
			paramsV.addElement(district);
			paramsV.addElement(district);
			paramsV.addElement(yearS);
			paramsV.addElement(district);
			if (!schoollistS.equals("")) {
				Vector<String> schoolsV = getSchoolListValues();
				selS += "and scschool in (" + getPlaceholders(schoolsV.size())
						+ ") ";
				paramsV.addAll(schoolsV);
			}

			ResultSet pRS = runQuery(dlink, selS, paramsV);
			if (pRS != null) {
				pRS.beforeFirst();
				// Holds the keys already written, as student id^section^term. The courses join can
				// match more than one course row, so select distinct can still return several rows
				// per key. Only the first one read is kept, and without an ORDER BY the database
				// decides which row that is.
				Vector<String> userecsV = new Vector<String>(1, 1);
				while (pRS.next()) {
					String schoolS = removeDelimiter(StringUtil.scrub(pRS
							.getString("scschool")));
					String sidnoS = removeDelimiter(StringUtil.scrub(pRS
							.getString("scsidno")));
					String courseS = removeDelimiter(StringUtil.scrub(pRS
							.getString("sccor")));
					String cpS = removeDelimiter(StringUtil.scrub(pRS
							.getString("scclsprd")));
					String sectionS = StringUtil.scrub(pRS.getString("scsec"));
					String lnameS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("pelastname"))));
					String fnameS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("pefirstname"))));
					String teaidS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("scstaffnum"))));
					String roomS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("scclsrm"))));
					String semS = StringUtil.scrub(pRS.getString("scgrdprd"));
					String statecodeS = StringUtil.scrub(pRS
							.getString("cocorcode"));

					// skip student/section/term combinations already added
					if (userecsV.contains(sidnoS + "^" + sectionS + "^" + semS)) {
						continue;
					} else {
						userecsV.addElement(sidnoS + "^" + sectionS + "^"
								+ semS);
					}

					// The period is written without leading zeros, so 03 becomes 3; a non-numeric
					// period keeps its original text.
					String cpiS = cpS;
					try {
						cpiS = String.valueOf(Integer.parseInt(cpS));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// remove leading zeros if requested
					if (remleadidszerosBool) {
						try {
							sidnoS = String.valueOf(Integer.parseInt(sidnoS));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					Vector<String> tmpV = new Vector<String>(1, 1);

					tmpV.addElement(sidnoS);
					tmpV.addElement(semS);
					tmpV.addElement(cpiS);
					tmpV.addElement(courseS);
					tmpV.addElement(teaidS);
					tmpV.addElement(lnameS);
					tmpV.addElement(fnameS);
					tmpV.addElement(roomS);
					tmpV.addElement(statecodeS);
					// Composite section key: district 100, school 005 and section 42 give
					// 10000542.
					tmpV.addElement(district + schoolS + sectionS);
					// reference id is left blank
					tmpV.addElement("");
					dataV.add((Vector<String>) tmpV.clone());
					tmpV = null;
				}
				userecsV = null;
			}
			try {
				pRS.close();
				pRS = null;
			} catch (Exception e) {
			}

			infoPD.set_ROWS((Vector<Vector<String>>) dataV.clone());
			headV = null;
			dataV = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoPD;
	}

	/**************************************************************************
	 * Returns a pamsdata record consisting of class information
	 *
	 **************************************************************************/

	public PamsData getClassData(String yearS, PCLDataLink dlink)
			throws Exception {

		// Builds one row per distinct class section from resource, with term start and end dates
		// and the teacher's name and email. As a side effect it records every teacher in
		// useTeachersV, which getFacultyData needs.
		PamsData infoPD = new PamsData();

		// sections
		Vector<String> headV = new Vector<String>(1, 1);
		headV.addElement("SCHOOLYEAR");
		headV.addElement("SCHOOL_CODE");
		headV.addElement("SISID");
		headV.addElement("COURSENAME");
		headV.addElement("COURSE_SECTION");
		headV.addElement("TERM_STARTDATE");
		headV.addElement("TERM_ENDDATE");
		headV.addElement("PERIOD");
		headV.addElement("INSTRUCTOR_CODE");
		headV.addElement("INSTRUCTOR_LASTNAME");
		headV.addElement("INSTRUCTOR_FIRSTNAME");
		headV.addElement("INSTRUCTOR_EMAIL");
		if (addsiteIdelemS.equals("true")) {
			headV.addElement(siteidHeaderS);
		}
		infoPD.set_HEADER((Vector<String>) headV.clone());

		try {
			// School year label for the SCHOOLYEAR column, formatted by getSchoolYear.
			String schyrS = getSchoolYear(yearS);

			HashMap<String, String> semDatesTypeHM = new HashMap<String, String>();

			// call the class to get the sem dates by grade level
			scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();
			try {
				// The semester dates and schedule types come back as a map in the first row of the
				// returned record, and getTermDate uses that map for every class. If this call
				// fails the map stays empty, and every class date is then looked up in the
				// calendar instead.
				PamsData semPD = dsched.getSemesterDatesAndTypeHM(yearS,
						district, dlink, new HashMap<String, String>(), false);
				if (semPD != null) {
					semDatesTypeHM = (HashMap<String, String>) semPD
							.get_ROWS().elementAt(0);
				}
				semPD = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			Vector<Vector<String>> dataV = new Vector<Vector<String>>(1, 1);
			// The teacher email is the first of peemail1 to peemail3 that has type 02 and is not
			// empty, trimmed. With none, the column is null.
			String selS = "select distinct resection,reschool,recourse,reperiod,"
					+ "regrade,resemester,resemester2,resemester3,resemester4,restaffnum, pefirstname, pelastname,"
					+ " case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when "
					+ "peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "
					+ "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  "
					+ "then btrim(peemail3) end as peemail "
					+ "from resource left outer join personalinfo on (pedistrict=? and "
					+ "pesid=restaffnum) "
					+ "where reyear=? and redistrict = ? "
					+ "and reteacher not like 'STAFF%' ";
			Vector<String> paramsV = new Vector<String>(1, 1);
			paramsV.addElement(district);
			paramsV.addElement(yearS);
			paramsV.addElement(district);
			if (!schoollistS.equals("")) {
				Vector<String> schoolsV = getSchoolListValues();
				selS += "and reschool in (" + getPlaceholders(schoolsV.size())
						+ ") ";
				paramsV.addAll(schoolsV);
			}

			ResultSet pRS = runQuery(dlink, selS, paramsV);
			if (pRS != null) {
				pRS.beforeFirst();
				while (pRS.next()) {
					String schoolS = removeDelimiter(StringUtil.scrub(pRS
							.getString("reschool")));
					String courseS = removeDelimiter(StringUtil.scrub(pRS
							.getString("recourse")));
					String cpS = removeDelimiter(StringUtil.scrub(pRS
							.getString("reperiod")));
					String sectionS = StringUtil.scrub(pRS
							.getString("resection"));
					// The class grade is passed to getTermDate, so term dates follow the class's
					// grade rather than the student's.
					String gdS = StringUtil.scrub(pRS.getString("regrade"));
					String lnameS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("pelastname"))));
					String fnameS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("pefirstname"))));
					String emailS = removeDelimiter(StringUtil.scrub(pRS
							.getString("peemail")));
					String sem1S = StringUtil.scrub(pRS
							.getString("resemester"));
					String sem2S = StringUtil.scrub(pRS
							.getString("resemester2"));
					String sem3S = StringUtil.scrub(pRS
							.getString("resemester3"));
					String sem4S = StringUtil.scrub(pRS
							.getString("resemester4"));
					String staffidS = StringUtil.scrub(pRS
							.getString("restaffnum"));
					String classstartdateS = "";
					String classenddateS = "";
					try {
						// get the semester
						String semstartS = "1";
						String semendS = "1";
						if (sem1S.equals("Y")) { // 1
							semstartS = "1";
							semendS = "1";
							if (sem4S.equals("Y")) { // 1-4
								semendS = "4";
							} else if (sem2S.equals("Y")) { // 1-2
								semendS = "2";
							}
						} else if (sem2S.equals("Y")) { // 2
							semstartS = "2";
							semendS = "2";
						} else if (sem3S.equals("Y")) { // 3
							semstartS = "3";
							semendS = "3";
							if (sem4S.equals("Y")) { // 3-4
								semendS = "4";
							}
						} else if (sem4S.equals("Y")) { // 4
							semstartS = "4";
							semendS = "4";
						}

						// Each date is looked up in its own try, so a failed start date still
						// leaves the end date to be tried. The terms passed are always a single
						// digit, so getTermDate's comma handling is not used from here.
						try {
							classstartdateS = getTermDate(semstartS, "start",
									semDatesTypeHM, schoolS, gdS, dsched,
									yearS, dlink, district);
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							classenddateS = getTermDate(semendS, "end",
									semDatesTypeHM, schoolS, gdS, dsched,
									yearS, dlink, district);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// remember the teachers of a class for the faculty export
					if (!useTeachersV.contains(staffidS + "^" + schoolS + "^"
							+ district)) {
						useTeachersV.addElement(staffidS + "^" + schoolS + "^"
								+ district);
					}

					Vector<String> tmpV = new Vector<String>(1, 1);
					tmpV.addElement(schyrS);
					tmpV.addElement(schoolS);
					// Same district+school+section key as the schedule export's SECTION column.
					tmpV.addElement(district + schoolS + sectionS);
					tmpV.addElement(courseS);
					tmpV.addElement(sectionS);
					tmpV.addElement(classstartdateS);
					tmpV.addElement(classenddateS);
					tmpV.addElement(cpS);
					tmpV.addElement(staffidS);
					tmpV.addElement(lnameS);
					tmpV.addElement(fnameS);
					tmpV.addElement(emailS);
					if (addsiteIdelemS.equals("true")) {
						tmpV.addElement(schoolS);
					}

					dataV.add((Vector<String>) tmpV.clone());

					tmpV = null;
				}
			}
			try {
				pRS.close();
				pRS = null;
			} catch (Exception e) {
			}

			infoPD.set_ROWS((Vector<Vector<String>>) dataV.clone());
			headV = null;
			dataV = null;
			dsched = null;
			semDatesTypeHM = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoPD;
	}

	/**************************************************************************
	 * Returns a pamsdata record consisting of faculty/teacher information
	 *
	 **************************************************************************/
	public PamsData getFacultyData(String yearS, PCLDataLink dlink)
			throws Exception {
		// Builds one row per distinct teacher and school from resource, keeping only keys that
		// getClassData has already added to useTeachersV on this instance. The username is the
		// part of the teacher's email before the first @, cleaned the same way as student
		// usernames.
		PamsData infoPD = new PamsData();
		Vector<String> headV = new Vector<String>(1, 1);

		headV.addElement("HERO SCHOOL_ID");
		headV.addElement("USERSNAME");
		headV.addElement("LASTNAME");
		headV.addElement("FIRSTNAME");
		headV.addElement("INSTRUCTOR_CODE");
		headV.addElement("EMAIL");
		headV.addElement("INSTITUTION_ROLE");
		if (addsiteIdelemS.equals("true")) {
			headV.addElement(siteidHeaderS);
		}

		infoPD.set_HEADER((Vector<String>) headV.clone());

		try {
			Vector<Vector<String>> dataV = new Vector<Vector<String>>(1, 1);
			// The email rule is the same as in getClassData: the first non-empty peemail1 to
			// peemail3 whose type is 02.
			String selS = "select distinct reschool,restaffnum, pefirstname,pelastname,case "
					+ "when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "
					+ "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') "
					+ "then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and "
					+ "peemail3<>'')  then btrim(peemail3) end as peemail from resource left outer join personalinfo on "
					+ "(pedistrict=? and "
					+ "pesid=restaffnum) "
					+ "where reyear=? and redistrict = ? "
					+ "and reteacher not like 'STAFF%' ";
			Vector<String> paramsV = new Vector<String>(1, 1);
			paramsV.addElement(district);
			paramsV.addElement(yearS);
			paramsV.addElement(district);
			if (!schoollistS.equals("")) {
				Vector<String> schoolsV = getSchoolListValues();
				selS += "and reschool in (" + getPlaceholders(schoolsV.size())
						+ ") ";
				paramsV.addAll(schoolsV);
			}
			ResultSet pRS = runQuery(dlink, selS, paramsV);
			if (pRS != null) {
				pRS.beforeFirst();
				while (pRS.next()) {
					// grab data
					String schoolS = removeDelimiter(StringUtil.scrub(pRS
							.getString("reschool")));
					String idS = removeDelimiter(StringUtil.scrub(pRS
							.getString("restaffnum")));
					String fnameS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("pefirstname"))));
					String lnameS = validateData(removeDelimiter(StringUtil
							.scrub(pRS.getString("pelastname"))));
					String emailS = removeDelimiter(StringUtil.scrub(pRS
							.getString("peemail")));
					// set the usernameS to the email up to the @
					String usernameS = "";
					// Everything before the first @ is kept. An email without @ is used whole, and
					// no email gives an empty username.
					try {
						if (!emailS.equals("")) {
							usernameS = emailS;
							if (emailS.indexOf("@", 0) > -1) {
								usernameS = emailS.substring(0,
										emailS.indexOf("@", 0)).trim();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// only add faculty who is teaching a class
					if (!useTeachersV.contains(idS + "^" + schoolS + "^"
							+ district)) {
						continue;
					}

					// remove all spaces
					try {
						usernameS = usernameS.replaceAll(" ", "").trim();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// remove blank and non-alpha
					try {
						usernameS = validateData(usernameS);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// limit to 20 chars
					try {
						// Unlike the student username, the cut result is trimmed again.
						if (usernameS.length() > 20) {
							usernameS = usernameS.substring(0, 20).trim();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Vector<String> tmpV = new Vector<String>(1, 1);
					tmpV.addElement(schoolS);
					tmpV.addElement(usernameS);
					tmpV.addElement(lnameS);
					tmpV.addElement(fnameS);
					tmpV.addElement(idS);
					tmpV.addElement(emailS);
					tmpV.addElement("faculty");
					if (addsiteIdelemS.equals("true")) {
						tmpV.addElement(schoolS);
					}

					dataV.add((Vector<String>) tmpV.clone());

					tmpV = null;
				}
			}
			selS = null;
			try {
				pRS.close();
				pRS = null;
			} catch (Exception e) {
			}
			infoPD.set_ROWS((Vector<Vector<String>>) dataV.clone());
			headV = null;
			dataV = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoPD;
	}

	/**************************************************************************
	 * Returns the term start/end date for a student/class's grade for each
	 * term(s) found within the strings term
	 *
	 **************************************************************************/
	private String getTermDate(String termsS, String datetypeS,
			HashMap<String, String> semDatesTypeHM, String schoolS,
			String gradeS, scGetSemDatesSchedTypeByGd semDates, String yearS,
			PCLDataLink dlink, String districtS) {
		// Returns the start date of the first listed term, or the end date of the last, for a
		// school and grade, as mm/dd/yyyy. Dates come from the semester map, and grade 8 borrows
		// grade 9's dates where its own are missing. A date still missing is taken from the
		// school's type 10 calendar clstart or clend. Failures are printed and leave an empty or
		// partly found result rather than being thrown.
		String dateS = "";
		try {

			// A one-character grade is padded to two, so 8 and 08 look up the same way.
			schoolS = (schoolS == null) ? "" : schoolS.trim();
			gradeS = (gradeS == null) ? "" : gradeS.trim();
			if (!gradeS.equals("")) {
				if (gradeS.length() < 2) {
					gradeS = "0" + gradeS;
				}
			}

			// term start (F) and end (T) dates from the sem dates map
			String sem1FdateS = "";
			String sem1TdateS = "";
			String sem2FdateS = "";
			String sem2TdateS = "";
			String sem3FdateS = "";
			String sem3TdateS = "";
			String sem4FdateS = "";
			String sem4TdateS = "";

			if (semDates == null) {
				semDates = new scGetSemDatesSchedTypeByGd();
			}
			// The lookup runs only with a non-empty map. An empty map leaves all eight dates
			// blank, so the calendar fallback supplies the result.
			if (semDates != null && !semDatesTypeHM.isEmpty()) {
				sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1",
						yearS, schoolS, gradeS);
				sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1",
						yearS, schoolS, gradeS);
				sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2",
						yearS, schoolS, gradeS);
				sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2",
						yearS, schoolS, gradeS);
				sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3",
						yearS, schoolS, gradeS);
				sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3",
						yearS, schoolS, gradeS);
				sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4",
						yearS, schoolS, gradeS);
				sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4",
						yearS, schoolS, gradeS);

				try {
					// For grade 08 only, each date that is still blank is retried with grade 09. A
					// non-numeric grade makes parseInt throw at the first blank date, which skips
					// the remaining retries.
					if (sem1FdateS.equals("")) { // try grade 9
						if (!gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
							sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM,
									"F1", yearS, schoolS, "09");
						}
					}
					if (sem1TdateS.equals("")) {
						if (!gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
							sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM,
									"T1", yearS, schoolS, "09");
						}
					}
					if (sem2FdateS.equals("")) {
						if (!gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
							sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM,
									"F2", yearS, schoolS, "09");
						}
					}
					if (sem2TdateS.equals("")) {
						if (!gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
							sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM,
									"T2", yearS, schoolS, "09");
						}
					}
					if (sem3FdateS.equals("")) {
						if (!gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
							sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM,
									"F3", yearS, schoolS, "09");
						}
					}
					if (sem3TdateS.equals("")) {
						if (!gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
							sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM,
									"T3", yearS, schoolS, "09");
						}
					}
					if (sem4FdateS.equals("")) {
						if (!gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
							sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM,
									"F4", yearS, schoolS, "09");
						}
					}
					if (sem4TdateS.equals("")) {
						if (!gradeS.equals("") && Integer.parseInt(gradeS) == 8) {
							sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM,
									"T4", yearS, schoolS, "09");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// An empty terms string, or a datetypeS other than start or end, returns an empty
			// date.
			if (!termsS.equals("")) {
				if (datetypeS.equals("start")) {
					String semS = termsS;
					// get the first term in the string if there are multiple
					// terms
					if (semS.contains(",")) {
						// For a start date only the text before the first comma counts, so 2,3
						// gives 2. S1 to S4 and 1 to 4 are accepted; anything else leaves the date
						// blank.
						semS = semS.substring(0, semS.indexOf(",", 0));
						semS = semS.trim();
					}
					if (semS.equals("S1") || semS.equals("1")) { // if 1
						dateS = sem1FdateS;
					} else if (semS.equals("S2") || semS.equals("2")) { // if 2
						dateS = sem2FdateS;
					} else if (semS.equals("S3") || semS.equals("3")) { // if 3
						dateS = sem3FdateS;
					} else if (semS.equals("S4") || semS.equals("4")) { // if 4
						dateS = sem4FdateS;
					}

					dateS = StringUtil.scrub(dateS);
					// The calendar value is the school's clstart for the year, whatever the grade
					// and term.
					if (dateS.equals("")) {
						// couldn't find the term date...get it from the
						// calendar
						try {
							districtS = (districtS == null) ? "" : districtS
									.trim();
							System.out
									.println("SCHOOLDOCS TERM START DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("
											+ yearS
											+ "), districtS:  ("
											+ districtS
											+ "), school:  ("
											+ schoolS
											+ "), grade:  ("
											+ gradeS
											+ "), termsS:  ("
											+ termsS + ")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(
									dlink.getConnection());
							dateS = cal.getCalendarType10Element(yearS,
									districtS, schoolS, "clstart", false);
							cal = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else if (datetypeS.equals("end")) {
					String semS = termsS;
					// get the last term in the string if there are multiple
					// terms
					if (semS.contains(",")) {
						// For an end date the last token wins, so 1,2,4 gives 4.
						PCLPamsTokenizer tok = new PCLPamsTokenizer(semS, ",");
						while (tok.hasMoreTokens()) {
							semS = tok.nextToken();
						}
						tok = null;
						semS = StringUtil.scrub(semS);
					}
					if (semS.equals("S1") || semS.equals("1")) { // if 1
						dateS = sem1TdateS;
					} else if (semS.equals("S2") || semS.equals("2")) { // if 2
						dateS = sem2TdateS;
					} else if (semS.equals("S3") || semS.equals("3")) { // if 3
						dateS = sem3TdateS;
					} else if (semS.equals("S4") || semS.equals("4")) { // if 4
						dateS = sem4TdateS;
					}

					dateS = StringUtil.scrub(dateS);
					if (dateS.equals("")) {
						// couldn't find the term date...get it from the
						// calendar
						try {
							districtS = (districtS == null) ? "" : districtS
									.trim();
							System.out
									.println("SCHOOLDOCS EXPORT TERM END DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("
											+ yearS
											+ "), districtS:  ("
											+ districtS
											+ "), school:  ("
											+ schoolS
											+ "), grade:  ("
											+ gradeS
											+ "), termsS:  ("
											+ termsS + ")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(
									dlink.getConnection());
							dateS = cal.getCalendarType10Element(yearS,
									districtS, schoolS, "clend", false);
							cal = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// convert the term date to hero expected format
		// mm/dd/yyyy
		try {
			// Expects the found date as yyyy-mm-dd: characters 5-6 are the month, 8 onward the day
			// and 0-3 the year, giving mm/dd/yyyy. A string shorter than eight characters throws
			// here and is returned as found.
			if (!dateS.equals("")) {
				dateS = dateS.substring(5, 7) + "/" + dateS.substring(8) + "/"
						+ dateS.substring(0, 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateS;
	}

	/**************************************************************************
	 * * Removes the delimiter from parameter string changeval and returns the
	 * new string
	 *
	 **************************************************************************/
	public String removeDelimiter(String changevalS) throws Exception {
		// Replaces each occurrence of delimiterS in the trimmed value with one space, then trims
		// the result. Null or blank input gives an empty string. With a comma delimiter, "
		// Smith,Jr " becomes "Smith Jr".
		String newstrS = changevalS;
		try {
			changevalS = (changevalS == null) ? "" : changevalS.trim();
			if (changevalS.equals("")) {
				return "";
			}
			// Number of characters skipped past each match, equal to the length of the
			// one-character delimiter.
			int remcharlenI = 1;
			try {
				// replace each delimiter with a space
				if (changevalS.indexOf(delimiterS, 0) > -1) {
					String fpartS = "";
					String lpartS = "";

					// Rebuilds the string around the first remaining match until none is left. The
					// loop ends because the inserted space is not the delimiter.
					do {
						fpartS = "";
						lpartS = "";
						fpartS = changevalS.substring(0,
								changevalS.indexOf(delimiterS, 0));
						lpartS = changevalS.substring(changevalS.indexOf(
								delimiterS, 0) + remcharlenI,
								changevalS.length());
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
	}// removeDelimiter

	/**
	 * Writes headV as the first line and each row of infoV as a further line, with values trimmed,
	 * joined by delimiterS and ending in CRLF. exportpathS and outfilenameS are joined with no
	 * separator, so the path must end with one. Failures are printed, not thrown.
	 */
	public void writeOutFile(Vector infoV, Vector headV, String outfilenameS,
			String exportpathS, String filetypeS) throws Exception {
		try {
			// create the file return string
			String fileName = exportpathS + outfilenameS;
			fileName = (fileName == null) ? "" : fileName.trim();

			// Opening the FileWriter creates or truncates the file before the File checks below,
			// so createNewFile finds it already there.
			FileWriter myFile = new FileWriter(fileName);

			// create an object of file class
			File outPut = new File(fileName);
			outPut.createNewFile();

			// If the name is not a regular file, nothing is written and a message is printed.
			if (!outPut.isFile()) {
				System.out
						.println("*************************************************************");
				System.out.println("HERO EXPORT 1 UNABLE TO EXPORT THE "
						+ filetypeS + " DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out
						.println("*************************************************************");
			} else {
				PrintWriter pw;
				try {
					pw = new PrintWriter(myFile);

					try {
						// Each header cell is converted with toString, so a null cell throws. The
						// catch ends the header part, and the data rows are still written.
						StringBuffer houtS = new StringBuffer();
						// get header string
						for (int uI = 0; uI < headV.size(); uI++) {
							String headS = headV.elementAt(uI).toString();
							headS = (headS == null) ? "" : headS.trim();
							if (uI < (headV.size() - 1)) {
								headS += delimiterS;
							}
							houtS.append(headS);
						}
						houtS.append("\r\n");
						pw.print(houtS);
						houtS = null;
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// Loop through vector and write data
						for (int eI = 0; eI < infoV.size(); eI++) {
							// A null cell in a row ends the row loop, so later rows are not
							// written, though the file is still closed.
							StringBuffer outS = new StringBuffer();
							Vector<String> rowV = (Vector<String>) infoV
									.elementAt(eI);
							for (int uI = 0; uI < rowV.size(); uI++) {
								String valS = rowV.elementAt(uI).toString();
								valS = (valS == null) ? "" : valS.trim();
								if (uI < (rowV.size() - 1)) {
									valS += delimiterS;
								}
								outS.append(valS);
							}
							outS.append("\r\n");
							pw.print(outS);
							outS = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Close files
					try {
						// Closing the PrintWriter also closes the FileWriter it wraps.
						pw.flush();
						pw.close();
						pw = null;
						System.out.println();
						System.out.println("JUST EXPORTED " + filetypeS
								+ " DATA TO:  " + fileName);
					} catch (Exception closeoldpw) {
						closeoldpw.printStackTrace();
					}
				}

				catch (Exception printWREx) {
					System.out
							.println("***************************************************************");
					System.out.println("HERO EXPORT 2 UNABLE TO EXPORT THE "
							+ filetypeS + " DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + fileName);
					System.out
							.println("***************************************************************");
				}
			}

			// myFile is closed in both branches, so the FileWriter opened above is released even
			// when the file check failed.
			try {
				myFile.close();
				myFile = null;
			} catch (Exception closeoldmyFile) {
				closeoldmyFile.printStackTrace();
			}

			try {

				outPut = null;

			} catch (Exception closeoldoutPut) {
				closeoldoutPut.printStackTrace();
			}
		} catch (Exception writetofile) {
			writetofile.printStackTrace();
		}
	}// writeOutFile

	/**
	 * Loads parameter/value pairs for application hero and the given district from weboptions into
	 * a map. A parameter read with two values keeps whichever row comes last. On failure the stack
	 * trace is printed and, when SA is given, logged under that user, and the map holds the pairs
	 * read so far.
	 */
	public HashMap<String, String> getWebOptionValues(String indistS,
			PCLDataLink dlink, secAdd SA) {
		HashMap<String, String> iHM = new HashMap<String, String>();
		try {

			// get the weboptionvalues
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='hero' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, indistS);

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
				miscLogFile.logStackTrace(SA.getUserName(),
						"HeroLogic.startCron",
						e.getMessage()
								+ "  Problem getting the weboptions ",
						e.getStackTrace());
			}
		}
		return iHM;
	}

	/**************************************************************************
	 * Returns the school year in the format yy-yy based on the parameter
	 * schoolYear.
	 *
	 **************************************************************************/
	private String getSchoolYear(String yearS) {
		// Splits yearS after its second character, so 2425 gives 24-25. A yearS shorter than two
		// characters throws, and an empty string is returned.
		String schyrS = "";
		try {
			// first two digits of yearS, a dash, then the rest of yearS
			schyrS = yearS.substring(0, 2) + "-" + yearS.substring(2);
			schyrS = schyrS.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return schyrS;
	}

	// runs the query with each value bound in order
	private ResultSet runQuery(PCLDataLink dlink, String selS,
			Vector<String> paramsV) throws Exception {
		// Binds every value as a string, the first to parameter 1, so paramsV must follow the
		// order of the ? marks in selS. The caller receives the result set and closes it.
		PreparedStatement sPS = dlink.prepareStatement(selS, false);
		for (int pI = 0; pI < paramsV.size(); pI++) {
			sPS.setString(pI + 1, paramsV.elementAt(pI));
		}
		return sPS.executeQuery();
	}

	// splits the comma separated school list into its school codes
	private Vector<String> getSchoolListValues() {
		Vector<String> schoolsV = new Vector<String>(1, 1);
		PCLPamsTokenizer tok = new PCLPamsTokenizer(schoollistS, ",");
		while (tok.hasMoreTokens()) {
			String schS = StringUtil.scrub(tok.nextToken()).trim();
			// A token wrapped in single quotes is unwrapped and its doubled quotes are collapsed,
			// so 'O''B' becomes O'B and '005' becomes 005. Unquoted codes, and a lone quote, are
			// kept as they are.
			if (schS.length() > 1 && schS.startsWith("'")
					&& schS.endsWith("'")) {
				schS = schS.substring(1, schS.length() - 1).replace("''", "'");
			}
			schoolsV.addElement(schS);
		}
		return schoolsV;
	}

	// returns a list of countI bind markers
	private String getPlaceholders(int countI) {
		// A count of 3 gives ?,?,? and 0 gives an empty string. The count must equal the number of
		// school codes bound.
		StringBuffer markS = new StringBuffer();
		for (int mI = 0; mI < countI; mI++) {
			markS.append(mI == 0 ? "?" : ",?");
		}
		return markS.toString();
	}

	// set the schoollist string
	public void setschoollist(String inschoollistS) {
		// Takes effect on the next get call; an empty string turns the school filter off.
		schoollistS = inschoollistS;
	}

	public void setAddSiteidElem(String fileperS) {
		// Only the exact value true turns on the site id column, which the student, class and
		// faculty exports add and the schedule export does not.
		addsiteIdelemS = fileperS;
	}

	public String getAddSiteidElem() {
		return addsiteIdelemS;
	}

	/**
	 * Keeps each character that testForAsciiValue accepts with numbers allowed, plus '.' and '@',
	 * and drops the rest. Null gives an empty string. If the test throws, the trimmed input is
	 * returned unchanged.
	 */
	private String validateData(String valS) {
		String newValS = valS;
		try {
			newValS = (newValS == null) ? "" : newValS.trim();
			if (!newValS.equals("")) {
				try {
					boolean allownumsBool = true;
					String newnameS = "";
					PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
					for (int c = 0; c < newValS.length(); c++) {
						char nchar = newValS.charAt(c);
						if (atest.testForAsciiValue(nchar, false, allownumsBool,
								true) || nchar == '.' || nchar == '@') {
							newnameS += String.valueOf(nchar);
						}
					}
					atest = null;
					newValS = newnameS;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newValS;
	}

	/**************************************************************************
	 * Returns the calendar schedule type from the semDatesTypeHM
	 *
	 **************************************************************************/
	private String getScheduleTypeFromMap(
			HashMap<String, String> semDatesTypeHM, String inyearS,
			String inschS, String tgdS) {
		// Looks up SCHEDTYPE followed by year, school and two-digit grade, so grade 7 uses 07. A
		// missing key returns 6 and prints a message. A key present with a null value returns an
		// empty string.
		String schedtypeS = "6";
		try {
			if (!tgdS.equals("")) {
				if (tgdS.length() < 2) {
					tgdS = "0" + tgdS;
				}
			}
			if (semDatesTypeHM.containsKey("SCHEDTYPE" + inyearS + inschS
					+ tgdS)) {
				schedtypeS = semDatesTypeHM.get("SCHEDTYPE" + inyearS + inschS
						+ tgdS);
				if (schedtypeS == null) {
					schedtypeS = "";
				}
				schedtypeS = schedtypeS.trim();

			} else {
				System.out.println("SCHEDULES - "
						+ "DID NOT FIND A SCHEDULE TYPE FOR YR:  " + inyearS
						+ ", SCH:  " + inschS + ", AND GRADE:  " + tgdS
						+ " IN THE HASH MAP " + "'semDatesTypeHM'"
						+ "...defaulted to type (" + schedtypeS + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return schedtypeS;
	}

	public String getVersion() {

		// The constructor prints this value.
		return "v09.06.17.1 SV";
	}
}
