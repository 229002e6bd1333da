/*
 * Copies each student's semester and final grade records from the grades table into transcript
 * records in transcpt at year end. getData checks the permission and mode, then either runs
 * process or reports the last run through getLastRun. process first fills in missing birthdates,
 * then reads one row per student, course, record type, period and gpny, and builds a 56-slot gra
 * array for each row. Course, master schedule and GradeManager lookups are cached in instance maps
 * so that repeated sections hit the database once. Each row then updates or creates a transcpt
 * record, and a created/updated tally per S1, S2 and Final ends up in reportPD.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import TalveLio.sched.scCourseUtility;
import TalveLio.sched.scMastSchedUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grGradesCloseoutEOYLogic
{
	/**
	 * Maps a scrubbed site code to its code-plus-name label, already cut to 25 characters;
	 * loadSiteNames fills it once per process call and get_sitename_from_sitecodes reads it.
	 */
	private HashMap siteNameMap = new HashMap();
	/**
	 * Caches the allowPartial switch value ("Y" or anything else) under the key school|grade, so
	 * the switches table is read once per pair.
	 */
	private HashMap allowPartialMap = new HashMap();
	
	/**
	 * These three caches live on the instance, so their entries persist across later calls on the
	 * same object; each key layout is built in the matching getter.
	 */
	private HashMap courseRecordMap = new HashMap();
	private HashMap gradeManagerMap = new HashMap();
	private HashMap masterSchedRecordMap = new HashMap();

	private String _CLASS = "grGradesCloseoutEOYLogic";
	/**
	 * Credit value written when a student earns no credit or no college hours.
	 */
	private String ZERO_POINT_ZERO = "0.0";
	
	/**
	 * Always false, so every debug() call and debug-only println in this class is skipped.
	 */
	private boolean isDEBUG() {
		return false;
	}
	
	/**
	 * Only the "RW" permission runs anything; any other value, including a missing one (which
	 * becomes "NA"), gets only the read-only message. The returned PamsData always has two rows,
	 * each a name paired with a nested PamsData: "messagePD" with single-column message rows, and
	 * "reportPD" with the per-student rows and the summary lines.
	 */
	public PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		if (isDEBUG()) debug(sa, "getData() called...");

		PamsData pd = new PamsData();
		PamsData reportPD = new PamsData();
		PamsData messagePD = new PamsData();
		String message = "";
		String perms = formatData(param.get("permissions"), "NA");
		if (isDEBUG()) debug(sa, "perms: " + perms);
		
		if (perms.equals("RW")) {
			String mode = formatData(param.get("mode"), "");
			if(mode.equals("closeout")){
				// The four header columns match the four-argument setMessage overload used for
				// per-student notes and summary lines; getLastRun adds no header and writes
				// one-column rows.
				reportPD.set_HEADER(new Vector<String>(Arrays.asList(new String[]{"grschool", "grname", "grsidno", "message"})));
				message = process(con, param, sa, reportPD);
			} else if(mode.equals("getLastRun")) {
				message = getLastRun(con, param, sa, reportPD);
			}

			// An unknown mode leaves message empty, and setMessage adds no row for an empty
			// string.
			setMessage(sa, messagePD, message);
		} else {
			message = "<NOBR>Your Security Profile Is Read Only. <BR>Please See Your Administrator If You Feel This Is Incorrect.</NOBR>";
			setMessage(sa, messagePD, message);
		}

		Vector<Object> data = new Vector<Object>();
		try {
			data = new Vector<Object>();
			data.addElement("messagePD");
			data.addElement(messagePD);
			pd.addRow(data);
			
			data = new Vector<Object>();
			data.addElement("reportPD");
			data.addElement(reportPD);
			pd.addRow(data);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
		}
			
		return pd;
	}

	/**
	 * Prefixes each line with the scrubbed user name, a timestamp to the second and the class name
	 * before writing to standard output.
	 */
	private void debug(secAdd sa, String msg) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println("<" + StringUtil.scrub(sa.getUserName()) + "><" + sdf.format(new Date()) + "><grGradesCloseoutEOYLogic>" + msg);
	}

	/**
	 * A null object falls back to sub, and either one is trimmed and scrubbed, so sub must not be
	 * null; e.g. a null "grade" parameter with sub "" gives "".
	 */
	private String formatData(Object object, Object sub) {
		String value = (object != null) ? object.toString().trim() : sub.toString().trim();
		return StringUtil.scrub(value);
	}

	// doubles single quotes so a value can be embedded in an SQL string literal
	private String sqlEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns a new escaped array and leaves the caller's array unchanged, so createRecord and
	 * updateRecord escape their own copy while process keeps the raw gra values.
	 */
	private String[] sqlEscape(String[] values) {
		String[] escaped = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			escaped[i] = sqlEscape(values[i]);
		}
		return escaped;
	}
	
	/**
	 * Returns text only when the grade query finds no rows; every other outcome is reported
	 * through rows added to reportPD. The five option flags default to false, and a parameter that
	 * is present but not a Boolean is also treated as false through the caught ClassCastException.
	 */
	private String process(Connection con, HashMap param, secAdd sa, PamsData reportPD) {
		PCLDataLink dlink = new PCLDataLink(con);
		String message = "";
		
		String version = formatData(param.get("version"), "");
		String title = formatData(param.get("title"), "");
		
		String year = sqlEscape(formatData(param.get("year"), sa.getCurrentYear()));
		String district = sqlEscape(formatData(param.get("district"), sa.getDistrict()));
		String schoolList = formatData(param.get("school"), sa.getSchool());
		String gradeList = formatData(param.get("grade"), "");
		boolean replace = false;
		boolean replaceOnly = false;
		boolean sendTransfer = false;
		boolean excludeFailures = false;
		boolean excludeNoFinals = false;
		// Picks which test table isPassingEocScore reads: testscore when true, test when false.
		boolean useCustomTestScore = hasProduct(sa, "CTEST");
		
		try {
			if (param.get("replace") != null) {
				replace = ((Boolean) param.get("replace")).booleanValue();
			} else {
				replace = false;
			}
		} catch (Exception e) {
			replace = false;
		}
		
		try {
			if (param.get("replaceOnly") != null) {
				replaceOnly = ((Boolean) param.get("replaceOnly")).booleanValue();
			} else {
				replaceOnly = false;
			}
		} catch (Exception e) {
			replaceOnly = false;
		}
		
		try {
			if (param.get("sendTransfer") != null) {
				sendTransfer = ((Boolean) param.get("sendTransfer")).booleanValue();
			} else {
				sendTransfer = false;
			}
		} catch (Exception e) {
			sendTransfer = false;
		}
		
		try {
			if (param.get("excludeFailures") != null) {
				excludeFailures = ((Boolean) param.get("excludeFailures")).booleanValue();
			} else {
				excludeFailures = false;
			}
		} catch (Exception e) {
			excludeFailures = false;
		}
		
		try {
			if (param.get("excludeNoFinals") != null) {
				excludeNoFinals = ((Boolean) param.get("excludeNoFinals")).booleanValue();
			} else {
				excludeNoFinals = false;
			}
		} catch (Exception e) {
			excludeNoFinals = false;
		}

		boolean summer = false;
		
		// Must run before the loop, because get_sitename_from_sitecodes only reads the map this
		// fills.
		loadSiteNames(sa, dlink);

		if (isDEBUG()) debug(sa, "year: " + year + " district: " + district + " school: " + schoolList + " grade: " + gradeList);
		
		// The year is a summer year when its first two characters equal the next two, e.g. "2020"
		// gives true and "2021" false; a year shorter than four characters leaves it false. The
		// result is written to trsummer on every record.
		try {
			summer = year.substring(0, 2).equals(year.substring(2, 4));
		} catch(IndexOutOfBoundsException oob) {
			oob.printStackTrace();
		}
		
		if (isDEBUG()) debug(sa, "Summer:" + summer);
		
		String uuid = (String) param.get("uuid");
		if (isDEBUG()) System.out.println("uuid = " + uuid);

		// Progress is tracked under the caller's uuid; the loop polls it for cancellation and
		// updates the count every 100 rows.
		ProgressLogic logic = new ProgressLogic();
		HashMap<String, String> logicParam = new HashMap<String, String>();
		String username = sa.getUserName();
		logicParam.put("username", username);
		logicParam.put("programname", "grDetailedProgressReport");
		logicParam.put("uuid", uuid);
		logicParam.put("status", "Loading students");
		logicParam.put("year", (String) param.get("year"));
		logicParam.put("district", (String) param.get("district"));
		logicParam.put("school", sa.getSchool());
		logic.start(dlink, logicParam);
		
		int count = 0;
		
		//updating birthdates to match stu0001 records...
		String birthdateSql = "update grades set grbirthdate = stbirthdate "
				+ "from stu0001 where stdistrict = '" + district + "' AND grdistrict = stdistrict "
				+ "AND stschool in (" + StringUtil.formatCSV(schoolList) + ") AND grschool = stschool "
				+ "AND styear = '" + year + "' AND grschyear = styear "
				+ "and stsidno = grsidno "
				+ "and stbirthdate is not null and grbirthdate is null";
		miscLogFile.log(sa.getUserName(), _CLASS, birthdateSql);
		try {
			dlink.executeUpdate(birthdateSql, false);
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
		}
		//finish updating birthdates...
		boolean checkStateInflatedCourse = checkStateCourseInflation(con, district, sa);
		// Caches grQualityPoint results under courseCode|grade as "YES" or "NO", so each course
		// and grade pair is checked once per run.
		HashMap StateInflatedCourseMap = new HashMap();
		
		// DISTINCT ON keeps one row per student, course, record type, period and gpny. The
		// self-join on g2 finds a final ('F') record in the same section, which sets finalGrade to
		// 'F' or null. Students with a leave date only match grades from their own stschool, while
		// others match grades from any school in the district.
		String selectGrades = "SELECT distinct on(g1.grsidno,g1.grcorlocal,g1.grrectype,g1.grrecperiod,g1.grgpny) g1.*, g2.grrectype as finalGrade, stgrade, stsisschool "
				+ "FROM stu0001, grades g1 left outer join grades g2 on (g1.grdistrict = g2.grdistrict and g1.grschool = g2.grschool "
				+ "and g1.grschyear = g2.grschyear and g1.grsidno = g2.grsidno and g1.grsection = g2.grsection and g2.grrectype = 'F') "
				+ "WHERE stdistrict = '" + district + "' AND g1.grdistrict = stdistrict "
				+ "AND stschool in (" + StringUtil.formatCSV(schoolList) + ") "
				+ "AND ((stldate is not null and g1.grschool = stschool) OR (stldate is null)) "
				+ "AND styear = '" + year + "' AND g1.grschyear = styear ";
		if (!gradeList.isEmpty()) {
			selectGrades += "AND stgrade in (" + StringUtil.formatCSV(gradeList) + ") ";
		}
		selectGrades += "AND stsidno = g1.grsidno AND g1.grrectype in ('S','F')";
		
		int numRecEval = 0;
		int numRecUpdtdS1 = 0;
		int numRecUpdtdS2 = 0;
		int numRecUpdtdF1 = 0;
		
		int numRecCrtdS1 = 0;
		int numRecCrtdS2 = 0;
		int numRecCrtdF1 = 0;
		
		ResultSet gradesRS = null;
		ResultSet transcptRS = null;
		miscLogFile.log(sa.getUserName(), _CLASS, selectGrades);
		try {
			gradesRS = dlink.executeQuery(selectGrades, false);
			// Moving to the last row gives the total count for the progress message, then
			// beforeFirst rewinds for the loop; an empty result skips to the "No Grade Records"
			// message.
			if(gradesRS.last()){
				int gradeCount = gradesRS.getRow();
				gradesRS.beforeFirst();
				while (gradesRS.next()) {
					// --check for cancellation...
					count++;
					// Cancellation is checked only on every hundredth row, e.g. at rows 100, 200
					// and so on. A cancelled run breaks out of the loop, but the summary rows are
					// still written.
					if (count % 100 == 0) {
						if(logic.isCancelled(dlink, uuid)){
							break;
						} else{
							logic.setCount(dlink, "Processing grade record " + count + " out of " + gradeCount, count, gradeCount, uuid);
						}
					}
					// --end check for cancellation...

					numRecEval++;

					// True only when the joined g2 row exists; this drives excludeNoFinals and the
					// district 016 credit rule below.
					boolean hasFinal = trimChecker(gradesRS, "finalGrade").equals("F");
					
					if (excludeNoFinals && !hasFinal) {
						continue;
					}
					
					// gra holds the transcript record by fixed slot: 1-39 come from the query,
					// 40-55 are derived below. createRecord and updateRecord read these same slot
					// numbers, so a slot cannot move without changing both.
					String[] gra = new String[56];
					gra[0] = ""; //RECORD ID

					gra[1] = trimChecker(gradesRS, "grdistrict"); //DISTRICT
					gra[2] = trimChecker(gradesRS, "grschool"); //SCHOOL
					gra[3] = trimChecker(gradesRS, "grrectype"); //RECORD TYPE
					gra[4] = trimChecker(gradesRS, "grrecperiod"); //GRADE PERIOD
					gra[5] = trimChecker(gradesRS, "grrecdate"); //RECORD DATE
					gra[6] = trimChecker(gradesRS, "grsidno"); //SID NO
					gra[7] = trimChecker(gradesRS, "grlname"); //LAST NAME
					gra[8] = trimChecker(gradesRS, "grfname"); //FIRST NAME
					gra[9] = trimChecker(gradesRS, "grmidname"); //MIDDLE NAME
					gra[10] = trimChecker(gradesRS, "grsuffix"); //SUFFIX

					gra[11] = trimChecker(gradesRS, "stgrade"); //GRADE 
					gra[12] = trimChecker(gradesRS, "grgender"); //GENDER
					gra[13] = trimChecker(gradesRS, "grethnic"); //ETHNIC
					gra[14] = trimChecker(gradesRS, "grspec0"); //SPEC 0
					gra[15] = trimChecker(gradesRS, "grspec1"); //SPEC 1
					gra[16] = trimChecker(gradesRS, "grspec2"); //SPEC 2
					gra[17] = trimChecker(gradesRS, "grbirthdate"); //BIRTH DATE
					gra[18] = trimChecker(gradesRS, "grperiod"); //PERIOD
					gra[19] = trimChecker(gradesRS, "grroom"); //ROOM
					gra[20] = trimChecker(gradesRS, "grteacher"); //TEACHER
					gra[21] = trimChecker(gradesRS, "grempid"); //EMPLOYEE ID
					gra[22] = trimChecker(gradesRS, "grcorlocal"); //COURSE LOCAL
					gra[23] = trimChecker(gradesRS, "grcorstate"); //COURSE STATE
					gra[24] = trimChecker(gradesRS, "grlevel"); //LEVEL
					gra[25] = trimChecker(gradesRS, "grschyear"); //SCHOOL YEAR
					gra[26] = trimChecker(gradesRS, "grtotgp"); //TOTGP
					gra[27] = trimChecker(gradesRS, "grmark"); //MARK
					gra[28] = trimChecker(gradesRS, "grgpny"); //GPNY
					gra[29] = trimChecker(gradesRS, "grreadmath"); //READMATH
					gra[30] = trimChecker(gradesRS, "grwho"); //WHO
					gra[31] = trimChecker(gradesRS, "grcomm1");
					gra[32] = trimChecker(gradesRS, "grreplaced"); //REPLACED
					gra[33] = trimChecker(gradesRS, "grcomm3");
					gra[34] = trimChecker(gradesRS, "grcomm4");
					gra[35] = trimChecker(gradesRS, "grcomm5");
					gra[36] = trimChecker(gradesRS, "grsection");
					gra[37] = trimChecker(gradesRS, "grchangedate");
					// The "(WEOY)" prefix marks records written by this closeout; the replaceOnly
					// check looks for "EOY)" in trchangewho and getLastRun searches for it, so the
					// marker must stay inside the 25-character limit.
					gra[38] = StringUtil.truncate("(WEOY)" + sa.getUserName(), 25); //CHANGEWHO

					gra[39] = trimChecker(gradesRS, "stsisschool");
					// When no change date exists, the record date is used instead.
					if(gra[37].equals("")){ //CHANGEDATE
						gra[37] = gra[5];
					}
					// A stored replaced flag of "Y" is written to the transcript as "R".
					if(gra[32].equals("Y")){ //REPLACED
						gra[32] = "R";
					}

					//---------------------------------------------------
					// ALL CALCULATED
					gra[52] = trimChecker(gradesRS, "grgradetype");
					
					// The lookup uses the stgrade value in gra[11], so gra[11] must be set before
					// this call.
					scCourseRecord course = getCourse(sa, reportPD, gra, dlink);
					
					gra[40] = StringUtil.scrub(course.getCocorcode()); //CORCODE
					gra[41] = StringUtil.scrub(course.getCocomm()); //COMM
					gra[53] = StringUtil.scrub(course.getLongnameUUID());
					gra[55] = StringUtil.scrub(course.getType()); //COURSE_TYPE
					
					// A non-numeric grade level counts as 0 and falls into the grade 8-and-below
					// branches.
					int gradeI = 0;
					try {
						gradeI = Integer.parseInt(gra[11]);
					} catch (NumberFormatException nfe) {
						gradeI = 0;
					}
					
					//strip P & F from the course comm for grades 9 and up
					if(gradeI >= 9){
						if(StringUtil.scrub(course.getCocomm()).contains("P")){
							gra[41] = gra[41].replaceAll("P", "");
						}
						if(StringUtil.scrub(course.getCocomm()).contains("F")){
							gra[41] = gra[41].replaceAll("F", "");
						}
					} else if(sendTransfer && course.getCogdfrom() >= 9){
						gra[41] = gra[41].replaceAll("P", "");
						gra[41] = gra[41].replaceAll("F", "");
						if(course.isHalfCredit()){
							gra[41] += "P";
						} else{
							gra[41] += "F";
						}
					}
					// exclude failing courses that will default to P/F
					if (excludeFailures && (gra[41].contains("F") || gra[41].contains("P"))) {
						// Only records whose adjusted comm still holds P or F are tested, and a
						// failing mark drops the record from the closeout without creating or
						// updating anything.
						String mark = gra[27];
						if (!isPassingGrade(mark)) {
							continue;
						}
					}
					
					// districts 010/053: skip P/F Algebra I in grades 8 and below unless the EOC was passed
					if (district.equals("010") || district.equals("053")) {					
						// The EOC query is the last test in the && chain, so it runs only for P/F
						// Algebra records in grade 8 or below.
						if(gradeI <= 8 && 
						   gra[40].contains("160321") && //Algebra
						   (gra[41].contains("F") || gra[41].contains("P")) && 
						   !isPassingEocScore(sa, dlink, useCustomTestScore, gra)) {
							continue;
						}
					}
					
					// Whatever the comm holds, it ends with at most one '9': e.g. "A9F" becomes
					// "AF9" for an inflated course and "AF" otherwise.
					if (checkStateInflatedCourse) {
						String value = null;
						value = (String) StateInflatedCourseMap.get(gra[40] + "|" + gra[11]);
						if (value == null) {
							HashMap params = new HashMap();
							params.put("district", district);
							params.put("school", gra[2]);
							params.put("year", year);
							params.put("grade", gra[11]);
							params.put("course", course);
							grQualityPoint qualityPoint = new grQualityPoint(con, params, sa);
							if (qualityPoint.isStateCourseInflation()) {
								value = "YES";
								StateInflatedCourseMap.put(gra[40] + "|" + gra[11], "YES");
							} else {
								value = "NO";
								StateInflatedCourseMap.put(gra[40] + "|" + gra[11], "NO");
							}
						}
						
						if (value.equals("YES")) {
							gra[41] = gra[41].replaceAll("9", "");
							gra[41] = gra[41] + "9";
						} else {
							gra[41] = gra[41].replaceAll("9", "");
						}
					} else {
						gra[41] = gra[41].replaceAll("9", "");
					}
					
					gra[42] = StringUtil.scrub(course.getCogroup()); //CO-GROUP
					
					// One GradeManager is shared per district, school, year and section, and it
					// supplies computed credits per student through getCUEarned.
					GradeManager gradeManager = getGradeManager(con, gra, sa.getUserName(), title, version);
					
					// Final records, and district 016 records with no final in the section, take
					// both credits from GradeManager; a non-numeric value becomes 0. Any other
					// exception drops to getCUP, with full pursued credit earned only on a passing
					// mark.
					if (gra[3].equalsIgnoreCase("F") || (district.equals("016") && !hasFinal)) {
						try {
						    float cue = 0;
						    float cup = 0;
						    try {
						    	cue = Float.parseFloat(gradeManager.getCUEarned(gra[6]));
						    } catch (NumberFormatException nfe) {
						    	cue = 0;
						    }
						    try {
						    	cup = Float.parseFloat(gradeManager.getCUPursued());
						    } catch (NumberFormatException nfe) {
						    	cup = 0;
						    }					    	
							gra[43] = String.valueOf(cup); //GRTOTGPMIS // CREDIT PURSUED
							gra[44] = String.valueOf(cue); //TRTOTXTRPTS // CREDIT EARNED
							
						} catch (Exception e) {
							String mark = gra[27];
							gra[43] = getCUP(gra, course); //GRTOTGPMIS // CREDIT PURSUED
							gra[44] = isPassingGrade(mark) ? gra[43] : ZERO_POINT_ZERO; //TRTOTXTRPTS // CREDIT EARNED
						}
					} else {
						// gra[43] must be filled first, because getCUE copies it as the earned
						// credit for a passing mark.
						gra[43] = getCUP(gra, course); //GRTOTGPMIS // CREDIT PURSUED
						gra[44] = getCUE(sa, dlink, gradeManager, gra, course); //TRTOTXTRPTS // CREDIT EARNED
					}

					//-----------------------------------------------------------------------------------
					scMastSchedRecord mastschedRec = getMasterSchedRecord(sa, reportPD, gra, dlink);
					
					// With no stored site code, the code is built from district plus the SIS
					// school, or plus the school when the SIS school is empty.
					gra[45] = trimChecker(gradesRS, "grsitecode"); //SITE CODE
					if (gra[45].isEmpty()) {
						gra[45] = StringUtil.scrub(gra[1]) + (StringUtil.scrub(gra[39]).isEmpty() ? StringUtil.scrub(gra[2]) : StringUtil.scrub(gra[39]));
					}
					gra[46] = ""; // SITE NAME
					
					// DISTANCE LEARNING
					String distLearning = StringUtil.scrub(mastschedRec.getDistlearn());
					// Any value found as a substring of the list is kept, e.g. "03" stays and "06"
					// becomes empty; an empty value stays empty.
					if(!"01,02,03,04,05".contains(distLearning)) {
						distLearning = "";
					}
					gra[47] = distLearning;

					// CTE ... override site code if it's a CTE class and the site code has been selected on the master schedule
					if (!StringUtil.scrub(mastschedRec.getVocDistrict()).isEmpty() && !StringUtil.scrub(mastschedRec.getVocSchool()).isEmpty() &&
							(!StringUtil.scrub(mastschedRec.getVocDistrict()).equals(StringUtil.scrub(gra[1])) 
							||!StringUtil.scrub(mastschedRec.getVocSchool()).equals(StringUtil.scrub(gra[2])))) {

						// A set vocational district and school override the site code only when
						// one of them differs from the record's own district or school.
						gra[45] = StringUtil.scrub(mastschedRec.getVocDistrict()) + StringUtil.scrub(mastschedRec.getVocSchool());
					} 
					
					// A distance-learning value of exactly "1" clears the site code and uses a
					// fixed site name; otherwise the name comes from the site map.
					if(StringUtil.scrub(mastschedRec.getDistlearn()).equals("1")) {
						gra[45] = "";
						gra[46] = "State Virtual School";
					}else{
						gra[46] = get_sitename_from_sitecodes(gra[45]);
					}

					if (StringUtil.scrub(course.getCocomm()).contains("D") ||
						StringUtil.scrub(course.getCocomm()).contains("J") ||
						StringUtil.scrub(course.getCocomm()).contains("K")) {
						
						// For comm D, J or K, a post-secondary site from the schedule replaces the
						// site code when it is set, and the enrollment fields then record the
						// student's own district and school.
						gra[45] = StringUtil.scrub(mastschedRec.getPostSecondarySite()).isEmpty() ? StringUtil.scrub(gra[45]) : StringUtil.scrub(mastschedRec.getPostSecondarySite());  // POST SEC SITE
						gra[46] = get_sitename_from_sitecodes(gra[45]); // POST SEC School
						gra[48] = StringUtil.scrub(gra[1]); // ENROLLMENT DISTRICT
						gra[49] = StringUtil.scrub(gra[39]).isEmpty() ? StringUtil.scrub(gra[2]) : StringUtil.scrub(gra[39]); // ENROLLMENT SCHOOL
						gra[50] = getCollegeHours(sa, dlink, gra, course, StringUtil.scrub(mastschedRec.getCollegeHours()));
					} else {
						gra[48] = ""; // ENROLLMENT DISTRICT
						gra[49] = ""; // ENROLLMENT SCHOOL
						gra[50] = ""; // COLLEGE HOURS
					}
					// trpart from the course record
					gra[51] = course.getCopart();
					
					// Uses the numeric total points when they fall strictly between 0 and 5,
					// otherwise the letter of the mark.
					gra[54] = getQualityPoint(gra[26], gra[27]); //GRQPOINT
					
					// --Now send
					String shortYear = (gra[25].length() > 2) ? gra[25].substring(gra[25].length() - 2, gra[25].length()) : gra[25];
					// A transcript row matches on district, student, course, either year form,
					// record type and period; gpny and section also match when they are null or
					// blank on the transcript row.
					String cmprSlct = "SELECT recnum, trchangewho FROM transcpt "
							+ "WHERE trdistrict = '" + sqlEscape(gra[1]) + "' AND trsidno = '" + sqlEscape(gra[6]) + "' "
							+ "AND trcorlocal = '" + sqlEscape(gra[22]) + "' AND (trschyear = '" + sqlEscape(gra[25]) + "' "
							+ "OR trschyear = '" + sqlEscape(shortYear) + "') AND trrectype = '" + sqlEscape(gra[3]) + "' "
							+ "AND trrecperiod = '" + sqlEscape(gra[4]) + "' AND (trgpny = '" + sqlEscape(gra[28]) + "' or trgpny is null or trgpny = '') "
							+ "and (trsection = '" + sqlEscape(gra[36]) + "' or trsection is null or trsection = '')";
					
					try {
						transcptRS = dlink.executeQuery(cmprSlct, false);

						// With replaceOnly, only an existing row last touched by this closeout is
						// updated. An existing row with another changewho, or any existing row
						// when neither flag is set, is left alone and not counted.
						if (transcptRS.last() && replaceOnly && trimChecker(transcptRS, "trchangewho").contains("EOY)")) {
							if(gra[3].equals("S")){
								if(gra[4].equals("1")){
									numRecUpdtdS1++;
								}else{
									numRecUpdtdS2++;
								}
							}else{
								numRecUpdtdF1++;
							}
							String trrecnum = trimChecker(transcptRS, "recnum");
							updateRecord(sa, dlink, gra, trrecnum, summer);
						} else if (transcptRS.last() && replace && !replaceOnly) {
							if(gra[3].equals("S")){
								if(gra[4].equals("1")){
									numRecUpdtdS1++;
								}else{
									numRecUpdtdS2++;
								}
							}else{
								numRecUpdtdF1++;
							}
							String trrecnum = trimChecker(transcptRS, "recnum");
							updateRecord(sa, dlink, gra, trrecnum, summer);
						}else if(!transcptRS.last()){ //create
							if(gra[3].equals("S")){
								if(gra[4].equals("1")){
									numRecCrtdS1++;
								}else{
									numRecCrtdS2++;
								}
							}else{
								numRecCrtdF1++;
							}
							createRecord(sa, dlink, gra, summer);
						}
	
					} catch (SQLException e) {
						// A failed lookup or write skips this grade record and the loop continues
						// with the next one.
						System.out.println("SQLException: " + e + " cmprSlct: " + cmprSlct);
					} finally {
						if (transcptRS != null) {
							try {
								transcptRS.close();
								transcptRS = null;
							} catch (Exception ignore) {
								transcptRS = null;
							}
						}
					}
				} //end of grade record loop
			} else {
				// The whole SQL text is returned to the caller as the message.
				message += "No Grade Records were found: sql = " + selectGrades;
			}
		} catch (SQLException e) {
			System.out.println("SQLException: " + e + " sql: " + selectGrades);
		} catch (NullPointerException e) {
			System.out.println("NullPointerException: " + e + " sql: " + selectGrades);
			e.printStackTrace();
		} finally {
			if (gradesRS != null) {
				try {
					gradesRS.close();
					gradesRS = null;
				} catch (Exception ignore) {
					gradesRS = null;
				}
			}

			if (transcptRS != null) {
				try {
					transcptRS.close();
					transcptRS = null;
				} catch (Exception ignore) {
					transcptRS = null;
				}
			}
		}
		
		// The three summary rows use the four-column layout with the first three columns left
		// empty.
		setMessage(sa, reportPD, "", "", "", "Records Evaluated: " + numRecEval);
		setMessage(sa, reportPD, "", "", "", "Records Created: S1: " + numRecCrtdS1 + " / S2: " + numRecCrtdS2 + " / Final: " + numRecCrtdF1);
		setMessage(sa, reportPD, "", "", "", "Records Updated: S1: " + numRecUpdtdS1 + " / S2: " + numRecUpdtdS2 + " / Final: " + numRecUpdtdF1);
		
		// A cancelled run is not stopped here, so it keeps its cancelled status.
		if(!logic.isCancelled(dlink, uuid)){
			logic.stop(dlink, uuid);
		}

		return message;
	}
	
	
	//products count as available after 2016-06-15; before that the product record's status and dates decide
	private boolean hasProduct(secAdd sa, String product){
		boolean hasProduct = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		Date today = new Date();
		try {
			today = new Date();
			// Formatting and parsing back drops the time of day, so the date comparisons below are
			// by calendar day.
			today = sdf.parse(sdf.format(today));
			Date available = sdf.parse("2016-06-15");
			hasProduct = available.before(today);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
		}
		if(!hasProduct) {
			try{
				ProductsRecord pr = (ProductsRecord) sa.getProducts().get(product);
				// For an active or trial product the date window is inclusive at both ends; a
				// missing or unparseable bound is treated as open, and any other failure inside
				// grants the product. A product missing from the map is logged and returns false.
				if(pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL)){
					try {
						Date dateFrom, dateTo;
						Boolean dateFromB = true, dateToB = true;
						try {
							dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));
						} catch (Exception e) {
							dateFrom = null;
							dateFromB = false;
						}
						try {
							dateTo = sdf.parse(sdf.format(pr.getPrdateto()));
						} catch (Exception e) {
							dateTo = null;
							dateToB = false;
						}
						if(dateFromB && dateToB){
							if((today.after(dateFrom) || today.equals(dateFrom)) && (today.before(dateTo) || today.equals(dateTo))){
								hasProduct = true;
							}
						} else if(dateFromB && !dateToB){
							if(today.after(dateFrom) || today.equals(dateFrom)){
								hasProduct = true;
							}
						} else if(!dateFromB && dateToB){
							if(today.before(dateTo) || today.equals(dateTo)){
								hasProduct = true;
							}
						} else if(!dateFromB && !dateToB) {
							hasProduct = true;
						}
					} catch (Exception e2){
						hasProduct = true;
					}
				}
			} catch(Exception e){
				miscLogFile.log(sa.getUserName(), _CLASS, "Couldn't find " + product + " in products table");
			}
		}
		return hasProduct;
	}
	
	/**
	 * A null column gives "" and other values come back trimmed; a SQLException, such as an
	 * unknown column, is printed and also gives "".
	 */
	private String trimChecker(ResultSet theRS, String theColName) {
		String theAns = "";
		try {
			theAns = theRS.getString(theColName) != null ? theRS.getString(theColName).trim() : "";
			theAns = String.valueOf(theRS.getString(theColName)).equals("null") ? "" : String.valueOf(theRS.getString(theColName)).trim();
		} catch (SQLException sqle) {
			System.out.println(theRS+ ", " + theColName + "--> SQLException: " + sqle);
		}

		return theAns;
	}

	/**
	 * Cache key is year|district|school|section, which matches the key used to store it in
	 * getMasterSchedRecordMap.
	 */
	private scMastSchedRecord getMasterSchedRecord(secAdd sa, PamsData reportPD, String[] gra, PCLDataLink dlink) {
		scMastSchedRecord mastschedRec = (scMastSchedRecord) masterSchedRecordMap.get(gra[25] + "|" + gra[1] + "|" + gra[2] + "|" + gra[36]);
		if (mastschedRec == null) {
			mastschedRec = getMasterSchedRecordMap(sa, reportPD, gra, dlink);
		}
		
		return mastschedRec;
	}
	
	private scMastSchedRecord getMasterSchedRecordMap(secAdd sa, PamsData reportPD, String[] gra, PCLDataLink dlink) {
		scMastSchedUtility mastSchedUtility = new scMastSchedUtility ();
		// A second lookup with the last argument set to true runs only when the first finds
		// nothing.
		scMastSchedRecord mastschedRec = mastSchedUtility.loadSectionRecord(gra[25], gra[1], gra[2], gra[36], dlink, "resource", false);
		if(mastschedRec == null){
			mastschedRec = mastSchedUtility.loadSectionRecord(gra[25], gra[1], gra[2], gra[36], dlink, "resource", true);
		}
		// A missing record is reported and replaced by an empty record that is not cached, so
		// every later row for that section looks it up again and adds another report row.
		if (mastschedRec == null) {
			System.out.println("No Resource Record Could Be Located For '" + gra[22] + "'.");
			setMessage(sa, reportPD, gra[2], gra[7] + ", " + gra[8], gra[6], "No Resource Record Could Be Located For '" + gra[22] + "'.");
			mastschedRec = new scMastSchedRecord();
		} else {
			masterSchedRecordMap.put(gra[25] + "|" + gra[1] + "|" + gra[2] + "|" + gra[36], mastschedRec);
		}
		return mastschedRec;
	}
	
	/**
	 * Key order is district|school|year|section, which differs from the master schedule cache;
	 * both getters and storers must keep to the same order.
	 */
	private GradeManager getGradeManager(Connection con, String[] gra, String user, String title, String version) {
		GradeManager gradeManager = (GradeManager) gradeManagerMap.get(gra[1] + "|" + gra[2] + "|" + gra[25] + "|" + gra[36]);
		if (gradeManager == null) {
			gradeManager = getGradeManagerMap(con, gra, user, title, version);
		}
		
		return gradeManager;
	}
	
	/**
	 * Creates the GradeManager for the section and caches it straight away; unlike the course and
	 * schedule caches, there is no not-found case here.
	 */
	private GradeManager getGradeManagerMap(Connection con, String[] gra, String user, String title, String version) {
		GradeManager gradeManager = new GradeManager(con, gra[1], gra[2], gra[25], user, title, version);
		gradeManager.setSection(gra[36]);
		
		gradeManagerMap.put(gra[1] + "|" + gra[2] + "|" + gra[25] + "|" + gra[36], gradeManager);
		
		return gradeManager;
	}
	
	/**
	 * Cache key is courseLocal|district|school|grade, so the same course can resolve differently
	 * for each grade level.
	 */
	private scCourseRecord getCourse(secAdd sa, PamsData reportPD, String[] gra, PCLDataLink dlink) {
		scCourseRecord course = (scCourseRecord) courseRecordMap.get(gra[22] + "|" + gra[1] + "|" + gra[2] + "|" + gra[11]);
		if(course == null) {
			course = getCourseRecord(sa, reportPD, gra, dlink);
		}
		
		return course;
	}
	
	private scCourseRecord getCourseRecord(secAdd sa, PamsData reportPD, String[] gra, PCLDataLink dlink) {
		scCourseUtility courseUtility = new scCourseUtility();
		// A non-numeric grade is passed as 0 through parseInt.
		scCourseRecord course = courseUtility.getCourse(gra[22], gra[1], gra[2], parseInt(gra[11]), false, dlink);
		if (course == null) {
			course = courseUtility.getCourse(gra[22], gra[1], gra[2], parseInt(gra[11]), true, dlink);
		}
		// As with the schedule, a missing course is reported, and an empty record that is not
		// cached stands in.
		if(course == null) {
			System.out.println("No Course Record Could Be Located For '" + gra[22] + "'.");
			setMessage(sa, reportPD, gra[2], gra[7] + ", " + gra[8], gra[6], "No Course Record Could Be Located For '" + gra[22] + "'.");
			course = new scCourseRecord();
		} else {
			courseRecordMap.put(gra[22] + "|" + gra[1] + "|" + gra[2] + "|" + gra[11], course);
		}
		
		return course;
	}
	
	/**
	 * Credit pursued: the full course credit for a final, or the credit divided by the semester
	 * count for a semester record. Example: credit "1.0" and semesters "2" give "0.5" for S and
	 * "1.0" for F. A non-numeric credit counts as 1, and a semester count above 2, or a
	 * non-numeric one, counts as 2.
	 */
	private String getCUP(String[] gra, scCourseRecord course) {
		String rectype = gra[3];
		float cup = 1;
		int sem = 2;
		
		try {
			cup = Float.parseFloat(course.getCocredit());
		} catch(NumberFormatException nfe) {
			cup = 1;
		}

		try {
			sem = Integer.parseInt(course.getCosemesters());
			if(sem > 2){
				sem = 2;
			}
		} catch(NumberFormatException nfe) {
			sem = 2;
		}

		return rectype.equals("S") ? String.valueOf(cup / sem) : String.valueOf(cup);
	}
	
	/**
	 * A passing mark earns the credit pursued already in gra[43]. A failing final in a course of
	 * two semesters can still earn GradeManager's partial credit when the school's switch allows
	 * it; any other case earns "0.0".
	 */
	private String getCUE(secAdd sa, PCLDataLink dlink, GradeManager gradeManager, String[] gra, scCourseRecord course) {
		String rectype = gra[3];
		String credit = ZERO_POINT_ZERO;
		String mark = gra[27];
		int sem = 2;
		
		try {
			sem = Integer.parseInt(course.getCosemesters());
			if(sem > 2){
				sem = 2;
			}
		} catch(NumberFormatException nfe) {
			sem = 2;
		}
		
		if(isPassingGrade(mark)) {
			credit = gra[43];
		} else if(rectype.equals("F") && sem > 1 && allowPartialCredit(sa, dlink, gra)) {
			float cue = 0;
			try {
				cue = Float.parseFloat(gradeManager.getCUEarned(gra[6]));
			} catch (NumberFormatException nfe) {
				cue = 0;
			}
			
			credit = String.valueOf(cue);
		} 
		
		return credit;
	}
	
	/**
	 * Returns the college hours to write for a dual-enrollment record. Empty hours and failing
	 * marks give "0.0", and finals and one-semester courses keep the full hours. Other semester
	 * records are split by semester count unless the student has an F in any S or F record of the
	 * course that year.
	 */
	private String getCollegeHours(secAdd sa, PCLDataLink dlink, String[] gra, scCourseRecord course, String hours) {
		ResultSet rs = null;
		String cHours = hours;
		String rectype = gra[3];
		String mark = gra[27];
		
		if(hours.isEmpty()) {
			cHours = ZERO_POINT_ZERO;
		} else if(!isPassingGrade(mark)){
			cHours = ZERO_POINT_ZERO;
		}else if(rectype.equals("F")){
			cHours = hours;
		}else{
			float fHours = 1;
			int sem = 2;
			
			try {
				fHours = Float.parseFloat(hours);
			} catch(NumberFormatException nfe) {
				fHours = 1;
			}
			
			try {
				sem = Integer.parseInt(course.getCosemesters());
				if(sem > 2){
					sem = 2;
				}
			} catch(NumberFormatException nfe) {
				sem = 2;
			}
			
			if(rectype.equals("S") && sem < 2){
				cHours = hours;
			} else {
				// Counts records for this student, course and year whose upper-cased mark contains
				// F anywhere; any hit zeroes the hours. Example: hours "3", two semesters and no F
				// mark give "1.5".
				String sql = "select count(1) from grades where grdistrict = '" + sqlEscape(gra[1]) + "' "
						+ "and grschyear = '" + sqlEscape(gra[25]) + "' and grcorlocal = '" + sqlEscape(gra[22]) + "' "
						+ "and grsidno = '" + sqlEscape(gra[6]) + "' and grrectype in('S','F') and upper(grmark) ~ 'F'";
				
				try {
					rs = dlink.executeQuery(sql, false);
					if(rs.last()){
						int count = rs.getInt("count");
						if(count > 0){
							System.out.println("Failing DE grade = " + sql);
							cHours = ZERO_POINT_ZERO;
						}else{
							float half_value = 0;
							try{
								half_value = fHours / sem;
							}catch(Exception e){
								miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
							}
							cHours = String.valueOf(half_value);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
					cHours = ZERO_POINT_ZERO;
				} finally {
					if (rs != null) {
						try {
							rs.close();
							rs = null;
						} catch (SQLException ignore) {
							rs = null;
						}
					}
				}
			}
		}

		return cHours;
	}
	
	private boolean isPassingEocScore(secAdd sa, PCLDataLink dlink, boolean useCustomTestScore, String[] gra) {
		ResultSet rs = null;
		boolean isPass = false;
		String sql = useCustomTestScore ? 
				"select tsvalue from testscore " +
				"where tscountry = '" + sqlEscape(sa.getCountry()) + "' " +
				"and tsstate = '" + sqlEscape(sa.getState()) + "' " +
				"and tsdistrict = '" + sqlEscape(gra[1]) + "' " +
				"and tstypeuuid = '859b5e6b-e93a-42f7-ba0e-314f8af8930d' and tsdefinitionuuid = 'aef4053a-32c0-4032-a481-491d049d2c44' " +
				"and tssidno = '" + sqlEscape(gra[6]) + "' " +
				"and tscourse = 'ALGEBRA I' and tsvalue in ('GOOD','EXCELLENT')" :
				"select tseoccoursename, tseocachievement, tseocscalescore from test " +
				"where tsdistrict = '" + sqlEscape(gra[1]) + "' and tssidno = '" + sqlEscape(gra[6]) + "' " +
				"and tstesttype = '11' and tseoccoursename = 'ALGEBRA I' and tseocachievement in ('GOOD','EXCELLENT')";
		
		try {
			miscLogFile.log(sa.getUserName(), _CLASS, sql);
			rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				isPass = true;
			}
			
			rs.close();
			rs = null;
		} catch(SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
		}
		
		return isPass;
	}
	
	private String getQualityPoint(String points, String mark) {
		String value = "";
		try{
			float pts = Float.parseFloat(points); 
			if(pts > 0 && pts < 5){
				return String.valueOf(pts);
			}
		}catch(Exception e){
			// not numeric: fall back to the letter mark
		}
		
		mark = (mark != null) ? mark.trim() : " ";
		char c = ' ';
		try {
			c = mark.toUpperCase().charAt(0);
			switch(c){
				case 'A': value = "4"; break;
				case 'B': value = "3"; break;
				case 'C': value = "2"; break;
				case 'D': value = "1"; break;
				case 'I': value = "0"; break;
				case 'F': value = "0"; break;
				default: value = "";
			}
		} catch(StringIndexOutOfBoundsException e) {
			value = "";
		}

		return value;
	}
	
	/**
	 * The test is on the first character only and is case-sensitive per listed letter. E, F, I, N,
	 * O, S and U fail in either case, and a null, empty or blank mark fails through the caught
	 * index exception. Any other first character passes, e.g. "A-" or "P".
	 */
	private boolean isPassingGrade(String mark) {
		boolean isPass = true;
		
		mark = (mark != null) ? mark.trim() : " ";

		char c = ' ';
		try {
			c = mark.charAt(0);
			switch (c) {
				case 'e':
				case 'U':
				case 'N':
				case 'S':
				case 'I':
				case 'O':
				case 'f':
				case 'u':
				case 'n':
				case 's':
				case 'i':
				case 'o':
				case 'E':
				case 'F':
				case ' ':
					isPass = false;
					break;
				default :
					isPass = true;
			}
		} catch(StringIndexOutOfBoundsException e) {
			isPass = false;
		}
		
		return isPass;
	}
	
	/**
	 * An empty string from allowPartial, which is returned when no switch row exists, counts as
	 * not allowed.
	 */
	private boolean allowPartialCredit(secAdd sa, PCLDataLink dlink, String[] gra) {
		String allow = "Y";
		String school = gra[2];
		String grade = gra[11];

		allow = (String)allowPartialMap.get(school + "|" + grade);
		if (allow == null) {
			allow = allowPartial(sa, dlink, gra);
			allowPartialMap.put(school + "|" + grade, allow);
		}
		
		return allow.equals("Y");
	}
	
	/**
	 * Reads the switch rows for this school and year and stops at the first whose grade range
	 * contains the student's grade. A null column becomes "" through the caught
	 * NullPointerException, and a non-numeric bound or grade counts as 0 through parseInt.
	 */
	private String allowPartial(secAdd sa, PCLDataLink dlink, String[] gra){
		ResultSet rs = null;
		String grade = gra[11];
		String sql = "select swtrpartcredit, swtrgdfrom, swtrgdthru "
				+ "from switches where swdistrict='" + sqlEscape(gra[1]) + "' and swschool='" + sqlEscape(gra[2]) + "' "
				+ "and swyear='" + sqlEscape(gra[25]) + "' and swrectype='13'";
		String allowSwitches = "";
		String gdfm = "";
		String gdto = "";
		try {
			rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				do {
					try {
						allowSwitches = rs.getString("swtrpartcredit").trim();
					} catch (NullPointerException e) {
						allowSwitches = "";
					}

					try {
						gdfm = rs.getString("swtrgdfrom").trim();
					} catch (NullPointerException e) {
						gdfm = "";
					}

					try {
						gdto = rs.getString("swtrgdthru").trim();
					} catch (NullPointerException e) {
						gdto = "";
					}

					int iGdfm = parseInt(gdfm);
					int iGdto = parseInt(gdto);
					// stop at the first switch whose grade range covers the student's grade
					if (parseInt(grade) < iGdfm || parseInt(grade) > iGdto) {
					}
					else
						break;

				} while (rs.next());
			}

			rs.close();
			rs = null;

		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
		}
		return allowSwitches;
	}
	
	/**
	 * Any non-numeric text, including empty, gives 0; a null argument also gives 0, since
	 * Integer.parseInt rejects null with a NumberFormatException.
	 */
	private int parseInt(String sint){
		int i = 0;
		
		try {
			i = Integer.parseInt(sint);
		} catch (NumberFormatException e) {
			i = 0;
		}
		
		return i;
	}
	
	/**
	 * The column list and the VALUES list must stay in the same order. The last seven columns are
	 * appended below in list order: credit pursued, credit earned, college hours, part, birthdate,
	 * grade type and course uuid, followed by the summer flag.
	 */
	@SuppressWarnings("resource")
	public void createRecord(secAdd sa, PCLDataLink dlink, String[] gra, boolean summer){
		PreparedStatement pstmt = null;
		// Escapes a copy, so quotes in names or other fields cannot end the literals built below.
		gra = sqlEscape(gra);
		String insertSql = "INSERT INTO transcpt (trdistrict,trschool,trrectype,trrecperiod,trrecdate,trsidno,trlname,trfname"
				+ ",trmidname,trsuffix,trgrade,trgender,trethnic,trspec0,trspec1,trspec2"
				+ ",trperiod,trroom,trteacher,trempid,trcorlocal,trcorstate,trlevel,trschyear"
				+ ",trtotgp,trmark,trqpoint,trgpny,trreadmath,trwho,trcomm2,trcomm3"
				+ ",trcomm4,trcomm5,trsection,trchangedate,trchangewho,trsitecode"
				+ ",trremark,trcorcode,trcomm,trcomm1,trchar3,trenrolldistrict,trenrollschool,trcoursetype,trtotgpmis,trtotxtrpts"
				+ ",trcollegehour,trpart,trbirthdate,trgradetype,trcourseuuid,trsummer) "
				+ "VALUES ('" + gra[1] + "','" + gra[2] + "','" + gra[3] + "','"+ gra[4] + "','"
				+ gra[5] + "','" + gra[6] + "','" + gra[7] + "','" + gra[8] + "','" + gra[9] + "','"
				+ gra[10] + "','" + gra[11] + "','" + gra[12] + "','" + gra[13] + "','" + gra[14] + "','"
				+ gra[15] + "','" + gra[16] + "','" + gra[18] + "','" + gra[19] + "','"
				+ gra[20] + "','" + gra[21] + "','" + gra[22] + "','" + gra[23] + "','"
				+ gra[24] + "','" + gra[25] + "','" + gra[26] + "','" + gra[27] + "','"
				+ gra[54] + "','" + gra[28] + "','" + gra[29] + "','" + gra[30] + "','"
				+ gra[32] + "','" + gra[33] + "','" + gra[34] + "','" + gra[35] + "','"
				+ gra[36] + "',(SELECT CURRENT_DATE),'" + gra[38] + "','" + gra[45] + "','"
				+ gra[46] + "','" + gra[40] + "','" + gra[41] + "','" + gra[42] + "','"
				+ gra[47] + "','" + gra[48] + "','" + gra[49] + "','" + gra[55] + "'";
		
		// Empty derived values are written as SQL null instead of an empty string; grade type is
		// the only trailing value that is always quoted.
		if(!gra[43].isEmpty()){
			insertSql += ",'" + gra[43] + "'";
		}else{
			insertSql += ",null";
		}
		
		if(!gra[44].isEmpty()){
			insertSql += ",'" + gra[44] + "'";
		}else{
			insertSql += ",null";
		}
		
		if(!gra[50].isEmpty()){
			insertSql += ",'" + gra[50] + "'";
		}else{
			insertSql += ",null";
		}
		
		if(!gra[51].isEmpty()){
			insertSql += ",'" + gra[51] + "'";
		}else{
			insertSql += ",null";
		}
		
		if(!gra[17].isEmpty()){
			insertSql += ",'" + gra[17] + "'";
		}else{
			insertSql += ",null";
		}
		
		insertSql += ",'" + gra[52] + "'";
		
		if(!gra[53].isEmpty()){
			insertSql += ",'" + gra[53] + "'";
		}else{
			insertSql += ",null";
		}
		
		// The boolean concatenates as the literal true or false.
		insertSql += "," + summer + ")";
		
		try {
			pstmt = dlink.prepareStatement(insertSql, false);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			System.out.println("ERROR insertSql>>>" + insertSql);
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
		} finally{
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception ignore) {
					pstmt = null;
				}
			}
		}
	}
	
	/**
	 * Rewrites every transcript column from gra for the row with the given recnum, with the same
	 * empty-to-null rule as createRecord, and sets the change date to the current date.
	 */
	@SuppressWarnings("resource")
	public void updateRecord(secAdd sa, PCLDataLink dlink, String[] gra, String recnum, boolean summer){
		PreparedStatement pstmt = null;
		gra = sqlEscape(gra);
		String updateSql = "UPDATE transcpt SET trdistrict = '" + gra[1] + "',trschool = '" + gra[2] + "',trrectype = '" + gra[3] + "',"
				+ "trrecperiod = '" + gra[4] + "',trrecdate = '" + gra[5] + "',trsidno = '" + gra[6] + "',"
				+ "trlname = '" + gra[7] + "',trfname = '" + gra[8] + "',trmidname = '" + gra[9] + "'," 
				+ "trsuffix = '" + gra[10] + "',trgrade = '" + gra[11] + "',trgender = '" + gra[12] + "'," 
				+ "trethnic = '" + gra[13] + "',trspec0 = '" + gra[14] + "',trspec1 = '" + gra[15] + "'," 
				+ "trspec2 = '" + gra[16] + "',trperiod = '" + gra[18] + "',"
				+ "trroom = '" + gra[19] + "',trteacher = '" + gra[20] + "',trempid = '" + gra[21] + "',"
				+ "trcorlocal = '" + gra[22] + "',trcorstate = '" + gra[23] + "',trlevel = '" + gra[24] + "',"
				+ "trschyear = '" + gra[25] + "',trtotgp = '" + gra[26] + "',trmark = '" + gra[27] + "',trqpoint = '" + gra[54] + "',"
				+ "trgpny = '" + gra[28] + "',trreadmath = '" + gra[29] + "',trwho = '" + gra[30] + "'," 
				+ "trcomm2 = '" + gra[32] + "',trcomm3 = '" + gra[33] + "',"
				+ "trcomm4 = '" + gra[34] + "',trcomm5 = '" + gra[35] + "',trsection = '" + gra[36] + "'," 
				+ "trchangedate = (SELECT CURRENT_DATE),trchangewho = '" + gra[38] + "',trsitecode = '" + gra[45] + "',"
				+ "trremark ='" + gra[46] + "',trcorcode ='" + gra[40] + "',trcomm ='" + gra[41] + "',"
				+ "trcomm1 ='" + gra[42] + "',trchar3 ='" + gra[47] + "',trenrolldistrict ='" + gra[48] + "'," 
				+ "trenrollschool ='" + gra[49] + "',trcoursetype ='" + gra[55] + "',"
				+ "trgradetype ='" + gra[52] + "'";


		if(!gra[43].isEmpty()){
			updateSql += ",trtotgpmis = '" + gra[43] + "'";
		}else{
			updateSql += ",trtotgpmis = null";
		}
		
		if(!gra[44].isEmpty()){
			updateSql += ",trtotxtrpts = '" + gra[44] + "'";
		}else{
			updateSql += ",trtotxtrpts = null";
		}
		
		if(!gra[50].isEmpty()){
			updateSql += ",trcollegehour = '" + gra[50] + "'";
		}else{
			updateSql += ",trcollegehour = null";
		}
		
		if(!gra[51].isEmpty()){
			updateSql += ",trpart = '" + gra[51] + "'";
		}else{
			updateSql += ",trpart = null";
		}
		
		if(!gra[53].isEmpty()){
			updateSql += ",trcourseuuid = '" + gra[53] + "'";
		}else{
			updateSql += ",trcourseuuid = null";
		}		
		
		if(!gra[17].isEmpty()){
			updateSql += ",trbirthdate = '" + gra[17] + "'";
		}else{
			updateSql += ",trbirthdate = null";
		}	
		updateSql +=  ",trsummer = " + summer + " WHERE recnum = '" + sqlEscape(recnum) + "'";
		
		try {
			pstmt = dlink.prepareStatement(updateSql, false);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			System.out.println("ERROR updateSql>>>" + updateSql);
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
		} finally{
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception ignore) {
					pstmt = null;
				}
			}
		}
	}
	
	/**
	 * Looks up the label loadSiteNames stored for the scrubbed code and cuts it to 25 characters.
	 */
	public String get_sitename_from_sitecodes(String sitecode){
		String site = StringUtil.scrub(sitecode);
		String siteName = (String) siteNameMap.get(site);
		
		return StringUtil.truncate(siteName, 25);
	}
	
	/**
	 * Every label is the site code followed by the name, e.g. code "01" and name "North" give
	 * "01North", then cut to 25 characters. A query failure leaves the map empty, so site names
	 * come back empty for this run.
	 */
	private void loadSiteNames(secAdd sa, PCLDataLink dlink){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String sql = "select school, schoolname from sitecodes";

		try {
			pstmt = dlink.prepareStatement(sql, false);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String name = StringUtil.scrub(rs.getString("schoolname"));
				String site = StringUtil.scrub(rs.getString("school"));
				siteNameMap.put(site, StringUtil.truncate(site + name, 25));
			}
		} catch (SQLException sqle) {
			System.out.println("sql error: " + sql);
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, sqle.getMessage(), sqle.getStackTrace());
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					rs = null;
				}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception e) {
					pstmt = null;
				}
			}
		}
	}
	
	/**
	 * Adds a one-column row to pd; an empty message adds nothing.
	 */
	private void setMessage(secAdd sa, PamsData pd, String message){
		if(!message.isEmpty()){
			if (isDEBUG()) debug(sa, "setMessage() " + message);

			Vector<Object> data = new Vector<Object>();
			try {
				data = new Vector<Object>();
				data.addElement(message);
				pd.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
			}
		}
	}
	
	/**
	 * Adds a row in the four-column report layout of school, student name, student id and message;
	 * an empty message adds nothing.
	 */
	private void setMessage(secAdd sa, PamsData pd, String school, String student, String sidno, String message){
		if(!message.isEmpty()){
			if (isDEBUG()) debug(sa, "setMessage() " + message);

			Vector<Object> data = new Vector<Object>();
			try {
				data = new Vector<Object>();
				data.addElement(school);
				data.addElement(student);
				data.addElement(sidno);
				data.addElement(message);
				pd.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
			}
		}
	}
	
	/**
	 * Always adds exactly one row to reportPD, the most recent run or "(not available)", and
	 * returns an empty message.
	 */
	private String getLastRun(Connection con, HashMap param, secAdd sa, PamsData reportPD) {
		ResultSet rs = null;
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		String message = "";
		String year = sqlEscape(formatData(param.get("year"), sa.getCurrentYear()));
		String district = sqlEscape(formatData(param.get("district"), sa.getDistrict()));
		String schoolList = formatData(param.get("school"), sa.getSchool());
		String gradeList = formatData(param.get("grade"), "");
		String lastRun = "Last Run: (not available)";
		
		try {
			String sql = "SELECT distinct count(stsidno), trchangewho, trchangedate FROM transcpt, stu0001 WHERE stdistrict = '" + district + "' "
					+ "AND trdistrict = stdistrict AND stschool in (" + StringUtil.formatCSV(schoolList) + ") AND trschool = stschool "
					+ "AND styear = '" + year + "' AND trschyear = styear AND stsidno = trsidno ";
			if (!gradeList.isEmpty()) {
				sql += "AND stgrade in (" + StringUtil.formatCSV(gradeList) + ") AND stsidno = trsidno ";
			}
			// Only closeout-written, non-imported rows whose site code is the student's own
			// district plus school are counted. Groups of more than five students per changewho
			// and date count as a run, and the newest run is first.
			sql += "AND trchangewho like '%EOY)%' and trisimport = 'false' and trsitecode = btrim(stdistrict)||btrim(stschool) group by trchangewho, trchangedate  having count(stsidno) > 5 order by trchangedate desc";
			
			miscLogFile.log(sa.getUserName(), _CLASS, sql);
			
			rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				lastRun = "Last Run: " + formatData(rs.getString("trchangewho"), "") +" " + formatData(rs.getString("trchangedate"), "");
			}
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
		} finally {
			if(rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException ignore) {
					rs = null;
				}
			}
		}

		try {
			Vector<Object> data = new Vector<Object>();
			data.addElement(lastRun);
			reportPD.addRow(data);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
		}
		
		return message;
	}
	
	/**
	 * True only when the district has a weboptions row for school '700' that turns on state course
	 * inflation for grQualityPoint; any query failure is logged and gives false.
	 */
	private boolean checkStateCourseInflation(Connection con, String district, secAdd sa) {
		boolean doCheck = false;
		ResultSet rs = null;
		PCLDataLink dlink = new PCLDataLink(con);
		String sql = "select * from weboptions where wodistrict = '" + district + "' and woschool = '700' "
				+ "and wologin = 'System' and woapplication = 'grQualityPoint' and woparameter = 'inflatestatecourses' and wovalue = 'true' ";
		miscLogFile.log(sa.getUserName(), _CLASS, sql);
		try {
			rs = dlink.executeQuery(sql, false);
			if(rs.first()){
				doCheck = true;
			}
		} catch(SQLException sqle) {
			System.out.println("grGradesCloseoutEOYLogic.checkStateCourseInflation: " + sql);
			miscLogFile.logStackTrace(sa.getUserName(), "grGradesCloseoutEOYLogic", sqle.getMessage(), sqle.getStackTrace());
		} catch(Exception e) {
			System.out.println("grGradesCloseoutEOYLogic.checkStateCourseInflation: " + sql);
			miscLogFile.logStackTrace(sa.getUserName(), "grGradesCloseoutEOYLogic", e.getMessage(), e.getStackTrace());
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
					rs = null;
				}
			}
		}
		
		return doCheck;
	}
}
