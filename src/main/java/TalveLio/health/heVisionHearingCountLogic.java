/*
 * Builds the data for a vision and hearing screening count report as PamsData tables whose rows
 * are Vectors of strings. The public entry method reads the "mode" parameter and passes one
 * PCLDataLink, the parameter map and the secAdd to one of three builders. One builder counts
 * screenings per nurse and school, or per school alone. The other two list each vision or each
 * hearing screening with its coded results turned into descriptions. Each builder assembles a SQL
 * string from the parameters, walks the ResultSet once, and logs any exception through miscLogFile
 * instead of throwing, so the caller always gets a table, possibly partly filled.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Logic for the vision and hearing screening count report based on user parameters.
 */
 
public class heVisionHearingCountLogic
{

	/**
	 * Method to build the table data for the vision / hearing count UI based on the user's parameters passed into the method.
	 * The "mode" parameter selects whether the main table or one of the student tables is built.
	 *
	 * @param con the Connection object to use
	 * @param param a HashMap with the user's parameters
	 * @param sa authorization object
	 *
	 * @return PamsData object with the table data, empty if the mode is not recognized
	 *
	 */
	public static PamsData heVisionHearingCountLogic (Connection con, HashMap param, secAdd sa)
	{
		// Stays an empty PamsData with no header when mode matches none of the three values, and
		// that is what the caller receives in that case.
		PamsData result = new PamsData();
		
		// One PCLDataLink wraps the caller's Connection and is shared by whichever builder runs;
		// nothing in this class closes it.
		PCLDataLink dlink = new PCLDataLink(con);
		
		// mode tells the method which type of table data to build: main table or student table
		String mode = StringUtil.scrub ((String)param.get("mode") );
		// The comparisons are exact and case-sensitive, so a value such as "buildmaintable" falls
		// through to the empty result.
		if (mode.equals("buildMainTable"))
		{
			result = buildMainTable(dlink, param, sa);
		} else if (mode.equals("buildVisionStudentTable"))
		{
			result = buildVisionStudentTable(dlink, param, sa);
		} else if (mode.equals("buildHearingStudentTable"))
		{
			result = buildHearingStudentTable(dlink, param, sa);
		}
		
		return result;
	}
	
	/**
	 * private method to retrieve the debug mode flag
	 *
	 * @return a boolean value whether to write out debug information.
	 */
	private static boolean getDebug () {
		return false;
	}
	
