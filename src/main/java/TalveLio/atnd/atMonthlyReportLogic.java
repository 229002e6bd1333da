/*
 * Builds the monthly attendance report rows. Entries are grouped by school and then by grade, by
 * homeroom or by nothing (GET mode), or kept per student (UPDATE mode). Each group map starts with
 * calendar figures from setCalInfo, and students from the student master are filtered first in SQL
 * and then in Java. Each student's enrolment is clipped to the user's date range, and absences and
 * minutes are added into the group through AttendanceByDay, chopOffHoliPartial and getDataHM. The
 * closing pass derives percentages and averages with setEndingCalcs and appends running totals
 * with getTotal before wrapping the rows in a PamsData.
 */
package TalveLio.atnd;

import TalveLio.misc.Functions;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Stateless holder of static report logic; every method works only on its arguments and the
 * database reached through them.
 */
public class atMonthlyReportLogic {

	/**
	 * Reads "mode" from the parameters and hands the whole job to getCount. The caller always gets
	 * a PamsData back, even an empty one, because exceptions are caught here and inside getCount.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		try {
			String mode = (String) param.get("mode");
			pd = getCount(con, param, sa, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Runs the whole report in one pass: parses filters, builds group maps, queries students,
	 * accumulates each kept student into a group, then emits one row per group or per student.
	 * Mode "UPDATE" returns the row table itself; mode "GET" returns a one-column table headed
	 * "Main" whose single row is that table.
	 */
	private static PamsData getCount(Connection con, HashMap param, secAdd sa, String mode) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData retPD = new PamsData();
		PamsData pd = new PamsData();
		// Filter strings from StringUtil.formatCSV are compared against this value, and a match is
		// read as "no selection", so the matching SQL condition or check is left out.
		String _EMPTY = "''";

		// These code-store checkers are created only when their list is not empty, and they are
		// read later only under that same non-empty test.
		isInCodeStore inSpec = null;
		isInCodeStore checkPrograms = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;

		// sdf1 formats dates for display, while sdfServer produces and parses the year-month-day
		// strings used in SQL and in the student date fields.
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");

		Vector uTabs = new Vector();
		
		// When true, students of other schools who are scheduled into remote sections of the
		// selected schools are reported under that remote school.
		boolean remote = false;

