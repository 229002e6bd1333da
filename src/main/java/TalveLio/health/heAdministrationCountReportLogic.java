/*
 * Builds a prescription-administration report for a district and year in one of three shapes:
 * per-nurse totals, per-student totals, or one row per administration. The entry method reads
 * "mode" from the parameter map and hands the same connection wrapper and parameters to a table
 * builder. Each builder runs the SQL from buildMainQuery, which can first look up nurse logins
 * through buildNurseLoginList. Each builder reads the result set twice: first to collect the
 * distinct administering logins for buildNurseNameMap, then, after rewinding, to build rows that
 * show nurse names instead of logins. Errors are logged under the caller's user name and never
 * thrown, so callers receive whatever was built up to that point.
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
import java.util.Vector;

/**
 * Stateless holder of static report builders; every call gets its connection, parameters and
 * secAdd passed in, and nothing is kept between calls.
 */
public class heAdministrationCountReportLogic
{
	/**
	 * Dispatches on "mode". Only the three exact strings are matched, so any other or missing mode
	 * returns the empty PamsData created first. Only buildMainTable wraps its table inside an
	 * outer PamsData headed "Main"; the student and administration modes return their table
	 * directly.
	 */
	public static PamsData heAdministrationCountReportLogic (Connection con, HashMap param, secAdd sa)
	{	// >>Wrap the passed connection in a data link.
		// Results will be stuffed into a PamsData object to be transported back to the
		// client that originated the request.
		PamsData	result = new PamsData();
		// All queries in this class go through this one wrapper, so the builders share the
		// caller's connection.
		PCLDataLink dlink = new PCLDataLink (con);

		// >> Basically the beating heart of the class.
		String mode = StringUtil.scrub( (String)param.get("mode") );
		
		if (mode.equals("buildMainTable"))
		{
			result = buildMainTable(dlink, param, sa);
		}
		else if (mode.equals("buildStudentTable"))
		{
			result = buildStudentTable(dlink, param, sa);
		}
		else if (mode.equals("buildNurseAdministrationTable"))
		{
			result = buildAdministrationTable(dlink, param, sa);
		}
		
		// end of switch for modes of operation
		return result;
	}

