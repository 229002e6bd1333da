/*
 * Builds a per-school comparison of the attendance figure pPres on the last two instructional
 * days, with a 30-day value for each school. getData finds the two days by walking back through
 * the school calendar. It runs atMonthlyReportLogic once for each day, reusing one parameter map,
 * then passes both results to getResultPD. getResultPD pairs the schools and, for every school
 * present on both days, reruns the report over a 30-day window. sortPD adds an "order" column that
 * puts elementary schools first, then middle schools, then high schools, with each group in name
 * order. getSchoolType decides the group from the grade flags in the sponsor table.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/***********************************************************************
 * Apps Module
 *
 * Description:	This class will return PamsData comparing the daily
 *              attendance of the last two instructional days per school
 *
 ***********************************************************************/

public class atANSDailyAbsCompareLogic
{


	//--------------------------------------------------------------------
	// Default Constructor.
	//
	//--------------------------------------------------------------------

	public atANSDailyAbsCompareLogic ()
	{
	}

	//--------------------------------------------------------------------
	// getData --- returns the data for the monthly total data
		
		public static PamsData getData(Connection con, HashMap param){

			PCLDataLink dlink = new PCLDataLink(con);
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

	        final String _BLANK = "";
	        String mode = "GET";
			// Parameters are scrubbed before use. An empty school means every school of the
			// district and year, given as the comma list from getSchools.
			String district = StringUtil.scrub((String) param.get("district"));
			String year = StringUtil.scrub((String) param.get("year"));
			String school = StringUtil.scrub((String) param.get("school"));
			if (school.equals("")){
				school = getSchools(con, district, year);
			}
			// These filters are fixed, so every student in the chosen schools is counted with no
			// restriction.
			String grades = _BLANK;
			String ethnic = _BLANK;
			String gender = _BLANK;
			String skipCodes = _BLANK;
			String overPercentAmount = _BLANK;
			String programs = _BLANK;
			String lunch = _BLANK;
			String homerooms = _BLANK;
			String reportType = "Summary";
			String o504 = "All";
			String sped = "All";
			String disaster = "All Students";
			String military = "All Students";
			String speccodes = _BLANK;
			String clubs = _BLANK;
			String sports = _BLANK;
			String team = _BLANK;
			boolean remote = false;
			boolean specPreK = false;
			boolean overPercentBoolean = false;

	        Date yestD = new Date();
			Date todayD = new Date();
			Calendar fromC = Calendar.getInstance();
			fromC.setTime(yestD);
			//init fromC decrements below
			Calendar toC = Calendar.getInstance();
			toC.setTime(todayD);


			SchoolCalendar sc = new SchoolCalendar(con, district, null, year);
	        boolean isDay = false;
	    	try {
	    		// Steps back one day at a time from now until getInstructionalDay returns 0 for
	    		// the date; that date becomes todayD.
	    		while(!isDay){
	    			String todayDateS = sdf2.format(toC.getTime());
	    			int day = sc.getInstructionalDay(todayDateS);

	    			if (day==0) {
	    				isDay = true;
	    				todayD = toC.getTime();
	    			}
	    			else {
	    				toC.add(Calendar.DAY_OF_MONTH,-1);
	    			}
	    		}

	    		// fromC now refers to the same Calendar object as toC. todayD was already copied
	    		// out by getTime, so moving the calendar back does not change it.
	    		fromC = toC;
	            fromC.add(Calendar.DAY_OF_MONTH,-1);

	    		isDay = false;
	    		// Repeats the backward walk from the day before todayD to find yestD, the previous
	    		// date for which getInstructionalDay returns 0.
	    		while(!isDay){
	    			String yestDateS = sdf2.format(fromC.getTime());
	    			int day = sc.getInstructionalDay(yestDateS);
	    			if (day==0) {
	    				isDay = true;
	    				yestD = fromC.getTime();
	    			}
	    			else {
	    				fromC.add(Calendar.DAY_OF_MONTH,-1);
	    			}
	    		}

	    	} catch (Exception e){
	    		// If the calendar lookup fails, todayD and yestD keep whatever value they held
	    		// when the exception occurred.
	    		miscLogFile.logStackTrace("", getTitle(), "Error checking instructional days 2", e.getStackTrace());
	    	}

			Vector tab = new Vector(1,1);
			tab.add("Main");
	        HashMap hm = new HashMap();
	        hm.put("tabs", tab);
	        hm.put("mode", mode);
	        hm.put("year", year);
	        hm.put("school", school);
	        hm.put("district", district);
	        hm.put("grades", grades);
	        hm.put("ethnic", ethnic);
	        hm.put("gender", gender);
	        hm.put("skipCodes", skipCodes);
	        hm.put("programs", programs);
	        hm.put("homerooms", homerooms);
	        hm.put("reportType", reportType);
	        hm.put("504", o504);
	        hm.put("sped", sped);
	        hm.put("disaster", disaster);
	        hm.put("military", military);
	        hm.put("speccodes", speccodes);
	        // Start and end are the same date, so the report covers exactly one day.
	        hm.put("startD", todayD);
	        hm.put("endD", todayD);
	        hm.put("lunch", lunch);
	        hm.put("specPreK", specPreK);
	        hm.put("overPercentBoolean", overPercentBoolean);
	        hm.put("overPercentAmount", overPercentAmount);
	        hm.put("remote", remote);
	        hm.put("clubs", clubs);
	        hm.put("sports", sports);
	        hm.put("team", team);

	   
       	 	PamsData todayPD = atMonthlyReportLogic.getData(con, hm, new secAdd());

       	 	// The same map is reused, with only the date range changed for the second run.
       	 	hm.put("startD", yestD);
	        hm.put("endD", yestD);

	        PamsData yestPD = atMonthlyReportLogic.getData(con, hm, new secAdd());


	         //get last 29 + today

	   		 Date today30 = new Date();
		     Date start30 = new Date();
		     //get 29 days prior to today
		     Calendar todayC = Calendar.getInstance();
		     todayC.setTime(today30);
		     // The window is the 29 days before the current time plus the current day, 30 days in
		     // all. It is counted from now, not from todayD.
		     todayC.add(Calendar.DAY_OF_MONTH, -29);
		     start30 = todayC.getTime();

			 hm.put("startD", start30);
	         hm.put("endD", today30);


      	 	 PamsData returnPD = getResultPD(dlink, todayPD, yestPD, hm, year, district, todayD, yestD);


			return returnPD;

		}


