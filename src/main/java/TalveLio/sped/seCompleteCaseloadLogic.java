/*
 * Builds report data for a special-education caseload: buildData picks either a per-service
 * student table or a code legend based on a request parameter, and each comes back as a PamsData
 * with a header vector and row vectors. buildTableData reads filter parameters and runs one SQL
 * query for current service rows. For each row it queries the student's enrollment record and plan
 * type, asks PCLseMisc for evaluation, IEP and staff data, filters by school, grade, race, gender
 * and exceptionality, and appends a row whose column order matches the header. buildLegend copies
 * code tables from manReader into titled sections. Failures are logged through miscLogFile, and
 * whatever was built so far is returned.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so each call builds a fresh result from its arguments
 * alone.
 */
public class seCompleteCaseloadLogic {
	
	/**
	 * The buildList key wins when both keys are present; with neither key, the empty PamsData
	 * created first is returned. The PCLDataLink wraps the caller's connection and carries every
	 * query made below.
	 */
	public static PamsData buildData (Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		if (param.containsKey("buildList")) {
			result = buildTableData(dlink, param, sa);
		} else if (param.containsKey("printLegend")) {
			result = buildLegend(dlink, sa);
		}
		
		return result;
	}
	
	/**
	 * Returns true, so buildTableData writes its main service query to the log on every run.
	 */
	private static boolean getDebug () {
		boolean debug = true;
		
		return debug;
	}
	
	/**
	 * Produces one row per service record that survives the SQL filters and the per-student Java
	 * filters, then optionally sorts by provider.
	 */
	private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		
		//build header
		Vector header = new Vector();
		// Rows are plain vectors matched to these names by position, so each row built below must
		// carry 43 values in exactly this order: 23 named columns, then 20 user fields.
		header.addElement("studentName");
		header.addElement("sidno");
		header.addElement("ststateid");
		header.addElement("stschool");//school		
		header.addElement("stethnic");
		header.addElement("stgender");//gender
		header.addElement("stgrade");//grade
		header.addElement("age");//age
		header.addElement("stbdate");//dob
		header.addElement("seprimeexception");//primary
		header.addElement("sesecondaryexception");//secondary
		header.addElement("seplacesrvdetermcode");//placement		
		header.addElement("seiepfreqm");//minutes/meeting
		header.addElement("seiepfreqd");//days
		header.addElement("evalDate");
		header.addElement("iepDate");
		header.addElement("servicePlan");
		header.addElement("service");
		header.addElement("provider");
		header.addElement("seassesscode");//assessprog code
		header.addElement("seassessgrader");//assessprog reading
		header.addElement("seassessgradem");//assessprog math
		header.addElement("setest");//testing accommodation summary
		//add user defined fields
		header.addElement("uf01");        
		header.addElement("uf02");
		header.addElement("uf03");
		header.addElement("uf04");
		header.addElement("uf05");
		header.addElement("uf06");
		header.addElement("uf07");
		header.addElement("uf08");
		header.addElement("uf09");
		header.addElement("uf10");
		header.addElement("uf11");
		header.addElement("uf12");
		header.addElement("uf13");
		header.addElement("uf14");
		header.addElement("uf15");
		header.addElement("uf16");
		header.addElement("uf17");
		header.addElement("uf18");
		header.addElement("uf19");
		header.addElement("uf20");
		
		result.set_HEADER(header);
		
