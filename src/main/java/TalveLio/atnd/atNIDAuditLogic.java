/*
 * Builds an audit grid of attendance records taken on instructional days, each paired with the
 * student enrollment row that matches it, if there is one. The entry method checks the request map
 * for a table request and a permission value. BuildTable then reads the year, the district, a
 * comma-separated school list and a date range, and calls runQuery once per school. runQuery asks
 * CheckInstructionalDay which days in the range count, and appends one twelve-cell row per
 * attendance record to a rows vector shared across all schools, so results appear in school-list
 * order. Failures are logged, and any rows already gathered are kept.
 */
package TalveLio.atnd;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atNIDAuditLogic {

	/**
	 * Without a BuildTableData key, an empty PamsData is returned. A missing permissions key
	 * leaves the value NA, which routes to the denial table; any other value lets BuildTable run.
	 */
	public static PamsData atNIDAuditLogic(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		String perm = "NA";
		if (params.containsKey("permissions")){
			perm = StringUtil.scrub(params.get("permissions").toString());
		}
		if (params.containsKey("BuildTableData")) {
			if (!perm.equals("NA")){
				result = BuildTable(Con, params, sa);
			} else {
				result = Security(perm,"");
			}
		}
		return result;
	}
	
	/**
	 * The row starts as ten empty cells, and removing index 3 and inserting the message there puts
	 * it in the homeroom column while keeping ten cells. This header differs from the one
	 * BuildTable uses.
	 */
	private static PamsData Security(String perm, String Action){
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("name");
		head.addElement("sidno");
		head.addElement("grade");
		head.addElement("homeroom");
		head.addElement("absdate");
		head.addElement("postdate");
		head.addElement("code");
		head.addElement("excuse");
		head.addElement("reason");
		head.addElement("school");
		Vector data = new Vector();
		Vector row  = new Vector();
		for (int i=0; i<head.size(); i++){
			row.addElement("");
		}
		row.remove(3);
		if (Action.equals("")){
			row.add(3,"Permission Denied. If You Feel This Is Incorrect, Please Contact Administrator.");
		}
		data.addElement(row);
		table.set_HEADER(head);
		table.set_ROWS(data);
		return table;
	}
	
	private static PamsData BuildTable(Connection Con, HashMap params, secAdd sa){
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("district");
		head.addElement("school");
		head.addElement("recdate");
		head.addElement("name");
		head.addElement("sid");
		head.addElement("atrecnum");
		head.addElement("stname");
		head.addElement("stdistrict");
		head.addElement("styear");
		head.addElement("stschool");
		head.addElement("stsidno");
		head.addElement("strecnum");
		
		Vector rows = new Vector();
		PCLDataLink dlink = new PCLDataLink(Con);
		boolean Debug = false;
		if (params.containsKey("Debug")){
			Debug = true;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String year     = "";
		String dist     = "";
		String schoolS  = "";
		Date DateFrom   = null;
		String startDate= "";
		Date DateTo     = null;
		String endDate  = "";
		Vector SchoolList = new Vector();
			// A missing year, district or school key makes toString throw, which skips the rest of
			// this block: the school list stays empty and both date strings stay empty, so the
			// fallback query below still runs with them.
			try {
				//Multiple Parameters
				year     = StringUtil.scrub(params.get("year").toString());
				dist     = StringUtil.scrub(params.get("district").toString());
				schoolS  = StringUtil.scrub(params.get("school").toString());
				SchoolList= BuildVectorFromList(schoolS,",");
				miscLogFile.log(sa.getUserName(),"atNIDAuditLogic","SchoolList: "+SchoolList);
				// Missing or invalid dates fall back to today
				try{
					// A null value makes format throw and a non-Date value makes the cast throw,
					// so each bound falls back to today on its own.
					DateFrom = (Date)params.get("StartDate");
					startDate= sdf.format(DateFrom);
				}catch(Exception e){
        		    DateFrom   = new Date();
        		    startDate  = sdf.format(DateFrom);
				}
				try{
			    	DateTo = (Date)params.get("EndDate");
					endDate= sdf.format(DateTo);
				}catch(Exception e){
        		    DateTo   = new Date();
        		    endDate  = sdf.format(DateTo);
				}
			} catch(Exception e){
				miscLogFile.log(sa.getUserName(),"atNIDAuditLogic","Error loading setup parameters.");
				miscLogFile.logStackTrace(sa.getUserName(),"atNIDAuditLogic",e.getMessage(),e.getStackTrace());
			}
		String school = "";
			try {
				if (SchoolList.size() > 0){
					for (int i=0; i < SchoolList.size(); i++){
						school = StringUtil.scrub(SchoolList.elementAt(i).toString());
						rows = runQuery(dlink, sa, year, school, dist, startDate, endDate, rows);
					}
				} else {
					miscLogFile.log(sa.getUserName(),"atNIDAuditLogic","SchoolList size is too small.");
					rows = runQuery(dlink, sa, year, school, dist, startDate, endDate, rows);
				}
				miscLogFile.log(sa.getUserName(),"atNIDAuditLogic","Check Table Data: "+rows);
				// Twelve cells match the header, with the message placed in the name column.
				if (rows.isEmpty()){
					Vector data = new Vector();
					data.addElement(" ");
					data.addElement(" ");
					data.addElement(" ");
					data.addElement("No records found!");
					data.addElement(" ");
					data.addElement(" ");
					data.addElement(" ");
					data.addElement(" ");
					data.addElement(" ");
					data.addElement(" ");
					data.addElement(" ");
					data.addElement(" ");
					
					rows.addElement(data);
				}
			}catch(Exception e){
				miscLogFile.log(sa.getUserName(),"atNIDAuditLogic","Error building table data.");
				miscLogFile.logStackTrace(sa.getUserName(),"atNIDAuditLogic",e.getMessage(),e.getStackTrace());
			}
		table.set_HEADER(head);
		table.set_ROWS(rows);
		return table;
	}

	/**
	 * Appends to and returns the rows vector it was given; dates arrive as MM/dd/yyyy strings from
	 * BuildTable's formatter.
	 */
	private static Vector runQuery(PCLDataLink dlink, secAdd sa, String SelectedYear, String SchoolNumber, String DistrictNumber, String StartDate, String EndDate, Vector rows) {
		String ValidDays = "";
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		Vector data = new Vector();
		boolean debugDate = false;
		boolean debugCheck = false;
		boolean debugQuery = false;
		
		//calendar
        Calendar SCal = Calendar.getInstance();
        Calendar ECal = Calendar.getInstance();
        // If a string fails to parse, that Calendar keeps the current time from getInstance and
        // the error is only logged.
        try {
			SCal.setTime(sdf.parse(StartDate));
			ECal.setTime(sdf.parse(EndDate));
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),"atNIDAuditLogic",e.getMessage(),e.getStackTrace());
		}
		if (debugCheck) miscLogFile.log(sa.getUserName(),"atNIDAuditLogic","Checking "+SchoolNumber+"'s Calendar");
		CheckInstructionalDay gid = new CheckInstructionalDay(dlink.getConnection());
		// Collect every instructional day in the date range
		while ((SCal.before(ECal)) || (SCal.equals(ECal))){
			int result = gid.checkDay(SCal.getTime(),SchoolNumber, DistrictNumber, SelectedYear);
			if (debugDate) miscLogFile.log(sa.getUserName(),"atNIDAuditLogic","Date: "+sdf.format(SCal.getTime())+" Result: "+result);
			if (result != 0){
				if (ValidDays.equals("")){
					ValidDays = "'"+sdf.format(SCal.getTime())+"'";
				}else {
					ValidDays += ", '"+sdf.format(SCal.getTime())+"'";
				}
			}
			SCal.add(Calendar.DATE,1);
		}
		// If no day in the range is instructional, no query runs and nothing is added for this
		// school.
		if (!ValidDays.equals("")){
			// The left outer join keeps attendance records with no enrollment row for this year,
			// school and district, and also those whose student left on or before the end date;
			// for these, the student columns come back null. Records with atisimport 't' are
			// excluded.
			String querystrSQL = "SELECT attendance.recnum, atrecdate, atsidno, atschool, atdistrict, atlname, atfname, stlname, stfname, stdistrict, styear, stschool, stsidno, stu0001.recnum AS strecnum FROM attendance left outer join stu0001 on styear = '"+SelectedYear+"' AND stsidno = atsidno and stschool = atschool " + "and stdistrict = atdistrict AND (stldate > '"+EndDate+"' OR stldate is null) " + "WHERE atdistrict = '"+DistrictNumber+"' AND atschool = '"+SchoolNumber+"' " + "AND atrecdate IN (" + ValidDays + ") AND (atisimport != 't' OR atisimport IS NULL) " + "ORDER BY atrecdate";
			try {
				if (debugQuery) miscLogFile.log(sa.getUserName(),"atNIDAuditLogic","[ atNIDAudit.runQuery().Query ] "+querystrSQL);
					int test=0;
					ResultSet rs = dlink.executeQuery(querystrSQL, false);
					// first() checks that a row exists, and beforeFirst rewinds so that next()
					// starts at that row instead of skipping it.
					if (rs.first()){
				    	rs.beforeFirst();
						while (rs.next()){
							data = new Vector();
							data.addElement(StringUtil.scrub(rs.getString("atdistrict")));
							data.addElement(StringUtil.scrub(rs.getString("atschool")));
							data.addElement(StringUtil.scrub(rs.getString("atrecdate")));
							// Cells follow the BuildTable header order; this name is first then
							// last, while stname below is last, comma, first.
							data.addElement(StringUtil.scrub(rs.getString("atfname"))+" "+StringUtil.scrub(rs.getString("atlname")));
							data.addElement(StringUtil.scrub(rs.getString("atsidno")));
							data.addElement(StringUtil.scrub(rs.getString("recnum")));

							String lname = StringUtil.scrub(rs.getString("stlname"));
							String fname = StringUtil.scrub(rs.getString("stfname"));
							String stname= lname+", "+fname;
							
							data.addElement(stname);
							data.addElement(StringUtil.scrub(rs.getString("stdistrict")));
							data.addElement(StringUtil.scrub(rs.getString("styear")));
							data.addElement(StringUtil.scrub(rs.getString("stschool")));
							data.addElement(StringUtil.scrub(rs.getString("stsidno")));
							data.addElement(StringUtil.scrub(rs.getString("strecnum")));
							
				        	rows.addElement(data);
				        	test ++;
						}
						miscLogFile.log(sa.getUserName(),"atNIDAuditLogic","checking the test: "+test);
					}
					rs.close();
			}catch(Exception e){
				miscLogFile.log(sa.getUserName(),"atNIDAuditLogic","Error processing resultset for school: "+SchoolNumber);
				miscLogFile.logStackTrace(sa.getUserName(),"atNIDAuditLogic",e.getMessage(),e.getStackTrace());
			}
		}
		return rows;
	}
	
	/**
	 * Splits on a one-character delimiter, since start moves one past each match; when indexOf
	 * returns -1, the rest of the string becomes the last piece. For "101,102" the pieces are
	 * substring(0,3) and substring(4,7). Pieces that scrub to empty are dropped, and an empty list
	 * gives an empty vector.
	 */
	public static Vector BuildVectorFromList(String list, String delem){
		Vector Collect = new Vector();
		
		int start = 0;
		int end   = 0;
		int A     = 0; 
		while (end < list.length()){
			end = list.indexOf(delem, start);
			if (end < 1){
				end = list.length();
			}
			String temp = StringUtil.scrub(list.substring(start,end));
			if (!temp.equals("")){
				Collect.addElement(temp);
			}
			start = end + 1;
		}
		
		return Collect;
	}
}
