/*
 * Builds a master schedule grid showing each teacher's courses by period. getList reads its
 * filters from the parameter map, falling back to the session's year and district or to fixed
 * defaults. It asks getSchoolScheduleType whether the school runs semesters ("2") or quarters
 * ("4"), then builds and runs a resource query ordered by teacher, period and course.
 * createResoVector lays those rows out so that each course sits in its period column, pushing
 * clashing courses onto extra rows. getList then adds a header whose column names match that
 * layout and returns the schedule type followed by the grid.
 */
package TalveLio.sched;

import TalveLio.misc.Functions;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scMastSchedPrintRoomLogic{
// ============================================================================================ 
// 	***  Master schedule report  ***
// ============================================================================================ 
	public  static PamsData getList(Connection con, HashMap param, secAdd sa){
		// This outer result is returned even when an exception aborts the build, in which case its
		// rows are never set.
		PamsData prPD = new PamsData();
		String scheduletypeS = "";  // 2=semester or 4=quarter
		try{
			PamsData pd = new PamsData();
			PCLDataLink dlink = new PCLDataLink( con );
			String year;
			String district, schoolList, grade, semester="", periodsS="08";
			// The SQL literal of an empty string is the fallback school and grade list, and it
			// marks that no grade filter was given.
			String _empty = "''";

			boolean debug = true;

			//========== declarations
			try{
				// A missing key makes get return null, so toString throws and the catch falls back
				// to the session's current year; district below works the same way.
				year = param.get("year").toString();
			}
			catch(Exception e){
				year = sa.getCurrentYear();
			}

			try{
				district = param.get("district").toString();
			}
			catch(Exception e){
				district = sa.getDistrict();
			}
			try{
				schoolList = StringUtil.formatCSV((String)param.get("school"));
			}
			catch(Exception e){
				schoolList = _empty;
			}
			try{
				 grade = StringUtil.formatCSV((String)param.get("grade"));
			}
			catch(Exception e){
				grade = _empty;
			}
			try{
				 semester = StringUtil.scrub((String)param.get("semester"));
			}
			catch(Exception e){
				semester = "1";
			}
			if( semester.equals("")){
				semester = "1";
			}

			try{
				 // If the lookup throws, scheduletypeS stays empty and the check below defaults it
				 // to the semester type "2".
				 scheduletypeS = StringUtil.scrub(getSchoolScheduleType(dlink, param, sa));
			}
			catch(Exception e){
				 e.printStackTrace();
			}
			if(scheduletypeS.equals("")){
				scheduletypeS = "2";
			}

			try{
				periodsS	= StringUtil.scrub((String)param.get("numperiods"));
			}
			catch(Exception e){
				periodsS = "08";
			}
			if(periodsS.equals("")){
				periodsS = "08";
			}

			// Single digits are padded so the string comparison in the query lines up with
			// two-digit periods, e.g. "6" becomes "06", and '06' <= '08' holds where '6' <= '08'
			// would not.
			if( !periodsS.equals("") && periodsS.length()<2){
				periodsS = "0" + periodsS;
			}

			// --------------------
			// remote teacher filter options
			String 	remoteoptionS 	= "All";
			String 	remoteallS 		= "All";
			String 	nonremoteonlyS 	= "";
			String remoteonlyS 		= "";

			// remoteoptionS holds the chosen option, and the other three hold the values that
			// stand for all, non-remote and remote; the filter below compares them for equality.
			try{
				remoteoptionS	= StringUtil.scrub( 	(String)param.get("remoteoption") 	);
			}
			catch(Exception e){
				e.printStackTrace();
				remoteoptionS = remoteallS;
			}
			try{
				remoteallS   	= StringUtil.scrub( 	(String)param.get("remoteoptionall") 	);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			try{
				nonremoteonlyS 	= StringUtil.scrub( 	(String)param.get("remoteoptionnon") 	);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			try{
				remoteonlyS 	= StringUtil.scrub( 	(String)param.get("remoteoptiononly") 	);
			}
			catch(Exception e){
				e.printStackTrace();
			}

			if( remoteoptionS.equals("") ){
				remoteoptionS = "All";
			}
			// --------------------

			Vector bindV = new Vector();
			// The left outer join keeps resource rows that have no matching staff record, and
			// pepayrollid is then null. The three binds added below fill the ? marks in order:
			// join district, year, district.
			String queryS= "select reteacher, reperiod, recourse, reroom, regrade, " +
							"redistrict, reschool, reyear, resemester,resemester2,resemester3,resemester4, pepayrollid from resource  " +
							"left outer join personalinfo on (pedistrict=? and " +
									"pesid=restaffnum) " +
							"where " +
							"reyear = ? " +
							"and redistrict = ? " +
							"and reschool in (" + schoolList + ") ";
			bindV.add(district);
			bindV.add(year);
			bindV.add(district);

			// The grade filter is added only when a grade list was supplied.
			if(!grade.equals(_empty) ){
				queryS = queryS + "and regrade in (" + grade + ") ";
			}
			if(!periodsS.equals("")){
				queryS = queryS + "and reperiod <= '" + periodsS + "' ";
			}

			// On a semester calendar each term value selects a single flag column, and "Fall" and
			// "Spring" act as terms 1 and 2.
			if(scheduletypeS.equals("2")){
				if(semester.equals("Fall") || semester.equals("1")){
					queryS = queryS + "and resemester='Y' ";
				}
				else if(semester.equals("Spring") || semester.equals("2")){
					queryS = queryS + "and resemester2='Y' ";
				}
				else if(semester.equals("3")){
					queryS = queryS + "and resemester3='Y' ";
				}
				else if(semester.equals("4")){
					queryS = queryS + "and resemester4='Y' ";
				}
			}
			else if(scheduletypeS.equals("4")){	// on a 4 quarter schedule use the 1st & 2nd quarters for Fall and the 3rd & 4th quarters for Spring
				//-----------
				if(semester.equals("Fall")){
					queryS = queryS + "and (resemester='Y' or resemester2='Y') ";
				}
				else if(semester.equals("1")){
					queryS = queryS + "and resemester='Y' ";
				}
				else if(semester.equals("2")){
					queryS = queryS + "and resemester2='Y' ";
				}//-----------
				else if(semester.equals("Spring")){	// Spring covers the 3rd and 4th quarters
					queryS = queryS + "and (resemester3='Y' or resemester4='Y') ";
				}
				else if(semester.equals("3")){
					queryS = queryS + "and resemester3='Y' ";
				}
				else if(semester.equals("4")){
					queryS = queryS + "and resemester4='Y' ";
				}
			}

			// -----------------------------------------------------------------------------------------------
			// filter remote / non-remote teachers
			String 	remotefilterS = "";

			// No remote filter is applied when the option equals the "all" value or matches
			// neither value. Non-remote keeps rows whose revocdistrict and revocschool equal the
			// requested district and the row's school, and remote keeps rows where either differs.
			// Every added ? gets its own district bind, in order.
			if(!remoteoptionS.equals(remoteallS)){
				if(remoteoptionS.equals(nonremoteonlyS)){
					queryS = queryS + " and revocdistrict=? and revocschool=reschool ";
					bindV.add(district);
				}
				else if(remoteoptionS.equals(remoteonlyS)){
					queryS = queryS + " and (revocdistrict<>? or (revocdistrict=? and revocschool<>reschool)) ";
					bindV.add(district);
					bindV.add(district);
				}
			}
			// -----------------------------------------------------------------------------------------------

			queryS = queryS + " order by reteacher, reperiod, recourse ";

			// If preparing or running the query fails, rs stays null and createResoVector returns
			// no rows, so the report has a header but an empty body.
			ResultSet rs = null;
			try{
				// A scrollable result set is needed because createResoVector calls first() on it.
				PreparedStatement ps = con.prepareStatement(queryS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for(int b=0; b<bindV.size(); b++){
					ps.setString(b + 1, (String)bindV.elementAt(b));
				}
				rs = ps.executeQuery();
			} catch(Exception e){
				System.out.println("error with query: " + e.toString());
			}
			// createResoVector starts a new grid row whenever reteacher differs from the previous
			// record, so it depends on the order by reteacher.
			Vector dataV = createResoVector(rs, semester, scheduletypeS, periodsS);
			pd.set_ROWS(dataV);
			Vector headerV = new Vector();

			headerV.add("schoolS");
			headerV.add("payrollS");
			headerV.add("teaName");

			// The header must have as many entries as createResoVector gives each row: 3 leading
			// columns, the period columns, then room and grade. For a semester calendar with "08"
			// periods that is 3 + 8 + 2 = 13.
			if(scheduletypeS.equals("2")){	// 2 semester calendar
				for(int h=1; h<=Integer.parseInt(periodsS); h++){
					String q = String.valueOf(h);
					headerV.add("pd" + q);
				}
			}
			else{	// 4 quarter calendar
				// For Fall or Spring on a quarter calendar, both blocks pd11..pd1n and pd21..pd2n
				// are emitted. Terms 1 and 2 emit only the first block, and terms 3 and 4 only the
				// second.
				if(	semester.equals( "Fall") ||
					semester.equals( "Spring") ||
					semester.equals( "1") ||
					semester.equals( "2")){
					for(int h=1; h<=Integer.parseInt(periodsS); h++){
						String q = String.valueOf(h);
						headerV.add("pd1" + q);
					}
				}
				if(	semester.equals( "Fall") ||
					semester.equals( "Spring") ||
					semester.equals( "3") ||
					semester.equals( "4")){
					for(int h=1; h<=Integer.parseInt(periodsS); h++){
						String q = String.valueOf(h);
						headerV.add("pd2" + q);
					}
				}
			}

			headerV.add("room");
			headerV.add("grade");
			pd.set_HEADER(headerV);

			// Callers read the outer rows by position: element 0 is the schedule type string and
			// element 1 is the grid PamsData.
			Vector rV=new Vector(1,1);
			rV.addElement(scheduletypeS);
			rV.addElement(pd);
			prPD.set_ROWS( (Vector)rV.clone() );
			rV = null;

		}	// END try
		catch(Exception e){
			e.printStackTrace();
		}

		return prPD;

	}

	// ==============================================================

	static Vector createResoVector(ResultSet myResoRecsRS, String semester, String scheduletype, String numperiodsS){
		// Each teacher's first row holds school, payroll id, teacher name, room and grade, with a
		// course in column period + 2. When that cell is already taken, later rows are tried, and
		// if all are full a row holding only that course is appended. A null or empty result set
		// yields an empty vector.
		Vector returnV=new Vector(1,1);

		try{
			if ( myResoRecsRS !=null ){
				if (myResoRecsRS.first()){
					String	semesterS 	= StringUtil.scrub(semester),
							scheduletypeS 	= StringUtil.scrub(scheduletype),
							teaS		= "", 	//current teacher on record
							courseS		= "", 	//current course on record
							pdS         = "", 	//current period on record
							roomS       = "", 	//current room on record
							SchoolS		= "",
							payrollS	= "",
							gradeS      = "",
                            numpdsS = StringUtil.scrub(numperiodsS) ;

					// A blank period count means 8, and a count that fails to parse also leaves
					// numperiodsI at 8.
					if( numpdsS.equals("")){
						numpdsS = "8";
					}

					int numperiodsI = 8;

					try{
						numperiodsI = Integer.parseInt( numpdsS );
					}
					catch(Exception e){
						e.printStackTrace();
					}

					String 	s1S = "",
							s2S = "",
							s3S = "",
							s4S = "";
					//---------------
					String	firstSchoolS 	= "",
							firstpayrollS	= "",
							firstRoomS		= "",
							firstGradeS		= "";

					String	lastTeaS 		= "",
							lastCourseS		= "",
							lastPdS			= "",
							lastSchoolS		= "",
							lastpayrollS	= "",
							lastRoomS		= "",
							lastGradeS		= "";

					ResultSet coursesRS = null;
					String courseSQL = "";
					Vector colsV = new Vector(1,1),
							tmpVecV = new Vector(1,1);
					String tmpCrsS = "";

					boolean firstRecBool = true,
							exitLoop = false;
					int rowNdexI  	= 0,	//position of current record we're in
						lastNdexI 	= -1,
						firstTeaRowNdexI = 0,
						pdI     	= 0, //current period we're adding to
						crsColI		= 0,	// computed column number we're going to put the course in (to line it up with provided periods)
						crsCol2I	= -1; // second column for courses spanning two quarters

					boolean addResoRecBool = false;

					// There are three leading columns (school, payroll, teacher), and numcolsI
					// adds room and grade at the end.
					int nonpdheadcntI = 3;
					int numcolsI = nonpdheadcntI + 2;

					try{
						int numsemI = 1;
						if(	scheduletypeS.equals("4") &&
							(	semesterS.equals("Fall") ||
								semesterS.equals("Spring") )){
							numsemI = 2;
						}

						// The Fall or Spring quarter view doubles the period columns, e.g. 8
						// periods give 5 + 16 = 21 columns.
						numcolsI += numperiodsI * numsemI;
					}
					catch(Exception e){
						e.printStackTrace();
					}

					do{
						teaS 	= StringUtil.scrub(myResoRecsRS.getString("reteacher"));

						// Records with a blank teacher are skipped entirely.
						if(!teaS.equals("")){
							//=============================
								courseS	= StringUtil.scrub(myResoRecsRS.getString("recourse"));
								pdS 	= StringUtil.scrub(myResoRecsRS.getString("reperiod"));
								SchoolS	= StringUtil.scrub(myResoRecsRS.getString("reschool"));
								payrollS= StringUtil.scrub(myResoRecsRS.getString("pepayrollid"));
								roomS  	= StringUtil.scrub(myResoRecsRS.getString("reroom"  ));
								gradeS 	= StringUtil.scrub(myResoRecsRS.getString("regrade" ));
								s1S	= StringUtil.scrub(myResoRecsRS.getString("resemester"));
								s2S	= StringUtil.scrub(myResoRecsRS.getString("resemester2"));
								s3S	= StringUtil.scrub(myResoRecsRS.getString("resemester3"));
								s4S = StringUtil.scrub(myResoRecsRS.getString("resemester4"));

							// On a teacher change a fresh row is started, and firstTeaRowNdexI
							// records its index so the clash search begins there. Room and grade
							// come only from that teacher's first record.
							if(!teaS.equals(lastTeaS)){
								firstSchoolS 	= SchoolS;	// one time on first teach record switching over
								firstpayrollS 	= payrollS;
								firstRoomS 		= roomS;
								firstGradeS 	= gradeS;

								//------------------------------
								//setup columns-------------
								//------------------------------
								colsV = new Vector(1,1);
								colsV.setSize(numcolsI);
								for(int p=0; p<colsV.size(); p++){
									colsV.setElementAt("", p);
								}

								colsV.setElementAt(SchoolS	,0);
								colsV.setElementAt(payrollS	,1);
								colsV.setElementAt(teaS		,2);
								//pds will go here
								colsV.setElementAt(firstRoomS,(colsV.size()-2));
								colsV.setElementAt(firstGradeS,(colsV.size()-1));
								//=============================
								returnV.addElement( (Vector)colsV.clone() );

								lastNdexI++;
								firstTeaRowNdexI = lastNdexI;
								firstRecBool = false;
							}

							//---------------------------
							//START of the Period SETUP
							// --------------------------
							pdI = 1;

							// If conversion throws, pdI keeps the value 1, so the course goes in
							// the period-1 column.
							try{
								pdI = Functions.atoi(pdS);
							}
							catch(Exception pdConvertEx){
								System.out.println("exception pdConvertEx is:  " + pdConvertEx);
								System.out.println("unable to convert pdS:  " + pdS + ", to an int - leaving blank for course:  " + courseS);
								pdS = "";
							}

							// For example, period 4 maps to column 4 + 3 - 1 = 6, just after the
							// three leading columns.
							crsColI = pdI + nonpdheadcntI - 1;

							// dual semester / quarter columns
							crsCol2I = -1;
							// In the Fall or Spring quarter view the earlier quarter goes in the
							// first block and the later quarter numperiodsI columns further right.
							// With 8 periods, period 3 flagged in both quarters fills columns 5
							// and 13, while a later-quarter-only course sets crsColI to -1 and
							// fills only column 13.
							if(	scheduletypeS.equals("4")){
								if(semesterS.equals("Fall")){
									if(	s1S.equals("Y") &&
										s2S.equals("Y")){
										crsColI = pdI + nonpdheadcntI - 1;
										crsCol2I = pdI + nonpdheadcntI - 1 + numperiodsI;
									}
									else if(s1S.equals("Y")){
										crsColI = pdI + nonpdheadcntI - 1;
										crsCol2I = -1;
									}
									else if(s2S.equals("Y")){
										crsColI = -1;
										crsCol2I = pdI + nonpdheadcntI - 1 + numperiodsI;
									}
								}
								if(	semesterS.equals("Spring")){
									if(	s3S.equals("Y") &&
										s4S.equals("Y")){
										crsColI = pdI + nonpdheadcntI - 1;
										crsCol2I = pdI + nonpdheadcntI - 1 + numperiodsI;

									}
									else if(s3S.equals("Y")){
										crsColI = pdI + nonpdheadcntI - 1;
										crsCol2I = -1;
									}
									else if(s4S.equals("Y")){
										crsColI = -1;
										crsCol2I = pdI + nonpdheadcntI - 1 + numperiodsI;
									}
								}
							}

							//---------------------------
							//END of the Period SETUP

							for(int l=1; l<3; l++){
								// The first pass places the course at crsColI and the second at
								// crsCol2I, and a column of -1 skips that pass.
								try{
									int locI = crsColI;
									if(l == 2){
										locI = crsCol2I;
									}

									if(locI>=0){
										//---------------------------------------------------------------------------
										// Period column collision checking logic
										//---------------------------------------------------------------------------
										tmpVecV = new Vector(1,1);
										// elementAt returns the stored row itself, so setElementAt
										// on tmpVecV changes the grid directly, and the later
										// setElementAt on returnV stores the same object again.
										tmpVecV = (Vector)returnV.elementAt(firstTeaRowNdexI);
										tmpCrsS = (String)tmpVecV.elementAt(locI);

										if(tmpCrsS == null){
											tmpCrsS = "";
										}

										tmpCrsS = tmpCrsS.trim();
										rowNdexI = firstTeaRowNdexI;

										if(tmpCrsS.equals("")){
											tmpVecV.setElementAt(courseS, locI);
											returnV.setElementAt(tmpVecV, firstTeaRowNdexI);
										}
										else{
											exitLoop = false;
											// The search starts on the row after the teacher's
											// first row, which holds only this teacher's rows
											// because of the sort order, and it stops at the first
											// empty cell in that column.
											rowNdexI++;	//already did first row

											do{
												if(rowNdexI < returnV.size()){
													tmpVecV = new Vector(1,1);
													tmpVecV = (Vector)returnV.elementAt(rowNdexI);
													tmpCrsS = (String)tmpVecV.elementAt(locI);

													if(tmpCrsS == null){
														tmpCrsS = "";
													}

													tmpCrsS = tmpCrsS.trim();

													if(tmpCrsS.equals("")){
														tmpVecV.setElementAt(courseS, locI);
														returnV.setElementAt(tmpVecV, rowNdexI);
														exitLoop = true;
													}
													else{
														rowNdexI++;
														if(rowNdexI >= returnV.size()){
															//set up another open row
															colsV = new Vector(1,1);
															colsV.setSize(numcolsI);
															for(int p=0; p<colsV.size(); p++){
																colsV.setElementAt("", p);
															}
															colsV.setElementAt(courseS, locI);
															returnV.addElement( (Vector)colsV.clone() );
															lastNdexI ++;
															exitLoop = true;
														}
													}
												}
												else{
													// This branch is reached when the teacher's first
													// row is the last row in the grid.
													colsV = new Vector(1,1);
													colsV.setSize(numcolsI);
													for(int p=0; p<colsV.size(); p++){
														colsV.setElementAt("", p);
													}
													colsV.setElementAt(courseS, locI);
													returnV.addElement( colsV );
													lastNdexI ++;
													exitLoop = true;
												}
											}
											while(!exitLoop && rowNdexI<returnV.size());
										}
									}
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}


							// lastTeaS is what the next record is compared with to detect a
							// teacher change.
							lastTeaS 		= teaS;
							lastCourseS		= courseS;
							lastSchoolS		= SchoolS;
							lastpayrollS	= payrollS;
							lastRoomS 		= roomS;
							lastGradeS 		= gradeS;
						}
					}
					while(myResoRecsRS.next());
					addResoRecBool=true;
				}
			}

		}
		catch(Exception e){
			// An exception returns whatever rows were built before it.
			e.printStackTrace();
			System.out.println("in 'createResoVector', exception convertRSEx is:  " + e);
		}

		return returnV;
}

// -----------------------------------------------------------------------------------------------

	private static String getSchoolScheduleType(PCLDataLink dlink, HashMap param, secAdd sa)
	 	throws Exception{
		// The type is "2" unless a grade from the request falls inside the grade range set up for
		// the quarter type. Each failure step is caught and keeps the default.
		String stypeS = "2";
		try{
			String 	yearS 		= StringUtil.scrub( (String)param.get("year") ),
					districtS 	= StringUtil.scrub( (String)param.get("district") ),
					schoolS 	= StringUtil.scrub( (String)param.get("school") ),
					gradesS 	= StringUtil.scrub( (String)param.get("grade") ),
					tgradeS		= "";

			// With no grades given, the list becomes "-1,0,1,...,12".
			if(gradesS.equals("")){
				// no grades given: check all grades -1 through 12
				for(int g=-1; g<13; g++){
					if(!gradesS.equals("")){
						gradesS = gradesS + ",";
					}
					gradesS = gradesS + String.valueOf(g);
				}
			}
			else{ //remove quotes from grades
				// Single quotes and backticks are stripped so each comma-separated token can parse
				// as an integer.
				gradesS = gradesS.replaceAll("'","");
				gradesS = gradesS.replaceAll("`","");
			}

			Vector ngradesV = new Vector(1,1);

			try{
				PCLPamsTokenizer git = new PCLPamsTokenizer( gradesS, ",");

				while(git.hasMoreTokens()){
					tgradeS = StringUtil.scrub( git.nextToken().toString() );

					// Inserting at index 0 reverses the order, so grades are tested last to first,
					// e.g. "9,10" tests 10 first and the default list tests 12 first.
					ngradesV.insertElementAt(tgradeS,0);
					tgradeS = null;
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}

			HashMap semestersHM = new HashMap();
			try{
				SetupValue setupValue = new SetupValue();
				//----------------
				SetupValue value = setupValue;
				// Only the first row of the setup result is used. It is read as a map from term
				// code to a vector whose first two elements are the lower and upper grade bounds.
				PamsData termsPD = SetupValue.getSchoolScheduleTypes(dlink, sa, yearS, districtS, schoolS, "");

				if ( termsPD !=null && termsPD.getRowCount() > 0){
					Vector stypesV = termsPD.get_ROWS();
					if (stypesV==null){ stypesV = new Vector(1,1); }

					if(stypesV.size()>0){
						semestersHM = (HashMap)stypesV.elementAt(0);
					}
				}
				setupValue = null;

				// A school with no schedule-type setup is treated as a semester school.
				if(semestersHM.size()<1){
				  return "2";
				}

				// rekey the map by schedule type: 2 semester or 4 quarter
				HashMap tHM = new HashMap();
				String 	typeS 	= "2",
						keyS  	= "";

				Iterator sIT = semestersHM.keySet().iterator();
				while( sIT.hasNext() ){
					keyS = sIT.next().toString();
					keyS = (keyS != null)? keyS : "";
					keyS = keyS.trim();

					typeS = "";

					// A blank key or "6" or "9" counts as the semester type, and any other key
					// counts as the quarter type. If several keys map to the same type, the last
					// one iterated replaces the earlier ones, and HashMap iteration order is
					// unspecified.
					if( keyS.equals("") ||
						keyS.equals("6") ||
						keyS.equals("9") ){
						typeS = "2";
					}
					else{
						typeS = "4";
					}

					Vector gV = (Vector)semestersHM.get(keyS);

					tHM.put(typeS, (Vector)gV.clone());
				}

				semestersHM = tHM;
			}
			catch(Exception e){
				e.printStackTrace();
			}

			try{
				// The first grade found inside an inclusive range decides the type, e.g. a quarter
				// range of 6 to 8 and grade 7 give "4". A range with fewer than two bounds throws
				// and that type is skipped. A non-numeric grade token throws out of the whole
				// loop, leaving the default "2".
				for(int g=0; g<ngradesV.size(); g++){
					tgradeS = StringUtil.scrub( ngradesV.elementAt(g).toString());

					int gdI = Integer.parseInt(tgradeS);

					Iterator smIT = semestersHM.keySet().iterator();
					boolean foundB = false;

					while(smIT.hasNext()){
						String typeS = smIT.next().toString();
						Vector gdsV = (Vector)semestersHM.get(typeS);
						//-----------------

						if( gdsV==null ){
							gdsV = new Vector(1,1);
						}

						if( gdsV.size()<=0 ){
							continue;
						}

						try{
						  int fromgdI = Integer.parseInt( gdsV.elementAt(0).toString().trim() );
						  int togdI = Integer.parseInt( gdsV.elementAt(1).toString().trim() );

						  if(gdI >= fromgdI && gdI <= togdI){
							  stypeS = typeS;
							  foundB = true;
						  }
						}
						catch(Exception e){
						  e.printStackTrace();
						}

						if(foundB){break;}
					}

					if(foundB){break;}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}// END try
		catch(Exception e){
			e.printStackTrace();

			// The failure is logged only when a session object is present, and the default type is
			// returned either way.
			if(sa!=null){
				miscLogFile.logStackTrace( sa.getUserName(), "scMastSchedPrintRoomLogic.getSchoolScheduleType",  e.getMessage() +
					"  Problem fetching the school's schedule type 2 or 4 semesters", e.getStackTrace() );
			}
		}

		return stypeS;
	}

}