		/**
		 * Returns the distinct non-empty school codes for the district and year as one
		 * comma-separated string, such as "010,020". It returns "" when none are found or the
		 * query fails.
		 */
		public static String getSchools (Connection con, String district, String year){
			PCLDataLink dlink = new PCLDataLink(con);
			String schools = "";


			try {
				String sql = "select distinct spschool from sponsor where spschool is not null and spschool !='' and spdistrict = '" + escapeSql(district) + "' and spyear = '" + escapeSql(year) + "' order by spschool";
				System.out.println(sql);
				ResultSet rs = dlink.executeQuery(sql, false);
				if (rs.first()){
					rs.beforeFirst();
					while (rs.next()){
						schools += StringUtil.scrub(rs.getString("spschool")) +",";

					}
				}
				// Removes the comma left after the last school.
				if (schools.endsWith(",")) schools = schools.substring(0,schools.length()-1);


			} catch (Exception e ){
				miscLogFile.logStackTrace(null, "atANSDailyAbsCompareLogic.getSchools()", " problem getting data", e.getStackTrace());

			}
			return schools;
		}


		/**
		 * Joins the two one-day reports by school code into rows that follow the heads order. A
		 * school is kept only when both days have a non-blank pPres. The map hm arrives with the
		 * 30-day range and has its school entry overwritten for each school. The "order" value
		 * comes from the today data.
		 */
		private static PamsData getResultPD (PCLDataLink dlink, PamsData todayPD, PamsData yestPD, HashMap hm, String year, String district, Date todayD, Date yestD){
			Connection con = dlink.getConnection();
			PamsData returnPD = new PamsData();
			PamsData tPD = new PamsData();
			PamsData yPD = new PamsData();
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
			String today = sdf2.format(todayD);
			String yest = sdf2.format(yestD);

			Vector heads = new Vector();
			heads.add("school");
			heads.add("schoolname");
			heads.add("todayper");
			heads.add("todaydate");
			heads.add("yestper");
			heads.add("yestdate");
			heads.add("diff");
			heads.add("avg");
			heads.add("order");
			returnPD.set_HEADER(heads);


			try {
				// The first row of each report carries a nested PamsData holding the per-school
				// lines; that inner table is the one that gets sorted and read.
				if (todayPD.first()){
					tPD = (PamsData) todayPD.getObjectRow();
					sortPD(dlink, tPD, year, district);
				}

				if (yestPD.first()){
					yPD = (PamsData) yestPD.getObjectRow();
					sortPD(dlink, yPD, year, district);
				}

				// last() acts as a test for rows; the cursor is then rewound so the loop sees
				// every school.
				if (tPD.last()){
					tPD.beforeFirst();

					while (tPD.next()){
						String schoolT = StringUtil.scrub(tPD.getString("stschool"));
						String schoolN = StringUtil.scrub(tPD.getString("spname"));
						String daysAbsT = StringUtil.scrub(tPD.getString("pPres"));
						String order = StringUtil.scrub(tPD.getString("order"));
						String daysAbsY = "";

						// Linear search of the yesterday data for the same school code; daysAbsY
						// stays "" when the school is absent.
						if (yPD.last()){
							yPD.beforeFirst();
							while (yPD.next()){
								String schoolY = StringUtil.scrub(yPD.getString("stschool"));
								if (schoolT.equals(schoolY)){
									daysAbsY = StringUtil.scrub(yPD.getString("pPres"));
									break;
								}
							}
						}

						if (!daysAbsT.equals("") && !daysAbsY.equals("")){
							String diff = getDifference(daysAbsT, daysAbsY);
							Vector row = new Vector(1,1);
							row.add(schoolT);
							row.add(schoolN);
							row.add(daysAbsT);
							row.add(today);
							row.add(daysAbsY);
							row.add(yest);
							row.add(diff);

							//Get 30 day data
					        PamsData run30DayPD = new PamsData();
							String avg = "";
							// Narrows the 30-day report to this one school; the change stays in hm
							// for later iterations and for the caller.
							hm.put("school", schoolT);


					        run30DayPD = atMonthlyReportLogic.getData(con, hm, new secAdd());


					        PamsData run30PD = new PamsData();
					        if (run30DayPD.first()){
								run30PD = (PamsData) run30DayPD.getObjectRow();
								sortPD(dlink, run30PD, year, district);
							}

							if (run30PD.last()){
								run30PD.beforeFirst();
								// avg ends as the pPres of the last row of the sorted 30-day data,
								// or "" if that data is empty.
								while (run30PD.next()){
									avg = StringUtil.scrub(run30PD.getString("pPres"));
								}
							}

							row.add(avg);
							row.add(order);

							returnPD.addRow(row);
							miscLogFile.log("", getTitle(), " School: " +schoolT+"  TodayAbs: " +daysAbsT+"  YestAbs: "+ daysAbsY+ "  Diff: " +diff+"  Avg: "+avg);
						}

					}



				}
			}catch (Exception e){
				miscLogFile.logStackTrace("", getTitle(), "Error getting data in getResults()", e.getStackTrace());
			}
			return returnPD;

		}

