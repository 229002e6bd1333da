/*
 * Builds filtered lists of personnel records for a district as of a date. It reads personalinfo,
 * pesitpos and pestaff rows through one shared PCLDataLink and keeps each person with at least one
 * position contract whose object-plus-function code passes filter. init fills the static state
 * that the rest reads: the data link, the school start date, the sub-object codes, the manual's
 * object/function lines and the caches. The getList overloads query per person, attach positions
 * and a staff row, add synthetic contracts for substitutes and for people with none, then test
 * each contract against the class-wide functionList. The getListFromList overloads run the same
 * contract and filter steps on records already in memory, and the nested record classes fill their
 * public fields from a ResultSet by reflection.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every field that holds state is static, so all callers share one set of loaded codes, one
 * function list and one result cache. The instance getList and getListFromList methods also read
 * that static state, chiefly funcs.
 */
public class peFTEFunction {

        /**
         * Prefix written before every log line from this class.
         */
        private static String _TITLE = "<peFTEFunction> ";
        /**
         * Class-level district; Pesitpos builds its default site from this field when a Pesitpos
         * is created.
         */
        private static String district = "";
        /**
         * School start date as MM/dd/yyyy text, set by init; it stays empty when the calendar
         * lookup fails, and callers test for that with trim().length().
         */
        private static String firstday = "";
        /**
         * Quoted, comma-separated list of sub-object codes; init falls back to "'123','124'" when
         * the lookup yields nothing.
         */
        private static String subcodesList = "";
        private static String EMPTY_STRING = "";

        private static PCLDataLink dlink = null;
        /**
         * Codes that filter accepts, each an object code followed by a function code. getList
         * replaces it only when objfunc is non-null, and every static getListFromList call
         * replaces it, so a call can change what later calls filter on.
         */
        private static ArrayList functionList;
        /**
         * Object codes whose contracts filter always rejects for people with a non-empty jobclass;
         * init guarantees it is non-null.
         */
        private static Vector subobjcodesV;
        /**
         * Manual lines from the pe_objfunc index, each a code followed by a space and a
         * description; the object code is the code's first three characters.
         */
        private static Vector funcs;
        /**
         * Maps raw race codes, both bare digits and already formatted forms, to one formatted
         * form; null maps to an empty string and an empty string maps to "Unknown".
         */
        private static HashMap raceHash;
        /**
         * Cache of loadFunctions rows, keyed by the exact ';'-separated object string it was asked
         * for.
         */
        private static HashMap functionMap;
        /**
         * Holds personalinfo result sets, keyed by query text plus parameter list; reset on each
         * init call.
         */
        private static Hashtable<String, ResultSet> resultHash;

        public static final Date DATE_OBJ = new Date();
        public static final int SUBS = 0;
        public static final int STAFF = 1;
        public static final int ALL = 2;
        public static final int ACTIVE = 0;
        public static final int SEPERATED = 1;
        /**
         * Fixed column headings for a selection table of function rows whose first cell is a
         * Boolean, matching the rows loadFunctions builds.
         */
        private static Vector<String> HEAD = new Vector<String>();
        static {                HEAD.add("SEL"); HEAD.add("FUNC"); HEAD.add("DESCRIPTION"); }
        private static Connection con;

	// Call the static method init to initialize this guy before you use it!
        public static void init(Connection con, String year, String district,
                                                        Date asOf, int type, secAdd sa) {
                // Every query in the class goes through this link, so any method that touches the
                // database needs init to have run with a live connection.
                dlink = new PCLDataLink(con);
                peFTEFunction.con = con;
                functionMap = new HashMap();
                resultHash = new Hashtable();
                new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                new SimpleDateFormat("MM-dd-yyyy");
                // HashMap accepts a null key, which is why null can be mapped directly here.
                raceHash = new HashMap();
                raceHash.put(null,"");
                raceHash.put("","Unknown");
                raceHash.put("Unknown","Unknown");
                raceHash.put("1","1-01");
                raceHash.put("2","2-02");
                raceHash.put("3","3-03");
                raceHash.put("4","4-xx");
                raceHash.put("5","5-05");
                raceHash.put("1-01","1-01");
                raceHash.put("2-02","2-02");
                raceHash.put("3-03","3-03");
                raceHash.put("4-xx","4-xx");
                raceHash.put("5-05","5-05");
                // Reads the school start date for this district and year; a failure is logged
                // below and leaves firstday at its previous value.
                SchoolCalendar schCal = new SchoolCalendar(con, district, "700", year);
                Date calStart;
                try {
                        calStart = schCal.getSchoolStartDate();
                        // Stored as text and parsed back with the same MM/dd/yyyy pattern when a
                        // hire date is missing.
                        firstday = sdf1.format(calStart);
                }
                catch (Exception e) {
		        miscLogFile.logStackTrace("", _TITLE, "Error getting cal", e.getStackTrace());
                }
                subobjcodesV = new Vector();
                PCLPersonnelFunctions plogic = new PCLPersonnelFunctions(con);
                try {
                        // Both lookups sit in one try, so an exception from the first leaves
                        // subcodesList at its previous value; the null and empty checks below then
                        // take over.
                        subobjcodesV = plogic.getSubObjectCodes(dlink);
                        subcodesList = plogic.getsubobjectCodesList(dlink);
                        plogic = null;
                }
                catch (Exception e) {
		        miscLogFile.logStackTrace("", _TITLE, "Error getting subcodes", e.getStackTrace());
                }
                // Keeps filter and the loop below from dereferencing a null vector.
                if ( subobjcodesV == null ) { subobjcodesV = new Vector(1,1); }
                manReader mr = new manReader(sa, dlink);
                // Manual entries of the form "code description"; a missing index gives an empty
                // vector, which still receives the 999 entry below.
                Vector objV = mr.getVector("pep_object_desc");
                if ( objV == null ) { objV = new Vector(1,1); }
		if ( subcodesList == null ) { subcodesList = ""; }
		// An empty result, whether from the lookup or from the null check above, selects the
		// two-code fallback.
		if ( subcodesList.equals("")) {
		        miscLogFile.log("", _TITLE, "NO VALID SUB CODES WERE FOUND IN THE MANUAL (index pep_object_desc)...defaulting in 123 and 124 object codes");
		        subcodesList = "'123','124'";
		}
        	Vector head = new Vector();
        	head.add("SEL"); head.add("OBJ"); head.add("DESCRIPTION");
        	Vector pepObjectV = new Vector();
                // Appended after the null check, so the table rows below always include a 999 row
                // unless 999 is itself a sub-object code.
                objV.add("999 Unknown");
                int sizeV = objV.size();

                for (int i = 0;i<sizeV;i++) {
		        String objEntry = (String)objV.get(i);
                 	// Splits each entry at its first space, so "201 Salaries" gives code "201" and
                 	// desc "Salaries"; each entry is expected to hold a space, since indexOf
                 	// returning -1 makes substring throw here.
                 	String code = objV.elementAt(i).toString().substring(0,objV.elementAt(i).toString().indexOf(" "));
                 	String desc = objV.elementAt(i).toString().substring(objV.elementAt(i).toString().indexOf(" ")+1);
                 	if ( code == null ) { code=""; }
                 	code=code.trim();
			// Only codes outside the sub-object list become selection rows of [false, code, desc].
			if (!(subobjcodesV.contains(code))) 
			{
				// An entry that starts with a space trims to an empty code and is dropped.
				if ( code.length() == 0 ) { continue; }
		        	Vector row = new Vector();
		        	row.add(false); row.add(code); row.add(desc);
		        	pepObjectV.add(row);
			}
      		}
		// Loaded once per init; the instance getList and getListFromList methods scan these lines
		// and need init to have run.
		funcs = mr.getVector("pe_objfunc");

        }

