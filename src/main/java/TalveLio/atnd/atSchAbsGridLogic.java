/*
 * Builds attendance-incident report tables from a request map and returns them as PamsData grids.
 * The entry method chooses one path by which key the map holds: a count grid per school or per
 * school-plus-homeroom with a totals row, a per-record student list for drilling into one grid
 * cell, a code/description header list, or a code legend. Both report paths read the same filters,
 * build SQL text with "?" markers while pushing the matching values onto an args Vector in the
 * same order, and bind them through runQuery. Code lists come from manReader lines of the form
 * "CODE description", and a skip-code string removes codes by the first character of their
 * description.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Holds only static helpers; no state is shared between calls, so every request rebuilds its code
 * lists, queries and maps.
 */
public class atSchAbsGridLogic {
	/**
	 * Keys are tested in a fixed order, so a map holding both BuildTableData and mode always gets
	 * the grid. When no known key is present the result is an empty PamsData. Only the grid and
	 * student-list paths check permissions; ManualHeaders and Legend answer without them.
	 */
	public static PamsData atSchAbsGridLogic(Connection con, HashMap params, secAdd sa){
		PamsData result = new PamsData();
		String perm = "NA";

		//if this is true, we are either getting building the table, building the legend or getting the cheat sheet legend.		
		if(params.containsKey("permissions")){
			// Any scrubbed value other than "NA" lets the caller through; a map without this key
			// keeps "NA" and is refused.
			perm = StringUtil.scrub(params.get("permissions").toString());
		}
		
		
		if(params.containsKey("BuildTableData")){
					
			//if this is true, the user does not have permission to be here.
			if(perm.equals("NA")){
				result = Security(perm, "");
			}
			else {
				//now, build the data table with the parameters passed through the hashmap.
				result = BuildTable(con, params, sa);
			}
		}
		else if(params.containsKey("ManualHeaders")){
			Vector head = new Vector();
			head.addElement("value");
			head.addElement("descrip");
			
			Vector data = new Vector();
			// The map must hold "skipcodes" here, because toString on the null that HashMap.get
			// returns for a missing key throws.
			String skipcodes = StringUtil.scrub(params.get("skipcodes").toString());
			// With descrip true each kept code becomes a two-element row [code, description] in
			// data, not a plain string.
			data = CreateDataHeaders(data, "stuabsensecodes", skipcodes, true, sa);
			
			result.set_HEADER(head);
			result.set_ROWS(data);

		}
		else if(params.containsKey("Legend")){
			result = buildIncidentLegend(sa);
		}
		else if(params.containsKey("mode")){
			if(!perm.equals("NA")){
				result = BuildStudentDialog(con, params, sa);
			}
			else {
				result = Security(perm, "");
			}
		}	
		return result;
	}
	
	/**
	 * Returns a one-column table with a single row. For an empty Action that row holds the denial
	 * message; for any other Action the row is an empty Vector.
	 */
	private static PamsData Security(String perm, String Action){
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("name");
		
		Vector data = new Vector();
		Vector row = new Vector();
		
		if(Action.equals("")){
			row.add(0,"Permission Denied. If You Feel This Is Incorrect, Please Contact Administrator.");
		}
		
		data.addElement(row);
		table.set_HEADER(head);
		table.set_ROWS(data);
		
		return table;
		
	}
	
	/**
	 * Counts, per output row, how many attendance records carry each incident code in the date
	 * range, plus a "total" column and a final "Total" row. The table is wrapped in an outer
	 * PamsData whose header is "Main" and whose only row is the table itself.
	 */
	private static PamsData BuildTable(Connection con, HashMap params, secAdd sa){
		//variable declarations
		PamsData table = new PamsData();
		Vector head = new Vector();
		// Columns 0 and 1 hold the row label and school number; from column 2 on ("total", then
		// one column per code) every label is looked up in a bucket, which is why the fill loops
		// start at 2.
		head.addElement("name"); head.addElement("schnum"); head.addElement("total");
		// With descrip false every code line of the manual becomes a column, so skip codes never
		// remove a column here; they only decide which codes are counted.
		head = CreateDataHeaders(head, "stuabsensecodes", "", false, sa);
		Vector data = new Vector();
		
		
		PCLDataLink dlink = new PCLDataLink(con);
		boolean Debug = false;
		if(params.containsKey("Debug")){
			Debug = true;
		}
		//SimpleDateFormat variables to be eventually used.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy"); 
		SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfFrom = new SimpleDateFormat("MM-dd-yyyy");
				
		//variables to hold stuff from the form.		
		String year = "", dist = "", schoolS = "", SchList = "", grade = "", gender = "";
		String ethnic = "";
		boolean activeOnly = false;
		Date AsOfDate = null; String activeDate = "";
		Date DateFrom = null; String startDate = "";
		Date DateTo = null; String endDate = "";
		String spedOption = "";
		String Order = "";
		boolean SchoolOrder = false;
		String skipcodes = "";
		String Empty = "''", EMPTY_STRING = "";
		Vector schoolList = new Vector(), gradeList = new Vector();
		Vector genderList = new Vector(), ethnicList = new Vector();
		Vector SkipCodeList = new Vector();
		
		
		//get the parameters in the hash map
		try {
			// A missing key throws NullPointerException inside this block and jumps to the catch,
			// so values read before it are kept and later ones stay at their defaults. For
			// example, a missing "sped" leaves spedOption empty, and the status test further down
			// then keeps every student.
			year = StringUtil.scrub(params.get("year").toString());
			dist = StringUtil.scrub(params.get("district").toString());
			schoolS = StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));
			SchList = StringUtil.scrub(params.get("school").toString());
			// schoolList drives the query filter; SchList is kept whole because the school-order
			// row list is built from it separately.
			schoolList = splitList(SchList);
			grade = StringUtil.formatCSV(StringUtil.scrub(params.get("grade").toString()));
			gradeList = splitList(StringUtil.scrub(params.get("grade").toString()));
			gender = StringUtil.scrub(params.get("gender").toString());
			ethnic = StringUtil.formatCSV(StringUtil.scrub(params.get("ethnic").toString()));
			ethnicList = splitList(StringUtil.scrub(params.get("ethnic").toString()));
			
