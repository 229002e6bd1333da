/*
 * Builds the rows of two export files from school data read over JDBC: an organization list and a
 * user list, each returned as a Vector whose rows are 17-element Vectors of strings. createOrgFile
 * adds District rows from sysfile, then School rows from open sponsor records, then Class rows for
 * each section of every resource course and grade whose transcript group maps to a subject.
 * createUserFile adds Teacher rows from resource, filled in from personalinfo, then Student rows
 * with their scheduled sections from schedprd. Both methods filter by year, null-guard and trim
 * every field, log and swallow exceptions, and return the rows gathered so far; the caller keeps
 * ownership of the Connection.
 */
package TalveLio.exports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The class has no fields, so the two methods share nothing but the connection passed in; class
 * ids are built the same way in both (school number followed by section) so the section lists in
 * the user file point at the Class rows of the organization file.
 */
public class princetonAssessmentDataExport {
	// create the Organization file for Princeton Assessments
	// schoolsV needs to be a Vector containing the district's school numbers
	
	public Vector createOrgFile(String yearS, String districtS, Vector schoolsV, Connection inconn) {
		// function used to create the organization file for Princeton 
		Vector rV = new Vector(1, 1);
		// rV is created before the try, so a failure part way through still returns the rows
		// already added rather than null.
		try {
			// get current date
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
			String currDateS = sdf.format(cal.getTime());
			currDateS = currDateS.trim();
			// check the incoming strings
			if (yearS == null)
				yearS = "";
			yearS = yearS.trim();
			if (districtS == null)
				districtS = "";
			districtS = districtS.trim();
			// make sure schoolsV is valid
			if (schoolsV == null)
				schoolsV = new Vector(1, 1);
			// select the system file info first as this is a district name addition
			String dnameS = "";
			String daddrS = "";
			String dcityS = "";
			String dstateS = "";
			String dzipS = "";
			String dzip4S = "";
			String sdistrictS = "";
			try {
				// No district filter is applied, so every sysfile record for the year becomes one
				// District row, in district order.
				String dselS = "select DISTINCT sydistrict,sybanner,syaddress1,sycity,systate,syzip,syzip4 from sysfile where syyear=? order by sydistrict";
				PreparedStatement dPS = inconn.prepareStatement(dselS);
				dPS.setString(1,yearS);
				ResultSet dRS = dPS.executeQuery();
				dPS = null;
				if(dRS != null) {
					// next() moves onto the first row and the do-while handles it before
					// advancing, so an empty result adds no rows and no row is skipped.
					if (dRS.next()) {
						do {
							sdistrictS = dRS.getString("sydistrict");
							dnameS = dRS.getString("sybanner");
							daddrS = dRS.getString("syaddress1");
							dcityS = dRS.getString("sycity");
							dstateS = dRS.getString("systate");
							dzipS = dRS.getString("syzip");
							dzip4S = dRS.getString("syzip4");
							if (sdistrictS == null)
								sdistrictS = "";
							sdistrictS = sdistrictS.trim();
							if (dnameS == null)
								dnameS = "";
							dnameS = dnameS.trim();
							if (daddrS == null)
								daddrS = "";
							daddrS = daddrS.trim();
							if (dcityS == null)
								dcityS = "";
							dcityS = dcityS.trim();
							if (dstateS == null)
								dstateS = "";
							dstateS = dstateS.trim();
							if (dzipS == null)
								dzipS = "";
							dzipS = dzipS.trim();
							if (dzip4S == null)
								dzip4S = "";
							dzip4S = dzip4S.trim();
							// The zip and its four-digit extension are joined with a dash, e.g.
							// "12345" and "6789" give "12345-6789"; an empty extension leaves
							// "12345".
							String dwzipS = dzipS;
							if (!dzip4S.equals(""))
								dwzipS = dwzipS + "-" + dzip4S;
							
							// Row layout shared by all rows: 0-3 blank, 4 district, 5 school, 6
							// class id, 7 name, 8 role, 9 subject, 10 grade, 12-15 address, city,
							// state and zip, 16 active flag "1"; District rows leave school and
							// class blank.
							Vector cV = new Vector(1, 1);
							cV.addElement(""); //organizationid
							cV.addElement(""); //organizationname
							cV.addElement("");
							cV.addElement("");
							cV.addElement(sdistrictS); //districtid
							cV.addElement(""); //schoolid
							cV.addElement(""); //class id
							cV.addElement(dnameS); //districtname
							cV.addElement("District"); //role
							cV.addElement(""); //subject
							cV.addElement("");
							cV.addElement("");
							cV.addElement(daddrS); //address
							cV.addElement(dcityS);
							cV.addElement(dstateS);
							cV.addElement(dwzipS); //zip code
							cV.addElement("1"); //active
							rV.addElement(cV);
							cV = null;
						} while (dRS.next());
					}
				}
				dRS = null;
			} catch (Exception getdistinfo) {
				getdistinfo.printStackTrace();
				System.out.println("in method createOrgFile, exception getdistinfo is:  " + getdistinfo.toString());
			}
			// create the list of schools
			String schNumListS = "";
			if (schoolsV != null) {
				if (schoolsV.size() > 0) {
					// add the single-quote before and after the school number and add a comma between
					for (int sI = 0; sI < schoolsV.size(); sI++) {
						String schnumS = schoolsV.elementAt(sI).toString();
						if (schnumS == null)
							schnumS = "";
						schnumS = schnumS.trim();
						if (!schNumListS.equals(""))
							schNumListS = schNumListS + ",'" + schnumS + "'";
						else
							schNumListS = "'" + schnumS + "'";
					}
				}
			}
			// add the schools to the list
			String selS = "select distinct spdistrict,spschool,spname,sppaddress1,sppcity,sppzip,sppzip4,spstate from sponsor where ";
			selS = selS + "spyear=? and (spclosed is null or spclosed > ?) ";
			selS = selS + "order by spdistrict, spschool";
			// The result set is scroll-insensitive because first() is called on it again inside
			// the resource loop below, which a forward-only result set does not allow.
			PreparedStatement sPS = inconn.prepareStatement(selS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sPS.setString(1,yearS);
			sPS.setString(2,currDateS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS != null) {
				// first() serves as next() does on a fresh scrollable set: it returns false when
				// there are no rows.
				if (sRS.first()) {
					do {
						String schnumS = sRS.getString("spschool");
						String schnameS = sRS.getString("spname");
						String addrS = sRS.getString("sppaddress1");
						String cityS = sRS.getString("sppcity");
						String zipS = sRS.getString("sppzip");
						String zip4S = sRS.getString("sppzip4");
						String stateS = sRS.getString("spstate");
						String sdistS = sRS.getString("spdistrict");
						if (sdistS == null)
							sdistS = "";
						sdistS = sdistS.trim();
						if (schnumS == null)
							schnumS = "";
						schnumS = schnumS.trim();
						if (schnameS == null)
							schnameS = "";
						schnameS = schnameS.trim();
						if (addrS == null)
							addrS = "";
						addrS = addrS.trim();
						if (cityS == null)
							cityS = "";
						cityS = cityS.trim();
						if (zipS == null)
							zipS = "";
						zipS = zipS.trim();
						if (zip4S == null)
							zip4S = "";
						zip4S = zip4S.trim();
						if (stateS == null)
							stateS = "";
						stateS = stateS.trim();
						String wzipS = zipS;
						if (!zip4S.equals(""))
							wzipS = wzipS + "-" + zip4S;
						
						Vector cV = new Vector(1, 1);
						cV.addElement(""); //organizationid
						cV.addElement(""); //organizationname
						cV.addElement("");
						cV.addElement("");
						cV.addElement(sdistS); //districtid
						cV.addElement(schnumS); //schoolid
						cV.addElement(""); //class id
						cV.addElement(schnameS); //schoolname
						cV.addElement("School"); //role
						cV.addElement(""); //subject
						cV.addElement("");
						cV.addElement("");
						cV.addElement(addrS); //address
						cV.addElement(cityS);
						cV.addElement(stateS);
						cV.addElement(wzipS); //zip code
						cV.addElement("1"); //active
						rV.addElement(cV);
						cV = null;
					} while (sRS.next());
				}
			}
			// now get info for ResourceFile - Courses, etc. 
			selS = "select distinct redistrict,reschool,recourse,regrade from resource where reyear=? ";
			selS = selS + "and (regp1>0 or regp2>0 or regp3>0 or regp4>0) order by redistrict,reschool,recourse,regrade";
			sPS = inconn.prepareStatement(selS);
			sPS.setString(1,yearS);
			ResultSet rRS = sPS.executeQuery();
			if(rRS != null) {
				if (rRS.next()) {
					do {
						String schnumS = rRS.getString("reschool");
						String courseS = rRS.getString("recourse");
						String gradeS = rRS.getString("regrade");
						String schnameS = "";
						
						String rdistS = rRS.getString("redistrict");
						if (rdistS == null)
							rdistS = "";
						rdistS = rdistS.trim();
						
						if (schnumS == null)
							schnumS = "";
						schnumS = schnumS.trim();
						if (courseS == null)
							courseS = "";
						courseS = courseS.trim();
						if (gradeS == null)
							gradeS = "";
						gradeS = gradeS.trim();
						// An empty or non-numeric grade skips this resource row, and the export
						// goes on with the next one.
						int gdI;
						try {
							// The parsed grade is bound as an integer for cogdfrom in the courses
							// lookup, e.g. "09" becomes 9.
							gdI = Integer.parseInt(gradeS);
						} catch (NumberFormatException badgrade) {
							continue;
						}
						if (rdistS.equals("394"))
							System.out.println("stopping on district 394 - why stops on record 603 AND NOTHING FOR REST OF SCHOOL(S)  ???");
						
						// get all the sections for the course and grade
						String sectionlistS = "";
						// Collects the non-blank sections of this course and grade into a comma
						// list, e.g. sections "01" and "02" give "01,02"; a failure leaves the
						// list empty, so no Class rows follow.
						selS = "select distinct resection from resource where reyear=? and redistrict=? and reschool=? and recourse=? and regrade=? and (regp1>0 or regp2>0 or regp3>0 or regp4>0) ";
						try {
							PreparedStatement s2PS = inconn.prepareStatement(selS);
							s2PS.setString(1,yearS);
							s2PS.setString(2,rdistS);
							s2PS.setString(3,schnumS);
							s2PS.setString(4,courseS);
							s2PS.setString(5,gradeS);
							ResultSet r2RS = s2PS.executeQuery();
							s2PS = null;
							if (r2RS != null) {
								if (r2RS.next()) {
									do {
										String sectS = r2RS.getString("resection");
										if (sectS == null)
											sectS = "";
										sectS = sectS.trim();
										if (!sectS.equals("")) {
											if (!sectionlistS.equals(""))
												sectionlistS = sectionlistS + "," + sectS;
											else
												sectionlistS = sectS;
										}
									} while (r2RS.next());
								}
							}
							// The statement is closed through its result set so one open statement
							// is not left behind for every resource row.
							if (r2RS != null)
								r2RS.getStatement().close();
							r2RS = null;	
						} catch (Exception getrsects) {
							System.out.println("Exception getrsects is:  " + getrsects.toString());
							System.out.println("was trying to get sections for course and grade");
						}
						// get school name
							try {
								if (sRS != null) {
									if (sRS.first()) {
										do {
											String distS = sRS.getString("spdistrict");
											String schS = sRS.getString("spschool");
											if (distS == null)
												distS = "";
											distS = distS.trim();
											if (distS.equals(rdistS)) {
												if (schS == null)
													schS = "";
												schS = schS.trim();
												if (schS.equals(schnumS)) {
													schnameS = sRS.getString("spname");
													break;
												}
											}
										} while (sRS.next());
									}
								}
							} catch (Exception getschname) {
								System.out.println("in method 'createOrgFile', exception getschname is:  " + getschname.toString());
								System.out.println("was trying to get the school's name");
								getschname.printStackTrace();
							}
						if (schnameS == null)
							schnameS = "";
						schnameS = schnameS.trim();
						// use the transcript group from COURSES as the subject
						boolean tgroupOkBool = true;
						String tgrpS = "";
						try {
							// Matches the course code for this district or for no district, leaves
							// out courses whose cocomm contains "O", requires cogdfrom to equal
							// the grade, and reads only the first matching row.
							selS = "select cogroup from courses where (codistrict=? or codistrict is null or codistrict='') and ";
							selS = selS + "(cocomm is null or cocomm not like ('%O%')) and cocorlocal=? and ";
							selS = selS + "cogdfrom=? ";
							PreparedStatement cPS = inconn.prepareStatement(selS);
							cPS.setString(1,rdistS);
							cPS.setString(2,courseS);
							cPS.setInt(3,gdI);
							ResultSet cRS = cPS.executeQuery();
							if (cRS != null && cRS.next()) {
								String grpS = cRS.getString("cogroup");
								if (grpS == null)
									grpS = "";
								grpS = grpS.trim();
								if (!grpS.equals("")) {
									// map the transcript group number to a subject name
									int grpI = Integer.parseInt(grpS);
									switch (grpI) {
										case 1:
											tgrpS = "ELA";
											break;
										case 3:
											tgrpS = "Math";
											break;
										case 5:
											tgrpS = "Science";
											break;
										case 2:
											tgrpS = "Science";
											break;
										case 4:
											tgrpS = "Social Studies";
											break;
										default:
											tgroupOkBool = false;
											break;
									}
								}
								else
									tgroupOkBool = false;
							}
							else
								tgroupOkBool = false;
							// Closing the statement also closes cRS.
							cPS.close();
						} catch (Exception getsubject) {
							tgroupOkBool = false;
							System.out.println("in method 'createOrgFile', exception getsubject is:  " + getsubject.toString());
							System.out.println("was trying to get the 'subject' or transcript group");
							getsubject.printStackTrace();
						}
						// Only a course with a mapped subject produces Class rows; a missing
						// course row, blank group or unmapped group adds nothing for this course
						// and grade.
						if (tgroupOkBool) {
							// get the tokenized sections
							StringTokenizer tok = new StringTokenizer(sectionlistS,",");
							// An empty section list gives zero tokens, so the guard lets the
							// do-while call nextToken() only when at least one token exists.
							if (tok.countTokens() > 0) {
								// for each section
								do {
									String sectionS = tok.nextToken();
									if (sectionS == null)
										sectionS = "";
									sectionS = sectionS.trim();
									// add the school num to the beginning of the section #
									sectionS = schnumS + sectionS;
									sectionS = sectionS.trim();
									Vector cV = new Vector(1, 1);
									cV.addElement(""); //organizationid
									cV.addElement(""); //organizationname
									cV.addElement("");
									cV.addElement("");
									cV.addElement(rdistS); //districtid
									cV.addElement(schnumS); //schoolid
									cV.addElement(sectionS); //class id
									cV.addElement(courseS); //course
									cV.addElement("Class"); //role
									cV.addElement(tgrpS); //subject
									cV.addElement(gradeS); //grade
									cV.addElement("");
									cV.addElement("");
									cV.addElement("");
									cV.addElement("");
									cV.addElement("");
									cV.addElement("1"); //active
									rV.addElement(cV);
									cV = null;
								} while (tok.hasMoreTokens());
							}
						}
					} while (rRS.next());
				}
			}
		} catch (Exception createorgerr) {
			System.out.println("in method 'createOrgFile 'of 'princetonAssessmentDataExport', exception createorgerr is:  " + createorgerr.toString());
		}
		if (rV == null)
			rV = new Vector(1, 1);
		return rV;
	}
	
	/**
	 * Adds Teacher rows and then Student rows; a failure in the teacher query skips to the outer
	 * catch, so no Student rows are built either, while a failure in the student part keeps the
	 * Teacher rows.
	 */
	public Vector createUserFile(String yearS, String districtS, Vector schoolsV, Connection inconn) {
		// function used to create the user file for Princeton 
		Vector rV = new Vector(1, 1);
		try {
			// get current date
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
			String currDateS = sdf.format(cal.getTime());
			currDateS = currDateS.trim();
			// check the incoming strings
			if (yearS == null)
				yearS = "";
			yearS = yearS.trim();
			if (districtS == null)
				districtS = "";
			districtS = districtS.trim();
			// make sure schoolsV is valid
			if (schoolsV == null)
				schoolsV = new Vector(1, 1);
			// create the list of schools
			String schNumListS = "";
			if (schoolsV != null) {
				if (schoolsV.size() > 0) {
					// add the single-quote before and after the school number and add a comma between
					for (int sI = 0; sI < schoolsV.size(); sI++) {
						String schnumS = schoolsV.elementAt(sI).toString();
						if (schnumS == null)
							schnumS = "";
						schnumS = schnumS.trim();
						if (!schNumListS.equals(""))
							schNumListS = schNumListS + ",'" + schnumS + "'";
						else
							schNumListS = "'" + schnumS + "'";
					}
				}
			}
			// Distinct district, school, staff number and teacher text with a positive value in
			// any of regp1 to regp4; a staff member at several schools, or with two spellings of
			// reteacher, yields one Teacher row per combination.
			String selS = "select distinct redistrict,reschool,restaffnum,reteacher from resource where ";
			selS = selS + "reyear=?  and (regp1>0 or regp2>0 or regp3>0 or regp4>0) ";
			selS = selS + "order by redistrict,reschool,restaffnum";
			PreparedStatement rPS = inconn.prepareStatement(selS);
			rPS.setString(1,yearS);
			ResultSet rRS = rPS.executeQuery();
			// These values live outside the loop so a staff member's details can be reused when
			// the next row has the same staff number.
			String laststaffnumS = "";
			String fnameS = "";
			String lnameS = "";
			String genderS = "";
			String dobS = "";
			String emailS = "";
			String teanameS = "";
			if(rRS != null) {
				if (rRS.next()) {
					do {
						String schnumS = rRS.getString("reschool");
						String staffidS = rRS.getString("restaffnum");
						String rdistS = rRS.getString("redistrict");
						lnameS = rRS.getString("reteacher");
						if (rdistS == null)
							rdistS = "";
						rdistS = rdistS.trim();
						if (schnumS == null)
							schnumS = "";
						schnumS = schnumS.trim();
						if (staffidS == null)
							staffidS = "";
						staffidS = staffidS.trim();
						if (lnameS == null)
							lnameS = "";
						lnameS = lnameS.trim();
						// get all the sections for the staff person
						String sectionlistS = "";
						try {
							// Sections taught by this staff member at this school in the year;
							// each gets the school number prefixed, e.g. "101" and "05" give
							// "10105", to match the Class row ids.
							String rselS = "select distinct resection from resource where reyear=? and redistrict=? and reschool=? and restaffnum=? and (regp1>0 or regp2>0 or regp3>0 or regp4>0) ";
							PreparedStatement r2PS = inconn.prepareStatement(rselS);
							r2PS.setString(1,yearS);
							r2PS.setString(2,rdistS);
							r2PS.setString(3,schnumS);
							r2PS.setString(4,staffidS);
							ResultSet r2RS = r2PS.executeQuery();
							r2PS = null;
							if (r2RS != null) {
								if (r2RS.next()) {
									do {
										String sectS = r2RS.getString("resection");
										if (sectS == null)
											sectS = "";
										sectS = sectS.trim();
										if (!sectS.equals("")) {
											sectS = schnumS + sectS;
											sectS = sectS.trim();
											if (!sectionlistS.equals(""))
												sectionlistS = sectionlistS + "," + sectS;
											else
												sectionlistS = sectS;
										}
									} while (r2RS.next());
								}
							}
							r2RS = null;
						} catch (Exception getsects) {
							System.out.println("in method 'createUserFile' of princetonAssessmentDataExport.java, exception getsects is:  " + getsects.toString());
							System.out.println("tried to get all sections for teacher");
							getsects.printStackTrace();
						}
						// personalinfo is read only when the staff number differs from the
						// previous row, which the ordering makes adjacent within a school; the
						// fields are reset first so a failed lookup does not carry over the
						// previous person's values.
						if (!staffidS.equals(laststaffnumS)) {
							fnameS = "";
							genderS = "";
							dobS = "";
							emailS = "";
							// try to look up the staff member based on staff # on PersonalInfo
							try {
								// The birth date is assembled in SQL from substrings of
								// pebirthdate joined with slashes, month and day first.
								selS = "select pefirstname,pelastname,pesex,peemail1, ";
								selS = selS + "substr(pebirthdate,6,2) || '/' || ";
								selS = selS + "substr(pebirthdate,9,2) || '/' || ";
								selS = selS + "substr(pebirthdate,0,5) as bdate from personalinfo where ";
								selS = selS + "pesid=? and pedistrict=?";
								PreparedStatement pPS = inconn.prepareStatement(selS);
								pPS.setString(1,staffidS);
								pPS.setString(2,rdistS);
								ResultSet pRS = pPS.executeQuery();
								pPS = null;
								if(pRS != null) {
									if (pRS.next()) {
										fnameS = pRS.getString("pefirstname");
										lnameS = pRS.getString("pelastname");
										genderS = pRS.getString("pesex");
										dobS = pRS.getString("bdate");
										emailS = pRS.getString("peemail1");
									}
									else {
										// get information manually
										genderS = "F";
										dobS = "01/01/1980";
										try {
											// try to split name into first and last
											teanameS = lnameS;
											if (!teanameS.equals("")) {
												StringTokenizer ntok = new StringTokenizer(teanameS, " ");
												if (ntok.countTokens() > 0) {
													lnameS = ntok.nextElement().toString();
													if (ntok.hasMoreElements())
														fnameS = ntok.nextElement().toString();
												}
											}
										} catch (Exception parsename) {
											System.out.println("in method 'createUserFile' of princetonAssessmentDataExport.java, exception parsename is:  " + parsename.toString());
											System.out.println("tried to split resource name field reteacher into last and first name");
											parsename.printStackTrace();
										}
									}
								}
								pRS = null;
							} catch (Exception getempinfo) {
								System.out.println("in method 'createUserFile' of princetonAssessmentDataExport.java, exception getempinfo is:  " + getempinfo.toString());
								System.out.println("tried to read employee information from personalinfo");
								getempinfo.printStackTrace();
							}
						}
						// Recorded after the lookup so the next row can tell whether it is the
						// same staff member.
						laststaffnumS = staffidS;
						if (fnameS == null)
							fnameS = "";
						fnameS = fnameS.trim();
						if (lnameS == null)
							lnameS = "";
						lnameS = lnameS.trim();
						if (genderS == null)
							genderS = "";
						genderS = genderS.trim();
						if (dobS == null)
							dobS = "";
						dobS = dobS.trim();
						if (emailS == null)
							emailS = "";
						emailS = emailS.trim();
						// Teacher layout: 6 staff number, 8 first name, 9 last name, 10 gender, 11
						// birth date, 12 grade left blank, 13 section list, 14 email.
						Vector cV = new Vector(1, 1);
						cV.addElement(""); //organizationid
						cV.addElement(""); //organizationname
						cV.addElement("");
						cV.addElement("");
						cV.addElement(rdistS); //districtid
						cV.addElement(schnumS); //school #
						cV.addElement(staffidS); //staff #
						cV.addElement("Teacher"); //role
						cV.addElement(fnameS); //firstname
						cV.addElement(lnameS); //lastname
						cV.addElement(genderS); //gender
						cV.addElement(dobS); //date of birth
						cV.addElement(""); //grade level
						cV.addElement(sectionlistS); // sections
						cV.addElement(emailS); //email
						cV.addElement("");
						cV.addElement("");
						rV.addElement(cV);
						cV = null;
					} while (rRS.next());
				}
			}
			
			// do the users for the students
			try {
				// Students for the year with no leave date or one after today and a grade from 0
				// to 12, converted with to_number, ordered by district, school and student id;
				// distinct removes duplicate rows.
				String sselS = "select distinct stdistrict,stschool,stfname,stlname,stgender,stgrade,stsidno,substr(stbirthdate,6,2) || '/' || ";
				sselS = sselS + "substr(stbirthdate,9,2) || '/' || ";
				sselS = sselS + "substr(stbirthdate,0,5) as bdate from stu0001 ";
				sselS = sselS + "where styear=? ";
				sselS = sselS + "and (stldate is null or stldate>?) and (to_number(stgrade,'00')>-1 and to_number(stgrade,'00')<13) ";
				sselS = sselS + "order by stdistrict,stschool,stsidno";
				PreparedStatement r2PS = inconn.prepareStatement(sselS);
				r2PS.setString(1,yearS);
				r2PS.setString(2,currDateS);
				ResultSet r2RS = r2PS.executeQuery();
				r2PS = null;
				if (r2RS != null) {
					if (r2RS.next()) {
						do {
							String fnameS2 = r2RS.getString("stfname");
							String lnameS2 = r2RS.getString("stlname");
							String genderS2 = r2RS.getString("stgender");
							String dobS2 = r2RS.getString("bdate");
							String gdS = r2RS.getString("stgrade");
							String sidnoS = r2RS.getString("stsidno");
							String schnumS = r2RS.getString("stschool");
							String sdistS = r2RS.getString("stdistrict");
							if (sdistS == null)
								sdistS = "";
							sdistS = sdistS.trim();
							if (fnameS2 == null)
								fnameS2 = "";
							fnameS2 = fnameS2.trim();
							if (lnameS2 == null)
								lnameS2 = "";
							lnameS2 = lnameS2.trim();
							if (genderS2 == null)
								genderS2 = "";
							genderS2 = genderS2.trim();
							if (dobS2 == null)
								dobS2 = "";
							dobS2 = dobS2.trim();
							if (gdS == null)
								gdS = "";
							gdS = gdS.trim();
							if (sidnoS == null)
								sidnoS = "";
							sidnoS = sidnoS.trim();
							if (schnumS == null)
								schnumS = "";
							schnumS = schnumS.trim();
							// get the student's classes
							String sectionlistS = "";
							// try to get the student's scheduled sections, 
							try {
								// Sections come from schedprd for this year, district, school and
								// student, and each is prefixed with the school number to match
								// the Class row ids.
								String schedS = "select distinct scsec from schedprd where scyear=? and ";
								schedS = schedS + "scdistrict=? and scschool=? and scsidno=?";
								PreparedStatement schedPS = inconn.prepareStatement(schedS);
								schedPS.setString(1,yearS);
								schedPS.setString(2,sdistS);
								schedPS.setString(3,schnumS);
								schedPS.setString(4,sidnoS);
								ResultSet schedRS = schedPS.executeQuery();
								schedPS = null;
								if (schedRS != null) {
									if (schedRS.next()) {
										do {
											String sectS = schedRS.getString("scsec");
											if (sectS == null)
												sectS = "";
											sectS = sectS.trim();
											sectS = schnumS + sectS;
											sectS = sectS.trim();
											if (!sectS.equals("")) {
												if (!sectionlistS.equals(""))
													sectionlistS = sectionlistS + "," + sectS;
												else
													sectionlistS = sectS;
												}
										} while (schedRS.next());
									}
								}
								// Closing the statement through its result set keeps one open
								// statement from remaining per student.
								if (schedRS != null)
									schedRS.getStatement().close();
								schedRS = null;
							} catch (Exception getstusects) {
								System.out.println("in method 'createUserFile' of princetonAssessmentDataExport.java, exception getstusects is:  " + getstusects.toString());
								System.out.println("tried to student sections from schedprd");
								getstusects.printStackTrace();
							}
							// Student layout follows the teacher rows: 6 student id, 7 role, 8-11
							// name, gender and birth date, 12 grade, 13 section list, 14 email
							// left blank.
							Vector cV = new Vector(1, 1);
							cV.addElement(""); //organizationid
							cV.addElement(""); //organizationname
							cV.addElement("");
							cV.addElement("");
							cV.addElement(sdistS); //districtid
							cV.addElement(schnumS);
							cV.addElement(sidnoS);
							cV.addElement("Student");
							cV.addElement(fnameS2); //firstname
							cV.addElement(lnameS2); //lastname
							cV.addElement(genderS2); //gender
							cV.addElement(dobS2);
							cV.addElement(gdS); //grade
							cV.addElement(sectionlistS); // sections
							cV.addElement("");
							cV.addElement("");
							cV.addElement("");
							rV.addElement(cV);
							cV = null;
						} while (r2RS.next());
					}
				}
				r2RS = null;
			} catch (Exception getempinfo) {
				System.out.println("in method 'createUserFile' of princetonAssessmentDataExport.java, exception getempinfo is:  " + getempinfo.toString());
				System.out.println("tried to read user information from personalinfo");
				getempinfo.printStackTrace();
			}
		} catch (Exception createorgerr) {
			// Reached when the teacher query itself fails, so rV holds no rows or only the rows
			// added before the failure.
			System.out.println("in method 'createUserFile 'of 'princetonAssessmentDataExport', exception createorgerr is:  " + createorgerr.toString());
		}
		if (rV == null)
			rV = new Vector(1, 1);
		return rV;
	}
}
