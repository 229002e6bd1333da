/*
 * Answers student schedule report requests. makeCalls picks one handler from the keys present in a
 * parameter map; each handler queries student, schedule or sponsor tables through a PCLDataLink
 * and returns a PamsData of header and data vectors. getList builds a period grid with one row per
 * student. buildWebMultilineReportInfo takes grid rows back, fetches each school's student records
 * once, and calls buildStuVectorForMultiPrinting per student. That method gets contact fields from
 * getStuInfoMultiLineReport through makeCalls and splits period cells with parseCellInfo. The
 * remaining lookups feed pick lists and student keys.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscDateUtils;
import TalveLio.misc.miscReadStuRecord;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds no fields; each handler works only from its arguments and the connection it is given.
 */
public class scStudentAlternateLocatorLogic {

	/**
	 * Dispatches on the first known key found in param, tested in the fixed order below, so a map
	 * holding two keys runs only the earlier handler. A map with none returns an empty PamsData.
	 * Only the key's presence matters, never its value. A new PCLDataLink wraps con on every call,
	 * and sa reaches only the handlers that format addresses.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd sa) throws Exception{
		boolean useNewAddress = false;
		// A missing useNewAddress key unboxes null and throws, and a non-Boolean value fails the
		// cast; both fall back to false. Here the flag only reaches getMultLineHeaders, since the
		// other handlers read it from param themselves.
		try{
			useNewAddress = (Boolean)param.get("useNewAddress");
		}catch(Exception e){
			useNewAddress = false;
		}
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		Connection conn = con;
		
		if(param.containsKey("getList"))
			pd = getList(param, dlink);
		else if(param.containsKey("buildStuMultiLineVector"))
			pd = buildStuVectorForMultiPrinting(param,dlink,sa);
		else if(param.containsKey("getStuInfoMultiLineReport"))
			pd = getStuInfoMultiLineReport(param, dlink, sa);
		else if(param.containsKey("getTeams"))
			pd = getTeams(param,dlink);
		else if(param.containsKey("getAdvisors"))
			pd = getAdvisors(param, dlink);
		else if(param.containsKey("getHomeroomTeas"))
			pd = getHomeroomteas(param,dlink);
		else if(param.containsKey("getSchoolNames"))
			pd = getSchoolNames(param,dlink);
		else if(param.containsKey("getStuRecnums"))
			pd = buildStudentsRecnums(param,dlink);
		else if(param.containsKey("getMultiLineHeaders"))
			pd = getMultLineHeaders(useNewAddress);
		else if(param.containsKey("buildWebMultilineReportInfo"))
			pd = buildWebMultilineReportInfo(param, dlink, sa);
		
		return pd;
	}	
	
	/**
	 * create the pamsdata file with schools having a key of the school number and a value of the school name
	 * @param inHM
	 * @param dlink
	 * @return
	 * @throws Exception
	 */
	public PamsData getSchoolNames(HashMap inHM, PCLDataLink dlink) throws Exception{
		// Requires year, district and school keys, because toString on a missing value throws
		// before the null checks run. The result has one header, schHMap, and one data element: a
		// HashMap from trimmed school number to trimmed school name.
		Vector headV           = new Vector(1,1);
		Vector dataV           = new Vector(1,1);
		
		headV.addElement("schHMap");
		String yearS      = inHM.get("year").toString();
		String districtS  = inHM.get("district").toString();
		String schoolS    = inHM.get("school").toString();
		if(yearS==null) yearS           = "";
		yearS               = yearS.trim();
		if(districtS==null) districtS   = "";
		districtS           = districtS.trim();
		if(schoolS==null) schoolS       = "";
		schoolS             = schoolS.trim();
		
		// School is an optional third filter. When it is blank the statement has two placeholders
		// and only year and district are bound, matching the conditional setString below.
		String selS      = "select distinct spschool,spname from sponsor where spyear=? and spdistrict=? ";
		if(!schoolS.equals("")) selS = selS + "and spschool=? ";
		selS = selS + "order by spschool";
		PreparedStatement sPS = dlink.prepareStatement(selS,false);
		sPS.setString(1,yearS);
		sPS.setString(2,districtS);
		if(!schoolS.equals("")) sPS.setString(3,schoolS);
		ResultSet sRS    = sPS.executeQuery();
		HashMap schHM = new HashMap();
		
		// first() returns false when there are no rows, which leaves the map empty. If two rows
		// share a school number with different names, the last one read replaces the earlier
		// entry.
		if(sRS!=null && sRS.first()){
			do{
				String schnumS   = sRS.getString("spschool");
				String schnameS  = sRS.getString("spname");
				if(schnumS==null) schnumS = "";
				schnumS = schnumS.trim();
				if(schnameS==null) schnameS = "";
				schnameS = schnameS.trim();
				
				schHM.put(schnumS,schnameS);
			}while(sRS.next());
		}
		
		dataV.addElement(schHM);
		
		return new PamsData(headV,dataV);
	}
	
	/**
	 * build the stu0001 recnums for all valid students based on the criteria set in inHM
	 * the pamsdata file will come back with the following header information
	 *    sidno, recnum, year, district, school
	 * @param inHM
	 * @param dlink
	 * @return
	 * @throws Exception
	 */
	public PamsData buildStudentsRecnums(HashMap inHM, PCLDataLink dlink) throws Exception{
		// Headers are fixed as sidno, recnum, year, district, school, and each data row holds
		// those five values in the same order, trimmed, with null read as empty. A null or empty
		// inHM returns the headers with no rows.
		Vector headV  = new Vector(1,1);
		Vector dataV  = new Vector(1,1);
		
		headV.addElement("sidno");
		headV.addElement("recnum");
		headV.addElement("year");
		headV.addElement("district");
		headV.addElement("school");
		
		if(inHM!=null && inHM.size()>0){
			// All six keys must be present, because toString on a missing value throws. An empty
			// string turns that filter off.
			String yearS       = inHM.get("year").toString();
			String districtS   = inHM.get("district").toString();
			String schoolS     = inHM.get("school").toString();
			String sidnoS      = inHM.get("sidno").toString();
			String activeonlyS = inHM.get("activeonly").toString();
			String orderbyS    = inHM.get("orderby").toString();
			if(yearS==null) yearS           = "";
			yearS               = yearS.trim();
			if(districtS==null) districtS   = "";
			districtS           = districtS.trim();
			if(schoolS==null) schoolS       = "";
			schoolS             = schoolS.trim();
			if(sidnoS==null) sidnoS         = "";
			sidnoS              = sidnoS.trim();
			if(activeonlyS==null) activeonlyS = "";
			activeonlyS = activeonlyS.trim();
			
			if(orderbyS==null) orderbyS     = "";
			orderbyS            = orderbyS.trim();
			
			// bindV collects filter values in the order their placeholders are appended to selS,
			// so the binding loop can number them 1..n. For example, district '01','02' becomes
			// stdistrict in (?,?) with 01 and 02 bound.
			Vector bindV = new Vector(1,1);
			String selS = "select stsidno,recnum,styear,stdistrict,stschool from stu0001 ";
			if(!yearS.equals("")) selS = selS + "where styear in (" + buildInPlaceholders(yearS, bindV) + ") ";
			if(!districtS.equals("")){
				// The first filter opens with where and each later one with and. The test looks
				// for the word where in the text built so far, which the base select does not
				// contain.
				if(selS.indexOf("where",0) > -1)
					selS = selS + "and stdistrict in (" + buildInPlaceholders(districtS, bindV) + ") ";
				else
					selS = selS + "where stdistrict in (" + buildInPlaceholders(districtS, bindV) + ") ";
			}
			if(!schoolS.equals("")){
				if(selS.indexOf("where",0) > -1)
					selS = selS + "and stschool in (" + buildInPlaceholders(schoolS, bindV) + ") ";
				else
					selS = selS + "where stschool in (" + buildInPlaceholders(schoolS, bindV) + ") ";
			}
			if(!sidnoS.equals("")){
				if(selS.indexOf("where",0) > -1)
					selS = selS + "and stsidno in (" + buildInPlaceholders(sidnoS, bindV) + ") ";
				else
					selS = selS + "where stsidno in (" + buildInPlaceholders(sidnoS, bindV) + ") ";
			}
			
			// activeonly, compared without case, keeps students whose entry date is absent or not
			// after today and whose leave date is absent or after today.
			if(activeonlyS.equalsIgnoreCase("true")){
				String conS = " where ";
				if(selS.indexOf("where",0) > -1) conS = " and ";
				selS = selS + conS + "(stedate is null or stedate<=current_date) " +
						"and (stldate is null or stldate>current_date) ";
			}
			
			if(!orderbyS.equals("")){
				// Order-by text cannot be bound, so it must be one or more comma-separated names
				// of letters, digits, underscore or dot, each optionally followed by asc or desc
				// in any case. stschool, stsidno desc passes; anything with quotes, semicolons or
				// parentheses raises IllegalArgumentException before the query runs.
				if(!orderbyS.matches("[A-Za-z0-9_.]+(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z0-9_.]+(\\s+(?i:asc|desc))?)*"))
					throw new IllegalArgumentException("invalid order by value: " + orderbyS);
				selS = selS + " order by " + orderbyS;
			}
			
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			// Every value is bound as a string, in the order buildInPlaceholders added it.
			for(int bI=0;bI<bindV.size();bI++){
				sPS.setString(bI+1, bindV.elementAt(bI).toString());
			}
			ResultSet sRS = sPS.executeQuery();
			if(sRS!=null && sRS.first()){
				Vector tmpV = new Vector(1,1);
				do{
					String ssidnoS     = sRS.getString("stsidno");
					String srecnumS    = sRS.getString("recnum");
					String syearS      = sRS.getString("styear");
					String sdistS      = sRS.getString("stdistrict");
					String sschS       = sRS.getString("stschool");
					
					if(ssidnoS==null) ssidnoS   = "";
					ssidnoS = ssidnoS.trim();
					if(srecnumS==null) srecnumS = "";
					srecnumS = srecnumS.trim();
					if(syearS==null) syearS     = "";
					syearS   = syearS.trim();
					if(sdistS==null) sdistS     = "";
					sdistS   = sdistS.trim();
					if(sschS==null) sschS       = "";
					sschS    = sschS.trim();
					
					tmpV = new Vector(1,1);
					tmpV.addElement(ssidnoS);
					tmpV.addElement(srecnumS);
					tmpV.addElement(syearS);
					tmpV.addElement(sdistS);
					tmpV.addElement(sschS);
					
					// A clone of the five-value row is stored, and tmpV is replaced for the next
					// row.
					dataV.addElement((Vector)tmpV.clone());
					tmpV=null;
				}while(sRS.next());
			}
		}
		
		
		return new PamsData(headV,dataV);
	}
	
