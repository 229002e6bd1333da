/*
 * Builds a per-teacher summary of student test results and a per-student drilldown list, both
 * returned as PamsData tables. getCounts is the entry point. With no "column" parameter it runs
 * getQuery to list each teacher's students, tallies each student's latest results into one
 * PamsBucket per school/teacher key through updateTeacherResults, and turns the tallies into
 * percentages with getPercent. With a "column" parameter it runs the same roster query, narrowed
 * by teacherID when given, and keeps only students whose latest result matches that column, via
 * filterStudent. SQL is built as text from the parameter map, with the session object supplying
 * district, year, country and state when a parameter can't be read, and getQuery and
 * getDrilldownPD remove "teacherID" and "column" from the caller's map.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class grMspAprReportLogic {
	
	/**
	 * Returns either the summary wrapped as the single row of a one-column "Main" table, or the
	 * drilldown table itself. The choice rests only on whether "column" is empty after trimming
	 * and scrubbing. If building the summary throws, the error is logged and the "Main" table
	 * comes back with no rows.
	 */
	public static PamsData getCounts(Connection conn, HashMap param, secAdd sa){
		miscLogFile.log(sa.getUserName(), _Class(), "getCounts()");
		// Logs every request parameter before any is consumed, since getQuery and getDrilldownPD
		// later remove keys from this map.
		debugMap(param,sa);
		PCLDataLink dLink = new PCLDataLink(conn);
		String column = formatData(param.get("column"),"");
		PamsData pd = new PamsData();
		if(column.equals("")){
			pd.set_HEADER(new Vector<String>(Arrays.asList("Main")));
			try{
				Vector data = new Vector();
				data.addElement(getPD(dLink,param,sa));
				pd.set_ROWS(data);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
		}else{
			pd = getDrilldownPD(dLink,param,sa);
		}
		return pd;
	}

	/**
	 * Builds one row per school/teacher/staff-number key, with a student count in "Student" and
	 * every later column a percentage of that count. Rows come out in the TreeMap's string order
	 * of the pipe-joined key.
	 */
	private static PamsData getPD(PCLDataLink dLink, HashMap param, secAdd sa) {
		miscLogFile.log(sa.getUserName(), _Class(), "getPD");

		PamsData pd = new PamsData();	//resulting PamsData object
		pd.set_HEADER(getHeaderVector());
		
		HashMap schoolNames = getSchoolNames(dLink,param,sa);

		// allData holds each key's row vector, bucketMap holds its tally bucket, and studentMap
		// holds the key|student pairs already seen. All three are filled together in the read loop
		// and read together afterwards.
		TreeMap allData = new TreeMap();
		TreeMap bucketMap = new TreeMap();
		HashMap studentMap = new HashMap();

		// Initiate the progress logic for reporting progress to the user.
		String uuid = (String)param.get("uuid");
		ProgressLogic logic = new ProgressLogic();
		HashMap logicParam = new HashMap();

        String username = sa.getUserName();
		logicParam.put("username", username);
		logicParam.put("programname", "grMspAprReport");
		logicParam.put("uuid", uuid);
		logicParam.put("status", "Loading teachers");
		logicParam.put("year", (String) param.get("year"));
		logicParam.put("district", (String) param.get("district"));
		logicParam.put("school", sa.getSchool());

		/*Start logic*/
		logic.start(dLink, logicParam);
		int count = 0;
		// Starts at 1 rather than 0 so the progress total is never zero; it is replaced by the
		// real row count as soon as the result set has rows.
		int studentTotal = 1;

		try{
			ResultSet rs = dLink.executeQuery(getQuery(param,sa), false);
			// last() both tests for rows and lets getRow() give the total, so 250 rows put the
			// cursor on row 250. beforeFirst() then rewinds so next() begins at row 1.
			if(rs.last()){
				studentTotal = rs.getRow();
				rs.beforeFirst();
				while(rs.next()){
					count++;
					// Cancellation and progress are checked only on every tenth row, such as rows
					// 10, 20 and 30. A cancel stops reading, but the students already tallied are
					// still turned into table rows below.
					if(count % 10 == 0) {
						if(logic.isCancelled(dLink, uuid)) break;
						logic.setCount(dLink, "Processing student " + count + " out of " + studentTotal, count, studentTotal, uuid);
					}
					String sch = formatData(rs.getString("reschool"),"");
					String name = (String)schoolNames.get(sch);
					String teacher = formatData(rs.getString("reteacher"),"");
					String teacherID = formatData(rs.getString("restaffnum"),"");
					// The pipe-joined key separates teachers with the same name at one school by
					// their staff number.
					String bucketid = sch+"|"+teacher+"|"+teacherID;
					String studentID = formatData(rs.getString("scsidno"),"");
					// Skips a student already seen under the same key, so each student adds at
					// most one to a teacher's counts; a student listed under two teachers is
					// counted once for each.
					if(studentMap.containsKey(bucketid+"|"+studentID))
						continue;
					else
						studentMap.put(bucketid+"|"+studentID,studentID);
					Vector dataVec = (Vector)allData.get(bucketid);
					if(dataVec == null){
						dataVec = new Vector();
						// A new row is sized to the header and given its identity columns and a
						// zero count. The 100 placed in the columns from index 5 ("Mastery"
						// onward) is always overwritten below, since every key in allData also
						// gets a bucket in the same pass.
						dataVec.setSize(pd.getHeaderCount());
						dataVec.setElementAt(sch,pd.getColumnIndex("Sch"));
						dataVec.setElementAt(name,pd.getColumnIndex("School"));
						dataVec.setElementAt(teacher,pd.getColumnIndex("Teacher"));
						dataVec.setElementAt(teacherID,pd.getColumnIndex("teacherID"));
						dataVec.setElementAt(0,pd.getColumnIndex("Student"));
						for(int i=5;i<pd.getHeaderCount();i++){
							dataVec.setElementAt(100d,i);
						}
						allData.put(bucketid,dataVec);
					}
					PamsBucket teaBucket = (PamsBucket)bucketMap.get(bucketid);
					if(teaBucket == null){
						teaBucket = new PamsBucket();
						bucketMap.put(bucketid,teaBucket);
					}
					// Each student's latest results are added to the bucket here, at the cost of
					// one extra query per student.
					updateTeacherResults(dLink,param,sa,teaBucket,studentID);
				}
				// Second pass: converts each bucket's tallies into percentages of its "Student"
				// count, so 3 "Mastery" out of 8 students gives "37.50".
				Iterator dataIT = allData.keySet().iterator();
				try{
					while(dataIT.hasNext()){
						String bucketid = (String)dataIT.next();
						Vector dataVec = (Vector)allData.get(bucketid);
						PamsBucket teaBucket = (PamsBucket)bucketMap.get(bucketid);
						int Student = teaBucket.getCount("Student");
						dataVec.setElementAt(Student,pd.getColumnIndex("Student"));
						int Mastery = teaBucket.getCount("Mastery");
						dataVec.setElementAt(getPercent(Mastery,Student),pd.getColumnIndex("Mastery"));
						int Advanced = teaBucket.getCount("Advanced");
						dataVec.setElementAt(getPercent(Advanced,Student),pd.getColumnIndex("Advanced"));
						int Basic = teaBucket.getCount("Basic");
						dataVec.setElementAt(getPercent(Basic,Student),pd.getColumnIndex("Basic"));
						int Approaching = teaBucket.getCount("Approaching");
						dataVec.setElementAt(getPercent(Approaching,Student),pd.getColumnIndex("Approaching"));
						int Unsatisfactory = teaBucket.getCount("Unsatisfactory");
						dataVec.setElementAt(getPercent(Unsatisfactory,Student),pd.getColumnIndex("Unsatisfactory"));
						int Content_Strong = teaBucket.getCount("Content_Strong");
						dataVec.setElementAt(getPercent(Content_Strong,Student),pd.getColumnIndex("Content_Strong"));
						int Content_Moderate = teaBucket.getCount("Content_Moderate");
						dataVec.setElementAt(getPercent(Content_Moderate,Student),pd.getColumnIndex("Content_Moderate"));
						int Content_Weak = teaBucket.getCount("Content_Weak");
						dataVec.setElementAt(getPercent(Content_Weak,Student),pd.getColumnIndex("Content_Weak"));
						int Reasoning_Strong = teaBucket.getCount("Reasoning_Strong");
						dataVec.setElementAt(getPercent(Reasoning_Strong,Student),pd.getColumnIndex("Reasoning_Strong"));
						int Reasoning_Moderate = teaBucket.getCount("Reasoning_Moderate");
						dataVec.setElementAt(getPercent(Reasoning_Moderate,Student),pd.getColumnIndex("Reasoning_Moderate"));
						int Reasoning_Weak = teaBucket.getCount("Reasoning_Weak");
						dataVec.setElementAt(getPercent(Reasoning_Weak,Student),pd.getColumnIndex("Reasoning_Weak"));
						int Modeling_Strong = teaBucket.getCount("Modeling_Strong");
						dataVec.setElementAt(getPercent(Modeling_Strong,Student),pd.getColumnIndex("Modeling_Strong"));
						int Modeling_Moderate = teaBucket.getCount("Modeling_Moderate");
						dataVec.setElementAt(getPercent(Modeling_Moderate,Student),pd.getColumnIndex("Modeling_Moderate"));
						int Modeling_Weak = teaBucket.getCount("Modeling_Weak");
						dataVec.setElementAt(getPercent(Modeling_Weak,Student),pd.getColumnIndex("Modeling_Weak"));
						int Support_Strong = teaBucket.getCount("Support_Strong");
						dataVec.setElementAt(getPercent(Support_Strong,Student),pd.getColumnIndex("Support_Strong"));
						int Support_Moderate = teaBucket.getCount("Support_Moderate");
						dataVec.setElementAt(getPercent(Support_Moderate,Student),pd.getColumnIndex("Support_Moderate"));
						int Support_Weak = teaBucket.getCount("Support_Weak");
						dataVec.setElementAt(getPercent(Support_Weak,Student),pd.getColumnIndex("Support_Weak"));
						miscLogFile.log(sa.getUserName(), _Class(), "LOADING: "+dataVec);
						pd.addRow(dataVec);
					}
				}catch(Exception e){
					// A failure here goes only to standard error and stops adding rows, leaving
					// the rows already added in pd.
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		/*End logic*/
		if(!logic.isCancelled(dLink, uuid))
			logic.stop(dLink, uuid);

		// A cancelled run is not passed to logic.stop, and the table built so far is still
		// returned.
		return pd;
	}

	/**
	 * Builds the roster query over resource, schedprd and courses, one row per school, teacher,
	 * staff number and student. Removing "teacherID" means a later call with the same map no
	 * longer filters by that teacher. When teacherID is present, the query also returns the grade
	 * and a "last first middle" student name, and sorts by that name within the teacher.
	 */
	private static String getQuery(HashMap param, secAdd sa) {
		String teacherID = formatData(param.remove("teacherID"),"");
		String district = "";
		String school = "";
		String year = "";
		String grades = "";
		// Course groups default to '3'; a formatted list of just "''" or a formatting failure also
		// falls back to it.
		String groups = "'3'";
		String teachers = "";
		// Each try falls back to the session's district or year if scrubbing the parameter throws.
		try{
			district = StringUtil.scrub((String) param.get("district"));
		}catch(Exception e){
			district = sa.getDistrict();
		}
		try{
			year = StringUtil.scrub((String) param.get("year"));
		}catch(Exception e){
			year = sa.getCurrentYear();
		}
		try{
			school = (param.get("school") != null ? StringUtil.formatCSV(param.get("school").toString()) : "");
			// A formatted list of just "''" is treated as no school filter rather than as a match
			// on a blank school code.
			if(school.equals("''"))school = "";
		}catch(Exception e){
			school = "";
		}
		try{
			grades = (param.get("grades") != null ? StringUtil.formatCSV(param.get("grades").toString()) : "");
			if(grades.equals("''"))grades = "";
		}catch(Exception e){
			grades = "";
		}
		try{
			groups = (param.get("groups") != null ? StringUtil.formatCSV(param.get("groups").toString()) : "");
			if(groups.equals("''"))groups = "'3'";
		}catch(Exception e){
			groups = "'3'";
		}
		try{
			teachers = (param.get("teachers") != null ? StringUtil.formatCSV(param.get("teachers").toString()) : "");
			if(teachers.equals("''"))teachers = "";
		}catch(Exception e){
			teachers = "";
		}
		String selectS = "select distinct reschool, reteacher, restaffnum, scsidno ";
		if(!teacherID.isEmpty()){
			selectS += ", scgrade, coalesce(sclname,'')||' '||coalesce(scfsname,'')||' '||coalesce(scmidname,'') as student ";
		}
		selectS += "from resource, schedprd, courses " +
		"where redistrict = '"+district+"' " +
		"and scdistrict = redistrict " +
		"and reyear = '"+year+"' " +
		"and scyear = reyear ";
		if(!school.equals("") && !school.equals("''")){
			selectS += "AND reschool in ("+school+") " +
			"and scschool = reschool ";
		}
		if(!grades.equals(""))
			selectS += "AND regrade in ("+grades+") ";
		// A single teacherID takes precedence over a "teachers" list, so at most one of the two
		// filters is added.
		if(!teacherID.isEmpty()){
			selectS += "AND restaffnum = '"+teacherID+"' ";
		}else if(!teachers.isEmpty()){
			selectS += "AND restaffnum in ("+teachers+") ";
		}
		// The ordering by school then teacher sets the drilldown row order; the summary re-sorts
		// rows by key anyway.
		selectS += "and scsec = resection " +
		"and (coschool = reschool or coschool = '700') " +
		"and cocorlocal = recourse " + 
		"and cogdfrom = to_number(regrade,'99') " +
		"and recourseuuid = couuid " +
		"and cogroup in ("+groups+") " +
		"order by reschool asc, reteacher";
		if(!teacherID.isEmpty()){
			selectS+=", student";
		}
		miscLogFile.log(sa.getUserName(), _Class(), selectS);
		return selectS;
	}

	/**
	 * Adds one to "Student" for the student, then one to a level or strand category for each
	 * result dated on the student's newest test date. The five definition identifiers switch to a
	 * second set when the year is "1617" and must stay matched with those in getTestQuery.
	 */
	private static void updateTeacherResults(PCLDataLink dLink, HashMap param, secAdd sa, PamsBucket teaBucket, String studentID){
		
		String year = "";
		try{
			year = StringUtil.scrub((String) param.get("year"));
		}catch(Exception e){
			year = sa.getCurrentYear();
		}
		
		String Math_Level = year.equals("1617") ?
				"7f4fb3ca-c0d1-4685-b091-ca92212bc1a9" :
				"fd76c0fe-73bf-463a-83a2-487c0824116f";
		String Content = year.equals("1617") ?
				"6152787f-e0cf-42c4-aeed-c82b59f074d6" :
				"9814fc55-dd9b-4122-9882-5c9867b54e42";
		String Reasoning = year.equals("1617") ?
				"1f05004a-0098-40fe-a36d-3a27d09f553c" :
				"b4736d77-1bdb-43d5-93d0-3f6cb49bac16";
		String Modeling = year.equals("1617") ?
				"40978d32-d796-43a0-a05b-560be12a68d7" :
				"7d98ccc3-0513-406a-a34a-74b13cf9a846";
		String Support = year.equals("1617") ?
				"1e0145f2-2fb0-49f5-aff9-d394e424c059" :
				"871c445c-b6b8-4da9-a069-3bdc62be6aa9";
		// "Student" is counted before the query runs. A student whose lookup fails still counts in
		// the denominator with no category, which lowers every percentage for that teacher.
		teaBucket.add("Student");
		try{
			ResultSet rs = dLink.executeQuery(getTestQuery(param,sa,studentID), false);
			// first() only tests for rows; beforeFirst() rewinds so the loop also sees the first
			// row.
			if(rs.first()){
				rs.beforeFirst();
				String checkdate = "";
				while(rs.next()){
					String testdate = rs.getString("tstestdate");
					// Results arrive newest date first, so the loop keeps the first date seen and
					// stops at the first row with another date. For rows dated D1, D1, D2, only
					// the two D1 rows are used.
					if(checkdate.isEmpty()) checkdate=testdate;
					if(!checkdate.equals(testdate)) break;
					String tduuid = rs.getString("tsdefinitionuuid");
					String tsvalue = rs.getString("tsvalue");
					if(tduuid.equals(Math_Level)){
						// Any math level value other than Mastery, Advanced, Basic or Approaching
						// Basic counts as "Unsatisfactory". For the four strands, an unmatched
						// value is not counted at all.
						if(tsvalue.equalsIgnoreCase("Mastery"))
							teaBucket.add("Mastery");
						else if(tsvalue.equalsIgnoreCase("Advanced"))
							teaBucket.add("Advanced");
						else if(tsvalue.equalsIgnoreCase("Basic"))
							teaBucket.add("Basic");
						else if(tsvalue.equalsIgnoreCase("Approaching Basic"))
							teaBucket.add("Approaching");
						else
							teaBucket.add("Unsatisfactory");
					}else if(tduuid.equals(Content)){
						if(tsvalue.equalsIgnoreCase("Strong"))
							teaBucket.add("Content_Strong");
						else if(tsvalue.equalsIgnoreCase("Moderate"))
							teaBucket.add("Content_Moderate");
						else if(tsvalue.equalsIgnoreCase("Weak"))
							teaBucket.add("Content_Weak");
					}else if(tduuid.equals(Reasoning)){
						if(tsvalue.equalsIgnoreCase("Strong"))
							teaBucket.add("Reasoning_Strong");
						else if(tsvalue.equalsIgnoreCase("Moderate"))
							teaBucket.add("Reasoning_Moderate");
						else if(tsvalue.equalsIgnoreCase("Weak"))
							teaBucket.add("Reasoning_Weak");
					}else if(tduuid.equals(Modeling)){
						if(tsvalue.equalsIgnoreCase("Strong"))
							teaBucket.add("Modeling_Strong");
						else if(tsvalue.equalsIgnoreCase("Moderate"))
							teaBucket.add("Modeling_Moderate");
						else if(tsvalue.equalsIgnoreCase("Weak"))
							teaBucket.add("Modeling_Weak");
					}else if(tduuid.equals(Support)){
						if(tsvalue.equalsIgnoreCase("Strong"))
							teaBucket.add("Support_Strong");
						else if(tsvalue.equalsIgnoreCase("Moderate"))
							teaBucket.add("Support_Moderate");
						else if(tsvalue.equalsIgnoreCase("Weak"))
							teaBucket.add("Support_Weak");
					}
				}
			}else{
				// A student with no test rows counts as "Unsatisfactory" and as weak in all four
				// strands, so untested students lower the strong and moderate percentages.
				teaBucket.add("Unsatisfactory");
				teaBucket.add("Content_Weak");
				teaBucket.add("Reasoning_Weak");
				teaBucket.add("Modeling_Weak");
				teaBucket.add("Support_Weak");
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
	}
	
	/**
	 * Selects a student's test rows for the year's test type, newest first. With no "column",
	 * every definition is returned, as the summary needs. A drilldown column picks one definition
	 * by its prefix, and any other column name, such as "Student" or "Mastery", falls to the math
	 * level definition.
	 */
	private static String getTestQuery(HashMap param, secAdd sa, String studentID) {
		String column = formatData(param.get("column"),"");
		String country = "";
		String state = "";
		String district = "";
		String year = "";
		try{
			country = StringUtil.scrub((String) param.get("country"));
		}catch(Exception e){
			country = sa.getCountry();
		}
		try{
			state = StringUtil.scrub((String) param.get("state"));
		}catch(Exception e){
			state = sa.getState();
		}
		try{
			district = StringUtil.scrub((String) param.get("district"));
		}catch(Exception e){
			district = sa.getDistrict();
		}
		try{
			year = StringUtil.scrub((String) param.get("year"));
		}catch(Exception e){
			year = sa.getCurrentYear();
		}
		String tstypeuuid = year.equals("1617") ?
				"6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e" :
				"dd44621a-c08c-4c3b-8486-c47ee373888e";
		String Math_Level = year.equals("1617") ?
				"7f4fb3ca-c0d1-4685-b091-ca92212bc1a9" :
				"fd76c0fe-73bf-463a-83a2-487c0824116f";
		String Content = year.equals("1617") ?
				"6152787f-e0cf-42c4-aeed-c82b59f074d6" :
				"9814fc55-dd9b-4122-9882-5c9867b54e42";
		String Reasoning = year.equals("1617") ?
				"1f05004a-0098-40fe-a36d-3a27d09f553c" :
				"b4736d77-1bdb-43d5-93d0-3f6cb49bac16";
		String Modeling = year.equals("1617") ?
				"40978d32-d796-43a0-a05b-560be12a68d7" :
				"7d98ccc3-0513-406a-a34a-74b13cf9a846";
		String Support = year.equals("1617") ?
				"1e0145f2-2fb0-49f5-aff9-d394e424c059" :
				"871c445c-b6b8-4da9-a069-3bdc62be6aa9";
		String selectS = "select tstestdate, tsdefinitionuuid, tsvalue " +
		"from testscore " +
		"where tscountry = '"+country+"' " +
		"and tsstate = '"+state+"' " +
		"and tsdistrict = '"+district+"' " +
		"and tstypeuuid = '"+tstypeuuid+"' ";
		if(!column.isEmpty()){
			if(column.contains("Content_")){
				selectS += "and tsdefinitionuuid = '"+Content+"' ";
			}else if(column.contains("Reasoning_")){
				selectS += "and tsdefinitionuuid = '"+Reasoning+"' ";
			}else if(column.contains("Modeling_")){
				selectS += "and tsdefinitionuuid = '"+Modeling+"' ";
			}else if(column.contains("Support_")){
				selectS += "and tsdefinitionuuid = '"+Support+"' ";
			}else{
				selectS += "and tsdefinitionuuid = '"+Math_Level+"' ";
			}
		}
		selectS += "and tssidno = '"+studentID+"' " +
		"order by tstestdate desc";
		miscLogFile.log(sa.getUserName(), _Class(), selectS);
		return selectS;
	}

	/**
	 * Lists one row per roster student, with blank score and date to start, and hands each to
	 * filterStudent to decide whether it joins the table. It relies on getQuery adding the
	 * "student" and "scgrade" columns, which happens only when "teacherID" is in the map; without
	 * them getString throws on the first row and the table stays empty.
	 */
	private static PamsData getDrilldownPD(PCLDataLink dLink, HashMap param, secAdd sa) {
		miscLogFile.log(sa.getUserName(), _Class(), "getDrilldownPD");

		PamsData pd = new PamsData();	//resulting PamsData object
		pd.set_HEADER(getDrilldownHeaderVector());
		
		try{
			ResultSet rs = dLink.executeQuery(getQuery(param,sa), false);
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String sch = formatData(rs.getString("reschool"),"");
					String name = formatData(rs.getString("student"),"");
					String studentID = formatData(rs.getString("scsidno"),"");
					String grade = formatData(rs.getString("scgrade"),"");
					Vector dataVec = new Vector();
					dataVec.setSize(pd.getHeaderCount());
					dataVec.setElementAt(sch,pd.getColumnIndex("sch"));
					dataVec.setElementAt(name,pd.getColumnIndex("name"));
					dataVec.setElementAt(studentID,pd.getColumnIndex("sidno"));
					dataVec.setElementAt(grade,pd.getColumnIndex("grade"));
					dataVec.setElementAt("",pd.getColumnIndex("score"));
					dataVec.setElementAt("",pd.getColumnIndex("testdate"));
					filterStudent(dLink,param,sa,studentID,pd,dataVec);
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		// Removes "column" from the shared map once the drilldown is done; the returned string is
		// discarded.
		formatData(param.remove("column"),"");
		return pd;
	}

	/**
	 * Adds the row if the student's newest-date results hold a value matching the column, filling
	 * score and test date from the first such row. Because getTestQuery narrows to one definition
	 * for the column, "Reasoning_Weak" compares "Weak" against reasoning results only.
	 */
	private static void filterStudent(PCLDataLink dLink, HashMap param, secAdd sa, String studentID, PamsData pd, Vector dataVec){
		boolean valid = false;
		String column = formatData(param.get("column"),"");
		try{
			ResultSet rs = dLink.executeQuery(getTestQuery(param,sa,studentID), false);
			if(rs.first()){
				rs.beforeFirst();
				String checkdate = "";
				while(rs.next()){
					String testdate = rs.getString("tstestdate");
					if(checkdate.isEmpty()) checkdate=testdate;
					if(!checkdate.equals(testdate)) break;
					rs.getString("tsdefinitionuuid");
					String tsvalue = rs.getString("tsvalue");
					// "Student" accepts the first row, so its score and date are the student's
					// newest math level result.
					if(column.equals("Student")){
						valid=true;
					}else if(column.equals("Mastery") && tsvalue.equalsIgnoreCase("Mastery")){
						valid=true;
					}else if(column.equals("Advanced") && tsvalue.equalsIgnoreCase("Advanced")){
						valid=true;
					}else if(column.equals("Basic") && tsvalue.equalsIgnoreCase("Basic")){
						valid=true;
					}else if(column.equals("Approaching") && tsvalue.equalsIgnoreCase("Approaching Basic")){
						valid=true;
					}else if(column.equals("Unsatisfactory") && tsvalue.equalsIgnoreCase("Unsatisfactory")){
						valid=true;
					}else if(column.equals("Content_Strong") && tsvalue.equalsIgnoreCase("Strong")){
						valid=true;
					}else if(column.equals("Content_Moderate") && tsvalue.equalsIgnoreCase("Moderate")){
						valid=true;
					}else if(column.equals("Content_Weak") && tsvalue.equalsIgnoreCase("Weak")){
						valid=true;
					}else if(column.equals("Reasoning_Strong") && tsvalue.equalsIgnoreCase("Strong")){
						valid=true;
					}else if(column.equals("Reasoning_Moderate") && tsvalue.equalsIgnoreCase("Moderate")){
						valid=true;
					}else if(column.equals("Reasoning_Weak") && tsvalue.equalsIgnoreCase("Weak")){
						valid=true;
					}else if(column.equals("Modeling_Strong") && tsvalue.equalsIgnoreCase("Strong")){
						valid=true;
					}else if(column.equals("Modeling_Moderate") && tsvalue.equalsIgnoreCase("Moderate")){
						valid=true;
					}else if(column.equals("Modeling_Weak") && tsvalue.equalsIgnoreCase("Weak")){
						valid=true;
					}else if(column.equals("Support_Strong") && tsvalue.equalsIgnoreCase("Strong")){
						valid=true;
					}else if(column.equals("Support_Moderate") && tsvalue.equalsIgnoreCase("Moderate")){
						valid=true;
					}else if(column.equals("Support_Weak") && tsvalue.equalsIgnoreCase("Weak")){
						valid=true;
					}
					// Rows that don't match are skipped; a match fills score and date and ends the
					// loop.
					if(!valid) continue;
					dataVec.setElementAt(tsvalue,pd.getColumnIndex("score"));
					dataVec.setElementAt(testdate,pd.getColumnIndex("testdate"));
					break;
				}
			}else{
				// Follows the summary's rule that untested students count as "Unsatisfactory" and
				// weak in every strand, so they appear in those drilldowns with empty score and
				// date.
				if(column.equals("Unsatisfactory") || column.contains("Weak")){
					valid = true;
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		// "Student" rows are added even when the lookup found nothing or failed.
		if(valid || column.equals("Student")){
			try{

				miscLogFile.log(sa.getUserName(), _Class(), "LOADING: "+dataVec);
				pd.addRow(dataVec);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
		}
	}

	/**
	 * Formats summ as a percentage of max with two decimals, rounding half up: 1 of 3 gives
	 * "33.33" and 2 of 3 gives "66.67". A zero max gives "100.00" when summ is positive, and a
	 * zero or negative summ always gives "0.00".
	 */
	private static String getPercent(double summ, double max) {
		String formatValue = "";

		double val = 0;

		try {
			val = (max > 0 ? (summ / max) * 100 : 100);
			val = (summ > 0 ? val : 0);
		} catch (java.lang.NumberFormatException nfe) {
		}

		DecimalFormat dFormat = new DecimalFormat("0.00");
		dFormat.setRoundingMode(RoundingMode.HALF_UP);
		try {
			formatValue = dFormat.format(val);
		} catch (NumberFormatException nfe) {
			formatValue = "";
		}
		return formatValue;
	}

	/**
	 * Column order matters: getPD fills from index 5 onward by position and everything else by
	 * name, so the first five entries must stay the identity columns and "Student".
	 */
	private static Vector getHeaderVector() {
		Vector vec = new Vector<String>(Arrays.asList("Sch","School","Teacher","teacherID","Student","Mastery","Advanced","Basic","Approaching","Unsatisfactory"
				,"Content_Strong","Content_Moderate","Content_Weak"
				,"Reasoning_Strong","Reasoning_Moderate","Reasoning_Weak"
				,"Modeling_Strong","Modeling_Moderate","Modeling_Weak"
				,"Support_Strong","Support_Moderate","Support_Weak"));
		return vec;
	}
	
	private static Vector getDrilldownHeaderVector() {
		// These names are looked up with getColumnIndex in getDrilldownPD and filterStudent and
		// must match those calls exactly.
		Vector vec = new Vector<String>(Arrays.asList("sch","name","sidno","grade","score","testdate"));
		return vec;
	}

	/**
	 * Maps each scrubbed school code to its name from sponsor for the district and year, limited
	 * to the selected schools. getPD stores null as the name for a code missing here.
	 */
	private static HashMap getSchoolNames(PCLDataLink dLink, HashMap param, secAdd sa) {
		HashMap map = new HashMap();
		String district = "";
		String school = "";
		String year = "";
		try{
			district = StringUtil.scrub((String) param.get("district"));
		}catch(Exception e){
			district = sa.getDistrict();
		}
		try{
			year = StringUtil.scrub((String) param.get("year"));
		}catch(Exception e){
			year = sa.getCurrentYear();
		}
		try{
			school = (param.get("school") != null ? StringUtil.formatCSV(param.get("school").toString()) : "");
			if(school.equals("''"))school = "";
		}catch(Exception e){
			school = "";
		}
		String selectS = "select spschool, spname from sponsor " +
		"where spdistrict = '"+district+"' " +
		"and spyear = '"+year+"' ";
		if(!school.equals("") && !school.equals("''"))
			selectS += "AND spschool in ("+school+") ";
		selectS += "order by spschool asc";
		try{
			ResultSet rs = dLink.executeQuery(selectS, false);
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					map.put(formatData(rs.getString("spschool"),""),formatData(rs.getString("spname"),""));
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return map;
	}

	/** Format the given data and return an empty string if no data is present.
	 * If first parameter is null, return the scrubbed value of the second parameter.
	 * @param[in] object the object to be formatted
	 * @param[in] sub the substitution value for the object if null
	 * @return the formatted value
	 */
	private static String formatData(Object object, Object sub) {
		// All callers pass "" as sub, so a null value becomes an empty string before scrubbing.
		String value = (object != null ? object.toString().trim() : sub.toString().trim());
		return StringUtil.scrub(value);
	}


	/**
	 * Logs each key and value on its own line between begin and end markers.
	 */
	private static void debugMap(HashMap map, secAdd sa) {
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();

		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while(iterator.hasNext()){
			String nextKey = iterator.next().toString();
			Object nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), _Class(), nextKey+" = "+nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");
	}

	/**
	 * Class name used as the source tag on every log line from this class.
	 */
	private static String _Class() {
		return "grMspAprReportLogic";
	}

}