	/**
	 * Build the main query that will be used to build the different levels of data.
	 * @param dlink DataLink object
	 * @param param Search parameters
	 * @param sa secAdd object used for logging
	 * @return main query
	 */
	private static String buildMainQuery(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		// Stays empty, or holds only the part built so far, if an exception stops the build; the
		// caller still runs whatever is returned.
		String query = "";
		// formatCSV's result is compared against this two-quote value to decide whether a list
		// filter is added at all.
		String _Empty = "''";
		try {
			
			String Year = StringUtil.scrub( (String)param.get("Year") );
			String District = StringUtil.scrub( (String)param.get("District") );
			
			String School = StringUtil.scrub( (String)param.get("School") );
			// An unchanged SchoolList means no school filter, so every school in the district is
			// included.
			String SchoolList = StringUtil.formatCSV( School );
			
			String Grade = StringUtil.scrub( (String)param.get("Grade") );
			String GradeList = StringUtil.formatCSV( Grade );
			
			String Nurse = "";
			// Logins come back semicolon-joined, are reformatted, and their semicolons are turned
			// into commas so the list can sit inside an SQL IN clause. If no nurse was selected,
			// the list equals _Empty and the nurse filter is skipped.
			Nurse = buildNurseLoginList (dlink, param, sa);
			Nurse = StringUtil.formatCSV( Nurse, ";", false );
			if (Nurse.contains(";")) { Nurse = Nurse.replaceAll(";", ","); }
			
			String FromDate = StringUtil.scrub( (String)param.get("FromDate") );
			String ToDate = StringUtil.scrub( (String)param.get("ToDate") );
			
			String SelectedStudent = "";
			// Present only when drilling down to one student; it narrows the query to that sidno.
			if (param.containsKey("SelectedStudent")) { SelectedStudent = StringUtil.scrub( (String)param.get("SelectedStudent") ); }
			
			query = query + "select st.recnum as strecnum, pladministeredby, pladministered, pladministeredtime, pltype, plstatus, pldosage, plnote, stbirthdate, ";
			query = query + "stfname, stlname, stmidname, ";
			query = query + "stsidno, stschool, stgrade, stssn, stsuffix, styear, stdistrict ";
			query = query + "FROM prescriptionlog, stu0001 AS st ";
			// Joins each log entry to student records by sidno and district. The subquery below
			// then narrows this to a single record per student.
			query = query + "where styear = '" + Year + "' and stdistrict = '" + District + "' AND plsidno = stsidno AND pldistrict = stdistrict ";
			if (!SchoolList.equals(_Empty)) { query = query + "and stschool in (" + SchoolList + ") "; }
			if (!SelectedStudent.equals(""))
			{
				query = query + "and stsidno = '" + SelectedStudent + "' ";
			}
			// Keeps only the stu0001 row with the latest stldate, then stedate, for the student in
			// that year and district. A student with three records for the year would otherwise
			// repeat each log entry three times and inflate every count.
			query = query + "and st.recnum in (select recnum from stu0001 where styear = '" + Year + "' and stdistrict = '" + District + "' and stsidno = st.stsidno order by stldate desc, stedate desc limit 1) ";
			if (!GradeList.equals(_Empty)) { query = query + "and stgrade in (" + GradeList + ") "; }
			// FromDate and ToDate are both inclusive, and the comparison is done on the raw
			// strings as passed.
			query = query + "and pladministered >= '" + FromDate + "' AND pladministered <= '" + ToDate + "' ";
			if (!Nurse.equals(_Empty))
			{
				// pladministeredby is uppercased before matching because buildNurseLoginList
				// uppercases the logins it returns.
				query = query + "and UPPER(pladministeredby) in (" + Nurse + ") ";
			}
			// Only log rows with type '0' and status '0' are counted.
			query = query + "and pltype = '0' and plstatus = '0' ";
			// Sorting by administering login first puts each nurse's rows together.
			// buildStudentTable relies on this, because it takes a student's nurse from that
			// student's first row.
			query = query + "ORDER BY pladministeredby, stlname, stfname, stmidname, pladministered, pladministeredtime";
		}
		catch (Exception e)
		{
			miscLogFile.log( sa.getUserName(), "heAdministrationCountReportLogic.buildMainQuery()", "Error building the main query." );
			miscLogFile.logStackTrace( sa.getUserName(), "heAdministrationCountReportLogic.buildMainQuery()", e.getMessage(), e.getStackTrace() );
		}
		// Debug output is controlled by getDebug.
		if (getDebug()) { miscLogFile.log( sa.getUserName(), "heAdministrationCountReportLogic.buildMainQuery()", "Main Query: " + query ); }
		return query;
	}
	
