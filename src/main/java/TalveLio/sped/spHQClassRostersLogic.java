package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import resource.ResourceManager;

/**
* 
* Produces the Highly Qualified Teacher class roster data for the class
* information portion of the special education system.
*
*/

public class spHQClassRostersLogic {

	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String yearS = "";
		String districtS = "";
		String schoolListS = "";
		Date asofDate = null;

		String emptySSN = "XXX-XX-XXXX";	
		boolean showSSN = false;
		// The key's presence alone enables partial SSN display, whatever its value.
		if (param.containsKey("showSSN")) { showSSN=true; }
		
		boolean CanSeeSASID = false;
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		// Only a value starting with "t" after scrubbing grants the SASID.
		if (testCanSeeSASID.startsWith("t")){ CanSeeSASID=true; }
		
		// get year
		try {
			// The current year is used only if reading or scrubbing the parameter throws, such as
			// for a non-String value.
			yearS = StringUtil.scrub((String)param.get("year"));
		} catch (Exception e) {
			yearS = StringUtil.scrub(sa.getCurrentYear());
		}

		// get district
		try {
			districtS = StringUtil.scrub((String)param.get("district"));
		} catch (Exception e) {
			districtS = StringUtil.scrub(sa.getDistrict());
		}

		// get selected schools
		try {
			schoolListS = StringUtil.scrub((String)param.get("school"));
		} catch (Exception e) {
			schoolListS = "";
		}

		// get date for status limiting
		try {
			// A missing "date" key yields null without an exception, which leaves asofDate null
			// and drops the enrolment-date filter. The current date is used only when the value is
			// not a Date.
			asofDate = (Date)param.get("date");
		} catch (Exception e) {
			asofDate = new Date();
		}

		//get column headings
		headV = (Vector)param.get("headers");
		// Headers are passed through unchanged and also set the width of the blank row.
		if (headV == null) {
			headV = new Vector(1,1);
		}

		//read lookup info
		Vector dsflagsV = buildvalidflags();
		if (dsflagsV == null) { dsflagsV = new Vector(1,1); }

		HashMap courseHQFlagsHMP = getCourseHQhmp(); 
		if (courseHQFlagsHMP == null) { courseHQFlagsHMP = new HashMap(); }


		//Read staff information from database once, then pull HQ Areas from that
		String pselS = "select distinct pessn,pesid,pehqarea1,pehqarea2,pehqarea3,pehqarea4,pehqarea5,pehqarea6,pehqarea7,pehqarea8,pehqarea9,pehqarea10,pehqarea11,pehqarea12,pehqarea13,pehqarea14 from personalinfo where pedistrict=?";
		PreparedStatement pPS = null;

		try {
			pPS = dlink.prepareStatement(pselS, true);
		} catch (Exception bps) {
			bps.printStackTrace();
		}

		ResultSet pRS = null;
		if (pPS != null) {
			try {
				// getTeaInfo rewinds this result set with first() for every roster row, so it must
				// support repositioning and stay open until the loop ends.
				pPS.setString(1, districtS);
				pRS = pPS.executeQuery();
			} catch (Exception brs) {
				brs.printStackTrace();
			}
		}

		//grades below 9 must match the course grade; higher grades only need a course grade above 8
		String cogdfromS = "btrim(CAST(cogdfrom AS char(2)))";
		String sql = "select distinct reteacher,restaffnum,resection,recourse,regrade,redistlearn,redistrict," +
				"reschool,scsidno" +
				",stlname||' '||stfname||' '||COALESCE(stmidname,'') as name," +
				"stgrade,cocorcode, ststateid" +
				" from resource, schedprd, stu0001, courses" +
				" where reyear=? and redistrict=? and reschool=?" +
				" and ((revocdistrict is null or revocdistrict=redistrict) and (revocschool is null or revocschool=reschool))" +
				" and scyear=? and scdistrict=? and scschool=? and scsec = resection" +
				" and styear=? and stdistrict=? and stschool=? and stsidno = scsidno" +
				" and (codistrict=? or codistrict is null or codistrict='') and (coschool is null or coschool = '' or coschool='700' or coschool=?) and cocomm not like '%O%' and (cocomm like '%1%' or cocorcode in (select distinct cocode from coursestate where btrim(cocat) = 'SPED'))" +
				" and recourse=cocorlocal" +
				" and (case when to_number(regrade,'99')<9 then (to_number(regrade,'99') = cogdfrom) when cogdfrom is not null then (cogdfrom > 8) end)" +
				" ";

