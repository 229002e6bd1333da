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

public class trLASTSLogic {
	private final String _CLASS = "trLASTSLogic";
	private final String _VERSION = "10.03.17";
	private final String _MMddyyyy = "MMddyyyy";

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

			String retainedCodes = buildSblcRetainedCodes(dlink);
			param.put("retainedCodes", retainedCodes);
			ResultSet rs = dlink.executeQuery(get010SQL(param, sa));
			if (rs.first())
				count = rs.getInt("count");

			Vector rowV = new Vector();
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
		
		try {district = (String) param.get("district");}
		catch (Exception e1) {district = sa.getDistrict();}
		try {year = (String) param.get("year");}
		catch (Exception e1) {year = sa.getCurrentYear();}
		try 
		{
			school = StringUtil.scrub((String) param.get("school"));
			if(school.isEmpty()) school = "700";
		}
		catch (Exception e1) {school = "700";}
		
		param.put("district",  district);
		param.put("year",      year);
		param.put("school",    school);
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
		String sql = "";
		try {
			String district = "";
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
				grades = TalveLio.misc.StringUtil.formatCSV((String) param.get("grades"));
			} catch (Exception e1) {
				grades = "''";
			}

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				asOfDate = sdf1.parse((String) param.get("asofdate"));
				asOfDateS = sdf1.format(asOfDate);
			} catch (Exception e1) {
				asOfDate = new Date();
			}

			try {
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

			try { countOnly = (Boolean) param.get("countonly"); } 
			catch (Exception e1) { countOnly = false; }
			
			sql = "select ";
			
			if (countOnly)
				sql += " count(1) from (select distinct stgrade, stlname, stfname, stsidno ";
			else
				sql += "distinct on(stgrade, stlname, stfname, stsidno) * ";

			sql += "from stu0001 ";
			sql += "where styear='" + year + "' and stdistrict='" + district + "' ";
			sql += "and ((stecode is null or stecode = '') or (stecode != 'EV' and stecode != 'NR')) ";

			if (!school.equals("''") && !school.equals("'700'"))
				sql += "and (stschool in(" + school + ") or stsisschool in(" + school + ")) ";

			if (!grades.equals("''"))
				sql += "and stgrade in (" + grades + ") ";

			if (!sidnos.equals("''"))
				sql += "and stsidno in (" + sidnos + ") ";

			if (!asOfDateS.equals(""))
				sql += "and (stedate <= '" + asOfDateS + "' or stedate is null) ";

			if (!asOfDateS.equals("") && includeLeaveCode)
				sql += "and (stldate >= '" + asOfDateS + "' or stldate is null) ";

			if (!includeLeaveCode) {
				String osfaBeginYear = convertYear(year) + "-08-01";
				String osfaEndYear = convertYear(year) + 1 + "-07-31";
				sql += "and (stlcode is null or stlcode = '' or stlcode = '71' or stlcode = '80' or ";
				sql += "((stlcode = '61' or stlcode = '70') and ";
				sql += "(stldate is null or (stldate >= '" + osfaBeginYear + "' and stldate <= '" + osfaEndYear + "')))) ";
			}

			if (!includeRetained)
				sql += "and (stfcode not in(" + retainedCodes + ") or stfcode is null or stfcode = '') ";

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

			String paramString = "";
			paramString += "useLongName=false;";
			paramString += "reclangcodeS=en;";
			paramString += "disableError=true;";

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

			try {fileType = StringUtil.scrub((String) param.get("type"));}
			catch (Exception e) {fileType = "1";}
			paramString += "type=" + fileType + ";";

			try {fileFormat = StringUtil.scrub((String) param.get("format"));}
			catch (Exception e) {fileFormat = "0";}
			paramString += "format=" + fileFormat + ";";

			try {saveUUID = StringUtil.scrub((String) param.get("saveTI"));}
			catch (Exception e) {saveUUID = "";}
			paramString += "saveTI=" + saveUUID + ";";

			paramString += "sts010=" + build010(param) + ";";
			PCLDataLink dlink = new PCLDataLink(con);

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

			ResultSet rs = dlink.executeQuery(verifySQL);
			if (rs.first()) {
				taskUUID = newUUID;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return taskUUID;
	}


	@SuppressWarnings("unchecked")
	public PamsData buildOneStudent(	
			HashMap param, 
			PCLDataLink dlink, 
			secAdd sa) {
		studentRecord stuRec = (studentRecord) param.get("stuRecord");
		param.put("sendGradDate", true);
		param.put("qualityPointMap", new HashMap());
		
		HashMap schedTypeMap = buildScheduleTypes(sa, dlink, (String) param
				.get("district"), (String) param.get("year"), stuRec
				.getStschool());
		param.put("schedTypeMap", schedTypeMap);
		
		HashMap electives = buildElectiveCodes(sa, dlink);
		param.put("electives", electives);
		
		HashMap experienceCredit = buildExperienceCreditCodes(sa, dlink);
		param.put("experienceCredit", experienceCredit);
		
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

		HashMap allSchools = trTranscriptWorkstationLogic.getAllSchools(null, dlink, (String) param.get("district"), (String) param.get("year"));
		param.put("allSchools", allSchools);
		
		return buildOneStudent(param, stuRec, dlink, null);
	}	
}
