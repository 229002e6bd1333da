/*
 * Builds a report of students in remote sections, either as a count grid of schools by grade or as
 * a student list behind one cell of that grid. getData picks the path from the mode parameter.
 * Both paths read filters from the parameter map, falling back to the secAdd year and district
 * when a value is missing. They query student rows joined through schedprd to resource rows
 * flagged remote, then apply special-code, sped and 504 filters per student in Java. The grid path
 * fills one PamsBucket per school plus "other" and "total", using keys of school plus two-letter
 * grade, then reads them back into rows. Every query runs through query, which binds values as
 * strings on a scrollable result set.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no state: every method is static and works only from the connection, parameter map and
 * secAdd passed in.
 */
public class scRemoteStuSiteGradeLogic {

	/**
	 * Returns the student list when mode contains UPDATE, otherwise the school/grade counts.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa){
		PamsData result = new PamsData();
		String mode = "";

		try {
			// Any failure reading mode leaves it empty, which sends the request to the count grid.
			mode =  StringUtil.scrub((String) param.get("mode"));
		} catch (Exception e) {
			mode = "";
		}
		
		
		// This is a substring test, so any mode text containing UPDATE selects the student list.
		if(mode.contains("UPDATE")){
			result = getList(con, param, sa);
		} else {
			result = getSchData(con, param, sa);
		}

		
		return result;
	}
	
	/**
	 * Counts remote students per school and grade.
	 * con - database Connection
	 * param - custom parameter set. Use as needed
	 * sa - extra security data. Holds currently logged in user, current year, etc.
	 *
	 */
	private static PamsData getSchData(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		manReader mr = new manReader();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String _TITLE = "<scRemoteStuSiteGradeLogic> ";
		String _EMPTY = "''";
		String year = "";
		String dist = "";
		String schList = _EMPTY;
		String gradeList = _EMPTY;
		String genderList = _EMPTY;
		String ethnicList = _EMPTY;
		String specList = _EMPTY;
		String sped = "";
		String s504 = "";
		java.util.Date fromDate = new java.util.Date();
		java.util.Date toDate = new java.util.Date();
		String fromDateS = "";
		String toDateS = "";
		isInCodeStore inSpec = null;
		isSped spedCheck = null;
		is504 s504Check = null;		
		// Only the first two characters of each entry are used as the grade code, both in the
		// header and in bucket keys, so every entry must be at least two characters long.
		Vector gradeV = mr.getVector("coursegrades");
		
		try {
			// A missing year makes toString throw, so the catch falls back to the logged-in user's
			// current year; district is handled the same way.
			year =  param.get("year").toString();
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		try {
			dist =  param.get("district").toString();
		} catch (Exception e) {
			dist = sa.getDistrict();
		}
		try {
			// The sentinel _EMPTY means no filter, and every later IN clause is added only when
			// its list differs from it.
			schList =  StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			schList = _EMPTY;
		}
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		try {
			genderList = StringUtil.formatCSV((String) param.get("gender"));
		} catch (Exception e) {
			genderList = _EMPTY;
		}
		try {
			ethnicList = StringUtil.formatCSV((String) param.get("ethnic"));
		} catch (Exception e) {
			ethnicList = _EMPTY;
		}
		try {
			specList = StringUtil.formatCSV((String) param.get("specCode"));
		} catch (Exception e) {
			specList = _EMPTY;
		}
		try {
			// Values compared later are "All", "Sped Only" and "Non Sped"; s504 likewise uses
			// "All", "504 Only" and "Non 504".
			sped = (String) param.get("sped");
		} catch (Exception e) {
			sped = _EMPTY;
		}
		try {
			s504 = (String) param.get("s504");
		} catch (Exception e) {
			s504 = _EMPTY;
		}
		try{
			// The parameter must hold a java.util.Date; it is formatted as yyyy-MM-dd.
			fromDate = (java.util.Date) param.get("fromDate");
		} catch (Exception e){
			fromDate = new java.util.Date();
		}
		
		fromDateS = sdf.format(fromDate);
		try{
			toDate = (java.util.Date) param.get("toDate");			
		} catch (Exception e){
			toDate = new java.util.Date();
		}
		toDateS = sdf.format(toDate);
		

		
		
		//Setup Headers for data
		Vector headersV = new Vector(1,1);
			// The columns are school number, school name, one column per grade code, then total;
			// with three grades that gives stschool, stschname, 09, 10, 11, total.
			headersV.add("stschool");
			headersV.add("stschname");
			
		for (int i = 0; i < gradeV.size(); i++) {
			String tempCode = gradeV.elementAt(i).toString().substring(0,2);
			headersV.add(tempCode);//Adds each grade to the header
		}
		headersV.add("total");

		//HashMap for collecting results
		HashMap bucketMap = new HashMap();
		
		PamsData reportPD = new PamsData();
		
		PamsData mainPD = new PamsData();
		PamsData schPD = new PamsData();
		
		// Lists every school in the sponsor table for the year and district, so the grid shows a
		// row even for schools with no remote students; GROUP BY collapses duplicate sponsor rows.
		String schSql = "SELECT spschool, spname FROM sponsor WHERE spyear = ? " +
				"AND spdistrict = ? ";
		Vector schValues = new Vector(2,1);
		schValues.add(year);
		schValues.add(dist);
		if (!schList.equals(_EMPTY))
			schSql += "AND spschool IN (" + schList + ") ";
		schSql += "GROUP BY spschool, spname ORDER BY spschool, spname";

try {
	ResultSet rs = query(con, schSql, schValues);

	Vector header = new Vector(2,1);
		header.addElement("school");
		header.addElement("schname");
	schPD.set_HEADER(header);
	// Each school gets an empty bucket keyed by its scrubbed number, plus a row in schPD, before
	// any students are counted.
	while (rs.next()){
		String schnum = StringUtil.scrub(rs.getString("spschool"));
		String schname = StringUtil.scrub(rs.getString("spname"));

		PamsBucket bucket = new PamsBucket();
		bucketMap.put(schnum, bucket);
		Vector rowV = new Vector(1,1);
		rowV.addElement(schnum);
		rowV.addElement(schname);
		schPD.addRow(rowV);
	}
	// The "other" bucket collects students whose revocschool has no sponsor row. Its schPD row
	// uses "Other" as the school number, and the later lookup of that text misses the lowercase
	// key and falls back to this same bucket.
	PamsBucket bucket = new PamsBucket();
	bucketMap.put("other", bucket);
	Vector rowV = new Vector(1, 1);
	rowV.addElement("Other");
	rowV.addElement("");
	schPD.addRow(rowV);
	
	// The total bucket receives one "total"+grade entry for every counted student, whatever the
	// school.
	PamsBucket bucketT = new PamsBucket();
	bucketMap.put("total", bucketT);
	Vector rowT = new Vector(1, 1);
	rowT.addElement("");
	rowT.addElement("Total");
	
} catch (Exception e){
	// On failure the error is logged and the method carries on with whatever school rows were
	// loaded.
	miscLogFile.logStackTrace(sa.getUserName(), _TITLE, e.getMessage(), e.getStackTrace());
}

ResultSet rs = null;
String sql;
SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
Date date = new Date();
// The enrollment window below is checked against today's date, not the fromDate or toDate
// parameters; format never returns null, so that clause is always added.
String asOfDateS = sf.format(date.getTime());

		// DISTINCT ON keeps a single row per stsidno, the first in ORDER BY order, so each student
		// is counted at most once.
		sql = "select distinct on (stsidno) stschool, stgrade, stsidno, revocschool from stu0001 ";
		sql += " left join schedprd on (stsidno = scsidno and styear=scyear and stdistrict = scdistrict and stschool = scschool)";
		// Besides a resource row at the student's own school, this also accepts a resource row
		// from another school for the same section number, but only when the section at the
		// student's school points to the same revocschool.
		sql += " left join resource on (scyear=reyear and scdistrict = redistrict and resection=scsec and (scschool = reschool or exists (select 1 from resource stusec"
			+ " where stusec.reyear = scyear and stusec.redistrict = scdistrict and stusec.reschool = scschool and stusec.resection = scsec and stusec.revocschool = resource.revocschool)))";
		sql += " WHERE styear = ? " +
			"AND stdistrict = ? ";
		Vector sqlValues = new Vector(2,1);
		sqlValues.add(year);
		sqlValues.add(dist);
						
		if (asOfDateS != null){
			// Students with no matched resource row are dropped, and the enrollment and leave
			// dates must bracket today; a null date counts as open-ended.
			sql += " and revocschool is not null ";
			sql += "AND (stedate <= '" + asOfDateS + "' OR stedate IS NULL ) ";
			sql += "AND (stldate >= '" + asOfDateS + "' OR stldate IS NULL ) ";
		}
		// Add grade
		if (!gradeList.equals(_EMPTY))
			sql += " AND stgrade IN (" + gradeList + ") ";
		// Add gender
		if (!genderList.equals(_EMPTY))
			sql += " AND stgender IN (" + genderList + ") ";
		// Add ethnic code
		if (!ethnicList.equals(_EMPTY))
			sql += " AND stethnic IN (" + ethnicList + ") ";
		
		// Only remote sections count, and the school filter applies to revocschool, the section's
		// school, not the student's home school.
		sql += "and reisremote=true ";

		// Add school list
		if (!schList.equals(_EMPTY))
			sql += "and revocschool IN (" + schList + ") ";
		sql += "ORDER BY stsidno, stschool, stgrade, stsidno";

		
		// The sped and 504 checkers are built only when their filter is not "All", because only
		// then are they consulted.
		if (!sped.equals("All"))
			spedCheck = new isSped(toDate, con);
		if (!s504.equals("All"))
			s504Check = new is504(toDate, con, dist);
		
		try {
			// rs.last returns false on an empty result, which skips all counting; the grid is
			// still built from schPD with blank cells.
			rs = query(con, sql, sqlValues);
			// Get StudentIDs
			if (rs.last()) {
				// Build a list of student IDs from the results
				rs.beforeFirst();
				// Builds a comma-separated id list such as "101,102,103" after the trailing comma
				// is removed, so the special-code store loads codes for just these students.
				String sidnos = "";
				while(rs.next()) {
					sidnos += (StringUtil.scrub(rs.getString("stsidno")) + ",");
				}
				if (sidnos.length() > 0)
					sidnos = sidnos.substring(0, sidnos.length() - 1);
		
				// Special codes
					if (!specList.equals(_EMPTY) && specList.startsWith(_EMPTY))
						inSpec = new isInCodeStore(fromDate, toDate, con, dist, "SPEC", sidnos, specList);
					else if (!specList.equals(_EMPTY))
						inSpec = new isInCodeStore(fromDate, toDate, con, dist, "SPEC", sidnos, specList);
			
				// The cursor is rewound because the id-collecting loop above left it past the last
				// row.
				rs.beforeFirst();
				while(rs.next()) {
					// Select criteria
					String stschool = StringUtil.scrub(rs.getString("revocschool"));
					String stgrade = StringUtil.scrub(rs.getString("stgrade"));
					String stsidno = StringUtil.scrub(rs.getString("stsidno"));
					// useB starts true, and each active filter can only clear it.
					boolean useB = true;
					
					// Special codes
					if (!specList.equals(_EMPTY)) {
						if (!inSpec.isInCodeStore(stsidno))
							useB = false;
					}
					// Sped
					if (sped.equals("Sped Only")) {
						// Sped status is checked as of toDate, formatted as MM/dd/yyyy.
						if (!spedCheck.wasSpedStudent(stsidno, sdf2.format(toDate)))
							useB = false;
					} else if (sped.equals("Non Sped")) {
						if (spedCheck.wasSpedStudent(stsidno, sdf2.format(toDate)))
							useB = false;
					}
					// s504
					if (s504.equals("504 Only")) {
						if (!s504Check.is504(stsidno))
							useB = false;
					} else if (s504.equals("Non 504")) {
						if (s504Check.is504(stsidno))
							useB = false;
					}
					
					
					if (useB) {
						//each "bucket" is for each school

						PamsBucket bucket = (PamsBucket) bucketMap.get(stschool);
						// A school missing from the sponsor list is counted in the "other" bucket
						// under the name "Other", so the key becomes for example "Other09", which
						// the Other row later reads.
						if (bucket == null) {
							bucket = (PamsBucket) bucketMap.get("other");
							stschool = "Other";
						}
						PamsBucket bucketT = (PamsBucket) bucketMap.get("total");

						String schoolB = stschool; 
						String totalB = "total";

						// A grade 09 student at school 0123 adds "012309" to that school's bucket
						// and "total09" to the total bucket; each key's count is read back later
						// through getCount.
						bucket.add(schoolB + stgrade);
						bucketT.add(totalB + stgrade);
					}//end if useB					
				}		

			}//end if rs.last	

			mainPD.set_HEADER(headersV);
		
			//The following builds mainPD which will be consumed in PamsData reportPD
			if (schPD.first()){
				// Use the schools as rows
				schPD.beforeFirst();
				while (schPD.next()) {
					int rowTot = 0;
					Vector rowV = new Vector(1,1);
					// The lookup uses the trimmed school number; for the Other row it misses and
					// falls back to the "other" bucket below.
					PamsBucket bucket = (PamsBucket) bucketMap.get(schPD.getString("school").trim());
					rowV.add(schPD.getString("school"));
					rowV.add(schPD.getString("schname"));
					if (bucket == null) {
						bucket = (PamsBucket) bucketMap.get("other");
					}
					for( int i = 0; i < gradeV.size(); i++ ){
						// Rebuilds the same school-plus-grade key used when counting, so the
						// header grade codes and the bucket keys must line up.
						String valueToGet = schPD.getString("school").trim() + gradeV.elementAt(i).toString().substring(0,2);
						int valueToAdd = bucket.getCount(valueToGet);
						// Zero counts show as blank cells and are left out of the row total.
						if(valueToAdd == 0){
							rowV.add("");			
						}else{
						rowV.add(fixZeros(String.valueOf(valueToAdd)));
							rowTot += valueToAdd;
						}						
					}
					// The row total is added as an Integer and shown blank when zero.
					if (rowTot != 0){
						rowV.add(rowTot);				
					} else {
						rowV.add("");			
					}
					mainPD.addRow(rowV);
				}
				// The blank separator row has the header's width: two leading columns, one per
				// grade, and total.
				Vector blankrow = new Vector(1,1);
				blankrow.addElement("");
				blankrow.addElement("");
				for( int i = 0; i < gradeV.size(); i++ ){
					blankrow.addElement("");
				}
				blankrow.addElement("");
				mainPD.addRow(blankrow);
		
				// The totals row reads "total"+grade for each grade code, for example "total09";
				// zero counts show blank, but the grand total at the end is always added, even
				// when 0.
				PamsBucket bucket = (PamsBucket) bucketMap.get("total");
				Vector totalV = new Vector();
				totalV.add("");
				totalV.add("Total");
				int value = 0;
				int totRowTot = 0;
				for( int i = 0; i < gradeV.size(); i++ ){
					if (bucket == null) {
						totalV.add(fixZeros("0"));
						totRowTot += value;
						break;
					}
				    value = bucket.getCount("total" + gradeV.elementAt(i).toString().substring(0,2));
					if(value == 0){
						totalV.add(fixZeros("0"));
						totRowTot += value;
					} else {
					totalV.add(fixZeros(String.valueOf(value)));//adds each total to Vector
				    totRowTot += value;
				    }
				}
				totalV.add(totRowTot);
				mainPD.addRow(totalV);
			}
		} catch (Exception e) {
			// Errors are logged and the partly built grid is still returned.
			miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error at : " + e.toString(), e.getStackTrace());
		}
		// The grid is wrapped as the single nested row of reportPD, under the header "Main".
		Vector rHeaders = new Vector(1,1);
		rHeaders.addElement("Main");
		reportPD.set_HEADER(rHeaders);
		reportPD.get_ROWS().addElement(mainPD);
		
		
		
		
		return reportPD;
		
	}
	
	/**
	 * Lists individual students for one grid cell. The school selects the row and column selects a
	 * grade or "total", and each student that passes the filters becomes a row with home school,
	 * school name, full name, id, grade and revocschool.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String _TITLE = "<stEnrollCountLogic> ";
		String _EMPTY = "''";
		String year = "";
		String dist = "";
		String school = "";
		String schList = _EMPTY;
		String gradeList = _EMPTY;
		String genderList = _EMPTY;
		String ethnicList = _EMPTY;
		String specList = _EMPTY;
		String sped = "";
		String s504 = "";
		String column = "";
		java.util.Date fromDate = new java.util.Date();
		java.util.Date toDate = new java.util.Date();
		isInCodeStore inSpec = null;
		isSped spedCheck = null;
		is504 s504Check = null;
		
		try {
			year =  param.get("year").toString();
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		try {
			dist =  param.get("district").toString();
		} catch (Exception e) {
			dist = sa.getDistrict();
		}
		try {
			// A single school takes precedence over the schools list when the SQL filter is built
			// below.
			school =  StringUtil.scrub((String) param.get("school"));
		} catch (Exception e) {
			school = "";
		}
		try {
			schList =  StringUtil.formatCSV((String) param.get("schools"));
		} catch (Exception e) {
			schList = _EMPTY;
		}
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		try {
			genderList = StringUtil.formatCSV((String) param.get("gender"));
		} catch (Exception e) {
			genderList = _EMPTY;
		}
		try {
			ethnicList = StringUtil.formatCSV((String) param.get("ethnic"));
		} catch (Exception e) {
			ethnicList = _EMPTY;
		}
		try{
			// Holds either a grade code or the word "total".
			column =  StringUtil.scrub((String) param.get("column"));
		} catch (Exception e) {
			column = "";
		}

		try{
			fromDate = (java.util.Date) param.get("fromDate");
		} catch (Exception e){
			fromDate = new java.util.Date();
		}
		String fromDateS = sdf.format(fromDate);
		try{
			toDate = (java.util.Date) param.get("toDate");			
		} catch (Exception e){
			toDate = new java.util.Date();
		}
		String toDateS = sdf.format(toDate);
		try {
			specList = StringUtil.formatCSV((String) param.get("specCode"));
		} catch (Exception e) {
			specList = _EMPTY;
		}
		
		try {
			sped = (String) param.get("sped");
		} catch (Exception e) {
			sped = _EMPTY;
		}
		try {
			s504 = (String) param.get("s504");
		} catch (Exception e) {
			s504 = _EMPTY;
		}
		manReader mr = new manReader();
		Vector gradeV = mr.getVector("coursegrades");
		String gradeS = "";
		// For entries beginning "09" and "10" the loop produces ", '09', '10'", and replaceFirst
		// then removes the leading comma to give a quoted IN list.
		for (int i = 0; i < gradeV.size(); i++){
			String temp = gradeV.elementAt(i).toString().trim();
			gradeS += ", '" + temp.substring(0,2) + "'";
		}
		gradeS = gradeS.replaceFirst(",", "");
		Vector headersV = new Vector(1,1);
			headersV.add("stschool");
			headersV.add("spname");
			headersV.add("stuname");
			headersV.add("stsidno");
			headersV.add("stgrade");
		    headersV.add("revocschool");

			pd.set_HEADER(headersV);
			
		ResultSet rs = null;
		String sql;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String asOfDateS = sf.format(date.getTime());

        		// Same shape as the grid query, but it adds name columns and the home school's
        		// sponsor name through a join on stschool.
        		sql = "select distinct on (stsidno) stschool, stgrade, stsidno,stlname, stfname,stmidname, spname , revocschool from stu0001 ";
        		sql += " LEFT JOIN sponsor ON (styear = spyear and stschool=spschool and stdistrict=spdistrict)";
				sql += " left join schedprd on (stsidno = scsidno and styear=scyear and stdistrict = scdistrict and stschool = scschool)";
        		sql += " left join resource on (scyear=reyear and scdistrict = redistrict and resection=scsec and (scschool = reschool or exists (select 1 from resource stusec"
        			+ " where stusec.reyear = scyear and stusec.redistrict = scdistrict and stusec.reschool = scschool and stusec.resection = scsec and stusec.revocschool = resource.revocschool)))";
        		sql += " WHERE styear = ? " +
        			"AND stdistrict = ? ";
        		Vector sqlValues = new Vector(4,1);
        		sqlValues.add(year);
        		sqlValues.add(dist);
        		        		
        		if (asOfDateS != null){
        			sql += " and revocschool is not null ";
        			sql += "AND (stedate <= '" + asOfDateS + "' OR stedate IS NULL ) ";
        			sql += "AND (stldate >= '" + asOfDateS + "' OR stldate IS NULL ) ";
        		}

        		// Add grade
        		if (!gradeList.equals(_EMPTY))
        			sql += " AND stgrade IN (" + gradeList + ") ";
        		// Add gender
        		if (!genderList.equals(_EMPTY))
        			sql += " AND stgender IN (" + genderList + ") ";
        		// Add ethnic code
        		if (!ethnicList.equals(_EMPTY))
        			sql += " AND stethnic IN (" + ethnicList + ") ";
        		
        		// A grade column is bound as a parameter; "total" instead limits results to every
        		// configured grade.
        		if (!column.equals("total")){
        			sql += "AND stgrade = ? ";
        			sqlValues.add(column);
        		} else {
        			sql += "AND stgrade IN (" + gradeS + ") ";
        		}
        		sql += "and reisremote=true ";
        		// The single school is bound as a parameter and matched against revocschool, the
        		// remote section's school.
        		if (!school.equals("")) {
        			sql += "and revocschool = ? ";
        			sqlValues.add(school);
        		} else if (!schList.equals(_EMPTY))
					sql += " and revocschool IN (" + schList + ") ";
        		sql += "ORDER BY stsidno, stschool, stgrade, stsidno";

        		System.out.println("Print Individual = \n" + sql);

        		// Both checkers are always built here, because every sped and 504 setting,
        		// including "All", consults them.
        		spedCheck = new isSped(toDate, con);

        		s504Check = new is504(toDate, con, dist);

		// Unlike the grid path, a store is always built here, because getCodes is called for every
		// student even when no code filter applies.
		if (!specList.equals(_EMPTY) && specList.startsWith(_EMPTY))
			inSpec = new isInCodeStore(fromDate, toDate, con, dist, "SPEC", specList);
		else if (!specList.equals(_EMPTY))
			inSpec = new isInCodeStore(fromDate, toDate, con, dist, "SPEC", specList);
		else 
			inSpec = new isInCodeStore(fromDate, toDate, con, dist, "SPEC", "");				
        
		try {
			rs = query(con, sql, sqlValues);
			if (rs.last()){
				rs.beforeFirst();
				while(rs.next()){
					String specialCodes = "";
					String stsidno = StringUtil.scrub(rs.getString("stsidno"));
					boolean useB = true;
					boolean spedB = false;
					boolean s504B = false;
					
					// Special codes					
					if (!specList.equals(_EMPTY)){
						if (!inSpec.isInCodeStore(stsidno)){
							specialCodes = "";
							useB = false;
						} else {
							specialCodes = inSpec.getCodes(stsidno);
						}						
					} else {
						specialCodes = inSpec.getCodes(stsidno);											
					}
					
					// Sped
					if (sped.equals("Sped Only")) {
						if (!spedCheck.wasSpedStudent(stsidno, sdf2.format(toDate))) {
							useB = false;
						} else {
							spedB = true;
						}							
					} else if (sped.equals("Non Sped")) {
						if (spedCheck.wasSpedStudent(stsidno, sdf2.format(toDate))) {
							useB = false;
						}
					} else if (sped.equals("All")) {
						if (spedCheck.wasSpedStudent(stsidno, sdf2.format(toDate))) {
							spedB = true;
						}
					}
					// s504
					if (s504.equals("504 Only")) {
						if (!s504Check.is504(stsidno)) {
							useB = false;
						} else {
							s504B = true;
						}
					} else if (s504.equals("Non 504")) {
						if (s504Check.is504(stsidno)) {
							useB = false;
						}
					} else if (s504.equals("All")) {
						if (s504Check.is504(stsidno)) {
							s504B = true;
						}
					}
											
					
					if (useB){
						String spname = StringUtil.scrub(rs.getString("spname"));
						// stschool is the student's home school and rev is the remote section's
						// school; both are output.
						String stschool = StringUtil.scrub(rs.getString("stschool"));
						String rev = StringUtil.scrub(rs.getString("revocschool"));
						String stlname = StringUtil.scrub(rs.getString("stlname"));
						String stfname = StringUtil.scrub(rs.getString("stfname"));
						String stmname = StringUtil.scrub(rs.getString("stmidname"));
						// The name is blank when all three parts are empty, otherwise it has the
						// form "Lname, Fname M".
						String fullname = (stlname+stfname+stmname).equals("")?"":stlname + ", " + stfname + " " + stmname; 
						String stgrade = StringUtil.scrub(rs.getString("stgrade"));
						Vector rowV = new Vector(1,1);
						// The row order must match headersV: stschool, spname, stuname, stsidno,
						// stgrade, revocschool.
						rowV.add(stschool);
						rowV.add(spname);
						rowV.add(fullname);
						rowV.add(stsidno);
						rowV.add(stgrade);
						rowV.add(rev);
										
						pd.addRow(rowV);
					}//end if useB	
				}//end while rs.next 
			}//end if rs.last
		} catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error at : " + e.toString(), e.getStackTrace());
			
		}		
			return pd;		
	}

	/**
	 * Binds each value as a string at position i+1 in Vector order, so callers must add values in
	 * placeholder order; a null becomes SQL null. The scrollable type is what allows the last and
	 * beforeFirst calls used by the callers.
	 */
	private static ResultSet query(Connection con, String sql, Vector values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.size(); i++) {
			Object value = values.elementAt(i);
			ps.setString(i + 1, value == null ? null : value.toString());
		}
		return ps.executeQuery();
	}

	/**
	 * Turns "0" and "NaN" into blank cells and leaves any other text unchanged.
	 */
	private static String fixZeros(String data){
		if (data.equals("0"))
			data = "";
		if (data.equals("NaN"))
			data = "";		
		return data;
	}
}
