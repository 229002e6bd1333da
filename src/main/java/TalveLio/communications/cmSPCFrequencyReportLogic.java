/*
 * Builds report data about parent web logins for one district and school year, and about which
 * students have parent accounts that have logged in. getData reads the mode parameter and passes
 * the connection, parameter map and secAdd object to one of nine private builders. Each builder
 * sets a header on a new PamsData, builds SQL from the parameters, logs it through miscLogFile,
 * runs it through a PCLDataLink on the given connection and adds result rows. Shared helpers
 * supply month names and the installation country; the country "TH" moves the school-year start
 * from July 1 to May 1. Most work in each builder runs inside a try that prints the stack trace
 * and returns whatever rows were added so far.
 */
package TalveLio.communications;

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
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/******
* Class cmSPCFrequencyReportLogic - static class does not extend any other classes
****
*/
public class cmSPCFrequencyReportLogic{	
	/*************************************************************************************************************
	 * Method getData - main pipe for processing PamsData Objects
	 *************************************************************************************************************
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa){
		// Starts empty, so a missing or unrecognised mode falls through every branch and returns a
		// PamsData with no header and no rows.
		PamsData pd = new PamsData();
		
		// The scrubbed mode is compared case-sensitively with the nine report keys below, and at
		// most one builder runs per call.
		String mode = StringUtil.scrub((String)param.get("mode"));
		
		//data for Total SPC Web Hits
		if(mode.equals("cmTotalSPCWebHits")){
			pd = cmTotalSPCWebHits(con, param, sa);
		//data for the JPWeb Audit Distinct User Hits report
		}else if(mode.equals("cmDistinctUserSPCWebHits")){
			pd = cmDistinctUserSPCWebHits(con, param, sa);
		
		//data for SPC Web Hits by Schools
		}else if(mode.equals("cmSPCWebHitsBySchool")){
			pd = cmSPCWebHitsBySchool(con, param, sa);
		//data for SPC Login Usage Pie Chart
		}else if(mode.equals("cmSPCLoginUsagePieChart")){
			pd = cmSPCLoginUsagePieChart(con, param, sa);
		//data for SPC Login Usage Pie Chart Detailed Report
		}else if(mode.equals("cmSPCLoginUsageDetailedList")){
			pd = cmSPCLoginUsageDetailedList(con, param, sa);
	
		//data for SPC Students With/Without Parent Logins
		}else if(mode.equals("cmSPCNoParentLoginChart")){
			pd = cmSPCNoParentLoginChart(con, param, sa);
		//data for SPC Students With/WIthout Parent Logins
		}else if(mode.equals("cmSPCNoParentLoginList")){
			pd = cmSPCNoParentLoginList(con, param, sa);
		
		//data for SPC Students With Parent Who Has/Has Not Logged In
		}else if(mode.equals("cmSPCNoLoginsByParentChart")){
			pd = cmSPCNoLoginsByParentChart(con, param, sa);
		//data for SPC Students With Parent Who Has/Has Not Logged In
		}else if(mode.equals("cmSPCNoLoginsByParentList")){
			pd = cmSPCNoLoginsByParentList(con, param, sa);
			
		}
	
		return pd;
	}
	
	/*************************************************************************************************************
	 * Method cmTotalSPCWebHits - PamsData for Total SPC Web Hits
	 *************************************************************************************************************
	 */
	private static PamsData cmTotalSPCWebHits(Connection con, HashMap param, secAdd sa){
		// Counts successful parent web logins per month over one school year. Every matching audit
		// row counts, so a parent who logs in three times in October adds 3 to October. Months
		// come out in school-year order, and months with no logins show 0.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		//set headers
		Vector headerV = new Vector();
		headerV.add("Month");
		headerV.add("User Web Hits");
		pd.set_HEADER(headerV);

		// year is a four-character code whose halves are two-digit calendar years, such as "2324".
		// A missing value, or one that is not a String, falls back to sa.getCurrentYear().
		String year;
		try{
			year = (String)param.get("year");
			if(year == null){
				year = sa.getCurrentYear();
			}
		}catch(Exception e){
			year = sa.getCurrentYear();
		}	
		
		//district
		String district;
		try{
			// The secAdd district is used only when the cast of the parameter throws.
			district = (String)param.get("district");
		}catch(Exception e){
			district = sa.getDistrict();
		}
		
		// These are the month/day parts of the school-year bounds. The calendar year is appended
		// later, which gives MM/DD/YYYY strings that match the to_date pattern in the query.
		String startDate = "07/01/";
		String endDate = "06/30/";
		// getCountry queries adminpass on every call. When it returns "TH", the school year runs
		// from May 1 to April 30.
		String country = getCountry(dlink);
		if(country.equals("TH")){
			startDate = "05/01/";
			endDate = "04/30/";
		}

		try{
			//gets the calendar years the school year spans
			String fromYear = "20" + year.substring(0,2);
			String toYear = "20" + year.substring(2,4);
			
			// Audit rows are joined to webparent case-insensitively, so only logins that belong to
			// a parent web account count, and either message text marks a successful login. Single
			// quotes in the district are doubled so the value stays one SQL literal. Rows come
			// back ordered by month number 1 to 12, and the lastMonth loop below depends on that
			// order.
			String sql = "select date_part('month', audate) as month, count(aulogin) as numlogin " +
						 	"from audit " + 
						 	"join webparent on lower(username) = lower(aulogin) " + 
						 	"where audistrict = '" + district.replace("'", "''") + "' " +
						 	"and auprog_cat = 'Web' " + 
						 	"and auprog_name = 'JPWeb' " +
						 	"and ((aumessage like '%Logged in successfully.%') or (aumessage like '%Access IS granted%')) " +
						 	"and audate >= to_date('" + startDate + fromYear + "', 'MM/DD/YYYY') " +
						 	"and audate <= to_date('" + endDate + toYear + "', 'MM/DD/YYYY') " + 
						 	"group by month order by month";
			miscLogFile.log(sa.getUserName(), "cmSPCFrequencyReportLogic.cmTotalSPCWebHits", sql);
			ResultSet rs = dlink.executeQuery(sql, false);	
			HashMap counts = new HashMap();
			// lastMonth ends as the latest month of the school year that had logins. Months below
			// firstMonth belong to the second calendar year and arrive first because of the
			// ordering. Once one of them has been seen, first-year months no longer move
			// lastMonth.
			int lastMonth = 0;
			
			int firstMonth = 7;
			if(country.equals("TH")){
				firstMonth = 5;
			}
			
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					// Example with firstMonth 7 and rows for months 1, 2, 3, 9 and 10: months 1 to
					// 3 set lastMonth to 3. Months 9 and 10 then leave it at 3, because lastMonth
					// is neither 0 nor at least 7.
					int month = rs.getInt("month");
					int numlogin = rs.getInt("numlogin");
					//if came from next year
					if(month < firstMonth){
						lastMonth = month;
					//if came from same year
					}else if(lastMonth >= firstMonth || lastMonth == 0){
						//only advance while no month from next year has been taken
						lastMonth = month;
					}
					// Counts are keyed by the boxed Integer month, which is what containsKey(i)
					// looks up below.
					counts.put(month, numlogin);
				}
			}
			
