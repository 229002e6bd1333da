package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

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

/**
 * Builds student export rows and writes them as delimited text files. The delimiter is fixed at
 * "," and the site ID column is off unless setAddSiteidElem is given exactly "true".
 */
public class SwipeLogic {
	private String yearS = "";
	private String delimiterS = ",";
	private String district = "";
	private Vector useTeachersV = new Vector(1, 1);
	private Vector useStudentsV = new Vector(1, 1);
	private String schoollistS = "";
	private String addsiteIdelemS = "false";
	private String siteidHeaderS = "SiteID";
	private String statusHeaderS = "Status";
	
	/**
	 * Only the school year and district are kept. The district fills the second query parameter in
	 * getStuData.
	 */
	public SwipeLogic(PCLDataLink dlink, String schoolYearS, String district) {
		
		try {
			System.out.println("INSIDE SwipeLogic version:  " + this.getVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.district = district;
		
		try {
			this.yearS = schoolYearS;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}/** end of Constructor*/
	
	/**
	 * Returns a PamsData whose header has 8 columns, or 9 when the site ID column is on. Each row
	 * has the same columns in the same order. If the query fails, the header is still returned but
	 * no rows are set.
	 */
	public PamsData getStuData(String yearS, String currentdateS, PCLDataLink dlink) throws Exception {
		PamsData infoPD = new PamsData();
		Vector headV = new Vector(1, 1);
		headV.addElement("BUILDING CODE");
		headV.addElement("STUDENTID");
		headV.addElement("LASTNAME");
		headV.addElement("FIRSTNAME");
		headV.addElement("GRADELEVEL");
		headV.addElement("HOMEROOM_ID");
		headV.addElement("HOMEROOM_NUMBER");
		headV.addElement("HOMEROOM_TEACHERNAME");
		
		// The match is case-sensitive and must be exactly "true". The row builder below uses the
		// same test so the header and rows stay the same width.
		if (addsiteIdelemS.equals("true")) {
			headV.addElement(siteidHeaderS);
		}
		
		infoPD.set_HEADER((Vector) headV.clone());
		headV = null;
		
		try {
			Date currentD = new Date();
			//SELECT STUDENTS
			Vector dataV = new Vector(1, 1);
			
            // The LEFT OUTER JOIN keeps students with no matching homeroom staff; their teacher
            // and room fields come back null. SPLIT_PART takes the first word of reteacher as the
            // last name and the second word as the first name, so "Smith John" gives last "Smith"
            // and first "John".
            String selS = "select distinct stdistrict,stschool,stsidno,stlname,stfname, stgrade, sthomeroomsid,  SPLIT_PART(reteacher, ' ', 1) AS hrtlastname, SPLIT_PART(reteacher, ' ', 2) AS hrtfirstname, reroom AS  hrRoom from stu0001 join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' LEFT OUTER JOIN resource ON (redistrict = stdistrict and reschool = stschool and reyear = styear and sthomeroomsid=restaffnum) where styear=? and stdistrict = ? ";
            // The reference date is today, or clstart if the calendar has not started yet. A
            // student is kept if they entered on or before that date and have no leave date or
            // leave after it.
            selS += "and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) ";
        	selS += "and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))  ";
            
            //only include students in the selected schoollistS
			String[] schoolsA = new String[0];
			// An empty school list means every school in the district. Otherwise one "?" is added
			// per school.
			if (!schoollistS.equals("")) {
				// Surrounding single quotes are removed, so "'001','002'" binds as 001 and 002.
				schoolsA = splitSchoolList(schoollistS);
				StringBuffer placeholdersS = new StringBuffer();
				for (int sI = 0; sI < schoolsA.length; sI++) {
					if (sI > 0) {
						placeholdersS.append(",");
					}
					placeholdersS.append("?");
				}
				selS += "and stschool in (" + placeholdersS + ") ";
			}
			
			System.out.println("SQL ==> \n" + selS);
			
		      PreparedStatement pPS = dlink.prepareStatement(selS, false);
		      pPS.setString(1, yearS);
		      pPS.setString(2, district);
		      // School values bind from index 3, after year (1) and district (2). This must follow
		      // the placeholder order above.
		      for (int sI = 0; sI < schoolsA.length; sI++) {
		        pPS.setString(3 + sI, schoolsA[sI]);
		      }
		      ResultSet pRS  = pPS.executeQuery();
		      String idS = "";
		      String schoolS = "";
		      String fnameS = "";
		      String lnameS = "";
		      String sgdS = "";
		      String homeroomid = "";
		      String homeroom = "";
		      String hrtfirstname = "";
		      String hrtlastname = "";
		      
		      if (pRS != null) {
		        pRS.beforeFirst();
		        while (pRS.next()) {
		          idS = removeDelimiter(StringUtil.scrub(pRS.getString("stsidno")));
		          schoolS = StringUtil.scrub(pRS.getString("stschool"));

		          removeDelimiter(StringUtil.scrub(pRS.getString("stdistrict")));

		          fnameS = removeDelimiter(StringUtil.scrub(pRS.getString("stfname")));
		          // Name and homeroom fields also go through validateData. The student ID and
		          // building code only have the delimiter removed.
		          fnameS = validateData(fnameS);
		          
		          lnameS = removeDelimiter(StringUtil.scrub(pRS.getString("stlname")));
		          lnameS = validateData(lnameS);
		          
		          homeroomid = removeDelimiter(StringUtil.scrub(pRS.getString("sthomeroomsid")));
		          homeroomid = validateData(homeroomid);
		          
		          homeroom = removeDelimiter(StringUtil.scrub(pRS.getString("hrRoom")));
		          homeroom = validateData(homeroom);
		          
		          hrtfirstname = removeDelimiter(StringUtil.scrub(pRS.getString("hrtfirstname")));
		          hrtfirstname = validateData(hrtfirstname);
		          
		          hrtlastname = removeDelimiter(StringUtil.scrub(pRS.getString("hrtlastname")));
		          hrtlastname = validateData(hrtlastname);
		          
		          sgdS = StringUtil.scrub(pRS.getString("stgrade"));
		          // A one-digit grade is zero-padded and then parsed, which drops leading zeros:
		          // "5" becomes "05" and then "5", and "09" becomes "9". An empty grade stays
		          // empty.
		          if (!sgdS.equals("")) {
		          	if (sgdS.length() < 2) { 
		          		sgdS = "0" + sgdS; 
		          	} 
		          	try {
		          		sgdS = String.valueOf(Integer.parseInt(sgdS));
		          	} catch (Exception e) {
		          		e.printStackTrace();
		          	}
		          }
		          
		          // Joined as first name then last name.
		          String HomeRoomTeacher = hrtfirstname + " " + hrtlastname;
		          HomeRoomTeacher = StringUtil.scrub(HomeRoomTeacher);
		          
		          Vector tmpV = new Vector(1, 1);
		          tmpV.addElement(schoolS);
		          tmpV.addElement(idS);
		          tmpV.addElement(lnameS);
		          tmpV.addElement(fnameS);
		          tmpV.addElement(sgdS);
		          tmpV.addElement(homeroomid);
		          tmpV.addElement(homeroom);
		          tmpV.addElement(HomeRoomTeacher);
		          
		          if (addsiteIdelemS.equals("true")) {
		          	// The site ID column repeats the building code.
		          	tmpV.addElement(schoolS);
		          }
		          dataV.add((Vector) tmpV.clone());
		          tmpV = null;
		        }
		      }
		      try
		      {
		        pRS.close();
		        pRS = null;
		      }
		      catch (Exception e) {}
				
				//set the rows
				infoPD.set_ROWS((Vector)dataV.clone());
			
			headV = null;
			dataV = null;
			
		}//end of try
		catch(Exception gfE1) { gfE1.printStackTrace(); }
		
		return infoPD;
	}/** end of getStuData(String yearS, String currentdateS, PCLDataLink dlink) method */
	
	/**
	 * Replaces every delimiter with a space and trims the result. Null or blank input gives "".
	 * For example, "Smith, Jr" becomes "Smith  Jr" with two spaces.
	 */
	public String removeDelimiter(String changevalS) throws Exception {
		String newstrS = changevalS;

		try {
			//account for strings that are null or are not null but are just spaces
			changevalS = (changevalS == null) ? "" : changevalS.trim();
			
			//if the changevalS is empty just return
			if(changevalS.equals("")) { return ""; }
			
			//length of the delimiter being replaced
			int remcharlenI = 1;
			
			try {
				if (changevalS.indexOf(this.delimiterS, 0) > -1) {
					String fpartS = "";
					String lpartS = "";
					// The loop always ends, because each pass swaps one delimiter for a space, and
					// a space is never the delimiter.
					do {
						fpartS = "";
						lpartS = "";
						fpartS = changevalS.substring(0, changevalS.indexOf(this.delimiterS, 0));
						lpartS = changevalS.substring(changevalS.indexOf(this.delimiterS, 0) + remcharlenI, changevalS.length());
						changevalS = fpartS + " " + lpartS;
					} while (changevalS.indexOf(this.delimiterS, 0) > -1);
					
					newstrS = changevalS;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			//account for strings that are null or are not null but are just spaces
			newstrS = (newstrS == null) ? "" : newstrS.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return newstrS;
	}/** end of removeDelimiter(String changevalS) method */
	
	/**
	 * Method to write out a delimited file based on the information in a Vector and a Vector of headers 
	 * passed in. Make sure all parameters are not null.
	 * @param infoV - Vector of Vector objects with each row being a new line to write out to the file
	 * @param headV - Vector of headerInformation, this cannot be null or a NullPointerException could happen
	 * @param outfilenameS - String of the filename you wish to write out
	 * @param exportpathS - String of the path
	 * @param filetypeS - String of the filetype you are writing out
	 * @throws Exception - in case this does not work
	 */
	public void writeOutFile(Vector infoV, Vector headV, String outfilenameS, String exportpathS, String filetypeS) throws Exception {
		
		FileWriter myFile = null;
		PrintWriter pw = null;
		String fileName = null;
		File outPut = null;
		String headS = "";
		String valS = "";

		try {

			// The path and name are joined with no separator, so exportpathS must end with one.
			fileName = exportpathS + outfilenameS;
            fileName = (fileName == null) ? "" : fileName.trim();
			// FileWriter creates or truncates the file before the File check. createNewFile then
			// normally returns false, which is why isFile decides success.
			myFile = new FileWriter(fileName);

			outPut = new File(fileName);
			outPut.createNewFile();

			if (!outPut.isFile()) { //unable to make outputfile
				System.out.println("*************************************************************");
				System.out.println("SwipeLogic EXPORT 1 UNABLE TO EXPORT THE " + filetypeS + " DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("*************************************************************");
			} else {

				try {

					pw = new PrintWriter(myFile);

					//write the headV out to the file at the top
					try {
						StringBuffer houtS = new StringBuffer();
						for (int uI = 0; uI < headV.size(); uI++) {
							headS = headV.elementAt(uI).toString();
                            headS = (headS == null) ? "" : headS.trim();
							// The delimiter goes only between values, never after the last one.
							if (uI < headV.size() - 1) {
								headS += this.delimiterS;
							}
							houtS.append(headS);
						}
						houtS.append("\n");
						pw.print(houtS);

						houtS = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					//write out each line of the infoV Vector to a line in the outputfile
					try {

						for (int eI = 0; eI < infoV.size(); eI++) {

							StringBuffer outS = new StringBuffer();
							// Each element of infoV must be a Vector, and its values are written
							// in order with no quoting.
							Vector rowV = (Vector) infoV.elementAt(eI);

							for (int uI = 0; uI < rowV.size(); uI++) {
								valS = rowV.elementAt(uI).toString();
                                valS = (valS == null) ? "" : valS.trim();
								if (uI < rowV.size() - 1) {
									valS += this.delimiterS;
								}
								outS.append(valS);
							}
							outS.append("\n");
							pw.print(outS);

							outS = null;

						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}

					
					try {
						
						pw.flush();
						pw.close();
						pw = null;
						System.out.println();
						System.out.println("JUST EXPORTED " + filetypeS + " DATA TO:  " + fileName);
						
					} catch (Exception closeoldpw) {
						closeoldpw.printStackTrace();
					}
					
				} catch (Exception printWREx) {  
					
					System.out.println("***************************************************************");
					System.out.println("SwipeLogic EXPORT UNABLE TO EXPORT THE " + filetypeS + " DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + fileName);
					System.out.println("***************************************************************");
					
				}
			}
			
			//close the file writer
			try {
				
				// Closed even after pw.close(). Closing an already closed writer has no effect.
				myFile.close();
				myFile = null;
				
			} catch (Exception closeoldmyFile) {
				closeoldmyFile.printStackTrace();
			}
			
			//null off the file
			try {
				
				outPut = null;
				
			} catch (Exception closeoldoutPut) {
				closeoldoutPut.printStackTrace();
			}
			
			
		} catch(Exception writetofile) {
			writetofile.printStackTrace();
		}
	}/** end of writeOutFile(Vector infoV, Vector headV, String outfilenameS, String exportpathS, String filetypeS) method */

	
	//pulls the swipe key/value pairs (woparameter, wovalue) for the district from weboptions
	public HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) {
		HashMap iHM = new HashMap();
		try {
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='swipe' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null) {
				sRS.beforeFirst();
				while (sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")), 
							StringUtil.scrub(sRS.getString("wovalue")));
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "SwipeLogic.startCron", e.getMessage()
						+ "  Problem getting the weboptions ", e.getStackTrace());
			}
		} 
		
		return iHM;
	}/** end of getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) method */
	
	/**
	 * Inserts a dash after the first two characters: "1718" becomes "17-18". Null or a string
	 * shorter than two characters gives "".
	 */
	private String getSchoolYear(String yearS) {
		String schyrS = "";
		try {
			schyrS = (yearS.substring(0, 2) + "-" + yearS.substring(2)).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return schyrS;
	}/** end of getSchoolYear(String yearS) method */

	/**
	 * Takes a comma-separated list of school codes, quoted or not. "" selects all schools.
	 */
	public void setschoollist(String inschoollistS) {
		this.schoollistS = inschoollistS;
	}

	/**
	 * Trims each part and strips one pair of surrounding single quotes. Empty middle parts such as
	 * in "001,,002" are kept as "". Trailing empty parts are dropped by split.
	 */
	private String[] splitSchoolList(String listS) {
		String[] partsA = listS.split(",");
		for (int pI = 0; pI < partsA.length; pI++) {
			String partS = partsA[pI].trim();
			if (partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'")) {
				partS = partS.substring(1, partS.length() - 1);
			}
			partsA[pI] = partS;
		}
		return partsA;
	}

	public void setAddSiteidElem(String fileperS) {
		this.addsiteIdelemS = fileperS;
	}

	public String getAddSiteidElem() {
		return this.addsiteIdelemS;
	}

	/**
	 * Method will create a new String from the stringValS passed in, keeping only
	 * the characters that pass the ASCII test (numbers allowed) plus '.' and '@'.
	 * @param stringValS - a String value to validate
	 * @return - a valid string
	 */
	private String validateData(String stringValS) {
		
		String newValS = stringValS;
		
		try {
			
			//account for null or empty String
			newValS = (newValS == null) ? "" : newValS.trim();
			
			if(!newValS.equals("")) {
				
				try {
			        
					boolean allownumsBool = true;
			        String newnameS = "";
					PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
			        
			        char nchar;
			        
			        for(int c = 0; c < newValS.length(); c++) {
			        	 
			        	nchar = newValS.charAt(c);
			        	
			        	if(atest.testForAsciiValue(nchar, false, allownumsBool, true)) {
			        		
			        		newnameS = newnameS + String.valueOf(nchar);
			        		
			        	} else if (nchar == '.' || nchar == '@') {
			        		//allow period '.' here for abbreviations and things aka 'Mr.' or ".222" for a badge number
			        		newnameS = newnameS + String.valueOf(nchar);
			        	} 
			        	
			        }//end of for loop
					
			        atest = null;
			        newValS = newnameS;
			        
				} catch(Exception e1) {
					e1.printStackTrace();
				}
				
			}//end of if not empty
			 
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return newValS;
	}/** end of validateData(String stringValS) method */
	
	/**
	 * provide a quick way to check the version number of current build
	 */
	public String getVersion() {
		return "v08.29.17.1 MLM";
	}
	
}/** end of SwipeLogic class */
