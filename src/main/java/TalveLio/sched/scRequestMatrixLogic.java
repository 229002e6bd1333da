/*
 * Answers three kinds of request about course conflicts in scheduling, all reading schedule,
 * student, course and resource tables through a PCLDataLink built on the caller's connection.
 * makeCalls picks one method by which key the parameter map holds. buildMatrixGridValues finds the
 * courses students are scheduled into and gives each a unique six-character code. It then builds a
 * square grid whose cells count the students each pair of courses shares, plus a parallel grid of
 * tooltip text; findcrsstus, getCourseNameForTips and htmlFormat support that build.
 * loadStudentDetailInfo lists the students in one course, or in both of two courses, with schedule
 * and GPA columns. loadMSchedDisplayInfo lists resource rows, and most failures are printed rather
 * than thrown, so callers get partial or default data.
 */
package TalveLio.sched;

import TalveLio.grades.grGpaUtility;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * Has no fields, so every method works only from its arguments and one instance can serve any
 * number of calls.
 */
public class scRequestMatrixLogic {

	/**
	 * Only the presence of a key matters, not its value, and the first matching key in the order
	 * below wins. If none of the three keys is present, the empty PamsData built first is
	 * returned. The whole map is handed on, so the chosen method reads its own parameters from it.
	 */
	public PamsData makeCalls(HashMap param, Connection con) throws Exception {
		
		PamsData pd = new PamsData();				
		// All statements below are prepared through this link; nothing in this class closes con,
		// so the caller keeps ownership of the connection.
		PCLDataLink dlink = new PCLDataLink(con);
		
		// make calls..
		if (param.containsKey("buildMatrixGridValues")) {
			pd = buildMatrixGridValues(param, dlink);
		}
		
		else if (param.containsKey("loadStudentDetailInfo")) {
			pd = loadStudentDetailInfo(param, dlink);
		}
		
		else if (param.containsKey("readMSchedIntersectionCourses")) {
			pd = loadMSchedDisplayInfo(param, dlink);
		}

		// clean and return..
		dlink = null;
		return pd;
		
	}  // method



