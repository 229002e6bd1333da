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

/**
 * Cron entry for the delimited export. It reads per-district web options and writes one CSV file
 * per data type into the configured export path.
 */
public class stCleverExportCronLogic {

	/* *** this is the cron version *** */
	
	public PamsData makeCalls(HashMap param, PCLDataLink dlink) throws Exception {
		PamsData pd = new PamsData();
		
		System.out.println("INSIDE OF stCleverExportCronLogic - version:  11.13.17.1");
		
		String methodCallS = "";
		if (param.containsKey("methodCall")) {
			methodCallS = (String)param.get("methodCall");
		}

		// A key that is present but holds null is treated as empty. Trimming lets " startCron "
		// match.
		methodCallS = (methodCallS == null ? "" : methodCallS.trim());
		
		if (methodCallS.equals("startCron")) {
			pd = startCron(param, dlink);
		}
		
		return pd;
	}
	

	/**
	 * Reads the export options, builds the list of schools, then writes the CSV files in a fixed
	 * order. Each option is read in its own try, so a bad value leaves that option at its default.
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink indlink) {
		PamsData rPD = new PamsData();
		// These values are declared outside the try so the final result can report them even if
		// the body throws.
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
			
			Vector schoolsInfoV = new Vector(1,1);
			String schoolYearS = "";
			String schoolDistrictS = StringUtil.scrub((String)inHM.get("district"));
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
			
			HashMap exclcolsHM = new HashMap();	/* exclude columns */
			HashMap remapschHM = new HashMap();	// remap schools
			HashMap schoolgradesHM = new HashMap();
			
			HashMap optsHM = null;
			// A schools value of '' (a quoted empty list) is treated the same as no schools: the
			// options are read for the whole district.
			if (schools != null && !schools.equals("''")) {
				optsHM = getWebOptionValues(schoolDistrictS, schools, indlink);
			} else {
				optsHM = getWebOptionValues(schoolDistrictS, indlink);
			}
			
			if (optsHM == null) {
				optsHM = new HashMap();
			}
			
			// With no options at all, the result is returned with no rows set. This differs from
			// the later exits, which always set the standard four-value row.
			if (optsHM.isEmpty() || optsHM.size() < 1) {
				return rPD;
			}

