/*
 * Builds a grade-audit report as a PamsData table for one district and year. getData queries the
 * resource table, left-joined to assignments whose DISPLAY is not 'Y' for the chosen marking
 * periods, and groups the result per section and period. For each group it loads the section's
 * assignments, student roster and assignment grade records. It then emits one row per student and
 * assignment that passes the date, grade-value, student-grade, team and program filters.
 * getCriteria adds school, grade and semester conditions to the query, getAssignments fetches a
 * section's assignments, and getHeaders names the twenty columns each row fills in the same order.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentGradeRecord;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static helpers and keeps no state between calls.
 */
public class grIncompleteAssignAuditLogic {

	/**
	 * Gates the diagnostic logging in getData; as shown it always returns false, so those log
	 * calls never run.
	 */
	private static boolean debug() {
		return(false);
	}
	
	private static String _Class() {
		return "grIncompleteAssignAuditLogic";
	}
	
	/**
	 * Reads filters from param, falling back to sa for year and district, and returns the report
	 * rows; errors are logged and any rows already added are still returned.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {

		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		// Sentinel meaning a filter was not given; each list below starts as it, and comparisons
		// against it decide whether that filter applies.
		final String _EMPTY = "''";
		
		String year = "";
		String dist = "";
		String term = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String teacherList = _EMPTY;
		String typeList = _EMPTY;
		String progList = _EMPTY;
		String teamList = _EMPTY;

		boolean exclude = true;
		Date fromDate = new Date();
		Date toDate = new Date();
		
		isInCodeStore inPrograms = null;
		
		// The fallback runs only when the cast throws, so a missing key leaves the value null
		// rather than taking the default.
		try { year = (String)param.get("year"); } catch (Exception e) { year = sa.getCurrentYear(); }
		try { dist = (String)param.get("district"); } catch (Exception e) { dist = sa.getDistrict(); }
		try { term = (String)param.get("term"); } catch (Exception e) {}
		
		String myTerm = term;
		// Some terms also pull in a second marking period for the join, e.g. "P333" becomes the
		// list "P424,P333"; other terms are used alone.
		if (term.equals("P222")) myTerm = "P212" + "," + "P222";
		else if (term.equals("P333")) myTerm = "P424" + "," + "P333";
		else if (term.equals("P444")) myTerm = "P525" + "," + "P444";
				
		try { schoolList = StringUtil.formatCSV((String)param.get("school")); } catch (Exception e) { schoolList = _EMPTY; }
		try { gradeList = StringUtil.formatCSV((String)param.get("grades")); } catch (Exception e) { gradeList = _EMPTY; }
		try { teacherList = StringUtil.formatCSV(param.get("teacher").toString(), false); } catch (Exception e) { teacherList = _EMPTY; }
		// The grade type is kept raw, not passed through formatCSV, because it is later matched as
		// a substring of each grade value.
		try { typeList = (String)param.get("gradetype"); if (typeList == null) typeList = _EMPTY; } catch (Exception e) { typeList = _EMPTY; }
		try { progList = StringUtil.formatCSV((String)param.get("programs")); } catch (Exception e) { progList = _EMPTY; }
		try { teamList = StringUtil.formatCSV((String)param.get("team"), false); } catch (Exception e) { teamList = _EMPTY; }
		
		// Without a date the range end defaults to the current moment, which the inclusive range
		// check in the assignment loop compares against.
		try { fromDate = (Date) param.get("fromDate"); if (fromDate == null) fromDate = new Date(); } catch (Exception e) { fromDate = new Date(); }
		try { toDate = (Date) param.get("toDate"); if (toDate == null) toDate = new Date(); } catch (Exception e) { toDate = new Date(); }

		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(), "<progList>" + progList);
			miscLogFile.log(sa.getUserName(), _Class(), "<teamList>" + teamList);
		}
		
		pd.set_HEADER(getHeaders());

		String criteriaCheck = getCriteria(param);

		String sql = "";
		sql += "SELECT count(assign.recnum), redistrict, reschool, reteacher, recourse, resection, reperiod, marking_period ";
		sql += "FROM resource ";
		// The left join keeps sections with no matching assignments, so their count is 0 and no
		// assignment lookup is done for them.
		sql += "LEFT OUTER JOIN assign ON (redistrict = district and (school = reschool OR school = revocschool) AND (DISPLAY != 'Y' OR DISPLAY IS NULL) AND marking_period IN (" + StringUtil.formatCSV(myTerm) + ") ";
		sql += "AND year = reyear AND section = resection) ";
		sql += "WHERE redistrict = '" + String.valueOf(dist).replace("'", "''") + "' ";
		sql += "AND reyear = '" + String.valueOf(year).replace("'", "''") + "' " + criteriaCheck;
		// Only sections with a positive value in at least one of regp1 through regp4 are kept.
		sql += "AND (regp1 > 0 OR regp2 > 0 OR regp3 > 0 OR regp4 > 0) ";
		if (!teacherList.equals(_EMPTY)) {
			sql += "AND restaffnum IN (" + teacherList + ") ";
		}
		// Ordering by district and school keeps each school's rows together, which the per-school
		// GradeManager reuse below depends on.
		sql += "GROUP BY redistrict, reschool, reteacher, reperiod, recourse, resection, marking_period ";
		sql += "ORDER BY redistrict, reschool, reteacher, reperiod, recourse, resection";
		
		ResultSet rs = null;
		
		// Built once per call and shared through hm with every roster lookup.
		isSped isSped = new isSped(new Date(), con);
		is504 is504 = new is504(new Date(), con, dist);
		
		try {
			if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "getResultSet = " + sql);
			
			rs = dlink.executeQuery(sql);
	
			String tmpSchool = "";
			
			HashMap hm = null;
			HashMap assignGradeMap = null;
			GradeManager gradeManager = null;

			PamsData assignPD = null;
			PamsData studentsPD = null;
			PamsData assignGradePD = null;

			studentRecord student = null;
			assignmentRecord assign = null;
			assignmentGradeRecord record = null;
		
			//Retrieve by last row.
			if (rs.last()) {
		 
				//Move to beginning
				rs.beforeFirst();
		 
				//loop through resultset
				while (rs.next()) { 
					// The count comes from count(assign.recnum); it only decides whether
					// assignments are fetched, and is then replaced by the number of rows actually
					// returned.
					int assignCount = Integer.parseInt(rs.getString("count"));
					String district = StringUtil.scrub(rs.getString("redistrict"));
					String school = StringUtil.scrub(rs.getString("reschool"));
					String teacher = StringUtil.scrub(rs.getString("reteacher"));
					String course = StringUtil.scrub(rs.getString("recourse"));
					String section = StringUtil.scrub(rs.getString("resection"));
					String markP = StringUtil.scrub(rs.getString("marking_period"));

					assignPD = (assignCount > 0) ? getAssignments(con, sa, year, district, school, section, markP) : new PamsData();
					assignCount = assignPD.getRowCount();

					/** get the list of students and their assignments in this section **/
					if (!tmpSchool.equals(school)) {
						// A new GradeManager is made only when the school changes, so consecutive
						// sections of one school share it; setSection then points it at the
						// current section.
						gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(AAL)", "");
						tmpSchool = school;
					}