	/**
	 * Returns headers as [["tips"], headV] and data as [tipsV, dataV]. headV is "Course Name",
	 * "Code", then one code per kept course. Each data row is [name, code, one count per column],
	 * and tipsV holds one tooltip row per data row. For example, course A with code 012001 and
	 * students {1,2,3} and course B with code 012002 and students {2,3} give row A = [A, 012001,
	 * 3, 2] and row B = [B, 012002, 2, 2], with both codes stacked vertically in the header.
	 */
	public PamsData buildMatrixGridValues(HashMap inHM, PCLDataLink dlink) throws Exception {
		Vector allheadsV = new Vector(1,1);
		Vector alldataV = new Vector(1,1);
		
		Vector headV = new Vector(1,1);
		Vector tipsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("Course Name");
		headV.addElement("Code");
		// Supplies the tooltips for the name and code columns; every tips row starts as a clone of
		// it.
		Vector deftipV = new Vector(1,1);
		deftipV.addElement("Course name");
		deftipV.addElement("State course code");
		
		// Any exception in reading or building is printed, and the method still returns whatever
		// headV, tipsV and dataV hold at that point, patched by the fallbacks at the end.
		try {  
							
            //           read parameters from the incoming hashtable..
            //   --------------------------------------------------------------
            //       variables for setting up the conflicts query..
            String teamlistS = "";
            String year = "";
			String district = "";
			String school = "";
			String stugradelistS = "";
			String userasofdateS = "";
			String inTgrpListsS = "";
			// Active-only filtering defaults on but adds a clause only when userasofdate is also
			// given.
			boolean activeOnlyBool = true;
			// singleBool and doubleBool keep only courses with exactly one or exactly two resource
			// rows; with neither set, the resource counts are ignored.
			boolean singleBool = false;
			boolean doubleBool = false;
						 
			if (inHM.containsKey("teamlist")) {
				teamlistS = (String)inHM.get("teamlist");
			}
						
			if (inHM.containsKey("year")) {
				year = StringUtil.scrub((String) inHM.get("year"));
			}
			
			if (inHM.containsKey("district")) {
				district = StringUtil.scrub((String) inHM.get("district"));
			}
			
			if (inHM.containsKey("school")) {
				school = StringUtil.scrub((String) inHM.get("school"));
			}
			
			if (inHM.containsKey("stugradelist")) {
				stugradelistS = (String)inHM.get("stugradelist");
			}
	
					
			if (inHM.containsKey("userasofdate")) {
				userasofdateS = StringUtil.scrub((String) inHM.get("userasofdate"));
			}
			
			if (inHM.containsKey("inTgrpLists")) {
				inTgrpListsS = (String)inHM.get("inTgrpLists");
			}
			
			// Each list parameter is scrubbed and then formatted as CSV for an IN clause only when
			// non-blank; a blank list leaves its filter out of every query below.
			inTgrpListsS = StringUtil.scrub(inTgrpListsS);
			
			if (!inTgrpListsS.equals("")) {
				inTgrpListsS = StringUtil.formatCSV(inTgrpListsS,false); 
			}
			
			teamlistS = StringUtil.scrub(teamlistS);		

			if (!teamlistS.equals("")) {
				teamlistS = StringUtil.formatCSV(teamlistS,false);
			}
			
			stugradelistS = StringUtil.scrub(stugradelistS); 

			if (!stugradelistS.equals("")) {
				stugradelistS = StringUtil.formatCSV(stugradelistS,false);  
			}
			
					
			
			if (inHM.containsKey("activeOnlyBool")) {
				// The value is read through toString, so a String or a Boolean works; anything
				// that parseBoolean does not read as "true", ignoring case, such as "yes", turns
				// the flag off.
				activeOnlyBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("activeOnlyBool").toString())); 
			}
			
			
			if (inHM.containsKey("singleBool")) {
				singleBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("singleBool").toString())); 
			}
					
			
			if (inHM.containsKey("doubleBool")) {
				doubleBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("doubleBool").toString())); 
			}
			
			
			Vector courseSidnosV = new Vector(1,1);
			String currtimeS = "";
			
			try {
				// Timestamps here and below are only printed to trace how long each phase takes; a
				// failure just leaves the text blank.
				currtimeS = getTimeAndSecond();
			}
			
			catch (Exception getctime) {
				getctime.printStackTrace();
				
			} // ctch 

			if (currtimeS == null) {
				currtimeS = "";
			}
			
			currtimeS = currtimeS.trim();
			
			try {
			
			// Read all resources for this school in one query and keep the number of
			// resources per course in a hashmap for use while walking the courses below
			HashMap resoHM = new HashMap();  
			// Counts resource rows per course name for this school. With teams given, resources
			// that have no team are counted along with those of the listed teams. If this query
			// fails, resoHM stays empty, and then single or double filtering rejects every course.
			try {
				
				
				String sql = "SELECT count(recourse) AS cnt, recourse FROM resource WHERE reyear=? AND redistrict=? AND reschool=? ";
				
				if (!teamlistS.equals("")) 	{
					sql += "AND (reteam IS NULL OR reteam = '' OR reteam IN (" + teamlistS + ")) ";
				}
				sql += "GROUP BY recourse";
									
				PreparedStatement rps = dlink.prepareStatement(sql,false);
				rps.setString(1,year);
				rps.setString(2,district);
				rps.setString(3,school);
				ResultSet resoRS = rps.executeQuery();											
				
				
				if (resoRS != null) {
					
					// Rewinds before walking; this and the later last()/first() calls rely on the
					// link returning a scrollable result set.
					resoRS.beforeFirst();
					
					while (resoRS.next()) {
						
						String rcourseS = StringUtil.scrub(resoRS.getString("recourse"));
						
						if (!rcourseS.equals("")) {
							// The count is kept as scrubbed text and later compared with "1" and
							// "2" as strings.
							resoHM.put(rcourseS,StringUtil.scrub(resoRS.getString("cnt")));
						}
						
					} // loop
					
				} // got resources
				
				// clean up
				try {
					resoRS.close();
					resoRS = null;
				}
				catch (Exception e) {
					e.printStackTrace() ;
				} // catch
				
				try {
					rps.close();
					rps = null;
				}
				catch (Exception e) {
					e.printStackTrace() ;
				} // catch
				
			} // try
			catch (Exception e) { 
				e.printStackTrace();
			} // catch
					
						
			
			// FIRST, FIND UNIQUE COURSES
            boolean recsFoundBool = true;                     
            // Reads the distinct course names on schedule rows whose student row has the same
            // year, district and school. Grades are compared through to_number, so a stored "09"
            // matches a listed 9.
            String sqlS = "SELECT distinct sccor FROM schedprd, stu0001 WHERE scyear=? AND scdistrict=? AND scschool=? AND styear=? AND stdistrict=? AND stschool=? AND stsidno = scsidno ";
			
			if (!stugradelistS.equals("")) { 
				sqlS += "AND (to_number(stgrade,'00') IN (" + stugradelistS + ")) ";
			}

			if (!teamlistS.equals("")) {
				sqlS += "AND stteam IN (" + teamlistS + ") ";
			}

			// Records whether the seventh placeholder exists so binding below matches the SQL;
			// without an as-of date only six parameters are bound.
			boolean asofaddedBool = false;
			if (activeOnlyBool) { 
				if (!userasofdateS.equals("")) { 
					sqlS += "AND (stldate IS NULL OR stldate > to_date(?,'MM/DD/YYYY') ) ";
					asofaddedBool = true;
				}
			} // add active only clause
    	
            // skip schedule rows whose scchar5 flag is set unless it ends with a 1, and skip 'GA' rows
            sqlS += " and (scchar5 is null or btrim(scchar5) = '' or   ((substring(btrim(scchar5) from (length(btrim(scchar5))) for 1))) = '1') and (scchar5 is null or scchar5<>'GA') ";
       			    	
    	    // Sorting by course name makes code assignment repeatable, because generated counter
    	    // values follow the alphabetical walk of courses.
    	    sqlS += " ORDER BY sccor";
    		// Preparing sits outside the inner try, so a failure here skips the whole grid build
    		// and falls to the outer catch.
    		PreparedStatement sps = dlink.prepareStatement(sqlS,false);
    		ResultSet schedRS = null; 
    		
    		
    		// READ SCHEDULE RECORDS FOR THIS SCHOOL ******************************************
            try {  	

                sps.setString(1,year);
                sps.setString(2,district);
                sps.setString(3,school);
                 
				sps.setString(4,year);
				sps.setString(5,district);
                sps.setString(6,school);
				
			    if (asofaddedBool) { 
					sps.setString(7,userasofdateS);
				}
				
                schedRS = sps.executeQuery();

            	// A failed query leaves schedRS null and the flag true, so the first-row check
            	// keeps an exception from surfacing later only when the query ran. An empty result
            	// clears the flag, which skips the course walk and leads to the default one-row
            	// grid.
            	if (schedRS == null) { 
					recsFoundBool = false; // no data
                } else { 
					if (!schedRS.first()) { 
						recsFoundBool = false; // no data
                	} // if
                } // if no rs

            }
            catch (Exception getreq) { 
				getreq.printStackTrace();
                
            }
							
            
            if (recsFoundBool) {
				// got data

                int count = 0;                     
				// Jumps to the last row only to learn the row count, which presizes courseSidnosV;
				// the cursor is rewound before the walk.
				schedRS.last();
                count = schedRS.getRow();
                if (count > 0) { 
					courseSidnosV = new Vector(count,1);                     
                }
                
				// course map for this school: local course name -> state course code
                String corlocal = "";
                String corcode = "";
                
				// Maps local course name to state code. Rows come from this school, school '700'
				// or no school, and from this district or no district, excluding courses whose
				// cocomm contains O. Because put overwrites and rows are ordered by name then
				// code, a name listed with codes 100 and 200 keeps 200.
				HashMap crsHM = new HashMap();
				
				try {							
					String crsfetchS = "SELECT distinct cocorlocal, cocorcode FROM courses WHERE (cocomm NOT LIKE '%O%' OR cocomm IS NULL OR cocomm = '') AND (coschool=? OR coschool='700' OR coschool IS NULL OR coschool='') AND (codistrict=? OR codistrict IS NULL OR codistrict='') ";
					
				
					if (!inTgrpListsS.equals("")) { 
						crsfetchS += "AND cogroup IN (" + inTgrpListsS + ") ";
					}
					
					crsfetchS += "ORDER BY cocorlocal, cocorcode";						

					PreparedStatement crsPS = dlink.prepareStatement(crsfetchS,false);
					crsPS.setString(1,school);
					crsPS.setString(2,district);
					
					ResultSet crsRS = crsPS.executeQuery();
					
					if (crsRS != null) { 
						
						crsRS.beforeFirst();
						
						while (crsRS.next()) { 
							
							String tcrsS = StringUtil.scrub(crsRS.getString("cocorlocal"));
							
							if (!tcrsS.equals("")) { 
								crsHM.put(tcrsS,StringUtil.scrub(crsRS.getString("cocorcode")));	
							}
						
						} // loop
						
					} // got data
					
					// Clean up
					try {
						crsRS.close();
						crsRS = null;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						crsPS.close();
						crsPS = null;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				
				} // try
				catch (Exception e) {
					e.printStackTrace();
				} // catch
				
				
				
                // usedcodesV holds every code handed out so no two grid rows share one.
                // codeIncrementerI survives across courses, so generated numbers keep rising
                // through the walk.
                Vector usedcodesV = new Vector(1,1);
                int codeIncrementerI = 0;
				
				int recsProcessedI = 0;
                boolean validCourseBool = false;
				
				// Get student schedules for the selected courses and place into HashMap 
                // we use this below to populate some counts into the dataV
				HashMap sidnosHM = new HashMap();
				try {
					
					PreparedStatement myPS = null;
					ResultSet myRS = null;
					
					// get the distinct students for each course
					String sidselS = "SELECT distinct scsidno, sccor FROM schedprd,stu0001 WHERE scyear=? AND scdistrict=? AND scschool=? AND styear=? AND stdistrict=? AND stschool=? AND stsidno = scsidno ";
					if (!stugradelistS.equals("")) { 
						sidselS += "AND (to_number(stgrade,'00') IN (" + stugradelistS + ")) ";
					}

					if (!teamlistS.equals("")) {
						sidselS += "AND stteam IN (" + teamlistS + ") ";
					}

					// Reset because this query has its own placeholder count, built under the same
					// rule as the course query.
					asofaddedBool = false;
					if (activeOnlyBool) { 
						if (!userasofdateS.equals("")) { 
							sidselS += "AND (stldate IS NULL OR stldate>to_date(?,'MM/DD/YYYY') ) ";
							asofaddedBool = true;
						}
					}
					sidselS += " and (scchar5 is null or btrim(scchar5) = '' or   ((substring(btrim(scchar5) from (length(btrim(scchar5))) for 1))) = '1') and (scchar5 is null or scchar5<>'GA') ";
					
					// Failure anywhere in this block leaves sidnosHM partly or wholly empty;
					// affected courses then show blank counts rather than aborting the grid.
					myPS = dlink.prepareStatement(sidselS, false);
					
					myPS.setString(1,year);
					myPS.setString(2,district);
					myPS.setString(3,school);
					myPS.setString(4,year);
					myPS.setString(5,district);
					myPS.setString(6,school);
					
					if (asofaddedBool) { 
						myPS.setString(7,userasofdateS);
					}
					
					myRS = myPS.executeQuery();
					
					if (myRS != null) { 
						
						myRS.beforeFirst();
						
						while (myRS.next()) {
							
							String crsS = StringUtil.scrub(myRS.getString("sccor"));
							String sidS = StringUtil.scrub(myRS.getString("scsidno"));
							
							if (!crsS.equals("") && !sidS.equals("")) { 
							
								Vector nV = new Vector(1,1);
								
								if (sidnosHM.containsKey(crsS)) {
									nV = (Vector)sidnosHM.get(crsS);
								}
							
								// The DISTINCT already covers the pair, but the contains check
								// keeps each id once per course even if scrubbing makes two ids
								// equal.
								if (!nV.contains(sidS)) {
									nV.addElement(sidS);
								}
			
								// Storing a clone each time replaces the mapped vector, with the
								// same effect as appending to it in place.
								sidnosHM.put(crsS,(Vector)nV.clone());
								nV = null;
							
							}
							
							
						} // loop
						
					} // got data
					
					// cleaner uper
					try {
						myRS.close();
						myRS = null;
					}
					catch (Exception e) { 
						e.printStackTrace();
					}
					
					try {
						myPS.close();
						myPS = null;
					}
					catch (Exception e) { 
						e.printStackTrace();
					}
					
				} // try
				catch (Exception e) { 
					e.printStackTrace();
				} // catch
				
				
				// walk the distinct courses and assign a code to each
				schedRS.beforeFirst();

				try {
					currtimeS = getTimeAndSecond();
				}
				
				catch (Exception getctime) {
					getctime.printStackTrace();
					
				} // ctch 

				if (currtimeS == null) {
					currtimeS = "";
				}
				
				currtimeS = currtimeS.trim();
				
				System.out.println("");
				System.out.println("TIME BEFORE LOOP THE SCHEDULES ('currtimeS') is:  " + currtimeS);
				System.out.println("");
							
                // A course is kept only when its name is in the course map; single or double
                // filtering may then reject it again.
                while (schedRS.next()) {

					corlocal = StringUtil.scrub(schedRS.getString("sccor"));
					recsProcessedI++;
					
					corcode = "";
					validCourseBool = false;
					
					if (!corlocal.equals("")) {
									
						try {
							
							if (crsHM.containsKey(corlocal)) {
								corcode = StringUtil.scrub((String)crsHM.get(corlocal));
								validCourseBool = true;
							}
							
						} // try
						catch (Exception e) {
							e.printStackTrace();
						} // catch
						
						
						// find singles and doubles?
						if (validCourseBool) {
							
							// With either flag set, the resource count must match a set flag. With
							// both set, counts of 1 or 2 pass, and a course with no resource rows
							// never passes.
							if (singleBool || doubleBool) {
								
								validCourseBool = false;
								
								// find the course resource count..
								try {
									
									if (resoHM.containsKey(corlocal)) {
										
										String cntS = StringUtil.scrub((String)resoHM.get(corlocal));
										
										if ((singleBool && cntS.equals("1")) || (doubleBool && cntS.equals("2"))) {
											validCourseBool = true;
										}
										
									} // has single/double
									
									
								} // try
								catch (Exception e) {
									e.printStackTrace();
								} // catch
								
								
							} // finding singles or doubles
							
						} // is a 'valid' course
						
						if (validCourseBool) {
							
							// use the course map code unless it is blank or already taken
							boolean validCodeBool = true;
							
							// A blank mapped code or one already given to an earlier course forces
							// a generated code.
							if (corcode.equals("")) {
								validCodeBool = false;
							}
							
							else if (usedcodesV.contains(corcode)) {
								validCodeBool = false;
							} // code 

							// generate a code: school number padded to 3 digits followed by a 3 digit counter,
							// on the second pass the school number plus one is used as prefix
							if (!validCodeBool) {
									
								boolean codeFoundBool = true;
								try {
								
									// The school number is left-padded to three digits, so school
									// "12" gives prefix "012" and counter 5 gives code "012005".
									String prevalS = school;
									while (prevalS.length() < 3) {
										prevalS = "0" + prevalS;
									}
									
									// The first pass uses the school prefix. The second resets the
									// counter and uses school plus one, so "12" becomes "013". If
									// the school is not numeric, parseInt fails, the error is
									// printed, and the second pass keeps the first prefix.
									for (int l=0; l<2; l++) {
										
										if (l == 1) {
											
											try {												
												codeIncrementerI = 0;
												int newcdI = Integer.parseInt(school) + 1;
												prevalS = StringUtil.scrub(String.valueOf(newcdI));
												while(prevalS.length() < 3)
												{
													prevalS = "0" + prevalS;
												}
												
											}
											catch (Exception e) {
												e.printStackTrace();
											}

										} // l == 1
									

										// cntrI caps each pass at 1000 tries, while
										// codeIncrementerI is not reset in the first pass, so it
										// continues from the last course's value.
										int cntrI = 0;
										
										do 
										{
											cntrI++;
											codeIncrementerI++;
										
											try 
											{
												corcode = StringUtil.scrub(String.valueOf(codeIncrementerI));
											} 
											catch (Exception e) 
											{
											}
											
											while(corcode.length() < 3)
											{
												corcode = "0" + corcode;
											}
											
											// The prefix is added only when the padded counter is
											// three characters; from 1000 up, the counter stands
											// alone and is left-padded to six, so 1234 gives
											// "001234".
											if(corcode.length() < 4)
											{
												corcode = prevalS + corcode;
											}
											// Prefix plus three digits is already six characters,
											// so this padding only affects the four- or five-digit
											// counter case.
											while(corcode.length() < 6)
											{
												corcode = "0" + corcode;
											}
										
											if (!usedcodesV.contains(corcode)) 
											{
												codeFoundBool = false;
											} // contains

											
										} while (codeFoundBool && cntrI<1000); // cnt compare  
										
										// found it?
										if (!codeFoundBool) {
											// Stops at the first free code; otherwise the second
											// pass runs.
											break;
										} 
							
									} // loop
									
								} // try
								catch (Exception e) {
									e.printStackTrace();
								} // catch
								
							} // validCode
							
							// The mapped code, or a free generated one, is recorded here. If both
							// passes ended without a free code, corcode still holds a taken value
							// and the branch below builds another from the unpadded school and the
							// counter.
							if (!usedcodesV.contains(corcode)) {
								usedcodesV.addElement(corcode);
							}
							else
							{
								// generated code is still taken, fall back to school number + counter
								
								codeIncrementerI++;
								
								try
								{
									corcode = String.valueOf(codeIncrementerI);
								}
								catch(Exception lve) {};
								
								if(corcode.length() < 4)
								{
									// School "12" with counter 7 gives "127", which the loop below
									// right-pads with zeros to "127000".
									corcode = school + corcode;
								}
								
								if(corcode.length() < 6)
								{
									while(corcode.length() < 6)
									{
										corcode = corcode + "0";
									}
								}
								
								usedcodesV.addElement(corcode);
										
							}

							// WE HAVE A VALID CODE...
							// Add course/code combo to vector for return  	
							Vector row = new Vector(2,1);

							if (corcode == null) {
								corcode = "";
							}
							
							corcode = corcode.trim();

							// A row is added only when both name and code are non-blank; otherwise
							// the course is just logged and left out of the grid.
							if (!corlocal.equals("") && !corcode.equals("")) {

								row.addElement(corlocal);
								row.addElement(corcode);
																
								dataV.addElement((Vector)row.clone()); 
								
								
								
								Vector nV = new Vector(1,1);					
								
								nV.addElement(corcode);
								nV.addElement(corlocal);
								
								try {
									
									if (sidnosHM.containsKey(corlocal)) {
										Vector sidsV = (Vector)sidnosHM.get(corlocal);
														
										if (sidsV == null) {
											sidsV = new Vector(1,1);
										} // nully..
										
										if (sidsV.size()>0) {
										
											// The LinkedHashSet drops repeated ids while keeping
											// their order.
											Collection sidsC = new LinkedHashSet(sidsV);
											nV.addAll(sidsC);
											sidsC = null;
										}
																		
										sidsV = null;
										
									} // has values
																		
								} // try
								catch (Exception e) { 
									e.printStackTrace();
								} // catch 
														
								courseSidnosV.addElement((Vector)nV.clone());
								nV = null;
								
							}
							else {
								
									System.out.println();
									
									if (corlocal.equals("")) {
										System.out.println("FOUND EMPTY COURSE NAME");
									} // no name
									
									if (corcode.equals("")) {
										System.out.println("COULD NOT GENERATE A 'STATE CODE' FOR COURSE: ==>  " + corlocal + " <==");
									} 
									
									System.out.println();
									
							} // bad row
										
						} // valid course
					
					} // good course?
					
                } // loop through..
				
			} // found recs
		
		
 			try {
				currtimeS = getTimeAndSecond();
			}
			
			catch (Exception getctime) {
				getctime.printStackTrace();
				
			} // ctch 

			if (currtimeS == null) {
				currtimeS = "";
			}
			
			currtimeS = currtimeS.trim();
			
			System.out.println("");
			System.out.println("TIME BEFORE LOOPING dataV ('currtimeS') is:  " + currtimeS);
			System.out.println("");

            // *********************************************
			//  BUILD THE Y-AXIS FOR THE MATRIX (COURSES)
            // - - - - - - - - - - - - - - - - - - - - - - -
            
			// add conflict counts to the vector
			try {

				// The first pass pads every row with one blank cell per course and appends each
				// code to headV. Heads are added in row order, so column cI (from 2) belongs to
				// row cI-2, and both heads and rows end up 2 + n long.
				if ((dataV != null) && (dataV.size()>0)) {

					try {

						Vector newcoreV = new Vector(1,1);

						for (int rI=0; rI<dataV.size(); rI++) {

							Vector rV = (Vector)dataV.elementAt(rI);
							
							Vector tmptipsV = (Vector)deftipV.clone();
							
							for (int aI=0; aI<dataV.size(); aI++) {
								rV.addElement("");
								tmptipsV.addElement("");
							} // loop
							
							tipsV.addElement((Vector)tmptipsV.clone());
							tmptipsV = null;
							
							// Padding above changes the rows in dataV themselves; newcoreV keeps
							// clones so dataV can be replaced by independent copies.
							newcoreV.addElement((Vector)rV.clone());

							String lcrsS = rV.elementAt(0).toString();
							if (lcrsS == null) {
								lcrsS = "";
							}
							lcrsS = lcrsS.trim();

							String lcodeS = rV.elementAt(1).toString();
							if (lcodeS == null) {
								lcodeS = "";
							}
							lcodeS = lcodeS.trim();
								
							headV.addElement(lcodeS);
														
						} // loop
						
						dataV = (Vector)newcoreV.clone(); // reset
						newcoreV = null;
					
						// add counts..
						for (int rI=0; rI<dataV.size(); rI++) {

							Vector rV = (Vector)dataV.elementAt(rI);
							
							String lcrsS = rV.elementAt(0).toString();
							if (lcrsS == null) {
								lcrsS = "";
							}
							lcrsS = lcrsS.trim();

							String lcodeS = rV.elementAt(1).toString();
							if (lcodeS == null) {
								lcodeS = "";
							}
							lcodeS = lcodeS.trim();
								
							Vector leftcrssidnosV = new Vector(1,1);
							// Codes are unique through usedcodesV, so looking up students by code
							// finds exactly one course.
							leftcrssidnosV = findcrsstus(lcodeS,courseSidnosV);
							
							Vector tmprowV = (Vector)rV.clone();
						
							Vector rowtipsV = (Vector)tipsV.elementAt(rI);
							
							// Each pair costs a scan of the column course's students with a
							// Vector.contains on the row course's list. For row students {1,2,3}
							// and column students {2,3,4} the cell is 2. On the diagonal the cell
							// is the row course's own student count.
							for (int cI=2; cI<headV.size(); cI++) { // start at col2 to skip data..
							
								String tcodeS = headV.elementAt(cI).toString();
								if (tcodeS == null) {
									tcodeS = "";
								}
								tcodeS = tcodeS.trim();
								
								String countS = "";
								int countI = 0;
								
								// diagonal: the course's own student count
								if (lcodeS.equals(tcodeS)) {
									
									if (leftcrssidnosV != null) {
										countI = leftcrssidnosV.size();
									}
									
								} // same values
								
								else {
								
									// look for 'col' course intersection to 'row'
								
									Vector topcrssidnosV = new Vector(1,1);
									topcrssidnosV = findcrsstus(tcodeS,courseSidnosV);
									
									if ((topcrssidnosV != null) && (topcrssidnosV.size()>0)) {
										
										for (int nI=0; nI<topcrssidnosV.size(); nI++) {
											
											String topsidnoS = topcrssidnosV.elementAt(nI).toString()	;
											if (topsidnoS == null) {
												topsidnoS = "";
											}
											
											topsidnoS = topsidnoS.trim();
											
											if (!topsidnoS.equals("")) {
												
												if (leftcrssidnosV.contains(topsidnoS)) {
													countI++;
												} 
												
											} // exists 
																					
										} // top loop
										
									} // found vector of students 
								
								} // different values
						
								// A zero count shows as a blank cell, while its tooltip still
								// reads "(0)".
								countS += countI;
								if (countS.equals("0")) {
									countS = "";
								}
								
								tmprowV.setElementAt(countS, cI);
								
								String thiscourseS = "";
								
								
								// set the column as tips
								try {
									// Rows earlier than rI have already been replaced, but every
									// row keeps its code at index 1 and its name at index 0, so
									// the name lookup is unaffected.
									thiscourseS = getCourseNameForTips(dataV,tcodeS);
								}
								
								catch (Exception gcrs) {
									gcrs.printStackTrace();
									
								} // ctch 

								String tcntS = countS;
								if (tcntS.equals("")) {
									tcntS = "0";
								}
								// Tooltip text reads row name, slash, column name and the count,
								// e.g. "ALG1/BIO (2)".
								rowtipsV.setElementAt(lcrsS + "/" + thiscourseS + " (" + tcntS + ")",cI);
																
							} // loop through entire row
							
							tipsV.setElementAt((Vector)rowtipsV.clone(),rI);
							
							// replace the row with the one holding the intersection counts
							dataV.setElementAt((Vector)tmprowV.clone(), rI); 
							
							
							
							tmprowV = null;                                

						} // row loop
						
					} // try
					catch (Exception buildcountsvector) { 
						buildcountsvector.printStackTrace();
					} // catch 
					
				} // has data

				
				
				// With no rows, the grid falls back to one placeholder column "000000" and one row
				// ["", "000000", ""], with a single tooltip "/ (0)".
				if ((dataV == null) || (dataV.size()<1)) {
					
					tipsV = new Vector(1,1);						

					Vector tmptipsV = (Vector)deftipV.clone();
					tmptipsV.addElement("/ (0)");
					
					tipsV.addElement((Vector)tmptipsV.clone());
					tmptipsV = null;
						
					// build default col
					headV.addElement("000000");
					
					dataV = new Vector(1,1);
					Vector trow = new Vector(1,1);					
					for (int xI=0; xI<headV.size(); xI++) {
						if (xI != 1) {
							trow.addElement("");
						}
						else {
							trow.addElement("000000");
						} // code
					}
					dataV.addElement((Vector)trow.clone());
					trow = null;
					
				} // default
							
              
			} // try	
			catch (Exception buildyaxis) { 
				buildyaxis.printStackTrace();
			} // catch 
			
			String currtime2S = "";
			
			try {
				currtime2S = getTimeAndSecond();
			}
			
			catch (Exception getctime) {
				getctime.printStackTrace();
				
			} // ctch 

			if (currtime2S == null) {
				currtime2S = "";
			}
			
			currtime2S = currtime2S.trim();
			
			System.out.println("");
			System.out.println("TIME AFTER building screen DATA ('currtime2S') is:  " + currtime2S);
						  			             

		} // try
		catch (Exception initconferr) {
			initconferr.printStackTrace();
			
		} // ctch 
		
		} catch (Exception initConflictPaneerr) {
			initConflictPaneerr.printStackTrace();
			System.out.println("in method 'buildMatrixGridValues' of scRequestMatrixLogic.java, exception 'initConflictPaneerr' is:  " + initConflictPaneerr.toString());
		}

        // make sure we return SOME kinda data..
		if ((tipsV == null) || (tipsV.size()<1)) {
			
			tipsV = new Vector(1,1);
			Vector tmptV = (Vector)deftipV.clone();
			tmptV.addElement("/()");
			
			tipsV.addElement((Vector)tmptV.clone());
			tmptV = null;
		}

		// build all heads..
		Vector tmpV = new Vector(1,1);
		tmpV.addElement("tips");
		
		// The first two headers stay as text; each course code header is rewritten with its
		// characters stacked.
		for (int hI=0; hI<headV.size(); hI++) {
			
			// stack the code characters vertically
			if (hI > 1) {
				headV.setElementAt(htmlFormat(headV.elementAt(hI).toString()),hI);
			}
						
		}
		
		allheadsV.addElement((Vector)tmpV.clone());
		allheadsV.addElement((Vector)headV.clone());
		
		alldataV.addElement((Vector)tipsV.clone());
		alldataV.addElement((Vector)dataV.clone());
		

		tmpV = null;

		
		try {
			String ftimeS = getTimeAndSecond();
			if (ftimeS == null) {
				ftimeS = "";
			}
			ftimeS = ftimeS.trim();
			System.out.println("");
			System.out.println("DATA COMPLETELY BUILD, NOW RETURNING IT TO THE CLIENT, CURRENT TIME IS:  " + ftimeS);
			System.out.println("");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// return calc'd data to client..
		return (new PamsData(allheadsV,alldataV));

    }



	/**
	 * Puts "<br>" between characters, e.g. "012" becomes "0<br>1<br>2". Blank input gives a blank
	 * result. A null argument fails at trim, the error is caught, and null is returned unchanged.
	 */
	String htmlFormat(String incodeS) {
		
		String newcodeS = "";
		
		try {
			
			incodeS = incodeS.trim();
			
			for (int cI=0; cI<incodeS.length(); cI++) {
				
				char charc = incodeS.charAt(cI);
				newcodeS += String.valueOf(charc);
				
				if (cI < (incodeS.length() - 1)) {
					newcodeS += "<br>";
				}
				
			} // loop thru length...
			
		} // try
		catch (Exception formh) {
			formh.printStackTrace();
		} // catch
		
		if (newcodeS.equals("")) {
			newcodeS = incodeS;
		}
		
		return(newcodeS);
		
	} // format..
	
	
	
	
	/**
	 * Returns the current local time as hours, minutes and seconds in the pattern "HH:mm ss", e.g.
	 * "14:05 09"; it is used only in trace output.
	 */
	public static String getTimeAndSecond () 
	{
        String currentMin  =  "mm";
        String currentHour =  "HH";
		String currentSec =  "ss";
		
        SimpleDateFormat shortHourFormat = new SimpleDateFormat(currentHour);
        SimpleDateFormat shortMinFormat  = new SimpleDateFormat(currentMin);
		SimpleDateFormat shortSecFormat  = new SimpleDateFormat(currentSec);
		
        SimpleDateFormat timeFormatter= new SimpleDateFormat(currentHour+":"+currentMin+" "+currentSec);
        Date hourMinSec = new Date();
        String timeOutput = timeFormatter.format(hourMinSec);
           
        return timeOutput;
	} // method
	

    
	
  /**
   * Each entry of courseSidnosV is [code, name, id...]. The method returns the non-blank ids after
   * index 2 from the first entry whose code equals crsnumS. A blank code, no match or an error
   * yields an empty vector, never null.
   */
  Vector findcrsstus(String crsnumS, Vector courseSidnosV) {
			
  		Vector returnV = new Vector(1,1);
  		
	    try {
	    	
			if (crsnumS == null) {
				crsnumS = "";
    		} // nully
	    	
			crsnumS = crsnumS.trim();
			
			if (!crsnumS.equals("")) { 
				
				if ((courseSidnosV != null) && (courseSidnosV.size()>0)) {
					
					for (int cI=0; cI<courseSidnosV.size(); cI++) { 
						
						Vector cV = (Vector)courseSidnosV.elementAt(cI);
							
						String cdS = cV.elementAt(0).toString();
						if (cdS == null) {
							cdS = "";
						}
						cdS = cdS.trim();
						
						if (cdS.equals(crsnumS) && (cV.size()>2)) {
							
							for (int rI=2; rI<cV.size(); rI++) {
								
								String sidnoS = cV.elementAt(rI).toString();
								if (sidnoS == null) {
									sidnoS = "";
								}
								sidnoS = sidnoS.trim();
								
								if (!sidnoS.equals("")) {
									returnV.addElement(sidnoS);
								}
								
							} // inner loop
							
							return returnV;
							
						} // found match?
						
					} // loop
					
				}
				
			} // valid course number?
			
	    } // try
	    catch (Exception findstusidnos) {
	    	findstusidnos.printStackTrace();
			System.out.println("in method 'findcrsstus', exception findstusidnos is:  " + findstusidnos.toString());
	    } // catch	
	    
	    return returnV;
	    
  }
  
  
  
  
  /**
   * Returns the trimmed name from index 0 of the first row whose trimmed index-1 code equals
   * incodeS, or "" when none match or an error occurs.
   */
  String getCourseNameForTips(Vector indataV, String incodeS) {
  	
	  String cnameS = "";
	  
  	try {
	  	
  		for (int gI=0; gI<indataV.size(); gI++) {
  			
  			Vector tV = (Vector)indataV.elementAt(gI);
  			
  			String vcodeS = tV.elementAt(1).toString()	;
  			if (vcodeS == null) {
  				vcodeS = "";
  			}
  			vcodeS = vcodeS.trim();
  			
  			if (vcodeS.equals(incodeS)) {
  				cnameS = tV.elementAt(0).toString()	;
	  			if (cnameS == null) {
	  				cnameS = "";
	  			}
	  			cnameS = cnameS.trim();
	  			// should only be one..
	  			return cnameS;
  			} // found it!!
  			
  		} // looper..
  		
  	} // try
  	catch (Exception getcname) {
  		getcname.printStackTrace();
  	} // catch
  	
  	return cnameS;
  	
  } // getCourseNameForTips
  
  
  /**
   * The "headers" entry must be present, because a missing one throws before any try. The method
   * finds the students in coursename, or in both coursename and coursename2, then reads their
   * student and schedule rows and adds three GPA values and the record number. Each row has 18
   * columns: district, school, name, id, grade, homeroom, course, ethnic, gender, entry code,
   * entry date, period, room, section, current GPA, previous GPA, cumulative GPA and recnum.
   */
  public PamsData loadStudentDetailInfo(HashMap inHMap, PCLDataLink dlink) { 
  	
  	scSeatCountAuditLogic slogic = new scSeatCountAuditLogic();
      
  	Vector headV = new Vector(1,1);
  	Vector dataV = new Vector(1,1);

  	Vector altRecsV = new Vector(1,1);

  	Vector headersV = (Vector)inHMap.get("headers");
  	for (int hI=0; hI<headersV.size(); hI++) { 
  		headV.addElement(headersV.elementAt(hI).toString());
  	} // loop
  	headersV = null;

  	String schoolYearS = "";
  	String schoolDistrictS = "";
  	String selteamnameS = "";
  	String instugdvalS = "";
  	String cor1 = "";
  	String cor2 = "";
  	String asofdateS = "";
  	String stugradelistS = "";

  	if (inHMap.containsKey("altRecsV")) { 
  		altRecsV = (Vector)inHMap.get("altRecsV");
  	}
  	if (altRecsV == null) { 
  		altRecsV = new Vector(1,1);
  	} // altRecs

  	boolean useTeamsBool = false;
  	if (inHMap.containsKey("selteamname")) {
  		selteamnameS = inHMap.get("selteamname").toString();						
  	} // team

  	selteamnameS = StringUtil.scrub(selteamnameS);
  	if (!selteamnameS.equals("")) { 
  		useTeamsBool = true;
  		selteamnameS = StringUtil.formatCSV(selteamnameS,false);  
  	}
  	
  	System.out.println("*************************");
  	System.out.println("selteamnameS:  " + selteamnameS);
  	System.out.println("*************************");
  	
  	if (inHMap.containsKey("stugradelist")) {
  		stugradelistS = (String)inHMap.get("stugradelist");
  	}
  	
  	stugradelistS = StringUtil.scrub(stugradelistS); 

  	if (!stugradelistS.equals("")) {
  		stugradelistS = StringUtil.formatCSV(stugradelistS,false);  
  	}

  	if (inHMap.containsKey("asofdate")) {
  		asofdateS = inHMap.get("asofdate").toString();						
  	} // asofdate

  	asofdateS = StringUtil.scrub(asofdateS);

  	if (inHMap.containsKey("coursename")) {
  		cor1 = inHMap.get("coursename").toString();
  	}
  	cor1 = StringUtil.scrub(cor1);
  	
  	if (inHMap.containsKey("coursename2")) {
  		cor2 = inHMap.get("coursename2").toString();
  	}
  	
  	cor2 = StringUtil.scrub(cor2);
  	if (inHMap.containsKey("year")) {
  		schoolYearS = inHMap.get("year").toString();
  	}
  	
  	schoolYearS = StringUtil.scrub(schoolYearS);
  	if (inHMap.containsKey("district")) {
  		schoolDistrictS = inHMap.get("district").toString();
  	}
  	
  	schoolDistrictS = StringUtil.scrub(schoolDistrictS);

  	String selschoolS = "";						
  	if (inHMap.containsKey("school")) { 
  		selschoolS = inHMap.get("school").toString();
  	}
  	selschoolS = StringUtil.scrub(selschoolS);

  	String stuGrade = "";                
  	String stuName = "";
  	String stuNo   = "";
  	String SelectS = "";
  	String fromSchool_2 = selschoolS;
  	String stuEDate = "";
  	String stuECode = "";
  	String stuLDate = "";
  	String stuLCode = "";
  	String stuSchool = "";
  	String stuDistrict = "";
  	String stuEthnic = "";
  	String stuGender = "";
  	String stuHomeRm = "";
  	String stuSSN = "";
  	String fromDist = schoolDistrictS;
  	String stuClsPeriod = "";
  	String stuSection = "";
  	String stuRm = "";
  	String stuCourseS = "";
  	String stuTeamS = "";
  	String recnumS = "";
  	
  	boolean enter = true;
  	
  	cor1=cor1.trim();

  	SelectS = "";
  	ResultSet sidnoRS = null;
  	
  	PreparedStatement sidnoPS = null;
  	
  	try{
  		
  		// initial data query..
  		SelectS = "select distinct scsidno FROM schedprd WHERE scyear=? AND scdistrict=? AND scschool=? AND sccor=? ";
  		
  		// skip schedule rows whose scchar5 flag is set unless it ends with a 1, and skip 'GA' rows
  		SelectS += " AND (scchar5 is null OR btrim(scchar5) = '' or   ((substring(btrim(scchar5) from (length(btrim(scchar5))) for 1))) = '1') and (scchar5 is null or scchar5<>'GA') ";
  		
  		// The INTERSECT half is added whenever the two names differ, and the binding below follows
  		// the same test, so placeholders 5 to 8 exist exactly when it is added.
  		if (!cor1.equals(cor2)) { 
  			SelectS += "intersect select distinct scsidno FROM schedprd WHERE scyear=? AND scdistrict=? AND scschool=? AND sccor=? ";
  			SelectS += " AND (scchar5 is null OR btrim(scchar5) = '' or   ((substring(btrim(scchar5) from (length(btrim(scchar5))) for 1))) = '1') and (scchar5 is null or scchar5<>'GA') ";
  		}


  		sidnoPS = dlink.prepareStatement(SelectS,false);	
  		sidnoPS.setString(1, schoolYearS);
  		sidnoPS.setString(2, schoolDistrictS);
  		sidnoPS.setString(3, selschoolS);
  		sidnoPS.setString(4, cor1);
  		if (!cor1.equals(cor2)) { 
  			sidnoPS.setString(5, schoolYearS);
  			sidnoPS.setString(6, schoolDistrictS);
  			sidnoPS.setString(7, selschoolS);
  			sidnoPS.setString(8, cor2);
  		} // do two course query
  		
  		sidnoRS = sidnoPS.executeQuery();
  		
  	} // try
  	catch(Exception buildinfoloadpsstmt){ 
  		buildinfoloadpsstmt.printStackTrace(); 
  	}

  	String insidnolistS = "";

  	try {  

  		// Builds a quoted id list for the IN clause, doubling any single quote, so id 12'3 becomes
  		// '12''3'.
  		if ((sidnoRS != null) && (sidnoRS.first())) { 
  			
  			do { 
  				
  				String sidS = sidnoRS.getString("scsidno");
  				if (sidS == null) {
  					sidS = "";
  				} // nully 
  				
  				sidS = sidS.trim();
  				
  				if (!sidS.equals("")) {
  					
  					if (!insidnolistS.equals("")) {
  						insidnolistS += ",'" + sidS.replace("'", "''") + "'";  
  					} // append
  					
  					else {
  						insidnolistS = "'" + sidS.replace("'", "''") + "'";  
  					} // first time
  					
  				} // got something
  				
  			} while (sidnoRS.next());  

  		} // read stuff              

  	} // try
  	catch (Exception buildinsidnolist) { 
  		buildinsidnolist.printStackTrace();
  	} // ctch 

  	 // With no ids, the second query is skipped and the method ends with the headers and no rows.
  	 if (!insidnolistS.equals("")) {
  		 
  		 // course names are bound as parameters
  		 boolean dualCrsBool = !cor1.equals(cor2) && (!cor2.equals(""));
  		 String incrsS = "?";
  		 
  		 if (dualCrsBool) {
  			 incrsS += ",?";
  		 } // dual 
  		 
  		 String stuinfoS = "SELECT DISTINCT stu0001.recnum AS recnum, stschool, stfname, stlname, stsidno, stedate,stecode,stldate,stlcode,stgrade,stethnic,stgender,stdistrict,sthomeroom,stssn,scclsprd,scclsrm,scsec,sccor,scchar5,stteam FROM schedprd, stu0001 WHERE styear=? AND stdistrict=? AND stschool=? ";
  		 
  		 if (!stugradelistS.equals("")) { 
  		 	stuinfoS += "AND (to_number(stgrade,'00') IN (" + stugradelistS + ")) ";
  		 }
  		 
  		 if (!asofdateS.equals("")) {   
				stuinfoS += "AND (stldate IS NULL OR stldate>to_date(?,'MM/DD/YYYY')) ";
		}
  		 
  		 
  		 if (!selteamnameS.equals("")) { 
  			 stuinfoS += "AND stteam IN (" + selteamnameS + ") ";
  		 }
  		 
  		 stuinfoS += " AND scyear=? AND scdistrict=? AND scschool=? AND scsidno=stsidno AND stsidno IN (" + insidnolistS + ") ";
  		 stuinfoS += "AND sccor IN (" + incrsS + ") ";
  		 
  		 stuinfoS += " AND (scchar5 is null OR btrim(scchar5) = '' or   ((substring(btrim(scchar5) from (length(btrim(scchar5))) for 1))) = '1') and (scchar5 is null or scchar5<>'GA') ";
  		 
  		 stuinfoS += "ORDER BY stlname,stfname,sccor";
  		 
  		 try { 
  			 
  			 sidnoPS = dlink.prepareStatement(stuinfoS,false);
  			 		
  			 sidnoPS.setString(1,schoolYearS);
  			 sidnoPS.setString(2,schoolDistrictS); 
  			 sidnoPS.setString(3,selschoolS);
			  
			// ndxI keeps placeholder numbers in step with the optional as-of clause. With a date,
			// year, district, school and course take 5 to 8, and a second course takes 9; without
			// one, everything shifts down by one.
			int ndxI = 4;
			if (!asofdateS.equals("")) { 
				sidnoPS.setString(ndxI,asofdateS); ndxI++;
			} // asof filter
  			 
  			sidnoPS.setString(ndxI, schoolYearS); ndxI++;
			sidnoPS.setString(ndxI, schoolDistrictS); ndxI++;
  			sidnoPS.setString(ndxI, selschoolS); ndxI++;
  			sidnoPS.setString(ndxI, cor1);
  			if (dualCrsBool) {
  				ndxI++;
  				sidnoPS.setString(ndxI, cor2);
  			}

  			System.out.println("method 'loadStudentDetailInfo', query to read student demographic information:  " + sidnoPS.toString());
  			sidnoRS = sidnoPS.executeQuery();
  			
  		 } // try
  		 catch (Exception readstuinfo) { 
  			 readstuinfo.printStackTrace();
  			 
  			 // clean up on exception...
  			 try {
  				sidnoPS.close();
  				sidnoPS = null;
 			}
 			catch (Exception e) {}
  			 
 			try {
 				sidnoRS.close();
 				sidnoRS = null;
 			}
 			catch (Exception e) {}
 			 
 			System.out.println("in method 'loadStudentDetailInfo', exception readstuinfo is:  " + readstuinfo.toString());
  		 } // catch
  		 
  		 try {
  			// An empty result returns the headers with no rows.
  			if ((sidnoRS == null) || (!sidnoRS.first())) {

				// clean
				try {
					sidnoRS.close();
					sidnoRS = null;
				}
				catch (Exception e) {}

  				return (new PamsData(headV,dataV));
  			}  
  		 } // try
  		 catch (Exception teststurecs) { 
  		    	
  		    	// clean
				try {
					sidnoRS.close();
					sidnoRS = null;
				}
				catch (Exception e) {}
				
				return (new PamsData(headV,dataV));
		} // catch

          // previous school year: decrement each two digit half of the year, e.g. 0607 -> 0506
	      String prevschoolYearS = "";
          try {
		    int curryrndxI = -1;
		    String curryrS = schoolYearS;
		    if (curryrS == null) {
		        curryrS = "";
		    } // nully
		    
			curryrS = curryrS.trim();
			// A year that is not four characters, or not numeric, leaves the previous year blank,
			// which skips the previous-year grade and GPA lookups below.
			if ((!curryrS.equals("")) && (curryrS.length() == 4)) {
			   
				String fcentS = "";
				String scentS = "";
				
				fcentS = curryrS.substring(0,2);
				scentS = curryrS.substring(2,4);
			   
				int fcentI = Integer.parseInt(fcentS);
				int scentI = Integer.parseInt(scentS);
			   
				fcentI--;
				scentI--;
			   
				fcentS = "";
				fcentS += fcentI;
				scentS = "";
				scentS += scentI;
				
				if (fcentS.length() < 2) {
					fcentS = "0" + fcentS;
				} // lpad

				if (scentS.length() < 2) {
					scentS = "0" + scentS;
				} // lpad
				
				prevschoolYearS = fcentS + scentS;
			}
			
		  } // try
          catch (Exception getyrseldx) { 
		    getyrseldx.printStackTrace();
		  } // catch	
			
          if (prevschoolYearS == null) {
			  prevschoolYearS = "";
		  } // nully


		  prevschoolYearS = prevschoolYearS.trim();
		  
          // get current gpas..		
		  ResultSet currgpaRS = null;
		  ResultSet prevgpaRS = null;
		  
		  // The GPA record sets for both years are fetched once for the school and reused for
		  // every student row.
		  currgpaRS = slogic.getstugparecs(schoolYearS,fromDist,fromSchool_2,dlink);
		  
		  if (!prevschoolYearS.equals("")) {
			 prevgpaRS = slogic.getstugparecs(prevschoolYearS,fromDist,fromSchool_2,dlink);
		  } else {
			 prevgpaRS = null;
		  }
		  
		  int mycount = 0;
		  int myRowCount=0;
		  Vector data2 = new Vector(1,1);
		  
		  Vector stusProcessedV = new Vector(1,1);
		  
		  // In single-course mode, a row whose id equals the immediately preceding row's id is
		  // skipped. In two-course mode, every row is kept, so a student appears once per course.
		  boolean testfordupBool = true;
		  if (!cor1.equals(cor2)) {
		  		testfordupBool = false;
		  } // no testing for dups
          
		  int distinctSidCntI = 0;
          
			try { 
				
				  if ((sidnoRS != null) && (sidnoRS.first())) { 
					
					  String lsidnoS = "";
					do {
					  
					  enter = true;
					  boolean dupsturecBool = false;
					  
					  recnumS = sidnoRS.getString("recnum");
					  if (recnumS == null) {
						  recnumS = "";
					  }
					  recnumS = recnumS.trim();

					  stuGrade = sidnoRS.getString("stgrade");
					  if(stuGrade == null){
						  stuGrade = "";
					  } // nully

					  stuGrade=stuGrade.trim();
					  String lnameS = sidnoRS.getString("stlname");
					  if(lnameS == null){
						  lnameS = "";
					  } // nully
					  
					  lnameS=lnameS.trim();
					  String fnameS = sidnoRS.getString("stfname");
					  if(fnameS == null){
						  fnameS = "";
					  } // nully
					  
					  
					  fnameS = fnameS.trim();
					  stuName=lnameS+ ", " + fnameS;
					  stuNo  = sidnoRS.getString("stsidno");
					  

					  if(stuNo == null){
						  stuNo = "";
					  }
					  stuNo=stuNo.trim();
					  
					  if (!lsidnoS.equals(stuNo)) { 
						distinctSidCntI++; 
					  } // diff sid..
					  
					  // check for previous row dups??
					  if (lsidnoS.equals(stuNo) && testfordupBool) {
						dupsturecBool = true;
					  } // equal previous..					  
					  
					  lsidnoS = stuNo;

					  enter = true;
					  if (dupsturecBool) {
						  enter = false;
					  }
					  
					  if (enter) {
						stusProcessedV.addElement(stuNo);
						
						  stuEDate = sidnoRS.getString("stedate")		;
						  if(stuEDate == null){
							  stuEDate = "";
						  }
						  stuEDate=stuEDate.trim();
						  stuECode = sidnoRS.getString("stecode");
						  if(stuECode == null){
							  stuECode = "";
						  }
						  stuECode=stuECode.trim();
						  stuLDate = sidnoRS.getString("stldate");
						  if(stuLDate == null){
							  stuLDate = "";
						  }
						  stuLDate=stuLDate.trim();
						  stuLCode = sidnoRS.getString("stlcode");
						  if(stuLCode == null){
							  stuLCode = "";
						  }
						  stuLCode=stuLCode.trim();
						  stuSchool = sidnoRS.getString("stschool");
						  if(stuSchool == null){
							  stuSchool = "";
						  }
						  stuSchool=stuSchool.trim();
						  stuDistrict = sidnoRS.getString("stdistrict");
						  if(stuDistrict == null){
							  stuDistrict = "";
						  }
						  stuDistrict=stuDistrict.trim();

						  stuEthnic = sidnoRS.getString("stEthnic");
						  if(stuEthnic == null){
							  stuEthnic = "";
						  }
						  stuEthnic=stuEthnic.trim();
						  stuGender = sidnoRS.getString("stgender");
						  if(stuGender == null){
							  stuGender = "";
						  }
						  stuGender=stuGender.trim();
						  stuHomeRm = sidnoRS.getString("sthomeroom");
						  if(stuHomeRm == null){
							  stuHomeRm = "";
						  }
						  stuHomeRm =stuHomeRm.trim();
						  
						  
						  stuSSN = sidnoRS.getString("stssn");
						  if(stuSSN == null){
							  stuSSN = "";
						  }
						  stuSSN=stuSSN.trim();
						  stuClsPeriod = sidnoRS.getString("scclsprd");
						  if(stuClsPeriod == null){
							  stuClsPeriod = "";
						  }
						  stuClsPeriod = stuClsPeriod.trim();
						  stuRm = sidnoRS.getString("scclsrm");
						  if(stuRm == null){
							  stuRm = "";
						  }
						  stuRm = stuRm.trim();	

						  stuSection = sidnoRS.getString("scsec");
						  if(stuSection == null){
							  stuSection = "";
						  }
						  stuSection = stuSection.trim();
						  stuCourseS = sidnoRS.getString("sccor");
						  if (stuCourseS == null) {
							  stuCourseS = "";
						  }
						  stuCourseS = stuCourseS.trim();
						  
						  stuTeamS = sidnoRS.getString("stteam");
						  if (stuTeamS == null) {
							  stuTeamS = "";
						  }
						  stuTeamS = stuTeamS.trim();
						  
						  if (!stuNo.equals("")) {
							  
							  data2 = new Vector(1,1); 
							  
							  data2.addElement(stuDistrict);
							  data2.addElement(stuSchool);
							  data2.addElement(stuName);
							  data2.addElement(stuNo);
							  data2.addElement(stuGrade);
							  data2.addElement(stuHomeRm);
							  data2.addElement(stuCourseS);
							  data2.addElement(stuEthnic);
							  data2.addElement(stuGender);
							  data2.addElement(stuECode);
							  data2.addElement(stuEDate);
							  data2.addElement(stuClsPeriod);
							  data2.addElement(stuRm);
							  data2.addElement(stuSection);
							  
							  // Both yearly GPAs stay "0.00" unless a lookup below replaces them.
							  String curryrgpaS = "0.00";
							  String prevyrgpaS = "0.00";

							  try {

								  	 // get current and previous gpas..		
									  java.sql.ResultSet currsemtypeRS = null;
									  
									  // GPA types and values are looked up only when at least one
									  // of the two GPA record sets has rows.
									  if (((currgpaRS != null) && (currgpaRS.first())) || ((prevgpaRS != null) && prevgpaRS.first())) {
									  
									  	 // Switch rows are fetched per student because district
									  	 // and school come from that student's row.
									  	 java.sql.ResultSet swcurrRS = slogic.fetchSwitchesByType("04",schoolYearS,stuDistrict,stuSchool,dlink);
									  	 java.sql.ResultSet swprevRS = slogic.fetchSwitchesByType("04",prevschoolYearS,stuDistrict,stuSchool,dlink);
										  								
											  String currsemtypeS = "";
											  String prevsemtypeS = "";

											  // gpa schedule type
											  currsemtypeRS = slogic.fetchSwitchesByType("03",schoolYearS,stuDistrict,stuSchool,dlink);
											  
											  try {
												 if ((currsemtypeRS != null) && (currsemtypeRS.first())) {
													currsemtypeS = currsemtypeRS.getString("swgpschedtype"); 
												 } // rs
											  } // try
											  catch (Exception getcurrtype) { 
											  	System.out.println("exception getcurrtype is:  " + getcurrtype);
											  } // catch
											  
											  if (currsemtypeS == null) {
												currsemtypeS = "";
											  } // nully

											  currsemtypeS = currsemtypeS.trim();

											  java.sql.ResultSet prevsemtypeRS = slogic.fetchSwitchesByType("03",prevschoolYearS,stuDistrict,stuSchool,dlink);						  					
											  
											  try {
												 if ((prevsemtypeRS != null) && (prevsemtypeRS.first())) {
													prevsemtypeS = prevsemtypeRS.getString("swgpschedtype"); 
												 } // rs
											  } // try
											  catch (Exception getcurrtype) { 
											  	System.out.println("exception getcurrtype is:  " + getcurrtype);
											  } // catch

											  if (prevsemtypeS == null) {
												prevsemtypeS = "";
											  } // nully

											  prevsemtypeS = prevsemtypeS.trim();
									  		  
											  
											  String currGpaTypeS = slogic.getGpaType(stuGrade,stuGrade,swcurrRS);
											  
									  
											  if (currGpaTypeS == null) {
												 currGpaTypeS = "";
											  } // nully

											  currGpaTypeS = currGpaTypeS.trim();
											  if (!currGpaTypeS.equals("")) {
												// Only the text before the first space is kept, so
												// "ABC DEF" becomes "ABC".
												int spaceLocI = currGpaTypeS.indexOf(" ",0);
												if (spaceLocI>-1) {
													currGpaTypeS = currGpaTypeS.substring(0,spaceLocI);  
												}
											  }

											  java.sql.ResultSet prevstuRS = null;
											  
											  PreparedStatement prevPS = null;
											  
											  if (!prevschoolYearS.equals("")) { 

												try{
													// The student's grade in the previous year sets that
													// year's GPA type, which may differ from the current
													// grade's type.
													String prevS = "SELECT stgrade FROM stu0001 WHERE styear = ? AND stdistrict = ? AND stschool = ? AND stsidno = ? ";
													prevPS = dlink.prepareStatement(prevS, false);
													prevPS.setString(1, prevschoolYearS);
													prevPS.setString(2, stuDistrict);
													prevPS.setString(3, stuSchool);
													prevPS.setString(4, stuNo);
													prevstuRS = prevPS.executeQuery();
												}catch (Exception getprevyrgd){
													System.out.println("in method loadStudentDetailInfo(), exception getprevyrgd is:  " + getprevyrgd.toString());
													System.out.println("tried to get student's previous year grade for year:  " + prevschoolYearS);
												}
											  } // previous year known
											  
											  String prevstuGradeS = "";
											  
											  try {
												if ((prevstuRS != null) && (prevstuRS.first())) {
													prevstuGradeS = prevstuRS.getString("stgrade");
												} // found grade..
												
											  } // try
											  catch (Exception checkgdlev) {
											  	System.out.println("in method loadStudentDetailInfo(), exception checkgdlev is:  " + checkgdlev.toString());
											  	System.out.println("was trying to get student's prev year grade level");
											  }
											  finally {
												// Closed in finally so each per-student query
												// releases its statement even when reading the grade
												// fails.
												try { if (prevstuRS != null) prevstuRS.close(); } catch (Exception e) {}
												try { if (prevPS != null) prevPS.close(); } catch (Exception e) {}
											  }

											  if (prevstuGradeS == null) {
												prevstuGradeS = "";  
											  }
											  prevstuGradeS = prevstuGradeS.trim();
											  
											  String prevGpaTypeS = slogic.getGpaType(prevstuGradeS,prevstuGradeS,swprevRS);

											  
											  if (prevGpaTypeS == null) {
												 prevGpaTypeS = "";
											  } // nully

											  prevGpaTypeS = prevGpaTypeS.trim();
											  if (!prevGpaTypeS.equals("")) {
												int spaceLocI = prevGpaTypeS.indexOf(" ",0);
												if (spaceLocI>-1) {
													prevGpaTypeS = prevGpaTypeS.substring(0,spaceLocI);  
												}
											  }

												
											  // The current GPA is read only with a non-blank type
											  // and a non-empty current record set; otherwise it
											  // keeps its default.
											  if (!currGpaTypeS.equals("")) {

												  try {
													  if ((currgpaRS != null) && currgpaRS.first()) {					  	 	
														curryrgpaS = slogic.getstugpa(currgpaRS,currGpaTypeS,currsemtypeS,stuDistrict,stuSchool,stuNo);
								  				  	 	
													  } // got current gpa data 

												  } // try
												  catch (Exception readcurrgpa) {  
												  	readcurrgpa.printStackTrace();
												  	System.out.println("in method loadStudentDetailInfo(), exception readcurrgpa is:  " + readcurrgpa.toString());
												  } // catch

											  } // valid gpa type..
						  
											  if (!prevGpaTypeS.equals("")) {

												  try {
													  if ((prevgpaRS != null) && (prevgpaRS.first())) {					  	 	
														prevyrgpaS = slogic.getstugpa(prevgpaRS,prevGpaTypeS,prevsemtypeS,stuDistrict,stuSchool,stuNo);
								  				  	 	
													  } // got previous gpa data 
								
												  } // try
												  catch (Exception readcurrgpa) {  
												  	readcurrgpa.printStackTrace();
												  	System.out.println("in method loadStudentDetailInfo(), exception readcurrgpa is:  " + readcurrgpa.toString());
												  } // catch

											  } // valid gpa type..
		  
											  if (curryrgpaS == null) {
												  curryrgpaS = "";
											  } // nully
							  
											  curryrgpaS = curryrgpaS.trim();

										  if (prevyrgpaS == null) {
											  prevyrgpaS = "";
										  } // nully
							  
										  prevyrgpaS = prevyrgpaS.trim();
									 
								} // valid rows

							} // try
							catch (Exception getgpainfoAll) { 
								System.out.println("in method loadStudentDetailInfo(), exception getgpainfoAll is:  " + getgpainfoAll.toString());
							} // catch
							
							
							String cummgpaS = "";
							try
							{
								// Asks grGpaUtility for the transcript GPA as of the given date. A
								// blank or zero-looking result becomes "0.000", and an exception
								// leaves the value blank.
								grGpaUtility gpaUtil = new grGpaUtility();
								gpaUtil.setStudent(dlink, stuDistrict, stuSchool, schoolYearS ,stuNo ,asofdateS);
								
								cummgpaS = StringUtil.scrub(gpaUtil.getTranscriptGpa());
								
								gpaUtil = null;


							if(cummgpaS == null || cummgpaS.equals("") || cummgpaS.equals("0") || cummgpaS.equals("0.0") || cummgpaS.equals("0.000"))
							{
								cummgpaS = "0.000";
							}
							}
							catch(Exception e)
							{	
								e.printStackTrace();
							}
							
							data2.addElement(curryrgpaS);
							data2.addElement(prevyrgpaS);
							data2.addElement(cummgpaS);
							
							// The record number is the last column, after the three GPA values.
							data2.addElement(recnumS);
							
							
							dataV.addElement((Vector)data2.clone());  
							myRowCount++;
						        
					  	}
					  	
					  }
					  
					} while (sidnoRS.next());  
				} // read stuff              

			} // try
			catch (Exception procbuildinfoerr) { 
				procbuildinfoerr.printStackTrace();
			} // ctch 
			
			// When the id list was non-empty, the method always returns here, so the cleanup below
			// runs only on the no-ids path.
			return (new PamsData(headV,dataV));

  	}
  		
  	  // clean 
		try {
			sidnoPS.close();
			sidnoPS = null;
		}
		catch (Exception e) {}
		
		try {
			sidnoRS.close();
			sidnoRS = null;
		}
		catch (Exception e) {}

	  return (new PamsData(headV,dataV));
  
  }


  /**
   * Every parameter is read through get().toString(), so a missing headers, year, district,
   * school, courselist or teamlist entry throws. The method returns one row per resource: course,
   * section, period, four semester flags and team, ordered by course, period and team.
   */
  PamsData loadMSchedDisplayInfo(HashMap param, PCLDataLink dlink) throws Exception { 
  	
	  Vector headV = new Vector(1,1);
	  Vector dataV = new Vector(1,1);
  				
	  // set headers..
	  Vector headersV = (Vector)param.get("headers");
	  for (int hI=0; hI<headersV.size(); hI++) {
		headV.addElement(headersV.elementAt(hI).toString());  
	  } // loop
	  headersV = null;
				
	  // get params
	  String yearS = param.get("year").toString();
	  String districtS = param.get("district").toString();
	  String schoolnumberS = param.get("school").toString();
	  String courselistS = param.get("courselist").toString();
	  
	  String teamlistS = param.get("teamlist").toString();
	  
	   yearS = StringUtil.scrub(yearS);  			
	   districtS = StringUtil.scrub(districtS);  	      
	   schoolnumberS = StringUtil.scrub(schoolnumberS);
	   
	   courselistS = StringUtil.scrub(courselistS);  	   
	   
	   teamlistS = StringUtil.scrub(teamlistS); 
	   
	   // the master schedule
	   System.out.println("****** RESOURCE STUFF B4 FOR SHOW MSCHED ***********");
	   System.out.println(" courselistS:  " + courselistS);
	   System.out.println(" teamlistS:  " + teamlistS);
	   System.out.println("******************************");
	   
	   // Blank course or team lists leave their IN clause out, so with both blank every resource
	   // of the school is listed.
	   if (!courselistS.equals("")) { 
		   courselistS = StringUtil.formatCSV(courselistS,false);  
	   }
	   
	   if (!teamlistS.equals("")) { 
		   teamlistS = StringUtil.formatCSV(teamlistS,false);  
	   }
	   
	   System.out.println("****** RESOURCE STUFF AFTER FOR SHOW MSCHED ***********");
	   System.out.println(" courselistS:  " + courselistS);
	   System.out.println(" teamlistS:  " + teamlistS);
	   System.out.println("******************************");
	   
	   String selS = "SELECT recourse, resection, reperiod, resemester, resemester2, resemester3, resemester4, reteam FROM resource WHERE reyear=? AND redistrict=? AND reschool=? ";
	   
	   if (!courselistS.equals("")) { 
		   selS += " AND recourse IN (" + courselistS + ") ";
	   }
	   
	   if (!teamlistS.equals("")) { 
		   selS  += " AND reteam IN (" + teamlistS + ") ";
	   }
	   
	   selS += "ORDER BY recourse,reperiod,reteam";
	
	   PreparedStatement sPS = dlink.prepareStatement(selS,false);
	   sPS.setString(1,yearS);
	   sPS.setString(2,districtS);  			
	   sPS.setString(3,schoolnumberS);
	   
	   System.out.println("********************************************************");
	   System.out.println("** scRequestMatrixLogic - query to show msched records:  " + sPS.toString());
	   
	   ResultSet sRS = sPS.executeQuery();
	   
	   if ((sRS != null) && sRS.first()) { 
		   
		   do {
			   
			   String courseS = sRS.getString("recourse");
			   String sectS = sRS.getString("resection");
			   String pdS = sRS.getString("reperiod");   	                        
			   String s1S = sRS.getString("resemester");  	                        
			   String s2S = sRS.getString("resemester2"); 	                        
			   String s3S = sRS.getString("resemester3"); 	                       
			   String s4S = sRS.getString("resemester4");
			   String teamS = sRS.getString("reteam");
			   
			   courseS = StringUtil.scrub(courseS);  	         
			   sectS = StringUtil.scrub(sectS);  			      
			   pdS = StringUtil.scrub(pdS);  				
			   s1S = StringUtil.scrub(s1S);					
			   s2S = StringUtil.scrub(s2S);					
			   s3S = StringUtil.scrub(s3S);					
			   s4S = StringUtil.scrub(s4S);    
			   teamS = StringUtil.scrub(teamS);
			   
			   // Each semester flag is normalized so that anything other than y or Y, including
			   // blank, becomes "N".
			   if (!s1S.equalsIgnoreCase("Y")) { 
				   s1S = "N"; 
			   }
			   if (!s2S.equalsIgnoreCase("Y")) { 
				   s2S = "N";
			   }
			   if (!s3S.equalsIgnoreCase("Y")) { 
				   s3S = "N";
			   }
			   if (!s4S.equalsIgnoreCase("Y")) { 
				   s4S = "N";
			   }
			   
			   Vector tV = new Vector(1,1);    	                        
			   tV.addElement(courseS);
			   tV.addElement(sectS);
			   tV.addElement(pdS); 	                        
			   tV.addElement(s1S);									
			   tV.addElement(s2S);									
			   tV.addElement(s3S); 	                          
			   tV.addElement(s4S);
			   tV.addElement(teamS);
			   
			   dataV.addElement((Vector)tV.clone());
			   
		   } while (sRS.next());
		   
	   } // got data
	   
	   return (new PamsData(headV,dataV));
  } // read sched info

 }