	/**
	 * Gather the list of nurse login names based on a possible nurse id or name list passed in the hashmap
	 * @param dlink PCLDataLink object
	 * @param param HashMap object
	 * @param sa secAdd object for logging
	 * @return semicolon separated string
	 */
	public static String buildNurseLoginList (PCLDataLink dlink, HashMap param, secAdd sa)
	{	// >>Using the list provided in param build a list of login names for them.
		// Returned as-is when the lookup fails, so a failed lookup looks the same as "no nurse
		// selected" to buildMainQuery.
		String nurseNameList = "";
		try {
			String NurseParam = "";
			String Year = StringUtil.scrub( (String)param.get("Year") );
			String District = StringUtil.scrub( (String)param.get("District") );
			boolean SidnoList = false;
			boolean NurseName = false;
			
			String Nurse = "";
			// SelectedNurse, matched against adid, is checked before SelectedNurseName, matched
			// against trimmed adtea. If both keys are present, only the id list is used.
			if (param.containsKey("SelectedNurse"))
			{
				SidnoList = true;
				Nurse = StringUtil.scrub( (String)param.get("SelectedNurse") );
				Nurse = StringUtil.formatCSV( Nurse, false );
				NurseParam = "adid in (" + Nurse + ")";
			}
			else if (param.containsKey("SelectedNurseName"))
			{
				NurseName = true;
				Nurse = StringUtil.scrub( (String)param.get("SelectedNurseName") );
				Nurse = StringUtil.formatCSV( Nurse, false );				
				NurseParam = "TRIM(adtea) in (" + Nurse + ")";
			}
			// Looks up logins (aduser) in adminpass for the district. "distinct" is applied to the
			// whole selected row, so one login can still appear more than once if its other
			// columns differ.
			String query = "select distinct adtea, adid, aduser from adminpass where addistrict = '" + District + "' and " + NurseParam;
			if (getDebug())
				System.out.println(query);
			ResultSet rs = dlink.executeQuery( query );
			StringBuilder nameList = new StringBuilder("");
			// first() checks for at least one row, and beforeFirst() rewinds so the while loop
			// also reads that first row.
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String name = StringUtil.scrub( rs.getString("aduser") );
					name = name.toUpperCase();
					// The length check decides whether anything has been written yet. Later names
					// are joined with ';', for example "AB" then "CD" gives "AB;CD".
					if (nameList.toString().length() < 2)
					{
						nameList.append( name );
					}
					else
					{
						nameList.append( ";" ).append( name );
					}
				}
			}
			nurseNameList = nameList.toString();
		}
		catch (Exception e)
		{
			miscLogFile.log( sa.getUserName(), "heAdministrationCountReportLogic.buildNurseLoginList()", "Error building the list of nurse names." );
			miscLogFile.logStackTrace( sa.getUserName(), "heAdministrationCountReportLogic.buildNurseLoginList()", e.getMessage(), e.getStackTrace() );
		}
		return nurseNameList;
	}
	
	/**
	 * Maps uppercased login (aduser) to display name (adtea). The comma-joined logins passed in
	 * are reformatted into a quoted IN list. If that list equals "''", the filter is dropped and
	 * every login in the district is mapped. If a login has several adtea values, the last row
	 * read wins.
	 */
	private static HashMap buildNurseNameMap (PCLDataLink dlink, HashMap param, String NurseIDList, secAdd sa)
	{	// >>Build a map of administer by ID to administered by name
		HashMap NameMap = new HashMap();
		try {
			String Year = StringUtil.scrub( (String)param.get("Year") );
			String District = StringUtil.scrub( (String)param.get("District") );
			NurseIDList = StringUtil.formatCSV( NurseIDList );
			
			String query = "select distinct adtea, adid, aduser from adminpass where addistrict = '" + District + "'";
			if (!NurseIDList.equals("''"))
			{
				query = query + " and aduser in (" + NurseIDList + ")";
			}
			if (getDebug())
				System.out.println(query);
			ResultSet rs = dlink.executeQuery( query );
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String name = StringUtil.scrub( rs.getString("adtea") );
					String user = StringUtil.scrub( rs.getString("aduser") );
					user = user.toUpperCase();
					NameMap.put( user, name );
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log( sa.getUserName(), "heAdministrationCountReportLogic.buildNurseNameMap()", "Error building the list of nurse names." );
			miscLogFile.logStackTrace( sa.getUserName(), "heAdministrationCountReportLogic.buildNurseNameMap()", e.getMessage(), e.getStackTrace() );
		}
		return NameMap;
	}
	
	/**
	 * Build the main table
	 * @param dlink PCLDataLink object
	 * @param param HashMap
	 * @param sa secAdd object
	 * @return PamsData holding the main table
	 */
	private static PamsData buildMainTable (PCLDataLink dlink, HashMap param, secAdd sa)
	{	// >>Build the main table based on the Main Query.
		// Inner table with three columns: nurse, distinct students, administrations. Rows appear
		// in the order nurses are first met in the result set.
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("nurseName");
		head.addElement("studentcount");
		head.addElement("admincount");
		table.set_HEADER(head);
		// Bucket keys used as counters. The code calls add once per event and reads the sum with
		// getCount.
		String	AdminCount = "admincount";
		String	StudentCount = "studentcount";
		try {
			Vector nurseList = new Vector();
			String query = buildMainQuery(dlink, param, sa);
			ResultSet rs = dlink.executeQuery( query );
			// BucketMap holds one counter bucket per displayed nurse name. NurseStudentMap holds,
			// per nurse, the set of sidnos already counted.
			HashMap BucketMap = new HashMap();
			HashMap NurseStudentMap = new HashMap();
			if (rs.first())
			{	// >>Build the map of nurse IDs first to get a complete list of nurse names.
				rs.beforeFirst();
				StringBuilder nameList = new StringBuilder("");
				HashMap testMap = new HashMap();
				// First pass: collects each distinct uppercased login once, using testMap, so the
				// name lookup below runs a single query.
				while (rs.next())
				{
					String name = StringUtil.scrub( rs.getString("pladministeredby") );
					name = name.toUpperCase();
					if (!testMap.containsKey(name))
					{
						if (nameList.toString().length() < 2)
						{
							nameList.append( name );
						}
						else
						{
							nameList.append( "," ).append( name );
						}
						testMap.put(name, name);
					}
				}
				HashMap nurseNameMap = buildNurseNameMap (dlink, param, nameList.toString(), sa);
				
				// >>Loop through the query and begin building the table vector.
				rs.beforeFirst();
				while (rs.next())
				{
					String nurse = StringUtil.scrub( rs.getString("pladministeredby") );
					nurse = nurse.toUpperCase();
					// Logins missing from adminpass keep their uppercased login as the label. Two
					// logins that map to the same adtea are merged into one row.
					if (nurseNameMap.containsKey(nurse))
					{
						nurse = StringUtil.scrub( (String)nurseNameMap.get(nurse) );
					}
					
					String stSidno = StringUtil.scrub( rs.getString("stsidno") );
					PamsBucket bucket = new PamsBucket();
					if (BucketMap.containsKey(nurse))
					{
						bucket = (PamsBucket)BucketMap.get(nurse);
					}
					else
					{	// >>Add the new nurse to the list
						nurseList.addElement(nurse);
					}
					
					HashMap studentMap = new HashMap();
					if (NurseStudentMap.containsKey(nurse))
					{
						studentMap = (HashMap)NurseStudentMap.get(nurse);
					}
					
					// Every log row adds one administration. A student is counted only the first
					// time they appear under this nurse. For example, rows for JDOE with students
					// A, A and B give admincount 3 and studentcount 2. A student seen by two
					// nurses is counted under both.
					bucket.add(AdminCount);
					// >>Insert into the student map to keep track of multiple students
					if (!studentMap.containsKey(stSidno))
					{	// >>Add a student to the count if they haven't been added
						bucket.add(StudentCount);
						studentMap.put(stSidno, "");
					}
					
					// The bucket and student set are put back on every row, which stores the newly
					// created ones the first time a nurse is seen.
					BucketMap.put(nurse, bucket);
					NurseStudentMap.put(nurse, studentMap);
				} // end of while loop
				
				// >>Loop back through the nurse list and build a vector to place in the PamsData
				int totalAdminCount = 0;
				for (int i = 0;i < nurseList.size(); i++)
				{
					String nurse = StringUtil.scrub( (String)nurseList.elementAt(i) );
					PamsBucket bucket = (PamsBucket)BucketMap.get(nurse);
					Vector row = new Vector();
					row.addElement(nurse);
					int coCount = bucket.getCount(AdminCount);
					int stCount = bucket.getCount(StudentCount);
					// Only administrations are summed. Student counts overlap across nurses, so
					// the totals row leaves that column blank.
					totalAdminCount = totalAdminCount + coCount;
					
					row.addElement(String.valueOf(stCount));
					row.addElement(String.valueOf(coCount));
					table.addRow(row);
				}
				
				// >>Finally add a row for the totals
				Vector row = new Vector();
				row.addElement("Total");
				row.addElement("");
				row.addElement(String.valueOf(totalAdminCount));
				// The totals row is added only when the query returned rows; an empty result gives
				// a table with just its header.
				table.addRow(row);
			} // end of first if
			
		}
		catch (Exception e)
		{
			miscLogFile.log( sa.getUserName(), "heAdministrationCountReportLogic.buildMainTable()", "Error building the main table data." );
			miscLogFile.logStackTrace( sa.getUserName(), "heAdministrationCountReportLogic.buildMainTable()", e.getMessage(), e.getStackTrace() );
		}
		// The outer PamsData is still returned if building failed. It then carries the header-only
		// or partly filled table.
		PamsData returnPD = new PamsData();
		Vector returnHead = new Vector();
		returnHead.addElement("Main");
		returnPD.set_HEADER(returnHead);
		try {
			returnPD.get_ROWS().addElement(table);
		}
		catch (Exception e)
		{
			miscLogFile.log( sa.getUserName(), "heAdministrationCountReportLogic.buildMainTable()", "Error packaging the data for the UI." );
			miscLogFile.logStackTrace( sa.getUserName(), "heAdministrationCountReportLogic.buildMainTable()", e.getMessage(), e.getStackTrace() );
		}
		return returnPD;
	}
	
	/**
	 * Build the student table
	 * @param dlink PCLDataLink object
	 * @param param HashMap
	 * @param sa secAdd object
	 * @return PamsData table
	 */
	private static PamsData buildStudentTable (PCLDataLink dlink, HashMap param, secAdd sa)
	{	// >>Build the student table for a administration report
		// One row per student, in the order the student's sidno first appears in the results, with
		// the student's administration count in the last column.
		PamsData table = new PamsData();
		Vector head = new Vector();
		// >>Columns for this table will be:
		// >>Nurse Name - stname - stsidno - stschool - stgrade - stbirthdate - stssn - strecnum - adminCount
		head.addElement("nurseName");
		head.addElement("stname");
		head.addElement("stsidno");
		head.addElement("stschool");
		head.addElement("stgrade");
		head.addElement("stbirthdate");
		head.addElement("stssn");
		head.addElement("strecnum");
		head.addElement("admincount");
		
		table.set_HEADER(head);
		try {
			Vector studentList = new Vector();
			String query = buildMainQuery(dlink, param, sa);
			ResultSet rs = dlink.executeQuery( query );
			HashMap BucketMap = new HashMap();
			// StudentMap holds each student's partly built row. The count is appended after the
			// loop, once all log rows have been read.
			HashMap StudentMap = new HashMap();
			if (rs.first())
			{	// >>Build the map of nurse IDs first to get a complete list of nurse names.
				rs.beforeFirst();
				StringBuilder nameList = new StringBuilder("");
				HashMap testMap = new HashMap();
				while (rs.next())
				{
					String name = StringUtil.scrub( rs.getString("pladministeredby") );
					name = name.toUpperCase();
					if (!testMap.containsKey(name))
					{
						if (nameList.toString().length() < 2)
						{
							nameList.append( name );
						}
						else
						{
							nameList.append( "," ).append( name );
						}
						testMap.put(name, name);
					}
				}
				HashMap nurseNameMap = buildNurseNameMap (dlink, param, nameList.toString(), sa);
				
				// >>Loop through the query and begin building the map of students to a count of administrations.
				rs.beforeFirst();
				while (rs.next())
				{
					String sidno = StringUtil.scrub( rs.getString("stsidno") );
					PamsBucket bucket = new PamsBucket();
					if (BucketMap.containsKey(sidno))
					{
						bucket = (PamsBucket)BucketMap.get(sidno);
					}
					else
					{	// >>Add the new student's sidno to the list
						studentList.addElement(sidno);
					}
					// The bucket is keyed by sidno and counts that sidno itself, so
					// getCount(sidno) below equals the number of log rows for the student.
					bucket.add(sidno);
					BucketMap.put(sidno, bucket);
					
					// The descriptive columns come only from the student's first row. Rows are
					// sorted by login, so the nurse shown is the lowest-sorting login who gave
					// that student a dose, even if others did too.
					if (!StudentMap.containsKey(sidno))
					{	// >>Block this section from being hit more then once per student
						Vector row = new Vector();
						String nurse = StringUtil.scrub( rs.getString("pladministeredby") );
						nurse = nurse.toUpperCase();
						if (nurseNameMap.containsKey(nurse))
						{
							nurse = StringUtil.scrub( (String)nurseNameMap.get(nurse) );
						}
						row.addElement(nurse);
						
						String name = StringUtil.scrub( rs.getString("stlname") ) + ", " + StringUtil.scrub( rs.getString("stfname") ) + " " + StringUtil.scrub( rs.getString("stmidname") );
						row.addElement(name);
						row.addElement( StringUtil.scrub( rs.getString("stsidno") ) );
						row.addElement( StringUtil.scrub( rs.getString("stschool") ) );
						row.addElement( StringUtil.scrub( rs.getString("stgrade") ) );
						row.addElement( StringUtil.scrub( rs.getString("stbirthdate") ) );
						row.addElement( StringUtil.scrub( rs.getString("stssn") ) );
						row.addElement( StringUtil.scrub( rs.getString("strecnum") ) );
						StudentMap.put(sidno, row);
					}
				} // end of while loop
				
				// >>Loop back through the student list, get their vector object and
				// >>add the data to it
				int totalAdministrations = 0;
				// Each sidno is added to studentList only once, so its size is the number of
				// distinct students.
				int totalStudents = studentList.size();
				for (int i = 0; i < studentList.size(); i++)
				{
					String sidno = StringUtil.scrub( (String)studentList.elementAt(i) );
					PamsBucket bucket = (PamsBucket)BucketMap.get(sidno);
					Vector row = (Vector)StudentMap.get(sidno);
					// Appending here completes the row to the nine header columns.
					int stCount = bucket.getCount(sidno);
					totalAdministrations = totalAdministrations + stCount;
					
					// >>Finally add the administrations for the total
					row.addElement(String.valueOf(stCount));
					table.addRow(row);
				} // end of student for
				
				// >>Finally add a row for the totals
				Vector row = new Vector();
				row.addElement("");
				// The student total goes in the name column as text; the administration sum goes
				// in the last column.
				row.addElement("Total - Students = " + totalStudents);
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement(String.valueOf(totalAdministrations));
				table.addRow(row);
			} // end of first if
			
		}
		catch (Exception e)
		{
			miscLogFile.log( sa.getUserName(), "heAdministrationCountReportLogic.buildStudentTable()", "Error building the student table data." );
			miscLogFile.logStackTrace( sa.getUserName(), "heAdministrationCountReportLogic.buildStudentTable()", e.getMessage(), e.getStackTrace() );
		}
		return table;
	}
	
	/**
	 * Returns one row per log entry in query order, with a trailing totals row. The totals row is
	 * added even when no entries match.
	 */
	private static PamsData buildAdministrationTable (PCLDataLink dlink, HashMap param, secAdd sa)
	{	// >>Build the administration table for a administration report
		PamsData table = new PamsData();
		Vector head = new Vector();
		// >>Columns for this table will be:
		// >>Nurse Name - stname - stschool - stgrade - pladministered - pladministeredtime - pldosage - plnote
		head.addElement("nurseName");
		head.addElement("stname");
		head.addElement("stschool");
		head.addElement("stgrade");
		head.addElement("pladministered");
		head.addElement("pladministeredtime");
		head.addElement("pldosage");
		head.addElement("plnote");
		
		table.set_HEADER(head);
		try {
			// Counted per row read in the second pass, so it equals the number of table rows
			// before the totals row.
			int totalAdministrations = 0;
			String query = buildMainQuery(dlink, param, sa);
			ResultSet rs = dlink.executeQuery( query );
			if (rs.first())
			{	// >>Build the map of nurse IDs first to get a complete list of nurse names.
				rs.beforeFirst();
				StringBuilder nameList = new StringBuilder("");
				HashMap testMap = new HashMap();
				while (rs.next())
				{
					String name = StringUtil.scrub( rs.getString("pladministeredby") );
					name = name.toUpperCase();
					if (!testMap.containsKey(name))
					{
						if (nameList.toString().length() < 2)
						{
							nameList.append( name );
						}
						else
						{
							nameList.append( "," ).append( name );
						}
						testMap.put(name, name);
					}
				}
				HashMap nurseNameMap = buildNurseNameMap (dlink, param, nameList.toString(), sa);
				
				// >>Loop through the query and begin building the table vector.
				rs.beforeFirst();
				while (rs.next())
				{
					// Each result row is one administration.
					totalAdministrations++;
					Vector row = new Vector();
					String nurse = StringUtil.scrub( rs.getString("pladministeredby") );
					nurse = nurse.toUpperCase();
					// The display name falls back to the uppercased login when adminpass has no
					// entry for it.
					if (nurseNameMap.containsKey(nurse))
					{
						nurse = StringUtil.scrub( (String)nurseNameMap.get(nurse) );
					}
					row.addElement(nurse);
					
					String name = StringUtil.scrub( rs.getString("stlname") ) + ", " + StringUtil.scrub( rs.getString("stfname") ) + " " + StringUtil.scrub( rs.getString("stmidname") );
					row.addElement(name);
					row.addElement( StringUtil.scrub( rs.getString("stschool") ) );
					row.addElement( StringUtil.scrub( rs.getString("stgrade") ) );
					row.addElement( StringUtil.scrub( rs.getString("pladministered") ) );
					row.addElement( StringUtil.scrub( rs.getString("pladministeredtime") ) );
					row.addElement( StringUtil.scrub( rs.getString("pldosage") ) );
					row.addElement( StringUtil.scrub( rs.getString("plnote") ) );
					table.addRow(row);
				} // end of while loop
			} // end of first if
			// >>Finally add the administrations for the total
			Vector row = new Vector();
			row.addElement("");
			row.addElement("Total Administrations");
			// Here the total goes in the third column, under stschool.
			row.addElement(String.valueOf(totalAdministrations));
			row.addElement("");
			row.addElement("");
			row.addElement("");
			row.addElement("");
			row.addElement("");
			row.addElement("");
			table.addRow(row);
		}
		catch (Exception e)
		{
			miscLogFile.log( sa.getUserName(), "heAdministrationCountReportLogic.buildAdministrationTable()", "Error building the administration table data." );
			miscLogFile.logStackTrace( sa.getUserName(), "heAdministrationCountReportLogic.buildAdministrationTable()", e.getMessage(), e.getStackTrace() );
		}
		return table;
	}

	/**
	 * Controls the debug output of the queries in the other methods; as written it returns a
	 * constant false.
	 */
	private static boolean getDebug ()
	{
		return false;
	}
}