        /**
         * Builds and caches table rows for every manual line whose code starts with one of the
         * ';'-separated object codes in objs, e.g. "100;200". It reads functionMap, so init must
         * have created that map.
         */
        private static void loadFunctions(String objs, secAdd sa) {
                manReader mr = new manReader(sa);
                // A second call with the same objs string returns early with the cached rows; a
                // different ordering such as "200;100" is a new key.
                Vector data = (Vector)functionMap.get(objs);

                // Lazy load when init did not populate funcs; only this path appends the "9999999
                // Unknown" line.
                if ( funcs == null ) {
                        funcs = mr.getVector("pe_objfunc");
                        funcs.add("9999999 Unknown");
                }

                if ( data == null ) {
                        data = new Vector();
                        // The empty vector is cached before it is filled, and rows are added to
                        // that same vector.
                        functionMap.put(objs, data);
                        int objCount = countTokens(objs,";");
                        int size = funcs.size();

                        // Outer loop over requested objects, inner loop over manual lines, so rows
                        // come out grouped by object in the order given in objs.
                        for( int j = 0; j < objCount; j++ ) {
                        	String obj = getToken(objs,";",j);

	                        for( int i = 0; i < size; i++ ) {
	        	        	String line = (String)funcs.get(i);
		                        String code = getToken(line, " ", 0);
					// Codes shorter than four characters are skipped so the three-character prefix
					// below always leaves at least one function character.
					if ( code.trim().length() < 4 ) { 
						continue;
					}

		                        String obj2 = code.substring(0,3);
		                        // Example: line "1001000 Teacher Salary" gives code "1001000";
		                        // obj2 "100" matches obj "100".
		                        if ( obj2.equals(obj) ) {
		                                String desc = "";
		                                // Rebuilds the description from tokens after the first,
		                                // each followed by one space, so the line above yields
		                                // "Teacher Salary " with a trailing space and runs of
		                                // spaces collapse to one.
		                                int size2 = countTokens(line, " ");
		                                for( int k = 1; k < size2; k++ ) {
		                                        desc = desc + getToken(line,
						                " ",k) + ' ';
					}
		                                Vector row = new Vector();

		                                row.add(Boolean.FALSE);
		                                row.add(code);
		                                row.add(desc);
		                                data.add(row);
	        	                }
	                	}
        	        }
		}
        }

