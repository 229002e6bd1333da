/*
 * Builds a set of CSV files for one district from the database: schools, teachers, classes,
 * students, rosters, student contacts, staff contacts and today's attendance. It writes each file
 * to a folder set in the district's weboptions. makeCalls hands "startCron" to startCron, which
 * reads the options and the current year, then runs the build methods for the groups named in
 * "runproglist". The staff contact build must run first, because it returns the usernames already
 * taken and the staff ids it wrote; the student contact build returns the student email map that
 * the student file uses. Every build queries through dlink, collects rows as vectors and passes
 * them to exportData, which appends write failures to the shared exporterrorS field. Some builds
 * also write emails back into stu0001 and personalinfo.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.security.seEncodeUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class schoolmessengerExportLogic {
	/**
	 * Collects the messages exportData adds when a file cannot be written; startCron returns this
	 * text as its error row only when it caught no exception of its own.
	 */
	private String exporterrorS = "";

	public schoolmessengerExportLogic() {

	}

	/**
	 * Dispatches on the scrubbed "methodCall" entry of param. Only "startCron" does any work; a
	 * missing or unknown value returns a fresh PamsData with no header and no rows.
	 */
	public PamsData makeCalls(HashMap param, PCLDataLink dlink, secAdd sa) throws Exception {
		PamsData pd = new PamsData();
		System.out.println("INSIDE OF schoolmessengerExportLogic - version:  " + this.getVersion());
		String methodCallS = "";
		if (param.containsKey("methodCall")) {
			methodCallS = StringUtil.scrub((String) param.get("methodCall"));
		}
		if (methodCallS.equals("startCron")) {
			pd = this.startCron(param, dlink, sa);
		}
		return pd;
	} // end of makeCalls

	/*****************************************************************
	 * The starting point for the cron
	 * 
	 * @param inHM
	 * @param dlink
	 * @param SA
	 * @return
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA) {
		// The result has a single "error" column and, on every path that reaches the end of the
		// method, exactly one row holding the error text, which is empty when everything
		// succeeded.
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);

		headV.addElement("error");
		// The header is cloned, so later changes to headV do not reach the returned object.
		rPD.set_HEADER((Vector) headV.clone());

		String errorS = "";
		try {
			// -----------------------------------
			String runproglistS = "";
			try {
				// A missing "runproglist" gives "", which runs every group. Otherwise each group
				// is chosen by a substring test, so "staffcontact,stuatnd" runs only the staff
				// contact file and the attendance file.
				runproglistS = inHM.get("runproglist") == null ? "" : (String) inHM.get("runproglist");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// ------------------------------------
			String yearS = "";
			// The district code scopes every query and update below. It is scrubbed here, but its
			// emptiness is only checked after the options and the year have been read.
			String districtS = StringUtil.scrub((String) inHM.get("district"));
			String runyearS = "";
			String schoollistS = "";
			// Fixed output file names. exportData joins path and name with nothing between them,
			// so every configured path must already end with a separator.
			String schoolfilenameS = "Schools.csv";
			String studentfilenameS = "Students.csv";
			String teafilenameS = "Teachers.csv";

			String parentsfilenameS = "Parents.csv";
			String classfilenameS = "Classes.csv";
			String rosterfilenameS = "Rosters.csv";
			String guardrelfilenameS = "GuardianRelationships.csv";
			String stucontactfilenameS = "StudentContact.csv";
			String stuatndfilenameS = "StuAttendance.csv";
			String staffcontactfilenameS = "StaffContact.csv";

			/*
			 * The export path of all files
			 */
			String mainpathS = "";

			/*
			 * The export path to send the files specifically for School Messenger
			 */
			String slmspathS = "";

			/*
			 * The path to send files specifically for Communicate
			 */
			String communicatepathS = "";

			// Lists of file-type keys such as "student" or "staffcontact". determinePath matches
			// them with a substring test to send a file to the slmspath or communicatepath folder
			// instead of mainpath.
			String filesforslmspathS = "";
			String filesforcommpathS = "";

			String atndcocodesS = "";
			String atndcoexcludeexcusesS = "";
			// Used only when the "atndcoexcludeexcuses" option is empty, so these excuse codes are
			// always excluded unless the district sets its own list. The trailing space is removed
			// by the trim in buildStuAtndFile.
			String defatndcoexcusesS = "S,P,N,D,E ";
			String excludeschoolsS = "";

			// The flags below are plain strings compared with equals("true"), so any other value,
			// including "TRUE" or "yes", counts as false.
			String defstupwS = "";
			String defstaffpwS = "";
			String stugdlistS = "";
			String updatestuemailsS = "false";
			String stuemailextS = "";
			String updateteaemailsS = "false";
			String teaemailextS = "";
			String usemschedforteasS = "false"; // whether or not to use Master Schedule for teachers
			String usespcstuloginS = "false"; // "true" builds the student username/password from the stulogin record
			String skipempsnoemailS = "false";

			String addTeaemailS = "false";
			String addcptoSectnameS = "false";
			String removefrontusernamesS = "false";
			String uponlyEmptyStuemailS = "false";

			// The delhicharter district defaults to reading usernames and passwords from stulogin.
			// A "usespcstulogin" weboption read further down still overrides this default for any
			// district.
			if (districtS.equals(this.getDistrict("delhicharter"))) {
				usespcstuloginS = "true";
			} else {
				usespcstuloginS = "false";
			}
			// ------------------------------------------------------
			int maxstuemaillengthI = 0;

			/*
			 * Districts whose usernames keep only the last word in front of the '.'
			 */
			Vector remfrontusernamesV = new Vector(1, 1);
			// Holds only the delhicharter code, so removefrontusernamesS becomes "true" for that
			// district alone.
			remfrontusernamesV.addElement(this.getDistrict("delhicharter"));

			/*
			 * Districts where the student email update only fills empty student emails
			 */
			Vector updEmpStuEmailsV = new Vector(1, 1);
			// Holds only the delhicharter code, so the student email update is limited to empty
			// stored emails for that district alone.
			updEmpStuEmailsV.addElement(this.getDistrict("delhicharter"));

			// -------------------------
			HashMap optsHM = this.getWebOptionValues(dlink, districtS);
			try {
				if (optsHM == null || optsHM.isEmpty()) {
					return rPD;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// -------------------------
			try {
				// mainpath is the only option that is required. Without it the method returns
				// before any file is built, because it is the fallback folder for every file.
				if (optsHM.containsKey("mainpath")) {
					mainpathS = (String) optsHM.get("mainpath");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the mainpath export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
			if (mainpathS.equals("")) {
				return rPD;
			}

			// ---------------------------------------------------------
			try {
				// A non-numeric value such as "abc" throws in parseInt, is caught, and leaves the
				// limit at 0, meaning no limit. "20" gives 20.
				if (optsHM.containsKey("maxstuemaillength")) {
					String maxstuemaillengthS = StringUtil.scrub((String) optsHM.get("maxstuemaillength"));
					if (!maxstuemaillengthS.equals("")) {
						maxstuemaillengthI = Integer.parseInt(maxstuemaillengthS);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try/catch
				// -------------------------
			try {
				// When set to "true", staff come from the resource table (the master schedule)
				// rather than from site assignments; see buildStaffContactFile.
				if (optsHM.containsKey("usemschedforteas")) {
					usemschedforteasS = (String) optsHM.get("usemschedforteas");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try/catch
			try {
				// When "true", staff without a work email are left out of the staff contact file,
				// and the teacher file keeps only staff the contact file wrote.
				if (optsHM.containsKey("skipempsnoemail")) {
					skipempsnoemailS = (String) optsHM.get("skipempsnoemail");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try/catch
			try {
				if (optsHM.containsKey("usespcstulogin")) {
					usespcstuloginS = (String) optsHM.get("usespcstulogin");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try/catch
			try {
				if (optsHM.containsKey("slmspath")) {
					slmspathS = (String) optsHM.get("slmspath");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the slmspath export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
			System.out.println("SchoolMessenger ==>  slmspath:  (" + slmspathS + ")");

			// ----------------------------------------------
			try {
				if (optsHM.containsKey("communicatepath")) {
					communicatepathS = (String) optsHM.get("communicatepath");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the communicatepath export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
			System.out.println("SchoolMessenger ==>  communicatepath:  (" + communicatepathS + ")");

			// ----------------------------------------------
			try {
				if (optsHM.containsKey("filesforslmspath")) {
					filesforslmspathS = (String) optsHM.get("filesforslmspath");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the filesforslmspath export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
			System.out.println("SchoolMessenger ==>  filesforslmspathS:  (" + filesforslmspathS + ")");

			// ----------------------------------------------
			try {
				if (optsHM.containsKey("filesforcommpath")) {
					filesforcommpathS = (String) optsHM.get("filesforcommpath");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the filesforcommpath export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
			System.out.println("SchoolMessenger ==>  filesforcommpathS:  (" + filesforcommpathS + ")");

			// ---------------------------------
			try {
				if (optsHM.containsKey("atndcocodes")) {
					atndcocodesS = (String) optsHM.get("atndcocodes");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the atndcocodes export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
			System.out.println("SchoolMessenger ==>  atndcocodesS:  (" + atndcocodesS + ")");
			// ---------------------------------
			try {
				if (optsHM.containsKey("atndcoexcludeexcuses")) {
					atndcoexcludeexcusesS = (String) optsHM.get("atndcoexcludeexcuses");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the atndcoexcludeexcuses export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
			// An empty option falls back to the default excuse list, so to exclude no excuses at
			// all the option must hold something that matches no code.
			if (atndcoexcludeexcusesS.equals("")) {
				atndcoexcludeexcusesS = defatndcoexcusesS;
			}
			System.out.println("SchoolMessenger ==>  atndcoexcusesS:  (" + atndcoexcludeexcusesS + ")");
			// ----------------------------------
			try {
				if (optsHM.containsKey("excludeschools")) {
					// formatCSV turns the list into the text placed inside "not in (...)" clauses
					// in every query below. It is inserted there as it stands, not escaped.
					excludeschoolsS = StringUtil.scrub((String) optsHM.get("excludeschools"));
					if (!excludeschoolsS.equals("")) {
						excludeschoolsS = StringUtil.formatCSV(excludeschoolsS, false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the excludeschools export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
			System.out.println("SchoolMessenger ==>  excludeschoolsS:  (" + excludeschoolsS + ")");
			try {
				if (optsHM.containsKey("defstupw")) {
					defstupwS = StringUtil.scrub((String) optsHM.get("defstupw"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the defstupw export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch

			try {
				if (optsHM.containsKey("defstaffpw")) {
					defstaffpwS = StringUtil.scrub((String) optsHM.get("defstaffpw"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the defstaffpw export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch

			try {
				if (optsHM.containsKey("stugdlist")) {
					// Limits the student file and the roster file with "stgrade in (...)". The
					// student contact query has no grade filter.
					stugdlistS = StringUtil.scrub((String) optsHM.get("stugdlist"));
					if (!stugdlistS.equals("")) {
						stugdlistS = StringUtil.formatCSV(stugdlistS, false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the stugdlist export path from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
				// -------------------------------------------------------
			try {
				if (optsHM.containsKey("updatestuemails")) {
					updatestuemailsS = StringUtil.scrub((String) optsHM.get("updatestuemails"));
				}
			} catch (Exception e) {
				// A read failure falls back to "false", so no student email is written to the
				// database.
				updatestuemailsS = "false";
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the updatestuemails option from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch

			// -----------------------------------------------------------
			try {
				if (optsHM.containsKey("stuemailextension")) {
					stuemailextS = StringUtil.scrub((String) optsHM.get("stuemailextension"));
				}
			} catch (Exception e) {
				// A read failure leaves no extension. buildStuContactFile then builds no email
				// map, and delhicharter generated emails have no domain part.
				stuemailextS = "";
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the stuemailextension option from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
				// -------------------------------------------------------
			try {
				if (optsHM.containsKey("updateteaemails")) {
					updateteaemailsS = StringUtil.scrub((String) optsHM.get("updateteaemails"));
				}
			} catch (Exception e) {
				// A read failure falls back to "false", so personalinfo emails are not changed.
				updateteaemailsS = "false";
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the updateteaemails option from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
				// -------------------------
			try {
				if (optsHM.containsKey("teaemailextension")) {
					teaemailextS = StringUtil.scrub((String) optsHM.get("teaemailextension"));
				}
			} catch (Exception e) {
				teaemailextS = "";
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the teaemailextension option from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
				// -------------------------------------------------------
			try {
				if (optsHM.containsKey("addteaemailteafile")) {
					addTeaemailS = StringUtil.scrub((String) optsHM.get("addteaemailteafile"));
				}
			} catch (Exception e) {
				// Controls whether the teacher file gets an extra "Email" column. The header and
				// the rows are both built from this same flag.
				addTeaemailS = "false";
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the addteaemailteafile option from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch

			// -------------------------------------------------------
			try {
				if (optsHM.containsKey("addcptosectname")) {
					addcptoSectnameS = StringUtil.scrub((String) optsHM.get("addcptosectname"));
				}
			} catch (Exception e) {
				// When "true", the class period is put in front of the course in the class section
				// name, with no separator.
				addcptoSectnameS = "false";
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting reading the addcptosectname option from weboptions from the hashmap"), e.getStackTrace());
				}
			} // end of try/catch
				// ------------------------------------
			try {
				if (remfrontusernamesV.contains(districtS)) {
					removefrontusernamesS = "true";
				}
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try/catch

			// ----------------------------------------------------
			try {
				if (updEmpStuEmailsV.contains(districtS)) {
					uponlyEmptyStuemailS = "true";
				}
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try/catch
				// -------------------------

			try {
				// The current year comes from the database connection. It is placed in every
				// query, and for delhicharter its first two characters also prefix class and
				// roster section ids.
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = gy.getDate();
				gy = null;
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
							(e.getMessage() + "  Problem getting the current year"), e.getStackTrace());
				}
			} // end of try/catch
			// Without a year nothing can be selected, so the run stops before any file is written.
			if (yearS.equals("")) {
				System.out.println("schoolmessengerExportLogic - the year value was not generated...can not continue");
				dataV.addElement("schoolmessengerExportLogic - the year value was not generated...can not continue");
				return rPD;
			}
			System.out.println("SchoolMessenger ==>  year:  (" + yearS + ")");

			// ----------------------------------
			if (districtS.equals("")) {
				System.out.println("schoolmessengerExportLogic->startCron ::: No district value was found...can not continue");
				dataV.addElement("schoolmessengerExportLogic->startCron ::: No district value was found...can not continue");
				rPD.set_ROWS((Vector) dataV.clone());
				return rPD;
			}
			System.out.println("SchoolMessenger ==>  district:  (" + districtS + ")");

			// -------------------------
			/*
			 * Each file goes to the main path unless it is listed for the SchoolMessenger
			 * or the Communicate path
			 */
			String exppathS = mainpathS;
			// Default values used when the staffcontact group is skipped. With empty vectors the
			// student contact build sees no username clashes, and with skipempsnoemail "true" the
			// teacher file writes no rows, since no staff id counts as processed.
			Vector allusernamesV = new Vector(1, 1);
			Vector procstaffidsnoemailV = new Vector(1, 1);
			HashMap stuemailsHM = new HashMap();

			// Must run before stucontact and the teacher file: they consume the usernames and
			// staff ids collected here.
			if (runproglistS.equals("") || runproglistS.contains("staffcontact")) {
				// ----------------------------------------------
				exppathS = this.determinePath("staffcontact", mainpathS, slmspathS, filesforslmspathS, communicatepathS, filesforcommpathS);
				HashMap staffHM = this.buildStaffContactFile(dlink, yearS, districtS, staffcontactfilenameS, exppathS, SA, excludeschoolsS,
						updateteaemailsS, teaemailextS, usemschedforteasS, skipempsnoemailS, removefrontusernamesS);
				// staffHM holds clones of the vectors built inside buildStaffContactFile. Both
				// keys are always put unless cloning fails, in which case these casts yield null.
				allusernamesV = (Vector) staffHM.get("allusernamesV");
				procstaffidsnoemailV = (Vector) staffHM.get("procstaffidsnoemailV");
				staffHM = null;
			}
			// Passes allusernamesV so that student emails generated for delhicharter avoid
			// usernames already taken by staff. The build adds its own choices to this same
			// vector.
			if (runproglistS.equals("") || runproglistS.contains("stucontact")) {
				// --------------------------------------------
				exppathS = this.determinePath("stucontact", mainpathS, slmspathS, filesforslmspathS,
						communicatepathS, filesforcommpathS);
				/*
				 * stuemailsHM is a hash map of the students sidnumber and their email
				 * minus the email extension.
				 */
				stuemailsHM = this.buildStuContactFile(dlink, yearS, districtS, stucontactfilenameS, exppathS, SA, excludeschoolsS,
								stugdlistS, updatestuemailsS, stuemailextS, allusernamesV, removefrontusernamesS, uponlyEmptyStuemailS, maxstuemaillengthI);
			}
			// Attendance is written for today only. The excuse list here is never empty, because
			// it was defaulted above.
			if (runproglistS.equals("") || runproglistS.contains("stuatnd")) {
				exppathS = this.determinePath("stuatnd", mainpathS, slmspathS, filesforslmspathS, communicatepathS, filesforcommpathS);
				this.buildStuAtndFile(dlink, yearS, districtS, stuatndfilenameS, exppathS, SA, atndcocodesS,
						atndcoexcludeexcusesS, excludeschoolsS, stugdlistS);
			}

			// The "sharpschoolfiles" group writes five files in a fixed order. Each call gets its
			// own folder from determinePath, and the student file uses stuemailsHM, which stays
			// empty if stucontact did not run.
			if (runproglistS.equals("") || runproglistS.contains("sharpschoolfiles")) {
				// -----------------------------------------
				exppathS = this.determinePath("school", mainpathS, slmspathS, filesforslmspathS, communicatepathS, filesforcommpathS);
				this.buildSchoolFile(dlink,yearS,districtS,schoolfilenameS,exppathS,SA,excludeschoolsS);

				// -----------------------------------------
				exppathS = this.determinePath("teacher", mainpathS, slmspathS, filesforslmspathS, communicatepathS, filesforcommpathS);
				this.buildTeacherFile(dlink,yearS, districtS,teafilenameS,
						exppathS,SA,excludeschoolsS,defstaffpwS,skipempsnoemailS, procstaffidsnoemailV, addTeaemailS, removefrontusernamesS);

					// -----------------------------------------
                    exppathS = this.determinePath("class", mainpathS, slmspathS, filesforslmspathS, communicatepathS,
                            filesforcommpathS);
                    // Class and roster files build section ids the same way, so ClassSectionID in
                    // the class file matches CourseID in the roster file.
                    this.buildClassFile(dlink, yearS, districtS, classfilenameS, exppathS, SA, excludeschoolsS,
                            addcptoSectnameS);

                    // -----------------------------------------
                    exppathS = this.determinePath("student", mainpathS, slmspathS, filesforslmspathS, communicatepathS,
                            filesforcommpathS);
                    // For delhicharter without stulogin, usernames here come from the email map
                    // filled by buildStuContactFile, which ties each student's username to the
                    // email front generated there.
                    this.buildStudentFile(dlink, yearS, districtS, studentfilenameS, exppathS, SA, excludeschoolsS,
                            defstupwS, stuemailsHM, stugdlistS, usespcstuloginS, removefrontusernamesS, maxstuemaillengthI);

                    // -----------------------------------------
                    exppathS = this.determinePath("roster", mainpathS, slmspathS, filesforslmspathS, communicatepathS,
                            filesforcommpathS);
                    this.buildRosterFile(dlink, yearS, districtS, rosterfilenameS, exppathS, SA, excludeschoolsS,
                            stugdlistS);
				
			} // end if run sharpschoolfiles

			allusernamesV = null;
			stuemailsHM = null;
		} catch (Exception e) {

			// The build methods catch their own exceptions, so errors that reach this block come
			// mostly from the setup steps above; the exception message becomes the error row.
			e.printStackTrace();
			System.out.println("schoolmessengerExportLogic->startCron ::: Problem running the 'SchoolMessenger' cron");
			errorS = (e.getMessage() + "  Problem running the 'SchoolMessenger' cron");
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
						(e.getMessage() + "  Problem running the 'SchoolMessenger' cron"), e.getStackTrace());
			}
		} // end of try/catch
		
		// An exception caught here takes priority; otherwise the accumulated file-writing
		// messages, if any, are reported.
		if (errorS.equals("")) {
			errorS = exporterrorS.trim();
		}
		try {
			// Always adds one row, even when errorS is empty, so callers can read row 0 for the
			// outcome.
			dataV.addElement(errorS);
			rPD.set_ROWS((Vector) dataV.clone());
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.startCron",
						(e.getMessage() + "  Problem getting storing the export information in the pams data object"), e.getStackTrace());
			}
		} // end of try/catch

		return rPD;

	} // end of startCron

	/**
	 * Lists each school code once with its name from sponsor for the year and district. The result
	 * is written unquoted with "\n" line endings, and a header-only file is still written when the
	 * query fails or finds nothing.
	 */
	private void buildSchoolFile(PCLDataLink dlink, String yearS, String districtS, String expfilenameS, String exppathS,
			secAdd SA, String excludeschoolsS) {
		String selS = "";
		ResultSet schRS = null;
		Vector dataV = new Vector(1, 1);
		Vector headV = new Vector(1, 1);
		try {
			headV.addElement("SchoolID");
			headV.addElement("SchoolName");

			// -----------------------------------------------
			selS = "select distinct spschool,spname from sponsor where spyear='" + yearS + "' and spdistrict='" + this.escapeSql(districtS) + "' ";
			if (!excludeschoolsS.equals("")) {
				selS += "and spschool not in (" + excludeschoolsS + ") ";
			}
			// A text comparison, so rows with an empty school code are left out.
			selS += "and spschool > '0' ";
			selS += "order by spschool";
			schRS = dlink.executeQuery(selS);
			if (schRS != null) {
				schRS.beforeFirst();
				String schS = "";
				Vector usedV = new Vector(1, 1);
				Vector v = null;
				while (schRS.next()) {
					v = new Vector(1, 1);
					schS = StringUtil.scrub(schRS.getString("spschool"));
					// DISTINCT works on the code and name pair, so a code with two names comes
					// back twice; only the first row in code order is kept.
					if (usedV.contains(schS)) {
						continue;
					} else {
						usedV.addElement(schS);
					}
					v.addElement(schS);
					v.addElement(StringUtil.scrub(schRS.getString("spname")));
					dataV.add((Vector) v.clone());
					v = null;
				}
				usedV = null;
			}
			try {
				if (schRS != null) {
					schRS.close();
					schRS = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		try {
			this.exportData(dataV, exppathS, expfilenameS, headV, SA, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

	} // end of buildSchoolFile

	/*********************************************************************
	 * Builds the student file from the stu0001 table.
	 *
	 * @param dlink
	 * @param expfilenameS
	 * @param exppathS
	 * @param SA
	 * @param excludeschoolsS
	 */
	private void buildStudentFile(PCLDataLink dlink, String yearS, String districtS, String expfilenameS, String exppathS,
			secAdd SA, String excludeschoolsS, String defaultpwS, HashMap stuemailsHM, String stugdlistS,
			String usespcstuloginS, String removefrontusernamesS, int maxstuemaillengthI) {
		// Writes one row per active student: school, student id, names, initial password and
		// username. The username is either first.last, the stulogin record, or for delhicharter
		// the email front from the contact build; removeFrontUserName may then shorten it.
		String selS = "";
		ResultSet stuRS = null;
		Vector dataV = new Vector(1, 1);
		Vector headV = new Vector(1, 1);
		try {

			headV.addElement("SchoolID");
			headV.addElement("StudentID");
			headV.addElement("FirstName");
			headV.addElement("LastName");
			headV.addElement("InitialPassword");
			headV.addElement("UserName");
			
			// -----------------------------------------------
			selS = "select distinct stschool,stsidno,stlname,stfname,stmidname,stgrade ";
			// With stulogin, the inner join keeps only students who have an active login record
			// with a non-blank username and password. Students without one are left out of the
			// file.
			if (usespcstuloginS.equals("true")) {
				selS += ",slusername,slpassword,stulogin.recnum ";
			}
			selS += " from stu0001 ";
			if (usespcstuloginS.equals("true")) {
				selS += " JOIN stulogin ON (sldistrict = stu0001.stdistrict AND slsidno = stu0001.stsidno and slinactive is false " +
						"and (slusername is not null and trim(slusername)<>'') and (slpassword is not null and trim(slpassword)<>'')) ";
			}
			// A student is active when entered on or before, and not left before, a reference
			// date: today, or the calendar start clstart of the student's school if today is
			// earlier. Only calendar rows with cltype '10' are joined.
			selS += " join calendar on clyear='" + yearS +"' and cldistrict='" + this.escapeSql(districtS) + "'  " ;
			selS += "and clschool=stschool and cltype = '10' " ;
			selS += "where " + "styear='" + yearS + "' and stdistrict='" + this.escapeSql(districtS) + "' ";
			selS += " and (stedate is null or stedate<=(case when current_date<clstart " + "then clstart else current_date end)) ";
			selS += "and (stldate is null or stldate>=(case when current_date<clstart " + "then clstart else current_date end)) ";
			if (!excludeschoolsS.equals("")) {
				selS += "and stschool not in (" + excludeschoolsS + ") ";
			}
			if (!stugdlistS.equals("")) {
				selS += "and stgrade in (" + stugdlistS + ") ";
			}
			// Highest grade first. With stulogin the extra order by id and recnum makes the
			// lowest-recnum login row come first for each student, and that is the one the
			// duplicate check keeps.
			selS += "order by stgrade desc";
			if (usespcstuloginS.equals("true")) {
				selS += ",stsidno,stulogin.recnum ";
			}

			stuRS = dlink.executeQuery(selS);
			if (stuRS != null) {
				stuRS.beforeFirst();
				String sidnoS = "";
				String fnameS = "";
				String efnameS = "";
				String lnameS = "";
				String elnameS = "";
				String midinitialS = "";
				String passwordS = "";
				String usernameS = "";
				Vector usedV = new Vector(1, 1);
				Vector rowV = null;
				
				while (stuRS.next()) {
					// Do not leave this null
					midinitialS = StringUtil.scrub(stuRS.getString("stmidname"));
					if (!midinitialS.equals("")) {
						midinitialS = midinitialS.substring(0, 1);
					}
					// fixname with false only removes backticks and trims, and only for
					// delhicharter. Other districts' names pass through unchanged.
					fnameS = this.fixname(StringUtil.scrub(stuRS.getString("stfname")), districtS, false);
					lnameS = this.fixname(StringUtil.scrub(stuRS.getString("stlname")), districtS, false);
					sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));

					/*
					 * Check for the duplicate record
					 */
					if (usedV.contains(sidnoS)) {
						continue;
					} else {
						usedV.addElement(sidnoS);
					}

					// The username parts drop all spaces, and for delhicharter also dashes. "Mary
					// Ann" "Smith-Jones" gives "MaryAnn.SmithJones" there, and
					// "MaryAnn.Smith-Jones" elsewhere.
					efnameS = fnameS;
					efnameS = efnameS.replaceAll(" ", "");
					efnameS = this.fixname(efnameS, districtS, true);
					elnameS = lnameS;
					elnameS = elnameS.replaceAll(" ", "");
					elnameS = this.fixname(elnameS, districtS, true);

					passwordS = defaultpwS;

					usernameS = efnameS + "." + elnameS;

					// The stulogin record replaces both defaults. The password is decoded with
					// seEncodeUtil; it is cleared first, so a decoding failure writes an empty
					// password, not the default one.
					if (usespcstuloginS.equals("true")) {
						try {
							usernameS = StringUtil.scrub(stuRS.getString("slusername"));
						} catch (Exception e) {
							e.printStackTrace();
						} // end of try/catch

						// --------------------------------------------------------
						try {
							passwordS = "";
							String Pass = StringUtil.scrub(stuRS.getString("slpassword"));
							passwordS = seEncodeUtil.transString(dlink, Pass, seEncodeUtil.DECODE);
							Pass = null;
						} catch (Exception e) {
							e.printStackTrace();
						} // end of try/catch

					} else {
						try {
							// The email map is only filled for students with a non-empty email
							// that contains the extension. Others keep the first.last username
							// built above.
							if (districtS.equals(this.getDistrict("delhicharter"))) {
								if (stuemailsHM.containsKey(sidnoS)) {
									usernameS = StringUtil.scrub((String) stuemailsHM.get(sidnoS));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} // end of try/catch

					} // end if usespcstulogin is true

					// ---------------------
					try {
						// Collapses runs of spaces to one. The loop repeats because a single
						// replaceAll pass turns four spaces into two.
						while (usernameS.contains("  ")) {
							usernameS = usernameS.replaceAll("  ", " ");
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					try {
						if (removefrontusernamesS.equals("true")) {
							// For delhicharter only; trims the part before the first '.' to its
							// last word, then truncates to the email length limit.
							usernameS = this.removeFrontUserName(usernameS,maxstuemaillengthI);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					// -------------------

					rowV = new Vector(1, 1);
					rowV.addElement(StringUtil.scrub(stuRS.getString("stschool")));
					rowV.addElement(sidnoS);
					rowV.addElement(fnameS);
					rowV.addElement(lnameS);
					rowV.addElement(passwordS);
					rowV.addElement(usernameS);

					dataV.add((Vector) rowV.clone());
					rowV = null;
				} // end of while

				usedV = null;
			} // end of if stuRS !=null
			try {
				if (stuRS != null) {
					stuRS.close();
					stuRS = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		try {
			this.exportData(dataV, exppathS, expfilenameS, headV, SA, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

	} // end of buildStudentFile

	/*******************************************
	 *
	 * @param dlink
	 * @param yearS
	 * @param districtS
	 * @param expfilenameS
	 * @param exppathS
	 * @param SA
	 * @param excludeschoolsS
	 * @param defaultpwS
	 * @param skipempsnoemailS if chosen, then skips the staff not written to the staff contact file
	 */
	private void buildTeacherFile(PCLDataLink dlink, String yearS, String districtS, String expfilenameS, String exppathS,
			secAdd SA, String excludeschoolsS,String defaultpwS, String skipempsnoemailS, Vector procstaffidsnoemailV,
			String addTeaemailS, String removefrontusernamesS) {
		// Writes one row per staff member and school from resource joined to personalinfo. The
		// rows carry the default staff password and a username chosen per district, plus an
		// optional work email column.
		ResultSet teaRS = null;
		Vector dataV = new Vector(1, 1);
		Vector headV = new Vector(1, 1);
		try {
			/*
			 * The Teacher ID should match the staff ID in the staff contact file
			 */
			headV.addElement("SchoolID");
			headV.addElement("TeacherID");
			headV.addElement("FirstName");
			headV.addElement("LastName");
			headV.addElement("InitialPassword");
			headV.addElement("UserName");
			if (addTeaemailS.equals("true")) {
				headV.addElement("Email");
			}

			// ------------------------------------
			/*
			 * I want to get the adminpass records to get the user
			 */
			HashMap usermHM = new HashMap();
			try {
				// For delhicharter, maps every adminpass id to its lowercased user, with no
				// profile filter. The map stays empty for all other districts.
				if (districtS.equals(this.getDistrict("delhicharter"))) {
					ResultSet usermRS = dlink.executeQuery("select distinct adid,aduser from adminpass where addistrict='" + this.escapeSql(districtS) + "'");
					if (usermRS != null) {
						usermRS.beforeFirst();
						while (usermRS.next()) {
							usermHM.put(StringUtil.scrub(usermRS.getString("adid")),StringUtil.scrub(usermRS.getString("aduser")).toLowerCase());
						}
					}
					if (usermRS != null) {
						usermRS.close();
						usermRS = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// -----------------------------------------------
			String selS = "select distinct reschool,restaffnum,pefirstname,pelastname ";
			// workemail is the first of the three email slots whose type is '02' and whose address
			// is non-empty, trimmed. It is null when no slot qualifies.
			selS += ", case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02'" + " and (peemail2 is not null and peemail2<>'') then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as workemail ";
			selS += "from resource,personalinfo where reyear='" + yearS + "' and redistrict='" + this.escapeSql(districtS) + "' ";

			if (!excludeschoolsS.equals("")) {
				selS += "and reschool not in (" + excludeschoolsS + ") ";
			}
			// No date filter, so every staff member with a resource row for the year appears, once
			// for each distinct school they have sections in.
			selS += "and pedistrict='" + this.escapeSql(districtS) + "' and pesid=restaffnum";

			teaRS = dlink.executeQuery(selS);
			if (teaRS != null) {
				teaRS.beforeFirst();
				String staffidS = "";
				String fnameS = "";
				String lnameS = "";
				String pwS = "";
				String usernameS = "";
				Vector v = null;

				String tmpS = "";
				while (teaRS.next()) {
					v = new Vector(1, 1);
					staffidS = StringUtil.scrub(teaRS.getString("restaffnum"));
					// procstaffidsnoemailV holds every staff id written to the staff contact file.
					// With the option on, that file skipped staff without a work email, so the two
					// files list the same people.
					if (skipempsnoemailS.equals("true")) {
						if (!procstaffidsnoemailV.contains(staffidS)) {
							continue;
						}
					}
					fnameS = StringUtil.scrub(teaRS.getString("pefirstname"));
					lnameS = StringUtil.scrub(teaRS.getString("pelastname"));
					try {
						fnameS = this.fixname(fnameS,districtS,false);
						lnameS = this.fixname(lnameS,districtS,false);
					} catch (Exception e) {
						e.printStackTrace();
					}

					v.addElement(StringUtil.scrub(teaRS.getString("reschool")));
					v.addElement(staffidS);
					v.addElement(fnameS);
					v.addElement(lnameS);
					pwS = defaultpwS;
					v.addElement(pwS);

					// The default username keeps spaces and dashes, unlike student usernames;
					// "Ann" "Van Lee" gives "Ann.Van Lee".
					usernameS = fnameS + "." + lnameS;

					/*
					 * The work email; for Ouachita the username is the part before the '@'
					 */
					tmpS = StringUtil.scrub(teaRS.getString("workemail"));
					// Outside ouachita the adminpass user replaces first.last when one exists,
					// which can happen only for delhicharter. For ouachita the username is the
					// text before the '@' of the work email, or "" when there is no work email.
					if (!districtS.equals(this.getDistrict("ouachita"))) {
						try {
							if (usermHM.containsKey(staffidS)) {
								usernameS = (String) usermHM.get(staffidS);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} // end of try/catch
					} else {
						try {
							usernameS = tmpS;
							if (usernameS.contains("@")) {
								usernameS = usernameS.substring(0, usernameS.indexOf("@")).trim();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} // end of try/catch
					} // end if district doesn't equal ouachita

					try {
						if (removefrontusernamesS.equals("true")) {
							// A limit of 0 disables truncation, so only the last-word rule applies
							// to teacher usernames.
							usernameS = this.removeFrontUserName(usernameS,0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					// -------------------
					v.addElement(usernameS);
					// The email column holds the raw work email, which may be empty; the header
					// got the matching "Email" column from the same flag.
					if (addTeaemailS.equals("true")) {
						v.addElement(tmpS);
					}
					dataV.add((Vector) v.clone());
					v = null;
				} // end of while
			} // end of if teaRS!=null
			usermHM = null;
			try {
				if (teaRS != null) {
					teaRS.close();
					teaRS = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		try {
			this.exportData(dataV, exppathS, expfilenameS, headV, SA, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

	} // end of buildTeacherFile

	/*****************************************************************
	 * Builds the class file from the Master Schedule (resource table)
	 *
	 * @param dlink
	 * @param yearS
	 * @param districtS
	 * @param expfilenameS
	 * @param exppathS
	 * @param SA
	 * @param excludeschoolsS
	 */
	private void buildClassFile(PCLDataLink dlink, String yearS, String districtS, String expfilenameS, String exppathS,
			secAdd SA, String excludeschoolsS, String addcptoSectnameS) {
		// Writes one row per distinct school, teacher, section and course from resource for the
		// year. Each row has a section id built from an optional year prefix plus school plus
		// section, and a name from the course, optionally led by the period.
		ResultSet classRS = null;
		Vector dataV = new Vector(1, 1);
		Vector headV = new Vector(1, 1);
		try {

			headV.addElement("SchoolID");
			headV.addElement("TeacherID");
			headV.addElement("ClassSectionID");
			headV.addElement("ClassSectionName");

			String selS = "select distinct reschool,restaffnum,resection,recourse ";
			if (addcptoSectnameS.equals("true")) {
				selS += " , reperiod ";
			}
			selS += "from resource where reyear='" + yearS + "' and redistrict='" + this.escapeSql(districtS) + "' ";
			if (!excludeschoolsS.equals("")) {
				selS += "and reschool not in (" + excludeschoolsS + ") ";
			}
			classRS = dlink.executeQuery(selS);
			if (classRS != null) {
				classRS.beforeFirst();
				Vector tmpV = null;
				String presectS = "";
				try {
					// For delhicharter the prefix is the first two characters of the year.
					// buildRosterFile uses the same rule, so the section ids in both files line
					// up.
					if (districtS.equals(this.getDistrict("delhicharter"))) {
						presectS = yearS.substring(0, 2).trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} // end of try/catch

				String classsectnameS = "";

				while (classRS.next()) {
					tmpV = new Vector(1, 1);
					tmpV.addElement(StringUtil.scrub(classRS.getString("reschool")));
					tmpV.addElement(StringUtil.scrub(classRS.getString("restaffnum")));

					/*
					 * I'm combining schoolcode + section here
					 */
					tmpV.addElement(presectS + StringUtil.scrub(classRS.getString("reschool")) + StringUtil.scrub(classRS.getString("resection")));
					classsectnameS = StringUtil.scrub(classRS.getString("recourse"));
					if (addcptoSectnameS.equals("true")) {
						// With the option on, period "3" and course "ALG1" give "3ALG1".
						classsectnameS = StringUtil.scrub(classRS.getString("reperiod")) + classsectnameS;
					}
					tmpV.addElement(classsectnameS);
					dataV.add((Vector) tmpV.clone());
					tmpV = null;
				}
			}
			try {
				if (classRS != null) {
					classRS.close();
					classRS = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		try {
			this.exportData(dataV, exppathS, expfilenameS, headV, SA, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

	} // end of buildClassFile

	/****************************************************************
	 * Build the roster file. Only schedule records with a section are included.
	 *
	 * @param dlink
	 * @param yearS
	 * @param districtS
	 * @param expfilenameS
	 * @param exppathS
	 * @param SA
	 * @param excludeschoolsS
	 */
	private void buildRosterFile(PCLDataLink dlink, String yearS, String districtS, String expfilenameS, String exppathS,
			secAdd SA, String excludeschoolsS, String stugdlistS) {

		// Writes one row per student and scheduled section. The rows come from schedprd matched to
		// active students at the same school, and only schedule rows with a non-empty section are
		// kept.
		ResultSet rostRS = null;
		Vector dataV = new Vector(1, 1);
		Vector headV = new Vector(1, 1);
		try {

			headV.addElement("StudentID");
			headV.addElement("SchoolID");
			headV.addElement("CourseID");

			// The calendar join uses the student's school and cltype '10', giving the clstart that
			// the active-date test below compares against.
			String selS = "select distinct scsidno,scschool,scsec from schedprd, stu0001 join calendar on clyear='" + yearS +"' and cldistrict='" + this.escapeSql(districtS) + "'  " ;
			selS += "and clschool=stschool and cltype = '10' " ;
			selS += "where scyear='" + yearS + "' and scdistrict='" + this.escapeSql(districtS) + "' ";

			if (!excludeschoolsS.equals("")) {
				selS += "and scschool not in (" + excludeschoolsS + ") ";
			}

			selS+="and (scsec is not null and scsec<>'') and styear='" + yearS + "' and stdistrict='" + this.escapeSql(districtS) + "' and stschool=scschool and stsidno=scsidno " +
			" and (stedate is null or stedate<=(case when current_date<clstart " + "then clstart else current_date end)) ";
			selS += "and (stldate is null or stldate>=(case when current_date<clstart " + "then clstart else current_date end)) ";
			if (!stugdlistS.equals("")) {
				selS += "and stgrade in (" + stugdlistS + ") ";
			}
			rostRS = dlink.executeQuery(selS);

			if (rostRS != null) {
				rostRS.beforeFirst();
				Vector tmpV = null;

				String presectS = "";
				try {
					if (districtS.equals(this.getDistrict("delhicharter"))) {
						presectS = yearS.substring(0, 2).trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} // end of try/catch
				while (rostRS.next()) {
					tmpV = new Vector(1, 1);
					tmpV.addElement(StringUtil.scrub(rostRS.getString("scsidno")));
					tmpV.addElement(StringUtil.scrub(rostRS.getString("scschool")));

					/*
					 * I'm combining schoolcode + section here
					 */
					tmpV.addElement(presectS + StringUtil.scrub(rostRS.getString("scschool")) + StringUtil.scrub(rostRS.getString("scsec")));
					dataV.add((Vector) tmpV.clone());
					tmpV = null;
				}
			}
			try {
				if (rostRS != null) {
					rostRS.close();
					rostRS = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		try {
			this.exportData(dataV, exppathS, expfilenameS, headV, SA, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

	} // end of buildRosterFile

	/*********************************************************************
	 * Builds the student contact file.
	 *
	 * @param dlink
	 * @param yearS
	 * @param districtS
	 * @param expfilenameS
	 * @param exppathS
	 * @param SA
	 * @param excludeschoolsS
	 * @param stugdlistS
	 * @param updatestuemailsS
	 * @param stuemailextS
	 * @param allusedusernamesV
	 * @param uponlyEmptyStuemailS
	 * @return map of student id to the email without the email extension
	 */
	private HashMap buildStuContactFile(PCLDataLink dlink, String yearS, String districtS, String expfilenameS, String exppathS,
			secAdd SA, String excludeschoolsS,String stugdlistS, String updatestuemailsS, String stuemailextS,
			Vector allusedusernamesV, String removefrontusernamesS, String uponlyEmptyStuemailS, int maxstuemaillengthI) {
		// Writes the quoted, CRLF student contact file and returns a map from student id to the
		// email without its extension. For delhicharter it generates each email from the name,
		// changes it to avoid used usernames, and may store it in stu0001. Every chosen username
		// is added to allusedusernamesV.
		String selS = "";
		ResultSet contRS = null;
		HashMap stuemailsHM = new HashMap();

		Vector dataV = new Vector(1, 1);
		Vector headV = new Vector(1, 1);
		try {

			// Lowercased so that it matches the lowercased generated emails in the indexOf used
			// for the map below.
			if (districtS.equals(this.getDistrict("delhicharter"))) {
				stuemailextS = stuemailextS.toLowerCase();
			}


			headV.addElement("Student ID");
			headV.addElement("First Name");
			headV.addElement("Last Name");
			headV.addElement("Phone Number");
			headV.addElement("School ID");
			headV.addElement("Home Language Code");

			headV.addElement("Alternative Phone");
			headV.addElement("Email Address");
			headV.addElement("Alternate Email Address");
			headV.addElement("Grade Level");
			headV.addElement("Gender");
			headV.addElement("Clubs");

			headV.addElement("Father Phone");
			headV.addElement("Father Cell");
			headV.addElement("Mother Phone");
			headV.addElement("Mother Cell");
			headV.addElement("Emergency Phone");
			headV.addElement("Emergency Cell");

			// -----------------------------------------------
			selS = "select distinct stsidno,stfname,stmidname,stlname,btrim(stghomeph) as stghomeph,btrim(stghomeph1) as stghomeph1";
			selS += ",btrim(stfhomeph) as stfhomeph,btrim(stfhomeph1) as stfhomeph1,btrim(stmhomeph) as stmhomeph";
			selS += ",btrim(stmhomeph1) as stmhomeph1,btrim(stehomeph) as stehomeph,btrim(stehomeph1) as stehomeph1";

			selS += ",btrim(stgcellph) as stgcellph,btrim(stgcellph1) as stgcellph1,btrim(stfcellph) as stfcellph";
			selS += ",btrim(stfcellph1) as stfcellph1,btrim(stmcellph) as stmcellph,btrim(stmcellph1) as stmcellph1";
			selS += ",btrim(stecellph) as stecellph,btrim(stecellph1) as stecellph1";

			// to_number drops leading zeros from the grade; they are put back below, so "05"
			// becomes 5 and is written again as "05".
			selS += ",stschool,sthomelangcode,ststuemail,to_number(stgrade,'00') as stgrade,stgender ";
			selS += "from stu0001 join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' ";
			selS += "where " + "styear='" + yearS + "' and stdistrict='" + this.escapeSql(districtS) + "' ";
			selS += " and (stedate is null or stedate<=(case when current_date<clstart " + "then clstart else current_date end)) ";
			selS += "and (stldate is null or stldate>=(case when current_date<clstart " + "then clstart else current_date end)) ";

			if (!excludeschoolsS.equals("")) {
				selS += "and stschool not in (" + excludeschoolsS + ") ";
			}
			selS += "order by stgrade desc";
			contRS = dlink.executeQuery(selS);
			if (contRS != null) {
				contRS.beforeFirst();
				String sidnoS = "";
				String fnameS = "";
				String efnameS = "";
				String lnameS = "";
				String elnameS = "";
				String midinitialS = "";
				String gphoneS = "";
				String fphoneS = "";
				String mphoneS = "";
				String ephoneS = "";
				String gcellphoneS = "";
				String fcellphoneS = "";
				String mcellphoneS = "";
				String ecellphoneS = "";
				String frontS = "";
				String oldemailS = "";
				String emailS = "";
				String gdS = "";

				String usedfrontS = "";
				String usedfront2S = "";
				String usedfront3S = "";
				String tmpusernameS = "";

				Vector rowV = null;

				String stuclubsS = "";
				isInCodeStore inClubs = null;
				try {
					// One lookup object serves all students. If it cannot be built, the Clubs
					// column is empty for everyone.
					inClubs = new isInCodeStore(new Date(),dlink.getConnection(),districtS,"CLUBS","");
				} catch (Exception e) {
					e.printStackTrace();
				}// end try/catch

				while (contRS.next()) {

					sidnoS = StringUtil.scrub(contRS.getString("stsidno"));
					/*
					 * Find out if the student is in any clubs
					 */
					stuclubsS = "";
					try {
						if (inClubs!=null) {
							stuclubsS = inClubs.getCodes(sidnoS);
							stuclubsS = (stuclubsS==null ? "" : stuclubsS.trim());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					// --------------------------------------------------------------
					emailS = StringUtil.scrub(contRS.getString("ststuemail"));
					if (districtS.equals(this.getDistrict("delhicharter"))) {
						if (!emailS.equals("")) {
							emailS = emailS.toLowerCase();
						}
					}
					oldemailS = emailS;

					fnameS = this.fixname(StringUtil.scrub(contRS.getString("stfname")),districtS,false);
					lnameS = this.fixname(StringUtil.scrub(contRS.getString("stlname")),districtS,false);

					try {
						if (districtS.equals(this.getDistrict("delhicharter"))) {
							efnameS = fnameS;
							efnameS = efnameS.replaceAll(" ", "");
							efnameS = this.fixname(efnameS, districtS, true);
							elnameS = lnameS;
							elnameS = elnameS.replaceAll(" ", "");
							elnameS = this.fixname(elnameS, districtS, true);
							// The email front for delhicharter is first.last with spaces, dashes
							// and backticks removed, cut to the length limit, then the extension
							// is added, and the result is lowercased and capped at 100 characters.
							frontS = efnameS + "." + elnameS;
							try {
							    if (maxstuemaillengthI>0 && frontS.length()>maxstuemaillengthI) {
							    	frontS = frontS.substring(0,maxstuemaillengthI);
							    }
							} catch (Exception e) {
								e.printStackTrace();
							} // end of try/catch

							emailS = frontS + stuemailextS;
							emailS = emailS.trim();
							emailS = emailS.toLowerCase();
							try {
							    if (emailS.length()>100) {
							    	emailS = emailS.substring(0,100);
							    }
							} catch (Exception e) {
								e.printStackTrace();
							} // end of try/catch

							tmpusernameS =  this.getUserFromEmail(emailS);
							// On a clash the middle initial is tried in three places in turn: for
							// "ann.lee" with middle "Marie", "annm.lee", then "ann.mlee", then
							// "ann.leem". With no middle name the clashing email is kept.
							if(allusedusernamesV.contains(tmpusernameS)) {
								/*
								 * The username is already used, so try the middle initial in different places
								 */
								midinitialS = StringUtil.scrub(contRS.getString("stmidname"));
								if (!midinitialS.equals("")) {
									midinitialS = midinitialS.substring(0, 1);

									usedfrontS = efnameS + midinitialS + "." + elnameS;
									try {
									    if (maxstuemaillengthI>0 && usedfrontS.length()>maxstuemaillengthI) {
									    	usedfrontS = usedfrontS.substring(0,maxstuemaillengthI);
									    }
									} catch (Exception e) {
										e.printStackTrace();
									} // end of try/catch

									emailS = usedfrontS + stuemailextS;
									emailS = emailS.trim();
									emailS = emailS.toLowerCase();
									try {
									    if (emailS.length()>100) {
									    	emailS = emailS.substring(0,100);
									    }
									} catch (Exception e) {
										e.printStackTrace();
									} // end of try/catch
									tmpusernameS =  this.getUserFromEmail(emailS);
									if(allusedusernamesV.contains(tmpusernameS)) {
										usedfront2S = efnameS + "." + midinitialS + elnameS;
										try {
										    if (maxstuemaillengthI>0 && usedfront2S.length()>maxstuemaillengthI) {
										    	usedfront2S = usedfront2S.substring(0,maxstuemaillengthI);
										    }
										} catch (Exception e) {
											e.printStackTrace();
										} // end of try/catch

										emailS = usedfront2S + stuemailextS;
										emailS = emailS.trim();
										emailS = emailS.toLowerCase();
										try {
										    if (emailS.length()>100) {
										    	emailS = emailS.substring(0,100);
										    }
										} catch (Exception e) {
											e.printStackTrace();
										} // end of try/catch
										tmpusernameS =  this.getUserFromEmail(emailS);
										if(allusedusernamesV.contains(tmpusernameS)) {
											usedfront3S = efnameS + "." + elnameS+midinitialS;
											try {
											    if (maxstuemaillengthI>0 && usedfront3S.length()>maxstuemaillengthI) {
											    	usedfront3S = usedfront3S.substring(0,maxstuemaillengthI);
											    }
											} catch (Exception e) {
												e.printStackTrace();
											} // end of try/catch

											emailS = usedfront3S + stuemailextS;
											tmpusernameS =  this.getUserFromEmail(emailS);
										}
									}
								}
							}
							// Recording the choice makes later students clash with it. Rows come
							// in descending grade order, so higher grades get the plain first.last
							// form first.
							if (!tmpusernameS.equals("") && !allusedusernamesV.contains(tmpusernameS)) {
								allusedusernamesV.addElement(tmpusernameS);
							}
						} // end if delhicharter
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					// For other districts the stored email is used as it is, cut to 100
					// characters. Its username is still added to the used list.
					try {
					    if (emailS.length()>100) {
					    	emailS = emailS.substring(0,100);
					    }
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch
					tmpusernameS =  this.getUserFromEmail(emailS);
					if (!tmpusernameS.equals("") && !allusedusernamesV.contains(tmpusernameS)) {
						allusedusernamesV.addElement(tmpusernameS);
					}

					// only add to hash map if not empty
					try {
						if (!emailS.equals("") && !stuemailextS.equals("")) {
							// The value is everything before the first occurrence of the
							// extension: "ann.lee" followed by the extension gives "ann.lee". An
							// email without the extension makes indexOf return -1, which throws
							// and is caught, so that student gets no entry.
							stuemailsHM.put(sidnoS, emailS.substring(0,emailS.indexOf(stuemailextS)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					try {
					    if (updatestuemailsS.equals("true") && !emailS.equals("") && !oldemailS.equals(emailS)) {
							String updateS = "update stu0001 set ststuemail='" + this.escapeSql(emailS) + "' ";
							updateS += "where styear='" + yearS + "' and stdistrict='" + this.escapeSql(districtS) + "' and stsidno='" + this.escapeSql(sidnoS) + "'";
							  // With this condition an existing stored email is never overwritten;
							  // the file row below still shows the generated email.
							  if (uponlyEmptyStuemailS.equals("true")) {
							      updateS += " and (ststuemail is null or trim(ststuemail)='') ";
							  }
							dlink.executeUpdate(updateS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch


					rowV = new Vector(1, 1);
					gdS = StringUtil.scrub(contRS.getString("stgrade"));
					try {
					    // Puts back the zero removed by to_number, so grade 5 becomes "05".
					    // Two-digit grades and empty values stay as they are.
					    if (!gdS.equals("") && gdS.length()<2) {
					    	gdS = "0" + gdS;
					    }
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					gphoneS = StringUtil.scrub(contRS.getString("stghomeph")) + StringUtil.scrub(contRS.getString("stghomeph1"));
					fphoneS = StringUtil.scrub(contRS.getString("stfhomeph")) + StringUtil.scrub(contRS.getString("stfhomeph1"));
					mphoneS = StringUtil.scrub(contRS.getString("stmhomeph")) + StringUtil.scrub(contRS.getString("stmhomeph1"));
					ephoneS = StringUtil.scrub(contRS.getString("stehomeph")) + StringUtil.scrub(contRS.getString("stehomeph1"));

					gcellphoneS = StringUtil.scrub(contRS.getString("stgcellph")) + StringUtil.scrub(contRS.getString("stgcellph1"));
					fcellphoneS = StringUtil.scrub(contRS.getString("stfcellph")) + StringUtil.scrub(contRS.getString("stfcellph1"));
					mcellphoneS = StringUtil.scrub(contRS.getString("stmcellph")) + StringUtil.scrub(contRS.getString("stmcellph1"));
					ecellphoneS = StringUtil.scrub(contRS.getString("stecellph")) + StringUtil.scrub(contRS.getString("stecellph1"));

					// an empty home phone is filled with the matching cell phone
					gphoneS = this.copyCellPhone(gphoneS, gcellphoneS);
					fphoneS = this.copyCellPhone(fphoneS, fcellphoneS);
					mphoneS = this.copyCellPhone(mphoneS, mcellphoneS);
					ephoneS = this.copyCellPhone(ephoneS, ecellphoneS);

					// Every value is trimmed and capped: 10 characters for phones, 100 for emails
					// and 255 for the rest. A phone "12345678901" is written as "1234567890".
					rowV.addElement(this.fixLen(sidnoS,255));
					rowV.addElement(this.fixLen(fnameS,255));
					rowV.addElement(this.fixLen(lnameS,255));
					rowV.addElement(this.fixLen(gphoneS,10));
					rowV.addElement(this.fixLen(StringUtil.scrub(contRS.getString("stschool")),255));
					rowV.addElement(this.fixLen(StringUtil.scrub(contRS.getString("sthomelangcode")),255));

					rowV.addElement(this.fixLen(gcellphoneS,10));
					rowV.addElement(this.fixLen(emailS,100));
					// The alternate email column is always empty in the student contact file.
					rowV.addElement(this.fixLen("",100));

					rowV.addElement(this.fixLen(gdS,255));
					rowV.addElement(this.fixLen(StringUtil.scrub(contRS.getString("stgender")),255));
					rowV.addElement(this.fixLen(stuclubsS,255));

					rowV.addElement(this.fixLen(fphoneS,10));
					rowV.addElement(this.fixLen(fcellphoneS,10));
					rowV.addElement(this.fixLen(mphoneS,10));
					rowV.addElement(this.fixLen(mcellphoneS,10));
					rowV.addElement(this.fixLen(ephoneS,10));
					rowV.addElement(this.fixLen(ecellphoneS,10));

					dataV.add((Vector) rowV.clone());
					rowV = null;
				} // end of while

				// Only clears the local reference; the caller's vector keeps the usernames added
				// above.
				allusedusernamesV = null;
				inClubs = null;

			} // end of contRS !=null
			try {
				if (contRS != null) {
					contRS.close();
					contRS = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		try {
			// Contact files are quoted with CRLF endings, unlike the unquoted "\n" files of the
			// "sharpschoolfiles" group.
			this.exportData(dataV, exppathS, expfilenameS, headV, SA, true, false);
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		 return stuemailsHM;
	} // end of buildStuContactFile

	/**
	 * Returns the trimmed text before the first '@', lowercased. A value with no '@' is only
	 * lowercased, and "" stays "". Used to compare usernames without regard to domain or case.
	 */
	private String getUserFromEmail(String usernameS) {
		String retusernameS = usernameS;
		try {
			if (retusernameS.contains("@")) {
				retusernameS = retusernameS.substring(0, usernameS.indexOf("@",0)).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch
		retusernameS = retusernameS.toLowerCase();
		return retusernameS;
	} // end of getUserFromEmail

	/**
	 * Keeps only the last word before the first '.', treating dashes as spaces, and keeps
	 * everything from the '.' on: "Mary Ann.Smith" gives "Ann.Smith" and "Ann-Marie.Lee" gives
	 * "Marie.Lee". A single word is left unchanged, dashes included. The whole result is then cut
	 * to the limit when it is greater than 0.
	 */
	private String removeFrontUserName(String innameS,int maxstuemaillengthI) {
		String nameS = innameS;
		String tmpnameS[];
		try {
			String firstpartS = innameS;
			String secondpartS = "";
			if (innameS.contains(".")) {
				firstpartS = innameS.substring(0, innameS.indexOf(".",0)).trim();
				secondpartS = innameS.substring(innameS.indexOf(".")).trim();
			}

			// keep only the last word of the first part
			firstpartS = firstpartS.replaceAll("-", " ");

			if (firstpartS.contains(" ")) {
				tmpnameS = firstpartS.split(" ");
				firstpartS = tmpnameS[tmpnameS.length - 1];
				firstpartS = firstpartS.trim();
				tmpnameS = null;
				nameS = firstpartS;
				if (!secondpartS.equals("")) {
					nameS += secondpartS;
				}
			}
			firstpartS = null;
			secondpartS = null;
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		try {
			if (maxstuemaillengthI>0 && nameS.length() > maxstuemaillengthI) {
				nameS = nameS.substring(0, maxstuemaillengthI);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		return nameS;
	} // end of removeFrontUserName

	/**
	 * Returns the scrubbed home phone, or the scrubbed cell phone when the home phone is empty, so
	 * a family with only a cell number still has a main phone.
	 */
	private String copyCellPhone(String homephS, String cellphoneS) {
		String newhomephS = StringUtil.scrub(homephS);
		try {
			if (newhomephS.equals("")) {
				newhomephS = StringUtil.scrub(cellphoneS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch
		return newhomephS;
	} // end of copyCellPhone

	/*****************************************************************
	 * Builds the attendance file for today's attendance records, limited to the
	 * configured attendance codes and without the excluded excuse codes
	 */
	private void buildStuAtndFile(PCLDataLink dlink, String yearS, String districtS, String expfilenameS, String exppathS,
			secAdd SA, String atndcocodeslistS, String atndcoexcuselistS, String excludeschoolsS, String stugdlistS) {
		// Writes one quoted, CRLF row per active student with an attendance record dated today.
		// The records are limited to the configured codes and exclude the configured excuses; the
		// Periods Missed column is always empty.
		ResultSet contRS = null;
		String selS = "";
		Vector dataV = new Vector(1, 1);
		Vector headV = new Vector(1, 1);

		try {
			/*
			 * Put single quotes around the codes, unless they are already quoted
			 */
			if (!atndcocodeslistS.equals("")) {
				// Backticks become single quotes, so a list can arrive already quoted as `A`,`B`.
				// A list that contains quotes is used as it is; otherwise formatCSV builds the
				// list placed inside "in (...)".
				atndcocodeslistS = (atndcocodeslistS == null ? "" : atndcocodeslistS.trim());
				atndcocodeslistS = atndcocodeslistS.replaceAll("`","'");
				if (!atndcocodeslistS.contains("'")) {
					atndcocodeslistS = StringUtil.formatCSV(atndcocodeslistS, false);
				}
			}

			if (!atndcoexcuselistS.equals("")) {
				atndcoexcuselistS = (atndcoexcuselistS == null ? "" : atndcoexcuselistS.trim());
				atndcoexcuselistS = atndcoexcuselistS.replaceAll("`","'");
				if (!atndcoexcuselistS.contains("'")) {
					atndcoexcuselistS = StringUtil.formatCSV(atndcoexcuselistS, false);
				}
			}

			headV.addElement("Student ID");
			headV.addElement("Absence Reason Code");
			headV.addElement("Absence Date");
			headV.addElement("Periods Missed");

			// -----------------------------------------------
			selS = "select distinct stsidno,atrecdate,atcocd from stu0001,attendance join calendar on clyear='" + yearS +"' and cldistrict='" + this.escapeSql(districtS) + "'  " ;
			selS += "and clschool=atschool and cltype = '10' " ;
			selS += "where " + "styear='" + yearS + "' and stdistrict='" + this.escapeSql(districtS) + "' ";
			// Excluded schools are tested on both the student's school and the attendance school,
			// so a record is dropped if either is excluded.
			if (!excludeschoolsS.equals("")) {
				selS += "and stschool not in (" + excludeschoolsS + ") ";
			}
			selS += " and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>=(case when current_date<clstart then clstart else current_date end)) and atdistrict='" + this.escapeSql(districtS) + "' and atrecdate=current_date ";
			selS += "and atsidno=stsidno ";
			if (!excludeschoolsS.equals("")) {
				selS += "and atschool not in (" + excludeschoolsS + ") ";
			}
			if (!atndcocodeslistS.equals("")) {
				selS += "and atcocd in (" + atndcocodeslistS + ") ";
			}
			if (!atndcoexcuselistS.equals("")) {
				// atcoe is checked against the excuse list and atcocd against the code list; both
				// lists come from weboptions or the default.
				selS += "and atcoe not in (" + atndcoexcuselistS + ") ";
			}
			selS +="order by stsidno,atcocd";
			contRS = dlink.executeQuery(selS);
			if (contRS != null) {
				contRS.beforeFirst();
				PCLConvUtils fdate = new PCLConvUtils();
				Vector rowV = null;
				String tmpS = "";
				while (contRS.next()) {
					rowV = new Vector(1, 1);
					tmpS = StringUtil.scrub(contRS.getString("atrecdate"));
					try {
						// yyyy-mm-dd to mm/dd/yyyy
						if (!tmpS.equals("")) {
							// Characters 5 to 7 are the month, 8 onward the day, 0 to 4 the year;
							// anything after the day is kept as well.
							tmpS = tmpS.substring(5,7) + "/" + tmpS.substring(8) + "/" + tmpS.substring(0,4);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch
					rowV.addElement(this.fixLen(StringUtil.scrub(contRS.getString("stsidno")),255));
					rowV.addElement(this.fixLen(StringUtil.scrub(contRS.getString("atcocd")),255));
					rowV.addElement(this.fixLen(tmpS,10));
					rowV.addElement(this.fixLen("",255));
					dataV.add((Vector) rowV.clone());
					rowV = null;
				} // end of while
				fdate = null;
			} // end of contRS !=null
			try {
				if (contRS != null) {
					contRS.close();
					contRS = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		try {
			this.exportData(dataV, exppathS, expfilenameS, headV, SA, true, false);
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

	} // end of buildStuAtndFile

	/**
	 * Writes the quoted, CRLF staff contact file from personalinfo and may correct work emails in
	 * personalinfo. It returns a map with "allusernamesV" (usernames taken by staff) and
	 * "procstaffidsnoemailV" (every staff id written) for the student contact and teacher builds.
	 */
	private HashMap buildStaffContactFile(PCLDataLink dlink, String yearS, String districtS, String expfilenameS, String exppathS,
			secAdd SA, String excludeschoolsS, String updateTeaEmailsS, String teaemailextS, String usemschedforteasS,
			String skipempsnoemailS, String removefrontusernamesS) {
		HashMap staffHM = new HashMap();
		Vector allusedusernamesV = new Vector(1, 1);
		Vector procstaffidsnoemailV = new Vector(1, 1);

		ResultSet contRS = null;
		ResultSet secRS = null;
		boolean updateteaB = false;

		String selS = "";

		Vector dataV = new Vector(1, 1);
		Vector headV = new Vector(1, 1);
		try {

			headV.addElement("Staff ID");
			headV.addElement("Last Name");
			headV.addElement("First Name");
			headV.addElement("Phone Number");
			headV.addElement("School ID");
			headV.addElement("Home Language Code");
			headV.addElement("Position Code");

			headV.addElement("Alternative Phone");
			headV.addElement("Email Address");
			headV.addElement("Alternate Email Address");

			// Read the teacher users from the adminpass table
			HashMap secHM = new HashMap();
			try {
				// Filled only for delhicharter when email updates are on, from adminpass users
				// with profile 'TE'. For everyone else no expected email can come from here, and
				// delhicharter staff are not marked for update.
				if (updateTeaEmailsS.equals("true")) {
					if (districtS.equals(this.getDistrict("delhicharter"))) {
						secRS = dlink.executeQuery("select distinct adid,aduser from adminpass where addistrict='" + this.escapeSql(districtS) + "' and adprofile='TE'");
						if (secRS != null) {

							secRS.beforeFirst();
							while (secRS.next()) {
								secHM.put(StringUtil.scrub(secRS.getString("adid")),StringUtil.scrub(secRS.getString("aduser")));
							}
						}
						if (secRS != null) {
							secRS.close();
							secRS = null;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try/catch

			// ----------------------------------------------------
			/*
			 * Column lists pecommunicationnotype1..8 and pecommunicationno1..8
			 */
			int numcomsI = 8;
			String commtypesS = "";
			String commnumbersS = "";
			// Builds "pecommunicationnotype1,...,pecommunicationnotype8" and the matching number
			// columns. getPhoneNumbers reads the same names with the same count.
			for (int c = 1; c < numcomsI + 1; c++) {
				if (c > 1) {
					commtypesS += ",";
					commnumbersS += ",";
				}
				commtypesS += "pecommunicationnotype" + c;
				commnumbersS += "pecommunicationno" + c;
			}
			selS = "select distinct pesid,pelastname,pefirstname," + commtypesS + "," + commnumbersS;

			if (!usemschedforteasS.equals("true")) {
				// In site mode the school is the site with the district prefix removed: with
				// district "12" and site "12005" it is "005". objfunction joins obj and func for
				// the position code lookup. In master-schedule mode objfunction is blank, so no
				// position code is found.
				selS += " ,substring(site,length('" + this.escapeSql(districtS) + "')+1) as sch, obj||func as objfunction,";
			} else {
				selS += " ,reschool as sch, '' as objfunction,";
			}
			selS += "pelangname3,  peemailtype1,peemail1,peemailtype2,peemail2,peemailtype3";
			// workemail takes the first non-empty slot of type '02' and altemail the first of type
			// '01', both trimmed.
			selS += ",peemail3,case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='02'";
			selS += " and (peemail2 is not null and peemail2<>'') then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as workemail";
			selS += ", case when peemailtype1='01' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) when peemailtype2='01'";
			selS += " and (peemail2 is not null and peemail2<>'') then btrim(peemail2) when peemailtype3='01' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as altemail";

			selS += " from personalinfo ";
			if (usemschedforteasS.equals("true")) {
				selS += "join resource on (reyear='" + yearS + "' and redistrict='" + this.escapeSql(districtS) + "' ";
				selS += "and restaffnum=pesid) ";
			} else {
				selS += ",pesitpos ";
			}
			// Hire and leave dates are compared with the reference date from the calendar row for
			// school '700', not the staff member's own school.
			selS += "join calendar on (clyear='" + yearS + "' and cldistrict='" + this.escapeSql(districtS) + "' ";
			selS += "and clschool='700' and cltype = '10') ";

			selS += "where " + "pedistrict='" + this.escapeSql(districtS) + "' ";
			if (!excludeschoolsS.equals("")) {
				if (!usemschedforteasS.equals("true")) {
					selS += "and substring(btrim(site),length('" + this.escapeSql(districtS) + "')+1) not in (" + excludeschoolsS + ") ";
				} else {
					selS += "and trim(reschool) not in (" + excludeschoolsS + ") ";
				}
			}
			// School '000' is always left out, whatever the exclude list holds.
			if (!usemschedforteasS.equals("true")) {
				selS += "and substring(btrim(site),length('" + this.escapeSql(districtS) + "')+1) <> '000'  ";
			} else {
				selS += "and trim(reschool) <> '000'  ";
			}
			selS += " and (pehiredate is null or pehiredate<=(case when current_date<clstart " + "then clstart else current_date end)) ";
			selS += "and (peleavedate is null or peleavedate>=(case when current_date<clstart " + "then clstart else current_date end)) ";

			if (!usemschedforteasS.equals("true")) {
				// In site mode only site assignments that belong to the person, are flagged 'Y',
				// and cover the reference date count. A person with several sites appears once for
				// each.
				selS += "and ref=personalinfo.recnum";
				selS += " and   (begindate is null or begindate<=(case when current_date<clstart then clstart else current_date end)) and (enddate is null or enddate>=(case when current_date<clstart then clstart else current_date end)) ";
				selS += " and siteflag='Y' ";
			}
			contRS = dlink.executeQuery(selS);
			if (contRS != null) {
				contRS.beforeFirst();
				// -----------
				HashMap objfuncHM = this.readOjbFunctCodes(SA);
				HashMap objHM = this.readOjbCodes(SA);
				// -------------------------
				String idS = "";
				String fnameS = "";
				String lnameS = "";
				String origemailS = "";
				String altemailS = "";

				String workemailS = "";
				String homephoneS = "";
				String cphoneS = "";
				String objfunctS = "";
				String type1S = "";
				String type2S = "";
				String type3S = "";
				String email1S = "";
				String email2S = "";
				String email3S = "";
				String expectedemailS = "";
				String poscodeS = "";
				String tmpusernameS="";

				Vector phonenumbersV = null;
				while (contRS.next()) {

					workemailS = StringUtil.scrub(contRS.getString("workemail"));
					if (skipempsnoemailS.equals("true")) {
						if (workemailS.equals("")) {
							continue;
						}
					}

					idS = StringUtil.scrub(contRS.getString("pesid"));

					fnameS = StringUtil.scrub(contRS.getString("pefirstname"));
					lnameS = StringUtil.scrub(contRS.getString("pelastname"));

					// ----------------------
					phonenumbersV = this.getPhoneNumbers(contRS, numcomsI);
					homephoneS = "";
					cphoneS = "";
					try {
						homephoneS = StringUtil.scrub((String) phonenumbersV.elementAt(0));
						cphoneS = StringUtil.scrub((String) phonenumbersV.elementAt(1));
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch
					phonenumbersV = null;
					// ----------------------
					poscodeS = "";
					try {
						objfunctS = StringUtil.scrub(contRS.getString("objfunction"));
						// The full obj||func key is looked up in the function map first; if it is
						// missing, the first three characters are looked up in the object map. A
						// leading '*' is removed, so "*TCH" gives "TCH" and a lone "*" gives "".
						// Keys of three characters or fewer get no code.
						if (objfunctS.length() > 3) {
							if (objfuncHM.containsKey(objfunctS)) {
								poscodeS = StringUtil.scrub((String) objfuncHM.get(objfunctS));
								if (poscodeS.startsWith("*") && poscodeS.length()>1) {
									poscodeS = poscodeS.substring(1);
								}else if (poscodeS.equals("*")) {
									poscodeS = "";
								}
							} else {
								if (objHM.containsKey(objfunctS.substring(0, 3))) {
									poscodeS = StringUtil.scrub((String) objHM.get(objfunctS.substring(0, 3)));
									if (poscodeS.startsWith("*") && poscodeS.length()>1) {
										poscodeS = poscodeS.substring(1);
									}else if (poscodeS.equals("*")) {
										poscodeS = "";
									}
								}
							}
						}
						objfunctS = null;
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					origemailS = workemailS;
					expectedemailS = workemailS;

					try {
						// Outside delhicharter, staff with no work email get first + last +
						// extension, lowercased and with no spaces: "Ann" "Van Lee" gives
						// "annvanlee" plus the extension.
						if (!districtS.equals(this.getDistrict("delhicharter")) && expectedemailS.equals("")) {
							expectedemailS = fnameS + lnameS + teaemailextS;
							expectedemailS = expectedemailS.replaceAll(" ", "");
							expectedemailS = expectedemailS.toLowerCase();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					type1S = StringUtil.scrub(contRS.getString("peemailtype1"));
					type2S = StringUtil.scrub(contRS.getString("peemailtype2"));
					type3S = StringUtil.scrub(contRS.getString("peemailtype3"));

					email1S = StringUtil.scrub(contRS.getString("peemail1"));
					email2S = StringUtil.scrub(contRS.getString("peemail2"));
					email3S = StringUtil.scrub(contRS.getString("peemail3"));

					altemailS = StringUtil.scrub(contRS.getString("altemail"));

					/*
					 * For Delhi Charter the expected email is built from the adminpass user,
					 * and only those staff are updated
					 */
					updateteaB = false;
					try {
						// For delhicharter the expected email is the adminpass user plus the
						// extension, cut to 80 characters and lowercased, and only staff with such
						// a user may be updated. All other districts are always eligible.
						if (districtS.equals(this.getDistrict("delhicharter"))) {
							if (!teaemailextS.equals("")) {
								if (secHM.containsKey(idS)) {
									try {
										expectedemailS = ((String) secHM.get(idS)).trim() + teaemailextS;
										if (expectedemailS.length() > 80) {
											expectedemailS = expectedemailS.substring(0, 80);
										}
										expectedemailS = expectedemailS.toLowerCase();
										updateteaB = true;
									} catch (Exception e2) {
										e2.printStackTrace();
									} // end of try/catch
								}
							}
						}else {
							updateteaB = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					tmpusernameS =  this.getUserFromEmail(expectedemailS);
					// A clash is only logged; the staff row is still written, and the username is
					// recorded once.
					if(allusedusernamesV.contains(tmpusernameS)) {
						System.out.println("SCHOOLMESSENGER:  DUPLICATE STAFF USER NAME: (" + tmpusernameS + ") FOUND FOR ID:  (" + idS + ")");
					}

					if (!tmpusernameS.equals("") && !allusedusernamesV.contains(tmpusernameS)) {
						allusedusernamesV.addElement(tmpusernameS);
					}

					try {
						if (updateTeaEmailsS.equals("true") && updateteaB) {
							// No work email is stored, so the expected email goes into the first
							// slot whose type or address is empty, with the work type. If slot 1
							// holds a type '01' email and slot 2 is empty, slot 2 is used. With
							// all three slots full nothing is written.
							if (workemailS.equals("") && !expectedemailS.equals("")) {
								// put the email in the first email slot that is not filled
								try {
									boolean okforupBool = false;
									String updateS = "update personalinfo ";
									if (type1S.equals("") || email1S.equals("")) {
										updateS += "set peemailtype1='" + this.getWorkemailtype() + "', ";
										updateS += "peemail1='" + this.escapeSql(expectedemailS) + "' ";
										okforupBool = true;
									} else if (type2S.equals("") || email2S.equals("")) {
										updateS += "set peemailtype2='" + this.getWorkemailtype() + "', ";
										updateS += "peemail2='" + this.escapeSql(expectedemailS) + "' ";
										okforupBool = true;
									} else if (type3S.equals("") || email3S.equals("")) {
										updateS += "set peemailtype3='" + this.getWorkemailtype() + "', ";
										updateS += "peemail3='" + this.escapeSql(expectedemailS) + "' ";
										okforupBool = true;
									}
									if (okforupBool) {
										updateS += " where pedistrict='" + this.escapeSql(districtS) + "' and pesid='" + this.escapeSql(idS) + "' ";
										dlink.executeUpdate(updateS);
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								} // end of try/catch
							} else if (!workemailS.equals(expectedemailS) && !expectedemailS.equals("")) {
								try {
									if (type1S.equals(this.getWorkemailtype()) || type2S.equals(this.getWorkemailtype()) || type3S.equals(this.getWorkemailtype())) {

										String updateS = "update personalinfo ";
										if (type1S.equals(this.getWorkemailtype())) {
											updateS += "set peemail1='" + this.escapeSql(expectedemailS) + "' ";
										}
										if (type2S.equals(this.getWorkemailtype())) {
											if (!updateS.contains("set")) {
												updateS += " set ";
											} else {
												updateS += ", ";
											}
											updateS += " peemail2='" + this.escapeSql(expectedemailS) + "' ";
										}
										if (type3S.equals(this.getWorkemailtype())) {
											if (!updateS.contains("set")) {
												updateS += " set ";
											} else {
												updateS += ", ";
											}
											updateS += " peemail3='" + this.escapeSql(expectedemailS) + "' ";
										}
										updateS += "where pedistrict='" + this.escapeSql(districtS) + "' and pesid = '" + this.escapeSql(idS) + "' ";
										dlink.executeUpdate(updateS);
									}
								} catch (Exception e) {
									e.printStackTrace();
								} // end of try/catch
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					try {
						altemailS = altemailS.toLowerCase();
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					try {
						fnameS = fnameS.replaceAll("`","");
						lnameS = lnameS.replaceAll("`","");
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					try {
						// The file shows the expected email when none was stored, matching what
						// the update above wrote. For delhicharter staff with no adminpass user
						// this stays empty.
						if (workemailS.equals("") && !expectedemailS.equals("")) {
							workemailS = expectedemailS;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} // end of try/catch

					// ---------------------------------
					if (!procstaffidsnoemailV.contains(idS)) {
						procstaffidsnoemailV.addElement(idS);
					}
					Vector rowV = new Vector(1, 1);
					rowV.addElement(this.fixLen(idS,255));
					rowV.addElement(this.fixLen(lnameS,255));
					rowV.addElement(this.fixLen(fnameS,255));
					rowV.addElement(this.fixLen(homephoneS,10));
					rowV.addElement(this.fixLen(StringUtil.scrub(contRS.getString("sch")),255));
					rowV.addElement(this.fixLen(StringUtil.scrub(contRS.getString("pelangname3")),255));
					rowV.addElement(this.fixLen(poscodeS,255));

					rowV.addElement(this.fixLen(cphoneS,10));
					rowV.addElement(this.fixLen(workemailS,100));
					rowV.addElement(this.fixLen(altemailS,100));

					dataV.add((Vector) rowV.clone());
					rowV = null;
				} // end of while
				objfuncHM = null;
			} // contRS !=null

			secHM = null;

			try {
				if (contRS != null) {
					contRS.close();
					contRS = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try/catch
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		/*
		 * Pass the used usernames and the processed staff ids on to the other files
		 */
		try {
			// Clones are handed back, so the caller can change them without touching this method's
			// vectors.
			staffHM.put("allusernamesV", (Vector) allusedusernamesV.clone());
			staffHM.put("procstaffidsnoemailV", (Vector) procstaffidsnoemailV.clone());
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch

		try {

			this.exportData(dataV, exppathS, expfilenameS, headV, SA, true, false);

		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch


		return staffHM;
	} // end of buildStaffContactFile

	/**
	 * The work email type written to personalinfo. The SQL CASE expressions above spell out '02'
	 * themselves, so changing one means changing the other.
	 */
	private String getWorkemailtype() {
		String emailtypeS = "02";
		return emailtypeS;
	}

	/*****************************************************************
	 * Doubles single quotes so a value can be placed in a quoted SQL literal
	 */
	private String escapeSql(String valueS) {
		// "O'Neil" becomes "O''Neil". null passes through unchanged.
		return valueS == null ? null : valueS.replace("'", "''");
	}

	/*****************************************************************
	 * Gets the object functions from the Manual - field = 'obj_funct_class'
	 *
	 * @param SA
	 * @return
	 */
	private HashMap readOjbFunctCodes(secAdd SA) {
		// Returns the manual's "obj_funct_class" map, keyed by the full obj||func code. It never
		// returns null: an empty map replaces a null result or a failed read.
		HashMap codesHM = new HashMap();
		try {
			manReader mr = new manReader();
			codesHM = mr.getHashMap("obj_funct_class");
			mr = null;
			if (codesHM == null) {
				codesHM = new HashMap();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("SchoolMessenger (logic):  Problem reading the object function from the Manual");
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.readOjbFunctCodes",
						(e.getMessage() + "  Problem reading the object function codes from the Manual "), e.getStackTrace());
			}
		} // end of try/catch
		return codesHM;
	} // end of readOjbFunctCodes

	/****************************************************************
	 * Gets the objects from the Manual - field = 'pep_object_desc'
	 *
	 * @param SA
	 * @return
	 */
	private HashMap readOjbCodes(secAdd SA) {
		// Returns the manual's "pep_object_desc" map, keyed by the three-character object code. It
		// never returns null.
		HashMap codesHM = new HashMap();
		try {
			manReader mr = new manReader();
			codesHM = mr.getHashMap("pep_object_desc");
			mr = null;
			if (codesHM == null) {
				codesHM = new HashMap();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("SchoolMessenger (logic):  Problem reading the object codes from the Manual");
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "schoolmessengerExportLogic.readOjbCodes",
						(e.getMessage() + "  Problem reading the object codes from the Manual "), e.getStackTrace());
			}
		} // end of try/catch
		return codesHM;
	} // end of readOjbCodes

	/**
	 * Returns a vector of three phone slots filled from the communication columns 1 to numcomsI. A
	 * later column of the same type overwrites an earlier one, and a type never seen leaves its
	 * slot null.
	 */
	private Vector getPhoneNumbers(ResultSet inRS, int numcomsI) {
		Vector phoneV = new Vector(1, 1);
		try {
			String typeS = "";
			String numberS = "";
			/*
			 * Slot 0 holds type 06 (home), slot 1 type 11 (cell), slot 2 type 18
			 */
			phoneV.setSize(3);
			for (int p = 1; p < numcomsI + 1; p++) {
				typeS = StringUtil.scrub(inRS.getString("pecommunicationnotype" + String.valueOf(p)));
				numberS = StringUtil.scrub(inRS.getString("pecommunicationno" + String.valueOf(p)));
				// Entries with an empty type, or with a number that is empty after filtering, are
				// ignored.
				numberS = this.numbersOnly(numberS);
				if (!typeS.equals("") && !numberS.equals("")) {
					if (typeS.equals("06")) {
						phoneV.setElementAt(numberS, 0);
					} else if (typeS.equals("11")) {
						phoneV.setElementAt(numberS, 1);
					} else if (typeS.equals("18")) {
						phoneV.setElementAt(numberS, 2);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneV;
	} // end of getPhoneNumbers

	/**
	 * Keeps only the characters accepted by testForNumValue, in order. A null input gives "". If
	 * the character tester cannot be created, the trimmed input is returned unfiltered.
	 */
	private String numbersOnly(String stringValS) {
		String newValS = stringValS;
		char nchar;
		try {
			newValS = (newValS == null ? "" : newValS.trim());
			if (!newValS.equals("")) {
				PCLAsciiCharacterTest atest = null;
				try {
					String newnumS = "";
					atest = new PCLAsciiCharacterTest();
					for (int c = 0; c < newValS.length(); c++) {
						nchar = newValS.charAt(c);
						if (this.testForNumValue(nchar, atest)) {
							newnumS += String.valueOf(nchar);
						}
					}
					newValS = newnumS;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newValS;
	} // end of numbersOnly

	/**
	 * Returns false when atest is null or the test throws, so that character is dropped.
	 */
	private boolean testForNumValue(Character inchar, PCLAsciiCharacterTest atest) {
		try {
			if (atest != null) {
				if (atest.testForAsciiValue(inchar, false, true, false)) {
					return true;
				}
			}
		} catch (Exception fixstr) {
			fixstr.printStackTrace();
			System.out.println("exception fixstr is:  " + fixstr.toString());
		} // end of try/catch
		return false;
	} // end of testForNumValue

	/***************************************************************************
	 * Writes the header and the data rows (a vector of row vectors) as a CSV file
	 * to exportpath + exportfilename.
	 *
	 * @param edataV
	 * @param exportpathS
	 * @param exportfilenameS
	 * @param headV
	 * @param SA
	 * @param addquotesBool wraps every value in double quotes
	 * @param justcrBool ends lines with \n instead of \r\n
	 */
	private void exportData(Vector edataV, String exportpathS, String exportfilenameS, Vector headV, secAdd SA,
			boolean addquotesBool, boolean justcrBool) throws Exception {
		// Writes the header and each non-empty row, comma separated and optionally quoted, and
		// closes the file. Any failure caught by the outer handler, such as a missing folder, is
		// appended to exporterrorS.
		try {
			FileWriter myFile = null;
			File outPut = null;
			PrintWriter prin = null;
			String headS = "";
			String valS = "";
			Vector tV = null;

			if (edataV == null) {
				edataV = new Vector(1, 1);
			}

			// Creating the FileWriter already creates or empties the file, so createNewFile below
			// usually finds it present; isFile then confirms a regular file exists at that path.
			myFile = new FileWriter(exportpathS + exportfilenameS);

			// -------------------------------------------------------------
			outPut = new File(exportpathS + exportfilenameS);
			outPut.createNewFile();
			if (!outPut.isFile()) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE 'SchoolMessenger' DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + exportpathS + exportfilenameS);
				System.out.println("**************************************************");
				outPut = null;
				myFile = null;
				return;
			}
			try {
				PrintWriter pw = new PrintWriter(myFile);
				prin = pw;
				pw = null;
			} catch (Exception printWREx) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE 'SchoolMessenger' DATA, UNABLE TO WRITE TO OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + exportpathS + exportfilenameS);
				System.out.println("**************************************************");
				prin = null;
				outPut = null;
				myFile = null;
				return;
			} // end of try catch

			try {
				// The size given is only the starting capacity; the buffer grows as values are
				// appended.
				StringBuffer outS = new StringBuffer(headV.size());
				for (int hI = 0; hI < headV.size(); hI++) {
					// Commas and double quotes are removed from header names so they cannot break
					// the line.
					headS = StringUtil.scrub(headV.elementAt(hI).toString());
					headS = headS.replaceAll(",","");
					headS = headS.replaceAll("\"","");
					if (addquotesBool) {
						headS = "\"" + headS + "\"";
					}
					if (hI > 0) {
						headS = "," + headS;
					}
					outS.append(headS);
				} // end of hI
				if (!justcrBool) {
					outS.append("\r\n");
				}else {
					outS.append("\n");
				}
				prin.print(outS);

				outS = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// -------------------------------------------------------
			try {
				for (int eI = 0; eI < edataV.size(); eI++) {

					tV = (Vector) edataV.elementAt(eI);

					// A null row is treated as empty, and empty rows are skipped entirely rather
					// than written as blank lines.
					if (tV == null) {
						tV = new Vector(1, 1);
					}

					// empty rows are skipped
					if (tV.size() > 0) {

						StringBuffer outS = new StringBuffer(headV.size());
						for (int tI = 0; tI < tV.size(); tI++) {

							valS = tV.elementAt(tI).toString();
							// Double quotes are removed from values. Runs of spaces are collapsed
							// and trimmed, but a value without a double space keeps its leading
							// and trailing spaces.
							valS = valS.replaceAll("\"","");
							while (valS.contains("  ")) {
								valS = valS.replaceAll("  "," ");
								valS = valS.trim();
							}
							if (addquotesBool) {
								valS = "\"" + valS + "\"";
							}
							if (tI > 0) {
								valS = "," + valS;
							}
							outS.append(valS);
						}
						if (!justcrBool) {
							outS.append("\r\n");
						}else {
							outS.append("\n");
						}
						prin.print(outS);
						tV = null;
						outS = null;
					}
				} // end of eI
			} catch (Exception e) {
				e.printStackTrace();
			} // end of try / catch
			try {
				prin.flush();
				prin.close();
				prin = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				myFile.close();
				myFile = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			outPut = null;
			tV = null;
			headS = null;
			System.out.println("***********************************************************");
			System.out.println("SUCCESSFULY CREATED SchoolMessenger OUTPUT FILE WITH FOLLOWING NAME:");
			System.out.println("FILENAME WAS:  " + exportpathS + exportfilenameS);
			System.out.println("***********************************************************");
		} catch (Exception e) {
			e.printStackTrace();
			exporterrorS += e.getMessage() + "  Problem writing a 'SchoolMessenger' file  ";
		}
	} // End of exportData

	/***************************************************************************
	 * Returns the export path for the type of file, i.e. student or staffcontact
	 *
	 * @param filetypeS
	 * @param mainpathS
	 * @param slmspathS
	 * @param filesforslmspathS
	 * @param communicatepathS
	 * @param filesforcommpathS
	 * @return
	 */
	private String determinePath(String filetypeS, String mainpathS, String slmspathS, String filesforslmspathS,
			String communicatepathS, String filesforcommpathS) {
		// Picks the folder for a file type: slmspath if it is set and its list contains the type,
		// else communicatepath under the same test, else mainpath. A type listed in both goes to
		// slmspath. The substring test means "student,roster" sends the student and roster files.
		String exportpathS = mainpathS;
		try {
			if (!slmspathS.isEmpty() && filesforslmspathS.contains(filetypeS)) {
				exportpathS = slmspathS;
			} else if (!communicatepathS.isEmpty() && filesforcommpathS.contains(filetypeS)) {
				exportpathS = communicatepathS;
			} else {
				exportpathS = mainpathS;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exportpathS;
	} // end of determinePath

	/***********************************************
	 * Gets the web option values for SCHOOLMESSENGER
	 *
	 * @param dlink
	 * @param indistS
	 * @return
	 */
	private HashMap getWebOptionValues(PCLDataLink dlink, String indistS) {
		// Reads the district's "schoolmessenger" weboptions into a map of scrubbed parameter to
		// scrubbed value. A parameter listed twice keeps the last row read, and any failure
		// returns the entries read so far.
		HashMap iHM = new HashMap();
		try {
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication = 'schoolmessenger' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null) {
				sRS.beforeFirst();
				while (sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			} // end of if rs
			sPS = null;
		} catch (Exception e) {
			e.printStackTrace();
		} // end of try/catch
		return iHM;
	} // end of getWebOptionValues

	/**********************************************
	 * Trims the value and cuts it to the max length
	 * @param valueS
	 * @param maxlenI
	 * @return
	 */
	private String fixLen(String valueS, int maxlenI) {
		// Trims, then cuts to maxlenI when the original value was longer: "  abc  " with 10 gives
		// "abc". A null value throws inside the try and null is returned.
		String retvalS = valueS;
		try {
			retvalS = retvalS.trim();
			if (valueS.length()>maxlenI) {
				retvalS = retvalS.substring(0,maxlenI);
				retvalS = retvalS.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retvalS;
	} // end of fixLen


	/**
	 * Maps the two known district names to their codes; any other name gives "".
	 */
	private String getDistrict(String distnameS) {
		String distS = "";
		if (distnameS.equals("delhicharter")) {
			distS = "336";
		}else if (distnameS.equals("ouachita")) {
			distS = "037";
		}
		return distS;
	} // end of getDistrict

	/**
	 * Changes names only for delhicharter: backticks are removed, dashes are removed when remdashB
	 * is true, and the result is trimmed. Other districts get the name back unchanged.
	 */
	private String fixname(String nameS,String districtS,boolean remdashB) {
		String namevalS = nameS;
		if (districtS.equals(this.getDistrict("delhicharter"))) {
			if (remdashB) {
				if (namevalS.contains("-")) {
					namevalS = namevalS.replaceAll("-","");
					namevalS = namevalS.trim();
				}
			}
			namevalS = namevalS.replaceAll("`","");
			namevalS = namevalS.trim();
		}

		return namevalS;
	} // end of fixname

	/**
	 * Printed by makeCalls on every call to identify which build of this logic ran.
	 */
	public String getVersion() {
		String verS = "11.11.17.1";
		return verS;
	}

}
