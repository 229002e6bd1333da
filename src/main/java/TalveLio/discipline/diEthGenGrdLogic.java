/*
 * Builds a discipline report that counts students by grade, gender and ethnic code, and a
 * drill-down list of the students behind any cell of that report. getList finds the grades present
 * for the district and year, then pulls matching student and discipline rows and tallies them in
 * one PamsBucket per grade plus a grand-total bucket. getReturnHeaders gives the column keys that
 * are read back from those buckets to build each table row. detailClickSet takes the clicked grade
 * and column key, turns them into matching student filters, and returns one row per student or per
 * incident. Both queries run through runQuery, which binds the '?' values in order.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class diEthGenGrdLogic {
	
	/**
	 * Reads each filter from param and falls back when a key is missing or has the wrong type,
	 * then runs two queries and returns the count table wrapped in an outer PamsData.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		final  String _EMPTY = "''";
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		String year = "";
		String district = "";
		String schoolList = "''";
		String grade = "''";
		String code = "''";
		
		Boolean active = false, all = false, bus = false;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// A missing key makes param.get return null, so toString throws and the catch falls back
		// to the year from sa; district works the same way.
		try{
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
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		}
		catch(Exception e){
			schoolList = _EMPTY;
		}
		
		try{
			active = (Boolean) param.get("active");
		}
		catch(Exception e){
			active = false;
		}
		
		try{
			grade = StringUtil.formatCSV((String)param.get("grades"));
		}
		catch(Exception e){
			grade = _EMPTY;
		}
		
		Date from, to;
		
		try{
			from = (Date)param.get("from");
		}
		catch(Exception e){
			from = new Date();
		}
		
		try{
			to = (Date)param.get("to");
		}
		catch(Exception e){
			to = new Date();
		}
		
		// When either date is absent, the school start and end dates for the current school and
		// year of sa are used as the range.
		if(from == null || to == null){
			miscJPAMSUtils jpu = new miscJPAMSUtils(con);
			from = jpu.getSchoolStart(sa.getSchool(), district, "12", year);
			to = jpu.getSchoolEnd(sa.getSchool(), district, "12", year);
		}
		
		Date activeD;
		
		try{
			activeD = (Date)param.get("activeDate");
		}
		catch(Exception e){
			activeD = new Date();
		}
		
		try{
			all = (Boolean)param.get("inc");
		}
		catch(Exception e){
			all = false;
		}
		
		try{
			bus = (Boolean)param.get("bus");
		}
		catch(Exception e){
			bus = false;
		}
		
		try{
			code = StringUtil.formatCSV((String)param.get("codes"));
		}
		catch(Exception e){
			code = _EMPTY;
		}
		
		// bucketMap is keyed by grade string and gradeV keeps the grades in ascending order, so
		// rows come out sorted even though a HashMap has no order.
		HashMap bucketMap = new HashMap();
		
		ResultSet rsGrade = null;
		
		Vector gradeV = new Vector();
		
		// When grades are selected, only those grades get rows; otherwise every grade with
		// students in the district and year does.
		String gradeSql = "SELECT DISTINCT CAST(stgrade AS INTEGER) AS stgrade FROM stu0001 WHERE " +
						  "stdistrict = ? AND styear = ? ";
		Vector gradeParams = new Vector();
		gradeParams.add(district);
		gradeParams.add(year);
		
		if(!grade.equals(_EMPTY)){
			gradeSql += "AND stgrade IN (" + grade + ") ";
		}
		
		gradeSql += "ORDER BY stgrade ASC";
		
		try{
			rsGrade = runQuery(con, gradeSql, gradeParams);
			// last() is false only for an empty result, and beforeFirst rewinds for the loop; both
			// need the scrollable result set that runQuery asks for.
			if(rsGrade.last()){
				rsGrade.beforeFirst();
				while(rsGrade.next()){
					PamsBucket bucket = new PamsBucket();
					bucketMap.put(StringUtil.scrub(rsGrade.getString("stgrade")), bucket);
					gradeV.add(rsGrade.getString("stgrade"));
				}
			}
		}
		catch(Exception e){
			System.out.println("Exception getting rsGrade: " + e.getMessage());
			e.printStackTrace();
		}
		
		// With inc set, every matching discipline record counts once, so a student with three
		// incidents adds three to a cell.
		String query = "SELECT stsidno, stgender, stethnic, CAST(stgrade AS integer) AS stgrade FROM stu0001, ";
		
		// Without inc, DISTINCT together with the GROUP BY added below collapses a student's
		// incidents, so each student counts once per grade.
		if(!all)
			query = "SELECT DISTINCT stsidno, stgender, stethnic, CAST(stgrade AS integer) AS stgrade FROM stu0001, ";
		
		query += " discipline " +
				 "WHERE stschool = dischool " +
				 "AND (stldate >= dirdate OR stldate IS NULL) " +
				 "AND (stedate IS NULL OR stedate <= dirdate) " +
				 "AND styear = ? " +
				 "AND stdistrict = didistrict " +
				 "AND stschool IN (" + schoolList +  ") " +
				 "AND stsidno = disidno AND dirdate >= '" + sdf.format(from) + "' AND dirdate <='" + sdf.format(to) + "' " +
				 "AND stdistrict = ? ";
		// Dates, schools, grades and codes are pasted into the SQL text, so only year and district
		// are bound, in the order their placeholders appear.
		Vector queryParams = new Vector();
		queryParams.add(year);
		queryParams.add(district);
		
		// bus picks either records flagged 'Y' or records whose flag is 'N', empty or null, so the
		// two settings never overlap.
		if(bus){
			query += "AND dibus = 'Y' ";
		}
		else{
			query += "AND (dibus = 'N' OR dibus = '' OR dibus IS NULL) ";
		}
		
		if(active && activeD != null){ //if they give a date to check active since
			query += "AND (stldate IS NULL OR stldate>'" + sdf.format(activeD) + "') ";
		}
		
		if(!grade.equals(_EMPTY)){
			query += "AND stgrade IN (" + grade + ") ";
		}
		
		// A code matches when it appears in any of the four action columns, so one record whose
		// actions are all in the list still counts once per query row.
		if(!code.equals(_EMPTY)){
			query += "AND (diadact1 IN (" + code + ") OR diadact2 IN (" + code + ") " +
					 "OR diadact3 IN (" + code + ") OR diadact4 IN (" + code + ")) ";
		}
		
		query += "AND diisimport IS NOT TRUE ";
		
		if(!all){
			query += "GROUP BY stsidno, stgender, stethnic, stgrade ";
		}
		
		query += "ORDER BY stgrade";
		
		PamsBucket totalBucket = new PamsBucket();
		
		ResultSet rs = null;
		
		// first() is used here only to test for any rows before rewinding.
		try{
			rs = runQuery(con, query, queryParams);
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					
					// The bucket is found by the grade text as returned by the query, which must
					// match a key made by the grade query.
					PamsBucket bucket = (PamsBucket)bucketMap.get(rs.getString("stgrade"));
					
					String ssidno = StringUtil.scrub(rs.getString("stsidno"));
					String gender = StringUtil.scrub(rs.getString("stgender"));
					String ethnic = StringUtil.scrub(rs.getString("stethnic"));
					
					// Each row adds one to its gender-plus-ethnic key, e.g. a female with ethnic
					// code 3 adds to "F3" in her grade's bucket and in the total bucket.
					bucket.add(gender+ethnic);
					totalBucket.add(gender+ethnic);
					
					// Any gender value other than "M" is tallied under "F".
					if(gender.equals("M")){
						bucket.add("M");
						totalBucket.add("M");
					}
					else{
						bucket.add("F");
						totalBucket.add("F");
					}
					
					bucket.add("total");
					totalBucket.add("total");
					
				}
			}
		}
		catch(Exception e){
			System.out.println("ERROR getting rs: " + e);
			e.printStackTrace();
		}
		
		// The header vector is rebuilt on every call, so a new column needs only an entry in
		// getReturnHeaders and a matching bucket key.
		pd.set_HEADER(getReturnHeaders());
		
		for(int i = 0; i < gradeV.size(); i++){
			
			PamsBucket bucket = (PamsBucket)bucketMap.get(gradeV.elementAt(i));
			
			Vector rowV = new Vector();
			
			// The grade column holds an Integer, e.g. "07" becomes 7.
			rowV.add(Integer.parseInt((String)gradeV.elementAt(i)));
			

			// Column 0 is the grade, so counts start at index 1; a key with no tally reads 0 and
			// is shown as a blank cell.
			for(int j = 1; j < getReturnHeaders().size(); j++){
					
				int codeCount = bucket.getCount((String)getReturnHeaders().elementAt(j));
					
				// An ethnic code outside 0 to 5 still adds to "F", "M" and "total" but has no
				// column of its own.
				if(codeCount != 0){
					rowV.add(codeCount);
				}
				else{
					rowV.add("");
				}
							
			}
			
			
			try{
				pd.addRow(rowV);
			}
			catch(Exception e){
				System.out.println("Error adding rows to pd: " + e);
				e.printStackTrace();
			}
				
		}
		
		// The last row sums every grade from totalBucket and is labelled "Total", the same label
		// detailClickSet checks for in selGrd.
		Vector totalrowV = new Vector();
		
		totalrowV.add("Total");
		
		
		for(int j = 1; j < getReturnHeaders().size(); j++){
			
			int codeCount = totalBucket.getCount((String)getReturnHeaders().elementAt(j));
			
			if(codeCount != 0){
				totalrowV.add(codeCount);
			}
			else{
				totalrowV.add("");
			}
						
		}
		
		
		try{
			pd.addRow(totalrowV);
		}
		catch(Exception e){
			System.out.println("Error adding rows to pd: " + e);
			e.printStackTrace();
		}
		
		// The table becomes the only row of an outer PamsData whose single header is "Main".
		PamsData reportPD = new PamsData();
		Vector reportHeadersV = new Vector(1,1);
		reportHeadersV.addElement("Main");
		reportPD.set_HEADER(reportHeadersV);
		reportPD.get_ROWS().addElement(pd);
		
		return reportPD;
		
	}
	
	/**
	 * Binds each value of params to the next '?', so the vector order must match the placeholder
	 * order in sql.
	 */
	private static ResultSet runQuery(Connection con, String sql, Vector params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < params.size(); i++){
			// Types.OTHER leaves it to the driver to convert the string value to the column's
			// type.
			ps.setObject(i + 1, params.elementAt(i), Types.OTHER);
		}
		return ps.executeQuery();
	}
	
	/**
	 * Keys F0..M5 match the gender-plus-ethnic tallies, followed by the gender subtotals and
	 * "total"; detailClickSet gets one of these keys back as selCode.
	 */
	private static Vector getReturnHeaders(){
	    Vector headerV = new Vector();
	    headerV.add("stgrade");
	    headerV.add("F0");
	    headerV.add("M0");
	    headerV.add("F1");
	    headerV.add("M1");
	    headerV.add("F2");
	    headerV.add("M2");
	    headerV.add("F3");
	    headerV.add("M3");
	    headerV.add("F4");
	    headerV.add("M4");
	    headerV.add("F5");
	    headerV.add("M5");
	    headerV.add("F");
	    headerV.add("M");
	    headerV.add("total");
	    
	    return headerV;
	}
	
	/**
	 * Lists the students behind one clicked cell of the getList table, using the same date,
	 * school, bus, active and code filters, plus filters derived from selGrd and selCode.
	 */
	public static PamsData detailClickSet(Connection con, HashMap param, secAdd sa){
		PamsData tableData = new PamsData();
		final String _EMPTY = "''";
		
		String year, district, school, grade, genPassed;
		String ethC = "";
		String genC = "";
		
		Boolean inc = false, active = false, bus = false;
		
		String code;
		
		int incTotal = 0;
		// "from" and "to" are read without a fallback, so both keys must be present, and their
		// text is bound as query values.
		String from = param.get("from").toString();
		String to = param.get("to").toString();
		Date activeD = (Date)param.get("activeDate");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		try{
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
			school = StringUtil.formatCSV((String)param.get("school"));
		}
		catch(Exception e){
			school = sa.getSchool();
		}
		
		try{
			grade = StringUtil.formatCSV((String)param.get("grades"));
		}
		catch(Exception e){
			grade = "";
		}
		
		try{
			genPassed = param.get("grgen").toString();
		}
		catch(Exception e){
			genPassed = "";
		}
		
		try{
			active = (Boolean)param.get("active");
		}
		catch(Exception e){
			active = false;
		}
		
		try{
			inc = (Boolean)param.get("inc");
		}
		catch(Exception e){
			inc = false;
		}
		
		try{
			bus = (Boolean)param.get("bus");
		}
		catch(Exception e){
			bus = false;
		}
		
		try{
			code = StringUtil.formatCSV((String) param.get("codes"));
		}
		catch(Exception e){
			code = "";
		}

		String selGrd, selCode;
		
		// A one-digit grade is padded to match stored grades, e.g. "7" becomes "07"; two-character
		// grades and "Total" are kept as they are.
		try{
			selGrd = param.get("selGrd").toString();
			if(!((selGrd.length() == 2) || selGrd.equals("Total"))){
				selGrd = '0' + selGrd.toString();
			}
		}
		catch(Exception e){
			selGrd = "";
		}
		
		try{
			selCode = param.get("selCode").toString();
		}
		catch(Exception e){
			selCode = "";
		}

		boolean indTotal = false;
		boolean genderTotal = false;
		boolean genbygrdTotal = false;
		boolean gradeTotal = false;
		boolean ethTotal = false;
		boolean allTotal = false;
		
		// A column key is split into gender and ethnic code, e.g. "F3" gives "F" and "3" and "M"
		// gives "M" and ""; "total" starts with a lower-case t, so both stay empty.
		if(selCode.startsWith("F")){
			genC = "F";
			ethC = selCode.substring(1);
		}
		else if(selCode.startsWith("M")){
			genC = "M";
			ethC = selCode.substring(1);
		}
		 
	    if(selGrd.equals("Total") && (selCode.equals("F") || selCode.equals("M"))){
		     	genderTotal = true;
		}
	    
	    if(ethC.equals("") && !selGrd.equals("Total") && !selCode.equals("total")){
	    	genbygrdTotal = true;
	    }
	    // Traced cases: grade "07" with "F3" sets only indTotal, "Total" with "F3" only ethTotal,
	    // "07" with "F" only genbygrdTotal, "Total" with "F" only genderTotal, "07" with "total"
	    // only gradeTotal, and "Total" with "total" only allTotal.
	    if((!selCode.equals("total") && !selCode.equals("F")) && (!selCode.equals("M") && !selGrd.equals("Total"))){
	    	indTotal = true;
	    }
	    if(selCode.equals("total") && !selGrd.equals("Total")){
	    	gradeTotal = true;
	    }
	    if((!selCode.equals("total") && !selCode.equals("F")) && (!selCode.equals("M") && selGrd.equals("Total"))){
	    	ethTotal = true;
	    }
	    
	    if(selCode.equals("total") && selGrd.equals("Total")){
	    	allTotal = true;
	    }
		
		String query = "";
	
		if(!inc)
			query += "SELECT DISTINCT stlname||', '||stfname as stuname, stsidno, stschool, stgender, stethnic, stgrade, " +
					 "styear, stdistrict, stu0001.recnum as strecnum ";
		else {
			query += "SELECT stlname||', '||stfname as stuname, stsidno, stschool, stgender, " +
					 "stethnic, stgrade, styear, stdistrict, stu0001.recnum as strecnum, " +
					 "diicode1, diicode2, diicode3, diicode4, diadact1, diadact2, diadact3, diadact4, direfno, disisaction, dirdate AS rdate ";
		}
		
		query +=
			"FROM stu0001, discipline " +
			"WHERE styear = ? " +
			"AND stschool IN (" + school + ") " +
			"AND stdistrict = ? " +
			"AND stschool = dischool " +
			"AND stdistrict = didistrict " +
			"AND dirdate >= ? AND dirdate <= ? " +
			"AND disidno = stsidno " +
		    "AND (stldate >= dirdate OR stldate IS NULL) " +
		    "AND (stedate IS NULL OR stedate <= dirdate) " +
		    "AND disidno = stsidno ";
		
		// The date, active, bus and code clauses add no placeholders, so the cell filters appended
		// below line up after these four values.
		Vector params = new Vector();
		params.add(year);
		params.add(district);
		params.add(from);
		params.add(to);
			
		if(active && activeD != null){
			query += "AND (stldate IS NULL OR stldate >'"+sdf.format(activeD) + "') ";
		}
		
		if(bus){
			query += "AND dibus = 'Y' ";
		}
		else{
			query += "AND (dibus = 'N' OR dibus = '' OR dibus IS NULL) ";
		}
		
		if(!code.equals(_EMPTY)){
			query += "AND ((diadact1 IN (" + code + ")) " +
					 " OR (diadact2 IN (" + code + "))" +
					 " OR (diadact3 IN (" + code + ")) " +
					 " OR (diadact4 IN (" + code + ")) ) ";
		}
		

		// A single cell matches grade, ethnic code and gender exactly.
		if(indTotal){
			query += 	"AND stgrade = ? " + 
						"AND stethnic = ? " +
						"AND stgender = ? ";
			params.add(selGrd);
			params.add(ethC);
			params.add(genC);
		}else if(ethTotal){
			query += 	"AND stethnic = ? " +
						"AND stgender = ? ";
			params.add(ethC);
			params.add(genC);
			if(!grade.equals(_EMPTY)){
				query +=	"AND stgrade IN (" + grade + ")";
			}
		}else if(genbygrdTotal){
			query+=		"AND stgender = ? ";
			params.add(genC);
			if(!grade.equals(_EMPTY)){
				query +=	"AND stgrade IN (" + grade + ")";
			}
		}else if(genderTotal){
			query +=	"AND stgender = ? ";
			params.add(genC);
			if(!grade.equals(_EMPTY)){
				query +=	"AND stgrade IN (" + grade + ")";
			}
		}else if(gradeTotal){
			query +=	"AND stgrade = ? ";
			params.add(selGrd);
		}else if(allTotal){
			if(!grade.equals(_EMPTY)){
				query += "AND stgrade IN (" + grade + ") ";
			}
		}
		
		query+="AND diisimport IS NOT TRUE ";
		
		// Incident rows are ordered by name alone, while student rows are grouped by school first.
		if(inc)
			query += "ORDER BY stuname, stsidno";
		else
			query += "ORDER BY stschool, stuname, stsidno";
		
		Vector data = new Vector();
		Vector row;
		ResultSet rs = null;
		
		try{
			rs = runQuery(con, query, params);
			// Headers are set only when rows exist, so an empty result returns a table with no
			// header and an empty row vector.
			if(rs.last()) {
				Vector headerV = createCellClickHeaders(inc);
				int rsize = createCellClickHeaders(inc).size();
				tableData.set_HEADER(headerV);
				rs.beforeFirst();
				boolean use = true;
				while(rs.next()){
					use = true;
					row = new Vector();
					String ssite = StringUtil.scrub(rs.getString("stschool"));
					String ssidno = StringUtil.scrub(rs.getString("stsidno"));
					String sname = rs.getString("stuname").trim();
					String seth = rs.getString("stethnic").trim();
					String sgr = rs.getString("stgrade").trim();
					String sgen = rs.getString("stgender").trim();
					String styear = rs.getString("styear").trim();
					String stdistrict = rs.getString("stdistrict").trim();
					String strecnum = StringUtil.scrub(rs.getString("strecnum"));
					
					// In incident mode each discipline record becomes its own row with its codes,
					// reference number and date.
					if(inc){
						String refno = rs.getString("direfno").trim();

						String incc = "";
						String incc1 = StringUtil.scrub(rs.getString("diicode1").trim());
						String incc2 = rs.getString("diicode2");
						if(incc2==null||incc2.equals("")){
							incc2 = "";
						}
						incc2 = incc2.trim();
						String incc3 = rs.getString("diicode3");
						if(incc3==null||incc3.equals("")){
							incc3 = "";
						}
						incc3 = incc3.trim();
						String incc4 = rs.getString("diicode4");
						if(incc4==null||incc4.equals("")){
							incc4 = "";
						}
						incc4 = incc4.trim();

						// Codes are joined with " , " and the list stops at the first blank slot,
						// e.g. A, B, empty, D gives "A , B".
						if(!incc1.isEmpty()){
							incc+=incc1;
							if(!incc2.isEmpty()){
								incc+=" , "+incc2;
								if(!incc3.isEmpty()){
									incc+=" , "+incc3;
									if(!incc4.isEmpty()) {
										incc+=" , "+incc4;
									}
								}
							}

						}

						String actc = "";

						String actc1 = rs.getString("diadact1");
						if(actc1==null||actc1.equals("")){
							actc1 = "";
						}
						actc1 = actc1.trim();
						String actc2 = rs.getString("diadact2");
						if(actc2==null||actc2.equals("")){
							actc2 = "";
						}
						actc2 = actc2.trim();
						String actc3 = rs.getString("diadact3");
						if(actc3==null||actc3.equals("")){
							actc3 = "";
						}
						actc3 = actc3.trim();
						String actc4 = rs.getString("diadact4");
						if(actc4==null||actc4.equals("")){
							actc4 = "";
						}
						actc4 = actc4.trim();

						if(!actc1.isEmpty()){
							actc+=actc1;
							if(!actc2.isEmpty()){
								actc+=" , "+actc2;
								if(!actc3.isEmpty()){
									actc+=" , "+actc3;
									if(!actc4.isEmpty()){
										actc+=" , "+actc4;
									}
								}
							}
						}
						
						String sisc = rs.getString("disisaction");
						String rdate = rs.getString("rdate").trim();
						
						if(use){						
							row.addElement(ssite);
							row.addElement(sname);
							row.addElement(ssidno);
							row.addElement(seth);
							row.addElement(sgr);
							row.addElement(sgen);
							row.addElement(refno);
							row.addElement(incc);
							row.addElement(actc);
							row.addElement(sisc);
							row.addElement(rdate);
							row.addElement(styear);
							row.addElement(stdistrict);
							row.addElement(strecnum);
							data.addElement(row);
						}
					}
					else if(!inc){
						row = new Vector();
						row.addElement(ssite);
						row.addElement(sname);
						row.addElement(ssidno);
						row.addElement(seth);
						row.addElement(sgr);
						row.addElement(sgen);
						row.addElement(styear);
						row.addElement(stdistrict);
						row.addElement(strecnum);
						data.addElement(row);
					}
				}
			}
		}
		catch (Exception sQL) {
			sQL.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), "diEthGenGrdLogic", sQL.getMessage(), sQL.getStackTrace());
		}
		
		tableData.set_ROWS(data);
		
		return tableData;
	}
	
	/**
	 * Column names for detailClickSet; the order must match how each row is filled, and the five
	 * incident columns are added only when inc is true.
	 */
	private static Vector createCellClickHeaders(boolean inc) {
		Vector head = new Vector();
		head.addElement("stschool");
		head.addElement("stuname");
		head.addElement("stsidno");
		head.addElement("stethnic");
		head.addElement("stgrade");
		head.addElement("stgender");
		if (inc) {
			head.addElement("direfno");
			head.addElement("incaction");
			head.addElement("actaction");
			head.addElement("disisaction");
			head.addElement("rdate");
		}
		head.addElement("styear");
		head.addElement("stdistrict");
		head.addElement("strecnum");
		return (head);
	}
	
}
