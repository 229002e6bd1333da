package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;
import TalveLio.misc.getCurrYear;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.security.seEncodeUtil;
import TalveLio.misc.manReader;

/**
 * No instance fields are declared. Every option, header table, lookup map and result passes
 * between the methods as parameters and return values, so each startCron call starts from its own
 * local state and nothing carries over from one run to the next through the object.
 */
public class stCleverExportCronLogic {

	/* *** this is the cron version *** */
	
	public PamsData makeCalls(HashMap param, PCLDataLink dlink) throws Exception {
		// Dispatch is by the trimmed 'methodCall' entry of the parameter map. Only the exact,
		// case-sensitive name 'startCron' runs the export. A missing key, a null value, a blank
		// string or any other name returns this empty PamsData unchanged. Exceptions inside
		// startCron are caught there, so this method throws only when reading the map itself
		// fails, for example when a non-String value sits under 'methodCall'.
		PamsData pd = new PamsData();
		
		System.out.println("INSIDE OF stCleverExportCronLogic - version:  11.13.17.1");
		
		String methodCallS = "";
		if (param.containsKey("methodCall")) {
			methodCallS = (String)param.get("methodCall");
		}

		// A key that is present but mapped to null arrives here as null after the cast, so the
		// null test must come before trim; without it the equals test below would throw instead of
		// returning the empty result.
		methodCallS = (methodCallS == null ? "" : methodCallS.trim());
		
		if (methodCallS.equals("startCron")) {
			pd = startCron(param, dlink);
		}
		
		return pd;
	}
	

	/**
	 * Reads the district from the 'district' entry of inHM and an optional quoted 'schools' list,
	 * loads the option map, and turns each option into a local flag, list or map. It then works
	 * out the schools to export and writes the files in the order of filesselV. Most steps sit in
	 * their own try, so a bad option or a failed file only prints a stack trace and the run goes
	 * on. Apart from the two early returns for missing options or a missing path, every exit packs
	 * the same four-value result row.
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink indlink) {
		PamsData rPD = new PamsData();
		// useAltidB, missingIdsHMap and the two email flags are declared before the outer try so
		// the packing step after its catch can still read them when something inside throws. The
		// packed row always holds them in the order useAltidB, missingIdsHMap,
		// emailToBelbetecBool, emailToDistrictBool.
		boolean useAltidB = false;
		HashMap missingIdsHMap = new HashMap();
		boolean emailToBelbetecBool = false;
		boolean emailToDistrictBool = false;
		boolean inclallactiveemployeesBool = false;
		boolean excludesubsBool = false;
		boolean testObsoleteFldForSubsBool = false;
		boolean useEmpnickname = false;
		boolean inclSubsWithWorkEmail = false;
		boolean appendYrtoSectionsB = false;
		
		try {
			PCLDataLink dlink = indlink;
			
			boolean usehrBool = true;
			boolean stafflocationCOBool = true;
			boolean debugBool = true;
			
			// schoolsInfoV receives the schools to process: either the entries of the 'schools'
			// parameter with quotes removed, or the padded sponsor list from getSchools. The
			// export loop later cuts each entry at its first space before building the quoted
			// school list.
			Vector schoolsInfoV = new Vector(1,1);
			String schoolYearS = "";
			String schoolDistrictS = StringUtil.scrub((String)inHM.get("district"));
			// The 'schools' value is also handed to the per-school option lookup as ready SQL
			// text, so it is expected in quoted form such as '001','002'. The value made of just
			// two single quotes counts the same as no value and sends the run down the
			// district-wide paths for both the options and the school list.
			String schools = (String)inHM.get("schools");

			String fileselectedS = "";
			String schinlistS = "";
			String centuryS = "";
			String currDateS = "";
			String exportpathS = "";
			String skipSchoolsS = "";
			String skipstatuscodesS = "";
			String classnameappendS = "";
			String defaultemailS = "";
			String objectcodesS = "";
			String excludecoursesS = "";
			String excludetgroupS = "";
			String objfunctcodesS = "";
			String objcodesS = "";
			String functcodesS = "";
			String exportsisschoolS = "false";
			String defstuemailextensionS = "";
			
			boolean stumasterUserBool = false;
			boolean stumasterPWordBool = false;
			// The four contact flags default to true, so contact name, type, phone and email are
			// written unless an option turns them off; buildAdminFileBool further down also
			// defaults to true, while every other flag in this block starts false until its option
			// says otherwise.
			boolean exportcontnameBool = true;
			boolean exportconttypeBool = true;
			boolean exportcontphoneBool = true;
			boolean exportcontemailBool = true;
			boolean npiforPasswordBool = false;
			boolean requireAltidB = false;
			boolean exportStussnBool = false;
			boolean exportTeassnBool = false;
			boolean addschtoteaidsBool = false;
			boolean buildAdminFileBool = true;
			boolean enrollactivesectsonlyBool = false;
			boolean removeleadingstusidnozerosBool = false;
			boolean removezerosfromstuusernameBool = false;
			boolean expteacrsnamecpsectionnumBool = false;
			boolean exportHomeroomBool = false;
			boolean excludeteafileteasB = false;
			boolean payrollidForStaffpwordBool = false;
			boolean usespcStuloginForStusBool = false;
			boolean concatenateUserToDefemailBool = false;
			boolean stuemailallLowerCaseB = false;
			
			// exclcolsHM maps a file type ('schools', 'students', 'teachers', 'sections',
			// 'enrollments' or 'admins') to a Vector of header names to drop from that file. It is
			// filled from the 'excludecolnames' option and applied once, before any file is
			// written, by removeExcludedCols.
			HashMap exclcolsHM = new HashMap();	/* exclude columns */
			// remapschHM maps a school number as read to the number written in School_id columns.
			// For example, an entry 101 to 201 writes 201 for rows of school 101. schools.csv
			// leaves every remapped source school out entirely.
			HashMap remapschHM = new HashMap();	// remap schools
			// schoolgradesHM maps a school number to the Vector of grade codes to export for it,
			// kept in the order given in the option. The student, teacher, section and enrollment
			// queries turn it into a per-school grade filter, and the schools file takes its first
			// and last entries as the low and high grade.
			HashMap schoolgradesHM = new HashMap();
			
			HashMap optsHM = null;
			// When specific schools were passed, the options come from the per-school option set
			// for those schools, merged into one map. Otherwise the district-wide option set is
			// read. Either way the map holds parameter name to scrubbed value.
			if (schools != null && !schools.equals("''")) {
				optsHM = getWebOptionValues(schoolDistrictS, schools, indlink);
			} else {
				optsHM = getWebOptionValues(schoolDistrictS, indlink);
			}
			
			if (optsHM == null) {
				optsHM = new HashMap();
			}
			
			// An option set with no rows stops the run here, before the export directory is
			// created. The PamsData returned has no packed row, so a caller sees no altid flag or
			// missing-id map for a district that has no options at all.
			if (optsHM.isEmpty() || optsHM.size() < 1) {
				return rPD;
			}