	/**
	 * return the sorted list of teams / stteam assigned to the student in select schools
	 * 
	 */
	public PamsData getTeams(HashMap inHM, PCLDataLink dlink) throws Exception{
		// Returns a one-column table, team, that starts with an empty-string row followed by each
		// distinct non-blank team for the year, district and optional school list, in the
		// database's sort order. Any exception is printed, and the rows gathered so far are
		// returned instead of thrown.
		PamsData retPD   = new PamsData();
		
		try{
		
			Vector headV     = new Vector(1,1);
			headV.addElement("team");
			
			retPD.set_HEADER((Vector)headV.clone());
			
			Vector v            = new Vector();
			v.addElement("");
			retPD.addRow((Vector)v.clone());
			v = null;
			
			String yrS      = inHM.get("year").toString();
			String distS    = inHM.get("district").toString();
			String schlistS = inHM.get("schoolList").toString();
			
			// All three inputs are scrubbed. A missing key makes toString throw, which the outer
			// catch turns into a result holding only the empty first row.
			yrS              = StringUtil.scrub(yrS);
			distS            = StringUtil.scrub(distS);
			schlistS         = StringUtil.scrub(schlistS);
			
			try{
				// The school list goes into the SQL text rather than a placeholder. Backticks and
				// single quotes are stripped, then a comma list goes through formatCSV and a
				// single value is wrapped in quotes, so 101 becomes '101'. A failure here is
				// printed and the list is used as it stood.
				if(!schlistS.equals("")){
					schlistS    = schlistS.replaceAll("`","");
					schlistS    = schlistS.replaceAll("'","");
					if(schlistS.contains(","))
						schlistS = StringUtil.formatCSV(schlistS);
					else
						schlistS = "'" + schlistS + "'";
				}
			}catch(Exception fsch){
				fsch.printStackTrace();
			}
			
			// Only year and district are placeholders; the school clause is appended only when the
			// list is non-empty.
			String selS     = "select distinct stteam from stu0001 where styear=? and stdistrict=? ";
			if(!schlistS.equals("")) selS = selS + "and stschool in (" + schlistS + ") ";
			selS = selS + "order by stteam";
			
			PreparedStatement tPS  = dlink.prepareStatement(selS,false);
			tPS.setString(1,yrS);
			tPS.setString(2,distS);
			
			ResultSet tRS   = tPS.executeQuery();
			
			if(tRS!=null && tRS.first()){
				do{
					String steamS   = tRS.getString("stteam");
					if(steamS==null) steamS = "";
					steamS = steamS.trim();
					// Blank and null teams are skipped, so the leading empty row is the only blank
					// entry.
					if(!steamS.equals("")){
						v = new Vector();
						v.add(steamS);
						retPD.addRow((Vector)v.clone());
						v=null;
					}
				}while(tRS.next());
			}
			tRS = null;
		}catch(Exception gteams){
			gteams.printStackTrace();
		}
		
		return retPD;
	}
	
	/**
	 * return the sorted list of homerooms / teachers assigned to the student in select schools
	 * 
	 */
	public PamsData getHomeroomteas(HashMap inHM, PCLDataLink dlink) throws Exception{
		// Same shape as getTeams but over sthomeroom with header hroomtea: an empty first row,
		// then each distinct non-blank homeroom for the year, district and optional schools,
		// sorted by the database.
		PamsData retPD   = new PamsData();
		try{
			Vector headV     = new Vector(1,1);
			headV.addElement("hroomtea");
			
			retPD.set_HEADER((Vector)headV.clone());
			
			Vector v            = new Vector();
			v.addElement("");
			retPD.addRow((Vector)v.clone());
			v = null;
			
			String yrS      = inHM.get("year").toString();
			String distS    = inHM.get("district").toString();
			String schlistS = inHM.get("schoolList").toString();
			
			yrS              = StringUtil.scrub(yrS);
			distS            = StringUtil.scrub(distS);
			schlistS              = StringUtil.scrub(schlistS);
			
			// Same school-list handling as getTeams. Quotes and backticks are removed, then
			// formatCSV handles a comma list or a single school is quoted, and the result is
			// pasted into the IN clause.
			try{
				if(!schlistS.equals("")){
					schlistS    = schlistS.replaceAll("`","");
					schlistS    = schlistS.replaceAll("'","");
					if(schlistS.contains(","))
						schlistS = StringUtil.formatCSV(schlistS);
					else
						schlistS = "'" + schlistS + "'";
				}
			}catch(Exception fsch){
				fsch.printStackTrace();
			}
			
			String selS     = "select distinct sthomeroom from stu0001 where styear=? and stdistrict=? ";
			if(!schlistS.equals("")) selS = selS + "and stschool in (" + schlistS + ") ";
			selS = selS + "order by sthomeroom";
			
			PreparedStatement tPS = dlink.prepareStatement(selS,false);
			tPS.setString(1,yrS);
			tPS.setString(2,distS);
			
			ResultSet tRS   = tPS.executeQuery();
			
			// Rows whose homeroom is null or blank after trimming are not added.
			if(tRS!=null && tRS.first()){
				do{
					String hteaS    = tRS.getString("sthomeroom");
					if(hteaS==null) hteaS = "";
					hteaS = hteaS.trim();
					if(!hteaS.equals("")){
						v = new Vector();
						v.add(hteaS);
						retPD.addRow((Vector)v.clone());
						v=null;
					}
				}while(tRS.next());
			}
			tRS = null;
		}catch(Exception gvals){
			gvals.printStackTrace();
		}
		
		return retPD;
	}
	
	/**
	 * return the sorted list of advisors / stadvisors assigned to the student in select schools
	 * 
	 */
	public PamsData getAdvisors(HashMap inHM, PCLDataLink dlink) throws Exception{
		// Same pattern over stadvisor with header advisor. Errors are printed and whatever rows
		// were built are returned.
		PamsData retPD   = new PamsData();
		try{
			Vector headV     = new Vector(1,1);
			headV.addElement("advisor");
			
			retPD.set_HEADER((Vector)headV.clone());
			
			Vector v            = new Vector();
			v.addElement("");
			retPD.addRow((Vector)v.clone());
			v = null;
			
			String yrS      = inHM.get("year").toString();
			String distS    = inHM.get("district").toString();
			String schlistS = inHM.get("schoolList").toString();
			
			yrS              = StringUtil.scrub(yrS);
			distS            = StringUtil.scrub(distS);
			schlistS              = StringUtil.scrub(schlistS);
			
			// The quoted school list is inserted into the SQL text, while year and district are
			// bound below.
			try{
				if(!schlistS.equals("")){
					schlistS    = schlistS.replaceAll("`","");
					schlistS    = schlistS.replaceAll("'","");
					if(schlistS.contains(","))
						schlistS = StringUtil.formatCSV(schlistS);
					else
						schlistS = "'" + schlistS + "'";
				}
			}catch(Exception fsch){
				fsch.printStackTrace();
			}
			
			String selS     = "select distinct stadvisor from stu0001 where styear=? and stdistrict=? ";
			if(!schlistS.equals("")) selS = selS + "and stschool in (" + schlistS + ") ";
			selS = selS + "order by stadvisor";
			
			PreparedStatement tPS = dlink.prepareStatement(selS,false);
			tPS.setString(1,yrS);
			tPS.setString(2,distS);
			
			ResultSet tRS   = tPS.executeQuery();
			
			if(tRS!=null && tRS.first()){
				do{
					String advisorS    = tRS.getString("stadvisor");
					if(advisorS==null) advisorS = "";
					advisorS = advisorS.trim();
					// Blank advisors are dropped, so each added row after the first holds a value.
					if(!advisorS.equals("")){
						v = new Vector();
						v.add(advisorS);
						retPD.addRow((Vector)v.clone());
						v=null;
					}
				}while(tRS.next());
			}
			tRS = null;
		}catch(Exception gvals){
			gvals.printStackTrace();
		}
		
		return retPD;
	}
	
	/**
	 * return a pamsdata file that has the headers to be used in a multiline report
	 * 
	 */
	public PamsData getMultLineHeaders(boolean useNewAddress){
		// The names come back as the data vector, one string per element, under a single header
		// headname; buildWebMultilineReportInfo uses that vector as its report header. The order
		// must match buildStuVectorForMultiPrinting cell for cell: 8 periods, 8 rooms, 8 teachers,
		// school name, student name, sidno, one address, seven contact fields, grade, emergency
		// phone, resides-with, and three home phones. Adding or moving a name here needs the same
		// change there.
		Vector headV    = new Vector(1,1);
		Vector dataV      = new Vector(1,1);
		
		headV.addElement("headname");

		dataV.addElement("period1");
		dataV.addElement("period2");
		dataV.addElement("period3");
		dataV.addElement("period4");
		dataV.addElement("period5");
		dataV.addElement("period6");
		dataV.addElement("period7");
		dataV.addElement("period8");

		dataV.addElement("room1");
		dataV.addElement("room2");
		dataV.addElement("room3");
		dataV.addElement("room4");
		dataV.addElement("room5");
		dataV.addElement("room6");
		dataV.addElement("room7");
		dataV.addElement("room8");

		dataV.addElement("teacher1");
		dataV.addElement("teacher2");
		dataV.addElement("teacher3");
		dataV.addElement("teacher4");
		dataV.addElement("teacher5");
		dataV.addElement("teacher6");
		dataV.addElement("teacher7");
		dataV.addElement("teacher8");
		
		dataV.addElement("schoolname");
		dataV.addElement("studentname");
		dataV.addElement("sidno");

		// One address cell holds the whole formatted address; buildStuVectorForMultiPrinting joins
		// its lines with a newline.
		dataV.addElement("address1");
		
		dataV.addElement("homephone");
		dataV.addElement("momcell");
		dataV.addElement("momname");
		dataV.addElement("dadcell");
		dataV.addElement("dadname");
		dataV.addElement("guardcell");
		dataV.addElement("guardname");
		dataV.addElement("grade");
		
		dataV.addElement("emerphone");
		dataV.addElement("residesname");
		
		dataV.addElement("momhome");
		dataV.addElement("dadhome");
		dataV.addElement("guardhome");
		
		
		return new PamsData(headV,dataV);
	}
	