			// Only one trailing comma is removed; splitList drops empty parts by itself.
			if(!gender.equals("")){
				String last = gender.substring(gender.length()-1);
				if(last.equals(",")){
				  gender = gender.substring(0, gender.length()-1); 		
				}
			}
			genderList = splitList(gender);
			gender = StringUtil.formatCSV(gender);
			spedOption = StringUtil.scrub(params.get("sped").toString());
			Order = StringUtil.scrub(params.get("order").toString());
			if(Order.equals("School")){
				SchoolOrder = true;
			}
			else {
				SchoolOrder = false;
			}
			
			//fall back to today's date when a date is missing.
				try {
					// A missing key yields null and sdf.format(null) throws, as does a value that
					// is not a Date, so either case falls back to today. The dates are later bound
					// as MM/dd/yyyy strings.
					DateFrom = (Date) params.get("StartDate");
					startDate = sdf.format(DateFrom);
				}catch (Exception e){
					DateFrom = new Date();
					startDate = sdf.format(DateFrom);
				}
				try {
					DateTo = (Date) params.get("EndDate");
					endDate = sdf.format(DateTo);
				}catch (Exception e){
					DateTo = new Date();
					endDate = sdf.format(DateTo);
				}
				try {
					AsOfDate = (Date) params.get("AsOfDate");
					activeDate = sdf.format(AsOfDate);
				}catch (Exception e){
					AsOfDate = new Date();
					activeDate = sdf.format(AsOfDate);
				}
			
