/*
 * Builds a comma-separated roster export for one district: one row per student and course section,
 * with school, course, teacher, term and student details. startCron reads the district's settings
 * from the weboptions table, the current school year, the district's schools and an employee-name
 * map. It then hands everything to exportStudentInfo. That method runs the main student/schedule
 * query, works out each row's term from the switches and calendar term data, and passes the rows
 * to exportVector to write the file. The column list from buildReportsParams fixes both the header
 * line and the order of values in every row.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields; every call carries its state through parameters and locals, so one instance can
 * be reused between runs.
 */
public class stMsRSUExportCronLogic {

	public stMsRSUExportCronLogic() {
	}
		
	/**
	 * Dispatches on the scrubbed "methodCall" entry of the request map; only "startCron" runs
	 * anything, and any other value, or no key at all, returns an empty PamsData.
	 */
	public PamsData makeCalls(HashMap param, PCLDataLink dlink) throws Exception {
		PamsData pd = new PamsData();
		
		System.out.println("INSIDE OF stMsRSUExportCronLogic - version:  02.25.15" + "." + "2");

		String methodCallS = "";
		if(param.containsKey("methodCall")) {
			methodCallS = (String)param.get("methodCall");
			methodCallS = StringUtil.scrub(methodCallS);
		}
		
		if(methodCallS.equals("startCron")) {
			pd = startCron(param,dlink);
		}

		return pd;
	}	
	
