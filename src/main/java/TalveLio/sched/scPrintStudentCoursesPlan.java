/*
 * Builds a per-student course plan table and shows it as a JasperReports report. getStudents,
 * getSchedules and getAlternates run parameterized queries against the stu0001 and schedprd tables
 * through the shared PCLDataLink, so scPrintStudentCoursesPlan has to be called first to set that
 * link up. printReports walks the requested student ids and finds each one's row in a student
 * result set. It walks that student's schedule rows (columns as getSchedules selects them) and
 * lays out up to three courses per table row, grouped by year. It then adds alternate-course rows,
 * which getalternateline builds from a year-keyed map of "course$$$grade" entries shaped like the
 * map getAlternates returns. The finished rows, with headsV as column names, become a JTable model
 * that fills the compiled report.
 */
package TalveLio.sched;

import TalveLio.misc.Functions;
import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

import resource.ResourceManager;

/*
<br><br> Builds and shows the jasper student course plan report
<br>
*/
public class scPrintStudentCoursesPlan
{
	/**
	 * Connection and data link shared by every query method; both stay null until
	 * scPrintStudentCoursesPlan runs.
	 */
	Connection myconn = null;
	PCLDataLink dlink = null;
	
    /**
     * Declared void, so this is an ordinary method rather than a constructor: it must be called
     * explicitly before getStudents, getSchedules or getAlternates, which all go through dlink. If
     * building the PCLDataLink throws, the stack trace is printed and dlink keeps its previous
     * value.
     */
    public void scPrintStudentCoursesPlan(Connection inconn)
    {
	  myconn = inconn;
	  try {
		 dlink = new PCLDataLink(myconn);
	  }
	  catch(Exception setdlink) { setdlink.printStackTrace(); }
    }

	
	/** builds the course plan table for the students in insidnosV
	     * and shows it as a jasper report
	     * @param insidnosV Vector
	     */
	public void printReports(Vector insidnosV, String year1S, String year2S, String year3S, String year4S)
	{
		try {
			// A null list is turned into an empty one, so both null and empty input end here
			// without showing a report.
			if(insidnosV == null) { insidnosV = new Vector(1,1); }
			if(insidnosV.size() < 1) { return; }
			String prtstunameS = "";
			String prtsidnoS = "";
			boolean newstuBool = true;
			ResultSet prtstusRS = null;
			// Student rows are read from prtstusRS; with no result set there is nothing to match
			// ids against, so the method returns before building anything.
			if(prtstusRS == null) { return; }
			// Column order of every table row: index 0 schedyear, 1 to 6 the three course/credit
			// pairs, 7 stuname and onward up to 17 ttlcredits. The setElementAt calls below write
			// to slots 3 to 6 by position, so adding or moving a header here must be matched in
			// every row builder.
			Vector headsV = new Vector(1,1);
			headsV.addElement("schedyear");
			headsV.addElement("coursename1");
			headsV.addElement("credit1");
			headsV.addElement("coursename2");
			headsV.addElement("credit2");
			headsV.addElement("coursename3");
			headsV.addElement("credit3");
			headsV.addElement("stuname");
			headsV.addElement("grade");
			headsV.addElement("stuaddr1");
			headsV.addElement("stuaddr2");
			headsV.addElement("stucity");
			headsV.addElement("stustate");
			headsV.addElement("stuzip");
			headsV.addElement("sidno");
			headsV.addElement("counselor");
			headsV.addElement("homeroom");
			headsV.addElement("ttlcredits");
			int loopcntrI = 0;
			// begin build the vector for the table
			Vector printVectorV = new Vector(1,1);
			// One pass per requested id; blank ids are skipped, and ids with no matching student
			// row are skipped further down.
			for(int stundxI=0;stundxI<insidnosV.size();stundxI++) {
				newstuBool = true;
				String tmpsidS = insidnosV.elementAt(stundxI).toString();
				if(tmpsidS == null) { tmpsidS = ""; }
				tmpsidS = tmpsidS.trim();
				if(tmpsidS.equals("")) { continue; }
				boolean prtstuB = false;
				// Moving to the first row can throw on an empty or forward-only result set;
				// prtstuB then stays false and the id is skipped.
				try {
					prtstusRS.first();
					prtstuB = true;
				}
				catch(Exception checkfirstex) {
					System.out.println("checking prtstuRS.first, exception checkfirstex is:  " + checkfirstex);
					prtstuB = false;
				}
				if(prtstuB) {
					prtstuB = false;
					// want it to be the correct student
					boolean notFoundB = true;
					// Scans forward from the first row until stsidno equals the requested id. On a
					// match the cursor is left on that row, which all the student getString calls
					// below read; if the end is reached first, prtstuB stays false.
					do {
						String testsidS = "";
						try {
							testsidS = prtstusRS.getString("stsidno");
						}
						catch(Exception gettestsidex) {
							System.out.println("exception gettestsidex is:  " + gettestsidex);
							System.out.println("testsidS was:  " + testsidS);
						}
						if(testsidS == null) { testsidS = ""; }
						testsidS = testsidS.trim();
						if(testsidS.equals(tmpsidS)) {
							notFoundB = false;
							prtstuB = true;
						}
					}
					while(notFoundB && prtstusRS.next());
				}
				if(!prtstuB) { continue; }
				// if not the first student, output a 'break' line for the table (blank line)
				if(printVectorV != null && printVectorV.size() > 0) {
					Vector colsV = new Vector(1,1);
					for(int cI=0;cI<headsV.size();cI++) {
						if(headsV.elementAt(cI).toString().equals("sidno")) { colsV.addElement(prtsidnoS); }
						else {
							if(headsV.elementAt(cI).toString().equals("schedyear")) { colsV.addElement(null); }
							else { colsV.addElement(""); }
						}
					}
					printVectorV.addElement(colsV);
					colsV = null;
				}
				// student name
				String studentnameS = "";
				// Name is built as "Last, First Middle" and trimmed afterwards. For example L, F,
				// M gives "L, F M"; with an empty last name it is "F M"; with only a middle name
				// it is "M".
				try {
					String lnameS = prtstusRS.getString("stlname");
					String fnameS = prtstusRS.getString("stfname");
					String midnameS = prtstusRS.getString("stmidname");
					if(lnameS == null) { lnameS = ""; }
					lnameS = lnameS.trim();
					if(fnameS == null) { fnameS = ""; }
					fnameS = fnameS.trim();
					if(midnameS == null) { midnameS = ""; }
					midnameS = midnameS.trim();
					studentnameS = lnameS;
					if(!fnameS.equals("")) {
						if(!studentnameS.equals("")) { studentnameS += ", " + fnameS; }
						else { studentnameS = fnameS; }
					}
					studentnameS += " " + midnameS;
				}
				catch(Exception buildname) { buildname.printStackTrace(); }

				studentnameS = studentnameS.trim();
				// Unlike the address reads, these getString calls are not wrapped in their own
				// try, so a failure here jumps to the outermost catch and stops the whole report.
				String prthteaS = prtstusRS.getString("sthomeroom");
				if(prthteaS == null) { prthteaS = ""; }
				prthteaS = prthteaS.trim();
				prtsidnoS = tmpsidS;
				prtstunameS = studentnameS;
				// now done with name and student id
				String counselorS = prtstusRS.getString("stcounselor");
				if(counselorS == null) { counselorS = ""; }
				counselorS = counselorS.trim();

				String stuGradeS = prtstusRS.getString("stgrade");
				if(stuGradeS == null) { stuGradeS = ""; }
				stuGradeS = stuGradeS.trim();
				// Grade is forced to exactly two characters: "9" becomes "09", "" becomes "00",
				// and "123" is cut to "12".
				if(stuGradeS.length() < 2) { do { stuGradeS = "0" + stuGradeS; } while(stuGradeS.length() < 2); }
				if(stuGradeS.length() > 2) { try { stuGradeS = stuGradeS.substring(0,2); } catch(Exception e) { } }

				String streetS = "";
				try {
					streetS = prtstusRS.getString("staddress1");
					if(streetS == null) { streetS = ""; }
					streetS = streetS.trim();
				}
				catch(Exception e) { }

				String street2S = "";
				try {
					street2S = prtstusRS.getString("staddress2");
					if(street2S == null) { street2S = ""; }
					street2S = street2S.trim();
				}
				catch(Exception e) { }

				String cityS = "";
				try {
					cityS = prtstusRS.getString("stcity");
					if(cityS == null) { cityS = ""; }
					cityS = cityS.trim();
				}
				catch(Exception e) { }

				String stateS = "";
				try {
					stateS = prtstusRS.getString("ststate");
					if(stateS == null) { stateS = ""; }
					stateS = stateS.trim();
				}
				catch(Exception e) { }

				String zip1S = "";
				String zip2S = "";
				String zipS = "";
				try {
					zip1S = prtstusRS.getString("stzip");
					if(zip1S == null) { zip1S = ""; }
					zip1S = zip1S.trim();
					zip2S = prtstusRS.getString("stzip4");
					if(zip2S == null) { zip2S = ""; }
					zip2S = zip2S.trim();
					// The two zip parts are joined with no separator, e.g. "12345" and "6789" give
					// "123456789"; if stzip4 is empty only the first part remains.
					zipS = zip1S + zip2S;
				}
				catch(Exception e) { }
				
				// schedulesRS, the year-keyed alternates map and the two maps filled for
				// alternates are created fresh for each student, so nothing carries over between
				// students.
				ResultSet schedulesRS = null;
				HashMap alternatesHM = new HashMap();
				if(alternatesHM == null) { alternatesHM = new HashMap(); }
				
				HashMap sectionsHM = new HashMap();
				HashMap halfyearHM = new HashMap();
				// If the schedule rows cannot be reached, the return leaves printReports entirely,
				// so no report is shown for any student.
				try { schedulesRS.first(); }
				catch(Exception gosched1stex) {
					System.out.println("did have sched recs, now unable to access, exception gosched1stex is:  " + gosched1stex);
					return;
				}
				
				String selyr1S = (year1S == null) ? "" : year1S.trim();
				String selyr2S = (year2S == null) ? "" : year2S.trim();
				String selyr3S = (year3S == null) ? "" : year3S.trim();
				String selyr4S = (year4S == null) ? "" : year4S.trim();
				// "99" marks that no year has been seen yet. It is compared against real year
				// values and is reset again before the course pass.
				String oldYrS = "99";
				String testsidnoS = "";
				String tmpYrS = "";
				Vector useYearsV = new Vector(1,1);
				try {
					// Collects the distinct years of this student's rows that exactly match one of
					// the four selected years. A year is added only when it differs from the
					// previous row's year, so each year appears once only when the rows come
					// sorted by scyear, as getSchedules orders them. Example: row years A, A, B, C
					// with selection A and C yields [A, C].
					do {
						try { testsidnoS = schedulesRS.getString("scsidno"); }
						catch(Exception getsidex) { testsidnoS = ""; }
						if(testsidnoS == null) { testsidnoS = ""; }
						testsidnoS = testsidnoS.trim();
						
						if(testsidnoS.equals(prtsidnoS)) {
							try { tmpYrS = schedulesRS.getString("scyear"); }
							catch(Exception getyrex) { tmpYrS = ""; }
							if(tmpYrS == null) { tmpYrS = ""; }
							tmpYrS = tmpYrS.trim();
									
							if(!tmpYrS.equals(oldYrS)) {
								if(!tmpYrS.equals("")) {
									// note must have exact match with the
									// four custom years (display years) for this print
									if(selyr1S.equals(tmpYrS) || selyr2S.equals(tmpYrS) || selyr3S.equals(tmpYrS) || selyr4S.equals(tmpYrS)) {
										useYearsV.addElement(tmpYrS);
									}
								}
								oldYrS = tmpYrS;
							}
						}
					}
					while(schedulesRS.next());
				}
				catch(Exception procschedex) { System.out.println("exception procschedex is:  " + procschedex); }
				// reset the year marker for the course pass below
				oldYrS = "99";

				// Grade 9 maps to four years, 10 to three and 11 to two; grade 12, non-numeric
				// grades and everything else keep 1.
				int stuGradeI = Functions.atoi(stuGradeS);
				int numYrsToShowI = 1;
				if(stuGradeI > 8 && stuGradeI < 13) {
					switch(stuGradeI) {
						case 9:
							numYrsToShowI = 4;
							break;
						case 10:
							numYrsToShowI = 3;
							break;
						case 11:
							numYrsToShowI = 2;
							break;
						default:
							break;
					}
				}
				
				// total credits per year that will be on each record line of the student's record
				Vector creditsV = new Vector(1,1);
				try {
					// Only the non-empty selected years go into allowedyearsV, keeping the
					// selection order.
					if(schedulesRS != null && schedulesRS.first()) {
						Vector allowedyearsV = new Vector(1,1);
						if(!selyr1S.equals("")) { allowedyearsV.addElement(selyr1S); }
						if(!selyr2S.equals("")) { allowedyearsV.addElement(selyr2S); }
						if(!selyr3S.equals("")) { allowedyearsV.addElement(selyr3S); }
						if(!selyr4S.equals("")) { allowedyearsV.addElement(selyr4S); }
					} // this closes the I can get first schedrec
				}
				catch(Exception firstschedex) {
					System.out.println("trying to compute ttl credits, exception firstschedex is:  " + firstschedex.toString());
					System.out.println("was unable to get first schedule record for");
					System.out.println("student:  " + prtstunameS);
				}
				
				String yr1S = "";
				String yr2S = "";
				String yr3S = "";
				String yr4S = "";
				String yr1crS = "";
				String yr2crS = "";
				String yr3crS = "";
				String yr4crS = "";
				// Each creditsV row is read as [year, credits], and rows 0 to 3 fill the four
				// year/credit pairs. Any row past the fourth is ignored, and an empty creditsV
				// leaves all eight strings empty.
				try {
					if(creditsV.size() > 0) {
						for (int myrowI = 0; myrowI < creditsV.size(); myrowI++) {
							Vector colsV = new Vector(1,1);
							colsV = (Vector) creditsV.elementAt(myrowI);
							switch(myrowI) {
								case 0:
									yr1S = colsV.elementAt(0).toString();
									if(yr1S == null) { yr1S = ""; }
									yr1S = yr1S.trim();
									yr1crS = colsV.elementAt(1).toString();
									if(yr1crS == null) { yr1crS = ""; }
									yr1crS = yr1crS.trim();
									break;
								case 1:
									yr2S = colsV.elementAt(0).toString();
									if(yr2S == null) { yr2S = ""; }
									yr2S = yr2S.trim();
									yr2crS = colsV.elementAt(1).toString();
									if(yr2crS == null) { yr2crS = ""; }
									yr2crS = yr2crS.trim();
									break;
								case 2:
									yr3S = colsV.elementAt(0).toString();
									if(yr3S == null) { yr3S = ""; }
									yr3S = yr3S.trim();
									yr3crS = colsV.elementAt(1).toString();
									if(yr3crS == null) { yr3crS = ""; }
									yr3crS = yr3crS.trim();
									break;
								case 3:
									yr4S = colsV.elementAt(0).toString();
									if(yr4S == null) { yr4S = ""; }
									yr4S = yr4S.trim();
									yr4crS = colsV.elementAt(1).toString();
									if(yr4crS == null) { yr4crS = ""; }
									yr4crS = yr4crS.trim();
									break;
								default:
									break;
							} // this closes the switch
						} // this closes the walk through creditsV records
					} // this closes there are prtyrs records
				} // this closes the try
				catch(Exception prtyrscreditsex) {
					System.out.println("exception prtyrscreditsex is:  " + prtyrscreditsex);
					System.out.println("was trying to extract the total credits to print from vector creditsV");
				} // this closes the catch
				
				// Joins the non-empty years as "year-credits" pieces separated by three spaces,
				// e.g. Y1-6 and Y3-5 give "Y1-6   Y3-5". The same line is repeated on every row of
				// the student.
				String ttlCreditsLineS = "";
				if(!yr1S.equals("")) { ttlCreditsLineS = yr1S + "-" + yr1crS; }
				if(!yr2S.equals("")) {
					if(ttlCreditsLineS.equals("")) { ttlCreditsLineS = yr2S + "-" + yr2crS; }
					else { ttlCreditsLineS = ttlCreditsLineS + "   " + yr2S + "-" + yr2crS; }
				}
				if(!yr3S.equals("")) {
					if(ttlCreditsLineS.equals("")) { ttlCreditsLineS = yr3S + "-" + yr3crS; }
					else { ttlCreditsLineS = ttlCreditsLineS + "   " + yr3S + "-" + yr3crS; }
				}
				if(!yr4S.equals("")) {
					if(ttlCreditsLineS.equals("")) { ttlCreditsLineS = yr4S + "-" + yr4crS; }
					else { ttlCreditsLineS = ttlCreditsLineS + "   " + yr4S + "-" + yr4crS; }
				}
				String alternatelineS = "";
				
				// build the core of the rest of the jasperreports table here
				try {
					// Second pass over the same schedule rows; this one builds the actual table
					// rows.
					try { schedulesRS.first(); }
					catch(Exception gosched1stex) {
						gosched1stex.printStackTrace();
						System.out.println("did have sched recs, now unable to access, exception gosched1stex is:  " + gosched1stex);
						return;
					}
					// Column slot (1 to 3) of the next course within the current year's row; it is
					// reset to 0 whenever the year changes.
					int crscntrI = 0;
					do {
						try {
						String tmpsidnoS = schedulesRS.getString("scsidno");
						if(tmpsidnoS == null) { tmpsidnoS = ""; }
						tmpsidnoS = tmpsidnoS.trim();
						if(tmpsidnoS.equals(prtsidnoS)) {
							alternatelineS = "";
							String reqCourseS = schedulesRS.getString("sccor");
							if(reqCourseS == null) { reqCourseS = ""; }
							reqCourseS = reqCourseS.trim();
							String reqYearS = schedulesRS.getString("scyear");
							if(reqYearS == null) { reqYearS = ""; }
							reqYearS = reqYearS.trim();
							String reqGdS = schedulesRS.getString("scgrade");
							if(reqGdS == null) { reqGdS = ""; }
							reqGdS = reqGdS.trim();
							String halfYrS = schedulesRS.getString("schalfyear");
							if(halfYrS == null) { halfYrS = ""; }
							halfYrS = halfYrS.trim();
							String sectionS = schedulesRS.getString("scsec");
							if(sectionS == null) { sectionS = ""; }
							sectionS = sectionS.trim();
							String schedsemeS = schedulesRS.getString("scgrdprd");
							if(schedsemeS == null) { schedsemeS = ""; }
							schedsemeS = schedsemeS.trim();
							// only process if the year for this record found in the useYearsV vector
							// which will be only the ones needed
							boolean reqYrInListBool = false;
							boolean yrNotFoundBool = true;
							int yearsNdexI = 0;
							// Linear search of useYearsV for this row's year. If useYearsV is
							// empty, elementAt(0) throws, and the per-row catch below skips the
							// row.
							do {
								tmpYrS = (String) useYearsV.elementAt(yearsNdexI);
								if(tmpYrS == null) { tmpYrS = ""; }
								tmpYrS = tmpYrS.trim();
								if(reqYearS.equals(tmpYrS)) {
									reqYrInListBool = true;
									yrNotFoundBool = false;
								}
								else {
									++yearsNdexI;
									if(yearsNdexI >= useYearsV.size()) { yrNotFoundBool = false; }
								}
							}
							while(yrNotFoundBool);
							// A row is laid out only if it has a course and a year, and that year
							// is one of the selected years found above.
							if(!reqCourseS.equals("") && !reqYearS.equals("") && reqYrInListBool) {
								Vector alternatesV = null;
								alternatesV = (Vector) alternatesHM.get(reqYearS);
								if(alternatesV == null) { alternatesV = new Vector(1,1); }
								// if reqCourseS is on alternatesV for reqYearS, build the new 'sectionsHM'
								// and 'halfyearHM'
								String altvecndxS = reqCourseS + "$$$" + reqGdS;
								if(altvecndxS == null) { altvecndxS = ""; }
								altvecndxS = altvecndxS.trim();
								// Alternates are not placed in the course columns. Their section
								// and half year are stored under year+course+grade, the same key
								// getalternateline looks up. The continue goes straight to the
								// schedulesRS.next() test, so newstuBool is not cleared for this
								// row.
								if(alternatesV.contains(altvecndxS)) {
									sectionsHM.put(reqYearS + reqCourseS + reqGdS,sectionS);
									halfyearHM.put(reqYearS + reqCourseS + reqGdS,halfYrS);
									continue;
								}
								// if not an alternate, put the course on the table
								else {
									// compute course cr (the old code)
									float coCreditF = 0.0f;
									String creditS = "0.00";
									try {
										coCreditF = computecrscreditfloatval(reqCourseS, reqGdS, sectionS, halfYrS);
									}
									catch(Exception chkconvcrfltexprt) {
										System.out.println("in method 'printReports', exception chkconvcrfltexprt is:  " + chkconvcrfltexprt.toString());
										chkconvcrfltexprt.printStackTrace();
										coCreditF = 0.0f;
									}
									creditS = "";
									if(creditS == null) { creditS = ""; }
									creditS = creditS.trim();
									// now have the core data needed to build the jasper report table
									// shorten course names longer than 16 characters
									if(reqCourseS.length() > 16) { reqCourseS = reqCourseS.substring(0,15); }
									// add the char if needed for a half year course
									if(!halfYrS.equals("")) { reqCourseS += " (H" + halfYrS + ")"; }
									boolean newyrBool = false;
									// A new year starts a new set of course rows. Before the first
									// course of the new year, the previous year's alternates are
									// written out; the "99" check skips this for the student's
									// first year, since no previous year exists.
									if(!reqYearS.equals(oldYrS)) { 
										crscntrI = 0; // new year, new set
										newyrBool = true;
										if(!oldYrS.equals("99")) { // skipped on the first year of this student
											// following gets any/all alternates of the previous year to print on separate table row(s)
											try {
												alternatelineS = getalternateline(alternatesHM, oldYrS, sectionsHM, halfyearHM);
												if(alternatelineS == null) { alternatelineS = ""; }
												alternatelineS = alternatelineS.trim();
												if(!alternatelineS.equals("")) {
													// The line is split only on the three-letter
													// sequence "xyz" between entries, so the letters
													// x, y and z inside a course name stay in the
													// entry.
													StringTokenizer atok = new StringTokenizer(alternatelineS.replace("xyz", "\0"), "\0");
													// Alternates are spread three per row, like courses:
													// the first goes into a new row and the next two
													// fill slots 3 and 5 of that row, with their credit
													// columns blank. Only the first token's row carries
													// " *ALTS" in the year column.
													int numaltsI = atok.countTokens();
													if(numaltsI > 0) {
														int altcntrI = 0;
														for(int aI=0;aI<numaltsI;aI++) {
															String altcrsS = atok.nextToken();
															if(altcrsS == null) { altcrsS = ""; }
															altcrsS = altcrsS.trim();
															if(!altcrsS.equals("")) {
																if(++altcntrI > 3) { altcntrI = 1; }
																switch(altcntrI) {
																	case 1:
																		Vector colsV = new Vector(1,1);
																		if(aI > 0) { colsV.addElement("");  } // do NOT print oldYrS
																		else { colsV.addElement(" *ALTS"); }
																		colsV.addElement(altcrsS);
																		colsV.addElement("");
																		colsV.addElement("");
																		colsV.addElement("");
																		colsV.addElement("");
																		colsV.addElement("");
																		colsV.addElement(prtstunameS);
																		colsV.addElement(stuGradeS);
																		colsV.addElement(streetS);
																		colsV.addElement(street2S);
																		colsV.addElement(cityS);
																		colsV.addElement(stateS);
																		colsV.addElement(zipS);
																		colsV.addElement(prtsidnoS);
																		colsV.addElement(counselorS);
																		colsV.addElement(prthteaS);
																		colsV.addElement(ttlCreditsLineS);
																		printVectorV.addElement(colsV);
																		colsV = null;
																		break;
																	case 2:
																		colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);
																		colsV.setElementAt(altcrsS,3);
																		colsV.setElementAt("",4);
																		printVectorV.setElementAt(colsV, printVectorV.size() - 1);
																		break;
																	case 3:
																		colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);
																		colsV.setElementAt(altcrsS,5);
																		colsV.setElementAt("",6);
																		printVectorV.setElementAt(colsV, printVectorV.size() - 1);
																		break;
																	default:
																		break;
																}
															}
														}
													}
												} // closes 'there was an altline returned'
											}
											catch(Exception addalts) {
												addalts.printStackTrace();
											}
										}
									} // this closes 'year sequence has changed'
							
									// Cycles 1, 2, 3, 1 and so on. For example, seven courses in
									// one year take slots 1,2,3,1,2,3,1 and so produce three rows.
									if(++crscntrI > 3) { crscntrI = 1; } // start a new row after three courses
									Vector colsV = new Vector(1,1);
									if(printVectorV.size() > 0) {
										// After the first schedule row (newstuBool is false), a
										// year change inserts the same blank separator row used
										// between students, keeping the current student's id.
										if(newyrBool && !newstuBool) {
											colsV = new Vector(1,1);
											for(int cI=0;cI<headsV.size();cI++) {
												if(headsV.elementAt(cI).toString().equals("sidno")) { colsV.addElement(prtsidnoS); }
												else {
													if(headsV.elementAt(cI).toString().equals("schedyear")) { colsV.addElement(null); }
													else { colsV.addElement(""); }
												}
											}
											printVectorV.addElement(colsV);
										}
										colsV = new Vector(1,1);
										// do the core print here
										switch(crscntrI) {
											// Slot 1 opens a new row and prints the year only on a
											// year's first course. Slots 2 and 3 fill the last row
											// in place, which is the row opened by slot 1 of the
											// same year.
											case 1:
												if(newyrBool) { colsV.addElement(reqYearS); alternatelineS = ""; }
												else { colsV.addElement(""); }
												colsV.addElement(reqCourseS);
												colsV.addElement(creditS);
												colsV.addElement("");
												colsV.addElement("");
												colsV.addElement("");
												colsV.addElement("");
												colsV.addElement(prtstunameS);
												colsV.addElement(stuGradeS);
												colsV.addElement(streetS);
												colsV.addElement(street2S);
												colsV.addElement(cityS);
												colsV.addElement(stateS);
												colsV.addElement(zipS);
												colsV.addElement(prtsidnoS);
												colsV.addElement(counselorS);
												colsV.addElement(prthteaS);
												colsV.addElement(ttlCreditsLineS);
												printVectorV.addElement(colsV);
												colsV = null;
												break;
											case 2:
												colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);
												colsV.setElementAt(reqCourseS,3);
												colsV.setElementAt(creditS,4);
												printVectorV.setElementAt(colsV, printVectorV.size() - 1);
												break;
											case 3:
												colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);
												colsV.setElementAt(reqCourseS,5);
												colsV.setElementAt(creditS,6);
												printVectorV.setElementAt(colsV, printVectorV.size() - 1);
												break;
											default:
												break;
										} // this closes 'switch'
									}
									else {
										// Only for the very first row of the whole table. The
										// counter is 1 here because the "99" year change reset it,
										// so later courses of this year fill slots 2 and 3 of this
										// row.
										alternatelineS = "";
										colsV.addElement(reqYearS);
										colsV.addElement(reqCourseS);
										colsV.addElement(creditS);
										colsV.addElement("");
										colsV.addElement("");
										colsV.addElement("");
										colsV.addElement("");
										colsV.addElement(prtstunameS);
										colsV.addElement(stuGradeS);
										colsV.addElement(streetS);
										colsV.addElement(street2S);
										colsV.addElement(cityS);
										colsV.addElement(stateS);
										colsV.addElement(zipS);
										colsV.addElement(prtsidnoS);
										colsV.addElement(counselorS);
										colsV.addElement(prthteaS);
										colsV.addElement(ttlCreditsLineS);
										printVectorV.addElement(colsV);
										colsV = null;
									}
									// Remembers the year of the last placed course. The next year
									// change and the final alternates pass use it, and alternates
									// rows never move it.
									oldYrS = reqYearS;
								} // closes 'not an alternate'
							} // this closes can process the record from schedulesRS
						} // this closes 'record belongs to this student'
						}
						catch(Exception getValsFromTableEx) {
							System.out.println("in 'printReports', Exception getValsFromTableEx is:  " + getValsFromTableEx);
						}
						// Cleared after every non-alternate row is processed, whatever student the
						// row belongs to. It only keeps the year separator off the very first row.
						newstuBool = false;
					}
					while(schedulesRS.next());
					// following gets any/all alternates of the last year thru the 'while'
					// to print on separate table row(s)			
					try {
						// The loop writes a year's alternates only when the next year begins, so
						// the last year's alternates are written here, after the last row. The
						// layout is the same three per row, but here empty tokens are not skipped.
						alternatelineS = getalternateline(alternatesHM, oldYrS, sectionsHM, halfyearHM);
						if(alternatelineS == null) { alternatelineS = ""; }
						alternatelineS = alternatelineS.trim();
						if(!alternatelineS.equals("")) {
							StringTokenizer atok = new StringTokenizer(alternatelineS.replace("xyz", "\0"), "\0");
							int numaltsI = atok.countTokens();
							if(numaltsI > 0) {
								int altcntrI = 0;
								for(int aI=0;aI<numaltsI;aI++) {
									String altcrsS = atok.nextToken();
									if(altcrsS == null) { altcrsS = ""; }
									altcrsS = altcrsS.trim();
									if(++altcntrI > 3) { altcntrI = 1; }
									switch(altcntrI) {
										case 1:
											Vector colsV = new Vector(1,1);
											if(aI > 0) { colsV.addElement("");  } // do NOT print oldYrS
											else { colsV.addElement(" *ALTS"); }
											colsV.addElement(altcrsS);
											colsV.addElement("");
											colsV.addElement("");
											colsV.addElement("");
											colsV.addElement("");
											colsV.addElement("");
											colsV.addElement(prtstunameS);
											colsV.addElement(stuGradeS);
											colsV.addElement(streetS);
											colsV.addElement(street2S);
											colsV.addElement(cityS);
											colsV.addElement(stateS);
											colsV.addElement(zipS);
											colsV.addElement(prtsidnoS);
											colsV.addElement(counselorS);
											colsV.addElement(prthteaS);
											colsV.addElement(ttlCreditsLineS);
											printVectorV.addElement(colsV);
											colsV = null;
											break;
										case 2:
											colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);
											colsV.setElementAt(altcrsS,3);
											colsV.setElementAt("",4);
											printVectorV.setElementAt(colsV, printVectorV.size() - 1);
											break;
										case 3:
											colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);
											colsV.setElementAt(altcrsS,5);
											colsV.setElementAt("",6);
											printVectorV.setElementAt(colsV, printVectorV.size() - 1);
											break;
										default:
											break;
									}
								}
							}
						} // closes 'there was an altline returned'
					}
					catch(Exception addalts) {
						addalts.printStackTrace();
					}
				} // closes the try
				catch(Exception processschedex) {
					processschedex.printStackTrace();
					System.out.println("in 'printReports()', exception processschedex is:  " + processschedex);
				}
			}
			// begin the jasper report part
			try {
				// Closing blank row with a null year and the last student's id.
				if(printVectorV != null && printVectorV.size() > 0) {
					Vector colsV = new Vector(1,1);
					for(int cI=0;cI<headsV.size();cI++) {
						if(cI > 0) {
							if(headsV.elementAt(cI).toString().equals("sidno")) { colsV.addElement(prtsidnoS); }
							else { colsV.addElement(""); }
						}
						else { 
							colsV.addElement(null);
						}
					}
					printVectorV.addElement(colsV);
					colsV = null;

					HashMap jasperHM = new HashMap();
					String hyrS = "";
					if(hyrS == null) { hyrS = ""; }
					hyrS = hyrS.trim();
					// The report parameter sessionyear is passed as the empty string built just
					// above.
					jasperHM.put("sessionyear", hyrS);
					ResourceManager rm = new ResourceManager();
					// headsV names the JTable columns, and JRTableModelDataSource exposes those
					// names as the report's field names. Renaming a header therefore changes which
					// report field the column fills.
					JTable prtTable = new JTable(printVectorV,headsV);
					// The compiled report is loaded from the classpath through ResourceManager's
					// class loader. With false, closing the viewer window does not exit the
					// application.
					JasperPrint print = JasperFillManager.fillReport((rm.getClass()).getResourceAsStream("/jasper/scStuCourseRequestReport.jasper"), jasperHM, new JRTableModelDataSource(prtTable.getModel()));
					JasperViewer.viewReport(print,false);
				}
			}
			catch(Exception printjasper) {
				printjasper.printStackTrace(); }
		}
		catch(Exception printreportsex) {
			 System.out.println("in 'scCorReq.java', method 'printReports', exception printreportsex is:  " + printreportsex);
		}
	}

	/** builds the 'xyz' separated line of alternate courses for the given year
	     * @param inaltHM HashMap
	     * @param inoldyrS String
	     * @param insectionsHM HashMap
	     * @param inhalfyearHM HashMap
	     * @return String
	     */
	String getalternateline(HashMap inaltHM, String inoldyrS, HashMap insectionsHM, HashMap inhalfyearHM)
	{
		// alternatelinesV never holds more than one element, the line built so far. Each entry is
		// read back, extended with "xyz" plus the new entry, and stored again. For example,
		// entries P and Q give "P (… cr)xyzQ (… cr)".
		String retlineS = "";
		try {
			Vector alternatelinesV = new Vector(1,1);
			if(inoldyrS == null) { inoldyrS = ""; }
			inoldyrS = inoldyrS.trim();
			Vector alterV = (Vector) inaltHM.get(inoldyrS);
			if(alterV == null) { alterV = new Vector(1,1); }
			// Sorts the Vector in place. It is the same object stored in the caller's map, so the
			// map's order for this year changes too.
			Collections.sort(alterV);
			for(int aI=0;aI<alterV.size();aI++) {
				String alineS = alterV.elementAt(aI).toString();
				if(alineS == null) { alineS = ""; }
				alineS = alineS.trim();
				if(!alineS.equals("")) {
					// entries are course + "$$$" + grade
					StringTokenizer atok = new StringTokenizer(alineS, "$$$");
					String acrsnameS = atok.nextToken();
					String acrsgdS = atok.nextToken();
					if(acrsnameS == null) { acrsnameS = ""; }
					acrsnameS = acrsnameS.trim();
					if(acrsgdS == null) { acrsgdS = ""; }
					acrsgdS = acrsgdS.trim();
					// Keys are year + course + grade, matching what printReports stores when it
					// meets an alternate. An entry never met there gets an empty section and no
					// half-year suffix.
					String tsectionS = (String) insectionsHM.get(inoldyrS + acrsnameS + acrsgdS);
					if(tsectionS == null) { tsectionS = ""; }
					tsectionS = tsectionS.trim();
					String thalfyearS = (String) inhalfyearHM.get(inoldyrS + acrsnameS + acrsgdS);
					if(thalfyearS == null) { thalfyearS = ""; }
					thalfyearS = thalfyearS.trim();
					float acoCreditF = 0.0f;
					String acreditS = "0.00";
					try {
						acoCreditF = computecrscreditfloatval(acrsnameS, acrsgdS, tsectionS, thalfyearS);
					}
					catch(Exception chkconvcrfltexprt) {
						System.out.println("in method 'printReports', exception chkconvcrfltexprt is:  " + chkconvcrfltexprt.toString());
						chkconvcrfltexprt.printStackTrace();
						acoCreditF = 0.0f;
					}
					acreditS = "";
					if(acreditS == null) { acreditS = ""; }
					acreditS = acreditS.trim();
					// add the char if needed for a half year course
					if(!thalfyearS.equals("")) { acrsnameS += " (H" + thalfyearS + ")"; }
					// Entry text is the course name, with its half-year suffix if any, followed by
					// the contents of acreditS inside "( … cr)".
					String altlineS = acrsnameS + " (" + acreditS + " cr)";
					try { retlineS = alternatelinesV.elementAt(alternatelinesV.size() - 1).toString(); }
					catch(Exception e) { }
					if(retlineS.equals("")) { retlineS = altlineS; }
					else { retlineS += "xyz" + altlineS; }
					try {
						if(alternatelinesV.size() > 0) { alternatelinesV.setElementAt(retlineS, alternatelinesV.size() - 1); }
						else { alternatelinesV.addElement(retlineS); }
					}
					catch(Exception setaline) { setaline.printStackTrace(); }
				}
			}
		}
		catch(Exception getaline) { getaline.printStackTrace(); }
		if(retlineS == null) { retlineS = ""; }
		retlineS = retlineS.trim();
		return retlineS;
	}
	
	/** reads the students of the given year, district and school within
	     * the grade range, optionally for one homeroom and active students only
	     * @param yearS String
	     * @param districtS String
	     * @param schoolS String
	     * @return ResultSet, null if no students were found
	     */
	ResultSet getStudents(String yearS, String districtS, String schoolS, boolean hteaorderBool, String fgdS, String tgdS, String homeroomteaS, boolean activeOnlyBool)
	{
		// Returns null on any failure or when no rows match, so callers test for null rather than
		// for an empty result.
		ResultSet studentsRS = null;
		try {
			String selhteaS = "";
			if(homeroomteaS == null) { homeroomteaS = ""; }
			homeroomteaS = homeroomteaS.trim();
			// A missing from-grade becomes -1 and a missing to-grade 99, so by default no grade
			// bound excludes a row. Non-numeric values make Integer.parseInt throw later, and the
			// method then returns null.
			if(fgdS == null) { fgdS = "-1"; }
			fgdS = fgdS.trim();
			if(tgdS == null) { tgdS = "99"; }
			tgdS = tgdS.trim();
			String queryS = "select styear,stschool,stdistrict,stsidno,stlname,";
			queryS += "stfname,stmidname,stgrade,stgender,recnum,stcity,ststate,";
			queryS += "stzip,stzip4,";
			queryS += "stfhomeph,stfhomeph1,stmhomeph,stmhomeph1,";
			queryS += "stghomeph,stghomeph1,stehomeph,stehomeph1,stmworkph,";
			queryS += "stmworkph1,stfworkph,stfworkph1,";
			queryS += "sthomeroom,stbirthdate,stethnic,stssn,staddress1,staddress2,";
			queryS += "stflname,stffname,stmlname,stmfname,stglname,stgfname,";
			queryS += "stelname,stefname,stfemp,stmemp,stcounselor,stteam ";
			// Parameters 1 to 5 are year, district, school and the two grade bounds. stgrade is
			// compared as a two-digit number, so "09" counts as 9.
			queryS += "from stu0001 where styear=? and stdistrict=? and stschool=? and (to_number(stgrade,'00')>=? and to_number(stgrade,'00')<=?) ";
			boolean useldateBool = false;
			String currdate = "";
			// With active students only, a row passes when stldate is null or later than today.
			// Today is formatted MM/dd/yyyy to match the to_date pattern and is bound as the next
			// parameter.
			if(activeOnlyBool) {
				SimpleDateFormat dateform = new SimpleDateFormat( );
				String dateformat = "MM/dd/yyyy";
				GregorianCalendar realDate = new GregorianCalendar( );
				dateform.applyPattern( dateformat );
				currdate = dateform.format( realDate.getTime( ) );
				if(currdate == null) { currdate = ""; }
				currdate = currdate.trim();
				queryS += "and (stldate is null ";
				if(!currdate.equals("")) {
					queryS += "or stldate > to_date(?,'MM/DD/YYYY') ";
					useldateBool = true;
				}
			queryS += ") ";
			}
			// note the order by always goes last
			boolean usespedBool = false;
			boolean usehteaBool = false;
			// The homeroom filter applies only when ordering by homeroom. "ALL" adds no filter; a
			// name adds a bound parameter; an empty value matches blank or null homerooms, using
			// no parameter.
			if(hteaorderBool) {
				try {
						selhteaS = homeroomteaS;
						if(selhteaS == null) { selhteaS = ""; }
						selhteaS = selhteaS.trim();
				}
				catch(Exception getselhtea) { System.out.println("in method 'getStudents()', exception getselhtea is:  " + getselhtea); }
				if(!selhteaS.equals("ALL")) {
					if(!selhteaS.equals("")) { queryS += "and sthomeroom = ? "; }
					else { queryS += "and (sthomeroom = '' or sthomeroom is null) "; }
					usehteaBool = true;
				}
			}
			// Ordering is always appended after every condition; only with hteaorderBool are rows
			// grouped by homeroom first.
			if(!hteaorderBool) { queryS += " order by stlname, stfname"; }
			else { queryS += " order by sthomeroom, stlname, stfname "; }
			queryS = queryS.trim();
			PreparedStatement ps = null;
			try {
				ps = dlink.prepareStatement(queryS, false);
				ps.setString(1,yearS);
				ps.setString(2,districtS);
				ps.setString(3,schoolS);
				ps.setInt(4,Integer.parseInt(fgdS));
				ps.setInt(5,Integer.parseInt(tgdS));
				// Parameter index continues after the five fixed ones. The date takes 6 when
				// present, and the homeroom takes 6 or 7, matching the order the placeholders were
				// appended.
				int valI = 6;
				if(useldateBool && !currdate.equals("")) {
					ps.setString(valI,currdate);
					valI++;
				}
				if(usehteaBool && !selhteaS.equals("")) {
					ps.setString(valI,selhteaS);
				}
				studentsRS = ps.executeQuery();
			}
			catch(Exception rsEx) { rsEx.printStackTrace(); return null; }
			// first() also moves the cursor onto the first row, so callers can read it directly;
			// an empty result becomes null.
			try { if(!studentsRS.first()) { studentsRS = null; } }
			catch(Exception processRSEx) { processRSEx.printStackTrace(); studentsRS = null; }
		}
		catch(Exception stuEx) { stuEx.printStackTrace(); studentsRS = null; }
		return studentsRS;
	}

	/** computes the credit value of a scheduled course, currently always 0
	     * @param schedCourseNameS String
	     * @param schedGdS String
	     * @param sectionS String
	     * @param halfYrS String
	     * @return float
	     */
	float computecrscreditfloatval(String schedCourseNameS, String schedGdS, String sectionS, String halfYrS)
	{
		// Names and grades are trimmed and blank ones return early, but on every path the returned
		// value is the 0.0f set here.
		float newtmpcrF = 0.0f;
		try {
			if(schedCourseNameS == null) { schedCourseNameS = ""; }
			schedCourseNameS = schedCourseNameS.trim();
			if(schedGdS == null) { schedGdS = ""; }
			schedGdS = schedGdS.trim();
			if(schedCourseNameS.equals("") || schedGdS.equals("")) { return newtmpcrF; }
			if(halfYrS == null) { halfYrS = ""; }
			halfYrS = halfYrS.trim();
			if(sectionS == null) { sectionS = ""; }
			sectionS = sectionS.trim();
		}
		catch(Exception computehlfyrcr) { System.out.println("in method 'computecrscreditfloatval', exception computehlfyrcr is:  " + computehlfyrcr.toString());
			computehlfyrcr.printStackTrace();
		}
		return newtmpcrF;
	}
	
	/** reads the schedule records of one student for the given district,
	     * school and up to four years
	     * @param districtS String
	     * @param schoolS String
	     * @param mySidnoS String
	     * @return ResultSet
	     */
	ResultSet getSchedules(String districtS, String schoolS, String mySidnoS, String getYr1S, String getYr2S, String getYr3S, String getYr4S, boolean showRequestsOnlyBool) 
	{
		ResultSet schedRS = null;
		if(districtS == null) { districtS = ""; }
		districtS = districtS.trim();
		if(schoolS == null) { schoolS = ""; }
		schoolS = schoolS.trim();
		if(mySidnoS == null) { mySidnoS = ""; }
		mySidnoS = mySidnoS.trim();
		if(getYr1S == null) { getYr1S = ""; }
		getYr1S = getYr1S.trim();
		if(getYr2S == null) { getYr2S = ""; }
		getYr2S = getYr2S.trim();
		if(getYr3S == null) { getYr3S = ""; }
		getYr3S = getYr3S.trim();
		if(getYr4S == null) { getYr4S = ""; }
		getYr4S = getYr4S.trim();
		try {
			String queryS = "select scsidno, sccor, scyear, scdistrict, scschool, ";
			queryS += "scgrade, scschtype, scscherr, scgrdprd, scclsprd, scsec, recnum, ";
			queryS += "schalfyear, scchar8, scchar5, sctea, scstaffnum ";
			queryS += "from schedprd where ";
			queryS += "scdistrict = ?  and scschool = ? ";
			boolean useyr1Bool = false;
			boolean useyr2Bool = false;
			boolean useyr3Bool = false;
			boolean useyr4Bool = false;
			int yrCntI = 0;
			// Non-empty selected years become one OR group, e.g. years Y1 and Y3 give "and (scyear
			// = ? or scyear = ? )". With no years, the group is left out and every year is read.
			if(!getYr1S.equals("")) {
				useyr1Bool = true;
				queryS += "and (scyear = ? ";
				yrCntI++;
			}
			if(!getYr2S.equals("")) {
				useyr2Bool = true;
				if(yrCntI > 0) { queryS += "or scyear = ? "; }
				else { queryS += "and (scyear = ? "; }
				yrCntI++;
			}
			if(!getYr3S.equals("")) {
				useyr3Bool = true;
				if(yrCntI > 0) { queryS += "or scyear = ? "; }
				else { queryS += "and (scyear = ? "; }
				yrCntI++;
			}
			if(!getYr4S.equals("")) {
				useyr4Bool = true;
				if(yrCntI > 0) { queryS += "or scyear = ? "; }
				else { queryS += "and (scyear = ? "; }
				yrCntI++;
			}
			if(yrCntI > 0) { queryS += ") "; }
			// Rows with a section are dropped, so only requests not yet placed in a section
			// remain.
			if(showRequestsOnlyBool) { queryS += "and (scsec is null or scsec = '') "; }
			queryS += "and scsidno = ? ";
			// Rows are sorted by year first, which the year collection in printReports depends on
			// when it skips repeated years.
			queryS += "order by scyear, sccor, scgrade, scclsprd, scgrdprd";
			PreparedStatement ps = null;
			try {
				ps = dlink.prepareStatement(queryS, false);
				ps.setString(1,districtS);
				ps.setString(2,schoolS);
				// Parameter numbers follow placeholder order: district 1 and school 2, then one
				// index per selected year, then the student id last. With years Y1 and Y3 that id
				// is parameter 5.
				int tndxI = 3;
				if(useyr1Bool) {
					ps.setString(tndxI,getYr1S);
					tndxI++;
				}
				if(useyr2Bool) {
					ps.setString(tndxI,getYr2S);
					tndxI++;
				}
				if(useyr3Bool) {
					ps.setString(tndxI,getYr3S);
					tndxI++;
				}
				if(useyr4Bool) {
					ps.setString(tndxI,getYr4S);
					tndxI++;
				}
				ps.setString(tndxI,mySidnoS);
				schedRS = ps.executeQuery();
			}
			catch(Exception getschedEx) { System.out.println("in 'getSchedules', exception getschedEx is:  " + getschedEx);
				// A failing query returns null; callers get null either way and never an
				// exception.
				return schedRS; }
		}
		catch(Exception schedEx) { System.out.println("in 'getSchedules', exception schedEx is:  " + schedEx.toString()); }
		return schedRS;
	}

	/** reads the alternate courses of one student, keyed by schedule year
	     * @param districtS String
	     * @param schoolS String
	     * @param mySidnoS String
	     * @return HashMap
	     */
	HashMap getAlternates(String districtS, String schoolS, String mySidnoS, String getYr1S, String getYr2S, String getYr3S, String getYr4S, boolean showRequestsOnlyBool)
	{
		// returns the hashmap with keys for each year that has alternate courses plus a value for each
		// course found that could be used by the user for them.
		HashMap returnHM = new HashMap();
		if(districtS == null) { districtS = ""; }
		districtS = districtS.trim();
		if(schoolS == null) { schoolS = ""; }
		schoolS = schoolS.trim();
		if(mySidnoS == null) { mySidnoS = ""; }
		mySidnoS = mySidnoS.trim();
		if(getYr1S == null) { getYr1S = ""; }
		getYr1S = getYr1S.trim();
		if(getYr2S == null) { getYr2S = ""; }
		getYr2S = getYr2S.trim();
		if(getYr3S == null) { getYr3S = ""; }
		getYr3S = getYr3S.trim();
		if(getYr4S == null) { getYr4S = ""; }
		getYr4S = getYr4S.trim();
		try {
			// Only schedule rows with a non-empty scchar5 code are read; the year filter,
			// request-only filter and parameter numbering match getSchedules.
			String queryS = "select sccor,scgrade,scyear,scchar5 from schedprd where scdistrict = ? and scschool = ? and (scchar5 is not null and scchar5 <> '') ";
			boolean useyr1Bool = false;
			boolean useyr2Bool = false;
			boolean useyr3Bool = false;
			boolean useyr4Bool = false;
			int yrCntI = 0;
			if(!getYr1S.equals("")) {
				useyr1Bool = true;
				queryS += "and (scyear = ? ";
				yrCntI++;
			}
			if(!getYr2S.equals("")) {
				useyr2Bool = true;
				if(yrCntI > 0) { queryS += "or scyear = ? "; }
				else { queryS += "and (scyear = ? "; }
				yrCntI++;
			}
			if(!getYr3S.equals("")) {
				useyr3Bool = true;
				if(yrCntI > 0) { queryS += "or scyear = ? "; }
				else { queryS += "and (scyear = ? "; }
				yrCntI++;
			}
			if(!getYr4S.equals("")) {
				useyr4Bool = true;
				if(yrCntI > 0) { queryS += "or scyear = ? "; }
				else { queryS += "and (scyear = ? "; }
				yrCntI++;
			}
			if(yrCntI > 0) { queryS += ") "; }
			if(showRequestsOnlyBool) { queryS += "and (scsec is null or scsec = '') "; }
			queryS += "and scsidno = ? ";
			// Ordering by year then code puts codes that share a first character next to each
			// other within a year, which the consecutive-row comparison below needs.
			queryS += "order by scyear, scchar5";
			PreparedStatement ps = null;
			try {
				ps = dlink.prepareStatement(queryS, false);
				ps.setString(1,districtS);
				ps.setString(2,schoolS);
				int tndxI = 3;
				if(useyr1Bool) {
					ps.setString(tndxI,getYr1S);
					tndxI++;
				}
				if(useyr2Bool) {
					ps.setString(tndxI,getYr2S);
					tndxI++;
				}
				if(useyr3Bool) {
					ps.setString(tndxI,getYr3S);
					tndxI++;
				}
				if(useyr4Bool) {
					ps.setString(tndxI,getYr4S);
					tndxI++;
				}
				ps.setString(tndxI,mySidnoS);
				ResultSet mschedRS = ps.executeQuery();
				// note next read in existing alternatecode records
				String lastyrS = "";
				String lastaltcodeS = "";
				if(mschedRS != null && mschedRS.first()) {
					do {
						String crsS = mschedRS.getString("sccor");
						if(crsS == null) { crsS = ""; }
						crsS = crsS.trim();
						String gdS = mschedRS.getString("scgrade");
						if(gdS == null) { gdS = ""; }
						gdS = gdS.trim();
						String altcdS = mschedRS.getString("scchar5");
						if(altcdS == null) { altcdS = ""; }
						altcdS = altcdS.trim();
						String syrS = mschedRS.getString("scyear");
						if(syrS == null) { syrS = ""; }
						syrS = syrS.trim();
						// Each row is compared with the row before it. It is recorded when both
						// rows are in the same year and their codes start with the same character,
						// so the first row of each group is never recorded. Example: codes A1, A2,
						// B1 in one year record only A2.
						if(!lastaltcodeS.equals("") && !lastyrS.equals("")) {
							try {
								// count as an alternate if prefixes equal and years equal
								if(altcdS.substring(0,1).equals(lastaltcodeS.substring(0,1)) && lastyrS.equals(syrS)) {
									// Alternates are stored as "course$$$grade" under their year,
									// and a year's Vector is created on its first entry. A course
									// name containing '$' makes the entry unsplittable later in
									// getalternateline.
									if(returnHM.size() > 0 && returnHM.containsKey(syrS)) {
										Vector altV = (Vector) returnHM.get(syrS);
										if(altV == null) { altV = new Vector(1,1); }
										altV.addElement(crsS + "$$$" + gdS);
										returnHM.put(syrS, altV);
									}
									else {
										Vector altV = new Vector(1,1);
										altV.addElement(crsS + "$$$" + gdS);
										returnHM.put(syrS, altV);
									}
								}
							}
							catch(Exception testcodes) { testcodes.printStackTrace();
								System.out.println("exception 'testcodes' is:  " + testcodes.toString());
							}
						}
						lastaltcodeS = altcdS;
						lastyrS = syrS;
					}
					while(mschedRS.next());
					mschedRS = null;
				}
			}
			catch(Exception getschedEx) { System.out.println("in 'getSchedules', exception getschedEx is:  " + getschedEx); }
		}
		catch(Exception schedEx) { System.out.println("in 'getSchedules', exception schedEx is:  " + schedEx.toString()); }
		// The map is never null; a student with no alternates, or a failed query, gives an empty
		// map.
		if(returnHM == null) { returnHM = new HashMap(); }
		return returnHM;
	}
	
}
