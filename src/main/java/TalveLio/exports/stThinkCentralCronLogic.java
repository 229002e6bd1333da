/*
 * Builds four comma-separated export files for one school year and district: students, users
 * (students plus staff), classes and class assignments. buildExportThinkCentralRecords gathers
 * settings from the weboptions table or, when it finds none, from two files under /usr/local/java.
 * It then calls exportStuFile, exportUsersFile, exportClassFile and exportClassAssignmentsFile in
 * that order, and each one hands its rows and header list to exportData. The order matters because
 * instance fields carry state between steps: exportStuFile fills stuusersHM, which the users and
 * assignment steps read, and exportUsersFile fills noteaemailV and payrollidsHM, which the
 * assignment step reads. Most failures are printed and swallowed, so a failing step gives a
 * missing or partial file rather than an exception.
 */
package TalveLio.exports;

import TalveLio.auto.Switches;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sched.scPCLGetSponsorGrades;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * An instance is used for one run. closeall clears the link, the connection and the cached
 * special-education result set, but the three collection fields keep whatever an earlier run
 * stored in them.
 */
public class stThinkCentralCronLogic {

	/**
	 * Database link used for every query; the constructor builds it from con when the caller
	 * passes null.
	 */
	private PCLDataLink pcldlink = null;
	private Connection con = null;
	/**
	 * spedReadBool records that spedRS has been loaded, so the special-education query runs once
	 * per run and each later call rescans the same result set.
	 */
	private boolean spedReadBool = false;
	private ResultSet spedRS = null;
	/**
	 * Student id to an eight-element vector (state id, first, middle and last name, grade, user
	 * name, password, three-digit school), filled by exportStuFile for each exported student;
	 * exportUsersFile turns these into student user rows and exportClassAssignmentsFile only
	 * assigns students found here.
	 */
	private HashMap stuusersHM = new HashMap();
	/**
	 * Staff numbers left out of the users file because they had no email while skipempsnoemail was
	 * true; exportClassAssignmentsFile skips the same staff under the same option.
	 */
	private Vector noteaemailV = new Vector(1,1);
	/**
	 * Staff number to payroll id, recorded by exportUsersFile for the first row of each staff
	 * member and read when assignment rows use payroll ids as LASID.
	 */
	private HashMap payrollidsHM = new HashMap();

    /**
     * Keeps the given link and connection. If building a fallback link fails, the error is only
     * printed and pcldlink stays null, so later queries fail inside their own catch blocks and no
     * files are written.
     */
    public stThinkCentralCronLogic(PCLDataLink pcdlink,Connection conn) throws Exception {

	    pcldlink = pcdlink;
		con = conn;

        try {

			// A link is built only when none was passed; a passed link is used as it is, even if
			// con differs from its connection.
			if (pcldlink==null) {
				pcldlink = new PCLDataLink(con);
			}

		} catch (Exception setdl) {
			setdl.printStackTrace();
		}

		System.out.println();
		System.out.println("IN stThinkCentralCronLogic - version is:  09.14.17.01");
		System.out.println();

	}

