/*
 * Loads and saves per-student permission flags for one district and year. getList builds a single
 * SELECT over stu0001 left-joined to stuadd, filters it by school, grade, gender, ethnicity, as-of
 * date, yes/no choice, homeroom and, for the "TE" profile, the caller's own homeroom, then returns
 * the rows as a PamsData grid with t/f and blank flags shown as Y/N. updateList takes such a grid
 * back under the "updatedata" key. It updates each student's stuadd row by recnum, inserts a
 * stuadd row when sarecnum is blank, and sets stoptout in stu0001. For the "TE" profile, the photo
 * and acceptable-use columns can instead be read from and written to the permissions table, using
 * uuids held in weboptions; saveCustomPerm does the writing. Both public methods need "year" and
 * "district" in param and build their SQL literals through escSql and prepSql.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls; each public method makes its own
 * PCLDataLink on the given Connection.
 */
public class stPermLoader {

  /**
   * Returns a PamsData whose header is the query's column names and whose rows are trimmed
   * strings. Returns null when reading year, district or school throws. Other failures are only
   * printed, so an empty or partly filled PamsData comes back.
   */
  public static PamsData getList(final Connection con, HashMap param, secAdd sa) {
    PamsData pd = new PamsData();
    boolean DEBUG = false;
    // A pair of single quotes, used as the "no filter" marker: each list filter below is skipped
    // when its list equals this value.
    String _EMPTY = "''";
    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String cYear = "", district = "", schoolList = _EMPTY, gradeList = _EMPTY, genderList = _EMPTY, ethnicList = _EMPTY, homeList = _EMPTY, choice = "All";
    Date asofDate = null;
    String staffID = sa.getStaffID();
    String profile = sa.getUserProfile();
    // Set from the user profile below; it switches on both the homeroom restriction and the custom
    // permission lookups.
    boolean isTE = false;
    

    try {
      // Gender is optional; any failure falls back to _EMPTY, which adds no gender clause.
      genderList = StringUtil.formatCSV((String) param.get("gender"));
	  }
	  
	  catch (Exception e) {
      genderList = _EMPTY;
	  }

	  try {
      ethnicList = StringUtil.formatCSV((String) param.get("ethnic"));
	  }
	  
	  catch (Exception e) {
      ethnicList = _EMPTY;
	  }

	  try {
      // A missing key makes toString throw on null, so the year is required; it is escaped because
      // it is pasted inside quotes in several queries.
      cYear = escSql(param.get("year").toString());
	  }
	  
	  catch (Exception e) {
      System.out.println("stProgramUpdateLoader.getList() Error: no year");
      return null;
	  }

	  try {
      district = escSql(param.get("district").toString());
	  }
	  
	  catch (Exception e) {
      System.out.println("stProgramUpdateLoader.getList() Error: no district");
      return null;
	  }

	  try {
      // Unlike gender and ethnicity, a failure here aborts the whole load with null.
      schoolList = StringUtil.formatCSV((String) param.get("school"));
	  }
	  
	  catch (Exception e) {
      System.out.println("stProgramUpdateLoader.getList() Error: no school");
      return null;
	  }

	  try {
      // On failure gradeList keeps its initial _EMPTY, so no grade clause is added.
      gradeList = StringUtil.formatCSV((String) param.get("grades"));
    	}
    	
    catch (Exception e) {
      System.out.println("stProgramUpdateLoader.getList() Warning: no grades");
	  }

	  try {
      // An absent key gives null and skips the date filter; a value of another type throws
      // ClassCastException and also leaves asofDate null.
      asofDate = (Date) param.get("asofdate");
	  }
	  
	  catch (Exception e) {
      System.out.println("stProgramUpdateLoader.getList() Warning: no asofDate");
	  }

	  try {
      // Only "Yes Only" and "No Only" change the query; any other text behaves like "All".
      choice = StringUtil.scrub((String) param.get("choice"));
	  }
	  
	  catch (Exception e) {
      choice = "All";
	  }

	  try {
      // A null homeroom is passed as "" with the second formatCSV argument false; a result that
      // starts with _EMPTY later selects the branch that also admits NULL homerooms.
      homeList = StringUtil.formatCSV(((String) param.get("homeroom")) == null ? "" : (String) param.get("homeroom"), false);
	  }
	  
	  catch (Exception e) {
      homeList = _EMPTY;
	  }
		
		// getUserProfile must not return null here, because equals is called on it.
		if (profile.equals("TE")) {
			isTE = true;
		}
	
		// get custom permission uuids (if any)
		String wophoto = "";
		String woaup = "";
		if (isTE) {
		  ResultSet rsWO = null;
		  // Reads the first weboptions value for this district under a fixed login, application,
		  // school '700' and parameter. A missing row or a query error leaves the uuid empty,
		  // which turns the override off for that column.
		  String sqlWO = "SELECT wovalue FROM weboptions WHERE wologin = 'System' AND woapplication = 'stPermLoader' AND wodistrict = '" +
		    		district + "'" + "AND woschool = '700' AND woparameter = 'saperm_photo_vt'";
		  try {
		  	rsWO = dlink.executeQuery(sqlWO);
		  	if (rsWO.first()) {
		  	  wophoto = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rsWO.getString("wovalue"));
		  	}
		  }
		  catch (Exception e) {
		  	wophoto = "";
		  }
		  
		  // Same lookup for the acceptable-use column; rsWO is reused.
		  sqlWO = "SELECT wovalue FROM weboptions WHERE wologin = 'System' AND woapplication = 'stPermLoader' AND wodistrict = '" +
		    		district + "'" + "AND woschool = '700' AND woparameter = 'saacceptableuse'";
		  try {
		  	rsWO = dlink.executeQuery(sqlWO);
		  	if (rsWO.first()) {
		  	  woaup = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rsWO.getString("wovalue"));
		  	}
		  }
		  catch (Exception e) {
		  	woaup = "";
		  }
	
		}
	
    // DISTINCT ON keeps one row per school, name and student id even when several stuadd rows
    // match the left join. Students with no stuadd row still appear, with NULL flags and a NULL
    // sarecnum, which updateList later treats as "insert".
    String sql = "SELECT DISTINCT ON (stschool, name, stsidno) " +
                 "stschool, stsidno, BTRIM(stlname) || ',' || BTRIM(stfname) AS name, stgrade, sthomeroom, " +
                 "saperm_photo_vt, saperm_test_eva, saperm_lv_w, sanon_invasive_r, saperm_acces_in, " +
                 "stoptout, saperm_emer_r, saperm_dorm_med, saperm_vision_ex, saperm_dental_e, " +
                 "saperm_tb_test, sasecparperm, saotcpermission, sabustransclinic, saacceptableuse,  " +
								 "stuadd.recnum AS sarecnum, stu0001.recnum AS strecnum " +
                 "FROM stu0001 LEFT OUTER JOIN stuadd ON (sasidno = stsidno AND sadistrict = stdistrict) WHERE " +
                 "styear='" + cYear + "' AND stdistrict='" + district + "' ";
		
	// restrict to the selected schools
    if (!schoolList.equals(_EMPTY)) {
      // The list is pasted as is, so formatCSV must already return quoted, comma-separated values.
      sql += "AND stschool IN(" + schoolList + ") ";
    }
		
		if (!gradeList.equals(_EMPTY)) {
      sql += "AND stgrade IN (" + gradeList + ") ";
		}
	
		if (!genderList.equals(_EMPTY)) {
      sql += "AND stgender IN (" + genderList + ") ";
		}
	
		if (!ethnicList.equals(_EMPTY)) {
      sql += "AND stethnic IN (" + ethnicList + ") ";
		}
	
		if (asofDate != null) {
      // A student counts as enrolled on the as-of date when the leave date is empty or not before
      // it and the entry date is empty or not after it; the date is formatted as yyyy-MM-dd and
      // cast to date.
      sql += "AND ((stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "'::date) " + "AND (stedate IS NULL OR stedate <='" +
             sdf.format(asofDate) + "'::date)) ";
    }
		
		// 'All' will not add anything to the where clause
    if (choice.equals("Yes Only")) {
      // A row passes when any single flag is set. Text flags are compared with 'Y' and the three
      // boolean-like columns plus stoptout with 't'.
      sql += "AND (saperm_photo_vt = 'Y' OR saperm_test_eva = 'Y' OR saperm_lv_w = 'Y' OR " +
             "sanon_invasive_r  = 'Y' OR saperm_acces_in = 'Y' OR stoptout = 't' OR saperm_emer_r = 'Y' " +
             "OR saperm_dorm_med = 'Y' OR saperm_vision_ex = 'Y' OR saperm_dental_e = 'Y' OR " +
             "saperm_tb_test = 'Y' OR sasecparperm = 'Y' OR saotcpermission = 't' OR sabustransclinic = 't' " +
						 "OR saacceptableuse = 'Y')";
		}
		
    else if (choice.equals("No Only")) {
      // Every flag must be N (any case), NULL or empty, and each boolean-like column 'f' or NULL.
      // A row holding a value such as 'y' matches neither this filter nor "Yes Only".
      sql += "AND ((LOWER(saperm_photo_vt) = LOWER('N') OR saperm_photo_vt IS NULL OR saperm_photo_vt = '') AND " +
             "(LOWER(saperm_test_eva) = LOWER('N') OR saperm_test_eva IS NULL OR saperm_test_eva = '') AND " +
             "(LOWER(saperm_lv_w ) = LOWER('N') OR saperm_lv_w IS NULL OR saperm_lv_w = '') AND " +
             "(LOWER(sanon_invasive_r) = LOWER('N') OR sanon_invasive_r IS NULL OR sanon_invasive_r = '') AND " +
             "(LOWER(saperm_acces_in) = LOWER('N') OR saperm_acces_in IS NULL OR saperm_acces_in = '') AND " +
             "(stoptout = 'f' OR stoptout IS NULL) AND (LOWER(saperm_emer_r) = LOWER('N') OR saperm_emer_r IS NULL OR " +
             "saperm_emer_r = '') AND (LOWER(saperm_dorm_med) = LOWER('N') OR saperm_dorm_med IS NULL OR " +
             "saperm_dorm_med = '') AND (LOWER(saperm_vision_ex) = LOWER('N') OR saperm_vision_ex IS NULL OR " +
             "saperm_vision_ex = '') AND (LOWER(saperm_dental_e) = LOWER('N') OR saperm_dental_e IS NULL OR " +
             "saperm_dental_e = '') AND (LOWER(saperm_tb_test) = LOWER('N') OR saperm_tb_test IS NULL OR " +
             "saperm_tb_test = '') AND (LOWER(sasecparperm) = LOWER('N') OR sasecparperm IS NULL OR " +
             "sasecparperm = '') AND (saotcpermission = 'f' OR saotcpermission IS NULL) AND " +
             "(sabustransclinic = 'f' OR sabustransclinic IS NULL) AND (saacceptableuse = 'f' OR saacceptableuse IS NULL)) ";
    }
    
		if (isTE) {
			// Restricts a "TE" user to students whose homeroom staff id is their own staff id.
			sql += "and sthomeroomsid = '"+staffID+"'";
		}

    // A list starting with '' means a blank homeroom was chosen. For example, '','101' gives
    // sthomeroom IN ('','101') OR sthomeroom IS NULL, so students with no homeroom at all are kept
    // too.
    if (!homeList.equals(_EMPTY) && homeList.startsWith(_EMPTY)) {
      sql += " AND (sthomeroom IN (" + homeList + ") OR sthomeroom IS NULL) ";
    }
    
    else if (!homeList.equals(_EMPTY)) {
      sql += " AND sthomeroom IN (" + homeList + ") ";
    }

    // PostgreSQL requires the DISTINCT ON keys to lead the ORDER BY, so these three keys must stay
    // first and in the same order.
    sql += "ORDER BY stschool,name, stsidno";

    try {
      ResultSet rs = null;
      
      try {
        rs = dlink.executeQuery(sql, false);

        // last() serves as the non-empty test and needs a scrollable result; with no rows, pd is
        // returned with neither header nor rows.
        if (rs.last()) {
          Vector headerV = new Vector(1,1);
          
     			// create column header
     			// column count starting at 1 is correct, column 0 does not exist
     			for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
     				// JDBC columns are numbered from 1; the names become the header that
     				// updateList later searches for sarecnum and strecnum.
     				String col = rs.getMetaData().getColumnName(a);
     	  				col = col == null ? "" : col.trim();
    						
							headerV.addElement(col);
     			}
					
					pd.set_HEADER(headerV);
        	// Rewinds after last() so that the while loop starts at the first row.
        	rs.beforeFirst();
        		
          int numCol = rs.getMetaData().getColumnCount();
            
          while (rs.next()) {
    		  	Vector v = new Vector();
            
            for (int i = 0; i < numCol; i++) {
              String st = rs.getString(i + 1);
        				st = st == null ? "" : st.trim();
            
            	// set the value from custom permission uuid
            	if (isTE && !wophoto.equals("") && rs.getMetaData().getColumnName(i + 1).equals("saperm_photo_vt")) {
             		String sidno = StringUtil.scrub(rs.getString("stsidno"));
      					String school = StringUtil.scrub(rs.              
                  	getString("stschool"));
                
            		boolean exists = false;
          		  String psvalue = "";
              
            	  String test = "SELECT psvalue FROM permissions WHERE pssidno = '" + sidno + "' " +
            	  							"AND psschool = '" + school + "' AND pspermuuid = '" + wophoto + "' " +
            	  							"AND psdistrict = '" + district + "' AND psyear = '" + cYear + "'";
            	  ResultSet testRS = dlink.executeQuery(test);
            	  if (testRS.first()) {
            	  	exists = true;
            	  	psvalue = StringUtil.scrub(testRS.getString("psvalue"));
            	  }
          	  
          	  	// Example: a permissions row holding 'f' shows N; a student with no permissions
          	  	// row for this uuid shows blank.
          	  	if (exists) {
          	  		if (psvalue.equals("f")) {
          	  			st = "N";
          	  		}
          	  		else if (psvalue.equals("t")) {
          	  			st = "Y";
          	  		}
          	  		else {
          	  			st = "N";
          	  		}
          	  	}
          	  	else {
          	  		st = "";
          	  	}
        			}
      			
            	else if (isTE && !woaup.equals("") && rs.getMetaData().getColumnName(i + 1).equals("saacceptableuse")) {
               		String sidno = StringUtil.scrub(rs.getString("stsidno"));
        					String school = StringUtil.scrub(rs.              
                    	getString("stschool"));
                  
              		boolean exists = false;
            		  String psvalue = "";
                
              	  String test = "SELECT psvalue FROM permissions WHERE pssidno = '" + sidno + "' " +
              	  							"AND psschool = '" + school + "' AND pspermuuid = '" + woaup + "' " +
              	  							"AND psdistrict = '" + district + "'" + "AND psyear = '" + cYear + "'";
              	  ResultSet testRS = dlink.executeQuery(test);
              	  if (testRS.first()) {
              	  	exists = true;
              	  	psvalue = StringUtil.scrub(testRS.getString("psvalue"));
              	  }
            	  
	          	  	if (exists) {
	          	  		if (psvalue.equals("f")) {
	          	  			st = "N";
	          	  		}
	          	  		else if (psvalue.equals("t")) {
	          	  			st = "Y";
	          	  		}
	          	  		else {
	          	  			st = "N";
	          	  		}
	          	  	}
	          	  	else {
	          	  		st = "";
	          	  	}
	        			}
            	
              else if (st.equals("f") || st.equals("")) {
                if (!rs.getMetaData().getColumnName(i + 1).equals("sthomeroom") &&
                		!rs.getMetaData().getColumnName(i + 1).equals("sarecnum")) {
                      st = "N";
    							}
    						}
              
              else if (st.equals("t")) {
                st = "Y";
    					}
            	
    					v.add(st);
    				}

    				pd.addRow(v);
    			}
	      }
	    } 
	    
	    catch (Exception e) {
          // An error partway through leaves the rows already added in pd.
          e.printStackTrace();
      	}

      	// Failures in close are caught by the outer try as well, so getList still returns pd.
      	rs.close();
    }
    catch (Exception e) {
        e.printStackTrace();
    }

    return pd;
  }

  /**
   * Writes an edited getList grid back to the database and always returns null. It needs param
   * keys "district", "year" and "updatedata", the last holding a PamsData with stschool, stsidno,
   * sarecnum, strecnum and the flag columns as Y/N.
   */
  public static PamsData updateList(final Connection con, HashMap param, secAdd sa) {
    
    String district = "", year = "";

    try {
      // District and year are kept unescaped here and escaped at each place they are used.
      district = param.get("district").toString();
    }
    
     catch (Exception e) {
      System.out.println("stProgramUpdateLoader.getList() Error: no district");
      return null;
     }

    try {
      year = param.get("year").toString();
    }
    
    catch (Exception e) {
      System.out.println("stProgramUpdateLoader.getList() Error: no year");
      return null;
    }

    PamsData updateRows = null;
   
    PCLDataLink dlinkU = new PCLDataLink(con);
    String  sarecnum = "", strecnum = "", pr00 = "", pr01 = "", pr02 = "", pr03 = "", pr04 = "", pr05 = "", pr06 = "", pr07 = "", pr08 = "",
            pr09 = "", pr10 = "", pr11 = "", pr12 = "", pr13 = "", pr14 = "";

    try {
      // A missing key gives null and a wrong type is only logged; either way the later steps fail
      // inside their try blocks and nothing is written.
      updateRows = (PamsData) param.get("updatedata");
		}
		
		catch (Exception e) {
      System.out.println("<ERROR> Could not get the data to udpate:" + e.getMessage());
      e.printStackTrace();
		}

    // Columns are found by header name, so the grid's column order need not be fixed. It stays -1
    // when absent, and the get(-1) in the loop then throws, which stops the whole save.
    int recnumcolI = -1;
    try {
      for (int cI = 0; cI < updateRows.getHeaderCount(); cI++) {
        if (updateRows.getColumnName(cI).trim().equals("sarecnum")) {
          recnumcolI = cI;
				}
			}
		}
		
		catch (Exception getcolpos) {
      getcolpos.printStackTrace();
		}
    
    // Same lookup for the stu0001 record number used by the stoptout update.
    int strecnumcol = -1;
    try {
      for (int i = 0; i < updateRows.getHeaderCount(); i++) {
        if (updateRows.getColumnName(i).trim().equals("strecnum")) {
          strecnumcol = i;
				}
			}
    } 
    
    catch (Exception e) {
        e.printStackTrace();
    }
    
		
		// get custom permission uuids (if any)
		String wophoto = "";
		String woaup = "";
		// Same weboptions lookups as getList, done once before the loop and only for the "TE"
		// profile.
		if (sa.getUserProfile().equals("TE")) {
		  ResultSet rsWO = null;
		  String sqlWO = "SELECT wovalue FROM weboptions WHERE wologin = 'System' AND woapplication = 'stPermLoader' AND wodistrict = '" +
		    		escSql(district) + "'" + "AND woschool = '700' AND woparameter = 'saperm_photo_vt'";
		  try {
		  	rsWO = dlinkU.executeQuery(sqlWO);
		  	if (rsWO.first()) {
		  	  wophoto = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rsWO.getString("wovalue"));
		  	}
		  }
		  catch (Exception e) {
		  	wophoto = "";
		  }
		  
		  sqlWO = "SELECT wovalue FROM weboptions WHERE wologin = 'System' AND woapplication = 'stPermLoader' AND wodistrict = '" +
		    		escSql(district) + "'" + "AND woschool = '700' AND woparameter = 'saacceptableuse'";
		  try {
		  	rsWO = dlinkU.executeQuery(sqlWO);
		  	if (rsWO.first()) {
		  	  woaup = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rsWO.getString("wovalue"));
		  	}
		  }
		  catch (Exception e) {
		  	woaup = "";
		  }
		}
    
    try {
      // Rewinds the grid's cursor, which may have been moved since the grid was built.
      updateRows.beforeFirst();

      while (updateRows.next()) {
        String school = updateRows.getString("stschool");
        String sidno = updateRows.getString("stsidno");

        // Blank when the student had no stuadd row in getList; this decides between insert and
        // update below.
        sarecnum = updateRows.getRow().get(recnumcolI).toString();
        strecnum = updateRows.getRow().get(strecnumcol).toString();
        
        // For "TE", only the photo and acceptable-use values are read. pr01 to pr13 are never
        // assigned and stay "", so an insert writes null for them.
        if (sa.getUserProfile().equals("TE")) {
		  	  pr00 = StringUtil.scrub(updateRows.getString("saperm_photo_vt"));
		  	  pr14 = StringUtil.scrub(updateRows.getString("saacceptableuse"));
		  	  
		  	  if (!wophoto.equals("")) {
		  	  	// The custom permission is saved to the permissions table in addition to the
		  	  	// stuadd write below.
		  	  	saveCustomPerm(dlinkU, year, district, school, sidno, wophoto, pr00, sa);
		  	  }
		  	  
		  	  if (!woaup.equals("")) {
		  	  	saveCustomPerm(dlinkU, year, district, school, sidno, woaup, pr14, sa);
		  	  }
		  	}
		  	
		  	else {
			  	// pr12 to pr14 are scrubbed because they go through prepSql, which turns a blank
			  	// into SQL null.
			  	pr00 = updateRows.getString("saperm_photo_vt");
			  	pr01 = updateRows.getString("saperm_test_eva");
			  	pr02 = updateRows.getString("saperm_lv_w");
			  	pr03 = updateRows.getString("sanon_invasive_r");
			  	pr04 = updateRows.getString("saperm_acces_in");
			  	pr05 = updateRows.getString("stoptout");
			  	pr06 = updateRows.getString("saperm_emer_r");
			  	pr07 = updateRows.getString("saperm_dorm_med");
			  	pr08 = updateRows.getString("saperm_vision_ex");
			  	pr09 = updateRows.getString("saperm_dental_e");
			  	pr10 = updateRows.getString("saperm_tb_test");
			  	pr11 = updateRows.getString("sasecparperm");
			  	pr12 = StringUtil.scrub(updateRows.getString("saotcpermission"));
			  	pr13 = StringUtil.scrub(updateRows.getString("sabustransclinic"));
			  	pr14 = StringUtil.scrub(updateRows.getString("saacceptableuse"));
			  }
        
        // Null becomes "" and the value is trimmed, so a blank record number reliably selects the
        // insert path.
        if (sarecnum == null) {
          sarecnum = "";
				}
				
				sarecnum = sarecnum.trim();

        if (strecnum == null) {
          strecnum = "";
				}
				
				strecnum = strecnum.trim();

        if (pr00 == null) {
            pr00 = ""; 
				}
				
				pr00 = pr00.trim();

        if (pr01 == null) {
            pr01 = ""; 
				}
				
				pr01 = pr01.trim();

        if (pr02 == null) {
            pr02 = ""; 
				}
				
				pr02 = pr02.trim();

        if (pr03 == null) {
            pr03 = ""; 
				}
				
				pr03 = pr03.trim();

        if (pr04 == null) {
            pr04 = ""; 
				}
				
				pr04 = pr04.trim();

        if (pr05 == null) {
            pr05 = ""; 
				}
				
				pr05 = pr05.trim();

        if (pr06 == null) {
            pr06 = ""; 
				}
				
				pr06 = pr06.trim();

        if (pr07 == null){
            pr07 = ""; 
				}
				
				pr07 = pr07.trim();

        if (pr08 == null) {
            pr08 = ""; 
				}
				
				pr08 = pr08.trim();

        if (pr09 == null) {
            pr09 = ""; 
				}
				
				pr09 = pr09.trim();

        if (pr10 == null) {
            pr10 = ""; 
				}
				
				pr10 = pr10.trim();

        if (pr11 == null) {
            pr11 = ""; 
				}
				
				pr11 = pr11.trim();

        if (pr11 == null) {
            pr11 = ""; 
				}
				
				pr12 = pr12.trim();

        if (pr12 == null) {
            pr12 = ""; 
				}
				
				pr13 = pr13.trim();

        if (pr13 == null) {
            pr13 = ""; 
				}
				
				pr14 = pr14.trim();

        if (pr14 == null) {
            pr14 = ""; 
				}
				
				pr14 = pr14.trim();

       	// The text flags are quoted, so a blank stays ''. The three boolean-like columns use
       	// prepSql, so "" becomes null and "t" becomes 't'. The opt-out value goes to saoptout here
       	// and to stoptout in stu0001 further down.
       	String uSql =
          "UPDATE stuadd SET " +
          "saperm_photo_vt = '" + escSql(pr00) + "', " +
          "saperm_test_eva = '" + escSql(pr01) + "', " +
          "saperm_lv_w = '" + escSql(pr02) + "', " +
          "sanon_invasive_r = '" + escSql(pr03) + "', " +
          "saperm_acces_in = '" + escSql(pr04) + "', " +
          "saoptout = '" + escSql(pr05) + "', " +
          "saperm_emer_r = '" + escSql(pr06) + "', " +
          "saperm_dorm_med = '" + escSql(pr07) + "', " +
          "saperm_vision_ex = '" + escSql(pr08) + "', " +
          "saperm_dental_e = '" + escSql(pr09) + "', " +
          "saperm_tb_test = '" + escSql(pr10) + "', " +
          "sasecparperm = '" + escSql(pr11) + "', " +
          "saotcpermission = " + prepSql(pr12) + ", " +		  // no quotes
          "sabustransclinic = " + prepSql(pr13) + ", " +	  // no quotes
          "saacceptableuse = " + prepSql(pr14) + ", " +		  // no quotes
          "sayear = '" + escSql(year) + "' " +
          "WHERE recnum = '" + escSql(sarecnum) + "'";
        
		    // A "TE" user updates only the photo and acceptable-use columns, both through prepSql,
		    // so the other stored flags stay unchanged.
		    if (sa.getUserProfile().equals("TE")) {
	          uSql =
	          "UPDATE stuadd SET " +
	          "saperm_photo_vt = " + prepSql(pr00) + ", " +		  // no quotes
	          "saacceptableuse = " + prepSql(pr14) + ", " +		  // no quotes
	          "sayear = '" + escSql(year) + "' " +
	          "WHERE recnum = '" + escSql(sarecnum) + "'";
          }
        
        // insert into stuadd if recnum is blank
        String stuSql = "SELECT stlname, stfname, stmidname, stssn FROM stu0001 " +
        	"WHERE styear = '" + escSql(year) + "' " +
          "AND stsidno = '" + sidno + "' " +
          "AND stschool = '" + school + "'"; 
        String stSql = "";
        
        // uSql is replaced by an INSERT only when the student row is found in stu0001 for this
        // year, student id and school.
        if (sarecnum.equals("")) {
      	  ResultSet stRs = dlinkU.executeQuery(stuSql);
      	
      	  if (stRs.first()) {
          	String lname = StringUtil.scrub(stRs.getString("stlname"));
          	String fname = StringUtil.scrub(stRs.getString("stfname"));
          	String midname = StringUtil.scrub(stRs.getString("stmidname"));
          	String ssan = StringUtil.scrub(stRs.getString("stssn"));
          
      	  	// Column and value lists must match one to one. Every value goes through prepSql, so a
      	  	// blank flag such as pr05 "" is stored as null.
      	  	String insert = "INSERT INTO stuadd (";
      	  	String values = ") VALUES (";
      	  	
      	  	insert += "sadistrict,";
      	  	insert += "saschool,";
      	  	insert += "salname,";
      	  	insert += "safname,";
      	  	insert += "samidname,";
      	  	insert += "sasidno,";
      	  	insert += "sassan,";
      	  	insert += "sayear,";
      	  	insert += "saperm_photo_vt,";
      	  	insert += "saperm_test_eva,";
      	  	insert += "saperm_lv_w,";
      	  	insert += "sanon_invasive_r,";
      	  	insert += "saperm_acces_in,";
      	  	insert += "saoptout,";
      	  	insert += "saperm_emer_r,";
      	  	insert += "saperm_dorm_med,";
      	  	insert += "saperm_vision_ex,";
      	  	insert += "saperm_dental_e,";
      	  	insert += "saperm_tb_test,";
      	  	insert += "sasecparperm,";
      	  	insert += "saotcpermission,";
      	  	insert += "sabustransclinic,";
      	  	insert += "saacceptableuse";
      	  	
      	  	values += prepSql(district) + ",";
      	  	values += prepSql(school) + ",";
      	  	values += prepSql(lname) + ",";
      	  	values += prepSql(fname) + ",";
      	  	values += prepSql(midname) + ",";
      	  	values += prepSql(sidno) + ",";
      	  	values += prepSql(ssan) + ",";
      	  	values += prepSql(year) + ",";
      	  	values += prepSql(pr00) + ",";
      	  	values += prepSql(pr01) + ",";
      	  	values += prepSql(pr02) + ",";
      	  	values += prepSql(pr03) + ",";
      	  	values += prepSql(pr04) + ",";
      	  	values += prepSql(pr05) + ",";
      	  	values += prepSql(pr06) + ",";
      	  	values += prepSql(pr07) + ",";
      	  	values += prepSql(pr08) + ",";
      	  	values += prepSql(pr09) + ",";
      	  	values += prepSql(pr10) + ",";
      	  	values += prepSql(pr11) + ",";
      	  	values += prepSql(pr12) + ",";
      	  	values += prepSql(pr13) + ",";
      	  	values += prepSql(pr14);
      	  	
      	  	uSql = insert + values + ")";
          }
          
          dlinkU.executeUpdate(uSql, true);
        }
        
        // update normally if it's not blank
        else {
          dlinkU.executeUpdate(uSql, true);
        }
      	
      	// set optout in stu0001
      	if (pr05.equals("N")) {
      	  pr05 = "f";
    			}
    			
    			else if (pr05.equals("Y")) {
      	  pr05 = "t";
    			}
    			
    			// Only non-"TE" users update stoptout, by the stu0001 record number.
    			if (!sa.getUserProfile().equals("TE")) {
	          stSql = "UPDATE stu0001 SET stoptout = '" + escSql(pr05) + "' " +
	          				"WHERE recnum = '" + escSql(strecnum) + "'";
          }
          
          dlinkU.executeUpdate(stSql, true);
      }
    } catch (Exception e) {
	        // One failure stops the remaining rows; rows already written are not undone here.
	        miscLogFile.logStackTrace("", getTitle(), "Error in updateList saving permission!", e.getStackTrace());
    }

    return null;
  }
  
  /**
   * A null or blank value becomes the unquoted SQL null; anything else is trimmed, escaped and
   * quoted, so " O'Neil " becomes 'O''Neil'.
   */
  private static String prepSql(String data) {
    if (data == null) {
      data = "";
	  }
    
	  data = data.trim();
    
	  if (data.equals("")) {
      data = "null";
	  }
    
	  else {
		  data = "'" + escSql(data) + "'";
    }
    
	  return data;
  }

	/**
     * inserts or updates the permissions row for a custom permission uuid
     */
    private static void saveCustomPerm(PCLDataLink dlink, String year, String district, 
    	String school, String sidno, String permuuid, String value, secAdd sa) {
    	
    	String pstype = "";
    	String psname = "";
    	String user = sa.getUserName();
    	// Reads the permission's type and name. The result of first() is not checked, so an
    	// unknown uuid makes getString throw, and the catch only logs it.
    	String permsql = "SELECT * FROM permission_control WHERE permuuid = '" + permuuid + "'";
    	boolean run = true;
    	boolean psvalue = false;
    	
    	// Only "Y" counts as granted; "N", "" and anything else give false.
    	if (value.equals("Y")) {
    		psvalue = true;
    	}
    	
    	try {
	      ResultSet rsperm = dlink.executeQuery(permsql);
			  rsperm.first();
			  pstype = StringUtil.scrub(rsperm.getString("pmtype"));
			  psname = StringUtil.scrub(rsperm.getString("pmname"));
			
				boolean exists = false;
				String recnum = "";
    					
				// Finds the student's existing row for this uuid, school, district and year.
				String test = "SELECT recnum FROM permissions WHERE pssidno = '" + sidno + "' " +
  							"AND psschool = '" + school + "' AND pspermuuid = '" + permuuid + "' " +
  							"AND psdistrict = '" + escSql(district) + "' and psyear = '" + escSql(year) + "'";
	      ResultSet testRS = dlink.executeQuery(test);
	      
	      if (testRS.first()) {
	      	exists = true;
	      	recnum = StringUtil.scrub(testRS.getString("recnum"));
	      }
	    
	      if (exists) {
	      	// An existing row is always updated, even for a blank value, which is stored as false.
	      	// The boolean is written as the text 'true' or 'false'.
	      	String update = "UPDATE permissions set psvalue = '" + psvalue + "', " +
	      									"pschangewho = '" + user + "', " +
	      									"pschangedate = current_timestamp " +
	      									"WHERE recnum = " + recnum;
	      	dlink.executeUpdate(update);
	      }
	      
	      else if (!value.equals("")){   // insert data
	      	// A blank value creates no row, so getList keeps showing that student's value as
	      	// blank.
	      	String insert = "INSERT INTO permissions (psdistrict, psschool, pssidno, pstype, psname, " +
	      	"psvalue, pspermuuid, psuuid, pscreatewho, pscreatedate, psyear) VALUES ";
	      	
	      	// Each new permissions row gets its own random uuid.
	      	String psuuid = (UUID.randomUUID()).toString();
	      	
	      	// This calls StringUtil.prepSql, not this class's prepSql; psvalue is added unquoted
	      	// as true or false.
	      	String insertData = "(" + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(school) + ", " + 
	      				StringUtil.prepSql(sidno) + ", " + StringUtil.prepSql(pstype) + ", " +
	      				StringUtil.prepSql(psname) + ", " + psvalue + 
	      				", " + StringUtil.prepSql(permuuid) + ", " + StringUtil.prepSql(psuuid) + ", " + StringUtil.prepSql(user) + 
	      				", current_timestamp, " + StringUtil.prepSql(year) + ")";
	      	
	      	String sql = insert + insertData;
	      	
	      	dlink.executeUpdate(sql);
	      	
	      }
      }
      
      catch (Exception e) {
        miscLogFile.logStackTrace("", getTitle(), "Error in saving custom permission!", e.getStackTrace());
      }
    
    }
    
  /**
   * Tag that identifies this class in log entries.
   */
  private static String getTitle() {
    return " <stPermLoader> ";
  }

  /**
   * Doubles each single quote so the value can sit inside a '...' literal, so O'Neil becomes
   * O''Neil; null is returned as null.
   */
  private static String escSql(String data) {
    return data == null ? null : data.replace("'", "''");
  }
}
