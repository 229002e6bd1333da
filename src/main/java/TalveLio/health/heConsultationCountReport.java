/*
 * Builds a consultation count report from consultation records joined to student records, in one
 * of three layouts chosen by the mode parameter: totals per nurse, totals per student, or one row
 * per consultation. All three layouts run the same SQL from buildMainQuery. That query filters by
 * year, district, school, grade, date range, an optional student and a nurse name list resolved by
 * buildNurseList. The per-nurse layout can also drop nurses missing from buildRNNurseOnlyMap.
 * Every builder logs and swallows its exceptions, so a caller gets an empty or partly filled table
 * rather than an error.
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

/**
 * <p>
 * Consultation Count Report: aggregates the number of consultations per nurse.
 * <p>
 */

public class heConsultationCountReport {
	
	/**
	 * Dispatches on param "mode" to one of the three table builders. An unrecognised mode returns
	 * the empty PamsData created below.
	 */
	public static PamsData heConsultationCountReport(Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);	
		
		String mode = StringUtil.scrub((String) param.get("mode"));
		
		if (mode.equals("buildMainTable")) {
			result = buildMainTable(dlink, param, sa);
		} else if (mode.equals("buildStudentTable")) {
			result = buildStudentTable(dlink, param, sa);
		} else if (mode.equals("buildNurseConsultationTable")) {
			result = buildConsultationTable(dlink, param, sa);
		}
		