        /**
         * Shorthand that turns progress on and, through the next overload, filtering on.
         */
        public static List getList(String district, Date asOf, ArrayList objfunc,
                                                        String site, String race, String sex,
                                                        String jobclass, int type) {
                return getList(district, asOf, objfunc, site, race, sex,
                                jobclass, type, true);
                }
        /**
         * Delegates with doFilter set to true.
         */
        public static List getList(String district, Date asOf,
			ArrayList objfunc, String site, String race, String sex, 
			String jobclass, int type, boolean showProgress) {
                return getList(district, asOf, objfunc, site, race, sex, jobclass, 
                                type, showProgress, true);
	}
        /**
         * Core database path: one personalinfo query for the district, then per person one
         * pesitpos query and one pestaff query. A person is returned when at least one of their
         * contracts passes filter, or whenever doFilter is false. Errors are logged and whatever
         * was collected so far is returned.
         */
        public static List getList(String district, Date asOf,
                        ArrayList objfunc, String site, String race, String sex, 
                        String jobclass, int type, boolean showProgress, boolean doFilter) {
		// A null objfunc keeps the function list from an earlier call, so filter uses whatever was
		// last set.
		if ( objfunc != null ) {
			functionList = objfunc;
		}
		List c = new ArrayList();
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
		// asOf must be non-null because it is formatted here; the resulting MM-dd-yyyy text feeds
		// both the SQL date literals and the school-year split below.
		String asOfs = sdf2.format(asOf);
		
		try {

		//Populate personal info first
		List<String> params = new ArrayList<String>();
		// Only district is a bound parameter at first; each optional filter below appends a clause
		// and its value to params in the same order, so placeholder positions and list order stay
		// matched.
		String sql = "SELECT pedistrict, pessn, pestatecode1, pebirthdate, pehiredate, peleavedate, pejobclass, perace1, pesex, pelastname, pefirstname, pemiddlename, pesid, pesubarea1, pesubarea2, pesubarea3, pesubarea4, pesubarea5, pecommunicationno1, pecommunicationno2, pecommunicationno3, pecommunicationno4, pecommunicationno5, pestreet1, pecity1, pezipcode1, pesex, perace1, pecommunicationnotype1, pecommunicationnotype2, pecommunicationnotype3, pecommunicationnotype4, pecommunicationnotype5, pesubloc1, pesubloc2, pesubloc3, pesubloc4, pesubloc5, peemail1, peemail2, peemail3, peemailtype1, peemailtype2, peemailtype3, pehighestedu, recnum FROM personalinfo WHERE pedistrict = ? ";
		params.add(district);
		if ( asOf != null ) {
			// Keeps people employed on asOf, inclusive at both ends: left on or after it or not
			// left, and hired on or before it or with no hire date. For asOf 09/15/2023 the
			// literal is '09-15-2023'.
			sql += "AND (peleavedate >= to_date('" + asOfs + "', 'mm-dd-yyyy') OR peleavedate IS NULL) ";
                        sql += "AND (pehiredate <= to_date('" + asOfs + "', 'mm-dd-yyyy') OR pehiredate IS NULL) ";
		}
		if ( race != null ) {
			// Matches only the first character of the stored race, so "1" and "1-01" select the
			// same rows.
			sql += "AND substring(perace1, 1, 1) = ? ";
			params.add(String.valueOf(race.charAt(0)));
		}
		if ( sex != null ) {
			sql += "AND pesex = ? ";
			params.add(sex);
		}
		if ( jobclass != null ) {
			sql += "AND pejobclass = ? ";
			params.add(jobclass);
		}


		//Populate Positions Next
		String sql2 = "SELECT ref, schoolyr, begindate, enddate, annualMinutes, siteflag, site, obj, func, salarycode1, salarycode2, salarycode3, salarycode4, salaryCode5, salary1, salary2, salary3, salary4, salary5, fund1, fund2, fund3, fund4, fund5 FROM pesitpos WHERE ref = ? AND schoolyr = ? ";
		if ( asOf != null ) {
			// Drops positions that ended before asOf while keeping open-ended ones.
			sql2 += "AND (enddate >= to_date('" + asOfs + "', 'mm-dd-yyyy') OR enddate IS NULL) ";
		}
		if ( site != null ) {
			sql2 += "AND site = ?";
		}

		//Populate Staff
		String sql3 = "SELECT * FROM pestaff WHERE personalrec = ? AND schoolyr = ? ";

		//Okay...so we'll run the sql
		PersonalInfoRecord d;

		int iYear = Integer.parseInt(getToken(asOfs, "-", 2));
		int iMt = Integer.parseInt(getToken(asOfs, "-", 0));
		// A school year is named by its starting calendar year: month above 7 keeps the year,
		// otherwise one is subtracted. 09-15-2023 gives "2023" and 03-10-2024 also gives "2023".
		String schoolyr = (iMt > 7) ? iYear+"" : ((iYear-1)+"");
		miscLogFile.log("", _TITLE, sql);
                // Prepared once and rebound for each person, so the per-person loop reuses the
                // same two statements.
                PreparedStatement ps = dlink.prepareStatement(sql2,true);
                PreparedStatement ps3 = dlink.prepareStatement(sql3,true);
                try {
                ResultSet rs2;
		ResultSet rs3;
		ResultSet rs = null;
		// params prints as a list, so a district "001" with sex "M" yields a key of the SQL text
		// followed by "[001, M]".
		String cacheKey = sql + params;
		try {
                        if (resultHash.contains(cacheKey)) rs = resultHash.get(cacheKey);
		}
		catch (Exception ex) { ex.printStackTrace(); }
                if (rs == null) rs = runQuery(sql, params);
		resultHash.put(cacheKey,rs);
                rs.last();
                rs.getRow();
                // Rewinds to before the first row so the loop starts from the top, including for a
                // result set read from the cache; under JDBC this needs a scrollable result set.
                rs.beforeFirst();
		while (rs.next()) {
                        Date hiredate = rs.getDate("pehiredate");
                        if (hiredate == null && firstday.trim().length() != 0) {
                                try { hiredate = sdf1.parse(firstday); } catch (ParseException e) { System.err.println(e.getMessage()); hiredate = new Date(); }
                        }            
                        else { hiredate = new Date(); }
			// Copies the current row into a new record by reflection; a new object per row means
			// the contains check further down only deduplicates within one person.
			d = new PersonalInfoRecord(rs);
			int size = 0;

			// Third placeholder exists only when site was appended to sql2.
			ps.setInt(1, d.recnum);
			ps.setString(2, schoolyr);
			if ( site != null ) {
				ps.setString(3,site);
			}
			rs2 = ps.executeQuery();
			rs2.beforeFirst();

			ps3.setInt(1, d.recnum);
			ps3.setString(2, schoolyr);
			rs3 = ps3.executeQuery();
			rs2.beforeFirst();
			// Only the first staff row for the year is kept; any further rows are ignored.
			if ( rs3.next() ) {
				d.staff = new Pestaff(rs3);
			}
			rs3.close();

			// Every returned position becomes one contract, in query order.
			while (rs2.next()) {
				Pesitpos sitepos = new Pesitpos(rs2);
				d.contracts.add(sitepos);
			}

			size = d.contracts.size();
		
			/*
				If this is a sub position then we 
				should spawn a record for every school they sub for
			*/

			if (size == 0 && d.jobclass != null && d.jobclass.contains("S") ) {
				Pesitpos sitepos = new Pesitpos();
				/*
				* If the site is not null and the site is larger
				* than 3 then we should only get the staff that are 
				* in that building.
				*/
				if((site != null) && (site.length() > 3) && !findSchoolInSubLocations(site.substring(3), d)) 
				{
					continue;
				}
				// Example: site "001042" with d.district "001" yields one contract for site
				// "001042", obj "n\\" and func "a".
				if ( site != null ) {
					sitepos.site = d.district + site.substring(3);
					sitepos.ref = d.recnum;
					sitepos.obj = "n\\";
					sitepos.func = "a";
					d.contracts.add(sitepos);
					size++;
				}
				else {
					// Without a site, one contract is added per comma-separated school in subloc1
					// through subloc4; for subloc1 "042,055" and district "001" the sites are
					// "001042" and "001055".
					int size2 = countTokens(d.subloc1, ",");

					for ( int i = 0; i < size2; i++ ) {
						sitepos = new Pesitpos();
						String s = getToken(d.subloc1, ",", i);
						sitepos.site = d.district + s;
						sitepos.ref = d.recnum;
						sitepos.obj = "n\\";
						sitepos.func = "a";
						d.contracts.add(sitepos);
						size++;
					}

					size2 = countTokens(d.subloc2, ",");
					for ( int i = 0; i < size2; i++ ) {
						sitepos = new Pesitpos();
						String s = getToken(d.subloc2, ",", i);
						sitepos.site = d.district + s;
						sitepos.ref = d.recnum;
						sitepos.obj = "n\\";
						sitepos.func = "a";
						d.contracts.add(sitepos);
						size++;
					}
					size2 = countTokens(d.subloc3, ",");
					for ( int i = 0; i < size2; i++ ) {
						sitepos = new Pesitpos();
						String s = getToken(d.subloc3, ",", i);
						sitepos.site = d.district + s;
						sitepos.ref = d.recnum;
						sitepos.obj = "n\\";
						sitepos.func = "a";
						d.contracts.add(sitepos);
						size++;
					}
					size2 = countTokens(d.subloc4, ",");
					for ( int i = 0; i < size2; i++ ) {
						sitepos = new Pesitpos();
						String s = getToken(d.subloc4, ",", i);
						sitepos.site = d.district + s;
						sitepos.ref = d.recnum;
						sitepos.obj = "n\\";
						sitepos.func = "a";
						d.contracts.add(sitepos);
						size++;
					}
				}
			}

			/*
				If there are no contracts for the user
				and visor is not in site-based mode
				create a contract with default obj and
				site values.
			*/

			boolean isSub = false;
			// isSub repeats the substitute test so the default-contract rule below can see it even
			// when the branch above was skipped.
			if ( d.jobclass != null && d.jobclass.length() > 0 ) {
				if ( d.jobclass.contains("S") ) { 
					isSub = true;
				}
			}
			// A non-substitute with no positions and no site filter gets one default contract, so
			// doFilter false still returns them and filter sees obj "999" with func "9999".
			if ( site == null && !isSub && size == 0 ) { 
				Pesitpos p = new Pesitpos();
				d.contracts.add(p);
				size++;
			}
			// Uses the tracked size, which equals contracts.size() here; the person is added once
			// even when several contracts pass.
			for (int i = 0;i < size;i++) {
				Pesitpos sitepos = (Pesitpos)d.contracts.get(i);
                                // Because filter rejects every contract of a person whose jobclass
                                // contains "S", substitutes reach the result only when doFilter is
                                // false.
                                if ( doFilter == false || filter(district, d, sitepos) ) {	
	                                if ( c.contains(d) != true ) {
				                c.add(d);
        	         		}
        	         	}
			}

			rs2.close();
		}
		} finally { ps.close(); ps3.close(); }
		}
		catch (Exception e) {
		        // Exceptions, including SQL errors and bad dates, end the loop early; the list
		        // built so far is still returned.
		        miscLogFile.logStackTrace("", _TITLE, "Error in ResultSet rs", e.getStackTrace());
		}
		return c;
	}
        /**
         * Same flow as the core overload, plus an optional restriction of the positions query to
         * given object and function codes. Both code strings must be non-null; "", "''" and "ALL"
         * each mean no restriction on that side.
         */
        public static List getList(String district, Date asOf,
                        ArrayList objfunc, String site, String race, String sex, 
                        String jobclass, int type, boolean showProgress, boolean doFilter,
                        String objectcodes, String functioncodes) {
                if ( objfunc != null ) {
                        functionList = objfunc;
                }

                // Strips backticks and single quotes before splitting, so "'100','200'" becomes
                // ["100", "200"].
                String[] objcodes = objectcodes.replace("`","").replace("'","").split(",");
                String[] funccodes = functioncodes.replace("`","").replace("'","").split(",");

                List c = new ArrayList();
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
                String asOfs = sdf2.format(asOf);



                try {

                //Populate personal info first
                List<String> params = new ArrayList<String>();
                String sql = "SELECT pedistrict, pessn, pestatecode1, pebirthdate, pehiredate, peleavedate, pejobclass, perace1, pesex, pelastname, pefirstname, pemiddlename, pesid, pesubarea1, pesubarea2, pesubarea3, pesubarea4, pesubarea5, pecommunicationno1, pecommunicationno2, pecommunicationno3, pecommunicationno4, pecommunicationno5, pestreet1, pecity1, pezipcode1, pesex, perace1, pecommunicationnotype1, pecommunicationnotype2, pecommunicationnotype3, pecommunicationnotype4, pecommunicationnotype5, pesubloc1, pesubloc2, pesubloc3, pesubloc4, pesubloc5, peemail1, peemail2, peemail3, peemailtype1, peemailtype2, peemailtype3, pehighestedu, recnum FROM personalinfo WHERE pedistrict = ? ";
                params.add(district);
                if ( asOf != null ) {
                        sql += "AND (peleavedate >= to_date('" + asOfs + "', 'mm-dd-yyyy') OR peleavedate IS NULL) ";
                        sql += "AND (pehiredate <= to_date('" + asOfs + "', 'mm-dd-yyyy') OR pehiredate IS NULL) ";
                }
                if ( race != null ) {
                        sql += "AND substring(perace1, 1, 1) = ? ";
                        params.add(String.valueOf(race.charAt(0)));
                }
                if ( sex != null ) {
                        sql += "AND pesex = ? ";
                        params.add(sex);
                }
                if ( jobclass != null ) {
                        sql += "AND pejobclass = ? ";
                        params.add(jobclass);
                }


                //Populate Positions Next
                String sql2 = "SELECT ref, schoolyr, begindate, enddate, annualMinutes, siteflag, site, obj, func, salarycode1, salarycode2, salarycode3, salarycode4, salaryCode5, salary1, salary2, salary3, salary4, salary5, fund1, fund2, fund3, fund4, fund5 FROM pesitpos WHERE ref = ? AND schoolyr = ? ";
                if ( asOf != null ) {
                        sql2 += "AND (enddate >= to_date('" + asOfs + "', 'mm-dd-yyyy') OR enddate IS NULL) ";
                }
                if ( site != null ) {
                        // The trailing space keeps any code clause appended next from running into
                        // this placeholder.
                        sql2 += "AND site = ? ";
                }

                //specific objectcodes or functioncodes will be added to the positions query
                boolean addedone = false;
                // Values for the code placeholders, bound after ref, schoolyr and the optional
                // site.
                List<String> sql2Params = new ArrayList<String>();

                // With objects "'100','200'" and functions "'1000'" the two blocks append "AND
                // ((obj = ? or obj = ? ) OR (func = ? ) ) " and queue 100, 200 and 1000. With
                // objects alone the clause is "AND (obj = ? or obj = ? ) ".
                if (!objectcodes.equals("") && !objectcodes.equals("''") && !objectcodes.equals("ALL"))
                {
                	 sql2 += "AND ";
                	 if (!functioncodes.equals("") && !functioncodes.equals("''") && !functioncodes.equals("ALL"))
                	 {
                		 // This extra parenthesis opens only when a function clause will follow,
                		 // so the object and function groups are ORed inside one AND.
                		 sql2 += "(";
                	 }
                	 sql2 += "(";
                	 for (int objIdx = 0; objIdx < objcodes.length; objIdx++)
                	 {
                		 // Entries that scrub to empty add no placeholder, so sql2Params always
                		 // holds one value per placeholder.
                		 if (!StringUtil.scrub(objcodes[objIdx]).equals(""))
                		 {
                			 if (addedone) sql2 += "or obj = ? ";
                			 else 
                			 {
                				 sql2 += "obj = ? ";
                				 addedone = true;
                			 }
                			 sql2Params.add(StringUtil.scrub(objcodes[objIdx]));
                		 }
                	 }
                	 sql2 += ") ";
                }
                // Reset so the first function code is written without a leading "or".
                addedone = false;
                if (!functioncodes.equals("") && !functioncodes.equals("''") && !functioncodes.equals("ALL"))
                {
                	if (!objectcodes.equals("") && !objectcodes.equals("''") && !objectcodes.equals("ALL"))
                	{
                		sql2 += "OR ";
                	}
                	else sql2 += "AND ";
                	sql2 += "(";
                	for (int funcIdx = 0; funcIdx < funccodes.length; funcIdx++)
                	{
                		if (!StringUtil.scrub(funccodes[funcIdx]).equals(""))
                		{
                			if (addedone) sql2 += "or func = ? ";
                			else
                			{
                				sql2 += "func = ? ";
                				addedone = true;
                			}
                			sql2Params.add(StringUtil.scrub(funccodes[funcIdx]));
                		}
                	}
                	sql2 += ") ";
                	// Closes the outer parenthesis opened in the object block when both groups are
                	// present.
                	if (!objectcodes.equals("") && !objectcodes.equals("''") && !objectcodes.equals("ALL"))
                	{
                		sql2 += ") ";
                	}
                }

                //Populate Staff
                String sql3 = "SELECT * FROM pestaff WHERE personalrec = ? AND schoolyr = ? ";

                //Okay...so we'll run the sql
                PersonalInfoRecord d;

                int iYear = Integer.parseInt(getToken(asOfs, "-", 2));
                int iMt = Integer.parseInt(getToken(asOfs, "-", 0));
                String schoolyr = (iMt > 7) ? iYear+"" : ((iYear-1)+"");
                miscLogFile.log("", _TITLE, sql);
                PreparedStatement ps = dlink.prepareStatement(sql2,true);
                PreparedStatement ps3 = dlink.prepareStatement(sql3,true);
                ResultSet rs2;
                ResultSet rs3;
                ResultSet rs = null;
                // Cache key format is the same as in the core overload.
                String cacheKey = sql + params;
                try {
                        if (resultHash.contains(cacheKey)) rs = resultHash.get(cacheKey);
                }
                catch (Exception ex) { ex.printStackTrace(); }
                if (rs == null) rs = runQuery(sql, params);
                resultHash.put(cacheKey,rs);
                rs.last();
                rs.getRow();
                rs.beforeFirst();
                while (rs.next()) {
                        Date hiredate = rs.getDate("pehiredate");
                        if (hiredate == null && firstday.trim().length() != 0) {
                                try { hiredate = sdf1.parse(firstday); } catch (ParseException e) { System.err.println(e.getMessage()); hiredate = new Date(); }
                        }
                        else { hiredate = new Date(); }
                        d = new PersonalInfoRecord(rs);
                        int size = 0;

                        ps.setInt(1, d.recnum);
                        ps.setString(2, schoolyr);
                        if ( site != null ) {
                                ps.setString(3,site);
                        }
                        // Code values start right after the fixed placeholders: index 3, or 4 when
                        // site took index 3.
                        int pIdx = ( site != null ) ? 4 : 3;
                        for ( int p = 0; p < sql2Params.size(); p++ ) {
                                ps.setString(pIdx + p, sql2Params.get(p));
                        }
                        rs2 = ps.executeQuery();
                        rs2.beforeFirst();

                        ps3.setInt(1, d.recnum);
                        ps3.setString(2, schoolyr);
                        rs3 = ps3.executeQuery();
                        rs2.beforeFirst();
                        if ( rs3.next() ) {
                                d.staff = new Pestaff(rs3);
                        }
                        rs3.close();

                        while (rs2.next()) {
                                Pesitpos sitepos = new Pesitpos(rs2);
                                d.contracts.add(sitepos);
                        }

                        size = d.contracts.size();

                        /*
                                If this is a sub position then we
                                should spawn a record for every school they sub for
                        */

                        if (size == 0 && d.jobclass != null && d.jobclass.contains("S") ) {
                                Pesitpos sitepos = new Pesitpos();
                                /*
                                * If the site is not null and the site is larger
                                * than 3 then we should only get the staff that are
                                * in that building.
                                */
                                if((site != null) && (site.length() > 3) && !findSchoolInSubLocations(site.substring(3), d))
                                {
                                        continue;
                                }
                                if ( site != null ) {
                                        sitepos.site = d.district + site.substring(3);
                                        sitepos.ref = d.recnum;
                                        sitepos.obj = "n\\";
                                        sitepos.func = "a";
                                        d.contracts.add(sitepos);
                                        size++;
                                }
                                else {
                                        int size2 = countTokens(d.subloc1, ",");

                                        for ( int i = 0; i < size2; i++ ) {
                                                sitepos = new Pesitpos();
                                                String s = getToken(d.subloc1, ",", i);
                                                sitepos.site = d.district + s;
                                                sitepos.ref = d.recnum;
                                                sitepos.obj = "n\\";
                                                sitepos.func = "a";
                                                d.contracts.add(sitepos);
                                                size++;
                                        }

                                        size2 = countTokens(d.subloc2, ",");
                                        for ( int i = 0; i < size2; i++ ) {
                                                sitepos = new Pesitpos();
                                                String s = getToken(d.subloc2, ",", i);
                                                sitepos.site = d.district + s;
                                                sitepos.ref = d.recnum;
                                                sitepos.obj = "n\\";
                                                sitepos.func = "a";
                                                d.contracts.add(sitepos);
                                                size++;
                                        }
                                        size2 = countTokens(d.subloc3, ",");
                                        for ( int i = 0; i < size2; i++ ) {
                                                sitepos = new Pesitpos();
                                                String s = getToken(d.subloc3, ",", i);
                                                sitepos.site = d.district + s;
                                                sitepos.ref = d.recnum;
                                                sitepos.obj = "n\\";
                                                sitepos.func = "a";
                                                d.contracts.add(sitepos);
                                                size++;
                                        }
                                        size2 = countTokens(d.subloc4, ",");
                                        for ( int i = 0; i < size2; i++ ) {
                                                sitepos = new Pesitpos();
                                                String s = getToken(d.subloc4, ",", i);
                                                sitepos.site = d.district + s;
                                                sitepos.ref = d.recnum;
                                                sitepos.obj = "n\\";
                                                sitepos.func = "a";
                                                d.contracts.add(sitepos);
                                                size++;
                                        }
                                }
                        }

                        /*
                                If there are no contracts for the user
                                and visor is not in site-based mode
                                create a contract with default obj and
                                site values.
                        */

                        boolean isSub = false;
                        if ( d.jobclass != null && d.jobclass.length() > 0 ) {
                                if ( d.jobclass.contains("S") ) {
                                        isSub = true;
                                }
                        }
                        if ( site == null && !isSub && size == 0 ) {
                                Pesitpos p = new Pesitpos();
                                d.contracts.add(p);
                                size++;
                        }
                        for (int i = 0;i < size;i++) {
                                Pesitpos sitepos = (Pesitpos)d.contracts.get(i);
                                if ( doFilter == false || filter(district, d, sitepos) ) {
                                        if ( c.contains(d) != true ) {
                                               c.add(d);
                                        }
                                }
                        }

                        rs2.close();
                }
                }
                catch (Exception e) {
                        miscLogFile.logStackTrace("", _TITLE, "Error in ResultSet rs", e.getStackTrace());
                }
                return c;
        }
	/**
	 * Selects every manual function code under one object code and runs the filtered database path
	 * with them. funcs must be loaded by init.
	 */
	public List getList(String district, Date asOf,
				String obj, String site, String race, String sex,
				String jobclass, int type) {
		ArrayList l = new ArrayList();
		int size = funcs.size();
		for ( int i = 0; i < size; i++ ) {
			String line = (String)funcs.get(i);
			if ( line.trim().length() == 0 ) { 
				continue; 
			}
			String obj2 = line.substring(0,3);
			if ( obj.equals(obj2) ) {
				// Takes the first eight characters, so "1001000 Teacher" gives "1001000 " with a
				// trailing space; filter trims before comparing. Lines shorter than eight
				// characters make substring throw.
				String objfunc = line.substring(0,8);
				l.add(objfunc);
			}
		}
		// The nine-argument overload enables filtering.
		return getList(district, asOf, l, site, race, sex, jobclass, type, false);
	}
        /**
         * Returns everyone in the district employed on asOf, with no function filtering and no
         * change to functionList.
         */
        public static List getList(String year, String district, Date asOf,
                        int type, secAdd sa) {
                return getList(district, asOf, null, null, null, null, null, type, true, false);
        }
        /**
         * Same unfiltered list, with the positions query limited by the given object and function
         * codes.
         */
        public static List getList(String year, String district, Date asOf,
                        int type, secAdd sa, String objectcodes, String functioncodes) {
                return getList(district, asOf, null, null, null, null, null, type, true, false, objectcodes, functioncodes);
        }

