/*
 * Builds a perfect-attendance report as a PamsData table with one row per qualifying student,
 * giving district, school, name, sidno, grade, homeroom, year and recnum. getList reads its
 * filters from the param map and selects candidate students from stu0001. For each student it
 * stores a fresh AttendanceByDay in param and asks checkFullHalf or checkAbsMins whether the
 * student qualifies. The checkers read their inputs back from param ("AttendanceByDay",
 * "schCalHM", "year", "startD", "endD"), so getList must put those keys before each call. In
 * multi-year mode, qualifiers are gathered as encoded strings over several years and then
 * re-queried once each to fill the rows.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class atPerfAtndRptLogic {
	/**
	 * Any exception outside the inner result-set handlers is printed and pd is returned as it
	 * stands, so a missing or malformed parameter yields an empty or partial table rather than an
	 * error.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		HashMap schCalHM = new HashMap();
		// Each formatCSV result is compared against _EMPTY, and when they are equal the matching
		// IN clause is left out of the query.
		String _EMPTY = "''";
		
		miscLogFile.log(sa.getUserName(), "atPerfAtndRptLogic", "<SECURITY> district:" + sa.getDistrict()+ " school:"+ sa.getSchool());
		
		try{
			
			String year = StringUtil.scrub(param.get("year").toString());
			// "year" is overwritten on each pass of the multi-year loop, so the selected year is
			// kept under "yearS", which is read back later.
			param.put("yearS", year);
			String district = StringUtil.formatCSV((String)param.get("district"));
			String schools = StringUtil.formatCSV((String)param.get("school"));
			String grades = StringUtil.formatCSV((String)param.get("grades"));
			String homeroom = StringUtil.formatCSV(param.get("homeroom").toString(), false);
			String filter = StringUtil.scrub((String)param.get("filter"));
			// Integer.parseInt throws on a null or non-numeric value, and the outer catch then
			// returns pd with no rows.
			int num = Integer.parseInt((String)param.get("instances"));
			int minAllowed = Integer.parseInt((String)param.get("minutes"));
			String startD =  sdf.format((Date)param.get("startD"));
			String endD =  sdf.format((Date)param.get("endD"));
			String eDateD =  sdf.format((Date)param.get("eDateD"));
			String skipCds = StringUtil.formatCSV((String)param.get("skipCds"));
			// skipCdsV holds the skip codes with quotes removed and blank entries dropped, in the
			// form AttendanceByDay takes; skipCds keeps the quoted form that the SQL and
			// checkAbsMins use.
			Vector skipCdsV = csvToVector(skipCds);
			String option = (String)param.get("option");  // "Option 1" checks absolute minutes and instances
			boolean skipTardies = (Boolean)param.get("skipTardies");
			String multiY = StringUtil.formatCSV((String)param.get("multiY"));
			boolean useMulti = (Boolean)param.get("multiCBI");
			boolean pftInAllYears = (Boolean)param.get("pftInAllYearsCBI");
			String asofDateD = sdf.format((Date)param.get("asofDateD"));
			boolean inclPrev = (Boolean)param.get("includeprevious");
			
			// AttendHM is reused for every student, and every key is rewritten before each
			// AttendanceByDay is built, so no value carries over from the previous student.
			HashMap AttendHM = new HashMap();
			String sql = "";
			if (!useMulti){		
				// Single-year path: only the year is a bound parameter, and the district, grade,
				// homeroom and school lists and the entry-date cutoff are written into the SQL
				// text.
				sql = "SELECT DISTINCT stsidno, stlname, stfname, stmidname, sthomeroom, to_number(stgrade,'00') AS stgrade, stdistrict, stschool, styear, recnum FROM stu0001 "+
						"WHERE styear = ? AND stdistrict IN ("+district+") " +
								"AND stlcode IS NULL AND (stedate <= '"+eDateD+"' OR stedate IS NULL) ";
				
				if (!grades.equals(_EMPTY))
					sql+="AND stgrade IN ("+grades+") ";
				if (!homeroom.equals(_EMPTY))
					sql+="AND sthomeroom IN ("+homeroom+") ";
				if (!schools.equals(_EMPTY))
					sql+="AND stschool IN ("+schools+") ";
				
				// Option 1 drops, inside SQL, any student whose counted attendance rows in the
				// date range exceed "instances"; for example, with instances 3, a student with 4
				// such rows never reaches the per-student check.
				if (option.equals("Option 1")){
					sql += "AND stsidno NOT IN ("+getAbsQuery(sa, param)+") ";
				}
				
				sql += "ORDER BY stschool, stlname, stfname, stmidname, stgrade ";
				
				ResultSet rs = null;
				try {
					miscLogFile.log("", "atPerfAtndRptLogic", "<<SQL>> " + sql); 
					// The result set is scroll-insensitive because rs.last() and rs.beforeFirst()
					// are called on it below.
					PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					ps.setString(1, year);
					rs = ps.executeQuery();
					// rs.last() returns false on an empty result, so in that case the header is
					// never set and pd is returned with neither header nor rows.
					if (rs.last()){
						pd.set_HEADER(getHeaders());
						rs.beforeFirst();
						while (rs.next()){
							boolean isPerfect = false;
							String dist = StringUtil.scrub(rs.getString("stdistrict"));
							String sch = StringUtil.scrub(rs.getString("stschool"));
							String sid = StringUtil.scrub(rs.getString("stsidno"));
							
							// Calendars are cached per school plus year, so all students of one
							// school share a single SchoolCalendar.
							if (!schCalHM.containsKey(sch+year)){
								schCalHM.put(sch+year, new SchoolCalendar(con, dist, sch, year));
							}
							
							if (option.equals("Option 1")){  // check absolute
								
								// When instances or minutes is zero or less, the minute check is
								// skipped and the student counts as perfect, so Option 1 then
								// rests only on the SQL exclusion from getAbsQuery.
								if (num > 0 && minAllowed > 0){
									if (!schCalHM.containsKey(sch+year)){
										schCalHM.put(sch+year, new SchoolCalendar(con, dist, sch, year));
									}
									
									// Both constructors receive the same student, dates, skip
									// codes and calendar; the map form also sets "atschool" to the
									// student's school, and inclPrev alone decides which one runs.
									if (inclPrev){
										param.put("AttendanceByDay", new AttendanceByDay(con, dist, sch, year, sid, startD, endD, skipCdsV, null, null, 
												(SchoolCalendar)schCalHM.get(sch+year), false, true));
									}else{
										AttendHM.put("district", dist);
										AttendHM.put("school", sch);
										AttendHM.put("atschool", sch);
										AttendHM.put("year", year);
										AttendHM.put("sidno", sid);
										AttendHM.put("dateFrom", startD);
										AttendHM.put("dateThru", endD);
										AttendHM.put("skipVec", skipCdsV);
										AttendHM.put("lunchMin", null);
										AttendHM.put("travelMin", null);
										AttendHM.put("lateToSchool", false);
										AttendHM.put("useSkipCodes", true);
										AttendHM.put("schoolCalendar", (SchoolCalendar)schCalHM.get(sch+year));
										param.put("AttendanceByDay", new AttendanceByDay(con, AttendHM));
									}
									
									// schCalHM goes into param because checkAbsMins reads it from
									// there and adds further calendars and "MINS" entries to it.
									param.put("schCalHM", schCalHM);									
									isPerfect = checkAbsMins(con, sa, param, sch);
								}
								else{
									isPerfect = true;
								}
								
							}else{  // check full and half day absences
								// The full/half-day check applies no instances or minutes gate and
								// is called for every selected student.
								if (inclPrev){
									param.put("AttendanceByDay", new AttendanceByDay(con, dist, sch, year, sid, startD, endD, skipCdsV, null, null, 
											(SchoolCalendar)schCalHM.get(sch+year), false, true));
								}else{
									AttendHM.put("district", dist);
									AttendHM.put("school", sch);
									AttendHM.put("atschool", sch);
									AttendHM.put("year", year);
									AttendHM.put("sidno", sid);
									AttendHM.put("dateFrom", startD);
									AttendHM.put("dateThru", endD);
									AttendHM.put("skipVec", skipCdsV);
									AttendHM.put("lunchMin", null);
									AttendHM.put("travelMin", null);
									AttendHM.put("lateToSchool", false);
									AttendHM.put("useSkipCodes", true);
									AttendHM.put("schoolCalendar", (SchoolCalendar)schCalHM.get(sch+year));
									param.put("AttendanceByDay", new AttendanceByDay(con, AttendHM));
								}
								
								param.put("schCalHM", schCalHM);
								isPerfect = checkFullHalf(param);
							}
							
							if (isPerfect){
								Vector data = new Vector();
								data.add(dist);
								data.add(sch);
								String lname = StringUtil.scrub(rs.getString("stlname"));
								String fname = StringUtil.scrub(rs.getString("stfname"));
								String mname = StringUtil.scrub(rs.getString("stmidname"));
								// The name is blank when all three parts are blank, and otherwise
								// reads "Last, First Middle", such as "Smith, Ann B".
								String fullName = (lname+fname+mname).equals("") ? "" : lname+", "+fname+" "+mname;
								data.add(fullName);
								data.add(sid);
								data.add(StringUtil.scrub(rs.getString("stgrade")));
								data.add(StringUtil.scrub(rs.getString("sthomeroom")));
								data.add(StringUtil.scrub(rs.getString("styear")));
								data.add(StringUtil.scrub(rs.getString("recnum")));
								pd.addRow(data);
							}
						}
						
					}
						
				} catch (Exception e) {
					// An error here ends the loop for all remaining students, but rows already
					// added stay in pd.
					e.printStackTrace();
					miscLogFile.logStackTrace(sa.getUserName(), "atPerfAtndRptLogic", "<ResultSet 1>", e.getStackTrace());
				}
				
			} //***************************************************************************!(useMulti)-end
			else{				
				// Multi-year path: yrsCount counts the year tokens consumed so far, so a value of
				// 1 means the first year listed.
				int yrsCount = 0;
				HashMap bucketMap = new HashMap();
				// schPD holds exactly one row, "PerfAtnd", so the later loop over schPD runs its
				// body once; bucketMap holds the single PamsBucket that collects each year's
				// qualifiers.
				PamsData schPD = new PamsData();
				Vector head = new Vector(1,1);
				head.addElement("PerfAtnd");
				schPD.set_HEADER(head);
				String headName = "PerfAtnd";
				PamsBucket bucketh = new PamsBucket();
				bucketMap.put(headName, bucketh);
				Vector rowV = new Vector(1,1);					
				rowV.addElement(headName);
				schPD.addRow(rowV);
				
				pd.set_HEADER(getHeaders());
				// With no years given, pd holds only the header.
				if (!multiY.equals(_EMPTY)){
					
					String Syear = StringUtil.scrub(param.get("yearS").toString());
					// Quotes are stripped so that each token is a bare year string, usable in
					// calendar keys and in the quoted SQL literal.
					String years = multiY.replaceAll("'", "");
					String sidnoList = "";
					StringTokenizer st = new StringTokenizer(years, ",");
					Vector sidnoV = new Vector(1,1);
					while (st.hasMoreTokens()){
						yrsCount++;
						// With pftInAllYears, sidnoList holds the previous year's qualifiers, so
						// an empty list after the first year stops the loop because nobody can
						// qualify in every year.
						if (pftInAllYears && sidnoList.equals("") && yrsCount > 1) break;
						String tempYear = st.nextToken();
						
						//need different year's start date and end date
						if (!schCalHM.containsKey("700"+tempYear)){
							// The calendar stored for school code "700" of each year supplies that
							// year's start and end dates, and it is cached under "700" plus the
							// year.
							schCalHM.put("700"+tempYear, new SchoolCalendar(con, district, "700", tempYear));
						}
						SchoolCalendar sc = (SchoolCalendar)schCalHM.get("700"+tempYear);
						// Formatting to yyyy-MM-dd and parsing back drops the time of day, so
						// sDate and eDate fall at midnight.
						String tmpStart = sdf.format(sc.getSchoolStartDate());
						String tmpEnd = sdf.format(sc.getSchoolEndDate());
						Date sDate = new Date();
						sDate = sdf.parse(tmpStart);
						Date eDate = new Date();
						eDate = sdf.parse(tmpEnd);
						
						// Overwriting these keys makes getAbsQuery and checkAbsMins use this
						// year's date range; the selected year stays in "yearS".
						param.put("year", tempYear);
						param.put("startD", sDate);
						param.put("endD", eDate);
						
						sql = "SELECT DISTINCT stsidno, stlname, stfname, stmidname, stdistrict, stschool, styear, recnum, stedate FROM stu0001 "+
								"WHERE styear = '"+tempYear+"' AND stdistrict IN ("+district+") ";
						
						if (pftInAllYears){
							// In all-years mode the entry-date cutoff is the as-of date when one
							// is given.
							if (!StringUtil.scrub(asofDateD).equals(""))
								sql += " AND stlcode IS NULL AND (stedate <= '"+asofDateD+"' OR stedate IS NULL) ";
							else
								sql += " AND stlcode IS NULL AND (stedate <= '"+eDate+"' OR stedate IS NULL) ";  
							
							// The grade filter applies only to the first year and the selected
							// year, so students in other grades in earlier years still match; for
							// example, with years "2023,2022" and year 2023 selected, 2022 is
							// queried without a grade filter.
							if (!grades.equals(_EMPTY) && (yrsCount == 1 || Syear.equals(tempYear)))
								sql+=" AND stgrade IN ("+grades+") ";
						}else{
							sql+="AND stlcode IS NULL AND (stedate <= '"+eDateD+"' OR stedate IS NULL) ";	
						}
						// With inclPrev, years after the first ignore the school filter, so
						// students who attended another school in those years still match.
						if (!inclPrev || yrsCount <= 1){
							if (!schools.equals(_EMPTY))
								sql+="AND stschool IN ("+schools+") ";								}
						
						if (option.equals("Option 1")){
							sql += "AND stsidno NOT IN ("+getAbsQuery(sa, param)+") ";
						}
						
						// This narrows the qualifiers year by year: if year A yields students
						// {1,2,3} and year B restricted to them yields {1,3}, then year C is
						// queried only for 1 and 3.
						if (pftInAllYears && !sidnoList.equals("")){
							sql += " AND stsidno in ("+StringUtil.formatCSV(sidnoList)+") ";						
						}
						sql += "ORDER BY styear desc, stedate desc, stschool, stlname, stfname, stmidname ";
						
						ResultSet rs = null;
						// sidnoList is cleared only after it has been written into this year's
						// SQL, and it is then rebuilt from this year's qualifiers.
						sidnoList = "";
						try {
							miscLogFile.log(sa.getUserName(), "atPerfAtndRptLogic", "<<SQL>> " + sql); 
							rs = dlink.executeQuery(sql, false);
							if (rs.last()){
									rs.beforeFirst();
									while (rs.next()){
										boolean isPerfect = false;
										String dist = StringUtil.scrub(rs.getString("stdistrict"));
										String sch = StringUtil.scrub(rs.getString("stschool"));
										String sid = StringUtil.scrub(rs.getString("stsidno"));
										String lname = StringUtil.scrub(rs.getString("stlname"));
										String fname = StringUtil.scrub(rs.getString("stfname"));
										String mname = StringUtil.scrub(rs.getString("stmidname"));
										// The separators '>' and '^' are the ones split on when
										// the rows are built below, and this encoded name is kept
										// apart from the "Last, First" form used in pd.
										String fullName = (lname+fname+mname).equals("") ? "" : lname+">"+fname+"^"+mname;
										
										PamsBucket bucket = (PamsBucket)bucketMap.get("PerfAtnd");							
										
										if (!schCalHM.containsKey(sch+tempYear)){
											schCalHM.put(sch+tempYear, new SchoolCalendar(con, dist, sch, tempYear));
										}
										
										if (option.equals("Option 1")){  // check absolute
											if (num > 0 && minAllowed > 0){
												if (!schCalHM.containsKey(sch+tempYear)){
													schCalHM.put(sch+tempYear, new SchoolCalendar(con, dist, sch, tempYear));
												}
												
												// The map constructor runs only without inclPrev
												// and, in all-years mode, only for the first year;
												// every other case uses the positional constructor.
												if (!inclPrev && (!pftInAllYears || yrsCount <= 1)){
													AttendHM.put("district", dist);
													AttendHM.put("school", sch);
													AttendHM.put("atschool", sch);
													AttendHM.put("year", tempYear);
													AttendHM.put("sidno", sid);
													AttendHM.put("dateFrom", tmpStart);
													AttendHM.put("dateThru", tmpEnd);
													AttendHM.put("skipVec", skipCdsV);
													AttendHM.put("lunchMin", null);
													AttendHM.put("travelMin", null);
													AttendHM.put("lateToSchool", false);
													AttendHM.put("useSkipCodes", true);
													AttendHM.put("schoolCalendar", (SchoolCalendar)schCalHM.get(sch+tempYear));
													param.put("AttendanceByDay", new AttendanceByDay(con, AttendHM));
												}else{
													param.put("AttendanceByDay", new AttendanceByDay(con, dist, sch, tempYear, sid, tmpStart, tmpEnd, skipCdsV, null, null, 
															(SchoolCalendar)schCalHM.get(sch+tempYear), false, true));
												}
												param.put("schCalHM", schCalHM);
												isPerfect = checkAbsMins(con, sa, param, sch);
											}
											else{
												isPerfect = true;
											}
											
										}else{  // check full and half day absences
											if (!inclPrev && (!pftInAllYears || yrsCount <= 1)){
												AttendHM.put("district", dist);
												AttendHM.put("school", sch);
												AttendHM.put("atschool", sch);
												AttendHM.put("year", tempYear);
												AttendHM.put("sidno", sid);
												AttendHM.put("dateFrom", tmpStart);
												AttendHM.put("dateThru", tmpEnd);
												AttendHM.put("skipVec", skipCdsV);
												AttendHM.put("lunchMin", null);
												AttendHM.put("travelMin", null);
												AttendHM.put("lateToSchool", false);
												AttendHM.put("useSkipCodes", true);
												AttendHM.put("schoolCalendar", (SchoolCalendar)schCalHM.get(sch+tempYear));
												param.put("AttendanceByDay", new AttendanceByDay(con, AttendHM));
											}else{
												param.put("AttendanceByDay", new AttendanceByDay(con, dist, sch, tempYear, sid, tmpStart, tmpEnd, skipCdsV, null, null, 
														(SchoolCalendar)schCalHM.get(sch+tempYear), false, true));
											}
											param.put("schCalHM", schCalHM);
											isPerfect = checkFullHalf(param);
										}
										
										
										
										if (isPerfect){
											// District, year and school are joined with no
											// separator, and the decoding below reads characters
											// 0–3 as district, 3–7 as year and the rest as school;
											// for example, "123"+"2023"+"045" gives "1232023045".
											String distschyr = dist+tempYear+sch;
											bucket.add(sch+sid+tempYear);
											// The key "name*sid#distschyr" makes a student listed
											// twice for the same district, year and school count
											// once.
											if (!sidnoV.contains(fullName+"*"+sid+"#"+distschyr)){
												sidnoV.add(fullName+"*"+sid+"#"+distschyr);
											}
											if (pftInAllYears){
												if (sidnoList.equals("")) sidnoList += sid;
												else sidnoList += ","+sid;
											}
										}
										
									}
							}
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.logStackTrace(sa.getUserName(), "atPerfAtndRptLogic", "<ResultSet 2>", e.getStackTrace());
						}
					}// while
					
					HashMap pftyrSidDone = new HashMap();
					HashMap SidYr = new HashMap();
					// The entries begin with the last name, so this lexicographic sort orders the
					// output rows by name.
					Collections.sort(sidnoV);
					
					if (pftInAllYears){// keep the latest year found for each student
						for (int i = 0; i < sidnoV.size(); i++){
							String tempStu = (String)sidnoV.elementAt(i);
							String sidSid = tempStu.substring(tempStu.indexOf("*")+1, tempStu.indexOf("#"));
							String dScYr = tempStu.substring(tempStu.indexOf("#")+1);
							// The year is read from positions 3–7, which relies on the
							// three-character district prefix.
							String yr = dScYr.substring(3, 7);
							
							// Only students in sidnoList, which holds the qualifiers of the last
							// year processed, get an entry, and SidYr keeps the latest year seen
							// for each of them.
							if (sidnoList.contains(sidSid)){
								if (SidYr.containsKey(sidSid)){
									String pYr = StringUtil.scrub((String)SidYr.get(sidSid));
									// compareTo on four-digit year strings keeps the larger year;
									// for example, with "2022" stored and "2023" found, the entry
									// becomes "2023".
									if (pYr.compareTo(yr)<0)
										SidYr.put(sidSid, yr);
								}else{
									SidYr.put(sidSid, yr);
								}
							}
						}	
					}
					
					
					
					if (schPD.first()){
						schPD.beforeFirst();
						while (schPD.next()){
							for (int i = 0; i < sidnoV.size(); i++){
								String tempStu = (String)sidnoV.elementAt(i);
								String lname = tempStu.substring(0, tempStu.indexOf(">"));
								String fname = tempStu.substring(tempStu.indexOf(">")+1, tempStu.indexOf("^"));
								String mname = tempStu.substring(tempStu.indexOf("^")+1, tempStu.indexOf("*"));
								String sidSid = tempStu.substring(tempStu.indexOf("*")+1, tempStu.indexOf("#"));
								String dScYr = tempStu.substring(tempStu.indexOf("#")+1);
								String dist = dScYr.substring(0, 3);
								String sch = dScYr.substring(7);
								String yr = dScYr.substring(3, 7);						
								
								// for each student, find recent historical sidno and recnum in each year
								if (!schCalHM.containsKey("700"+yr)){
									schCalHM.put("700"+yr, new SchoolCalendar(con, district, "700", yr));
								}
								
								SchoolCalendar sc = (SchoolCalendar)schCalHM.get("700"+yr);
								String tmpStart = sdf.format(sc.getSchoolStartDate());
								String tmpEnd = sdf.format(sc.getSchoolEndDate());
								Date sDate = new Date();
								sDate = sdf.parse(tmpStart);
								Date eDate = new Date();
								eDate = sdf.parse(tmpEnd);	
								
								boolean use = true;
								
								PamsBucket bucket = (PamsBucket)bucketMap.get("PerfAtnd");
								
								// Without the bucket there is nothing to report, so the whole
								// student loop ends.
								if (bucket == null) break;
									
									// In all-years mode each student yields one row, taken only
									// from the entry whose year equals SidYr, and pftyrSidDone
									// stops duplicates; in independent mode every entry yields a
									// row.
									if (pftInAllYears){								
										if (sidnoList.equals("")){
											use = false;
											break;
										}else if (sidnoList.contains(sidSid)){
											// use only the latest year found for this student
											if (pftyrSidDone.containsKey(sidSid)){
												use = false;
												continue;
											}else{
												// Entries from earlier years are skipped, so the row
												// comes from the student's latest qualifying year.
												String pYr = StringUtil.scrub((String)SidYr.get(sidSid));
												if (!yr.equals(pYr)){
													use = false;
													continue;
												}else
													pftyrSidDone.put(sidSid, "y");
											}										
										}else{
											use = false;
											continue;
										}
									}else{ //if independent year, use every year
										use = true;
									}//use
														
									
									if (use){
										// This detail query fills the row; sidno, year and school
										// are bound, while district is written into the text.
										sql = "SELECT DISTINCT stsidno, stlname, stfname, stmidname, sthomeroom, sthomeroomsid, to_number(stgrade,'00') AS stgrade, stdistrict, stschool, styear, recnum FROM stu0001 "+
												"WHERE stsidno = ? AND stdistrict = "+ district + " " ;
										Vector sqlParams = new Vector();
										sqlParams.add(sidSid);
										
										if (!pftInAllYears){
											sql+= "AND styear = ? ";
											sqlParams.add(yr);
										}
																
										// The bound value is the single school decoded from the
										// entry, not the requested school list.
										if (!schools.equals(_EMPTY)){
											sql+="AND stschool IN (?) ";
											sqlParams.add(sch);
										}
										
										 // In all-years mode the year is not filtered, and the
										 // ordering makes rs.first() return the record with the
										 // highest grade, then the latest year; otherwise no ORDER
										 // BY is given.
										 if (pftInAllYears){
											 if (!StringUtil.scrub(asofDateD).equals("")){
											 	sql+="AND stlcode IS NULL AND (stedate <= '"+asofDateD+"' OR stedate IS NULL) ";
											 }
											 sql += " order by stgrade desc, styear desc";
										}
										
										ResultSet rs = null;
										try {
											PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
											for (int p = 0; p < sqlParams.size(); p++){
												ps.setString(p + 1, (String)sqlParams.get(p));
											}
											rs = ps.executeQuery();
											if (rs.first()){									
												String currGrade = StringUtil.scrub(rs.getString("stgrade"));
												String currYear = StringUtil.scrub(rs.getString("styear"));
												
												Vector data = new Vector();
												data.add(StringUtil.scrub(rs.getString("stdistrict")));
												data.add(StringUtil.scrub(rs.getString("stschool")));
												
												String fullName = "";
												String lname1 = StringUtil.scrub(rs.getString("stlname"));
												String fname1 = StringUtil.scrub(rs.getString("stfname"));
												String mname1 = StringUtil.scrub(rs.getString("stmidname"));
												fullName =(lname1+fname1+mname1).equals("") ? "" : lname1+", "+fname1+" "+mname1;
												
												data.add(fullName);
												data.add(sidSid);
												data.add(StringUtil.scrub(rs.getString("stgrade")));
												
												String homeroom2 = StringUtil.scrub(rs.getString("sthomeroom"));
												String homesid = StringUtil.scrub(rs.getString("sthomeroomsid"));
												
												// When the homeroom is blank but a homeroom sid is
												// present, the column shows that person's name from
												// personalinfo with the middle name cut to its
												// initial; for example, "Lee", "Ann", "Marie"
												// becomes "Lee Ann M".
												if (homeroom2.equals("") && !homesid.equals("")){								
													String homeSql = "SELECT pelastname, pefirstname, pemiddlename FROM personalinfo WHERE pesid = ? AND pedistrict = "+district;	
															
													ResultSet homeRS = null;
													try{
														PreparedStatement homePS = con.prepareStatement(homeSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
														homePS.setString(1, homesid);
														homeRS = homePS.executeQuery();
														if (homeRS.first()){
															String pelname = StringUtil.scrub(homeRS.getString("pelastname"));
															String pefname = StringUtil.scrub(homeRS.getString("pefirstname"));
															String pemname = StringUtil.scrub(homeRS.getString("pemiddlename"));
															if (pemname.length() > 1)
																pemname = pemname.substring(0, 1);
															
															homeroom2 = pelname+" "+pefname+" "+pemname;
														}
													}catch (Exception homeEX){
														// If the lookup fails, homeroom2 stays blank and the
														// row is still added.
														homeRS = null;
													}
												}
												data.add(homeroom2);
												
												data.add(StringUtil.scrub(rs.getString("styear")));
												data.add(StringUtil.scrub(rs.getString("recnum")));
												pd.addRow(data);
											}
											
										} catch (Exception exc) {
											// If the detail query fails, that student's row is
											// left out with no log entry.
											rs = null;
										}
									}//use
							}
						}
					}
				}
			} //***************************************************************************end use multiy
		}
		catch (Exception e){
			// Outer failures are only printed, and pd is returned with whatever rows were added
			// before the error.
			e.printStackTrace();
		}	
		return pd;
	}

	/**
	 * The column order must match the order of the data.add calls in both paths of getList.
	 */
	private static Vector getHeaders(){
		Vector headerV = new Vector();
		headerV.add("district");
		headerV.add("school");
		headerV.add("name");
		headerV.add("sidno");
		headerV.add("grade");
		headerV.add("homeroom");
		headerV.add("year");
		headerV.add("recnum");
		return headerV; 
	}
	
	/**
	 * Builds a subquery that lists sidnos with more than "instances" attendance rows in the date
	 * range. Its references to stdistrict, stsidno and stschool are unqualified, so it only works
	 * when embedded in a query on stu0001. For example, with instances 2, a student with 3 counted
	 * rows is listed. On error, the part built so far is returned.
	 */
	private static String getAbsQuery(secAdd sa, HashMap param){
		String sql = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try{
			String startS =  sdf.format((Date)param.get("startD"));
			String endS =  sdf.format((Date)param.get("endD"));
			boolean skip14 = (Boolean)param.get("skipTardies");
			String skipCds = StringUtil.formatCSV((String)param.get("skipCds"));
			int num = Integer.parseInt((String)param.get("instances"));
			boolean inclPrev = (Boolean)param.get("includeprevious");
			boolean pftInAllYears = (Boolean)param.get("pftInAllYearsCBI");
			
			// Dates are compared as yyyy-MM-dd literals, and the bounds are read from param at
			// call time, so in the multi-year loop each year uses its own range.
			sql+="SELECT atsidno FROM attendance WHERE atdistrict = stdistrict AND stsidno = atsidno AND atrecdate >= '"+startS+"' AND atrecdate <= '"+endS+"' ";
			// Without inclPrev, only rows at the student's current school are counted.
			if (!inclPrev){				
					sql+="AND atschool = stschool ";
			}
			// Code '14' is excluded from all three code columns when skipTardies is set.
			if (skip14){
				sql+="AND (CASE WHEN(atcocd IS NULL) THEN true ELSE atcocd NOT IN ('14') END) AND (CASE WHEN(atcicd IS NULL) THEN true ELSE atcicd NOT IN ('14') END) AND (CASE WHEN(atdrexcd IS NULL) THEN true ELSE atdrexcd NOT IN ('14') END) ";
			}
			if (!skipCds.equals("''")){
				// Each CASE lets a NULL code column pass, because a plain NOT IN on NULL would
				// drop the row.
				sql+="AND (CASE WHEN(atcocd IS NULL) THEN true ELSE atcocd NOT IN ("+skipCds+") END) AND (CASE WHEN(atcicd IS NULL) THEN true ELSE atcicd NOT IN ("+skipCds+") END) AND (CASE WHEN(atdrexcd IS NULL) THEN true ELSE atdrexcd NOT IN ("+skipCds+") END) ";
			}
			
			sql+="GROUP BY atsidno having count(atsidno) > "+num+" ";
		} 
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "atPerfAtndRptLogic", "<getAbsQuery>", e.getStackTrace());
		}
		return sql;
	}

	/**
	 * Reads elements 2 and 3 of the AttendanceByDay summary as full and half days absent, and
	 * counts a half day as 0.5. Any total above zero fails the student; for example, 0 full days
	 * and 1 half day gives 0.5, which fails. A parse error propagates to getList.
	 */
	private static boolean checkFullHalf(HashMap param) throws Exception {
		boolean isPerfect = true;
		AttendanceByDay abd = (AttendanceByDay)param.get("AttendanceByDay");
		
		double fDays = Double.parseDouble(abd.getSummaryDataRows().elementAt(2).toString());  //No of full days absent
		double hDays = Double.parseDouble(abd.getSummaryDataRows().elementAt(3).toString());  //No of days absent for half day
		double daysAbs = fDays + (hDays/2);
		
		if (daysAbs > 0){
			isPerfect = false;
		}
		
		return isPerfect;
	}

	/**
	 * Walks the detail rows of the AttendanceByDay in param, one day at a time, and sums the
	 * minutes present per day from the check-out and check-in times. When a day closes, the
	 * student fails if that day is short of the school day by more than "minutes", and each
	 * checked day and each counted code-14 row adds to absCount. For example, a school day of
	 * 08:00–15:00 is 420 minutes; a check-out at 10:00 and check-in at 11:00 gives 360 present, so
	 * with minutes 30 the 60-minute gap fails the student.
	 */
	private static boolean checkAbsMins(Connection con, secAdd sa, HashMap param, String school) throws Exception {
		SchoolCalendar curCal = null;
		String year = StringUtil.scrub(param.get("year").toString());
		String dist = StringUtil.formatCSV((String)param.get("district"));
		AttendanceByDay abd = (AttendanceByDay)param.get("AttendanceByDay");	
		HashMap schCalHM = (HashMap) param.get("schCalHM");
		String skipCds = StringUtil.formatCSV((String)param.get("skipCds"));
		int numAllowed = Integer.parseInt((String)param.get("instances"));
		int minAllowed = Integer.parseInt((String)param.get("minutes"));
		boolean skipTardies = (Boolean)param.get("skipTardies");
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		if (!schCalHM.containsKey(school+year)){
			schCalHM.put(school+year, new SchoolCalendar(con, dist, school, year));
		}
		
		curCal = (SchoolCalendar)schCalHM.get(school+year);
		String startTime = curCal.getSchoolStartTime();
		String endTime = curCal.getSchoolEndTime();
		Date startDate = curCal.getSchoolStartDate();
		Date endDate = curCal.getSchoolEndDate();
		
		//need to get the records from the object
		int	calMins = -1;
		// Each detail row uses index 0 for the date as MM/dd/yyyy, 1 and 2 for the check-out time
		// and code, 3 and 4 for the check-in time and code, 5 for a further code, and 21 for the
		// school.
		Vector data = abd.getDetailDataRows();
		int absCount = 0;

		long totalPresent = 0;
		long curPresent = 0;
		long curCoMins = 0;
		long usedCount = 0;
		Date curDate = null;
		String curStartTime = startTime;
		int coMins = 0;
		boolean useCode = false;
		int ciMins = 0;
				
		for (int r = 0; r < data.size(); r++){
			Vector row = (Vector)data.get(r);
			try{
				// The school on the row, not the enrolled school, picks the calendar and the day
				// length, and both are cached in the shared schCalHM.
				String sch = StringUtil.scrub(row.get(21).toString());
				
				if (!schCalHM.containsKey(sch+year)){
					schCalHM.put(sch+year, new SchoolCalendar(con, dist, sch, year));
				}
				curCal = (SchoolCalendar)schCalHM.get(sch+year);
				startTime = curCal.getSchoolStartTime();
				endTime = curCal.getSchoolEndTime();
				
				if (!schCalHM.containsKey(sch+year+"MINS")){
					// The day length in minutes is cached under school plus year plus "MINS", so
					// compareTime runs once per school and year.
					schCalHM.put(sch+year+"MINS", compareTime(startTime, endTime));
				}
				calMins = (Integer)schCalHM.get(sch+year+"MINS");
				
				String coTime = StringUtil.scrub(row.get(1).toString());
				String ciTime = StringUtil.scrub(row.get(3).toString());
				String tmpCocd = StringUtil.scrub(row.get(2).toString());
				String tmpCicd = StringUtil.scrub(row.get(4).toString());

				String[] coRecord = checkAtRecordFormat(sa, coTime, tmpCocd);
				String[] ciRecord = checkAtRecordFormat(sa, ciTime, tmpCicd);	

				if (coRecord != null && ciRecord != null){

					// get the codes
					if (tmpCocd.contains("14") || tmpCicd.contains("14")){
						// A row whose code contains "14" is either ignored or counted straight
						// toward absCount, and in both cases no minutes are added.
						if (skipTardies){
							continue;						
						}else{
							// Number of absence time
							absCount++;
							// For example, with instances 2, the third counted instance fails the
							// student.
							if(absCount > numAllowed)
								return false;
							
							continue;
						}
					}
					
					// Element 1 of each record is the first token of the code, which is what gets
					// matched against the skip codes below.
					String coex = coRecord[1];
					String ciex = ciRecord[1];

					if(ciex.equals(""))
						ciex = "*";
					
					String tmpDrcd = StringUtil.scrub(row.get(5).toString());
					// Only the first space-separated token of the sixth column is matched, and a
					// blank column becomes "*".
					String drex = tmpDrcd.equals("") ? "*" : tmpDrcd.split(" ")[0];

					Date recDate = sdf.parse(row.get(0).toString()); // Date of recorded time 
					
					//logic to run only between the school's start and end
					int coTimeI = -99;
					int endTimeI = -99;
					// Times are compared as HHMM integers, so "15:30" becomes 1530; a check-out
					// after school end drops the row, and a check-in after school end is clamped
					// to the end time.
					try{
						coTimeI = Integer.parseInt(coTime.replace(":", ""));
						endTimeI = Integer.parseInt(endTime.replace(":", ""));
						if (coTimeI > endTimeI){
							continue;
						}
						int ciTimeI = -99;
						try{
							ciTimeI = Integer.parseInt(ciTime.replace(":", ""));	
							if (ciTimeI > endTimeI)
								ciTime = endTime;
						}catch (Exception e){	
						}
						
					} catch(Exception e){
						// A time that fails to parse is only reported, and the row is still
						// processed.
						System.out.print("Error in afterSchool: " + e.getMessage());
					}
					// A new date closes the previous day: its minutes are added to totalPresent
					// and the running start time is reset.
					if (curDate == null || !recDate.equals(curDate)){
						totalPresent += curPresent;	
						curStartTime = startTime;
						curCoMins=0;
						
						// PART 3. Checking ABSOLUTE MINUTES ************************
						if (useCode && curDate != null){
							// The day is judged only when its last row was used; totalPresent is
							// then reset so each day is measured on its own.
							if ((calMins - totalPresent) > minAllowed)  return false;
							
							// Pass including the minimum time allowed, moving to absolute check
							
							// PART 4. Checking ABSOLUTE INSTANCE ***********
							absCount++;
							if(absCount > numAllowed)  return false;							
							// Pass including the max days allowed
							
							// Init the total # of minutes present again
							totalPresent = 0;
						}
					}
					
					// String.contains("") is always true, so a row whose check-out code is blank
					// always gets useCode false and adds no minutes.
					useCode = true;				
					
						//PART 1. Checking CHECK-IN / CHECK-OUT TIME 
						
						if(skipCds.contains(coex))
							useCode = false;
						if(useCode) {
							if (skipCds.contains(ciex))
								useCode = false;
						}
						if (useCode){
							if (skipCds.contains(drex))
								useCode = false;
						}
						
						
						// TIME SINCE LAST RECORDED TIME
						curPresent = 0;
						// The minutes from the running start time to check-out, plus the minutes
						// from check-in to school end, give the time present. The check-in then
						// becomes the next start time, and curCoMins carries earlier check-out
						// gaps within the same day. For example, with school 08:00–15:00 and rows
						// 10:00/11:00 and 13:00/14:00, the second row gives 120+120+60 = 300
						// present.
						if (useCode){
							usedCount++;
							curDate = recDate;
							curPresent = curCoMins;
							
							coMins = compareTime(curStartTime, coTime);
							if (coMins > 0){
								curPresent += coMins;
								curCoMins += coMins;
							}
							ciMins = compareTime(ciTime, endTime);
							if (ciMins > 0)
								curPresent += ciMins;
							
							curStartTime = ciTime;
						}
					
				} else{
					// Rows whose time and code do not match come back null from
					// checkAtRecordFormat and are printed and skipped.
					System.out.println("COrecord = '"+coTime+"' '"+tmpCocd+"'"+"  school "+sch+"  year "+year);
					System.out.println("CIrecord = '"+ciTime+"' '"+tmpCicd+"'"+"  school "+sch+"  year "+year);
					
				}
			} catch (Exception e) {
				// A failing row is logged and skipped, and the walk goes on with the next row.
				miscLogFile.logStackTrace(sa.getUserName(), "atPerfAtndRptLogic", "<checkAbsMins>", e.getStackTrace());
			}

		}

		// The last day never meets a date change, so it is closed here with the same two checks,
		// and only if at least one row was used.
		if (usedCount >= 1){
			totalPresent += curPresent;
			
			// PART 3. Checking ABSOLUTE MINUTES ************************
			if (useCode){			
				if ((calMins - totalPresent) > minAllowed) return false;
								
				// Pass including the minimum time allowed, moving to absolute check
		
				// PART 4. Checking ABSOLUTE INSTANCE ***********
				absCount++;
				if(absCount > numAllowed) return false;
				// Pass including the max days allowed
			}
		}

		return true;
	}
        
	/**
	 * Returns the minutes from startTime to compareTime, each given as H:MM or HH:MM. The result
	 * is negative when compareTime is earlier; for example, "12:30" to "10:15" gives 615−750 =
	 * −135. Any parse or split error, such as a blank time, returns 0.
	 */
	private static int compareTime(String startTime, String compareTime) {
		try {
			String[] start = startTime.split(":");
			String[] value = compareTime.split(":");
			
			int startMins = Integer.parseInt(start[0])*60+Integer.parseInt(start[1]);
			int valueMins = Integer.parseInt(value[0])*60+Integer.parseInt(value[1]);
			
			return valueMins - startMins;
		} catch (Exception e){
			return 0;
		}
	}  	
	
    /**
     * Splits the code field on spaces into a code and an excuse, and accepts the record only when
     * time, code and excuse are all present or all absent. For example, "10:15" with "AB X" gives
     * {"10:15","AB","X"}, while "10:15" with "AB" gives null. An all-blank record gives {"", "",
     * "*"}. Null is returned on mismatch or error, and checkAbsMins then skips the row.
     */
    private static String[] checkAtRecordFormat(secAdd sa, String time, String codeType){
        String[] record = null;

        try {
            time = StringUtil.scrub(time);
            codeType = StringUtil.scrub(codeType);
            String code = "";
            String excuse = "";

            // The code field is split only when a time is present, so a code without a time leaves
            // code and excuse blank, and the record is then rejected.
            if(!codeType.equals("") && !time.equals("")) {
                String[] type = codeType.split(" ");
                code = StringUtil.scrub(type[0]);
                if(type.length > 1)
                    excuse = StringUtil.scrub(type[1]);
            }

            // A record needs time, code and excuse together, or none of them
            if((!time.equals("") && !code.equals("") && !excuse.equals(""))
                    || (time.equals("") && code.equals("") && excuse.equals(""))) {
                if(excuse.equals(""))   // Excuse can be empty
                    excuse = "*";
                record = new String[] { time, code, excuse };
            }
        } catch(Exception e2) {
            miscLogFile.log(sa.getUserName(), "atPerfAtndRptLogic", "WARNING: Found an incorrectly formated attendance record in checkAtRecordFormat!");
            miscLogFile.log(sa.getUserName(), "atPerfAtndRptLogic", "message: " + e2.getMessage() + "  " + e2.getCause());
        }
        return record;
    }   
    
    /**
     * Strips quotes, splits on commas and drops blank entries, so "'A','B'" gives [A, B] and an
     * empty string gives an empty Vector.
     */
    private static Vector csvToVector(String csv){
		Vector retV = new Vector();
		String tmpCSV = csv.replaceAll("'", "");
		String[] tmpValues = tmpCSV.split(",");
		
		for (int v = 0; v < tmpValues.length; v++){
			if (!StringUtil.scrub(tmpValues[v]).equals(""))
				retV.add(tmpValues[v]);
		}
		return retV;
	}

}
