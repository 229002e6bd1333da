/*
 * Loads student schedule rows from a comma-separated file into the schedprd table for one fixed
 * year, district and school. The constructor opens a database connection, then starts a worker
 * thread that does all the work. The thread first checks that the resource and stu0001 tables have
 * rows. It then builds lookup maps from three helper queries: course codes by local number, master
 * schedule records by a composite section key, and student details by school plus student id. Each
 * file line is matched against these maps and becomes zero, one or two inserted rows, one per
 * semester. Unmatched lines are collected and printed at the end.
 */
package TalveLio.conv;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class scConvertSouthernLabStuSchedules {
	/**
	 * Connection wrapper shared by the worker thread and the three lookup helpers. It is set only
	 * by get_Connection and stays null if that fails.
	 */
	private PCLDataLink dlink;
	/**
	 * When true, the thread truncates schedprd before reading the file. It is false here, so
	 * existing rows are kept and only checked against.
	 */
	private boolean deleteAllFirstB;
	/**
	 * The fixed conversion parameters. They are used as query parameters, in map keys, as the
	 * school number written to each row, and in the default file name.
	 */
	private String year;
	private String district;
	private String importschoolS;
	/**
	 * Filled by showcurrtime: the start time on the first call and the end time on later calls.
	 * The final summary prints both.
	 */
	private String startedtimeS, endtimeS;
	private String outtimeS;
	
	/**
	 * Opens the connection before starting the thread, because the thread uses dlink from its
	 * first query. The constructor returns as soon as the thread is started, so the conversion
	 * runs on its own thread.
	 */
	public scConvertSouthernLabStuSchedules() {
		dlink = null;
		deleteAllFirstB = false;
		year = "1011";
		district = "319";
		importschoolS = "001";
		startedtimeS = "";
		endtimeS = "";
		outtimeS = "";
		try {
			get_Connection();
			try {
				scConvThread sthread = new scConvThread();
				sthread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		new scConvertSouthernLabStuSchedules();
	}
	
	/**
	 * Reads the JDBC URL, user and password from system properties, falling back to built-in
	 * defaults. If the connection fails, the exception is only printed and dlink stays null. The
	 * thread then fails on its first query inside a try block and stops with the "Problem reading"
	 * message.
	 */
	private void get_Connection() {
		try {
			Class.forName("org.postgresql.Driver");
			String sourceURL = System.getProperty("talvelio.db.url", "jdbc:postgresql://db.example/schooldb");
			String strUser = System.getProperty("talvelio.db.user", "postgres");
			String strPassword = System.getProperty("talvelio.db.password", "CHANGE_ME");
			dlink = new PCLDataLink(DriverManager.getConnection(sourceURL,strUser,strPassword));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Worker that runs the whole conversion once. It reads the enclosing object's fields and
	 * connection, and reports only to standard output.
	 */
	class scConvThread extends Thread {
		/**
		 * Steps in order: record the start time, check that the file exists, probe the resource
		 * and student tables, load the course maps, then loop over the file lines. After the loop
		 * it commits, prints the counts and prints the unscheduled list. An early return happens
		 * on a failed probe or a failed insert; it skips the commit and the report.
		 */
		public void run() {
			try {
				showcurrtime(true);
				boolean norecsBool = false;
				System.out.println("Selecting the schedule records, please wait...");				
				System.out.println("Looking for /home/convuser/Projects/CONVERSIONS/SCHOOL_A/stu_sched_file_" + year + "_school_a_FIXED.csv");
				// The system property talvelio.conv.schedfile overrides the file path. The default
				// name includes the year field.
				File defaultFile = new File(System.getProperty("talvelio.conv.schedfile", "/home/convuser/Projects/CONVERSIONS/SCHOOL_A/stu_sched_file_" + year + "_school_a_FIXED.csv"));
				
				boolean insertmadeBool = false;
				int recsinsertedI = 0;
				int recNumI = 0;
				int schedprdrecsInsertedI = 0;
				// Each element is a four-item Vector: message, school, student id and local
				// number. At report time one summary row is put in front of them.
				Vector notscheduledV = new Vector(1,1);
				// Each element is a two-item Vector of school and student id for a student missing
				// from the student master. Later lines for the same student are skipped and not
				// reported again, so each missing student is listed once.
				Vector stussnerrorV = new Vector(1,1);
				
				// If the file is missing, the whole block is skipped and the run goes straight to
				// the final summary with zero counts.
				if (defaultFile.exists()) {
				// open file

					
					System.out.println("Testing for JPAMS master schedule records...");
					boolean exitbcofresoBool = false;
					String exitmsgS = "";
					ResultSet resoRS = null;
					PreparedStatement resoPS = null;
					try {
						// Only checks that at least one resource row exists. The rows used for
						// matching are loaded later by getResourceForYear.
						String resoS = "select recnum from resource limit 1";
						resoPS = dlink.prepareStatement(resoS,false);
						resoRS = resoPS.executeQuery();
					} catch (Exception readinresoerr) {
						exitbcofresoBool = true;
						System.out.println("exception readinresoerr is:  " + readinresoerr.toString());
						exitmsgS = "Problem reading in the JPAMS master schedule records.\n\n";
						exitmsgS += "ERROR:\n\n" + readinresoerr.toString();
						exitmsgS += "\n\n";
						exitmsgS += "Aborting the conversion.";
					}
					
					try {
						if (!exitbcofresoBool) {
							// A null result set and an empty one both count as "no records" and
							// abort the run.
							if (resoRS == null ) {
								exitbcofresoBool = true;
								exitmsgS = "No master schedule records were found.\n\n";
								exitmsgS += "Aborting the conversion.";
							} else if (resoRS.first() == false) {
								exitbcofresoBool = true;
								exitmsgS = "No master schedule records were found.\n\n";
								exitmsgS += "Aborting the conversion.";
							}
						}
					} catch (Exception testforreso) {
						testforreso.printStackTrace();
						exitbcofresoBool = true;
						System.out.println("exception testforreso is:  " + testforreso.toString());
						exitmsgS = "Problem checking for the JPAMS master schedule records.\n\n";
						exitmsgS += "ERROR:\n\n" + testforreso.toString();
						exitmsgS += "\n\n";
						exitmsgS += "Aborting the conversion.";
					}
					
					if (exitbcofresoBool) {
						try {
							resoRS.close();
							resoRS = null;
						} catch (Exception e) {}
						System.out.println(exitmsgS);
						return;
					}
					
					System.out.println("Selecting the JPAMS student master records, please wait...");
					boolean exitbcofstuBool = false;
					exitmsgS = "";
					miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());
					ResultSet stuRS = null;
					PreparedStatement stuPS = null;
					try {
						// Probes for any student row in the conversion year, before any file line
						// is read.
						String stuS = "select recnum from stu0001 ";
						stuS += "where styear=? ";
						stuS += "limit 1";
						stuPS = dlink.prepareStatement(stuS,false);
						stuPS.setString(1,year);
						System.out.println("query to test for student record is:  " + stuPS.toString());
						
						stuRS = stuPS.executeQuery();
					} catch (Exception readinstuerr) {
						readinstuerr.printStackTrace();
						exitbcofstuBool = true;
						System.out.println("exception readinstuerr is:  " + readinstuerr.toString());
						exitmsgS = "Problem reading in the JPAMS student records.\n\n";
						exitmsgS += "ERROR:\n\n" + readinstuerr.toString();
						exitmsgS += "\n\n";
						exitmsgS += "Aborting the conversion.";
					}					

					try {
						if (!exitbcofstuBool) {
							if (stuRS == null ) {
								exitbcofstuBool = true;
								exitmsgS = "No student records were found.\n\n";
								exitmsgS += "Aborting the conversion.";
							} else if (stuRS.first() == false) {
								exitbcofstuBool = true;
								exitmsgS = "No student records were found.\n\n";
								exitmsgS += "Aborting the conversion.";
							}
						}
					} catch (Exception testforstu) {
						exitbcofstuBool = true;
						System.out.println("exception testforstu is:  " + testforstu.toString());
						exitmsgS = "Problem checking for the JPAMS student master records:\n\n";
						exitmsgS += "ERROR:\n\n" + testforstu.toString();
						exitmsgS += "\n\n";
						exitmsgS += "Aborting the conversion.";
					}
					
					if (exitbcofstuBool) {
						try {
							resoRS.close();
							resoRS = null;
						} catch (Exception e) {}
						try {
							stuRS.close();
							stuRS = null;
						} catch (Exception e) {}
						System.out.println(exitmsgS);
						return;
					}						
					
					//
					// Begin the schedule conversion from the original data file...
					//
			    	FileReader input = new
			    			FileReader(defaultFile);
			    	// The first readLine discards the header, so the counters below start at the
			    	// first data line.
			    	BufferedReader courseFile = new BufferedReader(input);
			    	int nomatch = 0;
					// skip the header line
					courseFile.readLine();
					int reccntrI = 0;
					String tlineS = "";
					if (deleteAllFirstB) {
						try {
							dlink.executeQuery("truncate schedprd",true);
						} catch (Exception e) {e.printStackTrace();}
					}
					// Both maps are replaced by the two maps from getCourseRecordsHMap. If
					// unpacking fails they stay empty, so every course-code lookup misses and the
					// code is written as "".
					HashMap crsByYrLocNumHM = new HashMap();
					HashMap crsByLocNumHM = new HashMap();
					PamsData cPD = getCourseRecordsHMap();
					try {
						Vector cV = cPD.get_ROWS();
						// Position 0 holds the map keyed by local number alone and position 1 the
						// map keyed by year plus local number, matching the order set in
						// getCourseRecordsHMap.
						crsByLocNumHM = (HashMap)cV.elementAt(0);
						crsByYrLocNumHM = (HashMap)cV.elementAt(1);
						cV = null;
					} catch (Exception ghmaps) {
						ghmaps.printStackTrace();
					}
					cPD = null;
					if (crsByLocNumHM == null) {
						crsByLocNumHM = new HashMap();
					}
					// The master schedule and student maps are reloaded only when the row year
					// differs from lastyearS. The row year is always set from the year field, so
					// they are loaded once, on the first data line.
					String lastyearS = "";
					HashMap mschedHM = new HashMap();
					HashMap stuinfoHM = new HashMap();
					while ((tlineS = courseFile.readLine()) != null) {
						reccntrI++;
						// The record id in this file is not used; the course local numbers
						// and the student id link schedules and course info together.
						tlineS = tlineS.replaceAll("\"","");
						Vector tokenV = new Vector();
						PCLPamsTokenizer str = new PCLPamsTokenizer(
								tlineS.toString(),",");
						while (str.hasMoreTokens()) {
							String mrToken = StringUtil.scrub(
									String.valueOf(str.nextToken()));
							mrToken = mrToken.replaceAll(",","");
							tokenV.addElement(mrToken);
						}
// END FINDING ALL THE TOKENS IN THE INPUT LINE...
						System.out.println();
						boolean infoFoundBool = true;

						boolean invstualreadyprocBool = false;
						// Created anew for every file line. It remembers which school, student and
						// section combinations this line has already inserted.
						Vector stusschedSectsV = new Vector(1,1);
						String schedschnumS = "";
						String apidS = "";
						String schedcrslocalnumS = "";
						String schedsessionS = "";
						String schedyearS = "";
						String section = "";
						String time = "";
						String origteaidS = "";
						int counter = 0;
						scMastSchedRecord msrec = null;
						String lastschoolS = "";

// recNumI counts data lines, not inserted rows. It is the total in the final summary.
recNumI++;
System.out.println("Converting (year): (" + year + ") ::: import file record " + recNumI);

							schedyearS = year;
							schedschnumS = importschoolS;
							apidS = "";
							schedcrslocalnumS = "";
							schedsessionS = "";
							section = "";
							time = "";
							origteaidS = "";
							
							// Left-pads the school number with zeros to three digits; for example
							// "1" becomes "001". The default "001" passes through unchanged.
							if (!schedschnumS.equals("")) {
								if (schedschnumS.length() < 3) {
									do {
										schedschnumS = "0" + schedschnumS;
									} while (schedschnumS.length() < 3);
								}
							}
							if (!schedyearS.equals(lastyearS)) {
								mschedHM = getResourceForYear(
										schedyearS,district,schedschnumS);
								stuinfoHM = getStudentInfo(schedyearS,schedschnumS);
							}
							lastyearS = schedyearS;
							lastschoolS = schedschnumS;
							
							try {
								// Token 1 is the student id. Token 0, the record id, is not read.
								// A missing token leaves the field "" before padding.
								apidS = StringUtil.scrub(tokenV.elementAt(1).toString());								
							} catch (Exception getschedssn) {
								System.out.println("exception getschedssn is:  " + getschedssn.toString());
							}
							// Zero-pads the student id to five characters; for example "123"
							// becomes "00123". Student lookup keys are school plus stchar4, so
							// they match only when stchar4 holds the id in this same padded form.
							while (apidS.length() < 5) {
								apidS = "0" + apidS;
							}
							
							try {
								schedcrslocalnumS = StringUtil.scrub(tokenV.elementAt(2).toString());
							} catch (Exception getschedlocnum) {
								System.out.println("exception getschedlocnum is:  " + getschedlocnum.toString());
							}
							// Pads the local number to three digits for the course map keys. The
							// master schedule key pads a copy of it to six digits.
							while (schedcrslocalnumS.length() < 3) {
								schedcrslocalnumS = "0" + schedcrslocalnumS;
							}
							try {
								section = StringUtil.scrub(tokenV.elementAt(3).toString());							
							} catch (Exception getsection) {
								System.out.println("exception getsection is:  " + getsection.toString());
							}
							// Adds one leading zero when the section is shorter than two
							// characters: "2" becomes "02" and "" becomes "0".
							if (section.length() < 2) {
								section = "0" + section;
							}
							
							// Token 7 is the time, token 8 the session and token 6 the original
							// teacher id. All three become parts of the master schedule key, and
							// the session also picks the semesters.
							try {
								time = StringUtil.scrub(tokenV.elementAt(7).toString());								
							} catch (Exception gettime) {
								System.out.println("exception gettime is:  " + gettime.toString());
							}
							
							try {
								schedsessionS = StringUtil.scrub(tokenV.elementAt(8).toString());
							} catch (Exception getschedsession) {
								System.out.println("exception getschedsession is:  " + getschedsession.toString());
							}

							try {
								origteaidS = StringUtil.scrub(tokenV.elementAt(6).toString());								
							} catch (Exception origtid) {
								System.out.println("exception origtid is:  " + origtid.toString());
							}
						
							invstualreadyprocBool = false;
							try {
								boolean addschedrecBool = false;
								boolean invalidschedrecBool = false;
								// A line is processable only when school, student id and local
								// number are all non-empty. It is still skipped if its school and
								// student id are already in stussnerrorV from an earlier failed
								// line.
								if (!schedschnumS.equals("") && !apidS.equals("")
										&& !schedcrslocalnumS.equals("")) {
									addschedrecBool = true;
									if (stussnerrorV.size() > 0) {
										for (int stI=0;stI<stussnerrorV.size();stI++) {
											Vector stV = new Vector(1,1);
											stV = (Vector)stussnerrorV.elementAt(stI);
											String stschnumS = StringUtil.scrub(stV.elementAt(0).toString());											
											if (stschnumS.equals(schedschnumS)) {
												String stssnS = StringUtil.scrub(stV.elementAt(1).toString());
												if (stssnS.equals(apidS)) {
													invstualreadyprocBool = true;
													addschedrecBool = false;
													break;
												}
											}
										}
									}											
								} else {
									invalidschedrecBool = true;
									System.out.println("****");
									System.out.println("**** Found an invalid sched record.");
									System.out.println("****   There is no school num or stu ssn");
									System.out.println("****   or local number");
									System.out.println("****   Was on sched file number:  " + recNumI);
									System.out.println("****   ADD THIS RECORD TO ERROR VECTOR");
									System.out.println("****");
								}
								boolean recaddedBool = false;													
								boolean inserterrBool = false;
								boolean instumastBool = false;
								boolean schedrecnotinmschedBool = false;
								boolean copiedtoschedchgBool = false;
								Vector addrecerrV = new Vector(1,1);
								if (addschedrecBool) {
									String stschS = "";
									String stssnS = "";
									String stsidnoS = "";
									String stlnameS = "";
									String stfnameS = "";
									String stmnameS = "";
									String stgradeS = "";
									// Student details come from the map built by getStudentInfo.
									// The vector order there is last, first and middle name, then
									// sidno, then grade. instumastBool is set only when all five
									// items were read.
									if (stuinfoHM.containsKey(schedschnumS+apidS)) {
										try {
											Vector infoV = (Vector)stuinfoHM.get(schedschnumS+apidS);
											stlnameS = StringUtil.scrub(infoV.elementAt(0).toString());
											stfnameS = StringUtil.scrub(infoV.elementAt(1).toString());
											stmnameS = StringUtil.scrub(infoV.elementAt(2).toString());
											stsidnoS = StringUtil.scrub(infoV.elementAt(3).toString());
											stgradeS = StringUtil.scrub(infoV.elementAt(4).toString());
											instumastBool = true;
										} catch (Exception ginfo) {
											ginfo.printStackTrace();
										}
									}
									if (instumastBool) {
										try {
											boolean sectfoundBool = false;
											String resocourseS = "";
											String resoperiodS = "";
											String resoroomS = "";
											String resogradeS = "";
											String resosectS = "";
											String resoteaS = "";
											String resostaffnumS = "";
											String resosem1S = "";
											String resosem2S = "";
											String resosem3S = "";
											String resosem4S = "";
											String redowS = "";
											String rechar7S = "";
											String rechar0S = "";
											
											try {
												msrec = null;
											
												// look up the master schedule record by school, local number,
												// section, time and original teacher id
												String nlocnumS = schedcrslocalnumS;
												// Left-pads the local number to six digits; for
												// example "45" becomes "000045".
												if (!nlocnumS.equals("")) {
													if (nlocnumS.length() < 6) {
														while (nlocnumS.length() < 6) {
															nlocnumS = "0" + nlocnumS;
														}
													}
												}
												// The lookup key is school + six-digit local number
												// + section + time + original teacher id, for
												// example "001" + "000045" + "02" + "0800" + "T9".
												// getResourceForYear builds its keys as reschool +
												// rechar7 + a rechar8 token + rechar0 + rechar3. A
												// hit therefore needs those resource columns to hold
												// the matching parts in the same forms.
												if (mschedHM.containsKey(schedschnumS + nlocnumS + 
														section + time + origteaidS)) {
													msrec = (scMastSchedRecord)mschedHM.get(
															schedschnumS + nlocnumS + section + time + 
																	origteaidS);
												} else {
													System.out.println("stop");
												}										
											} catch (Exception findms) {
												findms.printStackTrace();
											}
											if (msrec != null) {
												resocourseS = "";
												resoperiodS = "";
												resoroomS = "";
												resogradeS = "";
												resosectS = "";
												resoteaS = "";
												resostaffnumS = "";
												resosem1S = "";
												resosem2S = "";
												resosem3S = "";
												resosem4S = "";
												redowS = "";
												rechar7S = "";
												resosectS = StringUtil.scrub(msrec.getSection());
												resoteaS = StringUtil.scrub(msrec.getTeacher());
												resocourseS = StringUtil.scrub(msrec.getCourse());
												resogradeS = StringUtil.scrub(msrec.getGrade());
												resoperiodS = StringUtil.scrub(msrec.getPeriod());
												// A one-character period gets a leading zero; for
												// example "3" becomes "03". An empty period stays
												// empty.
												if (!resoperiodS.equals("")) {
													if (resoperiodS.length() < 2) {
														resoperiodS = "0" + resoperiodS;
													}
												}
												resoroomS = StringUtil.scrub(msrec.getRoom());
												resosem1S = StringUtil.scrub(msrec.getSemester());
												// Each semester flag is normalised so that anything
												// other than "Y", including "", becomes "N".
												if (!resosem1S.equals("Y")) {
													resosem1S = "N";
												}
												resosem2S = StringUtil.scrub(msrec.getSemester2());
												if (!resosem2S.equals("Y")) {
													resosem2S = "N";
												}
												resosem3S = StringUtil.scrub(msrec.getSemester3());
												if (!resosem3S.equals("Y")) {
													resosem3S = "N";
												}
												resosem4S = StringUtil.scrub(msrec.getSemester4());
												if (!resosem4S.equals("Y")) {
													resosem4S = "N";
												}
												rechar7S = StringUtil.scrub(msrec.getChar7());
												int resogdI = -10;
												try {
													resogdI = Integer.parseInt(resogradeS);
												} catch (Exception e) {
													e.printStackTrace();
												}
												resostaffnumS = StringUtil.scrub(msrec.getStaffnum());
												// Builds the day string from the five weekday flags
												// in order M, T, W, R, F. For example, Monday,
												// Wednesday and Friday set gives "MWF". If none is
												// set, the string stays "" and is later replaced by
												// "MTWRF".
												String dS = StringUtil.scrub(msrec.getMonday());
												if (dS.equals("Y")) {
													redowS = "M";
												}
												dS = StringUtil.scrub(msrec.getTuesday());
												if (dS.equals("Y")) {
													redowS += "T";
												}
												dS = StringUtil.scrub(msrec.getWensday());
												if (dS.equals("Y")) {
													redowS += "W";
												}
												dS = StringUtil.scrub(msrec.getThursday());
												if (dS.equals("Y")) {
													redowS += "R";
												}
												dS = StringUtil.scrub(msrec.getFriday());
												if (dS.equals("Y")) {
													redowS += "F";
												}
												sectfoundBool = true;
												
												String stcodeS = "";
												boolean stFoundBool = false;
												// The course code is looked up first by year plus
												// three-digit local number, for example "1011" +
												// "045". The fallback is the local number alone. If
												// both miss, only a message is printed, and the row
												// is still inserted with an empty course code.
												if (crsByYrLocNumHM.containsKey(year + schedcrslocalnumS)) {
													stcodeS = (String)crsByYrLocNumHM.get(year + schedcrslocalnumS);
													stFoundBool = true;
												}
												
												if (!stFoundBool) {
													if (crsByLocNumHM.containsKey(schedcrslocalnumS)) {
														stcodeS = (String)crsByLocNumHM.get(schedcrslocalnumS);
														stFoundBool = true;
													}
												}
												if (!stFoundBool) {
													System.out.println("DID NOT FIND schedcrslocalnumS: (" + schedcrslocalnumS + ")");
												}
												if (!stFoundBool) {
													System.out.println("**** DID NOT FIND COURSE MASTER For resocourseS:  " +
															resocourseS + ", " + "schedschnumS:  " + schedschnumS +
															", local number:  (" + schedcrslocalnumS + ")");
												}
												stcodeS = StringUtil.scrub(stcodeS);
												
												// FOR ALL VALID COURSE CODES - INSERT THE SCHEDPRD RECORDS:
												boolean createBool = false;
												Vector semsV = new Vector(1,1);
												try {
													// Maps the file session to semester numbers: "ALL"
													// gives 1 and 2, "S1" or "S 1" gives 1, and "S2" or
													// "S 2" gives 2, each only when the section's flag
													// for that semester is "Y". Any other session leaves
													// the list empty. The line then inserts nothing and,
													// with no error flag set, also adds no entry to the
													// unscheduled list.
													if (schedsessionS.equals("ALL")) {
														if (resosem1S.equals("Y")) {
															semsV.addElement(1);
														}
														if (resosem2S.equals("Y")) {
															semsV.addElement(2);
														}
													} else if (schedsessionS.equals("S1") || schedsessionS.equals("S 1")) {
														if (resosem1S.equals("Y")) {
															semsV.addElement(1);
														}
													} else if (schedsessionS.equals("S2") || schedsessionS.equals("S 2")) {
														if (resosem2S.equals("Y")) { 
															semsV.addElement(2);
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												// One schedprd row per semester number. grdprdS is
												// the number as text, "1" or "2".
												for (int gpI=0;gpI<semsV.size();gpI++) {
													String grdprdS = StringUtil.scrub(semsV.elementAt(gpI).toString());
													boolean inschedBool = false;
													PreparedStatement tmpPS = null;
													ResultSet inschedRS = null;
													try {
														// A row already present for the same year, district,
														// school, sidno, section and semester is not
														// inserted again. It still counts as added, so the
														// line is not reported as unscheduled.
														String tmpsS = "select recnum from schedprd where ";
														tmpsS += "scyear=? and ";
														tmpsS += "scdistrict=? ";
														tmpsS += "and scschool=? ";
														tmpsS += "and scsidno=? and ";
														tmpsS += "scsec=? ";
														tmpsS += "and scgrdprd=?";
														
														tmpPS = dlink.prepareStatement(tmpsS,false);
														tmpPS.setString(1,schedyearS);
														tmpPS.setString(2,district);
														tmpPS.setString(3,schedschnumS);
														tmpPS.setString(4,stsidnoS);
														tmpPS.setString(5,resosectS);
														tmpPS.setString(6,grdprdS);
														inschedRS = tmpPS.executeQuery();
													} catch (Exception testexistsched) {
														System.out.println("exception testexistsched is:  " + testexistsched.toString());
													}
													if (inschedRS == null) {
														inschedBool = false;
													} else if (inschedRS.first() == false) {
														inschedBool = false;
													} else {
														inschedBool = true;
													}		
													try {
														inschedRS.close();
														inschedRS = null;
													} catch (Exception e) {}
													if (!inschedBool) {
														//special case...
														if (redowS==null || 
																redowS.equals("")) {
															// A section with no weekday flags is given all five
															// weekdays.
															redowS = "MTWRF";
														}
														
														// Every value is passed through trimData with the
														// width shown before binding. The padded or
														// looked-up values above are the inputs to that
														// step.
														grdprdS = mutil.trimData(grdprdS,2);
														resoperiodS = mutil.trimData(resoperiodS,2);
														resoroomS = mutil.trimData(resoroomS,6);
														resosectS = mutil.trimData(resosectS,12);
														resocourseS = mutil.trimData(resocourseS,16);
														resoteaS = mutil.trimData(resoteaS,18);
														resogradeS = mutil.trimData(resogradeS,2);
														redowS = mutil.trimData(redowS,7);
														schedyearS = mutil.trimData(schedyearS,4);
														schedschnumS = mutil.trimData(schedschnumS,9);
														stsidnoS = mutil.trimData(stsidnoS,9);
														stlnameS = mutil.trimData(stlnameS,25);
														stfnameS = mutil.trimData(stfnameS,25);
														stmnameS = mutil.trimData(stmnameS,25);
														resostaffnumS = mutil.trimData(resostaffnumS,9);
														stcodeS = mutil.trimData(stcodeS,12);
														rechar7S = mutil.trimData(rechar7S,10);
														counter++; 
														if ((counter % 100) == 0) {
															System.out.print(".");
														}													
														PreparedStatement inschedPS = null;
														try {
															String schedtypeS = "R";
											// "R" for the first row this line inserts for a given
											// school, sidno and section; "A" for any later one.
											// Because the list is per line, an "ALL" session whose
											// section runs in both semesters gives "R" for
											// semester 1 and "A" for semester 2.
											if (stusschedSectsV.contains(schedschnumS + stsidnoS + resosectS)) {
												schedtypeS = "A";
											}
															// scscheddate is set to the current date and scchar0
															// to the literal 'CONVERSION'. The raw file values
															// go into scchar7, scchar8, scchar9, scchar6,
															// scchar4 and scchar3 in this order: local number,
															// file section, original teacher id, student id,
															// time and session.
															String insschedS = "insert into schedprd (scgrdprd,scclsprd,";
															insschedS += "scclsrm,scsec,sccor,sctea,scgrade,";
															insschedS += "scdow,scyear,scschool,scdistrict,";
															insschedS += "scsidno,sclname,scfsname,scmidname,scstaffnum,";
													insschedS += "sccorcode,scschtype,scchar7,scscheddate,scchar0,";
													insschedS += "scchar8,scchar9,scchar6,scchar4,scchar3 ) values ";
															insschedS += "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,";
															insschedS += "?,?,?,current_date,'CONVERSION',";
													insschedS += "?,?,?,?,?)";
															inschedPS = dlink.prepareStatement(
																	insschedS,false);
															inschedPS.setString(1,grdprdS);
															inschedPS.setString(2,resoperiodS);
															inschedPS.setString(3,resoroomS);
															inschedPS.setString(4,resosectS);
															inschedPS.setString(5,resocourseS);
															inschedPS.setString(6,resoteaS);
															inschedPS.setString(7,resogradeS);
															inschedPS.setString(8,redowS);
															inschedPS.setString(9,schedyearS);
															inschedPS.setString(10,schedschnumS);
															inschedPS.setString(11,district);
															inschedPS.setString(12,stsidnoS);
															inschedPS.setString(13,stlnameS);
															inschedPS.setString(14,stfnameS);
															inschedPS.setString(15,stmnameS);
															inschedPS.setString(16,resostaffnumS);
															inschedPS.setString(17,stcodeS);
															inschedPS.setString(18,schedtypeS);
															inschedPS.setString(19,schedcrslocalnumS);
															inschedPS.setString(20,section);
															inschedPS.setString(21,origteaidS);
															inschedPS.setString(22,apidS);
															inschedPS.setString(23,time);
															inschedPS.setString(24,schedsessionS);
															inschedPS.executeUpdate();
											// The combination is recorded only after a successful
											// insert, so a failed insert never makes a later row
											// type "A".
											stusschedSectsV.addElement(schedschnumS + stsidnoS +
																	resosectS);
											schedprdrecsInsertedI++;
											recaddedBool = true;
											insertmadeBool = true;
														} catch (Exception insnewschedrecerr) {
															System.out.println("exception insnewschedrecerr is:  " + insnewschedrecerr.toString());
															System.out.println("was unable to create new sched record");
															try {
																resoRS.close();
																resoRS = null;
															} catch (Exception e) {}
															try {
																stuRS.close();
																stuRS = null;
															} catch (Exception e) {}
															// A failed insert ends the whole run here. The
															// commit step, the end time and the error report
															// after the loop are not reached.
															System.out.println("Unable to create a new schedule file record.\n\n" +
																	"ERROR:\n\n" + insnewschedrecerr.toString() +
																	"\n\nStopping the update.");
															return;
														}										
													} else {
														recaddedBool = true;
													}
												}
											} else {
												// The section key was not in the master schedule
												// map. This flag produces the "No matching master
												// schedule record" entry below.
												schedrecnotinmschedBool = true;
												System.out.println("*** DID NOT FIND CURRENT RECORD IN RESOURCE...");
											}
										} catch (Exception addaschedrecerr) {
											addaschedrecerr.printStackTrace();
											inserterrBool = true;
											System.out.println("exception addaschedrecerr is:  " + addaschedrecerr.toString());
										}										
									}
								}							
								// Runs only for lines that produced no row and were not skipped as
								// an already-failed student. The message is chosen in this order:
								// missing file data, then student not in the master, then no
								// master schedule match. A caught exception's "System error"
								// message overrides the master schedule message because it is
								// assigned last.
								if (!invstualreadyprocBool && !recaddedBool) {
									String adderrmsgS = "";
									if (invalidschedrecBool) {
										adderrmsgS = "Missing information in schedule conversion file.";
										schedrecnotinmschedBool = false;
									} else if (!instumastBool) {
										schedrecnotinmschedBool = false;
										adderrmsgS = "Student school/ssn not in student master";
										
										try {
											Vector ssnV = new Vector(1,1);
											boolean inlistBool = false;
											// Adds the school and student id pair only if it is
											// not already listed. Later lines for this student are
											// then skipped at the check before the insert.
											if (stussnerrorV.size() > 0) {
												for (int snxI=0;snxI<stussnerrorV.size();snxI++) {
													Vector tsnV = new Vector(1,1);
													tsnV = (Vector)stussnerrorV.elementAt(snxI);
													String tschS = StringUtil.scrub(tsnV.elementAt(0).toString());
													String tssnS = StringUtil.scrub(tsnV.elementAt(1).toString());
													if (tschS.equals(schedschnumS)) {
														if (tssnS.equals(apidS)) {
															inlistBool = true;
														}
													}
												}
											}
											if (!inlistBool) {
												ssnV.addElement(schedschnumS);
												ssnV.addElement(apidS);
												stussnerrorV.addElement(ssnV);
											}
											ssnV = null;
										} catch (Exception builduniqssnlist) {
											System.out.println("exception builduniqssnlist is:  " + builduniqssnlist.toString());
										}
									} else {
										if (schedrecnotinmschedBool) {
											adderrmsgS = "No matching master schedule record found.";
										}
										if (inserterrBool) {
											adderrmsgS = "System error occurred during processing.";
										}
									}
									// A line with no message, such as one whose session picked no
									// semesters, is not listed.
									if (!adderrmsgS.equals("")) {
										Vector tV = new Vector(1,1);
										tV.addElement(adderrmsgS);
										tV.addElement(schedschnumS);
										tV.addElement(apidS);
										tV.addElement(schedcrslocalnumS);
										notscheduledV.addElement(tV);
										tV = null;
									}
								}
							} catch (Exception getschedrecinfo) {
								System.out.println("exception getschedrecinfo is:  " + getschedrecinfo.toString());
							}
						//Done Determine the schedule information					
							
							// END PROCESSING THE SCHEDULE RECORD...
					}
					try {
						// Commits the connection and then turns auto-commit on. Each step has its
						// own try, so a failed commit does not stop the rest of the report.
						dlink.getConnection().commit();
					} catch (Exception commit) {
						commit.printStackTrace();
					}
					try {
						dlink.getConnection().setAutoCommit(true);
					} catch (Exception commitit) {
						commitit.printStackTrace();
					}
					try {
						resoRS.close();
						resoRS = null;
					} catch (Exception e) {}
					try {
						stuRS.close();
						stuRS = null;
					} catch (Exception e) {}
					
					// Reaching this point means no insert failed. The flag only chooses which
					// message to print.
					if (insertmadeBool) {
						try {
							System.out.println("COMMITTED THE INSERTS PERFORMED");
						} catch (Exception e) {
							e.printStackTrace();
							showcurrtime(false);
							System.out.println("exception commitinserts is:  " + e.toString());
							System.out.println("Problem commiting inserting the new records.\n\nERROR:\n\n" + 											e.toString());
						}
					} else {
						showcurrtime(false);
						System.out.println("Program did NOT insert any new student schedule records.");
					}	
					// REPORT ON ALL ERROR CONDITIONS:
					showcurrtime(false);
					try {
						if (notscheduledV == null) {
						} else {
							if (notscheduledV.size() < 1) {
							} else {
						// WE DO HAVE ITEMS TO REPORT ON...
								try {
									String nfcntS = "";
									// Converting the count to text cannot give "", so the "0"
									// fallback is not reached when the list is non-empty.
									int nfcntI = notscheduledV.size();
									nfcntS += nfcntI;
									nfcntS = nfcntS.trim();
									if (nfcntS.equals("")) {
										nfcntS = "0";
									}
									int ssnerrorsI = 0;
									String ssnerrorsS = "";
									if (stussnerrorV == null) {
									} else {
										if (stussnerrorV.size() < 1) {
										} else {
											try {
												ssnerrorsI = stussnerrorV.size();
											} catch (Exception getssnerrcnt) {
												System.out.println("exception getssnerrcnt is:  " + getssnerrcnt.toString());
											}
										}
									}
									ssnerrorsS += ssnerrorsI;
									ssnerrorsS = ssnerrorsS.trim();
									// Summary row that reports how many distinct students were
									// missing from the student master. Three empty strings pad it
									// to the four columns of the other rows.
									String ssnerrrowS = "Number of stu ssns not in stumaster:  " + ssnerrorsS;
									Vector serV = new Vector(1,1);
									serV.addElement(ssnerrrowS);
									serV.addElement("");
									serV.addElement("");
									serV.addElement("");
									// Inserted at index 0, so the summary prints before the
									// per-line entries.
									notscheduledV.insertElementAt(serV,0);
									serV = null;

									System.out.println("ABOUT TO TEST FOR AND PRINT THE RESULTING LISTING VECTOR IF NOT EMPTY:");
									if (notscheduledV == null) {
									} else {
										if (notscheduledV.size() < 1) {
										} else {
									// PRINT THE THING...									
											try {
												String outvalS = "";
												Vector lV;
												for (int l=0;l<notscheduledV.size();l++) {
													lV = (Vector)notscheduledV.elementAt(l);
													if (lV == null) {															
													} else {
														outvalS = "";
														// Prints each row as bracketed items joined by
														// commas, for example "[message], [001], [00123],
														// [045]".
														for (int s=0;s<lV.size();s++) {
															if (!outvalS.equals("")) {
																outvalS += ", ";
															}
															outvalS += "[" + lV.elementAt(s).toString().trim() + "]"; 															
														}															
														if (!outvalS.equals("")) {
															System.out.println(outvalS);
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}	
										}
									}
									notscheduledV = null;									
								} catch (Exception showunconvertederr) {
									System.out.println("exception showunconvertederr is:  " + showunconvertederr.toString());
								}			
							}
						}
						notscheduledV = null;
					} catch (Exception showerrscreen) {
						System.out.println("exception showerrscreen is:  " + showerrscreen.toString());
					}
				//DONE reporting on all unconverted records
				}		
				notscheduledV = null;
				// Printed whether or not the file was found. The counts are input lines read and
				// schedprd rows inserted.
				System.out.println("Finished importing the Oakridge Academy student schedule records.\n\n" +
						"Total number schedule records in conversion file:  " + recNumI + ".\n\n" +
						"Number of schedule records created:  " + schedprdrecsInsertedI + ".\n\n" +
						"Any students not converted may have multiple conversion file\n" +
						"records.  The count of these should be subtracted from total\n" +
						"to get correct count match.\n\n" +
						"You should now re-initialize the master schedule load counts.\n\n" +
						"START TIME:  " + startedtimeS + "  END TIME:  " + endtimeS + "\n\n");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Problem converting the Oakridge Academy student schedule records into the\n" +
						"JPAMS schedule database.\n\nERROR:\n\n" + e.getMessage());
			}
		}
	}

	/**
	 * Formats the current time with the pattern " hh:mm ss aa " and prints it in a banner. true
	 * stores it as the start time; false overwrites the end time, so the last call before the
	 * summary wins.
	 */
	private void showcurrtime(boolean savestarttimeBool) {
		try {
			try {
				outtimeS = "";
				GregorianCalendar realDate = new GregorianCalendar();
				SimpleDateFormat dateform = new SimpleDateFormat();
				dateform.applyPattern(" hh:mm ss aa ");
				outtimeS = StringUtil.scrub(dateform.format(realDate.getTime()));
				dateform = null;
				realDate = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("");
			System.out.println("====================================================");
			System.out.println("===== CURRENT TIME: 'outtimeS' IS:  " + outtimeS + 
					"  =======");
			System.out.println("====================================================");
			System.out.println("");
			if (savestarttimeBool) {
				startedtimeS = outtimeS;
			} else {
				endtimeS = outtimeS;
			}
		} catch (Exception showcurrtimeerr) {
			System.out.println("exception showcurrtimeerr is:  " + showcurrtimeerr.toString());
		}
	}	
	
	/**
	 * Reads distinct year, course code and local number (cochar8) rows from courses into two maps.
	 * One map goes from local number to course code; the other goes from year plus local number to
	 * course code. When keys repeat, later rows overwrite earlier ones. The query has no ORDER BY,
	 * so which course code a repeated local number keeps depends on the row order the database
	 * returns. A failed query returns two empty maps.
	 */
	private PamsData getCourseRecordsHMap() {
		PamsData retPD = new PamsData();
		Vector rV = new Vector(1,1);
		rV.addElement(new HashMap());
		rV.addElement(new HashMap());
		HashMap crsByYrLocNumHM = new HashMap();
		HashMap crsByLocNumHM = new HashMap();
		try {
			String selS = "select distinct coyear,cocorcode,cochar8 from courses ";
			ResultSet cRS = dlink.executeQuery(selS,false);
			if (cRS != null) {
				if (cRS.first()) {
					String origlocnumS;
					String stcodeS;
					String yearS;
					do {
						origlocnumS = StringUtil.scrub(cRS.getString("cochar8"));
						stcodeS = StringUtil.scrub(cRS.getString("cocorcode"));
						yearS = StringUtil.scrub(cRS.getString("coyear"));						
						crsByLocNumHM.put(origlocnumS,stcodeS);
						crsByYrLocNumHM.put(yearS + origlocnumS,stcodeS);
					} while (cRS.next());
				}
			}
		} catch (Exception getcrs) {
			getcrs.printStackTrace();
		}
		// The positions here, 0 for local number only and 1 for year plus local number, are the
		// positions the thread reads.
		rV.setElementAt(crsByLocNumHM,0);
		rV.setElementAt(crsByYrLocNumHM,1);
		retPD.set_ROWS((Vector)rV.clone());
		rV = null;
		return retPD;
	}
	
	/**
	 * Loads all resource rows for the year and district into a map of master schedule records
	 * keyed by section key. Rows with an empty grade are skipped, and a one-character grade gets a
	 * leading zero. One record is stored under several keys, one for each comma-separated token in
	 * rechar8. An exception such as a non-numeric recnum ends the loop through the outer catch and
	 * returns the entries built so far.
	 */
	private HashMap getResourceForYear(String inyearS,String indistS,String inschoolS) {
		HashMap rHM = new HashMap();
		try {
			String sqlS = "select reschool,resection,reteacher,recourse,regrade,reperiod,reroom, ";
			sqlS += "resemester,resemester2,resemester3,resemester4,recnum,restaffnum,remon,retue,rewed,rethu,refri,resat,";
			sqlS += "rechar0,rechar1,rechar3,rechar7,rechar8,rechar9 from resource where reyear=? and redistrict=? ";
			PreparedStatement rPS = dlink.prepareStatement(sqlS,false);
			rPS.setString(1,inyearS);
			rPS.setString(2,indistS);
			ResultSet rRS = rPS.executeQuery();
			if (rRS != null) {
				rRS.beforeFirst();
				String schoolS;
				String gradeS;
				String char7S;
				String char8S;
				String char9S;
				String char0S;
				String char3S;
				String staffnumS;
				String sectkeyS;
				scMastSchedRecord rrec = null;
				PCLPamsTokenizer stok = null;
				while (rRS.next()) {
					schoolS = StringUtil.scrub(rRS.getString("reschool"));
					gradeS =  StringUtil.scrub(rRS.getString("regrade"));
					
					if (!gradeS.equals("")) {
						if (gradeS.length() < 2) {
							gradeS = "0" + gradeS;
						}

						char7S =  StringUtil.scrub(rRS.getString("rechar7"));
						char8S =  StringUtil.scrub(rRS.getString("rechar8"));
						char9S =  StringUtil.scrub(rRS.getString("rechar9"));
						char0S =  StringUtil.scrub(rRS.getString("rechar0"));
						char3S =  StringUtil.scrub(rRS.getString("rechar3"));
						staffnumS = StringUtil.scrub(rRS.getString("restaffnum"));
						rrec = new scMastSchedRecord();
						rrec.setSchool(schoolS);
						rrec.setSection(StringUtil.scrub(rRS.getString("resection")));
						rrec.setTeacher(StringUtil.scrub(rRS.getString("reteacher")));
						rrec.setCourse(StringUtil.scrub(rRS.getString("recourse")));
						rrec.setGrade(gradeS);
						rrec.setPeriod(StringUtil.scrub(rRS.getString("reperiod")));
						rrec.setRoom(StringUtil.scrub(rRS.getString("reroom")));
						rrec.setSemester(StringUtil.scrub(rRS.getString("resemester")));
						rrec.setSemester2(StringUtil.scrub(rRS.getString("resemester2")));
						rrec.setSemester3(StringUtil.scrub(rRS.getString("resemester3")));
						rrec.setSemester4(StringUtil.scrub(rRS.getString("resemester4")));
						rrec.setRecnum(Integer.parseInt(StringUtil.scrub(rRS.getString("recnum"))));
						rrec.setStaffnum(staffnumS);
						rrec.setMonday(StringUtil.scrub(rRS.getString("remon")));
						rrec.setTuesday(StringUtil.scrub(rRS.getString("retue")));
						rrec.setWensday(StringUtil.scrub(rRS.getString("rewed")));
						rrec.setThursday(StringUtil.scrub(rRS.getString("rethu")));
						rrec.setFriday(StringUtil.scrub(rRS.getString("refri")));
						rrec.setSaturday(StringUtil.scrub(rRS.getString("resat")));
						rrec.setChar1(StringUtil.scrub(rRS.getString("rechar1")));
						rrec.setChar7(char7S);
						rrec.setChar8(char8S);
						rrec.setChar9(char9S);
						rrec.setChar0(char0S);
						rrec.setChar3(char3S);

						// one map entry per section key listed in rechar8
						if (!char8S.equals("")) {
							// For each rechar8 token the key is reschool + rechar7 + token +
							// rechar0 + rechar3. For example, school "001", rechar7 "000045",
							// rechar8 "01,02", rechar0 "0800" and rechar3 "T9" give
							// "001000045010800T9" and "001000045020800T9". Both keys point to the
							// same record.
							stok = new PCLPamsTokenizer(char8S,",");
							while (stok.hasMoreTokens()) {
								sectkeyS = stok.nextToken();
								sectkeyS = sectkeyS.trim();
								sectkeyS = char7S + sectkeyS;
								if (!sectkeyS.equals("")) {
									rHM.put(schoolS + sectkeyS + char0S + char3S,rrec);
								}
							}
						}
					}
				}
			}
		} catch (Exception rreso) {
			rreso.printStackTrace();
		}
		
		return rHM;
	}
	
	/**
	 * Builds a map from school plus stchar4 to a five-item Vector: last, first and middle name,
	 * sidno and grade. The rows come from stu0001 for the given year and the district field.
	 * Grades "K4" and "K5" are stored as "00". If the query fails, the result set stays null and
	 * an empty map is returned, so every line becomes "not in student master".
	 */
	private HashMap getStudentInfo(String inyrS,String inschS) {
		HashMap rHM = new HashMap();
		
		try {
			ResultSet stuRS = null;
			PreparedStatement stuPS = null;
			try {
				String stuS = "select stschool,stsidno,stlname,stfname,";
				stuS += "stmidname,stgrade,stchar4 from stu0001 ";
				stuS += "where styear=? ";
				stuS += "and stdistrict=? ";
				// Rows are sorted by stldate descending. Only the first row for each key is kept,
				// which gives the row with the latest stldate for each school and student id.
				stuS += "order by stldate desc";
				stuPS = dlink.prepareStatement(stuS,false);
				stuPS.setString(1,inyrS);
				stuPS.setString(2,district);
				stuRS = stuPS.executeQuery();
			} catch (Exception getcurrstuinfo) {
				System.out.println("exception getcurrstuinfo is:  " + getcurrstuinfo.toString());
			}

			try {
				if (stuRS != null) {
					stuRS.beforeFirst();
					String schoolS;
					String stuidS;
					String stlnameS;
					String stfnameS;
					String stmnameS;
					String stsidnoS;
					String stgradeS;
					while (stuRS.next()) {									
						schoolS = StringUtil.scrub(stuRS.getString("stschool"));
						stuidS = StringUtil.scrub(stuRS.getString("stchar4"));
						stlnameS = StringUtil.scrub(stuRS.getString("stlname"));
						stfnameS = StringUtil.scrub(stuRS.getString("stfname"));
						stmnameS = StringUtil.scrub(stuRS.getString("stmidname"));
						stsidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
						stgradeS = StringUtil.scrub(stuRS.getString("stgrade"));
						if (stgradeS.equals("K4") || stgradeS.equals("K5")) {
							stgradeS = "00";
						}
						// keep only the first (most recent) row per school and student id
						if (!rHM.containsKey(schoolS+stuidS)) {
							Vector tV = new Vector(1,1);
							tV.addElement(stlnameS);
							tV.addElement(stfnameS);
							tV.addElement(stmnameS);
							tV.addElement(stsidnoS);
							tV.addElement(stgradeS);
							rHM.put(schoolS+stuidS, (Vector)tV.clone());
							tV = null;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			stuRS = null;
			stuPS = null;
		} catch (Exception ginfo) {
			ginfo.printStackTrace();
		}
		return rHM;
	}	
}