	/**
	 * Method to build the main table data based on the user's parameters.
	 * This builds a summary table with the vision and hearing counts by nurse and school.  If countBySchool is passed in then this will
	 * total the counts by school only.  The table is returned wrapped in another PamsData object.
	 *
	 * @param t_dlink the PCLDataLink object to use
	 * @param t_param a HashMap with the user's parameters
	 * @param t_sadd authorization object
	 *
	 * @return returnPD - a PamsData object with the main table data
	 */
	private static PamsData buildMainTable ( PCLDataLink t_dlink, HashMap t_param, secAdd t_sadd )
	{
		// Holds one row per key plus a closing total row; it is wrapped in returnPD at the end
		// rather than returned directly.
		PamsData table = new PamsData();
		
		// Every row added below, the total row included, supplies seven values in this order:
		// nurse, school, vision count, vision suspected-condition count, hearing count, hearing
		// suspected-condition count, combined count.
		Vector head = new Vector();
		head.addElement ("nurse");
		head.addElement ("school");
		head.addElement ("visioncount");
		head.addElement ("visionsccount");
		head.addElement ("hearingcount");
		head.addElement ("hearingsccount");
		head.addElement ("totalcount");
		table.set_HEADER (head);
		
		// The code compares formatCSV output against this marker to tell that no school or grade
		// was chosen. When they match, that filter clause is left out and all schools or grades
		// are included.
		String _Empty = "''";
		
		try
		{
			boolean countBySchoolB = false;
		
			String Year = StringUtil.scrub((String)t_param.get("Year"));
			String District = StringUtil.scrub((String)t_param.get("District"));
			
			String School = StringUtil.scrub((String)t_param.get("School"));
			String SchoolList = StringUtil.formatCSV(School);
			
			String Grade = StringUtil.scrub((String)t_param.get("Grade"));
			String GradeList = StringUtil.formatCSV(Grade);
			
			// Stays empty when SelectedNurse is absent, which leaves both queries without a nurse
			// filter.
			String Nurse = "";
			if ( t_param.containsKey("SelectedNurse") ) {
				Nurse = StringUtil.scrub((String)t_param.get("SelectedNurse"));
			}
			
			String FromDate = StringUtil.scrub((String)t_param.get("FromDate"));
			String ToDate = StringUtil.scrub((String)t_param.get("ToDate"));
			
			School.split(",");
			
			String SortBy = StringUtil.scrub((String)t_param.get("SortBy"));
			
			// Only the presence of the key matters and its value is never read, so countBySchool
			// mapped to any value, even "false", switches on per-school totals.
			if ( t_param.containsKey("countBySchool") ) {
				countBySchoolB = true;
			}
			
			// query the vision records for this district and school(s)
			String visionQuery = "select stlname, stfname, stmidname, stsidno, stschool, stgrade, vision.* from stu0001, vision where styear = '" + Year + "' AND stdistrict = '" + District + "' AND vidistrict = stdistrict ";
			// The query above joins student rows to vision rows on district here and on stsidno =
			// visidno further down. Each joined row that survives the filters counts as one vision
			// screening.
			if ( !SchoolList.equals(_Empty) ) {
				visionQuery = visionQuery + "AND stschool in ("+SchoolList+") ";
			}
			if ( !GradeList.equals(_Empty) ) {
				visionQuery = visionQuery + "AND stgrade in ("+GradeList+") ";
			}
			
			// is the nurse been selected from the interface?  if so, filter the list to only show this nurse
			if ( !Nurse.equals("") ) {
				// Both sides are upper-cased, so the nurse match ignores case.
				visionQuery = visionQuery + "AND UPPER(vinurse) = UPPER('" + Nurse + "') ";
			}
		
			// Both date bounds are inclusive, and FromDate and ToDate go into the SQL text as
			// given.
			visionQuery = visionQuery + "AND stsidno = visidno AND (viscreendate >= '" + FromDate + "' AND viscreendate <= '" + ToDate + "') ";
			// Keeps a screening only when stedate is on or before the screen date and stldate is
			// either null or after it.
			visionQuery = visionQuery + "AND ( (stedate <= viscreendate AND stldate is null) OR (stedate <= viscreendate AND stldate > viscreendate) ) ";
		
			// sort by nurse and school
			visionQuery = visionQuery + "ORDER BY vinurse desc, stschool desc, stlname, stfname, stmidname, viscreendate";
			
			// Has the same shape as the vision query, using hr columns, so both counts are
			// filtered on the same year, district, schools, grades, nurse and dates.
			String hearingQuery = "select stlname, stfname, stmidname, stsidno, stschool, stgrade, hearing.* from stu0001, hearing where styear = '" + Year + "' AND stdistrict = '" + District + "' AND hrdistrict = stdistrict ";
			if ( !SchoolList.equals(_Empty) ) {
				hearingQuery = hearingQuery + "AND stschool in ("+SchoolList+") ";
			}
			if ( !GradeList.equals(_Empty) ) {
				hearingQuery = hearingQuery + "AND stgrade in ("+GradeList+") ";
			}
			
			// is the nurse been selected from the interface?  if so, filter the list to only show this nurse
			if ( !Nurse.equals("") ) {
				hearingQuery = hearingQuery + "AND UPPER(hrnurse) = UPPER('" + Nurse + "') ";
			}
		
			hearingQuery = hearingQuery + "AND stsidno = hrsidno AND (hrscreendate >= '" + FromDate + "' AND hrscreendate <= '" + ToDate + "') ";
			hearingQuery = hearingQuery + "AND ( (stedate <= hrscreendate AND stldate is null) OR (stedate <= hrscreendate AND stldate > hrscreendate) ) ";
		
			// sort by nurse and school
			hearingQuery = hearingQuery + "ORDER BY hrnurse desc, stschool desc, stlname, stfname, stmidname, hrscreendate";
		
			Vector nurseNameList = new Vector();
			
			// Keys are nurse + "_" + school, or the school alone with countBySchool, and each
			// value is the upper-cased nurse. Its key set decides which rows the table gets.
			HashMap nurseNameMap = new HashMap();
			
			// Maps each key to a PamsBucket that counts its "vision", "visionSC", "hearing",
			// "hearingSC" and "total" adds.
			HashMap BucketMap = new HashMap();
			// Receives every add that any key's bucket receives, and feeds the closing total row.
			PamsBucket totalBucket = new PamsBucket();
			
			ResultSet visionRS = t_dlink.executeQuery(visionQuery);
			
			// first() returns false on an empty result, which skips the loop. beforeFirst() then
			// rewinds, so the loop's first next() lands on row one instead of skipping it. This
			// relies on executeQuery returning a scrollable ResultSet, since first() throws on a
			// forward-only one and the outer catch would log it.
			if ( visionRS.first() ) {
				visionRS.beforeFirst();
				while ( visionRS.next() ) {
					String school = StringUtil.scrub( visionRS.getString("stschool") );
					
					// Upper-casing puts spellings that differ only in case under one key, in line
					// with the case-insensitive nurse filter in the query.
					String nurse = StringUtil.scrub( visionRS.getString("vinurse") ).toUpperCase();
					// Example: nurse "ABC" at school "101" gives key "ABC_101", and a blank nurse
					// at the same school gives "_101".
					String key = nurse + "_" + school;
					
					if (countBySchoolB) {
						// With countBySchool every nurse at a school shares one key, so their
						// screenings add into a single bucket.
						key = school;
					}
					
					// Records each key only once, however many rows carry it.
					if (!nurseNameMap.containsKey(key)) {
						nurseNameMap.put(key, nurse);
						nurseNameList.addElement(key);
					}
					
					// if this is the first occurance of this school / nurse add it to the Map
					PamsBucket bucket = new PamsBucket();
					
					// A fresh bucket is used only the first time a key appears; after that the
					// stored bucket is updated and put back below.
					if ( BucketMap.containsKey(key) ) {
						bucket = (PamsBucket)BucketMap.get(key);
					}
					
					bucket.add("vision");
					totalBucket.add("vision");
					
					String suspectedCondition = StringUtil.scrub( visionRS.getString("visc") );
					// Exact match on "Y", so any other value, lowercase "y" included, raises the
					// vision count but not visionSC.
					if ( suspectedCondition.equals("Y") ) {
						bucket.add("visionSC");
						totalBucket.add("visionSC");
					}
					
					// "total" rises once per screening of either kind, so for each key it equals
					// vision plus hearing.
					bucket.add("total");
					totalBucket.add("total");
				
					// Needed the first time a key is seen; on later rows it stores the same bucket
					// again.
					BucketMap.put(key, bucket);
				}
			}
			
			ResultSet hearingRS = t_dlink.executeQuery(hearingQuery);
			
			// Uses the same rewind pattern as the vision loop. Hearing rows add to the same keys
			// and buckets, so a nurse and school pair with both kinds of screening ends up on one
			// row.
			if ( hearingRS.first() ) {
				hearingRS.beforeFirst();
				while ( hearingRS.next() ) {
					String school = StringUtil.scrub( hearingRS.getString("stschool") );
					
					String nurse = StringUtil.scrub( hearingRS.getString("hrnurse") ).toUpperCase();
					String key = nurse + "_" + school;
					if (countBySchoolB) {
						key = school;
					}
						
					// Adds keys for pairs that had hearing screenings but no vision ones.
					if (!nurseNameMap.containsKey(key)) {
						nurseNameMap.put(key, nurse);
						nurseNameList.addElement(key);
					}
					
					// if this is the first occurance of this school / nurse add it to the map
					PamsBucket bucket = new PamsBucket();
					
					if ( BucketMap.containsKey(key) ) {
						bucket = (PamsBucket)BucketMap.get(key);
					}
					
					bucket.add("hearing");
					totalBucket.add("hearing");
					
					String suspectedCondition = StringUtil.scrub( hearingRS.getString("hrsc") );
					if ( suspectedCondition.equals("Y") ) {
						bucket.add("hearingSC");
						totalBucket.add("hearingSC");
					}
					
					bucket.add("total");
					totalBucket.add("total");
				
					BucketMap.put(key, bucket);
				}
			}
			
			// build the table data into a PamsData 
			PamsBucket tempBucket;
			// The queries' ORDER BY only affects the order in which keys are first seen; the final
			// row order comes from the sorts further down.
			String key;
			String nurseName;
			String sch;
			Vector row;
			// HashMap key order is unspecified, so rows go in arbitrary order and depend on the
			// sort below.
			Iterator nurseIterator = nurseNameMap.keySet().iterator();
			while ( nurseIterator.hasNext() )
			{
				key = StringUtil.scrub((String)nurseIterator.next());
				if (BucketMap.containsKey(key)) {
					tempBucket = (PamsBucket)BucketMap.get(key);
					
					nurseName = "";
					sch = "";
					if (countBySchoolB) {
						// Here the whole key is the school, which leaves the nurse column empty.
						sch = key;
					} else {
						// Splits at the first underscore: "ABC_101" gives nurse "ABC" and school
						// "101", and "_101" gives an empty nurse.
						nurseName = StringUtil.scrub( key.substring(0, key.indexOf("_")) );
						sch = StringUtil.scrub( key.substring( key.indexOf("_") + 1 ) );
					}
					
					row = new Vector();
					row.addElement(nurseName);
					row.addElement(sch);
					// fixCount blanks zero counts. Example: three vision screenings, one with visc
					// "Y", and no hearing ones give "3", "1", "", "" and "3".
					row.addElement( fixCount( tempBucket.getCount("vision") ) );
					row.addElement( fixCount( tempBucket.getCount("visionSC") ) );
					row.addElement( fixCount( tempBucket.getCount("hearing") ) );
					row.addElement( fixCount( tempBucket.getCount("hearingSC") ) );
					row.addElement( fixCount( tempBucket.getCount("total") ) );
					
					table.addRow(row);
				}
				
			}
			
			// Sort the table using the "SortBy" parameter from the UI
			try {
				// Each branch sorts both columns and differs only in which column is sorted in the
				// second call. "school" and any unrecognised SortBy make the same calls. Sort
				// errors have their own catch, so an unsorted table still gets its total row.
				if ( SortBy.equals("school") ) {
					table.sortData(0); // Sort by Nurse
         		table.sortData(1); // Sort by School
				} else if ( SortBy.equals("nurse") ) {
					table.sortData(1); // Sort by School
         		table.sortData(0); // Sort by Nurse
				} else {
					table.sortData(0);
         		table.sortData(1);
				}
			} catch (Exception e) {
				miscLogFile.log (t_sadd.getUserName(), "heVisionHearingCountLogic.buildMainTable()", "Error sorting the main table data.");
				miscLogFile.logStackTrace (t_sadd.getUserName(), "heVisionHearingCountLogic.buildMainTable()", e.getMessage(), e.getStackTrace()); 
			}
			
			// Added after the sort, so the total row stays last.
			row = new Vector();
			// The first two cells read "Total" and "Total" in per-school mode, and "Total" and
			// blank otherwise.
			if ( countBySchoolB ) {
				row.addElement("Total");
				row.addElement("Total");
			} else {
				row.addElement("Total");
				row.addElement("");
			}
			
			// Taken from totalBucket, which received every add, so each total equals the sum of
			// its column above.
			row.addElement( fixCount( totalBucket.getCount("vision") ) );
			row.addElement( fixCount( totalBucket.getCount("visionSC") ) );
			row.addElement( fixCount( totalBucket.getCount("hearing") ) );
			row.addElement( fixCount( totalBucket.getCount("hearingSC") ) );
			row.addElement( fixCount( totalBucket.getCount("total") ) );

			table.addRow(row);

		} catch (Exception e) {
			// Whatever was built so far, possibly only the header, is still packaged and returned
			// below.
			miscLogFile.log ( t_sadd.getUserName(), "heVisionHearingCountLogic.buildMainTable()", "Error building the main table data." );
			miscLogFile.logStackTrace ( t_sadd.getUserName(), "heVisionHearingCountLogic.buildMainTable()", e.getMessage(), e.getStackTrace() ); 
		}
		
		// The caller receives a one-column wrapper whose header is "Main" and whose single row is
		// the whole summary table.
		PamsData returnPD = new PamsData();
		
		Vector returnHead = new Vector();
		returnHead.addElement("Main");
		returnPD.set_HEADER(returnHead);
		
		try {
			// Appends the table object itself as one row, not its rows.
			returnPD.get_ROWS().addElement(table);
		} catch (Exception e) {
			miscLogFile.log (t_sadd.getUserName(), "heVisionHearingCountLogic.buildMainTable()", "Error packaging the data for the UI.");
			miscLogFile.logStackTrace (t_sadd.getUserName(), "heVisionHearingCountLogic.buildMainTable()", e.getMessage(), e.getStackTrace()); 
		}
		
		return returnPD;
	}
	
