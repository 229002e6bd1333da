/*
 * Builds the nurse health-log report tables from one shared query. The entry method dispatches on
 * the mode parameter to a per-nurse summary, a per-student summary or a per-entry listing. All
 * three call buildMainQuery, which appends SQL text and fills a Vector of bind values in
 * placeholder order, and executeMainQuery then binds that Vector. buildNurseList turns selected
 * nurse ids into the semicolon-joined names the query filters on, and buildRNNurseOnlyMap gives
 * the summary an optional name filter. Errors are logged and leave partial or empty tables instead
 * of propagating.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

public class heNurseLogEntryReportLogic
{
	/** Builds the report data selected by the "mode" parameter.
	 * 
	 * @param con
	 * @param param
	 * @param sa 
	 */
	public static PamsData heNurseLogEntryReportLogic (Connection con, HashMap param, secAdd sa)
	{
		PamsData result = new PamsData();
		
		// Get a data link.
		PCLDataLink dlink = new PCLDataLink(con);
		
		// Get the mode to see what we're supposed to do.
		String mode = StringUtil.scrub((String)param.get("mode"));
		
		// Determine what needs to happen.
		if (mode.equals("buildMainTable"))
		{
			result = buildMainTable(dlink, param, sa);
		}
		else if (mode.equals("buildStudentTable"))
		{
			result = buildStudentTable(dlink, param, sa);
		}
		else if (mode.equals("buildNursehealthlogTable"))
		{
			result = buildhealthlogTable(dlink, param, sa);
		}
		
		// Any mode other than the three names returns the empty PamsData created first.
		return result;
	}
	
	/** Tells whether or not we're in debug mode.
	 * @return 
	 */
	private static boolean getDebug()
	{
		// This constant true makes buildMainQuery log every query it builds.
		return true;
	}
	
	/** Builds the query for displaying on the main table.
	 * @param dlink
	 * @param param
	 * @param sa
	 * @return 
	 */
	private static String buildMainQuery(PCLDataLink dlink, HashMap param, secAdd sa, Vector values) {
		// Declare any necessary variables and use for clearing variables with null values.
		String query = "";
		// The code treats formatCSV output equal to this two-quote string as an empty selection of
		// schools, grades or nurses.
		String _Empty = "''"; // String to represent empty set.
		
		try {
			// Get our required parameters from the UI.
			String Year       = StringUtil.scrub((String)param.get("Year"));
			String District   = StringUtil.scrub((String)param.get("District"));
			String School     = StringUtil.scrub((String)param.get("School"));     // CSV of schools
			String SchoolList = StringUtil.formatCSV(School);
			String Grade      = StringUtil.scrub((String)param.get("Grade"));      // CSV of grades
			String GradeList  = StringUtil.formatCSV(Grade);
			
			String Nurse = "";
			Nurse = buildNurseList(dlink, param, sa);
			// NurseNames keeps the raw semicolon-joined list for binding. The formatted copy in
			// Nurse is only compared with _Empty further down, to decide whether the nurse filter
			// applies.
			String NurseNames = Nurse;
			Nurse = StringUtil.formatCSV(Nurse, ";", false);
			if (Nurse.contains(";"))
			{
				Nurse = Nurse.replaceAll(";", ",");
			}
	
			String fromDate   = StringUtil.scrub((String)param.get("FromDate"));
			String toDate     = StringUtil.scrub((String)param.get("ToDate"));
			
			// Get the sidno because it's used in a lot of places.
			String SelectedStudent = "";
			if (param.containsKey("SelectedStudent"))
			{
				SelectedStudent = StringUtil.scrub((String)param.get("SelectedStudent"));
			}
			
			// Build the WHERE and ORDER clause based on the available params.
			query += "select st.recnum as strecnum, stbirthdate, ";
			query += "stfname, stlname, stmidname, ";
			query += "stsidno, stschool, stgrade, stssn, stsuffix, styear, stdistrict, ";
			// henurse is the adtea value of the adminpass row whose user wrote the log entry, in
			// the same district. The nurse filter repeats this subquery because a select-list
			// alias cannot be referenced in WHERE.
			query += "(select distinct adtea from adminpass where heloguser = aduser and addistrict = helogdistrict) as henurse, ";
			query += "helogsidno, heloglname, helogfname, helogmidname, helogsuffix, helogssn, helogschool, helogdate, heloguser, helogtext, helogchangedate, helogcreatedate, helogcreatewho, "
					+ "helogcreateip, helogchangewho, helogchangeip, helogdistrict, heloggrade, helogyear ";
			// The implicit join pairs each healthlog row with student rows on sidno and district.
			// The recnum test further down narrows this to one student row per log.
			query += "FROM healthlog, stu0001 AS st ";
			query += "where styear = '" + Year + "' and stdistrict = '" + District + "' AND helogsidno = stsidno AND helogdistrict = stdistrict ";

			if (!SchoolList.equals(_Empty))
			{
				query += "and stschool in (" + SchoolList + ") ";
			}

			if (!SelectedStudent.equals(""))
			{
				query += "and stsidno = '" + SelectedStudent + "' ";
			}

			//Latest healthlog is related to latest version of student record in year selected
			query += "and st.recnum in (select recnum from stu0001 where styear = '" + Year + "' and stdistrict = '" + District + "' and stsidno = st.stsidno order by stldate desc, stedate desc limit 1) ";

			if (!GradeList.equals(_Empty))
			{
				query += "and stgrade in (" + GradeList + ") ";
			}

			if (!SelectedStudent.equals("") && !SelectedStudent.equals(_Empty))
			{
				query += "and helogsidno = '" + SelectedStudent + "'";
			}
			
			query += " and helogdistrict = '" + District + "' ";

			if (!Nurse.equals(_Empty))
			{
				// string_to_array splits the bound list on semicolons only, so "Doe, Ann;Roe, Bo"
				// becomes two names with their commas kept. ANY keeps logs whose henurse equals
				// either name.
				query += "and (select distinct adtea from adminpass where heloguser = aduser and addistrict = helogdistrict) = ANY (string_to_array(?, ';')) ";
				// Values must be added in the same order the ? placeholders are appended: nurses,
				// then from date, then to date. executeMainQuery binds them by position.
				values.add(NurseNames);
			}

			// Both date bounds are inclusive and each is optional; an empty string adds no
			// condition.
			if (!fromDate.equals(""))
			{
				query += "and helogdate >= ? ";
				values.add(fromDate);
			}

			if (!toDate.equals(""))
			{
				query += "and helogdate <= ? ";
				values.add(toDate);
			}

			// Sorting by henurse first groups the rows per nurse, and the tables below take their
			// row order from it.
			query += "ORDER BY henurse, stlname, stfname, stmidname, helogdate";
			
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heNurseLogEntryReportLogic.buildMainQuery()", "Error building the main query.");
			miscLogFile.logStackTrace(sa.getUserName(), "heNurseLogEntryReportLogic.buildMainQuery()", e.getMessage(), e.getStackTrace());
		}
		
		if (getDebug())
		{
			miscLogFile.log(sa.getUserName(), "heNurseLogEntryReportLogic.buildMainQuery()", "Main Query: " + query);
		}
		
		return query;
		
	}
	
	/** Runs the main query with its values bound in order.
	 * @param dlink
	 * @param query
	 * @param values
	 * @return 
	 */
	private static ResultSet executeMainQuery(PCLDataLink dlink, String query, Vector values) throws Exception
	{
		PreparedStatement ps = dlink.prepareStatement(query, false);
		// JDBC parameters are 1-based, so element i binds to placeholder i + 1, and every value is
		// bound as a string.
		for (int i = 0; i < values.size(); i++)
			ps.setString(i + 1, (String) values.elementAt(i));
		return ps.executeQuery();
	}
	
	/** This method builds the list of names for the selected nurses.
	 * @param dlink
	 * @param param
	 * @param sa
	 * @return nurseNames
	 */
	public static String buildNurseList(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		String nurseNameList = "";
		
		// Try to build the name list based on the available parameters.
		try
		{
			String District = StringUtil.scrub((String)param.get("District"));
			boolean SidnoList = false;
			boolean NurseName = false;
			String Nurse = "";
			
			// SelectedNurse takes precedence when both keys are present. A SelectedNurseName value
			// is returned exactly as given and skips the lookup.
			if (param.containsKey("SelectedNurse"))
			{
				SidnoList = true;
				Nurse = StringUtil.scrub((String)param.get("SelectedNurse"));
			}
			else if (param.containsKey("SelectedNurseName"))
			{
				NurseName = true;
				Nurse = StringUtil.scrub((String)param.get("SelectedNurseName"));
				return Nurse;
			}
			
			// Format the Nurse SidNos for processing.
			Nurse = StringUtil.formatCSV(Nurse, false);
			
			// Build the query that will generate our name list.
			String query = "select distinct pelastname,pefirstname,pemiddlename,pesid" +
					" from personalinfo where pedistrict = '" + District + "' and " +
					"pesid in (" + Nurse + ") ";
			
			// Run the query and process the data.
			ResultSet rs = dlink.executeQuery(query);
			
			StringBuilder nameList = new StringBuilder("");
			
			// first() tests for at least one row, then beforeFirst rewinds so the loop starts at
			// the first row. The same pattern recurs below and needs a scrollable result set.
			if (rs.first())
			{
				rs.beforeFirst();
				
				while (rs.next())
				{
					// Scrub the values.
					String first = StringUtil.scrub(rs.getString("pefirstname"));
					String last = StringUtil.scrub(rs.getString("pelastname"));
					
					// Build the name format.
					String name = last + ", " + first;
					
					// The first name is appended with no separator. Every name contains ", ", so
					// after it the length is at least 2 and each later name gets a leading
					// semicolon, giving for example "Doe, Ann;Roe, Bo".
					if (nameList.toString().length() < 2)
					{
						nameList.append(name);
					}
					else
					{
						nameList.append(";").append(name);
					}
				}
			}
			
			nurseNameList = nameList.toString();
			
		} catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heNurseLogEntryReportLogic.buildNurseList()", "Error building the list of nurse names.");
			miscLogFile.logStackTrace(sa.getUserName(), "heNurseLogEntryReportLogic.buildNurseList()", e.getMessage(), e.getStackTrace());
		}	
		
		return nurseNameList;
		
	}
	
	/** Build the map of RN only nurses so we can do filtering.
	 * 
	 * @param dlink
	 * @param param
	 * @param sa
	 * @return RNNurseMap
	 */
	private static HashMap buildRNNurseOnlyMap(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		HashMap RNNurseMap = new HashMap();
		String year = "";
		String school = "";
		String district = "";
		
		try
		{
			year     = StringUtil.scrub((String)param.get("Year"));
			school   = StringUtil.scrub((String)param.get("School"));
			district = StringUtil.scrub((String)param.get("District"));
			
			String contractyr1S = "";
			String contractyr2S = "";
			// Year is read as two two-digit halves, and the century comes from the current date.
			// For example, Year "1314" in the 2000s gives the contract years '2013','2014'. A Year
			// shorter than two characters throws, which is logged and leaves the map empty.
			String yr1S=year.substring(0,2);
			String yr2S=year.substring(2);
			Calendar cal=Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
			String currDateS = sdf.format(cal.getTime());
			currDateS = currDateS.trim();
			String centS = "";
			if (currDateS.equals("")) centS = "20";
			else centS = currDateS.substring(6,8);
			yr1S = centS + yr1S;
			contractyr1S = yr1S.trim();
			yr2S = centS + yr2S;
			contractyr2S = yr2S.trim();
			String contractyrlistS = "";
			if (!contractyr1S.equals("")) contractyrlistS = "'" + contractyr1S + "'";
			if (!contractyr2S.equals(""))
			{
				if (!contractyrlistS.equals("")) contractyrlistS += ",";
				contractyrlistS += "'" + contractyr2S + "'";
			}
			
			//Get nurse only objfunc
			String nurseobjfuncsS = "'1182134'";
			
			String selS = "select distinct pelastname,pefirstname,pemiddlename,pesid from personalinfo,pesitpos "
					+ "where schoolyr in (" + contractyrlistS + ") ";
			if (!district.equals(""))
			{
				// The district is matched against the first three characters of site.
				selS += "and substr(site,1,3)='" + district + "' ";
			}
			selS += "and ref=personalinfo.recnum ";
			if (!nurseobjfuncsS.equals(""))
			{
				selS += "and obj||func in (" + nurseobjfuncsS + ") ";
			}
			selS += "order by pelastname, pefirstname";
			ResultSet rs = dlink.executeQuery(selS);
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String first = StringUtil.scrub(rs.getString("pefirstname"));
					String last = StringUtil.scrub(rs.getString("pelastname"));

					String name = last + ", " + first;

					// Only the keys matter. buildMainTable keeps a row only when its henurse
					// equals one of these "last, first" strings.
					RNNurseMap.put(name,"");
				}
				rs.last();
			}
		} catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heNurseLogEntryReportLogic.buildRNNurseOnlyMap()", "Error building the list of RN only nurse names.");
			miscLogFile.logStackTrace(sa.getUserName(), "heNurseLogEntryReportLogic.buildRNNurseOnlyMap()", e.getMessage(), e.getStackTrace());
		}
		
		// Pass back the results.
		return RNNurseMap;
	}
	
	/** Builds PamsData to display the main table.
	 * @param dlink
	 * @param param
	 * @param sa
	 * @return 
	 */
	private static PamsData buildMainTable(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("henurse");
		head.addElement("costudentcount");
		head.addElement("cocount");
		table.set_HEADER(head);
		
		String ConsultCount = "cocount";
		String StudentCount = "costudentcount";
		
		try {
			// Get preliminary params.
			HashMap RNNurseMap = new HashMap();
			boolean ShowOnlyRN = false;
			// The filter turns on when the key is merely present; its value is never read.
			if (param.containsKey("ShowOnlyRN"))
			{
				ShowOnlyRN = true;
				RNNurseMap = buildRNNurseOnlyMap(dlink, param, sa);
			}
			
			Vector nurseList = new Vector();
			
			// Build the query to execute.
			Vector values = new Vector();
			String query = buildMainQuery(dlink, param, sa, values);
			// Execute the query.
			ResultSet rs = executeMainQuery(dlink, query, values);
			HashMap BucketMap = new HashMap();
			HashMap NurseStudentMap = new HashMap(); 
			// Process the result set.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String nurse = StringUtil.scrub(rs.getString("henurse"));
					
					if (ShowOnlyRN && !RNNurseMap.containsKey(nurse)) continue;
					
					String stSidno = StringUtil.scrub(rs.getString("stsidno"));
					PamsBucket bucket = new PamsBucket();
					// Each nurse's bucket and student map persist across rows. nurseList records
					// nurses in first-seen order, which follows the query's henurse sort.
					if (BucketMap.containsKey(nurse)) {
						bucket = (PamsBucket) BucketMap.get(nurse);
					} else {
						nurseList.addElement(nurse);
					}
					//update studentmap
					HashMap studentMap = new HashMap();
					if ( NurseStudentMap.containsKey(nurse) )
					{
						studentMap = (HashMap)NurseStudentMap.get(nurse);
					}
					//update bucketmap
					bucket.add(ConsultCount);
					if ( !studentMap.containsKey(stSidno) )
					{
						bucket.add(StudentCount);
						studentMap.put(stSidno, "");
					}
					
					//now save both maps back
					BucketMap.put(nurse, bucket);
					NurseStudentMap.put(nurse, studentMap);
					
				}
				int totalConsultCount = 0;
				for (int i = 0; i < nurseList.size(); i++) {
					String nurse = StringUtil.scrub((String)nurseList.elementAt(i));
				    PamsBucket bucket = (PamsBucket) BucketMap.get(nurse);
					
					Vector row = new Vector();
		
					row.addElement(nurse);
					int coCount = bucket.getCount(ConsultCount);
					int stCount = bucket.getCount(StudentCount);
					
					totalConsultCount += coCount;
							
					row.addElement(String.valueOf(stCount));
					row.addElement(String.valueOf(coCount));
		
					table.addRow(row);				 
				}
			
				// The total row leaves the student column blank and shows a blank instead of 0
				// consultations. It is added whenever the query returned rows, even if the RN
				// filter skipped them all.
				Vector row = new Vector();
	
				row.addElement("Total");
				row.addElement("");
				if (totalConsultCount == 0) row.addElement("");
				else row.addElement(String.valueOf(totalConsultCount));
				
				table.addRow(row);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heNurseLogEntryReportLogic.buildMainTable()", "Error building the main table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heNurseLogEntryReportLogic.buildMainTable()", e.getMessage(), e.getStackTrace());
		}
		
		// The table is returned as the single row of an outer PamsData headed "Main", whereas the
		// other two modes return the table itself. If building failed, the wrapper holds the table
		// with only its header.
		PamsData returnPD = new PamsData();
		Vector returnHead = new Vector();
			
		returnHead.addElement("Main");
		returnPD.set_HEADER(returnHead);
		try {
			returnPD.get_ROWS().addElement(table);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heNurseLogEntryReportLogic.buildMainTable()", "Error packaging the data for the UI.");
			miscLogFile.logStackTrace(sa.getUserName(), "heNurseLogEntryReportLogic.buildMainTable()", e.getMessage(), e.getStackTrace());
		}
		return returnPD;
	}

	/** Builds PamsData to display the student table.
	 * @param dlink
	 * @param param
	 * @param sa
	 * @return 
	 */
	private static PamsData buildStudentTable(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("henurse");
		head.addElement("stname");
		head.addElement("stsidno");
		head.addElement("stschool");
		head.addElement("stgrade");
		head.addElement("stbirthdate");
		head.addElement("stssn");
		head.addElement("strecnum");
		head.addElement("cocount");
		table.set_HEADER(head);
		
		try {
			// Get preliminary data
			Vector studentList = new Vector();
			
			// Build the query that will fetch the data.
			Vector values = new Vector();
			String query = buildMainQuery(dlink, param, sa, values);
			
			// Execute the query.
			ResultSet rs = executeMainQuery(dlink, query, values);
			
			
			HashMap BucketMap = new HashMap();
			HashMap StudentMap = new HashMap();
			
			if (rs.first()) {
				rs.beforeFirst();
								
				while (rs.next()) {
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					PamsBucket bucket = new PamsBucket();
					// Rows are keyed by sidno, and the first result row for a student fixes its
					// nurse and details. Because of the henurse sort, a student seen by several
					// nurses is listed under the nurse name that sorts first, yet counts all of
					// that student's entries.
					if (BucketMap.containsKey(sidno)) {
						bucket = (PamsBucket) BucketMap.get(sidno);
					} else {
						studentList.addElement(sidno);
					}
					
					bucket.add(sidno);
					BucketMap.put(sidno, bucket);
					
					if (!StudentMap.containsKey(sidno)) {
						Vector row = new Vector();
						row.addElement(StringUtil.scrub(rs.getString("henurse")));
						String name = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname"));
						row.addElement(name);				 
						row.addElement(StringUtil.scrub(rs.getString("stsidno")));
						row.addElement(StringUtil.scrub(rs.getString("stschool")));
						row.addElement(StringUtil.scrub(rs.getString("stgrade")));
						row.addElement(StringUtil.scrub(rs.getString("stbirthdate")));
						row.addElement(StringUtil.scrub(rs.getString("stssn")));						
						row.addElement(StringUtil.scrub(rs.getString("strecnum")));
						StudentMap.put(sidno, row);
					}
				}
				int totalConsults = 0;
				int totalStudents = studentList.size();
				
				for (int i=0; i < studentList.size(); i++) {
					String sidno = StringUtil.scrub((String)studentList.elementAt(i));
					PamsBucket bucket = (PamsBucket) BucketMap.get(sidno);
					Vector row = (Vector) StudentMap.get(sidno);
					
					// The count key is the sidno itself, so this is the number of log rows for the
					// student. It is appended as the ninth cell to match cocount in the header.
					int stCount = bucket.getCount(sidno);
							
					totalConsults += stCount;
					
					row.addElement(String.valueOf(stCount));
			
					table.addRow(row);				 
				}			
			
				// Nine cells keep the total row aligned with the header: the student count goes in
				// the name column and the consultation total in cocount.
				Vector row = new Vector();
	
				row.addElement("");
				row.addElement("Total - Students = " + totalStudents);
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement("");
				row.addElement(String.valueOf(totalConsults));
				
				table.addRow(row);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heNurseLogEntryReportLogic.buildStudentTable()", "Error building the student table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heNurseLogEntryReportLogic.buildStudentTable()", e.getMessage(), e.getStackTrace());
		}
		
		return table;
	}

	/** Builds PamsData to display the healthlog table.
	 * @param dlink
	 * @param param
	 * @param sa
	 * @return 
	 */
	private static PamsData buildhealthlogTable(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("henurse");
		head.addElement("stname");
		head.addElement("stschool");
		head.addElement("stgrade");
		head.addElement("helogtext");
		head.addElement("helogdate");
		table.set_HEADER(head);
		
		try {
			// Get preliminary data
			int totalConsults = 0;
			
			Vector values = new Vector();
			String query = buildMainQuery(dlink, param, sa, values);
			
			ResultSet rs = executeMainQuery(dlink, query, values);
			
			if (rs.first()) {
				rs.beforeFirst();
								
				while (rs.next()) {
					totalConsults++;
					
					Vector row = new Vector();

					row.addElement(StringUtil.scrub(rs.getString("henurse")));
					String name = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname"));
					row.addElement(name);				 
					row.addElement(StringUtil.scrub(rs.getString("stschool")));
					row.addElement(StringUtil.scrub(rs.getString("stgrade")));
					row.addElement(StringUtil.scrub(rs.getString("helogtext")));
					row.addElement(StringUtil.scrub(rs.getString("helogdate")));						
					
					table.addRow(row);				 
				}			
			}
	
			// Unlike the other tables, this total row is added even when the query returned no
			// rows, which gives a total of 0. The count sits in the stschool column position.
			Vector row = new Vector();

			row.addElement("");
			row.addElement("Total healthlogs");
			row.addElement(String.valueOf(totalConsults));
			row.addElement("");
			row.addElement("");
			row.addElement("");
			
			table.addRow(row);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heNurseLogEntryReportLogic.buildhealthlogTable()", "Error building the healthlog table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heNurseLogEntryReportLogic.buildhealthlogTable()", e.getMessage(), e.getStackTrace());
		}
		
		return table;
	}

}
