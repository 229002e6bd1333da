/*
 * Builds a feeder report that lists students enrolled in a district for a year, optionally
 * narrowed by school and grade, alongside the school each attended the previous year. getCount
 * reads its filters from the param map, falling back to secAdd values, and derives the previous
 * school-year code. It then assembles one parameterized query whose bind values are collected in
 * the same order as its placeholders, and walks the results while running per-student discipline,
 * GPA and attendance lookups. Rows whose prior-year school equals the selected school are counted
 * instead of listed, and the finished rows are wrapped under the caller's tabs header.
 */
package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.grades.grGpaUtility;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stFeederReportLogic {

	/**
	 * Returns a PamsData whose header is the tabs vector and whose single row is the PamsData of
	 * student rows; any failure during the query or row loop is printed and whatever rows were
	 * added so far are returned.
	 */
	public static PamsData getCount(Connection con, HashMap param,secAdd sa) {

		PCLDataLink dlink = new PCLDataLink(con);


		PamsData pd = new PamsData();
		PamsData retPD = new PamsData();
		PamsData yearsPD = new PamsData();
		java.util.Date asofDate = new java.util.Date();

		// variables for the SQL
		String sql = "", school = "", district = "", year = "", grade = "";

		String skipCds = "";
		Vector skipVals = new Vector();
		Vector gradeVals = new Vector();
		Vector params = new Vector();

		java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat(
				"yyyy-MM-dd"); // needed for some sql statements
		
		java.util.Date startD;
		java.util.Date endD;
		java.util.Date startDisc;
		java.util.Date endDisc;
		isSped is = null;
		grGpaUtility gpaUtility = new grGpaUtility();

		Vector uTabs = new Vector();
		java.util.Vector yearVec = new java.util.Vector();
		java.util.Vector yearsVector = new java.util.Vector();
		boolean showGPA = false;

		String _EMPTY = "''";

		// start
		yearsPD = SetupValue.getYears(dlink);
		// These dates are formatted straight into the SQL text outside any try block, so startAtt,
		// endAtt, startDisc and endDisc must all be non-null Dates.
		startD = (java.util.Date)param.get("startAtt");
		endD = (java.util.Date)param.get("endAtt");
		startDisc = (java.util.Date)param.get("startDisc");
		endDisc = (java.util.Date)param.get("endDisc");
	

		try {
			for (int i = 0;i<yearsPD.getRowCount();i++){
				// Keeps characters 1 through 4 of each row's string form as the year code.
				yearVec.add(yearsPD.getRow(i).toString().substring(1,5));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// tabs
		try {
			uTabs = (java.util.Vector) param.get("tabs");
		}
		catch (Exception e) {
			System.out.println("sbLADOEFeederTrendsLogic.getCount() Error: no tabs");
			e.printStackTrace();
		}

		try {
			// A non-String value throws ClassCastException here, which falls back to the secAdd
			// value; year, district and school below follow the same pattern.
			year = StringUtil.scrub((String) param.get("year"));
		}
		catch (Exception e) {
			year = sa.getCurrentYear();
		}

		try {
			district = StringUtil.scrub((String) param.get("district"));
		}
		catch (Exception e) {
			district = sa.getDistrict();
		}

		try {
			school = StringUtil.scrub((String) param.get("school"));
		}
		catch (Exception e) {
			school = sa.getSchool();
		}

		
		try {
			// The formatCSV result is only compared against _EMPTY later; the values actually
			// bound come from splitValues.
			skipCds = StringUtil.formatCSV((String) param.get("skipCodes"));
			skipVals = splitValues((String) param.get("skipCodes"));
		}
		catch (Exception e) {
			skipCds = _EMPTY;
		}
		
		// Splitting an empty string yields one empty entry, so with no skip codes skipCdV holds
		// [""] whose toString is "[]"; that lone entry is then replaced by "*" before it reaches
		// AttendanceByDay.
		String[] skipCdS = (param.get("skipCodes") == null ? "" : (String) param.get("skipCodes")).split(",");
		
		Vector skipCdV = new Vector();
		for(int code=0;code<skipCdS.length;code++){
			skipCdV.add(skipCdS[code].trim());
		}

	    if(skipCdV.toString().equals("[]")){
	    	skipCdV.remove(0);
	    	skipCdV.add("*");
	    }
	    
		try {
			grade = StringUtil.formatCSV((String) param.get("grade"));
			gradeVals = splitValues((String) param.get("grade"));
		}
		catch (Exception e) {
			grade = _EMPTY;
		}

		try {
			asofDate = (java.util.Date) param.get("asofDate");
			if (asofDate == null) asofDate = new java.util.Date();
		}
		catch (Exception e) {
			asofDate = new java.util.Date();
			System.out
					.println("sbLADOEFeederTrendsLogic.getCount() Error: no asofDate");
		}

		String showSped = "";
		try {
			showSped = StringUtil.scrub((String) param.get("sped"));
		}
		catch (Exception e) {
			showSped = "";
		}

		try {
			showGPA = ((Boolean) param.get("showGPA")).booleanValue();
		}
		catch (Exception e) {
			showGPA = false;
		}
		
		
		
		// Keeps year codes whose two halves differ, so "1920" is kept and "2020" is dropped.
		for(int i=0;i<yearVec.size();i++){
			String firstYear = ((String) yearVec.elementAt(i)).trim().substring(0,2).trim();
			String secondYear = ((String) yearVec.elementAt(i)).trim().substring(2,4).trim();
			if(!(firstYear.equals(secondYear))){
				yearsVector.add(((String) yearVec.elementAt(i)).trim());
			}
		}
		
		
		String prevYear = "";
		String firstYear = "";
		String secondYear = "";
		
		// Year needs four numeric characters. "1920" becomes "1819", "0910" becomes "0809" after
		// zero-padding, and "1919" takes the equal-halves branch, where only the first half is
		// decremented, giving "1819".
		firstYear = (year).substring(0,2);
		secondYear = (year).substring(2,4);
		if(firstYear.equals(secondYear)){
			int firstYearI = Integer.parseInt(firstYear);
			firstYearI--;
			firstYear = Integer.toString(firstYearI);
			
			if(firstYear.length() < 2){
				firstYear = "0"+firstYear;
				
			}
		}else{
			int firstYearI = Integer.parseInt(firstYear);
			firstYearI--;
			firstYear = Integer.toString(firstYearI);
			
			if(firstYear.length() < 2){
				firstYear = "0"+firstYear;
				
			}
			
			int secondYearI = Integer.parseInt(secondYear);
			secondYearI--;
			secondYear = Integer.toString(secondYearI);
			
			if(secondYear.length() < 2){
				secondYear = "0"+secondYear;
				
			}
			
			
		}
		prevYear=firstYear+secondYear;
	
		// The tardies subquery counts attendance rows coded 14 in either atcocd or atcicd between
		// startAtt and endAtt inclusive.
		sql = "select distinct s1.styear as thisyear, s1.stsidno,"
			+ "coalesce(s1.stlname,' ')||', '||coalesce(s1.stfname,' ')||' '||coalesce(s1.stmidname,' ') as name, "
            + "s1.stdistrict as district,"
            + "substr(spname, 0,35) as spname,"
            + "s1.stschool, s1.stgrade, s1.stgender, s1.stethnic,"
            + "s2.stdistrict as s2district, substr((select distinct spname from sponsor where spyear=s2.styear and spdistrict=s1.stdistrict and btrim(spschool)=btrim(s2.stschool)), 0,35) as prevname,"
            + "s2.stschool as fromname, s2.styear as s2year , "
            +"(select COUNT(atrecdate) as tardies from attendance where atsidno =s1.stsidno and  "
            + "atrecdate >= '"+sdf2.format(startD)+"' "
            + " AND atrecdate <= '"+sdf2.format(endD)
           + "' AND (atcocd = '14' OR atcicd = '14')";
            
            // The skip-code placeholders sit inside the tardies subquery ahead of every other "?",
            // so skipVals are pushed twice before any other parameter.
            if (!skipCds.equals(_EMPTY) && !skipVals.isEmpty()) {
    			sql += "AND (atcocd NOT IN (" + placeholders(skipVals.size()) + ") OR atcicd NOT IN ("
    					+ placeholders(skipVals.size()) + ")) ";
    			params.addAll(skipVals);
    			params.addAll(skipVals);
    		}
		
		
            // The bind order continues as the mobility year, prevYear for the s2 join, the s1
            // year, then the district. The left join keeps students with no prior-year row, whose
            // fromname comes back empty.
            sql += ") , (select COUNT(stsidno) AS mobility from stu0001 where styear = ? and stsidno = s1.stsidno)"
             + "from sponsor, stu0001  s1 "
            + "LEFT OUTER JOIN stu0001 s2 on (s2.styear= ?"
			+ " and  s1.stsidno=s2.stsidno and "
			+ "s2.stldate is null) "
			+ " where  spschool=s1.stschool and spdistrict=s1.stdistrict and spyear=s1.styear "
			+ "and s1.styear= ?"
			+ " and s1.stdistrict = ?"
			+ " ";
            params.add(year);
            params.add(prevYear);
            params.add(year);
            params.add(district);

		if (!grade.equals(_EMPTY) && !gradeVals.isEmpty()) {
			sql += " and s1.stgrade IN (" + placeholders(gradeVals.size()) + ")";
			params.addAll(gradeVals);
		}

		if (!school.equals("")) {
			sql += " and s1.stschool= ?";
			params.add(school);
		}

		// Keeps only students with no leave date or one after asofDate.
		sql += " and (s1.stldate is null or s1.stldate > '"
				+ sdf2.format(asofDate)
				+ "') ";

		
		sql += " order by prevname, name";
		
		// isSped is created for any value other than "All", but only "Sped Only" and "Non Sped"
		// filter rows below.
		if (!showSped.equals("All")){
					is = new isSped(asofDate, con);
		}
		
		int count = 0;

		try {
			ResultSet rs = null;
			try {

				// The scrollable result set lets rs.last() test for any rows and rs.beforeFirst()
				// rewind before reading.
				PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (int p = 0; p < params.size(); p++) {
					ps.setString(p + 1, (String) params.elementAt(p));
				}
				rs = ps.executeQuery();
				// if the ResultSet has rows, display the results
				if (rs.last()) {

					Vector headerV = new Vector(1, 1);
					for (int colIndex = 1; colIndex <= rs.getMetaData()
							.getColumnCount(); colIndex++) {
						String col = rs.getMetaData().getColumnName(colIndex);
						col = (col == null) ? "" : col.trim();
						headerV.addElement(col);
					}

					// Computed columns follow the query columns, so their header indexes start at
					// numCol in the order the row values are inserted below.
					if (showGPA)
						headerV.addElement("curGPA");
					headerV.addElement("absent");

					headerV.addElement("ISS");
					headerV.addElement("OSS");
					headerV.addElement("Expulsions");
					headerV.addElement("Referrals");

					pd.set_HEADER(headerV);

					// load the data
					rs.beforeFirst();

					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					String st = "";
					
					String asofDateS = sdf2.format(asofDate);
					
					while (rs.next()) {
						String curGPA = "";
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						use = true;
						if (showGPA) {
							// A GPA lookup failure is printed and leaves curGPA blank for that
							// student.
							try {
							gpaUtility.setStudent(dlink, district, getValueString(rs,"stschool")
									, year, getValueString(rs,"stsidno"), asofDateS);
							curGPA = StringUtil.scrub(gpaUtility.getCurYearCumGpa(0));
							}
							catch (Exception e) {
								System.out.append("school:"+school+" year:"+year+" stsidno:"+ sidno+"GPA:"+ curGPA+"\n"+e.getMessage());
							}
						}

						if (showSped.equals("Sped Only")) {
							if (!is
									.wasSpedStudent(rs.getString("stsidno"),
											sdf2.format(asofDate)))
								use = false;
						}
						else if (showSped.equals("Non Sped")) {
							if (is.wasSpedStudent(rs.getString("stsidno"),
									sdf2.format(asofDate)))
								use = false;
						}
						
						
						
						String issoss = "";
						String actcode = "";
						String direfno = "";
						int expulsionCount = 0;
						int issCount = 0;
					    int ossCount = 0;
					    int numRefs = 0;
					    
						Vector iss = new Vector(1,1);
						Vector oss = new Vector(1,1);
						Vector expulsion = new Vector(1,1);
					    Vector refno = new Vector(1,1);

					    
					    // Reads each student's discipline rows dated between startDisc and endDisc
					    // inclusive.
					    String SQL = "select disidno , diissoss,disisaction,direfno from discipline where disidno = ? AND dirdate >= '"+sdf2.format(startDisc)+"' AND dirdate <= '"+sdf2.format(endDisc)+"' ;"; 
					    PreparedStatement ps2 = null;
					    try{
					    ResultSet rs2 = null;
					    ps2 = dlink.getConnection().prepareStatement(SQL,
					    		ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					    ps2.setString(1, sidno);
					    rs2 = ps2.executeQuery();
					    if(rs2 != null){
					    	rs2.beforeFirst();
					   
					    	while(rs2.next()){
						    issoss = StringUtil.scrub(rs2.getString("diissoss"));
						    actcode = StringUtil.scrub(rs2.getString("disisaction"));
						    direfno = StringUtil.scrub(rs2.getString("direfno"));

						    // Example: rows (I, 3, R1) and (O, 1, blank) give ISS 1, OSS 1,
						    // Expulsions 1, Referrals 1. An exception in this block is swallowed,
						    // leaving the counts at whatever was reached.
						    if(issoss.equals("I"))
						    	iss.add(issoss);
						    if(issoss.equals("O"))
						    	oss.add(issoss);
						    if(actcode.equals("3") || actcode.equals("5"))
						    	expulsion.add(actcode);
						    if(!direfno.equals(""))
						    	refno.add(direfno);
						    
					    	 issCount = iss.size();
					    	 ossCount = oss.size();
					    	expulsionCount = expulsion.size();
					    	 numRefs = refno.size();
					    
					    	
					    	}
					    	
					    }
					    }
					    catch(Exception e){
					    	
					    }
					    
					    
						try { if (ps2 != null) ps2.close(); } catch (Exception e) { }
						if (use) {
							Vector v = new Vector();
							for (int i = 0; i < numCol; i++) {
								st = rs.getString(i + 1);
								st = (st == null) ? "" : st.trim();
								v.add(st);
							}
							
							// v already holds numCol values, so inserting at curGPA's header index
							// appends it at position numCol.
							if (showGPA)
								v.add(headerV.indexOf("curGPA"),curGPA);

							AttendanceByDay abd = new 
							AttendanceByDay(dlink.getConnection(), district, school, year, sidno, sdf2.format(startD)
									, sdf2.format(endD), skipCdV, true); 
							
							
							Vector summary = abd.getSummaryDataRows();
							// The third summary entry becomes the absent count; a non-numeric
							// value throws to the outer catch, which ends the loop for all
							// remaining students.
							int full = Integer.parseInt((String)summary.elementAt(2));
							
							
							v.add(headerV.indexOf("absent"), full);
							
							v.add(headerV.indexOf("ISS"),issCount);
							v.add(headerV.indexOf("OSS"),ossCount);
							v.add(headerV.indexOf("Expulsions"),expulsionCount);
							v.add(headerV.indexOf("Referrals"),numRefs);
							
							// Students whose prior-year school matches the selected school are
							// tallied in count instead of being added as rows.
							if(!(v.elementAt(headerV.indexOf("fromname"))).toString().trim().equals((school))){
								pd.addRow(v);
							}else{
								count++;
							}
						}
					} // END of while (rs.next())
				} // END of if (rs.last())
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		

		retPD.set_HEADER(uTabs);
		retPD.get_ROWS().addElement(pd);
		return retPD;

	}

	
    /**
     * Trims each comma-separated part and drops blanks, so " 09, ,10" gives [09, 10]; null gives
     * an empty vector.
     */
    private static Vector splitValues(String csv) {
		Vector values = new Vector();
		if (csv == null)
			return values;
		String[] parts = csv.split(",");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			if (part.length() > 0)
				values.add(part);
		}
		return values;
	}

    /**
     * Builds n comma-separated markers, e.g. 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			if (i > 0)
				sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

    /**
     * Returns the scrubbed, trimmed column value, "ToT" when reading the column throws, and ""
     * when scrub yields null.
     */
    private static String getValueString(ResultSet rs, String fieldname){

		String temp = "";
		try{
			temp = StringUtil.scrub(rs.getString(fieldname));
		}
		catch(Exception ex){
			ex.printStackTrace();
			temp = "ToT"; 
		}
		return temp==null?"":temp.trim();
	}

	
}