		try {
			
			// Maps "school_option" keys to group maps. As a TreeMap it hands GET-mode rows to the
			// output in key order.
			TreeMap bucketMap = new TreeMap();
			
			uTabs = (Vector) param.get("tabs");
			retPD.set_HEADER(uTabs);
			// Skip codes passed to AttendanceByDay; it holds the single entry "*" when the user
			// selected none.
			Vector skipsV = new Vector();
			String year = (String) param.get("year");
			String schoolList = StringUtil.formatCSV((String) param.get("school"));
			String schools [] = ((String) param.get("school")).split(",");
			String district = (String) param.get("district");
			// Year and district go into SQL literals with single quotes doubled by escapeSql.
			String yearSql = escapeSql(year);
			String districtSql = escapeSql(district);
			String grades = StringUtil.formatCSV((String) param.get("grades"));
			String ethnic = StringUtil.formatCSV((String) param.get("ethnic"));
			String gender = StringUtil.formatCSV((String) param.get("gender"));
			String skipCds = StringUtil.formatCSV((String) param.get("skipCodes"));
			// A missing "remote" entry makes the unboxing throw, and that throw is caught here so
			// the flag falls back to false.
			try {
				remote = (Boolean) param.get("remote");
			} catch (Exception e) {
				remote = false;
			}

			boolean skipPreKSpecEd = (Boolean) param.get("specPreK");

			manReader mr = new manReader(dlink);
			// The NR entry codes and the P/TAN special codes are parsed once here and used only by
			// getGrade for the pre-K special-education check.
			HashMap nrCodesMap = processNRCodes(mr.getVector("entry_codes"));
			HashMap pCodesMap = processPCodes(mr.getVector("sped1"));

			boolean overPercentBoolean = (Boolean) param.get("overPercentBoolean");
			String overPercentAmount = (String) param.get("overPercentAmount");

			PCLCheckParam checkParam = new PCLCheckParam(dlink);
			// The district setting "useLunchCodeStore" selects the last constructor flag used
			// later for the per-student LUNCH code store.
			String systemValue = checkParam.checkParam(district, "Stu Master", "useLunchCodeStore");
			isInCodeStore inLunch = null;
	           // Turns the quoted skip-code list into bare codes after dropping empty entries. For
	           // example "'','A','B'" first becomes "'A','B'" and then the elements A and B.
	           if (skipCds.equals(_EMPTY)) {
	        	   skipsV.addElement("*");
	           } else {
	        	   if (skipCds.contains("'',"))
	        		   skipCds = skipCds.replace("'',", "");
	        	   if (skipCds.endsWith(",''"))
	        		   skipCds = skipCds.replace(",''","");
	        	   	String [] skips = skipCds.split(",");
	        	   	for (int s = 0; s < skips.length; s++) {
	        	   		String skip = skips[s].replace("'", "");
	        	   		skipsV.add(skip);
	        	   	}
	           }
			String programs = StringUtil.formatCSV((String) param.get("programs"));
			String lunch = StringUtil.scrub((String) param.get("lunch"));
			String homerooms = StringUtil.formatCSV((String) param.get("homerooms"), false);
			String rptType = (String) param.get("reportType");
			String option504 = (String) param.get("504");
			String spedOption = (String) param.get("sped");
			String disOption = (String) param.get("disaster");
			String miltOption = (String) param.get("military");
			String specList = (String) param.get("speccodes");
			String clubsList = StringUtil.formatCSV((String) param.get("clubs"), false);
			String sportsList = StringUtil.formatCSV((String) param.get("sports"), false);
			String teamList = StringUtil.formatCSV((String) param.get("team"), false);
			specList = StringUtil.formatCSV(specList);
			
			// A blank lunch becomes "0" so that the later Integer.parseInt(lunch) calls in
			// getDataHM succeed.
			lunch = lunch.equals("") ? "0" : lunch;

			// Each option sets a pair of flags, and "All" sets both. A filter is applied only when
			// exactly one flag of a pair is true; for example "Sped Only" keeps just the students
			// isSped reports as special education.
			boolean useSped = spedOption.equalsIgnoreCase("Sped Only") || spedOption.equalsIgnoreCase("All");
			boolean useNonSped = spedOption.equalsIgnoreCase("Non Sped") || spedOption.equalsIgnoreCase("All");
			boolean use504 = option504.equalsIgnoreCase("504 Only") || option504.equalsIgnoreCase("All");
			boolean useNon504 = option504.equalsIgnoreCase("Non 504") || option504.equalsIgnoreCase("All");
			
			// Disaster and military options use the same pair scheme, with "All Students" setting
			// both flags so that neither filter is added to the SQL.
			boolean useDis = disOption.equalsIgnoreCase("Disaster Only") || disOption.equalsIgnoreCase("All Students");
			boolean useNonDis = disOption.equalsIgnoreCase("Non-Disaster Only") || disOption.equalsIgnoreCase("All Students");

			boolean useMil = miltOption.equalsIgnoreCase("Students of Military Parents") || miltOption.equalsIgnoreCase("All Students");
			boolean useNonMil = miltOption.equalsIgnoreCase("Students of Non-Military Parents") || miltOption.equalsIgnoreCase("All Students");

			// Both dates are used in SQL, in the enrolment clipping and in the calendar figures; a
			// missing date leaves its SQL bound out.
			Date startD = (Date) param.get("startD");
			Date endD = (Date) param.get("endD");

			// A drill-down filter replaces the grade, homeroom or school list with one value. It
			// is also written back into param because getDisplayOptions reads its lists from
			// param, so buckets get created for that one value only.
			if (param.containsKey("filter")) {
				String filter = StringUtil.scrub((String) param.get("filter"));
				if (rptType.equals("Grade")) {
					grades = "'" + filter + "'";
					param.put("grades", filter);
				}
				if (rptType.equals("Homeroom")) {
					homerooms = "'" + filter + "'";
					param.put("homerooms", filter);
				}
				if (rptType.equals("Summary")) {
					schoolList = "'" + filter + "'";
					schools = schoolList.split(",");
					param.put("school", filter);
				}
			}

			// school number -> school name
			HashMap schoolNames = getSchoolNames(dlink, year, district, schoolList);
			
			// Initialize buckets
			if (!schoolList.equals(_EMPTY)) {
				// A group map is created for each selected school and each display option and
				// loaded with calendar figures. Such a map gets "schName" only when a student is
				// counted into it, so GET mode drops maps that received no student, and UPDATE
				// mode copies calendar figures from them.
				schools = schoolList.split(",");
				for (int r = 0; r < schools.length; r++) {
				
					// School numbers arrive quoted from formatCSV, so the quotes are removed
					// before building map keys and calendar lookups.
					String tmpSch = schools[r].replaceAll("'", "");

					// A Summary report gives the single option "", so its key is just "school_".
					String options [] = getDisplayOptions(dlink, sa, param, tmpSch);
					for (int o = 0; o < options.length; o++) {
						HashMap bigBucket = new HashMap();
						bigBucket.put("UserStartDate", startD);
						bigBucket.put("UserEndDate", endD);
						setCalInfo(con, bigBucket, district, tmpSch, year);				

						bucketMap.put(tmpSch + "_" + options[o], bigBucket);					
					}
				}
			} else {
				// With no schools selected, every school returned by the sponsor query for the
				// year and district gets its group maps.
				Iterator it = schoolNames.keySet().iterator();
				while (it.hasNext()) {
					String school = it.next().toString();
					
					String options [] = getDisplayOptions(dlink, sa, param, school);
					for (int o = 0; o < options.length; o++) {
						HashMap bigBucket = new HashMap();
						bigBucket.put("UserStartDate", startD);
						bigBucket.put("UserEndDate", endD);

						setCalInfo(con, bigBucket, district, school, year);					
						bucketMap.put(school + "_" + options[o], bigBucket);
					}
				}
			}

			// Students
			String sql = "SELECT DISTINCT stdistrict, stschool, stsidno, stlname, stfname, stmidname, sthomeroom, stedate, stldate, stgrade, styear, " +
					"stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, stspec9, stbreakfast, stu0001.recnum AS strecnum ";
			// The remote subquery adds a revocschool column: the selected school whose remote
			// section the student is scheduled into. It stands in for stschool later.
			if (remote)
				sql += ", (SELECT DISTINCT revocschool " +
						"FROM stu0001, schedprd, resource " +
						"WHERE styear = scyear AND scyear = reyear AND reyear = '" + yearSql + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
						"AND redistrict = '" + districtSql + "' AND stschool = scschool AND scschool = reschool " +
						"AND revocdistrict = '" + districtSql + "' AND revocschool IN (" + schoolList + ") AND resection = scsec AND stsidno = scsidno " +
						"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + yearSql + "' AND redistrict = '" + districtSql + "' AND reschool IN (" + schoolList + ") " +
						"AND reisremote = true) " +
						"AND stschool NOT IN (" + schoolList + ")) AS revocschool  ";
			// Remote mode joins schedules and resources so only students with a schedule row are
			// returned.
			sql += "FROM stu0001 ";
			if (remote)
				sql += ", schedprd, resource ";
			sql += "WHERE ";
			if (remote)
				sql += "reyear = scyear AND redistrict = scdistrict AND scsec = resection AND scschool = stschool AND scyear = styear AND scsidno = stsidno AND ";
			sql += "styear = '" + yearSql + "' AND stdistrict = '" + districtSql + "' ";
			// In remote mode only students of other schools who sit in remote sections of the
			// selected schools are kept; otherwise the school list restricts stschool directly.
			if (remote)
				sql += "AND ((styear = '" + yearSql + "' AND stsidno IN " +
						"(SELECT DISTINCT scsidno " +
						"FROM stu0001, schedprd, resource " +
						"WHERE styear = scyear AND scyear = reyear AND reyear = '" + yearSql + "' AND stdistrict = scdistrict AND scdistrict = redistrict " +
						"AND redistrict = '" + districtSql + "' AND stschool = scschool AND scschool = reschool " +
						"AND revocdistrict = '" + districtSql + "' AND revocschool IN (" + schoolList + ") AND resection = scsec AND stsidno = scsidno " +
						"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + yearSql + "' AND redistrict = '" + districtSql + "' AND reschool IN (" + schoolList + ") " +
						"AND reisremote = true))) ) " +
						"AND stschool NOT IN (" + schoolList + ") ";
			else {
				if (!schoolList.equals(_EMPTY))
					sql += "AND stschool IN (" + schoolList + ") ";

				if (!schoolList.equals(_EMPTY))
					sql += "AND (stschool IN (" + schoolList + ")) ";
			}

			// disCodes is either a parenthesised quoted list or "". "Disaster Only" with no codes
			// adds "AND 1 = 0" and returns no students, while "Non-Disaster Only" also keeps
			// students with a null or blank entry code.
			String disCodes = getDisasterCodes();
			if (useDis && !useNonDis)
				sql += disCodes.equals("") ? "AND 1 = 0 " : "AND (stecode IN " + disCodes + ") ";
			else if (useNonDis && !useDis && !disCodes.equals(""))
				sql += "AND (stecode NOT IN " + disCodes + " " +
						"OR stecode IS NULL OR stecode = '') ";

			// Each demographic list is added only when the user picked values, so an empty
			// selection means no restriction.
			if (!grades.equals(_EMPTY))
				sql += "AND stgrade IN (" + grades + ") ";


			if (!ethnic.equals(_EMPTY))
				sql += "AND stethnic IN (" + ethnic + ")  ";

			if (!gender.equals(_EMPTY))
				sql += "AND stgender IN (" + gender + ") ";


			if (rptType.equals("Homeroom") && !homerooms.equals(_EMPTY))
				sql += "AND sthomeroom IN (" + homerooms + ") ";

			// Together these two bounds keep students whose enrolment overlaps the range: they
			// left after the start date and entered on or before the end date.
			if (startD != null)
				sql += "AND (stldate IS NULL OR stldate > '" + sdfServer.format(startD) + "') ";

			if (endD != null)
				sql += "AND (stedate IS NULL OR stedate <= '" + sdfServer.format(endD) + "') ";

			if (!teamList.equals(_EMPTY))
				sql += "AND stteam IN (" + teamList + ") ";

			// The military filter is added only when exactly one of the two military options is
			// true.
			if (useMil && !useNonMil)
				sql += "AND (stgmilitary ='Y' OR stfmilitary ='Y' or stmmilitary ='Y') ";
			else if (useNonMil && !useMil)
				sql += "AND ((stgmilitary IS NULL OR stgmilitary !='Y') AND (stfmilitary IS NULL OR stfmilitary !='Y') AND (stmmilitary IS NULL OR stmmilitary !='Y')) ";

			// Rows come ordered by school and name; output order itself is decided by the
			// TreeMaps.
			sql +="ORDER BY stdistrict, stschool, stlname, stfname";
			try {
				// Special-education and 504 status are looked up as of the report end date for
				// every student.
				is504 is = new is504(endD, con, district);
				isSped isS = new isSped(endD, con);
				ResultSet rs = null;
				rs = dlink.executeQuery(sql, false);
				// rs.last() reports whether any row exists, and the cursor is then rewound for a
				// first pass that collects every student id. The code stores are built once for
				// that whole id list.
				if (rs.last()) {
					String sidnos = "";
					rs.beforeFirst();
					while (rs.next()) {
						String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
						sidnos += sidno + ",";
					}
					if (sidnos.length()>=0){
						// Removes the trailing comma; at least one id was appended because the
						// result set was not empty.
						sidnos = sidnos.substring(0,sidnos.length()-1);
					}
					if (!specList.equals(_EMPTY))
						inSpec = new isInCodeStore(startD, endD, con, district, "SPEC", specList);
					if (!clubsList.equals(_EMPTY))
						inClubs = new isInCodeStore(endD, con, district, "CLUBS", clubsList,
								sidnos);
					if (!sportsList.equals(_EMPTY))
						inSports = new isInCodeStore(endD, con, district, "SPORTS", sportsList,
								sidnos);
					if (!programs.equals(_EMPTY))
						checkPrograms = new isInCodeStore(endD, con, district, "PROGRAMS", programs,
								sidnos);
					
					// These column names must stay in the same order as the data.add calls in the
					// totals loop. UPDATE mode adds "homeroom" after the name and four key columns
					// at the end.
					Vector pdHeadV = new Vector();
					pdHeadV.add("type");
					pdHeadV.add("stschool");
					pdHeadV.add("spname");
					if (mode.equals("UPDATE"))
						pdHeadV.add("homeroom");
					pdHeadV.add("startD");
					pdHeadV.add("endD");
					pdHeadV.add("days");
					pdHeadV.add("dailyMin");
					pdHeadV.add("fullInstMin");
					pdHeadV.add("partInstMin");
					pdHeadV.add("annualInstMin");
					pdHeadV.add("instMinTau");
					pdHeadV.add("minPres");
					pdHeadV.add("dEnroll");
					pdHeadV.add("dPres");
					pdHeadV.add("avgMemb");
					pdHeadV.add("avgAtnd");
					pdHeadV.add("pPres");
					pdHeadV.add("pAbs");
					pdHeadV.add("sdays");
					pdHeadV.add("daysAbs");
					pdHeadV.add("totaldays");
					pdHeadV.add("totaldailyMin");
					pdHeadV.add("totalfullInstMin");
					pdHeadV.add("totalpartInstMin");
					pdHeadV.add("totalannualInstMin");
					pdHeadV.add("totalinstMinTau");
					pdHeadV.add("totalminPres");
					pdHeadV.add("totaldEnroll");
					pdHeadV.add("totaldPres");
					pdHeadV.add("totalavgMemb");
					pdHeadV.add("totalavgAtnd");
					pdHeadV.add("totalpPres");
					pdHeadV.add("totalpAbs");
					pdHeadV.add("totalsdays");
					pdHeadV.add("totaldaysAbs");
					if (mode.equals("UPDATE")) {
						pdHeadV.add("stsidno");
						pdHeadV.add("styear");
						pdHeadV.add("stdistrict");
						pdHeadV.add("strecnum");
					}

					pd.set_HEADER(pdHeadV);
					
					// Per-student results keyed "school_fullName_sidno"; the UPDATE output is
					// built from this map.
					TreeMap sidnoTM = new TreeMap();
					
					HashMap dataHM = new HashMap();
					rs.beforeFirst();

					boolean use = true;
										
					// Second pass over the same rows, which applies the Java-side filters and
					// accumulates each kept student.
					while (rs.next()) {
						use = true;
						String stsidno = StringUtil.scrub(rs.getString("stsidno"));

						// The code-store filters are combined with AND: a student must appear in
						// every list the user filled in.
						if (!programs.equals(_EMPTY) && !checkPrograms.isInCodeStore(stsidno)) {
							use = false;
						}
						if (!clubsList.equals(_EMPTY) && !inClubs.isInCodeStore(stsidno)) {
							use = false;
						}

						if (!sportsList.equals(_EMPTY) && !inSports.isInCodeStore(stsidno)) {
							use = false;
						}

						if (!specList.equals(_EMPTY) && !inSpec.isInCodeStore(stsidno)) {
							use = false;
						}

						String preKGrd = "";
						// Only grade "-1" students are examined when the pre-K special-education
						// option is on, and only a getGrade result of "adj" excludes them.
						if (skipPreKSpecEd) {
							String stgrd = StringUtil.scrub(rs.getString("stgrade"));
							if (stgrd.equals("-1")) {
								boolean spedStu = isS.isSpedStudent(stsidno);

								// A LUNCH code store is built for this one student so its code can
								// be placed on the studentRecord.
								if (systemValue.equals("true"))
									inLunch = new isInCodeStore(endD, con, district, "LUNCH", "'LU1','LU2','LU3','LU4'",
											stsidno, false);
								else
									inLunch = new isInCodeStore(endD, con, district, "LUNCH", "'LU1','LU2','LU3','LU4'",
											stsidno, true);

								// build student record for getGrade
								studentRecord stuRecord = new studentRecord();
								// The record is filled only with the fields getGrade and the lunch
								// lookup use.
								stuRecord.setRecnum(rs.getString("strecnum"));
								stuRecord.setStlname(rs.getString("stlname"));
								stuRecord.setStfname(rs.getString("stfname"));
								stuRecord.setStmidname(rs.getString("stmidname"));
								stuRecord.setStschool(rs.getString("stschool"));
								stuRecord.setStgrade(rs.getString("stgrade"));
								stuRecord.setStsidno(rs.getString("stsidno"));
								stuRecord.setStspec0(rs.getString("stspec0"));
								stuRecord.setStspec1(rs.getString("stspec1"));
								stuRecord.setStspec2(rs.getString("stspec2"));
								stuRecord.setStspec3(rs.getString("stspec3"));
								stuRecord.setStspec4(rs.getString("stspec4"));
								stuRecord.setStspec5(rs.getString("stspec5"));
								stuRecord.setStspec6(rs.getString("stspec6"));
								stuRecord.setStspec7(rs.getString("stspec7"));
								stuRecord.setStspec8(rs.getString("stspec8"));
								stuRecord.setStspec9(rs.getString("stspec9"));
								stuRecord.setStbreakfast(rs.getString("stbreakfast"));
								stuRecord.setStlunch(inLunch.getCode(stuRecord.getStsidno()));


								preKGrd = getGrade(stgrd, isS, spedStu, stuRecord, nrCodesMap, pCodesMap);
							}
							
							if (preKGrd.equals("adj"))
								use = false;
						}
						
						// Every filter above only clears the flag, and a cleared flag skips the
						// student before any bucket is touched.
						if (!use)
							continue;
						
						String dist = checkRS(rs, "stdistrict");
						String school = checkRS(rs, "stschool");
						
						// For remote students the report school is the remote section's school,
						// not the student's own school.
						if (remote)
							school = checkRS(rs, "revocschool");
						
						String homeroom = checkRS(rs, "sthomeroom");
					    String sidno = checkRS(rs, "stsidno");
					    String grade = checkRS(rs, "stgrade");
					    String fname = checkRS(rs, "stfname");
					    String midname = checkRS(rs, "stmidname");
					    String lname = checkRS(rs, "stlname");
					    String fullName = StringUtil.scrub(lname + ", " + fname + " " + midname);
					    String edate = checkRS(rs, "stedate");
					    String ldate = checkRS(rs, "stldate");
					    String styear = checkRS(rs, "styear");
					    String strecnum = checkRS(rs, "strecnum");

						Date eDate = !edate.equals("") ? sdfServer.parse(edate) : null;
						Date lDate = !ldate.equals("") ? sdfServer.parse(ldate) : null;

						// The leave date is moved back one day so that the leave day itself is not
						// counted as enrolled. A student leaving on a Friday is counted through
						// Thursday.
						int oneDay = 1000 * 60 * 60 * 24;
						if (lDate != null)
							lDate.setTime(lDate.getTime()-oneDay);
						
						boolean checkPart1 = true;
						boolean checkPart2 = true;
						
						// Create the buckets, outer for school, inner for Grade, Homeroom, etc.
						String type = rptType.equals("Grade") ? grade : rptType.equals("Homeroom") ? homeroom : "";
						if (mode.equals("UPDATE"))
							type = fullName + "_" + sidno;
						HashMap schoolHM = null;
						// An unseen key gets a new map. In UPDATE mode it copies the calendar
						// figures from the student's pre-built "school_option" map; in GET mode a
						// grade or homeroom not created up front gets its own setCalInfo call.
						if (bucketMap.containsKey(school + "_" + type)) {
							schoolHM = (HashMap) bucketMap.get(school + "_" + type);
						} else {
							bucketMap.put(school + "_" + type, new HashMap());
							schoolHM = (HashMap) bucketMap.get(school + "_" + type);
							if (mode.equals("UPDATE")) {
								String tmpType = rptType.equals("Grade") ? grade : rptType.equals("Homeroom") ? homeroom : "";
								HashMap tmpHM = (HashMap) bucketMap.get(school + "_" + tmpType);
								
								schoolHM.put("homeroom", homeroom);
								schoolHM.put("School Days", tmpHM.get("School Days"));
								schoolHM.put("Calendar Vector", tmpHM.get("Calendar Vector"));
								schoolHM.put("Partial Minutes", tmpHM.get("Partial Minutes"));
								schoolHM.put("Full Instructional Minutes", tmpHM.get("Full Instructional Minutes"));
								schoolHM.put("Cal Annual Mins", tmpHM.get("Cal Annual Mins"));
								schoolHM.put("Daily Mins", tmpHM.get("Daily Mins"));
								schoolHM.put("dataHM", new HashMap());
								schoolHM.put("AnnualDataHM", new HashMap());
								schoolHM.put("Calendar Info", tmpHM.get("Calendar Info"));
								schoolHM.put("UserAnnualMins", tmpHM.get("UserAnnualMins"));
								schoolHM.put("Span School Days", tmpHM.get("Span School Days"));
								schoolHM.put("styear", styear);
								schoolHM.put("strecnum", strecnum);
								schoolHM.put("district", dist);
								schoolHM.put("sidno", sidno);
							} else {
								schoolHM.put("UserStartDate", startD);
								schoolHM.put("UserEndDate", endD);
								setCalInfo(con, schoolHM, district, school, year);
							}
						}
						
						schoolHM.put("fullName", fullName);
						
						dataHM = null;
						// dataHM is shared by every student of one group. getDataHM reads the
						// totals already stored in it and adds this student's share, so "Days
						// Absent", "Inst Mins Taught" and "Minutes Present" become running group
						// totals.
						dataHM = (HashMap) schoolHM.get("dataHM");
						HashMap schoolCalInfo = (HashMap) schoolHM.get("Calendar Info");
						
						//Check Sped
						if (useSped && !useNonSped) {
							checkPart1 = isS.isSpedStudent(sidno);
						} else if (useNonSped && !useSped) {
							checkPart1 = !isS.isSpedStudent(sidno);
						}
						//Check 504
						if (use504 && !useNon504) {
							checkPart2 = is.is504(sidno);
						} else if (useNon504 && !use504) {
							checkPart2 = !is.is504(sidno);
						}
						
						// The special-education and 504 checks above apply only when exactly one
						// option of each pair is chosen; otherwise both flags stay true.
						if (checkPart1 && checkPart2) {
						try {
							// The entry date is clipped to the range. A blank date or one on or
							// before the start becomes the start; one after the end skips the
							// student through the continue of the outer loop.
							if (edate.equals("") || eDate.before(startD) || eDate.equals(startD)) {
								edate = sdfServer.format(startD);								
							} else if (eDate.after(endD)) {
								continue;
							} else if (eDate.equals(endD)) {
								edate = sdfServer.format(endD);
							}
							// The adjusted leave date is clipped the same way. Blank, equal to the
							// end or after the end becomes the end; on or before the start skips
							// the student. A student who entered before the range and left
							// mid-range counts from the start date to the day before leaving.
							if (ldate.equals("") || lDate.equals(endD)) {
								ldate = sdfServer.format(endD);
							} else if (lDate.before(startD) || lDate.equals(startD)){
								continue;
							} else if (lDate.after(endD)) {
								ldate = sdfServer.format(endD);
							} else
								ldate = sdfServer.format(lDate.getTime());
							// Re-parses the clipped strings so the Date objects match what is
							// passed on.
							eDate = sdfServer.parse(edate);
							lDate = sdfServer.parse(ldate);
							
							
							
							// setCalInfo stored the school's SchoolCalendar under
							// "school-Calendar" in the group's "Calendar Info" map.
							SchoolCalendar tmpSC = (SchoolCalendar) schoolCalInfo.get(school + "-Calendar");
							// AttendanceByDay loads this student's attendance between the clipped
							// dates, using the skip codes and lunch minutes. getDataHM reads its
							// summary and detail rows.
							AttendanceByDay abd = new AttendanceByDay(con, district, school, year, sidno, edate, ldate, skipsV, lunch, null, tmpSC, false, true);
							
							// These identity fields are overwritten by each student of the group.
							// Only the school, school name and calendar dates are emitted in GET
							// mode.
							schoolHM.put("name", lname + ", " + fname + " " + midname);
							schoolHM.put("styear", styear);
							schoolHM.put("strecnum", strecnum);
							schoolHM.put("district", dist);
							schoolHM.put("sidno", stsidno);
							schoolHM.put("school", school);
							schoolHM.put("schName", (String) schoolNames.get(school));
							schoolHM.put("startDate", sdf1.format((Date) schoolCalInfo.get(school + "-Start")));
							schoolHM.put("endDate", sdf1.format((Date) schoolCalInfo.get(school + "-End")));
							
							Vector calcV = new Vector(1, 1);
							
							// Weekdays in the clipped span, reduced by chopOffHoliPartial for
							// non-school calendar days. If the calendar vector comes back empty,
							// the weekday count stands and the partial minutes stay 0.
							int days = getNumberOfDays(edate, ldate);
							// Element 2 of the calendar vector is the type 10 daily minutes taken
							// from getCalInfo.
							String schMins = ((Vector) schoolHM.get("Calendar Vector")).elementAt(2).toString();
							
							calcV = chopOffHoliPartial(dlink, district, school, days, year, edate, ldate, true, true);
							int schoolDays = 0;
							int partMins = 0;
							try {
								schoolDays = Integer.parseInt(calcV.elementAt(0).toString());
								partMins = Integer.parseInt(calcV.elementAt(1).toString());
							} catch (Exception ex) {
								schoolDays = days;
							}						
							
							dataHM.put("homeroom", homeroom);
							dataHM.put("dlink", dlink);
							dataHM.put("district", dist);
							dataHM.put("sidno", sidno);
							dataHM.put("styear", year);
							dataHM.put("strecnum", strecnum);
							dataHM.put("edate", edate);
							dataHM.put("ldate", ldate);
							dataHM.put("AttendanceByDay", abd);
							
							// Accumulated values are read with defaults, so the first student of a
							// group starts from "0".
							String daysAbsent = getParamValue(dataHM, "Days Absent", "0").toString();
							dataHM.put("Days Absent", daysAbsent);
							dataHM.put("school", school);
							
							String fullInstrMins = getParamValue(dataHM, "Full Instr Mins", "0").toString();
							dataHM.put("Full Instr Mins", fullInstrMins);
							dataHM.put("Part Mins", String.valueOf(partMins));
							
							String minutesPresent = getParamValue(dataHM, "Minutes Present", "0").toString();
							dataHM.put("Minutes Present", minutesPresent);
							
							String instMinsTaught = getParamValue(dataHM, "Inst Mins Taught", "0").toString();
							dataHM.put("Inst Mins Taught", instMinsTaught);
							
							// Daily minutes and the span-day count come from the group map built
							// by setCalInfo, not from this student.
							String dailyMins = getParamValue(schoolHM, "Daily Mins", "0").toString();
							dataHM.put("Daily Mins", dailyMins);
							dataHM.put("School Minutes", schMins);
							dataHM.put("School Days", String.valueOf(schoolDays));
							
							dataHM.put("lunch", lunch);
							dataHM.put("skipCds", skipCds);
							dataHM.put("Calendar Info", (HashMap) getParamValue(schoolHM, "Calendar Info", null));
							dataHM.put("overPercentBoolean", overPercentBoolean);
							dataHM.put("overPercentAmount", overPercentAmount);
							String spanSchDays = getParamValue(schoolHM, "Span School Days", 0).toString();
							dataHM.put("Span School Days", spanSchDays);

							// getDataHM updates dataHM in place and returns it. The shallow clone
							// goes to setSchoolHM, which copies the five accumulated figures into
							// the group map stored in sidnoTM.
							HashMap detailHM = getDataHM(dataHM);
							use = (Boolean) detailHM.get("use");
							if (use)
								sidnoTM.put(school + "_" + fullName + "_" + sidno, setSchoolHM(schoolHM, (HashMap) detailHM.clone()));
							
						} catch(Exception e) {
							e.printStackTrace();
						}
						}
					}	
					
					// UPDATE mode totals the per-student map; GET mode totals the group maps.
					TreeMap totalTM = null;
					TreeMap totalRowTM = new TreeMap();
					int totalCount = 0;

					if (mode.equals("UPDATE")) {
						totalTM = sidnoTM;
					} else if (mode.equals("GET")) {
						totalTM = bucketMap;
					}
					
					Iterator bucketIterator = totalTM.keySet().iterator();
					// Total the totals
					while (bucketIterator.hasNext()) {
						try {
							String type = "";
							String school = "";
							String schName = "";
							String styear = "";
							String stdistrict = "";
							String stsidno = "";
							String strecnum = "";
							String homeroom = "";

							HashMap totalBucket = null;
							
							if (mode.equals("GET")) {
								// A GET key splits into school and option. For a Summary key
								// "school_" the split gives one element, so reading item[1] throws
								// and the type stays "".
								String [] item = bucketIterator.next().toString().split("_");
								school  = StringUtil.scrub(item[0]);
								try {
									type = StringUtil.scrub(item[1]);
								} catch (Exception e) {}
								
								totalBucket = (HashMap) totalTM.get(school + "_" + type);
								schName = StringUtil.scrub((String) totalBucket.get("schName"));
								// Group maps without a school name never received a counted
								// student and produce no row.
								if (schName.equals(""))
									continue;
							} else if (mode.equals("UPDATE")) {
								String sidno = "";
								String fullName = "";
								
								// UPDATE keys have three parts: school, full name and student id.
								String [] item = bucketIterator.next().toString().split("_");
								school  = StringUtil.scrub(item[0]);
								try {
									fullName = StringUtil.scrub(item[1]);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								try {
									sidno = StringUtil.scrub(item[2]);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								
								totalBucket = (HashMap) totalTM.get(school + "_" + fullName + "_" + sidno);
								homeroom = StringUtil.scrub((String) totalBucket.get("homeroom"));
								schName = StringUtil.scrub((String) totalBucket.get("schName"));
								styear = StringUtil.scrub((String) totalBucket.get("styear"));
								stdistrict = StringUtil.scrub((String) totalBucket.get("district"));
								stsidno = sidno;
								strecnum = StringUtil.scrub((String) totalBucket.get("strecnum"));
								
								type = fullName;
							}

							// Adds percent present and absent and the average membership and
							// attendance to the row's map before it is read.
							setEndingCalcs(totalBucket);

							// With the percentage option on, a row whose "Percent Present" is
							// below the given amount is left out. In UPDATE mode that row is a
							// single student.
							boolean add35 = true;
							if (overPercentBoolean) {
								try {
									String perPresentS = (String) totalBucket.get("Percent Present");
									double testTotal = Double.parseDouble(perPresentS);
									double percentAmount = Double.parseDouble(overPercentAmount);
									if (testTotal < percentAmount )
										add35 = false;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if (add35) {
								// Counts emitted rows; it is the divisor for the running averages
								// in the total columns.
								totalCount++;
								// The running total takes the latest row's user annual minutes, so
								// setEndingCalcs on the totals divides by that row's figure.
								totalRowTM.put("UserAnnualMins", totalBucket.get("UserAnnualMins").toString());

								// datHM output to PamsData retPD
								Vector data = new Vector();
								data.add(type);
								data.add(school);
								data.add(schName);
								if (mode.equals("UPDATE"))
									data.add((String)totalBucket.get("homeroom"));
								data.add((String) totalBucket.get("startDate"));
								data.add((String) totalBucket.get("endDate"));
								data.add((String) totalBucket.get("School Days"));
								data.add((String) totalBucket.get("Daily Mins"));
								data.add((String) totalBucket.get("Full Instructional Minutes"));
								data.add((String) totalBucket.get("Partial Minutes"));
								data.add((String) totalBucket.get("Cal Annual Mins"));
								data.add((String) totalBucket.get("Inst Mins Taught"));
								data.add((String) totalBucket.get("Minutes Present"));
								data.add((String) totalBucket.get("Days Enrolled"));
								data.add((String) totalBucket.get("Days Present"));
								data.add((String) totalBucket.get("Average Membership"));
								data.add((String) totalBucket.get("Average Attendance"));
								data.add((String) totalBucket.get("Percent Present"));
								data.add((String) totalBucket.get("Percent Absent"));
								data.add((String) totalBucket.get("Span School Days"));
								data.add((String) totalBucket.get("Days Absent"));
								
								HashMap tmpTotal = new HashMap();
								String count = "";
									count = String.valueOf(totalCount);
								// Each total column holds the cumulative sum up to and including
								// this row, so the last row carries the grand totals. getTotal
								// stores the new sum in totalRowTM for the next row.
								data.add(getTotal(totalRowTM, totalBucket, "School Days", null));
								data.add(getTotal(totalRowTM, totalBucket, "Daily Mins", null));
								data.add(getTotal(totalRowTM, totalBucket, "Full Instructional Minutes", null));
								data.add(getTotal(totalRowTM, totalBucket, "Partial Minutes", null));
								data.add(getTotal(totalRowTM, totalBucket, "Cal Annual Mins", null));
								data.add(getTotal(totalRowTM, totalBucket, "Inst Mins Taught", null));
								data.add(getTotal(totalRowTM, totalBucket, "Minutes Present", null));
								data.add(getTotal(totalRowTM, totalBucket, "Days Enrolled", null));
								data.add(getTotal(totalRowTM, totalBucket, "Days Present", null));
								// Passing the row count turns these two sums into running means.
								// Rows of 10.00 and 12.00 give 22.00 / 2 = 11.00 on the second
								// row.
								data.add(getTotal(totalRowTM, totalBucket, "Average Membership", count));
								data.add(getTotal(totalRowTM, totalBucket, "Average Attendance", count));
								// Percentages for the totals are computed on a copy, so the
								// average keys setEndingCalcs writes do not enter totalRowTM.
								tmpTotal.putAll((TreeMap) totalRowTM.clone());
								setEndingCalcs(tmpTotal);
								data.add(tmpTotal.get("Percent Present").toString());
								data.add(tmpTotal.get("Percent Absent").toString());
								data.add(getTotal(totalRowTM, totalBucket, "Span School Days", null));
								data.add(getTotal(totalRowTM, totalBucket, "Days Absent", null));
								
								if (mode.equals("UPDATE")) {
									data.add(stsidno);
									data.add(styear);
									data.add(stdistrict);
									data.add(strecnum);
								}
		
								pd.addRow(data);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		// Any mode other than UPDATE or GET returns retPD with only the "tabs" header.
		if (mode.equals("UPDATE"))
			retPD = pd;
		else if (mode.equals("GET")) {
			Vector header = new Vector();
			header.add("Main");
			retPD.set_HEADER(header);
			retPD.get_ROWS().add(pd);
		} 
		
		return retPD;
	}
	
	/**
	 * Copies the five accumulated figures from getDataHM's result into the group map, which is
	 * where the totals loop reads them.
	 */
	private static HashMap setSchoolHM(HashMap schoolHM, HashMap activeHM) {
		schoolHM.put("Inst Mins Taught", activeHM.get("Inst Mins Taught").toString());
		schoolHM.put("Minutes Present", activeHM.get("Minutes Present").toString());
		schoolHM.put("Days Enrolled", activeHM.get("Days Enrolled").toString());
		schoolHM.put("Days Present", activeHM.get("Days Present").toString());
		schoolHM.put("Days Absent", activeHM.get("Days Absent").toString());
		return schoolHM;
	}
	
	/**
	 * Adds one student's figures to the group totals held in param and returns param itself. It
	 * computes the student's instructional and annual minutes, absent minutes from the detail
	 * rows, and derived day counts, and it sets "use" to false when the percentage check fails.
	 */
	private static HashMap getDataHM(HashMap param) throws Exception {
		
		PCLDataLink dlink = (PCLDataLink) param.get("dlink");
		String sidno = StringUtil.scrub((String) param.get("sidno"));
		AttendanceByDay abd = (AttendanceByDay) param.get("AttendanceByDay");
		String edate = StringUtil.scrub((String) param.get("edate"));
		String ldate = StringUtil.scrub((String) param.get("ldate"));
		String daysAbs = StringUtil.scrub((String) param.get("Days Absent"));
		String school = StringUtil.scrub((String) param.get("school"));
		
		String fullInstMins = StringUtil.scrub((String) param.get("Full Instructional Mins"));
		String partMins = StringUtil.scrub((String) param.get("Part Mins"));
		String presMins = StringUtil.scrub((String) param.get("Minutes Present"));
		String instrMinsTau = StringUtil.scrub((String) param.get("Inst Mins Taught"));
		
		String dailyMins = StringUtil.scrub((String) param.get("Daily Mins"));
		String schMins = StringUtil.scrub((String) param.get("School Minutes"));
		String schDays = StringUtil.scrub((String) param.get("School Days"));
		String lunch = StringUtil.scrub((String) param.get("lunch"));
		String skipCds = StringUtil.scrub((String) param.get("skipCds"));

		boolean overPercentBoolean = false;
		String overPercentAmount = StringUtil.scrub((String) param.get("overPercentAmount"));
		try {
			overPercentBoolean = (Boolean) param.get("overPercentBoolean");
		} catch (Exception e) {}
		
		HashMap calInfo = (HashMap) param.get("Calendar Info");
		
		// The detail rows carry one row per attendance record; summary elements 2 and 3 are read
		// as full-day and half-day absences.
		Vector detVec = abd.getDetailDataRows();
		Vector sumVec = abd.getSummaryDataRows();
		
		double fDays = Double.parseDouble(sumVec.elementAt(2).toString());
		double hDays = Double.parseDouble(sumVec.elementAt(3).toString());

		String annualMins = "";
		boolean use = true;

		int schoolMinsI = 0;
	    try {
		    // A daily-minutes value that does not parse leaves schoolMinsI at 0, which makes the
		    // full instructional minutes 0.
		    schoolMinsI = Integer.parseInt(schMins);
	    } catch (Exception convminsex) {
		    System.out.println("exception convminsex is:  " + convminsex);
	    }

	    // full instructional minutes = school minutes per day * school days
		try {
    		// The student's full minutes are daily minutes times school days. For example 360 × 20
    		// = 7200, and with 90 partial minutes the annual minutes are 7290.
    		fullInstMins = String.valueOf(schoolMinsI * Integer.parseInt(schDays));
    	} catch (Exception e) {
    		fullInstMins = "0";
    	}

   	    // annual minutes = full instructional minutes + partial minutes
    	try {
		    int fullI = Integer.parseInt(fullInstMins);
		    int partI = Integer.parseInt(partMins);
		    annualMins = String.valueOf(fullI + partI);
		} catch (Exception e) {
	        annualMins = "0";
		}

		// The percentage check compares calPercPres(full minutes, annual minus absent minutes),
		// which is the second divided by the first times 100. With 7200 full, 7290 annual and 720
		// absent, 6570 / 7200 gives 91.25.
		if (overPercentBoolean) {
			try {
				String start = calInfo.get(school + "-StartTime").toString();
				String end = calInfo.get(school + "-EndTime").toString();
				long minAbs = getAbsentMinutes(detVec, school, start, end, skipCds, Integer.parseInt(schMins), Integer.parseInt(lunch));

				float minsPresent = Float.parseFloat(fullInstMins);
				float instMinsTaught = Long.parseLong(annualMins) - minAbs;

				float present = calPercPres(minsPresent, instMinsTaught);

				float overPercentAmountF = Float.parseFloat(overPercentAmount);
				if (present < overPercentAmountF) {
					use = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The caller reads "use" from the returned map and adds the student only when it is true;
		// the totals below are updated only in that case.
		param.put("use", use);
		if (use) {
			double daysAbsent = 0;
			try {
				double total = Double.parseDouble(daysAbs);
				// Half days count as half. Two full days and three half days add 3.5 to the
				// group's previous "Days Absent"; if that previous value does not parse, only the
				// student's own 3.5 is stored.
				double days = fDays + (hDays/2);
				total += days;
				
				daysAbsent = total;
				param.put("Days Absent", total);
			} catch (Exception e) {
				param.put("Days Absent", String.valueOf(fDays + (hDays/2)));
			}

			param.put("Full Instr Mins", fullInstMins);
			
			param.put("StuInstrMins", fullInstMins);

			param.put("Annual Mins", annualMins);

			// add the student's annual minutes to the instructional minutes taught
			try {
				// The group's instructional minutes taught grow by this student's annual minutes.
				instrMinsTau = String.valueOf(Long.parseLong(instrMinsTau) + Integer.parseInt(annualMins));
				
				param.put("Inst Mins Taught", instrMinsTau);
			} catch (Exception e) {
				System.out.println("Error on Inst Mins Taught: " + e.getMessage());
			}

			// minutes present are the annual minutes less the absent minutes
			try {
				String start = calInfo.get(school + "-StartTime").toString();
				String end = calInfo.get(school + "-EndTime").toString();
				long curPresMin = Long.parseLong(presMins);
				long minAbs = getAbsentMinutes(detVec, school, start, end, skipCds, Integer.parseInt(schMins), Integer.parseInt(lunch));
				
				// Minutes present grow by annual minutes less absent minutes, or by the full
				// annual minutes when absence is zero or negative.
				if (minAbs <= 0) {
					presMins = String.valueOf(curPresMin + Long.parseLong(annualMins));
				} else {
					presMins = String.valueOf(curPresMin + (Long.parseLong(annualMins) - minAbs));
				}				
				
				// "StuPresMinutes" receives this student's absent minutes as returned by
				// getAbsentMinutes.
				param.put("StuPresMinutes", Long.toString(minAbs));
				
				param.put("Minutes Present", presMins);
			} catch (Exception e) {
				e.printStackTrace();
			}

			float annualMinsF = Float.parseFloat(annualMins);

			String denrollS = "0";
			String dpresS = "0";
			int dayminI = 0;
			long denrollI = 0;
			long dpresI = 0;
			long minstauI = 0;
			long minspresI = 0;
	
			// Days enrolled and days present are the group's accumulated minutes divided by the
			// daily minutes, using integer division. 14580 / 360 gives 40, and a daily-minutes
			// value of 0 leaves both at 0.
			try {
				dayminI = Integer.parseInt(dailyMins);
				if (dayminI < 0) {
					dayminI = 0;
				}
				minstauI = Long.parseLong(instrMinsTau);
				if (minstauI < 0) {
					minstauI = 0;
				}
				minspresI = Long.parseLong(presMins);
				if (minspresI < 0) {
					minspresI = 0;
				}

				if (dayminI > 0) {
					denrollI = minstauI / dayminI;
					dpresI = minspresI / dayminI;
				}
				
				denrollS = "";
				denrollS += denrollI;
				
				dpresS = "";
				dpresS += dpresI;
			} catch (Exception computedaysinfo) {
				computedaysinfo.printStackTrace();
				System.out.println("exception computedaysinfo is:  " + computedaysinfo);
			}
			
			param.put("Days Enrolled", denrollS);
			
			// Days present are the enrolled days less the group's accumulated absent days.
			double daysEnroll = Double.parseDouble(denrollS);
			double daysPres = daysEnroll - daysAbsent;
			
			String daysPresS = String.valueOf(daysPres);
			
			param.put("Days Present", daysPresS);

			// school days = annual minutes / school minutes, whole part only
			String outdaysS = "";
			// The school days are the whole part of annual minutes over daily minutes, built from
			// the float's text: it is cut to three characters, padded with zeros, then cut at the
			// decimal point. 7290 / 360 = 20.25 becomes "20." and then "20".
			outdaysS = outdaysS + (annualMinsF / (float) schoolMinsI);
			outdaysS = outdaysS.trim();
			if (outdaysS.length() > 3) {
				try {
					outdaysS = outdaysS.substring(0, 3);
				} catch (Exception e) {}
			}

			if (outdaysS.length() < 3) {
				do {
					outdaysS = outdaysS + "0";
				} while (outdaysS.length() < 3);
			}

			int declocI = outdaysS.indexOf(".", 0);
			if (declocI > -1) {
				try {
					outdaysS = outdaysS.substring(0, declocI);
				} catch (Exception e) {}
			}

			outdaysS = outdaysS.trim();
			param.put("School Days", outdaysS);
		}
		
		return param;
	}
	
	/**
	 * Derives the percentage and average keys from the accumulated figures in param. Percent
	 * present comes from rounded day counts, and the averages come from minutes divided by
	 * "UserAnnualMins". If that value does not parse, the exception is caught and neither percent
	 * key is stored.
	 */
	private static HashMap setEndingCalcs(HashMap param) {
		try {
			String presMins = StringUtil.scrub((String) param.get("Minutes Present"));
			String instrMinsTau = StringUtil.scrub((String) param.get("Inst Mins Taught"));
			String annualMins = StringUtil.scrub((String) param.get("UserAnnualMins"));
			String percPresS = "";
			String percAbsS = "";
			
			String dayEnrolled = StringUtil.scrub((String) param.get("Days Enrolled"));
			String dayPresent = StringUtil.scrub((String) param.get("Days Present"));
			
			float totdayEn = 0;
			float totdayPr = 0;
			
			try {
				// Day counts are rounded before the ratio. 37.5 present of 40 enrolled becomes 38
				// / 40, giving "95.00" present and "5.00" absent.
				totdayEn = (float) Math.round(Float.parseFloat(dayEnrolled));
			} catch (Exception e) {
				e.getStackTrace();
			}
			try {
				totdayPr = (float) Math.round(Float.parseFloat(dayPresent));
			} catch (Exception e) {
				e.getStackTrace();
			}
	
			float perPresd = 0;
			float perAbsd = 0;
			String test1S = "";
			String test2S = "";
			DecimalFormat df = new DecimalFormat("##0.00");
			// With no enrolled days both percentages stay 0.00.
			if (totdayEn > 0) {
	
				try {
					perPresd = totdayPr / totdayEn;
				} catch (Exception percDivEx) {
					percDivEx.printStackTrace();
					perPresd = (float) 0.0;
					perAbsd = (float) 0.0;
				}
	
				perPresd = perPresd * (float) 100.0;
				// Formatting and re-parsing rounds the percentage to two decimals before absent is
				// taken as 100 minus present.
				test1S = df.format(perPresd);
				perPresd = Float.valueOf(test1S).floatValue();
	
				perAbsd = (float) 100.0 - perPresd;
				test2S = df.format(perAbsd);
				perAbsd = Float.valueOf(test2S).floatValue();
			} else {
				perPresd = (float) 0.0;
				perAbsd = (float) 0.0;
			}

			percPresS = df.format(perPresd);
			if (percPresS == null) {
				percPresS = "";
			}

			percPresS = percPresS.trim();
			percAbsS = df.format(perAbsd);
			if (percAbsS == null) {
				percAbsS = "";
			}

			percAbsS = percAbsS.trim();
			
			float annualMinsF = Float.parseFloat(annualMins);
			
		    //
		    // average membership is inst mins taught divided by the annual minutes,
		    // average attendance is minutes present divided by the annual minutes
		    //
			
			if (annualMinsF > 0) {						
				long instMins = Long.parseLong(instrMinsTau);
				long stuMins = Long.parseLong(presMins);

				if (instMins > 0) {
					param.put("Average Membership", df.format((float)instMins / annualMinsF));
				} else {
					param.put("Average Membership", "0.00");
				}

				if (stuMins > 0) {
					param.put("Average Attendance", df.format((float)stuMins / annualMinsF));
				} else {
					param.put("Average Attendance", "0.00");
				}
			}

			param.put("Percent Present", percPresS);
			param.put("Percent Absent", percAbsS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return param;
	}
	
   /**
    * Returns presMins / instrMinsTau × 100, both rounded to whole numbers first and the result
    * rounded to two decimals; it returns 0 when instrMinsTau rounds to zero or less. The absent
    * percentage it also computes is not returned.
    */
   private static float calPercPres(float instrMinsTau, float presMins) {
	   String percPresS = "";
	   String percAbsS = "";

	   float perPresd = 0;
	   float perAbsd = 0;
	   float ttlStusTaud = 0;
	   float ttlAtndMinsd = 0;
	   String test1S = "";
	   String test2S = "";
	   DecimalFormat df = new DecimalFormat("##0.00");
	   
	   try {
		   ttlStusTaud = (float)Math.round(instrMinsTau);
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	   
	   try {
		   ttlAtndMinsd = (float)Math.round(presMins);
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	   
	   if (ttlStusTaud > 0) {
		   try {
			   perPresd = ttlAtndMinsd / ttlStusTaud;
		   } catch (Exception percDivEx) {
			   percDivEx.printStackTrace();
			   perPresd = (float)0.0;
			   perAbsd = (float)0.0;
		   }
		   
		   perPresd = perPresd * (float)100.0;
		   test1S = df.format(perPresd);
		   perPresd = Float.valueOf(test1S).floatValue();

		   perAbsd = (float)100.0 - perPresd;
		   test2S = df.format(perAbsd);
		   perAbsd = Float.valueOf(test2S).floatValue();
	   } else {
		   perPresd = (float)0.0;
		   perAbsd = (float)0.0;
	   }
	   
	   return perPresd;
   }

	/**
	 * Maps school number to school name from the sponsor table for one year and district, limited
	 * to the given quoted list unless that list equals "''". Query errors leave the map empty.
	 */
	public static HashMap getSchoolNames(PCLDataLink dlink, String year, String district, String schools) {
		HashMap schoolHM = new HashMap();
		String _EMPTY = "''";

		String sql = "SELECT spschool, spname FROM sponsor WHERE spyear='" + escapeSql(year) + "'  AND spdistrict = '" + escapeSql(district) + "' ";
		if (!schools.equals(_EMPTY))
			sql += "AND spschool in (" + schools + ") ";

		sql += " order by spschool";

		try {
			ResultSet rs = dlink.executeQuery(sql, false);

			if (rs.isBeforeFirst()) {
				while (rs.next()) {
					String school = checkRS(rs, "spschool");
					String schName = checkRS(rs, "spname");
					
					schoolHM.put(school, schName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return schoolHM;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal; a null value becomes
	 * the text "null".
	 */
	private static String escapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns the scrubbed column value, or "" when it is null, the text "null", or the read
	 * throws.
	 */
	private static String checkRS(ResultSet rs, String code) {
		String temp = "";

		try {
			temp = StringUtil.scrub(rs.getString(code));
			if (temp == null || temp.equals("null")) {
				temp = "";
			}
		} catch (Exception ex) {
			temp = "";
		}

		return temp;
	}

	/**
	 * The default is used only when the key is missing or the lookup throws; stored "" and "null"
	 * values are returned as they are.
	 */
	private static Object getParamValue(HashMap param, String value, Object defaultValue) {
		Object returnValue = null;

		try {
			returnValue = param.get(value);
			if (returnValue == null || returnValue.equals("null") || returnValue.equals("")) {
				returnValue = returnValue == null ? defaultValue : returnValue;
			}
		} catch (Exception e) {
			returnValue = defaultValue;
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * Takes a weekday count for a date span and returns two strings: that count less the
	 * non-school calendar days in the span, and the partial-day minutes in the span. The school's
	 * own calendar records are used when any exist, otherwise the district records under 700 or
	 * blank. Both callers in this class pass true for the two flags.
	 */
	private static Vector chopOffHoliPartial(PCLDataLink dlink, String district, String school, int numberOfDaysExcludingHolidays, String year, String sdate,
		String edate, boolean calStuB, boolean calcForStu) {

	    //
	    // reads the calendar records overlapping the given dates, subtracts the
	    // non-school days from the passed day count and totals the partial minutes
	    //

		ResultSet rs = null;

		Vector returnV = new Vector(1, 1);
		Vector procColsV = new Vector(1, 1);
		Vector processedV = new Vector(1, 1);

		int ttlDaysToSubI = 0;
		int ttlPartialminsI = 0;

		String query = "";
		String type = "";
		String start = "";
		String end = "";
		String mins = "";
		String type10Mins = "";

		// for looking thru processed records
		String clschS = "";
		String totalSchoolMinutes = "";
		String mytmpstartS = "";
		String mytmpendS = "";
		String mytmpDistS = "";
		String mytmpSchS = "";
		String filestart = "";
		String fileend = "";

		boolean schoolOkB = true;

		boolean calFoundB = false;

		try {
			query = "Select clstart, cltype, clminutes, clend, clschool from calendar where clyear = '" + escapeSql(year) + "' and ";
			query += "cldistrict = '" + escapeSql(district) + "' AND ";

			// School "700" is read as the district calendar, so blank and null schools are
			// included with it.
			if (!school.equals("700")) {
				query += "clschool = '" + escapeSql(school) + "' ";
			} else  {
				query += " (clschool = '700' or clschool is null or clschool = '') ";
			}

			// Dates are compared as text, so sdate and edate are expected in the year-month-day
			// form; type 10 records are left out.
			query += "and ( (clstart <= '" + edate + "' ";
			query += "and clend >= '" + sdate + "' and cltype <> '10')) ";
			query += "and cltype <> '10' ";
			query += "order by clschool, cltype";

			rs = dlink.executeQuery(query, false);

			// first, check if at least 1 record found for this school

			if (rs == null) {
				calFoundB = false;
			} else {
				// rs.first() both tests for a record and leaves the cursor on the first row, which
				// the do-while below needs.
				if (!rs.first()) {
					calFoundB = false;
				} else {
					if (rs.first()) {
						calFoundB = true;
						rs.first(); // need to go back to the first record
					}
				}
			}

			// no calendar for the school, try the district calendar

		    if (!calFoundB) {
			    rs = null;
				query = "Select clstart, cltype, clminutes, clend, clschool from calendar where clyear = '" + escapeSql(year) + "' and ";
				query += "cldistrict = '" + escapeSql(district) + "' ";
				query += "and (clschool = '700' or clschool = '' or clschool is null)";
				query += "and ( (clstart <= '" + edate + "' ";
				query += "and clend >= '" + sdate + "' and cltype <> '10')) ";
				query += "and cltype <> '10' ";
				query += "order by clschool, cltype";
				try {
					rs = dlink.executeQuery(query, false);
				} catch (Exception queryCalEx1) {
					System.out.println("in 'chopOffHoliPartial', exception queryCalEx1 is:  " + queryCalEx1);
				}

				if (rs != null) {
					try {
						if (rs.first()) {
							calFoundB = true;
						} else {
							calFoundB = false;
						}							
					} catch (Exception gofirst1Ex) {
						System.out.println("in 'chopOffHoliPartial', exception gofirst1Ex is:  " + gofirst1Ex);
					}
				} else {
					calFoundB = false;
				}
			}


			// if no records found, bump out

			if (!calFoundB) {
				rs = null;
				return returnV;
			}

			GregorianCalendar endC = null;
			GregorianCalendar startC = null;
			GregorianCalendar mystartC = null;
			GregorianCalendar stuStartC = null;
			GregorianCalendar stuEndC = null;
			boolean endCreateErrB = false;

			do {
				clschS = rs.getString("clschool");
				if (clschS == null) clschS = "";
				clschS = clschS.trim();

				filestart = rs.getString("clstart");
				if (filestart == null) filestart = "";
				filestart = filestart.trim();
				fileend = rs.getString("clend");
				if (fileend == null) fileend = "";
				fileend = fileend.trim();

			    //
			    // if the school from the record does not match
			    // the school parameter passed to this method,
			    // we use the school passed to this method,
			    // unless it is 700 or blank, in which case we use 700
			    //

				if (!clschS.equals(school)) {
					if (school.equals("700") || school.equals("")) {
						clschS = "700";
					} else {
						clschS = school;
					}
				}

			    //
			    // skip the record if the same school/start/end was already processed
			    //

				schoolOkB = true;
				// A record with the same school, start and end as one already handled is skipped,
				// so a date range found twice is not subtracted twice.
				if (processedV.size() > 0) {
					for (int nxtmpI = 0; nxtmpI < processedV.size(); ++nxtmpI) {
						procColsV = new Vector(1, 1);
						procColsV = (Vector) processedV.elementAt(nxtmpI);
						mytmpSchS = procColsV.elementAt(0).toString();
						if (mytmpSchS == null) mytmpSchS = "";
						mytmpSchS = mytmpSchS.trim();

						mytmpstartS = procColsV.elementAt(1).toString();
						if (mytmpstartS == null) mytmpstartS = "";
						mytmpstartS = mytmpstartS.trim();

						mytmpendS = procColsV.elementAt(2).toString();
						if (mytmpendS == null) mytmpendS = "";
						mytmpendS = mytmpendS.trim();

						if (mytmpSchS.equals(clschS) && mytmpstartS.equals(filestart)
								&& mytmpendS.equals(fileend)) schoolOkB = false;
					}
				}

				if (schoolOkB) {
					procColsV = new Vector(1, 1);

					procColsV.addElement(clschS);
					procColsV.addElement(filestart);
					procColsV.addElement(fileend);
					processedV.addElement(procColsV);

					type = rs.getString("cltype");
					if (type == null | type.equals("")) {
						type = "";
					} else {
						type = type.trim();
					}

					start = rs.getString("clstart");
					if (start == null | start.equals("")) {
						start = "";
					} else {
						start = start.trim();
					}

					end = rs.getString("clend");
					if (end == null | end.equals("")) {
						end = "";
					} else {
						end = end.trim();
					}

					mins = rs.getString("clminutes");
					if (mins == null) {
						mins = "0";
					}
					mins = mins.trim();
					// Dates are parsed as year-month-day by position first, then as month/day/year
					// if that fails.
					try {
						startC = new GregorianCalendar(Integer.parseInt(start.trim().substring(0, 4)),
								Integer.parseInt(start.trim().substring(5, 7)) - 1,
								Integer.parseInt(start.trim().substring(8)));
					} catch (Exception createStartcalEx) {
						try {
							startC = new GregorianCalendar(Integer.parseInt(start.trim().substring(6)),
									Integer.parseInt(start.trim().substring(0, 2)) - 1,
									Integer.parseInt(start.trim().substring(3, 5)));
						} catch (Exception createStartcalEx2) {
							System.out.println("chopOffHoliPartial, exception createStartcalEx2 is:  "
									+ createStartcalEx2);
						}
					}

					try {
						endC = new GregorianCalendar(Integer.parseInt(end.trim().substring(0, 4)),
								Integer.parseInt(end.trim().substring(5, 7)) - 1,
								Integer.parseInt(end.trim().substring(8)));
					} catch (Exception createEndcalEx) {
						try {
							endC = new GregorianCalendar(Integer.parseInt(end.trim().substring(6)),
									Integer.parseInt(end.trim().substring(0, 2)) - 1,
									Integer.parseInt(end.trim().substring(3, 5)));
						} catch (Exception createEndcalEx2) {
							System.out.println("chopOffHoliPartial, exception createEndcalEx2 is:  "
									+ createEndcalEx2);
						}
					}

					// student's calendar
					try {
						stuStartC = new GregorianCalendar(Integer.parseInt(sdate.trim().substring(0, 4)),
								Integer.parseInt(sdate.trim().substring(5, 7)) - 1,
								Integer.parseInt(sdate.trim().substring(8)));
					} catch (Exception createEndcalEx) {
						try {
							stuStartC = new GregorianCalendar(Integer.parseInt(sdate.trim().substring(6)),
									Integer.parseInt(sdate.trim().substring(0, 2)) - 1,
									Integer.parseInt(sdate.trim().substring(3, 5)));
						} catch (Exception createEndcalEx2) {
							System.out.println("chopOffHoliPartial, exception createEndcalEx2 is:  "
									+ createEndcalEx2);
						}
					}

					// need to only process from the student's start in Schools

					if (stuStartC.after(startC)) {
						mystartC = stuStartC;
					} else {
						mystartC = startC;
					}

					// Type 40 adds its minutes once for the record.
					if (type.equals("40")) {
						ttlPartialminsI += Functions.atoi(mins);
					} else if (type.equals("60")) {
						if (calStuB) {
							endCreateErrB = false;

							try {
									stuEndC = new GregorianCalendar(Integer.parseInt(edate.trim().substring(0, 4)),
									Integer.parseInt(edate.trim().substring(5, 7)) - 1,
									Integer.parseInt(edate.trim().substring(8)));
							} catch (Exception createStartcalEx) {
								try {
									stuEndC = new GregorianCalendar(Integer.parseInt(edate.trim().substring(6)),
											Integer.parseInt(edate.trim().substring(0, 2)) - 1,
											Integer.parseInt(edate.trim().substring(3, 5)));
								} catch (Exception createstuDateEx) {
									System.out.println("chopOffHoliPartial, exception createstuDateEx is:  "
											+ createstuDateEx);
									endCreateErrB = true;
								}
							}

							if (!endCreateErrB) {
								try {
									do {
										if  (stuEndC.equals(mystartC) || stuEndC.after(mystartC)) {
											if (mystartC.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && mystartC.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
												if (calcForStu) {
													ttlPartialminsI += Functions.atoi(mins);
												} else { //if not calc for stu only
													ttlPartialminsI += Functions.atoi(mins);
												}
											} else { //if is a sat or sun, add the minutes and keep going
												ttlPartialminsI += Functions.atoi(mins);
											}
											// Rolling the day of the month wraps within the month,
											// so when it lands on 1 the month is rolled too, and
											// in December the year as well. The 31st of a 31-day
											// month goes to the 1st, and then to the 1st of the
											// next month.
											mystartC.roll(Calendar.DAY_OF_MONTH, true);
											if (mystartC.get(Calendar.DAY_OF_MONTH) == 1 && mystartC.get(Calendar.MONTH) == Calendar.DECEMBER) {
												mystartC.roll(Calendar.YEAR, true);
												mystartC.roll(Calendar.MONTH, true);
											} else if (mystartC.get(Calendar.DAY_OF_MONTH) == 1) {
												mystartC.roll(Calendar.MONTH, true);
											}
										} else { //if not end of student's dates
											mystartC.roll(Calendar.DAY_OF_MONTH, true);
											
											if (mystartC.get(Calendar.DAY_OF_MONTH) == 1 && mystartC.get(Calendar.MONTH) == Calendar.DECEMBER) {
												mystartC.roll(Calendar.YEAR, true);
												mystartC.roll(Calendar.MONTH, true);
											} else if (mystartC.get(Calendar.DAY_OF_MONTH) == 1) {
												mystartC.roll(Calendar.MONTH, true);
											}
										}

									} while (!mystartC.after(endC));
								} catch (Exception compStuEndEx) {
									System.out.println("chopOffHoliPartial, exception compStuEndEx is:  " + compStuEndEx);
								}
							}
						} else {
							do {
								if (mystartC.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && mystartC.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
									if (calcForStu) {
										ttlPartialminsI += Functions.atoi(mins);
									} else { //if not calc for stu only	
										ttlPartialminsI += Functions.atoi(mins);
									}
								} else { //if is a sat or sun
									ttlPartialminsI += Functions.atoi(mins);
								}

								mystartC.roll(Calendar.DAY_OF_MONTH, true);

								if (mystartC.get(Calendar.DAY_OF_MONTH) == 1
										&& mystartC.get(Calendar.MONTH) == Calendar.DECEMBER) {
									mystartC.roll(Calendar.YEAR, true);
									mystartC.roll(Calendar.MONTH, true);
								} else if (mystartC.get(Calendar.DAY_OF_MONTH) == 1) {
									mystartC.roll(Calendar.MONTH, true);
								}
								
								
							} while (!mystartC.after(endC));
						}
					}

					// now get the days


					try {
						startC = new GregorianCalendar(Integer.parseInt(start.trim().substring(0, 4)),
								Integer.parseInt(start.trim().substring(5, 7)) - 1,
								Integer.parseInt(start.trim().substring(8)));
					} catch (Exception createStartcalEx) {
						try {
							startC = new GregorianCalendar(Integer.parseInt(start.trim().substring(6)),
									Integer.parseInt(start.trim().substring(0, 2)) - 1,
									Integer.parseInt(start.trim().substring(3, 5)));
						} catch (Exception createStartcalEx2) {
							System.out.println("chopOffHoliPartial, exception createStartcalEx2 is:  "
									+ createStartcalEx2);
						}
					}

					try {
						endC = new GregorianCalendar(Integer.parseInt(end.trim().substring(0, 4)),
								Integer.parseInt(end.trim().substring(5, 7)) - 1,
								Integer.parseInt(end.trim().substring(8)));
					} catch (Exception createEndcalEx) {
						try {
							endC = new GregorianCalendar(Integer.parseInt(end.trim().substring(6)),
									Integer.parseInt(end.trim().substring(0, 2)) - 1,
									Integer.parseInt(end.trim().substring(3, 5)));
						} catch (Exception createEndcalEx2) {
							System.out.println("chopOffHoliPartial, exception createEndcalEx2 is:  "
									+ createEndcalEx2);
						}
					}

					// need to only process from the student's start in Schools

					if (stuStartC.after(startC)) {
						startC = stuStartC;
					}

					// A record with a blank start or end counts as one non-school day.
					if (start.equals("") && end.equals("")) {
						++ttlDaysToSubI;
					} else if (start.equals("") && ! end.equals("")) {
						++ttlDaysToSubI;
					} else if (! start.equals("") && end.equals("")) {
						++ttlDaysToSubI;
					} else if (! start.equals("") && ! end.equals("")) {
						// Records of other types subtract days: one for a single-day record,
						// otherwise the weekdays from the later start through the earlier of the
						// record end and the span end. A two-weekday closure in a 22-day span
						// leaves 20.
						if (! type.equals("10") && ! type.equals("60")) {
							if (start.equals(end)) {
								++ttlDaysToSubI;
							} else {
								GregorianCalendar lastC = endC;
								try {
									GregorianCalendar tmpEndC = new GregorianCalendar(Integer.parseInt(edate.trim().substring(0, 4)),
											Integer.parseInt(edate.trim().substring(5, 7)) - 1,
											Integer.parseInt(edate.trim().substring(8)));
									if (tmpEndC.before(endC)) lastC = tmpEndC;
								} catch (Exception lastDateEx) {}
								do {
									if (startC.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
											&& startC.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
										++ttlDaysToSubI;
									} 
									startC.roll(Calendar.DAY_OF_MONTH, true);
									if (startC.get(Calendar.DAY_OF_MONTH) == 1
											&& startC.get(Calendar.MONTH) == Calendar.DECEMBER) {
										startC.roll(Calendar.YEAR, true);
										startC.roll(Calendar.MONTH, true);
									} else if (startC.get(Calendar.DAY_OF_MONTH) == 1) {
										startC.roll(Calendar.MONTH, true);
									}									
									
								} while (!startC.after(lastC));
							}
						}
					}
				}
			} while (rs.next());
			
			rs.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		rs = null; // get rid of resultset

	    //
	    // the days returned are the days passed in less the non-school days found;
	    // the minutes returned are the partial minutes found
	    //

		int returnI = numberOfDaysExcludingHolidays - ttlDaysToSubI;
		if (returnV == null) {
			returnV = new Vector(1, 1);
		}

		returnV.addElement(String.valueOf(returnI));
		returnV.addElement(String.valueOf(ttlPartialminsI));

		return returnV;
	}
	
	/**
	 * Counts the weekdays from the first date through the second, both ends included. A Monday to
	 * the following Monday gives 6. A blank date gives 0, a start after the end gives 0, and a
	 * single weekend day gives 0.
	 */
	private static int getNumberOfDays(String startDateOfSchool, String endDateOfSchool) {
		// counts the weekdays between the two dates, both included

		int numberOfDaysTaught = 0;
		int numberOfDaysTaughtExcludingWeekends = 0;

		if (startDateOfSchool.equals("") | endDateOfSchool.equals("")) {
			numberOfDaysTaught = 0;
		} else {
			// first the start

			GregorianCalendar schoolS = null;

			try {
				schoolS = new GregorianCalendar(Integer.parseInt(startDateOfSchool.trim().substring(0, 4)),
						Integer.parseInt(startDateOfSchool.trim().substring(5, 7)) - 1,
						Integer.parseInt(startDateOfSchool.trim().substring(8)));
			} catch (Exception createStartcalEx) {
				try {
					schoolS = new GregorianCalendar(Integer.parseInt(startDateOfSchool.trim().substring(6)),
							Integer.parseInt(startDateOfSchool.trim().substring(0, 2)) - 1,
							Integer.parseInt(startDateOfSchool.trim().substring(3, 5)));
				} catch (Exception createStartcalEx2) {
					System.out.println("exception createStartcalEx2 is:  " + createStartcalEx2);
				}
			}

			// now the end

			GregorianCalendar schoolE = null;

			try {
				schoolE = new GregorianCalendar(Integer.parseInt(endDateOfSchool.trim().substring(0, 4)),
						Integer.parseInt(endDateOfSchool.trim().substring(5, 7)) - 1,
						Integer.parseInt(endDateOfSchool.trim().substring(8)));
			} catch (Exception createEndcalEx) {
				try {
					schoolE = new GregorianCalendar(Integer.parseInt(endDateOfSchool.trim().substring(6)),
							Integer.parseInt(endDateOfSchool.trim().substring(0, 2)) - 1,
							Integer.parseInt(endDateOfSchool.trim().substring(3, 5)));
				} catch (Exception createEndcalEx2) {
					System.out.println("exception createEndcalEx2 is:  " + createEndcalEx2);
				}
			}

			if (schoolS.after(schoolE)) {
				System.out.println("in 'getNumberOfDays', found schoolS.after(schoolE), returning 0 for number of days");
				System.out.println("This is probably a student who has an entry date, EARLIER than the leave date in the student master, THIS IS A STUDENT MASTER ERROR !!!");
				return 0;
			}

			// first do check on same dates

			if (schoolS.equals(schoolE)) {
				if (schoolS.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
						|| schoolS.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
					return 0;
				} else {
					return 1;
				}
			}

			// step a day at a time, skipping weekends, until the end date

			do {
				if (schoolS.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
						|| schoolS.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				} else {
					++numberOfDaysTaught;
				}

				schoolS.roll(Calendar.DAY_OF_MONTH, true);

				// Same wrap handling as the roll in chopOffHoliPartial: the month rolls when the
				// day wraps to 1, and in December the year rolls too.
				if (schoolS.get(Calendar.DAY_OF_MONTH) == 1 && schoolS.get(Calendar.MONTH) == Calendar.DECEMBER) {
					schoolS.roll(Calendar.MONTH, true);
					schoolS.roll(Calendar.YEAR, true);
				} else if (schoolS.get(Calendar.DAY_OF_MONTH) == 1 && ! (schoolS.get(Calendar.MONTH) == Calendar.DECEMBER)) {
					schoolS.roll(Calendar.MONTH, true);
				}
				
			} while (! schoolS.equals(schoolE));

			// count the last day too

			if (schoolS.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
					|| schoolS.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			} else {
				++numberOfDaysTaught;
			}

		}

		return numberOfDaysTaught;

	}

	/**
	 * Builds a SQL list of the entry codes whose second space-separated word starts with "D", for
	 * example "('A','B')", or returns "" when there are none. Lines without a second space are
	 * skipped.
	 */
	private static String getDisasterCodes() {
		String disasterCodeInListS = "";

		try {
			manReader mr = new manReader();
			Vector tmpV = mr.getVector("entry_codes");
			try {
				mr = null;
			} catch (Exception e) {}

			if (tmpV != null) {
				if (tmpV.size() > 0) {
					// collect the entry codes whose type starts with D
					for (int nI = 0; nI < tmpV.size(); ++nI) {
						String codeS = tmpV.elementAt(nI).toString();
						if (codeS == null) {
							codeS = "";
						}
						codeS = codeS.trim();
						if (!codeS.equals("")) {
							// the entry code is the value up to the first space
							int spc1I = -1;
							int spc2I = -1;
							try {
								spc1I = codeS.indexOf(" ", 0);
								if (spc1I > -1) {
									// look for second space
									spc2I = codeS.indexOf(" ", spc1I + 1);
									if (spc2I > -1) {
										String dcodeS = codeS.substring(spc1I, spc2I);
										if (dcodeS == null) {
											dcodeS = "";
										}
										dcodeS = dcodeS.trim();
										if (!dcodeS.equals("") && dcodeS.startsWith("D")) {// would be D means in DISASTER
											dcodeS = codeS.substring(0, spc1I);
											dcodeS = dcodeS.trim();
											if (!disasterCodeInListS.equals("")) {
												disasterCodeInListS += ",'" + dcodeS + "'";
											} else {
												disasterCodeInListS = "('" + dcodeS + "'";
											}
										}
									}
								}
							} catch (Exception parseecode) {
								System.out.println("in method 'createScreen', exception 'parseecode' is:  "
										+ parseecode.toString());
							}
						}

					}
				}
			}
		} catch (Exception readdisecodes) {
			readdisecodes.printStackTrace();
		}

		if (!disasterCodeInListS.equals("")) disasterCodeInListS += ")";

		return disasterCodeInListS;
	}

	/**
	 * Fills a group map with calendar figures for one school. "School Days" is the school-year
	 * weekdays less non-school days, and "Span School Days" is the same count for the user's
	 * range. "UserAnnualMins" is span days times daily minutes, so 19 × 360 = 6840.
	 */
	private static HashMap setCalInfo(Connection con, HashMap returnHM, String district, String school, String year) {
		SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");
		
		// The SchoolCalendar supplies the school year and the day start and end times, which
		// getAbsentMinutes uses later through "Calendar Info".
		SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
		
		Date startDate = sc.getSchoolStartDate();
		Date endDate = sc.getSchoolEndDate();
		Date userStartD = (Date) returnHM.get("UserStartDate");
		Date userEndD = (Date) returnHM.get("UserEndDate");

		HashMap schoolCalInfo = new HashMap();
		schoolCalInfo.put(school + "-Calendar", sc);
		schoolCalInfo.put(school + "-Start", startDate);
		schoolCalInfo.put(school + "-End", endDate);
		schoolCalInfo.put(school + "-StartTime", sc.getSchoolStartTime());
		schoolCalInfo.put(school + "-EndTime", sc.getSchoolEndTime());

		int days = getNumberOfDays(sdfServer.format(startDate), sdfServer.format(endDate));
		// userStartD and userEndD must already be in the map, because both go through
		// sdfServer.format.
		int userDays = getNumberOfDays(sdfServer.format(userStartD), sdfServer.format(userEndD));
		Vector calcV = chopOffHoliPartial(new PCLDataLink(con), district, school, days, year, sdfServer.format(startDate), sdfServer.format(endDate), true, true);

		
		int calcDays = 0;
		int calcPartDays = 0;
		
		try {
			calcDays = Integer.parseInt(calcV.elementAt(0).toString());
			calcPartDays = Integer.parseInt(calcV.elementAt(1).toString());
		} catch (Exception e) {
			System.out.println("Error in setCalInfo: " + e.getMessage());
		}
		
		// getCalInfo's vector positions are read by number: 2 is daily minutes, 5 is daily minutes
		// times days, and 6 adds the partial minutes.
		Vector calInfoV = getCalInfo(new PCLDataLink(con), year, district, school, startDate, endDate, calcDays, calcPartDays);

		Vector calcV2 = chopOffHoliPartial(new PCLDataLink(con), district, school, userDays, year, sdfServer.format(userStartD), sdfServer.format(userEndD), true, true);
		int userSchDays = userDays;
		try {
			userSchDays = Integer.parseInt((String) calcV2.elementAt(0));			
		} catch (Exception e) {}
		
		returnHM.put("School Days", String.valueOf(calcDays));
		returnHM.put("Span School Days", String.valueOf(userSchDays));
		String calDays = "";
		try {
			// A daily-minutes value that does not parse leaves "UserAnnualMins" empty.
			calDays = String.valueOf(userSchDays * Integer.parseInt((String) calInfoV.elementAt(2)));
		} catch (Exception e) {}
		returnHM.put("UserAnnualMins", calDays);
		
		returnHM.put("Calendar Vector", calInfoV);
		returnHM.put("Partial Minutes", String.valueOf(calcPartDays));
		returnHM.put("Full Instructional Minutes", (String) calInfoV.elementAt(5));
		returnHM.put("Cal Annual Mins", (String) calInfoV.elementAt(6));
		returnHM.put("Daily Mins", (String) calInfoV.elementAt(2));
		returnHM.put("Calendar Info", schoolCalInfo);
		// Fresh accumulators; getCount adds each student's figures into "dataHM".
		returnHM.put("dataHM", new HashMap());
		returnHM.put("AnnualDataHM", new HashMap());						
		
		return returnHM;
	}
	
	/**
	 * Reads the calendar records overlapping the range, falling back to the district calendar when
	 * the school has none. It returns, in order: days, partial minutes, type 10 daily minutes, the
	 * last row's minutes, a table of other records, daily minutes × days, and that plus partial
	 * minutes. 180 × 360 = 64800 and with 300 partial gives 65100.
	 */
	private static Vector getCalInfo(PCLDataLink dlink, String year, String district, String school, Date sdate, Date edate, int days, int partMins) {
		//Get all the calendar info, minutes, etc. after initializing the bucket for the school only
		Vector returnV = new Vector(1, 1);

		ResultSet rs = null;		
		PamsData partStartEndPD = new PamsData();

		SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");

		Vector headers = new Vector();
		headers.add("start");
		headers.add("end");
		headers.add("mins");
		partStartEndPD.set_HEADER(headers);
		
		int ttlPartialminsI = 0;

		String query = "";
		String query2 = "";		
		String type = "";
		String type10Mins = "";
		String mins = "";

			query = "Select clstart, cltype, clminutes, clend, clschool from calendar where clyear = '" + escapeSql(year) + "' and ";
			query += "cldistrict = '" + escapeSql(district) + "' AND ";
			if (!school.equals("700")) {
				query += "clschool = '" + escapeSql(school) + "' ";
			} else {
				query += " (clschool = '700' or clschool is null or clschool = '') ";
			}
			query += "and (clstart <= '" + sdfServer.format(edate) + "' ";
			query += "and clend >= '" + sdfServer.format(sdate) + "') ";
			query += "order by clschool, cltype";
			query2 = "Select clstart, cltype, clminutes, clend, clschool from calendar where clyear = '" + escapeSql(year) + "' and ";
			query2 += "cldistrict = '" + escapeSql(district) + "' ";
			query2 += "and (clschool = '700' or clschool = '' or clschool is null) ";
			query2 += "and (clstart <= '" + sdfServer.format(edate) + "' ";
			query2 += "and clend >= '" + sdfServer.format(sdate) + "') ";
			query2 += "order by clschool, cltype";
			try {
				try {
					ResultSet tmp1RS = dlink.executeQuery(query);
					if (tmp1RS == null || !tmp1RS.first()) {
						ResultSet tmp2RS = dlink.executeQuery(query2);
						if (tmp2RS == null)
							return null;						
						rs = tmp2RS;
					} else {
						rs = tmp1RS;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}				

				rs.beforeFirst();				
				while (rs.next()) {
					Vector row = new Vector();
					
					mins = checkRS(rs, "clminutes");
					if (mins.equals("")) {
						mins = "0";
					}

					type = checkRS(rs, "cltype");
					// The type 10 record carries the daily minutes, and the last one read wins;
					// type 40 records are skipped because their minutes arrive as partMins.
					if (type.equals("10")) {
						type10Mins = mins;
						continue;					
					} else if (type.equals("40")) {
						continue;
					}								
					Date start = null;
					Date end = null;
					try {
						start = sdfServer.parse(checkRS(rs, "clstart"));
					} catch (Exception e) {}
					
					try {
						end = sdfServer.parse(checkRS(rs, "clend"));
					} catch (Exception e) {}

					row.add(start);
					row.add(end);
					row.add(mins);
					partStartEndPD.addRow(row);
				}							
			
			if (returnV == null) {
				returnV = new Vector(1, 1);
			}

			returnV.addElement(String.valueOf(days));
			returnV.addElement(String.valueOf(partMins));
			returnV.addElement(type10Mins);
			returnV.addElement(mins);
			returnV.addElement(partStartEndPD);

			String rdays = "";
			try {
				// Products that do not parse, such as a blank daily minutes value, are left as "".
				rdays = String.valueOf(Integer.parseInt(type10Mins) * days);
			} catch (Exception e) {}
			returnV.addElement(rdays);
			String minutes10 = "";
			try {
				minutes10 = String.valueOf((Integer.parseInt(type10Mins) * days) + partMins);
			} catch (Exception e) {}			
			returnV.addElement(minutes10);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return returnV;
	}	

	/**
	 * Returns the absent minutes over the student's days at one school: school minutes times
	 * counted days, less the minutes present. Minutes present per day are from the day start to
	 * check-out plus from check-in to the day end, with lunch added when present plus lunch
	 * exceeds half the day. With 420 daily minutes, 30 lunch, out at 10:00 and back at 12:00 on an
	 * 8:00 to 15:00 day, 120 + 180 = 300, which becomes 330 with lunch, so 90 minutes are absent.
	 */
	private static long getAbsentMinutes(Vector detVec, String school, String startTime, String endTime, String skipCds, int schMins, int lunch) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		long totalMins = 0;
		long curPresent = 0;
		long curCoMins = 0;
		Date curDate = null;
		String curStartTime = startTime;
		
		lunch = lunch < 0 ? 0 : lunch;
		
		int days = 0;
		
		for (int r = 0; r < detVec.size(); r++) {
			Vector row = (Vector) detVec.get(r);
			try {
				// Column 21 is the school of the record; columns 1 and 3 hold the check-out and
				// check-in times and columns 2 and 4 their codes.
				String sch = StringUtil.scrub(row.get(21).toString());
				if (sch.equals(StringUtil.scrub(school))) {
					String coTime = StringUtil.scrub(row.get(1).toString());
					String ciTime = StringUtil.scrub(row.get(3).toString());
					
					String tmpCocd = StringUtil.scrub(row.get(2).toString());
					String tmpCicd = StringUtil.scrub(row.get(4).toString());
					
					String [] coRecord = checkAtRecordFormat(coTime, tmpCocd);
					String [] ciRecord = checkAtRecordFormat(ciTime, tmpCicd);
					
					if (coRecord != null && ciRecord != null) {

						// Records with code 14 on either side are left out.
						if (!(tmpCocd.contains("14") || tmpCicd.contains("14"))) { //Skip 14
							String coex = coRecord [1];
							if (coex.equals("")) coex = "*";
							String ciex = ciRecord [1];
							if (ciex.equals("")) ciex = "*";
							String tmpDrcd = StringUtil.scrub(row.get(5).toString());
							
							String drex = tmpDrcd.equals("") ? "*" : tmpDrcd.split(" ")[0];
						
							Date recDate = sdf.parse(row.get(0).toString());
							
							// A record counts only when none of its three codes appears in the
							// skip-code text; a blank code is replaced by "*".
							boolean useCode = !skipCds.contains(coex) && !skipCds.contains(ciex) && !skipCds.contains(drex);
							
							try {
								int coTimeI = Integer.parseInt(coTime.replace(":", ""));
								int endTimeI = Integer.parseInt(endTime.replace(":", ""));							
								// Check-outs after the end of the school day are ignored, and
								// check-ins after it are treated as the end time.
								if (coTimeI > endTimeI)
									continue;
								
								try {
									int ciTimeI = Integer.parseInt(ciTime.replace(":", ""));
									if (ciTimeI > endTimeI)
										ciTime = endTime;
								} catch (Exception e) {}
							} catch (Exception e) {
								System.out.print("Error in afterSchool: " + e.getMessage());									
							}
							
							// On a new date the previous day's minutes are added to the total,
							// with lunch when more than half the day was present, and the day
							// state is reset. The day count rises only when this record's codes
							// are counted.
							if (curDate == null || !recDate.equals(curDate)) {
								// lunch counts when the day's minutes present plus lunch exceed half the school day
								float percPres = (float)(curPresent + lunch) / (float)(schMins);
								if (percPres > 0.5) {
									totalMins += curPresent + lunch;								
								} else {
									totalMins += curPresent;								
								}
								curStartTime = startTime;
								curCoMins = 0;
								if (useCode) {
									days++;
									curDate = recDate;
								}
							}
							
							curPresent = 0;
							
							if (useCode) {
							
								// Later records on the same day measure check-out minutes from the
								// previous check-in, and the check-out minutes build up in
								// curCoMins.
								curPresent = curCoMins;
								
								int coMins = compareTime(curStartTime, coTime);
								if (coMins > 0) {
									curPresent += coMins;
									curCoMins += coMins;
								}
								
								int ciMins = compareTime(ciTime, endTime);
								if (ciMins > 0)
									curPresent += ciMins;
							
								curStartTime = ciTime;
							}
						}
					}					
					else {
					System.out.println("COrecord = '" + coTime + "' '" + tmpCocd + "'");
					System.out.println("CIrecord = '" + ciTime + "' '" + tmpCicd + "'");
					}					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
					
		// Adds the last open day, which the loop has not yet added.
		float percPres = (float)(curPresent + lunch) / (float)(schMins);
		if (percPres > 0.5) {
			totalMins += curPresent + lunch;								
		} else {
			totalMins += curPresent;								
		}

		return (long)(schMins * days) - totalMins;
	}
	
	/**
	 * Returns the minutes from the first H:MM time to the second, so "08:00" to "10:15" gives 135;
	 * it returns 0 when either time does not parse.
	 */
	private static int compareTime(String startTime, String compareTime) {		
		try {
			String [] start = startTime.split(":");
			String [] value = compareTime.split(":");
		
			int startMins = Integer.parseInt(start[0]) * 60 + Integer.parseInt(start[1]);
			int valueMins = Integer.parseInt(value[0]) * 60 + Integer.parseInt(value[1]);
		
			return valueMins - startMins;
		} catch (Exception e) {}
			return 0;
	}
	
	/**
	 * Splits a "code excuse" string and returns {time, code, excuse}. A record with only some of
	 * the three filled gives null, and an all-blank record gives {"", "", "*"}. A code with no
	 * excuse word makes type[1] throw, which logs a warning and returns null.
	 */
	private static String [] checkAtRecordFormat(String time, String codeType) {
		// Returns an array with the following format: {time, code, excuse}
		//
		// Returns null if the record is questionable
		
		String [] record = null;
		
		try {
			time = StringUtil.scrub(time);
			codeType = StringUtil.scrub(codeType);
		
			String code = "";
			String excuse = "";
			
			if (!codeType.equals("")) {
				String [] type = codeType.split(" ");
				code = type[0];
				excuse = type[1];
			}
			
			// Throw out all records that are only partly filled in
			if ((time.equals("") || code.equals("") || excuse.equals("")) && (!time.equals("") || !code.equals("") || !excuse.equals(""))) {
			}
			else {
			
				if (excuse.equals(""))
					excuse = "*";
				
				record = new String [] {time, code, excuse};
			}
			
		} catch (Exception e) {
			System.err.println("WARNING: Found an incorrectly formated attendance record in fixAtRecordFormat!");
		}
		
		return record;
	}	
	
	/**
	 * Returns absent minutes computed from HHmm integers: ttlSchMinsI times the days with a
	 * check-out, less the minutes present. It measures from the day start (or the last check-in on
	 * the same day) to check-out and from check-in to the day end, so a start of 800 and an out
	 * time of 1015 give 2 × 60 + 15 = 135.
	 */
	private static int calcAtndMinsPresent(PCLDataLink dlink, HashMap param, String schS, String sidnoS, String edateS, String ldateS, int ttlSchMinsI){

		AttendanceByDay abd = (AttendanceByDay) param.get("AttendanceByDay");
		String distS = param.get("district").toString();
		String userLunchMinS = param.get("lunch").toString();
		String excludeCodes = param.get("skipCds").toString();
		SchoolCalendar sc = (SchoolCalendar) ((HashMap) param.get("Calendar Info")).get(schS + "-Calendar");

		int ttlMinsPresI = 0;
		int ttlMinsAbsI = 0;

	    String mytmpstarttimeS = sc.getSchoolStartTime().replace(":", "");
	    String mytmpendtimeS = sc.getSchoolEndTime().replace(":", "");

		try {
			String cihr = "";
			String cimin = "";
			String cohr = "";
			String comin = "";
			String ciS = "";
			String coS = "";

			String recdateS = "";
			int ciI = 0;
			int coI = 0;
			int usrstartI = 0;

			int usrendI = 0;

			String tmpMinsToAddS = "";
			int tmpMinsToAddI = 0;

			// school day start and end times as HHmm integers

			try {
				// The school start and end times become integers such as 800 for "08:00" once the
				// colon is removed.
				usrstartI = atoi(mytmpstarttimeS);
			} catch (Exception convstarttimeEx) {
				System.out.println("exception convstarttimeEx is:  " + convstarttimeEx);
				usrstartI = 800;
			}
			try {
				usrendI = atoi(mytmpendtimeS);
			} catch (Exception convendtimeEx) {
				System.out.println("exception convendtimeEx is:  " + convendtimeEx);
				usrendI = 1500;
			}

			if(abd == null){ 
				return 0;
			}
			try {
				String lastRecDateS = "X";
				String userlunchminS = "";
				String ttlschminsS = "";
				String coexcuseS = "";
				String ciexcuseS = "";

				int ciminspresI = 0;
				int lastrecminsPresentI = 0;
				int daysminsPresentTtlI = 0;
				int ttlMinsPresentI = 0;
				int lastInTimeI = 0;
				int numdaysI = 0;
				int lastlunchminsI = 0;
				int lastminsI = 0;

				float lunchf = 0;
				float userlunchminsf = 0;
				float ttlschminsf = 0;
				int userLunchMinsI = atoi(userLunchMinS);

				try {
					userlunchminS +=  userLunchMinsI;
					userlunchminsf = Float.valueOf(userlunchminS).floatValue();
				} catch (Exception userlunchminsfe) {
					System.out.println("exception userlunchminsfe is:  " + userlunchminsfe);
				}

				try {
					ttlschminsS +=  ttlSchMinsI;
					ttlschminsf = Float.valueOf(ttlschminsS).floatValue();
				} catch (Exception ttlschminsfe) {
					System.out.println("exception ttlschminsfe is:  " + ttlschminsfe);
				}

				boolean sameDayB = false;
				
				for (int r = 0; r < abd.getDetailDataRows().size(); r++) {
					Vector row = (Vector) abd.getDetailDataRows().get(r);
					
					String school = StringUtil.scrub(row.get(21).toString());

					
					if (school.equals(StringUtil.scrub(schS))) {
					
						// row columns: 0 date, 1 check-out time, 2 check-out code, 3 check-in time, 4 check-in code
					    
						recdateS = StringUtil.scrub(row.get(0).toString());
	
						String tcocdS = "";
						try {
							tcocdS = StringUtil.scrub(row.get(2).toString().split(" ")[0]);
						} catch (Exception e) {}
						
						String tcicdS = "";
						try {
							tcicdS = StringUtil.scrub(row.get(4).toString().split(" ")[0]);
						} catch (Exception e) {}
		
					    // skip code 14 records
					    
						if (!tcocdS.equals("14") && !tcicdS.equals("14")) {
							ciexcuseS = "";
							try {
								ciexcuseS = StringUtil.scrub(row.get(4).toString().split(" ")[1]);
							} catch (Exception e) {}
							
							coexcuseS = "";
							try {
								coexcuseS = StringUtil.scrub(row.get(2).toString().split(" ")[1]);
							} catch (Exception e) {}
							
							// A record is counted only when neither excuse word is found in the
							// exclude-code text.
							if ((ciexcuseS.equals("") || excludeCodes.indexOf(ciexcuseS, 0) <= -1) &&
								(coexcuseS.equals("") || excludeCodes.indexOf(coexcuseS, 0) <= -1) ) {
								
								cihr = "";
								try {
									cihr = StringUtil.scrub(row.get(3).toString().split(":")[0]);
								} catch (Exception e) {}
								
								// Hours and minutes are zero-padded to two digits, so "9:5"
								// becomes "0905".
								if (!cihr.equals("")) {
									if (cihr.length() < 2) {
										do {
											cihr = "0" + cihr;
										} while (cihr.length() < 2);
									}
								}
									
								cimin = "";
								try {
									cimin = StringUtil.scrub(row.get(3).toString().split(":")[1]);
								} catch (Exception e) {}
								
								if (!cimin.equals("")) {
									if (cimin.length() < 2) {
										do {											
											cimin = "0" + cimin;
										} while (cimin.length() < 2);
									}
								} else if (!cihr.equals("")) {
									cimin = "00";
								}

								cohr = "";
								try {
									cohr = StringUtil.scrub(row.get(1).toString().split(":")[0]);
								} catch (Exception e) {}

								
								if (!cohr.equals("")) {
									if (cohr.length() < 2) {
										do {
											cohr = "0" + cohr;
										} while (cohr.length() < 2);
									}
								}
								
								comin = "";
								try {
									comin = StringUtil.scrub(row.get(1).toString().split(":")[1]);
								} catch (Exception e) {}
								
								if (!comin.equals("")) {
									if (comin.length() < 2) {
										do {											
											comin = "0" + comin;
										} while (comin.length() < 2);
									}
								} else if (!cohr.equals("")) {
									comin = "00";
								}

								coS =  cohr + comin;
								ciS = cihr + cimin;
	
								// a further record on the same day replaces the previous record's minutes
								if (lastRecDateS.equals(recdateS)) {
									sameDayB = true;
									ttlMinsPresentI = ttlMinsPresentI - lastrecminsPresentI - lastlunchminsI;
									daysminsPresentTtlI =  daysminsPresentTtlI - lastrecminsPresentI - lastlunchminsI;
								} else {
									sameDayB = false;
									daysminsPresentTtlI = 0;
									lastInTimeI = 0;
									lastlunchminsI = 0;
								}
								lastrecminsPresentI = 0;
								
								if (! coS.equals("")) {
									if(!sameDayB){
										numdaysI++;	
									}
			
									try {
										coI = Functions.atoi(coS);
									} catch (Exception convercoEx) {
										System.out.println("exception convercoEx is:  " + convercoEx);
										System.out.println("was unable to convert coS time:  " + coS + " to an integer value, skipping this record");
										coS = "";
									}
									
									String tmpOutHrS = "";
									String tmpOutMinS = "";
									String tmpUserStartHrS = "";
									String tmpUserStartMinS = "";
		
									// A check-out before the school start is moved to the start.
									if (coI != usrstartI) {
										if (coI < usrstartI) {
											coI = usrstartI;
										}
											try {
												String saveOHrS = String.valueOf(coI);
												if (saveOHrS.length() < 4) {
													do{
														saveOHrS = "0" + saveOHrS;
													} while(saveOHrS.length() < 4);
												}
												tmpOutHrS = saveOHrS.substring(0, 2);											
												tmpOutMinS = saveOHrS.substring(2, 4);		
												
												int starttimeI = (!sameDayB ? usrstartI : lastInTimeI);
	
												String saveUserHrS = String.valueOf(starttimeI);
												if (saveUserHrS.length() < 4) {
													do {
														saveUserHrS = "0" + saveUserHrS;
													} while (saveUserHrS.length() < 4);
												}
												tmpUserStartHrS = saveUserHrS.substring(0, 2);											
												tmpUserStartMinS = saveUserHrS.substring(2, 4);				
												
												
												int hrsOutI = (atoi(tmpOutHrS));
												int hrsUserStartHrI = (atoi(tmpUserStartHrS));
												int hrsPresI = hrsOutI - hrsUserStartHrI;
												int minsOutI = atoi(tmpOutMinS);
												int hrsUserStartMinI = atoi(tmpUserStartMinS);
												int minsPresI = minsOutI - hrsUserStartMinI;
												int tmpminsHrI = (hrsPresI * 60);
												lastrecminsPresentI = (tmpminsHrI + minsPresI);
												daysminsPresentTtlI += lastrecminsPresentI;
												ttlMinsPresentI += lastrecminsPresentI;	
											} catch (Exception getOutHrErr) {
												System.out.println("exception getOutHrErr is:  " + getOutHrErr.toString());
												tmpOutHrS = "00";
											}										
									}
									int tmpminsHrI = 0;
									int insPresI = 0;
									if (! ciS.equals("")) {
										try {
											ciI = Functions.atoi(ciS);
										} catch (Exception converciEx) {
											ciS = "";
										}

										try {
											String saveIHrS = String.valueOf(ciI);
											if (saveIHrS.length() < 4) {
												do {
													saveIHrS = "0" + saveIHrS;
												} while (saveIHrS.length() < 4);
											}
											lastInTimeI = ciI;
											String tmpInHrS = saveIHrS.substring(0, 2);
											String tmpInMinS = saveIHrS.substring(2, 4);

											// minutes from check-in until the end of the school day

											String saveUserEndHrS = String.valueOf(usrendI);
											if (saveUserEndHrS.length() < 4) {
												do {
													saveUserEndHrS = "0" + saveUserEndHrS;
												} while (saveUserEndHrS.length() < 4);
											}

											String tmpUserEndHrS = saveUserEndHrS.substring(0, 2);											
											String tmpUserEndMinS = saveUserEndHrS.substring(2, 4);				

											int hrsInI = (atoi(tmpInHrS));
											int hrsUserEndHrI = (atoi(tmpUserEndHrS));
											int hrsPresI = hrsUserEndHrI - hrsInI;

											tmpminsHrI = (hrsPresI * 60);

											int minsOutI = atoi(tmpInMinS);
											int hrsUserEndMinI = atoi(tmpUserEndMinS);
											int minsPresI = hrsUserEndMinI - minsOutI;
											lastrecminsPresentI = (tmpminsHrI + minsPresI);
											daysminsPresentTtlI += lastrecminsPresentI;
											ttlMinsPresentI += lastrecminsPresentI;

										} catch (Exception getOutHrErr) {
											System.out.println("exception getOutHrErr is:  " + getOutHrErr.toString());
										}	
									}

									float minspresf = 0;
									String minspS = "";
									try {
										minspS += lastrecminsPresentI;
										minspresf = Float.valueOf(minspS).floatValue();
									} catch (Exception minspresfe) {
										System.out.println("exception minspresfe is:  " + minspresfe);
									}
			
									// add lunch when present more than half the school day
									lunchf = (minspresf + userlunchminsf) / ttlschminsf;
									if (lunchf > .50000) {
											daysminsPresentTtlI +=  userLunchMinsI;
											ttlMinsPresentI +=  userLunchMinsI;
										
											lastlunchminsI = userLunchMinsI;
									}
			
									lastRecDateS = recdateS;
								}
							}
						}
					}
				}
				//compute the total
				if(numdaysI > 0){
					int ttlminutesI = 0;
					int possibleMinsPresentI = ttlSchMinsI * numdaysI;					
					ttlMinsAbsI = possibleMinsPresentI - ttlMinsPresentI;
				}
			
			} catch (Exception goatndfirstEx ) {
				System.out.println("in 'calcAtndMinsPresent', exception goatndfirstEx is:  " + goatndfirstEx);
				System.out.println("was on sidno:  " + sidnoS + ", distS:  " + distS + ", schS:  " + schS + ", edateS:  " + edateS + ", ldateS:  " + ldateS);;
			}

		} catch (Exception calcAtndAllEx) {
			
			System.out.println("in 'calcAtndMinsPresent', exception calcAtndAllEx is:  " + calcAtndAllEx);
			System.out.println("was on sidno:  " + sidnoS + ", distS:  " + distS + ", schS:  " + schS + ", edateS:  " + edateS + ", ldateS:  " + ldateS);;		
		}	
		
		return ttlMinsAbsI;

	}
	
	/**
	 * Returns the bucket suffixes for one school: {""} for Summary, grades or homerooms for the
	 * other two types, and null for any other report type. Lists the user chose are used directly;
	 * otherwise the setup tables supply them.
	 */
	public static String [] getDisplayOptions(PCLDataLink dlink, secAdd sa, HashMap param, String school) {
		String displayOption = "";
		String _EMPTY = "''";
		
		String [] options = null;
		
		String year = StringUtil.scrub((String) param.get("year"));
		String district = StringUtil.scrub((String) param.get("district"));
		String grades = StringUtil.formatCSV((String) param.get("grades"));
		String homerooms = StringUtil.formatCSV((String) param.get("homerooms"), false);
		String rptType = StringUtil.scrub((String) param.get("reportType"));

		if (rptType.equals("Summary")) {
			options = new String [] {""};
		}
		
		if (rptType.equals("Grade")) {
			if (grades.equals(_EMPTY)) {
				PamsData grdPD = SetupValue.getGradesOffered(dlink, sa, year, district, school);
				try {
					grdPD.beforeFirst();
					// Only the last row's "grades" value is kept.
					while (grdPD.next()) {
						displayOption = StringUtil.scrub(grdPD.getString("grades"));
					}
					
					displayOption = displayOption.replaceAll(" ", "");
					// PK is replaced before K so it is not turned into "P00"; "PK,K,1" becomes
					// "-1,00,1".
					displayOption = displayOption.replace("PK", "-1");
					displayOption = displayOption.replace("K", "00");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			
			} else
				displayOption = grades.replaceAll("'", "");
					
			options = displayOption.split(",");
		}
		
		if (rptType.equals("Homeroom")) {
			if (homerooms.equals(_EMPTY)) {	
				PamsData hmPD = SetupValue.getHomeroomTeachers(dlink, sa, param);
				try {
					hmPD.beforeFirst();
					while (hmPD.next()) {
						displayOption += StringUtil.scrub(hmPD.getString("Homeroom Teachers") + ",");
					}
					// Removes the comma appended after the last homeroom teacher.
					displayOption = displayOption.substring(0, displayOption.length() - 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else
				displayOption = homerooms.replaceAll("'", "");
				
			options = displayOption.split(",");
		}		
		
		return options;		
	}

		/**
		 * Adds the row's value for key to the running total in totalHM, stores the new sum back,
		 * and returns it, divided by totalRows when given. Values are summed as longs unless
		 * either one only parses as a double. For example "7.5" plus "3" gives "10.50", and
		 * integer sums 10 + 11 over 2 give "10".
		 */
		private static String getTotal(TreeMap totalHM, HashMap rowHM, String key, String totalRows) {
			DecimalFormat df = new DecimalFormat("##0.00");
			double totalD = 0.0;
			double curD = 0.0;
			long totalI = 0;
			long curI = 0;
			String retValue = "";
			String totalValue = "";
			boolean isInt = true;
			
			try {
				Long i = new Long(StringUtil.scrub(totalHM.get(key).toString()));
				totalI = i;
			} catch (Exception e) {
				try {
					Double d = new Double(StringUtil.scrub(totalHM.get(key).toString()));
					totalD = d;
					isInt = false;
				} catch (Exception e1) {}
			}
			
			try {
				Long i = new Long(StringUtil.scrub(rowHM.get(key).toString()));
				curI = i;
			} catch (Exception e) {
				try {
					Double d = new Double(StringUtil.scrub(rowHM.get(key).toString()));
					curD = d;
					isInt = false;
				} catch (Exception ex) {
					System.out.println("Exception in getTotal.cur - Key = '" + key + "': " + ex.getMessage());
				}
			}			
		
			if (totalRows != null) {
				if (isInt) {
					retValue = String.valueOf((totalI + curI) / atoi(totalRows));
					totalHM.put(key, String.valueOf((totalI + curI)));
				} else {
					retValue = df.format((totalD + curD) / formatDouble(totalRows));
					totalHM.put(key, String.valueOf((totalD + curD)));					
				}
			} else {
				if (isInt) {
					retValue = String.valueOf(totalI + curI);
					totalHM.put(key, retValue);
				} else {
					retValue = df.format(totalD + curD);
					totalHM.put(key, String.valueOf(totalD + curD));					
				}
			}
			return retValue;
		}
		
		/**
		 * Returns 0 for any value that does not parse as an int.
		 */
		private static int atoi(String s) {
			try {
				Integer i = new Integer(s);
				return i;
			} catch (Exception e) {
				return 0;
			}
		}
		
		/**
		 * Returns 0.0 for any value that does not parse as a double.
		 */
		private static double formatDouble(String s) {
			try {
				Double d = new Double(s);
				return d;
			} catch (Exception e) {
				return 0.0;
			}
		}
		
		/**
		 * Collects the entry codes whose line is longer than 8 characters and has "NR" at
		 * positions 3–4, keyed by the text before the first space.
		 */
		private static HashMap processNRCodes(Vector eCodes) {
			HashMap nrCodes = new HashMap();
					
			for (int a = 0; a < eCodes.size(); a++) {
				String ecode = eCodes.elementAt(a).toString();
				if (ecode.length() > 8 ) {
					String nrTest = ecode.substring(3,5);
					if (nrTest.equals("NR")) {
						nrCodes.put(ecode.substring(0,ecode.indexOf(" ")), ecode.substring(0,ecode.indexOf(" ")));
					}
				}
			}		
			return nrCodes;
		}
	
		/**
		 * Collects the special codes whose line starts with "P" or "TAN", keyed by the text before
		 * the first space.
		 */
		private static HashMap processPCodes(Vector specCodes) {
			HashMap pCodesMap = new HashMap();
	
			for (int a = 0; a < specCodes.size(); a++) {
				String code = specCodes.elementAt(a).toString();			
				if (code.length() > 0  && (code.startsWith("P") || code.startsWith("TAN"))) {
					pCodesMap.put(code.substring(0,code.indexOf(" ")), code.substring(0,code.indexOf(" ")));
				}
			}		
			return pCodesMap;
		}
		
		/**
		 * Returns "nr" for an NR entry code. Non-special-education students keep their grade.
		 * Special-education students get the first two characters of their special-education grade
		 * when it is 15, 20 or 24, "?" otherwise, and "adj" when a P-type special code is present.
		 * The IEP check runs last, so an expired IEP turns even "adj" into "?", and only "adj"
		 * excludes the student in getCount.
		 */
		private static String getGrade(String grade, isSped isSped, boolean spedStu, studentRecord stuRecord, HashMap nrCodesMap, HashMap pCodesMap) {
			if (nrCodesMap.get(stuRecord.getStecode()) != null) {
				grade = "nr";
			} else if (spedStu) {
				String testG = StringUtil.scrub(stuRecord.getStsidno());
				
				testG = StringUtil.scrub(isSped.getSpedStudentGrade(stuRecord.getStsidno()));
								
				grade = testG;
				if (isSped.getSpedStudentGrade(stuRecord.getStsidno()).equals("")) {
					grade = "?";
				} else {
					grade = isSped.getSpedStudentGrade(stuRecord.getStsidno()).substring(0,2);
				
					// only grades 15, 20 and 24 are reported, others become "?"
					if (grade.toString().trim().equals("15") || grade.toString().trim().equals("20") || grade.toString().trim().equals("24")) {
					} else {
						grade = "?";
					}
				
				
					// Pick out any PK kids with P codes
					stuRecord.getSpecialCodesLine();
					// "adj" is set when the special-codes line contains "P" and any of the ten
					// special-code fields is a key of pCodesMap.
					if (stuRecord.getSpecialCodesLine().contains("P")) {
						if (pCodesMap.get(stuRecord.getStspec0()) != null) {
							grade = "adj";
						}
						if (pCodesMap.get(stuRecord.getStspec1()) != null) {
							grade = "adj";
						}
						if (pCodesMap.get(stuRecord.getStspec2()) != null) {
							grade = "adj";
						}
						if (pCodesMap.get(stuRecord.getStspec3()) != null) {
							grade = "adj";
						}
						if (pCodesMap.get(stuRecord.getStspec4()) != null) {
							grade = "adj";
						}
						if (pCodesMap.get(stuRecord.getStspec5()) != null) {
							grade = "adj";
						}
						if (pCodesMap.get(stuRecord.getStspec6()) != null) {
							grade = "adj";
						}
						if (pCodesMap.get(stuRecord.getStspec7()) != null) {
							grade = "adj";
						}
						if (pCodesMap.get(stuRecord.getStspec8()) != null) {
							grade = "adj";
	    				}
						if (pCodesMap.get(stuRecord.getStspec9()) != null) {
							grade = "adj";
						}
					}
				}
			
				// Pick out all SPED kids with out of date IEPs
				if (! isSped.isIEPCurrent(stuRecord.getStsidno())) {				
					// Each student with an expired IEP is logged by id before the grade is set to
					// "?".
					miscLogFile.log("", "<atMonthlyReportLogic> ", "Sidno: " + stuRecord.getStsidno() + ":IEP Expired");
					grade = "?";
				}
			}
			
			return grade;			
		}	
	
}
