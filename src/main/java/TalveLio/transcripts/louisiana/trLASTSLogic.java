/*
 * Builds a fixed-width state transcript submission of one 010 header line, one 020 line per
 * student and 030 lines per course, and collects error and warning rows for each student. getData
 * picks a step by the mode parameter: START counts eligible students with get010SQL, BUILD packs
 * every option into a key=value string and queues it as a PENDING longtask row, and REPORT reads
 * back that task's errors and warnings from sisresults. For each student the three-argument
 * buildOneStudent loads the lookup maps into param, and the four-argument overload filters the
 * student, then calls build020 and build030, which calls createTranRecord once per course row and
 * semester. The param HashMap is shared, mutable state: maps and isInCodeStore objects stored in
 * it are read by later methods, so inSpec and traCS must be stored before build020, getGradeLvl or
 * get9thYear run.
 */
package TalveLio.transcripts.louisiana;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.transcripts.trTranscriptWorkstationLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;
import TalveLio.misc.isInCodeStore;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;
import java.util.ArrayList;
import TalveLio.grades.grQualityPoint;
import com.belbetec.PamsDataTypes.Types.courseRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import TalveLio.transcripts.trExitExam;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.sql.PreparedStatement;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.manReader;
import TalveLio.misc.miscRS2PD;
import com.belbetec.PamsDataTypes.Types.LongTaskRecord;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public class trLASTSLogic {
	/**
	 * Class name and version form the program name written into each longtask row by
	 * createLongTask, and the class name is the source name on every log entry.
	 */
	private final String _CLASS = "trLASTSLogic";
	private final String _VERSION = "10.03.17";
	private final String _MMddyyyy = "MMddyyyy";

	/**
	 * Hard-wired false, so every debug print and the debugMap call are skipped; returning true
	 * turns on console traces of the SQL text and of each error and warning row.
	 */
	public boolean debug() {
		return false;
	}
	
	public String getVersion() {
		return _VERSION;
	}

	public String getClassName() {
		return _CLASS;
	}

	@SuppressWarnings({ "rawtypes" })
	public PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;
		
		if (debug())
			debugMap(param, sa);
		
		try {
			String mode = (String) param.get("mode");
			if (mode.equals("START")) {
				pd = getStart(con, param, sa);
			} else if (mode.equals("BUILD")) {
				pd = getSTSData(con, param, sa);
			} else if (mode.equals("REPORT")) {
				pd = getReport(con, param, sa);
			}
		} 
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(), "Error: getData()", e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Gets the total number of eligible students.
	 * 
	 * @return
	 *        count (number of eligible students)
	 */
	@SuppressWarnings("rawtypes")
	private PamsData getStart(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		try {
			int count = 0;
			Vector headerV = new Vector();
			headerV.add("count");
			pd.set_HEADER(headerV);

			PCLDataLink dlink = new PCLDataLink(con);

			// The retained codes must be in param before get010SQL builds the query, because the
			// query leaves out students whose stfcode is in that list unless includeRetained is
			// true.
			String retainedCodes = buildSblcRetainedCodes(dlink);
			param.put("retainedCodes", retainedCodes);
			// The two-argument get010SQL sets countonly, so this query returns a single row with a
			// count column, not student rows.
			ResultSet rs = dlink.executeQuery(get010SQL(param, sa));
			if (rs.first())
				count = rs.getInt("count");

			Vector rowV = new Vector();
			// US grouping, so 1234 is shown as "1,234". An empty result leaves the count at 0, and
			// an exception before this point leaves the header with no row.
			rowV.add(NumberFormat.getNumberInstance(Locale.US).format(count));
			pd.addRow(rowV);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Puts required values in to the HashMap (param) by extracting
	 * values from the session (sa) and calls the get010SQL(HashMap).
	 * 
	 * @param param
	 * 			Cannot be null.
	 * @param String
	 * 			district
	 * 				Optional. If exists uses input district otherwise uses district in sa object.
	 * @param String
	 * 			year
	 * 				Optional. If exists uses input year otherwise uses the current year in sa object.        
	 * @return
	 * 		SQL string to get the stu0001 record. If there is an error an empty string is returned.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private String get010SQL(HashMap param, secAdd sa){
		String district = "";
		String school   = "";
		String year     = "";
		
		// HashMap.get returns null for a missing key instead of throwing, so the session fallback
		// runs only when the stored value is not a String (the cast fails); a missing district or
		// year stays null.
		try {district = (String) param.get("district");}
		catch (Exception e1) {district = sa.getDistrict();}
		try {year = (String) param.get("year");}
		catch (Exception e1) {year = sa.getCurrentYear();}
		try 
		{
			// Whether scrub throws on a missing school or returns an empty string, the school ends
			// up as "700", which the one-argument get010SQL treats as no school filter.
			school = StringUtil.scrub((String) param.get("school"));
			if(school.isEmpty()) school = "700";
		}
		catch (Exception e1) {school = "700";}
		
		// The resolved values are written back into the caller's map, so the caller sees them
		// after this call returns.
		param.put("district",  district);
		param.put("year",      year);
		param.put("school",    school);
		// Stored as a Boolean because the one-argument overload casts countonly back to Boolean;
		// any other type there falls back to the full row query.
		param.put("countonly", true);
		
		return get010SQL(param);
	}
	
	/**
	 * Builds the SQL statement, required to retrieve the needed data from the STU0001 table.
	 * The STU0001 may have multiple records per student. Only the most current data will
	 * return for each student. It also includes all other conditions based on the parameters.
	 * 
	 * @param param
	 * 			district : district number
	 * 			school   : school number or may be blank. Multiple values can be separated by a comma.
	 * 			year     : year
	 * 			grades   : grades separated by a comma.
	 * 			asofdate : date
	 * 			includeLeaveCode : if false only keeps records without a leave code, with leave code
	 * 					71 or 80, or with leave code 61 or 70 left within the school year.
	 * 			retainedCodes : the retained codes separated by a comma.
	 * 			sidnos   : student ids separated by a comma.
	 * @param countonly
	 * 			true returns "select count(1) from"...
	 * 			false returns "select distinct on..."
	 * @return
	 * 		The sql to get the stu0001 record.
	 */
	public String get010SQL(HashMap param) {
		// Any failure while building returns whatever was built so far, and a district or year
		// that is not a String returns an empty string at once.
		String sql = "";
		try {
			String district = "";
			// The quoted empty value "''" is the marker for no list in school, grades,
			// retainedCodes and sidnos; each filter below is added only when its formatted list
			// differs from it.
			String school = "''";
			String year = "";
			String grades = "''";
			Date asOfDate = null;
			String asOfDateS = "";
			boolean includeLeaveCode = false;
			boolean includeRetained = false;
			String retainedCodes = "''";
			String sidnos = "''";
			boolean countOnly = false;

			try {
				district = (String) param.get("district");
				if (district != null)
					district = StringUtil.scrub(district);
			} catch (Exception e1) { return ""; }

			try {
				// The formatted list is compared below with "''" and with "'700'", so a single
				// school 700 is treated the same as no school.
				school = TalveLio.misc.StringUtil.formatCSV((String) param.get("school"));
			} catch (Exception e1) {
				school = "''";
			}

			try {
				year = (String) param.get("year");
				if (year != null)
					year = StringUtil.scrub(year);
			} catch (Exception e1) {
				return "";
			}

			try {
				// Grades, retained codes and student ids all go through formatCSV, and a failure
				// in any one resets only that list to the no-list marker.
				grades = TalveLio.misc.StringUtil.formatCSV((String) param.get("grades"));
			} catch (Exception e1) {
				grades = "''";
			}

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Only a parseable yyyy-MM-dd value fills asOfDateS. A missing or bad value leaves
				// it empty, and both date filters below are then left out even though asOfDate
				// gets today's date.
				asOfDate = sdf1.parse((String) param.get("asofdate"));
				asOfDateS = sdf1.format(asOfDate);
			} catch (Exception e1) {
				asOfDate = new Date();
			}

			try {
				// String.valueOf accepts both a Boolean and the text "true". A missing key becomes
				// "null", which reads as false.
				includeLeaveCode = StringUtil.scrub(String.valueOf(param.get("includeLeaveCode"))).equals("true");
			} catch (Exception e) {
				includeLeaveCode = false;
			}

			try {
				includeRetained = StringUtil.scrub(String.valueOf(param.get("includeRetained"))).equals("true");
			} catch (Exception e) {
				includeRetained = false;
			}

			try {
				retainedCodes = TalveLio.misc.StringUtil.formatCSV((String) param.get("retainedCodes"));
			} catch (Exception e1) {
				retainedCodes = "''";
			}

			try {
				sidnos = TalveLio.misc.StringUtil.formatCSV((String) param.get("sidnos"));
			} catch (Exception e1) {
				sidnos = "''";
			}

			// A missing countonly is null, and unboxing null throws, so the catch picks the full
			// row query.
			try { countOnly = (Boolean) param.get("countonly"); } 
			catch (Exception e1) { countOnly = false; }
			
			sql = "select ";
			
			// Count mode wraps a DISTINCT over the same four columns that the list mode's DISTINCT
			// ON uses, so each student is counted once, just as each student appears once in the
			// list.
			if (countOnly)
				sql += " count(1) from (select distinct stgrade, stlname, stfname, stsidno ";
			else
				sql += "distinct on(stgrade, stlname, stfname, stsidno) * ";

			// The year and district go into the WHERE clause as given; with a null year or
			// district the clause compares against the text null and matches no real rows.
			sql += "from stu0001 ";
			sql += "where styear='" + year + "' and stdistrict='" + district + "' ";
			// Rows with stecode EV or NR are dropped, while a null or blank stecode is kept.
			sql += "and ((stecode is null or stecode = '') or (stecode != 'EV' and stecode != 'NR')) ";

			// A student matches a school when either the scheduling school or the SIS school is in
			// the list.
			if (!school.equals("''") && !school.equals("'700'"))
				sql += "and (stschool in(" + school + ") or stsisschool in(" + school + ")) ";

			if (!grades.equals("''"))
				sql += "and stgrade in (" + grades + ") ";

			if (!sidnos.equals("''"))
				sql += "and stsidno in (" + sidnos + ") ";

			// Keeps students who entered on or before the as-of date, or who have no entry date.
			if (!asOfDateS.equals(""))
				sql += "and (stedate <= '" + asOfDateS + "' or stedate is null) ";

			// The leave-date filter is added only when leave codes are included, so leavers must
			// still be enrolled on the as-of date.
			if (!asOfDateS.equals("") && includeLeaveCode)
				sql += "and (stldate >= '" + asOfDateS + "' or stldate is null) ";

			// Without includeLeaveCode, leavers are kept only for codes 71 and 80, or for 61 and
			// 70 when the leave date is empty or falls between August 1 of the start year and July
			// 31 of the next. convertYear("1516") is 2015, and 2015 + 1 is computed as an int
			// before concatenation, so that window runs from 2015 into 2016.
			if (!includeLeaveCode) {
				String osfaBeginYear = convertYear(year) + "-08-01";
				String osfaEndYear = convertYear(year) + 1 + "-07-31";
				sql += "and (stlcode is null or stlcode = '' or stlcode = '71' or stlcode = '80' or ";
				sql += "((stlcode = '61' or stlcode = '70') and ";
				sql += "(stldate is null or (stldate >= '" + osfaBeginYear + "' and stldate <= '" + osfaEndYear + "')))) ";
			}

			// Without includeRetained, a student whose fail code is one of the retained codes is
			// left out; null or blank fail codes always pass.
			if (!includeRetained)
				sql += "and (stfcode not in(" + retainedCodes + ") or stfcode is null or stfcode = '') ";

			// DISTINCT ON keeps the first row of each student in ORDER BY order. Sorting stedate
			// and stldate descending makes that the most recent enrollment record.
			if (countOnly)
				sql += ") as TEMP"; // pgSQL requires alias for table in nested queries.
			else
				sql += "order by stgrade, stlname, stfname, stsidno, stedate desc, stldate desc";
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (debug())
			System.out.println("<STS010> get010SQL() " + sql);

		return sql;
	}

	/**
	 * Called in BUILD mode. Collects the parameters from the HashMap or secAdd object
	 * into a parameter string and queues a long task to build the output files.
	 * 
	 * @return
	 * 		 An empty PamsData.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private PamsData getSTSData(Connection con, HashMap param, secAdd sa) {
		// BUILD only queues work. The PamsData returned has no header and no rows, and the output
		// is produced later by whatever reads the longtask row.
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// Passed parameters.
			String district = "";
			String school = "";
			String year = "";
			String grades = "";
			Date stuAsOfDate = new Date();
			boolean includeLeaveCode = false;
			boolean includeRetained = false;
			String retainedCodes = "";
			String checkSped = "";
			String spec = "";
			String specExclude = "";
			String sidnos = "";
			boolean showCurGrade = true;
			boolean oneSem = true;
			boolean noFinal = false;
			boolean finOnly = false;
			boolean showF = true;
			boolean transmitReplaced = true;
			boolean hideZero = false;
			boolean includeReplace = false;
			boolean roundGPA = true;
			String gpaType = "Alpha Basic";
			boolean sendGradDate = false;
			Date gradDateDI = new Date();
			boolean stCourseDesc = false;
			String sendLocalDesc = "";

			boolean limitLines = false;
			String lineLimit = "";

			String fileType = "";
			String fileFormat = "";
			String saveUUID = "";

			// Every option is appended as key=value followed by a semicolon. The values are
			// written as they are, with no escaping, and the whole string lands in the longtask
			// ltparam column.
			String paramString = "";
			paramString += "useLongName=false;";
			paramString += "reclangcodeS=en;";
			paramString += "disableError=true;";

			// Each option has its own try block, so a value that cannot be read falls back to the
			// session value or a default without stopping the others.
			try {
				district = StringUtil.scrub((String) param.get("district"));
			} catch (Exception e) {
				district = sa.getDistrict();
			}
			paramString += "district=" + district + ";";

			try {
				school = StringUtil.scrub((String) param.get("school"));
			} catch (Exception e) {
				school = sa.getSchool();
			}
			paramString += "school=" + school + ";";

			try {
				year = StringUtil.scrub((String) param.get("year"));
			} catch (Exception e) {
				year = sa.getCurrentYear();
			}
			paramString += "year=" + year + ";";

			try {
				grades = StringUtil.scrub((String) param.get("grades"));
			} catch (Exception e) {
				grades = "";
			}
			paramString += "grades=" + grades + ";";

			// The date is parsed and formatted again, so any parseable yyyy-MM-dd input is written
			// in that form and an unparseable one becomes today.
			try {
				stuAsOfDate = sdf.parse((String) param.get("asofdate"));
				if (stuAsOfDate == null)
					stuAsOfDate = new Date();
			} catch (Exception e) {
				stuAsOfDate = new Date();
			}
			String asofD = sdf.format(stuAsOfDate);
			paramString += "asofdate=" + asofD + ";";

			try {
				// Boolean options must arrive as Boolean objects. A String "true" fails the cast
				// and takes the default, and so does a missing key, because unboxing null throws.
				includeLeaveCode = (Boolean) param.get("includeLeaveCode");
			} catch (Exception e) {
				includeLeaveCode = false;
			}
			paramString += "includeLeaveCode=" + includeLeaveCode + ";";

			try {
				includeRetained = (Boolean) param.get("includeRetained");
			} catch (Exception e) {
				includeRetained = false;
			}
			paramString += "includeRetained=" + includeRetained + ";";

			try {retainedCodes = StringUtil.scrub((String) param.get("retainedCodes"));} 
			catch (Exception e1) {retainedCodes = "";}
			paramString += "retainedCodes=" + retainedCodes + ";";

			try {checkSped = StringUtil.scrub((String) param.get("checkSped"));}
			catch (Exception e1) {checkSped = "";}
			paramString += "checkSped=" + checkSped + ";";

			try {spec = StringUtil.scrub((String) param.get("spec"));} 
			catch (Exception e1) {spec = "";}
			paramString += "spec=" + spec + ";";

			try {specExclude = StringUtil.scrub((String) param.get("specExclude"));}
			catch (Exception e1) {specExclude = "";}
			paramString += "specExclude=" + specExclude + ";";
			
			try {sidnos = StringUtil.scrub((String) param.get("sidnos"));}
			catch (Exception e) {sidnos = "";}
			paramString += "sidnos=" + sidnos + ";";

			try {showCurGrade = (Boolean) param.get("showCurGrade");}
			catch (Exception e) {showCurGrade = true;}
			paramString += "showCurGrade=" + showCurGrade + ";";

			try {oneSem = (Boolean) param.get("oneSem");}
			catch (Exception e) {oneSem = true;}
			paramString += "oneSem=" + oneSem + ";";

			// The catch sets noFinal to true even though the variable starts as false, so a
			// missing noFinal is written as true.
			try {noFinal = (Boolean) param.get("noFinal");}
			catch (Exception e) {noFinal = true;}
			paramString += "noFinal=" + noFinal + ";";

			try {finOnly = (Boolean) param.get("finOnly");}
			catch (Exception e) {finOnly = false;}
			paramString += "finOnly=" + finOnly + ";";

			try {showF = (Boolean) param.get("showF");}
			catch (Exception e) {showF = true;}
			paramString += "showF=" + showF + ";";

			try {transmitReplaced = (Boolean) param.get("transmitReplaced");}
			catch (Exception e) {transmitReplaced = true;}
			paramString += "transmitReplaced=" + transmitReplaced + ";";

			try {hideZero = (Boolean) param.get("hideZero");}
			catch (Exception e) {hideZero = false;}
			paramString += "hideZero=" + hideZero + ";";

			try {includeReplace = (Boolean) param.get("includeReplace");}
			catch (Exception e) {includeReplace = false;}
			paramString += "includeReplace=" + includeReplace + ";";

			try {roundGPA = (Boolean) param.get("roundGPA");}
			catch (Exception e) {roundGPA = true;}
			paramString += "roundGPA=" + roundGPA + ";";

			// The GPA type is read from the key gpatype, in lower case, and defaults to "Alpha
			// Basic", the same default that build020 and createTranRecord apply.
			try {gpaType = StringUtil.scrub((String) param.get("gpatype"));}
			catch (Exception e) {gpaType = "Alpha Basic";}
			paramString += "gpatype=" + gpaType + ";";

			try {sendGradDate = (Boolean) param.get("sendGradDate");}
			catch (Exception e) {sendGradDate = false;}
			paramString += "sendGradDate=" + sendGradDate + ";";

			try {gradDateDI = sdf.parse((String) param.get("gradDateDI"));
				if (gradDateDI == null)
					gradDateDI = new Date();
			} catch (Exception e) {
				gradDateDI = new Date();
			}
			String defaultGradDateDI = sdf.format(gradDateDI);
			paramString += "gradDateDI=" + defaultGradDateDI + ";";

			try {stCourseDesc = (Boolean) param.get("stCourseDesc");}
			catch (Exception e) {stCourseDesc = false;}
			paramString += "stCourseDesc=" + stCourseDesc + ";";

			try {sendLocalDesc = StringUtil.scrub((String) param.get("sendLocalDesc"));}
			catch (Exception e) {sendLocalDesc = "";}
			paramString += "sendLocalDesc=" + sendLocalDesc + ";";
			
			try {limitLines = (Boolean) param.get("break");}
			catch (Exception e) {limitLines = false;}
			paramString += "break=" + limitLines + ";";

			try {lineLimit = StringUtil.scrub((String) param.get("lines"));}
			catch (Exception e) {lineLimit = "";}
			paramString += "lines=" + lineLimit + ";";

			// type defaults to 1 and format to 0 only when reading them throws; build020 and
			// build030 also treat an empty format as 0.
			try {fileType = StringUtil.scrub((String) param.get("type"));}
			catch (Exception e) {fileType = "1";}
			paramString += "type=" + fileType + ";";

			try {fileFormat = StringUtil.scrub((String) param.get("format"));}
			catch (Exception e) {fileFormat = "0";}
			paramString += "format=" + fileFormat + ";";

			// saveTI becomes the fileUUID, which createLongTask stores in the ltfilename column.
			try {saveUUID = StringUtil.scrub((String) param.get("saveTI"));}
			catch (Exception e) {saveUUID = "";}
			paramString += "saveTI=" + saveUUID + ";";

			// The 010 header line is built from the same param map here and travels inside the
			// parameter string as sts010.
			paramString += "sts010=" + build010(param) + ";";
			PCLDataLink dlink = new PCLDataLink(con);

			// The returned task UUID is not kept; an empty UUID means the insert could not be
			// confirmed.
			createLongTask(dlink, sa, saveUUID, paramString, district);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Creates a long task in the table LONGTASK
	 * 
	 * @param dlink
	 * @param sa
	 * @param fileUUID
	 * @param param
	 * @param district
	 * 		The district the output files will be written to. This input value will be used if the current
	 * 		session district is 900.
	 * @return
	 * 		The longtask UUID or and empty string if one could not be created.
	 */
	private String createLongTask(PCLDataLink dlink, secAdd sa, String fileUUID, String param, String district) {
		String taskUUID = "";
		try {
			// A fresh random UUID identifies the task, and getReport later matches sisresults rows
			// by this UUID.
			String newUUID = UUID.randomUUID().toString();

			// Creates the long task record.
			String sql = "insert into longtask(ltcountry,ltstate,ltdistrict,ltschool,ltyear,ltsubmittime,"
					+ "ltstatus,ltfilename,ltprogram,ltprogname,ltcreatewho,ltuserid,ltcreatedate,ltuuid,ltparam) values ('"
					+ sa.getCountry() + "','"
					+ sa.getState() + "','"
					+ (sa.getDistrict().equals("900") ? district: sa.getDistrict()) + "','"
					+ sa.getSchool() + "','"
					+ sa.getCurrentYear() + "',"
					+ "current_timestamp,'"
					+ "PENDING" + "','"
					+ fileUUID + "',"
					+ 774 + ",'"
					+ this.getClassName()+ " " + this.getVersion() + "','"
					+ sa.getUserName() + "','"
					+ sa.getStaffID() + "'"
					+ ",current_timestamp,'"
					+ newUUID + "','"
					+ param + "')";

			dlink.execute(sql);

			// Make sure the task UUID is created for future use.
			String verifySQL = "Select * from longtask where ltuuid='" + newUUID + "'";

			// Reading the row back by its UUID confirms the insert. If the row is missing or
			// anything throws, the method returns an empty string.
			ResultSet rs = dlink.executeQuery(verifySQL);
			if (rs.first()) {
				taskUUID = newUUID;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return taskUUID;
	}


	/**
	 * Entry point for one student: reads the studentRecord stored under stuRecord, stores every
	 * lookup map the builders need in param, then calls the four-argument overload with no special
	 * education checker, so the sped filter is skipped.
	 */
	@SuppressWarnings("unchecked")
	public PamsData buildOneStudent(	
			HashMap param, 
			PCLDataLink dlink, 
			secAdd sa) {
		studentRecord stuRec = (studentRecord) param.get("stuRecord");
		param.put("sendGradDate", true);
		// A fresh quality point cache for each call. getQualityPoint fills it, keyed by district,
		// school, year, grade, local course and comment codes.
		param.put("qualityPointMap", new HashMap());
		
		// Loads schedule types for the student's own school only, unless that school is "700",
		// which loads every school in the district.
		HashMap schedTypeMap = buildScheduleTypes(sa, dlink, (String) param
				.get("district"), (String) param.get("year"), stuRec
				.getStschool());
		param.put("schedTypeMap", schedTypeMap);
		
		HashMap electives = buildElectiveCodes(sa, dlink);
		param.put("electives", electives);
		
		HashMap experienceCredit = buildExperienceCreditCodes(sa, dlink);
		param.put("experienceCredit", experienceCredit);
		
		// The distance learning map is built for this student's id only, keyed by sidno, year and
		// section.
		HashMap distanceCorTypeMap = buildDistanceCorTypeMap(sa,
				dlink, (String) param.get("district"), stuRec.getStsidno());
		param.put("distanceCorTypeMap", distanceCorTypeMap);
		
		HashMap stsschoolconvMap = buildschoolconvMap(dlink, (String) param.get("district"));
		param.put("stsschoolconvMap", stsschoolconvMap);
		
		HashMap sponsorNameMap = buildSponsorNames(sa, dlink, (String) param.get("district"));
		param.put("sponsorNameMap", sponsorNameMap);
		
		HashMap siteNameMap = buildSiteNames(sa, dlink);
		param.put("siteNameMap", siteNameMap);
		
		HashMap sblc = buildSblcCodes(dlink);
		param.put("sblccodes", sblc);	
		
		HashMap assessmentProgram = buildAssessmentProgram(sa, dlink);
		param.put("assessmentProgram", assessmentProgram);	

		// Every school of the district and year is looked up by the shared workstation logic and
		// stored for later use through param.
		HashMap allSchools = trTranscriptWorkstationLogic.getAllSchools(null, dlink, (String) param.get("district"), (String) param.get("year"));
		param.put("allSchools", allSchools);
		
		// The overload reads the maps stored above from the same param object, so these puts must
		// come first.
		return buildOneStudent(param, stuRec, dlink, null);
	}	

/**
 * Filters the student, then builds the 020 and 030 records. It returns a PamsData whose only
 * possible row holds sidno, warnings, errors, record020 and record030, and no row at all when a
 * filter drops the student. myJSped may be null, which skips the special education filter. The
 * inSpec and traCS code stores are put into param here before build020 runs, because build020,
 * getGradeLvl and get9thYear cast them straight out of param.
 */
public PamsData buildOneStudent(HashMap param,studentRecord stuRec,PCLDataLink dlink,isSped myJSped){
    PamsData pd = new PamsData();
    //HEADER for pd
    Vector h = new Vector();
    h.add("sidno");
    h.add("warnings");
    h.add("errors");
    h.add("record020");
    h.add("record030");
    pd.set_HEADER(h);

    //build errors and warnings pamsdata object
    PamsData errorPD = new PamsData();
    Vector errhv = new Vector();
    errhv.add("sidno");
    errhv.add("school");
    errhv.add("name");
    errhv.add("errorcode");
    errhv.add("errordesc");
    errhv.add("errordata");
    errorPD.set_HEADER(errhv);
    PamsData warningPD = new PamsData();
    Vector warnv = new Vector();
    warnv.add("sidno");
    warnv.add("school");
    warnv.add("name");
    warnv.add("errorcode");
    warnv.add("errordesc");
    warnv.add("errordata");
    warningPD.set_HEADER(warnv);
    
    boolean checkSped = true;
    String checkSpedS = "All";
    try {
        // A missing or unreadable checkSped parameter, or "All", turns the special education
        // filter off, as does a missing checker. A value other than "exclude" or "only" filters nothing.
        checkSpedS = param.get("checkSped").toString();
        if (checkSpedS.equals("All")){checkSped = false;}
    } catch(Exception e){checkSped = false;}
    if (checkSped && myJSped != null){
    //if exclude, and sped, and not gifted/Talented
    if (checkSpedS.equals("exclude")&myJSped.isSpedStudent(stuRec.getStsidno())){
        if (!myJSped.isGiftedTalented(stuRec.getStsidno()))return pd;
    }else{if (checkSpedS.equals("only")&!myJSped.isSpedStudent(stuRec.getStsidno()))return pd;}
    }//end sped check
    
    //check SPEC on/off rollcode range.  
    //if no specs requested return full lists
    String specList = "''";
    // A missing spec list stays "''", the no-list marker, and the SPEC-only filter below is then
    // skipped.
    try {
    specList = TalveLio.misc.StringUtil.formatCSV((String)param.get("spec"));
    } catch (Exception e){specList = "''";}
    //beginning and ending dates used for the code store lookups
    Date fromDate = new Date();
    Date toDate = new Date();
    String year = StringUtil.scrub((String)param.get("year"));
    String district = StringUtil.scrub((String)param.get("district"));
    String school = stuRec.getStschool();
    String grd = stuRec.getStgrade();
    String EDate = stuRec.getStedate();
    String LDate = stuRec.getStldate();

    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    
    try {
        //determine if we have a shorter on/off enrollment date than the calendar
        Date entryDate = EDate.isEmpty()?null:new Date(dateFormat.parse(EDate).getTime());
        SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(),district,school,year,grd);
        String datefrom = cal.getSchoolStartDate("MM/dd/yyyy");
        if (entryDate != null  && entryDate.after(cal.getSchoolStartDate()))
            {
                    datefrom = EDate;
            } 
        String datethru = LDate.isEmpty()?cal.getSchoolEndDate("MM/dd/yyyy"):LDate;
        if (datefrom.isEmpty()) datefrom = null;
        if (datethru.isEmpty()) datethru = null;
        fromDate = (datefrom!=null)?new Date(dateFormat.parse(datefrom).getTime()):new Date();
        toDate   = (datethru!=null)?new Date(dateFormat.parse(datethru).getTime()):new Date();
    } catch (Exception e){}
    // With a spec list, the student is kept only when one of the listed SPEC codes is found in the
    // code store within the date range.
    if (!specList.equals("''")){
        //only or exclude
        isInCodeStore onlySpec = new isInCodeStore(fromDate,toDate,dlink.getConnection(),district,"SPEC",stuRec.getStsidno(),specList);
        if (!onlySpec.isInCodeStore(stuRec.getStsidno())) return pd;
    }
    String specExcludeList = "''";
    try {
    specExcludeList = TalveLio.misc.StringUtil.formatCSV((String)param.get("specExclude"));
    } catch (Exception e){specExcludeList = "''";}
    // An exclude list works the other way: any listed SPEC code in range drops the student.
    if (!specExcludeList.equals("''") ){
        isInCodeStore excludeSpec = new isInCodeStore(fromDate,toDate,dlink.getConnection(),district,"SPEC",stuRec.getStsidno(),specExcludeList);
        if (excludeSpec.isInCodeStore(stuRec.getStsidno())) return pd;
    }
    //set the useExperienceCredits flag
    boolean useExperienceCredits = false;
    //get the spec codes list
    String speccodes = "'COD','COJ','CO4','COB','CT4','CTU','CON','TRA','CJA','AC8','ACS','CCA','FAS','FTC','FAW','FDW'";
    // One code store lookup covers every code that build020, checkForAct833 and the CJA test read,
    // so later code asks getCodesForSTS and does not query again.
    isInCodeStore inSpec = new isInCodeStore(fromDate,toDate
              ,dlink.getConnection(),district,"SPEC",stuRec.getStsidno()
              ,speccodes);
    //put inSpec in param for later use
    param.put("inSpec", inSpec);
    if (inSpec.isInCodeStore(stuRec.getStsidno())){
     //what are they?
     String specialcodes = inSpec.getCodesForSTS(stuRec.getStsidno());
     // A CJA code turns on experience credits, which build030 passes down to the credit, semester
     // and earned credit handling in createTranRecord.
     if (specialcodes.contains("CJA")){
         useExperienceCredits = true;
     }//end CJA if
    }//end inSpec if
    //TRA spec code check
    String traCode = "'TRA'";
    // A separate TRA-only store, kept in param as traCS, lets getGradeLvl report grade 09 as T9
    // and lets get9thYear move the ninth grade year forward by one.
    isInCodeStore TRA = new isInCodeStore(fromDate,toDate
              ,dlink.getConnection(),district,"SPEC",stuRec.getStsidno()
              ,traCode);
    param.put("traCS", TRA);
    try{
        //build out the 020 record material
        PamsData record020 = build020(param,stuRec,dlink,errorPD,warningPD); 
        if (record020.first()){
         //this flag gets set if the student has no transcript data
         String row020 = StringUtil.scrub(record020.getString("record020"));
         // An empty 020 string marks a student without data. That result carries new empty
         // PamsData objects in place of the collected warnings and errors.
         if (row020.equals("")){
            //we are all done. this is a student without data.
            Vector v = new Vector();
            v.add(stuRec.getStsidno());
            v.add(new PamsData()); 
            v.add(new PamsData());
            v.add(record020);
            v.add(new PamsData());
            pd.addRow(v);
            return pd;
         }//done with students without data
         //We may have district transcript data
         PamsData record030 = build030(param,stuRec,dlink
                 ,useExperienceCredits,errorPD,warningPD); 
         //no 030 records, so leave out the record data
         if (record030.getRowCount()<1){
             //skip record
             Vector v = new Vector();
             // Without any 030 row the 020 is left out as well, but the warnings and errors
             // gathered so far are still returned so they can be reported.
             v.add(stuRec.getStsidno());
             v.add(warningPD); 
             v.add(errorPD);
             v.add(new PamsData());
             v.add(new PamsData());
             pd.addRow(v);
         }else{
         // Normal case: both records plus the warning and error lists, which may still contain
         // non-blocking rows.
         Vector v = new Vector();
         v.add(stuRec.getStsidno());
         v.add(warningPD); 
         v.add(errorPD);
         v.add(record020);
         v.add(record030);
         pd.addRow(v);
         }//end else
        }//end if data of student
        else {
            // No 020 row means a blocking validation error; only the warnings and errors are
            // returned.
            Vector v = new Vector();
            v.add(stuRec.getStsidno());
            v.add(warningPD); 
            v.add(errorPD);
            v.add(new PamsData());
            v.add(new PamsData());
            pd.addRow(v);
        }//end else no data
    }catch(Exception e){e.printStackTrace();}
    return pd;
}

//end buildOneStudent

private String build010(HashMap param) {
  // Builds the single header line from STS, 010, the four-digit report year, the district and the
  // file type, followed by rPad filler of width 186. For year "1617", district 052 and type 1 it
  // begins STS0102016052 followed by 1.
  StringBuilder sts010 = new StringBuilder();
  String sts = "STS";
  String rectype = "010";
  // convertYear keeps only the first two digits, so "1617" becomes 2016; an empty year would give
  // 3000.
  String year = String.valueOf(convertYear(StringUtil.scrub((String)param.get("year"))));
  String lea  = StringUtil.scrub((String)param.get("district"));
  String fileType = StringUtil.scrub((String)param.get("type"));
  String filler = "";
  sts010.append(sts);
  sts010.append(rectype);
  sts010.append(year);
  sts010.append(lea);
  sts010.append(fileType);
  sts010.append(StringUtil.rPad(filler," ", 186));
  return sts010.toString();
}

    // Builds the 020 record for a student, with its validation, diploma pathway, endorsement and flag handling.
    private PamsData build020(HashMap param, studentRecord stuRec, PCLDataLink dlink, PamsData errorPD, PamsData warningPD) {
        // The result has one row with the finished line, or none when a blocking check fails or an
        // exception is caught.
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("sidno");
        headerV.add("record020");
        pd.set_HEADER(headerV);

        try {
            // Format "1" writes the nine-character SSN, full names and the 2xx error codes. Format
            // "0" writes the ten-character state id, name fragments and the Uxx codes. The SSN
            // check runs only for "1" and the state id check only for "0".
            String format = StringUtil.scrub((String) param.get("format"));
            if (format.equals("")) {
                format = "0";
            }
            String gpaType = StringUtil.scrub((String) param.get("gpatype"));
            if (gpaType.equals("")) {
                gpaType = "Alpha Basic";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
            boolean sendGradDate = false;
            try {
                // Flags here are read as Strings equal to "true"; a value of any other type fails
                // the cast and takes the default in the catch.
                sendGradDate = StringUtil.scrub((String) param.get("sendGradDate")).equals("true");
            } catch (Exception ex) {
                sendGradDate = false;
            }

            Date gradDateDI = new Date();
            try {
                // gradDateDI must be a Date object; any other type fails the cast and becomes now.
                // getGradDate compares this value with the current time.
                gradDateDI = (Date) param.get("gradDateDI");
            } catch (Exception ex) {
                gradDateDI = new Date();
            }

            boolean roundGPA = true;
            try {
                roundGPA = StringUtil.scrub((String) param.get("roundGPA")).equals("true");
            } catch (Exception ex) {
                roundGPA = true;
            }

            boolean includeReplace = false;
            try {
                includeReplace = StringUtil.scrub((String) param.get("includeReplace")).equals("true");
            } catch (Exception ex) {
                includeReplace = false;
            }

            HashMap sblccodes = (HashMap) param.get("sblccodes");
            HashMap assessmentProgram = (HashMap) param.get("assessmentProgram");
            boolean process = true;
            String year = StringUtil.scrub((String) param.get("year"));
            String sts = "STS";
            String rectype = "020";
            // The report year is the first two digits of the school year as a four-digit year, so
            // "1516" gives 2015.
            String rptyear = String.valueOf(convertYear(year));
            String lea = StringUtil.scrub((String) param.get("district"));
            String lcode = stuRec.getStlcode();
            String fcode = stuRec.getStfcode();
            // getGradeLvl reads traCS from param and returns T9 for a TRA student in grade 09, so
            // the rest of this method and the record see T9.
            String grade = getGradeLvl(stuRec.getStsidno(), stuRec.getStgrade(), param);
            String lastname = stuRec.getStlname();
            String firstname = stuRec.getStfname();
            String middlename = stuRec.getStmidname();
            String suffixname = stuRec.getStsuffix();
            String ethnic = convertEthnicToState(stuRec.getStethnic());
            String race = translateRace(stuRec.getStethnic(), stuRec.getStsethnic());
            String ssan = stuRec.getStssn();
            String sasid = stuRec.getStstateid();
            String stschool = stuRec.getStschool();
            String sisschool = stuRec.getStsisschool();
            // A stored entry year is used as given; otherwise get9thYear derives it from the
            // transcript history.
            String entryyear = get9thYear(dlink, param, lea, year, stuRec.getStsidno(), grade, stuRec.getStentryyear());
            Date dob = null;
            // Each date parse leaves null on failure. A null birth date later yields an error row,
            // while a null graduation or leave date only changes how getGradDate chooses its date.
            try {
                dob = sdf1.parse(stuRec.getStbirthdate());
            } catch (Exception ex) {
            }

            Date graduationdate = null;
            try {
                graduationdate = sdf1.parse(stuRec.getStgraduationdate());
            } catch (Exception ex) {
            }

            Date leavedate = null;
            try {
                leavedate = sdf1.parse(stuRec.getStldate());
            } catch (Exception ex) {
            }

///Unique Field Checks
            String birthdate = "";
            // The name, birth date, ethnic and sex checks add error rows but do not stop the
            // record; only the id checks below set process to false.
            if (lastname.isEmpty() || lastname.charAt(0) == ' ' ) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add(format.equals("1") ? "204" : "U04");
                rowV.add("Invalid Student Last Name");
                rowV.add(lastname);
                errorPD.addRow(rowV);
            }
            if (firstname.isEmpty() || firstname.charAt(0) == ' ' ) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add(format.equals("1") ? "203" : "U03");
                rowV.add("Invalid Student First Name");
                rowV.add(firstname);
                errorPD.addRow(rowV);
            }
            if (dob != null) {
                birthdate = sdf.format(new Date(dob.getTime()));
            }
            // A parsed birth date is formatted as MMddyyyy and so has eight characters. An
            // unparsed one stays empty and fails this length test.
            if (birthdate.length() < 8) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add(format.equals("1") ? "205" : "U06");
                rowV.add("Invalid Birth Date");
                rowV.add(birthdate);
                errorPD.addRow(rowV);

            }
            // convertEthnicToState returns "9" for any code it cannot map, which is reported here.
            if (ethnic.equals("9")) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add(format.equals("1") ? "206" : "U07");
                rowV.add("Invalid Ethnic Code");
                rowV.add("");
                errorPD.addRow(rowV);
            }
            // The SSN must be exactly nine characters, and its absence blocks the whole student
            // because process becomes false.
            if (format.equals("1") && (ssan.equals("") || ssan.length() < 9 || ssan.length() > 9)) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("105");
                rowV.add("Invalid State Identification Number");
                rowV.add(ssan);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
                process = false;
            }
            // The state id must be exactly ten characters; otherwise the student is blocked in
            // format 0.
            if (format.equals("0") && (sasid.equals("") || sasid.length() < 10 || sasid.length() > 10)) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("U01");
                rowV.add("Invalid State Identification Number");
                rowV.add(sasid);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
                process = false;
            }
            // Only M or F after upper-casing passes; error 207 is used in both formats and does
            // not block the record.
            String gender = stuRec.getStgender().toUpperCase();
            if (!gender.equals("M") && !gender.equals("F")) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("207");
                rowV.add("Invalid Sex Code");
                rowV.add(gender);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }

            // A blocking id error returns a PamsData with no rows, and buildOneStudent then sends
            // only the error lists.
            if (!process) {
                return pd;
            }

            String graddate = "";
            // A graduation date is sought only when sendGradDate is on and the grade is exactly
            // "12". An empty result later turns off the endorsement, graduation flag and rank
            // handling.
            if (sendGradDate && (grade.equals("12"))) {
                graddate = getGradDate(dlink, sblccodes, lea, stschool, year, graduationdate, leavedate, gradDateDI, lcode, fcode);
            }

            param.put("stateid", sasid);
            String diplomaPathway = "ND";
            String consentFlag = "N";
            String fafsa = blank(1);
            isInCodeStore inSpec = (isInCodeStore) param.get("inSpec");
            // inSpec comes from param, put there by buildOneStudent. Without any of its codes the
            // pathway stays ND, consent N and fafsa a single space.
            if (inSpec.isInCodeStore(stuRec.getStsidno())) {
                String specialcodes = inSpec.getCodesForSTS(stuRec.getStsidno());
                // Without COD or COJ, the first code found in the order CCA, CO4, COB, CT4, CTU,
                // CJA picks the pathway, and none of them leaves ND. With COD or COJ the pathway
                // is CD or CA by school year and entry year, and TRA students get one more
                // accepted entry year. For year "1516" without TRA, entry year 2013 gives CD and
                // 2015 gives CA. contains is a substring test, so an empty entry year counts as
                // listed, and years other than 1415, 1516 and 1617 give CA.
                if (!specialcodes.contains("COD") && !specialcodes.contains("COJ")) {
                    if(specialcodes.contains("CCA")){
                        diplomaPathway = "CA";
                    }
                    else if (specialcodes.contains("CO4")) {
                        diplomaPathway = "C4";
                    }
                    else if (specialcodes.contains("COB")) {
                        diplomaPathway = "C5";
                    }
                    else if (specialcodes.contains("CT4")) {
                        diplomaPathway = "C6";
                    }
                    else if (specialcodes.contains("CTU")) {
                        diplomaPathway = "TU";
                    }
                    else if (specialcodes.contains("CJA")) {
                        diplomaPathway = "L1";
                    }
                    
                }
                else if (specialcodes.contains("TRA")) {
                        if (year.equals("1415") && !("2014,2015").contains(entryyear)) {
                            diplomaPathway = "CD";
                        }
                        else if (year.equals("1516") && !("2014,2015, 2016").contains(entryyear)) {
                            diplomaPathway = "CD";
                        }
                        else if (year.equals("1617") && !("2014,2015,2016,2017").contains(entryyear)) {
                            diplomaPathway = "CD";
                        }
                        else {
                            diplomaPathway = "CA";
                        }
                        
                    }
                    else if (year.equals("1415") && !("2014").contains(entryyear)) {
                        diplomaPathway = "CD";
                    }
                    else if (year.equals("1516") && !("2014,2015").contains(entryyear)) {
                            diplomaPathway = "CD";
                    }
                    else if (year.equals("1617") && !("2014,2015,2016").contains(entryyear)) {
                            diplomaPathway = "CD";
                    }
                    else {
                            diplomaPathway = "CA";
                    }

                // Consent is Y only when a CON code is present, and N otherwise, including when
                // there are no codes at all.
                if (specialcodes.contains("CON")) {
                    consentFlag = "Y";
                } else {
                    consentFlag = "N";
                }
                // The first of FAS, FTC, FAW, FDW found gives 1 to 4; with none of them fafsa
                // stays one space.
                if (specialcodes.contains("FAS")) {
                    fafsa = "1";
                } else if (specialcodes.contains("FTC")) {
                    fafsa = "2";
                } else if (specialcodes.contains("FAW")) {
                    fafsa = "3";
                } else if (specialcodes.contains("FDW")) {
                    fafsa = "4";
                }

            }

            // find_vocationalCode returns three spaces when nothing is on file; the checks below
            // compare against exactly that value.
            String careerOption = find_vocationalCode(dlink, lea, year, stuRec.getStsidno(), diplomaPathway);
            // A missing career option is an error for C5, C6 and CA. For C4, TU and ND a career
            // option on file is only a warning, and it is blanked. L1 and CD are checked by
            // neither test.
            if (("C5,C6,CA").contains(diplomaPathway) && careerOption.equals("   ")) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("229");
                rowV.add("Career option is required for diploma path: " + diplomaPathway);
                rowV.add(careerOption);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }

            if (("C4,TU,ND").contains(diplomaPathway) && !careerOption.equals("   ")) {
                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("229");
                rowV.add("Career option not sent for diploma path: " + diplomaPathway);
                rowV.add(careerOption);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                warningPD.addRow(rowV);
                careerOption = blank(3);
            }

            String academicEndorsements = "  ";
            String careertechEndorsements = "  ";
            String communityServiceEndorsements = "  ";
            String stateSealEndorsements = "  ";

            if (!graddate.isEmpty()) {
                String _Endorsements = get_diplomaEndorsement(dlink, lea, year, stuRec.getStsidno());
                // Exactly "02" is reported as an invalid endorsement, but the parsing below still
                // runs on it.
                if (_Endorsements.equals("02")) {
                    Vector rowV = new Vector();
                    rowV.add(stuRec.getStsidno());
                    rowV.add(stschool);
                    rowV.add(lastname + "," + firstname);
                    rowV.add("217");
                    rowV.add("Invalid Endorsement Code: use A1,A2,A3,A4");
                    rowV.add(_Endorsements);
                    if (debug()) {
                        System.out.println("ERROR: " + rowV);
                    }
                    errorPD.addRow(rowV);

                }
                // Each endorsement group takes the first of its codes found anywhere in the
                // string, so "A2B1D3" gives A2, B1, blank community service and D3, and any group
                // with no code becomes two spaces.
                if (_Endorsements.contains("A1")) {
                    academicEndorsements = "A1";
                } else if (_Endorsements.contains("A2")) {
                    academicEndorsements = "A2";
                } else if (_Endorsements.contains("A3")) {
                    academicEndorsements = "A3";
                } else if (_Endorsements.contains("A4")) {
                    academicEndorsements = "A4";
                } else {
                    academicEndorsements = blank(2);
                }
                if (_Endorsements.contains("B1")) {
                    careertechEndorsements = "B1";
                } else if (_Endorsements.contains("B2")) {
                    careertechEndorsements = "B2";
                } else {
                    careertechEndorsements = blank(2);
                }
                if (_Endorsements.contains("C1")) {
                    communityServiceEndorsements = "C1";
                } else {
                    communityServiceEndorsements = blank(2);
                }
                if (_Endorsements.contains("D1")) {
                    stateSealEndorsements = "D1";
                } else if (_Endorsements.contains("D2")) {
                    stateSealEndorsements = "D2";
                } else if (_Endorsements.contains("D3")) {
                    stateSealEndorsements = "D3";
                } else if (_Endorsements.contains("D4")) {
                    stateSealEndorsements = "D4";
                } else if (_Endorsements.contains("D5")) {
                    stateSealEndorsements = "D5";
                } else if (_Endorsements.contains("D6")) {
                    stateSealEndorsements = "D6";
                } else {
                    stateSealEndorsements = blank(2);
                }

            }
            // All five flags stay single spaces unless the block below runs.
            String graduationFlag = blank(1);
            String gradELAFlag = blank(1);
            String gradMATHFlag = blank(1);
            String gradSCIFlag = blank(1);
            String gradSOCFlag = blank(1);
            String[] flagArray = {blank(1), blank(1), blank(1), blank(1), blank(1)};

            // Graduation flags are computed only for format 0 with a graduation date.
            // getGraduationFlag returns five one-character values: overall, ELA, math, science and
            // social studies.
            if (format.equals("0") && !graddate.isEmpty()) {
                flagArray = getGraduationFlag(inSpec, assessmentProgram, dlink, lea, stuRec.getStsidno(), gradELAFlag, gradMATHFlag, gradSCIFlag, gradSOCFlag);

                graduationFlag = flagArray[0];
                gradELAFlag = flagArray[1];
                gradMATHFlag = flagArray[2];
                gradSCIFlag = flagArray[3];
                gradSOCFlag = flagArray[4];

            }
            if (debug()) {
                System.out.println("graduationFlag = " + graduationFlag + " Flags = >" + gradELAFlag + gradMATHFlag + gradSCIFlag + gradSOCFlag + "<");
            }
            // getLocalGPA always returns the GPA text but fills rankClass only when graddate is
            // not empty; otherwise rank and class stay empty and are padded as blanks.
            String[] rankClass = {"", ""};
            String sGpa = getLocalGPA(dlink, gpaType, roundGPA, includeReplace, lea, stschool, year, stuRec.getStsidno(), rankClass, graddate);
            String myRank = rankClass[0];
            String myClass = rankClass[1];

            // For grades outside T9 and 09 to 12 the high-school fields are cleared, and the
            // record is built and returned from inside this branch. The test is a substring match
            // against the listed grades.
            if (!("T9,09,10,11,12").contains(grade) && process) {
                entryyear = "";
                careerOption = "";
                academicEndorsements = "";
                careertechEndorsements = "";
                graduationFlag = "";
                myRank = "";
                myClass = "";
                diplomaPathway = "";
                fafsa = "";
                communityServiceEndorsements = "";
                stateSealEndorsements = "";
                gradELAFlag = "";
                gradMATHFlag = "";
                gradSCIFlag = "";
                gradSOCFlag = "";
                
                // Field order and widths must stay the same as in the high-school row below: STS,
                // 020, year, district, then the SSN in 9 or the state id in 10, the student id in
                // 9 and the school code in 6.
                StringBuilder row = new StringBuilder();
                String filler = "";
                row.append(sts);
                row.append(rectype);
                row.append(rptyear);
                row.append(lea);
                if (format.equals("1")) {
                    row.append(StringUtil.rPad(ssan, " ", 9));
                } else {
                    row.append(StringUtil.rPad(sasid, " ", 10));
                }
                row.append(StringUtil.rPad(stuRec.getStsidno(), " ", 9));
                // The school code is the district followed by the SIS school when one is set, or
                // by the scheduling school otherwise; district 052 with SIS school 101 gives
                // 052101.
                String scd = (sisschool.isEmpty())? lea + stschool : lea + sisschool;
                row.append(StringUtil.rPad(scd, " ", 6));

                if (format.equals("1")) {
                    row.append(StringUtil.rPad(firstname, " ", 15).replace("`", "'"));
                    row.append(StringUtil.rPad(middlename, " ", 15).replace("`", "'"));
                    row.append(StringUtil.rPad(lastname, " ", 20).replace("`", "'"));
                    row.append(StringUtil.rPad(suffixname, " ", 3).replace("`", "'"));
                    row.append(StringUtil.rPad(birthdate, " ", 8));
                    row.append(StringUtil.rPad(ethnic, " ", 1));

                } else {
                    row.append(StringUtil.rPad(firstname, " ", 1).replace("`", "'"));
                    row.append(StringUtil.rPad(filler, " ", 28));
                    row.append(StringUtil.rPad(lastname, " ", 3).replace("`", "'"));
                    row.append(StringUtil.rPad(filler, " ", 22));
                    // Format 0 keeps only characters 2 and 3 of the MMddyyyy birth date, which are
                    // the day of the month, so a birthday on the 15th gives "15". An empty date
                    // gives two spaces of filler.
                    birthdate = (birthdate.length() >= 4) ? StringUtil.rPad(birthdate.substring(2, 4), " ", 2) : StringUtil.rPad(filler, " ", 2);
                    row.append(StringUtil.rPad(birthdate, " ", 2));
                    row.append(StringUtil.rPad(filler, " ", 5));
                }

                row.append(StringUtil.rPad(gender, " ", 1));
                row.append(StringUtil.rPad(grade, " ", 2));
                row.append(StringUtil.rPad(entryyear, " ", 4));
                row.append(StringUtil.rPad(graddate, " ", 8));
                row.append(StringUtil.rPad(careerOption, " ", 3));
                row.append(StringUtil.rPad(academicEndorsements, " ", 2));
                row.append(StringUtil.rPad(careertechEndorsements, " ", 2));
                row.append(StringUtil.rPad(graduationFlag, " ", 1));
                row.append(StringUtil.rPad(sGpa, " ", 8));
                row.append(StringUtil.rPad(myRank, " ", 4));
                row.append(StringUtil.rPad(myClass, " ", 4));
                // Race and consent are padded with N rather than spaces, so a short value becomes
                // a run of N flags.
                row.append(StringUtil.rPad(race, "N", 6));
                row.append(StringUtil.rPad(diplomaPathway, " ", 2));
                // consentFlag always has one character, so the N padding only takes effect if that
                // changes.
                row.append(StringUtil.rPad(consentFlag, "N", 1));
                if (format.equals("1")) {
                    row.append(StringUtil.rPad(filler, " ", 53));
                } else {
                    // Format 0 adds fafsa, the community service and state seal endorsements, the
                    // four subject flags and 44 filler; format 1 uses 53 filler in their place.
                    row.append(StringUtil.rPad(fafsa, " ", 1));
                    row.append(StringUtil.rPad(communityServiceEndorsements, " ", 2));
                    row.append(StringUtil.rPad(stateSealEndorsements, " ", 2));
                    row.append(StringUtil.rPad(gradELAFlag, " ", 1));
                    row.append(StringUtil.rPad(gradMATHFlag, " ", 1));
                    row.append(StringUtil.rPad(gradSCIFlag, " ", 1));
                    row.append(StringUtil.rPad(gradSOCFlag, " ", 1));
                    row.append(StringUtil.rPad(filler, " ", 44));
                }

                Vector rowV = new Vector();
                rowV.add(stuRec.getStsidno());
                rowV.add(row.toString());
                pd.addRow(rowV);
                return pd;

            }
            // This repeats the earlier process check; the earlier return has already handled it.
            if (!process) {
                return pd;
            }
            // High-school students get the same layout with their computed entry year,
            // endorsements, flags, rank and pathway kept.
            StringBuilder row = new StringBuilder();
            String filler = "";
            row.append(sts);
            row.append(rectype);
            row.append(rptyear);
            row.append(lea);
            if (format.equals("1")) {
                row.append(StringUtil.rPad(ssan, " ", 9));
            } else {

                row.append(StringUtil.rPad(sasid, " ", 10));
            }
            row.append(StringUtil.rPad(stuRec.getStsidno(), " ", 9));
            String scd = (sisschool.isEmpty()) ? lea + stschool : lea + sisschool;
            row.append(StringUtil.rPad(scd, " ", 6));

            if (format.equals("1")) {
                row.append(StringUtil.rPad(firstname, " ", 15).replace("`", "'"));
                row.append(StringUtil.rPad(middlename, " ", 15).replace("`", "'"));
                row.append(StringUtil.rPad(lastname, " ", 20).replace("`", "'"));
                row.append(StringUtil.rPad(suffixname, " ", 3).replace("`", "'"));
                row.append(StringUtil.rPad(birthdate, " ", 8));
                row.append(StringUtil.rPad(ethnic, " ", 1));

            } else {
                row.append(StringUtil.rPad(firstname, " ", 1).replace("`", "'"));
                row.append(StringUtil.rPad(filler, " ", 28));
                row.append(StringUtil.rPad(lastname, " ", 3).replace("`", "'"));
                row.append(StringUtil.rPad(filler, " ", 22));
                birthdate = (birthdate.length() >= 4) ? StringUtil.rPad(birthdate.substring(2, 4), " ", 2) : StringUtil.rPad(filler, " ", 2);
                row.append(StringUtil.rPad(birthdate, " ", 2));
                row.append(StringUtil.rPad(filler, " ", 5));
            }

            row.append(StringUtil.rPad(gender, " ", 1));
            row.append(StringUtil.rPad(grade, " ", 2));
            row.append(StringUtil.rPad(entryyear, " ", 4));
            row.append(StringUtil.rPad(graddate, " ", 8));
            row.append(StringUtil.rPad(careerOption, " ", 3));
            row.append(StringUtil.rPad(academicEndorsements, " ", 2));
            row.append(StringUtil.rPad(careertechEndorsements, " ", 2));
            row.append(StringUtil.rPad(graduationFlag, " ", 1));
            row.append(StringUtil.rPad(sGpa, " ", 8));
            row.append(StringUtil.rPad(myRank, " ", 4));
            row.append(StringUtil.rPad(myClass, " ", 4));
            row.append(StringUtil.rPad(race, "N", 6));
            row.append(StringUtil.rPad(diplomaPathway, " ", 2));
            row.append(StringUtil.rPad(consentFlag, "N", 1));
            if (format.equals("1")) {
                row.append(StringUtil.rPad(filler, " ", 53));
            } else {
                row.append(StringUtil.rPad(fafsa, " ", 1));
                row.append(StringUtil.rPad(communityServiceEndorsements, " ", 2));
                row.append(StringUtil.rPad(stateSealEndorsements, " ", 2));
                row.append(StringUtil.rPad(gradELAFlag, " ", 1));
                row.append(StringUtil.rPad(gradMATHFlag, " ", 1));
                row.append(StringUtil.rPad(gradSCIFlag, " ", 1));
                row.append(StringUtil.rPad(gradSOCFlag, " ", 1));
                row.append(StringUtil.rPad(filler, " ", 44));
            }

            Vector rowV = new Vector();
            rowV.add(stuRec.getStsidno());
            rowV.add(row.toString());
            pd.addRow(rowV);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;

    }

	// Build 030 String Rows
	private PamsData build030(HashMap param, studentRecord stuRec, PCLDataLink dlink, boolean useExperienceCredits, PamsData errorPD, PamsData warningPD) {

		// The result has one row per course half or full-year course that passes createTranRecord,
		// and no rows when the student has under half a credit or no transcript.
		PamsData pd = new PamsData();

		// Setup the PamsData Vector
		Vector headerV = new Vector();
		headerV.add("sidno");
		headerV.add("record030");
		pd.set_HEADER(headerV);

		try {

			// An empty format becomes 0, the same default that build020 uses, so both records
			// agree on the id field.
			String format = StringUtil.scrub((String) param.get("format"));
			if (format.equals("")) {
				format = "0";
			}

			// Send Grad Date Flag
			boolean sendGradDate = false;
			try {
				sendGradDate = StringUtil.scrub((String) param.get("sendGradDate")).equals("true");
			} catch (Exception e) {
				sendGradDate = false;
			}

			// Grad Date
			Date gradDateDI = new Date();
			try {
				gradDateDI = (Date) param.get("gradDateDI");
			} catch (Exception e) {
				gradDateDI = new Date();
			}

			// Louisiana SBLC Codes
			HashMap sblccodes = (HashMap) param.get("sblccodes");

			// Experience Credits
			HashMap experienceCredit = new HashMap();
			try {
				experienceCredit = (HashMap) param.get("experienceCredit");
			} catch (Exception e) {

			}

			// Distance Cor Type Map
			HashMap distanceCorTypeMap = new HashMap();
			try {
				distanceCorTypeMap = (HashMap) param.get("distanceCorTypeMap");
			} catch (Exception e) {

			}

			// Header Info
			String year = StringUtil.scrub((String) param.get("year"));
			String sts = "STS";
			String rectype = "030";
			// The report year is derived exactly as in build020, so the 020 and 030 lines share
			// the same prefix.
			String rptyear = String.valueOf(convertYear(year));
			String lea = StringUtil.scrub((String) param.get("district"));

			// Student Info
			String localid = stuRec.getStsidno();
			String lcode = stuRec.getStlcode();
			String fcode = stuRec.getStfcode();
			// getGradeLvl may return T9, so the grade checks below compare against T9 as well as
			// the numeric grades.
			String grade = getGradeLvl(stuRec.getStsidno(), stuRec.getStgrade(), param);
			String lastname = stuRec.getStlname();
			String firstname = stuRec.getStfname();
			String ssan = stuRec.getStssn();
			String sasid = stuRec.getStstateid();
			String stschool = stuRec.getStschool();
			String stsisschool = stuRec.getStsisschool();

			// Grad Date
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
			Date graduationdate = null;
			try {
				graduationdate = sdf1.parse(stuRec.getStgraduationdate());
			} catch (Exception e) {
			}

			// Leave Date
			Date leavedate = null;
			try {
				leavedate = sdf1.parse(stuRec.getStldate());
			} catch (Exception e) {
			}

			// These entries overwrite the previous student's values in the shared param map before
			// the transcript calls read them.
			param.put("localid", localid);
			param.put("stateid", sasid);

			// A bare secAdd with only country US and state LA is passed to the transcript calls,
			// not the caller's session.
			secAdd sa = new secAdd();
			sa.setCountry("US");
			sa.setState("LA");

			// Add Parameters Needed
			param.put("sidno", localid);
			param.put("stuSchool", stschool);
			param.put("stuRec", stuRec);
			param.put("grade", grade);
			// The transcript rows read below must carry coRec, S1Record, S2Record and F1Record
			// objects and the Replaced flags, because later code casts them directly.
			param.put("includeRawRecord", "true");
			param.put("disableError", "false");

			// Get Transcript Info and Grades
			ArrayList trInfo = trTranscriptWorkstationLogic.getTranscriptInfo(sa, dlink, param);
			// The transcript history and the current grades are merged by createRow into one
			// PamsData with a row per course and a totals row last.
			ArrayList grInfo = trTranscriptWorkstationLogic.getCurrGrades(sa, dlink, param);

			// Get TranscriptPD
			PamsData transcript = trTranscriptWorkstationLogic.createRow(sa, dlink, trInfo, grInfo, param);

			// Grad Hours Check
			if (transcript.last()) {
				try {
					// The last row is a totals line whose course column holds the total credits
					// earned. It is checked here, then removed before the course loop so it is not
					// sent.
					String totalCreditEarned = StringUtil.scrub(transcript.getString("course"));
					double totalCredits = 0.00;
					try {
						totalCredits = Double.parseDouble(totalCreditEarned);
					} catch (NumberFormatException e) {
					}
					// Under 0.50 credits in a high-school grade stops the student with error 300
					// and no 030 rows; a total that cannot be parsed counts as 0.
					if (totalCredits < 0.50 && "T9,09,10,11,12".contains(grade)) {
						// Error: 0 Credits Pursued
						Vector rowV = new Vector();
						rowV.add(localid);
						rowV.add(stschool);
						rowV.add(lastname + "," + firstname);
						rowV.add("300");
						rowV.add("Student not submitted");
						rowV.add("Zero credit pursued");
						if (debug()) {
							System.out.println("ERROR: " + rowV);
						}
						errorPD.addRow(rowV);
						return pd;
					} else {
						// Warn if Grad Date and Credits < 24
						if (sendGradDate && grade.equals("12")) {
							try {
								String graddate = "";

								// Get the Grad Date
								graddate = getGradDate(dlink, sblccodes, lea, stschool, year, graduationdate, leavedate, gradDateDI, lcode, fcode);

								if (!graddate.isEmpty()) {
									if (transcript.last()) {
										// Graduating seniors under 24 credits get warning 223 but
										// are still sent.
										if (totalCredits < 24) {
											// Warn 
											Vector rowV = new Vector();
											rowV.add(localid);
											rowV.add(stschool);
											rowV.add(lastname + "," + firstname);
											rowV.add("223");
											rowV.add("Grad With <24 CUs Earned");
											rowV.add("CUE: " + totalCreditEarned);
											if (debug()) {
												System.out.println("WARNING: " + rowV);
											}
											warningPD.addRow(rowV);
										}
									}
								}
							} catch (Exception e) {
							}
						}
						// Remove the Last Row of Stats
						transcript.get_ROWS().remove(transcript.getRowCount() - 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The loop starts after the totals row has been removed; repeatableMap is new for each
			// student, so repeatable course slots are tracked per student.
			if (transcript.first()) {

				HashMap repeatableMap = new HashMap();

				// 030 Initial portion
				StringBuilder row = new StringBuilder();
				row.append(sts);
				row.append(rectype);
				row.append(rptyear);
				row.append(lea);

				if (format.equals("1")) {
					row.append(StringUtil.rPad(ssan, " ", 9));
				} else {
					row.append(StringUtil.rPad(sasid, " ", 10));
				}

				// The shared prefix is STS, 030, the report year, the district and the
				// nine-character SSN or ten-character state id.
				String sts030beginning = row.toString();

				String errorStr = "";

				while (transcript.next()) {

					String stateCode = StringUtil.scrub(transcript.getString("stateCode"));
					// State code 999999 rows are skipped with no error.
					if (stateCode.equals("999999")) {
						continue;
					}

					// A 2 in posErrors gives warning 326 for a possible duplicate state code,
					// unless that code is an experience credit course.
					errorStr = StringUtil.scrub(transcript.getString("posErrors"));

					// Soft Error for possible dup statecode
					if (errorStr.contains("2") && (!experienceCredit.containsKey(stateCode))) {
						Vector rowV = new Vector();
						rowV.add(localid);
						rowV.add(stschool);
						rowV.add(lastname + "," + firstname);
						rowV.add("326");
						rowV.add("Poss Dup State Code");
						rowV.add(StringUtil.scrub(transcript.getString("course")) + " (" + stateCode + ")");
						if (debug()) {
							System.out.println("WARNING: " + rowV);
						}
						warningPD.addRow(rowV);
					}

					// Non-blank final grade that is neither an F nor replaced, unless no credit was earned
					if ((!convertLetterGrade(StringUtil.scrub(transcript.getString("FinalA"))).isEmpty()) && ((!convertLetterGrade(StringUtil.scrub(transcript.getString("FinalA"))).contains("F")) || StringUtil.scrub(transcript.getString("CE")).equals("0.0")) && ((!(boolean) transcript.getObject("FinalReplaced")) || StringUtil.scrub(transcript.getString("CE")).equals("0.0"))) {

						// Table F1

						String recordRow = createTranRecord(sa, dlink, transcript, format, sts030beginning, "F1", param, localid, lea, stschool, stsisschool, lastname, firstname, grade, useExperienceCredits, distanceCorTypeMap, repeatableMap, errorPD, warningPD);

						// A course whose final mark passes the test above is sent as one F1 row.
						// Otherwise it is split into S1 and S2 rows. createTranRecord returns
						// empty for withdrawn, invalid or filtered rows, and those are not added.
						if (!recordRow.isEmpty()) {
							Vector rowV = new Vector();
							rowV.add(localid);
							rowV.add(recordRow);
							pd.addRow(rowV);
						}

					} else {

						// Table S1
						String recordRow = createTranRecord(sa, dlink, transcript, format, sts030beginning, "S1", param, localid, lea, stschool, stsisschool, lastname, firstname, grade, useExperienceCredits, distanceCorTypeMap, repeatableMap, errorPD, warningPD);

						if (!recordRow.isEmpty()) {
							Vector rowV = new Vector();
							rowV.add(localid);
							rowV.add(recordRow);
							pd.addRow(rowV);
						}

						// Table S2
						recordRow = createTranRecord(sa, dlink, transcript, format, sts030beginning, "S2", param, localid, lea, stschool, stsisschool, lastname, firstname, grade, useExperienceCredits, distanceCorTypeMap, repeatableMap, errorPD, warningPD);

						// S2 is tried even when S1 produced nothing, because each half is
						// validated on its own.
						if (!recordRow.isEmpty()) {
							Vector rowV = new Vector();
							rowV.add(localid);
							rowV.add(recordRow);
							pd.addRow(rowV);
						}

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;

	}

    // Builds a single transcript output row from a course record and reports validation errors and warnings.
    private String createTranRecord(secAdd sa, PCLDataLink dlink, PamsData transcript, String format, String sts030beginning, String recordType,
            HashMap param, String localid, String district, String stschool, String stsisschool,
            String lastname, String firstname, String grade, boolean useExperienceCredits,
            HashMap distanceCorTypeMap, HashMap repeatableMap, PamsData errorPD, PamsData warningPD) {

        // The method returns an empty string whenever a row is rejected, and error or warning rows
        // may be added whether or not it is rejected.
        StringBuilder row = new StringBuilder();
        String filler = "";

        boolean transmitReplaced = true;
        try {
            transmitReplaced = StringUtil.scrub((String) param.get("transmitReplaced")).equals("true");
        } catch (Exception e) {
            transmitReplaced = true;
        }

        HashMap experienceCredit = new HashMap();
        try {
            experienceCredit = (HashMap) param.get("experienceCredit");
        } catch (Exception e) {}

        // electives is cast from param without a fallback, so the map must be present;
        // buildOneStudent stores it.
        HashMap electives = (HashMap) param.get("electives");

        String sendLocalDesc = "";
        try {
            sendLocalDesc = StringUtil.scrub((String) param.get("sendLocalDesc"));
        } catch (Exception e) {
            sendLocalDesc = "";
        }

        HashMap stsschoolconvMap = new HashMap();
        try {
            stsschoolconvMap = (HashMap) param.get("stsschoolconvMap");
        } catch (Exception e) {}

        HashMap sponsorNameMap = new HashMap();
        try {
            sponsorNameMap = (HashMap) param.get("sponsorNameMap");
        } catch (Exception e) {}

        HashMap siteNameMap = new HashMap();
        try {
            siteNameMap = (HashMap) param.get("siteNameMap");
        } catch (Exception e) {}

        String gpaType = StringUtil.scrub((String) param.get("gpatype"));
        if (gpaType.equals("")) {
            gpaType = "Alpha Basic";
        }

        // The quality point cache is shared across every course of the student through param.
        HashMap qualityPointMap = new HashMap();
        try {
            qualityPointMap = (HashMap) param.get("qualityPointMap");
        } catch (Exception e) {}

        try {
            String sessionYear = "";
            String letterGrade = "";

            transcriptRecord tranRecord = new transcriptRecord();
            courseRecord courseRec = new courseRecord();
            try {
                courseRec = (courseRecord) transcript.getObject("coRec");
            } catch (Exception e) {}

            String errorCourse = StringUtil.scrub(transcript.getString("course"));

            // The session year is one less than convertYear of the stored year: "1516" gives 2015
            // and therefore "2014". An empty year gives 3000 and so "2999", the invalid marker
            // checked below.
            if (recordType.equals("F1")) {
                tranRecord = (transcriptRecord) transcript.getObject("F1Record");
                sessionYear = String.valueOf(convertYear(StringUtil.scrub(transcript.getString("FinalYear"))) - 1);
                letterGrade = convertLetterGrade(StringUtil.scrub(transcript.getString("FinalA")));
            } else if (recordType.equals("S2")) {
                tranRecord = (transcriptRecord) transcript.getObject("S2Record");
                sessionYear = String.valueOf(convertYear(StringUtil.scrub(transcript.getString("S2year"))) - 1);
                letterGrade = convertLetterGrade(StringUtil.scrub(transcript.getString("S2a")));
            } else if (recordType.equals("S1")) {
                tranRecord = (transcriptRecord) transcript.getObject("S1Record");
                sessionYear = String.valueOf(convertYear(StringUtil.scrub(transcript.getString("S1year"))) - 1);
                letterGrade = convertLetterGrade(StringUtil.scrub(transcript.getString("S1a")));
            }

            // Withdraw record... skip it
            if (letterGrade.equalsIgnoreCase("W")) {
                return "";
            }

            // Invalid beginning course session
            if (sessionYear.equals("2999")) {
                // A course with no session year is reported as error 301 only when it has a mark;
                // either way it is dropped.
                if (!letterGrade.isEmpty()) {
                    Vector rowV = new Vector();
                    rowV.add(localid);
                    rowV.add(stschool);
                    rowV.add(lastname + "," + firstname);
                    rowV.add("301");
                    rowV.add("Invalid Course Beginning School Session Year");
                    rowV.add(errorCourse);
                    if (debug()) {
                        System.out.println("ERROR: " + rowV);
                    }
                    errorPD.addRow(rowV);
                }
                return "";
            }

            // Old band, ensemble, choir, music, piano, dance and theatre codes are mapped to their
            // repeatable codes first, so the checks and the slot handling below see the mapped
            // code.
            String stateCode = convert_to_repeatable(StringUtil.scrub(transcript.getString("stateCode")), sessionYear);

            // Invalid State Code or State Code not yet set
            if (stateCode.length() != 6 || stateCode.equals("000000")) {
                // Any code that is not six characters long, or is all zeros, is reported as error
                // 302 and dropped.
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("302");
                rowV.add("Invalid Course Code: " + stateCode);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
                return "";
            }

            // Check for X comments
            if (!recordType.equals("F1")) {
                // For semester rows, comment code 8 on the transcript record, or on the course
                // when the current grade contains G, drops the row when no final mark exists.
                if (tranRecord.getTrcomm().contains("8") && StringUtil.scrub(transcript.getString("FinalA")).isEmpty()) {
                    return "";  // Remove X comments
                } else if (StringUtil.scrub(transcript.getString("currGrade")).contains("G") && courseRec.getCocomm().contains("8") && StringUtil.scrub(transcript.getString("FinalA")).isEmpty()) {
                    return "";  // Remove X comments
                }
            }

            // Pursued credit value
            String cup = getCreditValue(transcript, experienceCredit, useExperienceCredits, recordType, "CP");

            // Must have a valid pursued credit value (000 is ok if letter grade = E)
            if (cup.equals("000") && !letterGrade.equals("E")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("308");
                rowV.add("Zero pursued not submitted");
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
                return "";
            }

            // Earned credit value
            String cue = getCreditValue(transcript, experienceCredit, useExperienceCredits, recordType, "CE");

            // Pursued credit will override Earned credit if the course has an experience credit state code
            if (useExperienceCredits && experienceCredit.containsKey(StringUtil.scrub(transcript.getString("stateCode")))) {
                // For experience credit courses with the CJA spec, earned credit is set equal to
                // pursued credit, which getCreditValue already set to 100 before any halving.
                cue = cup;
            }

            // Credits are set to 0 if a course has a failing grade
            if (letterGrade.equals("E") && !cup.equals("000")) {
                // Grade E clears both credits, so a waived course is sent with 000 pursued and 000
                // earned; a pursued value of 000 is accepted above only for E.
                cup = "000";
                cue = "000";
            }

            // Invalid credits attempted
            if (cup.equals("250")) {
                // A value of 250 is reported as error 306, but the row is still built and sent.
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("306");
                rowV.add("Invalid Credit Attempted: " + cup);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }

            // Invalid credits earned
            if (cue.equals("250")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("306");
                rowV.add("Invalid Credit Earned: " + cue);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }

            // Invalid LETTER GRADE
            if (letterGrade.isEmpty() || !"ABCDEFP".contains(letterGrade)) {
                // An empty letter grade, or one not found in ABCDEFP, drops the row with error
                // 305.
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("305");
                rowV.add("Invalid Letter Grade Code: " + letterGrade);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
                return "";
            }

            // Get Course Schedule type (defaults to 6)
            HashMap schedTypeMap = (HashMap) param.get("schedTypeMap");
            // A school missing from schedTypeMap gets type 6; types 4 and 8 make
            // getSemesterCodePartNumber treat the school as 4x4.
            String scheduleType = StringUtil.scrub((String) schedTypeMap.get(stschool));
            if (scheduleType.isEmpty()) {
                scheduleType = "6";
            }

            // Get Semesters
            int semesterCount = 2;
            // An empty semester count, or one that cannot be parsed, is taken as 2.
            String semesterCountS = (courseRec.getCosemesters().isEmpty()) ? "2" : courseRec.getCosemesters();
            try {
                semesterCount = Integer.parseInt(semesterCountS);
            } catch (Exception e) {
                semesterCount = 2;
            }

            // Semester Code and Part Number
            String[] SemesterCodePartNumber = getSemesterCodePartNumber(transcript, scheduleType, recordType, semesterCount, letterGrade, experienceCredit, useExperienceCredits);
            // getSemesterCodePartNumber returns a two-element array: the semester code, then the
            // part number.
            String semesterCode = SemesterCodePartNumber[0];
            String partNumber = SemesterCodePartNumber[1];

            if (letterGrade.equals("P") || letterGrade.equals("E")) {
                // Pass and waived grades never send a part number.
                partNumber = "";
            }

            // This section will fix the Y1 said must be swapped to S1 and S2
            if ("030302,030303,030304,160321,030312,030313,030322,030360,030363,030611".contains(stateCode)) {
                // For these repeatable codes, repeatableMap holds sessionYear|stateCode|semester
                // keys. A Y1 row becomes S1 when that slot is free, otherwise S2, otherwise it
                // stays Y1. With two Y1 rows of 030302 in 2014, the first records its Y1 key and
                // becomes S1; the second finds S1 taken and becomes S2.
                if (repeatableMap.containsKey(sessionYear + "|" + stateCode + "|" + semesterCode)) {    // Already there
                    if (semesterCode.equals("Y1")) {    // Y1 and already there
                        if (!repeatableMap.containsKey(sessionYear + "|" + stateCode + "|S1")) {     // Check S1 existance
                            semesterCode = "S1";       // Set S1
                            partNumber = "";
                            repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                        } else if (!repeatableMap.containsKey(sessionYear + "|" + stateCode + "|S2")) {     // Check S2 existance
                            semesterCode = "S2";       // Set S2
                            partNumber = "";
                            repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                        }
                    } else {    // Earlier definition is S1 or S2 (Accept it!)
                        repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                    }
                } else {    // Not there yet
                    repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                    if (semesterCode.equals("Y1")) {    // Y1 but not there yet
                        if (!repeatableMap.containsKey(sessionYear + "|" + stateCode + "|S1")) {     // Check S1 existance
                            semesterCode = "S1";       // Set S1
                            partNumber = "";
                            repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                        } else if (!repeatableMap.containsKey(sessionYear + "|" + stateCode + "|S2")) {     // Check S2 existance
                            semesterCode = "S2";       // Set S2
                            partNumber = "";
                            repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                        }
                    } else {    // Not there yet but S1 or S2 definition (accept it!)
                        repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                    }
                }
            }
            // This section will fix the Y1 said must be swapped to S1 and S2 **************************

            String gradePointMax = "";

            // Use grade from transcript record if available, else the course's starting grade, else the student grade
            String myGrade = (!tranRecord.getTrgrade().isEmpty()) ? tranRecord.getTrgrade() : String.valueOf(courseRec.getCogdfrom());
            // The grade comes from the transcript record, else from the course's starting grade,
            // else from the student's grade.
            if (myGrade.isEmpty()) {
                myGrade = grade;
            }

            // Replace existing X comment with transcript X comment
            String trcomm = StringUtil.scrub(tranRecord.getTrcomm());
            if (!trcomm.isEmpty()) {
                // A transcript comment replaces the course's comment codes on the shared
                // courseRecord, which changes the quality point cache key and the course type
                // below.
                courseRec.setCocomm(trcomm);
            }

            // Get quality point object
            grQualityPoint qualityPoint = getQualityPoint(sa, dlink, qualityPointMap, gpaType, district, stschool, tranRecord.getTrschyear(), myGrade, courseRec);
            // The maximum comes from the cached quality point object for this district, school,
            // year, grade and course.
            gradePointMax = qualityPoint.getAdjustedQualityPointMaximum();
            // District 052 sends 400 as the maximum for any D or F grade.
            if (district.equals("052") && (letterGrade.toUpperCase().contains("D") || letterGrade.toUpperCase().contains("F"))) {
                gradePointMax = "400";
            }

            // Waiver code
            String waiver = (letterGrade.equals("E")) ? "Y" : "N";

            // Site Code
            String sitecode = StringUtil.scrub(tranRecord.getTrsitecode());
            if (sitecode.equals("000000") || sitecode.length() < 6) {
                sitecode = "";
            }

            // Site Name
            String sitename = StringUtil.scrub(tranRecord.getTrremark());
            String state = StringUtil.scrub(tranRecord.getTrstate2letter());
            // For an in-state or stateless row, a remark over five characters whose first six
            // characters contain a digit is split: those six become the site code and the rest the
            // name. "052101 Main High" gives 052101 and " Main High", with its leading space kept.
            if (!sitename.isEmpty() && (state.isEmpty() || state.equals("LA"))) {
                String tmpSiteCode = sitecode;
                String tmpSiteName = sitename;
                if (sitename.length() > 5) {
                    sitecode = sitename.substring(0, 6);
                    if (sitecode.matches(".*\\d.*")) {  // If Site Code in Site Name contains numbers
                        sitename = sitename.substring(6, sitename.length());
                    } else {
                        sitecode = tmpSiteCode;
                        sitename = tmpSiteName;
                    }
                }
            }

            // If site and name are empty, use schedule district and school as site code... then get name from database using it
            if (sitecode.isEmpty() && sitename.isEmpty()) {
                // With no site code and no name, the district and school where the course was
                // taken are joined into the site code.
                sitecode = StringUtil.scrub(tranRecord.getTrdistrict()) + StringUtil.scrub(tranRecord.getTrschool());
            }

            // Correct site code school... if known problem site code
            if (!sitecode.equals("")) {
                // The school part of the site code is swapped through stsschoolconv, where XXX
                // means the student's own SIS or scheduling school; a mapping of 101 to 205 turns
                // 052101 into 052205. A site code shorter than six characters throws here, and the
                // outer catch then returns an empty row.
                String dis = sitecode.substring(0, 3);
                String sch = sitecode.substring(3, 6);
                String altSchool = (String) stsschoolconvMap.get(sch);
                if (altSchool != null) {
                    if (sitename.equals("")) {
                        sitename = (String) sponsorNameMap.get(dis + "|" + sch + "|" + StringUtil.scrub(tranRecord.getTrschyear()));
                    }
                    if (altSchool.equalsIgnoreCase("XXX")) {
                        sch = (stsisschool.isEmpty()) ? stschool : stsisschool;
                    } else {
                        sch = altSchool;
                    }
                }
                sitecode = dis + sch;
            }

            // Get sitename using district/school number if sitename is blank and state is LA
            if (sitename.isEmpty() && (state.isEmpty() || state.equals("LA"))) {
                // An in-state row with no name looks the name up in siteNameMap; with no site code
                // either, the student's own district and school are used.
                if (sitecode.isEmpty()) {
                    sitecode = (stsisschool.isEmpty()) ? district + stschool : district + stsisschool;
                }
                sitename = StringUtil.scrub((String) siteNameMap.get(sitecode));
            } else if (sitename.isEmpty() && sitecode.isEmpty()) {
                // Out of state with neither a code nor a name gives error 324; in-state with a
                // name but no code, or out of state with a code, gives warning 321.
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("324");
                rowV.add("Invalid Course Site Name");
                rowV.add(StringUtil.scrub(transcript.getString("course")) + " (" + sitename + ")");
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            } else if (sitecode.isEmpty() && (state.isEmpty() || state.equals("LA"))) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("321");
                rowV.add("Invalid Course Site Code");
                rowV.add(StringUtil.scrub(transcript.getString("course")) + " (" + sitename + ")");
                if (debug()) {
                    System.out.println("WARNING: " + rowV);
                }
                warningPD.addRow(rowV);
            } else if (!sitecode.isEmpty() && !state.isEmpty() && !state.equals("LA")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("321");
                rowV.add("Invalid Course Site Code");
                rowV.add(StringUtil.scrub(transcript.getString("course")) + " (" + sitename + ")");
                if (debug()) {
                    System.out.println("WARNING: " + rowV);
                }
                warningPD.addRow(rowV);
            }

            // Trim sitename
            if (!sitecode.isEmpty() && sitename.length() > 19) {
                // The name is cut to 19 characters when a site code exists, although its field is
                // 46 wide.
                sitename = sitename.substring(0, 19);
            }

            // Course Sponsor
            String courseSponsor = (sitecode.length() > 5) ? sitecode.substring(0, 3) : "";

            // Distance Learning and use correct sponsor
            String[] distanceLearn = get_DistanceCorType(distanceCorTypeMap, tranRecord);
            // A code from trchar3 takes priority over the section lookup in get_DistanceCorType.
            String distLearn = distanceLearn[0];
            // Code 04 with a vocational site replaces both the sponsor, with that site's district,
            // and the site code itself.
            if (distanceLearn[0].equals("04") && !distanceLearn[1].isEmpty()) {
                courseSponsor = distanceLearn[1].substring(0, 3);
                sitecode = distanceLearn[1];
            }

            // Course Type
            String coursetype = get_CourseTypeCode(courseRec);

            // Course name for electives
            String coursename = "";
            // A course is sent with its name when it is in the electives map, is special education
            // (SE), or its group is listed in sendLocalDesc.
            boolean isElective = electives.containsKey(stateCode);
            if (coursetype.equals("SE")) {
                isElective = true;
            }
            if (!sendLocalDesc.isEmpty() && sendLocalDesc.contains(StringUtil.scrub(transcript.getString("group")))) {
                isElective = true;
            }
            if (isElective) {
                coursename = StringUtil.scrub(transcript.getString("course"));
            }

            // Quality Points
            String qualitypoint = qualityPoint.getAdjustedQualityPointAwarded(letterGrade);

            // The four checks compare awarded points with the grade: zero for E, F and P, nonzero
            // for A to D, exactly the maximum for A, and below it for B to D. Each failure is an
            // error, but the row is still sent.
            if ("EFP".contains(letterGrade) && !qualitypoint.equals("000")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("330");
                rowV.add("Quality Points Awarded not = 0 for " + letterGrade);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }
            if ("ABCD".contains(letterGrade) && qualitypoint.equals("000")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("331");
                rowV.add("Quality Points Awarded = 0 for " + letterGrade);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }
            if ("A".contains(letterGrade) && !qualitypoint.equals(gradePointMax)) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("332");
                rowV.add("Quality Points Awarded not = Max for " + letterGrade);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }
            if ("BCD".contains(letterGrade) && qualitypoint.equals(gradePointMax)) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("333");
                rowV.add("Quality Points Awarded not < Max for " + letterGrade);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }


            // Post secondary college hours and dual enrollment
            String hours = "";
            String secondarysite = "";
            // College hours are filled only for the DE, DA and DI course types; below 1.0 hour is
            // error 339.
            if (coursetype.contains("DE") || coursetype.equals("DA") || coursetype.equals("DI")) {
                hours = getCollegeHours(transcript, tranRecord, recordType, semesterCount);

                double hoursD = 0;
                try {
                    hoursD = Double.parseDouble(hours);
                } catch (Exception e) {
                    hoursD = 0;
                }
                if (hoursD < 1.0) {
                    Vector rowV = new Vector();
                    rowV.add(localid);
                    rowV.add(stschool);
                    rowV.add(lastname + "," + firstname);
                    rowV.add("339");
                    rowV.add("Post Sec Credit Hrs must be > 0");
                    rowV.add(errorCourse);
                    if (debug()) {
                        System.out.println("ERROR: " + rowV);
                    }
                    errorPD.addRow(rowV);
                }
                // Dual Enrollment: Site Code from secondary school
                String dist = StringUtil.scrub(tranRecord.getTrenrolldistrict());
                // The secondary site is the enrolling district plus a school converted through the
                // same stsschoolconv rules as the course site.
                String sch = StringUtil.scrub(tranRecord.getTrenrollschool());
                // If enrolling the same school as scheduled in, use the state assigned school number from STS Scheduling
                if (!stsisschool.isEmpty() && sch.equals(stschool)) {
                    sch = stsisschool;
                }
                // Alternate school code, if any
                String altSchool = (String) stsschoolconvMap.get(sch);
                if (altSchool != null) {
                    if (altSchool.equalsIgnoreCase("XXX")) {
                        sch = (stsisschool.isEmpty()) ? stschool : stsisschool;
                    } else {
                        sch = altSchool;
                    }
                }
                // An empty district or school gives error 342, but the joined value is still
                // written.
                if (dist.isEmpty() || sch.isEmpty()) {
                    Vector rowV = new Vector();
                    rowV.add(localid);
                    rowV.add(stschool);
                    rowV.add(lastname + "," + firstname);
                    rowV.add("342");
                    rowV.add("Invalid Dual Enrollment Secondary Site Code");
                    rowV.add(errorCourse);
                    if (debug()) {
                        System.out.println("ERROR: " + rowV);
                    }
                    errorPD.addRow(rowV);
                }
                secondarysite = dist + sch;
            }

            // Create the STS Record
            if (!"T9,09,10,11,12".contains(grade)) {
                // Both branches append the same fields with the same widths: session year 4, state
                // code 6, part 1, semester 2, grade 1, pursued 3, earned 3, maximum 3, one filler
                // in format 1, then waiver 1, sponsor 3, site 6, site name 46, course name 60,
                // quality points 3, type 2, distance learning 2, filler 6, hours 4, secondary site
                // 6 and filler 15.
                row.append(sts030beginning);
                row.append(StringUtil.rPad(sessionYear, " ", 4));
                row.append(StringUtil.rPad(stateCode, " ", 6));
                row.append(StringUtil.rPad(partNumber, " ", 1));
                row.append(StringUtil.rPad(semesterCode, " ", 2));
                row.append(StringUtil.rPad(letterGrade, " ", 1));  // Letter Grade - Next 3
                row.append(StringUtil.rPad(cup, " ", 3));
                row.append(StringUtil.rPad(cue, " ", 3));
                row.append(StringUtil.rPad(gradePointMax, " ", 3));
                if (format.equals("1")) {
                    row.append(StringUtil.rPad(filler, " ", 1));
                }
                row.append(StringUtil.rPad(waiver, " ", 1)); // Waiver Code
                row.append(StringUtil.rPad(courseSponsor, " ", 3)); // Course Sponsor
                row.append(StringUtil.rPad(sitecode, " ", 6));  // Course Site
                row.append(StringUtil.rPad(sitename, " ", 46)); // Site Name
                row.append(StringUtil.rPad(coursename, " ", 60));   // Course Name
                row.append(StringUtil.rPad(qualitypoint, " ", 3));
                row.append(StringUtil.rPad(coursetype, " ", 2));
                row.append(StringUtil.rPad(distLearn, " ", 2));
                row.append(StringUtil.rPad(filler, " ", 6));
                row.append(StringUtil.rPad(hours, " ", 4));
                row.append(StringUtil.rPad(secondarysite, " ", 6));
                row.append(StringUtil.rPad(filler, " ", 15));
            } else {
                // The same layout as the branch above, so the grade test does not change the
                // output.
                row.append(sts030beginning);
                row.append(StringUtil.rPad(sessionYear, " ", 4));
                row.append(StringUtil.rPad(stateCode, " ", 6));
                row.append(StringUtil.rPad(partNumber, " ", 1));
                row.append(StringUtil.rPad(semesterCode, " ", 2));
                row.append(StringUtil.rPad(letterGrade, " ", 1));
                row.append(StringUtil.rPad(cup, " ", 3));
                row.append(StringUtil.rPad(cue, " ", 3));
                row.append(StringUtil.rPad(gradePointMax, " ", 3));
                if (format.equals("1")) {
                    row.append(StringUtil.rPad(filler, " ", 1));
                }
                row.append(StringUtil.rPad(waiver, " ", 1));
                row.append(StringUtil.rPad(courseSponsor, " ", 3));
                row.append(StringUtil.rPad(sitecode, " ", 6));
                row.append(StringUtil.rPad(sitename, " ", 46));
                row.append(StringUtil.rPad(coursename, " ", 60));
                row.append(StringUtil.rPad(qualitypoint, " ", 3));
                row.append(StringUtil.rPad(coursetype, " ", 2));
                row.append(StringUtil.rPad(distLearn, " ", 2));
                row.append(StringUtil.rPad(filler, " ", 6));
                row.append(StringUtil.rPad(hours, " ", 4));
                row.append(StringUtil.rPad(secondarysite, " ", 6));
                row.append(StringUtil.rPad(filler, " ", 15));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After an exception this returns whatever was appended, which is empty unless the failure
        // came during the appending itself.
        return row.toString();
    }

	/**
	 * Creates a quality point object only on a cache miss and stores it under the same six-part
	 * key, so repeated courses with the same grade and codes reuse one object and one query.
	 */
	private grQualityPoint getQualityPoint(secAdd sa,PCLDataLink dlink,HashMap qualityPointMap,String gpaType,String district,String school,String year,
			String grade,courseRecord courseWrapper) {

		// The key ends with the course's current comment codes, which createTranRecord may just
		// have replaced with the transcript comment.
		grQualityPoint qualityPoint = (grQualityPoint) qualityPointMap.get(district + "|" + school + "|" + year + "|" + grade + "|" + courseWrapper.getCocorlocal() + "|" + courseWrapper.getCocomm());
		if(qualityPoint == null) {
			
			HashMap param = new HashMap();
			param.put("district", district);
			param.put("school", school);
			param.put("year", year);
			param.put("grade", grade);
			param.put("course", courseWrapper.getCocorlocal());
			param.put("codes", courseWrapper.getCocomm());
			if (gpaType.equals("Alpha Raw")) {
				param.put("alpharaw", true);
			}
			qualityPoint = new grQualityPoint(dlink.getConnection(),param,sa);
			qualityPointMap.put(district + "|" + school + "|" + year + "|" + grade + "|" + courseWrapper.getCocorlocal() + "|" + courseWrapper.getCocomm(),qualityPoint);
		}
		return qualityPoint;
	}

	/**
	 * Returns a credit as digits without a decimal point, fitted by removeDecimal. It starts at
	 * 000, and any failure keeps the value reached so far.
	 */
	private String getCreditValue(PamsData transcript,HashMap experienceCredit,boolean useExperienceCredits,String recordType,String creditType) {
		
		String value = "000";
		try {
			// An F1 row reads the requested column directly; S1 and S2 rows start from pursued
			// credit (CP) even when earned credit is requested.
			if (recordType.equals("F1")) {
				value = removeDecimal(StringUtil.scrub(transcript.getString(creditType)), 3);
			} else {
				value = removeDecimal(StringUtil.scrub(transcript.getString("CP")), 3);
			}

			// Use experience credit when the state code is found among the experience credits.
			if (useExperienceCredits && experienceCredit.containsKey(StringUtil.scrub(transcript.getString("stateCode")))) {
				// An experience credit course under the CJA spec is always worth 100 before any
				// halving.
				value = "100";
			}

			// The replaced flags are unboxed directly, so a row without them throws and the outer
			// catch keeps the value reached so far.
			if (!recordType.equals("F1")) {
					String markS1 = convertLetterGrade(StringUtil.scrub(transcript.getString("S1a")));
					String markS2 = convertLetterGrade(StringUtil.scrub(transcript.getString("S2a")));
					boolean replacedS1 = (Boolean) transcript.getObject("S1Replaced");
					boolean replacedS2 = (Boolean) transcript.getObject("S2Replaced");

					// S1 pursued credit is halved when S2 also has a mark, or when both halves are
					// replaced. Halving 100 gives 50.0, which is below 100, so "050.0" goes back
					// through removeDecimal.
					if (creditType.contains("CP") && recordType.equals("S1")) {
						if (markS2.isEmpty() == false || (replacedS1 && replacedS2)) {
							try {
								double val = Double.parseDouble(value) / 2.0;
								value = removeDecimal(val < 100 ? "0"+String.valueOf(val) : String.valueOf(val), 3);
							} catch (Exception noAction) {
							}
						}
					} else if (creditType.contains("CE") && recordType.equals("S1")) {
						// S1 earned credit is halved when S1 passes and both halves are marked and
						// not replaced, or when both are replaced. It takes the full earned column
						// when S1 passes unreplaced and S2 is blank or replaced, and 000 in every
						// other case.
						if (!markS1.contains("F") && ((markS1.isEmpty() == false && replacedS1 == false && markS2.isEmpty() == false && replacedS2 == false)
								|| (replacedS1 && replacedS2))) {

							try {
								double val = Double.parseDouble(value) / 2.0;
								value = removeDecimal(val < 100 ? "0"+String.valueOf(val) : String.valueOf(val), 3);

							} catch (Exception noAction) {
							}
						} else if (markS1.contains("F") == false && markS1.isEmpty() == false && replacedS1 == false
								&& (markS2.isEmpty() || replacedS2)) {

							// Only this branch reads the earned column (CE) itself; the halved
							// branch divides the pursued value.
							value = removeDecimal(StringUtil.scrub(transcript.getString(creditType)), 3);

						}else{
							value = "000";
						}
					} else if (creditType.contains("CP") && recordType.equals("S2")) {
						// S2 mirrors S1: pursued credit is halved when S1 also has a mark or both
						// halves are replaced.
						if (markS1.isEmpty() == false || (replacedS1 && replacedS2)) {
							try {

								double val = Double.parseDouble(value) / 2.0;
								value = removeDecimal(val < 100 ? "0"+String.valueOf(val) : String.valueOf(val), 3);
							} catch (Exception noAction) {
							}
						}
					} else if (creditType.contains("CE") && recordType.equals("S2")) {
						// S2 earned credit follows the same three cases as S1 with the two halves
						// swapped.
						if (!markS2.contains("F") && ((markS2.isEmpty() == false && replacedS2 == false && markS1.isEmpty() == false && replacedS1 == false)
								|| (replacedS1 && replacedS2))) {

							try {

								double val = Double.parseDouble(value) / 2.0;
								value = removeDecimal(val < 100 ? "0"+String.valueOf(val) : String.valueOf(val), 3);

							} catch (Exception noAction) {
							}
						} else if (markS2.contains("F") == false && markS2.isEmpty() == false && replacedS2 == false
								&& (markS1.isEmpty() || replacedS1)) {

							value = removeDecimal(StringUtil.scrub(transcript.getString(creditType)), 3);

						}else{
							value = "000";
						}
					}

			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Reads only the transcript record's college hours: a 0 is put in front and the dot removed,
	 * so "3.0" becomes "030" before removeDecimal fits it to four characters. A failure gives
	 * 0000.
	 */
	private String getCollegeHours(PamsData transcript,transcriptRecord tranRecord,String recordType,int semesterCount) {
		
		String value = "0000";
		try {
			value = removeDecimal("0"+StringUtil.scrub(tranRecord.getTrcollegehour()), 4);
		} catch (Exception e) {
			value = "0000";
		}
		return value;
	}

	/**
	 * Picks a semester code and part number. A semester count other than 2 or 4, or a half credit,
	 * takes the short-course path with B codes; otherwise full-year rows are Y1 and halves S1 and
	 * S2. In every path a recovery flag gives C1 or C2 and a summer flag Z1 or Z2, overriding the
	 * rest. Any failure returns the values reached so far.
	 */
	private String[] getSemesterCodePartNumber(PamsData transcript,String scheduleType,String recordType,int semesterCount, String letterGrade,HashMap experienceCredit,boolean useExperienceCredits) {

		String[] value = new String[2];
		String semesterCode = "";
		String partNumber = "";
		

		transcriptRecord S1Record = new transcriptRecord();
		transcriptRecord S2Record = new transcriptRecord();
		transcriptRecord F1Record = new transcriptRecord();
		try{
					S1Record = (transcriptRecord) transcript.getObject("S1Record");
			}catch(Exception e){}
		try{
					S2Record = (transcriptRecord) transcript.getObject("S2Record");
			}catch(Exception e){}
		
		try{
					F1Record = (transcriptRecord) transcript.getObject("F1Record");
			}catch(Exception e){}

		
		// Schedule types 4 and 8 count as 4x4, which allows the B3 and B4 codes below.
		boolean is4x4 = (scheduleType.equals("4") || scheduleType.equals("8"));
		
		try {
			boolean has2Parts = false;
			boolean peParts = false;
			
			// The PE part check is disabled: the part number is only set when both S1 and S2 have a mark.
			boolean chkPeParts = false;
			boolean chkAllParts = false;
	
			if ((StringUtil.scrub(transcript.getString("group")).contains("6") && chkPeParts) || chkAllParts) {
				if (StringUtil.scrub(transcript.getString("CP")).equals("0.5")) {
					peParts = partNumberRequired(transcript);
				}
			}
	
			// Semester rows need part numbers when the same state code has both halves marked and
			// not replaced anywhere in the transcript.
			if (!recordType.equals("F1")) {
				has2Parts = partNumberRequired(transcript);
			}
	
			if (letterGrade.equals("P") || letterGrade.equals("E")) {
				has2Parts = false;
				peParts = false;
				partNumber = "";
			}
	
			// The experience credit branch differs from the other only in the short-course S2
			// case, where it starts at B2 for any semester count instead of only for a
			// one-semester half credit.
			if (useExperienceCredits && experienceCredit.containsKey(StringUtil.scrub(transcript.getString("stateCode")))) {
				// Short-course path: F1 sends S1 for a half credit and Y1 otherwise, and the S1
				// and S2 halves may become B codes.
				if ((semesterCount != 2 && semesterCount != 4) || StringUtil.scrub(transcript.getString("CP")).equals("0.5")) {
					semesterCode = "Y1";
					if (recordType.equals("F1")) {
						semesterCode = StringUtil.scrub(transcript.getString("CP")).equals("0.5") ? "S1" : "Y1";
						if (F1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (F1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = F1Record.getTrpart();
	
					} else if (recordType.equals("S2")) {
	
						// A 4x4 school and a grading period of 4 give B4; district 052 falls back
						// to S2 before the recovery and summer checks.
						semesterCode = "B2";
	
						if(is4x4 && S2Record.getTrgpny().equals("4")){
							semesterCode = "B4";
						}
						
						if(S2Record.getTrdistrict().equals("052")){
							semesterCode = "S2";
						}
						
	
						if (S2Record.getTrrecovery()) {
							semesterCode = "C2";
						} else if (S2Record.getTrsummer()) {
							semesterCode = "Z2";
						}
						partNumber = S2Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "2";
						}
	
					} else if (recordType.equals("S1")) {
						// A one-semester half credit, or any one-semester course at a 4x4 school,
						// is B1. A 4x4 school with grading period 3 gives B3, and district 052
						// turns it back into S1.
						semesterCode = (semesterCount == 1 && StringUtil.scrub(transcript.getString("CP")).equals("0.5")) ? "B1" : "S1";
	
						if (is4x4 && semesterCount == 1) {
							semesterCode = "B1";
						}
	
						if (semesterCode.equals("B1")) {
							if(is4x4 && S1Record.getTrgpny().equals("3")){
								semesterCode = "B3";
							}
							if(S1Record.getTrdistrict().equals("052")){
								semesterCode = "S1";
							}
						}
						
						if (S1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (S1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = S1Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "1";
						}
	
					}
	
				} else {
	
					// Regular path: F1 stays Y1 and the halves stay S1 and S2 unless a recovery or
					// summer flag applies.
					semesterCode = "Y1";
					if (recordType.equals("F1")) {
						if (F1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (F1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
						partNumber = F1Record.getTrpart();
					} else if (recordType.equals("S2")) {
						semesterCode = "S2";
	
						if (S2Record.getTrrecovery()) {
							semesterCode = "C2";
						} else if (S2Record.getTrsummer()) {
							semesterCode = "Z2";
						}
						partNumber = S2Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "2";
						}
	
					} else if (recordType.equals("S1")) {
						semesterCode = "S1";
	
						if (S1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (S1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = S1Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "1";
						}
	
					}
	
				}
			} else {
				// Same rules as the experience credit branch, except that S2 starts at B2 only for
				// a one-semester half credit.
				if ((semesterCount != 2 && semesterCount != 4) || StringUtil.scrub(transcript.getString("CP")).equals("0.5")) {
					semesterCode = "Y1";
					if (recordType.equals("F1")) {
						semesterCode = StringUtil.scrub(transcript.getString("CP")).equals("0.5") ? "S1" : "Y1";
						if (F1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (F1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = F1Record.getTrpart();
	
					} else if (recordType.equals("S2")) {
						// Here S2 starts at B2 only when the course has one semester and a half
						// credit; the 4x4 and district 052 rules then apply as they do for S1.
						semesterCode = (semesterCount == 1 && StringUtil.scrub(transcript.getString("CP")).equals("0.5")) ? "B2" : "S2";
						
						if(is4x4 && S2Record.getTrgpny().equals("4")){
							semesterCode = "B4";
						}
						
						if(S2Record.getTrdistrict().equals("052")){
							semesterCode = "S2";
						}
						
						if (S2Record.getTrrecovery()) {
							semesterCode = "C2";
						} else if (S2Record.getTrsummer()) {
							semesterCode = "Z2";
						}
	
						partNumber = S2Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "2";
						}
	
					} else if (recordType.equals("S1")) {
						semesterCode = (semesterCount == 1 && StringUtil.scrub(transcript.getString("CP")).equals("0.5")) ? "B1" : "S1";
						
						if (is4x4 && semesterCount == 1) {
							semesterCode = "B1";
						}
	
						if (semesterCode.equals("B1")) {
							if(is4x4 && S1Record.getTrgpny().equals("3")){
								semesterCode = "B3";
							}
							if(S1Record.getTrdistrict().equals("052")){
								semesterCode = "S1";
							}
						}
	
						if (S1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (S1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = S1Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "1";
						}
	
					}
	
				} else {
	
					// Full credit with two or four semesters uses the plain codes, and the part
					// number comes from the record or from partNumberRequired.
					semesterCode = "Y1";
					if (recordType.equals("F1")) {
						if (F1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (F1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
						partNumber = F1Record.getTrpart();
					} else if (recordType.equals("S2")) {
						semesterCode = "S2";
	
						if (S2Record.getTrrecovery()) {
							semesterCode = "C2";
						} else if (S2Record.getTrsummer()) {
							semesterCode = "Z2";
						}
						partNumber = S2Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "2";
						}
	
					} else if (recordType.equals("S1")) {
						semesterCode = "S1";
	
						if (S1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (S1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = S1Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "1";
						}
	
					}
	
				}
			}
	
		} catch (Exception e) {

		}
		value[0] = semesterCode;
		value[1] = partNumber;

		return value;
	}

	/**
	 * Scans every row with the current row's state code and reports true only when some row has an
	 * unreplaced S1 mark and some row, not necessarily the same one, has an unreplaced S2 mark.
	 */
	private boolean partNumberRequired(PamsData transcript) {
		boolean foundS1 = false;
		boolean foundS2 = false;
		
		try {

			// The caller is inside a loop over this same PamsData, so the cursor is saved here and
			// restored after the scan.
			int currentRow = transcript.getCurrentRow();
			
			String statecode = StringUtil.scrub(transcript.getString("stateCode"));
			try {
					// The scan runs from before the first row so that rows both above and below
					// the current one are seen.
					transcript.beforeFirst();
					while(transcript.next()){
					if (StringUtil.scrub(transcript.getString("stateCode")).equals(statecode) ) {
						String mark = convertLetterGrade(StringUtil.scrub(transcript.getString("S1a")));
						boolean replaced = (Boolean) transcript.getObject("S1Replaced");
						if(mark.isEmpty()==false && replaced==false){
							foundS1 = true;
						}
						mark = convertLetterGrade(StringUtil.scrub(transcript.getString("S2a")));
						replaced = (Boolean) transcript.getObject("S2Replaced");
						if(mark.isEmpty()==false && replaced==false){
							foundS2 = true;
						}
					}
				}
			} catch (Exception e) {
			}
		
			// Restoring the row is needed even when the scan failed; otherwise the caller's loop
			// would resume from the wrong place.
			transcript.setRow(currentRow);
			
		} catch (Exception e) {
		}
		
		// Both halves must be found; a course seen in only one semester gets no part number from
		// this test.
		return (foundS1 && foundS2);
	}

	/**
	 * Returns the distance learning code and the vocational site. A digit 1 to 5 in trchar3 wins,
	 * checked in that order with no site; otherwise the map from buildDistanceCorTypeMap is looked
	 * up by sidno|year|section, and with no match the code stays two spaces and the site empty.
	 */
	private String[] get_DistanceCorType(HashMap map, transcriptRecord tranRecord) {
		String[] value = new String[2];

		String sectionNum = "";
		String distLearn = "  ";
		String distSite = "";

		String sidno = StringUtil.scrub(tranRecord.getTrsidno());
		String year = StringUtil.scrub(tranRecord.getTrschyear());
		String trsection = StringUtil.scrub(tranRecord.getTrsection());
		String dLearn = StringUtil.scrub(tranRecord.getTrchar3());

		if(!trsection.equals("")){
			sectionNum =trsection;
		}

		// contains means trchar3 "24" gives 02, since 2 is tested before 4.
		if(!dLearn.equals("")){
			if (dLearn.contains("1")) {
				distLearn = "01";
			} else if (dLearn.contains("2")) {
				distLearn = "02";
			} else if (dLearn.contains("3")) {
				distLearn = "03";
			} else if (dLearn.contains("4")) {
				distLearn = "04";
			} else if (dLearn.contains("5")) {
				distLearn = "05";
			} else {
				distLearn = "  ";
			}

		}

		// An explicit code on the transcript record returns at once without the section lookup, so
		// it never carries a vocational site.
		if (!distLearn.equals("  ")) {
			value[0] = distLearn;
			value[1] = distSite;

			return value;
		}
		
		// A record without a section keeps the blank code and the empty site.
		if(!sectionNum.equals("")){

			String[] tmpvalue = (String[]) map.get(sidno + "|" + year + "|" + sectionNum);
			if (tmpvalue != null) {
				distLearn = tmpvalue[0];
				distSite = tmpvalue[1];
			}
		}

		value[0] = distLearn;
		value[1] = distSite;

		return value;

	}

	/**
	 * Derives the two-letter course type from the comment codes, category and the first two
	 * characters of the course code. Course code 50 means SE and 60 means GT whatever the comments
	 * say; without comments a SPCE category gives SE and anything else RG.
	 */
	private String get_CourseTypeCode(courseRecord courseRec) {
		String corType = courseRec.getCocomm();
		String corCat = courseRec.getCocategory();
		String corCode = courseRec.getCocorcode();
		// Only codes of at least two characters are cut to two, so a one-character code is
		// compared as it is.
		if (corCode.length() > 1) {
			corCode = corCode.substring(0, 2);
		}
		// These two tests are already covered by the plain 50 and 60 tests that follow.
		if (corType.equals("") && corCat.equals("SPCE") && corCode.equals("50")) {
			corType = "SE";
		} else if (corType.equals("") && corCat.equals("SPCE") && corCode.equals("60")) {
			corType = "GT";
		} else if (corCode.equals("50")) {
			corType = "SE";
		} else if (corCode.equals("60")) {
			corType = "GT";
		} else if (corType.equals("") && corCat.equals("SPCE")) {
			// With comment codes present, the first match in the order D, J, K, 5, 3, V or 4, 6,
			// 1, H or C, 7 decides, so "D3" gives DE rather than GT.
			corType = "SE";
		} else if (corType.equals("")) {
			corType = "RG";
		} else if (corType.indexOf("D") > -1) {
			corType = "DE";
		} else if (corType.indexOf("J") > -1) {
			corType = "DA";
		} else if (corType.indexOf("K") > -1) {
			corType = "DI";
		} else if (corType.indexOf("5") > -1) {
			corType = "TA";
		} else if (corType.indexOf("3") > -1) {
			corType = "GT";
		} else if (corType.indexOf("V") > -1 || corType.indexOf("4") > -1) {
			corType = "AP";
		} else if (corType.indexOf("6") > -1) {
			corType = "IB";
		} else if (corType.indexOf("1") > -1) {
			corType = "SE";
		} else if (corType.indexOf("H") > -1 || corType.indexOf("C") > -1) {
			corType = "HR";
		} else if (corType.indexOf("7") > -1) {
			corType = "HR";
		} else {
			corType = "RG";
		}

		return corType;

	}

    /**
     * Returns a MMddyyyy graduation date or an empty string. A leave code outside 61, 70, 71 and
     * 80 gives empty; then the student's graduation date wins, a retained fail code gives empty,
     * the leave date comes next, and last the school calendar, falling back to the school 700
     * calendar.
     */
    private String getGradDate(PCLDataLink dlink, HashMap sblccodes, String district, String school, String year, Date graduationdate, Date leavedate, Date defaultDate, String leavecode, String sblccode) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
        // indexOf is a substring search, so any leave code that appears inside "61,70,71,80"
        // passes.
        if (!leavecode.isEmpty()) {
            String lcode = "61,70,71,80";
            int indexOf = lcode.indexOf(leavecode);
            if (indexOf < 0) {
                return "";
            }
        }
        // A stored graduation date is returned before the fail code check, so a retained student
        // with a graduation date still gets it.
        if (graduationdate != null) {
            return sdf.format(graduationdate);
        }
        // sblccodes maps fail codes to descriptions, and any description containing Retained
        // blocks the date.
        if (!sblccode.isEmpty()) {
            String value = StringUtil.scrub((String) sblccodes.get(sblccode));
            if (value.contains("Retained")) {
                return "";
            }
        }
        if (leavedate != null) {
            return sdf.format(leavedate);
        }

        try {
            Date rec = null;
            // Reads calendar rows of type 10 flagged for grade 12 for the student's school and
            // year.
            String sql = "SELECT clgraduation,clend from calendar where cldistrict ='" + district + "'"
                    + " and clschool ='" + school + "' and clyear ='" + year + "'" + " and cltype = '10' and clgr12 = 'Y'";
            Date lastDay = null;
            try {
                ResultSet rs = dlink.executeQuery(sql, false);
                // last() on an empty result leaves no current row, so reading clend throws and
                // lastDay stays null.
                rs.last();
                try {
                    lastDay = rs.getDate("clend");
                } catch (Exception e) {
                }
                Date currentDate = new Date();
                // currentDate switches to the calendar end date only when it equals defaultDate to
                // the millisecond.
                if (currentDate.equals(defaultDate) && lastDay != null) {
                    currentDate = lastDay;
                }
                // A calendar row with a null graduation date returns the current date, or the end
                // date when the switch above applied.
                if (rs.first()) {
                    try {
                        rec = rs.getDate("clgraduation");
                        if (rec == null) {
                            System.out.println("clgraduation is null: returning: " + sdf.format(currentDate));
                            return sdf.format(currentDate);
                        }
                    } catch (NullPointerException npe) {
                        System.out.println("clgraduation is null: returning: " + sdf.format(currentDate));
                        return sdf.format(currentDate);
                    }
                }
                rs.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            // With no calendar row at all, rec is still null and the district's school 700
            // calendar is tried.
            if (rec == null) {
                rec = get_700_grad_date(dlink, district, year);
            }
            return rec == null ? "" : sdf.format(rec);
        } catch (IllegalArgumentException illegalArgumentException) {
            System.out.println("Invalid date, please ensure that any dates on the setup are of valid syntax.");
            return sdf.format(new Date());
        }
    }

    /**
     * Same calendar query as getGradDate but fixed to school 700; returns null when no row exists
     * or the query fails.
     */
    private Date get_700_grad_date(PCLDataLink dlink, String district, String year) {
        Date rec = null;
        String sql = "SELECT clgraduation,clend from calendar where cldistrict ='" + district + "'"
                + " and clschool ='700' and clyear ='" + year + "'" + " and cltype = '10' and clgr12 = 'Y'";
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.first()) {
                rec = rs.getDate("clgraduation");
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return rec;
    }

    /**
     * Reads one stored endorsement string for the student and year, or returns empty when there is
     * none.
     */
    private String get_diplomaEndorsement(PCLDataLink dlink, String district, String year, String sidno) {
        String diploma = "";
        String sql = "select vodiploma_end2 from vocational where vodistrict ='" + district + "' and voyear ='" + year + "' and"
                + " vosidno ='" + sidno + "' limit 1";
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.first()) {
                // String.valueOf turns a SQL null into the text "null", which is then cleared to
                // empty.
                String value = String.valueOf(rs.getString("vodiploma_end2")).trim();
                if (value.equals("null")) {
                    value = "";
                }
                diploma = value;
            }
            rs.close();
        } catch (SQLException sqle) {
            System.out.println("error at get_diplomaEndorsement " + sqle);
            sqle.printStackTrace();
        }
        return diploma;
    }

    /**
     * Returns a three-character career option from the latest vocational row up to the given year,
     * or three spaces.
     */
    private String find_vocationalCode(PCLDataLink dlink, String district, String year, String sidno, String diplomaPathway) {
        String voCode = "";
        String voCode1 = "";
        String voCode2 = "";
        String voCode3 = "";
        String voCode4 = "";
        String voCareer = "";
        // Rows are sorted by year, so last() below picks the most recent year not after the given
        // one.
        String sql = "select vovotype1, vovotype2, vovotype3, vovotype4, vocareeroption from vocational where vosidno = '" + sidno + "' and voyear <= '" + year + "' and vodistrict = '" + district + "' order by voyear";
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.last()) {
                voCode1 = StringUtil.scrub(rs.getString("vovotype1"));
                voCode2 = StringUtil.scrub(rs.getString("vovotype2"));
                voCode3 = StringUtil.scrub(rs.getString("vovotype3"));
                voCode4 = StringUtil.scrub(rs.getString("vovotype4"));
                voCareer = StringUtil.scrub(rs.getString("vocareeroption"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each nonblank type is prefixed with 0, so "15" becomes "015"; blank types become three
        // spaces and the first nonblank one wins.
        if (!voCode1.isEmpty()) {
            voCode1 = "0" + voCode1;
        } else {
            voCode1 = "   ";
        }
        if (!voCode2.isEmpty()) {
            voCode2 = "0" + voCode2;
        } else {
            voCode2 = "   ";
        }
        if (!voCode3.isEmpty()) {
            voCode3 = "0" + voCode3;
        } else {
            voCode3 = "   ";
        }
        if (!voCode4.isEmpty()) {
            voCode4 = "0" + voCode4;
        } else {
            voCode4 = "   ";
        }
        if (!voCode1.equals("   ")) {
            voCode = voCode1;
        } else if (!voCode2.equals("   ")) {
            voCode = voCode2;
        } else if (!voCode3.equals("   ")) {
            voCode = voCode3;
        } else if (!voCode4.equals("   ")) {
            voCode = voCode4;
        }
        // A single-digit type gives only two characters and is blanked by this check.
        if (voCode.length() < 3) {
            voCode = "   ";
        }
        // Pathways C6 and CA send the stored career option instead, padded on the left to three
        // characters.
        if (diplomaPathway.equals("C6") || diplomaPathway.equals("CA")) {
            voCode = voCareer.isEmpty() ? "   " : voCareer;
            while (voCode.length() < 3) {
                voCode = " " + voCode;
            }
        }
        // Pathway CD sends the career option only when it contains CDV and three spaces otherwise.
        if (diplomaPathway.equals("CD")) {
            voCode = voCareer.isEmpty() ? "   " : voCareer;
            if (voCareer.contains("CDV") == false) {
                voCode = "   ";
            }
            while (voCode.length() < 3) {
                voCode = " " + voCode;
            }
        }
        return voCode;
    }

    /**
     * Chooses one source for the five graduation flags: Act 833 test scores when the student has
     * code AC8 or ACS, else LAA1 results when the latest special education row maps to an LAA1
     * program, else the exit exam check. The four flag arguments are not read here.
     */
    private String[] getGraduationFlag(isInCodeStore inSpec, HashMap assessmentProgram, PCLDataLink dlink, String OUT_district, String sidno, String parameter_enteredELA, String parameter_enteredMATH, String parameter_enteredSCI, String parameter_enteredSS) {
        String[] flagArray = {blank(1), blank(1), blank(1), blank(1), blank(1)};
        // Act 833 wins over LAA1, so a student with both is judged only on the end-of-course
        // results.
        if (checkForAct833(inSpec, sidno)) {
            flagArray = getAct833GradFlag(dlink, OUT_district, sidno);
        } else if (checkForLAA1(dlink, assessmentProgram, OUT_district, sidno)) {
            // LAA1 GRAD FLAG
            flagArray = getLAA1GradFlag(dlink, OUT_district, sidno);
            // When the LAA1 test rows give neither Y nor G, the end-of-course rows are tried and
            // their result replaces the first one entirely.
            if (!flagArray[0].equals("Y") && !flagArray[0].equals("G")) {
                flagArray = getLAA1GradFlagFromEOC(dlink, OUT_district, sidno);
            }
        } else {
            // The exit exam path sets only the overall flag to Y and leaves the four subject flags
            // blank.
            Boolean exitExamCheck = trExitExam.exam_check(dlink, "US", "LA", OUT_district, sidno);
            if (exitExamCheck) {
                flagArray[0] = "Y";
            }
        }
        return flagArray;
    }

    /**
     * Returns the cumulative GPA text for the chosen type and, when graddate is set, fills
     * rankClass with four-digit rank and class size. With no stugpa row the GPA is 0 and formats
     * as "0.0000".
     */
    private String getLocalGPA(PCLDataLink dlink, String gpaType, boolean roundGPA,
            boolean includeReplace, String OUT_district, String LEA, String voyear, String STS,
            String[] rankClass, String graddate) {
        String sGpa = "";
        String myRank = "";
        String myClass = "";
        int rank = 0;
        int totstu = 0;
        double gpa = 0;
        ResultSet rs = null;

        // Reads the GPA columns plus gprankinclass and gpfloat0, which is used as the class size.
        String sql = "select gpcumgparawi, gpcumgparawr, gpcumgpaalpui, gpcumgpaalpur, gpcumgpaalpli, gpcumgpaalplr, gpcumgpanumui, gpcumgpanumur, gpcumgpanumli, gpcumgpanumlr,"
                + "gpcumgpaalpposs,gpcumgpanumposs,gprankinclass,gpnuminclass, gpfloat0 from stugpa where "
                + "gpdistrict='" + OUT_district + "' ";
        // School 700 means the district-wide row for any school, but rows stored under school 700
        // itself are always excluded.
        if (!LEA.equals("700")) {
            sql += " and gpschool='" + LEA + "' ";
        }
        sql += " and gpschool != '700' and gpyear='" + voyear + "' and gpsidno='" + STS + "'";
        try {
            rs = dlink.executeQuery(sql, false);
            if (rs.first()) {
                rank = rs.getInt("gprankinclass");
                totstu = rs.getInt("gpfloat0");
                // includeReplace picks the columns ending in i, otherwise those ending in r; an
                // unknown GPA type leaves the GPA at 0.
                if (!includeReplace) {
                    if (gpaType.equals("Alpha Raw")) {
                        gpa = rs.getDouble("gpcumgparawr");
                    } else if (gpaType.equals("Alpha Basic")) {
                        gpa = rs.getDouble("gpcumgpaalpur");
                    } else if (gpaType.equals("Alpha Loaded")) {
                        gpa = rs.getDouble("gpcumgpaalplr");
                    } else if (gpaType.equals("Numeric Basic")) {
                        gpa = rs.getDouble("gpcumgpanumur");
                    } else if (gpaType.equalsIgnoreCase("Numeric Loaded")) {
                        gpa = rs.getDouble("gpcumgpanumlr");
                    }
                } else {
                    if (gpaType.equals("Alpha Raw")) {
                        gpa = rs.getDouble("gpcumgparawi");
                    } else if (gpaType.equals("Alpha Basic")) {
                        gpa = rs.getDouble("gpcumgpaalpui");
                    } else if (gpaType.equals("Alpha Loaded")) {
                        gpa = rs.getDouble("gpcumgpaalpli");
                    } else if (gpaType.equals("Numeric Basic")) {
                        gpa = rs.getDouble("gpcumgpanumui");
                    } else if (gpaType.equals("Numeric Loaded")) {
                        gpa = rs.getDouble("gpcumgpanumli");
                    }
                }
            }
            rs.close();
        } catch (SQLException sqle) {
            System.out.println("#6 SQL error: " + sql + " " + sqle);
            sqle.printStackTrace();
        } catch (NullPointerException npe) {
            System.out.println("NullPointer error: " + sql);
        }
        // Rounding gives four decimals; without it five decimals are made and then cut to six
        // characters, which truncates. 3.45678 gives "3.4568" when rounded and "3.4567" when not.
        DecimalFormat df;
        if (roundGPA) {
            df = new DecimalFormat("0.0000");
        } else {
            df = new DecimalFormat("0.00000");
        }
        // The cut keeps the decimal point, so a GPA of 10 or more has only three decimals left.
        sGpa = df.format(gpa);
        if (sGpa.length() > 5) {
            sGpa = sGpa.substring(0, 6);
        }
        if (debug()) {
            System.out.println("roundGPA: " + roundGPA + " gpa: " + gpa + " sGpa: " + sGpa);
        }
        // Rank and class size are padded with leading zeros to four digits, so rank 7 of 250
        // becomes 0007 and 0250.
        if (!graddate.equals("")) {
            myRank = String.valueOf(rank);
            myClass = String.valueOf(totstu);
            for (int pos = myRank.length(); pos < 4; pos++) {
                myRank = "0" + myRank;
            }
            for (int pos = myClass.length(); pos < 4; pos++) {
                myClass = "0" + myClass;
            }
            // A rank larger than the class size is reduced to the class size.
            if (Integer.parseInt(myRank) > Integer.parseInt(myClass)) {
                myRank = myClass;
            }
            // A rank of 1000 or more blanks both fields.
            if (rank >= 1000) {
                myRank = "";
                myClass = "";
            }
            rankClass[0] = myRank;
            rankClass[1] = myClass;
        }
        return sGpa;
    }

    /*
     * ACT 833 CODE STARTS HERE
     */
    private boolean checkForAct833(isInCodeStore inSpec, String sidno) {
        // True when the student's code store lookup includes AC8 or ACS.
        boolean isAct833 = false;
        if (inSpec.isInCodeStore(sidno)) {
            String specialcodes = inSpec.getCodesForSTS(sidno);
            // getCodesForSTS returns the codes as text, so contains matches a code anywhere in
            // that text.
            if (specialcodes.contains("AC8") || specialcodes.contains("ACS")) {
                isAct833 = true;
            }
        }
        return isAct833;
    }

    /**
     * Scores end-of-course results into three groups: English II or III, Algebra or Geometry, and
     * Biology or History. A group passes when any of its tests passes, or when both of its tests
     * are exempt. Passing all three gives Y, or A when any subject passed through ALTERNATE.
     */
    private String[] getAct833GradFlag(PCLDataLink dlink, String district, String sidno) {
        String[] flagArray = {blank(1), blank(1), blank(1), blank(1), blank(1)};
        // Fixed test type and level identifiers that select the end-of-course achievement rows.
        String EOC_UUID = "859b5e6b-e93a-42f7-ba0e-314f8af8930d";
        String EOC_LEVEL_UUID = "aef4053a-32c0-4032-a481-491d049d2c44";
        boolean CATEGORY1 = false;
        boolean CATEGORY2 = false;
        boolean CATEGORY3 = false;

        boolean EXEMPT1 = false;
        boolean EXEMPT2 = false;
        boolean EXEMPT3 = false;
        boolean EXEMPT4 = false;
        boolean EXEMPT5 = false;
        boolean EXEMPT6 = false;

        ResultSet rs = null;
        // The district and student id are concatenated into this query, unlike the LAA1 queries,
        // which bind them as parameters.
        String sql = "select tscourse, tsvalue from testscore where tscountry = 'US' and tsstate = 'LA'"
                + " and tsdistrict = '" + district + "' "
                + "and tstypeuuid = '" + EOC_UUID + "' "
                + "and tsdefinitionuuid = '" + EOC_LEVEL_UUID + "' "
                + "and tssidno = '" + sidno + "'";
        try {
            if (debug()) {
                System.out.println("getAct833GradFlag: " + sql);
            }
            rs = dlink.executeQuery(sql, false);
            while (rs.next()) {
                String course = StringUtil.scrub(rs.getString("tscourse"));
                String statecourse = StringUtil.scrub(rs.getString("tscourse"));
                String achievement = StringUtil.scrub(rs.getString("tsvalue"));
                // ENGLISH III is tested before ENGLISH II because "ENGLISH III" also contains
                // "ENGLISH II".
                if (course.contains("ENGLISH III") || statecourse.contains("ENGLISH III")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY1 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[1] = "A";
                        } else {
                            flagArray[1] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT1 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category1:" + CATEGORY1 + " EXEMPT1:" + EXEMPT1);
                    }
                } else if (course.contains("ENGLISH II") || statecourse.contains("ENGLISH II")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY1 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[1] = "A";
                        } else {
                            flagArray[1] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT2 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category1:" + CATEGORY1 + " EXEMPT2:" + EXEMPT2);
                    }
                } else if (course.contains("ALGEBRA") || statecourse.contains("ALGEBRA")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY2 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[2] = "A";
                        } else {
                            flagArray[2] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT3 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category2:" + CATEGORY2 + " EXEMPT3:" + EXEMPT3);
                    }
                } else if (course.contains("GEOMETRY") || statecourse.contains("GEOMETRY")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY2 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[2] = "A";
                        } else {
                            flagArray[2] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT4 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category2:" + CATEGORY2 + " EXEMPT4:" + EXEMPT4);
                    }
                } else if (course.contains("BIOLOGY") || statecourse.contains("BIOLOGY")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY3 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[3] = "A";
                        } else {
                            flagArray[3] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT5 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category3:" + CATEGORY3 + " EXEMPT5:" + EXEMPT5);
                    }
                } else if (course.contains("HISTORY") || statecourse.contains("HISTORY")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY3 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[4] = "A";
                        } else {
                            flagArray[4] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT6 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category3:" + CATEGORY3 + " EXEMPT6:" + EXEMPT6);
                    }
                }
            }
            rs.close();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException sqleClose) {
                    rs = null;
                }
            }
        }
        if (debug()) {
            System.out.println("PASSING EOC CATEGORIES - CATEGORY1:" + (CATEGORY1 || (EXEMPT1 && EXEMPT2)) + " CATEGORY2:" + (CATEGORY2 || (EXEMPT3 && EXEMPT4)) + " CATEGORY3:" + (CATEGORY3 || (EXEMPT5 && EXEMPT6)));
        }
        // Each group needs a pass or both exemptions; a single exemption does not count.
        if ((CATEGORY1 || (EXEMPT1 && EXEMPT2)) && (CATEGORY2 || (EXEMPT3 && EXEMPT4)) && (CATEGORY3 || (EXEMPT5 && EXEMPT6))) {
            flagArray[0] = "Y";
            // Any subject flag A turns an overall pass into A, and A keeps the subject flags in
            // the output.
            if (flagArray[1].contains("A") || flagArray[2].contains("A") || flagArray[3].contains("A") || flagArray[4].contains("A")) {
                flagArray[0] = "A";
            }
            // With all six tests exempt the overall flag is Y even if an ALTERNATE pass set A
            // above.
            if (EXEMPT1 && EXEMPT2 && EXEMPT3 && EXEMPT4 && EXEMPT5 && EXEMPT6) {
                flagArray[0] = "Y"; //Y for all exemptions
            }
        }
        // An overall Y clears the four subject flags, so only students with A or no pass send
        // subject flags.
        if (flagArray[0].contains("Y")) {
            flagArray[1] = blank(1);
            flagArray[2] = blank(1);
            flagArray[3] = blank(1);
            flagArray[4] = blank(1);
        }
        if (debug()) {
            System.out.println("trExitExam.exam_check_EOC() passed " + flagArray[0]);
        }
        return flagArray;
    }

	/**
	 * EXCELLENT, GOOD, FAIR or ALTERNATE anywhere in the achievement counts as a pass.
	 */
	private boolean didPassAct833(String achievement ) {
		
		boolean isPass = false;
		if (achievement.contains("EXCELLENT") || 
			achievement.contains("GOOD") ||
			achievement.contains("FAIR") ||
			achievement.contains("ALTERNATE")) {
			isPass = true;
		}
		return isPass;
	}

	/**
	 * True when the student's current special education row has an assessment code that the
	 * assessmentprogram translations map to a value containing LAA1.
	 */
	private boolean checkForLAA1(PCLDataLink dlink, HashMap assessmentProgram, String district, String sidno) {
		ResultSet rs = null;
		boolean isLAA1 = false;
		
		try {
			//check specialed and find if student is LAA1.
			String sql = "select seassesscode from specialed where sedatabase = 'CURRENT' and sedistrict = ? "+
					"and sesidno = ? and sejurisenddate is null order by serefernum desc";
			if (debug()) { System.out.println("checkForLAA1: "+sql); }
			// Rows are sorted by referral number descending, so first() reads the highest referral
			// without a jurisdiction end date.
			rs = queryWithParams(dlink, sql, district, sidno);
			// A student with no special education row, or a blank assessment code, is not LAA1.
			if (rs.first()) {
				String assessCode = StringUtil.scrub( rs.getString("seassesscode") );
				if (!assessCode.isEmpty()) {
					String value = StringUtil.scrub( (String) assessmentProgram.get(assessCode) );
					if (value.contains("LAA1")) {
						isLAA1 = true;
					}
				}
			}
		} catch (SQLException sqle) { 
			sqle.printStackTrace();
		} finally {
			if (rs != null) {
				try { rs.close(); rs = null; } catch(SQLException ignore) { rs = null; }
			}
		}
		return isLAA1;
	}

	/**
	 * Checks LAA1 ELA and math results from tests taken while the student's grade on the same test
	 * date was 09 to 12. Any accepted result passes its subject; Growth marks it G, and Exempt
	 * passes it with no subject flag.
	 */
	private String[] getLAA1GradFlag(PCLDataLink dlink, String district, String sidno) {
		String[] flagArray = {blank(1),blank(1),blank(1),blank(1),blank(1)};
		// Fixed test and definition identifiers: the LAA1 type, the ELA and math results and the
		// grade-level row joined on test date.
		String LAA1_UUID      = "7b7ccef3-a756-43db-a160-41d991646054";
		String ELA_UUID       = "c29ee5b3-94ec-4911-8eb6-ec6c04f939a0";
		String MATH_UUID      = "05985f25-4671-414a-8eb2-1cfc869abead";
		String GRADE_UUID     = "6d37a102-919a-4b5a-b6da-a20ce25d9045";
		boolean CATEGORY1 = false;
		boolean CATEGORY2 = false;
		boolean EXEMPT1   = false;
		boolean EXEMPT2   = false;
		ResultSet rs = null;
		// ELA and Math are checked with separate queries, only tests taken in grades 09 to 12 count
		
		String sql ="select t1.tsvalue as tsvalue from testscore t1, testscore t2 where t1.tscountry = 'US' and t2.tscountry = t1.tscountry and " +
						 "t1.tsstate = 'LA' and t2.tsstate = t1.tsstate and t1.tsdistrict = ? and t2.tsdistrict = t1.tsdistrict "+
						 "and t1.tstypeuuid = '"+LAA1_UUID+"' and t2.tstypeuuid = t1.tstypeuuid and t1.tsdefinitionuuid = '"+ELA_UUID+"' and t2.tsdefinitionuuid = '"+GRADE_UUID+"' " +
						 "and t1.tssidno = ? and t2.tssidno = t1.tssidno and t1.tstestdate = t2.tstestdate and t2.tsvalue in ('09','10','11','12') " +
						 "and t1.tsvalue in ('EXC','STD','Exceeds Standard','Meets Standard','Growth','Exempt')";
		if (debug()) { System.out.println("getLAA1GradFlag English: "+sql); }
		try {
			rs = queryWithParams(dlink, sql, district, sidno);
			String achievement = blank(1);
			// Only the first matching row is read, so with several tests the choice depends on the
			// database's row order.
			if (rs.first()) {
				achievement = StringUtil.scrub( rs.getString("tsvalue") );				
				CATEGORY1 = true;
				// Growth sets G, Exempt sets no subject flag, and any other accepted value sets P.
				if (achievement.contains("Growth")) {
					flagArray[1] = "G";
				} else if (achievement.contains("Exempt")) {
					EXEMPT1 = true;
				} else { flagArray[1] = "P"; }
			}
			if (debug()) { System.out.println("ELA Achievement:"+achievement+" Category1:"+CATEGORY1+" EXEMPT1:"+EXEMPT1); }
			rs.close();
		} catch (SQLException sqle) { System.out.println("getLAA1GradFlag "+sqle); }
		
		// The math query is the ELA query with only the result definition changed.
		sql = "select t1.tsvalue as tsvalue from testscore t1, testscore t2 where t1.tscountry = 'US' and t2.tscountry = t1.tscountry and " +
						 "t1.tsstate = 'LA' and t2.tsstate = t1.tsstate and t1.tsdistrict = ? and t2.tsdistrict = t1.tsdistrict "+
						 "and t1.tstypeuuid = '"+LAA1_UUID+"' and t2.tstypeuuid = t1.tstypeuuid and t1.tsdefinitionuuid = '"+MATH_UUID+"' and t2.tsdefinitionuuid = '"+GRADE_UUID+"' " +
						 "and t1.tssidno = ? and t2.tssidno = t1.tssidno and t1.tstestdate = t2.tstestdate and t2.tsvalue in ('09','10','11','12') " +
						 "and t1.tsvalue in ('EXC','STD','Exceeds Standard','Meets Standard','Growth','Exempt')";
		if (debug()) { System.out.println("getLAA1GradFlag Math: "+sql); }
		try {
			rs = queryWithParams(dlink, sql, district, sidno);
			String achievement = blank(1);
			if (rs.first()) {
				achievement = StringUtil.scrub( rs.getString("tsvalue") );				
				CATEGORY2 = true;
				if (achievement.contains("Growth")) {
					flagArray[2] = "G";
				} else if (achievement.contains("Exempt")) {
					EXEMPT2 = true;
				} else { flagArray[2] = "P"; }
			}
			if (debug()) { System.out.println("Math Achievement:"+achievement+" Category2:"+CATEGORY2+" EXEMPT2:"+EXEMPT2); }
			rs.close();
		} catch(SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try { rs.close(); rs = null; } catch(SQLException ignore) { rs = null; }
			}
		}
		// IF ELA AND MATH ARE EXEMPT SHE IS PASSING BY DEFAULT 
		if (debug()) { System.out.println("PASSING LAA1 CATEGORIES - CATEGORY1:"+(CATEGORY1 || EXEMPT1)+" CATEGORY2:"+(CATEGORY2 || EXEMPT2)); }
		// Both subjects must pass; a G in either subject turns the overall Y into G.
		if ((CATEGORY1 || EXEMPT1) && (CATEGORY2 || EXEMPT2)) {
			flagArray[0] = "Y";
			if (flagArray[1].contains("G") || flagArray[2].contains("G")) {
				flagArray[0] = "G";
			}
		}
		
		// IF SHE HAS PASSED ELA AND MATH CLEAR THE ELA AND MATH FLAGS
		if ( flagArray[0].contains("Y") ) {
			// An overall Y clears both subject flags, while G keeps them.
			flagArray[1] = blank(1);
			flagArray[2] = blank(1);
		}
		
		if (debug()) { System.out.println("getLAA1GradFlag = >"+flagArray[0]+"< gradELAFlag = "+flagArray[1]+ " gradMATHFlag = "+flagArray[2]); }
		return flagArray;
	}

	/**
	 * Fallback for LAA1 students using end-of-course results: English II or III and Algebra or
	 * Geometry must each pass, or both tests of that pair must be exempt. Only the ELA and math
	 * flags are ever set.
	 */
	private String[] getLAA1GradFlagFromEOC(PCLDataLink dlink, String district, String sidno) {
		String[] flagArray = {blank(1),blank(1),blank(1),blank(1),blank(1)};
		String EOC_UUID       = "859b5e6b-e93a-42f7-ba0e-314f8af8930d";
		String EOC_LEVEL_UUID = "aef4053a-32c0-4032-a481-491d049d2c44";
		boolean CATEGORY1 = false; // PASS english 3 || PASS english 2
		boolean CATEGORY2 = false; // PASS algebra || PASS geometry
		boolean EXEMPT1   = false;
		boolean EXEMPT2   = false;
		boolean EXEMPT3   = false;
		boolean EXEMPT4   = false;
		ResultSet rs = null;
		// Same type and level identifiers as getAct833GradFlag, but the district and student id
		// are bound as parameters.
		String sql = "select tscourse, tsvalue from testscore where tscountry = 'US' and tsstate = 'LA' and tsdistrict = ? "+
					 	 "and tstypeuuid = '"+EOC_UUID+"' and tsdefinitionuuid = '"+EOC_LEVEL_UUID+"' and tssidno = ?";
		try {
			if (debug()) { System.out.println("getLAA1GradFlagFromEOC: "+sql); }
			rs = queryWithParams(dlink, sql, district, sidno);
			// Every row is read, and a later passing row overwrites an earlier subject flag.
			while (rs.next()) {
				String course = StringUtil.scrub(rs.getString("tscourse"));
				String statecourse = StringUtil.scrub(rs.getString("tscourse"));
				String achievement = StringUtil.scrub(rs.getString("tsvalue"));
				// ENGLISH III is checked before ENGLISH II since it also contains "ENGLISH II"
				if (course.contains("ENGLISH III") || statecourse.contains("ENGLISH III")) { 
					if (didPassLAA1(achievement)) {
						CATEGORY1 = true;
						if (achievement.contains("GROWTH")) {
							flagArray[1] = "G";
						} else { flagArray[1] = "P"; }
					} else if (achievement.contains("EXEMPT")) { EXEMPT1 = true; }
					if (debug()) { System.out.println("Course:"+course+" State Course:"+statecourse+" Achievement:"+achievement+" Category1:"+CATEGORY1+" EXEMPT1:"+EXEMPT1); }
				} else if ((course.contains("ENGLISH II") || statecourse.contains("ENGLISH II"))) { 
					if (didPassLAA1(achievement)) {
						CATEGORY1 = true;
						if (achievement.contains("GROWTH")) {
							flagArray[1] = "G";
						} else { flagArray[1] = "P"; }
					} else if (achievement.contains("EXEMPT")) { EXEMPT2 = true; }
					if (debug()) { System.out.println("Course:"+course+" State Course:"+statecourse+" Achievement:"+achievement+" Category1:"+CATEGORY1+" EXEMPT2:"+EXEMPT2); }
				} else if ((course.contains("ALGEBRA") || statecourse.contains("ALGEBRA"))) { 
					if (didPassLAA1(achievement)) {
						CATEGORY2 = true;
						if (achievement.contains("GROWTH")) {
							flagArray[2] = "G";
						} else { flagArray[2] = "P"; }
					} else if (achievement.contains("EXEMPT")) { EXEMPT3 = true; }
					if (debug()) { System.out.println("Course:"+course+" State Course:"+statecourse+" Achievement:"+achievement+" Category2:"+CATEGORY2+" EXEMPT3:"+EXEMPT3); }
				} else if ((course.contains("GEOMETRY") || statecourse.contains("GEOMETRY"))) { 
					if (didPassLAA1(achievement)) {
						CATEGORY2 = true;
						if (achievement.contains("GROWTH")) {
							flagArray[2] = "G";
						} else { flagArray[2] = "P"; }
					} else if (achievement.contains("EXEMPT")) { EXEMPT4 = true; }
					if (debug()) { System.out.println("Course:"+course+" State Course:"+statecourse+" Achievement:"+achievement+" Category2:"+CATEGORY2+" EXEMPT4:"+EXEMPT4); }
				}
			}
			rs.close();
		} catch(SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {	try { rs.close(); rs = null; } catch(SQLException ignore) { rs = null; } }
		}
		if (debug()) { System.out.println("PASSING EOC CATEGORIES - CATEGORY1:"+(CATEGORY1 || EXEMPT1 && EXEMPT2)+" CATEGORY2:"+(CATEGORY2 || EXEMPT3 && EXEMPT4)); }
		// && binds tighter than ||, so each pair needs a pass or two exemptions, as in the Act 833
		// version.
		if ((CATEGORY1 || EXEMPT1 && EXEMPT2) && (CATEGORY2 || EXEMPT3 && EXEMPT4)) {
			flagArray[0] = "Y";
			if (flagArray[1].contains("G") || flagArray[2].contains("G")) {
				flagArray[0] = "G";
			}
		}
		
		// As in getLAA1GradFlag, an overall Y clears the subject flags and G keeps them.
		if ( flagArray[0].contains("Y") ) {
			flagArray[1] = blank(1);
			flagArray[2] = blank(1);
		}
		if (debug()) { System.out.println("getLAA1GradFlagFromEOC = >"+flagArray[0]+"<"); }
		return flagArray;
	}

	/**
	 * Binds each parameter as a string in order, so the number of ? marks must match the values
	 * passed.
	 */
	private ResultSet queryWithParams(PCLDataLink dlink, String sql, String... params) throws SQLException {
		// A scroll-insensitive cursor is needed because callers use first() and last().
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
		// closeOnCompletion closes the statement when the caller closes the result set, so callers
		// must close it to release the statement.
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	/**
	 * Same as didPassAct833, except that GROWTH counts as a pass and ALTERNATE does not.
	 */
	private boolean didPassLAA1(String achievement) {
		boolean isPass = false;
		if (achievement.contains("EXCELLENT") ||
			achievement.contains("GOOD") ||
			achievement.contains("FAIR") ||
			achievement.contains("GROWTH")) {
			isPass = true;
		}
		return isPass;
	}

	/**
	 * <p> Builds a string of blank spaces </p>
	 * @param spaces how many spaces are needed
	 * @return String of blank space
	 */
	private String blank(int spaces) {
		// A count of zero or less returns an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < spaces; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Returns T9 in place of grade 09 when the traCS code store in param has the student; all
	 * other grades pass through unchanged. traCS must be in param before this is called.
	 */
	private String getGradeLvl(String sidno, String grade, HashMap param) {
		String gradeLvl = grade;
		isInCodeStore codeS = (isInCodeStore) param.get("traCS");
		if ( codeS.isInCodeStore(sidno) && grade.equals("09") ) {
			gradeLvl = "T9";
			if (debug()) { System.out.println("Is Grade T9 sidno: "+sidno ); }
		}
		return gradeLvl;
	}

	/**
	 * Returns a four-digit year as text. A stored entry year other than empty or "----" is used as
	 * given. A T9 student gets the current year plus one. Otherwise it takes the earliest year of
	 * grades 09 to 12 transcript rows without a P or F comment, adds one for TRA students, and
	 * falls back to the current year when no row is found.
	 */
	private String get9thYear(PCLDataLink dlink, HashMap param, String district, String year, String sidno, String grade, String entryYear) {
		ResultSet rs = null;
		if (!entryYear.equals("") && !entryYear.equals("----")) {
			return entryYear;
		}
		// For "1516" convertYear gives 2015, so a T9 student's entry year is "2016".
		if (grade.contains("T9")) { return ( (convertYear(year)+1)+"" ); }
		// A null grade also counts as high school, and comments containing P or F are left out by
		// regular expression.
		String sql = "select trschyear from transcpt where trdistrict=? "
						+"and trsidno=? "
						+"and ((to_number(trgrade,'99') >='09' and to_number(trgrade,'99') <='12') or (trgrade is null)) "
						+"and ((trcomm !~ 'P' and trcomm !~ 'F') or trcomm is null ) order by trschyear";
		
		String val = "";
		// "4849" converts to 2048 and serves as a starting maximum that any real year replaces.
		String lowestYear = "4849";
		try {
			rs = queryWithParams(dlink, sql, district, sidno);
			if (rs.first()) {
				do {
					val = rs.getString("trschyear").trim();
					// Years are compared through convertYear, so "1415" (2014) is kept over "1516"
					// (2015).
					if (convertYear(val) < convertYear(lowestYear)) {
						lowestYear = val;
					}
				} while (rs.next());
			}
			rs.close();
		} catch(SQLException e) {
			System.out.println("#1 SQL error: " + e + "\n" + sql);
			e.printStackTrace();
		} catch (NullPointerException e) {
			System.out.println("NullPointer error: "+e+"No 9th grade course found.\n Using current year"+ sql);
			val = "";
		}
		
		// at this point lowestYear is the 9th grade year
		String year9 = ""+convertYear(""+lowestYear);
		
		// check if this is a TRA student
		isInCodeStore inSpec = (isInCodeStore)param.get("traCS");
		// traCS is always present after buildOneStudent, but hasTRA depends on a separate lookup
		// of every SPEC code.
		if (inSpec != null) {
			boolean hasTRA = false;
			PamsData traPD = inSpec.getAllSpecCodesSingle( new PCLDataLink(dlink.getConnection()), district, sidno);
			try {
				if (traPD.last()) {
					traPD.beforeFirst();
					while (traPD.next()) {
						String cscode = traPD.getString("cscode");
						if ( cscode.contains("TRA") ) {
							hasTRA = true;
							break;
						}
					}
				}
			} catch (Exception e) { }
			// TRA students' ninth grade year moves one year later, so 2014 becomes 2015.
			if (hasTRA) {
				year9 = (convertYear(lowestYear)+1)+"";
			}
		}
		
		// no usable course year found, fall back to the given year
		if (year9.equals("3000") || val.equals("")) {
			// val holds the last row read, so it is empty only when no row was found or the query
			// threw a NullPointerException.
			year9 = ""+convertYear(year);
		}
		
		return year9;
	}

	/**
	 * Maps the local ethnic code 0 to 5 to the single-digit state code; anything else, or text
	 * that is not a number, gives 9, which build020 reports as invalid. Codes 3 and 5 both map to
	 * 2.
	 */
	private String convertEthnicToState(String JPAMScode) {
		int value = 9;
		try {
			value = Integer.parseInt(JPAMScode);
		} catch (Exception e) {
			value = 9;
		}
		
		switch ( value ) {
			case 0:
				return "5";
			case 1:
				return "3";
			case 2:
				return "4";
			case 3:
				return "2";
			case 4:
				return "1";
			case 5:
				return "2";
			default:
				return "9";
		}
	}

	/**
	 * Builds six Y/N flags in the order Hispanic, Native, Asian, Black, Hawaiian, White from the
	 * primary code and each digit of the secondary string. Primary 1 with secondary "02" gives
	 * YNNYNY. A non-numeric secondary digit throws before the total is built, so the result is
	 * NNNNNN.
	 */
	private String translateRace(String primary, String secondary) {
		String total = "NNNNNN";
		try {
			String _white    = "N";
			String _black    = "N";
			String _hispanic = "N";
			String _asian    = "N";
			String _native   = "N";
			String _hawaiian = "N";
		  
			// A primary code that is not a number is caught here on its own, so the secondary
			// digits are still applied.
			try {
				switch ( Integer.parseInt(primary) ) {
					case 0:
				        _white    = "Y";
				        break;
					case 1:
						_black    = "Y";
						break;   
					case 2:
				        _hispanic = "Y";
				        break;  
					case 3:
				        _asian    = "Y";
				        break;
					case 4:
				        _native   = "Y";
				        break;
					case 5:
				        _hawaiian = "Y";
				        break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Digits other than 0 to 5 are ignored; each digit can only set a flag, never clear
			// one.
			for (int cc=0; cc<secondary.length(); cc++) {
				switch ( Integer.parseInt(secondary.substring(cc,cc+1)) ) { 
					case 0:
				        _white    = "Y";
				        break;
					case 1:
						_black    = "Y";
						break;		
					case 2:
				        _hispanic = "Y";
				        break; 
					case 3:
				        _asian    = "Y";
				        break;
					case 4:
				        _native   = "Y";
				        break;
					case 5:
				        _hawaiian = "Y";
				        break;
				}
			}
			// The concatenation order sets the field order in the six-character race field of the
			// 020 line.
			total = _hispanic+_native+_asian+_black+_hawaiian+_white;
			
		} catch (Exception e) { e.printStackTrace(); }
		
		return total;
	}

	private int convertYear(String year) {
		// turn something like 48-49 into 1948
		if (year.equals("")) {
			// 3000 marks an unusable year; callers test for it, and createTranRecord's minus one
			// turns it into "2999".
			return 3000;
		}
		int ival = 0;
		String firstHalf = "";
		int ifirstHalf = 0;
		try {
			firstHalf = year.substring(0, 2);
		} catch ( StringIndexOutOfBoundsException e) {
			return 3000;
		}
		try {
			ifirstHalf = Integer.parseInt(firstHalf);
		} catch (NumberFormatException nfe) {
			ifirstHalf = 0;
		}
		// Two-digit values below 50 are taken as 2000s and the rest as 1900s, so "1415" gives 2014
		// and "9899" gives 1998. Non-numeric first digits count as 0 and give 2000.
		if ( ifirstHalf < 50 ) {
			ival = 2000 + ifirstHalf;
		} else {
			ival = 1900 + ifirstHalf;
		}
		return ival;
	}

	/**
	 * @param value grade to convert
	 * @return "F" for an incomplete grade, a grade marked with #, * or @,
	 * or a grade containing S, N or U; otherwise the grade as it is
	 */
	private String convertLetterGrade(String value){
		String letter = "";
		// Incomplete I, any grade with #, * or @, and any grade containing S, N or U become F.
		// Other grades, including the empty string, are returned unchanged.
		if(value.equalsIgnoreCase("I")){
			letter ="F";	
		}else{
			if(value.contains("#")||value.contains("*")||value.contains("@")){
				letter = "F";						
			}else if(value.toUpperCase().contains("S")||value.toUpperCase().contains("N")||value.toUpperCase().contains("U")){
				letter = "F";
			}else{
				letter = value;
			}
		}
		return letter;
	}

	/**
	 * @param statecode state course code to convert
	 * @param sessionyear session year deciding the theatre codes
	 * @return the repeatable course code for the given code, or the code as it is
	 */
	public String convert_to_repeatable(String statecode,String sessionyear){
		// The session year must be four digits, such as "2014"; an unreadable year counts as 0,
		// which selects the older theatre code.
		int year=0;
		try{
			year=Integer.parseInt(sessionyear);
		}catch(Exception e){
			year=0;
		}
		String goodBand="030302";
		Vector badBand=new Vector(Arrays.asList(new String[] { "030402", "030403", "030404", "030405", "030406", "030407", "030408"}));
		String goodWEnsemble="030303";
		Vector badWEnsemble=new Vector(Arrays.asList(new String[] { "030412", "030413", "030414", "030415", "030416", "030417", "030418"}));
		String goodJEnsemble="030304";
		Vector badJEnsemble=new Vector(Arrays.asList(new String[] { "030422", "030423", "030424", "030425", "030426", "030427", "030428"}));
		String goodChoir="030312";
		Vector badChoir=new Vector(Arrays.asList(new String[] { "030432", "030433", "030434", "030435", "030436", "030437", "030438"}));
		String goodVEnsemble="030313";
		Vector badVEnsemble=new Vector(Arrays.asList(new String[] { "030442", "030443", "030444", "030445", "030446", "030447", "030448"}));
		String goodOrchestra="030322";
		Vector badOrchestra=new Vector(Arrays.asList(new String[] { "030452", "030453", "030454", "030455", "030456", "030457", "030458"}));
		String goodMusic="030360";
		Vector badMusic=new Vector(Arrays.asList(new String[] { "030462", "030463", "030464", "030465", "030466", "030467", "030468"}));
		String goodPiano="030363";
		Vector badPiano=new Vector(Arrays.asList(new String[] { "030472", "030473", "030474", "030475", "030476", "030477", "030478"}));
		String goodDance="030611";
		Vector badDance=new Vector(Arrays.asList(new String[] { "030612", "030613", "030614", "030615", "030616", "030617", "030618"}));
		// Theatre codes map to 030711 before 2011 and to 030721 from 2011.
		String goodTheatre=year<2011?"030711":"030721";
		Vector badTheatre=new Vector(Arrays.asList(new String[] { "030712", "030713", "030714", "030715", "030716", "030717", "030718"}));
		// From 2014 the theatre list holds only a dashed placeholder, so the old theatre codes are
		// no longer mapped.
		if(year>=2014){
			badTheatre=new Vector(new Vector(Arrays.asList(new String[] {"------"})));
		}
		
		// Each old code maps to its group's repeatable code, so 030405 becomes 030302; a code in
		// none of the lists is returned unchanged.
		if(badBand.contains(statecode)){
			statecode=goodBand;
		}
		if(badWEnsemble.contains(statecode)){
			statecode=goodWEnsemble;
		}
		if(badJEnsemble.contains(statecode)){
			statecode=goodJEnsemble;
		}
		if(badChoir.contains(statecode)){
			statecode=goodChoir;
		}
		if(badVEnsemble.contains(statecode)){
			statecode=goodVEnsemble;
		}
		if(badOrchestra.contains(statecode)){
			statecode=goodOrchestra;
		}
		if(badMusic.contains(statecode)){
			statecode=goodMusic;
		}
		if(badPiano.contains(statecode)){
			statecode=goodPiano;
		}
		if(badDance.contains(statecode)){
			statecode=goodDance;
		}
		if(badTheatre.contains(statecode)){
			statecode=goodTheatre;
		}
		// Any code containing 160380 becomes 160321.
		if(statecode.contains("160380")){
			statecode="160321";
		}
		return statecode;
	}

	/**
	 * @param dlink
	 * @return String containing fail codes seperated by comma
	 */
	private String buildSblcRetainedCodes(PCLDataLink dlink){
		// Returns the comma-separated fail codes whose translation contains Retained, in HashMap
		// order, or an empty string when the translations cannot be read.
		StringBuilder failcodes = new StringBuilder();
		manReader mr;
		HashMap	map = new HashMap();
		try{
			mr = new manReader(dlink);
			map = mr.getHashMap("fail_code");
		}catch(Exception e){
			e.printStackTrace();
		}
		// A failed translation read leaves an empty map, so the loop adds nothing.
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String nextKey = iterator.next().toString();
			String nextValue = (String) map.get(nextKey);
			// The first code is added without a comma and each later one with a leading comma.
			if(nextValue.contains("Retained")){
				if(failcodes.length()>0){
					failcodes.append(",");
					failcodes.append(nextKey);
				}else{
					failcodes.append(nextKey);
				}
			}
		}
		return failcodes.toString();
	}

	/**
	 * @param dlink
	 * @return A hashmap containing the fail_code from manual translations
	 */
	private HashMap buildSblcCodes(PCLDataLink dlink){
		// Returns the full fail_code translation map, code to description; getGradDate looks up
		// the student's fail code in it.
		HashMap param=new HashMap();
		manReader mr;
		try{
			mr = new manReader(dlink);
			param = mr.getHashMap("fail_code");
		}catch(Exception e){
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * @param value GPA to remove period from
	 * @param length of string to returned
	 * @return String containing GPA with period removed
	 */
	private String removeDecimal(String value,int length){
		// Strips every dot and pads with zeros to the length, so "1.0" becomes "10" and then
		// "100", the three-digit credit form used in the 030 line.
		String val = StringUtil.scrub(value) ;
		// All dots are removed, not only the first.
		val=val.replace(".", "");
		//If Value passed to us is less than desired length pad the passed value
		//with 0 so that it fits on the record
		return StringUtil.rPad(val, "0", length);
	}

	/**
	 * Returns one row holding the errors (level 0) and warnings (level 1) stored for the task,
	 * each sorted by school and name. A list with no rows is null, not an empty PamsData.
	 */
	private PamsData getReport(Connection con,HashMap param,secAdd sa){
		PamsData pd = new PamsData();
		Vector rowV = new Vector();
		Vector headerV = new Vector();
		headerV.add("errors");
		headerV.add("warnings");
		pd.set_HEADER(headerV);
		PCLDataLink dlink;
		try{
			dlink=new PCLDataLink(con);
			// The task record comes from param under record; its UUID is the longtask UUID that
			// createLongTask generated.
			LongTaskRecord record = (LongTaskRecord) param.get("record");
			String errorSql ="select * from sisresults where srlongtaskid='"+record.getUuid()+"' and srlevel = 0 order by srschool,srname";
			String warnSql = "select * from sisresults where srlongtaskid='"+record.getUuid()+"' and srlevel = 1 order by srschool,srname";
			PamsData errorPD = null;
			PamsData warnPD = null;
			ResultSet rs = dlink.executeQuery(errorSql);
			if(rs.first()){
				errorPD = miscRS2PD.miscRS2PD(rs);

				
			}
			rs = dlink.executeQuery(warnSql);
			if(rs.first()){
				warnPD = miscRS2PD.miscRS2PD(rs);
				
			}
			rowV = new Vector();
			rowV.add(errorPD);
			rowV.add(warnPD);
			pd.addRow(rowV);
			rs = null;
			dlink = null;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return pd;
		
		
	}

	/**
	 * @param sa the user info
	 * @param dlink for DB connection
	 * @param district to filter retrieval by
	 * @param year to filter retrieval by
	 * @param school to filter retrieval by, "700" for all schools
	 * @return hashmap of school,Schedule Type, defaulting to 6
	 */
	
	private HashMap buildScheduleTypes(secAdd sa, PCLDataLink dlink, String district,String year,String school){
		// Returns school to schedule type from the type 03 switch rows whose grade-thru is 12; a
		// blank type becomes 6.
		HashMap param=new HashMap();
		String schedType="6";
		String sch="";
		String sql = "select swgpschedtype, swschool from switches where swdistrict ='"+district+"'";
		sql+=" and swrectype ='03' and swyear ='"+year+"' and to_number(swgpgdthru,'00') ='12'";
		// School 700 loads every school of the district.
		if(!school.equals("700")){
			sql+= " and swschool ='"+school+"'";
		}
		try {
			ResultSet rs = dlink.executeQuery(sql,false);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					try {
						schedType = TalveLio.misc.StringUtil.scrub(rs.getString("swgpschedtype"));
						if(schedType.isEmpty()){
							schedType="6";
						}
						sch = TalveLio.misc.StringUtil.scrub(rs.getString("swschool"));
						param.put(sch, schedType );
					} catch (NullPointerException neq) {
					}
				}
			}
			rs.close();
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildScheduleTypes()", e.getStackTrace());
		}
		return param;
	}

	/**
	 * @param sa the user info
	 * @param dlink for DB connection
	 * @return hashmap of the course_electives manual translations
	 */
	private HashMap buildElectiveCodes(secAdd sa, PCLDataLink dlink){
		
		// Returns the course_electives translation map; createTranRecord sends the course name for
		// any state code among its keys.
		HashMap param=new HashMap();
		manReader mr;
		try{
			mr = new manReader(dlink);
			param = mr.getHashMap("course_electives");
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildElectiveCodes()", e.getStackTrace());
		}
		return param;
		
	}

	/**
	 * @param sa the user info
	 * @param dlink for DB connection
	 * @return hashmap of cocode, cocode values for manual exception logic.
	 */
	private HashMap buildExperienceCreditCodes(secAdd sa, PCLDataLink dlink){
		
		// Returns state course codes marked for experience-only credit, each mapped to itself, so
		// containsKey is the only test callers use.
		HashMap param=new HashMap();
		ResultSet rs=null;
		String sql="select cocode from coursestate where coexponlycredit = 'true'";
		try{
			rs = dlink.executeQuery(sql,false);
			while(rs.next()){
				String cocode=TalveLio.misc.StringUtil.scrub(rs.getString("cocode"));
				param.put(cocode,cocode);
			}
		}catch(SQLException e){
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildExperienceCreditCodes()", e.getStackTrace());
		}finally{
			if (rs!=null){
				try{rs.close();rs=null;}catch(Exception ignore){rs=null;}
			}
		}
		return param;
	}

	/**
	 * @param sa the user info
	 * @param dlink for DB connection
	 * @param district to filter retrieval by
	 * @param sidnos students to filter retrieval by
	 * @return hashmap of key and value of DistanceLearning type and Site
	 */
	private HashMap buildDistanceCorTypeMap(secAdd sa, PCLDataLink dlink,String district, String sidnos){
		// Returns sidno|year|section mapped to the distance learning code and vocational site,
		// built from sections with a distance learning value that the given students are scheduled
		// in.
		HashMap map=new HashMap();
		// One student id or a comma list both work, since formatCSV builds the IN list.
		String sidnoList=TalveLio.misc.StringUtil.formatCSV(sidnos);
		String sql = "select distinct reyear, resection, redistlearn, revocdistrict, revocschool, scsidno from resource,schedprd";
		sql += " where (redistlearn is not null and trim(redistlearn) !='')";
		sql += " and resection = scsec and  reyear=scyear and reschool=scschool and redistrict = scdistrict and scdistrict = '"+district+"' and scsidno in ("+sidnoList+")";
		try{
			ResultSet reRS = dlink.executeQuery(sql,false);
			if (reRS.first()){
				reRS.beforeFirst();
				while (reRS.next()) {
					String[] value=new String[2];
					String distLearn="  ";
					String distSite="";
					distLearn=StringUtil.scrub(reRS.getString("redistlearn"));
					String dDistrict=StringUtil.scrub(reRS.getString("revocdistrict"));
					String dSchool=StringUtil.scrub(reRS.getString("revocschool"));
					String section=StringUtil.scrub(reRS.getString("resection"));
					String sidno=StringUtil.scrub(reRS.getString("scsidno"));
					String year=StringUtil.scrub(reRS.getString("reyear"));
					// map the stored distance learning value to its two character code
					if(distLearn.equals("Y")){
						// Y and 3 both become 03; a value containing 4 becomes 04 with the
						// vocational district and school as its site, and one containing 5 becomes
						// 05.
						distLearn="03";
					}else if(distLearn.equals("1")){
						distLearn="01";
					}else if(distLearn.equals("2")){
						distLearn="02";
					}else if(distLearn.equals("3")){
						distLearn="03";
					}else if(distLearn.contains("4")){
						distLearn="04";
						distSite=dDistrict+dSchool;
					}else if(distLearn.contains("5")){
						distLearn="05";
					}else{
						distLearn="  ";
					}
					value[0]=distLearn;
					value[1]=distSite;
					
					// A later row for the same key replaces an earlier one.
					map.put(sidno+"|"+year+"|"+section,value);
				}
			}
		}catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildDistanceCorTypeMap()", e.getStackTrace());
		}
		return map;	
	}

	/**
	 * Checks whether the stsschoolconv param is filled out; if it is, parses the
	 * comma separated list of from=to school pairs into a hash map.
	 * @param dlink for DB connection
	 * @param district is used to check params
	 * @return a hashmap containing key = school and value = converted school
	 */
	private HashMap buildschoolconvMap(PCLDataLink dlink, String district) {
		// A param value such as "101=205,102=XXX" gives 101 mapped to 205 and 102 mapped to XXX;
		// each pair must contain an equals sign.
		HashMap param = new HashMap();
		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		String stsschoolconv = checkParam.checkParam(district,"trstatedoe","stsschoolconv" );
		if(!stsschoolconv.isEmpty()){
			String[] sites =stsschoolconv.split(",");
			for(int i = 0 ;i<sites.length; i++){
				String[] site=sites[i].split("=");
				param.put(site[0], site[1]);
			}
		}
		return param;
	}

	/**
	 * @param sa is the user info
	 * @param dlink is the connection for db
	 * @param district
	 * @return hashmap containing key = district + | + site + | + year value= sponsor name
	 */
	private HashMap buildSponsorNames(secAdd sa, PCLDataLink dlink, String district) {
		// Keys are district|school|year and names are cut to 25 characters; createTranRecord uses
		// a sponsor name only when the site name is empty.
		HashMap param = new HashMap();
		String sql = "select spschool, spyear, spname from sponsor where spdistrict = '"+district+"'";
		try {
			ResultSet rs = dlink.executeQuery(sql,false);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String name = TalveLio.misc.StringUtil.scrub(rs.getString("spname"));
					String year = TalveLio.misc.StringUtil.scrub(rs.getString("spyear"));
					String site = TalveLio.misc.StringUtil.scrub(rs.getString("spschool"));
					param.put(district + "|" + site + "|" + year, TalveLio.misc.StringUtil.truncate(name, 25));
				}
			}
			rs.close();
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildSponsorNames()", e.getStackTrace());
		}
		return param;
	}

	/**
	 * @param sa is the user credentials 
	 * @param dlink is the connection
	 * @return A hashmap with key = school and value = schoolname truncated to 25 chars
	 */
	private HashMap buildSiteNames(secAdd sa, PCLDataLink dlink) {
		// Keys are the site code and names are cut to 25 characters; the whole sitecodes table is
		// loaded with no district filter.
		HashMap param = new HashMap();
		String sql = "select school, schoolname from sitecodes";
		try {
			ResultSet rs = dlink.executeQuery(sql,false);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String name = StringUtil.scrub(rs.getString("schoolname"));
					String site = StringUtil.scrub(rs.getString("school"));
					param.put(site, TalveLio.misc.StringUtil.truncate(name, 25));
				}
			}
			rs.close();
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildSiteNames()", e.getStackTrace());
		}
		return param;
	}

	/**
	 * @param sa the user info
	 * @param dlink for DB connection
	 * @return HashMap containing key = assmtcode value = assmtprogram
	 */
	private HashMap buildAssessmentProgram(secAdd sa, PCLDataLink dlink){
	
		
		// Returns the assessmentprogram translation map, assessment code to program; checkForLAA1
		// looks for LAA1 in its values.
		HashMap param=new HashMap();
		manReader mr;
		try{
			mr = new manReader(dlink);
			param = mr.getHashMap("assessmentprogram");
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildAssessmentProgram()", e.getStackTrace());
		}
		return param;
	}

	/**
	 * @param map Iterates through map and prints key and value
	 * @param sa the user info
	 */
	
	private void debugMap(HashMap map, secAdd sa){
		// Logs each key and value of the request map between begin and end markers, and runs only
		// when debug() returns true.
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		miscLogFile.log(sa.getUserName(), this.getClassName(),"debugMap() begin");
		while (iterator.hasNext()) {
			String nextKey = iterator.next().toString();
			Object nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), this.getClassName(),nextKey+" = " + nextValue );
		}
		miscLogFile.log(sa.getUserName(), this.getClassName(),"debugMap() end");
	}
}