		if (asofDate != null) {
			// The student counts when entered on or before the date and left after it. Null dates
			// mean open-ended.
			sql = sql + " and ((stedate is null or stedate <= to_date(?,'yyyy-MM-dd')) and (stldate is null or stldate > to_date(?,'yyyy-MM-dd')))";
		}
		sql = sql + "order by reteacher,resection,name";

		//Start of Logic
		PreparedStatement mPS = null;
		try {
			mPS = dlink.prepareStatement(sql, false);
		} catch (Exception bmps) {
			bmps.printStackTrace();
		}
		int reccntrI = 0;

		//for each of the schools selected for report
		StringTokenizer stok = new StringTokenizer(schoolListS, ",");
		while (stok.hasMoreTokens()) {
			String schS = StringUtil.scrub(stok.nextToken());
			// Blank entries in the comma list are skipped. An empty school list produces no rows,
			// and only the blank row is returned.
			if (!schS.equals("")) {
				try {
					ResultSet rs = null;
					try {
						// Bindings follow placeholder order: resource, schedule and student each
						// take year, district and school, then the course takes district and
						// school.
						mPS.setString(1, yearS);
						mPS.setString(2, districtS);
						mPS.setString(3, schS);
						mPS.setString(4, yearS);
						mPS.setString(5, districtS);
						mPS.setString(6, schS);
						mPS.setString(7, yearS);
						mPS.setString(8, districtS);
						mPS.setString(9, schS);
						mPS.setString(10, districtS);
						mPS.setString(11, schS);

						// The date placeholders exist only when asofDate is set, so these bindings
						// must follow the same condition as the SQL built above, or the parameter
						// count will not match.
						if (asofDate != null) {
							mPS.setString(12, sdf.format(asofDate));
							mPS.setString(13, sdf.format(asofDate));
						}
						rs = mPS.executeQuery();

						if ((rs != null) && (rs.first())) {	
							miscLogFile.log("", getTitle(),"**** FOUND RECORDS - GOING INTO THE DO WHILE LOOP FOR SCHOOL schS:  "+schS);
							do {
								// The record number keeps counting across all selected schools
								// rather than restarting per school.
								reccntrI += 1;
								String teaS = StringUtil.scrub(rs.getString("reteacher"));
								String tidS = StringUtil.scrub(rs.getString("restaffnum"));
								String sectS = StringUtil.scrub(rs.getString("resection"));
								String courseS = StringUtil.scrub(rs.getString("recourse"));
								String cgdS = StringUtil.scrub(rs.getString("regrade"));
								String dlearnS = StringUtil.scrub(rs.getString("redistlearn"));
								StringUtil.scrub(rs.getString("redistrict"));
								StringUtil.scrub(rs.getString("reschool"));
								String sidnoS = StringUtil.scrub(rs.getString("scsidno"));
								String stunameS = StringUtil.scrub(rs.getString("name"));
								String sasid = StringUtil.scrub(rs.getString("ststateid"));
								String sgdS = StringUtil.scrub(rs.getString("stgrade"));
								String cocorcodeS = StringUtil.scrub(rs.getString("cocorcode"));

								String teahqS = "";
								String requiredS = "";
								String teassnS = "";

								//hide the SASID unless the user may see it
								if (CanSeeSASID == false){sasid = "";}
								
								//get teacher info from earlier retrieval from database
								Vector tinfoV = getTeaInfo(pRS, tidS);
								if (tinfoV == null) { tinfoV=new Vector(1,1); }

								//get ssn for the teacher
								try {
									if (!tinfoV.isEmpty()) {	
										teassnS = StringUtil.scrub((String)tinfoV.elementAt(0));
									} else {
										try {
											teassnS = StringUtil.scrub("999" + districtS + tidS.substring(tidS.length() - 3));
										} catch (Exception bssn) {
											bssn.printStackTrace();
										}
									}
								} catch (Exception getteahq) {
									getteahq.printStackTrace();
								}

								//get if required cred
								boolean allHasDLFlgBool = false;
								boolean emptyDLFlgBool = false;


								//if course is not in hashmap from csv file, HQ is not required, else check if a valid DL flag is on the section's record.
								if (!courseHQFlagsHMP.containsKey(cocorcodeS)) {
									requiredS = "";
								} else {    //check if there is a distance learning flag
									try {
										// An empty or unrecognised flag makes the course
										// requirement apply. Only a flag from dsflagsV waives it.
										if ((dlearnS.equals("")) || (!dsflagsV.contains(dlearnS))) {
											//no valid distance learning flag: the course's HQ category is required
											emptyDLFlgBool = true;
											allHasDLFlgBool = false;
										} else if  (dsflagsV.contains(dlearnS)) {
											if ((!emptyDLFlgBool)) {
												allHasDLFlgBool = true;
											}
										}
										if (allHasDLFlgBool) {
											requiredS = "";
										} else {
											String [] tempAr1 = (String[])(courseHQFlagsHMP.get(cocorcodeS));
											// Element 0 holds the course's categories joined by
											// commas. testForHQ compares each category with
											// each area, so "ELA,SCI" matches an area holding
											// either category.
											requiredS = tempAr1[0];
											requiredS = StringUtil.scrub(requiredS);	
										}
									} catch (Exception testdstlearn) {
										testdstlearn.printStackTrace();
									}
								}

								// A required category with no personalinfo row for the teacher
								// reports "Y". A course with no requirement, or one waived by a
								// distance learning flag, reports "N".
								if (!requiredS.equals("")) {
									try {
										if (!tinfoV.isEmpty()) {
											teahqS = testForHQ(requiredS, tinfoV);
										} else {	
											teahqS = "Y";	
										}
									} catch (Exception getreq) {
										getreq.printStackTrace();
									}
								} else {	
									teahqS = "N";	
								}

								// "NONE" is substituted only after the HQ test, so testForHQ never
								// receives it.
								if (requiredS.equals("")) { requiredS = "NONE"; }

								//order: record number, district, school, teacher, teacher ssn, section, course, grade level, core course code, student name, student sasid, student id, student grade level, content area, hq teacher flag
								Vector outV = new Vector(1,1);
								outV.addElement(String.valueOf(reccntrI));
								outV.addElement(districtS);
								outV.addElement(schS);
								outV.addElement(teaS);
                                                                

                                                                if(!showSSN){
                                                                    teassnS = emptySSN;
                                                                }else {
                                                                    // Keeps everything from the sixth character on, so a
                                                                    // nine-digit value such as 123456789 becomes
                                                                    // XXX-XX-6789.
                                                                    String temp = teassnS.substring(5);
                                                                    teassnS = "XXX-XX-"+temp;
                                                                }

                                                                outV.addElement(teassnS);


				
					
								outV.addElement(sectS);
								outV.addElement(courseS);
								outV.addElement(cgdS);
								outV.addElement(cocorcodeS);
								
								outV.addElement(stunameS);
								outV.addElement(sasid);

								outV.addElement(sidnoS);
								outV.addElement(sgdS);
								outV.addElement(requiredS);
								outV.addElement(teahqS);

								// Each row is a separate Vector, so the rows do not share storage.
								dataV.addElement((Vector)outV.clone());
								outV=null;
							} while (rs.next());
						} else {
							miscLogFile.log("", getTitle(),"**** DID NOT FIND ANY RECORDS FOR SCHOOL schS:  "+schS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		//Clear Memory of unnecessary objects
		stok = null;
		pPS = null; pRS = null;
		mPS = null;
		courseHQFlagsHMP = null;
		dsflagsV = null;

		//if no data is found - show blank row.
		try {
			if (dataV == null) { dataV=new Vector(1,1); }
			// The blank row is as wide as the headers, so with no headers it has no cells.
			if (dataV.isEmpty()) {
				Vector tV = new Vector(1,1);
				for (int dI = 0; dI < headV.size(); dI++) {
					tV.addElement("");
				} 
				dataV.addElement((Vector)tV.clone());
				tV=null;
			}
		} catch (Exception defrow) {
			defrow.printStackTrace();
		}

		return new PamsData(headV, dataV);
	}//end "getList"

//*** support methods



	//Distance learning flags that waive the HQ requirement
	static Vector buildvalidflags(){
		Vector dsflagsV = new Vector(1,1);		
		try {
			manReader mr = new manReader();
			Vector tmpV = mr.getVector("distance_learn");
			mr = null;
			for (int dI = 0; dI < tmpV.size(); dI++) {
				String flgS = tmpV.elementAt(dI).toString();
				if (flgS == null) { flgS=""; }
				flgS = flgS.trim();
				if (!flgS.equals("")) {
					// Only the text before the first space is the code, so "2 Online course"
					// yields "2".
					int spclocI = flgS.indexOf(" ",0);
					if (spclocI > -1) {
						String cdS = flgS.substring(0,spclocI);
						if (cdS == null) { cdS=""; }
						cdS = cdS.trim();
						if (!cdS.equals("")) {
							dsflagsV.addElement(cdS);
						}
					} else {
						dsflagsV.addElement(flgS);
					}
				}
			}
			tmpV = null;
		} catch (Exception readdsflags) {
			miscLogFile.logStackTrace("", getTitle(),
					"in method 'getTeaMSHQData.java', exception 'readdsflags' is:  ", readdsflags.getStackTrace());
			dsflagsV = null;
		}
		// When the resource is empty or unreadable, flags 1, 2 and 3 are used.
		if ((dsflagsV==null) || (dsflagsV.size()<1)) {
			dsflagsV = new Vector(1,1);
			dsflagsV.addElement("1");
			dsflagsV.addElement("2");
			dsflagsV.addElement("3");
		}
		return dsflagsV;
	}		

	//Course HQ hash table
	static HashMap getCourseHQhmp() {
		HashMap courseHQFlagsHMP = new HashMap();

		//Read the required HQ categories per course from the CSV resource
		String line = "";
		String file = "/text/NCLB_Core_Courses_w_HQ_Cats.csv";
		int firstcomma = 0;
		int secondcomma = 0;
		String HQvalue = "";
		String HQflags = "";

		try {
			ResourceManager rm = new ResourceManager();
			InputStream path = rm.getClass().getResourceAsStream(file);   
			BufferedReader br = new BufferedReader(new InputStreamReader(path));

			// Skip header (first)
			line = br.readLine(); 


			// For example, "1001,ELA SCI,English Core" gives key "1001", flags "ELA,SCI" and a
			// second element "English Core". A line without two commas throws, which ends the read
			// and keeps the entries already stored.
			while ((line = br.readLine()) != null) {
				// look for the first comma
				firstcomma = line.indexOf(",");
				// look for the second comma
				secondcomma = line.indexOf(",", firstcomma + 1);
				// HQ categories lie between the first two commas
				HQvalue = line.substring(firstcomma + 1, secondcomma);

				//if there is more than one HQ category required, HQflags is comma delimited.
				HQflags="";
				// Categories are space separated in the file and are rejoined with commas, and
				// empty tokens are dropped.
				StringTokenizer tk1 = new StringTokenizer(HQvalue, " ");
				while (tk1.hasMoreTokens()) {
					String value = tk1.nextToken().toString();

					if (!value.equals("")) {
						if(HQflags.equals("")) {
							HQflags = value;
						} else {
							HQflags = HQflags + "," + value;
						}
					}
				}   

				// create new hash entry keyed by course code
				courseHQFlagsHMP.put(line.substring(0, firstcomma), 
						new String[]{HQflags, line.substring(secondcomma + 1)});
			}

			//Close the CSV file
			br.close();

		} catch (Exception ex) {
			miscLogFile.logStackTrace("", getTitle(),"An error occurred while reading file: '"+file+"', in getCourseHQhmp() in spHQClassRostersLogic!", ex.getStackTrace());
		}
		if (courseHQFlagsHMP == null) { courseHQFlagsHMP = new HashMap(); }
		return courseHQFlagsHMP;
	}

	/**
	 * Use teacher information input RS and return personal info elements for the teacher in an vector.
	 *    In order: ssn, hqflag1, hqflag2, hqflag3...hqflag14
	 */
	static Vector getTeaInfo(ResultSet inpRS, String teaidS) {
		Vector infoV = new Vector(1,1);
		try {
			// The first row whose staff id matches wins. The result is either 15 elements (SSN,
			// then 14 areas) or empty when nothing matches or reading fails.
			if ((inpRS != null) && (inpRS.first())) {
				do {
					String idS = StringUtil.scrub(inpRS.getString("pesid"));
					if (idS.equals(teaidS)) {
						String ssnS = StringUtil.scrub(inpRS.getString("pessn"));
						String hq1S = StringUtil.scrub(inpRS.getString("pehqarea1"));
						String hq2S = StringUtil.scrub(inpRS.getString("pehqarea2"));
						String hq3S = StringUtil.scrub(inpRS.getString("pehqarea3"));			

						String hq4S = StringUtil.scrub(inpRS.getString("pehqarea4"));
						String hq5S = StringUtil.scrub(inpRS.getString("pehqarea5"));
						String hq6S = StringUtil.scrub(inpRS.getString("pehqarea6"));

						String hq7S = StringUtil.scrub(inpRS.getString("pehqarea7"));
						String hq8S = StringUtil.scrub(inpRS.getString("pehqarea8"));
						String hq9S = StringUtil.scrub(inpRS.getString("pehqarea9"));

						String hq10S = StringUtil.scrub(inpRS.getString("pehqarea10"));
						String hq11S = StringUtil.scrub(inpRS.getString("pehqarea11"));
						String hq12S = StringUtil.scrub(inpRS.getString("pehqarea12"));

						String hq13S = StringUtil.scrub(inpRS.getString("pehqarea13"));
						String hq14S = StringUtil.scrub(inpRS.getString("pehqarea14"));

						infoV.addElement(ssnS);
						infoV.addElement(hq1S);
						infoV.addElement(hq2S);
						infoV.addElement(hq3S);
						infoV.addElement(hq4S);
						infoV.addElement(hq5S);
						infoV.addElement(hq6S);
						infoV.addElement(hq7S);
						infoV.addElement(hq8S);
						infoV.addElement(hq9S);
						infoV.addElement(hq10S);
						infoV.addElement(hq11S);
						infoV.addElement(hq12S);
						infoV.addElement(hq13S);
						infoV.addElement(hq14S);

						break;
					}
				} while (inpRS.next());    
			}
		} catch (Exception e) {}
		if (infoV == null) { infoV = new Vector(1,1); }
		return infoV;
	}		

	/**
	 * Use teacher info vector, and required hq code and return tearesult - "Y" room is HQ, "N" room isn't HQ
	 */
	static String testForHQ(String reqS, Vector infoV) {
		String hqreqS = "";
		try {
			// Starts at 1 because element 0 is the SSN, not an HQ area.
			for (int vI = 1; vI < infoV.size(); vI++) {
				if (matchesArea(infoV.elementAt(vI).toString().trim(), reqS)) {
					hqreqS = "Y";
					break;
				}
			}
		} catch (Exception thq) {
			thq.printStackTrace();
		}

		hqreqS = StringUtil.scrub(hqreqS);
		if (hqreqS.equals("")) { hqreqS = "N"; }
		return hqreqS;
	}

	private static boolean matchesArea(String areaS, String reqS) {
		String[] reqAr = reqS.split(",");
		for (int rI = 0; rI < reqAr.length; rI++) {
			if (areaS.equalsIgnoreCase(reqAr[rI].trim())) { return true; }
		}
		return false;
	}

	// *** END: support methods
	
	private static String getTitle() {
		return "< spHQClassRostersLogic >";	
	}

}//end class