        /**
         * Like the object-code overload above, but drops codes found in excluding; lines under
         * three characters are skipped.
         */
        public List getList(String district, Date asOf, String obj, Collection excluding, String site, String race, String sex, String jobclass, int type) {
		ArrayList l = new ArrayList();
		int size = funcs.size();
		for ( int i = 0; i < size; i++ ) {
			String line = (String)funcs.get(i);
			if ( line.trim().length() < 3 ) { 
				continue; 
			}
			String obj2 = line.substring(0,3);
			if ( obj.equals(obj2) ) {
				String objfunc = line.substring(0,8);
				// The key tested here is the untrimmed eight-character slice, so for a seven-digit
				// code excluding must hold the code with its following space to match.
				if ( excluding.contains(objfunc) == true ) { 
					continue; 
				}
				l.add(objfunc);
			}
		}
		return getList(district, asOf, l, site, race, sex, jobclass, type, false);
	}

	/**
	 * Runs the contract and filter steps on records already loaded, with no database access. It
	 * changes the records in source: missing hire dates are filled in and synthetic or default
	 * contracts are added. A later call therefore sees those contracts as existing ones.
	 */
	public static List getListFromList(String district, Date asOf, 
		ArrayList objfunc, Collection exclude, String site, String race, 
		String sex, String jobclass, boolean doFilter, int type, List source) {
		List c = new ArrayList();
		// Always replaces the shared list, even with null, in which case filter rejects every
		// contract.
		functionList = objfunc;
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
		// asOf is formatted as yyyy-MM-dd here, for the hire-date comparison below.
		String asOfs = sdf3.format(asOf);

		PersonalInfoRecord d;
		int iYear = Integer.parseInt(getToken(asOfs,"-",2));
		int iMt = Integer.parseInt(getToken(asOfs,"-",0));
		String schoolyr = (iMt > 7) ? iYear+"" : ((iYear-1)+"");

		int count = source.size();
		for (int i=0;i<count;i++) {
			d = (PersonalInfoRecord)source.get(i);
			// A blank hire date is overwritten in the source record with the school start date, or
			// with today's date in MM-dd-yyyy when that is unknown.
			if ( d.hiredate == null || (d.hiredate.trim().equals("")) ) {
                        	if ( firstday.trim().length() != 0 ) {
					d.hiredate = firstday;
				}
				else {
					d.hiredate = sdf2.format(new Date());
				}
			}
			// A plain string comparison against the yyyy-MM-dd text of asOf; a record whose hire
			// date sorts later is logged by sid and skipped.
			if ( d.hiredate.compareTo(asOfs) > 0 ) {
				miscLogFile.log("", _TITLE,"Skipping: " + d.sid + ", "+ d.hiredate.toString());
				continue;
			}
			int size = d.contracts.size();

			/*
				If this is a sub position then we 
				should spawn a record for every school they sub for
			*/

			if (size == 0 && d.jobclass != null && d.jobclass.contains("S") ) {
				Pesitpos sitepos = new Pesitpos();
				/*
				* If the site is not null and the site is larger
				* than 3 then we should only get the staff that are 
				* in that building.
				*/
				if((site != null) && (site.length() > 3) && !findSchoolInSubLocations(site.substring(3), d)) 
				{
					continue;
				}
				if ( site != null ) {
					sitepos.site = d.district + site.substring(3);
					sitepos.ref = d.recnum;
					sitepos.obj = "n\\";
					sitepos.func = "a";
					d.contracts.add(sitepos);
					size++;
				}
				else {
					int size2 = countTokens(d.subloc1, ",");

					for ( int h = 0; h < size2; h++ ) {
						sitepos = new Pesitpos();
						String s = getToken(d.subloc1, ",", h);
						sitepos.site = d.district + s;
						sitepos.ref = d.recnum;
						sitepos.obj = "n\\";
						sitepos.func = "a";
						d.contracts.add(sitepos);
						size++;
					}

					size2 = countTokens(d.subloc2, ",");
					for ( int h = 0; h < size2; h++ ) {
						sitepos = new Pesitpos();
						String s = getToken(d.subloc2, ",", h);
						sitepos.site = d.district + s;
						sitepos.ref = d.recnum;
						sitepos.obj = "n\\";
						sitepos.func = "a";
						d.contracts.add(sitepos);
						size++;
					}
					size2 = countTokens(d.subloc3, ",");
					for ( int h = 0; h < size2; h++ ) {
						sitepos = new Pesitpos();
						String s = getToken(d.subloc3, ",", h);
						sitepos.site = d.district + s;
						sitepos.ref = d.recnum;
						sitepos.obj = "n\\";
						sitepos.func = "a";
						d.contracts.add(sitepos);
						size++;
					}
					size2 = countTokens(d.subloc4, ",");
					for ( int h = 0; h < size2; h++ ) {
						sitepos = new Pesitpos();
						String s = getToken(d.subloc4, ",", h);
						sitepos.site = d.district + s;
						sitepos.ref = d.recnum;
						sitepos.obj = "n\\";
						sitepos.func = "a";
						d.contracts.add(sitepos);
						size++;
					}
				}
			}
			// With a site filter, a person is kept only if some contract's site equals site
			// exactly.
			if ( site != null ) {
				int size2 = d.contracts.size();
				boolean found = false;
				for (int j = 0;j<size2;j++) {
					if ( ((Pesitpos)d.contracts.get(j)).site.equals(site) == true ) {
						found = true;
					}
				}
				if ( found == false ) {
					continue;
				}
			}

			/*
				If there are no contracts for the user
				and visor is not in site-based mode
				create a contract with default obj and
				site values.
			*/

			boolean isSub = false;
			if ( d.jobclass != null && d.jobclass.length() > 0 ) {
				if ( d.jobclass.contains("S") ) { 
					isSub = true;
				}
			}

			// Same default-contract rule as getList; size is the count taken before the substitute
			// expansion, plus any contracts it added.
			if ( site == null && !isSub && size == 0 ) { 
				Pesitpos p = new Pesitpos();
				d.contracts.add(p);
				size++;
			}
			// Adds the person at most once, the first time one of their contracts passes.
			for ( int h = 0; h < size; h++ ) {
				Pesitpos sitepos = (Pesitpos)d.contracts.get(h);
				if ( doFilter == false || filter(district, d, sitepos) ) {	
		        		if ( c.contains(d) != true ) {
	        				c.add(d);
        				}
        			}
			}
		}
		return c;

	}

