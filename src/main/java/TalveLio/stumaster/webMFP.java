/*
 * Builds enrollment count reports by school and by grade from student rows, and lists the students
 * behind any one report cell. getCounts runs startProcess, which reads filters from the parameter
 * map and queries sponsor schools and active students. It then gives each student a reporting
 * grade with getGrade and tallies keyed counts into one PamsBucket per school and per grade row.
 * The add*Table builders turn those buckets into rows of ten tables, returned as one nested
 * PamsData. getList rebuilds the same student query for one clicked grid and column, using the
 * search field helpers and the same grade rules. It needs the MultiEnrolls table from an earlier
 * getCounts result to place students with more than one enrollment.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetCalender;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;
import TalveLio.system.syDMSSystemLogic;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields. Every call builds its own data link, buckets and
 * tables, so separate calls share no state.
 */
public class webMFP 
{
	 /**
  *  Calls the SQL engine and returns the dataset found.
  */                 
	public static PamsData getCounts(Connection con, HashMap param, secAdd sa) {
		// Wraps the caller's connection in a PCLDataLink for the queries; con is still passed on
		// to the helpers that take a raw Connection.
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = startProcess(con, dlink, param, sa);
		return pd;
	}
	
	/**
	 * Returns a fixed true, so startProcess prints every student query to standard output and
	 * getList writes its query to the log.
	 */
	private static boolean getDebug()
	{
		boolean val = true;
		return val;
	}
	/**
	 * Runs the count in a fixed order: read filters, load code lists, build school rows and empty
	 * buckets, read the calendar, query students once to gather ids for the code store lookups,
	 * rewind and tally each student, sum school buckets into a total, then write one row per
	 * school and a Total row per table. Most failures are logged and the partly filled report is
	 * still returned.
	 */
	private static PamsData startProcess(Connection con, PCLDataLink dlink, HashMap param, secAdd sa)
	{
		// Maps each student's sidno and ssn to the first studentRecord seen with it. A later row
		// matching either key is reported as a multiple enrollment and left out of the counts.
		HashMap sidnoMap = new HashMap();
		sa.getState();

		// The quoted-empty value "''" marks an unset list filter; grades, program, clubs and spec
		// are later compared against it to decide whether a SQL clause or code store filter
		// applies.
		String schools = "''";
		String grades = "''";
		String year = "";
		String district = "";
		Date asOfDate = new Date();
		Date birthAsOfDate = new Date();
		String sql;
		String ageFrom = "0";
		String ageTo = "99";	
		boolean multiEK = false;
		boolean useSISSchool = false;
		String program = "''";
		String clubs = "''";
		String spec = "''";
		String prog = (String) param.get("prog");
		boolean countnr = false;

		isInCodeStore inPrograms = null;
		isInCodeStore inClubs = null;
		isInCodeStore inLunch = null;

		String orderby;		

		miscLogFile.log(sa.getUserName(), prog, "Starting process..." + new Date());

		try
		{
			// Each parameter is read in its own try, so one missing or mistyped value falls back
			// to its default without losing the others. A null value makes toString or Boolean
			// unboxing throw, and that selects the default.
			try {
				year = param.get("year").toString();
			}
			catch (Exception e) {
				// A missing year or district falls back to the session values held by sa.
				year = sa.getCurrentYear();
			}
			try {			
				district = param.get("district").toString();
			}
			catch (Exception e) {
				district = sa.getDistrict();
			}
			try {
				schools = StringUtil.formatCSV((String)param.get("school"));
			}
			catch (Exception e) {
				schools = "''";
			}

			try {
				grades = StringUtil.formatCSV((String)param.get("grades"));
			}
			catch (Exception e) {
				grades = "''";
			}

			try {
				asOfDate = (Date)param.get("asofdate");
			}
			catch (Exception e) {
				asOfDate = new Date();
			}

			try {
				birthAsOfDate = (Date)param.get("birthasofdate");
			}
			catch (Exception e) {
				birthAsOfDate = new Date();
			}

			try {
				multiEK = (Boolean) param.get("multiek");
			}
			catch (Exception e) {
				multiEK = false;
			}

			try {
				ageFrom = param.get("agefrom").toString();	
			}
			catch (Exception e) {
				ageFrom = "0";
			}
			try {
				ageTo = param.get("ageto").toString();	
			}
			catch (Exception e) {
				ageTo = "99";
			}
			try {
				useSISSchool = (Boolean) param.get("usesisschool");
			}
			catch (Exception e) {
				useSISSchool = false;		
			}
			try {
				clubs = StringUtil.formatCSV((String)param.get("club"));
			}
			catch (Exception e) {
				clubs = "''";
			}
			try {	
				program = StringUtil.formatCSV((String)param.get("program"));
			}
			catch (Exception e) {
				program = "''";	
			}
			try {	
				spec = StringUtil.formatCSV((String)param.get("spec"));
			}
			catch (Exception e) {
				spec = "''";	
			}
			try {
				countnr = (Boolean)param.get("countnr");			
			}
			catch (Exception e) {
				countnr = false;	
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), prog, e.getMessage(), e.getStackTrace());
		}

		// Kept false here, so getGradeData returns the fixed grade list, and the tables use
		// getOldHeaders and the fixed grade columns in addTable.
		boolean useNewGrades = false;
		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		checkParam.checkParam(district, "stuMaster", "synewgradelevel");
		// Only the exact string "true" later selects the code store lunch lookup, which passes
		// false as the last isInCodeStore argument.
		String useLunchCodeStore = checkParam.checkParam(district, "Stu Master", "useLunchCodeStore");

		// Each of these tables becomes one row of the returned reportPD, in the order they are
		// added at the end.
		PamsData reportPD = new PamsData();
		PamsData schoolPD = new PamsData();
		PamsData mfpPD = new PamsData();
		PamsData regEdPD = new PamsData();

		PamsData spedPD = new PamsData();
		PamsData gntPD = new PamsData();
		PamsData s504PD = new PamsData();
		PamsData ethGenGDPD = new PamsData();
		PamsData ethGenSCHPD = new PamsData();

		PamsData lunchPD = new PamsData();
		PamsData specCodesPD = new PamsData();
		PamsData mfpErrors = new PamsData();
		PamsData mutilEnrollPD = new PamsData();
		PamsData gradePD = new PamsData();

		// bucketMap holds one PamsBucket per sponsor school plus the key "other". gradeMap holds
		// one per grade row label: INF, PreS, K, 01 to 12, 40, 35, ?, MFP, PreK, ADJ, 22+, Enroll
		// and NR. Buckets are keyed counters that are filled with add and read back with getCount.
		HashMap bucketMap = new HashMap();
		TreeMap gradeMap = new TreeMap();
		isSped isSped = new isSped(asOfDate, dlink.getConnection());
		is504 is504 = new is504(asOfDate, con, district);

		manReader mr = new manReader(sa, dlink);      
		// Code lists from manReader, each cut to the code before its first space: entry codes
		// flagged NR, special codes starting with P or TAN, and leave codes ending in -G.
		HashMap nrCodesMap = processNRCodes(mr.getVector("entry_codes"));		
		HashMap pCodesMap = processPCodes(mr.getVector("sped1"));
		String gradFields = StringUtil.formatCSV(processGradCodes(mr.getVector("leave_codes")));

		// Sponsor schools for the year, optionally limited to the chosen schools and district.
		// Each school gets an empty bucket and a row in schoolPD.
		sql = "select spdistrict, spschool, spname from sponsor where spyear = '" + escapeLiteral(year) + "' ";

		if (!schools.equals(""))
			sql += "and spschool in (" + schools + ")  ";

		if (!district.equals(""))
			sql += "and spdistrict = '" + escapeLiteral(district) + "' order by spschool";