			// When lastMonth falls in the first calendar year, the first loop stops at that month;
			// otherwise it runs to December. Example: rows for months 8 and 9 only give lastMonth
			// 9 and rows July to September.
			int loopLength = 12;
			if(lastMonth >= firstMonth){
				loopLength = lastMonth;
			}
			
			for(int i = firstMonth; i <= loopLength; i++){
				Vector rowV = new Vector();
				rowV.add(getMonth(i));
				// Months without audit rows get an explicit 0, so every month in range appears as
				// a row.
				if(counts.containsKey(i)){
					rowV.add(counts.get(i));
				}else{
					rowV.add(0);
				}
				
				pd.addRow(rowV);
			}
			
			// The second loop covers January onward, and only when the first loop reached
			// December. It runs up to lastMonth when that month is in the second calendar year,
			// otherwise to June, or April for "TH". Traced: months 1 to 3 plus 9 and 10 give July
			// to December, then January to March. Months 7 to 12 only give all twelve months. No
			// rows at all leave lastMonth at 0, which gives July to December as zeros and no
			// January rows.
			if(loopLength == 12){
				loopLength = 6;
				if(country.equals("TH")){
					loopLength = 4;
				}
				if(lastMonth < firstMonth){
					loopLength = lastMonth;
				}
			}else{
				loopLength = 0;
			}
			