			String temp = StringUtil.scrub(params.get("AsOfOption").toString());
			// Only the exact string "true" limits the report to students active on the as-of date.
			if(temp.equals("true")){
				activeOnly = true;
			}
			else {
				activeOnly = false;
			}
			skipcodes = StringUtil.scrub(params.get("skipcodes").toString());
		}catch (Exception e){
			miscLogFile.log(sa.getUserName(),"atSchAbsGridLogic", "Error loading setup parameters.");
			miscLogFile.logStackTrace(sa.getUserName(), "atSchAbsGridLogic", e.getMessage(), e.getStackTrace());
		}
		miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic", "skipcodes returned: " + skipcodes);
		// The returned list holds the codes whose description's first character is not in
		// skipcodes, and CodeMap turns it into a lookup. If that list comes back empty, CodeMap is
		// empty and no code filtering happens at all.
		SkipCodeList = makeCountCodeList("stuabsensecodes", skipcodes);
		miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic", "SkipCodeList returned: " + SkipCodeList);
		HashMap CodeMap = makeMapFromVector(sa, SkipCodeList);
		
		// Special-education status is judged over the same StartDate to EndDate range as the
		// report.
		isSped CheckSped = new isSped(DateFrom, DateTo, con);
	
		//set the checkbox variables on the form
		boolean instancesCB = true;
		boolean studentsCB = false;
	
		
		//query variables
		String theSchool = "", teachOrSchool = "";
		String reportQuery = "";
		

		//BUILD THE QUERY STRING
		
		reportQuery = "SELECT DISTINCT attendance.recnum, attendance.atrecdate, attendance.atschool, ";
		reportQuery = reportQuery + "attendance.atcohr, attendance.atcomin, attendance.atdrexcd, ";
		reportQuery = reportQuery + "attendance.atdrexcuse, attendance.atdrexreason, attendance.atdrposted, "; 
		reportQuery = reportQuery + "attendance.atcocd, attendance.atcoe, attendance.atcoreason, ";
		reportQuery = reportQuery + "attendance.atcihr, attendance.atcimin, attendance.atcicd, attendance.atcie, ";
		reportQuery = reportQuery + "attendance.atcireason, stu0001.recnum, stu0001.stldate, stu0001.sthomeroom, ";
		reportQuery = reportQuery + "stu0001.stgrade, stu0001.stsidno, stu0001.stmidname, stu0001.stfname, stu0001.stlname, stu0001.stschool ";
		reportQuery = reportQuery + "FROM attendance, stu0001 ";
		reportQuery = reportQuery + "WHERE ";
		// Every "?" added to the text must have its value appended to args at the same moment,
		// because runQuery binds args strictly by position.
		Vector args = new Vector();
		reportQuery = reportQuery + "stu0001.stdistrict = ? AND ";
		args.addElement(dist);
		// placeholders appends one value per "?"; an empty school list drops the clause, so every
		// school in the district is read.
		if(!schoolList.isEmpty()){ reportQuery = reportQuery + "stu0001.stschool in ("+placeholders(schoolList, args)+") AND "; }
		reportQuery = reportQuery + "stu0001.styear = ? AND ";
		args.addElement(year);
			
		reportQuery = reportQuery + "stu0001.stsidno = attendance.atsidno AND ";
		reportQuery = reportQuery + "stu0001.stschool = attendance.atschool AND ";
		reportQuery = reportQuery + "stu0001.stdistrict = attendance.atdistrict AND ";
	
		if(!gradeList.isEmpty()){ reportQuery = reportQuery + "stu0001.stgrade in ("+placeholders(gradeList, args)+") AND ";}
	
		if(!genderList.isEmpty()){ reportQuery = reportQuery + "stu0001.stgender in ("+placeholders(genderList, args)+") AND ";}
		 
		if(!ethnicList.isEmpty()){ reportQuery = reportQuery + "stu0001.stethnic in ("+placeholders(ethnicList, args)+") AND ";}
		
		//active as of date	
		if (activeOnly){
			reportQuery = reportQuery + "(stu0001.stedate <= ? OR stu0001.stedate is null) AND ";
			args.addElement(activeDate);
			reportQuery = reportQuery + "(stu0001.stldate > ? OR stu0001.stldate is null) AND ";
			args.addElement(activeDate);
		}
		
		// End date is appended before start date because "<= ?" comes first in the text.
		reportQuery = reportQuery + " attendance.atrecdate <= ? AND attendance.atrecdate >= ? "; 
		args.addElement(endDate);
		args.addElement(startDate);
	
		//order the report by the order selected by the user.
		if(SchoolOrder){
			reportQuery = reportQuery + 
			"ORDER BY stu0001.stschool, stu0001.stgrade, stu0001.stlname, stu0001.stfname, stu0001.stmidname";
		}
		else {
			reportQuery = reportQuery + 
			"ORDER BY stu0001.stschool, stu0001.sthomeroom, stu0001.stgrade, stu0001.stlname, stu0001.stfname, stu0001.stmidname";
		}
		
		
		miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic","reportQuery: " + reportQuery);
		
		//make list of all the schools or all the teachers selected.
		Vector SchoolMap = new Vector();
		
		//if order is school, add all the schools selected in the SchList variable to the SchoolMap
		//else fill the SchoolMap vector with all the schools and homerooms.
		if(SchoolOrder){
			SchoolMap = atNIDAuditLogic.BuildVectorFromList(SchList, ",");
		}
		else {
			SchoolMap = fillHomeroomVector(con, sa, year, dist, schoolList);
		}
		
		//execute the query into a result set.
		try {
			//open a result set
			ResultSet rs = runQuery(con, reportQuery, args);
			
			//make sure that the result set has at least one element.
			if(rs.first()){
				// School names are loaded only when there is data; with no records neither this
				// map nor any row is built.
				HashMap SchoolNames = getSchoolMap(con, year, dist, sa);
				miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic", "found first element");
				//find the last element for debugging purpose.
				rs.last();
				miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic", "query returned " + rs.getRow());
				
				// Rewinds so that the while loop's first next() lands on the first row again after
				// last() moved the cursor.
				rs.beforeFirst();
				HashMap bucketMap = new HashMap();
				// Tbucket collects counts over every kept record regardless of bucket key, and
				// feeds the Total row.
				PamsBucket Tbucket = new PamsBucket();
				while(rs.next()){
					String school = StringUtil.scrub(rs.getString("stschool"));
					String teach = StringUtil.scrub(rs.getString("sthomeroom"));
					PamsBucket bucket = new PamsBucket();
					// The bucket key is the school number alone, or school number followed by
					// homeroom (e.g. "001" + "SMITH" gives "001SMITH"), matching the keys
					// fillHomeroomVector builds.
					if(SchoolOrder){
						if(bucketMap.containsKey(school)){
							bucket = (PamsBucket)bucketMap.get(school);
						}
						else {
							bucket = new PamsBucket();
						}
					}
					else {
						if(bucketMap.containsKey(school + teach)){
							bucket = (PamsBucket)bucketMap.get(school + teach);
						}
						else {
							bucket = new PamsBucket();
						}
					}
				
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					boolean Sped = false;
				
					// A student counts as special education only when isSpedStudent holds and
					// isGiftedTalented does not.
					if(CheckSped.isSpedStudent(sidno) && !CheckSped.isGiftedTalented(sidno)){
						Sped = true;
					}
					else {
						Sped = false;
					}
					
					// "All" keeps everyone, "Non Sped" drops special-education students, "Sped
					// Only" drops the rest, and any other value, including empty, keeps everyone.
					if((spedOption.equals("All")) || !(((Sped && spedOption.equals("Non Sped")) || (!(Sped) && spedOption.equals("Sped Only"))))){	//check for student status.
						
						String atdrexcd = StringUtil.scrub(rs.getString("atdrexcd"));
						String atcicd = StringUtil.scrub(rs.getString("atcicd"));
						String atcocd= StringUtil.scrub(rs.getString("atcocd"));
						String countCode = "";
						// The counted code is the first non-blank of atdrexcd, atcicd, atcocd. For
						// example atdrexcd "", atcicd "T", atcocd "A" gives "T"; all three blank
						// gives "" and the record adds nothing.
						if(!atdrexcd.equals("")){
							countCode = atdrexcd;
						}
						else if(atdrexcd.equals("") && !atcicd.equals("")){
							countCode = atcicd;
						}
						else {
							countCode = atcocd;
						}
						
						// "total" is incremented before the code filter, so it also counts records
						// whose code is then dropped as a skip code.
						if(!countCode.equals("")){
							//add to total counts in each pams bucket.
							bucket.add("total");
							Tbucket.add("total");
						}
						
						//the hashMap is not empty, check to see if the count code is one that we need.
						if(!CodeMap.isEmpty()){
							if(!CodeMap.containsKey(countCode)){
								countCode = "";
							}
						}
						if(!countCode.equals("")){
							// A code is counted even when it has no column in head; such counts
							// are simply never read out.
							bucket.add(countCode);
							Tbucket.add(countCode);
						}
						
						//next, add the totals to the bucket mapping.							
						if(SchoolOrder){

							if(bucketMap.containsKey(school)){
								bucketMap.remove(school);
								bucketMap.put(school, bucket);
							}
							else {
								bucketMap.put(school, bucket);
							}
						}
						else {
							if(bucketMap.containsKey(school + teach)){
								bucketMap.remove(school + teach);
								bucketMap.put(school + teach, bucket);				
							}
							else {
								bucketMap.put(school + teach, bucket);
							}
						}
						
					}//end of if for student statuses.
				}//end of while loop.
				
				
				// Every SchoolMap entry gets a row, even with no records, in which case a fresh
				// empty bucket yields blank cells.
				for(int i = 0; i < SchoolMap.size(); i++){
					String Grab = StringUtil.scrub(SchoolMap.elementAt(i).toString());
					PamsBucket bucket = null;
					if(bucketMap.containsKey(Grab)){
						bucket = (PamsBucket)bucketMap.get(Grab);
					}
					else {
						bucket = new PamsBucket();
					}
					Vector row = new Vector();
					if(!SchoolOrder){
						// Homeroom keys are split by assuming the school number takes the first
						// three characters, so "001SMITH" gives homeroom "SMITH" and school "001".
						// A key shorter than three characters throws and the outer catch stops the
						// table build.
						String teach = StringUtil.scrub(Grab.substring(3));
						row.addElement(teach);
						row.addElement(Grab.substring(0,3));
					}
					else {
						// A school number missing from the sponsor map makes get return null, and
						// toString then throws into the outer catch, leaving the rows built so
						// far.
						String name = StringUtil.scrub(SchoolNames.get(Grab).toString());
						row.addElement(name);
						row.addElement(Grab);
					}
					
					for(int col = 2; col < head.size(); col++){
						String label = StringUtil.scrub(head.elementAt(col).toString());
						int count = bucket.getCount(label);
						String temp = "";
						// Zero counts are shown as blank cells, so a count of 0 gives "" and 3
						// gives "3".
						if(count == 0){
							temp = "";
						}
						else {
							temp = count + "";
						}
						row.addElement(temp);
					}
					data.addElement(row);
				}
				
				// The totals row has "Total" as its label and a blank school number, then the same
				// column walk over Tbucket.
				Vector row = new Vector();
				row.addElement("Total");
				row.addElement("");
				for(int col = 2; col < head.size(); col++){
					String label = StringUtil.scrub(head.elementAt(col).toString());
					int count = Tbucket.getCount(label);
					String temp = "";
					if(count == 0){
						temp = "";
					}
					else {
						temp = count + "";
					}
					row.addElement(temp);
				}
				data.addElement(row);
			}//end of check for a "first" element.
			// Closing the statement releases the result set too; it is skipped when an exception
			// jumps to the catch.
			rs.getStatement().close();
		}catch (Exception e){
			miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic","Error building table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "atSchAbsGridLogic", e.getMessage(), e.getStackTrace());
		}
		//put the data and the header rows into the pamsdata object.
		if(Debug){
			miscLogFile.log(sa.getUserName(),"atSchAbsGridLogic","head returned: " + head);
			miscLogFile.log(sa.getUserName(),"atSchAbsGridLogic","data returned: " + data);
		}
		
		table.set_HEADER(head);
		table.set_ROWS(data);
		
		//create the pams data result object
		PamsData result = new PamsData();
		
		//add the table to the result object along with the header.
		Vector Header = new Vector();
		Header.addElement("Main");
		result.set_HEADER(Header);
		result.get_ROWS().addElement(table);
		
		
		return result;
	}

	/**
	 * Lists the individual attendance records behind one grid cell: one row per record, with
	 * student details, date, the three code and reason pairs and the ids needed to open the
	 * record. Filters match BuildTable, narrowed by SelectSch, selectTeach and selectCode, and the
	 * bare table is returned without the "Main" wrapper.
	 */
	private static PamsData BuildStudentDialog(Connection con, HashMap params, secAdd sa){
		//variable declarations
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("name"); head.addElement("sidno"); head.addElement("grade");
		head.addElement("homeroom"); head.addElement("school");
		head.addElement("outdate"); head.addElement("outcode"); head.addElement("outreason");
		head.addElement("incode"); head.addElement("inreason"); head.addElement("drcode");
		head.addElement("drreason"); 
		head.addElement("year"); head.addElement("district"); head.addElement("recnum");
		Vector data = new Vector();
		
		//SimpleDateFormat variables to be eventually used.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy"); 
		SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfFrom = new SimpleDateFormat("MM-dd-yyyy");
				
		//variables to hold stuff from the form.		
		String year = "", dist = "", schoolS = "", school = "", grade = "", gender = "";
		String ethnic = "", selectCode = "", selectTeach = "";
		boolean activeOnly = false;
		Date AsOfDate = null; String activeDate = "";
		Date DateFrom = null; String startDate = "";
		Date DateTo = null; String endDate = "";
		String spedOption = "";
		String Order = "";
		boolean SchoolOrder = false;
		String skipcodes = "";
		Vector selectSchList = new Vector(), schoolList = new Vector(), gradeList = new Vector();
		Vector genderList = new Vector(), ethnicList = new Vector();
		PCLDataLink dlink = new PCLDataLink(con);
		boolean Debug = false;
		if(params.containsKey("Debug")){
			Debug = true;
		}
		String Empty = "''", EMPTY_STRING = "";
		Vector SkipCodeList = new Vector();
		
		
		//get the parameters in the hash map
		try {
			// As in BuildTable, a missing key aborts the rest of this block, leaving later filters
			// at their defaults.
			year = StringUtil.scrub(params.get("year").toString());
			dist = StringUtil.scrub(params.get("district").toString());
			schoolS = StringUtil.formatCSV(StringUtil.scrub(params.get("SelectSch").toString()));
			selectSchList = splitList(StringUtil.scrub(params.get("SelectSch").toString()));
			school = StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));
			schoolList = splitList(StringUtil.scrub(params.get("school").toString()));
			grade = StringUtil.formatCSV(StringUtil.scrub(params.get("grade").toString()));
			gradeList = splitList(StringUtil.scrub(params.get("grade").toString()));
			gender = StringUtil.scrub(params.get("gender").toString());
			ethnic = StringUtil.formatCSV(StringUtil.scrub(params.get("ethnic").toString()));
			ethnicList = splitList(StringUtil.scrub(params.get("ethnic").toString()));
			if(!gender.equals("")){
				String last = gender.substring(gender.length()-1);
				if(last.equals(",")){
				  gender = gender.substring(0, gender.length()-1); 		
				}
			}
			genderList = splitList(gender);
			gender = StringUtil.formatCSV(gender);
			selectCode = StringUtil.scrub(params.get("selectCode").toString());
			selectTeach = StringUtil.scrub(params.get("selectTeach").toString());
			spedOption = StringUtil.scrub(params.get("sped").toString());
			Order = StringUtil.scrub(params.get("order").toString());
			if(Order.equals("School")){
				SchoolOrder = true;
			}
			else {
				SchoolOrder = false;
			}
			
			//fall back to today's date when a date is missing.
				try {
					DateFrom = (Date) params.get("StartDate");
					startDate = sdf.format(DateFrom);
				}catch (Exception e){
					DateFrom = new Date();
					startDate = sdf.format(DateFrom);
				}
				try {
					DateTo = (Date) params.get("EndDate");
					endDate = sdf.format(DateTo);
				}catch (Exception e){
					DateTo = new Date();
					endDate = sdf.format(DateTo);
				}
				try {
					AsOfDate = (Date) params.get("AsOfDate");
					activeDate = sdf.format(AsOfDate);
				}catch (Exception e){
					AsOfDate = new Date();
					activeDate = sdf.format(AsOfDate);
				}
			
			String temp = StringUtil.scrub(params.get("AsOfOption").toString());
			if(temp.equals("true")){
				activeOnly = true;
			}
			else {
				activeOnly = false;
			}
			skipcodes = StringUtil.scrub(params.get("skipcodes").toString());
		}catch (Exception e){
			miscLogFile.log(sa.getUserName(),"atSchAbsGridLogic", "Error loading setup parameters.");
			miscLogFile.logStackTrace(sa.getUserName(), "atSchAbsGridLogic", e.getMessage(), e.getStackTrace());
		}
		miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic", "skipcodes returned: " + skipcodes);
		SkipCodeList = makeCountCodeList("stuabsensecodes", skipcodes);
		miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic", "SkipCodeList returned: " + SkipCodeList);
		makeMapFromVector(sa, SkipCodeList);
		
		isSped CheckSped = new isSped(DateFrom, DateTo, con);
		
		//query variables
		String reportQuery = "", selectAddOn = "";
	
		//if we have a selected incident code, we need to add that particular filter to
		//our select add on string.		
		if(!selectCode.equals("")){
			// One "?" per code column; the three matching args are appended only where this text
			// is added to the query, to keep positions aligned.
			selectAddOn = selectAddOn + "(atcocd = ? OR atcicd = ? OR atdrexcd = ?) AND ";
		}
		
		//BUILD THE QUERY STRING
		
		reportQuery = "SELECT DISTINCT attendance.recnum, attendance.atrecdate, attendance.atschool, ";
		reportQuery = reportQuery + "attendance.atcohr, attendance.atcomin, attendance.atdrexcd, ";
		reportQuery = reportQuery + "attendance.atdrexcuse, attendance.atdrexreason, attendance.atdrposted, "; 
		reportQuery = reportQuery + "attendance.atcocd, attendance.atcoe, attendance.atcoreason, ";
		reportQuery = reportQuery + "attendance.atcihr, attendance.atcimin, attendance.atcicd, attendance.atcie, ";
		// The student record number is aliased to strecnum so it can be read apart from
		// attendance.recnum.
		reportQuery = reportQuery + "attendance.atcireason, stu0001.recnum as strecnum, stu0001.stldate, stu0001.sthomeroom, ";
		reportQuery = reportQuery + "stu0001.stgrade, stu0001.stsidno, stu0001.stmidname, stu0001.stfname, stu0001.stlname, stu0001.stschool ";
		reportQuery = reportQuery + "FROM attendance, stu0001 ";
		reportQuery = reportQuery + "WHERE ";
		Vector args = new Vector();
		reportQuery = reportQuery + "stu0001.stdistrict = ? AND ";
		args.addElement(dist);
		// SelectSch, the clicked school, wins over the school filter. With neither, a single empty
		// string is bound so the school clause is always present.
		if(!selectSchList.isEmpty()){ reportQuery = reportQuery + "stu0001.stschool in ("+placeholders(selectSchList, args)+") AND "; }
		else{
			schoolS = school;
			if(schoolList.isEmpty()){ schoolList.addElement(""); }
			reportQuery = reportQuery + "stu0001.stschool in ("+placeholders(schoolList, args)+") AND ";
		}
		reportQuery = reportQuery + "stu0001.styear = ? AND ";
		args.addElement(year);
			
		reportQuery = reportQuery + "stu0001.stsidno = attendance.atsidno AND ";
		reportQuery = reportQuery + "stu0001.stschool = attendance.atschool AND ";
		reportQuery = reportQuery + "stu0001.stdistrict = attendance.atdistrict AND ";
	
		if(!gradeList.isEmpty()){ reportQuery = reportQuery + "stu0001.stgrade in ("+placeholders(gradeList, args)+") AND ";}
	
		if(!genderList.isEmpty()){ reportQuery = reportQuery + "stu0001.stgender in ("+placeholders(genderList, args)+") AND ";}
		 
		if(!ethnicList.isEmpty()){ reportQuery = reportQuery + "stu0001.stethnic in ("+placeholders(ethnicList, args)+") AND ";}
		
		// Homeroom filtering applies only in homeroom order: "Total" keeps any non-null homeroom,
		// a name keeps that homeroom, and a blank selection keeps records with no homeroom.
		if(!SchoolOrder){
			if(selectTeach.equals("Total")){
				reportQuery = reportQuery + "stu0001.sthomeroom is not null AND ";				
			}
			else if(!selectTeach.equals("")){
				reportQuery = reportQuery + "stu0001.sthomeroom = ? AND ";
				args.addElement(selectTeach);
			}
			else {
				reportQuery = reportQuery + "stu0001.sthomeroom is null AND ";
			}
		}
		
		
		//active as of date	
		if (activeOnly){
			reportQuery = reportQuery + "(stu0001.stedate <= ? OR stu0001.stedate is null) AND ";
			args.addElement(activeDate);
			reportQuery = reportQuery + "(stu0001.stldate > ? OR stu0001.stldate is null) AND ";
			args.addElement(activeDate);
		}
		
		//make sure that we don't have an empty selectCode variable, add selectAddOn into
		//the query string.
		if(!selectCode.equals("")){
			// The code clause is appended after the homeroom and active-date clauses, so its three
			// args must be pushed here and not when selectAddOn was built.
			reportQuery = reportQuery + selectAddOn;
			args.addElement(selectCode);
			args.addElement(selectCode);
			args.addElement(selectCode);
		}
		
		reportQuery = reportQuery + " attendance.atrecdate <= ? AND attendance.atrecdate >= ? "; 
		args.addElement(endDate);
		args.addElement(startDate);
		
		//order the report by the order selected by the user.
		if(SchoolOrder){
			reportQuery = reportQuery + 
			"ORDER BY stu0001.stschool, stu0001.stgrade, stu0001.stlname, stu0001.stfname, stu0001.stmidname";
		}
		else {
			reportQuery = reportQuery + 
			"ORDER BY stu0001.stschool, stu0001.sthomeroom, stu0001.stgrade, stu0001.stlname, stu0001.stfname, stu0001.stmidname";
		}
		
	
		miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic","reportQuery: " + reportQuery);

		//execute the query into a result set.
		try {
		
			//open a result set
			ResultSet rs = runQuery(con, reportQuery, args);

			//make sure that the result set has at least one element.
			if(rs.first()){
				//find the last element for debugging purpose.
				rs.last();
				miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic","found " + rs.getRow() + " rows in resultset");
				
				rs.beforeFirst();
				while(rs.next()){
					
					try {
						//get the student's sidno
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						boolean Sped = false;
						if(CheckSped.isSpedStudent(sidno) && !CheckSped.isGiftedTalented(sidno)){
							Sped = true;
						}
						else {
							Sped = false;
						}
						
					
						// The same status rule as in BuildTable, inverted so that dropped students
						// skip straight to the next record.
						if(!(spedOption.equals("All")) && (((Sped && spedOption.equals("Non Sped")) || (!(Sped) && spedOption.equals("Sped Only"))))){	//check for student status.
							continue;
						}
						//pick the first non-blank code.
						String atdrexcd = StringUtil.scrub(rs.getString("atdrexcd"));
						String atcicd = StringUtil.scrub(rs.getString("atcicd"));
						String atcocd= StringUtil.scrub(rs.getString("atcocd"));
						String countCode = "";
						if(!atdrexcd.equals("")){
							countCode = atdrexcd;
						}
						else if(atdrexcd.equals("") && !atcicd.equals("")){
							countCode = atcicd;
						}
						else {
							countCode = atcocd;
						}
						
						// The query matches selectCode in any of the three columns, but a record
						// is listed only when its precedence-chosen code equals it. For example
						// atdrexcd "E" and atcicd "T" with selectCode "T" passes the query yet is
						// not listed, which keeps the list consistent with the grid count.
						if(!countCode.equals("")){
							//only list the record if it matches the selected code, if any.
							boolean add = false;
							if(selectCode.equals("")){
								add = true;
							}
							else if(countCode.equals(selectCode)){
								add = true;
							}
							if(add){
								String first = StringUtil.scrub(rs.getString("stfname"));
								String last = StringUtil.scrub(rs.getString("stlname"));
								String mid = StringUtil.scrub(rs.getString("stmidname"));
								String stGrade = StringUtil.scrub(rs.getString("stgrade"));
								String stSchool = StringUtil.scrub(rs.getString("stschool"));
								String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
								String recnum = StringUtil.scrub(rs.getString("strecnum"));
								String AtDate = StringUtil.scrub(rs.getString("atrecdate"));
								// The date is taken from getDate rather than the string, formatted
								// as MM/dd/yyyy, and left blank when null or unreadable.
								AtDate = "";
								try {
									Date testDate = rs.getDate("atrecdate");
									if(testDate != null){
										AtDate = sdf.format(testDate);
									}
								}catch (Exception e){
									AtDate = "";
								}
								String outreason = StringUtil.scrub(rs.getString("atcoreason"));
								String inreason = StringUtil.scrub(rs.getString("atcireason"));
								String drreason = StringUtil.scrub(rs.getString("atdrexreason"));
								String outtype = StringUtil.scrub(rs.getString("atcoe"));
								String intype = StringUtil.scrub(rs.getString("atcie"));
								String drtype = StringUtil.scrub(rs.getString("atdrexcuse"));


								Vector row = new Vector();
								// Values are added in the same order as head; each code cell is
								// the code, a space, then its atcoe, atcie or atdrexcuse value.
								row.addElement(last + ", " + first + " " + mid);
								row.addElement(sidno);
								row.addElement(stGrade);
								row.addElement(homeroom);
								row.addElement(stSchool);
								row.addElement(AtDate);
								row.addElement(atcocd + " " + outtype);
								row.addElement(outreason);
								row.addElement(atcicd + " " + intype);
								row.addElement(inreason);
								row.addElement(atdrexcd + " " + drtype);
								row.addElement(drreason);
								row.addElement(year);
								row.addElement(dist);
								row.addElement(recnum);
								data.addElement(row);
							}
						} //end of if check for total list creation.
					}catch (Exception exception){
						miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic", "Error inside the student list table build.");
						miscLogFile.logStackTrace(sa.getUserName(), "atSchAbsGridLogic", exception.getMessage(), exception.getStackTrace());
					}
				}//end of while loop.
			
			}//end of check for a "first" element.
			rs.getStatement().close();
		}catch (Exception e){
			miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic","Error building table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "atSchAbsGridLogic", e.getMessage(), e.getStackTrace());
		}
		//put the data and the header rows into the pamsdata object.
		miscLogFile.log(sa.getUserName(),"atSchAbsGridLogic","head returned: " + head);
		miscLogFile.log(sa.getUserName(),"atSchAbsGridLogic","data returned: " + data);
		
	
		table.set_HEADER(head);
		table.set_ROWS(data);
		
		

		return table;
	}
	
	
	/**
	 * Takes the school filter as already formatted SQL list text, where the string "''" means no
	 * school filter. Returns school+homeroom keys in school, homeroom order; SQL errors print each
	 * chained message to standard output and return what was gathered.
	 */
	private static Vector fillHomeroomVector(PCLDataLink dlink, secAdd sa, String year, String district, String school ){ 
	   Vector schoolSearchVector = new Vector();
	   String stuQue = "";
	   stuQue = "SELECT DISTINCT sthomeroom, stschool FROM stu0001 WHERE stu0001.styear = '" + year + "' AND ";
	   if(!school.equals("''")) { stuQue = stuQue + "stschool in ("+school+") AND";}
	   stuQue = stuQue + " stu0001.stdistrict = '" + district + "' " +
	   "ORDER BY stschool, sthomeroom";
	   try{
	     ResultSet rs = dlink.executeQuery(stuQue, false);
	     if(rs != null && rs.first()){
	      rs.first();
	      do{
	       String hrName = "";
	       String hrSchool = "";
	       hrName = StringUtil.scrub(rs.getString("sthomeroom"));
	       hrSchool = StringUtil.scrub(rs.getString("stschool"));
	       hrName = hrSchool + hrName;
	       schoolSearchVector.addElement(hrName);
	      } while(rs.next());
	     }
	     rs.close();
	     }
	   catch (SQLException e){
	    SQLException ex = e;
	   while(ex != null){
	    String message3 = "SQL Exception: " + ex.getMessage();
	    ex = ex.getNextException();
	    System.out.println(message3);
	   }
	  }
	  return schoolSearchVector;
	}
	
	/**
	 * Builds the row keys for homeroom order: one school number followed by homeroom (e.g.
	 * "001SMITH") per distinct pair in the year and district. district is appended to args after
	 * the school values because its "?" comes after the school clause in the text. An empty school
	 * list reads every school.
	 */
	private static Vector fillHomeroomVector(Connection con, secAdd sa, String year, String district, Vector schools){
	   Vector schoolSearchVector = new Vector();
	   Vector args = new Vector();
	   String stuQue = "SELECT DISTINCT sthomeroom, stschool FROM stu0001 WHERE stu0001.styear = ? AND ";
	   args.addElement(year);
	   if(!schools.isEmpty()) { stuQue = stuQue + "stschool in ("+placeholders(schools, args)+") AND";}
	   stuQue = stuQue + " stu0001.stdistrict = ? " +
	   "ORDER BY stschool, sthomeroom";
	   args.addElement(district);
	   try{
	     ResultSet rs = runQuery(con, stuQue, args);
	     if(rs != null && rs.first()){
	      do{
	       String hrSchool = StringUtil.scrub(rs.getString("stschool"));
	       schoolSearchVector.addElement(hrSchool + StringUtil.scrub(rs.getString("sthomeroom")));
	      } while(rs.next());
	     }
	     rs.getStatement().close();
	   }
	   catch (SQLException e){
	    SQLException ex = e;
	    while(ex != null){
	     System.out.println("SQL Exception: " + ex.getMessage());
	     ex = ex.getNextException();
	    }
	   }
	   return schoolSearchVector;
	}
	
	/**
	 * Splits on commas, trims each part and drops blanks, so "a, ,b," gives [a, b] and an empty
	 * string gives an empty Vector.
	 */
	private static Vector splitList(String list){
		Vector values = new Vector();
		String[] parts = list.split(",");
		for(int i = 0; i < parts.length; i++){
			String part = parts[i].trim();
			if(!part.equals("")){
				values.addElement(part);
			}
		}
		return values;
	}
	
	/**
	 * Returns one "?" per value joined by commas, e.g. "?,?,?" for three values, and appends the
	 * values to args as a side effect. Callers test for an empty Vector first, since no values
	 * would give "" and an invalid "in ()".
	 */
	private static String placeholders(Vector values, Vector args){
		StringBuffer marks = new StringBuffer();
		for(int i = 0; i < values.size(); i++){
			if(i > 0){
				marks.append(",");
			}
			marks.append("?");
			args.addElement(values.elementAt(i));
		}
		return marks.toString();
	}
	
	/**
	 * Binds every argument as a string at positions 1..n. The scroll-insensitive, read-only result
	 * lets callers move with first, last and beforeFirst, and callers close it through
	 * getStatement().close().
	 */
	private static ResultSet runQuery(Connection con, String query, Vector args) throws SQLException {
		PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < args.size(); i++){
			ps.setString(i + 1, args.elementAt(i).toString());
		}
		return ps.executeQuery();
	}
	
	
	/**
	 * Reads manual lines of the form "CODE description"; names containing "except" are read from
	 * the /text/spedManual.txt resource. With descrip false each code is appended as a plain
	 * column label; with descrip true [code, description] rows are appended unless the
	 * description's first character is in skipcodes. For "A1 Excused", partA is "A1", partB
	 * "Excused" and partC "E". A non-blank line without a space throws; that error reaches the
	 * caller only in the descrip false branch.
	 */
	private static Vector CreateDataHeaders(Vector head, String ManH, String skipcodes, boolean descrip, secAdd add){
		manReader mr = new manReader();
		boolean found75 = false;
		Vector temp = new Vector();
		
		if(ManH.contains("except")){
			ResourceManager rm = new ResourceManager();
			
			InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
			temp = mr.getVector(ManH, infile);
			
		}
		else {
			temp = mr.getVector(ManH);
		}
		
		
		if(!descrip){
			for(int x = 0; x < temp.size(); x++){
				String value = temp.elementAt(x).toString().trim();
			  if(!value.equals("")){
					String partA = value.substring(0, value.indexOf(" ")).trim();
					
					head.addElement(partA);
			  } //end of if check for eqaul
			}// end of for loop.
		}
		else {
			try {
				Vector row = new Vector();
				for (int x = 0; x < temp.size(); x++) {
					row = new Vector();
					String value = temp.elementAt(x).toString().trim();
					if (!value.equals("")) {
						String partA = value.substring(0, value.indexOf(" "))
								.trim();
						String partB = value.substring(value.indexOf(" ") + 1)
								.trim();

						String partC = StringUtil.scrub(value.substring(value
								.indexOf(" ") + 1,
								value.indexOf(" ") + 2));

						if(!skipcodes.contains(partC)){
							row.addElement(partA);
							row.addElement(partB);

							head.addElement(row);
						}
					} // end of if check for eqaul
				}

			}catch (Exception e){
				//error catch
			miscLogFile.logStackTrace(add.getUserName(), "atSchAbsGridLogic", e.getMessage(), e.getStackTrace());
			}
		}
		
		return head;	//return the resulting header set.
	}

	
	/**
	 * Copies the manual's header and rows unchanged, after one leading title row whose first cell
	 * is blank and second is "Attendance Codes". An empty code list gives no rows and a log entry.
	 */
	public static PamsData buildIncidentLegend(secAdd add){
		PamsData tableData = new PamsData();
		
		manReader ReadData = new manReader();
		PamsData atcode = ReadData.getPamsData("stuabsensecodes");
		tableData.set_HEADER(atcode.get_HEADER());
		
		Vector data = new Vector();
		try {
			if(atcode.first()){
				Vector tV = new Vector();
				tV.addElement("");
				tV.addElement("Attendance Codes");
				data.addElement(tV);
				
				do {
					data.addElement(atcode.getRow());
				}while(atcode.next());
			}
			else {
				miscLogFile.log(add.getUserName(), "atSchAbsGridLogic"," no first element in stuabsensecodes data");
			}
		}catch (Exception e){
			miscLogFile.log(add.getUserName(), "atSchAbsGridLogic"," Error trying to add the stuabsensecodes to the legend print.");
			miscLogFile.logStackTrace(add.getUserName(), "atSchAbsGridLogic", e.getMessage(), e.getStackTrace());
		}
	
		tableData.set_ROWS(data);
		
		return tableData;
	}
	//get the school map for names
	public static HashMap getSchoolMap(Connection con, String year,
			String district, secAdd sa) {
		HashMap map = new HashMap();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			String query = "";
			query += "select distinct spschool, spname from sponsor where spyear = ?"
					+ " and spdistrict = ?";
			Vector args = new Vector();
			args.addElement(year);
			args.addElement(district);
			// order by the school number
			query += " order by spschool";

			ResultSet rs = runQuery(con, query, args);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String num = StringUtil.scrub(rs.getString("spschool"));
					String name = StringUtil.scrub(rs.getString("spname"));
					map.put(num, name);
				}
			} else {
				miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic",
						"Error building the school map.  There is no first element for the query: "
								+ query);
			}
			rs.getStatement().close();

		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic",
					"getSchoolMap()::Error building the school map.");
			miscLogFile.logStackTrace(sa.getUserName(), "atSchAbsGridLogic",
					e.getMessage(), e.getStackTrace());
		}
		return map;
	}
	
	/**
	 * Builds a lookup whose keys and values are the same scrubbed strings; blanks are skipped and
	 * duplicates collapse to one entry.
	 */
	public static HashMap makeMapFromVector(secAdd sa, Vector list){
		HashMap map = new HashMap();
		try {
			if(!list.isEmpty()){
				
				
				for(int i = 0; i < list.size(); i++){
					String temp = StringUtil.scrub(list.elementAt(i).toString());
					if(!temp.equals("")){
						map.put(temp, temp);
					}
				}
				
			}
		}catch (Exception e){
			miscLogFile.log(sa.getUserName(), "atSchAbsGridLogic",	"makeMapFromVector()::Error building the hashmap from the list vector.");
			miscLogFile.logStackTrace(sa.getUserName(), "atSchAbsGridLogic",e.getMessage(), e.getStackTrace());
		}
		return map;
	}
	
	/**
	 * Returns the codes that survive the skip filter. partB is taken from the first space through
	 * the next character, the position CreateDataHeaders tests, and a code is kept only if partB
	 * is non-blank and not contained in SkipCodes. A non-blank line without a space throws out of
	 * this method.
	 */
	public static Vector makeCountCodeList(String ManH, String SkipCodes){
		Vector list = new Vector();
		manReader mr = new manReader();
		Vector temp = new Vector();
		
		if(ManH.contains("except")){
			ResourceManager rm = new ResourceManager();
			
			InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
			temp = mr.getVector(ManH, infile);
			
		}
		else {
			temp = mr.getVector(ManH);
		}
		
		
		for(int x = 0; x < temp.size(); x++){
			String value = temp.elementAt(x).toString().trim();
		  if(!value.equals("")){
				String partA = StringUtil.scrub(value.substring(0, value.indexOf(" ")));
				String partB = StringUtil.scrub(value.substring(value.indexOf(" "), value.indexOf(" ") + 2));
				
				if(!partB.equals("") && !SkipCodes.contains(partB)){
					list.addElement(partA);
				}
		  } //end of if check for eqaul
		}// end of for loop.
		
		return list;
		
	}
	
}
