/*
 * Reads a comma-separated file of student ids with elementary, middle and high zone schools, and
 * writes each student's next school and zone columns into stu0001 for one year and district. The
 * constructor checks the arguments into static fields, wraps the given Connection in a PCLDataLink
 * and runs process(). process() first loads each student's latest fcode, grade and school into a
 * map, along with current-year OOZ A26 codestore entries and next-year OOZ codestore schools. It
 * then updates students named in the file, resets failing seniors, and finally updates every
 * mapped student the file did not name, with blank zones. Both update passes share one prepared
 * update statement and the helpers genNewGrade, genTuitionInfo and handleSpecSchools.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/*
	Program to process an incoming .csv file with updated zone only
	information for the coming years students.
*/
public class stCalcasieuSchZoneOnlyLoader
{
	
	//CHANGE SUBSYTEM VERSION HERE
	String VERSION = "06.17.14.1 MLM";

	/**
	 * Closed and cleared at the end of the constructor when it is non-null.
	 */
	ResultSet stuRS = null;
  //Constants and internal variables
	private static String DBNAME = "pams";
	/**
	 * These two flags gate the file pass and the second pass in process(); both start true.
	 */
	private static boolean processOozBool = true;
	private static boolean processNonOozBool = true;
	private static boolean fatalErr = false;
	private static boolean TESTMODE = false;
  private static boolean EDGEARTEST = false;
  private static boolean isTangi = false;
	
	/**
	 * Four-character school year such as "1314"; process() adds 101 to it to get the next year's
	 * code.
	 */
	private static String year = "";
	private static String district = "";
	private static String school = "";
	/**
	 * Full path of the comma-separated input; it is not trimmed, unlike the other arguments.
	 */
	private static String importFileLocation = "";

  /**
   * Built by buildConnections() and used by process() for every prepared statement.
   */
  private static PCLDataLink dlink = null;

  //SAME GRADE
	String[] samegdS = {"F","T","X","B","V","Z","L","E","H","A","D","J","N","W","Y","1","5"};

	//ROLL GRADE
	String[] rollgdS = {"","Q","P"};	

	//UP TO FIFTH GRADE
	String[] fivegdS = {"R","M"};	

	//UP TO SIXTH GRADE
	String[] sixgdS = {"K"};	
	