			for(int i = 1; i <= loopLength; i++){
				Vector rowV = new Vector();
				rowV.add(getMonth(i));
				if(counts.containsKey(i)){
					rowV.add(counts.get(i));
				}else{
					rowV.add(0);
				}
				
				pd.addRow(rowV);
			}
			
			
		}catch(Exception e){
			// Any failure inside the try, including a year shorter than four characters, leaves pd
			// with its header and whatever month rows were already added.
			e.printStackTrace();		
		}
				
		return pd; 
	}

	/*************************************************************************************************************
	 * Method cmDistinctUserSPCWebHits - PamsData for Distinct SPC Web Hits by User
	 *************************************************************************************************************
	 */
	private static PamsData cmDistinctUserSPCWebHits(Connection con, HashMap param, secAdd sa){
		// Counts, per month, how many different parent logins had at least one successful web
		// login. It uses the same date range and month layout as the total-hits report.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		//set headers
		Vector headerV = new Vector();
		headerV.add("Month");
		headerV.add("Distinct User Hits");
		pd.set_HEADER(headerV);

		String year;
		try{
			year = (String)param.get("year");
			if(year == null){
				year = sa.getCurrentYear();
			}
		}catch(Exception e){
			year = sa.getCurrentYear();
		}	
		
		//district
		String district;
		try{
			district = (String)param.get("district");
		}catch(Exception e){
			district = sa.getDistrict();
		}
		
		String startDate = "07/01/";
		String endDate = "06/30/";
		String country = getCountry(dlink);
		if(country.equals("TH")){
			startDate = "05/01/";
			endDate = "04/30/";
		}
		
		try{
			//gets the calendar years the school year spans
			String fromYear = "20" + year.substring(0,2);
			String toYear = "20" + year.substring(2,4);
			
			// The inner query yields one row per login per month, and the outer query counts those
			// rows, so repeat logins collapse. Example: login A with five September logins and
			// login B with two give inner rows (A, 9) and (B, 9), and an outer count of 2 for
			// September.
			String sql = "select sub.month as month, count(sub.numlogin) as numlogin " +
							 	"from(select date_part('month', audate) as month, count(aulogin) as numlogin " + 
							 	"from audit " + 
							 	"join webparent on lower(username) = lower(aulogin) " + 
							 	"where audistrict = '" + district.replace("'", "''") + "' " +
							 	"and auprog_cat = 'Web' " + 
							 	"and auprog_name = 'JPWeb' " +
							 	"and ((aumessage like '%Logged in successfully.%') or (aumessage like '%Access IS granted%')) " +
							 	"and audate >= to_date('" + startDate + fromYear + "', 'MM/DD/YYYY') " +
							 	"and audate <= to_date('" + endDate + toYear + "', 'MM/DD/YYYY') " + 
							 	"group by aulogin, month order by aulogin, month) sub " + 
							 	"group by sub.month order by sub.month";
			miscLogFile.log(sa.getUserName(), "cmSPCFrequencyReportLogic.cmDistinctUserSPCWebHits", sql);
			ResultSet rs = dlink.executeQuery(sql, false);	
			HashMap counts = new HashMap();
			int lastMonth = 0;
			
			int firstMonth = 7;
			if(country.equals("TH")){
				firstMonth = 5;
			}
			
			// rs.first() tests for at least one row, and beforeFirst() rewinds so the while loop
			// also reads that first row. An empty result goes straight to the month loops.
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					int month = rs.getInt("month");
					int numlogin = rs.getInt("numlogin");
					//if came from next year
					if(month < firstMonth){
						lastMonth = month;
					//if came from same year
					}else if(lastMonth >= firstMonth || lastMonth == 0){
						//only advance while no month from next year has been taken
						lastMonth = month;
					}
					counts.put(month, numlogin);
				}
			}
			
			// Same layout as the total-hits report. The first loop runs from firstMonth to
			// lastMonth or to December. The second covers January onward only when the first
			// reached December.
			int loopLength = 12;
			if(lastMonth >= firstMonth){
				loopLength = lastMonth;
			}
			
			for(int i = firstMonth; i <= loopLength; i++){
				Vector rowV = new Vector();
				rowV.add(getMonth(i));
				if(counts.containsKey(i)){
					rowV.add(counts.get(i));
				}else{
					rowV.add(0);
				}
				
				pd.addRow(rowV);
			}
			
			if(loopLength == 12){
				loopLength = 6;
				if(country.equals("TH")){
					loopLength = 4;
				}
				if(lastMonth < firstMonth){
					loopLength = lastMonth;
				}
			}else{
				loopLength = 0;
			}
			
			for(int i = 1; i <= loopLength; i++){
				Vector rowV = new Vector();
				rowV.add(getMonth(i));
				if(counts.containsKey(i)){
					rowV.add(counts.get(i));
				}else{
					rowV.add(0);
				}
				
				pd.addRow(rowV);
			}
			
			
		}catch(Exception e){
			e.printStackTrace();		
		}
				
		return pd; 
	}
	
	/*************************************************************************************************************
	 * Method cmSPCWebHitsBySchool - PamsData for SPC Web Hits by Schools
	 *************************************************************************************************************
	 */
	private static PamsData cmSPCWebHitsBySchool(Connection con, HashMap param, secAdd sa){
		// Counts, per month, the audit rows whose message names a student in the chosen schools.
		// The headers and month layout match the total-hits report.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		//set headers
		Vector headerV = new Vector();
		headerV.add("Month");
		headerV.add("User Web Hits");
		pd.set_HEADER(headerV);

		String year;
		try{
			year = (String)param.get("year");
			if(year == null){
				year = sa.getCurrentYear();
			}
		}catch(Exception e){
			year = sa.getCurrentYear();
		}	
		
		//district
		String district;
		try{
			district = (String)param.get("district");
		}catch(Exception e){
			district = sa.getDistrict();
		}
		
		//school
		String school;
		try{
			// formatCSV builds a list for an SQL IN clause. When that call throws, the value "''"
			// is used instead, which also turns off the school filter below.
			school = StringUtil.formatCSV((String)param.get("school"));
		}catch(Exception e){
			school = "''";
		}

		String startDate = "07/01/";
		String endDate = "06/30/";
		String country = getCountry(dlink);
		if(country.equals("TH")){
			startDate = "05/01/";
			endDate = "04/30/";
		}
		
		try{
			//gets the calendar years the school year spans
			String fromYear = "20" + year.substring(0,2);
			String toYear = "20" + year.substring(2,4);
			// Unlike the other queries, this one joins webparent on exact, case-sensitive username
			// equality. The student id is read from the audit message: the text from position 16
			// on (SQL substr counts from 1), trimmed, must equal stsidno on a stu0001 row for the
			// same year. Only messages that start with "Access" qualify.
			String sql = "select date_part('month', audate) as month, count(aulogin) as numlogin " + 
							 	  "from audit join webparent on username = aulogin , stu0001 " +
							 	  "where auprog_cat='Web' " +
							 	  "and auprog_name='JPWeb' " +
							 	  "and audate >= to_date('" + startDate + fromYear + "', 'MM/DD/YYYY') " +
							 	  "and audate <= to_date('" + endDate + toYear + "', 'MM/DD/YYYY') " +
							 	  "and btrim(substr(aumessage, 16, 100)) = stsidno " + 
							 	  "and styear = '" + year.replace("'", "''") + "' " + 
							 	  "and aumessage LIKE 'Access%' " + 
							 	  "and audistrict = '" + district.replace("'", "''") + "' ";
			// A school list equal to "''" means no school was chosen, so every school in the
			// district counts. Any other list restricts stschool.
			if(!school.equals("''")){
				sql += "and stschool in (" + school + ") ";
			}
			
			sql += "group by month order by month";
			miscLogFile.log(sa.getUserName(), "cmSPCFrequencyReportLogic.cmSPCWebHitsBySchool", sql);
			ResultSet rs = dlink.executeQuery(sql, false);	
			HashMap counts = new HashMap();
			int lastMonth = 0;
			
			int firstMonth = 7;
			if(country.equals("TH")){
				firstMonth = 5;
			}
			
			// The same rewind-and-scan pattern fills counts and tracks lastMonth for the two month
			// loops.
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					int month = rs.getInt("month");
					int numlogin = rs.getInt("numlogin");
					//if came from next year
					if(month < firstMonth){
						lastMonth = month;
					//if came form same year
					}else if(lastMonth >= firstMonth || lastMonth == 0){
						//only advance while no month from next year has been taken
						lastMonth = month;
					}
					counts.put(month, numlogin);
				}
			}
			
			int loopLength = 12;
			if(lastMonth >= firstMonth){
				loopLength = lastMonth;
			}
			
			for(int i = firstMonth; i <= loopLength; i++){
				Vector rowV = new Vector();
				rowV.add(getMonth(i));
				if(counts.containsKey(i)){
					rowV.add(counts.get(i));
				}else{
					rowV.add(0);
				}
				
				pd.addRow(rowV);
			}
			
			if(loopLength == 12){
				loopLength = 6;
				if(country.equals("TH")){
					loopLength = 4;
				}
				if(lastMonth < firstMonth){
					loopLength = lastMonth;
				}
			}else{
				loopLength = 0;
			}
			
			for(int i = 1; i <= loopLength; i++){
				Vector rowV = new Vector();
				rowV.add(getMonth(i));
				if(counts.containsKey(i)){
					rowV.add(counts.get(i));
				}else{
					rowV.add(0);
				}
				
				pd.addRow(rowV);
			}	
		}catch(Exception e){
			e.printStackTrace();		
		}
		return pd; 
	}
	
	/*************************************************************************************************************
	 * Method cmSPCLoginUsagePieChart - PamsData for SPC Login Usage Pie Chart
	 *************************************************************************************************************
	 */
	private static PamsData cmSPCLoginUsagePieChart(Connection con, HashMap param, secAdd sa){
		// Buckets parent logins by how long ago each one last logged in. Only logins that belong
		// to a parent of a student in the chosen schools for the year are counted. The result has
		// four rows for 30, 60, 90 and more than 90 days, or only the header when the first query
		// returns no login.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		//set headers
		Vector headerV = new Vector();
		headerV.add("Date");
		headerV.add("User Logins");
		pd.set_HEADER(headerV);

		String year;
		try{
			year = (String)param.get("year");
			if(year == null){
				year = sa.getCurrentYear();
			}
		}catch(Exception e){
			year = sa.getCurrentYear();
		}	
		
		//district
		String district;
		try{
			district = (String)param.get("district");
		}catch(Exception e){
			district = sa.getDistrict();
		}
		
		//school
		String schoolList;
		try{
			// schoolList goes straight into an IN clause. Unlike the by-school report, nothing is
			// skipped when it is "''".
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch(Exception e){
			schoolList = "''";
		}
		
		//load asOfDate
		java.util.Date asOfDate;
		try{
			// asOfDate must be a java.util.Date. A missing value, or one of another type, falls
			// back to the current time.
			asOfDate = (java.util.Date)param.get("asOfDate");
			if(asOfDate == null){
				asOfDate = new java.util.Date();
			}
		}catch(Exception e){
			asOfDate = new java.util.Date();
		}

		// Only startDate is used below; the as-of date serves as the upper bound instead of
		// endDate.
		String startDate = "07/01/";
		String endDate = "06/30/";
		String country = getCountry(dlink);
		if(country.equals("TH")){
			startDate = "05/01/";
			endDate = "04/30/";
		}
		
		try{
			//gets the calendar years the school year spans
			String fromYear = "20" + year.substring(0,2);
			String toYear = "20" + year.substring(2,4);
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			
			//Creates dates for use in the sql query
			Calendar asOf = new GregorianCalendar();
			// The as-of date moves one day forward to act as an exclusive upper bound, then steps
			// back 30 days at a time. Example: as of 03/15/2024 gives 03/16/2024, thirtyDaysAgo
			// 02/15/2024, sixtyDaysAgo 01/16/2024 and ninetyDaysAgo 12/17/2023. The MM/dd/yyyy
			// format drops the time of day.
			asOf.setTime(asOfDate);
			asOf.add(Calendar.DATE, 1);
			asOfDate = asOf.getTime();
			asOf.add(Calendar.DATE, -30);
			java.util.Date thirtyDaysAgo = asOf.getTime();
			asOf.add(Calendar.DATE, -30);
			java.util.Date sixtyDaysAgo = asOf.getTime();
			asOf.add(Calendar.DATE, -30);
			java.util.Date ninetyDaysAgo = asOf.getTime();

			
			// The inner query takes each login's latest qualifying audate since the school-year
			// start and labels it by range. Each range includes its lower bound and excludes its
			// upper one. The outer query returns one row per aulogin from the inner query, with
			// its label and the login lowercased for the comparison with the second query.
			String sql =  "select sub.audate, lower(sub.aulogin) as aulogin from " +
						 	"(select aulogin, " +
						 		"case WHEN (max(audate) >= '" + sdf.format(thirtyDaysAgo) + "' " + 
						 		"and max(audate) < '" + sdf.format(asOfDate) + "') THEN 'Last 30 Days' " + //date1 <= value < date2
						 		"WHEN (max(audate) >= '" + sdf.format(sixtyDaysAgo) + "' " + 
						 		"and max(audate) < '" + sdf.format(thirtyDaysAgo) + "') THEN '31-60 Days Ago' " + //date1 <= value < date2
						 		"WHEN (max(audate) >= '" + sdf.format(ninetyDaysAgo) + "' " + 
						 		"and max(audate) < '" + sdf.format(sixtyDaysAgo) + "') THEN '61-90 Days Ago' " + //date1 <= value < date2
						 		"WHEN max(audate) < '" + sdf.format(ninetyDaysAgo) + "' THEN 'More than 90 Days Ago' END as audate " +  //value < date1
						 		"from audit " +
						 		"join webparent on lower(username) = lower(aulogin) " +
						 	  	"where audate >= to_date('" + startDate + fromYear + "', 'MM/DD/YYYY') " +
						 	  	"and audate <= to_date('" + sdf.format(asOfDate) + "', 'MM/DD/YYYY') " +
							 	"and auprog_cat = 'Web' " + 
							 	"and auprog_name = 'JPWeb' " +
							 	"and ((aumessage like '%Logged in successfully.%') or (aumessage like '%Access IS granted%')) " +
							 	"and audistrict = '" + district.replace("'", "''") + "' " + 
							 	"group by aulogin) AS sub "+ 
				 	    	"group by aulogin, audate " +
						 	"order by aulogin";
			miscLogFile.log(sa.getUserName(), "cmSPCFrequencyReportLogic.cmSPCLoginUsagePieChart", sql);
			ResultSet rs = dlink.executeQuery(sql, false);	
			
			if(rs.first()){
				int count1 = 0;
				int count2 = 0;
				int count3 = 0;
				int count4 = 0;
				rs.beforeFirst();
				while(rs.next()){
					String date = StringUtil.scrub(rs.getString("audate"));
					String aulogin = StringUtil.scrub(rs.getString("aulogin"));
					String wblogin = aulogin.toLowerCase();
					
					//only count logins belonging to a parent of a student in the selected schools
					String sql2 = "SELECT DISTINCT LOWER(username) AS username " +
							"FROM webparent " +
							"INNER JOIN stu0001 ON (((wblname = stflname " +
							"AND wbfname = stffname) " +
							"OR (wblname = stmlname AND wbfname =  stmfname) " +
							"OR (wblname = stglname AND wbfname = stgfname)) " +
							"AND (wbssn = stgssn OR wbssn = stmssn OR wbssn = stfssn ) " +
							"AND styear = '" + year.replace("'", "''") + "' " +
							"AND stdistrict = '" + district.replace("'", "''") + "' " +
							"AND stschool IN (" + schoolList + ")) " +
							"WHERE LOWER(username) = '" + wblogin + "' " + 
							"order by username";
					ResultSet rs2 = dlink.executeQuery(sql2);
					if(rs2.first()){
						rs2.beforeFirst();
						while(rs2.next()){
							String user = StringUtil.scrub(rs2.getString("username"));
							// Each login adds at most 1, to one bucket. The break stops after the
							// first matching username, and a label outside the four known ones
							// adds nothing.
							if(user.equals(aulogin)){
								if(date.equals("Last 30 Days")){
									count1++;
									break;
								}else if(date.equals("31-60 Days Ago")){
									count2++;
									break;
								}else if(date.equals("61-90 Days Ago")){
									count3++;
									break;
								}else if(date.equals("More than 90 Days Ago")){
									count4++;
									break;
								}
							}
						}
					}
				}
				
				// Once the first query returned any login, the four rows are added in this fixed
				// order, even when every count is 0.
				Vector rowV1 = new Vector();
				Vector rowV2 = new Vector();
				Vector rowV3 = new Vector();
				Vector rowV4 = new Vector();
				
				rowV1.add("Last 30 Days");
				if(count1 != 0){
					rowV1.add(count1);
				}else{
					rowV1.add(0);
				}
				
				rowV2.add("31-60 Days Ago");
				if(count2 != 0){
					rowV2.add(count2);
				}else{
					rowV2.add(0);
				}
				
				rowV3.add("61-90 Days Ago");
				if(count3 != 0){
					rowV3.add(count3);
				}else{
					rowV3.add(0);
				}
				
				rowV4.add("More than 90 Days Ago");
				if(count4 != 0){
					rowV4.add(count4);
				}else{
					rowV4.add(0);
				}
				
				pd.addRow(rowV1);
				pd.addRow(rowV2);
				pd.addRow(rowV3);
				pd.addRow(rowV4);
			}
					
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}	
	
	/*************************************************************************************************************
	 * Method cmSPCLoginUsageDetailedList - PamsData for SPC Login Usage Detailed List
	 *************************************************************************************************************
	 */
	private static PamsData cmSPCLoginUsageDetailedList(Connection con, HashMap param, secAdd sa){
		// Lists the parent logins in one of the pie chart's four last-login ranges, chosen by
		// detailedReport, with each login's stored name and latest login date. Again, only parents
		// of students in the chosen schools are listed.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		//set headers
		Vector headerV = new Vector();
		headerV.add("Username");
		headerV.add("Last Name");
		headerV.add("First Name");
		headerV.add("Login Date");
		pd.set_HEADER(headerV);

		String year;
		try{
			// Here a null year or asOfDate is not replaced inside the try. The null checks further
			// down handle that before either value is used.
			year = (String)param.get("year");
		}catch(Exception e){
			year = sa.getCurrentYear();
		}	
		
		//district
		String district;
		try{
			district = (String)param.get("district");
		}catch(Exception e){
			district = sa.getDistrict();
		}
		
		//school
		String schoolList;
		try{
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch(Exception e){
			schoolList = "''";
		}
		
		//load asOfDate
		java.util.Date asOfDate;
		try{
			asOfDate = (java.util.Date)param.get("asOfDate");
		}catch(Exception e){
			asOfDate = new java.util.Date();
		}
		
		//load count type
		String detailedReport;
		try{
			// detailedReport names the range to list, using the pie chart's labels. A missing
			// value means "Last 30 Days".
			detailedReport = (String)param.get("detailedReport");
			if(detailedReport == null){
				detailedReport = "Last 30 Days";
			}
		}catch(Exception e){
			detailedReport = "Last 30 Days";
		}
		// These checks must stay ahead of the date arithmetic and substring calls below, which
		// need non-null values.
		if(asOfDate == null){
			asOfDate = new java.util.Date();
		}
		if(year == null){
			year = sa.getCurrentYear();
		}

		String startDate = "07/01/";
		String endDate = "06/30/";
		String country = getCountry(dlink);
		if(country.equals("TH")){
			startDate = "05/01/";
			endDate = "04/30/";
		}
		
		try{
			//gets the calendar years the school year spans
			String fromYear = "20" + year.substring(0,2);
			String toYear = "20" + year.substring(2,4);
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			
			//Creates dates for use in the sql query
			Calendar asOf = new GregorianCalendar();
			// Same date steps as the pie chart: asOfDate becomes the following day, and the three
			// earlier dates are 30, 60 and 90 days before it.
			asOf.setTime(asOfDate);
			asOf.add(Calendar.DATE, 1);
			asOfDate = asOf.getTime();
			asOf.add(Calendar.DATE, -30);
			java.util.Date thirtyDaysAgo = asOf.getTime();
			asOf.add(Calendar.DATE, -30);
			java.util.Date sixtyDaysAgo = asOf.getTime();
			asOf.add(Calendar.DATE, -30);
			java.util.Date ninetyDaysAgo = asOf.getTime();

			String subQueryStr;
			// The chosen text becomes the HAVING condition on each login's latest audate. "Last 30
			// Days" needs only a lower bound, because the WHERE clause already caps audate at the
			// as-of bound. Any label other than the first three selects logins last seen before
			// ninetyDaysAgo.
			if(detailedReport.equals("Last 30 Days")){//date1 <= value
				subQueryStr = "max(audate) >= '" + sdf.format(thirtyDaysAgo) + "'";
			}else if(detailedReport.equals("31-60 Days Ago")){//date1 <= value < date2
				subQueryStr = "max(audate) >= '" + sdf.format(sixtyDaysAgo) + "' and max(audate) < '" + sdf.format(thirtyDaysAgo) + "'";
			}else if(detailedReport.equals("61-90 Days Ago")){//date1 <= value < date2
				subQueryStr = "max(audate) >= '" + sdf.format(ninetyDaysAgo) + "' and max(audate) < '" + sdf.format(sixtyDaysAgo) + "'";
			}else{//value < date1
				subQueryStr = "max(audate) < '" + sdf.format(ninetyDaysAgo) + "'";
			}
			 
			
			// DISTINCT ON (aulogin) keeps one row per login. The year, month and day of the latest
			// login come back as separate integers.
			String sql =  "select DISTINCT on (aulogin) aulogin, wblname, wbfname, wbssn, " +
			     		  "cast(date_part('year',max(audate) ) as int) as year, " +
					      "cast(date_part('month',max(audate) ) as int) as month, " +
					   	  "cast (date_part('day',max(audate) )  as int) as day " + 
					   	  "from audit " +
					   	  "join webparent on lower(username) = lower(aulogin) " +
					   	  "where auprog_cat = 'Web' " +
					   	  "and auprog_name = 'JPWeb' " +
					      "and ((aumessage like '%Logged in successfully.%') or (aumessage like '%Access IS granted%')) " +
					   	  "and audistrict = '" + district.replace("'", "''") + "' " +
					   	  "and audate >= to_date('" + startDate + fromYear + "', 'MM/DD/YYYY') " +
					   	  "and audate <= to_date('" + sdf.format(asOfDate) + "', 'MM/DD/YYYY') " + 
					      "group by aulogin, wblname, wbfname, wbssn " +
					   	  "having " + subQueryStr + 
					   	  " order by aulogin";
			miscLogFile.log(sa.getUserName(), "cmSPCFrequencyReportLogic.cmSPCLoginUsageDetailedList", sql);
			ResultSet rs = dlink.executeQuery(sql, false);

			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					
					Vector rowV = new Vector();
					
					// The raw aulogin is what the row shows. The lowercased copy is what gets
					// compared with the usernames from the second query.
					String username = rs.getString("aulogin");
					String aulogin = username.toLowerCase();
					String wblname = StringUtil.scrub(rs.getString("wblname"));
					String wbfname = StringUtil.scrub(rs.getString("wbfname"));
					String wbssn = StringUtil.scrub(rs.getString("wbssn"));
					
					//only list logins belonging to a parent of a student in the selected schools
					String sql2 = "SELECT DISTINCT LOWER(username) AS username " +
							  "FROM webparent " +
							  "INNER JOIN stu0001 ON (((wblname = '" + wblname.toUpperCase() + "' " +
							  "AND wblname = UPPER(stflname) " +
							  "AND wbfname = '" + wbfname.toUpperCase() + "' " +
							  "AND wbfname =  UPPER(stffname)) " +
							  "OR (wblname = '" + wblname.toUpperCase() + "' " +
							  "AND wblname = UPPER(stmlname) " +
							  "AND wbfname = '" + wbfname.toUpperCase() + "' " +
							  "AND wbfname =  UPPER(stmfname)) " +
							  "OR (wblname = '" + wblname.toUpperCase() + "' " +
							  "AND wblname = UPPER(stglname) " +
							  "AND wbfname = '" + wbfname.toUpperCase() + "' " +
							  "AND wbfname = UPPER(stgfname))) " +
							  "AND (wbssn = '" + wbssn + "' AND (wbssn = stgssn OR wbssn = stmssn OR wbssn = stfssn))" +
							  "AND styear = '" + year.replace("'", "''") + "' " +
							  "AND stdistrict = '" + district.replace("'", "''") + "' " +
							  "AND stschool IN (" + schoolList + ")) " + 
							  "order by username";
					ResultSet rs2 = dlink.executeQuery(sql2);
					
					if(rs2.first()){
						rs2.beforeFirst();
						while(rs2.next()){
							
							String user = StringUtil.scrub(rs2.getString("username"));
							
							if(user.equals(aulogin)){
								String last = rs.getString("wblname");
								String first = rs.getString("wbfname");
								String yr = rs.getString("year");
								String month = rs.getString("month");
								String day = rs.getString("day");
								// The parts are not zero-padded, so 5 March 2024 becomes
								// "2024-3-5".
								String date = yr + "-" + month + "-" + day;
								
								rowV.add(username);
								rowV.add(last);
								rowV.add(first);
								rowV.add(date);
								
								// The break keeps each login to at most one row, even if the
								// second query returns its username more than once.
								pd.addRow(rowV);
								break;
							}
						}
					}
					
					
				}
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}	
	
	/**
	 * Maps 1 to 12 to English month names, and returns an empty string for any other value.
	 */
	private static String getMonth(int month){
		String temp = "";
		switch(month){
			case 1: temp = "January";
					break;
			case 2: temp = "February";
					break;
			case 3: temp = "March";
					break;
			case 4: temp = "April";
					break;
			case 5: temp = "May";
					break;
			case 6: temp = "June";
					break;
			case 7: temp = "July";
					break;
			case 8: temp = "August";
					break;
			case 9: temp = "September";
					break;
			case 10: temp = "October";
					 break;
			case 11: temp = "November";
					 break;
			case 12: temp = "December";
					 break;
		}
		return temp;
	}
	
	//country of the installation, defaults to US
	private static String getCountry(PCLDataLink dlink){
		String country = "US";
		try{
			// Takes the first row of the distinct non-blank adcountry values. With no ORDER BY,
			// the row chosen when there are several values depends on the database. No row, or a
			// failed query, leaves "US".
			String sql = "select distinct adcountry from adminpass where adcountry is not null and trim(adcountry)!=''";
			ResultSet countryRS = dlink.executeQuery(sql);
			if(countryRS.first()){
				country = StringUtil.scrub(countryRS.getString("adcountry"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return country;
	}
	
	/**
	 * Counts students with a null stldate, for the given year, district and schools, who do or do
	 * not have a matching parent web account. The result is two rows for a chart.
	 */
	private static PamsData cmSPCNoParentLoginChart(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		//set headers
		Vector headerV = new Vector();
		headerV.add("Result");
		headerV.add("Count");
		pd.set_HEADER(headerV);

		// year and district come straight from the parameters through StringUtil.scrub, with no
		// fallback to sa.
		String year = StringUtil.scrub((String)param.get("year"));
		String district = StringUtil.scrub((String)param.get("district"));
		String schoolList;
		try{
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch(Exception e){
			schoolList = "''";
		}
		
		try{
			int withCount = 0;
			int withoutCount = 0;
			
			// The left join keeps every student. A webparent row matches only when its
			// relationship, SSN and upper-cased names agree with the father, mother or guardian
			// fields. DISTINCT ON (stsidno) then keeps one row per student, so wbrelationship is
			// null only when no parent account matched.
			String sql = "select distinct on (stsidno) wbrelationship " +
							 "from stu0001 " +
							 "left outer join webparent on " +
							 "((upper(wbrelationship) = 'FATHER' and wbssn = stfssn and upper(wblname) = upper(stflname) and upper(wbfname) = upper(stffname)) " +
							 "or (upper(wbrelationship) = 'MOTHER' and wbssn = stmssn and upper(wblname) = upper(stmlname) and upper(wbfname) = upper(stmfname)) " +
							 "or (upper(wbrelationship) = 'GUARDIAN' and wbssn = stgssn and upper(wblname) = upper(stglname) and upper(wbfname) = upper(stgfname))) " +
							 "where styear = '" + year + "' " +
							 "and stdistrict = '" + district + "' " +
							 "and stschool in (" + schoolList + ") " +
							 "and stldate is null ";
			miscLogFile.log(sa.getUserName(), "cmSPCFrequencyReportLogic.cmSPCNoParentLoginChart", sql);
			ResultSet rs = dlink.executeQuery(sql, false);	
			
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String relationship = StringUtil.scrub(rs.getString("wbrelationship"));
					// A relationship that scrubs to an empty string counts the student as having
					// no parent login.
					if(relationship.equals("")){
						withoutCount++;
					}else{
						withCount++;
					}
				}
			}
			
			// Both rows are always added once the query runs, with 0 when no student falls in a
			// group.
			Vector data = new Vector();
			data.add("Students With Parent Login");
			data.add(withCount);
			pd.addRow(data);
			
			Vector data2 = new Vector();
			data2.add("Students Without Parent Login");
			data2.add(withoutCount);
			pd.addRow(data2);
			
		}catch(Exception e){
			e.printStackTrace();		
		}
				
		return pd; 
	}
	
	private static PamsData cmSPCNoParentLoginList(Connection con, HashMap param, secAdd sa){
		// Lists students from the same query as the chart, keeping either those with or those
		// without a matching parent account.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		//set headers
		Vector headerV = new Vector();
		headerV.add("recnum");
		headerV.add("school");
		headerV.add("name");
		headerV.add("sidno");
		headerV.add("grade");
		pd.set_HEADER(headerV);

		String year = StringUtil.scrub((String)param.get("year"));
		String district = StringUtil.scrub((String)param.get("district"));
		String schoolList;
		try{
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch(Exception e){
			schoolList = "''";
		}
		
		boolean withLogin;
		try{
			// Unboxing a missing withLogin throws NullPointerException, so a missing value and a
			// non-Boolean value both mean true.
			withLogin = (Boolean)param.get("withLogin");
		}catch(Exception e){
			withLogin = true;
		}
		
		try{
			String sql = "select distinct on (stsidno) stu0001.recnum as recnum, stschool, stlname, stfname, stmidname, stsidno, stgrade, wbrelationship " +
							 "from stu0001 " +
							 "left outer join webparent on " +
							 "((upper(wbrelationship) = 'FATHER' and wbssn = stfssn and upper(wblname) = upper(stflname) and upper(wbfname) = upper(stffname)) " +
							 "or (upper(wbrelationship) = 'MOTHER' and wbssn = stmssn and upper(wblname) = upper(stmlname) and upper(wbfname) = upper(stmfname)) " +
							 "or (upper(wbrelationship) = 'GUARDIAN' and wbssn = stgssn and upper(wblname) = upper(stglname) and upper(wbfname) = upper(stgfname))) " +
							 "where styear = '" + year + "' " +
							 "and stdistrict = '" + district + "' " +
							 "and stschool in (" + schoolList + ") " +
							 "and stldate is null ";
			miscLogFile.log(sa.getUserName(), "cmSPCFrequencyReportLogic.cmSPCNoParentLoginList", sql);	
			ResultSet rs = dlink.executeQuery(sql, false);	
			
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String recnum = StringUtil.scrub(rs.getString("recnum"));
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					String stlname = StringUtil.scrub(rs.getString("stlname"));
					String stfname = StringUtil.scrub(rs.getString("stfname"));
					String stmidname = StringUtil.scrub(rs.getString("stmidname"));
					String stsidno = StringUtil.scrub(rs.getString("stsidno"));
					String stgrade = StringUtil.scrub(rs.getString("stgrade"));
					String relationship = StringUtil.scrub(rs.getString("wbrelationship"));
					
					Vector data = new Vector();
					data.add(recnum);
					data.add(stschool);
					// The name column reads "last, first middle".
					data.add(stlname + ", " + stfname + " " + stmidname);
					data.add(stsidno);
					data.add(stgrade);
					
					// withLogin true keeps students with a matched parent relationship; false
					// keeps those without one.
					if(withLogin && !relationship.equals("")){
						pd.addRow(data);
					}else if(!withLogin && relationship.equals("")){
						pd.addRow(data);
					}
				}
			}
			
			// sortData is called with 2 and then 1, which are the positions of the name and school
			// headers counted from zero.
			pd.sortData(2);
			pd.sortData(1);
			
		}catch(Exception e){
			e.printStackTrace();		
		}
				
		return pd; 
	}
	
	
	private static PamsData cmSPCNoLoginsByParentChart(Connection con, HashMap param, secAdd sa){
		// Splits students by whether any matched parent account has a successful web login since
		// the start of the school year. Only the school-year start bounds the login dates; there
		// is no end date.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		//set headers
		Vector headerV = new Vector();
		headerV.add("Result");
		headerV.add("Count");
		pd.set_HEADER(headerV);

		String year = StringUtil.scrub((String)param.get("year"));
		String district = StringUtil.scrub((String)param.get("district"));
		String schoolList;
		try{
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch(Exception e){
			schoolList = "''";
		}

		String startDate = "07/01/";
		String country = getCountry(dlink);
		if(country.equals("TH")){
			startDate = "05/01/";
		}
		
		// This line runs outside the try, so year must have at least two characters, or the
		// exception reaches the caller. Example: "2324" gives startYear "2023" and a start of
		// 07/01/2023, or 05/01/2023 for "TH".
		String startYear = "20" + year.substring(0,2);
		
		try{
			// Each student is paired with each matching parent account, and through a second left
			// join with that account's successful logins on or after the start date. DISTINCT ON
			// (stsidno, username) keeps one row per student and account. audate is null when the
			// account has no such login or the student has no matched account, so students without
			// any parent account also land in the not-logged-in group.
			String sql = "select distinct on (stsidno, username) stsidno, username, audate " +
			"from stu0001 " + 
			"left outer join webparent on ((upper(wbrelationship) = 'FATHER' and wbssn = stfssn and upper(wblname) = upper(stflname) and upper(wbfname) = upper(stffname)) " +
			"or (upper(wbrelationship) = 'MOTHER' and wbssn = stmssn and upper(wblname) = upper(stmlname) and upper(wbfname) = upper(stmfname)) " +
			"or (upper(wbrelationship) = 'GUARDIAN' and wbssn = stgssn and upper(wblname) = upper(stglname) and upper(wbfname) = upper(stgfname)) " +
			") " + //end of webparent join
			"left outer join audit on (auprog_cat = 'Web' and auprog_name = 'JPWeb' and ((aumessage like '%Logged in successfully.%') or (aumessage like '%Access IS granted%')) " +
			"and audistrict = '" + district + "' and upper(username) = upper(aulogin) and audate >= '" + startDate + startYear + "' " + 
			") "+ //end of audit join
			"where styear = '" + year + "' " +
		    "and stdistrict = '" + district + "' " +
		  	"and stschool in (" + schoolList + ") " +
		  	"and stldate is null " +
		  	"order by stsidno ";
			miscLogFile.log(sa.getUserName(), "cmSPCFrequencyReportLogic.cmSPCNoParentLoginChart", sql);
			ResultSet rs = dlink.executeQuery(sql, false);	
			
			// Both maps serve as sets of student ids and stay disjoint. A student moves to
			// hasLoggedInHM on the first row with a date and is removed from hasLoggedNotInHM. A
			// student enters hasLoggedNotInHM only if it is in neither map. Example: rows (S1,
			// null) then (S1, date) leave S1 only in hasLoggedInHM, and the reverse order gives
			// the same result.
			HashMap hasLoggedInHM = new HashMap();
			HashMap hasLoggedNotInHM = new HashMap();
			
			
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					java.util.Date logindate;
					try{
						// A getDate failure is treated like a missing login date.
						logindate = rs.getDate("audate");
					}catch(Exception e){
						logindate = null;
					}
					// if logindate is set
					if(logindate != null){
						//if student has not been found to have a parent who's logged in
						if(!hasLoggedInHM.containsKey(sidno)){
							hasLoggedInHM.put(sidno, "");
							//if it's in hasLoggedNotInHM from an earlier row
							if(hasLoggedNotInHM.containsKey(sidno)){
								hasLoggedNotInHM.remove(sidno);
							}
						}
					}else{
						//if student is neither in HashMap
						if(!hasLoggedInHM.containsKey(sidno) && !hasLoggedNotInHM.containsKey(sidno)){
							hasLoggedNotInHM.put(sidno, "");
						}
					}
				}
			}
			
			// The map sizes are counts of distinct students. Both rows are always added once the
			// query runs.
			Vector data = new Vector();
			data.add("Students With Parent Who Has Logged In");
			data.add(hasLoggedInHM.size());
			pd.addRow(data);
			
			Vector data2 = new Vector();
			data2.add("Students With Parent Who Has Not Logged In");
			data2.add(hasLoggedNotInHM.size());
			pd.addRow(data2);
			
		}catch(Exception e){
			e.printStackTrace();		
		}
				
		return pd; 
	}
	
	private static PamsData cmSPCNoLoginsByParentList(Connection con, HashMap param, secAdd sa){
		// Lists the students in one group of the chart above, chosen by withLogin. It runs the
		// same query with the student's record number, school, name, id and grade added.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		//set headers
		Vector headerV = new Vector();
		headerV.add("recnum");
		headerV.add("school");
		headerV.add("name");
		headerV.add("sidno");
		headerV.add("grade");
		pd.set_HEADER(headerV);

		String year = StringUtil.scrub((String)param.get("year"));
		String district = StringUtil.scrub((String)param.get("district"));
		String schoolList;
		try{
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch(Exception e){
			schoolList = "''";
		}

		String startDate = "07/01/";
		String country = getCountry(dlink);
		if(country.equals("TH")){
			startDate = "05/01/";
		}
		
		// As in the chart, this runs outside the try, so a year shorter than two characters throws
		// to the caller.
		String startYear = "20" + year.substring(0,2);
		boolean withLogin;
		
		try{
			withLogin = (Boolean)param.get("withLogin");
		}catch(Exception e){
			withLogin = true;
		}
		
		try{
			String sql = "select distinct on (stsidno, username) stu0001.recnum as recnum, stschool, stlname, stfname, stmidname, stsidno, stgrade, username, audate " +
			"from stu0001 " + 
			"left outer join webparent on ((upper(wbrelationship) = 'FATHER' and wbssn = stfssn and upper(wblname) = upper(stflname) and upper(wbfname) = upper(stffname)) " +
			"or (upper(wbrelationship) = 'MOTHER' and wbssn = stmssn and upper(wblname) = upper(stmlname) and upper(wbfname) = upper(stmfname)) " +
			"or (upper(wbrelationship) = 'GUARDIAN' and wbssn = stgssn and upper(wblname) = upper(stglname) and upper(wbfname) = upper(stgfname)) " +
			") " + //end of webparent join
			"left outer join audit on (auprog_cat = 'Web' and auprog_name = 'JPWeb' and ((aumessage like '%Logged in successfully.%') or (aumessage like '%Access IS granted%')) " +
			"and audistrict = '" + district + "' and upper(username) = upper(aulogin) and audate >= '" + startDate + startYear + "' " + 
			") "+ //end of audit join
			"where styear = '" + year + "' " +
		    "and stdistrict = '" + district + "' " +
		  	"and stschool in (" + schoolList + ") " +
		  	"and stldate is null " +
		  	"order by stsidno ";
			miscLogFile.log(sa.getUserName(), "cmSPCFrequencyReportLogic.cmSPCNoParentLoginChart", sql);
			ResultSet rs = dlink.executeQuery(sql, false);	
			
			HashMap hasLoggedInHM = new HashMap();
			HashMap hasLoggedNotInHM = new HashMap();
			
			
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String recnum = StringUtil.scrub(rs.getString("recnum"));
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					String stlname = StringUtil.scrub(rs.getString("stlname"));
					String stfname = StringUtil.scrub(rs.getString("stfname"));
					String stmidname = StringUtil.scrub(rs.getString("stmidname"));
					String stsidno = StringUtil.scrub(rs.getString("stsidno"));
					String stgrade = StringUtil.scrub(rs.getString("stgrade"));
					java.util.Date logindate;
					try{
						logindate = rs.getDate("audate");
					}catch(Exception e){
						logindate = null;
					}
					// A row vector is built for every result row, but only the first one stored
					// for a student stays in a map.
					Vector data = new Vector();
					data.add(recnum);
					data.add(stschool);
					data.add(stlname + ", " + stfname + " " + stmidname);
					data.add(stsidno);
					data.add(stgrade);
					
					// if logindate is set
					if(logindate != null){
						//if student has not been found to have a parent who's logged in
						if(!hasLoggedInHM.containsKey(stsidno)){
							// A student already in hasLoggedInHM keeps its first stored row, and
							// later rows with dates are ignored.
							hasLoggedInHM.put(stsidno, data);
							//if it's in hasLoggedNotInHM from an earlier row
							if(hasLoggedNotInHM.containsKey(stsidno)){
								hasLoggedNotInHM.remove(stsidno);
							}
						}
					}else{
						//if student is neither in HashMap
						if(!hasLoggedInHM.containsKey(stsidno) && !hasLoggedNotInHM.containsKey(stsidno)){
							hasLoggedNotInHM.put(stsidno, data);
						}
					}
				}
			}
			
			// HashMap iteration order is unspecified, so rows are added in no particular order
			// before the sortData calls below.
			if(withLogin){
				Iterator iterator = hasLoggedInHM.keySet().iterator();  
				
				while(iterator.hasNext()){  
				   String key = iterator.next().toString();  
				   Vector data = (Vector)hasLoggedInHM.get(key);  
				   pd.addRow(data);
				}
			}else{
				Iterator iterator = hasLoggedNotInHM.keySet().iterator();  	   
				
				while(iterator.hasNext()){  
				   String key = iterator.next().toString();  
				   Vector data = (Vector)hasLoggedNotInHM.get(key);  
				   pd.addRow(data);
				}
			}
			
			pd.sortData(2);
			pd.sortData(1);
			
		}catch(Exception e){
			e.printStackTrace();		
		}
				
		return pd; 
	}
}