		try
		{
			miscLogFile.log(sa.getUserName(), prog, "Executing school query..." + new Date());
			ResultSet rs = dlink.executeQuery(sql, false);
			miscLogFile.log(sa.getUserName(), prog, "Done..." + new Date());

			Vector headerV = new Vector(2, 1);
			headerV.addElement("district");
			headerV.addElement("school");
			headerV.addElement("name");

			schoolPD.set_HEADER(headerV);

			while (rs.next())
			{
				String pddistrict = StringUtil.scrub(rs.getString("spdistrict"));
				String school = StringUtil.scrub(rs.getString("spschool"));
				String name = StringUtil.scrub(rs.getString("spname"));

				PamsBucket bucket = new PamsBucket();
				bucketMap.put(school, bucket);


				Vector rowV = new Vector(1, 1);
				rowV.addElement(pddistrict);
				rowV.addElement(school);
				rowV.addElement(name);

				schoolPD.addRow(rowV);
			}

			miscLogFile.log(sa.getUserName(), prog, "Getting Grade data..." + new Date());
			gradePD = getGradeData(mr, useNewGrades);
			miscLogFile.log(sa.getUserName(), prog, "Done..." + new Date());
			gradePD.beforeFirst();
			// Makes an empty grade bucket for each grade row. A "-1" row yields both PreK and PreS
			// and "00" yields K; this matters only for a grade list that uses raw codes, because
			// the fixed list already holds the labels.
			while (gradePD.next())
			{
				String grade = gradePD.getString("grade");
				if (grade.equals("-1"))
				{
					gradeMap.put("PreK", new PamsBucket());
					gradeMap.put("PreS", new PamsBucket());
				}
				else if (grade.equals("00"))
					gradeMap.put("K", new PamsBucket());
				else
					gradeMap.put(gradePD.getString("grade"), new PamsBucket());
			}	
			// Rewinds gradePD so the ethnic/gender-by-grade loop near the end can walk it again.
			gradePD.beforeFirst();	
			PamsBucket bucket = new PamsBucket();
			// Catch-all bucket for students whose school has no sponsor row. Its schoolPD row has
			// school "?" and name "Other", and because no bucket is keyed "?", the output loop
			// falls back to "other" for it. getList reads school "?" as "not a sponsor school".
			bucketMap.put("other", bucket);  	
			Vector rowV = new Vector(1, 1);
			rowV.addElement(district);
			rowV.addElement("?");
			rowV.addElement("Other");
			schoolPD.addRow(rowV);	  

		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), prog, e.getMessage(), e.getStackTrace());
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String asOfDateStr = sdf.format(asOfDate);
		String birthAsOfDateStr = sdf.format(birthAsOfDate);
		
		// Both start as the as-of date. schoolEnd takes the calendar end date when
		// getStartSchoolDates returns a row, and only schoolEnd decides whether graduates are
		// added to the student query.
		String schoolStart = asOfDateStr;
		String schoolEnd = asOfDateStr;
		miscLogFile.log(sa.getUserName(), prog, "Getting School Start Dates data..." + new Date());
		PamsData cal = getStartSchoolDates(con, param, sa);
		miscLogFile.log(sa.getUserName(), prog, "done..." + new Date());

		try
		{
			if (cal.first())
			{ 
				schoolStart = sdf.format((Date)cal.getObject("startDate"));
				schoolEnd = sdf.format((Date)cal.getObject("endDate"));
			}
			else
				miscLogFile.log(sa.getUserName(), prog, "No Cal Found!");

		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), prog, e.getMessage(), e.getStackTrace());
		}

		// Adds one year to the upper age so the interval test keeps students whose whole-year age
		// equals ageto. With ageto 21 the test becomes age <= '22 years', which passes someone
		// aged 21 years 11 months but not 22 years 1 month. A non-numeric ageto gives 99 with no
		// extra year.
		int ageToi = 99;	
		try
		{
			ageToi = Integer.parseInt(ageTo);
			ageToi++;
		}
		catch (Exception e) {
			ageToi = 99;	
		}
		ageTo = Integer.toString(ageToi);

		// stage and stoverage are the same value: whole years between birthdate and the birth
		// as-of date. A null birthdate counts as a birth one year before today. The where clause
		// keeps rows that entered on or before the as-of date and had not left by it.
		sql = "select stu0001.recnum, stlname, stfname, stmidname, stsuffix, stsidno, stgrade, stbirthdate, stschool, stsisschool, stdistrict, stlunch, stethnic, stsethnic, stgender, stecode, stedate, stbirthdate, stssn, stspec0,stspec1,stspec2,stspec3,stspec4,stspec5,stspec6,stspec7,stspec8,stspec9," +
				"date_part('year',(age('" + birthAsOfDateStr + "', case when stbirthdate is null " +
				"then (current_date - 365) else stbirthdate end)))  as stage, " + 
				"date_part('year',(age('" + birthAsOfDateStr + "', case when stbirthdate is null " +
				"then (current_date - 365) else stbirthdate end)))  as stoverage " +
				"from stu0001 where styear = '" +  escapeLiteral(year) + "' and stdistrict = '" + escapeLiteral(district)  + "' " +
				"and (stedate is null or stedate <= '" + asOfDateStr + "') " +

				"and (stldate is null or stldate > '" + asOfDateStr + "'";
			// on the last school day, graduates who left that day still count
			if (asOfDateStr.equals(schoolEnd))
			{	
				// AND binds tighter than OR, so the clause reads: left after the as-of date, or
				// left with a graduation code exactly on the end date.
				sql += " or stlcode in (" + gradFields + ") and stldate = '" + schoolEnd + "'";
			}
		// The lower bound uses ageFrom as given and the upper bound uses the incremented ageTo.
		// Both compare intervals, not whole numbers.
		sql += ") and age('" + birthAsOfDateStr + "', case when stbirthdate is null " +
				"then (current_date - 365) else stbirthdate end) >= '" + escapeLiteral(ageFrom) + " years' " +
				"and age('" + birthAsOfDateStr + "', case when stbirthdate is null " +
				"then (current_date - 365) else stbirthdate end) <= '" + ageTo + " years' ";
		
		
		// Grade and special code filters apply only when set. A student matches spec when any of
		// the ten stspec columns is in the list.
		if (!grades.equals("''"))
		{
			sql += "and stgrade in (" + grades + ") ";
		}		

		if (!spec.equals("''"))
			sql += " and (stspec0 in (" + spec + ") " +
				"or stspec1 in (" + spec + ") or " +
				"stspec2 in (" + spec + ") or " + 
				"stspec3 in (" + spec + ") or " + 
				"stspec4 in (" + spec + ") or " + 
				"stspec5 in (" + spec + ") or " + 
				"stspec6 in (" + spec + ") or " + 
				"stspec7 in (" + spec + ") or " + 
				"stspec8 in (" + spec + ") or " + 
				"stspec9 in (" + spec + ")) ";
			
		// When the school list holds "700", the query also keeps students whose school is not a
		// sponsor school for the year. The school used is the SIS school when useSISSchool is on
		// and it is not blank. These students land in the "other" bucket.
		if (schools.contains("700"))
		{
			if (useSISSchool)
			{
				sql += "and (case when (stsisschool is null or btrim(stsisschool) = '') " +
				"then stschool else stsisschool end in (" + schools + ") " + 
				"or (case when (stsisschool is null or btrim(stsisschool) = '') " +
				"then stschool else stsisschool end not in (select spschool " + 
				"from sponsor where spyear = '" + escapeLiteral(year) + "' )))";	
			}
			else
				sql += "and (stschool in (" + schools + ") or stschool not in " + 
					"(select spschool from sponsor where spyear = '" + escapeLiteral(year) + "' ))";
		}
		else if (!schools.equals(""))
		{
			// With useSISSchool, the SIS school replaces stschool unless it is null or blank; the
			// tally picks the bucket by the same rule.
			if (useSISSchool)
			{
				sql += "and case when (stsisschool is null or btrim(stsisschool) = '') " +
				"then stschool else stsisschool end in (" + schools + ") ";	
			}
			else
				sql += "and stschool in (" + schools + ") ";
		}
		if (!district.equals(""))
			sql += "and stdistrict = '" + escapeLiteral(district) + "'";	

		// Ordering by sidno and then entry date makes a student's earliest enrollment the one
		// stored in sidnoMap and counted; later rows become the duplicates.
		orderby = "order by stsidno, stedate";	

		sql += orderby; 
		try
		{
			if (getDebug())
				System.out.println(sql);

			miscLogFile.log(sa.getUserName(), prog, "Getting Student data..." + new Date());
			ResultSet rs = dlink.executeQuery(sql,false);
			miscLogFile.log(sa.getUserName(), prog, "done..." + new Date());

			int multienrollcount = 0;
			String sidnos = "";

			miscLogFile.log(sa.getUserName(), prog, "Adding sidnos to list..." + new Date());
			StringBuilder sidnoStr = new StringBuilder();
			// The first pass over the result only collects the comma-separated sidno list that the
			// code store lookups need. The set is rewound before the tally, so the result set must
			// be scrollable.
			while (rs.next())
			{
				sidnoStr.append(StringUtil.scrub(rs.getString("stsidno"))).append(",");
			}
			sidnos = sidnoStr.toString();
			if (sidnos.length() > 0)
				sidnos = sidnos.substring(0, sidnos.length() - 1);

			miscLogFile.log(sa.getUserName(), prog, "done..." + new Date());

			miscLogFile.log(sa.getUserName(), prog, "Getting Code Store data..." + new Date());
			// Club and program lookups are built only when that filter is set. The tally reads
			// inClubs and inPrograms under the same conditions, so they are never used while null.
			if (!clubs.equals("''"))
				inClubs = new isInCodeStore(asOfDate, con, district, "CLUBS", clubs, sidnos);
			
			if (!program.equals("''"))
				inPrograms = new isInCodeStore(asOfDate, con, district, "PROGRAMS", program, sidnos);
			miscLogFile.log(sa.getUserName(), prog, "done..." + new Date());

			// Both branches load the LU1 to LU4 lunch codes for the collected sidnos; they differ
			// only in the last flag passed to isInCodeStore.
			if (useLunchCodeStore.equals("true"))
			{
				inLunch = new isInCodeStore(asOfDate, con, district, "LUNCH", "'LU1','LU2','LU3','LU4'", sidnos, false);
			}
			else
			{
				miscLogFile.log(sa.getUserName(), prog, "Getting Lunch data..." + new Date());
				inLunch = new isInCodeStore(asOfDate, con, district, "LUNCH", "'LU1','LU2','LU3','LU4'", sidnos, true);
				miscLogFile.log(sa.getUserName(), prog, "done..." + new Date());
			}

			rs.beforeFirst();
			miscLogFile.log(sa.getUserName(), prog, "Processing Data..." + new Date());
			// Second pass: build a studentRecord per row, detect duplicates, apply the club and
			// program filters, classify the grade and update buckets. Each count goes to the
			// school bucket, the grade bucket or both, under string-prefixed keys that the table
			// builders read back.
			while (rs.next())
			{
				boolean count = true;
				studentRecord stuRecord = new studentRecord();
				stuRecord.setRecnum(rs.getString("recnum"));
				stuRecord.setStlname(rs.getString("stlname"));
				stuRecord.setStfname(rs.getString("stfname"));
				stuRecord.setStmidname(rs.getString("stmidname"));
				stuRecord.setStsuffix(rs.getString("stsuffix"));
				stuRecord.setStschool(rs.getString("stschool"));
				stuRecord.setStsisschool(rs.getString("stsisschool"));
				stuRecord.setStdistrict(rs.getString("stdistrict"));
				stuRecord.setStssn(rs.getString("stssn"));
				stuRecord.setStgrade(rs.getString("stgrade"));	
				stuRecord.setStsidno(rs.getString("stsidno"));	
				stuRecord.setStethnic(rs.getString("stethnic"));
				stuRecord.setStsethnic(StringUtil.scrub(rs.getString("stsethnic")));
				stuRecord.setStgender(rs.getString("stgender"));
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
				stuRecord.setStecode(rs.getString("stecode"));
				stuRecord.setStedate(rs.getString("stedate"));
				stuRecord.setStbirthdate(rs.getString("stbirthdate"));
				stuRecord.setstAge(rs.getString("stage"));
				stuRecord.setStoverage(rs.getString("stoverage"));
				// Lunch comes from the code store lookup, not from the stlunch column the query
				// selects.
				stuRecord.setStlunch(inLunch.getCode(stuRecord.getStsidno()));

				if(stuRecord.getStsidno().equals("1019989"))
				{
					int foo = 0;
				}

				// With multiEK, a student with a second ethnicity is counted under ethnic code M,
				// so gender F gives keys such as ethFM. getMultiSearchField matches these students
				// on stsethnic not null.
				if (multiEK && !stuRecord.getStsethnic().equals(""))
				stuRecord.setStethnic("M");					

				// A sidno already in sidnoMap marks a repeat enrollment. Two rows go to the
				// MultiEnrolls table: the current one, and the stored first one with "*" after its
				// school. The current row is not counted. getList uses the starred site to list
				// the student at one school only.
				if (sidnoMap.containsKey(stuRecord.getStsidno()))
				{
					multienrollcount++;
					// multienrollcount rises by two per duplicate and resets when a new student is
					// stored. The first duplicate of a student gets message suffix 1 and a second
					// gets 3.
					addDuplicateEnroll(mfpErrors, "Multiple Active Enrollments" + multienrollcount, stuRecord);

					Vector rowV = new Vector(1, 1);
					rowV.addElement("Multiple Active Enrollments");
					rowV.addElement(stuRecord.getStdistrict());
					rowV.addElement(stuRecord.getStschool());
					rowV.addElement(stuRecord.getStsidno());
					rowV.addElement(stuRecord.getFullName());
					rowV.addElement(stuRecord.getStecode());
					rowV.addElement(stuRecord.getStedate());
					rowV.addElement(stuRecord.getStlcode());
					rowV.addElement(stuRecord.getStldate());
					mutilEnrollPD.get_ROWS().addElement(rowV);


					multienrollcount++;
					rowV = new Vector(1, 1);
					studentRecord prevRecord = (studentRecord)sidnoMap.get(stuRecord.getStsidno());
					rowV.addElement("Multiple Active Enrollments");
					rowV.addElement(prevRecord.getStdistrict());
					rowV.addElement(prevRecord.getStschool() + "*");
					rowV.addElement(prevRecord.getStsidno());
					rowV.addElement(prevRecord.getFullName());
					rowV.addElement(prevRecord.getStecode());
					rowV.addElement(prevRecord.getStedate());
					rowV.addElement(prevRecord.getStlcode());
					rowV.addElement(prevRecord.getStldate());
					mutilEnrollPD.get_ROWS().addElement(rowV);			

					count = false;
				}
				else if (sidnoMap.containsKey(stuRecord.getStssn()))
				{
					multienrollcount++;
					addDuplicateEnroll(mfpErrors, "Multiple Active Enrollments" + multienrollcount, stuRecord);

					Vector rowV = new Vector(1, 1);
					rowV.addElement("Multiple Active Enrollments");
					rowV.addElement(stuRecord.getStdistrict());
					rowV.addElement(stuRecord.getStschool());
					rowV.addElement(stuRecord.getStsidno());
					rowV.addElement(stuRecord.getFullName());
					rowV.addElement(stuRecord.getStecode());
					rowV.addElement(stuRecord.getStedate());
					rowV.addElement(stuRecord.getStlcode());
					rowV.addElement(stuRecord.getStldate());
					mutilEnrollPD.get_ROWS().addElement(rowV);


					multienrollcount++;
					rowV = new Vector(1, 1);
					studentRecord prevRecord = (studentRecord)sidnoMap.get(stuRecord.getStssn());
					rowV.addElement("Multiple Active Enrollments");
					rowV.addElement(prevRecord.getStdistrict());
					rowV.addElement(prevRecord.getStschool() + "*");
					rowV.addElement(prevRecord.getStsidno());
					rowV.addElement(prevRecord.getFullName());
					rowV.addElement(prevRecord.getStecode());
					rowV.addElement(prevRecord.getStedate());
					rowV.addElement(prevRecord.getStlcode());
					rowV.addElement(prevRecord.getStldate());
					mutilEnrollPD.get_ROWS().addElement(rowV);			

					count = false;
				}
				else 
				{
					// A new student is stored under both sidno and ssn, so either one can match a
					// later row.
					multienrollcount = 0;
					sidnoMap.put(stuRecord.getStsidno(), stuRecord);
					sidnoMap.put(stuRecord.getStssn(), stuRecord);
				}

				// These filters only clear count. The student is already in sidnoMap, so a
				// filtered-out first enrollment still turns a later one into a duplicate.
				if (!clubs.equals("''"))
				{
					if (!inClubs.isInCodeStore(stuRecord.getStsidno()))
						count = false;
				}
				if (!program.equals("''"))
				{
					if (!inPrograms.isInCodeStore(stuRecord.getStsidno()))
						count = false;
				}

				
				
				if (count)
				{
					// Program flags on the as-of date: special ed, 504, and gifted and talented.
					// Each adds its own prefixed keys below.
					boolean spedStu = isSped.isSpedStudent(stuRecord.getStsidno());
					boolean s504Stu = is504.is504(stuRecord.getStsidno());
					boolean gnt = isSped.isActiveGiftedTalented(stuRecord.getStsidno());
					isSped.isActiveDisabled(stuRecord.getStsidno());

					// The bucket is chosen by stschool, or by the SIS school when useSISSchool is
					// on and that value is not blank. A school without a sponsor bucket counts
					// under "other".
					String school = stuRecord.getStschool();
					if (useSISSchool && !stuRecord.getStsisschool().trim().equals(""))
					 school = stuRecord.getStsisschool();	
	

					PamsBucket bucket = (PamsBucket)bucketMap.get(school);
					if (bucket == null)
						bucket = (PamsBucket)bucketMap.get("other");	
				
					    String grade = stuRecord.getStgrade();
				// getGrade returns the raw grade code or one of "?", "nr", "adj", "15", "20" and
				// "24". See getGrade for how "-1" rows are split.
				grade = getGrade(grade, spedStu, isSped, stuRecord, nrCodesMap, pCodesMap, prog, sa.getUserName());
				if (grade.equals("?"))
				{
					stuRecord.getStsidno();
					int foo = 0;
				}
				// Unless countnr is set, students with an NR entry code are skipped entirely,
				// totals included, so the nr columns stay empty by default.
				if (grade.equals("nr") && !countnr)
					continue;

						
						// Maps the classified grade to its gradeMap label: 00 to K, 20 to PreS, 24
						// to PreK, adj to ADJ, nr to NR, 15 to INF. Grades 01 to 12, 40, 35 and
						// "?" are already labels, and any other value falls back to the "?"
						// bucket.
						String gradeHeader = grade;
						if (gradeHeader.equals("00"))
							gradeHeader = "K";
						else if (gradeHeader.equals("20"))
							gradeHeader = "PreS";
						else if (gradeHeader.equals("24"))
							gradeHeader = "PreK";
							else if (gradeHeader.equals("adj"))
							gradeHeader = "ADJ";
							else if (gradeHeader.equals("nr"))
							gradeHeader = "NR";
						else if (gradeHeader.equals("15"))
							gradeHeader = "INF";
					
						PamsBucket gradeBucket = (PamsBucket)gradeMap.get(gradeHeader);
						if (gradeBucket == null)
							gradeBucket = (PamsBucket)gradeMap.get("?");	

						// These fixed grade rows gather counts across all grades; both grade lists
						// built by getGradeData contain them.
						PamsBucket mfpGradeBucket = (PamsBucket)gradeMap.get("MFP");
						PamsBucket enrollGradeBucket = (PamsBucket)gradeMap.get("Enroll");
						PamsBucket overageBucket = (PamsBucket)gradeMap.get("22+");
						// overage is whole years at the birth as-of date. Above 21, the student
						// adds the overage keys and the 22+ row and is left out of the plain gd
						// and mfp counts. For example, age 22 adds overage but no gd key.
						int overage = Integer.parseInt(stuRecord.getStoverage());
						if (overage > 21 && !grade.equals("nr"))
						{
							bucket.add("overage");
							gradeBucket.add("overage");
							if (spedStu)
							{
								bucket.add("spedoverage");
								gradeBucket.add("spedoverage");
							}
							else
							{
								bucket.add("regoverage");		
								gradeBucket.add("regoverage");			
							}
							if (gnt)
							{
								bucket.add("gntoverage");
								gradeBucket.add("gntoverage");
							}
							if (s504Stu)
							{
								bucket.add("s504overage");
								gradeBucket.add("s504overage");
							}							
						}
						// Only the plain gd keys depend on age; the sped, reg, gnt and s504 gd
						// keys below are added at any age.
						if (overage <= 21)
						{
							bucket.add("gd" + grade);		
						}
						if (grade == null)
							grade = "";	
						String lunch = stuRecord.getStlunch();
					
						// A student with no lunch code counts as LU3, so LU1 to LU4 add up to the
						// total.
						if (lunch.equals(""))
							lunch = "LU3";
						bucket.add(lunch);
					gradeBucket.add(lunch);

						if (spedStu)
							bucket.add("spedgd" + grade);
						else	
							bucket.add("reggd" + grade);

						if (gnt)
							bucket.add("gntgd" + grade);

						if (s504Stu)
							bucket.add("s504gd" + grade);		

						// Ethnic/gender keys go to the school bucket and the grade bucket alike.
						// For example, gender F, ethnic 1 and grade 03 add ethF1, ethFtotal,
						// eth103, genF03, eth1 and genF.
						bucket.add("eth" + stuRecord.getStgender() + stuRecord.getStethnic());
						bucket.add("eth" + stuRecord.getStgender() + "total");
						bucket.add("eth" + stuRecord.getStethnic() + grade);
						bucket.add("gen" + stuRecord.getStgender() + grade);
						bucket.add("eth" + stuRecord.getStethnic());
						bucket.add("gen" + stuRecord.getStgender());
						gradeBucket.add("eth" +  stuRecord.getStgender() + stuRecord.getStethnic());
						gradeBucket.add("eth" + stuRecord.getStgender() + "total");
						gradeBucket.add("eth" + stuRecord.getStethnic() + grade);
						gradeBucket.add("gen" + stuRecord.getStgender() + grade);
						gradeBucket.add("eth" + stuRecord.getStethnic());
						gradeBucket.add("gen" + stuRecord.getStgender());

						// The same ethnic/gender keys go to the 22+ row for overage students, and
						// to the MFP row for students who pass the mfp test, plus a total for each
						// row.
						if (overage > 21 && !grade.equals("nr"))
						{
							overageBucket.add("eth" +  stuRecord.getStgender() + stuRecord.getStethnic());
							overageBucket.add("eth" + stuRecord.getStgender() + "total");
							overageBucket.add("eth" + stuRecord.getStethnic() + grade);
							overageBucket.add("gen" + stuRecord.getStgender() + grade);
							overageBucket.add("eth" + stuRecord.getStethnic());
							overageBucket.add("gen" + stuRecord.getStgender());
							overageBucket.add("total");
						}

						if (!grade.equals("nr") && !grade.equals("24") && overage <= 21)
						{
							mfpGradeBucket.add("eth" +  stuRecord.getStgender() + stuRecord.getStethnic());
							mfpGradeBucket.add("eth" + stuRecord.getStgender() + "total");
							mfpGradeBucket.add("eth" + stuRecord.getStethnic() + grade);
							mfpGradeBucket.add("gen" + stuRecord.getStgender() + grade);
							mfpGradeBucket.add("eth" + stuRecord.getStethnic());
							mfpGradeBucket.add("gen" + stuRecord.getStgender());
							mfpGradeBucket.add("total");
						}
						

						// The Enroll row is decided by the entry code, not the classified grade:
						// it takes every student whose entry code is not an NR code.
						if (!nrCodesMap.containsKey(stuRecord.getStecode()))
						{
							enrollGradeBucket.add("eth" +  stuRecord.getStgender() + stuRecord.getStethnic());
							enrollGradeBucket.add("eth" + stuRecord.getStgender() + "total");
							enrollGradeBucket.add("eth" + stuRecord.getStethnic() + grade);
							enrollGradeBucket.add("gen" + stuRecord.getStgender() + grade);
							enrollGradeBucket.add("eth" + stuRecord.getStethnic());
							enrollGradeBucket.add("gen" + stuRecord.getStgender());
							enrollGradeBucket.add("total");
						}

						if(stuRecord.getStsidno().equals("1019989"))
						{
							int foo = 0;
						}
						// each distinct special code is counted once per student
						HashMap codesList = new HashMap();
						if (!stuRecord.getStspec0().equals(""))
						{
							String specCode = stuRecord.getStspec0();
							if (codesList.get(specCode) == null)
							{
								codesList.put(specCode, specCode);
								bucket.add("spec" + specCode);
								bucket.add("spectotal");
							}
						}
						if (!stuRecord.getStspec1().equals(""))
						{
							String specCode = stuRecord.getStspec1();
							if (codesList.get(specCode) == null)
							{
								codesList.put(specCode, specCode);
								bucket.add("spec" + specCode);
								bucket.add("spectotal");
							}
						}
						if (!stuRecord.getStspec2().equals(""))
						{
							String specCode = stuRecord.getStspec2();
							if (codesList.get(specCode) == null)
							{
								codesList.put(specCode, specCode);
								bucket.add("spec" + specCode);
								bucket.add("spectotal");
							}
						}
						if (!stuRecord.getStspec3().equals(""))
						{
							String specCode = stuRecord.getStspec3();
							if (codesList.get(specCode) == null)
							{
								codesList.put(specCode, specCode);
								bucket.add("spec" + specCode);
								bucket.add("spectotal");
							}
						}
						if (!stuRecord.getStspec4().equals(""))
						{
							String specCode = stuRecord.getStspec4();
							if (codesList.get(specCode) == null)
							{
								codesList.put(specCode, specCode);
								bucket.add("spec" + specCode);
								bucket.add("spectotal");
							}
						}
						if (!stuRecord.getStspec5().equals(""))
						{
							String specCode = stuRecord.getStspec5();
							if (codesList.get(specCode) == null)
							{
								codesList.put(specCode, specCode);
								bucket.add("spec" + specCode);
								bucket.add("spectotal");
							}
						}
						if (!stuRecord.getStspec6().equals(""))
						{
							String specCode = stuRecord.getStspec6();
							if (codesList.get(specCode) == null)
							{
								codesList.put(specCode, specCode);
								bucket.add("spec" + specCode);
								bucket.add("spectotal");
							}
						}
						if (!stuRecord.getStspec7().equals(""))
						{
							String specCode = stuRecord.getStspec7();
							if (codesList.get(specCode) == null)
							{
								codesList.put(specCode, specCode);
								bucket.add("spec" + specCode);
								bucket.add("spectotal");
							}
						}
						if (!stuRecord.getStspec8().equals(""))
						{
							String specCode = stuRecord.getStspec8();
							if (codesList.get(specCode) == null)
							{
								codesList.put(specCode, specCode);
								bucket.add("spec" + specCode);
								bucket.add("spectotal");
							}
						}
						if (!stuRecord.getStspec9().equals(""))
						{
							String specCode = stuRecord.getStspec9();
							if (codesList.get(specCode) == null)
							{
								codesList.put(specCode, specCode);
								bucket.add("spec" + specCode);
								bucket.add("spectotal");
							}
						}



						// MFP rule: not NR, not PreK (24), and age 21 or under; adj and "?"
						// students still count. getList's mfp column and MFP row apply the same
						// test.
						if (!grade.equals("nr") && !grade.equals("24") && overage <= 21)
						{
							bucket.add("mfp");
							gradeBucket.add("mfp");
							if (spedStu)
							{
								bucket.add("spedmfp");
								gradeBucket.add("spedmfp");
							}
							else
							{
								bucket.add("regmfp");
								gradeBucket.add("regmfp");
							}
							if (gnt)
							{
								bucket.add("gntmfp");
								gradeBucket.add("gntmfp");
							}
							if (s504Stu)
							{
								bucket.add("s504mfp");		
								gradeBucket.add("s504mfp");											
							}
						}

						// The nr keys grow only when countnr is set, because NR students are
						// skipped above otherwise.
						if (nrCodesMap.containsKey(stuRecord.getStecode()))
						{
							bucket.add("nr");
							gradeBucket.add("nr");
							if (spedStu)
							{
								bucket.add("spednr");
								gradeBucket.add("spednr");
							}
							else
							{
								bucket.add("regnr");
								gradeBucket.add("regnr");
							}
							if (gnt)
							{
								bucket.add("gntnr");
								gradeBucket.add("gntnr");
							}
							if (s504Stu)
							{
								bucket.add("s504nr");
								gradeBucket.add("s504nr");
							}

						}	

						// The reg/sped split sends each student to exactly one of regenroll or
						// spedenroll. gntenroll is added only for students who are also special
						// ed.
						if (!nrCodesMap.containsKey(stuRecord.getStecode()))
						{
							bucket.add("enroll");
							gradeBucket.add("enroll");
							if (spedStu)
							{
								bucket.add("spedenroll");
								gradeBucket.add("spedenroll");
								if (gnt)
								{
									bucket.add("gntenroll");
									gradeBucket.add("gntenroll");
								}							
							}
							else
							{
								bucket.add("regenroll");		
								gradeBucket.add("regenroll");							
							}
							if (s504Stu)
							{
								bucket.add("s504enroll");
								gradeBucket.add("s504enroll");
							}

						}			
						// Every counted student adds total and exactly one of spedtotal or
						// regtotal. gnttotal is added only inside the special ed branch.
						bucket.add("total");
						gradeBucket.add("total");
						if (spedStu)
						{
							if (gnt)
							{
								bucket.add("gnttotal");	
								gradeBucket.add("gnttotal");	
							}
							bucket.add("spedtotal");	
							gradeBucket.add("spedtotal");	
						}
						else
						{
							bucket.add("regtotal");	
							gradeBucket.add("regtotal");	
						}
						if (s504Stu)
						{
							bucket.add("s504total");	
							gradeBucket.add("s504total");	
						}


					}
			}
		    

			miscLogFile.log(sa.getUserName(), prog, "done..." + new Date());
			miscLogFile.log(sa.getUserName(), prog, "Processing Buckets for totals..." + new Date());
			// Adds each school bucket's count for each of its keys into totalBucket, "other"
			// included. totalBucket feeds the Total rows.
			Iterator bucketIterator = bucketMap.keySet().iterator();
			PamsBucket totalBucket = new PamsBucket();
			while (bucketIterator.hasNext())
			{
				String school = bucketIterator.next().toString();
				PamsBucket bucket = (PamsBucket)bucketMap.get(school);
				HashMap bucketHM = bucket.getMainHashMap();
				Iterator bucketI = bucketHM.keySet().iterator();

				while (bucketI.hasNext())
				{
				    String title = bucketI.next().toString();
				    totalBucket.setCount(title, totalBucket.getCount(title) + bucket.getCount(title));
				}
			}
		  
			miscLogFile.log(sa.getUserName(), prog, "done..." + new Date());

			// Each header set must list its columns in the same order that addTable writes values.
			if (useNewGrades)
			{
				mfpPD.set_HEADER(getHeaders(mr));
				regEdPD.set_HEADER(getHeaders(mr));

				spedPD.set_HEADER(getHeaders(mr));
				gntPD.set_HEADER(getHeaders(mr));
				s504PD.set_HEADER(getHeaders(mr));
			}
			else
			{
				mfpPD.set_HEADER(getOldHeaders());
				regEdPD.set_HEADER(getOldHeaders());

				spedPD.set_HEADER(getOldHeaders());
				gntPD.set_HEADER(getOldHeaders());
				s504PD.set_HEADER(getOldHeaders());
			}
			ethGenGDPD.set_HEADER(getGrdEthHeaders());
			ethGenSCHPD.set_HEADER(getEthGenHeaders());

			lunchPD.set_HEADER(getLunchHeaders());
			specCodesPD.set_HEADER(getSpecHeaders(sa, dlink));
			mutilEnrollPD.set_HEADER(getMulitEnrollHeaders());


			miscLogFile.log(sa.getUserName(), prog, "Adding Data to tables for return..." + new Date());
			// One row per school in schoolPD order, ending with the Other row. The same bucket
			// feeds every table; only the type string passed to addTable differs.
			while (schoolPD.next())
			{
				String school = schoolPD.getString("school");
				PamsBucket bucket = (PamsBucket)bucketMap.get(school);
				if (bucket == null)
					bucket = (PamsBucket)bucketMap.get("other");
				mfpPD.addRow(addTable(bucket, schoolPD, "mfp", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));

				regEdPD.addRow(addTable(bucket, schoolPD, "reg", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));

				spedPD.addRow(addTable(bucket, schoolPD, "sped", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
				s504PD.addRow(addTable(bucket, schoolPD, "s504", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
				ethGenSCHPD.addRow(addTable(bucket, schoolPD, "genEthSch", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
				specCodesPD.addRow(addTable(bucket, schoolPD, "specCodes", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));

				lunchPD.addRow(addTable(bucket, schoolPD, "lunch", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
				gntPD.addRow(addTable(bucket, schoolPD, "gnt", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
			}

			miscLogFile.log(sa.getUserName(), prog, "done..." + new Date());

			// Folds ADJ counts into the PreS and PreK grade rows before the grade table is
			// written, matching the pres and prek columns in addTable, which also add gdadj. For
			// example, PreS 3 and ADJ 2 become PreS 5. ADJ keeps its own row, shown in
			// parentheses.
			PamsBucket adjBucket = (PamsBucket)gradeMap.get("ADJ");
			PamsBucket presBucket = (PamsBucket)gradeMap.get("PreS");
			PamsBucket prekBucket = (PamsBucket)gradeMap.get("PreK");

			HashMap adjMap = adjBucket.getMainHashMap();
			Iterator adjI = adjMap.keySet().iterator();
			while (adjI.hasNext())
			{
				String title = (String)adjI.next();
				presBucket.setCount(title, adjBucket.getCount(title) + presBucket.getCount(title));
				prekBucket.setCount(title, adjBucket.getCount(title) + prekBucket.getCount(title));


			}  

			// Writes one ethnic/gender row per grade label, walking gradePD again after the
			// rewind. A label without a bucket reads the "?" bucket.
			while (gradePD.next())
			{
				String grade = gradePD.getString("grade");
				PamsBucket gradeBucket = (PamsBucket)gradeMap.get(grade);
				if (gradeBucket == null)
					gradeBucket = (PamsBucket)gradeMap.get("?");
				ethGenGDPD.addRow(addGrdGenTable(gradeBucket, grade, "ethnicGender", year, prog, sa.getUserName(), multiEK));
			}  

			
			// Total rows read totalBucket. A type containing "total" makes the builders print
			// "Total" with a blank district and school, while the prefix checks still pick reg,
			// sped, s504 or gnt.
			mfpPD.addRow(addTable(totalBucket, schoolPD, "total", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
			regEdPD.addRow(addTable(totalBucket, schoolPD, "regtotal", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
			
			spedPD.addRow(addTable(totalBucket, schoolPD, "spedtotal", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
			s504PD.addRow(addTable(totalBucket, schoolPD, "s504total", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
			ethGenSCHPD.addRow(addTable(totalBucket, schoolPD, "genEthSchtotal", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
			// The grade table's Total row also reads totalBucket, which sums the schools, not the
			// grade rows.
			ethGenGDPD.addRow(addGrdGenTable(totalBucket, "gradeTotal", "ethnicGendertotal", year, prog, sa.getUserName(), multiEK));

			specCodesPD.addRow(addTable(totalBucket, schoolPD, "specCodestotal", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
			lunchPD.addRow(addTable(totalBucket, schoolPD, "lunchtotal", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
			gntPD.addRow(addTable(totalBucket, schoolPD, "gnttotal", year, prog, sa.getUserName(), dlink, sa, mr, useNewGrades, multiEK));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), prog, e.getMessage(), e.getStackTrace());
		}
			
		// These header names double as the grid names getList checks, and their order matches the
		// order in which the tables are added as rows.
		Vector reportHeadersV = new Vector(1, 1);	
		reportHeadersV.addElement("MFP");
		reportHeadersV.addElement("Regular ED");
		reportHeadersV.addElement("Special ED");
		reportHeadersV.addElement("504");
		reportHeadersV.addElement("Ethnic/Gender by School");

		reportHeadersV.addElement("Ethnic/Gender by Grade");
		reportHeadersV.addElement("Special Codes");
		reportHeadersV.addElement("Lunch");
		reportHeadersV.addElement("Gifted and Talented");
		reportHeadersV.addElement("MultiEnrolls");

		reportPD.set_HEADER(reportHeadersV);
		reportPD.get_ROWS().addElement(mfpPD);	
		reportPD.get_ROWS().addElement(regEdPD);				
		reportPD.get_ROWS().addElement(spedPD);
		reportPD.get_ROWS().addElement(s504PD);
		reportPD.get_ROWS().addElement(ethGenSCHPD);

		reportPD.get_ROWS().addElement(ethGenGDPD);

		reportPD.get_ROWS().addElement(specCodesPD);
		reportPD.get_ROWS().addElement(lunchPD);
		reportPD.get_ROWS().addElement(gntPD);
		reportPD.get_ROWS().addElement(mutilEnrollPD);
		miscLogFile.log(sa.getUserName(), prog, "Finished Processing..." + new Date());
		return reportPD;
	}

	/**
	 * Joins, with commas, the leave codes whose entry ends in -G, keeping the text before the
	 * first space. For example, an entry "AB Diploma-G" adds AB. Each such entry must contain a
	 * space, or substring throws.
	 */
	private static String processGradCodes(Vector gradV)
	{
		String gradCodes = "";
		for (int a = 0; a < gradV.size(); a++)
		{
			String code = gradV.elementAt(a).toString();
			code = code.trim();
if (code.startsWith("70"))
{
	int bug = 0;
	}
			if (code.length() > 0 && code.endsWith("-G"))
			{
				gradCodes += code.substring(0, code.indexOf(" ")) + ",";
			}
		}	
		// Drops the trailing comma. With no graduation codes the result is empty.
		if (gradCodes.length() > 0)	
			gradCodes = gradCodes.substring(0, gradCodes.length() - 1);	
		return gradCodes;
	}
	private static Vector getGradeHeaders()
	{
		Vector headerV = new Vector();
		headerV.addElement("grade");
		return headerV;
	}
	/**
	 * Fixed grade rows in display order, one label per row. These labels are the keys gradeMap
	 * uses and the values getGrdEthSearchGrade translates.
	 */
	private static PamsData getOldGradeData() 
	{
		PamsData gradePD = new PamsData();
		gradePD.set_HEADER(getGradeHeaders());

		try
		{
			Vector infV = new Vector(1, 1);
			infV.addElement("INF");
			gradePD.addRow(infV);

			Vector PreSV = new Vector(1, 1);
			PreSV.addElement("PreS");
			gradePD.addRow(PreSV);

			Vector KV = new Vector(1, 1);
			KV.addElement("K");
			gradePD.addRow(KV);

			// Grades 1 to 12 are zero-padded to two digits (1 becomes 01) to match the stgrade
			// codes.
			for (int a = 1; a <= 12; a++)
			{
				Vector rowV = new Vector(1, 1);
				String grade = a + "";
				if (grade.length() < 2)
					grade = "0" + grade;
				rowV.addElement(grade);
				try
				{
					gradePD.addRow(rowV);
				}
				catch (Exception e) {}                              
			}


			Vector fourtyV = new Vector(1, 1);
			fourtyV.addElement("40");
			gradePD.addRow(fourtyV);
			
			Vector thirtyfiveV = new Vector(1, 1);
			thirtyfiveV.addElement("35");
			gradePD.addRow(thirtyfiveV);

			Vector otherV = new Vector(1, 1);
			otherV.addElement("?");
			gradePD.addRow(otherV);

			Vector mfpV = new Vector(1, 1);
			mfpV.addElement("MFP");
			gradePD.addRow(mfpV);



			Vector PreKV = new Vector(1, 1);
			PreKV.addElement("PreK");
			gradePD.addRow(PreKV);

			Vector AdjV = new Vector(1, 1);
			AdjV.addElement("ADJ");
			gradePD.addRow(AdjV);

			Vector overAgeV = new Vector(1, 1);
			overAgeV.addElement("22+");
			gradePD.addRow(overAgeV);

			Vector enrollV = new Vector(1, 1);
			enrollV.addElement("Enroll");
			gradePD.addRow(enrollV);

			Vector nrV = new Vector(1, 1);
			nrV.addElement("NR");
			gradePD.addRow(nrV);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return gradePD;
	}

	/**
	 * For new grades, rows come from the sponsor_gds list. Each entry is cut at its first space,
	 * and entries without a space are dropped. The fixed ?, MFP, ADJ, 22+, Enroll and NR rows
	 * follow.
	 */
	private static PamsData getGradeData(manReader mr, boolean useNewGrades) 
	{
		PamsData gradePD = new PamsData();
		gradePD.set_HEADER(getGradeHeaders());

		try
		{
			if (!useNewGrades)	
				return getOldGradeData();
			if (useNewGrades)
			{
				Vector gradesV = mr.getVector("sponsor_gds");

				for (int a = 0; a < gradesV.size(); a++)
				{
					Vector gradeV = new Vector(1, 1);
					String code = (String)gradesV.elementAt(a);
					if (code.indexOf(" ") >= 0)
					{
						code = code.substring(0, code.indexOf(" "));
						gradeV.addElement(code);
						gradePD.addRow(gradeV);
					}
				}

				Vector otherV = new Vector(1, 1);
				otherV.addElement("?");
				gradePD.addRow(otherV);

				Vector mfpV = new Vector(1, 1);
				mfpV.addElement("MFP");
				gradePD.addRow(mfpV);

				Vector AdjV = new Vector(1, 1);
				AdjV.addElement("ADJ");
				gradePD.addRow(AdjV);

				Vector overAgeV = new Vector(1, 1);
				overAgeV.addElement("22+");
				gradePD.addRow(overAgeV);

				Vector enrollV = new Vector(1, 1);
				enrollV.addElement("Enroll");
				gradePD.addRow(enrollV);

				Vector nrV = new Vector(1, 1);
				nrV.addElement("NR");
				gradePD.addRow(nrV);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return gradePD;

	}

	/**
	 * Builds one count row: district, school and name, one value per grade column, then mfp, adj,
	 * overage, enroll, nr and total. genEthSch, lunch and specCodes types hand off to their own
	 * builders. reg, sped, s504 or gnt prefix every key, so "spedtotal" reads spedgd03, spedmfp
	 * and so on, while "mfp" and "total" use no prefix.
	 */
	private static Vector addTable(PamsBucket bucket, PamsData schoolPD, String type, String year, String prog, String userName, PCLDataLink dlink, secAdd sa, manReader mr, boolean useNewGrades, boolean multiEK)
	{
		Vector rowV = new Vector(1, 1);

		String prefix = "";
		// The checks run in order and a later match would win, but none of the type strings used
		// contains two of these prefixes.
		if (type.contains("reg"))
		{
			prefix = "reg"; 
		}
		if (type.contains("sped"))
		{
			prefix = "sped";
		}
		if (type.contains("s504"))
		{
			prefix = "s504";
		}	
		if (type.contains("gnt"))
		{
			prefix = "gnt"; 
		}


		if (type.contains("genEthSch"))
		{
			return addGenEthTable(bucket, schoolPD, type, year, prog, userName, multiEK);
		}
		if (type.contains("lunch"))
		{
			return addLunchTable(bucket, schoolPD, type, year, prog, userName);
		}	
		if (type.contains("specCodes"))
		{
			return addSpecCodesTable(bucket, schoolPD, type, year, prog, userName, dlink, sa);
		}	
		try
		{
			String spdistrict = "";
			String school = "";
			String name = "";
			// Total rows have a blank district and school and the name Total. Other rows read the
			// current schoolPD row, so schoolPD must be positioned on a school.
			if (type.contains("total"))
			{
				spdistrict = "";
				school = "";
				name = "Total";
			}
			else
			{
				spdistrict = schoolPD.getString("district");
				school = schoolPD.getString("school");
				name = schoolPD.getString("name");
				name = (name != null) ? name.trim() : "";	
			}
			String siteName = name;
			siteName = siteName.trim();				
			rowV.addElement(spdistrict);
			rowV.addElement(school);
			rowV.addElement(siteName);
			
			if (useNewGrades)
			{
				Vector gradesV = mr.getVector("sponsor_gds");
				for (int a = 0; a < gradesV.size(); a++)
				{
					String code = (String)gradesV.elementAt(a);
					if (code.indexOf(" ") >= 0)
					{
						code = code.substring(0, code.indexOf(" "));
						rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd" + code))));
					}
				}
			}
			else
			{
				// The PreS column is gd20 plus gdadj and PreK is gd24 plus gdadj, so adj students
				// appear in both. With 3 gd20, 1 gd24 and 2 gdadj, the row shows 5 and 3, and the
				// adj cell shows (2).
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd15"))));


				int prescount = bucket.getCount(prefix + "gd20");
				prescount += bucket.getCount(prefix + "gdadj");
				rowV.addElement(fixZeros(Integer.toString(prescount)));

				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd00"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd01"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd02"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd03"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd04"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd05"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd06"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd07"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd08"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd09"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd10"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd11"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd12"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd40"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd35"))));
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "gd?"))));
				int prekcount = bucket.getCount(prefix + "gd24");
				prekcount += bucket.getCount(prefix + "gdadj");
				rowV.addElement(fixZeros(Integer.toString(prekcount)));
			}
			// The adj cell is wrapped in parentheses unless it is zero, which fixZeros turns into
			// a blank.
			int adjcount = bucket.getCount(prefix + "gdadj");
			String adjCountS = fixZeros(Integer.toString(adjcount));
			if (!adjCountS.equals(""))
				adjCountS = "(" + adjCountS+ ")";
			rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "mfp"))));
			rowV.addElement(adjCountS);
			rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "overage"))));
			rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "enroll"))));
			rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "nr"))));
			rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "total"))));

		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
		}
		return rowV;
	}

	/**
	 * For each ethnic code from SetupValue.getEthnic, writes the male count, the female count,
	 * their sum, and the sum as a percent of the school total. Then come the multi-ethnic group
	 * (or four blanks without multiEK), the male and female totals with percents, the mfp count
	 * and the total. The number of columns must match getEthGenHeaders.
	 */
	private static Vector addGenEthTable(PamsBucket bucket, PamsData schoolPD, String type, String year, String prog, String userName, boolean multiEK)
	{
		Vector rowV = new Vector();
		
		// One decimal place and no trailing zeros: 12 of 37 students gives 32.43 and prints 32.4,
		// while 10 of 40 prints 25.
		DecimalFormat df = new DecimalFormat("###.#");

		try
		{
			String spdistrict = "";
			String school = "";
			String name = "";
			if (type.contains("total"))
			{
				spdistrict = "";
				school = "";
				name = "Total";
			}
			else
			{
				spdistrict = schoolPD.getString("district");
				school = schoolPD.getString("school");
				name = schoolPD.getString("name");
				name = (name != null) ? name.trim() : "";	
			}
			String siteName = name;
			siteName = siteName.trim();				

			rowV.addElement(spdistrict);
			rowV.addElement(school);
			rowV.addElement(siteName);
			PamsData pd = SetupValue.getEthnic("0910");	
			while (pd.next())
			{
				String ethCode = pd.getString(0);
				// Blank ethnic codes are skipped, so they add no columns.
				if (ethCode.equals(""))
					continue;

				rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethM" + ethCode)))); 
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethF" + ethCode)))); 
				int total = bucket.getCount("ethM" + ethCode) + bucket.getCount("ethF" + ethCode);
				rowV.addElement(fixZeros(Integer.toString(total)));
				double percent = 0;
				try
				{
					double schtotals = (double)bucket.getCount("total");
					double totalf = (double)total;
					// Double division does not throw. A school with no students gives 0/0 = NaN,
					// which is reset to 0 and then blanked by fixZeros.
					percent = (totalf/schtotals) * 100;
			
					if (Double.isNaN(percent))
						percent = 0;		
				}
				catch (Exception e) {
				}
				rowV.addElement(fixZeros(df.format(percent)));

			}


			// With multiEK the M group reads ethMM and ethFM (gender plus ethnic code M).
			// Otherwise four blank cells keep the columns aligned with the headers.
			if (multiEK)
			{
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethMM")))); 
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethFM")))); 
				int total = bucket.getCount("ethMM") + bucket.getCount("ethFM");
				rowV.addElement(fixZeros(Integer.toString(total)));
				double percent = 0;
				try
				{
					double schtotals = (double)bucket.getCount("total");
					double totalf = (double)total;
					percent = (totalf/schtotals) * 100;
			
					if (Double.isNaN(percent))
						percent = 0;		
				}
				catch (Exception e) {
				}
				rowV.addElement(fixZeros(df.format(percent)));
			}
			else
			{
				rowV.addElement(""); 
				rowV.addElement(""); 
				rowV.addElement(""); 
				rowV.addElement(""); 	
			}
			rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethMtotal"))));
			double mpercent = 0;
			try
			{
				double ethmtotal = (double)bucket.getCount("ethMtotal");
				double total = (double)bucket.getCount("total");
				mpercent = (ethmtotal/total) * 100;
			
				if (Double.isNaN(mpercent))
					mpercent = 0;		
			}
			catch (Exception e) {
			}
			rowV.addElement(fixZeros(df.format(mpercent)));

			rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethFtotal"))));
			double fpercent = 0;
			try
			{
				double ethftotal = (double)bucket.getCount("ethFtotal");
				double total = (double)bucket.getCount("total");
				fpercent = (ethftotal/total) * 100;
			
				if (Double.isNaN(fpercent))
					fpercent = 0;		
			}
			catch (Exception e) {
			}
			rowV.addElement(fixZeros(df.format(fpercent)));

			rowV.addElement(fixZeros(Integer.toString(bucket.getCount("mfp"))));
			rowV.addElement(fixZeros(Integer.toString(bucket.getCount("total"))));

		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
		}
		return rowV;
	}

	/**
	 * Lunch row: count and percent for LU1 to LU4, then LU1+LU2 and LU3+LU4 with percents, then
	 * the total. Percents divide by the bucket total; since blank lunch counts as LU3, the four
	 * counts add up to that total.
	 */
	private static Vector addLunchTable(PamsBucket bucket, PamsData schoolPD, String type, String year, String prog, String userName)
	{
		Vector rowV = new Vector();
		
		DecimalFormat df = new DecimalFormat("###.#");
		// Whole-number format for the summed counts, which are held as doubles.
		DecimalFormat intf = new DecimalFormat("######");

		try
		{
			String spdistrict = "";
			String school = "";
			String name = "";
			if (type.contains("total"))
			{
				spdistrict = "";
				school = "";
				name = "Total";
			}
			else
			{
				spdistrict = schoolPD.getString("district");
				school = schoolPD.getString("school");
				name = schoolPD.getString("name");
				name = (name != null) ? name.trim() : "";	
			}
			String siteName = name;
			siteName = siteName.trim();				

			rowV.addElement(spdistrict);
			rowV.addElement(school);
			rowV.addElement(siteName);
			double total = (double)bucket.getCount("total");
			for (int a = 1; a <= 4; a++)
			{
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount("LU" + a)))); 
				double lupercent = 0;
				try
				{
					double lutotal = (double)bucket.getCount("LU" + a);
					lupercent = (lutotal/total) * 100;
					if (Double.isNaN(lupercent))
						lupercent = 0;	
				}
				catch (Exception e) {
				}
				rowV.addElement(fixZeros(df.format(lupercent)));
			}

			// For example, LU1 30 and LU2 10 with total 160 give 40 and 25.
			double lufrtotal = (double)bucket.getCount("LU1") + (double)bucket.getCount("LU2");
			double lufrpercent = (lufrtotal/total) * 100;
			if (Double.isNaN(lufrpercent))
				lufrpercent = 0;	
			rowV.addElement(fixZeros(intf.format(lufrtotal))); 
			rowV.addElement(fixZeros(df.format(lufrpercent)));

			double lupaidtotal = (double)bucket.getCount("LU3") + (double)bucket.getCount("LU4");
			double lupaidpercent = (lupaidtotal/total) * 100;
			if (Double.isNaN(lupaidpercent))
				lupaidpercent = 0;	
			rowV.addElement(fixZeros(intf.format(lupaidtotal))); 
			rowV.addElement(fixZeros(df.format(lupaidpercent)));

			rowV.addElement(fixZeros(Integer.toString(bucket.getCount("total"))));


		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
		}
		return rowV;
	}

	/**
	 * One column per sped1 entry, skipping blank lines, ----- separator lines and the code ">",
	 * each showing the spec count for that code, followed by spectotal. Every call reads the list
	 * again through a new manReader.
	 */
	private static Vector addSpecCodesTable(PamsBucket bucket, PamsData schoolPD, String type, String year, String prog, String userName, PCLDataLink dlink, secAdd sa)
	{
		Vector rowV = new Vector();

		try
		{
			String spdistrict = "";
			String school = "";
			String name = "";
			if (type.contains("total"))
			{
				spdistrict = "";
				school = "";
				name = "Total";
			}
			else
			{
				spdistrict = schoolPD.getString("district");
				school = schoolPD.getString("school");
				name = schoolPD.getString("name");
				name = (name != null) ? name.trim() : "";	
			}
			String siteName = name;
			siteName = siteName.trim();				

			rowV.addElement(spdistrict);
			rowV.addElement(school);
			rowV.addElement(siteName);



			manReader mr = new manReader(sa, dlink);
			Vector codesV = mr.getVector("sped1");
			for (int a = 0; a < codesV.size(); a++)
			{
				String code = codesV.elementAt(a).toString();
				if (code.trim().equals("") || code.trim().contains("-----"))
					continue;
				code = code.substring(0, code.indexOf(" "));
				code = code.trim();
				if (!code.equals(">"))
					rowV.addElement(fixZeros(Integer.toString(bucket.getCount("spec" + code)))); 
			}
			rowV.addElement(fixZeros(Integer.toString(bucket.getCount("spectotal"))));
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
		}
		return rowV;
	}


	/**
	 * Same layout as addGenEthTable but for one grade bucket, with grade in place of district,
	 * school and site and no mfp column. Every ADJ value is wrapped in parentheses, because those
	 * students are also folded into the PreS and PreK rows.
	 */
	private static Vector addGrdGenTable(PamsBucket bucket, String grade, String type, String year, String prog, String userName, boolean multiEK)
	{
		Vector rowV = new Vector(1, 1);

		DecimalFormat df = new DecimalFormat("###.#");

		try
		{
			String name = grade;
			if (type.contains("total"))
			{
				name = "Total";
			}
			else
			{
				name = (name != null) ? name.trim() : "";	
			}
			rowV.addElement(name);

			PamsData pd = SetupValue.getEthnic("0910");	
			while (pd.next())
			{
				String ethCode = pd.getString(0);

				if (ethCode.equals(""))
					continue;

				int total = bucket.getCount("ethM" + ethCode) + bucket.getCount("ethF" + ethCode);
				double percent = 0;
				if (grade.equals("ADJ"))
				{
					rowV.addElement("("+ fixZeros(Integer.toString(bucket.getCount("ethM" + ethCode))) +")"); 
					rowV.addElement("("+ fixZeros(Integer.toString(bucket.getCount("ethF" + ethCode))) + ")"); 
					rowV.addElement("("+ fixZeros(Integer.toString(total)) +")");
				}
				else
				{
					rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethM" + ethCode)))); 
					rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethF" + ethCode)))); 
					rowV.addElement(fixZeros(Integer.toString(total)));
				}
				try
				{
					double schtotals = (double)bucket.getCount("total");
					double totalf = (double)total;
					percent = (totalf/schtotals) * 100;

					if (Double.isNaN(percent))
						percent = 0;
				}
				catch (Exception e) {
				}
				String value  = fixZeros(df.format(percent));
				if (grade.equals("ADJ"))
				{
					rowV.addElement("("+value+")");
				
				}
				else
					rowV.addElement(value);

			}

			if (multiEK)
			{
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethMM")))); 
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethFM")))); 
				int total = bucket.getCount("ethMM") + bucket.getCount("ethFM");
				rowV.addElement(fixZeros(Integer.toString(total)));
				double percent = 0;
				try
				{
					double schtotals = (double)bucket.getCount("total");
					double totalf = (double)total;
					percent = (totalf/schtotals) * 100;
			
					if (Double.isNaN(percent))
						percent = 0;		
				}
				catch (Exception e) {
				}
				rowV.addElement(fixZeros(df.format(percent)));
			}
			else
			{
				rowV.addElement(""); 
				rowV.addElement(""); 
				rowV.addElement(""); 
				rowV.addElement(""); 				
			}

			if (grade.equals("ADJ"))
				rowV.addElement("("+fixZeros(Integer.toString(bucket.getCount("ethMtotal")))+")");
			else
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethMtotal"))));
			double mpercent = 0;
			try
			{
				double ethmtotal = (double)bucket.getCount("ethMtotal");
				double total = (double)bucket.getCount("total");
				mpercent = (ethmtotal/total) * 100;
			
				if (Double.isNaN(mpercent))
					mpercent = 0;		
			}
			catch (Exception e) {
			}
			String measValue = fixZeros(df.format(mpercent));
			if (grade.equals("ADJ"))
				rowV.addElement("("+measValue+")");
			else
				rowV.addElement(measValue);

			if (grade.equals("ADJ"))
				rowV.addElement("("+fixZeros(Integer.toString(bucket.getCount("ethFtotal")))+")");
			else
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount("ethFtotal"))));
			double fpercent = 0;
			try
			{
				double ethftotal = (double)bucket.getCount("ethFtotal");
				double total = (double)bucket.getCount("total");
				fpercent = (ethftotal/total) * 100;
			
				if (Double.isNaN(fpercent))
					fpercent = 0;		
			}
			catch (Exception e) {
			}
			measValue = fixZeros(df.format(fpercent));
			if (grade.equals("ADJ"))
				rowV.addElement("("+measValue+")");
			else
				rowV.addElement(measValue);

			if (grade.equals("ADJ"))
				rowV.addElement("("+fixZeros(Integer.toString(bucket.getCount("total")))+")");
			else
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount("total"))));

		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
		}
		return rowV;
	}

	/**
	 * Keeps entries longer than 8 characters whose characters at positions 3 and 4 read NR, keyed
	 * and valued by the code before the first space. For example, "E1 NR transfer" yields E1. The
	 * map serves as a set of entry codes.
	 */
	private static HashMap processNRCodes(Vector eCodes)
	{
		HashMap nrCodes = new HashMap();
		for (int a = 0; a < eCodes.size(); a++)
		{
			String ecode = eCodes.elementAt(a).toString();

			if (ecode.length() > 8)
			{
				String nrTest = ecode.substring(3,5);
				if (nrTest.equals("NR"))
				{
                    nrCodes.put(ecode.substring(0, ecode.indexOf(" ")),ecode.substring(0, ecode.indexOf(" ")));
				}
			}
		}	
		return nrCodes;
	}

	/**
	 * Set of codes from sped1 entries that start with P or TAN, each cut at the first space.
	 * getGrade uses it to turn a -1 grade into 24 or adj.
	 */
	private static HashMap processPCodes(Vector specCodes)
	{

		HashMap pCodesMap = new HashMap();

		for (int a = 0; a < specCodes.size(); a++)
		{
			String code = specCodes.elementAt(a).toString();
			if (code.length() > 0 && (code.startsWith("P") || code.startsWith("TAN")))
				pCodesMap.put(code.substring(0, code.indexOf(" ")), code.substring(0, code.indexOf(" ")));			
		}
		return pCodesMap;
	}


	/**
	 * Doubles each single quote so a value can sit inside a quoted SQL literal; O'Neil becomes
	 * O''Neil. A null passes through, and string concatenation then writes the text null.
	 */
	private static String escapeLiteral(String value)
	{
		if (value == null)
			return value;
		return value.replace("'", "''");
	}

	/**
	 * Turns "0" and "NaN" into blanks so zero counts and undefined percents show as empty cells.
	 * The ###.# format prints zero as 0, so zero percents blank out too.
	 */
	private static String fixZeros(String data)
	{
		if (data.equals("0"))
			data = "";
		if (data.equals("NaN"))
			data = "";
		return data;
	}

	/**
	 * Appends one row holding the message, district, school, name, grade, entry code and entry
	 * date; a failed addRow is ignored.
	 */
	private static void addDuplicateEnroll(PamsData errorsPD, String message, studentRecord stuRecord)
	{
		Vector rowV = new Vector(1, 1);
		rowV.addElement(message);
		rowV.addElement(stuRecord.getStdistrict());
		rowV.addElement(stuRecord.getStschool());
		rowV.addElement(stuRecord.getFullName());
		rowV.addElement(stuRecord.getStgrade());
		rowV.addElement(stuRecord.getStecode());
		rowV.addElement(stuRecord.getStedate());
		try
		{
			errorsPD.addRow(rowV);
		}
		catch (Exception e) {}
	}

	/**
	 * Lists the students behind one report cell. grid names the table and column names the clicked
	 * header; gradeRow, when set, names the row in the Ethnic/Gender by Grade table. The cell is
	 * narrowed first in SQL through the search field helpers, then row by row with the grade, age,
	 * lunch, program and multiple-enrollment rules startProcess counts by.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		// The MultiEnrolls table from a getCounts result. Every student row is checked against it,
		// so it must be present.
		PamsData multiEnrollPD = (PamsData)param.get("multiEnrolls");
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData listData = new PamsData();
		String prog = (String) param.get("prog");

		manReader mr = new manReader(sa, dlink);      
		HashMap nrCodesMap = processNRCodes(mr.getVector("entry_codes"));		
		HashMap pCodesMap = processPCodes(mr.getVector("sped1"));

		boolean dms = false;
		boolean countnr = false;
		try
		{
			// dms turns on the school zone lookup for each student. A missing value leaves it
			// false after printing the stack trace.
			dms = (Boolean)param.get("dms");	
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		isInCodeStore inPrograms = null;
		isInCodeStore inClubs = null;
		isInCodeStore inLunch = null;


		Vector headerV = new Vector(1, 1);
		headerV.addElement("school");
		headerV.addElement("name");
		headerV.addElement("sidno");
		headerV.addElement("grade");
		headerV.addElement("teacher");

		headerV.addElement("ethnic");	
		headerV.addElement("gender");
		headerV.addElement("ecode");
		headerV.addElement("edate");
		headerV.addElement("lunch");

		headerV.addElement("breakfast");	
		headerV.addElement("codes");
		headerV.addElement("social");
		headerV.addElement("birthdate");
		headerV.addElement("age");


		headerV.addElement("stateid");
		headerV.addElement("sisschool");
		headerV.addElement("except");
		headerV.addElement("secexcept");
		headerV.addElement("zoneschool");

		listData.set_HEADER(headerV);
		String schools = "''";
		String grades = "''";
        // These lookups run outside any try, so a missing year, district, asofdate, birthasofdate,
        // agefrom, ageto, column or grid throws out of getList.
        String year = param.get("year").toString();
		String district = param.get("district").toString();
		// The school list is read from "schools" here, while "school" below holds the one clicked
		// school; startProcess reads its list from "school".
		schools = StringUtil.formatCSV((String)param.get("schools"));
		Date asOfDate = (Date)param.get("asofdate");
		Date birthAsOfDate = (Date)param.get("birthasofdate");
		boolean multiEK = false;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String asOfDateStr = sdf.format(asOfDate);
		String birthAsOfDateStr = sdf.format(birthAsOfDate);
		String ageFrom = param.get("agefrom").toString();	
		String ageTo = param.get("ageto").toString();	
		String column = param.get("column").toString();
		String grid = param.get("grid").toString();
		String program = "''";
		String clubs = "''";
		String spec = "''";
		String gradeRow = "";
		String school = "";
		String except = "";
		String secexcept = "";

		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		// Same lunch setting as startProcess: only "true" selects the code store lookup.
		String systemValue = checkParam.checkParam(district, "Stu Master", "useLunchCodeStore");


		try 
		{
			school = param.get("school").toString();
		}
		catch (Exception e) 
		{
			school = "";  
		}

		try 
		{
			district = param.get("district").toString();
		}
		catch (Exception e) 
		{
			district = "";  
		}
		try 
		{
			grades = StringUtil.formatCSV((String)param.get("grades"));
		}
		catch (Exception e) 
		{
			grades = "''";  
		}
		try
		{
			multiEK = (Boolean) param.get("multiek");
		}
		catch (Exception e) {
			multiEK = false;
		}
		
		int ageToi = 99;
		try
		{
			ageToi = Integer.parseInt(ageTo);
			ageToi++;
		}
		catch (Exception e) {
			ageToi = 99;	
		}
		ageTo = Integer.toString(ageToi);	
		
		try 
		{
			program = StringUtil.formatCSV((String)param.get("program"));
		}
		catch (Exception e) 
		{
			program = "''";  
		}		


		try 
		{
			clubs = StringUtil.formatCSV((String)param.get("club"));
		}
		catch (Exception e) 
		{
			clubs = "''";  
		}
		try 
		{
			spec = StringUtil.formatCSV((String)param.get("spec"));
		}
		catch (Exception e) 
		{
			spec = "''";  
		}

		try
		{
			countnr = (Boolean)param.get("countnr");			
		}
		catch (Exception e) {
			countnr = false;	
		}

		// Read without a try, so usesisschool must be present and must be a Boolean.
		boolean useSISSchool = (Boolean)param.get("usesisschool");
		// Ethnic/gender columns of the school grid go to getMultiSearchField when multiEK is on.
		// Every other column goes to getSearchField, which also handles grade, special code and
		// lunch columns.
		String searchField = "";
		if (multiEK && grid.equals("Ethnic/Gender by School"))
			searchField = getMultiSearchField(column);
		else
			searchField = getSearchField(column);
		try 
		{
			gradeRow = param.get("gradeRow").toString();
		}
		catch (Exception e) 
		{
			gradeRow = "";  
		}

		// In the grade grid, the column supplies ethnic and gender and gradeRow supplies the
		// grade, joined with and. Column blackF with gradeRow 03 gives stethnic = '1' and
		// stgender='F' and stgrade = '03'.
		if (grid.equals("Ethnic/Gender by Grade"))
		{
			if (multiEK)
				searchField = getMultiSearchField(column);
			else
				searchField = getGrdEthSearchField(column);
			if (searchField.equals(""))
				searchField = getGrdEthSearchGrade(gradeRow);
			else
			{
				String sqlGrade = getGrdEthSearchGrade(gradeRow);
				if (!sqlGrade.equals(""))
					searchField += " and " + getGrdEthSearchGrade(gradeRow);
			}
		}
		String schoolStart = asOfDateStr;
		String schoolEnd = asOfDateStr;
		PamsData cal = getStartSchoolDates(con, param, sa);
		try
		{
			if (cal.first())
			{ 
				schoolStart = sdf.format((Date)cal.getObject("startDate"));
				schoolEnd = sdf.format((Date)cal.getObject("endDate"));
			}
			else
				miscLogFile.log(sa.getUserName(), prog, "No Cal Found!");

		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), prog, e.getMessage(), e.getStackTrace());
		}

		String gradFields = StringUtil.formatCSV(processGradCodes(mr.getVector("leave_codes")));

		String sql = "";	
		// With a program filter, the select uses DISTINCT ON over the name, grade, school and date
		// columns, so rows that agree on all of them collapse to one. Both selects add homeroom,
		// breakfast, state id and address coordinates for the list.
		if (!program.equals("''"))
		{
			sql = "select distinct on (stsidno, stedate, stlname, stfname, stmidname, stsuffix, stgrade, stbirthdate, stschool, stsisschool, stdistrict) stu0001.recnum, stlname, stfname, stmidname, stsuffix, stsidno, stgrade, stbirthdate, stschool, stsisschool, stdistrict, stlunch, stethnic, stsethnic, stgender, stspec0,stspec1,stspec2,stspec3,stspec4,stspec5,stspec6,stspec7,stspec8,stspec9,stecode, stedate, stbirthdate, stssn, date_part('year',(age('" + birthAsOfDateStr + "', case when stbirthdate is null " +
					"then (current_date - 365) else stbirthdate end)))  as stage, " + 
					"date_part('year',(age('" + birthAsOfDateStr + "', case when stbirthdate is null " +
					"then (current_date - 365) else stbirthdate end)))  as stoverage, " +
					"sthomeroom, stsisschool, stbreakfast, ststateid, staddress911lat,staddress911lon, ";
		}
		else
		{
			sql = "select stu0001.recnum, stlname, stfname, stmidname, stsuffix, stsidno, stgrade, stbirthdate, stschool, stsisschool, stdistrict, stlunch, stethnic, stsethnic, stgender,stspec0,stspec1,stspec2,stspec3,stspec4,stspec5,stspec6,stspec7,stspec8,stspec9, stecode, stedate, stbirthdate, stssn, date_part('year',(age('" + birthAsOfDateStr + "', case when stbirthdate is null " + 
					"then (current_date - 365) else stbirthdate end ))) as stage, " +
					"date_part('year',(age('" + birthAsOfDateStr + "', case when stbirthdate is null " +
					"then (current_date - 365) else stbirthdate end)))  as stoverage, "+
					"sthomeroom, stsisschool, stbreakfast, ststateid, staddress911lat, staddress911lon, ";
		}
		// With useSISSchool, the school column is the SIS school unless it is blank, and it is
		// returned under the name stschool.
		if (useSISSchool)
		{
			sql += "case when (stsisschool is null or btrim(stsisschool) = '') " +
					"then stschool else stsisschool end as stschool ";
		}
		else
			sql += "stschool ";
		sql +=  "from stu0001 where styear = '" + escapeLiteral(year) + "' and stdistrict = '" + escapeLiteral(district) + "' " +
				"and (stedate is null or stedate <= '" + asOfDateStr + "') " +
				"and (stldate is null or stldate > '" + asOfDateStr + "'";
			
		// Same graduate rule as startProcess: students who left with a graduation code on the end
		// date stay in when the as-of date is the end date.
		if (asOfDateStr.equals(schoolEnd))
		{	
			sql += " or stlcode in (" + gradFields + ") and stldate = '" + schoolEnd + "'";
		}
		sql += ") and age('" + birthAsOfDateStr + "'," +
				"case when stbirthdate is null " +
				"then (current_date - 365) else stbirthdate end) >= '" + escapeLiteral(ageFrom) + " years' " +
				"and age('" + birthAsOfDateStr + "',case when stbirthdate is null " +
				"then (current_date - 365) else stbirthdate end) <= '" + ageTo + " years' ";

		if (!grades.equals("''"))
		{
			sql += "and stgrade in (" + grades + ") ";
		}			

		if (!spec.equals("''"))
			sql += " and (stspec0 in (" + spec + ") " +
				"or stspec1 in (" + spec + ") " +
				"or stspec2 in (" + spec + ") or " + 
				"stspec3 in (" + spec + ") " + 
				"or stspec4 in (" + spec + ") or " + 
				"stspec5 in (" + spec + ") " + 
				"or stspec6 in (" + spec + ") or " + 
				"stspec7 in (" + spec + ") " + 
				"or stspec8 in (" + spec + ") or " + 
				"stspec9 in (" + spec + ")) ";

		if (!searchField.equals(""))
		{
			sql += "and " + searchField + " ";
		}



		// A clicked school narrows the list to that school. "?" (the Other row) selects students
		// whose school is not a sponsor school for the year and district. With no school, the
		// schools list applies, and a list holding 700 also admits non-sponsor schools, as in
		// startProcess.
		if (!school.equals(""))
		{
			if (!school.equals("?"))
			{
				if (useSISSchool)
				{
					sql += "and case when (stsisschool is null or btrim(stsisschool) = '') " +
					"then stschool else stsisschool end = '" + escapeLiteral(school) + "' ";	
				}
				else
					sql += "and stschool = '" + escapeLiteral(school) + "' ";
			}
			else
			{
				if (useSISSchool)
				{
					sql += "and case when (stsisschool is null or btrim(stsisschool) = '') " +
					"then stschool else stsisschool end not in (select spschool " + 
					"from sponsor where spyear = '" + escapeLiteral(year) + "' and spdistrict = '" + escapeLiteral(district) + "') ";	
				}
				else
					sql += "and stschool not in (select spschool from sponsor " +
						"where spyear = '" + escapeLiteral(year) + "' and spdistrict = '" + escapeLiteral(district) + "') ";
			}
		}
		if (school.equals(""))
		{
			if (schools.contains("700"))
			{
			sql += "and (stschool in (" + schools + ") or stschool not in " +
				"(select spschool from sponsor where spyear = '" + escapeLiteral(year) + "' " +
				"and spdistrict = '" + escapeLiteral(district) + "')) ";	
			}
			else
			{
				sql += "and stschool in (" + schools + ")";
			}
		}

			if (getDebug())
				miscLogFile.log(sa.getUserName(), prog, "detailed sql = " + sql);


            isSped isSped = new isSped(asOfDate, con);
            is504 is504 = new is504(asOfDate, con, district);
			try
			{
				ResultSet rs = dlink.executeQuery(sql,false);

				String sidnos = "";
				StringBuilder sidnoStr = new StringBuilder();

				// The first pass collects sidnos for the code store lookups; the result set is
				// then rewound for the listing pass.
				while (rs.next())
				{
					sidnoStr.append(StringUtil.scrub(rs.getString("stsidno"))).append(",");

				}
				sidnos = sidnoStr.toString();
				if (sidnos.length() > 0)
					sidnos = sidnos.substring(0, sidnos.length() - 1);
         if (!clubs.equals("''"))
            inClubs = new isInCodeStore(asOfDate, con, district, "CLUBS", clubs, sidnos);
         
			if (!program.equals("''"))
				inPrograms = new isInCodeStore(asOfDate, con, district, "PROGRAMS", program, sidnos);
		 	if (systemValue.equals("true"))
			{
				inLunch = new isInCodeStore(asOfDate, con, district, "LUNCH", "'LU1','LU2','LU3','LU4'", sidnos, false);
			}
			else
			{
				inLunch = new isInCodeStore(asOfDate, con, district, "LUNCH", "'LU1','LU2','LU3','LU4'", sidnos, true);
			}



			rs.beforeFirst();
			
		
			
			while (rs.next())
			{
				except = "";
				secexcept = "";
				studentRecord stuRecord = new studentRecord();

					stuRecord.setStschool(rs.getString("stschool"));
					stuRecord.setStlname(rs.getString("stlname"));
					stuRecord.setStfname(rs.getString("stfname"));
					stuRecord.setStmidname(rs.getString("stmidname"));
					stuRecord.setStsuffix(rs.getString("stsuffix"));
					stuRecord.setStsidno(rs.getString("stsidno"));
					stuRecord.setStgrade(rs.getString("stgrade"));
					stuRecord.setSthomeroom(rs.getString("sthomeroom"));				
					stuRecord.setStethnic(rs.getString("stethnic"));
					stuRecord.setStsethnic(StringUtil.scrub(rs.getString("stsethnic")));
					stuRecord.setStgender(rs.getString("stgender"));
					stuRecord.setStecode(rs.getString("stecode"));
					stuRecord.setStedate(rs.getString("stedate"));
					stuRecord.setStbreakfast(rs.getString("stbreakfast"));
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
					stuRecord.setStssn(rs.getString("stssn"));				
					stuRecord.setStbirthdate(rs.getString("stbirthdate"));
					stuRecord.setStstateid(rs.getString("ststateid"));
					stuRecord.setstAge(rs.getString("stage"));
					stuRecord.setStoverage(rs.getString("stoverage"));
					stuRecord.setStsisschool(rs.getString("stsisschool"));
					stuRecord.setStlunch(inLunch.getCode(stuRecord.getStsidno()));

				// Same multi-ethnic rule as the tally, so the list shows ethnic M for these
				// students.
				if (multiEK && !stuRecord.getStsethnic().equals(""))
					stuRecord.setStethnic("M");		


				boolean spedStu = isSped.isSpedStudent(stuRecord.getStsidno());
				String stugrade = stuRecord.getStgrade();				
				// Grade classification is shared with startProcess, and NR students drop out
				// unless countnr is set, as in the counts.
				stugrade = getGrade(stugrade, spedStu, isSped, stuRecord, nrCodesMap, pCodesMap, prog, sa.getUserName());

				if (stugrade.equals("nr") && !countnr)
					continue;


				if(stuRecord.getStsidno().equals("1019989"))
				{
					int foo = 0;
				}
				// Exceptionality codes are looked up only for special ed students; for others, the
				// values reset at the top of each row stay blank.
				if (spedStu)
				{
					except = isSped.getSpedStudentExcept(stuRecord.getStsidno());
					secexcept = isSped.getSpedStudentSecExcept(stuRecord.getStsidno());
				}

				boolean display = true;
				int overage = Integer.parseInt(stuRecord.getStoverage());
				// gradeRow filter: each label accepts the classified grades that feed its bucket.
				// PreS accepts 20 and adj, 22+ accepts any non-NR student over 21, MFP applies the
				// mfp test, Total accepts all, and a plain grade label matches that grade. An
				// unmatched label hides the row.
				if (!gradeRow.equals(""))
				{
					display = false;
					if (gradeRow.equals("INF") && stugrade.equals("15"))
						display = true;
					else if (gradeRow.equals("PreS") && (stugrade.equals("20") || stugrade.equals("adj")))
						display = true;
					else if (gradeRow.equals("K") && stugrade.equals("00"))
						display = true;
					else if (gradeRow.equals("?") && stugrade.equals("?"))
						display = true;
					else if (gradeRow.equals("PreK") && (stugrade.equals("24") || stugrade.equals("adj")))
						display = true;
					else if (gradeRow.equals("NR") && stugrade.equals("nr"))
						display = true;
					else if (gradeRow.equals("ADJ") && stugrade.equals("adj"))
						display = true;
					else if (gradeRow.equals("22+") && overage > 21 && !stugrade.equals("nr"))
						display = true;
					else if (gradeRow.equals("MFP") && !stugrade.equals("nr") && !stugrade.equals("24") && overage < 22)
						display = true;
					else if (gradeRow.equals("Enroll") && !stugrade.equals("nr"))
						display = true;
					else if (gradeRow.equals("Total"))
						display = true;
					else if (gradeRow.equals(stugrade))
						display = true;
					else if (!stugrade.equals(gradeRow) && overage > 21)
						display = false;
				}
				if (display)
				{
					int foo=0;
				}

				// Column filters run in order and may hide the row. pres and prek set display
				// outright from the grade, so they replace any earlier decision.
				if  (column.equals("lu1") && !stuRecord.getStlunch().equals("LU1"))
					display = false;
				if  (column.equals("lu2") && !stuRecord.getStlunch().equals("LU2"))
					display = false;
				// lu3 also accepts a blank lunch code, matching the count, which files blank lunch
				// under LU3.
				if  (column.equals("lu3") && !stuRecord.getStlunch().equals("LU3") && !stuRecord.getStlunch().equals(""))
					display = false;
				if  (column.equals("lu4") && !stuRecord.getStlunch().equals("LU4"))
					display = false;

				if  (column.equals("totalFR") && (!stuRecord.getStlunch().equals("LU1") && !stuRecord.getStlunch().equals("LU2")))
					display = false;
				// totalPaid keeps every student not in LU1 or LU2, blanks included.
				if  (column.equals("totalPaid") && (stuRecord.getStlunch().equals("LU1") || stuRecord.getStlunch().equals("LU2")))
					display = false;

				if  (column.equals("inf") && !stugrade.equals("15"))
					display = false;
				if  (column.equals("pres"))
				{
				    if (stugrade.equals("20") || stugrade.equals("adj"))
						display = true;
					else
						display = false;
				}
				if  (column.equals("other") && !stugrade.equals("?"))
					display = false;

				if  (column.equals("mfp") && (stugrade.equals("nr") || stugrade.equals("24") || overage > 21))
					display = false;

				if  (column.equals("prek"))
				{
				    if (stugrade.equals("24") || stugrade.equals("adj"))
						display = true;
					else
						display = false;
				}

				if  (column.equals("enroll") && stugrade.equals("nr"))
					display = false;

				// In the MFP, Regular ED and Special ED grids, NR students show only under the nr
				// or total column.
				if  ((grid.equals("MFP") || grid.equals("Regular ED") || grid.equals("Special ED")) && !column.equals("nr") && !column.equals("total") && stugrade.equals("nr"))
					display = false;

				if (column.equals("nr") && !stugrade.equals("nr"))
					display = false;

				if (column.equals("adj") && !stugrade.equals("adj"))
					display = false;

				if (column.equals("overage") && overage < 22)
					display = false;
				
				// Students over 21 show only under total, enroll or overage.
				if (!column.equals("total") && !column.equals("enroll") && !column.equals("overage") && overage >= 22)
					display =  false;
				
				// Same school choice as the tally: the SIS school when useSISSchool is on and it
				// is not empty.
				String useschool = stuRecord.getStschool();
				if (useSISSchool && !stuRecord.getStsisschool().equals(""))
					useschool = stuRecord.getStsisschool();

				String testSchool = useschool;

				// a student with multiple enrollments is only listed at the school marked with '*'
				multiEnrollPD.beforeFirst();
				while (multiEnrollPD.next())
				{
					if (stuRecord.getStsidno().equals(multiEnrollPD.getString("sidno")))
					{
						String sch = multiEnrollPD.getString("site");
						if (sch.contains("*"))
						{
							// The starred row is the first enrollment startProcess kept. Removing
							// the star and trimming gives its plain school code for the comparison
							// below.
							testSchool = sch.replace('*', ' ');
							testSchool = testSchool.trim();
						}
					}
				}
				if (!testSchool.equals(useschool))
					display = false;



				// Regular ED hides special ed students and Special ED keeps only them. The gifted
				// and 504 grids keep only students with those flags on the as-of date.
				if (grid.equals("Regular ED") && isSped.isSpedStudent(stuRecord.getStsidno()))
					display = false;
				if (grid.equals("Special ED") && !isSped.isSpedStudent(stuRecord.getStsidno()))
					display = false;
				if (grid.equals("Gifted and Talented") && !isSped.isActiveGiftedTalented(stuRecord.getStsidno()))
					display = false;
				if (grid.equals("504") && !is504.is504(stuRecord.getStsidno()))
					display = false;


					
				if (!clubs.equals("''"))
				{
					if (!inClubs.isInCodeStore(stuRecord.getStsidno()))
						display = false;
				}
				if (!program.equals("''"))
				{
					if (!inPrograms.isInCodeStore(stuRecord.getStsidno()))
						display = false;
				}

				// Coordinates are used only when dms is on. A grade that is not an integer, such
				// as a blank one, gives an empty zone; "00" parses as 0.
				String lat =  StringUtil.scrub(rs.getString("staddress911lat"));
				String lon =  StringUtil.scrub(rs.getString("staddress911lon"));
				String currZone = "";
				if (dms)	
				{
					try
					{
						currZone = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, year, Integer.parseInt(stuRecord.getStgrade()), district);
					}
					catch (NumberFormatException nfe)
					{
						currZone = "";
					}
				}
				if (display)
				{

					// The values must follow the column order of headerV built at the top of
					// getList.
					Vector rowV = new Vector(1, 1);
					rowV.addElement(useschool);
					rowV.addElement(stuRecord.getFullName());
					rowV.addElement(stuRecord.getStsidno());
					rowV.addElement(stuRecord.getStgrade());	
					rowV.addElement(stuRecord.getSthomeroom());		
					rowV.addElement(stuRecord.getStethnic());
					rowV.addElement(stuRecord.getStgender());
					rowV.addElement(stuRecord.getStecode());
					rowV.addElement(stuRecord.getStedate());
					rowV.addElement(stuRecord.getStlunch());
					rowV.addElement(stuRecord.getStbreakfast());
					rowV.addElement(stuRecord.getSpecialCodes());
					rowV.addElement(stuRecord.getStssn());
					rowV.addElement(stuRecord.getStbirthdate());
					rowV.addElement(stuRecord.getStage());
					rowV.addElement(stuRecord.getStstateid());
					rowV.addElement(stuRecord.getStsisschool());
					rowV.addElement(except);
					rowV.addElement(secexcept);
                    rowV.addElement(currZone);

					listData.addRow(rowV);	
				}
			}
	    }
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), prog, e.getMessage(), e.getStackTrace());
		}
		return listData;
	}

	/**
	 * Gives a student's reporting grade. Blank, 99 and 13 become ?, and any NR entry code makes
	 * the grade nr whatever its value. -1 is resolved from the special ed record or the special
	 * codes; every other grade passes through unchanged.
	 */
	private static String getGrade(String grade, boolean spedStu, isSped isSped, studentRecord stuRecord, HashMap nrCodesMap, HashMap pCodesMap, String prog, String userName) 
	{		
		if (grade.equals(""))
			grade = "?";
		if (grade.equals("99"))
			grade = "?";
		if (grade.equals("13"))
			grade = "?";

		if (nrCodesMap.get(stuRecord.getStecode()) != null)
			grade = "nr";
		else if (grade.equals("-1"))
		{
			// Special ed with -1: takes the first two characters of the sped grade and keeps them
			// only if they are 15, 20 or 24, otherwise ?. If the special codes line contains P and
			// a spec column holds a pCodesMap code, the grade becomes adj. An IEP that is not
			// current forces ? last, overriding both. For example, sped grade 20 with such a code
			// gives adj.
			if (spedStu)	
			{
				String testgrade = StringUtil.scrub(isSped.getSpedStudentGrade(stuRecord.getStsidno()));
				grade = testgrade;
				if (isSped.getSpedStudentGrade(stuRecord.getStsidno()).equals(""))
					grade = "?";
				else
				{
				grade = isSped.getSpedStudentGrade(stuRecord.getStsidno()).substring(0, 2);

				if (!grade.toString().trim().equals("15") && !grade.toString().trim().equals("20") && !grade.toString().trim().equals("24"))
				{
					grade = "?";

				}

				if (stuRecord.getSpecialCodesLine().contains("P"))
				{
					if (pCodesMap.get(stuRecord.getStspec0()) != null)
						grade = "adj";	
					
					if (pCodesMap.get(stuRecord.getStspec1()) != null)
						grade = "adj";

					if (pCodesMap.get(stuRecord.getStspec2()) != null)
						grade = "adj";

					if (pCodesMap.get(stuRecord.getStspec3()) != null)
						grade = "adj";

					if (pCodesMap.get(stuRecord.getStspec4()) != null)
						grade = "adj";

					if (pCodesMap.get(stuRecord.getStspec5()) != null)
						grade = "adj";

					if (pCodesMap.get(stuRecord.getStspec6()) != null)
						grade = "adj";

					if (pCodesMap.get(stuRecord.getStspec7()) != null)
						grade = "adj";

					if (pCodesMap.get(stuRecord.getStspec8()) != null)
						grade = "adj";

					if (pCodesMap.get(stuRecord.getStspec9()) != null)
						grade = "adj";
				}

				}


				if(!isSped.isIEPCurrent(stuRecord.getStsidno()))
				{
					grade = "?";
				}
			}
			// Not special ed with -1: SE2 anywhere in the special codes gives 15; otherwise the
			// first spec column holding a pCodesMap code gives 24; otherwise ?.
			if (!spedStu)
			{
				//if pcode or 15 code -- count
				//otherwise - ?
				String specCodes = stuRecord.getSpecialCodes();
				if (specCodes.contains("SE2"))
					grade = "15";
				else if (pCodesMap.get(stuRecord.getStspec0()) != null)
				{
					grade = "24";
				}
				else if (pCodesMap.get(stuRecord.getStspec1()) != null)
				{
					grade = "24";
				}
				else if (pCodesMap.get(stuRecord.getStspec2()) != null)
				{
					grade = "24";
				}
				else if (pCodesMap.get(stuRecord.getStspec3()) != null)
				{
					grade = "24";
				}
				else if (pCodesMap.get(stuRecord.getStspec4()) != null)
				{
					grade = "24";
				}
				else if (pCodesMap.get(stuRecord.getStspec5()) != null)
				{
					grade = "24";
				}
				else if (pCodesMap.get(stuRecord.getStspec6()) != null)
				{
					grade = "24";
				}
				else if (pCodesMap.get(stuRecord.getStspec7()) != null)
				{
					grade = "24";
				}
				else if (pCodesMap.get(stuRecord.getStspec8()) != null)
				{
					grade = "24";
				}
				else if (pCodesMap.get(stuRecord.getStspec9()) != null)
				{
					grade = "24";
				}
				else
					grade="?";
			}
		}	

		return grade;
	}
	/**
	 * Columns of the MultiEnrolls table. getList reads its sidno and site columns by these names.
	 */
	private static Vector getMulitEnrollHeaders()
	{	
		Vector headerV = new Vector(1, 1);	
		headerV.addElement("errorType");
		headerV.addElement("district");
		headerV.addElement("site");
		headerV.addElement("sidno");		
		headerV.addElement("name");
		headerV.addElement("ecode");
		headerV.addElement("edate");
		headerV.addElement("lcode");
		headerV.addElement("ldate");	
		return headerV;
	}

	/**
	 * Column names built from sponsor_gds, with -1 split into PreK and PreS and 00 shown as K,
	 * followed by the fixed summary columns in the order addTable writes them.
	 */
	private static Vector getHeaders(manReader mr)
	{	
		Vector headerV = new Vector(1, 1);	
		headerV.addElement("district");
		headerV.addElement("school");
		headerV.addElement("site");
		Vector gradesV = mr.getVector("sponsor_gds");
		for (int a = 0; a < gradesV.size(); a++)
		{
			String grade = (String)gradesV.elementAt(a);
			if (grade.indexOf(" ") >= 0)
			{
				grade = grade.substring(0, grade.indexOf(" "));
				if (grade.equals("-1"))
				{
					headerV.addElement("PreK");
					headerV.addElement("PreS");
				}
				else if (grade.equals("00"))
					headerV.addElement("K");
				else
					headerV.addElement(grade);
			}
		}
		headerV.addElement("mfp");
		headerV.addElement("adj");

		headerV.addElement("overage");
		headerV.addElement("enroll");
		headerV.addElement("nr");
		headerV.addElement("total");
		return headerV;
	}



	/**
	 * Column names for the fixed grade layout, in the order addTable writes values. The lower-case
	 * names double as the column values that getSearchField and getList test, such as inf, pres,
	 * k, other, prek, mfp, adj, overage, enroll, nr and total.
	 */
	private static Vector getOldHeaders()
	{	
		Vector headerV = new Vector(1, 1);	
		headerV.addElement("district");
		headerV.addElement("school");
		headerV.addElement("site");
		headerV.addElement("inf");
		headerV.addElement("pres");
		headerV.addElement("k");
		headerV.addElement("01");
		headerV.addElement("02");
		headerV.addElement("03");
		headerV.addElement("04");
		headerV.addElement("05");
		headerV.addElement("06");
		headerV.addElement("07");
		headerV.addElement("08");
		headerV.addElement("09");
		headerV.addElement("10");
		headerV.addElement("11");
		headerV.addElement("12");
		headerV.addElement("40");
		headerV.addElement("35");
		headerV.addElement("other");
		headerV.addElement("prek");
		headerV.addElement("mfp");

		headerV.addElement("adj");

		headerV.addElement("overage");
		headerV.addElement("enroll");
		headerV.addElement("nr");
		headerV.addElement("total");
		return headerV;
	}

	/**
	 * Four columns per ethnic group, then multi-ethnic, gender totals with percents, mfp and
	 * total. addGenEthTable writes one value per column, so the number of groups here must match
	 * the codes SetupValue.getEthnic returns. getSearchField and getMultiSearchField translate
	 * these names into stethnic and stgender tests.
	 */
	private static Vector getEthGenHeaders()
	{	
		Vector headerV = new Vector(1, 1);	
		headerV.addElement("district");
		headerV.addElement("school");
		headerV.addElement("site");
		headerV.addElement("whiteM");
		headerV.addElement("whiteF");
		headerV.addElement("whiteTot");	
		headerV.addElement("white%");

		headerV.addElement("blackM");
		headerV.addElement("blackF");
		headerV.addElement("blackTot");	
		headerV.addElement("black%");

		headerV.addElement("hispanicM");
		headerV.addElement("hispanicF");
		headerV.addElement("hispanicTot");	
		headerV.addElement("hispanic%");

		headerV.addElement("asianM");
		headerV.addElement("asianF");
		headerV.addElement("asianTot");	
		headerV.addElement("asian%");

		headerV.addElement("amerIndianM");
		headerV.addElement("amerIndianF");
		headerV.addElement("amerIndianTot");	
		headerV.addElement("amerIndian%");

		headerV.addElement("hawPacIslM");
		headerV.addElement("hawPacIslF");
		headerV.addElement("hawPacIslTot");	
		headerV.addElement("hawPacIsl%");

		headerV.addElement("multiEthnicM");
		headerV.addElement("multiEthnicF");
		headerV.addElement("multiEthnicTot");	
		headerV.addElement("multiEthnic%");

		headerV.addElement("totalM");
		headerV.addElement("totalM%");
		headerV.addElement("totalF");
		headerV.addElement("totalF%");

		headerV.addElement("totalmfp");
		headerV.addElement("total");

		return headerV;
	}


	/**
	 * Same as getEthGenHeaders, with grade in place of district, school and site and without
	 * totalmfp, matching addGrdGenTable.
	 */
	private static Vector getGrdEthHeaders()
	{	
		Vector headerV = new Vector(1, 1);	
		headerV.addElement("grade");
		headerV.addElement("whiteM");
		headerV.addElement("whiteF");
		headerV.addElement("whiteTot");	
		headerV.addElement("white%");

		headerV.addElement("blackM");
		headerV.addElement("blackF");
		headerV.addElement("blackTot");	
		headerV.addElement("black%");

		headerV.addElement("hispanicM");
		headerV.addElement("hispanicF");
		headerV.addElement("hispanicTot");	
		headerV.addElement("hispanic%");

		headerV.addElement("asianM");
		headerV.addElement("asianF");
		headerV.addElement("asianTot");	
		headerV.addElement("asian%");

		headerV.addElement("amerIndianM");
		headerV.addElement("amerIndianF");
		headerV.addElement("amerIndianTot");	
		headerV.addElement("amerIndian%");

		headerV.addElement("hawPacIslM");
		headerV.addElement("hawPacIslF");
		headerV.addElement("hawPacIslTot");	
		headerV.addElement("hawPacIsl%");

		headerV.addElement("multiEthnicM");
		headerV.addElement("multiEthnicF");
		headerV.addElement("multiEthnicTot");	
		headerV.addElement("multiEthnic%");

		headerV.addElement("totalM");
		headerV.addElement("totalM%");
		headerV.addElement("totalF");
		headerV.addElement("totalF%");


		headerV.addElement("total");

		return headerV;
	}


	/**
	 * Lunch columns in addLunchTable's order. The lu and total names are the column values getList
	 * filters on.
	 */
	private static Vector getLunchHeaders()
	{	
		Vector headerV = new Vector(1, 1);	
		headerV.addElement("district");
		headerV.addElement("school");
		headerV.addElement("site");
		headerV.addElement("lu1");	
		headerV.addElement("lu1%");
		headerV.addElement("lu2");
		headerV.addElement("lu2%");
		headerV.addElement("lu3");
		headerV.addElement("lu3%");	
		headerV.addElement("lu4");
		headerV.addElement("lu4%");	

		headerV.addElement("totalFR");
		headerV.addElement("totalFR%");
		headerV.addElement("totalPaid");
		headerV.addElement("totalPaid%");

		headerV.addElement("total");
		return headerV;
	}
	/**
	 * One spec column per sped1 entry that is not blank or a separator, named spec plus the code
	 * before the first space, so getSearchField can strip spec and search the stspec columns for
	 * that code.
	 */
	private static Vector getSpecHeaders(secAdd sa, PCLDataLink dlink)
	{	
		Vector headerV = new Vector(1, 1);	
		Vector specV = new Vector(1, 1);
		manReader mr = new manReader(sa, dlink);
		specV = mr.getVector("sped1");
		headerV.addElement("district");
		headerV.addElement("school");
		headerV.addElement("site");

		for (int a = 0; a < specV.size(); a++)
		{
		    if (!specV.elementAt(a).toString().trim().equals("") && !specV.elementAt(a).toString().trim().contains("-----"))
			{
				String code = specV.elementAt(a).toString();
				code = code.substring(0, code.indexOf(" "));
				code = "spec" + code;
				headerV.addElement(code);
			}
		}	
		headerV.addElement("spectotal");

		return headerV;

	}

	/**
	 * Turns an ethnic/gender column of the grade grid into a where fragment. The header groups
	 * pair with stethnic codes 0 to 5 in header order. An unknown column gives an empty string,
	 * which getList treats as no filter.
	 */
	private static String getGrdEthSearchField(String column)
	{
		String searchField = "";
		if  (column.equals("whiteM"))
			searchField = "stethnic = '0' and stgender='M'";
		if  (column.equals("whiteF"))
			searchField = "stethnic = '0' and stgender='F'";
		if  (column.equals("whiteTot"))
			searchField = "stethnic = '0'";


		if  (column.equals("blackM"))
			searchField = "stethnic = '1' and stgender='M'";
		if  (column.equals("blackF"))
			searchField = "stethnic = '1' and stgender='F'";
		if  (column.equals("blackTot"))
			searchField = "stethnic = '1'";

		if  (column.equals("hispanicM"))
			searchField = "stethnic = '2' and stgender='M'";
		if  (column.equals("hispanicF"))
			searchField = "stethnic = '2' and stgender='F'";
		if  (column.equals("hispanicTot"))
			searchField = "stethnic = '2'";

		if  (column.equals("asianM"))
			searchField = "stethnic = '3' and stgender='M'";
		if  (column.equals("asianF"))
			searchField = "stethnic = '3' and stgender='F'";
		if  (column.equals("asianTot"))
			searchField = "stethnic = '3'";

		if  (column.equals("amerIndianM"))
			searchField = "stethnic = '4' and stgender='M'";
		if  (column.equals("amerIndianF"))
			searchField = "stethnic = '4' and stgender='F'";
		if  (column.equals("amerIndianTot"))
			searchField = "stethnic = '4'";

		if  (column.equals("hawPacIslM"))
			searchField = "stethnic = '5' and stgender='M'";
		if  (column.equals("hawPacIslF"))
			searchField = "stethnic = '5' and stgender='F'";
		if  (column.equals("hawPacIslTot"))
			searchField = "stethnic = '5'";

		if  (column.equals("totalM"))
			searchField = "stgender='M'";
		if  (column.equals("totalF"))
			searchField = "stgender='F'";

		return searchField;
	}

	/**
	 * Turns a grade row label into an stgrade condition. Labels that getGrade derives from -1
	 * (INF, PreS, PreK, ADJ, ?) query '-1' and leave the split to getList's gradeRow filter.
	 * Summary rows add no condition, K queries 00, and a plain grade queries itself.
	 */
	private static String getGrdEthSearchGrade(String grade)
	{
		String searchField = "";
		String sqlgrade = grade;
		if  (grade.equals("INF"))
			sqlgrade = "-1";
		if  (grade.equals("PreS"))
			sqlgrade = "-1";
		if  (grade.equals("?"))
			sqlgrade = "-1";
		if  (grade.equals("MFP")) 
			sqlgrade = "";
		if  (grade.equals("PreK"))
			sqlgrade = "-1";
		if  (grade.equals("ADJ"))
			sqlgrade = "-1";
		if  (grade.equals("22+"))
			sqlgrade = "";
		if  (grade.equals("Enroll"))
			sqlgrade = "";
		if  (grade.equals("NR"))
			sqlgrade = "";
		if  (grade.equals("Total"))
			sqlgrade = "";
		if  (grade.equals("K")) 
			sqlgrade =  "00";

		if (!sqlgrade.equals(""))
			searchField = " stgrade = '" + escapeLiteral(sqlgrade) + "' ";

        return searchField;
	}

	/**
	 * Used when multiEK is on. Single-group columns also require stsethnic is null, and the
	 * multiEthnic columns match students with both ethnic fields set, the students the tally files
	 * under ethnic M. Unknown columns give an empty string.
	 */
	private static String getMultiSearchField(String column)
	{
		String searchField = "";
		if  (column.equals("whiteM"))
			searchField = "stethnic = '0' and stgender = 'M' AND stsethnic IS NULL";
		if  (column.equals("whiteF"))
			searchField = "stethnic = '0' and stgender = 'F' AND stsethnic IS NULL";
		if  (column.equals("whiteTot"))
			searchField = "stethnic = '0' AND stsethnic IS NULL";


		if  (column.equals("blackM"))
			searchField = "stethnic = '1' and stgender = 'M' AND stsethnic IS NULL";
		if  (column.equals("blackF"))
			searchField = "stethnic = '1' and stgender = 'F' AND stsethnic IS NULL";
		if  (column.equals("blackTot"))
			searchField = "stethnic = '1' AND stsethnic IS NULL";

		if  (column.equals("hispanicM"))
			searchField = "stethnic = '2' and stgender = 'M' AND stsethnic IS NULL";
		if  (column.equals("hispanicF"))
			searchField = "stethnic = '2' and stgender = 'F' AND stsethnic IS NULL";
		if  (column.equals("hispanicTot"))
			searchField = "stethnic = '2' AND stsethnic IS NULL";

		if  (column.equals("asianM"))
			searchField = "stethnic = '3' and stgender = 'M' AND stsethnic IS NULL";
		if  (column.equals("asianF"))
			searchField = "stethnic = '3' and stgender = 'F' AND stsethnic IS NULL";
		if  (column.equals("asianTot"))
			searchField = "stethnic = '3' AND stsethnic IS NULL";

		if  (column.equals("amerIndianM"))
			searchField = "stethnic = '4' and stgender = 'M' AND stsethnic IS NULL";
		if  (column.equals("amerIndianF"))
			searchField = "stethnic = '4' and stgender = 'F' AND stsethnic IS NULL";
		if  (column.equals("amerIndianTot"))
			searchField = "stethnic = '4' AND stsethnic IS NULL";

		if  (column.equals("hawPacIslM"))
			searchField = "stethnic = '5' and stgender = 'M' AND stsethnic IS NULL";
		if  (column.equals("hawPacIslF"))
			searchField = "stethnic = '5' and stgender = 'F' AND stsethnic IS NULL";
		if  (column.equals("hawPacIslTot"))
			searchField = "stethnic = '5' AND stsethnic IS NULL";

		if  (column.equals("multiEthnicM"))
			searchField = "stgender = 'M' AND stethnic IS NOT NULL AND stsethnic IS NOT NULL";
		if  (column.equals("multiEthnicF"))
			searchField = "stgender = 'F' AND stethnic IS NOT NULL AND stsethnic IS NOT NULL";


		if  (column.equals("totalM"))
			searchField = "stgender = 'M'";
		if  (column.equals("totalF"))
			searchField = "stgender = 'F'";

		return searchField;
	}

	/**
	 * Turns a count or list column name into a where fragment. The checks run in order and the
	 * last match wins: whiteM first makes a grade clause, which the ethnic rule then replaces.
	 * Grade columns derived from -1 query '-1', and other covers -1, blank, 99 and 13. Lunch and
	 * summary columns add nothing, and a plain column such as 07 gives stgrade = '07'.
	 */
	private static String getSearchField(String column)
	{
		String searchField = "";
		String sqlgrade = column;
		if  (column.equals("inf"))
			sqlgrade = "-1";
		if  (column.equals("pres"))
			sqlgrade = "-1";
		if  (column.equals("other"))
			sqlgrade = "-1";
		if  (column.equals("mfp")) 
			sqlgrade = "";
		if  (column.equals("prek"))
			sqlgrade = "-1";
		if  (column.equals("adj"))
			sqlgrade = "-1";
		if  (column.equals("overage"))
			sqlgrade = "";
		if  (column.equals("enroll"))
			sqlgrade = "";
		if  (column.equals("nr"))
			sqlgrade = "";
		if  (column.equals("total"))
			sqlgrade = "";
		if  (column.equals("k")) 
			sqlgrade =  "00";

		if  (column.equals("other")) 
			searchField = "(stgrade = '-1' or stgrade = '' or stgrade = '99' or stgrade='13')";
		else if (!sqlgrade.equals(""))
			searchField = " stgrade = '" + escapeLiteral(sqlgrade) + "' ";

		if  (column.equals("lu1"))
				searchField = "";
		if  (column.equals("lu2"))
			searchField = "";
		if  (column.equals("lu3"))
			searchField = "";
		if  (column.equals("lu4"))
			searchField = "";
		if  (column.equals("totalFR"))
			searchField = "";
		if  (column.equals("totalPaid"))
			searchField = "";

		if  (column.equals("whiteM"))
			searchField = "stethnic = '0' and stgender='M'";
		if  (column.equals("whiteF"))
			searchField = "stethnic = '0' and stgender='F'";
		if  (column.equals("whiteTot"))
			searchField = "stethnic = '0'";


		if  (column.equals("blackM"))
			searchField = "stethnic = '1' and stgender='M'";
		if  (column.equals("blackF"))
			searchField = "stethnic = '1' and stgender='F'";
		if  (column.equals("blackTot"))
			searchField = "stethnic = '1'";

		if  (column.equals("hispanicM"))
			searchField = "stethnic = '2' and stgender='M'";
		if  (column.equals("hispanicF"))
			searchField = "stethnic = '2' and stgender='F'";
		if  (column.equals("hispanicTot"))
			searchField = "stethnic = '2'";

		if  (column.equals("asianM"))
			searchField = "stethnic = '3' and stgender='M'";
		if  (column.equals("asianF"))
			searchField = "stethnic = '3' and stgender='F'";
		if  (column.equals("asianTot"))
			searchField = "stethnic = '3'";

		if  (column.equals("amerIndianM"))
			searchField = "stethnic = '4' and stgender='M'";
		if  (column.equals("amerIndianF"))
			searchField = "stethnic = '4' and stgender='F'";
		if  (column.equals("amerIndianTot"))
			searchField = "stethnic = '4'";

		if  (column.equals("hawPacIslM"))
			searchField = "stethnic = '5' and stgender='M'";
		if  (column.equals("hawPacIslF"))
			searchField = "stethnic = '5' and stgender='F'";
		if  (column.equals("hawPacIslTot"))
			searchField = "stethnic = '5'";

		if  (column.equals("totalM"))
			searchField = "stgender='M'";
		if  (column.equals("totalF"))
			searchField = "stgender='F'";

		// replaceAll removes every "spec" in the name. spectotal becomes total and asks for any
		// non-null stspec column, while specX asks for X in any of the ten columns.
		if (column.startsWith("spec"))
		{
			column = column.replaceAll("spec", "");
			if (column.equals("total"))
			{
				searchField = "(stspec0 is not null or ";
				searchField += "stspec1 is not null or ";
				searchField += "stspec2 is not null or ";
				searchField += "stspec3 is not null or ";
				searchField += "stspec4 is not null or ";
				searchField += "stspec5 is not null or ";
				searchField += "stspec6 is not null or ";
				searchField += "stspec7 is not null or ";
				searchField += "stspec8 is not null or ";
				searchField += "stspec9 is not null)";

			}
			else
			{
				column = escapeLiteral(column);
				searchField = "(stspec0 = '" + column + "' or ";
				searchField += "stspec1 = '" + column + "' or ";
				searchField += "stspec2 = '" + column + "' or ";
				searchField += "stspec3 = '" + column + "' or ";
				searchField += "stspec4 = '" + column + "' or ";
				searchField += "stspec5 = '" + column + "' or ";
				searchField += "stspec6 = '" + column + "' or ";
				searchField += "stspec7 = '" + column + "' or ";
				searchField += "stspec8 = '" + column + "' or ";
				searchField += "stspec9 = '" + column + "')";
			}
		}
		return searchField;
	}

	/**
	 * Asks miscGetCalender for the calendar of school 700 with the request's district and year and
	 * no grade. Callers read startDate and endDate from the first row, and keep the as-of date
	 * when there is no row.
	 */
	private static PamsData getStartSchoolDates(Connection con, HashMap param, secAdd sa) {
		HashMap calParam = new HashMap();
		calParam.put("school", "700");
		calParam.put("district", (String)param.get("district"));
		calParam.put("year", (String)param.get("year"));
		calParam.put("grade", "");

		String prog = (String) param.get("prog");
		PamsData cal = miscGetCalender.getCal(con, calParam, sa);
		return cal;
	}

	private static Date getStartDate(PamsData cal, String year, String prog, String userName)
	{
		Date startD = new Date();
		try
		{
			if (cal.first())
				startD = (Date)cal.getObject("startDate");
			else
			{
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				String startDateS = "08/01/20" + year.substring(0, 2);
				startD = sdf.parse(startDateS);

			}
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
		}
		return startD;
	}

	private static Date getEndDate(PamsData cal, String year, String prog, String userName)
	{
		Date endD = new Date();
		try
		{
			if (cal.first())
				endD = (Date)cal.getObject("endDate");
			else
			{
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				String endDateS = "06/15/20" + year.substring(2, 4);
				endD = sdf.parse(endDateS);
			}
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
		}
		return endD;
	}
}