	/**
	 * Builds the code list for one object from funcs, then runs the in-memory path with filtering
	 * on and no exclusions.
	 */
	public List getListFromList(String district, Date asOf, 
		String obj, String site, String race, String sex, 
		String jobclass, boolean showProgress, boolean doFilter, int type, List source) {
		ArrayList l = new ArrayList();
		int size = funcs.size();
		for ( int i = 0; i < size; i++ ) {
			String line = (String)funcs.get(i);
			if ( line.trim().length() == 0 ) { 
				continue; 
			}
			String obj2 = line.substring(0,3);
			if ( obj.equals( obj2) ) {
				String objfunc = line.substring(0,8);
				l.add(objfunc);
			}
		}

		// Set here and again by the static method it calls; both use the same list.
		functionList = l;

		return getListFromList(district, asOf, l, null, site, race, sex, jobclass, 
		true, type, source);
	}

	/**
	 * Passes straight through with no extra codes to include.
	 */
	public List getListFromList(String district, Date asOf, 
		String obj, Collection excluding, String site, String race, 
		String sex, String jobclass, boolean showProgress, boolean doFilter, int type, List source) {
		return getListFromList(district, asOf, obj, excluding, null, site, race, 
			sex, jobclass, doFilter, type, source);
	}

	/**
	 * Collects trimmed function codes for obj minus those in excluding, adds any codes from
	 * including, and filters source with the result. excluding must be non-null; including may be
	 * null.
	 */
	public static List getListFromList(String district, Date asOf, 
		String obj, Collection excluding, Collection including, 
		String site, String race, String sex,
		String jobclass, boolean doFilter, int type, List source) {
		ArrayList l = new ArrayList();
		int size = funcs.size();
		for ( int i = 0; i < size; i++ ) {
			String line = (String)funcs.get(i);
			if ( line.trim().length() < 3 ) { 
				continue; 
			}
			String obj2 = line.substring(0,3);
			if ( obj.equals(obj2) ) {
				// Trimmed, so "1001000 " becomes "1001000" and excluding entries must be given
				// without padding.
				String objfunc = line.substring(0,8).trim();
				if ( excluding.contains(objfunc) == true ) { 
					continue; 
				}
				l.add(objfunc);
			}
		} 
		if ( including != null ) {
			// Included codes are added even if they belong to another object or appear in
			// excluding.
			l.addAll(including);
		}
		functionList = l;
		return getListFromList(district, asOf, l, excluding, site, race, 
		sex,  jobclass, doFilter, type, source);
	}


