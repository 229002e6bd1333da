/*
 * Builds a set of comma-separated roster files for one district and school year: district,
 * schools, sections, staff, optional staff assignments, students, and the section-to-staff and
 * section-to-student links. startCron reads the district's weboptions rows into a map, turns them
 * into plain string settings, and then calls each create...File method in a fixed order. Each
 * builder queries the database through runQuery, collects a Vector of row Vectors and hands it to
 * exportFile. createSectionFile must run before the two link files, because it returns the
 * section-code-to-dates map they read, and createStaffFile must run before createAssignmentFile,
 * because it returns the staff ids that the assignment file skips. Many columns, usernames and
 * passwords switch on the district code compared with the small name-to-code map built in
 * startCron.
 */
package TalveLio.exports;

import TalveLio.auto.Switches;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;
import TalveLio.sched.scPCLGetSponsorGrades;
import TalveLio.security.seEncodeUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields; every setting travels as a parameter from startCron into the builders, so each
 * run starts from fresh values and one instance can run repeatedly.
 */
public class EasyBridgePearsonExportLogic {
	/**
	 * Only logs the label from getVersion; nothing is prepared here, so startCron needs no other
	 * setup call first.
	 */
	public EasyBridgePearsonExportLogic() {
		System.out.println("INSIDE OF EasyBridgePearsonExportLogic - version: "+" " +getVersion());
	}
	/**
	 * Entry point for a scheduled run; param must hold "district", and dlink supplies both the
	 * prepared statements and the raw connection handed to helper objects. Each stage sits in its
	 * own try block, so an exception in one file is printed and the later files are still written.
	 * Only an empty option set or an empty export path stops the run before any file is written.
	 */
	public void startCron(HashMap param, PCLDataLink dlink, secAdd sa) {
		try {
			// Every option is held as a string and compared with the exact text "true" where
			// equals is used, so any other value, including an empty one, leaves that feature off.
			String usePlusVersionS = "false";
			String usesecurityStaffUserS = "false";
			HashMap schoolnamesHM = new HashMap();
			HashMap distnamesHM = new HashMap();
			//
			String countryS = "US";
			//
			String yearS = "";
			// The district code read here keys the weboptions lookup, is bound into every query,
			// and is compared with the distnamesHM values to pick district-specific columns.
			String districtS = StringUtil.scrub((String)param.get("district"));
			String morehouseS = "034";
			String exportpathS = "";
			String ShowCurrentSchoolColumn= "false";
			String districtnameS = "";
			String procschoolsS = "";
			String appendstuidS = "false";
			try {
				// The year from getCurrYear is only a default; a non-empty "useyear" option
				// replaces it further down. If the lookup throws, yearS stays empty and the later
				// queries run with an empty year.
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = StringUtil.scrub(gy.getDate());
				gy = null;
			} catch (Exception e) {e.printStackTrace();}
			//get weboption values
			//
			HashMap optsHM = getWebOptionValues(districtS,dlink);
			// A null map is turned into an empty one so that the single isEmpty test below covers
			// both cases.
			if(optsHM==null) {
				optsHM = new HashMap();
			}
			// No weboptions rows for this district means the export is not set up, so the run
			// returns without touching the file system.
			if(optsHM.isEmpty()) { return;}
			//get export path
			try {
				if(optsHM.containsKey("exportpath")) {
					exportpathS = StringUtil.scrub((String)optsHM.get("exportpath"));
				}
			} catch (Exception e) {e.printStackTrace();}
			try {
				if(optsHM.containsKey("ShowCurrentSchoolColumn")) {
					ShowCurrentSchoolColumn = StringUtil.scrub((String)optsHM.get("ShowCurrentSchoolColumn"));
				}
			} catch (Exception e) {e.printStackTrace();}
			// Without an export path there is nowhere to write, so the run stops before any query
			// is made.
			if(exportpathS.equals("")) { return;}
			// add separator to export path if missing
			String sep=System.getProperty("file.separator");
			if( !exportpathS.endsWith(sep) ) {
				exportpathS=exportpathS+sep;
			}
			// create export directory if it does not exist
			File usr = new File(exportpathS);
			// mkdirs also creates any missing parent folders of the export path.
			if ( !usr.exists() ) {
				System.out.println( "creating directory: " + usr.getName() );
				usr.mkdirs();
			}
			if(exportpathS.equals("")) { return;}
			//
			if(!exportpathS.endsWith("/")) {
				exportpathS+="/";
			}
			//get appendstuid
			//
			try {
				// Read by createStudentFile for two district codes to make clashing generated
				// usernames unique; if reading the value throws, the flag is set back to "false".
				if(optsHM.containsKey("appendstuid")) {
					appendstuidS = StringUtil.scrub((String)optsHM.get("appendstuid"));
				}
			} catch (Exception e) {appendstuidS = "false";e.printStackTrace();}
			//get use plus version
			try {
				// Switches most files to their alternate column set: address_2 and phone for the
				// district file, and federated_id in place of username and password for staff and
				// students.
				if(optsHM.containsKey("useplusversion")) {
					usePlusVersionS = StringUtil.scrub((String)optsHM.get("useplusversion"));
				}
			} catch (Exception e) {e.printStackTrace();}
			//skip dbr students
			String skipDBRstusS = "false";
			// Unlike the other options this value is only trimmed, not scrubbed; a null value
			// becomes empty, which leaves skipping off.
			if(optsHM.containsKey("skipdbrstus")) {
				skipDBRstusS = (String)optsHM.get("skipdbrstus");
				skipDBRstusS = skipDBRstusS==null?"":skipDBRstusS.trim();
			}
			isInCodeStore inSpec = null;
			try {
				// inSpec stays null unless skipping is on. createStudentFile and
				// createSectionStudentFile both test it for null and otherwise drop every student
				// id it reports, so both files leave out the same students.
				if(skipDBRstusS.equals("true")) {
					inSpec = new isInCodeStore(new java.util.Date(),dlink.getConnection(),districtS,"SPEC","'DBR'");
				}
			} catch (Exception e) {e.printStackTrace();}
			//usesecuritystaffuser
			try {
				// When "true", createStaffFile loads a staff-id-to-login map from adminpass once
				// and uses it for usernames or federated ids.
				if(optsHM.containsKey("usesecuritystaffuser")) {
					usesecurityStaffUserS = StringUtil.scrub((String)optsHM.get("usesecuritystaffuser"));
				}
			} catch (Exception e) {e.printStackTrace();}
			//
			//get district name
			try {
				if(optsHM.containsKey("districtname")) {
					districtnameS = StringUtil.scrub((String)optsHM.get("districtname"));
				}
			} catch (Exception e) {e.printStackTrace();}
			// A missing district name only logs a message; the district file is still written,
			// with an empty name column.
			if(districtnameS.equals("")) {
				System.out.println("Unable to get the district name from weboptions");
			}
			//
			//get procschools
			try {
				// The formatted school list is pasted straight into "in (...)" clauses of most
				// queries, so its text has to be valid SQL list syntax; an empty value means all
				// schools. createAssignmentFile also tests school codes against this same text
				// with a substring match.
				if(optsHM.containsKey("procschools")) {
					procschoolsS = StringUtil.scrub((String)optsHM.get("procschools"));
					if(!procschoolsS.equals("")) {
						procschoolsS = StringUtil.formatCSV(procschoolsS, true);
					}
				}
			} catch (Exception e) {e.printStackTrace();}
			///get use year
			try {
				// A non-empty "useyear" replaces the current year for every file, including the
				// four-digit year built from its first two characters.
				if(optsHM.containsKey("useyear")) {
					String useyearS = StringUtil.scrub((String)optsHM.get("useyear"));
					if(!useyearS.equals("")) {
						yearS = useyearS;
					}
				}
			} catch (Exception e) {e.printStackTrace();}
			String objfunctions = "";
			try {
				// Object+function codes, formatted like the school list, are compared with
				// trim(obj)||trim(func) from pesitpos in the staff UNION and in the assignment
				// query.
				if(optsHM.containsKey("objfunctions")) {
					objfunctions = StringUtil.scrub((String)optsHM.get("objfunctions"));
					if(!objfunctions.equals("")) {
						objfunctions = StringUtil.formatCSV(objfunctions);
					}
				}
			} catch (Exception e) {e.printStackTrace();}
			boolean buildassignfileBool = false;
			try {
				// Only the exact value "true" turns this on; it enables the ASSIGNMENT file and,
				// together with a non-empty objfunctions, the pesitpos UNION in the staff query.
				if(optsHM.containsKey("buildassignfile")) {
					String builditS = StringUtil.scrub((String)optsHM.get("buildassignfile"));
					if(builditS.equals("true")) {
						buildassignfileBool = true;
					}
				}
			} catch (Exception e) {e.printStackTrace();}
			
			System.out.println("EasyBridgePearsonExportLogic   running for yearS:  ("+yearS+")");
			//
			//get school names
			try {
				// Parses "number$name" pairs separated by commas into schoolnamesHM, which
				// createSchoolFile uses to replace the sponsor name. For "101$North
				// High,102$South" the map gets 101 and 102; an entry with no "$" makes substring
				// throw and only that entry is skipped, while a name holding a comma is split into
				// two entries.
				if(optsHM.containsKey("schoolnames")) {
					String schoolnamesS = StringUtil.scrub((String)optsHM.get("schoolnames"));
					if(!schoolnamesS.equals("")) {
						String numS = "";
						String nameS = "";
						String lineS = "";
						String[] schStr = schoolnamesS.split(",");
						for(int s=0;s<schStr.length;s++) {
							try {
								lineS = schStr[s];
								numS = lineS.substring(0,lineS.indexOf("$")).trim();
								nameS = lineS.substring(lineS.indexOf("$")+1).trim();
								schoolnamesHM.put(numS, nameS);
							} catch (Exception e) {e.printStackTrace();}
						}
					}
				}
			} catch (Exception e) {e.printStackTrace();}
			//
			String stufedidInitialsSidnoPlusEmailS = "false";
			try {
				// When "true", plus-layout student federated ids are built from name initials and
				// the student id, followed by the extension read next.
				if(optsHM.containsKey("stufedidinitsidnoemail")) {
					stufedidInitialsSidnoPlusEmailS = StringUtil.scrub((String)optsHM.get("stufedidinitsidnoemail"));
				}
			} catch (Exception e) {e.printStackTrace();}
			String stufedidemailextensionS = "";
			try {
				if(optsHM.containsKey("stufedidemailextension")) {
					stufedidemailextensionS = StringUtil.scrub((String)optsHM.get("stufedidemailextension"));
				}
			} catch (Exception e) {e.printStackTrace();}
			//stafffedidemailext
			String stafffedidemailextS = "";
			
			//
			try {
				// Extension appended to plus-layout staff federated ids; when empty, the id is
				// written without any extension and usefederatemail has no effect.
				if(optsHM.containsKey("stafffedidemailext")) {
					stafffedidemailextS = StringUtil.scrub((String)optsHM.get("stafffedidemailext"));
				}
			} catch (Exception e) {e.printStackTrace();}
			
			String usefederatemail = "";
			try {
				// When "true" and an extension is set, the staff federated id is built from the
				// part of the email before "@" instead of the staff id.
				if(optsHM.containsKey("usefederatemail")) {
					usefederatemail = StringUtil.scrub((String)optsHM.get("usefederatemail"));
				}
			} catch (Exception e) {e.printStackTrace();}
			
			//
			try {
				// Each builder compares districtS with these values to choose district-specific
				// columns, so a district code not listed here always takes the generic branch of
				// every choice. createSectionStaffFile compares with "017" directly, the same code
				// stored under "ebr".
				distnamesHM.put("morehouse","034");
				distnamesHM.put("calcasieu","010");
				distnamesHM.put("iberia","023");
				distnamesHM.put("jefferson","026");
				distnamesHM.put("ebr","017");
			} catch (Exception e) {e.printStackTrace();}
			//
			//get the schools here
			//
			Vector schoolsV = new Vector(1,1);
			try {
				// The school list is used only by createAssignmentFile, which writes one row per
				// listed school for each staff member it keeps.
				schoolsV = getSchools(yearS,districtS,dlink);
			} catch (Exception e) {e.printStackTrace();}
			//do district code
			try {
				createCodeDistrictFile(yearS,districtS,dlink,schoolsV,districtnameS,exportpathS,ShowCurrentSchoolColumn,usePlusVersionS);
			} catch (Exception e) {e.printStackTrace();}
			//do schoo code
			try {
				createSchoolFile(yearS,districtS,dlink,schoolsV,districtnameS,exportpathS,procschoolsS,schoolnamesHM,usePlusVersionS);
			} catch (Exception e) {e.printStackTrace();}
			//do section
			HashMap sectdatesHM = new HashMap();
			try {
				// If no section rows are found the returned map is empty, and
				// createSectionStudentFile then writes no data rows because it drops every row
				// that has no dates.
				sectdatesHM = createSectionFile(yearS,districtS,dlink,schoolsV,districtnameS,exportpathS,procschoolsS,countryS,usePlusVersionS);
			} catch (Exception e) {e.printStackTrace();}
			//do staff
			Vector usedteacheridsV = new Vector(1,1);
			try {
				// The returned ids are staff whose kept row carried a school; createAssignmentFile
				// skips them, so staff with a section do not also get plain assignment rows.
				usedteacheridsV = createStaffFile(yearS,districtS,dlink,schoolsV,districtnameS,exportpathS,procschoolsS,distnamesHM,usePlusVersionS,usesecurityStaffUserS,objfunctions,buildassignfileBool,stafffedidemailextS,usefederatemail);
			} catch (Exception e) {e.printStackTrace();}
			//do assignment
			try {
				// The assignment file is built only when buildassignfile is "true"; otherwise any
				// ASSIGNMENT.txt already in the folder is left as it was.
				if(buildassignfileBool) {
					createAssignmentFile(yearS,districtS,dlink,schoolsV,districtnameS,exportpathS,objfunctions,usedteacheridsV,procschoolsS);
				}
			} catch (Exception e) {e.printStackTrace();}			
			//do student
			try {
				createStudentFile(yearS,districtS,dlink,schoolsV,districtnameS,exportpathS,procschoolsS,distnamesHM,usePlusVersionS,inSpec,appendstuidS,stufedidInitialsSidnoPlusEmailS,stufedidemailextensionS);
			} catch (Exception e) {e.printStackTrace();}
			//do pif_section_staff
			try {
				createSectionStaffFile(yearS,districtS,dlink,schoolsV,districtnameS,exportpathS,procschoolsS,sectdatesHM,usePlusVersionS);
			} catch (Exception e) {e.printStackTrace();}
			//do pif_section_student
			try {
				createSectionStudentFile(yearS,districtS,dlink,schoolsV,districtnameS,exportpathS,procschoolsS,sectdatesHM,usePlusVersionS,inSpec);
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}	
	}
	/**
	 * Writes CODE_DISTRICT.txt with at most one data row, taken from the first sponsor row for
	 * school '700' in the year and district. The header chosen here and the values added per row
	 * must stay in step: the plus layout adds address_2 and phone, and ShowCurrentSchoolColumn set
	 * to "true" leaves out current_school_year.
	 */
	private void createCodeDistrictFile(String yearS,String districtS,PCLDataLink dlink,Vector schoolsV,String distnameS,String exportpathS,String ShowCurrentSchoolColumn,String usePlusVersionS) {
		String headS = "";
		Vector dataV = new Vector(1,1);
		if(ShowCurrentSchoolColumn.equalsIgnoreCase("true")) {
			headS = "district_code ,district_name,address_1 ,city,state ,zip";
			if(usePlusVersionS.equals("true")){
				headS = "district_code ,district_name ,address_1 ,address_2 ,city,state ,zip ,phone";
			}
		}else {
			headS = "district_code ,district_name,address_1 ,city,state ,zip,current_school_year";
			if(usePlusVersionS.equals("true")){
				headS = "district_code ,district_name ,address_1 ,address_2 ,city,state ,zip ,phone,current_school_year";
			}
		}
		//--------
		try {
			String district_codeS = districtS;
			String district_nameS = distnameS;
			String address_1S = "";
			String address_2S = "";
			String cityS = "";
			String stateS = "";
			String zipS = "";
			String phoneS = "";
			String current_school_yearS = "";
			if(!ShowCurrentSchoolColumn.equals("true")) {
				try {
					if(!yearS.equals("")) {
						// The four-digit school year is "20" plus the first two characters of the
						// year code, e.g. "2324" gives "2023"; a year shorter than two characters
						// throws and leaves the column empty.
						current_school_yearS = "20"+yearS.substring(0,2);
					}
				} catch (Exception e) {e.printStackTrace();}
			}
			//
			String selS = "select distinct sppaddress1, sppaddress2, sppcity, spstate,sppzip,spphone1,spphone2 from sponsor where spyear=? and spdistrict=? and spschool='700'";
			// Both the year and the district are bound as strings; school '700' is fixed in the
			// SQL text itself.
			ResultSet spRS = runQuery(dlink,selS,yearS,districtS);
			if(spRS!=null) {
				spRS.beforeFirst();
				while(spRS.next()) {
					Vector rowV = new Vector(1,1);
					rowV.addElement(truncValue(district_codeS,50));
					rowV.addElement(truncValue(district_nameS,50));
					if(usePlusVersionS.equals("true")){
						rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppaddress1")),50));
						rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppaddress2")),50));
						rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppcity")),50));
						rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("spstate")),2));
						rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppzip")),10));
						// In the plus layout the two stored phone parts are joined into one phone
						// value before it is cut to 50 characters.
						rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("spphone1")+spRS.getString("spphone2")),50));
					}else {
						rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppaddress1")),50));
						rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppcity")),50));
						rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("spstate")),2));
						rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppzip")),10));
					}
					if(!ShowCurrentSchoolColumn.equals("true")) {
						rowV.addElement(current_school_yearS);
					}
					//
					dataV.addElement((Vector)rowV.clone());
					rowV = null;
					// The loop stops after its first row, so several matching sponsor rows still
					// produce a single district line; with no rows the file holds only the header.
					break;
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		try {
			exportFile(exportpathS,"CODE_DISTRICT.txt",headS,dataV);
		} catch (Exception e) {e.printStackTrace();;}
	}
	/**
	 * Writes SCHOOL.txt with one row per sponsor row for the year and district, limited to
	 * procschools when set. Unlike getSchools it applies no school code range, so a '700' row is
	 * exported if present. The grade range comes from scPCLGetSponsorGrades and the name may be
	 * replaced from the schoolnames option.
	 */
	private void createSchoolFile(String yearS,String districtS,PCLDataLink dlink,Vector schoolsV,String distnameS,String exportpathS,String procschoolsS,HashMap schoolnamesHM,String usePlusVersionS) {
		Vector dataV = new Vector(1,1);
		String headS = "school_code ,school_name  ,district_code  ,grade_start  ,grade_end,address_1  ,address_2 ,city ,state  ,zip,phone ";
		//----------
		try {
			String district_codeS = truncValue(districtS,50);
			String selS = "select distinct spschool, spname,sppaddress1, sppaddress2, sppcity, spstate,sppzip,spphone1,spphone2 from sponsor where spyear=? and spdistrict=? ";
			if(!procschoolsS.equals("")) {
				selS+=" and spschool in ("+procschoolsS+") ";
			}
			ResultSet spRS = runQuery(dlink,selS,yearS,districtS);
			// first() both tests for an empty result and moves the cursor onto row one, so
			// beforeFirst is needed before the loop or the first row would be skipped; the other
			// builders repeat this pattern.
			if(spRS!=null && spRS.first()) {
				spRS.beforeFirst();
				scPCLGetSponsorGrades gg = new scPCLGetSponsorGrades(dlink.getConnection());
				String schnumS = "";
				String npaS = "";
				String npxS = "";
				// "-1" and "12" are the grade bounds written when the grade list is empty or an
				// entry does not parse as a number.
				String gdstartS = "-1";
				String gdendS = "12";
				String phoneS = "";
				Vector gdsV = new Vector();
				String convnameS = "";
				while(spRS.next()) {
					schnumS = truncValue(StringUtil.scrub(spRS.getString("spschool")),50);
					npaS = StringUtil.scrub(spRS.getString("spphone1"));
					npxS = StringUtil.scrub(spRS.getString("spphone2"));
					gdstartS = "-1";
					gdendS = "12";
					phoneS = truncValue(npaS+npxS,50);
					// The first and last entries of the returned list become grade_start and
					// grade_end; passing them through Integer drops leading zeros, e.g. "09"
					// becomes "9" while "-1" stays "-1".
					gdsV = gg.getsponsorgrades(yearS, districtS, schnumS);
					try {
						if(!gdsV.isEmpty()) {
							try {
								gdstartS = String.valueOf(Integer.parseInt(truncValue(gdsV.elementAt(0).toString(),50)));
							} catch (Exception e) {e.printStackTrace();}
							try {
								gdendS = String.valueOf(Integer.parseInt(truncValue(gdsV.elementAt(gdsV.size()-1).toString(),50)));
							} catch (Exception e) {e.printStackTrace();}
						}
					} catch (Exception e) {e.printStackTrace();}
					gdsV = null;
					//get a converted name
					convnameS = StringUtil.scrub(spRS.getString("spname"));
					try {
						// The lookup uses the code after scrubbing and truncation, so keys in the
						// schoolnames option must be written the same way to match.
						convnameS = mapSchName(schnumS,schoolnamesHM,convnameS);
					} catch (Exception e) {e.printStackTrace();}
					//----------------------
					Vector rowV = new Vector(1,1);
					rowV.addElement(schnumS);
					rowV.addElement(truncValue(convnameS,50));
					rowV.addElement(district_codeS);
					rowV.addElement(gdstartS);
					rowV.addElement(gdendS);
					rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppaddress1")),50));
					rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppaddress2")),50));
					rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppcity")),50));
					rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("spstate")),2));
					rowV.addElement(truncValue(StringUtil.scrub(spRS.getString("sppzip")),10));
					rowV.addElement(phoneS);
					//
					dataV.addElement((Vector)rowV.clone());
					rowV = null;
				}
				gg = null;
			}
			try {
				if(spRS!=null) {
					spRS.close();
					spRS = null;
				}
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
		try {
			exportFile(exportpathS,"SCHOOL.txt",headS,dataV);
		} catch (Exception e) {e.printStackTrace();;}
	}
	
	
	/**
	 * Writes PIF_SECTION.txt with one row per resource section for the year and district, and
	 * returns sectdatesHM, keyed by native section code (school plus section, trimmed), holding
	 * each section's start and end dates. The section type depends on the schedule type that
	 * Switches gives for the section's grade and on which of the four semester flags are "Y".
	 */
	private HashMap createSectionFile(String yearS,String districtS,PCLDataLink dlink,Vector schoolsV,String distnameS,String exportpathS,String procschoolsS,String countryS,String usePlusVersionS) {
		HashMap sectdatesHM = new HashMap();
		Vector dataV = new Vector(1,1);
		String headS = "native_section_code,school_code ,section_type ,section_type_description,date_start ,date_end ,school_year,course_number ,course_name ,section_name ,section_number";
		//----------
		try {
			String selS = "select distinct reschool,btrim(reschool)||btrim(resection) as native_section_code,resemester,resemester2,resemester3,resemester4,recourse,regrade,reperiod,cocorcode  from resource left outer join courses on (recourseuuid = couuid) where reyear=? and redistrict=? ";
			if(!procschoolsS.equals("")) {
				selS+=" and reschool in ("+procschoolsS+") ";
			}
			// Only sections with at least one grading-period flag are exported; the link files
			// look up dates in the returned map, so their rows for any other section get no dates.
			selS+="and (regp1+regp2+regp3+regp4>0) ";
			// Sorting by school lets the loop build one Switches object per change of school
			// instead of one per row.
			selS+=" order by reschool";
			ResultSet resoRS = runQuery(dlink,selS,yearS,districtS);
			if(resoRS!=null && resoRS.first()) {
				resoRS.beforeFirst();
				HashMap semDatesTypeHM = new HashMap();
				scGetSemDatesSchedTypeByGd dates = new scGetSemDatesSchedTypeByGd();
				try {
					PamsData datesPD = null;
					// Loads the district's semester date table once; the first row of the returned
					// data is the map getTermDate reads by school and grade. If loading fails the
					// map stays empty and getTermDate falls back to calendar dates.
					datesPD = dates.getSemesterDatesAndTypeHM(yearS, districtS, dlink, null, false);
					if(datesPD!=null) {
						semDatesTypeHM = (HashMap)datesPD.get_ROWS().elementAt(0);
						if(semDatesTypeHM==null) {
							semDatesTypeHM = new HashMap();
						}
					}
					datesPD = null;
				} catch (Exception e) {e.printStackTrace();}
				//--
				String lastschS = "";
				String schnumS = "";
				String schedtypeS = "";
				String schyearS = "";
				try {
					schyearS = "20"+yearS.substring(0,2);
				} catch (Exception e) {e.printStackTrace();}
				//---------
				Switches switchSI = null;
				while(resoRS.next()) {
					schnumS = truncValue(StringUtil.scrub(resoRS.getString("reschool")),50);
					try {
						// A new Switches is built only when the school differs from the previous
						// row; if its constructor throws, switchSI stays null for that school and
						// the schedule type is not looked up.
						if(!schnumS.equals(lastschS)) {
							switchSI = null;
							switchSI = new Switches(districtS,schnumS,yearS,dlink,countryS);
						}
					} catch (Exception e) {e.printStackTrace();}
					lastschS = schnumS;
					if(switchSI!=null) {
						//get the sched type here
						String resogdS = StringUtil.scrub(resoRS.getString("regrade"));
						if(!resogdS.equals("")) {
							if(resogdS.length()<2) {
								// Grades are padded to two characters, e.g. "5" becomes "05"; "-1"
								// is already two long and sets isprekBool before it is parsed for
								// getSchedtype.
								resogdS = "0"+resogdS;
							}
							boolean isprekBool = false;
							if(resogdS.equals("-1")) { isprekBool = true;}
							schedtypeS = switchSI.getSchedtype(Integer.parseInt(resogdS),isprekBool);
						}
					}
					//get the term here
					String termsS = "";
					try {
						String s1S = StringUtil.scrub(resoRS.getString("resemester"));
						String s2S = StringUtil.scrub(resoRS.getString("resemester2"));
						String s3S = StringUtil.scrub(resoRS.getString("resemester3"));						
						String s4S = StringUtil.scrub(resoRS.getString("resemester4"));
						//
						if(s1S.equals("Y")) { termsS = "S1";}
						if(s2S.equals("Y")) {
							if(!termsS.equals("")) {
								termsS+=",";
							}
							termsS += "S2";
						}
						if(s3S.equals("Y")) {
							if(!termsS.equals("")) {
								termsS+=",";
							}
							termsS += "S3";
						}
						if(s4S.equals("Y")) {
							if(!termsS.equals("")) {
								termsS+=",";
							}
							termsS += "S4";
						}
					} catch (Exception e) {e.printStackTrace();}		
					//---------
					String section_typeS = "Year";
					try {
						// For schedule types "6" and "9", one term means "Semester" and more than
						// one means "Year". For any other type, one term or none means "Quarter",
						// all four terms mean "Year", and any other mix, such as "S1,S2", means
						// "Semester".
						if(schedtypeS.equals("6") || schedtypeS.equals("9")) {
							if(!termsS.contains(",")) {
								section_typeS = "Semester";
							}
						}else {
							if(!termsS.contains(",")) {
								section_typeS = "Quarter";
							}else if(!termsS.equals("S1,S2,S3,S4")) {
								section_typeS = "Semester";
							}
						}
					} catch (Exception e) {e.printStackTrace();}
					//----------------------
					String section_type_descriptionS = "";
					try {
						// Each "S" is replaced, so "S1,S2" reads "Semester1,Semester2" and an
						// empty list stays empty.
						section_type_descriptionS = termsS.replaceAll("S", "Semester");
					} catch (Exception e) {e.printStackTrace();}
					//-----------------------
					String startdateS = "";
					String enddateS = "";
					//
					try {
						// The start date comes from the first term in the list and the end date
						// from the last; the raw grade is passed and getTermDate pads it itself.
						startdateS = getTermDate(termsS,"start",semDatesTypeHM,schnumS,StringUtil.scrub(resoRS.getString("regrade")),dates,yearS, dlink, districtS);
					} catch (Exception e) {e.printStackTrace();}
					try {
						enddateS = getTermDate(termsS,"end",semDatesTypeHM,schnumS,StringUtil.scrub(resoRS.getString("regrade")),dates,yearS, dlink, districtS);
					} catch (Exception e) {e.printStackTrace();}
					Vector rowV = new Vector(1,1);
					//----------
					rowV.addElement(truncValue(StringUtil.scrub(resoRS.getString("native_section_code")),50));
					rowV.addElement(schnumS);
					rowV.addElement(truncValue(section_typeS,50));
					rowV.addElement(truncValue(section_type_descriptionS,50));
					rowV.addElement(startdateS);
					rowV.addElement(enddateS);
					rowV.addElement(schyearS);
					// The course number comes from the left-joined courses row, so it is empty
					// when no course matched the resource's course id.
					rowV.addElement(truncValue(StringUtil.scrub(resoRS.getString("cocorcode")),128));
					rowV.addElement(truncValue(StringUtil.scrub(resoRS.getString("recourse")),128));
					// section_name combines course, grade and period, e.g. course ALG1, grade 9
					// and period 3 give "ALG1 GD 9 PD 3"; section_number is "ALG1-9".
					rowV.addElement(truncValue(StringUtil.scrub(resoRS.getString("recourse"))+" "+"GD "+StringUtil.scrub(resoRS.getString("regrade"))+" "+"PD "+StringUtil.scrub(resoRS.getString("reperiod")),256));
					rowV.addElement(truncValue(StringUtil.scrub(resoRS.getString("recourse"))+"-"+StringUtil.scrub(resoRS.getString("regrade")),256));
					dataV.addElement((Vector)rowV.clone());
					//Keep a hashmap for the other exports to use
					Vector datesV = new Vector(1,1);
					datesV.addElement(startdateS);
					datesV.addElement(enddateS);
					// The key is the first column trimmed, that is
					// btrim(reschool)||btrim(resection) cut to 50 characters. The link files build
					// the same expression in SQL, so their keys match while the code fits in 50
					// characters. A later row with the same code overwrites the earlier dates.
					sectdatesHM.put(rowV.elementAt(0).toString().trim(), (Vector)datesV.clone());
					//
					datesV = null;
					rowV = null;
				}
				switchSI = null;
				dates = null;
				semDatesTypeHM = null;
			}
			try {
				if(resoRS!=null) {
					resoRS.close();
					resoRS = null;
				}
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
		try {
			exportFile(exportpathS,"PIF_SECTION.txt",headS,dataV);
		} catch (Exception e) {e.printStackTrace();;}
		return sectdatesHM;
	}

			
	/**
	 * Writes STAFF.txt with one row per staff id and returns the ids whose kept row had a school.
	 * Staff come from resource teaching rows and, when buildassignfile and objfunctions are both
	 * set, also from current pesitpos positions; each id is written once. Columns after name,
	 * email and title vary with the plus flag and with the district code.
	 */
	private Vector createStaffFile(String yearS,String districtS,PCLDataLink dlink,Vector schoolsV,String distnameS,String exportpathS,String procschoolsS,HashMap distnamesHM,String usePlusVersionS,String usesecurityStaffUserS,String objfunctlistS,boolean buildassignfileBool,String stafffedidemailextS,String usefederatemail) {
		Vector usedteacheridsV = new Vector(1,1);
		//
		Vector dataV = new Vector(1,1);
		String headS = "staff_code,last_name,first_name,middle_name,email,title,staff_number,username,password ";
		if(usePlusVersionS.equals("true")){
			headS = "staff_code,last_name,first_name,middle_name,email,title,staff_number,federated_id ";
		}
		//
		//how are we going to do these logins
		HashMap usersHM = new HashMap();
		// The login map is loaded only when that option is "true"; otherwise it stays empty and
		// every lookup in it misses.
		if(usesecurityStaffUserS.equals("true")) {
			try {
				usersHM = getSecLognames(dlink,districtS);
			} catch (Exception e) {e.printStackTrace();}
		}
		//----------
		try {
			// Staff must appear on a resource row for the year and district with at least one
			// grading-period flag set. Bind order: year, district, then any UNION parameters
			// (including the first SELECT's pedistrict value), then the pedistrict value.
			String selS = "select distinct pesid,pelastname,pefirstname,pemiddlename,petitle,pebirthdate,peemailtype1,peemail1,peemailtype2,peemail2,peemailtype3,peemail3,pepayrollid,reschool from personalinfo join resource on (reyear=? and redistrict=? and restaffnum = pesid and (regp1+regp2+regp3+regp4>0) ";
			Vector paramsV = new Vector(1,1);
			paramsV.addElement(yearS);
			paramsV.addElement(districtS);
			if(!procschoolsS.equals("")) {
				selS+="and reschool in ("+procschoolsS+") ";
			}
			selS+=") ";
			if(buildassignfileBool && !objfunctlistS.equals("")) {
				// With the UNION present, the WHERE and leave-date filters appended below belong
				// to this second SELECT, so the first SELECT gets its own copy here. The bind
				// order then becomes year, district, district, four-digit year, district,
				// district.
				selS += "where pedistrict=? and (peleavedate is null or peleavedate>current_date) ";
				paramsV.addElement(districtS);
				selS += "UNION select distinct pesid,pelastname,pefirstname,pemiddlename,petitle,pebirthdate,peemailtype1,peemail1,peemailtype2,peemail2,peemailtype3,peemail3,'' as pepayrollid,'' as reschool from personalinfo join pesitpos on (ref=personalinfo.recnum and schoolyr=? "; 
				paramsV.addElement("20"+yearS.substring(0,2));
				selS += "and substr(site,1,"+districtS.length()+")=? ";
				paramsV.addElement(districtS);
				selS += "and trim(obj) || trim(func) in ("+objfunctlistS+")) ";
			}
			selS += "where pedistrict=? ";
			paramsV.addElement(districtS);
			selS += " and (peleavedate is null or peleavedate>current_date) ";
			// Rows carrying a school come before rows with an empty school.
			selS += " order by reschool desc nulls last ";
			//
			ResultSet staffRS = runQuery(dlink,selS,(String[])paramsV.toArray(new String[0]));
			if(staffRS!=null && staffRS.first()) {
				staffRS.beforeFirst();
				// Because rows with a school sort first, the row kept for an id is a school row
				// whenever one exists; later rows for the same id, including position-only rows,
				// are skipped.
				Vector usedidsV = new Vector(1,1);
				while(staffRS.next()) {
					String staffidS = StringUtil.scrub(staffRS.getString("pesid"));
					if(usedidsV.contains(staffidS)) {
						continue;
					}
					usedidsV.addElement(staffidS);
					String emailS = "";
					try {
						String typeS = "";
						// Uses the first of the three email slots whose type is "02"; when no slot
						// has that type the email column is empty.
						for(int e=1;e<4;e++) {
							typeS = StringUtil.scrub(staffRS.getString("peemailtype"+String.valueOf(e)));
							if(typeS.equals("02")) {
								emailS = StringUtil.scrub(staffRS.getString("peemail"+String.valueOf(e)));
								break;
							}
						}
					} catch (Exception e) {e.printStackTrace();}
					//
					Vector rowV = new Vector(1,1);					
					
					String schoolS = StringUtil.scrub(staffRS.getString("reschool"));
					// Only ids whose kept row names a school are returned, so staff found only
					// through pesitpos stay eligible for the assignment file.
					if(!schoolS.equals("") && !usedteacheridsV.contains(staffidS)) {
						usedteacheridsV.addElement(staffidS);
					}
					
					//EBR - ONLY INCLUDE IF THEY ARE IN THE RESOURCE TABLE & YOU HAVE A VALUE IN PEPAYROLLID 
					String pepayrollid = StringUtil.scrub(staffRS.getString("pepayrollid"));
					// For the code stored under "ebr" the staff code is the payroll id and staff
					// without one are left out. Their id is already recorded in usedidsV, and in
					// usedteacheridsV when a school was present, so they also stay out of later
					// rows and of the assignment file. Position-only UNION rows carry an empty
					// payroll id, so in that district they are always dropped.
					if(!districtS.equals(StringUtil.scrub((String)distnamesHM.get("ebr")))) {
						rowV.addElement(truncValue(staffidS,50));
					}else {
						if(pepayrollid.equals("")) { continue;}
						rowV.addElement(truncValue(pepayrollid,50));
					}
					
					rowV.addElement(truncValue(StringUtil.scrub(staffRS.getString("pelastname")),50));
					rowV.addElement(truncValue(StringUtil.scrub(staffRS.getString("pefirstname")),50));
					rowV.addElement(truncValue(StringUtil.scrub(staffRS.getString("pemiddlename")),50));
					rowV.addElement(truncValue(emailS,50));
					rowV.addElement(truncValue(StringUtil.scrub(staffRS.getString("petitle")),50));
					
					// The staff_number column holds the staff id in the plus layout and,
					// otherwise, only for the code stored under "jefferson"; any other district
					// gets an empty value.
					if(!usePlusVersionS.equals("true")) {
						
						if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("jefferson")))) {
							rowV.addElement(truncValue(staffidS,100));
						}else {
							rowV.addElement("");
						}
						
					}else {
						rowV.addElement(truncValue(staffidS,100));
					}
					
					
					//----------
					if(!usePlusVersionS.equals("true")) {
						// Username: for "morehouse", first name then last name lowercased; for
						// "calcasieu", the adminpass login when that option is on, else empty; for
						// "jefferson", the type "02" email; for "ebr", an aduser looked up per
						// staff id. Any other district adds no username value.
						try {
							if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("morehouse")))) {
								rowV.addElement(truncValue(StringUtil.scrub(staffRS.getString("pefirstname"))+StringUtil.scrub(staffRS.getString("pelastname")),255).toLowerCase());
							}else if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("calcasieu")))) {
								//get the username from security
								try {
									if(usesecurityStaffUserS.equals("true")) {
										if(usersHM.containsKey(staffidS)) {
											rowV.addElement(StringUtil.scrub((String)usersHM.get(staffidS)));
										}else {
											rowV.addElement(truncValue("",255));
										}
									}else {
										rowV.addElement(truncValue("",255));
									}
								} catch (Exception e) {rowV.addElement(truncValue("",255));e.printStackTrace();}
							}else if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("jefferson")))) {
								String temailS = "";
								try {
									if(StringUtil.scrub(staffRS.getString("peemailtype1")).equals("02")) {
										temailS = StringUtil.scrub(staffRS.getString("peemail1"));
									}
									else if(StringUtil.scrub(staffRS.getString("peemailtype2")).equals("02")) {
										temailS = StringUtil.scrub(staffRS.getString("peemail2"));
									}
									else if(StringUtil.scrub(staffRS.getString("peemailtype3")).equals("02")) {
										temailS = StringUtil.scrub(staffRS.getString("peemail3"));
									}									
									rowV.addElement(truncValue(temailS,255));
								} catch (Exception e) {rowV.addElement(truncValue("",255));e.printStackTrace();}
							}else if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("ebr")))) {
								//get the username from security
								String SQL = "select distinct aduser from adminpass where adminpass.adid  = ? and addistrict = ? and aduser is not null limit 1";
								String userS = "";
								try {
									ResultSet rs2 = null;
									rs2 = runQuery(dlink,SQL,staffidS,districtS);
									if(rs2!=null) {
										rs2.beforeFirst();
										while(rs2.next()) {
											userS = StringUtil.scrub(rs2.getString("aduser"));
										}
									}
									rowV.addElement(truncValue(userS,255));
								} catch (Exception e) {e.printStackTrace();rowV.addElement(truncValue("",255));}
							}
						} catch (Exception e) {e.printStackTrace();rowV.addElement(truncValue("",255));}
						//
						String dob = StringUtil.scrub(staffRS.getString("pebirthdate"));
						// The birthdate is parsed as yyyy-MM-dd and rewritten as MM-dd-yyyy, e.g.
						// "1980-04-07" becomes "04-07-1980". A value in another format throws out
						// of the row loop, so the file is written with the rows gathered before
						// it.
						String pwd = "";
						if(!dob.equals("")) {
							SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat format2 = new SimpleDateFormat("MM-dd-yyyy");
							Date date = format1.parse ( dob );
							pwd = format2.format(date);
						}
						try {
							// Password: the rewritten birthdate for "morehouse" and "jefferson",
							// the staff id for "calcasieu", and for "ebr" the first letters of
							// first and last name, "#", then the payroll id, e.g. A, L and 12345
							// give "AL#12345". An empty name makes substring throw, and the
							// password column is empty.
							if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("morehouse"))) || districtS.equals(StringUtil.scrub((String)distnamesHM.get("jefferson")))) {
								rowV.addElement(truncValue(pwd,255));
							}else if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("calcasieu")))) {
								rowV.addElement(truncValue(staffidS,255));
							}else if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("ebr")))) {
								String f = StringUtil.scrub(staffRS.getString("pefirstname"));
								String fn = f.substring(0, 1);
								String l = StringUtil.scrub(staffRS.getString("pelastname"));
								String ln = l.substring(0, 1);
								String password = fn + ln + "#" + pepayrollid;
								rowV.addElement(truncValue(password,255));
							}else {
								rowV.addElement(truncValue("",255));
							}
						} catch (Exception e) {e.printStackTrace();rowV.addElement(truncValue("",255));}
					}
					else {

						// In the plus layout the federated id starts as the staff id, or as the
						// adminpass login when that option is on and the map holds one for this
						// id.
						String federatedidS = staffidS;
						try {
							if(usesecurityStaffUserS.equals("true")) {
								try {
									if(usersHM.containsKey(staffidS)) {
										federatedidS = StringUtil.scrub((String)usersHM.get(staffidS));
									}
								} catch (Exception e) {e.printStackTrace();}
							}
						} catch (Exception e) {e.printStackTrace();}
						
						//stafffedidemailextS
						try {
							// With an extension set it is appended; if usefederatemail is "true"
							// and an email exists, the part before "@" plus the extension replaces
							// the id instead. An email with no "@" makes substring throw, which
							// leaves the id with the extension already appended.
							if(!stafffedidemailextS.equals("")) {
								federatedidS+=stafffedidemailextS;
								if (usefederatemail.equals("true") && !emailS.equals("")) {
									federatedidS = StringUtil.scrub(emailS.substring(0,emailS.indexOf("@")))+stafffedidemailextS;
								}
							}
						} catch (Exception e) {e.printStackTrace();}
						rowV.addElement(truncValue(federatedidS,255));
					}
					//-----------
					dataV.addElement((Vector)rowV.clone());				
					rowV = null;
				}
			}
			try {
				if(staffRS!=null) {
					staffRS.close();
					staffRS = null;
				}
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
		usersHM = null;
		try {
			exportFile(exportpathS,"STAFF.txt",headS,dataV);
		} catch (Exception e) {e.printStackTrace();;}
		//
		return usedteacheridsV;
	}
	/**
	 * Writes ASSIGNMENT.txt with one "Staff" row per school for each district staff member who
	 * holds a current position whose object+function code is in objfunctlistS and who is not in
	 * usedteacheridsV. The schools are those in schoolsV, narrowed by procschools, so one person
	 * can get many rows.
	 */
	private void createAssignmentFile(String yearS,String districtS,PCLDataLink dlink,Vector schoolsV,String distnameS,String exportpathS,String objfunctlistS,Vector usedteacheridsV,String procschoolsS) {
		Vector dataV = new Vector(1,1);
		String headS = "native_assignment_code, staff_code, school_year,institution_code,date_start,date_end,position_code";
		//
		String current_school_yearS = "";
		try {
			if(!yearS.equals("")) {
				current_school_yearS = "20"+yearS.substring(0,2);
			}
		} catch (Exception e) {e.printStackTrace();}
		//----------
		//Our year is an OUY year so we need to create four digit for STAFF POSITION
		String contractyrS = "20"+yearS.substring(0,2);
		try {
			String selS = "select distinct pesid,pelastname,pefirstname,pemiddlename,petitle,peemailtype1,peemail1,peemailtype2,peemail2,peemailtype3,peemail3 from personalinfo join pesitpos on (ref = personalinfo.recnum and schoolyr=? ";
			selS+= "and substring(site,1,"+districtS.length()+")=? ";
			// Only positions whose begin and end dates bracket today count; a null begin or end
			// date is treated as open-ended.
			selS+="and ((begindate is null or begindate<=current_date) ";
			selS+="and (enddate is null or enddate>current_date))  ";
			// With no object+function list, every current position in the district's sites
			// qualifies.
			if(!objfunctlistS.equals("")) {
				selS+= " and (trim(obj)||trim(func) in ("+objfunctlistS+")) ";
			}
			selS+=") ";
			selS+= "where pedistrict=? ";
			//
			ResultSet staffRS = runQuery(dlink,selS,contractyrS,districtS,districtS);
			if(staffRS!=null && staffRS.first()) {
				HashMap caldatesHM = new HashMap();
				//get calendar dates by district and year
				try {
					PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
					// Calendar dates come keyed by year+district+school, each holding a start and
					// an end; the school's own entry is used first, then the '700' entry, and
					// otherwise both dates stay empty.
					caldatesHM = cal.getCalendarDates(yearS,districtS,"");
				} catch (Exception e) {e.printStackTrace();}
				//-----------------------
				staffRS.beforeFirst();
				String staffidS = "";
				String schS = "";
				String assigncodeS = "";
				String startdateS = "";
				String enddateS = "";
				while(staffRS.next()) {
					staffidS = StringUtil.scrub(staffRS.getString("pesid"));
					if(usedteacheridsV.contains(staffidS)) {continue;}
					for(int s=0;s<schoolsV.size();s++) {
						schS = StringUtil.scrub(((Vector)schoolsV.elementAt(s)).elementAt(0).toString());
						// procschools is tested with contains on its formatted text, so a school
						// code is accepted whenever it appears anywhere inside that string.
						if(procschoolsS.equals("") || procschoolsS.contains(schS)) {
							assigncodeS = "";
							//here we need the start and end date from the calendar
							startdateS = "";
							enddateS = "";
							try {
								if(caldatesHM.containsKey(yearS+districtS+schS)) {
									startdateS = StringUtil.scrub((String)((Vector)caldatesHM.get(yearS+districtS+schS)).elementAt(0));
									enddateS = StringUtil.scrub((String)((Vector)caldatesHM.get(yearS+districtS+schS)).elementAt(1));
								}else if(caldatesHM.containsKey(yearS+districtS+"700")) {
									startdateS = StringUtil.scrub((String)((Vector)caldatesHM.get(yearS+districtS+"700")).elementAt(0));
									enddateS = StringUtil.scrub((String)((Vector)caldatesHM.get(yearS+districtS+"700")).elementAt(1));
								}
							} catch (Exception e) {e.printStackTrace();}
							//----------------------
							Vector rowV = new Vector(1,1);
							// The assignment code is staff id followed by school code, e.g. staff
							// 1234 at school 101 gives "1234101".
							rowV.addElement(truncValue(staffidS+schS,50));
							rowV.addElement(truncValue(staffidS,50));
							rowV.addElement(truncValue(current_school_yearS,4));
							rowV.addElement(truncValue(schS,50));
							rowV.addElement(truncValue(startdateS,10));
							rowV.addElement(truncValue(enddateS,10));
							// A limit of 0 makes truncValue return the value unchanged, so "Staff"
							// is written as is.
							rowV.addElement(truncValue("Staff",0));
							//----------
							dataV.addElement((Vector)rowV.clone());				
							rowV = null;							
						}
					}
				}
				caldatesHM = null;
			}
			try {
				if(staffRS!=null) {
					staffRS.close();
					staffRS = null;
				}
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
		try {
			exportFile(exportpathS,"ASSIGNMENT.txt",headS,dataV);
		} catch (Exception e) {e.printStackTrace();;}
	}
	/**
	 * Writes STUDENT.txt with one row per student enrolled for the year, less any ids inSpec
	 * reports. The query formats the birthdate as zero-padded yyyy-MM-dd in SQL, left-joins
	 * stulogin for a username and stored password, and joins the type '10' calendar so enrollment
	 * is judged as of today, or as of the calendar start when that is later.
	 */
	private void createStudentFile(String yearS,String districtS,PCLDataLink dlink,Vector schoolsV,String distnameS,String exportpathS,String procschoolsS,HashMap distnamesHM,String usePlusVersionS,isInCodeStore inSpec,String appendstuidS,String stufedidInitialsSidnoPlusEmailS,String stufedidemailextensionS) {
		Vector dataV = new Vector(1,1);
		//
		String headS = "student_code,last_name ,first_name,middle_name,gender_code ,dob ,email,student_number,username ,password ";
		//
		int sidnocolI = 0;
		int lnamecolI = 1;
		int fnamecolI = 2;
		int usernamecolI = 8;
		if(usePlusVersionS.equals("true")){
			headS = "student_code,last_name ,first_name,middle_name,gender_code ,dob ,email,student_number,federated_id ";
		}
		//
		try {
			String selS = "select distinct stsidno,stlname,stfname,stmidname,stgender,date_part('year',stbirthdate) || '-' || (case when date_part('month',stbirthdate) < 10 then '0' else '' end || date_part('month',stbirthdate)) || '-' || (case when date_part('day',stbirthdate) < 10 then '0' else '' end || date_part('day',stbirthdate)) as stbirthdate,ststuemail,slusername,slpassword from stu0001 LEFT OUTER JOIN stulogin ON (stulogin.sldistrict = stu0001.stdistrict AND stulogin.slsidno = stu0001.stsidno)";
			selS+= "join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' ";
			//--
			selS+=" where styear=? and stdistrict=? ";
			//
			if(!procschoolsS.equals("")) {
				selS+=" and stschool in ("+procschoolsS+") ";
			}
			// Ordering by first name and then last name puts students with the same name next to
			// each other, which the appendstuid check needs because it compares each username only
			// with the one before it.
			selS+=" and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)) order by stfname,stlname";
			ResultSet staffRS = runQuery(dlink,selS,yearS,districtS);
			if(staffRS!=null && staffRS.first()) {
				staffRS.beforeFirst();
				String lastusernameS = "";
				while(staffRS.next()) {
					Vector rowV = new Vector(1,1);
					String sidnoS = StringUtil.scrub(staffRS.getString("stsidno"));
					// The code-store check runs before anything is added, so a skipped student
					// affects neither the data rows nor lastusernameS.
					if(inSpec!=null) {
						try {
							if(inSpec.isInCodeStore(sidnoS)) {
								continue;
							}
						} catch (Exception e) {e.printStackTrace();}
					}
					String userS = StringUtil.scrub(staffRS.getString("slusername"));
					rowV.addElement(truncValue(sidnoS,50));
					rowV.addElement(truncValue(StringUtil.scrub(staffRS.getString("stlname")),50));
					rowV.addElement(truncValue(StringUtil.scrub(staffRS.getString("stfname")),50));
					rowV.addElement(truncValue(StringUtil.scrub(staffRS.getString("stmidname")),50));
					rowV.addElement(truncValue(StringUtil.scrub(staffRS.getString("stgender")),50));
					rowV.addElement(StringUtil.scrub(staffRS.getString("stbirthdate")));
					//EBR emails are built from the login username
					if(!districtS.equals(StringUtil.scrub((String)distnamesHM.get("ebr")))) {
						rowV.addElement(truncValue(StringUtil.scrub(staffRS.getString("ststuemail")),50));
					}else {
						String emailS = userS + "@district-students.example";
						rowV.addElement(truncValue(emailS,50));
					}
					// student_number carries the student id only for the code stored under
					// "jefferson"; for every other district it is empty.
					if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("jefferson")))) {
						rowV.addElement(truncValue(sidnoS,50));
					}else {
						rowV.addElement(truncValue(StringUtil.scrub(""),50));
					}
					if(!usePlusVersionS.equals("true")) {
						try {
							// For "morehouse" and "calcasieu" the username is first name then last
							// name, lowercased and cut to 255 characters.
							if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("morehouse"))) || districtS.equals(StringUtil.scrub((String)distnamesHM.get("calcasieu")))) {
								String fnameS = StringUtil.scrub(staffRS.getString("stfname"));
								String lnameS = StringUtil.scrub(staffRS.getString("stlname"));
								String usernameS = truncValue(fnameS+lnameS,255).toLowerCase();
								if(appendstuidS.equals("true")) {
									// When two adjacent students share a generated username, the
									// earlier row's username is rebuilt from its own first name,
									// last name and id, and the current one gets its id appended;
									// e.g. two "Ann Lee" rows with ids 100 and 200 become
									// "annlee100" and "annlee200". lastusernameS keeps the plain
									// form, so a third match is handled the same way.
									if(usernameS.equals(lastusernameS)) {
										//add the sidno for the last one
										try {
											Vector lastV = (Vector)dataV.elementAt(dataV.size()-1);
											lastV.setElementAt(truncValue(lastV.elementAt(fnamecolI).toString().trim()+lastV.elementAt(lnamecolI).toString().trim()+lastV.elementAt(sidnocolI).toString().trim(),255).toLowerCase(), usernamecolI);
											dataV.setElementAt((Vector)lastV.clone(), dataV.size()-1);
										} catch (Exception e) {e.printStackTrace();}
										//add the sidno in the current row
										usernameS+=sidnoS;
									}
									lastusernameS = truncValue(fnameS+lnameS,255).toLowerCase();
								}
								//
								rowV.addElement(usernameS);
							}else if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("jefferson")))) {
								try {
									String user ="";
									String fnameS = StringUtil.scrub(staffRS.getString("stfname"));
									String lnameS = StringUtil.scrub(staffRS.getString("stlname"));
									// Username is both initials uppercased plus the student id,
									// e.g. Ann, Lee and 100 give "AL100"; an empty first or last
									// name throws, and an empty username is written.
									String f = fnameS.substring(0, 1).toUpperCase();
									String l = lnameS.substring(0, 1).toUpperCase();
									user = f+l+sidnoS;
									rowV.addElement(user);
								} catch (Exception e) {rowV.addElement("");e.printStackTrace();}
							}else if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("ebr")))) {
								try {
									// For the code stored under "ebr" the username is the stulogin
									// username as read, empty when no login row joined.
									rowV.addElement(userS);
								} catch (Exception e) {rowV.addElement("");e.printStackTrace();}
							}
						} catch (Exception e) {e.printStackTrace();rowV.addElement(truncValue("",255));}
						//
						String dob = StringUtil.scrub(staffRS.getString("stbirthdate"));
						String pwd = "";
						if(!dob.equals("")) {
							SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat format2 = new SimpleDateFormat("MM-dd-yyyy");
							Date date = format1.parse ( dob );
							pwd = format2.format(date);
						}
						try {
							// Password: the rewritten birthdate for "morehouse", the student id
							// for "calcasieu" and "jefferson", and the decoded stored password for
							// "ebr"; any other district gets an empty value.
							if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("morehouse")))) {
								rowV.addElement(truncValue(pwd,255));
							}else if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("calcasieu"))) || districtS.equals(StringUtil.scrub((String)distnamesHM.get("jefferson")))) {
								rowV.addElement(truncValue(sidnoS,255));
							}else if(districtS.equals(StringUtil.scrub((String)distnamesHM.get("ebr")))) {					 
								String password = StringUtil.scrub(staffRS.getString("slpassword"));
								// The stored stulogin password is passed through seEncodeUtil in
								// DECODE mode before it is written.
								password = seEncodeUtil.transString(dlink,password, seEncodeUtil.DECODE);
								rowV.addElement(truncValue(password,255));
							}else {
								rowV.addElement(truncValue("",255));
							}
						} catch (Exception e) {e.printStackTrace();rowV.addElement(truncValue("",255));}
					}
					//
					else {
						// Plus layout: with the option on, the id is the first-name initial, the
						// last-name initial, the student id and the extension, e.g. Ann, Lee, 100
						// and extension X give "AL100X"; initials keep their case and an empty
						// name part is left out. With the option off, the id is the bare student
						// id.
						if(stufedidInitialsSidnoPlusEmailS.equals("true")) {
							try {
								String fedidS = "";
								String fnameS = StringUtil.scrub(staffRS.getString("stfname"));
								String lnameS = StringUtil.scrub(staffRS.getString("stlname"));
								if(!fnameS.equals("")) {
									fedidS+=fnameS.substring(0,1);							
								}
								if(!lnameS.equals("")) {
									fedidS+=lnameS.substring(0,1);							
								}
								fedidS+=sidnoS;
								if(!stufedidemailextensionS.equals("")) {
									fedidS+=stufedidemailextensionS;
								}
								rowV.addElement(truncValue(fedidS,250));
							} catch (Exception e) {rowV.addElement(truncValue(sidnoS,250));e.printStackTrace();}
						}else {
							rowV.addElement(truncValue(sidnoS,250));
						}
					}
					//----------------------
					dataV.addElement((Vector)rowV.clone());				
					rowV = null;
				}
			}
			try {
				if(staffRS!=null) {
					staffRS.close();
					staffRS = null;
				}
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
		try {
			exportFile(exportpathS,"STUDENT.txt",headS,dataV);
		} catch (Exception e) {e.printStackTrace();;}
	}
	
	
	/**
	 * Writes PIF_SECTION_STAFF.txt linking each section to its staff member, with dates taken from
	 * the map returned by createSectionFile and left empty when the section is not in it. Only
	 * resource rows with a grading-period flag count, and only staff hired and not yet gone as of
	 * today, or the calendar start when that is later.
	 */
	private void createSectionStaffFile(String yearS,String districtS,PCLDataLink dlink,Vector schoolsV,String distnameS,String exportpathS,String procschoolsS,HashMap sectdatesHM,String usePlusVersionS) {
		Vector dataV = new Vector(1,1);
		String headS = "section_teacher_code,staff_code,native_section_code,date_start,date_end,school_year,teacher_of_record,teaching_assignment";
		//
		//----------
		try {
			String selS = "select distinct resection, btrim(reschool)||btrim(resection) as section_teacher_code,restaffnum ";
			Vector paramsV = new Vector(1,1);
			//
			if(districtS.equals("017")) {
				// For district "017", the code stored under "ebr" in startCron, a subquery adds
				// the payroll id. Its "?" comes before the FROM clause, so the district is bound
				// first, then the year and district.
				selS+=", (select pepayrollid from personalinfo where restaffnum = pesid and pedistrict=? and pepayrollid is not null limit 1) ";
				paramsV.addElement(districtS);
			}
			selS+="from resource join calendar on clyear=reyear and cldistrict=redistrict and clschool=reschool and cltype = '10' where reyear=? and redistrict=? ";
			paramsV.addElement(yearS);
			paramsV.addElement(districtS);
			if(!procschoolsS.equals("")) {
				selS+=" and reschool in ("+procschoolsS+") ";
			}
			selS+="and (regp1+regp2+regp3+regp4>0) and restaffnum in (select distinct pesid from personalinfo where pedistrict=redistrict   and (pehiredate is null or pehiredate<=(case when current_date<clstart then clstart else current_date end)) and (peleavedate is null or peleavedate>(case when current_date<clstart then clstart else current_date end))) ";
			//
			ResultSet resoRS = runQuery(dlink,selS,(String[])paramsV.toArray(new String[0]));
			if(resoRS!=null && resoRS.first()) {
				resoRS.beforeFirst();
				//---------
				String schyearS = "";
				try {
					schyearS = "20"+yearS.substring(0,2);
				} catch (Exception e) {e.printStackTrace();}
				//--------
				String sectteacodeS = "";
				String startdateS = "";
				String enddateS = "";
				Vector datesV = new Vector(1,1);
				while(resoRS.next()) {
					sectteacodeS = StringUtil.scrub(resoRS.getString("section_teacher_code"));
					startdateS = "";
					enddateS = "";
					//---
					try {
						// Looks up dates by the SQL-built code; a section missing from the map
						// keeps empty dates but is still written.
						if(sectdatesHM.containsKey(sectteacodeS)) {
							datesV  = (Vector)sectdatesHM.get(sectteacodeS);
							startdateS = datesV.elementAt(0).toString();
							enddateS = datesV.elementAt(1).toString();
						}
					} catch (Exception e) {e.printStackTrace();}
					//
					Vector rowV = new Vector(1,1);				
					// section_teacher_code and native_section_code hold the same school+section
					// value, so a section with two staff numbers gives two rows with the same
					// code.
					rowV.addElement(truncValue(sectteacodeS,50));
					//----------------
					if(!districtS.equals("017")) {
						rowV.addElement(truncValue(StringUtil.scrub(resoRS.getString("restaffnum")),50));
					}else {
						//get the payroll id.  If are part of the schedule, you must have a payroll id
						String pepayrollid  = StringUtil.scrub(resoRS.getString("pepayrollid"));
						// In district "017" a section whose staff member has no payroll id is left
						// out of the file.
						if(pepayrollid.equals("")) { continue;}
						rowV.addElement(truncValue(pepayrollid,50));
					}
					//----------------
					rowV.addElement(truncValue(sectteacodeS,50));
					rowV.addElement(truncValue(startdateS,50));
					rowV.addElement(truncValue(enddateS,50));
					rowV.addElement(StringUtil.scrub(schyearS));
					// Every row is written as teacher of record with the fixed assignment text,
					// whatever the staff member's role.
					rowV.addElement(truncValue("true",50));
					rowV.addElement(truncValue("Lead Teacher",50));
					//-------------
					dataV.addElement((Vector)rowV.clone());
					rowV = null;
				}
			}
			try {
				if(resoRS!=null) {
					resoRS.close();
					resoRS = null;
				}
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
		try {
			exportFile(exportpathS,"PIF_SECTION_STAFF.txt",headS,dataV);
		} catch (Exception e) {e.printStackTrace();;}
	}
	
	
	/**
	 * Writes PIF_SECTION_STUDENT.txt from schedprd, one row per enrolled student per scheduled
	 * section that exists in resource for the year. Rows whose section lacks a start or end date
	 * in sectdatesHM are dropped, so only sections present in that map with both dates appear.
	 */
	private void createSectionStudentFile(String yearS,String districtS,PCLDataLink dlink,Vector schoolsV,String distnameS,String exportpathS,String procschoolsS,HashMap sectdatesHM,String usePlusVersionS,isInCodeStore inSpec) {
		Vector dataV = new Vector(1,1);
		String headS = "section_student_code,student_code ,native_section_code,date_start,date_end,school_year";
		//
		//----------
		try {
			//only students enrolled as of today (or the calendar start, if later)
			String selS = "select distinct btrim(scschool)||btrim(scsec) as section_student_code,scsidno from schedprd join calendar on clyear=scyear and cldistrict=scdistrict and clschool=scschool and cltype = '10' join stu0001  on  (styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno  and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)))  where scyear=? and scdistrict=? ";
			if(!procschoolsS.equals("")) {
				selS+=" and scschool in ("+procschoolsS+") ";
			}
			// Section then school are concatenated on both sides of the match; the extra two
			// parameters bind the year and district again for this subquery.
			selS+="and scsec||scschool in (select distinct resection||reschool from resource where reyear=? and redistrict=?) ";
			// Schedule rows with a null or blank section are excluded, since they cannot match a
			// section code.
			selS+=" and (scsec is not null and scsec<>'') ";
			//-----------------
			ResultSet resoRS = runQuery(dlink,selS,yearS,districtS,yearS,districtS);
			if(resoRS!=null && resoRS.first()) {
				resoRS.beforeFirst();
				//---------
				String schyearS = "";
				try {
					schyearS = "20"+yearS.substring(0,2);
				} catch (Exception e) {e.printStackTrace();}
				//--------
				String sectstucodeS = "";
				String startdateS = "";
				String enddateS = "";
				String sidnoS = "";
				Vector datesV = null;
				while(resoRS.next()) {
					sidnoS = StringUtil.scrub(resoRS.getString("scsidno"));
					//
					if(inSpec!=null) {
						try {
							if(inSpec.isInCodeStore(sidnoS)) {
								continue;
							}
						} catch (Exception e) {e.printStackTrace();}
					}
					//
					sectstucodeS = StringUtil.scrub(resoRS.getString("section_student_code"));
					startdateS = "";
					enddateS = "";
					//---
					try {
						if(sectdatesHM.containsKey(sectstucodeS)) {
							datesV  = (Vector)sectdatesHM.get(sectstucodeS);
							startdateS = datesV.elementAt(0).toString();
							enddateS = datesV.elementAt(1).toString();
						}
					} catch (Exception e) {e.printStackTrace();}
					//
					if(enddateS.equals("") || startdateS.equals("")) {
						//ignore these
						continue;
					}
					//
					Vector rowV = new Vector(1,1);				
					// The link code is the section code followed by the student id, e.g. section
					// code "101A7" and student 5555 give "101A75555".
					rowV.addElement(truncValue(sectstucodeS+sidnoS,50));
					//----------------
					rowV.addElement(truncValue(sidnoS,50));
					rowV.addElement(truncValue(sectstucodeS,50));
					rowV.addElement(truncValue(startdateS,50));
					rowV.addElement(truncValue(enddateS,50));
					rowV.addElement(StringUtil.scrub(schyearS));
					//----------
					dataV.addElement((Vector)rowV.clone());				
					rowV = null;
				}
			}
			try {
				if(resoRS!=null) {
					resoRS.close();
					resoRS = null;
				}
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
		try {
			exportFile(exportpathS,"PIF_SECTION_STUDENT.txt",headS,dataV);
		} catch (Exception e) {e.printStackTrace();;}
	}
	/**
	 * Binds every parameter as a string in order, so the number and order of values must match the
	 * "?" marks in selS. Callers call first() and beforeFirst() on the result, so they rely on the
	 * statement from PCLDataLink giving a cursor that can move back.
	 */
	private ResultSet runQuery(PCLDataLink dlink,String selS,String... paramsS) throws Exception {
		PreparedStatement sPS = dlink.prepareStatement(selS,false);
		for(int p=0;p<paramsS.length;p++) {
			sPS.setString(p+1, paramsS[p]);
		}
		return sPS.executeQuery();
	}
	/**
	 * Cuts the value to maxlenI characters and then trims, so the result can be shorter than the
	 * limit, e.g. "Abc Def" at 4 becomes "Abc". An empty value or a limit of zero or less is
	 * returned unchanged, and a null input comes back as null after the caught exception.
	 */
	private String truncValue(String invalueS,int maxlenI) {
		String newvalS = invalueS;
		try {
			if(!newvalS.equals("")) {
				if(maxlenI>0) {
					if(newvalS.length()>maxlenI) {
						newvalS = newvalS.substring(0,maxlenI).trim();
					}
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		return newvalS;
	}
	/**
	 * Returns [code, name] pairs for sponsor schools whose code sorts between '000' and '700',
	 * exclusive, ordered by code. A failed query or read returns a single pair of empty strings,
	 * while a query with no rows returns an empty vector.
	 */
	private Vector getSchools(String schoolYearS,String schoolDistrictS, PCLDataLink dlink) {
		Vector schV = new Vector(1,1);
		try {
			String queryS = "select distinct spschool, spname from sponsor where spyear = ? and spdistrict = ? and (spschool>'000' and spschool<'700') order by spschool";
			ResultSet schRS = null;
			try {
				schRS = runQuery(dlink,queryS,schoolYearS,schoolDistrictS);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if(schRS!=null) {
						schRS.close();
						schRS = null;
					}
				} catch (Exception ee) {}
				schV = new Vector(1,1);
				Vector colsV = new Vector(1,1);
				colsV.addElement("");  //SCHOOL COLUMN
				colsV.addElement(""); // SCHOOL NAME COLUMN
				schV.addElement(colsV);
				colsV = null;
				return schV;
			}
			try {
				if(schRS != null) {
					schRS.beforeFirst();
					String schnumS = "", schnameS = "";
					while(schRS.next()) {
						schnumS = StringUtil.scrub(schRS.getString("spschool"));
						//----
						if(!schnumS.equals("")) {
							// Codes are left-padded to three characters, e.g. "5" becomes "005";
							// blank codes are skipped entirely.
							while(schnumS.length()<3) {schnumS = "0"+schnumS;}
							schnameS = StringUtil.scrub(schRS.getString("spname"));
							Vector colsV = new Vector(1,1);
							colsV.addElement(schnumS);  //SCHOOL COLUMN
							colsV.addElement(schnameS); // SCHOOL NAME COLUMN
							//
							schV.addElement((Vector)colsV.clone());
							colsV = null;
						}
					}
				} else {
					schV = new Vector(1,1);
					Vector colsV = new Vector(1,1);
					colsV.addElement("");  //SCHOOL COLUMN
					colsV.addElement(""); // SCHOOL NAME COLUMN
					schV.addElement(colsV);
					colsV = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				schV = new Vector(1,1);
				Vector colsV = new Vector(1,1);
				colsV.addElement("");  //SCHOOL COLUMN
				colsV.addElement(""); // SCHOOL NAME COLUMN
				schV.addElement(colsV);
				colsV = null;
			}
			//
			try {
				if(schRS != null) {
					schRS.close();
					schRS = null;
				}
			} catch (Exception e) {}
		} catch (Exception e) {
			e.printStackTrace();
			schV = new Vector(1,1);
			Vector colsV = new Vector(1,1);
			colsV.addElement("");  //SCHOOL COLUMN
			colsV.addElement(""); // SCHOOL NAME COLUMN
			schV.addElement(colsV);
			colsV = null;
		}
		return schV;
	}
	/**
	 * Writes one file under the export path, replacing any existing file of that name. The header
	 * is the trimmed names joined by commas with no quotes; each data value is wrapped in double
	 * quotes as it is, e.g. row [101, North] becomes "101","North". An empty data vector gives a
	 * file holding only the header.
	 */
	private void exportFile(String exportpathS, String filenameS, String headS, Vector exportdataV) {
		try {
			String fileName = exportpathS+filenameS;
			PrintWriter FileOutput = null;
			try {
				File ExpFile = new File(fileName);
				FileOutput = new PrintWriter(new FileWriter(ExpFile));
			} catch (Exception exception) {
				//----
				System.out.println("Error building the IREADY EXPORT SCHOOL file!");
				exception.printStackTrace();
			}
			//----------
			//HEADER
			String[] headersS = headS.split(",");
			StringBuffer outB = new StringBuffer();
			String valS = "";
			for(int c=0;c<headersS.length;c++) {
				valS = "";
				if(c>0) {
					outB.append(",");
				}
				outB.append(headersS[c].trim());
			}
			FileOutput.println(outB.toString());
			outB = outB.delete(0,outB.length());
			//PUSH THE DATA INTO THE FILE
			try {
				for(int r=0;r<exportdataV.size();r++) {
					Vector rowV = (Vector)exportdataV.elementAt(r);
					for(int c =0;c<rowV.size();c++) {
						if(c>0) {
							outB.append(",");
						}
						outB.append("\""+rowV.elementAt(c).toString()+"\"");
					}
					FileOutput.println(outB.toString());
					outB = outB.delete(0,outB.length());
				}
			} catch (Exception e) {e.printStackTrace();}
			
			//CLOSE the output file
			try {
				if(FileOutput!=null) {
					FileOutput.flush();
					FileOutput.close();
					FileOutput = null;
				}
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * Returns the start or end date for a term list such as "S2,S3": the start uses the first
	 * term's from-date (F2) and the end uses the last term's to-date (T3), read from
	 * semDatesTypeHM for the school and two-digit grade. If the chosen date is empty, the school's
	 * type 10 calendar start or end is used instead. An empty term list returns an empty string.
	 */
	private String getTermDate(String termsS,String datetypeS,HashMap semDatesTypeHM,String schoolS,String gradeS,scGetSemDatesSchedTypeByGd semDates,String yearS,PCLDataLink dlink,String districtS) {
		String dateS = "";
		try {
			schoolS = schoolS==null?"":schoolS.trim();
			gradeS = gradeS==null?"":gradeS.trim();
			if(!gradeS.equals("")) {
				// Padding matches the two-digit grade used as a key in the semester map, e.g. "8"
				// becomes "08".
				if(gradeS.length()<2) {
					gradeS = "0"+gradeS;
				}
			}
			//--
			String sem1FdateS = "";
			String sem1TdateS = "";
			String sem2FdateS = "";
			String sem2TdateS = "";
			String sem3FdateS = "";
			String sem3TdateS = "";
			String sem4FdateS = "";
			String sem4TdateS = "";
			if(semDates==null) {
				semDates = new scGetSemDatesSchedTypeByGd();
			}
			if(semDates!=null) {
				// With an empty semester map no lookups run, so every term date falls back to the
				// calendar.
				if(!semDatesTypeHM.isEmpty()) {
					sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F1",yearS,schoolS,gradeS);
					sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T1",yearS,schoolS,gradeS);
					sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F2",yearS,schoolS,gradeS);
					sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T2",yearS,schoolS,gradeS);
					sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F3",yearS,schoolS,gradeS);
					sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T3",yearS,schoolS,gradeS);
					sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F4",yearS,schoolS,gradeS);
					sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T4",yearS,schoolS,gradeS);
					//grade 8 falls back to the grade 9 dates when none are set
					try {
						// Each of the eight slots left empty for grade 8 is filled from grade 9; a
						// grade that is not a number throws at the first test and skips every
						// remaining fallback.
						if(sem1FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS)==8) {
							sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F1",yearS,schoolS,"09");
						}
						if(sem1TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS)==8) {
							sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T1",yearS,schoolS,"09");
						}
						if(sem2FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS)==8) {
							sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F2",yearS,schoolS,"09");
						}
						if(sem2TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS)==8) {
							sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T2",yearS,schoolS,"09");
						}
						if(sem3FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS)==8) {
							sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F3",yearS,schoolS,"09");
						}
						if(sem3TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS)==8) {
							sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T3",yearS,schoolS,"09");
						}
						if(sem4FdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS)==8) {
							sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM,"F4",yearS,schoolS,"09");
						}
						if(sem4TdateS.equals("") && !gradeS.equals("") && Integer.parseInt(gradeS)==8) {
							sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM,"T4",yearS,schoolS,"09");
						}
					} catch (Exception e) {e.printStackTrace();}
					//
				}
			}
			//--
			if(!termsS.equals("")) {
				if(datetypeS.equals("start")) {
					String semS = termsS;
					if(semS.contains(",")) {
						// For a start date only the first term in the list matters, e.g. "S2,S3"
						// uses S2.
						semS = semS.substring(0,semS.indexOf(",",0));
						semS = semS.trim();
					}
					if(semS.equals("S1")) {
						dateS = sem1FdateS;
					}else if(semS.equals("S2")) {
						dateS = sem2FdateS;
					}else if(semS.equals("S3")) {
						dateS = sem3FdateS;
					}else if(semS.equals("S4")) {
						dateS = sem4FdateS;
					}
					//
					dateS = StringUtil.scrub(dateS);
					if(dateS.equals("")) {
						//Get the start date info
						try {
							districtS = districtS==null?"":districtS.trim();
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							dateS = cal.getCalendarType10Element(yearS,districtS, schoolS,"clstart", false);
							cal = null;
						} catch (Exception e) {e.printStackTrace();}
					}
					//--
				}else if(datetypeS.equals("end")) {
					String semS = termsS;
					if(semS.contains(",")) {
						// For an end date the tokenizer runs to the last term, e.g. "S2,S3" uses
						// S3.
						PCLPamsTokenizer tok = new PCLPamsTokenizer(semS,",");
						while(tok.hasMoreTokens()) {
							semS = tok.nextToken();
						}
						tok = null;
						semS = StringUtil.scrub(semS);
					}
					if(semS.equals("S1")) {
						dateS = sem1TdateS;
					}else if(semS.equals("S2")) {
						dateS = sem2TdateS;
					}else if(semS.equals("S3")) {
						dateS = sem3TdateS;
					}else if(semS.equals("S4")) {
						dateS = sem4TdateS;
					}
					//
					dateS = StringUtil.scrub(dateS);
					if(dateS.equals("")) {
						try {
							districtS = districtS==null?"":districtS.trim();
							System.out.println("EASY BRIDGE EXPORT TERM END DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  ("+yearS+"), districtS:  ("+districtS+"), school:  ("+schoolS+"), grade:  ("+gradeS+"), termsS:  ("+termsS+")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							dateS = cal.getCalendarType10Element(yearS,districtS, schoolS,"clend", false);
							cal = null;
						} catch (Exception e) {e.printStackTrace();}
					}
					//--
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		try {
			if(!dateS.equals("")) {
				// Rebuilds the date from characters 0-3, 5-6 and 8 onward with "-" between, e.g.
				// "2023/08/10" becomes "2023-08-10". A value shorter than eight characters throws,
				// and it is returned unchanged.
				dateS = dateS.substring(0,4)+"-"+dateS.substring(5,7)+"-"+dateS.substring(8);
			}
		} catch (Exception e) {e.printStackTrace();}
		return dateS;
	}
	/**
	 * Reads parameter/value pairs for the 'easybridgeexport' application and the given district
	 * into a map; a repeated parameter keeps whichever row is read last. An error returns the
	 * pairs read before it, and an empty map makes startCron stop early.
	 */
	private HashMap getWebOptionValues(String indistS,PCLDataLink dlink) {
		HashMap iHM = new HashMap();
		try {
			String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'easybridgeexport'  AND wodistrict = ?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS!=null) {
				sRS.beforeFirst();
				while(sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
			sRS.close();
			sRS = null;
			sPS.close();
			sPS = null;	
		} catch (Exception e) {e.printStackTrace();}
		return iHM;
	}
	/**
	 * Returns the configured name for the school code when the map has one, scrubbed; otherwise it
	 * returns the sponsor name that was passed in.
	 */
	private String mapSchName(String schnumS,HashMap schoolnamesHM,String oldnameS) {
		String newnameS = oldnameS;
		try {
			if(schoolnamesHM.containsKey(schnumS)) {
				newnameS = StringUtil.scrub((String)schoolnamesHM.get(schnumS));
			}
		} catch (Exception e) {e.printStackTrace();}
		return newnameS;
	}
	/**
	 * Maps each adminpass adid to its aduser for the district; when an adid appears more than once
	 * the last row read wins. On failure the map is returned with whatever it holds, so lookups
	 * fall back to the defaults in createStaffFile.
	 */
	private HashMap getSecLognames(PCLDataLink dlink,String districtS) {
		HashMap userHM = new HashMap();
		try {
			System.out.println("EasyBridge ==> IN getSecLognames .. districtS: ("+districtS+")");
			ResultSet userRS = runQuery(dlink,"select distinct adid,aduser from adminpass where addistrict=?",districtS);
			if(userRS!=null) {
				userRS.beforeFirst();
				while(userRS.next()) {
					userHM.put(StringUtil.scrub(userRS.getString("adid")), StringUtil.scrub(userRS.getString("aduser")));
				}
			}
			try {
				userRS.close();
				userRS = null;
			} catch (Exception e) {}
		} catch (Exception e) {e.printStackTrace();}
		return userHM;
	}
	/**
	 * Maps one district name to its code and returns an empty string for any other name.
	 */
	private String getDistNums(String distnameS) {
		String distnumS = "";
		if(distnameS.equals("sttammany")) {
			distnumS = "052";
		}return distnumS;
	}
	/**
	 * Fixed label printed by the constructor each time an instance is created.
	 */
	public String getVersion() {
		return "12.14.17.1 SV";
	}
}