	/**
	 * Runs one export for the district in inHM: options, then school year, then schools, then
	 * employee names, then export. It returns an empty PamsData on every path, success or failure,
	 * so the result only shows up in the written file and the console log.
	 */
	public PamsData startCron(HashMap inHM,PCLDataLink indlink) {
		PamsData rPD = new PamsData();
		
		try {
			PCLDataLink dlink = indlink;

			boolean debugBool = true;

			HashMap schoolsinfoHM = new HashMap();
			
			String schoolYearS = "";
			// The scrubbed district code is the key for the options lookup, the sponsor query, the
			// employee query and every query inside the export.
			String schoolDistrictS = StringUtil.scrub((String)inHM.get("district"));
			
			//will determine which output file to use with this 'fileselectedS'
			String fileselectedS = "";
			String exportpathS = "/tmp/";
			String filenameS = "";
			String procschoolsS = "";
			String statecodesS = "";

			// Settings for this district come only from weboptions; the keys read here are
			// exportpath, filename, procschools and coursecodes.
			HashMap optsHM = getWebOptionValues(schoolDistrictS,indlink);
			if(optsHM == null) {optsHM = new HashMap();}
			// A district with no weboptions rows for this export is skipped quietly, with no log
			// line, before any other query runs.
			if(optsHM.isEmpty()) {
				return new PamsData();
			}
			
			try {
				if(optsHM.containsKey("exportpath")) {
					exportpathS = (String)optsHM.get("exportpath");
					exportpathS = StringUtil.scrub(exportpathS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The path is later joined to the file name with no separator, so a configured path
			// needs its own trailing slash; a blank value falls back to "/tmp/".
			if(exportpathS.equals("")) {exportpathS = "/tmp/";}

			try {
				if(optsHM.containsKey("filename")) {
					filenameS = (String)optsHM.get("filename");
					filenameS = StringUtil.scrub(filenameS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if(optsHM.containsKey("procschools")) {
					procschoolsS = (String)optsHM.get("procschools");
					procschoolsS = StringUtil.scrub(procschoolsS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if(optsHM.containsKey("coursecodes")) {
					statecodesS = (String)optsHM.get("coursecodes");
					statecodesS = StringUtil.scrub(statecodesS);
					// The course codes are turned into a CSV list only when non-empty, because
					// exportStudentInfo treats an empty string as "no course filter" and pastes a
					// non-empty one straight into an SQL IN clause.
					if(!statecodesS.equals("")) {statecodesS = StringUtil.formatCSV(statecodesS);}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Vector studentsV = new Vector(1,1);
			
			// The current school year string is used both to pick sponsor rows and as the
			// styear/scyear/swyear value in every later query.
			schoolYearS = getDate(dlink);
			schoolYearS = StringUtil.scrub(schoolYearS);

			System.out.println();
			System.out.println("schoolYearS is:  " + schoolYearS);
			System.out.println();

			// Returns school code (padded to three digits) to school name; this map supplies
			// school names for the rows and the district name under key "700".
			schoolsinfoHM = getSchools(schoolYearS,schoolDistrictS,debugBool,dlink);

			// With no sponsor schools for the year and district, nothing is exported and no file
			// is written.
			if(schoolsinfoHM == null || schoolsinfoHM.isEmpty()) {
				System.out.println("");
				System.out.println("**********************************************");
				System.out.println("PROGRAM WAS UNABLE TO READ ANY SCHOOL FROM THE");
				System.out.println("SPONSOR FILE, UNABLE TO RUN THE MS RSU EXPORT PROGRAM");
				System.out.println("**********************************************");
				System.out.println("");
				return rPD;
			}
			
			// The column list built here fixes the header line and the order of values in every
			// row.
			studentsV = buildReportsParams(2);

			try {
				HashMap employeeNamesHM = new HashMap();
				try {
					//build a hashmap of all employees in this district to resolve all of the teacher names for employee numbers located in the resources file
				
					String selS = "SELECT DISTINCT pelastname,pefirstname,pesid FROM personalinfo WHERE pedistrict=?";
					PreparedStatement hPS = dlink.prepareStatement(selS,true);
					hPS.setString(1,schoolDistrictS);

					ResultSet hRS = hPS.executeQuery();
					if(hRS != null) {
						hRS.beforeFirst();
						while(hRS.next()) {
							String idS = StringUtil.scrub(hRS.getString("pesid"));
							String lnameS = StringUtil.scrub(hRS.getString("pelastname"));
							String fnameS = StringUtil.scrub(hRS.getString("pefirstname"));
							
							Vector nV = new Vector(1,1);
							nV.addElement(lnameS);
							nV.addElement(fnameS);
							// If pesid repeats with different names, the later row from the query
							// overwrites the earlier one.
							employeeNamesHM.put(idS,(Vector)nV.clone());
							nV = null;
						}
					}
					try {hRS.close(); hRS=null;} catch(Exception nit) {nit.printStackTrace();}
					try {hPS.close(); hPS=null;} catch(Exception nit) {nit.printStackTrace();}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				String distnameS = "";
				try {
					// The district name is whatever sponsor name is stored under school code
					// "700"; if the year has no such school, the District_Name column is left
					// empty.
					if(schoolsinfoHM.containsKey("700")) {
						distnameS = (String)schoolsinfoHM.get("700");
						distnameS = StringUtil.scrub(distnameS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					System.out.println("processing the MS RSU records...");

					// Any exception raised past exportStudentInfo's own handlers is logged here
					// and does not stop the method from reaching the input check below.
					exportStudentInfo(filenameS,schoolYearS,schoolDistrictS,procschoolsS,dlink,studentsV,exportpathS,statecodesS,distnameS,schoolsinfoHM,employeeNamesHM);
					System.out.println("");
					System.out.println("*********************************************");
					System.out.println("MS RSU EXPORT - JUST EXPORTED TABLE 'outfileS':  " + filenameS);
					System.out.println("*********************************************");
					System.out.println("");
					filenameS = null;
					
					
				} catch (Exception exportactionerr) {
					System.out.println("");
					System.out.println("in program 'stRenaissanceCron, exception exportactionerr is:  " + exportactionerr.toString());
					System.out.println("WAS ATTEMPTING TO EXPORT A FILE");
					System.out.println("");
					exportactionerr.printStackTrace();
					System.out.println("");
				}
				
			} catch (Exception testschools) {
				System.out.println("");
				System.out.println("PROBLEM TESTING FOR SELECTED SCHOOLS, exception testschools is:  " + testschools.toString());
				testschools.printStackTrace();
				System.out.println("");
				return rPD;
			}
			

			//testing for INVALID INPUT
			String errmsgS = "";

			// This check runs after the export has already been attempted, so an empty year or
			// district only produces the console message and changes nothing about the file.
			if(schoolYearS.equals("")) {errmsgS = errmsgS + "\n- Year not set";}
			if(schoolDistrictS.equals("")) {errmsgS = errmsgS + "\n- District not set";}

			if(errmsgS.equals("")) {
				return rPD;
			}

			System.out.println("");
			errmsgS = "INVALID INPUT FOUND SCREEN:\n" + errmsgS + "\n\n" + "NO FILES CAN BE GENERATED\n";
			System.out.println(errmsgS);
			System.out.println("");
			
			return rPD;
			
		} catch (Exception e) {
			e.printStackTrace();
			return rPD;
		}
	}
	
	/**
	 * Reads the parameter/value pairs for application 'msrsuexport' in one district; on a query
	 * error it returns whatever pairs were read before the failure, possibly none.
	 */
	private HashMap getWebOptionValues(String indistS,PCLDataLink dlink) {
		HashMap iHM = new HashMap();
		
		try {
			String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'msrsuexport' AND wodistrict = ?";
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1,indistS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS != null) {
				sRS.beforeFirst();
				while(sRS.next()) {
					// Parameter names and values are scrubbed before storing; if a parameter has
					// several distinct values, the last row read wins.
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return iHM;
	}

	/**
	 * Returns the scrubbed year from getCurrYear, or an empty string if that lookup throws.
	 */
	private String getDate(PCLDataLink dlink) {
		String year = "";
		
		try {
			getCurrYear gy = new getCurrYear(dlink.getConnection());
			year = StringUtil.scrub(gy.getDate());
			gy = null;
		} catch (Exception getcurryr) {
			getcurryr.printStackTrace();
		}
		
		return year;
	}
	
	/**
	 * Loads sponsor schools for one year and district into a map of code to name; a failure at any
	 * point leaves the map with the rows read so far.
	 */
	private HashMap getSchools(String schoolYearS,String schoolDistrictS,boolean debugBool,PCLDataLink dlink) {
		HashMap schHM = new HashMap();
		
		try {
			// Null year or district becomes an empty string, which simply matches no sponsor rows.
			schoolYearS = schoolYearS==null?"":schoolYearS.trim();
			schoolDistrictS = schoolDistrictS==null?"":schoolDistrictS.trim();

			//excluding school 000
			String queryS = "SELECT DISTINCT spschool,spname FROM sponsor WHERE spyear = ? AND spdistrict = ? AND (spschool IS NOT NULL AND spschool <> '' AND spschool <> '000') ORDER BY spschool";

			ResultSet sRS = null;
			PreparedStatement sPS = dlink.prepareStatement(queryS,false);
			sPS.setString(1,schoolYearS);
			sPS.setString(2,schoolDistrictS);
			
			try {
				if(debugBool) {System.out.println("query to get schools is:  " + sPS.toString());}
				sRS = sPS.executeQuery();

				String schnoS = "";
				String nameS = "";

				
				// first() positions on the first row and the do/while then visits every row, so an
				// empty result set skips the loop entirely.
				if(sRS != null && sRS.first()) {
					do {
						schnoS = StringUtil.scrub(sRS.getString("spschool"));
						nameS = StringUtil.scrub(sRS.getString("spname"));
						
						if(!schnoS.equals("")) {
							// School codes shorter than three characters are left-padded with
							// zeros, e.g. "7" becomes "007", so keys line up with three-character
							// codes such as "700".
							while(schnoS.length() < 3) {
								schnoS = "0" + schnoS;
							}
							
							schHM.put(schnoS,nameS);
						}
					} while(sRS.next());
				}	
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {sRS.close(); sRS = null;} catch(Exception nit) {}
			try {sPS.close(); sPS = null;} catch(Exception nit) {}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return schHM;
	}

	/**
	 * Returns 24 column descriptors in export order; both exportStudentInfo and exportVector walk
	 * this Vector by index.
	 */
	private Vector buildReportsParams(int vecnumI) {
		Vector returnV = new Vector(1,1);

		try {

			Vector colsV = new Vector(1,1);

			for(int ncolI=0; ncolI < 24; ncolI++) {
				String headS = "";
				switch(ncolI) {
					case 0: headS = "District_Code"; break;
					case 1: headS = "District_Name"; break;
					case 2: headS = "School_Code"; break;
					case 3: headS = "School_Name"; break;
					case 4: headS = "Course_Code"; break;
					case 5: headS = "Course_Name"; break;
					case 6: headS = "Section_Number"; break;
					case 7: headS = "Period"; break; 
					case 8: headS = "Term_Indicator"; break;
					case 9: headS = "Teacher_Licensure"; break;
					case 10: headS = "Teacher_ID"; break;
					case 11: headS = "Teacher_Last_Name"; break;
					case 12: headS = "Teacher_First_Name"; break;
					case 13: headS = "Student_ID"; break;
					case 14: headS = "Student_Last_Name"; break;
					case 15: headS = "Student_First_Name"; break;
					case 16: headS = "Student_Middle_Initial"; break;
					case 17: headS = "Student_Dob"; break;
					case 18: headS = "Student_Gender"; break;
					case 19: headS = "Student_Ethnicity"; break;
					case 20: headS = "Student_Grade"; break;
					case 21: headS = "SPED_Indicator"; break;
					case 22: headS = "Graduation_Type"; break;
					case 23: headS = "Student_Level"; break;
				}
				
				// Each descriptor is a two-element Vector: the header name at index 0 and
				// String.class at index 1. Only index 0 is read in this class.
				colsV = new Vector(1,1);
				colsV.addElement(headS);
				colsV.addElement(String.class);
				returnV.addElement(colsV);
			}
			
		} catch (Exception buildtblvector) {
			System.out.println("in method 'buildReportsParams', exception buildtblvector is:  " + buildtblvector.toString());
			buildtblvector.printStackTrace();
			returnV = new Vector(1,1);
		}

		return returnV;
	}
	
	/**
	 * Produces one row per distinct school, student and section from the joined student, schedule
	 * and resource tables, then writes them with exportVector. A blank row is added when nothing
	 * matches, so the file always holds a header plus at least one row. Most per-field failures
	 * are caught so that a single bad value blanks one cell rather than dropping the row.
	 */
	private void exportStudentInfo(String inoutfileS,String yearS,String distS,String procschoolsS,PCLDataLink dlink,Vector stuRptinfoV,String pathS,String statecodesS,String distnameS,HashMap schoolsinfoHM,HashMap employeeNamesHM) {
		try {
			Vector stusV = new Vector(1,1);

			try {
				//only process selected schools, if passed else process all schools
				if(!procschoolsS.equals("")) {procschoolsS = StringUtil.formatCSV(procschoolsS);}

				// When no course codes are configured, the courses table is not joined, so
				// cocorcode is selected as a null literal; this keeps the
				// rs.getString("cocorcode") call below valid either way.
				String selS = "SELECT stdistrict, stschool, stsidno, stfname, stmidname, stlname, stgender, stgrade, stbirthdate, stethnic, stgraduationtype, scsec,scgrdprd, recourse, reperiod, restaffnum, resection, " + (statecodesS.equals("") ? "null as " : "") + "cocorcode ";

				// The inner joins keep only students with a non-empty scheduled section that also
				// has a matching resource row for the same year, district and school.
				selS = selS + "FROM stu0001 join schedprd on (scyear=styear and scdistrict=stdistrict and scschool=stschool and scsidno=stsidno and (scsec is not null and scsec<>'')) join resource on (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec ) ";

				//limit the sections to courses with the selected state course codes
				if(!statecodesS.equals("")) {
					// This join adds the only bind parameter that comes before the WHERE clause
					// (codistrict=?), which is why the parameter numbering below shifts by one.
					selS = selS + "join courses on ((cocomm is null or cocomm not like '%O%') and (codistrict=? or codistrict is null or codistrict='') and (coschool='700' or coschool=reschool or coschool is null or coschool='') and (cocorlocal=recourse and cogdfrom=to_number(regrade,'00'))) and cocorcode in (" + statecodesS + ") ";
				}
				
				selS = selS + "WHERE styear=? AND stdistrict=? ";

				if(!procschoolsS.equals("")) {selS = selS + "and stschool in (" + procschoolsS + ") ";}

				//skip students with a withdrawal date
				selS = selS + " and (stldate is null or stldate > current_date)";
				
				// Rows come grouped by school and grade, so the schedule type below only needs
				// recomputing when either one changes. Several grading-period rows for the same
				// section are adjacent, and the first one is kept.
				selS = selS + " order by stschool,stgrade,stsidno,scsec,scgrdprd";

				PreparedStatement sPS = dlink.prepareStatement(selS);
				
				ResultSet rs = null;
				
				// Example: with course codes set, p is 1, so district goes to parameter 1, year to
				// 2 and district again to 3; without them, year is 1 and district is 2.
				int p = statecodesS.equals("") ? 0 : 1;
				if (p == 1) {sPS.setString(1,distS);}
				sPS.setString(p + 1,yearS);
				sPS.setString(p + 2,distS);
				
				rs = sPS.executeQuery();
				if(rs != null) {
					rs.beforeFirst();
					String schnameS = "";
					String lastschS = "";
					String lastgdlevelS = "";
					String schedtypeS = "";
					
					// calHM comes from the calendar lookup keyed by year+district+school; each
					// value is read as a Vector with the start date at index 0 and the end date at
					// index 1.
					HashMap calStartEndDatesHM = new HashMap();
					HashMap calHM = new HashMap();
					try {
						PCLCalendarType10Record cal10 = new PCLCalendarType10Record(dlink.getConnection());
						calHM = cal10.getCalendarDates(yearS,distS,"");		
						cal10 = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(calHM == null) {calHM=new HashMap();}
					
					//build a map of the calendar start/end dates by school for this district...used if the term dates are not set in the switches
					try {
						String spselS = "select distinct spschool from sponsor where spyear=? and spdistrict=?";
						PreparedStatement spPS = dlink.prepareStatement(spselS);
						spPS.setString(1,yearS);
						spPS.setString(2,distS);
						ResultSet spRS = spPS.executeQuery();
						if(spRS != null) {
							spRS.beforeFirst();
							while(spRS.next()) {
								String spschS = StringUtil.scrub(spRS.getString("spschool"));

								// The calendar is checked for every sponsor school of the year,
								// including the ones getSchools leaves out.
								if(calHM.containsKey(yearS + distS + spschS)) {
									Vector dV = new Vector();
									dV = (Vector)calHM.get(yearS + distS + spschS);
									if(dV==null) {dV=new Vector(1,1);}
									
									if(dV.size()>0) {
										String sdateS = dV.elementAt(0).toString();
										sdateS = StringUtil.scrub(sdateS);
										
										String edateS = dV.elementAt(1).toString();
										edateS = StringUtil.scrub(edateS);
										// These START/END entries are the fallback that
										// getSemStartEndDatesSchedType uses when a switches term
										// date is blank.
										calStartEndDatesHM.put("START"+yearS+distS+spschS,sdateS);
										calStartEndDatesHM.put("END"+yearS+distS+spschS,edateS);
										edateS=null;
									}
								}
							}
						}
						
						try {if(spRS!=null) {spRS.close(); spRS=null;}} catch(Exception nit) {nit.printStackTrace();}
						try {if(spPS!=null) {spPS.close(); spPS=null;}} catch(Exception nit) {nit.printStackTrace();}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					HashMap semDatesTypeHM = new HashMap();
					try {
						// The year is wrapped in quotes because that method pastes its first
						// argument directly into an SQL IN list.
						PamsData semPD = getSemStartEndDatesSchedType("'" + yearS + "'",distS,dlink,calStartEndDatesHM);
						if(semPD != null) {
							// The returned PamsData holds a single row, which is the map of term
							// dates and schedule types.
							semDatesTypeHM = (HashMap)semPD.get_ROWS().elementAt(0);
						}
						
						semPD = null;
					} catch (Exception e) {
						e.printStackTrace();
					}

					// One isSped instance, dated now, answers the SPED question for every student
					// in the loop.
					isSped isSped1 = new isSped(new Date(),dlink.getConnection());
					
					String gdlevelS = "";
					String sectionS = "";

					// Holds school+student+section keys already written, so each student appears
					// only once per section however many grading periods the section has.
					Vector usedV = new Vector(1,1);
					
					while(rs.next()) {
						try {
							String schnumS = StringUtil.scrub(rs.getString("stschool"));
							schnameS = "";
							try {
								// The lookup uses stschool as stored, while schoolsinfoHM keys are
								// zero-padded to three characters, so only codes that already
								// match give a name.
								if(schoolsinfoHM.containsKey(schnumS)) {
									schnameS = (String)schoolsinfoHM.get(schnumS);
									schnameS = StringUtil.scrub(schnameS);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							gdlevelS = "";
							
							// Parsing and re-printing the grade drops leading zeros, e.g. "09"
							// becomes "9"; a non-numeric grade leaves gdlevelS empty and continues
							// with the row.
							try {
								//convert any grade 09 into 9
								gdlevelS = String.valueOf(Integer.parseInt(StringUtil.scrub(rs.getString("stgrade"))));
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								// The schedule type is kept from the previous row until the school
								// or grade changes, so every row of a school/grade group shares
								// one type.
								if(!schnumS.equals(lastschS) || !gdlevelS.equals(lastgdlevelS)) {
									//get the schedule type by school and grade from the start/end date's
									String testgdS = gdlevelS;
									// testgdS is padded here but not passed on;
									// getScheduleTypeFromMap pads the grade itself.
									if(!testgdS.equals("") && testgdS.length() < 2) {testgdS="0"+testgdS;}
									
									// An empty result can only come from a switches entry with a
									// null type, and it is replaced with "6" just below.
									schedtypeS = getScheduleTypeFromMap(semDatesTypeHM,yearS,schnumS,gdlevelS);
									if(schedtypeS.equals("")) {
										System.out.println("DID NOT FIND A SCHEDULE TYPE FOR YR:  " + yearS + ", SCH:  " + schnumS + ", AND GRADE:  " + gdlevelS + "...defaulted to type 6 (2 semesters)");
										schedtypeS = "6";									
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							String sidnoS = StringUtil.scrub(rs.getString("stsidno"));

							sectionS = StringUtil.scrub(rs.getString("scsec"));
							
							// Duplicates are skipped before lastschS and lastgdlevelS are updated,
							// but after the schedule type for this row's school and grade has been
							// settled.
							if(usedV.contains(schnumS+sidnoS+sectionS)) {continue;}
							usedV.addElement(schnumS+sidnoS+sectionS);
							
							String staffidS = StringUtil.scrub(rs.getString("restaffnum"));
							
							String tealastnameS = "";
							String teafirstnameS = "";
							try {
								// A staff number not in the employee map leaves both teacher name
								// columns empty.
								if(employeeNamesHM.containsKey(staffidS)) {
									Vector tV = (Vector)employeeNamesHM.get(staffidS);
									tealastnameS = StringUtil.scrub(tV.elementAt(0).toString());
									teafirstnameS = StringUtil.scrub(tV.elementAt(1).toString());
									tV = null;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						
							lastschS = schnumS;
							lastgdlevelS = gdlevelS;
							
							Vector colsV = new Vector(1,1);
							// For each header name, the matching value is appended in order; a
							// header with no branch would leave the row one value short of the
							// header line.
							for(int nI=0; nI < stuRptinfoV.size(); nI++) {
								Vector rptV = (Vector)stuRptinfoV.elementAt(nI);
								String hS = StringUtil.scrub(rptV.elementAt(0).toString());
								rptV = null;

								if(hS.equals("District_Code")) {
									colsV.addElement(distS);
								} else if(hS.equals("District_Name")) {
									colsV.addElement(distnameS);
								} else if(hS.equals("School_Code")) {
									colsV.addElement(schnumS);
								} else if(hS.equals("School_Name")) {
									colsV.addElement(schnameS);
								} else if(hS.equals("Course_Code")) {
									colsV.addElement(StringUtil.scrub(rs.getString("cocorcode")));
								} else if(hS.equals("Course_Name")) {
									colsV.addElement(StringUtil.scrub(rs.getString("recourse")));
								} else if(hS.equals("Section_Number")) {
									colsV.addElement(sectionS);
								} else if(hS.equals("Period")) {
									try {
										// Period is added as an Integer, so "07" is written as 7;
										// a blank or non-numeric period becomes an empty cell.
										colsV.addElement(Integer.parseInt(StringUtil.scrub(rs.getString("reperiod"))));
									} catch (Exception e) {
										e.printStackTrace();
										colsV.addElement("");
									}
								} else if(hS.equals("Term_Indicator")) {
									String termS = "";

									//get a list of semesters off the schedprd file (scgrdprd) for this student, schedule section and year
									
									Vector semsV = new Vector(1,1);
									
									try {
										// This query runs once for every kept row, reading all
										// grading periods this student has in this section.
										String gselS = "select distinct scgrdprd from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and scsec=?";
										PreparedStatement gPS = dlink.prepareStatement(gselS);
										gPS.setString(1,yearS);
										gPS.setString(2,distS);
										gPS.setString(3,schnumS);
										gPS.setString(4,sidnoS);
										gPS.setString(5,sectionS);
										ResultSet gRS = gPS.executeQuery();
										if(gRS != null) {
											while(gRS.next()) {
												semsV.addElement(StringUtil.scrub(gRS.getString("scgrdprd")));
											}
										}


										// Example: with schedule type "8" and periods {"1","3"},
										// the checks give "Semester 1" and then "Semester 2", so
										// the result is "Semester 2".
										if(!semsV.isEmpty()) {
											//ok, if the schedule type is '6' or '9', it splits info into 2 terms
											//otherwise it splits the data up into 4 terms (example '8' or '4')
											
											if(!schedtypeS.equals("6") && !schedtypeS.equals("9")) {
												// In the four-period branch the checks run in order,
												// and later ones override earlier ones, so any
												// period 3 or 4 makes the term "Semester 2" unless
												// all four are present.
												if(semsV.contains("1")) {termS = "Semester 1";}
												if(semsV.contains("2")) {termS = "Semester 1";}
												if(semsV.contains("3")) {termS = "Semester 2";}
												if(semsV.contains("4")) {termS = "Semester 2";}
												
												if(semsV.contains("1") && semsV.contains("2") && semsV.contains("3") && semsV.contains("4")) {
													termS = "All Year";
												}

											} else {
												// Under type "6" or "9", period 1 alone gives
												// "Semester 1", period 2 alone gives "Semester 2",
												// and both give "All Year"; other period codes leave
												// the term empty.
												if(semsV.contains("1")) {termS = "Semester 1";}
												if(semsV.contains("2")) {termS = "Semester 2";}

												if(semsV.contains("1") && semsV.contains("2")) {
													termS = "All Year";
												}
											}
										}

										semsV = null;
										
										try {if(gRS!=null) {gRS.close(); gRS=null;}} catch(Exception nit) {nit.printStackTrace();}
										try {if(gPS!=null) {gPS.close(); gPS=null;}} catch(Exception nit) {nit.printStackTrace();}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									colsV.addElement(termS);
								} else if(hS.equals("Teacher_Licensure")) {
									// Both the licensure column and the ID column carry the
									// resource staff number.
									colsV.addElement(staffidS);
								} else if(hS.equals("Teacher_ID")) {
									colsV.addElement(staffidS);
								} else if(hS.equals("Teacher_Last_Name")) {
									colsV.addElement(tealastnameS);
								} else if(hS.equals("Teacher_First_Name")) {
									colsV.addElement(teafirstnameS);
								} else if(hS.equals("Student_ID")) {
									colsV.addElement(sidnoS);
								} else if(hS.equals("Student_Last_Name")) {
									colsV.addElement(StringUtil.scrub(rs.getString("stlname")));
								} else if(hS.equals("Student_First_Name")) {
									colsV.addElement(StringUtil.scrub(rs.getString("stfname")));
								} else if(hS.equals("Student_Middle_Initial")) {
									String miS = "";
									try {
										miS = StringUtil.scrub(rs.getString("stmidname"));
										if(!miS.equals("")) {
											// Only the first character of the middle name is kept,
											// and then trimmed.
											miS = miS.substring(0,1);
											miS = miS.trim();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									colsV.addElement(miS);
								} else if(hS.equals("Student_Dob")) {
									try {
										String dobS = StringUtil.scrub(rs.getString("stbirthdate"));
										// Assumes a YYYY-MM-DD value: "2005-03-14" becomes
										// "03/14/2005". A shorter string throws in substring, and
										// the cell is left empty.
										if(!dobS.equals("")) {
											//MM/DD/YYYY
											dobS = dobS.substring(5,7) + "/" + dobS.substring(8) + "/" + dobS.substring(0,4);
										}
										colsV.addElement(dobS);
									} catch (Exception e) {
										colsV.addElement("");
									}
								} else if(hS.equals("Student_Gender")) {
									String genderS = StringUtil.scrub(rs.getString("stgender"));
									// Any gender other than exactly "M" or "F" is written as
									// empty.
									if(!genderS.equals("M") && !genderS.equals("F")) {
										genderS = "";
									}
									colsV.addElement(genderS);
								} else if(hS.equals("Student_Ethnicity")) {
									String raceS = StringUtil.scrub(rs.getString("stethnic")); // W B H A NA PI
									// Single-digit codes 0 to 5 are mapped to letter codes; any
									// other value is written unchanged.
									if(raceS.equals("0")) {
										raceS="W";
									} else if(raceS.equals("1")) {
										raceS="B";
									} else if(raceS.equals("2")) {
										raceS="H";
									} else if(raceS.equals("3")) {
										raceS="A";
									} else if(raceS.equals("4")) {
										raceS="NA";
									} else if(raceS.equals("5")) {
										raceS="PI";
									} 
									colsV.addElement(raceS);
								} else if(hS.equals("Student_Grade")) {
									colsV.addElement(gdlevelS);

								} else if(hS.equals("SPED_Indicator")) {
									String spedS = "N";

									try {
										try {
											if(isSped1 != null) {
												// A student is flagged "Y" only when isSpedStudent
												// is true and isGiftedTalented is false; an
												// exception leaves "N".
												if(isSped1.isSpedStudent(sidnoS) && !isSped1.isGiftedTalented(sidnoS)) {spedS="Y";}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									colsV.addElement(spedS);
								} else if(hS.equals("Graduation_Type")) {
									// Graduation_Type and Student_Level are always written empty.
									colsV.addElement("");
								} else if(hS.equals("Student_Level")) {
									colsV.addElement("");
								}
							}

							// A clone is stored because colsV is nulled right after.
							stusV.addElement((Vector)colsV.clone());
							colsV = null;
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					usedV = null;
					semDatesTypeHM = null;
					isSped1 = null;
				}
				
				try {rs.close(); rs=null;} catch(Exception nit) {nit.printStackTrace();}
				try {sPS.close(); sPS=null;} catch(Exception nit) {nit.printStackTrace();}
				
				// With no matching students, a row of empty strings, one per column, is written
				// under the header.
				if(stusV==null || stusV.size()<1) {
					//no students found, add one blank row
					
					Vector colsV = new Vector(1,1);
					for(int nI=0; nI < stuRptinfoV.size(); nI++) {
						colsV.addElement("");
					}

					stusV.addElement(colsV);
					colsV = null;
					
				}
				
				try {
					// A failure while writing the file is logged here and does not reach
					// startCron.
					exportVector(inoutfileS,stusV,stuRptinfoV,pathS);
				} catch (Exception disptblerr) {
					System.out.println("in method 'exportStudentInfo', exception 'disptblerr' is:  " + disptblerr.toString());
					disptblerr.printStackTrace();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			System.out.println("in method 'exportStudentInfo', exception 'e' is:  " + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the header names and then each data row as comma-joined values with commas removed,
	 * into exportpathS+fileName. An empty name or empty header list returns before any file is
	 * opened.
	 */
	private void exportVector(String fileName,Vector indataV,Vector inheadV,String exportpathS) {
		try {
			// An empty filename setting ends up here, so no file is produced and only the console
			// message shows it.
			if(fileName.equals("")) {
				System.out.println("**************************************************");
				System.out.println("MS RSU EXPORT - UNABLE TO EXPORT THE DATA, INVALID EXPORT FILE \'NAME\'");
				System.out.println("**************************************************");
				return;
			}
			
			System.out.println("**************************************************");
			System.out.println("MS RSU EXPORT - GOING TO EXPORT FILENAME:  " + fileName);
			System.out.println("**************************************************");
			
			if(inheadV==null || inheadV.size()<1) {
				System.out.println("**************************************************");
				System.out.println("MS RSU EXPORT - UNABLE TO EXPORT THE DATA, INVALID HEADERS FOUND");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				return;
			}
			
			// The path and name are joined as-is and then trimmed, e.g. "/tmp/" and "rsu.csv" give
			// "/tmp/rsu.csv".
			fileName = exportpathS + fileName;
			fileName = fileName.trim();

			// Opening the FileWriter already creates or truncates the file, so createNewFile
			// normally finds it present, and isFile then confirms it is a regular file.
			FileWriter myFile = new FileWriter(fileName);
			File outPut = new File(fileName);
			outPut.createNewFile();
			
			if (!outPut.isFile()) {
				System.out.println("**************************************************");
				System.out.println("MS RSU EXPORT - UNABLE TO EXPORT THE DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				return;
			}

			PrintWriter pw = null;
			try {
				pw = new PrintWriter(myFile);
			} catch (Exception printWREx) {
				System.out.println("**************************************************");
				System.out.println("MS RSU EXPORT - UNABLE TO EXPORT THE DATA, UNABLE TO WRITE TO OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("**************************************************");
				return;
			}
			
			int rowcntI = indataV.size();
			
			StringBuffer houtS = new StringBuffer();
			for(int col=0; col < inheadV.size();col++) {
				String valS = StringUtil.scrub(((Vector)inheadV.elementAt(col)).elementAt(0).toString());
				// Commas are deleted rather than quoted, so a value like "Smith, Jr" is written as
				// "Smith Jr" and the column count stays fixed.
				valS = valS.replaceAll(",","");
				
				if(col > 0) {houtS.append(",");}
				houtS.append(valS);
			}

			// Each line, header included, ends with a carriage return only, with no line feed.
			houtS.append("\r");
			pw.print(houtS);
			houtS=null;

			StringBuffer outS = null;
			Vector tV = new Vector(1,1);
			
			// Each row is read up to the header count; a row with fewer values throws, which the
			// outer catch logs, ending the write.
			for(int i=0;i < rowcntI;i++) {
				outS = new StringBuffer();
				tV = new Vector(1,1);
				try {
					tV = (Vector)indataV.elementAt(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				for(int col=0; col < inheadV.size();col++) {
					String valS = StringUtil.scrub(tV.elementAt(col).toString());
					valS = valS.replaceAll(",","");
					
					if(col > 0) {outS.append(",");}
					outS.append(valS);
				}
				
				outS.append("\r");
				pw.print(outS);
				outS = null;
			}
			
			// Flushing and closing the PrintWriter and then the FileWriter puts the buffered text
			// on disk; the success message follows.
			try { pw.flush(); pw.close(); pw = null; } catch(Exception closeoldpw) { closeoldpw.printStackTrace(); }
			try { myFile.close(); myFile = null; } catch(Exception closeoldmyFile) { closeoldmyFile.printStackTrace(); }
			try { outPut = null; } catch(Exception closeoldoutPut) { closeoldoutPut.printStackTrace(); }
			
			System.out.println("**************************************************");
			System.out.println("MS RSU EXPORT - SUCCESSFULY CREATED OUTPUT FILE WITH FOLLOWING NAME:");
			System.out.println("FILENAME WAS:  " + fileName);
			System.out.println("**************************************************");

			fileName = null;
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a map from the switches table (record type '03') holding term start/end dates and the
	 * schedule type for each year, school and two-digit grade in each row's grade range. A blank
	 * switches date is taken from the calendar map and, failing that, from fixed dates derived
	 * from the year. The map is returned as the only row of a PamsData.
	 */
	private PamsData getSemStartEndDatesSchedType(String yearlistS,String districtS,PCLDataLink dlink,HashMap incalEndDatesHM) {
		PamsData rPD = new PamsData();

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		// The header name is only a label; callers reach the map through get_ROWS().elementAt(0).
		headV.addElement("semstersHMap");
		rPD.set_HEADER((Vector)headV.clone());
		headV = null;
		
		HashMap semHM = new HashMap();
		HashMap calHM = incalEndDatesHM;

		try {
			// yearlistS must already be a quoted SQL list such as "'1415'" because it is
			// concatenated into the IN clause.
			yearlistS = yearlistS==null?"":yearlistS.trim();
			districtS = districtS==null?"":districtS.trim();

			//with no year or district the empty map is returned
			if(!yearlistS.equals("") && !districtS.equals("")) {

				// All eight grading-period date pairs are selected, because which columns bound
				// each term depends on the row's schedule type.
				String selS = "select distinct swyear,swschool,swgpschedtype,swgpgdfrom,swgpgdthru,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate,swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate,swgp5fromdate,swgp5thrudate,swgp6fromdate,swgp6thrudate,swgp7fromdate,swgp7thrudate,swgp8fromdate,swgp8thrudate from switches where swrectype='03' and swdistrict=? and swyear in (" + yearlistS + ") ";

				PreparedStatement gPD = dlink.prepareStatement(selS,false);
				gPD.setString(1,districtS);
				System.out.println("QUERY TO GET SWITCHES FOR TERM DATES:  " + gPD.toString());
				ResultSet sRS = gPD.executeQuery();

				if(sRS != null) {
					sRS.beforeFirst();
					
					while(sRS.next()) {
						
						String syrS = sRS.getString("swyear");
						String sschS = sRS.getString("swschool");

						String typeS = sRS.getString("swgpschedtype");
						
						
						if(syrS==null) {syrS="";} syrS = syrS.trim();
						if(sschS==null) {sschS="";} sschS = sschS.trim();
						
						//default term dates in case the switches and calendar have none
						String term1StartDateS = "";
						String term1EndDateS = "";
						String term2StartDateS = "";
						String term2EndDateS = "";
						
						//fallback dates built from the school year
						try {
							// Example: year "1415" gives 2014-08-01 to 2014-12-30 for term 1 and
							// 2014-12-31 to 2015-06-01 for term 2; a year shorter than two
							// characters throws and leaves these empty.
							term1StartDateS = "20" + syrS.substring(0,2) + "-08-01";
							term1EndDateS = "20" + syrS.substring(0,2) + "-12-30";
							term2StartDateS = "20" + syrS.substring(0,2) + "-12-31";
							term2EndDateS = "20" + syrS.substring(2) + "-06-01";
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(typeS==null) {typeS="";} typeS = typeS.trim();
						// Rows missing year, school or schedule type are skipped before any grade
						// entries are made.
						if(syrS.equals("") || sschS.equals("") || typeS.equals("")) {continue;}
						
						String gdfromS = sRS.getString("swgpgdfrom");
						String gdtoS = sRS.getString("swgpgdthru");
						
						String fromTerm1DateS = "";
						String toTerm1DateS = "";
						String fromTerm2DateS = "";
						String toTerm2DateS = "";

						if(gdfromS==null) {gdfromS="";} gdfromS = gdfromS.trim();
						if(gdtoS==null) {gdtoS="";} gdtoS = gdtoS.trim();
						// Grade bounds are required; a row with either one blank contributes
						// nothing.
						if(gdfromS.equals("") || gdtoS.equals("")) {continue;}
						if(gdfromS.length() < 2) {gdfromS = "0" + gdfromS;}
						if(gdtoS.length() < 2) {gdtoS = "0" + gdtoS;}

						try {
							// Type 6 spans periods 1-3 and 4-6, types 9 and 4 span 1-2 and 3-4,
							// and type 8 spans 1-4 and 5-8; any other type leaves the column names
							// empty.
							if(typeS.equals("6")) {
								fromTerm1DateS = "swgp1fromdate";
								toTerm1DateS = "swgp3thrudate";
								fromTerm2DateS = "swgp4fromdate";
								toTerm2DateS = "swgp6thrudate";
							} else if(typeS.equals("9")) {
								fromTerm1DateS = "swgp1fromdate";
								toTerm1DateS = "swgp2thrudate";
								fromTerm2DateS = "swgp3fromdate";
								toTerm2DateS = "swgp4thrudate";
							} else if(typeS.equals("4")) {
								fromTerm1DateS = "swgp1fromdate";
								toTerm1DateS = "swgp2thrudate";
								fromTerm2DateS = "swgp3fromdate";
								toTerm2DateS = "swgp4thrudate";
							} else if(typeS.equals("8")) {
								fromTerm1DateS = "swgp1fromdate";
								toTerm1DateS = "swgp4thrudate";
								fromTerm2DateS = "swgp5fromdate";
								toTerm2DateS = "swgp8thrudate";
							} else {
								System.out.println();
								System.out.println("UNKNOWN SCHEDULE TYPE FOR YEAR:  " + syrS + " AND SCHOOL:  " + sschS);
								System.out.println();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Rows of an unknown schedule type are dropped here, so their grades fall
						// back to type "6" in getScheduleTypeFromMap.
						if(fromTerm1DateS.equals("") || toTerm1DateS.equals("") || fromTerm2DateS.equals("") || toTerm2DateS.equals("") ) {continue;}
						
						// The chosen values are column names, so each getString reads that row's
						// date for the selected grading period.
						String term1fromdateS = sRS.getString(fromTerm1DateS);
						String term1todateS = sRS.getString(toTerm1DateS);
						
						String term2fromdateS = sRS.getString(fromTerm2DateS);
						String term2todateS = sRS.getString(toTerm2DateS);

						if(term1fromdateS == null) {term1fromdateS = "";} term1fromdateS = term1fromdateS.trim();
						if(term1todateS == null) {term1todateS = "";} term1todateS = term1todateS.trim();
						if(term2fromdateS == null) {term2fromdateS = "";} term2fromdateS = term2fromdateS.trim();
						if(term2todateS == null) {term2todateS = "";} term2todateS = term2todateS.trim();
						
						boolean t1FROMdatefoundBool = true;//has date on table or calendar file
						boolean t2FROMdatefoundBool = true;//has date on table or calendar file

						boolean t1TOdatefoundBool = true;//has date on table or calendar file
						boolean t2TOdatefoundBool = true;//has date on table or calendar file
						
						
						try {
							if(term1fromdateS.equals("")) {
								System.out.println("DID NOT FIND SWITCHES TERM 1 START DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");

								// The calendar fallback is keyed by the switches year and school,
								// so it only hits when those equal the year and school used to
								// build the calendar map.
								if(calHM.containsKey("START" + syrS + districtS + sschS)) {
									term1fromdateS = (String)calHM.get("START" + syrS + districtS + sschS);
									if(term1fromdateS == null) {term1fromdateS = "";} 
									term1fromdateS = term1fromdateS.trim();
								}
								
								if(term1fromdateS.equals("")) {
									t1FROMdatefoundBool = false;
								}
							}
								
							if(term2fromdateS.equals("")) {
								System.out.println("DID NOT FIND SWITCHES TERM 2 START DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");

								// A missing term 2 start also takes the calendar START date, the
								// school-year start, not a mid-year date; likewise both term ends
								// take the calendar END.
								if(calHM.containsKey("START" + syrS + districtS + sschS)) {
									term2fromdateS = (String)calHM.get("START" + syrS + districtS + sschS);
									if(term2fromdateS == null) {term2fromdateS = "";} 
									term2fromdateS = term2fromdateS.trim();
								}
								
								if(term2fromdateS.equals("")) {
									t2FROMdatefoundBool = false;
								}
							}

							
							if(term1todateS.equals("")) {
								System.out.println("DID NOT FIND SWITCHES TERM 1 END DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");

								if(calHM.containsKey("END" + syrS + districtS + sschS)) {
									term1todateS = (String)calHM.get("END" + syrS + districtS + sschS);
									if(term1todateS == null) {term1todateS = "";} 
									term1todateS = term1todateS.trim();
								}
								
								if(term1todateS.equals("")) {
									t1TOdatefoundBool = false;
								}
							}
							
							if(term2todateS.equals("")) {
								System.out.println("DID NOT FIND SWITCHES TERM 2 END DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");

								if(calHM.containsKey("END" + syrS + districtS + sschS)) {
									term2todateS = (String)calHM.get("END" + syrS + districtS + sschS);
									if(term2todateS == null) {term2todateS = "";} 
									term2todateS = term2todateS.trim();
								}
								
								if(term2todateS.equals("")) {
									t2TOdatefoundBool = false;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						// The year-derived defaults are the last resort and are applied one date
						// at a time.
						if(term1fromdateS.equals("") || !t1FROMdatefoundBool) {
							System.out.println("DID NOT FIND A START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'TERM 1' START DATE...defaulting to:  " + term1StartDateS);
							term1fromdateS = term1StartDateS;
						}
						
						if(term2fromdateS.equals("") || !t2FROMdatefoundBool) {
							System.out.println("DID NOT FIND AN START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'TERM 2' START DATE...defaulting to:  " + term2StartDateS);
							term2fromdateS = term2StartDateS;
						}
						
						if(term1todateS.equals("") || !t1TOdatefoundBool) {
							System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'TERM 1' END DATE...defaulting to:  " + term1EndDateS);
							term1todateS = term1EndDateS;
						}

						if(term2todateS.equals("") || !t2TOdatefoundBool) {
							System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'TERM 2' END DATE...defaulting to:  " + term2EndDateS);
							term2todateS = term2EndDateS;
						}
						
						//store the term dates and schedule type for each grade in this range
						try {
						// Example: grades "9" through "12" write F1, T1, F2, T2 and SCHEDTYPE
						// entries for grades 09, 10, 11 and 12; a later switches row covering the
						// same grade overwrites them.
						for(int g=Integer.parseInt(gdfromS); g < (Integer.parseInt(gdtoS)+1); g++) {
							String tgdS = String.valueOf(g);
							if(tgdS.length() < 2) {tgdS = "0" + tgdS;}
							
							semHM.put("F1"+syrS+sschS+tgdS,term1fromdateS);
							semHM.put("T1"+syrS+sschS+tgdS,term1todateS);

							semHM.put("F2"+syrS+sschS+tgdS,term2fromdateS);
							semHM.put("T2"+syrS+sschS+tgdS,term2todateS);
							semHM.put("SCHEDTYPE"+syrS+sschS+tgdS,typeS);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The map is wrapped even when empty or partly filled, so the caller's
			// get_ROWS().elementAt(0) always finds an entry.
			dataV.addElement(semHM);
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return rPD;
	}

	/**
	 * Looks up the schedule type stored for year, school and grade, and returns "6" when no entry
	 * exists.
	 */
	private String getScheduleTypeFromMap(HashMap semDatesTypeHM,String inyearS,String inschS,String tgdS) {
		String schedtypeS = "6";
		
		try {
			// Single-character grades are padded to match the stored keys, e.g. "9" looks up
			// "SCHEDTYPE"+year+school+"09".
			if(!tgdS.equals("") && tgdS.length() < 2) {tgdS="0"+tgdS;}
			if(semDatesTypeHM.containsKey("SCHEDTYPE"+inyearS+inschS+tgdS)) {
				schedtypeS = (String)semDatesTypeHM.get("SCHEDTYPE"+inyearS+inschS+tgdS);
				// An entry present with a null value returns an empty string rather than "6"; the
				// caller then applies its own "6" default.
				if(schedtypeS==null) {schedtypeS="";}
				schedtypeS = schedtypeS.trim();
			} else {
				System.out.println("SCHEDULES - DID NOT FIND A SCHEDULE TYPE FOR YR:  " + inyearS + ", SCH:  " + inschS + ", AND GRADE:  " + tgdS + " IN THE HASH MAP " + "'semDatesTypeHM'" + "...defaulted to type (" + schedtypeS + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return schedtypeS;
	}
	
}