		return result;
	}
	
	/**
	 * Hard-wired off, so the query logging in buildMainQuery never runs unless this return value
	 * is changed.
	 */
	private static boolean getDebug() {
		return false;
	}
	
	/**
	 * Assembles the shared SQL text by concatenating scrubbed request parameters. School, grade
	 * and nurse filters are added only when their lists are non-empty. If an exception is thrown,
	 * it is logged and whatever text was built so far is returned.
	 */
	private static String buildMainQuery(PCLDataLink dlink, HashMap param, secAdd sa) {
		String query = "";
		// A formatted list equal to two single quotes is treated as "nothing selected", so the
		// school and grade filters are skipped in that case.
		String _Empty 			= "''";
		
		try {
			String Year = "";
			String District = "";
			String School  = "";
			String SchoolList = "";
			String Grade = "";
			String GradeList = "";
			String Nurse = "";
			String FromDate = "";
			String ToDate = "";
			String SelectedStudent = "";
			
			Year = StringUtil.scrub((String) param.get("Year"));
			District = StringUtil.scrub((String) param.get("District"));
			School = StringUtil.scrub((String) param.get("School"));
			SchoolList = StringUtil.formatCSV(School);
			Grade = StringUtil.scrub((String) param.get("Grade"));
			GradeList = StringUtil.formatCSV(Grade);
			Nurse = "";
			// Nurse names come back from buildNurseList separated by ";", because each name itself
			// contains ", ". They are quoted with ";" as the separator, and the separators are
			// then turned into commas so the result can go inside an SQL IN list.
			Nurse = buildNurseList(dlink, param, sa);
			Nurse = StringUtil.formatCSV(Nurse, ";", false);
			if(Nurse.contains(";")) {
			  Nurse = Nurse.replaceAll(";", ",");
			}
			FromDate = StringUtil.scrub((String) param.get("FromDate"));
			ToDate = StringUtil.scrub((String) param.get("ToDate"));
			SelectedStudent = "";
			// SelectedStudent is optional; when it is absent or blank, every matching student is
			// included.
			if (param.containsKey("SelectedStudent")) {
				SelectedStudent = StringUtil.scrub((String) param.get("SelectedStudent"));
			}
			
			// main query
			query += "select st.recnum as strecnum, conurse, coaction, coreason, cotime, coscreendate, cocptcode, codxcode, stbirthdate, ";
			query += "stfname, stlname, stmidname, ";
			query += "stsidno, stschool, stgrade, stssn, stsuffix, styear, stdistrict ";
			query += "FROM consultation, stu0001 AS st ";
			query += "where styear = '" + Year + "' and stdistrict = '" + District + "' AND cosidno = stsidno AND codistrict = stdistrict ";
			if (!(SchoolList.equals(_Empty))) {
				query += "and stschool in (" + SchoolList + ") ";
			}
			if (!SelectedStudent.equals("")) {
				query += "and stsidno = '" + SelectedStudent + "' "; 
			}
			// A student can have several stu0001 records for the same year and district. This
			// subquery keeps only the one with the latest stldate, then stedate, so each
			// consultation joins to exactly one student row and is not counted twice.
			query += "and st.recnum in (select recnum from stu0001 where styear = '" + Year + "' and stdistrict = '" + District + "' and stsidno = st.stsidno order by stldate desc, stedate desc limit 1) ";
			if (!(GradeList.equals(_Empty))) {
				query += "and stgrade in (" + GradeList + ") ";
			}
			// Both date bounds are inclusive and are compared as the strings passed in the
			// request.
			query += "and coscreendate >= '" + FromDate + "' AND coscreendate <= '" + ToDate + "' ";
			if (!Nurse.equals("''")) {
				query += "and conurse in (" + Nurse + ") ";
			}
			// Sorting by conurse first groups each nurse's rows together, which fixes the
			// first-seen order that the main and student tables use for their rows.
			query += "ORDER BY conurse, stlname, stfname, stmidname, codxcode, coscreendate";
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heConsultationCountReport.buildMainQuery()", "Error building the main query.");
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultationCountReport.buildMainQuery()", e.getMessage(), e.getStackTrace());
		}
		
		if (getDebug()) {
			miscLogFile.log(sa.getUserName(), "heConsultationCountReport.buildMainQuery()", "Main Query: " + query);
		}
		
		return query;
	}
	
	/**
	 * Turns the nurse selection into a ";"-separated list of "Last, First" names in the same form
	 * as conurse. SelectedNurse holds pesid values, which are looked up in personalinfo for the
	 * district. SelectedNurseName is returned as given, without any lookup.
	 */
	public static String buildNurseList(PCLDataLink dlink, HashMap param, secAdd sa) {
		String nurseNameList = "";
		
		try {
			String District = StringUtil.scrub((String) param.get("District"));
			boolean SidnoList = false;
			boolean NurseName = false;
			String Nurse = "";
			if (param.containsKey("SelectedNurse")) {
				SidnoList = true;
				Nurse = StringUtil.scrub((String) param.get("SelectedNurse"));
			}
			else if (param.containsKey("SelectedNurseName")) {
				NurseName = true;
				Nurse = StringUtil.scrub((String) param.get("SelectedNurseName"));
				// This early return skips the personalinfo lookup entirely, so the name string
				// must already be ";"-separated "Last, First" entries.
				return Nurse;
			}
			Nurse = StringUtil.formatCSV(Nurse, false);
			
			// Build nurse name list
			String query = "select distinct pelastname,pefirstname,pemiddlename,pesid from personalinfo where pedistrict = '" + District + "' and " +
							"pesid in (" + Nurse + ") ";
			ResultSet rs = dlink.executeQuery(query);
			StringBuilder nameList = new StringBuilder("");
			// rs.first() tests for at least one row; beforeFirst() then rewinds so that the while
			// loop's first next() lands on row one. The same idiom recurs in every builder below.
			if (rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					String first = StringUtil.scrub(rs.getString("pefirstname"));
					String last = StringUtil.scrub(rs.getString("pelastname"));
					String name = last + ", " + first;
					// The builder is empty only before the first name is added, so only later
					// names get a ";" prefix. For example, two names give "Doe, Ann;Roe, Bo".
					if (nameList.toString().length() < 2) {
						nameList.append(name);
					} else {
						nameList.append(";").append(name);
					}
				}
			}
			nurseNameList = nameList.toString();
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heConsultationCountReport.buildNurseList()", "Error building the list of nurse names.");
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultationCountReport.buildNurseList()", e.getMessage(), e.getStackTrace());
		}
		
		return nurseNameList;
	}
	
	/**
	 * Returns the names of nurses holding the fixed obj||func position in district sites for the
	 * two school years taken from Year. The result is keyed by "Last, First" so it can be matched
	 * against conurse, and its values are unused placeholders.
	 */
	private static HashMap buildRNNurseOnlyMap(PCLDataLink dlink, HashMap param, secAdd sa) {
		HashMap RNNurseMap = new HashMap();
		
		String year 								= "";
		String school								= "";
		String district 							= "";
		
		try {
			year = StringUtil.scrub((String) param.get("Year"));
			school = StringUtil.scrub((String) param.get("School"));
			district = StringUtil.scrub((String) param.get("District"));
	
			String contractyr1S, contractyr2S, yr1S, yr2S, centS;
			centS = "";
			// initialize the contract years
			contractyr1S = "";
			contractyr2S = "";
			// Year is split into its first two characters and the remainder; each part is then
			// given a century prefix. For example, Year "2324" becomes contract years "2023" and
			// "2024".
			yr1S = year.substring(0, 2);
			yr2S = year.substring(2);
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
			String currDateS = sdf.format(cal.getTime());
			currDateS = currDateS.trim();
			if(currDateS.equals("")) {
				centS = "20";
			} else {
				// Characters 6 to 8 of an MM/dd/yyyy date are the first two digits of the year, so
				// "03/15/2024" gives the century "20".
				centS = currDateS.substring(6,8);
			}
			yr1S = centS + yr1S;
			contractyr1S = yr1S.trim();
			yr2S = centS + yr2S;
			contractyr2S = yr2S.trim();
			
			String contractyrlistS = "";
			if(!contractyr1S.equals("")) {
				contractyrlistS = "'" + contractyr1S + "'";
			}
			if(!contractyr2S.equals("")) {
				if(!contractyrlistS.equals("")) {
					contractyrlistS += ",";
				}
				contractyrlistS += "'" + contractyr2S + "'";
			}
			
			// initialize the nurse filter
			String nurseobjfuncsS = "'1182134'";					// only RN		
			
			// build the selection String based on the received parameters
			String selS = "select distinct pelastname,pefirstname,pemiddlename,pesid from personalinfo,pesitpos where schoolyr in (" + contractyrlistS + ") ";

			if (!district.equals("")) {
				// Sites whose first three characters equal the district code count as belonging to
				// that district.
				selS += "and substr(site,1,3)='" + district + "' ";
			}
			
			selS += "and ref=personalinfo.recnum ";
			
			if (!nurseobjfuncsS.equals("")) {
				selS += "and obj||func in (" + nurseobjfuncsS + ") ";
			}
			
			selS += "order by pelastname, pefirstname";
	
			ResultSet rs = dlink.executeQuery(selS);
			if (rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					String first = StringUtil.scrub(rs.getString("pefirstname"));
					String last = StringUtil.scrub(rs.getString("pelastname"));
					String name = last + ", " + first;
					RNNurseMap.put(name, "");
				}
				rs.last();
			}
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heConsultationCountReport.buildRNNurseOnlyMap()", "Error building the list of RN only nurse names.");
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultationCountReport.buildRNNurseOnlyMap()", e.getMessage(), e.getStackTrace());
		}
		
		return RNNurseMap;
	}
	
	/**
	 * Counts consultations and distinct students per nurse, appends a Total row holding only the
	 * consultation sum, and wraps the table as the single row of a PamsData headed "Main" for the
	 * UI.
	 */
	private static PamsData buildMainTable(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData table = new PamsData();
		
		Vector head = new Vector();
		head.addElement("conurse");
		head.addElement("costudentcount");
		head.addElement("cocount");
		table.set_HEADER(head);
		
		String ConsultCount = "cocount";
		String StudentCount = "costudentcount";
		
		try {
			HashMap RNNurseMap = new HashMap();
			boolean ShowOnlyRN = false;
			// Only the presence of the ShowOnlyRN key matters; its value is ignored. Without the
			// key, RNNurseMap stays empty and is never consulted.
			if (param.containsKey("ShowOnlyRN")) {
				ShowOnlyRN = true;
				RNNurseMap = buildRNNurseOnlyMap(dlink, param, sa);
			}
			
			Vector nurseList = new Vector();
			String query = buildMainQuery(dlink, param, sa);
			ResultSet rs = dlink.executeQuery(query);
			HashMap BucketMap = new HashMap();		// keeps nurse=PamsBucket of counts
			HashMap NurseStudentMap = new HashMap();
			if (rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					String nurse = StringUtil.scrub(rs.getString("conurse"));
					// Rows whose nurse name is not among the RN names are skipped before any
					// counting happens.
					if (ShowOnlyRN && !RNNurseMap.containsKey(nurse)) {
						continue;
					}
					String stSidno = StringUtil.scrub(rs.getString("stsidno"));
					
					// get the bucket for this nurse
					PamsBucket bucket = new PamsBucket();
					if (BucketMap.containsKey(nurse)) {
						bucket = (PamsBucket) BucketMap.get(nurse);
					} else {
						nurseList.addElement(nurse);								// add each nurse once
					}
					
					// add the student sidno to the bucket for this nurse
					HashMap studentMap = new HashMap();
					if (NurseStudentMap.containsKey(nurse)) {
						studentMap = (HashMap) NurseStudentMap.get(nurse);
					}
					// Every row adds one consultation, but the student count rises only the first
					// time a sidno appears for that nurse. Three visits by one student give
					// cocount 3 and costudentcount 1.
					bucket.add(ConsultCount);
					if (!studentMap.containsKey(stSidno)) {
						bucket.add(StudentCount);
						studentMap.put(stSidno, "");						// add each student to the nurse only once
					}
					
					// update hashmaps
					BucketMap.put(nurse, bucket);
					NurseStudentMap.put(nurse, studentMap);
				}
				
				// Only consultations are totalled, because a student seen by several nurses would
				// be counted more than once if per-nurse student counts were summed.
				int totalConsultCount = 0;
				for (int i = 0; i < nurseList.size(); i++) {
					String nurse = StringUtil.scrub((String) nurseList.elementAt(i));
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
				// add the total row
				Vector row = new Vector();
				row.addElement("Total");
				row.addElement("");
				row.addElement(String.valueOf(totalConsultCount));
				table.addRow(row);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heConsultationCountReport.buildMainTable()", "Error building the main table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultationCountReport.buildMainTable()", e.getMessage(), e.getStackTrace());
		}
		
		// set up for UI
		PamsData returnPD = new PamsData();
		Vector returnHead = new Vector();
		returnHead.addElement("Main");
		returnPD.set_HEADER(returnHead);
		try {
			returnPD.get_ROWS().addElement(table);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heConsultationCountReport.buildMainTable()", "Error packaging the data for the UI.");
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultationCountReport.buildMainTable()", e.getMessage(), e.getStackTrace());
		}
		
		return returnPD;
	}
	
	/**
	 * Produces one row per distinct student with that student's consultation count across all
	 * matching nurses, followed by a Total row. The table is returned bare, without the "Main"
	 * wrapper used by buildMainTable.
	 */
	private static PamsData buildStudentTable(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData table = new PamsData();
		
		Vector head = new Vector();
		head.addElement("conurse");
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
			Vector studentList = new Vector();
			String query = buildMainQuery(dlink, param, sa);
			ResultSet rs = dlink.executeQuery(query);
			HashMap BucketMap = new HashMap();		// keeps sidno=PamsBucket of counts
			HashMap StudentMap = new HashMap();
			if (rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					
					// add each sidno in the bucket
					PamsBucket bucket = new PamsBucket();
					if (BucketMap.containsKey(sidno)) {
						bucket = (PamsBucket) BucketMap.get(sidno);
					} else {
						studentList.addElement(sidno);
					}
					// Each student has its own bucket, keyed by the student's own sidno, so
					// getCount(sidno) later gives that student's number of consultation rows.
					bucket.add(sidno);
					BucketMap.put(sidno, bucket);
					
					// create a line for the StudentMap
					if (!StudentMap.containsKey(sidno)) {
						Vector row = new Vector();
						row.addElement(StringUtil.scrub(rs.getString("conurse")));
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
				
				// The student total is the number of distinct sidnos, and the consultation total
				// is the sum of the per-student counts.
				int totalConsults = 0;
				int totalStudents = studentList.size();
				for (int i = 0; i < studentList.size(); i++) {
					String sidno = StringUtil.scrub((String) studentList.elementAt(i));
					PamsBucket bucket = (PamsBucket) BucketMap.get(sidno);
					Vector row = (Vector) StudentMap.get(sidno);
					int stCount = bucket.getCount(sidno);
					totalConsults += stCount;
					// Appending the count to the stored detail row makes it the ninth column,
					// matching cocount in the header.
					row.addElement(String.valueOf(stCount));
					table.addRow(row);
				}
				// add the total row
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
			miscLogFile.log(sa.getUserName(), "heConsultationCountReport.buildStudentTable()", "Error building the student table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultationCountReport.buildStudentTable()", e.getMessage(), e.getStackTrace());
		}
		
		return table;
	}
	
/**
 * Lists every matching consultation with its student and clinical fields, then a Total
 * Consultations row. The table is returned bare, like the student table.
 */
private static PamsData buildConsultationTable(PCLDataLink dlink, HashMap param, secAdd sa) {
		
		PamsData table = new PamsData();
		
		Vector head = new Vector();
		head.addElement("conurse");
		head.addElement("stname");
		head.addElement("stschool");
		head.addElement("stgrade");
		head.addElement("cocptcode");
		head.addElement("codxcode");
		head.addElement("coscreendate");
		head.addElement("cotime");
		head.addElement("coreason");
		head.addElement("coaction");
		table.set_HEADER(head);

		try {
			int totalConsults = 0;
			String query = buildMainQuery(dlink, param, sa);
			ResultSet rs = dlink.executeQuery(query);
			// An empty result still reaches the Total row below with a count of 0, unlike the
			// other two tables, which add no Total row when there is no data.
			if (rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					totalConsults++;
					Vector row = new Vector();
					row.addElement(StringUtil.scrub(rs.getString("conurse")));
					String name = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname"));
					row.addElement(name);
					row.addElement(StringUtil.scrub(rs.getString("stschool")));
					row.addElement(StringUtil.scrub(rs.getString("stgrade")));
					row.addElement(StringUtil.scrub(rs.getString("cocptcode")));
					row.addElement(StringUtil.scrub(rs.getString("codxcode")));
					row.addElement(StringUtil.scrub(rs.getString("coscreendate")));
					row.addElement(StringUtil.scrub(rs.getString("cotime")));
					row.addElement(StringUtil.scrub(rs.getString("coreason")));
					row.addElement(StringUtil.scrub(rs.getString("coaction")));
					table.addRow(row);
				}
			}
			// The total sits in the third column, under stschool, with its label in the stname
			// column.
			Vector row = new Vector();
			row.addElement("");
			row.addElement("Total Consultations");
			row.addElement(String.valueOf(totalConsults));
			row.addElement("");
			row.addElement("");
			row.addElement("");
			row.addElement("");
			row.addElement("");
			row.addElement("");
			row.addElement("");
			table.addRow(row);
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heConsultationCountReport.buildConsultationTable()", "Error building the consultation table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultationCountReport.buildConsultationTable()", e.getMessage(), e.getStackTrace());
		}
		
		return table;
	}
}