	/**
	 * Builds the period grid: one row per student holding school, name, two-digit grade, team,
	 * sidno, a spec code, twelve period cells and homeroom. It reads every filter from param, with
	 * defaults for most missing keys. Query and per-row errors are printed, and the rows built so
	 * far are returned.
	 */
	public static PamsData getList(HashMap param, PCLDataLink dlink) {
		boolean useNewAddress = false;
		try{
			useNewAddress = (Boolean)param.get("useNewAddress");
		}catch(Exception e){
			useNewAddress = false;
		}
		
		PamsData pd = new PamsData();
		// sdf writes the as-of date into the SQL text, and sdf2 formats it for the sped lookup.
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		
		// _EMPTY, two single quotes, marks a filter as unset. The spec, club and sport lists start
		// with it, so an absent key means no filter.
		String _EMPTY = "''";
		
		String year 				= "";
		String district 			= "";
		String schoolList 		= "";
		String genderList 		= "";
		String raceList 			= "";
		String gradeList 			= "";
		String teamList 			= "";
		String specList 			= _EMPTY;
		String clubList         = _EMPTY;
		String sportList        = _EMPTY;
		String homeList 			= "";
		String advisorList 		= "";
		String show 				= "";
		String order 				= "";
		String periodsS         = "";
		String semesterS        = "";
		String locationtypeS    = "";
		String reporttypeS      = "Single Line Report";
		
		Date asofDate = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpec = null;

		try {
			year = param.get("year").toString();
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
			district = param.get("district").toString();
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
			// A school list that formats to two single quotes is treated as no school and becomes
			// an empty string.
			schoolList = StringUtil.formatCSV((String)param.get("school"), false);
		} catch(Exception e) { 
			schoolList = "";
		}
		if(schoolList.equals(_EMPTY)) schoolList = "";
		
		
		try{
			semesterS = (String)param.get("semester");
		}catch(Exception e){
			semesterS = "";
		}
		
		// When formatCSV fails for gender, ethnic or grade, the list becomes _EMPTY and that
		// filter is left out of the query.
		try {
			genderList = StringUtil.formatCSV((String)param.get("gender"), false);
		} catch(Exception e) {
			genderList = _EMPTY;
		}
		try {
			raceList = StringUtil.formatCSV((String)param.get("ethnic"), false);
		} catch(Exception e) {
			raceList = _EMPTY;
		}
		try {
			gradeList = StringUtil.formatCSV((String)param.get("grades"), false);
		} catch(Exception e) {
			gradeList = _EMPTY;
		}
		try {
			// Team, homeroom and advisor lists are quoted by quoteStringsWithSpaces instead, so
			// values with spaces keep them. An empty result means no filter.
			teamList = quoteStringsWithSpaces((String)param.get("team")==null?"":(String)param.get("team"),",");
		} catch(Exception e) {
			teamList = "";
		}
		if(teamList==null) teamList = "";
		teamList = teamList.trim();

		try {
			specList = StringUtil.formatCSV((String)param.get("specCode"), false);
		} catch(Exception e) {
			specList = _EMPTY;
		}
		try {
			clubList = StringUtil.formatCSV((String)param.get("club"), false);
		} catch(Exception e) {
			clubList = _EMPTY;
		}
		try {
			sportList = StringUtil.formatCSV((String)param.get("sport"), false);
		} catch(Exception e) {
			sportList = _EMPTY;
		}
		try {
			homeList = quoteStringsWithSpaces((String)param.get("homeroom")==null?"":(String)param.get("homeroom"),",");
		} catch(Exception e) {
			homeList = "";
		}
		if(homeList==null) homeList = "";
		homeList = homeList.trim();

		try {
			advisorList = quoteStringsWithSpaces((String)param.get("advisor")==null?"":(String)param.get("advisor"),",");
		} catch(Exception e) {
			advisorList = "";
		}
		if(advisorList==null) advisorList = "";
		advisorList = advisorList.trim();

		// show and order must be present. A missing key yields null without an exception, and the
		// later equals calls then throw.
		try {
		show = (String)param.get("show");
		} catch(Exception e) {
			show = "''";
		}
		try {
		order = (String)param.get("order");
		} catch(Exception e) {
			order = "''";
		}
		// The as-of date defaults to now when absent or not a Date. From here on it is never null,
		// so the date condition below is always added.
		try {
		asofDate = (Date)param.get("asofdate");
		} catch(Exception e) {
			asofDate = new Date();
		}
		if(asofDate==null) asofDate = new Date();
		
		try{
			periodsS = (String)param.get("periods");
		}catch(Exception e){
			periodsS = "";
		}
		if(periodsS==null) periodsS = "";
		periodsS = periodsS.trim();
		if(periodsS.equals("")) periodsS = "4";
		
		try{
			// locationtype picks which schedule column fills the period cells: Room uses scclsrm,
			// Course uses sccor, and any other value, Teacher included, uses sctea.
			locationtypeS = StringUtil.scrub((String)param.get("locationtype"));
		}catch(Exception e){
			locationtypeS = "";
		}
		
		try{
			// reporttype defaults to Single Line Report. Only the exact value Multi Line Report
			// switches the cells to the HTML course/teacher/room block.
			if(param.containsKey("reporttype")) reporttypeS = (String)param.get("reporttype");
		}catch(Exception rpttype){
			rpttype.printStackTrace();
		}
		
		String typeS       = "sctea";
		if(locationtypeS.equals("Room"))
			typeS = "scclsrm";
		else if(locationtypeS.equals("Course"))
			typeS = "sccor";

		// Fall maps to grading periods 1,2 and Spring to 3,4. Any other semester value is passed
		// to formatCSV as given.
		String semlistS = semesterS;
		try{
			if(semesterS.equals("Fall"))
				semlistS = "1,2";
			else if(semesterS.equals("Spring"))
				semlistS = "3,4";
		}catch(Exception e){
			e.printStackTrace();
		}
		semlistS = StringUtil.formatCSV(semlistS, false);
		
		// The name column is trimmed last and first name, plus the middle name only when it is
		// present.
		String sql = "select distinct stschool,stsidno,btrim(stlname) || ' ' || btrim(stfname) || case when stmidname is null or stmidname='' then  '' else ' ' || btrim(stmidname) end as name,stgrade,stteam,scclsprd,sctea,scclsrm,sccor,scgrdprd,sthomeroom,B.recnum "; 
		sql        += "from stu0001 AS A ";
		// Schedule rows are left-joined on year, district, school and sidno. The where conditions
		// on B's section, class period and grading period then remove students with no matching
		// schedule row, so only scheduled students reach the grid.
		sql        += "left outer join altschedprd AS B ON " ;
		sql        += " (B.scyear=? and B.scdistrict=? ";
		sql        += "and B.scschool in (" + schoolList + ") ";
		sql        += "and B.scschool=A.stschool ";
		sql        += "and B.scsidno=A.stsidno) ";
		sql        += "where ";
		sql        += "(B.scsec is not null and B.scsec <> '') ";  
		sql        += "and (B.scclsprd is not null and B.scclsprd <> '') ";	 
		sql        += "and B.scgrdprd in (" + semlistS + ") ";
		// There are four placeholders, in this order: schedule year and district in the join, then
		// student year and district. The setString calls below follow that order.
		sql        += "and A.styear=? and A.stdistrict =? ";
		sql        += "and A.stschool in (" + schoolList + ") ";
		
		// Optional filters are pasted in only when set. Gender, ethnic and grade are compared with
		// _EMPTY, while team, homeroom and advisor are compared with the empty string, matching
		// how each was defaulted above.
		if(!genderList.equals(_EMPTY)) sql = sql + " and A.stgender in (" + genderList + ") ";
		if(!raceList.equals(_EMPTY)) sql = sql + " and A.stethnic in (" + raceList + ") " ;
		if(!gradeList.equals(_EMPTY)) sql = sql + " and A.stgrade in (" + gradeList+ ") " ;
		if(!teamList.equals("")) sql = sql + " and A.stteam in (" + teamList + ") ";
		if(!homeList.equals("")) sql = sql + " and A.sthomeroom in (" + homeList + ") ";
		if(!advisorList.equals("")) sql = sql + " and A.stadvisor in (" + advisorList + ") ";
		// Keeps students enrolled on the as-of date: entry date absent or on or before it, and
		// leave date absent or after it.
		if(asofDate!=null) sql = sql + " and ((A.stedate is null or A.stedate <= '" + sdf.format(asofDate) + "'::date) and (A.stldate is null or A.stldate >'" + sdf.format(asofDate) + "'::date))";	

		// Each ordering begins with school, and unknown order labels fall back to name order. The
		// merging below only joins consecutive rows that share a sidno.
		if(order.equals("Grade Order"))
			sql = sql + " order by stschool,stgrade,name,scclsprd,b.recnum";
		else if(order.equals("Homeroom Order"))
			sql = sql + " order by stschool,sthomeroom,name,scgrdprd,scclsprd,b.recnum";
		else
			sql = sql + " order by stschool,name,scclsprd,b.recnum";
		
		// Code-store checkers are built only for filters that were supplied; a null checker means
		// that filter is off.
		isSped is = new isSped(asofDate,dlink.getConnection());
		if(!clubList.equals(_EMPTY)) inClubs = new isInCodeStore(asofDate,dlink.getConnection(),district,"CLUBS",clubList);
		if(!sportList.equals(_EMPTY)) inSports = new isInCodeStore(asofDate,dlink.getConnection(),district,"SPORTS",sportList);
		if(!specList.equals(_EMPTY)) inSpec = new isInCodeStore(asofDate,dlink.getConnection(),district,"SPEC",specList);

		Vector headerV = new Vector(1,1);
		headerV.addElement("school");
		headerV.addElement("name");
		headerV.addElement("grade");
		headerV.addElement("team");
		headerV.addElement("sidno");
		headerV.addElement("sped");
		// Headers are six student columns (indexes 0-5), period1-period8 (6-13), period41-period44
		// (14-17) and homeroom (18). The second period group holds the second grading period of a
		// semester.
		for(int pI=1;pI<9;pI++) headerV.addElement("period" + String.valueOf(pI));
		for(int pI=1;pI<5;pI++) headerV.addElement("period4" + String.valueOf(pI));
		headerV.addElement("homeroom");
		
		pd.set_HEADER(headerV);
		
		ResultSet rs = null;
		try{
			try{

				PreparedStatement lPS = dlink.prepareStatement(sql,false);
				lPS.setString(1,year);
				lPS.setString(2,district);
				lPS.setString(3,year);
				lPS.setString(4,district);
				rs = lPS.executeQuery();
				if(rs!=null){
					// beforeFirst resets the cursor, so the loop's first next() lands on the first
					// row.
					rs.beforeFirst();
				
					// lastsidnoS and infoV carry the row being built across iterations. A row is
					// added to pd only when a different sidno appears, and the last one is added
					// after the loop.
					boolean use=true;
					boolean isSpedBool = false;
					String lastsidnoS = "";
					Vector infoV = new Vector(1,1);
					while (rs.next()) {
						use = true;
						isSpedBool = false;
						try{
							// A failed sped lookup is printed and treated as not sped.
							isSpedBool = is.wasSpedStudent(rs.getString("stsidno"),sdf2.format(asofDate));
						}catch(Exception gsped){
							gsped.printStackTrace();
						}
						// Sped Only keeps only sped students, Non Sped drops them, and any other
						// show value keeps everyone.
						if(show.equals("Sped Only")){
							if(!isSpedBool) {
								use = false;
							}
						} else if(show.equals("Non Sped")) {
							if(isSpedBool) {
								use = false;
							}
						}
						// Check against specs,clubs, etc.
						if(!specList.equals(_EMPTY) && !inSpec.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
							use = false;
						}
						if(!clubList.equals(_EMPTY) && !inClubs.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
							use = false;
						}
						if(!sportList.equals(_EMPTY) && !inSports.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
							use = false;
						}
						if(use){
							String schS  = rs.getString("stschool");
							String nameS = rs.getString("name");
							String sidnoS = rs.getString("stsidno");
							String gdS   = rs.getString("stgrade");
							String cpS   = rs.getString("scclsprd");
							String typevalS = rs.getString(typeS);
							String teamS = rs.getString("stteam");
							String hroomS = rs.getString("sthomeroom");
							String teaS = rs.getString("sctea");
							String roomS = rs.getString("scclsrm");
							String courseS = rs.getString("sccor");
							String semS = rs.getString("scgrdprd");
							
							if(semS==null) semS = "";
							semS = semS.trim();
							
							if(teaS==null) teaS = ""; teaS = teaS.trim();
							if(roomS==null) roomS = ""; roomS = roomS.trim();
							if(courseS==null) courseS = ""; courseS = courseS.trim();
							if(schS==null) schS       = ""; schS      = schS.trim();
							if(gdS==null) gdS         = ""; gdS = gdS.trim();
							// A one-character grade gets a leading zero, so 9 becomes 09; an empty
							// grade stays empty.
							if(!gdS.equals("") && gdS.length()<2) gdS  = "0" + gdS;
							if(nameS==null) nameS     = ""; nameS     = nameS.trim();
							if(sidnoS==null) sidnoS   = ""; sidnoS    = sidnoS.trim();
							if(cpS==null) cpS         = ""; cpS       = cpS.trim();
							// An empty class period reads as 0, and an unparsable one is printed
							// and also left at 0. Period 0 can start the student's row but fills
							// no cell.
							if(cpS.equals("")) cpS    = "0";
							if(typevalS==null) typevalS  = ""; typevalS = typevalS.trim();
							if(teamS==null) teamS     = ""; teamS     = teamS.trim();
							if(hroomS==null) hroomS   = ""; hroomS    = hroomS.trim();
							
							int cpI                   = 0;
							try{
								cpI = Integer.parseInt(cpS);
							}catch(Exception convcp){
								convcp.printStackTrace();
							}
							
							// In a Fall or Spring report only periods 1-4 are placed. Higher
							// periods are skipped before the student's row is started or
							// lastsidnoS is updated.
							if((semesterS.equals("Fall") || semesterS.equals("Spring")) && cpI > 4) continue;
								
							// Cell values and the homeroom are cut to twelve characters before any
							// abbreviation.
							if(typevalS.length()>12) typevalS = typevalS.substring(0,12);
							if(hroomS.length()>12) hroomS = hroomS.substring(0,12);
							
							// The sped column receives the code inSpec holds for the student. It
							// stays empty when no spec filter was given.
							String sspedcodeS = "";
							boolean passB = true;
							try{
								if(inSpec!=null){
									sspedcodeS = inSpec.getCode(sidnoS);
									// A student not found in the spec store is skipped here,
									// before any cell is filled; the club and sport checks below
									// work the same way.
									if(!specList.equals("''") && !inSpec.isInCodeStore(sidnoS)){
										passB = false;
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							if(!passB) continue;
							
							try{
								if(inClubs!=null){
									if(!clubList.equals("''") && !inClubs.isInCodeStore(sidnoS)) passB=false;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							if(!passB) continue;
							
							try{
								if(inSports!=null){
									if(!sportList.equals("''") && !inSports.isInCodeStore(sidnoS)) passB=false;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							if(!passB) continue;
							
							// A new sidno adds the previous student's row, if there is one, to pd.
							// It then starts a fresh row with six student columns, twelve empty
							// period cells and the homeroom.
							if(!sidnoS.equals(lastsidnoS)){
								if(!lastsidnoS.equals("")){
									pd.addRow((Vector)infoV.clone());
								}
								infoV = new Vector(1,1);
								infoV.addElement(schS);
								infoV.addElement(nameS);
								infoV.addElement(gdS);
								infoV.addElement(teamS);
								infoV.addElement(sidnoS);
								infoV.addElement(sspedcodeS);
								for(int hI=1;hI<13;hI++){
									infoV.addElement("");//period1-8,period41-44
								}
								/** period 1 = 6 **/
								if(!reporttypeS.equals("Multi Line Report")){
									String[] hRoomTeas = hroomS.split(" ");
									String hRoomTea = "";
									for(int i=0; i<hRoomTeas.length; i++){
										if(i==0){
											hRoomTea += hRoomTeas[i];
										}else{
											if(hRoomTeas[i].length() > 0)
												hRoomTea += " "+hRoomTeas[i].substring(0,1);
										}
									}
									hroomS = hRoomTea;
								}
								infoV.addElement(hroomS);
							}
							
							lastsidnoS = sidnoS;
																
							// Only periods 1-8 fill a cell. The value goes to index 5 + period, so
							// period 1 lands in column 6.
							if(cpI>0 && cpI<9){
								try{
								  String rptvalS = typevalS;
								  // In the single-line report, teacher names are shortened the
								  // same way as the homeroom.
								  if(!reporttypeS.equals("Multi Line Report") && locationtypeS.equals("Teacher")){
									  String[] teaNames = rptvalS.split(" ");
									  String teaName = "";
									  for(int ti=0; ti<teaNames.length; ti++){
										  if(ti==0)
												teaName += teaNames[ti];
										  else{
											  if(teaNames[ti].length() > 0)
												  teaName+= " "+teaNames[ti].substring(0,1);
										  }
									  }
									  rptvalS = teaName;
								  }
								  
								  // The multi-line cell packs course, teacher and room into an
								  // HTML pre block separated by br tags. A blank part becomes one
								  // space, so a blank room does not leave a trailing br that
								  // splitting would drop, and parseCellInfo still finds three
								  // pieces.
								  if(reporttypeS.equals("Multi Line Report")){
									  if(courseS.equals("")) courseS = " ";
									  if(teaS.equals("")) teaS = " ";
									  if(roomS.equals("")) roomS = " ";

									  rptvalS = "<html><body><pre>" + courseS + "<br>" + teaS + "<br>" + roomS + "</pre></body></html>";
								  }
								  
								  // In Fall, grading period 2 moves the cell to the second group
								  // by adding 8; Spring does the same for grading period 4. For
								  // example, Fall, grading period 2, class period 3 gives cpI 11
								  // and index 16, the period43 column.
								  if((semesterS.equals("Fall") && semS.equals("2")) || (semesterS.equals("Spring") && semS.equals("4")))
									  cpI = cpI + 8;
								  
								  infoV.setElementAt(rptvalS,5+cpI);
								}catch(Exception uptype){
									uptype.printStackTrace();
								}
							}
						}
					}
					// Adds the last student's row, since the loop only adds a row when the sidno
					// changes.
					if(!lastsidnoS.equals("")){
						pd.addRow((Vector)infoV.clone());
					}
					infoV=null;
					inSpec=null;
					inClubs=null;
					inSports=null;
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			// If preparing or running the query failed, rs is still null here; close then throws
			// and the outer catch prints it.
			rs.close();
			rs = null;
		} catch(Exception e) {
			e.printStackTrace();
		}
		is = null;
			
		return pd;
	}	
	
	
	/**
	 * Turns a comma-separated list into one ? per item and appends the items to bindV in the same
	 * order. An item wrapped in single quotes loses them and has doubled quotes halved, so '01',
	 * 02 gives ?,? with 01 and 02 bound. A list that splits into nothing, such as a lone comma,
	 * still yields one ? bound to an empty string, so the IN clause keeps a value.
	 */
	static String buildInPlaceholders(String listS, Vector bindV){
		String[] partsA = listS.split(",");
		StringBuilder phS = new StringBuilder();
		for(int i=0;i<partsA.length;i++){
			String valS = partsA[i].trim();
			if(valS.length()>=2 && valS.startsWith("'") && valS.endsWith("'"))
				valS = valS.substring(1, valS.length()-1).replace("''", "'");
			bindV.addElement(valS);
			if(phS.length()>0) phS.append(",");
			phS.append("?");
		}
		if(phS.length()==0){
			bindV.addElement("");
			phS.append("?");
		}
		return phS.toString();
	}
	
	/**
	 * Wraps each delimited value in single quotes, doubling any quote inside, and joins the values
	 * with commas for an SQL IN list. A string without the delimiter becomes one quoted value, and
	 * a null or empty input returns an empty string. StringTokenizer treats each character of
	 * searchS as a delimiter and does not trim tokens, so A, B gives 'A',' B'.
	 */
	public static String quoteStringsWithSpaces(String instrS, String searchS) throws Exception{
		if(instrS==null) instrS = "";
		instrS = instrS.trim();
		String retS = instrS;
		if(retS==null) retS = "";
		retS = retS.trim();
		
		if(!retS.equals("")){
			if(searchS==null) searchS = "";
			searchS = searchS.trim();
		
			// An input made only of delimiters, such as two commas, has no tokens, so the first
			// nextToken throws NoSuchElementException to the caller.
			if(instrS.indexOf(searchS,0)>-1){
				retS = "";
				StringTokenizer stok = new StringTokenizer(instrS,searchS);
				do{
					String valueS = stok.nextToken();
					if(valueS==null) valueS = "";
					valueS = valueS.replace("'", "''");
					if(!retS.equals("")){
						retS = retS + ",'" + valueS + "'";
					}else{
						retS = "'" + valueS + "'";
					}
				}while(stok.hasMoreTokens());
			}else{
				retS = "'" + instrS.replace("'", "''") + "'";
			}
		}
		
		return retS;
	}
	
	
	/**
	 * build a pamsdata file with the name, address, phone and guardian information
	 * of the student matching sidno in the supplied resultset
	 * @param inHM
	 * @param dlink
	 * @param sa
	 * @return
	 * @throws Exception
	 */
	public PamsData getStuInfoMultiLineReport(HashMap inHM, PCLDataLink dlink, secAdd sa) throws Exception{
		// Scans the caller's result set, stored under sturesultset, from its first row for the row
		// whose trimmed stsidno equals sidno, and returns at most one data row. The cursor is left
		// on the match or past the end. The address part is either getAddressData's cell vector in
		// the new mode or five legacy columns, so callers must locate later fields by the same
		// rule.
		boolean useNewAddress = false;
		try{
			useNewAddress = (Boolean)inHM.get("useNewAddress");
		}catch(Exception e){
			useNewAddress = false;
		}
		
		// Both records start empty; the lookups below replace them only in the new address mode.
		AddressRecord mailAddressRecord = new AddressRecord();
	  	AddressRecord e911AddressRecord = new AddressRecord();
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("name");
		// The header depends on the flag: name, then either getAddressData's mail address names or
		// addr1 through zip, then twelve contact fields and the two address uuids.
		if(useNewAddress){
			Vector paddressV = getAddressData.getMailAddressVector();
			for(int am =0; am < paddressV.size(); am++){
				headV.addElement(paddressV.elementAt(am));
			}
		}else{
			headV.addElement("addr1");
			headV.addElement("addr2");
			headV.addElement("city");
			headV.addElement("state");
			headV.addElement("zip");
		}
		headV.addElement("homephone");
		headV.addElement("momcell");
		headV.addElement("momname");
		headV.addElement("dadcell");
		headV.addElement("dadname");
		headV.addElement("guardcell");
		headV.addElement("guardname");
		headV.addElement("stuemerphone");
		headV.addElement("resideswith");
		headV.addElement("momhomephone");
		headV.addElement("dadhomephone");
		headV.addElement("guardhomephone");
		headV.addElement("staddressaduuid");
		headV.addElement("staddressad911uuid");

		ResultSet stuRS = (ResultSet)inHM.get("sturesultset");
		// sidno is required, because toString on a missing value throws.
		String sidnoS   = inHM.get("sidno").toString();
		if(sidnoS==null) sidnoS = "";
		sidnoS = sidnoS.trim();
		
		// first() needs a scrollable result set and returns false for an empty one, which gives a
		// header-only result.
		if(stuRS!=null && stuRS.first()){
			Vector tmpV = new Vector(1,1);
						
			do{
				String tsidnoS = stuRS.getString("stsidno");
				if(tsidnoS==null) tsidnoS = "";
				tsidnoS = tsidnoS.trim();
				
				if(tsidnoS.equals(sidnoS)){
					tmpV = new Vector(1,1);
					String nameS      = buildName(stuRS.getString("stlname"), stuRS.getString("stfname"),stuRS.getString("stmidname"));
					String addr1S     = "";
					String addr2S     = "";
					String cityS      = "";
					String stateS     = "";
					String zipS       = "";
					String zip4S      = "";
					String addUUID = "";
					String add911UUID = "";
					if(useNewAddress){
						addUUID 	 = StringUtil.scrub(stuRS.getString("staddressaduuid"));
						add911UUID = StringUtil.scrub(stuRS.getString("staddressad911uuid"));
					}else{
						addr1S     = stuRS.getString("staddress1");
						addr2S     = stuRS.getString("staddress2");
						cityS      = stuRS.getString("stcity");
						stateS     = stuRS.getString("ststate");
						zipS       = stuRS.getString("stzip");
						zip4S      = stuRS.getString("stzip4");
					}
					// Each phone is the two stored parts joined and formatted by buildPhone. Names
					// are built last, first, middle by buildName.
					String homephoneS = buildPhone(stuRS.getString("sthphone"),stuRS.getString("sthphone1"));
					String momcellS   = buildPhone(stuRS.getString("stmcellph"),stuRS.getString("stmcellph1"));
					String momnameS   = buildName(stuRS.getString("stmlname"),stuRS.getString("stmfname"),stuRS.getString("stmmidname"));
					String dadcellS   = buildPhone(stuRS.getString("stfcellph"),stuRS.getString("stfcellph1"));
					String dadnameS   = buildName(stuRS.getString("stflname"),stuRS.getString("stffname"),stuRS.getString("stfmidname"));
					String guardcellS = buildPhone(stuRS.getString("stgcellph"),stuRS.getString("stgcellph1"));
					String guardnameS = buildName(stuRS.getString("stglname"),stuRS.getString("stgfname"),stuRS.getString("stgmidname"));
					String resideswithS = buildName(stuRS.getString("stresideswithlname"),stuRS.getString("stresideswithfname"),stuRS.getString("stresideswithmidname"));
					
					String momhomephoneS = buildPhone(stuRS.getString("stmhomeph"),stuRS.getString("stmhomeph1"));
					String dadhomephoneS = buildPhone(stuRS.getString("stfhomeph"),stuRS.getString("stfhomeph1"));
					String guardhomephoneS = buildPhone(stuRS.getString("stghomeph"),stuRS.getString("stghomeph1"));
					
					if(!useNewAddress){
						if(addr1S==null) addr1S = "";
						addr1S = addr1S.trim();
						if(addr2S==null) addr2S = "";
						addr2S = addr2S.trim();
						if(cityS==null) cityS = "";
						cityS = cityS.trim();
						if(stateS==null) stateS = "";
						stateS = stateS.trim();
						if(zipS==null) zipS = "";
						zipS = zipS.trim();
						if(zip4S==null) zip4S = "";
						zip4S = zip4S.trim();
						// A non-empty zip4 is appended after a hyphen, giving zip-zip4.
						if(!zip4S.equals("")) zipS = zipS + "-" + zip4S;
					}
					
					String stuemergphoneS = "";
					try{
						// The emergency phone is the work phone when present, otherwise the cell
						// phone. A read error is printed and leaves it empty.
						stuemergphoneS = buildPhone(stuRS.getString("steworkph"),stuRS.getString("steworkph1"));
						if(stuemergphoneS==null) stuemergphoneS = "";
						stuemergphoneS = stuemergphoneS.trim();
					
						if(stuemergphoneS.equals("")){
							stuemergphoneS = buildPhone(stuRS.getString("stecellph"),stuRS.getString("stecellph1"));
							if(stuemergphoneS==null) stuemergphoneS = "";
							stuemergphoneS = stuemergphoneS.trim();
						}
					}catch(Exception getemerphone){
						getemerphone.printStackTrace();
					}

					headV.addElement("name");
					if(useNewAddress){
						Vector paddressV = getAddressData.getMailAddressVector();
						for(int am =0; am < paddressV.size(); am++){
							headV.addElement(paddressV.elementAt(am));
						}
					}else{
						headV.addElement("addr1");
						headV.addElement("addr2");
						headV.addElement("city");
						headV.addElement("state");
						headV.addElement("zip");
					}
					headV.addElement("homephone");
					headV.addElement("momcell");
					headV.addElement("momname");
					headV.addElement("dadcell");
					headV.addElement("dadname");
					headV.addElement("guardcell");
					headV.addElement("guardname");
					headV.addElement("stuemerphone");
					headV.addElement("resideswith");
					headV.addElement("momhomephone");
					headV.addElement("dadhomephone");
					headV.addElement("guardhomephone");
					headV.addElement("staddressaduuid");
					headV.addElement("staddressad911uuid");
					
					tmpV.addElement(nameS);
					String address1911 = "";
					String address1 = "";
					if(useNewAddress){
						try{
							// A lookup that throws is replaced by an empty AddressRecord, so the
							// street line built from it may be blank.
							e911AddressRecord = getAddressData.getAddressRecord(dlink, StringUtil.scrub(stuRS.getString("staddressad911uuid")));
						}catch(Exception e){
							e911AddressRecord = new AddressRecord();
						}
						address1911 = StringUtil.scrub(e911AddressRecord.getAdhouseno()+" "+e911AddressRecord.getAdstreetname()+" "+e911AddressRecord.getAdstreetsuffix());
						try{
							mailAddressRecord = getAddressData.getAddressRecord(dlink, StringUtil.scrub(stuRS.getString("staddressaduuid")));
						}catch(Exception e){
							mailAddressRecord = new AddressRecord();
						}
						address1 = StringUtil.scrub(mailAddressRecord.getAdhouseno()+" "+mailAddressRecord.getAdstreetname()+" "+mailAddressRecord.getAdstreetsuffix());
					}
					// The 911 address cells are used when the 911 record has a non-empty house,
					// street and suffix line. Otherwise the mail address cells fill the same
					// positions.
					if(useNewAddress){
						if(address1911 != null && !address1911.equals("")){
							Vector e911DataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(stuRS.getString("staddressad911uuid")), sa);
							for(int ia=0; ia < e911DataV.size(); ia++){
								tmpV.addElement(e911DataV.elementAt(ia));
							}	
						}else{
							Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(stuRS.getString("staddressaduuid")), sa);
							for(int ia=0; ia < mailDataV.size(); ia++){
								tmpV.addElement(mailDataV.elementAt(ia));
							}
						}
					}else{
					
						tmpV.addElement(addr1S);
						tmpV.addElement(addr2S);
						tmpV.addElement(cityS);
						tmpV.addElement(stateS);
						tmpV.addElement(zipS);
					}
					
					tmpV.addElement(homephoneS);
					tmpV.addElement(momcellS);
					tmpV.addElement(momnameS);
					tmpV.addElement(dadcellS);
					tmpV.addElement(dadnameS);
					tmpV.addElement(guardcellS);
					tmpV.addElement(guardnameS);
					tmpV.addElement(stuemergphoneS);
					tmpV.addElement(resideswithS);
					tmpV.addElement(momhomephoneS);
					tmpV.addElement(dadhomephoneS);
					tmpV.addElement(guardhomephoneS);
					// The two uuids are filled only in the new address mode; in legacy mode they
					// are empty strings.
					tmpV.addElement(addUUID);
					tmpV.addElement(add911UUID);
					
					dataV.addElement((Vector)tmpV.clone());
					
					// Only the first matching row is used.
					break;
				}
			}while(stuRS.next());
		}
		
		return new PamsData(headV,dataV);
	}
	
	/**
	 * Joins trimmed last, first and middle names with single spaces, skipping empty parts and
	 * reading null as empty. Doe, Jane and null give Doe Jane; all three empty give an empty
	 * string.
	 */
	public String buildName(String lnameS, String fnameS, String midnameS) throws Exception{
		String fullnameS ="";

		if(lnameS==null) lnameS = "";
		lnameS = lnameS.trim();
		if(fnameS==null) fnameS = "";
		fnameS = fnameS.trim();
		if(midnameS==null) midnameS="";
		midnameS = midnameS.trim();

		fullnameS = lnameS;
		if(!fnameS.equals("")) fullnameS += " " + fnameS; 
		if(!midnameS.equals("")) fullnameS += " " + midnameS; 
		fullnameS = fullnameS.trim();

		return fullnameS;
	}

	/**
	 * Trims both parts, reading null as empty, joins them with no separator, and returns the
	 * formatPhone result trimmed. The phone format itself is decided by formatPhone.
	 */
	public String buildPhone(String phone1, String phone2) throws Exception{
		String phoneS = "";
		if(phone1==null) phone1 = "";
		phone1 = phone1.trim();
		if(phone2==null) phone2 = "";
		phone2 = phone2.trim();

		com.belbetec.PamsDataTypes.Util.StringUtil sutil = new com.belbetec.PamsDataTypes.Util.StringUtil();
		phoneS = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(phone1+phone2);
		sutil = null;
		phoneS = phoneS.trim();

		return phoneS;
	}


	
	/**
	 * build a vector of information to send to the singlelinereportvector based report to print
	 * the supplied hashmap should contain the following:
	 * p1string,p2string,p3string,p4string,p5string,p6string,p7string,p8string and values after parsing the values coming out of printstuList
	 * the returned vector should be sent into the singlelinereportvector to include the following information:
	 * course1-8,room1-8,teacher1-8,schoolname, studentname,sidno,addr1,addr2,city,state,zip,
	 * homephone,momcell,momname,dadcell,dadname,guardcell,guardname,grade
	 * 
	 * also include the sturs info for additional information from the stu0001 record
	 * 
	 * inHM key = sturs,schoolname,sidno,grade,p1string,p2string,p3string,p4string,p5string,p6string,p7string,p8string,numheaders
	 * @throws Exception 
	 */
	public PamsData buildStuVectorForMultiPrinting(HashMap inHM, PCLDataLink dlink, secAdd sa) throws Exception{
		// Builds one print row for a student from the period cell strings and the contact fields
		// of getStuInfoMultiLineReport, in the exact order of getMultLineHeaders. The result has
		// header sturecvec and one data element: a vector holding one row, or no rows when the
		// student was not found.
		boolean useNewAddress = false;
		try{
			useNewAddress = (Boolean)inHM.get("useNewAddress");
		}catch(Exception e){
			useNewAddress = false;
		}
		
		Vector headV     = new Vector(1,1);
		Vector dataV     = new Vector(1,1);
		Vector rowsV     = new Vector(1,1);
		
		headV.addElement("sturecvec");
		
		// Every key read here must be present, and numheaders must parse as an integer; otherwise
		// the method throws before any lookup.
		String schnameS    = inHM.get("schoolname").toString();
		String sidnoS      = inHM.get("sidno").toString();
		String gdS         = inHM.get("grade").toString();
		String p1S         = inHM.get("p1string").toString();
		String p2S         = inHM.get("p2string").toString();
		String p3S         = inHM.get("p3string").toString();
		String p4S         = inHM.get("p4string").toString();
		String p5S         = inHM.get("p5string").toString();
		String p6S         = inHM.get("p6string").toString();
		String p7S         = inHM.get("p7string").toString();
		String p8S         = inHM.get("p8string").toString();
		int numhS          = Integer.parseInt(inHM.get("numheaders").toString());
		
		if(schnameS==null) schnameS = "";
		schnameS = schnameS.trim();
		if(sidnoS==null) sidnoS     = "";
		sidnoS                      = sidnoS.trim();
		if(gdS==null) gdS           = "";
		gdS                         = gdS.trim();
		if(p1S==null) p1S           = "";
		p1S                         = p1S.trim();
		if(p2S==null) p2S           = "";
		p2S                         = p2S.trim();
		if(p3S==null) p3S           = "";
		p3S                         = p3S.trim();
		if(p4S==null) p4S           = "";
		p4S                         = p4S.trim();
		if(p5S==null) p5S           = "";
		p5S                         = p5S.trim();
		if(p6S==null) p6S           = "";
		p6S                         = p6S.trim();
		if(p7S==null) p7S           = "";
		p7S                         = p7S.trim();
		if(p8S==null) p8S           = "";
		p8S                         = p8S.trim();

		ResultSet sRS    = (ResultSet)inHM.get("sturs");// get the info using this resultset
		
		//get the address and other info from the above suplied resultset
		HashMap gsiHM    = new HashMap();
		// Student details come back through makeCalls, whose getStuInfoMultiLineReport branch
		// scans the supplied result set for this sidno and moves its cursor.
		gsiHM.put("getStuInfoMultiLineReport","");
		gsiHM.put("sidno",sidnoS);//set to get this information
		gsiHM.put("sturesultset",sRS);
		boolean usenewaddress = false;
		try{
			usenewaddress = (Boolean)inHM.get("useNewAddress");
		}catch(Exception en){
			usenewaddress = false;
		}
		gsiHM.put("useNewAddress", usenewaddress);
		PamsData sinfoPD = makeCalls(gsiHM, dlink.getConnection(), sa);
		gsiHM = null;
		
		Vector stuinfoV = new Vector(1,1);
		try{
		  // Row 0 is the student's contact row. An empty result throws here, is printed, and
		  // leaves stuinfoV empty, so no print row is added.
		  stuinfoV = (Vector)sinfoPD.get_ROWS().elementAt(0);
		}catch(Exception ginfo){
			ginfo.printStackTrace();
		}
		sinfoPD         = null;
		
		if(stuinfoV==null) stuinfoV = new Vector(1,1);
		
		//include the address and other info from the above suplied resultset
		if(stuinfoV.size()>0){
			// offset is the number of address cells before the contact fields: five legacy
			// columns, or, in the new mode, the length of getAddressData's vector for an empty
			// uuid. Home phone then sits at offset + 1 (index 6 in legacy mode), and the uuids at
			// offset + 13 and offset + 14.
			int offset = 0;
			
			String nameS      = stuinfoV.elementAt(0).toString();
			String addr1S     = "";
			String addr2S     = "";
			String cityS      = "";
			String stateS     = "";
			String zipS       = "";
			String zip4S      = "";
			if(useNewAddress){
				Vector mailDataV = getAddressData.getAddressDataVector(dlink, "", sa);
				offset = mailDataV.size();
			}else{
				// Legacy indexes 1-5 hold addr1, addr2, city, state and zip, and zip already
				// carries any zip4.
				addr1S     = stuinfoV.elementAt(1).toString();
				addr2S     = stuinfoV.elementAt(2).toString();
				cityS      = stuinfoV.elementAt(3).toString();
				stateS     = stuinfoV.elementAt(4).toString();
				zipS       = stuinfoV.elementAt(5).toString();
				offset = 5;
			}
			String homephoneS = stuinfoV.elementAt(1 + offset).toString();
			String momcellS   = stuinfoV.elementAt(2 + offset).toString();
			String momnameS   = stuinfoV.elementAt(3 + offset).toString();
			String dadcellS   = stuinfoV.elementAt(4 + offset).toString();
			String dadnameS   = stuinfoV.elementAt(5 + offset).toString();
			String guardcellS = stuinfoV.elementAt(6 + offset).toString();
			String guardnameS = stuinfoV.elementAt(7 + offset).toString();
			String stuemergphoneS = stuinfoV.elementAt(8 + offset).toString();
			String resideswithS = stuinfoV.elementAt(9 + offset).toString();
			String momhomephoneS = stuinfoV.elementAt(10 + offset).toString();
			String dadhomephoneS  = stuinfoV.elementAt(11 + offset).toString();
			String guardhomephoneS  = stuinfoV.elementAt(12 + offset).toString();
			String addressuuid = "";
			String address911uuid = "";
			if(useNewAddress){
				addressuuid = StringUtil.scrub(stuinfoV.elementAt(13 + offset).toString());
				address911uuid = StringUtil.scrub(stuinfoV.elementAt(14 + offset).toString());
			}
			if(nameS==null) nameS = "";
			nameS = nameS.trim();
			if(!useNewAddress){
				if(addr1S==null) addr1S = "";
				addr1S = addr1S.trim();
				if(addr2S==null) addr2S = "";
				addr2S = addr2S.trim();
				if(cityS==null) cityS = "";
				cityS = cityS.trim();
				if(stateS==null) stateS = "";
				stateS = stateS.trim();
				if(zipS==null) zipS = "";
				zipS = zipS.trim();
			}
			if(homephoneS==null) homephoneS = "";
			homephoneS = homephoneS.trim();
			if(momcellS==null) momcellS = "";
			momcellS = momcellS.trim();
			if(momnameS==null) momnameS = "";
			momnameS = momnameS.trim();
			if(dadcellS==null) dadcellS = "";
			dadcellS = dadcellS.trim();
			if(dadnameS==null) dadnameS = "";
			dadnameS = dadnameS.trim();
			if(guardcellS==null) guardcellS = "";
			guardcellS = guardcellS.trim();
			if(guardnameS==null) guardnameS = "";
			guardnameS = guardnameS.trim();
			if(stuemergphoneS==null) stuemergphoneS = "";
			stuemergphoneS = stuemergphoneS.trim();
			if(resideswithS==null) resideswithS = "";
			resideswithS = resideswithS.trim();
			
			if(momhomephoneS==null) momhomephoneS = "";
			momhomephoneS = momhomephoneS.trim();
			if(dadhomephoneS==null) dadhomephoneS = "";
			dadhomephoneS = dadhomephoneS.trim();
			if(guardhomephoneS==null) guardhomephoneS = "";
			guardhomephoneS = guardhomephoneS.trim();
			
			String crs1S = "", crs2S = "", crs3S = "", crs4S = "", crs5S = "", crs6S = "", crs7S = "", crs8S = "";
			String tea1S = "", tea2S = "", tea3S = "", tea4S = "", tea5S = "", tea6S = "", tea7S = "", tea8S = "";
			String room1S = "", room2S = "", room3S = "", room4S = "", room5S = "", room6S = "", room7S = "", room8S = "";
			Vector infoV = new Vector(1,1);
			
			// Each period cell splits into course, teacher and room. A cell with fewer parts
			// throws on the missing index, and the catch leaves the remaining fields empty while
			// keeping those already read.
			infoV = parseCellInfo(p1S); if(infoV==null) infoV = new Vector(1,1);
			try{
				crs1S = infoV.elementAt(0).toString();
				tea1S = infoV.elementAt(1).toString();
				room1S = infoV.elementAt(2).toString(); 
			}catch(Exception e){
				
			}
			
			try{
				infoV = parseCellInfo(p2S); if(infoV==null) infoV = new Vector(1,1);
				crs2S = infoV.elementAt(0).toString();
				tea2S = infoV.elementAt(1).toString();
				room2S = infoV.elementAt(2).toString(); 
			}catch(Exception e){
				
			}
			
			try{
				infoV = parseCellInfo(p3S); if(infoV==null) infoV = new Vector(1,1);
				crs3S = infoV.elementAt(0).toString();
				tea3S = infoV.elementAt(1).toString();
				room3S = infoV.elementAt(2).toString(); 
			}catch(Exception e){
				
			}
			
			try{
				infoV = parseCellInfo(p4S); if(infoV==null) infoV = new Vector(1,1);
				crs4S = infoV.elementAt(0).toString();
				tea4S = infoV.elementAt(1).toString();
				room4S = infoV.elementAt(2).toString(); 
			}catch(Exception e){
				
			}
			
			try{
				infoV = parseCellInfo(p5S); if(infoV==null) infoV = new Vector(1,1);
				crs5S = infoV.elementAt(0).toString();
				tea5S = infoV.elementAt(1).toString();
				room5S = infoV.elementAt(2).toString(); 
			}catch(Exception e){
				
			}
			
			try{
				infoV = parseCellInfo(p6S); if(infoV==null) infoV = new Vector(1,1);
				crs6S = infoV.elementAt(0).toString();
				tea6S = infoV.elementAt(1).toString();
				room6S = infoV.elementAt(2).toString(); 
			}catch(Exception e){
				
			}
			
			try{
				infoV = parseCellInfo(p7S); if(infoV==null) infoV = new Vector(1,1);
				crs7S = infoV.elementAt(0).toString();
				tea7S = infoV.elementAt(1).toString();
				room7S = infoV.elementAt(2).toString(); 
			}catch(Exception e){
				
			}
			
			try{
				infoV = parseCellInfo(p8S); if(infoV==null) infoV = new Vector(1,1);
				crs8S = infoV.elementAt(0).toString();
				tea8S = infoV.elementAt(1).toString();
				room8S = infoV.elementAt(2).toString(); 
			}catch(Exception e){
				
			}
			
			if(crs1S==null) crs1S = ""; crs1S = crs1S.trim();
			if(crs2S==null) crs2S = ""; crs2S = crs2S.trim();
			if(crs3S==null) crs3S = ""; crs3S = crs3S.trim();
			if(crs4S==null) crs4S = ""; crs4S = crs4S.trim();
			if(crs5S==null) crs5S = ""; crs5S = crs5S.trim();
			if(crs6S==null) crs6S = ""; crs6S = crs6S.trim();
			if(crs7S==null) crs7S = ""; crs7S = crs7S.trim();
			if(crs8S==null) crs8S = ""; crs8S = crs8S.trim();

			if(tea1S==null) tea1S = ""; tea1S = tea1S.trim();
			if(tea2S==null) tea2S = ""; tea2S = tea2S.trim();
			if(tea3S==null) tea3S = ""; tea3S = tea3S.trim();
			if(tea4S==null) tea4S = ""; tea4S = tea4S.trim();
			if(tea5S==null) tea5S = ""; tea5S = tea5S.trim();
			if(tea6S==null) tea6S = ""; tea6S = tea6S.trim();
			if(tea7S==null) tea7S = ""; tea7S = tea7S.trim();
			if(tea8S==null) tea8S = ""; tea8S = tea8S.trim();
			
			if(room1S==null) room1S = ""; room1S = room1S.trim();
			if(room2S==null) room2S = ""; room2S = room2S.trim();
			if(room3S==null) room3S = ""; room3S = room3S.trim();
			if(room4S==null) room4S = ""; room4S = room4S.trim();
			if(room5S==null) room5S = ""; room5S = room5S.trim();
			if(room6S==null) room6S = ""; room6S = room6S.trim();
			if(room7S==null) room7S = ""; room7S = room7S.trim();
			if(room8S==null) room8S = ""; room8S = room8S.trim();
			
			// The row order must match getMultLineHeaders: eight courses, eight rooms, eight
			// teachers, then school name, student name and sidno.
			Vector tmpV = new Vector(1,1);

			tmpV.addElement(crs1S);
			tmpV.addElement(crs2S);
			tmpV.addElement(crs3S);
			tmpV.addElement(crs4S);
			tmpV.addElement(crs5S);
			tmpV.addElement(crs6S);
			tmpV.addElement(crs7S);
			tmpV.addElement(crs8S);

			tmpV.addElement(room1S);
			tmpV.addElement(room2S);
			tmpV.addElement(room3S);
			tmpV.addElement(room4S);
			tmpV.addElement(room5S);
			tmpV.addElement(room6S);
			tmpV.addElement(room7S);
			tmpV.addElement(room8S);
			
			tmpV.addElement(tea1S);
			tmpV.addElement(tea2S);
			tmpV.addElement(tea3S);
			tmpV.addElement(tea4S);
			tmpV.addElement(tea5S);
			tmpV.addElement(tea6S);
			tmpV.addElement(tea7S);
			tmpV.addElement(tea8S);
			
			tmpV.addElement(schnameS);
			tmpV.addElement(nameS);
			tmpV.addElement(sidnoS);
			// The new mode formats both address records. When the 911 text reduces to a lone comma
			// once newlines are removed, it is treated as empty and the mail address text is used
			// instead.
			if(useNewAddress){
				AddressRecord addr = getAddressData.getAddressRecord(dlink, addressuuid);
				AddressRecord add911r = getAddressData.getAddressRecord(dlink, address911uuid);
				String tempAdd = getAddressData.getAddressFormat(sa, addr);
				String tempAdd911 = getAddressData.getAddressFormat(sa, add911r);
				if(tempAdd911.replaceAll("\n", "").equals(",")){
					tempAdd911 = tempAdd;
				}
				tmpV.addElement(tempAdd911);
			}else{
				// Legacy mode puts the two street lines on the first line and city, state and zip
				// on the second, so an empty addr2 leaves no trailing space.
				String add = addr1S+" "+addr2S;
				add = add.trim()+"\n";
				add += cityS+", "+stateS+" "+zipS;
				tmpV.addElement(add);
			}
			tmpV.addElement(homephoneS);
			tmpV.addElement(momcellS);
			tmpV.addElement(momnameS);
			tmpV.addElement(dadcellS);
			tmpV.addElement(dadnameS);
			tmpV.addElement(guardcellS);
			tmpV.addElement(guardnameS);
			// Grade comes after the seven contact fields, matching its place in the header list.
			tmpV.addElement(gdS);
			tmpV.addElement(stuemergphoneS);
			tmpV.addElement(resideswithS);
			tmpV.addElement(momhomephoneS);
			tmpV.addElement(dadhomephoneS);
			tmpV.addElement(guardhomephoneS);

			rowsV.addElement((Vector)tmpV.clone());
			tmpV=null;
			
		}
		stuinfoV = null;
		if(rowsV == null)
			rowsV = new Vector(1,1);
		
		// The row list is wrapped as a single data element, so callers take getRow(0) and then its
		// first element.
		dataV.addElement((Vector)rowsV.clone());//data offset = 1
		
		
		return new PamsData(headV,dataV);
	}
	
	/**
	 * break the period cell info into a vector that will have the following defined positions:
	 * 0 = course
	 * 1 = teacher
	 * 2 = room
	 * @param cellvalS
	 * @return
	 * @throws Exception
	 */
	public Vector parseCellInfo(String cellvalS) throws Exception{
		// Extracts the text between <pre> and </pre> when present, then splits it on <br> into
		// trimmed pieces, so <pre>C1<br>T1<br>R1</pre> gives C1, T1, R1. Text without <pre> is
		// split whole. Null or empty input gives an empty vector, and any failure is printed and
		// returns what was collected.
		Vector infoV = new Vector(1,1);
		
		try{
		if(cellvalS==null) cellvalS = "";
		cellvalS = cellvalS.trim();
		if(!cellvalS.equals("")){
			if(cellvalS.contains("<pre>")) {
				// Adding 5 skips the five characters of <pre>.
				cellvalS = cellvalS.substring(cellvalS.indexOf("<pre>")+5);
				if(cellvalS.contains("</pre>")) {
					cellvalS = cellvalS.substring(0, cellvalS.indexOf("</pre>"));
				}
			}
			
			// String.split drops trailing empty pieces, so a cell ending in <br> yields fewer than
			// three entries.
			for(String valS : cellvalS.split("<br>")){
				if(valS==null) valS = "";
				valS = valS.trim();
				infoV.addElement(valS);
			}
		}
		}catch(Exception parsecell){
			parsecell.printStackTrace();
		}
		
		if(infoV==null) infoV = new Vector(1,1);
			
		return infoV;
	}
	
	/**
	 * build the multi line report information and return the vector
	 * @param inHM
	 * @param dlink
	 * @return
	 * @throws Exception
	 */
	public PamsData buildWebMultilineReportInfo(HashMap inHM, PCLDataLink dlink, secAdd sa) throws Exception{
		// Turns the grid rows stored under rowinfoVector into print rows. Element 0 must be the
		// header-name vector and each later element a data row. The headers returned are the
		// getMultLineHeaders names, with one print row per found student. Any exception is printed
		// and the rows built so far are returned.
		boolean useNewAddress = false;
		try{
			useNewAddress = (Boolean)inHM.get("useNewAddress");
		}catch(Exception e){
			useNewAddress = false;
		}
		
		Vector headsV = new Vector(1,1);
		Vector printVectorV = new Vector(1,1);
		try{
	 		Vector rowinfoV = (Vector)inHM.get("rowinfoVector");
			Vector headersV = new Vector(1,1);
			
			if(rowinfoV==null) rowinfoV = new Vector(1,1);
			// No rows at all yields a PamsData with empty header and data vectors.
			if(rowinfoV.size()<1){
				System.out.println("NO DATA FOUND TO PRINT FOR THE MULTI LINE REPORT");
				return new PamsData(new Vector(1,1),new Vector(1,1));
			}
			
			// headersV wraps the header row, so the column names are read through
			// headersV.elementAt(0).
			headersV.addElement((Vector)rowinfoV.elementAt(0));
			if(headersV==null) headersV = new Vector(1,1);
			if(headersV.size() < 1){
				System.out.println("NO HEADER DATA FOUND TO PRINT FOR THE MULTI LINE REPORT");
				return new PamsData(new Vector(1,1),new Vector(1,1));
			}
			
			String year     = StringUtil.scrub(inHM.get("year").toString());
			String district = StringUtil.scrub(inHM.get("district").toString());
			String school   = StringUtil.scrub(inHM.get("school").toString());
			String semesterS  = StringUtil.scrub((String)inHM.get("semester"));
			
			HashMap sparamHM = new HashMap();
			sparamHM.put("getSchoolNames","");
			sparamHM.put("year",year);
			sparamHM.put("district",district);
			sparamHM.put("school","");
			// School names are fetched once for the whole district by passing an empty school,
			// then looked up per row.
			PamsData schinfoPD = getSchoolNames(sparamHM, dlink);
			HashMap schinfoHM  = (HashMap)schinfoPD.get_ROWS().elementAt(0);
			schinfoPD = null;
			
			String schlistS = "'" + school + "'";
			if(school.contains(",")){
				schlistS = StringUtil.formatCSV(school);
				schlistS = schlistS.trim();
			}
			
			PamsData prtPD    = getMultLineHeaders(useNewAddress); 
			headsV            = (Vector)prtPD.get_ROWS().clone();
			prtPD             = null;
			if(headsV==null) headsV = new Vector(1,1);

			// The sidno, district, school and grade columns must exist in the header row. A
			// missing one gives -1, elementAt then throws, and the outer catch ends the loop.
			int sidnocolI     = ((Vector)headersV.elementAt(0)).indexOf("sidno");
			int distcolI      = ((Vector)headersV.elementAt(0)).indexOf("district");
			int schcolI       = ((Vector)headersV.elementAt(0)).indexOf("school");
			int gdcolI        = ((Vector)headersV.elementAt(0)).indexOf("grade");
			
			int pd1colI       = ((Vector)headersV.elementAt(0)).indexOf("period1");
			int pd2colI       = ((Vector)headersV.elementAt(0)).indexOf("period2");
			int pd3colI       = ((Vector)headersV.elementAt(0)).indexOf("period3");
			int pd4colI       = ((Vector)headersV.elementAt(0)).indexOf("period4");
			int pd5colI       = -1, pd6colI = -1, pd7colI = -1, pd8colI = -1;
			try{
				pd5colI      = ((Vector)headersV.elementAt(0)).indexOf("period5");
			}catch(Exception e){
				
			}
			try{
				pd6colI      = ((Vector)headersV.elementAt(0)).indexOf("period6");
			}catch(Exception e){
				
			}
			try{
				pd7colI      = ((Vector)headersV.elementAt(0)).indexOf("period7");
			}catch(Exception e){
				
			}
			try{
				pd8colI      = ((Vector)headersV.elementAt(0)).indexOf("period8");
			}catch(Exception e){
				
			}
			
			String lastdistS  = "";
			String lastschS   = "";
			ResultSet sRS     = null;
			
			// The as-of date for the student fetch is read once and used for every school.
			miscDateUtils md = new miscDateUtils(dlink);
			String masofdateS = md.getCurrentDateString();
			md = null;
			if(masofdateS==null) masofdateS = "";
			masofdateS = masofdateS.trim();

			String schnameS   = "";

			// Rows are read from index 1, past the header row, and an empty row is skipped.
			for(int rI=1;rI<rowinfoV.size();rI++){
				Vector tV = (Vector)rowinfoV.elementAt(rI);
				if(tV==null) tV = new Vector(1,1);
				
				if(tV.size()<1){
					continue;
				}
				
				String sidnoS  = tV.elementAt(sidnocolI).toString();
				String distS   = tV.elementAt(distcolI).toString();
				String schS    = tV.elementAt(schcolI).toString();
				String gdS     = tV.elementAt(gdcolI).toString();
				if(sidnoS==null) sidnoS = "";
				sidnoS = sidnoS.trim();
				if(distS==null) distS = "";
				distS = distS.trim();
				if(schS==null) schS  = "";
				schS = schS.trim();
				if(gdS==null) gdS    = "";
				gdS = gdS.trim();
				if(!gdS.equals("") && gdS.length()<2) gdS = "0" + gdS;
				
				// The student result set is fetched again only when the district or school differs
				// from the previous row, so consecutive rows of one school share one fetch.
				if(!distS.equals(lastdistS) || !schS.equals(lastschS)){
					if(schinfoHM.containsKey(schS)) schnameS = schinfoHM.get(schS).toString();
					if(schnameS==null) schnameS = "";
					schnameS = schnameS.trim();

					// The chosen address columns are aliased to the legacy names, so
					// getStuInfoMultiLineReport reads staddress1 through stzip4 unchanged. Its
					// first() scan needs this result set to be scrollable.
					miscReadStuRecord mstu = new miscReadStuRecord();
					try{
						// Closes the previous school's result set. On the first fetch sRS is still
						// null, and the exception from close is ignored.
						sRS.close();
						sRS = null;
					}catch(Exception e){}
					// select fields use the 911 address fields when present
					// instead of the regular address fields
					sRS = mstu.fetchStudentRecord(year, distS, schS, "", "", dlink.getConnection(),
							" stsidno,stlname,stfname,stmidname,case when staddress1911 is null or staddress1911 = '' then staddress1 else staddress1911 end as staddress1,case when staddress1911 is null or staddress1911 = '' then staddress2 else staddress2911 end as staddress2,case when staddress1911 is null or staddress1911 = '' then stcity else stcity911 end as stcity,case when staddress1911 is null or staddress1911 = '' then ststate else ststate911 end as ststate,case when staddress1911 is null or staddress1911 = '' then stzip else stzip911 end as stzip,case when staddress1911 is null or staddress1911 = '' then stzip4 else stzip4911 end as stzip4,sthphone,sthphone1,stfcellph,stfcellph1,stflname,stffname,stfmidname,stmcellph,stmcellph1,stmlname,stmfname,stmmidname,stgcellph,stgcellph1,stglname,stgfname,stgmidname,stresideswithlname, stresideswithfname,stresideswithmidname,steworkph,steworkph1,stecellph,stecellph1,stfhomeph,stfhomeph1,stmhomeph,stmhomeph1,stghomeph,stghomeph1 ,staddressaduuid, staddressad911uuid ",
							masofdateS,"",true);
					mstu = null;
				}
				
				lastdistS  = distS;
				lastschS   = schS;
				
				//cell format: <pre>course<br>teacher<br>room</pre>
				String p1S = "";
				String p2S = "";
				String p3S = "";
				String p4S = "";
				String p5S = "";
				String p6S = "";
				String p7S = "";
				String p8S = "";

				// Only period columns found in the header are read; the others stay empty strings.
				if(pd1colI > -1) p1S = tV.elementAt(pd1colI).toString();
				if(pd2colI > -1) p2S = tV.elementAt(pd2colI).toString();
				if(pd3colI > -1) p3S = tV.elementAt(pd3colI).toString();
				if(pd4colI > -1) p4S = tV.elementAt(pd4colI).toString();
				if(pd5colI > -1) p5S = tV.elementAt(pd5colI).toString();
				if(pd6colI > -1) p6S = tV.elementAt(pd6colI).toString();
				if(pd7colI > -1) p7S = tV.elementAt(pd7colI).toString();
				if(pd8colI > -1) p8S = tV.elementAt(pd8colI).toString();
						
				HashMap mkcallHM = new HashMap();
				mkcallHM.put("sturs",sRS);
				mkcallHM.put("schoolname",schnameS);
				mkcallHM.put("sidno",sidnoS);
				mkcallHM.put("grade",gdS);
				mkcallHM.put("p1string",p1S);
				mkcallHM.put("p2string",p2S);
				mkcallHM.put("p3string",p3S);
				mkcallHM.put("p4string",p4S);
				mkcallHM.put("p5string",p5S);
				mkcallHM.put("p6string",p6S);
				mkcallHM.put("p7string",p7S);
				mkcallHM.put("p8string",p8S);
				// numheaders carries the count of getMultLineHeaders names, 41.
				mkcallHM.put("numheaders",headsV.size());
				mkcallHM.put("semesters", semesterS);
				boolean usenewaddress = false;
				try{
					usenewaddress = (Boolean)inHM.get("useNewAddress");
				}catch(Exception en){
					usenewaddress = false;
				}
				mkcallHM.put("useNewAddress", usenewaddress);
				
			 
				// Each call rescans the shared school result set from its first row to find this
				// sidno.
				PamsData iPD = buildStuVectorForMultiPrinting(mkcallHM,dlink, sa);
				
				if(iPD!=null){
					try{
						Vector tmpV = iPD.getRow(0);
						if(tmpV == null) tmpV = new Vector(1,1);
						
						if(tmpV.size()>0){
							// getRow(0) is the wrapped row list, and its first element is the
							// single print row. A student who was not found gives an empty list
							// and is left out.
							printVectorV.addElement((Vector)tmpV.elementAt(0));//data offset = 1
						}
						tmpV=null;
					}catch(Exception setprtv){
						setprtv.printStackTrace();
					}
				}
				iPD = null;
			}
			try{
			// Closes the last school's result set. Any exception here, including one from a null
			// sRS, is ignored.
			sRS.close();
			sRS=null;
			}catch(Exception e){}
		}catch(Exception printmulti){
			printmulti.printStackTrace();
		}
		
		return new PamsData((Vector)headsV.clone(),(Vector)printVectorV.clone());
	}
}