		/**
		 * Today minus yesterday, formatted to two decimals: "95.5" and "93.25" give "2.25", and a
		 * drop gives a negative value. A non-numeric input throws NumberFormatException, which
		 * getResultPD's catch absorbs.
		 */
		private static String getDifference(String daysAbsT, String daysAbsY) {

			DecimalFormat df = new DecimalFormat("0.00");
			df.setMaximumFractionDigits(2);

			double todayAbs = Double.parseDouble(daysAbsT);
	        double yestAbs = Double.parseDouble(daysAbsY);
	        double totDiff = todayAbs - yestAbs;

	        String diff = String.valueOf(df.format(totDiff));


			return diff;
		}


		/**
		 * Adds an "order" header and gives every row a number by school type, counting up in name
		 * order. HS rows start at 3000, MS at 2000 and all others at 1000. For schools A (EL), B
		 * (HS) and C (EL), name order gives A=1000, B=3000 and C=1001, and sorting by order gives
		 * A, C, B.
		 */
		private static void sortPD (PCLDataLink dlink, PamsData pd, String year, String district){
			int orderHS = 3000;
			int orderMS = 2000;
			int orderEL = 1000;

			String order = "order";

			// The header gains the column before the loop appends a matching value to each row.
			pd.get_HEADER().addElement(order);
			try {
				pd.sortData(pd.getColumnIndex("spname"));

			} catch (Exception e){
				miscLogFile.logStackTrace("", getTitle(), "Error sorting pamsdata 2", e.getStackTrace());
			}

			try {
				pd.beforeFirst();
				while (pd.next()){
					String school = StringUtil.scrub(pd.getString("stschool"));
					// One sponsor query per row; an empty type from a missing school lands in the
					// elementary group.
					String type = getSchoolType(dlink, year, district, school);
					if (type.equals("HS")){
						String orderS = String.valueOf(orderHS);
						pd.getRow().addElement(orderS);
						orderHS++;
					} else if (type.equals("MS")){
						String orderS = String.valueOf(orderMS);
						pd.getRow().addElement(orderS);
						orderMS++;
					} else {
						String orderS = String.valueOf(orderEL);
						pd.getRow().addElement(orderS);
						orderEL++;
					}
				}
			} catch (Exception e){
				miscLogFile.logStackTrace("", getTitle(), "Error setting order", e.getStackTrace());
			}

			try {
				pd.sortData(pd.getColumnIndex("order"));

			} catch (Exception e){
				miscLogFile.logStackTrace("", getTitle(), "Error sorting pamsdata 2", e.getStackTrace());
			}
		}