			try {
				// The export path option is effectively required: a value that is absent or blank
				// after scrubbing becomes just the separator below and ends the run at the check
				// that follows.
				if (optsHM.containsKey("exportpath")) {
					exportpathS = StringUtil.scrub((String)optsHM.get("exportpath"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The platform separator is appended when missing because exportVector builds each
			// file name by plain concatenation. Without it, a path /data/out and the name
			// schools.csv would give /data/outschools.csv.
			String sep = System.getProperty("file.separator");
			if (!exportpathS.endsWith(sep)) {
				exportpathS += sep;
			}

			// Missing parent directories are created as well. If the directory still does not
			// exist afterwards, each exportVector call fails to open its file and prints the
			// error, while the run itself continues with the next file.
			File usr = new File(exportpathS);
			if (!usr.exists()) {
				System.out.println("creating directory: " + usr.getName() );
				usr.mkdirs();
			}
			
			// an unset path has only the separator appended to it
			if (exportpathS.equals("") || exportpathS.equals(sep)) {
				System.out.println("No export path was set in weboptions for the clever export 'exportpath'...stopping the export");
				return rPD;
			}
			
			// Each option below follows one pattern. The value is read only when its key is
			// present, scrubbed, and parsed with Boolean.valueOf or Boolean.parseBoolean, which
			// give true only for the text 'true' in any letter case; any other value, including
			// blank, gives false. Keys are matched exactly as spelled, so an option stored under a
			// different spelling or case is simply ignored.
			try {
				if (optsHM.containsKey("removeleadingstusidnozeros")) {
					removeleadingstusidnozerosBool = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("removeleadingstusidnozeros")));
				}
			} catch (Exception e) {
				removeleadingstusidnozerosBool = false;
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("removezerosfromstuusername")) {
					removezerosfromstuusernameBool = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("removezerosfromstuusername")));
				}
			} catch (Exception e) {
				removezerosfromstuusernameBool = false;
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("excludeteafileteas")) {
					excludeteafileteasB = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("excludeteafileteas")));
				}
			} catch (Exception e) {
				removeleadingstusidnozerosBool = false;
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("payrollidforstaffpword")) {
					payrollidForStaffpwordBool = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("payrollidforstaffpword")));
				}
			} catch (Exception e) {
				payrollidForStaffpwordBool = false;
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("usespcstuloginforstus")) {
					usespcStuloginForStusBool = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("usespcstuloginforstus")));
				}
			} catch (Exception e) {
				usespcStuloginForStusBool = false;
				e.printStackTrace();
			}
			
			try {
				// The default student email extension is appended verbatim by changeEmailExtension
				// and by the username-to-email step in exportStudentInfo, so it is expected to
				// include the '@', for example '@students.example'.
				if (optsHM.containsKey("defstuemailextension")) {
					defstuemailextensionS = StringUtil.scrub((String)optsHM.get("defstuemailextension"));
				}
			} catch (Exception e) {
				defstuemailextensionS = "";
				e.printStackTrace();
			}
			
			try {
				// concatenateuserdefemail makes Student_email the exported username followed by
				// defstuemailextension instead of the stored email. It only has effect when that
				// extension is not blank; otherwise the Student_email column is left blank for
				// these students.
				if (optsHM.containsKey("concatenateuserdefemail")) {
					concatenateUserToDefemailBool = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("concatenateuserdefemail")));
				}
			} catch (Exception e) {
				concatenateUserToDefemailBool = false;
				e.printStackTrace();
			}
			
			try {
				// stuemailalllowercase lowers the default extension, the stored student email, the
				// slusername used as email for the getDistNum('sabine') district, and the username
				// copied into the concatenated email. All other columns keep their case.
				if (optsHM.containsKey("stuemailalllowercase")) {
					stuemailallLowerCaseB = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("stuemailalllowercase")));
				}
			} catch (Exception e) {
				stuemailallLowerCaseB = false;
				e.printStackTrace();
			}
			
			try {
				// This key is matched with its exact mixed-case spelling, including the Bool
				// suffix. When true, the sections Course_name becomes the teacher, course, period
				// and section number joined as exportSectionsInfo describes.
				if (optsHM.containsKey("expteacrsnamecpsectionnumBool")) {
					expteacrsnamecpsectionnumBool = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("expteacrsnamecpsectionnumBool")));
				}
			} catch (Exception e) {
				expteacrsnamecpsectionnumBool = false;
				e.printStackTrace();
			}
			
			try {
				// exporthomeroomsubject makes any section whose course code contains the
				// upper-case text HOMEROOM report the subject 'homeroom', ahead of the district
				// and course group rules in exportSectionsInfo.
				if (optsHM.containsKey("exporthomeroomsubject")) {
					exportHomeroomBool = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("exporthomeroomsubject")));
				}
			} catch (Exception e) {
				exportHomeroomBool = false;
				e.printStackTrace();
			}
			
			try {
				// exportstusisschool is kept as a string and compared with the exact lower-case
				// 'true' in exportStudentInfo, so unlike the boolean options above, 'TRUE' does
				// not switch it on.
				if (optsHM.containsKey("exportstusisschool")) {
					exportsisschoolS = StringUtil.scrub((String)optsHM.get("exportstusisschool"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// The remap option is a '^' separated list of old,new pairs. For example,
				// 101,201^102,202 yields 101 to 201 and 102 to 202. A later pair with the same old
				// number replaces the earlier one, and the old numbers must match the three-digit
				// padded school numbers the export methods look up.
				if (optsHM.containsKey("remapschs")) {
					String remapschS = StringUtil.scrub((String)optsHM.get("remapschs"));
					if (!remapschS.equals("")) {
						try {
							PCLPamsTokenizer mtok = new PCLPamsTokenizer(remapschS, "^");
							if (mtok.hasMoreTokens()) {
								while (mtok.hasMoreTokens()) {
									
									String mapschoolsS = mtok.nextToken();
									
									PCLPamsTokenizer stok = new PCLPamsTokenizer(mapschoolsS, ",");
										
									String oldschS = stok.nextToken();
									String newschS = stok.nextToken();
										
									remapschHM.put(oldschS, newschS);
										
									stok = null;
									
								}
							}
							mtok = null;

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// optionally look up students with the 'DBR' code in the SPEC code store
			String skipDBRstusS = "false";
			
			if (optsHM.containsKey("skipdbrstus")) {
				skipDBRstusS = (String)optsHM.get("skipdbrstus");
				skipDBRstusS = (skipDBRstusS == null ? "" : skipDBRstusS.trim());
			}
			
			// inSpec stays null unless skipdbrstus is exactly 'true' (trimmed, case-sensitive) and
			// the code store builds without error. exportStudentInfo and exportEnrollmentsInfo
			// test it for null before use, so a null store skips no student.
			isInCodeStore inSpec = null;
			try {
				if (skipDBRstusS.equals("true")) {
					inSpec = new isInCodeStore(new Date(), dlink.getConnection(), schoolDistrictS, "SPEC", "'DBR'");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			/*
			 * format of entries should be (with '&' between different file types):
			 * schools,school_number&students,student_number,student_email
			 */
			try {
				if (optsHM.containsKey("excludecolnames")) {
					String excludecolnamesS = StringUtil.scrub((String)optsHM.get("excludecolnames")); 
					
					System.out.println("CLEVER EXPORT ::: FOUND COLUMN NAMES TO EXCLUDE:  'excludecolnamesS':  " + excludecolnamesS);
					
					// Entries are split on '&', then each entry on ','. The first token names the
					// file type and the rest are header names. For example,
					// students,Dob,Gender&schools,School_phone gives students to [Dob, Gender] and
					// schools to [School_phone]. A file type with no names is dropped, and a
					// repeated file type replaces the earlier list.
					String coltypesS[] = excludecolnamesS.split("&");

					for (int c=0; c<coltypesS.length; c++) {
						// should be schools,school_number, then file types next
						// 0 will be 'schools', after that all column names that need not exported
						//    for that filetype
						String cols[] = coltypesS[c].split(",");
						Vector colnamesV = new Vector(1,1);
						String filetypeS = "";
						for (int t=0; t<cols.length; t++) {
							if (t ==0) {
								filetypeS = cols[t].trim();
							} else {
								colnamesV.addElement(cols[t].trim());
							}
						}
						cols = null;
						if (!filetypeS.equals("") && !colnamesV.isEmpty()) {
							exclcolsHM.put(filetypeS, (Vector) colnamesV.clone());
						}
						colnamesV = null;
						filetypeS = null;
					}
					excludecolnamesS = null;
					coltypesS = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("inclsubsworkemail")) {
					// inclsubsworkemail only changes results together with excludesubs.
					// exportTeacherInfo then keeps substitutes that have a non-blank email of type
					// '02' instead of dropping them all. Either option also makes it load the
					// substitute object codes from the manual.
					inclSubsWithWorkEmail = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("inclsubsworkemail")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("CLEVER EXPORT...inclSubsWithWorkEmail IS:  (" + String.valueOf(inclSubsWithWorkEmail) + ")");

			// append year to sections
			try {
				// appendyrtosections adds a dash and the four-digit year built from the school
				// year, for example -2023 from a year starting 23, to section ids in sections.csv
				// and enrollments.csv. The getDistNum('lafourche') district uses its year-prefixed
				// ids instead and gets no suffix.
				if (optsHM.containsKey("appendyrtosections")) {
					appendYrtoSectionsB = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("appendyrtosections")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("CLEVER EXPORT...appendyrtosections IS:  (" + String.valueOf(appendYrtoSectionsB) + ")");
			
			try {
				// defaultemail is an email extension such as @district.example. It replaces the
				// domain of each teacher email in the resource pass of exportTeacherInfo and feeds
				// the username built for the getDistNum('vermil') district.
				if (optsHM.containsKey("defaultemail")) {
					defaultemailS = StringUtil.scrub((String)optsHM.get("defaultemail"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// classnameappend controls the sections Name column: the value 'sectionnumber'
				// gives the course code and section number, and any other value, blank included,
				// gives the course code and period.
				if (optsHM.containsKey("classnameappend")) {
					classnameappendS = StringUtil.scrub((String)optsHM.get("classnameappend"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
				// useEmpAltid switches staff ids to pealtid, with pepayrollid and then pesid as
				// fallbacks when it is blank. requirealtid instead drops staff whose alternate and
				// payroll ids are both blank and lists them in the missing-id map.
				if (optsHM.containsKey("useEmpAltid")) {
					useAltidB = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("useEmpAltid")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("requirealtid")) {
					requireAltidB = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("requirealtid")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
				if (optsHM.containsKey("emailtoedgear")) {
					// The two email flags are read here only to be packed into the result row
					// handed back to the caller; nothing in this class branches on them.
					emailToBelbetecBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("emailtoedgear")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			try {
				if (optsHM.containsKey("emailtodistricts")) {
					emailToDistrictBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("emailtodistricts")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// skipschools is scrubbed and then normalised below into a quoted list. Every
				// later skip test looks for the school wrapped in single quotes, and
				// exportTeacherInfo inserts the whole string into a NOT IN clause, so the
				// normalised form must be a quoted SQL list.
				if (optsHM.containsKey("skipschools")) {
					skipSchoolsS = StringUtil.scrub(StringUtil.scrub((String)optsHM.get("skipschools")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!skipSchoolsS.equals("")) {
				// Quotes and backticks typed into the option are stripped before formatCSV builds
				// the list, so both quoted and bare input reach it as bare values.
				skipSchoolsS = skipSchoolsS.replaceAll("'", "");
				skipSchoolsS = skipSchoolsS.replaceAll("`", "");
				skipSchoolsS = StringUtil.formatCSV(skipSchoolsS, false);
			}

			System.out.println("*** Clever:  skipping schools (CAN BE EMPTY):  (" + skipSchoolsS + ")");
			
			try {
				// inclallactiveemployees adds a second teacher pass over every active employee
				// with a flagged site position in either contract year, not only those who teach a
				// section in the resource table.
				if (optsHM.containsKey("inclallactiveemployees")) {
					inclallactiveemployeesBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("inclallactiveemployees")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (optsHM.containsKey("excludesubs")) {
					// excludesubs narrows that second pass by dropping object codes whose manual
					// description starts with 'Substitute'. testobsoletefldforsubs additionally
					// drops employees whose pejobclass is 'S'.
					excludesubsBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("excludesubs")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("testobsoletefldforsubs")) {
					testObsoleteFldForSubsBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("testobsoletefldforsubs")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (optsHM.containsKey("skipstatuscodes")) {
					// skipstatuscodes lists employee status codes left out of the all-employee
					// pass. It is normalised below the same way as skipschools and inserted into
					// that query as text.
					skipstatuscodesS = StringUtil.scrub((String)optsHM.get("skipstatuscodes"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// useempnickname makes the nickname, when it is not blank, stand in for the first
				// name in the teacher queries and in the employee name map used for missing-id
				// reports.
				if (optsHM.containsKey("useempnickname")) {
					useEmpnickname = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("useempnickname")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// This key is also matched with its Bool suffix as stored. When true, the teachers
				// State_teacher_id column carries pessn instead of staying blank.
				if (optsHM.containsKey("exportTeassnBool")) {
					exportTeassnBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("exportTeassnBool")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// objectcodes limits the sections and teacher queries to employees holding a
				// pesitpos position whose obj is in the list. It is inserted into those queries as
				// text, so after normalising it must be a valid quoted SQL list.
				if (optsHM.containsKey("objectcodes")) {
					objectcodesS = StringUtil.scrub((String)optsHM.get("objectcodes"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// addschtoteaids prefixes the exported school number to teacher ids in
				// teachers.csv and sections.csv and makes the duplicate checks work per employee
				// and school, so one employee can appear once for each school.
				if (optsHM.containsKey("addschtoteaids")) {
					addschtoteaidsBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("addschtoteaids")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// excludecourses and excludetgroups name local course codes and course groups
				// whose sections and enrollments are left out. The sections and teacher queries
				// insert them as text, while the enrollments query binds each value separately.
				if (optsHM.containsKey("excludecourses")) {
					excludecoursesS = StringUtil.scrub((String)optsHM.get("excludecourses"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (optsHM.containsKey("excludetgroups")) {
					excludetgroupS = StringUtil.scrub((String)optsHM.get("excludetgroups"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Each contact flag blanks its own column in students.csv when false. Turning off
				// exportcontname also leaves the contact phone and email empty, because they are
				// worked out only inside the Contact_name branch.
				if (optsHM.containsKey("exportcontname")) {
					exportcontnameBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("exportcontname")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("exportconttype")) {
					exportconttypeBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("exportconttype")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("exportcontphone")) {
					exportcontphoneBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("exportcontphone")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("exportcontemail")) {
					exportcontemailBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("exportcontemail")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// stumasterpassword and stumasteruser take student passwords and usernames from
				// stinterfacepassword and stinterfaceusername. The stulogin option
				// usespcstuloginforstus is checked before them and wins when both are set.
				if (optsHM.containsKey("stumasterpassword")) {
					stumasterPWordBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("stumasterpassword")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("stumasteruser")) {
					stumasterUserBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("stumasteruser")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			try {
				// The key nipnoforemppasswd, spelled as stored, makes teacher passwords the
				// penpinumber column for districts without their own password rule in that branch.
				if (optsHM.containsKey("nipnoforemppasswd")) {
					npiforPasswordBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("nipnoforemppasswd")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			try {
				// schoolgrades uses '^' between schools and ',' inside each, school first. For
				// example, 001,-1,00,01^002,09,10,11,12 maps 001 to [-1, 00, 01] and 002 to [09,
				// 10, 11, 12]. Grades should be listed lowest first, because the schools file
				// takes the first and last as the grade range.
				if (optsHM.containsKey("schoolgrades")) {
					String schoolgradesS = (String)optsHM.get("schoolgrades");
					schoolgradesS = (schoolgradesS == null ? "" : schoolgradesS.trim());
					if (!schoolgradesS.isEmpty()) {
						PCLPamsTokenizer stok = new PCLPamsTokenizer(schoolgradesS, "^");
						while (stok.hasMoreTokens()) {
							String schgdsS = stok.nextToken();
							PCLPamsTokenizer gtok = new PCLPamsTokenizer(schgdsS, ",");
							String schnumS = gtok.nextToken();
							Vector gdsV = new Vector(1,1);
							while (gtok.hasMoreTokens()) {
								gdsV.addElement( gtok.nextToken().toString().trim() );
							}
							schoolgradesHM.put( schnumS, (Vector) gdsV.clone() );
							gdsV = null;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// buildadminfile defaults to true; setting it to false removes 'admins' from the
				// file list, so no admins.csv is written and the teacher staff numbers are not
				// read by anything.
				if (optsHM.containsKey("buildadminfile")) {
					buildAdminFileBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("buildadminfile")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// objfunctcodes, objcodes and functcodes limit the admins query. They match object
				// plus function codes as one string, object codes alone, and function codes alone,
				// joined with OR. When all three are blank, the admins query reads only obj '111'
				// positions.
				if (optsHM.containsKey("objfunctcodes")) {
					objfunctcodesS = StringUtil.scrub((String)optsHM.get("objfunctcodes"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("objcodes")) {
					objcodesS = StringUtil.scrub((String)optsHM.get("objcodes"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("functcodes")) {
					functcodesS = StringUtil.scrub((String)optsHM.get("functcodes"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// enroll students into active sections only
			try {
				if (optsHM.containsKey("enrollactivesectsonly")) {
					enrollactivesectsonlyBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("enrollactivesectsonly")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The three admin code lists go through the one-argument formatCSV without quote
			// stripping. exportAdminInfo later splits them with splitSqlList, which removes one
			// pair of surrounding single quotes, so both quoted and bare values bind as the same
			// plain values.
			if (!objfunctcodesS.equals("")) {
				objfunctcodesS = StringUtil.formatCSV(objfunctcodesS);
			}

			if (!objcodesS.equals("")) {
				objcodesS = StringUtil.formatCSV(objcodesS);
			}

			if (!functcodesS.equals("")) {
				functcodesS = StringUtil.formatCSV(functcodesS);
			}

			if (!skipstatuscodesS.equals("")) {
				skipstatuscodesS = skipstatuscodesS.replaceAll("'", "");
				skipstatuscodesS = skipstatuscodesS.replaceAll("`", "");
				skipstatuscodesS = StringUtil.formatCSV(skipstatuscodesS, false);
			}
			System.out.println("*** Clever:  skipping status codes (CAN BE EMPTY):  (" + skipstatuscodesS + ")");

			if (!objectcodesS.equals("")) {
				objectcodesS = objectcodesS.replaceAll("'", "");
				objectcodesS = objectcodesS.replaceAll("`", "");
				objectcodesS = StringUtil.formatCSV(objectcodesS, false);
			}

			if (!excludecoursesS.equals("")) {
				excludecoursesS = excludecoursesS.replaceAll("'", "");
				excludecoursesS = excludecoursesS.replaceAll("`", "");
				excludecoursesS = StringUtil.formatCSV(excludecoursesS, false);
			}

			if (!excludetgroupS.equals("")) {
				excludetgroupS = excludetgroupS.replaceAll("'", "");
				excludetgroupS = excludetgroupS.replaceAll("`", "");
			}
			// These six header tables are replaced below by buildReportsParams and
			// removeExcludedCols. Each element is a Vector whose element 0 is the CSV header text.
			Vector filesselV = new Vector(1,1);
			Vector schoolsV = new Vector(1,1);
			Vector studentsV = new Vector(1,1);
			Vector teachersV = new Vector(1,1);
			Vector sectionsV = new Vector(1,1);
			Vector enrollmentsV = new Vector(1,1);
			Vector adminV = new Vector(1,1);

			boolean hasKP = false;
			
			// schoolYearS is the scrubbed current year value from getCurrYear. It is blank when
			// that read fails and is then bound as an empty string in every year-filtered query,
			// and it is also reported as missing in the checks after the export loop.
			schoolYearS = StringUtil.scrub(getDate(dlink));
			System.out.println();
			System.out.println("schoolYearS is:  " + schoolYearS);
			System.out.println();

			// A passed school list is split on commas with quotes removed but is not padded here.
			// The sponsor path already pads to three digits, and each export method pads every
			// token again before using it.
			if (schools != null && !schools.equals("''")) {
				String[] schoolsA = schools.split(",");
				for (int a=0; a<schoolsA.length; a++) {
					String school = schoolsA[a];
					school = school.replaceAll("'", "");
					schoolsInfoV.addElement(school);
				}
			} else {
				schoolsInfoV = getSchools(schoolYearS, schoolDistrictS, debugBool, dlink, remapschHM);
			}

			// With no schools to process, the run stops before any file is written, but it still
			// packs the four-value result row, unlike the two earlier returns.
			if (schoolsInfoV == null || schoolsInfoV.size() < 1) {
				System.out.println("");
				System.out.println("**********************************************");
				System.out.println("PROGRAM WAS UNABLE TO READ ANY SCHOOL FROM THE");
				System.out.println("SPONSOR FILE, UNABLE TO RUN THIS PROGRAM");
				System.out.println("**********************************************");
				System.out.println("");
				try {
					Vector rV = new Vector(1,1);
					rV.addElement(useAltidB);
					rV.addElement(missingIdsHMap);
					rV.addElement(emailToBelbetecBool);
					rV.addElement(emailToDistrictBool);
					rPD.set_ROWS((Vector) rV.clone());
					rV = null;
					return rPD;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rPD;
			}
			
			//POPULATE THESE VECTORS BEFORE THE LOOP
			schoolsV = buildReportsParams(1);
			studentsV = buildReportsParams(2);
			teachersV = buildReportsParams(3);
			sectionsV = buildReportsParams(4);
			enrollmentsV = buildReportsParams(5);
			adminV = buildReportsParams(6); 
			
			// now check if we need to remove columns
			try {
				// removeExcludedCols returns the six tables in the same order as its arguments, so
				// the indexes 0 to 5 below must keep that order. If it throws, the full header
				// tables built above stay in use.
				Vector updatedV = removeExcludedCols(exclcolsHM, schoolsV, studentsV, teachersV, sectionsV, enrollmentsV, adminV);
				 schoolsV = (Vector) updatedV.elementAt(0);
				 studentsV = (Vector) updatedV.elementAt(1);
				 teachersV = (Vector) updatedV.elementAt(2);
				 sectionsV = (Vector) updatedV.elementAt(3);
				 enrollmentsV = (Vector) updatedV.elementAt(4);
				 adminV = (Vector) updatedV.elementAt(5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			/* get the date right now and a "century number",
			   the first 2 digits of the current year
			 */
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
			currDateS = sdf.format(cal.getTime());
			currDateS = currDateS.trim();
			
			GregorianCalendar currdateGC = null;
			try {
				// The calendar is rebuilt from the MM/dd/yyyy text. For example, 03/15/2024 gives
				// year 2024, month 3 minus 1 = 2 (Calendar months count from 0) and day 15, at
				// midnight. exportTeacherInfo receives the result as currdateGC.
				currdateGC = new GregorianCalendar(Integer.parseInt(currDateS.trim().substring(6)), Integer.parseInt(currDateS.trim().substring(0,2)) - 1, Integer.parseInt(currDateS.trim().substring(3,5)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				centuryS = currDateS.substring(6,8).trim();
			} catch (Exception getcenturyerr) {
				System.out.println("");
				System.out.println("in method 'setupProgram()', exception 'getcenturyerr' is:  " + getcenturyerr.toString());
				getcenturyerr.printStackTrace();
				System.out.println("");
			}

			// The file order matters. Teachers must run before admins and sections, because admins
			// reads the staff numbers teachers wrote and sections reads the missing-id map and
			// missing sections. Sections must run before enrollments, which drops the sections
			// recorded as missing. Admins is left out when buildAdminFileBool is false.
			filesselV = new Vector(1,1);
			filesselV.addElement("schools");
			filesselV.addElement("students");
			filesselV.addElement("teachers");
			if (buildAdminFileBool) {
				filesselV.addElement("admins");
			}
			filesselV.addElement("sections");
			filesselV.addElement("enrollments");
			
			/*****************************************************************
			*
			*				EXPORT THE DELIMITED FILES
			*    
			*******************************************************************
			*/ 
			fileselectedS = "";
			
			try {
				// schinlistS becomes the quoted, comma separated school list every export method
				// tokenizes. Each entry is cut at its first space, and blanks and skipped schools
				// are dropped. For example, entries '001 North', '002' and '003' with a skip list
				// containing '002' give '001','003'.
				for (int tI=0; tI < schoolsInfoV.size(); tI++) {
					String selschS = StringUtil.scrub(schoolsInfoV.elementAt(tI).toString());
					if (!selschS.equals("")) {
						try {
							// extract the school number from the value, which may carry a description after a space
							int spclocI = selschS.indexOf(" ", 0);
							if (spclocI > -1) {
								selschS = selschS.substring(0, spclocI);				
							}
						} catch (Exception extschnum) {
							System.out.println("");
							System.out.println("exception extschnum is:  " + extschnum.toString());
							System.out.println("was trying to extract school num from description");
							System.out.println("");
						}
						
						selschS = (selschS == null ? "" : selschS.trim());
						if (!selschS.equals("") && !skipSchoolsS.contains("'" + selschS + "'")) {
							if (!schinlistS.equals("")) {
								schinlistS = schinlistS + "," + "'" + selschS + "'";
							} else {
								schinlistS = "'" + selschS + "'";
							}
						}
					}
				}
				System.out.println("Clever:  schinlistS is:  (" + schinlistS + ")");
				
				HashMap employeeNamesHM = new HashMap();
				Vector missingSectionsV = new Vector(1,1);
				Vector tfileteachersV = new Vector(1,1);
				// The employee name map is only needed to label staff missing an alternate id, so
				// it is loaded only when requirealtid is on. Keys are pesid, and values are last,
				// first and middle name joined with single spaces.
				if (requireAltidB) {
					try {
						// The marker $$>fname$$ is replaced below with either a nickname CASE
						// expression or pefirstname, so one query text serves both settings.
						// coalesce keeps a null name part from turning the whole concatenation
						// null in SQL.
						String selS = "SELECT DISTINCT pesid, (coalesce(pelastname, '')||' '||coalesce($$>fname$$, '')||' '||coalesce(pemiddlename, '')) AS name FROM personalinfo WHERE pedistrict=?";
						if (useEmpnickname) {
							 selS = new StringBuilder().append(selS.substring(0, selS.indexOf("$$>fname$$") - 0)).append(
							   "CASE WHEN penickname IS NULL OR penickname='' THEN pefirstname ELSE penickname END").append(
							   selS.substring(selS.indexOf("$$>fname$$") + "$$>fname$$".length())).toString();
						} else {
							 selS = new StringBuilder().append(selS.substring(0, selS.indexOf("$$>fname$$") - 0)).append(
							   "pefirstname").append(
							   selS.substring(selS.indexOf("$$>fname$$") + "$$>fname$$".length())).toString();
						}
						
						PreparedStatement hPS = dlink.prepareStatement(selS, true);
						hPS.setString(1, schoolDistrictS);
						
						ResultSet hRS = hPS.executeQuery();
						if (hRS != null) {
							hRS.beforeFirst();
							
							while (hRS.next()) {
								String idS = StringUtil.scrub(hRS.getString("pesid"));
								String nameS = StringUtil.scrub(hRS.getString("name"));
								// A pesid returned with different names keeps the last row read.
								// The query has no ORDER BY, so the database decides which name
								// that is.
								employeeNamesHM.put(idS, nameS);
							}
						}
						try {
							hRS.close();
							hRS = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							hPS.close();
							hPS = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Each file runs inside its own try, so a failure in one export is printed and the
				// loop moves on to the next file. A failed teachers or sections pass leaves the
				// earlier map and vectors in place for the files after it.
				for (int nrowI=0; nrowI < filesselV.size(); nrowI++) {
					fileselectedS = "";
					try {
						fileselectedS = StringUtil.scrub(filesselV.elementAt(nrowI).toString());
						String outfileS = "";
						
						if (fileselectedS.equals("schools")) {
							System.out.println("processing the clever 'schools' data...schools.csv");
							outfileS = "schools.csv";
							exportSchoolInfo(outfileS, schoolYearS, schoolDistrictS, schinlistS, dlink, schoolsV, exportpathS, remapschHM, schoolgradesHM, skipSchoolsS);
						} else if (fileselectedS.equals("admins")) {
							System.out.println("processing the clever 'admins' data...admins.csv");
							outfileS = "admins.csv";
							exportAdminInfo(outfileS, schoolYearS, schoolDistrictS, schinlistS, dlink, adminV, exportpathS, remapschHM, objfunctcodesS, objcodesS, functcodesS, useAltidB, defaultemailS, requireAltidB, employeeNamesHM, addschtoteaidsBool, skipSchoolsS, tfileteachersV, excludeteafileteasB, payrollidForStaffpwordBool);
						}  else if (fileselectedS.equals("students")) {
							System.out.println("processing the clever 'students' data...students.csv");
							outfileS = "students.csv";
							exportStudentInfo(outfileS, schoolYearS, schoolDistrictS, schinlistS, dlink, studentsV, exportpathS, exportStussnBool, exportcontnameBool, exportconttypeBool, exportcontphoneBool, exportcontemailBool, stumasterUserBool, stumasterPWordBool, inSpec, remapschHM, schoolgradesHM, exportsisschoolS, removeleadingstusidnozerosBool, skipSchoolsS, removezerosfromstuusernameBool, usespcStuloginForStusBool, defstuemailextensionS, concatenateUserToDefemailBool, stuemailallLowerCaseB);
						} else if (fileselectedS.equals("teachers")) {
							System.out.println("processing the clever 'teachers' data...teachers.csv");
							try {
								outfileS = "teachers.csv";
								PamsData ePD = exportTeacherInfo(
									outfileS, schoolYearS, schoolDistrictS, schinlistS,
									dlink, teachersV, exportpathS, useAltidB,
									employeeNamesHM, requireAltidB,
									inclallactiveemployeesBool, excludesubsBool, testObsoleteFldForSubsBool, 
									skipstatuscodesS, useEmpnickname, currdateGC, defaultemailS,
									inclSubsWithWorkEmail, exportTeassnBool,
									objectcodesS,
									addschtoteaidsBool, excludetgroupS, excludecoursesS, remapschHM,
									schoolgradesHM, npiforPasswordBool, skipSchoolsS, payrollidForStaffpwordBool
								);
								
								// Row 0 of the teachers result holds, in order, the missing-id
								// map, the school plus section strings of sections whose teacher
								// lacked an id, and the staff numbers written to teachers.csv.
								// These replace the empty starting values.
								missingIdsHMap = (HashMap) (ePD.getRow(0)).elementAt(0);
								missingSectionsV = (Vector) (ePD.getRow(0)).elementAt(1);
								tfileteachersV = (Vector) (ePD.getRow(0)).elementAt(2);
								ePD = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (fileselectedS.equals("sections")) {
							System.out.println("processing the clever 'sections' data...sections.csv");
							try {
								outfileS = "sections.csv";
								// exportSectionsInfo adds to the same map and vector objects it is
								// given and returns them in row 0, so the values read back here
								// are those objects with any new entries.
								PamsData ePD = exportSectionsInfo(
									outfileS, schoolYearS, schoolDistrictS, schinlistS,
									dlink, sectionsV, exportpathS, useAltidB, missingIdsHMap,
									requireAltidB, employeeNamesHM, missingSectionsV, classnameappendS,
									objectcodesS, addschtoteaidsBool, excludetgroupS, excludecoursesS,
									remapschHM, schoolgradesHM, expteacrsnamecpsectionnumBool, exportHomeroomBool,
									skipSchoolsS, appendYrtoSectionsB
								);
								
								missingIdsHMap = (HashMap) (ePD.getRow(0)).elementAt(0);
								missingSectionsV = (Vector) (ePD.getRow(0)).elementAt(1);
								ePD = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (fileselectedS.equals("enrollments")) {
							System.out.println("processing the clever 'enrollments' data...enrollments.csv");
							outfileS = "enrollments.csv";
							
							// Enrollments receive missingSectionsV as sections left it. When
							// requirealtid is on, any enrollment in those sections is dropped, so
							// no student is enrolled in a section that sections.csv left out for a
							// missing teacher id.
							exportEnrollmentsInfo(
									outfileS, schoolYearS, schoolDistrictS, schinlistS,
									dlink, enrollmentsV, exportpathS, requireAltidB, missingSectionsV,
									excludetgroupS, excludecoursesS, inSpec, remapschHM,
									schoolgradesHM, enrollactivesectsonlyBool, removeleadingstusidnozerosBool,
									skipSchoolsS, appendYrtoSectionsB
								);
							
							System.out.println("FINISHED WITH 'enrollments' file enrollments.csv");
						}
						
						System.out.println("");
						System.out.println("*********************************************");
						System.out.println("JUST EXPORTED TABLE 'outfileS':  " + outfileS);
						System.out.println("*********************************************");
						System.out.println("");
						outfileS = null;
					} catch (Exception exportactionerr) {
						System.out.println("");
						System.out.println("in program 'stRenaissanceCron, exception exportactionerr is:  " + exportactionerr.toString());
						System.out.println("WAS ATTEMPTING TO EXPORT A FILE");
						System.out.println("");
						exportactionerr.printStackTrace();
					    System.out.println("");
					}
				}
				
			} catch (Exception testschools) {
				System.out.println("");
				System.out.println("PROBLEM TESTING FOR SELECTED SCHOOLS, exception testschools is:  " + testschools.toString());
				testschools.printStackTrace();
				System.out.println("");
				try {
					Vector rV = new Vector(1,1);
					rV.addElement(useAltidB);
					rV.addElement(missingIdsHMap);
					rV.addElement(emailToBelbetecBool);
					rV.addElement(emailToDistrictBool);
					rPD.set_ROWS((Vector) rV.clone());
					rV = null;
					return rPD;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rPD;
			}
			
			// These checks run after every file has been attempted. They only print what was
			// missing and return the same packed row as the normal end; files already written stay
			// in place.
			if (schinlistS == null) {
				schinlistS="";
			}
			schinlistS=schinlistS.trim();
			
			String errmsgS = "";
			
			if (schoolYearS.equals(""))
				errmsgS = errmsgS + "\n- Year not set";
			
			if (schoolDistrictS.equals(""))
				errmsgS = errmsgS + "\n- District not set";
			
			if (schinlistS.equals(""))
				errmsgS = errmsgS + "\n- No school(s) to process set";
			
			if (!errmsgS.equals("")) {
				System.out.println("");
				errmsgS = "INVALID INPUT FOUND SCREEN:\n" + errmsgS + "\n\n" + "NO FILES CAN BE GENERATED\n";
				System.out.println(errmsgS);
				System.out.println("");
				try {
					Vector rV = new Vector(1,1);
					rV.addElement(useAltidB);
					rV.addElement(missingIdsHMap);
					rV.addElement(emailToBelbetecBool);
					rV.addElement(emailToDistrictBool);
					rPD.set_ROWS((Vector) rV.clone());
					rV = null;
					return rPD;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rPD;
			}
			

			if (!centuryS.equals("") && !schoolYearS.equals("")) {
				String selyrS = schoolYearS.substring(0,2).trim();
				if (!selyrS.equals("")) {
					centuryS += selyrS;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The result row always holds four elements in this order: the useEmpAltid flag, the
		// missing-id map from staff number to name, and the two email flags.
		try {
			Vector rV = new Vector(1,1);
			rV.addElement(useAltidB);
			rV.addElement(missingIdsHMap);
			rV.addElement(emailToBelbetecBool);
			rV.addElement(emailToDistrictBool);
			rPD.set_ROWS((Vector) rV.clone());
			rV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rPD;
	}

	/**
	 * Returns the header table for one file: a Vector of Vectors whose element 0 is a header
	 * string, in output order. vecnumI 1 to 6 gives 12 school, 23 student, 11 teacher, 12 section,
	 * 3 enrollment and 8 admin columns. Any other number yields an empty table, which exportVector
	 * refuses to write.
	 */
	private Vector buildReportsParams(int vecnumI){
		/*
		 * vector to return
		 */
		Vector returnV=new Vector(1, 1);
		try{		
			/*
			put column headers in a vector
			each element of returnV will be a vector whose first element is
			a string column header; for school information it also holds
			a Class to identify the type of column
			*/
			Vector colsV = new Vector(1, 1);
			/*
			based on Vector identifier 'vecnumI'
			construct vector
			*/
			switch(vecnumI){
				/*
				vector for school information
				*/
				case 1:
					// The loop bound fixes how many headers are produced. A header placed in the
					// switch is only emitted when the bound reaches its case number, so the bound
					// and the cases must be changed together.
					for(int ncolI=0;ncolI<12;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="School_name";
								break;
							case 2:
								headS="State_id";
								break;
							case 3:
								headS="School_address";
								break;
							case 4:
								headS="School_city";
								break;
							case 5:
								headS="School_state";
								break;
							case 6:
								headS="School_zip";
								break;
							case 7:
								headS="School_phone";
								break;
							case 8:
								headS="Low_grade";
								break;
							case 9:
								headS="High_grade";
								break;
							case 10:
								headS="Principal";
								break;
							case 11:
								headS="Principal_email";
								break;
							case 12:
								headS="School_number";
								break;
						}
						/*
						create new vector
						with correct information
						needs two elements: column header and column type
						*/
						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						colsV.addElement(String.class);

						/*
						add vector to return vector
						*/
						returnV.addElement(colsV);

					}
					/*
					end case 1
					*/
					break;

				/*
				vector for student headers
				*/
				case 2:
					// Student column positions matter beyond the file layout. exportStudentInfo's
					// Iep_status reads position 1 of the row being built as the student id, and
					// its email concatenation writes into the Student_email position. So
					// Student_id must stay second, and Student_email must come before Username.
					for(int ncolI=0;ncolI<23;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						String tipS="";
						String sizeS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="Student_id";
								break;
							case 2:
								headS="Student_number";
								break;
							case 3:
								headS="State_id";
								break;
							case 4:
								headS="Last_name";
								break;
							case 5:
								headS="Middle_name";
								break;
							case 6:
								headS="First_name";
								break;
							case 7:
								headS="Gender";
								break;
							case 8:
								headS="Dob";
								break;
							case 9:
								headS="Grade";
								break;
							case 10:
								headS="Race";
								break;
							case 11:
								headS="Hispanic_Latino";
								break;
							case 12:
								headS="Ell_status";
								break;
							case 13:
								headS="Frl_status";
								break;
							case 14:
								headS="Iep_status";
								break;
							case 15:
								headS="Student_zip";
								break;
							case 16:
								headS="Student_email";
								break;
							case 17:
								headS="Contact_name";
								break;
							case 18:
								headS="Contact_type";
								break;
							case 19:
								headS="Contact_phone";
								break;
							case 20:
								headS="Contact_email";
								break;
							case 21:
								headS="Username";
								break;
							case 22:
								headS="Password";
								break;
						}
						/*
						create new vector
						with the column header
						*/
						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						returnV.addElement(colsV);
					}
					/*
					end case 2
					*/
					break;

				/*
				vector for teacher headers
				contains:
				<ol>
				<li>school_id</li>
				<li>teacher id</li>
				<li>teacher number</li>
				<li>state teacher id</li>
				<li>last name</li>
				<li>middle name</li>
				<li>first name</li>
				<li>teacher email</li>
				<li>title</li>
				<li>username</li>
				<li>password</li>
				</ol>
				*/
				case 3:
					// Teacher_id and Teacher_number carry the same id, with the school prefix when
					// addschtoteaids is on. Title is always written blank, and State_teacher_id is
					// blank unless the teacher ssn option is set.
					for(int ncolI=0;ncolI<11;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="Teacher_id";
								break;
							case 2:
								headS="Teacher_number";
								break;
							case 3:
								headS="State_teacher_id";
								break;
							case 4:
								headS="Last_name";
								break;
							case 5:
								headS="Middle_name";
								break;
							case 6:
								headS="First_name";
								break;
							case 7:
								headS="Teacher_email";
								break;
							case 8:
								headS="Title";
								break;
							case 9:
								headS="Username";
								break;
							case 10:
								headS="Password";
								break;
						}
						/*
						create new vector
						with the column header
						*/
						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						returnV.addElement(colsV);
					}
					/*
					end case 3
					*/
					break;

				/*
				vector for section headers
				stored elements in order:
				school_id
				section id
				teacher_id
				section_name
				grade_name
				course_name
				course_number
				period_name
				subject
				term_name
				start_date 
				end_date
				*/
				case 4:
					// Term_name must stay ahead of Term_start and Term_end. exportSectionsInfo
					// keeps the term list it builds for Term_name and uses it to pick the dates,
					// so with Term_name removed or moved after them, both dates come out blank.
					for(int ncolI=0;ncolI<12;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="Section_id";
								break;
							case 2:
								headS="Teacher_id";
								break;
							case 3:
								headS="Name";
								break;
							case 4:
								headS="Grade";
								break;
							case 5:
								headS="Course_name";
								break;
							case 6:
								headS="Course_number";
								break;
							case 7:
								headS="Period";
								break;
							case 8:
								headS="Subject";
								break;
							case 9:
								headS="Term_name";
								break;
							case 10:
								headS="Term_start";
								break;
							case 11:
								headS="Term_end";
								break;
						}
						/*
						create new vector
						with the column header
						*/

						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						returnV.addElement(colsV);
					}
					/*
					end case 4
					*/
					break;
				/*
				vector for sections enrollments headers
				stored elements in order:
				school id
				section_id
				student_id
				*/
				case 5:
					// The enrollment file has three columns, and exportEnrollmentsInfo fills only
					// these three names; any other header text would leave its column missing from
					// the row.
					for(int ncolI=0;ncolI<3;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="Section_id";
								break;
							case 2:
								headS="Student_id";
								break;
						}
						/*
						create new vector
						with the column header
						*/

						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						returnV.addElement(colsV);
					}
					/*
					end case 5
					*/
					break;
				/*
				vector for admin headers
				stored elements in order:
				school id
				staff_id
				email
				first name
				last name
				title
				username
				password
				*/
				case 6:
					// The admin header names are matched exactly in exportAdminInfo. Admin_title
					// is always blank, and Staff_id carries the primary id column as read.
					for(int ncolI=0;ncolI<8;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="Staff_id";
								break;
							case 2:
								headS="Admin_email";
								break;
							case 3:
								headS="First_name";
								break;
							case 4:
								headS="Last_name";
								break;
							case 5:
								headS="Admin_title";
								break;
							case 6:
								headS="Username";
								break;
							case 7:
								headS="Password";
								break;							
						}
						/*
						create new vector
						with the column header
						*/

						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						returnV.addElement(colsV);
					}
					/*
					end case 6
					*/
					break;
				/*
				end switch
				*/
			};
		/*
		end try
		*/
		}catch(Exception buildtblvector){
			/*
			display error
			*/
			System.out.println("in method 'buildReportsParams', exception buildtblvector is:  "+buildtblvector.toString());
			buildtblvector.printStackTrace();
			// On any exception the partly built table is replaced with an empty one, which
			// exportVector rejects as invalid headers, so that file is not written.
			returnV=new Vector(1, 1);
		/*
		end catch
		*/
		}
		return returnV;
	/*
	end buildReportsParams()
	*/
	}

	/**
	 * exports a vector to a file with the specified name.
	 * @param fileName - name of the file to create, appended to 'exportpathS'.  If the file already exists it is overwritten.
	 * @param indataV - input data vector
	 * @param inheadV - vector information with the columns to export
	 * @param exportpathS - path the file name is appended to
	 * <p>
	 * The primary elements used from the vector stored in each position of inheadV are: 
	 * <ol>
	 * <li>0 = column header</li>
	 * </ol>
	 * The row information is stored in vectors of field data that are stored in 'indataV':
	 * <ol>
	 * <li>'indataV' is an input vector of vectors with one vector for each row that is to be exported.</li>
	 * <li>Each vector in 'indataV' must be a vector with one element for each column in the exported data set.</li>
	 * 
	 * </ol>
	 * Several things should be kept in mind about this (exportVector) export method.
	 * <ol>
	 * <li>This method does NOT support exporting a 'long' data set as the input vector with all of the data is stored in memory and the size
	 * of the data set is proportional to the amount of memory required.</li> 
	 * <li>The order of the vectors in 'indataV' need to be kept synchronized with the vectors of 'inheadV'.  In other words, the first element of 'inheadV' is regarded as the first element
	 * to be exported and the first element in each vector within 'indataV' should contain the field data for first field to be exported.
	 * </li>
	 * <li>This also means that the order of 'indataV' and 'inheadV' is what controls the number and order of the
	 * columns to be exported.</li>
	 * <li>The string stored in position [0] of each vector of inheadV is used as the column header.</li>
	 * <li>The vectors stored at the position within vector 'indataV' is logically the next row of data to be exported.</li>
	 * <li>The element at position [0] in the vectors in 'indataV', corresponding to position[0] of 'inheadV', is the column data stored in
	 * the column identified with the string in the first element at position [0] in 'inheadV'</li>
	 * </ol>
	 * <p>The exported file is always a Comma Separated Value or CSV file.</p>
	 * <ul>
	 * <li>Exports always begin with a header line.</li>
	 * <li>The elements in the header line are delimited by double quotes, Example:  "Header","Header2","Header3"</li>
	 * <li>Each of header elements is comma separated.</li>
	 * <li>The header line is followed with carriage return ASCII 13</li>
	 * <li>The exported data lines follows and the same rules apply for the delimiters.</li>
	 * <li>Field data is delimited with double quotes, Example: "Hello","Goodbye"</li>
	 * <li>All fields are delimited by double quotes even if they are blank</li>
	 * <li>Blank field data written as consecutive double quotes Example: "Hi","","bye"</li>
	 * <li>Each column is followed with a comma except the last column is NOT.</li>
	 * <li>Double quotes inside the values are removed.</li>
	 * <li>Each data row is terminated with carriage return ASCII 13</li>
	 * </ul>
	 */
	private void exportVector(String fileName, Vector indataV, Vector inheadV, String exportpathS){
		try{
			if(fileName==null){fileName="";}
			fileName=fileName.trim();
			/*
			if file name is blank post a message to the
			console and return
			*/
			if(fileName.equals("")){
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, INVALID EXPORT FILE 'NAME'");
				System.out.println("**************************************************");
				return;
			}else{
				System.out.println("**************************************************");
				System.out.println("GOING TO EXPORT FILENAME:  "+fileName);
				System.out.println("**************************************************");
			}
			/*
			if input header vector is null OR empty
			post a message to the console and return
			*/
			if(inheadV==null || inheadV.size()<1){
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, INVALID HEADERS FOUND");
				System.out.println("FILENAME WAS:  "+fileName);
				System.out.println("**************************************************");
				return;
			}
			/*
			build fully qualified file name by combining path
			and filename.
			*/
			fileName=exportpathS+fileName;
			if(fileName==null){fileName="";}
			fileName=fileName.trim();
			/*
			open file FileWriter
			*/
			FileWriter myFile = new FileWriter(fileName);
			/*
			File used to out put
			*/
			File outPut = new File(fileName);
			/*
			create new file
			*/
			outPut.createNewFile();
			/*
			if file is NOT a file
			post a message to the console and return
			*/
			if(outPut.isFile()!=true){
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  "+fileName);
				System.out.println("**************************************************");
				return;
			}
			/*
			writes text to a character-output stream
			using PrintWriter()
			to open PrintWriter
			*/
			PrintWriter pw;
			/*
			begin try/catch block
			*/
			try{
				pw = new PrintWriter(myFile);
			/*
			catch and display errors
			*/
			}catch(Exception printWREx){
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, UNABLE TO WRITE TO OUTPUTFILE");
				System.out.println("FILENAME WAS:  "+fileName);
				System.out.println("**************************************************");
				return;
			}
			/*
			number of rows in the input data vector
			*/
			int rowcntI=indataV.size();
			/*
			### writing out header ###
			
			hold column header information to write out
			instantiate new string buffer
			*/
			StringBuffer houtS = new StringBuffer();
			/*
			for each column in the input header
			*/
			for(int col=0; col<inheadV.size(); col++){
				/*
				build column NAME using header name
				*/
				String valS=((Vector)inheadV.elementAt(col)).elementAt(0).toString();
				/*
				if the column name is null the set to blank
				*/
				if(valS==null){valS="";}
				/*
				trim it
				*/
				valS=valS.trim();
				// Embedded double quotes are removed rather than escaped, since every value is
				// wrapped in quotes; commas inside a value stay within its quotes. For example,
				// the value Smith, "Jr" is written as "Smith, Jr".
				valS=valS.replaceAll("\"","");
				/*
				if its not the first column, precede the value with a comma (example "col1","col2")
				and write value between quotes separate
				*/
				if(col>0){
					houtS.append(",");
				}
				houtS.append("\""+valS+"\"");
			}
			/*
			when done with writing columns, append carriage return
			*/
			houtS.append("\r");
			/*
			print the complete header to the PrintWriter
			*/
			pw.print(houtS);
			/*
			null houtS
			*/
			houtS=null;
			/*
			### writing out data rows ###
			
			temporary vector to hold row data
			*/
			Vector tV=new Vector(1,1);
			/*
			display a message that we are writing out a number of rows, end output with 'done'
			*/
			System.out.print("Writing out: "+rowcntI+" rows...");
			/*
			for each row in the input parameter vector
			*/
			for(int i=0; i<rowcntI; i++){
				/*
				string buffer to hold output
				*/
				StringBuffer outS = new StringBuffer();
				/*
				tV is vector to hold row data from below
				*/
				tV=new Vector(1,1);
				/*
				get 'row' of data
				*/
				try{
					// Every row must be a Vector holding at least as many non-null elements as
					// there are headers. A short row, a null value or a failed element read throws
					// in the column loop and ends the export through the outer catch.
					tV=(Vector)indataV.elementAt(i);
				}catch(Exception getfirstvecrecerr2){
					System.out.println("exception getfirstvecrecerr2 is:  "+getfirstvecrecerr2.toString());
				}
				/*
				### write out one row within indataV ###
				
				for each column in the input header write the column value
				*/
				for(int col=0; col<inheadV.size(); col++){
					/*
					get the value for the column
					*/
					String valS=tV.elementAt(col).toString();
					/*
					if value is null then set it to blank
					*/
					if(valS==null){valS="";}
					/*
					trim it
					*/
					valS=valS.trim();
					valS=valS.replaceAll("\"","");
					/*
					if its not the first column, precede the value with a comma (example "col1","col2")
					and write value between quotes separate
					*/
					if(col>0){
						outS.append(",");
					}
					outS.append("\""+valS+"\"");
				}
				/*
				when done with writing columns, append carriage return
				*/
				outS.append("\r");
				/*
				write out record to the PrintWriter
				*/
				pw.print(outS);
				/*
				null outS
				*/
				outS=null;
			}
			System.out.println("done");
			/*
			close the output writers
			*/
			try{
				// Closing the PrintWriter also closes the FileWriter it wraps, so the later
				// myFile.close() has nothing left to do and any error it raises is only printed.
				pw.flush();
				pw.close();
                pw=null;
			}catch(Exception closeoldpw){
				System.out.println("in method 'exportTable()', exception closeoldpw is:  "+closeoldpw.toString());
				closeoldpw.printStackTrace();
			}
			try{
				myFile.close();
                myFile=null;
			}catch(Exception closeoldmyFile){
				System.out.println("in method 'exportTable()', exception closeoldmyFile is:  "+closeoldmyFile.toString());
				closeoldmyFile.printStackTrace();
			}
			try{
				outPut=null;
			}catch(Exception closeoldoutPut){
				System.out.println("in method 'exportTable()', exception closeoldoutPut is:  "+closeoldoutPut.toString());
				closeoldoutPut.printStackTrace();
			}
			/*
			post success/file name created message to console
			*/
			System.out.println("**************************************************");
			System.out.println("SUCCESSFULY CREATED OUTPUT FILE WITH FOLLOWING NAME:");
			System.out.println("FILENAME WAS:  "+fileName);
			System.out.println("**************************************************");
			fileName=null;
		}catch(Exception allEx){
			System.out.println("in 'exportTable()', exception allEx is:  "+allEx.toString());
			System.out.println("unable to create the export file");
			System.out.println("**************************************************");
			System.out.println("PROBLEM CREATING ONE OF THE EXPORT FILES...");
			try{
				System.out.println("FILENAME WAS:  "+fileName);
			}catch(Exception dispexpfnameerr){
				System.out.println("in 'exportTable()', exception dispexpfnameerr is:  "+dispexpfnameerr.toString());
			};
			System.out.println("**************************************************");
		};
	/*
	end exportVector()
	*/
	}

	/**
	 * get the date using getCurrYear().
	 * @param dlink reference for DataLink.
	 * @return <b>String</b> - the trimmed date, blank if it could not be read.
	 */
	private String getDate(PCLDataLink dlink){
		// Returns getCurrYear's date text trimmed, or blank when the connection or the lookup
		// fails. startCron uses it as the school year for every query, and the sections and
		// enrollments code reads its first two characters as the digits after '20'.
		String year = "";
		try{			
			/*
			create getCurrYear object
			with the connection of dlink
			get date
			*/
			getCurrYear gy = new getCurrYear(dlink.getConnection());
			year = gy.getDate();
			gy=null;
		}catch(Exception getcurryr){
			getcurryr.printStackTrace();
		};
		if(year==null){year="";}
		year = year.trim();
		return year;
	}

	/**
	 * build and return vector of the unique school numbers of the sponsors.<br />
	 * @param schoolYearS <b>String</b> - year of data
	 * @param schoolDistrictS <b>String</b> - district of data
	 * @param debugBool <b>boolean</b> - if true write the query to console
	 * @param dlink reference for DataLink so datalink methods can be called.
	 * @param remapschHM <b>HashMap</b> - remaps school number (passed in) to another school number
	 * @return <b>Vector</b> - vector of 3 character school numbers, empty on error.
	 */
	private Vector getSchools(String schoolYearS, String schoolDistrictS, boolean debugBool, PCLDataLink dlink, HashMap remapschHM){
		/*
		vector to hold school numbers
		created locally so we can do logic on the information after it is retrieved
		*/
		Vector schV = new Vector(1, 1);
		try{
			/*
			cleanse inputs
			*/
			schoolYearS=(schoolYearS==null)?"":schoolYearS.trim();
			schoolDistrictS=(schoolDistrictS==null)?"":schoolDistrictS.trim();
			/*
			build query
			get school information for the indicated data set
			*/
			String queryS="SELECT DISTINCT spschool FROM sponsor WHERE spyear = ? AND spdistrict = ? AND (spschool IS NOT NULL AND spschool <> '' AND spschool <> '000') ORDER BY spschool";
			/*
			format query string, execute the query, check for results
			resultset for schools query
			*/
			ResultSet sRS = null;
			// Year and district are bound as parameters. The WHERE clause already drops null,
			// blank and '000' school values, and ORDER BY returns the schools ascending by stored
			// text.
			PreparedStatement sPS = dlink.prepareStatement(queryS, false);
			sPS.setString(1, schoolYearS);
			sPS.setString(2, schoolDistrictS);
			String schnoS="";
			/*
			perform query to get a list of schools
			*/
			try{
				/*
				execute the query
				*/
				if (debugBool) {System.out.println("query to get schools is:  "+sPS.toString());}
				sRS = sPS.executeQuery();
			}catch(Exception e1){
				/*
				query failed, close and return the empty vector
				*/
				e1.printStackTrace();
				try{
					// When executeQuery throws, sRS is still null, so close raises a
					// NullPointerException that the empty catch absorbs; the statement is then
					// closed and the empty vector returned.
					sRS.close();
					sRS=null;
				}catch(Exception closesrserr){}
				try{
					sPS.close();
					sPS=null;
				}catch(Exception closespserr){}
				return schV;
			}
			try{
				// first() positions on row one or reports an empty result; the do-while then
				// visits every row exactly once, so the first row is not skipped the way a plain
				// next() loop after first() would.
				if(sRS!=null && sRS.first()){
					do{
						/*
						get school number from resultset
						*/
						schnoS=StringUtil.scrub(sRS.getString("spschool"));
						/*
						pad it out to 3 bytes
						*/
						if(!schnoS.equals("")){
							// Padding to three digits makes stored values such as 7 and 007 the
							// same key. For example, 7 becomes 007, and the contains check keeps
							// it once.
							while(schnoS.length()<3){
								schnoS="0"+schnoS;
							}
							/*
							add school# to vector of unique school#'s
							*/
							if(!schV.contains(schnoS)){
								schV.addElement(schnoS);
							}
						}
					/*
					advance record pointer
					*/
					}while(sRS.next());
				}else{
					schV=new Vector(1,1);
				}
			}catch(Exception e1){
				e1.printStackTrace();
				schV=new Vector(1,1);
			}
			try{
				sRS.close();
				sRS=null;
			}catch(Exception closesrserr){}
			try{
				sPS.close();
				sPS=null;
			}catch(Exception closespserr){}
			
		/*
		end try
		*/
		}catch(Exception e){
			e.printStackTrace();
			schV=new Vector(1,1);
		}
		return schV;
	
	
	/*
	end getSchools()
	*/
	}

	/**
	 * method to export the school information to a CSV file.<br />
	 * @param inoutfileS <b>String</b> - name of output file
	 * @param yearS <b>String</b> - year of data
	 * @param distS <b>String</b> - district of data
	 * @param schlistS <b>String</b> - comma separated list of schools to export ('999', '998')
	 * @param dlink reference for DataLink so datalink methods can be called.
	 * @param schoolRptinfoV <b>Vector</b> - vector of school export report information
	 * @param pathS <b>String</b> - path to write files
	 * @param remapschHM <b>HashMap</b> - remaps school number (passed in) to another school number; remapped schools are not exported
	 * @param schoolgradesHM <b>HashMap</b> with grade levels of students to export by school.  Key is school# and Value is vector of grade levels.  Primarily used to find lowest/highest low/high grade levels to export.
	 * @param skipSchoolsS <b>String</b> - comma separated list of schools in '999' format to not export.
	 */
	private void exportSchoolInfo(String inoutfileS, String yearS, String distS, String schlistS, PCLDataLink dlink, Vector schoolRptinfoV, String pathS, HashMap remapschHM, HashMap schoolgradesHM, String skipSchoolsS){
		try{
			/*
			vector to contain school data
			*/
			Vector tschoolV=new Vector(1,1);
			/*
			clean up output file name
			read school information
			*/
			if(inoutfileS==null){inoutfileS="";}
			inoutfileS = inoutfileS.trim();
			HashMap schHM = new HashMap();
            // The sponsor map is keyed by spschool exactly as stored, while lookups below use the
            // padded number. So a school's row is found only when its stored number already has
            // three digits.
            try{schHM=readSchoolsInformation(yearS, distS, schlistS, dlink);}catch(Exception readSchFldErr){readSchFldErr.printStackTrace();}
			if(schHM==null){
				schHM=new HashMap();
			}
			try{
			
				/*
				lowest and highest grade level by school#
				*/
				HashMap schlowgdslvlHM = new HashMap();
				HashMap schhighgdslvlHM = new HashMap();
				try{
					// The school grades option overrides the sponsor grade flags. Its first grade
					// becomes the low grade and its last the high grade. For example, 001 with
					// [-1, 00, 01, 02] gives Prekindergarten and 02 after convertGrade.
					if(!schoolgradesHM.isEmpty()){
						/*
						iterator over the school numbers
						*/
						Iterator sIT = schoolgradesHM.keySet().iterator();
						int scntI=0;
						String connectorS=" and case when ";
						while(sIT.hasNext()){
							String schnumS = sIT.next().toString().trim();
							if(!schnumS.equals("")){
								/*
								get grade level information for this school
								*/
								Vector gdsV=(Vector)schoolgradesHM.get(schnumS);
								schlowgdslvlHM.put(schnumS,gdsV.elementAt(0).toString());
								schhighgdslvlHM.put(schnumS,gdsV.elementAt(gdsV.size()-1).toString());
							}
						}
					}
				}catch(Exception lowgderr){
					lowgderr.printStackTrace();
				}
				/*
				tokenize list of schools
				and build one row for each school to export
				*/
				PCLPamsTokenizer ptok = new PCLPamsTokenizer(schlistS,",");
				// Each token of the quoted list is unquoted and padded, for example '7' becomes
				// 007. It then lines up with the skip list, the grade overrides and the remap
				// keys, all of which use the padded form.
				while(ptok.hasMoreTokens()){
					String schS = ptok.nextToken();
					schS = schS.replaceAll("'","");
					if(!schS.equals("") && schS.length()<3){while(schS.length()<3){schS="0"+schS;}}
					/*
					continue if this school is in the skip list
					*/
					try{if(skipSchoolsS.contains("'"+schS+"'")){continue;}}catch(Exception skiperr){skiperr.printStackTrace();}
					String setlowgdS = "";
					String sethighgdS = "";
					try{if(schlowgdslvlHM.containsKey(schS)){setlowgdS = (String)schlowgdslvlHM.get(schS);}}catch(Exception err){err.printStackTrace();}
					try{if(schhighgdslvlHM.containsKey(schS)){sethighgdS = (String)schhighgdslvlHM.get(schS);}}catch(Exception err){err.printStackTrace();}
					
					if(schHM.containsKey(schS) && remapschHM.containsKey(schS)==false){
						// Schools that appear as remap sources are left out of schools.csv, and
						// schools missing from the sponsor data are skipped without a row. Since
						// remap sources never reach this point, School_id carries the school
						// number unchanged. Element 12 of sinfoV is the school's ascending grade
						// list.
						Vector sinfoV =(Vector)schHM.get(schS);
						/*
						grades in school
						*/
						Vector gradesV = (Vector)sinfoV.elementAt(12);
						/*
						school row to add
						*/
						Vector colsV = new Vector(1,1);
						/*
						for each column get column name and put correct value in it
						*/
						for(int nI=0; nI<schoolRptinfoV.size();nI++){
							
							Vector rptV = (Vector)schoolRptinfoV.elementAt(nI);
							String hS = rptV.elementAt(0).toString();
							if(hS==null){hS="";}
							hS = hS.trim();
							rptV=null;
							/*
							School_id
							School_name
							State_id
							School_address
							School_city
							School_state
							School_zip
							School_phone
							Low_grade
							High_grade
							Principal
							Principal_email
							School_number
							*/
							if(hS.equals("School_id")){
								colsV.addElement(remapschool(remapschHM,schS));
							}else if(hS.equals("School_name")){
								try{colsV.addElement(sinfoV.elementAt(0).toString());}catch(Exception err){err.printStackTrace();colsV.addElement("");}
							}else if(hS.equals("State_id")){
								colsV.addElement("");
							}else if(hS.equals("School_address")){
								try{colsV.addElement(sinfoV.elementAt(1).toString());}catch(Exception err){err.printStackTrace();colsV.addElement("");}
							}else if(hS.equals("School_city")){
								try{colsV.addElement(sinfoV.elementAt(2).toString());}catch(Exception err){err.printStackTrace();colsV.addElement("");}
							}else if(hS.equals("School_state")){
								try{colsV.addElement(sinfoV.elementAt(3).toString());}catch(Exception err){err.printStackTrace();colsV.addElement("");}
							}else if(hS.equals("School_zip")){
								String zipS = "";
								// The ZIP and plus-four parts are joined and reduced to digits.
								// For example, 70501 and 1234 give 705011234, while a blank
								// plus-four leaves the five-digit code.
								try{zipS = sinfoV.elementAt(4).toString();
								String zip4S = sinfoV.elementAt(5).toString();
								if(!zip4S.equals("")){zipS=zipS+zip4S;}
								}catch(Exception err){err.printStackTrace();}
								if(!zipS.equals("")){zipS = numbersOnly(zipS);}
								colsV.addElement(zipS);
							}else if(hS.equals("School_phone")){
								String phoneS = "";
								// Both phone parts are concatenated before filtering. For example,
								// 337 and 555-0100 give 3375550100. A failed element read leaves
								// the phone blank.
								try{phoneS = sinfoV.elementAt(6).toString();
								phoneS = phoneS+sinfoV.elementAt(7).toString();}catch(Exception err){err.printStackTrace();}
								if(!phoneS.equals("")){phoneS = numbersOnly(phoneS);}
								colsV.addElement(phoneS);
							}else if(hS.equals("Low_grade")){
								// With no sponsor grades, the low grade stays -1 here and the high
								// grade 12 below; the school grades option, when set for this
								// school, wins over both before convertGrade names the value.
								String lowgdS="-1";
								try{lowgdS = gradesV.elementAt(0).toString();lowgdS=lowgdS.trim();}catch(Exception err){err.printStackTrace();}
								try{if(!setlowgdS.equals("")){lowgdS=setlowgdS;}}catch(Exception err){err.printStackTrace();}
								lowgdS = convertGrade(lowgdS);
								colsV.addElement(lowgdS);
							}else if(hS.equals("High_grade")){
								String uppergdS="12";
								try{uppergdS = gradesV.elementAt(gradesV.size()-1).toString();uppergdS=uppergdS.trim();}catch(Exception err){err.printStackTrace();}
								try{if(!sethighgdS.equals("")){uppergdS=sethighgdS;}}catch(Exception err){err.printStackTrace();}
								uppergdS = convertGrade(uppergdS);
								colsV.addElement(uppergdS);
							}else if(hS.equals("Principal")){
								String pnameS = "";
								try{pnameS = sinfoV.elementAt(8).toString();
								// The principal name is built last name first, then first and
								// middle name, each added only when not blank. For example, Smith,
								// John and A give Smith John A.
								if(sinfoV.elementAt(9).toString()!=null){if(!sinfoV.elementAt(9).toString().equals("")){pnameS=pnameS+" "+sinfoV.elementAt(9).toString();}}
								if(sinfoV.elementAt(10).toString()!=null){if(!sinfoV.elementAt(10).toString().equals("")){pnameS=pnameS+" "+sinfoV.elementAt(10).toString();}}
								}catch(Exception err){err.printStackTrace();}
								colsV.addElement(pnameS);
							}else if(hS.equals("Principal_email")){
								try{colsV.addElement(sinfoV.elementAt(11).toString());}catch(Exception err){err.printStackTrace();colsV.addElement("");}
							}else if(hS.equals("School_number")){
								colsV.addElement(schS);
							}
						/*
						end for nI
						*/
						}
						/*
						add school to vector
						*/
						tschoolV.addElement(colsV);
						/*
						reset vector to null for new row
						*/
						colsV=null;
					}
				
				}
				// With no school rows, a single row of blanks is written, so schools.csv always
				// has its header line followed by at least one line.
				if(tschoolV==null || tschoolV.size()<1){
					/*
					school row to add (blank to write headers)
					*/
					Vector colsV = new Vector(1,1);
					for(int nI=0; nI<schoolRptinfoV.size();nI++){colsV.addElement("");}
					/*
					add school to vector
					*/
					tschoolV.addElement(colsV);
					/*
					reset vector to null for new row
					*/
					colsV=null;
				}
				/*
				write out the school rows
				*/
				try{
					exportVector(inoutfileS,tschoolV,schoolRptinfoV, pathS);
				}catch(Exception disptblerr){
					System.out.println("in method 'exportSchoolInfo', exception 'disptblerr' is:  "+disptblerr.toString());
					disptblerr.printStackTrace();
				}
			}catch(Exception testschrserr){
				System.out.println("in method 'exportSchoolInfo', exception 'testschrserr' is:  "+testschrserr.toString());
				testschrserr.printStackTrace();
			}
			/*
			end export
			*/
		}catch(Exception e){
			System.out.println("in method 'exportSchoolInfo', exception 'e' is:  "+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Exports the district's administrator records to the admin file: reads the staff
	 *  positions for the current and previous contract years, builds one row per
	 *  administrator with the columns listed in adminRptinfoV, and writes the rows out.
	 *
	 * **/
	private void exportAdminInfo(String inoutfileS, String yearS, String distS, String schlistS, PCLDataLink dlink,
			Vector adminRptinfoV, String pathS, HashMap remapschHM, String objfunctcodesS, String objcodesS, String functcodesS, boolean useAltidB,
			String defaultemailS, boolean requireAltidBool, HashMap employeeNamesHM, boolean addschtoteaidsBool, String skipSchoolsS,
			Vector tfileteachersV, boolean excludeteafileteasB, boolean payrollidForStaffpwordBool
		)
	{
		// missidsHM collects staff skipped for lacking any id while this file is built. It stays
		// local to this method, so it does not add to the map the teachers pass returned.
		HashMap missidsHM = new HashMap<>();
		try
		{
			String defaultobjfunctcodesS = objfunctcodesS;
			String defaultObjsS = objcodesS;
			String defaultFunctsS = functcodesS;
			// getDistNum turns a district key into its three-digit number. Each value is compared
			// with distS to pick that district's username and password rules below, and a district
			// matching none of them gets the generic rules.
			String choiceFoundNOdistS = getDistNum("choiceNO");
			String lafayettedistS = getDistNum("lafayette");
			String concordiadistS = getDistNum("concordia");
			getDistNum("lafourche");
			String vermildistS = getDistNum("vermil");
			String natchitochesdistS = getDistNum("natchitoches");
			String jeffersondistS = getDistNum("jefferson");
			String sabinedistS = getDistNum("sabine");
			String vernonS = getDistNum("vernon");
			String assumptiondistS = getDistNum("assumption");
			ResultSet rs = null;

			Vector usedteasV = new Vector<>(1, 1);

			String prevschyearS = yearS;
			try
			{
				prevschyearS = String.valueOf(Integer.parseInt(yearS) - 101);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			String contractyrS = "";
			String currentMonthS = "";
			String prevcontractyrS = "";
			// getCurrentYearInfo gives the four-digit contract year, for example 2023 from a year
			// value starting 23. When it is blank, admins.csv is not written at all. The previous
			// contract year is one less, here 2022.
			contractyrS = getCurrentYearInfo(dlink);
			if (contractyrS.equals(""))
			{
				System.out.println();
				System.out.println("exportAdminInfo:  UNABLE TO GET THE CURRENT YEAR, STOPPING THE CLEVER EXPORT CRON");
				System.out.println();
				return;
			}
			try
			{
				prevcontractyrS = String.valueOf(Integer.parseInt(contractyrS) - 1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			new PCLPamsTokenizer(schlistS, ",");
			HashMap empschoolsHM = new HashMap<>();
			// infoelemS is the id column used for matching and output: pesid normally, or pealtid
			// with useEmpAltid. pepayrollid (infoelem2S) and then pesid (altelemS) fill in when it
			// is blank.
			String infoelemS = "pesid";
			String infoelem2S = "pepayrollid";
			String altelemS = "pesid";
			if (useAltidB)
			{
				infoelemS = "pealtid";
			}

			Vector addedidsV = new Vector<>(1, 1);
			// pesitpos.site starts with the district number, so the text after those characters is
			// the school. For example, with district 028, site 028101 yields school 101 through
			// substring(site, 4).
			int distlenI = distS.length();
			try
			{
				List<String> eParamsL = new ArrayList<>();
				// This first query only records which schools each employee held positions at in
				// the previous and current contract years. Its values are bound in the order they
				// are added to eParamsL, which follows the order of the ? marks in the text.
				String empS = "select distinct " + infoelemS + "," + infoelem2S + ", schoolyr," + "substring(site," + (distlenI + 1) + ") as sch,begindate,enddate  from "
						+ "personalinfo as S join pesitpos as P on (P.ref=S.recnum and " + "substring(site,1," + distlenI + ")=? ";
				eParamsL.add(distS);
				if (!schlistS.equals(""))
				{
					// A given school list is split into separate bound values, one ? each. With no
					// list, only sites flagged siteflag 'Y' are considered.
					List<String> schL = splitSqlList(schlistS);
					empS += " and substring(site," + (distlenI + 1) + ") in (" + sqlPlaceholders(schL.size()) + ") ";
					eParamsL.addAll(schL);
				}
				else
				{
					empS += " and siteflag='Y' ";
				}
				empS += "and schoolyr in (?,? ) ";
				eParamsL.add(prevcontractyrS);
				eParamsL.add(contractyrS);
				empS += ") where pedistrict=? and (peleavedate is null or peleavedate>current_date) order by " + infoelemS + ",schoolyr,begindate desc,enddate desc ";
				eParamsL.add(distS);
				PreparedStatement ePS = dlink.prepareStatement(empS);
				for (int pI = 0; pI < eParamsL.size(); pI++)
				{
					ePS.setString(pI + 1, eParamsL.get(pI));
				}
				System.out.println("CLEVER exportAdminInfo: (ePS) " + ePS.toString());
				ResultSet eRS = ePS.executeQuery();
				if (eRS != null)
				{
					eRS.beforeFirst();
					// Each employee id is filed, per school, into exactly one of three lists: both
					// years, current year only, or previous year only. Rows arrive ordered by id
					// and ascending contract year. For id 55 at school 101 with rows for 2022 and
					// 2023, the first row puts 55 in the previous list and the second moves it to
					// the both list.
					while (eRS.next())
					{
						String cidS = StringUtil.scrub(eRS.getString(infoelemS));
						try
						{
							if (cidS.equals("") && useAltidB)
							{
								cidS = StringUtil.scrub(eRS.getString(infoelem2S));
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						String cschS = StringUtil.scrub(eRS.getString("sch"));
						String contyrS = StringUtil.scrub(eRS.getString("schoolyr"));
						Vector bothyearsV = new Vector<>(1, 1);
						Vector curryearV = new Vector<>(1, 1);
						Vector prevyearV = new Vector<>(1, 1);
						Vector allyearsV = new Vector<>(1, 1);
						// allyearsV holds the three lists in the order both, current, previous.
						// The lists taken from the map are changed in place and then stored back
						// as clones, so the map always holds that three-element layout.
						if (empschoolsHM.containsKey(cschS))
						{
							allyearsV = (Vector) empschoolsHM.get(cschS);
							bothyearsV = (Vector) allyearsV.elementAt(0);
							curryearV = (Vector) allyearsV.elementAt(1);
							prevyearV = (Vector) allyearsV.elementAt(2);
						}
						else
						{
							allyearsV.addElement((Vector) bothyearsV.clone());
							allyearsV.addElement((Vector) curryearV.clone());
							allyearsV.addElement((Vector) prevyearV.clone());
						}
						// A contract year matching neither year leaves the lists unchanged; the
						// query already limits schoolyr to those two years.
						if (contyrS.equals(prevcontractyrS))
						{
							if (curryearV.contains(cidS))
							{
								curryearV.removeElementAt(curryearV.indexOf(cidS));
								if (!bothyearsV.contains(cidS))
								{
									bothyearsV.addElement(cidS);
								}
							}
							else if (!prevyearV.contains(cidS))
							{
								prevyearV.addElement(cidS);
							}
						}
						else if (contyrS.equals(contractyrS))
						{
							if (prevyearV.contains(cidS))
							{
								prevyearV.removeElementAt(prevyearV.indexOf(cidS));
								if (!bothyearsV.contains(cidS))
								{
									bothyearsV.addElement(cidS);
								}
							}
							else if (!curryearV.contains(cidS))
							{
								curryearV.addElement(cidS);
							}
						}
						allyearsV.setElementAt((Vector) bothyearsV.clone(), 0);
						allyearsV.setElementAt((Vector) curryearV.clone(), 1);
						allyearsV.setElementAt((Vector) prevyearV.clone(), 2);
						empschoolsHM.put(cschS, (Vector) allyearsV.clone());
						bothyearsV = null;
						curryearV = null;
						prevyearV = null;
						allyearsV = null;
					}
				}
				try
				{
					eRS.close();
					eRS = null;
				}
				catch (Exception e)
				{
				}
				try
				{
					ePS.close();
					ePS = null;
				}
				catch (Exception e)
				{
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Vector teasV = new Vector<>(1, 1);

			// Admin usernames for some districts come from the adminpass table, keyed by employee
			// id followed by the school number.
			HashMap empadminpassHM = buildUserNameFromAdminpass(distS, dlink);
			List<String> sParamsL = new ArrayList<>();
			// The second query reads names, pessn and email for the same positions. peemail is the
			// first of peemail1 to peemail3 whose type is '02' and which is not blank, trimmed; it
			// is null when none qualifies.
			String empS = "select distinct " + infoelemS + "," + infoelem2S + ", schoolyr,"

					+ "substring(site," + (distlenI + 1) + ") AS sch, " + "pefirstname,pelastname,pemiddlename,pesid,pessn,"
					+ "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') " + "then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') "
					+ "then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  " + "then btrim(peemail3) end as peemail, "
					+ "substring(site," + (distlenI + 1) + ") as sch,begindate,enddate  from " + "personalinfo as S join pesitpos as P on (P.ref=S.recnum and "
					+ "substring(site,1," + distlenI + ")=? ";
			sParamsL.add(distS);
			if (!schlistS.equals(""))
			{
				List<String> schL = splitSqlList(schlistS);
				empS += " and substring(site," + (distlenI + 1) + ") in (" + sqlPlaceholders(schL.size()) + ") ";
				sParamsL.addAll(schL);
			}
			else
			{
				empS += "and siteflag='Y' ";
			}
			empS += "and schoolyr in (?,? ) ";
			sParamsL.add(prevcontractyrS);
			sParamsL.add(contractyrS);
			// With no code lists, only obj '111' rows are read. Otherwise the lists are joined
			// with OR. For example, objfunctcodes 111100 and functcodes 200 give ( ( obj || func
			// in (?) ) or ( func in (?) ) ), with 111100 and 200 bound in that order.
			if (defaultobjfunctcodesS.equals("") && defaultObjsS.equals("") && defaultFunctsS.equals(""))
			{
				empS += " and obj in ('111') ";
			}
			else
			{
				empS += " and (";
				//obj and function code limiting, if present
				if (!defaultobjfunctcodesS.equals(""))
				{
					List<String> objfunctL = splitSqlList(defaultobjfunctcodesS);
					empS += " ( obj || func in (" + sqlPlaceholders(objfunctL.size()) + ") ) ";
					sParamsL.addAll(objfunctL);
				}
				String comparatorS = " ";
				if (!defaultobjfunctcodesS.equals(""))
				{
					comparatorS = " or ";
				}
				if (!defaultObjsS.equals(""))
				{
					List<String> objL = splitSqlList(defaultObjsS);
					empS += comparatorS + " ( obj in (" + sqlPlaceholders(objL.size()) + ") ) ";
					sParamsL.addAll(objL);
				}

				comparatorS = " ";
				if (!defaultobjfunctcodesS.equals("") || !defaultObjsS.equals(""))
				{
					comparatorS = " or ";
				}
				if (!defaultFunctsS.equals(""))
				{
					List<String> functL = splitSqlList(defaultFunctsS);
					empS += comparatorS + " ( func in (" + sqlPlaceholders(functL.size()) + ") ) ";
					sParamsL.addAll(functL);
				}
				empS += ") ";
			}
			// Rows come ordered by id, then by descending contract year, begin date and end date.
			// So an employee's most recent position row is met first, and the duplicate checks
			// below keep that one.
			empS += ") where pedistrict=? and (peleavedate is null or peleavedate>current_date) order by " + infoelemS + ",schoolyr desc,begindate desc,enddate desc ";
			sParamsL.add(distS);
			PreparedStatement sPS = dlink.prepareStatement(empS);
			for (int pI = 0; pI < sParamsL.size(); pI++)
			{
				sPS.setString(pI + 1, sParamsL.get(pI));
			}
			try
			{
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			System.out.println("CLEVER exportAdminInfo...Q2 (sPS):  " + sPS.toString());
			rs = sPS.executeQuery();
			if (rs != null)
			{
				Vector bothyearsV = new Vector<>(1, 1);
				Vector curryearV = new Vector<>(1, 1);
				Vector allyearsV = new Vector<>(1, 1);
				// For the getDistNum('vernon') district, each row's last plus first name is
				// counted, and the count halved plus one becomes a last-name suffix. The first
				// occurrence gives 1 and no suffix, the second 2/2+1 = 2, the third 3/2+1 = 2 and
				// the fourth 3. Rows skipped later still count.
				List<String> list = new ArrayList<>();
				while (rs.next())
				{
					Vector colsV = new Vector<>(1, 1);
					String lnameS = StringUtil.scrub(rs.getString("pelastname"));
					String fnameS = StringUtil.scrub(rs.getString("pefirstname"));
					if (distS.equals(vernonS))
					{
						list.add(lnameS + fnameS);
						if (list.contains(lnameS + fnameS))
						{
							int i = Collections.frequency(list, lnameS + fnameS);
							i = i / 2 + 1;
							if (i != 1)
							{
								lnameS = lnameS + i;
							}

						}
					}
					String mnameS = StringUtil.scrub(rs.getString("pemiddlename"));
					String schS = StringUtil.scrub(rs.getString("sch"));
					try
					{
						if (skipSchoolsS.contains("'" + schS + "'"))
						{
							continue;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();

					}
					String pidS = StringUtil.scrub(rs.getString(infoelemS));
					String staffid = StringUtil.scrub(rs.getString("pesid"));
					// With excludeteafileteas on, employees whose pesid the teachers pass recorded
					// are left out of admins.csv. This depends on teachers.csv having been built
					// earlier in the same run.
					try
					{
						if (excludeteafileteasB == true)
						{

							if (tfileteachersV.contains(staffid))
							{
								continue;
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					bothyearsV = new Vector<>(1, 1);
					curryearV = new Vector<>(1, 1);
					allyearsV = new Vector<>(1, 1);
					if (empschoolsHM.containsKey(schS))
					{
						allyearsV = (Vector) empschoolsHM.get(schS);
						bothyearsV = (Vector) allyearsV.elementAt(0);
						curryearV = (Vector) allyearsV.elementAt(1);
					}
					allyearsV = null;
					//bypass staff with a missing id when the alternate id is required
					try
					{
						// Id fallback for useEmpAltid: a blank pealtid is replaced by pepayrollid.
						// If that is blank too, requirealtid records pesid with its name and skips
						// the employee; otherwise pesid is used.
						if (pidS.equals("") == true && useAltidB == true)
						{
							pidS = StringUtil.scrub(rs.getString(infoelem2S));
							if (pidS.equals(""))
							{
								if (requireAltidBool == true)
								{
									try
									{
										String empnameS = "";
										String snumS = StringUtil.scrub(rs.getString("pesid"));
										if (!snumS.equals(""))
										{
											if (employeeNamesHM.containsKey(snumS))
											{
												empnameS = (String) employeeNamesHM.get(snumS);
											}
											missidsHM.put(snumS, empnameS);
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									continue;
								}
								pidS = StringUtil.scrub(rs.getString(altelemS));
							}

						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// The used list stops the same employee from being written twice. With
					// addschtoteaids on the test is per employee and school; with it off the test
					// is per employee, so only the first school met is written.
					if (addschtoteaidsBool == true)
					{
						if (usedteasV.contains(pidS + schS))
						{
							continue;
						}
						usedteasV.addElement(pidS + schS);
					}
					else
					{

						if (usedteasV.contains(pidS))
						{
							continue;
						}
						usedteasV.addElement(pidS);
					}


					// An employee is written when the school has no position data at all, or when
					// the id held a position there in the current year or in both years. An id
					// found only in the previous year is dropped.
					if ((bothyearsV.isEmpty() && curryearV.isEmpty()) || bothyearsV.contains(pidS) || curryearV.contains(pidS))
					{
						String outschS = remapschool(remapschHM, schS);

						String testidS = pidS;
						if (addschtoteaidsBool == true)
						{
							testidS = outschS + pidS;
						}

						// addedidsV repeats the duplicate test using the remapped school, so two
						// schools remapped to the same number yield one row per employee.
						if (addedidsV.contains(testidS))
						{
							continue;
						}
						addedidsV.addElement(testidS);

						String temailS = "";
						for (int nI = 0; nI < adminRptinfoV.size(); nI++)
						{
							Vector rptV = (Vector) adminRptinfoV.elementAt(nI);
							String hS = StringUtil.scrub(rptV.elementAt(0).toString());
							rptV = null;

							if (hS.equals("School_id"))
							{
								colsV.addElement(outschS);
							}
							else if (hS.equals("Staff_id"))
							{
								colsV.addElement(StringUtil.scrub(rs.getString(infoelemS)));
							}
							else if (hS.equals("Admin_email"))
							{
								try
								{
									temailS = StringUtil.scrub(rs.getString("peemail"));
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								colsV.addElement(temailS);
							}
							else if (hS.equals("First_name"))
							{
								colsV.addElement(fnameS);
							}
							else if (hS.equals("Last_name"))
							{
								colsV.addElement(lnameS);
							}
							else if (hS.equals("Admin_title"))
							{
								colsV.addElement("");
							}
							else if (hS.equals("Username"))
							{
								String usernameS = "";
								// Username by district: 'choiceNO' gets blank. 'concordia' and
								// 'assumption' use adminpass. 'lafayette' uses adminpass or,
								// failing that, first and middle initials, full last name and id,
								// for example JADoe1234. 'vermil' uses buildUserNameVermil,
								// 'natchitoches' and 'jefferson' use the email, and 'vernon' uses
								// first.last at staff.example in lower case. All others get first
								// and last initial plus id, for example JD1234.
								if (distS.equals(choiceFoundNOdistS))
								{
									usernameS = "";
								}
								else if (distS.equals(concordiadistS) || distS.equals(assumptiondistS))
								{
									if (empadminpassHM.containsKey(pidS + schS))
									{
										usernameS = (String) empadminpassHM.get(pidS + schS);
									}
								}
								else if (distS.equals(lafayettedistS))
								{
									try
									{
										if (empadminpassHM.containsKey(pidS + schS))
										{
											usernameS = (String) empadminpassHM.get(pidS + schS);
										}
										if (usernameS.equals(""))
										{
											try
											{
												if (!fnameS.equals(""))
												{
													usernameS += fnameS.substring(0, 1);
												}
												if (!mnameS.equals(""))
												{
													usernameS += mnameS.substring(0, 1);
												}
												if (!lnameS.equals(""))
												{
													usernameS += lnameS;
												}
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
											usernameS += pidS;
											usernameS = usernameS.trim();
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								else if (distS.equals(vermildistS))
								{
									try
									{
										usernameS = buildUserNameVermil(fnameS, lnameS, temailS, defaultemailS);
										
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

								}
								else if (distS.equals(natchitochesdistS) || distS.equals(jeffersondistS))
								{
									usernameS = temailS;
								}
								else if (distS.equals(vernonS))
								{
									usernameS = fnameS+"."+lnameS+"@staff.example";
									usernameS = usernameS.toLowerCase();
								}
								else
								{
									try
									{
										if (!fnameS.equals(""))
										{
											usernameS += fnameS.substring(0, 1);
										}
										if (!lnameS.equals(""))
										{
											usernameS += lnameS.substring(0, 1);
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									usernameS += pidS;
									usernameS = usernameS.trim();
								}
								colsV.addElement(usernameS);
							}
							else if (hS.equals("Password"))
							{
								// Password precedence starts with the payroll id when
								// payrollidforstaffpword is on. 'natchitoches' gets the last name
								// plus the last four pessn characters, or all of them when there
								// are three or fewer; Doe and 987654321 give Doe4321. 'vernon'
								// gets upper-case initials, '@$' and the last four, for example
								// JD@$4321, or blank when that fails. 'jefferson', 'sabine' and
								// 'choiceNO' get blank, and others get the employee id.
								if (payrollidForStaffpwordBool == true)
								{
									try
									{
										colsV.addElement(StringUtil.scrub(rs.getString("pepayrollid")));
									}
									catch (Exception e)
									{
										colsV.addElement("");
										e.printStackTrace();
									}
								}
								else if (distS.equals(natchitochesdistS))
								{
									try
									{
										String passwordS = lnameS;
										String teassnS = StringUtil.scrub(rs.getString("pessn"));

										if (!teassnS.equals(""))
										{
											if (teassnS.length() > 3)
											{
												passwordS += teassnS.substring(teassnS.length() - 4);
											}
											else
											{
												passwordS += teassnS;
											}
										}
										colsV.addElement(passwordS);
									}
									catch (Exception e)
									{
										colsV.addElement("");
										e.printStackTrace();
									}

								}
								else if (distS.equals(vernonS))
								{
									try
									{
										String f = fnameS.substring(0, 1).toUpperCase();
										String l = lnameS.substring(0, 1).toUpperCase();
										String snumS = StringUtil.scrub(rs.getString("pessn"));
										String ssnfour = snumS.substring(snumS.length() - 4);
										
										String add = f.toUpperCase() + l.toUpperCase() + "@$"+ssnfour;
										colsV.addElement(add);
									}
									catch (Exception e)
									{
										colsV.addElement("");
										e.printStackTrace();
									}
								}
								else if (distS.equals(jeffersondistS))
								{
									colsV.addElement("");
								}
								else if (distS.equals(sabinedistS))
								{
									colsV.addElement("");
								}
								else if (!distS.equals(choiceFoundNOdistS))
								{
									colsV.addElement(pidS);
								}
								else
								{
									colsV.addElement("");
								}
							}
						}
						teasV.addElement((Vector) colsV.clone());
						colsV = null;
					}
				}
				bothyearsV = null;
				curryearV = null;
			}
			//close all of these tracking variables and associated resultsets also
			try
			{
				rs.close();
				rs = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				sPS.close();
				sPS = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// With no admin rows, one row of blanks is written so admins.csv still carries its
			// header line.
			if (teasV == null || teasV.size() < 1)
			{
				Vector colsV = new Vector<>(1, 1);
				for (int nI = 0; nI < adminRptinfoV.size(); nI++)
				{
					colsV.addElement("");
				}
				teasV.addElement(colsV);
				colsV = null;
			}
			try
			{
				exportVector(inoutfileS, teasV, adminRptinfoV, pathS);
			}
			catch (Exception e)
			{
				System.out.println("in method 'exportAdminInfo', exception 'disptblerr' is:  " + e.toString());
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			System.out.println("in method 'exportAdminInfo', exception 'e' is:  " + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Splits a comma separated list of (optionally single quoted) values into its values.
	 * **/
	private static List<String> splitSqlList(String listS)
	{
		// Values are trimmed, and one surrounding pair of single quotes is removed, turning
		// doubled quotes inside back into one. For example, '001', 'A''B',abc gives 001, A'B and
		// abc. Empty pieces stay as empty strings. Callers only pass non-blank lists, so the count
		// of values matches the ? marks from sqlPlaceholders.
		List<String> valuesL = new ArrayList<>();
		for (String partS : listS.split(","))
		{
			String valS = partS.trim();
			if (valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'"))
			{
				valS = valS.substring(1, valS.length() - 1).replace("''", "'");
			}
			valuesL.add(valS);
		}
		return valuesL;
	}

	private static String sqlPlaceholders(int countI)
	{
		// Builds countI question marks separated by commas, for example 3 gives ?,?,?. Zero gives
		// an empty string, so callers use it only with a non-empty list to avoid an empty IN
		// clause.
		StringBuilder sb = new StringBuilder();
		for (int nI = 0; nI < countI; nI++)
		{
			if (nI > 0)
			{
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Writes sections.csv. For each school in schlistS it reads resource rows that have a section
	 * number and regp1 to regp4 summing above zero, then resolves the teacher id, course group,
	 * subject and term dates, building one row per school and section. With requireAltidB it skips
	 * sections whose teacher is in missIdsHMap or lacks every id, adding them to missSectsV. It
	 * returns one row holding that same map and vector.
	 */
	private PamsData exportSectionsInfo(
			String inoutfileS, 
			String yearS,
			String distS,
			String schlistS, 
			PCLDataLink dlink, 
			Vector sectRptinfoV, 
			String pathS, 
			boolean useAltidB, 
			HashMap missIdsHMap,
			boolean requireAltidB, 
			HashMap employeeNamesHM,
			Vector missSectsV,
			String classnameappendS,
			String objectcodesS,
			boolean addschtoteaidsBool,
			String excludetgroupS,
			String excludecoursesS,
			HashMap remapschHM,
			HashMap schoolgradesHM,
			boolean expteacrsnamecpsectionnumBool,
			boolean exportHomeroomBool,
			String skipSchoolsS,
			boolean appendYrtoSectionsB) 
	{
		PamsData exPD = new PamsData();
		// The 'lafourche' district number switches Section_id to the year, school and section run
		// together.
		String lafourcedistS = getDistNum("lafourche");
		HashMap missidsHM = missIdsHMap;
		try {
			// A null map or vector is replaced, so containsKey and contains below never meet null;
			// the replacements are the objects returned in the result row.
			if (missidsHM == null) missidsHM = new HashMap();
			if (missSectsV == null) missSectsV = new Vector(1,1);
			
			Vector sectsV = new Vector(1,1); // blank array to load sections 
			if (inoutfileS == null) inoutfileS = "";
			inoutfileS = inoutfileS.trim();
			getDistNum("lafourche");
			
			// ----------------------------------------------------------------------
			// ------- organize STD Courses subject code for use in mapping/ sorting...
			HashMap grpsHM = new HashMap(); // HM to hold std subject codes:  keys: school+course+grade;  values: vector of courses.cogroup,courses.cocorcode
			// grpsHM maps school, local course code and two-digit grade, for example 101ENG109, to
			// [cogroup, cocorcode]. Course rows with a blank cogdfrom are skipped, and a later row
			// with the same key replaces the earlier one. The district is quoted by doubling any
			// single quote, while the exclude lists are inserted as given.
			try {
				String gS = "SELECT DISTINCT cocorlocal, cogdfrom, cogroup, cocorcode, coschool " +
						"FROM courses " +
						"WHERE (cocomm is null OR cocomm not like '%O%') and (codistrict='" + distS.replace("'", "''") + "' or codistrict is null or codistrict='') ";
				if (!excludecoursesS.equals("")) gS +=  "and cocorlocal not in (" + excludecoursesS + ") ";
				if (!excludetgroupS.equals("")) gS += "and (cogroup not in (" + excludetgroupS + "))";
				ResultSet cRS = dlink.executeQuery(gS);
				if (cRS != null) {
					cRS.beforeFirst();
					while (cRS.next()) {
						String coschoolS = StringUtil.scrub(cRS.getString("coschool"));
						String crsS = StringUtil.scrub(cRS.getString("cocorlocal"));
						String gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
						String grpS = StringUtil.scrub(cRS.getString("cogroup"));
						String stcodeS = StringUtil.scrub(cRS.getString("cocorcode"));
						if (!gdS.equals("")) {
							if (gdS.length() < 2) gdS = "0" + gdS;
							Vector infoV = new Vector(1,1);
							infoV.addElement(grpS);
							infoV.addElement(stcodeS);
							grpsHM.put(coschoolS + crsS + gdS,(Vector)infoV.clone());
							infoV = null;
						} // end if gdS is not blank
					} // end while more courses
				}
				try {
					cRS.close();
					cRS = null;
				}catch (Exception e) {
					e.printStackTrace();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}				
			
			// convGrpHM turns a course group code into the subject label for non-homeroom sections
			// outside the 'jefferson' district. Codes 8 and 9 both give Other, and a group not
			// listed leaves the subject blank.
			HashMap convGrpHM = new HashMap();
			convGrpHM.put("1","English/language arts");
			convGrpHM.put("2","Technology and engineering");
			convGrpHM.put("3","Math");
			convGrpHM.put("4","Social studies");
			convGrpHM.put("5","Science");
			convGrpHM.put("6","PE and health");
			convGrpHM.put("7","Language");
			convGrpHM.put("8","Other");
			convGrpHM.put("9","Other");
			
			
			String centuryyrS = ""; // for appending cc to section ids in sections export...
			try {
				// centuryyrS is 20 followed by the first two characters of the year, for example
				// 2023 from a year of 2324, and is appended to section ids when appendyrtosections
				// is on.
				centuryyrS = "20"+yearS.substring(0,2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			HashMap semDatesTypeHM = new HashMap();
			scGetSemDatesSchedTypeByGd dates = new scGetSemDatesSchedTypeByGd();
			try {				
				// The semester date map for the whole district is read once here and reused for
				// every section. When it cannot be read it stays empty, and each term date falls
				// back to the calendar lookup in getTermDate.
				PamsData datesPD = dates.getSemesterDatesAndTypeHM(yearS, distS, dlink,null,false);
				if (datesPD != null) {
					semDatesTypeHM = (HashMap)datesPD.get_ROWS().elementAt(0);
					if (semDatesTypeHM == null) semDatesTypeHM = new HashMap();
				}
				datesPD = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {				
				String idelemS = "restaffnum";
				String altelemS = "pesid";
				String idelem2S = "pepayrollid";
				if (useAltidB) idelemS = "pealtid";
				String selS = "SELECT distinct reschool, resection, restaffnum, recourse, regrade, reperiod, " +
						"resemester, resemester2, resemester3, resemester4, reteacher ";
				// With useEmpAltid, the query also returns pealtid, pepayrollid and pesid by
				// joining personalinfo on district and pesid = restaffnum. As an inner join, this
				// drops sections whose staff number has no personalinfo row.
				if (useAltidB) selS += "," + idelemS + "," + idelem2S +  "," + altelemS + " "; 
				selS += "FROM resource ";
				if (useAltidB) selS += ", personalinfo ";
				if (!objectcodesS.equals("")) {
					if (!useAltidB) selS += ", personalinfo "; // needed to join to pesitpos with obj codes...
					selS += ", pesitpos "; // for retrieving employee obj codes...	
				}
				// join courses table if excluding any tgroups...
				if (!excludetgroupS.equals("")) selS += ", courses ";
				
				// Rows must have a section number, regp1 to regp4 summing above zero, and
				// revocdistrict and revocschool equal to the section's own district and school.
				selS += " WHERE reyear = ? AND redistrict = ? AND reschool = ? " +
						"AND (resection IS NOT NULL AND resection <> '') and (regp1+regp2+regp3+regp4>0) and (revocdistrict=redistrict and revocschool=reschool) ";
				if (useAltidB) {
					selS += " AND pedistrict = redistrict AND pesid = restaffnum ";
				}
				
				if (!objectcodesS.equals("")) {
					if (!useAltidB) selS += " AND pedistrict = redistrict AND pesid = restaffnum ";
					// With objectcodes, the query joins pesitpos through ref and keeps only
					// sections whose teacher holds a position with a listed obj.
					selS += "and ref=personalinfo.recnum and obj in (" + objectcodesS + ") ";
				}
				
				
				// if excluding any course(s)...
				if (!excludecoursesS.equals("")) selS += "and recourse not in (" + excludecoursesS + ") ";
				
				// limit by grades on a per school basis...
				try {
					// The grade filter becomes one CASE, for example: and case when reschool='001'
					// then regrade in (...) when reschool='002' then regrade in (...) end. A
					// school not named in the CASE gets NULL, which SQL treats as not true, so
					// once schoolgrades is set only the listed schools produce sections.
					if (!schoolgradesHM.isEmpty()) {
						Iterator sIT = schoolgradesHM.keySet().iterator();
						int scntI = 0;
						String connectorS = " and case when ";
						while (sIT.hasNext()) {
							String schnumS = sIT.next().toString().trim();
							if (!schnumS.equals("")) {
								Vector gdsV = (Vector)schoolgradesHM.get(schnumS);
								String expgdsS = "";
								for (int g=0;g<gdsV.size();g++) {
									if (!expgdsS.equals("")) expgdsS += ",";
									expgdsS += gdsV.elementAt(g).toString().trim();
								}
								if (!expgdsS.equals("")) {
									scntI++;
									expgdsS = StringUtil.formatCSV(expgdsS);
									if (scntI > 1) connectorS = " when ";
									selS += "  " + connectorS + " reschool='" + schnumS.replace("'", "''") + "' then regrade in (" + expgdsS + ") ";
								}
							}
						}
						if (scntI > 0) selS += " end ";
						connectorS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Excluding course groups joins courses on district, school (or '700' or blank),
				// the cocomm filter, and local course plus grade equal to resource course plus
				// numeric grade. So sections without a matching course row are dropped too.
				if (!excludetgroupS.equals("")) {
					selS += "and ((codistrict=redistrict or codistrict is null or codistrict='') and " +
							"(coschool=reschool or coschool='700' or coschool is null or coschool='') " +
							"and (cocomm is null or cocomm not like '%O%') " +
							"and (btrim(cocorlocal)||cogdfrom = btrim(recourse)||to_number(regrade,'00')) " +
							"and (cogroup not in (" + excludetgroupS + "))) ";
				}
				
				selS += "ORDER BY reteacher";
				// The one prepared statement is reused for every school; only the year, district
				// and school values change, and the grade CASE is the same for all of them.
				PreparedStatement sPS = dlink.prepareStatement(selS);
				PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS,",");
				ResultSet rs = null;
				Vector usedV = new Vector(1,1);
				// usedV keeps the first resource row of each school and section, keyed as
				// school^section. The query's ORDER BY reteacher decides which row that is when a
				// section has several.
				while (stok.hasMoreTokens()) {
					String schS = stok.nextToken();
					schS = schS.replaceAll("'","");
					if (!schS.equals("") && schS.length() < 3) {
						while (schS.length() < 3){
							schS = "0" + schS;
						}
					}
					
					if (skipSchoolsS.contains("'" + schS + "'")) continue;
					
					sPS.setString(1, yearS);
					sPS.setString(2, distS);
					sPS.setString(3, schS);
					System.out.println("CLEVER EXPORT==>QUERY TO GET SECTION INFO...schS:  (" + schS + ") IS:  " + sPS.toString());
					rs = sPS.executeQuery();
					if (rs != null) {
						rs.beforeFirst();
						while (rs.next()) {
							String sectnumS = StringUtil.scrub(rs.getString("resection"));							
							if (usedV.contains(schS + "^" + sectnumS)) continue;
							usedV.addElement(schS + "^" + sectnumS);
							
							// Sections taught by a staff number already in the missing-id map, or
							// already listed in missSectsV, are skipped. The school plus section
							// string recorded here, without any year, is what
							// exportEnrollmentsInfo compares against.
							if (requireAltidB) {
							// track missing alt staffids (if required option is checked)
							try {
								if (!missidsHM.isEmpty()) {
									String staffnumS = StringUtil.scrub(rs.getString("restaffnum"));
									if (missidsHM.containsKey(staffnumS)) {
										if (!missSectsV.contains(schS + sectnumS)) missSectsV.addElement(schS + sectnumS);
										continue;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if (missSectsV.contains(schS + sectnumS)) continue;
							} catch (Exception e) {
								e.printStackTrace();
							}
							}
							
							
							String cnameS = StringUtil.scrub(rs.getString("recourse"));
							String gdS = StringUtil.scrub(rs.getString("regrade"));
																					
							if (!gdS.equals("")) {
								// The grade is padded to two digits so the lookup key matches
								// grpsHM, for example 9 becomes 09. A school-specific course row
								// is preferred, then one stored under school '700'.
								if (gdS.length() < 2) gdS = "0" + gdS;
							}
							
							Vector infoV = new Vector(1,1);
							if (grpsHM.containsKey(schS + cnameS + gdS)) infoV = (Vector)grpsHM.get(schS + cnameS + gdS);
							else if (grpsHM.containsKey("700" + cnameS + gdS)) infoV = (Vector)grpsHM.get("700" + cnameS + gdS);
							
							
							
							
							// idBreakB marks a row abandoned in the Teacher_id column; the column
							// loop breaks and the row is not added to sectsV.
							boolean idBreakB = false;
							Vector colsV = new Vector(1,1);
							String termsS = "";
							String outschS = remapschool(remapschHM,schS);
							String outsectionS = sectnumS;
							try {
								if (appendYrtoSectionsB) {
									outsectionS = outsectionS + "-" + centuryyrS;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							for (int nI=0;nI<sectRptinfoV.size();nI++){
								Vector rptV = (Vector)sectRptinfoV.elementAt(nI);
								String hS = rptV.elementAt(0).toString();
								if (hS == null) hS = "";
								hS = hS.trim();
								rptV = null;
								if (hS.equals("School_id")){
									colsV.addElement(outschS);
								}else if (hS.equals("Section_id")){
									// Section_id is school plus section, for example 101 and 15
									// give 10115, or 10115-2023 with appendyrtosections. The
									// 'lafourche' district uses year, school and section, for
									// example 232410115, and ignores the append option.
									if (distS.equals(lafourcedistS))
										colsV.addElement(yearS + schS + sectnumS);
									else
										colsV.addElement(schS + outsectionS);
								
								} else if (hS.equals("Teacher_id")){
									String tidS = "";
									
									// The teacher id comes from restaffnum, or from pealtid with
									// useEmpAltid. A blank alternate id falls back to pepayrollid.
									// If that is blank too, requirealtid records the staff number
									// and section and drops the row; otherwise pesid is used.
									try {tidS = StringUtil.scrub(rs.getString(idelemS));
									
										if (tidS.equals("")){												
											// blank idelem string...
											if (useAltidB){
												tidS = StringUtil.scrub(rs.getString(idelem2S)); // get payrollid								
												if (tidS.equals("")) {
													if (requireAltidB) {
														// track missing alt staffids (if required option is checked)
														try {
															String empnameS = "";
															String snumS = StringUtil.scrub(rs.getString("restaffnum"));
															if (!snumS.equals("")) {
																if (employeeNamesHM.containsKey(snumS)) empnameS = (String)employeeNamesHM.get(snumS);
	
																missidsHM.put(snumS,empnameS);
																if (!missSectsV.contains(schS + sectnumS)) missSectsV.addElement(schS + sectnumS);	
															}
														} catch (Exception e) {
															e.printStackTrace();
														}	
														
														idBreakB = true;
														break;
														
													} else {
														// get sisid
														tidS = StringUtil.scrub(rs.getString(altelemS));
													}																																	
												}								
											}										
										}
									} catch (Exception e){
										e.printStackTrace();
									}
									
									// With addschtoteaids, the exported school number is prefixed,
									// matching the Teacher_id written to teachers.csv for the same
									// employee and school.
									if (!addschtoteaidsBool){
										colsV.addElement(tidS);
									} else {
										colsV.addElement(outschS + tidS);
									}																	
								}
								else if (hS.equals("Name")){
									// District 393, the number getDistNum gives for 'choiceNO',
									// writes a blank Name. Otherwise 'sectionnumber' gives, for
									// example, ENG1 15, and any other setting gives ENG1 - Period
									// 3.
									if (!distS.equals("393")){
										if (classnameappendS.equals("")){ 
											colsV.addElement(StringUtil.scrub(rs.getString("recourse")) + " - Period " + StringUtil.scrub(rs.getString("reperiod")));
										} else if (classnameappendS.equals("sectionnumber")){
											colsV.addElement(StringUtil.scrub(rs.getString("recourse")) + " " + sectnumS);
										} else {
											colsV.addElement(StringUtil.scrub(rs.getString("recourse")) + " - Period " + StringUtil.scrub(rs.getString("reperiod")));
										}	
									}	
									else colsV.addElement("");
									
								} else if (hS.equals("Grade")){
									colsV.addElement(convertGrade(StringUtil.scrub(rs.getString("regrade"))));
									
									
								} else if (hS.equals("Course_name")){
									String outcoursenameS = "";
									try {
										outcoursenameS = StringUtil.scrub(rs.getString("recourse"));
									}catch (Exception e){
										e.printStackTrace();
									}
									
									// With the course name option on, the name becomes reteacher,
									// a space, then the course, period and section with no
									// separators. For example, SMITH, ENG1, 3 and 15 give SMITH
									// ENG1315.
									if (expteacrsnamecpsectionnumBool){
										outcoursenameS = StringUtil.scrub(rs.getString("reteacher")) + " " + outcoursenameS + StringUtil.scrub(rs.getString("reperiod")) + sectnumS;
									}
									
									colsV.addElement(outcoursenameS);																											
								}
								else if (hS.equals("Course_number")){
									
									String stcourseidS = "";
									try {
										// Course_number is the cocorcode from the matched course
										// row, and it is blank when no course row matched.
										if (infoV != null && infoV.size() > 1) stcourseidS = StringUtil.scrub(infoV.elementAt(1).toString());
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									colsV.addElement(stcourseidS);
									
								}
								else if (hS.equals("Period")){
									colsV.addElement(StringUtil.scrub(rs.getString("reperiod")));
								}
								// subject mapping (homeroom, Jefferson or std subject group)...
								else if (hS.equals("Subject")){ 
									String subjS = "";
									String coursenameS = StringUtil.scrub(rs.getString("recourse"));
									// Subject order starts with the homeroom option, matched on
									// upper-case HOMEROOM in the course code. The 'jefferson'
									// district rules in getJeffersonSubject come next. Otherwise
									// the course group label from convGrpHM is used, blank when
									// there is none.
									if (exportHomeroomBool && coursenameS.contains("HOMEROOM"))	subjS = "homeroom";							
									else if (distS.equals(getDistNum("jefferson"))){		
										try {											
											subjS = "Other";
											String grpS = "";
											try {
												if (infoV != null && infoV.size() > 1) grpS = StringUtil.scrub(infoV.elementAt(0).toString());
											} catch (Exception e) {
												e.printStackTrace();
											}								
											// call method to translate Jefferson subject, pass in course name and group
											subjS = getJeffersonSubject(coursenameS,grpS);									
										}catch (Exception e) {
											e.printStackTrace();
										}	
									}	
									else {										
										
										try {
											
											if (infoV != null && infoV.size() > 1) {
												String grpS = StringUtil.scrub(infoV.elementAt(0).toString());
												if (convGrpHM.containsKey(grpS)) subjS = convGrpHM.get(grpS).toString();											
											}	
										} catch (Exception e) {
											e.printStackTrace();
										}	
									}	
									colsV.addElement(subjS);
									
								}
								// get term info...
								else if (hS.equals("Term_name")){	
									// termsS lists each semester flagged Y, for example S1 and S3
									// flagged give S1,S3. It is kept for Term_start and Term_end,
									// which therefore need Term_name earlier in the header order.
									termsS = "";
									try {
										String s1S = StringUtil.scrub(rs.getString("resemester"));
										String s2S = StringUtil.scrub(rs.getString("resemester2"));
										String s3S = StringUtil.scrub(rs.getString("resemester3"));
										String s4S = StringUtil.scrub(rs.getString("resemester4"));
										
										if (s1S.equals("Y")) termsS = "S1";
										if (s2S.equals("Y")) {
											if (!termsS.equals("")) termsS += ",";
											termsS += "S2";
										}
										if (s3S.equals("Y")) {
											if (!termsS.equals("")) termsS += ",";
											termsS += "S3";
										}
										if (s4S.equals("Y")) {
											if (!termsS.equals("")) termsS += ",";
											termsS += "S4";
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									colsV.addElement(termsS);
									
								} else if (hS.equals("Term_start")){
									// The start date uses the first listed term and the end date
									// the last, each looked up for the section's school and its
									// two-digit grade.
									String tdateS = "";
									try {
										//terms, dateType, checking date table, schoolS, gdS, handle to sem derivation obj, yearS
										tdateS = getTermDate(termsS, "start", semDatesTypeHM, schS, StringUtil.scrub(rs.getString("regrade")), dates, yearS, dlink, distS);										
									} catch (Exception e) {
										e.printStackTrace();
									}
									colsV.addElement(tdateS);
									
								} else if (hS.equals("Term_end")){
									String tdateS = "";
									try {
										tdateS = getTermDate(termsS, "end", semDatesTypeHM, schS, StringUtil.scrub(rs.getString("regrade")), dates, yearS, dlink, distS);
									} catch (Exception e) {
										e.printStackTrace();
									}
									colsV.addElement(tdateS);
								}
							}// end for which iterates on record info
							infoV = null;
							if (!idBreakB) {
								sectsV.addElement((Vector)colsV.clone());
								colsV = null;
							}
							
						}// end while more sect results

					}// end if sect query not null
					
					
				}// end for each school...
				usedV = null;
				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					sPS.close();
					sPS = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (sectsV == null || sectsV.size() < 1) {
					Vector colsV = new Vector(1,1);
					for (int nI=0;nI<sectRptinfoV.size();nI++){									
						colsV.addElement("");							
					}
					sectsV.addElement(colsV);
					colsV = null;
				}
				
				try {
					exportVector(inoutfileS, sectsV, sectRptinfoV, pathS);
				}catch (Exception disptblerr){
					System.out.println("in method 'exportSectionsInfo', exception 'disptblerr' is:  " + disptblerr.toString());
					disptblerr.printStackTrace();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		dates = null;
				
		} catch (Exception e) {
			System.out.println("in method 'exportSectionsInfo', exception 'e' is:  " + e.toString());
			e.printStackTrace();
		}
		
		
		try {
			Vector rowV = new Vector(1,1);
			// The returned row holds the map and vector objects that came in, so references held
			// by startCron already see the additions before it reads this row.
			rowV.addElement(missidsHM);
			rowV.addElement(missSectsV);
			exPD.addRow((Vector)rowV.clone());	
			rowV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exPD;
	}

    /**
     * Converts the input course name based on Jefferson schools rule to a group
     * used by Clever
     *
     * @param  coursenameS            String, Jefferson course name
     * @param  tgroupS                String, course group, may be blank
     * @return                        String, Clever group name
     */
    private String getJeffersonSubject( String coursenameS, String tgroupS )
    {
        // Matching is a plain, case-sensitive substring search in a fixed order, and the first hit
        // wins. So a course containing HR anywhere is homeroom, and with group 3 a name containing
        // READING still becomes English/language arts, because that test comes first.
        String                          subjS                       = "Other";


        // With a group present, a group such as 8 with no keyword in the name stays Other. Without
        // a group, only the name keywords are tried, so lower-case names or names matching none of
        // them also stay Other.
        try
        {
            //  The subject for all the Homeroom courses should be "Homeroom/advisory"
            if( coursenameS.contains( "HR" ) || coursenameS.contains( "HOMEROOM" ) )
            {   subjS               = "Homeroom/advisory";
            }
            //  Use the course group together with the course name
            else if( !tgroupS.equals( "" ) )
            {
                //  English/language arts.
                if( tgroupS.equals( "1" ) || coursenameS.contains( "ENGLISH" ) || coursenameS.contains( "READING" ) || coursenameS.contains( "ELA" ) || coursenameS.contains( "READ" ) || coursenameS.contains( "LART" ) || ( coursenameS.contains( "LANGUAGE" ) && coursenameS.contains( "ARTS" ) ) || ( coursenameS.contains( "ESL" ) && coursenameS.contains( "PART" ) ) )
                {   subjS           = "English/language arts";
                }
                //  Group 2 is technology and engineering.
                else if( tgroupS.equals( "2" ) )
                {   subjS           = "Technology and engineering";
                }
                //  Math
                else if( tgroupS.equals( "3" ) || coursenameS.contains( "MATHEMATICS" ) || coursenameS.contains( "MATH" ) || coursenameS.contains( "ALGEBRA" ) )
                {   subjS           = "Math";
                }
                //  Social studies
                else if( tgroupS.equals( "4" ) || coursenameS.contains( "SOCIAL STUDIES" ) || coursenameS.contains( "SOC. STUDIES" ) )
                {   subjS           = "Social studies";
                }
                //  Science
                else if( tgroupS.equals( "5" ) || coursenameS.contains( "SCIENCE" ) )
                {   subjS           = "Science";
                }
                //  PE and health.
                else if( tgroupS.equals( "6" ) || coursenameS.contains("PHYSICAL ED") || coursenameS.contains("HEALTH") )
                {   subjS           = "PE and health";
                }
                //  Foreign Languages are mapped to language.
                else if( tgroupS.equals( "7" ) || coursenameS.contains("FOREIGN LANGUAGE") )
                {   subjS           = "Language";
                }
                //  Group 9 is Other, as are Electives.
                else if( tgroupS.equals("9") || coursenameS.contains("ELECTIVE" ) )
                {   subjS           = "Other";
                }
            }
            //  No course group: use the course name only
            else if( coursenameS.contains( "ENGLISH" ) ||coursenameS.contains( "READING" ) || coursenameS.contains( "ELA" ) || coursenameS.contains( "READ" ) || ( coursenameS.contains( "LANGUAGE" ) && coursenameS.contains( "ARTS" ) ) || ( coursenameS.contains( "ESL" ) && coursenameS.contains( "PART" ) ) )
            {   subjS               = "English/language arts";
            }
            else if( coursenameS.contains( "MATHEMATICS" ) || coursenameS.contains( "MATH" ) || coursenameS.contains( "ALGEBRA" ))
            {   subjS               = "Math";
            }
            else if( coursenameS.contains( "SOCIAL STUDIES" ) || coursenameS.contains( "SOC. STUDIES" ) )
            {   subjS               = "Social studies";
            }
            else if( coursenameS.contains("SCIENCE") )
            {   subjS               = "Science";
            }
            else if( coursenameS.contains("PHYSICAL ED") || coursenameS.contains("HEALTH") )
            {   subjS               = "PE and health";
            }
            else if( coursenameS.contains("FOREIGN LANGUAGE") )
            {   subjS               = "Language";
            }
        }
        catch( Exception e )
        {   e.printStackTrace();
        }

        //  A blank subject defaults to "Other"
        try
        {
            if( subjS.equals("") )
            {   subjS               = "Other";
            }
        }
        catch( Exception e )
        {   e.printStackTrace();
        }

        return( subjS );

    }

//  END of private String getJeffersonSubject( String coursenameS, String tgroupS )



    /**
     *
     * @param  termsS             String, terms
     * @param  datetypeS          String, 'start' if you need Term Day 1, otherwise 'end'
     * @param  semDatesTypeHM     HashMap, semester dates
     * @param  schoolS            String, school Id
     * @param  gradeS             String, grade
     * @param  semDates           scGetSemDatesSchedTypeByGd, object instance.
     * @param  yearS              String, year
     * @param  dlink              PCLDataLink, the database connection handler
     * @param districtS           String, district Id
     * @return                    String, the start or end date for the term
     */
    private String getTermDate( String termsS, String datetypeS, HashMap semDatesTypeHM, String schoolS, String gradeS, scGetSemDatesSchedTypeByGd semDates, String yearS, PCLDataLink dlink, String districtS )
    {
        // The F keys supply start dates and the T keys end dates for semesters 1 to 4, looked up
        // for this year, school and grade; the dates come back as text and are reformatted at the
        // end.
        String                          dateS                       = "";


    try  {
        schoolS                     = schoolS == null ? "" : schoolS.trim();
        gradeS                      = gradeS == null ? "" : gradeS.trim();

        //  Append a zero to grades less than '10', i.e. '9' becomes '09'
        if( !gradeS.equals("") && gradeS.length() < 2 )
        {   gradeS                  = "0" + gradeS;
        }

        String                      sem1FdateS                  = "";
        String                      sem1TdateS                  = "";
        String                      sem2FdateS                  = "";
        String                      sem2TdateS                  = "";
        String                      sem3FdateS                  = "";
        String                      sem3TdateS                  = "";
        String                      sem4FdateS                  = "";
        String                      sem4TdateS                  = "";

        // A missing helper is replaced with a new instance so the lookups below can run.
        if( semDates == null )
        {   semDates                = new scGetSemDatesSchedTypeByGd();
        }

        // An empty semester map skips every lookup, leaving all eight dates blank, so the calendar
        // fallback below decides the date.
        if( semDates != null && !semDatesTypeHM.isEmpty() )
        {
                                    sem1FdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "F1", yearS, schoolS, gradeS );
                                    sem1TdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "T1", yearS, schoolS, gradeS );
                                    sem2FdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "F2", yearS, schoolS, gradeS );
                                    sem2TdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "T2", yearS, schoolS, gradeS );
                                    sem3FdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "F3", yearS, schoolS, gradeS );
                                    sem3TdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "T3", yearS, schoolS, gradeS );
                                    sem4FdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "F4", yearS, schoolS, gradeS );
                                    sem4TdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "T4", yearS, schoolS, gradeS );
            // parseInt on a non-numeric grade throws at the first test and skips the remaining
            // grade 08 fallbacks; the dates already read stay as they are.
            try  {
                //  For grade 08, use the grade 09 dates where the grade 08 dates are missing
                if( sem1FdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem1FdateS      = semDates.getSemHMapDate( semDatesTypeHM, "F1", yearS, schoolS, "09" );
                }
                if( sem1TdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem1TdateS      = semDates.getSemHMapDate( semDatesTypeHM, "T1", yearS, schoolS, "09" );
                }
                if( sem2FdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem2FdateS      = semDates.getSemHMapDate( semDatesTypeHM, "F2", yearS, schoolS, "09" );
                }
                if( sem2TdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem2TdateS      = semDates.getSemHMapDate( semDatesTypeHM, "T2", yearS, schoolS, "09" );
                }
                if( sem3FdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem3FdateS      = semDates.getSemHMapDate( semDatesTypeHM, "F3", yearS, schoolS, "09" );
                }
                if( sem3TdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem3TdateS      = semDates.getSemHMapDate( semDatesTypeHM, "T3", yearS, schoolS, "09" );
                }
                if( sem4FdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem4FdateS      = semDates.getSemHMapDate( semDatesTypeHM, "F4", yearS, schoolS, "09" );
                }
                if( sem4TdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem4TdateS      = semDates.getSemHMapDate( semDatesTypeHM, "T4", yearS, schoolS, "09" );
                }
            }
            catch ( Exception ex ) {   ex.printStackTrace();     }
        }

        // With no terms, the date stays blank and no calendar lookup is made, so a section whose
        // Term_name column was removed gets blank dates.
        if( !termsS.equals("") )
        {
            if( datetypeS.equals("start") )
            {
                String          semS                = termsS;

                //  When termsS contains a comma, use only the first value
                if( semS.contains(",") )
                {
                    // Only the first term counts for a start date, for example S2,S3 uses the F2
                    // date.
                    semS            = semS.substring( 0,semS.indexOf(",",0) );
                    semS            = semS.trim();
                }

                if( semS.equals("S1") )
                {   dateS           = sem1FdateS;
                }
                else if( semS.equals("S2") )
                {   dateS           = sem2FdateS;
                }
                else if( semS.equals("S3") )
                {   dateS           = sem3FdateS;
                }
                else if( semS.equals("S4") )
                {   dateS           = sem4FdateS;
                }

                dateS               = StringUtil.scrub( dateS );

                //  If no date was found then get the corresponding date from the calendar table
                if( dateS.equals("") )
                {
                    try
                    {
                        districtS   = districtS == null ? "" : districtS.trim();
                        System.out.println( "CLEVER EXPORT TERM START DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  (" + yearS + "), districtS:  (" + districtS + "), school:  (" + schoolS + "), grade:  (" + gradeS + "), termsS:  (" + termsS + ")" );

                        // The calendar fallback reads the school's clstart value for the year and
                        // district, ignoring grade and term.
                        PCLCalendarType10Record             cal         = new PCLCalendarType10Record( dlink.getConnection() );
                                                dateS       = cal.getCalendarType10Element( yearS, districtS, schoolS, "clstart", false );
                        cal = null;
                    }
                    catch( Exception calEx )
                    {   calEx.printStackTrace();
                    }
                }
            }
            else if( datetypeS.equals("end") )
            {
                String          semS                = termsS;

                //  If more than one value section exists in termsS, then grab the last one.
                if( semS.contains(",") )
                {
                    // The last token wins for an end date, for example S1,S2 uses the T2 date; the
                    // calendar fallback below reads clend in the same way.
                    PCLPamsTokenizer                dtok        = new PCLPamsTokenizer( semS, "," );
                    while( dtok.hasMoreTokens() )
                    {   semS        = dtok.nextToken();
                    }
                    dtok            = null;
                    semS                                        = StringUtil.scrub( semS );
                }

                if( semS.equals("S1") )
                {   dateS           = sem1TdateS;
                }
                else if( semS.equals("S2") )
                {   dateS           = sem2TdateS;
                }
                else if( semS.equals("S3") )
                {   dateS           = sem3TdateS;
                }
                else if( semS.equals("S4") )
                {   dateS           = sem4TdateS;
                }

                dateS               = StringUtil.scrub( dateS );

                //  If no date was found then get the corresponding date from the calendar table
                if( dateS.equals("") )
                {
                    try
                    {
                        districtS   = districtS == null ? "" : districtS.trim();
                        System.out.println( "CLEVER EXPORT TERM END DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  (" + yearS + "), districtS:  (" + districtS + "), school:  (" + schoolS + "), grade:  (" + gradeS + "), termsS:  (" + termsS + ")" );

                        PCLCalendarType10Record             cal         = new PCLCalendarType10Record( dlink.getConnection() );
                                                dateS       = cal.getCalendarType10Element( yearS, districtS, schoolS, "clend", false );
                        cal = null;
                    }
                    catch( Exception calEx )
                    {   calEx.printStackTrace();
                    }

                }
            }
        }
    }   //  END of try block.
    catch( Exception e )
    {   e.printStackTrace();
    }

    try
    {
        // Dates are expected as yyyy-MM-dd and become MM/dd/yyyy, for example 2024-01-08 gives
        // 01/08/2024. A shorter value throws, is printed and is returned as it was.
        if( !dateS.equals("") )
        {
                            /*  YYYY-MM-DD  to  MM/DD/YYYY  */
            dateS           = dateS.substring(5,7) + "/" + dateS.substring(8) + "/" + dateS.substring(0,4);
        }

    }   //  END of try block.
    catch( Exception e )
    {   e.printStackTrace();
    }


    return( dateS );

    }

//  END of private String getTermDate( String termsS, String datetypeS, HashMap semDatesTypeHM, String schoolS, String gradeS, scGetSemDatesSchedTypeByGd semDates, String yearS, PCLDataLink dlink, String districtS )


    /**
     *
     * @param inoutfileS                      String, output file name
     * @param yearS                           String, year
     * @param distS                           String, district Id
     * @param schlistS                        String, comma separated school list
     * @param dlink                           PCLDataLink, the database connection handler
     * @param enrRptinfoV                     Vector, report column headers
     * @param pathS                           String, export path
     * @param requireAltidB                   boolean, skip sections listed in missSectsV
     * @param missSectsV                      Vector, sections without an altid
     * @param excludetgroupS                  String, course tgroup values that should be ignored
     * @param excludecoursesS                 String, courses that should be ignored
     * @param inSpec                          isInCodeStore, check if studentid is included in the disabled security values
     * @param remapschHM                      HashMap, school cross-references
     * @param schoolgradesHM                  HashMap, selected grades per school
     * @param enrollactivesectsonlyBool       boolean, enroll active sections only
     * @param removeleadingstusidnozerosBool  boolean, remove leading zeros from student ids
     * @param skipSchoolsS                    String, schools to skip
     * @param appendYrtoSectionsB             boolean, append the year to section ids
     */
    private Vector getListValues( String listS )
    {
        // Tokenizes on commas and strips one pair of surrounding single quotes from each value,
        // turning doubled quotes back into one. For example, 'ENG1','MATH2' gives ENG1 and MATH2.
        // The values are bound one by one, so their count must match getPlaceholders.
        Vector                          valsV                   = new Vector( 1,1 );
        PCLPamsTokenizer                tok                     = new PCLPamsTokenizer( listS, "," );
        while( tok.hasMoreTokens() )
        {
            String                      valS                    = tok.nextToken().trim();
            if( valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'") )
            {   valS                = valS.substring( 1, valS.length() - 1 ).replace( "''", "'" );
            }
            valsV.addElement( valS );
        }
        return( valsV );
    }

    private String getPlaceholders( int countI )
    {
        // Same result as sqlPlaceholders: countI question marks joined by commas, and an empty
        // string for zero.
        StringBuilder                   sb                      = new StringBuilder();
        for( int pI=0; pI<countI; pI++ )
        {
            if( pI > 0 )
            {   sb.append( "," );
            }
            sb.append( "?" );
        }
        return( sb.toString() );
    }

    /**
     * Writes enrollments.csv with one row per school, section and student. For each school it
     * reads schedule rows joined to current students of that school, then drops blank ids,
     * code-store students, sections missing from sections.csv and repeats. Section ids are built
     * the way sections.csv builds them, including the year prefix or suffix and the switch to
     * revocschool. Values are bound in the exact order of the ? marks, counted with ndxI.
     */
    private void exportEnrollmentsInfo( String inoutfileS, String yearS, String distS, String schlistS, PCLDataLink dlink, Vector enrRptinfoV, String pathS, boolean requireAltidB, Vector missSectsV, String excludetgroupS, String excludecoursesS, isInCodeStore inSpec, HashMap remapschHM, HashMap schoolgradesHM, boolean enrollactivesectsonlyBool, boolean removeleadingstusidnozerosBool, String skipSchoolsS, boolean appendYrtoSectionsB )
    {

    try
    {
        if( missSectsV == null )
        {   missSectsV          = new Vector( 1,1 );
        }


        Vector                          enrV                    = new Vector( 1,1 );

        inoutfileS              = inoutfileS == null ? "" : inoutfileS.trim();

        // The 'lafourche' number and centuryyrS are computed once for section-id building, as in
        // exportSectionsInfo.
        String                          lafourchedistS          = getDistNum( "lafourche" );
        String                          centuryyrS              = "";

        try
        {   centuryyrS          = "20" + yearS.substring( 0,2 );
        }
        catch( Exception e )
        {   e.printStackTrace();
        }

            try
            {
                //  Build the query to get enrollment info
                String          selS        = "SELECT DISTINCT scschool,scsec,scsidno,reisremote,revocdistrict,revocschool ";
                Vector          excludecoursesV     = new Vector( 1,1 );
                Vector          excludetgroupV      = new Vector( 1,1 );
                Vector          gradeParamsV        = new Vector( 1,1 );

                //  Select the course group when course groups are excluded
                if( !excludetgroupS.equals("") )
                {   selS        = selS + ",cogroup  ";
                }

                //  Left outer join 'courses' so sections missing from the course table are kept
                selS                += "FROM schedprd left outer join courses on (cogdfrom=to_number(scgrade,'00') and cocorlocal=sccor and (codistrict=scdistrict or codistrict is null or codistrict='') and (coschool='700' or coschool=scschool or coschool is null or coschool='') and (cocomm is null or cocomm not like '%O%')) left outer join resource on (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec) ,stu0001 WHERE scyear=? AND scdistrict=? AND scschool=? AND (scsec IS NOT NULL AND scsec <> '') ";
                                    //  District 052: skip schedule rows overlapped by a schedule change
                                    if( distS.equals("052") )
                                    {   selS            = selS + "and scschool || scsidno || scsec not in (select distinct scschool || scsidno || scsec from schedulechange where (scsec is not null and scsec<>'') and scyear=? and scdistrict=? and scschool=? and schedprd.scsec = schedulechange.scsec and schedprd.scsidno = schedulechange.scsidno and schedprd.scgrdprd = schedulechange.scgrdprd and (schedprd.scchangestartdate > schedulechange.scchangestartdate and schedprd.scchangestartdate< schedulechange.scchangedropdate )) ";
                                    }

                                    if( !excludecoursesS.equals("") )
                                    {

                                        // Excluded courses and groups are bound one value per ?
                                        // here, unlike the sections and teacher queries, which
                                        // insert them as text.
                                        excludecoursesV     = getListValues( excludecoursesS );
                                        selS        = selS + "and sccor not in (" + getPlaceholders( excludecoursesV.size() ) + ") ";
                                    }

                                    //  Add tgroup to the select statement
                                    if( !excludetgroupS.equals("") )
                                    {   excludetgroupV      = getListValues( excludetgroupS );
                                        selS        = selS + " and cogroup not in (" + getPlaceholders( excludetgroupV.size() ) + ")  ";
                                    }

                                    // Students must be enrolled at this school in this year with
                                    // no leave date, and the schedule row must belong to them
                                    // through stsidno = scsidno.
                                    selS            = selS + " and styear=? and stdistrict=? and stschool=?  "+
                                                             " and stsidno = scsidno and stldate is null ";

                                    //  Filter for selected grades per school, based on the map contained in schoolgradesHM
                                    try
                                    {
                                        // The grade CASE is built with bound values: each listed
                                        // school adds stschool=? followed by its grades, and
                                        // gradeParamsV keeps the school then its grades in that
                                        // same order. Skipped schools are left out, and as in the
                                        // sections query, a school absent from the CASE yields no
                                        // rows.
                                        if( !schoolgradesHM.isEmpty() )
                                        {
                                            Iterator                sIT             = schoolgradesHM.keySet().iterator();
                                            String                  schnumS         = "";
                                            Vector                  gdsV            = new Vector( 1,1 );
                                            String                  connectorS      = " and case when ";
                                            int                     scntI           = 0;

                                            while( sIT.hasNext() )
                                            {
                                                schnumS         = sIT.next().toString().trim();

                                                if( !schnumS.equals("") )
                                                {

                                                    try
                                                    {   if( skipSchoolsS.contains("'"+schnumS+"'"))
                                                        {   continue;
                                                        }
                                                    }
                                                    catch( Exception e )
                                                    {   e.printStackTrace();
                                                    }

                                                    gdsV        = (Vector)schoolgradesHM.get( schnumS );

                                                    String                  expgdsS             = "";
                                                    for( int g=0; g<gdsV.size(); g++ )
                                                    {
                                                        if( !expgdsS.equals("") )
                                                        {   expgdsS += ",";
                                                        }
                                                        expgdsS     += gdsV.elementAt( g ).toString().trim();
                                                    }   //  END of for( int g=0; g<gdsV.size(); g++ )

                                                    if( !expgdsS.equals("") )
                                                    {
                                                        scntI++;

                                                        expgdsS             = StringUtil.formatCSV( expgdsS );
                                                        Vector              gdvalsV             = getListValues( expgdsS );

                                                        if( scntI > 1 )
                                                        {   connectorS      = " when ";
                                                        }

                                                        selS        = selS + "  " + connectorS + " stschool=? then stgrade in (" + getPlaceholders( gdvalsV.size() ) + ") ";
                                                        gradeParamsV.addElement( schnumS );
                                                        gradeParamsV.addAll( gdvalsV );
                                                    }
                                                }
                                            }   //  END of while( sIT.hasNext() )

                                            if( scntI > 0 )
                                            {   selS        = selS + " end ";
                                            }
                                            connectorS      = null;

                                        }
                                    }
                                    catch( Exception schoolerr )
                                    {
                                        schoolerr.printStackTrace();
                                    }


                //  Create a prepared statement object
                PreparedStatement       sPS             = dlink.prepareStatement( selS );
                PCLPamsTokenizer        stok            = new PCLPamsTokenizer( schlistS, "," );
                String                  schS            = "";
                int                     ndxI            = 0;
                ResultSet           rs                  = null;

                //  For each school in the schlistS string...

                while( stok.hasMoreTokens() )
                {
                    schS        = stok.nextToken();

                    //  Strip out any single quote marks
                    schS        = schS.replaceAll( "'", "" );
                    //  Pad the school id to 3 characters
                    if( !schS.equals("") && schS.length() < 3 )
                    {   do
                        {   schS        = "0" + schS;
                        }
                        while( schS.length() < 3 );
                    }

                    if( skipSchoolsS.contains("'"+schS+"'"))
                    {   continue;
                    }



                    //  Pass in the year and district
                    sPS.setString( 1,yearS );
                    sPS.setString( 2,distS );
                    //  Pass in the school
                    sPS.setString( 3,schS );
                    // Binding order follows the ? marks: year, district, school; three more for
                    // district 052; each excluded course; each excluded group; year, district and
                    // school for the student join; then the grade values. For example, district
                    // 052 with two excluded courses, one group and one school with three grades
                    // binds 3 + 3 + 2 + 1 + 3 + 4 = 16 values.
                    ndxI        = 4;

                    //  Values for the district 052 schedule change subquery
                    if( distS.equals("052") )
                    {   sPS.setString(ndxI, yearS );
                        ndxI++;
                        sPS.setString(ndxI, distS );
                        ndxI++;
                        sPS.setString(ndxI, schS );
                        ndxI++;
                    }

                    //  Values for the excluded courses and course groups
                    for( int pI=0; pI<excludecoursesV.size(); pI++ )
                    {   sPS.setString( ndxI, excludecoursesV.elementAt( pI ).toString() );
                        ndxI++;
                    }
                    for( int pI=0; pI<excludetgroupV.size(); pI++ )
                    {   sPS.setString( ndxI, excludetgroupV.elementAt( pI ).toString() );
                        ndxI++;
                    }

                    sPS.setString( ndxI,yearS );

                    ndxI++;
                    sPS.setString( ndxI,distS );
                    ndxI++;
                    sPS.setString( ndxI,schS );
                    ndxI++;

                    //  Values for the selected grades per school
                    for( int pI=0; pI<gradeParamsV.size(); pI++ )
                    {   sPS.setString( ndxI, gradeParamsV.elementAt( pI ).toString() );
                        ndxI++;
                    }

                    System.out.println( "CLEVER EXPORT==>QUERY TO GET ENROLLMENT INFO...schS:  (" + schS + ") IS:  " + sPS.toString() );

                    //  Get a result set
                    rs          = sPS.executeQuery();

                    if( rs != null )
                    {
                        rs.beforeFirst();

                        String                  secS            = "";
                        String                  sidnoS          = "";
                        Vector                  usedV           = new Vector( 1,1 );

                        // The query returns one row per schedule entry. Blank sections or
                        // students, and students in the code store when skipdbrstus is on, are
                        // skipped.
                        while( rs.next() )
                        {
                            Vector              colsV           = new Vector( 1,1 );

                            secS        = StringUtil.scrub( rs.getString( "scsec" ) );

                            //  Do not add if section field is null or blank
                            if( secS.equals("") )
                            {   continue;
                            }

                            //  Do not add if sidno is null or blank
                            sidnoS                  = StringUtil.scrub( rs.getString( "scsidno" ) );
                            if( sidnoS.equals("") )
                            {   continue;
                            }

                            //  Do not use studentids that are present in the disabling security table
                            try
                            {   if( inSpec != null && inSpec.isInCodeStore(sidnoS) )
                                {   continue;
                                }
                            }
                            catch( Exception ise )
                            {   ise.printStackTrace();
                            }

                            //  Cross-reference the school id for output if necessary
                            String          outschS                 = remapschool( remapschHM, schS );

                            //  build the section buffer
                            String          sectidS     = schS + secS;
                            // Section ids follow sections.csv: school plus section, the year first
                            // for 'lafourche', or the -2023 style suffix with appendyrtosections.
                            // Duplicates are later judged on school, built section id and student,
                            // and usedV restarts for each school.
                            if( distS.equals(lafourchedistS) )
                            {   sectidS         = yearS + schS + secS;
                            }
                            else if( appendYrtoSectionsB )
                            {   sectidS         = sectidS + "-" + centuryyrS;
                            }

                            //  Override the section id for sections of another district or school
                            try
                            {
                                    // revocdistrict and revocschool come from the outer-joined
                                    // resource row and are blank when none matched, in which case
                                    // they count as this district and school and the id is left
                                    // alone.
                                    String                      vdistS          = StringUtil.scrub( rs.getString( "revocdistrict" ) );
                                    String                      vschS           = StringUtil.scrub( rs.getString( "revocschool" ) );

                                    if( vdistS.equals("") )
                                    {   vdistS          = distS;
                                    }
                                    if( vschS.equals("") )
                                    {   vschS           = schS;
                                    }

                                    // When the resource row names another district, or another
                                    // school in this district, the id uses that school instead.
                                    // For example, school 101, revocschool 205 and section 15 give
                                    // 20515. The year suffix is not applied in this case, while
                                    // the 'lafourche' year prefix is.
                                    if( ! vdistS.equals(distS) || ( vdistS.equals(distS) && !vschS.equals(schS)) )
                                    {   sectidS         = vschS + secS;
                                        if( distS.equals(lafourchedistS) )
                                        {   sectidS     = yearS + vschS + secS;
                                        }
                                    }
                            }
                            catch( Exception ex )
                            {   ex.printStackTrace();
                            }


                            //  Avoid using section ids that do not have an altid
                            try
                            {
                                // Entries in missSectsV are the school id followed by the
                                // section number as read, without any year prefix or suffix.
                                if( requireAltidB && missSectsV.contains(schS+secS) )
                                {   continue;
                                }
                            }
                            catch( Exception error )
                            {   error.printStackTrace();
                            }

                            //  Skip duplicate section/student pairs
                            if( usedV.contains(schS+sectidS+sidnoS) )
                            {   continue;
                            }
                            else
                            {   usedV.addElement(schS+sectidS+sidnoS);
                            }


                            for( int nI=0; nI<enrRptinfoV.size(); nI++ )
                            {
                                Vector          rptV        = (Vector)enrRptinfoV.elementAt( nI );

                                String          hS          = rptV.elementAt( 0 ).toString();
                                if( hS == null )
                                {   hS              = "";
                                }
                                hS                  = hS.trim();
                                rptV                = null;

                                //  SCHOOLS
                                if( hS.equals("School_id") )
                                {
                                    colsV.addElement( outschS );
                                }

                                //  Row SECTIONS
                                else if( hS.equals("Section_id") )
                                {   colsV.addElement( sectidS );
                                }

                                //  Row STUDENTS
                                else if( hS.equals("Student_id") )
                                {
                                    // Removing leading zeros parses the id as an int, for example
                                    // 000123 becomes 123. An id that is not a number or exceeds
                                    // the int range is written as read.
                                    if( !removeleadingstusidnozerosBool )
                                    {   colsV.addElement( sidnoS );
                                    }
                                    else
                                    {
                                        try
                                        {
                                            colsV.addElement( Integer.parseInt( sidnoS ) );
                                        }
                                        catch( Exception nbrEx )
                                        {
                                            colsV.addElement( sidnoS );
                                            nbrEx.printStackTrace();
                                        }
                                    }
                                }
                            }

                            enrV.addElement( colsV );
                            colsV               = null;
                        }

                        usedV               = null;

                    }

                }

                try
                { rs.close();               rs  = null;
                }
                catch( Exception e )
                { e.printStackTrace();
                }

                try
                { sPS.close();              sPS = null;
                }
                catch( Exception e )
                { e.printStackTrace();
                }


            //  If no records found then add a blank vector to enrV
            if( enrV == null || enrV.size() < 1 )
            {
                // With no enrollments, one row of blanks is written so enrollments.csv still
                // carries its header line.
                Vector          colsV               = new Vector( 1,1 );
                for( int nI=0; nI<enrRptinfoV.size(); nI++ )
                {   colsV.addElement( "" );
                }
                enrV.addElement( colsV );
                colsV               = null;
            }


            //  Write the enrollments file
            try
            {   exportVector( inoutfileS,enrV,enrRptinfoV,pathS );
            }
            catch( Exception e )
            {
                System.out.println( "in method 'exportEnrollmentsInfo', exception 'e' is:  " + e.toString() );
                e.printStackTrace();
            }

        }   //  END of try block
        catch( Exception e )
        {   e.printStackTrace();
        }

    }   //  END of try block
    catch( Exception e )
    {
        System.out.println( "in method 'exportEnrollmentsInfo', exception 'e' is:  " + e.toString() );
        e.printStackTrace();
    }

    }

    /**
     * readSchoolsInformation
     *
     * Retrieves all the information for the selected schools from the 'sponsor' records and collects the data keyed by
     * the school Id.
     *
     * @param inyrS - the year to be concerned with
     * @param indistS - the district Id that owns the schools to be used
     * @param inschlistS - the comma-delimited list of school ids to which the export is to be created
     *              (e.g., "'010012', '010014'")
     *
     * @return a hash map of vector data containing the name, address, phone, principal and grade information for
     *          each school.
     */
    private HashMap readSchoolsInformation(String inyrS, String indistS, String inschlistS, PCLDataLink dlink) {
        // The result maps spschool as stored to a 13-element Vector: name, address, city, state,
        // ZIP, plus-four, two phone parts, principal last, first and middle name, principal email,
        // then the grade list. exportSchoolInfo reads these by index.
        HashMap<String, Vector<Object>> schHM = new HashMap<String, Vector<Object>>();
        try {
            PreparedStatement ps = null;
            String queryS = null;

            ResultSet sprs = null;

            inyrS = (inyrS == null) ? "" : inyrS.trim();
            indistS = (indistS == null) ? "" : indistS.trim();

            // split the school list into single ids, without surrounding quotes, so they can be bound as parameters
            Vector<String> schoolIdsV = new Vector<String>(1, 1);
            // Each school is bound separately after one pair of surrounding quotes is removed, for
            // example '001', '002' binds 001 and 002.
            if (inschlistS != null && inschlistS.trim().length() > 0) {
                String[] partsA = inschlistS.split(",");
                for (int i = 0; i < partsA.length; i++) {
                    String idS = partsA[i].trim();
                    if (idS.length() >= 2 && idS.startsWith("'") && idS.endsWith("'")) {
                        idS = idS.substring(1, idS.length() - 1);
                    }
                    schoolIdsV.addElement(idS);
                }
            }
            StringBuilder placeholdersSB = new StringBuilder();
            for (int i = 0; i < schoolIdsV.size(); i++) {
                if (i > 0) {
                    placeholdersSB.append(", ");
                }
                placeholdersSB.append("?");
            }
            // With no schools, the list becomes IN (NULL), which matches no row in SQL, so an
            // empty map comes back instead of a query error.
            if (schoolIdsV.isEmpty()) {
                // no school ids: match nothing
                placeholdersSB.append("NULL");
            }

            // build the query to be used
            queryS = "SELECT DISTINCT spschool, spname, sppaddress1, sppcity, spstate, sppzip, sppzip4, spphone1, spphone2, "
                +"spprinclname, spprincfname, spprincmidname, spprincemail, spgrse, spgrpkinf, spgrpkse, spgrpk, spgr0, spgr1, "
                +"spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12 "
                +"FROM sponsor "
                +"WHERE spyear = ? AND spdistrict = ? "
                +"AND spschool IN ("+placeholdersSB.toString()+") ORDER BY spschool";

            ps = dlink.prepareStatement(queryS, false);
            ps.setString(1, inyrS);
            ps.setString(2, indistS);
            for (int i = 0; i < schoolIdsV.size(); i++) {
                ps.setString(3 + i, schoolIdsV.elementAt(i));
            }

            System.out.println("query to get sponsor information:  "+ps.toString());

            sprs = ps.executeQuery();

            if (sprs != null) {
                sprs.beforeFirst();
                while (sprs.next()) {
                    String schS = StringUtil.scrub(sprs.getString("spschool"));
                    String nameS = StringUtil.scrub(sprs.getString("spname"));
                    String addr1S = StringUtil.scrub(sprs.getString("sppaddress1"));
                    String cityS = StringUtil.scrub(sprs.getString("sppcity"));
                    String stateS = StringUtil.scrub(sprs.getString("spstate"));
                    String zipS = StringUtil.scrub(sprs.getString("sppzip"));
                    String zip4S = StringUtil.scrub(sprs.getString("sppzip4"));
                    String phone1S = StringUtil.scrub(sprs.getString("spphone1"));
                    String phone2S = StringUtil.scrub(sprs.getString("spphone2"));
                    String plnameS = StringUtil.scrub(sprs.getString("spprinclname"));
                    String pfnameS = StringUtil.scrub(sprs.getString("spprincfname"));
                    String pmnameS = StringUtil.scrub(sprs.getString("spprincmidname"));
                    String pemailS = StringUtil.scrub(sprs.getString("spprincemail"));

                    Vector<String> spgradesV = new Vector<String>(1,1);
                    // determine the grades
                    String pk1S = StringUtil.scrub(sprs.getString("spgrse"));
                    String pk2S = StringUtil.scrub(sprs.getString("spgrpkinf"));
                    String pk3S = StringUtil.scrub(sprs.getString("spgrpkse"));
                    String pk4S = StringUtil.scrub(sprs.getString("spgrpk"));
                    String tmpS;
                    // Any of the four flags spgrse, spgrpkinf, spgrpkse or spgrpk adds -1 once,
                    // which convertGrade shows as Prekindergarten. Each grade flag Y then adds its
                    // two-digit code, so the list runs ascending from -1 to 12 and its first and
                    // last entries give the range.
                    if (pk1S.equals("Y") || pk2S.equals("Y") || pk3S.equals("Y") || pk4S.equals("Y")) {
                        spgradesV.addElement("-1");
                    }

                    tmpS = StringUtil.scrub(sprs.getString("spgr0"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("00");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr1"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("01");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr2"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("02");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr3"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("03");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr4"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("04");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr5"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("05");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr6"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("06");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr7"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("07");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr8"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("08");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr9"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("09");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr10"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("10");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr11"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("11");
                    }
                    tmpS = StringUtil.scrub(sprs.getString("spgr12"));
                    if (tmpS.equals("Y")) {
                        spgradesV.addElement("12");
                    }

                    Vector<Object> iV = new Vector<Object>(1, 1);
                    iV.addElement(nameS);
                    iV.addElement(addr1S);
                    iV.addElement(cityS);
                    iV.addElement(stateS);
                    iV.addElement(zipS);
                    iV.addElement(zip4S);
                    iV.addElement(phone1S);
                    iV.addElement(phone2S);
                    iV.addElement(plnameS);
                    iV.addElement(pfnameS);
                    iV.addElement(pmnameS);
                    iV.addElement(pemailS);
                    iV.addElement((Vector)spgradesV.clone());
                    spgradesV = null;

                    // A school repeated in the results keeps its last row, since each put replaces
                    // the earlier entry.
                    schHM.put(schS, (Vector<Object>)iV.clone());
                    iV = null;
                }
            } else {
                System.out.println("in method 'readSchoolsInformation'");
                System.out.println("Unable to access the sponsor records");
            }

            try {
                sprs.close();
                sprs = null;
            } catch (Exception err) {
            }
            try {
                ps.close();
                ps = null;
            } catch (Exception err) {
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return schHM;
    }

    /**
     * numbersOnly
     *
     * Filters the incoming string to return the numeric digits only.
     *      It tests each character of the passed string to make sure it is a valid number
     *      based on its ASCII value (between 47 and 58, exclusive).
     *
     * @param valueS - the value to be filtered for digits only.
     *
     * @return the string with non-digits removed
     */
    private String numbersOnly(String valueS) {
        String retvalS = "";
        try {
            int vLen = valueS.length();
            for (int v=0; v<vLen; v++) {
                // Characters with codes 48 to 57, the ASCII digits 0 to 9, are kept in order, for
                // example (337) 555-0100 gives 3375550100. Null input is caught and gives a blank
                // result.
                int asciivalI = valueS.charAt(v);
                if (asciivalI > 47 && asciivalI < 58) {
                    retvalS += valueS.substring(v, (v+1));
                }
            }
            retvalS = retvalS.trim();
        } catch (Exception err) {
            err.printStackTrace();
        }
        return retvalS;
    }

    /**
     * Writes students.csv. For each school in schlistS it reads current students of that year and
     * school, newest entry first, keeps one row per student id, and fills each header column, many
     * with district rules chosen by comparing distS with getDistNum values. Contact_name computes
     * the phone and email that Contact_phone and Contact_email write, and Username can fill
     * Student_email afterwards, so these columns depend on their order.
     */
    private void exportStudentInfo(String inoutfileS, String yearS, String distS, String schlistS, PCLDataLink dlink, Vector stuRptinfoV, String pathS, boolean exportStudentssnBool, boolean exportcontnameBool, boolean exportconttypeBool, boolean exportcontphoneBool, boolean exportcontemailBool, boolean stumasterUserBool, boolean stumasterPWordBool, isInCodeStore inSpec, HashMap remapschHM, HashMap schoolgradesHM, String exportsisschoolS, boolean removeleadingstusidnozerosBool, String skipSchoolsS, boolean removezerosfromstuusernameBool, boolean usespcStuloginForStusBool, String defstuemailextensionS, boolean concatenateUserToDefemailBool, boolean stuemailallLowerCaseB) {
        // inLunch is built from the LUNCH code store dated now and gives each student's lunch code
        // for Frl_status. If building it fails, the outer catch ends this file with nothing
        // written.
        isInCodeStore inLunch = null;
        java.util.Date asofDate = new java.util.Date();
        try {

            final Vector stusV = new Vector(1, 1);

            if (inoutfileS == null) {
                inoutfileS = "";
            }
            inoutfileS = inoutfileS.trim();

            String choiceFoundNODistS = this.getDistNum("choiceNO");
            String lafayetteDistS = this.getDistNum("lafayette");
            String sabinedistS = this.getDistNum("sabine");
            String vernonS = this.getDistNum("vernon");
            String caddodistS = this.getDistNum("caddo");
            String assumptiondistS = this.getDistNum("assumption");
            
            try {
                // The default extension is lowered once up front, so every replaced or
                // concatenated student email ends in lower case when that option is on.
                if(stuemailallLowerCaseB) {
                    defstuemailextensionS = defstuemailextensionS.toLowerCase();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            // Both relationship maps hold code to description, read from manual lists, and are
            // used only by Contact_type.
            final HashMap gRHM = this.getGuardRelationCodes();
            final HashMap emHM = this.getEmerRelationshipCodes();

            try {

                // stulogin columns come from a left outer join, so students without an active
                // login that has a password still appear, with slusername and slpassword null.
                String selS = "SELECT stdistrict, stschool, stsidno, slusername, stssn, stfname,stedate,stldate, stmidname, stlname, stgender, stgrade, stbirthdate, stethnic,stenglishprof, ststuemail "
                        + ",stzip, stzip4 "
                        + ",stghomeph, stghomeph1, stfhomeph, stfhomeph1, stmhomeph, stmhomeph1, sthphone, sthphone1, stflname, stffname, stmlname, stmfname, stglname, stgfname, stgemail, stfemail, stmemail, stgrelationship"
                        + ", sterelationship, stelname, stefname, stehomeph, stehomeph1,ststateid,stinterfaceid ";
                if(usespcStuloginForStusBool) {
                    selS = selS + ",slpassword,stulogin.recnum ";
                }
                if (exportsisschoolS.equals("true")) {
                    selS = selS + ",case when stsisschool is null or stsisschool='' then stschool else stsisschool end as stsisschool ";
                }
                if (stumasterUserBool) {
                    selS = selS + ",stinterfaceusername ";
                }
                if (stumasterPWordBool) {
                    selS = selS + ",stinterfacepassword ";
                }
                selS = selS + "FROM stu0001 "
                        + " left outer JOIN stulogin ON (sldistrict = stu0001.stdistrict AND slsidno = stu0001.stsidno and slinactive is false and (slpassword is not null and trim(slpassword)<>'')) "
                        + "WHERE styear=? AND stdistrict=? AND stschool=? and stldate is null ";
                
                try {
                    // The grade CASE here inserts schools and grades as text, leaving out skipped
                    // schools; a school absent from the CASE returns no students once schoolgrades
                    // is set.
                    if (!schoolgradesHM.isEmpty()) {
                        final Iterator sIT = schoolgradesHM.keySet().iterator();
                        int scntI = 0;
                        String connectorS = " and case when ";
                        while (sIT.hasNext()) {
                            final String schnumS = sIT.next().toString().trim();
                            
                            // get grades for school...
                            if (!schnumS.equals("")) {
                                
                                try {
                                    if (skipSchoolsS.contains("'" + schnumS + "'")) {
                                        continue;//skip school...
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                final Vector gdsV = (Vector) schoolgradesHM.get(schnumS);
                                String expgdsS = "";
                                for (int g = 0; g < gdsV.size(); g++) {
                                    if (!expgdsS.equals("")) {
                                        expgdsS = expgdsS + ",";
                                    }
                                    expgdsS = expgdsS + gdsV.elementAt(g).toString().trim();
                                }
                                
                                if (!expgdsS.equals("")) {
                                    scntI++;
                                    expgdsS = StringUtil.formatCSV(expgdsS);
                                    if (scntI > 1) {
                                        connectorS = " when ";
                                    }
                                    selS = selS + "  " + connectorS + " stschool='" + schnumS.replace("'", "''") + "' then stgrade in (" + expgdsS + ") ";
                                }
                                
                            }
                            
                        }

                        if (scntI > 0) {
                            selS = selS + " end ";
                        }

                        connectorS = null;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Ordering by entry date descending lets the usedV check keep each student's most
                // recent row.
                selS = selS + " order by stedate desc, stldate desc";

                PreparedStatement sPS = dlink.prepareStatement(selS);

                final PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS, ",");

                ResultSet rs = null;

                inLunch = new isInCodeStore(asofDate, dlink.getConnection(), distS, "LUNCH", "");

                Vector usedV = new Vector(1, 1); // keeps track of students exported...

                int contactNameColI = -1;
                int userColI = -1;
                int stuemailcolI = -1;
                
                try {
                    
                    // The positions of Contact_name, Username and Student_email are found after
                    // exclusions, and -1 means that column was removed. Code that later uses a -1
                    // position throws, and the surrounding catch leaves that step undone.
                    for (int c = 0; c < stuRptinfoV.size(); c++) {
                        Vector rptV = (Vector) stuRptinfoV.elementAt(c);
                        String hS = StringUtil.scrub(rptV.elementAt(0).toString());
                        rptV = null;
                        if (hS.equals("Contact_name")) {
                            contactNameColI = c;
                        }
                        else if (hS.equals("Username")) {
                            userColI = c;
                        }
                        else if (hS.equals("Student_email")) {
                            stuemailcolI = c;
                        }
                    }
                    
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                
                
                while (stok.hasMoreTokens()) {

                    String schS = stok.nextToken();

                    schS = schS.replaceAll("'", "");
                    if (!(schS.equals("")) && (schS.length() < 3)) {
                        do {
                            schS = "0" + schS;
                        } while (schS.length() < 3);
                    }

                    if (skipSchoolsS.contains("'" + schS + "'")) {
                        continue;//skip school...
                    }

                    sPS.setString(1, yearS);
                    sPS.setString(2, distS);
                    sPS.setString(3, schS);
                    System.out.println("*** CLEVER EXPORT==>QUERY TO GET STUDENT INFO...schS:  (" + schS + ") IS:  " + sPS.toString());
                    rs = sPS.executeQuery();
                    String sidnoS = "";

                    if (rs != null) {
                        rs.beforeFirst();
                        while (rs.next()) {

                            String contactemailS = "";
                            String contactphoneS = "";
                            String lnameS = "";
                            String fnameS = "";
                            String mnameS = "";
                            boolean guardUsedBool = false;

                            boolean usedGuardB = false;//flags that "parent/guardian used.."
                            boolean usedFatherB = false;//flags that "father used..."
                            boolean usedMotherB = false;//flags that "mother used..."

                            sidnoS = StringUtil.scrub(rs.getString("stsidno"));
                            if (sidnoS.equals("")) {
                                continue;//skipping student
                            }

                            // skip students held in the special code store
                            try {
                                if ((inSpec != null) && inSpec.isInCodeStore(sidnoS)) {
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // usedV spans all schools, so a student listed at two schools is
                            // written only for the first of them in schlistS.
                            if (usedV.contains(sidnoS)) {
                                continue;//skip student... already used...
                            }
                            else {
                                usedV.addElement(sidnoS);
                            }

                            // stuzip & zip4
                            String zipS = "";
                            try {
                                zipS = StringUtil.scrub(rs.getString("stzip"));
                                String zip4S = StringUtil.scrub(rs.getString("stzip4"));
                                if (!zip4S.equals("")) {
                                    zipS = zipS + zip4S;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            if (!zipS.equals("")) {
                                zipS = this.numbersOnly(zipS);
                            }

                            // The student's own home phone is the last fallback for the contact
                            // phone, used only when no contact phone was found.
                            String sthphoneS = "";
                            String sthphone1S = "";
                            try {
                                sthphoneS = StringUtil.scrub(rs.getString("sthphone"));
                                sthphone1S = StringUtil.scrub(rs.getString("sthphone1"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Vector colsV = new Vector(1, 1);

                            String contacttypeS = "";
                            String contactnameS = "";

                            // parse created Vector for reporting structure
                            for (int nI = 0; nI < stuRptinfoV.size(); nI++) {

                                Vector rptV = (Vector) stuRptinfoV.elementAt(nI);
                                final String hS = StringUtil.scrub(rptV.elementAt(0).toString());
                                rptV = null;

                                if (hS.equals("School_id")) {

                                    // With exportstusisschool 'true', School_id uses stsisschool,
                                    // which the query replaces with stschool when blank. Both
                                    // paths go through the remap.
                                    if (!exportsisschoolS.equals("true")) {
                                        colsV.addElement(this.remapschool(remapschHM, schS));
                                    } else {
                                        colsV.addElement(this.remapschool(remapschHM, StringUtil.scrub(rs.getString("stsisschool"))));
                                    }

                                } else if (hS.equals("Student_id")) {
                                    if (!removeleadingstusidnozerosBool) {
                                        colsV.addElement(sidnoS);
                                    } else {
                                        try {
                                            colsV.addElement(Integer.parseInt(sidnoS));
                                        } catch (Exception e) {
                                            colsV.addElement(sidnoS);
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (hS.equals("Student_number")) {
                                    if (!removeleadingstusidnozerosBool) {
                                        colsV.addElement(sidnoS);
                                    } else {
                                        try {
                                            colsV.addElement(Integer.parseInt(sidnoS));
                                        } catch (Exception e) {
                                            colsV.addElement(sidnoS);
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (hS.equals("State_id")) {
                                    // State_id carries stssn when the student ssn flag is set, and
                                    // ststateid otherwise.
                                    if (exportStudentssnBool) {
                                        colsV.addElement(StringUtil.scrub(rs.getString("stssn")));
                                    } else {
                                        colsV.addElement(StringUtil.scrub(rs.getString("ststateid")));
                                    }
                                } else if (hS.equals("Last_name")) {
                                    lnameS = StringUtil.scrub(rs.getString("stlname"));
                                    colsV.addElement(lnameS);
                                } else if (hS.equals("Middle_name")) {
                                    mnameS = StringUtil.scrub(rs.getString("stmidname"));
                                    colsV.addElement(mnameS);
                                } else if (hS.equals("First_name")) {
                                    fnameS = StringUtil.scrub(rs.getString("stfname"));
                                    colsV.addElement(fnameS);
                                } else if (hS.equals("Gender")) {

                                    String genderS = StringUtil.scrub(rs.getString("stgender"));

                                    // Gender keeps only M or F; any other value, including lower
                                    // case, is written blank.
                                    if (!genderS.equals("M") && !genderS.equals("F")) {
                                        genderS = "";
                                    }

                                    colsV.addElement(genderS);
                                } else if (hS.equals("Dob")) {
                                    String dobS = StringUtil.scrub(rs.getString("stbirthdate"));
                                    if (!dobS.equals("")) {
                                        // Birth dates are expected as yyyy-MM-dd and become
                                        // MM/dd/yyyy, for example 2010-04-09 gives 04/09/2010.
                                        dobS = dobS.substring(5, 7) + "/" + dobS.substring(8) + "/" + dobS.substring(0, 4);
                                    }
                                    colsV.addElement(dobS);
                                } else if (hS.equals("Grade")) {
                                    String gradeS = this.convertGrade(StringUtil.scrub(rs.getString("stgrade")));
                                    colsV.addElement(gradeS);
                                } else if (hS.equals("Race")) {
                                    String raceS = StringUtil.scrub(rs.getString("stethnic"));

                                    // Race codes 0 to 5 map to letters, with 3 and 5 both giving
                                    // A; any other value is written as read. Hispanic_Latino is Y
                                    // only for code 2, which Race writes as M.
                                    if (raceS.equals("0")) {
                                        raceS = "W";
                                    } else if (raceS.equals("1")) {
                                        raceS = "B";
                                    } else if (raceS.equals("2")) {
                                        raceS = "M";
                                    } else if (raceS.equals("3")) {
                                        raceS = "A";
                                    } else if (raceS.equals("4")) {
                                        raceS = "I";
                                    } else if (raceS.equals("5")) {
                                        raceS = "A";
                                    }
                                    colsV.addElement(raceS);
                                } else if (hS.equals("Hispanic_Latino")) {
                                    String ishispanicS = "N";
                                    if (StringUtil.scrub(rs.getString("stethnic")).equals("2")) {
                                        ishispanicS = "Y";
                                    }
                                    colsV.addElement(ishispanicS);
                                } else if (hS.equals("Ell_status")) {
                                    String ellstatusS = "N";

                                    try {
                                        String engprofS = StringUtil.scrub(rs.getString("stenglishprof"));
                                        // ELL is Y for any non-blank English proficiency code
                                        // other than 01, and N otherwise.
                                        if (!engprofS.equals("") && !engprofS.equals("01")) {
                                            ellstatusS = "Y";
                                        }
                                        engprofS = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    colsV.addElement(ellstatusS);
                                } else if (hS.equals("Frl_status")) {
                                    final String sidno = StringUtil.scrub(rs.getString("stsidno"));
                                    String lunchS = inLunch.getCode(sidno);

                                    // LU1 and LU2 map as the notes say, LU3 to blank and LU4 to N.
                                    // Any other non-blank code is written as read.
                                    if (!lunchS.equals("")) {
                                        if (lunchS.equals("LU1")) {
                                            lunchS = "F";//free
                                        } else if (lunchS.equals("LU2")) {
                                            lunchS = "R";//reduced
                                        } else if (lunchS.equals("LU3")) {
                                            lunchS = "";
                                        } else if (lunchS.equals("LU4")) {
                                            lunchS = "N";
                                        }
                                    }

                                    colsV.addElement(lunchS);
                                } else if (hS.equals("Iep_status")) {
                                    String iepS = "N";

                                    try {
                                        // The id passed is the row's second value so far, which is
                                        // Student_id with the default headers; removing or moving
                                        // columns changes what is passed.
                                        if (this.studentIsIEPstudent(colsV.elementAt(1).toString(), schS, distS, yearS, dlink)) {
                                            iepS = "Y";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    colsV.addElement(iepS);
                                } else if (hS.equals("Student_zip")) {
                                    String zipcodeS = "";
                                    try {
                                        zipcodeS = StringUtil.scrub(rs.getString("stzip"));
                                        String zip4S = StringUtil.scrub(rs.getString("stzip4"));
                                        zipcodeS = zipcodeS + zip4S;
                                        zipcodeS = zipcodeS.trim();
                                        if (!zipcodeS.equals("")) {
                                            zipcodeS = this.numbersOnly(zipcodeS);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    colsV.addElement(zipcodeS);
                                } else if (hS.equals("Student_email")) {
                                    
                                    // sabine only
                                    if (distS.equals(sabinedistS)) {
                                        // For the 'sabine' district the email is slusername,
                                        // lower-cased when stuemailalllowercase is on.
                                        if (!stuemailallLowerCaseB) {
                                            colsV.addElement(StringUtil.scrub(rs.getString("slusername")));
                                        }
                                        else {
                                            colsV.addElement(StringUtil.scrub(rs.getString("slusername")).toLowerCase());
                                        }
                                    } else {
                                        
                                        try {
                                            
                                            String stuemailS = StringUtil.scrub(rs.getString("ststuemail"));
                                            if(stuemailallLowerCaseB){
                                                stuemailS = stuemailS.toLowerCase();
                                            }

                                            if(defstuemailextensionS.equals("")){
                                                colsV.addElement(stuemailS);
                                            }
                                            else if(!concatenateUserToDefemailBool){// use default extension...
                                                String newemailS = this.changeEmailExtension(stuemailS, defstuemailextensionS);
                                                colsV.addElement(newemailS);
                                            }
                                            else{// filled in from the username below...
                                                colsV.addElement("");
                                            }
                                            
                                        } catch (Exception e) {
                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }
                                    }

                                } else if (hS.equals("Contact_name")) {
                                    if (exportcontnameBool) {
                                        final String flnameS = StringUtil.scrub(rs.getString("stflname"));
                                        final String ffnameS = StringUtil.scrub(rs.getString("stffname"));
                                        final String mlnameS = StringUtil.scrub(rs.getString("stmlname"));
                                        final String mfnameS = StringUtil.scrub(rs.getString("stmfname"));
                                        final String glnameS = StringUtil.scrub(rs.getString("stglname"));
                                        final String gfnameS = StringUtil.scrub(rs.getString("stgfname"));
                                        final String stghomephS = StringUtil.scrub(rs.getString("stghomeph"));
                                        final String stghomeph1S = StringUtil.scrub(rs.getString("stghomeph1"));

                                        // get parent info
                                        final String stfhomephS = StringUtil.scrub(rs.getString("stfhomeph"));
                                        final String stfhomeph1S = StringUtil.scrub(rs.getString("stfhomeph1"));
                                        final String stmhomephS = StringUtil.scrub(rs.getString("stmhomeph"));
                                        final String stmhomeph1S = StringUtil.scrub(rs.getString("stmhomeph1"));

                                        // get parent email...
                                        final String stgemailS = StringUtil.scrub(rs.getString("stgemail"));
                                        final String stfemailS = StringUtil.scrub(rs.getString("stfemail"));
                                        final String stmemailS = StringUtil.scrub(rs.getString("stmemail"));

                                        String guardnameS = "";

                                        // emergency info
                                        final String elnameS = StringUtil.scrub(rs.getString("stelname"));
                                        final String efnameS = StringUtil.scrub(rs.getString("stefname"));
                                        final String stehomephS = StringUtil.scrub(rs.getString("stehomeph"));
                                        final String stehomeph1S = StringUtil.scrub(rs.getString("stehomeph1"));
                                        final String eemailS = StringUtil.scrub(rs.getString("ststuemail"));

                                        // Contact priority is guardian, then father, then mother,
                                        // then the emergency contact, each taken only when its
                                        // last name is present and nothing earlier was chosen.
                                        // Phones join the two parts with a dash when the first is
                                        // present, for example 337 and 5550100 give 337-5550100.
                                        // The emergency contact's email comes from ststuemail.
                                        if (!glnameS.equals("")) {
                                            guardnameS = gfnameS + " " + glnameS;
                                            if (!stghomephS.equals("")) {
                                                contactphoneS = stghomephS + "-";
                                            }
                                            contactphoneS = contactphoneS + stghomeph1S;
                                            contactemailS = stgemailS;
                                            usedGuardB = true;
                                        }

                                        guardnameS = guardnameS.trim();

                                        if (guardnameS.equals("") && !flnameS.equals("")) {
                                            guardnameS = ffnameS + " " + flnameS;
                                            if (!stfhomephS.equals("")) {
                                                contactphoneS = stfhomephS + "-";
                                            }
                                            contactphoneS = contactphoneS + stfhomeph1S;
                                            contactemailS = stfemailS;

                                            usedFatherB = true;
                                        }

                                        guardnameS = guardnameS.trim();

                                        if (guardnameS.equals("") && !mlnameS.equals("")) {
                                            guardnameS = mfnameS + " " + mlnameS;
                                            if (!stmhomephS.equals("")) {
                                                contactphoneS = stmhomephS + "-";
                                            }
                                            contactphoneS = contactphoneS + stmhomeph1S;
                                            contactemailS = stmemailS;

                                            usedMotherB = true;
                                        }

                                        guardnameS = guardnameS.trim();

                                        if (guardnameS.equals("")) {
                                            if (!elnameS.equals("")) {
                                                guardnameS = efnameS + " " + elnameS;
                                                if (!stehomephS.equals("")) {
                                                    contactphoneS = stehomephS + "-";
                                                }
                                                contactphoneS = contactphoneS + stehomeph1S;
                                                contactemailS = eemailS;
                                            }
                                        } else {
                                            // guardUsedBool is true when a guardian, father or
                                            // mother was chosen, and it tells Contact_type which
                                            // code table to use.
                                            guardUsedBool = true;
                                        }

                                        if (contactphoneS.equals("")) {
                                            if (!sthphoneS.equals("")) {
                                                contactphoneS = sthphoneS + "-";
                                            }
                                            contactphoneS = contactphoneS + sthphone1S;
                                        }

                                        colsV.addElement(guardnameS);

                                    } else {
                                        colsV.addElement("");
                                    }
                                } else if (hS.equals("Contact_type")) {
                                    if (exportconttypeBool) {

                                        String gcodeS = StringUtil.scrub(rs.getString("stgrelationship"));
                                        String gdescS = "";

                                        // For a guardian, father or mother, the description comes
                                        // from the stgrelationship code; if that is unknown, the
                                        // label says which one was used. For an emergency contact
                                        // it comes from sterelationship, but only when a contact
                                        // name was written.
                                        if (guardUsedBool) {
                                            if (gRHM.containsKey(gcodeS)) {
                                                gdescS = StringUtil.scrub((String) gRHM.get(gcodeS));
                                            }

                                            if (gdescS.equals("")) {
                                                if (usedGuardB) {
                                                    gdescS = "Guardian";
                                                } else if (usedFatherB) {
                                                    gdescS = "Father";
                                                } else if (usedMotherB) {
                                                    gdescS = "Mother";
                                                }
                                            }

                                        } else {

                                            try {

                                                if ((contactNameColI > -1) && !colsV.elementAt(contactNameColI).toString().trim().equals("")) {

                                                    gcodeS = StringUtil.scrub(rs.getString("sterelationship"));
                                                    if (emHM.containsKey(gcodeS)) {
                                                        gdescS = StringUtil.scrub((String) emHM.get(gcodeS));
                                                    }

                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        colsV.addElement(gdescS);
                                    } else {
                                        colsV.addElement("");
                                    }
                                } else if (hS.equals("Contact_phone")) {
                                    if (exportcontphoneBool) {
                                        colsV.addElement(contactphoneS);
                                    } else {
                                        colsV.addElement("");
                                    }
                                } else if (hS.equals("Contact_email")) {
                                    if (exportcontemailBool) {
                                        colsV.addElement(contactemailS);
                                    } else {
                                        colsV.addElement("");
                                    }
                                } else if (hS.equals("Username")) {

                                    if (usespcStuloginForStusBool) {
                                        try {
                                            colsV.addElement(StringUtil.scrub(rs.getString("slusername")));
                                        } catch (Exception e) {
                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }
                                    } else if (stumasterUserBool) {
                                        try {
                                            colsV.addElement(StringUtil.scrub(rs.getString("stinterfaceusername")));
                                        } catch (Exception e) {
                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }
                                    } else if (distS.equals(choiceFoundNODistS)) {
                                        colsV.addElement("");//empty...
                                    } else if (distS.equals(sabinedistS) || distS.equals(assumptiondistS)) {
                                        colsV.addElement(StringUtil.scrub(rs.getString("slusername")));
                                    } else if (distS.equals(vernonS)){//vernon parish
                                        String finit = StringUtil.scrub(rs.getString("stfname")).substring(0,1);
                                        String l = StringUtil.scrub( rs.getString("stlname"));
                                        String lastname = "";
                                        if(l.length()>3){
                                            lastname = l.substring(0,3);
                                        }
                                        else{
                                            lastname = l;
                                        }
                                        String lid = "";
                                        String state = StringUtil.scrub(rs.getString("ststateid"));
                                        if(state.length()>4){
                                            lid =  state.substring(state.length()-4);  
                                        }
                                        else{
                                            lid = state;
                                        }
                                        String userid = finit+lastname+lid+"@district.example";
                                        colsV.addElement(userid.toLowerCase());
                                    } else if (distS.equals(lafayetteDistS)) {
                                        String usernameS = "";
                                        try {
                                            if (!fnameS.equals("")) {
                                                usernameS = usernameS + fnameS.substring(0, 1);//first letter of firstname
                                            }

                                            if (!mnameS.equals("")) {
                                                usernameS = usernameS + mnameS.substring(0, 1);//first letter of middlename
                                            }

                                            if (!lnameS.equals("")) {
                                                usernameS = usernameS + lnameS.substring(0, 1);//first letter of lastname
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        usernameS = usernameS.trim();
                                        colsV.addElement(usernameS + sidnoS);
                                    } else if (distS.equals(sabinedistS)) {
                                        colsV.addElement(StringUtil.scrub(rs.getString("stinterfaceid")));
                                    } else {//generic...
                                        String usernameS = "";
                                        try {
                                            if (!fnameS.equals("")) {
                                                usernameS = usernameS + fnameS.substring(0, 1);//first letter of firstname
                                            }

                                            if (!lnameS.equals("")) {
                                                usernameS = usernameS + lnameS.substring(0, 1);//first letter of lastname
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        usernameS = usernameS.trim();

                                        // removezerosfromstuusername strips leading zeros from the
                                        // id in the generic username even when
                                        // removeleadingstusidnozeros is off, for example JD and
                                        // 000123 give JD123. Either option parses the id as an int
                                        // and keeps the text when that fails.
                                        if (removezerosfromstuusernameBool) {
                                            try {
                                                colsV.addElement(usernameS + Integer.parseInt(sidnoS));
                                            } catch (Exception e) {
                                                colsV.addElement(usernameS + sidnoS);
                                                e.printStackTrace();
                                            }
                                        } else if (!removeleadingstusidnozerosBool) {
                                            colsV.addElement(usernameS + sidnoS);
                                        } else {
                                            try {
                                                colsV.addElement(usernameS + Integer.parseInt(sidnoS));
                                            } catch (Exception e) {
                                                colsV.addElement(usernameS + sidnoS);
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    
                                    try{
                                        
                                        if(concatenateUserToDefemailBool){
                                            
                                            String expusernameS = colsV.elementAt(userColI).toString();
                                                expusernameS = expusernameS==null?"":expusernameS.trim();
                                            
                                            if(!expusernameS.equals("")){
                                                
                                                if(stuemailallLowerCaseB){
                                                    expusernameS = expusernameS.toLowerCase();
                                                }
                                                
                                                if(!defstuemailextensionS.equals("")){
                                                    colsV.setElementAt(expusernameS+defstuemailextensionS, stuemailcolI);
                                                }
                                            }
                                            
                                        }
                                        
                                    }
                                    catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    
                                    
                                } else if (hS.equals("Password")) {

                                    // Password precedence is the decoded stulogin password (the id
                                    // when decoding fails), then stinterfacepassword, then the
                                    // district rules, and otherwise the id. 'vernon' gives
                                    // initials, '#' and the first four state id characters, for
                                    // example JD#1234. 'sabine' gives the birth date as MMddyyyy,
                                    // for example 04092010. 'caddo' gives first and last initials
                                    // with month, day and year without leading zeros, for example
                                    // JD492010.
                                    if(usespcStuloginForStusBool){
                                        
                                        try{
                                            
                                            String Pass = StringUtil.scrub(rs.getString("slpassword"));
                                            String passwordS = seEncodeUtil.transString(dlink, Pass, seEncodeUtil.DECODE);
                                                Pass = null;

                                            colsV.addElement(passwordS);

                                        }
                                        catch(Exception e){
                                            colsV.addElement(sidnoS);// otherwise, use sid no.
                                            e.printStackTrace();
                                        }
                                        
                                    }
                                    else if (stumasterPWordBool) {

                                        try {
                                            colsV.addElement(StringUtil.scrub(rs.getString("stinterfacepassword")));
                                        } catch (Exception e) {

                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }

                                    } else if (distS.equals(vernonS)){//vernon parish
                                        String finit = StringUtil.scrub(rs.getString("stfname")).substring(0,1);
                                        String linit = StringUtil.scrub( rs.getString("stlname")).substring(0,1);
                                        String idfour = "";
                                        String state = StringUtil.scrub( rs.getString("ststateid"));
                                        if(state.length()>4){
                                            idfour = state.substring(0,4);
                                        }
                                        else{
                                            idfour = state;
                                        }
                                        colsV.addElement(finit.toUpperCase()+linit.toUpperCase()+"#"+idfour);
                                    } else if (distS.equals(sabinedistS)) {

                                        final Date birthDate = rs.getDate("stbirthdate");
                                        final SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");

                                        final String birthDateS = (birthDate == null) ? "" : sdf.format(birthDate);
                                        colsV.addElement(birthDateS);

                                    } else if (distS.equals(caddodistS)) {

                                        final String linit = StringUtil.scrub(rs.getString("stlname")).substring(0, 1);// first letter of last name...
                                        final String finit = StringUtil.scrub(rs.getString("stfname")).substring(0, 1);// first letter of first name...
                                        final Date birthDate = rs.getDate("stbirthdate");
                                        final String bmonthS = Integer.toString(Integer.parseInt(new SimpleDateFormat("MM").format(birthDate)));
                                        final String bdayS = Integer.toString(Integer.parseInt(new SimpleDateFormat("dd").format(birthDate)));
                                        final String byearS = Integer.toString(Integer.parseInt(new SimpleDateFormat("yyyy").format(birthDate)));

                                        final String birthDateS = finit + linit + bmonthS + bdayS + byearS;
                                        colsV.addElement(birthDateS);

                                    } else if (distS.equals(choiceFoundNODistS)) {
                                        colsV.addElement("");//empty...
                                    } // generic...
                                    else {
                                        if (!removeleadingstusidnozerosBool) {
                                            colsV.addElement(sidnoS);
                                        } else {
                                            try {
                                                colsV.addElement(Integer.parseInt(sidnoS));
                                            } catch (Exception e) {
                                                colsV.addElement(sidnoS);
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }

                            stusV.addElement((Vector) colsV.clone());

                            colsV = null;

                        }
                    }
                }

                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    sPS.close();
                    sPS = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no students, one row of blanks is written so students.csv still carries its
                // header line.
                if (stusV == null || stusV.size() < 1) {
                    Vector colsV = new Vector(1, 1);
                    for (int nI = 0; nI < stuRptinfoV.size(); nI++) {
                        colsV.addElement("");
                    }
                    stusV.addElement(colsV);
                    colsV = null;
                }

                try {
                    this.exportVector(inoutfileS, stusV, stuRptinfoV, pathS);
                } catch (Exception disptblerr) {
                    System.out.println("in method 'exportStudentInfo', exception 'disptblerr' is:  " + disptblerr.toString());
                    disptblerr.printStackTrace();
                }
            } catch (Exception teststurserr) {
                System.out.println("in method 'exportStudentInfo', exception 'teststurserr' is:  " + teststurserr.toString());
                teststurserr.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("in method 'exportStudentInfo', exception 'e' is:  " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds the teacher rows for the CLEVER export, including username and password columns,
     * and writes them out. Returns one row holding the missing-id map, the missing sections and
     * the exported staff numbers.
     */
    private PamsData exportTeacherInfo(String inoutfileS, 
                                      String yearS, 
                                      String distS, 
                                      String schlistS,
                                      PCLDataLink dlink, 
                                      Vector teaRptinfoV, 
                                      String pathS, 
                                      boolean useAltidB, 
                                      HashMap employeeNamesHM, 
                                      boolean requireAltidBool,
                                      boolean inclallactiveemployeesBool,
                                      boolean excludeSubsB,
                                      boolean testObsoleteFldForSubsBool,
                                      String skipstatuscodesS,
                                      boolean useEmpnicknameBool,
                                      GregorianCalendar currdateGC,
                                      String defaultemailS,
                                      boolean includeSubsWithWorkEmailBool,
                                      boolean exportTeacherssnBool,
                                      String objectcodesS,
                                      boolean addschtoteaidsBool,
                                      String excludetgroupS,
                                      String excludecoursesS,
                                      HashMap remapschHM,
                                      HashMap schoolgradesHM,
                                      boolean npiforPasswordBool,
                                      String skipSchoolsS,
                                      boolean payrollidForStaffpwordBool) {

        // exPD's single row is built at the end from missidsHM, missSectsV and tfileteachersV,
        // including on the early return below. tfileteachersV gathers the staff numbers written so
        // exportAdminInfo can leave them out.
        PamsData exPD = new PamsData();
        Vector tfileteachersV = new Vector(1,1);
        HashMap missidsHM = new HashMap();  //teachers whose ids are not found
        Vector missSectsV = new Vector(1,1); //school and section numbers for teachers whose ids are not found
        // list counts last plus first names for the 'vernon' district across both passes. So the
        // second Jane Doe becomes Doe2 even when the first came from the resource pass.
        List<String> list = new ArrayList<>();

        try {
            //local declarations
            Vector teasV = new Vector(1,1);
            ResultSet rs = null;
            ResultSet eRS = null;
            ResultSet ors = null;
            PreparedStatement sPS = null, ePS = null, oPS = null;
            String selS = "";

            if (inoutfileS == null) inoutfileS = "";
            inoutfileS = inoutfileS.trim();

            // Substitute object codes are loaded only when a substitute option is on; formatCSV
            // turns them into the list inserted into the all-employee query.
            String subcodesS = "";
            if (excludeSubsB || includeSubsWithWorkEmailBool) { 
                subcodesS = getSubObjCodes(dlink);
                if (!subcodesS.equals("")) subcodesS = StringUtil.formatCSV(subcodesS,false);
            }

            //DISTRICT OVERRIDES:
            String choiceFoundNOdistS = getDistNum("choiceNO");
            getDistNum("lafourche");
            String vermildistS = getDistNum("vermil");
            String lafayettedistS = getDistNum("lafayette");
            String concordiadistS = getDistNum("concordia");
            String natchitochesdistS = getDistNum("natchitoches");
            String sabinedistS = getDistNum("sabine");
            String vernonS = getDistNum("vernon");
            String jeffersondistS = getDistNum("jefferson");

            String contractyrS = "";
            String currentMonthS = "";
            String prevcontractyrS = "";  //previous contract year is pulled as well
            // Without a contract year, the method returns the empty row and teachers.csv is not
            // written, which also leaves admins with no staff numbers to exclude.
            contractyrS = getCurrentYearInfo(dlink);
            
            if (contractyrS.equals("")) {
                System.out.println();
                System.out.println("exportTeacherInfo:  UNABLE TO GET THE CURRENT YEAR, STOPPING THE CLEVER EXPORT CRON");
                System.out.println();
                try {
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(missidsHM);
                    rowV.addElement(missSectsV); //school and section numbers
                    rowV.addElement(tfileteachersV);
                    exPD.addRow((Vector)rowV.clone()); 
                    rowV = null;
                    return exPD;
                }catch(Exception e) {
                    e.printStackTrace();
                    return exPD;
                }
            }
            
            try {
                prevcontractyrS = String.valueOf(Integer.parseInt(contractyrS) - 1);
            }catch(Exception e){
                e.printStackTrace();
            }

            String idelemS = "restaffnum";
            String altelemS = "pesid";
            String idelem2S = "pepayrollid";
            if (useAltidB) idelemS = "pealtid";

            Vector addedidsV = new Vector(1,1);

            try {
                //construct the teacher query
                selS = "SELECT DISTINCT reschool, restaffnum, resection, pessn, pelastname, pemiddlename, peemail1, " +
                        "peemailtype1, peemail2, peemailtype2,peemail3, peemailtype3, pesid, site,schoolyr,begindate," +
                        "enddate, ";
                // The resource query joins the section, the employee and their positions.
                // pepayrollid is always selected, so the payroll password option works without
                // useEmpAltid, and penpinumber is added only for the npi password option.
                if (useEmpnicknameBool) selS+= " CASE WHEN penickname IS NULL OR penickname = '' THEN pefirstname ELSE penickname END AS pefirstname ";
                else selS+= " pefirstname ";
                if (useAltidB) selS+= "," + idelemS + "," + idelem2S + "," + altelemS + " ";
                else selS+= ", pepayrollid ";
                if (npiforPasswordBool) selS+= ", penpinumber ";
                selS+= " FROM resource, personalinfo, pesitpos ";
                if (!excludetgroupS.equals("")) selS+= ", courses ";
                selS+= "WHERE reyear = ? AND redistrict = ? AND reschool = ? " +
                       "and (resection IS NOT NULL AND resection <> '') and (regp1+regp2+regp3+regp4>0) ";
                if (!excludecoursesS.equals("")) selS += "and recourse not in (" + excludecoursesS + ") ";

                //Check for grade overrides by school
                try {
                    // This is the same per-school grade CASE as in exportSectionsInfo, so with
                    // schoolgrades set only the listed schools return teachers.
                    if (!schoolgradesHM.isEmpty()) {
                        Iterator sIT = schoolgradesHM.keySet().iterator();
                        int scntI = 0;
                        String connectorS = " and case when ";
                        while(sIT.hasNext()) {
                            String schnumS = sIT.next().toString().trim();
                            if (!schnumS.equals("")) {
                                Vector gdsV = (Vector)schoolgradesHM.get(schnumS);
                                String expgdsS = "";
                                for (int g=0; g<gdsV.size(); g++) {
                                    if (!expgdsS.equals("")) expgdsS+= ",";
                                    expgdsS+= gdsV.elementAt(g).toString().trim();
                                }
                                if (!expgdsS.equals("")) {
                                    scntI++;
                                    expgdsS = StringUtil.formatCSV(expgdsS);
                                    if (scntI > 1) connectorS = " when ";
                                    selS+= "  " + connectorS + " reschool='" + schnumS + "' then regrade in (" + expgdsS + ") ";
                                }
                            }
                        }
                        if (scntI > 0) selS+= " end ";
                        connectorS = null;                        
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }                

                if (!excludetgroupS.equals("")) {
                    selS+=   "and ((codistrict=redistrict or codistrict is null or codistrict='') and " +
                            "(coschool=reschool or coschool='700' or coschool is null or coschool='') and " +
                            "(cocomm is null or cocomm not like '%O%') and " +
                            "(btrim(cocorlocal)||cogdfrom = btrim(recourse)||to_number(regrade,'00')) " +
                            "and (cogroup not in (" + excludetgroupS + ")))";
                }

                //the site is matched against the resource table's school
                selS+=   "and pedistrict = redistrict AND pesid = restaffnum " +
                         "and (peleavedate IS NULL OR peleavedate > current_date) " +
                         "and (ref = personalinfo.recnum AND siteflag = 'Y' " +
                         "and schoolyr in ('" + contractyrS + "','" + prevcontractyrS + "') " +
                         "and substring(site,length('" + distS + "') + 1) = reschool ";                    
                
                // Positions must be flagged siteflag Y, fall in the current or previous contract
                // year, and sit at the section's school, found by cutting the district number off
                // the front of site.
                if (!objectcodesS.equals("")) selS+= "and obj in (" + objectcodesS + ") ";
                selS+= ") ";
                // skipSchoolsS goes in as text, so it must be the quoted list startCron builds;
                // the per-school loop also skips those schools before querying.
                if (!skipSchoolsS.equals("")) selS+= " and reschool not in (" + skipSchoolsS + ") ";
                // Rows are ordered by staff number and latest position first, so the first row
                // kept for an employee is their most recent position.
                selS+="ORDER BY restaffnum,begindate desc,enddate desc";

                sPS = dlink.prepareStatement(selS);

                PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS,",");
                rs = null;
                Vector usedteasV = new Vector(1,1);

                String prevschyearS = yearS;
                try {
                    prevschyearS = String.valueOf(Integer.parseInt(yearS) - 101);
                }catch(Exception e){
                    e.printStackTrace();
                }
                //per school: employee ids in both years, in the current year, and in the previous year
                HashMap empschoolsHM = new HashMap();
                // This map mirrors the one in exportAdminInfo, but years are read newest first.
                // For id 55 at school 101 with 2023 and 2022 rows, 2023 puts 55 in the current
                // list and 2022 moves it to both. Only siteflag Y positions count, and objectcodes
                // narrows the map too.
                try {
                    String infoelemS = "pesid";
                    String infoelem2S = "pepayrollid";
                    if (useAltidB) infoelemS = "pealtid";
                    String empS = "select distinct " + infoelemS + "," + infoelem2S + ", schoolyr," +
                            "substring(site,length('" + distS + "')+1) as sch,begindate,enddate  from " +
                            "personalinfo as S join pesitpos as P " +
                            "on (P.ref=S.recnum and " +
                            "substring(site,1,length('" + distS + "'))=? and siteflag='Y' " +
                            "and schoolyr in ('" + prevcontractyrS + "','" + contractyrS + "' ";
                    empS+= ") ";
                    if (!objectcodesS.equals("")) empS+= "and obj in (" + objectcodesS + ") ";
                    empS+= ") where pedistrict=? and " +
                            "(peleavedate is null or peleavedate>current_date) " +
                            "order by " + infoelemS + ",schoolyr desc,begindate desc,enddate desc ";
                    ePS = dlink.prepareStatement(empS);
                    ePS.setString(1,distS);
                    ePS.setString(2,distS);
                    System.out.println("CLEVER exportTeacherInfo...Q2: (ePS) " + ePS.toString());
                    eRS = ePS.executeQuery();
                    if (eRS != null) {
                        eRS.beforeFirst();
                        while(eRS.next()) {
                            //get the teacher's id
                            String cidS = StringUtil.scrub(eRS.getString(infoelemS));
                            try {
                                if (cidS.equals("") && useAltidB) cidS = StringUtil.scrub(eRS.getString(infoelem2S));
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            //get the school
                            String cschS = StringUtil.scrub(eRS.getString("sch"));
                            //get the contract year
                            String contyrS = StringUtil.scrub(eRS.getString("schoolyr"));
                            //get the arrays for the school
                            Vector bothyearsV = new Vector(1,1);
                            Vector curryearV = new Vector(1,1);
                            Vector prevyearV = new Vector(1,1);
                            Vector allyearsV = new Vector(1,1);
                            if (empschoolsHM.containsKey(cschS)) {
                                allyearsV = (Vector)empschoolsHM.get(cschS);
                                bothyearsV = (Vector)allyearsV.elementAt(0);
                                curryearV = (Vector)allyearsV.elementAt(1);
                                prevyearV = (Vector)allyearsV.elementAt(2);
                            }else {
                                allyearsV.addElement((Vector)bothyearsV.clone());
                                allyearsV.addElement((Vector)curryearV.clone());
                                allyearsV.addElement((Vector)prevyearV.clone());
                            }
                            if (contyrS.equals(prevcontractyrS)) {
                                if (curryearV.contains(cidS)) {
                                    curryearV.removeElementAt(curryearV.indexOf(cidS));
                                    if (!bothyearsV.contains(cidS)) bothyearsV.addElement(cidS);
                                }else {
                                    if (!prevyearV.contains(cidS)) {
                                        prevyearV.addElement(cidS);
                                    }
                                }
                            }else if (contyrS.equals(contractyrS)){
                                if (prevyearV.contains(cidS)) {
                                    prevyearV.removeElementAt(prevyearV.indexOf(cidS));
                                    if (!bothyearsV.contains(cidS)) bothyearsV.addElement(cidS);
                                }else {
                                    if (!curryearV.contains(cidS)) {
                                        curryearV.addElement(cidS);
                                    }
                                }
                            }
                            allyearsV.setElementAt((Vector)bothyearsV.clone(),0);
                            allyearsV.setElementAt((Vector)curryearV.clone(),1);
                            allyearsV.setElementAt((Vector)prevyearV.clone(),2);
                            empschoolsHM.put(cschS,(Vector)allyearsV.clone());
                            //clean up
                            bothyearsV = null;
                            curryearV = null;
                            prevyearV = null;
                            allyearsV = null;
                        }
                    }
                    try{eRS.close();eRS=null;}catch(Exception e){}
                    try{ePS.close();ePS=null;}catch(Exception e){}
                }catch(Exception e){
                    e.printStackTrace();
                }

                //usernames from the admin pass table, keyed by employee id + school
                HashMap empadminpassHM = buildUserNameFromAdminpass(distS,dlink);
                
                while (stok.hasMoreTokens()) {
                    String schS = stok.nextToken();
                    schS = schS.replaceAll("'","");
                    if (!schS.equals("")) {
                        if (schS.length() < 3) {
                            do {
                                schS = "0" + schS;
                            }while(schS.length() < 3);
                        }
                    }
                    if (skipSchoolsS.contains("'" + schS + "'")) continue;
                    
                    //select the teachers from the kump database
                    sPS.setString(1,yearS);
                    sPS.setString(2,distS);
                    sPS.setString(3,schS);

                    System.out.println("CLEVER exportTeacherInfo...Q1 (sPS):  " + sPS.toString());
                    rs = sPS.executeQuery();
                    if (rs != null) {
                        rs.beforeFirst();

                        //get the array for the school
                        Vector bothyearsV = new Vector(1,1);
                        Vector curryearV = new Vector(1,1);
                        Vector allyearsV = new Vector(1,1);
                        // The school's year lists decide acceptance below; with no entry for the
                        // school, both stay empty and every teacher there is accepted.
                        if (empschoolsHM.containsKey(schS)) {
                            allyearsV = (Vector)empschoolsHM.get(schS);
                            bothyearsV = (Vector)allyearsV.elementAt(0);
                            curryearV = (Vector)allyearsV.elementAt(1);
                        }
                        allyearsV = null;

                        while (rs.next()) {
                            Vector colsV = new Vector(1,1);

                            String lnameS = "";
                            String fnameS = "";
                            String mnameS = "";
                            String staffnumS = StringUtil.scrub(rs.getString("restaffnum"));

                            // Id resolution works as in exportSectionsInfo. A teacher skipped for
                            // a missing id also adds school plus section to missSectsV, which
                            // sections and enrollments use.
                            String pidS = StringUtil.scrub(rs.getString(idelemS));
                            //Backup id is employee payroll id
                            try {
                                if (pidS.equals("") && useAltidB) {
                                    pidS = StringUtil.scrub(rs.getString(idelem2S));
                                    
                                    if (pidS.equals("")) {
                                        if (requireAltidBool) {
                                            //record the employees missing alternate id numbers, and skip them
                                            try{
                                                String empnameS = "";
                                                String snumS = StringUtil.scrub(rs.getString("restaffnum"));
                                                if (!snumS.equals("")) {
                                                    if (employeeNamesHM.containsKey(snumS)) empnameS = (String)employeeNamesHM.get(snumS);
                                                    missidsHM.put(snumS,empnameS);
                                                }
                                            }catch(Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (!missSectsV.contains(schS + StringUtil.scrub(rs.getString("resection")))) missSectsV.addElement(schS + StringUtil.scrub(rs.getString("resection")));
                                            }catch(Exception e) {
                                                e.printStackTrace();
                                            }continue;
                                        }
                                        pidS = StringUtil.scrub(rs.getString(altelemS));
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            
                            //accept only employees registered for the school in the current year or in both years
                            if (!(bothyearsV.isEmpty() && curryearV.isEmpty())) {
                                if (!(bothyearsV.contains(pidS) || curryearV.contains(pidS))) {
                                    continue;
                                }
                            }
                            
                            // Duplicate checks use usedteasV on the id, or on the id plus school,
                            // then addedidsV on the remapped school. Both are shared with the
                            // all-employee pass below, so employees written here are not written
                            // again there.
                            if (addschtoteaidsBool) {
                                if (usedteasV.contains(pidS + schS)) continue;
                                else usedteasV.addElement(pidS + schS);
                            }else {
                                if (usedteasV.contains(pidS)) continue;
                                else usedteasV.addElement(pidS);
                            }
                            
                            String outschS = remapschool(remapschHM,schS);
                            
                            String testidS = pidS;
                            if (addschtoteaidsBool) testidS = outschS + pidS;
                            if (addedidsV.contains(testidS)) continue;
                            else addedidsV.addElement(testidS);

                            // The staff number recorded here is restaffnum, the value
                            // exportAdminInfo compares with pesid when excluding teachers from
                            // admins.csv.
                            if (!tfileteachersV.contains(staffnumS)) tfileteachersV.addElement(staffnumS);

                            //accept the teacher if it gets passed all the criterion
                            //declare email string used in two spots
                            String temailS = "";
                            int nI = 0;
                            for (nI=0; nI<teaRptinfoV.size(); nI++) {
                                Vector rptV = (Vector)teaRptinfoV.elementAt(nI);
                                String hS = StringUtil.scrub(rptV.elementAt(0).toString());
                                rptV = null;

                                if (hS.equals("School_id")) colsV.addElement(outschS); //remapping
                                else if (hS.equals("Teacher_id")) {
                                    if (!addschtoteaidsBool) colsV.addElement(pidS);
                                    else colsV.addElement(outschS + pidS);
                                }else if (hS.equals("Teacher_number")) {
                                    if (!addschtoteaidsBool) colsV.addElement(pidS);
                                    else colsV.addElement(outschS + pidS);
                                }else if (hS.equals("State_teacher_id")){
                                    if (exportTeacherssnBool) colsV.addElement(StringUtil.scrub(rs.getString("pessn")));
                                    else colsV.addElement("");
                                }else if (hS.equals("Last_name")){
                                    // Last_name also reads the first name so Username and Password
                                    // can use it. For 'vernon', the n-th repeat of a last plus
                                    // first name gets n appended, for example the second gives
                                    // Doe2.
                                    lnameS = StringUtil.scrub(rs.getString("pelastname"));
                                    fnameS = StringUtil.scrub(rs.getString("pefirstname"));
                                    //VERNON
                                    if(distS.equals(vernonS)){
                                        list.add(lnameS + fnameS);
                                        if (list.contains(lnameS + fnameS)){
                                            int i = Collections.frequency(list,lnameS + fnameS);
                                            if(i != 1){
                                                lnameS += String.valueOf(i);
                                            }
                                        }
                                    }
                                    colsV.addElement(lnameS);
                                }else if (hS.equals("Middle_name")) {
                                    mnameS = StringUtil.scrub(rs.getString("pemiddlename"));
                                    colsV.addElement(mnameS);
                                }else if (hS.equals("First_name")){
                                    fnameS = StringUtil.scrub(rs.getString("pefirstname"));
                                    colsV.addElement(fnameS);
                                }else if (hS.equals("Teacher_email")){
                                    // The first email whose type is '02' is used; with
                                    // defaultemail set, its domain is replaced by
                                    // changeEmailExtension.
                                    temailS = "";
                                    try{
                                        if (StringUtil.scrub(rs.getString("peemailtype1")).equals("02")) temailS = StringUtil.scrub(rs.getString("peemail1"));
                                        else if (StringUtil.scrub(rs.getString("peemailtype2")).equals("02")) temailS = StringUtil.scrub(rs.getString("peemail2"));
                                        else if (StringUtil.scrub(rs.getString("peemailtype3")).equals("02")) temailS = StringUtil.scrub(rs.getString("peemail3"));
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!defaultemailS.equals("")) {
                                        try {
                                            temailS = changeEmailExtension(temailS,defaultemailS);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }                                    
                                    colsV.addElement(temailS);
                                }else if (hS.equals("Title")){
                                    colsV.addElement("");
                                }
                                else if (hS.equals("Username")){
                                    String usernameS = "";
                                    // Username rules follow exportAdminInfo, except that here
                                    // 'concordia' and 'sabine' use adminpass and 'assumption'
                                    // falls to the generic rule.
                                    if (distS.equals(choiceFoundNOdistS)){
                                        usernameS = "";
                                    }
                                    else if (distS.equals(concordiadistS) || distS.equals(sabinedistS)) {
                                        if (empadminpassHM.containsKey(pidS + schS)) usernameS = (String)empadminpassHM.get(pidS + schS);
                                    }
                                    //LAFAYETTE
                                    else if (distS.equals(lafayettedistS)) {
                                        //use the admin pass username, else first initial + middle initial + last name + id
                                        try {
                                            if (empadminpassHM.containsKey(pidS + schS)) usernameS = (String)empadminpassHM.get(pidS + schS);
                                            if (usernameS.equals("")) {
                                                try {
                                                    if (!fnameS.equals("")) usernameS += fnameS.substring(0,1);
                                                    if (!mnameS.equals("")) usernameS += mnameS.substring(0,1);
                                                    if (!lnameS.equals("")) usernameS += lnameS;
                                                }catch(Exception e){e.printStackTrace();}
                                                usernameS+=pidS;
                                                usernameS = usernameS.trim();
                                            }
                                        }catch(Exception e) {e.printStackTrace();}
                                    }
                                    //VERNON
                                    else if (distS.equals(vernonS)){
                                        usernameS = fnameS + "." + lnameS + "@staff.example";
                                        usernameS = usernameS.toLowerCase();
                                    }
                                    //VERMIL
                                    else if (distS.equals(vermildistS)){
                                        try{
                                            usernameS = buildUserNameVermil(fnameS,lnameS,temailS,defaultemailS);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    else if (distS.equals(natchitochesdistS) || distS.equals(jeffersondistS)){
                                        usernameS = temailS;
                                    }
                                    //OTHER
                                    else {
                                        //first initial + last initial + id
                                        try {
                                            if (!fnameS.equals("")) usernameS += fnameS.substring(0,1);
                                            if (!lnameS.equals("")) usernameS += lnameS.substring(0,1);
                                        }catch(Exception e){e.printStackTrace();}
                                        usernameS+=pidS;
                                        usernameS = usernameS.trim();
                                    }
                                    colsV.addElement(usernameS);
                                }
                                else if (hS.equals("Password")){
                                    // Password starts with the payroll id when that option is on.
                                    // Without nipnoforemppasswd, the 'natchitoches', 'vernon',
                                    // 'jefferson', 'sabine' and 'choiceNO' rules apply and others
                                    // get the id. With it, 'jefferson' is blank, 'vernon' keeps
                                    // its rule and everyone else gets penpinumber.
                                    if (payrollidForStaffpwordBool) {
                                        try {
                                            colsV.addElement(StringUtil.scrub(rs.getString("pepayrollid")));
                                        }catch(Exception e) {
                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }
                                    }else {
                                        if (!npiforPasswordBool) {
                                            if (distS.equals(natchitochesdistS)) {
                                                try {

                                                    //build the last 4 digits of the ssn, if there are at least that many
                                                    //if not, use as much as possible
                                                    String passwordS = lnameS;
                                                    String teassnS = StringUtil.scrub(rs.getString("pessn"));
                                                    if (!teassnS.equals("")) {
                                                        if (teassnS.length() > 3) passwordS+= teassnS.substring(teassnS.length()-4);
                                                        else passwordS+= teassnS;
                                                    }
                                                    colsV.addElement(passwordS);
                                                }catch(Exception e) {
                                                    colsV.addElement("");
                                                    e.printStackTrace();
                                                }
                                            }
                                            //VERNON
                                            else if(distS.equals(vernonS)){
                                                //first character of first name + first character of last name + last 4 of ssn with @$ before
                                                try {
                                                    String f = fnameS.substring(0,1).toUpperCase();
                                                    String l = lnameS.substring(0,1).toUpperCase();
                                                    String snumS = StringUtil.scrub(rs.getString("pessn"));
                                                    String ssnfour = snumS.substring(snumS.length()-4);
                                                    String add = f.toUpperCase()+l.toUpperCase()+ "@$" + ssnfour;
                                                    colsV.addElement(add);
                                                }catch(Exception e) {
                                                    colsV.addElement("");
                                                    e.printStackTrace();
                                                }
                                            }
                                            else if (distS.equals(jeffersondistS)){
                                                colsV.addElement("");
                                            }
                                            else if (distS.equals(sabinedistS)){
                                                colsV.addElement("");
                                            }
                                            else if (!distS.equals(choiceFoundNOdistS)){
                                                colsV.addElement(pidS);
                                            }else {
                                                colsV.addElement("");
                                            }
                                        }else {
                                            if (distS.equals(jeffersondistS)){
                                                colsV.addElement("");
                                            }
                                            //VERNON
                                            else if(distS.equals(vernonS)){
                                                //first character of first name + first character of last name + last 4 of ssn with @$ before
                                                String f = fnameS.substring(0,1).toUpperCase();
                                                String l = lnameS.substring(0,1).toUpperCase();
                                                String snumS = StringUtil.scrub(rs.getString("pessn"));
                                                String ssnfour = snumS.substring(snumS.length()-4);
                                                String add = f.toUpperCase()+l.toUpperCase()+ "@$" + ssnfour;
                                                colsV.addElement(add);
                                            }
                                            else {
                                                try {
                                                    colsV.addElement(StringUtil.scrub(rs.getString("penpinumber")));
                                                }catch(Exception e) {
                                                    colsV.addElement("");
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            teasV.addElement((Vector)colsV.clone());
                            colsV = null;
                        }
                        bothyearsV = null;
                        curryearV = null;
                    }
                }
                try{rs.close();rs=null;}catch(Exception e){e.printStackTrace();}
                try{sPS.close();sPS=null;}catch(Exception e){e.printStackTrace();}

                //include all active personalinfo records
                if (inclallactiveemployeesBool) {
                    // The all-employee pass adds active employees with a site position in either
                    // contract year and obj other than '999', optionally limited by objectcodes
                    // and status codes, whether or not they teach a section.
                    String othempsS = "SELECT DISTINCT pessn, pesid, pealtid, pepayrollid, pelastname, pemiddlename, " +
                                      "peemail1, peemailtype1, peemail2, peemailtype2, peemail3, peemailtype3, site, " +
                                      "begindate,enddate,schoolyr,";
                    if (useEmpnicknameBool) othempsS+= "CASE WHEN penickname IS NULL OR penickname = '' THEN pefirstname ELSE penickname END AS pefirstname ";
                    else othempsS+= "pefirstname ";
                    if (npiforPasswordBool) othempsS+= ", penpinumber ";
                    othempsS+= " FROM personalinfo, pesitpos WHERE pedistrict = ? AND (peleavedate IS NULL OR peleavedate > current_date) ";
                    if (!skipstatuscodesS.equals("")) othempsS+= "AND peemployeestatuscode NOT IN (" + skipstatuscodesS + ") ";
                    othempsS+= "AND ((site is not null and site<>'') and ref = personalinfo.recnum AND siteflag = 'Y') and schoolyr in ('" + contractyrS + "','" + prevcontractyrS + "') " +
                    "and obj<>'999' ";
                    if (!objectcodesS.equals("")) othempsS+= "and obj in (" + objectcodesS + ") ";

                    // With excludesubs alone, substitute object codes are dropped, and with
                    // testobsoletefldforsubs so is pejobclass S. With inclsubsworkemail as well,
                    // those employees are kept only when they have a non-blank email of type '02'.
                    if (excludeSubsB && !includeSubsWithWorkEmailBool) {
                        System.out.println("CLEVER EXPORT (teachers.csv)...excludeSubsB is true AND inclSubsWithWorkEmail is false");
                        if (!subcodesS.equals("")) othempsS+= "AND obj NOT IN (" + subcodesS + ") ";
                        if (testObsoleteFldForSubsBool) othempsS+= "AND pejobclass NOT IN ('S') ";
                    }else if (excludeSubsB && includeSubsWithWorkEmailBool) {
                        System.out.println("CLEVER EXPORT (teachers.csv)...excludeSubsB AND inclSubsWithWorkEmail are both true");
                        if (!subcodesS.equals("")) othempsS+= " AND ((obj NOT IN (" + subcodesS + ")) or (obj IN (" + subcodesS + ") and " +
                                                              "((peemailtype1='02' and peemail1 is not null and peemail1<>'') " +
                                                              "or (peemailtype2='02' and peemail2 is not null and peemail2<>'') " +
                                                              "or (peemailtype3='02' and peemail3 is not null and peemail3<>'')))) ";
                        if (testObsoleteFldForSubsBool) othempsS+= " AND ((pejobclass NOT IN ('S')) or  " + 
                                                              "(pejobclass IN ('S') and ((peemailtype1='02' " + 
                                                              " and peemail1 is not null and peemail1<>'') " + 
                                                              "or (peemailtype2='02' and peemail2 is not null " + 
                                                              "and peemail2<>'') or (peemailtype3='02' and peemail3 is not null " + 
                                                              "and peemail3<>'')))) ";
                    }
                    
                    // Rows are ordered by contract year newest first, then pesid, so the first row
                    // met for an employee comes from the latest year.
                    othempsS+= "ORDER BY schoolyr desc, pesid,begindate desc,enddate desc,site";

                    oPS = dlink.prepareStatement(othempsS);
                    try {
                        oPS.setString(1,distS);
                        System.out.println("CLEVER exportTeacherInfo...Q3 other emps: (oPS) " + oPS.toString());
                        ors = oPS.executeQuery();
                    }catch(Exception e) {
                        e.printStackTrace();
                    }

                    if (ors != null) {
                        ors.beforeFirst();
                        
                        String lastschS = "";
                        Vector bothyearsV = new Vector(1,1);
                        Vector curryearV = new Vector(1,1);
                        
                        while(ors.next()) {
                            // Each row sits in its own try, so a failure skips only that employee
                            // and the pass continues.
                            try {
                                String siteS = StringUtil.scrub(ors.getString("site"));
                                // The school is site with the district number cut off the front,
                                // for example 028101 in district 028 gives 101.
                                String schnumS = siteS.substring(distS.length());

                                if (skipSchoolsS.contains("'" + schnumS + "'")) continue;
                                
                                String lnameS = StringUtil.scrub(ors.getString("pelastname"));
                                String fnameS = StringUtil.scrub(ors.getString("pefirstname"));
                                //VERNON
                                if(distS.equals(vernonS)){
                                    list.add(lnameS + fnameS);
                                    if (list.contains(lnameS + fnameS)){
                                        int i = Collections.frequency(list,lnameS + fnameS);
                                        if(i != 1){
                                            lnameS += String.valueOf(i);
                                        }
                                    }
                                }
                                String mnameS = StringUtil.scrub(ors.getString("pemiddlename"));
                                // Here pesid is the primary id. useEmpAltid turns to pealtid and
                                // then pepayrollid only when pesid is blank, and requirealtid then
                                // records and skips the employee.
                                String pidS = StringUtil.scrub(ors.getString("pesid"));
                                String staffnumS = pidS;
                                String opidS = pidS;
                                if (pidS.equals("") && useAltidB) {
                                    pidS = StringUtil.scrub(ors.getString("pealtid"));
                                    try {
                                        if (pidS.equals("")) pidS = StringUtil.scrub(ors.getString("pepayrollid"));
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                try {
                                    if (pidS.equals("") && useAltidB) {
                                        if (requireAltidBool) {
                                            //record the employees missing alternate id numbers, and skip them
                                            try {
                                                String empnameS = lnameS + " " + fnameS + " " + mnameS;
                                                empnameS = empnameS.trim();
                                                if (!opidS.equals("")) {
                                                    if (employeeNamesHM.containsKey(opidS)) empnameS = (String)employeeNamesHM.get(opidS);
                                                    missidsHM.put(opidS,empnameS);
                                                }
                                            }catch(Exception e) {
                                                e.printStackTrace();
                                            }continue;
                                        }
                                        //otherwise fall back to the original id
                                        pidS = opidS;
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                
                                String outschnumS = remapschool(remapschHM,schnumS);
                                if (addschtoteaidsBool) {
                                    if (usedteasV.contains(pidS + schnumS)) continue;
                                    else usedteasV.addElement(pidS + schnumS);
                                }else {
                                    if (usedteasV.contains(pidS)) continue;
                                    else usedteasV.addElement(pidS);
                                }
                                
                                //get the array for the school
                                if (!lastschS.equals(schnumS)) {
                                    // The year lists are reloaded only when the school differs
                                    // from the previous row's school; rows are ordered by year and
                                    // pesid, not by school, so reloads happen often.
                                    Vector allyearsV = new Vector(1,1);
                                    bothyearsV = new Vector(1,1);
                                    curryearV = new Vector(1,1);
                                    if (empschoolsHM.containsKey(schnumS)) {
                                        allyearsV = (Vector)empschoolsHM.get(schnumS);
                                        bothyearsV = null;
                                        curryearV = null;
                                        bothyearsV = (Vector)allyearsV.elementAt(0);
                                        curryearV = (Vector)allyearsV.elementAt(1);
                                    }
                                    allyearsV = null;
                                }
                                lastschS = schnumS;                                
                                //accept only employees registered for the school in the current year or in both years
                                if (!(bothyearsV.isEmpty() && curryearV.isEmpty())) {
                                    if (!(bothyearsV.contains(pidS) || curryearV.contains(pidS))) {
                                        continue;
                                    }
                                }

                                String testidS = pidS;
                                if (addschtoteaidsBool) testidS = outschnumS + pidS;
                                if (addedidsV.contains(testidS)) continue;
                                else addedidsV.addElement(testidS);
                                
                                if (!tfileteachersV.contains(staffnumS)) tfileteachersV.addElement(staffnumS);

                                String temailS = "";
                                Vector colsV = new Vector(1,1);
                                for (int nI=0; nI<teaRptinfoV.size(); nI++) {
                                    Vector rptV = (Vector)teaRptinfoV.elementAt(nI);
                                    String hS = rptV.elementAt(0).toString();
                                    hS = (hS == null) ? "": hS.trim();
                                    rptV = null;

                                    if (hS.equals("School_id")) colsV.addElement(outschnumS); //remapping
                                    else if (hS.equals("Teacher_id")) {
                                        if (!addschtoteaidsBool) colsV.addElement(pidS);
                                        else colsV.addElement(outschnumS + pidS);
                                    }else if (hS.equals("Teacher_number")) {
                                        if (!addschtoteaidsBool) colsV.addElement(pidS);
                                        else colsV.addElement(outschnumS + pidS);
                                    }else if (hS.equals("State_teacher_id")){
                                        if (exportTeacherssnBool) colsV.addElement(StringUtil.scrub(ors.getString("pessn")));
                                        else colsV.addElement("");
                                    }else if (hS.equals("Last_name")){
                                        colsV.addElement(lnameS);
                                    }else if (hS.equals("Middle_name")) {
                                        colsV.addElement(mnameS);
                                    }else if (hS.equals("First_name")){
                                        colsV.addElement(fnameS);
                                    }else if (hS.equals("Teacher_email")){
                                        // In this pass the type '02' email is written as read,
                                        // without the defaultemail replacement used in the
                                        // resource pass.
                                        temailS = "";
                                        try {
                                            if (StringUtil.scrub(ors.getString("peemailtype1")).equals("02")) temailS = StringUtil.scrub(ors.getString("peemail1"));
                                            else if (StringUtil.scrub(ors.getString("peemailtype2")).equals("02")) temailS = StringUtil.scrub(ors.getString("peemail2"));
                                            else if (StringUtil.scrub(ors.getString("peemailtype3")).equals("02")) temailS = StringUtil.scrub(ors.getString("peemail3"));
                                        }catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        colsV.addElement(temailS);
                                    }else if (hS.equals("Title")){
                                        colsV.addElement("");
                                    }
                                    else if (hS.equals("Username")){
                                        String usernameS = "";
                                        try {

                                            if (distS.equals(choiceFoundNOdistS)){
                                                usernameS = "";
                                            }
                                            else if (distS.equals(concordiadistS) || distS.equals(sabinedistS)) {
                                                if (empadminpassHM.containsKey(pidS + schnumS)) usernameS = (String)empadminpassHM.get(pidS + schnumS);
                                            }
                                            //JEFFERSON
                                            else if (distS.equals(jeffersondistS)){
                                                usernameS = temailS;
                                            }
                                            //VERNON
                                            else if (distS.equals(vernonS)){
                                                usernameS = fnameS + "." + lnameS + "@staff.example";
                                                usernameS = usernameS.toLowerCase();
                                            }
                                            //LAFAYETTE
                                            else if (distS.equals(lafayettedistS)) {
                                                //use the admin pass username, else first initial + middle initial + last name + id
                                                try {
                                                    if (empadminpassHM.containsKey(pidS + schnumS)) usernameS = (String)empadminpassHM.get(pidS + schnumS);
                                                    if (usernameS.equals("")) {
                                                        try {
                                                            if (!fnameS.equals("")) usernameS += fnameS.substring(0,1);
                                                            if (!mnameS.equals("")) usernameS += mnameS.substring(0,1);
                                                            if (!lnameS.equals("")) usernameS += lnameS;
                                                        }catch(Exception e){e.printStackTrace();}
                                                        usernameS+=pidS;
                                                        usernameS = usernameS.trim();
                                                    }
                                                }catch(Exception e) {e.printStackTrace();}
                                            }
                                            //VERMIL
                                            else if (distS.equals(vermildistS)){
                                                try{
                                                    usernameS = buildUserNameVermil(fnameS,lnameS,temailS,defaultemailS);
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                            else {
                                                //first initial + last initial + id
                                                try {
                                                    if (!fnameS.equals("")) usernameS += fnameS.substring(0,1);
                                                    if (!lnameS.equals("")) usernameS += lnameS.substring(0,1);
                                                }catch(Exception e){e.printStackTrace();}
                                                usernameS+=pidS;
                                                usernameS = usernameS.trim();
                                            }
                                            colsV.addElement(usernameS);
                                        }catch(Exception e){
                                            colsV.addElement("");
                                            e.printStackTrace();
                                        }
                                    }
                                    else if (hS.equals("Password")){
                                        // Passwords here follow the nipnoforemppasswd split
                                        // without the payroll-id option or the 'natchitoches' and
                                        // 'sabine' rules, so those districts get the employee id.
                                        if (!npiforPasswordBool) {
                                            if (distS.equals(jeffersondistS)){
                                                colsV.addElement("");
                                            }
                                            //VERNON
                                            else if(distS.equals(vernonS)){
                                                //first character of first name + first character of last name + last 4 of ssn with @$ before
                                                String f = fnameS.substring(0,1).toUpperCase();
                                                String l = lnameS.substring(0,1).toUpperCase();
                                                String snumS = StringUtil.scrub(ors.getString("pessn"));
                                                String ssnfour = snumS.substring(snumS.length()-4);
                                                String add = f.toUpperCase()+l.toUpperCase()+ "@$" + ssnfour;
                                                colsV.addElement(add);
                                            }
                                            else if (!distS.equals(choiceFoundNOdistS)){
                                                colsV.addElement(pidS);
                                            }else {
                                                colsV.addElement("");
                                            }
                                        }else {
                                            if (distS.equals(jeffersondistS)){
                                                colsV.addElement("");
                                            }
                                            //VERNON
                                            else if(distS.equals(vernonS)){
                                                //first character of first name + first character of last name + last 4 of ssn with @$ before
                                                String f = fnameS.substring(0,1).toUpperCase();
                                                String l = lnameS.substring(0,1).toUpperCase();
                                                String snumS = StringUtil.scrub(ors.getString("pessn"));
                                                String ssnfour = snumS.substring(snumS.length()-4);
                                                String add = f.toUpperCase()+l.toUpperCase()+ "@$" + ssnfour;
                                                colsV.addElement(add);
                                            }
                                            else {
                                                try {
                                                    colsV.addElement(StringUtil.scrub(ors.getString("penpinumber")));
                                                }catch(Exception e) {
                                                    colsV.addElement("");
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                                teasV.addElement((Vector)colsV.clone());
                                colsV = null;
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        bothyearsV = null;
                        curryearV = null;
                    }
                    try{ors.close();ors=null;}catch(Exception e){e.printStackTrace();}
                    try{oPS.close();oPS=null;}catch(Exception e){}
                }

                //add one row of empty columns if no teachers were found
                if (teasV == null || teasV.size()<1) {
                    // With no teacher rows, one row of blanks is written so teachers.csv still
                    // carries its header line.
                    Vector colsV = new Vector(1,1);
                    for ( int nI=0; nI<teaRptinfoV.size(); nI++) colsV.addElement("");
                    teasV.addElement(colsV);
                    colsV=null;
                }
                try {
                    exportVector(inoutfileS,teasV,teaRptinfoV,pathS);
                }catch (Exception disptblerr){
                    System.out.println("in method 'exportTeacherInfo', exception 'disptblerr' is:  " + disptblerr.toString());
                    disptblerr.printStackTrace();
                }
            } catch (Exception e) {
              e.printStackTrace();
            }

        } catch (Exception e) {
           System.out.println("in method 'exportTeacherInfo', exception 'e' is:  " + e.toString());
           e.printStackTrace();
        }

        try {
            Vector rowV = new Vector(1,1);
            rowV.addElement(missidsHM);
            rowV.addElement(missSectsV); //school and section numbers
            rowV.addElement(tfileteachersV);     
            exPD.addRow((Vector)rowV.clone());
            rowV = null;
        }catch(Exception e) {
            e.printStackTrace();
        }
        
        return exPD;
    }

	/**
	 * Returns 20 followed by the first two characters of the current year value, for example 2324
	 * gives 2023. A blank or one-character value makes substring throw and returns blank, which
	 * stops the teacher and admin files.
	 */
	private String getCurrentYearInfo(PCLDataLink dlink) throws Exception
	{ 
		// get the current year as ccyy
		String centuryyrS = "";
		try 
		{
			String curryrS = "";
			try { getCurrYear gy = new getCurrYear(dlink.getConnection());
					curryrS = StringUtil.scrub(gy.getDate());
					gy = null; }
			catch (Exception getyr) { 
				getyr.printStackTrace(); }

			try {
				centuryyrS = "20" + curryrS.substring(0,2); }
			catch (Exception getcentyr) {
				getcentyr.printStackTrace(); }

			centuryyrS = centuryyrS.trim();
		}
		catch (Exception e) { 
			e.printStackTrace(); }
		return centuryyrS;
	}

	/**
	 * Returns true only when the first matching special education row has a blank seservplandate.
	 * The row must be in the CURRENT database for this student and district, and its trimmed
	 * seschool from the fourth character must equal the school, so 028101 matches 101.
	 * secomprptdisspvdate must be null or have a year at most three below the current one. A blank
	 * student or school, no row, or any error gives false.
	 */
	private boolean studentIsIEPstudent(String mysidnoS, String stuschnumS, String district, String schoolYearS, PCLDataLink dlink) 
	{
		boolean isIEPBool = false;
		try {
			if (mysidnoS == null) { mysidnoS = ""; }
			mysidnoS = mysidnoS.trim();
			if (stuschnumS == null) { stuschnumS = ""; }
			stuschnumS = stuschnumS.trim();
			if (schoolYearS == null) { schoolYearS = ""; }
			schoolYearS = schoolYearS.trim();
			if (mysidnoS.equals("") || stuschnumS.equals("")) { return false; }	// if no sidno or school, then return false.. 
			if (district == null) { district = ""; }
			district = district.trim();
			String ccyy = "20"+schoolYearS.substring(0,2);
			String sidquery = ""
					+ "SELECT specialed.sesidno, specialediep.seservplandate "
					+ "FROM specialed, specialediep, specialedservices "
					+ "WHERE sedatabase = 'CURRENT' AND specialed.sesidno = ? "
					+ "AND ssdistrict = specialed.sedistrict "
					+ "AND sidistrict = specialed.sedistrict "
					+ "AND specialed.sedistrict = ? "
					+ "AND substr(BTRIM(specialed.seschool),4,6) = ? "
					+ "AND specialed.sestateidnum = specialediep.sestateidnum "
					+ "AND specialed.sestateidnum = specialedservices.sestateidnum "
					+ "AND (specialed.secomprptdisspvdate IS NULL "
					+ "OR (date_part('year', CURRENT_DATE)-date_part('year', specialed.secomprptdisspvdate)<=3)) "
					;
			ResultSet rs = null;
			PreparedStatement ps = null;
			try {
				ps = dlink.prepareStatement(sidquery); 
				ps.setString(1, mysidnoS); 
				ps.setString(2, district);
				ps.setString(3, stuschnumS);
				rs = ps.executeQuery(); }
			catch (Exception e) {
				e.printStackTrace(); }
			if (rs != null && rs.first()) 
			{
				// sidno found
				String iepservplandateS = rs.getString("seservplandate");
				if (iepservplandateS == null) { iepservplandateS = ""; }
				iepservplandateS = iepservplandateS.trim();
				if (iepservplandateS.equals(""))
				{
					isIEPBool = true; 
				}
			}
			try { if (rs != null) { rs.close(); } } catch (Exception e) { e.printStackTrace(); }
			try { if (ps != null) { ps.close(); } } catch (Exception e) { e.printStackTrace(); }
		}
		catch (Exception iepallerr)
		{
			System.out.println("in stScantronExport.java, method 'studentIsIEPstudent', exception iepallerr is:  "+iepallerr.toString());
		}
		return isIEPBool;
	}

	/**
	 * Pads one-character grades to two digits and names the two lowest: -1 becomes
	 * Prekindergarten, 0 or 00 becomes Kindergarten, and 9 becomes 09. Values such as 12 pass
	 * through. A blank stays blank, and null is returned as null.
	 */
	private String convertGrade(String gdS)
	{
		String gradeS = gdS;
		try 
		{
			if (!gradeS.equals("")) 
			{
				if (gradeS.length()<2) {
					gradeS="0"+gradeS; }
				if (gradeS.equals("-1")) {
					gradeS="Prekindergarten"; }
				else if (gradeS.equals("00")) {
					gradeS="Kindergarten"; }
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return gradeS;
	}

	/**
	 * Reads every parameter and value of the district's export option set into a map. When a
	 * parameter occurs with more than one value, the one read last wins, and with no ORDER BY that
	 * order is left to the database. Errors return the map as filled so far.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink)
	{
		HashMap iHM = new HashMap();
		try 
		{
			String paramS = "";
			String valueS = "";
			String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'cleverexport' AND wodistrict = ?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null)
			{
				sRS.beforeFirst();
				while (sRS.next())
				{
					paramS = StringUtil.scrub(sRS.getString("woparameter"));
					valueS = StringUtil.scrub(sRS.getString("wovalue"));
					// add the values to the hashmap for retrieval
					iHM.put(paramS,valueS);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return iHM;
	}

	/**
	 * Per-school variant: schoolS is inserted as text, so it must be a ready quoted list such as
	 * '001','002'. Options of all listed schools merge into one map under the same last-read-wins
	 * rule.
	 */
	private HashMap getWebOptionValues(String indistS, String schoolS, PCLDataLink dlink)
	{
		HashMap iHM = new HashMap();
		try 
		{
			String paramS = "";
			String valueS = "";
			String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'cleverexportschools' AND wodistrict = ? and woschool in (" + schoolS + ")";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null)
			{
				sRS.beforeFirst();
				while (sRS.next())
				{
					paramS = StringUtil.scrub(sRS.getString("woparameter"));
					valueS = StringUtil.scrub(sRS.getString("wovalue"));
					// add the values to the hashmap for retrieval
					iHM.put(paramS,valueS);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return iHM;
	}

	/**
	 * Each manual line is a code, a space, then a description, for example AB First Text gives AB
	 * to First Text. Blank lines are skipped, and a line without a space throws outside the inner
	 * tries, ending the parse with the codes read so far.
	 */
	private HashMap getGuardRelationCodes()
	{
		HashMap stnamesHM = new HashMap();
		try 
		{
			manReader mr = new manReader();
			Vector codesV = mr.getVector("relationship");
			if (codesV == null) { codesV = new Vector(1,1); }
			if (!codesV.isEmpty())
			{
				String codeS = "";
				String descS = "";
				String lineS = "";
				for (int c=0;c<codesV.size();c++) {
					lineS = codesV.elementAt(c).toString(); 
					if (lineS == null) { lineS = ""; }
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						codeS = lineS.substring(0,lineS.indexOf(" ",0));
						codeS = codeS == null ? "" : codeS.trim();
						try {
							descS = lineS.substring(lineS.indexOf(" ",0)+1);
							descS = descS == null ? "" : descS.trim();
						}	
						catch (Exception e) {
							e.printStackTrace(); }
						try {
							stnamesHM.put(codeS,descS); }
						catch (Exception e) {
							e.printStackTrace(); }
					}
				}
				
				lineS = null; codeS = null; descS = null;
			}
			mr = null; codesV = null;
		}
		catch (Exception e) {
			e.printStackTrace(); }	
		return stnamesHM;
	}

	/**
	 * Parses the same way as getGuardRelationCodes, but from the manual list jcmbbxParentRelation;
	 * Contact_type uses it for emergency contacts only.
	 */
	private HashMap getEmerRelationshipCodes()
	{
		HashMap stnamesHM = new HashMap();
		try 
		{
			manReader mr = new manReader();
			Vector codesV = mr.getVector("jcmbbxParentRelation");
			if (codesV == null) { codesV = new Vector(1,1); }
			if (!codesV.isEmpty())
			{
				String codeS = "";
				String descS = "";
				String lineS = "";
				for (int c=0;c<codesV.size();c++) {
					lineS = codesV.elementAt(c).toString(); 
					if (lineS == null) { lineS = ""; }
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						codeS = lineS.substring(0,lineS.indexOf(" ",0));
						codeS = codeS == null ? "" : codeS.trim();
						try {
							descS = lineS.substring(lineS.indexOf(" ",0)+1);
							descS = descS == null ? "" : descS.trim();
						}	
						catch (Exception e) {
							e.printStackTrace(); }
						try {
							stnamesHM.put(codeS,descS); }
						catch (Exception e) {
							e.printStackTrace(); }
					}
				}
				
				lineS = null; codeS = null; descS = null;
			}
			mr = null; codesV = null;
		}
		catch (Exception e) {
			e.printStackTrace(); }	
		return stnamesHM;
	}

	/**
	 * Maps a district key to its fixed three-digit number; an unknown key gives a blank string.
	 */
	private String getDistNum(String distnameS)
	{
		String distNumS = "";
		if (distnameS.equals("choiceNO")) { distNumS = "393"; }
		else if (distnameS.equals("lafourche")) { distNumS = "029"; }
		else if (distnameS.equals("vermil")) { distNumS = "057";}
		else if (distnameS.equals("lafayette")) { distNumS = "028";}
		else if (distnameS.equals("natchitoches")) { distNumS = "035";}
		else if (distnameS.equals("sabine")) { distNumS = "043";}
		else if (distnameS.equals("jefferson")) { distNumS = "026";}
		else if (distnameS.equals("concordia")) { distNumS = "015";}
		else if (distnameS.equals("caddo")) { distNumS = "009";}
		else if (distnameS.equals("assumption")) { distNumS = "004";}
		else if (distnameS.equals("vernon")) { distNumS = "058";}
		return distNumS;
	}

	/**
	 * Collects, comma separated, each code whose description (after the first space, trimmed)
	 * starts with the case-sensitive word Substitute; for example, a line X1 Substitute staff adds
	 * X1. The contains test runs on the joined text, so a code already appearing inside that text
	 * is not added again.
	 */
	private String getSubObjCodes(PCLDataLink dlink) throws Exception
	{
		String subcodesS = "";
		try
		{
			manReader mr = new manReader(dlink);
			Vector tmpV = mr.getVector("pep_object_desc");
			mr = null;
			if (tmpV != null && tmpV.size() > 0)
			{
				System.out.println("In stCleverExportCronLogic...Found sub object codes in the manual");
				int ntI = 0;
				try {
					while (ntI < tmpV.size())
					{
						String lineS = tmpV.elementAt(ntI).toString();
						if (lineS == null) { lineS = ""; }
						lineS = lineS.trim();
						if (!lineS.equals("")){
							int spcloc1I = lineS.indexOf(" ",0);
							if (spcloc1I > -1) {
								String cdS = "";
								String descS = "";
								cdS = lineS.substring(0,spcloc1I);
								if (cdS == null) { cdS = ""; }
								cdS = cdS.trim();
								if (!cdS.equals("")) {
									if (lineS.indexOf(" ",spcloc1I) > -1) {
										descS = lineS.substring(spcloc1I);
									}
									if (descS == null) { descS = ""; }
									descS = descS.trim();
									if (!subcodesS.contains(cdS) && descS.startsWith("Substitute")) {
										if (!subcodesS.equals("")) { subcodesS +=","; }
										subcodesS += cdS;
									}
								}
							}
						}
						ntI++;
					}
				}
				catch (Exception pcode) {
					pcode.printStackTrace(); }
			}
			else {
				System.out.println("In stCleverExportCronLogic...DID NOT FIND THE SUB OBJECT CODES IN THE MANUAL"); }
		}
		catch (Exception berr) {
			berr.printStackTrace(); }
		return subcodesS;
	}

	private String changeEmailExtension(String emailS, String defaultemailS)
	{
		String retemailS = emailS;
		try {
			if (!retemailS.equals("")) {
				String extS = "";
				if (emailS.indexOf("@", 0) > -1) {
					extS = emailS.substring(emailS.indexOf("@", 0)); }
				extS = extS.trim();
				if (!extS.equals(defaultemailS)) {
					if (emailS.indexOf("@", 0) > -1) {
						retemailS = emailS.substring(0, emailS.indexOf("@", 0)); 
						retemailS += defaultemailS; }
					else {
						retemailS += defaultemailS;}
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); }

		return retemailS;
	}

	private String buildUserNameVermil(String fnameS, String lnameS, String temailS, String defaultemailS)
	{
		String usernameS = fnameS+"."+lnameS;
		try 
		{
			String outemailS = temailS;
			if (!defaultemailS.equals("")) { outemailS = defaultemailS;}
			if (!outemailS.equals("")) 
			{ 
				if (outemailS.indexOf("@", 0) > -1)
				{
					usernameS += outemailS.substring(0, outemailS.indexOf("@", 0));
					usernameS += defaultemailS;
				}
				else
				{
					usernameS += outemailS;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return usernameS;
	}

	/**
	 * Maps adid followed by adschool to aduser, for example 1234 and 101 give the key 1234101.
	 * Rows with any blank part are skipped, and a repeated key keeps the last row. Callers look up
	 * the id plus the padded school, so adschool must be stored in that form.
	 */
	private HashMap buildUserNameFromAdminpass(String indistrictS, PCLDataLink dlink)
	{
		HashMap usernamesHM = new HashMap();
		try
		{
			String districtS = StringUtil.scrub(indistrictS);
			String selS = "select distinct aduser,adid,adschool from adminpass where addistrict=?";
			PreparedStatement userPS = dlink.prepareStatement(selS);
			userPS.setString(1, districtS);
			ResultSet userRS = userPS.executeQuery();
			if (userRS != null)
			{
				userRS.beforeFirst();
				while (userRS.next())
				{
					String aduserS = StringUtil.scrub(userRS.getString("aduser"));
					String adschoolS = StringUtil.scrub(userRS.getString("adschool"));
					String adidS = StringUtil.scrub(userRS.getString("adid"));
					if (!aduserS.equals("") && !adschoolS.equals("") && !adidS.equals(""))
					{
						usernamesHM.put(adidS+adschoolS,aduserS);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return usernamesHM;
	}

	/**
	 * Returns six tables in a fixed order (schools, students, teachers, sections, enrollments,
	 * admins), and callers index into that order. Lookup keys are the file types "schools",
	 * "students", "teachers", "sections", "enrollments" and "admins".
	 */
	private Vector removeExcludedCols(HashMap exclcolsHM, Vector schoolsV, Vector studentsV, Vector teachersV, Vector sectionsV, Vector enrollmentsV, Vector adminV)
	{
		// The clones are shallow: the per-column Vectors are shared and only the outer lists lose
		// entries. If a removal throws, tables already processed keep their removals and the rest
		// stay full.
		Vector updatedcolsV = new Vector(1,1);
		try
		{
			// copies of the data tables
			updatedcolsV.addElement((Vector)schoolsV.clone()); // schools.
			updatedcolsV.addElement((Vector)studentsV.clone()); // students
			updatedcolsV.addElement((Vector)teachersV.clone());// teachers
			updatedcolsV.addElement((Vector)sectionsV.clone());// sections
			updatedcolsV.addElement((Vector)enrollmentsV.clone());// enrollments
			updatedcolsV.addElement((Vector)adminV.clone());// admins
			try 
			{
				// now remove entries which need to be excluded
				schoolsV = removeFromHMap("schools", schoolsV, exclcolsHM);
				studentsV = removeFromHMap("students", studentsV, exclcolsHM);
				teachersV = removeFromHMap("teachers", teachersV, exclcolsHM);
				sectionsV = removeFromHMap("sections", sectionsV, exclcolsHM);
				enrollmentsV = removeFromHMap("enrollments", enrollmentsV, exclcolsHM);
				adminV = removeFromHMap("admins", adminV, exclcolsHM);
			}
			catch(Exception e) {
				e.printStackTrace(); }
			updatedcolsV.setElementAt((Vector)schoolsV.clone(),0); // schools.
			updatedcolsV.setElementAt((Vector)studentsV.clone(),1); // students
			updatedcolsV.setElementAt((Vector)teachersV.clone(),2);// teachers
			updatedcolsV.setElementAt((Vector)sectionsV.clone(),3);// sections
			updatedcolsV.setElementAt((Vector)enrollmentsV.clone(),4);// enrollments
			updatedcolsV.setElementAt((Vector)adminV.clone(),5);// admins
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return updatedcolsV;
	}

	/**
	 * For each excluded name, the first header whose trimmed text equals it is removed. For
	 * example, [School_id, Student_id, Dob] with [Dob] gives [School_id, Student_id]. Names not
	 * found are ignored, and matching is case-sensitive. The input is cloned, so the caller's
	 * table is not changed.
	 */
	private Vector removeFromHMap(String typekeyS, Vector inremoveV, HashMap exclcolsHM)
	{
		Vector removeV = (Vector)inremoveV.clone();
		try
		{
			if (exclcolsHM.containsKey(typekeyS))
			{
				Vector rV = new Vector();
				Vector rcolsV = (Vector)exclcolsHM.get(typekeyS);
				for (int r=0;r<rcolsV.size();r++)
				{
					for (int c=0;c<removeV.size();c++)
					{
						rV = (Vector)removeV.elementAt(c);
						if (rV.elementAt(0).toString().trim().equals(
								StringUtil.scrub(rcolsV.elementAt(r).toString()))) 
						{
							removeV.removeElementAt(c);
							break;
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return removeV;
	}

	/**
	 * Returns the mapped number when schnumS is a key, else schnumS itself. With 101 mapped to
	 * 201, 101 gives 201 and 201 stays 201, since the map is applied only once.
	 */
	private String remapschool(HashMap remapschHM, String schnumS)
	{
		String newschS = schnumS;
		try
		{
			if (remapschHM.containsKey(schnumS))
			{
				newschS = (String)remapschHM.get(schnumS);
			}
		}
		catch (Exception e) {
			e.printStackTrace(); }
		return newschS;
	}
}