        /**
         * One personalinfo row plus the contracts and staff row attached to it during list
         * building.
         */
        public static class PersonalInfoRecord {
                public PersonalInfoRecord(ResultSet rs) {
			try {
                                // getFields returns the public fields. Each public String field is
                                // read from a column named pe plus the field name, so a field
                                // added here needs that column in the personalinfo SELECT.
                                // Otherwise the SQLException ends filling early and leaves later
                                // fields at their defaults.
                                Field[] fields = this.getClass().getFields();
				for (int i=0;i < fields.length;i++) {
					String name = fields[i].getName();
					// Fields starting with an underscore are never read from the row.
					if (name.charAt(0) == '_') { continue; }
					// String-typed fields take this branch; List and Pestaff fields match neither
					// branch and keep their initial values.
					if (fields[i].getType().isInstance("")) { 
						String val = "";
						if (name.equals("recnum")) {
							val = rs.getString("pe"+name);
						}
						else {
							val = rs.getString("pe"+name);
						}
						// Nulls become empty strings and values are trimmed, so String fields
						// filled here are never null.
						val = t(val);
						fields[i].set(this, val);
					}
					else if (fields[i].getType().isPrimitive()) {
						int val = -1;
						// recnum is the only column without the "pe" prefix
						if (name.equals("recnum")) {
							val = rs.getInt(name);
						}
						else {
							val = rs.getInt("pe"+name);
						}
						fields[i].setInt(this, val);
					}
				}
			}
			catch (SQLException e) {
				System.err.println("Error creating " + "Personalinfo" + " record: " + e.getMessage());
			}
			catch (IllegalAccessException e) {
				System.err.println("Error creating " + "Personalinfo" + " record (IllegalAccess): " + e.getMessage());
			}
                }