		/**
		 * Gives "HS" if any of grades 9 to 12 is flagged Y, otherwise "MS" if any of grades 6 to 8
		 * is flagged, otherwise "EL". It gives "" when no sponsor row matches or the query fails.
		 */
		private static String getSchoolType (PCLDataLink dlink, String year, String district, String school){
			String type = "";

			String sql = "SELECT spschool, spgrpk, spgrpkse, spgrpkinf, spgrse, spgr0, spgr1, spgr2, " +
					"spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12 FROM sponsor WHERE " +
					"spyear = '" +escapeSql(year)+"' AND spdistrict = '"+ escapeSql(district)+"' " +
					"AND spschool = '"+ escapeSql(school)+"'";


			try {
				ResultSet rs = dlink.executeQuery(sql);
				if (rs.first()){
					if (StringUtil.scrub(rs.getString("spgr12")).equalsIgnoreCase("Y") ||
						StringUtil.scrub(rs.getString("spgr11")).equalsIgnoreCase("Y") ||
						StringUtil.scrub(rs.getString("spgr10")).equalsIgnoreCase("Y") ||
						StringUtil.scrub(rs.getString("spgr9")).equalsIgnoreCase("Y")){
						type="HS";

					} else if (StringUtil.scrub(rs.getString("spgr8")).equalsIgnoreCase("Y") ||
						StringUtil.scrub(rs.getString("spgr7")).equalsIgnoreCase("Y") ||
						StringUtil.scrub(rs.getString("spgr6")).equalsIgnoreCase("Y")){
						type="MS";

					} else type="EL";

				}

			} catch (Exception e){

				miscLogFile.logStackTrace("", getTitle(),
			      "Error in ResultSet: ", e.getStackTrace());

			}
			return type;
		}

		// doubles single quotes so a value cannot break out of its SQL literal
		private static String escapeSql (String value)
		{
			// Doubles each single quote, so "O'Neil" becomes "O''Neil"; null passes through
			// unchanged.
			return value == null ? null : value.replace("'", "''");
		}

		private static String getTitle ()
		{
			// Fixed label attached to every log entry written by this class.
			String title = "<atANSMonthlyCompareLogic>";
			return title;
		}



}	// End of  class atANSDailyAbsCompareLogic..