		// Two single quotes serve as the no-filter marker: each list falls back to it when reading
		// its parameter throws, and the filters below treat a list equal to it as no filter.
		final String _EMPTY = "''";
		// Every date placed in the SQL strings uses this yyyy-MM-dd form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		//blank them out for later use
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String genderList = _EMPTY;
		String raceList = _EMPTY;
		String gradeList = _EMPTY;
		Date asOfDateD = null;
		String exceptionCodes = "";
		String serviceProviders = _EMPTY;
		
		
        // The secAdd defaults are used only when reading or scrubbing the parameter throws, for
        // example when the value is not a String.
        try {
            year = StringUtil.scrub((String)param.get("year"));
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        
        try {
            district = StringUtil.scrub((String)param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }
		
		//getVector based on input list for schools
		Vector schV = new Vector();
		// schV keeps the raw comma-separated school values, each passed through scrub, for the
		// exact-match school check per student. The condition reduces to the value being
		// non-empty, and an empty value leaves schV empty, which turns the school check off.
		try {
            schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
			String testList = StringUtil.scrub((String)param.get("school"));
			
			if ( testList.contains(",") || !testList.equals("") ) {
				String[] test = testList.split(",");
				int i;
				
				for (i=0; i < test.length; i++ ) {
					schV.addElement(StringUtil.scrub(test[i]));
				}
			}
        
        } catch (Exception e) {
            schoolList = _EMPTY;
        }
        try {
            genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender")));
        } catch (Exception e) {
            genderList = _EMPTY;
        }
        try {
            raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic")));
        } catch (Exception e) {
            raceList = _EMPTY;
        } 
        try {
            gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades")));
        } catch (Exception e) {
            gradeList = _EMPTY;
        }
        try {
            // A value that is not a Date falls to the catch, and a missing one is caught by the
            // null check below; both mean the current date, so asOfDateS is always a formatted
            // date.
            asOfDateD = (Date) param.get("asofDate");
        } catch (Exception e) {
            asOfDateD = new Date();
        }
        if (asOfDateD == null) {
        	asOfDateD = new Date();
        }
        String asOfDateS = sdf.format(asOfDateD);
        
        try {
            exceptionCodes = StringUtil.scrub((String)param.get("exceptionality"));
        } catch (Exception e) {
            exceptionCodes = "";
        }
        
        //build a vector from the exceptionCodes
        Vector exceptV = new Vector();
        // For exceptionality "A1,B2" this builds "AND (ev.seextendedprimeexcept like 'A1%' OR
        // ev.seextendedprimeexcept like 'B2%') ", a prefix match in SQL. exceptV keeps the same
        // codes for the exact match done per row later. An empty value adds no SQL clause and
        // leaves exceptV empty, which lets every row pass.
        String optSpedQuery = "";
        
        if ( exceptionCodes.contains(",") || !exceptionCodes.equals("") ) {
        	optSpedQuery = "AND (";
    		String[] test = exceptionCodes.split(",");
    		int i;
    		
    		for (i=0; i < test.length; i++ ) {
    			exceptV.addElement(StringUtil.scrub(test[i]));
    			//build part of the query
    			if (i > 0) {
    				optSpedQuery = optSpedQuery + " OR  ev.seextendedprimeexcept like '" + escapeSql(StringUtil.scrub(test[i])) + "%'";
    			} else {
    				optSpedQuery = optSpedQuery + "ev.seextendedprimeexcept like '" + escapeSql(StringUtil.scrub(test[i])) + "%'";
    			}
    			
    		}
    		optSpedQuery = optSpedQuery + ") ";
    	}
        
        try {
            serviceProviders = StringUtil.formatCSV(StringUtil.scrub((String)param.get("coordinator")));
        } catch (Exception e) {
            serviceProviders = _EMPTY;
        }
		
		// One helper on the same connection serves parameter parsing, staff lookups and history
		// lookups for the whole run.
		PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
		boolean sortByTeacher = seMiscUtil.getBooleanParameter("sortByTeacher", param);		
		boolean printExceptionInitials = seMiscUtil.getBooleanParameter("printExceptionInitials", param);
		boolean CanSeeSASID = false;
		// Only a value starting with a lowercase "t", such as "true", turns this on; "True" or a
		// missing value leaves the state id column blank in every row.
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		
		if ( testCanSeeSASID.startsWith("t") ) {
			CanSeeSASID = true;
		}
		
		//get staffList from serviceProviders
		String staffList = seMiscUtil.getStaffSSNList(dlink, district,serviceProviders,sa);		
		HashMap staffDataMap = new HashMap();
		
		// Provider data is preloaded only when a coordinator filter was given; otherwise the map
		// is filled one provider at a time as rows need it.
		if ( !serviceProviders.equals(_EMPTY)) {
			HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district,staffList,sa);
			staffDataMap.putAll(testMap);
		}
		
		try {
			//build query
			String asOfDateOptionS = "";
			// asOfDateS is never empty here, so this clause is always added. A student record
			// counts when its entry date is null or on or before the as-of date, and its leave
			// date is null or on or after that date.
			if ( ! asOfDateS.equals("") ) {
				asOfDateOptionS = "AND ( " +
								  "((stedate is null OR stedate<='" + asOfDateS + "') AND stldate is null) OR " +
								  "((stedate is null OR stedate<='" + asOfDateS + "') and " +
								  "(stldate >= '" + asOfDateS + "' AND stldate is not null)) " +
								  ") ";
			}
			
			String provQuery = "";
			// Limits service rows to the chosen providers only when a provider list was produced.
			if ( !staffList.equals(_EMPTY)) {
				provQuery = "AND specialedservices.seservprovnum in (" + staffList + ") ";
			}
			
			String testingFields = ", setest1, setest2, setest3, setest4, setest5, setest6, setest7, setest8, setest9, setest10, setest11";
			String userFields = ", seuserfield1, seuserfield2, seuserfield3, seuserfield4, seuserfield5, seuserfield6, seuserfield7, seuserfield8, seuserfield9, seuserfield10,"
								+ " seuserfield11, seuserfield12, seuserfield13, seuserfield14, seuserfield15, seuserfield16, seuserfield17, seuserfield18, seuserfield19, seuserfield20";

			// Selects distinct service rows for students with no program exit or jurisdiction end
			// date, in the district, in the CURRENT database, whose service started on or before
			// the as-of date and is unterminated or ends on or after it. Results are ordered by
			// last then first name, and the testing and user columns feed the later loops by name.
			String query = "SELECT distinct specialedservices.selname as selname, specialedservices.sefname as sefname, specialedservices.semidname as semidname, " +
						   "specialedservices.sesuffix as sesuffix, specialedservices.sesidno as sesidno, specialedservices.seservfreqm, " +
						   "specialedservices.seservfreqd, specialedservices.seservprovnum as seservprovnum, specialedservices.seservicecode as seservicecode, " +
						   "specialed.sestateidnum as sestateidnum" + testingFields + userFields + " FROM specialedservices, specialed ,specialedeval ev " +
			               "WHERE seprogexitdate is null and sejurisenddate is null " +
						   "AND specialed.sesidno = specialedservices.sesidno and " +
			               "specialed.sesidno = ev.sesidno and specialed.sedistrict = '" + escapeSql(district) + "' and " +
						   "sedatabase = 'CURRENT' and (specialedservices.seservterminationdate is null " +
			               "OR specialedservices.seservterminationdate >='" + asOfDateS + "') " +
			               "AND specialedservices.seservstartdate <= '" + asOfDateS + "' " +
			               provQuery +
			               optSpedQuery + 
			               "ORDER BY selname, sefname";
			
			if (getDebug()) {
				miscLogFile.log(sa.getUserName(), get_Class() + ".buildTableData(): ", "query: " + query);
			}
			
			ResultSet rs = dlink.executeQuery(query);
			
			// first() tests whether any row exists and beforeFirst() rewinds so the loop also sees
			// the first row; both need a scrollable result from executeQuery.
			if (rs.first()) {
				//build needed queries
				String evalQuery = "SELECT * FROM specialedeval WHERE sesidno = ? and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";
				String stuQuery = "";
				String astQuery = "";
				manReader mr = new manReader(sa,dlink);
				// Used after the race filter, so filtering compares raw codes while the row shows
				// the mapped value.
				HashMap RevTransRaceMap = mr.getHashMap("TransRace"); //gets the reverse of the array
				// Ages are computed against today rather than the as-of date.
				GregorianCalendar todayC = new GregorianCalendar();
				todayC.setTime(new Date());
				
				rs.beforeFirst();
				while (rs.next()) {
					String nameS = StringUtil.scrub(rs.getString("selname")) + ", " + StringUtil.scrub(rs.getString("sefname")) + " " + StringUtil.scrub(rs.getString("semidname"));
					String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
					
					String schoolS = "";
					String stuGrade = "";
					String stuEthnic = "";
					String stuGender = "";
					String stuBirthDate = "";
					String stuAge = "";
					String astMarkS = "";
					String sasid = "";
					String[] userS = new String[20];	//user defined fields on sped screen
	               
					//get the students information
					stuQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate, ststateid FROM stu0001 WHERE stsidno = '" + escapeSql(sidnoS) + "' AND styear = '" 
							   + escapeSql(year) + "' and stdistrict = '" + escapeSql(district) +"' " + asOfDateOptionS + " ORDER BY stldate";
	               
					// Ordered by leave date, and last() takes the final row; in PostgreSQL,
					// ascending order puts null leave dates last, so an open record is preferred
					// over a closed one. With no record for this year and district, the service
					// row adds nothing.
					ResultSet stuRS = dlink.executeQuery(stuQuery);
					if (stuRS.last()) {
	                    
						stuBirthDate = StringUtil.scrub(stuRS.getString("stbirthdate"));
						Date birthD = stuRS.getDate("stbirthdate");
						int ageI = PCLseMisc.calcAge(birthD, todayC);
						stuAge = "" + ageI;
	                    
						String schoolName = StringUtil.scrub(stuRS.getString("stschool"));
                    	sasid = StringUtil.scrub(stuRS.getString("ststateid"));
                    	
                    	// The state id is read first and then cleared, so a user without
                    	// permission gets an empty column rather than a dropped row.
                    	if ( !CanSeeSASID ) {
                    		sasid = "";                    		
                    	}
                        
						schoolS = schoolName;
                        String schoolCheck = schoolName;
                        int schoolI = 0;
                        
                        // The school code decides which plan type to look up. "K02" becomes "902",
                        // which parses to 902. "101001" has six characters, is cut to "101" and
                        // parses to 101. "050" parses to 50. Non-numeric text fails to parse and
                        // becomes 0.
                        schoolCheck = changeAlphaToNum(schoolName);
                        String schoolnum = schoolCheck;
                        schoolnum = schoolnum.trim();
                        int len = schoolnum.length();
                        	
                        if ( len == 6) {
                        	schoolnum = schoolnum.substring(0, 3);
                        }
                        	
                        //school numbers above this threshold use service plans instead of IEPs
                        int schoolT = 100;
                        
                        try {
                        	schoolI = Integer.parseInt(schoolnum);
                        } catch (NumberFormatException nfe) {
                        	schoolI = 0;
                        }
                        
                        //check to see if the school is on the list
                    	if ( schoolName.length() > 0 ) {
                    		// The check runs only when a school list was given and the student has
                    		// a school. Matching is exact after scrub, so a student with a blank
                    		// school always passes.
                    		if ( schV.size() >= 1) {
                    			//cycle through
                    			boolean foundSchB = false;
                    			int i;
                    			
                    			for (i=0; i < schV.size(); i++) {
                    				if ( StringUtil.scrub(schV.get(i).toString()).equals(schoolName) ) {
                    					foundSchB = true;
                    				}
                    			}
                    			
                    			if ( !foundSchB ) {
                    				continue;
                    			}
                    		}
                    	}
	                    
						stuEthnic = StringUtil.scrub(stuRS.getString("stethnic"));
						stuGender = StringUtil.scrub(stuRS.getString("stgender"));
						// Each of the grade, race and gender filters below skips the student when
						// a list was given and the student's value is not a substring of the
						// formatted list. An empty student value is a substring of any string and
						// so passes.
						stuGrade = StringUtil.scrub(stuRS.getString("stgrade"));
	                    
						//check grade list
						if (!gradeList.equals(_EMPTY) && gradeList.contains(stuGrade)) {
							//do nothing
						} else if ( !gradeList.equals(_EMPTY) && !gradeList.contains(stuGrade) ) {
							//not in list for grades so skip the student
							continue;
						}
	                    
						//check race list
						if (!raceList.equals(_EMPTY) && raceList.contains(stuEthnic)) {
							//do nothing
						} else if ( !raceList.equals(_EMPTY) && !raceList.contains(stuEthnic) ) {
							//not in list for races so skip the student
							continue;
						} else {
							//do nothing
						}
	                    
						// Codes missing from the TransRace map are shown as they are.
						if ( RevTransRaceMap.containsKey(stuEthnic) ) {
							stuEthnic = StringUtil.scrub((String) RevTransRaceMap.get(stuEthnic));
						}
	                    
						//check gender list
						if (!genderList.equals(_EMPTY) && genderList.contains(stuGender)) {
							//do nothing
						} else if ( !genderList.equals(_EMPTY) && !genderList.contains(stuGender) ) {
							//not in list for genders so skip the student
							continue;
						}
	                    
						//get the AST
						String asofdateiepOption = "";
						String testCode = "";
						asofdateiepOption = " and seservplandate is not null ";
	                    
						// Schools above 100 look for an SP record with a plan date; those at or
						// below 100, including unparseable codes set to 0, look for an IEP record
						// without one. Exactly one branch applies.
						if ( schoolI > schoolT ) {
							testCode = " AND serecordtype='SP' " + asofdateiepOption + " ";
						}
	                    
						if ( schoolI <= schoolT ) {
							testCode = " AND serecordtype='IEP' AND seservplandate is null ";
						}
	                    
						// DISTINCT ON with the descending plan-date order yields at most one row,
						// the latest plan. Only an SP record sets the servicePlan column to " *";
						// otherwise it stays empty.
						astQuery = "SELECT distinct on (sesidno) sesidno,serecordtype,seservplandate FROM specialediep WHERE sesidno = '" + escapeSql(sidnoS) + "' "
								   + testCode + " " + "ORDER BY sesidno,seservplandate desc ";
	                    
						ResultSet astRs = dlink.executeQuery(astQuery, false);
						astMarkS = "";
						String astMark = "";
						if (astRs.last()) {
							String srvSN = "";
							String servDate = "";
	                        
							astMark = StringUtil.scrub(astRs.getString("serecordtype"));
							srvSN = StringUtil.scrub(rs.getString("seservicecode"));
							servDate = StringUtil.scrub(astRs.getString("seservplandate"));
	                        
							if ( astMark.equalsIgnoreCase("SP") ) {
								astMarkS = " *";
							}
						}
	                    
						//build the testing accommodations string
						String testingAccommodationS = "";
	                    
						// Joins the eleven testing fields, putting ", " after each non-empty one
						// except the eleventh. If setest1 is "A", setest3 is "B" and the rest are
						// empty, the result is "A, B, ".
						for ( int i=0; i < 11; i++ ) {
							int num = i + 1;
							String testingS = StringUtil.scrub(rs.getString("setest" + num));
	                        
							if (!testingS.equals("") && i!=10) {
								testingS = testingS + ", ";
							}
	                    	
							testingAccommodationS = testingAccommodationS + testingS;
						}
	                    
						//get the user defined fields
						for ( int i=0; i < 20; i++ ) {
							int num = i + 1;
							// userS[0..19] takes seuserfield1..20 for the uf columns.
							userS[i] = StringUtil.scrub(rs.getString("seuserfield" + num));
						}
	                    
						//collect the data to add to the table later
						Vector evalV = seMiscUtil.getEvalHistoryInfo(rs.getString("sesidno"), evalQuery, asOfDateD, asOfDateS, dlink.getConnection());
	                    
						// The code reads both vectors by position. From evalV it uses 0 for the
						// eval date, 1 for primary and 2 for secondary. From iepV it uses 0 for
						// the IEP date, 3 for placement, 5 for the assessment code, 9 for math and
						// 10 for reading. Changing either helper's element order shifts these
						// columns.
						Vector iepV = seMiscUtil.getIepHistoryInfo(rs.getString("sesidno"), asOfDateD, asOfDateS, dlink.getConnection());
	                    
						//get except codes
						String prime;
						prime = evalV.get(1).toString();
	                
						// The description is cut at the first ":" and then at the first "(", but
						// only when that mark sits at index 1 or later. "AB: text" becomes "AB",
						// while text starting with ":" stays whole.
						String except1S = seMiscUtil.getSerExcept(prime);
						int idx=except1S.indexOf(":");
						if(idx>=1) except1S = except1S.substring(0, idx);
						idx = except1S.indexOf("(");
						if (idx>=1) except1S = except1S.substring(0, idx);
	                    
						//filter the record based out the exceptionality list.
						boolean Except = false;
						int k;
	                    
						// The SQL prefix match already narrowed the rows; this keeps only rows
						// whose cut-down primary code equals a listed code exactly. An empty
						// exceptV lets every row through.
						for ( k=0; k < exceptV.size(); k++ ) {
							if ( StringUtil.scrub(exceptV.get(k).toString()).equals(except1S) ) {
								Except = true;
								break;
							}
						}
	                    
						if ( exceptV.size() == 0 ) {
							Except = true;
						}
	                    
						//if there are exceptions
						if ( Except ) {
							//print initials
							if ( printExceptionInitials ) {
								// Keeps the text starting two characters after the first colon, so
								// "X: AB" becomes "AB".
								except1S = seMiscUtil.getSerInitials(except1S);
								idx = except1S.indexOf(":");
								if ( idx >= 1 ) except1S = except1S.substring(idx+2, except1S.length());
							}
	                    
							// The secondary code is cut only at ":", so a "(" part stays.
							String except2S = seMiscUtil.getSerExcept(evalV.get(2).toString());
							idx=except2S.indexOf(":");
							if(idx>=1) except2S = except2S.substring(0, idx);
		                    
							if ( printExceptionInitials ) {
								except2S = seMiscUtil.getSerInitials(except2S);
								idx = except2S.indexOf(":");
								if(idx>=1) except2S = except2S.substring(idx+2, except2S.length());
							}
	                    
							String placementS = iepV.get(3).toString();
	                    
							String minS = StringUtil.scrub(rs.getString("seservfreqm"));
							String daysS = StringUtil.scrub(rs.getString("seservfreqd"));
							String srvS = StringUtil.scrub(rs.getString("seservicecode"));
	                    
							String staffSSN = StringUtil.scrub(rs.getString("seservprovnum"));
							String provNameS = "";
							String staffID = "";
		                    
							// The map caches provider data by provider number, with the name at
							// element 0. A miss queries just this number and merges the result, so
							// later rows for the same provider hit the cache. A number the helper
							// returns nothing for is queried again on every row.
							if ( staffDataMap.containsKey(staffSSN) ) {
								Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
								provNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
								staffID = StringUtil.scrub((String)staffDataV.elementAt(1));
							} else {
								HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffSSN, sa);
								staffDataMap.putAll(testMap);
	                        
								if ( staffDataMap.containsKey(staffSSN) ) {
									Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
									provNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
									staffID = StringUtil.scrub((String)staffDataV.elementAt(1));
								}
							}
	                    	
							// When no name is found, the provider column shows "XXX-XX-" plus the
							// characters from index 5 onward; "123456789" becomes "XXX-XX-6789".
							if ( provNameS.equals("") && !staffSSN.equals("") ) {
								provNameS = "XXX-XX-" + StringUtil.scrub(staffSSN.substring(5));
							}
	                    
							String evalS = StringUtil.scrub(evalV.get(0).toString());
							String iepS = StringUtil.scrub(iepV.get(0).toString());
							String lacodeS = StringUtil.scrub(iepV.get(5).toString());
	                    	
							String readS = StringUtil.scrub(iepV.get(10).toString());
							String mathS = StringUtil.scrub(iepV.get(9).toString());
	                    
							//add a row to the default set.
							Vector rowV = new Vector(1,1);
							rowV.addElement(nameS);                
							rowV.addElement(sidnoS);
							rowV.addElement(sasid);
							rowV.addElement(schoolS);
							rowV.addElement(stuEthnic);
							rowV.addElement(stuGender);
							rowV.addElement(stuGrade);
							rowV.addElement(stuAge);
							rowV.addElement(stuBirthDate);                
							rowV.addElement(except1S);
							rowV.addElement(except2S);
							rowV.addElement(placementS);                
							rowV.addElement(minS);
							rowV.addElement(daysS);
							rowV.addElement(evalS);
							rowV.addElement(iepS);
							rowV.addElement(astMarkS);
							rowV.addElement(srvS);
							rowV.addElement(provNameS);
							rowV.addElement(lacodeS);
							rowV.addElement(readS);
							rowV.addElement(mathS);
							rowV.addElement(testingAccommodationS);
	                        
							for (int i=0; i < 20; i++) {
								rowV.addElement(userS[i]);
							}
	                        
							result.addRow(rowV);
						}
					}
	
				}
			}
		} catch (Exception e) {
			// Any failure stops the loop; rows already added stay in result and are still sorted
			// and returned.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace());
		}
		//sort the data if requested
		try {
			// Sorting by name and then by provider makes provider the main order. Names stay
			// ordered within each provider only if sortData keeps equal rows in their existing
			// order.
			if ( sortByTeacher ) {
				result.sortData(result.getColumnIndex("studentName"));
				result.sortData(result.getColumnIndex("provider"));
			} else {
				//do nothing if not requested
			}
		} catch (Exception e) { idc(); }		
		return result;
	}
	
	private static String changeAlphaToNum(String school) {
		
		//an empty school has no leading letter to map
		if ( school.length() == 0 ) {
			return school;
		}
		
		//set default set
		String schoolNumber = school;
		String schoolNumberK = schoolNumber.substring(0,1);

		if ( schoolNumberK.equals("K") ) {
			schoolNumber = school.replace('K', '9');
		}
    	
		if ( schoolNumberK.equals("k") ) {
			schoolNumber = school.replace('k', '9');
		}
		
		if ( schoolNumberK.equals("I") ) {
			schoolNumber = school.replace('I', '6');
		}
		
		if ( schoolNumberK.equals("i") ) {
			schoolNumber = school.replace('i', '6');
		}
		
		return schoolNumber;
	}
	
	//doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Null is passed back as null; "O'Neil" becomes "O''Neil".
		if ( value == null ) {
			return value;
		}
		return value.replace("'", "''");
	}
		
	/**
	 * Returns a two-column legend of five code sections, in order: exceptionality, detail,
	 * testing, assessment program and service.
	 */
	private static PamsData buildLegend(PCLDataLink dlink, secAdd sa) {
		PamsData result = new PamsData();
		
		//build header for PamsData to be returned
		Vector header = new Vector();
		header.addElement("Value");
		header.addElement("Description");
		
		result.set_HEADER(header);
		
		//blank row used to separate the sections
		Vector spacerRow = new Vector();
		spacerRow.addElement("");
		spacerRow.addElement("");
		
		// If manReader cannot be created, the outer catch logs the error and the result holds only
		// the header.
		try {
			manReader mr = new manReader(sa, dlink);
			
			//get exceptionality codes
			try {
				// Each section adds a title row with an empty value column, then copies every code
				// row. A section with no rows, or one that throws, is left out, but the spacer
				// after it is still added.
				PamsData testData = mr.getPamsData("exception");
				if ( testData.first() ) {
					//add the heading row
					Vector titleRow = new Vector();
					titleRow.addElement("");
					titleRow.addElement("Exceptionality Codes");
					result.addRow(titleRow);
					
					testData.beforeFirst();
					while(testData.next()) {
						result.addRow(testData.getRow());
					}
				} else { idc(); }
			} catch (Exception e) { idc(); }
			
			//spacer row
			result.addRow(spacerRow);
			
			//get exceptionality detail codes
			try {
				PamsData testData = mr.getPamsData("exception_detail");
	
				if ( testData.first() ) {
					//add the heading row
					Vector titleRow = new Vector();
					titleRow.addElement("");
					titleRow.addElement("Exceptionality Detail Codes");
					result.addRow(titleRow);
					
					testData.beforeFirst();
					while(testData.next()) {
						result.addRow(testData.getRow());
					}
				} else { idc(); }				
			} catch (Exception e) { idc(); }
			
			//spacer row
			result.addRow(spacerRow);
			
			//get testing accommodations
			try {
				PamsData testData = mr.getPamsData("sped_testing");
	
				if ( testData.first() ) {
					//add the heading row
					Vector titleRow = new Vector();
					titleRow.addElement("");
					titleRow.addElement("Testing Accommodations");
					result.addRow(titleRow);
					
					testData.beforeFirst();
					while(testData.next()) {
						result.addRow(testData.getRow());
					}
				} else { idc(); }				
			} catch (Exception e) { idc(); }
			
			//spacer row
			result.addRow(spacerRow);
			
			//get assessment program codes
			try {
				PamsData testData = mr.getPamsData("assessmentprogram");
	
				if ( testData.first() ) {
					//add the heading row
					Vector titleRow = new Vector();
					titleRow.addElement("");
					titleRow.addElement("Assessment Program (L/A)");
					result.addRow(titleRow);
					
					testData.beforeFirst();
					while(testData.next()) {
						result.addRow(testData.getRow());
					}
				} else { idc(); }				
			} catch (Exception e) { idc(); }
		// The service section that follows is last and gets no spacer after it.
		result.addRow(spacerRow);
			
			//get special ed service codes
			try {
				PamsData testData = mr.getPamsData("iepservices");
	
				if ( testData.first() ) {
					//add the heading row
					Vector titleRow = new Vector();
					titleRow.addElement("");
					titleRow.addElement("Special Ed Service");
					result.addRow(titleRow);
					
					testData.beforeFirst();
					while(testData.next()) {
						result.addRow(testData.getRow());
					}
				} else { idc(); }				
			} catch (Exception e) { idc(); }			
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildLegend(): ", e.getMessage(), e.getStackTrace());
		}
		
		return result;
	}

	/**
	 * Supplies the class name used as the prefix in every log entry.
	 */
	private static String get_Class () {
		return "seCompleteCaseloadLogic";
	}
	
	/**
	 * Does nothing; it fills empty else branches and catch blocks so their failures are ignored.
	 */
	private static void idc() { return; }
}