		/**
		 * One fixed-width summary line padded or cut per field, e.g. a last name held to 15
		 * characters, followed by one toString line per contract.
		 */
		public String toString() {
			String s =	truncate(lastName, 15) + ", " + 
					truncate(firstName, 15) + " " + 
					truncate(middleName, 15) + " : " + 
					truncate(sid, 8) + " : " + 
					truncate(sex, 4) + " : " + 
					truncate(race1, 8) + "\n";
			int size = contracts.size();
			for (int i=0;i<size;i++) {
				s += ((Pesitpos)contracts.get(i)).toString();
			}
			return s;
		}

                public int recnum;
                public String lastName;
                public String firstName;
                public String middleName;
		public String sex;
		public String race1;
		public String sid;
                public String subarea1;
                public String subarea2;
                public String subarea3;
                public String subarea4;
                public String subarea5;
                public String subloc1;
                public String subloc2;
                public String subloc3;
                public String subloc4;
                public String subloc5;
                public String district;
		public String hiredate;
		public String leavedate;
                /**
                 * Positions for the school year, plus any synthetic or default contracts added by
                 * the list methods.
                 */
                public List contracts = new ArrayList();
		public String jobclass;
		public String ssn;
		public String statecode1;
		public String birthdate;
		public String highestedu;
		public String street1;
		public String city1;
		public String zipcode1;
		public String communicationno1;
		public String communicationno2;
		public String communicationno3;
		public String communicationno4;
		public String communicationno5;
		public String communicationnotype1;
		public String communicationnotype2;
		public String communicationnotype3;
		public String communicationnotype4;
		public String communicationnotype5;
		public String email1;
		public String email2;
		public String email3;
		public String emailtype1;
		public String emailtype2;
		public String emailtype3;
		/**
		 * First pestaff row for the person's record and year; null when none was found.
		 */
		public Pestaff staff;
        }

	/**
	 * One position row from pesitpos, or a synthetic contract built by the list methods.
	 */
	public static class Pesitpos {
		/**
		 * Leaves the defaults below in place: obj "999", func "9999" and the default site.
		 */
		public Pesitpos() { }
		/**
		 * Each public field is read from the column of the same name; JDBC column labels match
		 * without regard to case, so salaryCode1 reads salarycode1.
		 */
		public Pesitpos(ResultSet rs) {
			try {
				Field[] fields = this.getClass().getFields();
                                for (int i=0;i < fields.length;i++) {
					String name = fields[i].getName();
					if ( name.charAt(0) == '_' ) { 
						continue; 
					}
					if (fields[i].getType().isInstance("")) { 
						String val = rs.getString(name);
						val = t(val);
						fields[i].set(this, val);
					}
					else if (fields[i].getType().isPrimitive()) {
						int val = rs.getInt(name);
						fields[i].setInt(this, val);
					}
					else if (fields[i].getType().isInstance(new Date())) 
					{
						Date val = rs.getDate(name);
						fields[i].set(this, val);
					}
				}
			}
			catch (SQLException e) {
				System.err.println("Error creating " + "Pesitpos" + " record: " + e.getMessage());
			}
			catch (IllegalAccessException e) {
				System.err.println("Error creating " + "Pesitpos" + " record (IllegalAccess): " + e.getMessage());
			}
		}

		public String toString() {
			return site + " : " + obj + func + " : ref# " + ref + " - " +
			schoolyr + " : " + begindate + " - " + enddate;
		}

		/**
		 * Built from the class-level district when the object is created, followed by "???".
		 */
		public String site = district + "???";
		public String obj = "999";
		/**
		 * With the obj default, filter sees the code "9999999" for a default contract.
		 */
		public String func = "9999";
		public String schoolyr;
		public Date begindate;
		public Date enddate;
		public int ref;
                public String salary1;
                public String salary2;
                public String salary3;
                public String salary4;
                public String salary5;
                public String salaryCode1;
                public String salaryCode2;
                public String salaryCode3;
                public String salaryCode4;
                public String salaryCode5;
		public String fund1;
		public String fund2;
		public String fund3;
		public String fund4;
 		public String fund5;
		public String annualMinutes;
		public String siteFlag;
	}

	/**
	 * One pestaff row; the query selects every column, so each public field needs a column of the
	 * same name in that table.
	 */
	public static class Pestaff {
		public Pestaff(ResultSet rs) {
                        try {
                                Field[] fields = this.getClass().getFields();
                                for (int i=0;i < fields.length;i++) {
					String name = fields[i].getName();
					if (name.charAt(0) == '_') { continue; }
					if (fields[i].getType().isInstance("")) { 
						String val = "";
						if (name.equals("recnum")) {
							val = rs.getString(name);
						}
						else {
							val = rs.getString(name);
						}
						val = t(val);
						fields[i].set(this, val);
					}
					else if (fields[i].getType().isPrimitive()) {
						int val = -1;
						if (name.equals("recnum")) {
							val = rs.getInt(name);
						}
						else {
							val = rs.getInt(name);
						}
						fields[i].setInt(this, val);
					}
                                }
			}
			catch (SQLException e) {
				System.err.println("Error creating " + "Pestaff" + " record: " + e.getMessage());
			}
			catch (IllegalAccessException e) {
				System.err.println("Error creating " + "Pestaff" + " record (IllegalAccess): " + e.getMessage());
			}

		}
		public int personalrec;
		public String schoolyr;
		public int expyr;
		public String sabbatical;
		public String salaryreductcode;
		public String emptype;
		public String contractday;
		public int pip;
		public int totalsalary;
		public int recnum;
	}

	/**
	 * Null-safe trim used by every reflective constructor.
	 */
	private static String t(String str) {
		if (str == null) return "";
		return str.trim();
	}