	/**
	 * private method to build the student level vision data for the sub table.
	 *
	 * @param t_dlink the PCLDataLink to work with
	 * @param t_param the user's filter parameters
	 * @param t_sadd authorization object
	 *
	 * @return PamsData table with record info
	 */
	private static PamsData buildVisionStudentTable ( PCLDataLink t_dlink, HashMap t_param, secAdd t_sadd )
	{
		// Gets one row per vision screening; the rows are not grouped or counted.
		PamsData table = new PamsData();
		
		// Twenty columns. The row built in the loop adds its values in exactly this order.
		Vector head = new Vector();
		head.addElement ("stname");
		head.addElement ("stsidno");
		head.addElement ("stschool");
		head.addElement ("stgrade");
		head.addElement ("nurse");
		head.addElement ("viscreendate");
		head.addElement ("visuspectedcondition");
		head.addElement ("viacr");
		head.addElement ("viacl");
		head.addElement ("vimf");
		head.addElement ("vimb");
		head.addElement ("vicv");
		head.addElement ("vinearright");
		head.addElement ("vinearleft");
		head.addElement ("viprescrip");
		head.addElement ("viglasses");
		head.addElement ("viscntool");
		head.addElement ("vipl");
		head.addElement ("comments");
		head.addElement ("followdate1");
		head.addElement ("followdate2");
		table.set_HEADER (head);
		
		// we will use this to check for empty strings in query statements
		String _Empty = "''";
		
		try
		{
			// true and false flags
			boolean countBySchoolB = false;
			boolean isTotalCount = false;
			boolean onlySuspectedCondRecs = false;
			
			// Build the maps used to translate the codes to their descriptions
			HashMap VisionCodeMap = new HashMap();
			
			// Each map is looked up with a stored field value below, and its String value replaces
			// that value when present.
			HashMap healthPassFailMap = heVisionLoader.buildManualMapCodeToDescr(t_dlink, "healthpassfail", t_sadd);
			VisionCodeMap.put("healthpassfail", healthPassFailMap);
			
			HashMap healthYesNoMap = heVisionLoader.buildManualMapCodeToDescr(t_dlink, "healthyesno", t_sadd);
			VisionCodeMap.put("healthyesno", healthYesNoMap);
			
			HashMap visionResultsMap = heVisionLoader.buildManualMapCodeToDescr(t_dlink, "visionresults", t_sadd);
			VisionCodeMap.put("visionresults", visionResultsMap);
			
			HashMap muscleBalanceMap = heVisionLoader.buildManualMapCodeToDescr(t_dlink, "healthmusclebalance", t_sadd);
			VisionCodeMap.put("healthmusclebalance", muscleBalanceMap);
			
			HashMap visionToolMap = heVisionLoader.buildManualMapCodeToDescr(t_dlink, "vision_screen_tools", t_sadd);
			VisionCodeMap.put("vision_screen_tools", visionToolMap);
			
			HashMap healthEyewearMap = heVisionLoader.buildManualMapCodeToDescr(t_dlink, "health_eyewear", t_sadd);
			VisionCodeMap.put("health_eyewear", healthEyewearMap);
				
			// read the parameters passed in from the UI into more readable and easy to use variables
			String Year = StringUtil.scrub((String)t_param.get("Year"));
			String District = StringUtil.scrub((String)t_param.get("District"));
			
			String School = StringUtil.scrub((String)t_param.get("School"));
			// Uses the same formatCSV marker test as the summary, so an unselected school or grade
			// adds no clause.
			String SchoolList = StringUtil.formatCSV(School);
			
			String Grade = StringUtil.scrub((String)t_param.get("Grade"));
			String GradeList = StringUtil.formatCSV(Grade);
			
			String Nurse = "";
			if ( t_param.containsKey("SelectedNurse") ) {
				Nurse = StringUtil.scrub((String)t_param.get("SelectedNurse"));
			}
			
			String FromDate = StringUtil.scrub((String)t_param.get("FromDate"));
			String ToDate = StringUtil.scrub((String)t_param.get("ToDate"));
			
			// These flags are set by key presence alone; the parameter values are never read.
			if ( t_param.containsKey("countBySchool") ) {
				countBySchoolB = true;
			}
			
			if ( t_param.containsKey("isTotalCount") ) {
				isTotalCount = true;
			}
			
			// if this is selected, we will only query for vision records with suspected conditions = 'Y'
			if ( t_param.containsKey("checkSC") ) {
				onlySuspectedCondRecs = true;
			}
		
			// query vision students for the school
			String visionQuery = "select stlname, stfname, stmidname, stsidno, stschool, stgrade, vision.* from stu0001, vision where styear = '" + Year + "' AND stdistrict = '" + District + "' AND vidistrict = stdistrict ";
			
			// Selects the same student and vision rows as the summary query plus the extra filters
			// below, so a listing can be narrowed to the rows behind one summary cell.
			if ( !SchoolList.equals(_Empty) ) {
				visionQuery = visionQuery + "AND stschool in ("+SchoolList+") ";
			}
			
			if ( !GradeList.equals(_Empty) ) {
				visionQuery = visionQuery + "AND stgrade in ("+GradeList+") ";
			}
			
			// the nurse can be blank for counts, this means we should select only the records where nurse is null or blank
			if ( !countBySchoolB ) {
				// Without countBySchool, a named nurse other than "Total" matches
				// case-insensitively. A blank nurse, unless isTotalCount is present, keeps only
				// rows whose vinurse is empty or null, the same rows the summary shows with a
				// blank nurse. "Total", or a blank nurse with isTotalCount, adds no nurse filter.
				if ( !Nurse.equals("") && !Nurse.equals("Total") ) {
					visionQuery = visionQuery + "AND UPPER(vinurse) = UPPER('" + Nurse + "') ";
				} else if ( Nurse.equals("") && !isTotalCount ) {
					visionQuery = visionQuery + "AND (vinurse = '' OR vinurse is null) ";
				}
			} else {
				// In per-school mode only a real nurse name filters, and blank or "Total" returns
				// every nurse's rows for the chosen schools.
				if ( !Nurse.equals("") && !Nurse.equals("Total") ) {
					visionQuery = visionQuery + "AND UPPER(vinurse) = UPPER('" + Nurse + "') ";
				}
			}
		
			// if the checkbox has been checked to filter on suspected conditions
			if ( onlySuspectedCondRecs ) {
				// Exact 'Y', the same test the summary uses for its visionSC count.
				visionQuery = visionQuery + "AND visc = 'Y' ";
			}
		
			// the date range
			visionQuery = visionQuery + "AND stsidno = visidno AND (viscreendate >= '" + FromDate + "' AND viscreendate <= '" + ToDate + "') ";
			visionQuery = visionQuery + "AND ( (stedate <= viscreendate AND stldate is null) OR (stedate <= viscreendate AND stldate > viscreendate) ) ";
			
			// Orders by student name and then screen date, so one student's repeat screenings sit
			// together in date order.
			visionQuery = visionQuery + "ORDER BY stlname, stfname, stmidname, viscreendate";
							
			ResultSet rs = t_dlink.executeQuery(visionQuery);
		
			// Same empty check and rewind as in buildMainTable.
			if ( rs.first() ) {
				rs.beforeFirst();
				while ( rs.next() ) {
					Vector row = new Vector();
					
					// Shown as last name, comma, first name; stmidname is selected but not put
					// into the name.
					String stuName = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname"));
					String stuGrade = StringUtil.scrub(rs.getString("stgrade"));
					String stuSidno = StringUtil.scrub(rs.getString("stsidno"));
					String stuSchool = StringUtil.scrub(rs.getString("stschool"));
					
					// Parse out the Suspected conditions items
					String suspectedcondition = "";
					// The test below is case-insensitive, unlike the 'Y' filter and the summary
					// count. A "Y" record reads "Y" followed by suspCond, suspCondCare and
					// refReason separated by spaces, and any other value reads "N".
					String visc = StringUtil.scrub( rs.getString("visc") );
					String suspCondCare = StringUtil.scrub( rs.getString("visuspcondcare") );
					String suspCond = StringUtil.scrub( rs.getString("visuspcond") );
					String refReason = StringUtil.scrub( rs.getString("virefreason") );
					
					// build the suspected condition description
					if ( visc.equalsIgnoreCase("Y") ) {
						suspectedcondition = "Y " + suspCond + " " + suspCondCare + " " + refReason;
					} else {
						suspectedcondition = "N";
					}
						
					// Visual acuity items
					String acuityRight = StringUtil.scrub( rs.getString("viacr") );
					// The value is replaced only when the map has it as a key, and otherwise shows
					// as stored. Each coded field below follows the same pattern.
					if ( visionResultsMap.containsKey(acuityRight) ) {
						acuityRight = StringUtil.scrub( (String)visionResultsMap.get(acuityRight) );
					}
					
					String acuityLeft = StringUtil.scrub( rs.getString("viacl") );
					if ( visionResultsMap.containsKey(acuityLeft) ) {
						acuityLeft = StringUtil.scrub( (String)visionResultsMap.get(acuityLeft) );
					}
					
					// Muscle function items
					String muscleFunction = StringUtil.scrub( rs.getString("vimf") );
					// Muscle function, color vision and plus lens share the pass/fail map, while
					// muscle balance uses its own map.
					if ( healthPassFailMap.containsKey(muscleFunction) ) {
						muscleFunction = StringUtil.scrub( (String)healthPassFailMap.get(muscleFunction) );
					}
					
					String muscleBalance = StringUtil.scrub( rs.getString("vimb") );
					if ( muscleBalanceMap.containsKey(muscleBalance) ) {
						muscleBalance = StringUtil.scrub( (String)muscleBalanceMap.get(muscleBalance) );
					}
					
					// Color vision item
					String colorVision = StringUtil.scrub( rs.getString("vicv") );
					if ( healthPassFailMap.containsKey(colorVision) ) {
						colorVision = StringUtil.scrub( (String)healthPassFailMap.get(colorVision) );
					}
					
					// Near Visual acuity items
					String nearRight = StringUtil.scrub( rs.getString("vinearright") );
					if ( visionResultsMap.containsKey(nearRight) ) {
						nearRight = StringUtil.scrub( (String)visionResultsMap.get(nearRight) );
					}
					
					String nearLeft = StringUtil.scrub( rs.getString("vinearleft") );
					if ( visionResultsMap.containsKey(nearLeft) ) {
						nearLeft = StringUtil.scrub( (String)visionResultsMap.get(nearLeft) );
					}
					
					String prescription = StringUtil.scrub( rs.getString("viprescrip") );
					if ( healthYesNoMap.containsKey(prescription) ) {
						prescription = StringUtil.scrub( (String)healthYesNoMap.get(prescription) );
					}
					
					String glasses = StringUtil.scrub( rs.getString("viglasses") );
					if ( healthEyewearMap.containsKey(glasses) ) {
						glasses = StringUtil.scrub( (String)healthEyewearMap.get(glasses) );
					}
						
					String visionTool = StringUtil.scrub( rs.getString("viscntool") );
					if ( visionToolMap.containsKey(visionTool) ) {
						visionTool = StringUtil.scrub( (String)visionToolMap.get(visionTool) );
					}
						
					String plusLens = StringUtil.scrub( rs.getString("vipl") );
					if ( healthPassFailMap.containsKey(plusLens) ) {
						plusLens = StringUtil.scrub( (String)healthPassFailMap.get(plusLens) );
					}
						
					String comments = StringUtil.scrub( rs.getString("vicomments") );
		
					// Upper-cased so nurse names read the same as in the summary table.
					String nurse = StringUtil.scrub( rs.getString("vinurse") ).toUpperCase();
					
					String screendate = StringUtil.scrub( rs.getString("viscreendate") );
					
					// follow-up informaton
					String followUpDate1 = StringUtil.scrub( rs.getString("vifollowdate1") );
					String followUpDate2 = StringUtil.scrub( rs.getString("vifollowdate2") );
					
					// build the row
					row.addElement(stuName);
					// The values go in the header's order: name, ID, school, grade, nurse, date,
					// suspected condition, the translated results, comments, then the two
					// follow-up dates.
					row.addElement(stuSidno);
					row.addElement(stuSchool);
					row.addElement(stuGrade);
					row.addElement(nurse);
					row.addElement(screendate);
					row.addElement(suspectedcondition);
					
					row.addElement(acuityRight);
					row.addElement(acuityLeft);
					row.addElement(muscleFunction);
					row.addElement(muscleBalance);
					row.addElement(colorVision);
					
					row.addElement(nearRight);
					row.addElement(nearLeft);
					row.addElement(prescription);
					row.addElement(glasses);
					row.addElement(visionTool);
					row.addElement(plusLens);
					
					row.addElement(comments);
					
					row.addElement( followUpDate1 );
					row.addElement( followUpDate2 );
					
					table.addRow (row);
				}
			}
		
		} catch (Exception e) {
			// On failure the rows added so far are kept and returned with the header.
			miscLogFile.log ( t_sadd.getUserName(), "heVisionHearingCountLogic.buildVisionStudentTable()", "Error building the student table data." );
			miscLogFile.logStackTrace ( t_sadd.getUserName(), "heVisionHearingCountLogic.buildVisionStudentTable()", e.getMessage(), e.getStackTrace() ); 
		}

		return table;	
	}
	
