/*
 * Builds a table of personnel records filtered by district, school, school year, demographics,
 * employee status and object/function codes. Each row holds identity, a preferred address, phones,
 * hire and leave data, driver license, qualification areas, certification and retiree code.
 * peMailRoomLogic hands off to buildTableData, which gets one SQL string from buildMainTableQuery,
 * runs it through PCLDataLink and turns each result row into a Vector whose column order must
 * match BuildHeaders. The query combines addEmployeeStatus, demographic filters and a pesitpos
 * subquery finished by BuildObjFuncSection, using PostgreSQL operators such as ~, btrim and ::.
 * getDatabaseVariableIndex finds which numbered column slot holds a wanted type code, and that
 * number picks the matching address or phone column.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class peMailRoomLogic {
	/**
	 * Only the presence of the LoadTable key matters, not its value; without it an empty PamsData
	 * with no header or rows is returned.
	 */
	public static PamsData peMailRoomLogic(Connection con,HashMap params,secAdd sa){
		 
		PamsData result = new PamsData();
		
		//Return the data based on the PamsData type wanted
		if (params.containsKey("LoadTable"))
			result = buildTableData(con, params, sa);
		
		return result;
	}
	
	/**
	 * Returns a constant false, so every logging block guarded by it is skipped, while the
	 * unguarded error logs in the catch blocks always run.
	 */
	private static boolean GetDebug() {
		return false; 
	}

	/**
	 * Escapes single quotes so a value can be placed inside an SQL string literal.
	 */
	private static String escapeSql(String value) {
		// Each ' becomes '', so O'Neil becomes O''Neil; null passes through as null, and callers
		// scrub before escaping.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds the table data based on the passed in parameters.
	 * @param con
	 * @param params
	 * @param sa
	 * @return the header and the rows of the table
	 */
	private static PamsData buildTableData(Connection con, HashMap params, secAdd sa) {
		// Header and rows are set on result even when the query fails or finds nothing, so callers
		// always get the 39 header names with zero or more rows.
		PamsData result = new PamsData();
		Vector header = BuildHeaders();
		Vector data = new Vector();
		PCLDataLink dlink = new PCLDataLink(con);
		
		String  year = "";
		String district = ""; 
		String school = "";
		String ObjectRange = "";
		String FunctionRange = "";
		// Retiree code descriptions are loaded once and reused for every row; if the lookup failed
		// the map is empty and raw codes are shown.
		HashMap retireecodes = getManualHM(dlink,sa,"retiree");
		

		//Get the query to use from the built Query method
		String query = buildMainTableQuery(params, sa);

		if (GetDebug()){
			// Log the main query for debugging.
			miscLogFile.log(sa.getUserName(), "peMailRoomLogic", "Main query: "+query);
		}
		try {
			ResultSet rs = dlink.executeQuery(query);
			// first() serves as an emptiness check and, like beforeFirst, needs a scrollable
			// result set.
			if (rs.first()) {
				
				// Rewinding is required: otherwise the first next() in the loop would land on the
				// second row and the first record would be lost.
				rs.beforeFirst();
				manReader CodeReader = new manReader(sa);
				
				// Values are appended in exactly the order of BuildHeaders; adding, removing or
				// moving a column here must be mirrored there, or values sit under the wrong
				// header.
				while (rs.next()){					
					//From Personalinfo
						Vector rowV = new Vector();
						rowV.addElement(StringUtil.scrub(rs.getString("pessn")));
						rowV.addElement(StringUtil.scrub(rs.getString("pesid"))); 
						rowV.addElement(StringUtil.scrub(rs.getString("pelastName"))); 
						rowV.addElement(StringUtil.scrub(rs.getString("pefirstName"))); 
						rowV.addElement(StringUtil.scrub(rs.getString("pemiddleName"))); 
						rowV.addElement(StringUtil.scrub(rs.getString("pegenSuffix")));

						//Address types are tried in order of preference: 03, 01, 02, then 99.
						int index = getDatabaseVariableIndex(rs, "03", "peaddressType", 1, 9, sa);
						if (index == -1){
							index = getDatabaseVariableIndex(rs, "01", "peaddressType", 1, 9, sa);
							if (index == -1){
								index = getDatabaseVariableIndex(rs, "02", "peaddressType", 1, 9, sa);
								if (index == -1){
									index = getDatabaseVariableIndex(rs, "99", "peaddressType", 1, 9, sa);
								}
							}
						}
						// If no slot holds any of the four types, five empty strings keep the row
						// as wide as the header.
						if (index != -1){
							rowV.addElement(StringUtil.scrub(rs.getString("pestreet"+index)));
							rowV.addElement(StringUtil.scrub(rs.getString("peAptRmNo"+index)));
							rowV.addElement(StringUtil.scrub(rs.getString("pecity"+index)));
							rowV.addElement(StringUtil.scrub(rs.getString("pestateCode"+index)));
							rowV.addElement(StringUtil.scrub(rs.getString("pezipCode"+index)));
						}
						else{
							rowV.addElement(""); //pestreet
							rowV.addElement(""); //peaptrmno
							rowV.addElement(""); //pecity
							rowV.addElement(""); //pestatecode
							rowV.addElement(""); //pezipcode
						}
						
						// Phones use the same scheme: the first of pecommunicationNoType1..8 equal
						// to the code gives the suffix for pecommunicationNo; 06 fills home phone
						// and 11 cell phone.
						index = getDatabaseVariableIndex(rs, "06", "pecommunicationNoType", 1, 9, sa);
						//Home phone
						if (index != -1){
							rowV.addElement(StringUtil.scrub(rs.getString("pecommunicationNo"+index)));
						}
						else{
							rowV.addElement("");  //homephone
						}
						index = getDatabaseVariableIndex(rs, "11", "pecommunicationNoType", 1, 9, sa);
						//cell phone
						if (index != -1){
							rowV.addElement(StringUtil.scrub(rs.getString("pecommunicationNo"+index)));
						}
						else{
							rowV.addElement("");  //cellphone
						}
						rowV.addElement(StringUtil.scrub(rs.getString("pehireDate")));
						rowV.addElement(StringUtil.scrub(rs.getString("peleavedate")));
						rowV.addElement(StringUtil.scrub(rs.getString("peleavereason")));
						rowV.addElement(StringUtil.scrub(rs.getString("peleavecomment")));
						// The license type code is replaced by its per_driverLicenseType
						// description from manReader; an empty code leaves the column empty and
						// skips the lookup.
						String Value = "";
						String tempCode = StringUtil.scrub(rs.getString("pedlType"));
						if(!tempCode.equals("")) {
							Value = CodeReader.getDescription("per_driverLicenseType", tempCode);
						}
						rowV.addElement(Value);
						rowV.addElement(StringUtil.scrub(rs.getString("pedlState")));
						rowV.addElement(StringUtil.scrub(rs.getString("pedlNumber")));
						rowV.addElement(StringUtil.scrub(rs.getString("pedlExpirationDate")));
						String hqAreas = "";
						// Joins each non-empty pehqarea1..14 with its pehqhow value. Area1 A with
						// how1 X, area2 empty and area3 B with how3 Y give (A X), (B Y); no areas
						// give an empty string under HighlyQualified.
						for (int i = 1; i < 15; i++)
						{//loop through the hqarea values
							if (!StringUtil.scrub(rs.getString("pehqarea"+i)).equals(""))
							{//checks if the hqarea has value
								if (hqAreas.equals(""))
								{//if no value in hqAreas string than just add the current hqarea with hqHow
									hqAreas = "("+StringUtil.scrub(rs.getString("pehqarea"+i))+" "+StringUtil.scrub(rs.getString("pehqhow"+i))+")";
								}
								else
								{//append the new hqarea with hqHow
									hqAreas += ", ("+StringUtil.scrub(rs.getString("pehqarea"+i))+" "+StringUtil.scrub(rs.getString("pehqhow"+i))+")";
								}
							}
						}
						rowV.addElement(hqAreas);
						rowV.addElement(StringUtil.scrub(rs.getString("pecerttype"))); 
						rowV.addElement(StringUtil.scrub(rs.getString("pecertno"))); 
						rowV.addElement(StringUtil.scrub(rs.getString("pecertsuffix"))); 						
						rowV.addElement(StringUtil.scrub(rs.getString("pecertexcept"))); 
						rowV.addElement(StringUtil.scrub(rs.getString("pecertarea"))); 
						rowV.addElement(StringUtil.scrub(rs.getString("pecertissue"))); 
						rowV.addElement(StringUtil.scrub(rs.getString("pecertvalid")));						
						rowV.addElement(StringUtil.scrub(rs.getString("pejobclass")));
						rowV.addElement(StringUtil.scrub(rs.getString("peemployeestatuscode")));
						
						
						// The other phone codes map as 12 personal, 07 night, 10 apt, 01 alt and
						// 09 other, in that column order.
						index = getDatabaseVariableIndex(rs, "12", "pecommunicationNoType", 1, 9, sa);
						//Personal phone
						if (index != -1){
							rowV.addElement(StringUtil.scrub(rs.getString("pecommunicationNo"+index)));
						}
						else{
							rowV.addElement("");  //personalphone
						}
						
						index = getDatabaseVariableIndex(rs, "07", "pecommunicationNoType", 1, 9, sa);
						//Night phone
						if (index != -1){
							rowV.addElement(StringUtil.scrub(rs.getString("pecommunicationNo"+index)));
						}
						else{
							rowV.addElement("");  //nightphone
						}
						
						index = getDatabaseVariableIndex(rs, "10", "pecommunicationNoType", 1, 9, sa);
						//Apt phone
						if (index != -1){
							rowV.addElement(StringUtil.scrub(rs.getString("pecommunicationNo"+index)));
						}
						else{
							rowV.addElement("");  //aptphone
						}
						
						index = getDatabaseVariableIndex(rs, "01", "pecommunicationNoType", 1, 9, sa);
						//Alt phone
						if (index != -1){
							rowV.addElement(StringUtil.scrub(rs.getString("pecommunicationNo"+index)));
						}
						else{
							rowV.addElement("");  //altphone
						}
						
						index = getDatabaseVariableIndex(rs, "09", "pecommunicationNoType", 1, 9, sa);
						//Other phone
						if (index != -1){
							rowV.addElement(StringUtil.scrub(rs.getString("pecommunicationNo"+index)));
						}
						else{
							rowV.addElement("");  //otherphone
						}
						
						// The district name depends only on the request's District and School, so
						// the same sitecodes query runs once per row and every row gets the same
						// value.
						rowV.addElement(StringUtil.scrub(getdistrictName(con, params, sa))); //districtname
						// A code found in the retiree map gets its description appended after a
						// space, so code R with description Retired becomes R Retired; other codes
						// are kept as they are.
						String retireecd = StringUtil.scrub(rs.getString("peretiree"));
						if (retireecodes.containsKey(retireecd)){
							
							retireecd += " "+StringUtil.scrub((String)retireecodes.get(retireecd));
						}
						rowV.addElement(StringUtil.scrub(retireecd)); //peretiree
						rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
						
						data.addElement(rowV);
				}
			}
			else{
				if (GetDebug()){
					miscLogFile.log(sa.getUserName(), "peMailRoomLogic", "No results returned from the database.");
				}
			}
		}
		catch (Exception e){
			// An exception anywhere in the loop ends row processing; rows already added stay in
			// data and are still returned.
			miscLogFile.log(sa.getUserName(), "peMailRoomLogic", "Error trying to gather the table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "peMailRoomLogic", e.getMessage(), e.getStackTrace());
		}
		result.set_HEADER(header);
		result.set_ROWS(data);
		return result;
	}

	/**
	 * Build the query for the main table based on the parameters passed in.
	 * @param params
	 * @param sa
	 * @return the query, or an empty string if building it failed
	 */
	private static String buildMainTableQuery(HashMap params, secAdd sa) {
		String query = "";
		String Year = "";
		String District = "";
		String School = "";
		String homeBase = "";
		String includeSubS = "";
		String ethnic = "";
		String gender = "";
		String maritalStatus = "";
		String DLType = "";
		String DLExpire = "";
		String ObjectRange = "";
		String FunctionRange = "";
		// EmpStatus starts as ALL, so if reading parameters fails before it is set, no status
		// clause is added.
		String EmpStatus = "ALL";
		boolean Active = false;
		boolean Separated = false;
		boolean IgnoreJobClass = false;
		
		try{
			// The inner catch only logs; values read before the failure, such as before a
			// parameter that is not a String, are kept and the query is still built from them and
			// the defaults.
			try{
				//Gather up all the data from the parameter hashmap.
				Year = escapeSql(StringUtil.scrub((String)params.get("Year")));
				District = escapeSql(StringUtil.scrub((String)params.get("District")));
				School = escapeSql(StringUtil.scrub((String)params.get("School")));
				gender = escapeSql(StringUtil.scrub((String)params.get("gender")));
				ethnic = escapeSql(StringUtil.scrub((String)params.get("ethnic")));
				maritalStatus = escapeSql(StringUtil.scrub((String)params.get("marital")));
				DLType = escapeSql(StringUtil.scrub((String)params.get("DLtype")));
				DLExpire = escapeSql(StringUtil.scrub((String)params.get("DLExpireDate")));
	
				// These three are only compared with fixed words and never placed into SQL, so
				// they are not escaped.
				homeBase = StringUtil.scrub((String)params.get("homeBased"));
				includeSubS = StringUtil.scrub((String)params.get("includeSubs"));
				// Escaping runs on the raw list before formatCSV, so only quotes from the input
				// are doubled.
				ObjectRange = StringUtil.formatCSV(escapeSql(StringUtil.scrub((String)params.get("Object"))));
				FunctionRange = StringUtil.formatCSV(escapeSql(StringUtil.scrub((String)params.get("Function"))));
				EmpStatus = StringUtil.scrub((String)params.get("EmpStatus"));
				// Only exactly Active or Separated sets a flag; any other value, ALL included,
				// leaves both false.
				if (EmpStatus.equals("Active")){
					Active = true;
				}
				else if (EmpStatus.equals("Separated")){
					Separated = true;
				}
				if (params.containsKey("IgnoreJobClass")){
					IgnoreJobClass = true;
				}
			}
			catch (Exception e){
				miscLogFile.log(sa.getUserName(), "peMailRoomLogic", "Error getting setup data from parameter hashmap.");
				miscLogFile.logStackTrace(sa.getUserName(), "peMailRoomLogic", e.getMessage(), e.getStackTrace());
			}
		
			// pedistrict must always equal District; this opening parenthesis is closed by
			// whichever branch below appends the remaining filters.
			String sql = "select * from personalinfo where (pedistrict = '"+District+"' ";
			// Every demographic clause begins with the four characters 'and ', which the
			// includeSubS branch relies on when it splits off substring(0,4).
			String demographicQuery = addEmployeeStatus(Active, Separated);
			// ALL or empty means no filter for gender, ethnicity, marital status and license type
			// alike.
			if (!gender.equals("ALL") && !gender.equals(""))
				demographicQuery += "and pesex = '"+gender+"' ";
			// An ethnicity matches if any of perace1 to perace5 holds it.
			if (!ethnic.equals("ALL") && !ethnic.equals(""))
				demographicQuery += "and (perace1 = '"+ethnic+"' or perace2 = '"+ethnic+"' or perace3 = '"+ethnic+"' or perace4 = '"+ethnic+"' or perace5 = '"+ethnic+"') ";
			if (!maritalStatus.equals("ALL") && !maritalStatus.equals(""))
				demographicQuery += "and pemaritalstatus = '"+maritalStatus+"' ";
			if (!DLType.equals("ALL") && !DLType.equals(""))
				demographicQuery += "and pedltype = '"+DLType+"' ";
			// NULL, empty or ALL skips this filter; otherwise only rows whose license expires on
			// or before the given date are kept.
			if (!DLExpire.equals("NULL") && !DLExpire.equals("") && !DLExpire.equals("ALL"))
				demographicQuery += "and (pedlexpirationdate is not null and to_date(pedlexpirationdate :: date, 'YYYY-MM-DD') <= '"+DLExpire+"') ";
			
			//The site part is kept apart from the demographic part, as it is joined with an 'or' in places and an 'and' in others.
			boolean addSiteQuery = false;
			// The recnum subquery on pesitpos stays open until the object/function section has
			// been appended.
			String objfuncSQL = "recnum in (select ref from pesitpos where ";
			// Site is District followed by School, so District 01 and School 05 give 0105; a whole
			// district matches when substr(site, 1, length of District) equals District, so 01
			// covers 0105 and 0199.
			if (!Year.equals("ALL")) {
				//We are looking at a specific year
				addSiteQuery = true;
				
				//Are we looking at a school or the entire district?
				if (!School.equals("ALL")) {
					//We are looking at only one school.
					
					//Do we care if it is homebase or not?
					if (homeBase.toUpperCase().equals("YES") || homeBase.toUpperCase().equals("NO")) {
						//If yes then we are looking at the homebase school.
						if (homeBase.toUpperCase().equals("YES")) {
							// homeBase YES requires siteFlag Y and NO requires N, compared
							// case-insensitively; any other value leaves the flag out.
							objfuncSQL += "schoolyr = '"+Year+"' and site = '"+District+School+"'" + " and siteFlag = 'Y' ";
						} else {
							objfuncSQL += "schoolyr = '"+Year+"' and site = '"+District+School+"'" + " and siteFlag = 'N'";
						}
						
					} else {
						//We are not looking at only the homebase school, so include the entire single school.
						objfuncSQL += "schoolyr = '"+Year+"' and site = '"+District+School+"' ";
					}					
				} else{
					//We are looking at the district.  
					objfuncSQL += "schoolyr = '"+Year+"' and substr(site, 1, "+District.length()+") = '"+District+"' ";
				}
			} else{//( YEAR == ALL)
				// With Year ALL the same site tests apply without schoolyr, so positions from any
				// year count.
				if (!School.equals("ALL")) {
					//We are looking at only one school.
					addSiteQuery = true;
					//Do we care if it is homebase or not?
					if (homeBase.toUpperCase().equals("YES") || homeBase.toUpperCase().equals("NO")) {
						//If yes then we are looking at the homebase school.
						if (homeBase.toUpperCase().equals("YES")) {
							objfuncSQL += "site = '"+District+School+"' "  + "and siteFlag = 'Y' ";
						} else {
							objfuncSQL += "site = '"+District+School+"' "  + "and siteFlag = 'N' ";
						}
						
					} else {
						//We are not looking at only the homebase school, so include the entire single school.
						objfuncSQL += "site = '"+District+School+"' ";
					}					
				} else{
					//We are looking at the district.  
					addSiteQuery = true;
					objfuncSQL += " substr(site,1,"+District.length()+") = '"+District+"' ";
				}
			}
			if (GetDebug()) {
				if (addSiteQuery){
					miscLogFile.log(sa.getUserName(), "peMailRoomLogic", "***  addSiteQuery is true");
				}
			}
			// The returned section starts with ' and' whenever it is not empty, so it joins the
			// site test directly.
			objfuncSQL += BuildObjFuncSection(ObjectRange,FunctionRange, includeSubS);
			
			// Closes the recnum in ( subquery opened in objfuncSQL.
			objfuncSQL += ") ";//close out the objfunc Site parts
			String addJobClass = "";
			if (includeSubS.equals("YES")) {
				if (addSiteQuery){
					//If there are jobclasses that are only dealing with substitutes then the query will not find them in the pesitpos table.
					//	So we add the sub job class category to the query to find and pull in those records as well.
					if (!Year.equals("ALL")){
					// With a given year, substitutes must match S and hold a position with object
					// 123 or 124 in the district that year; with Year ALL the regex match alone
					// suffices, and any class containing S qualifies.
					addJobClass = "(peJobClass ~ 'S' and recnum in (select ref from pesitpos where schoolyr = '"+Year
								+"' and substr(site,1,"+District.length()+") = '"+District+"' and obj in ('123','124'))) or ";						
					}
					else{
						addJobClass = "(peJobClass ~ 'S') or ";
					}
					// IgnoreJobClass drops the substitute clause, leaving only the site subquery
					// to decide.
					if (IgnoreJobClass){
						addJobClass = "";
					}
					// With no demographic filters the district parenthesis closes at once and the
					// site part is ANDed. Otherwise 'and ' stays outside and the rest is grouped
					// with the site part: 'and pesex = 'F' ' yields ' and (pesex = 'F' and (...)))
					// ', whose last parenthesis closes the district one.
					if (demographicQuery.equals("")){
						sql += ") and ("+addJobClass+objfuncSQL+") ";
					}
					else{
						//Split off the leading 'and ' of the demographic query and group the rest with the site part.
						sql += " "+demographicQuery.substring(0,4)+"("+demographicQuery.substring(4)+"and ("+addJobClass+objfuncSQL+"))) ";					
					}
					
				} else {
					if (demographicQuery.equals("")){
						sql += ") and ("+objfuncSQL+") ";
					}
					else{
						if (IgnoreJobClass){
							sql += " "+demographicQuery.substring(0,4)+"("+demographicQuery.substring(4).trim()+"and ("+objfuncSQL+"))) ";
						}
						else{
							sql += " "+demographicQuery.substring(0,4)+"(("+demographicQuery.substring(4).trim()+"and ("+objfuncSQL+")) or (peJobClass ~ 'S' "+demographicQuery.trim()+"))) ";
						}
					}
				}
			} else {
				// Here the site subquery and addJobClass form one group ANDed after the
				// demographic filters, and the closing '))' ends both that group and the district
				// parenthesis, even with no demographic filters.
				if (addSiteQuery) {
					// Kept are employees with no job class, with no 123 or 124 position anywhere
					// in the district, or not both matching S and holding such a position in the
					// given year; with Year ALL the last test becomes a class that does not match
					// S.
					if (!Year.equals("ALL")){
						//When excluding the pesitpos subs, we have to know the employees which are subs and make sure we do not get them.
						// Thus we add a 'not in' statement for the peJobClass.
						addJobClass = " and (peJobClass is null or (recnum not in (select ref from pesitpos where substr(site,1,"
							+District.length()+") = '"+District+"' and obj in ('123','124'))) or "
							+"not (peJobClass ~ 'S' and recnum in (select ref from pesitpos where schoolyr = '"+Year+"' and substr(site,1,"+District.length()
							+") = '"+District+"' and obj in ('123','124')))) ";						
					}
					else{
						addJobClass = " and (peJobClass is null or (recnum not in (select ref from pesitpos where substr(site,1,"
							+District.length()+") = '"+District+"' and obj in ('123','124'))) or peJobClass !~ 'S') ";
					}
					// IgnoreJobClass removes this substitute exclusion entirely.
					if (IgnoreJobClass){
						addJobClass = "";
					}
					sql += " "+demographicQuery+"and ("+objfuncSQL+addJobClass+")) ";
				} else {
					String addSQL = "("+objfuncSQL+" or " + "(peJobClass is null or peJobClass !~ 'S')) or ";
					if (IgnoreJobClass){
						addSQL = "";
					}
					if (addSQL.equals("")) {addSQL = objfuncSQL+" or ";}//Need to make sure the whole query stays together... 
					miscLogFile.log(sa.getUserName(), "peMailRoomLogic", " %%%   Exception of Exceptions.");
					sql += " "+demographicQuery+"and ("+addSQL+"recnum not in (select ref from pesitpos where substr(site,1,"
					+District.length()+") = '"+District+"' and obj in ('123','124')))) ";
				}
			}
			//Tack on the order clause and finish out the query
			query = sql + " order by pelastName, pefirstName, pemiddleName";
		}
		catch (Exception e){
			// query is assigned only at the end, so a failure returns the empty string, never a
			// partial query.
			miscLogFile.log(sa.getUserName(), "peMailRoomLogic", "Error building the main query.");
			miscLogFile.logStackTrace(sa.getUserName(), "peMailRoomLogic", e.getMessage(), e.getStackTrace());
		}
		return query;
	}
	
	/**
	 * Active takes precedence when both flags are true, and neither gives an empty string; a blank
	 * peleavereason counts as no reason. Both clauses begin with 'and ', which buildMainTableQuery
	 * depends on.
	 */
	public static String addEmployeeStatus(boolean chkActive, boolean chkSeparated){
		String demographicQuery = "";
		
		if (chkActive)
			demographicQuery += "and peleavedate is null and (peleavereason is null or btrim(peleavereason) = '') ";
		else if (chkSeparated)
			demographicQuery += "and (peleavedate is not null or (peleavereason is not null and btrim(peleavereason) != '')) ";
		
		return demographicQuery;
	}
	
	/**
	 * Build the object and function section of the query.
	 * @param obj		The string of objects in the _CSV format, where each item is surrounded by ' in the list.
	 * @param func		The string of functions in the _CSV format, where each item is surrounded by ' in the list.
	 * @param includeSubS	Check to see if we are to include substitute personnel, if so, then we leave the 123 & 124 in the string.
	 * @return the object and function section
	 */
	public static String BuildObjFuncSection(String obj, String func, String includeSubS){
		// A list equal to two quote characters or to the empty string is treated as absent.
		String Empty = "''";
		String ObjFuncSection = "";
		// canAdd is true when at least one list has items, and decides whether the result is
		// wrapped as ' and (...)'.
		boolean canAdd = false;
		
		//Safety check on empty lists...
		if (!(obj.equals(Empty) || obj.equals("")))
			canAdd = true;		
		else if (!(func.equals(Empty) || func.equals("")))
			canAdd = true;		
		
		if (!(obj.equals(Empty) || obj.equals("")))
			ObjFuncSection += "obj in ("+obj+")";
		
		//Building the pieces together, if we have an object piece then we need to add the & to the SQL statement
		if (!(func.equals(Empty) || func.equals(""))){
			if (!(ObjFuncSection.equals("")))
				ObjFuncSection += " and func in ("+func+")";
			else
				ObjFuncSection += "func in ("+func+")";
		}
		
		//These objects are ones which relate to being substitute employees.
		if (includeSubS.equals("YES")){
			// With obj '100' and YES the result is ' and (obj in ('100') or obj in
			// ('123','124'))'; with no lists and YES it is empty.
			if ((!ObjFuncSection.equals("")))
			{
				ObjFuncSection += " or obj in ('123','124')";
			}
		}
		else{
			// Without YES the exclusion is always added: ' and (obj in ('100') and obj not in
			// ('123','124'))' with lists, or the bare ' and obj not in ('123','124')' when canAdd
			// is false.
			ObjFuncSection += " and obj not in ('123','124')";
		}
		
		if (canAdd){
			//As the default function returns "obj in ("+obj+") and func in ("+func+")" if they are both filled in
			ObjFuncSection = " and ("+ObjFuncSection+")";
		}	
		
		return ObjFuncSection;
	}
	
	
	
	/**
	 * 
	 * @param rs
	 * @param DesiredResult		The desired value of the listed database column.
	 * @param BaseFieldName		The name of the database column of which you are looking at the value of; this is the base name, the numerical index is added to it later.
	 * @param StartIndex		Your start index for the numerical addition to the BaseFieldName.
	 * @param EndIndex			Your end index (exclusive) for the numerical addition to the BaseFieldName.
	 * @param sa
	 * @return the matching index, or -1 if none matched
	 */
	public static int getDatabaseVariableIndex(ResultSet rs, String DesiredResult, String BaseFieldName, int StartIndex, int EndIndex, secAdd sa){
		// Returns the first matching slot number; a missing column or other read error is logged,
		// ends the scan and leaves -1.
		int index = -1;
		
		try{
			for (int i = StartIndex; i < EndIndex; i++){
				// Each column name is BaseFieldName followed by the number, such as
				// peaddressType3.
				String value = StringUtil.scrub(rs.getString(BaseFieldName+i));
				if (value.equals(DesiredResult)){
					index = i;			//Assign the matching index into the returning int.
					// Pushing i past EndIndex ends the loop after this pass, so later slots
					// holding the same value are ignored.
					i = EndIndex+1;		//Break out of the loop since we found what we needed.
				}
			}
		}
		catch (Exception e){
			miscLogFile.log(sa.getUserName(), "peMailRoomLogic", "Error in getDatabaseVariableIndex() function while trying to get the index of the desired value.");
			miscLogFile.logStackTrace(sa.getUserName(), "peMailRoomLogic", e.getMessage(), e.getStackTrace());
		}
		
		return index;
	}

	/**
	 * Order and count, 39 names, must match the values each row gets in buildTableData;
	 * HighlyQualified labels the joined pehqarea string.
	 */
	private static Vector BuildHeaders(){
		Vector head = new Vector();
		head.addElement("pessn");
		head.addElement("pesid");
		head.addElement("pelastname");
		head.addElement("pefirstname");
		head.addElement("pemiddlename");
		head.addElement("pegenSuffix");
		head.addElement("pestreet");
		head.addElement("peAptRmNo");
		head.addElement("pecity");
		head.addElement("pestateCode");
		head.addElement("pezipCode");
		head.addElement("homephone");
		head.addElement("cellphone");
		head.addElement("pehireDate");
		head.addElement("peleavedate");
		head.addElement("peleavereason");
		head.addElement("peleavecomment");
		head.addElement("pedlType");
		head.addElement("pedlState");
		head.addElement("pedlNumber");
		head.addElement("pedlExpirationDate");		
		head.addElement("HighlyQualified");	
		head.addElement("pecerttype"); 
		head.addElement("pecertno"); 
		head.addElement("pecertsuffix"); 						
		head.addElement("pecertexcept"); 
		head.addElement("pecertarea"); 
		head.addElement("pecertissue"); 
		head.addElement("pecertvalid");		
		head.addElement("pejobclass");
		head.addElement("peemployeestatuscode");
		
		head.addElement("personalphone");
		head.addElement("nightphone");
		head.addElement("aptphone");
		head.addElement("altphone");
		head.addElement("otherphone");
		head.addElement("districtname");
		head.addElement("peretiree");
		head.addElement("recnum");
		return head;
	}
	
	/**
	 * The site code is District followed by School, as in the pesitpos filters, so 01 and 05 give
	 * 0105. The first matching sitecodes row supplies districtname; no row, or an exception that
	 * is printed rather than logged, yields an empty string.
	 */
	private static String getdistrictName(Connection con,HashMap params,secAdd sa){
		
		PCLDataLink dlink = new PCLDataLink(con);
		String district = escapeSql(StringUtil.scrub((String)params.get("District")));
		String school = escapeSql(StringUtil.scrub((String)params.get("School")));
		String districtName = "";
		String sql = "select districtname from sitecodes where district = '"+district+"' and school = '"+district+school+"' ";
		
		try{
			
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()){
				districtName = StringUtil.scrub(rs.getString("districtname"));
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return districtName;
		
	}
	/**
	 * Reads the manReader map stored under indexS; if creating the reader or reading fails, the
	 * stack trace is printed and the empty map made above is returned.
	 */
	private static HashMap getManualHM(PCLDataLink dlink, secAdd sa, String indexS){
		
		HashMap HM = new HashMap();
		try{
			manReader mr = new manReader(sa,dlink);
			HM = mr.getHashMap(indexS);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return HM;
	}
}