	/**
	 * Binds each parameter as a string at positions 1, 2 and so on, in list order. The statement
	 * is not closed here, because under JDBC closing it would also close the result set returned
	 * to the caller.
	 */
	private static ResultSet runQuery(String sql, List<String> params) throws Exception {
		PreparedStatement stmt = dlink.prepareStatement(sql, true);
		for (int i = 0; i < params.size(); i++) {
			stmt.setString(i + 1, params.get(i));
		}
		return stmt.executeQuery();
	}

	/**
	 * Pads with spaces or cuts to exactly width characters.
	 */
	public static String truncate(String s, int width) {
		return truncate(s, width, ' ');
	}

	/**
	 * Example: ("Smith", 8) gives "Smith   " and ("Christopherson", 8) gives "Christop"; null
	 * counts as empty and a width of zero or less gives "".
	 */
	public static String truncate(String s, int width, char c) {
		if (width <= 0) {
			return "";
		}
		if (s == null) {
			s = "";
		}
		while (s.length() < width) {
			s = s + c;
		}
		if (s.length() > width) {
			s = s.substring(0, width);
		}
		return s;
	}

	/**
	 * StringTokenizer treats each character of delim as a separator and skips empty tokens, so
	 * "a,,b" counts 2 and "" counts 0.
	 */
	public static int countTokens(String text, String delim) {
                StringTokenizer st = new StringTokenizer(text, delim);
                return st.countTokens();
	}

	/**
	 * Returns the token at a zero-based index, skipping empty tokens.
	 */
	public static String getToken(String text, String delim, int index) {
	        StringTokenizer st = new StringTokenizer(text, delim);
		String value = "";
		int i = 0;
                int count = st.countTokens () ;

		while( st.hasMoreTokens () && ( i <= index ) ) {
	                value = st.nextToken();
			i++;
		}
		// An index equal to the count still returns the last token ("a,b" at index 2 gives "b");
		// only a larger index gives the empty string, and empty text gives "" for any index.
		if ( index > count ) {
			return EMPTY_STRING;
		}
		return value;
	}
	/**
	 * True when sch appears among the comma-separated schools in subloc1 through subloc5.
	 */
	private static boolean findSchoolInSubLocations(String sch, PersonalInfoRecord demo)
	{
		int size = countTokens(demo.subloc1,",");
		for (int i=0;i<size;i++)
		{
			String schSrch = getToken(demo.subloc1,",",i);
			// "ALL" is tested inside the loops, so it matches only when at least one sub-location
			// holds a token.
			if ( sch.equals(schSrch) || sch.equals("ALL") ) {
				return true;
			}
		}
		size = countTokens(demo.subloc2,",");
		for (int i=0;i<size;i++)
		{
			String schSrch = getToken(demo.subloc2,",",i);
			if ( sch.equals(schSrch) || sch.equals("ALL") ) {
				return true;
			}
		}
		size = countTokens(demo.subloc3,",");
		for (int i=0;i<size;i++)
		{
			String schSrch = getToken(demo.subloc3,",",i);
			if ( sch.equals(schSrch) || sch.equals("ALL") ) {
				return true;
			}
		}
		size = countTokens(demo.subloc4,",");
		for (int i=0;i<size;i++)
		{
			String schSrch = getToken(demo.subloc4,",",i);
			if ( sch.equals(schSrch) || sch.equals("ALL") ) {
				return true;
			}
		}
		size = countTokens(demo.subloc5,",");
		for (int i=0;i<size;i++)
		{
			String schSrch = getToken(demo.subloc5,",",i);
			if ( sch.equals(schSrch) || sch.equals("ALL") ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decides whether one contract counts. People with a non-empty jobclass are rejected when that
	 * jobclass contains "S", when the contract's object is a sub-object code, or when any salary
	 * code is "5". Otherwise the contract passes only if obj+func matches an entry of
	 * functionList.
	 */
	private static boolean filter(String district, PersonalInfoRecord demo, Pesitpos sitepos) {
                if ( demo.jobclass != null && demo.jobclass.length() > 0 ) {
                        // A null or empty jobclass skips all of these rejections and goes straight
                        // to the code match.
                        if ( demo.jobclass.contains("S") ||
				subobjcodesV.contains(sitepos.obj) ||
                                (sitepos.salaryCode1 != null && 
                                sitepos.salaryCode1.equals("5")) || 
                                (sitepos.salaryCode2 != null && 
                                sitepos.salaryCode2.equals("5")) || 
                                (sitepos.salaryCode3 != null && 
                                sitepos.salaryCode3.equals("5")) || 
                                (sitepos.salaryCode4 != null && 
                                sitepos.salaryCode4.equals("5")) || 
                                (sitepos.salaryCode5 != null && 
                                sitepos.salaryCode5.equals("5")) ) 
                        { 
		                return false; 
                	}
                }
		List l = getFunctionList(); 
		int size = 0;
		// A null function list counts as empty, so nothing passes.
		if ( l != null ) {
			size = l.size();
		}
		for ( int i = 0; i < size; i++ ) {
			String code = (String)l.get(i);
			code=code.trim();
			// Example: obj "100" and func "1000" match the list entry "1001000 " once it is
			// trimmed.
			if ( code.equals(sitepos.obj+sitepos.func) ) { 
				return true; 
			}
		}
		return false;
	}
	public static boolean getStaffOnly() { return true; }

	/**
	 * Returns the shared list itself, not a copy, so changes made through it affect later filter
	 * calls.
	 */
	public static ArrayList getFunctionList() { return functionList; }

	/**
	 * Reads pestaff rows for a record number, a school year, both or neither. Blank or null
	 * selectors drop their condition, and a blank column list becomes "*". Example: ("", "42", "")
	 * runs "SELECT * FROM pestaff WHERE personalrec = ? " with 42.
	 */
	public static ResultSet readPestaffRecord(PCLDataLink dlink, String elementsS, String personalrecS, String schoolyrS)
    throws Exception
	{
		ResultSet returnRS = null;
		if (elementsS == null) elementsS = "";
		elementsS = elementsS.trim();
		if (elementsS.equals("")) elementsS = "*";
		if (personalrecS == null) personalrecS = "";
		personalrecS = personalrecS.trim();
		if (schoolyrS == null) schoolyrS = "";
		schoolyrS = schoolyrS.trim();
		// elementsS is placed into the statement text as given, so it must be a valid column list.
		String selS = "SELECT " + elementsS + " FROM pestaff ";
		if (!personalrecS.equals("")) selS += "WHERE personalrec = ? ";
		if (!schoolyrS.equals(""))
		{
			// Chooses AND or WHERE depending on whether the record condition was already added,
			// keeping placeholder order record then year.
			if (selS.indexOf("WHERE",0) > -1) selS += "AND schoolyr = ? ";
			else selS += "WHERE schoolyr = ? ";
		}
		try {
			PreparedStatement stmt = dlink.prepareStatement(selS, true);
			int idx = 1;
			// A record number that is not an integer throws here and ends in the empty catch
			// below.
			if (!personalrecS.equals("")) stmt.setInt(idx++, Integer.parseInt(personalrecS));
			if (!schoolyrS.equals("")) stmt.setString(idx++, schoolyrS);
			returnRS = stmt.executeQuery();
		} catch (Exception e) { }
		return returnRS;
	}
}