  //*************************************************************************************
	//	CONSTRUCTOR
	//
	public stCalcasieuSchZoneOnlyLoader(String[] args,Connection con)
	{
		
		// The constructor does the whole run: when it returns, the file has been processed, or the
		// run was skipped because of an argument error.
		System.out.println("");
		System.out.println("***************************************");
		System.out.println("  RUNNING CALCASIEU SCHOOL ZONE ONLY LOADER");
		System.out.println("  VERS.  " + getVersion());
		System.out.println("***************************************");
		System.out.println("");

		// Reset on each construction, because the static flag would otherwise keep an error from
		// an earlier instance.
		fatalErr = false;
		try
		{

			/**  Test to see if any values were passed in
			   for the DBNAME, and DISTRICT, a fatal error will
			   result */

			boolean errshownBool = false;

			// One to four arguments pass this test, but args[4] is then out of range; the outer
			// catch sets fatalErr without printing the usage text.
			if (args.length > 0)
			{
					DBNAME = args[0];
					year = args[1];
					district = args[2];
					school = args[3];
					importFileLocation = args[4];
			

					DBNAME = DBNAME != null ? DBNAME.trim() : "";
					year = year != null ? year.trim() : "";
					district = district != null ? district.trim() : "";
					school = school != null ? school.trim() : "";

					//process the command line arguments passed into the program
					if (args.length > 5)
					{
						try
						{
							int argIdx = 5;

							// Options from index 5 on match case-insensitively, and unknown words
							// are ignored.
							for (  ; argIdx < args.length; argIdx++)
							{
								if (args[argIdx].equalsIgnoreCase("testmode") )
									TESTMODE = true;
								//IF ARGUMENT EDGEARTEST IS PRESENT
                if (args[argIdx].equalsIgnoreCase("edgeartest"))
									EDGEARTEST = true;
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
							System.out.println("Probably just no value for the other args !!!");
						}
					}

			}
			else
			{
					// errshownBool makes only the first failed check print the usage text; later
					// failures only set fatalErr.
					if (!errshownBool)
					{
						showReqParams("No run time parameters found:");
						errshownBool = true;
					}
					fatalErr = true;
			}

			if (DBNAME.equals(""))
			{
					if (!errshownBool)
					{
						showReqParams("No valid database name to process found - param 0");
						errshownBool = true;
					}
					fatalErr = true;
			}

			// Only the length is checked here, so a non-numeric four-character year passes and
			// later fails the next-year parse in process().
			if (!year.equals("") )
			{
				if (year.length() != 4)
				{
					if (!errshownBool)
					{
						showReqParams("No valid year to process found - param 1");
						errshownBool = true;
					}
					fatalErr = true;
				}
			}
			else
			{
					if (!errshownBool)
					{
						showReqParams("No year to process found - param 1");
						errshownBool = true;
					}
					fatalErr = true;
			}

			if (district.equals(""))
			{
					if (!errshownBool)
					{
						showReqParams("Need to enter a district number - param 2");
						errshownBool = true;
					}
					fatalErr = true;
			}

			// In effect this only rejects an empty school, because "all" is never empty.
			if (!school.equals("all") && school.equals("") )
			{
					if (!errshownBool)
					{
						showReqParams("Need to enter a school number, or 'all' for all schools - param 3");
						errshownBool = true;
					}
					fatalErr = true;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			fatalErr = true;
		}

		// The data link is built only after every argument check has passed.
		if (!fatalErr)
		{
			buildConnections(con);

			process();
		}
			
		try
		{
			if (stuRS != null)
			{
				stuRS.close();
				stuRS = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//	
	//  END CONSTRUCTOR
	//*************************************************************************************

	private void buildConnections(Connection con)
	{
		try
		{
			// Failures are only printed, and process() still runs; any error that results from
			// dlink is reported by process()'s outer catch.
			dlink = new PCLDataLink(con);
			System.out.println("done");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	//*************************************************************************************
	//	PROCESS ROUTINE
	// 
	private void process()
	{
		try
		{
			boolean fileReadokBool = false;

			BufferedReader br = null;
			try
			{
				System.out.println("ABOUT TO TRY TO OPEN THE FILE:  " + importFileLocation);
				// FileReader reads with the platform default charset.
				FileReader fr = new FileReader(importFileLocation);
				br = new BufferedReader (fr);
				fr = null;
				System.out.println("SUCCESSFULLY OPENED THE FILE:  " + importFileLocation);
				fileReadokBool = true;
			}
			catch (FileNotFoundException fnfe)
			{
				fnfe.printStackTrace();
				// When the file is missing br is still null, so this close throws and the empty
				// catch swallows it.
				try
				{
					br.close();
					br = null;
				}
				catch (Exception e){}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}			

			// If the file did not open, nothing is queried or updated, and only the final close
			// runs.
			if (fileReadokBool)
			{

				String line = "";
				mStringTokenizer mTok = null;

				String idS = "";
				String gdS = "";
				String currschS = "";
				String elemzS = "";
				String midzS = "";
				String hszS = "";

				// Parameters 1-4 are the next school and the three zones, 5-6 are year and
				// district, 7 is the current school and 8 is the student id. Binding the current
				// school means only the row at that school is updated.
				String upS = "update stu0001 set stnextschool=?,stelemzone=?,stmiddlezone=?,sthighzone=? where styear=? and stdistrict=? and stschool=? and stsidno=?";
				PreparedStatement uPS = dlink.prepareStatement(upS);
				// Year and district are bound once. JDBC keeps parameter values until they are
				// cleared, so every later executeUpdate reuses them and the loops rebind only 1-4,
				// 7 and 8.
				uPS.setString(5,year);
				uPS.setString(6,district);

				//create select statement to select student records making sure we get the students most current record 
				// by using the latest enroll date. Otherwise the student can be returned more than once which
				// will cause us to process the student more than once
				
				String selS = "select distinct stsidno,stfcode,stedate,stldate,stgrade,stschool from stu0001 where styear=? and stdistrict=? ";
				// The third parameter exists only when a single school was chosen, and the same
				// test decides whether it is bound below.
				if (!school.equals("all") )
					selS += " and stschool=? ";

				// Ordering by id, then newest enroll date and newest leave date, puts each
				// student's latest row first; the loader keeps only that row.
				selS += " order by stsidno,stedate desc, stldate desc";

				PreparedStatement ps = dlink.prepareStatement(selS);

				ps.setString(1,year);
				ps.setString(2,district);
				if (!school.equals("all"))
				{
					ps.setString(3,school);
					System.out.println("SELECTING JUST SCHOOL (" + school + ") FOR DISTRICT " + district + " AND YEAR " + year);
				}
				else
					System.out.println("SELECTING ALL SCHOOLS FOR DISTRICT " + district + " AND YEAR " + year);

				// Maps student id to a Vector of [fcode, two-digit grade, school]. The file pass
				// and the second pass both read it by index.
				HashMap stuiHM = new HashMap();

				//OUR GRADE VECTORS
				Vector samegdV = new Vector(1,1);
				// These lists hold fcode values for genNewGrade. samegdV keeps the grade and marks
				// the student as failing, rollgdV (which includes the empty fcode) moves up one
				// grade, fivegdV forces grade 05 and sixgdV forces grade 06.
				Vector rollgdV = new Vector(1,1);
				Vector fivegdV = new Vector(1,1);
				Vector sixgdV = new Vector(1,1);
				
				//BUILD OUR GRADE VECTORS AND DISPLAY THE CONTENTS
				samegdV = setVector(samegdS);
				rollgdV = setVector(rollgdS);
				fivegdV = setVector(fivegdS);
				sixgdV = setVector(sixgdS);
		
				displayVector(samegdV,"samegdV");
				displayVector(rollgdV,"rollgdV");
				displayVector(fivegdV,"fivegdV");
				displayVector(sixgdV,"sixgdV");
			
				//execute query to get the necessary student records in question
				System.out.println("*** QUERY TO GET STUDENTS FOR ZONE LOADER:  " + ps.toString());
				ResultSet sRS = ps.executeQuery();
				if (sRS != null)
				{
					sRS.beforeFirst();
					while(sRS.next())
					{
						// get stfcode and stgrade and stschool for the student and place into a vector
						// and place the vector in a hashmap with the sidno as the key
						String sidnoS = scrub(sRS.getString("stsidno"));
						String fcodeS = scrub(sRS.getString("stfcode"));
						String egdS = scrub(sRS.getString("stgrade"));
						String eschS = scrub(sRS.getString("stschool"));

						// Single-digit grades get a leading zero, e.g. "7" becomes "07", so stored
						// grades match genNewGrade's two-character output.
						if (!egdS.equals("") && egdS.length() < 2)
							egdS = "0" + egdS;

						//dont place the same sidno in more than once, we should have most recent entered date value
						if (!stuiHM.containsKey(sidnoS))
						{
							// Element order matters: index 0 is fcode, 1 is grade and 2 is school,
							// and every later read uses these positions.
							Vector iV = new Vector(1,1);
							iV.addElement(fcodeS);
							iV.addElement(egdS);
							iV.addElement(eschS);
							// A clone is stored, so the map's entry stays separate from iV, which
							// is then released.
							stuiHM.put(sidnoS,(Vector)iV.clone());

							iV = null;
							System.out.println("ADDED sidno: (" + sidnoS + ") with fcodeS: (" + fcodeS + ") to hashmap stuiHM");
						}
					}
				}
				try
				{
					sRS.close();
					sRS = null;
				}
				catch (Exception e){}
				try
				{
					ps.close();
					ps=null;
				}
				catch (Exception e){}

				// With no matching students, neither the file nor the codestore is read and no row
				// is updated.
				if  (stuiHM.isEmpty())
				{
					System.out.println();
					System.out.println("NO STUDENT RECORDS WERE FOUND BY THE QUERY - NO UPDATE WILL BE MADE");
				}
				else
				{

					System.out.println("stuiHM size is:  " + stuiHM.size());
					System.out.println("ABOUT TO PROCESS THE INPUT FILE");

					//STORE DOWN CODESTORE TUITION RECORDS FOR THIS YEAR AND DISTRICT
					Vector tuitionStusCDStoreV = new Vector(1,1);
					//NEW CODESTORE OOZ 'A' VALUES FOR NEXT YEAR						
					HashMap newyearCDStoreHM = new HashMap();

					try
					{
						// Active current-year OOZ A26 entries are those with no end date or an end
						// date after today; they mark students whose next school genTuitionInfo
						// fixes by grade.
						String cdS = "select distinct cssidno,csschool,csbegindate from codestore where csyear=? " + 
							"and csdistrict=? " + 
							"and cstype='OOZ' and cscode='A26' " + 
							"and (csenddate is null or  csenddate>current_date) " + 
							"order by cssidno, csbegindate desc";
						PreparedStatement cdPS = dlink.prepareStatement(cdS);
						cdPS.setString(1,year);
						cdPS.setString(2,district);
						System.out.println("QUERY TO GET CODESTORE RECORDS:  " + cdPS.toString());
						ResultSet oozRs = cdPS.executeQuery();							
						if (oozRs != null)
						{
							oozRs.beforeFirst();
							while (oozRs.next())
							{
								String sidnoS = scrub(oozRs.getString("cssidno"));
								String schS = scrub(oozRs.getString("csschool"));

								// The id and school are joined into one string, e.g. id 12345 at
								// school 068 is stored as "12345068", so membership means this
								// student at this school.
								if (!tuitionStusCDStoreV.contains(sidnoS + schS))
									//add sidno and school code concatenated to the vector
									tuitionStusCDStoreV.addElement(sidnoS + schS);
							}
						}
						try
						{
							oozRs.close();
							oozRs = null;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					//GET EACH STUDENTS 'A' VALUES FROM THE CODESTORE RECORDS THAT WERE CREATED FOR NEXT YEAR
					try
					{
						// nextyearS is the year plus 101 as an integer, e.g. "1314" + 101 =
						// "1415"; a non-numeric year makes the parse throw, and the trace is
						// printed.
						String nextyearS = "";
						try
						{
							year.substring(2);

							//NEXT YEAR CODE, E.G. 1314 BECOMES 1415
							nextyearS = String.valueOf(Integer.parseInt(year) + 101);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

						// Every OOZ code starting with A counts for next year, with no end-date
						// filter. The ordering lets the loop below keep the latest begin date per
						// student.
						String cdS = "select distinct cssidno,csschool,csbegindate from codestore where csyear=? " + 
							"and csdistrict=? " + 
							"and cstype='OOZ' and cscode like 'A%' " +
							"order by cssidno, csbegindate desc";
						PreparedStatement cdPS = dlink.prepareStatement(cdS);
						cdPS.setString(1,nextyearS);
						cdPS.setString(2,district);
						System.out.println("QUERY TO GET CODESTORE (NEXT YEAR) RECORDS:  " + cdPS.toString());
						ResultSet oozRs = cdPS.executeQuery();							
						if (oozRs != null)
						{
							oozRs.beforeFirst();
							while (oozRs.next())
							{
								String sidnoS = scrub(oozRs.getString("cssidno"));
								String schS = scrub(oozRs.getString("csschool"));

									// Only the first row read for a sidno is kept. With rows ordered
									// by csbegindate desc, that row has the latest begin date.
									if (!newyearCDStoreHM.containsKey(sidnoS))
										newyearCDStoreHM.put(sidnoS,schS);
							}
						}
						try
						{
							oozRs.close();
							oozRs = null;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					// Counts every line read, including lines skipped for having no id, so console
					// messages match line numbers in the file.
					int linectrI = 0;

					//SAVE DOWN SIDNOS PROCESSED FROM OOZ FILE, SO WE DON'T PROCESS 
					//DUPLICATE RECORDS FOR THESE CHILDREN ON THE 2ND PROCESS
					Vector oozsidnosV = new Vector(1,1);

					// Each line is expected as id, elementary zone, middle zone, high zone, e.g.
					// "12345,E1,M1,H1".
					while ((line = br.readLine()) != null)
					{
						try
						{
							// Reset for every line so that values from an earlier line cannot leak
							// into a line that fails part way through.
							idS = "";
							gdS = "";
							currschS = "";
							elemzS = "";
							midzS = "";
							hszS = "";

							linectrI ++;

							System.out.println(String.valueOf(linectrI) + " ==> line IS:  " + line);

							// A fresh tokenizer per line, because mStringTokenizer keeps its read
							// position in its own fields.
							mTok = new mStringTokenizer(line,",");
										
							idS = scrub(mTok.nextToken());
						  if (!idS.equals("")) 
							{
								// The three zone tokens are read in a fixed order, and scrub
								// removes quotes and spaces from each one.
								elemzS = scrub(mTok.nextToken());
								midzS = scrub(mTok.nextToken());
								hszS = scrub(mTok.nextToken());

								// SHOW LINE PARSED INFORMATION TO USER ON CONSOLE
								System.out.println(String.valueOf(linectrI) + " ==> idS:  (" + idS + ") " + ", currschS:  (" + currschS + ") " 
									+ ", elmelemzSzS:  (" + elemzS + "), midzS:  (" + midzS + "), hszS:  (" + hszS + ")");

								try
								{
									//THE STUDENT MUST BE WITHIN OUR HASHMAP OF STUDENT RECORDS
									if (!stuiHM.containsKey(idS) || (!school.equals("all") && !scrub(((Vector)stuiHM.get(idS)).elementAt(2).toString()).equals(school)))
										continue;

									// The id is recorded before any grade work. If a later step
									// throws, this student is still excluded from the second pass.
									if (!oozsidnosV.contains(idS))
										oozsidnosV.addElement(idS);

									if (processOozBool)
									{
										Vector iV = (Vector)stuiHM.get(idS);
										String fcodeS = scrub(iV.elementAt(0).toString());
										gdS = scrub(iV.elementAt(1).toString());
										currschS = scrub(iV.elementAt(2).toString());
										iV = null;

										// A fcode in samegdV marks a failing student; that blocks
										// the next-year codestore school and the 052 to 152 change
										// below.
										boolean failedBool = false;
										if (samegdV.contains(fcodeS) )
											failedBool = true;

										String newgdS = gdS;

										// A non-numeric stored grade throws here; the catch
										// further down skips the rest of this line, so the student
										// gets no update in either pass.
										int currgdI = Integer.parseInt(gdS);

										try
										{
											newgdS = genNewGrade(gdS,fcodeS,samegdV,rollgdV,fivegdV,sixgdV,currgdI);
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}

										// -2 marks a new grade that could not be parsed; only
										// values above -2 lead to an update.
										int newgdI = -2;
										try
										{
											if (!newgdS.equals(""))
												newgdI = Integer.parseInt(newgdS);
											else
												System.out.println("Found an empty new grade for id:  " + idS);
										}
										catch (Exception e)
										{
											e.printStackTrace();
											System.out.println("Problem parsing new grade (" + newgdS + ") for id:  " + idS);
										}

										String nextschS = currschS;
										boolean istuitStuBool = false;
										try
										{
											// Returns [next school, Boolean]. For a non-tuition
											// student this is the current school and false, and
											// that stays the fallback next school.
											Vector tV = genTuitionInfo(tuitionStusCDStoreV,idS,currschS,newgdI);
											nextschS = scrub(tV.elementAt(0).toString());
											istuitStuBool = Boolean.parseBoolean(tV.elementAt(1).toString());
											tV = null;
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}

										System.out.println("idS:  (" + idS + ") ... after getTuitionInfo call...nextschS:  (" + nextschS + ") "
											+ ", istuitStuBool:  (" + String.valueOf(istuitStuBool) + ", newgdI:  (" + newgdI + "), "
											+ "currschS:  (" + currschS + ")");

										try
										{
											if (newgdI > -2)
											{
												// A grade-12 student who moves up computes 13;
												// capping it at 12 keeps them in the high-zone case
												// of the switch below.
												if (newgdI == 13)
													newgdI = 12;

												// Tuition students and students at school 004 keep
												// the school from genTuitionInfo and skip every zone
												// rule below.
												if (!istuitStuBool && !currschS.equals("004"))
												{
													boolean inNextyearStoreBool = false;
													try
													{
														//NEXT YEAR CODESTORE SCHOOL TAKES PRIORITY OVER THE ZONES
														if (newyearCDStoreHM.containsKey(idS))
														{
															// The flag is set even when the stored school is
															// empty. In that case the zone switch is skipped and
															// the next school stays the current one.
															inNextyearStoreBool = true;
															String oozschS = scrub((String)newyearCDStoreHM.get(idS));
															if (!oozschS.equals(""))
															{
																if (!failedBool)
																{
																	nextschS = oozschS;
																	System.out.println("*** FOUND 'newyearCDStoreHM' >> idS:  (" + idS
																		+ ") ==> nextschS 'oozschS': [passed]: (" + nextschS + ")");
																}
																else
																{
																	// A failing student in the next-year codestore stays
																	// at the current school instead of moving to the
																	// stored one.
																	nextschS = currschS;
																	System.out.println("*** FOUND 'newyearCDStoreHM' >> idS:  (" + idS
																		+ ") ==> nextschS 'oozschS': [failed]: (" + nextschS + ")");
																}
															}
														}
													}
													catch (Exception e)
													{
														e.printStackTrace();
													}

													if (!inNextyearStoreBool)
													{
														//PICK THE ZONE SCHOOL BY THE NEW GRADE
														switch (newgdI)
														{
															case 0:
															case 1:
															case 2:
															case 3:
															case 4:
															case 5:
																nextschS = elemzS;
																break;
															case 6:
															case 7:
															case 8:
																nextschS = midzS;
																break;
															case 9:
															case 10:
															case 11:
															case 12:
																nextschS = hszS;
																break;
															default:
																break;
														}

														System.out.println("idS:  (" + idS + ") ... ABOUT TO GENERATE nextschS BY newgdI case test:  POST (" + nextschS + ")");

														System.out.println("????? ==> idS:  (" + idS + ") ... ABOUT TO CREATE nextschS BY CALL TO 'handleSpecSchools' case test:  PRE nextschS: ("
															+ nextschS + "), " + ", passing in currschS:  (" + currschS + "), newgdI: (" + newgdI
															+ "), currgdI:  (" + currgdI + ")");

														// Special schools can override the zone school; see
														// handleSpecSchools for the school and grade limits.
														nextschS = handleSpecSchools(currschS,newgdI,currgdI,nextschS);

														System.out.println("????? ==> idS:  (" + idS + ") ... AFTER CALL TO 'handleSpecSchools' case test:  POST nextschS: ("
															+ nextschS + "), " + ", passed in currschS:  (" + currschS + "), newgdI: (" + newgdI
															+ "), currgdI:  (" + currgdI + ")");

														// These two remaps run after the special-school
														// rules, so they also apply to a school that
														// handleSpecSchools returned.
														if (nextschS.equals("081") && newgdI > -1 && newgdI < 3)
															nextschS = "013";

														if (nextschS.equals("052") && newgdI == 9 && !failedBool)
															nextschS = "152";
													}

													System.out.println("idS:  (" + idS + ") ... after getTuitionInfo call...nextschS after handleSpecSchools call:  (" + nextschS + ")");
												}

												System.out.println("SIDNO:  (" + idS + "), old grade:  (" + gdS + "), new grade:  (" + newgdS + "), next school:  " + nextschS);

												try
												{
													// The zone columns get the file's values for every
													// student on the line, even when the next school
													// came from tuition or the codestore.
													uPS.setString(1,nextschS);
													uPS.setString(2,elemzS);
													uPS.setString(3,midzS);
													uPS.setString(4,hszS);
													uPS.setString(7,currschS);
													uPS.setString(8,idS);

													System.out.println("*** QUERY TO UPDATE A RECORD:  " + uPS.toString());

													uPS.executeUpdate();
													System.out.println("JUST UPDATED SIDNO:  (" + idS + "), at current school:  (" + currschS + ")... to next school: (" + nextschS + ")");
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
											}
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}

							}
							else
								System.out.println("NO STUDENT ID FOUND FOR LINE:  " + linectrI);

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					//SENIORS WITH A FAILING FCODE STAY AT THEIR CURRENT SCHOOL

					try
					{
						// There is no school filter, so every grade-12 row in the district is
						// reset, even when one school was chosen. The fcode list is written out in
						// the SQL, not taken from samegdV.
						String upSeniorsS = "update stu0001 set stnextschool = stschool where styear=? and stdistrict=? and stgrade = '12' and stfcode in ('1','5','B','D','E','F','L','T','V','X','Z') ";
						PreparedStatement psen = dlink.prepareStatement(upSeniorsS);
						psen.setString(1,year);
						psen.setString(2,district);

						System.out.println("Query to update failing seniors:  " + psen.toString());

						psen.executeUpdate();
						psen.close();
						psen = null;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// The second pass covers mapped students the file did not name, and it runs
					// after the senior reset, so it rewrites those seniors' next school again.
					if (processNonOozBool)
					{
						//PROCESS THE NON-OOZ CHILDREN
						try
						{
							//LOOP THROUGHT STUDENT HASHMAP AND CALCULATE AND UPDATE FOR ALL STUDENTS NOT OOZ'D IN THE INPUT FILE
							Iterator sIT = stuiHM.keySet().iterator();

							//SET ALL OUR HELPER VARIABLE TO EMPTY STRINGS BECAUSE WE DONT WANT THEM ANY MORE
							elemzS = "";
							// Cleared on purpose: every student updated in this pass gets empty
							// zone columns.
							midzS = "";
							hszS = "";

							while (sIT.hasNext())
							{
								String sidnoS = scrub(sIT.next().toString());

								System.out.println("2ND UPDATE - ABOUT TO TEST VECTOR FOR SIDNO:  (" + sidnoS + ")");

								//VALIDATE AGAINST OUR VECTOR OF PROCESSED OOZSIDNO'S
								//DONT REPROCESS A STUDENT PREVIOUSLY PROCESSED
								if (!oozsidnosV.contains(sidnoS))
								{
									// Ids seen in the file are skipped because oozsidnosV records
									// them before any work on that line.
									System.out.println("2ND UPDATE - PROCESSING SIDNO:  (" + sidnoS + ")");
									Vector stuiV = (Vector)stuiHM.get(sidnoS);
									String fcodeS = scrub(stuiV.elementAt(0).toString());
									String existgdS = scrub(stuiV.elementAt(1).toString());
									currschS = scrub(stuiV.elementAt(2).toString());

									if (!existgdS.equals("") && existgdS.length() < 2)
										existgdS = "0" + existgdS;

									// With no tuition or special-school rule, the next school is
									// the current school, since this pass has no zone data.
									String nextschS = currschS;

									boolean failedBool = false;
									if (samegdV.contains(fcodeS) )
										failedBool = true;
								
									String newgdS = existgdS;

									// A non-numeric grade skips this student completely, with no
									// update.
									int currgdI;
									try
									{
										currgdI = Integer.parseInt(existgdS);
									}
									catch (Exception e)
									{
										e.printStackTrace();
										continue;
									}

									try
									{
										newgdS = genNewGrade(existgdS,fcodeS,samegdV,rollgdV,fivegdV,sixgdV,currgdI);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

									int newgdI = -2;
									try
									{
										if (!newgdS.equals(""))
											newgdI = Integer.parseInt(newgdS);
										else
											System.out.println("Found an empty new grade for id:  " + sidnoS);
									}
									catch (Exception e)
									{
										e.printStackTrace();
										System.out.println("Problem parsing new grade (" + newgdS + ") for id:  " + sidnoS);
									}

									boolean istuitStuBool = false;
									// Students at 004 keep their current school; everyone else
									// goes through tuition and special-school checks.
									if (!currschS.equals("004") )
									{
										try
										{
											//CHECK IF THE CURRENTLY PROCESSING CHILD IS A TUITION STUDENT
											Vector tV = genTuitionInfo(tuitionStusCDStoreV,sidnoS,currschS,newgdI);
											nextschS = scrub(tV.elementAt(0).toString());
											istuitStuBool = Boolean.parseBoolean(tV.elementAt(1).toString());
											tV = null;
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}

										// Unlike the file pass, the special-school rules run after
										// the tuition result here, so they can override a tuition
										// school.
										nextschS = handleSpecSchools(currschS,newgdI,currgdI,nextschS);

									}
									System.out.println("2ND UPDATE - SIDNO:  (" + sidnoS + "), old grade:  (" + existgdS + "), new grade:  (" + newgdS + "), next school:  " + nextschS);
									
									try
									{
									  // The same statement as the file pass; parameters 5 and 6
									  // still hold year and district from their single binding.
									  uPS.setString(1,nextschS);
										uPS.setString(2,elemzS);
										uPS.setString(3,midzS);
										uPS.setString(4,hszS);
										uPS.setString(7,currschS);
										uPS.setString(8,sidnoS);

										System.out.println("2ND UPDATE - QUERY TO UPDATE A RECORD:  " + uPS.toString());
									
										uPS.executeUpdate();
										System.out.println("2ND UPDATE - JUST UPDATED SIDNO:  (" + sidnoS + "), at current school:  (" + currschS + ")... to next school: (" + nextschS + ")");
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					// end all students but oozd kids
				}//endof else of stuiHM empty

				//JUST CLOSE THIS ONE
				try
				{
					// Closed only after both passes, because they share this statement.
					uPS.close();
					uPS = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}//END OF IF FILE READ STATUS OK SECTION
		
			try
			{
					// Reached whether or not the file opened; if br is null, the close throws and
					// the empty catch swallows it.
					br.close();
					br = null;
			}
			catch (Exception e)
			{}

	  } //endof tryblock
		catch (Exception e)
		{		
			e.printStackTrace();
			System.out.println("Error: " + e + " while processing records.");
		}
	}  
	//
	//  END PROCESS ROUTINE
	//*************************************************************************************

//*************************************************************************************
//	INNER CLASSES
//

	public class mStringTokenizer
	{
			/**
			 * The delimiter count is computed once at construction; nextToken then moves oldpos
			 * and currpos through data.
			 */
			public mStringTokenizer(String input,String delim)
			{
					data = input;
		  		breaker = delim;
					breakerlen = breaker.length();
					tokens = getTokenCount();
			}

		  public int countTokens()
			{
					return tokens;
			}

		  /**
		   * Counts delimiters found after index 0, e.g. "a,b,c" gives 2. The stored value is one
		   * less than the number of tokens.
		   */
		  private int getTokenCount()
			{
					boolean ending = false;
					int currtokens = 0;
					int pos = 0;

					do
					{
							pos = data.indexOf(breaker,(pos + 1) );
							if(pos < 0) 
							{
								ending=true;
							}
							else
							{
								currtokens++;
							}
					} while(ending!=true);

					return(currtokens);
			}

			/**
			 * Because tokens is one less than the token count, this stays true until every token
			 * is read: with "a,b,c", tokencount values 0-2 return true and 3 returns false.
			 */
			public boolean hasMoreTokens()
			{
					if(tokencount <= tokens)
					{
						return(true);
					}
					else
					{
						return(false);
					}
			}

			/**
			 * Each call returns the text from oldpos up to the next delimiter found after currpos.
			 * With no delimiter left, it returns everything from oldpos to the end. Example on
			 * "123,A": the first call returns "123" and sets oldpos to 4, and the second returns
			 * "A".
			 */
			public String nextToken()
			{
					String token=null;
					if(data.indexOf(breaker,(currpos + breakerlen)) < 0)
					{		
						// send all data left
						token = data.substring(oldpos,data.length());
					}
					else
					{
						// send just the correct section
						currpos = data.indexOf(breaker,(currpos + breakerlen));
						token = data.substring(oldpos,currpos);
					}
					// set oldpos to current pos + the delimeter len
					oldpos = currpos + breakerlen;
					tokencount++;
					return(token);
			}

			public int getCurrentToken()
			{
					return tokencount;
			}

			//Class variables for mStringTokenizer
			int breakerlen = 0;
			/**
			 * oldpos is where the next token starts and currpos is the last delimiter found; both
			 * begin at 0.
			 */
			int oldpos = 0;
			int currpos = 0;
			int tokencount = 0;
			int tokens = 0;
			String data = null;
			String breaker = null;
	}

/******************************************************************************************
*	MEMBER FUNCTIONS
*/

	private static void showReqParams(String specMsgS)
	{
		// Prints the given message, if it is not blank, above a fixed list of the positional
		// arguments the constructor reads.
		try
		{
			specMsgS = specMsgS != null ? specMsgS.trim() : "";
			System.out.println("***********************************************");
			if (!specMsgS.equals("") )
				System.out.println(specMsgS);
			System.out.println();
			System.out.println("Required Paramters For The District Specific Programs");
			System.out.println("0 --> dbname - ex. pams (default is pams)");
			System.out.println("1 --> year - enter the 4 char pams school year to process");
			System.out.println("2 --> district");
			System.out.println("3 --> school (enter a 3 digit school or 'all' for all schools");
			System.out.println("4 --> import file location - entire file path and file name");
			System.out.println("5 to n --> currently only 'testmode', or 'edgeartest'");
		 	System.out.println();
			System.out.println("***********************************************");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
  }
	
  /**
   * Turns null into "", trims, then removes every comma and double quote, e.g. a quoted "00123"
   * becomes 00123. Ids, grades and schools are compared only after this step.
   */
  private String scrub(String instrS)
	{
		String retS = instrS;

		try
		{
			retS = retS == null ? "" : retS.trim();
			if (!retS.equals("") )
			{
				retS = retS.replaceAll(",","");
				retS = retS.replaceAll("\"","");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retS;
	}

	//BUILD OUR VECTORS OF STRINGS
	private Vector setVector(String[] gdlistS)
	{
		// Copies the array into a Vector in order, so the calls to contains() in genNewGrade can
		// test fcodes.
		Vector rV = new Vector(1,1);
		try
		{
			for (int g=0;g < gdlistS.length;g++)
			{
				rV.addElement(gdlistS[g]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return rV;
	}

	/**
	 * Prints the list name followed by each trimmed element on its own line.
	 */
	private void displayVector(Vector dispV, String vecnameS) 
	{
		try
		{
			System.out.println("");
			System.out.println("SHOWING CONTENTS OF VECTOR:  " + vecnameS);
			for (int d=0;d < dispV.size();d++)
			{
				System.out.println(dispV.elementAt(d).toString().trim());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Rules are checked in order. A samegdV fcode keeps gdS ("05" with F stays "05"). Any other
	 * non-empty fcode that is not in rollgdV gives 05 for R/M, 06 for K, or otherwise keeps gdS.
	 * An empty or rollgdV fcode gives currgdI+1 ("07" with Q becomes "08"; -1 becomes "00"). The
	 * result is padded to two digits.
	 */
	private String genNewGrade(String gdS,String fcodeS,Vector samegdV,Vector rollgdV,Vector fivegdV,Vector sixgdV,int currgdI)
	{
		String newgdS = gdS;
		// evaluate whether this kid stays the same grade
		if (samegdV.contains(fcodeS))
		{
			newgdS = gdS;
		}
		else if (!fcodeS.equals("") && !rollgdV.contains(fcodeS))
		{
			// now test for the end forcers - 5 or 6
			if (fivegdV.contains(fcodeS) )
				newgdS = "05";
			else if (sixgdV.contains(fcodeS))
				newgdS = "06";
		}
		else
		{
			// this kid rolls to the next grade
			newgdS = String.valueOf(currgdI + 1);
			newgdS = newgdS == null ? "" : newgdS.trim();
		}

		//ADDS LEADING ZERO						
		if (!newgdS.equals("") && newgdS.length() < 2)
			newgdS = "0" + newgdS;

		return newgdS;
	}


	//TUITION STUDENTS GO TO A FIXED SCHOOL BY THEIR NEW GRADE
	private Vector genTuitionInfo(Vector tuitionStusCDStoreV,String idS,String currschS,int newgdI)
	{
		// Only a student listed at their current school counts. Grades below 6 map to 068, grades
		// 6-8 to 040 and higher grades to 025. The -2 sentinel also falls under "below 6".
		Vector retV = new Vector(1,1);

		String newschS = currschS;
		boolean istuitStuBool = false;
		
		if (tuitionStusCDStoreV.contains(idS + currschS) )
		{
			System.out.println("FOUND CODE STORE STUDENT ... id:  (" + idS + ") " + " FOR SCHOOL:  (" + currschS + ")");
			if (newgdI < 6)
				newschS = "068";
			else if (newgdI < 9)
				newschS = "040";
			else
				newschS = "025";

			istuitStuBool = true;
		}
		
		retV.addElement(newschS);
		retV.addElement(istuitStuBool);
		return retV;
	}

	//*************************************************************************************
	//	SPECIAL SCHOOL HANDLING
	//	STUDENTS AT CERTAIN SPECIAL SCHOOLS STAY AT THEIR CURRENT SCHOOL
	// 
	private String handleSpecSchools(String currschS,int newgdI,int currgdI,String innextschS)
	{
		
		// Only one school can match, so at most one rule applies. 012 keeps students whose new
		// grade is below 6, 071 keeps any current grade from 0 up, and 080 keeps new grades below
		// 9. Example: at 080, grade 08 moving to 09 is not kept, and innextschS is returned. The
		// -2 sentinel counts as below 6 and below 9.
		String nextschS = innextschS;

		boolean specHandledBool = false;

		if (currschS.equals("012"))
		{
			if (newgdI < 6)
			{
				nextschS = "012";
				specHandledBool = true;
			}
		}
			
		if (!specHandledBool)
		{
			if (currschS.equals("071"))
			{
				if (currgdI > -1)
				{
					nextschS = "071";
					specHandledBool = true;
				}
			}
		}

		if (!specHandledBool)
		{
			if (currschS.equals("080"))
			{
				if (newgdI < 9)
				{
					nextschS = "080";
					specHandledBool = true;
				}
			}

		}
		
		return nextschS;
	}
	//
	//  END SPECIAL SCHOOL HANDLING
	//*************************************************************************************
		
	public String getVersion()
	{
			// Printed in the constructor's banner.
			return VERSION;
	}

}//endof class