	/**
	 * private method to build the student level hearing data for the sub table.
	 *
	 * @param t_dlink the PCLDataLink to work with
	 * @param t_param the user's filter parameters
	 * @param t_sadd authorization object
	 *
	 * @return PamsData table with record info
	 */
	private static PamsData buildHearingStudentTable ( PCLDataLink t_dlink, HashMap t_param, secAdd t_sadd )
	{
		// Follows the same steps as the vision listing, with hearing result columns in place of
		// the vision ones.
		PamsData table = new PamsData();
		
		// After the suspected condition come right then left at 500, then right 1, 2 and 4, then
		// left 1, 2 and 4, then overall right and left and the two impedance results. The row
		// below follows the same order.
		Vector head = new Vector();
		head.addElement ("stname");
		head.addElement ("stsidno");
		head.addElement ("stschool");
		head.addElement ("stgrade");
		head.addElement ("nurse");
		head.addElement ("hrscreendate");
		head.addElement ("hrsuspectedcondition");
		head.addElement ("hrr500");
		head.addElement ("hrl500");
		head.addElement ("hrr1");
		head.addElement ("hrr2");
		head.addElement ("hrr4");
		head.addElement ("hrl1");
		head.addElement ("hrl2");
		head.addElement ("hrl4");
		head.addElement ("hrright");
		head.addElement ("hrleft");
		head.addElement ("hrimpedr");
		head.addElement ("hrimpedl");
		head.addElement ("comments");
		head.addElement ("followdate1");
		head.addElement ("followdate2");
		table.set_HEADER (head);
		
		// we will use this to check for empty strings in query statements
		String _Empty = "''";
		
		try
		{
			// true and false flags
			boolean countBySchoolB = false;
			boolean isTotalCount = false;
			boolean onlySuspectedCondRecs = false;
			
			// Build the maps used to translate the codes to their descriptions
			HashMap VisionCodeMap = new HashMap();
			
			HashMap healthPassFailMap = heVisionLoader.buildManualMapCodeToDescr(t_dlink, "healthpassfail", t_sadd);
			VisionCodeMap.put("healthpassfail", healthPassFailMap);
			
			HashMap healthYesNoMap = heVisionLoader.buildManualMapCodeToDescr(t_dlink, "healthyesno", t_sadd);
			VisionCodeMap.put("healthyesno", healthYesNoMap);
			
			// Frequency results are translated through this map, while overall hearing and
			// impedance results use the pass/fail map.
			HashMap hearingResultsMap = heVisionLoader.buildManualMapCodeToDescr(t_dlink, "hearingresults", t_sadd);
		
			// read the parameters passed in from the UI into more readable and easy to use variables
			String Year = StringUtil.scrub((String)t_param.get("Year"));
			String District = StringUtil.scrub((String)t_param.get("District"));
			
			String School = StringUtil.scrub((String)t_param.get("School"));
			String SchoolList = StringUtil.formatCSV(School);
			
			String Grade = StringUtil.scrub((String)t_param.get("Grade"));
			String GradeList = StringUtil.formatCSV(Grade);
			
			String Nurse = "";
			if ( t_param.containsKey("SelectedNurse") ) {
				Nurse = StringUtil.scrub((String)t_param.get("SelectedNurse"));
			}
			
			String FromDate = StringUtil.scrub((String)t_param.get("FromDate"));
			String ToDate = StringUtil.scrub((String)t_param.get("ToDate"));
			
			if ( t_param.containsKey("countBySchool") ) {
				countBySchoolB = true;
			}
			
			if ( t_param.containsKey("isTotalCount") ) {
				isTotalCount = true;
			}
			
			// if this is selected, we will only query for hearing records with suspected conditions = 'Y'
			if ( t_param.containsKey("checkSC") ) {
				onlySuspectedCondRecs = true;
			}
		
			// query hearing students for the school
			String hearingQuery = "select stlname, stfname, stmidname, stsidno, stschool, stgrade, hearing.* from stu0001, hearing where styear = '" + Year + "' AND stdistrict = '" + District + "' AND hrdistrict = stdistrict ";
			
			// Same school, grade, nurse, date and enrollment filters as the summary's hearing
			// query, so the listing can match its counts.
			if ( !SchoolList.equals(_Empty) ) {
				hearingQuery = hearingQuery + "AND stschool in ("+SchoolList+") ";
			}
			
			if ( !GradeList.equals(_Empty) ) {
				hearingQuery = hearingQuery + "AND stgrade in ("+GradeList+") ";
			}
			
			// the nurse can be blank for counts, this means we should select only the records where nurse is null or blank
			if ( !countBySchoolB ) {
				// Same nurse rules as the vision listing, applied to hrnurse.
				if ( !Nurse.equals("") && !Nurse.equals("Total") ) {
					hearingQuery = hearingQuery + "AND UPPER(hrnurse) = UPPER('" + Nurse + "') ";
				} else if ( Nurse.equals("") && !isTotalCount ) {
					hearingQuery = hearingQuery + "AND (hrnurse = '' OR hrnurse is null) ";
				}
			} else {
				if ( !Nurse.equals("") && !Nurse.equals("Total") ) {
					hearingQuery = hearingQuery + "AND UPPER(hrnurse) = UPPER('" + Nurse + "') ";
				}
			}
			
			// if the checkbox has been checked to filter on suspected conditions
			if ( onlySuspectedCondRecs ) {
				// Exact 'Y', the same test behind the summary's hearingSC count.
				hearingQuery = hearingQuery + "AND hrsc = 'Y' ";
			}
		
			// the date range
			hearingQuery = hearingQuery + "AND stsidno = hrsidno AND (hrscreendate >= '" + FromDate + "' AND hrscreendate <= '" + ToDate + "') ";
			hearingQuery = hearingQuery + "AND ( (stedate <= hrscreendate AND stldate is null) OR (stedate <= hrscreendate AND stldate > hrscreendate) ) ";
			
			hearingQuery = hearingQuery + "ORDER BY stlname, stfname, stmidname, hrscreendate";
							
			ResultSet rs = t_dlink.executeQuery(hearingQuery);
		
			if ( rs.first() ) {
				rs.beforeFirst();
				while ( rs.next() ) {
					Vector row = new Vector();
					
					String stuName = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname"));
					String stuGrade = StringUtil.scrub(rs.getString("stgrade"));
					String stuSidno = StringUtil.scrub(rs.getString("stsidno"));
					String stuSchool = StringUtil.scrub(rs.getString("stschool"));
					
					// Parse out the Suspected conditions items
					String suspectedcondition = "";
					// Holds hrsc; the "Y" or "N" description below is built as in the vision
					// listing.
					String visc = StringUtil.scrub( rs.getString("hrsc") );
					String suspCondCare = StringUtil.scrub( rs.getString("hrsuspcondcare") );
					String suspCond = StringUtil.scrub( rs.getString("hrsuspcond") );
					String refReason = StringUtil.scrub( rs.getString("hrrefreason") );
					
					// build the suspected condition description
					if ( visc.equalsIgnoreCase("Y") ) {
						suspectedcondition = "Y " + suspCond + " " + suspCondCare + " " + refReason;
					} else {
						suspectedcondition = "N";
					}
						
					String right05Dec = StringUtil.scrub( rs.getString("hrr500") );
					if ( hearingResultsMap.containsKey(right05Dec) ) {
						right05Dec = StringUtil.scrub( (String)hearingResultsMap.get(right05Dec) );
					}
					
					String left05Dec = StringUtil.scrub( rs.getString("hrl500") );
					if ( hearingResultsMap.containsKey(left05Dec) ) {
						left05Dec = StringUtil.scrub( (String)hearingResultsMap.get(left05Dec) );
					}
					
					String right1khz = StringUtil.scrub( rs.getString("hrr1") );
					if ( hearingResultsMap.containsKey(right1khz) ) {
						right1khz = StringUtil.scrub( (String)hearingResultsMap.get(right1khz) );
					}
					
					String left1khz = StringUtil.scrub( rs.getString("hrl1") );
					if ( hearingResultsMap.containsKey(left1khz) ) {
						left1khz = StringUtil.scrub( (String)hearingResultsMap.get(left1khz) );
					}
					
					String right2khz = StringUtil.scrub( rs.getString("hrr2") );
					if ( hearingResultsMap.containsKey(right2khz) ) {
						right2khz = StringUtil.scrub( (String)hearingResultsMap.get(right2khz) );
					}
					
					String left2khz = StringUtil.scrub( rs.getString("hrl2") );
					if ( hearingResultsMap.containsKey(left2khz) ) {
						left2khz = StringUtil.scrub( (String)hearingResultsMap.get(left2khz) );
					}
							
					String right4khz = StringUtil.scrub( rs.getString("hrr4") );
					if ( hearingResultsMap.containsKey(right4khz) ) {
						right4khz = StringUtil.scrub( (String)hearingResultsMap.get(right4khz) );
					}
					
					String left4khz = StringUtil.scrub( rs.getString("hrl4") );
					if ( hearingResultsMap.containsKey(left4khz) ) {
						left4khz = StringUtil.scrub( (String)hearingResultsMap.get(left4khz) );
					}
					
					String rightHearing = StringUtil.scrub( rs.getString("hrright") );
					if ( healthPassFailMap.containsKey(rightHearing) ) {
						rightHearing = StringUtil.scrub( (String)healthPassFailMap.get(rightHearing) );
					}
					
					String leftHearing = StringUtil.scrub( rs.getString("hrleft") );
					if ( healthPassFailMap.containsKey(leftHearing) ) {
						leftHearing = StringUtil.scrub( (String)healthPassFailMap.get(leftHearing) );
					}
					
					String rightImped = StringUtil.scrub( rs.getString("hrimpedr") );
					if ( healthPassFailMap.containsKey(rightImped) ) {
						rightImped = StringUtil.scrub( (String)healthPassFailMap.get(rightImped) );
					}
					
					String leftImped = StringUtil.scrub( rs.getString("hrimpedl") );
					if ( healthPassFailMap.containsKey(leftImped) ) {
						leftImped = StringUtil.scrub( (String)healthPassFailMap.get(leftImped) );
					}
						
					String comments = StringUtil.scrub( rs.getString("hrcomments") );
		
					String nurse = StringUtil.scrub( rs.getString("hrnurse") ).toUpperCase();
					
					String screendate = StringUtil.scrub( rs.getString("hrscreendate") );
					
					// follow-up informaton
					String followUpDate1 = StringUtil.scrub( rs.getString("hrfollowdate1") );
					String followUpDate2 = StringUtil.scrub( rs.getString("hrfollowdate2") );
					
					// build the row
					row.addElement(stuName);
					row.addElement(stuSidno);
					row.addElement(stuSchool);
					row.addElement(stuGrade);
					row.addElement(nurse);
					row.addElement(screendate);
					row.addElement(suspectedcondition);
					
					// hearing exam
					row.addElement(right05Dec);
					// Left 500 follows right 500, and then the three right frequencies come before
					// the three left ones, matching the header.
					row.addElement(left05Dec);
					row.addElement(right1khz);
					row.addElement(right2khz);
					row.addElement(right4khz);
					row.addElement(left1khz);
					row.addElement(left2khz);
					row.addElement(left4khz);
					row.addElement(rightHearing);
					row.addElement(leftHearing);
					row.addElement(rightImped);
					row.addElement(leftImped);
					
					row.addElement(comments);
					
					row.addElement( followUpDate1 );
					row.addElement( followUpDate2 );
					
					table.addRow (row);
				}
			}
		
		} catch (Exception e) {
			// On failure the rows added so far are kept and returned with the header.
			miscLogFile.log ( t_sadd.getUserName(), "heVisionHearingCountLogic.buildHearingStudentTable()", "Error building the student table data." );
			miscLogFile.logStackTrace ( t_sadd.getUserName(), "heVisionHearingCountLogic.buildHearingStudentTable()", e.getMessage(), e.getStackTrace() ); 
		}

		return table;	
	}
	
	/**
	 * private method to build the student level table headers.
	 *
	 * @param type Type of screening record (not used)
	 *
	 * @return Vector with two empty header names
	 */
	private static Vector buildStudentTableHeaders( String type ) 
	{
		Vector head = new Vector();
		head.addElement ("");
		head.addElement ("");
		
		return head;
	}
	
	/**
	 * Formats a count for display; a zero count becomes an empty string.
	 * @param count the count to format
	 * @return the count as a string, or "" when it is zero
	 */
	public static String fixCount (int count) {
		String temp = "";
		
		// Example: 0 gives "" and 12 gives "12". Negative values are not special-cased, so -1
		// gives "-1".
		if (count == 0) {
			return temp;
		}
		
		temp = ""+count;
		return temp;
	}
	
}