					gradeManager.setSection(section);
					// hm carries the section context to both the roster lookup and
					// getAssignmentGradesPD; activeOnly asks the roster for active students.
					hm = new HashMap();
					hm.put("year", year);
					hm.put("district", district);
					hm.put("school", school);
					hm.put("section", section);
					hm.put("term", markP); 
					hm.put("gradeManager", gradeManager);
					hm.put("isSped", isSped);
					hm.put("is504", is504);
					hm.put("activeOnly", true);
					
					studentsPD = grStudentRoster.getStudentRoster(con, hm, sa);
					
					//move on if no student rows are received
					if (studentsPD.getRowCount() < 1) continue;
					
					// Student Assignment Grades
					assignGradePD = (assignCount > 0) ? gradeManager.getAssignmentGradesPD(con, hm, sa) : new PamsData();

					// Indexes grade records by trimmed student id, a dash and assignment name,
					// e.g. "1234-Quiz 1", matching the key built for lookup in the assignment
					// loop. A failure here is logged and the section continues with whatever was
					// indexed.
					assignGradeMap = new HashMap();
					boolean use = true;
					
					try { 
						assignGradePD.beforeFirst();
						while (assignGradePD.next()) {
							Vector vec = assignGradePD.getRow();
							assignmentGradeRecord assignGrade = (assignmentGradeRecord)vec.elementAt(0);
							assignGradeMap.put(assignGrade.getSidno().trim() + "-" + assignGrade.getAgassignname(), assignGrade);
						}
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), "grIncompleteAssignAuditLogic.assignGradePD()", e.getMessage(), e.getStackTrace());
					}

					try {
						studentsPD.beforeFirst();
						// First pass: when a program filter is set, gathers all roster ids into a
						// comma-ended list so one isInCodeStore can answer membership for the
						// whole section.
						String sidnos = "";
						if (!progList.equals(_EMPTY)) {
							while (studentsPD.next()) {
								Vector vec = studentsPD.getRow();
								student = (studentRecord) vec.elementAt(0);
								String sidno = student.getStsidno(); 
								sidnos += sidno + ",";
							}
							inPrograms = new isInCodeStore(toDate, con, district, "PROGRAMS", progList, sidnos); 
						}
					
						// Second pass over the same roster; beforeFirst rewinds it after the
						// collecting pass.
						studentsPD.beforeFirst();
						while (studentsPD.next()) {
							Vector vec = studentsPD.getRow();
							student = (studentRecord) vec.elementAt(0);
							
							String sidno = student.getStsidno(); 
							
							// A null status is treated as DROPPED, so such students are skipped
							// like dropped ones.
							String status = formatData(vec.elementAt(1), "DROPPED");
							if (status.equals("DROPPED")) continue;
							
							String team = "";
							if (!teamList.equals(_EMPTY)) {
								team = StringUtil.scrub(student.getStteam());
								// The team test is a substring check on the formatted list text; a
								// student with no team is excluded whenever a team filter is set.
								if (team.equals("") || !teamList.contains(team)) continue;
							}
							
							if (!progList.equals(_EMPTY)) {
								if (!inPrograms.isInCodeStore(sidno)) continue;
							}
							
							// assignCount is the row count of assignPD, so this visits every
							// fetched assignment.
							for (int i=0;i<assignCount;i++) {
								assign = (assignmentRecord)assignPD.getRow(i).elementAt(0);
								String dateAssigned = assign.getDate_assigned();
								// If the assigned date cannot be parsed, the current time is kept
								// instead.
								Date dateAssignD = new Date();
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									dateAssignD = sdf.parse(dateAssigned);
								} catch (Exception e) {
									e.getMessage();
								}

								// Both ends are inclusive. A parsed date is midnight, so with a
								// from date defaulted to now at 10:00, an assignment dated today
								// compares earlier and is left out.
								if (dateAssignD.compareTo(fromDate) >= 0 && dateAssignD.compareTo(toDate) <= 0) { 
									// The lookup key uses the trimmed and scrubbed id, matching
									// the trimmed id used when the map was built; no record means
									// empty grade values.
									record = (assignmentGradeRecord)assignGradeMap.get(formatData(student.getStsidno(),"") + "-" + assign.getName());
									String adjustedValue = (record != null) ? record.getAdjusted_value() : "";
									String previousValue = (record != null) ? record.getPrevious_value() : "";
									
									String fullname = student.getFullName();
									String stusidno = student.getStsidno();
									String stugrade = student.getStgrade();
									String studist = student.getStdistrict();
									String stuyear = student.getStyear();
									String recnum = student.getRecnum();
									String asgnname = assign.getName();
									String dateasgn = assign.getDate_assigned();
									String dateto = assign.getDate_taught_to();
									String datedue = assign.getDate_due();

									// each assignment is judged on its own
									use = true;
									// A row needs a non-empty adjusted value, so use can be true
									// only when a grade record was found, which the record getters
									// further down rely on. With a type filter, the value must
									// contain typeList in its upper- or lower-cased form, e.g.
									// "inc" matches "Inc" through the lower-cased form.
									if (!adjustedValue.isEmpty()) {
										if (!typeList.equals(_EMPTY)) {
											if (adjustedValue.toUpperCase().contains(typeList) || adjustedValue.toLowerCase().contains(typeList)) {
												use = true;
											} else {
												use = false;
											}
										}										
									} else {
										use = false;
									}	

									// The student-grade filter is a substring test on the list
									// text and can only turn use off, never on.
									if (!gradeList.equals(_EMPTY)) {
										if (gradeList.contains(stugrade)) {
											if (use) {
												use = true;
											} else {
												use = false;
											}
										} else {
											use = false;
										}
									}
																				
									if (use) {
										// Values are added in the exact column order of
										// getHeaders, so a change to one needs the same change to
										// the other.
										Vector rowV = new Vector(1,1);
										rowV.add(school);     
										rowV.add(teacher);    
										rowV.add(course);     
										rowV.add(section);    
										rowV.add(fullname);
										rowV.add(stusidno);
										rowV.add(stugrade);
										rowV.add(asgnname);
										rowV.add(adjustedValue);
										rowV.add(dateasgn);
										rowV.add(dateto);
										rowV.add(datedue);
										rowV.add(record.getAgwho());
										rowV.add(record.getAgrecdate());
										rowV.add(record.getAgchangewho());
										rowV.add(record.getAgchangedate());
										rowV.add(previousValue);
										rowV.add(studist);
										rowV.add(stuyear);
										rowV.add(recnum);
										pd.addRow(rowV);								
									}
								}
							}
						}
					} catch (Exception e) {
						// A failure here is logged and processing moves on to the next section
						// row.
						miscLogFile.logStackTrace("", "<grIncompleteAssignAuditLogic> - ", " Error in studentPD result set ", e.getStackTrace());
					}
				} 
			}	 
		} catch (Exception e) {		 
			// A failure in the query or cursor handling stops the loop; rows already added are
			// still returned.
			miscLogFile.logStackTrace("", "<grIncompleteAssignAuditLogic> - ", " Error in query result set ", e.getStackTrace()); 
		}
				
		return pd;
	}
	
	
	/**
	 * Passes the section and the single marking period to grAssignmentManager; orderby adds the
	 * same DISPLAY condition as the main query and sorts by ORDER_INDEX, DATE_DUE, then NAME.
	 */
	private static PamsData getAssignments(Connection con, secAdd sa, String year, String district, String school, String section, String MarkingPeriod) {
		
		HashMap hm = new HashMap();
		hm.put("year", year);
		hm.put("district", district);
		hm.put("school", school);
		hm.put("section", section);
		
		String term = MarkingPeriod;
		String myTerm = term;
		if (term.equals("P222")) myTerm = "P212" + "," + "P222";
		else if (term.equals("P333")) myTerm = "P424" + "," + "P333";
		else if (term.equals("P444")) myTerm = "P525" + "," + "P444";
		
		hm.put("term", term);		
		
		String orderby = "AND (DISPLAY != 'Y' OR DISPLAY IS NULL) ORDER BY ORDER_INDEX, DATE_DUE, NAME";
		hm.put("orderby", orderby); 
		
		return grAssignmentManager.getAssignmentsPD(con, hm, sa);			
	}
	
	
	/**
	 * Builds the extra WHERE conditions appended after the year test. The third character of the
	 * term picks the semester flag column: "P222" gives "2" and RESEMESTER2, a missing term
	 * defaults to "P111" and RESEMESTER, and any other character also keeps RESEMESTER.
	 */
	private static String getCriteria(HashMap param) {
		String schools = formatData(param.get("school"), "");
		String criteria = (schools.isEmpty()) ? "" : "AND reschool in (" + StringUtil.formatCSV(schools) + ") ";
		
		String grades = formatData(param.get("grade"), "");
		criteria += (grades.isEmpty()) ? "" : "AND regrade in (" + StringUtil.formatCSV(grades) + ") ";
		
		String semesterCheck = "AND RESEMESTER = 'Y' ";
		String term = formatData(param.get("term"), "P111");
		String value = term.substring(2,3);
		
		if (value.equalsIgnoreCase("1")) {
			semesterCheck = "AND RESEMESTER = 'Y' ";
		} else 	if (value.equalsIgnoreCase("2")) {
			semesterCheck = "AND RESEMESTER2 = 'Y' ";
		} else 	if (value.equalsIgnoreCase("3")) {
			semesterCheck = "AND RESEMESTER3 = 'Y' ";
		} else 	if (value.equalsIgnoreCase("4")) {
			semesterCheck = "AND RESEMESTER4 = 'Y' ";
		}
		
		criteria += semesterCheck;
		
		return criteria;
	}
	
	/**
	 * Returns the trimmed, scrubbed text of object, or of sub when object is null; sub must
	 * therefore be non-null.
	 */
	private static String formatData(Object object, Object sub) {
		String value = (object != null) ? object.toString().trim() : sub.toString().trim();
		return StringUtil.scrub(value);		
	}
	
	/**
	 * Column names for the report, in the same order getData fills each row vector.
	 */
	private static Vector getHeaders() {

		Vector headersV = new Vector(1,1);
			headersV.add("stschool");     
			headersV.add("teacher");    
			headersV.add("course");     
			headersV.add("sectioni");    
			headersV.add("name");
			headersV.add("stsidno");
			headersV.add("stgrade");
			headersV.add("assignment");
			headersV.add("asgngrade");
			headersV.add("dateassigned");
			headersV.add("dateto");
			headersV.add("datedue");
			headersV.add("who");
			headersV.add("create_date");
			headersV.add("changewho");
			headersV.add("change_date");
			headersV.add("prevgrade");
			headersV.add("stdistrict");
			headersV.add("styear");
			headersV.add("recnum");
		return headersV;		
	}

}
