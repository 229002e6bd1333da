package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for the scantron export: school lists, school names, column header tables, and writing
 * rows to a comma-separated file.
 */
public class stScantronLogic {
	/**
	 * Returns school numbers as strings padded with leading zeros to at least three characters,
	 * e.g. "7" to "007" and "42" to "042"; longer values are kept as they are. An empty schinlistS
	 * reads the schools for the year and district from sponsor; otherwise schinlistS is read as a
	 * comma-separated list. On any exception an empty Vector is returned.
	 */
	public Vector getSchools(String schinlistS, String schoolYearS, String schoolDistrictS, boolean debugBool, PCLDataLink derby) {
	    Vector schV = new Vector(1,1);
	    try {	
		    if (schinlistS.equals("")) {
		    	// get schools from db; quotes in the values are doubled so they stay inside the SQL literals
		    	String yearSqlS = (schoolYearS == null) ? null : schoolYearS.replace("'", "''");
		    	String districtSqlS = (schoolDistrictS == null) ? null : schoolDistrictS.replace("'", "''");
			    String queryS = "select distinct spschool from sponsor where spyear = '" + yearSqlS + "' and spdistrict='" + districtSqlS + "' " +
								"order by spschool";
			    ResultSet sponsorschRS = null;
			    String schnoS = "";
			    try {
				    if (debugBool) {
				    	System.out.println("query to get schools for schoolcombo is:  " + queryS);
				    }
					sponsorschRS = derby.executeQuery(queryS);
			    } catch (Exception rsEx) {
					System.out.println("rsEx is: " + rsEx + " - in 'getSchools'");
					System.out.println("queryS is: " + queryS);
					try {
					    sponsorschRS.close(); sponsorschRS = null;
					} catch (Exception e) {}
					return schV;
			    }
				try {
					// first() returns false when there are no rows, which gives an empty Vector;
					// it also needs a result set that can be scrolled.
					if ((sponsorschRS != null) && (sponsorschRS.first())) {
					    do {
							schnoS = sponsorschRS.getString("spschool");
							if (schnoS == null) {schnoS = "";}
							schnoS = schnoS.trim();
							// Empty values are not padded, so they stay empty and are skipped
							// below.
							if (!schnoS.equals("")) {
							    if (schnoS.length() < 3) {
							    	do {
										schnoS = "0" + schnoS;
							    	} while (schnoS.length() < 3);
						        }
						    }
						    // DISTINCT works on the raw spschool values, so different raw values
						    // can end up the same after trimming and padding, e.g. "7" and "007"
						    // both become "007"; the contains check keeps one.
						    if ((!schnoS.equals("")) && (!schV.contains(schnoS))) {schV.addElement(schnoS);}
						} while (sponsorschRS.next());
					} else {
					    schV = new Vector(1,1);
					}
			    } catch (Exception processRSEx) {
					System.out.println("processRSEx is: " + processRSEx + " - in 'getSchools'");
					schV = new Vector(1,1);
				}
				try {
				    sponsorschRS.close(); sponsorschRS = null;
				} catch (Exception e) {}
			} else {
			    // get schools from schinlistS
				java.util.StringTokenizer stok = new java.util.StringTokenizer(schinlistS,",");
				while (stok.hasMoreTokens()) {
				    String schnoS = (String)stok.nextToken();
					if (schnoS == null) {schnoS = "";}
					schnoS = schnoS.trim();
					if (!schnoS.equals("")) {
						// Single quotes and backticks are removed before padding, so "'7'" becomes
						// "007".
						schnoS = (String)schnoS.replaceAll("'", "");
						schnoS = (String)schnoS.replaceAll("`", "");
						if (schnoS.length() < 3) {
							do {
								schnoS = "0" + schnoS;
							} while (schnoS.length() < 3);
						}
					    schV.addElement(schnoS);
				    }
				}
			}
		} catch (Exception e) {
		    System.out.println("Exception e is: " + e + " in - getSchools");
		    schV = new Vector(1,1);
		}
	    
	    return schV;
	}
	/**
	 * Builds a map from district plus padded school number to the trimmed school name. Failures
	 * are logged and whatever was added before the failure is returned.
	 */
	public HashMap getDistSchoolNames(String schoolYearS, String schoolDistrictS, boolean debugBool, PCLDataLink derby) {
		HashMap snamesHM = new HashMap();
			
		try {// build hashmap of school names; quotes in the values are doubled so they stay inside the SQL literals
			String yearSqlS = (schoolYearS == null) ? null : schoolYearS.replace("'", "''");
			String districtSqlS = (schoolDistrictS == null) ? null : schoolDistrictS.replace("'", "''");
		    String queryS = "select distinct spschool,spname from sponsor where spyear='" + yearSqlS + "' and spdistrict='" + districtSqlS + "' " +
		    				"order by spschool";
		    ResultSet sponsorschRS = null;
		    String sschnumS = "";
		    String sschnameS = "";
		    try {
			    if (debugBool) {
			    	System.out.println("query to get school names is:  " + queryS);
			    }
				sponsorschRS = derby.executeQuery(queryS);
		    } catch (Exception rsEx) {
				System.out.println("rsEx is: " + rsEx + " - in 'getDistSchoolNames'");
				System.out.println("queryS is: " + queryS);
				return snamesHM;
		    }
			try {
				if ((sponsorschRS != null) && (sponsorschRS.first())) {
				    do {
						sschnumS = sponsorschRS.getString("spschool");
						if (sschnumS == null) {sschnumS = "";}
						sschnumS = sschnumS.trim();
						if (!sschnumS.equals("")) {
						    if (sschnumS.length() < 3) {
						    	do {
						    		sschnumS = "0" + sschnumS;
						    	} while (sschnumS.length() < 3);
					        }
					    }
						sschnameS = sponsorschRS.getString("spname");
						if (sschnameS == null) {sschnameS = "";}
						sschnameS = sschnameS.trim();
					    // The key is the district followed by the padded school number, e.g.
					    // district "12" and school "7" give "12007". A school listed with two
					    // names is put twice and the later row replaces the earlier one; an empty
					    // school number gives a key that is the district alone.
					    snamesHM.put(schoolDistrictS + sschnumS, sschnameS);
					} while (sponsorschRS.next());
				}
		    } catch (Exception processRSEx) {
				System.out.println("processRSEx is: " + processRSEx + " - in 'getDistSchoolNames'");
			}
			try {
			    sponsorschRS.close(); sponsorschRS = null;
			} catch (Exception e) {}
		} catch (Exception bldschnamehm) {
		    bldschnamehm.printStackTrace();
		    System.out.println("in method getDistSchoolNames, exception 'bldschnamehm' is:  " + bldschnamehm.toString());
		}
		
		return snamesHM;
	}
	/**
	 * Returns one [header, width] pair per column for table 1 students, 2 staff, 3 course, 4
	 * classes, 5 student groups or 6 enrolment; any other number gives an empty Vector. The pair
	 * order is the column order, and exportVector takes its column count from the size of such a
	 * header list.
	 */
	public Vector buildtablevectors(int vecnumI) {
		Vector returnV = new Vector(1,1);
		try {
			String titleS = "";
			//buildtab=1, students
			//buildtab=2, staff
			//buildtab=3, course
			//buildtab=4, classes
			//buildtab=5, student groups
			//buildtab=6, enrolment
		
			switch (vecnumI) {
				case 1:
					titleS = "STUDENT REPORT";
					for (int ncolI = 0; ncolI < 25; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								// SITEID in the student table is the only column narrower than 80.
								headS = "SITEID"; widthS = "40"; break;
							case 1:
								headS = "STUDENTID"; widthS = "80"; break;
							case 2:
								headS = "FIRSTNAME"; widthS = "80"; break;
							case 3:
								headS = "LASTNAME"; widthS = "80"; break;
							case 4:
								headS = "MIDDLEINITIAL"; widthS = "80"; break;
							case 5:
								headS = "DATEOFBIRTH"; widthS = "80"; break;
							case 6:
								headS = "GENDER"; widthS = "80"; break;
							case 7:
								headS = "GRADE"; widthS = "80"; break;
							case 8:
								headS = "ETHNICITY"; widthS = "80"; break;
							case 9:
								headS = "CITIZENSHIP"; widthS = "80"; break;
							case 10:
								headS = "LEP"; widthS = "80"; break;
							case 11:
								headS = "MIGRATORYCHILD"; widthS = "80"; break;
							case 12:
								headS = "MEP"; widthS = "80"; break;
							case 13:
								headS = "SMEP"; widthS = "80"; break;
							case 14:
								headS = "STUDENTWITHDISABILITY"; widthS = "80"; break;
							case 15:
								headS = "TITLE1"; widthS = "80"; break;
							case 16:
								headS = "MEALASSISTANCE"; widthS = "80"; break;
							case 17:
								headS = "IEP"; widthS = "80"; break;
							case 18:
								headS = "TESTPASSWORD"; widthS = "80"; break;
							case 19:
								headS = "READINGSTART"; widthS = "80"; break;
							case 20:
								headS = "MATHSTART"; widthS = "80"; break;
							case 21:
								headS = "SCIENCESTART"; widthS = "80"; break;
							case 22:
								headS = "LANGUAGESTART"; widthS = "80"; break;
							case 23:
								headS = "ENROLLMENTDATE"; widthS = "80"; break;
							case 24:
								headS = "ALGEBRASTART"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
				case 2:
					titleS = "PERSONNEL REPORT";
					for (int ncolI = 0; ncolI < 8; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "SITEID"; widthS = "80"; break;
							case 1:
								headS = "STAFFID"; widthS = "80"; break;
							case 2:
								headS = "FNAME"; widthS = "80"; break;
							case 3:
								headS = "MNAME"; widthS = "80"; break;
							case 4:
								headS = "LNAME"; widthS = "80"; break;
							case 5:
								headS = "EMAIL"; widthS = "80"; break;
							case 6:
								headS = "PASSWORD"; widthS = "80"; break;
							case 7:
								headS = "SECURITYPOSITION"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
				case 3:
					titleS = "COURSE REPORT";
					for (int ncolI = 0; ncolI < 5; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "COURSENUMBER"; widthS = "80"; break;
							case 1:
								headS = "COURSENAME"; widthS = "80"; break;
							case 2:
								headS = "COURSECATEGORY"; widthS = "80"; break;
							case 3:
								headS = "LOWERGRADE"; widthS = "80"; break;
							case 4:
								headS = "UPPERGRADE"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
				case 4:
					titleS = "CLASS REPORT";
					for (int ncolI = 0; ncolI < 12; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "SITEID"; widthS = "80"; break;
							case 1:
								headS = "COURSENUMBER"; widthS = "80"; break;
							case 2:
								headS = "SECTIONNUMBER"; widthS = "80"; break;
							case 3:
								headS = "LOWERGRADE"; widthS = "80"; break;
							case 4:
								headS = "UPPERGRADE"; widthS = "80"; break;
							case 5:
								headS = "PERIOD/BLOCK"; widthS = "80"; break;
							case 6:
								headS = "PRIMARYSTAFFID"; widthS = "80"; break;
							case 7:
								headS = "STAFFID2"; widthS = "80"; break;
							case 8:
								headS = "STAFFID3"; widthS = "80"; break;
							case 9:
								headS = "STAFFID4"; widthS = "80"; break;
							case 10:
								headS = "STAFFID5"; widthS = "80"; break;
							case 11:
								headS = "STAFFID6"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
				case 5:
					titleS = "STUDENT GROUP REPORT";
					for (int ncolI = 0; ncolI < 3; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "SITEID"; widthS = "80"; break;
							case 1:
								headS = "STUDENTID"; widthS = "80"; break;
							case 2:
								headS = "GROUPNAME"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
				case 6:
					titleS = "STUDENT CLASS ASSIGNMENTS";
					for (int ncolI = 0; ncolI < 4; ncolI++) {
						String headS = "";
						String widthS = "";
						switch (ncolI) {
							case 0:
								headS = "SITEID"; widthS = "80"; break;
							case 1:
								headS = "STUDENTID"; widthS = "80"; break;
							case 2:
								headS = "COURSENUMBER"; widthS = "80"; break;
							case 3:
								headS = "SECTIONNUMBER"; widthS = "80"; break;
						}
						Vector tV = new Vector(1,1);
						tV.addElement(headS);
						tV.addElement(widthS);
						returnV.addElement(tV);
						tV = null; widthS = null; headS = null;
					}
					break;
			}
			
			// titleS is set in each case but is not returned.
			titleS = null;
		} catch (Exception buildtblvector) {
			System.out.println("in method 'buildtablevectors', exception buildtblvector is:  " + buildtblvector.toString());
			buildtblvector.printStackTrace();
			returnV = new Vector(1,1);
		}
				
		return returnV;
	}
	/**
	 * Writes each row of indataV as one comma-joined line into exportpathS + fileName and returns
	 * PamsData with heads "error" and "data". An empty "error" text is what the final return gives
	 * when the file is written; otherwise it holds a message. The path is joined by plain
	 * concatenation, so exportpathS must end with a separator, e.g. "/exp/" + "stu.csv".
	 */
	public PamsData exportVector(String fileName, Vector indataV, Vector inheadV, String exportpathS) {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		if (exportpathS.equals("")) {
			System.out.println("**************************************************");
			System.out.println("NO DIRECTORY WAS FOUND TO EXPORT THE FILE:  " + fileName);
			System.out.println("WAS PROBABLY CALLED FROM THE INTERFACE VERSION");
			System.out.println("**************************************************");
			headV.addElement("error"); headV.addElement("data");
			dataV.addElement(""); dataV.addElement(new Vector(1,1));
			// Clones are passed so the returned PamsData does not share headV and dataV.
			return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		}
		
		try {
			System.out.println();
			System.out.println("IN SCANTRON LOGIC exportVector...fileName:  " + fileName + ", " +
								"vector's size:  " + indataV.size() + ", " +
								"header size:  " + inheadV.size() + ", " +
								"exportpathS:  " + exportpathS);
			System.out.println();
			
			if (exportpathS == null) {exportpathS = "";} exportpathS = exportpathS.trim();
			if (fileName == null) {fileName = "";} fileName = fileName.trim();
			if (fileName.equals("")) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, INVALID EXPORT FILE 'NAME'");
				System.out.println("**************************************************");
				headV.addElement("error"); headV.addElement("data");
				dataV.addElement("Unable to export the data.  Export filename is missing."); dataV.addElement(new Vector(1,1));
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			System.out.println("**************************************************");
			System.out.println("GOING TO EXPORT FILENAME:  " + fileName);
			System.out.println("**************************************************");
			if ((inheadV == null) || (inheadV.size() < 1)) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, INVALID HEADERS FOUND");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				headV.addElement("error"); headV.addElement("data");
				dataV.addElement("Unable to export the data.  No valid 'headers' found."); dataV.addElement(new Vector(1,1));
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			
			String fileS = fileName;
			fileName = exportpathS + fileName;

			if (fileName == null) {fileName = "";} fileName = fileName.trim();
			FileWriter myFile = null;
			try {
				myFile = new FileWriter(fileName);
			} catch (Exception gfile) {
				gfile.printStackTrace();
				// Directories are created only when the exception text contains this phrase.
				if (gfile.toString().contains("No such file or directory")) {
					try {
						// create directory path, then attempt to create the file
						File newdir = new File(exportpathS);
						boolean success = newdir.mkdirs();
						if (!success) {
							System.out.println("Unable to create directory:  " + exportpathS + " to export file " + fileS);
						} else {
							System.out.println("SUCCESSFULLY CREATED FOLLOWING DIRECTORY/FILE " +
							                   "AFTER FILEWRITER ERROR:  " + exportpathS);
						}
					} catch (Exception cdir) {
						cdir.printStackTrace();
					}
				}
			}
			File outPut = new File(fileName);
			// createNewFile returns false when the file already exists, so isFile decides whether
			// the export goes on.
			outPut.createNewFile();
			if (!outPut.isFile()) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				headV.addElement("error"); headV.addElement("data");
				dataV.addElement("Unable to export the data.  Unable to create outputfile " + fileName); dataV.addElement(new Vector(1,1));
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

			PrintWriter pw = null;
			try {
				pw = new PrintWriter(myFile);
			} catch (Exception printWREx) {
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, UNABLE TO WRITE TO OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				headV.addElement("error"); headV.addElement("data");
				dataV.addElement("Unable to export the data.  Unable to write to outputfile " + fileName); dataV.addElement(new Vector(1,1));
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

			int rowcntI = indataV.size();
			String valS = ""; String outS = "";
			Vector tV = new Vector(1,1);
			boolean emptyBool = true;
			for (int i = 0; i < rowcntI; i++) {
				outS = ""; emptyBool = true;
				tV = new Vector(1,1);
				try {
				   tV = (Vector)indataV.elementAt(i);
				} catch (Exception getfirstvecrecerr2) {
					System.out.println("exception getfirstvecrecerr2 is:  " + getfirstvecrecerr2.toString());
				}
				// The header count sets the number of columns per row. Cells past it are not
				// written; a missing cell throws, is logged, and is written as an empty field.
				for (int col = 0; col < inheadV.size(); col++) {
					valS = "";
					try {
						valS = tV.elementAt(col).toString();
					} catch (Exception getvecval) {
						System.out.println("in method 'exportTable()', exception getvecval is:  " + getvecval.toString());
						System.out.println("was trying to get a value for col:  " + col + ", for filename:  " + fileName);
						getvecval.printStackTrace();
					}
					if (valS == null) {valS = "";} valS = valS.trim();
					// Fields are joined with commas and not quoted, so commas are handed to
					// removereplaceCharacters with an empty replacement before the field is added.
					valS = removereplaceCharacters(valS, ",", "");
					if (valS == null) {valS = "";} valS = valS.trim();
					// emptyBool is true only before the first column, so no comma is written
					// before the first field.
					if (!emptyBool) {outS += ("," + valS);} else {emptyBool = false; outS += (valS);}
				}
				// Each row ends with a bare carriage return and no line feed.
				outS += "\r";
				pw.print(outS);
				outS = null;
			}
			
			try {
				// The PrintWriter is flushed and closed before the FileWriter under it is closed.
				pw.flush();
				pw.close();	pw = null;	
			} catch(Exception closeoldpw) {
				System.out.println("in method 'exportTable()', exception closeoldpw is:  " + closeoldpw.toString());
				closeoldpw.printStackTrace();
			}
			try {
				myFile.close(); myFile = null;
			} catch(Exception closeoldmyFile) {
				System.out.println("in method 'exportTable()', exception closeoldmyFile is:  " + closeoldmyFile.toString());
				closeoldmyFile.printStackTrace();
			}
			try {
				outPut = null;
			} catch(Exception closeoldoutPut) {
				System.out.println("in method 'exportTable()', exception closeoldoutPut is:  " + closeoldoutPut.toString());
				closeoldoutPut.printStackTrace();
			}
			System.out.println("**************************************************");
			System.out.println("SUCCESSFULY CREATED OUTPUT FILE WITH FOLLOWING NAME:");
			System.out.println("FILENAME WAS:  " + fileName);
			System.out.println("**************************************************");
			
			valS = null; outS = null; fileName = null;
			tV = null;
		} catch (Exception allEx) {
			System.out.println("in 'exportTable()', exception allEx is:  " + allEx.toString());
			System.out.println("unable to create the export file");
			System.out.println("**************************************************");
			System.out.println("PROBLEM CREATING ONE OF THE EXPORT FILES...");
			try {
				System.out.println("FILENAME WAS:  " + fileName);
			} catch(Exception dispexpfnameerr) {
				System.out.println("in 'exportTable()', exception dispexpfnameerr is:  " + dispexpfnameerr.toString());
			}
			System.out.println("**************************************************");
			headV.addElement("error"); headV.addElement("data");
			dataV.addElement("Problem creating export file " + fileName); dataV.addElement(new Vector(1,1));
			return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		}
		
		// Result after a written file: empty error text and an empty data Vector, the same shape
		// as every error result.
		headV.addElement("error"); headV.addElement("data");
		dataV.addElement(""); dataV.addElement(new Vector(1,1));
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

}