			try {
				if (optsHM.containsKey("exportpath")) {
					exportpathS = StringUtil.scrub((String)optsHM.get("exportpath"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// From here on, exportpathS always ends with the platform file separator.
			String sep = System.getProperty("file.separator");
			if (!exportpathS.endsWith(sep)) {
				exportpathS += sep;
			}

			// A missing export directory is created, including any parent directories.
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
			
			try {
				if (optsHM.containsKey("removeleadingstusidnozeros")) {
					// Boolean.valueOf returns true only for "true" in any case. Every other value,
					// including an empty string, gives false.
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
				if (optsHM.containsKey("defstuemailextension")) {
					defstuemailextensionS = StringUtil.scrub((String)optsHM.get("defstuemailextension"));
				}
			} catch (Exception e) {
				defstuemailextensionS = "";
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("concatenateuserdefemail")) {
					concatenateUserToDefemailBool = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("concatenateuserdefemail")));
				}
			} catch (Exception e) {
				concatenateUserToDefemailBool = false;
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("stuemailalllowercase")) {
					stuemailallLowerCaseB = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("stuemailalllowercase")));
				}
			} catch (Exception e) {
				stuemailallLowerCaseB = false;
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("expteacrsnamecpsectionnumBool")) {
					expteacrsnamecpsectionnumBool = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("expteacrsnamecpsectionnumBool")));
				}
			} catch (Exception e) {
				expteacrsnamecpsectionnumBool = false;
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("exporthomeroomsubject")) {
					exportHomeroomBool = Boolean.valueOf(StringUtil.scrub((String)optsHM.get("exporthomeroomsubject")));
				}
			} catch (Exception e) {
				exportHomeroomBool = false;
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("exportstusisschool")) {
					exportsisschoolS = StringUtil.scrub((String)optsHM.get("exportstusisschool"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// Pairs are "old,new", separated by "^". For example, "101,201^102,202" maps 101
				// to 201 and 102 to 202. A repeated old school keeps the last mapping. If parsing
				// throws, the pairs already read stay in remapschHM.
				if (optsHM.containsKey("remapschs")) {
					String remapschS = StringUtil.scrub((String)optsHM.get("remapschs"));
					if (!remapschS.equals("")) {
						try {
							PCLPamsTokenizer mtok = new PCLPamsTokenizer(remapschS, "^");
							if (mtok.countTokens() > 0) {
								for (int t=0; t < mtok.countTokens(); t++) {
									
									String mapschoolsS = (String) mtok.nextToken();
									
									PCLPamsTokenizer stok = new PCLPamsTokenizer(mapschoolsS, ",");
										
									String oldschS = (String) stok.nextToken();
									String newschS = (String) stok.nextToken();
										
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
			
			// This switch needs the exact lowercase text "true". The boolean options, by contrast,
			// are parsed without regard to case.
			if (optsHM.containsKey("skipdbrstus")) {
				skipDBRstusS = (String)optsHM.get("skipdbrstus");
				skipDBRstusS = (skipDBRstusS == null ? "" : skipDBRstusS.trim());
			}
			
			isInCodeStore inSpec = null;
			try {
				if (skipDBRstusS.equals("true")) {
					// One code-store lookup is built here and shared by the students and
					// enrollments exports. If building it fails, inSpec stays null and is passed
					// on as null.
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
					
					// For example, "schools,school_number&students,student_number,student_email"
					// maps schools to [school_number] and students to [student_number,
					// student_email]. An entry with a file type but no column names is dropped. A
					// repeated file type replaces the earlier one.
					String coltypesS[] = excludecolnamesS.split("&");

					for (int c=0; c<coltypesS.length; c++) {
						// should be schools,school_number, then file types next
						// 0 will be 'schools', after that all column names that need not exported
						//    for that filetype
						String cols[] = (String[]) coltypesS[c].split(",");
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
					inclSubsWithWorkEmail = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("inclsubsworkemail")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("CLEVER EXPORT...inclSubsWithWorkEmail IS:  (" + String.valueOf(inclSubsWithWorkEmail) + ")");

			// append year to sections
			try {
				if (optsHM.containsKey("appendyrtosections")) {
					appendYrtoSectionsB = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("appendyrtosections")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("CLEVER EXPORT...appendyrtosections IS:  (" + String.valueOf(appendYrtoSectionsB) + ")");
			
			try {
				if (optsHM.containsKey("defaultemail")) {
					defaultemailS = StringUtil.scrub((String)optsHM.get("defaultemail"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (optsHM.containsKey("classnameappend")) {
					classnameappendS = StringUtil.scrub((String)optsHM.get("classnameappend"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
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
				if (optsHM.containsKey("skipschools")) {
					skipSchoolsS = StringUtil.scrub(StringUtil.scrub((String)optsHM.get("skipschools")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Quotes and backticks are stripped before formatting, so values entered with or
			// without quotes give the same list.
			if (!skipSchoolsS.equals("")) {
				skipSchoolsS = skipSchoolsS.replaceAll("'", "");
				skipSchoolsS = skipSchoolsS.replaceAll("`", "");
				skipSchoolsS = StringUtil.formatCSV(skipSchoolsS, false);
			}

			System.out.println("*** Clever:  skipping schools (CAN BE EMPTY):  (" + skipSchoolsS + ")");
			
			try {
				if (optsHM.containsKey("inclallactiveemployees")) {
					inclallactiveemployeesBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("inclallactiveemployees")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (optsHM.containsKey("excludesubs")) {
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
					skipstatuscodesS = StringUtil.scrub((String)optsHM.get("skipstatuscodes"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (optsHM.containsKey("useempnickname")) {
					useEmpnickname = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("useempnickname")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (optsHM.containsKey("exportTeassnBool")) {
					exportTeassnBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("exportTeassnBool")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (optsHM.containsKey("objectcodes")) {
					objectcodesS = StringUtil.scrub((String)optsHM.get("objectcodes"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (optsHM.containsKey("addschtoteaids")) {
					addschtoteaidsBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("addschtoteaids")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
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
				if (optsHM.containsKey("nipnoforemppasswd")) {
					npiforPasswordBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("nipnoforemppasswd")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			try {
				if (optsHM.containsKey("schoolgrades")) {
					// Entries are separated by "^", and each is a school number followed by its
					// grades. For example, "101,K,1,2^201,9,10" maps 101 to [K, 1, 2] and 201 to
					// [9, 10]. Grades are trimmed but the school number is not. A school with no
					// grades maps to an empty vector.
					String schoolgradesS = (String)optsHM.get("schoolgrades");
					schoolgradesS = (schoolgradesS == null ? "" : schoolgradesS.trim());
					if (!schoolgradesS.isEmpty()) {
						PCLPamsTokenizer stok = new PCLPamsTokenizer(schoolgradesS, "^");
						while (stok.hasMoreTokens()) {
							String schgdsS = (String) stok.nextToken();
							PCLPamsTokenizer gtok = new PCLPamsTokenizer(schgdsS, ",");
							String schnumS = (String) gtok.nextToken();
							Vector gdsV = new Vector(1,1);
							while (gtok.hasMoreTokens()) {
								gdsV.addElement( ((String)gtok.nextToken()).toString().trim() );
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
				if (optsHM.containsKey("buildadminfile")) {
					buildAdminFileBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("buildadminfile")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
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

			// Quotes are removed from the group list, but it is not passed through formatCSV.
			if (!excludetgroupS.equals("")) {
				excludetgroupS = excludetgroupS.replaceAll("'", "");
				excludetgroupS = excludetgroupS.replaceAll("`", "");
			}
			Vector filesselV = new Vector(1,1);
			Vector schoolsV = new Vector(1,1);
			Vector studentsV = new Vector(1,1);
			Vector teachersV = new Vector(1,1);
			Vector sectionsV = new Vector(1,1);
			Vector enrollmentsV = new Vector(1,1);
			Vector adminV = new Vector(1,1);

			boolean hasKP = false;
			
			schoolYearS = StringUtil.scrub(getDate(dlink));
			System.out.println();
			System.out.println("schoolYearS is:  " + schoolYearS);
			System.out.println();

			// An explicit list is split on commas with quotes removed, so "'101','102'" gives 101
			// and 102. Otherwise the schools are read from the database for the school year, with
			// remapschHM passed in.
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

			// With no schools to process, the method returns the standard row holding the option
			// values read so far.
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
				// substring(6) is yyyy, (0,2) is MM and (3,5) is dd in the MM/dd/yyyy text. The
				// month has one subtracted because GregorianCalendar months start at 0. If parsing
				// fails, currdateGC stays null and is passed to the teachers export as null.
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

			// The order of this list is load-bearing. The teachers export fills missingIdsHMap,
			// missingSectionsV and tfileteachersV. The sections export reads the first two and
			// replaces them, and the enrollments export reads missingSectionsV. So teachers must
			// run before admins, sections and enrollments, and sections before enrollments. The
			// admins file is built unless buildadminfile is set to something other than true.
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
						// Blank entries and entries listed in skipSchoolsS are left out. The skip
						// test looks for the code wrapped in single quotes, so the skip list must
						// carry each code as 'NNN'. The result is a quoted comma list such as
						// '101','102'.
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
				// Employee names are only loaded when requirealtid is true. Otherwise an empty map
				// is passed to the admin, teacher and section exports.
				if (requireAltidB) {
					try {
						// The $$>fname$$ placeholder is swapped for the first-name expression
						// before the statement is prepared. The name comes out as "last first
						// middle", with any null part treated as an empty string. When a pesid
						// appears more than once, the last row read wins in employeeNamesHM.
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
							// The cursor is moved before the first row so the loop below reads
							// every row.
							hRS.beforeFirst();
							
							while (hRS.next()) {
								String idS = StringUtil.scrub(hRS.getString("pesid"));
								String nameS = StringUtil.scrub(hRS.getString("name"));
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

				// Each file is written inside its own try. A failure in one file is logged and the
				// loop moves on to the next file.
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
								
								// Row 0 of the teachers result holds three values in this order:
								// the missing-id map, the missing-sections vector, and the
								// teachers written to the teachers file. If the teachers export
								// throws, these keep their earlier values, and the later files are
								// built from those.
								missingIdsHMap = (HashMap) ((Vector) ePD.getRow(0)).elementAt(0);
								missingSectionsV = (Vector) ((Vector) ePD.getRow(0)).elementAt(1);
								tfileteachersV = (Vector) ((Vector) ePD.getRow(0)).elementAt(2);
								ePD = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (fileselectedS.equals("sections")) {
							System.out.println("processing the clever 'sections' data...sections.csv");
							try {
								outfileS = "sections.csv";
								PamsData ePD = exportSectionsInfo(
									outfileS, schoolYearS, schoolDistrictS, schinlistS,
									dlink, sectionsV, exportpathS, useAltidB, missingIdsHMap,
									requireAltidB, employeeNamesHM, missingSectionsV, classnameappendS,
									objectcodesS, addschtoteaidsBool, excludetgroupS, excludecoursesS,
									remapschHM, schoolgradesHM, expteacrsnamecpsectionnumBool, exportHomeroomBool,
									skipSchoolsS, appendYrtoSectionsB
								);
								
								// The sections result carries updated copies of the missing-id map
								// and the missing sections. The enrollments export that follows
								// sees this version, not the one from the teachers step.
								missingIdsHMap = (HashMap) ((Vector) ePD.getRow(0)).elementAt(0);
								missingSectionsV = (Vector) ((Vector) ePD.getRow(0)).elementAt(1);
								ePD = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (fileselectedS.equals("enrollments")) {
							System.out.println("processing the clever 'enrollments' data...enrollments.csv");
							outfileS = "enrollments.csv";
							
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
			
			// These checks run after the export loop. Any failed check returns the standard
			// four-value row.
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
		
		// The standard row is built even when the main body threw. It holds useAltid, the
		// missing-id map, then the two email switches. The missing-id map holds whatever the last
		// teachers or sections export returned.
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
}
