/*
 * Builds a grade-book usage audit for one district and school year from the SPONSOR and grades
 * tables. getData routes each request either to a per-school count table or to a list of the
 * teachers behind one count cell. For every sponsor school, getCounts runs five count helpers,
 * each counting distinct grempid values, and then adds a district-wide "unique total" row by
 * passing the school code XXX. Every helper builds its SQL, binds its values through
 * setCountParameters and closes its own statement. So the whole audit runs one query for sponsors
 * and five per school.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class grGradeBookUserCountAuditLogic {

	/**
	 * Entry point: the optional mode parameter picks the report, and the other keys in params
	 * (year, district, school, cellschool, cellcolumn) are passed through unchanged.
	 */
	public static PamsData getData (Connection con, HashMap params, secAdd sa) {
        PamsData returnPD = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String mode = "";
        if (params.containsKey("mode")) {
            mode = StringUtil.scrub((String)params.get("mode"));
        }
  
        // Matching ignores case, so "GetList" also selects the teacher list; a missing, empty or
        // other mode falls through to the count table.
        if (mode.equalsIgnoreCase("getlist")) {
            returnPD = getTeacherList(con, params, sa);
        } else {
            returnPD = getCounts(con, params, sa);
        }
        
        return returnPD;
    }

	/**
	 * Produces one row per sponsor school plus a trailing unique-total row, with cells laid out in
	 * getHeaders order. Every count cell comes from a separate query, so a district with 20
	 * schools runs 1 + 20×5 + 5 = 106 queries.
	 */
	private static PamsData getCounts (Connection con, HashMap param, secAdd sa) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PCLDataLink dlink = new PCLDataLink(con);
			
	    String year = "";
	    String district = "";
	    String school = "";
	    
	    // Missing year or district keys fall back to the session values from sa; a key that is
	    // present but blank is used as given, blank included.
	    if (param.containsKey("year")) {
	    	year = StringUtil.scrub((String)param.get("year")); 
        } else { 
        	year = sa.getCurrentYear(); 
        } 
	    
	    if (param.containsKey("district")) {
	    	district = StringUtil.scrub((String)param.get("district")); 
        } else { 
        	district = sa.getDistrict(); 
        } 
	    
	    // An empty school means every sponsor school of the district; otherwise it is a list that
	    // formatCSV turns into an IN list, both here and in each count helper.
	    if (param.containsKey("school")) {
	    	school = StringUtil.scrub((String)param.get("school")); 
        } else { 
        	school = ""; 
        } 
	    
	    Vector rows = new Vector();
	    
	    Vector data = new Vector();
	    
	    // Taken from the header vector so that the placeholder row for an empty result has exactly
	    // one cell per header, currently 10.
	    int columnCount = getHeaders().size();
	    
	    PamsData returnPD = new PamsData();
        
        // Headers are set before any query runs, so a caller still gets column names when the
        // sponsor query fails or finds nothing.
        returnPD.set_HEADER(getHeaders());	
        
		String sponsorsql = "";
		
		try {		
  
			sponsorsql  = "SELECT DISTINCT SPDISTRICT, SPSCHOOL, SPNAME, SPPRINCTITLE, SPPRINCFNAME, SPPRINCLNAME, spprincmidname, spprincsuffix FROM SPONSOR " +
		                  "WHERE SPYEAR = ? AND SPDISTRICT = ? ";
			
			// The school filter is spliced into the SQL text, while year and district are bound as
			// placeholders 1 and 2 below.
			if (!StringUtil.scrub(school).equals("")){
				sponsorsql = sponsorsql + " AND SPSCHOOL in (" + TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(school)) + ") ";
			}
			
			sponsorsql = sponsorsql + " ORDER BY SPDISTRICT, SPSCHOOL";
           
			pstmt = dlink.prepareStatement(sponsorsql, false);
			pstmt.setString(1, year);
			pstmt.setString(2, district);
			ResultSet rs2= pstmt.executeQuery();
			
			// With no sponsor rows, a single placeholder row is returned: cells 0 to 2 (district,
			// school, school name) are empty and cells 3 to 9 are "0", the Principal cell
			// included, and no unique-total row follows.
			if (!rs2.first()){
				data = new Vector();
				for (int i = 0; i < columnCount; i++){
					if (i > 2) {
					  data.add("0");
					} else {
					  data.add("");
					}
				}
				rows.add(data);
			} else {   
				
                int t = 0;
                int ag = 0;
                int jg = 0;
                int gb = 0;			
                int wp = 0;
                int tt = 0;
                int gg = 0;
                int per = 0;
                
                int totalT = 0;
                int totalAG = 0;
                int totalJG = 0;
                int totalGB = 0;			
                int totalWP = 0;
                
                String principalName = "";
        		String lName = "";
        		String fName = "";
        		String midName = "";
        		String nameSuffix = "";
        		
        		String districtNumber = "";
        		String schoolNumber = "";
                
				// first() moved the cursor onto row one to test for data; rewinding keeps the
				// while loop from skipping that row. first() and beforeFirst() only work if the
				// result set can scroll.
				rs2.beforeFirst();
				
				while (rs2.next()){
					principalName = "";
    				lName = "";
    				fName = "";
    				midName = "";
    				nameSuffix = "";
    				
    				// Null columns become empty strings so the emptiness checks and toUpperCase
    				// calls below never see null.
    				lName = (rs2.getString("SPPRINCLNAME") != null ? StringUtil.scrub(rs2.getString("SPPRINCLNAME")) : "");
    				fName = (rs2.getString("SPPRINCFNAME") != null ? StringUtil.scrub(rs2.getString("SPPRINCFNAME")) : "");
    				midName = (rs2.getString("spprincmidname") != null ? StringUtil.scrub(rs2.getString("spprincmidname")) : "");
    				nameSuffix = (rs2.getString("spprincsuffix") != null ? StringUtil.scrub(rs2.getString("spprincsuffix")) : "");
    				fName = (fName.length() > 1 ? fName.substring(0, 1) : "");
    				
    				// The name is built as upper-case last name, then a comma, then each non-empty
    				// part after a space; for last name "smith", first initial "J" and suffix "jr"
    				// the result is "SMITH, J JR".
    				principalName = StringUtil.scrub(lName.toUpperCase());
    				
    				// The comma is added only when at least one part follows it, so a principal
    				// with just a last name is shown as "SMITH" without a trailing comma.
    				if (!StringUtil.scrub(fName).equals("") || !StringUtil.scrub(midName).equals("") || 
    					!StringUtil.scrub(nameSuffix).equals("")){
    				    principalName = principalName + ",";
    				}
    				
    				if (!StringUtil.scrub(fName).equals("")){
    					principalName = principalName + " " + StringUtil.scrub(fName.toUpperCase());
    				}
    				
    				if (!StringUtil.scrub(midName).equals("")){
    					principalName = principalName + " " + StringUtil.scrub(midName.toUpperCase());
    				}
    				
    				if (!StringUtil.scrub(nameSuffix).equals("")){
    					principalName = principalName + " " + StringUtil.scrub(nameSuffix.toUpperCase());
    				}
    				
    				// These scrubbed row values, not the request parameters, key the per-school
    				// count queries below.
    				districtNumber = (rs2.getString("SPDISTRICT") != null ? StringUtil.scrub(rs2.getString("SPDISTRICT")) : "");
    				schoolNumber = (rs2.getString("SPSCHOOL") != null ? StringUtil.scrub(rs2.getString("SPSCHOOL")) : "");	
    				
    				// The cells must be added in the same order as getHeaders: district, school,
    				// name, principal, Teachers, Gradebook, Percent, JPams, Gbook, WebPams.
    				data = new Vector();
    				
    				data.add(districtNumber);
    				data.add(schoolNumber);
    				
    				String schoolName = (rs2.getString("SPNAME") != null ? StringUtil.scrub(rs2.getString("SPNAME")) : "");	
    				
    				data.add(schoolName);
    				data.add(principalName);
    				
    				// Each helper receives the real school code, so it runs its single-school
    				// query with the three placeholders district, school and year.
    				t = getTeacherCount(con, param, sa, districtNumber, schoolNumber, year);
    				
    				totalT = totalT + t;
    				
    				data.add(String.valueOf(t));
    				
    				ag = getAllGradebookCount(con, param, sa, districtNumber, schoolNumber, year);
    				
    				totalAG = totalAG + ag;
    				
    				data.add(String.valueOf(ag));
    				
                     tt=t;
                     gg=ag;
                     per=0;
                     // Percent is the share of counted teachers whose grades carry a grade-book
                     // marker, truncated toward zero: 6 of 8 gives 75, and 2 of 3 gives 66.666…
                     // and therefore 66. Schools with zero teachers keep per at 0.
                     if(t>0){
                        try{
                    		per = (int) ((((float) gg / (float) tt)) * 100);
                        }catch(Exception ed){
                        	per=0;
                        }
                     }
    				
    				data.add(String.valueOf(per));
    				
    				jg = getJGradebookCount(con, param, sa, districtNumber, schoolNumber, year);
    				
    				totalJG = totalJG + jg;
    				
    				data.add(String.valueOf(jg));
    				
    				gb = getGbookCount(con, param, sa, districtNumber, schoolNumber, year);
    				
    				totalGB = totalGB + gb;
    				
    				data.add(String.valueOf(gb));
    				
    				wp = getWebPamsCount(con, param, sa, districtNumber, schoolNumber, year);
    				
    				totalWP = totalWP + wp;
    				
    				data.add(String.valueOf(wp));

    				rows.add(data);
				}
				
				data = new Vector();
				
				for (int i = 0; i < 2; i++){
				   data.add("");
				}
				
				/*
				 * output the unique totals
				 */
				data = new Vector();
				
				for (int i = 0; i < 2; i++){
				   data.add("");
				}
				
				// The unique-total row leaves district, school and principal empty and puts its
				// label in the school-name column. Its counts use districtNumber from the last
				// sponsor row, which always equals the bound district because of the SPDISTRICT
				// filter. A teacher active in two schools adds 1 here but 2 to the per-school
				// rows.
				data.add("UNIQUE TOTAL");
				data.add("");
				
				// "XXX" asks the count methods for all selected schools of the district
				int tu = getTeacherCount(con, param, sa, districtNumber, "XXX", year);
				
				data.add("" + String.valueOf(tu));
				
				int agu = getAllGradebookCount(con, param, sa, districtNumber, "XXX", year);
				
				data.add("" + String.valueOf(agu));
				
                tt=tu;
                gg=agu;
                
            	// No zero guard is needed for the result: when tu is 0, 0f/0f is NaN and Java's
            	// int cast turns NaN into 0, so the percent cell reads 0.
            	int tperu = (int) ((((float) gg / (float) tt)) * 100);
            	
            	data.add(String.valueOf(tperu));
            	
            	int gu = getJGradebookCount(con, param, sa, districtNumber, "XXX", year);
            	
            	data.add("" + String.valueOf(gu));
            	
            	int wu = getGbookCount(con, param, sa, districtNumber, "XXX", year);
            	
            	data.add("" + String.valueOf(wu));
            	
            	wp = getWebPamsCount(con, param, sa, districtNumber, "XXX", year);
            	
            	data.add("" + String.valueOf(wp));
            	
            	rows.add(data);
			}
			
			// rs2 is closed here and not in the finally block below; the finally block only closes
			// rs, which this method never assigns.
			if (rs2 != null) {
				try {
				   rs2.close();
				   rs2 = null;
				} catch (Exception ee) {
					// do nothing
				}
			}
		} catch (SQLException e) {
			// A failure is only printed; the method still returns the headers and whatever rows
			// were built before the error.
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
				   rs.close();
				   rs = null;
				} catch (Exception ee) {
					// do nothing
				}
				
			}
			if (pstmt != null) {
				try {
				   pstmt.close();
				   pstmt = null;
				} catch (Exception ee) {
					// do nothing
				}
				
			}
		}
		
		// On success the vector holds one row per sponsor school followed by the unique-total row.
		returnPD.set_ROWS(rows);
		
		return returnPD;
	}
	
	/**
	 * Lists the distinct teachers behind one count cell. cellcolumn takes the same labels as the
	 * count headers, and cellschool takes the school code from that row. The unique-total row has
	 * an empty school cell, so it yields the district-wide list under the same school filter the
	 * counts used.
	 */
	private static PamsData getTeacherList (Connection con, HashMap param, secAdd sa) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PCLDataLink dlink = new PCLDataLink(con);
		
		PamsData returnPD = new PamsData();
		
		Vector rows = new Vector();
		
		String year = "";
	    String district = "";
	    String school = "";
	    String cellschool = "";
	    String cellcolumn = "";
			
	    if (param.containsKey("year")) {
	    	year = StringUtil.scrub((String)param.get("year")); 
        } else { 
        	year = sa.getCurrentYear(); 
        } 
	    
	    if (param.containsKey("district")) {
	    	district = StringUtil.scrub((String)param.get("district")); 
        } else { 
        	district = sa.getDistrict(); 
        } 
	    
	    if (param.containsKey("school")) {
	    	school = StringUtil.scrub((String)param.get("school")); 
        } else { 
        	school = ""; 
        } 
	    
	    // cellschool of "" or "XXX" selects the district-wide query form; any other value
	    // restricts the list to that one school.
	    if (param.containsKey("cellschool")) {
	    	cellschool = StringUtil.scrub((String)param.get("cellschool")); 
        } else { 
        	cellschool = ""; 
        } 
	    
	    if (param.containsKey("cellcolumn")) {
	    	cellcolumn = StringUtil.scrub((String)param.get("cellcolumn")); 
        } else { 
        	cellcolumn = ""; 
        } 
	    
	    String schoolchk = "";
	    String schoollist = "";
	    
	    if (param.containsKey("school")) {
	    	schoollist = StringUtil.scrub((String)param.get("school")); 
        } else { 
        	schoollist = ""; 
        }
	    
	    // A school value of two single quotes is treated like an empty one and adds no filter. The
	    // filter is appended only to the district-wide query forms.
	    if (!schoollist.equals("") && !schoollist.equals("''")){
            schoolchk = " AND grschool in (" + TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(schoollist))  + ") ";
        }
	    
	    String qStr = "";
	    
	    try {
            
        	// Each cellcolumn branch uses the same WHERE conditions as the matching count helper,
        	// so the list has as many distinct grempid values as that cell shows. The two can
        	// differ only if one employee id appears with several grteacher or grschool values.
        	if (cellcolumn.equalsIgnoreCase("Teachers")){
        		qStr = (!cellschool.equals("XXX") && !cellschool.equals("") ? "select distinct grdistrict, grschool, grempid, grteacher from grades where grdistrict = ? " + 
        		       "and grschool = ? and grschyear = ? and grisimport != true" :
        	           "select distinct grdistrict, grschool, grempid, grteacher from grades where grdistrict = ? " + 
        		       "and grschyear = ? and grisimport != true " + schoolchk);       
        	}
        	
        	// Matches rows whose grwho or grchangewho starts with any marker from the JPams, Gbook
        	// or WebPams lists, so this list covers all three of those lists.
        	if (cellcolumn.equalsIgnoreCase("Gradebook")){
        		qStr = (!cellschool.equals("XXX") && !cellschool.equals("") ? "select distinct grdistrict, grschool, grempid, grteacher from grades where grdistrict = ? " + 
        		       "and grschool = ? and grschyear = ? and grisimport != true and " +
        		       "(grwho like '(JG)%' OR grwho like '(web)%' OR grchangewho like '(JG)%' OR grchangewho like '(web)%' " +
        		       "or grwho like '(WP)%' OR grwho like '(WG)%' OR grwho like '(WGB)%' OR grchangewho like '(WP)%' OR grchangewho like '(WG)%' OR grchangewho like '(WGB)%') " :
        	           "select distinct grdistrict, grschool, grempid, grteacher from grades where grdistrict = ? " + 
        		       "and grschyear = ? and grisimport != true and " +
        		       "(grwho like '(JG)%' OR grwho like '(web)%' OR grchangewho like '(JG)%' OR grchangewho like '(web)%' " +
        		       "or grwho like '(WP)%' OR grwho like '(WG)%' OR grwho like '(WGB)%' OR grchangewho like '(WP)%' OR grchangewho like '(WG)%' OR grchangewho like '(WGB)%') " + schoolchk);       
        	}
        	
        	// Only the (JG) marker, matching getJGradebookCount.
        	if (cellcolumn.equalsIgnoreCase("JPams")){
        		qStr = (!cellschool.equals("XXX") && !cellschool.equals("") ? "select distinct grdistrict, grschool, grempid, grteacher from grades where grdistrict = ? " + 
        		       "and grschool = ? and grschyear = ? and grisimport != true and " +
        		       "(grwho like '(JG)%' OR grchangewho like '(JG)%') " :
        	           "select distinct grdistrict, grschool, grempid, grteacher from grades where grdistrict = ? " + 
        		       "and grschyear = ? and grisimport != true and " +
        		       "(grwho like '(JG)%' OR grchangewho like '(JG)%') " + schoolchk);       
        	}
        	
        	// Only the (web) marker, matching getGbookCount.
        	if (cellcolumn.equalsIgnoreCase("Gbook")){
        		qStr = (!cellschool.equals("XXX") && !cellschool.equals("") ? "select distinct grdistrict, grschool, grempid, grteacher from grades where grdistrict = ? " + 
        		       "and grschool = ? and grschyear = ? and grisimport != true and " +
        		       "(grwho like '(web)%' OR grchangewho like '(web)%') " :
        	           "select distinct grdistrict, grschool, grempid, grteacher from grades where grdistrict = ? " + 
        		       "and grschyear = ? and grisimport != true and " +
        		       "(grwho like '(web)%' OR grchangewho like '(web)%') " + schoolchk);       
        	}
        	
        	// The (WP), (WG) and (WGB) markers, matching getWebPamsCount.
        	if (cellcolumn.equalsIgnoreCase("WebPams")){
        		qStr = (!cellschool.equals("XXX") && !cellschool.equals("") ? "select distinct grdistrict, grschool, grempid, grteacher from grades where grdistrict = ? " + 
        		       "and grschool = ? and grschyear = ? and grisimport != true and " +
        		       "(grwho like '(WP)%' OR grwho like '(WG)%' OR grwho like '(WGB)%' OR grchangewho like '(WP)%' OR grchangewho like '(WG)%' OR grchangewho like '(WGB)%') " :
        	           "select distinct grdistrict, grschool, grempid, grteacher from grades where grdistrict = ? " + 
        		       "and grschyear = ? and grisimport != true and " +
        		       "(grwho like '(WP)%' OR grwho like '(WG)%' OR grwho like '(WGB)%' OR grchangewho like '(WP)%' OR grchangewho like '(WG)%' OR grchangewho like '(WGB)%') " + schoolchk);       
        	}
        		
        	// The binding order follows the placeholder order in the SQL: district, then school
        	// (single-school form only), then year, the same scheme setCountParameters uses.
        	pstmt = dlink.prepareStatement(qStr, false);
        	pstmt.setString(1, district);
        	if (!cellschool.equals("XXX") && !cellschool.equals("")){
        		pstmt.setString(2, cellschool);
        		pstmt.setString(3, year);
        	} else {
        		pstmt.setString(2, year);
        	}
            rs = pstmt.executeQuery();
            
            Vector data = new Vector();
            
            // Probes for a first row and then rewinds so that the loop reads every row. Each row
            // becomes district, school, staff id and teacher name, in getTeacherHeaders order.
            if (rs.first()){
                String grdistrict = "";
                String grschool = "";
                String grempid = "";
                String grteacher = "";
            
               rs.beforeFirst();
		
			   while (rs.next()){
        		   grdistrict = StringUtil.scrub(rs.getString("grdistrict"));
        		   grschool = StringUtil.scrub(rs.getString("grschool"));
        		   grempid = StringUtil.scrub(rs.getString("grempid"));
        		   grteacher = StringUtil.scrub(rs.getString("grteacher"));
        		   
        		   data = new Vector();
        		   
        		   data.add(grdistrict);
        		   data.add(grschool);
        		   data.add(grempid);
        		   data.add(grteacher);
        		   
        		   rows.add(data);
        	   }
			   
            }
    
        }  catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close(); rs = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close(); pstmt = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
        }
        
        // Headers and rows are set after the try block, so a failed query still returns the column
        // names with an empty or partial row list.
        returnPD.set_HEADER(getTeacherHeaders());
        returnPD.set_ROWS(rows);
        
        return returnPD;
    }
	
	/**
	 * Counts distinct employee ids with at least one non-imported grade row in the scope, whatever
	 * marker the rows carry. This is the widest of the five counts, so every other count for the
	 * same scope is at most this value.
	 */
	private static int getTeacherCount (Connection con, HashMap param, secAdd sa, String district, String school, String year) {
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        
        int count = 0;
        
        String schoolchk = "";
	    String schoollist = "";
	    
	    if (param.containsKey("school")) {
	    	schoollist = StringUtil.scrub((String)param.get("school")); 
        } else { 
        	schoollist = ""; 
        }
	    
	    // The school-list filter is built on every call but only attached to the "XXX" query,
	    // where it limits the district-wide total to the same schools as the per-school rows.
	    if (!schoollist.equals("") && !schoollist.equals("''")){
            schoolchk = " AND grschool in (" + TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(schoollist))  + ") ";
        }
        
        try {
            
        	// "XXX" selects the two-placeholder district-wide form; any other code selects the
        	// three-placeholder form with grschool = ?.
        	String qStr = (school.equals("XXX") ? "select count(distinct grempid) from grades where grdistrict = ? " + 
        				  "and grschyear = ? and grisimport != true " + schoolchk :
        				  "select count(distinct grempid) from grades where grdistrict = ? " + 
                          "and grschool = ? and grschyear = ? and grisimport != true");
        	
        	
        	pstmt = dlink.prepareStatement(qStr, false);
        	setCountParameters(pstmt, district, school, year);
            rs = pstmt.executeQuery();
            
            // A COUNT query returns one row, so first() only fails if no row comes back at all,
            // and then count stays 0. A SQL error also leaves 0.
            if (rs.first()){
            	count = rs.getInt(1);
            }
    
        }  catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close(); rs = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close(); pstmt = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
        }
        
        return count;
	}
	
	/**
	 * Counts distinct teachers whose grades were entered or changed with any of the JG, web, WP,
	 * WG or WGB markers. Because this is the union of the three sub-counts' conditions, the value
	 * is at least as large as each of them for the same scope.
	 */
	private static int getAllGradebookCount (Connection con, HashMap param, secAdd sa, String district, String school, String year) {
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        
        int count = 0;
        
        String schoolchk = "";
	    String schoollist = "";
	    
	    if (param.containsKey("school")) {
	    	schoollist = StringUtil.scrub((String)param.get("school")); 
        } else { 
        	schoollist = ""; 
        }
	    
	    if (!schoollist.equals("") && !schoollist.equals("''")){
            schoolchk = " AND grschool in (" + TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(schoollist))  + ") ";
        }
        
        try {
            
        	// In LIKE, parentheses are literal and % matches any suffix, so '(WG)%' does not match
        	// a value starting "(WGB)", which is why (WGB) is listed on its own.
        	String qStr = (school.equals("XXX") ? "select count(distinct grempid) from grades where grdistrict = ? " + 
     		               "and grschyear = ? and grisimport != true and " + 
     		               "(grwho like '(JG)%' OR grwho like '(web)%' OR grchangewho like '(JG)%' OR grchangewho like '(web)%' " + 
     		               "or grwho like '(WP)%' OR grwho like '(WG)%' OR grwho like '(WGB)%' OR grchangewho like '(WP)%' " + 
     		               "OR grchangewho like '(WG)%' OR grchangewho like '(WGB)%') " + schoolchk :
     		               "select count(distinct grempid) from grades where grdistrict = ? " + 
     		               "and grschool = ? and grschyear = ? and grisimport != true and " + 
     		               "(grwho like '(JG)%' OR grwho like '(web)%' OR grchangewho like '(JG)%' OR grchangewho like '(web)%' " + 
     		               "or grwho like '(WP)%' OR grwho like '(WG)%' OR grwho like '(WGB)%' OR grchangewho like '(WP)%' " + 
     		               "OR grchangewho like '(WG)%' OR grchangewho like '(WGB)%') ");
        	
        	pstmt = dlink.prepareStatement(qStr, false);
        	setCountParameters(pstmt, district, school, year);
            rs = pstmt.executeQuery();
            
            if (rs.first()){
            	count = rs.getInt(1);
            }
    
        }  catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close(); rs = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close(); pstmt = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
        }
        
        return count;
	}
	
	/**
	 * Same shape as the other helpers, limited to the (JG) marker in either who column; a teacher
	 * counted here is also counted in getAllGradebookCount.
	 */
	private static int getJGradebookCount (Connection con, HashMap param, secAdd sa, String district, String school, String year) {
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        
        int count = 0;
        
        String schoolchk = "";
	    String schoollist = "";
	    
	    if (param.containsKey("school")) {
	    	schoollist = StringUtil.scrub((String)param.get("school")); 
        } else { 
        	schoollist = ""; 
        }
	    
	    if (!schoollist.equals("") && !schoollist.equals("''")){
            schoolchk = " AND grschool in (" + TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(schoollist))  + ") ";
        }
        
        try {
            
        	String qStr = (school.equals("XXX") ? "select count(distinct grempid) from grades where grdistrict = ? " + 
        				  "and grschyear = ? and grisimport != true and " + 
        				  "(grwho like '(JG)%' OR grchangewho like '(JG)%') " + schoolchk :
        				  "select count(distinct grempid) from grades where grdistrict = ? " + 
        				  "and grschool = ? and grschyear = ? and grisimport != true and " + 
        				  "(grwho like '(JG)%' OR grchangewho like '(JG)%') ");
        	
        	pstmt = dlink.prepareStatement(qStr, false);
        	setCountParameters(pstmt, district, school, year);
            rs = pstmt.executeQuery();
            
            if (rs.first()){
            	count = rs.getInt(1);
            }
    
        }  catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close(); rs = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close(); pstmt = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
        }
        
        return count;
	}
	
	/**
	 * Limited to the (web) marker in either who column; the value is at most the Gradebook count
	 * for the same scope.
	 */
	private static int getGbookCount (Connection con, HashMap param, secAdd sa, String district, String school, String year) {
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        
        int count = 0;
        
        String schoolchk = "";
	    String schoollist = "";
	    
	    if (param.containsKey("school")) {
	    	schoollist = StringUtil.scrub((String)param.get("school")); 
        } else { 
        	schoollist = ""; 
        }
	    
	    if (!schoollist.equals("") && !schoollist.equals("''")){
            schoolchk = " AND grschool in (" + TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(schoollist))  + ") ";
        }
        
        try {
            
        	String qStr = (school.equals("XXX") ? "select count(distinct grempid) from grades where grdistrict = ? " + 
        				  "and grschyear = ? and grisimport != true and " + 
        				  "(grwho like '(web)%' OR grchangewho like '(web)%') " + schoolchk :
        				  "select count(distinct grempid) from grades where grdistrict = ? " + 
        				  "and grschool = ? and grschyear = ? and grisimport != true and " + 
     		              "(grwho like '(web)%' OR grchangewho like '(web)%') ");
        	
        	pstmt = dlink.prepareStatement(qStr, false);
        	setCountParameters(pstmt, district, school, year);
            rs = pstmt.executeQuery();
            
            if (rs.first()){
            	count = rs.getInt(1);
            }
    
        }  catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close(); rs = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close(); pstmt = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
        }
        
        return count;
	}
	
	/**
	 * Limited to the (WP), (WG) and (WGB) markers in either who column, each listed separately
	 * because its closing parenthesis must match exactly.
	 */
	private static int getWebPamsCount (Connection con, HashMap param, secAdd sa, String district, String school, String year) {
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        
        int count = 0;
        
        String schoolchk = "";
	    String schoollist = "";
	    
	    if (param.containsKey("school")) {
	    	schoollist = StringUtil.scrub((String)param.get("school")); 
        } else { 
        	schoollist = ""; 
        }
	    
	    if (!schoollist.equals("") && !schoollist.equals("''")){
            schoolchk = " AND grschool in (" + TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(schoollist))  + ") ";
        }
        
        try {
            
        	String qStr = (school.equals("XXX") ? "select count(distinct grempid) from grades where grdistrict = ? " + 
        				  "and grschyear = ? and grisimport != true and " + 
        				  "(grwho like '(WP)%' OR grwho like '(WG)%' OR grwho like '(WGB)%' OR grchangewho like '(WP)%' " + 
        				  "OR grchangewho like '(WG)%' OR grchangewho like '(WGB)%') " + schoolchk :
        				  "select count(distinct grempid) from grades where grdistrict = ? " + 
        				  "and grschool = ? and grschyear = ? and grisimport != true and " + 
        				  "(grwho like '(WP)%' OR grwho like '(WG)%' OR grwho like '(WGB)%' OR grchangewho like '(WP)%' " + 
        				  "OR grchangewho like '(WG)%' OR grchangewho like '(WGB)%') ");
        	
        	pstmt = dlink.prepareStatement(qStr, false);
        	setCountParameters(pstmt, district, school, year);
            rs = pstmt.executeQuery();
            
            if (rs.first()){
            	count = rs.getInt(1);
            }
    
        }  catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close(); rs = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close(); pstmt = null;
                } catch (Exception ee) {
                   // do nothing
                }
            }
        }
        
        return count;
	}
	
	/**
	 * The column order here fixes the cell order getCounts must follow. Its size sets the
	 * placeholder row width, and the count labels are the cellcolumn values getTeacherList
	 * accepts.
	 */
	private static Vector getHeaders(){
	    Vector headerv = new Vector(1,1);

	    headerv.add("district");
	    headerv.add("school");
	    headerv.add("Schoolname");
	    headerv.add("Principal");
	    headerv.add("Teachers");
	    headerv.add("Gradebook");
	    headerv.add("Percent");
	    headerv.add("JPams");
	    headerv.add("Gbook");
	    headerv.add("WebPams");
	      
	    return headerv;	
	}
	
	/**
	 * Binds placeholders in their order in the count SQL. For "XXX" the query has only district
	 * and year, so year goes to index 2; otherwise school is 2 and year is 3. Example: ("12",
	 * "005", "2023") binds 12, 005, 2023.
	 */
	private static void setCountParameters(PreparedStatement pstmt, String district, String school, String year) throws SQLException {
	    pstmt.setString(1, district);
	    if (school.equals("XXX")) {
	        pstmt.setString(2, year);
	    } else {
	        pstmt.setString(2, school);
	        pstmt.setString(3, year);
	    }
	}
	
	/**
	 * Column names for the teacher list, in the order getTeacherList adds each row's four cells.
	 */
	private static Vector getTeacherHeaders(){
	    Vector headerv = new Vector(1,1);

	    headerv.add("district");
	    headerv.add("school");
	    headerv.add("staffid");
	    headerv.add("TeacherName");
	      
	    return headerv;	
	}
    
}