	/**
	 * Entry point for one run. Everything runs inside one catch, so an unexpected error stops the
	 * remaining steps with only a stack trace. yearS must have at least two characters, because
	 * every file builds its school year and class ids from its first two characters.
	 */
	public void buildExportThinkCentralRecords(String yearS,String districtS, String countryS) throws Exception {

		try {

			//BEGIN:  SCRUB PARAMETERS>>>>===================================================
			try {

				yearS = StringUtil.scrub(yearS);
				districtS = StringUtil.scrub(districtS);
				countryS = StringUtil.scrub(countryS);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Pads the district to three characters, for example 7 becomes 007, the same width
			// used for school numbers throughout the file.
			if (!districtS.equals("")) {
				if (districtS.length()<3) {
					do {
						districtS = ("0" + districtS);
					} while (districtS.length()<3);
				}
			}
			//END:  SCRUB PARAMETERS<<<<===================================================

			Date fromdateD = new Date();
			// Both dates start as the current time; the calendar lookup below can only move them
			// later.
			Date todateD = new Date();

			try {
				try {
					// Calendar dates are requested for school code 700 and read back under the key
					// year+district+700. The first two vector elements are taken as the start and
					// end dates in yyyy-MM-dd form.
					PCLCalendarType10Record calrecs = new PCLCalendarType10Record(pcldlink.getConnection());
					HashMap datesHM = calrecs.getCalendarDates(yearS,districtS,"700");
					Vector datesV = (Vector) datesHM.get(yearS+districtS+"700");
					String startdateS = datesV.elementAt(0).toString();
					String enddateS = datesV.elementAt(1).toString();
					datesHM = null; datesV = null;
					calrecs = null;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date startdateD = sdf.parse(startdateS);
					Date enddateD = sdf.parse(enddateS);
					sdf = null;

					//IF TODAY DATE IS BEFORE START DATE OF COURSE - THEN CHANGE IT TO START DATE OF COURSE COURSE
					if (fromdateD.before(startdateD)) {
						fromdateD = startdateD;
					} //END:  IF TODAY DATE IS BEFORE START DATE OF COURSE - THEN CHANGE IT TO START DATE OF COURSE COURSE
					//IF TODAY DATE IS BEFORE END DATE - THEN CHANGE IT TO END DATE
					if (todateD.before(enddateD)) {
					   todateD = enddateD;
				   }//END:  IF TODAY DATE IS BEFORE END DATE - THEN CHANGE IT TO END DATE

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception cdate) {
				cdate.printStackTrace();
			}
			//read in from webAdmin
			HashMap optsHM = getWebOptionValues(districtS,pcldlink);
			if (optsHM==null) {
				optsHM = new HashMap();
			}

			// Defaults apply when an option is absent or blank: grades -1 through 12 and active
			// students only. Every list option defaults to an empty string, which turns off the
			// matching filter in the export methods.
			String gdfromS = "-1";
			String gdtoS = "12";
			String activeonlyS = "true";
			String exportpathS = "";
			String exporttopathS = "/usr/local/java/thinkcentral.config";
			String fixedgdsOfferedS = "";
			String teagradelevelsS ="";
			String excludeSchListS = "";
			String defStuPasswordS = "";
			String stugradelevelsS ="";
			String emptyteapasswordS = "false";
			String teauserfromadminS = "false";
			String teausercoursenamesS = "";
			String coursegradelevelsS = "";
			String exportpayidForLasidS = "false";
			String skipempsnoemailS = "false";
			HashMap idsHM = new HashMap();
			// File branch: school-to-PID pairs come from a text file, and the grade range and
			// active flag come from the config file. exportpathS stays empty here, so exportData
			// later reads the output folder from the first line of that config file.
			if (optsHM.isEmpty()) {

				try {
					FileReader tfr = new FileReader("/usr/local/java/thinkcentral_id_map.txt");
					BufferedReader tbr = new BufferedReader(tfr);
					String lineS = tbr.readLine();
					if (lineS==null) {
						lineS = "";
					}
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						PCLPamsTokenizer stok;
						do {
							//ADD TO MAP
							stok = new PCLPamsTokenizer(lineS,",");
							String schnumS = stok.nextToken();
							String pidS = stok.nextToken();
							if (schnumS==null) {
								schnumS = "";
							}
							// Trimming before the blank check means a line of spaces is skipped
							// rather than stored under an empty key.
							schnumS = schnumS.trim();
							if (!schnumS.equals("")) {
								if (schnumS.length()<3) {
									do {
										schnumS = ("0" + schnumS);
									} while (schnumS.length()<3);
								}
								idsHM.put(schnumS,pidS);
							}

							lineS = tbr.readLine();
						} while (lineS!=null);

						stok = null;

					}

					tfr = null; tbr = null; lineS = null;

				} catch (Exception buildmap) {
					buildmap.printStackTrace();
				}
				try {
					//IF THERE WAS NO WEB APPLICATION FOR THINKCENTRAL IN WEBADMIN THEN  - READ IN ACTIVESTUSONLY AND OUT PATH
					FileReader tfr = new FileReader(exporttopathS);
					BufferedReader tbr = new BufferedReader(tfr);
					tbr.readLine(); 				//skip exportpathS
					gdfromS = tbr.readLine();		//read gdfromS
					gdtoS = tbr.readLine();		//read gdtoS
					activeonlyS = tbr.readLine();	//read activeonlyS
					tbr = null; tfr = null;
				} catch (Exception readexportpatherr) {
					readexportpatherr.printStackTrace();
					System.out.println("path to read in output path (exporttopathS) is:  " + exporttopathS);
				}
			} else {
				try {
					// Option branch: each setting is read only when its key exists. A missing or
					// blank exporttopath ends the run before any file is written.
					if (optsHM.containsKey("exporttopath")) {
						exportpathS = (String) optsHM.get("exporttopath");
						exportpathS = StringUtil.scrub(exportpathS);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				//IF THERE IS NO EXPORT PATH>>> THEN JUST RETURN!!!!
				if (exportpathS.equals("")) {
					return;
				}
				try {
					if (optsHM.containsKey("stugdfrom")) {
						gdfromS = (String) optsHM.get("stugdfrom");
						gdfromS = StringUtil.scrub(gdfromS);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					if (optsHM.containsKey("stugdto")) {
						gdtoS = (String) optsHM.get("stugdto");
						gdtoS = StringUtil.scrub(gdtoS);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					if (optsHM.containsKey("activestusonly")) {
						activeonlyS = (String) optsHM.get("activestusonly");
						activeonlyS = StringUtil.scrub(activeonlyS);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					if (optsHM.containsKey("fixedgdsoffered")) {
						fixedgdsOfferedS = (String) optsHM.get("fixedgdsoffered");
						fixedgdsOfferedS = StringUtil.scrub(fixedgdsOfferedS);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					if (optsHM.containsKey("teagradelevels")) {
						teagradelevelsS = (String) optsHM.get("teagradelevels");
						teagradelevelsS = StringUtil.scrub(teagradelevelsS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (optsHM.containsKey("excludeschoollist")) {
						// The exclude list keeps its raw text and is only trimmed; it is placed
						// into SQL through formatCSV and tested with contains when schools are
						// mapped.
						excludeSchListS = (String) optsHM.get("excludeschoollist");
						excludeSchListS = (excludeSchListS==null ? "" : excludeSchListS.trim());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (optsHM.containsKey("defaultstupasswd")) {
						defStuPasswordS = (String) optsHM.get("defaultstupasswd");
						defStuPasswordS = StringUtil.scrub(defStuPasswordS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (optsHM.containsKey("stugradelevels")) {
						stugradelevelsS = (String) optsHM.get("stugradelevels");
						stugradelevelsS = StringUtil.scrub(stugradelevelsS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (optsHM.containsKey("emptyteapassword")) {
						emptyteapasswordS = (String) optsHM.get("emptyteapassword");
						emptyteapasswordS = StringUtil.scrub(emptyteapasswordS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (optsHM.containsKey("teauserfromadmin")) {
						teauserfromadminS = (String) optsHM.get("teauserfromadmin");
						teauserfromadminS = StringUtil.scrub(teauserfromadminS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (optsHM.containsKey("teausercoursenames")) {
						teausercoursenamesS = (String) optsHM.get("teausercoursenames");
						teausercoursenamesS = StringUtil.scrub(teausercoursenamesS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (optsHM.containsKey("skipempsnoemail")) {
						skipempsnoemailS = (String) optsHM.get("skipempsnoemail");
						skipempsnoemailS = StringUtil.scrub(skipempsnoemailS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (optsHM.containsKey("exportpayidforlasid")) {
						exportpayidForLasidS = (String) optsHM.get("exportpayidforlasid");
						exportpayidForLasidS = StringUtil.scrub(exportpayidForLasidS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// schoolids holds comma-separated school^pid pairs; for example 5^ABC,12^XYZ maps
				// 005 to ABC and 012 to XYZ.
				try {
					if (optsHM.containsKey("schoolids")) {
					    String schoolidsListS = (String) optsHM.get("schoolids");
					    schoolidsListS = StringUtil.scrub(schoolidsListS);
					    if (!schoolidsListS.equals("")) {
					    	PCLPamsTokenizer stok = new PCLPamsTokenizer(schoolidsListS,",");
					    	while (stok.hasMoreTokens()) {
					    		String lineS = StringUtil.scrub(stok.nextToken());
					    		PCLPamsTokenizer stok2 = new PCLPamsTokenizer(lineS,"^");
					    		String schnumS = StringUtil.scrub(stok2.nextToken());
					    		String pidS = StringUtil.scrub(stok2.nextToken());
					    		stok2 = null;

								if (!schnumS.equals("")) {
									if (schnumS.length()<3) {
										do {
											schnumS = ("0" + schnumS);
										} while (schnumS.length()<3);
									}
									// The exclusion is a substring test on the raw exclude text,
									// so a padded school number is dropped when it appears
									// anywhere in that text.
									if (!excludeSchListS.contains(schnumS)) {
										idsHM.put(schnumS,pidS);
									}
								}
					    	}
					    	stok = null;
					    }
						schoolidsListS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// An empty map is only reported. The exports still run, but exportStuFile writes no
			// student rows because each one needs a PID.
			if ((idsHM==null)||(idsHM.isEmpty())) {

				System.out.println("THINK CENTRAL FOR DISTRICT (" + districtS + ") >>> NO SCHOOL IDS WERE FOUND");

			}

			// Blank values from either source fall back to the same defaults as above, so the SQL
			// built later always receives a grade range and an active flag.
			gdfromS = (gdfromS==null ? "" : gdfromS.trim());
			gdtoS = (gdtoS==null ? "" : gdtoS.trim());
			activeonlyS = (activeonlyS==null ? "" : activeonlyS.trim());

			if (gdfromS.equals("")) {
				gdfromS = "-1";
			}
			if (gdtoS.equals("")) {
				gdtoS = "12";
			}
			if (activeonlyS.equals("")) {
				activeonlyS = "true";
			}

			// The order is required: students first to fill stuusersHM, users second to fill
			// noteaemailV and payrollidsHM, and assignments last because they read all three. The
			// class file reads none of them.
			exportStuFile(activeonlyS,yearS,districtS,gdfromS,gdtoS,fromdateD,idsHM,exportpathS,excludeSchListS,defStuPasswordS,stugradelevelsS,teausercoursenamesS,todateD);
			exportUsersFile(yearS,districtS,exportpathS,idsHM,fixedgdsOfferedS,excludeSchListS,defStuPasswordS,stugradelevelsS,emptyteapasswordS,teauserfromadminS,teausercoursenamesS,teagradelevelsS,skipempsnoemailS,exportpayidForLasidS);
			exportClassFile(yearS,districtS,exportpathS,idsHM,excludeSchListS,countryS,teausercoursenamesS,teagradelevelsS);
			exportClassAssignmentsFile(yearS,districtS,exportpathS,idsHM,excludeSchListS,teausercoursenamesS,stugradelevelsS,teagradelevelsS,skipempsnoemailS,exportpayidForLasidS);

			// Clears the link and the cached result set; the collection fields are not cleared.
			closeall();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Prepares one CSV cell. Null or blank gives an empty string, every comma is removed so the
	 * cell cannot split, and a positive maxlenI truncates. For example, Smith, Jr with 5 gives
	 * Smith. A maxlenI of 0 or less means no limit, which is used for passwords and the special
	 * services list.
	 */
	public String removeInvalidCharsFixLen(String inelemS,int maxlenI) throws Exception {

		String retS = inelemS;
		retS = (retS==null ? "" : retS.trim());

		if (retS.equals("")) {
			return "";
		}

		try {

			if (retS.contains(",")) {
			    retS = retS.replaceAll(",","");
			}

		} catch (Exception changeapos) {
			changeapos.printStackTrace();
		}

		try {
		    // The text is trimmed only before the comma removal, so spaces next to a removed comma
		    // stay inside the value.
		    if ((maxlenI > 0)&&(retS.length() > maxlenI)) {
		    	retS = retS.substring(0,maxlenI);
			}
		} catch (Exception trunc) {
			trunc.printStackTrace();
		}

		return retS;

	}

	/**
	 * Returns the column names for one file type: stu, users, class or classassign. Any other type
	 * leaves info null, the loop throws, and an empty vector is returned. Each list must keep the
	 * same count and order as the rows its export method builds.
	 */
	Vector getheaders(String headtypeS) {

		Vector headV = new Vector(1,1);

		try {

			String[] info = null;

			if (headtypeS.equals("stu")) {
				info = new String[]{
					"Action","School PID","User Name","Password",
					"First Name","MI","Last Name","Grade",
					"Student ID","Gender","Ethnicity","Spec Svc",
					"Eng Prof","Spec Cond","Econ St","Active/Inactive"
				};
			} else if (headtypeS.equals("users")) {

				info = new String[]{"SCHOOLYEAR","ROLE","LASID","SASID","FIRSTNAME","MIDDLENAME","LASTNAME","GRADE","USERNAME","PASSWORD","ORGANIZATIONTYPEID","ORGANIZATIONID","PRIMARYEMAIL","HMHAPPLICATIONS"};

			} else if (headtypeS.equals("class")) {

				info = new String[]{"SCHOOLYEAR","CLASSLOCALID","COURSEID","COURSENAME","COURSESUBJECT","CLASSNAME","CLASSDESCRIPTION","CLASSPERIOD","ORGANIZATIONTYPEID","ORGANIZATIONID","GRADE","TERMID","HMHAPPLICATIONS"};

			} else if (headtypeS.equals("classassign")) {

				info = new String[]{"SCHOOLYEAR","CLASSLOCALID","LASID","ROLE","POSITION"};

			}

			// Copies the array into a Vector because exportData reads headers by index from a
			// Vector.
			for (int j=0;j<info.length;j++) {
			    headV.addElement(info[j]);
			}

		} catch (Exception getheads) {
			getheads.printStackTrace();
		}

		return headV;

	}

	/**
	 * Writes one CSV file: a header line, then each non-empty row, with fields joined by commas
	 * and each line ended by CRLF. Nothing is written and no file is created when edataV is null
	 * or empty. An empty inexportpathS makes it read the folder from the first line of the config
	 * file; if that is also blank, nothing is written.
	 */
	public void exportData(Vector edataV,Vector headersV,String infilenameS,String inexportpathS) throws Exception {

		if (edataV==null) {
			edataV = new Vector(1,1);
		}
		if (edataV.size()>0) {
			//BEGIN: open export file
			String exporttopathS = "/usr/local/java/thinkcentral.config";

			String exportpathS = inexportpathS;
			if (exportpathS.equals("")) {
				try {
					FileReader tfr = new FileReader(exporttopathS);
					BufferedReader tbr = new BufferedReader(tfr);
					exportpathS = StringUtil.scrub(tbr.readLine());	//read exportpathS
					tbr = null; tfr = null;
				} catch (Exception readexportpatherr) {
					readexportpatherr.printStackTrace();
					System.out.println("path to read in output path (exporttopathS) is:  " + exporttopathS);
				}
			}
			if (exportpathS.equals("")) {
				return;
			}
			String fileName  = exportpathS;
			// Adds a slash so that both /out and /out/ join to /out/users.csv.
			if (!fileName.endsWith("/")) {
	            fileName = (fileName + "/");
			}
			fileName = (fileName + infilenameS);
			fileName = (fileName==null ? "" : fileName.trim());
			// FileWriter opens and truncates the target, so an existing file of the same name is
			// replaced on every run.
			FileWriter myFile = new FileWriter(fileName);
			File outPut = new File(fileName);
		    outPut.createNewFile();
		    if(!outPut.isFile()){
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE THINK CENTRAL DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  "+ fileName);
				System.out.println("**************************************************");
			    return;
		    } //IF COULD NOT CREATE FILE
			PrintWriter pw =  null;

			try {
				pw = new PrintWriter(myFile);
			} catch (Exception printWREx) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE THINK CENTRAL DATA, UNABLE TO WRITE TO OUTPUTFILE");
				System.out.println("FILENAME WAS:  "+ fileName);
				System.out.println("**************************************************");
				return;
			}
			//END: open export file
			//print headers
			for (int hI=0;hI<headersV.size();hI++) {
		        // Header and data values are only trimmed here; commas and lengths are handled by
		        // the callers through removeInvalidCharsFixLen.
		        String valS = headersV.elementAt(hI).toString();
		        valS = valS.trim();
		        if (hI>0) {
		            pw.print(",");
				}
		        pw.print(valS);
			}
			pw.print("\r\n"); //new line

			//print data
			for (int eI=0;eI<edataV.size();eI++) {
				// A null row is treated as empty and skipped, so no blank line is written for it.
				Vector tV = (Vector) edataV.elementAt(eI);
				if (tV==null) {
					tV = new Vector(1,1);
				}

				if (tV.size()>0) {

					for (int tI=0;tI<tV.size();tI++) {

				        String valS = tV.elementAt(tI).toString();
				        valS = valS.trim();
				        if (tI>0) {
				            pw.print(",");
						}
				        pw.print(valS);
				    }
					pw.print("\r\n"); //new line
				}
			}
			//close file
			try {
		        // Flushing the PrintWriter pushes its buffered text into myFile before both are
		        // closed.
		        pw.flush();
		        pw.close();
		        pw = null;
			} catch (Exception closeoldpw) {
				System.out.println("in method 'exportData()', exception closeoldpw is:  " + closeoldpw.toString());
				closeoldpw.printStackTrace();
			}
			try {
			    myFile.close();
			    myFile = null;
			} catch (Exception closeoldmyFile) {
				closeoldmyFile.printStackTrace();
				System.out.println("in method 'exportData()', exception closeoldmyFile is:  " + closeoldmyFile.toString());
			}
			outPut = null;

			System.out.println("***********************************************************");
			System.out.println("SUCCESSFULY CREATED READ 180 OUTPUT FILE WITH FOLLOWING NAME:");
			System.out.println("FILENAME WAS:  "+ fileName);
			System.out.println("***********************************************************");

			fileName = null;

		} //IF WE HAVE ELEMENTS TO EXPORT
	}

	/**
	 * Returns true when the code contains AD followed by any single digit, for example XAD3Y; null
	 * or empty give false. exportStuFile applies the same test inline to the SPEC codes.
	 */
	static boolean CheckSpecialCode504(String code) {
		boolean Spec504 = false;
		try {
			if (code == null) return false;
			if (code.equals("")) return false;

			if (code.contains("AD1")) {
				Spec504 = true;
			} else if (code.contains("AD2")) {
				Spec504 = true;
			} else if (code.contains("AD3")) {
				Spec504 = true;
			} else if (code.contains("AD4")) {
				   Spec504 = true;
			} else if (code.contains("AD5")) {
				   Spec504 = true;
			} else if (code.contains("AD6")) {
				   Spec504 = true;
			} else if (code.contains("AD7")) {
				   Spec504 = true;
			} else if (code.contains("AD8")) {
				   Spec504 = true;
			} else if (code.contains("AD9")) {
				   Spec504 = true;
			} else if (code.contains("AD0")) {
				   Spec504 = true;
			}
		} catch (Exception test504) {
			test504.printStackTrace();
		}
		return Spec504;
	}

	/**
	 * Returns startdate and except for one student from the special-education tables. An empty
	 * sidnoS or schoolS gives an empty PamsData; apart from that check, schoolS plays no part in
	 * matching. Each call scans the cached result from its first row up to the first row whose
	 * sesidno equals sidnoS. If no row matches, the data vector stays empty.
	 */
	public PamsData getSpedServDateAndExceptionality(String sidnoS,String schoolS) throws Exception {

		//RETURN A PAMSDATA RECORD

		String servdateS = "";

		sidnoS = (sidnoS==null ? "" : sidnoS.trim());
		schoolS = (schoolS==null ? "" : schoolS.trim());

		if ((sidnoS.equals(""))||(schoolS.equals(""))) {
			return new PamsData(new Vector(1,1),new Vector(1,1));
		}

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		headV.addElement("startdate");
		headV.addElement("except");


        try {

			//for each studentid
	        //grab the service date
	        //unless the service code is 21, a non-blank supplement service date replaces it
	        //get the primary exceptionality code

		    if (!spedReadBool) {
		        // The query runs only on the first call of a run and its result is kept in spedRS.
		        // Rescanning it with first() on later calls needs a result set that can move back
		        // to its start.
		        try {
					String sidquery = "SELECT specialed.sestateidnum, specialed.sesidno, "
											+ "specialed.seprimexceptcode, specialed.seextendedprimeexcept, "
											+ "specialedservices.seservicecode, specialed.seservstartdate,"
											+ "specialed.sesupservstartdate1, specialed.sesupservstartdate2,"
											+ "specialed.sesupservstartdate3, specialed.sesupservstartdate4,"
											+ "specialed.sesupservstartdate5, specialed.sesupservstartdate6, specialed.seschool "
											+ "FROM specialed, specialedservices WHERE sedatabase = 'CURRENT' "
											+ "AND specialed.sestateidnum = specialedservices.sestateidnum "
											+ "ORDER BY specialed.sestateidnum, specialed.serefernum desc";
					System.out.println(sidquery);
					spedRS = pcldlink.executeQuery(sidquery,false);
					spedReadBool = true;
		        } catch (Exception readiepqueryerr) {
					readiepqueryerr.printStackTrace();
					System.out.println("in stEdulogExportLogic.java, method 'getSpedServDateAndExceptionality', was trying to read special education records.");
				}
			} //END:  READ SPED RECORDS

			String lastsidnoS = "zz";

		    // Rows are ordered by state id and then serefernum descending, so among a student's
		    // rows the first one found is used. A student with several services has several rows,
		    // and the others are ignored.
		    if ((spedRS!=null)&&(spedRS.first())) {
				do {
					String stusidnoS = spedRS.getString("sesidno");
					stusidnoS = (stusidnoS==null ? "" : stusidnoS.trim());
					if (stusidnoS.equals(sidnoS)) {

						String primeexceptS = spedRS.getString("seextendedprimeexcept");
						primeexceptS = (primeexceptS==null ? "" : primeexceptS.trim());
						// The exceptionality keeps only its first two characters, for example 04A
						// becomes 04, the form convertSpecialCondition expects.
						if ((!primeexceptS.equals(""))&&(primeexceptS.length() > 1)) {
							primeexceptS = primeexceptS.substring(0,2);
						}
						String servicecodeS = spedRS.getString("seservicecode");
						servicecodeS = (servicecodeS==null ? "" : servicecodeS.trim());
						servdateS = spedRS.getString("seservstartdate");
						servdateS = (servdateS==null ? "" : servdateS.trim());
						String servdate1S = spedRS.getString("sesupservstartdate1");
						servdate1S = (servdate1S==null ? "" : servdate1S.trim());
						String servdate2S = spedRS.getString("sesupservstartdate2");
						servdate2S = (servdate2S==null ? "" : servdate2S.trim());
						String servdate3S = spedRS.getString("sesupservstartdate3");
						servdate3S = (servdate3S==null ? "" : servdate3S.trim());
						String servdate4S = spedRS.getString("sesupservstartdate4");
						servdate4S = (servdate4S==null ? "" : servdate4S.trim());
						String servdate5S = spedRS.getString("sesupservstartdate5");
						servdate5S = (servdate5S==null ? "" : servdate5S.trim());
						String servdate6S = spedRS.getString("sesupservstartdate6");
						servdate6S = (servdate6S==null ? "" : servdate6S.trim());

						//service code 21 keeps the main service date
						if (!servicecodeS.equals("21")) {
							//take the first non-blank supplement service date
							if (!servdate1S.equals("")) {
								servdateS = servdate1S;
							} else if (!servdate2S.equals("")) {
								servdateS = servdate2S;
							} else if (!servdate3S.equals("")) {
								servdateS = servdate3S;
							} else if (!servdate4S.equals("")) {
								servdateS = servdate4S;
							} else if (!servdate5S.equals("")) {
								servdateS = servdate5S;
							} else if (!servdate6S.equals("")) {
								servdateS = servdate6S;
							}

						} //END:  service code 21 keeps the main service date

						// The data order matches headV: index 0 is the date and index 1 the
						// exceptionality code, which exportStuFile reads.
						dataV.addElement(servdateS);
						dataV.addElement(primeexceptS);
						break;

					}
				} while (spedRS.next());
	    	}
        } catch (Exception getsped) {
			getsped.printStackTrace();
		}

		return new PamsData(headV,dataV);
	}

	/**
	 * Maps an exceptionality code to the special-condition number used in the students file. Blank
	 * gives 14, a single character is zero-padded first so 4 becomes 04 and maps to 3, codes 12,
	 * 13 and 14 all map to 8, and any code not listed gives 12.
	 */
	public String convertSpecialCondition(String excodeS) throws Exception {

		excodeS = (excodeS==null ? "" : excodeS.trim());

		if (excodeS.equals("")) {
			return "14";
		}

		if (excodeS.length()<2) {
			excodeS = ("0" + excodeS);
		}

		if (excodeS.equals("01")) {
			return "1";
		} else if (excodeS.equals("02")) {
			return "2";
		} else if (excodeS.equals("04")) {
			return "3";
		} else if (excodeS.equals("07")) {
			return "4";
		} else if (excodeS.equals("08")) {
			return "5";
		} else if (excodeS.equals("18")) {
			return "6";
		} else if (excodeS.equals("16")) {
			return "7";
		} else if ((excodeS.equals("12"))||(excodeS.equals("13"))||(excodeS.equals("14"))) {
			return "8";
		} else if (excodeS.equals("05")) {
			return "9";
		} else if (excodeS.equals("28")) {
			return "10";
		} else if (excodeS.equals("11")) {
			return "11";
		} else if (excodeS.equals("19")) {
			return "12";
		} else if (excodeS.equals("25")) {
			return "13";
		}

		return "12";
	}


	/**
	 * Resets spedReadBool so that a later run reloads the special-education rows; this method only
	 * clears references.
	 */
	void closeall() {
		try {
			System.out.println("in closeall method of stThinkCentralCronLogic");
			pcldlink = null;
			con = null;
			spedReadBool=false;
			spedRS=null;
		} catch (Exception closep) {
			closep.printStackTrace();
		}
	}


	/**
	 * Returns every weboptions parameter and value for this application and the given district,
	 * both scrubbed. No rows or any error give an empty map, which the caller treats as having no
	 * web settings. When a parameter name repeats, the last row read wins.
	 */
	public HashMap getWebOptionValues(String indistS,PCLDataLink dlink) {

		HashMap iHM = new HashMap();

		try {

			String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'thinkcentral' AND wodistrict = ?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1,indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS!=null) {
				sRS.beforeFirst();
				while(sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
			sRS.close();	sRS=null;
			sPS.close();	sPS=null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return iHM;
	}

	/**
	 * Writes the students file and fills stuusersHM. fromdateD and todateD bound the code-store
	 * lookups. When coursenamesS is set, only students scheduled in a section of a matching course
	 * are selected. Only students whose three-digit school has a PID in idsHM are written or
	 * recorded.
	 */
	@SuppressWarnings("unchecked")
    private void exportStuFile(String activeonlyS,
							   String yearS,
							   String districtS,
							   String gdfromS,
							   String gdtoS,
							   Date fromdateD,
							   HashMap idsHM,
							   String exportpathS,
							   String excludeSchListS,
							   String defStuPasswordS,
							   String stugradelevelsS,
							   String coursenamesS,
							   Date todateD) {

		try {

			//EXPORT STUDENT FILE ------------------------------------------------------------------------------------
			String selS = "SELECT distinct stsidno, stlname, stfname, stmidname, stgender, stethnic, stgrade, stdistrict, " +
						  "stschool, stenglishprof, stsuffix, stldate, stedate ,ststateid FROM stu0001 ";
			// The join comes before WHERE, so its course placeholders come first, and
			// bindCourseFilter returns the index at which year and district are bound.
			if (!coursenamesS.equals("")) {
				selS = (selS + " join schedprd on (" +
							   				"scyear=styear and scdistrict=stdistrict and scschool=stschool and (scsec is not null and scsec<>'') and " +
							   				"scsidno=stsidno) and ( " +
							   				addCourseFilter("sccor",coursenamesS) + ") ");
			}
			selS = (selS + "WHERE styear = ? AND stdistrict = ? ");
			// Excluded schools and grade lists are written into the SQL text, not bound, so they
			// do not change the placeholder numbering.
			if (!excludeSchListS.equals("")) {
				selS = (selS + "AND stschool not in (" + StringUtil.formatCSV(excludeSchListS) + ") ");
			}
			// Without an explicit grade list a numeric range applies; for example, -1 and 12 keep
			// grades -1 through 12. A non-numeric bound makes parseInt throw, and the outer catch
			// then ends the student export without a file.
			if (stugradelevelsS.equals("")) {
				selS = (selS +"AND (to_number(stgrade,'00') >= "+ Integer.parseInt(gdfromS) + " " +
						"AND to_number(stgrade,'00') <= "+ Integer.parseInt(gdtoS) + ") ");
			} else {
				String gdlevelsS = StringUtil.formatCSV(stugradelevelsS,false);
				selS = (selS + "AND stgrade in ("+ gdlevelsS +") ");
			}

			// Only the exact text true restricts the query to students without a leave date.
			if (activeonlyS.equals("true")) {
				selS = (selS + " AND stldate is null ");
			}
			selS = (selS + " ORDER BY stschool,stgrade");
			System.out.println("query to fetch students in stThinkCentralCronLogic is:  " + selS);

			PreparedStatement stuPS = pcldlink.prepareStatement(selS);
			int paramI = 1;
			if (!coursenamesS.equals("")) {
				paramI = bindCourseFilter(stuPS,paramI,coursenamesS);
			}
			stuPS.setString(paramI++,yearS);
			stuPS.setString(paramI++,districtS);
			ResultSet myRS = stuPS.executeQuery();
	        //SECTION: get DATA

			if ((myRS!=null)&&(myRS.first())) {

				StringUtil su = new StringUtil();
	            studentRecord sturec = new studentRecord();
	            // The lookups are built once per run and queried for each student; the PROGRAMS
	            // store is built with the extra argument '21'.
	            isSped jsped = new isSped(fromdateD,pcldlink.getConnection());
	            is504 is504Check = new is504(fromdateD,pcldlink.getConnection(),districtS);
	            isInCodeStore inLunch = new isInCodeStore(fromdateD,todateD,con,districtS,"LUNCH","");
	            isInCodeStore inSpec = new isInCodeStore(fromdateD,todateD,con,districtS,"SPEC","");
	            isInCodeStore inPrograms = new isInCodeStore(fromdateD,todateD,con,districtS,"PROGRAMS","'21'");
	            HashMap codesHM = new HashMap();
	            Vector outV = new Vector(1,1);

				do {

					try {
						sturec = new studentRecord();
						sturec.setStenglishprof(myRS.getString("stenglishprof"));
					} catch (Exception setlep) {
						setlep.printStackTrace();
					}

					String englprofS = sturec.getStenglishprof();
					englprofS = (englprofS==null ? "" : englprofS.trim());

					//English proficiency
					try {

						// English proficiency: blank or 01 become 2, 02 or 03 become 3, and
						// anything else becomes 1.
						if ((englprofS.equals(""))||(englprofS.equals("01"))) {
				        	englprofS = "2";
						} else if ((englprofS.equals("02"))||(englprofS.equals("03"))) {
				        	englprofS = "3";
						} else {
				        	englprofS = "1";
						}

					} catch (Exception getlep) {
						getlep.printStackTrace();
					}

					sturec = null;

		            //----------------------------------------------------------------------------------------------
					if (englprofS==null) {
						englprofS = "";
					}
					englprofS = englprofS.trim();

	            	//grab the values from the returned recordset
			        String idS = myRS.getString("stsidno");
			        String lnameS = myRS.getString("stlname");
			        String fnameS = myRS.getString("stfname");
			        String midnameS = myRS.getString("stmidname");
			        String suffixS = myRS.getString("stsuffix");
			        String genderS = myRS.getString("stgender");
			        String ethnicS = myRS.getString("stethnic");
			        String gdS = myRS.getString("stgrade");
			        String schS = myRS.getString("stschool");
			        String ldateS = myRS.getString("stldate"); //leave date
			        String edateS = myRS.getString("stedate");


	            	//translate the data from the returned recordset -- all values to strip spaces
	                idS = idS.trim();
	                //NAME: Last Name
	                if (lnameS == null) {
	                	lnameS = "";
	                }
	                // The lunch code is read before idS is null-checked and keyed by the trimmed
	                // id.
	                String lunchS = inLunch.getCode(idS);
	                if (lunchS == null) {
	                	lunchS = "";
	                }
	                lunchS = lunchS.trim();
	                if (idS == null) {
	                     idS = "";
	                }
	                lnameS = lnameS.trim();

	                if (suffixS == null) {
	                	suffixS = "";
	                }
	                suffixS = suffixS.trim();

	                if (fnameS == null) {
	                	fnameS = "";
	                }
	                fnameS = fnameS.trim();

	                if (midnameS == null) {
	                	midnameS = "";
	                }
	                midnameS = midnameS.trim();

	                if (genderS == null) {
	                	genderS = "";
	                }
	                genderS = genderS.trim();

	                if (ethnicS == null) {
	                	ethnicS = "";
	                }
	                ethnicS = ethnicS.trim();

	                if (gdS == null) {
	                	gdS = "";
	                }
	                gdS = gdS.trim();

	                if (ldateS == null) {
	                	ldateS = "";
	                }
	                ldateS = ldateS.trim();
	                if (edateS == null) {
	                	edateS = "";
	                }
	                edateS = edateS.trim();

	        		//BEGIN: Outfile >>>
	        		String actionS = "A";

	        		//ACTIVE/INACTIVE
	        		String activestatusS = "A";
	        		// A leave date marks the student D; when activestusonly is true the query has
	        		// already excluded such rows.
	        		if (!ldateS.equals("")) {
	        			activestatusS = "D";
	        		}

	                //grade >>>
	        		try {
			        	if (!gdS.equals("")) {
							// convertGrade turns -1 into PK, 00 into K and 07 into 7; a blank
							// grade is left blank.
							gdS = convertGrade(gdS);
						} //IF WE HAVE GRADE
	        		} catch (Exception pgd) {
						pgd.printStackTrace();
					}

	                if (gdS == null) {
	                	gdS = "";
	                }
	                gdS = gdS.trim();

	                if (schS == null) {
	                	schS = "";
	                }
	                schS = schS.trim();


		            // Password for User Account
		            String passwordS = idS;
					if (!defStuPasswordS.equals("")) {
						passwordS = defStuPasswordS;
					}

					if (schS == null) {
						schS = "";
					}
					schS = schS.trim();
					// The school is padded to three characters, for example 5 becomes 005, so it
					// matches the idsHM keys.
					if (!schS.equals("")) {
						if (schS.length()<3) {
							do {
								schS = ("0" + schS);
							} while (schS.length()<3);
						}
					}

					//BEGIN: map the stethnic code to the export ethnicity code ---------------------------------------------------
		            if (ethnicS.equals("0")) {
		            	 ethnicS = "7";
		            } else if (ethnicS.equals("1")) {
		            	 ethnicS = "4";
		            } else if (ethnicS.equals("2")) {
		            	 ethnicS = "5";
		            } else if (ethnicS.equals("3")) {
		            	 ethnicS = "3";
		            } else if (ethnicS.equals("4")) {
		            	 ethnicS = "2";
		            } else if (ethnicS.equals("5")) {
		            	 ethnicS = "6";
		            } else if (ethnicS.equals("")) {
		            	 ethnicS = "1";
		            } else {
		            	ethnicS = "8";
		            }
		            //END GETTING "Ethnic"---------------------------------------------------

		            if (genderS.equalsIgnoreCase("F")) {
						genderS = "1";
					} else if (genderS.equalsIgnoreCase("M")) {
						genderS = "2";
					} else { //must be unknown or not specified
						genderS = "0";
					}

		            //map the lunch code to the economic status code ---------------------------------------------------
					String econstatusS = "1";
					// Lunch codes LU1 to LU4 map to 3, 4, 5 and 2; no lunch code or any other code
					// gives 1.
					if (lunchS.equals("LU1")) {
						econstatusS = "3";
					} else if (lunchS.equals("LU2")) {
						econstatusS = "4";
					} else if (lunchS.equals("LU3")) {
						econstatusS = "5";
					} else if (lunchS.equals("LU4")) {
						econstatusS = "2";
					}

					//get the IEP Code
					String iepS = "";
			        try {
						if (jsped.isIEPCurrent(idS)) {
							iepS = "true";
						}
					} catch (Exception testiep) {
						testiep.printStackTrace();
					}

					//now test student for 504
					String is504S = "";
		            // The SPEC codes feed both the 504 test and the PO1 test below. The 504 flag
		            // is set when either the is504 lookup agrees or any AD code followed by a
		            // digit is present.
		            String specCodes = inSpec.getCodes(idS);
		            try {
						boolean Spec504 = false;

						if ((specCodes.contains("AD1"))||
						(specCodes.contains("AD2"))||
						(specCodes.contains("AD3"))||
						(specCodes.contains("AD4"))||
						(specCodes.contains("AD5"))||
						(specCodes.contains("AD6"))||
						(specCodes.contains("AD7"))||
						(specCodes.contains("AD8"))||
						(specCodes.contains("AD9"))||
						(specCodes.contains("AD0"))) {
							Spec504 = true;
						}

						if ((is504Check.is504(idS))||(Spec504)) {
							is504S = "true";
						}


				    } catch (Exception test504) {
						test504.printStackTrace();
					}

					String giftedtalS = "";
					try {
						if (jsped.isGiftedTalented(idS)) {
							giftedtalS = "Y";
						}
				    } catch (Exception getsped) {
						getsped.printStackTrace();
					}
					//check migrant status and title1
					String migrantstatusS = "";
					try {

						// An exception from the program lookup sets N, which the special services
						// step treats the same as blank.
						if (inPrograms.isInCodeStore(idS)) {
							migrantstatusS = "Y";
						}

					} catch (Exception e) {
						migrantstatusS = "N";
					}

					String title1S = "";
					try {

						if ((specCodes.contains("PO1"))) {
							title1S = "true";
						}

					} catch (Exception title1) {
						title1S = "";
					}

					//now put together specservices
					String specservicesS = "";
					// Special services join the set flags with a bar: IEP 1, 504 2, gifted 3,
					// program 4, PO1 5. For example, IEP plus gifted gives 1|3, and no flag gives
					// 6. The cell has no length limit.
					try {
						if (iepS.equals("true")) {
							specservicesS = "1";
						}
						if (is504S.equals("true")) {
							if (specservicesS.equals("")) {
								specservicesS = "2";
							} else {
								specservicesS = (specservicesS + "|2");
							}
						}
						if (giftedtalS.equals("Y")) {
							if (specservicesS.equals("")) {
								specservicesS = "3";
							} else {
								specservicesS = (specservicesS + "|3");
							}
						}
						if (migrantstatusS.equals("Y")) {
							if (specservicesS.equals("")) {
								specservicesS = "4";
							} else {
								specservicesS = (specservicesS + "|4");
							}
						}
						if (title1S.equals("true")) {
							if (specservicesS.equals("")) {
								specservicesS = "5";
							} else {
								specservicesS = (specservicesS + "|5");
							}
						}
					} catch (Exception getspec) {
						getspec.printStackTrace();
					}
					if (specservicesS.equals("")) {
						specservicesS = "6";
					}

					//get special condition
					String specconditionS = "";
					// A special condition is looked up only for students that isSpedStudent
					// accepts; the second data element is taken as the exceptionality code. If the
					// record lacks that element, the exception is caught here and the condition
					// stays blank.
					try {
						if (jsped.isSpedStudent(idS)) {
							PamsData dateExceptPD = getSpedServDateAndExceptionality(idS,schS);
							if (dateExceptPD!=null) {
								String exceptS = dateExceptPD.get_ROWS().elementAt(1).toString();
								if (exceptS==null) {
									exceptS = "";
								}
								exceptS = exceptS.trim();
								if (!exceptS.equals("")) {
									specconditionS = convertSpecialCondition(exceptS);
									if (specconditionS==null) {
										specconditionS="";
									}
									specconditionS = specconditionS.trim();
								} //HAVE EXCEPT CODE
							}
						}
			        } catch (Exception getcond) {
						getcond.printStackTrace();
					}

					//BEGIN: GET SCHOOLID FROM HASH MAP =======================================================
					String pidS = "";
					// Students of schools without a PID are left out of every file, since
					// stuusersHM is filled only inside the check below.
					try {
						if (idsHM.containsKey(schS)) {
							pidS = idsHM.get(schS).toString();
							if (pidS==null) {
								pidS = "";
							}
							pidS = pidS.trim();
						}
					} catch (Exception mapid) {
						mapid.printStackTrace();
					}
					//END: GET SCHOOLID FROM HASH MAP =======================================================

					if (!pidS.equals("")) {

						//BEGIN: BUILD ROW ARRAY ///////////////////////////////////////////////////////////////////////////////////////
						String usernameS = idS;
						//FOR OUTPUT VECTOR
						Vector tV = new Vector(1,1);
						// Cell order and limits follow the stu header list; for example, the
						// middle name keeps one character and the student id eight.
						tV.addElement(removeInvalidCharsFixLen(actionS,1)); //1
						tV.addElement(removeInvalidCharsFixLen(pidS,300)); //2
						tV.addElement(removeInvalidCharsFixLen(usernameS,32)); //3
						tV.addElement(removeInvalidCharsFixLen(passwordS,32)); //4
						tV.addElement(removeInvalidCharsFixLen(fnameS,32)); //5
						tV.addElement(removeInvalidCharsFixLen(midnameS,1)); //6
						tV.addElement(removeInvalidCharsFixLen(lnameS,32)); //7
						tV.addElement(removeInvalidCharsFixLen(gdS,2)); //8
						tV.addElement(removeInvalidCharsFixLen(idS,8)); //9
						tV.addElement(removeInvalidCharsFixLen(genderS,1)); //10
						tV.addElement(removeInvalidCharsFixLen(ethnicS,7)); //11
						tV.addElement(removeInvalidCharsFixLen(specservicesS,0)); //12
						tV.addElement(removeInvalidCharsFixLen(englprofS,1)); //13
						tV.addElement(removeInvalidCharsFixLen(specconditionS,2)); //14
						tV.addElement(removeInvalidCharsFixLen(econstatusS,1)); //15
						tV.addElement(removeInvalidCharsFixLen(activestatusS,1)); //16

						outV.addElement(tV.clone());

						try {
							//FOR USER HASH MAP FOR STUDENTS
							//1	state id
							//2	firstname
							//3	middlename
							//4	lastname
							//5	grade
							//6	username
							//7	password
							//8	school
							tV = new Vector(1,1);
							// Index 7 holds the padded school. exportUsersFile and
							// exportClassAssignmentsFile read it back by position, so this order
							// must be kept.
							tV.addElement(removeInvalidCharsFixLen(myRS.getString("ststateid"),75)); //1
							tV.addElement(removeInvalidCharsFixLen(fnameS,255)); //2
							tV.addElement(removeInvalidCharsFixLen(midnameS,255)); //3
							tV.addElement(removeInvalidCharsFixLen(lnameS,255)); //4
							tV.addElement(removeInvalidCharsFixLen(gdS,5)); //5
							tV.addElement(removeInvalidCharsFixLen(usernameS,75)); //6
							tV.addElement(removeInvalidCharsFixLen(passwordS,0)); //7
							tV.addElement(removeInvalidCharsFixLen(schS,8)); //8

							// If an id repeats in the result, a second student row is written but
							// only the last user record is kept.
							stuusersHM.put(idS,tV.clone());

						} catch (Exception e) {
							e.printStackTrace();
						}

						tV = null;

						//END: BUILD ROW ARRAY  ///////////////////////////////////////////////////////////////////////////////////////

					} //IF WE HAVE SCHOOL ID

				} while (myRS.next());

				jsped = null;

				su = null;
				sturec = null;

				// The students file is written only after the whole result has been read; an
				// exception inside the loop ends the method before this line, so no file is
				// written.
				exportData(outV,getheaders("stu"),"thinkcentral_students.csv",exportpathS);

			}



		} catch (Exception e) {
			e.printStackTrace();
		}

    }

	/**
	 * Writes users.csv: one S row per entry in stuusersHM, then one T row per staff member. Along
	 * the way it records payroll ids in payrollidsHM and, when skipempsnoemail is true, collects
	 * staff without an email in noteaemailV.
	 */
	@SuppressWarnings("unchecked")
    private void exportUsersFile(String yearS,String districtS,String exportpathS,
								 HashMap idsHM,String fixedgdsOfferedS,String excludeSchListS,
								 String defStuPasswordS,String stugradelevelsS,String emptyteapasswordS,
								 String teauserfromadminS,String coursenamesS,String teagradelevelsS,String skipempsnoemailS,String exportpayidForLasidS) {

		try {

			// The school year is 20 followed by the first two characters of yearS. A yearS shorter
			// than two characters throws here and nothing is written.
			String schoolyearS = ("20" + yearS.substring(0,2).trim());

			Vector outV = new Vector(1,1);

			try {

				Vector usedidsV = new Vector(1,1);
				// HashMap keys come back in no set order, so student rows are not sorted. usedidsV
				// guards against repeats even though the keys are already unique.
				Iterator stuIT = stuusersHM.keySet().iterator();

				while(stuIT.hasNext()) {

					String stuidS = stuIT.next().toString().trim();
					if (!usedidsV.contains(stuidS)) {
						usedidsV.addElement(stuidS);

						String pidS = "";

						Vector tV = (Vector) stuusersHM.get(stuidS);
						// The PID is looked up again from the school stored at index 7 of the
						// student record.
						String schoolS = tV.elementAt(7).toString();
						try {
							if (idsHM.containsKey(schoolS)) {
								pidS = idsHM.get(schoolS).toString();
								if (pidS==null) {
									pidS = "";
								}
								pidS = pidS.trim();
							}
						} catch (Exception mapid) {
							mapid.printStackTrace();
						}

						Vector stuV = new Vector(1,1);
						// Columns follow the users header: LASID is the local student id and the
						// stored state id fills SASID.
						stuV.addElement(removeInvalidCharsFixLen(schoolyearS,4)); //1
						stuV.addElement("S"); //2
						stuV.addElement(stuidS); //3
						stuV.addElement(tV.elementAt(0).toString()); //4
						stuV.addElement(tV.elementAt(1).toString()); //5
						stuV.addElement(tV.elementAt(2).toString()); //6
						stuV.addElement(tV.elementAt(3).toString()); //7
						stuV.addElement(tV.elementAt(4).toString()); //8
						stuV.addElement(tV.elementAt(5).toString()); //9
						stuV.addElement(tV.elementAt(6).toString()); //10
						stuV.addElement("MDR"); //11
						stuV.addElement(pidS); //12
						stuV.addElement(""); //13
						stuV.addElement("TC"); //14

						outV.addElement(stuV.clone());
						stuV = null;
						tV=null;

					}
				} //END:  WHILE WE HAVE NEW KEYS FROM STUSERSHM
				usedidsV = null;

			} catch (Exception e) {
				e.printStackTrace();
			}


			//********************************************************************************************************
			try {

				Vector usedidsV = new Vector(1,1);
				String lastschS = "";
				//grab the user names from adminpass if needed
				HashMap empadminpassHM = new HashMap();
				// When teauserfromadmin is true, user names come from adminpass, keyed by staff
				// id^school.
				if (teauserfromadminS.equals("true")) {
					empadminpassHM = buildUserNameFromAdminpass(districtS,pcldlink);
			    }

				// Only staff without a leave date are read. The email is the first of the three
				// slots whose type is 02 and whose value is not blank; if none qualifies, peemail
				// is null.
				String selS =("select distinct restaffnum,pefirstname,pemiddlename,pelastname,pepayrollid,reschool, " +
							   "case " +
							   "when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) " +
							   "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) " +
							   "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail " +
							   "from resource,personalinfo " +
							   "where reyear=? and redistrict=? " +
							   "and peleavedate is null and pesid=restaffnum and pedistrict=? ");

			    if (!excludeSchListS.equals("")) {
			    	selS = (selS + "AND reschool not in (" + StringUtil.formatCSV(excludeSchListS) + ") ");
				}

			    if (!coursenamesS.equals("")) {
			    	selS = (selS + " and ( " + addCourseFilter("recourse",coursenamesS) + ") ");
			    }

			    if (!teagradelevelsS.equals("")) {
			    	selS = (selS + " and regrade in ("+ StringUtil.formatCSV(teagradelevelsS,false) +") ");
			    }
			    selS = (selS + "order by reschool");
				// Year and district fill placeholders 1 to 3. The exclude and grade lists are
				// inline text, so course placeholders start at 4 even though the exclude clause
				// comes first.
				PreparedStatement teaPS = pcldlink.prepareStatement(selS);
				teaPS.setString(1,yearS);
				teaPS.setString(2,districtS);
				teaPS.setString(3,districtS);
				if (!coursenamesS.equals("")) {
					bindCourseFilter(teaPS,4,coursenamesS);
				}
				ResultSet teaRS = teaPS.executeQuery();

				//now process the elements into the output file
				String  gdsOfferedS = "PK-12";
				if (!fixedgdsOfferedS.equals("")) {
					gdsOfferedS = fixedgdsOfferedS;
				}

				// Rows are ordered by school, so only the first row for a staff member in that
				// order is used and later rows are skipped by usedidsV.
				while (teaRS.next()) {

					String teaidS = StringUtil.scrub(teaRS.getString("restaffnum"));
					//check to make sure the teaid has not been added yet!
					if (!usedidsV.contains(teaidS)) {
						usedidsV.addElement(teaidS);
						String payrollidS = StringUtil.scrub(teaRS.getString("pepayrollid"));
						// The payroll id is stored before the email check, so staff skipped for
						// lacking an email still have one for later lookups.
						payrollidsHM.put(teaidS,payrollidS);

						String schoolS = StringUtil.scrub(teaRS.getString("reschool"));
						try {
							if (!schoolS.equals("")) {
							    // Pads the school to three characters, for example 12 becomes 012,
							    // to match the idsHM keys and the sponsor-grade lookup.
							    while (schoolS.length()<3) {
									schoolS = ("0" + schoolS);
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						//get the grades offered for the school .... but only if fixed grade list is empty
						try {

							// Grades offered default to PK-12 and are recomputed only when the
							// school differs from the previous row. The first and last sponsor
							// grades give the range; for example, 00 through 05 gives K-5. A
							// non-blank fixedgdsoffered is used for every staff member instead.
							if (fixedgdsOfferedS.equals("")) {

								if (!schoolS.equals(lastschS)) {

									gdsOfferedS = "PK-12";

									//see if there are min/max grades for the school in table
									scPCLGetSponsorGrades gg = new scPCLGetSponsorGrades(pcldlink);
									Vector gdsV = gg.getsponsorgrades(yearS,districtS,schoolS);
									gg = null;
									if (gdsV==null) {
										gdsV = new Vector(1,1);
									}
									if (gdsV.size()>0) {
										String lowgdS = convertGrade(gdsV.elementAt(0).toString().trim());
										String highgdS = convertGrade(gdsV.elementAt(gdsV.size() - 1).toString().trim());
										gdsOfferedS = (lowgdS + "-" + highgdS);
									}
									gdsV = null;

								} //END:  ** OPTIMIZATION **  ONLY CHECK NEXT SPONSOR IF THERE WAS A CHANGE IN SPONSORS

							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}
						lastschS = schoolS;

						String fnameS = StringUtil.scrub(teaRS.getString("pefirstname"));
						String lnameS = StringUtil.scrub(teaRS.getString("pelastname"));

						String teaemailS = StringUtil.scrub(teaRS.getString("peemail"));
						// With skipempsnoemail true, staff without an email produce no user row
						// and are remembered so that their assignments are skipped as well.
						if (skipempsnoemailS.equals("true")) {
							if (teaemailS.equals("")) {
								noteaemailV.addElement(teaidS);
								continue;
							}
						}

						//get password and username
						String usernameS = "";
						// The password is the staff number, or blank when emptyteapassword is
						// true.
						String passwordS = teaidS;
						if (emptyteapasswordS.equals("true")) {
							passwordS = "";
						}

						if (!teauserfromadminS.equals("true")) {
							// The default user name is the first initials of the first and last
							// names plus the staff number; for example, Ann Lee with 123 gives
							// AL123. A blank first name throws at the first substring and leaves
							// the name empty; a blank last name leaves only the first initial.
							try {
								usernameS = fnameS.substring(0,1).trim();
								usernameS = (usernameS + lnameS.substring(0,1).trim());
								usernameS = (usernameS + teaidS);
							} catch (Exception getname) {
								getname.printStackTrace();
							}
						} else {

							try {

								// If there is no entry for this exact school, the first adminpass
								// key with the same staff id is used, in HashMap order. If there
								// is no such key, the name stays empty.
								if (!empadminpassHM .containsKey(teaidS + "^" + schoolS)) {
									//no entry for this school: take the first entry for the same staff id
									Iterator empIT = empadminpassHM .keySet().iterator();
									while (empIT.hasNext()) {

										String keyS = empIT.next().toString().trim();
										PCLPamsTokenizer stok = new PCLPamsTokenizer(keyS,"^");
										String admteaidS = stok.nextToken();
										String admschS = stok.nextToken();

										if (admteaidS.equals(teaidS)) {
											usernameS = (String) empadminpassHM .get(admteaidS + "^" + admschS);
											break;
										}
									}
							 	} else {
								    usernameS = (String) empadminpassHM .get(teaidS + "^" + schoolS);
								}
							} catch (Exception getname) {
								getname.printStackTrace();
							}

						} //END:  GRASP USERNAME FROM DATABASE

						//fixed renames for specific user names
						if (usernameS.equals("jdoe")) {
							try {
								usernameS = "j.doe";
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (usernameS.equals("asmith")) {
							try {
								usernameS = "a.smith";
							} catch (Exception e) {
								e.printStackTrace();
							}
						}


						//BEGIN: GET SCHOOLID FROM HASH MAP =======================================================

						//GET PID
						String pidS = schoolS;

						try {

							if (idsHM.containsKey(schoolS)) {
								pidS = idsHM.get(schoolS).toString();
								if (pidS==null) {
									pidS = "";
								}
								pidS = pidS.trim();
							}

						} catch (Exception mapid) {
							mapid.printStackTrace();
						}

						//BEGIN: ADD ROW TO OUTPUT VECTOR ------------------------------------------------------

						Vector teaV = new Vector(1,1);
						teaV.addElement(removeInvalidCharsFixLen(schoolyearS,4)); //1
						teaV.addElement("T"); //2

						// LASID is STF plus the staff number unless exportpayidforlasid is true,
						// in which case it is the payroll id. exportClassAssignmentsFile applies
						// the same rule so the two files link.
						if (!exportpayidForLasidS.equals("true")) {
							teaV.addElement(removeInvalidCharsFixLen(("STF" + teaidS),75)); //3
						} else {
							teaV.addElement(removeInvalidCharsFixLen(payrollidS,75)); //3
						}

						teaV.addElement(""); //4
						teaV.addElement(removeInvalidCharsFixLen(fnameS,255)); //5
						teaV.addElement(removeInvalidCharsFixLen(StringUtil.scrub(teaRS.getString("pemiddlename")),255)); //6
						teaV.addElement(removeInvalidCharsFixLen(lnameS,255)); //7
						teaV.addElement(removeInvalidCharsFixLen(gdsOfferedS,255)); //8
						teaV.addElement(removeInvalidCharsFixLen(usernameS,75)); //9
						teaV.addElement(removeInvalidCharsFixLen(passwordS,0)); //10
						teaV.addElement("MDR"); //11
						teaV.addElement(removeInvalidCharsFixLen(pidS,8)); //12
						teaV.addElement(removeInvalidCharsFixLen(teaemailS,100)); //13
						teaV.addElement("TC"); //14

						outV.addElement(teaV.clone());
						teaV = null;

					}
				}

				gdsOfferedS = null;
				usedidsV = null;

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The users file is still written when the staff query fails, as long as student rows
			// exist.
			exportData(outV,getheaders("users"),"users.csv",exportpathS);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes class.csv with one row per distinct resource row (staff, school, section, course,
	 * period, grade, semester flags) for the year and district. It maps each course to a
	 * transcript-group name, turns the semester flags into a term id shaped by the school's
	 * schedule type, and maps the school to its PID, or to its own number when it has none.
	 */
	@SuppressWarnings("unchecked")
    private void exportClassFile(String yearS,String districtS,String exportpathS,HashMap idsHM,String excludeSchListS,String countryS,String coursenamesS,String teagradelevelsS) {

		try {

			String schoolyearS = ("20" + yearS.substring(0,2).trim());

			Vector outV = new Vector(1,1);

			HashMap tgrpsHM = getTransGroups();

			HashMap activecrsHM = new HashMap();
			HashMap inactivecrsHM = new HashMap();
			//get the courses for school and grade and courselocal
			try {
				// Courses are keyed school^grade^course with the grade zero-padded, for example
				// 5^3^ALG1 becomes 005^03^ALG1. Rows whose cocomm contains O go to a separate map
				// that is consulted only after the active one.
				PreparedStatement crsPS = pcldlink.prepareStatement("select distinct coschool,cogdfrom,cocorlocal,cogroup,cocomm " +
														"from courses where codistrict=?");
				crsPS.setString(1,districtS);
				ResultSet crsRS = crsPS.executeQuery();
				if (crsRS!=null) {
					while (crsRS.next()) {
						String schS = StringUtil.scrub(crsRS.getString("coschool"));
						String gdS = StringUtil.scrub(crsRS.getString("cogdfrom"));
						String courseS = StringUtil.scrub(crsRS.getString("cocorlocal"));
						String tgroupS = StringUtil.scrub(crsRS.getString("cogroup"));
						String honorS = StringUtil.scrub(crsRS.getString("cocomm"));
						if (gdS.length()<2) {
							gdS = ("0" + gdS);
						}
				        try {
							if (!schS.equals("")) {
								while (schS.length()<3) {
									schS = ("0" + schS);
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
				        if (!honorS.contains("O")) {
							activecrsHM.put((schS + "^" + gdS + "^" + courseS),tgroupS);
						} else {
							inactivecrsHM.put((schS + "^" + gdS + "^" + courseS),tgroupS);
						}
					}
				}
				try {
					if (crsRS!=null) {
						crsRS.close();
						crsRS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Course filter placeholders follow year and district at index 3; the exclude and
			// grade lists are inline text.
			String selS = ("select distinct restaffnum,reschool,resection,recourse,reperiod,regrade,resemester,resemester2,resemester3,resemester4 from resource where reyear=? and redistrict=? ");

			if (!excludeSchListS.equals("")) {
		    	selS = (selS + "AND reschool not in ("+ StringUtil.formatCSV(excludeSchListS) +") ");
			}
		    if (!coursenamesS.equals("")) {
		    	selS = (selS + " and ( " + addCourseFilter("recourse",coursenamesS) + ") ");
		    }

		    if (!teagradelevelsS.equals("")) {
		    	selS = (selS + " and regrade in ("+ StringUtil.formatCSV(teagradelevelsS) +") ");
		    }
			selS = (selS + "order by reschool");
		    PreparedStatement teaPS = pcldlink.prepareStatement(selS);
		    teaPS.setString(1,yearS);
		    teaPS.setString(2,districtS);
		    if (!coursenamesS.equals("")) {
		    	bindCourseFilter(teaPS,3,coursenamesS);
		    }
		    ResultSet teaRS = teaPS.executeQuery();
		    String lastschS ="";
		    //schedtype
		    Switches switchSI = null;

		    // Switches are rebuilt only when the school changes, which depends on the rows being
		    // ordered by reschool.
		    while (teaRS.next()) {

				String schoolS = StringUtil.scrub(teaRS.getString("reschool"));
				try {
					if (!schoolS.equals("")) {
					    while (schoolS.length()<3) {
							schoolS = ("0" + schoolS);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					if (!schoolS.equals(lastschS)) {
						//get the schedtype switches for the school for the year
						switchSI = null;
				        switchSI = new Switches(districtS,schoolS,yearS,pcldlink,countryS);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				lastschS = schoolS;
				String teaidS = StringUtil.scrub(teaRS.getString("restaffnum"));
			    String sectionS = StringUtil.scrub(teaRS.getString("resection"));
				String classpdS = StringUtil.scrub(teaRS.getString("reperiod"));
			    String coursenameS = StringUtil.scrub(teaRS.getString("recourse"));
			    String coursegdS = StringUtil.scrub(teaRS.getString("regrade"));
			    // The grade is padded to two characters to match the course map keys, for example
			    // 5 becomes 05; -1 is left as it is.
			    if (coursegdS.length()<2) {
			        coursegdS = ("0" + coursegdS);
			    }

			    // The schedule type defaults to 6 when no switches are available or the lookup
			    // throws; grade -1 is passed with the pre-kindergarten flag set.
			    String schedtypeS = "6";
			    try {
					if ((switchSI!=null)&&(!coursegdS.equals(""))) {
						boolean isprekBool = false;
						if (coursegdS.equals("-1")) {
							isprekBool = true;
						} //END:  IF COURSEGD IS -1
				        schedtypeS = switchSI.getSchedtype(Integer.parseInt(coursegdS),isprekBool);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			    //vars for setting sections in
			    String termsS = "";
			    //-----start semester business-----
			    try {
					String s1S = StringUtil.scrub(teaRS.getString("resemester"));
				    String s2S = StringUtil.scrub(teaRS.getString("resemester2"));
				    String s3S = StringUtil.scrub(teaRS.getString("resemester3"));
				    String s4S = StringUtil.scrub(teaRS.getString("resemester4"));

				    // Each semester flagged Y is added in order, building a list such as S1,S3.
				    if (s1S.equals("Y")) {
					    termsS = "S1";
					}
				    if (s2S.equals("Y")) {
						if (!termsS.equals("")) {
							termsS = (termsS + ",");
						}
					    termsS = (termsS + "S2");
					}
				    if (s3S.equals("Y")) {
						if (!termsS.equals("")) {
							termsS = (termsS + ",");
						}
						termsS = (termsS + "S3");
					}
				    if (s4S.equals("Y")) {
					    if (!termsS.equals("")) {
							termsS = (termsS + ",");
						}
					    termsS = (termsS + "S4");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			    //check to see if there are already terms set
				String section_typeS = "YR";

				try {

					// Types 6 and 9 keep YR unless at most one semester is flagged: S2 alone gives
					// S2 and none gives blank. Other types rename semesters to quarters, for
					// example S1,S3 becomes Q1,Q3, except that all four flagged keeps YR.
					if ((schedtypeS.equals("6"))||(schedtypeS.equals("9"))) {
						if (!termsS.contains(",")) {
							section_typeS = termsS;
						}
					} else if (!termsS.equals("S1,S2,S3,S4")) {
					    termsS = termsS.replaceAll("S","Q");
					    section_typeS = termsS;

					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			    //END: setting semester vals
			    //BEGIN:  SET CLASS TGROUPS >>>>======================================================
		        String tgroupS = "";
		        // Lookup order is the active course at this school, the active course under school
		        // 700, then the same two in the inactive map. A group number 1 to 9 is then
		        // replaced by its name, for example 3 gives Math; other values pass through
		        // unchanged.
		        try {
					if (activecrsHM.containsKey(schoolS + "^" + coursegdS + "^" + coursenameS)) {
						tgroupS = (String) activecrsHM.get(schoolS + "^" + coursegdS + "^" + coursenameS);
			        } else if (activecrsHM.containsKey("700" + "^" + coursegdS + "^" + coursenameS)) {
						tgroupS = (String) activecrsHM.get("700" + "^" + coursegdS + "^" + coursenameS);
			        } else if (inactivecrsHM.containsKey(schoolS + "^" + coursegdS + "^" + coursenameS)) {
						tgroupS = (String) inactivecrsHM.get(schoolS + "^" + coursegdS + "^" + coursenameS);
			        } else if (inactivecrsHM.containsKey("700" + "^" + coursegdS + "^" + coursenameS)) {
						tgroupS = (String) inactivecrsHM.get("700" + "^" + coursegdS + "^" + coursenameS);
					}

					//now see if we have a transcript group
					if ((!tgroupS.equals(""))&&(tgrpsHM.containsKey(tgroupS))) {
						tgroupS = (String) tgrpsHM.get(tgroupS);
					}
				} catch (Exception tg) {
					tg.printStackTrace();
				}

				//end set class tgroups ======================================================
				String classnameS = "";
				try {
                    // The class name joins the first two year characters, course, period and
                    // section with dashes, for example XY-ALG1-3-105.
                    classnameS = ((yearS.substring(0,2)).trim() + "-" + coursenameS + "-" + classpdS + "-" + sectionS);
                } catch (Exception setcname) {
					setcname.printStackTrace();
				}

				//BEGIN: GET SCHOOLID FROM HASH MAP =======================================================

				//GET PID
				String pidS = schoolS;

				try {

					if (idsHM.containsKey(schoolS)) {
						pidS = idsHM.get(schoolS).toString();
						if (pidS==null) {
							pidS = "";
						}
						pidS = pidS.trim();
					}

				} catch (Exception mapid) {
					mapid.printStackTrace();
				}
				//END: GET SCHOOLID FROM HASH MAP =======================================================

				//GET GRADE CONVERTED
				String outcoursegdS = coursegdS;
				try {

					outcoursegdS = convertGrade(coursegdS);

				} catch (Exception congrade) {
					congrade.printStackTrace();
				}

				//BEGIN: ADD RELATED ELEMENTS TO THE OUTPUT VECTOR ============================================
				Vector classV = new Vector(1,1);
				classV.addElement(removeInvalidCharsFixLen(schoolyearS,4)); //1
				//CLASSLOCALID
				try {
					// CLASSLOCALID is the first two year characters followed by the section.
					// exportClassAssignmentsFile builds the same value, so assignments point at
					// these classes.
					classV.addElement(removeInvalidCharsFixLen((yearS.substring(0,2).trim() + sectionS),40)); //2
				} catch (Exception e1) {
					classV.addElement(removeInvalidCharsFixLen(sectionS,40)); //2
					e1.printStackTrace();
				} //classlocalid
                classV.addElement(""); //3
                classV.addElement(removeInvalidCharsFixLen(coursenameS,255)); //4
                classV.addElement(removeInvalidCharsFixLen(tgroupS,255)); //5
                classV.addElement(removeInvalidCharsFixLen(classnameS,75)); //6
                classV.addElement(removeInvalidCharsFixLen("",255)); //7
                classV.addElement(removeInvalidCharsFixLen(classpdS,255)); //8
                classV.addElement("MDR"); //9
                classV.addElement(removeInvalidCharsFixLen(pidS,8)); //10
                // The converted grade is cut to two characters, so PK, K and 12 all fit.
                classV.addElement(removeInvalidCharsFixLen(outcoursegdS,2)); //11
                classV.addElement(removeInvalidCharsFixLen(section_typeS,10)); //12
                classV.addElement("TC"); //13

				outV.addElement(classV.clone());
				classV = null;

			} //END:  NEXT ROW OF TEACHER

		    // Each resource row gives its own class row, so a section taught by two staff members
		    // appears twice with the same CLASSLOCALID.
		    exportData(outV,getheaders("class"),"class.csv",exportpathS);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes classassignments.csv: teacher rows from resource and student rows from schedprd, both
	 * keyed by the CLASSLOCALID formula used in class.csv. It depends on stuusersHM, noteaemailV
	 * and payrollidsHM having been filled earlier in the same run.
	 */
	@SuppressWarnings("unchecked")
    private void exportClassAssignmentsFile(String yearS,String districtS,String exportpathS,HashMap idsHM,String excludeSchListS,String coursenamesS,String stugradelevelsS,String teagradelevelsS,String skipempsnoemailS,String exportpayidForLasidS) {

		try {

			//add the resource records for teachers and the schedule records for students to the output vector
			Vector outV = new Vector(1,1);

			try {
				//for each record in resource write out a teacher row
				HashMap teaschoolsHM = new HashMap();
				// This query has no ORDER BY, so the school a staff member is tied to is whichever
				// row the database returns first.
				String selS = ("select distinct reschool,restaffnum,resection from resource where reyear=? and redistrict=? ");
			    if (!excludeSchListS.equals("")) {
			    	selS = (selS + "AND reschool not in (" + StringUtil.formatCSV(excludeSchListS) + ") ");
				}
			    if (!coursenamesS.equals("")) {
			    	selS = (selS + " and ( " + addCourseFilter("recourse",coursenamesS) + ") ");
			    }

			    if (!teagradelevelsS.equals("")) {
			    	selS = (selS + " and regrade in ("+StringUtil.formatCSV(teagradelevelsS)+") ");
			    }
				PreparedStatement teaPS = pcldlink.prepareStatement(selS);
				teaPS.setString(1,yearS);
				teaPS.setString(2,districtS);
				if (!coursenamesS.equals("")) {
					bindCourseFilter(teaPS,3,coursenamesS);
				}
				ResultSet teaRS = teaPS.executeQuery();

				if ((teaRS!=null)) {
					while (teaRS.next()) {

						//a staff member is only output for the first school found
						String sectionS = StringUtil.scrub(teaRS.getString("resection"));
						String schoolS = StringUtil.scrub(teaRS.getString("reschool"));
						String staffnumS = StringUtil.scrub(teaRS.getString("restaffnum"));

						if (skipempsnoemailS.equals("true")) {
							if (noteaemailV.contains(staffnumS)) {
								continue;
							}
						}

						// A staff member keeps only the sections at the first school recorded for
						// them; rows at any other school are skipped.
						if (teaschoolsHM.containsKey(staffnumS)) {

							String usedschS = (String) teaschoolsHM.get(staffnumS);
							//if school has changed then skip
							if (!schoolS.equals(usedschS)) {
								continue;
							}

						}

						teaschoolsHM.put(staffnumS,schoolS);

						//BEGIN: ADD ROW TO OUTPUT VECTOR ------------------------------------------------------------
						Vector classV = new Vector(1,1);
						// The school year is built as in the other files but without a trim, and
						// is cut to four characters.
						classV.addElement(removeInvalidCharsFixLen(("20" + yearS.substring(0,2)),4)); //schoolyear
						//CLASSLOCALID
						try {
							classV.addElement(removeInvalidCharsFixLen((yearS.substring(0,2).trim() + sectionS),40)); //classlocalid
						} catch (Exception e) {
							classV.addElement(removeInvalidCharsFixLen(sectionS,40)); //classlocalid
							e.printStackTrace();
						}

						//LASID
						if (!exportpayidForLasidS.equals("true")) {
							classV.addElement(removeInvalidCharsFixLen(("STF" + staffnumS),75)); //lasid
						} else {
							// Uses the payroll id recorded by the users step, or the staff number
							// when none was recorded.
							String payrollidS = staffnumS;
							try {
								if (payrollidsHM.containsKey(staffnumS)) {
									payrollidS = (String) payrollidsHM.get(staffnumS);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							classV.addElement(removeInvalidCharsFixLen(payrollidS,75)); //lasid
						}

						// Teacher rows carry role T and position L; student rows below carry S and
						// a blank position.
						classV.addElement(removeInvalidCharsFixLen("T",1)); //role
						classV.addElement(removeInvalidCharsFixLen("L",1)); //TEACHERPERIOD

						outV.addElement(classV.clone());
						classV = null;

					}
				}

				teaschoolsHM = null;
				try {
					if (teaRS!=null) {
						teaRS.close();
						teaRS = null;
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}

			} catch (Exception eeer) {
				eeer.printStackTrace();
			}
			try {

				// Student sections come from schedule rows with a non-blank section; course
				// placeholders follow year and district at index 3.
				String selS = ("SELECT distinct scschool,scsidno, scsec from schedprd WHERE scyear = ? AND scdistrict = ? and (scsec is not null and scsec<>'') ");
				if (!coursenamesS.equals("")) {
					selS = (selS + " and ( " + addCourseFilter("sccor",coursenamesS) + ") ");
			    }

			    if (!excludeSchListS.equals("")) {
			    	selS = (selS + "AND scschool not in ("+StringUtil.formatCSV(excludeSchListS)+") ");
				}

			    selS = (selS + " ORDER BY scschool,scsidno");

			    PreparedStatement stuPS = pcldlink.prepareStatement(selS);
			    stuPS.setString(1,yearS);
			    stuPS.setString(2,districtS);
			    if (!coursenamesS.equals("")) {
			    	bindCourseFilter(stuPS,3,coursenamesS);
			    }
			    ResultSet stuRS = stuPS.executeQuery();

				if ((stuRS!=null)) {

					HashMap stuschoolsHM = new HashMap();
					while (stuRS.next()) {

						String stuidS = StringUtil.scrub(stuRS.getString("scsidno"));

						// Only students written to the students file get assignments, and only for
						// sections at the school stored with them; for example, a student recorded
						// at 005 gets no rows for schedule lines at 012.
						if (stuusersHM.containsKey(stuidS)) {
							String schoolS = StringUtil.scrub(stuRS.getString("scschool"));
							if (!schoolS.equals("")) {
								while (schoolS.length()<3) {
									schoolS = ("0" + schoolS);
								}
							}

							Vector tV = (Vector) stuusersHM.get(stuidS);
							String stuschoolS = tV.elementAt(7).toString();
							tV = null;

							if (!schoolS.equals(stuschoolS)) {
								continue;
							}
							if (stuschoolsHM.containsKey(stuidS)) {
								String usedschS = (String) stuschoolsHM.get(stuidS);
								//if school has changed
								if (!schoolS.equals(usedschS)) {
									continue;
								}
							}
							// Records the school under which this student's assignments are
							// written.
							stuschoolsHM.put(stuidS,schoolS);
							String sectionS = StringUtil.scrub(stuRS.getString("scsec"));
							//BEGIN: ADD ROW TO OUTPUT VECTOR ------------------------------------------------------------
							Vector classV = new Vector(1,1);
							classV.addElement(removeInvalidCharsFixLen(("20" + yearS.substring(0,2)),4)); //schoolyear
							//CLASSLOCALID
							try {
								classV.addElement(removeInvalidCharsFixLen((yearS.substring(0,2).trim() + sectionS),40)); //classlocalid
							} catch (Exception e) {
								classV.addElement(removeInvalidCharsFixLen(sectionS,40)); //classlocalid
								e.printStackTrace();
							}

							// LASID for students is the local student id, the same value used in
							// the users file.
							classV.addElement(removeInvalidCharsFixLen(stuidS,75)); //lasid
							classV.addElement(removeInvalidCharsFixLen("S",1)); //role
							classV.addElement(removeInvalidCharsFixLen("",1)); //TEACHERPERIOD

							outV.addElement(classV.clone());
							classV = null;
						}

					}

					stuschoolsHM = null;

				}

				if (stuRS!=null) {
					stuRS.close();
					stuRS = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			//write the class assignments file
			exportData(outV,getheaders("classassign"),"classassignments.csv",exportpathS);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Scrubs the grade, then maps -1 to PK, 00 to K and any other number to its plain form, for
	 * example 07 to 7. A non-numeric grade makes parseInt throw, and the scrubbed value is
	 * returned unchanged.
	 */
	private String convertGrade(String ingdS) {

		String gdS = StringUtil.scrub(ingdS);

		try {

			if (gdS.equals("-1")) {
				gdS = "PK";
			} else if (gdS.equals("00")) {
				 gdS = "K";
			} else {
				 gdS = String.valueOf(Integer.parseInt(gdS));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return gdS;
	}


	/**
	 * Maps adid^adschool to aduser for the district and skips rows with any blank part; when a key
	 * repeats, the last row read wins. Any error returns what has been gathered so far.
	 */
	private HashMap buildUserNameFromAdminpass(String indistrictS,PCLDataLink dlink) {

		HashMap usernamesHM = new HashMap();

		try {

			String districtS = StringUtil.scrub(indistrictS);
			String selS = "select distinct aduser,adid,adschool from adminpass where addistrict=?";
			PreparedStatement userPS = dlink.prepareStatement(selS);
			userPS.setString(1,districtS);
			ResultSet userRS = userPS.executeQuery();
			if (userRS!=null) {
				userRS.beforeFirst();
				while (userRS.next()) {
					String aduserS = StringUtil.scrub(userRS.getString("aduser"));
					String adschoolS = StringUtil.scrub(userRS.getString("adschool"));
					String adidS = StringUtil.scrub(userRS.getString("adid"));
					// A row needs all three values, because the key combines id and school and the
					// value is the user name.
					if ((!aduserS.equals(""))&&(!adschoolS.equals(""))&&(!adidS.equals(""))) {
						usernamesHM.put((adidS + "^" + adschoolS),aduserS);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return usernamesHM;
    }


	/**
	 * Maps transcript group numbers 1 to 9 to the subject names written as COURSESUBJECT in
	 * class.csv.
	 */
	private HashMap getTransGroups() {

		HashMap tgrpsHM = new HashMap();

		try {

			tgrpsHM.put("1","English");
			tgrpsHM.put("2","Computer Education");
			tgrpsHM.put("3","Math");
			tgrpsHM.put("4","Social Studies");
			tgrpsHM.put("5","Science");
			tgrpsHM.put("6","Health & PE");
			tgrpsHM.put("7","Foreign Languages");
			tgrpsHM.put("8","Vocation Ed Electives");
			tgrpsHM.put("9","Regular Ed Electives");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tgrpsHM;
	}


	/**
	 * Builds one LIKE clause per comma-separated course name, joined by OR, using placeholders
	 * only; for example, READ,MATH with sccor gives two sccor like (?) terms. bindCourseFilter
	 * must receive the same string so the placeholder and value counts match.
	 */
	private String addCourseFilter(String elementnameS,String coursenamesS) {

		String coursefilterS = "";

		try {

			String[] coursenameslikeS = coursenamesS.split(",");
			for (int cname=0;cname<coursenameslikeS.length;cname++) {
				if (!coursefilterS.equals("")) {
					coursefilterS = (coursefilterS + " OR ");
				}
				coursefilterS = (coursefilterS + (elementnameS + " like (?) "));
			}

			coursenameslikeS = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return coursefilterS;
	}

	/**
	 * Binds each course name wrapped in % from startI onward and returns the next free index; for
	 * example, start 1 with READ,MATH binds %READ% and %MATH% to 1 and 2 and returns 3. Names are
	 * not trimmed, so spaces after commas become part of the pattern.
	 */
	private int bindCourseFilter(PreparedStatement ps,int startI,String coursenamesS) throws Exception {

		int paramI = startI;
		String[] coursenameslikeS = coursenamesS.split(",");
		for (int cname=0;cname<coursenameslikeS.length;cname++) {
			ps.setString(paramI++,("%" + coursenameslikeS[cname] + "%"));
		}
		return paramI;
	}
}
